/*
 * Holds the host's record of a payment, cancel or refund, on top of the error code and message
 * from BaseResponse. Every field is kept as a string or list, exactly as it arrives in the JSON.
 */
package com.chinaums.mposplugin.net.base;

import com.chinaums.mposplugin.model.SignRemarkInfo;

import java.util.List;

/**
 * The host's reply to a payment, cancel or refund: the transaction as the host recorded it.
 */
public class PayResponse extends BaseResponse {
    public String orderId;
    public String merOrderId;
    public String mchntOrderId;
    public String amount;
    public String currencyCode;
    public String operator;
    public String cardType;
    public String orgId;
    public String authNo;
    public String acqNo;
    public String issNo;
    public String pAccount;
    /**
     * fullPAccount sits beside pAccount, and only pAccount has a counterpart in
     * ResponseParam.Data.
     */
    public String fullPAccount;
    public String expireDate;
    public String cardOrgCode;
    public String issBankName;
    public String processCode;
    public String voucherNo;
    public String voucherDate;
    public String voucherTime;
    public String liqDate;
    public String serviceCode;
    public String refId;
    public String refersystemid;
    public String merchantId;
    public String termId;
    public String billsMID;
    public String billsTID;
    public String billsMercName;
    public String billsMercBranchName;
    public String batchNo;
    public String dealDate;
    /**
     * respCode and respInfo are separate from the inherited errCode and errInfo that hasError
     * checks. Only respInfo has a ResponseParam.Data counterpart.
     */
    public String respCode;
    public String respInfo;
    public String txnType;
    public String transactionCode;
    public String targetSys;
    public String paySerialNum;
    public String elcvoucherPictureUrl;
    public String phoneNumber;
    public String emailNumber;
    public String icCardData;
    public String icCardDataKsn;
    public String salesSlip;
    /**
     * Uses the same SignRemarkInfo rows that the slip inquiry and signature requests carry.
     */
    public List<SignRemarkInfo> remarks;
}
