// Stand-in for the card reader SDK (mtype API): a connected reader and its standard modules.
package com.newland.mtype;

import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.tlv.TLVPackage;

public interface Device {
    Object getStandardModule(ModuleType type);

    boolean isAlive();

    void destroy();

    void cancelCurrentExecute();

    BatteryEntity getBatteryEntity();

    /** Battery level in percent, as text. */
    String getBatteryLevel();

    void setDeviceParams(TLVPackage params);

    TLVPackage getDeviceParams(int tag);
}
