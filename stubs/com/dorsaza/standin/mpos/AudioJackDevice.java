/*
 * Stand-in for a device: the mPOS reader at the far end of the headset jack. It hears what the
 * phone plays, demodulates the frames (the modem of robert.comm's PlayThread and DecodeThread),
 * ACKs data frames with their number + 1, answers the parameter, sync and cancel commands, hands
 * each data packet to the reader logic and plays its reply back as audio, which the phone records.
 * A packet that begins with four 0xFF bytes is the calibration test packet and is sent back as it
 * came.
 */
package com.dorsaza.standin.mpos;

import com.dorsaza.robert.comm.link.CommFrame;
import com.dorsaza.robert.comm.link.DecodeThread;
import com.dorsaza.robert.comm.link.FrameState;
import com.dorsaza.robert.comm.link.PlayThread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class AudioJackDevice {
    private final int baud;
    private final Function<byte[], byte[]> reader;
    private final LinkedBlockingQueue<CommFrame> incoming = new LinkedBlockingQueue<CommFrame>();
    private final LinkedBlockingQueue<CommFrame> acks = new LinkedBlockingQueue<CommFrame>();
    private final FrameState recv = new FrameState();
    private final FrameState send = new FrameState();
    private DecodeThread.Demodulator demodulator;
    private volatile int sampleRate = 0;
    private int frameSize = 512;
    private final Object outLock = new Object();
    private short[] out = new short[0];
    private int outLen = 0;
    private int outPos = 0;
    private volatile boolean running = true;
    private final Thread worker;

    /** A reader whose modem runs at the given baud rate, answering packets through reader. */
    public AudioJackDevice(int baud, Function<byte[], byte[]> reader) {
        this.baud = baud;
        this.reader = reader;
        worker = new Thread(this::work, "AudioJackDevice");
        worker.setDaemon(true);
        worker.start();
    }

    public void stop() {
        running = false;
        worker.interrupt();
    }

    /** Audio the phone played: 16-bit little-endian mono samples at the given rate. */
    public void hear(byte[] pcm, int rate) {
        short[] s = new short[pcm.length / 2];
        for (int i = 0; i < s.length; i++) s[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        synchronized (this) {
            if (demodulator == null || rate != sampleRate) {
                sampleRate = rate;
                demodulator = new DecodeThread.Demodulator(rate, baud);
            }
            for (byte[] raw : demodulator.feed(s, s.length)) {
                CommFrame f = new CommFrame(raw);
                if (f.isValid() && (f.getCommand() == 'A' || f.getCommand() == 'N')) acks.offer(f);
                else incoming.offer(f);
            }
        }
    }

    /** Fills what the phone records: the device's pending audio, else a short stretch of silence. */
    public int record(short[] dst, int off, int n) {
        synchronized (outLock) {
            if (outPos == outLen) {
                try {
                    outLock.wait(10);
                } catch (InterruptedException ignored) {
                }
            }
            int k = Math.min(n, outLen - outPos);
            if (k <= 0) {
                k = Math.min(n, 256);
                java.util.Arrays.fill(dst, off, off + k, (short) 0);
                return k;
            }
            System.arraycopy(out, outPos, dst, off, k);
            outPos += k;
            return k;
        }
    }

    private void play(CommFrame f) {
        int rate = sampleRate;
        short[] pcm = PlayThread.modulate(f.toBytes(), rate, baud, 0.5f, 2 * rate / baud);
        synchronized (outLock) {
            if (outPos == outLen) {
                outPos = 0;
                outLen = 0;
            }
            if (outLen + pcm.length > out.length) {
                short[] nb = new short[Math.max(out.length * 2, outLen + pcm.length)];
                System.arraycopy(out, 0, nb, 0, outLen);
                out = nb;
            }
            System.arraycopy(pcm, 0, out, outLen, pcm.length);
            outLen += pcm.length;
            outLock.notifyAll();
        }
    }

    private void answer(char cmd, short number, byte[] data) {
        send.reset();
        send.setFrameNumber(number);
        send.encode((byte) cmd, data);
        play(send.getFrame(0));
    }

    private void work() {
        short next = 0;
        while (running) {
            CommFrame f;
            try {
                f = incoming.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (f == null) continue;
            if (!f.isValid()) continue;
            switch (f.getCommand()) {
                case 'P': // a new session: frame numbers start again
                    recv.reset();
                    byte[] p = f.getData();
                    if (p.length >= 10) frameSize = ((p[8] & 0xff) << 8) | (p[9] & 0xff);
                    answer('P', f.getFrameNumber(), p);
                    break;
                case 'S':
                case 'C':
                    answer((char) f.getCommand(), f.getFrameNumber(), null);
                    break;
                case 'D':
                    int r = recv.decode(f);
                    answer('A', (short) (f.getFrameNumber() + 1), null);
                    if (r == 0) {
                        byte[] packet = recv.getPacketData();
                        boolean test = packet.length >= 4 && (packet[0] & packet[1] & packet[2] & packet[3]) == (byte) 0xff;
                        byte[] reply = test ? packet : reader.apply(packet);
                        if (reply != null) next = sendPacket(reply, next);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Sends a packet frame by frame, each until the phone ACKs it (three tries). */
    private short sendPacket(byte[] packet, short number) {
        FrameState enc = new FrameState();
        enc.setFrameSize(frameSize);
        enc.setFrameNumber(number);
        int count = enc.encode((byte) 'D', packet);
        for (int i = 0; i < count && running; i++) {
            CommFrame frame = enc.getFrame(i);
            boolean acked = false;
            for (int t = 0; t < 3 && !acked; t++) {
                acks.clear();
                play(frame);
                long end = System.currentTimeMillis() + 3000;
                try {
                    for (CommFrame a; !acked && (a = acks.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
                        acked = a.getCommand() == 'A' && a.getFrameNumber() == (short) (frame.getFrameNumber() + 1);
                    }
                } catch (InterruptedException e) {
                    return enc.getFrameNumber();
                }
            }
            if (!acked) break;
        }
        return enc.getFrameNumber();
    }
}
