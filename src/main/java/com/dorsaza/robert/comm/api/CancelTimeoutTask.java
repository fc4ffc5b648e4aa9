package com.dorsaza.robert.comm.api;

import java.util.TimerTask;

/** A cancel that the device did not confirm in time fails, and the state returns to idle. */
class CancelTimeoutTask extends TimerTask {
    final AudioJackManager owner;

    CancelTimeoutTask(AudioJackManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            if (owner.state != ConnectionState.STATE_CANCELING) return;
            owner.state = ConnectionState.STATE_IDLE;
            if (owner.callBack != null && owner.handler != null) {
                owner.handler.postError(AudioJackManager.ERROR_AUDIOJACK_CANCEL_FAIL, AudioJackManager.STR_CANCEL_FAILURE, owner.callBack);
            }
        }
    }
}
