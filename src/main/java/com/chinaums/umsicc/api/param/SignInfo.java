package com.chinaums.umsicc.api.param;

/** The cardholder's signature of one transaction, found by its voucher number. */
public class SignInfo {
    private String voucherNo;
    private byte[] signData;

    public String getVoucherNo() { return voucherNo; }

    public void setVoucherNo(String voucherNo) { this.voucherNo = voucherNo; }

    public byte[] getSignData() { return signData; }

    public void setSignData(byte[] signData) { this.signData = signData; }
}
