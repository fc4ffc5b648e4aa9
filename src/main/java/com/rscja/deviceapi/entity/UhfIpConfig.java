/*
 * Holds a fixed reader's IP and port; it has no setters, so both are set only when it is built.
 */
package com.rscja.deviceapi.entity;

/** Network address of a fixed reader. */
public class UhfIpConfig {
    private String ip;
    private int port;

    public UhfIpConfig(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() { return ip; }
    public int getPort() { return port; }
}
