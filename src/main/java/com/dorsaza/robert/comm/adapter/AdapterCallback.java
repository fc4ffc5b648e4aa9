package com.dorsaza.robert.comm.adapter;

/** Progress (0 to 1), information and the result of a calibration with the parameters found. */
public interface AdapterCallback {
    void onProgress(double progress);

    void onInformation(String info, Object parameter);

    void onComplete(int result, Object parameter);
}
