// Stand-in for the Landi device service SDK's listener base of the IC events.
package com.dorsaza.api.listener;

import android.content.Context;

public abstract class BaseIcListener extends BaseLoginListener {
    protected BaseIcListener(Context context) {
        super(context, "IC");
    }
}
