package com.dorsaza.robert.comm.api;

/** A device found by a search: its channel, name and identifier (the Bluetooth address). */
public class DeviceInfo {
    private DeviceCommunicationChannel devChannel;
    private String name;
    private String identifier;

    public DeviceCommunicationChannel getDevChannel() { return devChannel; }

    public void setDevChannel(DeviceCommunicationChannel devChannel) { this.devChannel = devChannel; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }
}
