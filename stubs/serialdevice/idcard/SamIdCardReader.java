/*
 * Stand-in for the SAM resident-ID-card reader on the T5000's /dev/ttyHS0: a loopback server that
 * the SerialPort stand-in connects to. It holds one card record (or none) and answers each frame
 * AA AA AA 96 69 | length(2) | command, parameter, data | XOR it receives in the same framing:
 * status 00 00 90 for success, 00 00 9F for a card found, 00 00 80 for no card, 00 00 41 for a
 * failed read and 00 00 21 for a bad frame or an unknown command.
 */
package serialdevice.idcard;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SamIdCardReader {
    /** Widths in bytes of the text fields: name, sex code, nation code, birth date, address,
     *  id number, issuing office, valid from, valid to; 256 bytes with the reserved tail. */
    private static final int[] WIDTHS = {30, 2, 4, 16, 70, 36, 30, 16, 16};
    private static final byte[] SAM_ID = {0x05, 0x00, 0x01, 0x00, 0x2A, 0x01, 0x00, 0x00,
            (byte) 0xD2, 0x04, 0x00, 0x00, 0x15, (byte) 0xCD, 0x5B, 0x07};

    private final ServerSocket server;
    private final byte[] text, wlt, fp, uid;

    /** fields: the card's text fields in the order of WIDTHS, or null for a reader with no card. */
    public SamIdCardReader(String[] fields, byte[] wlt, byte[] fp, byte[] uid) throws IOException {
        if (fields != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < WIDTHS.length; i++) {
                sb.append(String.format("%-" + WIDTHS[i] / 2 + "s", fields[i]));
            }
            sb.append(String.format("%18s", ""));
            text = sb.toString().getBytes(StandardCharsets.UTF_16LE);
        } else {
            text = null;
        }
        this.wlt = wlt;
        this.fp = fp;
        this.uid = uid;
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve);
        t.setDaemon(true);
        t.start();
    }

    /** The address to give the SerialPort stand-in ("127.0.0.1:port"). */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve() {
        while (true) {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                while (true) {
                    byte[] head = new byte[7];
                    in.readFully(head);
                    int len = ((head[5] & 0xFF) << 8) | (head[6] & 0xFF);
                    byte[] data = new byte[len];
                    in.readFully(data);
                    out.write(answer(head, data));
                }
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }

    private byte[] answer(byte[] head, byte[] data) {
        int sum = head[5] ^ head[6];
        for (byte b : data) {
            sum ^= b;
        }
        if (head[0] != (byte) 0xAA || head[3] != (byte) 0x96 || head[4] != 0x69 || sum != 0 || data.length < 3) {
            return frame(0x21);
        }
        int cmd = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        switch (cmd) {
            case 0x12FF:
                return frame(0x90, SAM_ID);
            case 0x2001:
                return text == null ? frame(0x80) : frame(0x9F, new byte[4]);
            case 0x2002:
                return text == null ? frame(0x80) : frame(0x90, new byte[8]);
            case 0x2005:
                return text == null ? frame(0x80) : frame(0x90, uid);
            case 0x3010:
                if (text == null) {
                    return frame(0x41);
                }
                return frame(0x90, new byte[]{0x01, 0x00, 0x04, 0x00, 0x04, 0x00},
                        text, pad(wlt, 1024), pad(fp, 1024));
            default:
                return frame(0x21);
        }
    }

    private static byte[] pad(byte[] b, int len) {
        byte[] out = new byte[len];
        System.arraycopy(b, 0, out, 0, Math.min(len, b.length));
        return out;
    }

    private static byte[] frame(int status, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(0);
        body.write(0);
        body.write(status);
        for (byte[] p : parts) {
            body.write(p, 0, p.length);
        }
        int len = body.size() + 1;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69}, 0, 5);
        f.write(len >> 8);
        f.write(len);
        int sum = (len >> 8) ^ len;
        for (byte b : body.toByteArray()) {
            f.write(b);
            sum ^= b;
        }
        f.write(sum);
        return f.toByteArray();
    }
}
