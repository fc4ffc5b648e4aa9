package com.dorsaza.robert.comm.api;

import java.util.TimerTask;

/** Ends an exchange that got no reply in time: the state returns to idle and onTimeout is told. */
class SendTimeoutTask extends TimerTask {
    final AudioJackManager owner;

    SendTimeoutTask(AudioJackManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            if (owner.state != ConnectionState.STATE_SENDING && owner.state != ConnectionState.STATE_RECVING) return;
            owner.state = ConnectionState.STATE_IDLE;
            if (owner.callBack != null && owner.handler != null) owner.handler.postTimeout(owner.callBack);
        }
    }
}
