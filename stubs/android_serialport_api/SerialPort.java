/*
 * Stand-in for android_serialport_api.SerialPort, whose native library (libserial_port) opens a
 * tty device at a baud rate. Here the system property "serialport" + device path (for example
 * serialport/dev/ttyHS0=127.0.0.1:40001) leads a path to a stand-in device listening on that
 * loopback address; without it the path itself is opened for reading and writing. The streams are
 * FileInputStream/FileOutputStream, as the native class hands out.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SerialPort {
    private final Socket socket;
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        String address = System.getProperty("serialport" + device.getAbsolutePath());
        if (address == null) {
            socket = null;
            mFileInputStream = new FileInputStream(device);
            mFileOutputStream = new FileOutputStream(device);
            return;
        }
        int colon = address.lastIndexOf(':');
        socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        final InputStream in = socket.getInputStream();
        final OutputStream out = socket.getOutputStream();
        mFileInputStream = new FileInputStream(new FileDescriptor()) {
            @Override public int read() throws IOException { return in.read(); }
            @Override public int read(byte[] b) throws IOException { return in.read(b, 0, b.length); }
            @Override public int read(byte[] b, int off, int len) throws IOException { return in.read(b, off, len); }
            @Override public int available() throws IOException { return in.available(); }
            @Override public void close() throws IOException { socket.close(); }
        };
        mFileOutputStream = new FileOutputStream(new FileDescriptor()) {
            @Override public void write(int b) throws IOException { out.write(b); }
            @Override public void write(byte[] b) throws IOException { out.write(b, 0, b.length); }
            @Override public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
            @Override public void flush() throws IOException { out.flush(); }
            @Override public void close() throws IOException { socket.close(); }
        };
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
            mFileOutputStream.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
