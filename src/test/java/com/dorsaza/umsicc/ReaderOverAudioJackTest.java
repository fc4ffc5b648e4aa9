/*
 * Runs the reader driver over the audio-jack link in Robolectric. AudioTrack writes go, with their
 * sample rate, to an AudioJackDevice that answers as an MposReader, and AudioRecord reads are
 * filled from that device. One listener proxy queues each callback as {method name, arguments}.
 * The test checks the callbacks in order: open, a serial-number read, then close.
 */
package com.dorsaza.umsicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.media.AudioManager;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.robert.comm.api.DeviceCommunicationChannel;
import com.dorsaza.standin.mpos.AudioJackDevice;
import com.dorsaza.standin.mpos.MposReader;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.ReaderEmvL1Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The driver over the audio-jack link (duplex mode): open, one instruction, close. */
@RunWith(RobolectricTestRunner.class)
public class ReaderOverAudioJackTest {
    @Test
    public void driverOpensReadsAndClosesOverTheAudioJackInDuplexMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        MposReader reader = new MposReader();
        // 3675 is the send rate the device works at, the same rate the link test's calibration
        // settles on.
        AudioJackDevice device = new AudioJackDevice(3675, reader);
        ShadowAudioTrack.OnAudioDataWrittenListener ear = (t, d, f) -> device.hear(d, f.getSampleRate());
        ShadowAudioTrack.addAudioDataListener(ear);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] a, int off, int n, boolean b) { return device.record(a, off, n); }
        });
        LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
        EmvL1CmdListener l = (EmvL1CmdListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{EmvL1CmdListener.class},
                (p, m, a) -> { calls.offer(new Object[]{m.getName(), a}); return null; });
        ActionContextProvider.get(context).openDevice(DeviceCommunicationChannel.AUDIOJACK, "reader", l);
        // Each poll waits up to 20 seconds; an empty result after the open or the read fails the
        // null check.
        Object[] c = calls.poll(20, TimeUnit.SECONDS);
        assertNotNull(c);
        assertEquals("onOpenAudioDeviceSucc", c[0]);
        ReaderEmvL1Impl emv = ReaderEmvL1Impl.getInstance(context);
        emv.setEmvL1CmdListener(l);
        emv.readSerialNo(0);
        c = calls.poll(20, TimeUnit.SECONDS);
        assertNotNull(c);
        assertEquals("onSerialNo " + java.util.Arrays.toString((Object[]) c[1]), "onSerialNo", c[0]);
        ActionContextProvider.get(context).closeDevice();
        c = calls.poll(20, TimeUnit.SECONDS);
        assertEquals("onCloseAudioDeviceSucc", c[0]);
        // The static audio listener is removed and the device stopped so neither carries over into
        // later tests.
        ShadowAudioTrack.removeAudioDataListener(ear);
        device.stop();
    }
}
