/*
 * Wraps one session's parameter set and lazily makes a single PlayThread and DecodeThread that
 * read their values through it. The getters map the parameter names onto the terms the threads
 * use. The handler set here is where both threads send their status codes.
 */
package com.dorsaza.robert.comm.setting;

import android.os.Handler;

import com.dorsaza.robert.comm.link.DecodeThread;
import com.dorsaza.robert.comm.link.PlayThread;

/** The settings one controller session runs with, and the play and decode threads made from them. */
public class CommSetting {
    private final AudioCommParam param;
    /**
     * The threads read it when they report, so it may be set after they are made; while null,
     * reports are dropped.
     */
    private Handler handler;
    private PlayThread playThread;
    private DecodeThread decodeThread;

    public CommSetting(AudioCommParam param) {
        this.param = param;
    }

    public void setHandler(Handler handler) { this.handler = handler; }

    public Handler getHandler() { return handler; }

    public synchronized PlayThread getPlayThread() {
        // synchronized so concurrent callers get the same thread; it is made once and never
        // replaced.
        if (playThread == null) playThread = new PlayThread(this);
        return playThread;
    }

    public synchronized DecodeThread getDecodeThread() {
        if (decodeThread == null) decodeThread = new DecodeThread(this);
        return decodeThread;
    }

    public int getSampleRate() { return param.getOutputSampleRate(); }

    public int getInputSampleRate() { return param.getInputSampleRate(); }

    public int getBaudRate() { return param.getSendBaudRate(); }

    public int getReceiveBaudRate() { return param.getReceiveBaudRate(); }

    /** The higher of the two tones: two periods per bit. */
    public int getCarrierFrequency() { return 2 * param.getSendBaudRate(); }

    public int getFrameSize() { return param.getPacketSize(); }

    public float getGain() { return param.getGain(); }

    public int getRepeatCount() { return param.getRepeatCount(); }

    public int getPauseTime() { return param.getPauseTime(); }
}
