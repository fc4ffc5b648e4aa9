package com.chinaums.mposplugin.model;

/**
 * A card reader the terminal knows: driver id, name and address.
 */
public class DeviceInfo {
    public int driverId;
    public String deviceName;
    public String deviceIdentifier;
}
