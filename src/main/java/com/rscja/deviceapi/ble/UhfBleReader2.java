/*
 * Drives a UHF RFID reader over a Bluetooth link handed in through setBluetoothData, as a single
 * shared instance from getInstance. Most configuration and tag-access methods build a command with
 * protocolParser, send it through sendAndReceive with a timeout, and decode the reply, falling
 * back to -1, null or false when there is no link or no reply. Continuous inventory is different:
 * startInventoryTag sends a start command and startInventoryThreads installs a data listener that
 * feeds received bytes to a nine-byte stop-reply window and to byteQueue. ParseThread assembles
 * frames from byteQueue into tag lists for tagQueue and records skipped sequence numbers in
 * resendIndexes, while ResendThread requests records by index and re-requests the skipped ones.
 * stopInventory and a DISCONNECTED status both end the session through reset, which clears the
 * shared working flag both threads loop on.
 */
package com.rscja.deviceapi.ble;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.FastIdRfLinkHelper;
import com.rscja.deviceapi.IndexedTagProtocol;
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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UhfBleReader2 implements IUhfBle,ConnectionStatusCallback {

    private static UhfBleReader2 instance;
    /**
     * Next write slot in frameWindow; once the window has filled it stays pinned at 8, so each
     * further byte lands in the last slot.
     */
    private int frameWindowPos;// 帧数据窗口
    /**
     * Holds the nine most recently received bytes, compared against the fixed stop reply in
     * parseReceivedBytes.
     */
    private byte[] frameWindow;// 帧数据窗口
    private final String deviceName = "RFIDWithUHFBLEN52";
    /**
     * Rest of the last list taken from tagQueue, served one tag at a time by readTagFromBuffer;
     * set to null at the start of each session.
     */
    private List<UHFTAGInfo> tagBuffer = null;
    protected final int shortTimeout = 400;
    /**
     * ParseThread polls byteQueue with longTimeout / 100, which is 10 ms per wait.
     */
    protected final int longTimeout = 1000;
    protected IUHFProtocolParse protocolParser = null;
    private IBluetoothData bluetoothData = null;
    private static final int MODE_FAST_ID = 1;
    /**
     * Read once by the constructor. getInstance sets it to MODE_FAST_ID before creating the only
     * instance, so that instance always takes FastIdRfLinkHelper as its parser.
     */
    public static int mode = MODE_FAST_ID;
    /**
     * Sequence numbers run from 1 to maxIndex and then wrap back to 1, both in ParseThread gap
     * tracking and in ResendThread polling.
     */
    private int maxIndex = 10000;
    /**
     * Built once and reused across sessions with room for 10240 tag lists; offer drops a list when
     * the queue is full.
     */
    private LinkedBlockingQueue<List<UHFTAGInfo>> tagQueue;
    /**
     * Created fresh by startInventoryThreads and set to null by reset; the listener and
     * ParseThread both read it.
     */
    private LinkedBlockingQueue<Byte> byteQueue = null;

    /**
     * Ring of sequence numbers still missing, written by ParseThread and read by ResendThread; 0
     * marks an empty slot.
     */
    private int[] resendIndexes = new int[100];//重发的序号数组
    /**
     * Both worker loops run while this is true. Setting it to false is the only way they stop.
     */
    private boolean working = false;// 是否正在循环解析数据

    /**
     * Total bytes received in the current session; only shown in debug logs.
     */
    private long receivedCount = 0;
    private ParseThread parseThread = null;
    private ResendThread resendThread = null;
    /**
     * Tick length in milliseconds for every wait in ResendThread.
     */
    private int sleepTime = 5; //休眠时间
    /**
     * Set on the Bluetooth listener thread when the stop reply is seen; cleared and polled by
     * stopInventory.
     */
    private boolean stopAcked = false;
    /**
     * Kept current by the getStatus callback and returned by getConnectStatus.
     */
    private ConnectionStatus connectStatus = ConnectionStatus.DISCONNECTED;

    private UhfBleReader2() {
        // Nine bytes is exactly the length of the stop reply matched in parseReceivedBytes.
        tagQueue = new LinkedBlockingQueue<>(10240);
        frameWindow = new byte[9];
        frameWindowPos = 0;
        if (mode == MODE_FAST_ID) {
            protocolParser = FastIdRfLinkHelper.getInstance();
        } else {
            protocolParser = UHFProtocolParser.getInstance();
        }
    }

    /**
     * Sets mode on every call, but the parser is chosen only when the instance is first built.
     */
    public static synchronized UhfBleReader2 getInstance() {
        mode = MODE_FAST_ID;
        if (instance == null) {
            synchronized (UhfBleReader2.class) {
                if (instance == null) {
                    instance = new UhfBleReader2();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean blockWriteData(String epc, int enBank, int startAddr, int wordCount,
                                  String psd, int maskAddr, int maskLen,
                                  int dataBank, String mask) {
        // Shows the pattern most command methods follow: int arguments are narrowed to char for
        // the parser, and a null reply (no link set) or an empty reply gives false.
        byte[] btResult = sendAndReceive(
                protocolParser.blockWriteDataSendData(epc, (char) enBank, startAddr, wordCount, psd,
                        (char) maskAddr, maskLen, (char) dataBank, mask)
                , 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseBlockWriteData(btResult);
        }
        return false;
    }

    @Override
    public boolean deleteAllTagToFlash() {

        byte[] btResult = sendAndReceive(protocolParser.btDeleteAllTagToFlashSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseBtDeleteAllTagToFlashData(btResult);
        }
        return false;
    }

    @Override
    public boolean eraseData(String epc, int enBank, int startAddr, int wordCount,
                             String psd, int maskAddr, int maskLen,
                             int dataBank) {
        byte[] btResult = sendAndReceive(
                protocolParser.blockEraseDataSendData(epc, (char) enBank, startAddr, wordCount, psd,
                        (char) maskAddr, maskLen, (char) dataBank)
                , 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseBlockEraseDataData(btResult);
        }
        return false;
    }

    @Override
    public boolean eraseData(String accessPassword, int bank, int startAddr, int wordCount) {
        // Delegates with zero values for the filter position fields and "00" as the filter data;
        // accessPassword is passed as the first argument of the longer overload.
        return eraseData(accessPassword, 0, 0, 0, "00", bank, startAddr, wordCount);
    }

    @Override
    public String generateLockCode(ArrayList<Integer> listBank, int lockName) {

        return protocolParser.generateLockCode(listBank, lockName);
    }

    @Override
    public int getAllTagTotalFromFlash() {

        // Returns -1 when no reply arrives, so callers cannot tell that apart from a parser that
        // itself reports -1.
        byte[] btResult = sendAndReceive(protocolParser.btGetAllTagNumFromFlashSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseBtGetAllTagNumFromFlashData(btResult);
        }
        return -1;
    }

    @Override
    public int getBattery() {
        // Returns the constant 0; the reader is never queried.
        return 0;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return connectStatus;
    }

    @Override
    public int getCW() {

        byte[] btResult = sendAndReceive(protocolParser.getCWSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseGetCWData(btResult);
        }
        return -1;
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {

        // Both mode arguments are sent as zero.
        byte[] btResult = sendAndReceive(protocolParser.getEPCTIDModeSendData((char) 0, (char) 0), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseGetEPCTIDModeData(btResult);
        }
        return null;
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] i, int[] i1, int[] i2, int[] i3) {
        return 0;
    }

    @Override
    public int getFrequencyMode() {

        byte[] btResult = sendAndReceive(protocolParser.getFrequencyModeSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseGetFrequencyModeData(btResult);
        }
        return -1;
    }

    @Override
    public char[] getGen2() {

        byte[] btResult = sendAndReceive(protocolParser.getGen2SendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            // The parsed Gen2 bytes are widened one by one into chars; an empty or null parse
            // result gives null.
            byte btResultData[] = protocolParser.parseGetGen2Data(btResult);
            if (btResultData != null && btResultData.length > 0) {
                return StringUtility.bytesTochars(btResultData, btResultData.length);
            }
        }
        return null;
    }

    @Override
    public int getPower() {

        byte[] btResult = sendAndReceive(protocolParser.getPowerSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseGetPowerData(btResult);
        }
        return -1;
    }

    @Override
    public int[] getPwm() {
        return null;
    }

    @Override
    public int[] getQTPara() {
        return null;
    }

    @Override
    public int getProtocol() {

        byte[] btResult = sendAndReceive(protocolParser.getProtocolSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseGetProtocolData(btResult);
        }
        return -1;
    }

    @Override
    public int getReaderAwaitSleepTime() {

        byte[] btResult = sendAndReceive(protocolParser.getReaderAwaitSleepTimeSendData(), 1000);

        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseGetReaderAwaitSleepTimeData(btResult);
        }
        return -1;
    }

    @Override
    public int getRFLink() {
        return 0;
    }

    @Override
    public String getSTM32Version() {

        // Uses a 300 ms timeout, shorter than the 1000 ms used by the other commands.
        byte[] btResult = sendAndReceive(protocolParser.getSTM32VersionSendData(), 300);

        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSTM32VersionData(btResult);
        }
        return null;
    }

    /**
     * Connection callback. A DISCONNECTED status calls reset, so an inventory session ends when
     * the link drops even without stopInventory.
     */
    @Override
    public void getStatus(ConnectionStatus connectionStatus, Object o) {
        LogUtility.myLogDebug(deviceName,"getStatus  status="+connectionStatus);
        connectStatus = connectionStatus;
        if (connectionStatus==ConnectionStatus.DISCONNECTED){
            reset();
        }
    }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() {

        byte[] btResult = sendAndReceive(protocolParser.btGetTagDataFromFlashSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            byte[] datas = protocolParser.parseBtGetTagDataFromFlashData(btResult);

            if (datas != null && datas.length > 0) {
                ArrayList<UHFTAGInfo> list = new ArrayList<>();
                // Reply layout: one count byte, then for each tag a length byte followed by that
                // many EPC bytes. Example: {2, 2, AA, BB, 1, CC} gives two tags with EPC hex for
                // AA BB and for CC.
                int tagCount = datas[0] & 0xFF;
                int datasIndex = 1;//tagCount块(1字节);
                for (int i = 0; i < tagCount; i++) {
                    // Stops early when the count byte promises more tags than the data holds.
                    if (datasIndex >= datas.length) {
                        break;
                    }

                    UHFTAGInfo tagInfo = new UHFTAGInfo();
                    int epclen = datas[datasIndex++] & 0xFF;
                    // A tag whose stated length runs past the end is dropped, and the tags parsed
                    // so far are returned.
                    if (epclen > datas.length - datasIndex) {
                        break;
                    }

                    byte[] epcdata = Arrays.copyOfRange(datas, datasIndex, datasIndex + epclen);
                    datasIndex += epclen;
                    tagInfo.setEPC(StringUtility.bytesHexString(epcdata, epcdata.length));
                    list.add(tagInfo);
                }
                // The list is empty, not null, when the count byte is 0.
                return list;
            }
        }
        return null;
    }

    @Override
    public int getTemperature() {

        byte[] btResult = sendAndReceive(protocolParser.getTemperatureSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseTemperatureData(btResult);
        }
        return -1;
    }

    @Override
    public String getVersion() {

        byte[] btResult = sendAndReceive(protocolParser.getVersionSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseVersionData(btResult);
        }
        return null;
    }

    @Override
    public boolean init(Context context) {
        // Returns false without touching the link; the reader is only set up through
        // setBluetoothData.
        return false;
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {

        // A single inventory round waits up to one second for the reply.
        byte[] revData = sendAndReceive(protocolParser.getInventorySingleTagSendData(), 1000);
        if (revData != null && revData.length > 0) {

            return protocolParser.parseInventorySingleTagData(revData);
        }
        return null;
    }

    @Override
    public boolean isWorking() {
        return working;
    }

    @Override
    public boolean killTag(String accessPassword) {
        // Delegates with zero filter fields and "00" as the filter data.
        return killTag(accessPassword, 0, 0, 0, "00");
    }

    @Override
    public boolean killTag(String accessPassword, int enBank, int startAddr, int wordCount, String psd) {

        byte[] btResult = sendAndReceive(protocolParser.getKillSendData(accessPassword, enBank, startAddr, wordCount, psd), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseKillData(btResult);
        }
        return false;
    }

    @Override
    public boolean lockMem(String accessPassword, String lockCode) {
        // Delegates with zero filter fields and "00" as the filter data, keeping the lock code.
        return lockMem(accessPassword, 0, 0, 0, "00", lockCode);
    }

    @Override
    public boolean lockMem(String accessPassword, int enBank, int startAddr, int wordCount,
                           String psd, String lockCode) {
        byte[] btResult = sendAndReceive(protocolParser.getLockSendData(accessPassword, enBank, startAddr, wordCount, psd, lockCode), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseLockData(btResult);
        }
        return false;
    }

    @Override
    public boolean free() {
        return false;
    }

    @Override
    public boolean blinkOfLed(int r, int g, int b) {
        return false;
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
    public String readData(String accessPassword, int bank, int startAddr, int wordCount) {
        // Delegates with zero filter fields and "00" as the filter data, followed by the bank,
        // address and length to read.
        return readData(accessPassword, 0, 0, 0, "00", bank, startAddr, wordCount);
    }

    @Override
    public String readData(String accessPassword, int enBank, int startAddr, int wordCount,
                           String psd, int bank, int wordAddr, int wordLen) {
        byte[] btResult = sendAndReceive(protocolParser.getReadSendData(accessPassword, enBank, startAddr, wordCount, psd, bank, wordAddr, wordLen), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseReadData(btResult);
        }
        return null;
    }

    @Override
    public String scanBarcode() {
        return null;
    }

    @Override
    public byte[] scanBarcodeToBytes() {
        return new byte[0];
    }

    @Override
    public boolean setBeep(boolean isBeep) {
        return false;
    }

    @Override
    public boolean setCW(int n) {

        // The power level is narrowed to a char before encoding.
        byte[] btResult = sendAndReceive(protocolParser.setCWSendData((char) n), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetCWData(btResult);
        }
        return false;
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {

    }

    @Override
    public boolean setEPCAndTIDMode() {

        byte[] btResult = sendAndReceive(protocolParser.setEPCAndTIDModeSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetEPCAndTIDModeData(btResult);
        }
        return false;
    }

    @Override
    public boolean setEPCAndTIDUserMode(int wordAddr, int wordCount) {

        byte[] btResult = sendAndReceive(protocolParser.setEPCAndTIDUserModeSendData(wordAddr, wordCount), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetEPCAndTIDUserModeData(btResult);
        }
        return false;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int i, int i1, int i2, int i3, int i4) {
        return false;
    }

    @Override
    public boolean setEPCMode() {

        byte[] btResult = sendAndReceive(protocolParser.setEPCModeSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetEPCModeData(btResult);
        }
        return false;
    }

    @Override
    public boolean setFastID(boolean fastId) {
        return false;
    }

    @Override
    public void setKeyEventCallback(KeyEventCallback callback) {

    }

    @Override
    public boolean setFilter(int bank, int startAddr, int dataLen, String data) {

        byte[] btResult = sendAndReceive(protocolParser.setFilterSendData((char) bank, startAddr, dataLen, data), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetFilterData(btResult);
        }
        return false;
    }

    @Override
    public boolean setFreHop(float frequency) {

        // The frequency is scaled by 1000 and truncated to an int, so 915.25 becomes 915250.
        byte[] btResult = sendAndReceive(protocolParser.setJumpFrequencySendData((int) (frequency * 1000)), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetJumpFrequencyData(btResult);
        }
        return false;
    }

    @Override
    public boolean setFrequencyMode(int frequencyMode) {

        byte[] btResult = sendAndReceive(protocolParser.setFrequencyModeSendData(frequencyMode), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetFrequencyModeData(btResult);
        }
        return false;
    }

    @Override
    public boolean setGen2(int bsq, int tari, int RTcal, int TRcal, int q, int session,
                           int altS, int tg, int round, int wordAddr, int wordCount, int btaccesspwd_1, int btaccesspwd_2, int btaccesspwd_3) {

        byte[] btResult = sendAndReceive(
                protocolParser.setGen2SendData(
                        (char) bsq, (char) tari, (char) RTcal,
                        (char) TRcal, (char) q, (char) session,
                        (char) altS, (char) tg, (char) round,
                        (char) wordAddr, (char) wordCount,
                        (char) btaccesspwd_1, (char) btaccesspwd_2, (char) btaccesspwd_3
                ),
                1000
        );
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetGen2Data(btResult);
        }
        return false;
    }

    @Override
    public boolean setPower(int power) {

        byte[] btResult = sendAndReceive(protocolParser.setPowerSendData(power), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetPowerData(btResult);
        }
        return false;
    }

    @Override
    public boolean setPwm(int i, int i1) {
        return false;
    }

    @Override
    public boolean setProtocol(int protocol) {

        byte[] btResult = sendAndReceive(protocolParser.setProtocolSendData(protocol), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetProtocolData(btResult);
        }
        return false;
    }

    @Override
    public boolean setQTPara(boolean b) {
        return false;
    }

    @Override
    public synchronized boolean setR6Workmode(int workMode) {

        // Only 0 and 1 are accepted; anything else throws before any data is sent.
        if (workMode != 0 && workMode != 1) {
            throw new IllegalArgumentException();
        }

        byte[] btResult = sendAndReceive(protocolParser.setR6WorkmodeSendData((char) workMode), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetR6WorkModeData(btResult);
        }
        return false;
    }

    @Override
    public boolean setReaderAwaitSleepTime(int time) {

        // Accepts 0 to 254 inclusive, so the char cast cannot lose bits.
        if (time < 0 || time >= 255) {
            throw new IllegalArgumentException();
        }

        byte[] btResult = sendAndReceive(protocolParser.setReaderAwaitSleepTimeSendData((char) time), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetReaderAwaitSleepTimeData(btResult);
        }
        return false;
    }

    @Override
    public boolean setRFLink(int i) {
        return false;
    }

    @Override
    public boolean setTagFocus(boolean isFocus) {

        // The flag is sent as 1 for true and 0 for false.
        byte[] btResult = sendAndReceive(protocolParser.setTagfocusSendData((char) (isFocus ? 1 : 0)), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseSetTagfocusData(btResult);
        }
        return false;
    }

    @Override
    public boolean startInventoryTag() {
        LogUtility.myLogDebug(deviceName, "startInventoryTag being");
        // The start command is sent without waiting for a reply, then a 100 ms pause runs before
        // the worker threads start.
        sendData(protocolParser.getStartInventoryTagSendData());//发送持续盘存指令
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startInventoryThreads();
        // Returns true even when sendData failed or no link is set.
        return true;
    }

    /**
     * Returns null when no link is set, which every caller treats as failure.
     */
    protected byte[] sendAndReceive(byte[] sendData, int timeout) {
        byte[] temp = null;
        if (bluetoothData != null) {
            temp = bluetoothData.sendAndReceive(sendData, timeout);
        }
        return temp;
    }

    /**
     * Returns false when no link is set.
     */
    protected boolean sendData(byte[] sendData) {
        boolean temp = false;
        if (bluetoothData != null) {
            temp = bluetoothData.send(sendData);
        }
        return temp;
    }

    /**
     * Creates new session state only when no ParseThread exists, but replaces the data listener on
     * every call. bluetoothData must already be set, since the listener is installed on it
     * directly.
     */
    public void startInventoryThreads() {
        if (parseThread == null) {
            tagBuffer = null;
            LogUtility.myLogDebug(deviceName, "startInventoryThread");
            // Clears the resend ring so missing numbers from an earlier session are not requested
            // again.
            Arrays.fill(resendIndexes, 0);
            // A fresh queue of 10240 bytes per session. queue.add in the listener throws
            // IllegalStateException once it is full.
            byteQueue = new LinkedBlockingQueue<>(1024 * 10);
            tagQueue.clear();
            // working has to be true before the threads start, or their loops would exit at once.
            working = true;
            receivedCount = 0;

            parseThread = new ParseThread();
            parseThread.start();
            resendThread = new ResendThread();
            resendThread.start();


        }

        bluetoothData.setOnBleDataChangeListener(new IBluetoothData.OnBleDataChangeListener() {
            @Override
            public void receive(byte[] data) {
                if (data != null) {
                    // Every chunk goes to the stop-reply scanner, even when no session queue
                    // exists, so stopInventory can see the reply.
                    parseReceivedBytes(data);

                    receivedCount += data.length;

                    // Reads the field once so that reset setting byteQueue to null during this
                    // loop cannot switch queues midway.
                    LinkedBlockingQueue<Byte> queue = byteQueue;
                    if (queue != null) {
                        for (int i = 0; i < data.length; i++) {
                            queue.add(data[i]);
                        }
                        if (LogUtility.isDebug()) {
                            LogUtility.myLogDebug(deviceName, "queueReceive.size=" + queue.size());
                        }
                    }


                }
            }
        });
    }

    /**
     * 在9字节滑动窗口中查找停止盘存的应答帧
     */
    private void parseReceivedBytes(byte[] data) {
        // A null or empty chunk leaves the window unchanged.
        if (data == null || data.length == 0) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            frameWindow[frameWindowPos++] = data[i];

            // Once nine bytes are held, the window is checked and then shifted left by one. After
            // bytes 1 to 9 arrive, byte 10 goes into slot 8, so the window holds bytes 2 to 10.
            // The window keeps its bytes between chunks, so a reply split across two packets still
            // matches.
            if (frameWindowPos >= frameWindow.length) {
                frameWindowPos = frameWindow.length - 1;
                int p0 = frameWindow[0] & 0xFF;
                int p1 = frameWindow[1] & 0xFF;
                int p2 = frameWindow[2] & 0xFF;
                int p3 = frameWindow[3] & 0xFF;
                int p4 = frameWindow[4] & 0xFF;
                int p5 = frameWindow[5] & 0xFF;
                int p6 = frameWindow[6] & 0xFF;
                int p7 = frameWindow[7] & 0xFF;
                int p8 = frameWindow[8] & 0xFF;

                // Only sets the flag on an exact nine-byte match; stopInventory is what clears it.
                if (p0 == 165 && p1 == 90 && p2 == 0 && p3 == 9 && p4 == 141 && p5 == 1 && p6 == 133 && p7 == 13 && p8 == 10) {
                    stopAcked = true;
                }


                for (int j = 0; j < frameWindow.length - 1; j++) {
                    frameWindow[j] = frameWindow[j + 1];
                }
            }
        }

    }

    private void setSleepTime(int ms) {
        sleepTime = ms;
    }

    /**
     * True only when a link exists, its mainboard version is known, the first part is at least 2
     * and the second at least 20. {2, 20} passes; {3, 5} and {1, 30} fail. ParseThread calls it
     * for every frame to choose the tag parser.
     */
    private boolean checkMainboardVersion() {
        boolean temp = true;
        if (bluetoothData != null) {
            int[] versionsOfMainboard = bluetoothData.getMainboardVersion();
            if (versionsOfMainboard == null) {
                temp = false;
            } else {
                if (versionsOfMainboard[0] < 2 || versionsOfMainboard[1] < 20) {
                    temp = false;
                }
            }
        } else {
            temp = false;
        }
        return temp;
    }

    /**
     * Copies the first len elements into an array; returns null when the list is null or shorter
     * than len.
     */
    private byte[] copyBytes(List<Byte> list, int len) {
        byte[] cmd = null;
        if (list != null && list.size() >= len) {
            cmd = new byte[len];
            for (int i = 0; i < len; i++) {
                cmd[i] = list.get(i);
            }
        }
        return cmd;
    }

    /**
     * 从接收的字节中拼帧并解析标签的线程
     */
    private class ParseThread extends Thread {
        /**
         * Byte counts of parsed and rejected frames, shown only in debug logs.
         */
        int validLen = 0;
        int invalidLen = 0;
        final int batchSize = 10;
        /**
         * Sequence number of the last tag accepted in order; 0 means no tag seen yet this session.
         */
        int lastIndex = 0;
        /**
         * Write slot in resendIndexes, wrapping at the array length.
         */
        int resendWritePos = 0;
        List<Byte> list = new ArrayList<Byte>();

        StringBuilder sb = new StringBuilder();

        @Override
        public void run() {
            list.clear();
            int step = 0;
            Byte b;
            while (working) {
                try {
                    // Waits at most 10 ms for a byte, so the loop checks working again at least
                    // that often.
                    if ((b = byteQueue.poll(longTimeout / 100, TimeUnit.MILLISECONDS)) != null) {
                        list.add(b);
                    }

                    // At least six bytes are needed before the header check, which reads index 4.
                    if (list.size() <= 5) {
                        continue;
                    }

                    // Header sync: the first two bytes must be 0xA5 and 0x5A and the fifth must be
                    // 0xE1. A wrong first pair drops one byte to slide along the stream; a right
                    // pair with a wrong fifth byte drops the whole buffer.
                    if (step == 0) {
                        byte b0 = list.get(0);
                        byte b1 = list.get(1);
                        if ((b0 & 0xFF) == 0xA5 && (b1 & 0xFF) == 0x5A) {
                            byte b4 = list.get(4);
                            if ((b4 & 0xFF) == 0xE1) {
                                step = 1;
                            } else {
                                list.clear();//重置
                            }
                        } else {
                            list.remove(0);
                        }
                        continue;
                    }

                    int len = list.size();
                    // A frame ends at a trailing 0x0D 0x0A. Bytes 2 and 3 give the length, high
                    // byte first, so 0x00 0x2A means 42; while the buffer is shorter than that,
                    // the pair is taken as part of the data and reading goes on.
                    if (list.get(len - 2) == 0x0D && list.get(len - 1) == 0x0A) {
                        int len1 = (list.get(2) & 0xFF) << 8;
                        int len2 = (list.get(3) & 0xFF);

                        int cmdLen = 0;
                        if ((len1 + len2) > 0) {
                            cmdLen = len1 + len2;
                            if (list.size() < cmdLen) {
                                continue;
                            }
                        }
                        List<UHFTAGInfo> tagInfos = null;
                        // The parser is chosen from the mainboard version; newer boards get the
                        // EPC, TID and user-data parser.
                        if (checkMainboardVersion()) {
                            tagInfos = IndexedTagProtocol.getInstance().parseReadTagDataEPC_TID_USER(copyBytes(list, list.size()));
                        } else {
                            tagInfos = IndexedTagProtocol.getInstance().parseReadTagData_EPC(copyBytes(list, list.size()));
                        }

                        if (tagInfos != null && tagInfos.size() > 0) {
                            // A list whose first tag has an empty EPC is not queued, though its
                            // bytes still count as valid.
                            if (!TextUtils.isEmpty(tagInfos.get(0).getEPC())) {
                                tagQueue.offer(tagInfos);
                            }
                            validLen = validLen + list.size();
                            if (LogUtility.isDebug()) {
                                sb = new StringBuilder();
                                sb.append("接收的数据长度:" + receivedCount);
                                sb.append("解析总长度:" + (validLen + invalidLen));
                                sb.append(", 有效长度:" + validLen);
                                sb.append(", 无效的长度:" + invalidLen);
                                sb.append(",  解析数据成功,接收到的原始数据:");
                                sb.append(StringUtility.bytesHexString(copyBytes(list, list.size()), list.size()));
                                sb.append("   ===>");
                                sb.append("标签数量:" + tagInfos.size());
                                sb.append(", 标签信息:");
                            }
                            for (int i = 0; i < tagInfos.size(); i++) {
                                UHFTAGInfo info = tagInfos.get(i);
                                int currentIndex = info.getIndex();
                                if (currentIndex - lastIndex > 1) {
                                    Log.i("RFIDWithUHFBLEN52", "receive seq:" + currentIndex + ",last seq:" + lastIndex);
                                }

                                if (lastIndex != 0) {
                                    // The gap allows for wrap-around: last 9998 and current 2 give
                                    // 2 + 10000 - 9998 = 4, so 9999, 10000 and 1 are recorded as
                                    // missing. Last 5 and current 8 give a gap of 3, recording 6
                                    // and 7.
                                    int gap = currentIndex > lastIndex ? (currentIndex - lastIndex) : ((currentIndex + maxIndex) - lastIndex);
                                    // A gap of 1 records nothing. A gap of 50 or more, including a
                                    // repeat of the same number (gap 10000) or an older number
                                    // such as 60 after 100, is taken as a re-sent record: its
                                    // slots are cleared and lastIndex stays put.
                                    if (gap > 0 && gap < 50) {
                                        for (int j = 1; j < gap; j++) {
                                            LogUtility.myLogErr("RFIDWithUHFBLEN52", "补发*****************add package:" + (lastIndex + j));
                                            resendIndexes[resendWritePos++] = ((lastIndex + j - 1) % maxIndex) + 1;
                                            // The ring wraps at 100 entries and overwrites the
                                            // oldest missing numbers.
                                            if (resendWritePos >= resendIndexes.length) {
                                                resendWritePos = 0;
                                            }
                                        }
                                        lastIndex = currentIndex;
                                    } else {
                                        // remove currentIndex
                                        for (int j = 0; j < resendIndexes.length; j++) {
                                            if (currentIndex == resendIndexes[j]) {
                                                resendIndexes[j] = 0;
                                            }
                                        }
                                    }
                                } else {
                                    // The first tag of a session only sets the baseline; nothing
                                    // can be missing before it.
                                    lastIndex = currentIndex;
                                }

                                if (LogUtility.isDebug()) {

                                    sb.append(" " + "索引:");
                                    sb.append(info.getIndex());
                                    sb.append(" epc:");
                                    sb.append(info.getEPC());
                                    sb.append(", ");
                                }
                            }
                            if (LogUtility.isDebug()) {
                                LogUtility.myLogDebug(deviceName, sb.toString());
                            }
                        } else {
                            invalidLen = invalidLen + list.size();
                            String dataHex = StringUtility.bytesHexString(copyBytes(list, list.size()), list.size());
                            // One fixed reply is left out of the error log; every other unparsable
                            // frame is logged as hex.
                            if (!"A55A000AE10000EB0D0A".equals(dataHex))
                                LogUtility.myLogErr(deviceName, "解析错误，接收到的原始数据：" + dataHex);
                        }
                        // After either outcome, header sync starts again on an empty buffer.
                        step = 0;
                        list.clear();//重置
                    }
                    // A buffer that grows past 10240 bytes without closing a frame is thrown away
                    // and counted as invalid.
                    if (list.size() > 1024 * 10) {
                        invalidLen = invalidLen + list.size();
                        if (LogUtility.isDebug()) {
                            LogUtility.myLogDebug(deviceName, "接收到的原始数据 ParseTagRunnable  list.size()>1024" + " " + " clear()");
                        }
                        list.clear();//重置
                        step = 0;
                    }

                } catch (InterruptedException e) {
                    if (LogUtility.isDebug()) {
                        LogUtility.myLogDebug("RFIDWithUHFBLEN52", "ParseTagRunnable  InterruptedException =" + e.toString());
                    }
                }
            }
        }

    }

    private class ResendThread extends Thread {
        @Override
        public void run() {
            // First waits 60 ticks (300 ms at the default 5 ms) before sending anything, ending
            // early if the session stops.
            long sendTime = SystemClock.uptimeMillis();
            int index = 0;
            for (int i = 0; i < 60; i++) {
                SystemClock.sleep(sleepTime);
                if (!working) {
                    break;
                }
            }

            while (working) {
                try {
                    int j = 0;
                    // Each cycle starts with five ticks, about 25 ms at the default.
                    for (j = 0; j < 5; j++) {
                        Thread.sleep(sleepTime);
                        if (!working) {
                            break;
                        }
                    }

                    // 每隔80ms补发一个丢失的序号
                    if (SystemClock.uptimeMillis() - sendTime > 80) {
                        sendTime = SystemClock.uptimeMillis();
                        // Once more than 80 ms have passed, only the first non-zero slot is
                        // re-requested. The slot is not cleared here; ParseThread clears it when
                        // that number arrives, so it is asked for again every 80 ms until then.
                        for (int i = 0; i < resendIndexes.length; i++) {
                            if (resendIndexes[i] != 0) {
                                LogUtility.myLogErr(deviceName, "补发 sendThread  index =" + resendIndexes[i]);
                                byte[] cmd = IndexedTagProtocol.getInstance().getReadTagSendData(resendIndexes[i]);
                                sendData(cmd);
                                for (j = 0; j < 5; j++) {
                                    Thread.sleep(sleepTime);
                                    if (!working) {
                                        break;
                                    }
                                }
                                break;
                            }
                            if (!working) {
                                LogUtility.myLogDebug(deviceName, "跳出发送线程222");
                                return;
                            }
                        }
                    }

                    // Each cycle then requests the next number in order, from 1 to maxIndex and
                    // wrapping back to 1.
                    index++;
                    if (index <= 0 || index > maxIndex) {
                        index = 1;
                    }
                    byte[] cmd = IndexedTagProtocol.getInstance().getReadTagSendData(index);
                    sendData(cmd);
                } catch (InterruptedException e) {
                    if (LogUtility.isDebug()) {
                        LogUtility.myLogErr(deviceName, "sendThread  InterruptedException =" + e.toString());
                    }
                }
            }
            LogUtility.myLogDebug(deviceName, "跳出发送线程111");
        }
    }

    /**
     * Only clears working and drops the references. The threads are neither interrupted nor
     * joined; they finish at their next check, and the listener stops queuing bytes because
     * byteQueue is null. Dropping parseThread lets the next startInventoryThreads build a new
     * session.
     */
    public void reset() {

        working = false;

        if (parseThread != null || resendThread != null) {
            if (resendThread != null) {
                resendThread = null;
            }
            if (parseThread != null) {
                parseThread = null;
            }
            byteQueue = null;
        }
    }

    /**
     * Serves tags one at a time from tagBuffer and refills it with a single 1 ms poll of tagQueue
     * when it is empty; returns null when nothing is waiting.
     */
    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        UHFTAGInfo t = null;
        if (tagBuffer != null && tagBuffer.size() > 0) {
            t = tagBuffer.get(0);
            tagBuffer.remove(0);
        } else {
            tagBuffer = readTagFromBufferList();
            if (tagBuffer != null && tagBuffer.size() > 0) {
                t = tagBuffer.get(0);
                tagBuffer.remove(0);
            }
        }

        return t;
    }

    /**
     * Waits at most 1 ms and returns null when nothing is queued or the wait is interrupted.
     */
    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList() {
        List<UHFTAGInfo> list = null;
        try {
            list = tagQueue.poll(1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        return list;
    }

    /**
     * Polls the same tagQueue as readTagFromBufferList, so the two methods compete for the same
     * tag lists.
     */
    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() {
        List<UHFTAGInfo> list = null;
        try {
            list = tagQueue.poll(1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        return list;
    }

    /**
     * Sends the stop command, then waits up to 100 × 20 ms = 2 s for stopAcked, sending the
     * command again at i = 0, 25, 50 and 75. It then waits 300 ms and calls reset whether or not
     * the reply came, and it always returns true.
     */
    @Override
    public synchronized boolean stopInventory() {

        if (!working) {
            LogUtility.myLogErr(deviceName, "stopInventory() isRuning=false");
        } else {
            LogUtility.myLogDebug(deviceName, "stopInventory");

            stopAcked = false;
            byte[] stopByte = protocolParser.getStopInventorySendData();//停止指令
            sendData(stopByte);
            int timeoutCount = 1;
            for (int i = 0; i < 100 && !stopAcked; i++) {
                if ((i % 25) == 0) {
                    LogUtility.myLogDebug(deviceName, "发送停止命令!==========>" + (timeoutCount++));
                    sendData(stopByte);
                }
                SystemClock.sleep(20L);
            }

            SystemClock.sleep(300);
            LogUtility.myLogDebug(deviceName, "stopInventory 准备停止线程!");

            reset();
        }

        return true;
    }

    @Override
    public boolean triggerBeep(int i) {
        return false;
    }

    @Override
    public boolean uhfBlockPermalock(String s, int i, int i1, int i2, String s1, int i3, int i4, int i5, int i6, byte[] bytes) {
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String password, int lockBank, int lockType, int writeEPC) {

        // Delegates with zero filter fields and "00" as the filter data.
        return uhfGBTagLock(password, 0, 0, 0, "00", lockBank, lockType, writeEPC);
    }

    @Override
    public boolean uhfGBTagLock(String password, int enBank, int startAddr, int wordCount,
                                String psd, int lockBank, int lockType, int writeEPC) {

        byte[] btResult = sendAndReceive(
                protocolParser.GBTagLockSendData(password, (char) enBank, startAddr, wordCount,
                        psd, (char) lockBank, (char) lockType, (char) writeEPC)
                , 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseGBTagLockData(btResult);
        }
        return false;
    }

    @Override
    public boolean uhfJump2Boot() {

        // The argument 0x01 here and 0x00 in uhfJump2BootSTM32 are the only difference between the
        // two calls; both replies go through the same parser.
        byte[] btResult = sendAndReceive(protocolParser.uhfJump2BootSendData((char) 0x01), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseUHFJump2BootData(btResult);
        }
        return false;
    }

    @Override
    public boolean uhfJump2BootSTM32() {

        byte[] btResult = sendAndReceive(protocolParser.uhfJump2BootSendData((char) 0x00), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseUHFJump2BootData(btResult);
        }
        return false;
    }

    @Override
    public boolean uhfStartUpdate() {

        byte[] btResult = sendAndReceive(protocolParser.uhfStartUpdateSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseUHFStartUpdateData(btResult);
        }
        return false;
    }

    @Override
    public boolean uhfStopUpdate() {

        byte[] btResult = sendAndReceive(protocolParser.UHFStopUpdateSendData(), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseUHFStopUpdateData(btResult);
        }
        return false;
    }

    @Override
    public boolean uhfUpdating(byte[] data) {

        byte[] btResult = sendAndReceive(protocolParser.uhfUpdatingSendData(data), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseUHFUpdatingData(btResult);
        }
        return false;
    }

    @Override
    public boolean writeData(String accessPassword, int bank, int startAddr, int wordCount, String data) {
        // Delegates with zero filter fields and "00" as the filter data, followed by the bank,
        // address, length and data to write.
        return writeData(accessPassword, 0, 0, 0, "00", bank, startAddr, wordCount, data);
    }

    @Override
    public boolean writeData(String accessPassword, int enBank, int startAddr, int wordCount, String psd, int bank, int wordAddr, int wordLen, String data) {


        byte[] btResult = sendAndReceive(protocolParser.getWriteSendData(accessPassword, enBank, startAddr, wordCount, psd, bank, wordAddr, wordLen, data), 1000);
        if (btResult != null && btResult.length > 0) {

            return protocolParser.parseWriteData(btResult);
        }
        return false;
    }


    /**
     * Until this is called, every command returns its failure value, and startInventoryThreads
     * cannot install its listener.
     */
    public void setBluetoothData(IBluetoothData bluetoothData) {
        this.bluetoothData = bluetoothData;
    }

}
