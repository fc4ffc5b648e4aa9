/*
 * Builds command frames for a UHF RFID reader and decodes the reader's replies. Most send methods
 * check and convert their hex-string arguments, call the matching DeviceAPI encoder, and unwrap
 * its reply with extractPayload. That reply has a status byte, then a length byte, then the
 * payload. Most parse methods either return whether a DeviceAPI decoder reported 0, or unpack the
 * same status/length/payload layout into a number, string or tag list. FastID and RF-link frames
 * go to FastIdRfLinkHelper, and tag-list decoding goes to UHFTagDataParser. The class keeps no
 * per-call state, so one shared instance from getInstance serves every caller.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds UHF command frames and parses the reader's response frames.
 */

public class UHFProtocolParser implements IUHFProtocolParse {
    // Singleton instance (double-checked locking)
    private static UHFProtocolParser instance = null;
    protected final boolean initialized = false;
    /**
     * Tag handed to LogUtility by logDebug and by both logBytes overloads, so every message from
     * this class is grouped under one tag.
     */
    private String logTag = "DeviceAPI_UHF_Parse";

    /**
     * Singleton pattern implementation
     * Use getInstance() to get the singleton instance
     */
    protected UHFProtocolParser() {
    }

    /**
     * Get the singleton instance of the UHFProtocolParser
     *
     * @return The singleton instance
     */
    public static synchronized UHFProtocolParser getInstance() {
        if (instance == null) {
            synchronized (UHFProtocolParser.class) {
                if (instance == null) {
                    // The constructor is protected, so subclasses are possible, but this method
                    // only ever creates the base class itself.
                    instance = new UHFProtocolParser();
                }
            }
        }
        return instance;
    }


    @Override
    public byte[] GBTagLockSendData(String accessPassword, char bank, int privilege, int expiration, String epc, char memBank, char ptr, char cnt) {
        // checkFilterParams and checkAccessPassword either return true or throw
        // IllegalArgumentException. Bad input therefore surfaces as an exception. The EPC must be
        // even-length hex holding at least as many bytes as the third argument's bit count needs.
        // The password must be 8 hex characters.
        if (!checkFilterParams(epc, privilege, expiration, bank) || !checkAccessPassword(accessPassword)) {
            return null;
        }

        // After checkAccessPassword the password string is 8 hex characters, so this array is 4
        // bytes long.
        byte[] byAccessPwd = StringUtility.hexString2Bytes(accessPassword);
        byte[] bEPC = StringUtility.hexString2Bytes(epc);
        byte[] rfidRet = getDeviceAPI().UHFGBTagLockSendData(byAccessPwd, bank, privilege, expiration, bEPC, memBank, ptr, cnt);
        // extractPayload strips the status and length bytes; a nonzero status from DeviceAPI makes
        // this method return null instead of a frame.
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] UHFStopUpdateSendData() {
        byte[] rfidRet = getDeviceAPI().UHFStopUpdateSendData();
        return extractPayload(rfidRet);
    }

    /**
     * Overridable access point to the DeviceAPI singleton. Only methods that call getDeviceAPI()
     * see an override. Methods that call DeviceAPI.getInstance() directly, such as the inventory,
     * kill, lock, read, write, power and sleep-time ones, always use the singleton.
     */
    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    @Override
    public byte[] blinkOfLedSendData(int i, int i1, int i2) {
        // No frame is built for this command here: an empty array is returned and DeviceAPI is not
        // called.
        return new byte[0];
    }

    @Override
    public byte[] blockEraseDataSendData(String accessPassword, char enableCnt, int epcLength, int enablePC, String epcData, char bank, int ptr, char cnt) {
        // The filter check receives epcData, then epcLength, enablePC and enableCnt in that order.
        // It requires epcData to be even-length hex holding at least enablePC bits' worth of
        // bytes, and all three numbers to be non-negative.
        if (!checkFilterParams(epcData, epcLength, enablePC, enableCnt) || !checkAccessPassword(accessPassword)) {
            return null;
        }
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }

