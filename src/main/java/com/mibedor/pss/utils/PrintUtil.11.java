package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PrintUtil extends PrinterCode {

		private int is_show_vip_info_baroque;
	    private int is_ticket_display_brand_logo;
	    private int is_ticket_display_discount;
	    private int is_ticket_display_discount_code;
	    private int is_ticket_display_order_no;
	    private int is_ticket_display_shop_address;
	    private int is_ticket_display_vip_info;
	    double tailPos=0;
		private String ticket_print_brand_name;
	    private List<OcOrderPaywayDto> paywayList;
	    private List<CustomerCards> customerCardsList;
	    private String print_ticket_remark;

	    private SmartPrint mSmartPrint = null;
	    Typeface fontface = null;


	    LinkedList<String> linkList = new LinkedList<>();

	    int fontSize = 20;
	    private Context context;

	int HeadY=0;
	/**
	 * Draws the totals, payments, remarks, shop and member details, notices and QR codes. It
	 * starts tailPos mm down the page, with every position absolute on one ZPL label.
	 */
	private void EprintTail(SalePrintDto list,List<OrderPayWayBean> rents,List<CustomerCards> cards) {

		int printY = 16;
	        double y = mm2inch(tailPos);

	        if (list.getPartsAmount() != null) {

	            mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y, fontface, false, fontSize, "配件");
	            mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y, fontface, false, fontSize, list.getPartsAmount().toString());
	            y = y + mm2inch(4);
	        }

	        mSmartPrint.Print_HLine(0, mm2inch(12), y, mm2inch(82), mm2inch(0.3));
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.05, fontface, false, fontSize, "合计");
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 57), y + 0.05, fontface, false, fontSize, list.getQty().toString());
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y + 0.05, fontface, false, fontSize, list.getAllAmount().toString());

	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.2, fontface, false, fontSize, "应收");
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y + 0.2, fontface, false, fontSize, list.getAllAmount().toString());
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.35, fontface, false, fontSize, "实收");
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y + 0.35, fontface, false, fontSize, list.getAmount().toString());
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.5, fontface, false, fontSize, "找零");
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y + 0.5, fontface, false, fontSize, list.getRemainAmount().toString());
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.75, fontface, false, fontSize, "收款明细：");
	        mSmartPrint.Print_HLine(0, mm2inch(12), y + 0.7, mm2inch(82), mm2inch(0.3));

	        // linkList is a shared field, so it is cleared so that no entries carry over from the
	        // previous receipt.
	        linkList.clear();
	        if (rents != null && rents.size() > 0) {
	            for (int i = 0; i < rents.size(); i++) {
	                String temp = rents.get(i).getPayName() + ":" + rents.get(i).getAmount();
	                linkList.add(temp);
	            }

	            double py = 27;
	            try {
	                for (int i = 0; i < linkList.size(); i++) {
	                    // Two payment entries share a row. Every even index after the first starts
	                    // a new row 3 mm lower at 27 mm.
	                    if (i != 0 && i % 2 == 0) {
	                        y = y + mm2inch(3);
	                        py=27;
	                    }

	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(py), y + 0.75, fontface, false, fontSize, linkList.get(i));

	                    // Advance by 1.5 mm per GB2312 byte, so each Chinese character counts as 3
	                    // mm and each ASCII character as 1.5 mm. For example, "现金:100" is 8 bytes
	                    // and moves the next entry 12 mm right, from 27 to 39.
	                    py = py + linkList.get(i).getBytes("GB2312").length * 1.5;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }


		String order_remark = list.getRemark();
		double yRemark=0;
		// The literal text "null" is treated the same as an empty remark.
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			 order_remark = "订单备注：" + order_remark;
			// Remarks of up to 30 characters take one line. Longer ones are cut into 30-character
			// pieces 3 mm apart; 65 characters print as 30, 30 and 5.
			if (order_remark.length() > 0 && order_remark.length() <= 30) {
				 mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.87, fontface, false, fontSize, order_remark);
			} else {
				for (int i = 0; i <= order_remark.length() / 30; i++) {
					if ((i + 1) * 30 >= order_remark.length()) {
						 mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.87 + yRemark, fontface, false, fontSize, order_remark.substring(i * 30, order_remark.length()) + " ");
					} else {
						 mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.87 + yRemark, fontface, false, fontSize, order_remark.substring(i * 30, (i + 1) * 30));
						 yRemark = yRemark + mm2inch(3);
					}
				}
			}
			// One more 3 mm step keeps the print-time line clear of the last remark line.
			yRemark = yRemark + mm2inch(3);
		}
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.15 + yRemark, fontface, false, fontSize, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 39), y + 1.15 + yRemark, fontface, false, fontSize, "输单：" + list.getCreateTime());
	        // A flag of 0 shows the address here, the reverse of the VIP and logo flags, which
	        // show on 1.
	        if (is_ticket_display_shop_address == 0) {

	            String address = (String) PreferenceUtils.getPrefString(context, "shopAddress", "");
	            String TEL = (String) PreferenceUtils.getPrefString(context, "shopTel", "");
	            if (!FileUtils.isEmpty(address)) {
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.27 + yRemark, fontface, false, fontSize, address);
	            }

	            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {

	                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.4 + yRemark, fontface, false, fontSize, "Tel:" + TEL);
	            }

	        }


	        if (is_ticket_display_vip_info == 1) {
	            if (!FileUtils.isEmpty(list.getVipNo())) {

	                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1 + yRemark, fontface, false, fontSize, "卡：" + list.getVipNo() + "  本次积分：" + (list.getBaseScore().intValue() + list.getProScore().intValue()) +"  卡级别：" + list.getWildcardName());
	            }
	        }

	        // Shift the rest of the tail down so the points, notice and QR sections start below
	        // the address and phone lines.
	        y = y + 0.5;

	        if(is_show_vip_info_baroque ==1) {
	            if (!ListUtils.isEmpty(cards)) {
	                y=y+0.4;
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), y + 0.75 + yRemark, fontface, false, fontSize, "会员积分信息");
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(16), y + 0.95 + yRemark, fontface, false, fontSize, "品牌名称");
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), y + 0.95 + yRemark, fontface, false, fontSize, "累计积分");
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(76), y + 0.95 + yRemark, fontface, false, fontSize, "有效积分");
	                double yInfo = 1.1;
	                for (CustomerCards info : cards) {
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16), y + yInfo + yRemark, fontface, false, fontSize, info.getBrandName());
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), y + yInfo + yRemark, fontface, false, fontSize, info.getRemainIntegral() + "");
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(76), y + yInfo + yRemark, fontface, false, fontSize, info.getAccumulatedIntegral() + "");
	                    yInfo = yInfo + 0.14;
	                }
	                // Move y past the points table. The rows start at 1.1 and step 0.14, so y
	                // grows by 0.1 + 0.14 per card; two cards add 0.38 inch.
	                y = y + (yInfo - 1);
	            }
	        }



	        yRemark = yRemark + mm2inch(1);
	        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
	            String str = print_ticket_remark;
	            // Each sentence split on the Chinese full stop starts its own line, and longer
	            // ones wrap at 30 characters. A remark made only of full stops splits into an
	            // empty array, so even the heading is skipped.
	            String[] strings = str.split("。");
	            if (strings.length > 0) {
	                double yReamrk2 = yRemark;
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(47), y + yRemark + 1, fontface, false, fontSize, "特别提示");
	                for (String string : strings) {
	                    if (string.length() > 29) {
	                        for (int n = 0; n <= string.length() / 30; n++) {
	                            if ((n + 1) * 30 >= string.length()) {
	                                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.1 + yReamrk2, fontface, false, fontSize, string.substring(n * 30, string.length()));
	                            } else {
	                                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.1 + yReamrk2, fontface, false, fontSize, string.substring(n * 30, (n + 1) * 30));
	                                yReamrk2 = yReamrk2 + mm2inch(3);
	                            }

	                        }
	                    } else {
	                        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.1 + yReamrk2, fontface, false, fontSize, string);
	                    }
	                    yReamrk2 = yReamrk2 + mm2inch(3);
	                    // Copy the running offset back into yRemark so the QR and coupon sections
	                    // below start after the last notice line.
	                    yRemark = yReamrk2;
	                }
	            }
	        }


	        int y_qtcode = 0;
	        int y_qtname = 0;

	        if(!ListUtils.isEmpty(list.getPrintQrCodeList())) {
	            // QR codes go two per row, 45 mm apart. After every second code, or after a lone
	            // last code, y drops 1.1 inch and x goes back to 20 mm. For example, 3 codes land
	            // at 20 and 65 mm, then 20 mm on the next row.
	            for (int i = 1; i <= list.getPrintQrCodeList().size(); i++) {
	                SalePrintDto.PrintQrCodeListBean bean = list.getPrintQrCodeList().get(i - 1);
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(20 + y_qtname), y + yRemark + 1.2, fontface, false, fontSize, bean.getName());
	                // y is kept in inches, but the QR call takes millimetres, so the sum is
	                // multiplied by 25.4.
	                mSmartPrint.DSZPLPrintImageQRCodeMM(20 + y_qtcode, (y + yRemark + 1.32) * 25.4, 20, bean.getValue());
	                if (i != 1 && i % 2 == 0) {
	                    y = y + 1.1;
	                    y_qtcode = y_qtcode - 45;
	                    y_qtname = y_qtname - 45;
	                } else {
	                    y_qtcode = y_qtcode + 45;
	                    y_qtname = y_qtname + 45;
	                    if (i == list.getPrintQrCodeList().size()) {
	                        y = y + 1.1;
	                    }
	                }
	            }
	        }

	//领取券
	        if (!ListUtils.isEmpty(list.getGiveOrderTicketList())) {
	            mSmartPrint.PrintText(0, 1, mm2inch(13), y + yRemark + 1.2, fontSize, fontSize, "*********************************************************************");
	            for (SalePrintDto.GiveOrderTicketList bean : list.getGiveOrderTicketList()) {
	                mSmartPrint.DSZPLPrintImageQRCodeMM(43, (y + yRemark + 1.4) * 25.4, 20, bean.getTicketCode());
	                mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(printY), y + yRemark + 1.2 + mm2inch(27), mm2inch(80), 1, 1, bean.getStr1());
	                mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(printY), y + yRemark + 1.2 + mm2inch(32), mm2inch(80), 1, 1, bean.getStr2());
	                y = y + mm2inch(35);
	            }
	        }


	}
 



	/**
	 * Draws the logo, shop name, order barcode, order details and column headings. Their vertical
	 * positions are offset by HeadY.
	 */
	private void EprintHead(SalePrintDto salePrintDto) {
		int printY = 16;
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);

		// Order numbers of 20 or more characters change the barcode defaults before the Code 128
		// is drawn.
		if (salePrintDto.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
		}

		if (is_ticket_display_brand_logo == 1 && !FileUtils.isEmpty(ticket_print_brand_name)) {
			mSmartPrint.DSprintWhite(mm2inch(27),
					mm2inch(4),
					mm2inch(7), ticket_print_brand_name,
					mm2inch(55),
					mm2inch(13)
			);
		}

		if(!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
			mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(18), mm2inch(80), 1, 1, salePrintDto.getShopName());
		}

		// A value of 1 skips the barcode, and HeadY moves every later head line up 11 mm into its
		// space.
		if (is_ticket_display_order_no == 1) {
			HeadY = -11;
		} else {
			mSmartPrint.PrintCode128(0, 30, mm2inch(28), mm2inch(22), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());
		}
		int py = printY;


		if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py), mm2inch(HeadY + 35), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
		} else {

			mSmartPrint.DSZPLPrintTextLine(mm2inch(py), mm2inch(HeadY + 35), fontface, false, fontSize, "单号： " + salePrintDto.getOrderNo());
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(py), mm2inch(HeadY + 39), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());

		if (!FileUtils.isEmpty(salePrintDto.getBusinessTypeStr())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py + 33), mm2inch(HeadY + 35), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py + 33), mm2inch(HeadY + 35), fontface, false, fontSize, "    类型： " );
		}

		if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {

			mSmartPrint.DSZPLPrintTextLine(mm2inch(py + 58), mm2inch(HeadY + 35), fontface, false, fontSize, "随机码："+salePrintDto.getRandomCode());
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(py + 33), mm2inch(HeadY + 39), fontface, false, fontSize, "    营业员： " + salePrintDto.getAssistantName());
		mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(HeadY + 43), mm2inch(82), mm2inch(0.3));
		int py_right = 43;

		mSmartPrint.DSZPLPrintTextLine(mm2inch(py), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "产品");

		if (is_ticket_display_discount == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right + 21), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "折扣");
		}

			//非N0不打印
			if (is_ticket_display_discount_code == 0) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right + 9), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "扣率代码");
			}

			mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right + 30), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "数量");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right + 41), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "金额");

		mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(HeadY + 47), mm2inch(82), mm2inch(0.3));
	}

	private boolean printGood(GoodTagBean item, int idx, int indexOfItem, int n) {
		// The inherited mX_80 is set to 16 before each goods line, the same 16 mm left column the
		// head and tail use.
		mX_80 = 16;
		boolean bl =super.printGoods(item, idx, indexOfItem, n);
		// The Wi-Fi link closes only after the last copy of the last item, when idx equals
		// indexOfItem - 1 and n equals getCount() - 1.
		if(indexOfItem-1 == idx && n==item.getCount()-1) { //打印完成
			if(mSmartPrint != null && mSmartPrint.DSWifiState()) {
				mSmartPrint.DSCloseWifi();
			}
		}
		return bl;
	}


}
