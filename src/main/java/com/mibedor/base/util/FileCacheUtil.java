package com.mibedor.base.util;

import android.text.TextUtils;

import java.io.File;

public class FileCacheUtil {

	/** The app's folder on the SD card, ending in "/" and made when missing; "" when no SD card is mounted. */
	public static String getRootCacheDir() {
		String sd = FileHelper.getSDCardPath();
		if (!TextUtils.isEmpty(sd)) new File(sd + "/BellePss/").mkdirs();
		return TextUtils.isEmpty(sd) ? "" : sd + "/BellePss/";
	}

	/** The folder for downloaded files (no trailing "/"); "" when no SD card is mounted. */
	public static String getFileCacheDir() {
		String root = getRootCacheDir();
		return TextUtils.isEmpty(root) ? "" : root + "cache";
	}
}
