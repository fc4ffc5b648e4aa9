package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.OcOrderDtlDto;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

// Prints express tags, the sale ticket header, the brand logo and the sale item list.
public class PrintUtil extends PrinterCode {

	LinkedList<String> linkList = new LinkedList<String>();
	private int is_ticket_display_discount;
	private int is_ticket_display_discount_code;
	private int is_ticket_display_shop_address;
	private int is_ticket_display_brand_logo;
	private String ticket_print_brand_name;
	double tailPos = 0;
	private Context context;
	private SmartPrint mSmartPrint = null;
	int fontSize = 20;// 里面设置的为默认字体大小
	Typeface fontface = null;
	private List<OcOrderPaywayDto> paywayList;
	private List<OcOrderDtlDto> ocOrderDtlList;
	private List<SalesDtlBean> orderDtlList;
	private ExpressInfoBean expressInfoBean;


	/**
	 * 顺丰电子面单
	 */
	public boolean printTAGB(ExpressInfoBean expressInfo) {

		int ypos = 5;
		int xpos = -1;

		// The label is 60 mm long. Cell rows are 11 mm high from 0 to 55 mm, and the horizontal
		// lines start at 16 mm and run 77 mm wide.
		mSmartPrint.SetPageLength(mm2inch(60.0));

		// The blank mode-2 PrintText opens the label. The mode-3 call before the return pairs with
		// it.
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);

