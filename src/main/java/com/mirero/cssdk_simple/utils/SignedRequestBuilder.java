/*
 * Builds a signed JSON request. buildSignedJson collects fixed and device fields into a TreeMap,
 * signs their key-sorted key=value string with RsaSigner, adds the result under "sign" and
 * serializes the map with Gson. buildRequestBody wraps that JSON as an OkHttp body. Because the
 * TreeMap orders its keys, the signed string and the JSON share one alphabetical order.
 */
package com.mirero.cssdk_simple.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mirero.cssdk_simple.base.CSSDKConstant;
import com.mirero.cssdk_simple.context.ContextHolder;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SignedRequestBuilder {

    static String apiVersion = "1";
    static String appId = "YOUR_APP_ID";

    public static String buildSignedJson(String bizType, String data) {
        // The sorted keys fix the order in which buildSignString joins the fields.
        TreeMap<String, String> treeMap = new TreeMap<>();

        // putParam stores the text "null" for missing values, so every one of these fields is
        // present and signed.
        putParam(treeMap, "appId", appId);
        putParam(treeMap, "ts", String.valueOf(System.currentTimeMillis()));
        putParam(treeMap, "bizType", bizType);
        putParam(treeMap, "deviceMAC", DeviceInfoUtil.getSavedMac(ContextHolder.getContext()));
        putParam(treeMap, "deviceSn", DeviceInfoUtil.getSerialNumber());
        putParam(treeMap, "deviceImei", DeviceInfoUtil.getImei(ContextHolder.getContext()));
        putParam(treeMap, "data", data);

        // The signing key comes from CSSDKConstant.decodeFromC, given getKey()'s value and its
        // length.
        String c = CSSDKConstant.getKey();
        String key = CSSDKConstant.decodeFromC(c, c.length());
        String sign = RsaSigner.sign(buildSignString(treeMap), key);
        // Added after signing, so the signature does not cover itself.
        treeMap.put("sign", sign);

        return new Gson().toJson(treeMap);
    }

    public static String buildSignString(TreeMap<String, String> params) {
        String result = null;
        if (params != null && params.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null or empty values are left out; for example, {a=1, b=2} becomes "a=1&b=2".
                if (entry.getValue() != null && !TextUtils.isEmpty(String.valueOf(entry.getValue()))) {
                    stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
                }
            }
            result = stringBuilder.toString();
            if (result.endsWith("&")) {
                // Strips the final '&'. A map whose values are all skipped gives an empty string,
                // while a null or empty map returns null.
                result = result.substring(0, stringBuilder.length() - 1);
            }
        }
        return result;
    }

    /**
     * The raw Map accepts any value type, and an empty-string value is also replaced with "null".
     */
    protected static void putParam(Map params, String key, Object value) {
        if (value == null || TextUtils.isEmpty(String.valueOf(value))) {
            params.put(key, "null");
        } else {
            params.put(key, value);
        }
    }

    public static RequestBody buildRequestBody(String bizType, String data) {
        // Each call signs afresh with a new "ts" timestamp.
        String json = buildSignedJson(bizType, data);
        RequestBody requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return requestBody;
    }
}
