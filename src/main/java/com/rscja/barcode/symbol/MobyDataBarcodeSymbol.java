/*
 * Converts the four-digit numeric ids listed in its switch, from 9700 to 9994, into the shared
 * symbology ids through one switch in getNewSymbolId of a lazily created singleton. Ids without a
 * mapping give -1 and are logged.
 */
package com.rscja.barcode.symbol;

import app.logging.MessageBuilder;

public class MobyDataBarcodeSymbol implements IBarcodeSymbol {
    private String TAG = "MobyDataBarcodeSymbol";

    private MobyDataBarcodeSymbol() {
    }

    public static synchronized MobyDataBarcodeSymbol getInstance() {
        if (single == null) {
            synchronized (MobyDataBarcodeSymbol.class) {
                if (single == null) {
                    single = new MobyDataBarcodeSymbol();
                }
            }
        }
        return single;
    }

    private static MobyDataBarcodeSymbol single = null;

    @Override
    public int getNewSymbolId(int symbolId) {
        // Matching is exact, so 9983 is handled while the odd values next to it fall to the
        // default; for example 9904 gives 3 and 9930 gives 25. Two inputs, 9912 and 9966, share
        // the result 45. 0 is a real result (9948), so only -1 marks failure.
        int newSymbolId = -1;

        switch (symbolId) {
            // 不做转换的码制
            case 9700:
            case 9896:
            case 9898:
            case 9916:
            case 9918:
            case 9920:
            case 9922:
            case 9924:
            case 9926:
            case 9928:
            case 9932:
            case 9934:
            case 9936:
            case 9938:
            case 9940:
            case 9946:
            case 9950:
            case 9952:
            case 9954:
            case 9956:
            case 9962:
            case 9968:
            case 9974:
            case 9976:
            case 9978:
            case 9982:
            case 9983:
            case 9988:
            case 9990:
            case 9994:
                // These ids get the same -1 and the same log entry as unknown ids. A value may
                // appear in only one case label, so giving one of them a mapping means moving it
                // out of this group.
                newSymbolId = -1;
                break;
            case 9900:
                newSymbolId = 43;
                break;
            case 9902:
                newSymbolId = 11;
                break;
            case 9904:
                newSymbolId = 3;
                break;
            case 9906:
                newSymbolId = 4;
                break;
            case 9908:
                newSymbolId = 5;
                break;
            case 9910:
                newSymbolId = 1;
                break;
            case 9912:
            case 9966:
                newSymbolId = 45;
                break;
            case 9914:
                newSymbolId = 6;
                break;
            case 9930:
                newSymbolId = 25;
                break;
            case 9942:
                newSymbolId = 10;
                break;
            case 9944:
                newSymbolId = 9;
                break;
            case 9948:
                newSymbolId = 0;
                break;
            case 9960:
                newSymbolId = 23;
                break;
            case 9964:
                newSymbolId = 27;
                break;
            case 9970:
                newSymbolId = 2;
                break;
            case 9972:
                newSymbolId = 36;
                break;
            case 9980:
                newSymbolId = 50;
                break;
            default:
                newSymbolId = -1;
                break;
        }
        // Logs every -1, including the ids listed above that are not converted.
        if (newSymbolId == -1) {
            MessageBuilder.logDebug("获取转换id失败,原始symbolId=", symbolId, TAG);
        }
        return newSymbolId;
    }

}
