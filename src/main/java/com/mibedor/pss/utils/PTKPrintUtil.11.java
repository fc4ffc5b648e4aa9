package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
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

/**
 * Lays out a sales ticket for SmartPrint with absolute positions. X values are millimetres passed
 * through mm2inch, while y offsets such as 0.05 or 0.2 are added as inches.
 */
public class PTKPrintUtil extends PrinterCode {

	private List<CustomerCards> customerCardsList;
	private int is_show_vip_info_baroque;
	private int is_ticket_display_brand_logo;
	private int is_ticket_display_discount;
	private int is_ticket_display_order_no;
	private int is_ticket_display_shop_address;
	private int is_ticket_display_vip_info;
	private List<OcOrderPaywayDto> paywayList;
	private String print_ticket_remark;
	private String ticket_print_brand_name;
	private String ticket_print_weibo_qrcode;
	private String ticket_print_weixin_qrcode;
	/**
	 * 口袋通SDK
	 */
	private SmartPrint mSmartPrint = null;
	/**
	 * 电子面单所用字体
	 */
	Typeface fontface = null;
	/**
	 * Shared scratch list, refilled by EprintTail on each call.
	 */
	LinkedList<String> linkList = new LinkedList<>();
	/**
	 * Millimetres; EprintTail converts it with mm2inch to get its starting y.
	 */
	double tailPos = 0;
	int fontSize = 20;
	int HeadY = 0;// 单号以上的y坐标
	private Context context;

