/*
 * Logs an exception through MySlf4jLog.error with a logger named after this class; nothing is
 * rethrown.
 */
package com.chinaums.mposplugin;

import com.chinaums.mposplugin.util.MySlf4jLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorReporter {
    private static final Logger logger = LoggerFactory.getLogger(ErrorReporter.class);

    public static void report(Exception e) {
        MySlf4jLog.error(logger, e);
    }
}
