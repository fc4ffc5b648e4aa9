/*
 * Stand-in for Honeywell's scan-engine SDK (com.hsm.barcode, native HSMDecoderAPI); see Decoder.
 */
package com.hsm.barcode;

public interface DecoderListener {
    boolean onKeepGoingCallback();

    boolean onMultiReadCallback();
}
