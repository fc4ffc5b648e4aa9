package com.dorsaza.robert.comm.control;

/** Debug log control of the comm library. */
public interface ICommDebug {
    void setLogEnabled(boolean enabled);

    void writeLog(String file, String message);
}
