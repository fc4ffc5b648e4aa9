/*
 * Checks two printer paths. The first builds the Bluetooth device picker over a shadow adapter
 * that has one bonded device, feeds it discovery broadcasts and clicks a found device; the picker
 * should return that address and finish. The second registers a USB printer-class device with bulk
 * in and out endpoints and opens it through SmartPrint. A background thread drains the shadow
 * connection's outgoing stream so the printer command text that the print calls send can be
 * checked.
 */
package com.fendario.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;

/** The DAS Bluetooth device picker and the DAS USB printer path (libDSComm's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class DasDevicePathsTest {

    @Test
    public void pickerListsPairedAndFoundDevicesAndReturnsTheChosenAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName("DP-230L 4455");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));

        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // Each row shows the name and the address on two lines.
        assertEquals("DP-230L 4455\n00:11:22:33:44:55", picker.paired_devices.getAdapter().getItem(0));

        BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(found).setName("TSC-BL 0007");
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // The bonded device is also announced, yet the found list ends with one row, so devices
        // that are already paired are not listed twice.
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, paired));
        // Broadcasts are delivered on the main looper, so the looper is run before the lists are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picker.new_devices.getAdapter().getCount());
        assertEquals("TSC-BL 0007\n66:77:88:99:AA:BB", picker.new_devices.getAdapter().getItem(0));

        // A TextView holding the listed text serves as the clicked row's view.
        TextView row = new TextView(picker);
        row.setText((String) picker.new_devices.getAdapter().getItem(0));
        picker.new_devices.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("66:77:88:99:AA:BB", shadowOf(picker).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void dasPrintSendsAJobOverUsb() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UsbManager usbManager = activity.getSystemService(UsbManager.class);
        UsbInterface printerClass = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        // Endpoint 0x81 has the direction bit set, which makes it bulk IN; 0x02 is bulk OUT. Both
        // use 64-byte packets.
        printerClass.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "das", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printerClass});
        UsbDevice dp = new UsbDevice.Builder("/dev/bus/usb/001/003", 0x0471, 0x0055, 0, 0, 0, "DAS", "DP-230",
                "1.0", new UsbConfiguration[]{configuration}, "7", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "7";
            }
        });
        // The true argument grants permission, which DSHasPermission then reports.
        shadowOf(usbManager).addOrUpdateUsbDevice(dp, true);

        SmartPrint print = new SmartPrint(activity, new Handler(Looper.getMainLooper()), 0);
        assertTrue(print.DSScanUsb());
        assertTrue(print.DSHasPermission());
        assertTrue(print.DSOpenUsb());
        // The connection is reached by reflection, through SmartPrint's mUsb field and its shadow,
        // because only the shadow connection exposes the bytes sent out.
        Object usb = ReflectionHelpers.getField(print, "mUsb");
        UsbDeviceConnection connection = ReflectionHelpers.getField(Shadow.extract(usb), "connection");
        InputStream printer = shadowOf(connection).getOutgoingDataStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Reads until the stream ends or throws. Both the writer and the readers of got
        // synchronize on it, and the daemon flag keeps this thread from holding the JVM open.
        Thread drain = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                int n;
                while ((n = printer.read(buf)) > 0) synchronized (got) { got.write(buf, 0, n); }
            } catch (Exception e) {
                // closed
            }
        });
        drain.setDaemon(true);
        drain.start();

        assertTrue(print.PrintText(2, 30, 0, 0, 1, 1, ""));
        assertTrue(print.PrintText(0, 5, 0.2, 0.3, 1, 1, "USB小票 SO24061501"));
        assertTrue(print.PrintText(3, 30, 0, 0, 1, 1, ""));
        // Waits up to 50 × 20 ms for the first bytes, then 100 ms more for the rest of the job.
        for (int i = 0; i < 50 && got.size() == 0; i++) Thread.sleep(20);
        Thread.sleep(100);
        String job;
        // Decoded as GB18030 so the Chinese text in the job compares as written.
        synchronized (got) { job = new String(got.toByteArray(), "GB18030"); }
        assertTrue(job, job.startsWith("^XA~SD05"));
        // Places scale by 200: x 0.2 and y 0.3 become ^FO40,60.
        assertTrue(job, job.contains("^FO40,60,0^AL,12,12^FDUSB小票 SO24061501^FS"));
        assertTrue(job, job.endsWith("^XZ"));

        // the grey level weighs red, green and blue: blue pixels print dark, yellow ones light (the row's last 4 in a tail byte)
        int b = Color.BLUE, y = Color.YELLOW;
        Bitmap image = Bitmap.createBitmap(new int[]{b, b, b, b, y, y, y, y, b, b, y, y}, 12, 1, Bitmap.Config.ARGB_8888);
        assertTrue(print.DSZPLPrintImage(0, 0, image, 2));
        // Twelve pixels fill two bytes. Four blue and four yellow pixels give 1111 0000, which is
        // 0xF0. The last blue pair and two yellow pixels, padded with zeros, give 0xC0. The job
        // must hold the Z64 form of these two bytes.
        String dots = new String(Z64coder.encode(new byte[]{(byte) 0xF0, (byte) 0xC0}, 0, 2), "US-ASCII");
        // job is refreshed in this loop until the image's recall command ends it, for up to about
        // one second.
        for (int i = 0; i < 50 && !job.endsWith("^XGR:IMAGE.GRF,1,1^FS"); i++) {
            Thread.sleep(20);
            synchronized (got) { job = new String(got.toByteArray(), "GB18030"); }
        }
        assertTrue(job, job.contains(dots));
        // white text in a black box: places and sizes in whole dots
        assertTrue(print.DSprintWhite(0.1, 0.2, 0.05, "BRAND", 1, 0.5));
        for (int i = 0; i < 50 && !job.endsWith("^FDBRAND^FS"); i++) {
            Thread.sleep(20);
            synchronized (got) { job = new String(got.toByteArray(), "GB18030"); }
        }
        // Left 0.1 and top 0.2 become 20 and 40. A 101-dot border on a 101-dot tall box fills it
        // black, and the text is centred in reverse over it.
        assertTrue(job, job.endsWith("^FO20,40^GB203,101,101,B,0^FS^FO20,85^A@N,10,10,E:SIMSUN.FNT^FB203,,,C,0^FR^FDBRAND^FS"));
        // The print data file goes to the app's cache directory, not to external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DSPrintData.txt").exists());
        assertTrue(new File(activity.getCacheDir(), "DSPrintData.txt").exists());
        print.DSCloseUsb();
    }
}
