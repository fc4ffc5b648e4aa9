package com.dorsaza.robert.comm.api;

import com.dorsaza.robert.comm.adapter.CommParameter;

/** Progress and result of a parameter calibration. */
public interface CalibrateParamCallback {
    void onProgress(double progress);

    void onInformation(String info);

    void onComplete(int result, CommParameter parameter);
}
