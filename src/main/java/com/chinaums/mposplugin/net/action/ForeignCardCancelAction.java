/*
 * Pairs a PayRequest sent under FCCANCEL with a PayResponse reply. Neither adds fields, so the
 * request uses the whole payment field set.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.PayRequest;
import com.chinaums.mposplugin.net.base.PayResponse;

/**
 * Cancels or refunds a card payment.
 */
public class ForeignCardCancelAction {
    public static class Request extends PayRequest {
        @Override
        public String getFunctionCode() {
            return "FCCANCEL";
        }
    }

    public static class Response extends PayResponse {
    }
}
