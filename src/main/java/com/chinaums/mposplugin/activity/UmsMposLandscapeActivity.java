package com.chinaums.mposplugin.activity;

public class UmsMposLandscapeActivity extends UmsMposActivity {
}
