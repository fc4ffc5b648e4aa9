/*
 * Shows a full-screen splash with a version label, resets the stored server address once, asks the
 * back end for a web version, prepares the database and device type, and after 3.5 seconds opens
 * the login screen and closes itself. The label starts from the stored "web_version" preference
 * and falls back to the package versionName. handleSuccess overwrites both that preference and the
 * label when a non-empty version arrives, so the next launch shows the last version fetched. Both
 * HTTP paths, chosen by the "isHttpss" preference, pass their JSON to handleSuccess. onCreate
 * posts the shared startAct runnable and onDestroy removes it.
 */
package com.mibedor.pss.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mibedor.base.BaseActivity;
import com.mibedor.base.util.AsyncHttpUtil;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.constant.UrlConstants;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.http.HttpListener;
import com.mibedor.pss.view.webview.nfc.NfcCallBack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动界面，3.5秒后显示登陆界面
 */
public class WelcomeActivity extends BaseActivity implements NfcCallBack {

    /**
     * Kept as a field so onDestroy can cancel the delayed startAct that onCreate posts.
     */
    private Handler handler;
    /**
     * Shown version; handleSuccess replaces it with the fetched value.
     */
    private String mVersion;
    private TextView versionTextView;
    private static final String IS_DELETE_DEFAULT_IP = "IS_DELETE_DEFAULT_IP";

    /**
     * Runs once on the main thread after the delay; finish removes the splash, so Back from login
     * does not return here.
     */
    Runnable startAct = new Runnable() {
        public void run() {
            gotoActivity(LoginActivity.class);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进入全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.splash);
        versionTextView = (TextView) findViewById(R.id.versionCode);
        try {
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            // A stored web version takes priority, and versionName is only the default until
            // something has been stored.
            mVersion = PreferenceUtils.getPrefString(getApplicationContext(), "web_version", versionName);
            versionTextView.setText(String.format("版本号:%s", mVersion));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 首次启动时恢复默认ip
        boolean isNeed = PreferenceUtils.getPrefBoolean(getApplicationContext(), IS_DELETE_DEFAULT_IP, true);
        // The flag defaults to true, so on the first run, or after preferences are cleared,
        // server_ip is forced to the default host. The flag is then set false, so later launches
        // keep whatever host was configured.
        if (isNeed) {
            if (!PreferenceUtils.getPrefString(getApplicationContext(), "server_ip", "retail.example").equals("retail.example")) {
                PreferenceUtils.setPrefString(getApplicationContext(), "server_ip", "retail.example");
            }
            PreferenceUtils.setPrefBoolean(getApplicationContext(), IS_DELETE_DEFAULT_IP, false);
        }
        // asks the back end for the web version, which the label then shows
        getWebVersion();

        //创建数据库
        MyApplication.getInstances().setDatabase();
        setDeviceTyp();

        handler = new Handler();
        // The reply to getWebVersion may arrive before or after this navigation fires.
        handler.postDelayed(startAct, 3500);
    }

    /**
     * 设置设备类型
     */
    public void setDeviceTyp() {
        String device = Build.MODEL;
        // A model equal to "DS83X", ignoring case, stores deviceType 1, and any other or empty
        // model stores 0. CollocationActivity reads this value to choose where tapping an item
        // leads.
        if (!TextUtils.isEmpty(device) && device.equalsIgnoreCase("DS83X")) {
            PreferenceUtils.setPrefInt(WelcomeActivity.this, "deviceType", 1);
        } else {
            PreferenceUtils.setPrefInt(WelcomeActivity.this, "deviceType", 0);
        }
    }


    @Override
    protected void initView() {
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void click(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending post keeps the login screen from opening after the splash is
        // already gone, for example when the user leaves within 3.5 s.
        if (handler != null) {
            handler.removeCallbacks(startAct);
        }
        super.onDestroy();
    }

    /**
     * 获取web版本
     */
    private void getWebVersion() {
        // Without a network no request is sent, and the label keeps the stored or package version.
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            // "isHttpss" defaults to true, so HttpEngine is the default path. False posts to the
            // URL that UrlConstants builds for "app/user/center/getAppVersion".
            boolean isHttps = PreferenceUtils.getPrefBoolean(WelcomeActivity.this, "isHttpss", true);
            if (isHttps) {
                HttpEngine.getInstance(this).getAppVersion(new HashMap<>(), myHttpListener);
            } else {
                AsyncHttpUtil.post(UrlConstants.getUrl(getApplicationContext(), "app/user/center/getAppVersion"),
                        null, respHandler);
            }
        }
    }

    private HttpListener<JSONObject> myHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void success(JSONObject response) {
            handleSuccess(response);
        }

        @Override
        public void fail(String errorMessage) {
            Logger.d(TAG, "getWebVersion() error!errorMessage=" + errorMessage);
        }

    };

    private AsyncHttpUtil.JsonHttpHandler respHandler = new AsyncHttpUtil.JsonHttpHandler() {
        @Override
        public void success(JSONObject response) {
            handleSuccess(response);
        }

        @Override
        public void success(JSONArray response) {

        }

        @Override
        public void fail(Throwable error) {
            Logger.d(TAG, "getWebVersion() error!errorMessage=" + error.getMessage());
        }

        @Override
        public void start() {
            if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            }
        }

        @Override
        public void finish() {
        }
    };

    /**
     * A null response, or one whose errorMessage fails the isNull check, is only logged. Otherwise
     * a non-empty "data" string becomes mVersion, is stored as "web_version" and is shown.
     * optString gives an empty string for a missing key, so a reply without "data" leaves
     * everything unchanged.
     */
    private void handleSuccess(JSONObject response) {
        if (response == null) {
            Logger.d(TAG, "getWebVersion() response==null");
            return;
        }
        String errorMessage = response.optString("errorMessage");
        if (!isNull(errorMessage)) {
            Logger.d(TAG, "getWebVersion() error!errorMessage=" + errorMessage);
            return;
        }
        String version = response.optString("data");
        if (!TextUtils.isEmpty(version)) {
            mVersion = version;
            PreferenceUtils.setPrefString(getApplicationContext(), "web_version", version);
            versionTextView.setText("版本号:" + version);
            Logger.d(TAG, "getWebVersion() success!" + mVersion);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onNfcStart() {

    }

    @Override
    public void onNfcSuccess(String itemCode) {

    }

    @Override
    public void onNfcError(String error) {
        // NFC errors are shown as a toast, while start and success do nothing on this screen.
        ToastUtil.toasts(this, error);
    }
}
