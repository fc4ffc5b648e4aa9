package com.chinaums.mposplugin.activity;

import android.app.Activity;

public class UmsMposActivity extends Activity {
    public static int functionCode;
    public static String seq = "0";
}
