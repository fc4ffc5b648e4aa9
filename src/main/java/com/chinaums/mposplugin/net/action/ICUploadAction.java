package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.net.base.PayRequest;

/**
 * Sends a chip card's transaction certificate or reversal data after a payment.
 */
public class ICUploadAction {
    public static class Request extends PayRequest {
        public String tcIcData;
        public String scrRstIcData;
        public String reversalIcData;

        @Override
        public String getFunctionCode() {
            return "ICUPLOAD";
        }
    }

    public static class Response extends BaseResponse {
    }
}
