/*
 * Translates Zebra scanner symbology numbers into the SDK's own symbology ids through a single
 * shared instance. Callers get the object from getInstance and pass a Zebra code to
 * getNewSymbolId. That method checks the code against the short constants in the nested ParamNum
 * table with a switch and returns the matching id. For any code without a case it logs a debug
 * message and returns -1. The only state the object holds is its log tag, so the same input always
 * gives the same result.
 */
package com.rscja.barcode.symbol;

import app.logging.MessageBuilder;

public class ZebraBarcodeSymbol implements IBarcodeSymbol {
   /**
    * Created lazily by getInstance and null until the first call; once set it is never replaced.
    */
   private static ZebraBarcodeSymbol single;
   /**
    * Passed as the last argument to the debug log in getNewSymbolId; it is an instance field, not
    * a static one.
    */
   String TAG = "MotoBarcode";

   /**
    * Private, so getInstance is the only way to get an object of this class.
    */
   private ZebraBarcodeSymbol() {
   }

   /**
    * The method is synchronized on the class, so the nested null checks run while that class lock
    * is already held. The first caller creates the instance, and every later caller gets that same
    * object.
    */
   public static synchronized ZebraBarcodeSymbol getInstance() {
      if(single == null) {
         synchronized(ZebraBarcodeSymbol.class) {
            if(single == null) {
               single = new ZebraBarcodeSymbol();
            }
         }
      }

      return single;
   }

   // Maps a Zebra symbology id to the SDK symbol id; unsupported ids give -1.
   @Override
   public int getNewSymbolId(int symbolId) {
      // Every case assigns newId and then breaks, and default assigns -1, so newId is always set
      // before the check below.
      int newId;
      // The case labels are short constants widened to int, and any input that matches none of
      // them falls to default. For example, UPC_A is 8, so getNewSymbolId(8) returns 12.
      switch(symbolId) {
      case ParamNum.CODE_39:
         newId = 4;
         break;
      case ParamNum.CODABAR:
         newId = 1;
         break;
      case ParamNum.CODE_128:
         newId = 3;
         break;
      case ParamNum.DISCRETE_2_OF_5:
         newId = 44;
         break;
      case ParamNum.IATA:
         newId = 17;
         break;
      case ParamNum.INTERLEAVED_2_OF_5:
         newId = 45;
         break;
      case ParamNum.CODE_93:
         newId = 5;
         break;
      case ParamNum.UPC_A:
         newId = 12;
         break;
      case ParamNum.UPC_E0:
         newId = 13;
         break;
      case ParamNum.EAN_8:
         newId = 6;
         break;
      case ParamNum.EAN_13:
         newId = 7;
         break;
      case ParamNum.CODE_11:
         newId = 2;
         break;
      case ParamNum.CODE_49:
         newId = 36;
         break;
      case ParamNum.MSI:
         newId = 23;
         break;
      case ParamNum.EAN_128:
         newId = 46;
         break;
      case ParamNum.UPC_E1:
         newId = 47;
         break;
      case ParamNum.PDF_417:
         newId = 11;
         break;
      case ParamNum.CODE_16K:
         newId = 48;
         break;
      case ParamNum.UPC_D:
         newId = 49;
         break;
      case ParamNum.CODE_39_TRIOPTIC:
         newId = 50;
         break;
      case ParamNum.MICRO_PDF:
         newId = 10;
         break;
      case ParamNum.DATAMATRIX:
         newId = 43;
         break;
      case ParamNum.QR_CODE:
         newId = 25;
         break;
      case ParamNum.Planet_Code:
         newId = 20;
         break;
      case ParamNum.Code_32:
         newId = 28;
         break;
      case ParamNum.MaxiCode:
         newId = 9;
         break;
      // Aztec maps to 0, which is a valid result and is distinct from the -1 failure value.
      case ParamNum.Aztec:
         newId = 0;
         break;
      case ParamNum.GS1_DataBar_Expanded:
         newId = 40;
         break;
      case ParamNum.USPS_4CB:
         newId = 32;
         break;
      case ParamNum.Matrix_2_of_5:
         newId = 27;
         break;
      case ParamNum.TLC_39:
         newId = 24;
         break;
      // Only the composite CCB variant (101) has a case here; the plain GS1_DataBar_Limited code
      // 49 has none and yields -1.
      case ParamNum.CCB_GS1_DataBar_Limited:
         newId = 39;
         break;
      case ParamNum.Han_Xin:
         newId = 30;
         break;
      // GS1_DATAMATRIX (10001) and TLC_39 (90) both produce 24, so a caller that gets 24 cannot
      // tell which of the two inputs it came from.
      case ParamNum.GS1_DATAMATRIX:
         newId = 24;
         break;
      // Reached for any ParamNum constant without a case, such as CODE_39_FULL_ASCII (19) or
      // Micro_QR (44), and for any number not in the table.
      default:
         newId = -1;
      }

      // Logs the original input with the tag so a failed translation can be traced; the -1 is
      // still returned to the caller.
      if(newId == -1) {
         MessageBuilder.logDebug("获取转换id失败,原始symbolId=", symbolId, TAG);
      }

      // Callers must treat -1 as "no mapping", since 0 is a real id (Aztec).
      return newId;
   }

