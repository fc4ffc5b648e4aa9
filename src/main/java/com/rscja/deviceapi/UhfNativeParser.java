/*
 * Builds and parses reader command frames through native routines reached via getDeviceAPI,
 * trimming results with the inherited extractPayload or the local unwrapPayload. The native
 * results that unwrapPayload and parseGetReaderIpData read start with a status byte, where 0 means
 * success, then a length byte and that many data bytes. parseTagInfo runs a received buffer
 * through the native tag parser and hands the unwrapped bytes to UHFTagDataParser. Beep, antenna,
 * soft reset and reader address go through native calls. LED, work mode, trigger, destination
 * address, antenna work time and IO control answer with fixed values.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.interfaces.IUHFProtocolParseUrx;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;
import app.logging.MessageBuilder;

import java.util.Arrays;

public class UhfNativeParser extends UHFProtocolParser implements IUHFProtocolParseUrx {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static UhfNativeParser instance3 = null;
    private String prefix = "";
    private final boolean debug = LogUtility.isDebug();

    protected UhfNativeParser() {
    }

    public static synchronized UhfNativeParser getInstance() {
        if (instance3 == null) {
            synchronized (UhfNativeParser.class) {
                if (instance3 == null) {
                    instance3 = new UhfNativeParser();
                }
            }
        }
        return instance3;
    }

    public UHFTAGInfo parseTagInfo(byte[] receiveData) {
        if (receiveData == null || receiveData.length == 0) {
            return null;
        }
        if (this.debug) {
            System.out.println(MessageBuilder.newBuilder("").append(StringUtility.bytesHexString(receiveData)).toString());
        }
        // The native routine turns the raw buffer into a status, length and data block, or null.
        // Both cases continue to unwrapPayload, which maps null to null.
        byte[] receiveData2 = getDeviceAPI().UHFTCPTagsDataParseRecvData(receiveData, receiveData.length);
        if (receiveData2 != null) {
            if (this.debug) {
                System.out.println(MessageBuilder.newBuilder("").append(StringUtility.bytesHexString(receiveData2, receiveData2.length)).toString());
            }
        } else if (this.debug) {
            System.out.println("");
        }
        byte[] tag1 = unwrapPayload(receiveData2);
        // Blocks of six bytes or fewer are discarded before tag parsing.
        if (tag1 == null || tag1.length <= 6) {
            return null;
        }
        // The debug output below only prints; the parsed result, or null, is returned either way.
        UHFTAGInfo epcData = UHFTagDataParser.parseTagInfo(tag1, true);
        if (epcData != null) {
            if (this.debug) {
                System.out.println(MessageBuilder.newBuilder("").append(epcData.getEPC()).toString());
                System.out.println(MessageBuilder.newBuilder("").append(epcData.getRssi()).toString());
                System.out.println(MessageBuilder.newBuilder("").append(epcData.getTid()).toString());
                System.out.println(MessageBuilder.newBuilder("").append(epcData.getAnt()).toString());
            }
        } else if (this.debug) {
            System.out.println("");
        }
        return epcData;
    }

    @Override
    public byte[] getBeepSendData(boolean isOpen) {
        // Enable is passed to the native routine as char 1 and disable as 0.
        return extractPayload(getDeviceAPI().UHFSetReaderBeepSendData(isOpen ? (char) 1 : 0));
    }

    @Override
    public boolean parseBeepData(byte[] receiveData) {
        // A beep set succeeds only when the native parser returns 1, whereas the antenna, reset
        // and address parsers treat 0 as success.
        if (receiveData == null || getDeviceAPI().UHFSetReaderBeepRecvData(receiveData, receiveData.length) != 1) {
            return false;
        }
        return true;
    }

    public byte[] unwrapPayload(byte[] receiveData) {
        // Accepts only blocks whose first byte is 0. Byte 1 is an unsigned length, so [0, 3, a, b,
        // c] yields [a, b, c]. If that length runs past the array, Arrays.copyOfRange pads the
        // copy with zeros.
        if (receiveData == null || receiveData[0] != 0) {
            return null;
        }
        return Arrays.copyOfRange(receiveData, 2, (receiveData[1] & 0xFF) + 2);
    }

    @Override
    public byte[] getReaderBeepStatusSendData() {
        return extractPayload(getDeviceAPI().UHFGetReaderBeepSendData());
    }

    @Override
    public int parseGetReaderBeepStatusData(byte[] receiveData) {
        // Returns the native result as is, with no range check of its own.
        return getDeviceAPI().UHFGetReaderBeepRecvData(receiveData, receiveData.length);
    }

    @Override
    public byte[] openLedSendData() {
        // LED control builds no frame here: the LED builders return an empty array and their
        // parsers return false.
        return new byte[0];
    }

    @Override
    public boolean parseOpenLedData(byte[] receiveData) {
        return false;
    }

    @Override
    public byte[] closeLedSendData() {
        return new byte[0];
    }

    @Override
    public boolean parseCloseLedData(byte[] receiveData) {
        return false;
    }

    @Override
    public byte[] blinkOfLedSendData(int count, int openTime, int closeTime) {
        return new byte[0];
    }

    @Override
    public boolean parseBlinkOfLedData(byte[] receiveData) {
        return false;
    }

    @Override
    public byte[] getAntSendData() {
        byte[] bytes = getDeviceAPI().UHFGetANTSendData();
        return extractPayload(bytes);
    }

    @Override
    public byte[] parseGetAntData(byte[] receiveData) {
        if (receiveData == null || receiveData.length == 0) {
            // Null or empty replies throw IllegalArgumentException rather than returning null.
            throw new IllegalArgumentException();
        }
        byte[] rcvData = getDeviceAPI().UHFGetANTRecvData(receiveData, receiveData.length);
        // Only a native result starting with status 0 is trimmed and returned; any other status
        // gives null.
        if (rcvData[0] == 0) {
            return extractPayload(rcvData);
        }
        return null;
    }

    @Override
    public byte[] setAntSendData(char mode, byte[] workPara) {
        // The whole workPara array is passed to the native routine along with its length.
        return extractPayload(getDeviceAPI().UHFSetANTSendData(mode, workPara, workPara.length));
    }

    @Override
    public boolean parseSetAntData(byte[] receiveData) {
        if (receiveData == null || receiveData.length == 0) {
            throw new IllegalArgumentException();
        } else if (getDeviceAPI().UHFSetANTRecvData(receiveData, receiveData.length) == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public byte[] getSetSoftResetSendData() {
        return extractPayload(getDeviceAPI().UHFSetSoftResetSendData());
    }

    @Override
    public boolean parseSetSoftResetData(byte[] receiveData) {
        if (receiveData == null || receiveData.length == 0) {
            throw new IllegalArgumentException();
        } else if (getDeviceAPI().UHFSetSoftResetRecvData(receiveData, receiveData.length) == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public byte[] getReaderIpSendData() {
        return extractPayload(getDeviceAPI().UHFGetIpSendData());
    }

    @Override
    public UhfIpConfig parseGetReaderIpData(byte[] receiveData) {
        UhfIpConfig uhfIpEntity;
        if (receiveData == null || receiveData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rcvData = getDeviceAPI().UHFGetIpRecvData(receiveData, receiveData.length);
        // A null native result or a nonzero status gives null.
        if (rcvData == null || rcvData[0] != 0) {
            return null;
        }
        byte[] payload = Arrays.copyOfRange(rcvData, 2, (rcvData[1] & 255) + 2);
        for (int i = 0; i < payload.length; i++) {
        }
        int h1 = payload[0] & 255;
        int h2 = payload[1] & 255;
        int h3 = payload[2] & 255;
        int h4 = payload[3] & 255;
        int port = (payload[4] & 255) << 8;
        int port2 = (payload[5] & 255) | port;
        uhfIpEntity = new UhfIpConfig(h1 + "." + h2 + "." + h3 + "." + h4, port2);
        return uhfIpEntity;
    }

    @Override
    public boolean parseSetReaderIpData(byte[] receiveData) {
        if (receiveData == null || receiveData.length == 0) {
            throw new IllegalArgumentException();
        } else if (getDeviceAPI().UHFSetIpRecvData(receiveData, receiveData.length) == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public byte[] setReaderIpSendData(UhfIpConfig entity) {
        String[] ipStrs = entity.getIp().split("\\.");
        // Returns null instead of a frame when the address does not have exactly four parts or any
        // part fails StringUtility.isDecimal.
        if (ipStrs.length != 4) {
            return null;
        }
        if (!StringUtility.isDecimal(ipStrs[0]) || !StringUtility.isDecimal(ipStrs[1]) || !StringUtility.isDecimal(ipStrs[2]) || !StringUtility.isDecimal(ipStrs[3])) {
            return null;
        }
        // Each octet is narrowed to a byte, so 192 is stored as 0xC0. The port is split high byte
        // first.
        byte[] ipByte = {(byte) Integer.parseInt(ipStrs[0]), (byte) Integer.parseInt(ipStrs[1]), (byte) Integer.parseInt(ipStrs[2]), (byte) Integer.parseInt(ipStrs[3])};
        byte[] portByte = {(byte) ((entity.getPort() >> 8) & 255), (byte) (entity.getPort() & 255)};
        byte[] rcvData = getDeviceAPI().UHFSetIpSendData(ipByte, portByte);
        return extractPayload(rcvData);
    }

    /**
     * The work mode, trigger, destination address, antenna work time and IO control methods below
     * build no frames here. Builders return null, and parsers return 0, null or false without
     * reading the reply.
     */
    @Override
    public byte[] getWorkModeSendData() {
        return null;
    }

    @Override
    public int parseGetWorkModeReceiveData(byte[] receiveData) {
        return 0;
    }

    @Override
    public byte[] setWorkModeSendData(int workMode) {
        return null;
    }

    @Override
    public boolean parseSetWorkModeReceiveData(byte[] receiveData) {
        return false;
    }

    @Override
    public byte[] getTriggerWorkModeParaSendData() {
        return null;
    }

    @Override
    public int[] parseGetTriggerWorkModeParaReceiveData(byte[] receiveData) {
        return null;
    }

    @Override
    public byte[] setTriggerWorkModeParaSendData(int isSwitch, int spaceTime, int inventoryWorkTime, int delayStopTime) {
        return null;
    }

    @Override
    public boolean parseSetTriggerWorkModeParaReceiveData(byte[] receiveData) {
        return false;
    }

    @Override
    public byte[] getReaderDestIpSendData() {
        return null;
    }

    @Override
    public UhfIpConfig parseGetReaderDestIpData(byte[] receiveData) {
        return null;
    }

    @Override
    public byte[] setReaderDestIpSendData(UhfIpConfig entity) {
        return null;
    }

    @Override
    public boolean parseSetReaderDestIpData(byte[] receiveData) {
        return false;
    }

    @Override
    public byte[] getAntWorkTimeSendData(byte antID) {
        return null;
    }

    @Override
    public int parseGetAntWorkTimeReceiveData(byte[] receiveData) {
        return 0;
    }

    @Override
    public byte[] setAntWorkTimeSendData(byte antID, int workTime) {
        return null;
    }

    @Override
    public boolean parseSetAntWorkTimeReceiveData(byte[] receiveData) {
        return false;
    }

    @Override
    public byte[] getIOControlSendData() {
        return null;
    }

    @Override
    public byte[] parseGetIOControlReceiveData(byte[] receiveData) {
        return null;
    }

    @Override
    public byte[] setIOControlSendData(byte OUT1, byte OUT2, byte waitTime) {
        return null;
    }

    @Override
    public boolean parseSetIOControlReceiveData(byte[] receiveData) {
        return false;
    }
}
