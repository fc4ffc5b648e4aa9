package com.chinaums.mposplugin.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The host activity of the pad page set, held in landscape.
 */
public class UmsMposLandscapeActivity extends UmsMposActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
