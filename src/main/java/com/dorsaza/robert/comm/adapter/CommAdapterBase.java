package com.dorsaza.robert.comm.adapter;

/** A parameter calibration that reports to one listener. */
public abstract class CommAdapterBase {
    public abstract boolean setListener(AdapterCallback listener);

    public abstract boolean start();

    public abstract void stop();
}
