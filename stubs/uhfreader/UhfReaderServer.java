/*
 * Stand-in for a network UHF reader: a UhfReaderDevice answering on a TCP port of this machine
 * (127.0.0.1). Start: new UhfReaderServer(device, 0) (port() tells the port), or from the command line
 * `java -cp target/classes uhfreader.UhfReaderServer <port> <EPC>...`.
 */
package uhfreader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class UhfReaderServer implements AutoCloseable {
    private final ServerSocket server;
    private final UhfReaderDevice device;
    private volatile Socket client;

    public UhfReaderServer(UhfReaderDevice device, int port) throws IOException {
        this.device = device;
        // Binds only to the loopback address with a backlog of one, unlike a network reader, which
        // listens on its own address on the network.
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "uhf-reader-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            // Serves one connection at a time; a second client waits in the backlog until this one
            // closes.
            try (Socket s = server.accept()) {
                client = s;
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    device.receive(Arrays.copyOf(buf, n), f -> {
                        try {
                            synchronized (out) {
                                out.write(f);
                            }
                        } catch (IOException ignored) {
                        }
                    });
                }
            } catch (IOException ignored) {
            }
        }
    }

    /** Drops the current connection, as a reader that goes off the network. */
    public void dropClient() throws IOException {
        Socket s = client;
        if (s != null) s.close();
    }

    @Override
    public void close() throws IOException {
        server.close();
        dropClient();
    }

    public static void main(String[] args) throws Exception {
        UhfReaderDevice device = new UhfReaderDevice(true);
        for (int i = 1; i < args.length; i++) {
            device.addTag(args[i], "E2801100200000000000000" + i, "0000000000000000", "00000000", "00000000", -50);
        }
        UhfReaderServer server = new UhfReaderServer(device, Integer.parseInt(args[0]));
        System.out.println("UHF reader on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
