/*
 * Keeps one process-wide manager that opens an RFCOMM link to a device address, sends framed data
 * and cancel and shutdown requests, and runs device discovery. openDevice waits up to 30 s on
 * opener for the connect thread, then reads connected to decide the result. exchangeData and
 * cancelExchange change state under lock, arm a resend or wait timer and write a frame; outcomes
 * reach the callback. closeResource tears down timers, threads, socket and parse state, and runs
 * at the start of every open and at the end of every close. Writes to the socket are serialised by
 * socketLock.
 */
package com.dorsaza.liu.comm.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.os.HandlerThread;

import com.dorsaza.robert.comm.adapter.CommParameter;
import com.dorsaza.robert.comm.api.CalibrateParamCallback;
import com.dorsaza.robert.comm.api.CommunicationCallBack;
import com.dorsaza.robert.comm.api.CommunicationManagerBase;
import com.dorsaza.robert.comm.api.CommunicationMode;
import com.dorsaza.robert.comm.api.DeviceCommunicationChannel;
import com.dorsaza.robert.comm.api.DeviceInfo;
import com.dorsaza.robert.comm.api.DeviceSearchListener;
import com.dorsaza.robert.comm.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bluetooth RFCOMM link with framing, ACK/NAK and resend. Device states: 0 closed, 1 connecting,
 * 2 connected, 3 sending (waiting for the ACK), 4 receiving, 5 cancelling, 6 shutting down.
 * ConnectThread opens the socket, BluetoothReadThread parses frames, and CtrlThreadHandler on the
 * control thread drives ACKs, resends and the callback.
 */
public class BluetoothManager extends CommunicationManagerBase {
    private static final String TAG = "BluetoothCommManager";
    /**
     * The standard Serial Port Profile UUID used for RFCOMM sockets.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Names a file in the app's files directory holding rfCommMethod, sleepTime and needPair as
     * comma-separated text.
     */
    public static final String PARAM_FILE_NAME = "bluetooth_comm.par";
    /**
     * Longest time openDevice waits for the connect thread; after it, connected alone decides the
     * result.
     */
    private static final long OPEN_TIMEOUT_MS = 30000;

    public static final int ERROR_UNKNOWN = 8;
    public static final int ERROR_TIMEOUT = 10;
    public static final int ERROR_SEND_FAILED = 11;
    public static final int ERROR_RECEIVE_FAILED = 12;
    public static final int ERROR_CONNECTION = 13;
    public static final int ERROR_CONNECTION_FAILED = 14;
    public static final int ERROR_CANCEL_SUCCESS = 16;
    public static final int ERROR_CANCEL_FAIL = 17;
    public static final int ERROR_DISCONNECTED = 20;

    /**
     * Set true when openDevice receives a CommParameter; the three test fields then hold that
     * parameter's socket method, delay and pairing flag.
     */
    static volatile boolean testMode = false;
    static int testNeedPair = 0;
    static int testRfCommMethod = 3;
    static int testSleepTime = 1000;
    /** Skips the waits before connecting. */
    public static volatile boolean noDelay = false;
    static volatile boolean readBlocking = false;
    static int openFailedCount = 0;
    static BluetoothSocket socket;
    static Context appContext;
    static BroadcastReceiver connectStateReceiver;
    static boolean receiverRegistered = false;

    private static BluetoothManager instance;

    /**
     * lock guards the state changes made by the public calls, while socketLock only serialises
     * stream writes so that two frames cannot interleave on the socket.
     */
    final ReentrantLock lock = new ReentrantLock();
    final ReentrantLock socketLock = new ReentrantLock();
    final Object deviceStateMonitor = new Object();
    final Object bufferMonitor = new Object();
    /**
     * opener is closed before each connect and then blocked on; sendCondition starts open and is
     * closed while an ACK is awaited; shutdownCondition bounds closeDevice's wait.
     */
    final ConditionVariable opener = new ConditionVariable();
    final ConditionVariable sendCondition = new ConditionVariable(true);
    final ConditionVariable downloadCondition = new ConditionVariable();
    final ConditionVariable shutdownCondition = new ConditionVariable();
    final ConditionVariable disconnectCondition = new ConditionVariable();

