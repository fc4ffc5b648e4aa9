// Stand-in for a network label/receipt printer (the DAS, Postek and Zebra Wi-Fi printers' raw TCP
// port 9100): accepts connections on 127.0.0.1, takes everything sent on one connection as one job and
// keeps it in a file job-<n>.prn in the job folder. Start: java -cp target/classes netprinter.NetworkPrinter <port> [folder]
package netprinter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class NetworkPrinter implements AutoCloseable {
    private final ServerSocket server;
    private final File folder;
    private final List<byte[]> jobs = new ArrayList<>();

    public NetworkPrinter(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "network-printer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> receive(s));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void receive(Socket s) {
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        try (Socket socket = s; InputStream in = socket.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) job.write(buf, 0, n);
        } catch (IOException e) {
            // the job ends where the link broke
        }
        if (job.size() == 0) return;
        synchronized (jobs) {
            File f = new File(folder, "job-" + (jobs.size() + 1) + ".prn");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(job.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            jobs.add(job.toByteArray());
            jobs.notifyAll();
        }
    }

    /** Waits up to timeoutMs for the n-th job (1-based) and returns it, or null. */
    public byte[] awaitJob(int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (jobs) {
            while (jobs.size() < n && System.currentTimeMillis() < end) jobs.wait(50);
            return jobs.size() >= n ? jobs.get(n - 1) : null;
        }
    }

    public int jobCount() {
        synchronized (jobs) {
            return jobs.size();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args.length > 1 ? args[1] : "printer-jobs");
        NetworkPrinter p = new NetworkPrinter(port, folder);
        System.out.println("Network printer on 127.0.0.1:" + p.getPort() + ", jobs in " + folder.getAbsolutePath());
        Thread.currentThread().join();
    }
}
