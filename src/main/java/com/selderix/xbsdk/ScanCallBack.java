/*
 * Callback that receives a barcode as text, or an error code and message.
 */
package com.selderix.xbsdk;

public interface ScanCallBack {
    void success(String barcode);

    void fail(int code, String msg);
}
