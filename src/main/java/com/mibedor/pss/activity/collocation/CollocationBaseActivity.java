/*
 * Base for the collocation screens that adds NFC: an NfcInit built in onCreate with this activity
 * and a null second argument gets onResume and onPause after the base class handles them. The
 * view, title and click hooks are left empty.
 */
package com.mibedor.pss.activity.collocation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mibedor.base.BaseActivity;
import com.mibedor.pss.view.webview.nfc.NfcInit;

/**
 * 搭配基类（加入NFC扫描）
 */

public  class  CollocationBaseActivity extends BaseActivity {

    private NfcInit mNfcInit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNfcInit = new NfcInit(this, null);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mNfcInit.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNfcInit.onPause();
    }
}
