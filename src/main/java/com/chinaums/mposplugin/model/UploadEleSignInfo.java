package com.chinaums.mposplugin.model;


import java.io.Serializable;
import java.util.List;

/**
 * A sales slip's signature, SMS or state change that the upload service sends to the payment host
 * (again, until it goes through). uploadType: 0 signature and slip, 1 signature state, 2 signature
 * after a card payment.
 */
public class UploadEleSignInfo implements Serializable {
    public int uploadType;
    public String orderId;
    public String orderState;
    public int transactionType;
    public String operationType;
    public boolean hasSignPic;
    public String signFile;
    public String signData;
    public String verifySignNumber;
    public String signAndRandomNumMD5Data;
    public String needSendSms;
    public String notUpdateSignState;
    public String phoneNumber;
    public List<SignRemarkInfo> remarks;
    public String salesSlip;
    public int requestCount;

    public UploadEleSignInfo(int uploadType) {
        this.uploadType = uploadType;
    }
}
