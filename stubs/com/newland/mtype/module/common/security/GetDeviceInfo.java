// Stand-in for the card reader SDK (mtype API): the reader's identity, versions, abilities and KSNs.
package com.newland.mtype.module.common.security;

public class GetDeviceInfo {
    public String sn;
    public String csn;
    public byte[] manufacturerId;
    public byte[] productId;
    public String bootVersion;
    public String firmwareVersion;
    public String appVersion;
    /** Ability bits from the top: 0x40 Bluetooth, 0x08 chip, 0x04 contactless, 0x02 printer, 0x01 screen. */
    public Integer deviceState;
    public String trackKsn;
    public String pinKsn;
    public String pbocKsn;

    public String getSn() {
        return sn;
    }

    public String getCsn() {
        return csn;
    }

    public byte[] getManufacturerId() {
        return manufacturerId;
    }

    public byte[] getProductId() {
        return productId;
    }

    public String getBootVersion() {
        return bootVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Integer getDeviceState() {
        return deviceState;
    }

    public String getTrackKsn() {
        return trackKsn;
    }

    public String getPinKsn() {
        return pinKsn;
    }

    public String getPbocKsn() {
        return pbocKsn;
    }
}
