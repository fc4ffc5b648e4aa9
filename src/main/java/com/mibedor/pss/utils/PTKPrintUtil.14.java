package com.mibedor.pss.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Builds print layouts for SmartPrint. Positions are written in millimetres and passed through
 * mm2inch.
 */
public class PTKPrintUtil extends PrinterCode {

    private SmartPrint mSmartPrint = null;

    Typeface fontface = null;   // 字体
    int fontSize = 20;//字体大小


    /**
     * 生成二维码，要转换的地址或字符串可以是中文
     */
    public static Bitmap createQRCode(String url, int wh) {
        Bitmap bitmap = null;
        try {
            // Treats wh as millimetres: dividing by 25.4 gives inches, and multiplying by 203
            // gives dots. For example, wh=20 gives 159.84, rounded to 160 pixels.
            int qrInitialSize = (int) Math.round(wh * 10.0 / 254.0 * 203.0);

            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bm = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, qrInitialSize, qrInitialSize,
                    hints);

            int w = bm.getWidth();
            int h = bm.getHeight();

            int halfW = w;
            int halfH = h;
            // Even with MARGIN 0, ZXing can pad the matrix with white when the requested size is
            // not a whole multiple of the module count. The diagonal scan meets the top-left
            // finder pattern, and the same margin is assumed on all four sides. If no black pixel
            // is found, margin stays 0.
            int margin = 0;
            // 沿对角线找到第一个黑点，得到四周空白边的宽度
            for (int y = 0; y < halfW; y++) {
                if (bm.get(y, y)) {
                    margin = y;
                    break;
                }
            }
            Bitmap bitmap2 = null;
            halfW = halfW - margin * 2;
            halfH = halfH - margin * 2;
            int[] pixels = new int[halfW * halfH];
            for (int y = 0; y < halfH; y++) {
                for (int x = 0; x < halfW; x++) {
                    if (bm.get(x + margin, y + margin))
                        pixels[y * halfW + x] = Color.BLACK;
                    else
                        pixels[y * halfW + x] = Color.WHITE;
                }
            }
            bitmap2 = Bitmap.createBitmap(halfW, halfH,
                    Bitmap.Config.ARGB_8888);
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap2.setPixels(pixels, 0, halfW, 0, 0, halfW, halfH);


            Matrix matrix = new Matrix();
            // Stretches the cropped code back to the requested size, with filtering off so module
            // edges stay hard. For example, 160 requested with 150 kept gives a scale of about
            // 1.067.
            float scale = qrInitialSize / (float) halfW;
            matrix.setScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(),
                    bitmap2.getHeight(), matrix, false);
        } catch (Exception e) {
            // Any encoding failure leaves bitmap null, and null is returned.
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Prints bmp as a two-tone image on its own cut page and returns the result of the closing
     * PrintText call.
     */
    public boolean printBankSign(Bitmap bmp) {
        int with = 600;
        // Keeps the aspect ratio at a width of 600, so a 300x150 image becomes 600x300. A bmp of
        // zero width throws ArithmeticException here.
        int hight = with * bmp.getHeight() / bmp.getWidth();
        Bitmap bitmap = PrintUtil.gray2Binary(bmp);
        Bitmap binary = PrintUtil.resizeImage(bitmap, with, hight);
        // Height in dots divided by 8 (about 8 dots per millimetre at 203 dpi) plus 15, using
        // integer division. For example, 300 dots gives 37 + 15 = 52.
        mSmartPrint.SetPageLength(mm2inch(binary.getHeight() / 8 + 15));
        mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");
        // 设置打印方向
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.DSZPLDrawGraphics(mm2inch(12), mm2inch(3), binary);
        //切纸
        mSmartPrint.DSZPLSetCutter(1, true);
        Boolean isSuccess = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
        if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }

        // Both the scaled image and the caller's bmp are recycled, so the caller must not draw or
        // reuse bmp after this call.
        binary.recycle();//释放掉资源
        bmp.recycle();
        return isSuccess;
    }


    /**
     * Lays out the daily settlement report on an 80 mm page and returns false for a null bean.
     * Header rows sit at fixed millimetre positions and the lists below them grow downward.
     */
    private boolean printDailyPaper80(DailyPrintBean dailyPrintBean) {
        int xPos = 18;
        int Ypos = 10;
        boolean isSuccess = false;//是否打印成功

        int _rowSpacing = 4;//行间距
        int _rowLineSpacing = 1;//行距线


        //页首高度
        int _Y10 = 88;

        if (dailyPrintBean == null) {
            return isSuccess;
        }

        int payCount = 0;

        if (dailyPrintBean != null) {

            if (dailyPrintBean.getCategoryVoMap() != null && dailyPrintBean.getCategoryVoMap().getRows() != null) {
                payCount += dailyPrintBean.getCategoryVoMap().getRows().size();
            }

            if (dailyPrintBean.getPromotionVoMap() != null && dailyPrintBean.getPromotionVoMap().getRows() != null) {
                payCount += dailyPrintBean.getPromotionVoMap().getRows().size();
            }
            if (dailyPrintBean.getBrandVoMap() != null && dailyPrintBean.getBrandVoMap().getRows() != null) {
                payCount += dailyPrintBean.getBrandVoMap().getRows().size();
            }

            if (dailyPrintBean.getSalePaywayVoMap() != null && dailyPrintBean.getSalePaywayVoMap().getRows() != null) {
                // Payment ways are counted rounded up to an even number, so 5 becomes 6.
                payCount += (dailyPrintBean.getSalePaywayVoMap().getRows().size() + dailyPrintBean.getSalePaywayVoMap().getRows().size() % 2);
            }

        }
        // Page length is set before anything is drawn, so it must cover every row printed below:
        // 88 mm of fixed header, 4 mm per counted row, then 25 mm more. For example, 3 categories,
        // 2 promotions, 4 brands and 5 payment ways count 3+2+4+6=15 rows, giving 88+60+25=173 mm.
        int _Y7 = _Y10 + (payCount * _rowSpacing);

        int _Y22 = _Y7 + 25;

        mSmartPrint.SetPageLength(mm2inch(_Y22));

        mSmartPrint.PrintText(2, 5, 0.0, 0.0, 1, 1, "");
        // 设置打印方向
        mSmartPrint.DSSetDirection(0);

        int rowIndex = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String datePrint = format.format(new Date(System.currentTimeMillis()));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(10), fontface, false, fontSize, "Print:" + datePrint);
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(14), fontface, false, fontSize, "当班签名:");
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(18), fontface, false, fontSize, "收款人实收签名:");
        rowIndex++;
        //标题
        mSmartPrint.PrintCenterTextInCell(0, 20, mm2inch(12), mm2inch(22), mm2inch(80), 1, 1, "销售日结算表");
        rowIndex++;
        //门店信息
        Ypos = Ypos + 2;

        // This is dereferenced below without a check, so the summary info must not be null.
        DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummaryinfo = dailyPrintBean.getThirdDailySummaryinfo();

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(28), fontface, false, fontSize, "门店:" + thirdDailySummaryinfo.getShopName());
        rowIndex++;
        String saleDate = "";

        saleDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getOutDate()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(32), fontface, false, fontSize, "销售日:" + saleDate);
        String accounDate = "";

        accounDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getCreateTime()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(32), fontface, false, fontSize, "结账日:" + accounDate);
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(36), fontface, false, fontSize, "操作员:" + thirdDailySummaryinfo.getCreateUser());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(36), fontface, false, fontSize, "经手人:" + thirdDailySummaryinfo.getCheckUser());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(40), fontface, false, fontSize, "商场报数:" + thirdDailySummaryinfo.getMarketAmount());

        String recnDate = "";
        // Only the check time is null-checked. It is cast to Double, so a value of any other type
        // throws ClassCastException. The other two dates are passed straight to Date as
        // millisecond values.
        if (thirdDailySummaryinfo.getCheckTime() != null) {
            recnDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Double) thirdDailySummaryinfo.getCheckTime()).longValue()));
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(40), fontface, false, fontSize, "对账时间:" + recnDate);
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(44), fontface, false, fontSize, "工作小结:" + thirdDailySummaryinfo.getDailyLog());
        rowIndex++;


        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(48), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(49), fontface, false, fontSize, "销售数量:" + dailyPrintBean.getSaleCount());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(49), fontface, false, fontSize, "换货:" + dailyPrintBean.getExchangeAmount());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(53), fontface, false, fontSize, "零售:" + dailyPrintBean.getNormalSaleAmount());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(53), fontface, false, fontSize, "其它销售:" + dailyPrintBean.getGrouponSaleAmount());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(57), fontface, false, fontSize, "收款总额:" + dailyPrintBean.getAmount());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(57), fontface, false, fontSize, "退货:" + dailyPrintBean.getReturnAmount());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(61), fontface, false, fontSize, "期初现金:" + dailyPrintBean.getStartAmount());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(61), fontface, false, fontSize, "现金增加:" + dailyPrintBean.getCashAmount());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(65), fontface, false, fontSize, "期末现金:" + dailyPrintBean.getEndAmount());
        rowIndex++;


        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(69), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;
        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(70), fontface, true, fontSize + 2, "收款方式明细");
        rowIndex++;

        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(74), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;
        // From here rows are placed at Ypos + 4 * rowIndex mm. By this point rowIndex has been
        // raised 15 times and Ypos is 15, so the first row lands at 75 mm, just under the rule at
        // 74. Adding or removing a rowIndex++ or Ypos step above shifts everything below.
        DailyPrintBean.SalePaywayVoMapBean salePaywayVoMap = dailyPrintBean.getSalePaywayVoMap();

        int tempxpos = 0;
        if (salePaywayVoMap != null && salePaywayVoMap.getRows() != null && salePaywayVoMap.getRows().size() > 0) {

            int index = 1;
            // Cancels the increment the first (odd) entry applies, so that entry stays on the
            // current row. Each odd entry starts a new row and each even entry shares it, 38 mm to
            // the right.
            rowIndex--;
            // 每行打印两种收款方式
            for (DailyPrintBean.SalePaywayVoMapBean.RowsBean rowsBean : salePaywayVoMap.getRows()) {
                tempxpos = 0;
                if (index % 2 == 1) {
                    rowIndex++;
                } else {
                    tempxpos = 38;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos + tempxpos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getPayName() + ":" + rowsBean.getPayAmount());

                index++;
            }
            // Steps past the last payment row so the rule is drawn beneath it, not through it.
            rowIndex++;
            mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));
            Ypos = Ypos + _rowLineSpacing;
        }


        // Each section title takes one row, its rule is drawn at the start of the next row, and
        // Ypos gains 1 mm so the content clears the rule.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, true, fontSize + 2, "结算活动明细");

        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;

        DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
        if (promotionVoMap != null && promotionVoMap.getRows() != null && promotionVoMap.getRows().size() > 0) {
            for (DailyPrintBean.PromotionVoMapBean.RowsBean rowsBean : promotionVoMap.getRows()) {
                // Promotion names use size 16, smaller than the other rows, and the amount goes in
                // the 68 mm column on the same row.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, 16, rowsBean.getPromotionName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, rowsBean.getPromotionAmount() + "");
            }
            mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));
            Ypos = Ypos + _rowLineSpacing;
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, true, fontSize + 2, "销售分类");

        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;

        DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
        if (categoryVoMap != null && categoryVoMap.getRows() != null && categoryVoMap.getRows().size() > 0) {

            mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, "类别");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, "数量");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, "金额");


            for (DailyPrintBean.CategoryVoMapBean.RowsBean rowsBean : categoryVoMap.getRows()) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getCategoryName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getQty() + "");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, rowsBean.getAmount() + "");
            }
            mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));
            Ypos = Ypos + _rowLineSpacing;
        }


        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, true, fontSize + 2, "品牌分类");

        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;

        DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
        if (brandUnitVoMap != null && brandUnitVoMap.getRows() != null && brandUnitVoMap.getRows().size() > 0) {

            mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, "品牌");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, "数量");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, "金额");


            for (DailyPrintBean.BrandUnitVoMapBean.RowsBean rowsBean : brandUnitVoMap.getRows()) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getBrandUnitName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getQty() + "");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, rowsBean.getAmount() + "");
            }
        }


        // The layout is sent by this closing call. Its result is returned, and Wi-Fi is closed
        // afterwards if still open.
        isSuccess = mSmartPrint.PrintText(3, 5, 0.0, 0.0, 1, 1, "");
        if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return isSuccess;
    }

}
