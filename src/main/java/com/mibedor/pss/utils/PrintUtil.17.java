package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.collocation.ExpressZJSInfoBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PrintUtil extends PrinterCode {
	private SmartPrint mSmartPrint = null;

	Typeface fontface = null;
	int x = 1, y = 1;
	/** 小票详情list **/
	private List<SalesDtlBean> orderDtlList;
	private List<OrderPayWayBean> orderPayWayList;
	private List<CustomerCards> customerCardsList;
	private List<OcOrderPaywayDto> paywayList;
	LinkedList<String> linkList = new LinkedList<String>();

	private Context context;
	double tailPos = 0;
	int fontSize = 20;
	private int ticket_display_styleno_itemcode;// 0 显示款号，否则显示货号
	private int is_ticket_display_discount;// 是否显示 牌价和折扣
	private int is_ticket_display_item_name;// 是否显示 货品名称
	private int is_ticket_display_discount_code;// 是否显示 特卖码
	private int is_ticket_display_order_no;// 是否显示 销售单号
	private int is_ticket_display_shop_address;// 是否显示 公司信息
	private String print_ticket_remark;

	private boolean PrintZJSExpress(ExpressZJSInfoBean expressZJSInfoBean) {
		mSmartPrint.DSSetDPZplPrint(true);
		mSmartPrint.SetPageLength(mm2inch(60));
		mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");

		mSmartPrint.DSSetDirection(0); // 设置打印进纸方向
		int xpos = 15;
		int lineWidth = 77;
		int fontSize = 22;
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(0), mm2inch(lineWidth), mm2inch(0.3));  // 横1
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(10), mm2inch(lineWidth), mm2inch(0.3));  // 横2
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(22), mm2inch(lineWidth), mm2inch(0.3));  // 横3
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(28), mm2inch(lineWidth), mm2inch(0.3));  // 横4
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(43), mm2inch(47), mm2inch(0.3));  // 横5
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(52), mm2inch(lineWidth), mm2inch(0.3));  // 横6
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(57), mm2inch(lineWidth), mm2inch(0.3));  // 横7
		mSmartPrint.Print_VLine(0, mm2inch(xpos), mm2inch(0), mm2inch(57), mm2inch(0.3));  // 竖1
		mSmartPrint.Print_VLine(0, mm2inch(62), mm2inch(22), mm2inch(30), mm2inch(0.3));  // 竖2
		mSmartPrint.Print_VLine(0, mm2inch(92), mm2inch(0), mm2inch(57), mm2inch(0.3));  // 竖3

		mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(xpos), mm2inch(2), mm2inch(77), null, false, 40, expressZJSInfoBean.getMoreInfo().getVcityCode() + "   " + expressZJSInfoBean.getMoreInfo().getSiteNo());

		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(20), mm2inch(11), 0.3, 20, null, false, expressZJSInfoBean.getExpressNo());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(23), fontface, false, fontSize, "订单号:" + expressZJSInfoBean.getOrderNo());
		mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(62), mm2inch(23), mm2inch(30), null, false, fontSize, "示例品牌 - " + expressZJSInfoBean.getPackageFlag());

		String address = expressZJSInfoBean.getProvince() + expressZJSInfoBean.getCity() + expressZJSInfoBean.getCounty() + expressZJSInfoBean.getReceivingAddress();
		if (address.length() > 13) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(30), fontface, false, fontSize, "收方:" + address.substring(0, 13));
			mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(33), fontface, false, fontSize, address.substring(13));
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(30), fontface, false, fontSize, "收方:" + address);
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(38), fontface, false, fontSize, expressZJSInfoBean.getReceivingName() + "   " + expressZJSInfoBean.getReceivingTel());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(46), fontface, false, fontSize, "客户签字:");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(53), fontface, false, fontSize, "重点客户享优先配送");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(67), mm2inch(35), fontface, false, 45, expressZJSInfoBean.getShopNo());
		// Names over 9 chars print as two left-aligned lines at 42 and 47 mm; shorter names are
		// centred in the 30 mm cell right of 竖2.
		if (expressZJSInfoBean.getShopName().length() > 9) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(42), fontface, false, 25, expressZJSInfoBean.getShopName().substring(0, 9));
			mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(47), fontface, false, 25, expressZJSInfoBean.getShopName().substring(9));
		} else {
			mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(62), mm2inch(42), mm2inch(30), null, false, 25, expressZJSInfoBean.getShopName());
		}

		mSmartPrint.DSZPLSetCutter(1, true);

		// The result of the final PrintText is returned; the Wi-Fi link is closed whether or not
		// it succeeded.
		boolean isSuccess = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
		if (mSmartPrint.DSWifiState()) {
			mSmartPrint.DSCloseWifi();
		}
		return isSuccess;
	}

	public boolean EGDPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int isEnd) {
		boolean result = false;
		boolean printH = true;
		double yPos = 48;
		int length = 40;
		if (salePrintDto != null) {
			if (orderDtlList != null && orderDtlList.size() > 0) {
				int num = orderDtlList.size();
				// 小票打印纸张长度 = 标配的小票头 and 尾 +小票内容*每次偏移量+小票remark(例:头偏移量(13)+2.02)
				length += num * 8;
				int mm = 56;
				//配件
				if (salePrintDto.getPartsAmount() != null) {
					length += 4;
				}
				//特别提示
				if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
					String[] remarks = print_ticket_remark.split("。");
					if (remarks.length > 0) {
						for (String s : remarks) {
							if (s.length() > 29) {
								for (int j = 0; j <= s.length() / 30; j++) {
									mm += 3;
								}
							} else {
								mm += 3;
							}
						}
					}
				}
				//订单备注
				if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
					// The count uses remark plus label, the same length EGDprintTail wraps. Over
					// 30 chars it adds (length / 30 + 1) × 3 mm; otherwise it adds 3 mm.
					String remarks = salePrintDto.getRemark() + "订单备注：";
					if (remarks.length() > 30) {
						for (int j = 0; j <= remarks.length() / 30; j++) {
							mm += 3;
						}
					} else {
						mm += 3;
					}
				}
				// A value of 1 hides the sale number. This drops 11 from both the page length and
				// the first row's y (48 → 37).
				if (is_ticket_display_order_no == 1) {
					//如果不显示销售单号 则打印长度 减去11
					length = length - 11;
					yPos = yPos - 11;
				}
				// Example: 3 items, a parts amount and no remarks give 40 + 24 + 4 = 68, plus 56 =
				// 124 mm, or 113 mm with the sale number hidden.
				mSmartPrint.SetPageLength(mm2inch(length+mm));
				for (int i = 0; i < num; i++) {
					// printhead
					if (printH == true) {
						EGDprintHead(salePrintDto);// 打印小票头
						printH = false;
					}
					// 小票具体内容
					if (ticket_display_styleno_itemcode == 0) {
						// 显示款号
						if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
						}
					} else {
						// 显示货号
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
					}

					if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
					}
					//显示货品名称
					if (is_ticket_display_item_name == 0) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
					}
					//显示 牌价和折扣
					if (is_ticket_display_discount == 0) {
						// With a zero tag price both columns show "--", so no discount is derived
						// from it.
						if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
						} else {
							//无牌价则显示 —-
							mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(yPos), fontface, false, fontSize, "--");
							mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface, false, fontSize, "--");
						}
					}
					//是否显示 优惠码
					if (is_ticket_display_discount_code == 0) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(55), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getDiscountCode());
					}

					// 显示数量金额
					mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
					// Each item takes two text lines (yPos and yPos + 4); rows step 8.02 mm.
					yPos = yPos + 8.02;
				}
				// EGDprintTail reads this field, so it has to be set before that call.
				tailPos = yPos;
				// 小票尾部打印
				EGDprintTail(salePrintDto, orderPayWayList, customerCardsList);
				mSmartPrint.DSZPLSetCutter(1, true);
				// 走纸 方式
				result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
			}
			// Wi-Fi closes only on the last ticket (isEnd == 1), even when this call printed
			// nothing, so batch callers keep one connection open.
			if (isEnd == 1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		// x and y are reset after every call, whether or not anything was printed.
		x = 1;
		y = 1;
		return result;
	}


	private void EGDprintTail(SalePrintDto salePrintDto, List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList) {
		// 具体内容
		double printHight = mm2inch(tailPos);
		if (salePrintDto.getPartsAmount() != null) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight, fontface, false, fontSize, "配件");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight, fontface, false, fontSize, salePrintDto.getPartsAmount().toString());
			printHight = printHight + mm2inch(4);
		}
		mSmartPrint.Print_HLine(0, mm2inch(12), printHight, mm2inch(82), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.05, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), printHight + 0.05, fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.05, fontface, false, fontSize, salePrintDto.getAllAmount().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.2, fontface, false, fontSize, "应收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.2, fontface, false, fontSize, salePrintDto.getAllAmount().toString());

		// Only "", "0" and "0.0" count as zero. In that case the 实收 row is skipped and everything
		// below moves up 3 mm; a value rendered as "0.00" still prints the row.
		if(TextUtils.isEmpty(salePrintDto.getAmount().toString())||salePrintDto.getAmount().toString().equals("0")||salePrintDto.getAmount().toString().equals("0.0")){
			printHight = printHight-mm2inch(3);
		}else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.35, fontface, false, fontSize, "实收");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.35, fontface, false, fontSize, salePrintDto.getAmount().toString());
		}
		// Same rule for the change row: a zero value skips 找零 and lifts the rest by another 3 mm.
		if(TextUtils.isEmpty(salePrintDto.getRemainAmount().toString())||salePrintDto.getRemainAmount().toString().equals("0")||salePrintDto.getRemainAmount().toString().equals("0.0")){
			printHight = printHight-mm2inch(3);
		}else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.5, fontface, false, fontSize, "找零");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.5, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
		}

		//显示收款明细
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.75, fontface, false, fontSize, "收款明细：");
		// The rule sits just above the 收款明细 label at +0.75.
		mSmartPrint.Print_HLine(0, mm2inch(12), printHight + 0.70, mm2inch(82), mm2inch(0.3));

		double remarkHeight = 0;
		//打印订单备注
		String order_remark = salePrintDto.getRemark();
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			order_remark = "订单备注：".concat(order_remark);
			// The remark is cut into 30-char lines; each line except the last adds 3 mm, and 3 mm
			// more follows the block. For example, 65 chars print as 30/30/5 and remarkHeight
			// becomes 9 mm, which moves all later rows down.
			if (order_remark.length() > 0 && order_remark.length() <= 30) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.87, fontface, false, fontSize, order_remark);
			} else {
				for (int i = 0; i <= order_remark.length() / 30; i++) {
					if (((i + 1) * 30) >= order_remark.length()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 0.87 + printHight + remarkHeight, fontface, false, fontSize, order_remark.substring(i * 30, order_remark.length()) + " ");
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 0.87 + printHight + remarkHeight, fontface, false, fontSize, order_remark.substring(i * 30, (i + 1) * 30));
						remarkHeight = remarkHeight + mm2inch(3);
					}
				}
			}
			remarkHeight = remarkHeight + mm2inch(3);
		}


		// linkList is a field, so it must be cleared or the previous ticket's payment entries
		// would print again.
		linkList.clear();
		if (paywayList != null && paywayList.size() > 0) {
			for (int idx = 0; idx < paywayList.size(); idx++) {
				String payWayStr = paywayList.get(idx).getPayName() + ":" + paywayList.get(idx).getAmount();
				linkList.add(payWayStr);
			}

			int i = 0;
			double pos = 27;
			try {
				// 每行两项收款方式
				for (i = 0; i < linkList.size(); i++) {
					if (i != 0 && i % 2 == 0) {
						printHight = printHight + mm2inch(3);
						pos = 27;
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), printHight + 0.75, fontface, false, fontSize, linkList.get(i));
					pos = pos + (linkList.get(i).getBytes("GB2312").length) * 1.5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.15 + printHight + remarkHeight, fontface, false, fontSize, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(54), 1.15 + printHight + remarkHeight, fontface, false, fontSize, "输单：" + salePrintDto.getCreateTime());

		//是否显示 公司信息
		if (is_ticket_display_shop_address == 0) {
			String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
			String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
			if (!FileUtils.isEmpty(address)) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.27 + printHight + remarkHeight, fontface, false, fontSize, address);
			}
			if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.4 + printHight + remarkHeight, fontface, false, fontSize, "Tel:" + TEL);
			}
		}

		// The notice block sits 0.5 plus 1 mm below the lines above it.
		printHight = printHight + 0.5;
		remarkHeight = remarkHeight + mm2inch(1);
		//打印特别提示
		if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
			String[] remarks = print_ticket_remark.split("。");
			if (remarks.length > 0) {
				double lineY = remarkHeight;
				// The title sits at +1.0 and the sentences start at +1.1; each sentence ends with
				// a 3 mm step.
				mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHight + remarkHeight + 1.0, fontface, false, fontSize, "特别提示");
				for (String s : remarks) {
					if (s.length() > 29) {
						for (int j = 0; j <= s.length() / 30; j++) {
							if (((j + 1) * 30) >= s.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.1 + printHight + lineY, fontface, false, fontSize, s.substring(j * 30, s.length()));
							} else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.1 + printHight + lineY, fontface, false, fontSize, s.substring(j * 30, (j + 1) * 30));
								lineY = lineY + mm2inch(3);
							}
						}
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.1 + printHight + lineY, fontface, false, fontSize, s);
					}

					lineY = lineY + mm2inch(3);
				}
			}
		}
	}
}
