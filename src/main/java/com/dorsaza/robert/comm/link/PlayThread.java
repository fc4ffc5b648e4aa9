/*
 * Turns queued frames into audio on its own thread. Callers hand frames to play from any thread.
 * prepare opens and starts an AudioTrack and must succeed before run plays anything, since frames
 * taken while not ready are dropped. run modulates each frame and writes it repeatCount times. It
 * reports to the setting's handler 0 on success or -1 on a short write, with the frame's command
 * byte as arg1. quitPlay releases the track under the lock run writes under, after which run ends.
 */
package com.dorsaza.robert.comm.link;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.dorsaza.robert.comm.setting.CommSetting;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays frames through the headset jack. The modem: each bit lasts sampleRate / baud samples and
 * is one sine period for 0 or two periods for 1 (so the carrier is twice the baud rate). A frame
 * is 16 one-bits of preamble, then each byte as a start bit 0, 8 data bits (lowest first), an even
 * parity bit and a stop bit 1. Each frame is played repeatCount times, after pauseTime
 * microseconds of silence.
 */
public class PlayThread extends Thread {
    public static final int PREAMBLE_BITS = 16;
    private final CommSetting setting;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
    private final Object trackLock = new Object();
    private AudioTrack track;
    private volatile boolean ready = false;
    private volatile boolean quit = false;

    public PlayThread(CommSetting setting) {
        super("Robert.PlayThread");
        this.setting = setting;
    }

    /** Bits of a frame on the air. */
    static int[] toBits(byte[] bytes) {
        // 16 preamble bits plus 11 per byte; e.g. a 7-byte frame with no data gives 16 + 77 = 93
        // bits.
        int[] bits = new int[PREAMBLE_BITS + bytes.length * 11];
        int i = 0;
        for (; i < PREAMBLE_BITS; i++) bits[i] = 1;
        for (byte b : bytes) {
            bits[i++] = 0;
            int parity = 0;
            for (int k = 0; k < 8; k++) {
                int bit = (b >> k) & 1;
                parity ^= bit;
                bits[i++] = bit;
            }
            bits[i++] = parity;
            bits[i++] = 1;
        }
        return bits;
    }

    /** 16-bit samples of a frame, with silence samples before it. */
    public static short[] modulate(byte[] bytes, int sampleRate, int baud, float gain, int silence) {
        int[] bits = toBits(bytes);
        double spb = sampleRate / (double) baud;
        // Two spare samples cover the rounding of fractional bit ends; at 12 samples per bit, 93
        // bits take 1116 samples after the silence.
        short[] out = new short[silence + (int) Math.ceil(bits.length * spb) + 2];
        // Gain above 1 is clipped, so peaks stay at 30000, within the 16-bit range.
        double amp = 30000 * Math.min(gain, 1f);
        for (int i = 0; i < bits.length; i++) {
            double b0 = i * spb;
            int k = bits[i] == 1 ? 2 : 1;
            // Each bit fills samples ceil(b0) up to ceil(b0 + spb) - 1, with phase measured from
            // the exact start b0, so fractional samples per bit keep bits aligned.
            for (int s = (int) Math.ceil(b0); s < Math.ceil(b0 + spb); s++) {
                out[silence + s] = (short) Math.round(amp * Math.sin(2 * Math.PI * k * (s - b0) / spb));
            }
        }
        return out;
    }

    public void prepare() {
        try {
            int rate = setting.getSampleRate();
            int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 8192), AudioTrack.MODE_STREAM);
            if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                track.play();
                ready = true;
            }
        } catch (RuntimeException e) {
            ready = false;
        }
        // -4 reports the failed play init to the setting's handler.
        if (!ready) send(-4, -1);
    }

    public boolean isPlayReady() {
        return ready;
    }

    public void play(byte[] frame) {
        queue.offer(frame);
    }

    private void send(int what, int arg1) {
        Handler h = setting.getHandler();
        if (h != null) h.obtainMessage(what, arg1, 0).sendToTarget();
    }

    @Override
    public void run() {
        while (!quit) {
            byte[] frame;
            try {
                // The 100 ms poll limit lets the loop see quit even when no frame comes.
                frame = queue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                break;
            }
            // A frame taken while the track is not ready is dropped, not requeued.
            if (frame == null || !ready) continue;
            int rate = setting.getSampleRate();
            // Silence is the longer of two bit times and pauseTime; with the defaults 2 * 44100 /
            // 3675 = 24 samples against 1000 microseconds * 44100 / 1000000 = 44, so 44 samples.
            int silence = (int) Math.max(2L * rate / setting.getBaudRate(), (long) setting.getPauseTime() * rate / 1000000L);
            short[] pcm = modulate(frame, rate, setting.getBaudRate(), setting.getGain(), silence);
            byte[] out = new byte[pcm.length * 2];
            for (int i = 0; i < pcm.length; i++) {
                // Low byte first, the little-endian order of 16-bit PCM.
                out[2 * i] = (byte) pcm[i];
                out[2 * i + 1] = (byte) (pcm[i] >> 8);
            }
            boolean ok = true;
            synchronized (trackLock) {
                // A track released by quitPlay ends the thread.
                if (track == null) break;
                // At least one write even if repeatCount is 0 or less; a short write stops the
                // repeats.
                for (int r = 0; r < Math.max(1, setting.getRepeatCount()) && ok; r++) {
                    ok = track.write(out, 0, out.length) == out.length;
                }
            }
            send(ok ? 0 : -1, frame[0]);
        }
    }

    public void stopPlay() {
        // Drops frames not yet taken; a frame already being written still plays.
        queue.clear();
    }

    public void quitPlay() {
        quit = true;
        interrupt();
        synchronized (trackLock) {
            if (track != null) {
                try {
                    track.stop();
                } catch (IllegalStateException ignored) {
                }
                track.release();
                track = null;
            }
        }
        ready = false;
    }
}
