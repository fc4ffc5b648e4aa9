/*
 * Lets the user choose the server address and http or https, stored in preferences as server_ip
 * and isHttpss. initView loads the saved protocol into the radio group, and setHintIP fills the
 * address field with the saved value and a list of suggestions. On confirm, any scheme prefix is
 * stripped from the input. If a different address was saved before, a dialog warns that local
 * database data will be deleted. Otherwise, or once the user confirms, the settings are saved, the
 * static HttpEngine instance is cleared and the screen closes.
 */
package com.mibedor.pss.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mibedor.base.BaseActivity;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.http.HttpEngine;

public class SetActivity extends BaseActivity {

    /** 服务器地址 */
    private AutoCompleteTextView ipEdit;
    /** 取消和确认按钮 */
    private Button cannel_btn, sure_btn;

    private String serverIP;
    private AlertDialog mDialog;
    /**
     * Follows the radio selection as it changes, but is only persisted in saveSetting.
     */
    private boolean isHttps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Views must be bound before setHintIP and setListener use them. initDialog must run
        // before any confirm tap, because saveNewIp shows mDialog.
        initView();
        setHintIP();
        setListener();
        initDialog();

    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initView() {
        ipEdit = (AutoCompleteTextView) findViewById(R.id.server_ip);
        cannel_btn = (Button) findViewById(R.id.cannel_btn);
        sure_btn = (Button) findViewById(R.id.sure_btn);
        RadioButton http_rb = (RadioButton) findViewById(R.id.http_rb);
        RadioButton https_rb = (RadioButton) findViewById(R.id.https_rb);
        // http:// or Https://

        isHttps = PreferenceUtils.getPrefBoolean(SetActivity.this, "isHttpss", true);
        // With no saved preference the default true checks https.
        if (isHttps) {
            https_rb.setChecked(true);
        } else {
            http_rb.setChecked(true);
        }
        ((RadioGroup) findViewById(R.id.protocol_rg))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Changing the selection only updates the field; nothing is written until
                        // confirm.
                        switch (checkedId) {
                            case R.id.http_rb:
                                isHttps = false;
                                break;
                            case R.id.https_rb:
                                isHttps = true;
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.cannel_btn:
                finish();
                break;
            case R.id.sure_btn:
                serverIP = ipEdit.getText().toString().trim();
                // Whitespace-only input is rejected too, because the text is trimmed first.
                if (!TextUtils.isEmpty(serverIP)) {
                    saveNewIp();
                } else {
                    ToastUtil.toasts(getApplicationContext(), "服务器地址不能为空");
                }
                break;

            default:
                break;
        }
    }

    private void setListener() {
        sure_btn.setOnClickListener(this);
        cannel_btn.setOnClickListener(this);
    }

    private void setHintIP() {
        // The saved address is prefilled, and the suggestions come from the server_domain array
        // resource.
        String ip = PreferenceUtils.getPrefString(getApplicationContext(), "server_ip", "retail.example");
        ipEdit.setText(ip);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,//
                R.layout.layout_set_act_tiem, getResources().getStringArray(R.array.server_domain));
        ipEdit.setAdapter(arrayAdapter);
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("操作提示");
        builder.setMessage("是否要切换环境？切换环境后会删除旧数据库数据!");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mDialog.dismiss();
            }
        });
        // Confirming deletes all databases before saving, so the new server starts with empty
        // local data.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MyApplication.getInstances().deletedAllDataBase();
                mDialog.dismiss();
                saveSetting();
                finish();
            }
        });
        mDialog = builder.create();
    }

    private void saveNewIp() {
        if (serverIP.startsWith("http://")) {
            serverIP = serverIP.substring(7);
        } else if (serverIP.startsWith("https://")) {
            serverIP = serverIP.substring(8);
        }
        String LastIP = PreferenceUtils.getPrefString(getApplicationContext(), "server_ip", null);
        // Null means nothing was saved yet, so the first setup skips the warning. An unchanged
        // address also saves without the dialog, even when only the protocol changed.
        if (LastIP != null && !serverIP.equals(LastIP)) {// 不是第一次设置
            mDialog.show();
        } else {
            saveSetting();
            finish();
        }

    }

    private void saveSetting() {
        PreferenceUtils.setPrefString(getApplicationContext(), "server_ip", serverIP);
        PreferenceUtils.setPrefBoolean(SetActivity.this, "isHttpss", isHttps);
        // Drops the static HttpEngine instance once the new address and protocol have been saved.
        if (HttpEngine.mHttpEngine != null) {
            HttpEngine.mHttpEngine = null;
        }
    }

}
