package com.mibedor.pss.utils;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.LinkedList;
import java.util.List;

public class PrintUtil extends PrinterCode {
	
	private SmartPrint mSmartPrint = null;
	Typeface fontface = null;
	
	//预计总页数
	int x = 1;
	//当前页数
	int y = 1;
	
	//收款明细文本
	LinkedList<String> linkList = new LinkedList<>();
	//票尾起始位置（毫米）
	double tailPos = 0.0;
	int fontSize = 20;
	
	private int  is_show_vip_info_baroque;//是否打印会员积分信息
	private int  is_ticket_display_vip_info;//是否显示会员信息
	private List<SalesDtlBean> orderDtlList;
	private List<OrderPayWayBean> orderPayWayList;
	private String ticket_print_weixin_qrcode ;//小票打印微信二维码
	private String ticket_print_weibo_qrcode;//小票打印微博二维码
	private String print_ticket_remark;
	private List<CustomerCards> customerCardsList;
	// 票尾
	
	private void NewprintTail(List<OrderPayWayBean> orderPayWayList,SalePrintDto salePrintDto,List<CustomerCards> customerCardsList ){
		// Vertical offsets here are inches added to the tail start. printHight grows as optional
		// blocks are added, so later blocks move down.
		double printHight = mm2inch(tailPos);
		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.05+printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(78), 0.05+printHight, fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.05+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.2+printHight, fontface, false, fontSize, "应收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.2+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35+printHight, fontface, false, fontSize, "实收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.35+printHight, fontface, false, fontSize, salePrintDto.getAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.5+printHight, fontface, false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.5+printHight, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.75+printHight, fontface, false, fontSize, "收款明细：");
		// linkList is a field, so it is cleared to drop entries from a previous receipt.
		linkList.clear();
		
		double pos = 15;//当前位置
		
		// Everything below the totals (lines, member info, remark and QR codes) prints only when
		// there is at least one payment entry.
		if(orderPayWayList!=null&&orderPayWayList.size()>0){
			for (int i = 0; i < orderPayWayList.size(); i++) {
				String payWayStr = orderPayWayList.get(i).getPayName() + ":"
						+ orderPayWayList.get(i).getAmount();
				// 把每个订单项放入集合
				linkList.add(payWayStr);
			}
			
			//打印中间行
			double ymoneyPos = printHight;
			// If the GB2312 encoding fails, the remaining payment entries are skipped but the rest
			// of the tail still prints.
			try {
				for (int j = 0; j < linkList.size(); j++) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.75+ymoneyPos, fontface, false, fontSize, linkList.get(j));
					
					// All payment entries share one line, and nothing wraps. Each entry moves the
					// next one right by 1.5 mm per GB2312 byte, e.g. "现金:100" is 8 bytes, so the
					// next starts 12 mm further right.
					pos += linkList.get(j).getBytes("GB2312").length*1.5;
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//打印水平线
			mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(1), 0.69+printHight, mm2inch(100), mm2inch(0.3));
			
