/*
 * Drives a UHF RFID reader over UART and adds an indicator layer on top of the parent reader's
 * lifecycle: per-antenna LEDs, a scan/sniff LED and a buzzer, plus opto-coupler and Wiegand-data
 * outputs and a four-bit input word read from a sysfs file. init brings the module up, then lights
 * the antenna LEDs to match the mask that getANT reads back. setANT writes a new mask and then
 * updates the LEDs. successNotify hands pulse requests to a background thread, started on first
 * use, which reads the shared notifyTime and interval fields. free stops that thread and turns
 * every indicator off before the parent releases the module.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * A4设备的UHF UART操作类，带天线指示灯、蜂鸣器及输入输出控制
 */
public class RFIDWithUHFA4 extends RFIDWithUHFUART {
    private static String TAG = "DeviceAPI_RFIDWithUHFA8";
    /**
     * Lazily created instance returned by getInstance; there is only one per process.
     */
    private static RFIDWithUHFA4 single = null;
    private final int ON = 1;
    private final int OFF = 0;
    private final int LED_SCAN = 101;//8909读卡指示灯
    private final int BUZZER = 102;
    private final int SNIFF = 103;
    /**
     * notifyTime and interval are written by blink, which clamps both to at least 20 ms, and are
     * read by the worker thread on every pass.
     */
    private int notifyTime = 50;//开启成功提示的时长
    private int interval = 50;//两次成功提示的间隔时间
    /**
     * Created on the first blink and cleared by freeSuccessNotify, so a blink after free starts a
     * new thread.
     */
    private SuccessNotifyThread notifyThread = null;

    protected RFIDWithUHFA4() throws ConfigurationException {
        super();
    }

    /**
     * The static synchronized method already holds the class monitor, so the inner block re-enters
     * the same lock and the instance is created at most once.
     */
    public static synchronized RFIDWithUHFA4 getInstance() throws ConfigurationException {
        if (single == null) {
            synchronized (RFIDWithUHFA4.class) {
                if (single == null) {
                    single = new RFIDWithUHFA4();
                }
            }
        }
        return single;
    }

    /**
     * A null result from getANT leaves the antenna LEDs untouched, but the sniff LED is still
     * switched on.
     */
    private void initLed() {
        sniffLed(true);

        //设置天线状态
        int[] states = getANT();
        if (states != null) {
            for (int i = 0; i < states.length; i++) {
                if (states[i] == 1) {
                    antLedSwitch(i + 1, true);
                } else {
                    antLedSwitch(i + 1, false);
                }
            }
        }
    }

