/*
 * Holds process-wide static state for the plugin: the application context, the result listener,
 * the readiness and debug flags, and the lock that serializes result delivery. setAppContext must
 * run before getAppContext, the resource helpers or the log path builders, because they all read
 * the stored context. returnResult clears sign remarks, finishes the calling activity, strips the
 * function code from the bundle and hands the bundle to the listener. It then resets the error
 * handler and the activity sequence whether or not delivery worked. configureLogging picks the
 * log4j pattern and file size from the environment and build type, and the lifecycle overrides
 * only log events.
 */
package com.chinaums.mposplugin.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.BuildConfig;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DeviceInfoUtils;
import com.chinaums.mposplugin.ErrorHandler;
import com.chinaums.mposplugin.MposLog;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.ResultListener;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.activity.UmsMposActivity;
import com.chinaums.mposplugin.util.MySlf4jLog;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 插件容器.
 * 
 */
public class MyApplication extends Application {

	/**
	 * Holds the application context of whatever was passed to setAppContext, so no Activity is
	 * retained; it stays null until that call.
	 */
	private static Context appContext;
	private static ResultListener callResultListener;

	/**
	 * ready and debuggable are set independently, and isReadyForDebug is true only when both are
	 * true.
	 */
	private static boolean ready = false;
	private static boolean debuggable = false;
	protected static final Logger logger = LoggerFactory.getLogger(MyApplication.class);
	/**
	 * This zero-length array serves only as a monitor; returnResult holds it so that two results
	 * are never delivered through it at the same time.
	 */
	public static final Byte[] lock = new Byte[0];

	@Override
	public void onCreate() {

		MposLog.logDebug("MyApplication OnCreate start");
		super.onCreate();
		MposLog.logDebug("MyApplication OnCreate end");
	}

	// Keeps the process alive; only exitProcess(code, false) ends it.
	public static void exit(int exitCode) {
		boolean keepAlive = true;
		exitProcess(exitCode, keepAlive);
	}

