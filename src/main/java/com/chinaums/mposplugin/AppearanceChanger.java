package com.chinaums.mposplugin;

/** What a page's host shows for it: title bar, orientation, loading, hints and dialogs. */
public interface AppearanceChanger {
    void changeOrientation(int orientation, String pageName);

    void setHeadTitle(String title, String pageName);

    void showHint(String title, String msg);

    void showLoading(String msg, boolean isPassive, String tag);

    void showConfirmDialog(String title, String msg, String yesStr, Runnable yesListener, Runnable noListener, String noStr);

    void enableHeadBack(boolean enable, String pageName);

    void showHeadOrNot(boolean show, String pageName);
}
