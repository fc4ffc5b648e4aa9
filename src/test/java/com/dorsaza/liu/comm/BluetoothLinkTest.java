/*
 * Tests the RFCOMM link against RfcommDevice, which answers over the Robolectric socket's streams.
 * Each test gets a context with BLUETOOTH_CONNECT granted and a socket to one fixed address. One
 * test covers the framed manager's ACK, resend and reply path; another covers the raw manager's
 * result when writing fails; the last covers the printer helper.
 */
package com.dorsaza.liu.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dorsaza.liu.comm.api.BluetoothManager;
import com.dorsaza.liu.comm.api.BluetoothRawManager;
import com.dorsaza.robert.comm.api.CommunicationCallBack;
import com.dorsaza.robert.comm.api.CommunicationMode;
import com.dorsaza.standin.mpos.RfcommDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The RFCOMM link against the stand-in reader: ACK, resend after a lost ACK, reply; and the printer helper. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
    private static final String MAC = "00:11:22:33:44:55";
    private Context context;
    private ShadowBluetoothSocket socket;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(BluetoothManager.SERVICE_UUID);
        socket = shadowOf(s);
        // The flag is static, so it stays set for every later test in the same process.
        BluetoothManager.noDelay = true;
    }

    @Test
    public void frameIsAckedResentAfterALostAckAndAnswered() throws Exception {
        // The device reads what the manager writes and answers through the input feeder; its
        // handler adds 1 to each byte, so [1, 2, 3] comes back as [2, 3, 4].
        RfcommDevice device = new RfcommDevice(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), p -> {
            byte[] r = new byte[p.length];
            for (int i = 0; i < p.length; i++) r[i] = (byte) (p[i] + 1);
            return r;
        });
        // The first ACK is withheld, which forces the manager to resend the frame.
        device.dropAcks(1);
        LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        CommunicationCallBack cb = new CommunicationCallBack() {
            public void onSendOK() { events.offer("sent"); }
            public void onReceive(byte[] data) { events.offer("reply " + java.util.Arrays.toString(data)); }
            public void onProgress(byte[] data) { }
            public void onTimeout() { events.offer("timeout"); }
            public void onError(int code, String info) { events.offer("error " + code); }
        };
        BluetoothManager manager = BluetoothManager.getInstance(context);
        assertEquals(0, manager.openDevice(MAC, cb, CommunicationMode.MODE_MASTERSLAVE));
        assertEquals(0, manager.exchangeData(Collections.singletonList(new byte[]{1, 2, 3}), 15000));
        assertEquals("sent", events.poll(10, TimeUnit.SECONDS));
        assertEquals("reply [2, 3, 4]", events.poll(10, TimeUnit.SECONDS));
        // Two data frames arrived, the first and its resend, and one of them was counted as a
        // repeat.
        assertEquals(2, device.dataFrames());
        assertEquals(1, device.repeats());
        manager.closeDevice();
        device.stop();
    }

    @Test
    public void rawExchangeFailsWhenTheWriteFails() throws Exception {
        BluetoothRawManager manager = BluetoothRawManager.getInstance(context);
        assertEquals(0, manager.openDevice(MAC, null, CommunicationMode.MODE_MASTERSLAVE));
        // Writing to a PipedOutputStream with no connected input throws an IOException, which the
        // exchange reports as -2.
        socket.setOutputStream(new PipedOutputStream());
        assertEquals(-2, manager.exchangeData(Collections.singletonList(new byte[]{1, 2, 3}), 0));
        manager.closeResource();
    }

    @Test
    public void printerSendsItsBytesWithANewline() throws Exception {
        BluetoothManager manager = BluetoothManager.getInstance(context);
        assertEquals(0, manager.printer(MAC, "Total 12.50".getBytes("UTF-8")));
        // "Total 12.50" is 11 bytes; with the newline, 12 bytes must reach the socket.
        byte[] got = new byte[12];
        new DataInputStream(socket.getOutputStreamSink()).readFully(got);
        assertArrayEquals("Total 12.50\n".getBytes("UTF-8"), got);
    }
}
