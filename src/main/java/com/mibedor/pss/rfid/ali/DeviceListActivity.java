/*
 * Lets the user choose the Bluetooth RFID reader from a list that starts with the paired devices
 * and grows as discovery finds more. A broadcast receiver registered for the activity's whole
 * lifetime feeds found devices into the same add() path. A tap saves the address to preferences
 * and finishes with it as the result. Leaving any other way returns RESULT_CANCELED.
 */
package com.mibedor.pss.rfid.ali;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mibedor.base.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the Bluetooth RFID reader: paired readers first, then those a scan finds. The chosen
 * address is saved as pref rfid_bt_mac and returned as extra BluetoothDevice.EXTRA_DEVICE.
 */
public class DeviceListActivity extends Activity {
    /**
     * Parallel to the adapter's rows: the address at index i belongs to list row i, which is how a
     * clicked position becomes an address.
     */
    private final List<String> addresses = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private BluetoothAdapter btAdapter;

    private final BroadcastReceiver found = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) add(device);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        Button scan = new Button(this);
        scan.setText("扫描");
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(scan);
        setContentView(layout);
        // Set before anything else, so leaving the screen without picking a device returns
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(addresses.get(position)));
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The overload that takes an export flag exists from API level 33, so older systems use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(found, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(found, filter);
        }
        if (btAdapter != null) {
            for (BluetoothDevice device : btAdapter.getBondedDevices()) add(device);
        }
        scan.setOnClickListener(v -> {
            if (btAdapter != null) {
                // Cancelling first makes each button press restart discovery rather than depend on
                // a search already in progress.
                btAdapter.cancelDiscovery();
                btAdapter.startDiscovery();
            }
        });
    }

    private void add(BluetoothDevice device) {
        // A device that is both paired and found again, or reported twice by discovery, appears in
        // the list only once.
        if (addresses.contains(device.getAddress())) return;
        addresses.add(device.getAddress());
        adapter.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
    }

    private void choose(String address) {
        if (btAdapter != null) btAdapter.cancelDiscovery();
        PreferenceUtils.setPrefString(getApplicationContext(), "rfid_bt_mac", address);
        setResult(Activity.RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, address));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery is stopped before the receiver is unregistered. The unregister pairs with the
        // registration in onCreate.
        if (btAdapter != null) btAdapter.cancelDiscovery();
        unregisterReceiver(found);
    }
}
