package com.mibedor.base.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileHelper {

	/** The external storage path, or "" when no SD card is mounted. */
	public static String getSDCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}

	/** Creates the file and its folders; an existing file is kept (a download goes on in it). */
	public static File createFile(String path) {
		return createFile(path, false);
	}

	/** Creates the file and its folders; with deleteExisting an existing file is replaced by an empty one. */
	public static File createFile(String path, boolean deleteExisting) {
		File file = new File(path);
		if (file.exists() && deleteExisting) {
			file.delete();
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
