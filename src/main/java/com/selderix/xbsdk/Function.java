/*
 * Static front end for two devices read over serial: barcode scans go through SerialScanUtil and
 * ID-card reads go through SerialIDCardUtil, each reporting through its own callback. Starting
 * either device first stops the ID-card reader, and a card read also stops the scanner, so these
 * calls never leave the two running together. The single and loop variants differ only in a flag
 * set on the utility before it starts.
 */
package com.selderix.xbsdk;

import android.content.Context;

public class Function {

    /**
     * 单次扫码
     *
     * @param callBack
     */
    public static void doScan(ScanCallBack callBack) {
        startScan(false, callBack);
    }

    /**
     * 多次扫码
     *
     * @param callBack
     */
    public static void doScanLoop(ScanCallBack callBack) {
        startScan(true, callBack);
    }

    private static void startScan(boolean multi, ScanCallBack callBack) {
        stopReadIDCard();
        SerialScanUtil scanUtil = SerialScanUtil.getInstance();
        scanUtil.setMultiScan(multi);
        scanUtil.openSerial(callBack);
    }

    public static void stopScan() {
        SerialScanUtil.getInstance().closeSerial();
    }


    /**
     * 单次读取身份证
     *
     * @param context
     */
    public static void doReadIDCard(Context context, IDCardReadCallBack callBack) {
        readIdCard(false, context, callBack);
    }

    /**
     * 循环读取身份证
     *
     * @param context
     */

    public static void doReadIDCardLoop(Context context, IDCardReadCallBack callBack) {
        readIdCard(true, context, callBack);
    }

    private static void readIdCard(boolean loop, Context context, IDCardReadCallBack callBack) {
        stopScan();
        stopReadIDCard();
        SerialIDCardUtil util = SerialIDCardUtil.getInstance();
        util.setLoop(loop);
        // In loop mode, the next read starts 3000 ms after a successful one.
        util.setDelayTime(3000);
        util.startRead(context, callBack);
    }

    public static void stopReadIDCard() {
        SerialIDCardUtil.getInstance().stopRead();
    }
}
