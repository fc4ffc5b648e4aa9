// Stand-in for the Landi device service SDK's listener base of the EMV events.
package com.dorsaza.api.listener;

import android.content.Context;

public abstract class BaseSwipeListener extends BaseLoginListener {
    protected BaseSwipeListener(Context context) {
        super(context, "EMV");
    }
}
