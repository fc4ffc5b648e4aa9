/*
 * Stores and reads single values in a named SharedPreferences file, choosing the typed putter or
 * getter from the runtime class of the value or default passed in; the "Default" variants fix the
 * file name to "share_data". Writes go through ApplyCompat, which prefers apply() and falls back
 * to commit().
 */
package com.chinaums.mposplugin;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceHelper {
	public static void putPreference(Context context, String key, Object value, String sharedPreferenceName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE).edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type is stored as its toString() text, so it can only be read back by
			// passing a String default; a null value reaches this branch and throws
			// NullPointerException.
			editor.putString(key, value.toString());
		}
		ApplyCompat.applyEditor(editor);
	}

	public static void putDefaultPreference(Context context, String key, Object value) {
		putPreference(context, key, value, "share_data");
	}

	public static Object getPreference(Context context, String key, Object value, String sharedPreferenceName) {
		SharedPreferences pref = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
		if (value instanceof String) {
			return pref.getString(key, (String) value);
		} else if (value instanceof Integer) {
			return pref.getInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			return pref.getBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			return pref.getFloat(key, (Float) value);
		} else if (value instanceof Long) {
			return pref.getLong(key, (Long) value);
		}
		// A default of any other type, or null, yields null without reading the file.
		return null;
	}

	public static Object getDefaultPreference(Context context, String key, Object value) {
		return getPreference(context, key, value, "share_data");
	}

	// 优先通过反射调用apply()，不可用时退回commit()
	static class ApplyCompat {
		/**
		 * Looked up once when the class is first used; null sends every write to commit().
		 */
		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod()
		{
			try {
				Class cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused)
			{
				// fall through
			}
			return null;
		}

		public static void applyEditor(SharedPreferences.Editor editor)
		{
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor);
					return;
				}
			} catch (InvocationTargetException unused1) {
				// fall through
			} catch (IllegalArgumentException unused2) {
				// fall through
			} catch (IllegalAccessException unused3) {
				// fall through
			}
			// Also reached when invoking apply() throws, so the edit is still saved synchronously.
			editor.commit();
		}
	}
}
