/*
 * Hosts a BLWebView page and serves as its native side. onCreate picks the URL and display flags
 * from intent extras, or builds a login URL for the isApkSkip launch, and initView builds the
 * WebView and its chrome client. After that, each native source feeds the page by loading
 * javascript: URLs that call named page functions: camera and gallery pickers (compressed with
 * Luban), NFC reads, QR scans, speech results, broadcast data, payment results and a periodic ping
 * test. Image picking shares mUploadMessage, openCarcmeType, imagePaths and compressPath between
 * the picker methods and onActivityResult. The ping test shares checkIp and checkNetworkTimes
 * between the config request, onResume and the minute-tick receiver.
 */
package com.mibedor.pss.view.webview;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.AppOpsManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.mibedor.base.util.AsyncHttpUtil;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.LoginActivity;
import com.mibedor.pss.activity.SetPrintIpActivity;
import com.mibedor.pss.bean.PingBean;
import com.mibedor.pss.constant.UrlConstants;
import com.mibedor.pss.fragment.ZBarScanFragment;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.http.HttpListener;
import com.mibedor.pss.utils.DateUtil;
import com.mibedor.pss.utils.FileUtils;
import com.mibedor.pss.utils.QrScanUtil;
import com.mibedor.pss.utils.speech.OnSpeechListener;
import com.mibedor.pss.utils.speech.Speech;
import com.mibedor.pss.view.webview.nfc.NfcCallBack;
import com.mibedor.pss.view.webview.nfc.NfcInit;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements NfcCallBack so that NfcInit, created in onCreate with this activity as both context
 * and callback, can report reads through onNfcStart, onNfcSuccess and onNfcError.
 */
public class WebActivity extends Activity implements View.OnClickListener, NfcCallBack {
    private BLWebView webView;
    private RelativeLayout layout = null;
    private RelativeLayout bottomView = null;
    private Button btnClose;
    private TextView title;
    private ImageView back;
    private ImageView next;
    private ImageView refresh;
    private String url;
    private ZBarScanFragment zBarScanFragment;

    private ProgressBar progressbar;

    private boolean isShowTitle = true;
    private boolean isShowBottom = true;
    private boolean isShowLoading = true;
    private boolean isShowError = true;
    private boolean isShowProgressBar = true;

    /**
     * Pending callback from the page's file input. openFileChooser sets it only while it is null,
     * and each picker path must call onReceiveValue once and reset it to null, because a non-null
     * value makes openFileChooser ignore further requests.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Created together with the activity on the main thread, so getPing's worker thread can post
     * its WebView call through it.
     */
    private Handler mHandler = new Handler();

    //nfc相关
    private NfcInit mNfcInit;
    /**
     * The builder is kept and reused for every NFC error, and mErrorDialog holds the last dialog
     * shown so onNfcStart can dismiss it.
     */
    private AlertDialog.Builder mNfcErrorDialog;
    private ProgressDialog mNfcDialog;

    private AlertDialog mErrorDialog;
    private Bundle bundle;

    private FrameLayout frameLayout;

    //科大讯飞
    private Speech mSpeech;

    /**
     * Intent extra keys read by onCreate and onResume, under which callers put the URL and the
     * display flags.
     */
    public static final String KEY_WEB_URL = "web_url";
    public static final String KEY_WEB_SHOW_TITLE = "web_show_title";
    public static final String KEY_WEB_SHOW_BOTTOM = "web_show_bootom";
    public static final String KEY_WEB_SHOW_LOADING = "web_show_loading";
    public static final String KEY_WEB_SHOW_ERROR = "web_show_error";
    public static final String KEY_WEB_SHOW_PROGRESS = "web_show_progress";
    public static final String KEY_IS_PUSH = "is_Push";
    public static final String KEY_WEB_SHOW_SCREEN = "web_show_screen";

    /**
     * Set to the current instance in onCreate and cleared in onDestroy only while it still points
     * to this instance, so an older instance finishing does not clear a newer one.
     */
    public static WebActivity webActivity;

    private QrScanUtil qrScanUtil;

    /**
     * Broadcast actions handled by mScanReceiver; PING_COMMON_ATICON is instead the action carried
     * by the alarms set in openAlarmManager.
     */
    private static final String GPS_DATA_ACTION = "gps_data_broadcast";
    private static final String DEVICE_DATA_ATICON = "device_data_aticon";
    public static final String CSSDK_COMMON_ATICON = "cssdk_common_aticon";
    public static final String PING_COMMON_ATICON = "ping_common_aticon";

    //网络检查相关
    private boolean isOpenNetwork = false;
    private String checkIp;//目标ip/域名
    private int sendPackageCount;//发送ping包数量
    private int sendInterval;//发送间隔
    private int sendPackageSize;//发送包大小
    /**
     * Configured check times as HH:mm texts, split from the comma-separated checkNetworkTimes
     * preference; checkTime reads the first three entries, while checkDateTime and
     * openAlarmManager read all of them.
     */
    private String[] checkNetworkTimes;
    private int mmp_is_new_layout_flag;

