/*
 * Stand-in for the serial barcode engine on the T5000's /dev/ttyHS0: a loopback server that the
 * SerialPort stand-in connects to. Each scan() sends the code in front of the engine as ASCII
 * ending in CR, as the engine does when its trigger reads a barcode.
 */
package serialdevice.scanner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SerialBarcodeEngine {
    private final ServerSocket server;
    private volatile Socket client;

    public SerialBarcodeEngine() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    synchronized (this) {
                        client = s;
                        notifyAll();
                    }
                    // the engine takes no commands: wait for the port to close
                    try {
                        while (s.getInputStream().read() >= 0) {
                        }
                    } catch (IOException e) {
                        // closed
                    }
                    client = null;
                }
            } catch (IOException e) {
                // stopped
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The address to give the SerialPort stand-in ("127.0.0.1:port"). */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** Sends a code to the port that is open, waiting up to timeoutMs for one; false if none opened. */
    public synchronized boolean scan(String code, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Socket s = client;
            if (s != null && !s.isClosed()) {
                try {
                    s.getOutputStream().write((code + "\r").getBytes(StandardCharsets.US_ASCII));
                    return true;
                } catch (IOException e) {
                    client = null;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(Math.min(left, 50));
        }
    }

    public void stop() throws IOException {
        server.close();
        Socket s = client;
        if (s != null) {
            s.close();
        }
    }
}
