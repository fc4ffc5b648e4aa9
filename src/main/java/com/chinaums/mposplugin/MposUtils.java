/*
 * Collects string and Bundle helpers for the payment plugin: amount conversion, card and phone
 * formatting and masking, error-code messages, and lenient lookups that fall back to defaults.
 * parseRequestParams turns the JSON in the bundle's "ums_request" entry into plain bundle entries,
 * partly by reflecting over String fields and their getters. extensionToString later serialises
 * the "extension" sub-bundle that parseRequestParams creates. Helpers catch most parse failures
 * and return a default, though some throw on null input.
 */
package com.chinaums.mposplugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.chinaums.mposplugin.model.DriverInfo;
import com.chinaums.mposplugin.model.param.RequestParam;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class MposUtils {

    public static String KIND_01 = "01";
    public static String KIND_02 = "02";
    public static String KIND_03 = "03";

    /**
     * 格式化金额
     *
     * @param money 金额
     * @param coin  0：乘以100取整，1：除以100，3：除以10000（后两者保留两位小数）
     * @return 格式化后的金额，无法处理时为 "0"
     */
    public static String formatAmount(String money, int coin) {

        // Unparsable or null money leaves the amount at 0, so the result is "0" or "0.00".
        double amout = 0;

        try {
            amout = Double.valueOf(money);
        } catch (Exception e) {

        }

        String amount = "0";

        try {

            // Examples: "1.5" with coin 0 gives "150", "150" with coin 1 gives "1.50", and "25000"
            // with coin 3 gives "2.50". DecimalFormat rounds half-even, and any other coin value,
            // including 2, returns "0".
            if (0 == coin) {
                amount = new DecimalFormat("0").format(amout * 100);
            } else if (1 == coin) {
                amount = new DecimalFormat("0.00").format(amout / 100);
            } else if (3 == coin) {
                amount = new DecimalFormat("0.00").format(amout / 10000);
            }

        } catch (Exception ex) {

        }

        return amount;

    }

    /**
     * 是否为以1开头的11位手机号码
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // The pattern is compiled on each call, and a null number throws NullPointerException from
        // matcher. "13800000000" matches, while 10 or 12 digits do not.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public static String currentTimestamp() {
        // A new formatter is created on each call, so no SimpleDateFormat is shared between
        // threads. Output uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        return sdf.format(new Date());
    }


    /**
     * 返回错误码对应的错误信息
     */
    public static String errorMessage(int errCode) {

        // Only -8001 to -8025 and -8999 are mapped. Any other code returns an empty string.
        String msg = "";

        switch (errCode) {

            case -8001:
                msg = "请尝试其他通信界面";
                break;

            case -8002:
                msg = "非接触QPBOC交易脱机接受";
                break;
            case -8003:
                msg = "非接触QPBOC交易联机";
                break;
            case -8004:
                msg = "非接触PBOC交易联机";
                break;
            case -8005:
                msg = "非接触MSD交易联机";
                break;
            case -8006:
                msg = "电子现金脱机接受";
                break;
            case -8007:
                msg = "标准流程脱机接受";
                break;
            case -8008:
                msg = "交易中卡片被移开";
                break;
            case -8009:
                msg = "读卡失败";
                break;
            case -8010:
                msg = "卡片已锁";
                break;
            case -8011:
                msg = "参数错";
                break;
            case -8012:
                msg = "无共同应用";
                break;

            case -8013:
                msg = "应用已锁";
                break;

            case -8014:
                msg = "交易fallback";
                break;

            case -8015:
                msg = "数据认证失败";
                break;

            case -8016:
                msg = "应用尚未生效";
                break;

            case -8017:
                msg = "应用已失效";
                break;

            case -8018:
                msg = "持卡人验证失败";
                break;

            case -8019:
                msg = "交易应联机";
                break;

            case -8020:
                msg = "交易取消";
                break;

            case -8021:
                msg = "交易拒绝";
                break;

            case -8022:
                msg = "发卡行认证失败";
                break;

            case -8023:
                msg = "发卡行脚本执行失败";
                break;

            case -8024:
                msg = "应用不接受，可重新选择";
                break;

            case -8025:
                msg = "电子现金脱机拒绝";
                break;

            case -8999:
                msg = "其他错误异常";
                break;

            default:

        }

        return msg;

    }

    // 卡号每4位加空格格式化
    public static String formatCardNumber(String originCardNO) {
        String result = new String();
        char[] sourceCharArray = originCardNO.toCharArray();
        for (int i = 0; i < sourceCharArray.length; i++) {
            // A space goes before every index divisible by 4 except 0, so "1234567890" becomes
            // "1234 5678 90". A null input throws.
            if (i != 0) {
                if (i % 4 == 0) {
                    result += " ";
                }
            }
            result += sourceCharArray[i];
        }
        return result;
    }

    public static boolean isNotEmpty(String data) {
        // Whitespace-only strings count as non-empty. Only null and "" are empty.
        return data != null && StringUtils.isNotEmpty(data);
    }

    /**
     * 判断状态码是否有效
     */
    public static boolean isValidStatusCode(int statusCode) {
        // Only 1, 2, 4, 11, 12 and 13 are accepted.
        return statusCode == 11
                || statusCode == 1
                || statusCode == 2
                || statusCode == 4
                || statusCode == 12
                || statusCode == 13;

    }

    ///////////////////////////Bundle工具////////////////////////////////////////////////
    public static String bundleToString(Bundle bundle) {
        // Writes "key:value;" for each entry and recurses into nested Bundles inside brackets. For
        // example, a=1 with b={c=x} gives "a:1;b:[c:x;];" in keySet order, and a null value prints
        // as "null".
        StringBuilder result = new StringBuilder("");
        for (String key : bundle.keySet()) {
            result.append(key).append(":");
            if (bundle.get(key) instanceof Bundle) {
                result.append("[").append(bundleToString((Bundle) bundle.get(key))).append("];");
            } else {
                result.append(bundle.get(key)).append(";");
            }
        }
        return result.toString();
    }

    public static long parseLongSafe(String longstring) {
        // Null, empty, non-numeric or out-of-range text all give 0, which cannot be told apart
        // from a real 0.
        long longValue = 0;
        try {
            longValue = Long.parseLong(longstring);
        } catch (Exception e) {

        }
        return longValue;
    }

    //获取map中的值，如果值为Boolean格式或String格式，自动转换为boolean格式
    public static boolean getBooleanOrDefault(HashMap<String, Object> map, String key, boolean defaultvalue) {
        boolean result = defaultvalue;
        if (map.containsKey(key)) {
            try {
                // A Boolean is used as it is. A String counts only if it is exactly lowercase
                // "true" or "false". Any other value, a null value or a missing key keeps the
                // default.
                if (map.get(key) instanceof Boolean) {
                    result = (boolean) map.get(key);
                } else if (map.get(key) instanceof String) {
                    String value = (String) map.get(key);
                    if ("true".equals(value)) {
                        result = true;
                    } else if ("false".equals(value)) {
                        result = false;
                    }
                }
            } catch (Exception e) {
                MposLog.logError(e.getMessage());
            }
        }
        return result;
    }

    public static String nullToEmpty(String content) {
        if (!isNotEmpty(content)) {
            return "";
        }
        return content;
    }

    //获取map中的值，如果值为Integer格式或String格式，自动转换为int格式
    public static int getIntOrDefault(HashMap<String, Object> map, String key, int defaultvalue) {
        int result = defaultvalue;
        if (map.containsKey(key)) {
            try {
                // A String is parsed with Integer.valueOf, so "12" gives 12. "abc" throws, is
                // logged, and keeps the default. Other types such as Long also keep the default.
                if (map.get(key) instanceof Integer) {
                    result = (int) map.get(key);
                } else if (map.get(key) instanceof String) {
                    String value = (String) map.get(key);
                    result = Integer.valueOf(value);
                }
            } catch (Exception e) {
                MposLog.logError(e.getMessage());
            }
        }
        return result;
    }

    public static String extensionToString(Bundle bundle) {
        Bundle extensionBundle = bundle.getBundle("extension");
        StringBuilder result = new StringBuilder("");
        if (extensionBundle != null) {
            try {
                for (String key : extensionBundle.keySet()) {
                    // Appends key, the value's GBK byte length in at least two digits, then the
                    // value. For example, key "A1" with value "abc" gives "A103abc". Lengths of
                    // 100 or more take three digits.
                    int tmpLen = ByteUtils.byteLength((String) extensionBundle.get(key), "GBK");
                    String lenString = tmpLen < 10 ? ("0" + tmpLen) : ("" + tmpLen);
                    result.append(key).append(lenString).append(extensionBundle.get(key));
                }
            } catch (Exception e) {
            }
        }
        return result.toString();
    }

    /**
     * 屏蔽卡号中除前6位和后4位以外的数字
     */
    public static String maskCardNumber(String cardNo) {

        String result = cardNo;

        // Only strings longer than 10 characters are masked. Null, empty or shorter input is
        // returned unchanged.
        if (!"".equals(cardNo) && cardNo != null && cardNo.length() > 10) {

            // Keeps the first 6 and last 4 characters. A 16-character number gets 6 asterisks in
            // the middle.
            int maskLength = cardNo.length() - 4 - 6;

            char[] maskedchars = new char[maskLength];

            for (int i = 0; i < maskLength; i++) {
                maskedchars[i] = '*';
            }

            result = cardNo.substring(0, 6) + new String(maskedchars) + cardNo.substring(cardNo.length() - 4);

        }

        return result;

    }

    /**
     * 屏蔽手机号码中间4位数字
     */
    public static String maskPhoneNumber(String phoneNo) {

        String result = "";

        if (!"".equals(phoneNo) && phoneNo != null) {

            // "13812345678" gives "138****5678". Input shorter than 4 characters throws
            // StringIndexOutOfBoundsException, and null or empty input gives "".
            result = phoneNo.substring(0, 3) + "****" + phoneNo.substring(phoneNo.length() - 4);
        }

        return result;

    }

    /**
     * 重置读卡驱动，设置读卡回调为空
     */
    public static void resetSwipeDriver(DriverInfo driverInfo) {
        // A null DriverInfo or driver is ignored.
        if (driverInfo == null || driverInfo.driver == null) {
            return;
        }
        driverInfo.driver.resetUMSSwipe();
        // Installs a new UMSSwipeDelegateAdaptor after the reset, so the previously registered
        // delegate no longer receives driver callbacks.
        driverInfo.driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
    }

    public static String elapsedTimeText(long startTime) {

        // startTime 为方法开始执行的时间 System.currentTimeMillis()

        long elapsedTime = System.currentTimeMillis() - startTime;
        // A start time 250 ms ago gives " 耗时: 250 毫秒".
        return " 耗时: " + elapsedTime + " 毫秒";

    }

    /**
     * Modifies the given bundle in place. Nothing is returned.
     */
    public static void parseRequestParams(Bundle bundle) {
        Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
        Type type = new TypeToken<RequestParam>() {
        }.getType();
        // A missing "ums_request" falls back to "", which Gson parses to null, so the method
        // returns without changes. Malformed JSON throws from fromJson, because it sits outside
        // the try.
        RequestParam requestParam = mGson.fromJson(bundle.getString("ums_request", ""), type);
        if (requestParam == null) {
            return;
        }

        // These two keys are set whenever the JSON parses, even when business_id is empty.
        // Everything below runs only when business_id is non-empty.
        bundle.putString("functionType", requestParam.business_id);
        bundle.putString("sign", requestParam.sign);

        if (!TextUtils.isEmpty(requestParam.business_id)) {

            try {

                // Copies the extension map into a nested "extension" Bundle, the entry
                // extensionToString reads.
                if (requestParam.extend_params != null && requestParam.extend_params.extension != null) {
                    Bundle extensionBundle = new Bundle();
                    for (String key : requestParam.extend_params.extension.keySet()) {
                        extensionBundle.putString(key, requestParam.extend_params.extension.get(key));
                    }
                    bundle.putBundle("extension", extensionBundle);
                }

                if (requestParam.data != null) {
                    // Only fields declared directly on data's runtime class and typed exactly
                    // String are copied. The getter name capitalises the first letter, so "amount"
                    // becomes "getAmount".
                    Field[] fields = requestParam.data.getClass().getDeclaredFields();
                    for (int i = 0; i < fields.length; i++) {
                        String name = fields[i].getName();
                        String fistLetter = name.substring(0, 1).toUpperCase();
                        String getter = "get" + fistLetter + name.substring(1);
                        Type typeField = fields[i].getGenericType();
                        if (typeField.toString().equals("class java.lang.String")) { // 如果type是类类型，则前面包含"class "，后面跟类名
                            // getMethod finds only a public getter. If one is missing,
                            // NoSuchMethodException ends all remaining copying through the catch
                            // below.
                            Method method = requestParam.data.getClass().getMethod(getter);
                            String value = (String) method.invoke(requestParam.data);
                            // "true" or "false" in any letter case is stored as a boolean, other
                            // text is stored as a String, and null values are skipped.
                            if (value != null && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
                                bundle.putBoolean(name, Boolean.parseBoolean(value));
                            } else if (value != null) {
                                bundle.putString(name, value);
                            }
                        }
                    }
                }

                if (requestParam.extend_params != null) {
                    // Copies extend_params' own String fields in the same way. Its extension map
                    // is not a String field, so it is skipped here.
                    Field[] fieldsParams = requestParam.extend_params.getClass().getDeclaredFields();
                    for (int i = 0; i < fieldsParams.length; i++) {
                        String name = fieldsParams[i].getName();
                        String fistLetter = name.substring(0, 1).toUpperCase();
                        String getter = "get" + fistLetter + name.substring(1);
                        Type typeField = fieldsParams[i].getGenericType();
                        if (typeField.toString().equals("class java.lang.String")) { // 如果type是类类型，则前面包含"class "，后面跟类名
                            Method method = requestParam.extend_params.getClass().getMethod(getter);
                            String value = (String) method.invoke(requestParam.extend_params);
                            if (value != null && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
                                bundle.putBoolean(name, Boolean.parseBoolean(value));
                            } else if (value != null) {
                                bundle.putString(name, value);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflective failure stops the copying. Entries already put into the bundle
                // remain.
                e.printStackTrace();
            }

        }
    }

}
