/*
 * Collects device facts from Android system services: telephony identifiers, Wi-Fi MAC, location
 * status, per-process memory, installed packages, and root and hook indicators. isUposInstalled
 * can answer from a flag kept in the default preferences, and it rewrites that flag after each
 * call. isDeviceRooted and isHooked each OR several independent checks, stopping at the first
 * positive one. Most helpers swallow exceptions and fall back to false or an empty result, but the
 * telephony getters and getDeviceUuid let exceptions reach the caller.
 */
package com.chinaums.mposplugin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * <p>设备相关信息捕获</p>
 */
public class DeviceInfoUtils {

    /**
     * <p>获得 imei 号</p>
     */
    public static String getImei(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // No exception is caught here. Without phone-state permission, getDeviceId throws
        // SecurityException to the caller. getImsi and getDeviceUuid behave the same way.
        return tm.getDeviceId();
    }

    /**
     * <p>获取 imsi 号</p>
     */
    public static String getImsi(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    /**
     * 获得 WIFI 的 mac 地址， 格式是XX:XX:XX:XX...
     */
    public static String getWifiMacAddress(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);
        WifiInfo wi = wm == null ? null : wm.getConnectionInfo();
        // Returns "" when there is no WifiManager or no connection info. getMacAddress itself may
        // still return null.
        return wi != null ? wi.getMacAddress() : "";
    }


    //设备GPS定位状态
    public static final boolean isGpsEnabled(Context cxt) {
        LocationManager lm = ((LocationManager) cxt.getSystemService(Context.LOCATION_SERVICE));
        boolean result = false;
        // A missing LocationManager leaves the result false.
        if (lm == null) {
        } else {
            if (Build.VERSION.SDK_INT >= 28) {
                MposLog.logDebug("定位方式9.0gps：" + String.valueOf(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)));
                MposLog.logDebug("定位方式9.0network：" + String.valueOf(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
                // On SDK 28 and above, both providers are logged but only the GPS provider decides
                // the result.
                result = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                LocationProvider pd = null;
                try {
                    pd = lm.getProvider(LocationManager.GPS_PROVIDER);
                } catch (Exception e) {
                }

                // If looking up the GPS provider fails or finds nothing, the passive provider's
                // state is used. Otherwise GPS or network being enabled is enough, so on older
                // versions network location alone gives true.
                if (pd == null) {
                    result = lm.isProviderEnabled("passive");
                } else {
                    boolean gpsstatus = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean networkstatus = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    result = gpsstatus || networkstatus;
                }
            }
        }

        return result;
    }

    //获取运行进程的内存使用状况
    public static String getMemoryInfo(Context context) {
        StringBuilder result = new StringBuilder();
        // Output is this header line followed by one line per running process.
        result.append("内存信息如下：").append("\n");
        try {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses can return null. The loop would then throw, and the outer
            // catch returns only what was built so far.
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {

                int pid = appProcessInfo.pid; //得到进程号
                int processUid = appProcessInfo.uid;//得到UID
                String processName = appProcessInfo.processName;//得到进程名

                // dalvikPrivateDirty is in kilobytes, so dividing by 1024.0 gives megabytes. For
                // example, 3072 gives "3.0", which is then formatted as "3.00".
                String processsMemorySize = "" + (activityManager.getProcessMemoryInfo(new int[]{pid})[0].dalvikPrivateDirty / 1024.0);
                try {
                    // If reformatting fails, the unformatted number text is kept.
                    processsMemorySize = new DecimalFormat("#0.00").format(Double.parseDouble(processsMemorySize));
                } catch (Exception e) {
                }
                // Fields are left-justified in columns 15, 15, 25 and 100 characters wide.
                String content = String.format("%-15s,%-15s,%-25s,%-100s", "pid=" + pid, "uid=" + processUid, "memorySize=" + processsMemorySize + " MB", "processName=" + processName);
                result.append(content).append("\n");

            }

        } catch (Exception ce) {
        }

        return result.toString();
    }

    // 当前是否已安装UPOS服务
    public static boolean isUposInstalled(Context context, boolean fromCache) {

        boolean result = false;

        try {

            // With fromCache, the stored flag is read and defaults to false. Otherwise the flag is
            // first reset to false and the package list is queried.
            if (fromCache) {

                result = (boolean) PreferenceHelper.getDefaultPreference(context, "com.dorsaza.upos.uapi" + "IsInstalled", false);

            } else {

                PreferenceHelper.putDefaultPreference(context, "com.dorsaza.upos.uapi" + "IsInstalled", false);
                result = isPackageInstalled(context, "com.dorsaza.upos.uapi");

            }

            return result;

        } catch (Exception ce) {

            // After an exception the method falls through and returns false.
            MposLog.logError(ce.getLocalizedMessage());

        } finally {

            try {

                // Runs on every path, including the early return, so the stored flag always ends
                // up equal to the value returned.
                PreferenceHelper.putDefaultPreference(context, "com.dorsaza.upos.uapi" + "IsInstalled", result);

            } catch (Exception ce) {
            }

        }

        return result;
    }

    /**
     * 查看包是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Linear scan of every installed package. Any exception, such as a failing
            // PackageManager call, yields false.
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            List<String> pName = new ArrayList<String>();
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn != null) {
                        if (pn.equals(packageName)) {
                            MposLog.logError("packageName = " + pn);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ce) {
        }
        return result;
    }

    /**
     * 判定设备是否已经Root
     */
    public static boolean isDeviceRooted() {
        // Four checks ORed in order. Evaluation stops at the first one that reports root.
        return hasTestKeys() || hasSuperuserApk() || hasSuBinary() || canExecuteSu();
    }

    /**
     * Returns true if build tags contain test-keys
     */
    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // True only when the build tags contain the substring "test-keys".
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Returns true if file named Superuser.apk file found
     */
    private static boolean hasSuperuserApk() {
        return new File("/system/app/Superuser.apk").exists();
    }

    /**
     * Returns true if su binary file found
     */
    private static boolean hasSuBinary() {
        // Only these fixed paths are probed. An su binary at any other path is not found by this
        // check.
        String[] possibleLocations = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};
        for (String location : possibleLocations)
            if (new File(location).exists())
                return true;
        return false;
    }

