/*
 * Stand-in for what lies in front of a scan engine's window, shared by the scan-engine stand-ins
 * (com.hsm.barcode, com.zebra.adc.decoder.BarCodeReader, com.idata.scanner.decoder,
 * com.dawn.decoderapijni, com.datalogic.iptech.evl, com.coasia.scanner): a run shows a barcode with
 * its symbology in that engine's own form (a number, an AIM id or a name), and an engine that
 * decodes reads it. It stays in view until cleared.
 */
package scanengine;

import java.nio.charset.StandardCharsets;

public final class ScanView {
    public static final class Code {
        public final byte[] data;
        public final String symbology;

        Code(byte[] data, String symbology) {
            this.data = data;
            this.symbology = symbology;
        }
    }

    public interface KeepGoing {
        boolean keepGoing();
    }

    private static Code shown;

    public static synchronized void show(String data, String symbology) {
        shown = new Code(data.getBytes(StandardCharsets.UTF_8), symbology);
    }

    public static synchronized void clear() {
        shown = null;
    }

    /** Waits up to timeoutMs, while keepGoing allows, for a barcode in view; null if none came. */
    public static Code look(long timeoutMs, KeepGoing keepGoing) {
        // counted in sleeps: under Robolectric System.currentTimeMillis is the paused clock
        for (long waited = 0; keepGoing == null || keepGoing.keepGoing(); waited += 10) {
            synchronized (ScanView.class) {
                if (shown != null) {
                    return shown;
                }
            }
            if (waited >= timeoutMs) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return null;
    }
}
