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
	private List<SalesDtlBean> orderDtlList;
	private List<OrderPayWayBean> orderPayWayList;
	
	private int is_ticket_display_discount;
	private int is_ticket_display_discount_code;
	private int is_ticket_display_brand_logo;	//显示品牌logo
	private String ticket_print_brand_name;
	private int is_ticket_display_item_name;
	private int is_ticket_display_brand_no;
	private int ticket_display_styleno_itemcode;	//显示款号或条码
	private int is_ticket_display_company_name;
	private int is_ticket_display_order_no;	//显示订单号
	private String print_ticket_remark;		//自定义小票备注
	private String ticket_print_weixin_qrcode;
	private String ticket_print_weibo_qrcode;
	private SmartPrint mSmartPrint = null;
	Typeface fontface = null;

    int x=1;
    int y=1;
    LinkedList<String> linkList = new LinkedList<>();
    int fontSize = 20;
    int HeadY = 0;
	
	private void EGDprintHead(SalePrintDto salePrintDto){
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		
		mSmartPrint.DSSetDirection(0);
		// Order numbers of 20 or more characters get narrower barcode settings.
		if(salePrintDto.getOrderNo().length()>=20){
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}
		if(is_ticket_display_brand_logo==1){
			if(!FileUtils.isEmpty(ticket_print_brand_name))
				mSmartPrint.DSprintWhite(mm2inch(27), mm2inch(4), mm2inch(7), ticket_print_brand_name, mm2inch(55),mm2inch(13));
		}
        // A shop name stored as the text "null" is treated as absent.
        if(!TextUtils.isEmpty(salePrintDto.getShopName())&& !salePrintDto.getShopName().equals("null")){		
        	mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12),mm2inch(18), mm2inch(80), 1, 1, salePrintDto.getShopName());
        }		
		// A value of 1 skips the barcode and moves every later header row up 11 mm. HeadY is a
		// field assigned only here, so the shift carries over to later calls.
		if(is_ticket_display_order_no==1){
			HeadY = -11;
		}else{			
			mSmartPrint.PrintCode128(0, 30, mm2inch(28), mm2inch(22), 0.3, 26, 28, true,false, salePrintDto.getOrderNo());
		}
		   
        if(!FileUtils.isEmpty(salePrintDto.getOldOrderNo())){
        	mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(35+HeadY), fontface, false,fontSize,"原单号： " + salePrintDto.getOldOrderNo());
        }else{
        	mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(35+HeadY), fontface, false,fontSize,"单号： " + salePrintDto.getOrderNo());
        }  
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(39+HeadY), fontface, false,fontSize,"交易日： " + salePrintDto.getOutDate());		
		if(!FileUtils.isEmpty(salePrintDto.getBusinessTypeStr())){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(35+HeadY), fontface, false,fontSize,"    类型： " + salePrintDto.getBusinessTypeStr());
		}else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(35+HeadY), fontface, false,fontSize,"    类型： " );
		}	
		if(!FileUtils.isEmpty(salePrintDto.getRandomCode())){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(74), mm2inch(35+HeadY), fontface, false,fontSize,"随机码："+salePrintDto.getRandomCode());
		}			 
        mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(39+HeadY), fontface, false,fontSize,"    营业员： " + salePrintDto.getAssistantName());
        mSmartPrint.Print_HLine( 0,mm2inch(12),mm2inch(43+HeadY),mm2inch(70+12),mm2inch(0.3));
        
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(43.5+HeadY), fontface, false,fontSize,"产品");								
		// These display flags print their column when 0. The brand logo flag prints when 1.
		if(is_ticket_display_discount==0){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(43.5+HeadY), fontface, false,fontSize,"牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(43.5+HeadY), fontface, false,fontSize,"折扣");
		}
		
		if(is_ticket_display_discount_code==0)
			mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(43.5+HeadY), fontface, false,fontSize,"扣率代码");
		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(43.5+HeadY), fontface, false,fontSize,"数量");		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(43.5+HeadY), fontface, false,fontSize,"金额");		
		mSmartPrint.Print_HLine( 0,mm2inch(12),mm2inch(47+HeadY),mm2inch(70+12),mm2inch(0.3));

	}	
    
	public boolean TYGDPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,int isEnd){
        boolean isPrint = false;
        boolean isHead = true;
        double printHight = 50;
       if(salePrintDto != null){			        	
			mSmartPrint.SetPageLength(mm2inch(136));
            if(orderDtlList!=null && orderDtlList.size() > 0){
                int length = orderDtlList.size();
				
				for(int j=0;j<length;j++){
					// Rows with the item name take two text lines (8 mm); rows without take one
					// (4.02 mm).
					if(is_ticket_display_item_name==0){
						printHight += 8.0;
					}else{
						printHight += 4.02;
					}		
					if(!(printHight < 125)){
						printHight = 50;
                    	x++;
                   	}
				}
				// The first pass only counts pages into x and prints nothing. The second pass
				// below does the real layout from 50 mm again.
				if(!(30+printHight < 125) && printHight != 44){
                    x++;	
              	}	
						
				printHight = 50;                
                for(int i=0;i<length;i++){                    
                    if (isHead){
						TYGDprintHead(salePrintDto);                 
                    } 
					if(ticket_display_styleno_itemcode==0){
						if(!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo()))						
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getStyleNo());	//款号			
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getItemCode());	//条码					
					}
					if(is_ticket_display_brand_no==0){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26),mm2inch(printHight), fontface, false,fontSize,""+orderDtlList.get(i).getBrandNo());						
					}
					if(!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){												
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getSizeNo());
					}	
					if(is_ticket_display_discount==0){
						// A zero tag price prints "--" for both price and discount instead of
						// computing a discount.
						if(!isZero(orderDtlList.get(i).getTagPrice().toString())){							
							mSmartPrint.DSZPLPrintTextLine(mm2inch(46),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine(mm2inch(62),mm2inch(printHight), fontface, false,fontSize,price2discount(orderDtlList.get(i).getTagPrice(),orderDtlList.get(i).getSettlePrice()));
						}else{
							mSmartPrint.DSZPLPrintTextLine(mm2inch(46),mm2inch(printHight), fontface, false,fontSize,"--");
							mSmartPrint.DSZPLPrintTextLine(mm2inch(62),mm2inch(printHight), fontface, false,fontSize,"--");
						}					
					}	
					if(is_ticket_display_discount_code==0){						
						mSmartPrint.DSZPLPrintTextLine(mm2inch(56),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getDiscountCode());	//扣率代码
					}											
					mSmartPrint.DSZPLPrintTextLine(mm2inch(71),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getSettlePrice().toString());				
					mSmartPrint.DSZPLPrintTextLine(mm2inch(83),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getAmount().toString());
					
					if(is_ticket_display_item_name==0){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),mm2inch(printHight+4), fontface, false,fontSize,orderDtlList.get(i).getItemName());	//货品名称
						printHight += 8.0;
					}else{
						printHight += 4.02;
					}					
					// Past 121 mm the page is fed and the row position returns to 50 mm. isHead
					// makes the next row reprint the header first.
					if(printHight < 121){
						isHead = false;
					 }else{
						y++;
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						printHight = 50;  
						isHead = true;
					}                    
                }
				
				// Reserves 29 mm for QR codes when any is configured. For example, with printHight
				// 90, 25 + 90 + 29 = 144, which is not under 130, so the tail moves to a new page.
				double xx=0;
				if(!FileUtils.isEmpty(ticket_print_weixin_qrcode)||!FileUtils.isEmpty(ticket_print_weibo_qrcode)
						||!FileUtils.isEmpty(salePrintDto.getDianziQrCode())){
					xx=29;
				}
				
				// A value of exactly 50 means the last row just triggered a page feed, so the new
				// page needs a header before the tail.
				if(printHight == 50){
					TYGDprintHead(salePrintDto);
                	tailPos = 50;
					TYGDprintTail(orderPayWayList,salePrintDto);
				}else if(25+printHight+xx < 130){
                    tailPos = printHight + 1;
                    TYGDprintTail(orderPayWayList,salePrintDto);
                }else{
                    y++;
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					TYGDprintHead(salePrintDto);
					tailPos = 50;
                    TYGDprintTail(orderPayWayList,salePrintDto);
                }
				
        		mSmartPrint.DSZPLSetCutter(1, true);
				// The return value comes only from this final feed. It stays false when
				// salePrintDto is null or the detail list is empty.
				isPrint = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
        		
        	}
			// The Wi-Fi link is closed only for the last ticket (isEnd == 1), even when nothing
			// was printed.
			if (isEnd == 1) {
                if(mSmartPrint!=null){
                    boolean wifiState =  mSmartPrint.DSWifiState();
                    if(wifiState){
                        mSmartPrint.DSCloseWifi();
                    }
                }
            }
		}    		
        // x and y are reset on every call, including when salePrintDto is null.
        x=1;y=1;
		return isPrint;
	}
	
	double tailPos = 0.0;
	private void TYGDprintTail(List<OrderPayWayBean> orderPayWayList,SalePrintDto salePrintDto){
        // tailPos is in millimetres, but printHight here is in inches. The fixed offsets below
        // (0.05, 0.2, 0.56 and so on) are inch values added directly.
        double printHight = mm2inch(tailPos);
		if(salePrintDto.getPartsAmount()!=null){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight, fontface, false,fontSize,"配件");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight, fontface, false,fontSize,salePrintDto.getPartsAmount().toString());
			printHight += mm2inch(4);
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.05, fontface, false,fontSize,"合计");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(83),printHight+0.05, fontface, false,fontSize,salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.05, fontface, false,fontSize,salePrintDto.getAllAmount().toString());
	
		// getAmount() and getRemainAmount() must be non-null. Zero values, written "0" or "0.0",
		// are not printed.
		if (!TextUtils.isEmpty(salePrintDto.getAmount().toString())&&!salePrintDto.getAmount().toString().equals("0")&&!salePrintDto.getAmount().toString().equals("0.0")) {			
			mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.2, fontface, false,fontSize,"付款");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.2, fontface, false,fontSize,salePrintDto.getAmount().toString());
		}
		if (!TextUtils.isEmpty(salePrintDto.getRemainAmount().toString()) && !salePrintDto.getRemainAmount().toString().equals("0")&& !salePrintDto.getRemainAmount().toString().equals("0.0")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.35, fontface, false,fontSize,"找零");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.35, fontface, false,fontSize,salePrintDto.getRemainAmount().toString());
		}
		if(is_ticket_display_company_name==0){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.35, fontface, false,fontSize,salePrintDto.getCompanyName());
		}
		linkList.clear();
		if (orderPayWayList!=null&& orderPayWayList.size()>0) {
			for (int i=0;i<orderPayWayList.size();i++) {
				String payWayStr = orderPayWayList.get(i).getPayName() + ":" + orderPayWayList.get(i).getAmount();
				// addFirst reverses the list, so counting down from the last index prints the pay
				// ways in their original order.
				linkList.addFirst(payWayStr);
			}	
			try {		
				// Pay ways are laid out right to left from x = 105 mm, each taking its GB2312 byte
				// length × 1.5 mm plus a 5 mm gap. For example, "现金:100" is 8 bytes, so it starts
				// at 105 − 12 − 5 = 88 mm. When the next start would be negative, the row wraps
				// 0.2 inch lower and restarts from the right.
				double pos = 105 - linkList.get(linkList.size()-1).getBytes("GB2312").length * 1.5 - 5;
				double ymoneyPos = printHight;
				// The loop stops above index 0 because each pass also measures item i − 1. The
				// first item of linkList is placed after the loop.
				for (int i = linkList.size() - 1; i > 0; i--) {
					if (pos < 0) {						
						pos = 105 - linkList.get(i).getBytes("GB2312").length * 1.5 - 5;
						ymoneyPos +=0.2;
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos),ymoneyPos+0.56, fontface, false,fontSize,linkList.get(i));
					pos = pos - linkList.get(i - 1).getBytes("GB2312").length * 1.5 - 5;	
				}
				if (pos < 0) {						
					pos = 105 - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
					ymoneyPos +=0.2;
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(pos),ymoneyPos+0.56, fontface, false,fontSize,linkList.get(0));				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		mSmartPrint.Print_HLine( 0,mm2inch(62),printHight,mm2inch(38),mm2inch(0.3));
		mSmartPrint.Print_HLine( 0,mm2inch(62),printHight+0.5,mm2inch(38),mm2inch(0.3)); //横线
		mSmartPrint.Print_HLine( 0,mm2inch(1),printHight+0.69,mm2inch(100),mm2inch(0.3)); //横线
		double remarkHeight = 0;
		String order_remark = salePrintDto.getRemark();//订单备注
		if(!TextUtils.isEmpty(order_remark)&& !order_remark.equals("null")){			
			order_remark = "订单备注："+order_remark;
			if(order_remark.length()>0 && order_remark.length()<=40){	
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.72, fontface, false,fontSize,order_remark);	
			}else{	
				// Long remarks wrap every 41 characters, counting the "订单备注：" prefix. For example,
				// length 90 gives the pieces 0–41, 41–82 and 82–90.
				for (int i = 0; i <= order_remark.length() / 41; i++) {			
					if ((i + 1) * 41 >= order_remark.length()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.77+remarkHeight, fontface, false,fontSize,order_remark.substring(i * 41, order_remark.length()) + " ");
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.77+remarkHeight, fontface, false,fontSize,order_remark.substring(i * 41, (i + 1) * 41));
						remarkHeight += mm2inch(3);
					}
				}	
			}		
			remarkHeight += mm2inch(3);	
		}
		// This 3 mm gap is added even without an order remark, so the special notice never touches
		// the rule line.
		remarkHeight += mm2inch(3);			  
		
        double i = mm2inch(2);
		if(!TextUtils.isEmpty(print_ticket_remark)&& !print_ticket_remark.equals("null")){  
			// Each sentence ending in "。" is printed on its own line. Sentences longer than 40
			// characters wrap at 41.
			String []remarks = print_ticket_remark.split("。");
			if(remarks.length>0){				
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.72, fontface, false,fontSize,"特别提示");
				for(String s : remarks){					
					if(s.length() > 40){
						for (int j = 0; j <= s.length() / 41; j++) {			
							if ((j + 1) * 41 >= s.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77+i, fontface, false,fontSize,s.substring(j * 41, s.length()) + " ");
							} else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77+i, fontface, false,fontSize,s.substring(j * 41, (j + 1) * 41));
								i += mm2inch(3);
							}														
						}
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77+i, fontface, false,fontSize,s);
					}	
					i += mm2inch(3);
				}		
			}	
		}
		
	}


}
