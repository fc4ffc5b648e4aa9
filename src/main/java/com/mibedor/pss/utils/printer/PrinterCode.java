package com.mibedor.pss.utils.printer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.utils.DateUtil;
import com.mibedor.pss.utils.FileUtils;
import com.mibedor.pss.utils.ListUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印模板基类
 */

public abstract class PrinterCode {

    protected int mDark = 20;

    /**
     * 80打印机X轴偏移
     ***/
    protected int mX_80 = 0;
    /**
     * The defect tag (残次贴) JSON that printCCT prints; PTKPrintUtil.printCCT(json, position) sets it.
     */
    protected String mCCTJson;

    /**
     * 利讯参数差异
     ***/
    protected int mX_LiXun_Code128_step = 0;

    protected enum LineThick {
        S,
        N,
        L,
        XL,
        XXL
    }

    /**
     * 条码类型
     */
    public enum Code128Type {
        /**
         * Values are handed unchanged to PrintCode128, and each subclass decides how each one is
         * rendered. The layouts here use T1 for order, bill and waybill numbers and PRINT_GOODS_80
         * on the goods tag.
         */
        T1,
        T2,
        T3,
        T4,
        T5,
        AUTO,
        PRINT_GOODS_80
    }

    /**
     * 字体大小
     */
    public interface FontSizeIF {

        /**
         * 商品标签
         **/
        public enum GoodsFontSize implements FontSizeIF {
            /**
             * printGoods uses XL for the item code and size and N for the other fields. Because
             * every form has its own enum, a subclass's getFontSize can give this XL a different
             * size from the repair order's XL.
             */
            S,
            N,
            L,
            XL,
            XXL,
            T1,
            T2
        }

        /**
         * 维修单
         **/
        public enum RepairOrderFontSize implements FontSizeIF {
            /**
             * printRepairOrder uses XL for almost all labels and values, L only for the address
             * value and XXL for the title.
             */
            S,
            N,
            L,
            XL,
            XXL
        }

        /**
         * 日结小票
         **/
        public enum DailyPaperFontSize implements FontSizeIF {
            /**
             * Both daily reports use L for rows, N for promotion names, XL for section headings
             * and XXL for the title.
             */
            S,
            N,
            L,
            XL,
            XXL
        }

        /**
         * 维修TMS签条
         **/
        public enum TMSRepairOrderFontSize implements FontSizeIF {
            /**
             * Besides the repair TMS label, these sizes are used throughout the express label and
             * for the remark line of the transfer label, so changing a size here changes those
             * forms too.
             */
            S,
            N,
            L,
            XL,
            XXL,
            XXXL
        }

        /**
         * 销售开单打印
         **/
        public enum EGDPrintSaleListFontSize implements FontSizeIF {
            /**
             * Shared by both sale receipt variants and their head and tail helpers: N for every
             * row, XL for the shop name and the gift-ticket text lines.
             */
            S,
            N,
            L,
            XL,
            XXL,
            XXXL
        }

        /**
         * 调拨TMS面单打印
         **/
        public enum TransferTMSFontSize implements FontSizeIF {
            S,
            N,
            L,
            XL,
            XXL,
            XXXL
        }

        /**
         * 残次签条
         **/
        public enum CCTFontSize implements FontSizeIF {
            /**
             * The defect tag uses exactly these four sizes: XXL for the caption, XL for the
             * reason, L for the application number and N for the detail rows.
             */
            N,
            L,
            XL,
            XXL
        }

        /**
         * Sizes for the bank EPOS daily summary, which uses XXL for its title, L for the date, XL
         * for the figures and N for the print time.
         */
        public enum BankYNDailyFontSize implements FontSizeIF {
            N,
            L,
            XL,
            XXL
        }
    }

    ;

    /**
     * Starts a job for a label of labelLen layout units at the given density. Every layout calls
     * it before drawing anything, passing either a fixed length such as 60, 70 or 300 or a length
     * computed from row counts.
     */
    protected abstract boolean setPrinterAndDarkStart(long labelLen, int density);

    /**
     * Layouts pass 0, except the repair order, which passes 1 and lays its table out in strips
     * along x.
     */
    protected abstract boolean setDirection(int direction);

    /**
     * Ends the job. Once drawing has started, its return value is what each layout method returns;
     * the return values of the individual drawing calls are ignored everywhere.
     */
    protected abstract boolean setPrinterEnd();

    protected abstract double getFontSize(FontSizeIF fontType);

    // 打印中文小票字体

    protected abstract boolean PrintText(double x, double y, FontSizeIF fontType, boolean bold, String texts);

    protected abstract boolean PrintCenterTextInCell(double x, double y, double width, FontSizeIF fontType, String texts);

    protected abstract boolean Print_HLine(double x, double y, double length, double thick);

    protected abstract boolean Print_VLine(double x, double y, double length, double thick);

    protected abstract boolean Print_QRCode(double x, double y, double size, String content);

    /**
     * 切刀设置
     *
     * @param cutBall 切 =1 不切 =0
     * @param fullCut 全切 真，半切 假
     * @return
     */
    protected abstract boolean SetCutter(int cutBall, boolean fullCut);

    /**
     * @param x
     * @param y
     * @param height    条码高度
     * @param barType   条码类型
     * @param hasText   是否打印条码下字符
     * @param barString 条码内容
     * @return
     */
    protected abstract boolean PrintCode128(double x, double y, double height, Code128Type barType, boolean hasText, String barString);

    /**
     * 商品标签打印
     */
    protected boolean printGoods(GoodTagBean goodTagBean, int lastPageNum, int curPage, int index) {
        // Stays false only when the bean is null. Otherwise the method returns whatever
        // setPrinterEnd reports.
        boolean printResult = false;
        if (goodTagBean == null) {
            return printResult;
        }

        /* 开始打印 */
        int x = 3 + mX_80;
        int y = 3;
        double distance = 0.3d;
        // Frame geometry: width shortDistance 66, height longDistance 41 plus 1, lines distance
        // 0.3 thick. With mX_80 = 0 the frame spans x 3 to 69 and y 3 to 45.
        double shortDistance = 66d;
        double longDistance = 41;
        // A 60-unit label at density 20. The frame bottom at y 45 and the barcode bars ending at y
        // 39 both fall inside this length.
        setPrinterAndDarkStart(60, 20);// 长度,浓度
        setDirection(0);

        // 横纵坐标从左上为>0,0 向右向下增加
        Print_HLine(x, y, shortDistance + distance, distance);
        Print_HLine(x, y + 1 + longDistance, shortDistance + distance, distance);

        // Both side borders run 42 units down from y 3, meeting the bottom rule placed at y + 1 +
        // 41 = 45.
        Print_VLine(x, y, longDistance + 1.0f, distance);

        Print_VLine(x + shortDistance, y, longDistance + 1.0f, distance);
        //终端打印设定
        int frist_red = 3;
        // Positions with mX_80 = 0: item code at (6, 7), size at (56, 7), colour name plus the
        // getMainqdb text at (26, 14), item name at (6, 19), shop number at (54, 24) and the
        // barcode at (6, 31).
        PrintText(x + frist_red, y + 4, FontSizeIF.GoodsFontSize.XL, false, goodTagBean.getItemCode());
        // The item code and barcode are passed as they are. The other fields go through
        // getNoNullText, so a missing value prints as a single space.
        PrintText(x + shortDistance - 13.0f, y + 4, FontSizeIF.GoodsFontSize.XL, false, getNoNullText(goodTagBean.getSizeNo()));
        PrintText(x + shortDistance - 33 - 10, y + 4 + 7, FontSizeIF.GoodsFontSize.N, false, getNoNullText(goodTagBean.getColorName()) + "   " + getNoNullText(goodTagBean.getMainqdb()));
        PrintText(x + frist_red, y + 4 + 12, FontSizeIF.GoodsFontSize.N, false, getNoNullText(goodTagBean.getItemName()));
        PrintText(x + shortDistance - 15.0f, y + 4 + 12 + 5, FontSizeIF.GoodsFontSize.N, false, getNoNullText(goodTagBean.getShopNo()));
        // The barcode is 8 high and is drawn with its readable text (hasText true). Its type
        // constant lets the subclass choose a style specific to this tag.
        PrintCode128(x + frist_red, y + 4 + 12 + 12, 8, Code128Type.PRINT_GOODS_80, true, goodTagBean.getBarcode());

        SetCutter(1, true);
        return setPrinterEnd();
    }

