package com.newland.umsswipe.log;

/**
 * Whether the driver's debug log is written.
 */
public class RunningModel {
    public static volatile boolean isDebugEnabled = false;
}
