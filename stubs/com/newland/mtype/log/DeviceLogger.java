// Stand-in for the card reader SDK (mtype API): the SDK's logger.
package com.newland.mtype.log;

public interface DeviceLogger {
    void debug(String msg);
}
