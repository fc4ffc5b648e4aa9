package com.chinaums.mposplugin.util;

import org.slf4j.Logger;

/**
 * slf4j front that prints only while canPrint is set.
 */
public class MySlf4jLog {
    public static boolean canPrint = false;

    public static void debug(Logger logger, String msg) {
        if (canPrint) logger.debug(msg);
    }

    public static void info(Logger logger, String msg) {
        if (canPrint) logger.info(msg);
    }

    public static void warn(Logger logger, String msg) {
        if (canPrint) logger.warn(msg);
    }

    public static void error(Logger logger, String msg) {
        if (canPrint) logger.error(msg);
    }

    public static void error(Logger logger, Throwable e) {
        if (canPrint) logger.error(String.valueOf(e), e);
    }

    public static void exception(Logger logger, String msg) {
        if (canPrint) logger.error(msg);
    }

    /** Always printed: the lines kept for diagnosing a broken connection. */
    public static void printSafeWord(Logger logger, String msg) {
        logger.warn(msg);
    }
}
