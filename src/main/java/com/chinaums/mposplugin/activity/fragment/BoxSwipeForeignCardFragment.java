/*
 * Runs one card transaction on an external card reader for a foreign-card payment or a cancel, and
 * hands a result bundle back through returnPayResult. Start-up decides whether a location is
 * required, connects the reader on a worker thread, then loads the order to get the server time
 * and amount before asking the reader for a card. Reader callbacks then chain the steps: PIN entry
 * or the chip kernel's online request, the exchange-rate query, the payment or cancel request, the
 * chip data upload, and finally the electronic-signature page or a failure bundle. Card data,
 * flags and the server time travel between these callbacks in shared fields, so the order of calls
 * matters.
 */
package com.chinaums.mposplugin.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.DeviceInfoUtils;
import com.chinaums.mposplugin.DeviceModule;
import com.chinaums.mposplugin.DialogUtils;
import com.chinaums.mposplugin.LocationHelper;
import com.chinaums.mposplugin.LocationReceiver;
import com.chinaums.mposplugin.MposLog;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.NetCallback;
import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.PreferenceHelper;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.TransactionBundles;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.model.DriverInfo;
import com.chinaums.mposplugin.model.SignRemarkInfo;
import com.chinaums.mposplugin.model.TransactionDetailResultInfo;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.UploadEleSignInfo;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.net.action.AcquireCancelAction;
import com.chinaums.mposplugin.net.action.ForeignCardCancelAction;
import com.chinaums.mposplugin.net.action.ForeignCardPayAction;
import com.chinaums.mposplugin.net.action.ForeignCardQueryERAction;
import com.chinaums.mposplugin.net.action.GetMerchantInfoAction;
import com.chinaums.mposplugin.net.action.GetOrderInfoAction;
import com.chinaums.mposplugin.net.action.ICUploadAction;
import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.net.base.PayResponse;
import com.chinaums.mposplugin.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 易POS刷卡页。
 */
public class BoxSwipeForeignCardFragment extends BaseFragment implements UMSSwipeICCDelegate {
    protected static final Logger log2 = LoggerFactory.getLogger(BoxSwipeForeignCardFragment.class);
    private LinearLayout mcrCardLayout, iccCardLayout, quickPassLayout;
    private TextView lineBetweenSh, lineBetweenHc, cardNumPrompt, numOrPrompt;
    private Button swipeButton;
    private ImageView animationImage;
    private Space chakaSpace;
    //界面动画
    private AnimationDrawable animationDrawable;
    /**
     * Set when the reader reports PENDING_PROCESS. The next TERMINATED result then settles that
     * earlier session through queryOrderAndReturn instead of judging the current one, and clears
     * the flag there.
     */
    private boolean pendingProcess = false;//是否有未完成的交易
    /**
     * Set once a payment or cancel request is being built. From then on confirmExit ignores back
     * presses, so the user can't leave while the server call runs. No code in this class clears it
     * again.
     */
    private boolean submitting = false;

    private TransactionInfo transactionInfo;
    /**
     * Order amount parsed from orderAmt in queryOrderInfo. Unlike transactionInfo.amount it is not
     * raised to totalAmount. startCheckCard passes it to the reader and refundTransaction sends
     * it.
     */
    private long amount;
    private String sn;//设备SN号
    /**
     * Sent as tusn in boxPay; when the reader returns no tusn, sn is sent in its place.
     */
    private String tusn;
    /**
     * Kernel option passed to checkCard. initPbocOption sets it to ONLINE_PAY, and the swipe
     * button maps any *_MUST_QPASS option to its plain form.
     */
    private UMSSwipeBasic.PbocOption pbocOption;
    /**
     * Latched true after a chip or contactless card is refused. returnResultWithCode,
     * returnFailure and returnResult then return at once, so the refusal is the only result bundle
     * sent and later driver callbacks cannot finish the page a second time.
     */
    private boolean icNotSupported = false;
    /**
     * Last card-check outcome. It is reset to NONE before each checkCard call, and
     * onReturnPINResult reads it so that a PIN cancel after a chip insert does not end the page
     * there.
     */
    private UMSSwipeBasic.CheckCardResult checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
    /**
     * Decides the saleType and IC fields boxPay sends and how the pay response is returned to the
     * reader. It stays on the magnetic value until a chip or contactless result replaces it.
     */
    private CardType cardType = CardType.MEGNETIC_CARD;

    private UMSSwipeICC swipeDriver;
    private LinearLayout connectLayout;//易POS连接状态背景
    // 本地保存
    private String terminalTime;//服务器当前时间
    /**
     * Card, track and PIN data gathered from onReturnCheckCardResult, onReturnPINResult and
     * onRequestOnlineProcess and copied into the rate, pay and cancel requests.
     */
    private String icCardDataKsn, cardSeqNum, icData;
    private String deviceId,trackKsn,track2Data;//交易参数
    private String authData;
    private String pinKsn, encPin;
    private String platformSeqId;//汇率查询交易返回的平台流水号
    //汇率查询交易结果
    ForeignCardQueryERAction.Response queryResponse;
    /**
     * True once the payment request succeeded. onReturnTransactionResult and uploadIcTcData use it
     * to decide whether a terminated chip session still goes on to signing.
     */
    private boolean onlineAuthNeeded = false;//联机交易请求已成功
    /**
     * Latch so onNoDeviceDetected and onDeviceDisconnected offer the setup dialog once.
     * onDeviceConnected and the setup action clear it, and the NONE timeout runnable checks it
     * before failing.
     */
    private boolean deviceDisconnected = false;//设备是否未连接
    /**
     * True after the swipe button is pressed. A NONE result that follows does not schedule the
     * automatic exit, and the NONE branch clears the flag so a later NONE does.
     */
    private boolean swipeRequested = false;//是否请求过刷卡
    private Handler handler = new Handler();//计数延时任务
    /**
     * Posted by the NONE branch of onReturnCheckCardResult and removed in onDeviceDisconnected, so
     * a lost connection leads to the setup dialog rather than a timeout failure.
     */
    private Runnable timeoutRunnable;//计数延时返回任务
    /**
     * Set when GPS is on and the first location attempt starts. Any later checkLocation call while
     * GPS stays on then does nothing, including one made after returning from the location
     * settings screen.
     */
    private boolean locationRequested = false;//是否已获取过位置信息
    /**
     * Created on demand in checkLocation; onLocateFailed and onDestroyView unregister it from the
     * location client.
     */
    private LocationReceiver locationHelper;//定位回调接收器

    /**
     * Card entry mode chosen from the check-card result: MCR keeps the first value, ICC sets
     * IC_CARD and QPASS sets CONTACTLESS_CARD.
     */
    enum CardType {
        MEGNETIC_CARD,
        IC_CARD,
        CONTACTLESS_CARD
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MySlf4jLog.debug(log2, "##刷卡页面->进入刷卡页面。");
        return inflater.inflate(R.layout.umsmpospi_fragment_box_swipe, container, false);
    }

    /**
     * Returns an empty title while transactionInfo is unset; it is read from the arguments only in
     * onActivityCreated.
     */
    @Override
    public String getHeadTitle() {
        return transactionInfo != null ? transactionInfo.title : "";
    }

