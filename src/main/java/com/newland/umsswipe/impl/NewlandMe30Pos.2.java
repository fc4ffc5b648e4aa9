package com.newland.umsswipe.impl;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class NewlandMe30Pos implements UMSSwipeICC {

    private Context context;

    public static final Integer TIMEOUT = 60;

    private String orderIdNow;
    /**
     * Must be set before the EMV flow starts. Both callbacks call equals or switch on it, so a
     * null value throws and ends in their error paths.
     */
    private UMSSwipeBasic.PbocOption pbocOptionNow;

    private String amountString;

    private Boolean isICcardTrade = false;

    /**
     * Once true, success is no longer reported and no further reversal is tried.
     */
    private boolean isReversel = false;

    private boolean isCancel = false;

    /**
     * Replaced on every online request and filled with OnlineProcessKey names as keys.
     */
    Hashtable<String, String> data;

    private EmvTransController controller;
    private String mIdentifier;

    /**
     * Keys of the offline inquiry result. Merchant, Amount, Type and Time are written as literal
     * strings in each transaction map and must match these names.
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
     * Key names used in the online data and result tables.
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

    /**
     * Every message goes to both loggers, and error() also logs at debug level.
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

    EmvControllerListener emvControllerListener = new EmvControllerListener() {
        @Override
        public void onRequestSelectApplication(EmvTransController emvController, EmvTransInfo context) throws Exception {

        }

        @Override
        public void onRequestTransferConfirm(EmvTransController emvController, EmvTransInfo context) throws Exception {
            onDisplayText(NewlandMe30PosLanguage.TRANSACTION_CONFIRM.toString());
        }

        @Override
        public void onRequestPinEntry(EmvTransController emvController, EmvTransInfo context) throws Exception {
            onDisplayText(NewlandMe30PosLanguage.PIN_ENTRY.toString());
        }

        @Override
        public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo context) throws Exception {

            logger.debug("------------------>onRequestOnline");
            logger.debug("context:\n" + context.toString());
            try {
                // Cleared for every new online request, so a cancel from an earlier transaction
                // does not turn this one into CANCEL.
                isCancel = false;
                data = new Hashtable<String, String>();
                data.put(OnlineProcessKey.cardSeqNum.toString(), getString(context.getCardSequenceNumber()));
                data.put(OnlineProcessKey.PAN.toString(), getString(context.getCardNo()));
                // Cancel, track-2, refund and the authorisation cancel, complete and complete-void
                // options get no icData or pbocKsn. All other options get both.
                if (!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) && !UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)
                        && !pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) && !UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow)
                        && !UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow) && !UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)) {
                    data.put(OnlineProcessKey.icData.toString(), bytes2HexString(context.getEncript_ic55_data()));
                    // The PBOC KSN is the first 16 hex characters of the same KSN, which is its
                    // first 8 bytes.
                    data.put(OnlineProcessKey.pbocKsn.toString(), bytes2HexString(context.getKsn()).substring(0, 16));
                }
                data.put(OnlineProcessKey.encTrack2Ex.toString(), bytes2HexString(context.getTrack_2_eqv_data()));
                // The track KSN is hex characters 20 to 35 of the KSN, so the KSN must be at least
                // 18 bytes. A shorter one makes substring throw, and the catch below reports
                // INPUT_INVALID.
                data.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(context.getKsn()).substring(20, 36));
                // The authorised amount is divided by 100 into two decimals. For example, 1234
                // gives 12.34. Dividing by 100 always terminates, so HALF_DOWN only matters if the
                // parsed value already has more than two decimals.
                amountString = parseDecimal(context.getAmountAuthorisedNumeric()).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN).toString();

                if (confirmCardInfo(amountString, context.getCardNo(), context.getCardExpirationDate())) {
                    // GET_TRACK2 reports APPROVED with the card data as soon as the card is
                    // confirmed and finishes EMV. It never reaches PIN entry.
                    if (UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
                        onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, data);
                        emvTransController.finishEmv();
                    } else {
                        onReturnPAN(context.getCardNo());
                        if (confirmOnlineTransaction(amountString)) {
                            // The two BEA options skip PIN entry after the online confirmation.
                            if (!UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow) && !UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
                                startPininputInPboc(AccountInputType.USE_ACCOUNT, context.getCardNo());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while building the data, including a short KSN or a null option, is
                // reported as INPUT_INVALID.
                e.printStackTrace();
                NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
            }
        }

        private void getLoadData(EmvTransInfo context) {
            StringBuffer value = new StringBuffer();
            String csntmp = getString(context.getCardSequenceNumber());
            String tmp = "";
            String applab = null;
            String csn = "";
            // Pads the card sequence number to three digits with leading zeros. For example, "1"
            // becomes "001", and three or more digits are kept as they are.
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

            // The result is always APPROVED. A failure while splitting the encrypted data only
            // leaves out the KSN, script and TC entries.
            UMSSwipeBasic.TransactionResult tsResult = UMSSwipeBasic.TransactionResult.APPROVED;
            Hashtable<String, String> returnData = new Hashtable<String, String>();
            returnData.put("mark", getString(value.toString()));
            returnData.put("cardBalance", getString(context.getPbocCardFunds()));
            returnData.put(OnlineProcessKey.orderId.toString(), getString(orderIdNow));
            try {
                // Index 1 of the split data goes out as scriptData and index 0 as tcData.
                // ONLINE_INQUIRY sends no tcData.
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
        }

        @Override
        public void onEmvFinished(final boolean isSuccess, EmvTransInfo context, boolean isOnline) throws Exception {

            logger.debug("onEmvFinished()");
            logger.debug("pboc result：" + context.toString());
            // Success is reported only while no reversal has been made. Once one is done, later
            // completions fall into the failure branch.
            if (isSuccess && !isReversel) {
                noNeedReversel();

                try {
                    if (isOnline) {
                        // Only these online options report data here. Any other option, such as
                        // GET_TRACK2, reported its result in onRequestOnline.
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
                        int rslt = context.getExecuteRslt();
                        // Only these execute results count as an accepted offline run. Any other
                        // value reports nothing from this branch.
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
                                // If the card log yields no list, the inquiry is still returned,
                                // without a Transactions entry.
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
                                // Offline options other than the two inquiries report through
                                // qpbocResult as OFFLINE_ACCEPTED.
                                qpbocResult(context, mIdentifier, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception on the success path is reported with the TIMEOUT error code.
                    NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
                }
            } else {
                Hashtable<String, String> table = new Hashtable<String,String>();
                // Each known execute result maps to its own message, and these codes are sent to
                // the caller as errCode. 254 is raised as an error and 252 as a plain cancel.
                if (context.getExecuteRslt().intValue() == 249) {
                    table.put("errCode", "249");
                    table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS.toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                    return;
                } else if (context.getExecuteRslt().intValue() == 247) {
                    table.put("errCode", "247");
                    table.put("errInfo", NewlandMe30PosLanguage.ERR_WATER_INIT_CONTACT_MANUFACTURER.toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
                } else if (context.getExecuteRslt().intValue() == 246) {
                    table.put("errCode", "246");
                    table.put("errInfo", NewlandMe30PosLanguage.OFFLINE_WATER_HAS_FULL_PLEASE_UPLOAD.toString());
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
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

                // A user cancel takes precedence over any reversal attempt.
                if (isCancel) {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
                    return;
                } else if (!isReversel) {
                    // The reversal is tried at most once per transaction, because the flag stays
                    // true after a successful reversal.
                    isReversel = doReversel1();

                    // DECLINED is reported only when no reversal was made, with whatever KSN,
                    // script and TC data could be extracted.
                    if (!isReversel) {
                        try {
                            // AUTHORIZATION is not in this list, unlike the success path, so a
                            // failed authorisation gets no DECLINED here.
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
            // Only paths that do not return early reach this line. The offline inquiry branches
            // and most decline branches return before it.
            isICcardTrade = false;
        }

        @Override
        public void onFallback(EmvTransInfo context) throws Exception {
            // A fallback is reported as an UNKNOWN error. No reversal is attempted here.
            NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
        }

        @Override
        public void onError(EmvTransController emvController, Exception e) {
            try {
                logger.debug("EmvControllerListener.onError()");
                logger.debug("e:" + e.getMessage());
                // A timeout reports TERMINATED at once, before the reversal step below.
                if (e instanceof ProcessTimeoutException) {
                    logger.debug("ProcessTimeoutException 3157");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                }
                e.printStackTrace();

                // Tries a reversal only if none was made earlier in this transaction.
                if (!isReversel) {
                    isReversel = doReversel1();
                }
                // TERMINATED is reported only when no reversal is in effect.
                if (!isReversel) {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
                }

                isICcardTrade = false;
                // EMV is cancelled only after the result has been reported and the flag cleared.
                emvController.cancelEmv();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    };
}
