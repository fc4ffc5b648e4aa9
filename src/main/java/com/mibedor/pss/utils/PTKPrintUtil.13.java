package com.mibedor.pss.utils;

import android.graphics.Typeface;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.List;

/**
 * Draws sale vouchers through SmartPrint in two layouts. EPrintSaleVoucher fits every item on one
 * label sized to the item count. PrintSaleVoucher uses fixed 136 pages and repeats the head on
 * each page. All positions are figures handed to mm2inch.
 */
public class PTKPrintUtil extends PrinterCode {
	private SmartPrint mSmartPrint = null;
    private List<SalesDtlBean> orderDtlList;
    Typeface fontface = null;
	/**
	 * PrintSaleVoucher sets this just before calling PrintSaleVoucherTail, which reads it as the
	 * top of the totals block.
	 */
	double tailPos = 0;
	int fontSize = 20;

	/**
	 * Zero, the field default, adds the 现价 column in the head, item rows and totals. Any other
	 * value drops it from all three together, so the columns stay aligned.
	 */
	private int is_ticket_display_sale_price;

	/**
	 * Returns the result of the last PrintText call, so it is false when salePrintDto is null or
	 * the list is empty. The wifi close on isEnd == 1 still runs for an empty list.
	 */
	public boolean EPrintSaleVoucher(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int isEnd){

		int Xpos = 0;
		int Ypos = -5;
		boolean result = false;
		int i = 0;
		if (salePrintDto != null) {
			if (orderDtlList != null && orderDtlList.size() > 0) {
				int num = orderDtlList.size();
				int cutPaperHeight = 0;
				int fixHeight = 48;
				double YposA = 44;
				// Label length is 48 fixed, plus 7 per item, plus 35. For example, 3 items give 48
				// + 21 + 35 = 104 before the remark.
				int changeHeight = (num) * 7;
				fixHeight += changeHeight;
				cutPaperHeight = 35;
				// Reserves 3 per remark line to match the wrapping below. Only the length matters,
				// so appending the five-character label here gives the same count as prepending it
				// below. A 65-character result runs the loop 65 / 30 + 1 = 3 times and adds 9.
				if (!FileUtils.isEmpty(salePrintDto.getRemark())){
					String remarks = salePrintDto.getRemark();
					remarks = remarks + "订单备注：";
					if (remarks.length() > 30){
						for (int j = 0; j <= (remarks.length() / 30); j++) {
							cutPaperHeight = cutPaperHeight + 3;
						}
					}else{
						cutPaperHeight = cutPaperHeight + 3;
					}
				}
				mSmartPrint.SetPageLength(mm2inch(fixHeight + cutPaperHeight));
				// Mode 2 is called before any drawing and mode 3 after the cutter is set.
				// PrintSaleVoucher pairs them the same way on every page.
				result = mSmartPrint.PrintText(2, 30, 0, 0, 1, 1,"");
				mSmartPrint.DSSetDirection(0);
				mSmartPrint.DSZPLPrintTextLine(mm2inch(37+10), mm2inch(5), fontface, false, 28, "销售凭证");

				mSmartPrint.PrintCode128(0, 30, mm2inch(Xpos+30), mm2inch(6+5), 0.3, 26, 50, false, false, salePrintDto.getOrderNo());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(21), fontface, false, fontSize, "单号： "+salePrintDto.getOrderNo());

				if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
					// Shifts every later row down 4 to make room for the old order number at 25,
					// where the date sits when there is none.
					Ypos = Ypos + 4;
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(25), fontface, false, fontSize,  "原单号： "+salePrintDto.getOldOrderNo());
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(30+Ypos), fontface, false, fontSize,  "日期： "+salePrintDto.getOutDate());//销售时间
				if (salePrintDto.getprintSum().intValue() > 0)
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15+65), mm2inch(30+Ypos), fontface, false, fontSize, "重打");
				if (!FileUtils.isEmpty(salePrintDto.getTopmallName())) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(34+Ypos), fontface, false, fontSize, "专柜名称： " + salePrintDto.getTopmallName());
				}else {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(34+Ypos), fontface, false, fontSize, "专柜名称： ");
				}
				Ypos = Ypos +4;
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(34+Ypos), fontface, false, fontSize, "营业员： "+salePrintDto.getAssistantName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(39+Ypos), fontface, false, fontSize, "产品");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(39+Ypos), fontface, false, fontSize, "牌价");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(39+Ypos), fontface, false, fontSize, "折扣");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(71), mm2inch(39+Ypos), fontface, false, fontSize, "数量");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(81), mm2inch(39+Ypos), fontface, false, fontSize, "金额");
				mSmartPrint.Print_HLine( 0, mm2inch(13), mm2inch(38+Ypos), mm2inch(Xpos+80), mm2inch(0.3));
				mSmartPrint.Print_HLine( 0, mm2inch(13), mm2inch(42.5+Ypos), mm2inch(Xpos+80), mm2inch(0.3));
				for (i = 0; i < num; i++) {
					if(!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getBillingCode());
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(YposA+3+Ypos), fontface, false, fontSize, orderDtlList.get(i).getItemCode()+"-"+orderDtlList.get(i).getSizeNo());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getItemDiscount()+"%");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(72), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getQty() + "");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(81), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
					YposA = YposA + 7;
				}
				// The tail starts 1 below the last row slot. Each row takes 7, with the billing
				// code on top and item-size 3 below.
				tailPos = (YposA + 1)+Ypos;
				mSmartPrint.Print_HLine( 0, mm2inch(13), mm2inch(tailPos+1), mm2inch(Xpos+80), mm2inch(0.3));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+2), fontface, false, fontSize, "合计");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(72), mm2inch(tailPos+2), fontface, false, fontSize, salePrintDto.getQty().toString());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(81), mm2inch(tailPos+2), fontface, false, fontSize, salePrintDto.getAllAmount().toString());
				mSmartPrint.Print_HLine( 0, mm2inch(13), mm2inch(tailPos+6), mm2inch(Xpos+80), mm2inch(0.3));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+8), fontface, false, fontSize, "运动城支付方式标记");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+13), fontface, false, fontSize, "现金_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15+44), mm2inch(tailPos+13), fontface, false, fontSize, "微信_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+19), fontface, false, fontSize, "银行卡_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15+44), mm2inch(tailPos+19), fontface, false, fontSize, "支付宝_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+25), fontface, false, fontSize, "其他_______");
				double remarkHeight = 0;
				String order_remark = salePrintDto.getRemark();
				// Printing also skips the literal text "null", which the height reservation above
				// does not test for.
				if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
					order_remark = "订单备注：".concat(order_remark);
					if (order_remark.length() <= 0 || order_remark.length() > 30) {
						// split the remark into lines of 30 characters
						for (i = 0; i <= order_remark.length() / 30; i++) {
							// The last slice runs to the end of the string. Only full slices
							// advance remarkHeight, so at an exact multiple of 30 the empty final
							// slice lands on the same line as the one before.
							if ((i + 1) * 30 >= order_remark.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+31)+remarkHeight, fontface, false, fontSize, order_remark.substring(i * 30, order_remark.length())+" ");
							} else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+31)+remarkHeight, fontface, false, fontSize, order_remark.substring(i * 30, (i + 1) * 30));
								remarkHeight = remarkHeight + mm2inch(3);
							}
						}
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+31), fontface, false, fontSize, order_remark);
					}
					remarkHeight = remarkHeight + mm2inch(3);
				}
				mSmartPrint.DSZPLSetCutter(1,true);
				result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1,"");
			}
			// Closes wifi only after the final voucher of a batch, and only when it is currently
			// on.
			if (isEnd == 1){
				if ((mSmartPrint != null) && (mSmartPrint.DSWifiState()))
					mSmartPrint.DSCloseWifi();
			}
		}
		return result;
	}



	/**
	 * Rows are 5.02 apart, starting from 28. A page is flushed once a row pushes YposA to 130 or
	 * more, which happens after 21 rows (28 + 21 × 5.02 = 133.42). The next row then re-prints the
	 * head first.
	 */
	public boolean PrintSaleVoucher(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int isEnd){
		boolean result = false;
		int i = 0;
		boolean printH = true;
		int num = 0;
		double YposA = 50;
		double YposB = 28;
		if (salePrintDto != null){
			mSmartPrint.SetPageLength(mm2inch(136));
			if (orderDtlList != null && orderDtlList.size() > 0) {
				num = orderDtlList.size();
				for (i = 0; i < num; i++) {
					YposA += 4.02;
					if (!(YposA < (127 - 2))) {
						YposA = 50;
					}
				}
				// Rows always start at 28, just below the head's second rule at 26.5.
				YposA = 28;
				for (i = 0; i < num; i++) {
					if (printH)
						PrintSaleVoucherHead(salePrintDto);
					if(!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getBillingCode());
					}
					String proString = orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo();//产品+"-"+尺码
					// Item-size text over 12 characters wraps the rest 2.5 lower, within the same
					// 5.02 row.
					if (proString.length() > 12) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(YposA), fontface, false, fontSize, proString.substring(0, 12));
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(YposA + 2.5), fontface, false, fontSize, proString.substring(12, proString.length()));
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(YposA), fontface, false, fontSize, proString);
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(YposA), fontface, false, fontSize,	orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getItemDiscount() + "%");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
					if (is_ticket_display_sale_price==0)
					mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getSalePrice().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
					YposA = YposA + 5.02;
					if (YposA < 130) {
						printH = false;
					} else {
						mSmartPrint.DSZPLSetCutter(1,true);
						result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1,"");
						YposA = 28;
						printH = true;
					}
				}
				// The tail needs 25 of room. When YposA is 105 or more, the tail goes on a new
				// page under a fresh head, at 28.
				if (YposA + 25 < 130) {
					tailPos = YposA + 1;
					PrintSaleVoucherTail(salePrintDto);
				} else {
					mSmartPrint.DSZPLSetCutter(1,true);
					result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1,"");
					PrintSaleVoucherHead(salePrintDto);
					tailPos = YposB;
					PrintSaleVoucherTail(salePrintDto);
				}
				mSmartPrint.DSZPLSetCutter(1,true);
				result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1,"");
			}
			if (isEnd == 1){
				if ((mSmartPrint != null) && (mSmartPrint.DSWifiState()))
					mSmartPrint.DSCloseWifi();
			}
		}
		return result;
	}

	/**
	 * Reads tailPos, so the caller must set it first. Ypos is converted once, and every offset
	 * after it is converted separately before being added.
	 */
	private void PrintSaleVoucherTail(SalePrintDto salePrintDto){
		double Ypos = tailPos;
		Ypos = mm2inch(Ypos);
		mSmartPrint.Print_HLine( 0, mm2inch(1), Ypos, mm2inch(100), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(1), fontface, false, fontSize, "合计:");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(46), Ypos+mm2inch(1), fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), Ypos+mm2inch(1), fontface, false, fontSize, salePrintDto.getTagPriceAmount().toString());
		if (is_ticket_display_sale_price==0)
		mSmartPrint.DSZPLPrintTextLine(mm2inch(77), Ypos+mm2inch(1), fontface, false, fontSize, salePrintDto.getSalePriceAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), Ypos+mm2inch(1), fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.Print_HLine( 0, mm2inch(1), Ypos+mm2inch(5), mm2inch(100), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(6), fontface, false, fontSize, "营业员： "+salePrintDto.getAssistantName());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(9), fontface, false, fontSize, "运动城支付方式标记");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6), Ypos+mm2inch(14), fontface, false, fontSize, "现 金_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6+30), Ypos+mm2inch(14), fontface, false, fontSize, "微 信_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6+30+30), Ypos+mm2inch(14), fontface, false, fontSize, "其 他_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6), Ypos+mm2inch(20), fontface, false, fontSize, "银行卡_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6+30), Ypos+mm2inch(20), fontface, false, fontSize, "支付宝_______");
		String order_remark = salePrintDto.getRemark();
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			order_remark = "订单备注：".concat(order_remark);
			// Remarks here wrap at 41 characters, starting 28 below the tail top. Exactly 41
			// characters gives the whole text plus an empty slice; 42 to 81 give two slices.
			if (order_remark.length() <= 0 || order_remark.length() > 40) {
				// split the remark into lines of 41 characters
				for (int i = 0; i <= order_remark.length() / 41; i++) {
					if ((i + 1) * 41 >= order_remark.length())
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(28), fontface, false, fontSize, order_remark.substring(i * 41, order_remark.length())+" ");
					else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(28), fontface, false, fontSize, order_remark.substring(i * 41, (i + 1) * 41));
						Ypos = Ypos + mm2inch(3);
					}
				}
			} else
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(28), fontface, false, fontSize, order_remark);
			Ypos = Ypos + mm2inch(3);
		}
	}
	


    /**
     * Opens each page with PrintText mode 2, so every page in PrintSaleVoucher has to start here.
     */
    private void PrintSaleVoucherHead(SalePrintDto salePrintDto){
		mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1,"");
		mSmartPrint.DSSetDirection(0);

		// The test is inclusive, so a 20-character order number also gets the 3.0 ratio.
		if(salePrintDto.getOrderNo().length() >= 20){
			mSmartPrint.DSSetBarcodeDefaults(1, 3.0);  //将宽窄比设置为3.0(长>20)
		}
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(9), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(5), fontface, false, 22, "销售凭证");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(8), fontface, false, fontSize, "专柜： "+salePrintDto.getTopmallNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(11.5), fontface, false, fontSize, "日期： "+salePrintDto.getOutDate());
		if (salePrintDto.getprintSum().intValue() > 0)
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65+30), mm2inch(11.5), fontface, false, fontSize, "重打");
		if (FileUtils.isEmpty(salePrintDto.getTopmallName())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： ");
		}else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： " + salePrintDto.getTopmallName());
		}
		if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18.5), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(23), fontface, false, fontSize, "销售编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(23), fontface, false, fontSize, "货号/尺码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(23), fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(23), fontface, false, fontSize, "折扣");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(23), fontface, false, fontSize, "牌价");
		if (is_ticket_display_sale_price==0)
		mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(23), fontface, false, fontSize, "现价");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(23), fontface, false, fontSize, "总价");
		mSmartPrint.Print_HLine( 0, mm2inch(1), mm2inch(22), mm2inch(100), mm2inch(0.3));//第一条横线
		mSmartPrint.Print_HLine( 0, mm2inch(1), mm2inch(22+4.5), mm2inch(100), mm2inch(0.3));//第二条横线
    }


}
