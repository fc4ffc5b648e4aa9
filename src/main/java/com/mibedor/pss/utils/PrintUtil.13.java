package com.mibedor.pss.utils;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lays out sales tickets through SmartPrint. All positions are written in millimetres and
 * converted with mm2inch.
 */
public class PrintUtil extends PrinterCode {

	// 定义打印对象
	private SmartPrint mSmartPrint = null;


	private Context context;
	Typeface fontface = null;
	double tailPos = 0;
	int fontSize = 20;
	private List<SalesDtlBean> orderDtlList;
	// 是否显示品牌logo(0不显示，1显示)
	private int is_ticket_display_brand_logo;
	// 小票上显示品牌名称
	private String ticket_print_brand_name;

	// 门店上是否显示品牌名称
	private int is_ticket_display_brand_no;
	// 是否显示折扣代码
	private int is_ticket_display_discount_code;
	// 是否显示门店地址
	private int is_ticket_display_shop_address;
	// 是否显示门店名称
	private int is_ticket_display_shop_name;
	// 是否显示折扣率
	private int is_ticket_display_discount;

	/**
	 * 打印收银单头
	 */
	private void TYprintHead(SalePrintDto orderpdto) {
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");

		// 设置打印方向
		mSmartPrint.DSSetDirection(0);

		// Order numbers of 20 or more characters change the barcode defaults before the Code128
		// call draws them.
		if (orderpdto.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
		}

		// 打印条形码
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.30d, 26,
				28, true, false, orderpdto.getOrderNo());

