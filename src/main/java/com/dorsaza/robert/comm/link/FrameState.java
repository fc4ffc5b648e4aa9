/*
 * Holds one direction's frame sequence: encode splits a packet into frames numbered from a running
 * counter, and decode joins incoming data or message frames back into one packet. Any other
 * command frame is a whole packet by itself. State persists between calls, so a sender resets it
 * and sets the frame size and number before each encode.
 */
package com.dorsaza.robert.comm.link;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The frame sequence of one direction, as encoder (sending) or decoder (receiving). */
public class FrameState implements FrameEncoder, FrameDecoder, FrameAckSender {
    private int frameSize = 512;
    private short frameNumber = 0;
    private final List<CommFrame> frames = new ArrayList<CommFrame>();
    private final ByteArrayOutputStream packet = new ByteArrayOutputStream();
    private byte[] packetData = new byte[0];
    private int lastCommand = -1;
    private int lastNumber = -1;

    @Override
    public void reset() {
        frames.clear();
        packet.reset();
        lastCommand = -1;
        lastNumber = -1;
    }

    @Override
    public void setFrameSize(int size) {
        // Non-positive sizes fall back to 512, and larger ones are capped at 4096, the most a
        // frame can carry.
        frameSize = size > 0 ? Math.min(size, CommFrame.MAX_DATA) : 512;
    }

    @Override
    public void setFrameNumber(short number) {
        frameNumber = number;
    }

    /** The number the next encoded frame gets. */
    public short getFrameNumber() {
        return frameNumber;
    }

    @Override
    public int encode(byte command, byte[] data) {
        frames.clear();
        if (data == null) data = new byte[0];
        int off = 0;
        // A do-while, so empty data still yields one frame with no data; e.g. 1100 bytes at size
        // 512 give frames of 512, 512 and 76 bytes, only the last without the more flag.
        do {
            int n = Math.min(frameSize, data.length - off);
            byte[] part = new byte[n];
            System.arraycopy(data, off, part, 0, n);
            off += n;
            // The number wraps from 32767 to -32768 as a short.
            frames.add(new CommFrame(command, frameNumber++, off < data.length, part));
        } while (off < data.length);
        return frames.size();
    }

    @Override
    public CommFrame getFrame(int index) {
        return frames.get(index);
    }

    @Override
    public int decode(CommFrame frame) {
        if (!frame.isValid()) return FRAME_FAIL;
        byte cmd = frame.getCommand();
        if (cmd != 'D' && cmd != 'M') {
            packetData = frame.getData();
            return FRAME_SUCCESS;
        }
        // The same command and number as the last frame means a repeat, which is not appended
        // again.
        if (cmd == lastCommand && frame.getFrameNumber() == lastNumber) return FRAME_REPEAT;
        // a frame that does not follow the last one starts a new packet
        if (cmd != lastCommand || (short) (lastNumber + 1) != frame.getFrameNumber()) packet.reset();
        lastCommand = cmd;
        lastNumber = frame.getFrameNumber();
        packet.write(frame.getData(), 0, frame.getDataLength());
        if (frame.hasMore()) return FRAME_NOT_OVER;
        packetData = packet.toByteArray();
        packet.reset();
        return FRAME_SUCCESS;
    }

    @Override
    public byte[] getPacketData() {
        return packetData;
    }
}
