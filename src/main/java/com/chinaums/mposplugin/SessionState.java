/*
 * Process-wide session store on a lazily created singleton reached through static methods. Being
 * logged in means userInfo is set; the store also holds the session key, input text, sign remarks,
 * device list, merchant info and token. The device list and merchant ids are also written through
 * DeviceConfig. Object getters return fresh empty instances instead of null when nothing is
 * stored, and start and release do nothing.
 */
package com.chinaums.mposplugin;

import android.content.Context;

import com.chinaums.mposplugin.model.DeviceInfo;
import com.chinaums.mposplugin.model.MerchantInfo;
import com.chinaums.mposplugin.model.SignRemarkInfo;
import com.chinaums.mposplugin.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SessionState implements PluginLifecycle {

    private String sessionKey;
    private UserInfo userInfo;
    private String inputText;
    private List<SignRemarkInfo> signRemarks;
    private List<DeviceInfo> deviceList;
    private MerchantInfo merchantInfo;
    private String token;

    private static SessionState instance;

    /**
     * An empty input text makes buildHeader pad its 32-character text field with spaces until
     * setInputText is called.
     */
    private SessionState() {
        inputText = "";
    }

    /**
     * Copies the elements into the stored list instead of keeping the caller's list; null or empty
     * input leaves it empty.
     */
    public static void setSignRemarks(final List<SignRemarkInfo> data) {
        if (getInstance().signRemarks == null) {
            getInstance().signRemarks = new ArrayList<>();
        } else {
            getInstance().signRemarks.clear();
        }
        if (data != null && data.size() != 0) {
            getInstance().signRemarks.addAll(data);
        }
    }

    /**
     * Returns the stored list itself, so callers' edits change session state; when unset, the new
     * empty list is not stored.
     */
    public static List<SignRemarkInfo> getSignRemarks() {
        if (getInstance().signRemarks == null) {
            return new ArrayList<>();
        }
        return getInstance().signRemarks;
    }


    public static synchronized SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    @Override
    public void start(Context context) {

    }

    @Override
    public void release() {

    }

    public static String getSessionKey() {
        return getInstance().sessionKey;
    }

    public static void setSessionKey(String sessionKey) {
        getInstance().sessionKey = sessionKey;
    }

    public static String getInputText() {
        return getInstance().inputText;
    }

    public static void setInputText(String inputText) {
        getInstance().inputText = inputText;
    }

    /**
     * When no user is set, a throwaway UserInfo is returned; changing it does not log anyone in.
     */
    public static UserInfo getUserInfo() {
        if (getInstance().userInfo == null) {
            return new UserInfo();
        }
        return getInstance().userInfo;
    }


    /**
     * Clearing userInfo makes isLoggedIn false, so MessagePacker derives new keys; sessionKey and
     * signRemarks are left as they are.
     */
    public static void reset(Context context) {
        getInstance().inputText = "";
        getInstance().userInfo = null;
        getInstance().token = "";
        getInstance().deviceList = null;
        getInstance().merchantInfo = null;
    }

    public static boolean isLoggedIn() {
        return getInstance().userInfo != null;
    }

    public static String getUserSysId() {
        // A fixed id stands in whenever no user is set.
        if (getInstance().userInfo == null) return "PLUG00000001";
        return getInstance().userInfo.usrsysid;
    }

    public static void setDeviceList(List<DeviceInfo> deviceList) {
        getInstance().deviceList = deviceList;
        DeviceConfig.saveDeviceList(deviceList);
    }

    /**
     * When the field is null, this returns an empty list regardless of DeviceConfig; otherwise it
     * refreshes the field from DeviceConfig and returns a separate load.
     */
    public static List<DeviceInfo> getDeviceList() {
        if (getInstance().deviceList == null) {
            return new ArrayList<>();
        }
        getInstance().deviceList = DeviceConfig.loadDeviceList();
        return DeviceConfig.loadDeviceList();
    }

    /**
     * merchantInfo must be non-null because its ids are read; the DeviceConfig cache is cleared
     * before each save.
     */
    public static void setMerchantInfo(MerchantInfo merchantInfo) {
        getInstance().merchantInfo = merchantInfo;
        DeviceConfig.clearCache();
        DeviceConfig.saveMerchantId(merchantInfo.merchantId);
        DeviceConfig.clearCache();
        DeviceConfig.saveTermId(merchantInfo.termId);
    }

    public static MerchantInfo getMerchantInfo() {
        if (getInstance().merchantInfo == null) {
            return new MerchantInfo();
        }
        return getInstance().merchantInfo;
    }
}
