/*
 * Bridges a WebView page to native Android features, exposing methods that JavaScript can call to
 * read stored session values, open native screens, collect device and location data, reach the
 * CSSDK and payment SDKs, and print documents. Both constructors create one helper per printer
 * family and read the auto-print preference. The two-argument constructor also keeps a Handler for
 * posting work to the UI thread, creates the AMap location client, and initialises UmsPayManager
 * when a preference enables it. Print methods parse the JSON from the page, read the printer
 * setting ("printAModel" for documents, "printBModel" for tags and labels) and pass the parsed
 * data to the matching helper. Results that cannot be returned at once (device data, location,
 * CSSDK replies) go back as broadcasts with fixed action strings, and SaveJson passes parsed order
 * data from its worker step to its UI step through instance fields.
 */
package com.mibedor.pss.view.webview;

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
import com.mibedor.pss.utils.Task;
import com.mibedor.pss.utils.ThreadUtils;
import com.mibedor.pss.utils.ZebraPrintUtil;
import com.mibedor.pss.utils.printer.ImagePrint;
import com.mibedor.pss.utils.printer.TscBTPrint;
import com.mibedor.pss.utils.speech.IatSettings;
import com.mibedor.pss.zxing.core.CaptureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: BLJavaScriptInterfaceObj.java
 * @Description: webView与浏览器交互接口，－状态重置与公用
 */
public class BLJavaScriptInterfaceObj {
    private static final String TAG = BLJavaScriptInterfaceObj.class
            .getSimpleName();
    /**
     * Used as a plain Context for toasts, preferences, broadcasts and intents, and cast to
     * Activity where a method needs one; finish checks the type first, while landScapeLeft and
     * mobileUnionpay cast directly.
     */
    private Context context;
    /**
     * Printer helpers, all built in both constructors from the same Context. Print methods pick
     * one by the stored integer: 0 PrintUtil, 1 PTKPrintUtil (ImagePrint for the bank slip), 2
     * ZebraPrintUtil, 3 and 5 both DasBTPrinterUtil, 4 PTKBluetoothPrinterUtil, 6 TscBTPrint.
     */
    private PTKPrintUtil ptkPrintUtil;
    private ZebraPrintUtil zebraPrintUtil;
    private PrintUtil printUtil;
    /**
     * Written by the background step of SaveJson and read by its UI step when printing; each list
     * keeps the last parsed order until the next parse replaces it.
     */
    private List<SalesDtlBean> orderDtlList;
    private List<CustomerCards> customerCardsList;
    private List<OrderPayWayBean> orderPayWayList;
    private DasBTPrinterUtil dasBTPrinterUtil;
    private PTKBluetoothPrinterUtil ptkBTPrinterUtil;
    private TscBTPrint mPrinterTscUtil;
    private ImagePrint ptkWifiPrinterUtil;
    /**
     * Re-read from printAModel inside each UI callback rather than once at construction, so a
     * changed setting applies to the next print without rebuilding this object.
     */
    private int printModelChoice;
    /**
     * Tag printer choice, refreshed from printBModel by printGoodTagList and printEPosTodaySummary
     * before each dispatch.
     */
    private int printTagModel;
    /**
     * Intermediate JSON text for pay ways. SaveJson round-trips orderPaywayList through Gson into
     * this string, or sets it to null when the key is absent, and then parses the string into
     * orderPayWayList.
     */
    private String orderPay;
    private String orderDtls;
    private int is_auto_print_sale_ticket_pda;// 是否自动打印销售小票(出库单、pda)
    /**
     * Only the two-argument constructor sets this field. onBackPressed and openSpeechRecognize
     * post through it to reach the Handler's thread.
     */
    private Handler mHandler;

    /**
     * Builds the printer helpers and reads the auto-print flag, but leaves mHandler and
     * mGDLocationClient null. Callers of onBackPressed, openSpeechRecognize or getPositionData
     * therefore need an instance made with the two-argument constructor.
     */
    public BLJavaScriptInterfaceObj(Context context) {

        this.context = context;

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

        // Defaults to 1 when the preference has never been stored.
        is_auto_print_sale_ticket_pda = PreferenceUtils.getPrefInt(context,
                "is_auto_print_sale_ticket_pda", 1);
    }

    /**
     * Copied from the preference once, at construction, so a later change to the setting is not
     * seen by an existing instance.
     */
    private int mmp_open_epos_pay;

    /**
     * Does the same printer setup as the other constructor. It also keeps the Handler, creates the
     * location client on the application context, and runs payment-manager setup when the flag
     * allows it.
     */
    public BLJavaScriptInterfaceObj(Context context, Handler mHandler) {

        this.context = context;

        //是否采用mpos收银渠道， 1是采用mpos
        mmp_open_epos_pay = PreferenceUtils.getPrefInt(context,
                "mmp_open_epos_pay", 0);
        // Setup runs only when the flag is exactly 1; the default 0, or any other value, skips
        // UmsPayManager initialisation.
        if (mmp_open_epos_pay == 1) {
            UmsPayManager.getInstance().init(context.getApplicationContext());
        }

        // Created on every construction through this path; getPositioning attaches the listener
        // and options later, just before starting it.
        mGDLocationClient = new AMapLocationClient(context.getApplicationContext());

        this.mHandler = mHandler;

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
        is_auto_print_sale_ticket_pda = PreferenceUtils.getPrefInt(context,
                "is_auto_print_sale_ticket_pda", 1);
    }

