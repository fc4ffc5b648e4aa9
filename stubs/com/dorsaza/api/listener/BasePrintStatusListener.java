// Stand-in for the Landi device service SDK's listener base of the PRINTER events.
package com.dorsaza.api.listener;

import android.content.Context;

public abstract class BasePrintStatusListener extends BaseLoginListener {
    protected BasePrintStatusListener(Context context) {
        super(context, "PRINTER");
    }
}
