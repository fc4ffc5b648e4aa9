/*
 * Builds a USB device for Robolectric's UsbManager, opens it through UsbHost and UhfUsb, and makes
 * plugIn's two daemon threads the far end of the cable: one hands what the app writes to a
 * UhfReaderDevice, the other writes its replies back as whole 64-byte packets. Single commands use
 * transceive with UHFUsbReader's encoders, continuous inventory uses startReading and pollTag, and
 * the trigger key comes through an RxUsb on the same host. Clearing running after the test ends
 * both threads.
 */
package com.rscja.deviceapi.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Looper;
import android.os.Parcelable;

import com.rscja.deviceapi.RealSleepClock;
import com.rscja.deviceapi.UHFUsbReader;
import com.rscja.deviceapi.UhfJavaParser;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import uhfreader.UhfReaderDevice;

/** J5: the USB reader through Android's USB host API, with continuous inventory and trigger key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class UhfUsbTest {
    private static final String EPC1 = "E20000001111222233334444", EPC2 = "300833B2DDD9014000000000";
    /**
     * volatile so both cable threads see the write made by stop on the test thread.
     */
    private volatile boolean running = true;

    @After
    public void stop() {
        running = false;
    }

    /** The far end of the cable: bytes the app writes go to the device, its frames come back. */
    private void plugIn(UhfReaderDevice device, ShadowUsbDeviceConnection cable) {
        // Replies pass from the reader thread to the writer thread here.
        LinkedBlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                InputStream in = cable.getOutgoingDataStream();
                byte[] buf = new byte[512];
                while (running) {
                    // available() does not wait; a piped read would sleep up to a second for data.
                    int n = in.available() > 0 ? in.read(buf) : 0;
                    // Only the n bytes read are copied, as buf is reused next turn.
                    if (n > 0) device.receive(Arrays.copyOf(buf, n), toHost::add);
                    else Thread.sleep(2);
                }
            } catch (Exception ignored) {
            }
        });
        Thread writer = new Thread(() -> {
            try {
                while (running) {
                    // The 20 ms timeout lets the loop see running turn false.
                    byte[] f = toHost.poll(20, TimeUnit.MILLISECONDS);
                    if (f == null) continue;
                    // Robolectric fills a USB request only with whole packets: send 64-byte packets, zero
                    // padded (the reader protocol skips bytes before a frame header).
                    cable.writeIncomingData(Arrays.copyOf(f, (f.length + 63) / 64 * 64));
                    // The request reads a pipe whose reader otherwise wakes only once a second.
                    Object listener = ReflectionHelpers.getField(cable, "dataListener");
                    // The listener on the shadow connection holds the app's queued UsbRequest,
                    // whose shadow owns the pipe the reply is read from.
                    UsbRequest request = ReflectionHelpers.callInstanceMethod(listener, "getUsbRequest");
                    Object pipe = ReflectionHelpers.getField(Shadow.extract(request), "incomingDataPipedInputStream");
                    // notifyAll needs the pipe's monitor, hence the synchronized block.
                    synchronized (pipe) {
                        pipe.notifyAll();
                    }
                }
            } catch (InterruptedException ignored) {
            }
        });
        // Daemon threads can't keep the JVM alive if a test fails before stop runs.
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        writer.start();
    }

    @Test
    public void inventoryMemoryAndKeyOverUsb() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = context.getSystemService(UsbManager.class);
        UsbInterface serial = new UsbInterface(0, 0, "uhf", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // One bulk IN endpoint (0x81) and one bulk OUT (0x02), each with 64-byte packets, the size
        // plugIn pads replies to.
        serial.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "uhf", 0, 50);
        configuration.setInterfaces(new Parcelable[]{serial});
        // These vendor and product ids are the ones findUsbDevice is asked for below.
        UsbDevice usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1A86, 0x7523, 0, 0, 0, "sim", "UHF",
                "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "1";
            }
        });
        // true records that the app has permission for the device.
        shadowOf(usbManager).addOrUpdateUsbDevice(usbDevice, true);

        UhfReaderDevice device = new UhfReaderDevice(true);
        device.addTag(EPC1, "E28011002000111122223333", "0000000000000000", "11223344", "00000000", -52.5f);
        device.addTag(EPC2, "E28011002000444455556666", "0000000000000000", "00000000", "00000000", -67f);

        UsbHost host = new UsbHost();
        host.init(context);
        List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
        UhfUsb usb = new UhfUsb(host);
        usb.setConnectionStatusCallback((status, d) -> statuses.add(status));
        assertEquals(usbDevice, host.findUsbDevice(context, 0x1A86, 0x7523));
        assertEquals(0, usb.openDevice(usbDevice));
        assertEquals(ConnectionStatus.CONNECTED, usb.getStatus2());
        // The cable threads start only after opening, when the connection and its shadow exist.
        plugIn(device, shadowOf(usb.getConnection()));

        UhfJavaParser parser = UhfJavaParser.getInstance();
        UHFUsbReader codec = UHFUsbReader.getInstance();
        // Wrong access password: the write reply parses as failure.
        assertFalse(codec.parseWriteData(usb.transceive(codec.getWriteSendData("00000000", 1, 32, 96, EPC1, 3, 0, 2, "CAFEBABE"))));
        assertTrue(codec.parseWriteData(usb.transceive(codec.getWriteSendData("11223344", 1, 32, 96, EPC1, 3, 0, 2, "CAFEBABE"))));
        assertEquals("CAFEBABE", codec.parseReadData(usb.transceive(codec.getReadSendData("11223344", 1, 32, 96, EPC1, 3, 0, 2))));
        List<UHFTAGInfo> buffered = codec.parseReadTagDataEPC_TID_USER(usb.transceive(codec.getReadTagSendData()));
        assertEquals(2, buffered.size());

        // Reading starts before the start command is sent, so the tag frames answering it are
        // collected by pollTag.
        usb.startReading();
        usb.sendCommand(parser.getStartInventoryTagSendData(), false);
        Set<String> seen = new HashSet<>();
        // At most 3000 polls with 10 ms sleeps on empty ones; entries join EPC and RSSI text, so a
        // read with another RSSI would add an entry and fail the check.
        for (int i = 0; i < 3000 && seen.size() < 2; i++) {
            UHFTAGInfo tag = usb.pollTag();
            if (tag == null) Thread.sleep(10);
            else seen.add(tag.getEPC() + tag.getRssi());
        }
        usb.stopReading();
        usb.sendCommand(parser.getStopInventorySendData(), true);
        // -52.5 and -67 come back as -52.50 and -67.00.
        assertEquals(new HashSet<>(Arrays.asList(EPC1 + "-52.50", EPC2 + "-67.00")), seen);

        // The same link as a key reader: the trigger key arrives on the main thread.
        RxUsb rx = new RxUsb(host);
        List<Integer> keys = new CopyOnWriteArrayList<>();
        rx.setKeyEventCallback(keys::add);
        // Sends one byte repeatedly and throws away replies until one call returns null, so later
        // reads see only this part's frames.
        while (rx.sendAndReceive(new byte[]{1}, true) != null) {
            // frames of the ended inventory still on their way
        }
        device.pressKey(2);
        // The key callback runs on the main looper, so it is idled every 10 ms, up to 3000 turns.
        for (int i = 0; i < 3000 && keys.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(2), keys);
        // The version reply parses to the device's name and version text.
        assertEquals("UHF-SIM 1.0", parser.parseVersionData(rx.sendAndReceive(parser.getVersionSendData(), true)));

        host.close();
        // rx shares host, so closing the host also leaves rx DISCONNECTED.
        assertEquals(ConnectionStatus.DISCONNECTED, rx.getStatus2());
        // usb's callback saw only CONNECTED; the close was not reported to it.
        assertEquals(Arrays.asList(ConnectionStatus.CONNECTED), statuses);
    }
}
