/*
 * Holds shared constants for a reader service protocol, plus stateless static helpers that convert
 * between byte arrays and text. The constants are action names, each paired with a reply name, key
 * names for the values carried with them, and numeric codes for memory banks, lock types, data
 * encodings, sessions, regions and parameter keys. Each string and byte converter returns null
 * when given null. bytesToInt reads a little-endian 32-bit value from a byte array.
 */
package com.talrovik.rfidservice.sdk;

import java.io.UnsupportedEncodingException;

public class DataUtils {

    /**
     * Each ACTION_ name below is followed by the REPLY_ name that answers it, with its KEY_ names
     * close by; the inventory stop action pairs with the inventory end reply, and REPLY_ERROR has
     * no matching action.
     */
    public static final String ACTION_START_SERVICE = "com.talrovik.rfid.action.startservice";
    public static final String REPLY_SERVICE_START = "com.talrovik.rfid.reply.servicestart";
    public static final String ACTION_REFRESH_MODULE = "com.talrovik.rfid.action.refreshmodule";
    public static final String REPLY_REFRESH_MODULE = "com.talrovik.rfid.reply.refreshmodule";

    public static final String KEY_IS_SUCCESS = "isSuccess";
    public static final String ACTION_SET_BEEP = "com.talrovik.rfid.action.setbeep";
    public static final String REPLY_SET_BEEP = "com.talrovik.rfid.reply.setbeep";
    public static final String KEY_ON_OFF = "on_off";

    public static final String ACTION_CONNECT = "com.talrovik.rfid.action.connect";
    public static final String REPLY_CONNECT = "com.talrovik.rfid.reply.connect";
    public static final String ACTION_DISCONNECT = "com.talrovik.rfid.action.disconnect";
    public static final String REPLY_DISCONNECT = "com.talrovik.rfid.reply.disconnect";
    public static final String ACTION_GET_INFO = "com.talrovik.rfid.action.info";
    public static final String REPLY_GET_INFO = "com.talrovik.rfid.reply.info";
    public static final String KEY_GET_INFO = "info";

    public static final String ACTION_GET_RSSI_RANGE = "com.talrovik.rfid.action.getrssirange";
    public static final String REPLY_GET_RSSI_RANGE = "com.talrovik.rfid.reply.getrssirange";
    public static final String KEY_RSSI_MAX = "rssiMax";
    public static final String KEY_RSSI_MIN = "rssiMin";

    public static final String ACTION_SET_RSSI_RANGE = "com.talrovik.rfid.action.setrssirange";
    public static final String REPLY_SET_RSSI_RANGE = "com.talrovik.rfid.reply.setrssirange";

    public static final String ACTION_INVENTORY_TAG = "com.talrovik.rfid.action.inventorytag";
    public static final String REPLY_INVENTORY_TAG = "com.talrovik.rfid.reply.inventorytag";
    public static final String ACTION_INVENTORY_TAG_STOP = "com.talrovik.rfid.action.inventorytagstop";
    public static final String REPLY_INVENTORY_TAG_END = "com.talrovik.rfid.reply.inventorytagend";
    public static final String KEY_RSSI = "rssi";
    public static final String KEY_FREQ = "freq";
    public static final String KEY_EPC_TID = "epcTid";

    public static final String ACTION_READ_TAG = "com.talrovik.rfid.action.readtag";
    public static final String REPLY_READ_TAG = "com.talrovik.rfid.reply.readtag";
    public static final String KEY_MEM_BANK = "memBank";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_COUNT = "count";
    public static final String KEY_TAG_DATA = "tagData";
    public static final String KEY_TAG_EPC = "tagEPC";

    public static final String ACTION_WRITE_TAG = "com.talrovik.rfid.action.writetag";
    public static final String REPLY_WRITE_TAG = "com.talrovik.rfid.reply.writetag";

    public static final String ACTION_LOCK_TAG = "com.talrovik.rfid.action.locktag";
    public static final String REPLY_LOCK_TAG = "com.talrovik.rfid.reply.locktag";
    public static final String KEY_LOCK_TYPE = "lockType";

    public static final String ACTION_GET_PARAMETERS = "com.talrovik.rfid.action.getparameters";
    public static final String REPLY_GET_PARAMETERS = "com.talrovik.rfid.reply.getparameters";
    public static final String KEY_PARA_KEY = "paraKey";