    //拍照相关
    private static final int REQ_CAMERA = 2;
    /**
     * Request codes for onActivityResult; the multi-photo picker uses the literal 233 instead.
     */
    private static final int REQ_CHOOSE = 3;
    /**
     * Path of the file the camera is told to write; onActivityResult treats the existence of this
     * file as a successful shot.
     */
    String imagePaths;
    Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        webActivity = this;
        // bundle may be null; the normal launch path checks it before use, and so does the
        // isOpenNetwork test.
        bundle = getIntent().getExtras();
        // isApkSkip marks a launch from the other app, in which case the URL is built from stored
        // login data instead of being read from KEY_WEB_URL.
        boolean isSkipApk = getIntent().getBooleanExtra("isApkSkip", false);
        boolean isSkipIndex = getIntent().getBooleanExtra("isSkipIndex", false);
        mNfcInit = new NfcInit(this, this);
        // 如果是跳转导购宝，需要重新赋值url
        if (isSkipApk) {
            String username = PreferenceUtils.getPrefString(getApplicationContext(), "username", "");
            String password = PreferenceUtils.getPrefString(getApplicationContext(), "password", "");
            String itemCode = getIntent().getStringExtra("itemCode");
            Log.e("AAAAAAAAAAA", isSkipApk + "," + isSkipIndex);
            // Either an index jump or an item code is required; without one the launch is rejected
            // with a toast and onCreate returns before the receiver is registered.
            if (isSkipIndex || itemCode != null) {
                if (username != null && password != null && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    // A stored login URL takes precedence over the default index page, and both
                    // are resolved through UrlConstants.
                    String loginUrl = PreferenceUtils.getPrefString(getApplicationContext(), "opeLoginUrl", "");
                    if (!TextUtils.isEmpty(loginUrl)) {
                        url = UrlConstants.getUrlWithoutMMP(getApplicationContext(), loginUrl);
                    } else {
                        url = UrlConstants.getUrl(getApplicationContext(), "mobile_mmp/html/pages/index/index.html");
                    }
                    // Parameters are appended with & when the URL already has a query and with ?
                    // otherwise, so index.html becomes index.html?source=1 for an index jump, and
                    // index.html?a=b becomes index.html?a=b&source=2&itemCode=X for item X.
                    if (isSkipIndex) {
                        if (url.contains("?")) {
                            url += "&source=1";
                        } else {
                            url += "?source=1";
                        }
                    } else {
                        if (url.contains("?")) {
                            url += "&source=2" + "&itemCode=" + itemCode;
                        } else {
                            url += "?source=2" + "&itemCode=" + itemCode;
                        }
                    }
                    // In this path the title, bottom bar and loading view default to hidden,
                    // unlike the normal path where every flag defaults to shown.
                    isShowTitle = bundle.getBoolean(KEY_WEB_SHOW_TITLE, false);
                    isShowBottom = bundle.getBoolean(KEY_WEB_SHOW_BOTTOM, false);
                    isShowLoading = bundle.getBoolean(KEY_WEB_SHOW_LOADING, false);
                    isShowError = bundle.getBoolean(KEY_WEB_SHOW_ERROR, true);
                    isShowProgressBar = bundle.getBoolean(KEY_WEB_SHOW_PROGRESS, true);
                } else {
                    // Without stored credentials, the same skip data is handed to LoginActivity;
                    // itemCode is sent empty for an index jump.
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isApkSkip", true);
                    if (isSkipIndex) {
                        intent.putExtra("itemCode", "");
                    } else {
                        intent.putExtra("itemCode", itemCode);
                    }
                    startActivity(intent);
                    ToastUtil.toasts(this, "请先登陆导购宝");
                    finish();
                }
            } else {
                ToastUtil.toasts(this, "获取数据出错");
                finish();
                return;
            }

        } else {
            if (bundle != null) {
                url = bundle.getString(KEY_WEB_URL);
                isShowTitle = bundle.getBoolean(KEY_WEB_SHOW_TITLE, true);
                isShowBottom = bundle.getBoolean(KEY_WEB_SHOW_BOTTOM, true);
                isShowLoading = bundle.getBoolean(KEY_WEB_SHOW_LOADING, true);
                isShowError = bundle.getBoolean(KEY_WEB_SHOW_ERROR, true);
                isShowProgressBar = bundle.getBoolean(KEY_WEB_SHOW_PROGRESS, true);
            } else {
                // Without extras url stays null, so initView only shows its URL error; the close
                // button is wired here so the user can still leave the screen.
                Toast.makeText(this, "Web页面初始化错误!", Toast.LENGTH_LONG).show();
                btnClose = (Button) findViewById(R.id.closeBtn);
                title = (TextView) findViewById(R.id.title);
                btnClose.setOnClickListener(this);
                title.setText("初始化错误");
            }
        }
        mmp_is_new_layout_flag = PreferenceUtils.getPrefInt(this, "mmp_is_new_layout_flag", 0);
        if (mmp_is_new_layout_flag == 1) {
        }
        // Network checks run only when the caller sets the checkNetworkFlag extra.
        isOpenNetwork = bundle != null && bundle.getBoolean("checkNetworkFlag", false);
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(GPS_DATA_ACTION);
        filter.addAction(DEVICE_DATA_ATICON);
        filter.addAction(CSSDK_COMMON_ATICON);
        // ACTION_TIME_TICK fires once a minute and can only reach receivers registered at run
        // time, so it is added here, and only when network checks are on.
        if (isOpenNetwork) {
            filter.addAction(Intent.ACTION_TIME_TICK);
        }
        registerReceiver(mScanReceiver, filter);

        //扫码
        initQR();

        //科大讯飞
        initXF();

