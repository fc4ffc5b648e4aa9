/*
 * Reads ID cards over a serial port through a card SDK on a background thread and reports each
 * result to one stored callback. startRead routes the gpio to the card reader, then starts a
 * polling thread that opens the port once, authenticates every 500 ms and reads a card when one is
 * present. In loop mode a successful read ends the thread, and a timer starts a fresh one after
 * delayTime. stopRead closes the port, cancels the timer and drops the callback. All of this state
 * lives in one lazily created instance shared by the caller, reader and timer threads.
 */
package com.selderix.xbsdk;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.milatro.otg.sdk.HSIDCardInfo;
import com.milatro.otg.sdk.HsSerialPortSDK;

import java.util.Timer;
import java.util.TimerTask;

public class SerialIDCardUtil {
    private static SerialIDCardUtil serialIDCardUtil;
    private HsSerialPortSDK ComApi;
    /**
     * When true, every SDK result is treated as success and the port counts as opened.
     */
    boolean test = false;
    private boolean m_Com; //串口是否已经初始化标志
    private CPUThread cpuThread;//读卡线程
    private Context context;
    private boolean isLoop;
    private long delayTime;
    private Timer timer;
    private boolean isStopped;
    private IDCardReadCallBack readCallBack;

    private static final String ERRMSG_INIT = "初始失败";
    private static final String ERRMSG_AUTHENTICATE = "读取失败，请重新放置";
    private static final String ERRMSG_READ = "读取失败，请重试";

    /**
     * Negative codes passed to fail: -1 when the port cannot be opened, -2 when authentication
     * answers 4, and -3 when reading an authenticated card fails.
     */
    private static final int ERRORCODE_INIT = -1;
    private static final int ERRORCODE_AUTHENTICATE = -2;
    private static final int ERRORCODE_READ = -3;

    public static SerialIDCardUtil getInstance() {
        if (serialIDCardUtil == null) {
            serialIDCardUtil = new SerialIDCardUtil();
        }
        return serialIDCardUtil;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void startRead(Context context, IDCardReadCallBack callBack) {
        this.readCallBack = callBack;
        this.context = context;
        // The gpio must point at the card reader before the thread talks to the port.
        OperateUtil.switchToIDCard();
        startCpuThread();
    }

    /**
     * Clears isStopped so that the new thread's polling loop runs. Any previous thread is
     * interrupted and replaced; its loop ends because cpuThread no longer refers to it.
     */
    private void startCpuThread() {
        isStopped = false;
        if (cpuThread != null) {
            try {
                cpuThread.interrupt();
                cpuThread = null;
            } catch (Exception e) {
            }
        }
        cpuThread = new CPUThread();
        cpuThread.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancelling the old timer discards its pending restart, so at most one delayed restart is
     * scheduled at a time; the restart runs on the timer's own thread.
     */
    private void startTimer() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startCpuThread();
            }
        }, delayTime);
    }

    //读卡线程
    public class CPUThread extends Thread {
        @Override
        public void run() {
            super.run();
            // initCom is tried twice; the second call does nothing if the first one opened the
            // port.
            if (!m_Com) {
                initCom(context);
                initCom(context);
            }
            if (m_Com) {
                // A local copy: a stopRead that nulls ComApi while this thread is between the loop
                // check and a call leaves it calling the closed SDK, which answers 3.
                HsSerialPortSDK api = ComApi;
                // The loop ends when stopRead sets isStopped or clears m_Com, or when a new thread
                // replaces this one.
                while (!isStopped && m_Com && cpuThread == this) {
                    // A result of 0 means a card can be read. A result of 4 is reported as an
                    // authentication failure. Any other value is ignored, and polling goes on
                    // after both of these last two cases.
                    int i = api.Authenticate(200);
                    MLog.d("authenticate:" + i);
                    if (test) {
                        i = 0;
                    }
                    switch (i) {
                        case 0:
                            HSIDCardInfo ici = new HSIDCardInfo();
                            // Read_Card fills ici. A non-zero result is reported as a read
                            // failure, and polling continues.
                            i = api.Read_Card(ici, 2300);
                            MLog.d("readCard:" + i);
                            if (test) {
                                i = 0;
                            }
                            if (i == 0) {
                                if (readCallBack != null) {
                                    readCallBack.success(ici);
                                }
                                // After a success this thread always ends. In loop mode, the next
                                // read is started by the timer, unless the callback called stopRead.
                                if (isLoop && !isStopped) {
                                    startTimer();
                                }
                                isStopped = true;
                                return;
                            } else {
                                if (readCallBack != null) {
                                    readCallBack.fail(ERRORCODE_READ, ERRMSG_READ);
                                }
                            }
                            break;
                        case 4:
                            if (readCallBack != null) {
                                readCallBack.fail(ERRORCODE_AUTHENTICATE, ERRMSG_AUTHENTICATE);
                            }
                            break;
                        default:
                            break;
                    }
                    // Paces polling at one authenticate attempt every 500 ms plus the time the
                    // call itself takes.
                    SystemClock.sleep(500);
                }
                // A replaced thread leaves isStopped to the thread that replaced it.
                if (cpuThread == this) {
                    isStopped = true;
                }
            } else {
                if (readCallBack != null) {
                    readCallBack.fail(ERRORCODE_INIT, ERRMSG_INIT);
                }
            }
        }
    }

    //初始化串口
    private void initCom(Context context) {
        if (!m_Com) {
            try {
                String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wltlib";
                ComApi = new HsSerialPortSDK(context, filepath);
                // Opens /dev/ttyHS0 at 115200 baud, the same device path that the scanner opens at
                // 9600.
                int i = ComApi.init("/dev/ttyHS0", 115200, 0);
                MLog.d("ComApi.init:" + i);
                if (i == 0) {
                    m_Com = true;
                } else {
                    m_Com = false;
                }
                if (test) {
                    m_Com = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //停止读卡，必须调用此方法，要不然串口不能关闭。
    public void stopRead() {
        // Function calls this before every scan or card read. Clearing isStopped and m_Com first
        // makes a running loop exit at its next check, and with the callback dropped, later
        // results find no callback to call.
        try {
            isStopped = true;
            m_Com = false;
            readCallBack = null;
            cancelTimer();
            if (ComApi != null) {
                ComApi.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // ComApi is cleared even if close throws, and because m_Com is false, the next thread
            // opens the port again.
            ComApi = null;
        }
        if (cpuThread != null) {
            try {
                // cpuThread is cleared as well, which alone ends the old thread's loop at its next
                // check.
                cpuThread.interrupt();
            } catch (Exception e) {
            } finally {
                cpuThread = null;
            }
        }
    }
}
