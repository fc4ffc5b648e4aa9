package com.mibedor.pss.utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.List;

public class PrintUtil extends PrinterCode {
	private SmartPrint mSmartPrint = null;
	private List<SalesDtlBean> orderDtlList;
	private int is_ticket_display_sale_price;
	private int dark = 5;
	Typeface fontface = null;
	double tailPos = 0;//销售凭证动态尾部坐标

	int fontSize = 20;

	private Context context;



	/**
	 * 销售凭证
	 * 
	 * @param flag 打印完成是否断开打印端口
	 */

	public boolean PrintSaleVoucher(SalePrintDto lable, List<SalesDtlBean> orderDtlList, int flag) {
		boolean iRet = false;
		int num = 0;
		double y_head = 28;
		double y_tail = 50;
		boolean falg = true;//动态头部打印标识
		if (lable != null) {
			mSmartPrint.SetPageLength(mm2inch(136));
			// A null or empty list prints nothing, and the method then returns false.
			if (orderDtlList!=null && orderDtlList.size()>0) {
				num = orderDtlList.size();
				for(int i = 0;i<orderDtlList.size();i++){
					y_tail += 4.02;
					if(y_tail >= 125){
						y_tail = 50;
					}
				}
				// Rows start at 28 mm, just below the header rule drawn at 26.5 mm.
				y_tail = y_head;
				for (int i = 0; i < num; i++) {
					if(falg){
						PrintSaleVoucherHead(lable);
						falg = false;
					}
					if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(y_tail), fontface, false, fontSize,orderDtlList.get(i).getBillingCode());
					}
					String item = orderDtlList.get(i).getItemCode()+"-"+orderDtlList.get(i).getSizeNo();

					// Item-size strings over 12 characters wrap, with the rest printed 2.5 mm
					// lower in the same row.
					if (item.length() > 12) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_tail), fontface, false, fontSize,item.substring(0, 12));
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_tail + 2.5), fontface, false, fontSize,item.substring(12, item.length()));
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_tail), fontface, false, fontSize,item);
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(y_tail), fontface, false, fontSize,
							orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(y_tail), fontface, false, fontSize,
							orderDtlList.get(i).getItemDiscount()+"%");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(y_tail), fontface, false, fontSize,
							orderDtlList.get(i).getTagPrice().toString());
					if (is_ticket_display_sale_price == 0) {//is_ticket_display_sale_price 1 不打印现价
						mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(y_tail), fontface, false, fontSize,
								orderDtlList.get(i).getSalePrice().toString());
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(y_tail), fontface, false, fontSize,
							orderDtlList.get(i).getAmount().toString());
					// Each detail row takes 5.02 mm.
					y_tail += 5.02;
					
					// Once a row position reaches 130 mm on the 136 mm page, cut the page and
					// restart rows at 28 mm. falg makes the next row reprint the header first.
					if (y_tail >= 130) {
						mSmartPrint.DSZPLSetCutter(1, true);
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						y_tail =28;
						falg = true;
					}
				}
				// The footer needs about 25 mm below the last row. At 100 mm it ends at 125 and
				// fits under the 130 limit, so it goes 1 mm below. At 106 mm it would end at 131,
				// so the page is cut and the footer goes on a new page under a fresh header.
				if (y_tail + 25 < 130) {
					
					tailPos = y_tail + 1;
					PrintSaleVoucherTail(lable);
				} else {
					mSmartPrint.DSZPLSetCutter(1, true);
					mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					 //打印头部
					PrintSaleVoucherHead(lable);
					tailPos = y_head;
					//打印尾部 
					PrintSaleVoucherTail(lable);
				}
				mSmartPrint.DSZPLSetCutter(1, true);
				// The result is only that of this final print call. Earlier page cuts are not
				// checked.
				iRet =  mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}
			// With flag 1 the WiFi link is closed even when no rows were printed.
			if (flag==1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		return iRet;
	}
	private void PrintSaleVoucherTail(SalePrintDto lable){
		// tailPos must be set before this call. Every footer line is placed relative to it.
		double printHight = mm2inch(tailPos);
		// 打印小计
		mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(1), fontface, false, fontSize, "合计:");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(46), printHight+mm2inch(1), fontface, false, fontSize,
				lable.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), printHight+mm2inch(1), fontface, false, fontSize,
				lable.getTagPriceAmount().toString());
		if (is_ticket_display_sale_price == 0) {//is_ticket_display_sale_price 1 不打印现价
			mSmartPrint.DSZPLPrintTextLine(mm2inch(77), printHight+mm2inch(1), fontface, false, fontSize,
					lable.getSalePriceAmount().toString());
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight+mm2inch(1), fontface, false, fontSize,
				lable.getAllAmount().toString());
		// 打印支付方式
		mSmartPrint.Print_HLine(0, mm2inch(1), printHight+mm2inch(5), mm2inch(100), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(6), fontface, false, fontSize,
				"营业员： " + lable.getAssistantName());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(9), fontface, false, fontSize, "运动城支付方式标记");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6), printHight+mm2inch(14), fontface, false, fontSize, "现 金_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHight+mm2inch(14), fontface, false, fontSize, "微 信_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(66), printHight+mm2inch(14), fontface, false, fontSize, "其 他_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6), printHight+mm2inch(20), fontface, false, fontSize, "银行卡_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHight+mm2inch(20), fontface, false, fontSize, "支付宝_______");
		// 打印 订单备注
		String order_remark = lable.getRemark();
		// The literal text "null" counts as no remark.
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			order_remark = "订单备注：".concat(order_remark);
			if (order_remark.length()>0 && order_remark.length() <=40) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(28), fontface, false, fontSize, order_remark);
			}else {
				// Remarks over 40 characters print in 41-character pieces, each 3 mm lower. For
				// example, 90 characters give pieces 0–41, 41–82 and 82–90.
				for (int i = 0; i <= order_remark.length()/41; i++) {
					if ((i+1)*41 >= order_remark.length()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(28), fontface, false, fontSize, order_remark.substring(i*41, order_remark.length())+" ");
					}else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(28), fontface, false, fontSize, order_remark.substring(i*41,(i+1)*41));
						printHight += mm2inch(3);
					}
				}
			}
			printHight += mm2inch(3);
		}
	}
	private void PrintSaleVoucherHead(SalePrintDto lable){
	    
		//标题 销售凭证
		mSmartPrint.PrintText(2,30,0,0,1,1,"");
		mSmartPrint.DSSetDirection(0);
		
		//动态设置条码宽度
		if (lable.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}
		// 打印条码
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(9), 0.3, 26, 28, true, false, lable.getOrderNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(5), fontface, false, 22, "销售凭证");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(8), fontface, false, fontSize, "专柜： " + lable.getTopmallNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(11.5), fontface, false, fontSize, "日期： " + lable.getOutDate());
		// 判断重打
		if (lable.getprintSum().intValue()>0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(95), mm2inch(11.5), fontface, false, fontSize,"重打");
		}
		if (FileUtils.isEmpty(lable.getTopmallName())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： ");
		} else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： " + lable.getTopmallName());
		}
		if (!FileUtils.isEmpty(lable.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18.5), fontface, false, fontSize, "原单号： " + lable.getOldOrderNo());
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(23), fontface, false, fontSize, "销售编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(23), fontface, false, fontSize, "货号/尺码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(23), fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(23), fontface, false, fontSize, "折扣");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(23), fontface, false, fontSize, "牌价");
		if (is_ticket_display_sale_price == 0) {//is_ticket_display_sale_price 1不打印现价
			mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(23), fontface, false, fontSize, "现价");
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(23), fontface, false, fontSize, "总价");
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(22), mm2inch(100), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(26.5), mm2inch(100), mm2inch(0.3));
	
	}
	/**打印银行回单
	 * @param bank
	 */
	private boolean printBankSign(Bitmap bank) {
		int cw = 600;
		// Scale the height to keep the aspect ratio at a width of 600 px. For example, 1200×800
		// becomes 600×400, with integer division truncating.
		int chEssy = bank.getHeight()*cw/bank.getWidth();
		boolean isSuccess = false;
		Bitmap image = resizeImage(gray2Binary(bank), cw, chEssy);
		// The number of copies comes from preferences and defaults to 1. With 0, nothing prints
		// and false is returned.
		int num = PreferenceUtils.getPrefInt(context, "mmp_print_pay_signature_number", 1);
		for (int i = 0; i < num; i++) {
			// The page length follows the image height, using integer division. A 400 px image
			// gives 400/8 + 15 = 65.
			mSmartPrint.SetPageLength(mm2inch(image.getHeight()/8+15));
			mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
			// 打印图片
			mSmartPrint.DSZPLPrintImageWhite(mm2inch(14), mm2inch(2), image, mm2inch(80));
			mSmartPrint.DSZPLSetCutter(1, true);
			// Only the last copy's result is returned.
			isSuccess = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
		}
		// The WiFi link is closed once, after all copies.
		if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
			mSmartPrint.DSCloseWifi();
		}
		// Both bitmaps are recycled here, so the caller's bitmap cannot be used again.
		image.recycle();
		bank.recycle();
		return isSuccess;
	}
	

}
