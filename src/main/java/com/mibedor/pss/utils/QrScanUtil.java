/*
 * Routes barcode and QR input from the device to one QrScanListener, choosing a scanner helper
 * from Build.MODEL. The constructor picks a helper in initModel and then registers a broadcast
 * receiver for the "qr_text_msg" action, which forwards the "msgContent" extra to onCameraResult
 * whatever the model. The lifecycle and notification methods pass through to whichever helper was
 * created. Models that match none of the constants get only the receiver. onDestroy unregisters
 * that receiver in every branch, so it must be called once for each constructed instance.
 */
package com.mibedor.pss.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * 扫描二维码封装工具类
 */
public class QrScanUtil {
    /**
     * Matched case-sensitively with equals, while the model constants below are matched with
     * equalsIgnoreCase.
     */
    private final String AUTOIDPAD = "PDT-APAD-P";//运泰，tsl 等车载得机子

    /**
     * Each constant is compared with Build.MODEL; DT51 is the only one whose helper is built with
     * an explicit action and extra key.
     */
    final static String PDA_20191028_CW_C66 = "C66";
    private final static String PDA_20191028_DJ_CRUISE = "CRUISE";
    private final static String PDA_20200324_DJ_CRUISE1 = "CRUISE1";
    private final static String PDA_20200522_SELDERIX_DT51 = "DT51";
    private final static String PDA_20210108_HYC_JS_Z2 = "JS-Z2";
    public final static String PDA_20210108_SELDERIX_T5000 = "T5000";

    private static final String QR_TEXT = "qr_text_msg";

    private Context context;
    /**
     * Read once per instance; initModel and every dispatch method branch on this same value.
     */
    private final String MODEL = Build.MODEL;
    /**
     * Set only when initModel matches one of the six constants, which is also the only case where
     * mBarcodeScanCRUISE is created, so the dispatch methods test this flag before touching it.
     */
    private boolean mIsDjOrCw = false;
    private BarcodeScanAUTOIDPAD mBarcodeScanAUTOIDPAD;//aupdpad 设备

    private BarcodeScanCRUISE mBarcodeScanCRUISE;      //DJ || CW 设别

    private QrScanListener qrresultListener;//手动输入 && 第一代 || 第二代扫描 设备
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction can be null, so it is checked before equals.
            if (intent.getAction() != null && (intent.getAction().equals(QR_TEXT))) {
                String barcodeStr = intent.getStringExtra("msgContent");
                Log.e("QrScanUtil", barcodeStr + "....intent=" + intent.getAction());
                // Text from this broadcast always goes to onCameraResult, never onScanResult; a
                // missing extra arrives as null.
                qrresultListener.onCameraResult(barcodeStr);
            }
        }
    };

    public interface QrScanListener {

        void onCameraResult(String result);

        void onScanResult(String keyCode, String result);
    }


    public QrScanUtil(Context context, QrScanListener qrresultListener ) {
        this.context = context;
        this.qrresultListener = qrresultListener;
        // Runs after context and listener are assigned because both helper constructors take them.
        initModel();
        IntentFilter filter = new IntentFilter();
        filter.addAction(QR_TEXT);
        // Registered for every model, including those without a helper.
        context.registerReceiver(mScanReceiver, filter);
    }

    private void initModel() {
        // The exact AUTOIDPAD match is tested first, so that model never reaches the
        // case-insensitive list.
        if (MODEL.equals(AUTOIDPAD)) {
            mBarcodeScanAUTOIDPAD = new BarcodeScanAUTOIDPAD(context, qrresultListener);
        } else if (MODEL.equalsIgnoreCase(PDA_20191028_DJ_CRUISE) ||
                MODEL.equalsIgnoreCase(PDA_20200324_DJ_CRUISE1) ||
                MODEL.equalsIgnoreCase(PDA_20191028_CW_C66) ||
                MODEL.equalsIgnoreCase(PDA_20200522_SELDERIX_DT51) ||
                MODEL.equalsIgnoreCase(PDA_20210108_HYC_JS_Z2) ||
                MODEL.equalsIgnoreCase(PDA_20210108_SELDERIX_T5000)) {
            mIsDjOrCw = true;
            if (MODEL.equalsIgnoreCase(PDA_20200522_SELDERIX_DT51)){
                // DT51 passes the action "android.intent.ACTION_DECODE_DATA" and the extra key
                // "barcode_string"; the other five models use the shorter constructor.
                mBarcodeScanCRUISE = new BarcodeScanCRUISE(context, "android.intent.ACTION_DECODE_DATA", "barcode_string", true,qrresultListener);
            } else {
                mBarcodeScanCRUISE = new BarcodeScanCRUISE(context, true,qrresultListener);
            }
        }
    }


    public void onStop() {
    }

    public void onPause() {
        // Repeats initModel's order of checks so the call reaches the same helper that was
        // created.
        if (MODEL.equals(AUTOIDPAD)) {
            mBarcodeScanAUTOIDPAD.onPause();
        } else if (mIsDjOrCw) {
            mBarcodeScanCRUISE.onPause();
        }
    }

    public void onResume() {
        if (MODEL.equals(AUTOIDPAD)) {
            mBarcodeScanAUTOIDPAD.onResume();
        } else if (mIsDjOrCw) {
            mBarcodeScanCRUISE.onResume();
        }
    }

    /**
     * Every branch unregisters the receiver, and Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is no longer registered, so a second call
     * fails.
     */
    public void onDestroy() {
        if (MODEL.equals(AUTOIDPAD)) {
            mBarcodeScanAUTOIDPAD.onDestory();
            context.unregisterReceiver(mScanReceiver);
        } else if (mIsDjOrCw) {
            mBarcodeScanCRUISE.onDestroy();
            context.unregisterReceiver(mScanReceiver);
        } else {
            context.unregisterReceiver(mScanReceiver);
        }
    }

    public void notification() {
        if (MODEL.equals(AUTOIDPAD)) {
            mBarcodeScanAUTOIDPAD.notification();
        } else if (mIsDjOrCw) {
            mBarcodeScanCRUISE.notification();
        }
    }

    public void notificationAlarm() {
        // Only the AUTOIDPAD helper has this call; on every other model it does nothing.
        if (MODEL.equals(AUTOIDPAD)) {
            mBarcodeScanAUTOIDPAD.notificationAlarm();
        }
    }

    public void notificationRem() {
        if (MODEL.equals(AUTOIDPAD)) {
            mBarcodeScanAUTOIDPAD.notificationRem();
        }
    }

    /**
     * Covers CRUISE, CRUISE1, C66, DT51, JS-Z2 and T5000. The AUTOIDPAD model returns false
     * here, although initModel sets up a scanner for it.
     */
    public static boolean isBarcodeScan() {
        // Static, so it reads Build.MODEL itself and needs no instance.
        String MODEL = Build.MODEL;
        if (MODEL.equalsIgnoreCase(PDA_20191028_DJ_CRUISE) ||
                MODEL.equalsIgnoreCase(PDA_20200324_DJ_CRUISE1) ||
                MODEL.equalsIgnoreCase(PDA_20191028_CW_C66) ||
                MODEL.equalsIgnoreCase(PDA_20200522_SELDERIX_DT51) ||
                MODEL.equalsIgnoreCase(PDA_20210108_HYC_JS_Z2) ||
                MODEL.equalsIgnoreCase(PDA_20210108_SELDERIX_T5000)) {
            return  true;
        }
        return false;
    }
}
