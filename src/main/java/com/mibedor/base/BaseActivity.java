package com.mibedor.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mibedor.base.dialog.CommonProDialog;
import com.mibedor.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: a click on a view whose listener is this activity goes to click(View).
 * Every open BaseActivity and BaseFragmentActivity is kept in one list, so finishAll() can close them.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	static final List<Activity> activities = new ArrayList<Activity>();

	protected String TAG;
	protected Resources res;
	private CommonProDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		res = getResources();
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		activities.remove(this);
		super.onDestroy();
	}

	/** Finishes every open activity of the app. */
	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	protected abstract void initView();

	protected abstract void initTitleView();

	protected abstract void click(View view);

	@Override
	public void onClick(View v) {
		click(v);
	}

	/** True for null, blank, or the text "null" that a JSON null reads as. */
	protected boolean isNull(String str) {
		return TextUtils.isEmpty(str) || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	protected void showToast(String msg) {
		ToastUtil.toasts(this, msg);
	}

	protected void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CommonProDialog(this, "正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void gotoActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected String getResString(int id) {
		return res.getString(id);
	}
}
