package com.chinaums.mposplugin;

import android.content.Context;

import com.chinaums.mposplugin.net.base.BaseResponse;

/**
 * Callbacks override onFail or onError; an error reaches onFail unless onError is overridden.
 */
public abstract class NetCallback implements NetResponseListener {
    @Override
    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
        onFail(context, errorCode, errorMsg, response);
    }

    public void onFail(Context context, String errorCode, String errorMsg, BaseResponse response) {
    }

    @Override
    public void onTimeout(Context context) {
    }

    public void onCancel(Context context) {
    }
}
