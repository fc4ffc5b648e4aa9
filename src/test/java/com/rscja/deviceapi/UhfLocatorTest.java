/*
 * Runs UhfLocator over Bluetooth to a UhfReaderDevice and checks that the reported level follows
 * the target tag's RSSI. RealSleepClock makes SystemClock.sleep really wait so polling code on
 * other threads advances, and awaitLevel pumps the main looper until a high enough level arrives.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rscja.deviceapi.ble.BluetoothLeData;
import com.rscja.deviceapi.ble.UhfBleReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uhfreader.UhfReaderDevice;

/** J9: locating a tag by RSSI through the Bluetooth reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class UhfLocatorTest {
    private static final String TARGET = "E20000001111222233334444";

    /** Runs the main looper in 100 ms steps until a level of at least min is reported; returns it (or 0). */
    private int awaitLevel(List<Integer> levels, int min) throws InterruptedException {
        // Clearing first means only levels reported after this call count.
        levels.clear();
        for (int i = 0; i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Returns the first level reaching min, not the highest; the caller loops to climb
            // further.
            for (int l : levels) if (l >= min) return l;
        }
        // 500 turns is about 10 s of real sleep and 50 s of looper time.
        return 0;
    }

    @Test
    public void levelRisesWithTheTagsRssi() throws Exception {
        UhfReaderDevice device = new UhfReaderDevice(false);
        UhfReaderDevice.Tag target = device.addTag(TARGET, "E28011002000111122223333", "", "00000000", "00000000", -70f);
        device.addTag("E20000009999888877776666", "E28011002000444455556666", "", "00000000", "00000000", -35f);
        UhfBleReader reader = UhfBleReader.getInstance();
        // reader is both the link's status callback and, through setBluetoothData, its user.
        BluetoothLeData link = BleReaderLink.connect(RuntimeEnvironment.getApplication(), "00:11:22:33:44:66", device, reader);
        reader.setBluetoothData(link);

        List<Integer> levels = new CopyOnWriteArrayList<>();
        UhfLocator locator = new UhfLocator(RuntimeEnvironment.getApplication(), reader);
        assertTrue(locator.startLocation2(TARGET, 1, 32, levels::add));
        // A second start while locating is refused.
        assertFalse(locator.startLocation2(TARGET, 1, 32, levels::add));
        int far = awaitLevel(levels, 1);
        device.setRssi(target, -45f);
        // The level may climb in steps, so the loop below keeps asking for a higher one until it
        // reaches 78 or none comes.
        int near = awaitLevel(levels, far + 1);
        while (near > 0 && near < 78) near = awaitLevel(levels, near + 1);
        assertTrue(locator.stopLocation());
        // -70 dBm gives (-70 + 80) * 2.25 = 22; -45 dBm gives 78 (the other, stronger tag is filtered out).
        assertEquals(22, far);
        assertEquals(78, near);
    }
}
