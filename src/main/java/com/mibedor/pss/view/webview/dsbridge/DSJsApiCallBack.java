/*
 * Lists the calls a bridge host implements: back navigation, storing completion handlers, camera
 * and scan control, and RFID init, write and release. BLDSWebActivity implements it, with several
 * methods left empty.
 */
package com.mibedor.pss.view.webview.dsbridge;

import java.util.List;

import wendu.dsbridge.CompletionHandler;

public interface DSJsApiCallBack {
    void back();

    void setCompletionHandler(CompletionHandler<String> handler);

    void setRFIDCompletionHandler(CompletionHandler<String> handler);
    
    void openCamera(int endY, int requestCode);

    void startScan();

    void stopScan();

    boolean isRfidInitFinished();

    void writeRfid(String tid, List<String> epcs, boolean canSell,
                       CompletionHandler<String> completionHandler);

    void startInitRfid(CompletionHandler<String> completionHandler);

    void releaseRfid();
}
