/*
 * Thin wrappers over android.util.Log: the one-argument d logs under the fixed tag pss, and the
 * other methods log under the caller's tag.
 */
package com.mibedor.base.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "pss";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** Logs a named value: "name: value". */
	public static void i(String tag, String name, String value) {
		Log.i(tag, name + ": " + value);
	}
}
