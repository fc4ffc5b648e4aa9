/*
 * Drives a UHF RFID reader over a Bluetooth link as a process-wide singleton. Nearly every
 * operation follows one pattern: the protocol parser builds a command frame, sendCommand hands it
 * with a timeout to the shared IBluetoothData, and the same parser decodes the reply, with a null
 * or empty reply mapped to false, -1 or null. The parser is picked once, in the constructor, from
 * the static mode, and setBluetoothData must be called before any command can reach the device.
 * Continuous inventory runs from startInventoryTag through repeated buffered reads to
 * stopInventory; the working flag follows that cycle and is also cleared when getStatus reports a
 * disconnect.
 */
package com.rscja.deviceapi.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.FastIdRfLinkHelper;
import com.rscja.deviceapi.UHFProtocolParser;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also implements ConnectionStatusCallback, so the Bluetooth layer can push link state changes
 * into getStatus.
 */
public class UhfBleReader implements IUhfBle, ConnectionStatusCallback {
    /**
     * Tags already fetched from the device but not yet handed out by readTagFromBuffer;
     * startInventoryTag resets it to null so tags from an earlier inventory are never returned.
     */
    private List<UHFTAGInfo> tagBuffer = null;//盘存的数据
    private int tagIndex = -1;
    private final String logTag = "RFIDWithUHFBLEN51";
    /**
     * Static and null until setBluetoothData runs; while null, sendCommand returns null and every
     * request reports failure.
     */
    static IBluetoothData bluetoothData;
    /**
     * Passed to sendAndReceive only by the two buffered-tag reads, in place of the 1000 used by
     * all other requests.
     */
    protected final int readTimeout = 400;//读取标签超时时间
    /**
     * Read only in the constructor: 1 selects FastIdRfLinkHelper and any other value selects
     * UHFProtocolParser, so it must be set before the first getInstance call; later changes do not
     * switch the parser.
     */
    public static int mode = 0;
    protected IUHFProtocolParse parser = null;
    protected final int timeout = 1000;
    private static UhfBleReader instance;
    /**
     * True from startInventoryTag until stopInventory runs or getStatus reports DISCONNECTED.
     */
    private boolean working = false;
    /**
     * Starts as DISCONNECTED and changes only through the getStatus callback; no request method
     * updates it.
     */
    private ConnectionStatus connectStatus = ConnectionStatus.DISCONNECTED;

    private UhfBleReader() {
        if (mode == 1) {
            parser = FastIdRfLinkHelper.getInstance();
        } else {
            parser = UHFProtocolParser.getInstance();
        }
    }

    /**
     * The first call builds the reader and fixes its parser from mode; every later call returns
     * that same object.
     */
    public static synchronized UhfBleReader getInstance() {
        if (instance == null) {
            synchronized (UhfBleReader.class) {
                if (instance == null) {
                    instance = new UhfBleReader();
                }
            }
        }
        return instance;
    }

    public void setBluetoothData(IBluetoothData bluetoothData) {
        UhfBleReader.bluetoothData = bluetoothData;
    }

    @Override
    public boolean setProtocol(int protocol) {
        byte[] res = sendCommand(parser.setProtocolSendData(protocol), timeout);
        // A null reply (no link set, or sendAndReceive returned null) or an empty one counts as
        // failure before the parser sees it; the same guard appears in every request method below.
        if (res != null && res.length > 0) {
            return parser.parseSetProtocolData(res);
        } else {
            return false;
        }
    }

    @Override
    public int getProtocol() {
        byte[] res = sendCommand(parser.getProtocolSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseGetProtocolData(res);
        } else {
            // -1 only marks that no reply arrived; a reply is passed through the parser and its
            // result returned without further checks.
            return -1;
        }
    }

