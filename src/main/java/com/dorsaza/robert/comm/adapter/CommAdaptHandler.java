/*
 * Carries progress, status text, completion and stop requests from the adapter's worker threads to
 * its listener, on the looper given at construction (the HandlerThread made in startThreads). Each
 * message is handled while holding the owner's monitor, the same one setListener, start and stop
 * use. Any message, MSG_STOP included, is dropped when no listener is set.
 */
package com.dorsaza.robert.comm.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorsaza.robert.comm.control.Logger;
import com.dorsaza.robert.comm.setting.AudioCommParam;

import java.util.ArrayList;
import java.util.List;

public class CommAdaptHandler extends Handler {

    /**
     * Adapter whose listener receives the messages and whose monitor serializes their delivery.
     */
    final AudioCommAdapter owner;
    
    public static final int MSG_PROGRESS = 0;
    public static final int MSG_INFO = 1;
    public static final int MSG_COMPLETE = 2;
    public static final int MSG_STOP = 3;
    
    public CommAdaptHandler(AudioCommAdapter owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }
    
    public void sendStop() {
        obtainMessage(MSG_STOP).sendToTarget();
    }

    public void sendProgress(int value, int max) {
        obtainMessage(MSG_PROGRESS, value, max).sendToTarget();
    }
    
    public void sendComplete(int result, AudioCommParam param) {
        obtainMessage(MSG_COMPLETE, result, 0, param).sendToTarget();
    }
    
    /**
     * Text and parameters travel as a two-element list in msg.obj, text first.
     */
    public void sendInfo(String info, AudioCommParam param) {
        List list = new ArrayList(2);
        list.add(info);
        list.add(param);
        
        obtainMessage(MSG_INFO, list).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        synchronized(owner) {
            if(owner.listener != null) {
                switch(msg.what) {
                case MSG_PROGRESS: //进度
                    // Progress is value / max as a double, capped at 1.0; e.g. 3962 of 3961 is
                    // logged and reported as 1.0.
                    double rate = 1.0 * msg.arg1 / msg.arg2;
                    if(rate > 1.0) {
                        Logger.shareInstance().writeLog("W-AudioCommAdapter.txt", "CommAdaptListenHandler : HANDLER_WHAT_PROGRESS rate error = " + rate);
                        rate = 1.0;
                    }
                    owner.listener.onProgress(rate);
                    break;
                case MSG_INFO:
                    // A bad cast or an exception thrown by the listener is caught and logged, so
                    // it does not propagate out of handleMessage.
                    try {
                        List list = (List)msg.obj;
                        if(list == null) {
                            break;
                        }
                        String info = (String)list.get(0);
                        AudioCommParam param = (AudioCommParam)list.get(1);
                        owner.listener.onInformation(info, param);
                    }
                    catch(Exception e) {
                        Logger.shareInstance().writeLog("W-AudioCommAdapter.txt", "CommAdaptListenHandler : HANDLER_WHAT_INFO Exception = " + e.getMessage());
                    }
                    
                    break;
                case MSG_COMPLETE:
                    try {
                        AudioCommParam param = (AudioCommParam)msg.obj;
                        owner.listener.onComplete(msg.arg1, param);
                    }
                    catch(Exception e) {
                        Logger.shareInstance().writeLog("W-AudioCommAdapter.txt", "CommAdaptListenHandler : HANDLER_WHAT_COMPLETE Exception = " + e.getMessage());
                    }
                    
                    break;
                case MSG_STOP:
                    // Runs stopThreads on this handler's own thread, which quits this looper; from
                    // here stopThreads still joins the listen thread for up to 20 s.
                    owner.stopThreads();
                    break;
                }
            }
        }
    }
}
