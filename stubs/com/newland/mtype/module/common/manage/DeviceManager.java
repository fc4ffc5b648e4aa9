// Stand-in for the card reader SDK (mtype API): the reader's clock and firmware update.
package com.newland.mtype.module.common.manage;

import java.util.Date;

public interface DeviceManager {
    void setDeviceDate(Date date);

    UpdateAppOrFirmwareResult UpdateAppOrFirmware(UpdateAppState state, byte[] data);
}