			if(is_ticket_display_vip_info == 1 && !FileUtils.isEmpty(salePrintDto.getVipNo())){
				int sumScore = salePrintDto.getBaseScore().intValue()+ salePrintDto.getProScore().intValue();//本次积分
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.95+printHight, fontface, false, fontSize, "会员卡号："+ salePrintDto.getVipNo() +"  本次积分："+sumScore+"  卡级别："+salePrintDto.getWildcardName());
				// The member line pushes everything after it down by 0.5 inch.
				printHight+=0.5;
			}
			
			// 票尖多增加的文案　＝ 积分信息 ＋　备注信息
			if(is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)){//积分信息
				
				mSmartPrint.Print_HLine(0, mm2inch(1), 0.72+printHight, mm2inch(100), mm2inch(0.3));
				
				mSmartPrint.DSZPLPrintTextLine(mm2inch(43), 0.75+printHight, fontface, false, fontSize, "会员积分信息");
				
				mSmartPrint.Print_HLine(0, mm2inch(1), 0.89+printHight, mm2inch(100), mm2inch(0.3));
				
				mSmartPrint.DSZPLPrintTextLine(mm2inch(10), 0.95+printHight, fontface, false, fontSize, "品牌名称");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.95+printHight, fontface, false, fontSize, "累计积分");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(80), 0.95+printHight, fontface, false, fontSize, "有效积分");
				
				double inch = 1.1;
				for (CustomerCards cards:customerCardsList) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(10), inch+printHight, fontface, false, fontSize, cards.getBrandName());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(45), inch+printHight, fontface, false, fontSize, cards.getRemainIntegral()+"");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(80), inch+printHight, fontface, false, fontSize, cards.getAccumulatedIntegral()+"");
					
					// Card rows are 0.14 inch apart starting at 1.1, e.g. the third card prints at
					// 1.38.
					inch += 0.14;
				}
				
				printHight += 0.6;
			}
			
			// 备注
			printHight +=0.1;
			double i1 = mm2inch(2);
			// The literal text "null" counts as no remark.
			if(!TextUtils.isEmpty(print_ticket_remark) && !(print_ticket_remark.equals("null"))){
				// Each sentence ending in "。" starts its own line, and the "。" itself is not
				// printed.
				String[] remarks = print_ticket_remark.split("。");
				
				if(remarks.length > 0){
					
					mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.85+printHight, fontface, false, fontSize, "特别提示");
					
					for(String s : remarks) {
						
						if(s.length()>40){//长度大于40自动换行
							
							int j = s.length() / 41;
							for(int k = 0;k<=j;++k){							
								if((k+1)*41>=s.length()){
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9+printHight+i1, fontface, false, fontSize, s.substring(k*41, s.length())+" ");
								}else{
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9+printHight+i1, fontface, false, fontSize, s.substring(k*41, (k+1)*41));
									i1+=mm2inch(3);
								}
							}							
						}else{
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9+printHight+i1, fontface, false, fontSize, s);
						}						
						// Leaves a 3 mm step before the next sentence.
						i1+=mm2inch(3);
						
					}
					
				}
			}
			
			//票尾2维码
			if(!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !(ticket_print_weixin_qrcode.equals("null"))){
				// The QR codes go 1 inch below the last remark line, and 25.4 turns the inch
				// offset into millimetres for this call. The Weixin code sits at 19 mm and the
				// Weibo code at 67 mm, both with size 20.
				mSmartPrint.DSZPLPrintImageQRCodeMM(19, (printHight+i1+1)*25.4, 20, ticket_print_weixin_qrcode);
			}
			if(!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !(ticket_print_weibo_qrcode.equals("null"))){
				mSmartPrint.DSZPLPrintImageQRCodeMM(67, (printHight+i1+1)*25.4, 20, ticket_print_weibo_qrcode);
			}
		}
		
	}
	
	/*
	 * 用于打印一个销售单
	 */
	public boolean MSGPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList ,int isEnd) {
		
		double yPos = 50;//当前位置
		
		boolean printHight = true;
		boolean printBool = false;
		if (salePrintDto != null) {
			
			// The page is 136 mm, the same length the fit checks below use.
			mSmartPrint.SetPageLength(mm2inch(136));
			
			if(orderDtlList!=null&&orderDtlList.size()>0){

				int itemcount = orderDtlList.size();
				// This first pass only counts pages into x. Rows of 4.02 mm start at 50 and break
				// at 125, so 18 items fit on each counted page.
				for (int j = 0; j < itemcount; j++) {
					yPos += 4.02;//每项商品多两个之间的间隔
					if (yPos < 125) {
						
					} else {
						yPos = 50;
						x++;
					}
					
				}							
				if(30+yPos < 125 || yPos == 44){
					
				}else{
					x++;
				}
				// The real layout starts at 43 mm. Each item takes two lines: its codes and prices
				// at yPos and the sales code 4 mm below.
				yPos = 43;
				
				for (int j = 0; j < itemcount; j++) {
					
					if(printHight){
						MSGprintHead(salePrintDto);
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getItemCode());
					
					if (!TextUtils.isEmpty(orderDtlList.get(j).getColorNo())) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getColorNo()+"-"+orderDtlList.get(j).getSizeNo());
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getSizeNo());
					}
					
					if(!isZero(orderDtlList.get(j).getTagPrice().toString())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getTagPrice().toString());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(j).getTagPrice(), orderDtlList.get(j).getSettlePrice()));
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos), fontface, false, fontSize, "--");
						mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos), fontface, false, fontSize, "--");
					}
					
					mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getSettlePrice().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getAmount().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getAmount().toString());
										
					if(!FileUtils.isEmpty(orderDtlList.get(j).getSaleCode())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos+4), fontface, false, fontSize, "专柜销售码:"+orderDtlList.get(j).getSaleCode());
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos+4), fontface, false, fontSize, "专柜销售码:");
					}
					
					yPos+=8.02;
					
					// Page-fit check after each item. Rows are 8.02 mm apart starting at 43, so a
					// page holds 4 items when there is a remark (the fourth reaches 75.08, which
					// is not below 70) and 5 without one (the sixth reaches 91.12, which is not
					// below 84).
					if(yPos<70 && !FileUtils.isEmpty(print_ticket_remark)){
						//当有备注时
						printHight = false;
					}else if(FileUtils.isEmpty(print_ticket_remark) && yPos <84){
						//当没有备注时
						printHight = false;
					}else{
						y = y+1;	
						// Cuts and ends the page. Setting printHight to true makes the next item
						// print the head first.
						mSmartPrint.DSZPLSetCutter(1, true);
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						
						yPos = 43;
						printHight = true;
					}
					
				}
				
				//如果yPos = 43 ;即刚换页，需重新打印表头
				if(yPos == 43){
					MSGprintHead(salePrintDto);
					tailPos = 43;
					MSGprintTail(orderPayWayList,salePrintDto);
				}else{				
					// The tail needs room below the items on the 136 mm page: about 70 mm with a
					// remark and 43 mm without. If it does not fit, it goes onto a new page after
					// a fresh head.
					if(70+yPos < 136 && !FileUtils.isEmpty(print_ticket_remark)){
						//有备注
						tailPos = yPos + 1;
						MSGprintTail(orderPayWayList,salePrintDto);
					}else if(FileUtils.isEmpty(print_ticket_remark) && 43+yPos <136){
						//无备注
						tailPos = yPos + 1;
						MSGprintTail(orderPayWayList,salePrintDto);
					}else{
						y = y+1;
						
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");		
						MSGprintHead(salePrintDto);
						tailPos = 43;
						MSGprintTail(orderPayWayList,salePrintDto);							
					}
				}			
				
				//切纸
				mSmartPrint.DSZPLSetCutter(1, true);				
				// Only this final print call decides the result. It stays false when salePrintDto
				// is null or there are no items.
				printBool = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}			
			
			// isEnd == 1 closes the WiFi link after this receipt.
			if(isEnd==1){
				if(mSmartPrint!=null&&mSmartPrint.DSWifiState()){
					mSmartPrint.DSCloseWifi();		
				}
			}					
		}
		//重置
		x = 1;
		y = 1;
		return printBool;
	}
	
	//位图的放缩 ，在保证不失真的情况下压缩图片分辨率和大小。
		public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
			// Both null input and any failure while scaling return null.
			if (bitmap == null) {
				return null;
			}
			Bitmap BitmapOrg = bitmap;
			try {
				int width = BitmapOrg.getWidth();
				int height = BitmapOrg.getHeight();
				int newWidth = w;
				int newHeight = h;

				// Width and height scale independently, so the result is exactly w by h and is
				// stretched if the proportions differ.
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);

				Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
						width, height, matrix, true);

				return resizedBitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * 将图片换成黑白图（二值化）
		 */
		public static Bitmap gray2Binary(Bitmap graymap) {
			// 二值化
			int width = graymap.getWidth();
			int height = graymap.getHeight();
			Bitmap binarymap = null;
			// Works on an ARGB_8888 copy, so the input bitmap is left unchanged.
			binarymap = graymap.copy(Bitmap.Config.ARGB_8888, true);
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					// 得到每点的像素值
					int col = binarymap.getPixel(i, j);
					int alpha = col & 0xFF000000;
					int red = (col & 0x00FF0000) >> 16;
					int green = (col & 0x0000FF00) >> 8;
					int blue = (col & 0x000000FF);
					int gray = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
					// 用公式X = 0.3×R+0.59×G+0.11×B计算出X替换原来的RGB
					gray = gray <= 167 ? 0 : 255;
					int newColor = gray | (gray << 8) | (gray << 16) | alpha;
					binarymap.setPixel(i, j, newColor);
				}
			}
			return binarymap;
		}
}
