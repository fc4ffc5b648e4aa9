/*
 * Drives a separate scanning service through BarcodeUtility rather than talking to scanner
 * hardware, and receives its results as broadcasts. open() points the service at a private
 * broadcast action, turns off every keyboard-style output option, waits one second, marks the
 * decoder open and registers a receiver for that action. startScan and stopScan only forward to
 * the service, so results arrive later in ResultBroadcastReceiver. The receiver turns either of
 * two intent layouts into a BarcodeEntity for the callback. close() unregisters the receiver and
 * closes the module before dropping the context.
 */
package com.rscja.barcode.barcode2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.utility.LogUtility;

public class KeyboardEmulator2DDecoder extends BarcodeDecoder {

    static String LOG_TAG = "KeyboardEmulator2DDecoder";
    /**
     * Shared utility singleton; every call on it needs the context stored by open().
     */
    private BarcodeUtility barcodeUtility = BarcodeUtility.getInstance();
    //*************************************************************************
    private static KeyboardEmulator2DDecoder instance = new KeyboardEmulator2DDecoder();

    private KeyboardEmulator2DDecoder() {
    }

    /**
     * This action and extra key are handed to the service in open() and also form the receiver
     * filter, so the two must stay matched.
     */
    private static final String SCAN_RESULT_ACTION = "com.scanner.broadcast";
    private static final String SCAN_RESULT_EXTRA = "data";

    private Context context = null;
    private BroadcastReceiver resultReceiver = null;

