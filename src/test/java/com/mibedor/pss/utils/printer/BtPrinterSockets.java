package com.mibedor.pss.utils.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The far end of Robolectric's Bluetooth for the printing tests: every RFCOMM socket the app opens
 * is read back by a drain thread, so a test gets the bytes the printer received on each link.
 */
@Implements(BluetoothDevice.class)
public class BtPrinterSockets extends ShadowBluetoothDevice {
    static final List<ByteArrayOutputStream> links = new ArrayList<>();

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // Robolectric hands out one shared socket; a printer link is a new socket each time
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
        ShadowBluetoothSocket shadow = shadowOf(socket);
        final InputStream sink = shadow.getOutputStreamSink();
        final ByteArrayOutputStream got = new ByteArrayOutputStream();
        synchronized (links) {
            links.add(got);
        }
        Thread t = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                int n;
                while ((n = sink.read(buf)) > 0) {
                    synchronized (got) {
                        got.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                // the link was closed
            }
        });
        t.setDaemon(true);
        t.start();
        return socket;
    }

    static byte[] bytes(int link) {
        ByteArrayOutputStream got;
        synchronized (links) {
            got = links.get(link);
        }
        synchronized (got) {
            return got.toByteArray();
        }
    }

    static int count() {
        synchronized (links) {
            return links.size();
        }
    }
}
