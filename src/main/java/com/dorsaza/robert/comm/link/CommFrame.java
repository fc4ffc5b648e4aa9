package com.dorsaza.robert.comm.link;

/**
 * One audio frame: command, frame number (16 bits, high byte first), flags (bit 0: more frames
 * of this packet follow), data length (16 bits), data, and an LRC byte, the XOR of all bytes
 * before it.
 */
public class CommFrame {
    /** Parameter, data, ACK, NAK, sync (shutdown), cancel (status) and message. */
    public static final byte[] COMMANDS = {'P', 'D', 'A', 'N', 'S', 'C', 'M'};
    public static final int HEADER_SIZE = 6;
    public static final int MAX_DATA = 4096;

    private final byte command;
    private final short frameNumber;
    private final boolean more;
    private final byte[] data;
    private final boolean valid;

    public CommFrame(byte command, short frameNumber, boolean more, byte[] data) {
        this.command = command;
        this.frameNumber = frameNumber;
        this.more = more;
        this.data = data == null ? new byte[0] : data;
        this.valid = true;
    }

    /** Parses a frame as received; a short frame, a wrong length or a wrong LRC makes it invalid. */
    public CommFrame(byte[] raw) {
        boolean ok = raw != null && raw.length >= HEADER_SIZE + 1;
        command = ok ? raw[0] : 0;
        frameNumber = ok ? (short) (((raw[1] & 0xff) << 8) | (raw[2] & 0xff)) : 0;
        more = ok && (raw[3] & 1) != 0;
        int len = ok ? ((raw[4] & 0xff) << 8) | (raw[5] & 0xff) : 0;
        ok = ok && raw.length == HEADER_SIZE + len + 1 && lrc(raw, raw.length - 1) == raw[raw.length - 1];
        data = new byte[ok ? len : 0];
        if (ok) System.arraycopy(raw, HEADER_SIZE, data, 0, len);
        valid = ok;
    }

    /** Total frame size announced by a header, or -1 when the header cannot be one. */
    public static int frameLength(byte[] header) {
        int len = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
        return len > MAX_DATA ? -1 : HEADER_SIZE + len + 1;
    }

    static byte lrc(byte[] b, int n) {
        byte x = 0;
        for (int i = 0; i < n; i++) x ^= b[i];
        return x;
    }

    public byte[] toBytes() {
        byte[] b = new byte[HEADER_SIZE + data.length + 1];
        b[0] = command;
        b[1] = (byte) (frameNumber >> 8);
        b[2] = (byte) frameNumber;
        b[3] = (byte) (more ? 1 : 0);
        b[4] = (byte) (data.length >> 8);
        b[5] = (byte) data.length;
        System.arraycopy(data, 0, b, HEADER_SIZE, data.length);
        b[b.length - 1] = lrc(b, b.length - 1);
        return b;
    }

    public boolean isValid() { return valid; }

    public boolean hasMore() { return more; }

    public byte getCommand() { return command; }

    public short getFrameNumber() { return frameNumber; }

    public int getDataLength() { return data.length; }

    public byte[] getData() { return data; }
}
