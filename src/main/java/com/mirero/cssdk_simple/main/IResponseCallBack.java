/*
 * Receives a request's outcome as one string: either the raw reply body or a JSON CSSDKErrorModel.
 */
package com.mirero.cssdk_simple.main;

public interface IResponseCallBack {

    void OnReceiveResponse(String response);
}
