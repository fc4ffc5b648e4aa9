/*
 * Wraps a native soft decoder behind the BarcodeDecoder singleton, turning its asynchronous
 * results into BarcodeEntity callbacks. open() builds a main-looper ScanHandler and hands it to
 * ISEScannerManager, then opens the scanner and the scan LED. startScan() marks the decoder busy,
 * posts a delayed timeout message and starts decoding. ScanHandler then gets either result message
 * 4080, which frees the decoder and reports success or failure, or timeout message 4081, which
 * runs stopScan(). The isIdle flag, decodeStartTime and the pending timeout message are the state
 * shared by these three paths.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.idata.scanner.decoder.ISEScannerManager;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class IdataSoftDecoder extends BarcodeDecoder {

    //*************************************************************************
    private static IdataSoftDecoder instance = new IdataSoftDecoder();

    static String LOG_TAG = "Idata2DSoftDecoder";
    static {
        // The native library is loaded once, at class initialisation, and only when the device
        // configuration asks for it; otherwise this class loads nothing.
        if (DeviceConfiguration.isLoadLibrary) {
            LogUtility.myLogInfo(LOG_TAG, "iSEdeocedApi begin!");
            System.loadLibrary("iSEdeocedApi");
            LogUtility.myLogInfo(LOG_TAG, "iSEdeocedApi end!");
        }else {
            LogUtility.myLogInfo(LOG_TAG, "不加载so");
        }
    }

    private IdataSoftDecoder() {
    }

    static IdataSoftDecoder getInstance() {
        return instance;
    }



    private DecodeCallback decodeCallback = null;
    private ScanHandler handler = null;
    /**
     * Decode timeout in milliseconds; setTimeOut keeps it between 1000 and 10000.
     */
    private int timeOutMillis = 10 * 1000;
    /**
     * Reset by each successful startScan call and read by ScanHandler to work out how long the
     * decode took.
     */
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * True while no decode is running; startScan only proceeds when it is true, so two scans never
     * overlap.
     */
    private AtomicBoolean isIdle = new AtomicBoolean(true);

    private ISEScannerManager scanner;

    private ScanLed scanLed = null;

    @Override
    public synchronized void close() {
        LogUtility.myLogInfo(LOG_TAG, "close()");
        // Pending timeouts are dropped first so that no stale 4081 message is handled after the
        // scanner is gone.
        removeTimeOutMessages2();
        if (scanner != null) {
            LogUtility.myLogInfo(LOG_TAG, "scanner.doClose()");
            scanner.doClose();
            scanner = null;
        }

        isIdle.set(true);
        this.setOpen(false);

        if (scanLed != null) {
            scanLed.free();
        }
    }

    Context context;

    @Override
    public synchronized boolean open(Context context) {
        if (isOpen()) {
            LogUtility.myLogInfo(LOG_TAG, "open() 扫描头已经打开!");
            return true;
        }
        this.context = context;
        LogUtility.myLogInfo(LOG_TAG, "open()");
        if (context == null) {
            return false;
        }
        if (handler == null) {
            LogUtility.myLogInfo(LOG_TAG, " mHandler = new ScanHandler())");
            handler = new ScanHandler(context.getMainLooper());
        }
        if (scanner == null) {
            LogUtility.myLogInfo(LOG_TAG, "scanner = new iSEScannerManager()");
            scanner = new ISEScannerManager(context, handler);
        }
        boolean rt = scanner.doOpen();
        if (rt) {
            if (scanLed == null) {
                scanLed = ScanLedManage.getInstance().getScanLed();
            }
            if (scanLed != null) {
                scanLed.init(context);
            }
            this.setOpen(true);
        }
        return rt;
    }

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    /**
     * 设置参数
     *
     * @param paramNum
     * @param flag     参数值
     * @return true, 设置成功,false, 设置失败
     */
    @Override
    public boolean setParameter(int paramNum, int flag) {
        LogUtility.myLogDebug(LOG_TAG, "setParameter paramNum=" + paramNum + "  paramVal=" + flag);

        int reuslt = ISEScannerManager.decoderApi.setProperty(paramNum, flag);

        LogUtility.myLogInfo(LOG_TAG, "setParameter() reuslt=" + reuslt);

        return reuslt == 0;
    }

    /**
     * 设置解码超时时间
     *
     * @param timeOut 单位：秒，有效范围 1 - 10。默认10秒
     */
    @Override
    public void setTimeOut(int timeOut) {
        LogUtility.myLogInfo(LOG_TAG, "setTimeOut timeOut=" + timeOut);
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        timeOutMillis = timeOut * 1000;
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility.myLogDebug(LOG_TAG, "idata startScan()");
        boolean result = false;

        if (scanner != null) {
            if (isIdle.get()) {
                isIdle.set(false);
                sendTimeOutMessages2();
                decodeStartTime = System.currentTimeMillis();
                LogUtility.myLogDebug(LOG_TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
                if (scanner.doStart()) {
                    result = true;
                } else {
                    LogUtility.myLogDebug(LOG_TAG, "idata startScan() fail");
                    removeTimeOutMessages2();
                    isIdle.set(true);
                }
            } else {
                LogUtility.myLogDebug(LOG_TAG, "idata startScan()  <!!!!!!!!!!!!!!!>  isIdle.get()=" + isIdle.get());
            }
        }
        return result;
    }

    @Override
    public synchronized void stopScan() {
        LogUtility.myLogDebug(LOG_TAG, "stopScan()");
        // 停止扫描
        if (scanner != null) {
            removeTimeOutMessages2();
            LogUtility.myLogDebug(LOG_TAG, "scanner.doStop()");
            scanner.doStop();

            isIdle.set(true);
        }
    }

    private void sendTimeOutMessages2() {
        LogUtility.myLogDebug(LOG_TAG, "sendTimeOutMessages()");
        if (handler != null) {
            // 4081: 解码超时消息
            handler.sendEmptyMessageDelayed(4081, timeOutMillis);
        }
    }

    /**
     * Unlike setParameter, this returns the raw native value without turning it into success or
     * failure; the second argument is passed through as given.
     */
    public int getParameter2(int paramNum, int paramNum1) {
        LogUtility.myLogDebug(LOG_TAG, "getParameter paramNum=" + paramNum + "  paramVal=" + paramNum1);

        int reuslt = ISEScannerManager.decoderApi.getProperty(paramNum, paramNum1);

        LogUtility.myLogInfo(LOG_TAG, "getParameter() reuslt=" + reuslt);

        return reuslt;
    }

    private void removeTimeOutMessages2() {
        LogUtility.myLogDebug(LOG_TAG, "removeTimeOutMessages( )");
        if (handler != null) {
            // Removes every queued 4081 message, not just the latest one.
            handler.removeMessages(4081);
        }
    }

    /**
     * Inner class, so it reads and writes the outer decoder's idle flag, callback and LED
     * directly.
     */
    class ScanHandler extends Handler {

        public ScanHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            long endTime = System.currentTimeMillis();
            // Elapsed time since the last startScan; for example, a start at 1000 and a message at
            // 1350 give 350 ms. For a timeout message this is roughly timeOutMillis.
            int decodeTime = (int) (endTime - decodeStartTime);
            if (LogUtility.isDebug()) {
                LogUtility.myLogDebug(LOG_TAG, "handleMessage StartTime" + decodeStartTime + "  endTime="
                        + endTime + "  decodeTime =" + decodeTime + "   msg.what=" + msg.what);
            }
            switch (msg.what) {
                // 4080: 解码结果消息
                case 4080:

                    // Idle is restored before the callback runs, so the callback can call
                    // startScan again straight away.
                    isIdle.set(true);

                    removeTimeOutMessages2();
                    // arg1 holds the valid length and obj the data buffer. The copy trims the
                    // buffer to that length: a 256-byte buffer with arg1 of 12 gives a 12-byte
                    // barcode.
                    int dataLen = msg.arg1;
                    if (dataLen > 0) {
                        byte[] barcode = Arrays.copyOf((byte[]) msg.obj, dataLen);
                        int symbology = msg.arg2;
                        if (LogUtility.isDebug()) {
                            LogUtility.myLogDebug(LOG_TAG, "handleMessage decode success dataLen=" + dataLen + "  symbology=" + symbology + "  data=" + new String(barcode));
                        }
                        if (decodeCallback != null) {
                            if (scanLed != null) {
                                scanLed.blink();
                            }
                            BarcodeEntity result = new BarcodeEntity();
                            result.setBarcodeBytesData(barcode);
                            // Decoded with the platform default charset; the raw bytes are also
                            // kept for callers that need another encoding.
                            result.setBarcodeData(new String(barcode, 0, barcode.length));
                            result.setDecodeTime(decodeTime);
                            result.setResultCode(1);
                            result.setBarcodeSymbology(symbology);
                            decodeCallback.onDecodeComplete(result);
                        } else {
                            LogUtility.myLogDebug(LOG_TAG, "scanCallbackListener == null");
                        }
                    } else {
                        LogUtility.myLogDebug(LOG_TAG, "handleMessage decode fail ");
                        // A non-positive length is reported as result code -2 with the elapsed
                        // time, while success uses code 1 and carries the symbology from arg2.
                        if (decodeCallback != null) {
                            BarcodeEntity result = new BarcodeEntity(-2,
                                    decodeTime);
                            decodeCallback.onDecodeComplete(result);
                        } else {
                            LogUtility.myLogDebug(LOG_TAG, "scanCallbackListener == null");
                        }
                    }
                    break;
                case 4081:
                    LogUtility.myLogDebug(LOG_TAG, "handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                    // The timeout only stops the scan; no callback is made, so callers get no
                    // result entity for it.
                    stopScan();
                    break;
            }
        }
    }


}
