package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Maps the base layout calls onto SmartPrint, converting millimetres to inches with mm2inch.
 */
public class PrintUtil extends PrinterCode {

    /**
     * Starts null. Only printLiXun and barcodeTMSPrint check it before use; every other method
     * dereferences it directly.
     */
    private SmartPrint mSmartPrint = null;
    Typeface fontface = null;
    /**
     * Size used for every header line except the brand name and title, which use 22.
     */
    int fontSize = 20;
    private Context context;
    private int is_ticket_display_shop_name;// 小票是否展示门店名称 0显示 1不显示
    private int is_ticket_display_shop_address;//小票是否展示门店地址 0显示 门店电话一起 1不显示
    private int is_ticket_display_brand_logo;//小票品牌标志 为1时打印品牌名称
    private int is_ticket_display_brand_no;//小票是否展示品牌  0显示 1不显示
    private int is_ticket_display_discount;//小票是否展示牌价和折扣  0显示 1不显示
    private int is_ticket_display_discount_code;//小票是否展示扣率代码  0显示 1不显示
    private String ticket_print_brand_name;//小票打印的品牌名称

    /**
     * Draws the sale slip header: order barcode, title, dates, shop details and the item column
     * headings, with display flags where 0 shows a part.
     */
    private void TYGDprintHead(SalePrintDto salePrintDto) {
        // Opens the page with a fixed darkness of 30, which the order barcode below uses as well.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        // Order numbers of 20 or more characters get different barcode defaults before the barcode
        // is drawn.
        if (salePrintDto.getOrderNo().length() >= 20)
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.3, 26, 28, true, false,
                salePrintDto.getOrderNo());
        if (is_ticket_display_brand_logo == 1) {//为1时打印品牌名称
            // The literal string "null" counts as missing, the same as empty.
            if (!TextUtils.isEmpty(ticket_print_brand_name)&&!ticket_print_brand_name.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);

            }
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(12), fontface, false, 22, "销售单");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize, "系统日： " + salePrintDto.getCreateTime());
        // Print time is the device clock at the moment of printing, not a value from the order.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： ");
        }
        // The original order number takes the order number's slot at 32 mm when present, so only
        // one of them is printed.
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "    单号： " + salePrintDto.getOrderNo());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize, "营业员： " + salePrintDto.getAssistantName());
        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null"))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  " + salePrintDto.getVipNo());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  ");
        if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {
            // Shares the 24 mm row with the trade date, in the middle column at 45 mm.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(24), fontface, false, fontSize, "随机码：" + salePrintDto.getRandomCode());
        }
        /****店名和电话*/


        if (is_ticket_display_shop_name == 0)//小票是否展示门店名称 0显示 1不显示
            if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, salePrintDto.getShopName());
            }
        // Read once for the check, then read again from preferences when printed.
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        // Flag 0 shows both the phone line at 40 mm and the address lines at 34 to 37 mm.
        if (is_ticket_display_shop_address == 0) {//小票是否展示门店地址 0显示 门店电话一起 1不显示
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null"))
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            /**店址*/
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            // Addresses over 20 characters are split at character 20 with no further wrapping. A
            // 30-character address prints 20 at 34 mm and 10 at 37 mm. Exactly 20 stays on one
            // line.
            if (address.length() > 20) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address.substring(0, 20));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address.substring(20));
            } else if (!FileUtils.isEmpty(address)) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address);
            }
        }
        // Optional headings keep fixed x positions, so hiding one leaves a gap rather than
        // shifting the others.
        if (is_ticket_display_discount == 0)//小票是否展示牌价和折扣  0显示 1不显示
        {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(45), fontface, false, fontSize, "折扣");

        }

        if (is_ticket_display_brand_no == 0) {            //小票是否展示品牌  0显示 1不显示
            mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(45), fontface, false, fontSize, "品牌");
        }
        if (is_ticket_display_discount_code == 0) {         //小票是否展示扣率代码  0显示 1不显示
            mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(45), fontface, false, fontSize, "扣率代码");

        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(45), fontface, false, fontSize, "金额");

        // Rules at 44 mm and 48.5 mm frame the 45 mm heading row.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));//画横线


    }

    @Override
    protected boolean printEPaySummary(String json) {
        // Set before the base routine runs, so it applies to this layout.
        mX_80 = 16;
        boolean result = super.printEPaySummary(json);
        // Wi-Fi is closed after printing whatever the result, and the base result is returned
        // unchanged.
        if (mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    @Override
    protected boolean printRepairOrder(String json) {
        mX_80 = 16;
        boolean result = super.printRepairOrder(json);
        if (mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    @Override
    protected boolean printTMSRepairOrder(String json) {
        mX_80 = 11;
        boolean result = super.printTMSRepairOrder(json);
        if (mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    @Override
    protected boolean printLiXun(ExpressLiXunBean json) {
        mX_80 = 11;
        boolean result = super.printLiXun(json);
        // Null check here lets this call run before a printer is assigned.
        if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    @Override
    public boolean barcodeTMSPrint(TransferTmsBean json) {
        mX_80 = 11;
        boolean result = super.barcodeTMSPrint(json);
        if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    /**
     * Maps each layout's size enum to a printer font size.
     */
    @Override
    protected double getFontSize(FontSizeIF fontSizeIF) {
        if (fontSizeIF instanceof FontSizeIF.GoodsFontSize) {
            FontSizeIF.GoodsFontSize fontSize = (FontSizeIF.GoodsFontSize) fontSizeIF;
            switch (fontSize) {
                case S:
                    return 20;
                case N:
                    return 24;
                case L:
                    return 30;
                case XL:
                    return 36;
                default:
                    // Values with no mapping fall back to 1.5; PrintText and PrintCenterTextInCell
                    // cast to int, so they send font size 1.
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.BankYNDailyFontSize) {
            FontSizeIF.BankYNDailyFontSize fontSize = (FontSizeIF.BankYNDailyFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 25;
                case XXL:
                    return 36;
                default:
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.DailyPaperFontSize) {
            FontSizeIF.DailyPaperFontSize fontSize = (FontSizeIF.DailyPaperFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 22;
                case XXL:
                    return 36;
                default:
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.RepairOrderFontSize) {
            FontSizeIF.RepairOrderFontSize fontSize = (FontSizeIF.RepairOrderFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 22;
                case XXL:
                    return 32;
                default:
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.TMSRepairOrderFontSize) {
            FontSizeIF.TMSRepairOrderFontSize fontSize = (FontSizeIF.TMSRepairOrderFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 22;
                case XL:
                    return 28;
                case XXL:
                    return 36;
                case XXXL:
                    return 46;
                default:
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.TransferTMSFontSize) {
            FontSizeIF.TransferTMSFontSize fontSize = (FontSizeIF.TransferTMSFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 22;
                case XL:
                    return 28;
                case XXL:
                    return 36;
                case XXXL:
                    return 46;
                default:
                    return 1.5;
            }
        }
        return 1.5;
    }

    @Override
    protected boolean setPrinterAndDarkStart(long x_80mm, int dark) {
        // ZPL mode is switched on before the page length is set. Mode 2 opens the page, and dark
        // is stored so setPrinterEnd and the barcodes reuse it.
        mSmartPrint.DSSetDPZplPrint(true);
        mSmartPrint.SetPageLength(mm2inch(x_80mm));
        boolean result = mSmartPrint.PrintText(2, dark, 0, 0, 1, 1, "");
        this.mDark = dark;
        return result;
    }

    @Override
    protected boolean setPrinterEnd() {
        // Mode 3 closes the page with the darkness saved by setPrinterAndDarkStart.
        return mSmartPrint.PrintText(3, mDark, 0, 0, 1, 1, "");
    }

    @Override
    protected boolean setDirection(int directionPortrait) {
        return mSmartPrint.DSSetDirection(directionPortrait);
    }

    @Override
    protected boolean Print_VLine(double x_mm, double y_mm, double pixl, double len_mm) {
        return mSmartPrint.Print_VLine(0, mm2inch(x_mm), mm2inch(y_mm), mm2inch(pixl), mm2inch(len_mm));
    }

    @Override
    protected boolean Print_HLine(double x_mm, double y_mm, double pixl, double len_mm) {
        return mSmartPrint.Print_HLine(0, mm2inch(x_mm), mm2inch(y_mm), mm2inch(pixl), mm2inch(len_mm));
    }

    @Override
    protected boolean PrintText(double x_mm, double y_mm, FontSizeIF fontSize, boolean isBold, String text) {
        // Empty text and the literal string "null" both become a single space, so a line is still
        // sent for a missing value.
        if (TextUtils.isEmpty(text) || "null".equals(text))
            text = " ";
        // Font is passed as null rather than the fontface field.
        return mSmartPrint.DSZPLPrintTextLine(mm2inch(x_mm), mm2inch(y_mm), null, isBold, (int) getFontSize(fontSize), text);
    }

    @Override
    protected boolean Print_QRCode(double x_mm, double y_mm, double len_mm, String qrcodeStr) {
        // The QR call takes millimetres directly, so no mm2inch conversion is done here.
        return mSmartPrint.DSZPLPrintImageQRCodeMM(x_mm, y_mm, len_mm, qrcodeStr);
    }

    @Override
    protected boolean PrintCenterTextInCell(double x_mm, double y_mm, double mCell_XLength_80mm, FontSizeIF fontSize, String text) {
        // Only empty text is replaced here; the literal "null" is printed as it stands.
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }
        return mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(x_mm), mm2inch(y_mm), mm2inch(mCell_XLength_80mm), null, false, (int) getFontSize(fontSize), text);
    }

    @Override
    protected boolean PrintCode128(double x_mm, double y_mm, double codeHeight_mm, Code128Type code128Type, boolean alignCenter, String code) {
        // A type without a case returns false and prints nothing.
        boolean result = false;
        switch (code128Type) {
            case T1:
                // Only T1 switches barcode defaults for codes of 20 or more characters. A null
                // code throws here.
                if (code.length() >= 20)
                    mSmartPrint.DSSetBarcodeDefaults(1, 3);
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(x_mm), mm2inch(y_mm), mm2inch(codeHeight_mm), 26, 28, alignCenter, false, code);
                break;
            case T2:
                // T2 passes 40 and 30 where the other types pass 26 and 28.
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(x_mm), mm2inch(y_mm), mm2inch(codeHeight_mm), 40, 30, alignCenter, false, code);
                break;
            case AUTO:
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(x_mm), mm2inch(y_mm), mm2inch(codeHeight_mm), 26, 28, alignCenter, false, code);
                break;
            case PRINT_GOODS_80:
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(x_mm), mm2inch(y_mm), mm2inch(codeHeight_mm), 26, 28, alignCenter, false, code);
                break;
        }
        return result;
    }

    @Override
    protected boolean SetCutter(int lineForCutter, boolean isCutter) {
        return mSmartPrint.DSZPLSetCutter(lineForCutter, isCutter);
    }

}
