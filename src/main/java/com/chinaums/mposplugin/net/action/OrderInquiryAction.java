package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;

/**
 * Reads a paid order's sales slip.
 */
public class OrderInquiryAction {
    public static class OrderInquiryRequest extends BaseRequest {
        public String merOrderId;
        public String remarks;
        public String signFormat;

        @Override
        public String getFunctionCode() {
            return "ORDINQRY";
        }
    }

    public static class OrderInquiryResponse extends BaseResponse {
        public String amount;
        public String merOrderId;
        public String phoneNumber;
        public String remarks;
        public String paperSalesSlipDetails;
    }
}
