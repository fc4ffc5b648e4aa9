package com.mibedor.pss.utils;

import android.graphics.Typeface;

import com.fendario.print.SmartPrint;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintUtil extends PrinterCode {

	private SmartPrint mSmartPrint = null;
	Typeface fontface = null;
	int fontSize = 20;

	/**
	 * Lays out the daily settlement slip in mm, converted by mm2inch, and prints it. Returns false
	 * for a null bean, otherwise the result of the final PrintText call. mSmartPrint must be
	 * assigned first.
	 */
	private boolean printDailyPaper114(DailyPrintBean dailyPrintBean) {

		boolean bRet = false;

		int _titleYpos = 10;
		int _rowSpacing = 4;
		int _rowLineSpacing = 1;
		int _xPos = 4;

		// Fixed height in mm counted for the header and summary block when sizing the page.
		int lineOffset = 86 + 2;
		// Width in mm of every horizontal line drawn below.
		int lineLength = 110 - 8;
		// 数据源为空时不打印
		if (dailyPrintBean == null) {
			return bRet;
		}

		int allRows = 0;
		if (dailyPrintBean.getCategoryVoMap() != null && dailyPrintBean.getCategoryVoMap().getRows() != null) {
			allRows += dailyPrintBean.getCategoryVoMap().getRows().size();
		}

		if (dailyPrintBean.getPromotionVoMap() != null && dailyPrintBean.getPromotionVoMap().getRows() != null) {
			allRows += dailyPrintBean.getPromotionVoMap().getRows().size();
		}

		if (dailyPrintBean.getBrandVoMap() != null && dailyPrintBean.getBrandVoMap().getRows() != null) {
			allRows += dailyPrintBean.getBrandVoMap().getRows().size();
		}
		if (dailyPrintBean.getSalePaywayVoMap() != null && dailyPrintBean.getSalePaywayVoMap().getRows() != null) {
			// Pay methods print two per row, but each adds its count plus count % 2 here; 5
			// methods add 6 rows.
			allRows += dailyPrintBean.getSalePaywayVoMap().getRows().size() + dailyPrintBean.getSalePaywayVoMap().getRows().size() % 2;
		}
		// Page length in mm is every counted row at 4 mm plus 88 mm of fixed content and a 25 mm
		// margin; 10 rows give 40 + 88 + 25 = 153 mm.
		mSmartPrint.SetPageLength(mm2inch(allRows * _rowSpacing + lineOffset + 25));
		mSmartPrint.PrintText(2, 30, 0d, 0d, 1, 1, "");

		mSmartPrint.DSSetDirection(0);
		// x offset of the right pay-method column; the other right-hand fields use a fixed 59 mm.
		int _secondColumn = 55;
		//打印时间
		String outDate = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		outDate = dateFormat.format(new Date(System.currentTimeMillis()));
		// Print time comes from the device clock at the moment of printing.
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos), fontface, false, fontSize, "Print:"+outDate);
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + _rowSpacing), fontface, false, fontSize, "当班签名:");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 2*_rowSpacing), fontface, false, fontSize, "收款人实收签名:");

		//打印标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(_titleYpos + 3*_rowSpacing), fontface, true, fontSize + 2, "销售日结算表");
		// Every line below the title moves down 2 mm.
		_titleYpos = _titleYpos + 2;

		DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummaryinfo = dailyPrintBean.getThirdDailySummaryinfo();

		//门店
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 4*_rowSpacing), fontface, false, fontSize, "门店:" + thirdDailySummaryinfo.getShopName());
		//销售日,
		String outTipDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getOutDate()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 5*_rowSpacing), fontface, false, fontSize, "销售日:" + outTipDate);

		//结账日:
		String accountDayStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(thirdDailySummaryinfo.getCreateTime()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch( 59), mm2inch(_titleYpos + 5*_rowSpacing), fontface, false, fontSize, "结账日:" + accountDayStr);

		//操作员:
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 6*_rowSpacing), fontface, false, fontSize, "操作员:"+thirdDailySummaryinfo.getCreateUser());
		//经手人:
		mSmartPrint.DSZPLPrintTextLine(mm2inch( 59), mm2inch(_titleYpos + 6*_rowSpacing), fontface, false, fontSize, "经手人:"+thirdDailySummaryinfo.getCheckUser());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 7*_rowSpacing), fontface, false, fontSize, "商场报数:"+thirdDailySummaryinfo.getMarketAmount());
		String inventoryTime = "";
		if (thirdDailySummaryinfo.getCheckTime() != null) {
			// checkTime arrives as a Double of epoch milliseconds; when it is null the reconcile
			// time prints empty.
			inventoryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Double) thirdDailySummaryinfo.getCheckTime()).longValue()));
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 7*_rowSpacing), fontface, false, fontSize, "对账时间:"+inventoryTime);
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 8*_rowSpacing), fontface, false, fontSize, "工作小结:"+thirdDailySummaryinfo.getDailyLog());

//		画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + 9*_rowSpacing), mm2inch(lineLength), mm2inch(0.3));

		// Every line below this is shifted 1 mm so text does not touch the line above.
		_titleYpos = _titleYpos + _rowLineSpacing;
		//销售数量
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 9*_rowSpacing), fontface, false, fontSize, "销售数量:"+dailyPrintBean.getSaleCount());
		//换货
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 9*_rowSpacing), fontface, false, fontSize, "换货:"+dailyPrintBean.getExchangeAmount());
		//零售
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 10*_rowSpacing), fontface, false, fontSize, "零售:"+dailyPrintBean.getNormalSaleAmount());
		//其他售销
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 10*_rowSpacing), fontface, false, fontSize, "其它销售:"+dailyPrintBean.getGrouponSaleAmount());
		//收款总额
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 11*_rowSpacing), fontface, false, fontSize, "收款总额:"+dailyPrintBean.getAmount());
		//退货
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 11*_rowSpacing), fontface, false, fontSize, "退货:"+dailyPrintBean.getReturnAmount());

		//期初现金
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 12*_rowSpacing), fontface, false, fontSize, "期初现金:"+dailyPrintBean.getStartAmount());
		//现金增加
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 12*_rowSpacing), fontface, false, fontSize, "现金增加:"+dailyPrintBean.getCashAmount());
		//期末现金
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 13*_rowSpacing), fontface, false, fontSize, "期末现金:"+dailyPrintBean.getEndAmount());

