/*
 * Builds and parses reader command frames in Java, leaving framing to the inherited packFrame and
 * unpackFrame. Each operation is a pair: a builder packs a command code and payload bytes, and a
 * parser unpacks the reply by its expected code and checks its leading byte. Many operations share
 * command 161 for requests and 162 for replies, with the first payload byte selecting the
 * operation. Get replies under 162 are accepted only when they echo that byte, and set replies
 * only when their first byte is 1. Callers send the built frame, then hand the reply bytes to the
 * matching parser.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.interfaces.IUHFProtocolParseUrx;
import com.rscja.utility.LogUtility;

public class UhfJavaParser extends FastIdRfLinkHelper implements IUHFProtocolParseUrx {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static UhfJavaParser instance;
    private String log = "DeviceAPI_Parse_Java";
    private final boolean debug = LogUtility.isDebug();

    protected UhfJavaParser() {
    }

    public static synchronized UhfJavaParser getInstance() {
        if (instance == null) {
            synchronized (UhfJavaParser.class) {
                if (instance == null) {
                    instance = new UhfJavaParser();
                }
            }
        }
        return instance;
    }

    @Override
    public byte[] getBeepSendData(boolean isOpen) {
        // Payload is sub-command 7 followed by 1 to enable or 0 to disable.
        return packFrame(161, new byte[]{7, (byte) (isOpen ? 1 : 0)});
    }

    @Override
    public boolean parseBeepData(byte[] receiveData) {
        // Success only when the 162 reply is non-empty and starts with 1; a null from unpackFrame
        // gives false.
        byte[] parseData = unpackFrame(162, receiveData);
        if (parseData != null && parseData.length > 0 && parseData[0] == 1) {
            return true;
        }
        return false;
    }

    @Override
    public byte[] getReaderBeepStatusSendData() {
        return packFrame(161, new byte[]{8});
    }

    @Override
    public int parseGetReaderBeepStatusData(byte[] receiveData) {
        byte[] parseData = unpackFrame(162, receiveData);
        // Needs at least two bytes with the echoed sub-command 8. The status byte is returned
        // unsigned in 0..255, and -1 marks any rejected reply.
        if (parseData == null || parseData.length <= 1 || parseData[0] != 8) {
            return -1;
        }
        return parseData[1] & 255;
    }

    @Override
    public byte[] getAntSendData() {
        // The antenna query sends command 42 with an empty payload, and its reply is read as 43.
        return packFrame(42, new byte[0]);
    }

    @Override
    public byte[] parseGetAntData(byte[] receiveData) {
        byte[] parseData = unpackFrame(43, receiveData);
        // Replies shorter than two bytes yield null; otherwise the whole unpacked payload is
        // returned unchanged for the caller to interpret.
        if (parseData == null || parseData.length <= 1) {
            return null;
        }
        return parseData;
    }

    @Override
    public byte[] setAntSendData(char ant, byte[] workPara) {
        // Only the first two bytes of workPara are sent, so it must hold at least two or
        // ArrayIndexOutOfBoundsException is thrown. The char ant is narrowed to its low eight
        // bits.
        byte[] data = {(byte) ant, workPara[0], workPara[1]};
        return packFrame(40, data);
    }

    @Override
    public boolean parseSetAntData(byte[] receiveData) {
        byte[] parseData = unpackFrame(41, receiveData);
        // Acknowledged under command 41 with a first byte of 1.
        if (parseData == null || parseData.length <= 0 || parseData[0] != 1) {
            return false;
        }
        return true;
    }

    @Override
    public byte[] getSetSoftResetSendData() {
        // Soft reset uses command 116 with no payload and is acknowledged by 117, whose first byte
        // must be 1.
        return packFrame(116, new byte[0]);
    }

    @Override
    public boolean parseSetSoftResetData(byte[] receiveData) {
        byte[] parseData = unpackFrame(117, receiveData);
        if (parseData == null || parseData.length <= 0 || parseData[0] != 1) {
            return false;
        }
        return true;
    }

    @Override
    public byte[] getReaderIpSendData() {
        return packFrame(161, new byte[]{2});
    }

    @Override
    public UhfIpConfig parseGetReaderIpData(byte[] receiveData) {
        UhfIpConfig uhfIpEntity;
        byte[] parseData = unpackFrame(162, receiveData);
        // The reply must carry at least seven bytes: the echoed sub-command 2, four address octets
        // and a big-endian port.
        if (parseData == null || parseData.length < 7 || parseData[0] != 2) {
            return null;
        }
        int h1 = parseData[1] & 255;
        int h2 = parseData[2] & 255;
        int h3 = parseData[3] & 255;
        int h4 = parseData[4] & 255;
        // The port is high byte then low byte, so 0x1F,0x90 gives 8080. Masking with 255 keeps an
        // octet like 0xC0 as 192 instead of -64.
        int port = ((parseData[5] & 255) << 8) | (parseData[6] & 255);
        uhfIpEntity = new UhfIpConfig(h1 + "." + h2 + "." + h3 + "." + h4, port);
        return uhfIpEntity;
    }

    @Override
    public UhfIpConfig parseGetReaderDestIpData(byte[] receiveData) {
        UhfIpConfig uhfIpEntity;
        byte[] parseData = unpackFrame(162, receiveData);
        // Same layout as the reader address reply, but the echoed sub-command must be 4.
        if (parseData == null || parseData.length < 7 || parseData[0] != 4) {
            return null;
        }
        int h1 = parseData[1] & 255;
        int h2 = parseData[2] & 255;
        int h3 = parseData[3] & 255;
        int h4 = parseData[4] & 255;
        int port = ((parseData[5] & 255) << 8) | (parseData[6] & 255);
        uhfIpEntity = new UhfIpConfig(h1 + "." + h2 + "." + h3 + "." + h4, port);
        return uhfIpEntity;
    }

    @Override
    public byte[] setReaderIpSendData(UhfIpConfig entity) {
        // A null address yields null instead of a frame. The string needs at least four
        // dot-separated decimal parts: fewer throw ArrayIndexOutOfBoundsException, and non-numbers
        // throw NumberFormatException. Each part keeps only its low eight bits.
        if (entity.getIp() == null) {
            return null;
        }
        String[] ip = entity.getIp().split("\\.");
        byte[] data = {1, (byte) Integer.parseInt(ip[0]), (byte) Integer.parseInt(ip[1]), (byte) Integer.parseInt(ip[2]), (byte) Integer.parseInt(ip[3]), (byte) ((entity.getPort() >> 8) & 255), (byte) (entity.getPort() & 255)};
        return packFrame(161, data);
    }

    @Override
    public boolean parseSetReaderIpData(byte[] receiveData) {
        byte[] parseData = unpackFrame(162, receiveData);
        // The set acknowledgements for address, IO, trigger, work mode and destination address all
        // accept any 162 reply starting with 1, so the reply itself does not identify which
        // setting was acknowledged.
        if (parseData == null || parseData.length <= 0 || parseData[0] != 1) {
            return false;
        }
        return true;
    }

    @Override
    public byte[] getWorkModeSendData() {
        return packFrame(161, new byte[]{6});
    }

    @Override
    public int parseGetWorkModeReceiveData(byte[] receiveData) {
        byte[] parseData = unpackFrame(162, receiveData);
        // The work mode reply must echo sub-command 6. The mode byte is returned unsigned, or -1
        // when the reply is rejected.
        if (parseData == null || parseData.length < 2 || parseData[0] != 6) {
            return -1;
        }
        return parseData[1] & 255;
    }

    @Override
    public byte[] parseGetIOControlReceiveData(byte[] receiveData) {
        byte[] parseData = unpackFrame(162, receiveData);
        // The IO state reply must echo sub-command 10 and carry two more bytes, which are returned
        // as a new two-byte array in reply order.
        if (parseData == null || parseData.length < 3 || parseData[0] != 10) {
            return null;
        }
        return new byte[]{parseData[1], parseData[2]};
    }

    @Override
    public byte[] getAntWorkTimeSendData(byte antID) {
        // The request carries the antenna id and a zero byte under command 76; the reply comes
        // back as 77.
        return packFrame(76, new byte[]{antID, 0});
    }

    @Override
    public int parseGetAntWorkTimeReceiveData(byte[] receiveData) {
        byte[] parseData = unpackFrame(77, receiveData);
        // The reply is status, antenna id, time high, time low, and status must be 1. For example,
        // 1,1,0x01,0x2C gives 300; short or failed replies give -1.
        if (parseData != null && parseData.length >= 4) {
            if (parseData[0] != 1) {
                return -1;
            }
            byte antId = parseData[1];
            return ((parseData[2] & 255) << 8) | (parseData[3] & 255);
        }
        return -1;
    }

    @Override
    public byte[] getIOControlSendData() {
        // The IO query is sub-command 10 with no arguments.
        return packFrame(161, new byte[]{10});
    }

    @Override
    public boolean parseSetIOControlReceiveData(byte[] receiveData) {
        byte[] parseData = unpackFrame(162, receiveData);
        if (parseData == null || parseData.length <= 0 || parseData[0] != 1) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parseSetTriggerWorkModeParaReceiveData(byte[] receiveData) {
        byte[] parseData = unpackFrame(162, receiveData);
        if (parseData == null || parseData.length <= 0 || parseData[0] != 1) {
            return false;
        }
        return true;
    }

    @Override
    public byte[] getTriggerWorkModeParaSendData() {
        // Trigger parameters are queried with sub-command 12.
        return packFrame(161, new byte[]{12});
    }

    @Override
    public int[] parseGetTriggerWorkModeParaReceiveData(byte[] receiveData) {
        byte[] parseData = unpackFrame(162, receiveData);
        // Needs seven bytes echoing 12, in the order switch, space time, inventory work time,
        // delay stop time. The two middle values are rebuilt as big-endian 16-bit numbers, so
        // 0x01,0xF4 gives 500.
        if (parseData == null || parseData.length < 7 || parseData[0] != 12) {
            return null;
        }
        return new int[]{parseData[1], (parseData[2] & 255) << 8 | parseData[3] & 255, (parseData[4] & 255) << 8 | parseData[5] & 255, parseData[6]};
    }

    @Override
    public boolean parseSetWorkModeReceiveData(byte[] receiveData) {
        byte[] parseData = unpackFrame(162, receiveData);
        if (parseData == null || parseData.length <= 0 || parseData[0] != 1) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parseSetReaderDestIpData(byte[] receiveData) {
        byte[] parseData = unpackFrame(162, receiveData);
        if (parseData == null || parseData.length <= 0 || parseData[0] != 1) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parseSetAntWorkTimeReceiveData(byte[] receiveData) {
        // The antenna work time set is acknowledged under command 75, not 162.
        byte[] parseData = unpackFrame(75, receiveData);
        if (parseData == null || parseData.length <= 0 || parseData[0] != 1) {
            return false;
        }
        return true;
    }

    @Override
    public byte[] getReaderDestIpSendData() {
        // The destination address query is sub-command 4; parseGetReaderDestIpData reads its
        // reply.
        return packFrame(161, new byte[]{4});
    }

    @Override
    public byte[] setTriggerWorkModeParaSendData(int isSwitch, int spaceTime, int inventoryWorkTime, int delayStopTime) {
        // Eight bytes: sub-command 11, the switch byte, spaceTime and inventoryWorkTime as
        // big-endian 16-bit values, then delayStopTime. data[7] is never written and goes out as
        // 0. Values wider than their field keep only their low bits, so spaceTime 70000 sends
        // 0x11,0x70.
        byte[] data = new byte[8];
        data[0] = 11;
        data[1] = (byte) isSwitch;
        data[2] = (byte) ((spaceTime >> 8) & 255);
        data[3] = (byte) (spaceTime & 255);
        data[4] = (byte) ((inventoryWorkTime >> 8) & 255);
        data[5] = (byte) (inventoryWorkTime & 255);
        data[6] = (byte) delayStopTime;
        return packFrame(161, data);
    }

    @Override
    public byte[] setWorkModeSendData(int workMode) {
        // Sub-command 5 plus the mode narrowed to one byte.
        byte[] data = new byte[2];
        data[0] = 5;
        data[1] = (byte) workMode;
        return packFrame(161, data);
    }

    @Override
    public byte[] setAntWorkTimeSendData(byte anyantID, int Times) {
        // Times is sent as two big-endian bytes under command 74, so 1000 gives 0x03,0xE8; bits
        // above the low sixteen are dropped.
        return packFrame(74, new byte[]{anyantID, (byte) (Times >> 8), (byte) Times});
    }

    @Override
    public byte[] setIOControlSendData(byte OUT1, byte OUT2, byte waitTime) {
        // Sub-command 9 followed by both output values and the wait time, each passed through
        // unchanged.
        byte[] data = new byte[4];
        data[0] = 9;
        data[1] = OUT1;
        data[2] = OUT2;
        data[3] = waitTime;
        return packFrame(161, data);
    }

    @Override
    public byte[] setReaderDestIpSendData(UhfIpConfig entity) {
        // Mirrors setReaderIpSendData with sub-command 3 in place of 1, including the null result
        // and the same parsing exceptions.
        if (entity.getIp() == null) {
            return null;
        }
        String[] ip = entity.getIp().split("\\.");
        byte[] data = {3, (byte) Integer.parseInt(ip[0]), (byte) Integer.parseInt(ip[1]), (byte) Integer.parseInt(ip[2]), (byte) Integer.parseInt(ip[3]), (byte) ((entity.getPort() >> 8) & 255), (byte) (entity.getPort() & 255)};
        return packFrame(161, data);
    }
}