    public static final String ACTION_SET_PARAMETERS = "com.talrovik.rfid.action.setparameters";
    public static final String REPLY_SET_PARAMETERS = "com.talrovik.rfid.reply.setparameters";
    public static final String KEY_PARA_VALUE = "paraValue";

    public static final String ACTION_GET_POWER_RANGE = "com.talrovik.rfid.action.getpowerrange";
    public static final String REPLY_GET_POWER_RANGE = "com.talrovik.rfid.reply.getpowerrange";
    public static final String KEY_POWER_MAX = "powerMax";
    public static final String KEY_POWER_MIN = "powerMin";

    public static final String REPLY_ERROR = "com.talrovik.rfid.reply.error";

    //bank
    public static final int BANK_RESERVED = 0;
    public static final int BANK_EPC = 1;
    public static final int BANK_TID = 2;
    public static final int BANK_USER = 3;

    //memBank
    public static final int MEMBANK_USER = 0;
    /**
     * Numbered apart from the bank codes above: EPC is 2 here but 1 there, and TID is 1 here but 2
     * there. This set also adds two password areas and has no reserved entry, so a value from one
     * set can't be used where the other is expected.
     */
    public static final int MEMBANK_TID = 1;
    public static final int MEMBANK_EPC = 2;
    public static final int MEMBANK_ACCESS_PWD = 3;
    public static final int MEMBANK_KILL_PWD = 4;

    //lock type
    public static final int LOCK_TYPE_LOCK = 0;
    public static final int LOCK_TYPE_UNLOCK = 1;
    public static final int LOCK_TYPE_PERMANENT_LOCK = 2;
    public static final int LOCK_TYPE_PERMANENT_UNLOCK = 3;
    /**
     * Lies outside the 0 to 3 range used by the lock types, so it can't be mistaken for one of
     * them.
     */
    public static final int LOCK_ERR = -1;

    //write /read data type
    public static final int DATA_TYPE_HEX = 0;
    /**
     * Each data type matches one pair of converters below: hex uses byteToHexStr and hexStrToByte,
     * and the others use the ASCII, GBK and UTF-8 pairs.
     */
    public static final int DATA_TYPE_ASCII = 1;
    public static final int DATA_TYPE_GBK = 2;
    public static final int DATA_TYPE_UTF8 = 3;

    //Parameters
    //session
    public static final int SESSION0 = 0;
    public static final int SESSION1 = 1;
    public static final int SESSION2 = 2;
    public static final int SESSION3 = 3;

    //region
    public static final int REG_CHINA = 0;//920.5MHz-924.5MHz
    public static final int REG_NORTH_AMERICAN = 1;//902MHz-928MHz
    public static final int REG_JAPAN = 2;// 916.7MHz-920.9MHz
    public static final int REG_KOREA = 3;//917MHz-920.8MHz
    public static final int REG_EUROPE = 4;//865.6MHz-867.6MHz
    public static final int REG_INDIA = 5;//865MHz-867MHz
    /**
     * Has no frequency range comment and no FREQ_POINT string of its own.
     */
    public static final int REG_FULL_BAND = 6;

    //parameter keys
    public static final int PARA_SESSION = 2;
    /**
     * The keys are not declared in numeric order: power is 0, region 1, session 2, Q value 3, TID
     * enable 4 and temperature 5, with PARA_READ_ERR at -1 outside that range.
     */
    public static final int PARA_REGION = 1;
    public static final int PARA_QVALUE = 3;
    public static final int PARA_ENABLE_TID = 4;
    public static final int PARA_POWER = 0;
    public static final int PARA_TEMPERATURE = 5;
    public static final int PARA_READ_ERR = -1;

    /**
     * Text forms of each region's range in MHz, matching the comments on the REG_ codes; Japan and
     * Korea list a second, wider range after &&.
     */
    public static final String FREQ_POINT_CHINA = "920.5 - 924.5";
    public static final String FREQ_POINT_NORTH_AMERICA = "902 - 928 ";
    public static final String FREQ_POINT_JAPAN = "916.7 - 920.9 && 916.7 - 923.5 ";
    public static final String FREQ_POINT_KOREA = "917 - 920.8  && 917 - 923.5 ";
    public static final String FREQ_POINT_EUROPE = "865.6 - 867.6 ";
    public static final String FREQ_POINT_INDIA = "865 - 867";
    public static final String FREQ_POINT_NULL = "NULL";

