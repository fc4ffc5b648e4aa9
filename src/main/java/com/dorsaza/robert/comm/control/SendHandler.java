package com.dorsaza.robert.comm.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorsaza.robert.comm.link.CommFrame;
import com.dorsaza.robert.comm.link.FrameState;

/**
 * Sends one command per message on the send thread. A data packet goes out frame by frame, each
 * frame played until the device ACKs it with its number + 1 (a NAK or no answer plays it again,
 * three times at most); any other command is one frame answered by a frame of the same command.
 */
class SendHandler extends Handler {
    private static final int MAX_TRIES = 4;
    final CommController owner;
    private final FrameState sendState = new FrameState();
    private short nextFrame = 0;
    private volatile boolean paused = false;
    private volatile boolean released = false;

    SendHandler(CommController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    void release() {
        released = true;
        owner.eventQueue.post(new CommEvent(owner, 3, -1, -1, null));
    }

    /** Time for the frame and the answer to travel, plus a margin for the device. */
    private long answerTimeout(int frameBytes) {
        int baud = owner.commSetting.getBaudRate();
        return ((frameBytes + 10) * 11L + 46) * 1000 / baud * 2 * owner.commSetting.getRepeatCount() + 1500;
    }

    @Override
    public void handleMessage(Message msg) {
        while (paused && !released) {
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
        byte cmd = (byte) msg.what;
        owner.eventQueue.clear();
        sendState.reset();
        sendState.setFrameSize(owner.commSetting.getFrameSize());
        sendState.setFrameNumber(nextFrame);
        int count = sendState.encode(cmd, (byte[]) msg.obj);
        // numbers are used up even when the send is abandoned, so the next packet is never taken for a repeat
        nextFrame = sendState.getFrameNumber();
        byte[] answer = null;
        for (int i = 0; i < count; i++) {
            CommFrame frame = sendState.getFrame(i);
            int tries = 0;
            boolean done = false;
            while (!done) {
                if (released || ++tries > MAX_TRIES) {
                    if (!released) error(CommController.ERR_ACK_TIMEOUT, CommController.MSG_ACK_TIMEOUT);
                    return;
                }
                if (owner.playThread != null) owner.playThread.play(frame.toBytes());
                long end = System.currentTimeMillis() + answerTimeout(frame.toBytes().length);
                while (true) {
                    long left = end - System.currentTimeMillis();
                    CommEvent ev = left > 0 ? owner.eventQueue.poll(left) : null;
                    if (ev == null) break;
                    if (ev.type == 3) return;
                    if (cmd == 'D') {
                        if (ev.command == 'A' && (short) ev.frameNumber == (short) (frame.getFrameNumber() + 1)) { done = true; break; }
                        if (ev.command == 'N' && (short) ev.frameNumber == (short) (frame.getFrameNumber() + 1)) break;
                    } else if (ev.command == cmd) {
                        answer = ev.data;
                        done = true;
                        break;
                    }
                }
            }
        }
        int what = cmd == 'P' ? 0 : cmd == 'C' ? 3 : cmd == 'S' ? 4 : 1;
        owner.listenHandler.obtainMessage(what, cmd, 0, answer == null ? new byte[0] : answer).sendToTarget();
    }

    private void error(int code, String text) {
        owner.listenHandler.obtainMessage(6, code, 0, text).sendToTarget();
    }
}
