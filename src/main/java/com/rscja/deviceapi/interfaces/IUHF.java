package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/** A UHF reader: filter, inventory and the tag buffer. */
public interface IUHF {
    boolean startInventoryTag();
    UHFTAGInfo readTagFromBuffer();
    boolean stopInventory();
    ConnectionStatus getConnectStatus();
    boolean setFilter(int bank, int startAddr, int bitLen, String data);
    boolean isWorking();
}
