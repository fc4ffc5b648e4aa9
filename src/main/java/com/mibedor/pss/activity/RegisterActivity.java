/*
 * Registers this device for a user through a form with a phone number, an assistant number and an
 * SMS verification code. click() handles the cancel, get-code and confirm taps. The check methods
 * validate the fields and use setTextViewStatus to turn the text red and show a hint, and the
 * focus and text listeners re-run those checks. Getting a code starts a 60-second countdown that
 * disables the code button, then sends the device id, phone and assistant number through
 * HttpEngine. Confirming sends those values plus the code and device details, and on errorCode 0
 * it sets a result and finishes. Both requests stop early unless a device id has been stored in
 * preferences.
 */
package com.mibedor.pss.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibedor.base.BaseActivity;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.http.HttpListener;
import com.mibedor.pss.utils.CountDownTimer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	/**
	 * Set to true while the register request is in flight and cleared again in both of its
	 * callbacks.
	 */
	private boolean mIsRegistering = false;

	/** 取消和确认按钮 */
	private Button cannel_btn, sure_btn;

	private EditText mEtPhone;
	private TextView mTvPhoneHint;

	private TextView mTvYzm;
	private LinearLayout mLlYzm;
	/**
	 * Only one countdown exists at a time: a new get-code tap cancels the old one before replacing
	 * it, and onDestroy cancels whichever one is current.
	 */
	private CountDownTimerUtils mCountDownTimerUtils;

	private EditText mEtUserNo;
	private TextView mTvUserNoHint;

	private EditText mEtYzm;
	private TextView mTvYzmHint;

	/**
	 * Time of the last accepted confirm tap, used to drop repeat taps that come within two
	 * seconds.
	 */
	private long mRegisterClickTime;

	/**
	 * Taken from the launching intent's loginName extra in onCreate and sent unchanged as
	 * loginName; it is null when the extra is absent.
	 */
	private String mLoginName;// 用户名

	/**
	 * Read once from the isHttpss preference in initView; getYzm branches on it.
	 */
	private boolean isHttps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 设置不允许触摸外部关闭Activity
		this.setFinishOnTouchOutside(false);
		// Views must be bound before setListener attaches listeners to them.
		initView();
		setListener();
		mLoginName = getIntent().getStringExtra("loginName");
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.cannel_btn:
			finish();
			break;
		case R.id.login_register_ll_yzm: {// 获取验证码
			boolean hasNet = checkHasNet();
			// The checks run with hasFocus false so the fields are really validated. Because &&
			// stops at the first failure, only the first invalid field is marked red.
			if (hasNet && checkPhone(false) && checkUserNo(false)) {
				if (mCountDownTimerUtils != null) {
					mCountDownTimerUtils.cancel();
				}
				// A fresh timer on each accepted tap restarts the full 60000 ms wait, with a tick
				// every 1000 ms.
				mCountDownTimerUtils = new CountDownTimerUtils(mTvYzm, 60000, 1000);
				mCountDownTimerUtils.start();
				// The countdown is started before the request is sent and is not cancelled when
				// the request fails.
				getYzm();
			}
		}
			break;
		case R.id.sure_btn: {// 确认按钮
			boolean hasPhone = checkPhone(false);
			if (hasPhone && checkUserNo(false) && checkYzm(false)) {
				if (checkHasNet()) {
					// Two-second guard: a second tap 1500 ms after the last accepted one returns
					// here without sending anything. The timestamp is updated only for accepted
					// taps.
					if (System.currentTimeMillis() - mRegisterClickTime < 2000) {
						return;
					}
					mRegisterClickTime = System.currentTimeMillis();
					registerHttps();
				}
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {
		// Defaults to true when the preference has never been written.
		isHttps = PreferenceUtils.getPrefBoolean(this, "isHttpss", true);
		cannel_btn = (Button) findViewById(R.id.cannel_btn);
		sure_btn = (Button) findViewById(R.id.sure_btn);

		mEtPhone = (EditText) findViewById(R.id.dialog_login_et_phone);
		mTvPhoneHint = (TextView) findViewById(R.id.dialog_login_et_phone_hint);

		mTvYzm = (TextView) findViewById(R.id.dialog_login_tv_get);
		mLlYzm = (LinearLayout) findViewById(R.id.login_register_ll_yzm);

		mEtUserNo = (EditText) findViewById(R.id.dialog_login_et_user_no);
		mTvUserNoHint = (TextView) findViewById(R.id.dialog_login_et_user_no_hint);

		mEtYzm = (EditText) findViewById(R.id.dialog_login_et_check);
		mTvYzmHint = (TextView) findViewById(R.id.ogin_register_ll_hint);

		// Hints start hidden and appear only after a check fails.
		mTvPhoneHint.setVisibility(View.GONE);
		mTvUserNoHint.setVisibility(View.GONE);
		mTvYzmHint.setVisibility(View.GONE);
	}

	/**
	 * 获取验证码
	 */
	private void getYzm() {
		if (isHttps) {
			getYzmHttps();
		} else {
			getYzmHttps();
		}
	}

	/**
	 * 判断网络是否连接
	 */
	private boolean checkHasNet() {
		// Shows a toast when offline, so callers only need to stop on false.
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			return true;
		}
		ToastUtil.toasts(getApplicationContext(), "无网络连接");
		return false;
	}

	/**
	 * With hasFocus true the field counts as valid, which clears any error while it is focused or
	 * being edited. With false the text must be exactly 11 characters long and start with 1. For
	 * example, 13800000000 passes, while 1380000000 (10 characters) and 23800000000 fail. The text
	 * is not trimmed before the check.
	 */
	private boolean checkPhone(boolean hasFocus) {
		boolean hasPhone = true;
		if (!hasFocus) {
			String phone = mEtPhone.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				if (!(phone.startsWith("1") && phone.length() == 11)) {
					hasPhone = false;
				}
			} else {
				hasPhone = false;
			}
		}
		setTextViewStatus(mEtPhone, mTvPhoneHint, hasPhone);
		return hasPhone;
	}

	/**
	 * Uses the same focus rule as checkPhone. When not focused, any non-empty text passes,
	 * including spaces only.
	 */
	private boolean checkUserNo(boolean hasFocus) {
		boolean hasUser = true;
		if (!hasFocus) {
			String userNo = mEtUserNo.getText().toString();
			if (TextUtils.isEmpty(userNo)) {
				hasUser = false;
			}
		}
		setTextViewStatus(mEtUserNo, mTvUserNoHint, hasUser);
		return hasUser;
	}

	/**
	 * Only emptiness is checked for the code, not its length.
	 */
	private boolean checkYzm(boolean hasFocus) {
		boolean hasYzm = true;
		if (!hasFocus) {
			String yzm = mEtYzm.getText().toString();
			if (TextUtils.isEmpty(yzm)) {
				hasYzm = false;
			}
		}
		setTextViewStatus(mEtYzm, mTvYzmHint, hasYzm);
		return hasYzm;
	}

	/**
	 * isHint true means valid (dark text, hint hidden); false turns the text red and shows the
	 * hint.
	 */
	private void setTextViewStatus(EditText editText, TextView textView, boolean isHint) {
		if (!isHint) {
			editText.setTextColor(Color.parseColor("#F50909"));
			textView.setVisibility(View.VISIBLE);
		} else {
			editText.setTextColor(Color.parseColor("#333333"));
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * The three views registered here are the ids handled in click().
	 */
	private void setListener() {
		sure_btn.setOnClickListener(this);
		cannel_btn.setOnClickListener(this);
		mLlYzm.setOnClickListener(this);

		setEditViewListener(mEtPhone, EditViewType.phone);
		setEditViewListener(mEtUserNo, EditViewType.userNo);
		setEditViewListener(mEtYzm, EditViewType.yzm);
	}

	private enum EditViewType {
		phone, userNo, yzm
	}

	/**
	 * A focus change validates on blur (hasFocus false) and clears the error on focus. Every text
	 * edit calls the check with true, so typing can only clear the error state and never set it.
	 */
	private void setEditViewListener(final EditText editText, final EditViewType type) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				switch (type) {
				case phone:
					checkPhone(hasFocus);
					break;
				case userNo:
					checkUserNo(hasFocus);
					break;
				case yzm:
					checkYzm(hasFocus);
					break;
				default:
					break;
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				switch (type) {
				case phone:
					checkPhone(true);
					break;
				case userNo:
					checkUserNo(true);
					break;
				case yzm:
					checkYzm(true);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that its ticks no longer update views of the destroyed activity.
		if (mCountDownTimerUtils != null) {
			mCountDownTimerUtils.cancel();
		}
	}

	/**
	 * An inner, non-static class, so it can reach the enclosing activity's mLlYzm. It disables
	 * that container on each tick and re-enables it when finished.
	 */
	public class CountDownTimerUtils extends CountDownTimer {
		private TextView mTextView;

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)}
		 *            callbacks.
		 */
		public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			mTextView = textView;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds; for example, 45999 ms remaining displays 45s.
			mTextView.setText("验证码(" + millisUntilFinished / 1000 + "s)");
			mLlYzm.setClickable(false);
		}

		@Override
		public void onFinish() {
			mTextView.setText("获取验证码");
			mLlYzm.setClickable(true);
		}
	}

	/** Get Yzm */
	private void getYzmHttps() {
		// The device id must already be stored under UniqueID_New_2020. An empty value or the
		// literal string null stops here, before any progress dialog is shown.
		String deviceId = PreferenceUtils.getPrefString(getApplicationContext(), "UniqueID_New_2020", "");
		if (TextUtils.isEmpty(deviceId) || deviceId.equals("null")) {
			ToastUtil.toasts(getApplicationContext(), "获取设备号失败");
			return;
		}
		// Both callbacks dismiss this dialog.
		startProgressDialog();
		HashMap<String, Object> params = new HashMap<>();
		params.put("devCode", deviceId);
		// Phone and assistant number are trimmed here, although the validation ran on the
		// untrimmed text.
		params.put("hrMobilePhone", mEtPhone.getText().toString().trim());
		params.put("hrAssistantNo", mEtUserNo.getText().toString().trim());
		HttpEngine.getInstance(this).getMobileYzm(params, new HttpListener<JSONObject>() {
			@Override
			public void fail(String desc) {
				showToast(desc);
				dismissProgressDialog();
			}

			@Override
			public void success(JSONObject entity) {
				dismissProgressDialog();
				JSONObject data = entity.optJSONObject("data");
				String errorMessage = entity.optString("errorMessage");
				// A data object means success. Otherwise the server's errorMessage is shown when
				// isNull reports it as present, and if not, a generic parse-failure toast appears.
				if (data != null) {
					ToastUtil.toasts(getApplicationContext(), "验证码发送成功");
				} else if (!isNull(errorMessage)) {
					ToastUtil.toasts(getApplicationContext(), errorMessage);
				} else {
					ToastUtil.toasts(getApplicationContext(), "验证码数据解析失败");
				}
			}
		});

	}

	/** register */
	private void registerHttps() {
		// Same device-id gate as getYzmHttps, with a different toast.
		String deviceId = PreferenceUtils.getPrefString(getApplicationContext(), "UniqueID_New_2020", "");
		if (TextUtils.isEmpty(deviceId) || deviceId.equals("null")) {
			ToastUtil.toasts(getApplicationContext(), "获取设备号异常");
			return;
		}
		// The device name falls back to Android followed by Build.MODEL when the imei preference
		// is empty or the literal null.
		String devName = PreferenceUtils.getPrefString(getApplicationContext(), "imei", "");
		if (TextUtils.isEmpty(devName) || devName.equals("null")) {
			devName = "Android " + android.os.Build.MODEL;
		}
		startProgressDialog();
		mIsRegistering = true;
		// Defaults to 1; becomes 2 when isPad reports a large screen, or 3 when the model is
		// CRUISE or CRUISE1. The tablet check is tested first, so it wins.
		int dataResource = 1;
		if (isPad(this)) {
			dataResource = 2;// 镭码
		} else if (android.os.Build.MODEL.equals("CRUISE") || android.os.Build.MODEL.equals("CRUISE1")) {
			dataResource = 3;// 手持
		}
		String os_version = android.os.Build.VERSION.RELEASE;
		// RELEASE is normally just a version number, so 11 becomes Android 11; a value that
		// already contains Android is left as it is.
		if (!os_version.contains("Android")) {
			os_version = "Android " + os_version;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("devCode", deviceId);
		params.put("devType", 0);
		params.put("devName", devName);
		params.put("hrMobilePhone", mEtPhone.getText().toString().trim());
		params.put("hrAssistantNo", mEtUserNo.getText().toString().trim());
		params.put("dataResource", dataResource);// 数据来源:1:NE,2:雷码,3:手持
		// The code is sent untrimmed, unlike the phone and assistant number.
		params.put("authCode", mEtYzm.getText().toString());
		params.put("devModel", android.os.Build.MODEL);
		params.put("devOs", os_version);
		params.put("loginName", mLoginName);

		HttpEngine.getInstance(this).registerUserMobile(params, new HttpListener<JSONObject>() {
			@Override
			public void fail(String desc) {
				showToast(desc);
				mIsRegistering = false;
				dismissProgressDialog();
			}

			@Override
			public void success(JSONObject entity) {
				dismissProgressDialog();
				mIsRegistering = false;
				JSONObject data = entity.optJSONObject("data");
				String errorMessage = entity.optString("errorMessage");
				int errorCode = entity.optInt("errorCode");
				// errorCode 0 counts as success even when a message comes with it: that message
				// replaces the default toast, and then the activity closes with result 0xFF02. A
				// missing errorCode also reads as 0 through optInt, so it takes this branch too.
				if (errorCode == 0) {
					if (!TextUtils.isEmpty(errorMessage)) {
						ToastUtil.toasts(getApplicationContext(), errorMessage);
					} else {
						ToastUtil.toasts(getApplicationContext(), "认证发送成功");
					}
					setResult(0xFF02);
					finish();
				} else if (!isNull(errorMessage)) {
					ToastUtil.toasts(getApplicationContext(), errorMessage);
				} else {
					ToastUtil.toasts(getApplicationContext(), "设备信息数据解析失败");
				}
			}
		});

	}

	// 等待结果
	private WeakReference<ProgressDialog> mProgress;

	/**
	 * 显示进度条
	 */
	private void showNetProgress() {
		// The dialog is built only on the first call; later calls reuse whatever the weak
		// reference still holds.
		if (mProgress == null) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
			dialog.setIndeterminate(false);
			dialog.setMessage("请稍侯...");
			mProgress = new WeakReference<ProgressDialog>(dialog);
		}
		ProgressDialog dialog = mProgress.get();
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void cancelNetProgress() {
		if (mProgress != null) {
			ProgressDialog dialog = mProgress.get();
			if (dialog != null) {
				// Dismissing can throw once the window is gone; the exception is logged and
				// ignored.
				try {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					Log.w(TAG, "Ignoring exception while dismissing dialog: " + e.toString());
				}
			}
		}
	}

	/**
	 * 是否为平板
	 */
	public static boolean isPad(Context context) {
		// Masks the size bits of screenLayout, so large and xlarge screens count as tablets while
		// small and normal ones do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