        //获取网络检查设置
        if (isOpenNetwork) {
            // For example "09:00,13:00,17:00" gives three times, and the config request is sent
            // only when at least one entry exists.
            String times = PreferenceUtils.getPrefString(getApplicationContext(), "checkNetworkTimes", "");
            if (!TextUtils.isEmpty(times)) {
                checkNetworkTimes = times.split(",");
                if (checkNetworkTimes.length > 0) {
                    getNetworkMsg();
                }
            }
        }
        SetPrintIpActivity.SavePrintSet(getApplicationContext(), true);

    }

    /**
     * Creates the progress dialog on first use and reuses it for later reads; it is cancelable so
     * the user can close it by hand.
     */
    private void showNFCDialog() {
        if (mNfcDialog == null) {
            mNfcDialog = new ProgressDialog(this);
            mNfcDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mNfcDialog.setTitle("提示");
            mNfcDialog.setIndeterminate(false);
            mNfcDialog.setCancelable(true);
        }
        mNfcDialog.setMessage("正在查询商品详情");
        mNfcDialog.show();
    }

    /**
     * Expects showNFCDialog to have run first, since mNfcDialog is only created there.
     */
    private void closeNFCDialog() {
        if (mNfcDialog.isShowing())
            mNfcDialog.dismiss();
    }

    /**
     * Routes picker results by request code. resultCode is not checked, so each branch judges
     * success from the file or data it receives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == REQ_CAMERA) {
            { //相机：通过图片文件是否存在来判断拍照是否成功
                // When the camera intent carries EXTRA_OUTPUT the returned data can be empty, so
                // success is judged by whether the target file was written; a null path becomes an
                // empty path that never exists.
                File file = new File(imagePaths == null ? "" : imagePaths);
                if (!file.exists()) {
                    Uri result = null;
                    // Only file-chooser mode has a pending callback, and it receives null so the
                    // page sees a cancelled pick.
                    if (openCarcmeType == 0 && mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                } else {
                    afterOpenCamera();
                    Uri result = cameraUri;
                }

            }
        } else if(requestCode == REQ_CHOOSE) { //相册
            // A cancelled pick delivers null data, which afterChosePic turns into a null result
            // for the page.
            afterChosePic(intent);
        } else if (requestCode == 233){  //多张相册
            ChosePic(intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds the UI only when onCreate produced a URL; otherwise the inflated layout is left as it
     * is.
     */
    private void initView() {

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "url错误!", Toast.LENGTH_LONG).show();
        } else {
            btnClose = (Button) findViewById(R.id.closeBtn);
            title = (TextView) findViewById(R.id.title);
            btnClose.setOnClickListener(this);
            if (isShowTitle) {
                findViewById(R.id.titleview).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.titleview).setVisibility(View.GONE);
            }
            // progressbar stays null when the bar is disabled, and onProgressChanged then does
            // nothing.
            if (isShowProgressBar) {
                progressbar = (ProgressBar) findViewById(R.id.progressBar);
            }
            layout = (RelativeLayout) findViewById(R.id.rootview);
            bottomView = (RelativeLayout) findViewById(R.id.bottomview);

            webView = new BLWebView(this);

            // Clears all WebView web storage before the page loads when the caller asks for fresh
            // resources or the stored environment is dev or test.
            boolean isNeedClear = getIntent().getBooleanExtra("resourcesVersion", false);
            String env = PreferenceUtils.getPrefString(getApplicationContext(), "user_main_env", "release");
            if (isNeedClear || "dev".equals(env) || "test".equals(env)) {
                WebStorage.getInstance().deleteAllData();
            }

            // The loading and error views are only ever switched off here; when a flag is true,
            // BLWebView's own setting stays in effect.
            if (!isShowLoading) {
                webView.enableLodingView(isShowLoading);
            }
            if (!isShowError) {
                webView.enableErrorView(isShowError);
            }
            layout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.loadUrl(url);
            webView.setWebChromeClient(new BLWebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    WebActivity.this.title.setText(title);
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progressbar != null) {
                        // At 100 the bar hides, and any lower value shows it again, so a new
                        // navigation brings the bar back.
                        if (newProgress == 100) {
                            progressbar.setVisibility(View.GONE);
                        } else {
                            if (progressbar.getVisibility() == View.GONE)
                                progressbar.setVisibility(View.VISIBLE);
                            progressbar.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                }

                // The one-argument and three-argument forms both end in the two-argument form, so
                // every chooser request passes through the same guard.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    openFileChooser(uploadMsg, "");
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                            String acceptType) {
                    // A request that arrives while mUploadMessage is still set is ignored.
                    if (mUploadMessage == null) {
                        mUploadMessage = uploadMsg;
                        openCarcmeType = 0;
                        // An accept type of image/1 opens the camera directly, and anything else
                        // shows the camera-or-album dialog; openCarcmeType 0 routes the result
                        // back to this callback.
                        if (acceptType.trim().equals("image/1")) {
                            selectImage(1, 0);
                        } else {
                            selectImage(0, 0);
                        }
                    }
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                            String acceptType, String capture) {
                    openFileChooser(uploadMsg, acceptType);
                }
            });

            // The navigation arrows are wired only when the bottom bar is shown, and the state
            // listener keeps their enabled state in step with the page history.
            if (isShowBottom) {
                back = (ImageView) findViewById(R.id.backImageView);
                next = (ImageView) findViewById(R.id.nextImageView);
                refresh = (ImageView) findViewById(R.id.refreshImageView);
                back.setOnClickListener(this);
                next.setOnClickListener(this);
                refresh.setOnClickListener(this);
                webView.setStateListener(new BLWebView.StateListener() {

                    @Override
                    public void onHistoryStateChange() {
                        changeBottomView();
                    }
                });
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Enables the back and forward arrows according to the WebView history. It relies on initView
     * having found the arrows, which happens only when the bottom bar is shown.
     */
    public void changeBottomView() {

        if (webView.canGoBack()) {
            back.setEnabled(true);
        } else {
            back.setEnabled(false);
        }
        if (webView.canGoForward()) {
            next.setEnabled(true);
        } else {
            next.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button finishes the activity, and the three arrow buttons drive the WebView
        // history directly.
        switch (v.getId()) {
            case R.id.closeBtn: {
                finish();
                break;
            }
            case R.id.backImageView: {
                webView.goBack();
                break;
            }
            case R.id.nextImageView: {
                webView.goForward();
                break;
            }
            case R.id.refreshImageView: {
                webView.reload();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        if (qrScanUtil != null) {
            qrScanUtil.onResume();
        }
        // Reads the current intent, which onNewIntent replaces, so a push delivered to a running
        // instance loads its URL here; removing KEY_IS_PUSH stops the same URL from reloading on
        // every later resume.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (webView != null && bundle.getBoolean(KEY_IS_PUSH, false)) {
                webView.loadUrl(bundle.getString(KEY_WEB_URL));
                getIntent().removeExtra(KEY_IS_PUSH);
            }
        }
        super.onResume();
        if (mNfcInit != null) {
            mNfcInit.onResume();
        }
        // Tells the page it is visible again through its pageResume function.
        if (webView != null) {
            webView.loadUrl("javascript:pageResume()");
        }
        try {
            // Runs a catch-up ping only after the config response has set checkIp and checkTime
            // finds a missed window.
            if (isOpenNetwork && !TextUtils.isEmpty(checkIp)) {
                if (checkTime()) {
                    getPing(checkIp, sendPackageCount, sendInterval, sendPackageSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qrScanUtil != null) {
            qrScanUtil.onPause();
        }
        if (mNfcInit != null) {
            mNfcInit.onPause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, onResume would keep reading the extras of the first launch.
        setIntent(intent);
        if (mNfcInit != null) {
            mNfcInit.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The early exit in onCreate returns before registerReceiver, so unregistering can
            // throw here.
            unregisterReceiver(mScanReceiver);
        } catch (IllegalArgumentException e) {
            // 未注册时忽略
        }
        if (webActivity == this) {
            webActivity = null;
        }
        super.onDestroy();
        if (qrScanUtil != null) {
            qrScanUtil.onDestroy();
        }
        Log.e("tag", "onDestroy");
    }

    /**
     * Goes back in the page history when possible, and otherwise closes the activity.
     */
    public void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 判断是否存在 SD 卡
     *
     * @return true 代表存在 SD 卡, false 表示没有 SD 卡
     */
    public final boolean checkSDcard() {
        // Only the MEDIA_MOUNTED state counts as present, so a read-only mount also returns false
        // and shows the toast.
        boolean flag = true;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            flag = false;
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Target directory for Luban output. It starts empty and is assigned only in the selectImage
     * dialog click.
     */
    String compressPath = "";

    /**
     * type 0 shows a camera-or-album dialog and any other type opens the camera at once; count is
     * the selection limit passed to the multi-photo picker when openCarcmeType is 1.
     */
    public void selectImage(int type, final int count) {
        if (checkSDcard()) {
            if (type == 0) {
                String[] selectPicTypeStr = {"相机", "相册"};
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(WebActivity.this);
                // Pressing back or touching outside cancels the dialog, and ReOnCancelListener
                // then answers the pending chooser callback with null.
                alertDialog.setOnCancelListener(new ReOnCancelListener());
                alertDialog.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 相机
                                openCarcme();
                                break;
                            // In file-chooser mode the album opens the system picker for one
                            // picture, and in page-requested mode it opens the multi-select
                            // picker.
                            case 1:
                                // 相册
                                if (openCarcmeType == 0) {
                                    chosePic();
                                } else {
                                    startPhoto(count);
                                }
                                break;
                            default:
                        }
                        // Runs after either choice, so the compress directory exists before any
                        // result comes back.
                        compressPath = Environment.getExternalStorageDirectory().getPath() + "/BellePss/temp";
                        File file = new File(compressPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                }).show();
            } else {
                openCarcme();
            }

        } else if (mUploadMessage != null) {
            // Without storage the pending callback receives null, so openFileChooser will accept
            // the next request.
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    private void openCarcme() {
        Intent openCameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped name under BellePss/temp gives each shot its own file. The parent folder
        // is created for a new name, and a clashing file is deleted first, so the file existing
        // later means this shot succeeded.
        imagePaths = Environment.getExternalStorageDirectory().getPath() + "/BellePss/temp/" + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        if (!file.exists()) {
            File dir = file.getParentFile();
            dir.mkdirs();
        } else if (file.exists()) {
            file.delete();
        }

        // The camera app writes to this file Uri, which is passed as EXTRA_OUTPUT.
        cameraUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, REQ_CAMERA);
    }

    //拍照是否成功
    private void afterOpenCamera() {
        // Registers the photo with the gallery and then compresses it with Luban. ignoreBy(100) is
        // the size below which the image is kept as is, and the output goes to compressPath.
        File f = new File(imagePaths);
        if (f.exists()) {
            addImageGallery(f);
            Luban.with(this)
                    .load(f.getPath())                     //传人要压缩的图片
                    .ignoreBy(100)                                  // 忽略不压缩图片的大小
                    .setTargetDir(compressPath)                        //设置压缩后文件存储位置
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            // 压缩开始前调用，可以在方法内启动 loading UI
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            if (openCarcmeType == 0) {
                                // Mode 0 answers the page's file input with the Uri of the
                                // compressed file.
                                cameraUri = Uri.fromFile(file);
                                mUploadMessage.onReceiveValue(cameraUri);
                                mUploadMessage = null;
                            } else {
                                // Mode 1 sends a one-element JSON array holding a base64 data URI
                                // to getAndroidBase64ImgData.
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put("data:image/png;base64," + FileUtils.fileToBase64(file));
                                String s = jsonArray.toString();
                                webView.loadUrl("javascript:getAndroidBase64ImgData(" + s + ")");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            Log.e("WebActivity", "onError: ." + e.getMessage());
                            Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            // On failure only mode 0 has a callback to release; in mode 1 the page
                            // receives nothing.
                            if (openCarcmeType == 0) {
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                            }
                        }
                    }).launch();    //启动压缩

        }
    }

    /**
     * 将拍照以后生成的文件添加的图库中。 当然这里你也可以不添加，只不过是图库中在找不到刚刚拍摄的。
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // registered by path only below Android 10 (API 29), which refuses _data from apps
        if (Build.VERSION.SDK_INT < 29) getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // The null check covers mode 1, where no chooser callback is pending.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * 进入相册
     */
    private void chosePic() {
        // Clears the compress folder through FileUtils.delFile before a new pick. Below API 19 the
        // intent is GET_CONTENT for images, later it is ACTION_PICK on MediaStore images, and
        // either is wrapped in a chooser without a title.
        FileUtils.delFile(compressPath);
        Intent innerIntent;
        if (Build.VERSION.SDK_INT < 19) {
            innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");
        } else {
            innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);

        startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }

    /**
     * Answers the pending file input from a gallery result. Null data, an unresolved path or a
     * wrong extension gives null, and otherwise the Uri of the compressed copy is sent. The method
     * returns null in every case, so the result travels only through mUploadMessage.
     */
    private Uri afterChosePic(Intent data) {
        if (data == null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
            return null;
        }

        String imagePath = getPicPathByUri(this, data.getData());
        if (imagePath == null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
            return null;
        }

        //处理选择照片
        if (!imagePath.endsWith(".png") && !imagePath.endsWith(".PNG")
                && !imagePath.endsWith(".jpg") && !imagePath.endsWith(".JPG")
                && !imagePath.endsWith(".jpeg") && !imagePath.endsWith(".JPEG")) {
            // The extension check is case-exact: .png, .PNG, .jpg, .JPG, .jpeg and .JPEG pass, but
            // photo.Jpg is rejected.
            Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        } else {
            Luban.with(this)
                    .load(imagePath)                     //传人要压缩的图片
                    .ignoreBy(100)                                  // 忽略不压缩图片的大小
                    .setTargetDir(compressPath)                        //设置压缩后文件存储位置
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            // 压缩开始前调用，可以在方法内启动 loading UI
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            cameraUri = Uri.fromFile(file);
                            mUploadMessage.onReceiveValue(cameraUri);
                            mUploadMessage = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            Log.e("WebActivity", "onError: ." + e.getMessage());
                            Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }).launch();    //启动压缩
        }
        return null;
    }

    /**
     * 获取照片路径集合
     */
    private Uri ChosePic(Intent data) {
        // The multi-photo picker returns its selection under SELECTED_PHOTOS, which is resolved to
        // file paths. Entries that cannot be resolved are dropped, so picPaths can be shorter than
        // the selection.
        if (data == null) {
            return null;
        }
        List<String> pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
        final List<String> picPaths = getPicPathByUri(this,pathList);
        // A one-element array lets the anonymous listener count failures, and the page is called
        // once successes plus failures reach picPaths.size().
        final int[] failCount = {0};
        final JSONArray jsonArray = new JSONArray();
        Luban.with(this)
                .load(picPaths)                     //传人要压缩的图片
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setTargetDir(compressPath)                        //设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        jsonArray.put("data:image/png;base64," + FileUtils.fileToBase64(file));
                        // For example, with three paths giving two successes and one failure, the
                        // last callback sees 2 + 1 = 3 and sends the two images.
                        if (jsonArray.length() + failCount[0] == picPaths.size()){
                            String s = jsonArray.toString();
                            webView.loadUrl("javascript:getAndroidBase64ImgData(" + s + ")");
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Log.e("WebActivity", "onError: ." + e.getMessage());
                        Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                        failCount[0]++;
                        // The page is called from here only if at least one image succeeded; when
                        // every image fails, nothing is sent.
                        if (jsonArray.length() > 0 && jsonArray.length() + failCount[0] == picPaths.size()) {
                            webView.loadUrl("javascript:getAndroidBase64ImgData(" + jsonArray.toString() + ")");
                        }
                    }
                }).launch();    //启动压缩
        return null;
    }

    /**
     * 根据图片Uri替换路径,单个图片
     *
     * @param context
     * @param selectedImage
     * @return
     */
    public static String getPicPathByUri(Activity context, Uri selectedImage) {
        // Reads the MediaStore DATA column of the first row; a missing column, an empty cursor,
        // null or the text "null" yields null. When no cursor comes back, the Uri path is tried as
        // a plain file. Any exception is swallowed and yields null.
        try {
            //从返回的uri中得到路径
            Cursor cursor = context.getContentResolver().query(
                    selectedImage, null, null, null, null);
            if (cursor != null) {
                String picturePath = null;
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && dataIndex >= 0) {
                    picturePath = cursor.getString(dataIndex);
                }
                cursor.close();
                if (picturePath == null || picturePath.equals("null")) {
                    return null;
                }
                return picturePath;
            } else {
                //无法从uri中查询时，直接按文件路径处理
                File file = new File(selectedImage.getPath());
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 根据图片Uri替换路径,多个图片
     *
     * @param context
     * @param selectedImages
     * @return
     */
    public static List<String> getPicPathByUri(Activity context, List<String> selectedImages) {
        // Each entry is parsed as a Uri and resolved like the single-image version. Unresolved
        // entries are skipped, and an exception stops the loop and returns what was collected so
        // far.
        List<String> list = new ArrayList<>();
        try {
            for (String s : selectedImages){
                //从返回的uri中得到路径
                Uri selectedImage = Uri.parse(s);
                Cursor cursor = context.getContentResolver().query(
                        selectedImage, null, null, null, null);
                if (cursor != null) {
                    String picturePath = null;
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst() && dataIndex >= 0) {
                        picturePath = cursor.getString(dataIndex);
                    }
                    cursor.close();
                    if (picturePath == null || picturePath.equals("null")) {
                        continue;
                    }
                    list.add(picturePath);
                } else {
                    //无法从uri中查询时，直接按文件路径处理
                    File file = new File(s);
                    if (file.exists()) {
                        list.add(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Closes any earlier NFC error dialog before showing the progress dialog.
     */
    @Override
    public void onNfcStart() {
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        showNFCDialog();
    }

    /**
     * The item code that was read goes to rfidToDtl as a quoted JS string, and a new main-thread
     * Handler closes the dialog 500 ms later.
     */
    @Override
    public void onNfcSuccess(final String itemCode) {
        //延时关闭对话框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeNFCDialog();
            }
        }, 500);
        webView.loadUrl("javascript:rfidToDtl(" + jsString(itemCode) + ")");

    }

    @Override
    public void onNfcError(String message) {
        // Each error only swaps the builder's message, and the dialog shown is kept so onNfcStart
        // can dismiss it.
        closeNFCDialog();
        if (mNfcErrorDialog == null) {
            mNfcErrorDialog = new AlertDialog.Builder(this);
            mNfcErrorDialog.setTitle("提示");
            mNfcErrorDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        mNfcErrorDialog.setMessage(message);
        mErrorDialog = mNfcErrorDialog.show();
    }

    /**
     * 初始化QR
     */
    private void initQR() {
        // Creates the scanner helper once; its lifecycle is forwarded from onResume, onPause,
        // onStop and onDestroy.
        if (qrScanUtil == null) {
            qrScanUtil = new QrScanUtil(this, qrresultListener);
        }
    }

    /**
     * 扫码结果回调
     */
    private QrScanUtil.QrScanListener qrresultListener = new QrScanUtil.QrScanListener() {
        @Override
        public void onScanResult(String qrStr, String deviceMode) {
            Log.e("WebActivity", "qrStr =" + qrStr);
            String shopNo = PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");
            // A scanner reporting device mode PDT-APAD-P has its own page function, while every
            // other device and all camera scans go to getScan2Date.
            if (deviceMode.equals("PDT-APAD-P")) {
                webView.loadUrl("javascript:getAudioPadScan(" + jsString(qrStr) + ")");
            }else{
                webView.loadUrl("javascript:getScan2Date(" + jsString(qrStr) + ")");

            }

        }

        @Override
        public void onCameraResult(String qrStr) {
            Log.e("WebActivity", "qrStr =" + qrStr);
            String shopNo = PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");
            webView.loadUrl("javascript:getScan2Date(" + jsString(qrStr) + ")");
        }
    };

    @Override
    protected void onStop() {
        if (qrScanUtil != null){
            qrScanUtil.onStop();
        }
        super.onStop();
    }

    /**
     * Each registered action forwards its extra to one page function as a quoted JS string. The
     * tick branch is reached only when network checks registered ACTION_TIME_TICK.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(GPS_DATA_ACTION)) {
                String gpsStr = intent.getStringExtra("gpsdata");
                webView.loadUrl("javascript:setPositionData(" + jsString(gpsStr) + ")");
                Logger.i("gpsdata", gpsStr);
            } else if (intent.getAction().equals(DEVICE_DATA_ATICON)) {
                String deviceStr = intent.getStringExtra("deviceData");
                webView.loadUrl("javascript:setDeviceData(" + jsString(deviceStr) + ")");
                Logger.i("deviceData", deviceStr);
            } else if (intent.getAction().equals(CSSDK_COMMON_ATICON)) {
                String cssdkCommon = intent.getStringExtra(CSSDK_COMMON_ATICON);
                webView.loadUrl("javascript:getCssdkCommonBack(" + jsString(cssdkCommon) + ")");
                Logger.i("cssdkCommon", cssdkCommon);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                try {
                    // Pings when the current minute equals one of the configured times; any
                    // exception here is dropped inside the receiver.
                    if (isOpenNetwork && !TextUtils.isEmpty(checkIp) && checkDateTime()) {
                        getPing(checkIp, sendPackageCount, sendInterval, sendPackageSize);
                        Log.e("----------", "闹钟执行了");
                    }
                } catch (Exception e) {

                }
            }

        }
    };

    /**
     * 科大讯飞识别
     */
    private void initXF() {
        // Non-empty recognition text is sent to getSpeechRecognize and errors are ignored; openXF
        // starts a recognition that reports to this listener.
        mSpeech = new Speech(this, new OnSpeechListener() {
            @Override
            public void onResult(String results) {
                if (!TextUtils.isEmpty(results)) {
                    webView.loadUrl("javascript:getSpeechRecognize(" + jsString(results) + ")");
                }
            }

            @Override
            public void onError(SpeechError error) {

            }
        });
    }

    /**
     * 开启讯飞
     */
    public void openXF() {
        if (mSpeech != null) {
            mSpeech.callSpeech();
        }
    }

    /**
     * 获取网络检查配置
     */
    public void getNetworkMsg() {
        // The isHttpss preference, true by default, selects HttpEngine's config call; otherwise
        // the config is POSTed to app/common/network/config through AsyncHttpUtil. Both success
        // paths end in handlerSuccess.
        boolean isHttps = PreferenceUtils.getPrefBoolean(this, "isHttpss", true);
        if (isHttps) {
            HttpEngine.getInstance(this).getNetworkConfig(new HashMap<>(), NetworkMsgListener);
        } else {
            AsyncHttpUtil.post(UrlConstants.getUrl(getApplicationContext(), "app/common/network/config"), null, handler);
        }
    }

    private HttpListener<JSONObject> NetworkMsgListener = new HttpListener<JSONObject>() {
        @Override
        public void success(JSONObject response) {
            handlerSuccess(response);
        }

        @Override
        public void fail(String error) {
            Log.e("getNetworkConfig", error);
        }
    };
    /**
     * Only the JSONObject success is used; array responses and the start and finish events are
     * ignored.
     */
    private AsyncHttpUtil.JsonHttpHandler handler = new AsyncHttpUtil.JsonHttpHandler() {
        @Override
        public void success(JSONArray response) {

        }

        @Override
        public void success(JSONObject response) {
            handlerSuccess(response);
        }

        @Override
        public void start() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void fail(Throwable error) {
            Log.e("getNetworkConfig", error.getMessage());
        }
    };

    /**
     * Copies the ping settings from the data object. Missing numbers become 0, and a missing
     * checkIp becomes an empty string, which keeps pings off. A missing data object throws inside
     * the try and leaves every field unchanged.
     */
    private void handlerSuccess(JSONObject response) {
        try {
            JSONObject data = response.optJSONObject("data");
            checkIp = data.optString("checkIp");
            sendPackageCount = data.optInt("sendPackageCount");
            sendInterval = data.optInt("sendInterval");
            sendPackageSize = data.optInt("sendPackageSize");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 闹钟
     */
    public void openAlarmManager(boolean isOpen) {

        // Sets one daily repeating RTC_WAKEUP alarm per configured time, each broadcasting
        // PING_COMMON_ATICON with its index; INTERVAL is 24 × 60 × 60 × 1000 = 86,400,000 ms.
        final int INTERVAL = 24 * 60 * 60 * 1000;// 24h
        long systemTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(systemTime);
        // The zone is set after the time, so the hour and minute set below are read as GMT+8
        // wall-clock time.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        for (int i = 0; i < checkNetworkTimes.length; i++) {
            // Each entry must be HH:mm, so 13:30 sets hour 13 and minute 30 with seconds and
            // milliseconds zeroed. A trigger time already past fires at once and then every 24
            // hours.
            String[] time = checkNetworkTimes[i].split(":");
            Intent intent = new Intent(PING_COMMON_ATICON);
            intent.putExtra("index", i);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(time[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Request code i keeps the PendingIntents apart, and cancel matches each one by that
            // same code and action.
            PendingIntent sender = PendingIntent.getBroadcast(this, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (isOpen) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, sender);
            } else {
                am.cancel(sender);
            }

        }
    }

    /**
     * Decides whether a missed check is due on resume, using ping_time and the first three
     * configured times parsed by DateUtil.stingToLong, with 23:59 as the day's end. With 09:00,
     * 13:00 and 17:00: a last ping at 08:00 with now 10:00 passes the first test, last 10:00 with
     * now 14:00 the second, last 14:00 with now 18:00 the third, and last 10:00 with now 11:00
     * fails.
     */
    private boolean checkTime() {
        long time = PreferenceUtils.getPrefLong(this, "ping_time", 0);
        long currentTime = System.currentTimeMillis();
        long onetime = DateUtil.stingToLong(DateUtil.getCurrenttime() + " " + checkNetworkTimes[0] + ":00");
        long twotime = DateUtil.stingToLong(DateUtil.getCurrenttime() + " " + checkNetworkTimes[1] + ":00");
        long threetime = DateUtil.stingToLong(DateUtil.getCurrenttime() + " " + checkNetworkTimes[2] + ":00");
        long fourtime = DateUtil.stingToLong(DateUtil.getCurrenttime() + " 23:59:00");
        if (time < onetime && currentTime > onetime && currentTime < fourtime) {
            return true;
        } else if (time > onetime && time < twotime && currentTime > twotime && currentTime < fourtime) {
            return true;
        } else if (time > twotime && time < threetime && currentTime > threetime && currentTime < fourtime) {
            return true;
        }
        return false;
    }

    /**
     * True when the current HH:mm from DateUtil equals any configured time exactly; it is called
     * on the minute tick, so each time matches during exactly one minute.
     */
    private boolean checkDateTime() {
        boolean flag = false;
        for(String s : checkNetworkTimes){
            if (DateUtil.getCurrenttimeHM(System.currentTimeMillis()).equals(s)){
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * ping 命令
     */
    public void getPing(final String ip_adress, final int countCmd, final int timeCmd, final int sizeCmd) {

        // The attempt time is saved before the thread starts, so checkTime counts this run even if
        // the ping fails.
        PreferenceUtils.setSettingLong(this, "ping_time", System.currentTimeMillis());
        final PingBean pingBean = new PingBean();
        final String shopNo = PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                BufferedReader successReader = null;
                BufferedReader errorReader = null;
                DataOutputStream dos = null;
                try {
                    //以下ping包数、间隔、字节大小、ip可自定义
                    String command = "ping" + " -c " + countCmd + " " + " -i " + timeCmd + " " + " -s " + sizeCmd + " " + ip_adress;
                    // With count 4, interval 1 and size 64 the command is ping -c 4 -i 1 -s 64
                    // followed by the target; the doubled spaces do not matter because exec splits
                    // on whitespace.
                    process = Runtime.getRuntime().exec(command);
                    successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String lineStr;
                    while ((lineStr = successReader.readLine()) != null) {
                        // For a summary such as "4 packets transmitted, 4 received, 0% packet
                        // loss", k + 12 skips "transmitted," so the received count is " 4 " with
                        // its spaces, and i + 10 skips "received, " so the loss rate is "0".
                        if (lineStr.contains("packet loss")) {
                            Log.i("Message", "=====Message=====" + lineStr.toString());
                            int i = lineStr.indexOf("received");
                            int j = lineStr.indexOf("%");
                            int k = lineStr.indexOf("transmitted");
                            pingBean.setShopNo(shopNo);
                            pingBean.setInspectTime(DateUtil.date(System.currentTimeMillis()));
                            pingBean.setSources(0);
                            pingBean.setSendPacketsAmout(countCmd);
                            pingBean.setReceivePacketsAmout(lineStr.substring(k + 12, i));
                            pingBean.setSendPacketsSize(sizeCmd);
                            pingBean.setPacketLossRate(lineStr.substring(i + 10, j));
                            pingBean.setInspectIp(FileUtils.getIPAddress(WebActivity.this.getApplication()));
                            pingBean.setMachineModel(android.os.Build.MODEL);
                        }
                        // For "rtt min/avg/max/mdev = 10.123/20.456/30.789/5.000 ms", the text
                        // after = splits into min, avg and max. The search from index 20 finds the
                        // slash at 29, so the avg's integer part is "20", and with size 64 the
                        // speed is 64 / 20 = 3 by integer division; Math.max keeps the divisor at
                        // least 1.
                        if (lineStr.contains("avg")) {
                            int i = lineStr.indexOf("/", 20);
                            int j = lineStr.indexOf(".", i);
                            String[] avgs = lineStr.split("=")[1].split("/");
                            pingBean.setMinResponseTime(avgs[0]);
                            pingBean.setAvgResponseTime(avgs[1]);
                            pingBean.setMaxResponseTime(avgs[2]);
                            pingBean.setNetworkSpeed(sizeCmd / Math.max(1, Integer.parseInt(lineStr.substring(i + 1, j))));
                            // WebView calls must run on the main thread, hence the post; the Gson
                            // JSON is placed inside single quotes.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    Gson gson = new Gson();
                                    webView.loadUrl("javascript:saveShopNetworkQuality('" + gson.toJson(pingBean) + "')");
                                    Log.e("object", gson.toJson(pingBean));
                                }
                            });
                        }
                        // Pauses for timeCmd seconds after each output line.
                        Thread.sleep(timeCmd * 1000);
                    }
                    // Reads stderr to its end once stdout has closed.
                    while (errorReader.readLine() != null) {
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (dos != null) {
                            dos.close();
                        }
                        if (successReader != null) {
                            successReader.close();
                        }
                        if (errorReader != null) {
                            errorReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The process is destroyed whether the run succeeded or failed.
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }).start();
    }

    /**
     * 获取app详情界面intent
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        // Builds an intent for this app's system details page; NEW_TASK lets it be started from a
        // non-activity context.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));

        return localIntent;
    }

    // 通过AppOpsManager判断应用是否获取某个权限
    public static int checkOp(Context context, int op, String opString) {
        // Calls AppOpsManager.checkOp(int, int, String) by reflection and returns its mode. If
        // reflection fails on API 23 or later, it falls back to AppOpsManagerCompat.noteOp with
        // the op name. Below API 19, or after a failure below API 23, it returns -1.
        if (Build.VERSION.SDK_INT >= 19) {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> clazz = object.getClass();
            try {
                Class<?>[] arrayOfClass = new Class[]{Integer.TYPE, Integer.TYPE, String.class};
                Method method = clazz.getDeclaredMethod("checkOp", arrayOfClass);
                Integer mInteger = (Integer) method.invoke(object, op, Binder.getCallingUid(), context.getPackageName());
                return mInteger;
            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT >= 23) {
                    return AppOpsManagerCompat.noteOp(context, opString, context.getApplicationInfo().uid, context.getPackageName());
                }

            }
        }
        return -1;
    }

    /**
     * Passes the payment response code and echo text to unionpayResult, each wrapped in single
     * quotes.
     */
    public void umsPayResult(String responseCode,String echo){
        webView.loadUrl("javascript:unionpayResult('" + responseCode + "', '" + echo + "')");
    }

    /**
     * 0 sends picker results to the page's file input through mUploadMessage, and 1 sends base64
     * images to getAndroidBase64ImgData; openCamera sets 1 and openFileChooser sets 0.
     */
    private int openCarcmeType = 0;

    /**
     * flag follows selectImage's type: 0 shows the camera-or-album dialog and any other value
     * opens the camera at once; count caps the album selection.
     */
    public void openCamera(int flag, int count) {
        openCarcmeType = 1;
        selectImage(flag, count);
    }

    /**
     * Opens the multi-select picker without camera, GIFs or preview, and its result returns under
     * request code 233 to ChosePic.
     */
    public void startPhoto(int total) {
        //多选相册
        PhotoPicker.builder()
                .setPhotoCount(total)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(this, 233);
    }

    /**
     * 将外部传入的文本转为 JS 字符串字面量，避免拼接进 javascript: 调用时被当作脚本执行
     */
    private static String jsString(String value) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, so a"b arrives as the JS literal "a\"b". A null value becomes the
        // quoted text null through String.valueOf.
        return JSONObject.quote(String.valueOf(value));
    }
}
