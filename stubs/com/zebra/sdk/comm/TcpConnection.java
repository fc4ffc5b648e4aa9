// Stand-in for the Zebra SDK's com.zebra.sdk.comm.TcpConnection: a raw TCP link to the printer's
// port (9100), writing the ZPL bytes as given. A host written as "host:port" (a printer address
// setting that names its port) overrides the port argument.
package com.zebra.sdk.comm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpConnection implements Connection {
    private final String host;
    private final int port;
    private Socket socket;

    public TcpConnection(String address, int port) {
        int colon = address.indexOf(':');
        this.host = colon < 0 ? address : address.substring(0, colon);
        this.port = colon < 0 ? port : Integer.parseInt(address.substring(colon + 1));
    }

    @Override
    public void open() throws ConnectionException {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 5000);
        } catch (IOException e) {
            socket = null;
            throw new ConnectionException("Could not connect to " + host + ":" + port + ": " + e.getMessage());
        }
    }

    @Override
    public void close() throws ConnectionException {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        } finally {
            socket = null;
        }
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (!isConnected()) throw new ConnectionException("Not connected");
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
    }
}
