/*
 * Sends a BaseRequest under MERCINFO that adds no fields, so it carries only the inherited
 * location, risk info and order id. The reply's merchant fields and verifyElementsList match the
 * MerchantInfo fields of the same names. isAllowLocNull has no MerchantInfo counterpart.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.model.VerifyElements;

import java.util.List;

/**
 * Reads the merchant and terminal the host knows this device under.
 */
public class GetMerchantInfoAction {
    public static class Request extends BaseRequest {
        @Override
        public String getFunctionCode() {
            return "MERCINFO";
        }
    }

    public static class Response extends BaseResponse {
        public String merchantId;
        public String termId;
        public String merchantName;
        public String secuityCode;
        public String isAllowLocNull;
        public String paperSign;
        public String isSupportSignatureLess;
        public String supportSignatureLessAmount;
        public List<VerifyElements> verifyElementsList;
    }
}
