/*
 * Requests an order under ORDRINFO by merchant order id and billing merchant and terminal ids,
 * with a noDetailInfo flag. It reads back a PayResponse extended with order and pay state,
 * amounts, server time, error info and detail rows.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.PayResponse;
import com.chinaums.mposplugin.model.TransactionDetailResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an order before it is paid: amount, state and detail rows.
 */
public class GetOrderInfoAction {
    public static class Request extends BaseRequest {
        public String merOrderId;
        public String billsMID;
        public String billsTID;
        public String noDetailInfo;

        @Override
        public String getFunctionCode() {
            return "ORDRINFO";
        }
    }

    public static class Response extends PayResponse {
        public String orderState;
        public String orderAmt;
        public String totalAmount;
        public String serverTime;
        public String merchantName;
        public String payState;
        public String bankCardId;
        public String memo;
        public String saleType;
        public String orderErrInfo;
        public String deviceId;
        /**
         * Operator is capitalized, unlike the inherited operator, so the two map to different JSON
         * keys and both can be filled.
         */
        public String Operator;
        /**
         * resultSet starts as an empty list, so a reply without it still yields an empty list
         * rather than null.
         */
        public List<TransactionDetailResultInfo> resultSet = new ArrayList<TransactionDetailResultInfo>();
    }
}
