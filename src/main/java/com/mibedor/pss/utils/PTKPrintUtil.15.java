package com.mibedor.pss.utils;

import android.graphics.Typeface;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PTKPrintUtil extends PrinterCode {
	private SmartPrint mSmartPrint = null;
	Typeface fontface = null;
	int fontSize = 20;

	// 打印日结单114 宽度
		private boolean printDailyPaper114(DailyPrintBean dailyPrintBean) {
			boolean result = false;

			int _rowSpacing = 4;
			int _rowLineSpacing = 1;
			int _useRowHeightMm = 88;
			int _thirdColumn = 86 + 2;
			int _secondColumn = 55;
			int lineLength = 110 - 8;

			if (dailyPrintBean != null) {
				int rowNum = 0;
				if (dailyPrintBean.getCategoryVoMap() != null
						&& dailyPrintBean.getCategoryVoMap().getRows() != null) {
					rowNum += dailyPrintBean.getCategoryVoMap().getRows().size();
				}
				if (dailyPrintBean.getPromotionVoMap() != null
						&& dailyPrintBean.getPromotionVoMap().getRows() != null) {
					rowNum += dailyPrintBean.getPromotionVoMap().getRows().size();
				}
				if (dailyPrintBean.getBrandVoMap() != null
						&& dailyPrintBean.getBrandVoMap().getRows() != null) {
					rowNum += dailyPrintBean.getBrandVoMap().getRows().size();
				}
				if (dailyPrintBean.getSalePaywayVoMap() != null
						&& dailyPrintBean.getSalePaywayVoMap().getRows() != null) {
					// Payway rows are counted rounded up to an even number, so 5 payways reserve 6
					// rows of height. Only this page-length estimate uses the count; the loop
					// below places them two per line.
					rowNum += dailyPrintBean.getSalePaywayVoMap().getRows().size() + dailyPrintBean.getSalePaywayVoMap().getRows().size()%2;
				}

				int _maxRows = _useRowHeightMm;
				// Page length is the fixed 88 mm block plus 4 mm per counted row plus 25 mm. For
				// example, 10 rows give 88 + 40 + 25 = 153 mm.
				int rowLine = _maxRows + rowNum * _rowSpacing + 25;

				mSmartPrint.SetPageLength(mm2inch(rowLine));
				// This call with first argument 3 at the end is the one whose return value becomes
				// the method result.
				mSmartPrint.PrintText(2, 30, 0, 0, 0x01, 0x01, "");

				mSmartPrint.DSSetDirection(0);
				// The left margin is 4 mm, so second-column text starts at 4 + 55 = 59 mm.
				int SoftwareXpos = 4;
				int Ypos = 10;
				//printTime
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String printTime = dateFormat.format(new Date(System.currentTimeMillis()));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos), fontface, false, fontSize,
						"Print:" + printTime);
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + _rowSpacing), fontface, false, fontSize,
						"当班签名:");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 2 * _rowSpacing), fontface, false, fontSize,
						"收款人实收签名:");
				//销售日结算表
				mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(Ypos + 3 * _rowSpacing), fontface, true, fontSize+2,
						"销售日结算表");
				// This moves everything below the bold title 2 mm further down. The title uses a
				// larger font than the rows around it.
				Ypos = Ypos + 2;
				DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummaryinfo = dailyPrintBean.getThirdDailySummaryinfo();
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 4 * _rowSpacing), fontface, false, fontSize,
						"门店:" + thirdDailySummaryinfo.getShopName());
				//获取日期
				dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// OutDate and CreateTime are taken as epoch milliseconds.
				printTime = dateFormat.format(new Date(thirdDailySummaryinfo.getOutDate()));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 5 * _rowSpacing), fontface, false, fontSize,
						"销售日:"+printTime);
				//获取日期
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				printTime = dateFormat.format(new Date(thirdDailySummaryinfo.getCreateTime()));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + 5 * _rowSpacing), fontface, false, fontSize,
						"结账日:"+printTime);
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 6 * _rowSpacing), fontface, false, fontSize,
						"操作员:"+thirdDailySummaryinfo.getCreateUser());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + 6 * _rowSpacing), fontface, false, fontSize,
						"经手人:"+thirdDailySummaryinfo.getCheckUser());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 7 * _rowSpacing), fontface, false, fontSize,
						"商场报数:"+thirdDailySummaryinfo.getMarketAmount());
				// Without a check time the label still prints, with an empty value.
				printTime ="";
				if(thirdDailySummaryinfo.getCheckTime()!=null) {
					dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The check time is cast to Double, so any fractional milliseconds are dropped
					// by longValue().
					printTime = dateFormat.format(new Date(((Double) thirdDailySummaryinfo.getCheckTime()).longValue()));
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + 7 * _rowSpacing), fontface, false, fontSize,
						"对账时间:"+printTime);
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 8 * _rowSpacing), fontface, false, fontSize,
						"工作小结:"+thirdDailySummaryinfo.getDailyLog());

				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + 9 * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				// Each horizontal line adds 1 mm to Ypos, so the next row is pushed off the line.
				// With Ypos 12, the line is at 12 + 9*4 = 48 mm and the next row at 13 + 9*4 = 49
				// mm, even though both use row index 9.
				Ypos += _rowLineSpacing;

				/* 日结单 */
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 8) * _rowSpacing), fontface, false, fontSize,
						"销售数量:"+dailyPrintBean.getSaleCount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + (_rowLineSpacing + 8) * _rowSpacing), fontface, false, fontSize,
						"换货:"+dailyPrintBean.getExchangeAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 9) * _rowSpacing), fontface, false, fontSize,
						"零售:"+dailyPrintBean.getNormalSaleAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + (_rowLineSpacing + 9) * _rowSpacing), fontface, false, fontSize,
						"其它销售:"+dailyPrintBean.getGrouponSaleAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 10) * _rowSpacing), fontface, false, fontSize,
						"收款总额:"+dailyPrintBean.getAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + (_rowLineSpacing + 10) * _rowSpacing), fontface, false, fontSize,
						"退货:"+dailyPrintBean.getReturnAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 11) * _rowSpacing), fontface, false, fontSize,
						"期初现金:"+dailyPrintBean.getStartAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + (_rowLineSpacing + 11) * _rowSpacing), fontface, false, fontSize,
						"现金增加:"+dailyPrintBean.getCashAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 12) * _rowSpacing), fontface, false, fontSize,
						"期末现金:"+dailyPrintBean.getEndAmount());


				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 13) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;

				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 13) * _rowSpacing), fontface, true, fontSize+2,
						"收款方式明细");
				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;
				// rows below are placed at Ypos + (_rowLineSpacing + 14 + plusLine) * _rowSpacing
				int plusLine = 0;

				DailyPrintBean.SalePaywayVoMapBean salePaywayVoMap = dailyPrintBean.getSalePaywayVoMap();
				if(salePaywayVoMap!=null && salePaywayVoMap.getRows()!=null && salePaywayVoMap.getRows().size()>0) {
					// Starting at -1 lets the first row's increment land on index 0, the same row
					// index as the line above it. With 3 payways, rows 0 and 1 share a line and
					// row 2 moves plusLine to 1.
					plusLine --;
					int rowCount = 0;
					// two payways per line: even rows start a new line, odd rows go to the second column
					for (DailyPrintBean.SalePaywayVoMapBean.RowsBean rowBean:
							salePaywayVoMap.getRows()) {
						int paywayXpos = SoftwareXpos;
						if(rowCount%2==0) {
							plusLine ++;
						}else{
							paywayXpos += _secondColumn;
						}
						mSmartPrint.DSZPLPrintTextLine(mm2inch(paywayXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
						rowBean.getPayName()+":"+rowBean.getPayAmount());
						rowCount++;
					}
					// This steps past the last payway line before drawing the closing rule.
					// Section headings below always print, even when their section has no rows.
					plusLine++;
					mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
					Ypos += _rowLineSpacing;
				}

				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, true, fontSize+2,
						"结算活动明细");
				// Each heading takes one row, and its underline sits on the row after it.
				plusLine++;
				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;

				DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
				if(promotionVoMap!=null && promotionVoMap.getRows()!=null && promotionVoMap.getRows().size()>0) {
					for (DailyPrintBean.PromotionVoMapBean.RowsBean rowBean :
							promotionVoMap.getRows()) {
						// Promotion names use a fixed font size of 16, smaller than the other
						// rows. The amount goes in the 84 mm column shared with the tables below.
						mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, 16,
								rowBean.getPromotionName());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getPromotionAmount());
						plusLine++;
					}
					mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
					Ypos += _rowLineSpacing;
				}


				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, true, fontSize+2,
						"销售分类");
				plusLine++;
				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;

				DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
				// The column header row and the closing rule appear only when there are category
				// rows. With none, only the heading and its underline are printed.
				if(categoryVoMap!=null && categoryVoMap.getRows()!=null && categoryVoMap.getRows().size()>0) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"类别");
					// Quantity and amount columns sit at fixed 54 mm and 84 mm offsets,
					// independent of _secondColumn and _thirdColumn.
					mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"数量");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"金额");
					plusLine++;
					for (DailyPrintBean.CategoryVoMapBean.RowsBean rowBean :
							categoryVoMap.getRows()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								rowBean.getCategoryName());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getQty());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getAmount());
						plusLine++;
					}
					mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
					Ypos += _rowLineSpacing;
				}

				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, true, fontSize+2,
						"品牌分类");
				plusLine++;
				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;

				DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
				if(brandUnitVoMap!=null && brandUnitVoMap.getRows()!=null && brandUnitVoMap.getRows().size()>0) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"品牌");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"数量");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"金额");
					plusLine++;
					for (DailyPrintBean.BrandUnitVoMapBean.RowsBean rowBean :
							brandUnitVoMap.getRows()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								rowBean.getBrandUnitName());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getQty());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getAmount());
						plusLine++;
					}
				}

				// The method reports only the outcome of this final call. Failures of the
				// individual text and line calls are not checked.
				result = mSmartPrint.PrintText(3, 30, 0, 0, 0x01, 0x01, "");

				// Wi-Fi is switched off after every sheet when it is on, so the next print job
				// cannot rely on it still being open.
				if(mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
			return result;
		}

}
