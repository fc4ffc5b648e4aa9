package app.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.RealSleepClock;
import com.rscja.deviceapi.UhfNativeParser;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import uhfreader.UhfReaderDevice;
import uhfreader.UhfReaderServer;

/** J6: the network reader over TCP through SocketManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class SocketManagerTest {
    private UhfReaderServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
    }

    @Test
    public void inventoryOverTcpAndConnectionStatus() throws Exception {
        UhfReaderDevice device = new UhfReaderDevice(true);
        device.addTag("E20000001111222233334444", "E28011002000111122223333", "", "00000000", "00000000", -48.5f);
        device.addTag("E20000005555666677778888", "E28011002000444455556666", "", "00000000", "00000000", -61f);
        server = new UhfReaderServer(device, 0);

        SocketManager manager = new SocketManager();
        List<Object> statuses = new CopyOnWriteArrayList<>();
        manager.addStatusObserver((o, status) -> statuses.add(status));
        assertTrue(manager.connect("127.0.0.1", server.port()));
        assertEquals(ConnectionStatus.CONNECTED, manager.getConnectStatus2());

        UhfNativeParser parser = UhfNativeParser.getInstance();
        manager.startInventory();
        assertTrue(manager.writeData(parser.getStartInventoryTagSendData()));
        Set<String> seen = new HashSet<>();
        String rssi = null;
        for (int i = 0; i < 3000 && seen.size() < 2; i++) {
            UHFTAGInfo tag = manager.pollTag();
            if (tag == null) {
                Thread.sleep(10);
                continue;
            }
            seen.add(tag.getEPC());
            if (tag.getEPC().startsWith("E2000000111")) rssi = tag.getRssi();
        }
        manager.writeData(parser.getStopInventorySendData());
        manager.stopRunning();
        assertEquals(new HashSet<>(java.util.Arrays.asList("E20000001111222233334444", "E20000005555666677778888")), seen);
        assertEquals("-48.50", rssi);

        server.dropClient();
        for (int i = 0; i < 3000 && manager.getConnectStatus2() != ConnectionStatus.DISCONNECTED; i++) Thread.sleep(10);
        assertEquals(ConnectionStatus.DISCONNECTED, manager.getConnectStatus2());
        assertEquals(ConnectionStatus.CONNECTED, statuses.get(1));
        assertEquals(ConnectionStatus.DISCONNECTED, statuses.get(statuses.size() - 1));
    }

    @Test
    public void connectToAnotherReaderLeavesTheFirst() throws Exception {
        server = new UhfReaderServer(new UhfReaderDevice(true), 0);
        try (UhfReaderServer second = new UhfReaderServer(new UhfReaderDevice(true), 0)) {
            SocketManager manager = new SocketManager();
            manager.addStatusObserver((o, status) -> { });
            assertTrue(manager.connect("127.0.0.1", server.port()));
            assertTrue(manager.connect("127.0.0.1", second.port()));
            server.close();
            assertEquals(ConnectionStatus.CONNECTED, manager.getConnectStatus2());
        }
    }
}
