package com.selderix.xbsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.libdecodewlt.RAW2BMP;
import com.milatro.otg.sdk.HSIDCardInfo;
import com.milatro.otg.sdk.HsSerialPortSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.zip.Deflater;

import serialdevice.idcard.SamIdCardReader;
import serialdevice.scanner.SerialBarcodeEngine;

/** The T5000's serial jobs against the stand-in scan engine and SAM card reader on /dev/ttyHS0. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTest {
    private static final String PORT = "serialport/dev/ttyHS0";
    private File gpio;
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private final ScanCallBack scanCallBack = new ScanCallBack() {
        @Override public void success(String barcode) { results.add(barcode); }
        @Override public void fail(int code, String msg) { results.add(code + " " + msg); }
    };
    private final IDCardReadCallBack cardCallBack = new IDCardReadCallBack() {
        @Override public void success(HSIDCardInfo info) { results.add(info); }
        @Override public void fail(int code, String msg) { results.add(code + " " + msg); }
    };

    @Before
    public void setUp() throws Exception {
        File root = Files.createTempDirectory("sysfs").toFile();
        gpio = new File(root, "sys/devices/platform/soc/7af0000.uart/gpio");
        gpio.getParentFile().mkdirs();
        System.setProperty("sysfs.root", root.getPath());
    }

    @After
    public void tearDown() {
        Function.stopScan();
        Function.stopReadIDCard();
        ShadowLog.stream = null;
        System.clearProperty(PORT);
        System.clearProperty("sysfs.root");
    }

    @Test
    public void doScanReturnsTheEngineCodeOnce() throws Exception {
        SerialBarcodeEngine engine = new SerialBarcodeEngine();
        System.setProperty(PORT, engine.address());
        Function.doScan(scanCallBack);
        assertTrue(engine.scan("6901234567892", 5000));
        assertEquals("6901234567892", results.poll(5, TimeUnit.SECONDS));
        assertEquals("10", new String(Files.readAllBytes(gpio.toPath())));
        engine.scan("SECOND", 300);
        assertNull(results.poll(700, TimeUnit.MILLISECONDS));
        engine.stop();
    }

    @Test
    public void doScanLoopReturnsCodesUntilStopScan() throws Exception {
        SerialBarcodeEngine engine = new SerialBarcodeEngine();
        System.setProperty(PORT, engine.address());
        Function.doScanLoop(scanCallBack);
        for (String code : new String[]{"A-1", "B-22", "C-333"}) {
            assertTrue(engine.scan(code, 5000));
            assertEquals(code, results.poll(5, TimeUnit.SECONDS));
        }
        // a code longer than the 256-byte read buffer comes in pieces, and reading goes on
        char[] longCode = new char[300];
        Arrays.fill(longCode, 'Q');
        assertTrue(engine.scan(new String(longCode), 5000));
        assertNotNull(results.poll(5, TimeUnit.SECONDS));
        Thread.sleep(500);
        results.clear();
        assertTrue(engine.scan("E-55555", 5000));
        assertEquals("E-55555", results.poll(5, TimeUnit.SECONDS));
        Function.stopScan();
        engine.scan("D-4444", 300);
        assertNull(results.poll(700, TimeUnit.MILLISECONDS));
        engine.stop();
    }

    @Test
    public void secondDoScanLoopLeavesOneThreadReading() throws Exception {
        SerialBarcodeEngine engine = new SerialBarcodeEngine();
        System.setProperty(PORT, engine.address());
        Set<Thread> reading = ConcurrentHashMap.newKeySet();
        onLog(line -> { if (line.contains(">>barcode size:")) reading.add(Thread.currentThread()); });
        Function.doScanLoop(scanCallBack);
        Thread.sleep(500);
        Function.doScanLoop(scanCallBack);
        Thread.sleep(500);
        reading.clear();
        Thread.sleep(500);
        assertEquals(1, reading.size());
        engine.stop();
    }

    @Test
    public void doReadIDCardReturnsTheCard() throws Exception {
        byte[] bgr = new byte[102 * 126 * 3];
        Arrays.fill(bgr, (byte) 0x40);
        Deflater deflater = new Deflater();
        deflater.setInput(bgr);
        deflater.finish();
        byte[] wlt = new byte[1024];
        deflater.deflate(wlt);
        byte[] fp = new byte[1024];
        fp[0] = 0x43;
        byte[] uid = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
        SamIdCardReader reader = new SamIdCardReader(new String[]{"张三", "1", "03", "19900102",
                "北京市东城区景山前街4号", "110101199001021234", "北京市公安局东城分局", "20150101", "20350101"},
                wlt, fp, uid);
        System.setProperty(PORT, reader.address());

        Function.doReadIDCard(RuntimeEnvironment.getApplication(), cardCallBack);
        Object r = results.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(r), r instanceof HSIDCardInfo);
        HSIDCardInfo info = (HSIDCardInfo) r;
        assertEquals("张三", info.getPeopleName());
        assertEquals("男", info.getSex());
        assertEquals("回", info.getPeople());
        assertEquals("19900102", info.getBirthDay());
        assertEquals("北京市东城区景山前街4号", info.getAddr());
        assertEquals("110101199001021234", info.getIDCard());
        assertEquals("北京市公安局东城分局", info.getDepartment());
        assertEquals("20150101", info.getStrartDate());
        assertEquals("20350101", info.getEndDate());
        assertEquals("0123456789ABCDEF", info.getUID());
        assertArrayEquals(fp, info.getFpDate());
        assertEquals("11", new String(Files.readAllBytes(gpio.toPath())));
        Function.stopReadIDCard();

        // the packed photo unpacks to a 102 x 126 bitmap
        HsSerialPortSDK sdk = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
        File bmpFile = new File(gpio.getParentFile(), "photo.bmp");
        byte[] bmp = new byte[38862];
        assertEquals(1, sdk.unpack(info.getwltdata(), bmp, bmpFile.getPath()));
        assertEquals('B', bmp[0]);
        assertEquals(0x40, bmp[54]);
        assertEquals(38862, bmpFile.length());
        reader.stop();
    }

    @Test
    public void doReadIDCardLoopReadsAgainAfterThreeSeconds() throws Exception {
        SamIdCardReader reader = new SamIdCardReader(new String[]{"李四", "2", "01", "19851212", "上海市", "310101198512120026",
                "上海市公安局", "20200101", "长期"}, new byte[0], new byte[0], new byte[8]);
        System.setProperty(PORT, reader.address());
        Function.doReadIDCardLoop(RuntimeEnvironment.getApplication(), cardCallBack);
        HSIDCardInfo first = (HSIDCardInfo) results.poll(10, TimeUnit.SECONDS);
        assertEquals("女", first.getSex());
        assertEquals("汉", first.getPeople());
        assertNull(results.poll(2, TimeUnit.SECONDS));
        assertEquals("310101198512120026", ((HSIDCardInfo) results.poll(10, TimeUnit.SECONDS)).getIDCard());
        Function.stopReadIDCard();
        reader.stop();
    }

    @Test
    public void doReadIDCardLoopStoppedInItsCallbackLeavesThePortFree() throws Exception {
        SamIdCardReader reader = new SamIdCardReader(new String[]{"李四", "2", "01", "19851212", "上海市", "310101198512120026",
                "上海市公安局", "20200101", "长期"}, new byte[0], new byte[0], new byte[8]);
        System.setProperty(PORT, reader.address());
        Function.doReadIDCardLoop(RuntimeEnvironment.getApplication(), new IDCardReadCallBack() {
            @Override public void success(HSIDCardInfo info) { Function.stopReadIDCard(); results.add(info); }
            @Override public void fail(int code, String msg) { }
        });
        assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof HSIDCardInfo);
        // the reader serves one line at a time: a thread still polling after the 3 s delay keeps it
        Thread.sleep(4000);
        connect(reader).close();
        reader.stop();
    }

    /** Hands each line the reader thread logs to the action, on that thread. */
    private static void onLog(Consumer<String> action) {
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override public void println(String line) { action.accept(line); }
        };
    }

    @Test
    public void stopReadBetweenAuthenticateAndReadCardEndsTheThreadQuietly() throws Exception {
        SamIdCardReader reader = new SamIdCardReader(new String[]{"李四", "2", "01", "19851212", "上海市", "310101198512120026",
                "上海市公安局", "20200101", "长期"}, new byte[0], new byte[0], new byte[8]);
        System.setProperty(PORT, reader.address());
        // the reader thread logs between Authenticate and Read_Card; stopRead lands there
        onLog(line -> {
            if (line.endsWith(">>authenticate:0")) {
                Thread.currentThread().setUncaughtExceptionHandler((t, e) -> results.add(e));
                Function.stopReadIDCard();
            }
        });
        Function.doReadIDCard(RuntimeEnvironment.getApplication(), cardCallBack);
        assertNull(results.poll(2, TimeUnit.SECONDS));
        reader.stop();
    }

    @Test
    public void secondStartReadLeavesOneThreadPolling() throws Exception {
        SamIdCardReader reader = new SamIdCardReader(null, null, null, null);
        System.setProperty(PORT, reader.address());
        Set<Thread> polling = ConcurrentHashMap.newKeySet();
        onLog(line -> { if (line.contains(">>authenticate:")) polling.add(Thread.currentThread()); });
        SerialIDCardUtil.getInstance().startRead(RuntimeEnvironment.getApplication(), cardCallBack);
        Thread.sleep(1000);
        SerialIDCardUtil.getInstance().startRead(RuntimeEnvironment.getApplication(), cardCallBack);
        Thread.sleep(1000);
        polling.clear();
        Thread.sleep(1000);
        assertEquals(1, polling.size());
        reader.stop();
    }

    @Test
    public void readerWithNoCardFailsToFindOne() throws Exception {
        SamIdCardReader reader = new SamIdCardReader(null, null, null, null);
        HsSerialPortSDK sdk = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
        System.setProperty(PORT, reader.address());
        assertEquals(3, sdk.Authenticate(200));
        assertEquals(0, sdk.init("/dev/ttyHS0", 115200, 0));
        assertEquals("05.01-0000000298-0000001234-0123456789", sdk.GetSAM());
        assertEquals(5, sdk.Authenticate(200));
        assertEquals(6, sdk.Read_Card(new HSIDCardInfo(), 500));
        assertEquals(0, sdk.close());
        reader.stop();
    }

    @Test
    public void idCardReadingWithoutAReaderReportsInitFailure() throws Exception {
        Function.doReadIDCard(RuntimeEnvironment.getApplication(), cardCallBack);
        assertEquals("-1 初始失败", results.poll(10, TimeUnit.SECONDS));
        HsSerialPortSDK sdk = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
        assertEquals(1, sdk.init("/dev/ttyHS0", 115200, 0));
        assertEquals(0, sdk.close());
    }

    private HsSerialPortSDK connect(SamIdCardReader reader) throws Exception {
        HsSerialPortSDK sdk = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
        System.setProperty(PORT, reader.address());
        assertEquals(0, sdk.init("/dev/ttyHS0", 115200, 0));
        return sdk;
    }

    @Test
    public void m1CardWriteReadAndWrongKey() throws Exception {
        byte[] serial = {0x11, 0x22, 0x33, 0x44};
        SamIdCardReader reader = new SamIdCardReader(null, null, null, null).withM1Card(serial);
        HsSerialPortSDK sdk = connect(reader);
        byte[] snr = new byte[4];
        assertEquals(0, sdk.M1_Request((byte) 0, snr, new byte[2]));
        assertArrayEquals(serial, snr);
        byte[] key = {-1, -1, -1, -1, -1, -1};
        byte[] block = "0123456789ABCDEF".getBytes();
        assertEquals(0, sdk.M1_Write((byte) 0, snr, (byte) 5, key, block));
        byte[] read = new byte[16];
        assertEquals(0, sdk.M1_Read((byte) 1, snr, (byte) 5, key, read));
        assertArrayEquals(block, read);
        byte[] value = new byte[4];
        assertEquals(0, sdk.M1_Vaule((byte) 0, snr, (byte) 5, key, (byte) 5, value));
        assertArrayEquals("0123".getBytes(), value);
        assertEquals(0, sdk.M1_Auth((byte) 0, snr, (byte) 5, key));
        assertEquals(1, sdk.M1_Auth((byte) 0, snr, (byte) 5, new byte[6]));
        sdk.close();
        reader.stop();
    }

    /** Set, the line passes no more answers on, as when the card stops answering. */
    private volatile boolean quietLine;

    /** Passes the reader's answers on in 4-byte pieces 60 ms apart, as a slow serial line delivers them. */
    private String slowLine(SamIdCardReader reader) throws Exception {
        ServerSocket line = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (Socket app = line.accept(); Socket dev = new Socket(InetAddress.getLoopbackAddress(),
                    Integer.parseInt(reader.address().split(":")[1]))) {
                app.setTcpNoDelay(true);
                new Thread(() -> { try { app.getInputStream().transferTo(dev.getOutputStream()); } catch (IOException e) { } }).start();
                byte[] b = new byte[4096];
                for (int n; (n = dev.getInputStream().read(b)) > 0; ) {
                    for (int i = 0; i < n && !quietLine; i += 4) {
                        app.getOutputStream().write(b, i, Math.min(4, n - i));
                        Thread.sleep(60);
                    }
                }
            } catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();
        return "127.0.0.1:" + line.getLocalPort();
    }

    @Test
    public void m1AnswerInPiecesIsReadWhole() throws Exception {
        byte[] serial = {0x11, 0x22, 0x33, 0x44};
        SamIdCardReader reader = new SamIdCardReader(null, null, null, null).withM1Card(serial);
        HsSerialPortSDK sdk = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
        System.setProperty(PORT, slowLine(reader));
        assertEquals(0, sdk.init("/dev/ttyHS0", 115200, 0));
        byte[] snr = new byte[4];
        assertEquals(0, sdk.M1_Request((byte) 0, snr, new byte[2]));
        assertArrayEquals(serial, snr);
        byte[] read = new byte[16];
        assertEquals(0, sdk.M1_Read((byte) 0, snr, (byte) 7, new byte[]{-1, -1, -1, -1, -1, -1}, read));
        assertEquals("FFFFFFFFFFFFFF078069FFFFFFFFFFFF", ByteUtils.bytes2HexString(read));
        sdk.close();
        reader.stop();
    }

    @Test
    public void nfcCommandTheCardLeavesUnansweredTimesOut() throws Exception {
        SamIdCardReader reader = new SamIdCardReader(null, null, null, null)
                .withBankCard("6222020200112233445", "251231");
        HsSerialPortSDK sdk = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
        System.setProperty(PORT, slowLine(reader));
        assertEquals(0, sdk.init("/dev/ttyHS0", 115200, 0));
        quietLine = true;
        Thread read = new Thread(() -> results.add(sdk.GetFisCardID(new byte[40], new byte[3], new byte[1])));
        read.setDaemon(true);
        read.start();
        assertEquals(-1, results.poll(10, TimeUnit.SECONDS));
        assertEquals(0, sdk.close());
        reader.stop();
    }

    @Test
    public void bankCardNumberAndExpiry() throws Exception {
        SamIdCardReader reader = new SamIdCardReader(null, null, null, null)
                .withBankCard("6222020200112233445", "251231");
        HsSerialPortSDK sdk = connect(reader);
        byte[] pan = new byte[40];
        byte[] expiry = new byte[3];
        byte[] panLen = new byte[1];
        assertEquals(0, sdk.GetFisCardID(pan, expiry, panLen));
        assertEquals("6222020200112233445F", ByteUtils.bytes2HexString(Arrays.copyOf(pan, panLen[0])));
        assertEquals("251231", ByteUtils.bytes2HexString(expiry));
        sdk.close();
        reader.stop();
    }
}
