/*
 * Requests a paid order's slip under ORDINQRY by merchant order id, sending remark rows and a sign
 * format. It reads back amount, merchant order id, phone number, remark rows and the lines of the
 * paper slip.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.model.SignRemarkInfo;

import java.util.List;

/**
 * Reads a paid order's sales slip.
 */
public class OrderInquiryAction {
    public static class OrderInquiryRequest extends BaseRequest {
        public String merOrderId;
        public List<SignRemarkInfo> remarks;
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
        public List<SignRemarkInfo> remarks;
        /**
         * Same type as TransactionInfo's paperSalesSlipDetails, one string per printed line.
         */
        public List<String> paperSalesSlipDetails;
    }
}
