// Stand-in for the Landi device service SDK's PIN entry listener.
package com.dorsaza.api.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PinpadListener extends BasePinInputListener {
    protected PinpadListener(Context context) {
        super(context);
    }

    @Override
    protected void onEvent(String event, Intent data) {
        if ("success".equals(event)) {
            onSuccess(data.getBundleExtra("data"));
        } else if ("cancel".equals(event)) {
            onCancel();
        } else if ("error".equals(event)) {
            onError(data.getIntExtra("code", 0));
        }
    }

    protected abstract void onCancel();

    protected abstract void onError(int code);

    protected abstract void onSuccess(Bundle data);
}
