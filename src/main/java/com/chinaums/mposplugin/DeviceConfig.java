/*
 * A lazily made singleton that must be started with a context before any static accessor runs,
 * because every preference read and the screen metrics go through the stored context. The reader
 * choice lives in three preference keys; saveDriver writes them and then recomputes
 * driverSupportPrinter from the id. The reader list is cached in memory after its first load from
 * JSON. saveDeviceList updates the cache and the preference together, while clearCache makes the
 * next load reread the preference.
 */
package com.chinaums.mposplugin;

import android.content.Context;
import android.util.DisplayMetrics;

import com.chinaums.mposplugin.model.DeviceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminal's saved settings (prefs): the chosen card reader, the reader list, merchant and
 * terminal ids, and what the chosen reader can do.
 */
public class DeviceConfig implements PluginLifecycle {
    private static DeviceConfig instance;
    private Context context;
    /**
     * Null means not loaded yet; loadDeviceList fills it from the preference on first use.
     */
    private List<DeviceInfo> deviceListCache;

    /**
     * No method here changes isSupportedRFID or isIccSupported; only driverSupportPrinter is
     * recomputed, on start and on each saveDriver.
     */
    public boolean isSupportedRFID = true;
    public boolean isIccSupported = true;
    public boolean driverSupportPrinter = false;

    private DeviceConfig() {
    }

    public static synchronized DeviceConfig getInstance() {
        if (instance == null) {
            instance = new DeviceConfig();
        }
        return instance;
    }

    @Override
    public void start(Context context) {
        this.context = context;
        // Must come after storing the context, because refresh reads the driver id through ctx().
        refresh();
    }

    @Override
    public void release() {
    }

    private static Context ctx() {
        return getInstance().context;
    }

    /** Capabilities follow the chosen reader: the landi and UPOS readers have a printer. */
    private void refresh() {
        int driverId = getDriverId();
        // Any other id, including -1 when no reader has been saved, gives false.
        driverSupportPrinter = driverId == 2 || driverId == 3;
    }

    public static DeviceConfig getCurrentConfig() {
        return getInstance();
    }

    public static DeviceConfig getDeviceConfig() {
        return getInstance();
    }

    public static boolean isIccSupported() {
        return getInstance().isIccSupported;
    }

    public static int getDriverId() {
        // Returns -1 when no reader has been saved.
        return (Integer) PreferenceHelper.getDefaultPreference(ctx(), "mpos_driver_id", -1);
    }

    public static String getDriverName() {
        return (String) PreferenceHelper.getDefaultPreference(ctx(), "mpos_driver_name", "");
    }

    public static String getDriverIdentifier() {
        return (String) PreferenceHelper.getDefaultPreference(ctx(), "mpos_driver_identifier", "");
    }

    /** Chooses the card reader that DeviceModule hands to the pages. */
    public static void saveDriver(int driverId, String name, String identifier) {
        PreferenceHelper.putDefaultPreference(ctx(), "mpos_driver_id", driverId);
        PreferenceHelper.putDefaultPreference(ctx(), "mpos_driver_name", name);
        PreferenceHelper.putDefaultPreference(ctx(), "mpos_driver_identifier", identifier);
        // Runs after all three writes so the printer flag matches the new id.
        getInstance().refresh();
    }

    public static String getDeviceId() {
        return DeviceInfoUtils.getDeviceUuid(ctx());
    }

    private static DisplayMetrics metrics() {
        return ctx().getResources().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** Screens taller than this get the short ("_phone") button labels. */
    public static int getScreenHeightThreshold() {
        return 1920;
    }

    public static int getCurrentCount() {
        return getScreenHeight();
    }

    public static int getMaxCount() {
        return getScreenHeightThreshold();
    }

    public static void saveDeviceList(List<DeviceInfo> deviceList) {
        // The cache holds the caller's list itself, so later changes to that list show in
        // loadDeviceList until clearCache, but are not saved until this method runs again.
        getInstance().deviceListCache = deviceList;
        PreferenceHelper.putDefaultPreference(ctx(), "mpos_device_list", new Gson().toJson(deviceList));
    }

    public static List<DeviceInfo> loadDeviceList() {
        if (getInstance().deviceListCache == null) {
            String json = (String) PreferenceHelper.getDefaultPreference(ctx(), "mpos_device_list", "[]");
            List<DeviceInfo> list = new Gson().fromJson(json, new TypeToken<List<DeviceInfo>>() {
            }.getType());
            // Gson gives null for the JSON text null, for example after saving a null list; that
            // becomes an empty list so this method does not return null.
            getInstance().deviceListCache = list == null ? new ArrayList<DeviceInfo>() : list;
        }
        return getInstance().deviceListCache;
    }

    public static void saveMerchantId(String merchantId) {
        // Null is stored as the empty string, so the preference always holds a String.
        PreferenceHelper.putDefaultPreference(ctx(), "mpos_merchant_id", merchantId == null ? "" : merchantId);
    }

    public static void saveTermId(String termId) {
        PreferenceHelper.putDefaultPreference(ctx(), "mpos_term_id", termId == null ? "" : termId);
    }

    public static void clearCache() {
        // Drops only the in-memory list; the saved preference is kept and reread on the next load.
        getInstance().deviceListCache = null;
    }
}
