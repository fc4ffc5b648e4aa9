/*
 * Copies a refund result into the data section of responseParam, turning each null field into an
 * empty string. It masks the card number and phone number, and adds the device id when a bill
 * merchant id is present. It also builds an electronic voucher link whose host depends on the
 * configured environment. A null payment response leaves responseParam as it was.
 */
package com.chinaums.mposplugin.model.param.response;

import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.model.param.IResponse;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.net.base.PayResponse;

public class RefoundResponse implements IResponse<PayResponse> {
    /**
     * Fills responseParam in place and returns the same object. When context is non-null,
     * responseParam and its data member are dereferenced without a check, so both must be
     * non-null.
     */
    @Override
    public ResponseParam setResponseParam(PayResponse context, ResponseParam responseParam) {
        if (context != null) {
            responseParam.data.billsMID = MposUtils.nullToEmpty(context.billsMID) ;
            responseParam.data.billsMercName = MposUtils.nullToEmpty(context.billsMercName) ;
            responseParam.data.billsMercBranchName = MposUtils.nullToEmpty(context.billsMercBranchName) ;
            responseParam.data.billsTID = MposUtils.nullToEmpty(context.billsTID) ;
            // The device id is added only for a non-empty billsMID; otherwise deviceId keeps
            // whatever value responseParam.data already held.
            if (MposUtils.isNotEmpty(context.billsMID)) {
                responseParam.data.deviceId = MposUtils.nullToEmpty(DeviceConfig.getDeviceId());
            }
            responseParam.data.orderId = MposUtils.nullToEmpty(context.orderId) ;
            responseParam.data.merOrderId   = MposUtils.nullToEmpty(context.merOrderId) ;

            responseParam.data.amount       = MposUtils.nullToEmpty(context.amount) ;
            responseParam.data.currencyCode = MposUtils.nullToEmpty(context.currencyCode) ;
            responseParam.data.operator     = MposUtils.nullToEmpty(context.operator) ;
            responseParam.data.cardType     = MposUtils.nullToEmpty(context.cardType) ;
            responseParam.data.orgId        = MposUtils.nullToEmpty(context.orgId) ;
            responseParam.data.authNo       = MposUtils.nullToEmpty(context.authNo) ;
            responseParam.data.acqNo        = MposUtils.nullToEmpty(context.acqNo) ;

            responseParam.data.issNo        = MposUtils.nullToEmpty(context.issNo) ;
            // maskCardNumber runs before nullToEmpty, so the caller receives the masked form
            // rather than the raw account number.
            responseParam.data.pAccount     = MposUtils.nullToEmpty(MposUtils.maskCardNumber(context.pAccount)) ;
            responseParam.data.cardOrgCode  = MposUtils.nullToEmpty(context.cardOrgCode) ;
            responseParam.data.issBankName  = MposUtils.nullToEmpty(context.issBankName) ;
            responseParam.data.processCode  = MposUtils.nullToEmpty(context.processCode) ;
            responseParam.data.voucherNo    = MposUtils.nullToEmpty(context.voucherNo) ;

            responseParam.data.voucherDate  = MposUtils.nullToEmpty(context.voucherDate) ;
            responseParam.data.voucherTime  = MposUtils.nullToEmpty(context.voucherTime) ;
            responseParam.data.liqDate      = MposUtils.nullToEmpty(context.liqDate) ;
            responseParam.data.serviceCode  = MposUtils.nullToEmpty(context.serviceCode) ;
            responseParam.data.refId        = MposUtils.nullToEmpty(context.refId) ;
            responseParam.data.merchantId   = MposUtils.nullToEmpty(context.merchantId) ;

            responseParam.data.termId       = MposUtils.nullToEmpty(context.termId) ;
            responseParam.data.batchNo      = MposUtils.nullToEmpty(context.batchNo) ;
            responseParam.data.dealDate     = MposUtils.nullToEmpty(context.dealDate) ;
            // maskPhoneNumber is called only for a non-empty number; null or empty input becomes
            // null here and then an empty string.
            responseParam.data.phoneNumber  = MposUtils.nullToEmpty(MposUtils.isNotEmpty(context.phoneNumber)?MposUtils.maskPhoneNumber(context.phoneNumber):null) ;

            // Both production environments use one voucher host, and any other value falls to the
            // test host. equals is called on the constant side, so a null AppConfig.environment
            // does not throw.
            if(Const.Environment2.prod.equals(AppConfig.environment) || Const.Environment2.aarProd.equals(AppConfig.environment)) {
                // The settlementDate parameter comes from liqDate. A missing value leaves an empty
                // parameter: refId null and voucherNo 000123 give
                // refId=&voucherNo=000123&settlementDate=.
                responseParam.data.elcvoucherPictureUrl = "https://mpos.example/commonSign/?refId=" +  MposUtils.nullToEmpty(context.refId)
                        + "&voucherNo=" + MposUtils.nullToEmpty(context.voucherNo) + "&settlementDate=" + MposUtils.nullToEmpty(context.liqDate);
            } else {
                responseParam.data.elcvoucherPictureUrl = "https://mobl-test.example/server-info/commonSign/?refId=" +  MposUtils.nullToEmpty(context.refId)
                        + "&voucherNo=" + MposUtils.nullToEmpty(context.voucherNo) + "&settlementDate=" + MposUtils.nullToEmpty(context.liqDate);
            }

        }
        return responseParam;
    }
}
