/*
 * Sends a PayRequest under the space-padded eight-character code FCQRYER. It reads back a plain
 * BaseResponse with amount, currency, foreign amount, exchange rate and platformSeqId as strings.
 * PayRequest has a field of the same name, platformSeqId.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.net.base.PayRequest;

/**
 * Asks the exchange rate for paying an order with a foreign card.
 */
public class ForeignCardQueryERAction {
    public static class Request extends PayRequest {
        @Override
        public String getFunctionCode() {
            return "FCQRYER ";
        }
    }

    public static class Response extends BaseResponse {
        public String platformSeqId;
        public String amount;
        public String currencyCode;
        public String foreignAmount;
        public String exchangeRate;
    }
}
