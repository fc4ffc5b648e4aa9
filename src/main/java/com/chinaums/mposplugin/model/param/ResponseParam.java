/*
 * Shapes the ums_response JSON. It holds the business id, the main and sub result codes with
 * messages, the platform sub code, a data block of transaction details, and an extra block
 * carrying the refund code.
 */
package com.chinaums.mposplugin.model.param;

/**
 * The ums_response JSON returned to the caller: codes and messages, and the transaction data.
 */
public class ResponseParam {
    public String business_id;
    public String main_code;
    public String main_msg;
    public String sub_code;
    public String sub_msg;
    /**
     * DeviceSettingFragment sets this to the APP platform code when it answers a device
     * connection.
     */
    public String sub_code_platform;
    /**
     * data and extra start as empty objects, so mappers can set their fields without null checks.
     * Any field left unset stays null.
     */
    public Data data = new Data();
    public Extra extra = new Extra();

    public static class Data {
        public String pluginType;
        public String environment;
        public String version;
        public String billsMID;
        public String billsMercName;
        public String billsMercBranchName;
        public String billsTID;
        public String deviceId;
        public String orderId;
        public String merOrderId;
        public String amount;
        public String currencyCode;
        public String operator;
        public String cardType;
        public String orgId;
        public String authNo;
        public String acqNo;
        public String issNo;
        public String pAccount;
        public String cardNum;
        public String cardOrgCode;
        public String issBankName;
        public String processCode;
        public String voucherNo;
        public String voucherDate;
        public String voucherTime;
        public String liqDate;
        public String serviceCode;
        public String refId;
        public String merchantId;
        public String termId;
        public String batchNo;
        public String dealDate;
        public String phoneNumber;
        public String respInfo;
        public String elcvoucherPictureUrl;
    }

    public static class Extra {
        public String refundCode;
    }
}
