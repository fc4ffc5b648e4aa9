/*
 * Connects RFIDWithUHFA4 to a UhfReaderDevice on the UART from the UHF configuration and checks
 * the DeviceAPI lines its calls drive: power follows init and free, the LED of an enabled antenna
 * lights, and outputs switch their lines.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import uhfreader.UhfReaderDevice;

/** J7: the A4 terminal's built-in module on its UART: antennas with their LEDs, outputs, power. */
@RunWith(RobolectricTestRunner.class)
public class RFIDWithUHFA4Test {
    @Test
    public void antennasOutputsAndPower() throws Exception {
        UhfReaderDevice module = new UhfReaderDevice(false);
        DeviceAPI.attachUart(DeviceConfiguration.builderUHFConfiguration().getUart(), frame -> {
            AtomicReference<byte[]> reply = new AtomicReference<>();
            // The handler returns whatever frame the device replied with during receive, or null
            // if none.
            module.receive(frame, reply::set);
            return reply.get();
        });
        RFIDWithUHFA4 a4 = RFIDWithUHFA4.getInstance();
        DeviceAPI api = DeviceAPI.getInstance();
        assertTrue(a4.init());
        assertEquals(1, api.getLine("power"));
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 0}, a4.getANT());
        assertEquals(1, api.getLine("led1"));

        assertTrue(a4.setANT(new int[]{0, 1, 1}));
        // A 3-entry array sets antennas 1 to 3 and leaves the other five of the eight off; led1
        // goes dark and led3 lights.
        assertArrayEquals(new int[]{0, 1, 1, 0, 0, 0, 0, 0}, a4.getANT());
        assertEquals(0, api.getLine("led1"));
        assertEquals(1, api.getLine("led3"));

        assertTrue(a4.output1On());
        assertTrue(a4.outputWgData1On());
        assertEquals(1, api.getLine("output3"));
        assertEquals(1, api.getLine("wgdata1"));
        assertTrue(a4.output1Off());
        assertEquals(0, api.getLine("output3"));

        assertTrue(a4.free());
        assertEquals(0, api.getLine("power"));
    }
}