		// A literal "null" string counts as absent, the same as an empty name.
		if(is_ticket_display_brand_logo == 1 && !TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
			// 品牌名称
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22,
					ticket_print_brand_name);
		}
		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(12), fontface, false,
				22, "销售单");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false,
				fontSize, "系统日： " + orderpdto.getCreateTime());

		// 当前系统日期时间
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false,
				fontSize, "    打印： "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new java.util.Date()));

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface,
				false, fontSize, "交易日： " + orderpdto.getOutDate());

		if (!TextUtils.isEmpty(orderpdto.getBusinessTypeStr()) && !orderpdto.getBusinessTypeStr().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28),
					fontface, false, fontSize,
					"    类型： " + orderpdto.getBusinessTypeStr());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28),
					fontface, false, fontSize,
					"    类型： ");
		}

		// An original order number takes the place of the order number line instead of adding a
		// row.
		if (!FileUtils.isEmpty(orderpdto.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32),
					fontface, false, fontSize,
					"原单号： " + orderpdto.getOldOrderNo());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32),
					fontface, false, fontSize,
					"    单号： " + orderpdto.getOrderNo());
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36),
				fontface, false, fontSize,
				"营业员： " + orderpdto.getAssistantName());

		if (!TextUtils.isEmpty(orderpdto.getVipNo()) && !orderpdto.getVipNo().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40),
					fontface, false, fontSize,
					"会员卡：  " + orderpdto.getVipNo());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40),
					fontface, false, fontSize,
					"会员卡：  ");
		}

		// The random code shares the 24 mm row with the trade date, using the free space at x =
		// 45.
		if (!FileUtils.isEmpty(orderpdto.getRandomCode())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(24), fontface,
					false, fontSize, "随机码：" + orderpdto.getRandomCode());
		}

		// The shop name prints only when the flag is exactly 0; 1 or any other value hides it.
		if(is_ticket_display_shop_name != 1) {
			if(is_ticket_display_shop_name == 0 && !TextUtils.isEmpty(orderpdto.getShopName()) && !orderpdto.getShopName().equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28),
						fontface, false, fontSize, orderpdto.getShopName());
			}
		}

		String TEL = PreferenceUtils
				.getPrefString(context, "shopTel", "");
		// Unlike the logo flag, the address, discount, brand and discount-code flags show their
		// content when they are 0.
		if(is_ticket_display_shop_address == 0) {
			if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40),
						fontface, false, fontSize,
						"Tel:"
								+ PreferenceUtils.getPrefString(context,
								"shopTel", ""));
			}

			String address = PreferenceUtils.getPrefString(context,
					"shopAddress", "");
			// Addresses longer than 20 characters wrap once. The second line at 37 mm gets the
			// whole remainder, so 35 characters print as 20 + 15.
			if (address.length() > 20) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34),
						fontface, false, fontSize, address.substring(0, 20));

				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37),
						fontface, false, fontSize, address.substring(20));
			} else {
				if (!FileUtils.isEmpty(address)) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34),
							fontface, false, fontSize, address);
				}
			}
		}

		if(is_ticket_display_discount == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(45),
					fontface, false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(45),
					fontface, false, fontSize, "折扣");
		}

		if(is_ticket_display_brand_no == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(45),
					fontface, false, fontSize, "品牌");
		}

		if(is_ticket_display_discount_code == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(45),
					fontface, false, fontSize, "扣率代码");
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45),
				fontface, false, fontSize, "商品编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(45),
				fontface, false, fontSize, "规格");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(45),
				fontface, false, fontSize, "结算价");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(45),
				fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(45),
				fontface, false, fontSize, "金额");
		// These two rules at 44 mm and 48.5 mm frame the 45 mm column header row. Moving the
		// headers means moving both rules.
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100),
				mm2inch(0.3));

	}


	/**
	 * 收银单
	 */
	public boolean EPrintSaleVoucher(SalePrintDto orderpdto,
									List<SalesDtlBean> orderdetailsdto, int closeFlag) {

		double Ypos = 44;
		// mm is a vertical offset applied to everything below the barcode. With no original order
		// number the date prints at 25 mm, and after the +4 below the assistant line prints at 33
		// mm and the first item at 43 mm. With an original order number each of these moves down 4
		// mm.
		int mm = -5;
		boolean ret = false;
		int pagelength = 48;

		if (orderpdto != null) {

			if (orderdetailsdto != null && orderdetailsdto.size() > 0) {
				int Number = orderdetailsdto.size();
				// Each detail line takes 7 mm, matching the Ypos step in the row loop. Three lines
				// give 48 + 21 = 69 mm before the tail allowance.
				pagelength = pagelength + Number * 7;

				// The 35 mm base covers the totals and payment block, which runs from tailPos + 1
				// to tailPos + 31.
				int ORows = 35;
				if (!FileUtils.isEmpty(orderpdto.getRemark())) {
					String order_remark = orderpdto.getRemark();
					order_remark = order_remark + "订单备注：";
					if (order_remark.length() > 30) { // 超出上限30个字符

						// Reserves 3 mm per pass of the remark print loop: length / 30 + 1 passes.
						// The five-character label is counted here too, so a 60-character remark
						// with label gives 60 / 30 + 1 = 3 passes and adds 9 mm.
						for (int j = 0; j <= order_remark.length() / 30; j++) {
							ORows = ORows + 3;
						}

					} else {
						ORows = ORows + 3;
					}

				}

				// Page length must be set before any content is drawn. It is held in millimetres
				// until this conversion.
				mSmartPrint.SetPageLength(mm2inch(pagelength + ORows));

				mSmartPrint.PrintText(2, 30, 0, 0, 1, 1,
						"");
				// 设置打印方向
				mSmartPrint.DSSetDirection(0);

				mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(5),
						fontface, false, 28, "销售凭证");
				mSmartPrint.PrintCode128(0, 30, mm2inch(28), mm2inch(11),
						0.3, 26, 50, false, false, orderpdto.getOrderNo());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(21),
						fontface, false, fontSize, "单号： "
								+ orderpdto.getOrderNo());

				if (!FileUtils.isEmpty(orderpdto.getOldOrderNo())) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(25),
							fontface, false, fontSize, "原单号： "
									+ orderpdto.getOldOrderNo());
					mm = mm + 4;
				}

				mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(30 + mm),
						fontface, false, fontSize, "日期： "
								+ orderpdto.getOutDate());

				if (orderpdto.getprintSum() > 0)
					mSmartPrint.DSZPLPrintTextLine(mm2inch(76),
							mm2inch(30 + mm), fontface, false, fontSize, "重打");
				if (FileUtils.isEmpty(orderpdto.getTopmallName())) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
							mm2inch(34 + mm), fontface, false, fontSize,
							"专柜名称： ");
				} else {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
							mm2inch(34 + mm), fontface, false, fontSize,
							"专柜名称： " + orderpdto.getTopmallName());
				}
				mm = mm + 4;
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(34 + mm), fontface, false, fontSize, "营业员： "
								+ orderpdto.getAssistantName());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(39 + mm), fontface, false, fontSize, "产品");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(50),
						mm2inch(39 + mm), fontface, false, fontSize, "牌价");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(63),
						mm2inch(39 + mm), fontface, false, fontSize, "折扣");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(72),
						mm2inch(39 + mm), fontface, false, fontSize, "数量");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(85),
						mm2inch(39 + mm), fontface, false, fontSize, "金额");
				mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(38 + mm),
						mm2inch(80), mm2inch(0.3));
				mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(42.5 + mm),
						mm2inch(80), mm2inch(0.3));

				for (int i = 0; i <= orderdetailsdto.size() - 1; i++) {

					if(!FileUtils.isEmpty(orderdetailsdto.get(i).getBillingCode())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(Ypos + mm),
								fontface, false, fontSize,
								orderdetailsdto.get(i).getBillingCode());
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
							mm2inch(Ypos + 3 + mm), fontface, false, fontSize,
							orderdetailsdto.get(i).getItemCode() + "-"
									+ orderdetailsdto.get(i).getSizeNo());

					mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(Ypos + mm),
							fontface, false, fontSize, orderdetailsdto.get(i)
									.getTagPrice().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(Ypos + mm),
							fontface, false, fontSize, orderdetailsdto.get(i)
									.getItemDiscount() + "%");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(Ypos + mm),
							fontface, false, fontSize,
							orderdetailsdto.get(i).getQty() + "");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(Ypos + mm),
							fontface, false, fontSize, orderdetailsdto.get(i)
									.getAmount().toString());

					Ypos = Ypos + 7;

				}

				// tailPos stays in millimetres and already includes the mm offset, so the tail
				// lines add only their own spacing.
				tailPos = Ypos + 1 + mm;
				mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(tailPos + 1),
						mm2inch(80), mm2inch(0.3));

				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 2), fontface, false, fontSize, "合计");
				mSmartPrint
						.DSZPLPrintTextLine(mm2inch(73), mm2inch(tailPos + 2),
								fontface, false, fontSize, orderpdto.getQty()
										.toString());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(82),
						mm2inch(tailPos + 2), fontface, false, fontSize,
						orderpdto.getAllAmount().toString());

				mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(tailPos + 6),
						mm2inch(80), mm2inch(0.3));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 8), fontface, false, fontSize,
						"运动城支付方式标记");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 13), fontface, false, fontSize,
						"现 金_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(60),
						mm2inch(tailPos + 13), fontface, false, fontSize,
						"微 信_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 19), fontface, false, fontSize,
						"银行卡_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(60),
						mm2inch(tailPos + 19), fontface, false, fontSize,
						"支付宝_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 25), fontface, false, fontSize,
						"其 他_______");

				// 打印订单备注
				double rowPos = 0;
				String order_remark = orderpdto.getRemark();
				if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
					order_remark = "订单备注：" + order_remark;
					if (order_remark.length() > 0
							&& order_remark.length() <= 30) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
								mm2inch(tailPos + 31), fontface, false,
								fontSize, order_remark);
					} else {
						// Splits the remark into 30-character rows; a 65-character remark prints
						// as 30 + 30 + 5. The last row is taken up to the string's end, so no
						// substring reaches past the length.
						for (int m = 0; m <= order_remark.length() / 30; m++) {
							if ((m + 1) * 30 >= order_remark.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
										mm2inch(tailPos + 31) + rowPos,
										fontface, false, fontSize, order_remark
												.substring(m * 30,
														order_remark.length())
												+ " ");
							} else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
										mm2inch(tailPos + 31) + rowPos,
										fontface, false, fontSize, order_remark
												.substring(m * 30, (m + 1) * 30));
								// Only non-final rows advance rowPos; the row after the last
								// advance prints 3 mm below the previous one.
								rowPos = rowPos + mm2inch(3);
							}
						}
					}

					rowPos = rowPos + mm2inch(3);
				}


				// The cutter is set before the closing PrintText call, and that call's result is
				// what gets returned.
				mSmartPrint.DSZPLSetCutter(1, true);
				ret = mSmartPrint.PrintText(3, 30, 0, 0,
						1, 1, "");

			}
			// This runs even when there are no detail lines and nothing was printed, but not when
			// orderpdto is null.
			if (closeFlag == 1 && mSmartPrint != null && mSmartPrint.DSWifiState()) {
				mSmartPrint.DSCloseWifi();
			}
		}
		// ret stays false unless the final PrintText call was reached and reported success.
		return ret;


	}

}
