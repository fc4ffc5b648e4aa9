package com.dorsaza.robert.comm.api;

/** Receives the devices found by CommunicationManagerBase.searchDevices. */
public interface DeviceSearchListener {
    void discoverOneDevice(DeviceInfo deviceInfo);

    void discoverComplete();
}