   /**
    * Table of Zebra symbology numbers; the switch above uses only some of them, and every other
    * constant translates to -1.
    */
   private static class ParamNum {
      public static final short Australian_Postal = 35;
      public static final short Aztec = 45;
      public static final short Aztec_Rune = 46;
      public static final short BOOKLAND = 22;
      public static final short CCA_EAN_128 = 81;
      public static final short CCA_EAN_13 = 82;
      public static final short CCA_EAN_8 = 83;
      public static final short CCA_GS1_DataBar_14 = 86;
      public static final short CCA_GS1_DataBar_Expanded = 84;
      public static final short CCA_GS1_DataBar_Limited = 85;
      public static final short CCA_UPC_A = 87;
      public static final short CCA_UPC_E = 88;
      public static final short CCB_EAN_128 = 97;
      public static final short CCB_EAN_13 = 98;
      public static final short CCB_EAN_8 = 99;
      public static final short CCB_GS1_DataBar_14 = 102;
      public static final short CCB_GS1_DataBar_Expanded = 100;
      public static final short CCB_GS1_DataBar_Limited = 101;
      public static final short CCB_UPC_A = 103;
      public static final short CCB_UPC_E = 104;
      public static final short CCC_EAN_128 = 89;
      public static final short CODABAR = 2;
      public static final short CODE_11 = 12;
      public static final short CODE_128 = 3;
      public static final short CODE_16K = 18;
      public static final short CODE_39 = 1;
      public static final short CODE_39_FULL_ASCII = 19;
      public static final short CODE_39_TRIOPTIC = 21;
      public static final short CODE_49 = 13;
      public static final short CODE_93 = 7;
      public static final short COUPON_CODE = 23;
      public static final short Canadian_Postal = 38;
      public static final short Chinese_2_of_5 = 114;
      public static final short Code_32 = 32;
      public static final short CueCode = 56;
      public static final short DATAMATRIX = 27;
      public static final short DISCRETE_2_OF_5 = 4;
      public static final short Dutch_Postal = 36;
      public static final short EAN_128 = 15;
      public static final short EAN_13 = 11;
      public static final short EAN_13_2_Supplemental = 75;
      public static final short EAN_13_5_supplemental = 139;
      public static final short EAN_8 = 10;
      public static final short EAN_8_2_Supplemental = 74;
      public static final short EAN_8_5_supplemental = 138;
      /**
       * 10001 still fits in a short, although it sits far above the other codes, which range from
       * 1 to 183.
       */
      public static final short GS1_DATAMATRIX = 10001;
      public static final short GS1_DataBar_14 = 48;
      public static final short GS1_DataBar_Expanded = 50;
      public static final short GS1_DataBar_Limited = 49;
      public static final short GS1_Databar_Coupon = 180;
      public static final short Han_Xin = 183;
      public static final short IATA = 5;
      public static final short INTERLEAVED_2_OF_5 = 6;
      public static final short ISBT_128 = 25;
      public static final short ISBT_128_Con = 33;
      public static final short ISSN = 54;
      public static final short Japan_Postal = 34;
      public static final short Korean_3_of_5 = 115;
      public static final short MICRO_PDF = 26;
      public static final short MSI = 14;
      public static final short Macro_Micro_PDF = 154;
      public static final short Macro_PDF = 40;
      public static final short Macro_QR = 41;
      public static final short Matrix_2_of_5 = 57;
      public static final short MaxiCode = 37;
      public static final short Micro_PDF_CCA = 29;
      public static final short Micro_QR = 44;
      public static final short NW_7 = 24;
      public static final short PDF_417 = 17;
      public static final short Planet_Code = 31;
      public static final short PostNet_US = 30;
      public static final short QR_CODE = 28;
      public static final short Scanlet = 55;
      public static final short Signature_Capture = 105;
      public static final short TLC_39 = 90;
      public static final short UK_Postal = 39;
      public static final short UPC_A = 8;
      public static final short UPC_A_2_Supplemental = 72;
      public static final short UPC_A_5_supplemental = 136;
      public static final short UPC_D = 20;
      public static final short UPC_E0 = 9;
      public static final short UPC_E0_2_Supplemental = 73;
      public static final short UPC_E0_5_supplemental = 137;
      public static final short UPC_E1 = 16;
      public static final short UPC_E1_2_Supplemental = 80;
      public static final short UPC_E1_5_Supplemental = 144;
      public static final short UPU_4State = 53;
      public static final short USPS_4CB = 52;
   }
}
