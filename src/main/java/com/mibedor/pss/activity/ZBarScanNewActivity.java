/*
 * Full-screen ZBar scanning screen that reports its outcome by broadcasting an intent with action
 * "qr_text_msg" and extra "msgContent", then finishes. A decoded code sends its text, the search
 * row sends "ll_zbar_search", and the close text sends an empty string, so receivers tell the
 * cases apart by that value alone. The camera follows the lifecycle: opened and spotting in
 * onStart, scan rectangle shown in onResume, stopped in onStop and released in onDestroy.
 */
package com.mibedor.pss.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.mibedor.base.BaseActivity;
import com.mibedor.base.util.Logger;
import com.mibedor.pss.R;
import com.mibedor.pss.zxing.core.FinishListener;

public class ZBarScanNewActivity extends BaseActivity implements QRCodeView.Delegate {

    private static final String TAG = ZBarScanActivity.class.getSimpleName();
    private int flag;
    private int mType;
    private static final String QR_TEXT = "qr_text_msg";
    /**
     * One Intent is reused for every broadcast, and each send overwrites its "msgContent" extra.
     */
    private Intent intent;
    private TextView mTvClose;
    private QRCodeView mQRCodeView;
    /**
     * Only codeType 2 keeps the button row ll_zba_btn visible; any other value, including the
     * default 0, hides it.
     */
    private int mCodeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgaqrcode_new);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initTitleView();
        // initView looks up views, so it must follow setContentView; it does not touch
        // mQRCodeView, which is bound afterwards.
        initView();
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
        // Created here so it exists before any scan or click callback can broadcast.
        intent = new Intent(QR_TEXT);
        Logger.e(TAG, "扫码:01");
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Stopping in onStop frees the camera while the screen is hidden, and onStart reopens it
        // when the user returns.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        long time1 = System.currentTimeMillis();
        mQRCodeView.onDestroy();
        long time2 = System.currentTimeMillis();
        Log.e("RFID", "onDestroy::" + "time:" + (time2 - time1));
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration confirms a successful decode.
        vibrator.vibrate(200);
    }

    @Override
    protected void initView() {
        flag = getIntent().getIntExtra("flag", 2);
        mType = getIntent().getIntExtra("type", 0);
        mCodeType = getIntent().getIntExtra("codeType", 0);
        mTvClose = (TextView) findViewById(R.id.tv_zba_new_close);
        mTvClose.setOnClickListener(this);

        if (mCodeType != 2) {
            findViewById(R.id.ll_zba_btn).setVisibility(View.GONE);
        }
        findViewById(R.id.ll_zbar_search).setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.ll_zbar_search:
                long time1 = System.currentTimeMillis();
                // The fixed text "ll_zbar_search" tells receivers the user chose search instead of
                // scanning. The time taken by the broadcast is logged under the "RFID" tag.
                sendBroadcast("ll_zbar_search");
                long time2 = System.currentTimeMillis();
                Log.e("RFID", "click::" + "time:" + (time2 - time1));
                finish();
                break;
            case R.id.tv_zba_new_close:
                sendBroadcast("");
                finish();
                break;
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.i(TAG, "result:" + result);
        vibrate();
        sendBroadcast(result);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.e(TAG, "打开相机出错");
        displayFrameworkBugMessageAndExit();
    }

    /**
     * Shown when the camera fails to open; both the confirm button and a cancel are handled by a
     * FinishListener for this activity.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.confirm, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    private void sendBroadcast(String result) {
        intent.putExtra("msgContent", result);
        sendBroadcast(intent);
    }

}
