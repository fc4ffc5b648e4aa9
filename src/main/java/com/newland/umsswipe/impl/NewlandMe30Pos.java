/*
 * Implements the UMSSwipeICC terminal API over a reader SDK driver. Most calls run on a new thread
 * or an executor task against the connected device, and they report back through delegate
 * callbacks posted to mHandler. checkCard first looks for a pending reversal. checkCard0 then
 * opens the card reader and branches to a magnetic swipe, to a contact EMV flow driven by
 * emvControllerListener, or to a contactless flow in startQpboc. PIN entry fills the shared data
 * table and raises onRequestOnlineProcess, and the host reply comes back through
 * sendOnlineProcessResult. A reversal flag and count, stored as device parameters, carry over from
 * one transaction to the next.
 */
package com.newland.umsswipe.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.me.module.quickpass.RFCard;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.lcd.LoadMenuResult;
import com.newland.mtype.module.common.lcd.menu.MenuObj;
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
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.usb.UsbV100ConnParams;
import com.newland.umsswipe.cardbin.CardTransactionQualifiers;
import com.newland.umsswipe.cardbin.ReadExcel;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import com.newland.umsswipe.log.RunningModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_PRINTER_OUT_OF_PAPER;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_PRINT_FAIL;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_PRINT_FAIL_COLON;
import static com.newland.mtype.common.NewlandMe30PosLanguage.ERR_PRINT_FAIL_OTHER;
import static com.newland.mtype.common.NewlandMe30PosLanguage.PRINT_SUCC;

public class NewlandMe30Pos implements UMSSwipeICC {



    // 设备环境上下文
    private Context context;

    private static final String ASC = "asc";
    private static final String HZ = "hz";
    private static final String QR_CODE = "qrcode";
    private static final String BAR_CODE = "barcode";
    private static final String IMAGE = "image";
    private static final String Y_SPACE = "hyspace";
    private static final String LINE = "line";
    private static final String FEED_LINE = "feedline";
    private static final String PAUSE = "pause";
    private static final String TEXT = "text";
    private static final String GRAY = "gray";


    private static final String DECODE = "GBK";
    private static final String NEW_LINE = "\r\n";
    private static final String ENTER = "\n";

    private static final int MAX_LEN = 500;

    /**
     * @Fields CONTENT_FLAG 标签分隔符
     */
    private static final String CONTENT_FLAG = "*";
    /**
     * @Fields STYLE_FLAG 属性标签分隔符
     */
    private static final String STYLE_FLAG = "!";

    // 超时时间
    /**
	 * The value is in seconds; it is paired with TimeUnit.SECONDS where it is used.
	 */
    // Default 60 seconds
    public static final Integer TIMEOUT = 60;
    // 目前通信是否为蓝牙模式
    public boolean isBlueTooth = true;

    /**
     * Transaction identifier from the last checkCard call. startQpboc and the offline branch of
     * onEmvFinished pass it to qpbocResult, which stores it in the result table under the literal
     * key "identifier".
     */
    private String mIdentifier;
    /**
     * Full order id, set by checkCard0 before any card is read. Result tables carry it under
     * orderId, and startQpboc hands this field, not its own orderId parameter, to
     * startQPBOCByUMS1.
     */
    private String orderIdNow;

    private Boolean isICcardTrade = false;

    /**
     * True once doReversel1 has reported a pending reversal for the current transaction. checkCard
     * resets it after its own reversal check, and the EMV listener tests it so that the success
     * path and later failure paths do not report a second time.
     */
    private boolean isReversel = false;

    /**
     * Set true just before a contact EMV flow starts, and cleared in onRequestOnline. If the flow
     * fails while it is still true, nothing has gone online, so onEmvFinished reports CANCEL
     * instead of trying a reversal.
     */
    private boolean isCancel = false;
    /**
     * Option of the current transaction, set by checkCard. The EMV listener, the PIN listeners,
     * requestPIN, sendOnlineProcessResult and startQpboc all branch on it, so it must be set
     * before any of them runs. A null value makes their equals and switch calls throw.
     */
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    private UMSSwipeBasic.TransactionType transactionTypeNow;
    /** 交易金额数字字符串 (元) */
    private String amountString;
    private String currencySymbolNow;
    /**
     * qpsLimit is the raw limit string from the request, in minor units. isLimit becomes true in
     * checkCard when the scaled amount does not exceed the scaled limit, and checkCard resets both
     * at the start of every call.
     */
    private String qpsLimit;
    private boolean isLimit;

    /**
     * checkCard assigns this only when binTables is present and never resets it, so a value from
     * an earlier request stays in place when a later request leaves the key out.
     */
    private String binTables;
    /**
     * checkCard resets these flags on every call before reading them from the request: both BIN
     * flags to false, isNeedPIN to true and isUseCDCVM to false. startQpboc reads isUseCDCVM when
     * a contactless card asks for a PIN.
     */
    private boolean isUseBINA;
    private boolean isUseBINB;
    private boolean isNeedPIN;
    private boolean isUseCDCVM;

    // 设备处理实类
    private Device device;
    private String btaddr;
    // 设备连接状态
    private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;


    // 机具信息
    private GetDeviceInfo deviceInfo;
    // 设备驱动
    private DeviceDriver driver;

