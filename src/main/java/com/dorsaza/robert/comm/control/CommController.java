/*
 * Runs an audio-jack link through a set of worker threads. Callers queue commands on a send
 * HandlerThread, using the command byte as the message id. A receive thread decodes incoming
 * frames, and failures are sent to a listen HandlerThread. open builds the threads from an
 * AudioCommParam and tears them down again if either audio end fails to start. close stops them in
 * a fixed order and restores the media volume saved when the threads started. The public methods
 * are synchronized on the controller, and the send queue's pending messages also serve as the link
 * state.
 */
package com.dorsaza.robert.comm.control;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dorsaza.robert.comm.link.CommFrame;
import com.dorsaza.robert.comm.link.DecodeThread;
import com.dorsaza.robert.comm.link.EventQueue;
import com.dorsaza.robert.comm.link.PlayThread;
import com.dorsaza.robert.comm.setting.AudioCommParam;
import com.dorsaza.robert.comm.setting.CommSetting;
import com.dorsaza.robert.comm.setting.CommSettingFactory;

public class CommController {

	private static final String LOG_FILE = "I-CCommController.txt";
    protected static final int JOIN_TIMEOUT = 10000;
    public static final int SUCCESS = 0;
    public static final int ERR_RECORD_DATA = -1;
    public static final int ERR_WRITE_DATA = -2;
    public static final int ERR_ACK_TIMEOUT = -3;
    public static final int ERR_ACK_WRONG = -4;
    public static final int ERR_RECORD_INIT = -5;
    public static final int ERR_PLAY_INIT = -6;
    public static final int ERR_NOT_OPENED = -7;
    public static final int ERR_UNSUPPORTED_COMMAND = -8;
    public static final int ERR_AUDIO_FOCUS = -9;
    public static final int ERR_NO_DEVICE = -10;
    public static final int ERR_UNPACK = -11;
    public static final int ERR_MODEL_LENGTH = -3000;
    protected static final String MSG_PLAY_INIT_FAIL = "Initial or start AudioTrack occur error.";
    protected static final String MSG_RECORD_INIT_FAIL = "Initial or start AudioRecord occur error.";
    protected static final String MSG_RECORD_DATA_FAIL = "AudioRecord record data fail.";
    protected static final String MSG_WRITE_DATA_FAIL = "AudioTrack write data fail.";
    protected static final String MSG_ACK_TIMEOUT = "Wait ack of sended sub data timeout.";
    protected static final String MSG_ACK_WRONG = "Deal with ACK of sended sub data wrong.";
    protected static final String MSG_NO_DEVICE = "No device detected.";
    protected static final String MSG_AUDIO_FOCUS = "Can't keep holding the AudioFocus.";
    protected static final String MSG_UNPACK_FAIL = "Unpack data failure.";
    protected static final String MSG_UNKNOWN_ERROR = "Unknow error.";
    protected CommCallback listener = null;
    protected Context context = null;
    protected AudioManager audioManager = null;
    protected Handler listenHandler = null;
    protected HandlerThread listenThread = null;
    protected PlayThread playThread = null;
    protected DecodeThread decodeThread = null;
    protected CommSetting commSetting = null;
    protected Handler mainHandler = null;
    protected boolean opened = false;
    protected HandlerThread sendThread = null;
    protected SendHandler sendHandler = null;
    protected ReceiveThread receiveThread = null;
    /**
     * Created once with the controller and kept across open and close, unlike the thread fields.
     */
    protected EventQueue eventQueue = new EventQueue();
    /**
     * Every write of listener in this class happens while holding this lock.
     */
    protected Object listenerLock = new Object();
    /**
     * Music-stream volume read when the threads start and written back by restoreVolume.
     */
    protected int savedVolume = 0;
    
