// Stand-in for the ME30 card reader itself (a device). Every module the SDK hands out is this one reader:
// its stripe reader, card slot and contactless field (a test presents a TestCard with swipe, insert or tap),
// PIN pad and keypad (a test sets typedPin and presses keys), screen, printer, parameter store, AID and CA key
// lists, clock, firmware, and the keys under which it enciphers track, chip and PIN data for the host.
// A test puts it in reach with MESeriesDriver.READERS.
package com.newland.me;

import com.newland.me.module.quickpass.RFCard;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.lcd.LoadMenuResult;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppOrFirmwareResult;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtype.module.common.quickpass.QPResult;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Me30 implements Device, SecurityModule, CardReader, Swiper, ICCardModule, EmvModule, QPBOCModule, PinInput,
        KeyBoard, LCD, Printer, DeviceManager, RFCard {
    static final byte[] DATA_KEY = ISOUtils.hex2byte("11223344556677888877665544332211");
    static final byte[] PIN_KEY = ISOUtils.hex2byte("2233445566778899AABBCCDDEEFF0011");
    static final byte[] AUTH_KEY = ISOUtils.hex2byte("3344556677889900AABBCCDDEEFF1122");
    public final String sn = "N300000000000001";
    public final String csn = "3030000000000001";
    /** What the holder types at the next PIN entry ("" enters no PIN); null presses Cancel. */
    public volatile String typedPin;
    /** Keys the holder presses, in turn. */
    public final LinkedBlockingQueue<KeyMode> keys = new LinkedBlockingQueue<>();
    public volatile String screen = "";
    public final List<String> printed = new ArrayList<>();
    public boolean hasPrinter;
    public boolean paper = true;
    public int battery = 80;
    public final List<byte[]> aids = new ArrayList<>();
    public final List<String> caKeys = new ArrayList<>();
    public String firmwareVersion = "ME30-1.0";
    final TLVPackage params = new TLVPackage();
    byte[] lastReversal = new byte[0];
    private TestCard card;
    private ModuleType presentedAt;
    private boolean cancelled;
    private boolean alive;
    private int ksnCounter;
    private long clockOffset;
    private MenuRoot menu;
    private NewlandMe30PosLanguage.LanguageType language;
    private ByteArrayOutputStream firmware;
    private DeviceEventListener<ConnectionCloseEvent> closeListener;

    public Me30() {
        aids.add(TestCard.AID);
    }

    Device open(DeviceEventListener<ConnectionCloseEvent> closeListener) {
        this.closeListener = closeListener;
        alive = true;
        return this;
    }

    /** The reader is switched off: the link closes. */
    public void switchOff() {
        alive = false;
        closeListener.onEvent(new ConnectionCloseEvent(), null);
    }

    public void swipe(TestCard c) {
        present(c, ModuleType.COMMON_SWIPER);
    }

    public void insert(TestCard c) {
        present(c, ModuleType.COMMON_ICCARD);
    }

    public void tap(TestCard c) {
        present(c, ModuleType.COMMON_NCCARD);
    }

    public void press(KeyMode... pressed) {
        keys.addAll(Arrays.asList(pressed));
    }

    private synchronized void present(TestCard c, ModuleType at) {
        card = c;
        presentedAt = at;
        notifyAll();
    }

    synchronized TestCard card(ModuleType at) {
        if (card == null || presentedAt != at) {
            throw new DeviceRTException(-3, "no card at " + at);
        }
        return card;
    }

    static byte[] des3(byte[] key, byte[] data) {
        return cipher("DESede/ECB/NoPadding", key, Arrays.copyOf(data, (data.length + 7) / 8 * 8));
    }

    /** CBC-MAC under the key, data padded with 80 00 .. */
    static byte[] mac(byte[] key, byte[] data) {
        byte[] padded = Arrays.copyOf(ISOUtils.concat(data, new byte[]{(byte) 0x80}), (data.length + 8) / 8 * 8);
        byte[] c = cipher("DESede/CBC/NoPadding", key, padded);
        return Arrays.copyOfRange(c, c.length - 8, c.length);
    }

    private static byte[] cipher(String transformation, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance(transformation);
            SecretKeySpec k = new SecretKeySpec(ISOUtils.concat(key, Arrays.copyOf(key, 8)), "DESede");
            if (transformation.contains("CBC")) c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(new byte[8]));
            else c.init(Cipher.ENCRYPT_MODE, k);
            return c.doFinal(data);
        } catch (Exception e) {
            throw new DeviceRTException(-1, e.toString());
        }
    }

    /** Each enciphering takes the next KSN: 7 bytes of this reader and a 3-byte counter. */
    synchronized byte[] nextKsn() {
        ksnCounter++;
        return ISOUtils.hex2byte("FFFF" + csn.substring(6) + String.format("%06X", ksnCounter));
    }

    /** Adds an offline approval to the journal the reader keeps in its parameter store (tag DF7A), one line each. */
    void journal(String line) {
        synchronized (params) {
            byte[] old = params.getValue(0xDF7A);
            String journal = old == null || old.length == 0 ? line : new String(old, Charset.forName("GBK")) + "\n" + line;
            params.append(0xDF7A, journal.getBytes(Charset.forName("GBK")));
        }
    }

    Date now() {
        return new Date(System.currentTimeMillis() + clockOffset);
    }

    // Device

    @Override
    public Object getStandardModule(ModuleType type) {
        return this;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public void destroy() {
        alive = false;
    }

    @Override
    public synchronized void cancelCurrentExecute() {
        cancelled = true;
        notifyAll();
    }

    @Override
    public BatteryEntity getBatteryEntity() {
        return new BatteryEntity(0, 0);
    }

    @Override
    public String getBatteryLevel() {
        return String.valueOf(battery);
    }

    @Override
    public void setDeviceParams(TLVPackage p) {
        synchronized (params) {
            params.values.putAll(p.values);
        }
    }

    @Override
    public TLVPackage getDeviceParams(int tag) {
        TLVPackage p = new TLVPackage();
        synchronized (params) {
            if (params.getValue(tag) != null) p.append(tag, params.getValue(tag));
        }
        return p;
    }

    // SecurityModule

    @Override
    public GetDeviceInfo getDeviceInfo() {
        GetDeviceInfo info = new GetDeviceInfo();
        info.sn = sn;
        info.csn = csn;
        info.manufacturerId = new byte[]{0, 1};
        info.productId = new byte[]{0, 0x30};
        info.bootVersion = "BOOT-1.0";
        info.firmwareVersion = "HW-1.0";
        info.appVersion = firmwareVersion;
        info.deviceState = 0x4D | (hasPrinter ? 0x02 : 0);
        info.trackKsn = ISOUtils.hexString(nextKsn());
        info.pinKsn = ISOUtils.hexString(nextKsn());
        info.pbocKsn = ISOUtils.hexString(nextKsn());
        return info;
    }

    @Override
    public AuthorizeDeviceResponse authorizeDevice(byte[] random) {
        return new AuthorizeDeviceResponse(des3(AUTH_KEY, random), sn.getBytes());
    }

    // CardReader

    @Override
    public void openCardReader(ModuleType[] readers, long timeout, TimeUnit unit, String screenText,
                               DeviceEventListener<OpenCardReaderEvent> listener) {
        screen = screenText;
        OpenCardReaderEvent event;
        synchronized (this) {
            cancelled = false;
            long end = System.currentTimeMillis() + unit.toMillis(timeout);
            while (!cancelled && (presentedAt == null || !Arrays.asList(readers).contains(presentedAt))
                    && System.currentTimeMillis() < end) {
                try {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (cancelled) {
                event = new OpenCardReaderEvent(DeviceEvent.USER_CANCELED, null);
            } else if (presentedAt == null || !Arrays.asList(readers).contains(presentedAt)) {
                event = new OpenCardReaderEvent(DeviceEvent.FAILED, new ProcessTimeoutException("open cardreader time out"));
            } else {
                event = new OpenCardReaderEvent(DeviceEvent.SUCCESS, null, presentedAt);
            }
        }
        listener.onEvent(event, null);
    }

    @Override
    public void cancelCardRead() {
        cancelCurrentExecute();
    }

    @Override
    public void closeCardReader() {
    }

    // Swiper

    @Override
    public ReadUmsSwiperResult readSwiperTrack(SwiperReadModel[] tracks, TrackSecurityPaddingType padding, int keyIndex,
                                               byte[] random, byte[] flowNo, String model, byte[] authRandom) {
        ReadUmsSwiperResult r = new ReadUmsSwiperResult();
        TestCard c;
        synchronized (this) {
            c = card;
            if (c == null || presentedAt != ModuleType.COMMON_SWIPER) {
                r.resultCode = SwipRespCode.FAILED;
                return r;
            }
            presentedAt = null;
        }
        r.resultCode = SwipRespCode.SUCCESS;
        String masked = c.pan.substring(0, 6) + "******" + c.pan.substring(c.pan.length() - 4);
        r.account = new ReadUmsSwiperResult.Account(masked, hashId(c.pan));
        r.ksn = ISOUtils.hexString(nextKsn());
        String t2 = c.track2().replace('=', 'D');
        r.secondTrackData = des3(DATA_KEY, ISOUtils.hex2byte(t2 + (t2.length() % 2 == 0 ? "" : "F")));
        r.secondTrackValidAndSeriveCode = (c.expiry + c.serviceCode).getBytes();
        byte[] auth = Arrays.copyOf(des3(AUTH_KEY, ISOUtils.concat(flowNo, authRandom)), 16);
        byte[] name = c.name.getBytes();
        r.additionData = ISOUtils.concat(ISOUtils.concat(new byte[]{(byte) (name.length >> 8), (byte) name.length}, name), auth);
        return r;
    }

    static String hashId(String pan) {
        try {
            return ISOUtils.hexString(MessageDigest.getInstance("SHA-1").digest(pan.getBytes()), 0, 8);
        } catch (Exception e) {
            throw new DeviceRTException(-1, e.toString());
        }
    }

    // ICCardModule

    @Override
    public byte[] powerOn(ICCardSlot slot, int cardType) {
        card(ModuleType.COMMON_ICCARD);
        // The answer to reset is fixed here, whatever card is inserted and whatever slot or card
        // type is asked for, whereas under ISO 7816 a real chip card sends its own ATR when its
        // contacts are powered.
        return ISOUtils.hex2byte("3B6A00000031C0734C0000");
    }

    @Override
    public void powerOff(ICCardSlot slot, ICCardType type) {
    }

    @Override
    public byte[] call(ICCardSlot slot, ICCardType type, byte[] apdu, long timeout, TimeUnit unit) {
        return card(ModuleType.COMMON_ICCARD).apdu(apdu);
    }

    // EmvModule

    @Override
    public boolean hasAid() {
        return !aids.isEmpty();
    }

    @Override
    public boolean hasRid() {
        return !caKeys.isEmpty();
    }

    @Override
    public void clearAllAID() {
        aids.clear();
    }

    @Override
    public void addAID(byte[] aid) {
        aids.add(aid);
    }

    @Override
    public void deleteAID(byte[] aid) {
        for (int i = aids.size() - 1; i >= 0; i--) {
            if (Arrays.equals(aids.get(i), aid)) aids.remove(i);
        }
    }

    @Override
    public void clearAllCAPublicKey(byte[] rid) {
        caKeys.clear();
    }

    @Override
    public void addCAPublicKey(byte[] rid, CAPublicKey key) {
        caKeys.add(ISOUtils.hexString(rid) + String.format("%02X", key.index));
    }

    @Override
    public void delRid(byte[] rid) {
        for (int i = caKeys.size() - 1; i >= 0; i--) {
            if (caKeys.get(i).startsWith(ISOUtils.hexString(rid))) caKeys.remove(i);
        }
    }

    @Override
    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvKernel(this, listener);
    }

    @Override
    public byte[] getLastTransactionInfo(InfoType type) {
        return lastReversal;
    }

    @Override
    public EmvTransInfo startQPBOCByUMS1(int innerProcessingCode, BigDecimal amount, byte[] flowNo, int timeout,
                                        TimeUnit unit, String orderId, String identifier, boolean isOnline) {
        return new EmvKernel(this, null).qpboc(innerProcessingCode, amount, isOnline);
    }

    // PinInput

    @Override
    public void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType accountType, String account,
                                      byte[] pinLengths, boolean needEnter, String screenText, long timeout, TimeUnit unit,
                                      DeviceEventListener<PinInputFinishedEvent> listener) {
        screen = screenText;
        String pin = typedPin;
        TestCard c = card;
        PinInputFinishedEvent event;
        if (pin == null) {
            event = new PinInputFinishedEvent(DeviceEvent.USER_CANCELED, null, null, null);
        } else if (pin.isEmpty()) {
            event = new PinInputFinishedEvent(DeviceEvent.SUCCESS, null, new byte[8], nextKsn());
        } else if (c == null || !c.pin.equals(pin)) {
            // the stand-in checks the PIN against the card it holds, where a reader would leave it to the issuer
            event = new PinInputFinishedEvent(DeviceEvent.FAILED, new DeviceInvokeException(3, "wrong PIN"), null, null);
        } else {
            String pan = accountType == AccountInputType.USE_ACCT_HASH && account.equals(hashId(c.pan)) ? c.pan : account;
            String digits = pan.substring(Math.max(0, pan.length() - 13), pan.length() - 1);
            byte[] block = ISOUtils.hex2byte(String.format("%02d", pin.length()) + pin + "FFFFFFFFFFFFFF".substring(pin.length()));
            byte[] acct = ISOUtils.hex2byte(String.format("%16s", digits).replace(' ', '0'));
            for (int i = 0; i < 8; i++) block[i] ^= acct[i];
            event = new PinInputFinishedEvent(DeviceEvent.SUCCESS, null, des3(PIN_KEY, block), nextKsn());
        }
        listener.onEvent(event, null);
    }

    @Override
    public void cancelPinInput() {
    }

    // KeyBoard

    @Override
    public byte readWithWords(Set<KeyMode> accepted, String text, long timeout, TimeUnit unit) {
        screen = text;
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        try {
            for (KeyMode k; (k = keys.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
                if (accepted.contains(k)) return k.code;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    // LCD

    @Override
    public void clearScreen() {
        screen = "";
    }

    @Override
    public void drawWithinTime(String text, int seconds) {
        screen = text;
    }

    @Override
    public LoadMenuResult loadMenu(MenuRoot m, int macIndex, byte[] macRandom, byte[] mac, long timeout, TimeUnit unit) {
        return loadMenu(m, timeout, unit);
    }

    @Override
    public LoadMenuResult loadMenu(MenuRoot m, long timeout, TimeUnit unit) {
        menu = m;
        return LoadMenuResult.SUCCESS;
    }

    @Override
    public String launchMenu(long timeout, TimeUnit unit) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < menu.items.size(); i++) sb.append(i + 1).append('.').append(menu.items.get(i).title).append("\r\n");
        int k = readWithWords(java.util.EnumSet.range(KeyMode.NUM_1, KeyMode.NUM_9), sb.toString(), timeout, unit) - '1';
        return k >= 0 && k < menu.items.size() ? menu.items.get(k).value : null;
    }

    @Override
    public void setLanguage(NewlandMe30PosLanguage.LanguageType l) {
        language = l;
    }

    // Printer

    @Override
    public void init() {
    }

    @Override
    public PrinterStatus getStatus() {
        return paper ? PrinterStatus.NORMAL : PrinterStatus.OUTOF_PAPER;
    }

    @Override
    public PrinterResult print(String script, long timeout, TimeUnit unit) {
        if (!paper) return PrinterResult.OUTOF_PAPER;
        printed.add(script);
        return PrinterResult.NORMAL;
    }

    @Override
    public PrinterResult printBytes(byte[] data, long timeout, TimeUnit unit) {
        return print("[image " + data.length + " bytes]", timeout, unit);
    }

    // DeviceManager

    @Override
    public void setDeviceDate(Date date) {
        clockOffset = date.getTime() - System.currentTimeMillis();
    }

    @Override
    public UpdateAppOrFirmwareResult UpdateAppOrFirmware(UpdateAppState state, byte[] data) {
        if (state == UpdateAppState.START) firmware = new ByteArrayOutputStream();
        if (state != UpdateAppState.END) {
            firmware.write(data, 0, data.length);
            return new UpdateAppOrFirmwareResult(UpdateAppRespCode.SUCCESS);
        }
        boolean ok = firmware != null && firmware.size() > 0;
        if (ok) firmwareVersion = "ME30-" + firmware.size();
        firmware = null;
        return new UpdateAppOrFirmwareResult(ok ? UpdateAppRespCode.SUCCESS : UpdateAppRespCode.FAILED);
    }

    // RFCard: the test card is a CPU card, so no M1 card answers.

    @Override
    public QPResult powerOn(QPCardType type, int timeout) {
        return null;
    }

    @Override
    public void powerOff(int timeout) {
    }

    @Override
    public void authenticateByExtendKey(QPKeyMode mode, byte[] serialNo, int block, byte[] key) {
        throw new DeviceRTException(-4, "no M1 card");
    }

    @Override
    public byte[] readDataBlock(int block) {
        throw new DeviceRTException(-4, "no M1 card");
    }
}
