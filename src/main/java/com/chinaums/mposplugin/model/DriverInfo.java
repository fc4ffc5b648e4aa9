package com.chinaums.mposplugin.model;

import com.chinaums.umsswipe.api.UMSSwipeICC;

/**
 * The chosen card reader: driver id (negative when none is chosen), its name and address, and its
 * driver.
 */
public class DriverInfo {
    public int driverId = -1;
    public String driverName;
    public String driverIdentifier;
    public UMSSwipeICC driver;
}
