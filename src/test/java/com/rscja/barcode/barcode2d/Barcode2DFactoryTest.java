/*
 * Checks which decoder Barcode2DFactory returns for a given detection file and API level, then
 * drives that decoder through ScanView and checks the BarcodeEntity its callback delivers. pick
 * writes one detection file under a temp sysfs.root, blanks the cached hardware fields, forces the
 * API level only around getBarcodeDecoder, and opens the decoder with results as its callback.
 * scan shows a barcode and starts a scan, and await pumps the main looper until an entity arrives.
 * tearDown closes the decoder and resets ScanView, useNewApi and sysfs.root for the next test.
 */
package com.rscja.barcode.barcode2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.hsm.barcode.SymbologyConfig;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.barcode.symbol.HoneywellBarcodeSymbol;
import com.rscja.barcode.symbol.MobyDataBarcodeSymbol;
import com.rscja.barcode.symbol.ZebraBarcodeSymbol;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.zebra.adc.decoder.Barcode2DSHardwareInfo;
import com.zebra.adc.decoder.SymbologyConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import scanengine.ScanView;

/** Each decoder family as Barcode2DFactory picks it, against its stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class Barcode2DFactoryTest {
    /**
     * Every decoder here reports through results::add; a blocking queue lets await poll it with a
     * short timeout.
     */
    private final LinkedBlockingQueue<BarcodeEntity> results = new LinkedBlockingQueue<>();
    private File root;
    /**
     * tearDown closes whatever decoder is stored here, so a test that makes one without pick must
     * still assign it.
     */
    private BarcodeDecoder decoder;

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("dev").toFile();
        System.setProperty("sysfs.root", root.getPath());
        ScanView.clear();
    }

    @After
    public void tearDown() {
        if (decoder != null) {
            decoder.close();
        }
        ScanView.clear();
        // pick sets useNewApi false; restoring it keeps
        // keyboardEmulatorDrivesTheScannerAppByBroadcast, which never calls pick, on the new API
        // in any test order.
        KeyboardEmulator2DDecoder.setUseNewApi(true);
        System.clearProperty("sysfs.root");
    }

    private void write(String path, String text) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    /** The factory's pick on a device whose detection files hold the text given, at the API level given. */
    private BarcodeDecoder pick(String path, String text, int sdk) throws Exception {
        write(path, text);
        // Blanks the cached hardware type and manufacturer so detection runs afresh on the file
        // just written.
        ReflectionHelpers.setStaticField(Barcode2DSHardwareInfo.class, "current_hardware_type", "");
        ReflectionHelpers.setStaticField(Barcode2DSHardwareInfo.class, "currentManufactor", "");
        // Only the detection-file picks turn useNewApi off; the keyboard test leaves it on and
        // gets KeyboardEmulator2DDecoder with no file written.
        KeyboardEmulator2DDecoder.setUseNewApi(false);
        int real = Build.VERSION.SDK_INT;
        // The factory sees sdk (28 for model-number picks), but open and the scans run at the real
        // level; the finally restores it even if the factory throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            decoder = Barcode2DFactory.getInstance().getBarcodeDecoder();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
        decoder.setDecodeCallback(results::add);
        assertTrue(decoder.open(RuntimeEnvironment.getApplication()));
        return decoder;
    }

    private BarcodeDecoder pickMtk(String cameraInfo) throws Exception {
        return pick("proc/wtk_cameraInfo", cameraInfo, Build.VERSION.SDK_INT);
    }

    private BarcodeDecoder pickByModelNumber(String model) throws Exception {
        return pick("sys/class/misc/sdl_control/model_number", model, 28);
    }

    /** Runs the main looper (advancing its clock by stepMs a turn) until a result arrives, 30 s at most. */
    private BarcodeEntity await(long stepMs) throws Exception {
        // The deadline is wall-clock, so large looper steps can't end the wait early:
        // 30_000_000_000 ns is 30 s.
        for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; ) {
            // A step of 0 runs only tasks already due; a nonzero step moves the looper clock on
            // each turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            BarcodeEntity e = results.poll(10, TimeUnit.MILLISECONDS);
            if (e != null) {
                return e;
            }
        }
        throw new AssertionError("no result");
    }

    /**
     * Requires result code 1 and the same data back; callers check symbology and name on the
     * entity returned.
     */
    private BarcodeEntity scan(String data, String symbology) throws Exception {
        ScanView.show(data, symbology);
        assertTrue(decoder.startScan());
        BarcodeEntity e = await(0);
        assertEquals(1, e.getResultCode());
        assertEquals(data, e.getBarcodeData());
        return e;
    }

    @Test
    public void keyboardEmulatorDrivesTheScannerAppByBroadcast() {
        // With no detection file written and useNewApi left true, the factory picks the keyboard
        // emulator.
        decoder = Barcode2DFactory.getInstance().getBarcodeDecoder();
        assertTrue(decoder instanceof KeyboardEmulator2DDecoder);
        decoder.setDecodeCallback(results::add);
        assertTrue(decoder.open(RuntimeEnvironment.getApplication()));
        assertTrue(decoder.startScan());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The first broadcast whose action ends in SCAN_RESULT_BROADCAST tells the scanner app to
        // answer on com.scanner.broadcast.
        Intent config = sent.stream().filter(i -> i.getAction().endsWith("SCAN_RESULT_BROADCAST")).findFirst().get();
        assertEquals("com.scanner.broadcast", config.getStringExtra("resultAction"));
        assertEquals("com.rscja.scanner.action.START_SCAN", sent.get(sent.size() - 1).getAction());

        // the scanner app's answer, new and old forms
        Intent result = new Intent("com.scanner.broadcast").putExtra("resultStatus", "ok")
                .putExtra("barcodeResultCode", 1).putExtra("barcodeStringData", "6901234567892")
                .putExtra("barcodeNAME", "EAN13").putExtra("barcodeCode", 7);
        // The new form carries status, code, text, name and symbology, the old form only a data
        // extra; both must become entities, in order.
        RuntimeEnvironment.getApplication().sendBroadcast(result);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.scanner.broadcast").putExtra("data", "OLD-1"));
        // Receivers run on the main looper, so nothing reaches results until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeEntity e = results.poll();
        assertEquals("6901234567892", e.getBarcodeData());
        assertEquals("EAN13", e.getBarcodeName());
        assertEquals(7, e.getBarcodeSymbology());
        assertEquals("OLD-1", results.poll().getBarcodeData());
    }

    @Test
    public void zebraReportsCodeTimeOutAndPicture() throws Exception {
        assertTrue(pickMtk("BackCamera:se4710") instanceof ZebraBarcode2DDecoder);
        // A timeout of 1 keeps the empty scan below short; it still ends with a result, code 0.
        decoder.setTimeOut(1);
        // The engine's symbology 3 is kept as is; getNewSymbolId turns it into the id
        // BarcodeSymbolUtility names CODE128.
        BarcodeEntity e = scan("ZB-0001", "3");
        assertEquals("CODE128", BarcodeSymbolUtility.getInstance().getBarcodeName(
                ZebraBarcodeSymbol.getInstance().getNewSymbolId(e.getBarcodeSymbology())));
        ScanView.clear();
        assertTrue(decoder.startScan());
        assertEquals(0, await(0).getResultCode());

        LinkedBlockingQueue<byte[]> pictures = new LinkedBlockingQueue<>();
        ((ZebraBarcode2DDecoder) decoder).takePicture((format, width, height, data) -> pictures.add(data));
        shadowOf(Looper.getMainLooper()).idle();
        // The frame handed to the picture callback must be 752 * 480 = 360,960 bytes long.
        assertEquals(752 * 480, pictures.poll().length);
    }

    @Test
    public void honeywellHonoursSymbologySettings() throws Exception {
        assertTrue(pickMtk("BackCamera:n6603") instanceof Honeywell2DDecoder);
        decoder.setTimeOut(1);
        // Honeywell symbologies are given as character codes: 'j' is 106, which maps to CODE128,
        // and 'w' (119) below maps to DATAMATRIX.
        BarcodeEntity e = scan("HW-128", String.valueOf((int) 'j'));
        assertEquals("CODE128", BarcodeSymbolUtility.getInstance().getBarcodeName(
                HoneywellBarcodeSymbol.getInstance().getNewSymbolId(e.getBarcodeSymbology())));
        e = scan("HW-DM", String.valueOf((int) 'w'));
        assertEquals("DATAMATRIX", BarcodeSymbolUtility.getInstance().getBarcodeName(
                HoneywellBarcodeSymbol.getInstance().getNewSymbolId(e.getBarcodeSymbology())));

        // Flags 0 applied to QR turns QR off, so the QR code shown next goes unreported and the
        // scan ends with code 0.
        SymbologyConfig off = new SymbologyConfig();
        off.Flags = 0;
        assertTrue(((Honeywell2DDecoder) decoder).setSymbologySettings(SymbologyConfiguration.BarcodeSymbologyID.QR, off));
        ScanView.show("HW-QR", String.valueOf((int) 's'));
        assertTrue(decoder.startScan());
        assertEquals(0, await(0).getResultCode());
    }

    @Test
    public void coAsiaNamesTheSymbology() throws Exception {
        // The LED file starts at 0, so finding 1 there after the read shows the read wrote it.
        write("sys/class/leds/scan_led/brightness", "0");
        assertTrue(pickMtk("FrontCamera:ialengmipiraw") instanceof CoAsia2DDecoder);
        assertEquals("QRCODE", scan("IA-QR", "QR CODE").getBarcodeName());
        // a good read blinks the scan LED
        assertEquals("1", new String(Files.readAllBytes(new File(root, "sys/class/leds/scan_led/brightness").toPath())));
    }

    @Test
    public void idataReportsCodeAndFailure() throws Exception {
        assertTrue(pickByModelNumber("SE2100") instanceof IdataSoftDecoder);
        assertEquals(48, scan("ID-77", "48").getBarcodeSymbology());
        ScanView.clear();
        ((IdataSoftDecoder) decoder).setParameter(1, 300);
        assertTrue(decoder.startScan());
        // With nothing shown and parameter 1 set to 300, the scan ends with code -2.
        assertEquals(-2, await(0).getResultCode());
    }

    @Test
    public void mobyDataEvlReportsCodeAndTimeOut() throws Exception {
        assertTrue(pickByModelNumber("E3200") instanceof EvlBarcodeDecoder);
        assertEquals("E3200", Barcode2DSHardwareInfo.getCurrentHardwareType());
        decoder.setTimeOut(2);
        BarcodeEntity e = scan("EVL-9", "9904");
        assertEquals("CODE128", ((EvlBarcodeDecoder) decoder).symbologyName(e.getBarcodeSymbology()));
        // The EVL code 9904 is named CODE128 by the decoder itself and maps to id 3 in
        // MobyDataBarcodeSymbol.
        assertEquals(3, MobyDataBarcodeSymbol.getInstance().getNewSymbolId(e.getBarcodeSymbology()));
        decoder.stopScan();
        ScanView.clear();
        assertTrue(decoder.startScan());
        assertEquals(0, await(500).getResultCode());
    }

    @Test
    public void newlandMapsTheAimId() throws Exception {
        assertTrue(pickByModelNumber("cm60_newland") instanceof DL2DSoftDecoder);
        DL2DSoftDecoder dl = (DL2DSoftDecoder) decoder;
        // Enable set to 0 turns EAN13 off, so it is the first disabled entry in the 1D list.
        assertTrue(dl.ScanSet("EAN13", "Enable", "0"));
        assertEquals("EAN13", dl.get1DCodeEnableList().stream().filter(c -> !c.enable).findFirst().get().codeName);
        assertTrue(dl.scanUpdate(new byte[64], 64));
        // The AIM id ]Q1 stays on the entity and is mapped to the name GS1_QRCODE.
        BarcodeEntity e = scan("DL-QR", "]Q1");
        assertEquals("]Q1", e.getAimId());
        assertEquals("GS1_QRCODE", e.getBarcodeName());
        decoder.stopScan();
        ScanView.clear();
        decoder.setTimeOut(1);
        assertTrue(decoder.startScan());
        assertEquals(-2, await(0).getResultCode());
    }
}
