/*
 * Runs the audio-jack modem against a simulated reader inside Robolectric. Every buffer the code
 * writes to an AudioTrack goes, with its sample rate, to the AudioJackDevice, and every
 * AudioRecord read is filled from that device's output. The single test first calibrates, then
 * opens the link with the parameters it found and exchanges one frame. Blocking queues hold the
 * results because the manager answers through callbacks rather than return values.
 */
package com.dorsaza.robert.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.media.AudioManager;

import com.dorsaza.robert.comm.adapter.CommParameter;
import com.dorsaza.robert.comm.api.AudioJackManager;
import com.dorsaza.robert.comm.api.CalibrateParamCallback;
import com.dorsaza.robert.comm.api.CommunicationCallBack;
import com.dorsaza.robert.comm.api.CommunicationMode;
import com.dorsaza.standin.mpos.AudioJackDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The audio-jack modem: calibration against the stand-in reader, then one exchange through it. */
@RunWith(RobolectricTestRunner.class)
public class AudioJackLinkTest {
    /**
     * Assigned in the test before the listener is registered; the ear lambda reads this field on
     * every write, so it must be set by then.
     */
    private AudioJackDevice device;
    private final ShadowAudioTrack.OnAudioDataWrittenListener ear =
            (track, data, format) -> device.hear(data, format.getSampleRate());

    @After
    public void tearDown() {
        // The audio listener is registered through a static shadow method, so it is removed here
        // to keep it out of later tests.
        ShadowAudioTrack.removeAudioDataListener(ear);
        device.stop();
    }

    @Test
    public void calibratesThenSendsAFrameAndDecodesTheReply() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        // the reader answers a packet with its bytes in reverse order
        device = new AudioJackDevice(3675, p -> {
            byte[] r = new byte[p.length];
            for (int i = 0; i < p.length; i++) r[i] = p[p.length - 1 - i];
            return r;
        });
        ShadowAudioTrack.addAudioDataListener(ear);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int off, int n, boolean blocking) {
                return device.record(a, off, n);
            }
        });

        AudioJackManager manager = AudioJackManager.getInstance(context);
        LinkedBlockingQueue<Object[]> calibrated = new LinkedBlockingQueue<>();
        manager.calibrateCommParameter("reader", new CalibrateParamCallback() {
            public void onProgress(double progress) { }
            public void onInformation(String info) { }
            public void onComplete(int result, CommParameter parameter) { calibrated.offer(new Object[]{result, parameter}); }
        });
        // Calibration answers only through onComplete, so a null poll after 120 seconds means it
        // never completed. Result 0 with send rate 3675 shows it settled on the rate the device
        // was built with.
        Object[] result = calibrated.poll(120, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(0, result[0]);
        CommParameter found = (CommParameter) result[1];
        assertEquals(3675, found.getAudioCommParam().getSendBaudRate());

        LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        CommunicationCallBack cb = new CommunicationCallBack() {
            public void onSendOK() { }
            public void onReceive(byte[] data) { replies.offer(data); }
            public void onProgress(byte[] data) { }
            // Timeout and error push short marker arrays, so a failure ends the 30-second wait at
            // once and then fails the length check.
            public void onTimeout() { replies.offer(new byte[]{'T'}); }
            public void onError(int code, String info) { replies.offer(new byte[]{'E', (byte) code}); }
        };
        assertEquals(0, manager.openDevice("reader", found, cb, CommunicationMode.MODE_MASTERSLAVE));
        byte[] frame = new byte[700];
        // Values 0 to 699 wrap to signed bytes, so frame[699] is (byte) 699, which is 187 and is
        // stored as -69.
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) i;
        assertEquals(0, manager.exchangeData(Collections.singletonList(frame), 20000));
        byte[] reply = replies.poll(30, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertEquals(frame.length, reply.length);
        // Reversal check: the reply's last byte equals frame[0] (0), and its first two bytes are
        // frame[699] and frame[698].
        assertEquals(frame[0], reply[frame.length - 1]);
        assertArrayEquals(new byte[]{frame[699], frame[698]}, new byte[]{reply[0], reply[1]});
        manager.closeDevice();
    }
}
