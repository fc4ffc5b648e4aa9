/*
 * Turns a Retrofit response body into a JSONObject by reading the whole body as text.
 */
package com.mibedor.pss.http;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    @Override public T convert(ResponseBody value) throws IOException {
        JSONObject json = null;
        try {
            json = new JSONObject(value.string());
        } catch (JSONException e) {
            // A body that is not a JSON object, such as an array or HTML, becomes null instead of
            // an error, and the unchecked cast hands it to callers as T.
            json = null;
        }
        return (T) json;
    }
}
