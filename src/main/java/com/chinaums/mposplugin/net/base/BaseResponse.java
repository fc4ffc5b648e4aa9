package com.chinaums.mposplugin.net.base;

import com.google.gson.Gson;

/**
 * A reply of the payment host: errCode "0000" for success, otherwise errCode and errInfo tell
 * the failure.
 */
public class BaseResponse {
    public String errCode;
    public String errInfo;

    public static <T extends BaseResponse> T fromJsonString(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    public boolean hasError() {
        return !"0000".equals(errCode);
    }

    public String getErrorCode() {
        return errCode;
    }

    public String getErrorMsg() {
        return errInfo;
    }
}
