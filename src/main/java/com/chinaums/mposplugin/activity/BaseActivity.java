package com.chinaums.mposplugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The plug-in's activities: full-window content without the system title bar.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