    // 设备电量的级别
    private UMSSwipeBasic.BatteryStatus batteryStatus;
    // 设备电量的文本描述
    private String batteryLevel;
    /**
     * Fixed pool of ten threads, used by upgradeFirmware and getOfflineTransactionInfo. The other
     * background calls start a Thread of their own instead.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    // 为APP提供的回调接口类。
    private UMSSwipeICCDelegate umsSwipeBasicDelegate;
    /**
     * SDK card type mapped by powerOnIcc. powerOffIcc and sendApdu reuse it, so powerOnIcc must
     * run first. A UMS type with no mapping leaves it null.
     */
    private com.newland.mtype.module.common.iccard.ICCardType icCardType;
    /**
     * EMV controller created in the contact branch of checkCard0 with emvControllerListener. The
     * PIN listener, sendOnlineProcessResult, confirm and the DCC prompt finish, continue or cancel
     * the running EMV flow through it, so it is null until the first contact card has been read.
     */
    private EmvTransController controller;
    /**
     * Result of the last magnetic swipe in checkCard0. requestPIN reads the account hash from it,
     * so a successful swipe must come before requestPIN.
     */
    ReadUmsSwiperResult readSwiperResult;
    /**
     * Online-request table shared between steps. onRequestOnline, QPBOCInputPin and qpbocResult
     * each replace it with a new table. The PIN listeners add pinKsn and encPIN to whichever table
     * is current and then pass it to onRequestOnlineProcess.
     */
    Hashtable<String, String> data;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread with a Looper. Every posted delegate callback then runs
     * on that thread. handleMessage is empty because only Runnables are posted.
     */
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		};
	};
    private UMSSwipeBasic.PrintInfoResult infoResult = UMSSwipeBasic.PrintInfoResult.OK;
    /**
     * Same text that getApiVersion returns as a literal.
     */
    private static final String API_VERSION = "NewlandME30_Android_Driver_3.0.0.2";

    /**
     * Receives the SDK EMV controller events for contact-card transactions started in checkCard0.
     * It turns them into delegate callbacks, starts online PIN entry, and settles the stored
     * reversal flag when the flow ends or fails. It reads pbocOptionNow, isCancel and isReversel
     * and writes data, amountString and isICcardTrade.
     */
    EmvControllerListener emvControllerListener = new EmvControllerListener() {
        @Override
        public void onRequestSelectApplication(EmvTransController emvController, EmvTransInfo context) throws Exception {

        }

        // Only posts a confirmation text through onDisplayText. Nothing is sent back to
        // emvController, and the amounts in context are left untouched.
        @Override
        public void onRequestTransferConfirm(EmvTransController emvController, EmvTransInfo context) throws Exception {
            onDisplayText(NewlandMe30PosLanguage.TRANSACTION_CONFIRM.toString());
        }

        @Override
        public void onRequestPinEntry(EmvTransController emvController, EmvTransInfo context) throws Exception {
            onDisplayText(NewlandMe30PosLanguage.PIN_ENTRY.toString());
        }

        // Runs when the card asks to go online. It collects the sequence number, PAN and encrypted
        // track data into a new shared data table and converts the authorised amount. Then,
        // depending on pbocOptionNow, it either returns the track data at once for GET_TRACK2 or
        // reports the PAN and starts online PIN entry. The PIN listener completes the table and
        // raises onRequestOnlineProcess.
        @Override
        public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo context) throws Exception {

            logger.debug("------------------>onRequestOnline");
            logger.debug("context:\n" + context.toString());
            try {
                // Reaching the online step means the flow was not cancelled before going online. A
                // later failure in onEmvFinished therefore takes the reversal and decline path
                // rather than CANCEL.
                isCancel = false;
                data = new Hashtable<String, String>();
                data.put(OnlineProcessKey.cardSeqNum.toString(), getString(context.getCardSequenceNumber()));
                data.put(OnlineProcessKey.PAN.toString(), getString(context.getCardNo()));
                // IC data and the PBOC KSN are added only for options outside these six. Cancels,
                // refunds, authorization completes and voids, and GET_TRACK2 send just the card
                // and track fields.
                if (!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) && !UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)
                        && !pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) && !UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow)
                        && !UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow) && !UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)) {
                    data.put(OnlineProcessKey.icData.toString(), bytes2HexString(context.getEncript_ic55_data()));
                    // The PBOC KSN is hex characters 0 to 15 of the KSN, and the track KSN below
                    // is characters 20 to 35 of the same string. A shorter KSN makes substring
                    // throw, which ends in the INPUT_INVALID error of the catch.
                    data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(context.getKsn()).substring(0, 16));
                }
                data.put(OnlineProcessKey.encTrack2Ex.toString(), bytes2HexString(context.getTrack_2_eqv_data()));
                data.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(context.getKsn()).substring(20, 36));
                // The authorised amount in minor units is divided by 100 and kept to two decimals,
                // so "1234" becomes "12.34". A null or empty value parses as zero and gives
                // "0.00", which lets both confirm prompts pass without asking.
                amountString = parseDecimal(context.getAmountAuthorisedNumeric()).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN).toString();

                // confirmCardInfo prompts only for GET_TRACK2. It returns false when the user
                // presses cancel, and in that case confirm has already cancelled EMV and reported
                // CANCEL.
                if (confirmCardInfo(amountString, context.getCardNo(), context.getCardExpirationDate())) {
                    if (UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
                        onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, data);
                        // For GET_TRACK2 the approved track data is the whole result, so the EMV
                        // flow is finished here without waiting for any host reply.
                        emvTransController.finishEmv();
                    } else {
                        onReturnPAN(context.getCardNo());
                        if (confirmOnlineTransaction(amountString)) {
                            // BEA options start no PIN entry here. requestPIN also returns at once
                            // for them.
                            if (!UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) && !UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
                                startPininputInPboc(AccountInputType.USE_ACCOUNT, context.getCardNo());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building the table, including a short KSN or a null option,
                // is reported as INPUT_INVALID with the IC-card error text. The EMV flow itself is
                // not cancelled here.
                NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
            }
        }

        // Builds the approved result of an online EMV transaction. It holds a "mark" string of
        // pipe-separated NAME:hex fields read from the card context, the card balance, the order
        // id and the PBOC KSN. It also holds script and TC data, split out of the encrypted
        // field-55 data by dealEncriptData. The table goes to onReturnTransactionResult as
        // APPROVED.
        private void getLoadData(EmvTransInfo context) {
            StringBuffer value = new StringBuffer();
            String csntmp = getString(context.getCardSequenceNumber());
            String tmp = "";
            String applab = null;
            String csn = "";
            // Left-pads the card sequence number with zeros to three digits, so "1" becomes "001"
            // and "12" becomes "012". A number of three or more digits is kept as it is.
            if (csntmp != null && csntmp != "") {
                int len = csntmp.length();
                for (int i = len; i < 3; i++) {
                    tmp += "0";
                }
            }
            csn += tmp;
            csn += csntmp;

            if (context.getApp_lab() != null) {
                applab = new String(context.getApp_lab());
            } else {
                applab = "";
            }

            value.append("AID:" + bytes2HexString(context.getAid_terminal())).append("|");
            value.append("TC:" + bytes2HexString(context.getAppCryptogram())).append("|");
            value.append("TVR:" + bytes2HexString(context.getTerminalVerificationResults())).append("|");
            value.append("TSI:" + bytes2HexString(context.getTSI())).append("|");
            value.append("UNPR:" + bytes2HexString(context.getUnpredictableNumber())).append("|");
            value.append("ATC:" + bytes2HexString(context.getAppTransactionCounter())).append("|");
            value.append("AIP:" + bytes2HexString(context.getApplicationInterchangeProfile())).append("|");
            value.append("CVR:" + bytes2HexString(context.getCvmRslt())).append("|");
            value.append("Term Capa:" + bytes2HexString(context.getTerminal_capabilities())).append("|");
            value.append("IAD:" + bytes2HexString(context.getIssuerApplicationData())).append("|");
            value.append("CSN:" + csn).append("|");
            value.append("APPLAB:" + getString(applab));

            UMSSwipeBasic.TransactionResult tsResult = UMSSwipeBasic.TransactionResult.APPROVED;
            Hashtable<String, String> returnData = new Hashtable<String, String>();
            returnData.put("mark", getString(value.toString()));
            returnData.put("cardBalance", getString(context.getPbocCardFunds()));
            returnData.put(OnlineProcessKey.orderId.toString(), getString(orderIdNow));
            try {
                // Entry 0 of the split data is used as TC data and entry 1 as script data. With
                // fewer than two entries, get(1) throws and the catch only prints it, so the
                // result goes out without scriptData or tcData.
                List<byte[]> datalList = dealEncriptData(context.getEncript_ic55_data());
                returnData.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(context.getKsn()).substring(0, 16));
                returnData.put(OnlineProcessKey.scriptData.toString(), bytes2HexString(datalList.get(1)));
                // An online balance inquiry returns no TC data. Every other option listed in
                // onEmvFinished gets it.
                if (!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)) {
                    returnData.put(OnlineProcessKey.tcData.toString(), bytes2HexString(datalList.get(0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            onReturnTransactionResult(tsResult, returnData);
        }

        // Final callback of every contact EMV flow. A success that was not already reversed clears
        // the stored reversal flag and reports the result by option and by online or offline path.
        // A failure maps known execute-result codes to fixed results. Otherwise it reports, in
        // order of preference, CANCEL when nothing went online, a stored reversal, or a plain
        // DECLINED with the card's data.
        @Override
        public void onEmvFinished(final boolean isSuccess, EmvTransInfo context, boolean isOnline) throws Exception {

            logger.debug("onEmvFinished()");
            logger.debug("pboc result：" + context.toString());
            if (isSuccess && !isReversel) {
                // Clears the flag and count that PIN entry stored before going online, so the next
                // checkCard does not report a reversal for a transaction that completed.
                noNeedReversel();

                try {
                    if (isOnline) {
                        // Online options listed here return their result through getLoadData. Any
                        // other option falls to default and sends nothing more; GET_TRACK2, for
                        // one, already reported in onRequestOnline.
                        switch (pbocOptionNow) {
                            case ONLINE_PAY:
                            case ONLINE_INQUIRY :
                            case ONLINE_CREDIT_FOR_LOAD :
                            case ONLINE_CANCEL :
                            case AUTHORIZATION :
                            case AUTHORIZATION_COMPLETE :
                            case AUTHORIZATION_CANCEL :
                            case AUTHORIZATION_COMPLETE_VOID:
                            case ONLINE_OFFLINE_PAY :
                            case ONLINE_REFUND :
                            case BEA_ONLINE_PAY :
                            case BEA_CNY_ONLINE_PAY :
                                getLoadData(context);
                                break;

                            default:
                                break;
                        }
                    } else {
                        // Codes 0, 1, 13 and 17 count as offline success. They are the values that
                        // startQpboc tests for contactless cards as 0x00, 0x01, 0x0d and 0x11.
                        int rslt = context.getExecuteRslt();
                        if (rslt == 1 || rslt == 0 || rslt == 13 || rslt == 17) {
                            if ((pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE))) {
                                Hashtable<String, Object> result = new Hashtable<String, Object>();
                                result.put(OfflineInquiryKey.Balance.toString(), getString(context.getPbocCardFunds()));
                                result.put("CLoadLimit", bytes2HexString(context.getCloadlimit()));
                                result.put("SingleLimit", bytes2HexString(context.getSinglelimit()));
                                result.put(OfflineInquiryKey.PAN.toString(), getString(context.getCardNo()));
                                onReturnOfflineInquiry(result);
                                return;

                            } else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
                                Hashtable<String, Object> result = new Hashtable<String, Object>();
                                // TransInfoUtil parses the card's log. When it yields null, the
                                // Transactions key is left out and an empty table is still
                                // returned.
                                if (TransInfoUtil.getTransInfo(context.getPbocLog()) != null) {
                                    ArrayList<TransInfo> transInfos = TransInfoUtil.getTransInfo(context.getPbocLog());
                                    List<HashMap<String, String>> transList = new ArrayList<HashMap<String, String>>();
                                    for (TransInfo transInfo : transInfos) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("Merchant", getString(transInfo.getTrmn()));
                                        map.put("Amount", getString(String.valueOf(transInfo.getAnmout())));
                                        map.put("Type", getString(transInfo.getType()));
                                        map.put("Time", getString(transInfo.getTime()));
                                        transList.add(map);
                                    }
                                    result.put(OfflineInquiryKey.Transactions.toString(), transList);
                                }
                                onReturnOfflineInquiry(result);
                                return;

                            } else {
                                // Any other offline option is reported as OFFLINE_ACCEPTED through
                                // qpbocResult, which builds a new data table from the card
                                // context.
                                qpbocResult(context, mIdentifier, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
                }
            } else {
                Hashtable<String, String> table = new Hashtable<String,String>();
                // Each recognised failure code maps to a fixed result and returns at once. 254
                // becomes an UNKNOWN error, 252 becomes CANCEL, and the other six become DECLINED
                // with errCode set to the code in decimal. Any other code falls through to the
                // isCancel and reversal handling below.
                if (context.getExecuteRslt().intValue() == 249) {
                    table.put("errCode", "249");
                    table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS.toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                    return;
                } else if (context.getExecuteRslt().intValue() == 247) {
                    table.put("errCode", "247");
                    table.put("errInfo", NewlandMe30PosLanguage.ERR_WATER_INIT_CONTACT_MANUFACTURER.toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                    return;
                } else if (context.getExecuteRslt().intValue() == 246) {
                    table.put("errCode", "246");
                    table.put("errInfo", NewlandMe30PosLanguage.OFFLINE_WATER_HAS_FULL_PLEASE_UPLOAD.toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                    return;
                } else if (context.getExecuteRslt().intValue() == 254) {
                    NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN,
                            NewlandMe30PosLanguage.ERR_IC_CARD_BROKEN_OR_LACK_AID.toString());
                    return;
                } else if (context.getExecuteRslt().intValue() == 252) {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
                    return;
                } else if (context.getExecuteRslt().intValue() == 248) {
                    table.put("errCode", "248");
                    table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES.toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                    return;
                } else if (context.getExecuteRslt().intValue() == 253) {
                    table.put("errCode", "253");
                    table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_OFFLINE_DATA_AUTHENTICATION_FAIL.toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                    return;
                } else if (context.getExecuteRslt().intValue() == 245) {
                    table.put("errCode", "245");
                    table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_TRANSFER_GREATER_THAN_LIMITATION.toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                    return;
                }

                // isCancel still true means the flow failed before onRequestOnline, so nothing
                // went online and CANCEL is reported with an empty table.
                if (isCancel) {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
                    return;
                } else if (!isReversel) {
                    // doReversel1 reports TERMINATED with the stored reversal data when the flag
                    // is "1" and the count is positive. A plain decline is sent below only when it
                    // reports nothing.
                    isReversel = doReversel1();

                    if (!isReversel) {
                        try {
                            // This failure list is the success list of getLoadData without
                            // AUTHORIZATION. For options outside it, including AUTHORIZATION and
                            // the offline options, no result is sent here.
                            switch (pbocOptionNow) {
                                case ONLINE_PAY:
                                case ONLINE_INQUIRY :
                                case ONLINE_CREDIT_FOR_LOAD :
                                case ONLINE_CANCEL :
                                case AUTHORIZATION_COMPLETE :
                                case AUTHORIZATION_CANCEL :
                                case AUTHORIZATION_COMPLETE_VOID:
                                case ONLINE_OFFLINE_PAY :
                                case ONLINE_REFUND :
                                case BEA_ONLINE_PAY :
                                case BEA_CNY_ONLINE_PAY :
                                    UMSSwipeBasic.TransactionResult tsResult = UMSSwipeBasic.TransactionResult.DECLINED;
                                    Hashtable<String, String> returnData = new Hashtable<String, String>();
                                    returnData.put(OnlineProcessKey.orderId.toString(), getString(orderIdNow));
                                    try {
                                        List<byte[]> datalList = dealEncriptData(context.getEncript_ic55_data());
                                        returnData.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(context.getKsn()).substring(0, 16));
                                        returnData.put(OnlineProcessKey.scriptData.toString(), bytes2HexString(datalList.get(1)));
                                        if (!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)) {
                                            returnData.put(OnlineProcessKey.tcData.toString(), bytes2HexString(datalList.get(0)));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    onReturnTransactionResult(tsResult, returnData);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
                        }
                    }
                }
            }
            // Reached only by paths that did not return earlier in this method.
            isICcardTrade = false;
        }

        @Override
        public void onFallback(EmvTransInfo context) throws Exception {
            // A fallback request from the controller is reported only as an UNKNOWN error with the
            // IC-card text. No magnetic fallback read is started.
            NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
        }

        @Override
        public void onError(EmvTransController emvController, Exception e) {
            // Handles an exception raised by the EMV controller. A timeout reports TERMINATED
            // first. A stored reversal is then reported through doReversel1 if none was reported
            // yet. Finally the IC-trade flag is cleared and EMV is cancelled, and any exception in
            // these steps is only printed.
            try {
                logger.debug("EmvControllerListener.onError()");
                logger.debug("e:" + e.getMessage());
                if (e instanceof ProcessTimeoutException) {
                    logger.debug("ProcessTimeoutException 3157");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                }
                e.printStackTrace();

                if (!isReversel) {
                    isReversel = doReversel1();
                }
                // TERMINATED is reported only when no reversal is in effect and a timeout has not
                // already reported it.
                if (!isReversel && !(e instanceof ProcessTimeoutException)) {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                }

                isICcardTrade = false;
                emvController.cancelEmv();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    };

	/**
	 * Cache filled on first use by pbocOptionCaseNumbers(). Two threads that arrive together may
	 * each build it, and both build the same table.
	 */
	private static int[] pbocOptionCaseNumbers;

	/**
	 * Case numbers of the switches over PbocOption: each option's place in the option list of the
	 * reader's API, counted from 1.
	 */
	private static int[] pbocOptionCaseNumbers() {
		// Example: ONLINE_PAY is second in the list, so its ordinal maps to 2 and it takes case 2
		// in startQpboc and checkCard0. An option missing from the list maps to 0 and falls to
		// default.
		if (pbocOptionCaseNumbers == null) {
			pbocOptionCaseNumbers = switchTable(UMSSwipeBasic.PbocOption.values(),
					"MSC_PAY", "ONLINE_PAY", "ONLINE_INQUIRY", "ONLINE_CREDIT_FOR_LOAD", "OFFLINE_INQUIRY_BALANCE",
					"OFFLINE_INQUIRY_TRANSACTIONS", "ONLINE_CANCEL", "GET_TRACK2", "AUTHORIZATION", "AUTHORIZATION_COMPLETE",
					"AUTHORIZATION_CANCEL", "GET_CARD_INFO", "AUTHORIZATION_COMPLETE_VOID", "OFFLINE_PAY", "ONLINE_OFFLINE_PAY",
					"ONLINE_PAY_ICCARD_MUST_QPASS", "AUTHORIZATION_ICCARD_MUST_QPASS", "ONLINE_REFUND", "AUTHORIZATION_SETTLEMENT",
					"AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS", "AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS",
					"AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS", "BEA_ONLINE_PAY", "BEA_CNY_ONLINE_PAY");
		}
		return pbocOptionCaseNumbers;
	}

	/**
	 * Chinese maps to 1 and English to 2, the cases of the amount display in checkCard0. The table
	 * is rebuilt on every call.
	 */
	private static int[] languageTypeCaseNumbers() {
		return switchTable(NewlandMe30PosLanguage.LanguageType.values(), "Chinese", "English");
	}

	/**
	 * COMMON_SWIPER lands at 3, COMMON_ICCARD at 5 and COMMON_NCCARD at 6, the three cases
	 * checkCard0 handles for the first opened reader. The table is rebuilt on every call.
	 */
	private static int[] moduleTypeCaseNumbers() {
		return switchTable(ModuleType.values(), "COMMON_SECURITY", "COMMON_LCD", "COMMON_SWIPER", "COMMON_KEYBOARD",
				"COMMON_ICCARD", "COMMON_NCCARD");
	}

	/** Gives each constant its place in names, counted from 1; a constant not named gets 0. */
	private static int[] switchTable(Enum<?>[] values, String... names) {
		// The array is sized to all constants, so every ordinal is a valid index. A name with no
		// matching constant is simply never looked up, and a duplicated name gives its first
		// position.
		int[] table = new int[values.length];
		for (Enum<?> v : values) {
			table[v.ordinal()] = Arrays.asList(names).indexOf(v.name()) + 1;
		}
		return table;
	}

    /**
     * Keys of the tables passed to onReturnOfflineInquiry. PAN, Balance and Transactions are used
     * as keys through toString, while the per-entry maps of the transaction list spell Merchant,
     * Amount, Type and Time as string literals.
     */
    public enum OfflineInquiryKey {
        PAN,
        Balance,
        Transactions,
        Merchant,
        Amount,
        Type,
        Time
    }
    
    /**
     * Keys of the online-process and transaction-result tables. toString gives the constant name,
     * so each key is spelled exactly like its constant, for example "pbocKsn" or "encTrack2Ex".
     */
    public static enum OnlineProcessKey {

        /**
         * <tt>卡序列号</tt>
         */
        cardSeqNum,

        /**
         * 主帐号
         */
        PAN,

        /**
         * <tt>IC卡信息或Qpass卡信息</tt>
         */
        pbocKsn,

        /**
         * IC卡信息或Q pass 卡信息
         */
        icData,

        /**
         * <tt>磁道 KSN</tt>
         */
        trackKsn,

        /**
         * <tt>二磁道密文</tt>
         */
        encTrack2Ex,

        /**
         * <tt>PIN KSN</tt>
         */
        pinKsn,

        /**
         * <tt>联机pin密文</tt>
         */
        encPIN,

        /**
         * <tt>应答码</tt>
         */
        respCode,

        /**
         * <tt>授权码</tt>
         */
        authCode,

        /**
         * <tt>订单号</tt>
         */
        orderId,

        /**
         * <tt>脚本结果数据</tt>
         */
        scriptData,

        /**
         * <tt>TC密文</tt>
         */
        tcData,

        /**
         * <tt>冲正域</tt>
         */
        reversalData,

        /**
         * <tt>TUSN 序列号</tt>
         */
        tusn,

        /**
         * <tt>机器序列号</tt>
         */
        SN

    }

    /**
	 * Every message is written to both the UMS logger and the Newland logger under this class's
	 * simple name.
	 */
    // 同时写入两套日志
    static class logger {

        /**
         * Both loggers are looked up once under the same fixed name when the nested class is first
         * used, and every call goes to both.
         */
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");

        public static void debug(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }

        /**
         * Goes through the debug method of both loggers, exactly as debug does.
         */
        public static void error(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
    }

	/**
	 * 初始化创建POS设备管理类，默认使用蓝牙连接。
	 * 
	 * @param context
	 *            : 设备环境上下文
	 */
	public NewlandMe30Pos(Context context) {
		// Only sets up the driver and the mode through initMe30Pos. No connection is made until
		// startBluetooth is called.
		initMe30Pos(context, UMSSwipeBasic.ConnectionMode.BLUETOOTH);
	}

	/**
	 * 初始化创建POS设备管理类。
	 * 
	 * @param context
	 *            : 设备环境上下文
	 * @param connectionMode
	 *            蓝牙或者USBcable连接
	 *            {@link com.chinaums.umsswipe.api.UMSSwipeBasic.ConnectionMode}
	 */
	public NewlandMe30Pos(Context context, UMSSwipeBasic.ConnectionMode connectionMode) {
		// Any mode other than USB_CABLE, including null, is treated as Bluetooth by initMe30Pos.
		initMe30Pos(context, connectionMode);
	}

	/**
	 * Loads the driver class by name through reflection. If loading fails the exception is only
	 * printed and driver stays null, so the connect call in startBluetooth throws and reports
	 * onDeviceDisconnected. Only isBlueTooth depends on the mode.
	 */
	private void initMe30Pos(Context context, UMSSwipeBasic.ConnectionMode connectmode) {
		btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
		this.context = context;
		try {

			@SuppressWarnings("unchecked")
			Class<DeviceDriver> driverClass = (Class<DeviceDriver>) Class
					.forName("com.newland.me.MESeriesDriver");
			this.driver = driverClass.newInstance();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (UMSSwipeBasic.ConnectionMode.USB_CABLE == connectmode) {
			isBlueTooth = false;
		} else {
			isBlueTooth = true;
		}

	}

	private void showMsg(String s) {
		// Toast needs a thread with a Looper, so this must be called from the handler thread
		// rather than from one of the worker threads.
		Toast.makeText(context, s, Toast.LENGTH_LONG).show();
	}

	/**
	 * 设置刷卡器类业务功能回调接口。
	 * 
	 * @param delegate
	 *            : UMSSwipeICC的回调接口
	 */
	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
		// The cast requires an UMSSwipeICCDelegate, so a plain UMSSwipeBasicDelegate throws
		// ClassCastException. Every posted callback checks this field for null, so callbacks are
		// dropped until it is set.
		umsSwipeBasicDelegate = (UMSSwipeICCDelegate) delegate;
	}

	/**
	 * 复位POS设备状态。取消当前执行、读卡和密码录入。
	 */
	@Override
	public void resetUMSSwipe() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// On a new thread it cancels, in order, the running command, the card read and the
				// PIN entry. An exception in any of them skips the rest and reports a TIMEOUT
				// error with the reset text. A dead or null device does nothing.
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				if (device != null && device.isAlive() == true) {
					try {
						device.cancelCurrentExecute();
						cancelCardRead();
						cancelPininput();
					} catch (Exception e) {
						e.printStackTrace();
						onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage.ERR_DEVICE_RESET.toString());
					}
				}
			}

		}).start();
	}

	/**
	 * 确认设备是否已连接。
	 * 
	 * @return: 是否已连接.
	 */
	@Override
	public boolean isDevicePresent() {
		// Reads only the cached state and does not query the device. A dropped link counts as
		// present until the close listener set up in startBluetooth marks it disconnected.
		return TagConstent.BTDeviceInnerState.STATE_CONNECTED == btstate;
	}

	/**
	 * 获取SDK版本号。
	 * 
	 * @return 返回SDK版本号。
	 */
	@Override
	public String getApiVersion() {
		return "NewlandME30_Android_Driver_3.0.0.2";
	}

	/**
	 * 不支持音频，空实现。
	 */
	@Override
	public void stopAudio() {

	}

	/**
	 * 不支持音频，空实现。
	 */
	@Override
	public void startAudio() {

	}

	// =========================启动蓝牙=========================================//
	/**
	 * 连接设备。连接成功后回调onDeviceConnected。
	 *
	 * @param deviceName
	 *            设备名称
	 * @param deviceIdentifier
	 *            设备的MAC地址
	 */
	@Override
	public void startBluetooth(final String deviceName,
			final String deviceIdentifier) {
		// Connects on a new thread. An existing live connection is reported as connected again
		// without reconnecting. Otherwise a USB or Bluetooth connection is opened with a close
		// listener that marks the state disconnected, and after a successful connect the battery
		// is checked. Any exception from the connect is reported as onDeviceDisconnected.
		logger.debug("start bluetooth");
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (btstate) {
					logger.debug("btstate:" + btstate);
					if (TagConstent.BTDeviceInnerState.STATE_CONNECTED == btstate
							&& device != null && device.isAlive()) {
						logger.debug("BTDeviceInnerState:" + btstate
								+ "\ndevice:" + device.toString()
								+ "\nisAlive:" + device.isAlive());
						// 通知应用层连接上
						onDeviceConnected();
						return;
					}

					try {
						// isBlueTooth comes from the connection mode chosen at construction. The
						// device name and identifier matter only on the Bluetooth path; the USB
						// path uses default parameters.
						if (!isBlueTooth) {
							UsbV100ConnParams params = new UsbV100ConnParams();
							device = driver.connect(
									context,
									params,
									new DeviceEventListener<ConnectionCloseEvent>() {
										@Override
										public void onEvent(
												ConnectionCloseEvent event,
												Handler handler) {
											logger.debug("------>DeviceEventListener");
											btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
											onDeviceDisconnected();
										}

										@Override
										public Handler getUIHandler() {
											return null;
										}
									});
						} else {
							System.out
									.println("connect to bt device success! name: "
											+ deviceName
											+ " mac:" + deviceIdentifier);

							// A null or empty MAC address is reported as both a disconnect and an
							// INPUT_INVALID error, and no connect attempt is made.
							if ((deviceIdentifier == null)
									|| ("".equals(deviceIdentifier))) {
								onDeviceDisconnected();
								onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,
										NewlandMe30PosLanguage.ERR_BLUETOOTH_ADDRESS.toString());
								return;
							}
							BlueToothV100ConnParams params = new BlueToothV100ConnParams(
									deviceIdentifier);

							params.setUsingInsecure(false);
							device = driver.connect(
									context,
									params,
									new DeviceEventListener<ConnectionCloseEvent>() {
										@Override
										public void onEvent(
												ConnectionCloseEvent event,
												Handler handler) {
											System.out
													.println("------>DeviceEventListener");
											btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
											onDeviceDisconnected();
										}

										@Override
										public Handler getUIHandler() {
											return null;
										}
									});
						}

						if (device != null) {
							// 通知应用层连接上
							onDeviceConnected();
							btstate = TagConstent.BTDeviceInnerState.STATE_CONNECTED;
							System.out.println("connect to bt device success! name: "
									+ deviceName
									+ " mac:" + deviceIdentifier);

							try {
								// A level below 13 is critically low: it is reported through
								// onBatteryLow and an UNKNOWN error, but the connection stays
								// open. Levels 13 and 14 report LOW only. A failure while reading
								// the level is only printed.
								batteryLevel = getBatteryLevel();
								if (checkBatteryLevel()) {
									if (batteryStatus == UMSSwipeBasic.BatteryStatus.LOW) {
										onBatteryLow(batteryStatus);
									}

								} else {
									onBatteryLow(batteryStatus);
									onError(UMSSwipeBasic.ErrorCode.UNKNOWN,
											NewlandMe30PosLanguage.ERR_BATTERY_LOWER.toString());
								}

							} catch (final Exception ex) {
								ex.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						onDeviceDisconnected();
						return;
					}
				}
			}
		}).start();
	}

	/**
	 * 断开设备连接
	 */
	@Override
	public void stopBluetooth() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The finally block clears device and state even when destroy throws, so a call
				// that passes the state check always leaves the object disconnected. No
				// onDeviceDisconnected callback is posted from here.
				logger.debug("stopBluetooth");
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				try {
					if (device != null && device.isAlive() == true) {
						device.destroy();
					}

					device = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					device = null;
					btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
				}
			}
		}).start();
	}

	/**
	 * 检查设备当前的连接状态
	 *
	 */
	@Override
	public void checkDevice() {
		// Runs on the caller's thread. checkBTState accepts any state except DISCONNECTED, while
		// isDevicePresent accepts only CONNECTED, so any other state reports false through
		// onReturnCheckDeviceResult rather than onNoDeviceDetected.
		if (!checkBTState()) {
			onNoDeviceDetected();
			return;
		}
		if (isDevicePresent()) {
			onReturnCheckDeviceResult(true);
		} else {
			onReturnCheckDeviceResult(false);
		}

	}

	@Override
	public void getDeviceInfo() {
		// Collects device data on a new thread into a table keyed by DeviceInfoKey values, plus
		// "sn" and the deviceId key of KSN_KEY. Track, PIN pad and old-device entries are fixed
		// values, and feature flags come from bits of the device state. Battery, charging and
		// AID/RID entries are filled in try blocks of their own, so a failure there still returns
		// the rest.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
					}
					else {
						Hashtable<String, String> deviceInfoData = new Hashtable<>();
						// 获取安全模块:SecurityModule
						SecurityModule security = (SecurityModule) device
								.getStandardModule(ModuleType.COMMON_SECURITY);

						logger.debug( "正在获取设备信息...");
						deviceInfo = security.getDeviceInfo();
						logger.debug( "获取设备信息成功!");

						if (deviceInfo.getBootVersion() != null) {
							deviceInfoData.put(
									DeviceInfoKey.bootLoaderVersion.toString(),
									deviceInfo.getBootVersion());
						}

						// hardwareVersion is filled from getFirmwareVersion, and firmwareVersion
						// from getAppVersion.
						deviceInfoData.put(
								DeviceInfoKey.hardwareVersion.getValue(),
								deviceInfo.getFirmwareVersion());

						deviceInfoData.put(
								DeviceInfoKey.firmwareVersion.getValue(),
								deviceInfo.getAppVersion());

						// 磁道及密码键盘全部默认为支持
						deviceInfoData.put(
								DeviceInfoKey.isSupportedTrack1.getValue(),
								"true");
						deviceInfoData.put(
								DeviceInfoKey.isSupportedTrack2.getValue(),
								"true");
						deviceInfoData.put(
								DeviceInfoKey.isSupportedTrack3.getValue(),
								"true");
						deviceInfoData.put(
								DeviceInfoKey.isSupportedPINPad.getValue(),
								"true");
						deviceInfoData.put(
								DeviceInfoKey.isOldDevice.getValue(),
								"false");

						int devicestate = deviceInfo.getDeviceState();
						// isSupport(index) reads bit 8 - index of the state, so LCD is bit 0,
						// printer bit 1, RFID bit 2, IC bit 3 and Bluetooth bit 6. A null state
						// throws and ends in the COMM_ERROR catch, and no table is returned.
						deviceInfoData.put(
								DeviceInfoKey.isSupportedLCD.getValue(),
								String.valueOf(isSupport(8, devicestate)));
						deviceInfoData.put(
								DeviceInfoKey.isSupportedRFID.getValue(),
								String.valueOf(isSupport(6, devicestate)));
						deviceInfoData.put(
								DeviceInfoKey.isSupportedIC.getValue(),
								String.valueOf(isSupport(5, devicestate)));
						deviceInfoData.put(
								DeviceInfoKey.isSupportedPrinter.getValue(),
								String.valueOf(isSupport(7, devicestate)));
						deviceInfoData.put(
								DeviceInfoKey.isSupportedBluetooth.getValue(),
								String.valueOf(isSupport(2, devicestate)));

						// 获取CSN号和序列号
						deviceInfoData.put(KSN_KEY.device_id.getValue(),
								getString(deviceInfo.getCsn()));
						deviceInfoData.put("sn",
								getString(deviceInfo.getSn()));

						// 获取manufactory id
						deviceInfoData
								.put(DeviceInfoKey.manufacturer.getValue(),
										ISOUtils.hexString(deviceInfo
												.getManufacturerId()));
						byte[] bytes = deviceInfo.getProductId();
						deviceInfoData.put(DeviceInfoKey.model.getValue(),
								ISOUtils.hexString(bytes));

						// 获取电池电量
						int batteryPercent = 2;
						try {
							logger.debug("正在获取电池电量...");
							batteryLevel = getBatteryLevel();
							logger.debug("获取电池电量成功!");
							BatteryEntity batteryEntity = device
									.getBatteryEntity();
							int batteryValue = Integer.valueOf(batteryLevel);
							if (batteryValue == 0)
								batteryPercent = 1;
							else
								batteryPercent = (batteryValue / 25) + 1;

							// A charge state or USB state of 0 is written as "false", and any
							// other value as "true".
							if (batteryEntity.getChargeState() == 0) {
								deviceInfoData.put(
										DeviceInfoKey.isCharging.getValue(),
										"false");
							} else {
								deviceInfoData.put(DeviceInfoKey.isCharging.getValue(),"true");
							}

							if (batteryEntity.getUsbState() == 0) {
								deviceInfoData.put(DeviceInfoKey.isUsbConnected.getValue(),"false");
							} else {
								deviceInfoData.put(
										DeviceInfoKey.isUsbConnected.getValue(),"true");
							}
						} catch (Exception e) {
							e.printStackTrace();
							logger.error("获取电池电量失败! " + e.getMessage());
						} finally {
							// 电量按档次返回
							deviceInfoData.put(
									DeviceInfoKey.batteryLevel.getValue(),
									String.valueOf(batteryPercent));
						}

						try {
							// An EMV module that cannot answer hasAid or hasRid only logs the
							// not-supported text. The isAIDLoaded and isRIDLoaded keys are then
							// left out, or only the first is present.
							EmvModule emvModule = (EmvModule) device
									.getStandardModule(ModuleType.COMMON_EMV);
							logger.debug("判断是否装载AID...");
							boolean hasAid = emvModule.hasAid();
							logger.debug("AID装载结果: " + hasAid);
							deviceInfoData.put(
									DeviceInfoKey.isAIDLoaded.getValue(), hasAid + "");

							logger.debug("判断是否装载RID...");
							boolean hasRid = emvModule.hasRid();
							logger.debug("RID装载结果: " + hasRid);
							deviceInfoData.put(
									DeviceInfoKey.isRIDLoaded.getValue(), hasRid + "");

						} catch (Exception e) {
							logger.debug(NewlandMe30PosLanguage.ERR_NOT_SUPPORT_GET_AID_AND_RID.toString());
							e.printStackTrace();
						}

						// 返回设备信息
						onReturnDeviceInfo(deviceInfoData);
					}
				} catch (Exception e) {
					logger.error("获取设备信息失败! " + e.getMessage());
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
							NewlandMe30PosLanguage.ERR_GET_DEVICE_INFO
									.toString());
				}
			}
		}).start();
	}

	/**
	 * Returns the device's level as an unparsed string. Callers turn it into an int, so a
	 * non-numeric level makes their Integer.valueOf throw inside their own try blocks.
	 */
	private String getBatteryLevel() {
		logger.debug("device.getBatteryEntity().getChargeState():" + device.getBatteryEntity().getChargeState());
		// 充电时固定返回99
		if(device.getBatteryEntity().getChargeState()!=0){
			return "99";
		}
		return device.getBatteryLevel();
	}

	@Override
	public void getKsn() {
		logger.debug("getksn()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
					}
					else {
						SecurityModule security = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
						Hashtable<String, String> ksnData = new Hashtable<>();
						// This overwrites the shared deviceInfo field. Any failure, including a
						// null KSN put into the Hashtable, is reported through onError.
						deviceInfo = security.getDeviceInfo();
						// All four values come from the single getDeviceInfo read just above, so
						// the deviceId and the three KSNs describe the same moment.
						ksnData.put(KSN_KEY.device_id.getValue(), deviceInfo.getCsn());
						ksnData.put(KSN_KEY.trackKsn.getValue(), deviceInfo.getTrackKsn());
						ksnData.put(KSN_KEY.pbocKsn.getValue(), deviceInfo.getPbocKsn());
						ksnData.put(KSN_KEY.pinKsn.getValue(), deviceInfo.getPinKsn());
						onReturnKsn(ksnData);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, NewlandMe30PosLanguage.ERR_GET_DEVICE_INFO.toString());
				}
			}
		}).start();
	}

    /**
     * Keys of the table passed to onReturnKsn. getValue gives the key text, so device_id gives
     * "deviceId", the same text getDeviceInfo uses for the CSN.
     */
    public enum KSN_KEY {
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

	@Override
	public void authenticateDevice(final String authRandom) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					if(!checkBTState()){
						onNoDeviceDetected();
					}
					else {
						SecurityModule securityModule =  (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
						// The random value is packed as BCD before authorizeDevice. A null or
						// empty value is rejected with INPUT_INVALID. Device info is re-read so
						// the device id reported with the result is current.
						if(authRandom!=null&&!"".equals(authRandom)){
							AuthorizeDeviceResponse response = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
							ISOUtils.hexString(response.getAdditionData());
							initDeviceInfo();
							onReturnAuthenticateDeviceResult(bytes2HexString(response.getAuthOutputData()), deviceInfo.getCsn());
						}
						else {
							onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_DEVICE_AUTHENTICATION_RANDOM_NUMBER_EMPTY.toString());
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.UNKNOWN,
							NewlandMe30PosLanguage.ERR_DEVICE_AUTHENTICATION
									.toString());
				}
			}
		}).start();
	}


	/**
	 * Reads one data block of a contactless memory card. cardOption is a JSON string holding keya,
	 * a hex sector key, and areanum, a decimal number used both for authentication and for the
	 * block read. The card is powered off, powered on, authenticated in KEYA_0X60 mode, and the
	 * block is returned as hex under PAN. Every failure path powers the card off before reporting
	 * an error.
	 */
	private void getCardInfo(Hashtable<String, String> transactionParams) throws JSONException {
		String cardO = transactionParams.get("cardOption");
		JSONObject cardOption = new JSONObject(cardO);
		String sectorKey = (String) cardOption.get("keya");
		String sectorNO = (String) cardOption.get("areanum");
		System.out.println("areanum = " + sectorNO);
		RFCard reader = (RFCard) device.getStandardModule(ModuleType.COMMON_RFCARD);
		QPResult qResult;
		try {
			// Powering off first clears any card state left by an earlier call. A null result from
			// powerOn counts as a failure, like an exception.
			reader.powerOff(60);
			qResult = reader.powerOn(QPCardType.M1CARD, 60);
			Log.d("getCardInfo", "上电后");
			if (qResult == null) {
				reader.powerOff(60);
				onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "上电失败");
				return;
			}
		} catch (Exception e) {
			reader.powerOff(60);
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "挥卡失败");
			return;
		}
		byte[] data;
		int areaNum;
		try {
			data = ISOUtils.hex2byte(sectorKey);
			areaNum = Integer.parseInt(sectorNO, 10);
		} catch (Exception e) {
			reader.powerOff(60);
			onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "传入数据格式有误");
			e.printStackTrace();
			return;
		}

		logger.debug("getCardInfo 授权前"+ areaNum);
		try {
			reader.authenticateByExtendKey(QPKeyMode.KEYA_0X60, qResult.getCardSerialNo(), areaNum, data);
		} catch (Exception e) {
			reader.powerOff(60);
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "授权失败");
			e.printStackTrace();
			return;
		}
		byte[] temp;
		try {
			temp = reader.readDataBlock(Integer.parseInt(sectorNO, 10));
			Hashtable<String, String> result = new Hashtable<String, String>();
			result.put(OnlineProcessKey.PAN.toString(), ISOUtils.hexString(temp, 0, temp.length));
			reader.powerOff(60);
			logger.debug("result卡号 " + ISOUtils.hexString(temp, 0, temp.length));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
		} catch (Exception e) {

			reader.powerOff(60);
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "获取卡号失败");
			return;
		}
	}

	@Override
	public void checkCard(final UMSSwipeBasic.PbocOption pbocOption,
			UMSSwipeBasic.TransactionType transactionType,
			final Hashtable<String, String> transactionParams) {
		
		// Card-info requests return here, before the per-transaction state below is reset or any
		// parameter is read. A JSONException is reported as INPUT_INVALID; any other exception is
		// reported as UNKNOWN.
		if(UMSSwipeBasic.PbocOption.GET_CARD_INFO.equals(pbocOption)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					logger.debug("getcard:");
					try {
						getCardInfo(transactionParams);
					} catch (JSONException e) {			
						logger.debug("getcard JSONException:"+e.toString());
						e.printStackTrace();
						umsSwipeBasicDelegate.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,
								e.getMessage());
					}
					catch (Exception e) {
						logger.debug("getcard Exception:"+e.toString());
						onError(UMSSwipeBasic.ErrorCode.UNKNOWN, e.toString());
					}
				}
			}).start();
			return;
		}
	
		// From here to the thread start everything runs on the caller's thread. The worker thread
		// then reads pbocOptionNow and mIdentifier from the fields set just below.
		isICcardTrade = false;
		final String orderId = transactionParams.get("orderId");
		final String trackRandom = transactionParams.get("trackRandom");
		final String authRandom = transactionParams.get("authRandom");//获取authRandom
		final String currencySymbol = transactionParams.get("currencySymbol");
		// amount is in minor units. A missing or empty value becomes 0, and a non-numeric one
		// throws NumberFormatException to the caller, because this runs outside any try.
		final BigDecimal amount = parseDecimal(transactionParams.get("amount"));
		final String terminalTime = transactionParams.get("terminalTime");//终端时间
		final String identifier = transactionParams.get("identifier");

		pbocOptionNow = pbocOption;
		transactionTypeNow = transactionType;
		currencySymbolNow = currencySymbol;
		mIdentifier = identifier;

		// Each optional flag is true only for the exact string "true", so "TRUE" or "1" counts as
		// false.
		isUseCDCVM = false;
		isUseBINA  = false;
		isUseBINB  = false;
		isNeedPIN  = true;
		qpsLimit   = null;
		isLimit    = false;
		
		logger.debug("上层传递的交易参数:\n" +
								"orderId:" 			+ orderId + "\n" +
								"trackRandom:" 		+ trackRandom + "\n" +
								"authRandom:" 		+ authRandom + "\n" +
								"pbocOption:" 		+ pbocOption + "\n" +
								"transType:" 		+ transactionType + "\n" +
								"currencySymbol:" 	+ currencySymbol + "\n" +
								"amount:" 			+ amount + "\n" +
								"terminalTime:" 	+ terminalTime + "\n" +
								"identifier:" 		+ identifier);
		if(transactionParams.get("isUseCDCVM")!=null) {
			isUseCDCVM = transactionParams.get("isUseCDCVM").equals("true");
		}
		if(transactionParams.get("isUseBINA")!=null) {
			isUseBINA  = transactionParams.get("isUseBINA").equals("true");
		}
		if(transactionParams.get("isUseBINB")!=null) {
			isUseBINB  = transactionParams.get("isUseBINB").equals("true");
		}
		if(transactionParams.get("isNeedPIN")!=null) {
			isNeedPIN  = transactionParams.get("isNeedPIN").equals("true");
		}
		// qpsLimit and amount are both in minor units and are divided by 100 before comparing.
		// compareTo != 1 sets isLimit when the amount is at most the limit: limit 30000 and amount
		// 25000 compare 250.00 with 300.00 and set it. A non-numeric limit throws on the caller's
		// thread.
		if(transactionParams.get("qpsLimit")!=null) {
			qpsLimit = transactionParams.get("qpsLimit");
			BigDecimal limit = new BigDecimal(qpsLimit).divide(new BigDecimal(100))
					.setScale(2, RoundingMode.HALF_DOWN);
			BigDecimal data = new BigDecimal(""+amount).divide(new BigDecimal(100))
					.setScale(2, RoundingMode.HALF_DOWN);

			if(data.compareTo(limit)!=1) {
				isLimit = true;
			}
		}
		if(transactionParams.get("binTables")!=null) {
			binTables = transactionParams.get("binTables");
		}
		
		logger.debug("isUseCDCVM:"+isUseCDCVM);
		logger.debug("isUseBINA:"+isUseBINA);
		logger.debug("isUseBINB:"+isUseBINB);
		logger.debug("isNeedPIN:"+isNeedPIN);
		logger.debug("qpsLimit:"+qpsLimit + ",isLimit="+isLimit);
		logger.debug("binTables:"+getString(binTables));
		
		new Thread(new Runnable() {
			@Override
			public void run() {		
				logger.debug("checkCard startThread ——>");
				try {
					if (!checkBTState()) {
						logger.error("checkBTState ——> NoDeviceDetected return ——>");
						onNoDeviceDetected();
						return;
					}
					
					// A pending reversal is reported instead of reading a card, and each such
					// report uses up one count. The caller must call checkCard again to start the
					// actual transaction.
					if (doReversel()) {
						logger.debug("doReversel ——>");
						return;
					}
					
					// 40707 is 0x9F03, the tag that doReversel and doReversel1 read back as
					// orderId. The order id is therefore stored before the card flow can set the
					// reversal flag.
					setStringParams(40707, orderId);
					// Cleared only after the reversal check, so the new transaction starts with no
					// reversal reported.
					isReversel = false;

					// When hintOnScreen is missing or empty, the CHECK_CARD text is shown instead.
					String actionTip = transactionParams.get("hintOnScreen");//屏幕显示提示信息
					if (TextUtils.isEmpty(actionTip))
						actionTip = NewlandMe30PosLanguage.CHECK_CARD.toString();

					logger.debug("invoke checkCard0 ——>");
					checkCard0(orderId, trackRandom, authRandom,
							pbocOptionNow, transactionTypeNow, currencySymbol,
							amount, actionTip, terminalTime, mIdentifier);

				} catch (Exception e) {
					logger.debug("checkCard error: " + e.getMessage() + "——>");
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.UNKNOWN, e.toString());
				}
			}
		}).start();
	}
	
	@Override
	public void requestPIN() {
		// Starts PIN entry for a magnetic swipe, using the account hash from readSwiperResult. BEA
		// options return without asking for a PIN. An exception here, such as a missing swipe
		// result, only clears the LCD and raises no delegate callback.
		if (UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow)
				|| UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					startPininput(AccountInputType.USE_ACCT_HASH, readSwiperResult
							.getAccount().getAcctHashId());
				} catch (Exception e) {
					e.printStackTrace();
					try {
						LCD lcd = (LCD) device
								.getStandardModule(ModuleType.COMMON_LCD);
						lcd.clearScreen();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
     * 
     * @param accountInputType 输入方式
     * @param account          账号标识
     */
	private void startPininput(final AccountInputType accountInputType,
			String account) {
		// Standard PIN entry with working key 1, the fixed ten-byte pad array and a 60-second
		// timeout. The listener reports the outcome only through onReturnPINResult or onError and
		// never touches the shared data table or the EMV controller.
		logger.debug("startPininput893");
		try {
			if (!checkBTState()) {
				onNoDeviceDetected();
				return;
			}
			PinInput pinInput = (PinInput) device
					.getStandardModule(ModuleType.COMMON_PININPUT);
			// 开始密码输入,超时时间为60秒
			pinInput.startStandardPinInput(new WorkingKey(1),
					PinManageType.FIXED, accountInputType, account,
					new byte[] { 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46,
							0x46, 0x46, 0x46 }, true,
					NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC2.toString(),
					TIMEOUT, TimeUnit.SECONDS,
					new DeviceEventListener<PinInputFinishedEvent>() {
						@SuppressWarnings("deprecation")
						@Override
						public void onEvent(PinInputFinishedEvent event,
								Handler handler) {
							try {
								if (event.isUserCanceled()) {
									System.out.println("cancel"
											+ "----------------------------------------------------");
									onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									return;
								}
								if (event.isSuccess()) {
									UMSSwipeBasic.PINResult PINresult = UMSSwipeBasic.PINResult.ENTERED;
									// Only the first 16 hex characters of the PIN KSN are
									// reported.
									String pinKsn = ISOUtils.hexString((event.getKsn())).substring(0, 16);
									
									// 全零的密码块视为跳过密码输入
									String PIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
									if (PIN.contains("0000000000000000")) {
										PINresult = UMSSwipeBasic.PINResult.BYPASS;
										pinKsn = "";
										PIN = "";
									}
									onReturnPINResult(PINresult, pinKsn, PIN);
									return;
								}
								if (event.isFailed()) {
									Exception e = (Exception) event
											.getException();
									// A DeviceInvokeException whose message contains nativeCode:06
									// is reported as a PIN CANCEL, and so is a timeout. Any other
									// failure reports a COMM_ERROR.
									if (e instanceof DeviceInvokeException
											&& e.getLocalizedMessage().contains(
													"nativeCode:06")) {
										onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL,
												"", "");
									} else if (e instanceof ProcessTimeoutException) {
										String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT
												.toString();
										onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									} else {
										String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
												.toString();
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorStr);
									}
									return;
								} else {
									if (event.getException() != null) {
										if (event.getException() instanceof ProcessTimeoutException) {
											String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT
													.toString();
											onError(UMSSwipeBasic.ErrorCode.TIMEOUT, errorStr);
										} else {
											String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
													.toString();
											onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
													errorStr);
										}
									}
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
										NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
												.toString());
							}
						}

						@SuppressWarnings("deprecation")
						@Override
						public Handler getUIHandler() {
							return null;
						}
					});
		} catch (Exception e1) {
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
					NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString());
		}
	}

	/**
	 * 联机密码输入业务类型
	 * @param accountInputType
	 * @param account
	 */
	private void startPininputInPboc(final AccountInputType accountInputType, String account) {
		// Online PIN entry inside an EMV flow. On success it adds pinKsn and encPIN to the shared
		// data table built by onRequestOnline. It then finishes EMV for options that take no
		// second issuance, stores the reversal flag for paying options, and raises
		// onRequestOnlineProcess. A user cancel also reports TERMINATED, so the app sees both the
		// PIN result and the end of the transaction.
		logger.debug("----------------->startPininputInPboc");
		onDisplayText(NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC1.toString());
		try {
			if (!checkBTState()) {
				onNoDeviceDetected();
				return;
			}
			PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
			// 开始密码输入,超时时间为60秒
			pinInput.startStandardPinInput(new WorkingKey(1),
					PinManageType.FIXED, accountInputType, account,
					new byte[] { 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46,
							0x46, 0x46, 0x46 }, true,
							NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC2.toString(),
					TIMEOUT, TimeUnit.SECONDS,
					new DeviceEventListener<PinInputFinishedEvent>() {
						@SuppressWarnings("deprecation")
						@Override
						public void onEvent(PinInputFinishedEvent event,
								Handler handler) {

							try {
								if (event.isUserCanceled()) {
									// 用户取消输入
									System.out.println("isUserCanceled---------------------");
									onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
									return;
								}
								if (event.isSuccess()) {
									// 用户密码输入完毕
									System.out.println("isSuccess---------------------");
									UMSSwipeBasic.PINResult PINresult = UMSSwipeBasic.PINResult.ENTERED;
									
									// 全零的密码块视为跳过密码输入
									String PIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
									String pinKsn = ISOUtils.hexString(event.getKsn()).substring(0, 16);

									if (PIN.contains("0000000000000000")) {
										PINresult = UMSSwipeBasic.PINResult.BYPASS;
										pinKsn = "";
										PIN = "";
									}

									// data must be the table onRequestOnline created; if this runs
									// with no table, put throws and the catch reports a
									// COMM_ERROR.
									data.put(OnlineProcessKey.pinKsn.toString(), pinKsn);
									data.put(OnlineProcessKey.encPIN.toString(), PIN);
									// sendOnlineProcessResult also only finishes EMV for these
									// options, so no second issuance follows the host reply.
									if (UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.ONLINE_INQUIRY
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.ONLINE_REFUND
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE
											.equals(pbocOptionNow)) {
										logger.debug("pbocOption:"+pbocOptionNow+",finishEmv");
										// 以上类型时，PIN完成后，进行结束emv交易
										controller.finishEmv();
									}

									if (UMSSwipeBasic.PbocOption.ONLINE_PAY
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY
											.equals(pbocOptionNow)) {
										logger.debug("pbocOption:"+pbocOptionNow+","+NewlandMe30PosLanguage.NEED_REVERSEL.toString());
										// needReversel stores flag "1" and count 3 before the host
										// is asked. If the transaction is never settled, the next
										// checkCard calls report the reversal up to three times.
										needReversel();
									}

									onRequestOnlineProcess(data);
									return;
								}
								if (event.isFailed()) {
									System.out.println("isFailed---------------------");
									// 输入出错
									Exception error = (Exception) event.getException();
									// A timeout here ends the whole transaction with TERMINATED
									// instead of a PIN CANCEL.
									if (error instanceof DeviceInvokeException
											&& error.getLocalizedMessage()
											.contains("nativeCode:06")) {
										onReturnPINResult(
												UMSSwipeBasic.PINResult.CANCEL, "",
												"");
									} else if (error instanceof ProcessTimeoutException) {
										String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT
												.toString();
										onReturnTransactionResult(
												UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
									} else {
										String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
												.toString();
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorStr);
									}
									return;
								} else {
									if (event.getException() != null) {
										// 输入超时
										if (event.getException() instanceof ProcessTimeoutException) {
											String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT
													.toString();
											// 输入超时，回调onError
											onError(UMSSwipeBasic.ErrorCode.TIMEOUT, errorStr);
										} else {
											// 输入失败
											String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
													.toString();
											onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorStr);
										}
									}
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								onError(
										UMSSwipeBasic.ErrorCode.COMM_ERROR,
										NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
												.toString());
							}

						}

						@SuppressWarnings("deprecation")
						@Override
						public Handler getUIHandler() {
							return null;
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
					NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString());
		}
	}	
	
	
	@Override
	public void updateAID(final UMSSwipeBasic.Operation operation, final String aid) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
						return;
					}
					EmvModule emvModule =  (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
					// Only REMOVE_ALL may have an empty aid; ADD and REMOVE take it as a hex
					// string. The no-device and empty-aid paths return without any
					// onReturnUpdateAIDResult. Any exception reports INPUT_INVALID and then a
					// false result.
					if(!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)){
						if(aid == null || "".equals(aid)){
							onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_AID_INPUT_EMPTY.toString());
							return;
						}
					}
					switch (operation) {
					case REMOVE_ALL:
						emvModule.clearAllAID();
						break;
					case ADD:
						emvModule.addAID(ISOUtils.hex2byte(aid));
						break;
					case REMOVE:
						emvModule.deleteAID(ISOUtils.hex2byte(aid));
						break;
					default:
						break;
					}
				} catch (Exception e) {
					onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_AID_UPDATE.toString());
					onReturnUpdateAIDResult(false);
					return;
				}
				onReturnUpdateAIDResult(true);
			}
		}).start();
	} 
	
	
	@Override
	public void updateRID(final UMSSwipeBasic.Operation operation, final String rid) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
						return;
					}
					EmvModule emvModule =  (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
					if(!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)){
						if(rid == null || "".equals(rid)){
							onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_RID_INPUT_EMPTY.toString());
							return;
						}
					}
					switch (operation) {
					case REMOVE_ALL:
						emvModule.clearAllCAPublicKey(null);
						break;
					case ADD: {
						// rid is a hex TLV string. 9F06 gives the RID bytes and 9F22 the key
						// index. DF06 and DF07 are turned into hex text and parsed as decimal, so
						// a byte 01 becomes 1. DF02, DF04, DF03 and DF05 fill the remaining
						// CAPublicKey fields, DF05 as text. A missing tag throws and reports a
						// false result and INPUT_INVALID.
						TLVPackage tlvPackage = ISOUtils.newTlvPackage();
						tlvPackage.unpack(ISOUtils.hex2byte(rid));
						byte[] ridBytes = tlvPackage.getValue(0x9F06);
						byte[] keyindex = tlvPackage.getValue(0x9F22);
						int index = ISOUtils.bytesToInt(keyindex, 0, keyindex.length, true);
						int hashAlgorithmIndicator = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(0xDF06)));
						int publicKeyAlgorithmIndicator = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(0xDF07)));
						byte[] modulus = tlvPackage.getValue(0xDF02);
						byte[] exponent = tlvPackage.getValue(0xDF04);
						byte[] sha1CheckSum = tlvPackage.getValue(0xDF03);
						String expirationDate = new String(tlvPackage.getValue(0xDF05));
						CAPublicKey capk = new CAPublicKey(index, hashAlgorithmIndicator, publicKeyAlgorithmIndicator, modulus, exponent, sha1CheckSum, expirationDate);
						emvModule.addCAPublicKey(ridBytes, capk);
						break;
					}
					case REMOVE:
						emvModule.delRid(ISOUtils.hex2byte(rid)); 
						break;
					default:
						break;
					}
					onReturnUpdateRIDResult(true);
				} catch (Exception e) {
					onReturnUpdateRIDResult(false);
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_RID_UPDATE.toString());
				}
			}
		}).start();
	} 

	@Override
	public void sendOnlineProcessResult(final Hashtable<String, String> resultData) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				logger.debug("------>sendOnlineProcessResult");
				// Runs on a new thread. A non-empty reply code other than "00" clears the reversal
				// flag first. Options that take no second issuance just finish EMV. Others build a
				// SecondIssuanceRequest from respCode, icData, a six-character authCode and the
				// PBOC KSN and hand it to the controller, whose listener then receives
				// onEmvFinished.
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
						return;
					}
					SecondIssuanceRequest request = new SecondIssuanceRequest();
					String respCode = (String)resultData.get(OnlineProcessKey.respCode.toString());
                    if(respCode != null && !("".equals(respCode)) && !("00".equals(respCode))){
                        noNeedReversel(); // if host not return 00, NO need to reversel
                    }
					if(pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) ||
					        pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) ||
					        UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow) ||
                            UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow)||
                            UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)){ // 无需二次授权，直接结束emv
						controller.finishEmv(); // finish
					}else{
					    try{
                            String ic55string = getString((String)resultData.get(OnlineProcessKey.icData.toString()));
                            String authCode = getString((String)resultData.get(OnlineProcessKey.authCode.toString()));
                            request.setAuthorisationResponseCode(respCode);
                            request.setEnIC55(ISOUtils.hex2byte(ic55string));
                            // An authCode of any length other than 6, or the text "null", is left
                            // out of the request.
                            if(authCode != null && !"".equals(authCode) && !"null".equals(authCode)){
                                if(authCode.length() == 6){ // authentication code length must be 6
                                    request.setAuthorisationCode(authCode.getBytes());
                                }
                            }
                            
                            
                            String pbocksnString = getString((String)resultData.get(OnlineProcessKey.pbocKsn.toString()));
                            // The request KSN is a ten-byte array whose first eight bytes come
                            // from the hex pbocKsn. Fewer than eight decoded bytes make arraycopy
                            // throw, which reports INPUT_INVALID and cancels EMV; an empty pbocKsn
                            // copies nothing.
                            byte[] ksn = new byte[10];
    
                            if(!pbocksnString.equals("")){
                                System.arraycopy(ISOUtils.hex2byte(pbocksnString), 0, ksn, 0, 8);
                            }
                            request.setPbocKsn(ksn);
                            
					    }catch(Exception e){
                            e.printStackTrace();
                            onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString()+e.getLocalizedMessage());
                            controller.cancelEmv();
                            return;
					        
					    }

						
						logger.debug(NewlandMe30PosLanguage.RE_AUTHORIZATION_DATA_COLON.toString()+request.toString());
						controller.secondIssuance(request);
					}
				} catch (Exception e) {
					// Any other failure reports a TIMEOUT error with the message appended, reports
					// a stored reversal if none was reported yet, and cancels EMV.
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage.RE_AUTHORIZATION_ERROR.toString()+"!("+e.getLocalizedMessage()+")");
					try {
					    if(!isReversel){
					        isReversel = doReversel1();
					    }
						controller.cancelEmv();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Concatenates each tag's byte form from ISOUtils.intToBytes in the set's iteration order.
	 * ByteArrayOutputStream does not fail on write, and the catch only satisfies the checked
	 * signature of write.
	 */
	byte[] tagsToBytes(final Set<Integer> tagList) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (final Integer tag : tagList) {
			final byte[] bs = ISOUtils.intToBytes(tag, true);
			try {
				bos.write(bs);
			} catch (IOException e) {
				throw new DeviceRTException(-100,"init trans context required tag failed!");
			}
		}
		return bos.toByteArray();
	}
	
	/**
	 * Maps null to the empty string, because Hashtable.put rejects null values and the result
	 * tables are Hashtables.
	 */
	private String getString(String tmp){
	    return tmp == null ? "" : tmp;
	}
	
	@Override
	public void powerOnIcc(UMSSwipeBasic.ICCardType icCardType) {
		// Runs on the caller's thread. The field keeps the mapped SDK type for powerOffIcc and
		// sendApdu, while powerOn receives the ordinal of the caller's UMS type. The result
		// carries a fixed "FF" as ksn and the ATR as hex, with its length in hex characters, two
		// per byte.
		this.icCardType = getSDKICCardType(icCardType);
		try {
			if(!checkBTState()){
				onNoDeviceDetected();
				return;
			}
			ICCardModule icModule =  (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			byte[] art = icModule.powerOn(ICCardSlot.IC1, icCardType.ordinal());
			String artString = bytes2HexString(art);
			onReturnPowerOnIccResult(true, "FF", artString, artString.length());
		} catch (Exception e) {
			e.printStackTrace();
			onReturnPowerOnIccResult(false,"","", 0);
		}
	}
	
	/**
	 * Matches each UMS card type to the SDK constant of the same name. Any UMS type not listed
	 * gives null.
	 */
	private com.newland.mtype.module.common.iccard.ICCardType getSDKICCardType(UMSSwipeBasic.ICCardType umsCardType){
		com.newland.mtype.module.common.iccard.ICCardType sdkCardType = null;
		if(umsCardType == UMSSwipeBasic.ICCardType.AT24CXX){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.AT24CXX;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.AT88SC102){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.AT88SC102;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.AT88SC1604){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.AT88SC1604;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.AT88SC1608){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.AT88SC1608;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.CPUCARD){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.CPUCARD;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.SLE44X2){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.SLE44X2;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.SLE44X8){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.SLE44X8;
		}
		return sdkCardType;
	}

	@Override
	public void powerOffIcc() {
		try {
			if(!checkBTState()){
				onNoDeviceDetected();
				return;
			}
			ICCardModule icModule =  (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			icModule.powerOff(ICCardSlot.IC1, icCardType);
			onReturnPowerOffIccResult(true);
		} catch (Exception e) {
			e.printStackTrace();
			onReturnPowerOffIccResult(false);
		}
		
	}

	@Override
	public void sendApdu(String apdu,int apduLength) {
		try {
			if(!checkBTState()){
				onNoDeviceDetected();
				return;
			}
			logger.debug("sendApdu");
			// Sends the hex APDU to slot IC1 with the type saved by powerOnIcc and a 60-second
			// timeout, on the caller's thread. The reported length is the hex length of the
			// response.
			ICCardModule icModule =  (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			byte[] data = icModule.call(ICCardSlot.IC1, icCardType, ISOUtils.hex2byte(apdu), TIMEOUT, TimeUnit.SECONDS);
			String dataString = bytes2HexString(data);
			onReturnApduResult(true, dataString, dataString.length());
		} catch (Exception e) {
			e.printStackTrace();
			onReturnApduResult(false, "", 0);
		}
		
	}

	@Override
	public void selectApplication(int applicationIndex) {

	}

	@Override
	public void cancelSelectApplication() {
	}

	@Override
	public void confirmTransaction() {
		// Its only effect is to write "0" to both reversal parameters, the same as noNeedReversel,
		// so any pending reversal is dropped. Errors are only printed.
		try {
			if(!checkBTState()){
				onNoDeviceDetected();
				return;
			}
			// tags 9F02 (amount authorised) and 9F04 (amount other)
			setStringParams(0x9F02,"0");
			setStringParams(0x9F04,"0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打印
	 */
	@Override
	public void printInfo(int pageCount, String printData) {
		// On a new thread it splits printData at newlines and sends it to the printer in batches.
		// Lines with *pause flush the buffer and wait, and lines with *image print a base64 bitmap
		// in strips. Other lines are buffered until one more would reach 500 GBK bytes, and text
		// with no newline left goes out in pieces of up to 500 characters. Every failure shows a
		// message, reports one PrintInfoResult and leaves through break print.
		final String pd = printData;
		new Thread(new Runnable() {
			@Override
			public void run() {
				PrinterStatus printerStatus = PrinterStatus.BUSY;
				try {
					if (!checkBTState() || device == null) {
						onNoDeviceDetected();
						return;
					}

					SecurityModule module = (SecurityModule) device
							.getStandardModule(ModuleType.COMMON_SECURITY);
					/*
					 * 操作设备前，应先判断当前设备的工作状态
					 */
					deviceInfo = module.getDeviceInfo();
					// 是否支持打印
					if (!isSupport(7, deviceInfo.getDeviceState())) {
						onReturnPrintInfoResult(PrintInfoResult.NOT_SUPPORTED);
						return;
					}
					// 获取打印模块，初始化
					Printer printer = (Printer) device
							.getStandardModule(ModuleType.COMMON_PRINTER);
					printer.init();
					// 打印前先检查打印机的状态
					printerStatus = printer.getStatus();
					final String s = pd;
					StringBuffer string = new StringBuffer();
					//指令分行,可以指定暂停时间
					String printCommand = s;
					LCD lcd = (LCD) device
							.getStandardModule(ModuleType.COMMON_LCD);
					print:
					switch (printerStatus) {
					case NORMAL:
						PrinterResult printResult;
						// The loop ends only when both the unparsed rest and the buffer are empty.
						while (printCommand.length() > 0 || string.toString().length() > 0) {
							int laskLen = printCommand.length();//指令总长度
							int commandIndex = printCommand.indexOf("\n");
							logger.debug("打印数据长度：" + laskLen + "回车位置：" + commandIndex);
							if(commandIndex !=-1){
								String str = printCommand.substring(0,commandIndex+1);
								logger.debug("打印指令：" + str);
								//剩余指令
								printCommand = printCommand.substring(commandIndex+1);

								// The pause time is the text after "*pause" up to, not including,
								// the line's last character, with spaces removed. With "*pause
								// 5\n" the time is "5".
								int pindLen = str.indexOf("*pause");
								if(pindLen != -1){
									String time = str.substring(pindLen+6, str.length()-1) ;
									time = time.replaceAll(" ", "");//去空格
									try {
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());

										// The buffered text is printed before the pause, so the
										// pause falls after it on paper.
										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult == PrinterResult.NORMAL) {
											System.out.println("------------------------打印结果："+printResult);
											string = new StringBuffer();
										}else {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}
									} catch (Exception e) {
										lcd.clearScreen();
										lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
										e.printStackTrace();
										onReturnPrintInfoResult(PrintInfoResult.FAIL);
										break print;
									}
									System.out.println(str + "《《《《《暂停时间：" + time);
									printPause(time);
								}else {
									//图片
									int imageLen = str.indexOf("*image");
									logger.debug("<<是否是图片" + imageLen);
									String header = "";//图片指令头
									int w =0,h=0;
									if(imageLen !=-1){
										try {
											str = str.substring(imageLen);

											// Width and height come from the text between index 9
											// and the next space, written as width*height. If that
											// text is "384*200", w is 384 and h is 200. Bad text
											// reports FAIL.
											int first = str.indexOf(" ", 9);
											String temp = str.substring(9, first);
											w = Integer.valueOf(temp.substring(0, temp.indexOf("*")));
											h = Integer.valueOf(temp.substring(temp.indexOf("*")+1, temp.length()));
										} catch (Exception e) {
											lcd.clearScreen();
											lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
											e.printStackTrace();
											onReturnPrintInfoResult(PrintInfoResult.FAIL);
											break print;
										}

										int imgIndex = str.indexOf("data:");
										if(imgIndex != -1){
											try {
												// 图片格式字段须完整
												str.substring(imgIndex +5, imgIndex+12);

												// 先打印已缓存的数据
												printResult = printer.print(string.toString(),TIMEOUT,
														TimeUnit.SECONDS);
												if (printResult != PrinterResult.NORMAL) {
													PrintInfoResult infoResult;
													if (printResult == PrinterResult.OUTOF_PAPER) {
														infoResult = PrintInfoResult.NO_PAPER;
														lcd.clearScreen();
														lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
																3);
													} else {
														infoResult = PrintInfoResult.FAIL;
														lcd.clearScreen();
														lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
																3);
													}
													onReturnPrintInfoResult(infoResult);
													break print;
												}

												StringBuffer string11 = new StringBuffer();
												String imageBase64 = str.substring(imgIndex + 12, commandIndex);
												header = str.substring(0, imgIndex + 12);
												// Flag 2 is Base64.NO_WRAP. The decoded bitmap is
												// scaled to w by h and packed into one byte row per
												// pixel row.
												byte[] image = Base64.decode(imageBase64, 2);
												Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
												bitmap = reSizeBitmap(bitmap,w,h);
												byte[][] bytes = bitmap2bytes(bitmap);
												int width = bitmap.getWidth();
												int MAX_H = calMaxH(width);

												printResult = printer.print(string11.toString(),TIMEOUT,
														TimeUnit.SECONDS);
												if (printResult != PrinterResult.NORMAL) {
													PrintInfoResult infoResult;
													if (printResult == PrinterResult.OUTOF_PAPER) {
														infoResult = PrintInfoResult.NO_PAPER;
													} else {
														infoResult = PrintInfoResult.FAIL;
													}
													onReturnPrintInfoResult(infoResult);
													break print;
												}

												// 打印图片指令头
												StringBuffer headBuffer = new StringBuffer();
												headBuffer.append(header + "\n");
												printResult = printer.print(headBuffer.toString(),TIMEOUT,
														TimeUnit.SECONDS);
												if (printResult != PrinterResult.NORMAL) {
													PrintInfoResult infoResult;
													if (printResult == PrinterResult.OUTOF_PAPER) {
														infoResult = PrintInfoResult.NO_PAPER;
														lcd.clearScreen();
														lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
																3);
													} else {
														infoResult = PrintInfoResult.FAIL;
														lcd.clearScreen();
														lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
																3);
													}
													onReturnPrintInfoResult(infoResult);
													break print;
												}

												string = new StringBuffer();
												//每次打印的时候限定 MAX_H 行像素
												int hIndex = 0;
												// Before each strip the status is read again, so
												// running out of paper stops the image at a strip
												// boundary with NO_PAPER.
												while (hIndex < bytes.length){
													int n = Math.min(MAX_H,bytes.length - hIndex);
													byte[] data = new byte[0];
													for (int i=hIndex;i < hIndex + n;i++){
														byte[] tempData = bytes[i];
														data = ISOUtils.concat(data,tempData);
													}
													hIndex += n;
													data = ISOUtils.concat(data,"\n".getBytes());

													printerStatus = printer.getStatus();
													if (printerStatus == PrinterStatus.OUTOF_PAPER) {
														onReturnPrintInfoResult(PrintInfoResult.NO_PAPER);
														break print;
													}
													printer.printBytes(data,TIMEOUT, TimeUnit.SECONDS);

													string = new StringBuffer();
												}
												// continue skips the text buffering below, so the
												// image line itself is never printed as text.
												continue;
											} catch (Exception e) {
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL_COLON.toString() + printerStatus.toString(), 3);
												e.printStackTrace();
												onReturnPrintInfoResult(PrintInfoResult.FAIL);
												break print;
											}
										}
									}
									try {
										String temp = string.toString();
										temp += str;
										// 未满 500 字节时只缓存
										if(temp.getBytes("GBK").length < 500){
											string.append(str);
											continue;
										}
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());

										// Adding this line would reach 500 bytes, so the buffer is
										// printed first and the line starts the next buffer. A
										// line that alone is 500 bytes or more is therefore
										// printed on its own in the next flush.
										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult != PrinterResult.NORMAL) {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL_COLON.toString() + printResult.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}
										string = new StringBuffer();
										string.append(str);
									} catch (Exception e) {
										lcd.clearScreen();
										lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
										e.printStackTrace();
										onReturnPrintInfoResult(PrintInfoResult.FAIL);
										break print;
									}
								}
							}else {
								//不带回车符(可能超大包)
								try {
									// No newline is left. Buffered text goes out first. While the
									// rest is over 500 GBK bytes it is cut into 500-character
									// pieces, which for two-byte characters can be up to 1000
									// bytes; the final remainder goes out in one piece.
									if(string.toString().length() > 0){
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());
										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult != PrinterResult.NORMAL) {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}else {
											string = new StringBuffer();
										}
									}
									if (printCommand.getBytes("GBK").length > 500) {

										int length = Math.min(500, printCommand.length());
										String str = printCommand.substring(0, length);
										printCommand = printCommand.substring(length);
										string.append(str);
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());

										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult != PrinterResult.NORMAL) {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}
										string = new StringBuffer();
									} else {
										string.append(printCommand);
										logger.debug("缓存长度：" + string.length() + " 缓存数据：\n" + string.toString());

										printResult = printer.print(string.toString(),TIMEOUT,
												TimeUnit.SECONDS);
										if (printResult != PrinterResult.NORMAL) {
											PrintInfoResult infoResult;
											if (printResult == PrinterResult.OUTOF_PAPER) {
												infoResult = PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
														3);
											} else {
												infoResult = PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime(ERR_PRINT_FAIL.toString(),
														3);
											}
											onReturnPrintInfoResult(infoResult);
											break print;
										}
										printCommand = "";
										string = new StringBuffer();
									}
								} catch (Exception e) {
									lcd.clearScreen();
									lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
									e.printStackTrace();
									onReturnPrintInfoResult(PrintInfoResult.FAIL);
									break print;
								}
							}
						}
						// The status is read again after all data is sent. BUSY counts as OK, since
						// all data was accepted; any other state leaves result null, and null is
						// what gets reported.
						printerStatus = printer.getStatus();
						PrintInfoResult result = null;
						switch (printerStatus) {
						case NORMAL:
							result = PrintInfoResult.OK;
							lcd.clearScreen();
							lcd.drawWithinTime(PRINT_SUCC.toString(), 3);
							// Waits three seconds, as long as the success text stays on the LCD,
							// before reporting OK.
							Thread.sleep(3000);
							break;

						case BUSY:
							result = PrintInfoResult.OK;
							break;
						case OUTOF_PAPER:
							result = PrintInfoResult.NO_PAPER;
							lcd.clearScreen();
							lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
									3);
							break;
						default:
							break;
						}
						logger.debug("《《《打印结束！");

						onReturnPrintInfoResult(result);
						break;
					case OUTOF_PAPER:
						lcd.clearScreen();
						lcd.drawWithinTime(ERR_PRINTER_OUT_OF_PAPER.toString(),
								3);
						onReturnPrintInfoResult(PrintInfoResult.NO_PAPER);
						break;
					default:
						lcd.clearScreen();
						lcd.drawWithinTime(ERR_PRINT_FAIL_OTHER.toString(), 3);
						onReturnPrintInfoResult(PrintInfoResult.FAIL);
						// Any starting status other than NORMAL or OUTOF_PAPER, BUSY included, is
						// reported as FAIL without printing anything.
						return;

					}
				} catch (Exception e) {
					// If the LCD cannot be reached either, FAIL is still reported.
					try {
						LCD lcd = (LCD) device
								.getStandardModule(ModuleType.COMMON_LCD);
						lcd.clearScreen();
						lcd.drawWithinTime(ERR_PRINT_FAIL.toString(), 3);
					} catch (Exception e1) {
						e.printStackTrace();
					}
					e.printStackTrace();
					onReturnPrintInfoResult(PrintInfoResult.FAIL);
				}

			}
		}).start();

	}
    
    /**
     * Keys of the tables passed to onReturnCheckCardResult. getValue returns the same spelling as
     * the constant name. checkCard0 also adds the OnlineProcessKey tusn and SN entries to these
     * tables.
     */
    public static enum CheckCardResultKey {
        // 磁道 KSN
        trackKsn("trackKsn"),
        // 卡号
        maskedPAN("maskedPAN"),
        // 持卡人姓名
        cardholderName("cardholderName"),
        // 有效期
        expiryDate("expiryDate"),
        // 服务代码
        serviceCode("serviceCode"),
        // 磁道信息密文
        encTrack2Ex("encTrack2Ex"),
        // 设备序列号
        deviceId("deviceId"),
        // 密文二磁道
        encTrack2RSA("encTrack2RSA"),
        // 设备认证结果
        authData("authData");
        
        private String value;
        
        private CheckCardResultKey(String value){
            this.value = value;
        }
        
        public String getValue(){
            return this.value;
        }
        
    };

	/**
	 * Shows the printing text on the LCD and blocks the print thread for the given number of
	 * seconds. A value that does not parse as an integer falls back to 3 seconds.
	 */
	private void printPause(String time) {
		int timei = 3;
		try {
			timei = Integer.valueOf(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		try {
			lcd.clearScreen();
			lcd.drawWithinTime(NewlandMe30PosLanguage.PRINTING.toString(),
					timei);
			Thread.sleep(timei * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void upgradeFirmware(final byte[] arg0) {
		// Streams the image to the device in 1024-byte chunks on the executor. The first full
		// chunk goes as START and later ones as UPDATING, and a short last chunk is copied to an
		// array of its exact length. END with null data then asks for the result. Progress is
		// nowSize / allSize * 100 as float text, so 2048 of 4096 gives "50.0". A failed result or
		// any exception reports FAILED.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				DeviceManager deviceManager = (DeviceManager) device
						.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);

				byte[] buffer = new byte[1024];

				ByteArrayInputStream inputStream = new ByteArrayInputStream(
						arg0);
				// An image shorter than 1024 bytes goes out as a single START chunk, since start
				// only turns false after a full chunk. An empty image goes straight to END.
				boolean start = true;
				UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.STARTING;
				String msg = "0";
				int allSize = arg0.length;
				int nowSize = 0;
				onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, msg);

				upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.LOADING;
				try {
					while (true) {
						int i = inputStream.read(buffer);
						if (i == -1) {
							break;
						}
						UpdateAppState state = null;
						if (start) {
							state = UpdateAppState.START;
						} else {
							state = UpdateAppState.UPDATING;
						}
						if (i == 1024) {
							deviceManager.UpdateAppOrFirmware(state, buffer);
							start = false;
							nowSize += i;
						} else {
							byte[] buff2 = new byte[i];

							System.arraycopy(buffer, 0, buff2, 0, buff2.length);
							deviceManager.UpdateAppOrFirmware(state, buff2);
							nowSize += i;
						}
						msg = "" + (nowSize / (float) allSize) * 100;
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo,
								msg);
					}
					UpdateAppOrFirmwareResult result = deviceManager
							.UpdateAppOrFirmware(UpdateAppState.END, null);
					if (result.getCode() == UpdateAppRespCode.SUCCESS) {
						upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.FINISHED;
						msg = "100";
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo,
								msg);
					} else {
						upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.FAILED;
						msg = NewlandMe30PosLanguage.UPDATE_FIRMWARE_FAIL
								.toString();
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo,
								msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onReturnUpgradeFirmwareProgress(
							UMSSwipeBasic.UpgradeFirmwareInfo.FAILED,
							NewlandMe30PosLanguage.UPDATE_FIRMWARE_FAIL
									.toString());
				}
			}
		});
	}

	@Override
	public void confirmOfflineTransaction(String arg0) {

		try {
			// Runs on the caller's thread. Failures are only printed, and no callback is posted.
			OffLineStorageManager.getInstance(device).comfirmOffline(arg0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getOfflineTransactionInfo(final String arg0) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// A failure in the lookup is only printed, and the caller gets no callback at all.
				try {
					OffLineStorageManager offLineStorageManager = OffLineStorageManager
							.getInstance(device);
					Hashtable<String, String> hashtable = offLineStorageManager.getOfflineData(arg0);
					onReturnGetOfflineTransactionInfoResult(hashtable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void getOfflineTransactions(final boolean arg0) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// On success the count is the number of stored records. arg0 only decides whether
				// the records themselves are sent or an empty list. Any failure reports 0 and an
				// empty list.
				ArrayList<Hashtable<String, String>> idArrayList = null;
				int count = 0;
				try {
					OffLineStorageManager offLineStorageManager = OffLineStorageManager
							.getInstance(device);
					idArrayList = offLineStorageManager.getOfflineDataCount();
					count = idArrayList.size();

					if (arg0) {
						onReturnGetOfflineTransactionsResult(count, idArrayList);
					} else {
						ArrayList<Hashtable<String, String>> array = new ArrayList<Hashtable<String, String>>();
						onReturnGetOfflineTransactionsResult(count, array);
					}
				} catch (Exception e) {
					onReturnGetOfflineTransactionsResult(0,
							new ArrayList<Hashtable<String, String>>());
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void confirmAllOfflineTransactions() {
		try {
			// Re-initialises the offline store through initOfflineFile on the caller's thread.
			// Failures are only printed.
			OffLineStorageManager.getInstance(device).initOfflineFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bit position of pixel x inside its byte, most significant bit first: x = 0 gives 7 and x = 9
	 * gives 6.
	 */
	private int calXoffset(int x) {
		int x1 = 7 - x % 8;
		return x1;
	}

	/**
	 * Rows per print strip, so that one strip stays within 800 bytes. A 384-pixel width packs into
	 * 48 bytes a row, giving 800 / 48 = 16 rows. A 385-pixel width needs 49 bytes and also gives
	 * 16.
	 */
	private int calMaxH(int w) {
		int widthb;
		if (w % 8 == 0)
			widthb = w / 8;
		else
			widthb = w / 8 + 1;
		int rh = 800 / widthb;

		return rh;
	}

	/**
	 * Scales by w / width horizontally and h / height vertically with filtering, so the result is
	 * about w by h pixels whatever the source size.
	 */
	private Bitmap reSizeBitmap(Bitmap bitmap, int w, int h) {
		Matrix matrix = new Matrix();
		float ww = (float) w / bitmap.getWidth();
		float hh = (float) h / bitmap.getHeight();

		matrix.postScale(ww, hh);

		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * Packs the bitmap into 1-bit rows of width / 8 bytes, rounded up, so a 10-pixel row takes 2
	 * bytes and pixel 9 sets bit 6 of byte 1. The 0x00FFFFFF mask drops alpha before the white
	 * test.
	 */
	private byte[][] bitmap2bytes(Bitmap bitmap) {
		int w, h;
		int width = bitmap.getWidth();
		int widthb;
		if (width % 8 == 0)
			widthb = width / 8;
		else
			widthb = width / 8 + 1;
		byte[][] bimage = new byte[bitmap.getHeight()][widthb];
		for (h = 0; h < bitmap.getHeight(); h++) {
			for (w = 0; w < width; w++) {
				int color = bitmap.getPixel(w, h);
				color = color & 0x00FFFFFF;
				// every pixel that is not pure white sets its bit
				if (color != 0x00FFFFFF)
					bimage[h][w / 8] = (byte) (((1 << calXoffset(w))
							| bimage[h][w / 8]) & 0xFF);
			}
		}
		return bimage;
	}

	/**
	 * Null becomes the empty string, so callers can put the result into a Hashtable directly.
	 */
	private String bytes2HexString(byte[] b) {
		if (b == null) {
			return "";
		}
		return ISOUtils.hexString(b);
	}

	/**
	 * Null becomes an empty array instead of being passed to hex2byte.
	 */
	private byte[] hexString2Bytes(String src) {

		if (src == null) {
			return new byte[0];
		}
		return ISOUtils.hex2byte(src);
	}

	/**
	 * 获取最后交易信息
	 */
	public byte[] getLastTransactionInfo(InfoType infoType) {
		// Runs on the caller's thread. doReversel and doReversel1 use LastReverselInfo to fetch
		// the TLV that holds the stored reversal data and its KSN.
		EmvModule emvModule = (EmvModule) device
				.getStandardModule(ModuleType.COMMON_EMV);
		return emvModule.getLastTransactionInfo(infoType);
	}

	/**
	 * Refreshes the shared deviceInfo field. Callers read the CSN, SN and manufacturer id from it
	 * straight afterwards.
	 */
	private void initDeviceInfo() {
		SecurityModule security = (SecurityModule) device
				.getStandardModule(ModuleType.COMMON_SECURITY);
		deviceInfo = security.getDeviceInfo();
	}

	/**
	 * Splits a run of length-prefixed entries, so bytes 02 AA BB 01 CC give [AA BB] and [CC]. An
	 * entry whose length runs past the end is added as null, and the offset then passes the end
	 * and stops the loop. A null input gives an empty list.
	 */
	private List<byte[]> dealEncriptData(byte[] endata) {
		List<byte[]> bytelists = new ArrayList<byte[]>();
		if (endata != null) {
			int offset = 0;
			try {
				// each entry: one length byte followed by that many data bytes
				while (offset < endata.length) {
					byte[] lenByte = { endata[offset++] };
					int len = ISOUtils.bytesToInt(lenByte, 0, 1, true);
					byte[] data = getSubBytes(endata, offset, len);
					offset += len;
					bytelists.add(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bytelists;
	}

	/**
	 * Returns null instead of throwing when start plus length does not fit in the array.
	 */
	private byte[] getSubBytes(byte[] data, int start, int length) {
		byte[] subdata = null;
		if (data != null && data.length >= (start + length)) {
			subdata = new byte[length];
			System.arraycopy(data, start, subdata, 0, length);
		}
		return subdata;
	}

	/**
	 * Writes one TLV device parameter straight away on the calling thread, with the value as GBK
	 * bytes. A negative tag or null data writes nothing.
	 */
	private void setStringParams(int tag, String data) {
		TLVPackage tlvPackage = ISOUtils.newTlvPackage();
		if (tag >= 0 && data != null) {
			try {
				byte[] value = data.getBytes("GBK");
				tlvPackage.append(tag, value);
				device.setDeviceParams(tlvPackage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads one device parameter back as GBK text. A missing value gives the empty string, and a
	 * null package from the device throws.
	 */
	private String getStringParams(int tag) {
		String ret = "";
		logger.debug("getStringParams getDeviceParams 正在获取设备参数 ————>");
		TLVPackage tlvPackage = device.getDeviceParams(tag);
		logger.debug("getStringParams getDeviceParams 获取设备参数成功 ————>");
		byte[] data = tlvPackage.getValue(tag);
		try {
			if (data == null) {
				logger.debug("getStringParams data=null ————>");
				ret = "";
			} else {
				ret = new String(data, "GBK");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private void cancelCardRead() {
		CardReader cardReader = (CardReader) device
				.getStandardModule(ModuleType.COMMON_CARDREADER);
		cardReader.cancelCardRead();
	}

	private void cancelPininput() {
		PinInput input = (PinInput) device
				.getStandardModule(ModuleType.COMMON_PININPUT);
		input.cancelPinInput();
	}

	/**
	 * Marks the transaction about to go online as possibly needing a reversal: flag "1" and three
	 * remaining reports. They are stored as device parameters, not in this object, so they outlive
	 * this transaction and any object that later connects to the same device.
	 */
	private void needReversel() {
		try {
			setStringParams(0x9F02, "1");
			setStringParams(0x9F04, "3");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the flag and count. Unlike needReversel, any exception here goes on to the caller.
	 */
	private void noNeedReversel() {
		setStringParams(0x9F02, "0");
		setStringParams(0x9F04, "0");
	}

	/**
	 * Checks the stored reversal state at the start of checkCard. With flag "1" and a positive
	 * count it decrements the count and reports PENDING_PROCESS with device id, tusn and SN. It
	 * then reports TERMINATED with the stored order id, the DF78 reversal data and the first 16
	 * hex characters of DF79 as pbocKsn, and returns true. Example: count 3 becomes 2, so three
	 * starts report the reversal before transactions proceed normally.
	 */
	private boolean doReversel() {

		logger.debug("doReversel start ————>");
		boolean ret = false;
		String reverselFlag = getStringParams(0x9F02);
		logger.debug("reverselFlag: " + reverselFlag
				+ "————>");
		String reverselCountString = getStringParams(0x9F04);
		logger.debug("reverselCountString: "
				+ reverselCountString + "————>");
		onDisplayText(NewlandMe30PosLanguage.REVERSEL_FLAG_COLON.toString()
				+ reverselFlag + ", "
				+ NewlandMe30PosLanguage.REVERSEL_COUNT_COLON.toString()
				+ reverselCountString);
		// An unset count reads as empty and counts as 0. A non-numeric one makes Integer.valueOf
		// throw into checkCard's catch.
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		if ("1".equals(reverselFlag) && count > 0) {
			count--;
			setStringParams(0x9F04, String.valueOf(count));
			Hashtable<String, String> data = new Hashtable<String, String>();
			initDeviceInfo();
			data.put(CheckCardResultKey.deviceId.toString(),
					deviceInfo.getCsn());
			// The tusn prefix is picked by the first of these two-digit strings found anywhere in
			// the manufacturer id hex, tested in this order. An id containing none of them leaves
			// tusn out.
			String vid = ISOUtils.hexString(deviceInfo.getManufacturerId());
			if (vid.indexOf("01") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000303" + deviceInfo.getSn());
			} else if (vid.indexOf("03") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000203" + deviceInfo.getSn());
			} else if (vid.indexOf("02") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000103" + deviceInfo.getSn());
			} else if (vid.indexOf("04") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00002103" + deviceInfo.getSn());
			} else if (vid.indexOf("05") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000403" + deviceInfo.getSn());
			} else if (vid.indexOf("06") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00003203" + deviceInfo.getSn());
			} else if (vid.indexOf("08") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000603" + deviceInfo.getSn());
			} else if (vid.indexOf("09") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00001103" + deviceInfo.getSn());
			}
			data.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());
			onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, data);

			Hashtable<String, String> dataHashtable = new Hashtable<String, String>();
			dataHashtable.put(OnlineProcessKey.orderId.toString(),
					getStringParams(0x9F03));

			byte[] lastInfodata = getLastTransactionInfo(InfoType.LastReverselInfo);
			TLVPackage tlvPackage = ISOUtils.newTlvPackage();
			tlvPackage.unpack(lastInfodata);
			dataHashtable.put(OnlineProcessKey.reversalData.toString(),
					bytes2HexString(tlvPackage.getValue(0xDF78)));

			dataHashtable.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(tlvPackage.getValue(0xDF79)).substring(0,
							16));

			onReturnTransactionResult(
					UMSSwipeBasic.TransactionResult.TERMINATED,
					dataHashtable);
			ret = true;
			logger.debug("doReversel return true ————>");
		} else {
			logger.debug("doReversel return false ————>");
		}
		return ret;
	}

	/**
	 * Same check and decrement as doReversel, but used inside failing EMV flows. It reports only
	 * the TERMINATED result with order id, reversal data and pbocKsn, with no PENDING_PROCESS
	 * callback and no device-info read.
	 */
	private boolean doReversel1() {
		boolean ret = false;
		String reverselFlag = getStringParams(0x9F02);
		String reverselCountString = getStringParams(0x9F04);
		onDisplayText(NewlandMe30PosLanguage.REVERSEL_FLAG_COLON.toString()
				+ reverselFlag + ", "
				+ NewlandMe30PosLanguage.REVERSEL_COUNT_COLON.toString()
				+ reverselCountString);
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		logger.debug("2308 reverselFlag:" + reverselFlag
				+ "    reverselCountString:" + reverselCountString
				+ "       count:" + count);
		if ("1".equals(reverselFlag) && count > 0) {
			count--;
			setStringParams(0x9F04, String.valueOf(count));

			Hashtable<String, String> dataHashtable = new Hashtable<String, String>();
			dataHashtable.put(OnlineProcessKey.orderId.toString(),
					getStringParams(0x9F03));
			logger.debug("orderId:" + getStringParams(0x9F03));
			byte[] lastInfodata = getLastTransactionInfo(InfoType.LastReverselInfo);
			TLVPackage tlvPackage = ISOUtils.newTlvPackage();
			tlvPackage.unpack(lastInfodata);
			dataHashtable.put(OnlineProcessKey.reversalData.toString(),
					bytes2HexString(tlvPackage.getValue(0xDF78)));
			logger.debug("reversalData:"
					+ tlvPackage.getValue(0xDF78));
			dataHashtable.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(tlvPackage.getValue(0xDF79)).substring(0,
							16));
			logger.debug("pbocKsn:"
					+ bytes2HexString(tlvPackage.getValue(0xDF79)).substring(
							0, 16));

			onReturnTransactionResult(
					UMSSwipeBasic.TransactionResult.TERMINATED,
					dataHashtable);
			ret = true;
		}
		return ret;
	}

	/**
	 * True for any non-null string, the empty string included.
	 */
	private boolean checkString(String data) {
		if (data == null) {
			return false;
		}
		return true;
	}

	private String convertTradeType(UMSSwipeBasic.TransactionType transactionType) {
		String tradeType = "";
		switch (transactionType) {
		default:
			break;
		}
		return tradeType;
	}

	/**
	 * True for every state except DISCONNECTED. It reads the cached field and does not touch the
	 * link.
	 */
	private boolean checkBTState() {
		logger.debug("checkBTState :" + btstate.toString() + " ————>");
		if (btstate.equals(TagConstent.BTDeviceInnerState.STATE_DISCONNECTED)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sets batteryStatus from batteryLevel. Below 13 it is CRITICALLY_LOW and the result is false;
	 * 13 and 14 are LOW and 15 or more clear it to null, both returning true. A null level counts
	 * as 99, and a non-numeric level returns false and leaves batteryStatus unchanged.
	 */
	private boolean checkBatteryLevel() {
		try {
			// 检测电量
			if (batteryLevel == null) {
				batteryLevel = "99";
			}
			int b = Integer.valueOf(batteryLevel);
			if (b < 13) {
				batteryStatus = UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW;
				return false;
			} else if (b < 15) {
				batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
				return true;
			} else {
				batteryStatus = null;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	// 查询硬件是否支持当前功能
	private boolean isSupport(int index, Integer deviceState) {
		if (deviceState == null) {
			throw new UnsupportedOperationException("hardware not support this method yet!");
		}
		int temp = deviceState >> (8 - index) & 0x1;
		if (temp != 1) {
			return false;
		}
		return true;
	}

	/**
	 * Keeps the first six and last four characters, so "1234567890123456" becomes
	 * "123456****3456". Up to 10 characters give "****", and null stays null.
	 */
	private static String maskPan(String pan) {
		if (pan == null) {
			return null;
		}
		if (pan.length() <= 10) {
			return "****";
		}
		return pan.substring(0, 6) + "****" + pan.substring(pan.length() - 4);
	}

	/**
	 * Runs a contactless transaction through the QPBOC module on the card-reading thread and maps
	 * the execute result to one callback. Approval codes report the balance, the log or
	 * OFFLINE_ACCEPTED. 0x0f means the card asks for a PIN, which goes to QPBOCInputPin unless
	 * CDCVM is accepted. Other codes give DECLINED or CANCEL with errCode and a text.
	 */
	private void startQpboc(UMSSwipeBasic.PbocOption pbocOption, BigDecimal tradeAmount, byte[] flowbcd, String orderId, String identifier) {
		logger.debug("startQpboc");
		try {
			int innerProcessingCode = 11;
			boolean isOnline = false;
			QPBOCModule qpbocModule = (QPBOCModule) device.getStandardModule(ModuleType.COMMON_QPBOC);
			// Maps the current option to the QPBOC processing code and whether it goes online
			switch (pbocOptionCaseNumbers()[pbocOptionNow.ordinal()]) {
				// Case numbers are positions from pbocOptionCaseNumbers: 2 is ONLINE_PAY, 7
				// ONLINE_CANCEL, 9 to 11 and 13 the authorization options, 16, 17 and 20 to 22 the
				// MUST_QPASS options, 18 ONLINE_REFUND, and 23 and 24 the BEA options. Options not
				// listed anywhere in this switch, such as OFFLINE_PAY, keep code 11 and stay
				// offline.
				case 2:
				case 7:
				case 9:
				case 10:
				case 11:
				case 13:
				case 16:
				case 17:
				case 18:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
					innerProcessingCode = 1;
					isOnline = true;
					break;
				// 5 is OFFLINE_INQUIRY_BALANCE and 6 OFFLINE_INQUIRY_TRANSACTIONS. 8 is
				// GET_TRACK2, online with code 0, and 15 is ONLINE_OFFLINE_PAY, code 1 but
				// offline.
				case 5:
					innerProcessingCode = 37;
					break;
				case 6:
					innerProcessingCode = 10;
					break;
				case 8:
					isOnline = true;
					innerProcessingCode = 0;
					break;
				case 15:
					innerProcessingCode = 1;
					break;
				default:
					break;
			}
			Hashtable<String, String> table = new Hashtable<String, String>();
			logger.debug("开启QPBOC交易,参数:");
			logger.debug(("innerProcessingCode:" + innerProcessingCode +
					"\ntradeAmount:" + tradeAmount +
					"\nflowbcd:" + Arrays.toString(flowbcd) +
					"\norderIdNow:" + orderIdNow +
					"\nidentifier:" + identifier +
					"\nisOnline:" + isOnline));
			// Blocks until the card interaction ends or the 60-second timeout passes. orderIdNow,
			// not the orderId parameter, is what the module receives.
			EmvTransInfo emvTransInfo = qpbocModule.startQPBOCByUMS1(innerProcessingCode, tradeAmount, flowbcd, TIMEOUT.intValue(), TimeUnit.SECONDS, orderIdNow, identifier, isOnline);
			int rslt = emvTransInfo.getExecuteRslt();
			logger.debug(NewlandMe30PosLanguage.QPBOC_TRADE_RESULT_COLON.toString() + emvTransInfo.getExecuteRslt());
			logger.debug(NewlandMe30PosLanguage.QPBOC_TRADE_RESULT_COLON.toString() + emvTransInfo.toString());
			// For GET_TRACK2, result 0x0f counts as success and only the PAN and track KSN are
			// returned. For every other option the same code leads to PIN entry below.
			if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.GET_TRACK2) && rslt == 0x0f) {
				Hashtable<String, String> result = new Hashtable<String, String>();
				result.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
				// Keeps hex characters 20 to 35, 16 characters in all; a shorter string throws,
				// and the catch below reports it as an UNKNOWN error.
				result.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
				System.out.println("pan="+maskPan(getString(emvTransInfo.getCardNo())));
			} else if (rslt == 0x01 || rslt == 0x00 || rslt == 0x0d || rslt == 0x11) {// 交易通过
				if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {//查询余额返回余额结果
					String fund = emvTransInfo.getPbocCardFunds();
					Hashtable<String, Object> result = new Hashtable<String, Object>();
					// The Balance key is left out when the card reports no funds value.
					if (fund != null) {
						result.put(OfflineInquiryKey.Balance.toString(), fund);
					}
					result.put("CLoadLimit", bytes2HexString(emvTransInfo.getCloadlimit()));
					result.put("SingleLimit", bytes2HexString(emvTransInfo.getSinglelimit()));
					result.put(OfflineInquiryKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
					onReturnOfflineInquiry(result);
				} else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {//查询交易信息
					Hashtable<String, Object> result = new Hashtable<String, Object>();
					if (TransInfoUtil.getTransInfo(emvTransInfo.getPbocLog()) != null) {
						ArrayList<TransInfo> transInfos = TransInfoUtil.getTransInfo(emvTransInfo.getPbocLog());
						logger.debug(NewlandMe30PosLanguage.TRADE_DETAILS_QUERY_RESULTS_COLON.toString());
						List<HashMap<String, String>> transList = new ArrayList<HashMap<String, String>>();
						for (TransInfo transInfo : transInfos) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Merchant", getString(transInfo.getTrmn()));
							map.put("Amount", getString(String.valueOf(transInfo.getAnmout())));
							map.put("Type", getString(transInfo.getType()));
							map.put("Time", getString(transInfo.getTime()));
							logger.debug(transInfo.toString());
							transList.add(map);
						}
						result.put(OfflineInquiryKey.Transactions.toString(), transList);
					}
					onReturnOfflineInquiry(result);
				} else {
					qpbocResult(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
				}
			} else if (rslt == 0x02) {
				// errCode is the result code in decimal, so 0x02 gives "2" and 0xfb gives "251".
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_DECLINED.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfc) {
				// 0xfc reports CANCEL with an empty table and no errCode.
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
			} else if (rslt == 0xff) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_ABNORMAL_CARD_INTERACTION.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfe) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_AID_LOSE.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfa) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_NOT_SUPPORT_ELECTRONIC_CASH.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfb) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_AMOUNT_GREATER_THAN_LIMITATION.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfc) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.CANCEL.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xf8) {
				table.put("errCode", "248");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xf9) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfd) {
				table.put("errCode", "253");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_OFFLINE_DATA_AUTHENTICATION_FAIL.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0x0f) {// 执行密码操作
				logger.error("脱机输入pin------");
				if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_PAY)) {
					table.put("errCode", "248");
					table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES.toString());
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
				} else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) || pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) || UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)) {
					QPBOCInputPin(emvTransInfo);
				} else {
					// With isUseCDCVM set, a card that does not ask for a PIN and has already
					// performed CDCVM is approved through qpbocResult with no PIN entry. In every
					// other case PIN entry starts.
					CardTransactionQualifiers ctq = new CardTransactionQualifiers(emvTransInfo.getCdcvm());
					logger.debug("emvTransInfo.getCdcvm()=" + ISOUtils.hexString(emvTransInfo.getCdcvm()) + ",isDocdcvm=" + ctq.isDocdcvm());
					new ReadExcel();
					String pan = emvTransInfo.getCardNo();
					logger.debug("pan=" + maskPan(pan));
					if (isUseCDCVM) {
						logger.debug("启动cdvcm");
						if (!ctq.isNeedPin() && ctq.isDocdcvm()) {// 不要求pin且cdcvm已经执行，不需要输入pin
							logger.debug("不要求pin且cdcvm已经执行，不需要输入pin");
							qpbocResult(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
							return;
						}
					}
					QPBOCInputPin(emvTransInfo);
				}
			} else {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.UNKNOWN_EXCEPTION.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A timeout reaches the caller as CANCEL; any other exception is reported as an
			// UNKNOWN error.
			if (e instanceof ProcessTimeoutException) {
				logger.debug("ProcessTimeoutException");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
			} else {
				onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
			}
		}
	}

    /**
     * Prepares a fresh online-request table from the contactless result, then starts online PIN
     * entry for the card number. On success the PIN fields are added, paying options store the
     * reversal flag, and onRequestOnlineProcess is raised with the table. Cancel and timeout
     * report TERMINATED, and other failures report COMM_ERROR. An exception while building the
     * table is only printed, and PIN entry still starts with the keys added so far.
     */
    private void QPBOCInputPin(final EmvTransInfo emvTransInfo) {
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
            data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(0,16));
            data.put(OnlineProcessKey.encTrack2Ex.toString(),bytes2HexString(emvTransInfo.getTrack_2_eqv_data()));
            // The track KSN is hex characters 20 to 35 of the same KSN whose first 16 characters
            // are the PBOC KSN.
            data.put(OnlineProcessKey.trackKsn.toString(),bytes2HexString(emvTransInfo.getKsn()).substring(20,36));

        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Runs on the thread that called startQpboc. An exception from startStandardPinInput goes
        // back there and is reported as UNKNOWN.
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
                                pinKsn = ISOUtils.hexString(event.getKsn()).substring(0,16);
                                // an all-zero PIN block means no PIN was entered
                                if (PIN.contains("0000000000000000")) {
                                    PIN = "";
                                    pinKsn = "";
                                    result = UMSSwipeBasic.PINResult.BYPASS;
                                }
                                data.put(OnlineProcessKey.pinKsn.toString(), pinKsn);
                                data.put(OnlineProcessKey.encPIN.toString(), PIN);

                                // For these online options, needReversel completes before
                                // onRequestOnlineProcess is raised.
                                if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
                                    needReversel();
                                }

                                onRequestOnlineProcess(data);
                            } else if (event.isFailed()) {
                                Exception e = (Exception) event.getException();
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

    /**
     * Reports a contactless or offline EMV result with a new data table holding the mark string,
     * the card fields, the identifier, the PBOC KSN when present, the amount, the transaction
     * time, the balance and the order id. An exception while filling it is only printed, and the
     * result is still sent with the keys added so far. A null identifier or orderIdNow makes its
     * put throw at that point.
     */
    private void qpbocResult(EmvTransInfo emvTransInfo,String identifier, UMSSwipeBasic.TransactionResult transactionResult) {
        logger.debug("qpbocResult,transactionResult="+transactionResult);
        try {
            OffLineStorageManager.getInstance(device);
            try{
                String csntmp = emvTransInfo.getCardSequenceNumber();
                String csn = "";
                // Same three-digit zero padding as getLoadData. A null sequence number leaves csn
                // empty.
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
                if(emvTransInfo.getKsn() != null){
                    data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(0,16));
                }
                data.put("transactionAmount",getString(emvTransInfo.getAmountAuthorisedNumeric()));

                // the card only holds a two-digit year, so prefix the current century
                String yearString = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                if(checkString(emvTransInfo.getTransaction_time())) {
                    String time = emvTransInfo.getTransaction_time();
                    String date = emvTransInfo.getTransactionDate();
                    // transactionTime is the current year's first two digits, then the date and
                    // the time, each parsed and zero-padded to six digits, fourteen digits in all;
                    // a time of "93000" becomes "093000". transactionId gets the same value.
                    data.put("transactionTime",yearString.substring(0, 2) +String.format("%06d",Integer.parseInt(date)) +String.format("%06d",Integer.parseInt(time)));
                    data.put("transactionId",yearString.substring(0, 2) +String.format("%06d",Integer.parseInt(date)) +String.format("%06d",Integer.parseInt(time)));
                }

                data.put("cardBalance",getString(emvTransInfo.getPbocCardFunds()));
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
     * Sets the device clock from terminalTime in yyyyMMddHHmmss form. An unparsable value is only
     * printed, and a null one makes parse throw into checkCard's catch.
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
     * Appends the cancel/OK line to the prompt, shows it for 30 seconds and accepts only Cancel or
     * Enter. On cancel it stops any running EMV flow, reports CANCEL and returns false. Every
     * other return code counts as confirmed.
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
            if(controller != null){
                controller.cancelEmv();
            }

            onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
            return false;
        }

        return true;
    }

    /**
     * Prompts only for GET_TRACK2 with a non-zero amount, showing amount, card number and expiry.
     * Every other case returns true without showing anything. The amount is compared as text, so
     * only the exact string "0.00" skips the prompt.
     */
    private boolean confirmCardInfo(String amount,String cardNo,String expiryDate) {
        if (amount.equals("0.00")) {
            return true;
        }

        if(UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
            StringBuilder sb = new StringBuilder();
            appendLine(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_AMOUNT.toString(), amount.toString());
            appendLine(sb, cardNo);
            appendLine(sb, NewlandMe30PosLanguage.EXPIRY_DATE.toString(), expiryDate);
            return confirm(sb);
        }
        return true;
    }

    /**
     * Same pattern for the BEA options. It shows the amount and the confirm text, followed by an
     * extra blank line, before handing over to confirm.
     */
    private boolean confirmOnlineTransaction(String amount) {
        if (amount.equals("0.00")) {
            return true;
        }

        if (UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow)|| UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
            StringBuilder sb = new StringBuilder();
            appendLine(sb, amount.toString());
            appendLine(sb, NewlandMe30PosLanguage.CONFIRM_TRANSACTION.toString());
            sb.append("\r\n");
            return confirm(sb);
        }
        return true;
    }
    
    /**
     * Turns a device callback into a blocking wait. onEvent stores the event and sets isClosed
     * under syncObj, so startWait returns at once when the event came first and otherwise waits
     * for the notify. The event is written before the lock is taken and read after startWait
     * releases it, which makes it visible to the waiting thread. Each instance serves one wait,
     * and checkCard0 creates a new one per card read.
     */
    private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {

        private final Object syncObj = new Object();
        private boolean isClosed = false;
        private T event;
        
        @Override
        public void onEvent(T event, Handler handler) {
            this.event = event;

            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

        /**
         * Has no time limit of its own. It returns only once onEvent has run.
         */
        void startWait() throws InterruptedException{
            synchronized (syncObj) {
                if(!isClosed){
                    syncObj.wait();
                }
            }
            
        }
    }
    /**
     * 打开读卡器并读取卡片信息
     * @param orderId
     *            订单号（不少于12位，取后12位）
     * @param trackRandom
     *            磁道随机数
     * @param authRandom
     *            认证随机数
     * @param pbocOption
     *            交易类型
     * @param transactionType
     *            交易类型名称（用于显示和日志）
     * @param currencySymbol
     *            货币符号
     * @param amount
     *            交易金额（分）
     * @param pinEntryTip
     *            等待读卡时显示的提示语
     * @param terminalTime
     *            机具的当前时间
     * @param identifier
     *            交易标识
     */
    private void checkCard0(final String orderId, String trackRandom, String authRandom,
            UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType transactionType, String currencySymbol,
            BigDecimal amount, String pinEntryTip, String terminalTime, final String identifier) {
        logger.debug("checkCard0 ————> ");

        // A null currency symbol is shown as nothing in the amount line.
        if(currencySymbol == null) {
            currencySymbol = "";
        }
        getDeviceDate(terminalTime);
        isICcardTrade = false;
        orderIdNow = orderId;
        logger.debug("orderId: " + orderId);
        // A shorter id reports INPUT_INVALID and nothing else happens. The full id is already in
        // orderIdNow, which the result tables use.
        if(orderId.length() <12 ) {
            logger.error("orderId.length() < 12 ————> ");
            onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_ORDER_ID_LESS_THAN_12.toString());
        }
        else {
        	StringBuilder message = null;
            String orderIdstr = orderId.substring(orderId.length()-12);
            
            UMSSwipeBasic.CheckCardResult checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
            // tradeAmount converts minor units to two decimals, so 1234 becomes 12.34. Zero is
            // allowed, and only a negative amount is rejected below.
            BigDecimal tradeAmount = amount.divide(new BigDecimal(100)).setScale(2,RoundingMode.HALF_DOWN);
            logger.debug("tradeAmount: " + tradeAmount + " ————> ");
            String errMsg;
            if(amount.compareTo(BigDecimal.ZERO) < 0){
                logger.error("amount < 0 ————> ");
                errMsg = NewlandMe30PosLanguage.ERR_INPUT_AMOUNT.toString();
                onError(UMSSwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, errMsg);
            }
            else{
                CardReader cardReader = (CardReader) this.device
                        .getStandardModule(ModuleType.COMMON_CARDREADER);
                if(cardReader == null){
                    logger.error("cardReader = null ————> ");
                    errMsg = NewlandMe30PosLanguage.ERR_OPEN_SWIPE_CARD_MACHINE.toString();
                    onNoDeviceDetected();
                }
                else{
                    logger.debug("start WaitingForCard ————> ");
                    onWaitingForCard();
                    EventHolder<OpenCardReaderEvent> openLinster = new EventHolder<OpenCardReaderEvent>();
                    ModuleType[] cardReaderModuleTypes;
                    logger.debug("pbocOption: " + pbocOption.toString());
                    // Readers opened per option: MSC_PAY swipe only; the listed online options
                    // swipe, contact and contactless; offline pay and the offline inquiries
                    // contact and contactless; ONLINE_CREDIT_FOR_LOAD contact only; the MUST_QPASS
                    // options swipe and contactless; the BEA options swipe and contact; anything
                    // else all three.
                    if(UMSSwipeBasic.PbocOption.MSC_PAY.equals(pbocOption)) {
                    	cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption) ||
                    	        UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOption) ||
                    	        UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.AUTHORIZATION.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.ONLINE_REFUND.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOption)) {
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER,
                                ModuleType.COMMON_ICCARD,
                                ModuleType.COMMON_NCCARD
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.OFFLINE_PAY.equals(pbocOption) ||
                            UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE.equals(pbocOption) ||
                            UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS.equals(pbocOption)){
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_ICCARD,
                                ModuleType.COMMON_NCCARD
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)){
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_ICCARD
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS.equals(pbocOption)
                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS.equals(pbocOption)
                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS.equals(pbocOption)
                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS.equals(pbocOption)
                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS.equals(pbocOption)){
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER,
                                ModuleType.COMMON_NCCARD
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOption) || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
                    	cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER,
                                ModuleType.COMMON_ICCARD
                        };
                    }
                    else{
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER,
                                ModuleType.COMMON_ICCARD,
                                ModuleType.COMMON_NCCARD
                        };
                    }
                    amountString = tradeAmount.toString();
                    logger.debug("amount = " + tradeAmount + "—————>");
                    Hashtable<String, String> returnTable = new Hashtable<String, String>();
                    try {
                        message = new StringBuilder();
                        // The amount line is shown only for a positive amount and not for
                        // GET_TRACK2 or the BEA options. In Chinese with no symbol, 1234 shows
                        // 12.34 followed by 元. In English with "$" it shows $12.34, and with "SGD"
                        // it shows "SGD 12.34".
                        if(amount.compareTo(BigDecimal.ZERO) >0
                                && !UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOption)
                                && !UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOption)
                                && !UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOption)) {
                        	message.append(NewlandMe30PosLanguage.AMOUNT_COLON.toString());
                            // Case 1 is Chinese and 2 is English, from languageTypeCaseNumbers.
                            // Any other language leaves only the AMOUNT_COLON label.
                            switch (languageTypeCaseNumbers()[NewlandMe30PosLanguage.getLanguage().ordinal()]) {
							case 1:
								if(TextUtils.isEmpty(currencySymbol) || "\uffe5".equals(currencySymbol)) {
									message.append(currencySymbol + amountString + "元");
								} else {
									if("$".equals(currencySymbol)) {
										message.append(currencySymbol + amountString);
									} else {
										message.append(currencySymbol + " " + amountString);
									}
								}
								break;
							case 2:
								if(TextUtils.isEmpty(currencySymbol) || "\uffe5".equals(currencySymbol)) {
									message.append(currencySymbol + amountString + "RMB");
								} else {
									if("$".equals(currencySymbol)) {
										message.append(currencySymbol + amountString);
									} else {
										message.append(currencySymbol + " " + amountString);
									}
								}
								break;
							default:
								break;
							}
                        	
                        }
                        message.append("\r\n");
                        message.append("\r\n");
                        // The length is in GBK bytes, two per Chinese character. An 8-byte tip
                        // gets (20 - 8) / 2 = 6 leading spaces, and a tip of 20 bytes or more gets
                        // none because leftNum is not positive.
                        int length = pinEntryTip.getBytes("GBK").length;
                        
                        int maxLength = 20;
                        
                        // 提示语在 20 字节宽的屏幕上居中
                        int leftNum = (maxLength - length) / 2;
                        while(leftNum-- > 0) {
                        	message.append(" ");
                        }
                        
                        message.append(pinEntryTip);

                        logger.debug("DisplayText: " + NewlandMe30PosLanguage.OPENING_SWIPE_CARD_MACHINE_COLON.toString() + transactionType.toString() + "—————>");
                        onDisplayText(NewlandMe30PosLanguage.OPENING_SWIPE_CARD_MACHINE_COLON.toString() + transactionType.toString());
                        logger.debug("openCardReader ————>");
                        // The result comes through openLinster, and startWait blocks this thread
                        // until it arrives.
                        cardReader.openCardReader(cardReaderModuleTypes, TIMEOUT, TimeUnit.SECONDS, message.toString(), openLinster);
                        openLinster.startWait();
                    }
                    catch (Exception e) {
                        // If opening throws, the reader is closed. The result is NO_RESPONSE for a
                        // timeout, and otherwise BAD_SWIPE with a null table.
                        e.printStackTrace();
                        cardReader.closeCardReader();
                        if(e instanceof ProcessTimeoutException){
                            checkCardResult = UMSSwipeBasic.CheckCardResult.NO_RESPONSE;
                            onReturnCheckCardResult(checkCardResult, returnTable);
                            return;
                        }
                        else{
                            checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                            onReturnCheckCardResult(checkCardResult, null);
                            return;
                        }
                    }

                    OpenCardReaderEvent event = openLinster.event;
                    // No event ends the check with BAD_SWIPE, and an event carrying a timeout ends
                    // it with NO_RESPONSE.
                    if(event == null) {
                        checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                        onReturnCheckCardResult(checkCardResult, returnTable);
                        return ;
                    } else if(event.getException() != null && event.getException() instanceof ProcessTimeoutException) {
                        checkCardResult = UMSSwipeBasic.CheckCardResult.NO_RESPONSE;
                        onReturnCheckCardResult(checkCardResult, returnTable);
                        return ;
                    }
                    
                    ModuleType[] openedModuleTypes = event.getOpenedCardReaders();
                    // A user cancel or no opened reader reports NONE below. An opened reader whose
                    // event failed reports BAD_SWIPE.
                    if (!event.isUserCanceled() && openedModuleTypes != null && openedModuleTypes.length > 0) {
                    	if(!event.isSuccess()) {
                            checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                            onReturnCheckCardResult(checkCardResult, returnTable);
                        } else {
                        	// flowno is the 12-digit order tail as BCD, six bytes, followed by
                        	// trackRandom as BCD. It goes to the swipe, EMV and contactless calls
                        	// alike.
                        	byte[] orderid = ISOUtils.str2bcd(orderIdstr, true);
                            byte[] trackranBA = ISOUtils.str2bcd(trackRandom, true);
                            byte[] flowno = ISOUtils.concat(orderid, trackranBA);
                            
                            logger.debug("orderid:" + orderIdstr + " trackRandom: " + trackRandom + " anthrandom:" + authRandom);
                            logger.debug(NewlandMe30PosLanguage.OPEN_CARD_READER_TYPE_COLON.toString() + openedModuleTypes[0]);
                            // Only the first opened reader picks the branch: 3 is the swipe, 5 the
                            // contact card and 6 the contactless card. Any other module reports
                            // ERR_NOT_SUPPORT_CARD_TYPE.
                            switch (moduleTypeCaseNumbers()[openedModuleTypes[0].ordinal()]) {
                            case 3: {
                                checkCardResult = UMSSwipeBasic.CheckCardResult.MCR;
                                
                                Swiper swiper = (Swiper) device.getStandardModule(ModuleType.COMMON_SWIPER);
                                try {
                                    SwiperReadModel[] swiperReadModels = new SwiperReadModel[] { SwiperReadModel.READ_FIRST_TRACK,
                                            SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK };
                                	// authRandom is passed both as hex bytes and as its raw text
                                	// bytes. A null authRandom throws, and like any other read
                                	// failure it reports BAD_SWIPE.
                                	readSwiperResult = swiper.readSwiperTrack(swiperReadModels, TrackSecurityPaddingType.NONE,
                                            1, ISOUtils.hex2byte(authRandom), flowno, "BY_YIHEBAO_MODEL", authRandom.getBytes());
                                    
                                    logger.debug(NewlandMe30PosLanguage.SWIPER_RESULT_COLON.toString() + readSwiperResult.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if(e instanceof ProcessTimeoutException){
                                        checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                                        onReturnCheckCardResult(checkCardResult, returnTable);
                                    }
                                    else{
                                        checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                                        onReturnCheckCardResult(checkCardResult, returnTable);
                                    }
                                    break;
                                }
                                // On success the track data table is built. An exception while
                                // filling it is only printed, so the result may go out with some
                                // keys missing.
                                if (readSwiperResult.getResultCode() == SwipRespCode.SUCCESS) {
                                    String expiryDate = null;
                                    String cardNo = null;
                                    try {
                                        initDeviceInfo();
                                        
                                        byte[] indata = readSwiperResult.getSecondTrackValidAndSeriveCode();
                                        // The combined field is read only when it is exactly 7
                                        // bytes: 4 bytes of expiry text, then 3 bytes of service
                                        // code.
                                        if(indata != null && indata.length == 7) {
                                        	byte[] expridateBA = new byte[4];
                                            System.arraycopy(indata, 0, expridateBA, 0, expridateBA.length);
                                        	expiryDate = new String(expridateBA);
                                            
                                            byte[] servicesBA = new byte[3];
                                            System.arraycopy(indata, 4, servicesBA, 0, servicesBA.length);
                                            String services = new String(servicesBA);
                                            
                                            String serviceCode = services.substring(0, 1);
                                            
                                            returnTable.put(CheckCardResultKey.serviceCode.getValue(), services);
                                            returnTable.put(CheckCardResultKey.expiryDate.getValue(), expiryDate);
                                        }
                                        
                                        returnTable.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
                                        returnTable.put(CheckCardResultKey.trackKsn.getValue(), readSwiperResult.getKsn());
                                        cardNo =  readSwiperResult.getAccount().getAcctNo();
                                        returnTable.put(CheckCardResultKey.maskedPAN.getValue(), cardNo);
                                        byte[] dataBA = readSwiperResult.getSecondTrackData();
                                        returnTable.put(CheckCardResultKey.encTrack2Ex.getValue(), bytes2HexString(dataBA));
                                        
                                        // 附加数据：2 字节持卡人姓名长度 + 姓名 + 16 字节认证数据
                                        byte[] addinfo = readSwiperResult.getAdditionData();
                                        if(addinfo != null) {
                                            byte[] cbaBA = new byte[2];
                                            System.arraycopy(addinfo, 0, cbaBA, 0, cbaBA.length);
                                            int cbaLen = ISOUtils.bytesToInt(cbaBA, 0, 2, true);
                                            byte[] cbaDataBA = new byte[cbaLen];
                                            System.arraycopy(addinfo, 2, cbaDataBA, 0, cbaDataBA.length);
                                            int index = 2+cbaLen;
                                            byte[] authBA = new byte[16];
                                            // A field shorter than 2 + name length + 16 bytes
                                            // throws at one of these copies. The exception is only
                                            // printed, and the name is left out.
                                            System.arraycopy(addinfo, index, authBA, 0, authBA.length);
                                            returnTable.put(CheckCardResultKey.cardholderName.getValue(), new String(cbaDataBA));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    
                                    // Either prompt can stop the flow. A cancel reports CANCEL
                                    // from confirm, and no MCR result is sent.
                                    if(confirmCardInfo(amountString, cardNo, expiryDate)) {
                                        SecurityModule securityModule = (SecurityModule)device.getStandardModule(ModuleType.COMMON_SECURITY);
                                        // authRandom is packed as BCD for authorizeDevice, and the
                                        // output goes out as authData.
                                        AuthorizeDeviceResponse authorizeDeviceResponse = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
                                        returnTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse.getAuthOutputData()));
                                        
                                        // 按机具厂商 ID 给 tusn 加前缀
                                        String tempData = ISOUtils.hexString(deviceInfo.getManufacturerId());
                                        
                                        if(tempData.indexOf("01") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000303" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("03") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000203" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("02") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000103" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("04") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00002103" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("05") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000403" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("06") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00003203" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("08") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000603" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("09") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00001103" + deviceInfo.getSn());
                                        }
                                        
                                        returnTable.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());
                                        
                                        if(confirmOnlineTransaction(amountString)) {
                                            onReturnCheckCardResult(checkCardResult, returnTable);
                                        }
                                    }
                                    break;
                                }
                                else{
                                    checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                                    onReturnCheckCardResult(checkCardResult, null);
                                }
                                break;
                            }
                            case 5: {
                                checkCardResult = UMSSwipeBasic.CheckCardResult.ICC;
                                EmvModule emv = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
                                
                                // The controller is kept in the field so that
                                // sendOnlineProcessResult, the PIN listener and the DCC prompt
                                // reach the same EMV flow later.
                                controller = emv.getEmvTransController(emvControllerListener);
                                Hashtable<String, String> dataTable = new Hashtable<String, String>();
                                initDeviceInfo();
                                dataTable.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
                                
                                // 按机具厂商 ID 给 tusn 加前缀
                                String tempData = ISOUtils.hexString(deviceInfo.getManufacturerId());
                                if(tempData.indexOf("01") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000303" + deviceInfo.getSn());
                                } else if(tempData.indexOf("03") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000203" + deviceInfo.getSn());
                                } else if(tempData.indexOf("02") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000103" + deviceInfo.getSn());
                                } else if(tempData.indexOf("04") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00002103" + deviceInfo.getSn());
                                } else if(tempData.indexOf("05") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000403" + deviceInfo.getSn());
                                } else if(tempData.indexOf("06") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00003203" + deviceInfo.getSn());
                                } else if(tempData.indexOf("08") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000603" + deviceInfo.getSn());
                                } else if(tempData.indexOf("09") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00001103" + deviceInfo.getSn());
                                }
                                
                                dataTable.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());
                                
                                // 设备鉴权结果
                                SecurityModule securityModule = (SecurityModule)device.getStandardModule(ModuleType.COMMON_SECURITY);
                                AuthorizeDeviceResponse authorizeDeviceResponse = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
                                
                                dataTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse.getAuthOutputData()));
                                
                                // The ICC result and onStartPboc are posted before the EMV flow
                                // starts, so the app learns the card type first.
                                onReturnCheckCardResult(checkCardResult, dataTable);
                                onStartPboc();
                                
                                // Marks the flow as cancellable until onRequestOnline clears the
                                // flag.
                                isCancel = true;
                                try {
                                    isICcardTrade = true;
                                    int processedCode = 0;
                                    int innercode = 1;
                                    boolean forceOnline = false;
                                    // Cases are option positions from pbocOptionCaseNumbers. 2, 23
                                    // and 24 use 0 and 1 online. 3 ONLINE_INQUIRY, 7 ONLINE_CANCEL
                                    // and 18 ONLINE_REFUND use 49 and 13 online, and 4 uses 96 and
                                    // 33 online. The authorization options 9 to 11 and 13 use 3
                                    // and 12 online. 14 OFFLINE_PAY and 15 ONLINE_OFFLINE_PAY stay
                                    // offline. 8 GET_TRACK2 keeps 0 and 1 with forced online, and
                                    // unlisted options keep 0 and 1 offline.
                                    switch (pbocOptionCaseNumbers()[pbocOption.ordinal()]) {
                                    case 2:
                                    case 23:
                                    case 24:
										processedCode = 0;
										innercode = 1;
										forceOnline = true;
										break;
									case 3:
										processedCode = 49;
										innercode = 13;
										forceOnline = true;
										break;
									case 4:
										processedCode = 96;
										innercode = 33;
										forceOnline = true;
										break;
									case 5:
										processedCode = 49;
										innercode = 37;
										forceOnline = false;
										break;
									case 6:
										processedCode = 10;
										innercode = 10;
										forceOnline = false;
										break;
									case 7:
										processedCode = 49;
										innercode = 13;
										forceOnline = true;
										break;
									case 8:
										forceOnline = true;
										break;
									case 9:
									case 10:
										processedCode = 3;
										innercode = 12;
										forceOnline = true;
										break;
									case 11:
										processedCode = 3;
										innercode = 12;
										forceOnline = true;
										break;
									case 13:
										processedCode = 3;
										innercode = 12;
										forceOnline = true;
										break;
									case 14:
										processedCode = 0;
										innercode = 11;
										forceOnline = false;
										break;
									case 15:
										processedCode = 0;
										innercode = 1;
										forceOnline = false;
										break;
									case 18:
										processedCode = 49;
										innercode = 13;
										forceOnline = true;
										break;

									default:
										break;
									}
                                    
                                    // A TRANSFER type overrides the codes with 40 and 6 for every
                                    // option while keeping forceOnline. The literal 06 is octal,
                                    // but it equals 6.
                                    if (UMSSwipeBasic.TransactionType.TRANSFER.equals(transactionType)) {
										innercode = 06;
										processedCode = 40;
                                    }
                                    logger.debug(NewlandMe30PosLanguage.IC_CARD_TRADE_PARAMETERS_COLON.toString());
                                    logger.debug("processedCode:" + processedCode + "\n" + "innercode:" + innercode + "\n" + "tradeAmount:" + tradeAmount + "\n"
                                            + "orderIdNow:" + orderIdNow + "\n" + "identifier:" + identifier +"\n" + "forceOnline:" + forceOnline + "\n" + "flowbcd:" + Arrays.toString(flowno));
                                     // From here on the transaction is driven by the callbacks of
                                     // emvControllerListener.
                                     controller.startEmvUMS(processedCode, innercode, tradeAmount, orderIdNow, identifier, forceOnline, flowno);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
                                    controller.cancelEmv();
                                    return ;
                                }
                                break;
                            }
                            case 6: {
                                checkCardResult = UMSSwipeBasic.CheckCardResult.QPASS;
                                Hashtable<String, String> dataTable = new Hashtable<String, String>();
                                try {
                                    // Unlike the contact branch, a failure here is only printed
                                    // and the QPASS result is still reported, possibly without
                                    // deviceId, tusn or authData.
                                    initDeviceInfo();
                                    dataTable.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
                                    
                                    // 按机具厂商 ID 给 tusn 加前缀
                                    String tempData = ISOUtils.hexString(deviceInfo.getManufacturerId());
                                    if(tempData.indexOf("01") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000303" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("03") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000203" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("02") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000103" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("04") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00002103" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("05") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000403" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("06") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00003203" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("08") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000603" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("09") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00001103" + deviceInfo.getSn());
                                    }
                                    
                                    dataTable.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());
                                    
                                    // 设备鉴权结果
                                    SecurityModule securityModule = (SecurityModule)device.getStandardModule(ModuleType.COMMON_SECURITY);
                                    AuthorizeDeviceResponse authorizeDeviceResponse = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
                                    dataTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse.getAuthOutputData()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onReturnCheckCardResult(checkCardResult, dataTable);
                                isICcardTrade = true;
                                logger.debug(NewlandMe30PosLanguage.CONTACTLESS_TRADE_PARAMETERS_COLON.toString());
                                logger.debug("pbocOption:" + pbocOption + "\n" + "tradeAmount:" + tradeAmount + "\n"
                                        + "orderId:" + orderIdstr + "\n" + "identifier:" + identifier + "\n" + "flowbcd:" + Arrays.toString(flowno));
                                // Runs on this same thread and returns once startQpboc has
                                // reported its result or started PIN entry.
                                startQpboc(pbocOption, tradeAmount,flowno, orderIdstr, identifier);
                                break;
                            }
                            default:{
                                errMsg = NewlandMe30PosLanguage.ERR_NOT_SUPPORT_CARD_TYPE.toString();
                                onError(UMSSwipeBasic.ErrorCode.UNKNOWN, errMsg);
                                break;
                            }
                        }
                        
                        }
                    } else {
                        checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
                        onReturnCheckCardResult(checkCardResult, returnTable);
                    }
                }
            }
        }
    }

	/**
	 * Looks up a four-digit code by exact match. Any unknown code gives the empty string.
	 */
	private String getManufacturer(String manufacturer) {
		String data = "";
		if (manufacturer.equals("0001")) {
			data = "Newland";
		} else if (manufacturer.equals("0002")) {
			data = "Landi";
		} else if (manufacturer.equals("0003")) {
			data = "Pax";
		} else if (manufacturer.equals("0004")) {
			data = "Sunyard";
		} else if (manufacturer.equals("0005")) {
			data = "Xinguodu";
		} else if (manufacturer.equals("0006")) {
			data = "dynamicode";
		} else if (manufacturer.equals("0007")) {
			data = "Hisense";
		} else if (manufacturer.equals("0008")) {
			data = "Newpos";
		} else if (manufacturer.equals("0009")) {
			data = "Centerm";
		}
		return data;
	}

	/**
	 * Looks up a four-character code by exact, case-sensitive match. Any code not listed gives the
	 * empty string.
	 */
	private String getDeviceModel(String model) {
		String data = "";
		if (model.equals("0031")) {
			data = "ME31";
		} else if (model.equals("0030")) {
			data = "ME30";
		} else if (model.equals("0035")) {
			data = "M35";
		} else if (model.equals("0036")) {
			data = "M36";
		} else if (model.equals("0180")) {
			data = "D180";
		} else if (model.equals("D200")) {
			data = "D200";
		} else if (model.equals("0210")) {
			data = "D210";
		} else if (model.equals("0218")) {
			data = "Vi218";
		} else if (model.equals("0200")) {
			data = "K200";
		} else if (model.equals("4702")) {
			data = "G2";
		} else if (model.equals("0020")) {
			data = "HZ-M20";
		} else if (model.equals("0022")) {
			data = "HZ-M22";
		} else if (model.equals("5008")) {
			data = "P8";
		} else if (model.equals("4E58")) {
			data = "N58";
		} else if (model.equals("0821")) {
			data = "C821";
		} else if (model.equals("0933")) {
			data = "C933E";
		}
		return data;
	}

	private void onReturnPINResult(final UMSSwipeBasic.PINResult result,
			final String pinKsn, final String PIN) {
		// Like every on* helper below, this posts to mHandler and drops the call when no delegate
		// is set. The arguments are final so the worker thread can go on at once.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnPINResult(result, pinKsn, PIN);
				}
			}
		});
	}

	private void onError(final UMSSwipeBasic.ErrorCode code, final String msg) {
		// Logs the code and message before posting, so errors reach the log even when no delegate
		// is set.
		logger.error(NewlandMe30PosLanguage.ERR_OCCURRED_WHEN_TRANSACTION_ERR_CODE_COLON
				.toString()
				+ code
				+ ", "
				+ NewlandMe30PosLanguage.ERR_MESSAGE_COLON.toString() + msg);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate.onError(code,
							msg);
				}
			}
		});
	}

	private void onRequestOnlineProcess(final Hashtable<String, String> data) {
		logger.debug("onRequestOnlineProcess:");
		// data is passed by reference, so the delegate sees the same Hashtable that later steps
		// may still hold.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onRequestOnlineProcess(data);
				}
			}
		});
	}

	private void onReturnCheckCardResult(
			final UMSSwipeBasic.CheckCardResult checkCardResult,
			final Hashtable<String, String> decodeData) {
		logger.debug("onReturnCheckCardResult");
		logger.debug("CheckCardResult:" + checkCardResult);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnCheckCardResult(checkCardResult,
									decodeData);
				}
			}
		});
	}

	private void onReturnTransactionResult(
			final UMSSwipeBasic.TransactionResult transactionResult,
			final Hashtable<String, String> transactionInfo) {
		logger.debug("onReturnTransactionResult");
		logger.debug("TransactionResult:" + transactionResult);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnTransactionResult(transactionResult,
									transactionInfo);
				}
			}
		});
	}

	private void onDisplayText(final String msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onDisplayText(msg);
				}
			}
		});
	}

	private void onWaitingForCard() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onWaitingForCard();
				}
			}
		});
	}

	private void onStartPboc() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate.onStartPboc();
				}
			}
		});
	}

	private void onReturnUpdateRIDResult(final boolean reslt) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnUpdateRIDResult(reslt);
				}
			}
		});
	}

	private void onReturnPowerOnIccResult(final boolean isSuccess,
			final String ksn, final String atr, final int artLength) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnPowerOnIccResult(isSuccess, ksn, atr,
									artLength);
				}
			}
		});
	}

	private void onReturnPowerOffIccResult(final boolean isSuccess) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnPowerOffIccResult(isSuccess);
				}
			}
		});
	}

	private void onReturnApduResult(final boolean isSuccess,
			final String apdu, final int apduLength) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnApduResult(isSuccess, apdu, apduLength);
				}
			}
		});
	}

	private void onReturnUpdateAIDResult(final boolean result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnUpdateAIDResult(result);
				}
			}
		});
	}

	private void onDeviceDisconnected() {
		logger.debug("----------------------->onDeviceDisconnected");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onDeviceDisconnected();
				}
			}
		});
	}

	private void onDeviceConnected() {
		logger.debug("---------------------->onDeviceConnected");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onDeviceConnected();
				}
			}
		});
	}

	private void onReturnCheckDeviceResult(final boolean result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnCheckDeviceResult(result);
				}
			}
		});
	}

	private void onReturnDeviceInfo(final Hashtable<String, String> deviceInfoData) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnDeviceInfo(deviceInfoData);
				}
			}
		});
	}

	private void onReturnAuthenticateDeviceResult(final String data,
			final String deviceId) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnAuthenticateDeviceResult(data, deviceId);
				}
			}
		});
	}

	private void onReturnKsn(final Hashtable<String, String> ksnData) {
		logger.debug("onReturnKsn()");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnKsn(ksnData);
				}
			}
		});
	}

	private void onNoDeviceDetected() {
		logger.debug("----------------->onNoDeviceDetected");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onNoDeviceDetected();
				}
			}
		});
	}

	private void onReturnOfflineInquiry(final Hashtable<String, Object> result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnOfflineInquiry(result);
				}
			}
		});
	}

	private void onReturnPAN(final String pan) {
		// only the last four digits of the card number are logged
		String maskedPan = (pan == null || pan.length() <= 4) ? "****"
				: "****" + pan.substring(pan.length() - 4);
		// Only the masked form reaches the log. The delegate still receives the full card number.
		logger.error("PAN:" + maskedPan);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate.onReturnPAN(pan);
				}
			}
		});
	}

	private void onBatteryLow(final UMSSwipeBasic.BatteryStatus batteryStatus) {
		logger.debug("---------------------------->onBatteryLow");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onBatteryLow(batteryStatus);
				}
			}
		});
	}

	/**
	 * Maps a printer result to the API result: NORMAL to OK, OUTOF_PAPER to NO_PAPER, anything
	 * else to FAIL.
	 */
	private UMSSwipeBasic.PrintInfoResult doResult(PrinterResult result) {
		UMSSwipeBasic.PrintInfoResult result1 = UMSSwipeBasic.PrintInfoResult.OK;
		if (result == PrinterResult.NORMAL) {
			result1 = UMSSwipeBasic.PrintInfoResult.OK;
		} else if (result == PrinterResult.OUTOF_PAPER) {
			result1 = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
		} else {
			result1 = UMSSwipeBasic.PrintInfoResult.FAIL;
		}
		return result1;
	}

	private void onReturnPrintInfoResult(final UMSSwipeBasic.PrintInfoResult result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnPrintInfoResult(result);
				}
			}
		});
	}

	private void onReturnUpgradeFirmwareProgress(
			final UMSSwipeBasic.UpgradeFirmwareInfo firmwareInfo,
			final String progress) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnUpgradeFirmwareProgress(firmwareInfo,
									progress);
				}
			}
		});
	}

	private void onReturnGetOfflineTransactionInfoResult(
			final Hashtable<String, String> data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnGetOfflineTransactionInfoResult(data);
				}
			}
		});
	}

	private void onReturnGetOfflineTransactionsResult(final int count,
			final ArrayList<Hashtable<String, String>> idList) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnGetOfflineTransactionsResult(count, idList);
				}
			}
		});
	}

	public void logSwitch(boolean flg) {
		// Sets the shared static RunningModel flag, so it affects every instance at once.
		RunningModel.isDebugEnabled = flg;
	}

	// loadMenu
	public LoadMenuResult loadMenu(MenuRoot menuRoot, int macIndex,
			byte[] macRadom, byte[] mac, long timeout, TimeUnit timeunit) {
		// Runs on the caller's thread and blocks until the LCD module answers or the timeout
		// passes. A null device throws.
		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		return lcd.loadMenu(menuRoot, macIndex, macRadom, mac, timeout,
				timeunit);
	}

	// loadMenu
	public LoadMenuResult loadMenu(MenuRoot menuRoot, long timeout,
			TimeUnit timeunit) {
		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		return lcd.loadMenu(menuRoot, timeout, timeunit);
	}

	// launchMenu
	public String launchMenu(long timeout, TimeUnit timeUnit) {
		// Blocks on the caller's thread for up to the timeout and returns whatever the LCD module
		// returns for the chosen entry.
		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		return lcd.launchMenu(timeout, timeUnit);
	}

	public LoadMenuResult loadTestMenu(LinkedHashMap<String, String> menuData,
			int showtime) {

		// LinkedHashMap keeps insertion order, so map order becomes menu order. The menu is loaded
		// with a fixed 30-second timeout.
		MenuRoot menu = MenuRoot.newInstance();
		// one button menu entry per map entry
		Set<Map.Entry<String, String>> entrySet = menuData.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			menu.addSubMenu(MenuObj.createButtonMenu(entry.getKey(),
					entry.getValue()));
		}

		LoadMenuResult loadMenuResult = this.loadMenu(menu, 30,
				TimeUnit.SECONDS);

		return loadMenuResult;
	}

	/**
	 * Breaks lines every 20 GBK bytes without splitting a character. Ten two-byte characters fill
	 * a line exactly and get a break after them. Nineteen ASCII characters followed by a two-byte
	 * character reach 21, so the break goes before that character and the new line starts at 2
	 * bytes.
	 */
	public String divideStringByPage(String str) {

		Charset charset = Charset.forName("GBK");
		int len = 0;
		StringBuilder sb = new StringBuilder();
		// break lines every 20 GBK bytes without splitting a character
		for (int index = 0; index < str.length(); index++) {
			String child = str.substring(index, index + 1);
			len += child.getBytes(charset).length;
			if (len == 20) {
				sb.append(child);
				sb.append("\r\n");
				len = 0;
			} else if (len > 20) {
				sb.append("\r\n");
				sb.append(child);
				len = child.getBytes(charset).length;
			} else {
				sb.append(child);
			}
		}
		return sb.toString();
	}

	/**
	 * Shows the wrapped text, waits for Enter or Cancel for showtime seconds, and returns the key
	 * code; showConfirmDCCAgreement treats 13 as accept.
	 */
	public byte drawString(String str, int showtime) {
		String showStr = this.divideStringByPage(str);
		KeyBoard keyboard = (KeyBoard) device
				.getStandardModule(ModuleType.COMMON_KEYBOARD);
		Set<KeyMode> keymode = new HashSet<KeyMode>();
		keymode.add(KeyMode.Enter);
		keymode.add(KeyMode.Cancel);
		return keyboard.readWithWords(keymode, showStr, showtime,
				TimeUnit.SECONDS);
	}

	/**
	 * Writes name:value wrapped at 20 bytes with no trailing line break.
	 */
	private void append(StringBuilder sb, String name, String value) {
		sb.append(this.divideStringByPage(name + ":" + value));
	}

	/**
	 * Same as append but ends with a CRLF.
	 */
	private void appendLine(StringBuilder sb, String name, String value) {
		this.append(sb, name, value);
		sb.append("\r\n");
	}

	/**
	 * Adds the value unwrapped, followed by a CRLF.
	 */
	private void appendLine(StringBuilder sb, String value) {
		sb.append(value);
		sb.append("\r\n");
	}

	/**
	 * Null or empty text gives zero. Non-numeric text throws NumberFormatException.
	 */
	private BigDecimal parseDecimal(String str) {
		BigDecimal decimal = !TextUtils.isEmpty(str) ? new BigDecimal(str)
				: BigDecimal.ZERO;
		return decimal;
	}


    @Override
    public void showConfirmDCCAgreement(Hashtable<String, String> info) throws Exception {
        // Builds a DCC choice screen and reports "00" to accept the foreign currency after its
        // disclosure, "02" for CNY, or "01" otherwise. Unlike the other callbacks, the result is
        // delivered by calling the delegate directly on the caller's thread rather than through
        // mHandler.
        String disclosure= info.get("disclosure");
        String amountForeignCurrency= info.get("amountForeignCurrency");
        String foreignCurrencyCode= info.get("foreignCurrencyCode");

        BigDecimal amountForeignCurrencyDecimal=BigDecimal.ZERO;
        // The foreign amount is converted whenever it is given. Without it the value stays at
        // BigDecimal.ZERO, which prints as "0" rather than "0.00".
        if (amountForeignCurrency!=null) {
            BigDecimal amountForeignCurrencyNum=parseDecimal(amountForeignCurrency);
            amountForeignCurrencyDecimal=amountForeignCurrencyNum.divide(BigDecimal.valueOf(100)).setScale(2,RoundingMode.HALF_DOWN);
        }

        String amountCny= info.get("amountCny");

        // amountCny is in minor units: "12345" gives "123.45", and a missing value gives "0.00".
        BigDecimal amountCynNum=parseDecimal(amountCny).setScale(2,RoundingMode.HALF_DOWN);
        amountCny=amountCynNum.divide(BigDecimal.valueOf(100)).setScale(2,RoundingMode.HALF_DOWN).toString();

        String rate= info.get("rate");
        String markup= info.get("markup");
        StringBuilder sb=new StringBuilder();
        appendLine(sb,"CNY",amountCny);
        // diff ends up as the GBK byte length of the rate and markup part. Over 20 bytes it is
        // followed by two spaces, otherwise by a line break.
        int diff=sb.toString().getBytes("GBK").length;

        append(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_EXCHANGE_RATE.toString(),rate);
        sb.append("  ");
        append(sb, NewlandMe30PosLanguage.SHOW_CONFIRM_DCC_AGREEMENT_RAISE_PRICE.toString(),markup);
        diff=sb.toString().getBytes("GBK").length-diff;
        if (diff>20) {
            sb.append("  ");
        } else {
            sb.append("\r\n");
        }

        appendLine(sb,foreignCurrencyCode,amountForeignCurrencyDecimal.toString());
        sb.append("1." + foreignCurrencyCode + "          2.CNY" + "\r\n");

        String showStr=sb.toString();

        System.out.println(showStr);
        KeyBoard keyboard = (KeyBoard) device.getStandardModule(ModuleType.COMMON_KEYBOARD);
        Set<KeyMode> keymode = new HashSet<KeyMode>();

        keymode.add(KeyMode.NUM_1);
        keymode.add(KeyMode.NUM_2);

        // Only keys 1 and 2 are accepted. 0x31 and 0x32 are the ASCII codes of '1' and '2'; any
        // other return, such as a timeout, keeps "01".
        byte selectKey = keyboard.readWithWords(keymode,showStr,30,TimeUnit.SECONDS);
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
        umsSwipeBasicDelegate.onReturnConfirmDCCAgreementResult(dccAcceptResult);
    }

    @Override
    public void notifyLanguageSwitch(String s) {
        // Only "zh-CN" and "en-US" are accepted, and any other code throws before anything
        // changes. The LCD language is updated only when a live device is connected.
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

        if (device != null && device.isAlive()) {
            LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
            lcd.setLanguage(NewlandMe30PosLanguage.getLanguage());
        }
    }


    public void testPinInput(AccountInputType type, String accountInput) {
        // Starts the same PIN entry as requestPIN with a caller-chosen account type and value, on
        // the caller's thread.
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
        // Overwrites pbocOptionNow, so calling this during a real transaction changes the flow of
        // that transaction.
        pbocOptionNow = UMSSwipeBasic.PbocOption.GET_TRACK2;
        return confirmCardInfo("100.00", "623063000100010001", "201801");
    }

    public boolean testConfirm2() {
        // Also overwrites pbocOptionNow and currencySymbolNow before showing the BEA confirmation.
        pbocOptionNow = UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY;
        currencySymbolNow = "SGD";
        return confirmOnlineTransaction("100.00");
    }

    /**
     * Same wait-for-one-event pattern as EventHolder, with await in place of startWait. done is
     * never reset, so each instance serves one event.
     */
    private class EventWaiter<T extends DeviceEvent> implements DeviceEventListener<T> {
        private T event;
        private final Object lock = new Object();
        private boolean done = false;

        void await() throws InterruptedException {
            synchronized (lock) {
                if (!done) {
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

    /**
     * Writes to the same two loggers as the logger class, and error also goes through debug.
     */
    static class DualLogger {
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
     * Keys of the table passed to onReturnDeviceInfo. getValue gives the same spelling as the
     * constant name.
     */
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
}
