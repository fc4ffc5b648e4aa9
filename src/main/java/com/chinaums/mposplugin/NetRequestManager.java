/*
 * One call sends a request with a timeout, the response class to build, a passive flag and a
 * listener for the outcome.
 */
package com.chinaums.mposplugin;

import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;

public interface NetRequestManager {
    void requestServer(BaseRequest req, NetManager.TIMEOUT timeout, Class<? extends BaseResponse> clazz, boolean isPassive, NetResponseListener callback);
}
