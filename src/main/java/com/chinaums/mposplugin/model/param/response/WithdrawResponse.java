/*
 * Copies a withdrawal result into responseParam.data, turning nulls into empty strings and masking
 * the card number. A null payment response returns responseParam unchanged.
 */
package com.chinaums.mposplugin.model.param.response;

import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.model.param.IResponse;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.net.base.PayResponse;

public class WithdrawResponse implements IResponse<PayResponse> {
    /**
     * Only the fields listed below are written; no device id or voucher link is added, and every
     * other field in responseParam.data keeps its prior value.
     */
    @Override
    public ResponseParam setResponseParam(PayResponse context, ResponseParam responseParam) {
        if (context != null) {
            responseParam.data.operator     = MposUtils.nullToEmpty(context.operator) ;
            responseParam.data.merOrderId   = MposUtils.nullToEmpty(context.merOrderId) ;

            responseParam.data.orderId      = MposUtils.nullToEmpty(context.orderId) ;

            responseParam.data.pAccount     = MposUtils.nullToEmpty(MposUtils.maskCardNumber(context.pAccount)) ;
            responseParam.data.amount       = MposUtils.nullToEmpty(context.amount) ;

            responseParam.data.respInfo     = MposUtils.nullToEmpty(context.respInfo) ;
            responseParam.data.billsMID     = MposUtils.nullToEmpty(context.billsMID) ;
            responseParam.data.billsTID     = MposUtils.nullToEmpty(context.billsTID) ;
            responseParam.data.dealDate     = MposUtils.nullToEmpty(context.dealDate) ;
        }
        return responseParam;
    }
}
