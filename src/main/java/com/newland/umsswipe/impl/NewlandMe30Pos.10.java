package com.newland.umsswipe.impl;
import android.os.Handler;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {
    /**
     * Timeout for PIN entry, in seconds.
     */
    public static final Integer TIMEOUT = 60;

    /**
     * Constant names become map keys through toString(), so renaming a constant changes the key
     * that receivers look up.
     */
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


    Hashtable<String, String> data;

    private String orderIdNow;
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    private EmvTransController controller;

    private Device device;

    static class logger {
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory
                .getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory
                .getLogger("NewlandMe30Pos");

        public static void debug(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }

        public static void error(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
    }

    private void QPBOCInputPin(final EmvTransInfo emvTransInfo) {
        // The PIN listener below writes pinKsn and encPIN into whatever map this field holds when
        // the PIN event arrives, not into a map captured now.
        data = new Hashtable<>();
        try {
            String csntmp = emvTransInfo.getCardSequenceNumber();
            String tmp = "";
            // left-pad the card sequence number to three digits
            if ((null != csntmp) && (csntmp != "")) {
                for (int i = csntmp.length(); i < 3; i++) {
                    tmp += "0";
                }
            }
            String csn = tmp +""+ csntmp;

            String applab;
            if (emvTransInfo.getApp_lab() != null) {
                applab = new String(emvTransInfo.getApp_lab());
            } else {
                applab = "";
            }

            StringBuffer value = new StringBuffer();
            value.append("AID:").append(bytes2HexString(emvTransInfo.getAid_terminal())).append("|")
                    .append("TC:").append(bytes2HexString(emvTransInfo.getAppCryptogram())).append("|")
                    .append("TVR:").append(bytes2HexString(emvTransInfo.getTerminalVerificationResults())).append("|")
                    .append("TSI:").append(bytes2HexString(emvTransInfo.getTSI())).append("|")
                    .append("UNPR:").append(bytes2HexString(emvTransInfo.getUnpredictableNumber())).append("|")
                    .append("ATC:").append(bytes2HexString(emvTransInfo.getAppTransactionCounter())).append("|")
                    .append("AIP:").append(bytes2HexString(emvTransInfo.getApplicationInterchangeProfile())).append("|")
                    .append("CVR:").append(bytes2HexString(emvTransInfo.getCvmRslt())).append("|")
                    .append("Term Capa:").append(bytes2HexString(emvTransInfo.getTerminal_capabilities())).append("|")
                    .append("IAD:").append(bytes2HexString(emvTransInfo.getIssuerApplicationData())).append("|")
                    .append("CSN:").append(csn).append("|")
                    .append("APPLAB:").append(getString(applab));

            data.put("mark", value.toString());
            data.put(OnlineProcessKey.cardSeqNum.toString(),getString(emvTransInfo.getCardSequenceNumber()));
            data.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
            data.put(OnlineProcessKey.icData.toString(),bytes2HexString(emvTransInfo.getEncript_ic55_data()));
            // The slice keeps the first 16 hex characters (8 bytes) of the KSN. The slice at 124
            // keeps characters 20 to 36 (bytes 10 to 17), so the KSN must be at least 18 bytes
            // long. A shorter or null KSN throws, the catch below takes it, and the keys after
            // that point are not stored.
            data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(0,16));
            data.put(OnlineProcessKey.encTrack2Ex.toString(),bytes2HexString(emvTransInfo.getTrack_2_eqv_data()));
            data.put(OnlineProcessKey.trackKsn.toString(),bytes2HexString(emvTransInfo.getKsn()).substring(20,36));

        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // PIN entry starts even if building the map above failed part way through.
        PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
        pinInput.startStandardPinInput(new WorkingKey(1),
                PinManageType.FIXED,
                AccountInputType.USE_ACCOUNT,
                emvTransInfo.getCardNo(),
                new byte[] { 0x46, 0x46, 0x46, 0x46, 0x46, 0x46,0x46, 0x46, 0x46, 0x46},
                true,
                NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC2.toString(),
                TIMEOUT,
                TimeUnit.SECONDS,
                new DeviceEventListener<PinInputFinishedEvent>() {
                    @Override
                    public void onEvent(PinInputFinishedEvent event,
                                        Handler serviceHandler) {

                        try {
                            String PIN;
                            String pinKsn;

                            UMSSwipeBasic.PINResult result;

                            if (event.isUserCanceled()) {
                                result = UMSSwipeBasic.PINResult.CANCEL;
                                onReturnPINResult(result, "", "");
                                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                            } else if (event.isSuccess()) {
                                result = UMSSwipeBasic.PINResult.ENTERED;
                                PIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
                                // The first 16 hex characters are 8 bytes of the PIN KSN.
                                pinKsn = ISOUtils.hexString(event.getKsn()).substring(0,16);
                                // an all-zero PIN block means no PIN was entered
                                if (PIN.contains("0000000000000000")) {
                                    // On bypass, empty strings are stored rather than nothing, so
                                    // the pinKsn and encPIN keys are still present.
                                    PIN = "";
                                    pinKsn = "";
                                    result = UMSSwipeBasic.PINResult.BYPASS;
                                }
                                data.put(OnlineProcessKey.pinKsn.toString(), pinKsn);
                                data.put(OnlineProcessKey.encPIN.toString(), PIN);

                                // For these online options, needReversel runs on its own thread at
                                // the same time as onRequestOnlineProcess. Nothing here orders the
                                // two.
                                if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            needReversel();
                                        }
                                    }).start();
                                }

                                onRequestOnlineProcess(data);
                            } else if (event.isFailed()) {
                                Exception e = (Exception) event.getException();
                                // A failure whose message contains this native code is reported
                                // only as a PIN cancel, with no transaction result. A user cancel
                                // at 151 reports both.
                                if (e instanceof DeviceInvokeException && e.getLocalizedMessage().contains("nativeCode:06")) {
                                    onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                } else if (e instanceof ProcessTimeoutException) {
                                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                                } else {
                                    String errorMsg = NewlandMe30PosLanguage.ERR_PWD_INPUT.toString();
                                    onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorMsg);
                                }
                            } else if (event.getException() != null) {
                                if (event.getException() instanceof ProcessTimeoutException) {
                                    String errorMsg = NewlandMe30PosLanguage.ERR_PWD_INPUT_TIMEOUT.toString();
                                    onError(UMSSwipeBasic.ErrorCode.TIMEOUT, errorMsg);
                                } else {
                                    String errorMsg = NewlandMe30PosLanguage.ERR_PWD_INPUT.toString();
                                    onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorMsg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, NewlandMe30PosLanguage.ERR_PWD_INPUT.toString());
                        }
                    }

                    @Deprecated
                    @Override
                    public Handler getUIHandler() {
                        return null;
                    }
                });
    }

    private void qpbocResult(EmvTransInfo emvTransInfo,String identifier, UMSSwipeBasic.TransactionResult transactionResult) {
        logger.debug("qpbocResult,transactionResult="+transactionResult);
        try {
            OffLineStorageManager.getInstance(device);
            try{
                String csntmp = emvTransInfo.getCardSequenceNumber();
                String csn = "";
                // Here csn stays empty when there is no sequence number. Padding gives "1" ->
                // "001" and "12" -> "012". Three or more digits pass unchanged.
                if ((null != csntmp) && (csntmp != "")) {
                    String tmp = "";
                    for (int i = csntmp.length(); i < 3; i++) {
                        tmp += "0";
                    }
                    csn = tmp + csntmp;
                }

                String applab;
                if (emvTransInfo.getApp_lab() != null) {
                    applab = new String(emvTransInfo.getApp_lab());
                } else {
                    applab = "";
                }

                data = new Hashtable<>();
                StringBuffer value = new StringBuffer();
                value.append("AID:").append(bytes2HexString(emvTransInfo.getAid_terminal())).append("|")
                        .append("TC:").append(bytes2HexString(emvTransInfo.getAppCryptogram())).append("|")
                        .append("TVR:").append(bytes2HexString(emvTransInfo.getTerminalVerificationResults())).append("|")
                        .append("TSI:").append(bytes2HexString(emvTransInfo.getTSI())).append("|")
                        .append("UNPR:").append(bytes2HexString(emvTransInfo.getUnpredictableNumber())).append("|")
                        .append("ATC:").append(bytes2HexString(emvTransInfo.getAppTransactionCounter())).append("|")
                        .append("AIP:").append(bytes2HexString(emvTransInfo.getApplicationInterchangeProfile())).append("|")
                        .append("CVR:").append(bytes2HexString(emvTransInfo.getCvmRslt())).append("|")
                        .append("Term Capa:").append(bytes2HexString(emvTransInfo.getTerminal_capabilities())).append("|")
                        .append("IAD:").append(bytes2HexString(emvTransInfo.getIssuerApplicationData())).append("|")
                        .append("CSN:").append(csn).append("|")
                        .append("APPLAB:").append(getString(applab));

                data.put("mark", value.toString());
                data.put(OnlineProcessKey.cardSeqNum.toString(), getString(emvTransInfo.getCardSequenceNumber()));
                data.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
                data.put(OnlineProcessKey.icData.toString(), bytes2HexString(emvTransInfo.getEncript_ic55_data()));
                data.put("identifier",identifier);
                // The KSN is optional on this path. Without it the pbocKsn key is simply left out.
                if(emvTransInfo.getKsn() != null){
                    data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(0,16));
                }
                data.put("transactionAmount",getString(emvTransInfo.getAmountAuthorisedNumeric()));

                // the card only holds a two-digit year, so prefix the current century
                String yearString = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                if(checkString(emvTransInfo.getTransaction_time())) {
                    String time = emvTransInfo.getTransaction_time();
                    String date = emvTransInfo.getTransactionDate();
                    // Example: a year of 2024 gives "20", date "50101" formats to "050101", and
                    // time "93000" formats to "093000". Together they make "20050101093000", in
                    // the form yyyyMMddHHmmss. The date is not checked by checkString. A null or
                    // non-numeric date or time throws NumberFormatException, which is caught
                    // below.
                    data.put("transactionTime",yearString.substring(0, 2) +String.format("%06d",Integer.parseInt(date)) +String.format("%06d",Integer.parseInt(time)));
                    // The transaction id takes the same value as the transaction time.
                    data.put("transactionId",yearString.substring(0, 2) +String.format("%06d",Integer.parseInt(date)) +String.format("%06d",Integer.parseInt(time)));
                }

                data.put("cardBalance",getString(emvTransInfo.getPbocCardFunds()));
                // Hashtable rejects null values, so a null orderIdNow throws here. The result at
                // 273 is still reported with the entries already put.
                data.put(OnlineProcessKey.orderId.toString(), orderIdNow);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            onReturnTransactionResult(transactionResult, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the device clock from a 14-digit yyyyMMddHHmmss string such as "20240315093000", read
     * in the default time zone. SimpleDateFormat is lenient by default, so out-of-range fields
     * roll over. An unparseable string leaves the clock unchanged.
     */
    private void getDeviceDate(String terminalTime) {
        DeviceManager deviceManager = (DeviceManager) device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date orderTime = format.parse(terminalTime);
            deviceManager.setDeviceDate(orderTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the cancel/OK line to the prompt and waits up to 30 seconds for Cancel or Enter. Any
     * return value other than 27 counts as confirmation.
     */
    private boolean confirm(StringBuilder sb) {
        sb.append(NewlandMe30PosLanguage.CANCEL_OK.toString());
        sb.append("\r\n");
        KeyBoard keyboard = (KeyBoard) device.getStandardModule(ModuleType.COMMON_KEYBOARD);

        Set<KeyMode> keymode = new HashSet<>();
        keymode.add(KeyMode.Cancel);
        keymode.add(KeyMode.Enter);

        // 27 is the cancel key
        if (keyboard.readWithWords(keymode, sb.toString(), 30L, TimeUnit.SECONDS) == 27) {
            // On cancel, the EMV flow is stopped if one is running. CANCEL is then reported with
            // an empty map, and the caller gets false and must stop.
            if(controller != null){
                controller.cancelEmv();
            }

            onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
            return false;
        }

        return true;
    }

    private boolean confirmCardInfo(String amount,String cardNo,String expiryDate) {
        // Only the exact string "0.00" skips confirmation. "0" or "0.0" still prompts.
        if (amount.equals("0.00")) {
            return true;
        }

        // Only GET_TRACK2 shows the amount, card number and expiry for confirmation. Every other
        // option returns true without prompting.
        if(UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
            StringBuilder sb = new StringBuilder();
            appendLine(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_AMOUNT.toString(), amount.toString());
            appendLine(sb, cardNo);
            appendLine(sb, NewlandMe30PosLanguage.EXPIRY_DATE.toString(), expiryDate);
            return confirm(sb);
        }
        return true;
    }

    private boolean confirmOnlineTransaction(String amount) {
        if (amount.equals("0.00")) {
            return true;
        }

        // Only the two BEA online options ask for confirmation. The extra line break separates the
        // prompt from the cancel/OK line that confirm adds.
        if (UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow)|| UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
            StringBuilder sb = new StringBuilder();
            appendLine(sb, amount.toString());
            appendLine(sb, NewlandMe30PosLanguage.CONFIRM_TRANSACTION.toString());
            sb.append("\r\n");
            return confirm(sb);
        }
        return true;
    }

}
