/*
 * Translates symbology name strings into the shared symbology ids used by the IBarcodeSymbol
 * implementations, in two steps. getCodeId turns a name into a local id from 1 to 24, and
 * getNewSymbolId turns that local id into the shared id, so callers chain the two: "EAN-13" gives
 * 21, and 21 gives 7. The class is a lazily created singleton that holds only constants, so one
 * instance serves all callers. Failures come back as negative numbers and are written to the debug
 * log instead of being thrown.
 */
package com.rscja.barcode.symbol;

import app.logging.MessageBuilder;

import com.rscja.utility.LogUtility;

public class CoAsiaBarcodeSymbol implements IBarcodeSymbol {
    /**
     * Tag passed to both log calls so that messages from this mapper can be told apart.
     */
    private String TAG = "CoAsiaBarcodeSymbol";

    /**
     * Local ids from 1 to 24, one per name constant below; they are what getCodeId returns and
     * what getNewSymbolId takes, not the shared ids. They must stay compile-time constants (final
     * with literal initialisers) because both switches use them as case labels, and each must stay
     * distinct or the switch in getNewSymbolId will not compile.
     */
    private final int UPCA = 1;
    private final int CODE39 = 2;
    private final int CODE128 = 3;
    private final int I25 = 4;
    private final int CODE93 = 5;
    private final int GS1_DATABAR = 6;
    private final int MSI = 7;
    private final int CODEBLOCK_F = 8;
    private final int PDF417 = 9;
    private final int MICROPDF = 10;
    private final int MAXICODE = 11;
    private final int QR = 12;
    private final int DATA_MATRIX = 13;
    private final int AZTEC = 14;
    private final int HAXIN = 15;
    private final int MATRIX_25 = 16;
    private final int TRIOPTIC = 17;
    private final int STRAIGHT_25 = 18;
    private final int TELEPEN = 19;
    private final int CODE11 = 20;
    private final int EAN13 = 21;
    private final int EAN8 = 22;
    private final int UPCE = 23;
    private final int CODABAR = 24;

    /**
     * Exact names matched by getCodeId; the String switch compares with equals, so matching is
     * case- and space-sensitive, and "QR Code" or "EAN13" falls to the default and gives -1. These
     * must also stay compile-time constants to serve as case labels.
     */
    private final String STR_UPCA = "UPC-A";
    private final String STR_UPCE = "UPC-E";
    private final String STR_C39 = "C39";
    private final String STR_C128 = "C128";
    private final String STR_I25 = "I25";
    private final String STR_C93 = "C93";
    private final String STR_GS1_DATABAR = "GS1 DATABAR";
    private final String STR_MSI = "MSI";
    private final String STR_CODEBLOCK_F = "CODEBLOCK F";
    private final String STR_PDF417 = "PDF417";
    private final String STR_MICROPDF = "MICROPDF";
    private final String STR_MAXICODE = "MAXICODE";
    private final String STR_QR = "QR CODE";
    private final String STR_DATA_MATRIX = "DATA MATRIX";
    private final String STR_AZTEC = "AZTEC";
    private final String STR_HAXIN = "HAXIN";
    private final String STR_MATRIX_25 = "MATRIX 25";
    private final String STR_TRIOPTIC = "TRIOPTIC";
    private final String STR_TELEPEN = "TELEPEN";
    private final String STR_STRAIGHT_25 = "STRAIGHT 25";
    private final String STR_C11 = "C11";
    private final String STR_EAN13 = "EAN-13";
    private final String STR_EAN8 = "EAN-8";
    private final String STR_CODABAR = "Codabar";

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private CoAsiaBarcodeSymbol() {
    }

    /**
     * The whole method is synchronized, so the null check and the creation already run under the
     * class lock; the inner block re-enters that same lock, and two threads cannot both create an
     * instance.
     */
    public static synchronized CoAsiaBarcodeSymbol getInstance() {
        if (single == null) {
            synchronized (CoAsiaBarcodeSymbol.class) {
                if (single == null) {
                    single = new CoAsiaBarcodeSymbol();
                }
            }
        }
        return single;
    }

    private static CoAsiaBarcodeSymbol single = null;

