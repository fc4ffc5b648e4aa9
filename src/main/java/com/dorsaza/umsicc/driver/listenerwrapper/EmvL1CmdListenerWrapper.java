/*
 * Implements every callback of EmvL1CmdListener by forwarding it, with the same arguments, to a
 * listener given at construction. When that listener is null, each call returns without doing
 * anything, so code that reports results never has to check for null itself. The listener is
 * final, so one wrapper either always forwards or never does.
 */
package com.dorsaza.umsicc.driver.listenerwrapper;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermParam;

import java.util.List;
import java.util.Map;

/** Passes results on to the caller's listener; a caller without one gets none. */
public class EmvL1CmdListenerWrapper implements EmvL1CmdListener {
    /**
     * This listener may be null; each method checks it before forwarding rather than failing.
     */
    private final EmvL1CmdListener listener;

    public EmvL1CmdListenerWrapper(EmvL1CmdListener listener) {
        this.listener = listener;
    }

    /**
     * Errors are forwarded with the code and message unchanged, so the caller sees the device's
     * own values.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onOpenAudioDeviceSucc() {
        if (listener != null) listener.onOpenAudioDeviceSucc();
    }

    @Override
    public void onCloseAudioDeviceSucc() {
        if (listener != null) listener.onCloseAudioDeviceSucc();
    }

    @Override
    public void onOpenBlueDeviceSucc() {
        if (listener != null) listener.onOpenBlueDeviceSucc();
    }

    @Override
    public void onDisconnectBlueDeviceSucc() {
        if (listener != null) listener.onDisconnectBlueDeviceSucc();
    }

    /**
     * This is the success callback the store and clear actions use, for example
     * SaveSignInfoDataAction and ClearVoidInfoAction.
     */
    @Override
    public void onCommandSucc() {
        if (listener != null) listener.onCommandSucc();
    }

    /**
     * The map is passed on as the same reference, so the caller receives the sender's instance.
     */
    @Override
    public void onRequestCardSucc(int cardType, Map<String, String> cardInfo) {
        if (listener != null) listener.onRequestCardSucc(cardType, cardInfo);
    }

    @Override
    public void onGetTermInfoSucc(Map<String, String> termInfo) {
        if (listener != null) listener.onGetTermInfoSucc(termInfo);
    }

    @Override
    public void onGetPrinterStatuSucc(int status) {
        if (listener != null) listener.onGetPrinterStatuSucc(status);
    }

    /**
     * Byte-array results such as atr, pinBlock and mac are forwarded as references, so changes on
     * either side are visible to the other.
     */
    @Override
    public void onPowerOnIcCardSucc(byte[] atr) {
        if (listener != null) listener.onPowerOnIcCardSucc(atr);
    }

    @Override
    public void onGetTermVerificationDataSucc(byte[] data) {
        if (listener != null) listener.onGetTermVerificationDataSucc(data);
    }

    @Override
    public void onRequestPINSucc(byte[] pinBlock) {
        if (listener != null) listener.onRequestPINSucc(pinBlock);
    }

    @Override
    public void onComputeMACSucc(byte[] mac) {
        if (listener != null) listener.onComputeMACSucc(mac);
    }

    /**
     * Each indexed callback passes along the index it receives, so the caller can match a result
     * to the request that asked for it.
     */
    @Override
    public void onFlowRecord(int index, FlowRecord record) {
        if (listener != null) listener.onFlowRecord(index, record);
    }

    /**
     * The list is forwarded as the same reference, not a copy.
     */
    @Override
    public void onFlowRecords(int index, List<FlowRecord> records) {
        if (listener != null) listener.onFlowRecords(index, records);
    }

    /**
     * GetSignInfoNumAction reports its u16 count through this callback.
     */
    @Override
    public void onRecordNum(int index, int num) {
        if (listener != null) listener.onRecordNum(index, num);
    }

    @Override
    public void onSignInfo(int index, SignInfo signInfo) {
        if (listener != null) listener.onSignInfo(index, signInfo);
    }

    @Override
    public void onSettlementInfo(int index, SettlementInfo settlementInfo) {
        if (listener != null) listener.onSettlementInfo(index, settlementInfo);
    }

    /**
     * GetTermParamAction delivers the TermParam decoded by SetTermParamAction.decode through this
     * callback.
     */
    @Override
    public void onTermParam(int index, TermParam termParam) {
        if (listener != null) listener.onTermParam(index, termParam);
    }

    @Override
    public void onScriptInfo(int index, String scriptInfo) {
        if (listener != null) listener.onScriptInfo(index, scriptInfo);
    }

    /**
     * GetVoidInfoAction passes its stored text to this callback as the second argument, whatever
     * that argument is named here.
     */
    @Override
    public void onVoidInfo(int index, String expiryDate) {
        if (listener != null) listener.onVoidInfo(index, expiryDate);
    }

    @Override
    public void onIndustryId(int index, String industryId) {
        if (listener != null) listener.onIndustryId(index, industryId);
    }

    @Override
    public void onPublicKeyCert(int index, byte[] cert) {
        if (listener != null) listener.onPublicKeyCert(index, cert);
    }

    @Override
    public void onSerialNo(int index, String serialNo) {
        if (listener != null) listener.onSerialNo(index, serialNo);
    }

    /**
     * Like the other callbacks, this one forwards only when a listener was given.
     */
    @Override
    public void onBatchNo(int index, String batchNo) {
        if (listener != null) listener.onBatchNo(index, batchNo);
    }
}
