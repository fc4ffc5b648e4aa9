package com.mibedor.pss.utils;
import android.graphics.Typeface;

import com.fendario.print.SmartPrint;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Prints the daily sales settlement slip through SmartPrint. mSmartPrint is dereferenced without a
 * check, so it must be set before printing.
 */
public class PrintUtil extends PrinterCode {
    private SmartPrint mSmartPrint = null;
    Typeface fontface = null;
    int fontSize = 20;

    /**
     * Lays out the whole slip on 80 mm paper, with positions in mm converted by mm2inch. Returns
     * false without printing when dailyPrint is null.
     */
    private boolean printDailyPaper80(DailyPrintBean dailyPrint) {
        boolean result = false;
        int margin = 2;
        // Header text uses two columns, at left and left + 43 mm. The tables use columns at left,
        // left + 30 and left + 50.
        int left = 18;//左侧起始位置
        int index = 10;//表头部分的纵向起始位置
        int base = 86 + margin;//控制页高度的基数
        int lineSpacing = 1;
        int lineNum = 0;//行数计数器
        int lineHeight = 4;//行距
        if (null != dailyPrint) {
            if (null != dailyPrint.getCategoryVoMap() && null != dailyPrint.getCategoryVoMap().getRows())
                lineNum += dailyPrint.getCategoryVoMap().getRows().size();
            if (null != dailyPrint.getPromotionVoMap() && null != dailyPrint.getPromotionVoMap().getRows())
                lineNum += dailyPrint.getPromotionVoMap().getRows().size();
            if (null != dailyPrint.getBrandVoMap() && null != dailyPrint.getBrandVoMap().getRows())
                lineNum += dailyPrint.getBrandVoMap().getRows().size();
            if (null != dailyPrint.getSalePaywayVoMap() && null != dailyPrint.getSalePaywayVoMap().getRows())
                lineNum += dailyPrint.getSalePaywayVoMap().getRows().size() + dailyPrint.getSalePaywayVoMap().getRows().size() % 2;

            // Page length in mm is base + lineNum * lineHeight + 25. For example, 10 counted rows
            // give 88 + 40 + 25 = 153 mm. Rows printed later past this length are not covered by
            // it.
            mSmartPrint.SetPageLength(mm2inch(base + lineNum * lineHeight + 5 + 20));//设置纸张
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);//打印方向

            // Dates are formatted in the device's default time zone.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index), fontface, false, fontSize, "Print:" + time);
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 4), fontface, false, fontSize, "当班签名:");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 8), fontface, false, fontSize, "收款人实收签名:");
            // Title is centred across the full 80 mm width, in the band from index + 4 to index +
            // 12.
            mSmartPrint.PrintCenterTextInCell(0, 1, mm2inch(index + 4), mm2inch(index + 12), mm2inch(80), 1, 1, "销售日结算表");

            DailyPrintBean.ThirdDailySummaryinfoBean thirdInfo = dailyPrint.getThirdDailySummaryinfo();
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 18), fontface, false, fontSize, "门店:" + thirdInfo.getShopName());
            time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdInfo.getOutDate()));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 22), fontface, false, fontSize, "销售日:" + time);
            time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdInfo.getCreateTime()));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 22), fontface, false, fontSize, "结账日:" + time);

            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 26), fontface, false, fontSize, "操作员:" + thirdInfo.getCreateUser());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 26), fontface, false, fontSize, "经手人:" + thirdInfo.getCheckUser());

            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 30), fontface, false, fontSize, "商场报数:" + thirdInfo.getMarketAmount());
            time = "";
            // Check time may be null, which leaves the date blank. Otherwise it is held as a
            // Double of epoch milliseconds.
            if (null != thirdInfo.getCheckTime()) {
                time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Double) thirdInfo.getCheckTime()).longValue()));
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 30), fontface, false, fontSize, "对账时间:" + time);
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 34), fontface, false, fontSize, "工作小结:" + thirdInfo.getDailyLog());

            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(index + 38), mm2inch(72), mm2inch(0.3));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 39), fontface, false, fontSize, "销售数量:" + dailyPrint.getSaleCount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 39), fontface, false, fontSize, "换货:" + dailyPrint.getExchangeAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 43), fontface, false, fontSize, "零售:" + dailyPrint.getNormalSaleAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 43), fontface, false, fontSize, "其它销售:" + dailyPrint.getGrouponSaleAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 47), fontface, false, fontSize, "收款总额:" + dailyPrint.getAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 47), fontface, false, fontSize, "退货:" + dailyPrint.getReturnAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 51), fontface, false, fontSize, "期初现金:" + dailyPrint.getStartAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 51), fontface, false, fontSize, "现金增加:" + dailyPrint.getCashAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 55), fontface, false, fontSize, "期末现金:" + dailyPrint.getEndAmount());

            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(index + 59), mm2inch(72), mm2inch(0.3));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 60), fontface, true, fontSize + 2, "收款方式明细");
            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(index + 64), mm2inch(72), mm2inch(0.3));

            // Payment rows start at askDis = 15 and line = 15, so the first row lands at 4 * 15 +
            // 15 = 75 mm. That is just below the rule at index + 64 = 74 mm.
            int nums = 1;
            int askDis = lineSpacing + 14;//明细部分的纵向偏移
            int line = 15;//明细部分的当前行号
            DailyPrintBean.SalePaywayVoMapBean salePaywayVoMapBean = dailyPrint.getSalePaywayVoMap();
            if (null != salePaywayVoMapBean && null != salePaywayVoMapBean.getRows()) {
                if (salePaywayVoMapBean.getRows().size() > 0) {
                    // Drop back one line, because the first (odd) row increments it again before
                    // printing.
                    line -= 1;
                    //每行打印两种收款方式，奇数项换行
                    for (DailyPrintBean.SalePaywayVoMapBean.RowsBean row : salePaywayVoMapBean.getRows()) {
                        int temp = 0;
                        // Odd-numbered rows open a new line in the left column. Even-numbered rows
                        // share that line, shifted 38 mm right.
                        if (nums % 2 == 1)
                            line++;
                        else
                            temp = 38;
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + temp), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getPayName() + ":" + row.getPayAmount());
                        nums++;
                    }
                    // Step past the last payment line so the rule sits below it.
                    line += 1;
                    mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
                    // Every rule adds 1 mm to askDis, so the following text does not touch the
                    // line. This shift accumulates for the rest of the page.
                    askDis += lineSpacing;
                }
            }

            // With no payment rows, line is still 15, so this header also prints at 75 mm.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, true, fontSize + 2, "结算活动明细");
            line += 1;
            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
            askDis += lineSpacing;

            DailyPrintBean.PromotionVoMapBean promotionVoMapBean = dailyPrint.getPromotionVoMap();
            if (null != promotionVoMapBean && null != promotionVoMapBean.getRows()) {
                if (promotionVoMapBean.getRows().size() > 0) {
                    for (DailyPrintBean.PromotionVoMapBean.RowsBean row : promotionVoMapBean.getRows()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getPromotionName());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getPromotionAmount() + "");
                        line += 1;
                    }
                    // The closing rule is drawn only when the section has rows. An empty section
                    // shows just its header and the rule under it.
                    mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
                    askDis += lineSpacing;
                }
            }

            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, true, fontSize + 2, "销售分类");
            line += 1;
            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
            askDis += lineSpacing;

            DailyPrintBean.CategoryVoMapBean categoryVoMapBean = dailyPrint.getCategoryVoMap();
            if (null != categoryVoMapBean && null != categoryVoMapBean.getRows()) {
                if (categoryVoMapBean.getRows().size() > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "类别");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 30), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "数量");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 50), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "金额");
                    line += 1;
                    for (DailyPrintBean.CategoryVoMapBean.RowsBean row : categoryVoMapBean.getRows()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getCategoryName());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 30), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getQty() + "");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 50), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getAmount() + "");
                        line += 1;
                    }
                    mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
                    askDis += lineSpacing;
                }
            }

            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, true, fontSize + 2, "品牌分类");
            line += 1;
            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
            askDis += lineSpacing;
            // Rows printed here come from getBrandUnitVoMap, while the page length counted
            // getBrandVoMap.
            DailyPrintBean.BrandUnitVoMapBean brandVoMapBean = dailyPrint.getBrandUnitVoMap();
            if (null != brandVoMapBean && null != brandVoMapBean.getRows()) {
                if (brandVoMapBean.getRows().size() > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "品牌");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 30), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "数量");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 50), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "金额");
                    line += 1;
                    for (DailyPrintBean.BrandUnitVoMapBean.RowsBean row : brandVoMapBean.getRows()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getBrandUnitName());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 30), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getQty() + "");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 50), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getAmount() + "");
                        line += 1;
                    }
                }
            }
            mSmartPrint.DSZPLSetCutter(1, true);
            // Only the result of this final call is returned. Earlier printer calls do not affect
            // it.
            result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            // Wi-Fi is closed after printing, but only if it is currently on.
            if (mSmartPrint.DSWifiState()) {
                mSmartPrint.DSCloseWifi();
            }
        }
        return result;
    }

}
