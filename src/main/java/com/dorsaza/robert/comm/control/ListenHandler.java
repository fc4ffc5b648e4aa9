package com.dorsaza.robert.comm.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the controller's events to its listener on the listen thread. 0 parameter reply, 1 send
 * complete (arg1 the command), 2 data, 3 cancel reply, 4 shutdown reply, 5 message, 6 error (arg1
 * code, obj text).
 */
class ListenHandler extends Handler {
    final CommController owner;

    ListenHandler(CommController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (owner.listenerLock) {
            CommCallback l = owner.listener;
            if (l == null) return;
            switch (msg.what) {
                case 0: l.onParameter((byte[]) msg.obj); break;
                case 1: l.onSend((byte) msg.arg1); break;
                case 2: l.onData((byte[]) msg.obj); break;
                case 3: l.onCancel((byte[]) msg.obj); break;
                case 4: l.onShutdown((byte[]) msg.obj); break;
                case 5: l.onMessage((byte[]) msg.obj); break;
                case 6: l.onError(msg.arg1, (String) msg.obj); break;
            }
        }
    }
}
