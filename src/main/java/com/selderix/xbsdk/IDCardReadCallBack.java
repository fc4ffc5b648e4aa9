/*
 * Callback that receives a decoded ID card on success, or an error code and message.
 */
package com.selderix.xbsdk;

import com.milatro.otg.sdk.HSIDCardInfo;

public interface IDCardReadCallBack {
    void success(HSIDCardInfo idCardInfo);

    void fail(int code, String msg);
}
