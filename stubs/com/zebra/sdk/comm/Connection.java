// Stand-in for the Zebra Link-OS SDK's com.zebra.sdk.comm.Connection (a vendor download, not on Maven
// Central): only the members ZebraSmartPrint calls.
package com.zebra.sdk.comm;

public interface Connection {
    void open() throws ConnectionException;

    void close() throws ConnectionException;

    boolean isConnected();

    void write(byte[] data) throws ConnectionException;
}
