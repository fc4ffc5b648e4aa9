// Stand-in for the Landi device service SDK's contact (IC) reader listener.
package com.dorsaza.api.listener;

import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

public abstract class g extends BaseIcListener {
    protected g(Context context) {
        super(context);
    }

    @Override
    protected void onEvent(String event, Intent data) {
        if ("cardIn".equals(event)) {
            a((Hashtable) data.getSerializableExtra("data"));
        } else if ("error".equals(event)) {
            a(data.getIntExtra("type", 0), data.getIntExtra("errorType", 0));
        } else if ("apdu".equals(event)) {
            a(data.getIntExtra("type", 0), data.getByteArrayExtra("data"));
        }
    }

    /** A card answered a command. */
    protected abstract void a(int type, byte[] response);

    /** A card is in; the search's extras with "result". */
    protected abstract void a(Hashtable data);

    /** errorType 1: data exchange failed, 2: search failed; type is the reader's error code. */
    protected abstract void a(int type, int errorType);
}