    public static final String KEY_BANK = "bank";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_TID = "tid";
    public static final String KEY_UID = "uid";
    public static final String KEY_PC = "pc";
    public static final String KEY_EPC = "epc";
    public static final String KEY_BLOCK_COUNT = "blockCount";

    /**
     * Renders each byte as two lowercase hex digits, masking with 0xFF so negative bytes don't
     * sign-extend: {0x0A, (byte)0xF3} gives "0af3". An empty array gives an empty string.
     */
    public static String byteToHexStr(byte[] b) {
        String ret = null;
        if (b == null) {
            return ret;
        } else {
            ret = "";
        }
        StringBuilder sb = new StringBuilder(ret);
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            tmp = (Integer.toHexString(b[n] & 0XFF));
            // Integer.toHexString gives one digit for values below 16, so a 0 is prepended to keep
            // two characters per byte; without it 0x0A would become "a" and the output couldn't be
            // split back into bytes.
            sb.append((tmp.length() == 1) ? ("0" + tmp) : tmp);
        }
        ret = sb.toString();
        return ret.trim();
    }

    /**
     * Reads the string two characters at a time, so "0af3" gives {0x0A, (byte)0xF3}. len is
     * rounded down, so a trailing odd character is ignored, and a pair that isn't hex makes
     * Integer.decode throw NumberFormatException.
     */
    public static byte[] hexStrToByte(String hex) {
        byte[] ret;
        if (hex == null) {
            return null;
        }

        int len = hex.length() / 2;
        ret = new byte[len];
        for (int i = 0; i < len; i++) {
            // each pair of hex characters forms one byte
            int value = Integer.decode("0x" + hex.substring(i * 2, i * 2 + 2));
            // decode yields 0 to 255 here; the cast keeps the low eight bits, so 0xF3 is stored as
            // the byte -13.
            ret[i] = (byte) value;
        }
        return ret;
    }

    public static byte[] utfStrToByte(final String utfStr) {
        byte[] ret = null;
        if (utfStr == null) {
            return ret;
        } else {
            // Pre-set so that a failed charset lookup returns an empty array rather than null.
            ret = new byte[0];
        }
        try {
            ret = utfStr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Malformed UTF-8 sequences don't throw; the String constructor replaces them with the
     * replacement character.
     */
    public static String byteToUTFStr(final byte[] utfBytes) {
        String ret = null;
        if (utfBytes == null) {
            return ret;
        } else {
            ret = "";
        }
        try {
            ret = new String(utfBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Characters outside US-ASCII come out as '?', since getBytes substitutes unmappable
     * characters.
     */
    public static byte[] asciiStrToByte(final String asciiStr) {
        byte[] ret = null;
        if (asciiStr == null) {
            return ret;
        } else {
            ret = new byte[0];
        }
        try {
            ret = asciiStr.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Bytes with the high bit set are outside US-ASCII and decode to the replacement character.
     */
    public static String byteToASCIIStr(final byte[] asciiBytes) {
        String ret = null;
        if (asciiBytes == null) {
            return ret;
        } else {
            ret = "";
        }
        try {
            ret = new String(asciiBytes, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike UTF-8 and US-ASCII, GBK is not a charset every Java platform must support, so this
     * catch can actually run, leaving the empty array as the result.
     */
    public static byte[] gbkStrToByte(final String gbkStr) {
        byte[] ret = null;
        if (gbkStr == null) {
            return ret;
        } else {
            ret = new byte[0];
        }
        try {
            ret = gbkStr.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * On a platform without GBK the result is the empty string set before the try, which a caller
     * can't tell apart from decoding an empty array.
     */
    public static String byteToGBKStr(final byte[] gbkBytes) {
        String ret = null;
        if (gbkBytes == null) {
            return ret;
        } else {
            ret = "";
        }
        try {
            ret = new String(gbkBytes, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Assembles four bytes from offset in little-endian order, lowest byte first: {0x01, 0x02,
     * 0x00, 0x00} at offset 0 gives 0x0201, which is 513. Each shifted byte is masked because a
     * byte is sign-extended when promoted to int; without the masks a negative byte would fill the
     * higher bits with ones. The array needs at least offset + 4 bytes, or indexing throws
     * ArrayIndexOutOfBoundsException. A last byte of 0x80 or more makes the result negative.
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        int addr = (bytes[offset] & 0xff) | ((bytes[offset + 1] << 8) & 0xff00)
                | ((bytes[offset + 2] << 16) & 0xff0000) | ((bytes[offset + 3] << 24) & 0xff000000);
        return addr;
    }

}
