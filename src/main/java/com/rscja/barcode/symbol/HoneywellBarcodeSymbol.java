/*
 * Converts the numeric ids listed in the nested SymbologyID table into the shared symbology ids
 * used by the other IBarcodeSymbol implementations, through a single switch in getNewSymbolId. The
 * results match those of the other mappers: EAN-13 gives 7 and QR gives 25 here, as in
 * CoAsiaBarcodeSymbol. The class is a lazily created singleton with no state that its method
 * changes. An input without a shared id comes back as -1 and is written to the debug log.
 */
package com.rscja.barcode.symbol;

import app.logging.MessageBuilder;

public class HoneywellBarcodeSymbol implements IBarcodeSymbol {
    private String TAG = "HoneywellBarcodeSymbol";

    private HoneywellBarcodeSymbol() {
    }

    /**
     * The method is synchronized, so the check and the creation run under the class lock and only
     * one instance is ever created.
     */
    public static synchronized HoneywellBarcodeSymbol getInstance() {
        if (single == null) {
            synchronized (HoneywellBarcodeSymbol.class) {
                if (single == null) {
                    single = new HoneywellBarcodeSymbol();
                }
            }
        }
        return single;
    }

    private static HoneywellBarcodeSymbol single = null;

    @Override
    public int getNewSymbolId(int symbolId) {
        // Looks up the input among the SymbologyID constants; for example SYM_EAN13 (100) gives 7
        // and SYM_GS1_128 (73) gives 31. Variants get separate shared ids: the three GS1 DataBar
        // forms, 121, 125 and 123, give 38, 40 and 39. 0 is a real result (SYM_AZTEC, 122 gives
        // 0), so only -1 marks failure.
        int newSymbolId = -1;

        switch (symbolId) {
            case SymbologyID.SYM_AUSPOST:
                newSymbolId = 16;
                break;
            case SymbologyID.SYM_AZTEC:
                newSymbolId = 0;
                break;
            case SymbologyID.SYM_BPO:
                newSymbolId = 14;
                break;
            case SymbologyID.SYM_CANPOST:
                newSymbolId = 15;
                break;
            case SymbologyID.SYM_CHINAPOST:
                newSymbolId = 42;
                break;
            case SymbologyID.SYM_CODE11:
                newSymbolId = 2;
                break;
            case SymbologyID.SYM_CODE32:
                newSymbolId = 28;
                break;
            case SymbologyID.SYM_CODABAR:
                newSymbolId = 1;
                break;
            case SymbologyID.SYM_CODABLOCK:
                newSymbolId = 18;
                break;
            case SymbologyID.SYM_CODABLOCK_A:
                newSymbolId = 35;
                break;
            case SymbologyID.SYM_CODE128:
                newSymbolId = 3;
                break;
            case SymbologyID.SYM_CODE39:
                newSymbolId = 4;
                break;
            case SymbologyID.SYM_CODE49:
                newSymbolId = 36;
                break;
            case SymbologyID.SYM_CODE93:
                newSymbolId = 5;
                break;
            case SymbologyID.SYM_DATAMATRIX:
                newSymbolId = 43;
                break;
            case SymbologyID.SYM_DUTCHPOST:
                newSymbolId = 21;
                break;
            case SymbologyID.SYM_EAN8:
                newSymbolId = 6;
                break;
            case SymbologyID.SYM_EAN13:
                newSymbolId = 7;
                break;
            case SymbologyID.SYM_GS1_128:
                newSymbolId = 31;
                break;
            case SymbologyID.SYM_GS1_DataBar:
                newSymbolId = 38;
                break;
            case SymbologyID.SYM_GS1_DataBar_Expanded:
                newSymbolId = 40;
                break;
            case SymbologyID.SYM_GS1_DataBar_Limited:
                newSymbolId = 39;
                break;
            case SymbologyID.SYM_GRIDMATRIX:
                newSymbolId = 29;
                break;
            case SymbologyID.SYM_HANXIN:
                newSymbolId = 30;
                break;
            // SYM_IATA25 is recognised but has no shared id, so it yields -1 and is logged like an
            // unknown input.
            case SymbologyID.SYM_IATA25:
                newSymbolId = -1;
                break;
            case SymbologyID.SYM_INFOMAIL:
                newSymbolId = 37;
                break;
            case SymbologyID.SYM_INT25:
                newSymbolId = 45;
                break;
            case SymbologyID.SYM_JAPOST:
                newSymbolId = 19;
                break;
            case SymbologyID.SYM_KOREAPOST:
                newSymbolId = 26;
                break;
            case SymbologyID.SYM_MATRIX25:
                newSymbolId = 27;
                break;
            case SymbologyID.SYM_MAXICODE:
                newSymbolId = 9;
                break;
            case SymbologyID.SYM_MICROPDF:
                newSymbolId = 10;
                break;
            case SymbologyID.SYM_MSI:
                newSymbolId = 23;
                break;
            case SymbologyID.SYM_PDF417:
                newSymbolId = 11;
                break;
            case SymbologyID.SYM_PLANET:
                newSymbolId = 20;
                break;
            case SymbologyID.SYM_POSTAL_4I:
                newSymbolId = 34;
                break;
            case SymbologyID.SYM_QR:
                newSymbolId = 25;
                break;
            case SymbologyID.SYM_TELEPEN:
                newSymbolId = 22;
                break;
            case SymbologyID.SYM_TLCODE39:
                newSymbolId = 24;
                break;
            case SymbologyID.SYM_UPCA:
                newSymbolId = 12;
                break;
            case SymbologyID.SYM_UPCE0:
                newSymbolId = 13;
                break;
            case SymbologyID.SYM_USPS4CB:
                newSymbolId = 32;
                break;
            case SymbologyID.SYM_US_POSTALS1:
                newSymbolId = 33;
                break;
            // NEC_2_OF_5 has no SYM_ prefix but is matched like the other constants.
            case SymbologyID.NEC_2_OF_5:
                newSymbolId = 41;
                break;
            default:
                newSymbolId = -1;
                break;
        }
        // Logs each -1 result, which covers SYM_IATA25 and any value outside the table.
        if (newSymbolId == -1) {
            MessageBuilder.logDebug("获取转换id失败,原始symbolId=", symbolId, TAG);
        }
        return newSymbolId;
    }