		// 画线
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(0), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11 * 2), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11 * 3), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11 * 4), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11 * 5), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(16), mm2inch(0), mm2inch(55),
				mm2inch(0.3));
		// xpos pulls the right border in by 1 mm, from 93.6 to 92.6 mm.
		mSmartPrint.Print_VLine(0, mm2inch(93.6 + xpos), mm2inch(0),
				mm2inch(55), mm2inch(0.3));
		// This divider at 24 mm separates the one-character labels from the content in rows 2 to 4
		// (11 mm to 55 mm).
		mSmartPrint.Print_VLine(0, mm2inch(24), mm2inch(11), mm2inch(44),
				mm2inch(0.3));
		// This divider splits only the bottom row, between the goods label and the payment lines.
		mSmartPrint.Print_VLine(0, mm2inch(39), mm2inch(11 * 4), mm2inch(11),
				mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(69), mm2inch(0), mm2inch(11 * 2),
				mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(69), mm2inch(11 * 4), mm2inch(11),
				mm2inch(0.3));

		// 运单条码
		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(18), mm2inch(2),
				0.2, 20, null, false, expressInfo.getExpressNo());

		// 运单时限
		mSmartPrint.DSZPLPrintTextLine(mm2inch(74), mm2inch(8.5 - ypos), null,
				false, 32, "顺丰次日");

		// 目的地
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(12), 1, 1, "目");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(15), 1, 1, "的");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(18), 1, 1, "地");
		// An empty code or the literal text "null" leaves the destination cell blank.
		if (!TextUtils.isEmpty(expressInfo.getDestCode())
				&& !expressInfo.getDestCode().equals("null")) {
			mSmartPrint
					.PrintText(0, 30, mm2inch(26), mm2inch(15), 1, 1, ""
							+ expressInfo.getDestCode());
		}
		mSmartPrint.PrintText(0, 30, mm2inch(70), mm2inch(12), 1, 1, "收件号：");
		mSmartPrint.PrintText(0, 30, mm2inch(70), mm2inch(15), 1, 1, "寄件员：");
		mSmartPrint.PrintText(0, 30, mm2inch(70), mm2inch(18), 1, 1, "派件员：");

		// 收件人
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 2 + 1), 1, 1,
				"收");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 2 + 4), 1, 1,
				"件");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 2 + 7), 1, 1,
				"人");
		mSmartPrint.DSZPLPrintTextLine(
				mm2inch(27),
				mm2inch(11 * 2 + 1),
				null,
				false,
				20,
				expressInfo.getReceivingName()
						+ expressInfo.getReceivingTel());
		mSmartPrint
				.DSZPLPrintTextLine(
						mm2inch(27),
						mm2inch(11 * 2 + 4),
						null,
						false,
						20,
						expressInfo.getProvince()
								+ expressInfo.getCity()
								+ expressInfo.getCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(11 * 2 + 7), null,
				false, 20,
				expressInfo.getReceivingAddress());

		// 寄件人
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 3 + 1), 1, 1,
				"寄");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 3 + 4), 1, 1,
				"件");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 3 + 7), 1, 1,
				"人");
		mSmartPrint.DSZPLPrintTextLine(
				mm2inch(27),
				mm2inch(11 * 3 + 1),
				null,
				false,
				20,
				expressInfo.getFromName()
						+ expressInfo.getFromTel());
		mSmartPrint
				.DSZPLPrintTextLine(
						mm2inch(27),
						mm2inch(11 * 3 + 4),
						null,
						false,
						20,
						expressInfo.getFromProvince()
								+ expressInfo.getFromCity()
								+ expressInfo.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(11 * 3 + 7), null,
				false, 20,
				expressInfo.getFromAddress());

		// 托寄物
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 4 + 1), 1, 1,
				"托");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 4 + 4), 1, 1,
				"寄");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 4 + 7), 1, 1,
				"物");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(11 * 4), null,
				false, 18,
				"付款方式：" + expressInfo.getPayMode());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(41),
				mm2inch(51.7 - ypos), null, false, 18,
				"月结账号：" + expressInfo.getMonthCard());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(41),
				mm2inch(54.4 - ypos), null, false, 18,
				"第三方地区："
						+ expressInfo.getPayAreaCode());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(11 * 4 + 8), null,
				false, 18, "重量：          费用:   ");

		// 签名日期
		mSmartPrint.PrintText(0, 30, mm2inch(72), mm2inch(11 * 4 + 1), 1, 1,
				"签名：");
		mSmartPrint.PrintText(0, 30, mm2inch(79), mm2inch(11 * 4 + 7), 1, 1,
				"__月__日");

		mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
		// The result is that of PrintExpressTAGTest, called on the expressInfoBean field.
		return PrintExpressTAGTest(expressInfoBean);
	}

	public void NewprintHead(SalePrintDto salePrintDto) {
		mSmartPrint.PrintText(2, 5, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		// Order numbers of 20 or more characters get other barcode defaults. This must happen
		// before PrintCode128 below.
		if (salePrintDto.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}

		// The stored logo is scaled to 415 x 100. When there is no file, or decoding gives null,
		// the brand of the first item is printed instead, so orderDtlList must then hold at least
		// one entry.
		if (FileUtils.getBrandLogoFile(context) != null) {
			Logger.d(FileUtils.getBrandLogoFile(context)+" ");
			Bitmap bmp = resizeImage(
					BitmapFactory.decodeFile(FileUtils.getBrandLogoFile(context)),
					415, 100);
			if (bmp != null) {
				mSmartPrint.DSSetThread(25);
				mSmartPrint.DSZPLPrintImageWhite(mm2inch(1.5),
						mm2inch(6), bmp, 300);
			} else {
				PrintBrandLogo(orderDtlList.get(0).getBrandNo());
			}
		} else {
			PrintBrandLogo(orderDtlList.get(0).getBrandNo());
		}

		// 单号
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28,
				true, false, salePrintDto.getOrderNo());

		// 日期
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface,
				false, fontSize, "系统日： " + salePrintDto.getCreateTime());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface,
				false, fontSize, "    打印： "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface,
				false, fontSize, "交易日： " + salePrintDto.getOutDate());
		// 小票号
		if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface,
					false, fontSize, "小票号： ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface,
					false, fontSize,
					"小票号： " + salePrintDto.getMarketTicketNo());
		}
		// 类型
		if (TextUtils.isEmpty(salePrintDto.getBusinessTypeStr())
				|| salePrintDto.getBusinessTypeStr().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface,
					false, fontSize, "    类型： ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface,
					false, fontSize,
					"    类型： " + salePrintDto.getBusinessTypeStr());
		}
		// 原单号
		if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface,
					false, fontSize,
					"原单号： " + salePrintDto.getOldOrderNo());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface,
					false, fontSize, "    单号： " + salePrintDto.getOrderNo());
		}
		// 营业员
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface,
				false, fontSize, "营业员： " + salePrintDto.getAssistantName());

		// 店名
		if (!TextUtils.isEmpty(salePrintDto.getShopName())
				&& !salePrintDto.getShopName().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(33), fontface,
					false, fontSize, salePrintDto.getShopName());
		}

		// 电话
		String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
		// A value of 0 means show. The address goes at 37 mm, above the phone number at 41 mm.
		if (is_ticket_display_shop_address == 0) {
			if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(41),
						fontface, false, fontSize, "Tel:"
								+ PreferenceUtils.getPrefString(context,
										"shopTel", ""));
			}
			// 地址
			String address = PreferenceUtils.getPrefString(context,
					"shopAddress", "");
			if (!FileUtils.isEmpty(address)) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37),
						fontface, false, fontSize, address);
			}
		}
		// 商品标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(48), fontface,
				false, fontSize, "商品款号/商品编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(48), fontface,
				false, fontSize, "规格");
		// A value of 0 means show. The same flag decides whether the price and discount cells are
		// printed for each item.
		if (is_ticket_display_discount == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(48), fontface,
					false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(48), fontface,
					false, fontSize, "折扣");
		}
		if (is_ticket_display_discount_code == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(48), fontface,
					false, fontSize, "扣率代码");
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(48), fontface,
				false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(48), fontface,
				false, fontSize, "金额");
		// The column titles sit between the lines at 47 mm and 51.5 mm.
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(47), mm2inch(100),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(51.5), mm2inch(100),
				mm2inch(0.3));
	}

	public void PrintBrandLogo(String brandNo) {
		// The configured brand name is used only when the flag is 1 and the name is not empty.
		// Otherwise the brand number is printed, and a null number prints as the text "null".
		if (is_ticket_display_brand_logo == 1
				&& !FileUtils.isEmpty(ticket_print_brand_name)) {
			// 打印配置的品牌名称
			mSmartPrint.DSprintWhite(mm2inch(1.5), mm2inch(6), mm2inch(7),
					ticket_print_brand_name, mm2inch(55), mm2inch(13));
		} else {
			// 打印品牌编号
			mSmartPrint.DSprintWhite(mm2inch(1.5), mm2inch(6), mm2inch(7), ""
							+ brandNo, mm2inch(55), mm2inch(13));
		}
	}

	/**
	 * PrintSaleList raises x during its counting pass and y at each page break. It resets both to
	 * 1 before returning.
	 */
	int x = 1, y = 1;

	/**
	 * Returns the result of the final mode-3 PrintText, or false when mainDto is null or there are
	 * no items. With isEnd set to 1, the Wi-Fi link is closed afterwards.
	 */
	public boolean PrintSaleList(List<OcOrderPaywayDto> paywayList,
			List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto,
			int isEnd) {
		boolean b = false;
		if (!linkList.isEmpty()) {
			linkList.clear();
		}
		double ox = 50.0;
		int num = 0;
		boolean printH = true;
		if (mainDto != null) {
			// 设置打印纸小票大小
			mSmartPrint.SetPageLength(mm2inch(136));
			if (ocOrderDtlList != null && ocOrderDtlList.size() > 0) {
				num = ocOrderDtlList.size();
				// 判断有多少页
				for (int i = 0; i < num; i++) {
					ox = ox + 4.02;
					if (ox < 125) {

					} else {
						ox = 50;
						x++;
					}
				}

				if (ox + 30 < 125 || ox == 44) {

				} else {
					x++;
				}
				// Rows always start at 50 mm on the first page.
				ox = 50;

				for (int i = 0; i < num; i++) {
					if (printH) {
						printHead(mainDto);
					}
					mSmartPrint
							.DSZPLPrintTextLine(mm2inch(2), mm2inch(ox),
									fontface, false, fontSize,
									ocOrderDtlList.get(i).getItemCode());
					if (!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo())) {
						mSmartPrint
								.DSZPLPrintTextLine(
										mm2inch(28),
										mm2inch(ox),
										fontface,
										false,
										fontSize,
										ocOrderDtlList.get(i).getColorNo()
												+ "-"
												+ ocOrderDtlList.get(i)
														.getSizeNo());
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
								mm2inch(ox), fontface, false, fontSize,
								ocOrderDtlList.get(i).getSizeNo());
					}
					if (is_ticket_display_discount == 0) {
						if (!isZero(ocOrderDtlList.get(i).getTagPrice()
								.toString())) {
							mSmartPrint
									.DSZPLPrintTextLine(mm2inch(40),
											mm2inch(ox), fontface, false,
											fontSize, ocOrderDtlList.get(i)
													.getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine(
									mm2inch(52),
									mm2inch(ox),
									fontface,
									false,
									fontSize,
									price2discount(ocOrderDtlList.get(i)
											.getTagPrice(), ocOrderDtlList
											.get(i).getSettlePrice()));
						} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(40),
									mm2inch(ox), fontface, false, fontSize, "--");
							mSmartPrint.DSZPLPrintTextLine(mm2inch(52),
									mm2inch(ox), fontface, false, fontSize, "--");
						}
					}
					mSmartPrint.DSZPLPrintTextLine(
							mm2inch(64),
							mm2inch(ox),
							fontface,
							false,
							fontSize,
							ocOrderDtlList.get(i).getSettlePrice().toString());

					mSmartPrint
							.DSZPLPrintTextLine(mm2inch(78), mm2inch(ox),
							fontface, false, fontSize, ocOrderDtlList.get(i)
							.getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(86),
							mm2inch(ox), fontface, false, fontSize,
							ocOrderDtlList.get(i).getAmount().toString());

					// After row 18, ox is 50 + 18 × 4.02 = 122.36 mm, which is not under 121. The
					// page is cut and closed there, and the next row prints a new head first.
					ox = ox + 4.02;
					if (ox < 121) {
						printH = false;
					} else {
						mSmartPrint.DSZPLSetCutter(1, true);
						y++;
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						ox = 40;
						printH = true;
					}
				}
				if (ox == 50) {
					printHead(mainDto);
					tailPos = 50;
					printTail(paywayList, mainDto);
				} else {
					// The tail needs 25 mm. After 5 rows ox is 70.1, so the tail starts at 71.1
					// mm. When it would pass 130 mm, it moves to a new page under a fresh head at
					// 50 mm.
					if (ox + 25 < 130) {
						tailPos = ox + 1;
						printTail(paywayList, mainDto);
					} else {
						y++;
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						printHead(mainDto);
						tailPos = 50;
						printTail(paywayList, mainDto);
					}
				}
				// The last page is cut and closed only after the tail is printed.
				mSmartPrint.DSZPLSetCutter(1, true);
				b = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}
			if (isEnd == 1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		x = 1;
		y = 1;
		return b;
	}


}
