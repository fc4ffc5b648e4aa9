package com.dorsaza.robert.comm.api;

/** The link a reader is reached through. */
public enum DeviceCommunicationChannel {
    AUDIOJACK, BLUETOOTH, BLUETOOTH_WITH_PROTOCOL_NO_ACK, BLUETOOTH_RAW
}