    /**
     * Returns -2 for null, -1 for a name not in the table, and otherwise a local id from 1 to 24.
     * The initial 0 is never returned, because every path assigns. Both failures are only logged,
     * so callers must test for a negative result, although getNewSymbolId also turns -2 or -1 into
     * -1.
     */
    public int getCodeId(String codeName) {
        int codeId = 0;
        if (codeName == null) {
            codeId = -2;
            LogUtility.myLogDebug(TAG, "获取转换id失败,原始codeName = null");
        } else {
            LogUtility.myLogDebug(TAG, "原始codeName = " + codeName);
            switch (codeName) {
                case STR_UPCA:
                    codeId = UPCA;
                    break;
                case STR_C39:
                    codeId = CODE39;
                    break;
                case STR_C128:
                    codeId = CODE128;
                    break;
                case STR_I25:
                    codeId = I25;
                    break;
                case STR_C93:
                    codeId = CODE93;
                    break;
                case STR_GS1_DATABAR:
                    codeId = GS1_DATABAR;
                    break;
                case STR_MSI:
                    codeId = MSI;
                    break;
                case STR_CODEBLOCK_F:
                    codeId = CODEBLOCK_F;
                    break;
                case STR_PDF417:
                    codeId = PDF417;
                    break;
                case STR_MICROPDF:
                    codeId = MICROPDF;
                    break;
                case STR_MAXICODE:
                    codeId = MAXICODE;
                    break;
                case STR_QR:
                    codeId = QR;
                    break;
                case STR_DATA_MATRIX:
                    codeId = DATA_MATRIX;
                    break;
                case STR_AZTEC:
                    codeId = AZTEC;
                    break;
                case STR_HAXIN:
                    codeId = HAXIN;
                    break;
                case STR_MATRIX_25:
                    codeId = MATRIX_25;
                    break;
                case STR_TRIOPTIC:
                    codeId = TRIOPTIC;
                    break;
                case STR_STRAIGHT_25:
                    codeId = STRAIGHT_25;
                    break;
                case STR_TELEPEN:
                    codeId = TELEPEN;
                    break;
                case STR_C11:
                    codeId = CODE11;
                    break;
                case STR_EAN13:
                    codeId = EAN13;
                    break;
                case STR_EAN8:
                    codeId = EAN8;
                    break;
                case STR_UPCE:
                    codeId = UPCE;
                    break;
                case STR_CODABAR:
                    codeId = CODABAR;
                    break;
                default:
                    codeId = -1;
            }
            // Only the unknown-name case logs here, because the null branch wrote its own message
            // above.
            if (codeId == -1) {
                LogUtility.myLogDebug(TAG, "获取转换id失败,原始codeName=" + codeName);
            }
        }
        return codeId;
    }

    @Override
    public int getNewSymbolId(int symbolId) {
        // Maps a local id from getCodeId to the shared id, where -1 means there is no shared id. 0
        // is a real result (AZTEC, 14 gives 0), so callers must test for -1 and not for 0.
        int newSymbolId = -1;
        switch (symbolId) {
            case UPCA:
                newSymbolId = 12;
                break;
            case CODE39:
                newSymbolId = 4;
                break;
            case CODE128:
                newSymbolId = 3;
                break;
            case I25:
                newSymbolId = 45;
                break;
            case CODE93:
                newSymbolId = 5;
                break;
            case GS1_DATABAR:
                newSymbolId = 38;
                break;
            case MSI:
                newSymbolId = 23;
                break;
            // CODEBLOCK_F and STRAIGHT_25 are known names with no shared counterpart, so they give
            // -1 like unknown ids and are logged the same way.
            case CODEBLOCK_F:
            case STRAIGHT_25:
                newSymbolId = -1;
                break;
            case PDF417:
                newSymbolId = 11;
                break;
            case MICROPDF:
                newSymbolId = 10;
                break;
            case MAXICODE:
                newSymbolId = 9;
                break;
            case QR:
                newSymbolId = 25;
                break;
            case DATA_MATRIX:
                newSymbolId = 43;
                break;
            case AZTEC:
                newSymbolId = 0;
                break;
            case HAXIN:
                newSymbolId = 30;
                break;
            case MATRIX_25:
                newSymbolId = 27;
                break;
            case TRIOPTIC:
                newSymbolId = 50;
                break;
            case TELEPEN:
                newSymbolId = 22;
                break;
            case CODE11:
                newSymbolId = 2;
                break;
            case EAN13:
                newSymbolId = 7;
                break;
            case EAN8:
                newSymbolId = 6;
                break;
            case UPCE:
                newSymbolId = 13;
                break;
            case CODABAR:
                newSymbolId = 1;
                break;
            default:
                newSymbolId = -1;
        }
        // Logs every -1 outcome, whether it comes from a known symbology without a mapping or from
        // an out-of-range input such as -2 from getCodeId.
        if (newSymbolId == -1) {
            MessageBuilder.logDebug("获取转换id失败,原始symbolId=", symbolId, TAG);
        }
        return newSymbolId;
    }
}
