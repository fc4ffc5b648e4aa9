// Stand-in for the native methods of com.fendario.print.DeviceListActivity (in libDSComm.so): a Robolectric
// shadow (registered in robolectric.properties) that adds a device to the picker's list as "name\naddress",
// a found device only when it is not paired yet.
package libdscomm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.fendario.print.DeviceListActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@SuppressLint("MissingPermission")
@Implements(DeviceListActivity.class)
public class ShadowDeviceListActivity extends ShadowActivity {
    @Implementation
    protected void addpairedItem(ArrayAdapter<String> adapter, BluetoothDevice device) {
        adapter.add(device.getName() + "\n" + device.getAddress());
    }

    @Implementation
    protected void addnewItem(ArrayAdapter<String> adapter, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
            adapter.add(device.getName() + "\n" + device.getAddress());
        }
    }
}
