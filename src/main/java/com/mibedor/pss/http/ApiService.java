/*
 * Declares the server endpoints as a Retrofit interface; HttpEngine creates the implementation and
 * calls each method with a request body or a map of fields. The login and version-check calls send
 * a JSON body with an explicit Content-Type header, while every other call sends its map as
 * form-encoded fields. Paths carry no leading slash, so they resolve under the base URL's path.
 * All replies are typed Call<JSONObject> and filled in by the converter factory HttpEngine
 * registers.
 */
package com.mibedor.pss.http;

import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * 登录接口
     * */
    @Headers("Content-Type: application/json")
    @POST("pss/shop/login")
    Call<JSONObject> login(@Body RequestBody json);

    /**
     * 检查app更新
     * */
    @Headers("Content-Type: application/json")
    @POST("pss/checkVersion")
    Call<JSONObject> checkVersion(@Body RequestBody json);

    /**
     * 注册设备信息
     * */
    @FormUrlEncoded
    @POST("mobile_ope/deviceInfo")
    Call<JSONObject> getDeviceMsg(@FieldMap Map<String, Object> map);

    /**
     * Each map entry becomes one form field, with its value sent in string form.
     */
    @FormUrlEncoded
    @POST("app/user/center/getAppVersion")
    Call<JSONObject> getAppVersion(@FieldMap Map<String, Object> map);

    /**
     * 获取 场合 列表
     * */
    @FormUrlEncoded
    @POST("app/match/queryOccasionList")
    Call<JSONObject> getOccasionMain(@FieldMap Map<String, Object> map);

    /**
     * 获取系列列表
     * */
    @FormUrlEncoded
    @POST("app/match/querySeriesList")
    Call<JSONObject> getSeriesMain(@FieldMap Map<String, Object> map);

    /**
     * 按系列查询搭配列表
     * */
    @FormUrlEncoded
    @POST("app/match/queryMatchInfoList")
    Call<JSONObject> getCollocationMain(@FieldMap Map<String, Object> map);


    /**
     * 按系列查询相关鞋子列表
     * */
    @FormUrlEncoded
    @POST("app/match/queryMatchItemList")
    Call<JSONObject> getShoeMain(@FieldMap Map<String, Object> map);


    /**
     * 按场合查询搭配列表
     * */
    @FormUrlEncoded
    @POST("app/match/queryMatchOfOccasionBySeasonNo")
    Call<JSONObject> getOccasionCollocation(@FieldMap Map<String, Object> map);


    /**
     * 查询鞋子适宜搭配列表
     * */
    @FormUrlEncoded
    @POST("app/match/queryMatchAbleItemList")
    Call<JSONObject> getCollocationShoe(@FieldMap Map<String, Object> map);


    /**
     * 查询搭配适宜鞋子列表
     * */
    @FormUrlEncoded
    @POST("app/match/queryMatchOfShoeList")
    Call<JSONObject> getShoeCollocation(@FieldMap Map<String, Object> map);

    /**
     * 查询季节列表
     * */
    @FormUrlEncoded
    @POST("app/match/querySeasonList")
    Call<JSONObject> getMatchSeason(@FieldMap Map<String, Object> map);


    /**
     * Same form-field pattern; HttpEngine passes the caller's map through unchanged.
     */
    @FormUrlEncoded
    @POST("app/common/network/config")
    Call<JSONObject> getNetworkConfig(@FieldMap Map<String, Object> map);

    /*获取手机验证码*/
    @FormUrlEncoded
    @POST("mobile_ope/sendAuthApplyMessage")
    Call<JSONObject> getMobileYzm(@FieldMap Map<String, Object> map);

    /*把手机号和用户ID关联*/
    @FormUrlEncoded
    @POST("mobile_ope/deviceAuthApply")
    Call<JSONObject> registerUserMobile(@FieldMap Map<String, Object> map);

}
