/*
 * Has the same request and reply fields as GetOrderInfoAction but is sent under TPORDINF. It looks
 * an order up by merchant order id or the inherited orderId, with billing merchant and terminal
 * ids and a noDetailInfo flag. The reply extends PayResponse with order state, amounts and detail
 * rows.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.PayResponse;
import com.chinaums.mposplugin.model.TransactionDetailResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks an order up by its order id or the merchant's order id, with its detail rows.
 */
public class ThirdPartyGetOrderInfoAction {
    public static class Request extends BaseRequest {
        public String merOrderId;
        public String billsMID;
        public String billsTID;
        public String noDetailInfo;

        @Override
        public String getFunctionCode() {
            return "TPORDINF";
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
         * Capitalized on purpose, so it maps to a JSON key apart from the inherited operator.
         */
        public String Operator;
        /**
         * Starts as an empty list, so a reply without detail rows still gives an empty list.
         */
        public List<TransactionDetailResultInfo> resultSet = new ArrayList<TransactionDetailResultInfo>();
    }
}
