package com.zebra.adc.decoder;

import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.SymbologyConfig;

/**
 * Applies one symbology's settings to the Honeywell decoder. Each BarcodeSymbologyID carries the
 * engine's code id for that symbology.
 */
public class SymbologyConfiguration {
    public enum BarcodeSymbologyID {
        AZTEC('z'), CODABAR('a'), CODE11('h'), CODE128('j'), CODE39('b'), CODE93('i'), EAN8('D'), EAN13('d'),
        INT25('e'), MAXICODE('x'), MICROPDF('R'), PDF417('r'), QR('s'), UPCA('c'), UPCE0('E'),
        GS1_128('I'), HANXIN('H');

        final int codeId;

        BarcodeSymbologyID(int codeId) {
            this.codeId = codeId;
        }
    }

    public boolean SetSymbologySettings(Decoder decoder, BarcodeSymbologyID symbologyID, SymbologyConfig config) {
        try {
            config.symID = symbologyID.codeId;
            decoder.setSymbologyConfig(config);
            return true;
        } catch (DecoderException e) {
            return false;
        }
    }
}
