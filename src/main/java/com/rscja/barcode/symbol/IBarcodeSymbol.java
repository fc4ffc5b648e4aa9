package com.rscja.barcode.symbol;

/**
 * Maps one engine's symbology id to the shared id that BarcodeSymbolUtility names.
 */
public interface IBarcodeSymbol {
    int getNewSymbolId(int symbolId);
}
