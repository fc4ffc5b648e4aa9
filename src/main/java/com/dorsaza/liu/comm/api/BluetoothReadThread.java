/*
 * Reads bytes from one Bluetooth socket on a daemon thread and turns them into work for the
 * manager's control thread. The constructor registers the thread and socket on the manager before
 * the thread starts. run() then loops on blocking reads, handing raw chunks to receiveRaw in raw
 * mode and feeding framed bytes one at a time to parse(). The parser state and partial frame live
 * on the manager under bufferMonitor, so a frame split across reads is resumed by the next read.
 */
package com.dorsaza.liu.comm.api;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the RFCOMM socket and parses frames (the layout CommFrame gives). Each frame goes to the
 * control thread (arg1 0); a wrong LRC or ETX is a format error (arg1 7, lrcError set for the LRC);
 * a broken link is arg1 20. In raw mode the bytes go to the callback as they come.
 */
class BluetoothReadThread extends Thread {
    /**
     * Log tag shared with the manager's own log lines.
     */
    private static final String TAG = "BluetoothCommManager";
    final BluetoothManager manager;
    final BluetoothSocket socket;
    /**
     * Set by cancel() on another thread and read by the loop, so it is volatile; once set, run()
     * stops without posting a link-broken message.
     */
    private volatile boolean cancelled = false;

    /**
     * Storing the socket and this thread on the manager, and in the static socket field, lets
     * other code reach the live link as soon as the reader exists.
     */
    BluetoothReadThread(BluetoothManager manager, BluetoothSocket socket) {
        super("Liu.BluetoothReadThread");
        setDaemon(true);
        this.manager = manager;
        this.socket = socket;
        manager.connection = socket;
        manager.recvThread = this;
        BluetoothManager.socket = socket;
    }

    /**
     * Marks the reader stopped before interrupting it, so the loop's checks see the flag and the
     * teardown is not reported as a broken link.
     */
    void cancel() {
        cancelled = true;
        interrupt();
    }

    /**
     * Messages use what 0 with the result code in arg1; if the control handler is not yet set, the
     * event is dropped.
     */
    private void post(int arg1, Object obj) {
        CtrlThreadHandler h = manager.ctrlHandler;
        if (h != null) h.obtainMessage(0, arg1, 0, obj).sendToTarget();
    }

    @Override
    public void run() {
        // One read takes at most 1024 bytes; larger frames simply arrive over several reads.
        byte[] buf = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            while (!cancelled) {
                // The flag is true only while the thread sits in read(); the finally block clears
                // it even when the read throws.
                BluetoothManager.readBlocking = true;
                int n = in.read(buf);
                BluetoothManager.readBlocking = false;
                // A negative count means end of stream, which leaves the loop and is reported
                // below as code 20.
                if (n < 0) break;
                // A cancel that arrives during the read discards the bytes read; the return still
                // runs the finally block.
                if (cancelled) return;
                if (manager.raw) {
                    // The chunk is copied because buf is overwritten by the next read.
                    byte[] chunk = new byte[n];
                    System.arraycopy(buf, 0, chunk, 0, n);
                    manager.receiveRaw(chunk);
                } else {
                    for (int i = 0; i < n; i++) parse(buf[i]);
                }
            }
        } catch (IOException e) {
            BluetoothLogger.e(TAG, "read failed: " + e.getMessage());
        } finally {
            BluetoothManager.readBlocking = false;
        }
        // Both end of stream and an IOException end up here; only an uncancelled reader reports
        // them.
        if (!cancelled) post(20, null);
    }

    /**
     * Advances the frame state machine by one byte under bufferMonitor, then posts at most one
     * result after leaving the monitor, so the lock covers only the buffer updates.
     */
    private void parse(byte b) {
        CommFrame done = null;
        int error = 0;
        synchronized (manager.bufferMonitor) {
            FrameBuffer fb = manager.frameBuffer;
            // Bytes of the current frame after STX are recorded; in STX state nothing is kept, so
            // noise between frames is never stored.
            if (manager.parseState != ParseState.STX) manager.receivedBytes.add(b);
            switch (manager.parseState) {
                case STX:
                    // Any byte other than STX while waiting is ignored, which resynchronises the
                    // parser after an error.
                    if (b == CommFrame.STX) {
                        manager.frameBuffer = new FrameBuffer();
                        manager.frameBufferIndex = 0;
                        manager.receivedBytes.clear();
                        manager.parseState = ParseState.CMD;
                    }
                    break;
                case CMD: fb.command = b; manager.parseState = ParseState.FN_HI; break;
                // The frame number is big-endian; masking with 0xff stops sign extension, so bytes
                // 0x01, 0x82 give 0x0182 (386), not a negative value.
                case FN_HI: fb.frameNumber = (b & 0xff) << 8; manager.parseState = ParseState.FN_LO; break;
                case FN_LO: fb.frameNumber |= b & 0xff; manager.parseState = ParseState.LEN_HI; break;
                case LEN_HI: fb.length = (b & 0xff) << 8; manager.parseState = ParseState.LEN_LO; break;
                case LEN_LO:
                    fb.length |= b & 0xff;
                    // A zero length skips DATA, because no data byte would ever arrive to move the
                    // state on.
                    manager.parseState = fb.length == 0 ? ParseState.LRC : ParseState.DATA;
                    break;
                case DATA:
                    fb.data.add(b);
                    // frameBufferIndex counts data bytes; with length 3 the third data byte
                    // switches to LRC.
                    if (++manager.frameBufferIndex == fb.length) manager.parseState = ParseState.LRC;
                    break;
                case LRC:
                    // The check byte is recomputed from the buffered fields; on a mismatch the
                    // parser goes straight back to STX, so the frame's trailing ETX is skipped as
                    // noise.
                    if (b != CommFrame.lrc(fb.command, fb.frameNumber, fb.data)) {
                        manager.lrcError = true;
                        error = 7;
                        manager.parseState = ParseState.STX;
                    } else {
                        manager.parseState = ParseState.ETX;
                    }
                    break;
                case ETX:
                    // The state resets before the ETX check, so whatever byte arrives here ends
                    // the frame either way.
                    manager.parseState = ParseState.STX;
                    if (b == CommFrame.ETX) {
                        // A good frame is stored in receivedFrames and posted to the control
                        // thread with code 0.
                        done = new CommFrame(fb.command, fb.frameNumber, fb.data);
                        manager.receivedFrames.add(done);
                    } else {
                        error = 7;
                    }
                    break;
            }
        }
        if (done != null) post(0, done);
        else if (error != 0) post(error, null);
    }
}
