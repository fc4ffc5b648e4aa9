package com.chinaums.mposplugin.model;

/** A signed sales slip waiting to be uploaded to the payment host. */
public class UploadEleSignInfo {
    public String orderId;
    public String orderState;
    public int transactionType;
    public String operationType;
    public String hasSignPic;
    public String signFile;
    public String signData;
    public String verifySignNumber;
    public String signAndRandomNumMD5Data;
    public String needSendSms;
    public String notUpdateSignState;
    public String phoneNumber;
    public String remarks;
    public String salesSlip;
    public int requestCount;
}
