package com.dorsaza.robert.comm.control;

import android.util.Log;

/** The comm library's log: each line is tagged with the name of the log it belongs to. */
public class Logger implements ICommDebug {
    private static final Logger instance = new Logger();
    private volatile boolean enabled = true;

    public static Logger shareInstance() {
        return instance;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void writeLog(String file, String message) {
        if (enabled) Log.d(file, message);
    }
}
