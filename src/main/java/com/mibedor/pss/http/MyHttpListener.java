/*
 * Adapts Retrofit's callback to HttpListener; HttpEngine creates one per request, and these
 * methods run on the main thread through the engine's callback executor.
 */
package com.mibedor.pss.http;

import android.text.TextUtils;

import com.mibedor.base.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHttpListener<T> implements Callback<T> {
    private static final String TAG = MyHttpListener.class.getSimpleName();
    private HttpListener mHttpListener;

    public MyHttpListener(HttpListener httpListener) {
        this.mHttpListener = httpListener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (mHttpListener != null) {
            // Every HTTP status counts as success: for a non-2xx reply Retrofit's body() is null,
            // as is a body the converter could not parse, so listeners can receive null.
            mHttpListener.success(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (mHttpListener != null) {
            // Fallback used when the throwable has no message text.
            String result = "请求服务器失败";
            if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                Logger.d(TAG, t.getMessage());
                result = t.getMessage();
            }
            mHttpListener.fail(result);
        }
    }
}
