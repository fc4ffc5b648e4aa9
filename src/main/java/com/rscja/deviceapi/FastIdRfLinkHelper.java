package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The reader protocol in Java: frames are A5 5A | total length (2) | cmd | data | XOR of length
 * through data | 0D 0A, and a reply carries cmd + 1. Adds the FastID and RF link settings and the
 * tag frames (cmd 0x83) that the reader sends on its own during continuous inventory.
 */
public class FastIdRfLinkHelper extends UHFProtocolParser {
    static final int CMD_SET_FASTID = 0x3E;
    static final int CMD_GET_FASTID = 0x40;
    static final int CMD_SET_RFLINK = 0x42;
    static final int CMD_GET_RFLINK = 0x44;
    /** Tag frame the reader pushes during continuous inventory: one tag record, no status byte. */
    static final int CMD_INVENTORY_TAG = 0x83;

    private static FastIdRfLinkHelper helper;

    protected FastIdRfLinkHelper() {
    }

    public static synchronized FastIdRfLinkHelper getInstance() {
        if (helper == null) {
            helper = new FastIdRfLinkHelper();
        }
        return helper;
    }

    protected byte[] packFrame(int cmd, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int total = data.length + 8;
        out.write(0xA5);
        out.write(0x5A);
        out.write(total >> 8);
        out.write(total);
        out.write(cmd);
        out.write(data, 0, data.length);
        int xor = (total >> 8) ^ (total & 0xFF) ^ cmd;
        for (byte b : data) xor ^= b;
        out.write(xor);
        out.write(0x0D);
        out.write(0x0A);
        return out.toByteArray();
    }

    /** The data of a valid frame whose cmd is expectedCmd, else null. */
    protected byte[] unpackFrame(int expectedCmd, byte[] frame) {
        if (frame == null || !checkData(frame, frame.length) || (frame[4] & 0xFF) != expectedCmd) {
            return null;
        }
        int total = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        return Arrays.copyOfRange(frame, 5, total - 3);
    }

    /** Whether buf starts with one complete frame whose checksum is right. */
    public boolean checkData(byte[] buf, int len) {
        if (buf == null || len < 8 || (buf[0] & 0xFF) != 0xA5 || (buf[1] & 0xFF) != 0x5A) {
            return false;
        }
        int total = ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
        if (total < 8 || len < total || buf[total - 2] != 0x0D || buf[total - 1] != 0x0A) {
            return false;
        }
        int xor = 0;
        for (int i = 2; i < total - 3; i++) xor ^= buf[i];
        return (byte) xor == buf[total - 3];
    }

    private boolean isOk(byte[] data) {
        return data != null && data.length > 0 && data[0] == 1;
    }

    @Override
    public byte[] getFastIDSendData() {
        return packFrame(CMD_GET_FASTID, new byte[0]);
    }

    @Override
    public byte[] setFastIdSendData(int fastId) {
        return packFrame(CMD_SET_FASTID, new byte[]{(byte) fastId});
    }

    @Override
    public boolean parseFastIdData(byte[] inData) {
        return isOk(unpackFrame(CMD_SET_FASTID + 1, inData));
    }

    @Override
    public boolean parseGetFastIdData(byte[] inData) {
        byte[] data = unpackFrame(CMD_GET_FASTID + 1, inData);
        return isOk(data) && data.length > 1 && data[1] == 1;
    }

    @Override
    public byte[] getRFLinkSendData() {
        return packFrame(CMD_GET_RFLINK, new byte[0]);
    }

    @Override
    public byte[] setRFLinkSendData(int rfLink) {
        return packFrame(CMD_SET_RFLINK, new byte[]{(byte) rfLink});
    }

    @Override
    public boolean parseSetRFLinkData(byte[] inData) {
        return isOk(unpackFrame(CMD_SET_RFLINK + 1, inData));
    }

    @Override
    public int parseGetRFLinkData(byte[] inData) {
        byte[] data = unpackFrame(CMD_GET_RFLINK + 1, inData);
        return isOk(data) && data.length > 1 ? data[1] & 0xFF : -1;
    }

    @Override
    public UHFTAGInfo parseContinuousInventoryTagData(byte[] inData) {
        byte[] record = unpackFrame(CMD_INVENTORY_TAG, inData);
        return record == null || record.length < 3 ? null : UHFTagDataParser.parseTagInfo(record, true);
    }
}