    /**
     * 银行EPOS日结
     **/
    protected boolean printEPaySummary(String json) {
        // The four figures default to "0" and the date to today's local date. The date default
        // survives only if the outer text is not a JSON object, because once that parse succeeds
        // the date is replaced by outDate, which is an empty string when the key is absent.
        String totalAmountSuccess = "0";
        String totalCountSuccess = "0";
        String totalAmountSuccessForCardAcquire = "0";
        String totalAmountSuccessForPosTongAcquire = "0";
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        try {
            JSONObject jo = new JSONObject(json);
            String data = jo.optString("data");
            date = jo.optString("outDate");
            // data holds a JSON object encoded as a string, so it is parsed a second time. When
            // the key is missing, optString returns an empty string, this parse throws, and all
            // four "0" defaults remain.
            JSONObject objStr = new JSONObject(data);
            totalAmountSuccess = objStr.optString("totalAmountSuccess");
            totalCountSuccess = objStr.optString("totalCountSuccess");
            totalAmountSuccessForCardAcquire = objStr.optString("totalAmountSuccessForCardAcquire");
            totalAmountSuccessForPosTongAcquire = objStr.optString("totalAmountSuccessForPosTongAcquire");

            // Each amount is divided by 100 and rounded half-up to two places, for example "12345"
            // → "123.45", "5" → "0.05" and "1999" → "19.99". The three conversions run in order
            // inside one try block. If a field is empty or not numeric, the NumberFormatException
            // skips the remaining conversions, and those later fields print as read from data. The
            // count is printed as read.
            BigDecimal bd = new BigDecimal(totalAmountSuccess);
            totalAmountSuccess = bd.divide(new BigDecimal(String.valueOf(100)), 2, BigDecimal.ROUND_HALF_UP).toString();
            BigDecimal bd2 = new BigDecimal(totalAmountSuccessForCardAcquire);
            totalAmountSuccessForCardAcquire = bd2.divide(new BigDecimal(String.valueOf(100)), 2, BigDecimal.ROUND_HALF_UP).toString();
            BigDecimal bd3 = new BigDecimal(totalAmountSuccessForPosTongAcquire);
            totalAmountSuccessForPosTongAcquire = bd3.divide(new BigDecimal(String.valueOf(100)), 2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // Frame origin (1 + mX_80, 5), width 70 and height 51, so the bottom rule is at y 56.
        // Lines are 0.3 thick.
        int x = 1 + mX_80;
        int y = 5;
        int frist_red = 3;
        double distance = 0.3d;
        double shortDistance = 70d;
        double longDistance = 50;
        // tag3 is −12, so the date cell passed to PrintCenterTextInCell starts at mX_80 − 5 and is
        // 80 wide, extending past both sides of the 70-wide frame.
        double tag3 = 38 - 50;
        // Density 30 is also used by the daily reports and the defect tag; the other layouts pass
        // 10 or 20.
        setPrinterAndDarkStart(70, 30);// 长度,浓度
        setDirection(0);

        // 水平线
        Print_HLine(x, y, shortDistance, distance);
        Print_HLine(x, y + 1 + longDistance, shortDistance, distance);
        // 垂直线
        Print_VLine(x, y, longDistance + 1.0f, distance);
        Print_VLine(x + shortDistance, y, longDistance + 1.0f, distance);

        //终端打印设定
        PrintText(x + frist_red + 6, y + 6, FontSizeIF.BankYNDailyFontSize.XXL, true, "银联EPOS当日收银汇总");
        // If outDate was absent, this line shows only its label, because optString returned an
        // empty string.
        PrintCenterTextInCell(mX_80 + tag3 + 7, y + 12, 80, FontSizeIF.BankYNDailyFontSize.L, "销售日期:" + date);
        //横线
        Print_HLine(x, y + 17, shortDistance, distance);
        PrintText(x + frist_red, y + 21, FontSizeIF.BankYNDailyFontSize.XL, false, "总金额: " + totalAmountSuccess + "元");
        PrintText(x + frist_red + 42, y + 21, FontSizeIF.BankYNDailyFontSize.XL, false, "总笔数: " + totalCountSuccess);

        PrintText(x + frist_red, y + 27, FontSizeIF.BankYNDailyFontSize.XL, false, "POS通收银: " + totalAmountSuccessForPosTongAcquire + "元");
        PrintText(x + frist_red, y + 33, FontSizeIF.BankYNDailyFontSize.XL, false, "银行卡收银: " + totalAmountSuccessForCardAcquire + "元");
        // The print time is the moment this line is drawn and does not depend on the sales date
        // from the JSON.
        String printTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        PrintText(x + frist_red + 28, y + 1 + longDistance - 5, FontSizeIF.BankYNDailyFontSize.N, false, "打印时间:" + printTime);

        SetCutter(1, true);
        return setPrinterEnd();

    }


    /**
     * 销售日结单
     */
    @SuppressLint("SimpleDateFormat")
    protected boolean printDailyPaperP80(DailyPrintBean dailyPrintBean) {
        // Every text row is placed at Ypos + 4 × line, where line is a row counter that only
        // increases, except for the one step back in the payment loop. xPos is the left margin
        // shifted by mX_80.
        int xPos = 1 + mX_80;
        int Ypos = 10;
        boolean result = false;
        int _rowSpacing = 4;//明细行间隔距离
        int _rowLineSpacing = 1;//虚线空间距离
        // 88 is both the base of the label-length estimate and, minus 16, the 72-unit length of
        // every rule drawn here.
        int lineLength = 86 + 2;//宽度
        double lineThick = 0.3;//线宽
        // A null bean returns false without starting a job.
        if (dailyPrintBean != null) {
            int num = 0;
            // num counts the detail rows that follow the fixed header. Category, promotion and
            // brand rows count one each. Payment rows count as their number plus that number % 2,
            // so 5 payments count as 6. A missing section or row list adds nothing.
            if (dailyPrintBean.getCategoryVoMap() != null && dailyPrintBean.getCategoryVoMap().getRows() != null) {
                num = num + dailyPrintBean.getCategoryVoMap().getRows().size();
            }
            if (dailyPrintBean.getPromotionVoMap() != null && dailyPrintBean.getPromotionVoMap().getRows() != null) {
                num = num + dailyPrintBean.getPromotionVoMap().getRows().size();
            }
            if (dailyPrintBean.getBrandUnitVoMap() != null && dailyPrintBean.getBrandUnitVoMap().getRows() != null) {
                num = num + dailyPrintBean.getBrandUnitVoMap().getRows().size();
            }
            if (dailyPrintBean.getSalePaywayVoMap() != null && dailyPrintBean.getSalePaywayVoMap().getRows() != null) {
                num = num + dailyPrintBean.getSalePaywayVoMap().getRows().size() + dailyPrintBean.getSalePaywayVoMap().getRows().size() % 2;
            }
            // Length = 88 + 4 × num + 25. For example, 3 categories, 2 promotions, 4 brands and 5
            // payments give num = 3 + 2 + 4 + 6 = 15 and a length of 88 + 60 + 25 = 173.
            setPrinterAndDarkStart(lineLength + num * _rowSpacing + 25, 30);// 长度,浓度
            setDirection(0);
            int line = 0;
            String printTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            // Header rows 0 to 3 hold the print time, two signature lines left blank for
            // handwriting, and the title. Each call uses line++, so the next call moves down 4.
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "Print:" + printTime);
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "当班签名:");
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "收款人实收签名:");
            // The title cell starts 8 left of the margin and is 72 wide, the same length as the
            // rules below.
            PrintCenterTextInCell(xPos - 8, Ypos + _rowSpacing * (line++), lineLength - 16, FontSizeIF.DailyPaperFontSize.XXL, "销售日结算表");
            // The extra 2 moves every later row down, leaving a gap under the larger title.
            Ypos = Ypos + 2;
            // The summary object is read without a null check, so the bean must carry it. Its
            // getOutDate and getCreateTime values are used as epoch milliseconds.
            DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummary = dailyPrintBean.getThirdDailySummaryinfo();
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "门店:" + thirdDailySummary.getShopName());
            int _secondColumn = 43;
            printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummary.getOutDate()));
            // Two-column rows: the left call uses line without incrementing it and the right call
            // at xPos + 43 uses line++, so both land on the same row and the next pair starts one
            // row lower.
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "销售日:" + printTime);
            printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummary.getCreateTime()));
            PrintText(xPos + _secondColumn, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "结账日:" + printTime);
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "操作员:" + thirdDailySummary.getCreateUser());
            PrintText(xPos + _secondColumn, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "经手人:" + thirdDailySummary.getCheckUser());
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "商场报数:" + thirdDailySummary.getMarketAmount());
            printTime = "";
            // getCheckTime returns an Object. A non-null value must be a Double, whose long value
            // is used as epoch milliseconds; a null value leaves the reconciliation date blank.
            if (thirdDailySummary.getCheckTime() != null) {
                printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Double) thirdDailySummary.getCheckTime()).longValue()));
            }
            PrintText(xPos + _secondColumn, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "对账时间:" + printTime);
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "工作小结:" + thirdDailySummary.getDailyLog());
            // Each block ends with a rule on the following row. Ypos then grows by 1, so the next
            // text row sits 1 unit further below the rule than the normal row step.
            Print_HLine(xPos, Ypos + _rowSpacing * (line), lineLength - 16, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            // Figures are joined by string concatenation, so each getter's own text form is
            // printed unformatted, and a null value appears as the word null.
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "销售数量:" + dailyPrintBean.getSaleCount());
            PrintText(xPos + _secondColumn, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "换货:" + dailyPrintBean.getExchangeAmount());
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "零售:" + dailyPrintBean.getNormalSaleAmount());
            PrintText(xPos + _secondColumn, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "其它销售:" + dailyPrintBean.getGrouponSaleAmount());
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "收款总额:" + dailyPrintBean.getAmount());
            PrintText(xPos + _secondColumn, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "退货:" + dailyPrintBean.getReturnAmount());
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "期初现金:" + dailyPrintBean.getStartAmount());
            PrintText(xPos + _secondColumn, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "现金增加:" + dailyPrintBean.getCashAmount());
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "期末现金:" + dailyPrintBean.getEndAmount());
            Print_HLine(xPos, Ypos + _rowSpacing * (line), lineLength - 16, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            // Every section heading is bold XL and is followed by a rule, whether or not the
            // section has any rows.
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.XL, true, "收款方式明细");
            Print_HLine(xPos, Ypos + _rowSpacing * (line), lineLength - 16, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            DailyPrintBean.SalePaywayVoMapBean salePayWayMap = dailyPrintBean.getSalePaywayVoMap();
            // Payments are laid out two per row. line is stepped back once and then advanced for
            // each even index, so index 0 lands on the heading rule's row, pushed 1 below it by
            // the Ypos step. Odd indices reuse the current row at x + 38. With 3 payments: indices
            // 0 and 1 on row R, index 2 on R + 1, closing rule on R + 2.
            if (salePayWayMap != null && salePayWayMap.getRows() != null && salePayWayMap.getRows().size() > 0) {
                int h = 0;
                line--;
                for (DailyPrintBean.SalePaywayVoMapBean.RowsBean saleBean : salePayWayMap.getRows()) {
                    int tempXpos = 0;
                    if (h % 2 == 1) {
                        tempXpos = 38;
                    } else {
                        line++;
                    }
                    PrintText(xPos + tempXpos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, saleBean.getPayName() + ":" + saleBean.getPayAmount());
                    h++;
                }
                // This final step is needed because odd indices never advance line; without it the
                // closing rule would overwrite the last payment row.
                line++;
                Print_HLine(xPos, Ypos + _rowSpacing * (line), lineLength - 16, lineThick);//横线
                Ypos = Ypos + _rowLineSpacing;
            }
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.XL, true, "结算活动明细");
            Print_HLine(xPos, Ypos + _rowSpacing * (line), lineLength - 16, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
            if (promotionVoMap != null && promotionVoMap.getRows() != null && promotionVoMap.getRows().size() > 0) {
                // One row per promotion: the name in the smaller N font at the margin and the
                // amount in L at the second column.
                for (DailyPrintBean.PromotionVoMapBean.RowsBean promotion : promotionVoMap.getRows()) {
                    PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.N, false, promotion.getPromotionName());
                    PrintText(xPos + _secondColumn, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, promotion.getPromotionAmount() + "");
                }
                Print_HLine(xPos, Ypos + _rowSpacing * (line), lineLength - 16, lineThick);//横线
                Ypos = Ypos + _rowLineSpacing;
            }
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.XL, true, "销售分类");
            Print_HLine(xPos, Ypos + _rowSpacing * (line), lineLength - 16, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
            // The category table prints a header row and then one row per category, with name,
            // quantity and amount at column offsets 0, 30 and 50. An empty or missing list prints
            // only the section heading and its rule.
            if (categoryVoMap != null && categoryVoMap.getRows() != null && categoryVoMap.getRows().size() > 0) {
                PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "类别");
                PrintText(xPos + 30, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "数量");
                PrintText(xPos + 30 + 20, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "金额");
                for (DailyPrintBean.CategoryVoMapBean.RowsBean category : categoryVoMap.getRows()) {
                    PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, category.getCategoryName());
                    PrintText(xPos + 30, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, category.getQty() + "");
                    PrintText(xPos + 30 + 20, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, category.getAmount() + "");
                }
                Print_HLine(xPos, Ypos + _rowSpacing * (line), lineLength - 16, lineThick);//横线
                Ypos = Ypos + _rowLineSpacing;
            }
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.XL, true, "品牌分类");
            Print_HLine(xPos, Ypos + _rowSpacing * (line), lineLength - 16, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
            // The brand table mirrors the category table but has no closing rule; the cutter call
            // follows directly.
            if (brandUnitVoMap != null && brandUnitVoMap.getRows() != null && brandUnitVoMap.getRows().size() > 0) {
                PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "品牌");
                PrintText(xPos + 30, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "数量");
                PrintText(xPos + 30 + 20, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "金额");
                for (DailyPrintBean.BrandUnitVoMapBean.RowsBean brandUnit : brandUnitVoMap.getRows()) {
                    PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, brandUnit.getBrandUnitName());
                    PrintText(xPos + 30, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, brandUnit.getQty() + "");
                    PrintText(xPos + 30 + 20, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, brandUnit.getAmount() + "");
                }
            }
            SetCutter(1, true);
            result = setPrinterEnd();
        }
        return result;
    }

    /**
     * 销售日结单
     */
    @SuppressLint("SimpleDateFormat")
    protected boolean printDailyPaperP114(DailyPrintBean dailyPrintBean) {
        // Same structure and the same label-length estimate as the 80 variant, but with a fixed
        // left margin of 4 that ignores mX_80. The right-hand column is at absolute x 59 (4 + 55),
        // and rules are 102 long.
        int xPos = 4;
        int Ypos = 10;
        boolean result = false;
        int _rowSpacing = 4;//明细行间隔距离
        int _rowLineSpacing = 1;//虚线空间距离
        int lineLength = 86 + 2;//宽度
        double lineThick = 0.3;//线宽

        // realLinelenth 102 spans x 4 to 106. lineLength 88 remains only as the base of the length
        // estimate.
        int realLinelenth = 110 - 8;

        if (dailyPrintBean != null) {
            int num = 0;
            if (dailyPrintBean.getCategoryVoMap() != null && dailyPrintBean.getCategoryVoMap().getRows() != null) {
                num = num + dailyPrintBean.getCategoryVoMap().getRows().size();
            }
            if (dailyPrintBean.getPromotionVoMap() != null && dailyPrintBean.getPromotionVoMap().getRows() != null) {
                num = num + dailyPrintBean.getPromotionVoMap().getRows().size();
            }
            if (dailyPrintBean.getBrandUnitVoMap() != null && dailyPrintBean.getBrandUnitVoMap().getRows() != null) {
                num = num + dailyPrintBean.getBrandUnitVoMap().getRows().size();
            }
            if (dailyPrintBean.getSalePaywayVoMap() != null && dailyPrintBean.getSalePaywayVoMap().getRows() != null) {
                num = num + dailyPrintBean.getSalePaywayVoMap().getRows().size() + dailyPrintBean.getSalePaywayVoMap().getRows().size() % 2;
            }
            setPrinterAndDarkStart(lineLength + num * _rowSpacing + 25, 30);// 长度,浓度
            setDirection(0);
            int line = 0;
            String printTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "Print:" + printTime);
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "当班签名:");
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "收款人实收签名:");
            // The title is bold XXL at absolute x 40, drawn with PrintText rather than in a cell.
            PrintText(40, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.XXL, true, "销售日结算表");
            Ypos = Ypos + 2;
            DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummary = dailyPrintBean.getThirdDailySummaryinfo();
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "门店:" + thirdDailySummary.getShopName());
            int _secondColumn = 55;
            printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummary.getOutDate()));
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "销售日:" + printTime);
            // Unlike the 80 variant, the settlement and reconciliation times include hours,
            // minutes and seconds; the sales day stays date-only.
            printTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(thirdDailySummary.getCreateTime()));
            PrintText(59, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "结账日:" + printTime);
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "操作员:" + thirdDailySummary.getCreateUser());
            PrintText(59, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "经手人:" + thirdDailySummary.getCheckUser());
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "商场报数:" + thirdDailySummary.getMarketAmount());
            printTime = "";
            if (thirdDailySummary.getCheckTime() != null) {
                printTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Double) thirdDailySummary.getCheckTime()).longValue()));
            }
            PrintText(59, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "对账时间:" + printTime);
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "工作小结:" + thirdDailySummary.getDailyLog());
            Print_HLine(xPos, Ypos + _rowSpacing * (line), realLinelenth, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "销售数量:" + dailyPrintBean.getSaleCount());
            PrintText(59, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "换货:" + dailyPrintBean.getExchangeAmount());
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "零售:" + dailyPrintBean.getNormalSaleAmount());
            PrintText(59, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "其它销售:" + dailyPrintBean.getGrouponSaleAmount());
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "收款总额:" + dailyPrintBean.getAmount());
            PrintText(59, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "退货:" + dailyPrintBean.getReturnAmount());
            PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "期初现金:" + dailyPrintBean.getStartAmount());
            PrintText(59, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "现金增加:" + dailyPrintBean.getCashAmount());
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "期末现金:" + dailyPrintBean.getEndAmount());
            Print_HLine(xPos, Ypos + _rowSpacing * (line), realLinelenth, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.XL, true, "收款方式明细");
            Print_HLine(xPos, Ypos + _rowSpacing * (line), realLinelenth, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            DailyPrintBean.SalePaywayVoMapBean salePayWayMap = dailyPrintBean.getSalePaywayVoMap();
            if (salePayWayMap != null && salePayWayMap.getRows() != null && salePayWayMap.getRows().size() > 0) {
                int h = 0;
                line--;
                for (DailyPrintBean.SalePaywayVoMapBean.RowsBean saleBean : salePayWayMap.getRows()) {
                    int tempXpos = 0;
                    // Odd payment entries use _secondColumn here, so they print at x 59, the same
                    // x as the right column of the summary rows.
                    if (h % 2 == 1) {
                        tempXpos = _secondColumn;
                    } else {
                        line++;
                    }
                    PrintText(xPos + tempXpos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, saleBean.getPayName() + ":" + saleBean.getPayAmount());
                    h++;
                }
                line++;
                Print_HLine(xPos, Ypos + _rowSpacing * (line), realLinelenth, lineThick);//横线
                Ypos = Ypos + _rowLineSpacing;
            }
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.XL, true, "结算活动明细");
            Print_HLine(xPos, Ypos + _rowSpacing * (line), realLinelenth, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
            if (promotionVoMap != null && promotionVoMap.getRows() != null && promotionVoMap.getRows().size() > 0) {
                for (DailyPrintBean.PromotionVoMapBean.RowsBean promotion : promotionVoMap.getRows()) {
                    PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.N, false, promotion.getPromotionName());
                    // Amounts are at absolute x 84 and quantities at x 54 in the tables below;
                    // neither follows the margin.
                    PrintText(84, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, promotion.getPromotionAmount() + "");
                }
                Print_HLine(xPos, Ypos + _rowSpacing * (line), realLinelenth, lineThick);//横线
                Ypos = Ypos + _rowLineSpacing;
            }
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.XL, true, "销售分类");
            Print_HLine(xPos, Ypos + _rowSpacing * (line), realLinelenth, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
            if (categoryVoMap != null && categoryVoMap.getRows() != null && categoryVoMap.getRows().size() > 0) {
                PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "类别");
                PrintText(54, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "数量");
                PrintText(84, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "金额");
                for (DailyPrintBean.CategoryVoMapBean.RowsBean category : categoryVoMap.getRows()) {
                    PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, category.getCategoryName());
                    PrintText(54, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, category.getQty() + "");
                    PrintText(84, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, category.getAmount() + "");
                }
                Print_HLine(xPos, Ypos + _rowSpacing * (line), realLinelenth, lineThick);//横线
                Ypos = Ypos + _rowLineSpacing;
            }
            PrintText(xPos, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.XL, true, "品牌分类");
            Print_HLine(xPos, Ypos + _rowSpacing * (line), realLinelenth, lineThick);//横线
            Ypos = Ypos + _rowLineSpacing;
            DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
            if (brandUnitVoMap != null && brandUnitVoMap.getRows() != null && brandUnitVoMap.getRows().size() > 0) {
                PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "品牌");
                PrintText(54, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, "数量");
                PrintText(84, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, "金额");
                for (DailyPrintBean.BrandUnitVoMapBean.RowsBean brandUnit : brandUnitVoMap.getRows()) {
                    PrintText(xPos, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, brandUnit.getBrandUnitName());
                    PrintText(54, Ypos + _rowSpacing * (line), FontSizeIF.DailyPaperFontSize.L, false, brandUnit.getQty() + "");
                    PrintText(84, Ypos + _rowSpacing * (line++), FontSizeIF.DailyPaperFontSize.L, false, brandUnit.getAmount() + "");
                }
            }
            SetCutter(1, true);
            result = setPrinterEnd();
        }
        return result;
    }


    /**
     * 格式化文本内容
     *
     * @param text 文本信息
     * @return 格式化后的文本信息
     */
    protected String getNoNullText(String text) {
        // Returns a single space for null, empty, "null" or "NULL" text and the text unchanged
        // otherwise; for example "NULL" → " ", while mixed-case "Null" is kept.
        return TextUtils.isEmpty(text) || "null".equals(text) || "NULL".equals(text) ? " " : text;
    }

    /**
     * 打印维修单
     *
     * @param jsonStr 维修信息
     * @return 是否打印成功
     */
    protected boolean printRepairOrder(String jsonStr) {
        // Returns false without printing for empty input, a missing saleMend object or a
        // JSONException. The job is started only after every field has been read.
        boolean printResult = false;
        if (TextUtils.isEmpty(jsonStr)) {
            return printResult;
        }
        try {
            JSONObject jsonData = new JSONObject(jsonStr);
            if (jsonData == null) {
                return printResult;
            }
            // 维修内容
            String mendContent = jsonData.optString("mendContent");
            // Fields read through getTextValue print a single space when empty or "null". The
            // others print optString's raw result, which is an empty string for a missing key and
            // the text null for a JSON null.
            String shopTel = getTextValue(jsonData.optString("shopTel"));
            JSONObject saleMend = jsonData.optJSONObject("saleMend");
            if (saleMend == null) {
                return printResult;
            }
            // 打印次数
            String printCount;
            // Any positive printCount marks the slip as a reprint; zero or a missing key prints
            // "1".
            int _printCount = saleMend.optInt("printCount");
            if (_printCount > 0) {
                printCount = "重打";
            } else {
                printCount = "1";
            }
            // 维修单号
            String mendNo = saleMend.optString("mendNo");
            // 取鞋方式
            String takeShoesType;
            // Only 1 maps to self pickup. Every other value, including the 0 that optInt gives for
            // a missing key, prints the express option.
            int _takeShoesType = saleMend.optInt("takeShoesType");
            if (_takeShoesType == 1) {
                takeShoesType = "自提";
            } else {
                takeShoesType = "快递";
            }
            // 客户姓名
            String customerName = saleMend.optString("customerName");
            // 商品编码
            String itemCode = saleMend.optString("itemCode");
            // 送修单位
            String mendUnitName = saleMend.optString("mendUnitName");
            // 维修方式
            String mendTypeStr = "";
            // Repair types 1 to 3 have labels; any other value, including a missing key, leaves
            // the field blank.
            int _mendType = saleMend.optInt("mendType");
            switch (_mendType) {
                case 1:
                    mendTypeStr = "合作维修";
                    break;
                case 2:
                    mendTypeStr = "公司维修";
                    break;
                case 3:
                    mendTypeStr = "工厂维修";
                    break;
                default:
                    break;
            }
            // 预计天数
            String expectMendDays = getTextValue(saleMend.optString("expectMendDays"));
            // 实际费用
            String amount = getTextValue(saleMend.optString("amount"));
            // 制单时间
            String createTime = DateUtil.date(saleMend.optLong("createTime"));
            // 销售单号
            String orderNo = saleMend.optString("orderNo");
            // 紧急度
            String emergencyDegree;
            // Only 2 is printed as urgent. Everything else, including 0 for a missing key, is
            // printed as normal.
            int _emergencyDegree = saleMend.optInt("emergencyDegree");
            // 紧急度，一般、紧急
            if (_emergencyDegree == 2) {
                emergencyDegree = "紧急";
            } else {
                emergencyDegree = "一般";
            }
            // 联系方式
            String customerTelno = getTextValue(saleMend.optString("customerTelno"));
            // 尺码
            String sizeNo = saleMend.optString("sizeNo");
            // 维修站
            String mendStation = saleMend.optString("mendStation");
            // 预计费用
            String expectAmount = getTextValue(saleMend.optString("expectAmount"));
            // 维修结果
            String mendStatus = saleMend.optString("mendStatus");
            // "0" prints as success, and a JSON null, which optString reads as "null", blanks the
            // field. Any other text, including the empty string from a missing key, prints as
            // failure.
            if (mendStatus != null) {
                if (mendStatus.equals("0")) {
                    mendStatus = "成功";
                } else if (mendStatus.equals("null")) {
                    mendStatus = "";
                } else {
                    mendStatus = "失败";
                }
            } else {
                mendStatus = "";
            }
            // 接收时间
            String storeReceiveDate;
            // The receive date prints only for a positive epoch value; otherwise the cell is
            // blank.
            long _storeReceiveDate = saleMend.optLong("storeReceiveDate");
            if (_storeReceiveDate > 0) {
                storeReceiveDate = DateUtil.date(_storeReceiveDate);
            } else {
                storeReceiveDate = "";
            }
            // 销售日期
            String outDate = getTextValue(saleMend.optString("outDate"));
            // 会员
            String memberNo = getTextValue(saleMend.optString("memberName"));
            // 联系地址
            String customerAddress = getTextValue(saleMend.optString("customerAddress"));
            // 品牌
            String brandName = saleMend.optString("brandName");
            // 维修原因
            String mendReason = saleMend.optString("mendReason");
            // 送修备注
            String mendRemarks = getTextValue(saleMend.optString("mendRemarks"));
            // 维修人
            String mendPerson = getTextValue(saleMend.optString("mendPerson"));
            // 失败原因
            String failReason = getTextValue(saleMend.optString("failReason"));
            // 返回时间
            String storeReturnDate = saleMend.optString("storeReturnDate");
            // The return date is first checked as text and then read again as a long. An empty
            // value or a JSON null leaves it blank.
            if (!TextUtils.isEmpty(storeReturnDate) && !storeReturnDate.equals("null")) {
                storeReturnDate = DateUtil.date(saleMend.optLong("storeReturnDate"));
            } else {
                storeReturnDate = "";
            }
            // 维修状态
            String mendResult = "";
            // Status codes 0, 1, 2, 4 and 5 have labels; 3 and unknown codes print blank. A
            // missing key reads as 0 and so prints the draft label.
            int _mendResult = saleMend.optInt("mendResult");
            switch (_mendResult) {
                case 0:
                    mendResult = "制单";
                    break;
                case 1:
                    mendResult = "待修";
                    break;
                case 2:
                    mendResult = "已维修";
                    break;
                case 4:
                    mendResult = "取走";
                    break;
                case 5:
                    mendResult = "作废";
                    break;
                default:
                    break;
            }
            // 送修人
            String sendMendPerson = getTextValue(saleMend.optString("sendMendPerson"));
            // 经办人
            String receiveMendPerson = getTextValue(saleMend.optString("receiveMendPerson"));
            // 实际天数
            String mendDays = getTextValue(saleMend.optString("mendDays"));
            // The form uses direction 1, a 300-unit label and density 10. Its field grid is split
            // into strips 6 wide along x. Each field takes one strip, with its label at one y and
            // its value 15 further along y.
            double lineThick = 0.3d;//线宽
            long labelHight = 300;//长度
            setPrinterAndDarkStart(labelHight, 10);// 长度,浓度
            setDirection(1);
            //   横线界线
            double hLineStartX = 0 + mX_80;
            double hLineStartY = 15;
            double hbLineLength = 270;
            //纵线界线
            double vbLineLength = 55;
            //横纵细线区域
            double inLineLength = 200;
            Print_VLine(hLineStartX, hLineStartY, hbLineLength, lineThick);//左外线
            Print_VLine(hLineStartX + vbLineLength, hLineStartY, hbLineLength, lineThick);//右外线
            Print_HLine(hLineStartX, hLineStartY, vbLineLength, lineThick);//上边线1
            Print_HLine(hLineStartX, hLineStartY + hbLineLength, vbLineLength, lineThick);//下边线2
            Print_HLine(hLineStartX, hLineStartY + inLineLength, vbLineLength, lineThick);//纵横线区分线3
            //纵细线
            int start1X = 6;
            // Eight inner verticals at x 6, 12, … 48 span only the 200-long grid and split it into
            // nine strips 6 wide. Field i of a block prints at x 49 − 6i, inside the strip from 48
            // − 6i to 54 − 6i.
            for (int i = 1; i <= 8; i++) {//竖线
                Print_VLine(hLineStartX + start1X * i, hLineStartY, inLineLength, lineThick);//线
            }
            //第二行
            int is15ff = 15;
            // The rule at y 30 separates the first block's labels at y 16 from their values at y
            // 31.
            Print_HLine(hLineStartX, hLineStartY + is15ff, vbLineLength, lineThick);
            //第三行
            int is35ff = is15ff + 35;
            // Rules at y 65 and 80 bracket the second block's label row at y 66. Each is drawn in
            // two pieces that leave the strip x 24 to 30 without a rule; that is the strip where
            // the first block prints the sending unit, and the second block leaves it empty.
            for (int i = 1; i <= 2; i++) {
                Print_HLine(hLineStartX, hLineStartY + is35ff, start1X * 4, lineThick);//2-8横线
                Print_HLine(hLineStartX + start1X * 5, hLineStartY + is35ff, start1X * 4 + 1, lineThick);//2-8横线
                is35ff = is35ff + is15ff;
            }
            //第四行
            int is50ff = is35ff + 20;
            {
                // After the loop is35ff is 80, so is50ff is 100. This full-width rule at y 115
                // ends the second block's values at y 81 and starts the third block, whose labels
                // print at y 116.
                Print_HLine(hLineStartX, hLineStartY + is50ff, vbLineLength, lineThick);
            }
            //第五行
            int is55ff = is50ff + is15ff;
            // The rule at y 130 divides the third block's labels from its values at y 131.
            Print_HLine(hLineStartX, hLineStartY + is55ff, vbLineLength, lineThick);
            //第六行范围
            int is66ff = is55ff + 45;
            // is66ff starts at 160, giving short rules at y 175 and 190 around the fourth block's
            // labels at y 176. The pieces cover only x 12 to 18, 30 to 36 and 42 to 55, the strips
            // of the four fields that block prints (indices 6, 3, 1 and 0).
            for (int i = 1; i <= 2; i++) {
                Print_HLine(hLineStartX + start1X * 2, hLineStartY + is66ff, start1X * 1, lineThick);//中横线
                Print_HLine(hLineStartX + start1X * 5, hLineStartY + is66ff, start1X * 1, lineThick);//中横线
                Print_HLine(hLineStartX + start1X * 7, hLineStartY + is66ff, start1X * 2 + 1, lineThick);//中横线
                is66ff = is66ff + is15ff;
            }
            //维修条码区
            PrintText(hLineStartX + vbLineLength + 11, hLineStartY + 60, FontSizeIF.RepairOrderFontSize.XXL, true, "维修单");
            int bar1Range = 120;
            PrintCode128(hLineStartX + vbLineLength + 3, hLineStartY + bar1Range, 10, Code128Type.T1, false, mendNo);

            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            PrintText(hLineStartX + vbLineLength + 3, hLineStartY + 10, FontSizeIF.RepairOrderFontSize.XL, false, "打印时间: " + time);
            PrintText(hLineStartX + vbLineLength + 3, hLineStartY + 52, FontSizeIF.RepairOrderFontSize.XL, false, "打印次数: " + printCount);
            PrintText(hLineStartX + vbLineLength + 3, hLineStartY + 76, FontSizeIF.RepairOrderFontSize.XL, false, "店铺电话: " + shopTel);

            // i selects the strip for each field and restarts at 0 in every block. xlableY moves
            // each block along y: 1, then 51, 101 and 161, offsets of +50, +50 and +60 that match
            // the rules drawn above.
            int i = 0;
            //表格左列标题
            int startxlable = 49;
            int xlableY = 1;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "维修单号:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendNo);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "取鞋方式:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, takeShoesType);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "客户姓名:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, customerName);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "商品编码:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, itemCode);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "送修单位:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendUnitName);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "维修方式:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendTypeStr);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "预计天数:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, expectMendDays);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "实际费用:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, amount);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "制单时间:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, createTime);
            //表格中列标题
            i = 0;//
            xlableY = xlableY + is15ff + 35;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "销售单号:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, orderNo);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "紧急度:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, emergencyDegree);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "联系方式:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, customerTelno);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "尺码:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, sizeNo);
            i++;
            // The double increment leaves strip 4 of this block empty, which is the strip left
            // without rules in the second block.
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "维修站:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendStation);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "预计费用:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, expectAmount);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "维修结果:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendStatus);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "接收时间:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, storeReceiveDate);
            //  表格中列标题
            i = 0;//
            xlableY = xlableY + is15ff + 35;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "销售日期:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, outDate);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "会员:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, memberNo);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "联系地址:");
            // Only this value uses the smaller L font; every other label and value in the grid is
            // XL.
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.L, false, customerAddress);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "品牌:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, brandName);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "维修原因:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendReason);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "送修备注:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendRemarks);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "维修人:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendPerson);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "失败原因:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, failReason);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "返回时间:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, storeReturnDate);
            //表格中列标题
            i = 0;//
            xlableY = xlableY + is15ff + 45;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "维修状态:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendResult);
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "送修人:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, sendMendPerson);
            i++;
            // Strip 2 is skipped here, and after the next field the index jumps by 3 to strip 6.
            // These are the gaps between the short rules drawn for this block.
            i++;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "经办人:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, receiveMendPerson);
            i = i + 3;
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY, FontSizeIF.RepairOrderFontSize.XL, false, "实际天数:");
            PrintText(startxlable + hLineStartX - i * start1X, hLineStartY + xlableY + is15ff, FontSizeIF.RepairOrderFontSize.XL, false, mendDays);

            // The repair content is wrapped so that each line's measured width stays within 72 × 8
            // = 576, as computed by getTextLineFeed. Every line prints at y 216, just past the
            // divider, and each following line is 4 lower in x, starting from x 51.
            List<String> textList = getTextLineFeed(mendContent, 72);
            /**摘要**/
            i = 0;
            for (String str : textList) {
                PrintText(hLineStartX + 1 + 50 - i * 4, hLineStartY + inLineLength + 1, FontSizeIF.RepairOrderFontSize.XL, false, str);
                i++;
            }
            SetCutter(1, true);
            printResult = setPrinterEnd();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return printResult;
    }

    /**
     * 打印维修TMS签条
     */
    protected boolean printTMSRepairOrder(String jsonStr) {
        // Returns false for empty input, a missing saleMend object or a JSON parse error; the job
        // is started only after saleMend is found.
        boolean printResult = false;
        if (TextUtils.isEmpty(jsonStr)) {
            return printResult;
        }
        try {

            JSONObject jsonData = new JSONObject(jsonStr);
            // Top-level keys carry the locate area, unload point, brand unit and QR payload; the
            // repair fields come from the nested saleMend object.
            String locateAreaName = getTextValue(jsonData.optString("locateAreaName"));
            String unloadPointName = getTextValue(jsonData.optString("unloadPointName"));
            String brandUnitNo = jsonData.optString("brandUnitNo");
            String qrcode = jsonData.optString("qrcode");

            JSONObject saleMend = jsonData.optJSONObject("saleMend");
            if (saleMend == null) {
                return printResult;
            }

            String mendStation = saleMend.optString("mendStation");
            String mendStationNo = saleMend.optString("mendStationNo");
            String mendUnitName = saleMend.optString("mendUnitName");
            String mendUnitNo = saleMend.optString("mendUnitNo");
            String mendNo = saleMend.optString("mendNo");
            String mendRemarks = getTextValue(saleMend.optString("mendRemarks"));
            // The receive date is shown only when it is positive; otherwise the date slot stays
            // empty.
            long _storeReceiveDate = saleMend.optLong("storeReceiveDate");
            String printDate = "";
            if (_storeReceiveDate > 0) {
                printDate = DateUtil.date(_storeReceiveDate);
            }

            // A 60-unit label at density 10 and direction 0, with 0.7-thick lines around the QR
            // code.
            int labelLen = 60;
            setPrinterAndDarkStart(labelLen, 10);// 长度,浓度
            setDirection(0);

            double lineThickness = 0.7d;
            //起点X
            int barStartX = 3 + mX_80;
            int startY = 3;
            int barTextFirstPrintStartX = barStartX + 2;
            // A 24.5-square frame at (3 + mX_80, 3) holds a size-20 QR code placed 2 in from its
            // left and top edges.
            Print_HLine(barStartX, startY, 24.5, lineThickness);
            Print_HLine(barStartX, startY + 24, 24.5, lineThickness);
            Print_VLine(barStartX, startY, 24.5, lineThickness);
            Print_VLine(barStartX + 24, startY, 24.5, lineThickness);
            Print_QRCode(barTextFirstPrintStartX, startY + 2, 20, qrcode);

            // Right of the frame, starting at x + 27: the brand unit in bold XXXL, the date at x +
            // 38 on the same row, and the repair caption in bold XXL at (x + 43, y + 7).
            PrintText(barStartX + 27, startY + 2, FontSizeIF.TMSRepairOrderFontSize.XXXL, true, brandUnitNo);
            PrintText(barStartX + 38, startY + 2, FontSizeIF.TMSRepairOrderFontSize.L, false, TextUtils.isEmpty(printDate) ? "" : printDate);
            PrintText(barStartX + 43, startY + 7, FontSizeIF.TMSRepairOrderFontSize.XXL, true, "维修");

            // Box count and quantity are both fixed at 1 on this label.
            PrintText(barStartX + 28, startY + 13, FontSizeIF.TMSRepairOrderFontSize.L, false, "箱数：1");
            PrintText(barStartX + 28, startY + 17, FontSizeIF.TMSRepairOrderFontSize.L, false, "数量：1");

            PrintText(barStartX + 28, startY + 21, FontSizeIF.TMSRepairOrderFontSize.L, false, "定位区：" + (TextUtils.isEmpty(locateAreaName) ? "" : locateAreaName));
            // Sender and receiver lines show number then name joined by " - ". They sit below the
            // frame, 2 in from its left edge, at y 29 and 33.
            PrintText(barTextFirstPrintStartX, startY + 26, FontSizeIF.TMSRepairOrderFontSize.L, false, "发：" + mendUnitNo + " - " + mendUnitName);
            PrintText(barTextFirstPrintStartX, startY + 30, FontSizeIF.TMSRepairOrderFontSize.L, false, "收：" + mendStationNo + " - " + mendStation);
            PrintText(barTextFirstPrintStartX, startY + 34, FontSizeIF.TMSRepairOrderFontSize.L, false, "卸货点：" + (TextUtils.isEmpty(unloadPointName) ? "" : unloadPointName));

            PrintText(barTextFirstPrintStartX, startY + 40, FontSizeIF.TMSRepairOrderFontSize.L, false, "单号：");
            // The repair number is drawn as a T1 barcode 8 high at y 41 with readable text; its
            // caption is at y 43.
            PrintCode128(barTextFirstPrintStartX + 15, startY + 38, 8, Code128Type.T1, true, mendNo);
            PrintText(barTextFirstPrintStartX, startY + 50, FontSizeIF.TMSRepairOrderFontSize.L, false, "备注：" + (TextUtils.isEmpty(mendRemarks) ? "" : mendRemarks));

            SetCutter(1, true);
            printResult = setPrinterEnd();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return printResult;
    }


    /**
     * 调拨TMS打印
     **/
    protected boolean barcodeTMSPrint(TransferTmsBean tmsData) {
        // Returns false for a null bean or when anything throws, because the whole layout is
        // inside a catch-all block.
        boolean printResult = false;
        if (tmsData == null) {
            return printResult;
        }
        try {
            // The first two characters of the brand number are taken before the job starts. A null
            // or one-character brand number throws here, so the method returns false without
            // calling setPrinterAndDarkStart.
            String brandNo = tmsData.getBrandNo().substring(0, 2);
            int labelLen = 60;
            setPrinterAndDarkStart(labelLen, 10);// 长度,浓度
            setDirection(0);

            double lineThickness = 0.3d;
            //起点X
            int barStartX = 3 + mX_80;
            int startY = 3;
            int barTextFirstPrintStartX = barStartX + 2;
            // Frame 67 wide and 55 high from (3 + mX_80, 3), 0.3 thick. The QR code sits in its
            // top-left corner.
            Print_HLine(barStartX, startY, 67, lineThickness);
            Print_HLine(barStartX, startY + 55, 67, lineThickness);
            Print_VLine(barStartX, startY, 55, lineThickness);
            Print_VLine(barStartX + 67, startY, 55, lineThickness);
            String qrcode = tmsData.getBarcodeContent();

            Print_QRCode(barTextFirstPrintStartX, startY + 2, 20, qrcode);
            //第一行
            PrintText(barTextFirstPrintStartX + 22, startY + 2, FontSizeIF.TransferTMSFontSize.XXXL, true, brandNo);
            PrintText(barTextFirstPrintStartX + 22 + 17, startY + 2, FontSizeIF.TransferTMSFontSize.L, false, DateUtil.date(tmsData.getOutAuditTime()));
            String shopNo = tmsData.getStoreNo();
            String shopName = tmsData.getStoreName();
            String billType = tmsData.getBillType();//出库类型
            PrintText(barTextFirstPrintStartX + 22 + 7, startY + 2, FontSizeIF.TransferTMSFontSize.XXL, true, billType);
            PrintText(barTextFirstPrintStartX, startY + 27, FontSizeIF.TransferTMSFontSize.L, false, "收：" + shopNo + "-" + shopName);
            String recallTargetBillNo = tmsData.getRecallTargetOrderUnitNo();
            // The recall target is printed only when isEmpty finds it non-blank, that is not null,
            // empty, "null" or "NULL".
            if (!isEmpty(recallTargetBillNo)) {
                PrintText(barTextFirstPrintStartX + 22 + 16, startY + 6, FontSizeIF.TransferTMSFontSize.L, false, recallTargetBillNo);
            }
            // Box position prints as number/total, for example 2/5 for the second of five boxes.
            int boxNums = tmsData.getAllBoxNum();//箱数
            int number = tmsData.getNumber();//第几箱
            PrintText(barTextFirstPrintStartX + 22, startY + 10, FontSizeIF.TransferTMSFontSize.L, false, "箱数：" + number + "/" + boxNums);
            PrintText(barTextFirstPrintStartX + 22 + 25, startY + 11, FontSizeIF.TransferTMSFontSize.L, false, tmsData.getLogisticsModeName());
            PrintText(barTextFirstPrintStartX + 22, startY + 13, FontSizeIF.TransferTMSFontSize.L, false, "数量：" + tmsData.getSumQty());

            String locateAreaName = tmsData.getLocateAreaName();
            String unloadPointName = tmsData.getUnloadPointName();
            // A missing locate area or unload point prints a single space after its label.
            PrintText(barTextFirstPrintStartX + 22, startY + 16, FontSizeIF.TransferTMSFontSize.L, false, "定位区：" + (isEmpty(locateAreaName) ? " " : locateAreaName));
            PrintText(barTextFirstPrintStartX + 22, startY + 19, FontSizeIF.TransferTMSFontSize.L, false, "卸货点：" + (isEmpty(unloadPointName) ? " " : unloadPointName));

            String shopNoFrom = tmsData.getStoreNoFrom();
            String shopNameFrom = tmsData.getStoreNameFrom();
            String orderUnitName = tmsData.getOrderUnitName();

            PrintText(barTextFirstPrintStartX, startY + 23, FontSizeIF.TransferTMSFontSize.L, false, "发：" + shopNoFrom + "-" + shopNameFrom);
            PrintText(barTextFirstPrintStartX, startY + 31, FontSizeIF.TransferTMSFontSize.L, false, "收方货管单位：" + orderUnitName);

            String billNo = tmsData.getBillNo();//单号
            PrintText(barTextFirstPrintStartX, startY + 39, FontSizeIF.TransferTMSFontSize.L, false, "单号：");
            // The bill-number barcode starts 9 right of its caption and is 8 high with readable
            // text; the bars are at y 39 and the caption at y 42.
            PrintCode128(barTextFirstPrintStartX + 9, startY + 36, 8, Code128Type.T1, true, billNo);

            String sendOutRemark = tmsData.getSendOutRemark();
            // The remark line at y 51 is the last row inside the frame, whose bottom edge is at y
            // 58.
            PrintText(barTextFirstPrintStartX, startY + 48, FontSizeIF.TMSRepairOrderFontSize.L, false, "备注：" + (isEmpty(sendOutRemark) ? " " : sendOutRemark));
            SetCutter(1, true);
            printResult = setPrinterEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return printResult;
    }

    /**
     * 残次品签条
     **/
    protected boolean printCCT() {
        // The tag content is parsed from mCCTJson; text that is not a JSON object returns false
        // before any printer call.
        JSONObject cct;
        try {
            cct = new JSONObject(mCCTJson);
        } catch (JSONException e) {
            return false;
        }
        // Frame from (1 + mX_80, 2) to (71 + mX_80, 57): rules at y − 1 and y + 54, and verticals
        // 55 long.
        int x = 1 + mX_80;
        int y = 3;
        int frist_red = 3;
        double distance = 0.3d;
        double shortDistance = 70d;
        double longDistance = 54;
        // A 70-unit label at density 30.
        setPrinterAndDarkStart(70, 30);// 长度,浓度
        setDirection(0);

        // 水平线
        Print_HLine(x, y - 1, shortDistance, distance);
        Print_HLine(x, y + longDistance, shortDistance, distance);
        // 垂直线
        Print_VLine(x, y - 1, longDistance + 1.0f, distance);
        Print_VLine(x + shortDistance, y - 1, longDistance + 1.0f, distance);

        //终端打印设定
        PrintText(x + frist_red, y + 5, FontSizeIF.CCTFontSize.XXL, true, "残次");
        PrintText(x + frist_red + 12, y + 6, FontSizeIF.CCTFontSize.XL, true, "(" + cct.optString("defectReason") + ")");
        PrintText(x + frist_red, y + 14, FontSizeIF.CCTFontSize.L, true, "退残申请单号: " + cct.optString("applyNo"));
        PrintText(x + frist_red, y + 26, FontSizeIF.CCTFontSize.N, false, "货号: " + cct.optString("itemCode"));
        PrintText(x + 35, y + 26, FontSizeIF.CCTFontSize.N, false, "尺码: " + cct.optString("sizeNo") + "(品牌:" + cct.optString("brandNo") + ")");
        PrintText(x + frist_red, y + 31, FontSizeIF.CCTFontSize.N, false, "款号: " + cct.optString("styleNo"));
        PrintText(x + 35, y + 31, FontSizeIF.CCTFontSize.N, false, "生产年份: " + cct.optString("produceYear"));
        PrintText(x + frist_red, y + 36, FontSizeIF.CCTFontSize.N, false, "供应商: " + cct.optString("supplierName"));
        PrintText(x + 35, y + 36, FontSizeIF.CCTFontSize.N, false, "退残门店: " + cct.optString("shopName"));
        PrintText(x + frist_red, y + 41, FontSizeIF.CCTFontSize.N, false, "销售日期: " + cct.optString("saleDate"));
        PrintText(x + 35, y + 41, FontSizeIF.CCTFontSize.N, false, "制单人: " + cct.optString("createUser"));
        PrintText(x + frist_red, y + 46, FontSizeIF.CCTFontSize.N, false, "返残日期: " + cct.optString("returnDate"));
        PrintText(x + 35, y + 46, FontSizeIF.CCTFontSize.N, false, "审批人: " + cct.optString("auditUser"));
        String printTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

        SetCutter(1, true);
        return setPrinterEnd();
    }


    /**
     * 获取文本
     *
     * @param str 待处理文本
     * @return 处理后结果
     */
    private String getTextValue(String str) {
        // Like getNoNullText, but only the lower-case "null" is treated as empty, so "" → " ",
        // "null" → " ", and "NULL" is returned unchanged.
        if (TextUtils.isEmpty(str) || str.equals("null")) {
            str = " ";
        }
        return str;
    }

    /**
     * 处理文本换行
     *
     * @param str          待处理文本
     * @param maxEngLength 最大英文字符长度
     * @return 处理后的文本列表
     */
    private List<String> getTextLineFeed(String str, int maxEngLength) {
        // Splits text into lines by estimated printed width rather than by character count. Each
        // character adds a weight: 1.75 for ASCII digits and letters, 2 for a space,
        // 3.1666666666666665 for anything else. The running sum times 7.87, rounded, must not
        // exceed maxEngLength × 8. With 72 the limit is 576, which holds 23 non-ASCII characters
        // (about 573) or 41 letters (about 565) per line. An empty string gives an empty list.
        List<String> strList = new ArrayList<>();
        double length = 0;
        int index = 0;
        StringBuffer list = new StringBuffer();
        while (index < str.length()) {
            char c = str.charAt(index);
            double charLength;
            if (c >= '0' && c <= '9') { //数字
                charLength = 1.75;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                charLength = 1.75;
            } else if (c == 32) {
                charLength = 2;
            } else {
                charLength = 3.1666666666666665;
            }
            length += charLength;
            long len = Math.round(length * 7.87);
            // A line is closed either when the running width passes the limit or at the last
            // character; the branches below handle the three combinations.
            if (len > maxEngLength * 8 || index + 1 >= str.length()) {
                // Overflow on the last character: the current line is emitted, and that character
                // becomes a line of its own.
                if ((len > maxEngLength * 8) && (index + 1 >= str.length())) {
                    //超长的最后一个字符单独成行
                    strList.add(list.toString());
                    list = new StringBuffer();
                    list.append(c);
                    strList.add(list.toString());
                    index++;
                    continue;
                }
                // Last character without overflow: it joins the current line, which is then
                // emitted.
                if (index + 1 >= str.length()) {
                    list.append(c);
                    strList.add(list.toString());
                    index++;
                    continue;
                }
                //超长换行，当前字符计入下一行
                strList.add(list.toString());
                list = new StringBuffer();
                // The width restarts from this character's weight because the character opens the
                // new line. Restarting from 0 would leave it uncounted and let that line take one
                // character more.
                length = charLength;
            }
            list.append(c);
            index++;
        }
        return strList;
    }

    // 打印利讯标签
    protected boolean printLiXun(ExpressLiXunBean liXunLabelInfo) {
        // Returns false for a null bean, a bean without more-info data, or any exception inside
        // the catch-all block.
        boolean printResult = false;
        if (liXunLabelInfo == null) {
            return printResult;
        }
        try {
            if (liXunLabelInfo.getMoreInfo() == null) {
                return printResult;
            }

            String brandUnitNo = liXunLabelInfo.getMoreInfo().getBrandNo();
            // Two-character brand prefix, taken before the job starts. A null or one-character
            // brand number throws, and the method returns false without printing.
            brandUnitNo = brandUnitNo.substring(0, 2);
            //收货方
            String mendStation = liXunLabelInfo.getMoreInfo().getLogisticsStoreName();
            String mendStationNo = liXunLabelInfo.getMoreInfo().getLogisticsStoreNo();
            //发货方
            String mendUnitName = liXunLabelInfo.getMoreInfo().getShopName();
            String mendUnitNo = liXunLabelInfo.getMoreInfo().getShopNo();

            // The second barcode encodes the order number after getTextValue, so an empty or
            // "null" order number becomes a single space.
            String barcode = liXunLabelInfo.getMoreInfo().getLogisticsSerialNo(); //利讯条码
            String mendRemarks = getTextValue(liXunLabelInfo.getMoreInfo().getOrderNo());
            String locateAreaName = getTextValue(liXunLabelInfo.getMoreInfo().getLocateAreaName());
            String unloadPointName = getTextValue(liXunLabelInfo.getMoreInfo().getUnloadPointName());
            String qrcode = liXunLabelInfo.getMoreInfo().getBarcodeContent();
            // The time in the header is the moment of printing, not a date from the bean.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            //小票信息
            String number = liXunLabelInfo.getNumber();
            String allBoxNum = liXunLabelInfo.getAllBoxNum();
            String qty = liXunLabelInfo.getMoreInfo().getQty();

            int labelLen = 60;
            setPrinterAndDarkStart(labelLen, 10);// 长度,浓度
            setDirection(0);

            double lineThickness = 0.7d;
            //起点X
            int barStartX = 3 + mX_80;
            int startY = 3;
            int barTextFirstPrintStartX = barStartX + 2;
            // The QR frame and header follow the repair TMS label's geometry: a 24.5 frame at (3 +
            // mX_80, 3), the QR code at an inset of 2, the brand at x + 27 and the time at x + 38.
            Print_HLine(barStartX, startY, 24.5, lineThickness);
            Print_HLine(barStartX, startY + 24, 24.5, lineThickness);
            Print_VLine(barStartX, startY, 24.5, lineThickness);
            Print_VLine(barStartX + 24, startY, 24.5, lineThickness);
            Print_QRCode(barTextFirstPrintStartX, startY + 2, 20, qrcode);

            PrintText(barStartX + 27, startY + 2, FontSizeIF.TMSRepairOrderFontSize.XXXL, true, brandUnitNo);
            PrintText(barStartX + 38, startY + 2, FontSizeIF.TMSRepairOrderFontSize.L, false, TextUtils.isEmpty(time) ? "" : time);
            PrintText(barStartX + 43, startY + 7, FontSizeIF.TMSRepairOrderFontSize.XXL, true, "仓库代发");

            // Box position prints as number/allBoxNum, with the quantity 20 to the right on the
            // same row at y 16.
            PrintText(barStartX + 28, startY + 13, FontSizeIF.TMSRepairOrderFontSize.L, false, "箱数：" + number + "/" + allBoxNum);
            PrintText(barStartX + 28 + 20, startY + 13, FontSizeIF.TMSRepairOrderFontSize.L, false, "数量：" + qty);

            PrintText(barStartX + 28, startY + 17, FontSizeIF.TMSRepairOrderFontSize.L, false, "定位区：" + (TextUtils.isEmpty(locateAreaName) ? "" : locateAreaName));
            PrintText(barStartX + 28, startY + 21, FontSizeIF.TMSRepairOrderFontSize.L, false, "卸货点：" + (TextUtils.isEmpty(unloadPointName) ? "" : unloadPointName));
            PrintText(barTextFirstPrintStartX, startY + 26, FontSizeIF.TMSRepairOrderFontSize.L, false, "发：" + mendUnitNo + " - " + mendUnitName);
            PrintText(barTextFirstPrintStartX, startY + 30, FontSizeIF.TMSRepairOrderFontSize.L, false, "收：" + mendStationNo + " - " + mendStation);

            // Each barcode has a two-line caption at the left margin. The bars start at x + 10
            // minus mX_LiXun_Code128_step, so setting that field moves both barcodes left without
            // moving the captions.
            PrintText(barTextFirstPrintStartX, startY + 34, FontSizeIF.TMSRepairOrderFontSize.L, false, "丽迅");
            PrintText(barTextFirstPrintStartX, startY + 38, FontSizeIF.TMSRepairOrderFontSize.L, false, "单号");
            // Both barcodes are 7 high: the logistics serial number at y 37 and the order number
            // at y 49, level with the first line of their captions at 37 and 49.
            PrintCode128(barTextFirstPrintStartX + 8 - mX_LiXun_Code128_step, startY + 34, 7, Code128Type.T1, true, barcode);
            PrintText(barTextFirstPrintStartX, startY + 46, FontSizeIF.TMSRepairOrderFontSize.L, false, "零售");
            PrintText(barTextFirstPrintStartX, startY + 50, FontSizeIF.TMSRepairOrderFontSize.L, false, "单号");
            PrintCode128(barTextFirstPrintStartX + 8 - mX_LiXun_Code128_step, startY + 46, 7, Code128Type.T1, true, mendRemarks);

            SetCutter(1, true);
            printResult = setPrinterEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return printResult;
    }


    /**
     * 销售小票打印
     **/
    protected boolean EGDPrintSaleList80mm(SalePrintDto saleData, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, String print_ticket_remark,
                                           int is_ticket_display_order_no,//1:不打印单号条码，0：打印条码
                                           int ticket_display_styleno_itemcode,//实际商品编码，0：货号，1：商品编码
                                           int is_ticket_display_discount,//是否打印折扣，0：打印，1：不打印
                                           int is_ticket_display_item_name,//是否打印商品名称，0：打印，1：不打印
                                           int is_ticket_display_discount_code,//是否打印折扣代码，0：打印，1：不打印
                                           int is_ticket_display_shop_address,//是否打印门店地址信息，0：打印，1：不打印
                                           String address, String TEL) {
        // Returns false when there is no sale header or no detail rows; otherwise the result is
        // setPrinterEnd's.
        boolean printResult = false;
        if (saleData == null || orderDtlList == null || orderDtlList.size() <= 0) {
            return printResult;
        }
        boolean isTitle = true;
        // The label length is fixed before drawing. mFooter reserves 45 plus 9 per detail row,
        // plus 4 for a parts-fee row, and mOverAllSpace starts at 40 for the footer.
        int num = orderDtlList.size();//明细行数
        int mDetail = 45;//明细数据空间
        int mespace = 9;//明细行间隔距离
        int mFooter = num * mespace + mDetail;//明细打印空间
        int mOverAllSpace = 40;//总长空间
        if (saleData.getPartsAmount() != null) {//配件费
            mFooter += 4;
        }
        // A special tip adds 10 for its heading and 3 per printed chunk. The tip is split at the
        // Chinese full stop, and each sentence longer than 25 characters counts as length / 25 + 1
        // chunks. For example, a 60-character sentence adds 3 × 3 = 9 and a 10-character one adds
        // 3.
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {//重要提示信息
            mOverAllSpace += 10;
            String[] strArr = print_ticket_remark.split("。");
            if (strArr.length > 0) {
                for (String remark : strArr) {
                    if (remark.length() > 25) {
                        int m = 0;
                        while (m <= (remark.length() / 25)) {
                            mOverAllSpace += 3;
                            m++;
                        }
                    } else {
                        mOverAllSpace += 3;
                    }
                }
            }
        }

        // The order remark is measured with its 5-character prefix included, using the same
        // 25-character chunk rule. A 30-character remark becomes 35 characters, so it adds 3 × 2 =
        // 6.
        if (!FileUtils.isEmpty(saleData.getRemark())) {//订单备注
            String order_remark = saleData.getRemark();
            order_remark = "订单备注：" + order_remark;
            if (order_remark.length() > 25) {
                int m = 0;
                while (m <= (order_remark.length() / 25)) {
                    mOverAllSpace += 3;
                    m++;
                }
            } else {
                mOverAllSpace += 3;
            }
        }
        // Worked total: 3 detail rows, no parts fee, a tip of two short sentences and no remark
        // give 45 + 27 = 72 plus 40 + 10 + 6 = 56, which is 128.
        int nOverAllSpace = mFooter + mOverAllSpace;

        // xPos −12 shifts every receipt column, so xPos + 14 is x 2. Detail rows start at y 48.
        double xPos = -12;//长宽
        double Ypos = 48;//明细起始坐标
        // Hiding the order-number barcode shortens the label and moves the detail rows up by 11,
        // matching the −11 shift the header applies to its own rows.
        if (is_ticket_display_order_no == 1) {//不打印单号条码
            //调整
            nOverAllSpace = nOverAllSpace - 11;
            Ypos = Ypos - 11;
        }
        setPrinterAndDarkStart(nOverAllSpace, 10);
        setDirection(0);
        // The header is drawn once, on the first pass, through the isTitle flag. Because the list
        // is non-empty, the loop always runs at least once.
        for (int i = 0; i < num; i++) {
            if (isTitle) {
                EGDprintHead(saleData, xPos, is_ticket_display_order_no, is_ticket_display_discount, is_ticket_display_discount_code);
                isTitle = false;
            }
            // Flag 0 shows the style number and leaves the cell empty when there is none; any
            // other value shows the item code.
            if (ticket_display_styleno_itemcode == 0) {
                if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                    PrintText(xPos + 14, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getStyleNo());
                }
            } else {
                PrintText(xPos + 14, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getItemCode());
            }
            // Second row at y + 4: colour-size, or the size alone when there is no colour. The
            // item name, when enabled, shares this row at x 22.
            if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                PrintText(xPos + 14, Ypos + 4, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
            } else {
                PrintText(xPos + 14, Ypos + 4, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getSizeNo());
            }
            if (is_ticket_display_item_name == 0) {
                PrintText(xPos + 34, Ypos + 4, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getItemName());//商品名称
            }
            if (is_ticket_display_discount == 0) {
                // The discount is computed only when isZero finds the tag price non-zero. A zero
                // tag price shows -- for both price and discount.
                if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {//吊牌价不为零也不为--则计算折扣
                    // Column x positions on the first row: tag price 30, discount code 38,
                    // discount 47, quantity 56, amount 62.
                    PrintText(xPos + 42, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getTagPrice().toString());//吊牌价
                    PrintText(xPos + 59, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));//折扣
                } else {//吊牌价为零则不计算折扣，吊牌价折扣均显示--
                    PrintText(xPos + 42, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, "--");//吊牌价
                    PrintText(xPos + 59, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, "--");//折扣
                }
            }
            if (is_ticket_display_discount_code == 0) {
                PrintText(xPos + 50, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getDiscountCode());//折扣率代码
            }
            PrintText(xPos + 68, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getQty().toString());//数量
            PrintText(xPos + 74, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getAmount().toString());//金额
            // Between rows there is a dashed line at y + 6 and a step of 9.02. After the last row
            // the step is 8.02, and Ypos becomes the tail's start.
            if (i < orderDtlList.size() - 1) {
                PrintText(xPos + 12, Ypos + 6, FontSizeIF.EGDPrintSaleListFontSize.N, false, "------------------------------------------------------------------------------------------------------");
                Ypos = Ypos + 9.02;
            } else {//打印小票尾
                Ypos = Ypos + 8.02;
            }
        }
        // The tail draws from the y reached here, so every footer position is relative to the end
        // of the detail rows.
        EGDprintTail(saleData, orderPayWayList, customerCardsList, Ypos, xPos, is_ticket_display_shop_address, print_ticket_remark, address, TEL);
        SetCutter(1, true);
        return setPrinterEnd();
    }

    /**
     * 销售小票头
     **/
    private void EGDprintHead(SalePrintDto saleData, double xPos, int is_ticket_display_order_no, int is_ticket_display_discount, int is_ticket_display_discount_code) {
        // HeadY moves every header row up 11 when the barcode is hidden. Positions with xPos −12:
        // the shop name in a cell from x −2, 80 wide, at y 18; the barcode at (11, 22), 7 high;
        // the order number and trade day at y 35 and 39; column headings at y 44 between rules at
        // 43 and 47, each 82 long from x 0.
        int HeadY = 0;
        double lineThickness = 0.3d;
        if (!TextUtils.isEmpty(saleData.getShopName()) && !saleData.getShopName().equals("null")) {
            PrintCenterTextInCell(xPos + 10, 18, 80, FontSizeIF.EGDPrintSaleListFontSize.XL, saleData.getShopName());
        }
        if (is_ticket_display_order_no == 1) {
            HeadY = -11;
        } else {
            PrintCode128(xPos + 23, 22, 7, Code128Type.T1, true, saleData.getOrderNo());
        }
        // When an original order number exists, it replaces the current order number on this row.
        if (!FileUtils.isEmpty(saleData.getOldOrderNo())) {//存在原单号
            PrintText(xPos + 14, HeadY + 35, FontSizeIF.EGDPrintSaleListFontSize.N, false, "原单号： " + saleData.getOldOrderNo());
        } else {
            PrintText(xPos + 14, HeadY + 35, FontSizeIF.EGDPrintSaleListFontSize.N, false, "单号： " + saleData.getOrderNo());
        }
        PrintText(xPos + 14, HeadY + 39, FontSizeIF.EGDPrintSaleListFontSize.N, false, "交易日： " + saleData.getOutDate());
        if (!FileUtils.isEmpty(saleData.getBusinessTypeStr())) {//订单类型
            PrintText(xPos + 46, HeadY + 35, FontSizeIF.EGDPrintSaleListFontSize.N, false, "    类型：" + saleData.getBusinessTypeStr());//订单类型
        } else {
            PrintText(xPos + 46, HeadY + 35, FontSizeIF.EGDPrintSaleListFontSize.N, false, "    类型： ");//订单类型
        }
        PrintText(xPos + 49, HeadY + 39, FontSizeIF.EGDPrintSaleListFontSize.N, false, "营业员： " + saleData.getAssistantName());
        Print_HLine(xPos + 12, HeadY + 43, 82, lineThickness);
        PrintText(xPos + 14, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "产品");
        if (is_ticket_display_discount == 0) {//打印折扣
            PrintText(xPos + 42, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "牌价");
            PrintText(xPos + 59, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "折扣");
        }
        if (is_ticket_display_discount_code == 0) {
            PrintText(xPos + 48, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "扣率代码");
        }
        PrintText(xPos + 66, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "数量");
        PrintText(xPos + 74, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "金额");
        Print_HLine(xPos + 12, HeadY + 47, 82, lineThickness);

    }

    /**
     * 销售小票尾
     *
     * @param TEL
     **/
    private void EGDprintTail(SalePrintDto saleData, List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList, double tailPos, double xPos, int is_ticket_display_shop_address, String print_ticket_remark, String address, String TEL) {
        // printHight is the running base y. Rows are placed at fixed offsets from it, and it is
        // pulled up 3 for each of the paid and change rows that is skipped.
        double printHight = tailPos;
        double lineThickness = 0.3d;
        //标签说明
        if (saleData.getPartsAmount() != null) //配件费
        {
            // An optional parts-fee row pushes the totals down 4, matching the 4 reserved in the
            // label length.
            PrintText(xPos + 14, printHight, FontSizeIF.EGDPrintSaleListFontSize.N, false, "配件");
            PrintText(xPos + 74, printHight, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getPartsAmount().toString());
            printHight = printHight + 4;
        }
        Print_HLine(xPos + 12, printHight, 82, lineThickness);
        PrintText(xPos + 14, printHight + 1.27, FontSizeIF.EGDPrintSaleListFontSize.N, false, "合计");
        PrintText(xPos + 68, printHight + 1.27, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getQty().toString());
        PrintText(xPos + 74, printHight + 1.27, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getAllAmount().toString());
        PrintText(xPos + 14, printHight + 5.08, FontSizeIF.EGDPrintSaleListFontSize.N, false, "应收");
        PrintText(xPos + 74, printHight + 5.08, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getAllAmount().toString());

        // The paid amount prints only when its text is not empty, "0" or "0.0"; a value such as
        // "0.00" still prints. When it is skipped the base moves up 3, so the change row and
        // everything below close the gap. With both rows skipped, the payment heading moves from
        // +19.05 to +13.05.
        if (TextUtils.isEmpty(saleData.getAmount().toString()) || saleData.getAmount().toString().equals("0") || saleData.getAmount().toString().equals("0.0")) {
            printHight = printHight - 3;
        } else {
            PrintText(xPos + 14, printHight + 8.89, FontSizeIF.EGDPrintSaleListFontSize.N, false, "实收");
            PrintText(xPos + 74, printHight + 8.89, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getAmount().toString());
        }
        if (TextUtils.isEmpty(saleData.getRemainAmount().toString()) || saleData.getRemainAmount().toString().equals("0") || saleData.getRemainAmount().toString().equals("0.0")) {
            printHight = printHight - 3;
        } else {
            PrintText(xPos + 14, printHight + 12.7, FontSizeIF.EGDPrintSaleListFontSize.N, false, "找零");
            PrintText(xPos + 74, printHight + 12.7, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getRemainAmount().toString());
        }

        // The payment heading is at +19.05, with its rule just above at +17.78.
        PrintText(xPos + 14, printHight + 19.05, FontSizeIF.EGDPrintSaleListFontSize.N, false, "收款明细：");
        Print_HLine(xPos + 12, printHight + 17.78, 82, lineThickness);
        //订单备注
        double start = 0;
        String order_remark = saleData.getRemark();
        // The order remark prints at absolute x 2 from +22.86. It prints whole when it is 25
        // characters or fewer with its prefix, and otherwise in 25-character chunks 3 apart. start
        // ends as the extra height used, 3 per full chunk plus a final 3; for example, 60
        // characters give 2 full chunks and start 9.
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {//订单备注
            order_remark = "订单备注：" + order_remark;
            if (order_remark.length() > 0 && order_remark.length() <= 25) {
                PrintText(2, printHight + 22.86, FontSizeIF.EGDPrintSaleListFontSize.N, false, order_remark);
            } else {
                int m = 0;
                while (m <= (order_remark.length() / 25)) {
                    if ((m + 1) * 25 >= order_remark.length()) {
                        PrintText(2, printHight + 22.86 + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, order_remark.substring(m * 25, order_remark.length()) + " ");
                    } else {
                        PrintText(2, printHight + 22.86 + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, order_remark.substring(m * 25, (m + 1) * 25));
                        start = start + 3;
                    }
                    m++;
                }
            }
            start = start + 3;
        }
        LinkedList<String> listPayway = new LinkedList<>();
        double payWayStart = 27;//收款信息开始坐标
        // Payments share one row beside the heading, starting at x 15. Each entry moves x on by
        // 1.5 per GB2312 byte of its text; for example, "现金:100" is 8 bytes and moves x by 12.
        if (paywayList != null && paywayList.size() > 0) {//收款明细
            for (int i = 0; i < paywayList.size(); i++) {
                String str = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
                listPayway.add(str);
            }
            // An encoding failure or any other error ends the payment row early and is logged, and
            // the rest of the tail still prints.
            try {
                for (int i = 0; i < listPayway.size(); i++) {
                    PrintText(payWayStart + xPos, printHight + 19.05, FontSizeIF.EGDPrintSaleListFontSize.N, false, listPayway.get(i));
                    payWayStart = payWayStart + listPayway.get(i).getBytes("GB2312").length * 1.5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //打印开单交易等基本信息
        PrintText(xPos + 14, 29.21 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        PrintText(xPos + 51, 29.21 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "输单：" + saleData.getCreateTime());
        if (is_ticket_display_shop_address == 0) {
            PrintText(xPos + 14, 32.258 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, address);
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                PrintText(xPos + 14, 35.56 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "Tel:" + TEL);
            }
        }

        // The base moves down 12.7 and start grows by 1 before the tip block, so the tip heading
        // lands at +38.1 + start from the earlier base.
        printHight = printHight + 12.7;
        start += 1;
        //重要提示信息
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {//重要提示信息
            // Tip sentences print at x 1 from 27.94 below the base. A sentence over 25 characters
            // wraps in 25-character chunks 3 apart, and each sentence adds a further 4 before the
            // next one.
            String strArr[] = print_ticket_remark.split("。");
            if (strArr.length > 0) {
                double remarkStart = start;
                PrintText(44 + xPos, printHight + start + 25.4, FontSizeIF.EGDPrintSaleListFontSize.N, false, "特别提示");
                for (String remark : strArr) {
                    if (remark.length() > 25) {
                        int m = 0;
                        while (m <= (remark.length() / 25)) {
                            if ((m + 1) * 25 >= remark.length()) {
                                PrintText(13 + xPos, 27.94 + printHight + remarkStart, FontSizeIF.EGDPrintSaleListFontSize.N, false, remark.substring(m * 25, remark.length()));
                            } else {
                                PrintText(13 + xPos, 27.94 + printHight + remarkStart, FontSizeIF.EGDPrintSaleListFontSize.N, false, remark.substring(m * 25, (m + 1) * 25));
                                remarkStart = remarkStart + 3;
                            }
                            m++;
                        }
                    } else {
                        PrintText(13 + xPos, 27.94 + printHight + remarkStart, FontSizeIF.EGDPrintSaleListFontSize.N, false, remark);
                    }
                    remarkStart = remarkStart + 4;
                }
            }
        }
    }


    /**
     * 销售小票打印（含会员积分）
     **/
    protected boolean EPrintSaleList80mm(SalePrintDto saleData, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, String print_ticket_remark,
                                         int is_ticket_display_order_no,//1:不打印单号条码，0：打印条码
                                         int ticket_display_styleno_itemcode,//实际商品编码，0：货号，1：商品编码
                                         int is_ticket_display_discount,//是否打印折扣，0：打印，1：不打印
                                         int is_ticket_display_item_name,//是否打印商品名称，0：打印，1：不打印
                                         int is_ticket_display_discount_code,//是否打印折扣代码，0：打印，1：不打印
                                         int is_ticket_display_shop_address, //是否打印门店地址信息，0：打印，1：不打印
                                         int is_show_vip_info_baroque,//	是否打印会员积分信息
                                         int is_ticket_display_vip_info,//是否显示会员卡信息 1打印
                                         String address, String TEL) {
        // Same flow as EGDPrintSaleList80mm, with a base footer of 56 and with VIP points rows, QR
        // codes and gift tickets added to the length estimate.
        boolean printResult = false;
        if (saleData == null || orderDtlList == null || orderDtlList.size() <= 0) {
            return printResult;
        }
        boolean isTitle = true;
        int num = orderDtlList.size();//明细行数
        int mDetail = 45;//明细数据空间
        int mespace = 9;//明细行间隔距离
        //增加明细长度
        int mAddFooter = num * mespace + mDetail;
        int mOverAllSpace = 56;//总长空间
        if (saleData.getPartsAmount() != null) {//配件费
            mAddFooter += 4;
        }
        // Here the tip adds only 3 per chunk, with no extra 10 for its heading, and the total goes
        // into mAddFooter.
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {//重要提示信息
            String strArr[] = print_ticket_remark.split("。");
            if (strArr.length > 0) {
                for (String remark : strArr) {
                    if (remark.length() > 25) {
                        int m = 0;
                        while (m <= (remark.length() / 25)) {
                            mAddFooter += 3;
                            m++;
                        }
                    } else {
                        mAddFooter += 3;
                    }
                }
            }
        }

        if (!FileUtils.isEmpty(saleData.getRemark())) {//订单备注
            String order_remark = saleData.getRemark();
            order_remark = "订单备注：" + order_remark;
            if (order_remark.length() > 25) {
                int m = 0;
                while (m <= (order_remark.length() / 25)) {
                    mAddFooter += 3;
                    m++;
                }
            } else {
                mAddFooter += 3;
            }
        }

        //是否显示会员信息
        if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
            // When points display is on (flag 1) and the list is non-empty, each membership card
            // reserves 5.
            mAddFooter += customerCardsList.size() * 5;
        }
        // QR codes print two per row, with 30 reserved per row. The count is rounded up to whole
        // rows, so 1 code → 30, 3 → 60 and 4 → 60.
        if (!ListUtils.isEmpty(saleData.getPrintQrCodeList())) {
            if (saleData.getPrintQrCodeList().size() == 1) {
                mAddFooter += 30;
            } else {
                if (saleData.getPrintQrCodeList().size() % 2 == 0) {
                    mAddFooter += (saleData.getPrintQrCodeList().size() / 2) * 30;
                } else {
                    mAddFooter += ((saleData.getPrintQrCodeList().size() / 2) + saleData.getPrintQrCodeList().size() % 2) * 30;
                }
            }
        }

        // Each gift ticket reserves 35, the same step the tail moves down per ticket.
        if (!ListUtils.isEmpty(saleData.getGiveOrderTicketList())) {
            mAddFooter += (saleData.getGiveOrderTicketList().size() * 35);
        }

        // Worked total: 2 detail rows and no extras give 45 + 18 = 63 plus 56 = 119, or 108 with
        // the barcode hidden.
        int nOverAllSpace = mAddFooter + mOverAllSpace;

        double xPos = -12;//长宽
        double Ypos = 48;//明细起始坐标
        if (is_ticket_display_order_no == 1) {//不打印单号条码
            //调整
            nOverAllSpace = nOverAllSpace - 11;
            Ypos = Ypos - 11;
        }

        setPrinterAndDarkStart(nOverAllSpace, 10);
        setDirection(0);
        for (int i = 0; i < num; i++) {
            if (isTitle) {
                EprintHead(saleData, xPos, is_ticket_display_order_no, is_ticket_display_discount, is_ticket_display_discount_code);
                isTitle = false;
            }
            if (ticket_display_styleno_itemcode == 0) {
                if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                    PrintText(xPos + 14, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getStyleNo());
                }
            } else {
                PrintText(xPos + 14, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getItemCode());
            }
            if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                PrintText(xPos + 14, Ypos + 4, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
            } else {
                PrintText(xPos + 14, Ypos + 4, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getSizeNo());
            }
            if (is_ticket_display_item_name == 0) {
                PrintText(xPos + 34, Ypos + 4, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getItemName());//商品名称
            }

            if (is_ticket_display_discount == 0) {
                if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {//吊牌价不为零也不为--则计算折扣
                    PrintText(xPos + 42, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getTagPrice().toString());//吊牌价
                    PrintText(xPos + 59, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));//折扣
                } else {//吊牌价为零则不计算折扣，吊牌价折扣均显示--
                    PrintText(xPos + 42, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, "--");//吊牌价
                    PrintText(xPos + 59, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, "--");//折扣
                }
            }

            if (is_ticket_display_discount_code == 0) {
                PrintText(xPos + 50, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getDiscountCode());//折扣率代码
            }
            PrintText(xPos + 68, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getQty().toString());//数量
            PrintText(xPos + 74, Ypos, FontSizeIF.EGDPrintSaleListFontSize.N, false, orderDtlList.get(i).getAmount().toString());//金额
            if (i < orderDtlList.size() - 1) {
                // This variant separates rows with a spaced dash pattern; the steps of 9.02 and
                // 8.02 are the same as in the first receipt.
                PrintText(xPos + 12, Ypos + 6, FontSizeIF.EGDPrintSaleListFontSize.N, false, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
                Ypos = Ypos + 9.02;
            } else {//打印小票尾
                Ypos = Ypos + 8.02;
            }
        }

        // The tail also receives the VIP flags, which decide whether the card line and the points
        // table appear.
        EprintTail(saleData, orderPayWayList, customerCardsList, Ypos, xPos, is_ticket_display_shop_address, is_ticket_display_vip_info, is_show_vip_info_baroque, print_ticket_remark, address, TEL);
        SetCutter(1, true);
        return setPrinterEnd();
    }

    /**
     * 销售小票尾
     *
     * @param TEL
     **/
    private void EprintTail(SalePrintDto saleData, List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList, double tailPos, double xPos, int is_ticket_display_shop_address, int is_ticket_display_vip_info,
                            int is_show_vip_info_baroque, String print_ticket_remark, String address, String TEL) {
        // Unlike the first receipt's tail, the paid and change rows always print here, even when
        // they are zero.
        double printHight = tailPos;
        double lineThickness = 0.3d;

        //标签说明
        if (saleData.getPartsAmount() != null) //配件费
        {
            PrintText(xPos + 14, printHight, FontSizeIF.EGDPrintSaleListFontSize.N, false, "配件");
            PrintText(xPos + 74, printHight, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getPartsAmount().toString());
            printHight = printHight + 4;
        }
        Print_HLine(xPos + 12, printHight, 82, lineThickness);
        PrintText(xPos + 14, printHight + 1.27, FontSizeIF.EGDPrintSaleListFontSize.N, false, "合计");//总金额
        PrintText(xPos + 68, printHight + 1.27, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getQty().toString());//实收数量汇总
        PrintText(xPos + 74, printHight + 1.27, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getAllAmount().toString());
        PrintText(xPos + 14, printHight + 5.08, FontSizeIF.EGDPrintSaleListFontSize.N, false, "应收");
        PrintText(xPos + 74, printHight + 5.08, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getAllAmount().toString());
        PrintText(xPos + 14, printHight + 8.89, FontSizeIF.EGDPrintSaleListFontSize.N, false, "实收");
        PrintText(xPos + 74, printHight + 8.89, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getAmount().toString());
        //找零
        PrintText(xPos + 14, printHight + 12.7, FontSizeIF.EGDPrintSaleListFontSize.N, false, "找零");
        PrintText(xPos + 74, printHight + 12.7, FontSizeIF.EGDPrintSaleListFontSize.N, false, saleData.getRemainAmount().toString());

        PrintText(xPos + 14, printHight + 19.05, FontSizeIF.EGDPrintSaleListFontSize.N, false, "收款明细：");//收款明细
        Print_HLine(xPos + 12, printHight + 17.78, 82, lineThickness);
        //订单备注占用高度
        double start = 0;

        //打印收款明细
        LinkedList<String> listPayway = new LinkedList<>();
        double payWayStart = 27;//收款信息开始坐标
        payWayStart = 27;
        // Payments print two per row. Before entries 2, 4 and so on, the base moves down 3 and x
        // resets to 15, so each extra payment row pushes the remark, times, tips and codes below
        // it down by 3. Five payments give three rows and a shift of 6.
        if (paywayList != null && paywayList.size() > 0) {
            for (int i = 0; i < paywayList.size(); i++) {
                String str = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
                listPayway.add(str);
            }
            try {
                for (int i = 0; i < listPayway.size(); i++) {
                    if (i != 0 && i % 2 == 0)//换行
                    {
                        printHight = printHight + 3;
                        payWayStart = 27;
                    }
                    PrintText(payWayStart + xPos, printHight + 19.05, FontSizeIF.EGDPrintSaleListFontSize.N, false, listPayway.get(i));
                    payWayStart = payWayStart + listPayway.get(i).getBytes("GB2312").length * 1.5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //订单备注
        String order_remark = saleData.getRemark();
        // The remark is placed after the payment rows here, so its chunks start at +22.86 from the
        // already shifted base. start again ends as 3 per full chunk plus 3.
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {//订单备注
            order_remark = "订单备注：" + order_remark;
            if (order_remark.length() > 0 && order_remark.length() <= 25) {
                PrintText(2, printHight + 22.86, FontSizeIF.EGDPrintSaleListFontSize.N, false, order_remark);
            } else {
                int m = 0;
                while (m <= (order_remark.length() / 25)) {
                    if ((m + 1) * 25 >= order_remark.length()) {
                        PrintText(2, printHight + 22.86 + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, order_remark.substring(m * 25, order_remark.length()) + " ");
                    } else {
                        PrintText(2, printHight + 22.86 + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, order_remark.substring(m * 25, (m + 1) * 25));
                        start = start + 3;
                    }
                    m++;
                }
            }
            start = start + 3;
        }
        // The times, address and phone use the same offsets as in the first receipt.
        PrintText(xPos + 14, 29.21 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        PrintText(xPos + 51, 29.21 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "输单：" + saleData.getCreateTime());
        if (is_ticket_display_shop_address == 0) {
            PrintText(xPos + 14, 32.258 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, address);
            //增加电话信息
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                PrintText(xPos + 14, 35.56 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "Tel:" + TEL);
            }
        }

        // The card line prints only with flag 1 and a non-blank VIP number. Points are the integer
        // parts of the base and promotion scores added together, so 12.7 and 3.2 give 15. The line
        // sits at +25.4 + start.
        if (is_ticket_display_vip_info == 1 && !FileUtils.isEmpty(saleData.getVipNo())) {
            PrintText(xPos + 14, 25.4 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "卡：" + saleData.getVipNo() + "  本次积分：" + (saleData.getBaseScore().intValue() + saleData.getProScore().intValue()) + "  卡级别：" + saleData.getWildcardName());
        }

        // The base moves down 12.7 before the optional sections below.
        printHight = printHight + 12.7;
        //打印积分信息
        if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
            // With points display on and cards present, the base moves down a further 10.16. The
            // title sits at +19.05 and the column headings at +24.13, at x 4, 33 and 59.
            printHight = printHight + 10.16;
            PrintText(45 + xPos, 19.05 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "会员积分信息");
            PrintText(16 + xPos, 24.13 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "品牌名称");
            PrintText(45 + xPos, 24.13 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "累计积分");
            PrintText(71 + xPos, 24.13 + printHight + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, "有效积分");
            // Card rows start at +28 and step 3.556. Afterwards the base advances by inch − 25.4;
            // for example, 2 cards end with inch 35.112 and add 9.712.
            double inch = 28;//品牌行偏移
            for (CustomerCards c : customerCardsList) {
                PrintText(16 + xPos, printHight + inch + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, c.getBrandName());
                PrintText(45 + xPos, printHight + inch + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, c.getAccumulatedIntegral() + "");
                PrintText(71 + xPos, printHight + inch + start, FontSizeIF.EGDPrintSaleListFontSize.N, false, c.getRemainIntegral() + "");
                inch = inch + 3.556;
            }
            printHight = printHight + (inch - 25.4);
        }

        start += 1;
        //重要提示信息
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {//重要提示信息
            String strArr[] = print_ticket_remark.split("。");
            if (strArr.length > 0) {
                // The tip layout matches the first receipt, but start is set to remarkStart after
                // every sentence, so the QR and gift sections begin below the last tip.
                double remarkStart = start;
                PrintText(44 + xPos, printHight + start + 25.4, FontSizeIF.EGDPrintSaleListFontSize.N, false, "特别提示");
                for (String remark : strArr) {
                    if (remark.length() > 25) {
                        int m = 0;
                        while (m <= (remark.length() / 25)) {
                            if ((m + 1) * 25 >= remark.length()) {
                                PrintText(13 + xPos, 27.94 + printHight + remarkStart, FontSizeIF.EGDPrintSaleListFontSize.N, false, remark.substring(m * 25, remark.length()));
                            } else {
                                PrintText(13 + xPos, 27.94 + printHight + remarkStart, FontSizeIF.EGDPrintSaleListFontSize.N, false, remark.substring(m * 25, (m + 1) * 25));
                                remarkStart = remarkStart + 3;
                            }
                            m++;
                        }
                    } else {
                        PrintText(13 + xPos, 27.94 + printHight + remarkStart, FontSizeIF.EGDPrintSaleListFontSize.N, false, remark);
                    }
                    remarkStart = remarkStart + 4;
                    start = remarkStart;
                }
            }
        }

        // nValue is the horizontal offset for the current QR column: 0 for the left column at x 3
        // and 45 for the right column at x 48.
        int nValue = 0;
        //积分码以及提货码信息
        if (!ListUtils.isEmpty(saleData.getPrintQrCodeList())) {
            for (int i = 1; i <= saleData.getPrintQrCodeList().size(); i++) {
                SalePrintDto.PrintQrCodeListBean codeBean = (SalePrintDto.PrintQrCodeListBean) saleData.getPrintQrCodeList().get(i - 1);
                PrintText(15 + xPos + nValue, printHight + start + 30.48, FontSizeIF.EGDPrintSaleListFontSize.N, false, codeBean.getName());
                Print_QRCode(15 + xPos + nValue, printHight + start + 33.528, 20, codeBean.getValue());
                // Odd-numbered codes open a row on the left and move nValue right. Even-numbered
                // codes fill the right slot, then move the base down 28 and set nValue back to 0.
                // An odd final code also moves the base down 28 so the next section clears it.
                // Names print at +30.48 and codes at +33.528.
                if (i == 1 || i % 2 != 0) {//2个码换一行
                    nValue = nValue + 45;
                    if (i == saleData.getPrintQrCodeList().size()) {
                        printHight = printHight + 7 * 4;
                    }
                } else {//换行
                    printHight = printHight + 7 * 4;
                    nValue = nValue - 45;
                }
            }
        }
        //赠送小票
        if (!ListUtils.isEmpty(saleData.getGiveOrderTicketList())) {
            // Gift tickets follow a row of asterisks. Each ticket has a QR code at x 25 plus
            // nValue and two XL text lines in an 80-wide cell from x −5, at +57.48 and +62.48; the
            // base then moves down 35.
            PrintText(13 + xPos + nValue, printHight + start + 30.48, FontSizeIF.EGDPrintSaleListFontSize.N, false, "*********************************************************************");
            for (SalePrintDto.GiveOrderTicketList list : saleData.getGiveOrderTicketList()) {
                Print_QRCode(37 + xPos + nValue, printHight + start + 35.559999999999995, 20, list.getTicketCode());
                PrintCenterTextInCell(7 + xPos, printHight + start + 30.48 + 27, 80, FontSizeIF.EGDPrintSaleListFontSize.XL, list.getStr1());
                PrintCenterTextInCell(7 + xPos, printHight + start + 30.48 + 32, 80, FontSizeIF.EGDPrintSaleListFontSize.XL, list.getStr2());
                printHight = printHight + 7 * 5;
            }
        }
    }

    /**
     * 销售小票头
     **/
    private void EprintHead(SalePrintDto saleData, double xPos, int is_ticket_display_order_no, int is_ticket_display_discount, int is_ticket_display_discount_code) {
        // Same header as EGDprintHead, plus an optional random code at x 58 on the order-number
        // row.
        int HeadY = 0;
        double lineThickness = 0.3d;
        if (!TextUtils.isEmpty(saleData.getShopName()) && !saleData.getShopName().equals("null")) {
            PrintCenterTextInCell(xPos + 10, 18, 80, FontSizeIF.EGDPrintSaleListFontSize.XL, saleData.getShopName());
        }

        if (is_ticket_display_order_no == 1) {
            HeadY = -11;
        } else {
            PrintCode128(xPos + 23, 22, 7, Code128Type.T1, true, saleData.getOrderNo());
        }
        if (!FileUtils.isEmpty(saleData.getOldOrderNo())) {//存在原单号
            PrintText(xPos + 14, HeadY + 35, FontSizeIF.EGDPrintSaleListFontSize.N, false, "原单号： " + saleData.getOldOrderNo());
        } else {
            PrintText(xPos + 14, HeadY + 35, FontSizeIF.EGDPrintSaleListFontSize.N, false, "单号： " + saleData.getOrderNo());
        }
        PrintText(xPos + 14, HeadY + 39, FontSizeIF.EGDPrintSaleListFontSize.N, false, "交易日： " + saleData.getOutDate());
        if (!FileUtils.isEmpty(saleData.getBusinessTypeStr())) {//订单类型
            PrintText(xPos + 46, HeadY + 35, FontSizeIF.EGDPrintSaleListFontSize.N, false, "    类型：" + saleData.getBusinessTypeStr());//订单类型
        } else {
            PrintText(xPos + 46, HeadY + 35, FontSizeIF.EGDPrintSaleListFontSize.N, false, "    类型： ");//订单类型
        }
        //打印随机码
        if (!FileUtils.isEmpty(saleData.getRandomCode())) {
            PrintText(xPos + 70, HeadY + 35, FontSizeIF.EGDPrintSaleListFontSize.N, false, "随机码:" + saleData.getRandomCode());
        }
        PrintText(xPos + 49, HeadY + 39, FontSizeIF.EGDPrintSaleListFontSize.N, false, "营业员： " + saleData.getAssistantName());
        Print_HLine(xPos + 12, HeadY + 43, 82, lineThickness);
        PrintText(xPos + 14, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "产品");
        if (is_ticket_display_discount == 0) {//打印折扣
            PrintText(xPos + 42, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "牌价");
            PrintText(xPos + 59, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "折扣");
        }
        if (is_ticket_display_discount_code == 0) {
            PrintText(xPos + 48, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "扣率代码");
        }
        PrintText(xPos + 66, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "数量");
        PrintText(xPos + 74, HeadY + 44, FontSizeIF.EGDPrintSaleListFontSize.N, false, "金额");
        Print_HLine(xPos + 12, HeadY + 47, 82, lineThickness);

    }


    /**
     * True for null, empty, "null" or "NULL". This is the same test getNoNullText applies,
     * returned as a boolean instead of a replacement string.
     */
    protected boolean isEmpty(String str) {
        return (TextUtils.isEmpty(str) || "null".equals(str) || "NULL".equals(str));
    }

    /**
     * 判断金额是否为0
     **/
    private boolean isZero(String money) {
        // A string counts as zero only when it starts with '0' and every character after the first
        // dot is '0'. So "0" and "0.00" → true, while "0.50", "1.00" and "-0.00" → false.
        String a = money;
        if (a.startsWith("0")) {
            if (a.contains(".")) {
                String[] str = a.split("\\.");
                if (str[1] != null) {
                    byte[] arr = str[1].getBytes();
                    for (byte b : arr) {
                        System.out.println("b " + b);
                        if (b != 48) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据吊牌价和结算价计算折扣百分比
     **/
    private String price2discount(BigDecimal pricea, BigDecimal priceb) {
        // Equal prices give "100%", detected by isZero on the difference text, such as "0.00" for
        // 200.00 − 200.00. A settlement price above the tag price gives "0".
        if (isZero(pricea.subtract(priceb).toString())) {//吊牌价与结算价相同显示成100%
            return "100%";
        }
        if (pricea.compareTo(priceb) == -1) {
            return "0";
        }
        // Otherwise the settlement price is divided by the tag price to 8 places, times 100 as a
        // double. For example, 150 / 200 → 75.0 → "75%", and 100 / 300 → 33.333333 → "33.33%",
        // with the extra decimals cut off rather than rounded. 25 / 200 → 12.5 → "12.5%", because
        // a one-digit fraction falls through to the whole string.
        BigDecimal bd = priceb.divide(pricea, 8, RoundingMode.HALF_UP);
        System.out.println("bd= " + bd);
        String str = new BigDecimal(100).multiply(bd).doubleValue() + "";
        String strArr[] = str.split("\\.");
        if (isZero("0." + strArr[1])) {
            return strArr[0] + "%";
        } else {
            if (strArr[1].length() >= 2) {
                String newStr = strArr[1].substring(0, 2);
                return strArr[0] + "." + newStr + "%";
            }
        }
        return str + "%";
    }


    /**
     * Returns the ImageView's own bitmap, without drawing, when its drawable is a BitmapDrawable.
     * Any other view is drawn into a new ARGB_8888 bitmap of its current size, so it must already
     * be laid out with non-zero width and height.
     */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = null;
        //ImageView直接取其位图
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                return bitmap;
            }
        }
        //否则清除焦点后将View绘制到新位图上
        view.clearFocus();
        // Focus is cleared just before this, so the drawn image shows the view in its unfocused
        // state.
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (null != bitmap) {
            Canvas c = new Canvas(bitmap);
            view.draw(c);
            // Detaching the bitmap after drawing leaves the canvas holding no reference to the
            // returned bitmap.
            c.setBitmap(null);
        }
        return bitmap;
    }
}
