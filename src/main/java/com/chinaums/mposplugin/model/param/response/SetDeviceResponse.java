/*
 * Writes the current device id into the response data only when main_code equals the success code;
 * the payment response argument is ignored.
 */
package com.chinaums.mposplugin.model.param.response;

import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.model.param.IResponse;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.net.base.PayResponse;

public class SetDeviceResponse implements IResponse<PayResponse> {
    @Override
    public ResponseParam setResponseParam(PayResponse context, ResponseParam responseParam) {
        if (Const.MAIN.SUCCESS.getCode().equals(responseParam.main_code)) {
            responseParam.data.deviceId = DeviceConfig.getDeviceId();
        }
        return responseParam;
    }
}
