package com.google.zxingold.oned;

/**
 * Shared base for UPC/EAN writers, all inheriting this guard-width margin.
 */
public abstract class UPCEANWriter extends OneDimensionalCodeWriter {
    @Override
    public int getDefaultMargin() {
        // The margin is the width of the UPC/EAN start/end guard pattern
         return UPCEANReader.START_END_PATTERN.length;
    }
}
