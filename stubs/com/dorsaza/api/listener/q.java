// Stand-in for the Landi device service SDK's contactless (RF) reader listener.
package com.dorsaza.api.listener;

import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

public abstract class q extends BaseRfListener {
    protected q(Context context) {
        super(context);
    }

    @Override
    protected void onEvent(String event, Intent data) {
        if ("cardIn".equals(event)) {
            a(data.getIntExtra("type", 0), (Hashtable) data.getSerializableExtra("data"));
        } else if ("error".equals(event)) {
            a(data.getIntExtra("type", 0), data.getIntExtra("errorType", 0));
        } else if ("apdu".equals(event)) {
            a(data.getIntExtra("type", 0), data.getByteArrayExtra("data"));
        }
    }

    protected abstract void a(int type, byte[] response);

    /** A card is in the field; type 1 TYPE B, 2 PRO, 3 S50, 4 S70. */
    protected abstract void a(int type, Hashtable data);

    protected abstract void a(int type, int errorType);
}
