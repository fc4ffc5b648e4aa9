/*
 * Picks the IResponse that fills a ResponseParam for each transaction kind. Resupply voucher,
 * device connect together with device id, and withdraw each get their own mapper.
 */
package com.chinaums.mposplugin.model.param;

import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.model.param.response.RefoundResponse;
import com.chinaums.mposplugin.model.param.response.ResupplyResponse;
import com.chinaums.mposplugin.model.param.response.SetDeviceResponse;
import com.chinaums.mposplugin.model.param.response.WithdrawResponse;

/**
 * The mapper that copies a transaction's host reply into its ums_response data.
 */
public class DataFactory {
    public static IResponse create(Const.Transaction transaction) {
        switch (transaction) {
            case UMS_TRADE_RESUPPLY_VOUCHER:
                return new ResupplyResponse();
            case UMS_DEVICE_CONNECT:
            case UMS_DEVICE_GET_ID:
                return new SetDeviceResponse();
            case UMS_TRADE_WITHDRAW:
                return new WithdrawResponse();
            case UMS_UTIL_CURRENT_ENV_CHECK:
            case UNKNOWN:
                // The environment check and UNKNOWN get a pass-through mapper that returns the
                // ResponseParam unchanged.
                return new IResponse<Object>() {
                    @Override
                    public ResponseParam setResponseParam(Object context, ResponseParam responseParam) {
                        return responseParam;
                    }
                };
            // Every constant not listed above falls to RefoundResponse. A null transaction throws
            // NullPointerException at the switch.
            default:
                return new RefoundResponse();
        }
    }
}
