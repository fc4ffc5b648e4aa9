package com.chinaums.mposplugin;

import android.app.Fragment;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitchParam;

/** What a page's host does to move between pages. */
public interface PageSwitcher {
    void gotoPage(PageSwitchParam param);

    void popPage();

    boolean findPage(String pageName);

    Fragment openPage(PageSwitchParam param);

    boolean openPageAndPopFront(BaseFragment current, PageSwitchParam param);
}