    /**
     * Order matters here. The volume is saved before anything can change it, and the main-looper
     * handler is set on commSetting before its play and decode threads are fetched. Each
     * HandlerThread is started before its handler is built, because getLooper needs a running
     * thread. ERR_PLAY_INIT or ERR_RECORD_INIT is returned only after all threads are running, so
     * open must release them.
     */
    protected int startThreads(AudioCommParam audioParam, Context ctx, CommCallback cb) {
        context = ctx;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        saveVolume();
        synchronized (listenerLock) {
            listener = cb;
        }

        commSetting = CommSettingFactory.create(audioParam);
        mainHandler = new ControllerRoutineHandler(this, Looper.getMainLooper());
        commSetting.setHandler(mainHandler);
        playThread = commSetting.getPlayThread();
        decodeThread = commSetting.getDecodeThread();
        playThread.setDaemon(true);
        decodeThread.setDaemon(true);
        listenThread = new HandlerThread("Tobin.CCommController.ListenThread");
        listenThread.setDaemon(true);
        listenThread.start();
        listenHandler = new ListenHandler(this, listenThread.getLooper());
        sendThread = new HandlerThread("Tobin.CCommController.SendThread");
        sendThread.setDaemon(true);
        sendThread.start();
        sendHandler = new SendHandler(this, sendThread.getLooper());
        // Raises the send thread's priority by one step above the default of 0; in
        // android.os.Process, lower values mean higher priority.
        android.os.Process.setThreadPriority(sendThread.getThreadId(), -1);
        receiveThread = new ReceiveThread(this);
        receiveThread.setDaemon(true);
        receiveThread.start();
        playThread.prepare();
        playThread.start();
        decodeThread.start();
        // Play readiness is checked first, so when both sides fail the result is ERR_PLAY_INIT.
        if (!playThread.isPlayReady()) return ERR_PLAY_INIT;
        if (!decodeThread.isRecordReady()) return ERR_RECORD_INIT;

        return SUCCESS;
    }

    /**
     * Sets the music stream to its maximum volume; this does nothing before startThreads has set
     * audioManager.
     */
    protected void initSysVolume() {
        if (audioManager == null) {
            return;
        }
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        setMediaVolume(maxVol);
        Logger.shareInstance().writeLog(LOG_FILE, "initSysMediaVolumn complete.");
    }

