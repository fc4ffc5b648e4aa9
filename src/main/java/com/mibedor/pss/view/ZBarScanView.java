/*
 * Wraps a ZBar QR camera view in a RelativeLayout and passes decoded text to the rest of the app
 * as a broadcast. The host Activity forwards its lifecycle to onStart, onResume, onStop and
 * onDestroy, which start preview and recognition, restart recognition, stop the camera and release
 * the scanner. Results arrive through the QRCodeView.Delegate callback, which throttles them,
 * vibrates and broadcasts the text under the extra "msgContent". If the camera cannot open, a
 * dialog is shown whose confirm and cancel both use FinishListener.
 */
package com.mibedor.pss.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.mibedor.base.util.Logger;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.ZBarScanActivity;
import com.mibedor.pss.zxing.core.FinishListener;

public class ZBarScanView extends RelativeLayout implements QRCodeView.Delegate {
	private static final String TAG = ZBarScanActivity.class.getSimpleName();
	private QRCodeView mQRCodeView;
	/**
	 * Time in milliseconds of the last broadcast; it starts at zero, so the first scan always
	 * passes the three-second check.
	 */
	private long lastResultTime;
	private Intent intent;
	private static final String QR_TEXT = "qr_text_msg";
	private int flag;
	private Activity mContext;

	public ZBarScanView(Activity context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public ZBarScanView(Activity context, AttributeSet attrs) {
		super(context);
		this.mContext = context;
		initView();
	}

	protected void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.activity_zbqrcode, this);

		mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
		mQRCodeView.setDelegate(this);
		mQRCodeView.hiddenScanRect();
		// One Intent, with QR_TEXT as its action, is reused for every broadcast, and sendBroadcast
		// overwrites its msgContent extra each time.
		intent = new Intent(QR_TEXT);
	}
	
	public void onStart(){
		mQRCodeView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
		// Starts recognition on the preview frames that startCamera has begun.
		mQRCodeView.startSpot();
	}
	
	public void onResume(){
		mQRCodeView.startSpot();
	}
	
	public void onStop(){
		mQRCodeView.stopCamera();
	}
	
	public void onDestroy(){
		mQRCodeView.onDestroy();
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 200 ms only when a result is about to be broadcast.
		vibrator.vibrate(200);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		Logger.i(TAG, "result:" + result);
		// 三秒内重复识别的结果不再广播
		if (System.currentTimeMillis() - lastResultTime > (3 * 1000)) {
			lastResultTime = System.currentTimeMillis();
			vibrate();
			sendBroadcast(result);
		}
		// Recognition is restarted after every callback, including dropped ones, so scanning keeps
		// going.
		mQRCodeView.startSpot();
	}

	private void postResultDapeiSearch(String result) {
		Intent mIntent = new Intent();
		mIntent.putExtra("result", result);
		mContext.setResult(Activity.RESULT_OK, mIntent);
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		Logger.e(TAG, "打开相机出错");
		displayFrameworkBugMessageAndExit();
	}

	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setMessage(mContext.getString(R.string.msg_camera_framework_bug));
		builder.setPositiveButton(R.string.confirm, new FinishListener(mContext));
		builder.setOnCancelListener(new FinishListener(mContext));
		builder.show();
	}

	private void sendBroadcast(String result) {
		intent.putExtra("msgContent", result);
		mContext.sendBroadcast(intent);
	}
}
