/*
 * Stand-in for the SAM resident-ID-card reader on the T5000's /dev/ttyHS0: a loopback server that
 * the SerialPort stand-in connects to. It holds one card record (or none) and answers each frame
 * AA AA AA 96 69 | length(2) | command, parameter, data | XOR it receives in the same framing:
 * status 00 00 90 for success, 00 00 9F for a card found, 00 00 80 for no card, 00 00 41 for a
 * failed read and 00 00 21 for a bad frame or an unknown command. It may also hold a MIFARE
 * card (serial and 64 blocks; keys A and B in each sector trailer, FF..FF at first), read and
 * written with commands 00 61..64, its value (a block's first 4 bytes) read with 00 65 function 5,
 * and refused with 00 00 F1, and a contactless bank card that
 * answers the APDUs of command 00 52 (after a reset, 00 51) with its card number and expiry date.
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
    private byte[] m1Serial;
    private final byte[][] m1Blocks = new byte[64][16];
    private byte[] bankRecord;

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

    /** Puts a MIFARE card with this 4-byte serial on the reader. */
    public SamIdCardReader withM1Card(byte[] serial) {
        m1Serial = serial;
        for (int sector = 0; sector < 16; sector++) {
            byte[] trailer = m1Blocks[sector * 4 + 3];
            java.util.Arrays.fill(trailer, (byte) 0xFF);
            trailer[6] = (byte) 0xFF;
            trailer[7] = 0x07;
            trailer[8] = (byte) 0x80;
            trailer[9] = 0x69;
        }
        return this;
    }

    /** Puts a bank card with this card number (digits) and expiry date (YYMMDD) on the reader. */
    public SamIdCardReader withBankCard(String pan, String expiry) {
        byte[] p = bcd(pan.length() % 2 == 0 ? pan : pan + "F");
        byte[] e = bcd(expiry);
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(0x70);
        r.write(p.length + e.length + 5);
        r.write(0x5A);
        r.write(p.length);
        r.write(p, 0, p.length);
        r.write(0x5F);
        r.write(0x24);
        r.write(e.length);
        r.write(e, 0, e.length);
        bankRecord = r.toByteArray();
        return this;
    }

    private static byte[] bcd(String digits) {
        byte[] b = new byte[digits.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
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
            case 0x0061:
                return m1Serial == null ? frame(0xF1) : frame(0x90, m1Serial, new byte[]{0x04, 0x00});
            case 0x0062:
            case 0x0063:
            case 0x0064:
            case 0x0065:
                return m1(cmd, data);
            case 0x0051:
                return bankRecord == null ? frame(0x80) : frame(0x90, new byte[]{0x0B, 0x78, (byte) 0x80, 0x70, 0x02});
            case 0x0052:
                return bankRecord == null ? frame(0x80)
                        : frame(0x90, apdu(java.util.Arrays.copyOfRange(data, 3, 3 + (data[2] & 0xFF))));
            default:
                return frame(0x21);
        }
    }

    /** MIFARE auth (62), read (63), write (64) and value (65): mode (0 key A, 1 key B), serial, block, key[, data]. */
    private byte[] m1(int cmd, byte[] data) {
        int block = data[7] & 0xFF;
        int dataLen = data.length - 1;
        if (m1Serial == null || block >= 64 || dataLen < 14 || (cmd == 0x64 && dataLen != 30)) {
            return frame(0xF1);
        }
        byte[] trailer = m1Blocks[block / 4 * 4 + 3];
        int keyAt = data[2] == 0 ? 0 : 10;
        for (int i = 0; i < 6; i++) {
            if (data[8 + i] != trailer[keyAt + i] || (i < 4 && data[3 + i] != m1Serial[i])) {
                return frame(0xF1);
            }
        }
        if (cmd == 0x63) {
            return frame(0x90, m1Serial, m1Blocks[block].clone());
        }
        if (cmd == 0x64) {
            System.arraycopy(data, 14, m1Blocks[block], 0, 16);
        }
        if (cmd == 0x65) {
            return data[14] == 5 ? frame(0x90, m1Serial, java.util.Arrays.copyOf(m1Blocks[block], 4)) : frame(0xF1);
        }
        return frame(0x90, m1Serial);
    }

    /** The bank card's answer to one APDU: the payment directory, its one application, and its record. */
    private byte[] apdu(byte[] a) {
        byte[] ok = {(byte) 0x90, 0x00};
        if (a.length >= 5 && a[1] == (byte) 0xA4) {
            byte[] name = java.util.Arrays.copyOfRange(a, 5, a.length);
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            r.write(0x6F);
            r.write(name.length + 7);
            r.write(0x84);
            r.write(name.length);
            r.write(name, 0, name.length);
            r.write(new byte[]{(byte) 0xA5, 0x03, (byte) 0x88, 0x01, 0x01}, 0, 5);
            r.write(ok, 0, 2);
            return r.toByteArray();
        }
        if (a.length >= 4 && a[1] == (byte) 0xB2 && a[3] == 0x0C) {
            return new byte[]{0x70, 0x0E, 0x61, 0x0C, 0x4F, 0x08, (byte) 0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01,
                    0x01, (byte) 0x87, 0x01, 0x01, (byte) 0x90, 0x00};
        }
        if (a.length >= 4 && a[1] == (byte) 0xB2 && a[2] == 1 && a[3] == 0x14) {
            byte[] r = java.util.Arrays.copyOf(bankRecord, bankRecord.length + 2);
            r[r.length - 2] = (byte) 0x90;
            return r;
        }
        return new byte[]{0x6A, (byte) 0x83};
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