    private void antLedSwitch(int ant, boolean isOn) {
        Log.i(TAG, "SetANT() ant=" + ant + ",isOn=" + isOn + "  " + config.getDeviceName());
        // Only channels 1 to 8 reach the native call, so this path can never drive the LED_SCAN,
        // BUZZER or SNIFF ids.
        if (ant >= 1 && ant <= 8) {
            DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), ant, isOn ? ON : OFF);
        }
    }

    /**
     * Pulse requests are a single flag, so several requestNotify calls made before the worker
     * checks collapse into one pulse.
     */
    private class SuccessNotifyThread extends Thread {
        private long lastNotifyTime = 0;
        private Object lock = new Object();
        private boolean notifyPending = false;
        private volatile boolean running = true;

        public void requestNotify() {
            this.notifyPending = true;
        }

        public void stopNotify() {
            notifyPending = false;

            running = false;

            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run() {

            while (running) {
                try {
                    if (notifyPending) {
                        long currentTimeMillis = System.currentTimeMillis();

                        // The gap is measured from the end of the previous pulse. For example,
                        // with interval 20 and the last pulse closing at t=1000, a request made at
                        // 1010 fires on the first pass at or after 1020.
                        if (currentTimeMillis - lastNotifyTime >= interval) {
                            openSuccessNotify();
                            // Buzzer and scan LED stay on for notifyTime ms, which is 100 ms when
                            // the request comes from successNotify.
                            sleep(notifyTime);
                            closeSuccessNotify();
                            lastNotifyTime = System.currentTimeMillis();
                            // A request made while the pulse was running is cleared here as well,
                            // so it produces no second pulse.
                            notifyPending = false;
                        }
                    }

                    synchronized (lock) {
                        // The pending flag is polled about every 10 ms, and stopNotify's notifyAll
                        // cuts the wait short so the loop sees running=false.
                        lock.wait(10);
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only logged and the loop keeps going; the thread ends only
                    // when running becomes false.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The method is synchronized so that concurrent callers cannot each start a worker thread. For
     * example, blink(5, 5) stores 20 and 20, and blink(100, 20) stores 100 and 20.
     */
    private synchronized void blink(int notifyTime, int interval) {
        if (interval < 20) {
            interval = 20;
        }

        if (notifyTime < 20) {
            notifyTime = 20;
        }

        this.notifyTime = notifyTime;
        this.interval = interval;

        Log.d(TAG, "blink  notifyTime=" + notifyTime + "  interval=" + interval);
        if (notifyThread == null) {
            Log.d(TAG, "--notifyThread.start()----");
            notifyThread = new SuccessNotifyThread();
            notifyThread.start();
        }

        notifyThread.requestNotify();
    }

    private void openSuccessNotify() {
        Log.d(TAG, "--openSuccessNotify--");
        DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), BUZZER, ON);
        scanLed(true);
    }

    private void closeSuccessNotify() {
        Log.d(TAG, "--closeSuccessNotify--");
        DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), BUZZER, OFF);
        scanLed(false);
    }

    private void scanLed(boolean on) {
        // The model decides which channel counts as the scan LED: LED_SCAN on A8_8909 and SNIFF on
        // A8_8953_90. Any other model does nothing here.
        if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8909)) {
            if (on) {
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), LED_SCAN, ON);
            } else {
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), LED_SCAN, OFF);
            }
        } else if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8953_90)) {
            if (on) {
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), SNIFF, ON);
            } else {
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), SNIFF, OFF);
            }
        }
    }

    private void sniffLed(boolean on) {
        Log.d(TAG, "--sniffLed--");
        // The channels are the reverse of scanLed's: SNIFF on A8_8909 and LED_SCAN on A8_8953_90,
        // so the two LEDs stay distinct on both models.
        if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8909)) {
            if (on) {
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), SNIFF, ON);
            } else {
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), SNIFF, OFF);
            }
        } else if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8953_90)) {
            if (on) {
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), LED_SCAN, ON);
            } else {
                DeviceAPI.getInstance().UHFLedOnOff(config.getDeviceName(), LED_SCAN, OFF);
            }
        }
    }

    /**
     * The worker is signalled to stop but not joined. The buzzer, both model LEDs and all eight
     * antenna LEDs are then forced off.
     */
    private void freeSuccessNotify() {
        if (notifyThread != null) {
            notifyThread.stopNotify();
            notifyThread = null;
        }

        sniffLed(false);
        closeSuccessNotify();

        for (int i = 1; i <= 8; i++) {
            antLedSwitch(i, false);
        }

    }

    /**
     * 读取状态
     *
     * @param path 状态文件路径
     */
    public static String ReadStatus(String path) {
        // Returns only the first line of the file. It returns "" when the file is missing or
        // reading throws, and null when the file is empty because readLine then returns null.
        String mLine="";
        File mFile = null;
        FileInputStream fis = null;
        InputStreamReader inputsReader = null;
        BufferedReader bufferReader = null;
        try {
            mFile = new File(path);
            if (!mFile.exists()) {
                return mLine;
            }
            fis = new FileInputStream(mFile);
            inputsReader = new InputStreamReader(fis);
            bufferReader = new BufferedReader(inputsReader, 1024 * 4);
            mLine = bufferReader.readLine();
            Log.i(TAG, "ReadStatus:" + mLine);

        } catch (Exception ex) {
            Log.i(TAG, "-------ReadStatus----------ex=" + ex.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fis != null) {
                    inputsReader.close();
                }
                if (fis != null) {
                    bufferReader.close();
                }
            } catch (Exception ex) {
            }
        }
        return mLine;
    }

    /**
     * The file text is parsed as a decimal integer and its low four bits become inputs 1 to 4. For
     * example, "5" is binary 0101, which gives {1,0,1,0}. Text that is not a number throws
     * NumberFormatException to the caller, and a missing or empty file gives null.
     */
    public int[] inputStatus() {
        String path = "";
        if (DeviceConfiguration.getModel().equals(DeviceConfiguration.A8_8909)) {
            path = "/sys/devices/soc.0/msmgpio_ctrl.71/optoc_status";
        } else {
            path = "sys/devices/platform/soc/soc:msmgpio_ctrl/optoc_status";
        }
        String mLineReadStatus = ReadStatus(path);
        if (mLineReadStatus != null && !mLineReadStatus.isEmpty()) {
            int status = Integer.parseInt(mLineReadStatus);
            int[] inputs = new int[4];
            inputs[0] = status & 0x01;
            // Shift binds tighter than &, so this is (status >> 1) & 1.
            inputs[1] = status >> 1 & 0x01;
            inputs[2] = status >> 2 & 0x01;
            inputs[3] = status >> 3 & 0x01;
            return inputs;
        }
        return null;
    }

    /**
     * Each output method returns true only when the native call returns 0. output1 and output2 map
     * to the A8UhfOutput3 and A8UhfOutput4 calls, and output3 and output4 map to the opto-coupler
     * calls.
     */
    public boolean output1On()
    {
        int result = DeviceAPI.getInstance().A8UhfOutput3On(config.getDeviceName());
        return result == 0;
    }

    public boolean output1Off()
    {
        int result = DeviceAPI.getInstance().A8UhfOutput3Off(config.getDeviceName());
        return result == 0;
    }

    public boolean output2On()
    {
        int result = DeviceAPI.getInstance().A8UhfOutput4On(config.getDeviceName());
        return result == 0;
    }

    public boolean output2Off()
    {
        int result = DeviceAPI.getInstance().A8UhfOutput4Off(config.getDeviceName());
        return result == 0;
    }

    public boolean output3On()
    {
        int result = DeviceAPI.getInstance().A4OptoCoupler3On(config.getDeviceName());
        return result == 0;
    }

    public boolean output3Off()
    {
        int result = DeviceAPI.getInstance().A4OptoCoupler3Off(config.getDeviceName());
        return result == 0;
    }

    public boolean output4On()
    {
        int result = DeviceAPI.getInstance().A4OptoCoupler4On(config.getDeviceName());
        return result == 0;
    }

    public boolean output4Off()
    {
        int result = DeviceAPI.getInstance().A4OptoCoupler4Off(config.getDeviceName());
        return result == 0;
    }

    public boolean outputWgData0On()
    {
        int result = DeviceAPI.getInstance().A4WgData0On(config.getDeviceName());
        return result == 0;
    }

    public boolean outputWgData0Off()
    {
        int result = DeviceAPI.getInstance().A4WgData0Off(config.getDeviceName());
        return result == 0;
    }

    public boolean outputWgData1On()
    {
        int result = DeviceAPI.getInstance().A4WgData1On(config.getDeviceName());
        return result == 0;
    }

    public boolean outputWgData1Off()
    {
        int result = DeviceAPI.getInstance().A4WgData1Off(config.getDeviceName());
        return result == 0;
    }

    /**
     * 初始化
     *
     * @return 初始化是否成功
     */
    @Override
    public synchronized boolean init() {
        // UHFInit must succeed before the UART is opened. If opening fails, UHFFree undoes the
        // init. The LEDs are set only after the connection succeeds, because initLed queries the
        // module for the antenna mask.
        int result = getDeviceAPI().UHFInit(config.getDeviceName());
        if (result > -1) {
            result = getDeviceAPI().UHFOpenAndConnect(config.getUart());
            Log.i(TAG, "init() Uart = " + config.getUart());
            if (result > -1) {
                initLed();
                setPowerOn(true);
                return true;
            } else {
                getDeviceAPI().UHFFree(config.getDeviceName());
                return false;
            }
        } else {
            Log.i(TAG, "init() err UHFInit result:" + result);
            return false;
        }
    }

    /**
     * 释放模块
     */
    @Override
    public synchronized boolean free() {
        // Indicators and the worker thread are shut down first, while the module is still open,
        // and super.free then releases the module.
        freeSuccessNotify();

        boolean result = super.free();

        return result;
    }

    /**
     * 获取天线状态
     *
     * @return 8个天线的状态，1为开启；失败返回null
     */
    public synchronized int[] getANT() {
        char[] result = DeviceAPI.getInstance().UHFGetANT();
        // The first char is a status code; anything other than '\0' counts as a failure and yields
        // null.
        if (result[0] != '\0') {
            Log.i(TAG, "getANT() err:" + result[0]);
            return null;
        }
        // Chars 1 and 2 form a 16-bit mask, high byte first, but only its low 8 bits are mapped.
        // For example, 0x00 and 0x05 give ant=5, which means antennas 1 and 3 are on.
        int ant = (result[1] & 0xFF) << 8 | (result[2] & 0xFF);
        int[] antArray = new int[8];
        antArray[0] = ant & 1;
        antArray[1] = (ant & 0x02) > 0 ? 1 : 0;
        antArray[2] = (ant & 0x04) > 0 ? 1 : 0;
        antArray[3] = (ant & 0x08) > 0 ? 1 : 0;
        antArray[4] = (ant & 0x10) > 0 ? 1 : 0;
        antArray[5] = (ant & 0x20) > 0 ? 1 : 0;
        antArray[6] = (ant & 0x40) > 0 ? 1 : 0;
        antArray[7] = (ant & 0x80) > 0 ? 1 : 0;
        Log.i(TAG, "getANT() ant=" + ant + "  ,"
                + "antArray[0]=" + antArray[0]
                + ",antArray[1]=" + antArray[1]
                + ",antArray[2]=" + antArray[2]
                + ",antArray[3]=" + antArray[3]
                + ",antArray[4]=" + antArray[4]
                + ",antArray[5]=" + antArray[5]
                + ",antArray[6]=" + antArray[6]
                + ",antArray[7]=" + antArray[7]);
        return antArray;
    }

    /**
     * @param ants 天线的状态，长度为天线数量
     * @return 设置是否成功
     */
    public synchronized boolean setANT(int[] ants) {
        if (ants == null || ants.length == 0) {
            return false;
        }

        // Up to 16 entries are used, and each entry equal to 1 sets bit i; the i==0 and i==1
        // branches give the same bits as 1 << i. For example, {1,0,1} gives temp=5, so antBytes is
        // {0x00, 0x05}, high byte first, the same order getANT reads back.
        int len = ants.length > 16 ? 16 : ants.length;
        int temp = 0;
        for (int i = 0; i < len; i++) {
            if (ants[i] == 1) {
                if (i == 0) {
                    temp |= 1;
                } else if (i == 1) {
                    temp |= (1 << 1);
                } else {
                    temp |= (1 << i);
                }
            }
        }
        Log.i(TAG, "SetANT() temp=" + temp);
        int a = temp >> 8;
        char lsb = (char) (a & 0xFF);

        a = temp & 0xFF;
        char msb = (char) (a & 0xFF);

        char[] antBytes = new char[2];
        antBytes[0] = lsb;
        antBytes[1] = msb;
        
        int result = DeviceAPI.getInstance().UHFSetANT(1, antBytes); //A4版本默认写1
        // A nonzero result returns false before any LED changes, so the LEDs keep showing the
        // previous mask.
        if (result != 0) {
            return false;
        }

        // The LED loop covers every entry of ants, not just the first 16; antLedSwitch drops any
        // index above 8.
        len = ants.length;
        //按天线状态更新指示灯
        for (int i = 1; i <= len; i++) {
            antLedSwitch(i, ants[i - 1] == 1);
        }

        return true;
    }

    /**
     * LED灯及蜂鸣器成功提示，闪烁一次
     */
    public void successNotify() {
        //notifyTime：每次提示的时长100毫秒；interval：两次成功提示的最小间隔20毫秒
        blink(100, 20);//ms
    }
}