        byte[] byAccessPwd = StringUtility.hexString2Bytes(accessPassword);
        byte[] bEPC = StringUtility.hexString2Bytes(epcData);
        byte[] rfidRet = getDeviceAPI().UHFBlockEraseDataSendData(byAccessPwd, enableCnt, epcLength, enablePC, bEPC, bank, ptr, cnt);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] blockWriteDataSendData(String accessPassword, char enableCnt, int epcLength, int enablePC, String epcData, char bank, int ptr, char cnt, String data) {
        // All three checks must pass before any conversion. checkWriteParams additionally requires
        // data to be even-length hex covering cnt bits; for example, cnt 20 needs 3 bytes, so at
        // least 6 hex characters.
        if (!checkFilterParams(epcData, epcLength, enablePC, enableCnt) || !checkAccessPassword(accessPassword) || !checkWriteParams(bank, ptr, cnt, data)) {
            return null;
        }

        byte[] byAccessPwd = StringUtility.hexString2Bytes(accessPassword);
        byte[] bEPC = StringUtility.hexString2Bytes(epcData);
        byte[] byData = StringUtility.hexString2Bytes(data);
        byte[] rfidRet = getDeviceAPI().UHFBlockWriteDataSendData(byAccessPwd, enableCnt, epcLength, enablePC, bEPC, bank, ptr, cnt, byData);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] btDeleteAllTagToFlashSendData() {
        byte[] rfidRet = getDeviceAPI().UHFBTDeleteAllTagToFlashSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] btGetAllTagNumFromFlashSendData() {
        byte[] rfidRet = getDeviceAPI().UHFBTGetAllTagNumFromFlashSendData();
        return extractPayload(rfidRet);
    }

    /**
     * Get tag data from flash
     */
    @Override
    public byte[] btGetTagDataFromFlashSendData() {
        byte[] rfidRet = getDeviceAPI().UHFBTGetTagDataFromFlashSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] closeLedSendData() {
        return new byte[0];
    }

    /**
     * Generate LockCode
     * EPC_length: EPC region length
     * EPC: EPC data field
     * TID_length: TID region length
     * TID: TID data field
     * USER_length: USER region length
     * USER: USER data field
     *
     * @param tIDUserMaskArea Memory bank area that can be operated
     * @param copyLength      Data length
     * @return the lock code; an empty or null list throws IllegalArgumentException
     */
    @Override
    public String generateLockCode(ArrayList<Integer> tIDUserMaskArea, int copyLength) {
        if (tIDUserMaskArea == null || tIDUserMaskArea.size() == 0) {
            throw new IllegalArgumentException();
        }
        // The mask encoding itself lives in UHFTagDataParser; copyLength is passed through
        // unchanged and the list is only checked for null or empty.
        return UHFTagDataParser.toSelectMaskHex(tIDUserMaskArea, copyLength);
    }

    @Override
    public byte[] getBatterySendData() {
        // A fixed frame built from a constant hex string, not through DeviceAPI, so no status or
        // length bytes are stripped.
        return StringUtility.hexString2Bytes("A55A0009E401EC0D0A");
    }

    @Override
    public byte[] getBeepSendData(boolean en) {
        // Chooses one of two fixed frames by the flag; neither is built or unwrapped through
        // DeviceAPI.
        if (en) {
            return StringUtility.hexString2Bytes("A55A000AE40301EC0D0A");
        } else {
            return StringUtility.hexString2Bytes("A55A000AE40300ED0D0A");
        }
    }

    @Override
    public byte[] getCWSendData() {
        byte[] rfidRet = getDeviceAPI().UHFGetCWSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getEPCTIDModeSendData(char offset, char len) {
        byte[] rfidRet = getDeviceAPI().UHFGetEPCTIDModeSendData(offset, len);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getFastIDSendData() {
        // FastID frames come from FastIdRfLinkHelper as-is, without the extractPayload unwrapping
        // used for DeviceAPI frames.
        return FastIdRfLinkHelper.getInstance().getFastIDSendData();
    }

    @Override
    public byte[] getFrequencyModeSendData() {
        byte[] rfidRet = getDeviceAPI().UHFGetRegionSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getGen2SendData() {
        byte[] rfidRet = getDeviceAPI().UHFGetGen2SendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getInventorySingleTagSendData() {
        // Calls DeviceAPI.getInstance() directly, so an override of getDeviceAPI does not change
        // this frame.
        byte[] rfidRet = DeviceAPI.getInstance().UHFInventorySingleSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getKillSendData(String accessPassword, int ufBank, int ufPtr, int ufCnt, String ufData) {
        byte[] accessPwd = StringUtility.hexString2Bytes(accessPassword);
        byte[] data = null;

        // The password string is converted first, then the decoded length must be exactly 4 bytes,
        // such as "1234ABCD". A null result or any other length throws.
        if (null == accessPwd || accessPwd.length != 4) {
            throw new IllegalArgumentException("accessPwd illegal !");
        }

        // A zero bit count turns the filter off. Bank becomes 1, pointer 0, and a single zero byte
        // goes to DeviceAPI as filter data, so ufData is never read.
        if (ufCnt == 0) {
            ufCnt = 0;
            ufPtr = 0;
            ufBank = 1;
            data = new byte[1];
        } else {
            // Range checks and data checks apply only when filtering is on, so negative values are
            // accepted when ufCnt is zero.
            if (ufBank < 0 || ufPtr < 0 || ufCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }

            data = StringUtility.hexString2Bytes(ufData);
            if (null == data || data.length == 0) {
                throw new IllegalArgumentException("filterData cannot be empty!");
            }

            // ufCnt is a bit count, so the data must hold ceil(ufCnt / 8) bytes. For example, 12
            // bits gives 12 % 8 = 4, which needs 12 / 8 + 1 = 2 bytes, while 16 bits needs exactly
            // 2. Longer data is accepted.
            if ((ufCnt % 8) != 0) {
                if (data.length < (ufCnt / 8 + 1)) {
                    throw new IllegalArgumentException("filterCnt error !");
                }
            } else {
                if (data.length < (ufCnt / 8)) {
                    throw new IllegalArgumentException("filterCnt error !");
                }
            }
        }

        // The filter bank is narrowed to char for DeviceAPI, while the pointer and bit count stay
        // int.
        byte[] rfidRet = DeviceAPI.getInstance().UHFKillTagSendData(accessPwd, (char) ufBank, ufPtr, ufCnt, data);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getLockSendData(String accessPassword, int ufBank, int ufPtr, int ufCnt, String ufData, String lockStr) {
        byte[] accessPwd = StringUtility.hexString2Bytes(accessPassword);
        byte[] lockCode = StringUtility.hexString2Bytes(lockStr);

        if (null == accessPwd || accessPwd.length != 4) {
            throw new IllegalArgumentException("accessPwd illegal !");
        }
        // The lock code must decode to exactly 3 bytes, which means 6 hex characters. It goes to
        // DeviceAPI after the filter arguments.
        if (null == lockCode || lockCode.length != 3) {
            throw new IllegalArgumentException("lockCode error !");
        }

        byte[] data;
        // Same filter handling as getKillSendData: a zero count disables the filter, and otherwise
        // the data must cover ufCnt bits.
        if (ufCnt == 0) {
            ufCnt = 0;
            ufPtr = 0;
            ufBank = 1;
            data = new byte[1];
        } else {
            if (ufBank < 0 || ufPtr < 0 || ufCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }

            data = StringUtility.hexString2Bytes(ufData);

            if (null == data || data.length == 0) {
                throw new IllegalArgumentException("ufilterData cannot be empty!");
            }

            if ((ufCnt % 8) != 0) {
                if (data.length < (ufCnt / 8 + 1)) {
                    throw new IllegalArgumentException("filterCnt error !");
                }
            } else {
                if (data.length < (ufCnt / 8)) {
                    throw new IllegalArgumentException("filterCnt error !");
                }
            }
        }

        byte[] rfidRet = DeviceAPI.getInstance().UHFLockTagSendData(accessPwd, (char) ufBank, ufPtr, ufCnt, data, lockCode);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getPowerSendData() {
        byte[] rfidRet = DeviceAPI.getInstance().UHFGetPowerSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getProtocolSendData() {
        byte[] rfidRet = DeviceAPI.getInstance().UHFGetProtocolTypeSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getRFLinkSendData() {
        return FastIdRfLinkHelper.getInstance().getRFLinkSendData();
    }

    @Override
    public byte[] getReadSendData(String accessPassword, int ufBank, int ufPtr, int ufCnt, String ufData, int bank, int ptr, int cnt) {
        byte[] accessPwd = StringUtility.hexString2Bytes(accessPassword);
        byte[] data = null;
        if (null == accessPwd || accessPwd.length != 4) {
            throw new IllegalArgumentException("accessPwd illegal !");
        }
        // The target bank, pointer and count are checked before the filter, so a bad target throws
        // even when filtering is off.
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }

        if (ufCnt == 0) {
            ufCnt = 0;
            ufPtr = 0;
            ufBank = 1;
            data = new byte[1];
        } else {
            if (ufBank < 0 || ufPtr < 0 || ufCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }

            data = StringUtility.hexString2Bytes(ufData);
            if (null == data || data.length == 0) {
                throw new IllegalArgumentException("filterData cannot be empty!");
            }

            if ((ufCnt % 8) != 0) {
                if (data.length < (ufCnt / 8 + 1)) {
                    throw new IllegalArgumentException("filterCnt error !");
                }
            } else {
                if (data.length < (ufCnt / 8)) {
                    throw new IllegalArgumentException("filterCnt error !");
                }
            }
        }

        // The target bank and count are narrowed to char here; the pointer is passed as int. The
        // filter data is the single zero byte when ufCnt was 0.
        byte[] rfidRet = DeviceAPI.getInstance().UHFReadDataSendData(accessPwd, (char) ufBank, ufPtr, ufCnt, data, (char) bank, ptr, (char) cnt);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getReadTagSendData() {
        byte[] rfidRet = DeviceAPI.getInstance().UHFGetTagsDataSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getReaderAwaitSleepTimeSendData() {
        byte[] rfidRet = DeviceAPI.getInstance().UHFGetSleepTimeSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getSTM32VersionSendData() {
        byte[] rfidRet = getDeviceAPI().UHFGetSTM32VersionSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getScanBarcodeSendData() {
        // Another fixed constant frame that is returned without going through DeviceAPI.
        return StringUtility.hexString2Bytes("A55A0009E402EF0D0A");
    }

    @Override
    public byte[] getStartInventoryTagSendData() {
        byte[] rfidRet = getDeviceAPI().UHFInventorySendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getStopInventorySendData() {
        byte[] rfidRet = DeviceAPI.getInstance().UHFStopInventorySendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getTagfocusSendData() {
        byte[] rfidRet = getDeviceAPI().UHFGetTagfocusSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getTemperatureSendData() {
        byte[] rfidRet = getDeviceAPI().UHFGetTemperatureSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getVersionSendData() {
        byte[] rfidRet = getDeviceAPI().UHFGetSoftwareVersionSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] getWriteSendData(String accessPassword, int ufBank, int ufPtr, int ufCnt, String ufData, int bank, int ptr, int cnt, String data) {
        byte[] accessPwd = StringUtility.hexString2Bytes(accessPassword);
        if (null == accessPwd || accessPwd.length != 4) {
            throw new IllegalArgumentException("accessPwd illegal !");
        }
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }
        byte[] data2 = StringUtility.hexString2Bytes(data);
        // The write data must cover cnt bits: cnt 20 needs 20 / 8 + 1 = 3 bytes. Unlike
        // blockWriteDataSendData, the string is not checked for hex here before conversion.
        if (data2.length < (cnt / 8 + (cnt % 8 == 0 ? 0 : 1))) {
            throw new IllegalArgumentException("writeData cnt error!");
        }

        byte[] data1 = null;
        // A zero filter count disables filtering exactly as in the read, kill and lock builders.
        if (ufCnt == 0) {
            ufBank = 1;
            ufPtr = 0;
            ufCnt = 0;
            data1 = new byte[1];
        } else {
            if (ufBank < 0 || ufPtr < 0 || ufCnt < 0) {
                throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
            }
            data1 = StringUtility.hexString2Bytes(ufData);
            if (null == data1 || data1.length == 0) {
                throw new IllegalArgumentException("filterCnt error !");
            }
            // This is the same ceil(ufCnt / 8) rule written as one expression; ufCnt 9 needs 1 + 1
            // = 2 bytes.
            if (data1.length < (ufCnt / 8 + ((ufCnt % 8 == 0) ? 0 : 1))) {
                throw new IllegalArgumentException("filterCnt error 2!");
            }
        }

        // Filter bank, target bank and target count are narrowed to char; the two pointers and the
        // filter count stay int.
        byte[] rfidRet = DeviceAPI.getInstance().UHFWriteDataSendData(accessPwd, (char) ufBank, ufPtr, ufCnt, data1, (char) bank, ptr, (char) cnt, data2);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] openLedSendData() {
        return new byte[0];
    }

    @Override
    public byte[] parseBarcodeData(byte[] inData) {
        if (inData != null) {
            // The barcode reply uses the same status/length/payload layout, so on status 0 the
            // payload bytes are returned. Null input or a nonzero status gives null.
            byte[] rfidRet = getDeviceAPI().UHFBTOpen2DRecvData(inData, inData.length);
            if (rfidRet != null && rfidRet[0] == 0) {
                return Arrays.copyOfRange(rfidRet, 2, (rfidRet[1] & 0xFF) + 2);
            }
        }

        return null;
    }

    @Override
    public int parseBatteryData(byte[] inData) {
        if (inData != null) {
            // The decoder's int is returned unchanged. -1 is produced here only for null input,
            // and other values come straight from DeviceAPI.
            int rfidRet = getDeviceAPI().UHFBTGetPowerValueRecvData(inData, inData.length);
            return rfidRet;

        }

        return -1;
    }

    @Override
    public boolean parseBeepData(byte[] inData) {
        if (inData != null) {
            int rfidRet = getDeviceAPI().UHFBTSetBeepRecvData(inData, inData.length);
            // The decoder reports success as 0, so only 0 maps to true; null input gives false
            // rather than an exception.
            return rfidRet == 0;
        }

        return false;
    }

    @Override
    public boolean parseBlinkOfLedData(byte[] inData) {
        // Always false: this reply is not decoded.
        return false;
    }

    @Override
    public boolean parseBlockEraseDataData(byte[] inData) {
        // Like most parse methods, null or empty input throws IllegalArgumentException before
        // DeviceAPI is called. Any nonzero decoder status becomes false.
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        int rfidRet = getDeviceAPI().UHFBlockEraseDataRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseBlockWriteData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        int rfidRet = getDeviceAPI().UHFBlockWriteDataRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseBtDeleteAllTagToFlashData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        int rfidRet = getDeviceAPI().UHFBTDeleteAllTagToFlashRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    /**
     * Get number of tags stored in flash
     */
    @Override
    public int parseBtGetAllTagNumFromFlashData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        int rfidRet = getDeviceAPI().UHFBTGetAllTagNumFromFlashRecvData(inData, inData.length);

        // The tag count is returned unchanged from DeviceAPI.
        return rfidRet;
    }

    /**
     * Get tag data from flash
     */
    @Override
    public byte[] parseBtGetTagDataFromFlashData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rfidRet = getDeviceAPI().UHFBTGetTagDataFromFlashRecvData(inData, inData.length);
        // The stored tag data is unwrapped by extractPayload, so a nonzero status gives null.
        return extractPayload(rfidRet);
    }

    @Override
    public boolean parseCloseLedData(byte[] inData) {
        return false;
    }

    @Override
    public UHFTAGInfo parseContinuousInventoryTagData(byte[] inData) {
        // Always null: continuous-inventory replies are not decoded here.
        return null;
    }

    @Override
    public boolean parseFastIdData(byte[] inData) {
        return FastIdRfLinkHelper.getInstance().parseFastIdData(inData);
    }

    @Override
    public boolean parseGBTagLockData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int rfidRet = getDeviceAPI().UHFGBTagLockRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public int parseGetCWData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rfidRet = getDeviceAPI().UHFGetCWRecvData(inData, inData.length);
        if (rfidRet != null && rfidRet[0] == 0) {
            // Byte 2 of a successful reply is returned as a signed byte widened to int. A nonzero
            // status or a null decoder result gives -1.
            return rfidRet[2];
        }

        return -1;
    }

    @Override
    public byte[] parseGetEPCTIDModeData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rfidRet = getDeviceAPI().UHFGetEPCTIDModeRecvData(inData, inData.length);
        return extractPayload(rfidRet);
    }

    @Override
    public boolean parseGetFastIdData(byte[] inData) {
        return FastIdRfLinkHelper.getInstance().parseGetFastIdData(inData);
    }

    @Override
    public byte parseGetFrequencyModeData(byte[] inData) {
        // Unlike most parse methods, inData is not checked first, so null input raises
        // NullPointerException at inData.length. The region byte at index 2 is returned signed,
        // and failure gives -1.
        byte[] rfidRet = getDeviceAPI().UHFGetRegionRecvData(inData, inData.length);
        return (rfidRet != null && rfidRet[0] == 0) ? rfidRet[2] : -1;
    }

    @Override
    public byte[] parseGetGen2Data(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rfidRet = getDeviceAPI().UHFGetGen2RecvData(inData, inData.length);
        // Same unpacking as extractPayload: on status 0 the rfidRet[1] payload bytes starting at
        // index 2 are returned, otherwise null.
        return (rfidRet != null && rfidRet[0] == 0) ? Arrays.copyOfRange(rfidRet, 2, (rfidRet[1] & 0xFF) + 2) : null;
    }

    @Override
    public int parseGetPowerData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rfidRet = DeviceAPI.getInstance().UHFGetPowerRecvData(inData, inData.length);
        // The extra length check makes sure index 2 exists, and masking with 0xFF reads it
        // unsigned, so byte 0x1E gives 30 and 0xFF gives 255 rather than -1. Failure gives -1.
        return (rfidRet != null && rfidRet.length > 2 && rfidRet[0] == 0) ? rfidRet[2] & 0xFF : -1;
    }

    @Override
    public int parseGetProtocolData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException("inData is null!");
        }
        byte[] rfidRet = DeviceAPI.getInstance().UHFGetProtocolTypeRecvData(inData, inData.length);
        // Byte 2 is returned signed when the status is 0, otherwise -1.
        return rfidRet[0] == 0 ? rfidRet[2] : -1;
    }

    @Override
    public int parseGetRFLinkData(byte[] inData) {
        return FastIdRfLinkHelper.getInstance().parseGetRFLinkData(inData);
    }

    @Override
    public int parseGetReaderAwaitSleepTimeData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException("inData is null!");
        }
        byte[] rfidRet = DeviceAPI.getInstance().UHFGetSleepTimeRecvData(inData, inData.length);
        // Same unsigned read as parseGetPowerData: byte 2 masked with 0xFF on status 0, otherwise
        // -1.
        return (rfidRet != null && rfidRet.length > 2 && rfidRet[0] == 0) ? rfidRet[2] & 0xFF : -1;
    }

    @Override
    public int parseGetTagfocusData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rfidRet = getDeviceAPI().UHFGetTagfocusRecvData(inData, inData.length);
        // Unsigned byte 2 on success; the length of the decoder reply is not checked before the
        // read.
        return (rfidRet != null && rfidRet[0] == 0) ? rfidRet[2] & 0xFF : -1;
    }

    @Override
    public UHFTAGInfo parseInventorySingleTagData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rfidRet = DeviceAPI.getInstance().UHFInventorySingleRecvData(inData, inData.length);
        // The decoded reply is hex-logged only when LogUtility debug is on.
        logBytes(rfidRet);
        if (rfidRet != null && rfidRet.length > 0 && rfidRet[0] == 0) {
            // Only the payload, bytes 2 up to 2 + rfidRet[1], is passed to UHFTagDataParser; the
            // status and length bytes are dropped.
            return UHFTagDataParser.parseTagInfo(Arrays.copyOfRange(rfidRet, 2, (rfidRet[1] & 0xFF) + 2), true);
        }

        return null;
    }

    @Override
    public boolean parseKillData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException("inData is null!");
        }
        int rfidRet = DeviceAPI.getInstance().UHFKillTagRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseLockData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException("inData is null!");
        }
        int rfidRet = DeviceAPI.getInstance().UHFLockTagRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseOpenLedData(byte[] inData) {
        return false;
    }

    @Override
    public String parseReadData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException("inData is null!");
        }
        byte[] rfidRet = DeviceAPI.getInstance().UHFReadDataRecvData(inData, inData.length);
        logBytes(rfidRet);
        String rev = null;
        if (rfidRet != null && rfidRet[0] == 0) {
            // The length byte is read unsigned, so 0x80 means 128 bytes, not -128. A length of 4
            // yields 4 payload bytes and an 8-character hex string. Failure leaves rev null.
            int len = rfidRet[1] & 0xff;
            logDebug("len=" + len);
            byte[] data = Arrays.copyOfRange(rfidRet, 2, len + 2);
            rev = StringUtility.bytesHexString(data, data.length);
        }
        return rev;
    }

    @Override
    public String parseSTM32VersionData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rfidRet = getDeviceAPI().UHFGetSTM32VersionRecvData(inData, inData.length);

        if (rfidRet != null && rfidRet[0] == 0) {
            // The version text is decoded straight from the reply array with the platform default
            // charset, starting at index 2 for rfidRet[1] bytes, with no intermediate copy.
            return new String(rfidRet, 2, rfidRet[1] & 0xFF);
        }

        return null;
    }

    @Override
    public boolean parseSetCWData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int rfidRet = getDeviceAPI().UHFSetCWRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetEPCAndTIDModeData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        // All three mode-setting parsers share this one decoder, so their replies are judged the
        // same way.
        int rfidRet = getDeviceAPI().UHFSetEPCTIDModeRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetEPCAndTIDUserModeData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        int rfidRet = getDeviceAPI().UHFSetEPCTIDModeRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetEPCModeData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        int rfidRet = getDeviceAPI().UHFSetEPCTIDModeRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetFilterData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        int rfidRet = getDeviceAPI().UHFSetFilterRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetFrequencyModeData(byte[] inData) {
        // No input check here: null input raises NullPointerException at inData.length rather than
        // IllegalArgumentException.
        int rfidRet = getDeviceAPI().UHFSetRegionRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetGen2Data(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        int rfidRet = getDeviceAPI().UHFSetGen2RecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetJumpFrequencyData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        int rfidRet = getDeviceAPI().UHFSetJumpFrequencyRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetPowerData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int rfidRet = DeviceAPI.getInstance().UHFSetPowerRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetProtocolData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException("inData is null!");
        }
        int rfidRet = DeviceAPI.getInstance().UHFSetProtocolTypeRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetR6WorkModeData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        // The decoder's 0 status means success; any other value gives false.
        int rfidRet = getDeviceAPI().UHTSetR6WorkmodeRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetRFLinkData(byte[] inData) {
        return FastIdRfLinkHelper.getInstance().parseSetRFLinkData(inData);
    }

    @Override
    public boolean parseSetReaderAwaitSleepTimeData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException("inData is null!");
        }
        int rfidRet = DeviceAPI.getInstance().UHFSetSleepTimeRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetTagfocusData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int rfidRet = getDeviceAPI().UHFSetTagfocusRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseStartInventoryTagData(byte[] inData) {
        try {
            // The reply bytes are ignored. The method blocks the calling thread for 500 ms and
            // then always returns true. An interruption is caught and printed, and it does not
            // change the result.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean parseStopInventoryData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int rfidRet = DeviceAPI.getInstance().UHFStopInventoryRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseSetBeepTimeOfDuration(byte[] inData) {
        // Always false: this reply is not decoded.
        return false;
    }

    @Override
    public int parseTemperatureData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rfidRet = getDeviceAPI().UHFGetTemperatureRecvData(inData, inData.length);
        if (rfidRet != null && rfidRet[0] == 0) {
            logBytes(rfidRet, 4);

            // The first temperature byte is read unsigned. A value of 0xF0 or above selects the
            // negative branch; bytes 2 and 3 form a 16-bit value in hundredths.
            int a = rfidRet[2] & 0xFF;
            if (a >= 0xF0) {
                // 2-byte inverse
                a = 65535 - Integer.valueOf(StringUtility.bytesHexString(new byte[]{(rfidRet[2]), rfidRet[3]}, 2), 16);
                // Negative example: bytes F8 30 give 0xF830 = 63536, and 65535 - 63536 = 1999.
                // Then 1999 / 100 truncates to 19, so -19 is returned.
                return -(a / 100);

            } else {
                // Positive example: bytes 0A 28 give 0x0A28 = 2600, and 2600 / 100 = 26. Integer
                // division drops the fraction, so 2699 also gives 26. Failure returns -1.
                return Integer.valueOf(StringUtility.bytesHexString(new byte[]{(rfidRet[2]), rfidRet[3]}, 2), 16) / 100;
            }
        }

        return -1;
    }

    @Override
    public boolean parseUHFJump2BootData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int rfidRet = getDeviceAPI().UHFJump2BootRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseUHFStartUpdateData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int rfidRet = getDeviceAPI().UHFStartUpdateRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseUHFStopUpdateData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int rfidRet = getDeviceAPI().UHFStopUpdateRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public boolean parseUHFUpdatingData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        int rfidRet = getDeviceAPI().UHFUpdatingRecvData(inData, inData.length);

        return rfidRet == 0;
    }

    @Override
    public String parseVersionData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }
        String versionStr = null;
        byte[] rfidRet = getDeviceAPI().UHFGetSoftwareVersionRecvData(inData, inData.length);

        if (rfidRet != null && rfidRet[0] == 0) {
            byte[] data = Arrays.copyOfRange(rfidRet, 2, (rfidRet[1] & 0xFF) + 2);
            // The payload bytes are decoded with the platform default charset; a nonzero status
            // leaves the result null.
            versionStr = new String(data);
        }
        return versionStr;
    }


    @Override
    public boolean parseWriteData(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException("inData is null!");
        }
        // The raw reply is logged before decoding, and only when debug logging is on.
        logBytes(inData);
        int rfidRet = DeviceAPI.getInstance().UHFWriteDataRecvData(inData, inData.length);
        return rfidRet == 0;
    }

    @Override
    public byte[] setBeepTimeOfDurationSendData(int time) {
        // Returns an empty frame; DeviceAPI is not called for this command.
        return new byte[0];
    }

    @Override
    public byte[] setCWSendData(char on) {
        byte[] rfidRet = getDeviceAPI().UHFSetCWSendData(on);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setEPCAndTIDModeSendData() {
        // The second argument selects the mode: 0x1 here, 0x0 in setEPCModeSendData and 0x2 in
        // setEPCAndTIDUserModeSendData. The last two arguments are zero except in the user
        // variant.
        byte[] rfidRet = getDeviceAPI().UHFSetEPCTIDModeSendData((char) 0x0, (char) 0x1, (char) 0, (char) 0);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setEPCAndTIDUserModeSendData(int startAddress, int wordCount) {
        // startAddress and wordCount are narrowed to 16-bit char without a range check, so 70000
        // would become 70000 - 65536 = 4464.
        byte[] rfidRet = getDeviceAPI().UHFSetEPCTIDModeSendData((char) 0x0, (char) 0x2, (char) startAddress, (char) wordCount);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setEPCModeSendData() {
        // Mode value 0x0 with zero address and count; the reply is checked by parseSetEPCModeData.
        byte[] rfidRet = getDeviceAPI().UHFSetEPCTIDModeSendData((char) 0x0, (char) 0x0, (char) 0, (char) 0);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setFastIdSendData(int scanTime) {
        return FastIdRfLinkHelper.getInstance().setFastIdSendData(scanTime);
    }

    @Override
    public byte[] setFilterSendData(char ufBank, int ufPtr, int ufCnt, String ufData) {
        // Validate hex data
        if (!StringUtility.isHexNumberRex(ufData) || (ufData.length() % 2) != 0) {
            throw new IllegalArgumentException("filterData not hex!");
        }

        byte[] data2 = StringUtility.hexString2Bytes(ufData);

        // Adjust ufCnt if data is shorter than requested
        if ((data2.length * 8) < ufCnt) {
            // The bit count is capped to what the data holds: "ABCD" decodes to 2 bytes, so a
            // requested ufCnt of 32 becomes 16. A smaller ufCnt is kept as given.
            ufCnt = data2.length * 8;
        }
        logDebug("setFilterSendData ufBank:" + ufBank);
        logDebug("setFilterSendData ufPtr:" + ufPtr);
        logDebug("setFilterSendData datalen:" + ufCnt);
        logDebug("setFilterSendData data2:");
        logBytes(data2, data2.length);
        // Call the hardware interface
        byte[] rfidRet = getDeviceAPI().UHFSetFilterSendData((char) 0, ufBank, ufPtr, ufCnt, data2);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setFrequencyModeSendData(int area) {
        // The first argument is fixed at 0x01, and area is narrowed to char without a range check.
        byte[] rfidRet = getDeviceAPI().UHFSetRegionSendData((char) 0x01, (char) area);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setGen2SendData(char qValue, char session, char target, char algorithm, char srMode, char bt, char tt, char beginQ, char endQ, char numRepetitions, char qRcMode, char inventoryCount, char repeatedEnable, char mode) {
        // All fourteen Gen2 values are forwarded unchecked; range rules, if any, are left to
        // DeviceAPI.
        byte[] rfidRet = getDeviceAPI().UHFSetGen2SendData(qValue, session, target, algorithm, srMode, bt, tt, beginQ, endQ, numRepetitions, qRcMode, inventoryCount, repeatedEnable, mode);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setJumpFrequencySendData(int validMinutes) {
        // DeviceAPI takes an int array here, so the single value is wrapped in a one-element
        // array.
        int[] data2 = new int[1];
        data2[0] = validMinutes;
        byte[] rfidRet = getDeviceAPI().UHFSetJumpFrequencySendData((char) 0x01, data2);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setPowerSendData(int outPower) {
        // Only 1 to 30 inclusive is accepted; 0 or 31 throws before any frame is built.
        if (outPower < 1 || outPower > 30) {
            throw new IllegalArgumentException();
        }

        byte[] rfidRet = DeviceAPI.getInstance().UHFSetPowerSendData((char) 0x01, (char) outPower);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setProtocolSendData(int protocolType) {
        // protocolType is narrowed to char without a range check.
        byte[] rfidRet = DeviceAPI.getInstance().UHFSetProtocolTypeSendData((char) protocolType);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setR6WorkmodeSendData(char on) {
        byte[] rfidRet = getDeviceAPI().UHTSetR6WorkmodeSendData(on);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setRFLinkSendData(int rfLink) {
        return FastIdRfLinkHelper.getInstance().setRFLinkSendData(rfLink);
    }

    @Override
    public byte[] setReaderAwaitSleepTimeSendData(char time) {
        byte[] rfidRet = DeviceAPI.getInstance().UHFSetSleepTimeSendData(time);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] setTagfocusSendData(char on) {
        byte[] rfidRet = getDeviceAPI().UHFSetTagfocusSendData(on);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] uhfJump2BootSendData(char on) {
        byte[] rfidRet = getDeviceAPI().UHFJump2BootSendData(on);
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] uhfStartUpdateSendData() {
        byte[] rfidRet = getDeviceAPI().UHFStartUpdateSendData();
        return extractPayload(rfidRet);
    }

    @Override
    public byte[] uhfUpdatingSendData(byte[] data) {
        // An empty or null firmware chunk throws before DeviceAPI is called.
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException();
        }

        byte[] rfidRet = getDeviceAPI().UHFUpdatingSendData(data);
        return extractPayload(rfidRet);
    }

    /**
     * Returns true or throws IllegalArgumentException, so callers never see false. Callers pass
     * their own arguments in these positions, and the byte requirement comes from the third one.
     * For example, enableCnt 12 needs 2 bytes: "ABCD" passes, but "AB" throws "filterCnt error
     * 2!".
     */
    private boolean checkFilterParams(String epc, int enablePC, int enableCnt, int enableBank) {
        // Validate filter bank
        if (enableBank < 0 || enablePC < 0 || enableCnt < 0) {
            throw new IllegalArgumentException("filterBank or filterPtr or filterCnt error!");
        }

        // Validate EPC data format
        if (!StringUtility.isHexNumberRex(epc) || (epc.length() % 2) != 0) {
            throw new IllegalArgumentException("filterData not hex!");
        }

        // Validate data length vs filter count
        int requiredBytes = enableCnt / 8 + ((enableCnt % 8 == 0) ? 0 : 1);
        int actualBytes = epc.length() / 2;
        if (actualBytes < requiredBytes) {
            throw new IllegalArgumentException("filterCnt error 2!");
        }
        return true;
    }

    @Override
    public ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] inData) {
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        // Stays null unless the decoder reports status 0 and the length check below passes.
        ArrayList<UHFTAGInfo> list = null;
        // Debug logging
        logDebug("parseReadTagDataEPC_TID_USER 原始数据:");
        logBytes(inData, inData.length);
        // Call hardware to get tag data
        byte[] rfidRet = DeviceAPI.getInstance().UHFGetTagsDataRecvData(inData, inData.length);

        logDebug("parseReadTagDataEPC_TID_USER  data[0]" + rfidRet[0]);

        // If command succeeded, parse tag data
        if (rfidRet[0] == 0) {
            // len is payload length plus the two header bytes. For example, rfidRet[1] = 10 gives
            // len 12, so the buffer must hold at least 14 bytes, and bytes 2 to 11 are parsed.
            int len = (rfidRet[1] & 0xFF) + 2;
            logDebug("parseReadTagDataEPC_TID_USER len:" + len);
            // Verify buffer has sufficient length
            if (rfidRet.length >= len + 2) {
                // Parse EPC/TID/USER data
                list = UHFTagDataParser.parseEpcTidUserData(Arrays.copyOfRange(rfidRet, 2, len));
            }
        }

        return list;
    }

    @Override
    public ArrayList<UHFTAGInfo> parseReadTagData_EPC(byte[] inData) {
        // Validate input
        if (inData == null || inData.length == 0) {
            throw new IllegalArgumentException();
        }

        // Fetch tag data from hardware
        byte[] rfidRet = DeviceAPI.getInstance().UHFGetTagsDataRecvData(inData, inData.length);

        // Validate return data
        if (rfidRet == null || rfidRet.length <= 2) {
            // A buffer of two bytes or fewer cannot hold any tag data, so it yields null.
            return null;
        }

        // Parse only when data length > 0 and status code is success
        int dataLen = rfidRet[1] & 0xFF;
        if (rfidRet[0] != 0x00 || dataLen <= 0) {
            return null;
        }

        // Unlike the other unpackers, everything from index 2 to the end of the buffer is passed
        // on; the length byte is used only to reject a zero length.
        return UHFTagDataParser.parseEpcOnlyData(Arrays.copyOfRange(rfidRet, 2, rfidRet.length));
    }

    /**
     * Extracts the payload from a raw data buffer.
     * The first byte is a status code (0 = success), the second byte holds the payload length,
     * and the payload follows.
     *
     * @param rfidRet The raw data buffer
     * @return The extracted payload, or null if the buffer is null or the status is not 0
     */
    public byte[] extractPayload(byte[] rfidRet) {
        // Example: [0, 3, a, b, c] gives [a, b, c]. If the length byte claims more than the buffer
        // holds, Arrays.copyOfRange pads the result with zeros. A non-null buffer must have at
        // least one byte, since index 0 is read first.
        if (rfidRet != null && rfidRet[0] == 0) {
            return Arrays.copyOfRange(rfidRet, 2, (rfidRet[1] & 0xFF) + 2);
        }
        return null;
    }

    /**
     * Checks that the bank, pointer and count values are not negative, and that the write data
     * is a hex string holding at least cnt bits.
     *
     * @param bank     The bank value
     * @param ptr      The pointer value
     * @param cnt      The count value
     * @param adcssPwd hex write data
     * @return true; invalid parameters throw IllegalArgumentException
     */
    private boolean checkWriteParams(int bank, int ptr, int cnt, String adcssPwd) {
        if (bank < 0 || ptr < 0 || cnt < 0) {
            throw new IllegalArgumentException("bank or ptr or cnt error !");
        }

        if (!StringUtility.isHexNumberRex(adcssPwd) || (adcssPwd.length() % 2) != 0) {
            throw new IllegalArgumentException("accessPwd not hex!");
        }

        // Bits are rounded up to whole bytes: cnt 20 needs 3 bytes, so "AABBCC" passes and "AABB"
        // throws "writeData cnt error!".
        int requiredLength = (cnt / 8) + ((cnt % 8 == 0) ? 0 : 1);
        if (adcssPwd.length() / 2 < requiredLength) {
            throw new IllegalArgumentException("writeData cnt error!");
        }

        return true;
    }

    private boolean checkAccessPassword(String accessPassword) {
        // Only even-length hex passes this first check. The second check narrows it to exactly 8
        // characters, which decode to 4 bytes, for example "1234ABCD".
        if (!StringUtility.isHexNumberRex(accessPassword) || (accessPassword.length() % 2) != 0) {
            throw new IllegalArgumentException("accessPwd not hex!");
        }

        if (accessPassword.length() != 8) {
            throw new IllegalArgumentException("accessPwd illegal !");
        }

        return true;
    }

    protected void logDebug(String message) {
        LogUtility.myLogDebug(logTag, message);
    }

    protected void logBytes(byte[] data) {
        // The check returns before formatting, so the hex string is built only when debug logging
        // is on and there is data.
        if (data == null || data.length == 0 || !LogUtility.isDebug()) {
            return;
        }
        String logData = StringUtility.bytesHexString(data, data.length);
        LogUtility.myLogDebug(logTag, logData);
    }

    protected void logBytes(byte[] data, int len) {
        if (data == null || data.length == 0 || !LogUtility.isDebug()) {
            return;
        }
        // len limits how many bytes are formatted: setFilterSendData passes the full length, while
        // parseTemperatureData passes 4.
        String logData = StringUtility.bytesHexString(data, len);
        LogUtility.myLogDebug(logTag, logData);
    }
}
