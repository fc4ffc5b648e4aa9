// Stand-in for the Landi device service SDK's listener base of the PIN events.
package com.dorsaza.api.listener;

import android.content.Context;

public abstract class BasePinInputListener extends BaseLoginListener {
    protected BasePinInputListener(Context context) {
        super(context, "PIN");
    }
}