    @Override
    public boolean startInventoryTag() {
        // Dropping the buffer here keeps readTagFromBuffer from serving tags left over from a
        // previous inventory.
        tagBuffer = null;
        // The reply is not examined and the timeout is only 10, so this call never reports whether
        // the device accepted the start command.
        sendCommand(parser.getStartInventoryTagSendData(), 10);
        try {
            // Waits 100 ms before marking the reader as working; an interrupt during the wait is
            // printed and the method carries on.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        working = true;
        // Always true, whatever the device answered.
        return true;
    }

    @Override
    public boolean killTag(String psd) {
        // Delegates with filter bank, start and length all 0 and filter data "00", i.e. a
        // zero-length filter.
        return killTag(psd, 0, 0, 0, "00");
    }

    @Override
    public boolean killTag(String psd, int filterMemBank, int filterStartAddr, int filterLen, String filterData) {
        byte[] res = sendCommand(parser.getKillSendData(psd, filterMemBank, filterStartAddr, filterLen, filterData), timeout);
        if (res != null && res.length > 0) {
            return parser.parseKillData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean setGen2(int select, int sessionMode, int target, int link, int divideRatio, int cycles, int doubleSpectrum,
                           int g1FstHop, int g2FstHop, int frequency, int fstLegSpace, int fstLegCycles, int FstPreambulation,
                           int preambulation) {
        // Each int is narrowed to char, keeping its low 16 bits: -1 becomes 65535 and 65537
        // becomes 1, so callers must pass values in 0..65535.
        byte[] res = sendCommand(parser.setGen2SendData((char) select, (char) sessionMode, (char) target, (char) link,
                (char) divideRatio, (char) cycles, (char) doubleSpectrum, (char) g1FstHop,
                (char) g2FstHop, (char) frequency, (char) fstLegSpace, (char) fstLegCycles,
                (char) FstPreambulation, (char) preambulation), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetGen2Data(res);
        } else {
            return false;
        }
    }

    @Override
    public char[] getGen2() {
        byte[] res = sendCommand(parser.getGen2SendData(), timeout);
        if (res != null && res.length > 0) {
            byte[] data = parser.parseGetGen2Data(res);
            // Null both when no reply arrived and when the parser returned no bytes; otherwise the
            // bytes are converted one-for-one into chars.
            if (data != null && data.length > 0) {
                return StringUtility.bytesTochars(data, data.length);
            }
        }
        return null;
    }


    @Override
    public boolean free() {
        return false;
    }

    @Override
    public String readData(String accessPwd, int bank, int startAddr, int wordLen) {
        // Same zero-length filter delegation as the short killTag overload.
        return readData(accessPwd, 0, 0, 0, "00", bank, startAddr, wordLen);
    }

    @Override
    public String readData(String accessPwd, int filterBank, int filterStartAddr, int filterLen, String filterData, int bank, int startAddr, int wordLen) {
        byte[] res = sendCommand(parser.getReadSendData(accessPwd, filterBank, filterStartAddr, filterLen, filterData, bank, startAddr, wordLen), timeout);
        if (res != null && res.length > 0) {
            return parser.parseReadData(res);
        } else {
            return null;
        }
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        byte[] res = sendCommand(parser.getInventorySingleTagSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseInventorySingleTagData(res);
        }
        return null;
    }

    @Override
    public boolean setPower(int power) {
        byte[] res = sendCommand(parser.setPowerSendData(power), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetPowerData(res);
        } else {
            return false;
        }
    }

    @Override
    public int getPower() {
        byte[] res = sendCommand(parser.getPowerSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseGetPowerData(res);
        }
        return -1;
    }

    @Override
    public boolean setFrequencyMode(int mode) {
        byte[] res = sendCommand(parser.setFrequencyModeSendData(mode), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetFrequencyModeData(res);
        } else {
            return false;
        }
    }

    @Override
    public int getFrequencyMode() {
        byte[] res = sendCommand(parser.getFrequencyModeSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseGetFrequencyModeData(res);
        }
        return -1;
    }

    @Override
    public boolean setFreHop(float frequencyPoint) {
        // Scales the frequency by 1000 and truncates toward zero: 920.125f becomes 920125.
        int fre = (int) (frequencyPoint * 1000);
        byte[] res = sendCommand(parser.setJumpFrequencySendData(fre), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetJumpFrequencyData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean setEPCAndTIDMode() {
        byte[] res = sendCommand(parser.setEPCAndTIDModeSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetEPCAndTIDModeData(res);
        } else {
            return false;
        }

    }

    @Override
    public boolean setEPCAndTIDUserMode(int startAddr, int wordLen) {
        byte[] res = sendCommand(parser.setEPCAndTIDUserModeSendData(startAddr, wordLen), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetEPCAndTIDUserModeData(res);
        } else {
            return false;
        }
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        // Both char arguments are fixed at 0 for this query.
        byte[] res = sendCommand(parser.getEPCTIDModeSendData((char) 0, (char) 0), timeout);
        if (res != null && res.length > 0) {
            return parser.parseGetEPCTIDModeData(res);
        }
        return null;
    }

    @Override
    public int[] getQTPara() {
        return null;
    }

    @Override
    public boolean setQTPara(boolean qt) {
        return false;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterStartAddr, int filterLen, String filterData, int bank, int readLock, int startAddr, int range, byte[] mask) {
        return false;
    }

    @Override
    public boolean writeData(String accessPwd, int bank, int startAddr, int wordLen, String data) {
        // Delegates with the same zero-length filter as the other short overloads.
        return writeData(accessPwd, 0, 0, 0, "00", bank, startAddr, wordLen, data);
    }

    /**
     * Synchronized so concurrent pollers never interleave read-tag requests on the link;
     * readTagFromBuffer calls this while already holding the same lock.
     */
    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList() {
        // Uses readTimeout instead of timeout, since this is called repeatedly while inventory
        // runs.
        byte[] res = sendCommand(parser.getReadTagSendData(), readTimeout);
        if (res != null && res.length > 0) {
            if (LogUtility.isDebug()) {
                Log.e(logTag, "readTagFromBufferList,原始数据:" + StringUtility.bytesHexString(res, res.length));
            }
            List<UHFTAGInfo> list = parser.parseReadTagData_EPC(res);
            if (list != null && list.size() != 0) {
                if (LogUtility.isDebug()) {
                    LogUtility.myLogDebug(logTag, "readTagFromBufferList list.size" + list.size());
                }
                // Only the first parsed entry is checked: a list whose first EPC is null or empty
                // is discarded as a whole, and the method falls through to return null.
                if (!TextUtils.isEmpty(list.get(0).getEPC())) {
                    return list;
                } else if (LogUtility.isDebug()) {
                    LogUtility.myLogDebug(logTag, "EPC is null");
                }
            } else {
                if (LogUtility.isDebug()) {
                    Log.e(logTag, "readTagFromBufferList 解析数据失败");
                }
            }
        }
        return null;
    }

    /**
     * Works like readTagFromBufferList but decodes EPC, TID and USER fields of each tag.
     */
    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() {
        byte[] res = sendCommand(parser.getReadTagSendData(), readTimeout);
        List<UHFTAGInfo> list = null;
        if (res != null && res.length > 0) {
            list = parser.parseReadTagDataEPC_TID_USER(res);
            if (list != null && list.size() != 0) {
                if (LogUtility.isDebug()) {
                    LogUtility.myLogDebug(logTag, "readTagFromBufferList list.size" + list.size());
                }
                if (!TextUtils.isEmpty(list.get(0).getEPC())) {
                    return list;
                } else if (LogUtility.isDebug()) {
                    LogUtility.myLogDebug(logTag, "EPC is null");
                }
            } else {
                if (LogUtility.isDebug()) {
                    Log.e(logTag, "readTagFromBufferList_EpcTidUser 解析数据失败,原始数据:" + StringUtility.bytesHexString(res, res.length));
                }
            }
            // Clears a parsed list whose first EPC was empty, so a non-null return always holds a
            // first tag with an EPC.
            list = null;
        }
        return list;
    }

    /**
     * Hands out one tag per call: from the local buffer while it has entries, otherwise after
     * refilling it from the device. Example: a refill of 3 tags returns the first now, the next
     * two calls return the rest with no device traffic, and the fourth call reads from the device
     * again. Returns null when the device yields nothing.
     */
    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        UHFTAGInfo tag = null;
        if (tagBuffer != null && tagBuffer.size() > 0) {
            tag = tagBuffer.get(0);
            tagBuffer.remove(0);
        } else {
            // Replaces the buffer outright; if the device returned nothing it becomes null and the
            // call returns null.
            tagBuffer = UhfBleReader.this.readTagFromBufferList();
            if (tagBuffer != null && tagBuffer.size() > 0) {
                tag = tagBuffer.get(0);
                tagBuffer.remove(0);
            }
        }
        return tag;
    }

    @Override
    public boolean setFastID(boolean qt) {
        return false;
    }

    /**
     * Synchronized with the buffered reads, so a stop command is never sent in the middle of a
     * read-tag exchange.
     */
    @Override
    public synchronized boolean stopInventory() {
        byte[] res = sendCommand(parser.getStopInventorySendData(), timeout);
        if (res != null) {
            // the response is received but not evaluated
            int len = res.length;
        }
        // working is cleared and true returned whether or not a reply arrived.
        working = false;
        return true;
    }

    /**
     * Sends a single update-start frame; the class keeps no state between uhfStartUpdate,
     * uhfUpdating and uhfStopUpdate, so the caller must run them in that order.
     */
    @Override
    public boolean uhfStartUpdate() {
        byte[] res = sendCommand(parser.uhfStartUpdateSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseUHFStartUpdateData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean uhfUpdating(byte[] data) {
        byte[] res = sendCommand(parser.uhfUpdatingSendData(data), timeout);
        if (res != null && res.length > 0) {
            return parser.parseUHFUpdatingData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean uhfStopUpdate() {
        byte[] res = sendCommand(parser.UHFStopUpdateSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseUHFStopUpdateData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean uhfJump2Boot() {
        // Shares the frame builder and parser with uhfJump2BootSTM32; only the argument differs, 1
        // here and 0 there.
        byte[] res = sendCommand(parser.uhfJump2BootSendData((char) 1), timeout);
        if (res != null && res.length > 0) {
            return parser.parseUHFJump2BootData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean uhfJump2BootSTM32() {
        byte[] res = sendCommand(parser.uhfJump2BootSendData((char) 0), timeout);
        if (res != null && res.length > 0) {
            return parser.parseUHFJump2BootData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean deleteAllTagToFlash() {
        byte[] res = sendCommand(parser.btDeleteAllTagToFlashSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseBtDeleteAllTagToFlashData(res);
        } else {
            return false;
        }
    }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() {
        byte[] res = sendCommand(parser.btGetTagDataFromFlashSendData(), timeout);
        List<UHFTAGInfo> listUhfTag = null;
        if (res != null && res.length > 0) {
            // The parser strips the frame; the loop below walks the payload it returns.
            byte[] data = parser.parseBtGetTagDataFromFlashData(res);
            if (data != null && data.length > 0) {
                listUhfTag = new ArrayList<>();
                // first byte: tag count, then per tag a length byte followed by the EPC bytes
                for (int i = 0, max = data[0] & 0xFF, s = 1; i < max && s < data.length; i++) {
                    UHFTAGInfo uhfTag = new UHFTAGInfo();
                    // s always points at the next unread byte; reading the length byte advances it
                    // past that byte.
                    int epcLen = data[s++] & 0xFF;
                    // A length longer than the remaining bytes ends the loop and keeps the tags
                    // parsed so far: {3, 2, AA, BB, 5, CC} yields only the first tag.
                    if (epcLen > data.length - s) {
                        break;
                    }
                    byte[] epc = Arrays.copyOfRange(data, s, s + epcLen);
                    s += epcLen;
                    uhfTag.setEPC(StringUtility.bytesHexString(epc, epc.length));
                    listUhfTag.add(uhfTag);
                }
            }
        }
        // Null when no reply or an empty payload arrived; an empty list when the payload's count
        // byte is 0.
        return listUhfTag;

    }

    @Override
    public int getAllTagTotalFromFlash() {
        byte[] res = sendCommand(parser.btGetAllTagNumFromFlashSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseBtGetAllTagNumFromFlashData(res);
        } else {
            return -1;
        }
    }

    @Override
    public boolean lockMem(String accessPwd, String lockStr) {
        return lockMem(accessPwd, 0, 0, 0, "00", lockStr);
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockArea, int lockAction) {
        // Computed by the parser alone; no command is sent to the device.
        return parser.generateLockCode(lockArea, lockAction);
    }

    @Override
    public boolean blinkOfLed(int color, int milliTime, int n) {
        return false;
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] startAddr, int[] wordCnt, int[] mask, int[] type) {
        return 0;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int startAddr, int wordCnt, int mask, int type, int isSelectedEnabled) {
        return false;
    }

    @Override
    public boolean setBeep(boolean isBeep) {
        return false;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return connectStatus;
    }

    @Override
    public int getReaderAwaitSleepTime() {
        byte[] res = sendCommand(parser.getReaderAwaitSleepTimeSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseGetReaderAwaitSleepTimeData(res);
        } else {
            return -1;
        }
    }

    @Override
    public boolean setReaderAwaitSleepTime(int delay) {
        // Only 0..254 is accepted; negative values and anything from 255 up throw before a command
        // is sent.
        if (delay < 0 || delay >= 0xff) {
            throw new IllegalArgumentException();
        } else {
            byte[] res = sendCommand(parser.setReaderAwaitSleepTimeSendData((char) delay), timeout);
            if (res != null && res.length > 0) {
                return parser.parseSetReaderAwaitSleepTimeData(res);
            } else {
                return false;
            }
        }
    }

    @Override
    public synchronized boolean setR6Workmode(int workmode) {
        // Only 0 and 1 are sent; any other value throws IllegalArgumentException without
        // contacting the device.
        if (workmode == 0 || workmode == 1) {
            byte[] res = sendCommand(parser.setR6WorkmodeSendData((char) workmode), timeout);
            if (res != null && res.length > 0) {
                return parser.parseSetR6WorkModeData(res);
            } else {
                return false;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public String getVersion() {
        byte[] res = sendCommand(parser.getVersionSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseVersionData(res);
        } else {
            return null;
        }
    }

    @Override
    public int getTemperature() {
        byte[] res = sendCommand(parser.getTemperatureSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseTemperatureData(res);
        } else {
            return -1;
        }
    }

    @Override
    public boolean setCW(int cw) {
        byte[] res = sendCommand(parser.setCWSendData((char) cw), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetCWData(res);
        } else {
            return false;
        }
    }

    @Override
    public int getCW() {
        byte[] res = sendCommand(parser.getCWSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseGetCWData(res);
        } else {
            return -1;
        }
    }

    @Override
    public boolean writeData(String accessPwd, int filterBank, int filterStartAddr, int filterLen, String filterData, int bank, int startAddr, int wordLen, String data) {
        byte[] res = sendCommand(parser.getWriteSendData(accessPwd, filterBank, filterStartAddr, filterLen, filterData, bank, startAddr, wordLen, data), timeout);
        if (res != null && res.length > 0) {
            return parser.parseWriteData(res);
        } else {
            return false;
        }
    }

    @Override
    public String getSTM32Version() {
        return null;
    }

    @Override
    public boolean init(Context context) {
        return false;
    }

    @Override
    public boolean setFilter(int bank, int startAddr, int bitLen, String data) {
        byte[] res = sendCommand(parser.setFilterSendData((char) bank, startAddr, bitLen, data), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetFilterData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean setTagFocus(boolean on) {
        // The boolean goes out as char 1 for on and 0 for off.
        byte[] res = sendCommand(parser.setTagfocusSendData((char) (on ? 1 : 0)), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetTagfocusData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean setEPCMode() {
        byte[] res = sendCommand(parser.setEPCModeSendData(), timeout);
        if (res != null && res.length > 0) {
            return parser.parseSetEPCModeData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean triggerBeep(int ms) {
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int lockArea, int lockType, int action) {
        return uhfGBTagLock(accessPwd, 0, 0, 0, "00", lockArea, lockType, action);
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int filterBank, int filterStartAddr, int filterLen, String filterData, int lockArea, int lockType, int action) {
        // Filter bank, lock area, lock type and action are narrowed to char; the filter start
        // address and length stay int.
        byte[] res = sendCommand(parser.GBTagLockSendData(accessPwd, (char) filterBank, filterStartAddr, filterLen, filterData, (char) lockArea, (char) lockType, (char) action), timeout);
        if (res != null && res.length > 0) {
            return parser.parseGBTagLockData(res);
        } else {
            return false;
        }
    }

    @Override
    public byte[] scanBarcodeToBytes() {
        return new byte[0];
    }

    @Override
    public boolean lockMem(String accessPwd, int filterBank, int filterStartAddr, int filterLen, String filterData, String lockStr) {
        byte[] res = sendCommand(parser.getLockSendData(accessPwd, filterBank, filterStartAddr, filterLen, filterData, lockStr), timeout);
        if (res != null && res.length > 0) {
            return parser.parseLockData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean eraseData(String accessPwd, int bank, int startAddr, int wordLen) {
        return eraseData(accessPwd, 0, 0, 0, "00", bank, startAddr, wordLen);
    }

    @Override
    public boolean eraseData(String accessPwd, int filterBank, int filterStartAddr, int filterLen, String filterData, int bank, int startAddr, int wordLen) {
        // Filter bank, bank and word length are narrowed to char, while both start addresses stay
        // int.
        byte[] res = sendCommand(parser.blockEraseDataSendData(accessPwd, (char) filterBank, filterStartAddr, filterLen, filterData, (char) bank, startAddr, (char) wordLen), timeout);
        if (res != null && res.length > 0) {
            return parser.parseBlockEraseDataData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean blockWriteData(String accessPwd, int filterBank, int filterStartAddr, int filterLen, String filterData, int bank, int startAddr, int wordLen, String data) {
        byte[] res = sendCommand(parser.blockWriteDataSendData(accessPwd, (char) filterBank, filterStartAddr, filterLen, filterData, (char) bank, startAddr, (char) wordLen, data), timeout);
        if (res != null && res.length > 0) {
            return parser.parseBlockWriteData(res);
        } else {
            return false;
        }
    }

    @Override
    public boolean closeLed() {
        return false;
    }

    @Override
    public boolean openLed() {
        return false;
    }

    @Override
    public int getBattery() {
        return 0;
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> statusCallback) {

    }

    @Override
    public boolean setPwm(int hz, int level) {
        return false;
    }

    @Override
    public int[] getPwm() {
        return null;
    }

    @Override
    public int getRFLink() {
        return 0;
    }

    @Override
    public boolean setRFLink(int link) {
        return false;
    }

    protected byte[] sendCommand(byte[] command, int timeout) {
        // Single exit to the link for every request; it returns null when no IBluetoothData has
        // been set, which all callers treat as failure.
        return bluetoothData != null ? bluetoothData.sendAndReceive(command, timeout) : null;
    }

    @Override
    public String scanBarcode() {
        return null;
    }

    @Override
    public void setKeyEventCallback(KeyEventCallback keyEventCallback) {

    }

    /**
     * Called by the Bluetooth layer on link changes; it records the status that getConnectStatus
     * reports.
     */
    @Override
    public void getStatus(ConnectionStatus connectionStatus, Object device) {
        LogUtility.myLogDebug(logTag, "getStatus " + " status=" + connectionStatus);
        connectStatus = connectionStatus;
        // Only a disconnect touches working, so isWorking turns false when the link drops
        // mid-inventory; other statuses leave it unchanged.
        if (connectionStatus == ConnectionStatus.DISCONNECTED) {
            working = false;
        }
    }

    @Override
    public boolean isWorking() {
        return working;
    }
}