    /**
     * Volatile so it can be read by getDeviceState without taking the lock; its values are the
     * states listed in the class comment.
     */
    private volatile int deviceState = 0;
    int deviceStateTemp = 0;
    /** 0 master/slave, 1 duplex. */
    volatile int commMode = 0;
    final BluetoothCommParam baseTable = new BluetoothCommParam();
    int rfCommMethod = 3;
    int sleepTime = 1000;
    int needPair = 0;
    int needPairDefault = 0;
    volatile boolean connected, deviceOpened, connectFlag, breakOpen, calibrating, openWithPara, pairing, skipSend, openFailed, bondedLastTime;
    /** Set by the subclasses: frames are not ACKed by the device, or no frames are used at all. */
    boolean noAck = false, raw = false;

    ConnectThread connectThread;
    BluetoothReadThread readThread;
    BluetoothReadThread recvThread;
    CommCtrlThread sendThread;
    CommCtrlThread ctrlHandlerThread;
    volatile CtrlThreadHandler ctrlHandler;
    volatile BluetoothSocket connection;
    HandlerThread broadcastThreadConnect;
    volatile CommunicationCallBack callback;
    private BluetoothDevice device;

    /**
     * -1 means no frame has been received; openDevice resets both to -1.
     */
    int recvFrameNum = -1, lastRecvFrameNum = -1;
    int sendRetryCount, ackRetryCount, reconnectRetryCount, cancelCount, shutdownCount;
    boolean waitingAck, reconnected, lastStateIsConnected, lrcError;
    volatile boolean exchanging;
    boolean writeFailed;
    long sendStartTime;
    /**
     * Delay before a ResendTask fires after a data frame; cancelExchange sets it back to 1 s.
     */
    long resendDelay = 1000L;
    long reconnectTimeout = 10000L;
    Timer resendTimer, waitTimer;
    CommFrame lastSentFrame;
    boolean downloadFlag, downloadWaiting;
    DownloadState downloadState = DownloadState.DOWNLOAD_IDLE;
    byte[] downloadBuffer = new byte[4096];
    int downloadLength;
    /**
     * Parser position for incoming bytes; closeResource returns it to STX under bufferMonitor.
     */
    ParseState parseState = ParseState.STX;
    final List<Byte> receivedBytes = new ArrayList<Byte>();
    final List<CommFrame> receivedFrames = new ArrayList<CommFrame>();
    FrameBuffer frameBuffer = new FrameBuffer();
    int frameBufferIndex = 0;

    private DeviceSearchListener searchListener;
    private BroadcastReceiver searchReceiver;
    private Timer searchTimer;

    /**
     * Keeps only the application context, in a static field, so no Activity is held; a null
     * context leaves the earlier value in place.
     */
    protected BluetoothManager(Context context) {
        if (context != null) appContext = context.getApplicationContext();
    }

    public static synchronized BluetoothManager getInstance() {
        return instance;
    }

