package com.dorsaza.umsicc.driver;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.robert.comm.api.CommunicationManagerBase;
import com.dorsaza.robert.comm.api.DeviceCommunicationChannel;
import com.dorsaza.umsicc.driver.listenerwrapper.EmvL1CmdListenerWrapper;
import com.dorsaza.umsicc.driver.mpos.Instruction;

/**
 * What every action shares: the link to the reader (device), the listener told of opening and
 * closing it, and the communication thread whose handler sends instructions. get and forContext
 * are the same.
 */
public class ActionContextProvider {
    private static final String TAG = "UmsIcc";
    private static ActionContextProvider instance;

    final Context appContext;
    final Object lock = new Object();
    CommunicationManagerBase device;
    EmvL1CmdListener listener;
    HandlerThread looperThread;
    /** The communication handler: sends each instruction and starts its watchdog. */
    Handler timeoutHandler;

    private ActionContextProvider(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized ActionContextProvider get(Context context) {
        if (instance == null) instance = new ActionContextProvider(context);
        return instance;
    }

    public static ActionContextProvider forContext(Context context) {
        return get(context);
    }

    /**
     * Opens the link to the reader on the given channel (the identifier is the Bluetooth address);
     * the listener hears onOpen...Succ or onError(13).
     */
    public void openDevice(DeviceCommunicationChannel channel, String identifier, EmvL1CmdListener listener) {
        synchronized (lock) {
            this.listener = new EmvL1CmdListenerWrapper(listener);
            device = CommunicationManagerBase.getInstance(channel, appContext);
            if (looperThread == null) {
                looperThread = new HandlerThread("UmsIcc.Communication");
                looperThread.start();
                timeoutHandler = new CommunicationHandler(this, looperThread.getLooper());
            }
            timeoutHandler.obtainMessage(CommunicationHandler.MSG_OPEN, identifier).sendToTarget();
        }
    }

    /** Closes the link; the listener hears onClose...Succ or onDisconnect...Succ. */
    public void closeDevice() {
        synchronized (lock) {
            if (timeoutHandler != null) timeoutHandler.obtainMessage(CommunicationHandler.MSG_CLOSE).sendToTarget();
        }
    }

    /** Sends the current action's instruction; the answer must come within timeout ms. */
    public void send(Instruction instruction, int timeout) {
        Handler h;
        synchronized (lock) {
            h = timeoutHandler;
        }
        if (h == null) {
            reportError(14, "设备未连接");
            return;
        }
        h.obtainMessage(CommunicationHandler.MSG_SEND, timeout, 0, instruction).sendToTarget();
    }

    void log(String msg) {
        Log.d(TAG, msg);
    }

    /** Ends the current action with an error; with no action running it is only logged. */
    void reportError(int code, String msg) {
        DeviceAction action = CurrentAction.getCurrent();
        if (action == null) {
            log("error without action: " + code + " " + msg);
            return;
        }
        action.onError(code, msg);
    }
}