//		画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + 14*_rowSpacing), mm2inch(lineLength), mm2inch(0.3));
		// Folds the 14 rows above into _titleYpos so the next section counts rows from 0 again.
		_titleYpos = _titleYpos + _rowLineSpacing + 14*_rowSpacing;


		//收款方式明细--标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos), fontface, true, fontSize + 2, "收款方式明细");

		//画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
		_titleYpos = _titleYpos + _rowLineSpacing + _rowSpacing;

		//收款方式行数
		int rowNumber = 0;

		DailyPrintBean.SalePaywayVoMapBean salePaywayVoMap = dailyPrintBean.getSalePaywayVoMap();

		if (salePaywayVoMap != null && salePaywayVoMap.getRows() != null && salePaywayVoMap.getRows().size()>0) {

			// h counts items from 1; odd items go left, even ones right. rowNumber starts at -1 so
			// the first odd item lands on row 0.
			int h = 1;
			rowNumber--;
			int tempXpos = 0;
			for (DailyPrintBean.SalePaywayVoMapBean.RowsBean rowsBean : salePaywayVoMap.getRows()) {
				tempXpos = 0;
				if (h % 2 == 1) {//奇数项显示在左侧
					rowNumber++;
				} else {//偶数项显示在右侧
					tempXpos = _secondColumn;
				}

				// The two _rowLineSpacing terms cancel, so y is _titleYpos + rowNumber * 4 mm.
				mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos + tempXpos), mm2inch(_titleYpos + _rowLineSpacing + rowNumber * _rowSpacing -_rowLineSpacing), fontface, false, fontSize, rowsBean.getPayName() + ":" + rowsBean.getPayAmount());
				h++;
			}
			// Turns the last row index into a row count; 5 items use rows 0 to 2, giving 3.
			rowNumber++;


//			画线
			mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + _rowLineSpacing + rowNumber * _rowSpacing -_rowLineSpacing), mm2inch(lineLength), mm2inch(0.3));

			// Moves the base below the pay rows and their line; when there are no pay methods the
			// base stays put.
			_titleYpos = _titleYpos + rowNumber * _rowSpacing + _rowLineSpacing;
		}



		//结算活动明细--标题
		rowNumber = 0;//重置行数
		// With rowNumber at 0 this is just _titleYpos.
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + _rowLineSpacing + rowNumber * _rowSpacing-_rowLineSpacing), fontface, true, fontSize+2, "结算活动明细");


//		画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + (rowNumber + 1) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));

		// From here rowNumber is never reset. Promotion, category and brand rows keep counting
		// from the promotion title, and _titleYpos only gains the 1 mm line gaps.
		rowNumber++;
		_titleYpos = _titleYpos + _rowLineSpacing;

		DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
		if (promotionVoMap != null && promotionVoMap.getRows() != null && promotionVoMap.getRows().size()>0) {
			for (DailyPrintBean.PromotionVoMapBean.RowsBean rowsBean : promotionVoMap.getRows()) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, rowsBean.getPromotionName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + rowsBean.getPromotionAmount());
				rowNumber++;
			}

//			画线
			mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
			_titleYpos = _titleYpos + 1*_rowLineSpacing;

		}


		//销售分类-标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, true, fontSize+2, "销售分类");
		rowNumber++;
		//画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
		_titleYpos = _titleYpos + _rowLineSpacing;

		DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
		if (categoryVoMap != null && categoryVoMap.getRows() != null && categoryVoMap.getRows().size()>0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "类别");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "数量");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "金额");
			rowNumber++;
			for (DailyPrintBean.CategoryVoMapBean.RowsBean row : categoryVoMap.getRows()) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, row.getCategoryName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + row.getQty());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + row.getAmount());
				rowNumber++;
			}
//			画线
			mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
			_titleYpos = _titleYpos + 1*_rowLineSpacing;

		}

		//品牌分类-标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos  + rowNumber * _rowSpacing), fontface, true, fontSize+2, "品牌分类");
		rowNumber++;
		//画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos  + rowNumber * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
		_titleYpos = _titleYpos + _rowLineSpacing;

		DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
		if (brandUnitVoMap != null && brandUnitVoMap.getRows() != null && brandUnitVoMap.getRows().size()>0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "品牌");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "数量");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "金额");
			rowNumber++;
			for (DailyPrintBean.BrandUnitVoMapBean.RowsBean row : brandUnitVoMap.getRows()) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, row.getBrandUnitName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + row.getQty());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + row.getAmount());
				rowNumber++;
			}
		}

		// The cutter is set before the final PrintText call, whose result becomes the return
		// value.
		mSmartPrint.DSZPLSetCutter(1, true);//走纸切刀
		bRet = mSmartPrint.PrintText(3, 30, 0d, 0d, 1, 1, "");


		//这里把wifi关掉
		if(mSmartPrint.DSWifiState()){
			mSmartPrint.DSCloseWifi();
		}

		return bRet;
	}

}
