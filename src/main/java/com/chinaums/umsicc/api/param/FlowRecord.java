/*
 * Plain holder of one transaction's fields. All are kept as unchecked strings, passed to the
 * reader's save and update calls and returned in onFlowRecord and onFlowRecords.
 */
package com.chinaums.umsicc.api.param;

/** One transaction record the reader keeps, found again by its 6-digit voucher number. */
public class FlowRecord {
    /**
     * Key for the voucher-number lookups. It is stored as text, so leading zeros are kept.
     */
    private String voucherNo;
    private String cardNo;
    /**
     * Amount as text, with no unit or parsing applied here.
     */
    private String amount;
    private String transType;
    private String dateTime;
    private String referenceNo;
    private String authCode;

    public String getVoucherNo() { return voucherNo; }

    public void setVoucherNo(String voucherNo) { this.voucherNo = voucherNo; }

    public String getCardNo() { return cardNo; }

    public void setCardNo(String cardNo) { this.cardNo = cardNo; }

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }

    public String getTransType() { return transType; }

    public void setTransType(String transType) { this.transType = transType; }

    public String getDateTime() { return dateTime; }

    public void setDateTime(String dateTime) { this.dateTime = dateTime; }

    public String getReferenceNo() { return referenceNo; }

    public void setReferenceNo(String referenceNo) { this.referenceNo = referenceNo; }

    public String getAuthCode() { return authCode; }

    public void setAuthCode(String authCode) { this.authCode = authCode; }
}
