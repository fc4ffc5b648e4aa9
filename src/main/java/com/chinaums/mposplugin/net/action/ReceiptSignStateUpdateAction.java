/*
 * Sends only signState, besides the inherited location, risk info and order id, under SIGNSTAT.
 * The reply carries just the common error code and message.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;

/**
 * Updates a sales slip's signature state.
 */
public class ReceiptSignStateUpdateAction {
    public static class Request extends BaseRequest {
        public String signState;

        @Override
        public String getFunctionCode() {
            return "SIGNSTAT";
        }
    }

    public static class Response extends BaseResponse {
    }
}
