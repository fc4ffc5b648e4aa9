/*
 * Drives UhfBleReader2 over GATT to a UhfReaderDevice holding two tags, checking power, password
 * checks on USER memory and locking, then a continuous inventory drained from readTagFromBuffer.
 */
package com.rscja.deviceapi.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.rscja.deviceapi.BleReaderLink;
import com.rscja.deviceapi.RealSleepClock;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import uhfreader.UhfReaderDevice;

/** J4: the Bluetooth reader (numbered tag packets, resend, stop acknowledgement) over GATT. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class UhfBleReader2Test {
    private static final String EPC1 = "E20000001111222233334444", EPC2 = "300833B2DDD9014000000000";

    @Test
    public void inventoryAndTagMemoryOverBle() throws Exception {
        UhfReaderDevice device = new UhfReaderDevice(false);
        device.addTag(EPC1, "E28011002000111122223333", "0000000000000000", "11223344", "00000000", -52.5f);
        device.addTag(EPC2, "E28011002000444455556666", "0000000000000000", "00000000", "00000000", -67f);
        UhfBleReader2 reader = UhfBleReader2.getInstance();
        BluetoothLeData link = BleReaderLink.connect(RuntimeEnvironment.getApplication(), "00:11:22:33:44:55", device, reader);
        reader.setBluetoothData(link);
        assertEquals(ConnectionStatus.CONNECTED, reader.getConnectStatus());
        // A new device reports power 30 before any set.
        assertEquals(30, reader.getPower());
        assertTrue(reader.setPower(21));
        assertEquals(21, reader.getPower());

        // USER memory of the first tag: a wrong access password is refused, the right one writes.
        assertTrue(reader.setFilter(1, 32, 96, EPC1));
        // EPC1 was added with access password 11223344, so 00000000 is refused.
        assertFalse(reader.writeData("00000000", 1, 32, 96, EPC1, 3, 0, 2, "CAFEBABE"));
        // A read with a wrong password gives null rather than data.
        assertNull(reader.readData("99999999", 1, 32, 96, EPC1, 3, 0, 2));
        assertTrue(reader.writeData("11223344", 1, 32, 96, EPC1, 3, 0, 2, "CAFEBABE"));
        assertEquals("CAFEBABE", reader.readData("11223344", 1, 32, 96, EPC1, 3, 0, 2));
        assertFalse(reader.uhfGBTagLock("00000000", 1, 32, 96, EPC1, 3, 0, 1));
        assertTrue(reader.uhfGBTagLock("11223344", 1, 32, 96, EPC1, 3, 0, 1));
        // The filter is replaced by one of length 0 before inventory, after which both tags are
        // seen.
        assertTrue(reader.setFilter(1, 32, 0, "00"));

        assertTrue(reader.startInventoryTag());
        Map<String, UHFTAGInfo> seen = new HashMap<>();
        // At most 6000 polls with a 5 ms sleep after each empty one, up to about 30 s of sleeping.
        for (int i = 0; i < 6000 && seen.size() < 2; i++) {
            UHFTAGInfo tag = reader.readTagFromBuffer();
            if (tag == null) Thread.sleep(5);
            else seen.put(tag.getEPC(), tag);
        }
        assertTrue(reader.stopInventory());
        // isWorking is false as soon as stopInventory returns.
        assertFalse(reader.isWorking());
        assertEquals(2, seen.size());
        // seen is keyed by EPC, so repeat reads overwrite one entry; EPC2's still carries its TID
        // and RSSI -67 as -67.00.
        assertEquals("E28011002000444455556666", seen.get(EPC2).getTid());
        assertEquals("-67.00", seen.get(EPC2).getRssi());
    }
}
