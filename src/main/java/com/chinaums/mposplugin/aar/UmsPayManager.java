/*
 * Serves as the single entry point of a payment plugin and holds the state its calls share. init
 * reads the device type from manifest meta-data, chooses phone or pad pages, fixes the
 * environment, starts the lifecycle components and checks for UPOS. It sets isInited only if every
 * one of those steps completes. umspay refuses all requests until then; it validates each request
 * bundle and either answers through the listener at once or opens the plugin activity with the
 * bundle. getQueryOrderInfo sends a backend order query and flattens the reply into a result
 * bundle plus a ums_response JSON string.
 */
package com.chinaums.mposplugin.aar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.NetRequestManager;
import com.chinaums.mposplugin.activity.UmsMposActivity;
import com.chinaums.mposplugin.activity.UmsMposLandscapeActivity;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.DeviceInfoUtils;
import com.chinaums.mposplugin.DialogUtils;
import com.chinaums.mposplugin.MposLog;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.TransactionBundles;
import com.chinaums.mposplugin.RequestParser;
import com.chinaums.mposplugin.FragmentPageManager;
import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.InitMode;
import com.chinaums.mposplugin.ConfigManager;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.DeviceModule;
import com.chinaums.mposplugin.model.TransactionDetailResultInfo;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.PluginLifecycle;
import com.chinaums.mposplugin.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.LocationHelper;
import com.chinaums.mposplugin.CryptoKeys;
import com.chinaums.mposplugin.service.UploadEleSignatureService;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.NetCallback;
import com.chinaums.mposplugin.util.MySlf4jLog;
import com.chinaums.mposplugin.NetResponseListener;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Eager singleton: the one instance is created when the class loads, so isInited and the stored
 * listener are shared by every caller.
 */
public class UmsPayManager {

    protected static final Logger logger = LoggerFactory.getLogger(UmsPayManager.class);

    /**
     * Becomes true only after every step inside init's try block finishes; any exception there
     * leaves it false, and umspay then returns false.
     */
    private boolean isInited = false;
    /**
     * Assigned only when umspay opens the plugin page; results answered directly through the
     * listener never replace it. Each later launch overwrites it.
     */
    private IUmsPayListener mIUmsPayListener;
    private NetRequestManager mNetManager;
    private Activity mActivity;
    private static UmsPayManager instance = new UmsPayManager();

    private UmsPayManager() {
    }

    public static synchronized UmsPayManager getInstance() {
        return instance;
    }

