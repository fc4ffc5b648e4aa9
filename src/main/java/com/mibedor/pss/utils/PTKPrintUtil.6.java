package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.OcOrderDtlDto;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.LinkedList;
import java.util.List;

public class PTKPrintUtil extends PrinterCode {
	private int is_ticket_display_discount;
	private List<OcOrderDtlDto> ocOrderDtlList;
	private List<OcOrderPaywayDto> paywayList;
	private SmartPrint mSmartPrint = null;
	Typeface fontface = null;
	LinkedList<String> linkList = new LinkedList<>();
	double tailPos = 0.0;
	int fontSize = 20;
	private Context context;

	/**
	 * 快递标签打印
	 */
	private boolean PrintTagA(ExpressInfoBean expressInfo) {
		boolean isSuccess = false;

		// Each label page is 60 mm long; mode 2 clears the buffer before drawing starts.
		mSmartPrint.SetPageLength(mm2inch(60));
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");// 清缓冲区
		mSmartPrint.DSSetDirection(0);// 横向

		// Shifts the logos and the right border 3 mm left, so the border sits at 91.6 mm.
		final int xpos = -3;
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(3), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(23), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(34), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(45), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(56), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_VLine(0, mm2inch(14), mm2inch(3), mm2inch(53), mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(94.6 + xpos), mm2inch(3), mm2inch(53), mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(22), mm2inch(23), mm2inch(22), mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(47), mm2inch(3), mm2inch(20), mm2inch(0.3));// 划竖线

		// SF
		Bitmap bitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.sf_logo);
		// A logo that fails to decode or resize comes back null and is skipped below.
		bitmap = resizeImage(bitmap, 200, 65);
		// Tel
		Bitmap bitmap2 = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.sf_tel);
		bitmap2 = resizeImage(bitmap2, 200, 65);
		if (bitmap != null) {
			mSmartPrint.DSZPLDrawGraphics(mm2inch(18.5 + xpos), mm2inch(6),
					bitmap);
		}
		if (bitmap2 != null) {
			mSmartPrint.DSZPLDrawGraphics(mm2inch(18.5 + xpos), mm2inch(14),
					bitmap2);
		}
		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(52), mm2inch(8),
				0.4, 30, null, true, expressInfo.getExpressNo());

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(24), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(27), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(30), 1, 1, "人");

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(35), 1, 1, "收");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(38), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(41), 1, 1, "人");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(24), null, true,
				20, expressInfo.getFromName() + expressInfo.getFromTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(27), null, true,
				20, expressInfo.getFromProvince()
						+ expressInfo.getFromCity()
						+ expressInfo.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(30), null, true,
				20, expressInfo.getFromAddress());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(35), null, true,
				20, expressInfo.getReceivingName()
						+ expressInfo.getReceivingTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(38), null, true,
				20, expressInfo.getProvince() + expressInfo.getCity()
						+ expressInfo.getCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(41), null, true,
				20, expressInfo.getReceivingAddress());
		mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(49), 1, 1, "备注：");
		// Only this label sets the cutter; the small label leaves the paper uncut.
		mSmartPrint.DSZPLSetCutter(2, true); // 切纸处理
		// Mode 3 sends the page, and its result is the label's result.
		isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
		return isSuccess;
	}

	/**
	 * 顺丰打印 小标签
	 */
	private boolean printTAGB(ExpressInfoBean expressInfo) {
		boolean isSuccess = false;

		mSmartPrint.SetPageLength(mm2inch(60));
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");// 清缓冲区
		mSmartPrint.DSSetDirection(0);// 横向
		// ypos pulls some rows up by 3 mm, for example 53.7 becomes 50.7 mm and 58.5 becomes 55.5
		// mm.
		final int ypos = 3;
		final int xpos = -3;

		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(2), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(15), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(26), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(37), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(48), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(59), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_VLine(0, mm2inch(14), mm2inch(2), mm2inch(57),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(94.6 + xpos), mm2inch(2), mm2inch(57),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(22), mm2inch(15), mm2inch(44),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(37), mm2inch(48), mm2inch(11),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(67), mm2inch(2), mm2inch(24),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(67), mm2inch(48), mm2inch(11),
				mm2inch(0.3));// 划竖线

		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(23), mm2inch(4),
				0.3, 30, null, true, expressInfo.getExpressNo());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(72), mm2inch(9.5 - ypos), null,
				true, 32, "顺丰次日");

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(16), 1, 1, "目");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(19), 1, 1, "的");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(22), 1, 1, "地");
		// Both an empty code and the literal text "null" leave the destination field blank.
		if (!TextUtils.isEmpty(expressInfo.getDestCode())
				&& !expressInfo.getDestCode().equals("null")) {
			mSmartPrint.PrintText(0, 30, mm2inch(24), mm2inch(17), 1, 1, ""
					+ expressInfo.getDestCode());
		}
		mSmartPrint
				.PrintText(0, 30, mm2inch(68), mm2inch(16), 1, 1, "收件号：");

		mSmartPrint.PrintText(0, 30, mm2inch(68), mm2inch(19), 1, 1, "寄件员：");
		mSmartPrint.PrintText(0, 30, mm2inch(68), mm2inch(22), 1, 1, "派件员：");

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(27), 1, 1, "收");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(30), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(33), 1, 1, "人");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(27), null, true,
				20, expressInfo.getReceivingName()
						+ expressInfo.getReceivingTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(30), null, true,
				20, expressInfo.getProvince() + expressInfo.getCity()
						+ expressInfo.getCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(33), null, true,
				20, expressInfo.getReceivingAddress());

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(38), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(41), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(44), 1, 1, "人");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(38), null, true,
				20, expressInfo.getFromName() + expressInfo.getFromTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(41), null, true,
				20, expressInfo.getFromProvince() + expressInfo.getFromCity()
						+ expressInfo.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(44), null, true,
				20, expressInfo.getFromAddress());

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(49), 1, 1, "托");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(52), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(55), 1, 1, "物");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(39), mm2inch(48), null, false,
				18, "付款方式：" + expressInfo.getPayMode());// 付款方式
		mSmartPrint.DSZPLPrintTextLine(mm2inch(39), mm2inch(53.7 - ypos), null,
				false, 18, "月结账号：" + expressInfo.getMonthCard());// 月结账号
		mSmartPrint.DSZPLPrintTextLine(mm2inch(39), mm2inch(56.4 - ypos), null,
				false, 18, "第三方地区：" + expressInfo.getPayAreaCode());// 第三方地区
		mSmartPrint.DSZPLPrintTextLine(mm2inch(39), mm2inch(56), null, false,
				18, "重量：            费用:   ");// 重量
		mSmartPrint
				.PrintText(0, 30, mm2inch(70), mm2inch(49), 1, 1, "签名：");// 签名
		mSmartPrint.PrintText(0, 30, mm2inch(77), mm2inch(58.5 - ypos), 1, 1,
				"__月__日");// 签名日期
		isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
		// Wi-Fi is closed after every small label, so the next print must find it open again.
		if (mSmartPrint.DSWifiState()) {
			mSmartPrint.DSCloseWifi();
		}
		return isSuccess;
	}

	/**
	 * 将数字Ip转为IP显示
	 */
	@SuppressWarnings("unused")
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * 缩放图片
	 */
	public static Bitmap resizeImage(Bitmap BitmapOrg, int w, int h) {
		Bitmap bitmap = null;
		if (BitmapOrg != null) {
			try {
				int width = BitmapOrg.getWidth();
				int height = BitmapOrg.getHeight();
				int newWidth = w;
				int newHeight = h;

				// Width and height are scaled separately, so the result is exactly w × h and the
				// aspect ratio is not kept.
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				// create a matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the Bitmap
				matrix.postScale(scaleWidth, scaleHeight);
				// recreate the new Bitmap
				bitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
						matrix, true);
			} catch (Exception e) {
				// On any failure the method returns null, as it does for a null source.
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 打印零售单
	 */
	public boolean PrintSaleList(List<OcOrderPaywayDto> paywayList,
			List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto,
			int isEnd) {
		boolean isSuccess = false;
		boolean printH = true;
		double yPos = 50;
		// The shared list is emptied so lines from an earlier receipt are not reused.
		if (!linkList.isEmpty())
			linkList.clear();
		if (mainDto != null) {
			mSmartPrint.SetPageLength(mm2inch((double) 136));
			if (ocOrderDtlList != null && ocOrderDtlList.size() > 0) {
				int num = ocOrderDtlList.size();
				for (int i = 0; i < num; i++) {
					yPos += 4.02;
					if (yPos < 125) {

					} else {
						yPos = 50;
					}
				}
				yPos = 50;
				for (int i = 0; i < num; i++) {
					// printH is true for the first row of every page, so each page carries the
					// order header.
					if (printH) {
						printHead(mainDto);
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 2), mm2inch((double) yPos), fontface,
							false, fontSize, ocOrderDtlList.get(i).getItemCode());
					if (!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo()))
						mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 28), mm2inch((double) yPos), fontface,
								false, fontSize, ocOrderDtlList.get(i).getColorNo() + "-" +
										ocOrderDtlList.get(i).getSizeNo());
					else
						mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 28), mm2inch((double) yPos), fontface,
								false, fontSize, ocOrderDtlList.get(i).getSizeNo());
					// With the flag at 0 the tag price and discount columns at 40 and 52 mm are
					// filled; any other value leaves them blank.
					if(is_ticket_display_discount==0)
					{
						// A zero tag price prints "--" in both columns instead of a price and a
						// discount.
						if(!isZero(ocOrderDtlList.get(i).getTagPrice().toString()))
						{
							mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 40), mm2inch((double) yPos), fontface,
									false, fontSize, ocOrderDtlList.get(i).getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 52), mm2inch((double) yPos), fontface,
									false, fontSize, price2discount(ocOrderDtlList.get(i).getTagPrice(),
											ocOrderDtlList.get(i).getSettlePrice()));
						}
						else
						{
							mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 40), mm2inch((double) yPos), fontface,
									false, fontSize, "--");
							mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 52), mm2inch((double) yPos), fontface,
									false, fontSize, "--");
						}
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 64), mm2inch((double) yPos), fontface,
							false, fontSize, ocOrderDtlList.get(i).getSettlePrice()
									.toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 78), mm2inch((double) yPos), fontface,
							false, fontSize, ocOrderDtlList.get(i).getQty()
									.toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch((double) 86), mm2inch((double) yPos), fontface,
							false, fontSize, ocOrderDtlList.get(i).getAmount()
									.toString());
					// Each detail row advances 4.02 mm from a start of 50 mm, and the page is sent
					// once yPos reaches 121, so a page holds 18 rows (50 + 4.02 × 18 = 122.36).
					yPos += 4.02;
					if (yPos < 121) {
						printH = false;
					} else {
						// 当前页已满，先打印出去再换新页
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						yPos = 50;
						printH = true;
					}
				}
				// yPos is exactly 50 only right after a page was sent, so that page is empty and
				// the tail needs its own header.
				if (yPos == 50) {
					printHead(mainDto);
					tailPos = 50;
					printTail(paywayList, mainDto);
				} else if (yPos + 25 < 130) {
					tailPos = yPos + 1;
					printTail(paywayList, mainDto);
				} else {
					mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					printHead(mainDto);
					tailPos = 50;
					printTail(paywayList, mainDto);
				}
				// Only this final send sets the result, so an empty or null detail list returns
				// false and prints nothing.
				isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}
			// The Wi-Fi link is left open unless isEnd is 1, so later calls can keep printing on
			// it.
			if (isEnd == 1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		return isSuccess;
	}

}
