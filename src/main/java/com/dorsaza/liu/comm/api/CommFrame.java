/*
 * Holds one frame's command, frame number and data, and builds its wire bytes with toBytes(). The
 * static lrc() is shared with the reader, which recomputes it to check an incoming frame.
 */
package com.dorsaza.liu.comm.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One RFCOMM frame: STX 0x02, command, frame number (2 bytes, high first), data length (2 bytes),
 * data, LRC (XOR of command to last data byte), ETX 0x03.
 */
class CommFrame {
    static final byte STX = 0x02, ETX = 0x03;
    private final byte command;
    private int frameNumber;
    private final List<Byte> data;

    CommFrame(byte command, List<Byte> data) {
        this.command = command;
        // A null data list becomes empty, so lrc() and toBytes() can always iterate it.
        this.data = data == null ? new ArrayList<Byte>() : data;
    }

    CommFrame(byte command, int frameNumber, List<Byte> data) {
        this(command, data);
        this.frameNumber = frameNumber;
    }

    byte getCommand() { return command; }

    int getFrameNumber() { return frameNumber; }

    /**
     * Keeps only the low 16 bits, so 0x10008 becomes 0x0008 and fits the two-byte field.
     */
    void setFrameNumber(int n) { frameNumber = n & 0xffff; }

    List<Byte> getData() { return data; }

    /**
     * The casts keep the low byte of each term, so the result XORs the frame number's high and low
     * bytes and the size's high and low bytes with command and data; command 0x01, number 8, data
     * {0x05} gives 0x01^0x08^0x01^0x05 = 0x0D.
     */
    static byte lrc(byte command, int frameNumber, List<Byte> data) {
        byte x = (byte) (command ^ (frameNumber >> 8) ^ frameNumber ^ (data.size() >> 8) ^ data.size());
        for (Byte b : data) x ^= b;
        return x;
    }

    byte[] toBytes() {
        int n = data.size();
        // Eight bytes of framing surround the data: STX, command, two number bytes, two length
        // bytes, LRC and ETX; one data byte gives nine.
        byte[] b = new byte[n + 8];
        b[0] = STX;
        b[1] = command;
        b[2] = (byte) (frameNumber >> 8);
        b[3] = (byte) frameNumber;
        b[4] = (byte) (n >> 8);
        b[5] = (byte) n;
        for (int i = 0; i < n; i++) b[6 + i] = data.get(i);
        b[6 + n] = lrc(command, frameNumber, data);
        b[7 + n] = ETX;
        return b;
    }
}
