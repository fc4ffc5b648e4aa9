// Stand-in for the Landi device service SDK's listener base of the RF events.
package com.dorsaza.api.listener;

import android.content.Context;

public abstract class BaseRfListener extends BaseLoginListener {
    protected BaseRfListener(Context context) {
        super(context, "RF");
    }
}
