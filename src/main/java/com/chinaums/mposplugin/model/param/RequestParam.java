/*
 * Models the parsed ums_request JSON: a business id, a signature, a transaction data block and a
 * block of extension parameters.
 */
package com.chinaums.mposplugin.model.param;

import java.util.Map;

/**
 * The JSON of an umspay ums_request. parseRequestParams copies every String field of data and
 * extend_params (read through its getter) into the request bundle.
 */
public class RequestParam {
    public String business_id;
    public String sign;
    public Data data;
    public ExtendParams extend_params;

    /**
     * All values arrive as strings, the amount and the two flag-like values included, so callers
     * must parse them. There are no setters, so the values come only from deserialization.
     */
    public static class Data {
        private String amount;
        private String orderId;
        private String merOrderId;
        private String originOrderId;
        private String refundOrderId;
        private String billsMID;
        private String billsTID;
        private String operator;
        private String memo;
        private String cardType;
        private String voucherType;
        private String consumerPhone;
        private String consumerEmail;
        /**
         * These two arrive as strings, while TransactionInfo holds the same settings as booleans,
         * so copying them across needs a conversion.
         */
        private String isShowPrintButton;
        private String isAutoFillEmailOrPhone;

        public String getAmount() { return amount; }
        public String getOrderId() { return orderId; }
        public String getMerOrderId() { return merOrderId; }
        public String getOriginOrderId() { return originOrderId; }
        public String getRefundOrderId() { return refundOrderId; }
        public String getBillsMID() { return billsMID; }
        public String getBillsTID() { return billsTID; }
        public String getOperator() { return operator; }
        public String getMemo() { return memo; }
        public String getCardType() { return cardType; }
        public String getVoucherType() { return voucherType; }
        public String getConsumerPhone() { return consumerPhone; }
        public String getConsumerEmail() { return consumerEmail; }
        public String getIsShowPrintButton() { return isShowPrintButton; }
        public String getIsAutoFillEmailOrPhone() { return isAutoFillEmailOrPhone; }
    }

    public static class ExtendParams {
        /**
         * This is a public field rather than a getter. It stays null when the request JSON has no
         * extension object.
         */
        public Map<String, String> extension;
    }
}
