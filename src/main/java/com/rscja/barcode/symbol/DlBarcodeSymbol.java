/*
 * Maps AIM symbology identifier strings to the shared symbology ids in getSymbolIdByAIM, and
 * passes ids through unchanged in getNewSymbolId, as a singleton that holds no changing state.
 */
package com.rscja.barcode.symbol;

public class DlBarcodeSymbol implements IBarcodeSymbol {
    private String TAG = "DlBarcodeSymbol";

    private DlBarcodeSymbol() {
    }

    public static synchronized DlBarcodeSymbol getInstance() {
        if (single == null) {
            synchronized (DlBarcodeSymbol.class) {
                if (single == null) {
                    single = new DlBarcodeSymbol();
                }
            }
        }
        return single;
    }

    private static DlBarcodeSymbol single = null;

    /**
     * 根据aim标识获取条码类型
     *
     * @param aim aim标识
     * @return 条码类型id，无法识别时返回 -1
     */
    public int getSymbolIdByAIM(String aim) {
        // Matching is exact and case-sensitive on the whole string, so the caller must pass only
        // the identifier itself, and a null aim makes the String switch throw
        // NullPointerException. Some identifiers share an id, for example "]Am" and "]G0" both
        // give 4. The explicit -1 group gives the same result as an unrecognised identifier.
        switch (aim) {
            case "]C0":
                return 3;
            case "]C1":
            case "]em":
                return 31;
            case "]E4":
                return 6;
            case "]E3":
                return 7;
            case "]E0":
                return 13;
            case "]Im":
                return 45;
            case "]X0":
                return 27;
            case "]Am":
            case "]G0":
                return 4;
            case "]Fm":
                return 1;
            case "]C2":
                return 5;
            case "]C4":
            case "]S0":
            case "]P0":
            case "]K0":
            case "]gm":
                return -1;
            case "]Hm":
                return 2;
            case "]Mm":
                return 23;
            case "]e0":
                return 38;
            case "]T0":
                return 36;
            case "]Lm":
                return 11;
            case "]Qm":
                return 25;
            case "]dm":
                return 43;
            case "]Um":
                return 9;
            case "]L0":
                return 10;
            case "]Q1":
                return 51;
        }
        return -1;
    }

    @Override
    public int getNewSymbolId(int symbolId) {
        // Any id, including -1, is returned as it is, and nothing is logged.
        return symbolId;
    }
}
