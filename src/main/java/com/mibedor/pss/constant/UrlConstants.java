/*
 * Turns relative service paths into absolute request URLs. Each builder reads the server host
 * stored under Constant.SERVER_IP, with DEFAULT_SERVER_IP as the fallback argument, and the scheme
 * flag stored under Constant.IS_HTTPS. It then joins scheme, host, "/" and the given path. The
 * three builders differ only in how they treat the stored host. getUrl uses it as is.
 * getUrlWithoutMMP removes "/mmp". getUrlWithoutMMP2 keeps only the first path segment and never
 * returns null.
 */
package com.mibedor.pss.constant;

import android.content.Context;
import android.text.TextUtils;

import com.mibedor.base.util.PreferenceUtils;

public class UrlConstants {
    /**
     * 生产版本
     */
    public static final String DEFAULT_SERVER_IP = "retail.example";

    /**
     * All paths here are relative with no leading slash, because every builder inserts the "/"
     * between host and path itself.
     */
    public static final String checkVersionUrl = "pss/checkVersion";

    public static final String dailySalesF = "mobile_ope_f/html/pages/daily_sales/index.html";
    public static final String monthlySalesF = "mobile_ope_f/html/pages/monthly_sales/index.html";
    public static final String getCollocationMainUrl = "app/match/queryMatchInfoList";
    public static final String getCollocationShoeUrl = "app/match/queryMatchAbleItemList";
    public static final String getMatchSeasonUrl = "app/match/querySeasonList";
    public static final String getMobileYzmUrl = "mobile_ope/sendAuthApplyMessage";

    /**
     * ope 端口登录地址
     */
    public static final String LoginUrl = "mobile_ope/login";
    public static final String LoginUrl2 = "pss/shop/login";
    /**
     * 获取网络配置信息
     */
    public static final String getNetworkConfig = "app/common/network/config";
    public static final String DeviceInfo = "mobile_ope/deviceInfo";

    public static final String registerUserMobileUrl = "mobile_ope/deviceAuthApply";//手机注册获取验证码

    /**
     * 获取终端 最新的版本信息接口地址
     */
    public static final String GET_APP_VERSION = "app/user/center/getAppVersion";
    /**
     * 获取mmp主页面地址
     */
    public static final String GET_APP_MAIN_URL = "mobile_mmp/html/pages/index/index.html";

    public static final String getSeriesMainUrl = "app/match/querySeriesList";
    public static final String getOccasionMainUrl = "app/match/queryOccasionList";
    public static final String getShoeMainUrl = "app/match/queryMatchItemList";
    public static final String getOccasionCollocationUrl = "app/match/queryMatchOfOccasionBySeasonNo";
    public static final String getShoeCollocationUrl = "app/match/queryMatchOfShoeList";
    public static final String createActionF = "mobile_ope_f/html/pages/create_activity/index.html";
    public static final String checkActionF = "mobile_ope_f/html/pages/audit_activity/index.html";

    /**
     * 拼接服务器地址与子路径，地址或子路径为空时返回 null
     */
    public static String getUrl(Context mContext, String children) {
        String ip = null;
        String url = null;
        // The stored value may carry path segments after the host; this builder keeps them all.
        ip = PreferenceUtils.getPrefString(mContext, Constant.SERVER_IP, DEFAULT_SERVER_IP);
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(children)) {
            boolean isHttps = PreferenceUtils.getPrefBoolean(mContext, Constant.IS_HTTPS, Constant.IS_DEFAULT_HTTPS);
            StringBuffer stringBuffer = new StringBuffer();
            if (isHttps) {
                stringBuffer.append("https://");
            } else {
                stringBuffer.append("http://");
            }
            stringBuffer.append(ip).append("/").append(children);
            url = stringBuffer.toString();
        }
        return url;
    }

    /**
     * Same as getUrl, except that a stored host carrying "/mmp" is reduced before joining.
     */
    public static String getUrlWithoutMMP(Context mContext, String children) {
        String ip = null;
        String url = null;
        ip = PreferenceUtils.getPrefString(mContext, Constant.SERVER_IP, DEFAULT_SERVER_IP);
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(children)) {
            // replace removes every "/mmp" in the string, not just the trailing one;
            // "retail.example/mmp" becomes "retail.example".
            if (ip.endsWith("/mmp")) {
                ip = ip.replace("/mmp", "");
            }
            boolean isHttps = PreferenceUtils.getPrefBoolean(mContext, Constant.IS_HTTPS, Constant.IS_DEFAULT_HTTPS);
            StringBuffer stringBuffer = new StringBuffer();
            if (isHttps) {
                stringBuffer.append("https://");
            } else {
                stringBuffer.append("http://");
            }
            stringBuffer.append(ip).append("/").append(children);
            url = stringBuffer.toString();
        }
        return url;
    }

    /**
     * Unlike the other builders, it has no empty checks and always returns a string built from the
     * first segment of the stored host.
     */
    public static String getUrlWithoutMMP2(Context mContext, String children) {

        String ip = PreferenceUtils.getPrefString(mContext, Constant.SERVER_IP, DEFAULT_SERVER_IP);
        String[] bb = ip.split("/");
        // Checked on the full stored value before truncation. A host ending in "dev" (e.g.
        // "retail.example/dev") yields only the base address with a trailing "/".
        if (ip.endsWith("dev")) {
            children = "";
        }
        // A value that splits into no parts, such as "/", leaves ip unchanged; otherwise only the
        // text before the first "/" remains.
        if (bb.length > 0) {
            ip = bb[0];
        }
        boolean isHttps = PreferenceUtils.getPrefBoolean(mContext, Constant.IS_HTTPS, Constant.IS_DEFAULT_HTTPS);
        StringBuffer stringBuffer = new StringBuffer();
        if (isHttps) {
            stringBuffer.append("https://");
        } else {
            stringBuffer.append("http://");
        }
        stringBuffer.append(ip).append("/").append(children);
        return stringBuffer.toString();
    }


}
