// Stand-in for the card reader SDK (mtype API): the listener of asynchronous device calls.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {
    void onEvent(T event, Handler handler);

    /** The handler whose thread gets onEvent; null runs it on the device's own thread. */
    Handler getUIHandler();
}
