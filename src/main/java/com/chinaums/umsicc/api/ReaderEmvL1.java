/*
 * Every method returns void and its result arrives later as a callback. The shared listener must
 * therefore be set before the calls that rely on it. Replies are matched to requests only by
 * callback type and, for stored records, by the index echoed back. Calls that take their own
 * listener report to that listener instead. The record calls all take an index and come in save,
 * get, count and clear groups. Several lookups are overloaded to find an entry either by a
 * dataType number or by a voucher number string.
 */
package com.chinaums.umsicc.api;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.M1CardAuthModel;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermParam;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;
import com.dorsaza.umsicc.driver.RequestCardType;

import java.util.List;

/**
 * The EMV level-1 reader: card requests, keys, PIN and MAC, display and printer, M1 cards, and the
 * records the reader keeps. Each call answers through the listener set with setEmvL1CmdListener or
 * through the listener it takes.
 */
public interface ReaderEmvL1 {
    /** MAC algorithms: ECB (XOR of the blocks, then encrypted) and CBC. */
    enum MacAlgType { ECB, CBC }

    /** The kinds of key the reader loads. */
    enum KeyType { MASTER, TRACK, PIN, MAC, MASTER_CONTROL }

    /**
     * The listener for every call here that takes no listener of its own. Results and onError for
     * those calls go to it.
     */
    void setEmvL1CmdListener(EmvL1CmdListener listener);

    void resetTerminal();

    void requestMagCardSwipe(int transactionType, String digestToDisplay, int cardQueryTimeout, int powerOnTimeoutInSeconds, boolean turnOffRF);

    /**
     * The card found is reported to onRequestCardSucc with its type and a map of card data.
     */
    void requestCard(int transactionType, String digestToDisplay, int cardQueryTimeout, int powerOnTimeoutInSeconds, boolean turnOffRF, RequestCardType requestCardType);

    /**
     * Answers only through the listener passed, with the card's uid.
     */
    void requestSpecialCard(int transactionType, String digestToDisplay, int cardQueryTimeout, int powerOnTimeoutInSeconds, RequestCardType requestCardType, EmvL1CmdListener.RequestSpecialCardListener listener);

    void getTermInfo();

    void getPrinterStatu();

    void getReaderIcCardSlotStatu();

    void powerOnIcCard();

    void powerDownIcCard();

    void sendApduCmd(String commandApduHex);

    /**
     * Loads a key of the given KeyType into a group and slot. keyValueHex and keyCheckValue4 are
     * passed as text.
     */
    void loadWorkKey(int groupIndex, int keyIndex, String keyValueHex, String keyCheckValue4, KeyType keyType);

    void getTermVerificationData(int keyIndex);

    /**
     * pinKeyIndex picks the loaded PIN key. The encrypted block comes back in onRequestPINSucc.
     */
    void requestPIN(int pinKeyIndex);

    /**
     * macAlgTypeCode chooses ECB or CBC. The MAC comes back in onComputeMACSucc.
     */
    void computeMAC(int macKeyIndex, byte[] macBlockHex, ReaderEmvL1.MacAlgType macAlgTypeCode);

    /**
     * The decrypted key is returned only to the listener passed.
     */
    void decryptKeyByTDMK(byte[] tdmkBlockHex, EmvL1CmdListener.DecryptKeyByTDMKListener listener);

    void displayText(int row, int col, String text, boolean insertClearScreen, int timeout);

    void printData(int pageNum, List data);

    /**
     * Like printData, but it reports to the listener passed.
     */
    void printDataNotFixData(int pageNum, List data, EmvL1CmdListener.PrintDataNotFixDataListener listener);

    void resetPrinter();

    /**
     * Each M1 card call here reports to the listener it takes, not to the shared one.
     */
    void activeM1Card(EmvL1CmdListener.ActiveM1CardListener listener);

    void authM1Card(M1CardAuthModel m1CardAuthModel, EmvL1CmdListener.AuthM1CardListener listener);

    void readDataFormM1Card(int dataBlockIndex, EmvL1CmdListener.ReadM1CardDataListener listener);

    void writeDataToM1Card(int dataBlockIndex, byte[] data, EmvL1CmdListener.WriteM1CardDataListener listener);

    void addDataToM1Card(int dataBlockIndex, byte[] data, EmvL1CmdListener.AddDataToM1CardListener listener);

    void subDataFromM1Card(int dataBlockIndex, byte[] data, EmvL1CmdListener.SubDataFromM1CardListener listener);

    void readPlainPin(String text, EmvL1CmdListener.ReadPlainPinListener listener);

    void updateFLowRecord(int index, FlowRecord data);

    void saveScriptInfo(int index, String scriptInfo);

    void getScriptInfo(int index);

    /**
     * Overloaded: the int form selects by dataType and the String form by voucher number.
     */
    void getOfflineFlowRecord(int index, int dataType);

    void getOfflineFlowRecord(int index, String voucherNumberStr);

    /**
     * The count comes back in onRecordNum with the same index.
     */
    void getOfflineFlowRecordNum(int index);

    void saveOfflineFlowRecordData(int index, FlowRecord offlineFlowRecord);

    void saveFailOfflineFlowRecordData(int index, FlowRecord flowRecord);

    void clearAllFailOfflineFlowRecord(int index);

    void getAllFailOfflineFlowRecord(int index);

    void getFailOfflineFlowRecord(int index, String voucherNumberStr);

    void getFailOfflineFlowRecord(int index, int dataType);

    void getFailOfflineFlowRecordNum(int index);

    /**
     * Signature records are kept per index and read back through onSignInfo, by dataType or by
     * voucher number.
     */
    void saveSignInfoData(int index, SignInfo signInfo);

    void updateSignInfo(int index, SignInfo signInfo);

    void getSignInfo(int index, int dataType);

    void getSignInfo(int index, String voucherNumberStr);

    void getSignInfoNum(int index);

    void clearSignInfo(int index);

    void saveSettlementInfo(int index, SettlementInfo settlementInfo);

    void getSettlementInfo(int index);

    void clearSettlementInfo(int index);

    void clearScriptInfo(int index);

    void saveVoidInfo(int index, String expiryDate);

    void getVoidInfo(int index);

    void clearVoidInfo(int index);

    void getTermParam(int index);

    void setTermParam(int index, TermParam termParam);

    void saveFlowRecordData(int index, FlowRecord flowRecord);

    void getFlowRecord(int index, String voucherNumberStr);

    void getFlowRecord(int index, int dataType);

    void getFlowRecordNum(int index);

    /**
     * Serial and batch numbers are read back through onSerialNo and onBatchNo, and the update
     * calls replace them as strings.
     */
    void readSerialNo(int index);

    void updateSerialNo(int index, String serialNo);

    void readBatchNo(int index);

    void updateBatchNo(int index, String batchNumber);

    void clearFlowRecord(int index);

    void clearOfflineFlowRecord(int index);

    void saveIndustryId(int index, String industryId);

    void getIndustryId(int index);

    void clearIndustryId(int index);

    /**
     * Certificate bytes are stored per index and returned in onPublicKeyCert.
     */
    void savePublicKeyCert(int index, byte[] data);

    void getPublicKeyCert(int index);

    void clearPublicKeyCert(int index);

    /**
     * Passes the printer's base font cell size in dots.
     */
    void setPrintFormat(BaseFontPix baseFontPix);
}
