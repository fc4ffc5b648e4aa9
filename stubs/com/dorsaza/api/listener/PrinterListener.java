// Stand-in for the Landi device service SDK's printer listener.
package com.dorsaza.api.listener;

import android.content.Context;
import android.content.Intent;

public abstract class PrinterListener extends BasePrintStatusListener {
    protected PrinterListener(Context context) {
        super(context);
    }

    @Override
    protected void onEvent(String event, Intent data) {
        if ("finish".equals(event)) {
            onFinish(data.getIntExtra("code", 0));
        }
    }

    /** 0 printed, 240 out of paper, other codes a printer error. */
    protected abstract void onFinish(int code);
}
