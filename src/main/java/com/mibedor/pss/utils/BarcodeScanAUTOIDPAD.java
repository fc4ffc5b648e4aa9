/*
 * Receives barcode scan results from the device scanner service by broadcast, hands them to a
 * QrScanListener, and plays feedback sounds. The constructor loads three sounds. It then sends a
 * settings broadcast telling the service to deliver results as broadcasts named CUSTOM_NAME.
 * onResume registers the receiver and onPause removes it, so the two must be called in pairs.
 * onDestory releases the sound pool and drops the listener. Each notification method raises the
 * system volume, plays one sound and vibrates.
 */
package com.mibedor.pss.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.mibedor.base.util.Logger;
import com.mibedor.pss.R;

public class BarcodeScanAUTOIDPAD {
    private static final String TAG = "BarcodeScanAUTOIDPAD";

    private Context context;
    /**
     * Receives every scan result from scanReceiver; onDestory clears it.
     */
    private QrScanUtil.QrScanListener resultListener;
    private SoundPool soundpool = null;
    private int soundid;
    private int soundIdAlarm;
    private int soundIdRem;
    /**
     * Action name the scanner service is told to use for result broadcasts, and the only action
     * scanReceiver's filter accepts.
     */
    public static final String CUSTOM_NAME = "com.example.chinaautoid";
    public static final String BROADCAST_KEY = "action_barcode_broadcast";
    public static final String SEND_KEY = "barcode_send_mode";
    public static final String END_KEY = "endchar";
    public static final String SOUND_KEY = "sound_play";
    public static final String VIBERATE_KEY = "viberate";
    public static final String CONTINIU_KEY = "scan_continue";
    public static final String BROADCAST_SETTING = "com.android.scanner.service_settings";
    private Vibrator vibrator;

    public BarcodeScanAUTOIDPAD(Context context, QrScanUtil.QrScanListener listener) {
        this.context = context;
        this.resultListener = listener;
        // At most one stream plays at a time, so a new feedback sound can cut off one still
        // playing; all three sounds share this pool.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Loading is asynchronous, so a notification call made before loading finishes may play
        // nothing.
        soundid = soundpool.load(context, R.raw.scan_new, 1);
        soundIdAlarm = soundpool.load(context, R.raw.alarm_sound, 1);
        soundIdRem = soundpool.load(context, R.raw.rem_sound, 1);
        initBaroadcast();
    }

    private void initBaroadcast() {
        // Settings sent: results go out as broadcasts named CUSTOM_NAME, no end character is
        // appended, the service itself plays sound and vibrates, and continuous scanning is off.
        Intent intent = new Intent(BROADCAST_SETTING);
        intent.putExtra(BROADCAST_KEY, CUSTOM_NAME);//定义扫描结果广播名称
        intent.putExtra(SEND_KEY,"BROADCAST");
        intent.putExtra(END_KEY,"NONE");
        intent.putExtra(SOUND_KEY, true);
        intent.putExtra(VIBERATE_KEY, true);
        intent.putExtra(CONTINIU_KEY, false);
        context.sendBroadcast(intent);
    }
    public void onResume() {
        IntentFilter filter = new IntentFilter(CUSTOM_NAME);
        // Maximum priority puts this receiver first when the result comes as an ordered broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(scanReceiver, filter);
    }

    /**
     * Must follow onResume, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void onPause() {
        context.unregisterReceiver(scanReceiver);
    }

    /**
     * After this the notification methods cannot be used, because the sound pool is released and
     * set to null.
     */
    public void onDestory() {
        Log.e(TAG, "onDestroy");
        if (soundpool != null) {
            soundpool.release();
            soundpool = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        resultListener = null;
    }

    public void notification() {
        adjustVol();
        // Full left and right volume, priority 0, no loop, normal rate; the device then vibrates
        // for 100 ms.
        soundpool.play(soundid, 1, 1, 0, 0, 1);
        vibrator.vibrate(100);
    }
    public void notificationAlarm() {
        adjustVol();
        soundpool.play(soundIdAlarm, 1, 1, 0, 0, 1);
        vibrator.vibrate(100);
    }
    public void notificationRem() {
        adjustVol();
        soundpool.play(soundIdRem, 1, 1, 0, 0, 1);
        vibrator.vibrate(100);
    }
    /**
     * Raises the system stream to its maximum whenever it is below it, e.g. 5 of 7 becomes 7, and
     * leaves it there afterwards.
     */
    private void adjustVol() {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (currentVolume < maxVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume, 0);
        }
    }
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CUSTOM_NAME)) { // 监听intent，拿到扫描数据
                // The extra may be null if the sender omits it; the text is passed on untrimmed.
                String scanResult = intent.getStringExtra("scannerdata");
                Logger.i(TAG, "AUTOIDPAD扫描结果:" + scanResult);
                // Every result is tagged with the same fixed device string as the second argument.
                resultListener.onScanResult(scanResult, "PDT-APAD-P");
            }
        }
    };
}
