package com.newland.umsswipe.cardbin;

/**
 * Reads a tapped card's transaction qualifiers (9F6C): byte 1 bit 8 asks for online PIN, byte 2 bit 8
 * says the holder was verified on the consumer's device (CDCVM).
 */
public class CardTransactionQualifiers {
    private final byte[] ctq;

    public CardTransactionQualifiers(byte[] ctq) {
        this.ctq = ctq;
    }

    public boolean isNeedPin() {
        return ctq == null || ctq.length < 1 || (ctq[0] & 0x80) != 0;
    }

    public boolean isDocdcvm() {
        return ctq != null && ctq.length >= 2 && (ctq[1] & 0x80) != 0;
    }
}
