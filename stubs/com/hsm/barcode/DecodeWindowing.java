/*
 * Stand-in for Honeywell's scan-engine SDK (com.hsm.barcode, native HSMDecoderAPI); see Decoder.
 */
package com.hsm.barcode;

public class DecodeWindowing {
    public static class DecodeWindow {
        public int UpperLeftX;
        public int UpperLeftY;
        public int LowerRightX;
        public int LowerRightY;
    }
}
