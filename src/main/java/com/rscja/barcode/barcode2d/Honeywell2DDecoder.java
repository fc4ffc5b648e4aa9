/*
 * Wraps a Honeywell imaging decoder behind the BarcodeDecoder API as one process-wide instance.
 * open connects the native decoder library, starts a single background ScanThread and registers a
 * listener that the decoder can poll while decoding. startScan and stopScan only set flags on that
 * thread and wake it. The thread sleeps on a lock until triggered, runs one blocking waitForDecode
 * and posts the outcome to a Handler on the main looper, which builds a BarcodeEntity for the
 * DecodeCallback and blinks the scan LED on success. close stops the thread, disconnects the
 * library and frees the LED, and the remaining public methods pass configuration straight to the
 * decoder, mostly logging and swallowing DecoderException.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hsm.barcode.DecodeOptions;
import com.hsm.barcode.DecodeWindowing;
import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.DecoderListener;
import com.hsm.barcode.ImagerProperties;
import com.hsm.barcode.SymbologyConfig;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;
import com.zebra.adc.decoder.SymbologyConfiguration;

/**
 * 霍尼韦尔扫描头解码实现类
 */
public class Honeywell2DDecoder extends BarcodeDecoder {
    static String TAG = "Honeywell2DDecoder";
    /**
     * Created eagerly when the class loads; getInstance always hands out this same object.
     */
    private static Honeywell2DDecoder instance = new Honeywell2DDecoder();//单例对象

    /**
     * The one native decoder shared by the scan thread, the configuration methods and close; the
     * field is never reassigned.
     */
    private Decoder decoder = new Decoder(); //解码对象

    /**
     * Created by open and cleared by close; while it is null, startScan returns false and stopScan
     * only logs.
     */
    private ScanThread scanThread = null;//扫描线程
    /**
     * 解码结果回调接口
     */
    private DecodeCallback decodeCallback = null;
    /**
     * Registered with the decoder in open; its answers follow the scan thread's scanning flag.
     */
    private ScanStateListener scanListener = new ScanStateListener();
    /**
     * Used only by setSymbologySettings to apply per-symbology settings to the decoder.
     */
    private SymbologyConfiguration symbologyConfiguration = new SymbologyConfiguration();

    /**
     * Passed to waitForDecode for each trigger; setTimeOut keeps it between 1000 and 10000 ms.
     */
    private int timeOutMillis = 10000;   //设置触发后条码解码超时时间
    /**
     * Reset just before each waitForDecode; the reported decode time is the current time minus
     * this value, cast to int.
     */
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * Fetched from ScanLedManage in open and possibly still null afterwards, so every use is
     * null-checked.
     */
    private ScanLed scanLed = null;

    //加载库文件
    static {
        // Native libraries are loaded here only when DeviceConfiguration.isLoadLibrary is set;
        // otherwise this block only logs.
        if (DeviceConfiguration.isLoadLibrary) {
            LogUtility.myLogInfo(Honeywell2DDecoder.TAG, "2D library being");
            // API level 28 and above loads one library; older releases load three, in the order
            // shown.
            if (Build.VERSION.SDK_INT >= 28) {
                LogUtility.myLogInfo(Honeywell2DDecoder.TAG, "HSMDecoderBAPI");
                System.loadLibrary("HSMDecoderBAPI");
            } else {
                System.loadLibrary("HsmKil");
                System.loadLibrary("HHPScanInterface");
                System.loadLibrary("HSMDecoderAPI");
            }
        }else{
            LogUtility.myLogInfo(TAG, "不加载so");
        }
    }

    /**
     * Private so getInstance is the only way to reach the decoder.
     */
    private Honeywell2DDecoder() {
    }

    /**
     * Package-private, so only classes in this package can obtain the instance.
     */
    static Honeywell2DDecoder getInstance() {
        return instance;

    }


