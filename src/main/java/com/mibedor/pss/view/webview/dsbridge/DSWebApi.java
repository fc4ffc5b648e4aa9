/*
 * Exposes native Android features to a web page through DSBridge: scanning, device and location
 * data, calls, navigation, bank payment, RFID, speech, sounds and printing. The host context is
 * cast to DSJsApiCallBack, Activity or a specific web activity, and the host receives the handlers
 * that answer asynchronous calls. Print requests are parsed from JSON and sent to one of seven
 * printer helpers built in the two-argument constructor. The helper is chosen by the integer
 * preference "printAModel" for receipts and documents, or "printBModel" for tags, labels and
 * express slips. Location and CSSDK results reach the page as broadcasts, not as return values.
 */
package com.mibedor.pss.view.webview.dsbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chinaums.mposplugin.aar.UmsPayManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mirero.cssdk_simple.http.config.CSServerEnvironment;
import com.mirero.cssdk_simple.main.CSSDKManager;
import com.mirero.cssdk_simple.main.IResponseCallBack;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.LoginActivity;
import com.mibedor.pss.activity.PingActivity;
import com.mibedor.pss.activity.SetPrintIpActivity;
import com.mibedor.pss.activity.ZBarScanActivity;
import com.mibedor.pss.activity.ZBarScanNewActivity;
import com.mibedor.pss.activity.collocation.CollocationActivity;
import com.mibedor.pss.activity.collocation.CollocationMainActivity;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.ExpressJDInfoBean;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.bean.collocation.ExpressZJSInfoBean;
import com.mibedor.pss.constant.Constant;
import com.mibedor.pss.constant.UrlConstants;
import com.mibedor.pss.utils.BankPayUtils;
import com.mibedor.pss.utils.CheckUpdateUtil;
import com.mibedor.pss.utils.DasBTPrinterUtil;
import com.mibedor.pss.utils.FileUtils;
import com.mibedor.pss.utils.PTKBluetoothPrinterUtil;
import com.mibedor.pss.utils.PTKPrintUtil;
import com.mibedor.pss.utils.PrintUtil;
import com.mibedor.pss.utils.QrScanUtil;
import com.mibedor.pss.utils.Task;
import com.mibedor.pss.utils.ThreadUtils;
import com.mibedor.pss.utils.ZebraPrintUtil;
import com.mibedor.pss.utils.printer.ImagePrint;
import com.mibedor.pss.utils.printer.TscBTPrint;
import com.mibedor.pss.utils.speech.IatSettings;
import com.mibedor.pss.view.webview.WebActivity;
import com.mibedor.pss.zxing.core.CaptureActivity;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class DSWebApi {
    /**
     * Log tag derived from the class name. It is used by the location, call and permission
     * logging.
     */
    private static final String TAG = DSWebApi.class.getSimpleName();

    /**
     * Host screen for this bridge. It is used to start activities, read preferences, show toasts
     * and dialogs, send broadcasts, and is cast to DSJsApiCallBack or Activity for host callbacks.
     */
    private Context context;
    /**
     * Main-thread handler. It is set only by the two-argument constructor, and onBackPressed and
     * openSpeechRecognize post to it, so those two calls need a bridge built with a handler.
     */
    private Handler mHandler;// 用于更新UI

    /**
     * Receipt printer model last read from "printAModel". It is refreshed in each UI step that
     * prints, so a change in settings takes effect on the next print without rebuilding the
     * bridge.
     */
    private int printModelChoice;
    /**
     * Tag printer model last read from "printBModel" by printEPosTodaySummary, printCCT and
     * printGoodTagList just before they dispatch.
     */
    private int printTagModel;
    /**
     * Read from preference "mmp_open_epos_pay" with default 0. Only the value 1 triggers the
     * UmsPayManager initialisation in the constructor.
     */
    private int mmp_open_epos_pay;

    /**
     * Payment lines of the last parsed sale. SaveJson's background step writes these list fields
     * and its UI step reads them when printing.
     */
    private List<OrderPayWayBean> orderPayWayList;
    /**
     * Sale detail lines of the last parsed sale. When partsAmount is present, lines with
     * customedFlag 2 have already been removed.
     */
    private List<SalesDtlBean> orderDtlList;
    /**
     * Member card entries parsed from the top-level "customerCards" string of the sale data.
     */
    private List<CustomerCards> customerCardsList;
    private String orderDtls;
    /**
     * Payment list re-serialised to a JSON string, or null when the order has no "orderPaywayList"
     * array. It is later parsed into orderPayWayList.
     */
    private String orderPay;

    // 内部打印机工具
    private PrintUtil printUtil;
    // 排队打印机工具
    private PTKPrintUtil ptkPrintUtil;
    // zebra 打印机工具类
    private ZebraPrintUtil zebraPrintUtil;
    // Bluetooth打印机工具类
    private DasBTPrinterUtil dasBTPrinterUtil;
    /**
     * PTK Bluetooth helper, used when the selected printer model is 4.
     */
    private PTKBluetoothPrinterUtil ptkBTPrinterUtil;

    /**
     * ImagePrint helper. Only printBankElcvoucherPicture uses it, for model 1, where other print
     * paths use ptkPrintUtil instead.
     */
    private ImagePrint ptkWifiPrinterUtil;
    private TscBTPrint mPrinterTscUtil;//蓝牙

    /**
     * Read once in the two-argument constructor, defaulting to 1 when the preference is absent.
     */
    private int is_auto_print_sale_ticket_pda;

    /**
     * Stores only the context. Printer helpers, the location client and mHandler stay null, so
     * printing, locating and handler-posting calls need the two-argument constructor.
     */
    public DSWebApi(Context context) {
        this.context = context;

    }

    /**
     * Full constructor. It stores the host and main handler, optionally initialises the bank SDK,
     * creates the location client and builds every printer helper once, so all later print calls
     * reuse the same instances.
     */
    public DSWebApi(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
        // The pay flag is read before anything else so that UmsPayManager.init runs, with the
        // application context, only when the preference equals 1.
        mmp_open_epos_pay = PreferenceUtils.getPrefInt(context, "mmp_open_epos_pay", 0);
        if (mmp_open_epos_pay == 1) {
            UmsPayManager.getInstance().init(context.getApplicationContext());
        }
        // The location client is created here because getPositioning and stopLocationClient use
        // this field without creating it themselves.
        mGDLocationClient = new AMapLocationClient(context.getApplicationContext());
        // Each helper is constructed with the same host context. The print methods below choose
        // between them by the stored model number rather than creating printers on demand.
        if (printUtil == null) {
            printUtil = new PrintUtil(context);
        }
        if (ptkPrintUtil == null) {
            ptkPrintUtil = new PTKPrintUtil(context);
        }
        if (zebraPrintUtil == null) {
            zebraPrintUtil = new ZebraPrintUtil(context);
        }

        if (dasBTPrinterUtil == null) {
            dasBTPrinterUtil = new DasBTPrinterUtil(context);
        }

        if (ptkBTPrinterUtil == null) {
            ptkBTPrinterUtil = new PTKBluetoothPrinterUtil(context);
        }

        if (ptkWifiPrinterUtil == null) {
            ptkWifiPrinterUtil = new ImagePrint(context);
        }

        if (mPrinterTscUtil == null) {
            mPrinterTscUtil = new TscBTPrint(context);
        }

        // The preference default of 1 applies when "is_auto_print_sale_ticket_pda" has never been
        // saved.
        is_auto_print_sale_ticket_pda = PreferenceUtils.getPrefInt(context, "is_auto_print_sale_ticket_pda", 1);

    }

    /**
     * 扫码
     *
     * @param msg
     */
    @JavascriptInterface
    public void openScan(Object msg, CompletionHandler<String> handler) {
        // The handler is stored on the host before CaptureActivity starts, so the scan result can
        // later complete this JS call. msg must be a String, or the cast throws before the
        // activity opens.
        Log.e("DSWebApi", "openScan():" + msg);
        if (context != null) {
            ((DSJsApiCallBack) context).setCompletionHandler(handler);
            Intent intent = new Intent(context, CaptureActivity.class);
            intent.putExtra("qr_text", (String) msg);
            context.startActivity(intent);
        }

    }

    @JavascriptInterface
    public void showToast(Object str) {
        // The argument must be a String. SaveJson calls this with "" when sale parsing fails,
        // which shows an empty toast.
        Toast.makeText(context.getApplicationContext(), (String) str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭当前界面
     *
     * @param args
     */
    @JavascriptInterface
    public void finish(Object args) {
        // Finishes only a live Activity host. A non-Activity context, or one already finishing,
        // makes this a no-op, so repeated calls are harmless.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    /**
     * 返回上一界面
     *
     * @param args
     */
    @JavascriptInterface
    public void onBackPressed(Object args) {
        // JavascriptInterface methods run on a WebView background thread, so the host's back() is
        // posted to the main-thread handler rather than called directly.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DSWebApi.this.context != null) {
                    ((DSJsApiCallBack) DSWebApi.this.context).back();
                }
            }
        });

    }

    @JavascriptInterface
    public void goBackLoginActivity(Object args) {
        // Starts the login screen first and then finishes the current host through finish(""), so
        // the login screen replaces this page in the back stack.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        finish("");
    }

    /**
     * @return 门店号
     */
    @JavascriptInterface
    public String getShopNo(Object args) {
        // Returns the saved shop number, or "" when none was stored, so the page can test for
        // emptiness instead of null.
        return PreferenceUtils.getPrefString(context, "shopNo", "");
    }

    /**
     * @return 用户 userId
     */
    @JavascriptInterface
    public String getUserId(Object args) {
        return PreferenceUtils.getPrefString(context, "userId", "");
    }

    @JavascriptInterface
    public boolean isAutoidPadScan(Object args) {
        // Case-insensitive substring match on the device model. For example, a model reporting
        // "pdt-apad-p1" would still return true.
        String model = Build.MODEL; // 型号
        if (model != null && model.toUpperCase().contains("PDT-APAD-P"))
            return true;
        return false;
    }

    /**
     * 扫码2
     *
     * @param args
     */
    @JavascriptInterface
    public void openScan2(Object args, CompletionHandler<String> handler) {

        // Both branches pass flag 1 to the scanner. The device model decides whether
        // CaptureActivity or ZBarScanActivity is used, and the handler is stored before either
        // starts.
        String model = Build.MODEL; // 型号
        Log.e("DSWebApi", "openScan2, model=" + model);
        if (context != null) {
            ((DSJsApiCallBack) context).setCompletionHandler(handler);
            if (model != null && model.toUpperCase().contains("S8-701")) {
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("flag", 1);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ZBarScanActivity.class);
                intent.putExtra("flag", 1);
                context.startActivity(intent);
            }
        }

    }

    @JavascriptInterface
    public void getDeviceData(Object args, CompletionHandler<String> handler) {
        // Builds a JSON object describing the device and completes the handler with it. Any
        // exception on the way, including a missing phone-state permission for getDeviceId,
        // completes the handler with "" instead.
        TelephonyManager TelephonyMgr;
        try {
            // 取手机的IMEI-该方法需要READ_PHONE_STATE权限
            TelephonyMgr = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = TelephonyMgr.getDeviceId();

            // 取手机Android版本号
            String systemVersion = android.os.Build.VERSION.RELEASE;

            // 取手机MAC地址：优先使用已保存的值
            String mac = PreferenceUtils.getPrefString(context.getApplicationContext(), "WifiMac", "");
            if (TextUtils.isEmpty(mac)) {
                WifiManager wifi = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
            }

            // 取设备型号
            String machineModel = android.os.Build.MODEL;

            JSONObject object = new JSONObject();
            object.put("systemVersion", systemVersion);
            object.put("imei", szImei);
            object.put("machineModel", machineModel);
            object.put("mac", mac);
            // Exact, case-sensitive comparison: only models named exactly "PDA" or "C71" report
            // isRFID true.
            object.put("isRFID", "PDA".equals(machineModel) || "C71".equals(machineModel));
            object.put("isRedScan", QrScanUtil.isBarcodeScan());
            // true for every organ type except the one compared here, including when "organTypeNo"
            // was never saved and reads as "".
            object.put("isNotRfidWriteAble",
                    !PreferenceUtils.getPrefString(context.getApplicationContext(), "organTypeNo", "").equals("U010105"));
            Gson gson = new Gson();
            String deviceData = gson.toJson(object);
            handler.complete(deviceData);
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete("");
        }
    }

    /**
     * When the permission check fails, a dialog is shown and the handler is neither stored nor
     * completed. Otherwise the handler is stored on the host and a one-shot location request
     * starts. The fix is then sent as a GPS_DATA_ACTION broadcast rather than returned here.
     */
    @JavascriptInterface
    public void getPositionData(Object args, CompletionHandler<String> handler) {
        if (checkSelfPermission(context)) {
            Log.w(TAG, "=============1====高德定位开始====getPositionData()");
            if (context != null) {
                ((DSJsApiCallBack) context).setCompletionHandler(handler);
            }
            getPositioning();
        }
    }

    /**
     * Returns false and shows a settings dialog when either WebActivity.checkOp call returns 1;
     * any other results return true. The dialog cannot be cancelled. Its OK button first
     * broadcasts an empty "gpsdata" so listeners get an empty result, then opens the app's details
     * settings screen.
     */
    private boolean checkSelfPermission(Context context) {

        int flag = WebActivity.checkOp(context, 2, "android:fine_location");
        int flag2 = WebActivity.checkOp(context, 1, "android:fine_location");
        if (1 == flag || 1 == flag2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            builder.setMessage("未获取到定位权限，请前往【应用信息-权限-您的位置】开启定位权限设置");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(GPS_DATA_ACTION);
                    intent.putExtra("gpsdata", "");
                    context.sendBroadcast(intent);
                    context.startActivity(WebActivity.getAppDetailSettingIntent(context));// 打开到权限信息界面

                }
            });
            builder.show();
            return false;
        } else {
            return true;
        }

    }

    // 定位
    private AMapLocationClient mGDLocationClient = null;
    /**
     * One listener instance is created with the bridge and reattached on every getPositioning
     * call.
     */
    private AMapLocationListener mGDLocationListener = new MyAMapLocationListener();
    private AMapLocationClientOption mGDLocationOption = null;
    /**
     * JSON of the most recent location fix, written on the listener's worker thread just before it
     * is broadcast.
     */
    private String scrreeningExamStr = null;

    /**
     * 开启定位
     */

    public void getPositioning() {
        // Configures a single high-accuracy fix that takes the latest result, includes address
        // data and allows mock locations, then starts the client. Each call builds a fresh option
        // object.
        mGDLocationClient.setLocationListener(mGDLocationListener);
        mGDLocationOption = new AMapLocationClientOption();
        mGDLocationOption.setOnceLocation(true);
        mGDLocationOption.setOnceLocationLatest(true);
        mGDLocationOption.setNeedAddress(true);
        mGDLocationOption.setMockEnable(true);
        mGDLocationClient.setLocationOption(mGDLocationOption);
        mGDLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mGDLocationClient.startLocation();
    }

    /**
     * 定位监听
     */
    class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(final AMapLocation aMapLocation) {
            // 定位回调信息，组装后广播出去
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject object = new JSONObject();
                        object.put("time", aMapLocation.getTime());// 定位时间
                        object.put("errorCode", aMapLocation.getErrorCode());// 错误码，0——定位成功
                        object.put("latitude", aMapLocation.getLatitude());// 纬度
                        // The key is spelled "lontitude", and receivers of the broadcast read it
                        // under that exact name, so renaming it breaks them.
                        object.put("lontitude", aMapLocation.getLongitude());// 经度
                        String coordType = aMapLocation.getCoordType();
                        Log.w("GDLocation", "=====================coordType:" + coordType);
                        // Address fields are added only for GPS and Wi-Fi fixes. Other location
                        // types broadcast just time, errorCode, latitude and longitude.
                        if (aMapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
                            object.put("country", aMapLocation.getCountry()); // 国家
                            object.put("province", aMapLocation.getProvince()); // 省份
                            object.put("city", aMapLocation.getCity()); // 城市
                            object.put("district", aMapLocation.getDistrict()); // 城区
                            object.put("street", aMapLocation.getStreet());// 街道
                            object.put("locationDesCribe", aMapLocation.getDescription());
                        } else if (aMapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_WIFI) {
                            object.put("country", aMapLocation.getCountry()); // 国家
                            object.put("province", aMapLocation.getProvince()); // 省份
                            object.put("city", aMapLocation.getCity()); // 城市
                            object.put("district", aMapLocation.getDistrict()); // 城区
                            object.put("street", aMapLocation.getStreet());// 街道
                            object.put("locationDesCribe", aMapLocation.getDescription());
                        }

                        Gson gson = new Gson();
                        // The Gson rendering is kept in a field as well as being placed in the
                        // broadcast extra "gpsdata" below.
                        scrreeningExamStr = gson.toJson(object);

                        Intent intent = new Intent();
                        intent.setAction(GPS_DATA_ACTION);
                        intent.putExtra("gpsdata", scrreeningExamStr);
                        context.sendBroadcast(intent);

                        Log.w("GDLocation", "=====================高德定位完成MyAMapLocationListener");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    @JavascriptInterface
    public void giveCall(Object callNumber) {
        // Reads the number from "key" and starts ACTION_CALL, which dials directly rather than
        // opening the dialer. A missing key gives "" and so the URI "tel:". A non-JSONObject
        // argument shows a toast instead of calling.
        if (callNumber != null && callNumber instanceof JSONObject) {
            String tel = ((JSONObject) callNumber).optString("key");
            Log.e(TAG, "giveCall()::" + tel);
            Intent inPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
            context.startActivity(inPhone);
        } else {
            ToastUtil.toasts(context, "数据异常，无法获取到电话号码！");
        }
    }

    @JavascriptInterface
    public String getLoginUser(Object args) {
        // Returns the saved "authorityUser" string, or "" if it was never stored.
        return PreferenceUtils.getPrefString(context, "authorityUser", "");
    }

    @JavascriptInterface
    public void stopLocationClient(Object args) {
        // Stops only a client that exists and is running, so calling this before any location
        // request does nothing.
        if (mGDLocationClient != null && mGDLocationClient.isStarted()) {
            mGDLocationClient.stopLocation();
        }
    }

    /**
     * 版本更新
     *
     * @param args
     */
    @JavascriptInterface
    public void checkUpdate(Object args) {
        // A new CheckUpdateUtil is created on each call and given the version-check URL built by
        // UrlConstants for this context.
        CheckUpdateUtil checkUpdateUtil = new CheckUpdateUtil(context);
        checkUpdateUtil.checkUpdate(UrlConstants.getUrl(context, "pss/checkVersion"));
    }

    /**
     * 获取当前主业务
     *
     * @return
     */
    @JavascriptInterface
    public String getUserMain(Object args) {
        // Returns the saved "userMain" string, or "" if it was never stored.
        return PreferenceUtils.getPrefString(context, "userMain", "");
    }

    /**
     * 跳转搭配页面: 根据是否有 itemCode 决定目标页面
     *
     * @param itemCode
     */
    @JavascriptInterface
    public void goToOtherApk(Object itemCode) {
        // "isApkSkip" is always set to true. An empty or null itemCode opens the main collocation
        // page. Otherwise the collocation page gets the code plus type "fromShoes" and index 0.
        // itemCode must be a String or the cast throws.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isApkSkip", true);
        Intent appSkipIntent = new Intent();
        if (TextUtils.isEmpty((String) itemCode)) {
            appSkipIntent.setClass(context, CollocationMainActivity.class);
        } else {
            appSkipIntent.setClass(context, CollocationActivity.class);
            bundle.putString("itemCode", (String) itemCode);
            bundle.putString("type", "fromShoes");
            bundle.putInt("index", 0);
        }

        appSkipIntent.putExtras(bundle);
        context.startActivity(appSkipIntent);
    }

    @JavascriptInterface
    public void goSetPrintIpActivity(Object args) {
        // Opens the printer IP settings screen with no extras.
        Intent appSkipIntent = new Intent();
        appSkipIntent.setClass(context, SetPrintIpActivity.class);
        context.startActivity(appSkipIntent);
    }

    /**
     * 下载并打印签购单图片
     *
     * @param json
     */
    @JavascriptInterface
    public void printBankElcvoucherPicture(Object json) {
        // Downloads the signed-slip image from the URL in "key" on a worker Task, then prints it
        // on the UI step. The background step sends the bitmap with code 1012, or a message with
        // code -800 when the download returns null. doInUI handles only 1011 and 1012, so other
        // codes take no action there.
        if (json != null && json instanceof JSONObject) {
            final String elcvoucherPictureUrl = ((JSONObject) json).optString("key");

            if (TextUtils.isEmpty(elcvoucherPictureUrl)) {
                ToastUtil.toasts(context.getApplicationContext(), "签购单elcvoucherPictureUrl链接为空！无法下载打印！");
            } else {
                ToastUtil.toasts(context.getApplicationContext(), "下载签购单图片中...");

                ThreadUtils.getInstance().execuse(new Task(context) {
                    @Override
                    public void doInBackground() {
                        Bitmap bitmap = BankPayUtils.getBitmap(context, elcvoucherPictureUrl);
                        if (bitmap != null) {
                            transfer(bitmap, 1012);
                        } else {
                            transfer("下载图片失败！", -800);
                        }
                    }

                    @Override
                    public void doInUI(Object result, Integer type) {
                        // "printAModel" is read at print time. Model 1 uses the ImagePrint helper
                        // here, and models 3 and 5 share the DAS helper.
                        printModelChoice = PreferenceUtils.getPrefInt(context, "printAModel", 0);
                        switch (type) {
                            case 1011:
                                ToastUtil.toasts(context.getApplicationContext(), (String) result);
                                break;
                            case 1012:
                                // A printer exception is caught here and shown as a toast with its
                                // message, so a failed send does not end the UI step.
                                try {
                                    ToastUtil.toasts(context.getApplicationContext(), "签购单图片下载完毕，正在发送打印指令中...");
                                    if (printModelChoice == 0) {// 内打
                                        printUtil.PrintBankPaySignedList((Bitmap) result, Constant.SALE_PAY_SIGNED_PRINT);
                                    } else if (printModelChoice == 1) {// 排队打印机
                                        ptkWifiPrinterUtil.PrintBankPaySignedList((Bitmap) result, Constant.SALE_PAY_SIGNED_PRINT);
                                    } else if (printModelChoice == 2) {// ZEBRA打印机
                                        zebraPrintUtil.PrintBankPaySignedList((Bitmap) result, Constant.SALE_PAY_SIGNED_PRINT);
                                    } else if (printModelChoice == 3 || printModelChoice == 5) {// DAS蓝牙打印机
                                        dasBTPrinterUtil.PrintBankPaySignedList((Bitmap) result, Constant.SALE_PAY_SIGNED_PRINT);
                                    } else if (printModelChoice == 4) {// PTK蓝牙打印机
                                        ptkBTPrinterUtil.PrintBankPaySignedList((Bitmap) result, Constant.SALE_PAY_SIGNED_PRINT);
                                    } else if (printModelChoice == 6) { // 蓝牙TSC打印机
                                        mPrinterTscUtil.PrintBankPaySignedList((Bitmap) result, Constant.SALE_PAY_SIGNED_PRINT);
                                    } else {
                                        ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.toasts(context.getApplicationContext(), "签购单打印指令发送失败：" + e.getMessage());
                                }
                                break;
                        }
                    }

                    @Override
                    public void onErray(Object result, Integer type) {
                        ToastUtil.toasts(context.getApplicationContext(), "下载打印签购单图片失败！");
                    }
                });
            }
        } else {
            ToastUtil.toasts(context, "数据异常，无法获取到JSONObject对象！");
        }
    }

    /**
     * 打印 EPos 当日汇总
     *
     * @param json
     */
    @JavascriptInterface
    public void printEPosTodaySummary(Object json) {
        // Only checks that "data" is non-empty, but then passes the whole JSON object's string
        // form to the printer, not just the "data" field. Routing uses "printBModel", and any
        // exception is reported as a data-format toast.
        if (json != null && json instanceof JSONObject) {
            final String dataStr = ((JSONObject) json).optString("data");
            if (TextUtils.isEmpty(dataStr)) {
                ToastUtil.toasts(context.getApplicationContext(), "打印数据为空！");
            } else {
                try {
                    String printContent = json.toString();
                    printTagModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                    if (printTagModel == 0) {// 内打
                        printUtil.printEPosTodaySummary(printContent, Constant.EPOS_SUMMARY_PRINT);
                    } else if (printTagModel == 1) { // 排队打印机
                        ptkPrintUtil.printEPosTodaySummary(printContent, Constant.EPOS_SUMMARY_PRINT);
                    } else if (printTagModel == 2) {// ZEBRA打印机
                        zebraPrintUtil.printEPosTodaySummary(printContent, Constant.EPOS_SUMMARY_PRINT);
                    } else if (printTagModel == 3 || printTagModel == 5) {// DAS蓝牙打印机
                        dasBTPrinterUtil.printEPosTodaySummary(printContent, Constant.EPOS_SUMMARY_PRINT);
                    } else if (printTagModel == 4) {// PTK蓝牙打印机
                        ptkBTPrinterUtil.printEPosTodaySummary(printContent, Constant.EPOS_SUMMARY_PRINT);
                    } else if (printTagModel == 6) { // 蓝牙TSC打印机
                        mPrinterTscUtil.printEPosTodaySummary(printContent, Constant.EPOS_SUMMARY_PRINT);
                    } else {
                        ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(context.getApplicationContext(), "打印数据格式异常");
                }
            }
        } else {
            ToastUtil.toasts(context.getApplicationContext(), "打印数据为空");
        }
    }

    /**
     * 选择打印纸
     */
    @JavascriptInterface
    public void showStampPageDialog(Object args) {
        // The stored "Stamp_Page_Choice" index, default 0, is preselected. Each tap saves the new
        // index immediately, and the dialog has no confirm button of its own.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择要使用的打印纸");
        builder.setSingleChoiceItems(R.array.stamppagechoice, PreferenceUtils.getPrefInt(context, "Stamp_Page_Choice", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceUtils.setPrefInt(context, "Stamp_Page_Choice", which);
            }
        });
        builder.show();
    }

    /**
     * 打印销售小票
     *
     * @param json
     */
    @JavascriptInterface
    public void printSaleList(Object json) {

        // "type" must be a numeric string, because Integer.parseInt throws on "" or text before
        // anything is printed. Empty "gDataStr" does nothing. "isPrint" and "urlOrCode" are passed
        // on to SaveJson, where "1" or "2" attach the URL as an e-invoice code or a random code.
        if (json != null && json instanceof JSONObject) {
            String dataStr = ((JSONObject) json).optString("gDataStr");
            String types = ((JSONObject) json).optString("type");
            String printType = ((JSONObject) json).optString("isPrint");
            String url = ((JSONObject) json).optString("urlOrCode");
            int type = Integer.parseInt(types);
            if (!TextUtils.isEmpty(dataStr)) {
                SaveJson(dataStr, type, printType, url);
            }
        } else {
            ToastUtil.toasts(context.getApplicationContext(), "数据异常，无法获取到JSONObject对象！");
        }

    }

    /**
     * 打印快递单
     *
     * @param json
     */
    @JavascriptInterface
    public void printSFExpress(Object json) {

        // "key" holds the express slip JSON and "logisticsNo" picks the carrier parser. An empty
        // "key" does nothing, with no toast.
        if (json != null && json instanceof JSONObject) {
            String dataStr = ((JSONObject) json).optString("key");
            String logisticsNo = ((JSONObject) json).optString("logisticsNo");
            if (!TextUtils.isEmpty(dataStr)) {
                saveJsonExpressInfo(dataStr, logisticsNo);
            }
        } else {
            ToastUtil.toasts(context.getApplicationContext(), "数据异常，无法获取到JSONObject对象！");
        }

    }

    /**
     * 打印购物清单
     *
     * @param json
     */
    @JavascriptInterface
    public void printShoppingList(Object json) {

        // An empty "key" does nothing. Otherwise the string is parsed and printed by
        // saveJsonShoppingListInfo on the receipt printer.
        if (json != null && json instanceof JSONObject) {
            String dataStr = ((JSONObject) json).optString("key");

            if (!TextUtils.isEmpty(dataStr)) {
                saveJsonShoppingListInfo(dataStr);
            }
        } else {
            ToastUtil.toasts(context.getApplicationContext(), "数据异常，无法获取到JSONObject对象！");
        }

    }

    /**
     * 打开语音识别
     */
    @JavascriptInterface
    public void openSpeechRecognize(Object args, CompletionHandler<String> handler) {
        // Runs on the main handler. The handler is stored first so the recognition result can
        // complete this call. Only DSWebActivity and DSSecondWebActivity hosts open speech input;
        // other DSJsApiCallBack hosts just keep the handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((DSJsApiCallBack) context).setCompletionHandler(handler);
                if (context instanceof DSWebActivity) {
                    ((DSWebActivity) context).openXF();
                } else if (context instanceof DSSecondWebActivity) {
                    ((DSSecondWebActivity) context).openXF();
                }
            }
        });

    }

    @JavascriptInterface
    public void openSpeechRecognizeSet(Object args) {
        // Opens the speech settings screen with no extras.
        Intent intents = new Intent(context, IatSettings.class);
        context.startActivity(intents);
    }

    @JavascriptInterface
    public void openCustomService(Object json) {
        if (json != null && json instanceof JSONObject) {
            // Missing "url" or "title" become "". The page opens in BLDSWebActivity with type 0,
            // whereas openNewWebview uses type 1 and no title.
            String url = ((JSONObject) json).optString("url");
            String title = ((JSONObject) json).optString("title");

            Intent customServiceActivity = new Intent();
            customServiceActivity.setClass(context, BLDSWebActivity.class);
            customServiceActivity.putExtra("web_url", url);
            customServiceActivity.putExtra("title", title);
            customServiceActivity.putExtra("type", 0);
            context.startActivity(customServiceActivity);
        } else {
            ToastUtil.toasts(context.getApplicationContext(), "数据异常，无法获取到JSONObject对象！");
        }
    }

    /**
     * @param url 打开一个新的页面
     */
    @JavascriptInterface
    public void openNewWebview(Object url) {
        // url must be a String. It opens BLDSWebActivity with type 1, and a null context does
        // nothing.
        if (context != null) {
            Intent customServiceActivity = new Intent();
            customServiceActivity.setClass(context, BLDSWebActivity.class);
            customServiceActivity.putExtra("web_url", (String) url);
            customServiceActivity.putExtra("type", 1);
            context.startActivity(customServiceActivity);
        }
    }

    /**
     * @param url
     */
    @JavascriptInterface
    public void openAndroidSecondWebview(Object url) {
        // The host's RFID reader is released before the second web activity starts.
        if (context != null) {
            ((DSJsApiCallBack) context).releaseRfid();
            Intent customServiceActivity = new Intent();
            customServiceActivity.setClass(context, DSSecondWebActivity.class);
            customServiceActivity.putExtra("web_url", (String) url);
            customServiceActivity.putExtra("type", 1);
            context.startActivity(customServiceActivity);
        }
    }

    @JavascriptInterface
    public void closeCurrentWebview(Object args) {
        // As in finish(), only a live Activity host is closed, but the RFID reader is released
        // first.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            ((DSJsApiCallBack) context).releaseRfid();
            ((Activity) context).finish();
        }
    }

    /**
     * Broadcast action for CSSDK responses. The response text goes in an extra whose key has the
     * same string value.
     */
    public static final String CSSDK_COMMON_ATICON = "cssdk_common_aticon";
    /**
     * Broadcast action used both for location fixes and for the empty result sent from the
     * permission dialog. The payload is always the extra "gpsdata".
     */
    public static final String GPS_DATA_ACTION = "gps_data_broadcast";

    @JavascriptInterface
    public void getCssdkCommon(String bizType, String params) {
        // Takes two String arguments, unlike most methods here. The SDK's response is not returned
        // to the page but broadcast under CSSDK_COMMON_ATICON, so a receiver on the host must
        // relay it.
        CSSDKManager.getInstance().cssdkCommonRequest(bizType, params,
                new IResponseCallBack() {
                    @Override
                    public void OnReceiveResponse(String s) {
                        Intent intent = new Intent();
                        intent.setAction(CSSDK_COMMON_ATICON);
                        intent.putExtra("cssdk_common_aticon", s);
                        context.sendBroadcast(intent);
                    }
                });
    }

    @JavascriptInterface
    public String getSignedParams(String bizType, String params) {
        // Returns the SDK's signature result synchronously to the page.
        return CSSDKManager.getInstance().getSignedParams(bizType, params);
    }

    @JavascriptInterface
   public boolean isWDPad(Object args){
       // Delegates to MyApplication.isMSGPad().
       return MyApplication.isMSGPad();
    }

    @JavascriptInterface
    public void setServerEnvironment(Object type) {
        // type must be an Integer. 0 selects the UAT environment and every other value, for
        // example 1 or -1, selects production.
        if((Integer) type == 0){
            CSSDKManager.getInstance().setServerEnvironment(CSServerEnvironment.Simple_Uat);
        }else{
            CSSDKManager.getInstance().setServerEnvironment(CSServerEnvironment.Simple_Product);
        }
    }

    @JavascriptInterface
    public void gotoTestSpeed(Object args) {
        // Opens the network speed screen with no extras.
        context.startActivity(new Intent(context, PingActivity.class));
    }

    /**
     * 	打印 CCT
     */
    @JavascriptInterface
    public void printCCT(Object json) {
        // Only printer model 1 from "printBModel" is supported; every other value shows an
        // unsupported toast. The JSONObject cast sits inside the try, so a wrong argument type is
        // reported as a data-format toast.
        try {
            printTagModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
            if (printTagModel == 0) {// 内打
                ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
            } else if (printTagModel == 1) {// 排队打印机
                ptkPrintUtil.printCCT(((JSONObject) json).optString("key"), Constant.PRINT_CCT);
            } else if (printTagModel == 2) {// ZEBRA打印机
                ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
            } else if (printTagModel == 3 || printTagModel == 5) {// DAS蓝牙打印机
                ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
            } else if (printTagModel == 4) {// PTK蓝牙打印机
                ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
            } else if (printTagModel == 6) { // 蓝牙TSC打印机
                ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
            } else {
                ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toasts(context.getApplicationContext(), "打印数据格式异常");
        }

    }


    /**
     * 	打印货品标签
     */
    @JavascriptInterface
    public void printGoodTagList(Object json) {

        // "key" must hold a JSON array of GoodTagBean. An empty parsed list prints nothing and
        // shows no toast, while a parse error shows the data-format toast.
        if (json != null && json instanceof JSONObject) {
            final String dataStr = ((JSONObject) json).optString("key");
            if (TextUtils.isEmpty(dataStr)) {
                ToastUtil.toasts(context.getApplicationContext(), "打印数据为空");
            } else {
                Gson gson = new Gson();
                try {
                    List<GoodTagBean> goodTagBeanList = gson.fromJson(dataStr, new TypeToken<List<GoodTagBean>>() {
                    }.getType());
                    if (goodTagBeanList != null && goodTagBeanList.size() > 0) {
                        printTagModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                        if (printTagModel == 0) {// 内打
                            printUtil.onlineSaleGoodListPrint(goodTagBeanList, Constant.SALE_GOOD_TAG_PRINT);
                        } else if (printTagModel == 1) {// 排队打印机
                            ptkPrintUtil.onlineSaleGoodListPrint(goodTagBeanList, Constant.SALE_GOOD_TAG_PRINT);
                        } else if (printTagModel == 2) {// ZEBRA打印机
                            zebraPrintUtil.onlineSaleGoodListPrint(goodTagBeanList, Constant.SALE_GOOD_TAG_PRINT);
                        } else if (printTagModel == 3 || printTagModel == 5) {// DAS蓝牙打印机
                            dasBTPrinterUtil.onlineSaleGoodListPrint(goodTagBeanList, Constant.SALE_GOOD_TAG_PRINT);
                        } else if (printTagModel == 4) {// PTK蓝牙打印机
                            ptkBTPrinterUtil.onlineSaleGoodListPrint(goodTagBeanList, Constant.SALE_GOOD_TAG_PRINT);
                        } else if (printTagModel == 6) { // 蓝牙TSC打印机
                            mPrinterTscUtil.onlineSaleGoodListPrint(goodTagBeanList, Constant.SALE_GOOD_TAG_PRINT);
                        } else {
                            ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(context.getApplicationContext(), "打印数据格式异常");
                }

            }
        } else {
            ToastUtil.toasts(context.getApplicationContext(), "打印数据为空");
        }
    }

    /**
     * 	日结打印
     */
    @JavascriptInterface
    public void printDaySettle(Object dataStr) {
        // Takes the JSON string itself, not a JSONObject wrapper. Routing uses "printAModel".
        // Model 7 shows the unsupported toast, and values above 7 or below 0 do nothing.
        String printData = (String) dataStr;
        if (TextUtils.isEmpty(printData)) {
            ToastUtil.toasts(context.getApplicationContext(), "打印数据为空");
            return;
        }
        Gson gson = new Gson();
        try {
            DailyPrintBean dailyPrintBean = gson.fromJson(printData,DailyPrintBean.class);
            int printDocModel = PreferenceUtils.getPrefInt(context, "printAModel", 0);
            if (printDocModel == 0) {// 内打
                printUtil.printDaySettle(dailyPrintBean, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 1) {// 排队打印机
                ptkPrintUtil.printDaySettle(dailyPrintBean, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 2) {// ZEBRA打印机
                zebraPrintUtil.printDaySettle(dailyPrintBean, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 3 || printDocModel == 5) {// DAS蓝牙打印机
                dasBTPrinterUtil.printDaySettle(dailyPrintBean, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 4) {// PTK蓝牙打印机
                ptkBTPrinterUtil.printDaySettle(dailyPrintBean, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 6) { // 蓝牙TSC打印机
                mPrinterTscUtil.printDaySettle(dailyPrintBean, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 7) {
                ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toasts(context.getApplicationContext(), "打印数据格式解析异常");
        }
    }

    /**
     * 	维修单打印
     */
    @JavascriptInterface
    public void printRepairOrder(Object json) {
        if (json != null && json instanceof JSONObject) {
            // The whole object's string form is sent to the printer. Under "printAModel" only
            // models 0 and 2 print; models 1 and 3 to 7 toast, and any other value does nothing.
            String jsonStr = json.toString();
            if (TextUtils.isEmpty(jsonStr)) {
                ToastUtil.toasts(context.getApplicationContext(), "打印数据为空");
            }
            try {
                int printDocModel = PreferenceUtils.getPrefInt(context, "printAModel", 0);
                if (printDocModel == 0) {// 内打
                    printUtil.printRepairOrder(jsonStr, Constant.REPAIR_ORDER_PRINT);
                } else if (printDocModel == 1) {// 排队打印机
                    ToastUtil.toasts(context, "该打印机未适配");
                } else if (printDocModel == 2) {// ZEBRA打印机
                    zebraPrintUtil.printRepairOrder(jsonStr, Constant.REPAIR_ORDER_PRINT);
                } else if (printDocModel == 3 || printDocModel == 5) {// DAS蓝牙打印机
                    ToastUtil.toasts(context, "该打印机未适配");
                } else if (printDocModel == 4) {// PTK蓝牙打印机
                    ToastUtil.toasts(context, "该打印机未适配");
                } else if (printDocModel == 6) { // 蓝牙TSC打印机
                    ToastUtil.toasts(context, "该打印机未适配");
                } else if (printDocModel == 7) {
                    ToastUtil.toasts(context, "该打印机未适配");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.toasts(context, "打印数据格式解析异常");
            }
        } else {
            ToastUtil.toasts(context.getApplicationContext(), "打印数据为空");
        }
    }

    /**
    *  TMS 维修单打印
    * @param json
     */
    @JavascriptInterface
    public void printTMSRepairOrder(Object json) {
        if (json != null && json instanceof JSONObject) {
            // Like printRepairOrder, but routed by "printBModel". Models 0, 1 and 2 print, 3 to 7
            // toast, and other values do nothing.
            String jsonStr = json.toString();
            if (TextUtils.isEmpty(jsonStr)) {
                ToastUtil.toasts(context.getApplicationContext(), "打印数据为空");
            }
            try {
                int printDocModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                if (printDocModel == 0) {// 内打
                    printUtil.printTMSRepairOrder(jsonStr, Constant.TMS_REPAIR_ORDER_PRINT);
                } else if (printDocModel == 1) {// 排队打印机
                    ptkPrintUtil.printTMSRepairOrder(jsonStr, Constant.TMS_REPAIR_ORDER_PRINT);
                } else if (printDocModel == 2) {// ZEBRA打印机
                    zebraPrintUtil.printTMSRepairOrder(jsonStr, Constant.TMS_REPAIR_ORDER_PRINT);
                } else if (printDocModel == 3 || printDocModel == 5) {// DAS蓝牙打印机
                    ToastUtil.toasts(context, "该打印机未适配");
                } else if (printDocModel == 4) {// PTK蓝牙打印机
                    ToastUtil.toasts(context, "该打印机未适配");
                } else if (printDocModel == 6) { // 蓝牙TSC打印机
                    ToastUtil.toasts(context, "该打印机未适配");
                } else if (printDocModel == 7) {
                    ToastUtil.toasts(context, "该打印机未适配");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.toasts(context, "打印数据格式解析异常");
            }
        } else {
            ToastUtil.toasts(context, "打印数据为空");
        }
    }


    /**
     * TMS 打印箱码
     * @param json
     */
    @JavascriptInterface
    public void printTransferBarcodeTMS(Object json) {
        // Each element of "boxCodeInfo" is parsed into a TransferTmsBean. The catch is outside the
        // loop, so beans parsed before an error are kept. For example, if the second of three
        // elements fails, the error toast shows and the first bean is still printed. A missing
        // array gives an empty list and both toasts.
        if (json != null && json instanceof JSONObject) {
            Gson gson = new Gson();
            List<TransferTmsBean> transferTmsBeanList = new ArrayList<>();
            try {
                JSONObject jsonObj = (JSONObject) json;
                JSONArray boxCodeInfoJA = jsonObj.optJSONArray("boxCodeInfo");
                for (int i = 0; i < boxCodeInfoJA.length(); i++) {
                    JSONObject jsonObject = boxCodeInfoJA.getJSONObject(i);
                    TransferTmsBean dto = gson.fromJson(jsonObject.toString(), TransferTmsBean.class);
                    transferTmsBeanList.add(dto);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.toasts(context.getApplicationContext(), "打印数据格式解析异常");
            }

            if (transferTmsBeanList.size() <= 0) {
                ToastUtil.toasts(context, "打印数据为空");
            } else {
                try {
                    // Routing uses "printBModel". Model 7 toasts, and values outside 0 to 7 do
                    // nothing.
                    int printDocModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                    if (printDocModel == 0) {// 内打
                        printUtil.printTransferTMS(transferTmsBeanList, Constant.TRANFERS_TMS_PRINT);
                    } else if (printDocModel == 1) {// 排队打印机
                        ptkPrintUtil.printTransferTMS(transferTmsBeanList, Constant.TRANFERS_TMS_PRINT);
                    } else if (printDocModel == 2) {// ZEBRA打印机
                        zebraPrintUtil.printTransferTMS(transferTmsBeanList, Constant.TRANFERS_TMS_PRINT);
                    } else if (printDocModel == 3 || printDocModel == 5) {// DAS蓝牙打印机
                        dasBTPrinterUtil.printTransferTMS(transferTmsBeanList, Constant.TRANFERS_TMS_PRINT);
                    } else if (printDocModel == 4) {// PTK蓝牙打印机
                        ptkBTPrinterUtil.printTransferTMS(transferTmsBeanList, Constant.TRANFERS_TMS_PRINT);
                    } else if (printDocModel == 6) { // 蓝牙TSC打印机
                        mPrinterTscUtil.printTransferTMS(transferTmsBeanList, Constant.TRANFERS_TMS_PRINT);
                    } else if (printDocModel == 7) {
                        ToastUtil.toasts(context, "该打印机未适配");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(context, "打印数据格式解析异常");
                }
            }
        } else {
            ToastUtil.toasts(context, "打印数据为空");
        }
    }


    /**
     * 	横竖屏切换
     */
    @JavascriptInterface
    public void landScapeLeft(Object options) {
        // options must be a boxed Integer for the int cast. 1 requests landscape and any other
        // value portrait. The change applies to the static DSWebActivity.webActivity, not to this
        // bridge's context.
        int flag = (int)options;
        if(flag==1){
            DSWebActivity.webActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            DSWebActivity.webActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 银联支付
     *
     * @param json
     */
    @JavascriptInterface
    public void mobileUnionpay(Object json, CompletionHandler<String> handler) {
        // Runs the bank payment with "type" and "params". Success completes the handler with type
        // plus "response"; failure, a JSON error or a thrown exception completes it with type plus
        // "errorMsg". A non-JSONObject argument starts no request and leaves the handler
        // uncompleted. The context must be an Activity for the cast below.
        if (context != null) {
            if (json != null && json instanceof JSONObject) {
                String uiType = ((JSONObject) json).optString("type");
                String params = ((JSONObject) json).optString("params");

                //银联API初始化
                BankPayUtils bankPayUtils = new BankPayUtils((Activity) context, new BankPayUtils.BankPayCallBack() {
                    @Override
                    public void onSuccess(String uiType, String msg, String s) {
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.putOpt("type", uiType);
                            resultObj.putOpt("response", s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Gson gson = new Gson();
                        String dataJson = gson.toJson(resultObj);
                        handler.complete(dataJson);
                    }

                    @Override
                    public void onFail(String uiType, String uiPayErrorMsg) {
                        completeBankPayFail(handler, uiType, uiPayErrorMsg);
                    }

                    @Override
                    public void onJsonException(String uiType, String s) {
                        completeBankPayFail(handler, uiType, s);
                    }
                });

                try {
                    // A synchronous failure in startRequest is shown as a long toast and still
                    // completes the handler, so the page gets a result instead of waiting.
                    bankPayUtils.startRequest(uiType, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toastL(context.getApplicationContext(), "调用银联接口失败：" + e.getMessage());
                    completeBankPayFail(handler, uiType, e.getMessage());
                }
            }
        } else {
            ToastUtil.toasts(context.getApplicationContext(), "数据异常，无法获取到JSONObject对象！");
        }
    }

    /**
     * Shared failure reply for onFail, onJsonException and startRequest exceptions. putOpt skips
     * null values, so a null message leaves "errorMsg" out of the object.
     */
    private void completeBankPayFail(CompletionHandler<String> handler, String uiType, String errorMsg) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.putOpt("type", uiType);
            resultObj.putOpt("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(new Gson().toJson(resultObj));
    }

    /**
     * 解析小票数据并打印
     */
    private void SaveJson(final String dataStr, final int type, final String printType, final String url) {

        // Parses the sale JSON on a worker Task, storing results in salePrintDto and the shared
        // list fields. It then signals code 100 so doInUI prints on the UI thread by type: 1
        // prints a sale voucher, 2 a sale list and 3 a GD sale list.
        final Gson gson = new Gson();
        final SalePrintDto salePrintDto = new SalePrintDto();
        ThreadUtils.getInstance().execuse(new Task(context) {
            @Override
            public void doInBackground() {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    // Only the first element of "orders" is used. Further orders in the array are
                    // ignored.
                    JSONArray jsonArray = new JSONArray(jsonObject.optString("orders"));
                    JSONObject json = new JSONObject(jsonArray.get(0).toString());
                    // "orderDtls" must be an array. If it is missing, optJSONArray returns null,
                    // toString throws, and the catch shows an empty toast without printing.
                    String jsonObj = json.optJSONArray("orderDtls").toString();
                    String customerCards = jsonObject.optString("customerCards");
                    JSONArray orderPayArray = json.optJSONArray("orderPaywayList");
                    if (orderPayArray != null) {
                        // The payment array is parsed into a typed list and written back to JSON.
                        // It is parsed again into orderPayWayList after the detail filtering.
                        orderPay = gson.toJson((Object) gson.fromJson(orderPayArray.toString(),
                                new TypeToken<List<OrderPayWayBean>>() {
                                }
                                        .getType()));
                    } else {
                        orderPay = null;
                    }
                    salePrintDto.setOrderNo(json.optString("orderNo"));
                    salePrintDto.setOldOrderNo(json.optString("oldOrderNo"));
                    salePrintDto.setQty(json.optInt("qty"));
                    salePrintDto.setCreateTime(json.optString("createTime"));
                    salePrintDto.setPayTime(json.optString("payTime"));
                    salePrintDto.setprintSum(json.optInt("reprint"));//设置小票显示的打印次数
                    salePrintDto.setTopmallNo(json.optString("topmallNo"));
                    salePrintDto.setTopmallName(json.optString("topmallName"));
                    // Amounts go through optDouble and string concatenation. For example, 12.5
                    // becomes "12.5" and then BigDecimal 12.5. A missing key yields NaN,
                    // BigDecimal("NaN") throws, and the whole parse stops at the catch.
                    salePrintDto.setTagPriceAmount(new BigDecimal("" + json.optDouble("tagPriceAmount")));
                    salePrintDto.setSalePriceAmount(new BigDecimal("" + json.optDouble("salePriceAmount")));
                    salePrintDto.setOutDate(json.optString("outDate"));
                    salePrintDto.setBusinessTypeStr(json.optString("businessTypeStr"));
                    salePrintDto.setAssistantName(json.optString("assistantName"));
                    salePrintDto.setVipNo(json.optString("vipNo"));
                    salePrintDto.setShopName(json.optString("shopName"));
                    salePrintDto.setCompanyName(json.optString("companyName"));
                    salePrintDto.setRemark(json.optString("remark"));
                    salePrintDto.setMarketTicketNo(json.optString("marketTicketNo"));
                    salePrintDto.setBaseScore(json.optInt("baseScore"));
                    salePrintDto.setProScore(json.optInt("proScore"));
                    salePrintDto.setWildcardName(json.optString("wildcardName"));
                    salePrintDto.setAllAmount(new BigDecimal("" + json.optDouble("allAmount")));

                    // Payments flagged "ffanPay" carry subsidy, discount, paid amount and QR
                    // fields. Other orders carry remainAmount and amount instead, each set to zero
                    // when the key is absent or empty.
                    if (json.optBoolean("ffanPay")) {
                        salePrintDto.setFfanPay(json.optBoolean("ffanPay"));
                        salePrintDto.setFfanSubsidyAmount(new BigDecimal("" + json.optDouble("ffanSubsidyAmount")));
                        salePrintDto.setMerchantDiscountAmount(new BigDecimal("" + json.optDouble("merchantDiscountAmount")));
                        salePrintDto.setPaidAmount(new BigDecimal("" + json.optDouble("paidAmount")));
                        salePrintDto.setMerchantOrderId(json.optString("merchantOrderId"));
                        salePrintDto.setPrintLogo(json.optString("printLogo"));
                        salePrintDto.setQrcode(json.optString("qrcode"));
                    }else{
                        if(FileUtils.isEmpty(json.optString("remainAmount"))){
                            salePrintDto.setRemainAmount(new BigDecimal(0.0));
                        }else{
                            salePrintDto.setRemainAmount(new BigDecimal("" + json.optDouble("remainAmount")));
                        }
                        if(FileUtils.isEmpty(json.optString("amount"))){
                            salePrintDto.setAmount(new BigDecimal(0.0));
                        }else{
                            salePrintDto.setAmount(new BigDecimal("" + json.optDouble("amount")));
                        }
                    }

                    //如果是返回的电子发票或随机码 设置
                    if (!FileUtils.isEmpty(printType)) {
                        if ("1".equals(printType)) {//电子发票
                            salePrintDto.setDianziQrCode(url);
                        } else if ("2".equals(printType)) {//随机码
                            salePrintDto.setRandomCode(url);
                        }
                    }

                    // Presence is tested on the string form, and the array is then read with
                    // optJSONArray. A value that is present but not an array makes toString throw
                    // into the catch.
                    if (!FileUtils.isEmpty(json.optString("printQrCodeList"))) {
                        salePrintDto.setPrintQrCodeList((List<SalePrintDto.PrintQrCodeListBean>) gson.fromJson(json.optJSONArray("printQrCodeList").toString(), new TypeToken<List<SalePrintDto.PrintQrCodeListBean>>() {
                        }.getType()));
                    }

                    if (!FileUtils.isEmpty(json.optString("giveOrderTicketList"))) {
                        salePrintDto.setGiveOrderTicketList((List<SalePrintDto.GiveOrderTicketList>) gson.fromJson(json.optJSONArray("giveOrderTicketList").toString(),
                                new TypeToken<List<SalePrintDto.GiveOrderTicketList>>() {
                                }.getType()));
                    }

                    orderDtlList = gson.fromJson(jsonObj, new TypeToken<List<SalesDtlBean>>() {
                    }.getType());

                    // 有配件金额时去掉 customedFlag 为 2 的明细
                    if (FileUtils.isEmpty(json.optString("partsAmount"))) {
                        salePrintDto.setPartsAmount(null);
                    } else {
                        salePrintDto.setPartsAmount(new BigDecimal("" + json.optDouble("partsAmount")));
                        List<SalesDtlBean> neworderDtlList = new ArrayList<>();
                        for (SalesDtlBean dtlBean : orderDtlList) {
                            if (dtlBean.getCustomedFlag() != 2) {
                                neworderDtlList.add(dtlBean);
                            }
                        }
                        orderDtlList = neworderDtlList;
                    }

                    // With no payment array, orderPay is null and Gson returns a null list for
                    // null input.
                    orderPayWayList = gson.fromJson(orderPay,
                            new TypeToken<List<OrderPayWayBean>>() {
                            }.getType());
                    customerCardsList = gson.fromJson(customerCards,
                            new TypeToken<List<CustomerCards>>() {
                            }.getType());

                    // The payload "db" is not read. doInUI acts only when the code equals 100,
                    // which is sent only after every field above parsed successfully.
                    transfer("db", 100);

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("");
                }
            }
            @Override
            public void doInUI(Object result, Integer what) {
                // "printAModel" is read when printing starts, not when parsing started.
                printModelChoice = PreferenceUtils.getPrefInt(context, "printAModel", 0);
                if (what == 100) {
                    // Type 2 passes the literal 6 as the last argument to every helper, while the
                    // other types pass named Constant values.
                    if (type == 2) {
                        if (printModelChoice == 0) {// 内打
                            printUtil.localSaleListPrint(
                                    salePrintDto,
                                    orderDtlList,
                                    orderPayWayList,
                                    customerCardsList, 6);
                        } else if (printModelChoice == 1) {// 排队打印机
                            ptkPrintUtil.localSaleListPrint(
                                    salePrintDto,
                                    orderDtlList,
                                    orderPayWayList,
                                    customerCardsList, 6);
                        } else if (printModelChoice == 2) {// zebra打印机
                            zebraPrintUtil.localSaleListPrint(
                                    salePrintDto,
                                    orderDtlList,
                                    orderPayWayList,
                                    customerCardsList, 6);
                        } else if (printModelChoice == 3 || printModelChoice == 5) {// DAS蓝牙打印机
                            dasBTPrinterUtil.localSaleListPrint(
                                    salePrintDto,
                                    orderDtlList,
                                    orderPayWayList,
                                    customerCardsList, 6);
                        } else if (printModelChoice == 4) {// PTK蓝牙打印机
                            ptkBTPrinterUtil.localSaleListPrint(
                                    salePrintDto,
                                    orderDtlList,
                                    orderPayWayList,
                                    customerCardsList, 6);
                        } else if (printModelChoice == 6) { // 蓝牙TSC打印机
                            mPrinterTscUtil.localSaleListPrint(
                                    salePrintDto,
                                    orderDtlList,
                                    orderPayWayList,
                                    customerCardsList, 6);
                        } else {
                            ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
                        }

                    } else if (type == 1) {
                        if (printModelChoice == 0) {// 内打
                            printUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);
                        } else if (printModelChoice == 1) {// 排队打印机
                            ptkPrintUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);
                        } else if (printModelChoice == 2) {// zebra打印机
                            zebraPrintUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);
                        } else if (printModelChoice == 3 || printModelChoice == 5) {// DAS蓝牙打印机
                            dasBTPrinterUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);
                        } else if (printModelChoice == 4) {// PTK蓝牙打印机
                            ptkBTPrinterUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);
                        } else if (printModelChoice == 6) { // 蓝牙TSC打印机
                            mPrinterTscUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);
                        } else {
                            ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
                        }
                    } else if (type == 3) {
                        // Type 3 is handled only for models 0, 1, 3 and 5. Every other model,
                        // including zebra and TSC, shows the unsupported toast.
                        if (printModelChoice == 3 || printModelChoice == 5) {// DAS蓝牙打印机
                            dasBTPrinterUtil.localGdSaleListPrint(
                                    salePrintDto,
                                    orderDtlList,
                                    orderPayWayList,
                                    customerCardsList, Constant.SALE_GD_PRINT);
                        } else if (printModelChoice == 1) {// 排队打印机
                            ptkPrintUtil.localGdSaleListPrint(
                                    salePrintDto,
                                    orderDtlList,
                                    orderPayWayList,
                                    customerCardsList, Constant.SALE_GD_PRINT);
                        } else if (printModelChoice == 0) {// 内打
                            printUtil.localGdSaleListPrint(
                                    salePrintDto,
                                    orderDtlList,
                                    orderPayWayList,
                                    customerCardsList, Constant.SALE_GD_PRINT);
                        } else if (printModelChoice == 4) {// PTK蓝牙打印机
                            ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
                        } else {
                            ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
                        }

                    }
                }
            }

        });

    }

    /**
     * Chooses the bean type by carrier name and then routes by "printBModel". "shunfeng" supports
     * all seven helpers, "jd" only Bluetooth models 3 to 6, "zhaijisong" only model 0, and "lixun"
     * models 0 to 2. Unknown carriers do nothing. Only the "lixun" branch catches parse
     * exceptions; the others let them propagate to the bridge call.
     */
    private void saveJsonExpressInfo(String dataStr, String logisticsNo) {
        GsonBuilder gson = new GsonBuilder();
        Gson gsonObj = gson.serializeNulls().create();
        if (logisticsNo.equals("shunfeng")) {
            ExpressInfoBean expressInfoBean = gsonObj.fromJson(dataStr, ExpressInfoBean.class);
            if (expressInfoBean == null) {
                ToastUtil.toastL(context.getApplicationContext(), "数据解析失败");
            } else {
                int printDocModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                if (printDocModel == 0) {// 内打
                    printUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printDocModel == 1) {// 排队打印机
                    ptkPrintUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printDocModel == 2) {// ZEBRA打印机
                    zebraPrintUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printDocModel == 3 || printDocModel == 5) {// DAS蓝牙打印机
                    dasBTPrinterUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printDocModel == 4) {// PTK蓝牙打印机
                    ptkBTPrinterUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printDocModel == 6) { // 蓝牙TSC打印机
                    mPrinterTscUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else {
                    ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
                }
            }
        } else if (logisticsNo.equals("jd")) {
            ExpressJDInfoBean expressInfoBean = gsonObj.fromJson(dataStr, ExpressJDInfoBean.class);
            if (expressInfoBean == null) {
                ToastUtil.toastL(context.getApplicationContext(), "数据解析失败");
            } else {
                int printDocModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                if (printDocModel == 3 || printDocModel == 5) {// DAS蓝牙打印机
                    dasBTPrinterUtil.printJDExpress(expressInfoBean, Constant.JD_EXPRESS_TAG);
                } else if (printDocModel == 4) {// PTK蓝牙打印机
                    ptkBTPrinterUtil.printJDExpress(expressInfoBean, Constant.JD_EXPRESS_TAG);
                } else if (printDocModel == 6) { // 蓝牙TSC打印机
                    mPrinterTscUtil.printJDExpress(expressInfoBean, Constant.JD_EXPRESS_TAG);
                } else {
                    ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
                }
            }
        } else if (logisticsNo.equals("zhaijisong")) {
            ExpressZJSInfoBean expressInfoBean = gsonObj.fromJson(dataStr, ExpressZJSInfoBean.class);
            if (expressInfoBean == null) {
                ToastUtil.toastL(context, "数据解析失败");
            } else {
                int printDocModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                if (printDocModel == 0) {// 内打
                    printUtil.printZJSExpress(expressInfoBean, Constant.ZJS_EXPRESS_TAG);
                } else {
                    ToastUtil.toasts(context, "该打印机未适配");
                }
            }
        } else if ("lixun".equals(logisticsNo)) {
            ExpressLiXunBean expressInfoBean = null;
            // The model is read before parsing, so a failed parse shows the parse-failure toast
            // whatever model is set.
            int printDocModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
            try {
                expressInfoBean = gsonObj.fromJson(dataStr, ExpressLiXunBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (expressInfoBean == null) {
                ToastUtil.toastL(context, "打印数据解析失败");
            } else if (printDocModel == 0) {// 内打
                printUtil.printLiXunExpress(expressInfoBean, Constant.LIXUN_ORDER_PRINT);
            } else if (printDocModel == 1) {// 排队打印机
                ptkPrintUtil.printLiXunExpress(expressInfoBean, Constant.LIXUN_ORDER_PRINT);

            } else if (printDocModel == 2) {// ZEBRA打印机
                zebraPrintUtil.printLiXunExpress(expressInfoBean, Constant.LIXUN_ORDER_PRINT);
            } else {
                ToastUtil.toasts(context, "该打印机未适配");
            }

        }
    }

    /**
     * Shopping lists count as documents, so routing uses "printAModel" like sale receipts. A null
     * parse result shows a long parse-failure toast.
     */
    private void saveJsonShoppingListInfo(String dataStr) {

        GsonBuilder gson = new GsonBuilder();
        Gson gsonObj = gson.serializeNulls().create();

        ShoppingListBean shoppingListBean = gsonObj.fromJson(dataStr,
                ShoppingListBean.class);
        if (shoppingListBean == null) {
            ToastUtil.toastL(context.getApplicationContext(), "数据解析失败");
        } else {
            int printDocModel = PreferenceUtils.getPrefInt(context, "printAModel", 0);
            if (printDocModel == 0) {// 内打
                printUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 1) {// 排队打印机
                ptkPrintUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 2) {// ZEBRA打印机
                zebraPrintUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 3 || printDocModel == 5) {// DAS蓝牙打印机
                dasBTPrinterUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 4) {// PTK蓝牙打印机
                ptkBTPrinterUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 6) { // 蓝牙TSC打印机
                mPrinterTscUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else {
                ToastUtil.toasts(context.getApplicationContext(), "该打印机未适配");
            }
        }
    }

    /**
     * 打开 扫码页面
     *
     * @param args
     * @param handler
     */
    @JavascriptInterface
    public void openNewScan(Object args, CompletionHandler<String> handler) {
        // "type" and "codeType" default to 0 when absent. The handler is stored on the host before
        // ZBarScanNewActivity starts, so the scan result can complete this call.
        if (args != null && args instanceof JSONObject) {
            int type = ((JSONObject) args).optInt("type", 0);
            int codeType = ((JSONObject) args).optInt("codeType", 0);
            if (context != null) {
                ((DSJsApiCallBack) context).setCompletionHandler(handler);
                Intent intent = new Intent(context, ZBarScanNewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("type", type);
                intent.putExtra("codeType", codeType);
                context.startActivity(intent);
            }
        } else {
            ToastUtil.toastL(context.getApplicationContext(), "调用openNewScan接口参数异常");
        }
    }

    /**
     * 关闭扫码页面
     *
     * @param args
     */
    @JavascriptInterface
    public void closeNewScan(Object args) {
    }


    /**
     * 调用相机拍照 或者 图片
     *
     * @param args
     * @param handler
     */

    @JavascriptInterface
    public void openCamera(Object args, CompletionHandler<String> handler) {
        // An empty "key" means flag 0. "count" must be numeric, because Integer.parseInt throws on
        // "" before the camera opens or the handler is stored. Non-JSONObject arguments do
        // nothing.
        if (args != null && args instanceof JSONObject) {
            String flag = ((JSONObject) args).optString("key");
            String count = ((JSONObject) args).optString("count");
            if(TextUtils.isEmpty(flag)){
                ((DSJsApiCallBack) context).openCamera(0, Integer.parseInt(count));
            }else {
                ((DSJsApiCallBack) context).openCamera(Integer.parseInt(flag), Integer.parseInt(count));
            }
            ((DSJsApiCallBack) context).setCompletionHandler(handler);

        }
    }

    /**
     * 开始rfid扫描
     *
     * @param args
     * @param handler
     */

    @JavascriptInterface
    public void startRfidScan(Object args, CompletionHandler<String> handler) {
        ((DSJsApiCallBack) context).startScan();
        // Scanning starts even when no handler is given. The handler is stored on the host only
        // when it is non-null.
        if (handler != null)
            ((DSJsApiCallBack) context).setRFIDCompletionHandler(handler);

    }

    /**
     * 关闭rfid扫描
     *
     * @param args
     */

    @JavascriptInterface
    public void closeRfidScan(Object args) {
        ((DSJsApiCallBack) context).stopScan();
    }

    /**
     * 初始化rfid
     *
     * @param args
     * @param handler
     */

    @JavascriptInterface
    public void initRfid(Object args, CompletionHandler<String> handler) {
        // Answers "1" at once if the host reports RFID initialisation finished. Otherwise the
        // handler is stored on the host for a later answer, and a null handler does nothing.
        if (handler != null) {
            if (((DSJsApiCallBack) context).isRfidInitFinished()) {
                handler.complete("1");// 1代表成功
            } else {
                ((DSJsApiCallBack) context).setRFIDCompletionHandler(handler);
            }
        }
    }

    /**
     * 初始化rfid
     *
     * @param args
     * @param handler
     */

    @JavascriptInterface
    public void startInitRfid(Object args, CompletionHandler<String> handler) {
        // Initialisation starts only when a handler is supplied, and the host receives that
        // handler directly.
        Log.e("RFID", "DSWebApi::startInitRfid() " + context);
        if (handler != null) {
            ((DSJsApiCallBack) context).startInitRfid(handler);
        }
    }

    /**
     * 释放rfid
     *
     * @param args
     * @param handler
     */

    @JavascriptInterface
    public void releaseRfid(Object args, CompletionHandler<String> handler) {
        // The reader is released only when a handler is passed, and this method never completes
        // that handler.
        Log.e("RFID", "DSWebApi::releaseRfid() " + context);
        if (handler != null)
            ((DSJsApiCallBack) context).releaseRfid();
    }

    /**
     * 写入rfid（已售）
     *
     * @param args
     * @param handler
     */

    @JavascriptInterface
    public void writeRfidSold(Object args, CompletionHandler<String> handler) {
        // The EPC must be exactly 32 characters. Otherwise a toast shows and "0" is returned.
        // Passwords come from the "password" array as a string list, and the host performs the
        // write with the sold flag true and completes the handler. Non-JSONObject arguments do
        // nothing.
        if (handler != null) {
            if (args != null && args instanceof JSONObject) {
                String epc = ((JSONObject) args).optString("epc", null);
                if (!TextUtils.isEmpty(epc) && epc.length() == 32) {
                    JSONArray jsonArr = ((JSONObject) args).optJSONArray("password");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> pwList = gson.fromJson(jsonArr.toString(), type);
                    ((DSJsApiCallBack) context).writeRfid(epc, pwList, true, handler);
                } else {
                    ToastUtil.toasts(context.getApplicationContext(), "EPC数据异常：" + epc);
                    handler.complete("0");
                }
            }
        }
    }

    /**
     * 写入rfid（未售）
     *
     * @param args
     * @param handler
     */
    @JavascriptInterface
    public void writeRfidNotSold(Object args, CompletionHandler<String> handler) {
        if (handler != null) {
            if (args != null && args instanceof JSONObject) {
                String epc = ((JSONObject) args).optString("epc", null);
                if (!TextUtils.isEmpty(epc) && epc.length() == 32) {
                    // When requested, the single character at index 24 is replaced with "8". For a
                    // 32-character EPC, only its 25th character changes before the write.
                    boolean isNeedChangeSold = ((JSONObject) args).optBoolean("isNeedChangeSold", false);
                    if (isNeedChangeSold) {
                        StringBuffer epcStr = new StringBuffer(epc);
                        epcStr.replace(24, 25, "8");//替换为8
                        epc = epcStr.toString();
                    }
                    JSONArray jsonArr = ((JSONObject) args).optJSONArray("password");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> pwList = gson.fromJson(jsonArr.toString(), type);
                    ((DSJsApiCallBack) context).writeRfid(epc, pwList, false, handler);
                } else {
                    ToastUtil.toasts(context.getApplicationContext(), "EPC数据异常：" + epc);
                    handler.complete("0");
                }
            }
        }


    }

    /**
     * 播放报警提示音
     *
     * @param args
     */
    @JavascriptInterface
    public void playAlarmSound(Object args) {
        // Only a DSWebActivity host plays the alarm; any other host makes this a no-op.
        if (context instanceof DSWebActivity) {
            ((DSWebActivity) context).playAlarmSound();
        }
    }

    /**
     * 播放提醒提示音
     *
     * @param args
     */
    @JavascriptInterface
    public void playRemSound(Object args) {
        // Only a DSWebActivity host plays the reminder sound; any other host makes this a no-op.
        if (context instanceof DSWebActivity) {
            ((DSWebActivity) context).playRemSound();
        }
    }

    /**
     * @return 登录数据 JSON
     */
    @JavascriptInterface
    public String getLoginDataJson(Object args) {
        // Unlike the other preference getters here, this returns null rather than "" when no login
        // data was saved.
        return PreferenceUtils.getPrefString(context, "login_data", null);
    }

}
