/*
 * Receives barcode results from the device scanner service by broadcast and forwards trimmed,
 * non-empty text to a QrScanListener. Construction can override the result action and extra key,
 * and it loads one feedback sound. It then sends a settings broadcast telling the service which
 * action and key to use; on model C66 a pair of different settings broadcasts is sent instead.
 * onResume registers the receiver for that action and onPause removes it. onDestroy releases the
 * sound pool and clears the listener. Sound and vibration on a scan happen only when
 * autoNotification is set and the model is T5000.
 */
package com.mibedor.pss.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.mibedor.pss.R;

/**
 * 捷创扫描
 **/
public class BarcodeScanCRUISE {

    private static final String TAG = "BarcodeScanCRUISE";
    private Context context;
    private QrScanUtil.QrScanListener resultListener;
    private boolean autoNotification = true;
    private int mSoundId;
    private Vibrator vibrator;
    private SoundPool soundpool = null;

    //1. 扫描Intent "com.android.server.scannerservice.broadcastbl"
    //2. 扫描返回key "scannerdata"
    private String SCAN_ACTION = "com.android.server.scannerservice.broadcastbl";
    /**
     * Extra key holding the scanned text; initScan and onResume both read it and SCAN_ACTION, so
     * both must be settled before those run.
     */
    private String SCANACTION_KEY_NAME = "scannerdata";

    /**
     * Overrides are applied before initScan so the settings broadcast announces them; a null or
     * empty name or key keeps its default.
     */
    public BarcodeScanCRUISE(Context context, String broadCastName, String keyName, boolean autoNotification, QrScanUtil.QrScanListener listener) {
        this.context = context;
        setBroadCastName(broadCastName, keyName);
        this.resultListener = listener;
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        mSoundId = soundpool.load(context, R.raw.scan_new, 1);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.autoNotification = autoNotification;

        //initialize the config
        initScan();
    }

    /**
     * Package-private variant that never overrides the defaults, so the service is configured with
     * the default action and key.
     */
    BarcodeScanCRUISE(Context context, boolean autoNotification, QrScanUtil.QrScanListener listener) {
        this.context = context;
        this.resultListener = listener;
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        mSoundId = soundpool.load(context, R.raw.scan_new, 1);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.autoNotification = autoNotification;
        //initialize the config
        initScan();
    }

    private void setBroadCastName(String broadCastName, String keyName) {
        if (!TextUtils.isEmpty(broadCastName)) {
            SCAN_ACTION = broadCastName;
        }
        if (!TextUtils.isEmpty(keyName)) {
            SCANACTION_KEY_NAME = keyName;
        }
    }

    private void initScan() {
        setBroadcast();
    }

    private void setBroadcast() {
        // The model check ignores case, so "C66" and "c66" both take the alternate path.
        if (Build.MODEL.equalsIgnoreCase("C66")) {
            setScanResultBroadcast_C70_C66();
        } else {
            Intent intent = new Intent("com.android.scanner.service_settings");
            intent.putExtra("action_barcode_broadcast", SCAN_ACTION);
            intent.putExtra("key_barcode_broadcast", SCANACTION_KEY_NAME);
            context.sendBroadcast(intent);
        }
    }

    private void setScanResultBroadcast_C70_C66() {
        Intent intent = new Intent("com.rscja.scanner.action.OUTPUT_BARCODE_RFID");
        // The first broadcast sets output mode 2; the second then names the result action and
        // extra key under its own extra names.
        intent.putExtra("mode", 2);
        context.sendBroadcast(intent);

        Intent intent1 = new Intent("com.rscja.scanner.action.SCAN_RESULT_BROADCAST");
        intent1.putExtra("resultAction", SCAN_ACTION);
        intent1.putExtra("data", SCANACTION_KEY_NAME);
        context.sendBroadcast(intent1);
    }

    /**
     * Plays the loaded sound at full volume without looping, then vibrates 100 ms; it needs the
     * pool, which onDestroy sets to null.
     */
    void notification() {
        adjustVol();
        soundpool.play(mSoundId, 1, 1, 0, 0, 1);
        vibrator.vibrate(100);
    }

    private void adjustVol() {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The null check covers a missing audio service; the system stream is then forced to
        // maximum, for example 3 of 7 becomes 7.
        if (mAudioManager != null) {
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            if (currentVolume < maxVolume) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume, 0);
            }
        }
    }

    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCAN_ACTION);
        // Highest priority so this receiver is reached first for ordered broadcasts; pair each
        // call with one onPause.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(scanReceiver, filter);
    }

    /**
     * Unregistering without a prior onResume throws IllegalArgumentException.
     */
    public void onPause() {
        context.unregisterReceiver(scanReceiver);
    }

    public void onDestroy() {
        if (soundpool != null) {
            soundpool.release();
            soundpool = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        // With the listener cleared, later scans are ignored by the null check in the receiver.
        resultListener = null;
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 处理接听
            if (intent.getAction() == null) { // 判断intent的action是否是我们需要的
                // A broadcast without an action is dropped before the comparison.
                return;
            }
            if (intent.getAction().equals(SCAN_ACTION)) { // 监听intent，拿到扫描数据
                String data = intent.getStringExtra(SCANACTION_KEY_NAME);
                // A null extra becomes empty and surrounding whitespace is removed, so " 123 "
                // gives "123" and an all-blank scan gives an empty string that the next check
                // drops.
                String barcodeStr = data == null ? "" : data.trim();
                Log.e(TAG, "barcodeStr = " + barcodeStr);
                if (resultListener != null && !TextUtils.isEmpty(barcodeStr)) {
                    if (autoNotification) {
                        // Sound and vibration come from notification only on model T5000 (case
                        // ignored); other models get none from this class.
                        if (Build.MODEL.equalsIgnoreCase("T5000")) {
                            notification();
                        }
                    }
                    // The result is passed with a fixed device string as its second argument.
                    resultListener.onScanResult(barcodeStr, "PDT-APAD-P");
                }
            }
        }
    };

}
