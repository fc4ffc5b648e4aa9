/*
 * Sends under RCPTSIGN the signature data and its digest, the SMS and state flags as strings, the
 * contact phone and e-mail, the remark rows and the slip text. Apart from signState and email,
 * these fields mirror the UploadEleSignInfo fields of the same names. The reply carries only the
 * common error code and message.
 */
package com.chinaums.mposplugin.net.action;

import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.model.SignRemarkInfo;

import java.util.List;

/**
 * Uploads a sales slip's signature and sends the slip by SMS or e-mail.
 */
public class SendReceiptSignAction {
    public static class Request extends BaseRequest {
        public String signData;
        public String signState;
        public String signAndRandomNumMD5Data;
        public String needSendSms;
        public String notUpdateSignState;
        public String phoneNumber;
        public String email;
        public List<SignRemarkInfo> remarks;
        public String salesSlip;

        @Override
        public String getFunctionCode() {
            return "RCPTSIGN";
        }
    }

    public static class Response extends BaseResponse {
    }
}