    @JavascriptInterface
    public void showToast(String message) {
        // JavaScript interface methods run on a WebView background thread, not the UI thread; this
        // method shows the toast directly from that thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭当前页
     */
    @JavascriptInterface
    public void finish() {
        // The call does nothing unless the context is an Activity that is not already finishing,
        // so calling it twice or from a non-Activity host is harmless.
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    public void onBackPressed() {
        // Posted through mHandler because the JavaScript call arrives off the UI thread and
        // navigating the page back must run on the thread that owns the WebView. Hosts of any
        // other type ignore the request.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof BLWebActivity) {
                    ((BLWebActivity) context).back();
                } else if (context instanceof WebActivity) {
                    ((WebActivity) context).back();
                }
            }
        });
    }

    @JavascriptInterface
    public void goBackLoginActivity() {
        // Starts the login screen first and then closes the current page through finish();
        // finish() does nothing when the context is not an Activity.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        this.finish();
    }

    @JavascriptInterface
    public String getShopNo() {
        // Returns an empty string when no shop number is stored, so the page must treat "" as "not
        // logged in or not set".
        return PreferenceUtils.getPrefString(context, "shopNo", "");
    }

    @JavascriptInterface
    public String getUserId() {
        // Same empty-string default as getShopNo, under the userId key.
        return PreferenceUtils.getPrefString(context, "userId", "");
    }

    @JavascriptInterface
    public void openScan(String qrText) {
        Log.e("openScan", "openScan1");
        // The page's text is forwarded unchanged to the scanner under the qr_text extra.
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("qr_text", qrText);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openScan2() {
        String model = android.os.Build.MODEL;
        Log.e("openScan", "openScan2, model=" + model);
        // A case-insensitive substring test. A model reporting s8-701x goes to CaptureActivity;
        // every other model, including a null one, goes to ZBarScanActivity. Both routes pass
        // flag=1.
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


    /**
     * 启用AutoIdPadSdk进行扫描
     *
     * @return true 表示当前设备为AutoIdPadSdk，并且已启用
     */
    @JavascriptInterface
    public boolean isAutoidPadScan() {
        String model = android.os.Build.MODEL;
        // Substring match after upper-casing, so a model such as pdt-apad-p2 returns true; a null
        // model returns false instead of throwing.
        return model != null && model.toUpperCase().contains("PDT-APAD-P");
    }

    @JavascriptInterface
    public void openScan3() {
        // Always opens CaptureActivity with flag=1, whatever the device model; openScan2 chooses
        // the scanner by model instead.
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("flag", 1);
        context.startActivity(intent);
    }

    //获取设备唯一标识符
    private static final String DEVICE_DATA_ATICON = "device_data_aticon";

    @JavascriptInterface
    public void getDeviceData() {
        // Nothing is returned to JavaScript. The data goes out as a broadcast with action
        // DEVICE_DATA_ATICON and extra deviceData. Any exception, such as a SecurityException when
        // the phone-state permission is missing, is only logged, and then no broadcast is sent.
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = TelephonyMgr.getDeviceId(); // 在手机上执行, 提示需要 READ_PHONE_STATE权限

            String systemVersion = Build.VERSION.RELEASE;		//获取Android系统版本号

            //mac地址
            WifiManager wifi = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();

            //手机型号
            String machineModel = Build.MODEL;

            JSONObject object = new JSONObject();
            object.put("systemVersion", systemVersion);
            object.put("imei", szImei);
            object.put("machineModel", machineModel);
            object.put("mac", mac);
            Gson gson = new Gson();
            // The payload is Gson's reflective serialisation of the JSONObject, not
            // object.toString(). Receivers parse whatever structure that produces, so switching to
            // toString() would change the format they see.
            String deviceData = gson.toJson(object);
            Intent intent = new Intent();
            intent.setAction(DEVICE_DATA_ATICON);
            intent.putExtra("deviceData", deviceData);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取手机位置
    public AMapLocationListener mGDLocationListener = new MyAMapLocationListener();
    /**
     * Replaced by a new option object on every getPositioning call; it is not reused between
     * requests.
     */
    public AMapLocationClientOption mGDLocationOption = null;
    /**
     * Action shared by the location listener and by the permission dialog's button, which sends an
     * empty gpsdata extra when location is not allowed.
     */
    private static final String GPS_DATA_ACTION = "gps_data_broadcast";
    /**
     * Holds the last location JSON built by the listener; it is written on the listener's own
     * worker thread.
     */
    private String scrreeningExamStr = null;
    /**
     * Null unless the two-argument constructor ran; stopLocationClient checks for this, while
     * getPositioning uses it directly.
     */
    public AMapLocationClient mGDLocationClient = null;

    @JavascriptInterface
    public void getPositionData() {
        // Starts a one-shot location request only when checkSelfPermission reports no denied
        // location op. Otherwise that method has already shown its dialog, whose button later
        // broadcasts an empty gpsdata.
        if (checkSelfPermission(context)) {
            Log.w("baidu_gps:", "=============1========getPositionData()");
            Log.w("GDLocation", "=============1====高德定位开始====getPositionData()");
            getPositioning();
        }
    }

    @JavascriptInterface
    public void giveCall(String callNumber) {
        // ACTION_CALL dials straight away rather than opening the dialer, which requires the
        // CALL_PHONE permission. The number is joined by string concatenation, so a null argument
        // becomes tel:null.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
        context.startActivity(intent);
    }


    @JavascriptInterface
    public String getLoginUser() {
        // Read from the authorityUser key, empty when nothing has been stored.
        return PreferenceUtils.getPrefString(context, "authorityUser", "");
    }

    @JavascriptInterface
    public void stopLocationClient() {
        // Stops only a client that exists and is running, so calling it before any request, or
        // after a one-shot fix has completed, does nothing.
        if (mGDLocationClient != null) {
            if (mGDLocationClient.isStarted()) {
                mGDLocationClient.stopLocation();
            }
        }
    }

    /**
     * 手动检测更新
     */
    @JavascriptInterface
    public void checkUpdate() {
        // A new updater is made for each call, and the pss/checkVersion path is resolved through
        // UrlConstants for the current context.
        CheckUpdateUtil checkUpdateUtil = new CheckUpdateUtil(context);
        String url = UrlConstants.getUrl(context, "pss/checkVersion");
        checkUpdateUtil.checkUpdate(url);
    }

    @JavascriptInterface
    public String getUserMain() {
        // Empty string default, as with the other session getters.
        return PreferenceUtils.getPrefString(context, "userMain", "");
    }

    /**
     * 前往颜色尺码搭配页面
     *
     * @param itemCode 商品编码，为空时进入搭配首页
     */
    @JavascriptInterface
    public void goToOtherApk(String itemCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isApkSkip", true);
        Intent intent = new Intent();
        // A null or empty itemCode opens the collocation home screen. Any other value opens the
        // item screen with itemCode, type fromShoes and index 0. The isApkSkip=true flag is sent
        // in both cases.
        if (TextUtils.isEmpty(itemCode)) {
            intent.setClass(context, CollocationMainActivity.class);
        } else {
            intent.setClass(context, CollocationActivity.class);
            bundle.putString("itemCode", itemCode);
            bundle.putString("type", "fromShoes");
            bundle.putInt("index", 0);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 前往网络打印机设置页面
     */
    @JavascriptInterface
    public void goSetPrintIpActivity() {
        // Opens the screen where the network printer address is set; the print helpers are not
        // rebuilt here.
        Intent intent = new Intent();
        intent.setClass(context, SetPrintIpActivity.class);
        context.startActivity(intent);
    }

    //app端打印银联、邦付宝签购单(这里用图片形式进行打印)
    @JavascriptInterface
    public void printBankElcvoucherPicture(String elcvoucherPictureUrl) {
        // A null or empty URL stops here with a toast, before any background work starts.
        if (TextUtils.isEmpty(elcvoucherPictureUrl)) {
            ToastUtil.toasts(context.getApplicationContext(), "签购单elcvoucherPictureUrl链接为空！无法下载打印！");
            return;
        }
        ToastUtil.toasts(context.getApplicationContext(), "下载签购单图片中...");
        // The download runs in doInBackground on a ThreadUtils worker, so the network call never
        // blocks the page. Results are handed on with transfer(msg, code), and doInUI branches on
        // that code.
        ThreadUtils.getInstance().execuse(new Task(context) {

            @Override
            public void onErray(Object msg, Integer what) {
                ToastUtil.toasts(context.getApplicationContext(), "下载打印签购单图片失败！");
            }

            @Override
            public void doInUI(Object msg, Integer what) {
                // The printer choice is read when the image arrives, not when printing was
                // requested, so a setting changed during the download applies to this print.
                printModelChoice = PreferenceUtils.getPrefInt(
                        context, "printAModel", 0);
                // Code 1011 shows msg as text and code 1012 carries the downloaded Bitmap. The
                // -800 code sent on download failure has no case in this switch, so here it falls
                // to default and does nothing.
                switch (what) {
                    case 1011:
                        ToastUtil.toasts(context.getApplicationContext(), (String) msg);
                        break;
                    case 1012:
                        try {
                            ToastUtil.toasts(context.getApplicationContext(), "签购单图片下载完毕，正在发送打印指令中...");
                            // 0 goes to PrintUtil and 1 to ImagePrint (WiFi). 2 goes to Zebra, 3
                            // and 5 both to DasBT, 4 to PTK Bluetooth and 6 to TSC. 7, or any
                            // value outside 0–6, sends nothing.
                            if (printModelChoice == 0) {
                                printUtil.PrintBankPaySignedList((Bitmap) msg, Constant.SALE_PAY_SIGNED_PRINT);
                            } else if (printModelChoice == 1) {
                                ptkWifiPrinterUtil.PrintBankPaySignedList((Bitmap) msg, Constant.SALE_PAY_SIGNED_PRINT);// 调用打印机打印--wifi：
                            } else if (printModelChoice == 2) {

                                zebraPrintUtil.PrintBankPaySignedList((Bitmap) msg, Constant.SALE_PAY_SIGNED_PRINT);
                            } else if (printModelChoice == 3) {

                                dasBTPrinterUtil.PrintBankPaySignedList((Bitmap) msg, Constant.SALE_PAY_SIGNED_PRINT);

                            } else if (printModelChoice == 5) {

                                dasBTPrinterUtil.PrintBankPaySignedList((Bitmap) msg, Constant.SALE_PAY_SIGNED_PRINT);

                            } else if (printModelChoice == 4) {
                                ptkBTPrinterUtil.PrintBankPaySignedList((Bitmap) msg, Constant.SALE_PAY_SIGNED_PRINT);
                            } else if (printModelChoice == 6) {
                                mPrinterTscUtil.PrintBankPaySignedList((Bitmap) msg, Constant.SALE_PAY_SIGNED_PRINT);
                            } else if (printModelChoice == 7) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failures while sending to the printer are reported with the
                            // exception message appended to the toast text.
                            ToastUtil.toasts(context.getApplicationContext(), "签购单打印指令发送失败：" + e.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void doInBackground() {
                // A null Bitmap is sent as the -800 code with an error text instead of the 1012
                // print code.
                Bitmap printObj = BankPayUtils.getBitmap(context, elcvoucherPictureUrl);
                if (printObj != null) {
                    transfer(printObj, 1012);
                } else {
                    transfer("下载图片失败！", -800);
                }
            }
        });
    }

    //显示选择打印纸具体页面（邦付宝使用）
    @JavascriptInterface
    public void showStampPageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择要使用的打印纸");
        // Preselects the stored Stamp_Page_Choice (default 0) and saves each tap at once. There is
        // no confirm button, so the last tapped index stays saved even if the dialog is then
        // dismissed.
        builder.setSingleChoiceItems(R.array.stamppagechoice, PreferenceUtils.getPrefInt(context, "Stamp_Page_Choice", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PreferenceUtils.setPrefInt(context, "Stamp_Page_Choice", which);
            }
        });
        builder.show();
    }

    // 打印方式,1.门店出库单  2.销售小票（pda） 3.会员卡提货单
    @JavascriptInterface
    public void printSaleList(final String json, String types, String printType, String url) {
        // types must be a numeric string. parseInt throws NumberFormatException for null or
        // non-numeric text, and does so even when json is empty.
        int type = Integer.parseInt(types);
        // An empty json skips printing without a message. A type other than 1, 2 or 3 still runs
        // the full parse in SaveJson, but its UI step then prints nothing.
        if (!TextUtils.isEmpty(json)) {
            SaveJson(json, type, printType, url);
        }
    }

    //打印快递面单
    @JavascriptInterface
    public void printSFExpress(final String json, String type) {
        // type chooses the bean and layout (shunfeng, jd, zhaijisong or lixun); any other string
        // parses nothing and prints nothing.
        if (!TextUtils.isEmpty(json)) {
            saveJsonExpressInfo(json, type);
        }
    }

    //打印商品轧码礼单
    @JavascriptInterface
    public void printShoppingList(final String json) {
        // An empty json is ignored without any message to the page.
        if (!TextUtils.isEmpty(json)) {
            saveJsonShoppingListInfo(json);
        }
    }

    //打印商品轧码礼单
    private void saveJsonShoppingListInfo(String json) {
        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
        // Gson returns null for JSON text that holds no value, for example the literal null, which
        // the check below reports as a parse failure.
        ShoppingListBean shoppingListBean = gsonBuilder.create().fromJson(json.toString(), ShoppingListBean.class);
        if (shoppingListBean == null) {
            ToastUtil.toastL(context, "数据解析失败");
        } else {
            // Uses the document setting printAModel. 3 and 5 both go to the DasBT helper, and
            // values outside 0–6 print nothing and show no message.
            int printDocModel = PreferenceUtils.getPrefInt(context, "printAModel", 0);
            if (printDocModel == 0) {
                printUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 1) {
                ptkPrintUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 2) {
                zebraPrintUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 3) {
                dasBTPrinterUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 5) {
                dasBTPrinterUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 4) {
                ptkBTPrinterUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            } else if (printDocModel == 6) {
                mPrinterTscUtil.printShoppingList(shoppingListBean, Constant.SHOPPING_LIST_PRINT);
            }
        }
    }

    //快递数据解析各大快递公司
    public void saveJsonExpressInfo(String json, String type) {
        // Chooses a bean class for each courier code, then dispatches on printBModel. Each courier
        // branch supports its own set of printers, as noted below.
        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
        // Compared as type.equals, so a null type throws NullPointerException at this first test;
        // the lixun test further down uses the constant-first form.
        if (type.equals("shunfeng")) {
            ExpressInfoBean expressInfoBean = gsonBuilder.create().fromJson(json.toString(), ExpressInfoBean.class);
            if (expressInfoBean == null) {
                ToastUtil.toastL(context, "数据解析失败");
            } else {
                // A local variable with the same name as the field, so this read leaves the
                // printTagModel field unchanged.
                int printTagModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                if (printTagModel == 0) {
                    printUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printTagModel == 1) {
                    ptkPrintUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printTagModel == 2) {
                    zebraPrintUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printTagModel == 3) {
                    dasBTPrinterUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printTagModel == 5) {
                    dasBTPrinterUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printTagModel == 4) {
                    ptkBTPrinterUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printTagModel == 6) {
                    mPrinterTscUtil.printSFExpress(expressInfoBean, Constant.SF_EXPRESS_TAG);
                } else if (printTagModel == 7) {
                }
            }
        } else if (type.equals("jd")) {
            ExpressJDInfoBean expressInfoBean = gsonBuilder.create().fromJson(json.toString(), ExpressJDInfoBean.class);
            if (expressInfoBean == null) {
                ToastUtil.toastL(context, "数据解析失败");
            } else {
                int printTagModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                // jd labels print only for settings 3, 4, 5 and 6; settings 0, 1 and 2 get neither
                // a print nor a message.
                if (printTagModel == 3) {
                    dasBTPrinterUtil.printJDExpress(expressInfoBean, Constant.JD_EXPRESS_TAG);
                } else if (printTagModel == 5) {
                    dasBTPrinterUtil.printJDExpress(expressInfoBean, Constant.JD_EXPRESS_TAG);
                } else if (printTagModel == 4) {
                    ptkBTPrinterUtil.printJDExpress(expressInfoBean, Constant.JD_EXPRESS_TAG);
                } else if (printTagModel == 6) {
                    mPrinterTscUtil.printJDExpress(expressInfoBean, Constant.JD_EXPRESS_TAG);
                }
            }
        } else if (type.equals("zhaijisong")) {
            ExpressZJSInfoBean expressInfoBean = gsonBuilder.create().fromJson(json.toString(), ExpressZJSInfoBean.class);
            if (expressInfoBean == null) {
                ToastUtil.toastL(context, "数据解析失败");
            } else {
                int printTagModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                // zhaijisong prints only through PrintUtil (setting 0); every other setting does
                // nothing.
                if (printTagModel == 0) {
                    printUtil.printZJSExpress(expressInfoBean, Constant.ZJS_EXPRESS_TAG);
                }
            }
        } else if ("lixun".equals(type)) {
            // Unlike the other branches, this one reads the setting before parsing and shows a
            // toast for any printer other than 0, 1 or 2 instead of staying silent.
            int printTagModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
            ExpressLiXunBean expressInfoBean = gsonBuilder.create().fromJson(json, ExpressLiXunBean.class);
            if (expressInfoBean == null) {
                ToastUtil.toastL(context, "数据解析失败");
            } else {
                if (printTagModel == 0) {
                    printUtil.printLiXunExpress(expressInfoBean, Constant.LIXUN_ORDER_PRINT);
                } else if (printTagModel == 1) {
                    ptkPrintUtil.printLiXunExpress(expressInfoBean, Constant.LIXUN_ORDER_PRINT);
                } else if (printTagModel == 2) {
                    zebraPrintUtil.printLiXunExpress(expressInfoBean, Constant.LIXUN_ORDER_PRINT);
                } else {
                    ToastUtil.toasts(context, "该打印机未适配");
                }
            }
        }
    }

    /*
    * 打印销售单
    * */
    public void SaveJson(final String json, final int type, final String printType, final String url) {
        // The header object is created fresh for each call and filled by the background step, then
        // read by the UI step. The line, pay-way and card lists, by contrast, pass through shared
        // fields.
        final SalePrintDto salePrintDto = new SalePrintDto();
        final Gson gson = new Gson();

        // Parsing happens in doInBackground and printing in doInUI. Only after the whole parse
        // succeeds does transfer("db", 100) send the code that triggers printing, so any exception
        // during parsing means nothing is printed.
        ThreadUtils.getInstance().execuse(new Task(context) {

            @Override
            public void doInUI(Object msg, Integer what) {

                printModelChoice = PreferenceUtils.getPrefInt(
                        context, "printAModel", 0);

                // Only the code 100 sent after a full parse leads to printing; other codes are
                // ignored here.
                if (what == 100) {

                    if (type == 2) {
                        // PDA小票打印
                        if (printModelChoice == 0) {
                            // The PDA ticket passes the literal 6 as its layout argument, while
                            // the other two types pass Constant values. The same five arguments go
                            // to every printer family.
                            printUtil.localSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, 6);
                        } else if (printModelChoice == 1) {
                            ptkPrintUtil.localSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, 6); // 调用打印机打印--wifi：
                        } else if (printModelChoice == 2) {

                            zebraPrintUtil.localSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, 6);
                        } else if (printModelChoice == 3) {

                            dasBTPrinterUtil.localSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, 6);

                        } else if (printModelChoice == 5) {

                            dasBTPrinterUtil.localSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, 6);

                        } else if (printModelChoice == 4) {

                            ptkBTPrinterUtil.localSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, 6);
                        } else if (printModelChoice == 6) {

                            mPrinterTscUtil.localSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList,
                                    customerCardsList, 6);

                        } else if (printModelChoice == 7) {

                        }
                    } else if (type == 1) {
                        // 门店出库单打印
                        if (printModelChoice == 0) {
                            // The stock-out voucher sends only the header and the line list; pay
                            // ways and cards are not part of this layout.
                            printUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);
                        } else if (printModelChoice == 1) {
                            ptkPrintUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);// 调用打印机打印--wifi：
                        } else if (printModelChoice == 2) {

                            zebraPrintUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);
                        } else if (printModelChoice == 3) {

                            dasBTPrinterUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);

                        } else if (printModelChoice == 5) {

                            dasBTPrinterUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);

                        } else if (printModelChoice == 4) {

                            ptkBTPrinterUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);
                        } else if (printModelChoice == 6) {

                            mPrinterTscUtil.SaleVoucherPrint(salePrintDto,
                                    orderDtlList, Constant.SALE_VOUCHER__PRINT);

                        } else if (printModelChoice == 7) {

                        }
                    } else if (type == 3) {
                        // 会员卡提货单打印
                        if (printModelChoice == 3) {
                            // The card pickup note is sent only for settings 0, 1, 3 and 5;
                            // settings 2, 4, 6 and others print nothing.
                            dasBTPrinterUtil.localGdSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, Constant.SALE_GD_PRINT);
                        } else if (printModelChoice == 5) {
                            dasBTPrinterUtil.localGdSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, Constant.SALE_GD_PRINT);
                        } else if (printModelChoice == 1) {
                            ptkPrintUtil.localGdSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, Constant.SALE_GD_PRINT);
                        } else if (printModelChoice == 0) {
                            printUtil.localGdSaleListPrint(salePrintDto,
                                    orderDtlList, orderPayWayList, customerCardsList, Constant.SALE_GD_PRINT);
                        }

                    }
                }
            }

            @Override
            public void doInBackground() {
                JSONObject jsonObj = null;
                try {
                    // Invalid JSON throws JSONException straight into the catch below, and then no
                    // 100 code is sent.
                    jsonObj = new JSONObject(json);

                    // orders is read as a string and parsed again. A missing key gives "", which
                    // new JSONArray rejects, and an empty array fails at get(0). Either failure
                    // ends the print.
                    JSONArray orderArray = new JSONArray(
                            jsonObj.optString("orders"));                                                // 订单信息
                    // Only the first order is used. Its orderDtls must be an array: optJSONArray
                    // returns null when the key is missing, and the toString call on that null
                    // throws into the catch.
                    JSONObject orderObj = new JSONObject(orderArray.get(0)
                            .toString());
                    // 订单详情
                    String orderDtls = orderObj.optJSONArray("orderDtls")
                            .toString();

                    // 卡信息
                    String customerCards = jsonObj.optString("customerCards");

                    // When present, the pay-way array is converted to List<OrderPayWayBean> and
                    // back to a string, then parsed again further down. When absent, orderPay is
                    // null, and Gson then returns a null list for it.
                    if (orderObj.optJSONArray("orderPaywayList") != null) {
                        JSONArray orderPayArrays = orderObj
                                .optJSONArray("orderPaywayList");// 支付方式信息
                        // 将json格式转换成list对象，并准确指定泛型
                        orderPay = gson.toJson((Object) gson.fromJson(
                                orderPayArrays.toString(),
                                new TypeToken<List<OrderPayWayBean>>() {
                                }.getType()));
                    } else {
                        orderPay = null;
                    }

                    // 订单信息
                    salePrintDto.setOrderNo(orderObj.optString("orderNo"));
                    salePrintDto.setOldOrderNo(orderObj.optString("oldOrderNo"));
                    salePrintDto.setQty(orderObj.optInt("qty"));
                    salePrintDto.setCreateTime(orderObj.optString("createTime"));
                    salePrintDto.setPayTime(orderObj.optString("payTime"));
                    // The reprint count from the page is stored as printSum; optInt gives 0 when
                    // the key is absent.
                    salePrintDto.setprintSum(orderObj.optInt("reprint"));
                    salePrintDto.setTopmallNo(orderObj.optString("topmallNo"));
                    salePrintDto
                            .setTopmallName(orderObj.optString("topmallName"));
                    // Amounts go double to string to BigDecimal. For example, 12.5 becomes the
                    // BigDecimal 12.5 through the string "12.5". A missing key gives NaN, and new
                    // BigDecimal("NaN") throws NumberFormatException, which ends the print.
                    salePrintDto.setTagPriceAmount(new BigDecimal(orderObj.optDouble("tagPriceAmount") + ""));
                    salePrintDto.setSalePriceAmount(new BigDecimal(orderObj.optDouble("salePriceAmount") + ""));
                    salePrintDto.setOutDate(orderObj.optString("outDate"));
                    salePrintDto.setBusinessTypeStr(orderObj
                            .optString("businessTypeStr"));
                    salePrintDto
                            .setAssistantName(orderObj.optString("assistantName"));
                    salePrintDto.setVipNo(orderObj.optString("vipNo"));
                    salePrintDto.setShopName(orderObj.optString("shopName"));
                    salePrintDto.setCompanyName(orderObj.optString("companyName"));
                    salePrintDto.setRemark(orderObj.optString("remark"));
                    salePrintDto.setMarketTicketNo(orderObj
                            .optString("marketTicketNo"));
                    salePrintDto.setBaseScore(orderObj.optInt("baseScore"));
                    salePrintDto.setProScore(orderObj.optInt("proScore"));
                    salePrintDto
                            .setWildcardName(orderObj.optString("wildcardName"));
                    salePrintDto.setAllAmount(new BigDecimal(orderObj.optDouble("allAmount") + ""));
                    // When ffanPay is true, the subsidy, discount, paid amount, merchant order,
                    // logo and QR fields are filled. Otherwise only remainAmount and amount are
                    // set, so the layout sees one of these two groups.
                    if (orderObj.optBoolean("ffanPay")) {
                        salePrintDto.setFfanPay(orderObj.optBoolean("ffanPay"));
                        salePrintDto.setFfanSubsidyAmount(new BigDecimal(orderObj.optDouble("ffanSubsidyAmount") + ""));
                        salePrintDto.setMerchantDiscountAmount(new BigDecimal(orderObj.optDouble("merchantDiscountAmount") + ""));
                        salePrintDto.setPaidAmount(new BigDecimal(orderObj.optDouble("paidAmount") + ""));
                        salePrintDto.setMerchantOrderId(orderObj.optString("merchantOrderId"));
                        salePrintDto.setPrintLogo(orderObj.optString("printLogo"));
                        salePrintDto.setQrcode(orderObj.optString("qrcode"));
                    } else {
                        // Checked through optString first, so a missing or empty key yields 0
                        // instead of reaching optDouble's NaN and the BigDecimal exception.
                        if (FileUtils.isEmpty(orderObj.optString("remainAmount"))) {
                            salePrintDto.setRemainAmount(new BigDecimal(0));
                        } else {
                            salePrintDto.setRemainAmount(new BigDecimal(orderObj.optDouble("remainAmount") + ""));
                        }
                        if (FileUtils.isEmpty(orderObj.optString("amount"))) {
                            salePrintDto.setAmount(new BigDecimal(0));
                        } else {
                            salePrintDto.setAmount(new BigDecimal(orderObj.optDouble("amount") + ""));
                        }
                    }
                    // printType "1" stores url as the e-ticket QR content and "2" stores it as the
                    // random code; any other value, or an empty one, ignores url.
                    if (!FileUtils.isEmpty(printType)) {
                        if ("1".equals(printType)) {
                            // 如果是电子小票，支付成功后需要存在电子加签码和小票码
                            salePrintDto.setDianziQrCode(url);
                        } else if ("2".equals(printType)) {
                            salePrintDto.setRandomCode(url);
                        }
                    }

                    // 会员码信息
                    if (!FileUtils.isEmpty(orderObj.optString("printQrCodeList"))) {
                        List<SalePrintDto.PrintQrCodeListBean> printQrCodeListBeanList = gson.fromJson(orderObj.optJSONArray("printQrCodeList").toString(), new TypeToken<List<SalePrintDto.PrintQrCodeListBean>>() {
                        }.getType());
                        salePrintDto.setPrintQrCodeList(printQrCodeListBeanList);
                    }

                    // 赠品小票信息
                    if (!FileUtils.isEmpty(orderObj.optString("giveOrderTicketList"))) {
                        List<SalePrintDto.GiveOrderTicketList> giveOrderTicketListList = gson.fromJson(orderObj.optJSONArray("giveOrderTicketList").toString(), new TypeToken<List<SalePrintDto.GiveOrderTicketList>>() {
                        }.getType());
                        salePrintDto.setGiveOrderTicketList(giveOrderTicketListList);
                    }

                    // orderDtlList is replaced on every parse; the partsAmount check below may
                    // filter it further.
                    orderDtlList = gson.fromJson(orderDtls,
                            new TypeToken<List<SalesDtlBean>>() {
                            }.getType());

                    // 如果是成品打印的话，部件费用单独显示
                    if (FileUtils.isEmpty(orderObj.optString("partsAmount"))) {
                        salePrintDto.setPartsAmount(null);

                    } else {
                        salePrintDto.setPartsAmount(new BigDecimal(orderObj.optDouble("partsAmount") + ""));
                        // 其中部件的话，不会打印
                        List<SalesDtlBean> neworderDtlList = new ArrayList<>();
                        for (SalesDtlBean dtlBean : orderDtlList) {
                            if (dtlBean.getCustomedFlag() != 2) {
                                neworderDtlList.add(dtlBean);
                            }
                        }
                        // A new list is built and then swapped in, rather than removing items
                        // inside the loop, which would throw ConcurrentModificationException on
                        // the list being iterated.
                        orderDtlList = neworderDtlList;
                    }

                    // A null orderPay string gives a null list here, and the print helpers receive
                    // it unchanged.
                    orderPayWayList = gson.fromJson(orderPay,
                            new TypeToken<List<OrderPayWayBean>>() {
                            }.getType());

                    // Cards come from the top-level object, not from the order. A missing key
                    // gives "", for which Gson returns null, and that null goes to the helpers as
                    // is.
                    customerCardsList = gson.fromJson(customerCards,
                            new TypeToken<List<CustomerCards>>() {
                            }.getType());

                    // Sent last, after every field and list has been set, so the UI step never
                    // prints a half-parsed order from this call.
                    transfer("db", 100);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("");
                }
            }
        });




    }

    /**
     * 打开科大讯飞语音识别功能
     */
    @JavascriptInterface
    public void openSpeechRecognize() {
        // Posted to mHandler so the speech input opens on the Handler's thread; hosts other than
        // WebActivity ignore the request.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof WebActivity) {
                    ((WebActivity) context).openXF();
                }
            }
        });
    }

    /**
     * 打开科大讯飞语音识别设置
     */
    @JavascriptInterface
    public void openSpeechRecognizeSet() {
        // Opens the speech settings screen directly; this needs no Handler because starting an
        // activity does not touch the WebView.
        Intent intents = new Intent(context, IatSettings.class);
        context.startActivity(intents);
    }

    @JavascriptInterface
    public void openCustomService(String url, String title) {
        // Opens a separate BLWebActivity with type 0 and the given title; openNewWebview uses type
        // 1 and sends no title.
        Intent intent = new Intent();
        intent.setClass(context, BLWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openNewWebview(String url) {
        Intent intent = new Intent();
        intent.setClass(context, BLWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void closeCurrentWebview() {
        // Finishes whichever BLWebActivity the static instance field points to, which need not be
        // the page that made the call. Nothing happens when it is null or already finishing.
        if (BLWebActivity.instance != null && !BLWebActivity.instance.isFinishing()) {
            BLWebActivity.instance.finish();
        }
    }

    @JavascriptInterface
    public void getCssdkCommon(String bizType, String params) {
        // The reply arrives asynchronously, so it is broadcast under action cssdk_common_aticon,
        // with the same string as the extra key; the JavaScript call itself returns nothing.
        CSSDKManager.getInstance().cssdkCommonRequest(bizType, params, new IResponseCallBack() {
            @Override
            public void OnReceiveResponse(String s) {
                Intent intent = new Intent();
                intent.setAction("cssdk_common_aticon");
                intent.putExtra("cssdk_common_aticon", s);
                context.sendBroadcast(intent);
            }
        });
    }

    @JavascriptInterface
    public String getSignedParams(String bizType, String params) {
        // The synchronous counterpart of getCssdkCommon: the signed string is returned directly to
        // JavaScript.
        return CSSDKManager.getInstance().getSignedParams(bizType, params);
    }

    /**
     * 判断当前设备是否为 MSG Pad
     *
     * @return true 表示是
     */
    @JavascriptInterface
    public boolean isWDPad() {
        // Delegates to the application-level device check; nothing is cached here.
        return MyApplication.isMSGPad();
    }

    /**
     * 设置sdk接口环境
     *
     * @param serverType 0: 测试 1：生产
     */
    @JavascriptInterface
    public void setServerEnvironment(int serverType) {
        // Only exactly 0 selects Simple_Uat; every other value, for example 1, 2 or -1, selects
        // Simple_Product.
        if (serverType == 0) {
            CSSDKManager.getInstance().setServerEnvironment(CSServerEnvironment.Simple_Uat);
        } else {
            CSSDKManager.getInstance().setServerEnvironment(CSServerEnvironment.Simple_Product);
        }
    }


    @JavascriptInterface    //测试IP
    public void gotoTestSpeed() {
        // Opens the network test screen; no data is passed.
        Intent intent = new Intent(context, PingActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openCamera(String camera, String type) {
        // Ignored unless the host is WebActivity. An empty camera string means camera 0. type, and
        // camera when given, must be integer strings, or parseInt throws NumberFormatException.
        if (!(context instanceof WebActivity)) {
            return;
        }
        if (TextUtils.isEmpty(camera)) {
            ((WebActivity) context).openCamera(0, Integer.parseInt(type));
        } else {
            ((WebActivity) context).openCamera(Integer.parseInt(camera), Integer.parseInt(type));
        }
    }

    /**
     * 打印标签
     *
     * @param printDate 标签打印数据
     */
    @JavascriptInterface
    public void printGoodTagList(String printDate) {

        // An empty printDate shows the toast but does not return. Gson then yields null for the
        // empty text, and the size check below skips printing.
        if (TextUtils.isEmpty(printDate)) {
            ToastUtil.toasts(context, "打印数据为空");
        }
        Gson gson = new Gson();
        try {

            List<GoodTagBean> salePrintDto = gson.fromJson(printDate, new TypeToken<List<GoodTagBean>>() {
            }.getType());

            // Only a non-empty list prints. The tag printer comes from printBModel, with 3 and 5
            // both going to DasBT and 7 doing nothing.
            if (salePrintDto != null && salePrintDto.size() > 0) {
                printTagModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
                if (printTagModel == 0) {
                    printUtil.onlineSaleGoodListPrint(salePrintDto, Constant.SALE_GOOD_TAG_PRINT);
                } else if (printTagModel == 1) {
                    ptkPrintUtil.onlineSaleGoodListPrint(salePrintDto, Constant.SALE_GOOD_TAG_PRINT);
                } else if (printTagModel == 2) {
                    zebraPrintUtil.onlineSaleGoodListPrint(salePrintDto, Constant.SALE_GOOD_TAG_PRINT);
                } else if (printTagModel == 3) {
                    dasBTPrinterUtil.onlineSaleGoodListPrint(salePrintDto, Constant.SALE_GOOD_TAG_PRINT);

                } else if (printTagModel == 5) {
                    dasBTPrinterUtil.onlineSaleGoodListPrint(salePrintDto, Constant.SALE_GOOD_TAG_PRINT);

                } else if (printTagModel == 4) {
                    ptkBTPrinterUtil.onlineSaleGoodListPrint(salePrintDto, Constant.SALE_GOOD_TAG_PRINT);
                } else if (printTagModel == 6) {
                    mPrinterTscUtil.onlineSaleGoodListPrint(salePrintDto, Constant.SALE_GOOD_TAG_PRINT);

                } else if (printTagModel == 7) {

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toasts(context, "打印数据格式异常");
        }
    }

    /**
     * 打印日结
     *
     * @param printDate 日结打印数据
     */
    @JavascriptInterface
    public void printDaySettle(String printDate) {

        // Unlike printGoodTagList, an empty input returns right after the toast.
        if (TextUtils.isEmpty(printDate)) {
            ToastUtil.toasts(context, "打印数据为空");
            return;
        }
        Gson gson = new Gson();
        try {
            DailyPrintBean dailyPrintDto = gson.fromJson(printDate, DailyPrintBean.class);
            // Uses the document setting printAModel. 4 and 7 show the unsupported-printer toast,
            // and values outside 0–7 do nothing.
            int printDocModel = PreferenceUtils.getPrefInt(context, "printAModel", 0);
            if (printDocModel == 0) {
                printUtil.printDaySettle(dailyPrintDto, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 1) {
                ptkPrintUtil.printDaySettle(dailyPrintDto, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 2) {
                zebraPrintUtil.printDaySettle(dailyPrintDto, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 3) {
                dasBTPrinterUtil.printDaySettle(dailyPrintDto, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 5) {
                dasBTPrinterUtil.printDaySettle(dailyPrintDto, Constant.DAILY_DATA_PRINT);
            } else if (printDocModel == 4) {

                ToastUtil.toasts(context, "该打印机未适配");

            } else if (printDocModel == 6) {

                mPrinterTscUtil.printDaySettle(dailyPrintDto, Constant.DAILY_DATA_PRINT);

            } else if (printDocModel == 7) {

                ToastUtil.toasts(context, "该打印机未适配");

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toasts(context, "打印数据格式解析异常");
        }
    }

    /**
     * 打印维修单
     */
    @JavascriptInterface
    public void printRepairOrder(String printDate) {

        if (TextUtils.isEmpty(printDate)) {
            ToastUtil.toasts(context.getApplicationContext(), "打印数据为空");
            return;
        }
        try {
            // The raw string goes to the helper without parsing here. Only settings 0 and 2 print;
            // 1 and 3 to 7 show the unsupported toast.
            int printDocModel = PreferenceUtils.getPrefInt(context, "printAModel", 0);
            if (printDocModel == 0) {
                printUtil.printRepairOrder(printDate, Constant.REPAIR_ORDER_PRINT);
            } else if (printDocModel == 1) {
                ToastUtil.toasts(context, "该打印机未适配");
            } else if (printDocModel == 2) {
                zebraPrintUtil.printRepairOrder(printDate, Constant.REPAIR_ORDER_PRINT);
            } else if (printDocModel == 3) {
                ToastUtil.toasts(context, "该打印机未适配");
            } else if (printDocModel == 5) {
                ToastUtil.toasts(context, "该打印机未适配");
            } else if (printDocModel == 4) {
                ToastUtil.toasts(context, "该打印机未适配");
            } else if (printDocModel == 6) {
                ToastUtil.toasts(context, "该打印机未适配");
            } else if (printDocModel == 7) {
                ToastUtil.toasts(context, "该打印机未适配");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toasts(context, "打印数据格式解析异常");
        }
    }


    /**
     * 打印TMS维修单
     */
    @JavascriptInterface
    public void printTMSRepairOrder(String printDate) {

        if (TextUtils.isEmpty(printDate)) {
            ToastUtil.toasts(context.getApplicationContext(), "打印数据为空");
            return;
        }
        try {
            // Reads printBModel, unlike printRepairOrder, which reads printAModel. Settings 0, 1
            // and 2 print the raw string; 3 to 7 show the unsupported toast.
            int printDocModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
            if (printDocModel == 0) {
                printUtil.printTMSRepairOrder(printDate, Constant.TMS_REPAIR_ORDER_PRINT);
            } else if (printDocModel == 1) {
                ptkPrintUtil.printTMSRepairOrder(printDate, Constant.TMS_REPAIR_ORDER_PRINT);
            } else if (printDocModel == 2) {
                zebraPrintUtil.printTMSRepairOrder(printDate, Constant.TMS_REPAIR_ORDER_PRINT);
            } else if (printDocModel == 3) {
                ToastUtil.toasts(context, "该打印机未适配");
            } else if (printDocModel == 5) {
                ToastUtil.toasts(context, "该打印机未适配");
            } else if (printDocModel == 4) {
                ToastUtil.toasts(context, "该打印机未适配");
            } else if (printDocModel == 6) {
                ToastUtil.toasts(context, "该打印机未适配");
            } else if (printDocModel == 7) {
                ToastUtil.toasts(context, "该打印机未适配");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toasts(context, "打印数据格式解析异常");
        }
    }

    @JavascriptInterface
    public void landScapeLeft(int show) {
        // 1 forces landscape and any other value portrait. The cast throws ClassCastException when
        // the context is not an Activity.
        if (show == 1) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns false and shows a non-cancelable dialog when either op check returns 1. Its button
     * first sends an empty gpsdata broadcast, so listeners get an empty result, and then opens
     * this app's settings page.
     */
    public boolean checkSelfPermission(final Context context) {
        boolean result = true;
        int fineLocationOp = WebActivity.checkOp(context, 2, "android:fine_location");
        int coarseLocationOp = WebActivity.checkOp(context, 1, "android:fine_location");
        // 返回 1 表示定位权限被禁止
        if (1 == fineLocationOp || 1 == coarseLocationOp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            builder.setMessage("未获取到定位权限，请前往【应用信息-权限-您的位置】开启定位权限设置");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent= new Intent();
                    intent.setAction(GPS_DATA_ACTION);
                    intent.putExtra("gpsdata", "");
                    context.sendBroadcast(intent);
                    context.startActivity(WebActivity.getAppDetailSettingIntent(context));
                }
            });
            builder.show();
            result = false;
        }
        return result;
    }


    /**
     * 发起银联支付相关请求
     */
    @JavascriptInterface
    public void mobileUnionpay(String uiType, String json) {
        // Needs an Activity context: a non-null context of another type throws ClassCastException
        // at the cast. Only onSuccess forwards a result, to WebActivity.umsPayResult, and only
        // when the host is a WebActivity.
        if (context != null) {
            BankPayUtils pay = new BankPayUtils((Activity) context, new BankPayUtils.BankPayCallBack() {
                @Override
                public void onJsonException(String uiId, String msg) {

                }

                @Override
                public void onFail(String uiId, String msg) {

                }

                @Override
                public void onSuccess(String uiId, String msg, String json) {
                    if (context instanceof WebActivity) {
                        ((WebActivity) context).umsPayResult(uiId, json);
                    }
                }
            });
            // Exceptions thrown while starting the request are shown with their message; results
            // of a started request come back through the callback instead.
            try {
                pay.startRequest(uiType, json);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.toastL(context.getApplicationContext(), "调用银联接口失败：" + e.getMessage());
            }
        }
    }


    /**
     * Description: 高德定位MyAMapLocationListener
     */
    class MyAMapLocationListener implements AMapLocationListener{
        /**
         * Each location callback starts its own thread to build the JSON and broadcast it under
         * GPS_DATA_ACTION as gpsdata. The longitude key is spelled lontitude, and receivers must
         * read that exact key.
         */
        @Override
        public void onLocationChanged(final AMapLocation location) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("time", location.getTime());
                        // errorCode is always written, so a failed fix is still broadcast,
                        // together with whatever coordinates that failed result carries.
                        object.put("errorCode", location.getErrorCode());

                        object.put("latitude", location.getLatitude());
                        object.put("lontitude", location.getLongitude());

                        String coordType = location.getCoordType();
                        Log.w("GDLocation", "=====================coordType:"+coordType);

                        // 定位类型 1 和 5 时附带地址信息
                        if (location.getLocationType() == 1) {
                            object.put("country", location.getCountry());
                            object.put("province", location.getProvince());
                            object.put("city", location.getCity());
                            object.put("district", location.getDistrict());
                            object.put("street", location.getStreet());
                            object.put("locationDesCribe", location.getDescription());
                        } else if (location.getLocationType() == 5) {
                            object.put("country", location.getCountry());
                            object.put("province", location.getProvince());
                            object.put("city", location.getCity());
                            object.put("district", location.getDistrict());
                            object.put("street", location.getStreet());
                            object.put("locationDesCribe", location.getDescription());
                        }

                        Gson gson = new Gson();
                        // Uses the same Gson-over-JSONObject form as the getDeviceData payload,
                        // not the output of toString().
                        scrreeningExamStr = gson.toJson(object);
                        Intent intent = new Intent();
                        intent.setAction(GPS_DATA_ACTION);
                        intent.putExtra("gpsdata", scrreeningExamStr);
                        context.sendBroadcast(intent);
                        Log.w("GDLocation", "=====================高德定位完成MyAMapLocationListener");
                    } catch (JSONException e) {
                        // A JSONException drops this update, and no broadcast is sent for it.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }



    /**
     * Uses mGDLocationClient without a null check, so it needs the two-argument constructor. Each
     * call registers the listener again, builds a new one-shot, address-returning option set with
     * mock locations allowed, and starts a new request.
     */
    public void getPositioning (){

        //设置定位回调监听
        mGDLocationClient.setLocationListener(mGDLocationListener);

        //初始化AMapLocationClientOption对象
        mGDLocationOption = new AMapLocationClientOption();

        //获取一次定位结果
        mGDLocationOption.setOnceLocation(true);

        //获取最近3s内精度最高的一次定位结果
        mGDLocationOption.setOnceLocationLatest(true);

        //设置是否返回地址信息
        mGDLocationOption.setNeedAddress(true);

        //设置是否允许模拟位置
        mGDLocationOption.setMockEnable(true);

        //给定位客户端对象设置定位参数
        mGDLocationClient.setLocationOption(mGDLocationOption);

        //设置定位模式为高精度模式
        mGDLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //启动定位
        mGDLocationClient.startLocation();

    }


    /**
     * 销售日志打印
     */
    @JavascriptInterface
    public void printEPosTodaySummary(String content) {
        // Expects a JSON object with a non-empty data member, yet the whole original content
        // string, not just data, is what gets printed.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.toasts(context, "打印数据为空！");
            return;
        }
        try {
            // Text that is not a JSON object throws JSONException into the catch, which shows the
            // parse-error toast.
            JSONObject contentObj = new JSONObject(content);
            String data = contentObj.optString("data");
            if (TextUtils.isEmpty(data)) {
                ToastUtil.toasts(context, "打印数据内容为空！");
                return;
            }
            String result = content.toString();
            // Tag printer setting printBModel. 3 and 5 both go to DasBT and 4 shows the
            // unsupported-template toast. 7 and values outside 0–7 do nothing.
            printTagModel = PreferenceUtils.getPrefInt(context, "printBModel", 0);
            if (printTagModel == 0) {

                printUtil.printEPosTodaySummary(result, Constant.EPOS_SUMMARY_PRINT);

            } else if (printTagModel == 1) {

                ptkPrintUtil.printEPosTodaySummary(result, Constant.EPOS_SUMMARY_PRINT);

            } else if (printTagModel == 2) {

                zebraPrintUtil.printEPosTodaySummary(result, Constant.EPOS_SUMMARY_PRINT);

            } else if (printTagModel == 3) {

                dasBTPrinterUtil.printEPosTodaySummary(result, Constant.EPOS_SUMMARY_PRINT);

            } else if (printTagModel == 5) {

                dasBTPrinterUtil.printEPosTodaySummary(result, Constant.EPOS_SUMMARY_PRINT);

            } else if (printTagModel == 4) {

                ToastUtil.toasts(context, "打印机未适配此模板");

            } else if (printTagModel == 6) {

                mPrinterTscUtil.printEPosTodaySummary(result, Constant.EPOS_SUMMARY_PRINT);

            } else if (printTagModel == 7) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toasts(context, "解析打印数据异常");
        }
    }

}
