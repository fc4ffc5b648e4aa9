/*
 * Stand-in for the scan engines' native libraries (libIAL, libSDL, libbarcodereader*, libHSMDecoderBAPI and
 * the older Honeywell set, libiSEdeocedApi, libhwtoevl) that the decoders' static blocks load: Robolectric
 * shadows, registered in robolectric.properties. A shadowed class is loaded through Robolectric's instrumenting
 * class loader, where System.loadLibrary is a no-op on Arm and x86 alike; the engines' calls go to the
 * plain-Java SDK stand-ins beside this folder (com.zebra.adc.decoder, com.hsm.barcode, com.idata.scanner,
 * com.datalogic.iptech.evl).
 */
package scanengine;

import org.robolectric.annotation.Implements;

public class ShadowDecoderLibraries {
    @Implements(className = "com.rscja.barcode.barcode2d.ZebraBarcode2DDecoder")
    public static class Zebra {
    }

    @Implements(className = "com.rscja.barcode.barcode2d.Honeywell2DDecoder")
    public static class Honeywell {
    }

    @Implements(className = "com.rscja.barcode.barcode2d.IdataSoftDecoder")
    public static class Idata {
    }

    @Implements(className = "com.rscja.barcode.barcode2d.EvlBarcodeDecoder")
    public static class Evl {
    }
}
