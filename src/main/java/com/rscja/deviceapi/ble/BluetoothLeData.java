/*
 * Connects to a reader over GATT and carries its frames. connect starts the link; service
 * discovery turns on notifications for NOTIFY and keeps the WRITE characteristic; the firmware
 * revision read then finishes setup with CONNECTED. Notification bytes go into a bounded queue
 * that sendAndReceive clears before each request and drains through UHFTagDataParser.readFrame,
 * and the raw chunks also go to the listener. Android delivers the callbacks on its own thread
 * while send and sendAndReceive run on the caller's, so they share writeCharacteristic, the queue
 * and gatt.
 */
package com.rscja.deviceapi.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.rscja.deviceapi.UHFTagDataParser;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IBluetoothData over Android's GATT: frames are written to the reader's serial service and its
 * notifications come back as bytes. The main board version is the firmware revision of the
 * Device Information service ("2.20" gives {2, 20}).
 */
public class BluetoothLeData extends BluetoothGattCallback implements IBluetoothData {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Holds at most 10240 bytes; offer drops bytes once it is full instead of blocking the GATT
     * callback.
     */
    private final LinkedBlockingQueue<Byte> received = new LinkedBlockingQueue<>(10240);
    private final UHFTagDataParser frames = new UHFTagDataParser();
    private ConnectionStatusCallback<Object> statusCallback;
    private OnBleDataChangeListener listener;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * {major, minor} from the firmware revision. It stays null when the revision cannot be read or
     * has no digits.digits in it.
     */
    private int[] mainboardVersion;
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    /** Connects to the reader at mac; statusCallback hears CONNECTED once the link is usable. */
    public void connect(Context context, String mac, ConnectionStatusCallback<Object> statusCallback) {
        this.statusCallback = statusCallback;
        // autoConnect is false, so this makes one direct attempt; the result arrives in
        // onConnectionStateChange.
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, this);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            // After close this object gets no more GATT callbacks, so DISCONNECTED is reported
            // here.
            report(ConnectionStatus.DISCONNECTED);
        }
    }

    public ConnectionStatus getStatus() {
        return status;
    }

    private void report(ConnectionStatus s) {
        status = s;
        if (statusCallback != null) statusCallback.getStatus(s, gatt == null ? null : gatt.getDevice());
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int state, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // A connected link is not yet usable, so CONNECTED is held back until discovery and
            // setup finish.
            g.discoverServices();
        } else {
            // With this cleared, send returns false until services are discovered again.
            writeCharacteristic = null;
            report(ConnectionStatus.DISCONNECTED);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int state) {
        BluetoothGattService service = g.getService(SERVICE);
        // Without the serial service setup stops here, and CONNECTED is never reported.
        if (service == null) return;
        BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY);
        g.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
        writeCharacteristic = service.getCharacteristic(WRITE);
        if (cccd != null) {
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // GATT takes one request at a time: the firmware revision is read once this write is done
            if (g.writeDescriptor(cccd)) return;
        }
        // Reached when there is no CCCD or its write could not start. Setup goes on directly,
        // because the next step does not use the descriptor.
        onDescriptorWrite(g, cccd, BluetoothGatt.GATT_SUCCESS);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int state) {
        BluetoothGattService info = g.getService(DEVICE_INFO);
        // When the firmware revision cannot be read, CONNECTED is reported at once and
        // mainboardVersion stays null; otherwise onCharacteristicRead reports it after the read.
        if (info == null || info.getCharacteristic(FIRMWARE_REVISION) == null
                || !g.readCharacteristic(info.getCharacteristic(FIRMWARE_REVISION))) {
            report(ConnectionStatus.CONNECTED);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int state) {
        // The older overload hands the characteristic's value to the newer one, so both paths
        // parse the same way.
        onCharacteristicRead(g, c, c.getValue(), state);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int state) {
        if (FIRMWARE_REVISION.equals(c.getUuid())) {
            // Takes the first digits.digits run: "V2.20" gives {2, 20}. CONNECTED is reported even
            // when nothing matches.
            Matcher m = Pattern.compile("(\\d+)\\.(\\d+)").matcher(value == null ? "" : new String(value));
            if (m.find()) mainboardVersion = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
            report(ConnectionStatus.CONNECTED);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        if (!NOTIFY.equals(c.getUuid()) || value == null) return;
        // Bytes are queued one at a time for readFrame, while the listener gets each chunk as it
        // arrived.
        for (byte b : value) received.offer(b);
        if (listener != null) listener.receive(value);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
        onCharacteristicChanged(g, c, c.getValue());
    }

    @Override
    public synchronized boolean send(byte[] data) {
        if (writeCharacteristic == null || data == null) return false;
        writeCharacteristic.setValue(data);
        // Returns only whether the write was queued; the reply comes later as notifications.
        return gatt.writeCharacteristic(writeCharacteristic);
    }

    @Override
    public synchronized byte[] sendAndReceive(byte[] data, int timeout) {
        // Clearing first drops leftover bytes, so the frame read here belongs to this request.
        // Because the method is synchronized, two requests never share the queue.
        received.clear();
        // Returns null without waiting when the write could not be started.
        return send(data) ? frames.readFrame(received, timeout, true) : null;
    }

    @Override
    public void setOnBleDataChangeListener(OnBleDataChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int[] getMainboardVersion() {
        return mainboardVersion;
    }
}
