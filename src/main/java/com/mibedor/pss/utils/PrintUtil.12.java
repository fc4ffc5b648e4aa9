package com.mibedor.pss.utils;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.LinkedList;
import java.util.List;

public class PrintUtil extends PrinterCode {
	Typeface fontface = null;
	private List<SalesDtlBean> orderDtlList;
	private List<OrderPayWayBean> orderPayWayList;
	private int ticket_display_styleno_itemcode;//开单是否显示货号 0显示款号、1显示货品编码
	private String ticket_print_weixin_qrcode;//微信二维码图片路径，为空则不打印。
	private String ticket_print_weibo_qrcode;//微博二维码图片路径，为空则不打印。
	private String print_ticket_remark;   // 设置开单打印备注
	private int is_ticket_display_discount_code;//销售开单，小票是否显示折扣原因 0显示、1不显示
	private int is_ticket_display_discount;//销售开单，小票是否显示折扣和吊牌价 0显示、1不显示
	private int is_ticket_display_company_name;//小票是否显示公司名称：0显示
	private int is_ticket_display_brand_no;//开单是否显示品牌：0显示 1不显示
	private int is_ticket_display_item_name;//是否显示售卖商品名称：0显示 1不显示
	private SmartPrint mSmartPrint = null;

	/**
	 * x is the page total from the first pass. y is the current page, advanced on each break in
	 * the second pass. Both go back to 1 before every return.
	 */
	int x = 1;

	int y = 1;

	LinkedList<String> linkList = new LinkedList<String>();

	double tailPos = 0;

	int fontSize = 20;
	