    protected void saveVolume() {
        if (audioManager == null) {
            return;
        }
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    protected void restoreVolume() {
        if (audioManager == null) {
            return;
        }
        setMediaVolume(savedVolume);
    }

    /**
     * Writes vol with setStreamVolume. If the value read back differs, the stream is adjusted by
     * one unit per call. For example, a target of 10 with a read-back of 3 gives 7 raise steps,
     * while a read-back of 12 gives 2 lower steps. A mismatch that remains at the end is only
     * logged.
     */
    private void setMediaVolume(int vol) {
        if (audioManager == null || vol == audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            return;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        int savedVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (savedVol != vol) {
            // setStreamVolume did not take; step towards the target one unit at a time
            int steps = Math.abs(savedVol - vol);
            int direction = savedVol < vol ? 1 : -1;
            for (int step = 0; step < steps; step++) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
            }
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != vol) {
            Logger.shareInstance().writeLog(LOG_FILE, "setMediaStreamVolumn fail." + vol);
        }
    }

    /**
     * Stops the workers in a fixed order: decoder, send looper, receive thread, player, then the
     * listen looper. Each thread except the listen thread is joined for up to 10 seconds. The
     * listener is cleared last, under listenerLock.
     */
    protected void releaseThreads() {
        if (decodeThread != null) {
            Logger.shareInstance().writeLog(LOG_FILE, "ready release decodeThread");
            decodeThread.stopDecode();
            try {
                decodeThread.join(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (sendThread != null) {
            Logger.shareInstance().writeLog(LOG_FILE, "ready release sendThread");
            // Quitting the looper drops any commands still queued; the handler is released only
            // after that.
            sendHandler.getLooper().quit();
            sendHandler.release();
            try {
                sendThread.join(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (receiveThread != null) {
            Logger.shareInstance().writeLog(LOG_FILE, "ready release recvThread");
            // requestStop sets the flag the receive loop checks after each read, and also
            // interrupts the thread.
            receiveThread.requestStop();
            try {
                receiveThread.join(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (playThread != null) {
        	Logger.shareInstance().writeLog(LOG_FILE, "ready release playThread");
            playThread.stopPlay();
            playThread.quitPlay();
            try {
                playThread.join(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (listenThread != null) {
            Logger.shareInstance().writeLog(LOG_FILE, "ready release listenThread");
            listenThread.getLooper().quit();
        }
        
        playThread = null;
        decodeThread = null;
        sendHandler = null;
        sendThread = null;
        receiveThread = null;

        // The volume is restored while audioManager is still set; only context is cleared
        // afterwards.
        restoreVolume();
        context = null;

        Logger.shareInstance().writeLog(LOG_FILE, "ready wait listenThread quit");
        synchronized (listenerLock) {
            listener = null;
        }
        Logger.shareInstance().writeLog(LOG_FILE, "release complete.");
    }

    /**
     * Device presence is judged only by whether a wired headset is plugged in. Before startThreads
     * has run there is no AudioManager, and the result is false.
     */
    protected boolean checkDeviceExists() {
        Logger.shareInstance().writeLog(LOG_FILE, "checkDeviceExist");

        if (audioManager != null) {
            return audioManager.isWiredHeadsetOn();
        }
        return false;
    }

    /**
     * Removes pending messages for each command except 'A' and 'N', then posts a type-3 CommEvent.
     * Does nothing while the controller is closed.
     */
    protected void clearSendQueue() {
        if (!this.opened) {
            return;
        }
        for (byte cmd : CommFrame.COMMANDS) {
            if (cmd == 'A' || cmd == 'N') {
                continue;
            }
            if(sendHandler != null){
            	sendHandler.removeMessages(cmd);
            }
        }
        if(eventQueue != null){
        	eventQueue.post(new CommEvent(this, 3, -1, -1, null));
        }
    }

    public synchronized boolean isOpened() {
        return this.opened;
    }

    /**
     * Throws IllegalArgumentException when the callback or context is null. An open controller is
     * closed first, so open also works as a reopen. If the start fails, the partly built threads
     * are released and the error code is returned.
     */
    public synchronized int open(AudioCommParam audioParam, Context ctx, CommCallback cb) {
        if (cb == null || ctx == null) {
            throw new IllegalArgumentException(
                    "CCommController : Open arguments are invalid ; listener=" + cb + " cx=" + ctx);
        }
        if (isOpened()) {
            close();
        }
        int ret = startThreads(audioParam, ctx, cb);
        if (ret == 0) {
            opened = true;
        } else {
            releaseThreads();
            opened = false;
        }
        return ret;
    }

    public synchronized void close() {
        if (isOpened()) {
            releaseThreads();
            opened = false;
        }
    }

    /**
     * Builds the parameter packet. Byte 0 is 0. Bytes 1-2, 3-4 and 5-6 hold the sample rate, baud
     * rate and carrier frequency, big-endian, keeping only their low 16 bits. Byte 7 is 1, bytes
     * 8-9 hold the frame size, and the device model name follows.
     */
    public synchronized int sendParameter() {
        int i2 = 10;
        byte[] modelBytes = Build.MODEL.getBytes();
        int modelLen = modelBytes.length;
        // the model name is cut so that the packet stays within 64 bytes
        if ((modelLen + 10) > 64) {
            // Example: a 60-byte model name gives 70, which is over 64, so 54 bytes of it go into
            // a 64-byte packet. A 7-byte name gives a 17-byte packet.
            modelLen = 64 - 10;
            i2 = 64;
            if (modelLen < 0) {
                Logger.shareInstance().writeLog(LOG_FILE, "SendParameter model len is negative!");
                return ERR_MODEL_LENGTH;
            }
        } else {
            i2 = modelLen + 10;
        }
        byte[] param = new byte[i2];
        param[0] = (byte) 0;
        param[1] = (byte) ((commSetting.getSampleRate() >> 8) & 0xff);
        param[2] = (byte) (commSetting.getSampleRate() & 0xff);
        param[3] = (byte) ((commSetting.getBaudRate() >> 8) & 0xff);
        param[4] = (byte) (commSetting.getBaudRate() & 0xff);
        param[5] = (byte) ((commSetting.getCarrierFrequency() >> 8) & 0xff);
        param[6] = (byte) (commSetting.getCarrierFrequency() & 0xff);
        param[7] = (byte) 1;
        param[8] = (byte) ((commSetting.getFrameSize() >> 8) & 0xff);
        param[9] = (byte) (commSetting.getFrameSize() & 0xff);
        
        System.arraycopy(modelBytes, 0, param, 10, modelLen);
        // Sent flushed, so any command still queued is dropped first.
        return sendCommandFlushed((byte) 80, param);
    }

    public synchronized int sendData(byte[] data) {
        return sendCommandFlushed((byte) 68, data);
    }

    /**
     * Returns ERR_NOT_OPENED, ERR_NO_DEVICE or ERR_UNSUPPORTED_COMMAND before anything is queued;
     * the command must be listed in CommFrame.COMMANDS. The data is cloned, so the caller may
     * reuse its array. The message id is the command byte, which clearSendQueue and getState rely
     * on.
     */
    public synchronized int sendCommand(byte cmd, byte[] data) {
        if (!isOpened()) {
            return ERR_NOT_OPENED;
        }
        if (!checkDeviceExists()) {
            return ERR_NO_DEVICE;
        }
        // ACK and NAK are never queued for sending here
        int i = 0;
        while (i < CommFrame.COMMANDS.length) {
            if (CommFrame.COMMANDS[i] != cmd || cmd == 'A' || cmd == 'N') {
                i++;
            } else {
                byte[] clone;
                if (data != null) {
                    clone = (byte[]) data.clone();
                } else {
                    clone = null;
                }
                this.sendHandler.obtainMessage(cmd, clone).sendToTarget();
                return SUCCESS;
            }
        }
        return ERR_UNSUPPORTED_COMMAND;
    }

    public synchronized int sendStatusRequest() {
        return sendCommandFlushed((byte) 'C', null);
    }

    public synchronized int sendSyncRequest() {
        return sendCommandFlushed((byte) 'S', null);
    }

    public synchronized void cancelPending() {
        clearSendQueue();
    }

    /**
     * Earlier queued commands are dropped before this one is added. When the controller is closed,
     * the flush is skipped and sendCommand returns ERR_NOT_OPENED.
     */
    public synchronized int sendCommandFlushed(byte cmd, byte[] data) {
        cancelPending();
        return sendCommand(cmd, data);
    }

    public synchronized boolean isDevicePresent() {
        Logger.shareInstance().writeLog(LOG_FILE, "isDevicePresent");
        return checkDeviceExists();
    }

    public synchronized CommState getState() {
        if (!isOpened()) {
            return CommState.STATE_CLOSE;
        }

        // The link counts as sending while any command other than 'A' or 'N' still has a message
        // queued on the send handler.
        for (byte cmd : CommFrame.COMMANDS) {
            if (cmd == 'A' || cmd == 'N') {
            } else if (this.sendHandler.hasMessages(cmd)) {
                return CommState.STATE_SENDING;
            }
        }
        return CommState.STATE_IDLE;
    }

    /**
     * Returns false when the controller is closed or has no send handler. Returns true once the
     * pause flag has been passed to the handler.
     */
    public synchronized boolean setSendPaused(boolean zPause) {
        if (!isOpened()) {
            return false;
        }
        if (sendHandler == null) {
            return false;
        }
        sendHandler.setPaused(zPause);
        return true;
    }
}
