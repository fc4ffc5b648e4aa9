/*
 * Entry point of the SDK. init stores the app Context, getInstance creates the singleton with the
 * Simple_Product environment, and cssdkCommonRequest posts a signed body. The first getInstance
 * also builds RetrofitManager, whose setup calls getInstance again and reads the environment. For
 * that reason init must run first, and the environment must be set before the manager is
 * published. Success and failure both reach the callback as a single string.
 */
package com.mirero.cssdk_simple.main;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirero.cssdk_simple.context.ContextHolder;
import com.mirero.cssdk_simple.http.ApiService;
import com.mirero.cssdk_simple.http.RetrofitManager;
import com.mirero.cssdk_simple.http.RetrofitServiceFactory;
import com.mirero.cssdk_simple.http.config.CSServerEnvironment;
import com.mirero.cssdk_simple.models.CSSDKErrorModel;
import com.mirero.cssdk_simple.utils.DeviceInfoUtil;
import com.mirero.cssdk_simple.utils.SignedRequestBuilder;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CSSDKManager {

    private static String TAG = "CodeShopping-SDK";

    private CSServerEnvironment mServerEnvironment;

    private static volatile CSSDKManager defaultConfig = null;

    public static CSSDKManager getInstance() {
        if (defaultConfig == null) {
            synchronized (CSSDKManager.class) {
                if (defaultConfig == null) {
                    // The environment field is set before the object is published, and it is
                    // assigned before setServerEnvironment, so the re-entrant getInstance reached
                    // through RetrofitManager gets this same object.
                    CSSDKManager manager = new CSSDKManager();
                    manager.mServerEnvironment = CSServerEnvironment.Simple_Product;
                    defaultConfig = manager;
                    defaultConfig.setServerEnvironment(CSServerEnvironment.Simple_Product);
                }
            }
        }

        return defaultConfig;
    }

    /**
     * Must run before the first getInstance, because building the network stack reads this Context
     * to find the cache directory.
     */
    public static void init(Context context) {
        ContextHolder.setContext(context);
        DeviceInfoUtil.getSavedMac(context);
    }

    /**
     * Each call builds a fresh service proxy from the shared Retrofit and posts asynchronously; on
     * Android, Retrofit delivers the callbacks on the main thread.
     */
    public void cssdkCommonRequest(String apiPath, String unsignedParams, final IResponseCallBack callBack) {

        RequestBody body = SignedRequestBuilder.buildRequestBody(apiPath, unsignedParams);

        ApiService api = RetrofitServiceFactory.create2(ApiService.class);


        // getSignedParams builds the signed JSON a second time just for this error-level log line.
        Log.e(TAG, "cssdkCommonRequest: ====" + getSignedParams(apiPath, unsignedParams));
        api.postIndex(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    ResponseBody responseBody = response.body();
                    // Retrofit leaves body() null for non-2xx replies. A 404, for example, becomes
                    // IOException "HTTP 404", and the callback receives
                    // {"status":"4000","message":"HTTP 404"}.
                    if (responseBody == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body; a read failure takes the same 4000 path with
                    // its own message.
                    String retStr = responseBody.string();
                    callBack.OnReceiveResponse(retStr);
                } catch (IOException e) {
                    e.printStackTrace();
                    CSSDKErrorModel errorModel = new CSSDKErrorModel("4000", e.getMessage());
                    String jsonError = new Gson().toJson(errorModel);
                    callBack.OnReceiveResponse(jsonError);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The Throwable is not passed on, so every transport failure gives status 4002
                // with the same fixed message.
                CSSDKErrorModel errorModel = new CSSDKErrorModel("4002", "[SDK]网络连接异常");
                String jsonError = new Gson().toJson(errorModel);
                callBack.OnReceiveResponse(jsonError);
            }

        });

    }

    public CSServerEnvironment getServerEnvironment() {
        return mServerEnvironment;
    }

    public String getSignedParams(String apiVersionPath, String unsignedParam) {

        return SignedRequestBuilder.buildSignedJson(apiVersionPath, unsignedParam);
    }

    /**
     * Also pushes the new environment's base URL into RetrofitManager; the existing client's TLS
     * settings and interceptors are not rebuilt.
     */
    public void setServerEnvironment(CSServerEnvironment mServerEnvironment) {
        this.mServerEnvironment = mServerEnvironment;
        RetrofitManager.getInstance().setBaseUrl(mServerEnvironment.getBaseUrl());
    }
}