    /**
     * Steps run in order: logging, page set, environment, lifecycle components, UPOS check,
     * isInited flag. The first exception skips the rest of that sequence, but the upload service
     * below is still started.
     */
    public void init(Context context) {
        try {
            //设置是否打印日志
            MySlf4jLog.canPrint = true;

            MyApplication.setAppContext(context);
            MyApplication.configureLogging(); // 日志初始化

            //  配置手机和平板参数
            PackageManager manager = context.getApplicationContext().getPackageManager();
            // Throws NameNotFoundException if the package is not found, which lands in the catch
            // below. ApplicationInfo.metaData is null when the manifest declares no meta-data, so
            // the next line's getString would throw and leave isInited false.
            ApplicationInfo info = manager.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String deviceType = metaData.getString("DeviceType");
            // Only a non-empty DeviceType changes isPad: "Pad", "pad" or "PAD" gives true, any
            // other text such as "Phone" gives false. An absent entry keeps whatever
            // AppConfig.isPad already held.
            if(StringUtils.isNotEmpty(deviceType))
            {
                AppConfig.isPad = "Pad".equalsIgnoreCase(deviceType);
            }


            // The page set must match isPad, because umspay later picks the portrait or landscape
            // activity from the same flag.
            if (!AppConfig.isPad) {
                FragmentPageManager.getInstance().init(context, InitMode.PHONE_PAGES);
            } else {
                FragmentPageManager.getInstance().init(context, InitMode.PAD_PAGES);
            }


            // 环境配置，构建时确定
            if ("release".equals("release")) {
                // Every condition compares two constant literals, so the first branch always holds
                // and environment is always aarProd here.
                AppConfig.environment = Const.Environment2.aarProd;
            } else if ("uat".equals("release")) {
                AppConfig.environment = Const.Environment2.uat;
            } else if ("green".equals("release")) {
                AppConfig.environment = Const.Environment2.aarGreen;
            } else {
                AppConfig.environment = Const.Environment2.aarTest;
            }

            // Swipe-driver logging is switched on only for the test, uat and green environments;
            // with aarProd it keeps its previous setting.
            if(Const.Environment2.aarTest.equals(AppConfig.environment)
                    || Const.Environment2.uat.equals(AppConfig.environment)
                    || Const.Environment2.aarGreen.equals(AppConfig.environment)) {
                UmsSwipeDriverFactory.canPrintLog = true;
            }

            // 应用启动后的默认业务配置包
            PluginLifecycle[] lifecycles = new PluginLifecycle[]{
                    ConfigManager.getInstance(),
                    DeviceConfig.getInstance(),
                    DeviceModule.getInstance(),
                    NetManager.getInstance(),
                    CryptoKeys.getInstance(),
                    SessionState.getInstance(),
                    LocationHelper.getInstance(),
            };
            // Components start in the array order, each with the application context. An exception
            // from one stops the loop, so later components, the UPOS check and the isInited flag
            // are all skipped.
            for (PluginLifecycle lifecycle : lifecycles) {
                lifecycle.start(context.getApplicationContext());
            }

            // 检测交易服务UPOS是否已安装
            if (DeviceInfoUtils.isUposInstalled(context.getApplicationContext(), false)) {
                // The check above passes false as its second argument, while umspay's 1007 case
                // passes true for its own check.
                DeviceModule.markUapiInstalled();
                MposLog.logDebug("DeviceUtil.isUapiInstalled = true");
            } else {
                MposLog.logDebug("DeviceUtil.isUapiInstalled = false");
            }


            isInited = true;
        } catch (Exception e) {
            // The exception is logged and not rethrown; the caller learns of failure only through
            // isInited().
            MySlf4jLog.error(logger, e);
        }
        //启动电子签名上传服务
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 on, a service started from the background must use
            // startForegroundService, and that service must then call startForeground promptly.
            // This block sits outside the try, so it runs even when init failed.
            MyApplication.getAppContext().startForegroundService(new Intent(MyApplication.getAppContext(), UploadEleSignatureService.class));
        } else {
            MyApplication.getAppContext().startService(new Intent(MyApplication.getAppContext(), UploadEleSignatureService.class));

        }
    }

    /**
     * Returns false only when the plugin is not initialised or an argument is null. Every other
     * outcome returns true: a direct result, a parameter error reported through the listener, or
     * an opened plugin page.
     */
    public boolean umspay(Context context, Bundle postData, IUmsPayListener iUmsPayListener) {
        if (!isInited || iUmsPayListener == null || context == null || postData == null) {
            MySlf4jLog.warn(logger, "未初始化或回调函数为空或者context为空");
            return false;
        }
        // Set before parsing, so the ready flag is raised even for requests that later fail
        // validation.
        MyApplication.setReady(true); // 设置ready标志位

        String functionType = "未知";
        MySlf4jLog.info(logger, "请求数据->参数：\n{ " + MposUtils.bundleToString(postData) + " }");

        // With no usable ums_request, functionType is read straight from the bundle. Otherwise it
        // is read after parseRequestParams has run on the same bundle. If parsing throws, the
        // exception is swallowed and functionType keeps its "未知" default.
        if(postData.getString("ums_request", "") == null
                || postData.getString("ums_request", "").isEmpty()) {
            //没有标准的 ums_request 参数
            functionType = postData.getString("functionType");
        } else {
            try {
                //新标准参数
                MposUtils.parseRequestParams(postData);
                functionType = postData.getString("functionType");
            } catch (Exception e) {}
        }

        // RequestParser fills this with a checkResultInfo message that the failure branch below
        // reports.
        Bundle checkResultBundle = new Bundle();
        boolean checkResult;
        //校验参数
        checkResult = RequestParser.checkRequest(postData, checkResultBundle);

        MySlf4jLog.warn(logger, "调用接口：" + functionType);

        // The code is computed before the validity test so that the failure branch can also name
        // the transaction.
        int functioncode = RequestParser.toFunctionCode(functionType);

        if (checkResult) {
            // Stored in postData so the plugin activity receives the code inside extra_args.
            postData.putInt("functioncode", functioncode);
            Bundle resultBundle = new Bundle();
            //处理无需打开插件页面即可返回的交易
            switch (functioncode) {
                // A function code of Integer.MAX_VALUE is answered at once with a fail result
                // carrying the parameter-fault text, and no page opens.
                case 2147483647: {
                    resultBundle.putString("resultStatus","fail");
                    resultBundle.putString("resultInfo", context.getResources().getString(R.string.umsmpospi_param_fault));
                    resultBundle.remove("functioncode");
                    iUmsPayListener.onReturnResult(resultBundle);
                    MySlf4jLog.info(logger, "结果返回->已返回：\n" + MposUtils.bundleToString(resultBundle));
                    MySlf4jLog.info(logger, "结果返回->结果处理完毕，关闭插件页面。\n▲▲▲▲▲▲▲▲▲▲ ");
                    return true;
                }
                // 1007 is answered with the invalid-API failure only when the check (called with
                // true) finds UPOS. Otherwise the case breaks and the request goes on to open the
                // plugin page.
                case 1007: {
                    if (DeviceInfoUtils.isUposInstalled(context.getApplicationContext(), true)) {
                        resultBundle.putString("resultStatus", "fail");
                        resultBundle.putString("resultInfo", context.getResources().getString(R.string.umsmpospi_invalid_api));
                        resultBundle.remove("functioncode");
                        iUmsPayListener.onReturnResult(resultBundle);
                        MySlf4jLog.info(logger, "结果返回->已返回：\n" + MposUtils.bundleToString(resultBundle));
                        MySlf4jLog.info(logger, "结果返回->结果处理完毕，关闭插件页面。\n▲▲▲▲▲▲▲▲▲▲ ");
                        return true;
                    }
                    break;
                }
                // 1015 reports pluginType, environment and version both as flat bundle keys and
                // inside the ums_response JSON. The environment maps aarProd to "1", aarGreen to
                // "3" and anything else to "0"; since init always sets aarProd, this yields "1".
                case 1015: {
                    ResponseParam response = new ResponseParam();
                    response.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                    if (AppConfig.isPad) {
                        resultBundle.putString("pluginType", "1"); // 1为平板、0为手机
                        response.data.pluginType = "1";
                    } else {
                        resultBundle.putString("pluginType", "0"); // 1为平板、0为手机
                        response.data.pluginType = "0";
                    }
                    if (Const.Environment2.aarProd.equals(AppConfig.environment)) {
                        resultBundle.putString("environment", "1");
                        response.data.environment = "1";
                    } else if (Const.Environment2.aarGreen.equals(AppConfig.environment)) {
                        resultBundle.putString("environment", "3");
                        response.data.environment = "3";
                    } else {
                        resultBundle.putString("environment", "0");
                        response.data.environment = "0";
                    }
                    resultBundle.putString("version", ConfigManager.getAppVersion());
                    response.data.version = ConfigManager.getAppVersion();
                    resultBundle.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.UMS_UTIL_CURRENT_ENV_CHECK, response, null, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg()));
                    iUmsPayListener.onReturnResult(resultBundle);
                    MySlf4jLog.info(logger, "结果返回->已返回：\n" + MposUtils.bundleToString(resultBundle));
                    MySlf4jLog.info(logger, "结果返回->结果处理完毕，关闭插件页面。\n▲▲▲▲▲▲▲▲▲▲ ");
                    return true;
                }
            }
            // The listener is stored just before the page opens so the plugin activity can fetch
            // it through getUmsPayListener when it finishes.
            mIUmsPayListener = iUmsPayListener;
            //跳转到插件主页
            final Intent intent;
            if (AppConfig.isPad) {
                intent = new Intent(context, UmsMposLandscapeActivity.class);
            } else {
                intent = new Intent(context, UmsMposActivity.class);
            }
            // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since there
            // is no existing task to join.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The whole request bundle, including the functioncode added above, is handed to the
            // activity under this key.
            intent.putExtra("extra_args", postData);
            context.startActivity(intent);
        } else {
            //参数校验失败，返回错误结果
            Bundle resultBundle = TransactionBundles.fillErrorCodeStatus(new Bundle(), functioncode, checkResultBundle.getString("checkResultInfo", context.getResources().getString(R.string.umsmpospi_param_fault)));
            // The error bundle uses checkResultInfo, or the parameter-fault text when that key is
            // absent. The JSON sub-message is then taken from that bundle's resultInfo entry, with
            // PARAM_ERROR codes and the transaction parsed from functioncode.
            resultBundle.remove("functioncode");
            ResponseParam response = new ResponseParam();
            response.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
            resultBundle.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.parseTransaction(functioncode), response, null, Const.MAIN.PARAM_ERROR.getCode(), Const.MAIN.PARAM_ERROR.getMsg(), Const.SUB.PARAM_ERROR_F.getCode(), resultBundle.getString("resultInfo")));
            iUmsPayListener.onReturnResult(resultBundle);
            MySlf4jLog.info(logger, "结果返回->已返回：\n" + MposUtils.bundleToString(resultBundle));
            MySlf4jLog.info(logger, "结果返回->结果处理完毕，关闭插件页面。\n▲▲▲▲▲▲▲▲▲▲ ");
            return true;
        }
        return true;
    }

    /**
     * 功能描述：订单信息接口。后台查询
     */
    public void getQueryOrderInfo(Bundle bundle, final Context context, final IUmsPayListener iUmsPayListener) {
        // Copies the four identifiers from the caller's bundle into a request, sends it, and then
        // calls the listener exactly once: from the success, timeout or failure callback.
        MySlf4jLog.info(logger, "接口调用->订单信息接口。后台查询");
        ThirdPartyGetOrderInfoAction.Request request = new ThirdPartyGetOrderInfoAction.Request();
        request.orderId = bundle.getString("orderId");
        request.merOrderId = bundle.getString("merOrderId");
        request.billsMID = bundle.getString("billsMID");
        request.billsTID = bundle.getString("billsTID");
        request.noDetailInfo = "";

        // The loading dialog is shown only for an Activity context, because a dialog needs an
        // activity window. Each callback still calls dismissLoading.
        if (context instanceof Activity) {
            DialogUtils.showLoadingDialog(context, "订单查询中", false);
        }
        //用来统计请求网络耗时
        final long startTime = System.currentTimeMillis();
        //请求后台
        requestServerFromPage(context, request, NetManager.TIMEOUT.NORMAL, ThirdPartyGetOrderInfoAction.Response.class, true,
                new NetCallback() {
                    @Override
                    public void onSuccess(Context ctx, BaseResponse response2) {
                        // startTime is captured before sending so that elapsedTimeText reports the
                        // round-trip time in each callback.
                        MySlf4jLog.debug(logger, "插件远程服务类->后台查询订单信息：成功。" + MposUtils.elapsedTimeText(startTime));

                        //关闭加载框
                        DialogUtils.dismissLoading();

                        ThirdPartyGetOrderInfoAction.Response response = (ThirdPartyGetOrderInfoAction.Response) response2;
                        Bundle resultBundle = new Bundle();
                        resultBundle.putString("resultStatus", "success");
                        resultBundle.putString("resultInfo", MyApplication.getStringResource(R.string.umsmpospi_result_for_success));

                        // Flattens resultSet into a key-to-value map; if a key repeats, the later
                        // entry wins.
                        Map<String,String> resultInfo = new HashMap<String,String>();
                        for (TransactionDetailResultInfo value : response.resultSet) {
                            resultInfo.put(value.key,value.value);
                        }

                        //先取扁平化数据再取resultSet的数据
                        String payState = response.payState;

                        if (!MposUtils.isNotEmpty(payState)) {
                            payState = resultInfo.get("payState");
                        }
                        resultBundle.putString("payState", payState);

                        String signState = resultInfo.get("signState");
                        // The printState key is filled from the signState entry of resultSet, not
                        // from a flat field.
                        resultBundle.putString("printState", signState);

                        resultBundle.putString("operator", response.Operator);

                        String authNo = response.authNo;
                        if (!MposUtils.isNotEmpty(authNo)) {
                            authNo = resultInfo.get("authNo");
                        }
                        resultBundle.putString("authNo", authNo);
                        resultBundle.putString("acqNo", response.acqNo);
                        resultBundle.putString("issNo", response.issNo);

                        String merOrderId = response.merOrderId;
                        if (!MposUtils.isNotEmpty(merOrderId)) {
                            merOrderId = resultInfo.get("merOrderId");
                        }
                        resultBundle.putString("merOrderId", merOrderId);

                        String saleType = response.saleType;
                        if (!MposUtils.isNotEmpty(saleType)) {
                            saleType = resultInfo.get("operType");
                        }
                        resultBundle.putString("saleType", saleType);

                        String orderId = response.orderId;
                        if (!MposUtils.isNotEmpty(orderId)) {
                            orderId = resultInfo.get("orderId");
                        }
                        resultBundle.putString("orderId", orderId);

                        String bankCardId = response.bankCardId;
                        if (!MposUtils.isNotEmpty(bankCardId)) {
                            bankCardId = resultInfo.get("bankCardId");
                        }
                        // The card number is passed through maskCardNumber, whichever source
                        // supplied it.
                        resultBundle.putString("pAccount", MposUtils.maskCardNumber(bankCardId));

                        resultBundle.putString("processCode", response.processCode);

                        String amount = resultInfo.get("amount");
                        // Emitted under the capitalised key "Amount", taken only from resultSet.
                        resultBundle.putString("Amount", amount);

                        String posSeqId = resultInfo.get("posSeqId");
                        // voucherNo comes from the resultSet entry posSeqId.
                        resultBundle.putString("voucherNo", posSeqId);

                        resultBundle.putString("voucherDate", response.voucherDate);
                        resultBundle.putString("voucherTime", response.voucherTime);
                        resultBundle.putString("liqDate", response.liqDate);
                        resultBundle.putString("serviceCode", response.serviceCode);
                        String refId = resultInfo.get("refId");
                        resultBundle.putString("refId", refId);
                        resultBundle.putString("refersystemid", response.refersystemid);
                        resultBundle.putString("respCode", response.respCode);
                        // respInfo carries the response's orderErrInfo.
                        resultBundle.putString("respInfo", response.orderErrInfo);

                        String termId = resultInfo.get("termId");
                        resultBundle.putString("termId", termId);

                        resultBundle.putString("cardOrgCode", response.cardOrgCode);
                        String merchantId = resultInfo.get("merchantId");
                        resultBundle.putString("merchantId", merchantId);
                        resultBundle.putString("batchNo", response.batchNo);

                        String billsMID = resultInfo.get("billsMID");
                        resultBundle.putString("billsMID", billsMID);

                        resultBundle.putString("billsMercName", response.billsMercName);
                        String billsTID = resultInfo.get("billsTID");
                        resultBundle.putString("billsTID", billsTID);

                        String txnType = response.txnType;
                        if (!MposUtils.isNotEmpty(txnType)) {
                            txnType = resultInfo.get("txnType");
                        }
                        resultBundle.putString("txnType", txnType);
                        resultBundle.putString("batchNo", response.batchNo);

                        String billsMercName = response.billsMercName;
                        if (!MposUtils.isNotEmpty(billsMercName)) {
                            billsMercName = resultInfo.get("merchantName");
                        }
                        // billsMercBranchName falls back to resultSet's merchantName when the flat
                        // billsMercName is empty.
                        resultBundle.putString("billsMercBranchName", billsMercName);

                        String dealDate = resultInfo.get("platTime");
                        resultBundle.putString("dealDate", dealDate);

                        String orgId = resultInfo.get("originId");
                        resultBundle.putString("orgId", orgId);
                        resultBundle.putString("currencyCode", response.currencyCode);
                        resultBundle.putString("respCode", response.respCode);

                        String memo = response.memo;
                        if (!MposUtils.isNotEmpty(memo)) {
                            memo = resultInfo.get("memo");
                        }
                        resultBundle.putString("memo", memo);

                        resultBundle.putString("cardType", response.cardType);
                        resultBundle.putString("issBankName", response.issBankName);
                        resultBundle.putString("deviceId", response.deviceId);

                        String balance = resultInfo.get("balance");
                        resultBundle.putString("balance", balance);
                        String cancelBalance = resultInfo.get("cancelBalance");
                        resultBundle.putString("cancelBalance", cancelBalance);

                        String discount = resultInfo.get("discount");
                        resultBundle.putString("discount", discount);
                        String totalMoney = resultInfo.get("totalMoney");
                        resultBundle.putString("totalMoney", totalMoney);

                        resultBundle.putString("elcvoucherPictureUrl", response.elcvoucherPictureUrl);
                        // fullPAccount is added only when the response supplies a non-empty value;
                        // otherwise the key is absent from the bundle.
                        if (MposUtils.isNotEmpty(response.fullPAccount)) {
                            resultBundle.putString("fullPAccount", response.fullPAccount);
                        }

                        ResponseParam responseParam = new ResponseParam();
                        // merchantName is set on the response object before it is passed to
                        // buildResponseJson as the data part, so the JSON carries the resultSet
                        // merchant name.
                        response.merchantName = resultInfo.get("merchantName");
                        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                        resultBundle.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.UMS_TRADE_QUERY_ORDER, responseParam, response, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg()));
                        iUmsPayListener.onReturnResult(resultBundle);
                    }

                    @Override
                    public void onTimeout(Context context) {
                        // A timeout is reported as status "timeout", with network-error main and
                        // sub codes tagged with the APP platform.
                        MySlf4jLog.debug(logger, "插件远程服务类->后台查询订单信息：超时。" + MposUtils.elapsedTimeText(startTime));
                        DialogUtils.dismissLoading();
                        Bundle resultBundle = new Bundle();
                        resultBundle.putString("resultStatus", "timeout");

                        resultBundle.putString("resultInfo", MyApplication.getStringResource(R.string.umsmpospi_connect_timeout));

                        resultBundle.putString("ums_response", UmsPayManager.this.getResultInfo(Const.Transaction.UMS_TRADE_QUERY_ORDER, Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(), Const.SUB.FAIL_NETWORK_N.getCode(), "连接超时"));
                        iUmsPayListener.onReturnResult(resultBundle);
                    }

                    @Override
                    public void onFail(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        MySlf4jLog.debug(logger, "插件远程服务类->后台查询订单信息：失败。 errorCode=" + errorCode
                                + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(startTime));
                        DialogUtils.dismissLoading();
                        Bundle resultBundle = new Bundle();

                        resultBundle.putString("resultStatus", "fail");
                        resultBundle.putString("resultInfo", errorMsg);

                        // A non-empty errorCode is treated as a server business error and passed
                        // through with the REMOTE platform. An empty one is reported as a network
                        // error from the APP platform with the FAIL_NETWORK_N sub-code.
                        if (MposUtils.isNotEmpty(errorCode)) {
                            resultBundle.putString("ums_response", UmsPayManager.this.getResultInfo(Const.Transaction.UMS_TRADE_QUERY_ORDER, Const.SUB_CODE_PLATFORM.REMOTE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), errorCode, errorMsg));
                        } else {
                            resultBundle.putString("ums_response", UmsPayManager.this.getResultInfo(Const.Transaction.UMS_TRADE_QUERY_ORDER, Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(), Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg));
                        }

                        iUmsPayListener.onReturnResult(resultBundle);
                    }
                });
    }

    /**
     * Forwards to NetManager.requestWithProgress. An exception thrown while issuing the request is
     * logged, and none of the listener callbacks runs for it.
     */
    protected void requestServerFromPage(Context context, BaseRequest request, NetManager.TIMEOUT timeout, Class<? extends BaseResponse> responseClz, boolean smartSign, NetResponseListener netResponseListener) {
        try {
            NetManager.requestWithProgress(context, request, timeout, responseClz, false, netResponseListener);
        } catch (Exception e) {
            MposLog.logDebug("basefragment requestServerFromPage 失败 msg=" + e.getMessage());

            MySlf4jLog.error(logger, e);
        }
    }

    /**
     * Builds a ums_response JSON with no data object, carrying only the platform tag and the given
     * main and sub codes and messages.
     */
    private String getResultInfo(Const.Transaction transaction, String sub_code_platform, String main_code, String main_msg, String sub_code, String sub_msg) {
        ResponseParam response = new ResponseParam();
        response.sub_code_platform = sub_code_platform;
        return TransactionBundles.buildResponseJson(transaction, response, null, main_code, main_msg, sub_code, sub_msg);
    }

    /**
     * Returns null until umspay has opened the plugin page at least once.
     */
    public IUmsPayListener getUmsPayListener() {
        return mIUmsPayListener;
    }

    public boolean isInited() {
        return isInited;
    }
}