    /**
     * Starts the flow. It expects a TransactionInfo argument, sets the layout and pbocOption,
     * starts the card animation, then decides whether a location is needed. Type 9 and
     * AppConfig.allowLocationNull skip that step. Otherwise the preference under the
     * merchant-terminal key holds the server's earlier answer: "-1", the default when nothing is
     * stored, asks GetMerchantInfo and caches "0" or "1"; "0" goes through checkLocation; "1"
     * connects at once. Each branch ends in checkLocation or connectDevice2.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 清除电签备注列表
        SessionState.setSignRemarks(new ArrayList<SignRemarkInfo>());

        transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");
        initPbocOption();

        startAnimation();
        if (!AppConfig.allowLocationNull && transactionInfo.transactionType != 9) {
            String strResult = (String) PreferenceHelper.getDefaultPreference(MyApplication.getAppContext(), MyApplication.getMerchantTermKey(), "-1");
            if ("-1".equals(strResult)) {
                MySlf4jLog.debug(log2, "##刷卡页面->获取商户信息：开始。");
                final long timeBegin = System.currentTimeMillis();
                //获取商户信息，判断是否允许无定位交易
                requestServer(new GetMerchantInfoAction.Request(), NetManager.TIMEOUT.NORMAL, GetMerchantInfoAction.Response.class, true, new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(log2, "##刷卡页面->获取商户信息：成功。" + MposUtils.elapsedTimeText(timeBegin));
                        DialogUtils.dismissLoading();
                        GetMerchantInfoAction.Response infoResp = (GetMerchantInfoAction.Response) response;
                        String isNull = infoResp.isAllowLocNull;
                        // "0" and "1" are cached so later visits skip this request;
                        // AppConfig.allowLocationNull is updated too, which checkLocationParam
                        // reads before each request.
                        if ("0".equals(isNull)) {//获取定位信息
                            AppConfig.allowLocationNull = false;
                            PreferenceHelper.putDefaultPreference(MyApplication.getAppContext(), MyApplication.getMerchantTermKey(), "0");
                            checkLocation();
                        } else if ("1".equals(isNull)) {//不获取定位信息
                            AppConfig.allowLocationNull = true;
                            PreferenceHelper.putDefaultPreference(MyApplication.getAppContext(), MyApplication.getMerchantTermKey(), "1");
                            connectDevice2();
                        } else {//其它情况获取定位信息
                            // Any other value is not cached, so the next visit asks the server
                            // again, and the location check runs as the default.
                            checkLocation();
                        }
                    }

                    @Override
                    public void onFail(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        // A failed or timed-out lookup caches nothing and falls back to checking
                        // the location.
                        MySlf4jLog.debug(log2, "##刷卡页面->获取商户信息：失败。 errorCode=" + errorCode + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(timeBegin));
                        DialogUtils.dismissLoading();
                        checkLocation();
                    }

                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(log2, "##刷卡页面->获取商户信息：超时。" + MposUtils.elapsedTimeText(timeBegin));
                        DialogUtils.dismissLoading();
                        checkLocation();
                    }
                });
            } else if ("0".equals(strResult)) {//获取定位
                checkLocation();
            } else if ("1".equals(strResult)) {//不获取定位信息
                connectDevice2();
            } else {//默认获取
                checkLocation();
            }
        } else {//不获取定位
            connectDevice2();
        }

    }

    @Override
    public Context getDriverContext() throws Exception {
        return activity;
    }

    /**
     * Binds the views used by the layout helpers and wires the swipe button. For driver id 12 the
     * connection background is swapped, using the pad or phone variant chosen by AppConfig.isPad.
     */
    @Override
    public void initView(View parent) {

        connectLayout = (LinearLayout) parent.findViewById(R.id.ll_connect);
        if (DeviceModule.getDriverInfo().driverId == 12) {
            if (AppConfig.isPad) {
                connectLayout.setBackgroundResource(R.drawable.umsmpospi_boxswipe_pad_usb);
            } else {
                connectLayout.setBackgroundResource(R.drawable.umsmpospi_boxswipe_usb);
            }
        }

        cardNumPrompt = (TextView) parent.findViewById(R.id.card_num_prompt);
        numOrPrompt = (TextView) parent.findViewById(R.id.num_or_prompt);
        mcrCardLayout = (LinearLayout) parent.findViewById(R.id.ll_McrCard);
        iccCardLayout = (LinearLayout) parent.findViewById(R.id.ll_IccCard);
        quickPassLayout = (LinearLayout) parent.findViewById(R.id.ll_QuickPass);
        lineBetweenSh = (TextView) parent.findViewById(R.id.line_between_sh);
        lineBetweenHc = (TextView) parent.findViewById(R.id.line_between_hc);
        chakaSpace = (Space) parent.findViewById(R.id.space_Chaka);
        swipeButton = (Button) parent.findViewById(R.id.btn_swipe_card);
        animationImage = (ImageView) parent.findViewById(R.id.animation_image);

        // Manual swipe. It marks swipeRequested so the following NONE result won't exit on its
        // own, resets the reader, maps any *_ICCARD_MUST_QPASS option to its plain counterpart,
        // hides the button and restarts the animation before a new card check. startCheckCard
        // reads terminalTime, which queryOrderInfo sets.
        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRequested = true;//已经请求过刷卡
                if (swipeDriver != null) swipeDriver.resetUMSSwipe();
                switch (pbocOption) {
                    case AUTHORIZATION_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION;
                        break;
                    case ONLINE_PAY_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.ONLINE_PAY;
                        break;
                    case AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL;
                        break;
                    case AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE;
                        break;
                    case AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS:
                        pbocOption = UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID;
                        break;
                    default:
                        break;
                }
                hideSwipeButton();
                translateAnimation = null;
                startAnimation();
                startCheckCard(null);
            }
        });

    }

    private TranslateAnimation translateAnimation;

    /**
     * Makes sure a location is known before the reader is connected. With GPS on, the first call
     * connects at once when LocationHelper already has a location string, or starts the location
     * client and waits on a LocationReceiver callback behind a loading dialog. With GPS off it
     * offers the system location settings, opened with request code 156 so that onActivityResult
     * calls back here, or a cancel that ends the page with FAIL_LOCATION.
     */
    private void checkLocation() {

        if (DeviceInfoUtils.isGpsEnabled(activity)) {
            MposLog.logDebug("定位信息：" + LocationHelper.getLocationString() + "，地址：" + LocationHelper.getAddress());

            if (!locationRequested) {
                locationRequested = true;
                if (StringUtils.isBlank(LocationHelper.getLocationString())) { // 重新发起定位并且等待
                    showLoading2(MyApplication.getStringResource(R.string.umsmpospi_box_swipe_reLocation), false, getPageName());
                    if (locationHelper == null)
                        locationHelper = new LocationReceiver();
                    locationHelper.setCallback(new LocationReceiver.LocationCallback() {
                        @Override
                        public void onLocated() {
                            // The callback may still bring a blank location, so it is checked
                            // again: a location string restarts the animation and connects the
                            // reader, a blank one ends the transaction with FAIL_LOCATION.
                            DialogUtils.dismissLoading();
                            MposLog.logError("Location重新定位信息：" + LocationHelper.getLocationString() + "，地址：" + LocationHelper.getAddress());
                            try {
                                if (!StringUtils.isBlank(LocationHelper.getLocationString())) {
                                    startAnimation();
                                    connectDevice2();
                                } else {
                                    showHint2(MyApplication.getStringResource(R.string.umsmpospi_box_swipe_relocation_fail), getPageName());
                                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.FAIL_LOCATION.getCode(),
                                            MyApplication.getStringResource(R.string.umsmpospi_box_swipe_relocation_fail));
                                }
                                //60秒后释放定位回调
                                Timer tipWatchDogTimer = new Timer();
                                TimerTask timeCheckTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        LocationHelper.getInstance().setLocationReceiver(new LocationReceiver());
                                    }
                                };
                                // 60000 ms is 60 seconds. The task runs on the Timer's own thread
                                // and swaps the registered receiver for a new LocationReceiver
                                // that carries no callback from this page.
                                tipWatchDogTimer.schedule(timeCheckTask, 60000L);
                            } catch (Exception e) {
                                MposLog.logError(e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onLocateFailed() {
                            MySlf4jLog.error(log2, "定位失败请重试！");
                            // The dialog is dismissed and the receiver released. The page stays,
                            // and locationRequested keeps later checkLocation calls from retrying.
                            DialogUtils.dismissLoading();
                            LocationHelper.getInstance().getLocationClient().unRegisterLocationListener(locationHelper);
                        }
                    });
                    // 启动定位并注册监听
                    LocationHelper.getInstance().getLocationClient().start();
                    LocationHelper.getInstance().setLocationReceiver(locationHelper);
                } else
                    connectDevice2();
            }
        } else {
            showConfirmDialog2(MyApplication.getStringResource(R.string.umsmpospi_to_open_gps_title), MyApplication.getStringResource(R.string.umsmpospi_to_open_gps),
                    MyApplication.getStringResource(R.string.umsmpospi_cancel_open_gps)
                    , new Runnable() {
                        @Override
                        public void run() {
                            // The dialog action can run after the fragment is detached; with no
                            // activity it does nothing.
                            if (activity == null) return;
                            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                            // Settings open only when the GPS provider is off; if it is on
                            // although isGpsEnabled said otherwise, a hint says there is no
                            // location module.
                            if (!locationManager
                                    .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                                showHint2("请开启定位！", getPageName());
                                Intent locationIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(locationIntent, 156);
                            } else {
                                showHint2("该设备无定位模块!", getPageName());
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismissLoading();
                            returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.FAIL_LOCATION.getCode(),
                                    Const.SUB.FAIL_LOCATION.getMsg());
                        }
                    }, getPageName());
        }
    }

    /**
     * Picks the card-entry layout from transactionType and the reader's capabilities, then sets
     * pbocOption. Types outside the listed set get the RFID or non-RFID layout. For the listed
     * types, a reader with RFID, or one without chip support, shows the manual swipe button, and a
     * chip reader without RFID gets the non-RFID layout. Whatever the type, pbocOption ends as
     * ONLINE_PAY.
     */
    private void initPbocOption() {

        MposLog.logDebug("BoxSwipeForeignCardFragment->initPbocOption");
        if (transactionInfo.transactionType != 7 && transactionInfo.transactionType != 6 &&
                transactionInfo.transactionType != 5 && transactionInfo.transactionType != 2 &&
                transactionInfo.transactionType != 17 && transactionInfo.transactionType != 11 &&
                transactionInfo.transactionType != 1 && transactionInfo.transactionType != 16 &&
                transactionInfo.transactionType != 8) {
            // 是否支持 RFID (Box)
            if (DeviceConfig.getCurrentConfig().isSupportedRFID) {
                setupRfidLayout();
            } else {
                setupNonRfidLayout();
            }
        } else if (DeviceConfig.getCurrentConfig().isSupportedRFID) {
            showSwipeButton();
        } else if (!DeviceConfig.isIccSupported()) {
            showSwipeButton();
        } else {
            setupNonRfidLayout();
        }

        int transactionType = transactionInfo.transactionType;
        pbocOption = UMSSwipeBasic.PbocOption.ONLINE_PAY;
        MposLog.logDebug("BoxSwipeForeignCardFragment->initPbocOption->pbocOption=" + pbocOption);
    }

    /**
     * The image's drawable is cast to AnimationDrawable and started; it is called again after a
     * relocation and after a manual swipe.
     */
    private void startAnimation() {
        //开始刷卡动画
        animationDrawable = (AnimationDrawable) animationImage.getDrawable();
        animationDrawable.start();
    }

    /**
     * Ends a card-info read (type 9) with a success bundle that carries the card number both as
     * cardNum and inside ums_response. The literal comparison in the test is always false, so its
     * negation always holds and masking depends only on pbocOption: every option except
     * GET_CARD_INFO masks the middle digits.
     */
    private void applyOrientation(String cardNum) {
        Bundle bundle = new Bundle();
        bundle.putString("resultInfo", MyApplication.getStringResource(R.string.umsmpospi_success));
        bundle.putString("resultStatus", "success");
        if (pbocOption != UMSSwipeBasic.PbocOption.GET_CARD_INFO && !"gx".equals("aar")) {
            cardNum = MposUtils.maskCardNumber(cardNum);//隐藏卡号中间位
        }
        bundle.putString("cardNum", cardNum);

        transactionInfo.resultDesc = MyApplication.getStringResource(R.string.umsmpospi_success);
        ResponseParam resp = new ResponseParam();
        resp.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        resp.data.cardNum = cardNum;
        bundle.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType),
                resp, null, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(), Const.SUB.SUCCESS.getMsg()));

        finishWithBundle(bundle);
    }

    /**
     * Releases the reader before leaving. It resets the reader, then sets a fresh adaptor as
     * delegate so driver callbacks no longer come to this fragment, then opens the signature page.
     */
    private void resetAndGoSign() {
        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(activity));
        }

        gotoElectricSign();
    }

    /**
     * Ends the page with a bundle built by the caller and a description from a string resource. It
     * does nothing once icNotSupported is set.
     */
    private void returnResultWithCode(Bundle bundle, int msgId) {
        if (icNotSupported) return;
        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(activity));
        }

        transactionInfo.resultDesc = MyApplication.getStringResource(msgId);
        finishWithBundle(TransactionBundles.fillResultBundle(transactionInfo, bundle));
    }

    /**
     * Central failure exit. Unless icNotSupported has already ended the page, it resets the
     * reader, records resultDesc and builds ums_response from the codes. The main code then picks
     * the filler: BUSNESS_ERROR gets fillResultBundle, NETWORK_ERROR gets fillTimeoutStatus, and
     * any other main code is sent as built. It returns false only when suppressed; the callers
     * here ignore the value.
     */
    private boolean returnFailure(String subCodePlatform, String mainCode, String mainMsg, String subCode, String resultDesc) {
        if (icNotSupported) return false;
        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(activity));
        }

        transactionInfo.resultDesc = resultDesc;
        Bundle bundle = new Bundle();
        ResponseParam resp = new ResponseParam();
        resp.sub_code_platform = subCodePlatform;
        bundle.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType),
                resp, null, mainCode, mainMsg, subCode, resultDesc));

        switch (Const.MAIN.parseMAIN(mainCode)) {
            case BUSNESS_ERROR:
                bundle = TransactionBundles.fillResultBundle(transactionInfo, bundle);
                break;
            case NETWORK_ERROR:
                bundle = TransactionBundles.fillTimeoutStatus(bundle, transactionInfo.transactionType, transactionInfo.resultDesc);
                break;
            default:
                break;
        }
        finishWithBundle(bundle);
        return true;
    }

    /**
     * Same as returnResultWithCode but with a ready description string; used when the order lookup
     * fails with a server message.
     */
    private void returnResult(Bundle bundle, String resultDesc) {
        if (icNotSupported) return;
        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(activity));
        }

        transactionInfo.resultDesc = resultDesc;

        finishWithBundle(TransactionBundles.fillResultBundle(transactionInfo, bundle));
    }


    /**
     * Types 12 and 4 are flagged isRevocation. The whole TransactionInfo, including any
     * payResponse, then goes to the signature page through openPageAndPopFront2.
     */
    private void gotoElectricSign() {
        switch (transactionInfo.transactionType) {
            case 12:
            case 4:
                transactionInfo.isRevocation = true;
                break;
        }

        Bundle bundle = new Bundle();

        bundle.putParcelable("TransactionInfo", transactionInfo);

        openPageAndPopFront2("page_electric_sign_msg", bundle, PageSwitcherConst.AnimType.NONE);
    }

    /**
     * Offered when no reader is configured or the connection failed. Setup swaps the delegate for
     * an adaptor built without a context, clears deviceDisconnected and opens page_device_setting
     * with the TransactionInfo; cancel ends the transaction as a user cancel.
     */
    private void showSetupDialog(int msgId) {
        showConfirmDialog2(MyApplication.getStringResource(msgId), MyApplication.getStringResource(R.string.umsmpospi_setup), MyApplication.getStringResource(R.string.umsmpospi_cancel), new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                args.putString("PLUGIN_TYPE", "plugin");
                args.putString("TITLE_TEXT", transactionInfo.title);
                if (swipeDriver != null)
                    swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
                args.putParcelable("TransactionInfo", transactionInfo);
                deviceDisconnected = false;
                openPageAndPopFront2("page_device_setting", args, PageSwitcherConst.AnimType.NONE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.CANCEL_BACK.getCode(), MyApplication.getStringResource(R.string.umsmpospi_revokeSwipeCard));
            }
        }, getPageName());

    }

    /**
     * Unregisters the location listener and gives the reader a fresh adaptor before the view is
     * destroyed, the same release the exit helpers perform.
     */
    @Override
    public void onDestroyView() {
        if (locationHelper != null) {
            LocationHelper.getInstance().getLocationClient().unRegisterLocationListener(locationHelper);
        }
        if (swipeDriver != null) {
            swipeDriver.resetUMSSwipe();
            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(activity));
        }
        super.onDestroyView();
    }

    /**
     * Back handling. It is ignored while a payment or cancel is submitted. The listed types ask
     * for confirmation through refreshAppearance first; any other type ends at once as a user
     * cancel.
     */
    private void confirmExit() {
        if (submitting) return;
        if (transactionInfo.transactionType == 1 ||
                transactionInfo.transactionType == 2 ||
                transactionInfo.transactionType == 17 ||
                transactionInfo.transactionType == 16 ||
                transactionInfo.transactionType == 5 ||
                transactionInfo.transactionType == 11 ||
                transactionInfo.transactionType == 6 ||
                transactionInfo.transactionType == 7 ||
                transactionInfo.transactionType == 8 ||
                transactionInfo.transactionType == 4 ||
                transactionInfo.transactionType == 12 ||
                transactionInfo.transactionType == 10 ||
                transactionInfo.transactionType == 14) {
            refreshAppearance();
        } else {
            DialogUtils.dismissLoading();
            returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                    Const.SUB.CANCEL_BACK.getCode(), MyApplication.getStringResource(R.string.umsmpospi_revokeSwipeCard));
        }
    }

    /**
     * Connects the chosen reader. A negative driverId means none is configured and opens the setup
     * dialog. Otherwise a worker thread waits 300 ms, assigns swipeDriver, registers this fragment
     * as delegate and calls startBluetooth; the outcome arrives in onDeviceConnected,
     * onDeviceDisconnected or onNoDeviceDetected. Until that thread assigns it, swipeDriver stays
     * null and the null checks in the exit helpers skip the reader reset.
     */
    private void connectDevice2() {
        final DriverInfo driverInfo = DeviceModule.getDriverInfo();

        if (driverInfo.driverId < 0) {
            swipeDriver = null;
            showSetupDialog(R.string.umsmpospi_selectMachineType);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                swipeDriver = driverInfo.driver;
                swipeDriver.setUMSSwipeDelegate(BoxSwipeForeignCardFragment.this);
                // Dialogs must be shown on the UI thread, so the loading dialog is posted there
                // from the worker.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {//"搜索设备中"
                        showLoading2(MyApplication.getStringResource(R.string.umsmpospi_machineConnecting), false, getPageName());
                    }
                });
                swipeDriver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
            }
        }).start();

        MposLog.logDebug("umsActivity connectDevice()");
    }


    /**
     * 汇率查询
     */
    private void queryExchangeRate() {
        // Asks the server for the exchange rate with the card and PIN data collected so far, using
        // transactionInfo.amount as a decimal string. A failure with an error code ends as a
        // remote business error whose text carries the message and code; one without a code ends
        // as a network error.
        ForeignCardQueryERAction.Request param = new ForeignCardQueryERAction.Request();
        param.amount = "" + transactionInfo.amount;
        param.orderId = transactionInfo.orderId;
        // Same value the reader got as authRandom in startCheckCard: terminalTime followed by
        // "00".
        param.authRandomNum = terminalTime + "00";
        param.boxId = deviceId;
        param.authData = authData;
        param.trackKsn = trackKsn;
        param.track2DataKsn = track2Data;
        param.personIdDataKsn = encPin;

        requestServer(param, NetManager.TIMEOUT.NORMAL, ForeignCardQueryERAction.Response.class, true, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse rsp) {
                // Saves platformSeqId and the whole response for boxPay. The table shown on the
                // reader holds fixed amount, currency, rate and markup values, with the response
                // text as the disclosure.
                ForeignCardQueryERAction.Response respData = (ForeignCardQueryERAction.Response) rsp;
                Log.e("MPOS", "汇率查询成功 respData = "+respData.toString());
                DialogUtils.dismissLoading();
                platformSeqId = respData.platformSeqId;
                queryResponse = respData;

                Hashtable<String, String> dccInfo = new Hashtable<String, String>();
                dccInfo.put("disclosure", "汇率查询成功" + respData.toString());
                dccInfo.put("amountForeignCurrency", "1");
                dccInfo.put("foreignCurrencyCode", "CNY");
                dccInfo.put("amountCny", "100");
                dccInfo.put("rate", "1.00");
                dccInfo.put("markup", "1.00");
                // The holder's choice arrives in onReturnConfirmDCCAgreementResult, which pays;
                // a reader without a DCC screen pays at once.
                try {
                    swipeDriver.showConfirmDCCAgreement(dccInfo);
                } catch (Exception e) {
                    boxPay();
                }
            }


            @Override
            public void onFail(Context context, String errorCode, String errorMsg, BaseResponse rspData) {
                DialogUtils.dismissLoading();
                if (MposUtils.isNotEmpty(errorCode)) {
                    returnFailure(Const.SUB_CODE_PLATFORM.REMOTE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode, "汇率查询失败" + errorMsg + "(" + errorCode + ")");
                } else {
                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg);
                }

            }

            @Override
            public void onTimeout(Context context) {
                DialogUtils.dismissLoading();
                returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_N.getCode(),
                        MyApplication.getStringResource(R.string.umsmpospi_connect_timeout));
            }

        });
    }

    /**
     * 发起支付请求
     */
    private void boxPay() {
        // Sends the payment. OFFLINE_PAY cannot go online and ends at once, and checkLocationParam
        // may end the page when a required location is missing. The request copies card, PIN and
        // device data, the tusn or the SN, and the platformSeqId of the rate query, so
        // queryResponse must already be set. saleType follows cardType: "10" for chip, "11" for
        // contactless, "0" for magnetic; only the first two carry IC data.
        if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_PAY) {
            returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                    Const.SUB.FAIL_N.getCode(), "该交易不支持联机");
            return;
        }

        // Set before the location check, so back presses are ignored even if that check then ends
        // the page.
        submitting = true;
        ForeignCardPayAction.Request param = new ForeignCardPayAction.Request();
        if (checkLocationParam(param)) {
            //设置发送服务器参数
            param.needSaleSlip = "1";
            param.needVerifySign = "1";
            param.needResultFeatures = "1";
            param.unsupportedCardType = transactionInfo.unsupportedCardType;
            param.verifyElements = SessionState.getMerchantInfo().verifyElementsMap;
            param.orderId = transactionInfo.orderId;
            param.remark = "";
            param.authRandomNum = terminalTime + "00";
            param.boxId = deviceId;
            if (tusn != null) param.tusn = tusn;
            else param.tusn = sn;
            if (DeviceInfoUtils.isUposInstalled(MyApplication.getAppContext(), true))
                param.signFormat = "html";

            param.authData = authData;
            param.trackKsn = trackKsn;
            param.track2DataKsn = track2Data;
            param.personIdDataKsn = encPin;
            param.pinKsn = pinKsn;
            param.msgType = "51000542";
            param.orgCode = transactionInfo.orgCode;
            param.isSupportDebitCard = transactionInfo.isSupportDebitCard;

            if (cardType == CardType.IC_CARD) {
                param.saleType = "10";
                param.icCardData = icData;
                param.icCardSn = cardSeqNum;
                param.icCardDataKsn = icCardDataKsn;
            } else if (cardType == CardType.CONTACTLESS_CARD) {
                param.saleType = "11";
                param.icCardData = icData;
                param.icCardSn = cardSeqNum;
                param.icCardDataKsn = icCardDataKsn;
            } else {
                param.saleType = "0";
            }
            param.secuityCode = SessionState.getMerchantInfo().secuityCode;
            param.platformSeqId = queryResponse.platformSeqId;
            MposLog.logDebug("BoxSwipeForeignCardFragment->boxPay->可信交易验证码=" + SessionState.getMerchantInfo().secuityCode);
            MposLog.logDebug("BoxSwipeForeignCardFragment->boxPay->增值平台流水号=" + queryResponse.platformSeqId);
            MySlf4jLog.printSafeWord(log2, "易POS设备信息1->authData：" + maskCardNum(param.authData) + " " + terminalTime + " orderId=" + param.orderId);
            final long timeBegin = System.currentTimeMillis();
            requestServer(param, NetManager.TIMEOUT.VERY_SLOW, PayResponse.class, true, new NetCallback() {
                @Override
                public void onSuccess(Context context, BaseResponse rsp) {
                    transactionInfo.payResponse = (PayResponse) rsp;
                    onlineAuthNeeded = true;

                    // A chip card still needs the issuer's answer: icData, authCode, respCode and
                    // pbocKsn from the response go to the reader through sendOnlineProcessResult,
                    // and the kernel's verdict comes back in onReturnTransactionResult.
                    // Contactless and magnetic payments are finished here: confirmTransaction
                    // closes the reader session and the page goes to signing.
                    if (cardType == CardType.IC_CARD) {
                        MySlf4jLog.debug(log2, "##刷卡页面->交易请求：成功。但需要二次授权。（IC卡插卡）" + MposUtils.elapsedTimeText(timeBegin));

                        Hashtable<String, String> arpcTags = new Hashtable<String, String>();
                        // Missing response fields become empty strings because a Hashtable rejects
                        // null values.
                        arpcTags.put("icData", nullToEmpty(transactionInfo.payResponse.icCardData));
                        arpcTags.put("authCode", nullToEmpty(transactionInfo.payResponse.authNo));
                        arpcTags.put("respCode", nullToEmpty(transactionInfo.payResponse.respCode));
                        arpcTags.put("pbocKsn", nullToEmpty(transactionInfo.payResponse.icCardDataKsn));
                        swipeDriver.sendOnlineProcessResult(arpcTags);
                    } else if (cardType == CardType.CONTACTLESS_CARD) {
                        MySlf4jLog.debug(log2, "##刷卡页面->交易请求：成功。（挥卡）" + MposUtils.elapsedTimeText(timeBegin));
                        swipeDriver.confirmTransaction();

                        resetAndGoSign();
                    } else {
                        MySlf4jLog.debug(log2, "##刷卡页面->交易请求：成功。" + MposUtils.elapsedTimeText(timeBegin));
                        swipeDriver.confirmTransaction();
                        resetAndGoSign();
                    }
                }

                @Override
                public void onFail(Context context, String errorCode, String errorMsg, BaseResponse rspData) {
                    MySlf4jLog.debug(log2, "##刷卡页面->交易请求：失败。 errorCode=" + errorCode + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(timeBegin));
                    transactionInfo.payResponse = (PayResponse) rspData;

                    if (cardType == CardType.IC_CARD) {
                        if (transactionInfo.payResponse != null && MposUtils.isNotEmpty(transactionInfo.payResponse.respCode)) {
                            Hashtable<String, String> arpcTags = new Hashtable<String, String>();
                            arpcTags.put("icData", nullToEmpty(transactionInfo.payResponse.icCardData));
                            arpcTags.put("authCode", nullToEmpty(transactionInfo.payResponse.authNo));
                            arpcTags.put("respCode", nullToEmpty(transactionInfo.payResponse.respCode));
                            arpcTags.put("pbocKsn", nullToEmpty(transactionInfo.payResponse.icCardDataKsn));
                            swipeDriver.confirmTransaction();
                        } else {
                            if (!transactionInfo.supportReversal) {
                                swipeDriver.confirmTransaction();
                            }
                        }
                    }
                    if (MposUtils.isNotEmpty(errorCode)) {
                        returnFailure(Const.SUB_CODE_PLATFORM.REMOTE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                errorCode, errorMsg);
                    } else {
                        if (!transactionInfo.supportReversal) {//不支持冲正时查询交易状态
                            if (cardType == CardType.IC_CARD) {
                                swipeDriver.confirmTransaction();//结束IC卡交易
                            }
                            if (swipeDriver != null) {
                                swipeDriver.resetUMSSwipe();
                                swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(activity));
                            }
                            queryTradeStatus();
                        }
                    }
                }

                @Override
                public void onTimeout(Context context) {
                    MySlf4jLog.debug(log2, "##刷卡页面->交易：超时。" + MposUtils.elapsedTimeText(timeBegin));
                    if (!transactionInfo.supportReversal) {//不支持冲正时查询交易状态
                        if (cardType == CardType.IC_CARD) {
                            swipeDriver.confirmTransaction();//结束IC卡交易
                        }
                        if (swipeDriver != null) {
                            swipeDriver.resetUMSSwipe();
                            swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(activity));
                        }
                        queryTradeStatus();
                    }
                }
            });
        }
    }

    /**
     * 查询支付订单状态
     */
    private void queryOrderAndReturn(String orderId, final UMSSwipeBasic.TransactionResult transactionResult, final Hashtable<String, String> tags) {
        GetOrderInfoAction.Request param = new GetOrderInfoAction.Request();
        param.orderId = orderId;
        param.noDetailInfo = "0";

        requestServer(param, NetManager.TIMEOUT.NORMAL, GetOrderInfoAction.Response.class, true, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse rspData) {
                uploadICData(transactionResult, tags);
            }

            @Override
            public void onTimeout(Context context) {
                returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_N.getCode(), Const.SUB.FAIL_NETWORK_N.getMsg());
            }

            @Override
            public void onFail(Context context, String errorCode, String errorMsg, BaseResponse rspData) {
                if (MposUtils.isNotEmpty(errorCode)) {
                    returnFailure(Const.SUB_CODE_PLATFORM.REMOTE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode, errorMsg);
                } else {
                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg);
                }

            }
        });
    }

    /**
     * Resolves a payment whose result is unknown. orderState "1" counts as paid and goes to
     * signing; any other state is a business failure. A lookup that fails or times out is reported
     * with FAIL_NETWORK_T and the trade-timeout text.
     */
    private void queryTradeStatus() {
        GetOrderInfoAction.Request param = new GetOrderInfoAction.Request();
        param.orderId = transactionInfo.orderId;
        param.merOrderId = transactionInfo.merOrderId;
        requestServer(param, NetManager.TIMEOUT.NORMAL, GetOrderInfoAction.Response.class, true, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse rspData) {
                GetOrderInfoAction.Response orderInfo = (GetOrderInfoAction.Response) rspData;
                if ("1".equals(orderInfo.orderState)) {
                    resetAndGoSign();
                } else {
                    returnFailure(Const.SUB_CODE_PLATFORM.REMOTE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_businessFail));
                }
            }

            @Override
            public void onFail(Context context, String errorCode, String errorMsg, BaseResponse rspData) {
                returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_T.getCode(), MyApplication.getStringResource(R.string.umsmpospi_tradeTimeOut));
            }

            @Override
            public void onTimeout(Context context) {
                returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                        Const.SUB.FAIL_NETWORK_T.getCode(), MyApplication.getStringResource(R.string.umsmpospi_tradeTimeOut));
            }
        });
    }

    /**
     * 退款
     */
    private void refundTransaction() {
        submitting = true;
        ForeignCardCancelAction.Request param = new ForeignCardCancelAction.Request();
        if (checkLocationParam(param)) {
            //设置发送服务器参数
            param.needSaleSlip = "1";
            param.needVerifySign = "1";
            param.needResultFeatures = "1";
            param.orderId = transactionInfo.orderId; //原订单号
            param.merOrderId = transactionInfo.merOrderId; //原外部订号
            param.authRandomNum = terminalTime + "00";
            param.amount = "" + amount;
            param.boxId = deviceId;
            param.authData = authData;
            param.trackKsn = trackKsn;
            param.track2DataKsn = track2Data;
            param.personIdDataKsn = encPin;
            param.pinKsn = pinKsn;
            param.msgType = transactionInfo.msgType;
            param.orgCode = transactionInfo.orgCode;
            param.operator = transactionInfo.operator;// 操作员号
            param.remark = transactionInfo.memo;
            if (DeviceInfoUtils.isUposInstalled(MyApplication.getAppContext(), true))
                param.signFormat = "html";
            param.saleType = "0";
            transactionInfo.saleType = param.saleType;

            if (cardType == CardType.IC_CARD || cardType == CardType.CONTACTLESS_CARD) {
                swipeDriver.confirmTransaction();
            }
            param.secuityCode = SessionState.getMerchantInfo().secuityCode;
            MposLog.logDebug("BoxSwipeForeignCardFragment->refundTransaction->可信交易验证码=" + SessionState.getMerchantInfo().secuityCode);

            MySlf4jLog.printSafeWord(log2, "易POS设备信息2->authData：" + maskCardNum(param.authData) + " " + terminalTime + " orderId=" + param.orderId);
            final long timeBegin = System.currentTimeMillis();
            requestServer(param, NetManager.TIMEOUT.VERY_SLOW, AcquireCancelAction.Response.class, true, new NetCallback() {
                @Override
                public void onSuccess(Context context, BaseResponse rspData) {
                    MySlf4jLog.debug(log2, "##刷卡页面->撤销交易：成功。" + MposUtils.elapsedTimeText(timeBegin));
                    transactionInfo.payResponse = (PayResponse) rspData;
                    transactionInfo.siginTitle = MyApplication.getStringResource(R.string.umsmpospi_recovation);
                    resetAndGoSign();
                }

                @Override
                public void onFail(Context context, String errorCode, String errorMsg, BaseResponse rspData) {
                    MySlf4jLog.debug(log2, "##刷卡页面->撤销交易：失败。 errorCode=" + errorCode + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(timeBegin));
                    if (MposUtils.isNotEmpty(errorCode)) {
                        returnFailure(Const.SUB_CODE_PLATFORM.REMOTE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                errorCode, errorMsg);
                    } else {
                        returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                                Const.SUB.FAIL_NETWORK_T.getCode(), MyApplication.getStringResource(R.string.umsmpospi_businessTimeOut));
                    }
                }

                @Override
                public void onTimeout(Context context) {
                    MySlf4jLog.debug(log2, "##刷卡页面->撤销交易：超时。" + MposUtils.elapsedTimeText(timeBegin));
                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_T.getCode(),
                            MyApplication.getStringResource(R.string.umsmpospi_businessTimeOut));
                }
            });

        }
    }


    //// mgmt events
    ////

    @Override
    public void onReturnCheckDeviceResult(boolean b) {
        MposLog.logDebug("umsActivity onReturnCheckDeviceResult result=" + b);
    }

    @Override
    public void onWaitingForCard() {
        MposLog.logDebug("umsActivity onWaitingForCard");
        swipeButton.setEnabled(true);
    }

    /**
     * Handles the reader's card-check outcome. MCR, ICC and QPASS results keep deviceId, SN and
     * tusn for later requests. A magnetic card goes on to PIN entry, continued in
     * onReturnPINResult; an accepted chip card waits for onRequestOnlineProcess; contactless also
     * needs supportQpass. PENDING_PROCESS defers to onReturnTransactionResult, NONE may schedule
     * an automatic exit, and the remaining results end the page with a device error.
     */
    @Override
    public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult checkCardResult, Hashtable<String, String> tags) {

        String authData = tags.get("authData");
        MySlf4jLog.printSafeWord(log2, "易POS设备信息->等待数据。authData: " + maskCardNum(authData) + " " + terminalTime + " type=" + checkCardResult);

        MposLog.logDebug("umsActivity onReturnCheckCardResult checkCardResult=" + checkCardResult);
        this.checkCardResult = checkCardResult;
        switch (checkCardResult) {
            case MCR: {
                MySlf4jLog.debug(log2, "##刷卡页面->刷卡已完毕，获得到了刷卡结果。（磁条卡）");
                deviceId = tags != null ? tags.get("deviceId") : "";
                MySlf4jLog.info(log2, "易POS设备信息->1设备号：" + deviceId);
                sn = tags != null ? tags.get("SN") : "";
                tusn = tags != null ? tags.get("tusn") : "";
                MySlf4jLog.info(log2, "易POS设备信息->1.1SN号：" + sn);
                MySlf4jLog.info(log2, "易POS设备信息->1.2tusn号：" + tusn);

                String infoTip = "设备号：" + deviceId + "\nSN号：" + sn + "\ntusn号：" + tusn;

                cardType = CardType.MEGNETIC_CARD;
                // Type 9 only reads the card: the masked PAN ends the page without PIN entry or a
                // server request.
                if (transactionInfo.transactionType == 9) {
                    applyOrientation(tags.get("maskedPAN"));
                } else {
                    String serviceCode = tags.get("serviceCode");
                    // When chip cards are supported, a card whose service code marks a chip (first
                    // digit 2 or 6) may not be swiped, except for the two listed msgType values.
                    // The message differs when pbocOption forbids a downgrade.
                    if (transactionInfo.supportICCard && isIcCardServiceCode(serviceCode) && !"20021365".equals(transactionInfo.msgType) &&
                            !"50021365".equals(transactionInfo.msgType)) {
                        if (pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS) {
                            returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    Const.SUB.FAIL_POS_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_ICCNoDowngrade));
                        } else {
                            returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    Const.SUB.FAIL_POS_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_ICCNoDown));
                        }
                        return;
                    }

                    trackKsn = tags.get("trackKsn");
                    track2Data = tags.get("encTrack2Ex");
                    this.authData = tags.get("authData");

                    // 请求输入密码，结果在 onReturnPINResult 中处理
                    swipeDriver.requestPIN();
                }
                break;
            }
            case ICC: {
                MySlf4jLog.debug(log2, "##刷卡页面->刷卡已完毕，获得到了刷卡结果。（IC卡插卡）");
                deviceId = tags != null ? tags.get("deviceId") : "";
                MySlf4jLog.info(log2, "易POS设备信息->2设备号：" + deviceId);
                sn = tags != null ? tags.get("SN") : "";
                tusn = tags != null ? tags.get("tusn") : "";
                MySlf4jLog.info(log2, "易POS设备信息->2.1SN号：" + sn);
                MySlf4jLog.info(log2, "易POS设备信息->2.2tusn号：" + tusn);

                String infoTip = "设备号：" + deviceId + "\nSN号：" + sn + "\ntusn号：" + tusn;

                // Chip cards need supportOffline or supportICCard. returnFailure runs before
                // icNotSupported is set, so this failure is still sent and only later exits are
                // suppressed.
                if (transactionInfo.supportOffline ||
                        transactionInfo.supportICCard) {
                    cardType = CardType.IC_CARD;


                    this.authData = tags.get("authData");
                } else {
                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_canNotSupportIC));
                    icNotSupported = true;
                }
            }
            break;
            case QPASS: {
                MySlf4jLog.debug(log2, "##刷卡页面->刷卡已完毕，获得到了刷卡结果。（IC卡挥卡）");
                deviceId = tags != null ? tags.get("deviceId") : "";
                MySlf4jLog.info(log2, "易POS设备信息->3设备号：" + deviceId);
                sn = tags != null ? tags.get("SN") : "";
                tusn = tags != null ? tags.get("tusn") : "";
                MySlf4jLog.info(log2, "易POS设备信息->2.1SN号：" + sn);
                MySlf4jLog.info(log2, "易POS设备信息->2.2tusn号：" + tusn);

                String infoTip = "设备号：" + deviceId + "\nSN号：" + sn + "\ntusn号：" + tusn;

                if (transactionInfo.supportOffline ||
                        transactionInfo.supportICCard) {

                    // Contactless also needs supportQpass. As in the chip branch, the failure is
                    // sent before icNotSupported blocks further exits.
                    if (transactionInfo.supportQpass) {
                        cardType = CardType.CONTACTLESS_CARD;
                        this.authData = tags.get("authData");
                    } else {
                        returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.FAIL_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_canNotSupportQpass));
                        //结束刷卡业务
                        icNotSupported = true;
                    }
                } else {
                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_canNotSupportIC));
                    icNotSupported = true;
                }

            }
            break;
            // The reader holds an unfinished earlier transaction; the flag makes the next
            // TERMINATED result settle it through queryOrderAndReturn.
            case PENDING_PROCESS:
                pendingProcess = true;
                this.authData = tags.get("authData");
                break;
            case NONE:
                if (!deviceDisconnected && !swipeRequested) {//设备未断开且未主动请求刷卡时，由本地控制超时返回
                    // With no card read, the page ends 30 ms later as a device timeout.
                    // onDeviceDisconnected removes this runnable, and the runnable checks
                    // deviceDisconnected again before failing.
                    timeoutRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!deviceDisconnected) {
                                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                        Const.SUB.FAIL_POS_TIMEOUT.getCode(), MyApplication.getStringResource(R.string.umsmpospi_revokeSwipeCard));
                            }
                        }
                    };
                    handler.postDelayed(timeoutRunnable, 30L);
                }
                swipeRequested = false;//请求刷卡状态置否，等再次点击刷卡按钮
                break;
            case BAD_SWIPE:
                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_swipeCardFail));
                break;
            case MAG_HEAD_FAIL:
                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_magHeadFail));
                break;
            case NOT_ICC:
                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_notIcc));
                break;
            case OLD_DEVICE:
                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_oldDevice));
                break;
            // Any other result is reported as a card-read timeout.
            default:
                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_TIMEOUT.getCode(), MyApplication.getStringResource(R.string.umsmpospi_swipeCardTimeOut));
                break;
        }
    }

    /**
     * Looks at the first digit of the track service code: "201" or "601" gives true, "101" gives
     * false, and a missing code gives false.
     */
    private boolean isIcCardServiceCode(String serviceCode) {
        return null == serviceCode ? false :
                (serviceCode.startsWith("2") || serviceCode.startsWith("6"));
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> hashtable) {
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> tags) {
        MposLog.logDebug("umsActivity onReturnKsn");


    }

    @Override
    public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
        // A null status is shown as LOW; only CRITICALLY_LOW and LOW show a hint.
        if (batteryStatus == null) {
            MySlf4jLog.debug(log2, "BoxSwipe batteryStatus=" + batteryStatus);
            batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
        }
        switch (batteryStatus) {
            case CRITICALLY_LOW:
                showHint2(MyApplication.getStringResource(R.string.umsmpospi_powerTooLow), getPageName());
                break;
            case LOW:
                showHint2(MyApplication.getStringResource(R.string.umsmpospi_powerlow), getPageName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoDeviceDetected() {
        MposLog.logDebug("umsActivity onNoDeviceDetected 未检测到设备");
        // deviceDisconnected keeps repeated callbacks from stacking setup dialogs until the reader
        // connects or setup is opened.
        if (!deviceDisconnected) {
            deviceDisconnected = true;
            showSetupDialog(R.string.umsmpospi_connectedSwipeMachineFail);
        }
    }

    @Override
    public void onDevicePlugged() {
    }

    @Override
    public void onDeviceUnplugged() {
    }

    @Override
    public void onDeviceConnected() {
        MySlf4jLog.debug(log2, "##刷卡页面->易POS连接成功。");
        deviceDisconnected = false;
        MposLog.logDebug("umsActivity onDeviceConnected 设备连接成功");
        DialogUtils.dismissLoading();
        queryOrderInfo();
    }

    /**
     * Starts a card read. Both random numbers come from terminalTime: a 14-character value gives a
     * 16-character authRandom (with "00" appended) and a 12-character trackRandom (its first 12
     * characters), so terminalTime must be set and hold at least 12 characters. The type is
     * TRANSFER for one msgType and GOODS otherwise, and the merchant switches are sent as "true"
     * or "false". Test environments add fixed BIN tables, and GET_CARD_INFO passes cardType and
     * cardOption from the arguments.
     */
    private void startCheckCard(String hintOnScreen) {
        checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;

        String authRandomNumber = terminalTime + "00";
        String trackRandomNumber = terminalTime.substring(0, 12);
        String dateTime = terminalTime;
        UMSSwipeBasic.TransactionType type = UMSSwipeBasic.TransactionType.GOODS;

        Hashtable<String, String> optionalParams = new Hashtable<String, String>();
        optionalParams.put("orderId", transactionInfo.orderId);
        optionalParams.put("trackRandom",trackRandomNumber);
        optionalParams.put("authRandom",authRandomNumber);
        optionalParams.put("amount",String.valueOf(amount));
        optionalParams.put("terminalTime",dateTime);
        optionalParams.put("identifier","03");

        if ("21000525".equals(transactionInfo.msgType)) {
            type = UMSSwipeBasic.TransactionType.TRANSFER;
        }
        optionalParams.put("isUseCDCVM",SessionState.getMerchantInfo().isUseCDCVM?"true":"false");
        optionalParams.put("isNeedPIN",SessionState.getMerchantInfo().isNeedPIN?"true":"false");
        optionalParams.put("isUseBINA",SessionState.getMerchantInfo().isUseBINA?"true":"false");
        optionalParams.put("isUseBINB",SessionState.getMerchantInfo().isUseBINB?"true":"false");
        optionalParams.put("qpsLimit",SessionState.getMerchantInfo().qpsLimit+"");
        // An explicit hint wins; otherwise the text depends on whether only card info is being
        // read.
        if (hintOnScreen != null) {
            optionalParams.put("hintOnScreen",hintOnScreen);
        } else if (pbocOption == UMSSwipeBasic.PbocOption.GET_CARD_INFO) {
            optionalParams.put("hintOnScreen",MyApplication.getStringResource(R.string.umsmpospi_hint));
        } else
            optionalParams.put("hintOnScreen",MyApplication.getStringResource(R.string.umsmpospi_screenHint));
        try {
            if(Const.Environment2.test.equals(AppConfig.environment) || Const.Environment2.aarTest.equals(AppConfig.environment)){
                JSONObject rootBin = new JSONObject();

                JSONArray binAList = new JSONArray();
                JSONObject bankA = new JSONObject();
                bankA.put("bank","银行A");
                JSONArray bankAList = new JSONArray();
                bankAList.put(0,"16621444");
                bankA.put("bins",bankAList);
                binAList.put(0,bankA);

                JSONArray binBList = new JSONArray();
                JSONObject bankB = new JSONObject();
                bankB.put("bank","银行B1");
                JSONArray bankBList = new JSONArray();
                bankBList.put(0,"16621844");
                bankB.put("bins",bankBList);
                binBList.put(0,bankB);

                rootBin.put("binAList",binAList);
                rootBin.put("binBList",binBList);
                optionalParams.put("binTables",rootBin.toString());
            }
            if (pbocOption == UMSSwipeBasic.PbocOption.GET_CARD_INFO) {
                optionalParams.put("cardType",arguments.getString("cardType", "").toLowerCase());
                optionalParams.put("cardOption",arguments.getString("cardOption", ""));
                MposLog.logDebug(arguments.getString("cardType", "").toLowerCase());
                MposLog.logDebug(arguments.getString("cardOption", ""));
            }
        } catch (JSONException e) {

        }

        MySlf4jLog.printSafeWord(log2, "易POS设备信息0-> authRandom：" + optionalParams.get("authRandom") + " trackRandom：" + optionalParams.get("trackRandom")
                + " terminalTime：" + optionalParams.get("terminalTime") + " orderId：" + optionalParams.get("orderId"));
        MySlf4jLog.debug(log2, "##刷卡页面->准备刷卡。");
        // The result arrives in onReturnCheckCardResult; an accepted chip card then continues in
        // onRequestOnlineProcess.
        swipeDriver.checkCard(pbocOption, type, optionalParams);
    }

    @Override
    public void onDeviceDisconnected() {
        MySlf4jLog.debug(log2, "##刷卡页面->易POS连接失败。");
        DialogUtils.dismissLoading();
        if (!deviceDisconnected) {
            handler.removeCallbacks(timeoutRunnable);//连接失败时取消自动返回
            deviceDisconnected = true;
            showSetupDialog(R.string.umsmpospi_connectedSwipeMachineFail);
        }

        MposLog.logDebug("umsActivity onDeviceDisconnected 设备连接失败");
    }

    @Override
    public void onError(UMSSwipeBasic.ErrorCode error, String description) {
        MySlf4jLog.warn(log2, "刷卡页面msg=" + description);
        if (description != null && "open cardreader time out".equals(description)) {
            description = MyApplication.getStringResource(R.string.umsmpospi_swipeCardTimeOut);
        } else if (description != null && "open cardreader error".equals(description)) {
            description = MyApplication.getStringResource(R.string.umsmpospi_swipeCardTimeOut);
        }

        DialogUtils.dismissLoading();
        returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                Const.SUB.FAIL_POS_N.getCode(), MyApplication.firstLine(description));
    }

    @Override
    public void onDisplayText(String displayText) {
    }

    @Override
    public void onPowerDown() {
    }

    //// ICC events
    ////


    @Override
    public void onReturnAuthenticateDeviceResult(String responseCode, String extData) {
        MposLog.logDebug("umsActivity onReturnAuthenticateDeviceResult data=" + responseCode + " deviceId=" + extData);
    }

    @Override
    public void onReturnPINResult(UMSSwipeBasic.PINResult pinResult, String pinKsn, String encPin) {
        MySlf4jLog.debug(log2, "##刷卡页面->已获取磁条卡输密结果。");
        MposLog.logDebug("umsActivity onReturnPINResult result=" + pinResult);

        switch (pinResult) {
            case CANCEL:
                if (checkCardResult != UMSSwipeBasic.CheckCardResult.ICC)
                    returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_POS_T.getCode(), Const.SUB.FAIL_POS_T.getMsg());
                return;
            case UNSUPPORTED:
                returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.CANCEL_POS.getCode(), MyApplication.getStringResource(R.string.umsmpospi_revokeSwipeCard));
                return;
            case BYPASS:
                this.pinKsn = "";
                this.encPin = "";
                break;
            case ENTERED:
                if (pinKsn != null && encPin != null) {
                    this.pinKsn = pinKsn;
                    this.encPin = encPin;
                } else {
                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.CANCEL_POS.getCode(), MyApplication.getStringResource(R.string.umsmpospi_revokeSwipeCard));
                    return;
                }
                break;
            default:
                break;
        }

        MySlf4jLog.debug(log2, "##刷卡页面->发送交易请求。");
        if (transactionInfo.transactionType == 4 ||
                transactionInfo.transactionType == 12) {
            refundTransaction();
        } else if (transactionInfo.transactionType == 17) {
            queryExchangeRate();
        }
    }

    @Override
    public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult transactionResult, Hashtable<String, String> tags) {
        MposLog.logDebug("errCode = " + tags.get("errCode") + "--- errInfo = " + tags.get("errInfo"));
        MposLog.logDebug("umsActivity onReturnTransactionResult transactionResult=" + transactionResult);
        switch (transactionResult) {
            case TERMINATED:
                MySlf4jLog.debug(log2, "##刷卡页面->TERMINATED");
                if (pendingProcess) {
                    pendingProcess = false;

                    showHint2(MyApplication.getStringResource(R.string.umsmpospi_unfinishedBusiness), getPageName());
                    queryOrderAndReturn(tags.get("orderId"), transactionResult, tags);
                } else {
                    String pbocKsn = tags.get("pbocKsn");
                    String tlvData = tags.get("tcData");
                    String ic55 = tags.get("reversalData");
                    String arpcData = tags.get("scriptData");
                    // isRevocation is passed as true: the card ended the session after the server
                    // approved, so handleReverseResult may report a reversal.
                    if ((MposUtils.isNotEmpty(pbocKsn) || MposUtils.isNotEmpty(tlvData) || MposUtils.isNotEmpty(ic55)) && onlineAuthNeeded) {
                        uploadIcTcData(transactionResult, tags, true);
                    } else if (onlineAuthNeeded) {
                        // Approved by the server but no chip data to upload: the session is closed
                        // and the flag cleared before signing.
                        swipeDriver.confirmTransaction();
                        onlineAuthNeeded = false;
                        resetAndGoSign();
                    } else {
                        returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.FAIL_POS_T.getCode(), Const.SUB.FAIL_POS_T.getMsg());
                    }
                }
                break;
            case OFFLINE_ACCEPTED:
                MySlf4jLog.debug(log2, "##刷卡页面->OFFLINE_ACCEPTED");
                break;
            case APPROVED:
                MySlf4jLog.debug(log2, "##刷卡页面->APPROVED");
                if (transactionInfo.transactionType == 9) {
                    applyOrientation(tags.get("PAN"));
                } else {
                    uploadIcTcData(transactionResult, tags, false);
                }
                break;
            case DECLINED:
                MySlf4jLog.debug(log2, "##刷卡页面->DECLINED");
                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(), buildErrorMessage(tags, R.string.umsmpospi_cardDeclindTrasaction));
                break;
            case DEVICE_ERROR:
                MySlf4jLog.debug(log2, "##刷卡页面->DEVICE_ERROR");
                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(), buildErrorMessage(tags, R.string.umsmpospi_deviceError));
                break;
            case CANCEL:
                MySlf4jLog.debug(log2, "##刷卡页面->CANCEL");
                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_T.getCode(), Const.SUB.FAIL_POS_T.getMsg());
                break;
            default:
                MySlf4jLog.debug(log2, "##刷卡页面->default");
                returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.FAIL_POS_N.getCode(), buildErrorMessage(tags, R.string.umsmpospi_deviceTerminatedTrasaction));
                break;
        }
    }

    /**
     * Uploads the card's TC data, script result and, when reversal is supported, reversal data for
     * the order named in tags. Remarks are saved except for types 4, 12 and 6. Success closes the
     * reader session and lets handleReverseResult choose between a reversal failure and signing.
     * On failure or timeout, an approved payment without reversal support still goes to signing;
     * otherwise handleReverseResult decides as on success.
     */
    private void uploadIcTcData(UMSSwipeBasic.TransactionResult transactionResult, final Hashtable<String, String> tags, final boolean isRevocation) {
        MySlf4jLog.debug(log2, "##刷卡页面->IC卡，需要上送TC数据：开始。");
        final long timeBegin = System.currentTimeMillis();

        MposLog.logDebug("umsActivity handleOnlineTransactionResult transactionResult=" + transactionResult);
        if (transactionInfo.transactionType != 4 &&
                transactionInfo.transactionType != 12 &&
                transactionInfo.transactionType != 6) {
            saveICRemarks(tags);
        }

        String orderId = tags.get("orderId");
        String icCardDataKsn = tags.get("pbocKsn");
        String arpcData = tags.get("scriptData");
        String tlvData = tags.get("tcData");
        String ic55 = tags.get("reversalData");

        ICUploadAction.Request param = new ICUploadAction.Request();
        param.boxId = deviceId;
        param.tcIcData = tlvData;
        param.scrRstIcData = arpcData;
        param.icCardDataKsn = icCardDataKsn;
        param.orderId = orderId;
        // 支持冲正时回传冲正数据
        if (transactionInfo.supportReversal) {
            param.reversalIcData = ic55;
        } else {
            param.reversalIcData = "";
        }

        MySlf4jLog.debug(log2, "##supportReversal = " + transactionInfo.supportReversal);
        MySlf4jLog.debug(log2, "##orderId = " + transactionInfo.orderId);

        if (isRevocation) {
            MySlf4jLog.debug(log2, "##二次授权失败，需要冲正#" + isRevocation);
        } else {
            MySlf4jLog.debug(log2, "##二次授权成功，不需要冲正#" + isRevocation);
        }

        requestServer(param, NetManager.TIMEOUT.NORMAL, ICUploadAction.Response.class, true, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse rspData) {
                MySlf4jLog.debug(log2, "##刷卡页面->IC卡，需要上送TC数据：成功。" + MposUtils.elapsedTimeText(timeBegin));
                swipeDriver.confirmTransaction();
                handleReverseResult(isRevocation, tags);
            }

            @Override
            public void onFail(Context context, String errorCode, String errorMsg, BaseResponse rspData) {
                MySlf4jLog.debug(log2, "##刷卡页面->IC卡，需要上送TC数据：失败。errorCode=" + errorCode + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(timeBegin));
                swipeDriver.confirmTransaction();
                if (onlineAuthNeeded && !transactionInfo.supportReversal) {
                    onlineAuthNeeded = false;
                    resetAndGoSign();
                } else {
                    swipeDriver.confirmTransaction();
                    handleReverseResult(isRevocation, tags);
                }
            }

            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(log2, "##刷卡页面->IC卡，需要上送TC数据：超时。" + MposUtils.elapsedTimeText(timeBegin));
                swipeDriver.confirmTransaction();
                if (onlineAuthNeeded && !transactionInfo.supportReversal) {
                    onlineAuthNeeded = false;
                    resetAndGoSign();
                } else {
                    swipeDriver.confirmTransaction();
                    handleReverseResult(isRevocation, tags);
                }
            }
        });
    }

    /**
     * 上送电子签名备注
     */
    private void uploadEleSign() {

        // Copies the current remarks into a new list and broadcasts them for the order with the
        // ELE_SIGN_ACTION intent.
        UploadEleSignInfo eleSignInfo = new UploadEleSignInfo(2);
        eleSignInfo.orderId = transactionInfo.orderId;
        eleSignInfo.remarks = new ArrayList<SignRemarkInfo>();
        eleSignInfo.remarks.addAll(SessionState.getSignRemarks());

        Intent intent = new Intent("ELE_SIGN_ACTION");
        intent.putExtra("UploadEleSignInfo", eleSignInfo);
        getActivity().sendBroadcast(intent);
    }

    /**
     * 需冲正且支持冲正时返回冲正结果，否则进入电签
     */
    private void handleReverseResult(final boolean mothTime, final Hashtable<String, String> tags) {
            if (mothTime) {
                if (transactionInfo.supportReversal) {
                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_POS_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_reverseOk));
                } else {
                    resetAndGoSign();
                }
            } else {
                resetAndGoSign();
            }
    }

    /**
     * Settles leftover chip data from a pending session. With no script, TC or reversal data the
     * session is closed and the order reloaded; otherwise the data is uploaded first. Any answer
     * that carries a response, even a failure, also closes the session and reloads the order,
     * which restarts the card check for this transaction. Without a response the page fails.
     */
    private void uploadICData(UMSSwipeBasic.TransactionResult transactionResult, Hashtable<String, String> tags) {

        String orderId = tags.get("orderId");
        String icCardDataKsn = tags.get("pbocKsn");
        String arpcData = tags.get("scriptData");
        String tlvData = tags.get("tcData");
        String ic55 = tags.get("reversalData");

        if (StringUtils.isEmpty(arpcData) && StringUtils.isEmpty(tlvData) && StringUtils.isEmpty(ic55)) {
            swipeDriver.confirmTransaction();

            queryOrderInfo();
        } else {
            ICUploadAction.Request param = new ICUploadAction.Request();
            param.boxId = deviceId;
            param.tcIcData = tlvData;
            param.scrRstIcData = arpcData;
            param.icCardDataKsn = icCardDataKsn;
            param.orderId = orderId;
            if (transactionInfo.supportReversal) {
                param.reversalIcData = ic55;
            } else {
                param.reversalIcData = "";
            }

            requestServer(param, NetManager.TIMEOUT.NORMAL, ICUploadAction.Response.class, true, new NetCallback() {
                @Override
                public void onSuccess(Context context, BaseResponse rspData) {
                    swipeDriver.confirmTransaction();

                    queryOrderInfo();
                }

                @Override
                public void onFail(Context context, String errorCode, String errorMsg, BaseResponse rspData) {
                    if (rspData != null) {
                        swipeDriver.confirmTransaction();
                        queryOrderInfo();
                    } else {
                        if (MposUtils.isNotEmpty(errorCode)) {
                            returnFailure(Const.SUB_CODE_PLATFORM.REMOTE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    errorCode, MyApplication.getStringResource(R.string.umsmpospi_ICPostError));
                        } else {
                            returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                                    Const.SUB.FAIL_NETWORK_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_ICPostError));
                        }
                    }
                }

                @Override
                public void onTimeout(Context context) {
                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_ICPostTimeOut));

                }
            });
        }
    }

    @Override
    public void onReturnPowerOnIccResult(boolean b, String s, String s1, int i) {

    }

    @Override
    public void onReturnPowerOffIccResult(boolean b) {

    }

    @Override
    public void onReturnApduResult(boolean b, String s, int i) {

    }

    @Override
    public void onReturnUpdateAIDResult(boolean b) {

    }

    @Override
    public void onReturnUpdateRIDResult(boolean b) {

    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> arrayList) {

    }

    @Override
    public void onStartPboc() {

    }

    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> tags) {
        MySlf4jLog.debug(log2, "##刷卡页面->发送交易请求。");
        MposLog.logDebug("umsActivity onRequestOnlineProcess");

        icCardDataKsn = tags.get("pbocKsn");
        cardSeqNum = tags.get("cardSeqNum");
        icData = tags.get("icData");

        trackKsn = tags.get("trackKsn");
        track2Data = tags.get("encTrack2Ex");
        pinKsn = tags.get("pinKsn");
        encPin = tags.get("encPIN");

        if (transactionInfo.transactionType != 4 &&
                transactionInfo.transactionType != 12 &&
                transactionInfo.transactionType != 6) {
            saveICRemarks(tags);//保存电子签名备注
        }
        if (transactionInfo.transactionType == 4 ||
                transactionInfo.transactionType == 12) {
            refundTransaction();
        } else if (transactionInfo.transactionType == 17) {
            queryExchangeRate();//汇率查询
        } else if (transactionInfo.transactionType != 1 && transactionInfo.transactionType != 2 &&
                transactionInfo.transactionType != 5 && transactionInfo.transactionType != 11 &&
                transactionInfo.transactionType != 16 && transactionInfo.transactionType != 10 &&
                transactionInfo.transactionType != 14 && transactionInfo.transactionType != 7 &&
                transactionInfo.transactionType != 6 && transactionInfo.transactionType != 8) {
            returnFailure(Const.SUB_CODE_PLATFORM.DEVICE.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                    Const.SUB.FAIL_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_unknownRequest));
        }

    }

    @Override
    public void onReturnPAN(String s) {

    }

    /**
     * 查询订单
     */
    @SuppressLint("SimpleDateFormat")
    private void queryOrderInfo() {
        // Loads the order after the reader connects and again after leftover chip data is settled.
        // For types 4 and 12 only an order in state "1" continues. It sets terminalTime, amount
        // from orderAmt, and transactionInfo.amount to the larger of orderAmt and totalAmount:
        // orderAmt "100" with totalAmount "120" gives 120 there but 100 in the amount field. For
        // types 4 and 12 the resultSet may replace orderId and shows the original card number. The
        // card check then starts.
        MySlf4jLog.debug(log2, "##刷卡页面->获取订单信息");
        final long timeBegin = System.currentTimeMillis();
        GetOrderInfoAction.Request param = new GetOrderInfoAction.Request();
        param.orderId = transactionInfo.orderId;
        param.merOrderId = transactionInfo.merOrderId;

        requestServer(param, NetManager.TIMEOUT.NORMAL, GetOrderInfoAction.Response.class, true, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse rspData) {
                GetOrderInfoAction.Response orderInfo = (GetOrderInfoAction.Response) rspData;
                if ((transactionInfo.transactionType != 4 &&
                        transactionInfo.transactionType != 12) ||
                        "1".equals(orderInfo.orderState)) {//返回订单状态有效才继续下一步操作
                    // substring(0, 14) needs a serverTime of at least 14 characters; the random
                    // numbers for the reader and the requests are built from this value.
                    terminalTime = orderInfo.serverTime.substring(0, 14);
                    MySlf4jLog.debug(log2, "##刷卡页面->获取订单信息：成功:服务器时间2=" + terminalTime + MposUtils.elapsedTimeText(timeBegin));

                    transactionInfo.amount = MposUtils.parseLongSafe(orderInfo.orderAmt);
                    amount = transactionInfo.amount;
                    if (transactionInfo.amount < MposUtils.parseLongSafe(orderInfo.totalAmount))
                        transactionInfo.amount = MposUtils.parseLongSafe(orderInfo.totalAmount);
                    if (transactionInfo.transactionType == 4 ||
                            transactionInfo.transactionType == 12) {
                        String bankcardid = "";
                        // Later matching entries overwrite earlier ones; entries with empty values
                        // are skipped.
                        for (TransactionDetailResultInfo resultInfo : orderInfo.resultSet) {
                            if ("orderId".equals(resultInfo.key) && !TextUtils.isEmpty(resultInfo.value))
                                transactionInfo.orderId = resultInfo.value;
                            if ("bankcardid".equals(resultInfo.key) && !TextUtils.isEmpty(resultInfo.value))
                                bankcardid = resultInfo.value;
                        }
                        if (!TextUtils.isEmpty(bankcardid)) {
                            if (AppConfig.isPad) {//平板上使用较大字体显示原交易卡号
                                numOrPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.getAppContext().getResources().getDimension(R.dimen.umsmpospi_pad_big_size));
                            } else {
                                numOrPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.getAppContext().getResources().getDimension(R.dimen.umsmpospi_big_text_size));
                            }
                            numOrPrompt.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.umsmpospi_blue));
                            cardNumPrompt.setVisibility(View.VISIBLE);
                            numOrPrompt.setVisibility(View.VISIBLE);
                            numOrPrompt.setText(MposUtils.formatCardNumber(bankcardid));
                        }
                    }
                    // Only a *_MUST_QPASS option on an RFID reader shows the extra on-screen hint.
                    if (pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS ||
                            pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS ||
                            pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS ||
                            pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS ||
                            pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS) {
                        if (DeviceConfig.getCurrentConfig().isSupportedRFID) {
                            startCheckCard(MyApplication.getStringResource(R.string.umsmpospi_hintOnScreen));
                        } else {
                            startCheckCard(null);
                        }
                    } else {
                        startCheckCard(null);
                    }
                } else {
                    MySlf4jLog.debug(log2, "##刷卡页面->获取订单信息：成功:但该笔订单已撤销，不能再进行撤销操作" + MposUtils.elapsedTimeText(timeBegin));
                    returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            Const.SUB.FAIL_N.getCode(), MyApplication.getStringResource(R.string.umsmpospi_notcancelorder));
                }
            }

            @Override
            public void onTimeout(Context context) {
                MySlf4jLog.debug(log2, "##刷卡页面->获取订单信息：超时" + MposUtils.elapsedTimeText(timeBegin));
                Bundle bundle = new Bundle();
                ResponseParam resp = new ResponseParam();
                resp.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                bundle.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType),
                        resp, null, Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(), Const.SUB.FAIL_NETWORK_N.getCode(),
                        MyApplication.getStringResource(R.string.umsmpospi_timeOut)));

                returnResultWithCode(bundle, R.string.umsmpospi_connect_timeout);
            }

            @Override
            public void onFail(Context context, String errorCode, String errorMsg, BaseResponse rspData) {
                MySlf4jLog.debug(log2, "##刷卡页面->获取订单信息:失败:errorCode=" + errorCode + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(timeBegin));
                Bundle bundle = new Bundle();
                ResponseParam resp = new ResponseParam();
                resp.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
                bundle.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.parseTransaction(transactionInfo.transactionType),
                        resp, null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), errorCode, errorMsg));

                returnResult(bundle, errorMsg);


            }
        });
    }

    /**
     * Asks whether to leave the payment; confirming ends it as a user cancel, and no action is
     * passed for the other button.
     */
    public void refreshAppearance() {
        showConfirmDialog2(MyApplication.getStringResource(R.string.umsmpospi_exit_pay), MyApplication.getStringResource(R.string.umsmpospi_ok), MyApplication.getStringResource(R.string.umsmpospi_no),
                new Runnable() {
                    @Override
                    public void run() {
                        returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.CANCEL_BACK.getCode(), MyApplication.getStringResource(R.string.umsmpospi_revokeSwipeCard));
                        DialogUtils.dismissLoading();
                    }
                }, null, getPageName());
    }


    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printInfoResult) {
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo upgradeState, String hint) {
    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int i, ArrayList<Hashtable<String, String>> arrayList) {

    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> hashtable) {

    }

    @Override
    public void onReturnConfirmDCCAgreementResult(String dccAcceptResult) {
        MposLog.logDebug("BoxSwipeForeignCardFragment->onReturnConfirmDCCAgreementResult->>dccAcceptResult=" + dccAcceptResult);
        if ("00".equals(dccAcceptResult)) {

        } else if ("01".equals(dccAcceptResult)) {

        } else if ("02".equals(dccAcceptResult)) {

        } else {

        }

        boxPay();
    }

    /**
     * 构建错误码提示信息
     */
    private String buildErrorMessage(Hashtable<String, String> tags, int defId) {
        String errInfo = tags.get("errInfo");
        int errCode = Integer.MAX_VALUE;

        try {
            errCode = Integer.parseInt(tags.get("errCode"));
        } catch (NumberFormatException e) {
        }

        String errMsg;
        if (errCode >= -8025 && errCode <= -8000) {
            // -8025 ~ -8000
            errMsg = TextUtils.isEmpty(errInfo) || "null".equals(errInfo) ?
                    MposUtils.errorMessage(errCode) : errInfo;

            errMsg += "(" + errCode + ")";
        } else {
            switch (errCode) {
                case 245:
                case 255:
                case 252: // 0xFC
                case 253: // 0xFD
                case 250: // 0xFA
                case 249: // 0xF9
                case 251: // 0xFB
                case 248: // 0xF8
                case -1:
                case -2:
                case -3:
                case -8999:
                    errMsg = errInfo;
                    break;
                case 254: // 0xFE
                    errMsg = MyApplication.getStringResource(R.string.umsmpospi_fallback);
                    break;
                default:
                    errMsg = MyApplication.getStringResource(defId);
                    break;
            }

            errMsg += "(" + errCode + ")";
        }

        return errMsg;
    }

    private void showSwipeButton() {
        swipeButton.setVisibility(View.VISIBLE);
    }

    private void hideSwipeButton() {
        swipeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the chip-card section and its divider; INVISIBLE hides the swipe button while keeping
     * its space.
     */
    private void setupRfidLayout() {
        if (lineBetweenHc != null) {
            lineBetweenHc.setVisibility(View.VISIBLE);
        }
        iccCardLayout.setVisibility(View.VISIBLE);
        swipeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE removes the swipe button and the contactless section from the layout; a pad also drops
     * the other divider, while a phone drops the divider and shows a spacer.
     */
    private void setupNonRfidLayout() {
        swipeButton.setVisibility(View.GONE);
        quickPassLayout.setVisibility(View.GONE);
        if (AppConfig.isPad) {
            lineBetweenSh.setVisibility(View.GONE);
        } else {
            if (lineBetweenHc != null) {
                lineBetweenHc.setVisibility(View.GONE);
            }
            chakaSpace.setVisibility(View.VISIBLE);
        }

    }

    private String nullToEmpty(String data) {
        return data == null ? "" : data;
    }

    /**
     * Splits on "|" and then ":": "TC:AB|UNPR:12|X" gives TC to AB, UNPR to 12 and X to "". Only
     * the part after the first colon is kept, a repeated key keeps the last value, null gives an
     * empty map, and "" gives one entry mapping "" to "".
     */
    private HashMap<String, String> parseRemarks(String remarks) {

        HashMap<String, String> remarksMap;
        if (remarks == null) remarksMap = new HashMap<String, String>();
        else {
            remarksMap = new HashMap<String, String>();
            String[] array = remarks.split("\\|");
            for (String s : array) {
                String[] item = s.split(":");
                if (item.length > 1) remarksMap.put(item[0], item[1]);
                else remarksMap.put(item[0], "");
            }
        }
        return remarksMap;
    }

    /**
     * Turns the reader's "mark" tag into signature remarks. TC becomes ARQC, UNPR becomes UnprNo
     * and CVR becomes CVMR; "Term Capa", in any case, gets id "TermCapa" and no name; other keys
     * keep their text. A value of "null" becomes "". The list replaces the one in SessionState and
     * is broadcast by uploadEleSign; its order follows the HashMap, not the tag.
     */
    private void saveICRemarks(Hashtable<String, String> tags) {
        List<SignRemarkInfo> signRemarks = new ArrayList<SignRemarkInfo>();

        MposLog.logDebug("umsActivity saveICRemarks " + tags.get("mark"));
        HashMap<String, String> remarksMap = parseRemarks(tags.get("mark"));
        Iterator<String> iterator = remarksMap.keySet().iterator();
        while (iterator.hasNext()) {
            SignRemarkInfo item = new SignRemarkInfo();
            String key = iterator.next();
            if ("TC".equals(key)) {
                item.id = "ARQC";
                item.name = "ARQC";
            } else if ("UNPR".equals(key)) {
                item.id = "UnprNo";
                item.name = "UnprNo";
            } else if ("CVR".equals(key)) {
                item.id = "CVMR";
                item.name = "CVMR";
            } else if ("Term Capa".equalsIgnoreCase(key)) {
                item.id = "Term Capa".replace(" ", ""); // 去掉中间空格
            } else {
                item.id = key;
                item.name = key;
            }

            String value = remarksMap.get(key);
            item.value = "null".equals(value) ? "" : value;
            signRemarks.add(item);
        }

        SessionState.setSignRemarks(signRemarks);

        uploadEleSign();
    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> tags) {
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            ret = super.handleKeyEvent(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean handleBack() {
        confirmExit();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 156 is the one used when the location settings were opened from
        // checkLocation, so returning from there runs the location check again.
        switch (requestCode) {
            case 156:
                checkLocation();
                break;
        }
    }

    private void finishWithBundle(Bundle bundle) {
        // Single hand-off to returnPayResult for the result bundles built in this class.
        returnPayResult(bundle);
    }

    //卡号隐藏处理，主要运用在日志打印
    private String maskCardNum(String cardNum) {
        // Null or "" comes back unchanged, and so does a value of 10 characters or fewer. Longer
        // values keep the first 6 and last 4 characters with stars between: "1234567890123456"
        // becomes "123456******3456".
        if (!"".equals(cardNum) && null != cardNum) {
            if (cardNum.length() > 10) {
                char[] secure = new char[cardNum.length() - 10];
                for (int i = 0; i < secure.length; i++) {
                    secure[i] = '*';
                }
                String header = cardNum.substring(0, 6);//前6位
                String secureStr = new String(secure);
                String tail = cardNum.substring(cardNum.length() - 4);//后4位
                cardNum = header + secureStr + tail;
            }
        }
        return cardNum;
    }

    /*
    * 检查上送定位信息参数
    * */
    private boolean checkLocationParam(BaseRequest req) {
        // Stops a request without a location only when one is required: allowLocationNull is
        // false, the cached merchant answer is "0", and req.sourceLocation is blank. It then shows
        // a hint, unregisters the location receiver, ends the page with CANCEL_OTHER, releases the
        // reader and returns false; otherwise it returns true. With no cached answer ("-1") the
        // request goes through.
        boolean result = true;
        String strResult = (String) PreferenceHelper.getDefaultPreference(MyApplication.getAppContext(), MyApplication.getMerchantTermKey(), "-1");
        MposLog.logDebug("hasLocationInRequestParam：" + req.sourceLocation + " isAllowLocNull=" + strResult);
        if (!AppConfig.allowLocationNull && (req.sourceLocation == null || "".equals(req.sourceLocation.trim()))
                && "0".equals(strResult)) {
            showHint2(MyApplication.getStringResource(R.string.umsmpospi_box_swipe_relocation_fail), getPageName());
            LocationHelper.getInstance().unregisterReceiver();
            returnFailure(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                    Const.SUB.CANCEL_OTHER.getCode(), MyApplication.getStringResource(R.string.umsmpospi_noLocation));
            if (swipeDriver != null) {
                swipeDriver.resetUMSSwipe();
                swipeDriver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor(activity));
            }
            result = false;
        }
        return result;
    }

}
