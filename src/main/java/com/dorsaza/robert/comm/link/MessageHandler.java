package com.dorsaza.robert.comm.link;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Receives the play and decode threads' events: 0 write complete, -1 write fail, -2 record init fail, -4 play init fail. */
public class MessageHandler extends Handler {
    public MessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
