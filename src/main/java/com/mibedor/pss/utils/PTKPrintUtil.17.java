package com.mibedor.pss.utils;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PTKPrintUtil extends PrinterCode {


	private SmartPrint mSmartPrint = null;//smartpos
	private Context context;
	Typeface	fontface		= null;
	LinkedList<String> linkList = new LinkedList<>();
	int fontSize = 20;
	private List<SalesDtlBean> orderDtlList;
	private List<OrderPayWayBean> orderPayWayList;
	private int ticket_display_styleno_itemcode;//	显示款号还是商品编码 	0款号/1商品编码
	private int is_ticket_display_brand_logo;//	是否显示品牌LOGO 	1显示
	private int is_ticket_display_company_name;//	是否显示公司名称 	0显示
	private int is_ticket_display_shop_name;//	是否显示店铺名称 	0显示
	private int is_ticket_display_shop_address;//	是否显示店铺地址及电话 	0显示
	private int is_ticket_display_brand_no;//	是否显示品牌 	0显示
	private int is_ticket_display_item_name;//	是否显示商品名称 	0显示
	private int is_ticket_display_discount;//	是否显示牌价和折扣 	0显示
	private String ticket_print_brand_name;//	品牌名称
	private  String print_ticket_remark;// 特别提示


	/**
	 * 公共模板
	 * @param salePrintDto 主订单
	 * @param orderDtlList 订单商品明细
	 */
	public boolean TYGDPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList,int isEnd) {
		boolean flag= false;
		double yPos=50;
		double weixin_mm=0.0;
		if(salePrintDto!=null){
			// 136 mm is about 5.35 inches.
			mSmartPrint.SetPageLength(mm2inch(136));//打印纸张长度设置成136mm
			boolean f=true;
			if (orderDtlList!=null && orderDtlList.size()>0){
				int lnums=orderDtlList.size();
				for (int i=0;i<lnums;i++){
					if(is_ticket_display_item_name==0){
						yPos+=8;
					}else {
						yPos+=4.02;//只占一行
					}
					if (yPos<125){
					}else {
						yPos=50;
					}
				}


				yPos=50;
				int i=0;
				for ( i=0;i<lnums;i++){
					// f is true on the first row and after every page break, so each page gets its
					// own header and column titles.
					if (f){
						TYGDprintHead(salePrintDto);
					}
					if(ticket_display_styleno_itemcode==0){
						if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
						}
					}else {
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
					}
					if(is_ticket_display_brand_no==0){
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 26), mm2inch(yPos), fontface, false, fontSize,""+ orderDtlList.get(i).getBrandNo());
					}
					if(!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
					}else {
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
					}
					if(is_ticket_display_discount==0){
						// A zero tag price prints "--" for both price and discount, so no discount
						// is derived from a zero tag price.
						if(!isZero(orderDtlList.get(i).getTagPrice().toString())){
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 46), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 57), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(),orderDtlList.get(i).getSettlePrice()));//折扣
						}else {
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 46), mm2inch(yPos), fontface, false, fontSize, "--");
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 57), mm2inch(yPos), fontface, false, fontSize, "--");//折扣
						}
					}
					mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSettlePrice().toString());
					mSmartPrint.DSZPLPrintTextLine( mm2inch( 83), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
					// The item name goes on a second row 4 mm below, so the row takes 8 mm instead
					// of 4.02 mm.
					if(is_ticket_display_item_name==0){
							mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), mm2inch(yPos+4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
							yPos+=8;//再走一行
					}else {
						yPos+=4.02;//只占一行
					}
					// Once rows reach 121 mm the page is sent, yPos goes back to 50 and f is set,
					// so the next row first reprints the header.
					if (yPos<121){
						f = false;
					}else {
						mSmartPrint.PrintText(3, 30, 0, 0 ,1, 1, "");
							yPos=50;
						f=true;
					}
				}
			}
			// yPos is exactly 50 only right after a page break or when there are no rows. The
			// header is then drawn on the fresh page before the tail.
			if(yPos==50){//刚好换页时，在新页上打印表头和尾部
				TYGDprintHead(salePrintDto);
				tailPos=50;
				TYprintTail(orderPayWayList,salePrintDto);
			}else if((yPos+25+weixin_mm)<130){
				// The totals start 1 mm under the last row.
				tailPos=yPos+1;
				TYGDprintTail(orderPayWayList,salePrintDto);
			}else {
				mSmartPrint.PrintText(3, 30, 0, 0 ,1, 1, "");
				TYGDprintHead(salePrintDto);
				tailPos=50;
				TYGDprintTail(orderPayWayList,salePrintDto);
			}
			// The cutter is set before the last send. The method returns only that final send's
			// result, and false when salePrintDto is null.
			mSmartPrint.DSZPLSetCutter(1,true);
			flag=mSmartPrint.PrintText(3, 30, 0, 0 ,1, 1, "");
		}

		// Wi-Fi is closed only when isEnd is 1, so a run of prints can keep the connection open
		// until the last one.
		if(isEnd==1){
			if(mSmartPrint!=null){
				if(mSmartPrint.DSWifiState()){
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		return flag;
	}
	/**
	 * tailPos is in mm and is set before each tail call. It is the top of the totals block.
	 */
	double tailPos=0.0;
	private void TYGDprintTail(List<OrderPayWayBean> orderPayWayList,SalePrintDto salePrintDto) {
		// printHight is in inches, while tailPos is in mm. The offsets 0.05, 0.2, 0.35 and the
		// rest below are added as inches.
		double printHight=mm2inch(tailPos)  ;
		if(salePrintDto.getPartsAmount()!=null){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), 0.05+printHight, fontface, false, fontSize, "配件");
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), 0.05+printHight, fontface, false, fontSize, salePrintDto.getPartsAmount().toString());
			printHight+=mm2inch(4);
		}
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), 0.05+printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 83), 0.05+printHight, fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), 0.05+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		// Only the exact strings "0" and "0.0" hide the payment line. Any other text of the amount
		// is printed.
		if(!TextUtils.isEmpty(salePrintDto.getAmount().toString())&&!salePrintDto.getAmount().toString().equals("0")&& !salePrintDto.getAmount().toString().equals("0.0")){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), 0.2+printHight, fontface, false, fontSize, "付款");
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), 0.2+printHight, fontface, false, fontSize, salePrintDto.getAmount().toString());
		}
		if(!TextUtils.isEmpty(salePrintDto.getRemainAmount().toString())&&! salePrintDto.getRemainAmount().toString().equals("0")&&! salePrintDto.getRemainAmount().toString().equals("0.0")){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), 0.35+printHight, fontface, false, fontSize, "找零");
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), 0.35+printHight, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
		}

		if(is_ticket_display_company_name==0){
			if (!FileUtils.isEmpty((salePrintDto.getCompanyName()))) {
				mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), 0.35+printHight, fontface, false, fontSize, salePrintDto.getCompanyName());
			}
		}
		/********************* 付款方式**********************/
		linkList.clear();
		if (orderPayWayList!=null&&orderPayWayList.size()>0){
			for (int i=0;i<orderPayWayList.size();i++){
				String payWayStr=orderPayWayList.get(i).getPayName()+":"+orderPayWayList.get(i).getAmount();
				linkList.addFirst(payWayStr);
			}
			try {
				// Pay ways are laid out right to left from 105 mm. Each GB2312 byte is taken as
				// 1.5 mm, plus a 5 mm gap. Example: an 8-byte entry takes 12 mm, so it starts at
				// 105-12-5 = 88 mm. Because addFirst reversed the list, the last index holds the
				// first pay way, which lands rightmost.
				double pos=105-linkList.get(linkList.size()-1).getBytes("GB2312").length*1.5-5;
				double ymoneyPos=printHight;
				for (int i=linkList.size()-1;i>0;i--){
					// When the next entry would start left of 0, it wraps to a new row 0.2 inch
					// lower and starts again from the right edge.
					if(pos<0){
						pos=105-linkList.get(i).getBytes("GB2312").length*1.5-5;
						ymoneyPos += 0.2;
					}
					mSmartPrint.DSZPLPrintTextLine( mm2inch(pos), (double) (0.56+ymoneyPos), fontface, false, fontSize, linkList.get(i));

					// The start of the next entry (index i-1) is worked out here, so the wrap
					// check at the top of the loop and after it applies to that entry.
					pos=pos-linkList.get(i-1).getBytes("GB2312").length*1.5-5;
				}
				if(pos<0){
					pos=105-linkList.get(0).getBytes("GB2312").length*1.5-5;
					ymoneyPos += 0.2;
				}
				// Index 0 is printed after the loop because the loop stops at 1. A single pay way
				// only goes through this line.
				mSmartPrint.DSZPLPrintTextLine( mm2inch(pos), (double) (0.56+ymoneyPos), fontface, false, fontSize, linkList.get(0));
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		// 汇总之前打印的横线
		mSmartPrint.Print_HLine( 0,  mm2inch(62),  printHight,  mm2inch(38),  mm2inch(0.3));
		mSmartPrint.Print_HLine( 0,  mm2inch(62),  0.5+printHight,  mm2inch(38),  mm2inch(0.3));

		mSmartPrint.Print_HLine( 0,  mm2inch(1),  0.69+printHight,  mm2inch(100),  mm2inch(0.3));
		String order_remark=salePrintDto.getRemark();
		double remarkHeight = 0;
		if(!TextUtils.isEmpty(order_remark)&&!order_remark.equals("null")){
			order_remark="订单备注："+order_remark;
			// Remarks of up to 40 characters fit on one line. Longer ones are cut into
			// 41-character pieces 3 mm apart. Example: 90 characters print as 0-41, 41-82 and
			// 82-90.
			if(order_remark.length()>0 && order_remark.length()<=40){
				mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), 0.72+printHight, fontface, false, fontSize, order_remark);

			}else {
				for(int i=0;i<=order_remark.length()/41;i++){
					if((i+1)*41>=order_remark.length()){
						mSmartPrint.DSZPLPrintTextLine(  mm2inch( 2), 0.77+printHight+remarkHeight, fontface, false, fontSize, order_remark.substring(i*41,order_remark.length()));
					}else{
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), 0.77+printHight+remarkHeight, fontface, false, fontSize, order_remark.substring(i*41,(i+1)*41));
						remarkHeight +=mm2inch(3);
					}
				}
			}
			remarkHeight += mm2inch(3);
		}
		// This 3 mm is added even without an order remark, so the special tip always starts below
		// the remark area.
		remarkHeight+=mm2inch(3);
		// i is an inch offset for the tip lines, not a loop index. It starts at 2 mm.
		double i=mm2inch(2);
		if(!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")){//特别提示
			// Each sentence ending in "。" starts its own line, and the "。" itself is dropped.
			// Sentences over 40 characters wrap every 41 characters.
			String [] remarks=print_ticket_remark.split("。");
			if(remarks.length>0){
				mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), printHight +remarkHeight+0.72, fontface, false, fontSize, "特别提示");
				for (String s:remarks) {
					if(s.length()>40){
						for(int j=0;j<=s.length()/41;j++){
							if((j+1)*41>=s.length()){
								mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), printHight +remarkHeight+0.77+i, fontface, false, fontSize, s.substring(j*41,s.length()));
							}else{
								mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), printHight +remarkHeight+0.77+i, fontface, false, fontSize, s.substring(j*41,(j+1)*41));
								i +=mm2inch(3);
							}
						}
					}else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), printHight +remarkHeight+0.77+i, fontface, false, fontSize,s);

					}
					// This adds 3 mm after every sentence, on top of the 3 mm added for each
					// wrapped piece.
					i +=mm2inch(3);
				}
			}
		}
	}

	private void TYGDprintHead(SalePrintDto salePrintDto) {
		mSmartPrint.PrintText(2, 30, 0, 0 ,1, 1, "");
		mSmartPrint.DSSetDirection(0);
		// Order numbers of 20 or more characters get other barcode defaults before the Code 128 is
		// drawn. Nothing here sets them back for later shorter numbers.
		if(salePrintDto.getOrderNo().length()>=20){
			mSmartPrint.DSSetBarcodeDefaults(1,3);
		}
		mSmartPrint.PrintCode128(0, 30, mm2inch( 1.5),  mm2inch( 16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());
		// Unlike the other display switches, which show on 0, the logo switch shows on 1. It
		// prints the brand name in bold at size 22.
		if(is_ticket_display_brand_logo==1){
			if(!TextUtils.isEmpty(ticket_print_brand_name)&&!ticket_print_brand_name.equals("null")){
				mSmartPrint.DSZPLPrintTextLine( mm2inch( 45), mm2inch( 8), fontface, true, 22, ticket_print_brand_name);
			}
		}
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 44), mm2inch( 12), fontface, false, 22, "销售单");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 16), fontface, false, fontSize, "系统日： "+salePrintDto.getCreateTime());
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 20), fontface, false, fontSize, "    打印： "+(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 24), fontface, false, fontSize, "交易日： "+salePrintDto.getOutDate());
		if(!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr())&&!salePrintDto.getBusinessTypeStr().equals("null")){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 28), fontface, false, fontSize, "    类型： "+salePrintDto.getBusinessTypeStr());
		}else{
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 28), fontface, false, fontSize, "    类型： ");
		}
		if(!FileUtils.isEmpty(salePrintDto.getOldOrderNo())){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 32), fontface, false, fontSize,"原单号： "+ salePrintDto.getOldOrderNo());
		}else{
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 32), fontface, false, fontSize,"    单号： "+ salePrintDto.getOrderNo());
		}
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 36), fontface, false, fontSize, "营业员： "+salePrintDto.getAssistantName());
		if(!TextUtils.isEmpty(salePrintDto.getVipNo())&& !salePrintDto.getVipNo().equals("null")){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 40), fontface, false, fontSize, "会员卡： "+" "+salePrintDto.getVipNo());
		}else {
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 40), fontface, false, fontSize, "会员卡： "+" ");
		}

		if(is_ticket_display_shop_name==0){
			if(!TextUtils.isEmpty(salePrintDto.getShopName())&& !salePrintDto.getShopName().equals("null")){
				mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 28), fontface, false, fontSize, salePrintDto.getShopName());
			}
		}
		String TEL=PreferenceUtils.getPrefString(context, "shopTel","");
		if(is_ticket_display_shop_address==0){
			if(!TextUtils.isEmpty(TEL)&& !TEL.equals("null")){
				mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 40), fontface, false, fontSize, "Tel:"+PreferenceUtils.getPrefString(context, "shopTel",""));
			}
			String address=PreferenceUtils.getPrefString(context, "shopAddress","");
			 // Addresses longer than 20 characters go on two lines at 34 and 37 mm. The second
			 // line is not cut.
			 if(address.length()>20){
				mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 34), fontface, false, fontSize, address.substring(0,20));
				mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 37), fontface, false, fontSize, address.substring(20));
			 }else {
				 mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 34), fontface, false, fontSize, address);
			 }
		}
		if(is_ticket_display_discount==0){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 47), mm2inch( 45), fontface, false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 58), mm2inch( 45), fontface, false, fontSize, "折扣");
		}
		if(is_ticket_display_brand_no==0){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 27), mm2inch( 45), fontface, false, fontSize, "品牌");
		}
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 7), mm2inch( 45), fontface, false, fontSize, "商品编码");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 35), mm2inch( 45), fontface, false, fontSize, "规格");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), mm2inch( 45), fontface, false, fontSize, "结算价");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 82), mm2inch( 45), fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 92), mm2inch( 45), fontface, false, fontSize, "金额");
		// These rules at 44 and 48.5 mm frame the column titles at 45 mm. Rows start below them at
		// 50 mm.
		mSmartPrint.Print_HLine( 0,  mm2inch(1),  mm2inch(44),  mm2inch(100),  mm2inch(0.3));
		mSmartPrint.Print_HLine( 0,  mm2inch(1),  mm2inch(48.5),  mm2inch(100),  mm2inch(0.3));
	}
	////////////////////////////////////////////////////////////////////////////打印结束////////////////////////////////////////////////////////////////////////////////

	@Override
	protected boolean printEPaySummary(String json) {
		// mX_80 is set before the parent call. These prints always close Wi-Fi afterwards, unlike
		// the sale list, which does so only when isEnd is 1.
		mX_80 = 14;
		boolean flag = super.printEPaySummary(json);
		if(mSmartPrint!=null){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}

	@Override
	protected boolean printTMSRepairOrder(String json) {
		mX_80 = 12;
		boolean flag = super.printTMSRepairOrder(json);
		if(mSmartPrint!=null){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}

	@Override
	protected boolean printLiXun(ExpressLiXunBean expressLiXunBean) {
		mX_80 = 12;
		boolean flag = super.printLiXun(expressLiXunBean);
		if(mSmartPrint!=null){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}

	@Override
	public boolean barcodeTMSPrint(TransferTmsBean tmsBean) {
		mX_80 = 12;
		boolean flag = super.barcodeTMSPrint(tmsBean);
		if(mSmartPrint!=null){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}

	@Override
	public boolean printCCT() {
		mX_80  =14;
		boolean flag =  super.printCCT();
		if(mSmartPrint!=null){
			if(mSmartPrint.DSWifiState()) {
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}

}
