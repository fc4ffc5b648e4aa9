package com.newland.umsswipe.impl;
import android.os.Handler;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {


    private UMSSwipeBasic.PbocOption pbocOptionNow;
    private String currencySymbolNow;
	private UMSSwipeICCDelegate umsSwipeBasicDelegate;
	private Device device;
	private EmvTransController controller;


    @Override
    public void showConfirmDCCAgreement(Hashtable<String, String> info) throws Exception {
        // Amounts in the info table are integer strings in minor units, so each one is divided by
        // 100 before display.
        String disclosure= info.get("disclosure");
        String amountForeignCurrency= info.get("amountForeignCurrency");
        String foreignCurrencyCode= info.get("foreignCurrencyCode");

        BigDecimal amountForeignCurrencyDecimal=BigDecimal.ZERO;
        // Only a "cny" code (any case) converts the foreign amount. Any other code leaves it at
        // BigDecimal.ZERO, which prints as "0" rather than "0.00".
        if (foreignCurrencyCode!=null && foreignCurrencyCode.toLowerCase().equals("cny")) {
            BigDecimal amountForeignCurrencyNum=parseDecimal(amountForeignCurrency);
            // For example, "12345" becomes 123.45. Dividing by 100 always terminates, so divide
            // without a MathContext cannot throw here.
            amountForeignCurrencyDecimal=amountForeignCurrencyNum.divide(BigDecimal.valueOf(100)).setScale(2,RoundingMode.HALF_DOWN);
        }

        String amountCny= info.get("amountCny");

        // A null or unparsable amountCny fails here, before anything is shown on the device.
        BigDecimal amountCynNum=parseDecimal(amountCny).setScale(2,RoundingMode.HALF_DOWN);
        amountCny=amountCynNum.divide(BigDecimal.valueOf(100)).setScale(2,RoundingMode.HALF_DOWN).toString();

        String rate= info.get("rate");
        String markup= info.get("markup");
        StringBuilder sb=new StringBuilder();
        appendLine(sb,"CNY",amountCny);
        // Widths are counted in GBK bytes, so a Chinese label counts two per character. diff first
        // holds the length of the CNY line.
        int diff=sb.toString().getBytes("GBK").length;

        append(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_EXCHANGE_RATE.toString(),rate);
        sb.append("  ");
        append(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_RAISE_PRICE.toString(),markup);
        // diff now holds only the byte length of the rate and markup segment. If that is over 20
        // bytes, the next amount continues on the same line after two spaces; otherwise it starts
        // a new line.
        diff=sb.toString().getBytes("GBK").length-diff;
        if (diff>20) {
            sb.append("  ");
        } else {
            sb.append("\r\n");
        }

        appendLine(sb,foreignCurrencyCode,amountForeignCurrencyDecimal.toString());
        // The key hints here must match the keys accepted below: 1 picks the foreign currency and
        // 2 picks CNY.
        sb.append("1." + foreignCurrencyCode + "          2.CNY" + "\r\n");

        String showStr=sb.toString();

        System.out.println(showStr);
        KeyBoard keyboard = (KeyBoard) device.getStandardModule(ModuleType.COMMON_KEYBOARD);
        Set<KeyMode> keymode = new HashSet<KeyMode>();

        keymode.add(KeyMode.NUM_1);
        keymode.add(KeyMode.NUM_2);

        // Only keys 1 and 2 are accepted, with a 30 second limit. 0x31 and 0x32 are the ASCII
        // codes of '1' and '2'.
        byte selectKey = keyboard.readWithWords(keymode,showStr,30,TimeUnit.SECONDS);
        // "01" is what gets reported on a timeout, on any other returned key, or when the
        // disclosure is not confirmed.
        String dccAcceptResult="01";
        logger.debug("showConfirmDCCAgreement selectKey = "+selectKey);
        switch (selectKey) {
            case 0x31:
                // key '1': show the disclosure and wait for the enter key (13) to accept
                byte disclosureKey=drawString(disclosure,30);
                logger.debug("showConfirmDCCAgreement disclosureKey = "+disclosureKey);
                switch (disclosureKey) {
                    case 13:
                        dccAcceptResult= "00";
                        break;
                    default:
                        dccAcceptResult= "01";
                        // Declining the disclosure cancels the EMV flow and reports CANCEL. The
                        // delegate below still receives "01" afterwards.
                        if (controller!=null) {
                            controller.cancelEmv();
                        }
                        onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL,new Hashtable<String,String>());
                        break;
                }
                break;
            case 0x32:
                dccAcceptResult= "02";
                break;
            default:
                break;
        }
        logger.debug("showConfirmDCCAgreement dccAcceptResult = "+dccAcceptResult);
        // The delegate is called exactly once on every path that gets past the key read.
        umsSwipeBasicDelegate.onReturnConfirmDCCAgreementResult(dccAcceptResult);
    }

    @Override
    public void notifyLanguageSwitch(String s) {
        // Switching on a null code throws NullPointerException. An unknown code throws before the
        // language setting is changed.
        switch (s) {
            case "zh-CN":
                NewlandMe30PosLanguage.setLanguage(NewlandMe30PosLanguage.LanguageType.Chinese);
                break;
            case "en-US":
                NewlandMe30PosLanguage.setLanguage(NewlandMe30PosLanguage.LanguageType.English);
                break;
            default:
                throw new IllegalArgumentException("unsupport language code "+s);
        }

        // The global language is always set, but the LCD is only updated when a live device is
        // attached.
        if (device != null && device.isAlive()) {
            LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
            lcd.setLanguage(NewlandMe30PosLanguage.getLanguage());
        }
    }


    public void testPinInput(AccountInputType type, String accountInput) {
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
            } else {
                startPininput(type, accountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                lcd.clearScreen();
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }


    public boolean testConfirm1() {
        pbocOptionNow = UMSSwipeBasic.PbocOption.GET_TRACK2;
        // Fixed sample card data. The PBOC option field is set before the call.
        return confirmCardInfo("100.00", "623063000100010001", "201801");
    }

    public boolean testConfirm2() {
        pbocOptionNow = UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY;
        currencySymbolNow = "SGD";
        return confirmOnlineTransaction("100.00");
    }

    public enum CheckCardResultKey {
        trackKsn("trackKsn"),
        maskedPAN("maskedPAN"),
        cardholderName("cardholderName"),
        expiryDate("expiryDate"),
        serviceCode("serviceCode"),
        encTrack2Ex("encTrack2Ex"),
        deviceId("deviceId"),
        encTrack2RSA("encTrack2RSA"),
        authData("authData");

        private String value;

        CheckCardResultKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Single-use waiter. done is never reset, so await returns at once if the event arrived before
     * waiting started.
     */
    private class EventWaiter<T extends DeviceEvent> implements DeviceEventListener<T> {
        private T event;
        private final Object lock = new Object();
        private boolean done = false;

        void await() throws InterruptedException {
            synchronized (lock) {
                if (!done) {
                    // notify wakes only one thread, so only one thread should wait on an instance.
                    lock.wait();
                }
                return;
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

        @Override
        public void onEvent(T event, Handler handler) {
            this.event = event;
            synchronized (lock) {
                done = true;
                lock.notify();
                return;
            }
        }
    }

    static class DualLogger {
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");

        public static void debug(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }

        /**
         * Error messages are written at debug level to both loggers.
         */
        public static void error(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
    }

    public enum DeviceInfoKey {
        bootLoaderVersion("bootLoaderVersion"),
        firmwareVersion("firmwareVersion"),
        hardwareVersion("hardwareVersion"),
        batteryLevel("batteryLevel"),
        isCharging("isCharging"),
        isUsbConnected("isUsbConnected"),
        isAIDLoaded("isAIDLoaded"),
        isRIDLoaded("isRIDLoaded"),
        manufacturer("manufacturer"),
        model("model"),
        isSupportedTrack1("isSupportedTrack1"),
        isSupportedTrack2("isSupportedTrack2"),
        isSupportedTrack3("isSupportedTrack3"),
        isOldDevice("isOldDevice"),
        isSupportedPINPad("isSupportedPINPad"),
        isSupportedBluetooth("isSupportedBluetooth"),
        isSupportedLCD("isSupportedLCD"),
        isSupportedRFID("isSupportedRFID"),
        isSupportedIC("isSupportedIC"),
        isSupportedPrinter("isSupportedPrinter"),
        csn("csn"),
        ksn("ksn");

        private String value;

        DeviceInfoKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Same as DualLogger: each message goes to both the UMS logger and the Newland logger.
     */
    static class logger {

        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");

        public static void debug(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }

        public static void error(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }

    }

    /**
     * Same single-use pattern as EventWaiter. isClosed is never cleared after the first event.
     */
    private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {
        private T event;
        private final Object syncObj = new Object();
        private boolean isClosed = false;

        @Override
        public Handler getUIHandler() {
            return null;
        }

        @Override
        public void onEvent(T t, Handler handler) {
            event = t;
            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        void startWait() throws InterruptedException {
            synchronized (syncObj) {
                if (!isClosed) {
                    syncObj.wait();
                }
                return;
            }
        }
    }

    public enum KSN_KEY {
        /**
         * The value differs from the constant name, so use getValue for the key string, not
         * name().
         */
        device_id("deviceId"),
        trackKsn("trackKsn"),
        pbocKsn("pbocKsn"),
        pinKsn("pinKsn");

        private String value;

        KSN_KEY(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum OfflineInquiryKey {
        PAN,
        Balance,
        Transactions,
        Merchant,
        Amount,
        Type,
        Time
    }

    public enum OnlineProcessKey {
        cardSeqNum,
        PAN,
        pbocKsn,
        icData,
        trackKsn,
        encTrack2Ex,
        pinKsn,
        encPIN,
        respCode,
        authCode,
        orderId,
        scriptData,
        tcData,
        reversalData,
        tusn,
        SN
    }
}
