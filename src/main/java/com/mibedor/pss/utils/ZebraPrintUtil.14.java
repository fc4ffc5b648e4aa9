package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.utils.printer.PrinterCode;

/*
 * Zebra-specific printing overrides and helpers that drive the smart printer for bank signs,
 * daily papers, repair orders, logistics labels, goods tags, barcodes and lines.
 */
public class ZebraPrintUtil extends PrinterCode {
    private Context context;

    private ZebraSmartPrint mSmartPrint = null;
    //打印浓度
    private int dark = 5;


//~~~~~~~~~~~~~~~~~~~~~ 斑马打印机相关 ~~~~~~~~~~~~~~~~~~~~~~~


    //1. 银联小票
    private boolean printBankSign(Bitmap bitmap) {
        boolean success = false;

        int w = 600;//打印宽度600
        // Integer math, multiplied before dividing so the ratio isn't truncated to zero. A
        // 1200x900 image gives 900 * 600 / 1200 = 450. A zero-width bitmap throws here.
        int h = bitmap.getHeight() * w / bitmap.getWidth();
        Bitmap btm = PrintUtil.gray2Binary(bitmap);
        Bitmap temp = PrintUtil.resizeImage(btm, w, h);
        int num = PreferenceUtils.getPrefInt(context, "mmp_print_pay_signature_number", 1);
        // Prints the configured number of copies and reports only the last copy's result. With a
        // count of 0 or less nothing prints and false is returned, but the connection is still
        // closed and the bitmaps recycled.
        for (int printTmp = 0; printTmp < num; printTmp++) {
            // 标签长度随图片高度变化
            mSmartPrint.SetPageLength(mm2inch(temp.getHeight() / 8 + 15));
            // 开始打印
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");

            mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(6.0), mm2inch(2.0), temp, mm2inch(80.0));
            // 结束打印
            success = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
        }

        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            // Clearing the command string after closing gives the next job an empty string to
            // start from.
            mSmartPrint.zplStr = "";
        }
        temp.recycle();
        // The caller's bitmap is recycled too, so the caller must not draw or reuse it after this
        // call.
        bitmap.recycle();

        return success;
    }

    //6. 交收小票
    @Override
    protected boolean printEPaySummary(String bean) {
        // Set before calling the shared routine so that routine lays out with this value. The same
        // order holds for the other overrides.
        super.mX_80 = 7;
        boolean success = super.printEPaySummary(bean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //1_1. 银联对账 =》 日对账=》(80打印机款)
    private boolean printDailyPaper80(DailyPrintBean mDailyPrintBean) {
        super.mX_80 = 13;
        // The tag width must be set before the shared routine builds the page.
        mSmartPrint.setTagWidth(800);
        boolean success = super.printDailyPaperP80(mDailyPrintBean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //1.2. 银联对账 =》 日对账=》(114打印机)
    private boolean printDailyPaper114(DailyPrintBean mDailyPrintBean) {
        mSmartPrint.setTagWidth(1100);
        boolean success = super.printDailyPaperP114(mDailyPrintBean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //8. 维修单券
    @Override
    protected boolean printRepairOrder(String sendResult) {
        super.mX_80 = 13;
        mSmartPrint.setTagWidth(800);
        boolean success = super.printRepairOrder(sendResult);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //9. TMS维修单券
    @Override
    protected boolean printTMSRepairOrder(String sendResult) {
        super.mX_80 = 11;
        mSmartPrint.setTagWidth(800);
        boolean success = super.printTMSRepairOrder(sendResult);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //10. 理讯打印面单
    @Override
    protected boolean printLiXun(ExpressLiXunBean bean) {
        super.mX_80 = 11;
        mSmartPrint.setTagWidth(800);
        boolean success = super.printLiXun(bean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //11. 商品吊牌打印
    @Override
    protected boolean printGoods(GoodTagBean bean, int i, int count, int piece) {
        super.mX_80 = 11;
        mSmartPrint.setTagWidth(800);
        boolean success = super.printGoods(bean, i, count, piece);
        // 最后一张打印完后关闭连接
        if (count - 1 == i && piece == bean.getCount() - 1) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //17.TMS下达单据生成的箱条码打印
    @Override
    public boolean barcodeTMSPrint(TransferTmsBean bean) {
        super.mX_80 = 12;
        mSmartPrint.setTagWidth(800);
        boolean success = super.barcodeTMSPrint(bean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }


    /**
     * Point sizes per layout. Callers cast the result to int for the ZPL text commands.
     */
    @Override
    protected double getFontSize(FontSizeIF fontSize) {
        if (fontSize instanceof FontSizeIF.GoodsFontSize)
            switch ((FontSizeIF.GoodsFontSize) fontSize) {
                case S:
                    return 20;
                case N:
                    return 24;
                case L:
                    return 30;
                case XL:
                    return 32;
            }
        else if (fontSize instanceof FontSizeIF.BankYNDailyFontSize)
            switch ((FontSizeIF.BankYNDailyFontSize) fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 25;
                case XXL:
                    return 36;
            }
        else if (fontSize instanceof FontSizeIF.DailyPaperFontSize)
            switch ((FontSizeIF.DailyPaperFontSize) fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 22;
                case XXL:
                    return 36;
            }
        else if (fontSize instanceof FontSizeIF.RepairOrderFontSize)
            switch ((FontSizeIF.RepairOrderFontSize) fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 22;
                case XXL:
                    return 32;
            }
        else if (fontSize instanceof FontSizeIF.TMSRepairOrderFontSize)
            switch ((FontSizeIF.TMSRepairOrderFontSize) fontSize) {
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
            }
        else if (fontSize instanceof FontSizeIF.TransferTMSFontSize)
            switch ((FontSizeIF.TransferTMSFontSize) fontSize) {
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
            }
        // Used for any other FontSizeIF type and for any constant not listed in its switch.
        return 16;
    }

    // 设置打印机长度，浓度
    @Override
    protected boolean setPrinterAndDarkStart(long length, int dark) {
        mSmartPrint.SetPageLength(mm2inch(length));
        boolean res = mSmartPrint.PrintText(2, dark, 0, 0, 1, 1, "");
        // Stored so setPrinterEnd and PrintCode128 use the same darkness as the start command.
        // This must run before either of them.
        mDark = dark;
        return res;
    }


    // 打印结束
    @Override
    protected boolean setPrinterEnd() {
        boolean res = mSmartPrint.PrintText(3, mDark, 0, 0, 1, 1, "");
        return res;
    }

    // 设置打印方向
    @Override
    protected boolean setDirection(int i) {
        boolean res = mSmartPrint.DSSetDirection(i);
        return res;
    }

    // 画垂线
    @Override
    protected boolean Print_VLine(double x, double y, double heigth, double width) {
        // All positions and sizes arrive in millimetres and are converted to inches before
        // reaching the printer.
        boolean res = mSmartPrint.Print_VLine(0, mm2inch(x), mm2inch(y), mm2inch(heigth), mm2inch(width));
        return res;
    }

    // 画水平线
    @Override
    protected boolean Print_HLine(double x, double y, double width, double height) {
        boolean res = mSmartPrint.Print_HLine(0, mm2inch(x), mm2inch(y), mm2inch(width), mm2inch(height));
        return res;
    }

    // 打印文字
    @Override
    protected boolean PrintText(double x, double y, FontSizeIF fontSize, boolean bold, String data) {
        // Empty text and the literal "null" become a single space, so a line is still sent instead
        // of printing the word.
        data = TextUtils.isEmpty(data) || "null".equals(data) ? " " : data;
        boolean res = mSmartPrint.DSZPLPrintTextLine(mm2inch(x), mm2inch(y), null, bold, (int) getFontSize(fontSize), data);
        return res;
    }

    // 打印QRCode
    @Override
    protected boolean Print_QRCode(double x, double y, double width, String qrcode) {
        // Empty content draws nothing and reports failure. A null bitmap from the generator does
        // the same.
        if (TextUtils.isEmpty(qrcode))
            return false;
        Bitmap bitmap = PTKPrintUtil.createQRCode(qrcode, (int) width);
        if (bitmap != null) {
            mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(x), mm2inch(y), bitmap, 300);
            return true;
        }
        return false;
    }


    // 单元格居中打印
    @Override
    protected boolean PrintCenterTextInCell(double x, double y, double width, FontSizeIF fontSize, String data) {
        boolean res = mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(x), mm2inch(y),
                mm2inch(width), null, false, (int) getFontSize(fontSize), data);
        return res;
    }

    // 打印条形码
    @Override
    protected boolean PrintCode128(double x, double y, double height, Code128Type type, boolean displayBarcode, String data) {
        boolean res = false;
        // Data length decides the setup. Up to 18 characters keeps the defaults. 19 changes the
        // defaults only. 20 or more also takes the T1 overload with the extra argument.
        if (data.length() > 18) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        switch (type) {
            case T1:
                if (data.length() >= 20) {
                    res = mSmartPrint.PrintCode128(0, mDark, mm2inch(x), mm2inch(y), mm2inch(height), 1, 26, 28, displayBarcode, false, data);
                } else {
                    res = mSmartPrint.PrintCode128(0, mDark, mm2inch(x), mm2inch(y), mm2inch(height), 26, 28, displayBarcode, false, data);
                }
                break;
            case T2:
                res = mSmartPrint.PrintCode128(0, mDark, mm2inch(x), mm2inch(y), mm2inch(height), 40, 30, displayBarcode, false, data);
                break;
            case AUTO:
            case PRINT_GOODS_80:
                res = mSmartPrint.PrintCode128(0, mDark, mm2inch(x), mm2inch(y), mm2inch(height), 26, 28, displayBarcode, false, data);
                break;
        }
        return res;
    }

    // 切纸
    @Override
    protected boolean SetCutter(int iQty, boolean bEnableCutter) {

        boolean res = mSmartPrint.DSZPLSetCutter(iQty, bEnableCutter);
        return res;
    }

}
