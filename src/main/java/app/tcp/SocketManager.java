/*
 * Drives a TCP link to a UHF reader in two modes. Outside inventory, sendAndReceive and sendBytes
 * exchange single commands, and getConnectStatus2 probes liveness with a version request.
 * startInventory sets running and launches two pool tasks: one moves received bytes into
 * byteQueue, the other cuts them into CRLF-terminated frames and parses tags into tagQueue, which
 * callers drain with pollTag. connect must succeed before startInventory, since it creates the
 * pool.
 */
package app.tcp;

import android.util.Log;

import app.logging.MessageBuilder;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.UhfNativeParser;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SocketManager implements Observer {
    /**
     * Read once at construction; it also changes the idle sleep of the receive loop.
     */
    public boolean debugEnabled = LogUtility.isDebug();

    /**
     * Written only by update() from the link's notifications; getConnectStatus2 reads it but never
     * writes it.
     */
    private ConnectionStatus connectStatus = ConnectionStatus.DISCONNECTED;// 连接状态
    String tag = MessageBuilder.appendTwo(new StringBuilder(),StringUtility.TAG_PREFIX, "SocketManage");
    /**
     * Volatile because the two pool tasks read it from other threads as their loop condition.
     */
    volatile boolean running = false; // 循环标识
    TcpSocket link = new TcpSocket(); // TCP连接工具
    ExecutorService executor = null; // 线程池
    /**
     * Holds at most 20480 bytes; offer drops further bytes while the queue is full.
     */
    LinkedBlockingQueue<Byte> byteQueue = new LinkedBlockingQueue<Byte>(20480); //接收到的数据放到队列
    LinkedBlockingQueue<UHFTAGInfo> tagQueue = new LinkedBlockingQueue<UHFTAGInfo>(10240); //盘点后解析出的标签放到队列
    UhfNativeParser reader = UhfNativeParser.getInstance(); // 读卡器对象(版本检测、标签解析)
    /**
     * Partial frame under assembly, used only by the parse task.
     */
    ArrayList<Byte> list = new ArrayList<>();
    private int pollTimeoutMs = 10;
    private byte[] buffer = new byte[1024];

    /**
     * 连接读卡器
     */
    public boolean connect(String ip, int port) {
        boolean b = link.connect(ip, port);
        // The pool is created once and kept across reconnects until stopThread clears it.
        if (b && executor == null)
            executor = Executors.newFixedThreadPool(20);// 线程池
        return b;
    }

    /**
     * 断开连接
     */
    public boolean disconnect() {
        // Clearing the flag first lets both loops exit on their own before shutdownNow interrupts
        // them.
        stopRunning();
        stopThread();
        return link.close();
    }

    /**
     * 停止后台线程池
     */
    private void stopThread() {

        running = false;
        if (executor != null) {
            // shutdownNow interrupts running tasks; the wait is capped at 5 seconds and executor
            // is nulled even if tasks are still alive, so the next connect builds a fresh pool.
            executor.shutdownNow();
            try {
                executor.awaitTermination(5, TimeUnit.SECONDS);// 等待子线程关闭
            } catch (InterruptedException e) {
                if (debugEnabled)
                    Log.d(tag, MessageBuilder.newBuilder("stopInventoryThread e= ").append(e.toString()).toString());
            }
            if (debugEnabled)
                Log.d(tag, MessageBuilder.newBuilder("executorService.isTerminated() = ").append(executor.isTerminated()).toString());
            executor = null;
        }

    }

    public void stopRunning() {
        // The sleeps around the flag change give in-flight loop iterations time to see running
        // become false; interruptions are ignored.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        running = false;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 连接状态检测
     */
    public ConnectionStatus getConnectStatus2() {
        if (debugEnabled)
            Log.d(tag, MessageBuilder.newBuilder("getConnectStatus()　curr_status＝").append(connectStatus).append("  isRuning=").append(running).append("  startTime=").append(System.currentTimeMillis()).toString());
        // Example: cached DISCONNECTED returns at once; cached CONNECTED while inventory runs
        // returns CONNECTED untouched; otherwise a version request decides, and a missing or empty
        // reply also closes the link.
        ConnectionStatus status = ConnectionStatus.DISCONNECTED;
        if (connectStatus != ConnectionStatus.DISCONNECTED) {
            if (!running) {// 不能在盘点的状态下判断
                // send GetVersion command to check
                if (debugEnabled)
                    Log.d(tag, "getConnectStatus()　getVersionSendData");
                byte[] read = sendAndReceive(reader.getVersionSendData());
                if (read == null || read.length == 0) {
                    if (debugEnabled)
                        Log.d(tag, MessageBuilder.newBuilder("getConnectStatus()　STATUS_DISCONNECT   endTime=").append(System.currentTimeMillis()).toString());
                    link.close();

                    status = ConnectionStatus.DISCONNECTED;
                } else {
                    if (debugEnabled)
                        Log.d(tag, MessageBuilder.newBuilder("getConnectStatus()　STATUS_CONNECT endTime=").append(System.currentTimeMillis()).toString());
                    status = ConnectionStatus.CONNECTED;
                }
            } else {
                status = connectStatus;
            }
        }
        return status;
    }


    public void addStatusObserver(Observer o) {
        // This manager is registered before the caller's observer so connectStatus follows the
        // link's reported state.
        link.addObserver(this);
        link.addObserver(o); //增加观察者
    }

    @Override
    public void update(Observable observable, Object o) {
        System.out.println(MessageBuilder.newBuilder("SocketManage update status=").append(o.toString()).toString());
        // The argument must be a ConnectionStatus; any value other than CONNECTED is stored as
        // DISCONNECTED.
        ConnectionStatus state = (ConnectionStatus) o;// 得到连接的状态
        if (state == ConnectionStatus.CONNECTED) {
            connectStatus = ConnectionStatus.CONNECTED;
        } else {
            connectStatus = ConnectionStatus.DISCONNECTED;
        }
    }

    public boolean writeData(byte[] data) {
        // Unlike sendBytes, this sends even while inventory runs.
        return link.sendOnThread(data);
    }

    public void startInventory() {
        if (!running) {
            // Both queues are emptied so bytes or tags from an earlier run are not mixed in; a
            // call while already running does nothing.
            byteQueue.clear();
            tagQueue.clear();
            running = true;
            executor.execute(new InventoryRunnable());
            executor.execute(new TagParseRunnable());
        }
    }

    /**
     * socket数据获取线程
     */
    private class InventoryRunnable implements Runnable {
        @Override
        public void run() {
            while (running) {
                byte[] readData = link.receive();
                if (readData != null && readData.length > 0) {
                    //存入缓存队列
                    for (int i = 0; i < readData.length; i++) {
                        byteQueue.offer(readData[i]);
                    }
                } else {
                    // With no data the loop sleeps 100 ms in debug mode and 1 ms otherwise before
                    // reading again.
                    try {
                        if (debugEnabled) {
                            Thread.sleep(100);
                        } else {
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (debugEnabled)
                Log.d(tag, "-----------------InventoryRunnable  return------------------");
        }
    }

    /**
     * 解析socket数据线程
     */
    private class TagParseRunnable implements Runnable {
        @Override
        public void run() {
            Byte b;
            list.clear();
            while (running) {
                try {
                    // The 10 ms poll timeout lets the loop recheck running at least that often
                    // when no bytes arrive.
                    b = byteQueue.poll(pollTimeoutMs, TimeUnit.MILLISECONDS);

                    if (b != null) {
                        list.add(b);
                    }
                    if (list.size() > 1) {
                        // 以 \r\n 结尾的一帧数据
                        if ((list.get(list.size() - 2) == 0x0D) && (list.get(list.size() - 1) == 0x0A)) {
                            // Example: bytes A1 B2 0D 0A form a 4-byte frame, passed whole, CRLF
                            // included, to parseTagInfo; frames that parse to null are dropped.
                            byte[] bl = toByteArray(list, list.size());
                            UHFTAGInfo info = reader.parseTagInfo(bl);
                            if (info != null) {
                                tagQueue.offer(info);
                            }
                            list.clear();
                        }else if(list.size()>1024){
                            // When 1025 bytes gather without a CRLF ending, the partial frame is
                            // discarded so the buffer stays bounded.
                            if(debugEnabled)Log.d(tag,"ParseTagRunnable  list.size()>1024  clear()");
                            list.clear();
                        }
                    }

                } catch (InterruptedException e) {
                    if (debugEnabled)
                        Log.d(tag, MessageBuilder.newBuilder("ParseTagRunnable  InterruptedException =").append(e.toString()).toString());
                }
            }
        }
    }

    /**
     * 从缓存队列获取标签信息
     */
    public UHFTAGInfo pollTag() {
        UHFTAGInfo tag = null;
        try {
            tag = tagQueue.poll(0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        return tag;
    }

    private byte[] toByteArray(ArrayList<Byte> list2, int len) {
        byte[] buf = null;
        // Returns null when the list is null or shorter than len; otherwise copies its first len
        // bytes.
        if (list2 != null && list2.size() >= len) {
            buf = new byte[len];
            for (int i = 0; i < len; i++) {
                buf[i] = list2.get(i);
            }
        }
        return buf;
    }

    public byte[] sendAndReceive(byte[] cmd) {
        byte[] data = null;
        // Refused during inventory, because the inventory task is reading the link at the same
        // time; returns null then or when sending fails.
        if (running) {
            if (debugEnabled)
                Log.d(tag, "盘点中,收发数据失败!");
        } else {
            if (debugEnabled)
                Log.d(tag, "sendAndreceive()");
            link.receiveOnThread();
            boolean bsend = sendBytes(cmd);
            if (bsend) {
                Arrays.fill(buffer, (byte) 0);
                data = link.receiveWithTimeout(3500);
            }
        }
        return data;
    }

    public boolean sendBytes(byte[] cmd) {
        boolean bsend = false;
        if (running) {
            if (debugEnabled)
                Log.d(tag, "盘点中,发送数据失败!");
        } else {
            bsend = link.sendOnThread(cmd);
        }
        return bsend;
    }
}
