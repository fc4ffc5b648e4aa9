/*
 * Checks request encoders and reply parsers by a direct round trip with a UhfReaderDevice, with no
 * transport in between: ask hands one request to the device and returns its reply. readFrame is
 * fed bytes through a queue; UHFProtocolParser covers single-tag inventory and EPC mode;
 * UhfNativeParser and UhfJavaParser share the fixed reader's address, work mode and antenna work
 * time.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.utility.StringUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import uhfreader.UhfReaderDevice;

/** J8: the frame codecs against the reader: frame cutting, tag records, the fixed reader's network address. */
@RunWith(RobolectricTestRunner.class)
public class UhfCodecTest {
    /**
     * Yields the last frame the device replies with while receive runs, or null when it sends
     * none.
     */
    private static byte[] ask(UhfReaderDevice device, byte[] frame) {
        AtomicReference<byte[]> reply = new AtomicReference<>();
        device.receive(frame, reply::set);
        return reply.get();
    }

    private static void offer(LinkedBlockingQueue<Byte> q, String hex) {
        for (byte b : StringUtility.hexString2Bytes(hex)) q.offer(b);
    }

    @Test
    public void readFrameSkipsNoiseAndBadChecksumsAndJoinsSplitFrames() {
        UHFTagDataParser parser = new UHFTagDataParser();
        LinkedBlockingQueue<Byte> q = new LinkedBlockingQueue<>();
        // Leading noise, a frame rejected for its checksum, a good frame, then only the first four
        // bytes of one more.
        offer(q, "0011A55A0009E401ED0D0A" + "A55A0009E401EC0D0A" + "A55A0009");
        assertEquals("A55A0009E401EC0D0A", StringUtility.bytesHexString(parser.readFrame(q, 50, true)));
        // The partial frame gives null within 20 ms, but its bytes are not lost: the read after
        // the rest arrives returns it whole.
        assertNull(parser.readFrame(q, 20, false));
        offer(q, "8D01850D0A");
        assertEquals("A55A00098D01850D0A", StringUtility.bytesHexString(parser.readFrame(q, 50, false)));
    }

    @Test
    public void singleInventoryRecordAndRssiOutOfRange() {
        UhfReaderDevice device = new UhfReaderDevice(false);
        // An RSSI of -61.3 comes back with two decimals, as -61.30.
        UhfReaderDevice.Tag tag = device.addTag("E20000001111222233334444", "E28011002000111122223333", "", "00000000", "00000000", -61.3f);
        UHFProtocolParser parser = UHFProtocolParser.getInstance();
        UHFTAGInfo info = parser.parseInventorySingleTagData(ask(device, parser.getInventorySingleTagSendData()));
        assertEquals("E20000001111222233334444", info.getEPC());
        assertEquals("E28011002000111122223333", info.getTid());
        assertEquals("-61.30", info.getRssi());
        assertEquals("1", info.getAnt());

        // -250 is outside what the parser reports, so the RSSI reads N/A.
        device.setRssi(tag, -250f);
        assertEquals("N/A", parser.parseInventorySingleTagData(ask(device, parser.getInventorySingleTagSendData())).getRssi());
        // Once EPC mode is set, inventory replies carry no TID.
        assertTrue(parser.parseSetEPCModeData(ask(device, parser.setEPCModeSendData())));
        info = parser.parseInventorySingleTagData(ask(device, parser.getInventorySingleTagSendData()));
        assertNull(info.getTid());
        assertArrayEquals(new byte[]{0, 0, 0, 0}, parser.parseGetEPCTIDModeData(ask(device, parser.getEPCTIDModeSendData((char) 0, (char) 0))));
    }

    @Test
    public void fixedReaderNetworkAddressRoundTrips() {
        UhfReaderDevice device = new UhfReaderDevice(true);
        UhfNativeParser parser = UhfNativeParser.getInstance();
        assertTrue(parser.parseSetReaderIpData(ask(device, parser.setReaderIpSendData(new UhfIpConfig("192.168.1.50", 8888)))));
        UhfIpConfig ip = parser.parseGetReaderIpData(ask(device, parser.getReaderIpSendData()));
        assertEquals("192.168.1.50", ip.getIp());
        assertEquals(8888, ip.getPort());

        // Both codecs speak to the same device: an address set through this one replaces the
        // native codec's.
        UhfJavaParser java = UhfJavaParser.getInstance();
        assertTrue(java.parseSetReaderIpData(ask(device, java.setReaderIpSendData(new UhfIpConfig("10.0.0.7", 2000)))));
        assertEquals("10.0.0.7", java.parseGetReaderIpData(ask(device, java.getReaderIpSendData())).getIp());
        assertTrue(java.parseSetWorkModeReceiveData(ask(device, java.setWorkModeSendData(1))));
        assertEquals(1, java.parseGetWorkModeReceiveData(ask(device, java.getWorkModeSendData())));
        // Work time is kept per antenna: 300 set for antenna 2 reads back when antenna 2 is
        // queried.
        assertTrue(java.parseSetAntWorkTimeReceiveData(ask(device, java.setAntWorkTimeSendData((byte) 2, 300))));
        assertEquals(300, java.parseGetAntWorkTimeReceiveData(ask(device, java.getAntWorkTimeSendData((byte) 2))));
    }
}
