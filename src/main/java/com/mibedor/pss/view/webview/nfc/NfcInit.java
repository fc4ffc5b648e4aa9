/*
 * Reads the ID of an NfcV tag through foreground dispatch, posts it to a web service that returns
 * an item code, and reports start, success or error through an NfcCallBack. NFC is set up only
 * when the device model equals AUTOIDPAD; otherwise the adapter stays null and onResume, onPause
 * and onNewIntent do nothing. The host activity must forward those three calls. Results come back
 * on the UI thread, and isReading drops tags scanned while a request is pending.
 */
package com.mibedor.pss.view.webview.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Build;

import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.http.HttpEngine;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NfcInit {

	private final String		AUTOIDPAD	= "PDT-APAD-P";

	private final String		MODEL		= Build.MODEL;

	private final String		TAG			= this.getClass().getSimpleName();

	private Activity			context;

	private NfcAdapter			mAdapter;

	private PendingIntent		mPendingIntent;

	private IntentFilter[]		mFilters;

	private String[][]			mTechLists;

	private NfcCallBack			mNfcCallBack;

	String						url			= "http://mes.example:9090/blsf-mesV1-web/tblastwriteinfo/getProduct.json";

	private boolean				isReading	= false;

	public NfcInit(Activity context, NfcCallBack nfcCallBack) {
		initNfc(context);
		this.context = context;
		mNfcCallBack = nfcCallBack;
	}

	private void initNfc(Activity context) {
		if (AUTOIDPAD.equals(MODEL)) {
			mAdapter = NfcAdapter.getDefaultAdapter(context);
			// Tag intents come back to the same activity; SINGLE_TOP makes them arrive through
			// onNewIntent rather than a new instance, and the mutable flag lets the system add the
			// tag extras.
			mPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
			IntentFilter nfcv = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			mFilters = new IntentFilter[] { nfcv };
			// Only tags offering NfcV technology are dispatched.
			mTechLists = new String[][] { new String[] { NfcV.class.getName() } };
			Logger.i(TAG, "nfc initialized");
		}
	}

	/**
	 * Two lowercase hex digits per byte, negative bytes as unsigned: {0x0A, (byte) 0xFF} gives
	 * "0aff".
	 */
	private String HexToString(byte[] data) {
		String temp = "";
		for (byte d : data) {
			temp += String.format("%02x", d);
		}
		return temp;
	}

	public void onResume() {
		Logger.i(TAG, "nfc onResume");
		if (mAdapter != null) {
			mAdapter.enableForegroundDispatch(context, mPendingIntent, mFilters, mTechLists);
		}
	}

	public void onPause() {
		Logger.i(TAG, "nfc onPause");
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(context);
		}
	}

	public void onNewIntent(Intent intent) {
		Logger.i(TAG, "nfc onNewIntent");
		// Ignores intents that are not tech-discovered, and tags that arrive while a lookup is
		// pending.
		if (mAdapter == null || intent == null || intent.getAction() == null || !NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction().trim()) || isReading) {
			return;
		}
		Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		String materialCode = HexToString(tagFromIntent.getId()).toUpperCase();
		requestData(materialCode);
	}

	public void onNewIntent(Intent intent, boolean isNeedQuery) {
		// When isNeedQuery is false the tag is not read and a fixed error message goes to the
		// callback instead.
		if (!isNeedQuery) {
			if (mNfcCallBack != null) {
				this.mNfcCallBack.onNfcError("请先登录");
			}
			return;
		}

		onNewIntent(intent);
	}

	private void requestData(final String materialCode) {
		Logger.i(TAG, "nfc materialCode = " + materialCode);

		mNfcCallBack.onNfcStart();
		// Cleared in both network callbacks, so only one lookup runs at a time.
		isReading = true;

		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

		// The signature is the uppercase MD5 of data, timestamp in seconds, uid and key joined in
		// this order; the form then carries the same uid, timestamp and data.
		String sign = "data=" + materialCode + "&timestamp=" + timestamp + "&uid=API_UID_PLACEHOLDER&key=API_KEY_PLACEHOLDER";
		sign = MD5Util.MD5Encode(sign, "UTF-8").toUpperCase();

		OkHttpClient client = HttpEngine.getInstance(context).getClient();
		RequestBody formBody = new FormBody.Builder().add("uid", "API_UID_PLACEHOLDER").add("timestamp", timestamp).add("data", materialCode).add("sign", sign).build();
		// the MES address is a setting (mes_url), the field's address by default
		Request request = new Request.Builder().url(PreferenceUtils.getPrefString(context, "mes_url", url)).post(formBody).build();
		// enqueue runs these callbacks on an OkHttp worker thread, which is why onError and
		// onSuccess post to the UI thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				isReading = false;

				onError(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				isReading = false;

				String string = response.body().string();

				Logger.i(TAG, "nfc request result = " + string);
				String itemCode = "";
				try {
					JSONObject root = new JSONObject(string);
					JSONArray list = root.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						// Each element overwrites itemCode, so the last entry's popn wins; an
						// empty list leaves it empty and ends in the error branch.
						itemCode = list.getJSONObject(i).getString("popn");
					}

					if ("".equals(itemCode)) {
						onError("该标签（" + materialCode + "）无法查询到相应的货号信息！");
					} else {
						onSuccess(itemCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onError(e.getMessage());
				}
			}
		});
	}

	private void onError(final String errInfo) {
		Logger.i(TAG, "nfc request error = " + errInfo);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mNfcCallBack.onNfcError(errInfo);
			}
		});
	}

	private void onSuccess(final String itemCode) {
		Logger.i(TAG, "nfc request success,itemCode = " + itemCode);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mNfcCallBack.onNfcSuccess(itemCode);
			}
		});
	}
}
