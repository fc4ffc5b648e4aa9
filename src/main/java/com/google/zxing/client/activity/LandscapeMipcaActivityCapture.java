package com.google.zxing.client.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The pay-code scanner for pads, held in landscape.
 */
public class LandscapeMipcaActivityCapture extends MipcaActivityCapture {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
