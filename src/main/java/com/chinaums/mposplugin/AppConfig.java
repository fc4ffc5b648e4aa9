package com.chinaums.mposplugin;

/**
 * Plug-in wide settings fixed at init: pad or phone layout and the build environment.
 */
public class AppConfig {
    public static boolean isPad = false;
    public static String environment = Const.Environment2.aarProd;
    public static boolean allowLocationNull = false;
    public static boolean extendedLogging = false;
}
