// Stand-in for the Landi device service SDK's listener base. The service tells a logged-in client of
// its readers' events by broadcast (action EVENT with the login id, the reader and the event name);
// a listener hears those of one reader from its login to its logout, on the main thread.
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public abstract class BaseLoginListener implements ServiceListener {
    public static final String EVENT = "com.dorsaza.api.EVENT";
    private final Context context;
    private final String reader;
    private String loginId;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (reader.equals(intent.getStringExtra("reader")) && loginId != null
                    && loginId.equals(intent.getStringExtra("loginId"))) {
                onEvent(intent.getStringExtra("event"), intent);
            }
        }
    };

    protected BaseLoginListener(Context context, String reader) {
        this.context = context.getApplicationContext();
        this.reader = reader;
    }

    /** The broadcast of one event of a reader to a login. */
    public static Intent event(String loginId, String reader, String event) {
        return new Intent(EVENT).putExtra("loginId", loginId).putExtra("reader", reader).putExtra("event", event);
    }

    @Override
    public void onLogin(String loginId) {
        if (this.loginId == null) {
            IntentFilter filter = new IntentFilter(EVENT);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        this.loginId = loginId;
    }

    @Override
    public void onLogout() {
        if (loginId != null) {
            loginId = null;
            context.unregisterReceiver(receiver);
        }
    }

    protected abstract void onEvent(String event, Intent data);
}
