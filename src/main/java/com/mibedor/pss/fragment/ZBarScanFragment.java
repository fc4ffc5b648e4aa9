/*
 * Hosts a ZBar camera view that keeps decoding codes while the fragment is visible. The camera
 * opens in onStart and closes in onStop, and spotting is restarted in onStart, in onResume and
 * after every result. A decoded text is accepted only if more than 3 seconds have passed since the
 * last accepted one; the phone then vibrates and the text is sent as a broadcast with action
 * qr_text_msg under the extra msgContent. If the camera cannot open, a dialog is shown whose
 * confirm button and cancel both go to a FinishListener built from the host activity.
 */
package com.mibedor.pss.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.mibedor.base.BaseFragment;
import com.mibedor.base.util.Logger;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.ZBarScanActivity;
import com.mibedor.pss.zxing.core.FinishListener;

public class ZBarScanFragment extends BaseFragment implements QRCodeView.Delegate {
    private static final String TAG = ZBarScanActivity.class.getSimpleName();
    private static final String QR_TEXT = "qr_text_msg";

    private QRCodeView mQRCodeView;
    private int flag;
    /**
     * Built once in initView and reused for every broadcast; each send overwrites its msgContent
     * extra.
     */
    private Intent intent;
    /**
     * Milliseconds of the last accepted result; it starts at 0, so the first scan always passes
     * the 3-second check.
     */
    private long lastResultTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.activity_zbqrcode, null);
        initView();
        return baseView;
    }

    @Override
    protected void initView() {
        mQRCodeView = (ZBarView) baseView.findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
        mQRCodeView.hiddenScanRect();
        intent = new Intent(QR_TEXT);
    }

    @Override
    protected void click(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopCamera in onStop.
        mQRCodeView.startCamera();
        mQRCodeView.startSpot();
    }

    @Override
    public void onResume() {
        mQRCodeView.startSpot();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.i(TAG, "result:" + result);
        // Ignore repeated scans within 3 seconds
        if ((System.currentTimeMillis() - lastResultTime) > 3000) {
            // The window moves only when a result is accepted: after one at 10000 ms, a scan at
            // 12500 ms is dropped (2500 is not over 3000) and one at 13001 ms is sent.
            lastResultTime = System.currentTimeMillis();
            vibrate();
            sendBroadcast(result);
        }
        // Runs whether or not the result was accepted, so decoding resumes after every callback.
        mQRCodeView.startSpot();
    }

    private void postResultDapeiSearch(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.e(TAG, "打开相机出错");
        displayFrameworkBugMessageAndExit();
    }

    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.confirm, new FinishListener(getActivity()));
        builder.setOnCancelListener(new FinishListener(getActivity()));
        builder.show();
    }

    private void sendBroadcast(String result) {
        intent.putExtra("msgContent", result);
        getActivity().sendBroadcast(intent);
    }
}