    /**
     * Does nothing if a receiver is already registered or there is no context, so calling open()
     * again never registers twice. Without an explicit handler, onReceive runs on the main thread.
     */
    private void registerResultReceiver() {

        if (resultReceiver != null || context == null) {
            return;
        }

        resultReceiver = new ResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCAN_RESULT_ACTION);
        context.registerReceiver(resultReceiver, filter);
    }

    private void unregisterResultReceiver() {

        // Android throws if an unregistered receiver is passed to unregisterReceiver, so this
        // guard makes a repeated close() harmless.
        if (resultReceiver == null || context == null) {
            return;
        }

        context.unregisterReceiver(resultReceiver);
        resultReceiver = null;
    }

    static KeyboardEmulator2DDecoder getInstance() {
        return instance;
    }

    private DecodeCallback decodeCallback = null;

    @Override
    public synchronized void close() {
        LogUtility.myLogInfo(LOG_TAG, "close()");

        unregisterResultReceiver();
        barcodeUtility.close(context, BarcodeUtility.ModuleType.BARCODE_2D);
        this.setOpen(false);

        if (context != null) {
            context = null;
        }

    }

    @Override
    public synchronized boolean open(Context context) {
        boolean result = false;

        LogUtility.myLogInfo(LOG_TAG, "open()");
        if (context != null) {

            this.context = context;
            barcodeUtility.setScanResultBroadcast(context, SCAN_RESULT_ACTION,
                    SCAN_RESULT_EXTRA);

            barcodeUtility.open(context, BarcodeUtility.ModuleType.BARCODE_2D);

            // Failure broadcasts are enabled so that failed decodes also reach the receiver. The
            // sound, vibration, Enter/TAB, prefix/suffix, trim and filter settings below are all
            // cleared so the broadcast carries the raw barcode.
            barcodeUtility.setScanFailureBroadcast(context, true);
            barcodeUtility.setReleaseScan(context, false);
            barcodeUtility.enablePlaySuccessSound(context, false);
            barcodeUtility.enablePlayFailureSound(context, false);
            barcodeUtility.enableVibrate(context, false);
            // 2: 广播输出
            barcodeUtility.setOutputMode(context, 2);
            barcodeUtility.enableEnter(context, false);
            barcodeUtility.enableTAB(context, false);
            barcodeUtility.setBarcodeEncodingFormat(context, 0);

            barcodeUtility.setPrefix(context, "");
            barcodeUtility.setSuffix(context, "");

            barcodeUtility.interceptTrimLeft(context, 0);
            barcodeUtility.interceptTrimRight(context, 0);

            barcodeUtility.filterCharacter(context, "");

            barcodeUtility.enableContinuousScan(context,false);

            // Blocks the calling thread, which holds the lock, for one second before the decoder
            // is marked open and the receiver is registered.
            SystemClock.sleep(1000);

            this.setOpen(true);

            registerResultReceiver();
            result = true;

        }
        return result;
    }

    @Override
    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {

        LogUtility.myLogDebug(LOG_TAG, "setParameter() paramNum=" + paramNum + "  paramVal=" + paramVal);
        barcodeUtility.setParam_zebra(context,paramNum, paramVal);
        return true;
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogUtility.myLogInfo(LOG_TAG, "setTimeOut timeOut=" + timeOut);
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        barcodeUtility.setScanOutTime(context,timeOut);
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility.myLogDebug(LOG_TAG, "startScan()");
        barcodeUtility.startScan(context,BarcodeUtility.ModuleType.BARCODE_2D);
        return true;
    }

    @Override
    public synchronized void stopScan() {
        LogUtility.myLogDebug(LOG_TAG, "stopScan()");
        barcodeUtility.stopScan(context,BarcodeUtility.ModuleType.BARCODE_2D);
    }

    /**
     * Starts false below API level 24 and true otherwise; setUseNewApi can override it at runtime.
     */
    private static boolean useNewApi = true;

    static {
        if (Build.VERSION.SDK_INT < 24) {
            useNewApi = false;
        }
    }

    class ResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents are ignored entirely while no callback is set.
            if (decodeCallback != null) {
                BarcodeEntity barcodeEntity = new BarcodeEntity();

                String barcodeData;
                String resultStatus;
                byte[] barcodeByteData;
                int decodeTime;
                String codeTypeName;
                int barcodeOrgID;
                int errorCode = -2;

                // The layout is told apart by the presence of a "resultStatus" extra. In the old
                // layout the result code becomes 1 only when a data string is present, otherwise
                // it stays -2, and symbology is always -1. In the new layout the code comes from
                // the intent, defaulting to -2.
                if ((resultStatus = intent.getStringExtra("resultStatus")) == null) {

                    LogUtility.myLogDebug(LOG_TAG, "ResultDataBroadcastReceiver ==>  old ");

                    resultStatus = intent.getStringExtra("SCAN_STATE");
                    barcodeData = intent.getStringExtra("data");
                    barcodeByteData = intent.getByteArrayExtra("dataBytes");
                    decodeTime = intent.getIntExtra("DecodeTime", -1);

                    codeTypeName = intent.getStringExtra("CODE_TYPE");
                    barcodeOrgID = -1;

                    if (barcodeData != null) {
                        errorCode = 1;
                    }

                } else {
                    LogUtility.myLogDebug(LOG_TAG, "ResultDataBroadcastReceiver ==>  new ");

                    errorCode = intent.getIntExtra("barcodeResultCode", -2);
                    barcodeData = intent.getStringExtra("barcodeStringData");
                    barcodeByteData = intent.getByteArrayExtra("barcodeByteData");
                    decodeTime = intent.getIntExtra("barcodeDecodeTime", -1);

                    codeTypeName = intent.getStringExtra("barcodeNAME");
                    barcodeOrgID = intent.getIntExtra("barcodeCode", -1);
                }

                barcodeEntity.setBarcodeBytesData(barcodeByteData);
                barcodeEntity.setBarcodeSymbology(barcodeOrgID);
                barcodeEntity.setBarcodeData(barcodeData);
                barcodeEntity.setBarcodeName(codeTypeName);
                barcodeEntity.setDecodeTime(decodeTime);
                barcodeEntity.setResultCode(errorCode);

                if (LogUtility.isDebug()) {
                    LogUtility.myLogDebug(LOG_TAG, "ResultDataBroadcastReceiver ==>  getBarcodeCode =" + barcodeEntity.getBarcodeSymbology());
                    LogUtility.myLogDebug(LOG_TAG, "ResultDataBroadcastReceiver ==>  getBarcodeData =" + barcodeEntity.getBarcodeData());
                    LogUtility.myLogDebug(LOG_TAG, "ResultDataBroadcastReceiver ==>  getBarcodeName =" + barcodeEntity.getBarcodeName());
                    LogUtility.myLogDebug(LOG_TAG, "ResultDataBroadcastReceiver ==>  getDecodeTime =" + barcodeEntity.getDecodeTime());
                    LogUtility.myLogDebug(LOG_TAG, "ResultDataBroadcastReceiver ==>  getResultCode =" + barcodeEntity.getResultCode());
                    LogUtility.myLogDebug(LOG_TAG, "ResultDataBroadcastReceiver ==>  getBarcodeByteData =" + barcodeEntity.getBarcodeBytesData());
                }

                // Broadcasts whose status is "cancel" are dropped; a null status still reaches the
                // callback, since equals is called on the literal.
                if (!"cancel".equals(resultStatus)) {
                    decodeCallback.onDecodeComplete(barcodeEntity);
                }
            }
        }
    }

    public static boolean isUseNewApi() {
        return useNewApi;
    }

    public static void setUseNewApi(boolean useNew) {
        useNewApi = useNew;
    }
}
