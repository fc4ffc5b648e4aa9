/*
 * Runs a camera scanner that delivers the first code it spots and then closes. initView reads the
 * mode from the intent and makes this screen the view's delegate; the camera follows the screen's
 * life, started in onStart, stopped in onStop and released in onDestroy. A scan vibrates for 200
 * ms, returns or broadcasts the text, then finishes. If the camera can't open, a dialog explains
 * it, and both its button and cancelling go to FinishListener.
 */
package com.mibedor.pss.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.mibedor.base.BaseActivity;
import com.mibedor.base.util.Logger;
import com.mibedor.pss.R;
import com.mibedor.pss.zxing.core.FinishListener;

/**
 * Camera scanner. With extra "flag" 4 the code goes back to the caller as extra "result";
 * otherwise it is broadcast as action "qr_text_msg" with extra "msgContent", as ZBarScanNewActivity does.
 */
public class ZBarScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final String QR_TEXT = "qr_text_msg";
    private static final int FLAG_RETURN_RESULT = 4;

    private ZBarView mQRCodeView;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbqrcode);
        initTitleView();
        initView();
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void initView() {
        // A missing extra defaults to 1, so any launch without flag 4 broadcasts the result.
        flag = getIntent().getIntExtra("flag", 1);
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mQRCodeView is set in initView, which onCreate calls before onStart runs, so it is ready
        // here; startSpotAndShowRect turns on decoding and the scan frame.
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void click(View v) {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.i(TAG, "result:" + result);
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        if (flag == FLAG_RETURN_RESULT) {
            // Only in return mode does the caller get RESULT_OK with the text in extra result; in
            // broadcast mode this activity sets no result.
            setResult(RESULT_OK, new Intent().putExtra("result", result));
        } else {
            sendBroadcast(new Intent(QR_TEXT).putExtra("msgContent", result));
        }
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.e(TAG, "打开相机出错");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.confirm, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }
}
