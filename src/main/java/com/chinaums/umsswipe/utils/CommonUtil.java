/*
 * Static helpers shared across the app. One process-wide loading dialog is created by showLoading
 * and removed by cancelLoading. An on-screen log appends text to the static txtOutput and scrolls
 * scrollView to the bottom. Two string helpers dump a Hashtable and test for empty or "null" text.
 * All state sits in static fields, so txtOutput and scrollView must be assigned before either log
 * overload runs, and only one loading dialog is held at a time.
 */
package com.chinaums.umsswipe.utils;

import android.app.Activity;
import com.chinaums.mposplugin.MposLog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Iterator;

public class CommonUtil {
	
	public static final String TAG = "CommonUtil";

	public static final String orderfrontURL = "http://203.0.113.10:9132/ac_front/order";
	public static final String payfrontURL = "http://203.0.113.10:9132/ac_front/pay";

	public static final String notifyfrontURL = "http://203.0.113.10:9132/ac_front/notify";
	public static String getServerURL() {
		return "http://203.0.113.10:9131/console-webapp/services/auth/authDevice";
	}
	
	public static TextView txtOutput;
	public static ScrollView scrollView;
	public static ProgressDialog dialogLoading;
	
	public static void showLoading(Context context) {
		showLoading(context, "");
	}
	
	/**
	 * 默认loading的侦听器
	 */
	static OnDismissListener listenerDismissLoading = new OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {

		}
	};
	
	/**
	 * 显示请稍候
	 */
	public static void showLoading(Context context, String msg) {

		// A dialog that already exists blocks a new one, so a second call before cancelLoading
		// keeps the first dialog and its message.
		if (dialogLoading != null) {
			return;
		}

		// A null context or an Activity that is already finishing is only logged, and no dialog is
		// created.
		if (context == null || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
			MposLog.logError("showLoading(), Context Error:" + context);
			return;
		}

		dialogLoading = new ProgressDialog(context);
		dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Window window = dialogLoading.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.alpha = 0.9f;
		window.setAttributes(lp);
		// The window is made 90% opaque and the screen behind it is not dimmed.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialogLoading.setTitle(null);
		dialogLoading.setMessage(msg);
		dialogLoading.setIndeterminate(false);
		dialogLoading.setCancelable(false);
		dialogLoading.setOnDismissListener(listenerDismissLoading);
		dialogLoading.show();
	}
	
	/**
	 * 取消请稍候
	 */
	public static void cancelLoading() {
		if (dialogLoading != null && dialogLoading.isShowing()) {
			dialogLoading.cancel();
		}
		// The field is cleared even when the dialog was not showing, so the next showLoading can
		// build a fresh dialog.
		dialogLoading = null;
	}
	
	public static void log(final String str) {
		txtOutput.append(str + "\n");
		scrollDown(scrollView);
	}

	public static void log(final Hashtable<String, String> map) {
		txtOutput.append(formatHashtable(map));
		scrollDown(scrollView);
	}

	public static void scrollDown(final ScrollView scrollView) {
		// Posting delays the scroll until the view has laid out the newly appended text.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	public static String formatHashtable(Hashtable<String, String> obj) {
		StringBuffer buf = new StringBuffer();
		if (obj == null) {
			return "";
		} else {
			Iterator<String> iterator = obj.keySet().iterator();
			String key;
			while (iterator.hasNext()) {
				key = iterator.next();
				// Each entry becomes key#value on its own line, for example {a=1} gives "a#1\n",
				// in the Hashtable's key iteration order.
				buf.append(key).append("#").append(obj.get(key)).append("\n");
			}
			MposLog.logError(buf.toString());
			return buf.toString();
		}
	}

	public static boolean isNullOrEmpty(String srcString) {
		if (TextUtils.isEmpty(srcString)) {
			return true;
		}
		// The literal text null in any case, such as "NULL", also counts as empty.
		return srcString.toLowerCase().equals("null");
	}
	
}
