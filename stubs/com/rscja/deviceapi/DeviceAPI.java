/*
 * Stand-in for the UHF reader SDK's native library (libDeviceAPI) behind com.rscja.deviceapi.DeviceAPI:
 * plain Java the host loads on Arm and x86. It builds and parses the reader's frames
 * (A5 5A | length | cmd | data | XOR | 0D 0A, reply cmd = cmd + 1, reply data led by a status byte,
 * 1 = done) with the SDK's own Java frame codec, and for the built-in UART module it passes frames to
 * the module attached at the UART path and keeps the board's GPIO and LED lines.
 * Send methods return {0, length, frame...}; byte[] Recv methods {0, length, data..., 0, 0} or {1, 0};
 * int Recv methods 0 when the reader reports done, else -1.
 */
package com.rscja.deviceapi;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class DeviceAPI {
    public static final int VERSION = 0x02, STM32_VERSION = 0x04, SET_POWER = 0x10, GET_POWER = 0x12,
            SET_REGION = 0x14, GET_REGION = 0x16, SET_JUMP_FREQUENCY = 0x18, SET_GEN2 = 0x1A, GET_GEN2 = 0x1C,
            SET_PROTOCOL = 0x1E, GET_PROTOCOL = 0x20, SET_CW = 0x22, GET_CW = 0x24, SET_ANT = 0x28, GET_ANT = 0x2A,
            SET_EPCTID_MODE = 0x30, GET_EPCTID_MODE = 0x32, SET_FILTER = 0x34, SET_SLEEP = 0x36, GET_SLEEP = 0x38,
            SET_TAGFOCUS = 0x3A, GET_TAGFOCUS = 0x3C, SET_R6_WORKMODE = 0x46, GET_TEMPERATURE = 0x48,
            SET_BEEP = 0x52, GET_BEEP = 0x54, READ = 0x60, WRITE = 0x62, LOCK = 0x64, KILL = 0x66,
            BLOCK_WRITE = 0x68, BLOCK_ERASE = 0x6A, GB_LOCK = 0x6C, FLASH_DELETE = 0x70, FLASH_COUNT = 0x72,
            SOFT_RESET = 0x74, FLASH_TAGS = 0x76, INVENTORY_SINGLE = 0x80, INVENTORY_START = 0x82,
            GET_TAGS = 0x84, INVENTORY_STOP = 0x8C, JUMP_BOOT = 0x90, START_UPDATE = 0x92, UPDATING = 0x94,
            STOP_UPDATE = 0x96, CONFIG = 0xA1, BT = 0xE4, USB_GET_TAGS = 0xEB;

    private static DeviceAPI instance;
    private static final Map<String, Function<byte[], byte[]>> uartModules = new HashMap<>();
    private final Map<String, Integer> lines = new HashMap<>();
    private Function<byte[], byte[]> uart;

    public static synchronized DeviceAPI getInstance() {
        if (instance == null) instance = new DeviceAPI();
        return instance;
    }

    /** Puts a module on a UART path: it takes one frame and returns the reply frame. */
    public static void attachUart(String path, Function<byte[], byte[]> module) {
        uartModules.put(path, module);
    }

    /** State of a GPIO or LED line as last set (-1 if never set). */
    public int getLine(String name) {
        Integer v = lines.get(name);
        return v == null ? -1 : v;
    }

    // ---- frame codec ----

    private static byte[] frame(int cmd, Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof Character) out.write((Character) p);
            else if (p instanceof Integer) { out.write((Integer) p >> 8); out.write((Integer) p); }
            else if (p instanceof byte[]) { byte[] a = (byte[]) p; out.write(a.length); out.write(a, 0, a.length); }
        }
        byte[] f = FastIdRfLinkHelper.getInstance().packFrame(cmd, out.toByteArray());
        byte[] ret = new byte[f.length + 2];
        ret[1] = (byte) f.length;
        System.arraycopy(f, 0, ret, 2, f.length);
        return ret;
    }

    /** Reply data (status byte first) of the reply to cmd found in the received bytes, else null. */
    private static byte[] reply(int cmd, byte[] in, int len) {
        if (in == null) return null;
        for (int i = 0; i + 8 <= len; i++) {
            byte[] rest = Arrays.copyOfRange(in, i, len);
            byte[] data = FastIdRfLinkHelper.getInstance().unpackFrame(cmd + 1, rest);
            if (data != null) return data;
        }
        return null;
    }

    private static int done(int cmd, byte[] in, int len) {
        byte[] d = reply(cmd, in, len);
        return d != null && d.length > 0 && d[0] == 1 ? 0 : -1;
    }

    private static byte[] wrap(byte[] payload) {
        byte[] ret = new byte[payload.length + 4];
        ret[1] = (byte) payload.length;
        System.arraycopy(payload, 0, ret, 2, payload.length);
        return ret;
    }

    private static byte[] value(int cmd, byte[] in, int len) {
        byte[] d = reply(cmd, in, len);
        if (d == null || d.length == 0 || d[0] != 1) return new byte[]{1, 0};
        return wrap(Arrays.copyOfRange(d, 1, d.length));
    }

    // ---- commands ----

    public byte[] UHFGetSoftwareVersionSendData() { return frame(VERSION); }
    public byte[] UHFGetSoftwareVersionRecvData(byte[] in, int len) { return value(VERSION, in, len); }
    public byte[] UHFGetSTM32VersionSendData() { return frame(STM32_VERSION); }
    public byte[] UHFGetSTM32VersionRecvData(byte[] in, int len) { return value(STM32_VERSION, in, len); }
    public byte[] UHFSetPowerSendData(char save, char power) { return frame(SET_POWER, power, save); }
    public int UHFSetPowerRecvData(byte[] in, int len) { return done(SET_POWER, in, len); }
    public byte[] UHFGetPowerSendData() { return frame(GET_POWER); }
    public byte[] UHFGetPowerRecvData(byte[] in, int len) { return value(GET_POWER, in, len); }
    public byte[] UHFSetRegionSendData(char save, char area) { return frame(SET_REGION, area, save); }
    public int UHFSetRegionRecvData(byte[] in, int len) { return done(SET_REGION, in, len); }
    public byte[] UHFGetRegionSendData() { return frame(GET_REGION); }
    public byte[] UHFGetRegionRecvData(byte[] in, int len) { return value(GET_REGION, in, len); }

    public byte[] UHFSetJumpFrequencySendData(char count, int[] freqs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(count);
        for (int f : freqs) { out.write(f >> 16); out.write(f >> 8); out.write(f); }
        return frame(SET_JUMP_FREQUENCY, out.toByteArray());
    }

    public int UHFSetJumpFrequencyRecvData(byte[] in, int len) { return done(SET_JUMP_FREQUENCY, in, len); }

    public byte[] UHFSetGen2SendData(char a, char b, char c, char d, char e, char f, char g, char h, char i,
                                     char j, char k, char l, char m, char n) {
        return frame(SET_GEN2, a, b, c, d, e, f, g, h, i, j, k, l, m, n);
    }

    public int UHFSetGen2RecvData(byte[] in, int len) { return done(SET_GEN2, in, len); }
    public byte[] UHFGetGen2SendData() { return frame(GET_GEN2); }
    public byte[] UHFGetGen2RecvData(byte[] in, int len) { return value(GET_GEN2, in, len); }
    public byte[] UHFSetProtocolTypeSendData(char type) { return frame(SET_PROTOCOL, type); }
    public int UHFSetProtocolTypeRecvData(byte[] in, int len) { return done(SET_PROTOCOL, in, len); }
    public byte[] UHFGetProtocolTypeSendData() { return frame(GET_PROTOCOL); }
    public byte[] UHFGetProtocolTypeRecvData(byte[] in, int len) { return value(GET_PROTOCOL, in, len); }
    public byte[] UHFSetCWSendData(char on) { return frame(SET_CW, on); }
    public int UHFSetCWRecvData(byte[] in, int len) { return done(SET_CW, in, len); }
    public byte[] UHFGetCWSendData() { return frame(GET_CW); }
    public byte[] UHFGetCWRecvData(byte[] in, int len) { return value(GET_CW, in, len); }
    public byte[] UHFSetEPCTIDModeSendData(char save, char mode, char addr, char words) { return frame(SET_EPCTID_MODE, mode, addr, words, save); }
    public int UHFSetEPCTIDModeRecvData(byte[] in, int len) { return done(SET_EPCTID_MODE, in, len); }
    public byte[] UHFGetEPCTIDModeSendData(char offset, char len) { return frame(GET_EPCTID_MODE, offset, len); }
    public byte[] UHFGetEPCTIDModeRecvData(byte[] in, int len) { return value(GET_EPCTID_MODE, in, len); }
    public byte[] UHFSetFilterSendData(char save, char bank, int ptr, int cnt, byte[] data) { return frame(SET_FILTER, bank, ptr, cnt, data, save); }
    public int UHFSetFilterRecvData(byte[] in, int len) { return done(SET_FILTER, in, len); }
    public byte[] UHFSetSleepTimeSendData(char time) { return frame(SET_SLEEP, time); }
    public int UHFSetSleepTimeRecvData(byte[] in, int len) { return done(SET_SLEEP, in, len); }
    public byte[] UHFGetSleepTimeSendData() { return frame(GET_SLEEP); }
    public byte[] UHFGetSleepTimeRecvData(byte[] in, int len) { return value(GET_SLEEP, in, len); }
    public byte[] UHFSetTagfocusSendData(char on) { return frame(SET_TAGFOCUS, on); }
    public int UHFSetTagfocusRecvData(byte[] in, int len) { return done(SET_TAGFOCUS, in, len); }
    public byte[] UHFGetTagfocusSendData() { return frame(GET_TAGFOCUS); }
    public byte[] UHFGetTagfocusRecvData(byte[] in, int len) { return value(GET_TAGFOCUS, in, len); }
    public byte[] UHTSetR6WorkmodeSendData(char mode) { return frame(SET_R6_WORKMODE, mode); }
    public int UHTSetR6WorkmodeRecvData(byte[] in, int len) { return done(SET_R6_WORKMODE, in, len); }
    public byte[] UHFGetTemperatureSendData() { return frame(GET_TEMPERATURE); }
    public byte[] UHFGetTemperatureRecvData(byte[] in, int len) { return value(GET_TEMPERATURE, in, len); }
    public byte[] UHFSetReaderBeepSendData(char on) { return frame(SET_BEEP, on); }

    /** 1 when the reader took the beep setting. */
    public int UHFSetReaderBeepRecvData(byte[] in, int len) { return done(SET_BEEP, in, len) == 0 ? 1 : 0; }

    public byte[] UHFGetReaderBeepSendData() { return frame(GET_BEEP); }

    public int UHFGetReaderBeepRecvData(byte[] in, int len) {
        byte[] v = value(GET_BEEP, in, len);
        return v[0] == 0 && v[1] > 0 ? v[2] : -1;
    }

    /** Antenna setting: mode, then the work parameters as they are (no length byte). */
    public byte[] UHFSetANTSendData(char mode, byte[] workPara, int len) {
        Object[] parts = new Object[len + 1];
        parts[0] = mode;
        for (int i = 0; i < len; i++) parts[i + 1] = (char) (workPara[i] & 0xFF);
        return frame(SET_ANT, parts);
    }
    public int UHFSetANTRecvData(byte[] in, int len) { return done(SET_ANT, in, len); }
    public byte[] UHFGetANTSendData() { return frame(GET_ANT); }
    public byte[] UHFGetANTRecvData(byte[] in, int len) { return value(GET_ANT, in, len); }
    public byte[] UHFSetSoftResetSendData() { return frame(SOFT_RESET); }
    public int UHFSetSoftResetRecvData(byte[] in, int len) { return done(SOFT_RESET, in, len); }
    public byte[] UHFGetIpSendData() { return frame(CONFIG, (char) 2); }

    /** The reply to a configuration query starts with the query's sub-code (2 = address). */
    public byte[] UHFGetIpRecvData(byte[] in, int len) {
        byte[] d = reply(CONFIG, in, len);
        return d != null && d.length > 1 && d[0] == 2 ? wrap(Arrays.copyOfRange(d, 1, d.length)) : new byte[]{1, 0};
    }

    public byte[] UHFSetIpSendData(byte[] ip, byte[] port) {
        return frame(CONFIG, (char) 1, (char) ip[0], (char) ip[1], (char) ip[2], (char) ip[3], (char) port[0], (char) port[1]);
    }

    public int UHFSetIpRecvData(byte[] in, int len) { return done(CONFIG, in, len); }

    public byte[] UHFReadDataSendData(byte[] pwd, char fBank, int fPtr, int fCnt, byte[] fData, char bank, int ptr, char cnt) {
        return frame(READ, pwd, fBank, fPtr, fCnt, fData, bank, ptr, (int) cnt);
    }

    public byte[] UHFReadDataRecvData(byte[] in, int len) { return value(READ, in, len); }

    public byte[] UHFWriteDataSendData(byte[] pwd, char fBank, int fPtr, int fCnt, byte[] fData, char bank, int ptr, char cnt, byte[] data) {
        return frame(WRITE, pwd, fBank, fPtr, fCnt, fData, bank, ptr, (int) cnt, data);
    }

    public int UHFWriteDataRecvData(byte[] in, int len) { return done(WRITE, in, len); }

    public byte[] UHFBlockWriteDataSendData(byte[] pwd, char fBank, int fPtr, int fCnt, byte[] fData, char bank, int ptr, char cnt, byte[] data) {
        return frame(BLOCK_WRITE, pwd, fBank, fPtr, fCnt, fData, bank, ptr, (int) cnt, data);
    }

    public int UHFBlockWriteDataRecvData(byte[] in, int len) { return done(BLOCK_WRITE, in, len); }

    public byte[] UHFBlockEraseDataSendData(byte[] pwd, char fBank, int fPtr, int fCnt, byte[] fData, char bank, int ptr, char cnt) {
        return frame(BLOCK_ERASE, pwd, fBank, fPtr, fCnt, fData, bank, ptr, (int) cnt);
    }

    public int UHFBlockEraseDataRecvData(byte[] in, int len) { return done(BLOCK_ERASE, in, len); }

    public byte[] UHFLockTagSendData(byte[] pwd, char fBank, int fPtr, int fCnt, byte[] fData, byte[] lockCode) {
        return frame(LOCK, pwd, fBank, fPtr, fCnt, fData, lockCode);
    }

    public int UHFLockTagRecvData(byte[] in, int len) { return done(LOCK, in, len); }

    public byte[] UHFGBTagLockSendData(byte[] pwd, char fBank, int fPtr, int fCnt, byte[] fData, char area, char type, char action) {
        return frame(GB_LOCK, pwd, fBank, fPtr, fCnt, fData, area, type, action);
    }

    public int UHFGBTagLockRecvData(byte[] in, int len) { return done(GB_LOCK, in, len); }

    public byte[] UHFKillTagSendData(byte[] pwd, char fBank, int fPtr, int fCnt, byte[] fData) {
        return frame(KILL, pwd, fBank, fPtr, fCnt, fData);
    }

    public int UHFKillTagRecvData(byte[] in, int len) { return done(KILL, in, len); }
    public byte[] UHFInventorySingleSendData() { return frame(INVENTORY_SINGLE); }
    public byte[] UHFInventorySingleRecvData(byte[] in, int len) { return value(INVENTORY_SINGLE, in, len); }
    public byte[] UHFInventorySendData() { return frame(INVENTORY_START); }
    public byte[] UHFStopInventorySendData() { return frame(INVENTORY_STOP); }
    public int UHFStopInventoryRecvData(byte[] in, int len) { return done(INVENTORY_STOP, in, len); }
    public byte[] UHFGetTagsDataSendData() { return frame(GET_TAGS); }
    public byte[] UHFGetTagsDataRecvData(byte[] in, int len) { return value(GET_TAGS, in, len); }
    public byte[] UHFUSBGetTagsDataRecvData(byte[] in, int len) { return value(USB_GET_TAGS, in, len); }

    /** A tag frame pushed during continuous inventory: {0, length, tag record}. */
    public byte[] UHFTCPTagsDataParseRecvData(byte[] in, int len) {
        byte[] d = reply(FastIdRfLinkHelper.CMD_INVENTORY_TAG - 1, in, len);
        return d == null ? null : wrap(d);
    }

    public byte[] UHFBTDeleteAllTagToFlashSendData() { return frame(FLASH_DELETE); }
    public int UHFBTDeleteAllTagToFlashRecvData(byte[] in, int len) { return done(FLASH_DELETE, in, len); }
    public byte[] UHFBTGetAllTagNumFromFlashSendData() { return frame(FLASH_COUNT); }

    public int UHFBTGetAllTagNumFromFlashRecvData(byte[] in, int len) {
        byte[] v = value(FLASH_COUNT, in, len);
        return v[0] == 0 && v[1] >= 2 ? ((v[2] & 0xFF) << 8) | (v[3] & 0xFF) : -1;
    }

    public byte[] UHFBTGetTagDataFromFlashSendData() { return frame(FLASH_TAGS); }
    public byte[] UHFBTGetTagDataFromFlashRecvData(byte[] in, int len) { return value(FLASH_TAGS, in, len); }

    public int UHFBTGetPowerValueRecvData(byte[] in, int len) {
        byte[] v = value(BT, in, len);
        return v[0] == 0 && v[1] > 0 ? v[2] & 0xFF : -1;
    }

    public int UHFBTSetBeepRecvData(byte[] in, int len) { return done(BT, in, len); }
    public byte[] UHFBTOpen2DRecvData(byte[] in, int len) { return value(BT, in, len); }
    public byte[] UHFJump2BootSendData(char on) { return frame(JUMP_BOOT, on); }
    public int UHFJump2BootRecvData(byte[] in, int len) { return done(JUMP_BOOT, in, len); }
    public byte[] UHFStartUpdateSendData() { return frame(START_UPDATE); }
    public int UHFStartUpdateRecvData(byte[] in, int len) { return done(START_UPDATE, in, len); }
    public byte[] UHFUpdatingSendData(byte[] data) { return frame(UPDATING, data); }
    public int UHFUpdatingRecvData(byte[] in, int len) { return done(UPDATING, in, len); }
    public byte[] UHFStopUpdateSendData() { return frame(STOP_UPDATE); }
    public int UHFStopUpdateRecvData(byte[] in, int len) { return done(STOP_UPDATE, in, len); }

    // ---- built-in UART module and board lines ----

    public int UHFInit(String deviceName) {
        // Any non-null device name gives 0 here and nothing is opened or initialised, whereas the
        // native library initialises the reader hardware behind that name; in this stub the link
        // to a module comes only from UHFOpenAndConnect.
        return deviceName == null ? -1 : 0;
    }

    public int UHFOpenAndConnect(String uartPath) {
        // No serial port is opened in this stub: it takes the module registered for this path with
        // attachUart, and a path with no module gives -1, while the native library opens the UART
        // device itself. A later call replaces the module that every UART call goes to.
        uart = uartModules.get(uartPath);
        return uart == null ? -1 : 0;
    }

    public int UHFFree(String deviceName) {
        // Here only the attached module is dropped and 0 is returned whatever the name; nothing is
        // closed or powered down, unlike the native library, which releases the device.
        uart = null;
        return 0;
    }

    /** Switches the module's supply (5 V line). */
    public int UHFPower(String deviceName, boolean on) {
        // Only the recorded state changes, which getLine("power") reads back as 1 or 0; no supply
        // is switched, unlike the native library, which drives the board's power line.
        lines.put("power", on ? 1 : 0);
        return 0;
    }

    private byte[] uartCall(byte[] sendData) {
        if (uart == null) return null;
        byte[] f = Arrays.copyOfRange(sendData, 2, 2 + (sendData[1] & 0xFF));
        return uart.apply(f);
    }

    /** {error, mask high, mask low}; error 0 = done. */
    public char[] UHFGetANT() {
        byte[] r = uartCall(UHFGetANTSendData());
        byte[] v = UHFGetANTRecvData(r, r == null ? 0 : r.length);
        return v[0] == 0 && v[1] >= 2 ? new char[]{0, (char) (v[2] & 0xFF), (char) (v[3] & 0xFF)} : new char[]{1, 0, 0};
    }

    public int UHFSetANT(int save, char[] ant) {
        byte[] r = uartCall(UHFSetANTSendData((char) save, new byte[]{(byte) ant[0], (byte) ant[1]}, 2));
        return UHFSetANTRecvData(r, r == null ? 0 : r.length);
    }

    public int UHFLedOnOff(String deviceName, int led, int on) {
        // The LED is not driven in this stub: the value is stored under "led" plus the number, so
        // UHFLedOnOff(d, 2, 1) makes getLine("led2") return 1, while the native library switches
        // the LED itself.
        lines.put("led" + led, on);
        return 0;
    }

    private int line(String name, int on) {
        // Each output, optocoupler and Wiegand call below only stores 1 or 0 under its line name
        // for getLine and ignores the device name; the native library sets the board's GPIO lines,
        // which this stub never touches.
        lines.put(name, on);
        return 0;
    }

    public int A8UhfOutput3On(String d) { return line("output3", 1); }
    public int A8UhfOutput3Off(String d) { return line("output3", 0); }
    public int A8UhfOutput4On(String d) { return line("output4", 1); }
    public int A8UhfOutput4Off(String d) { return line("output4", 0); }
    public int A4OptoCoupler3On(String d) { return line("optocoupler3", 1); }
    public int A4OptoCoupler3Off(String d) { return line("optocoupler3", 0); }
    public int A4OptoCoupler4On(String d) { return line("optocoupler4", 1); }
    public int A4OptoCoupler4Off(String d) { return line("optocoupler4", 0); }
    public int A4WgData0On(String d) { return line("wgdata0", 1); }
    public int A4WgData0Off(String d) { return line("wgdata0", 0); }
    public int A4WgData1On(String d) { return line("wgdata1", 1); }
    public int A4WgData1Off(String d) { return line("wgdata1", 0); }
}