	public static void exitProcess(int exitCode, boolean keepAlive) {
		// Only a false keepAlive ends anything: killProcess targets this process and System.exit
		// follows with the given code.
		if (!keepAlive) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(exitCode);
		}
	}

	public static void setAppContext(Context context) {
		// A null context is ignored, so the previously stored context stays in place.
		if (context != null)
			MyApplication.appContext = context.getApplicationContext();
	}

	// 获取appContext
	public static Context getAppContext() {
		return appContext;
	}

	// 获取插件自己的资源引用
	public static Resources getResources2() {
		// Reads resources through the stored application context, so setAppContext must already
		// have stored a non-null context.
		return getAppContext().getResources();
	}

	/**
	 * 获取插件的资源字符串；
	 * 
	 * @param id
	 *            资源id
	 * @return 资源字符串；
	 */
	public static String getStringResource(int id) {
		return getResources2().getString(id).toString();
	}

	public static void setReady(boolean ready) {
		MyApplication.ready = ready;
	}

	public static void setDebuggable(boolean debuggable) {
		MyApplication.debuggable = debuggable;
	}

	public static boolean isReadyForDebug() {
		return ready && debuggable;
	}

	public static void setCallResultListener(ResultListener callResultListener) {
		MyApplication.callResultListener = callResultListener;
	}

	/**
	 * 返回结果，关闭插件窗口
	 * 
	 * @param bundle
	 * @param activity
	 */
	public static void returnResult(Bundle bundle, Activity activity) {
		// Sign remarks are cleared before the lock is taken, so every call resets them, including
		// one that finds no listener.
		SessionState.setSignRemarks(new ArrayList());
		synchronized (lock) {
			MySlf4jLog.info(logger, "\u7ed3\u679c\u8fd4\u56de->\u5f00\u59cb\u5c1d\u8bd5\u8fd4\u56de\u3002");
			if (callResultListener != null) {
				try {
					// The activity is finished before the listener runs, and only when it is not
					// already finishing, so finish is not requested twice.
					if (activity != null && !activity.isFinishing()) {
						activity.finish();
					}
					ErrorHandler.getInstance().reset();
					// The bundle is changed in place: the functioncode key is removed before the
					// listener sees it.
					bundle.remove("functioncode");
					callResultListener.onResult(bundle);
					MySlf4jLog.info(logger, "\u7ed3\u679c\u8fd4\u56de->\u5df2\u8fd4\u56de\uff1a\n" + MposUtils.bundleToString(bundle));
					MySlf4jLog.info(logger, "\u7ed3\u679c\u8fd4\u56de->\u7ed3\u679c\u5904\u7406\u5b8c\u6bd5\uff0c\u5173\u95ed\u63d2\u4ef6\u9875\u9762\u3002\n\u25b2\u25b2\u25b2\u25b2\u25b2\u25b2\u25b2\u25b2\u25b2\u25b2 ");
					UmsMposActivity.seq = "0";
					// exit(0) keeps the process alive, so this only ends the delivery path.
					exit(0);
				} catch (Exception e) {
					MySlf4jLog.info(logger, "\u7ed3\u679c\u8fd4\u56de->\u56de\u8c03\u9519\u8bef\u3002");
					MySlf4jLog.error(logger, e);
					UmsMposActivity.seq = "0";
					ErrorHandler.getInstance().reset();
				}
			} else {
				// With no listener the bundle is dropped and only logged, with the same sequence
				// and error-handler resets as the other paths.
				MySlf4jLog.info(logger, "\u7ed3\u679c\u8fd4\u56de->\u56de\u8c03\u5b9e\u4f8b\u4e3a\u7a7a\u3002");
				MySlf4jLog.error(logger, new Exception("callResultListener\u4e3a\u7a7a\u3002"));
				UmsMposActivity.seq = "0";
				ErrorHandler.getInstance().reset();
			}
		}
	}

	public static void configureLogging() {
		LogConfigurator logConfigurator = new LogConfigurator();
		// The log file path is built from the files directory, for example <filesDir>/logs/log.cr,
		// so the app context must be set first.
		logConfigurator.setFileName(getLogDirectory() + getLogFileBaseName() + ".cr");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.ERROR);

		// The test environment uses a pattern without logger category or line number; sizes are 15
		// KB, or 20 KB (20480 bytes) with extended logging, and other environments get 20 KB, or
		// 35 KB with extended logging.
		if (Const.Environment2.test.equals(AppConfig.environment)) {
			logConfigurator.setFilePattern("%d %-5p %m%n");
			if (AppConfig.extendedLogging) {
				logConfigurator.setMaxFileSize(1024 * 20);
			} else {
				logConfigurator.setMaxFileSize(1024 * 15);
			}
		} else {
			logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			if (AppConfig.extendedLogging) {
				logConfigurator.setMaxFileSize(1024 * 35);
			} else {
				logConfigurator.setMaxFileSize(1024 * 20);
			}
		}
		// Logcat output is enabled only for the uat and debug build types; all other builds log to
		// the file alone.
		if (BuildConfig.BUILD_TYPE.equals("uat") || BuildConfig.BUILD_TYPE.equals("debug")) {
			logConfigurator.setUseLogCatAppender(true);
		} else {
			logConfigurator.setUseLogCatAppender(false);
		}
		// configure applies every setting made above in one step.
		logConfigurator.configure();
	}

	public static String getLogDirectory() {
		return getAppContext().getFilesDir().toString() + File.separator + "logs" + File.separator;
	}

	public static String getLogFileBaseName() {
		return "log";
	}

	@Override
	public void onTerminate() {
		MySlf4jLog.debug(logger, "\u63d2\u4ef6application onTerminate");
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		MySlf4jLog.debug(logger, "\u63d2\u4ef6application newConfig=" + newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		MySlf4jLog.debug(logger, "\u63d2\u4ef6application onLowMemory");
		super.onLowMemory();
	}

	/**
	 * The flag is static, so the full memory dump is written at most once per process, however
	 * many high trim levels arrive.
	 */
	private static boolean memoryInfoLogged = false;

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only levels above TRIM_MEMORY_MODERATE, such as TRIM_MEMORY_COMPLETE, add the debug
		// heading and possibly the one-time memory dump.
		if (level > ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
			MySlf4jLog.debug(logger, "\u63d2\u4ef6application onTrimMemory level=" + level + " levelStr=" + getTrimLevelName(level) + "\u3002\u8c03\u8bd5\u4fe1\u606f\uff1a");
			if (!memoryInfoLogged) {
				MySlf4jLog.debug(logger, DeviceInfoUtils.getMemoryInfo(MyApplication.getAppContext()));
				memoryInfoLogged = true;
			}
		} else {
			MySlf4jLog.debug(logger, "\u63d2\u4ef6application onTrimMemory level=" + level + " levelStr=" + getTrimLevelName(level));
		}
	}

	/**
	 * Maps a trim level to its constant name; an unknown level returns an empty string rather than
	 * null, so log concatenation stays readable.
	 */
	public static String getTrimLevelName(int level) {
		String levelStr = "";
		switch (level) {
		case android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
			levelStr = "TRIM_MEMORY_BACKGROUND";
			break;
		case android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
			levelStr = "TRIM_MEMORY_COMPLETE";
			break;
		case android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE:
			levelStr = "TRIM_MEMORY_MODERATE";
			break;
		case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
			levelStr = "TRIM_MEMORY_RUNNING_CRITICAL";
			break;
		case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
			levelStr = "TRIM_MEMORY_RUNNING_LOW";
			break;
		case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
			levelStr = "TRIM_MEMORY_RUNNING_MODERATE";
			break;
		case android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
			levelStr = "TRIM_MEMORY_UI_HIDDEN";
			break;
		default:
			break;
		}
		return levelStr;
	}

	public static String firstLine(String src) {
		try {
			// The text before the first newline is returned, so "a\nb" gives "a" and "\nx" gives
			// ""; null or text without a newline comes back unchanged.
			if (src != null && src.contains("\n")) {
				return src.substring(0, src.indexOf("\n"));
			}
		} catch (Exception e) {
			// ignore
		}
		return src;
	}

	public static String getMerchantTermKey() {
		// Builds a per-merchant, per-terminal key, for example merchantId "123" and termId "45"
		// give "M123T45isAllowLocNull"; SessionState must already hold merchant info.
		return "M" + SessionState.getMerchantInfo().merchantId + "T" + SessionState.getMerchantInfo().termId + "isAllowLocNull";
	}
}
