/*
 * Serializable holder of the audio link's tunable values, with working defaults. copy gives an
 * independent instance, so a session built from it is unaffected by later changes to the caller's
 * object. setBaudRate keeps both directions at one rate.
 */
package com.dorsaza.robert.comm.setting;

import java.io.Serializable;

/**
 * Audio link parameters: sample rates, baud rates, output gain, how often each frame is played,
 * the pause before it (microseconds) and the packet (frame) size.
 */
public class AudioCommParam implements Serializable {
    /**
     * A fixed serialVersionUID lets files written by ParamStore be read back while the class stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int outputSampleRate = 44100;
    private int inputSampleRate = 44100;
    /**
     * With 44100 Hz this gives 12 samples per bit, and a higher tone of 7350 Hz.
     */
    private short sendBaudRate = 3675;
    private short receiveBaudRate = 3675;
    private float gain = 1.0f;
    private int repeatCount = 1;
    /**
     * Microseconds of silence before each frame; as a short it cannot exceed 32767.
     */
    private short pauseTime = 1000;
    /**
     * Data bytes per frame; FrameState caps it at 4096 and replaces a non-positive value with 512.
     */
    private short packetSize = 512;

    public AudioCommParam copy() {
        AudioCommParam p = new AudioCommParam();
        p.outputSampleRate = outputSampleRate;
        p.inputSampleRate = inputSampleRate;
        p.sendBaudRate = sendBaudRate;
        p.receiveBaudRate = receiveBaudRate;
        p.gain = gain;
        p.repeatCount = repeatCount;
        p.pauseTime = pauseTime;
        p.packetSize = packetSize;
        return p;
    }

    public int getOutputSampleRate() { return outputSampleRate; }

    public void setOutputSampleRate(int rate) { outputSampleRate = rate; }

    public int getInputSampleRate() { return inputSampleRate; }

    public void setInputSampleRate(int rate) { inputSampleRate = rate; }

    public short getSendBaudRate() { return sendBaudRate; }

    public short getReceiveBaudRate() { return receiveBaudRate; }

    /** Sets the send and the receive baud rate. */
    public void setBaudRate(short rate) {
        sendBaudRate = rate;
        receiveBaudRate = rate;
    }

    public float getGain() { return gain; }

    public void setGain(float gain) { this.gain = gain; }

    public int getRepeatCount() { return repeatCount; }

    public void setRepeatCount(int count) { repeatCount = count; }

    public short getPauseTime() { return pauseTime; }

    public void setPauseTime(short pause) { pauseTime = pause; }

    public short getPacketSize() { return packetSize; }

    public void setPacketSize(short size) { packetSize = size; }

    @Override
    public String toString() {
        return "sampleRate=" + outputSampleRate + "/" + inputSampleRate + ",baud=" + sendBaudRate + "/" + receiveBaudRate
                + ",gain=" + gain + ",repeat=" + repeatCount + ",pause=" + pauseTime + ",packet=" + packetSize;
    }
}