    /**
     * Input ids accepted by getNewSymbolId, each of which has a case in its switch. They must stay
     * compile-time constants with distinct values because they are case labels, and giving two of
     * them the same value stops the switch from compiling. Any value not listed here falls to -1.
     */
    private static final class SymbologyID {
        public static final int NEC_2_OF_5 = 89;
        public static final int SYM_AUSPOST = 65;
        public static final int SYM_AZTEC = 122;
        public static final int SYM_BPO = 66;
        public static final int SYM_CANPOST = 67;
        public static final int SYM_CHINAPOST = 81;
        public static final int SYM_CODABAR = 97;
        public static final int SYM_CODABLOCK = 113;
        public static final int SYM_CODABLOCK_A = 86;
        public static final int SYM_CODE11 = 104;
        public static final int SYM_CODE128 = 106;
        public static final int SYM_CODE32 = 60;
        public static final int SYM_CODE39 = 98;
        public static final int SYM_CODE49 = 108;
        public static final int SYM_CODE93 = 105;
        public static final int SYM_DATAMATRIX = 119;
        public static final int SYM_DUTCHPOST = 75;
        public static final int SYM_EAN13 = 100;
        public static final int SYM_EAN8 = 68;
        public static final int SYM_GRIDMATRIX = 88;
        public static final int SYM_GS1_128 = 73;
        public static final int SYM_GS1_DataBar = 121;
        public static final int SYM_GS1_DataBar_Expanded = 125;
        public static final int SYM_GS1_DataBar_Limited = 123;
        public static final int SYM_HANXIN = 72;
        public static final int SYM_IATA25 = 102;
        public static final int SYM_INFOMAIL = 44;
        public static final int SYM_INT25 = 101;
        public static final int SYM_JAPOST = 74;
        public static final int SYM_KOREAPOST = 63;
        public static final int SYM_MATRIX25 = 109;
        public static final int SYM_MAXICODE = 120;
        public static final int SYM_MICROPDF = 82;
        public static final int SYM_MSI = 103;
        public static final int SYM_PDF417 = 114;
        public static final int SYM_PLANET = 76;
        public static final int SYM_POSTAL_4I = 78;
        public static final int SYM_QR = 115;
        public static final int SYM_TELEPEN = 116;
        public static final int SYM_TLCODE39 = 84;
        public static final int SYM_UPCA = 99;
        public static final int SYM_UPCE0 = 69;
        public static final int SYM_USPS4CB = 77;
        public static final int SYM_US_POSTALS1 = 80;
    }
}
