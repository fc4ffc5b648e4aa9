/*
 * Receives a request's outcome: the response on success, an error code and message on error, or a
 * timeout.
 */
package com.chinaums.mposplugin;

import android.content.Context;

import com.chinaums.mposplugin.net.base.BaseResponse;

public interface NetResponseListener {
    void onSuccess(Context context, BaseResponse response);

    void onError(Context context, String errorCode, String errorMsg, BaseResponse response);

    void onTimeout(Context context);
}
