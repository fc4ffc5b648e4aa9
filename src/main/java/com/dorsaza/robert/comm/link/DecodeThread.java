/*
 * Turns microphone samples into raw frame byte arrays for readers on other threads. The
 * constructor opens and starts an AudioRecord. run reads blocks of samples, feeds them to the
 * nested Demodulator, and queues every complete frame it yields for readFrame. The Demodulator
 * finds a frame by its first loud sample and classifies each bit by correlation. It checks start,
 * parity and stop bits, and uses the header's length to know where the frame ends, leaving the LRC
 * to CommFrame. clearBuffer shares the queue and the Demodulator with run, and locks the
 * Demodulator as run does.
 */
package com.dorsaza.robert.comm.link;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.dorsaza.robert.comm.setting.CommSetting;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records the device's answers from the headset jack and demodulates them into frames (the
 * scheme PlayThread describes). Recording starts when the thread is made, so readiness is known
 * before it runs.
 */
public class DecodeThread extends Thread {
    private final CommSetting setting;
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
    private final Demodulator demodulator;
    private AudioRecord record;
    private volatile boolean ready = false;
    private volatile boolean stop = false;

    public DecodeThread(CommSetting setting) {
        super("Robert.DecodeThread");
        this.setting = setting;
        demodulator = new Demodulator(setting.getInputSampleRate(), setting.getReceiveBaudRate());
        try {
            int rate = setting.getInputSampleRate();
            int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is at least 8192 bytes; taking the max also covers getMinBufferSize
            // returning a negative error code.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 8192));
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                record.startRecording();
                // startRecording can return without recording, so readiness is read back from the
                // recording state.
                ready = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            }
        } catch (RuntimeException e) {
            ready = false;
        }
    }

    public boolean isRecordReady() {
        return ready;
    }

    @Override
    public void run() {
        // An unopened recorder ends the thread at once, reporting -2 (record init fail) to the
        // setting's handler if one is set.
        if (!ready) {
            Handler h = setting.getHandler();
            if (h != null) h.obtainMessage(-2).sendToTarget();
            return;
        }
        // 2048 samples per read, about 46 ms of audio at 44100 Hz.
        short[] buf = new short[2048];
        while (!stop) {
            int n = record.read(buf, 0, buf.length);
            // A zero or negative read is retried after 5 ms; an interrupt, as stopDecode sends,
            // ends the loop.
            if (n <= 0) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            // Locked so clearBuffer cannot reset the Demodulator in the middle of a feed.
            synchronized (demodulator) {
                for (byte[] f : demodulator.feed(buf, n)) frames.offer(f);
            }
        }
    }

    /** The next received frame; timeout 0 waits until one comes or the thread is interrupted. */
    public byte[] readFrame(long timeout) {
        // Negative timeouts block too; a positive one returns null when it expires, and an
        // interrupt returns null either way.
        try {
            return timeout <= 0 ? frames.take() : frames.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public void clearBuffer() {
        // Drops queued frames and any half-demodulated frame; samples run has already read but not
        // yet fed may still yield frames afterwards.
        frames.clear();
        synchronized (demodulator) {
            demodulator.reset();
        }
    }

    public void stopDecode() {
        // stop ends the loop at its next check, and interrupt wakes the 5 ms sleep.
        stop = true;
        interrupt();
        if (record != null) {
            try {
                // stop throws IllegalStateException on a record that was not properly initialized;
                // ignoring it lets release still run.
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
        }
    }

    /** Turns a stream of samples into the frames it carries. */
    public static final class Demodulator {
        /**
         * Absolute sample value below which a sample counts as silence, both to find a frame start
         * and to resync.
         */
        private static final int THRESHOLD = 1000;
        /**
         * Samples per bit, fractional in general; e.g. 44100 / 3675 = 12.0.
         */
        private final double spb;
        /**
         * Samples not yet discarded; index 0 is the oldest kept and len the count, and pos and
         * start are moved back whenever the buffer is shifted.
         */
        private short[] buf = new short[16384];
        private int len = 0;
        /**
         * Cursor of hunt; after a frame ends it points just past that frame's last bit.
         */
        private int pos = 0;
        private boolean inFrame = false;
        private boolean resync = false;
        /**
         * Fractional sample position of the first bit's start; bit i spans start + i * spb up to
         * start + (i + 1) * spb.
         */
        private double start;
        private int bitIndex;
        /**
         * Count of preamble one-bits seen so far.
         */
        private int ones;
        /**
         * Also -2 while in the preamble, 0 to 7 for data bits, 8 for parity and 9 for the stop
         * bit.
         */
        private int bitInByte; // -1: waiting for the start bit
        private int cur;
        private int parity;
        /**
         * Total frame bytes taken from the header once six bytes are in, -1 before that.
         */
        private int expected;
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Demodulator(int sampleRate, int baud) {
            spb = sampleRate / (double) baud;
        }

        public void reset() {
            // Drops buffered samples and any frame in progress; a pending resync is cancelled too,
            // so hunting restarts at the next loud sample.
            len = 0;
            pos = 0;
            inFrame = false;
            resync = false;
        }

        public List<byte[]> feed(short[] samples, int n) {
            if (len + n > buf.length) {
                // Grows to twice the size, or to exactly what is needed if that is more.
                short[] nb = new short[Math.max(buf.length * 2, len + n)];
                System.arraycopy(buf, 0, nb, 0, len);
                buf = nb;
            }
            System.arraycopy(samples, 0, buf, len, n);
            len += n;
            List<byte[]> result = new ArrayList<byte[]>();
            while (true) {
                if (!inFrame) {
                    if (!hunt()) break;
                }
                double b0 = start + bitIndex * spb;
                // Stops until the whole bit window, up to sample ceil(b0 + spb) - 1, has arrived;
                // the bit is read on a later feed.
                if (Math.ceil(b0 + spb) > len) break;
                int bit = bitAt(b0);
                bitIndex++;
                int r = consume(bit, result);
                if (r != 0) {
                    // A finished or broken frame ends the bit walk; hunting resumes right after
                    // its last bit, and after a broken frame it first needs silence.
                    inFrame = false;
                    resync = r < 0;
                    pos = (int) Math.ceil(start + bitIndex * spb);
                }
            }
            // Inside a frame, samples from two before the next bit are kept, otherwise all before
            // pos can go; shifting waits until more than 8192 can be dropped so small feeds do not
            // copy each time, e.g. keep 9000 with len 9500 leaves 500 samples and moves pos and
            // start back by 9000.
            int keep = inFrame ? (int) Math.floor(start + bitIndex * spb) - 2 : pos;
            if (keep > 8192) {
                System.arraycopy(buf, keep, buf, 0, len - keep);
                len -= keep;
                pos -= keep;
                start -= keep;
            }
            return result;
        }

        /** Finds where the next frame starts; after a broken frame it first waits for silence. */
        private boolean hunt() {
            if (resync) {
                int quiet = 0;
                // Resync needs 2 * spb quiet samples in a row, 24 at 12 samples per bit; the count
                // is local, so silence split between two feeds starts counting again.
                while (pos < len && quiet < 2 * spb) {
                    quiet = Math.abs(buf[pos++]) < THRESHOLD ? quiet + 1 : 0;
                }
                if (quiet < 2 * spb) return false;
                resync = false;
            }
            while (pos < len && Math.abs(buf[pos]) < THRESHOLD) pos++;
            if (pos >= len) return false;
            inFrame = true;
            // The bit boundary is put one sample before the first loud sample, since each bit's
            // sine is zero at its boundary.
            start = Math.max(0, pos - 1);
            bitIndex = 0;
            ones = 0;
            // -2: the first bits are read as preamble.
            bitInByte = -2;
            out.reset();
            expected = -1;
            return true;
        }

        /** 1 when the bit holds two periods, 0 when it holds one. */
        private int bitAt(double b0) {
            double c1 = 0, c2 = 0;
            // Correlates the bit window with one and with two sine periods, phase zero at the bit
            // start; comparing absolute values makes an inverted signal decode the same.
            for (int s = (int) Math.ceil(b0); s < Math.ceil(b0 + spb); s++) {
                double t = 2 * Math.PI * (s - b0) / spb;
                c1 += buf[s] * Math.sin(t);
                c2 += buf[s] * Math.sin(2 * t);
            }
            return Math.abs(c2) > Math.abs(c1) ? 1 : 0;
        }

        /** 0 to go on, 1 when a frame is complete, -1 when the bits break the format. */
        private int consume(int bit, List<byte[]> result) {
            if (bitInByte == -2) { // preamble
                // A run of more than 64 ones cannot be a preamble and breaks the frame.
                if (bit == 1) return ++ones > 64 ? -1 : 0;
                // The first 0 after at least 4 ones is taken as the first byte's start bit, so up
                // to 12 of the 16 preamble bits PlayThread sends may be lost.
                if (ones < 4) return -1;
                bitInByte = 0;
                cur = 0;
                parity = 0;
                return 0;
            }
            if (bitInByte == -1) {
                if (bit != 0) return -1;
                bitInByte = 0;
                cur = 0;
                parity = 0;
                return 0;
            }
            if (bitInByte < 8) {
                // Bits come lowest first: the kth data bit is bit k of the byte.
                cur |= bit << bitInByte;
                parity ^= bit;
                bitInByte++;
                return 0;
            }
            if (bitInByte == 8) {
                // Even parity: the parity bit must equal the XOR of the 8 data bits.
                if (bit != parity) return -1;
                bitInByte++;
                return 0;
            }
            // The stop bit must be 1.
            if (bit != 1) return -1;
            out.write(cur);
            bitInByte = -1;
            // Six bytes make the header, and frameLength gives the total, e.g. a data length of 2
            // makes 6 + 2 + 1 = 9 bytes.
            if (out.size() == CommFrame.HEADER_SIZE) {
                expected = CommFrame.frameLength(out.toByteArray());
                if (expected < 0) return -1;
            }
            // The frame is complete when exactly the announced byte count is in; its LRC is
            // checked only later, by CommFrame.
            if (out.size() == expected) {
                result.add(out.toByteArray());
                return 1;
            }
            return 0;
        }
    }
}
