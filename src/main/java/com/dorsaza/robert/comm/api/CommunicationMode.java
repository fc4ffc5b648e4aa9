package com.dorsaza.robert.comm.api;

/** Master-slave: one reply per request. Duplex: the device may send at any time. */
public enum CommunicationMode {
    MODE_MASTERSLAVE, MODE_DUPLEX
}
