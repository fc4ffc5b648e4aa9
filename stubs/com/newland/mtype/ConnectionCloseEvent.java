// Stand-in for the card reader SDK (mtype API): the event sent when the link to the reader closes.
package com.newland.mtype;

import com.newland.mtype.event.DeviceEvent;

public class ConnectionCloseEvent extends DeviceEvent {
    public ConnectionCloseEvent() {
        super(SUCCESS, null);
    }
}
