/*
 * Decodes incoming command APDUs into frames and encodes response frames back to bytes. parse
 * reads the four header bytes, then an Lc byte and body for auth and write or an Le byte for read,
 * and records the first problem in result instead of throwing. On the reply side build copies the
 * payload into a new frame and passes it to encode, which joins an optional card-status and length
 * prefix, the data and a two-byte status word. The public fields serve both directions: parse
 * fills only the command ones and build only the response ones.
 */
package com.landicorp.apdu;

public class ApduFrame {
    public byte cla;
    public byte ins;
    public byte p1;
    public byte p2;
    /**
     * Raw Le and Lc as received; parse zeroes both first, so a frame without them reads 0.
     */
    public byte le;
    public byte lc;
    /**
     * Set only for auth and write frames whose Lc matches the frame length; otherwise it stays
     * null.
     */
    public byte[] receivedData;
    public String instructionName;
    public ResultCode result;

    /**
     * Response side: expectedLength feeds the AUTH_ERROR and LE_ERROR status words, and cardStatus
     * NONE drops the three-byte prefix.
     */
    public int expectedLength;
    public CardStatus cardStatus;
    public byte[] data;

    /**
     * Any INS other than 0x20, 0xB0 and 0xD0 yields null, which parse turns into INS_ERROR.
     */
    private static String instructionName(byte ins) {
        String ret = null;
        switch (ins) {
            case 0x20:
                ret = "auth";
                break;
            case -80:
                ret = "read";
                break;
            case -48:
                ret = "write";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Widens a signed byte to 0..255, e.g. (byte) 0xFF has bit 7 set and low bits 127, giving 128
     * + 127 = 255.
     */
    public static int toUnsigned(byte data) {
        int negativePart = data & 0x80;
        if (negativePart == 0x80) {
            int positivePart = data & 0x7f;
            return 128 + positivePart;
        }
        return data;
    }

    public static ApduFrame parse(byte[] data) {
        ApduFrame ret = new ApduFrame();
        ret.le = (byte) 0;
        ret.lc = (byte) 0;
        ret.result = ResultCode.SUCCESS;
        // Returns early without setting instructionName.
        if (data == null || data.length < 4) {
            ret.result = ResultCode.INS_ERROR;
            return ret;
        }
        int op = 0;
        ret.cla = data[op];
        op++;
        ret.ins = data[op];
        op++;
        ret.p1 = data[op];
        op++;
        ret.p2 = data[op];
        op++;
        switch (ret.ins) {
            case 32:
            case -48:
                if (data.length <= op) {
                    ret.result = ResultCode.LC_ERROR;
                    break;
                }
                ret.lc = data[op];
                op++;
                // A zero Lc is flagged but parsing goes on, so a five-byte frame with Lc 0 passes
                // the length check, gets an empty receivedData and keeps LC_ERROR.
                if (ret.lc == (byte) 0) {
                    ret.result = ResultCode.LC_ERROR;
                }
                int realDataLength = toUnsigned(ret.lc);
                // The frame must be exactly header, Lc and body, e.g. Lc 0x03 needs 8 bytes; any
                // other length stops here with receivedData null.
                if (realDataLength + 5 != data.length) {
                    ret.result = ResultCode.LC_ERROR;
                    break;
                }
                ret.receivedData = new byte[realDataLength];
                System.arraycopy(data, op, ret.receivedData, 0, realDataLength);
                op += realDataLength;
                break;
            // Bytes after Le are not checked.
            case -80:
                if (data.length <= op) {
                    ret.result = ResultCode.LE_ERROR;
                    break;
                }
                ret.le = data[op];
                op++;
                if (ret.le == (byte) 0) {
                    ret.result = ResultCode.LE_ERROR;
                }
                break;
            default:
                break;
        }
        // Runs after the switch, so an unknown INS overrides any earlier result, while a known INS
        // keeps an Lc or Le error set above.
        ret.instructionName = instructionName(ret.ins);
        if (ret.instructionName == null) {
            ret.result = ResultCode.INS_ERROR;
        }
        return ret;
    }

    public static byte[] build(ResultCode code, byte[] resData, int le, CardStatus cardStatus) {
        ApduFrame frame = new ApduFrame();
        frame.result = code;
        frame.expectedLength = le;
        frame.cardStatus = cardStatus;
        if (resData == null) {
            frame.data = null;
        } else {
            frame.data = new byte[resData.length];
            System.arraycopy(resData, 0, frame.data, 0, resData.length);
        }
        return encode(frame);
    }

    public static byte[] encode(ApduFrame frame) {
        byte[] statusBytes;
        byte[] ret = null;
        // Result NONE drops the status word. A null result or null cardStatus throws
        // NullPointerException in the enum switches below.
        if (frame.result == ResultCode.NONE) {
            statusBytes = null;
        } else {
            statusBytes = statusBytes(frame.result, frame.expectedLength);
        }
        int index;
        byte[] tmp;
        // Without a card status the reply is data then status word, only the status word, or null
        // when there is neither.
        if (frame.cardStatus == CardStatus.NONE) {
            if (frame.data == null) {
                if (statusBytes != null) {
                    ret = new byte[]{statusBytes[0], statusBytes[1]};
                }
            } else {
                int len = frame.data.length;
                ret = new byte[(statusBytes == null ? len : len + 2)];
                index = 0;
                System.arraycopy(frame.data, 0, ret, 0, len);
                index = 0 + len;
                if (statusBytes != null) {
                    ret[index] = statusBytes[0];
                    ret[index + 1] = statusBytes[1];
                }
            }
        } else if (frame.data == null) {
            // With a card status but no data the length field is 0, or 2 when the status word
            // follows.
            if (statusBytes == null) {
                ret = new byte[3];
                ret[0] = cardStatusToByte(frame.cardStatus);
                index = 0;
                index = 0 + 1;
                ret[index] = (byte) 0;
                ret[index + 1] = (byte) 0;
            } else {
                ret = new byte[]{cardStatusToByte(frame.cardStatus), (byte) 0, (byte) 2, statusBytes[0], statusBytes[1]};
            }
        } else {
            // Status byte, two length bytes, data, status word; e.g. 10 data bytes plus a status
            // word give a 15-byte array.
            index = 0;
            int dlen = frame.data.length;
            int swLen = statusBytes == null ? 0 : 2;
            ret = new byte[(dlen + 3 + swLen)];
            index++;
            ret[0] = cardStatusToByte(frame.cardStatus);
            // two-byte length field: data length plus the status word if any, as decimal digits in hex form
            tmp = HexUtil.toBytes(String.format("%04d", new Object[]{Integer.valueOf(dlen + swLen)}));
            System.arraycopy(tmp, 0, ret, 1, 2);
            index = (byte) (index + 2);
            System.arraycopy(frame.data, 0, ret, index, dlen);
            index += dlen;
            if (statusBytes != null) {
                ret[index] = statusBytes[0];
                ret[index + 1] = statusBytes[1];
            }
        }
        return ret;
    }

    private static byte[] statusBytes(ResultCode resultCode, int le) {
        byte[] ret = new byte[2];
        // SUCCESS gives 0x9000, PIN_LOCK 0x6983, INS_ERROR 0x6D00, PARA_ERROR 0x6A86, LC_ERROR
        // 0x6700, LE_ERROR 0x6C followed by the low byte of le, and any unlisted result 0x0000.
        switch (resultCode) {
            case SUCCESS:
                ret[0] = (byte) -112;
                ret[1] = (byte) 0;
                break;
            case AUTH_ERROR:
                // remaining attempts are encoded as a single hex digit
                if (le > 15) {
                    le = 15;
                }
                // Values 10 to 15 become letters via char code le - 10 + 65, e.g. le 12 gives
                // "63CC", while le 3 gives "63C3".
                ret = HexUtil.toBytes(le < 10 ? String.format("63C%d", new Object[]{Integer.valueOf(le)}) : String.format("63C%c", new Object[]{Integer.valueOf(le - 10 + 65)}));
                break;
            case PIN_LOCK:
                ret[0] = (byte) 105;
                ret[1] = (byte) -125;
                break;
            case INS_ERROR:
                ret[0] = (byte) 109;
                ret[1] = (byte) 0;
                break;
            case PARA_ERROR:
                ret[0] = (byte) 106;
                ret[1] = (byte) -122;
                break;
            case LE_ERROR:
                ret[0] = (byte) 108;
                ret[1] = (byte) le;
                break;
            case LC_ERROR:
                ret[0] = (byte) 103;
                ret[1] = (byte) 0;
                break;
            default:
                ret[0] = (byte) 0;
                ret[1] = (byte) 0;
                break;
        }
        return ret;
    }

    public static byte cardStatusToByte(CardStatus cardStatus) {
        // Any state not listed, NONE included, keeps the default 5.
        int i = 5;
        switch (cardStatus) {
            case SUCCESS:
                i = 0;
                break;
            case WRONG_CARD:
                i = 1;
                break;
            case POWER_OFF:
                i = 2;
                break;
            case CARD_OFF:
                i = 3;
                break;
            case PARA_ERROR:
                i = 4;
                break;
            case CARD_TYPE_ERROR:
                i = 6;
                break;
        }
        return (byte) i;
    }
}
