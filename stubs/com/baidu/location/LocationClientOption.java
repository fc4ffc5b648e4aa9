// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    String coorType = "gcj02";
    String prodName = "";
    boolean openGps;
    boolean needAddress;
    LocationMode mode = LocationMode.Hight_Accuracy;

    public void setOpenGps(boolean open) { openGps = open; }
    public void setCoorType(String type) { coorType = type; }
    public void setProdName(String name) { prodName = name; }
    public void setLocationMode(LocationMode mode) { this.mode = mode; }
    public void setIsNeedAddress(boolean need) { needAddress = need; }
}