    /**
     * Creates the single instance lazily. With a null context and no instance yet it returns null,
     * and once an instance exists the context argument has no effect.
     */
    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null && context != null) instance = new BluetoothManager(context);
        return instance;
    }

    int getDeviceState() {
        return deviceState;
    }

    void setDeviceState(int state) {
        deviceState = state;
    }

    /** Back to connected (or closed) after an exchange step. */
    void resetState() {
        // Returns to 2 when the link is up, otherwise 0, and clears waitingAck so no ACK is
        // pending.
        setDeviceState(connected ? 2 : 0);
        waitingAck = false;
    }

    /** Numbers a frame from FrameNumber and writes it. */
    void sendFrame(CommFrame frame) {
        // Every call stamps a new number, so sending the same CommFrame again also gives it a new
        // number.
        frame.setFrameNumber(FrameNumber.next());
        write(frame.toBytes());
    }

    void sendCommand(BluetoothCommand command) {
        sendFrame(new CommFrame(command.command, command.data));
    }

    /**
     * Writes and flushes under socketLock. An IOException sets writeFailed instead of throwing,
     * and callers check that flag after the call. A null connection writes nothing and leaves
     * writeFailed false.
     */
    private void write(byte[] bytes) {
        socketLock.lock();
        writeFailed = false;
        try {
            BluetoothSocket s = connection;
            if (s != null) {
                OutputStream out = s.getOutputStream();
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            writeFailed = true;
            BluetoothLogger.e(TAG, "write failed: " + e.getMessage());
        } finally {
            socketLock.unlock();
        }
    }

    /** Raw mode: whatever the device sends is the reply. */
    void receiveRaw(byte[] chunk) {
        // Cancels the reply deadline and ends the exchange under lock first, so the callback below
        // runs without the lock held.
        lock.lock();
        try {
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }
            resetState();
            exchanging = false;
        } finally {
            lock.unlock();
        }
        // Reads the volatile callback once, so a concurrent change cannot make it null between the
        // check and the call.
        CommunicationCallBack cb = callback;
        if (cb != null) cb.onReceive(chunk);
    }

    /**
     * Each call creates a new daemon Timer thread for a single task; cancelling that Timer stops
     * it entirely.
     */
    private static Timer schedule(TimerTask task, long delay) {
        Timer t = new Timer(true);
        t.schedule(task, delay);
        return t;
    }

    /**
     * Reads the whole file and expects three comma-separated integers; for example, "3,1000,0"
     * gives method 3, a 1000 ms delay and no pairing. A missing context or file, or content that
     * is too short or not numeric, gives null.
     */
    BluetoothCommParam loadBluetoothCommParameterFromFileSystem(String name) {
        if (appContext == null) return null;
        File f = new File(appContext.getFilesDir(), name);
        if (!f.isFile()) return null;
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] b = new byte[(int) f.length()];
            int n = in.read(b);
            // Math.max covers a read that returns -1 on an empty file.
            String[] v = new String(b, 0, Math.max(n, 0), "UTF-8").trim().split(",");
            return new BluetoothCommParam(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Overwrites the file in the same three-number format the loader parses; returns false without
     * a context or on an IO error.
     */
    boolean saveBluetoothCommParameterToFileSystem(String name, BluetoothCommParam p) {
        if (appContext == null) return false;
        try (FileOutputStream out = new FileOutputStream(new File(appContext.getFilesDir(), name))) {
            out.write((p.XCP_getRfCommMethod() + "," + p.XCP_getSleepTime() + "," + p.XCP_getNeedPair()).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public DeviceCommunicationChannel getDeviceCommunicationChannel() {
        return DeviceCommunicationChannel.BLUETOOTH;
    }

    @Override
    public ArrayList getBondedDevices() {
        ArrayList<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        if (a != null && a.getBondedDevices() != null) list.addAll(a.getBondedDevices());
        return list;
    }

    /**
     * Each shorter overload forwards to the full openDevice, passing null for whatever it lacks
     * and defaulting to master/slave mode.
     */
    @Override
    public int openDevice(String identifier) {
        return openDevice(identifier, null, null, CommunicationMode.MODE_MASTERSLAVE);
    }

    @Override
    public int openDevice(String identifier, CommParameter paramComm) {
        return openDevice(identifier, paramComm, null, CommunicationMode.MODE_MASTERSLAVE);
    }

    @Override
    public int openDevice(String identifier, CommunicationCallBack callback) {
        return openDevice(identifier, null, callback, CommunicationMode.MODE_MASTERSLAVE);
    }

    @Override
    public int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode) {
        return openDevice(identifier, null, callback, mode);
    }

    /**
     * Connects to the device with the given address. Returns 0 when connected, -1 for an invalid
     * address, -2 when Bluetooth is off and cannot be enabled, -3 when the connection failed.
     */
    @Override
    public synchronized int openDevice(String identifier, CommParameter paramComm, CommunicationCallBack callback, CommunicationMode mode) {
        // Any previous link is torn down first, so a second openDevice replaces the old
        // connection.
        closeResource();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || identifier == null || !BluetoothAdapter.checkBluetoothAddress(identifier)) return -1;
        // A true return from enable only starts switching Bluetooth on, so the connect that
        // follows may still fail and give -3.
        if (!adapter.isEnabled() && !adapter.enable()) return -2;
        if (paramComm != null) {
            BluetoothCommParam p = paramComm.getBluetoothCommParam();
            testMode = true;
            testRfCommMethod = p.XCP_getRfCommMethod();
            testSleepTime = p.XCP_getSleepTime();
            testNeedPair = p.XCP_getNeedPair();
        }
        this.callback = callback;
        // Only MODE_DUPLEX gives 1; any other mode, null included, gives master/slave 0.
        commMode = mode == CommunicationMode.MODE_DUPLEX ? 1 : 0;
        device = adapter.getRemoteDevice(identifier);
        // Records whether the device was already paired before this open.
        bondedLastTime = device.getBondState() == BluetoothDevice.BOND_BONDED;
        breakOpen = false;
        openFailed = false;
        connected = false;
        skipSend = raw;
        recvFrameNum = -1;
        lastRecvFrameNum = -1;
        // State is 1 while connecting. It becomes 2 once startLink reports a socket; otherwise
        // everything is closed again and -3 is returned.
        setDeviceState(1);
        if (!startLink()) {
            openFailed = true;
            closeResource();
            return -3;
        }
        deviceOpened = true;
        setDeviceState(2);
        return 0;
    }

    /** Starts the control thread and connects; true when the socket is up. */
    private boolean startLink() {
        // startAndWait returns once the control thread is running, and that thread is reused while
        // ctrlHandler stays set.
        if (ctrlHandler == null) {
            ctrlHandlerThread = new CommCtrlThread(this);
            ctrlHandlerThread.startAndWait();
        }
        // Closing opener before starting the thread makes block wait for this attempt's signal,
        // not one left from an earlier attempt. block returns on that signal or after 30 s, and
        // connected then decides the result.
        opener.close();
        connectThread = new ConnectThread(this, device);
        connectThread.start();
        opener.block(OPEN_TIMEOUT_MS);
        return connected;
    }

    @Override
    public int openDeviceWithSetpin(String identifier, String password, CommunicationCallBack callback) {
        return openDevice(identifier, callback);
    }

    @Override
    public int openDeviceWithSetpin(String identifier, String password, CommunicationCallBack callback, CommunicationMode mode) {
        return openDevice(identifier, callback, mode);
    }

    /** Asks the device to shut the session down (3 tries), then releases the link. */
    @Override
    public void closeDevice() {
        // Only a connected device in state 2 or above gets the shutdown request: state 6, a 1 s
        // ResendTask and a frame with command byte 83. The lock is released before waiting, so
        // other threads needing it are not held up.
        lock.lock();
        boolean wait = false;
        if (connected && deviceState >= 2) {
            cancelTimers();
            setDeviceState(6);
            shutdownCount = 0;
            shutdownCondition.close();
            resendTimer = schedule(new ResendTask(this), 1000L);
            sendFrame(new CommFrame((byte) 83, null));
            wait = true;
        }
        lock.unlock();
        // Waits up to 5 s for shutdownCondition; closeResource runs whether or not it opened.
        if (wait) shutdownCondition.block(5000);
        closeResource();
    }

    /**
     * Every caller shown here holds lock when it calls this. Each timer is cancelled and dropped.
     */
    private void cancelTimers() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
    }

    @Override
    public void closeResource() {
        // Each step checks for null first, so calling this again on a closed manager only resets
        // the flags and state.
        lock.lock();
        try {
            cancelTimers();
            connected = false;
            deviceOpened = false;
            exchanging = false;
            setDeviceState(0);
            if (readThread != null) {
                readThread.cancel();
                readThread = null;
                recvThread = null;
            }
            if (connectThread != null) {
                connectThread.cancel2();
                connectThread = null;
            }
            connection = null;
            socket = null;
            if (ctrlHandler != null) {
                // Quitting the looper ends the control thread. Because ctrlHandler is then null,
                // the next open or reconnect starts a new one.
                ctrlHandler.getLooper().quit();
                ctrlHandler = null;
                ctrlHandlerThread = null;
            }
            // Resets the parser under bufferMonitor, so the next link starts at the beginning of a
            // frame.
            synchronized (bufferMonitor) {
                parseState = ParseState.STX;
                receivedBytes.clear();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops the socket and threads but keeps the control thread, timers and callback, leaving
     * state 1 for reconnect.
     */
    void prepareReconnect() {
        lock.lock();
        try {
            connected = false;
            if (readThread != null) {
                readThread.cancel();
                readThread = null;
            }
            if (connectThread != null) {
                connectThread.cancel2();
                connectThread = null;
            }
            connection = null;
            setDeviceState(1);
        } finally {
            lock.unlock();
        }
    }

    /** Connects again within timeout ms; 0 on success, -1 otherwise. */
    int reconnect(long timeout) {
        // Follows the same connect sequence as startLink, but with a caller-chosen timeout and no
        // closeResource beforehand. Without a device remembered from an earlier open it fails at
        // once.
        if (device == null) return -1;
        if (ctrlHandler == null) {
            ctrlHandlerThread = new CommCtrlThread(this);
            ctrlHandlerThread.startAndWait();
        }
        opener.close();
        connectThread = new ConnectThread(this, device);
        connectThread.start();
        opener.block(timeout);
        // On failure the state is left as it was, which is 1 after prepareReconnect.
        if (!connected) return -1;
        deviceOpened = true;
        setDeviceState(2);
        return 0;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public int getCommunicationMode() {
        return commMode;
    }

    @Override
    public void stopCalibrate() {
        calibrating = false;
    }

    @Override
    public void breakOpenProcess() {
        // Only sets the flag; openDevice clears it again at the start of each open.
        breakOpen = true;
    }

    @Override
    public int exchangeData(List<byte[]> data, long timeout) {
        return exchangeData(data, timeout, callback);
    }

    /**
     * Sends one data frame. Returns 0 when sent, -2 when not connected or the write fails in raw or
     * no-ACK mode, -1 while the last exchange
     * is still running. The ACK, resends and the reply reach the callback.
     */
    @Override
    public int exchangeData(List<byte[]> data, long timeout, CommunicationCallBack callback) {
        lock.lock();
        try {
            if (!connected || connection == null) return -2;
            // Only idle state 2 accepts a new send, except that duplex mode also accepts one while
            // receiving in state 4. For example, master/slave mode in state 3 returns -1.
            if (deviceState != 2 && !(commMode == 1 && deviceState == 4)) return -1;
            this.callback = callback;
            // Joins the chunks into one array, in list order.
            byte[] bytes = StringUtil.ByteList2byteArray(data);
            cancelTimers();
            exchanging = true;
            sendRetryCount = 0;
            ackRetryCount = 0;
            reconnected = false;
            sendStartTime = System.currentTimeMillis();
            // A positive timeout arms one reply deadline for the whole exchange; 0 or less sets no
            // deadline.
            if (timeout > 0) waitTimer = schedule(new ResendTask(this, ResendTask.WAIT_TIMEOUT), timeout);
            // Raw mode writes the bytes unframed and waits in state 4 for receiveRaw.
            if (raw) {
                setDeviceState(4);
                write(bytes);
                if (writeFailed) {
                    cancelTimers();
                    resetState();
                    exchanging = false;
                    return -2;
                }
                return 0;
            }
            List<Byte> list = new ArrayList<Byte>(bytes.length);
            for (byte b : bytes) list.add(b);
            // Wraps the bytes in a frame with command byte 68, and keeps it in lastSentFrame so it
            // can be sent again.
            CommFrame frame = new CommFrame((byte) 68, list);
            lastSentFrame = frame;
            // Without ACKs, state goes straight to receiving, and success is reported from a
            // separate SendSuccessThread right after the write.
            if (noAck) {
                setDeviceState(4);
                sendFrame(frame);
                if (writeFailed) {
                    cancelTimers();
                    resetState();
                    exchanging = false;
                    return -2;
                }
                new SendSuccessThread(ctrlHandler).start();
                return 0;
            }
            // ACK mode: state 3, with sendCondition closed until the ACK arrives and a ResendTask
            // armed for resendDelay. This path returns 0 without checking writeFailed, and the
            // resend timer stays armed either way.
            setDeviceState(3);
            waitingAck = true;
            sendCondition.close();
            resendTimer = schedule(new ResendTask(this), resendDelay);
            sendFrame(frame);
            return 0;
        } finally {
            lock.unlock();
        }
    }

    /** Asks the device to drop the running exchange; the answer reaches the callback. */
    @Override
    public int cancelExchange() {
        lock.lock();
        try {
            // Returns -2 when not connected and -3 while a cancel is already pending in state 5.
            // Any other state, idle included, sends a frame with command byte 67, arms a fresh 1 s
            // resend timer and resets cancelCount.
            if (!connected) return -2;
            if (deviceState == 5) return -3;
            cancelTimers();
            setDeviceState(5);
            cancelCount = 0;
            resendDelay = 1000L;
            resendTimer = schedule(new ResendTask(this), resendDelay);
            sendFrame(new CommFrame((byte) 67, null));
            return 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Download and calibration are not supported here; each of these methods throws
     * UnsupportedOperationException.
     */
    @Override
    public void newDownload(String identifier, DownloadCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancelDownload() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void downLoad(String originalVersion, DownloadCallback downloadCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void downLoad(String HostPublicKey0, DownloadCallback downloadCallback, String HostPublicKey1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean calibrateCommParameter(String identifier, CalibrateParamCallback paramCallback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Starts a Bluetooth discovery; each device found goes to the listener, and discoverComplete
     * comes when discovery ends or after timeout ms. Returns 0, or -1 when it cannot start.
     */
    public synchronized int startDiscovery(final DeviceSearchListener listener, long timeout, Context context) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return -1;
        // Ends any earlier search first, which also sends discoverComplete to that search's
        // listener.
        stopDiscovery();
        searchListener = listener;
        // Replaces the static appContext with this context's application context, which is the one
        // the receiver is registered on.
        appContext = context.getApplicationContext();
        searchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Given the filter, any broadcast other than ACTION_FOUND is DISCOVERY_FINISHED,
                // and it stops the search.
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (d == null) return;
                    DeviceInfo info = new DeviceInfo();
                    info.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
                    // The name may be null when the device has not reported one.
                    info.setName(d.getName());
                    info.setIdentifier(d.getAddress());
                    listener.discoverOneDevice(info);
                } else {
                    stopDiscovery();
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        appContext.registerReceiver(searchReceiver, filter);
        // When discovery cannot start, the receiver is removed and the listener is dropped without
        // a discoverComplete call.
        if (!adapter.startDiscovery()) {
            appContext.unregisterReceiver(searchReceiver);
            searchReceiver = null;
            searchListener = null;
            return -1;
        }
        // Stops the search after timeout ms, or after 12 s when timeout is 0 or negative.
        searchTimer = schedule(new TimerTask() {
            @Override
            public void run() {
                stopDiscovery();
            }
        }, timeout > 0 ? timeout : 12000);
        return 0;
    }

    /**
     * Whichever comes first among the timer, the finished broadcast and a caller does the work.
     * Later calls find searchReceiver null and return, so each search sends discoverComplete to
     * its listener once.
     */
    public synchronized void stopDiscovery() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        if (searchReceiver == null) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.cancelDiscovery();
        appContext.unregisterReceiver(searchReceiver);
        searchReceiver = null;
        DeviceSearchListener l = searchListener;
        searchListener = null;
        if (l != null) l.discoverComplete();
    }
}
