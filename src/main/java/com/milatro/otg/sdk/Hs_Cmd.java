package com.milatro.otg.sdk;

/**
 * Command frames of the SAM ID-card module: AA AA AA 96 69, length 00 03, command, parameter, and
 * the XOR of the length, command and parameter bytes.
 */
public class Hs_Cmd {
    /** Read the SAM module's id. */
    public static final byte[] cmd_SAM = frame(0x12, 0xFF);
    /** Find a card. */
    public static final byte[] cmd_find = frame(0x20, 0x01);
    /** Read text, photo and fingerprint. */
    public static final byte[] cmd_read_ftp = frame(0x30, 0x10);
    /** Read the card's UID. */
    public static final byte[] cmd_UID = frame(0x20, 0x05);

    private static byte[] frame(int cmd, int param) {
        return new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, 0x00, 0x03,
                (byte) cmd, (byte) param, (byte) (0x03 ^ cmd ^ param)};
    }
}
