/*
 * Reads and writes typed values by key; each call fetches the default store again, getters return
 * defValue when the key is absent, and each write is committed through apply.
 */
package com.mibedor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, all in the default SharedPreferences store.
 */
public class PreferenceUtils {

	/**
	 * Fetched on every call instead of cached, so any Context of the app reaches the same store.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// apply updates the in-memory value at once and saves to disk in the background, so a get
		// right after the set already sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getPrefInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static long getPrefLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	/** Writes a long into the same store that getPrefLong reads. */
	public static void setSettingLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}
}
