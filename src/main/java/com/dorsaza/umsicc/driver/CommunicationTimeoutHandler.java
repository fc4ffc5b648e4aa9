/*
 * Runs on whichever looper it is given, so onTimeout is called on that thread. It acts only on
 * what 0, logging through the driver and then calling the callback, and it drops every other
 * message.
 */
package com.dorsaza.umsicc.driver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorsaza.robert.comm.api.CommunicationCallBack;

/** The watchdog of one exchange: message 0, posted with the exchange's timeout, reports a timeout. */
class CommunicationTimeoutHandler extends Handler {
    final ActionContextProvider driver;
    private final CommunicationCallBack callBack;

    CommunicationTimeoutHandler(ActionContextProvider driver, Looper looper, CommunicationCallBack callBack) {
        super(looper);
        this.driver = driver;
        this.callBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            driver.log("exchange timed out");
            callBack.onTimeout();
        }
    }
}
