/*
 * Turns a shared symbology id into its name by indexing one fixed array; a single shared instance
 * does the lookup and holds no state.
 */
package com.rscja.barcode;

/**
 * Names of the shared symbology ids that the symbol maps in com.rscja.barcode.symbol produce.
 */
public class BarcodeSymbolUtility {
    /**
     * An entry's position is its id, so inserting or reordering entries changes the name returned
     * for every later id.
     */
    private static final String[] NAMES = {"AZTEC", "CODABAR", "CODE11", "CODE128", "CODE39", "CODE93", "EAN8",
            "EAN13", null, "MAXICODE", "MICROPDF", "PDF417", "UPCA", "UPCE", "BPO", "CANPOST", "AUSPOST", "IATA25",
            "CODABLOCK_F", "JAPOST", "PLANET", "DUTCHPOST", "TELEPEN", "MSI", "TLCODE39", "QRCODE", "KOREAPOST",
            "MATRIX25", "CODE32", "GRIDMATRIX", "HANXIN", "GS1_128", "USPS4CB", "US_POSTALS1", "POSTAL_4I",
            "CODABLOCK_A", "CODE49", "INFOMAIL", "GS1_DATABAR", "GS1_DATABAR_LIMITED", "GS1_DATABAR_EXPANDED",
            "NEC25", "CHINAPOST", "DATAMATRIX", "DISCRETE25", "INTERLEAVED25", "EAN128", "UPCE1", "CODE16K",
            "UPCD", "TRIOPTIC", "GS1_QRCODE"};
    private static final BarcodeSymbolUtility instance = new BarcodeSymbolUtility();

    public static BarcodeSymbolUtility getInstance() {
        return instance;
    }

    /** The name of a shared symbology id, or "UNKNOWN". */
    public String getBarcodeName(int symbolId) {
        // A negative id, an id past the end or a null slot gives "UNKNOWN": 3 gives "CODE128",
        // while 8 and 52 give "UNKNOWN".
        if (symbolId < 0 || symbolId >= NAMES.length || NAMES[symbolId] == null) {
            return "UNKNOWN";
        }
        return NAMES[symbolId];
    }
}