    //这里会阻塞调用线程
    //建议不要在主线程里面操作该函数
    @Override
    public synchronized void close() {
        LogUtility.myLogInfo(TAG, "close begin");
        if (scanThread != null) {
            scanThread.exitThread();
            // Polls the thread's scanning flag every 10 ms, at most 100 times, so close blocks for
            // roughly one second at worst.
            for (int k = 0; k < 100; k++) {
                LogUtility.myLogInfo(TAG, "close" + "   k =" + k);
                try {
                    if (scanThread.isScanning()) {
                        Thread.sleep(10l);
                        //仍然在解码中 最多循环100*10ms之后退出
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Dropping the reference makes startScan and stopScan no-ops until open creates a new
            // thread; the old thread leaves its loop once it sees running cleared.
            scanThread = null;
        } else {
            LogUtility.myLogInfo(TAG, "close" + " threadScan == null");
        }
        // A failed disconnect is only logged, so close still goes on to clear the open state and
        // free the LED.
        if (decoder != null) {
            try {
                decoder.disconnectDecoderLibrary();
                LogUtility.myLogInfo(TAG, "close() succ");
            } catch (DecoderException e) {
                LogUtility.myLogErr(TAG, e.getMessage());
            }
        } else {
            LogUtility.myLogInfo(TAG, "close decoder == null");
        }
        setOpen(false);

        if (scanLed != null) scanLed.free();
        LogUtility.myLogInfo(TAG, "close end");
    }


    /**
     * The decoder calls these while it is decoding; each answer is the thread's scanning flag, so
     * after stopScan or close they return false, and with no thread they return true.
     */
    private class ScanStateListener implements DecoderListener {
        /**
         * 返回扫描线程是否仍在扫描，扫描线程不存在时返回true
         * @return
         */
        @Override
        public boolean onKeepGoingCallback() {
            if (scanThread != null) {
                LogUtility.myLogDebug(TAG, "getIsScaning()=" + scanThread.isScanning());
                return scanThread.isScanning();
            }
            return true;

        }

        @Override
        public boolean onMultiReadCallback() {
            if (scanThread != null) {
                LogUtility.myLogDebug(TAG, "getIsScaning()=" + scanThread.isScanning());
                return scanThread.isScanning();
            }
            return true;
        }

    }


    /**
     * Worker that performs one decode per accepted trigger; its flags are volatile because caller
     * threads, the decoder listener and this thread all read them.
     */
    private class ScanThread implements Runnable {

        /**
         * Keeps the run loop alive; only exitThread clears it.
         */
        private volatile boolean running = false;
        /**
         * Set by startDecode under the lock and cleared by stopScanning, exitThread or the end of
         * decodeOnce; while it is set, new triggers are refused.
         */
        private volatile boolean scanning = false;
        /**
         * Incremented for each accepted trigger so decodeOnce can tell whether a newer trigger
         * arrived during its decode.
         */
        private volatile int triggerCount = 0;
        /**
         * Guards the wait and notify handshake and the paired update of scanning and triggerCount.
         */
        private Object lock = new Object();
        /**
         * Message codes posted to the handler: 1 success, -2 failure, 0 timeout, -1 cancel;
         * decodeOnce also uses 2, which matches no case and is ignored.
         */
        private final int msgSuccess = 1;
        private final int msgFail = -2;
        private final int msgTimeout = 0;
        private final int msgCancel = -1;
        /**
         * handler对象，用于处理结果回调、超时等操作
         */
        private Handler handler;
        /**
         * Used only to reach the main looper for the handler.
         */
        private Context context;


        public ScanThread(Context context) {
            this.context = context;
            this.running = true;
            this.scanning = false;
            // Bound to the main looper, so the callback and the LED blink run on the UI thread
            // rather than the scan thread.
            handler = new Handler(this.context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Every message carries the decode time in milliseconds in arg2.
                    int timeMillis = msg.arg2;
                    switch (msg.what) {
                        case msgTimeout:    //回调超时
                            LogUtility.myLogDebug(TAG, "handler decode fail timeOut" + "   decodeTime=" + timeMillis);
                            if (decodeCallback != null) {
                                // Result codes handed to the callback: 0 for timeout, -3 for
                                // failure, -1 for cancel, and 1 set explicitly on success.
                                BarcodeEntity result = new BarcodeEntity(0, timeMillis);
                                decodeCallback.onDecodeComplete(result);
                            } else {
                                LogUtility.myLogDebug(TAG, "handler" + " scanCallbackListener ==  null");
                            }
                            break;
                        case msgSuccess:
                            LogUtility.myLogDebug(TAG, "handler decode success");
                            if (decodeCallback != null) {
                                byte[] barcode;
                                int codeId;
                                // obj holds the raw barcode bytes and arg1 the symbology ID from
                                // the decoder.
                                barcode = (byte[]) msg.obj;
                                codeId = msg.arg1;
                                if (LogUtility.isDebug()) {
                                    LogUtility.myLogDebug(TAG, "handler barcodeId =" + codeId);
                                    LogUtility.myLogDebug(TAG, "handler decodeTime =" + timeMillis);
                                    LogUtility.myLogDebug(TAG, "handler barcode =" + new String(barcode));
                                }

                                if (scanLed != null) scanLed.blink();
                                BarcodeEntity result = new BarcodeEntity();
                                result.setBarcodeBytesData(barcode);
                                // The text form uses the platform default charset, while the raw
                                // bytes are kept alongside it unchanged.
                                result.setBarcodeData(new String(barcode, 0, barcode.length));
                                result.setDecodeTime(timeMillis);
                                result.setResultCode(1);
                                result.setBarcodeSymbology(codeId);
                                decodeCallback.onDecodeComplete(result);
                            } else {
                                LogUtility.myLogDebug(TAG, "handler" + " scanCallbackListener ==  null");
                            }
                            break;
                        case msgFail://解码失败
                            LogUtility.myLogDebug(TAG, "handler decode fail" + "   decodeTime=" + timeMillis);
                            if (decodeCallback != null) {
                                BarcodeEntity result = new BarcodeEntity(-3, timeMillis);
                                decodeCallback.onDecodeComplete(result);
                            } else {
                                LogUtility.myLogDebug(TAG, "handler" + " scanCallbackListener ==  null");
                            }
                            break;
                        case msgCancel:
                            LogUtility.myLogDebug(TAG, "handler decode cancel " + "  decodeTime=" + timeMillis);
                            if (decodeCallback != null) {
                                BarcodeEntity result = new BarcodeEntity(-1, timeMillis);
                                decodeCallback.onDecodeComplete(result);
                            } else {
                                LogUtility.myLogDebug(TAG, "handler" + " scanCallbackListener ==  null");
                            }
                            break;
                    }
                }
            };
        }


        /**
         * 置位扫描停止标志
         */
        private void stopScanning() {
            LogUtility.myLogDebug(TAG, "stopBarcode");
            // Only clears the flag; a decode already running ends when the decoder next polls the
            // listener, which then answers false.
            this.scanning = false;
        }


        /**
         * 获取扫描结果并处理
         */
        private void decodeOnce() {

            // A wake-up with no pending trigger, such as from exitThread, lands here and does
            // nothing, so the run loop simply waits again.
            if (scanning) {
                // Snapshot of the trigger count, compared after the decode to decide whether
                // scanning may be cleared.
                int trigger = triggerCount;
                Message msg = null;
                int msgWhat;
                try {
                    LogUtility.myLogInfo(TAG, "decoder" + " timeOut=" + timeOutMillis);
                    decodeStartTime = System.currentTimeMillis();
                    // Blocks this thread for up to timeOutMillis; timeouts, cancels and other
                    // failures arrive as DecoderException with an error code.
                    decoder.waitForDecode(timeOutMillis);
                    byte[] resultBytes = decoder.getBarcodeByteData();
                    int resultLeng = decoder.getBarcodeLength();
                    byte symbologyID = decoder.getBarcodeCodeID();
                    LogUtility.myLogInfo(TAG, "scan" + " resultLeng=" + resultLeng);

                    // A read counts as success only when both the reported length and the byte
                    // array are non-empty; otherwise msg stays null and the code-2 message below
                    // is ignored by the handler.
                    if (resultLeng > 0 && resultBytes != null && resultBytes.length > 0) {
                        if (handler != null) {
                            // For example, a start time of 1000 and a current time of 1350 give a
                            // decode time of 350 ms.
                            int decodeTime = (int) (System.currentTimeMillis() - decodeStartTime);
                            msg = handler.obtainMessage();
                            msg.what = msgSuccess;
                            // The byte widens to int with its sign, so an ID of 0x80 arrives as
                            // -128.
                            msg.arg1 = symbologyID;
                            msg.arg2 = decodeTime;
                            msg.obj = resultBytes;
                            handler.sendMessage(msg);
                        } else {
                            LogUtility.myLogDebug(TAG, "handler" + "==null");
                        }
                    }
                    //2: handler中不处理的消息
                    msgWhat = 2;

                } catch (DecoderException e) {
                    LogUtility.myLogErr(TAG, "霍尼扫描头出现异常 DecoderException " + e.getErrorCode());
                    // Maps error codes to messages: 5 to timeout, 11 to cancel, 6 to failure, and
                    // any other code to 2, which sends no callback.
                    if (e.getErrorCode() == 5) {//超时
                        msgWhat = msgTimeout;
                    } else if (e.getErrorCode() == 11) {//取消扫描
                        msgWhat = msgCancel;
                    } else if (e.getErrorCode() == 6) {
                        msgWhat = msgFail;
                        LogUtility.myLogErr(TAG, "出现 RESULT_ERR_NOIMAGE 异常!");
                    } else {
                        msgWhat = 2;
                    }

                }

                // Sends exactly one message for every outcome except success, which has already
                // posted its own.
                if (msg == null && handler != null) {
                    int decodeTime = (int) (System.currentTimeMillis() - decodeStartTime);
                    Message resultMsg = handler.obtainMessage();
                    resultMsg.what = msgWhat;
                    resultMsg.arg2 = decodeTime;
                    handler.sendMessage(resultMsg);
                }
                // Cleared on every path, including exceptions, unless a new trigger arrived during
                // this decode, so the next startDecode is accepted.
                synchronized (lock) {
                    if (trigger == triggerCount) {
                        scanning = false;
                    }
                }
            } else {
                LogUtility.myLogDebug(TAG, "扫描中!");
            }


        }

        @Override
        public void run() {

            // Each pass waits for a trigger and then tries one decode; the loop ends only after
            // exitThread clears running.
            while (running) {
                synchronized (lock) {
                    try {
                        // Each wait lasts up to Integer.MAX_VALUE ms, about 24.8 days, and ends
                        // early on notifyAll from startDecode or exitThread. The loop then waits
                        // again. A trigger or exit that came before the wait is not waited for.
                        if (running && !scanning) {
                            lock.wait(Integer.MAX_VALUE);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                LogUtility.myLogInfo(TAG, "waitScanBarcode");
                // A trigger that wakes the thread after the decoder was closed is skipped instead
                // of decoded.
                if (isOpen()) {
                    decodeOnce();
                } else {
                    LogUtility.myLogDebug(TAG, "扫描头未打开!");
                }

            }
        }


        private void exitThread() {
            LogUtility.myLogDebug(TAG, "exitThread");
            // Both flags are cleared before the notify, so the woken thread sees running false and
            // leaves its loop after at most one more pass.
            scanning = false;//停止扫描
            running = false;//退出扫描线程
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * 开始扫描
         *
         * @return
         */
        private boolean startDecode() {
            LogUtility.myLogDebug(TAG, "scanBarcode");
            boolean result = false;
            // Refuses and returns false when the decoder is closed or a trigger is still pending
            // or decoding.
            if (!isOpen()) {
                LogUtility.myLogDebug(TAG, "扫描头未打开");
            } else if (scanning) {
                LogUtility.myLogDebug(TAG, "还在扫描中!");
            } else {
                // Setting the flag inside the lock means run's check-then-wait cannot miss this
                // notify.
                synchronized (lock) {
                    scanning = true;//开始扫描
                    triggerCount++;
                    lock.notifyAll();
                }
                result = true;
            }
            return result;
        }

        /**
         * Read by the decoder listener and by close to see whether a decode is still wanted.
         */
        public boolean isScanning() {
            return scanning;
        }
    }

    @Override
    public synchronized boolean open(Context context) {
        // Calling open again while already open succeeds without reconnecting.
        if (isOpen()) {
            LogUtility.myLogInfo(TAG, "open() 扫描头已经打开!");
            return true;
        }
        // A null context fails at once without touching any state.
        if (context == null) return false;
        try {
            LogUtility.myLogInfo(TAG, "open" + " begin");
            // If connecting throws, the catch below clears the open state and open returns false.
            decoder.connectDecoderLibrary(); //连接条码解码服务
            // A thread is created only when none exists, so repeated opens never start a second
            // worker.
            if (scanThread == null) {
                scanThread = new ScanThread(context);
                new Thread(scanThread).start(); //启动扫描解码线程
            }
            LogUtility.myLogInfo(TAG, "open" + " ok");
            // The listener is registered after the worker starts and before the decoder is marked
            // open.
            decoder.setDecoderListeners(scanListener);
            setOpen(true);
            if (scanLed == null) {
                // The LED is looked up once and reused on later opens; it is initialised on every
                // successful open.
                scanLed = ScanLedManage.getInstance().getScanLed();
            }
            if (scanLed != null) {
                scanLed.init(context);
            }
        } catch (Exception e) {
            setOpen(false);
            LogUtility.myLogErr(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public void setDecodeCallback(DecodeCallback callBack) {
        // May be null; the handler checks it on every message and drops results with a log line.
        this.decodeCallback = callBack;
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogUtility.myLogDebug(TAG, "setTimeOut()" + "  timeOut=" + timeOut);
        // Accepts whole seconds from 1 to 10, for example 3 becomes 3000 ms; a decode already
        // waiting keeps the timeout it started with.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        } else {
            this.timeOutMillis = timeOut * 1000;
        }
    }

    @Override
    public synchronized boolean startScan() {//触发扫描
        // Synchronized with open and close, so the thread reference cannot be cleared between the
        // null check and the call.
        if (scanThread != null) {
            LogUtility.myLogDebug(TAG, "startScan()");
            return scanThread.startDecode();
        } else {
            LogUtility.myLogDebug(TAG, "threadScan==null");
            return false;
        }
    }

    @Override
    public synchronized void stopScan() {
        if (scanThread != null) {
            LogUtility.myLogDebug(TAG, "stopScan()");
            scanThread.stopScanning();
        } else {
            LogUtility.myLogDebug(TAG, "threadScan==null");
        }
    }


    /**
     * 获取版本
     */
    @Override
    public String getDecoderSVersionInfo() {
        String result;
        try {
            // Engine, Decoder, and DCL versions
            String decoderRev = decoder.getDecoderRevision();
            String dclRev = decoder.getControlLogicRevision();
            // Keeps the text after the first colon and drops the last character; for example
            // "Rev:1.2.3)" becomes "1.2.3", and with no colon only the last character is dropped.
            decoderRev = decoderRev.substring(decoderRev.indexOf(":") + 1, decoderRev.length() - 1);
            dclRev = dclRev.substring(dclRev.indexOf(":") + 1, dclRev.length() - 1);

            // imager info
            LogUtility.myLogDebug(TAG, "Get imager props...");
            // Filled in by getImagerProperties; its firmware engine ID is printed in hex below.
            ImagerProperties imagerProps = new ImagerProperties();
            decoder.getImagerProperties(imagerProps);
            Log.d(TAG, "...Return from imager props");
            result = "== Engine Information ==" +

                    "\nEngineID: 0x" + Integer.toHexString(imagerProps.FirmwareEngineID) + "(" + decoder.getEngineID() + ")" +
                    "\nS/N: " + decoder.getEngineSerialNumber() +
                    "\nPSoC Rev: " + decoder.getPSOCMajorRev() + "." + decoder.getPSOCMinorRev() +
                    "\nCols: " + imagerProps.Columns + " Rows: " + imagerProps.Rows +
                    "\nAimerType: " + imagerProps.AimerType + " Optics: " + imagerProps.Optics +


                    "\n\n== Revision Information ==" +
                    "\nAPI: " + decoder.getAPIRevision() +
                    "\nDecoder: " + decoderRev +
                    "\nDCL: " + dclRev +
                    "\nScan Driver: " + decoder.getScanDriverRevision();
        } catch (Exception e) {
            // Any failure, including one from the substring steps, is returned as text instead of
            // being thrown.
            result = "getEngineAndVersionInfo ex:" + e.toString();
        }
        return result;
    }


    /**
     * Like most configuration passthroughs below, a DecoderException is logged and swallowed, so
     * the caller cannot tell that the call failed.
     */
    public void getSymbologyConfigDefaults(SymbologyConfig symb) {
        LogUtility.myLogDebug(TAG, "getSymbologyConfigDefaults");
        try {
            decoder.getSymbologyConfigDefaults(symb);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "getSymbologyConfigDefaults()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setSymbologyConfig(SymbologyConfig symb) {
        LogUtility.myLogDebug(TAG, "setSymbologyConfig");
        try {
            decoder.setSymbologyConfig(symb);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "setSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setDecodeWindowMode(int nMode) {
        LogUtility.myLogDebug(TAG, "setDecodeWindowMode()" + "  nMode=" + nMode);
        try {
            decoder.setDecodeWindowMode(nMode);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "setDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setLightsMode(int nMode) {
        LogUtility.myLogDebug(TAG, "setLightsMode()" + "  Mode=" + nMode);
        try {
            decoder.setLightsMode(nMode);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "setLightsMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setShowDecodeWindow(int nMode) {
        LogUtility.myLogDebug(TAG, "setShowDecodeWindow()" + "  nMode=" + nMode);
        try {
            decoder.setShowDecodeWindow(nMode);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "setShowDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever SymbologyConfiguration reports; the config fields are logged only in debug
     * mode.
     */
    public boolean setSymbologySettings(SymbologyConfiguration.BarcodeSymbologyID symbologyID, SymbologyConfig symbolog) {
        if (LogUtility.isDebug()) {
            LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbologyID=" + symbologyID);
            LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbolog.Flags=" + symbolog.Flags);
            LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbolog.Mask=" + symbolog.Mask);
            LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbolog.MaxLength=" + symbolog.MaxLength);
            LogUtility.myLogDebug(TAG, "SetSymbologySettings()  symbolog.MinLength=" + symbolog.MinLength);
        }
        return symbologyConfiguration.SetSymbologySettings(decoder, symbologyID, symbolog);

    }

    public int getSymbologyMinRange(int symID) {
        // Stays -1 when the decoder throws, so -1 marks a failed query.
        int nMinRange = -1;
        LogUtility.myLogDebug(TAG, "getSymbologyMinRange()" + "  symID=" + symID);
        try {
            nMinRange = decoder.getSymbologyMinRange(symID);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "getSymbologyMinRange()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
        return nMinRange;
    }

    public void setDecodeAttemptLimit(int limit) {
        LogUtility.myLogDebug(TAG, "setDecodeAttemptLimit()" + "  limit=" + limit);
        try {
            decoder.setDecodeAttemptLimit(limit);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "setDecodeAttemptLimit()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void getSymbologyConfig(SymbologyConfig symb) {
        LogUtility.myLogDebug(TAG, "getSymbologyConfig");
        try {
            decoder.getSymbologyConfig(symb);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "getSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setDecodeWindow(DecodeWindowing.DecodeWindow decodeWindow) {
        LogUtility.myLogDebug(TAG, "setDecodeWindow(DecodeWindow window)");
        try {
            decoder.setDecodeWindow(decodeWindow);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "setDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public int getSymbologyMaxRange(int symID) {
        // Stays -1 when the decoder throws, so -1 marks a failed query.
        int nMaxRange = -1;
        LogUtility.myLogDebug(TAG, "getSymbologyMaxRange()" + "  symID=" + symID);
        try {
            nMaxRange = decoder.getSymbologyMaxRange(symID);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "getSymbologyMaxRange()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
        return nMaxRange;
    }

    public void setDecodeOptions(DecodeOptions options) {
        LogUtility.myLogDebug(TAG, "setDecodeOptions()");
        try {
            decoder.setDecodeOptions(options);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "setDecodeOptions()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setDecodeParameter(int menutag, int value) {
        LogUtility.myLogDebug(TAG, "setDecodeParameter()" + "  menutag=" + menutag + "  value=" + value);
        // Called without a catch, unlike its neighbours, so any runtime exception from the decoder
        // reaches the caller.
        decoder.setDecodeParameter(menutag, value);
    }

    public void getDecodeWindow(DecodeWindowing.DecodeWindow window) {
        LogUtility.myLogDebug(TAG, "getDecodeWindow(DecodeWindow window)");
        try {
            decoder.getDecodeWindow(window);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "getDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public int getDecodeWindowMode() {
        // Stays -1 when the decoder throws, so -1 marks a failed query.
        int windowMode = -1;
        LogUtility.myLogDebug(TAG, "getDecodeWindowMode()");
        try {
            windowMode = decoder.getDecodeWindowMode();
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "getDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
        return windowMode;
    }

    public void getDecodeOptions(DecodeOptions options) {
        LogUtility.myLogDebug(TAG, "getDecodeOptions()");
        try {
            decoder.getDecodeOptions(options);
        } catch (DecoderException e) {
            LogUtility.myLogDebug(TAG, "getDecodeOptions()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

}