	/**
	 * Function: 打印小票明细
	 */
	public boolean TYPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,int isEnd) {
		boolean retValue = false;
		// A null dto returns false without touching the printer.
		if (salePrintDto == null) {
			x = 1;
			y = 1;
			return retValue;
		}
		mSmartPrint.SetPageLength(mm2inch(136));
		// An empty or null detail list prints nothing and returns false, but the counters are
		// still reset.
		if (orderDtlList != null && orderDtlList.size() > 0) {
			boolean isTitle = true;
			double tmpPos = 50;		
			// 开始打印小票,
			int dataSize = orderDtlList.size();
			// 第一次循环计算共需要打印几页
			for (int i = 0; i < dataSize; i++) {
				if(is_ticket_display_item_name == 0){//显示商品名称
					tmpPos = tmpPos + 8;	// 因为打印商品名称需要格外多打印二行
				}else{
					tmpPos += 4.02;//高度累加

				}

				// 如果打印范围超过边界值，则进行分页操作
				if (!(tmpPos < 125)) {
					tmpPos = 50;
					x++;
				}
			}
			// One more page is counted when the last page has less than 30 mm left for the tail.
			if (!((tmpPos + 30) < 125) && tmpPos != 44)
			{
				x++;
			}

			tmpPos = 50;
			// 第二次循环，进行真正的打印
			for (int i = 0; i < dataSize; i++) {
				if (isTitle) {
					TYprintHead(salePrintDto);  //打印头部信息
				}
				if(ticket_display_styleno_itemcode == 0){
					if(!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo()))
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(tmpPos),
								fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
				}else{
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(tmpPos),
							fontface, false, fontSize, orderDtlList.get(i).getItemCode());
				}

				if(is_ticket_display_brand_no == 0){//显示品牌：0显示 1不显示
					mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(tmpPos),
							fontface, false, fontSize, "" + orderDtlList.get(i).getBrandNo());
				}
				if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(tmpPos),
							fontface, false, fontSize,  orderDtlList.get(i).getColorNo() + "-"  + orderDtlList.get(i).getSizeNo());
				} else {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(tmpPos),
							fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
				}
				if(is_ticket_display_discount == 0){
					if(!isZero(orderDtlList.get(i).getTagPrice().toString())){//原价不为零，吊牌价和折扣正常打印
						mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(tmpPos),
								fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(tmpPos),
								fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
					}else{//原价为零，吊牌价和折扣以 -- 显示
						mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(tmpPos),
								fontface, false, fontSize, "--");
						mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(tmpPos),
								fontface, false, fontSize, "--");
					}
				}
				if(is_ticket_display_discount_code == 0){//销售开单，小票是否显示折扣原因 0显示、1不显示
					mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(tmpPos),
							fontface, false, fontSize, orderDtlList.get(i).getDiscountCode());
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(71), mm2inch(tmpPos), fontface,
						false, fontSize, orderDtlList.get(i).getSettlePrice().toString());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(tmpPos), fontface,
						false, fontSize, orderDtlList.get(i).getQty().toString());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(tmpPos), fontface,
						false, fontSize, orderDtlList.get(i).getAmount().toString());
				if(is_ticket_display_item_name == 0){//显示商品名称
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(tmpPos + 4), fontface,
							false, fontSize, orderDtlList.get(i).getItemName());
					tmpPos = tmpPos + 8;													// 因为打印商品名称需要格外多打印二行
				}else{
					tmpPos += 4.02;//高度累加

				}
				// With item names, each row takes 8 mm, so rows end at 58, 66 … 122. The break
				// comes after the 9th row, since 50 + 8 × 9 = 122.
				if((tmpPos) < 121){
					isTitle = false;
				}else{//超出范围时换页
					isTitle = true;
					y++;
					// This same call closes each page, and after the cutter is set it also closes
					// the last one. Its result is the method's return value.
					mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					tmpPos = 50;
				}
			}

			double hight = 0;
			if (!(FileUtils.isEmpty(ticket_print_weixin_qrcode) && FileUtils.isEmpty(ticket_print_weibo_qrcode) &&
					FileUtils.isEmpty(salePrintDto.getDianziQrCode())))
				hight = 29;
			// tmpPos is 50 only right after a page break, so the head is printed again on the new
			// page before the tail.
			if(tmpPos == 50)//刚换页时重新打印头部后再打印尾部
			{
				TYprintHead(salePrintDto);
				tailPos = 50;
				TYprintTail(orderPayWayList, salePrintDto);
			}
			else if (!((tmpPos + 25 + hight ) < 130))
			{
				y++;
				mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
				TYprintHead(salePrintDto);
				tailPos = 50;
				TYprintTail(orderPayWayList, salePrintDto);
			}
			else
			{
				// This leaves a 1 mm gap between the last row and the tail.
				tailPos = tmpPos+1;
				TYprintTail(orderPayWayList, salePrintDto);
			}
			mSmartPrint.DSZPLSetCutter(1, true);
			retValue = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, ""); 

		}
		// The Wi-Fi link is closed only when isEnd is 1, so it stays open between tickets printed
		// in a row.
		if (isEnd == 1 && mSmartPrint != null && mSmartPrint.DSWifiState())
		{
			mSmartPrint.DSCloseWifi();
		}
		
		x = 1;
		y = 1;
		
		return retValue;
	}

	//打印小票尾巴
	private void TYprintTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto) {
		double printHight = mm2inch(tailPos);
		if (salePrintDto.getPartsAmount() != null) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight, fontface,
					false, fontSize, "配件");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight, fontface,
					false, fontSize, salePrintDto.getPartsAmount().toString());
			printHight = printHight + mm2inch(4);
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.05, fontface, false,
				fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.05, fontface, false, fontSize,
				salePrintDto.getQty().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.05, fontface, false, fontSize,
				salePrintDto.getAllAmount().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.2, fontface, false,
				fontSize, "付款");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.2, fontface, false, fontSize,
				salePrintDto.getAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.35, fontface, false,
				fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.35, fontface, false, fontSize,
				salePrintDto.getRemainAmount().toString());
		if (is_ticket_display_company_name == 0)
		{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false, fontSize, salePrintDto.getCompanyName());
		}

		linkList.clear();
		// The rules, the remarks and the QR codes are all inside this block, so nothing below the
		// totals prints when there is no pay way.
		if (orderPayWayList != null && orderPayWayList.size() > 0) {
			
			for (int i = 0; i < orderPayWayList.size(); i++) {
				String tmpString = orderPayWayList.get(i).getPayName() +":" + orderPayWayList.get(i).getAmount();
				linkList.addFirst(tmpString);
			}
			try {
				// Example: "现金:100" is 8 GB2312 bytes, so nPos = 105 - 12 - 5 = 88 mm. The checked
				// encoding exception skips every remaining pay way.
				double nPos = 105 -  linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5 - 5;
				double ymoneyPos = printHight;
				// linkList holds the pay ways in reverse (addFirst), so walking from the last
				// index down to 0 prints them in their original order. nPos is the left edge for
				// the next entry, moving leftward from 105 mm. Each entry is sized at 1.5 mm per
				// GB2312 byte plus a 5 mm gap.
				for (int i = linkList.size() - 1; i > 0; i--) {
					// When the next entry would start left of 0 mm, it wraps to a new row 0.2 inch
					// lower and restarts from the right.
					if (nPos < 0)
					{
						nPos = 105 -  linkList.get(i).getBytes("GB2312").length * 1.5 - 5;
						ymoneyPos = ymoneyPos + 0.2;
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(nPos), ymoneyPos + 0.56, fontface, false, fontSize,
							linkList.get(i));
					nPos = nPos - linkList.get(i-1).getBytes("GB2312").length * 1.5 - 5;
				}
				if (nPos < 0) {
					nPos = 105 - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
					ymoneyPos = ymoneyPos + 0.2;
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(nPos), ymoneyPos + 0.56, fontface, false, fontSize,
						linkList.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSmartPrint.Print_HLine(0, mm2inch(62.0), printHight, mm2inch(38.0),
					mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(62.0), printHight+0.5f, mm2inch(38.0),
					mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(1.0), printHight+0.69, mm2inch(100.0),
					mm2inch(0.3));
			double remarkHight = 0;
			String order_remark = salePrintDto.getRemark();
			
			// A remark may hold the literal text "null", which is treated as empty.
			if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
				order_remark = "订单备注：".concat(order_remark);
				// Remarks longer than 40 characters are cut into 41-character lines, 3 mm apart.
				// For example, 90 characters give 0–41, 41–82 and 82–90.
				if (order_remark.length() > 0 && order_remark.length() <= 40) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
							printHight+0.72, fontface,
							false, fontSize, order_remark);
				} else {
					for (int j = 0; j <= order_remark.length() / 41; j++) {
						if ((j + 1) * 41 >= order_remark.length()) {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
									0.77 +printHight + remarkHight, fontface, false, fontSize,
									order_remark.substring(j * 41, order_remark.length()) +" ");
							} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
									0.77 +printHight + remarkHight, fontface, false, fontSize,
									order_remark.substring(j * 41,  (j + 1) * 41));
								remarkHight = remarkHight + mm2inch(3);
						}
					}
				}
				remarkHight = remarkHight + mm2inch(3);
			}
			remarkHight = remarkHight + mm2inch(3);
			double remarkHight2 = mm2inch(2);
			if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
				//打印公司指定备注
				String[] titlearrays = print_ticket_remark.split("。");
				if (titlearrays.length > 0)
				{
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
							printHight + remarkHight + 0.72, fontface,
							false, fontSize, "特别提示");
					for (String string : titlearrays) {
						if (string.length() > 40) {
							for (int i1 = 0; i1 <= string.length() / 41; i1++) {
								if ((i1 + 1) * 41 >= string.length()) {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
											printHight + remarkHight + 0.77 + remarkHight2, fontface, false, fontSize,
											string.substring(i1 * 41, string.length())+" ");
								} else {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
											printHight + remarkHight + 0.77 + remarkHight2, fontface, false, fontSize,
											string.substring(i1 * 41,  (i1 + 1) * 41));
									remarkHight2 = remarkHight2 + mm2inch(3);
								}
							}
						} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
									printHight + remarkHight + 0.77 + remarkHight2, fontface, false, fontSize,
									string);
						}
						remarkHight2 = remarkHight2 + mm2inch(3);
					}
				}
			}
			if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) { //打印微信二维码
				mSmartPrint.DSZPLPrintTextLine(mm2inch(8.5), printHight + remarkHight + remarkHight2 + 1f, fontface, false, fontSize,
						"店铺微信二维码");
				// printHight and the remark heights are in inches, and this call takes
				// millimetres, so the sum is multiplied by 25.4.
				mSmartPrint.DSZPLPrintImageQRCodeMM(7, (printHight + remarkHight + remarkHight2 + 1.2) * 25.4, 20, ticket_print_weixin_qrcode);
			}
			if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null"))//打印微博二维码
			{
				mSmartPrint.DSZPLPrintTextLine(mm2inch(39.5), printHight + remarkHight + remarkHight2 + 1f, fontface, false, fontSize,
						"店铺微博二维码");
				mSmartPrint.DSZPLPrintImageQRCodeMM(38, (printHight + remarkHight + remarkHight2 + 1.2)* 25.4, 20, ticket_print_weibo_qrcode);
			}
			if (!TextUtils.isEmpty(salePrintDto.getDianziQrCode()) && !salePrintDto.getDianziQrCode().equals("null"))//打印电子发票二维码
			{
				mSmartPrint.DSZPLPrintTextLine(mm2inch(72.5), printHight + remarkHight + remarkHight2 + 1f, fontface, false, fontSize,
						"电子发票二维码");
				mSmartPrint.DSZPLPrintImageQRCodeMM(71, (printHight + remarkHight + remarkHight2 + 1.2)* 25.4, 20, salePrintDto.getDianziQrCode());
			}
		}
	}
}
