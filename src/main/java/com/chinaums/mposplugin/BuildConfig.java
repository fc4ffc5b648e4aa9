package com.chinaums.mposplugin;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