    /**
     * Returns true if su can be executed.
     */
    private static boolean canExecuteSu() {
        Process process = null;
        BufferedReader reader = null;

        try {
            // Runs "which su". Any line of output means su was found on the PATH, and any failure
            // to run or read counts as not found.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            // which 有输出即找到了su
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String su = reader.readLine();
            if (su != null) {
                return true;            // 找到了su命令
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            // The child process is destroyed on every path, including the early returns.
            if (process != null) {//关闭进程/释放资源
                process.destroy();
            }
        }
    }


    /**
     * 判定后台是否被hook
     */
    public static boolean isHooked(Context context) {
        // ORed checks: installed hooking apps, libraries mapped into this process, and frames on
        // the current call stack.
        return hasHookingApp(context) || hasHookLibraryInMaps() || hasHookStackTrace();
    }

    private static boolean hasHookingApp(Context context) {
        // Compares each installed package name exactly against the two names below.
        List<ApplicationInfo> lsAppInfo = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : lsAppInfo) {
            if (info.packageName.equals("de.robv.android.xposed.installer")) {
                return true;
            }
            if (info.packageName.equals("com.saurik.substrate")) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasHookLibraryInMaps() {
        Set<String> libs = new HashSet<String>();
        // Reads this process's own memory map. Each line ending in .so or .jar contributes its
        // last space-separated token, the mapped path. The set removes duplicates before the
        // substring checks.
        String mapsFilePath = "/proc/" + android.os.Process.myPid() + "/maps";
        String item;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(mapsFilePath));
            while ((item = reader.readLine()) != null) {
                if (item.endsWith(".so") || item.endsWith(".jar")) {
                    int n = item.lastIndexOf(" ");
                    libs.add(item.substring(n + 1));
                }
            }
            for (String lib : libs) {
                if (lib.contains("com.saurik.substrate")) {
                    return true;
                }
                if (lib.contains("XposedBridge.jar")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // An unreadable maps file is logged and treated as not hooked.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    private static boolean hasHookStackTrace() {
        try {
            // Throws and catches at once to get a snapshot of the current call stack.
            throw new Exception("Detect hook");
        } catch (Exception e) {
            int step = 0;
            for (StackTraceElement element : e.getStackTrace()) {
                // A single ZygoteInit frame does not trigger a result. A second one returns true.
                if (element.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    step++;
                    if (step == 2) {
                        return true;
                    }
                }
                // Also true when the stack contains the listed substrate invoke frame or either of
                // the two XposedBridge frames.
                if (element.getClassName().equals("com.saurik.substrate.MS$2") &&
                        element.getMethodName().equals("invoke")) {
                    return true;
                }
                if (element.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                        element.getMethodName().equals("main")) {
                    return true;
                }
                if (element.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                        element.getMethodName().equals("handleHookedMethod")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 由IMEI、SIM卡序列号和ANDROID_ID生成的设备UUID
     */
    public static String getDeviceUuid(Context ctx) {
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null identifier into the text "null", so the hashing below
        // never sees null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // The most significant half is the ANDROID_ID hash. The least significant half ORs the
        // device id hash, shifted up 32 bits, with the SIM serial hash. The same three inputs
        // always give the same UUID string.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

}
