/*
 * One object receives the results of every ReaderEmvL1 call made without its own listener. It has
 * a success method for each kind of answer and a single shared onError. Record callbacks carry the
 * index given in the request. The nested interfaces serve the calls that take their own listener,
 * and each pairs the same onError signature with one success method.
 */
package com.chinaums.umsicc.api.listener;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermParam;

import java.util.List;
import java.util.Map;

/** Results of ReaderEmvL1's calls, and of opening and closing the link to the reader. */
public interface EmvL1CmdListener {
    /**
     * Carries only a code and a message, not which call failed, so a caller with several commands
     * in flight cannot tell them apart here.
     */
    void onError(int errorCode, String errorMsg);

    /**
     * Link events from opening or closing the audio or Bluetooth connection.
     */
    void onOpenAudioDeviceSucc();

    void onCloseAudioDeviceSucc();

    void onOpenBlueDeviceSucc();

    void onDisconnectBlueDeviceSucc();

    /** A call that returns no data succeeded. */
    void onCommandSucc();

    /** The card read: its type (1 magnetic, 2 contact IC, 4 contactless) and data (pan, track2, expiryDate, serviceCode, icData). */
    void onRequestCardSucc(int cardType, Map<String, String> cardInfo);

    /**
     * Terminal details as a string map.
     */
    void onGetTermInfoSucc(Map<String, String> termInfo);

    /**
     * Printer status as a bare int code.
     */
    void onGetPrinterStatuSucc(int status);

    /**
     * Answer-to-reset bytes of the powered card.
     */
    void onPowerOnIcCardSucc(byte[] atr);

    void onGetTermVerificationDataSucc(byte[] data);

    /** The encrypted PIN block (ISO 9564 format 0 under the PIN key). */
    void onRequestPINSucc(byte[] pinBlock);

    void onComputeMACSucc(byte[] mac);

    void onFlowRecord(int index, FlowRecord record);

    void onFlowRecords(int index, List<FlowRecord> records);

    /**
     * One method answers every count query, so the index is the only thing that tells the replies
     * apart.
     */
    void onRecordNum(int index, int num);

    void onSignInfo(int index, SignInfo signInfo);

    void onSettlementInfo(int index, SettlementInfo settlementInfo);

    void onTermParam(int index, TermParam termParam);

    void onScriptInfo(int index, String scriptInfo);

    void onVoidInfo(int index, String expiryDate);

    void onIndustryId(int index, String industryId);

    void onPublicKeyCert(int index, byte[] cert);

    void onSerialNo(int index, String serialNo);

    void onBatchNo(int index, String batchNo);

    interface RequestSpecialCardListener {
        void onError(int errorCode, String errorMsg);

        /**
         * The cardType and uid of the card found by requestSpecialCard.
         */
        void onRequestSpecialCardSucc(int cardType, byte[] uid);
    }

    interface DecryptKeyByTDMKListener {
        void onError(int errorCode, String errorMsg);

        void onDecryptKeyByTDMKSucc(byte[] key);
    }

    interface PrintDataNotFixDataListener {
        void onError(int errorCode, String errorMsg);

        void onPrintDataNotFixDataSucc();
    }

    interface ActiveM1CardListener {
        void onError(int errorCode, String errorMsg);

        void onActiveM1CardSucc(byte[] uid);
    }

    interface AuthM1CardListener {
        void onError(int errorCode, String errorMsg);

        void onAuthM1CardSucc();
    }

    interface ReadM1CardDataListener {
        void onError(int errorCode, String errorMsg);

        void onReadM1CardDataSucc(byte[] data);
    }

    interface WriteM1CardDataListener {
        void onError(int errorCode, String errorMsg);

        void onWriteM1CardDataSucc();
    }

    interface AddDataToM1CardListener {
        void onError(int errorCode, String errorMsg);

        /**
         * Bytes reported back after the add. The sub listener below has the same shape.
         */
        void onAddDataToM1CardSucc(byte[] value);
    }

    interface SubDataFromM1CardListener {
        void onError(int errorCode, String errorMsg);

        void onSubDataFromM1CardSucc(byte[] value);
    }

    interface ReadPlainPinListener {
        void onError(int errorCode, String errorMsg);

        /**
         * The PIN comes back as plain text.
         */
        void onReadPlainPinSucc(String pin);
    }
}
