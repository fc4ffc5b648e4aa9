package com.mibedor.pss.utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Lays out a sales ticket for a SmartPrint printer. Positions are written in millimetres and
 * passed through mm2inch, except the tail's fixed steps, which are already in inches. The display
 * flags use 0 to mean "show" for shop address, discount and company name.
 */
public class PTKPrintUtil extends PrinterCode {
	private SmartPrint mSmartPrint = null;

	private int is_ticket_display_brand_logo;
	private int is_ticket_display_company_name;
	private int is_ticket_display_discount;
	private int is_ticket_display_shop_name;
	private int is_ticket_display_shop_address;
	private List<OcOrderPaywayDto> paywayList;
	private List<SalesDtlBean> orderDtlList;
	Typeface fontface = null;
	private String ticket_print_brand_name;
	LinkedList<String> linkList = new LinkedList<String>();
	private String print_ticket_remark;
	double tailPos = 0;
	private Context context;
	int fontSize = 20;

	public void printHead(OcOrderMainDto mainDto) {
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		// Barcode defaults change only for order numbers of 20 or more characters. They must be
		// set before PrintCode128 draws the number.
		if (mainDto.getOrderNo().length() >= 20) {
			
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}

		if (is_ticket_display_brand_logo == 1) {
			// Text fields may hold the literal text "null", so that string is treated the same as
			// empty.
			if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
			}
		} else if (is_ticket_display_brand_logo == 0) {
		}

		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.3, 26, 28,
				true, false, mainDto.getOrderNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(12), fontface, false, 22, "销售单");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize,
				"系统日： " + mainDto.getCreateTime());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize,
				"    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize,
				"交易日： " + mainDto.getOutDate());
		switch (mainDto.getBusinessType()) {
		case 0:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 正常销售");
			break;
		case 1:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 跨店销售");
			break;
		case 2:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 商场团购");
			break;
		case 3:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 内购");
			break;
		case 4:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 员购");
			break;
		case 5:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 专柜团购");
			break;
		case 6:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 特卖销售");
			break;
		default:
			// Unknown business types print the same label as type 0.
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 正常销售");
			break;
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize,
				"    单号： " + mainDto.getOrderNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize,
				"营业员： " + mainDto.getAssistantName());

		if (TextUtils.isEmpty(mainDto.getVipNo())||mainDto.getVipNo().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize,
					"会员卡：  " + mainDto.getVipNo());
		}


		if (is_ticket_display_shop_name == 1) {
		} else if (is_ticket_display_shop_name == 0) {
			if (!TextUtils.isEmpty(mainDto.getShopName())&&!mainDto.getShopName().equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, mainDto.getShopName());
			}
		}


		String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
		if (is_ticket_display_shop_address == 0) {
			if (!TextUtils.isEmpty(TEL)&&!TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize,
						"Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
			}
			mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize,
					PreferenceUtils.getPrefString(context, "shopAddress", ""));
		}

		if (is_ticket_display_discount == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(45), fontface, false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(45), fontface, false, fontSize, "折扣");
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(29), mm2inch(45), fontface, false, fontSize, "规格");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(45), fontface, false, fontSize, "结算价");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(45), fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(45), fontface, false, fontSize, "金额");
		// These two rules bracket the column titles at 45 mm. Moving the titles means moving both
		// lines.
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));

	}

	public void printTail(List<OcOrderPaywayDto> paywayList, OcOrderMainDto mainDto) {
		// tailPos is a millimetre offset for where the item rows end. Every tail element is placed
		// relative to it.
		double printHight = mm2inch(tailPos);

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.05 + printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(78), 0.05 + printHight, fontface, false, fontSize, mainDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.05 + printHight, fontface, false, fontSize, mainDto.getAllAmount().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.2 + printHight, fontface, false, fontSize, "付款");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.2 + printHight, fontface, false, fontSize, mainDto.getAmount().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.35 + printHight, fontface, false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.35 + printHight, fontface, false, fontSize,
				mainDto.getRemainAmount().toString());

		if (is_ticket_display_company_name == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35 + printHight, fontface, false, fontSize,
					PreferenceUtils.getPrefString(context, "companyName", ""));
		}


		linkList.clear();
		if (paywayList != null && paywayList.size() > 0) {
			for (int i = 0; i < paywayList.size(); i++) {
				String payWayStr = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
				// addFirst reverses the list, so the first payment ends up at the last index and
				// is laid out first, at the far right.
				linkList.addFirst(payWayStr);
			}

			try {
				// Payment lines are placed right to left on the same row. Each one is
				// right-aligned from 105 mm, assuming about 1.5 mm per GB2312 byte, with a 5 mm
				// gap. For example, "Cash:12.5" is 9 bytes, so it starts at 105 - 13.5 - 5 = 86.5
				// mm. getBytes can throw for the charset name, which is why this block sits in a
				// try.
				double pos = 105 - linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5 - 5;
				double ymoneyPos = printHight;
				// The loop stops at index 1 because each pass reserves space for the entry at i -
				// 1. Index 0 is drawn after the loop with the same wrap check.
				for (int i = linkList.size() - 1; i > 0; i--) {
					// When the next entry would start left of the paper edge, it moves to a new
					// row 0.2 inch lower and is right-aligned again.
					if (pos < 0) {// 让付款金额自动换行
						pos = 105 - linkList.get(i).getBytes("GB2312").length * 1.5 - 5;
						ymoneyPos += 0.2;// 换行时高度加0.2寸
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56 + ymoneyPos, fontface, false, fontSize, linkList.get(i));
					pos = pos - linkList.get(i - 1).getBytes("GB2312").length * 1.5 - 5;
				}

				// 排版的时候，可能会出现最后一个支付方式的金额折行的情况
				if (pos < 0) {// 让付款金额自动换行
					pos = 105 - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
					ymoneyPos += 0.2;// 换行时高度加0.2寸
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56 + ymoneyPos, fontface, false, fontSize, linkList.get(0));

			} catch (Exception e) {
				e.printStackTrace();
			}

			mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(62), 0.5 + printHight, mm2inch(38), mm2inch(0.3));
			// The rules and the remark are drawn only when there is at least one payment. With no
			// payments, only the totals and change are printed.
			mSmartPrint.Print_HLine(0, mm2inch(1), 0.69 + printHight, mm2inch(100), mm2inch(0.3));

			if (!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")) {
				// The remark is split into sentences on the full stop "。". Each sentence starts a
				// new line, 3 mm below the previous one.
				String[] remarks = print_ticket_remark.split("。");
				if (remarks.length > 0) {
					// The remark lines start 2 mm below the 0.80 inch base, so they clear the
					// "特别提示" heading at 0.75.
					double i = mm2inch(2);
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.75 + printHight, fontface, false, fontSize, "特别提示");
					for (String s : remarks) {
						// Sentences longer than 40 characters are cut into 41-character pieces.
						// For example, a 90-character sentence prints as 0-41, 41-82 and 82-90.
						if (s.length() > 40) {
							for (int j = 0; j <= s.length() / 41; j++) {
								if ((j + 1) * 41 >= s.length()) {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2),0.80 + printHight +i, fontface, false, fontSize, s.substring(j * 41, s.length()));
								} else {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2),0.80 + printHight + i, fontface, false, fontSize, s.substring(j * 41, (j + 1) * 41));
									i += mm2inch(3);
								}
							}
						} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.80 + printHight + i, fontface, false, fontSize, s);
						}
						i += mm2inch(3);
					}
				}
			}

		} else {
			Log.e("---->", "AAAAAAAAAA");
		}

	}

	public void NewprintHead(SalePrintDto salePrintDto) {
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		if (salePrintDto.getOrderNo().length() >= 20) {
			
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}
		
		// A stored logo file is scaled to 415x100 and drawn. If there is no file, or the scaled
		// image is null, PrintBrandLogo is called with the brand of the first detail row instead,
		// so orderDtlList must not be empty here.
		if (FileUtils.getBrandLogoFile(context) != null) {
			Bitmap bitmap=BitmapFactory.decodeFile(FileUtils.getBrandLogoFile(context));
			Bitmap bmpCompressed=PrintUtil.resizeImage(bitmap, 415, 100);
			if (bmpCompressed!=null) {
				mSmartPrint.DSZPLDrawGraphics(mm2inch(1.5), mm2inch(6), bmpCompressed);
			}else {
				PrintBrandLogo(orderDtlList.get(0).getBrandNo());
			}
		}else {
			PrintBrandLogo(orderDtlList.get(0).getBrandNo());
		}
		
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28,
				true, false, salePrintDto.getOrderNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface, false, fontSize,
				"系统日： " + salePrintDto.getCreateTime());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface, false, fontSize,
				"    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface, false, fontSize,
				"交易日： " + salePrintDto.getOutDate());

		if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize,
					"小票号： " + salePrintDto.getMarketTicketNo());
		}
		if (TextUtils.isEmpty(salePrintDto.getBusinessTypeStr())||salePrintDto.getBusinessTypeStr().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize,
					"    类型： " + salePrintDto.getBusinessTypeStr());
		}
		// When there is an original order number, it takes the line where the order number would
		// otherwise print.
		if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize,
					"原单号： " + salePrintDto.getOldOrderNo());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize,
					"    单号： " + salePrintDto.getOrderNo());
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize,
				"营业员： " + salePrintDto.getAssistantName());

		if (!TextUtils.isEmpty(salePrintDto.getShopName())&&!salePrintDto.getShopName().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(33), fontface, false, fontSize, salePrintDto.getShopName());
		}
		String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
		if (is_ticket_display_shop_address == 0) {
			if (!TextUtils.isEmpty(TEL)&&!TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(41), fontface, false, fontSize,
						"Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
			}
			String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address);
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(48), fontface, false, fontSize, "商品款号/商品编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(48), fontface, false, fontSize, "规格");
		if (is_ticket_display_discount == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(48), fontface, false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(48), fontface, false, fontSize, "折扣");
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(75), mm2inch(48), fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(48), fontface, false, fontSize, "金额");
		// These rules bracket the column titles at 48 mm in this layout.
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(47), mm2inch(100), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(51.5), mm2inch(100), mm2inch(0.3));

	}
}
