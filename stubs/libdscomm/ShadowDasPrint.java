// Stand-in for the native library libDSComm.so behind com.fendario.print.DasPrint (the DAS printers' USB
// link): a Robolectric shadow (registered in robolectric.properties) that skips System.loadLibrary and does
// the USB work in Java through the app's own Daslib and Android's USB host API: finds the USB printer
// (interface class 7), asks for permission, claims it, sends print data on the bulk OUT endpoint and reads
// the printer's answers (class and vendor control requests, bulk IN).
package libdscomm;

import android.app.Activity;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.fendario.print.DasPrint;
import com.fendario.print.Daslib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(DasPrint.class)
public class ShadowDasPrint {
    private static final int TIMEOUT = 5000;
    private Daslib lib;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint out;
    private UsbEndpoint in;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** 0 when a USB printer is attached (permission is asked for if missing), -1 otherwise. */
    @Implementation
    protected int dsscan(Activity activity) {
        lib = new Daslib(activity);
        for (UsbDevice dev : lib.getMap().values()) {
            for (int i = 0; i < dev.getInterfaceCount(); i++) {
                if (lib.getmyInterface(dev, i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    device = dev;
                    lib.getPermission(dev);
                    return 0;
                }
            }
        }
        return -1;
    }

    @Implementation
    protected boolean DSHasPermission() {
        return device != null && lib.haspermission(device);
    }

    @Implementation
    protected boolean DSOpenUsb() {
        if (device == null || !lib.haspermission(device)) return false;
        connection = lib.openusbDevice(device);
        if (connection == null) return false;
        for (int i = 0; i < device.getInterfaceCount() && out == null; i++) {
            UsbInterface candidate = lib.getmyInterface(device, i);
            if (candidate.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) continue;
            usbInterface = candidate;
            lib.claimMyInterface(connection, candidate);
            for (int e = 0; e < lib.getmyEndpointNum(candidate); e++) {
                UsbEndpoint ep = lib.getmyEndpoint(candidate, e);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) out = ep;
                else in = ep;
            }
        }
        return out != null;
    }

    @Implementation
    protected void DSCloseUsb() {
        if (connection != null) {
            if (usbInterface != null) lib.releaseMyInterface(connection, usbInterface);
            connection.close();
        }
        connection = null;
        out = null;
        in = null;
    }

    @Implementation
    protected boolean DSPrint(byte[] buf, int len) {
        return connection != null && out != null && connection.bulkTransfer(out, buf, len, TIMEOUT) == len;
    }

    /** Sends a query and returns the printer's answer read from bulk IN. */
    @Implementation
    protected byte[] getFromPrint(byte[] buf, int len, byte[] bufaccept) {
        if (connection == null || in == null) return new byte[0];
        if (buf.length > 0) connection.bulkTransfer(out, buf, Math.min(len, buf.length), TIMEOUT);
        int n = connection.bulkTransfer(in, bufaccept, bufaccept.length, TIMEOUT);
        return n < 0 ? new byte[0] : Arrays.copyOf(bufaccept, n);
    }

    /** A USB printer class request (0 GET_DEVICE_ID, 1 GET_PORT_STATUS) into buf. */
    @Implementation
    protected byte[] standRequest(byte request, byte[] buf, int len) {
        if (connection == null) return new byte[0];
        int n = connection.controlTransfer(0xA1, request, 0, 0, buf, buf.length, TIMEOUT);
        return n < 0 ? new byte[0] : buf;
    }

    @Implementation
    protected byte[] venderRequest(byte instruction, byte[] buf) {
        if (connection == null) return new byte[0];
        int n = connection.controlTransfer(0xC1, instruction, 0, 0, buf, buf.length, TIMEOUT);
        return n < 0 ? new byte[0] : buf;
    }

    @Implementation
    protected boolean setVenderRequest(byte instruction, byte[] buf, int len) {
        return connection != null && connection.controlTransfer(0x41, instruction, 0, 0, buf, len, TIMEOUT) >= 0;
    }
}
