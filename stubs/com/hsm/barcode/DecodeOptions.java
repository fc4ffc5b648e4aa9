/*
 * Stand-in for Honeywell's scan-engine SDK (com.hsm.barcode, native HSMDecoderAPI); see Decoder.
 */
package com.hsm.barcode;

public class DecodeOptions {
    public int DecAttemptLimit;
}
