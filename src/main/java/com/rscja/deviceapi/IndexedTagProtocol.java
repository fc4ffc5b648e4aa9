package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;

/**
 * The Bluetooth reader's numbered tag packets: during inventory the host asks for packet n
 * (cmd 0xE0, n as 2 bytes) and the reader answers cmd 0xE1 with n (2), a tag count and the
 * length-prefixed tag records; n 0 means nothing new.
 */
public class IndexedTagProtocol extends FastIdRfLinkHelper {
    static final int CMD_READ_INDEXED = 0xE0;
    private static IndexedTagProtocol protocol;

    public static synchronized IndexedTagProtocol getInstance() {
        if (protocol == null) {
            protocol = new IndexedTagProtocol();
        }
        return protocol;
    }

    public byte[] getReadTagSendData(int seqIndex) {
        return packFrame(CMD_READ_INDEXED, new byte[]{(byte) (seqIndex >> 8), (byte) seqIndex});
    }

    /** Records with PC, EPC, TID, USER and RSSI (main board 2.20 and later). */
    @Override
    public ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] inData) {
        byte[] data = unpackFrame(CMD_READ_INDEXED + 1, inData);
        return data == null ? null : UHFTagDataParser.parseEpcTidUserData(data);
    }

    /** Records holding only the EPC (older main boards). */
    @Override
    public ArrayList<UHFTAGInfo> parseReadTagData_EPC(byte[] inData) {
        byte[] data = unpackFrame(CMD_READ_INDEXED + 1, inData);
        return data == null ? null : UHFTagDataParser.parseEpcOnlyData(data);
    }
}
