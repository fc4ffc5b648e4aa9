/*
 * Stand-in for Honeywell's scan-engine SDK (com.hsm.barcode, native HSMDecoderAPI); see Decoder.
 */
package com.hsm.barcode;

/** Codes the decoder uses: 5 time-out, 6 no image, 11 cancelled, 3 not connected. */
public class DecoderException extends Exception {
    private final int errorCode;

    public DecoderException(int errorCode) {
        super("decoder error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
