/*
 * Retrofit interface for one POST call to "index", resolved against the current base URL; with
 * Simple_Product that gives <host>/msg/v1/api/index.
 */
package com.mirero.cssdk_simple.http;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {


    @POST("index")
    Call<ResponseBody> postIndex(@Body RequestBody requestBody);
}
