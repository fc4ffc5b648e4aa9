package com.mibedor.pss.utils;

import android.content.Context;

import com.mibedor.pss.utils.Sync.CheckDBUpdateHttpsUtil;
import com.mibedor.pss.utils.Sync.SyncDataCallback;
import com.mibedor.pss.utils.collocation.DownLoaderManger;

/**
 * The plain-http picture package check: the same as CheckDBUpdateHttpsUtil, downloading through
 * DownLoaderManger (which first asks for the file's size).
 */
public class CheckDBUpdateUtil extends CheckDBUpdateHttpsUtil {

    public CheckDBUpdateUtil(Context context, SyncDataCallback syncDataCallback) {
        super(context, syncDataCallback);
    }

    @Override
    protected void download(String url) {
        new DownLoaderManger(helper, this).start(url);
    }
}
