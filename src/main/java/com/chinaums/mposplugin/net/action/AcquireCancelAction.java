/*
 * Pairs a PayRequest sent under function code ACQCANCL with a PayResponse reply. Neither adds
 * fields, so the host's reply is read as a full payment record.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.PayRequest;
import com.chinaums.mposplugin.net.base.PayResponse;

/**
 * Cancels an acquired card payment.
 */
public class AcquireCancelAction {
    public static class Request extends PayRequest {
        @Override
        public String getFunctionCode() {
            return "ACQCANCL";
        }
    }

    public static class Response extends PayResponse {
    }
}