	/**
	 * 口袋通：处理尾部信息
	 */
	private void EprintTail(SalePrintDto salePrintDto, List<OrderPayWayBean> payWay,
							List<CustomerCards> customerCardsList){
		// 配件费用
		double printHight = mm2inch(tailPos);
		// The parts row is optional and pushes everything below it down 4mm. Qty, AllAmount,
		// Amount and RemainAmount have no null check and must be set.
		if (salePrintDto.getPartsAmount() != null) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight, fontface,
					false, fontSize, "配件");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight, fontface,
					false, fontSize, salePrintDto.getPartsAmount().toString());
			printHight += mm2inch(4d);
		}
		// 水平线
		mSmartPrint.Print_HLine(0, mm2inch(12.0), printHight, mm2inch(82), mm2inch(0.3));
		// 合计
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.05, fontface,
				false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), printHight + 0.05, fontface,
				false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.05, fontface,
				false, fontSize, salePrintDto.getAllAmount().toString());
		// 应收
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.2, fontface,
				false, fontSize, "应收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.2, fontface,
				false, fontSize, salePrintDto.getAllAmount().toString());
		// 实收
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.35, fontface,
				false, fontSize, "实收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.35, fontface,
				false, fontSize, salePrintDto.getAmount().toString());
		// 找零
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.5, fontface,
				false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.5, fontface,
				false, fontSize, salePrintDto.getRemainAmount().toString());
		// 收款明细
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.75, fontface, false, fontSize, "收款明细：");
		// 水平线
		mSmartPrint.Print_HLine(0, mm2inch(12.0), printHight + 0.7, mm2inch(82), mm2inch(0.3));
		// Clears entries left over from the previous ticket, since the list is a field.
		linkList.clear();
		if (payWay != null && payWay.size()>0) {
			for(int i =0; i< payWay.size();i++){
				String payName = payWay.get(i).getPayName()+":"+payWay.get(i).getAmount();
				linkList.add(payName);
			}
			double pos = 27;
			try {
				for (int i = 0; i < linkList.size(); i++) {
					// Two payment entries fit on a row. Each even index after 0 starts a new row
					// 3mm lower at x=27mm. This also moves every later line down.
					if(i!=0 && i%2 == 0){
						printHight +=mm2inch(3d);
						pos = 27;
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), printHight + 0.75, fontface, false, fontSize, linkList.get(i));
					// Advances x by 1.5mm per GB2312 byte. For example, "现金:100.0" is 4+6 = 10
					// bytes, so the next entry starts 15mm further right.
					pos += (linkList.get(i).getBytes("GB2312").length)*1.5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String order_remark = "";
		double remark_add = 0;  //用来判断多行备注打印
		order_remark = salePrintDto.getRemark();
		// Sources may hold the literal text "null", so it is treated as empty.
		if(TextUtils.isEmpty(order_remark) || order_remark.equals("null")){
			
		}else{
			order_remark = "订单备注：" + order_remark;
			if(order_remark.length()<=0 || (order_remark.length()>30)){
				// Splits the remark into 30-character lines. For 65 characters that gives
				// groupcount2 = 2 and chunks 0–30, 30–60 and 60–65. Each chunk except the last
				// adds 3mm to remark_add.
				int groupcount2 = order_remark.length() / 30;
				for(int i=0;i<=groupcount2;i++){
					if ((i+1)*30 >= order_remark.length()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), (printHight + 0.87)+remark_add, fontface,false, fontSize, order_remark.substring(i*30, order_remark.length())+" ");
						
					}else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), (printHight + 0.87)+remark_add, fontface,false, fontSize, order_remark.substring(i*30, (i+1)*30));
						remark_add += mm2inch(3d);
					}
				}

			}else{
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.87, fontface,false, fontSize, order_remark);
			}
			// Leaves 3mm below the remark for the print/entry time line.
			remark_add += mm2inch(3d);
		}

		

		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.15+remark_add, fontface, false, fontSize, "打印："+ DateUtil.dateToString(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(54), printHight + 1.15+remark_add, fontface, false, fontSize, "输单："+ salePrintDto.getCreateTime());

		// 结尾3项
		if(is_ticket_display_shop_address == 0){	
			String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
			String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.27+remark_add, fontface, false, fontSize, address);
			//Tel
			if (TextUtils.isEmpty(TEL)||TEL.equals("null")) {

			} else {
				
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.4+remark_add, fontface, false, fontSize, "Tel:" + TEL);
			}
			
		}

		// 打印会员积分
		if(is_ticket_display_vip_info == 1){
			if(!FileUtils.isEmpty(salePrintDto.getVipNo())){
				// BaseScore and ProScore have no null check and must be set whenever VipNo is
				// present.
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1d+remark_add, fontface, false, fontSize, "卡：" + salePrintDto.getVipNo() + "  本次积分：" + (salePrintDto.getBaseScore().intValue() + salePrintDto.getProScore().intValue()) + "  卡级别：" +salePrintDto.getWildcardName());
			}
		}

		// Applies on every ticket, whether or not the card table follows.
		printHight += 0.5;   //用来格式间隔加的
		//集团下各品牌集合
		if(is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)){
			printHight = printHight + 0.4 ;  // 层次间隙
			//抬头
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight+0.75+remark_add, fontface, false, fontSize, "会员积分信息");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(16), printHight+0.95+remark_add, fontface, false, fontSize, "品牌名称");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight+0.95+remark_add, fontface, false, fontSize, "累计积分");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight+0.95+remark_add, fontface, false, fontSize, "有效积分");
			// Rows start 1.1in down and sit 0.14in apart. With 3 cards heighttemp ends at 1.52, so
			// printHight grows by 0.52.
			double heighttemp = 1.1;//打印具体集合
			for(CustomerCards cards : customerCardsList){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16), printHight+heighttemp+remark_add, fontface, false, fontSize, cards.getBrandName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight+heighttemp+remark_add, fontface, false, fontSize, cards.getRemainIntegral()+"");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight+heighttemp+remark_add, fontface, false, fontSize, cards.getAccumulatedIntegral()+"");
				heighttemp += 0.14;  //集合成员打印间隔
			}
			printHight += (heighttemp-1);	//集合打印完后单元间隔
		}
		remark_add += mm2inch(1d);
		//这边预留多行打印的空间
		if(!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")){
			// Each "。"-separated sentence starts a new line. Sentences over 29 characters wrap
			// every 30 characters, and each printed line adds 3mm to hight.
			String[] remark_str = print_ticket_remark.split("。");
			if(remark_str.length>0){
				double hight = remark_add;
				//标准特别提示打印
				mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHight + remark_add+1, fontface, false, fontSize, "特别提示");
				for(String str : remark_str){
					//每行最多打印30个字符
					
					if(str.length()>29){
						for(int i=0;i<=str.length()/30;i++){
							if ((i+1)*30 >= str.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + hight+1.1, fontface, false, fontSize,str.substring(i*30, str.length()));
							}else{
								mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + hight+1.1, fontface, false, fontSize,str.substring(i*30, (i+1)*30));
								hight += mm2inch(3d);
							}
						}
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + hight+1.1, fontface, false, fontSize,str);
					}
					hight += mm2inch(3d);
				}
				
				// Later QR codes are positioned below the special notes.
				remark_add = hight;
			}
		}

		remark_add += mm2inch(3d);
		//微信二维码打印
		if(!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")){
			// The three QR codes share one row at x = 14, 40 and 68mm. Any that are empty or fail
			// to generate leave a gap.
			Bitmap bitmap = createQRCode(ticket_print_weixin_qrcode, 20);
			if(bitmap != null){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight + remark_add+1.05, fontface, false, fontSize, "店铺微信二维码");
				mSmartPrint.DSZPLDrawGraphics(mm2inch(14), printHight + remark_add+1.2, bitmap);
			}
		}
		//微博二维码打印
		if(!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")){
			Bitmap bitmap = createQRCode(ticket_print_weibo_qrcode, 20);
			if(bitmap != null){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(41), printHight + remark_add+1.05, fontface, false, fontSize, "店铺微博二维码");
				mSmartPrint.DSZPLDrawGraphics(mm2inch(40), printHight + remark_add+1.2, bitmap);
			}
		}
		//电子发票二维码打印
		if(!TextUtils.isEmpty(salePrintDto.getDianziQrCode()) && !salePrintDto.getDianziQrCode().equals("null")){
			Bitmap bitmap = createQRCode(salePrintDto.getDianziQrCode(), 20);
			if(bitmap != null){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + remark_add+1.05, fontface, false, fontSize, "电子发票二维码");
				mSmartPrint.DSZPLDrawGraphics(mm2inch(68), printHight + remark_add+1.2, bitmap);
			}
		}
	}

	/**
	 * 口袋通：处理头部信息
	 */
	private void EprintHead(SalePrintDto salePrintDto) {
		// 头部默认值
		mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		// An order number of 20 or more characters switches the barcode defaults before the
		// Code128 is drawn. The order number must not be null.
		if (salePrintDto.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
		}
		if(is_ticket_display_brand_logo==1 && !FileUtils.isEmpty(ticket_print_brand_name)){
			mSmartPrint.DSZPLPrintTextLines(mm2inch(27), mm2inch(6),
					fontface, false, 50, ticket_print_brand_name, 420, 80);
		}
		
		if(!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")){
			mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12),
					mm2inch(18), mm2inch(80), 1, 1, salePrintDto.getShopName());
		}
		// 条码和字体
		//开启时不打印条码，后续各行上移
		if(is_ticket_display_order_no == 1){
			// Shifts every later header line up 11mm, so HeadY+35 becomes 24mm. The else branch
			// does not reset HeadY, so an instance keeps -11 once it is set.
			HeadY = -11;
		}else {
			mSmartPrint.PrintCode128(0, 30, mm2inch(32), mm2inch(22),
					0.3, 26, 28, true, false, salePrintDto.getOrderNo());
		}

		
		if(!FileUtils.isEmpty(salePrintDto.getOldOrderNo())){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY+35), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
		}else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY+35), fontface, false, fontSize, "单号： " + salePrintDto.getOrderNo());
		}
		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY+39), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());
			if(!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(HeadY+35), fontface,
						false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
			}else{
				mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(HeadY+35), fontface,
						false, fontSize, "    类型： ");
			}
		
		
		if(!FileUtils.isEmpty(salePrintDto.getRandomCode())){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(74), mm2inch(HeadY+35), fontface,
					false, fontSize, "随机码：" +salePrintDto.getRandomCode());
		}
		mSmartPrint
				.DSZPLPrintTextLine(mm2inch(51), mm2inch(HeadY+39), fontface, false,
						fontSize, "营业员： " + salePrintDto.getAssistantName());
		// 水平线
		mSmartPrint.Print_HLine(0, mm2inch(12.0), mm2inch(HeadY+43), mm2inch(82), mm2inch(0.3));
		// 产品行
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(43.5+HeadY), fontface, false, fontSize,
				"产品");
		// Here 0 shows the list price and discount columns.
		if(is_ticket_display_discount == 0){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(43.5+HeadY), fontface, false, fontSize,
					"牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(43.5+HeadY), fontface, false, fontSize,
					"折扣");
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(43.5+HeadY), fontface, false, fontSize,
				"数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(43.5+HeadY), fontface, false, fontSize,
				"金额");
		// 水平线
		mSmartPrint.Print_HLine(0, mm2inch(12.0), mm2inch(HeadY+47), mm2inch(82), mm2inch(0.3));
	}
	
	/**
	 * 口袋通：处理item
	 */
	private boolean printGood(GoodTagBean good, int pos, int index, int totalcount){
		// Assigned on every call, before the base class prints the item.
		mX_80 = 15;	
		
		boolean result = super.printGoods(good, pos, index, totalcount);
		// Closes the printer's Wi-Fi only after the last copy of the last item. That happens when
		// index-1 equals pos and totalcount reaches good.getCount()-1.
		if(index - 1 == pos && totalcount == good.getCount() - 1 && mSmartPrint != null){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return result;
	}
	
}
