/*
 * Runs the login screen: it fills the account fields from saved preferences, posts a JSON login
 * request that carries device identity fields, and acts on the server's reply code. A reply of -2
 * opens device registration, 200 stores the response data and many print settings in preferences
 * for other screens and then opens either the native home or a web home, and any other code shows
 * a toast. The device code sent with login and with the device-info query comes from getUniqueID.
 * getUniqueID hashes the model and Wi-Fi MAC with MD5, appends the IMEI, and caches the result in
 * preferences. Results from the registration screen, the Bluetooth enable prompt and the device
 * picker all come back through onActivityResult.
 */
package com.mibedor.pss.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibedor.base.BaseActivity;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.SystemUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.MainActivity;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.collocation.CollocationMainActivity;
import com.mibedor.pss.bean.DeviceInFo;
import com.mibedor.pss.constant.UrlConstants;
import com.mibedor.pss.db.User.IUserDao;
import com.mibedor.pss.db.User.UserDao;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.http.HttpListener;
import com.mibedor.pss.rfid.ali.DeviceListActivity;
import com.mibedor.pss.utils.CheckUpdateUtil;
import com.mibedor.pss.utils.GsonImpl;
import com.mibedor.pss.view.webview.dsbridge.DSWebActivity;
import com.mibedor.pss.view.webview.nfc.NfcCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        NfcCallBack {
    /**
     * Log tag for the Bluetooth check and the device ID steps.
     */
    private static final String TAG = "LoginActivity";

    /**
     * Assigned in initDao from UserDao.getInstance during onCreate.
     */
    public IUserDao dao;
    private Button mLogin;
    private EditText maccountEdit, mPasswordEdit;
    /**
     * Hold the credentials last read from preferences or from the input fields;
     * handlerLoginSuccess saves these fields, so click must set them before the login reply
     * arrives.
     */
    private String username, password;
    private Button setButton;
    public BluetoothAdapter mBtAdapter = null;
    /**
     * Request codes for the Bluetooth enable prompt and the device picker. They differ from each
     * other and from 0xFF01 and 123, which lets onActivityResult tell the results apart.
     */
    private final static int REQUEST_ENABLE_BT = 7833752;
    private final static int REQUEST_SELECT_DEVICE = 7833753;
    /**
     * Intent extra key that carries the boolean flag passed to DeviceListActivity.
     */
    public final static String SHOW_HISTORY_CONNECTED_LIST = "showHistoryConnectedList";
    /**
     * Reloaded from the isHttpss preference (default true) before each login or device query, and
     * read again by handlerLoginSuccess when the reply is null.
     */
    private boolean isHttps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initView must run before
        // setListener, which uses the mLogin and setButton references it fills in.
        setContentView(R.layout.activity_login);
        initView();
        initDao();
        setListener();
        getIntent();
        // Runs after initView, so the saved credentials overwrite the still-null username and
        // password values that initView put into the fields.
        usePreferenceNameAndPasswordToLogin();
        // the CRUISE models' Bluetooth RFID reader is chosen here once; the web home reads rfid_bt_mac
        if (("CRUISE".equals(Build.MODEL) || "CRUISE1".equals(Build.MODEL))
                && TextUtils.isEmpty(PreferenceUtils.getPrefString(this, "rfid_bt_mac", ""))) {
            // Passes false for the history-list flag. Once a picker result stores rfid_bt_mac,
            // later launches skip this call.
            showBluetoothDevice(false);
        }
        // Starts a version check against the checkVersion path, resolved through UrlConstants for
        // the configured server.
        new CheckUpdateUtil(this).checkUpdate(UrlConstants.getUrl(this, "pss/checkVersion"));
    }

    /**
     * 数据库DAO初始化
     */
    private void initDao() {
        dao = UserDao.getInstance(this);
    }

    /**
     * 使用配置文件中的用户名和密码自动登录
     */
    private void usePreferenceNameAndPasswordToLogin() {
        // 从本地获取用户名与密码
        username = PreferenceUtils.getPrefString(getApplicationContext(), "username", "");
        // Both fields are filled only when both saved values pass isNull. Otherwise a toast is
        // shown, and on a first launch with nothing saved that toast appears right away from
        // onCreate.
        password = PreferenceUtils.getPrefString(getApplicationContext(), "password", "");
        if (!(isNull(username) || isNull(password))) {
            maccountEdit.setText(username);
            mPasswordEdit.setText(password);
        } else {
            ToastUtil.toasts(getApplicationContext(), "\u7528\u6237\u540d\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        }
    }

    /**
     * 初始化监听
     */
    private void setListener() {
        mLogin.setOnClickListener(this);
        setButton.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        // Handles taps on the device-number text, the login button, the settings button and the
        // collocation button, each registered with this listener in initView or setListener.
        switch (v.getId()) {
            case R.id.deviceNumber_text:
                getDeviceMsg();
                break;
            case R.id.login:
                // The trimmed values are stored in the fields, not just passed on, because
                // handlerLoginSuccess saves these same fields to preferences after a successful
                // reply.
                password = mPasswordEdit.getText().toString().trim();
                username = maccountEdit.getText().toString().trim();

                // Login is sent only when both values pass isNull; otherwise a toast asks for them
                // and no request is made.
                if (!(isNull(username) || isNull(password))) {
                    loginByDeviceID(username, password);
                } else {
                    ToastUtil.toasts(getApplicationContext(), "\u7528\u6237\u540d\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                }
                break;
            case R.id.setbutton: {
                // The local Intent named setButton hides the field of the same name only inside
                // this block.
                Intent setButton = new Intent().setClass(LoginActivity.this,
                        SetActivity.class);
                this.startActivity(setButton);
            }
            break;
            case R.id.dapeibutton: {
                // The collocation screen opens only when no network is available. With a working
                // network a toast is shown instead.
                if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
                    Intent CollocationIntent = new Intent(LoginActivity.this, CollocationMainActivity.class);
                    startActivity(CollocationIntent);
                } else {
                    ToastUtil.toastL(getApplicationContext(), "\u4eb2,\u7f51\u7edc\u7545\u901a,\u8bf7\u5728\u7ebf\u767b\u9646\u7cfb\u7edf!");
                }
            }
            // The collocation case has no break, so it falls into this default, which only breaks.
            default:
                break;
        }
    }

    /**
     * There are three outcomes: no adapter gives a toast; a disabled adapter gives the system
     * enable prompt under REQUEST_ENABLE_BT; an enabled adapter opens DeviceListActivity for a
     * result under REQUEST_SELECT_DEVICE. After the enable prompt, onActivityResult only shows a
     * toast, so the picker waits until the next onCreate check.
     */
    private void showBluetoothDevice(boolean isShowHistoryConnectList) {
        // Initialize the BluetoothAdapter.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            showToast("Bluetooth is not available");
        } else {
            // Check that the bluetooth is
            // enabled, if not enable it
            if (!mBtAdapter.isEnabled()) {
                Log.i(TAG, "onClick - BT not enabled yet");
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                Intent newIntent = new Intent(LoginActivity.this,
                        DeviceListActivity.class);
                newIntent.putExtra(SHOW_HISTORY_CONNECTED_LIST,
                        isShowHistoryConnectList);
                startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
            }
        }
    }

    /**
     * 处理登录成功响应
     */
    private boolean handlerLoginSuccess(JSONObject response) {
        // Returns true once another screen has been started. loginListener hides the progress
        // dialog only when this returns false, so on the home paths the dialog is left to go away
        // with the finished activity.
        boolean isLogin = false;
        if (null == response) {
            showToast("\u7cfb\u7edf\u7f51\u7edc\u5f02\u5e38,\u8bf7\u91cd\u65b0\u767b\u5f55!");
            // This branch is reached only on a direct call with null, because loginListener
            // handles a null reply itself. When isHttps is false it sets the isHttpss preference
            // to true for the next attempt.
            if (!isHttps)
                PreferenceUtils.setPrefBoolean(getApplicationContext(), "isHttpss", true);
        } else {
            String errorMessage = response.optString("message");
            int errorCode = response.optInt("code");
            // Code -2 opens RegisterActivity with loginName from data, or with an empty string
            // when data is absent. onActivityResult matches the request code 0xFF01 against result
            // 0xFF02 to reload the saved credentials afterward.
            if (-2 == errorCode) {//进入设备注册界面
                dismissProgressDialog();
                JSONObject jsonObject = response.optJSONObject("data");
                String loginName = "";
                if (null != jsonObject)
                    loginName = jsonObject.optString("loginName", "");
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("loginName", loginName);
                startActivityForResult(intent, 0xFF01);
                isLogin = true;
            } else if (errorCode != 200) {
                if (!isNull(errorMessage)) {
                    ToastUtil.toasts(getApplicationContext(), errorMessage);
                } else {
                    ToastUtil.toasts(getApplicationContext(), "\u767b\u5f55\u5931\u8d25\uff0c\u8fd4\u56de\u7684\u9519\u8bef\u4fe1\u606f\u4e3a\u7a7a\uff01");
                }
            } else {
                JSONObject jsonObject = response.optJSONObject("data");
                // A 200 reply with no data object shows a toast and returns false. Nothing is
                // saved in that case.
                if (jsonObject == null) {
                    ToastUtil.toasts(getApplicationContext(), "\u767b\u5f55\u8fd4\u56de\u7684JSON\u6570\u636e\u4e3a\u7a7a\uff01");

                } else {
                    //保存登入后后返回数据
                    PreferenceUtils.setPrefString(getApplicationContext(), "login_data", jsonObject.toString());
                    // Saves the values typed at click time, so the next launch can prefill them
                    // through usePreferenceNameAndPasswordToLogin.
                    PreferenceUtils.setPrefString(getApplicationContext(), "username", username);
                    PreferenceUtils.setPrefString(getApplicationContext(), "password", password);
                    // the screens, bridges and printers read these under their own names
                    for (String key : new String[]{"shopNo", "organTypeNo", "userId", "userMain", "authorityUser",
                            "user_main_env", "opeLoginUrl", "brandUnitNo"}) {
                        // Only keys present in this reply are written. A key missing from the
                        // reply leaves whatever value an earlier login stored under that name.
                        if (jsonObject.has(key)) {
                            PreferenceUtils.setPrefString(getApplicationContext(), key, jsonObject.optString(key));
                        }
                    }
                    // Runs before navigation, so the print settings are already stored when the
                    // next screen starts.
                    saveShopParams(jsonObject);

                    String jumpWebUrl = jsonObject.optString("jumpWebUrl");
                    if (TextUtils.isEmpty(jumpWebUrl)) {
                        ToastUtil.toasts(getApplicationContext(), "\u9996\u9875URL\u5730\u5740\u4e3a\u7a7a\uff01");
                        // no web home: the native home
                        gotoActivity(MainActivity.class);
                        LoginActivity.this.finish();
                        isLogin = true;
                    } else {
                        // A tm timestamp is appended only when the URL already has a query. For
                        // example "a/b?x=1" becomes "a/b?x=1&tm=<millis>", "a/b?" becomes
                        // "a/b?tm=<millis>", and "a/b" is left without tm.
                        if (jumpWebUrl.contains("?")) {
                            if (!jumpWebUrl.endsWith("?") && !jumpWebUrl.endsWith("&")) {
                                jumpWebUrl = jumpWebUrl + "&tm=" + System.currentTimeMillis();
                            } else {
                                jumpWebUrl = jumpWebUrl + "tm=" + System.currentTimeMillis();
                            }
                        }
                        // The lowercase "http" prefix check matches both http and https in any
                        // case. Any other value is treated as a path and resolved with
                        // UrlConstants.getUrl, and only the absolute branch is trimmed.
                        if (jumpWebUrl.toLowerCase().startsWith("http")) {
                            gotoJBWebActivity(jumpWebUrl.trim());
                        } else {
                            jumpWebUrl = UrlConstants.getUrl(getApplicationContext(), jumpWebUrl);
                            gotoJBWebActivity(jumpWebUrl);
                        }
                        // Finishing removes the login screen from the back stack once the web home
                        // has been started.
                        LoginActivity.this.finish();

                        isLogin = true;
                    }
                }
            }
        }
        return isLogin;
    }

    /**
     * Shared callback for login replies. fail shows the error and hides the dialog. A null reply
     * gets a toast. A NullPointerException while parsing hides the dialog and shows its message,
     * while any other exception is only printed and the dialog stays up.
     */
    private HttpListener<JSONObject> loginListener = new HttpListener<JSONObject>() {
        @Override
        public void fail(String error) {
            showToast(error);
            dismissProgressDialog();
        }

        @Override
        public void success(JSONObject response) {
            if (null == response) {
                showToast("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38!\u8bf7\u68c0\u67e5\u670d\u52a1\u5668\u5730\u5740\u662f\u5426\u6b63\u786e\u6216\u8005\u7f51\u7edc\u662f\u5426\u6b63\u5e38!");
                dismissProgressDialog();
            } else {
                try {
                    boolean isSuccess = handlerLoginSuccess(response);
                    // The dialog stays up when handlerLoginSuccess returns true, because this
                    // activity is finishing or has opened registration, and the -2 path already
                    // dismissed it.
                    if (!isSuccess)
                        dismissProgressDialog();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast("\u6570\u636e\u89e3\u6790\u5f02\u5e38!\n" + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void initTitleView() {
    }

    /**
     * Opens DSWebActivity with the URL under web_url. The bundle flags hide the title bar, the
     * bottom bar and the loading view and allow the error view; the key strings, web_show_bootom
     * included, are passed exactly as spelled.
     */
    private void gotoJBWebActivity(String url) {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, DSWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putBoolean("web_show_title", false);
        bundle.putBoolean("web_show_bootom", false);
        bundle.putBoolean("web_show_loading", false);
        bundle.putBoolean("web_show_error", true);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        // deviceType comes from preferences with a default of 0. Only the value 1 changes the
        // layout, by hiding bottom_middle_iv below.
        int deviceType = PreferenceUtils.getPrefInt(this, "deviceType", 0);
        maccountEdit = (EditText) findViewById(R.id.account);
        mPasswordEdit = (EditText) findViewById(R.id.password);
        setButton = (Button) findViewById(R.id.setbutton);
        TextView appversionTextView = (TextView) findViewById(R.id.AppversionCode);
        TextView deviceNumber = (TextView) findViewById(R.id.deviceNumber_text);
         // During onCreate these fields are still null here, so both inputs start empty until
         // usePreferenceNameAndPasswordToLogin runs.
         maccountEdit.setText(username);
         mPasswordEdit.setText(password);
         mLogin = (Button) findViewById(R.id.login);
         deviceNumber.setOnClickListener(this);
         Button goDaPei= (Button) findViewById(R.id.dapeibutton);
         goDaPei.setOnClickListener(this);
         // Get version name
         try {
             // Shows the package versionName. If the package lookup fails, the exception is only
             // printed and the label keeps its layout text.
             String version = getPackageManager().getPackageInfo(
                     getPackageName(), 0).versionName;
             appversionTextView.setText(version);
         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
         }
         switch (deviceType) {
             case 1:
                 findViewById(R.id.bottom_middle_iv).setVisibility(View.GONE);
                 break;
         }
     }

    /**
     * Every setting arrives as a nested JSON string whose defaultValue is stored under the same
     * key. For example "{\"defaultValue\":1}" under is_ticket_display_discount stores int 1. When
     * the key is absent, optString gives "" and parsing it throws JSONException, and each block's
     * catch decides what happens next. A null argument saves nothing.
     */
    public void saveShopParams(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // In this block and the next eight, a missing or unparsable value is only printed,
                // so the preference keeps its earlier value. A parsed object with no defaultValue
                // stores 0 for int settings and "" for string settings.
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_discount"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_discount", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_shop_address"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_shop_address", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_company_name"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_company_name", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("num_sale_ticket_pda"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "num_sale_ticket_pda", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_brand_no"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_brand_no", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("print_ticket_remark"));
                PreferenceUtils.setPrefString(getApplicationContext(), "print_ticket_remark", json.optString("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("ticket_print_brand_name"));
                PreferenceUtils.setPrefString(getApplicationContext(), "ticket_print_brand_name", json.optString("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_brand_logo"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_brand_logo", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_shop_name"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_shop_name", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // The two QR code blocks catch any Exception and store an empty string, so a missing
            // value clears an earlier one instead of keeping it.
            try {
                JSONObject json = new JSONObject(jsonObject.optString("ticket_print_weixin_qrcode"));
                PreferenceUtils.setPrefString(getApplicationContext(), "ticket_print_weixin_qrcode", json.optString("defaultValue"));
            } catch (Exception e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefString(getApplicationContext(), "ticket_print_weixin_qrcode", "");
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("ticket_print_weibo_qrcode"));
                PreferenceUtils.setPrefString(getApplicationContext(), "ticket_print_weibo_qrcode", json.optString("defaultValue"));
            } catch (Exception e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefString(getApplicationContext(), "ticket_print_weibo_qrcode", "");
            }
            // From here on, each catch writes a fixed fallback. vip-info, style-number,
            // order-number and epos-pay settings fall back to 0. Item name, sale price, discount
            // code and signature count fall back to 1.
            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_show_vip_info_baroque"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_show_vip_info_baroque", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_show_vip_info_baroque",0);
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_vip_info"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_vip_info", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_vip_info",0);
            }

            try {
                JSONObject json = new JSONObject(jsonObject.optString("ticket_display_styleno_itemcode"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "ticket_display_styleno_itemcode", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefInt(getApplicationContext(), "ticket_display_styleno_itemcode", 0);
            }

            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_order_no"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_order_no", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_order_no", 0);
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_item_name"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_item_name", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_item_name", 1);
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("mmp_open_epos_pay"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "mmp_open_epos_pay", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefInt(getApplicationContext(), "mmp_open_epos_pay", 0);
            }

            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_sale_price"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_sale_price", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_sale_price", 1);
            }
            try {
                JSONObject json = new JSONObject(jsonObject.optString("is_ticket_display_discount_code"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_discount_code", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefInt(getApplicationContext(), "is_ticket_display_discount_code", 1);
            }

            try {
                JSONObject json = new JSONObject(jsonObject.optString("mmp_print_pay_signature_number"));
                PreferenceUtils.setPrefInt(getApplicationContext(), "mmp_print_pay_signature_number", json.optInt("defaultValue"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                PreferenceUtils.setPrefInt(getApplicationContext(), "mmp_print_pay_signature_number", 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls quitApp on the application before the default back handling finishes this screen.
        MyApplication.getInstance().quitApp();
        super.onBackPressed();
    }

    /**
     * Shows one line per device field, with empty or null fields shown blank. devType 0 and 1 get
     * their own labels, and any other value leaves the type label empty. The positive button has
     * an empty handler, so tapping it only closes the dialog.
     */
    private void showDeviceDialog(DeviceInFo deviceInFo) {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("\u8bbe\u5907\u4fe1\u606f");
        builder.setCancelable(true);
        StringBuffer msg = new StringBuffer();
        msg.append("\u8bbe\u5907\u7f16\u53f7\uff1a" + (TextUtils.isEmpty(deviceInFo.getDevCode()) ? "" : deviceInFo.getDevCode()));
        msg.append("\n\u8bbe\u5907\u540d\u79f0\uff1a" + (TextUtils.isEmpty(deviceInFo.getDevName()) ? "" : deviceInFo.getDevName()));
        msg.append("\n\u767b\u9646\u673a\u6784\uff1a" + (TextUtils.isEmpty(deviceInFo.getOrgName()) ? "" : deviceInFo.getOrgName()));
        if (deviceInFo.getDevType() == 0) {
            msg.append("\n\u8bbe\u5907\u7c7b\u578b\uff1a\u79fb\u52a8\u8bbe\u5907");
        } else if (deviceInFo.getDevType() == 1) {
            msg.append("\n\u8bbe\u5907\u7c7b\u578b\uff1aPC\u8bbe\u5907");
        } else {
            msg.append("\n\u8bbe\u5907\u7c7b\u578b\uff1a");
        }
        msg.append("\n\u8bbe\u5907\u578b\u53f7\uff1a" + (TextUtils.isEmpty(deviceInFo.getDevModel()) ? "" : deviceInFo.getDevModel()));
        msg.append("\n\u64cd\u4f5c\u7cfb\u7edf\uff1a" + (TextUtils.isEmpty(deviceInFo.getDevOs()) ? "" : deviceInFo.getDevOs()));
        msg.append("\n\u5e94\u7528\u4e1a\u52a1\uff1a" + (TextUtils.isEmpty(deviceInFo.getDevBiz()) ? "" : deviceInFo.getDevBiz()));
        msg.append("\n\u8bbe\u5907\u72b6\u6001\uff1a" + (TextUtils.isEmpty(deviceInFo.getMessage()) ? "" : deviceInFo.getMessage()));
        msg.append("\n\u8bbe\u5907\u5907\u6ce8\uff1a" + (TextUtils.isEmpty(deviceInFo.getDevComment()) ? "" : deviceInFo.getDevComment()));
        builder.setMessage(msg);
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Fixed prompt used by handleMessageSuccess when devStatus reads as the string "null".
     */
    private void showDeviceDialog() {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("\u6e29\u99a8\u63d0\u793a");
        builder.setCancelable(true);
        builder.setMessage("\u8bbe\u5907\u672a\u6ce8\u518c\uff0c\u8bf7\u767b\u5f55\u6ce8\u518c");
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    private void loginByDeviceID(String username, String password) {
        // Reloads isHttps from the isHttpss preference (default true) so handlerLoginSuccess sees
        // the current value, then sends the login through loginHttps.
        isHttps = PreferenceUtils.getPrefBoolean(this, "isHttpss", true);
        if (isHttps) {
            loginHttps(username, password);
        } else {
            loginHttps(username, password);
        }
    }

    private void loginHttps(String username, String password) {
        // Without a network only a toast is shown; no dialog starts and no request is sent.
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            String appVersion = SystemUtils.getVersionName(this);
            if (!TextUtils.isEmpty(appVersion)) {
                // Removes every occurrence of "build" from the version name, so "2.3.1build5" is
                // sent as "2.3.15".
                if (appVersion.contains("build")) {
                    appVersion = appVersion.replace("build", "");
                }
            }
            Map<String, Object> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);
            params.put("type", false);
            params.put("appVersion", appVersion);
            // devCode comes from getUniqueID, which returns null when no usable MAC or model is
            // found; devName carries the IMEI from getImei.
            params.put("devCode", getUniqueID());
            params.put("devName", getImei());
            params.put("devType", 0);
            params.put("devModel", Build.MODEL);
            // Gives "Android 10" for release "10", but uses the release string as is when it
            // already contains "Android".
            String version = "Android " + android.os.Build.VERSION.RELEASE;
            if (android.os.Build.VERSION.RELEASE.contains("Android"))
                version = android.os.Build.VERSION.RELEASE;
            params.put("devOs", version);
            params.put("isPad", isPad(this));
            int resouce = 0;
            // The pad check comes first, so a large-screen device of the two checked models
            // reports 2 instead of 3. All other devices report 1.
            if (isPad(this)) {
                resouce = 2;
            } else if (Build.MODEL.equals("CRUISE") || Build.MODEL.equals("CRUISE1")) {
                resouce = 3;
            } else {
                resouce = 1;
            }
            params.put("dataResource", resouce);

            JSONObject json = new JSONObject(params);
            // The parameter map is sent as a UTF-8 JSON body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

            // The dialog opened here is closed by loginListener on failure, on a null reply, or
            // when handlerLoginSuccess returns false.
            startProgressDialog();
            HttpEngine.getInstance(this).login(body, loginListener);
        } else {
            ToastUtil.toasts(getApplicationContext(), "\u65e0\u7f51\u7edc\u8fde\u63a5");
        }
    }

    private void getDeviceMsg() {
        // Follows the same preference refresh as loginByDeviceID before querying the device
        // record.
        isHttps = PreferenceUtils.getPrefBoolean(this, "isHttpss", true);
        if (isHttps) {
            getDeviceMsgHttps();
        } else {
            getDeviceMsgHttps();
        }
    }

    private void getDeviceMsgHttps() {
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            startProgressDialog();
            // The query sends only devCode, the same value login sends, so the server can find
            // this device's registration record.
            HashMap params = new HashMap<>();
            params.put("devCode", getUniqueID());
            HttpEngine.getInstance(this).getDeviceMsg(params, new HttpListener<JSONObject>() {
                @Override
                public void fail(String error) {
                    showToast(error);
                    dismissProgressDialog();
                }

                @Override
                public void success(JSONObject response) {
                    // handleMessageSuccess hides the dialog that was started above.
                    handleMessageSuccess(response);
                }
            });
        } else {
            ToastUtil.toasts(getApplicationContext(), "\u672a\u8fde\u63a5\u7f51\u7edc");
        }
    }

    private void handleMessageSuccess(JSONObject jsonObject) {
        dismissProgressDialog();
        // This reply reads its message from errorMessage, while the login reply uses message.
        JSONObject json = jsonObject.optJSONObject("data");
        String errorMessage = jsonObject.optString("errorMessage");
        if (json != null) {
            // optString gives "null" when devStatus is JSON null, which is taken to mean an
            // unregistered device. An absent devStatus gives "" and falls through to the Gson
            // parse.
            if (json.optString("devStatus").equals("null")) {
                showDeviceDialog();
            } else {
                // DeviceInFo is filled from the whole data object by Gson. A null result gives a
                // parse-failure toast instead of a dialog.
                DeviceInFo deviceInFo = GsonImpl.get().toObject(json.toString(), DeviceInFo.class);
                if (deviceInFo == null) {
                    ToastUtil.toasts(getApplicationContext(), "\u8bbe\u5907\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5931\u8d25");
                } else {
                    showDeviceDialog(deviceInFo);
                }

            }
        } else if (!isNull(errorMessage)) {
            ToastUtil.toasts(getApplicationContext(),errorMessage);
        }else {
            ToastUtil.toasts(getApplicationContext(), "\u8bbe\u5907\u4fe1\u606f\u6570\u636e\u89e3\u6790\u5931\u8d25");
        }
    }

    private String getUniqueID() {
        // The ID is computed once and then read back from the UniqueID_New_2020 preference. It is
        // recomputed only when the stored value is empty or the literal "null".
        String m_szUniqueID = PreferenceUtils.getPrefString(getApplicationContext(), "UniqueID_New_2020", "");
        if (TextUtils.isEmpty(m_szUniqueID) || m_szUniqueID.equals("null")) {
            String m_szAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.d(TAG, "m_szAndroidID:" + m_szAndroidID);
            String m_szWLANMAC = getMacFromHardware(this);
            Logger.d(TAG, "m_szWLANMAC:" + m_szWLANMAC);
            // Accepts only a MAC that is not null, not empty, and not one of the two all-zero or
            // 02:00:00:00:00:00 forms. The last one is what getMacFromHardware returns when every
            // lookup fails.
            if (m_szWLANMAC != null && !"".equals(m_szWLANMAC) && !"00:00:00:00:00:00".equals(m_szWLANMAC) && !"02:00:00:00:00:00".equals(m_szWLANMAC)) {
                // The accepted MAC is also stored under WifiMac.
                PreferenceUtils.setPrefString(getApplicationContext(), "WifiMac", m_szWLANMAC);
                String model = Build.MODEL;
                Logger.d(TAG, "model:" + model);
                // With no model string the user sees a toast and null is returned without caching,
                // so the next call tries again.
                if (model == null || "".equals(model)) {
                    ToastUtil.toasts(getApplicationContext(), "\u65e0\u6cd5\u83b7\u53d6\u5230\u8bbe\u5907\u578b\u53f7\uff01");
                    return null;
                }
                String m_szLongID = model + m_szWLANMAC;
                MessageDigest m = null;
                try {
                    m = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Hashes the model followed by the MAC. For these ASCII strings the character
                // count equals the byte count.
                m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
                // get md5 bytes
                byte p_md5Data[] = m.digest();
                // create a hex string
                m_szUniqueID = new String();
                // Each of the 16 digest bytes becomes two hex digits, with a 0 added below 0x10;
                // for example 0x0A gives "0a", which is upper-cased to "0A" below. This yields 32
                // characters.
                for (int i = 0; i < p_md5Data.length; i++) {
                    int b = (0xFF & p_md5Data[i]);
                    // if it is a single digit, make sure it have 0 in front (proper padding)
                    if (b <= 0xF)
                        m_szUniqueID += "0";
                    // add number to string
                    m_szUniqueID += Integer.toHexString(b);
                }   // hex string to uppercase
                m_szUniqueID = m_szUniqueID.toUpperCase();
                String imei = getImei();
                // The IMEI, possibly empty, is appended, so the stored ID is the 32-character hash
                // followed by the IMEI digits.
                m_szUniqueID = m_szUniqueID + imei;
                if (!TextUtils.isEmpty(m_szUniqueID)) {
                    PreferenceUtils.setPrefString(getApplicationContext(), "UniqueID_New_2020", m_szUniqueID);
                }
                Logger.e("LoginActivity", "m_szUniqueID:" + m_szUniqueID);

            } else {
                ToastUtil.toasts(getApplicationContext(), "\u65e0\u6cd5\u83b7\u53d6\u5230WIFI\u7684MAC\u5730\u5740\uff01\u8bf7\u786e\u8ba4WIFI\u5f00\u5173\u662f\u5426\u6b63\u5e38\u5f00\u542f\uff01");
                return null;
            }
        }
        return m_szUniqueID;
    }

    //获取该设备的IMEI
    private String getImei() {
        // The IMEI is cached under the imei preference and read from TelephonyManager only when
        // the cached value is empty or the literal "null".
        String imei = PreferenceUtils.getPrefString(getApplicationContext(), "imei", "");
        if (TextUtils.isEmpty(imei) || imei.equals("null")) {
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String m_szImei = TelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE
            PreferenceUtils.setPrefString(getApplicationContext(), "imei", m_szImei);
            // The raw device ID is stored as returned, but the caller receives "" when it is
            // empty, so an empty IMEI is fetched again on the next call.
            imei = TextUtils.isEmpty(m_szImei) ? "" : m_szImei;
        }
        return imei;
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onNfcStart() {
    }

    @Override
    public void onNfcSuccess(String resultString) {
    }

    @Override
    public void onNfcError(String msg) {
        // Of the NFC callbacks, only errors do anything: they show the message as a toast.
        ToastUtil.toasts(this, msg);
    }


    public static boolean isPad(Context context) {
        // Masks out the screen size bits and treats LARGE and XLARGE as a pad. NORMAL and SMALL
        // screens return false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * @param context
     * @return 获取设备MAC地址，用于 Android 6.0 以前
     */
    private static String getMacDefault(Context context) {
        // Reads the MAC through WifiManager connection info. A null context, manager or connection
        // info gives null, as does an exception from getConnectionInfo.
        String mac = null;
        if (context == null) {
            return mac;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        return mac;
    }

    /**
     * @return
     * Android 6.0 - 7.0 通过系统文件获取mac
     */
    private static String getMacAddress() {
        // Reads the first line of the wlan0 address file. Any IOException leaves the result null,
        // and the reader is closed in every case once it was opened.
        String WifiAddress = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            WifiAddress = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return WifiAddress;
    }

    /**
     * @return
     * Android 7.0之后 通过遍历网络接口获取 "wlan0" 的mac
     */
    private static String getMacFromHardware() {
        // Takes the first interface named wlan0, ignoring case. It returns null when that
        // interface has no hardware address, when no such interface exists, or when listing
        // interfaces throws.
        String macSerial = null;
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d("Utils", "all:"+all.size());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }
                    Log.d("Utils", "macBytes:"+macBytes.length + ","+ nif.getName());
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints each byte, negative ones included, as two uppercase hex
                        // digits plus a colon. The trailing colon is then removed, giving the form
                        // "1A:2B:3C:4D:5E:6F".
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macSerial = res1.toString();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial;
    }
    /**
     *
     * @param context
     * @return 所有方式都获取失败 返回02:00:00:00:00:00，否则返回mac
     */
    public static String getMacFromHardware(final Context context) {
        String mac ;
        // Uses exactly one lookup for the running SDK level: WifiInfo below M, the address file
        // from M up to but not including N, and the interface list from N on. A null from that
        // lookup falls through to the fixed 02:00:00:00:00:00 value, which getUniqueID rejects.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//android 6.0以前
           mac = getMacDefault(context);
            if (mac != null) {
                Log.d("Utils", "android 5.0\u4ee5\u524d\u7684\u65b9\u5f0f\u83b7\u53d6mac"+mac);
                return mac;
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {// android 7.0之前
            mac = getMacAddress();
            if (mac!= null) {
                Log.d("Utils", "android 6~7 \u7684\u65b9\u5f0f\u83b7\u53d6\u7684mac"+mac);
                return mac;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// android 7.0之后
            mac = getMacFromHardware();
            if (mac != null) {
                Log.d("Utils", "android 7\u4ee5\u540e \u7684\u65b9\u5f0f\u83b7\u53d6\u7684mac"+mac);
                return mac;
            }
        }
        Log.d("Utils", "\u6ca1\u6709\u83b7\u53d6\u5230MAC");
        return "02:00:00:00:00:00";
    }

    private void toInstallPermissionSettingIntent() {
        // From Q on, opens the unknown-sources settings page for this package under request code
        // 123. onActivityResult has no case for that code, so the result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            startActivityForResult(intent, 123);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the registration request 0xFF01 paired with result 0xFF02 reloads the saved
        // credentials into the fields. Any other result for 0xFF01 lands in the switch default and
        // is ignored.
        if (requestCode == 0xFF01 && resultCode == 0xFF02) {
            usePreferenceNameAndPasswordToLogin();
        } else {
            switch (requestCode) {
                case REQUEST_ENABLE_BT:
                    // The enable result only produces a toast. The device picker is not reopened
                    // from here.
                    if (resultCode == Activity.RESULT_OK) {
                        showToast("\u84dd\u7259\u5df2\u542f\u7528");
                    } else {
                        showToast("\u84dd\u7259\u542f\u7528\u5f02\u5e38");
                    }
                    break;
                case REQUEST_SELECT_DEVICE:
                    // The picked address is read from the EXTRA_DEVICE string extra and saved as
                    // rfid_bt_mac, the preference that onCreate checks. A cancelled picker saves
                    // nothing, so the picker opens again on the next onCreate for the two checked
                    // models.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String deviceAddress = data
                                .getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                        PreferenceUtils.setPrefString(getApplicationContext(), "rfid_bt_mac", deviceAddress);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
