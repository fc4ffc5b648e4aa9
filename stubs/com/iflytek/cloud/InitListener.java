// Stand-in for the iFlytek speech SDK (a cloud recogniser the registry does not serve).
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 means the recogniser is ready. */
    void onInit(int code);
}
