/*
 * Pairs a PayRequest with a PayResponse under FCPAY. The code is padded with trailing spaces to
 * the eight characters the header expects.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.PayRequest;
import com.chinaums.mposplugin.net.base.PayResponse;

/**
 * Pays an order with a card.
 */
public class ForeignCardPayAction {
    public static class Request extends PayRequest {
        @Override
        public String getFunctionCode() {
            return "FCPAY   ";
        }
    }

    public static class Response extends PayResponse {
    }
}
