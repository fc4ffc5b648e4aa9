package com.mibedor.pss.utils;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.LinkedList;
import java.util.List;

public class ZebraPrintUtil extends PrinterCode{
	
    private ZebraSmartPrint mSmartPrint=null; 
    Typeface fontface = null;
    
    //是否打印品牌LOGO 
    private int is_ticket_display_brand_logo;
    //小票打印品牌名称
    private String ticket_print_brand_name;
    //是否打印标签金额和折扣
    private int is_ticket_display_discount;
    //是否展示商品名称
    private int is_ticket_display_item_name;
    //微信二维码
    private String ticket_print_weixin_qrcode;
    
    private List<SalesDtlBean> orderDtlList;
    private List<OrderPayWayBean> orderPayWayList;
    
    private String print_ticket_remark;  //打印的小票备注
    
    int x=0,y=1;
	LinkedList<String> linkList = new LinkedList<String>(); 
	
	private int is_ticket_display_vip_info; //是否展示会员相关信息
	private int is_show_vip_info_baroque;   //是否展示会员信息品牌明细
	
	private List<CustomerCards> customerCardsList;
	
    private int ticket_display_styleno_itemcode;//商品款号/编码:0展示商品款号，1展示商品编码

    double tailPos=0; //尾部起始位置
    
    int fontSize = 20;
    
    private void NewprintTail(List<OrderPayWayBean> payWay,SalePrintDto salePrintDto,List<CustomerCards> customerCardsList){
    	
    	// tailPos is in millimetres. The fixed offsets below (0.05, 0.2, ...) are added after
    	// conversion, so they are in the unit mm2inch returns.
    	double printHight = mm2inch(tailPos);//start位置设置
    	
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.05+printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(76.0), 0.05+printHight, fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), 0.05+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.2+printHight, fontface, false, fontSize, "应收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), 0.2+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.35+printHight, fontface, false, fontSize, "实收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), 0.35+printHight, fontface, false, fontSize, salePrintDto.getAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.5+printHight, fontface, false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), 0.5+printHight, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.75+printHight, fontface, false, fontSize, "收款明细：");

		// linkList is a field, so it is cleared to keep a previous ticket's entries out.
		linkList.clear();
		// The separator lines, member block and remark are printed only when there is at least one
		// payment entry.
		if(payWay!=null && payWay.size()>0){
			for(int z=0;z<payWay.size();z++){
				String str= payWay.get(z).getPayName()+":" + payWay.get(z).getAmount();
				linkList.add(str);
			}
			
			double xValue = 15;
			double yValue = printHight;
			try {
				for(int i=0;i<linkList.size();i++){
					mSmartPrint.DSZPLPrintTextLine(mm2inch(xValue), 0.75+yValue, fontface, false, fontSize, linkList.get(i));
					// Payment entries share one row, each shifted right by 1.5 mm per GB2312 byte.
					// "现金:100" is 4 + 4 = 8 bytes, so the next entry starts 12 mm later. If
					// encoding fails, the remaining entries are skipped.
					xValue += linkList.get(i).getBytes("GB2312").length*1.5 ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(1), 0.69+printHight, mm2inch(100), mm2inch(0.3));
			
	    	//会员卡信息
	        if (is_ticket_display_vip_info == 1) {
	           	if (!FileUtils.isEmpty(salePrintDto.getVipNo())) {
	           		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.95+printHight, fontface, false, fontSize, "会员卡号："+salePrintDto.getVipNo()+"  本次积分："+(salePrintDto.getBaseScore().intValue()+salePrintDto.getProScore().intValue())
	           		+"  卡级别："+salePrintDto.getWildcardName());
	           		// Moves later sections down so they clear the member card line.
	           		printHight+=0.5;
	               }
                }
	      //品牌名称明细
	        if (is_show_vip_info_baroque == 1) {
	        	if (!ListUtils.isEmpty(customerCardsList)) {
	        		mSmartPrint.Print_HLine(0, mm2inch(1), 0.72+printHight, mm2inch(100), mm2inch(0.3));
		        	mSmartPrint.DSZPLPrintTextLine(mm2inch(43), 0.75+printHight, fontface, false, fontSize, "会员积分信息");
		        	mSmartPrint.Print_HLine(0, mm2inch(1), 0.89+printHight, mm2inch(100), mm2inch(0.3));
		        	mSmartPrint.DSZPLPrintTextLine(mm2inch(10), 0.95+printHight, fontface, false, fontSize, "品牌名称");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.95+printHight, fontface, false, fontSize, "累计积分");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(80), 0.95+printHight, fontface, false, fontSize, "有效积分");
					double value = 1.1;
					for (CustomerCards cards:customerCardsList) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(10), value+printHight, fontface, false, fontSize, cards.getBrandName());
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), value+printHight, fontface, false, fontSize, ""+cards.getRemainIntegral());
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(80), value+printHight, fontface, false, fontSize, ""+cards.getAccumulatedIntegral());
	                    value += 0.14;
					}
					// Moves the remark down past the points table. The table rows themselves step
					// 0.14 each from 1.1.
					printHight+=0.6;
				}
           }
	        printHight+=0.1;
			double printHighttemp  = mm2inch(2.0);
			//“特别提示:”小标题及备注内容，每行最多41个字符
			if(!TextUtils.isEmpty(print_ticket_remark)){
				if(!print_ticket_remark.equals("null")){
					// The remark is split into sentences on "。", and the text "null" counts as no
					// remark. Each sentence is cut into 41-character rows 3 mm apart. A
					// 90-character sentence prints as 0-41, 41-82 and 82-90.
					String[] str = print_ticket_remark.split("。");
					if(str.length>0){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.85+printHight, fontface, false, fontSize, "特别提示");
						for(String s : str){
					    	int sLength=s.length()/41;
							if(s.length()>40){
								for(int h=0;h<=sLength;h++){
									if((h+1)*41 >= s.length()){
										 mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.90+printHight+printHighttemp, fontface, false, fontSize, s.substring(h*41, s.length()));	
									}else {
										 mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.90+printHight+printHighttemp, fontface, false, fontSize, s.substring(h*41 , (h+1)*41));
										 printHighttemp +=mm2inch(3.0);
									}
								}
							}else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.90+printHight+printHighttemp, fontface, false, fontSize, s);
							}
							printHighttemp +=mm2inch(3.0);
						}
					}
				}
			}
		}
    }
    
    
    /**
     * 打印销售小票
     * @param salePrintDto 打印的销售单小票metedata数据
     * @param orderDtlList 销售明细结果
     * @param payWay 收钱信息
     * @param customerCardsList 会员信息
     * @param isEnd 结束标志
     */
    public boolean NewPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> payWay,List<CustomerCards> customerCardsList,int isEnd){
    	boolean b = false;
    	boolean isAutoTicket = true;
    	
    	// With no sale data or no items nothing is printed and false is returned. The result
    	// otherwise comes from the final print call.
    	if(salePrintDto!=null){
    		mSmartPrint.setTagWidth(1100);
    		
    		//画商品明细条目
    	    if(orderDtlList!=null && orderDtlList.size()>0){
    	    	//计算页面大小
    	    	int pageSize = 53;
    	    	
    	    	//商品相关的高度
    	    	for(int i=0;i<orderDtlList.size();i++){
    	    		if(is_ticket_display_item_name==0){
    	    			// The int cast drops the fraction, so each item adds 8 mm here while yPos
    	    			// below advances 8.02 mm. Three items with names give 53 + 8 + 8 + 8 = 77.
    	    			pageSize = (int) (pageSize+8.02);
    	    		}else{
    	    			pageSize = (int) (pageSize+4.02);
    	    		}
    	    		
    	    	}
    	    	
    	    	//商品以外的高度
    	    	int extraSize = 30;
    	    	
    	    	//会员信息
    	    	if (is_show_vip_info_baroque == 1) {
                	// The member points table reserves 22 + 3 mm.
                	if (!ListUtils.isEmpty(customerCardsList)) {
                		extraSize = extraSize +22+3;
    				}
                }
    	    	
    	    	//微信二维码
    	    	if(!FileUtils.isEmpty(ticket_print_weixin_qrcode)){
    				extraSize = extraSize +30;
    			}
    			
    			//特别提示
    			if(!FileUtils.isEmpty(print_ticket_remark)){
    				extraSize = extraSize +30;
    			}
    			
    	    	// Below 250 mm everything fits on one page sized to content; otherwise the first
    	    	// page gets the 305 mm maximum.
    	    	if(pageSize < 250){
    	    		mSmartPrint.SetPageLength(mm2inch(pageSize + extraSize));
    	    	}else{
    	    		mSmartPrint.SetPageLength(mm2inch(305));
    	    	}
    	
    	    	//画商品明细条目
    	    	double yPos = 53;
    	    	
    	    	int j = 1;
    	    	
    	    	for(int i=0;i<orderDtlList.size();i++){
    	    		//打印表头
    	    		if(isAutoTicket){
    	    			NewPrintHead( salePrintDto);
    	    		}
    	    		 
    	    		//以下是本页的商品明细
    	    		if (ticket_display_styleno_itemcode == 0 && !FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
					}
    	    		if(!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
    	    		}
    	    		
    	    		// Tag price and discount columns appear only when this flag is 0.
    	    		if(is_ticket_display_discount==0){
    	    			// A discount is computed only for a non-zero tag price; otherwise both
    	    			// columns show "--".
    	    			if(!isZero(orderDtlList.get(i).getTagPrice().toString())){
    	    				mSmartPrint.DSZPLPrintTextLine(mm2inch(49.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
    	    				mSmartPrint.DSZPLPrintTextLine(mm2inch(62.0), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
    	    			}else{
    	    				mSmartPrint.DSZPLPrintTextLine(mm2inch(49.0), mm2inch(yPos), fontface, false, fontSize, "--");
    	    				mSmartPrint.DSZPLPrintTextLine(mm2inch(64.0), mm2inch(yPos), fontface, false, fontSize, "--");
    	    			}
    	    		}
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(76.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());

    	    		//商品名称是否展示
    	    		if(is_ticket_display_item_name==0){
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos+4.0), fontface, false, fontSize, orderDtlList.get(i).getItemName());
    	    			yPos+=8.02;
    	    		}else{
    	    			yPos+=4.02;
    	    		}    			
    	    		
    	    		// Past 300 mm the current page is sent and a new one started. isAutoTicket is
    	    		// only cleared on the in-page path, so the header is printed once, for the
    	    		// first item, and later pages carry no header.
    	    		if(yPos<300){
    	    			isAutoTicket = false;
    	    		}else{
    	    			j++;
    	    			
    	    			mSmartPrint.PrintText(3, 30, 0, 0, 1, 1,"");
    	    			
    	    			//到最多容纳为止
    	    			if(j * 300 <= pageSize){
    	    				mSmartPrint.SetPageLength(mm2inch(305));
    	    			}else{
    	    				mSmartPrint.SetPageLength(mm2inch(pageSize % 300 + extraSize));
    	    			}
    	    			
    	    			mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
    	    			mSmartPrint.DSSetDirection(0);
    	    			// Following pages start item rows at the top, with no header offset.
    	    			yPos = 0;
    	    		}
    	    	}
    	    	
    	    	//最后一页的总结信息要根据情况而定，放不下就要换页

        		if(yPos <= 250){
        			tailPos=yPos;
        			NewprintTail(payWay, salePrintDto,customerCardsList);
        		}else{
        			mSmartPrint.PrintText(3, 30, 0, 0, 1, 1,"");
        			mSmartPrint.SetPageLength(mm2inch(130));
        			
        			NewPrintHead( salePrintDto);
        			tailPos=53;
        			NewprintTail(payWay, salePrintDto,customerCardsList);
        		}
    		
    	    	//打印结束
    	    	b =  mSmartPrint.PrintText(3, 30, 0, 0, 1, 1,"");
    	    }
    	    
    	    
    	    //收到最后一次结束打印的指令,关闭打印WIFI
    	    if(isEnd == 1 && mSmartPrint!=null){
    	    	mSmartPrint.DSCloseWifi();
    	    	mSmartPrint.zplStr = "";
    	    }
    	}
    	
    	x=1;
    	y=1;
    	return b;
    }
    
    /** 
     * 将图片缩放到指定宽高
     */  
     public static Bitmap resizeImage(Bitmap bitmap, int w, int h)  
     {
         // Returns null when bitmap is null or scaling throws. Width and height are scaled
         // independently, so the aspect ratio is not kept.
         Bitmap BitmapOrg = null;
         if(bitmap!=null){
        	 BitmapOrg = bitmap;  
             try{
                 int width = BitmapOrg.getWidth();  
                 int height = BitmapOrg.getHeight();  
                 int newWidth = w;  
                 int newHeight = h;  
           
           
                 float scaleWidth = ((float) newWidth) / width;  
                 float scaleHeight = ((float) newHeight) / height;  
                   
                 Matrix matrix = new Matrix();  
                 matrix.postScale(scaleWidth, scaleHeight);  
                   
            	 Bitmap resizedBitmap = null;
                 resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,  
                         matrix, true);  
                        
                 return resizedBitmap;  
             }catch(Exception e){
            	 e.printStackTrace();
             }  
         }
           
         return null;
     } 
    
     /**
 	 * 打印品牌LOGO
 	 * @param brandNo
 	 */
 	public void PrintBrandLogo(String brandNo){
 		// The configured brand name is used only when the flag is 1 and the name is non-empty.
 		// Otherwise brandNo is printed, and the concatenation turns a null into the text "null".
 		if(is_ticket_display_brand_logo == 1&&!FileUtils.isEmpty(ticket_print_brand_name)){
 			
 			mSmartPrint.ZebraPrintWhite(mm2inch(1.5), mm2inch(6), mm2inch(7), ticket_print_brand_name, mm2inch(55), mm2inch(13));
 		}else{
 			mSmartPrint.ZebraPrintWhite(mm2inch(1.5), mm2inch(6), mm2inch(7), ""+brandNo, mm2inch(55), mm2inch(13));
 		}
 		
 	}
     
    
    public boolean MSGPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> payWay,int isEnd){
    	boolean b = false;
    	boolean isAutoTicket = true;
    	String title = " ";
    	int isPrintBaseSize=58;
    	
    	// isEnd selects which copy is printed. Values outside 0-3 leave a blank title.
    	if(isEnd == 0){
			title = "销售单（顾客联）";
		}else if(isEnd == 1){
			title = "销售单（收银联）";
		}else if(isEnd == 2){
			title = "销售单（店铺联）";
		}else if(isEnd == 3){
			title = "销售单（兑换联）";
		}    
    	if(salePrintDto!=null){
    		
    		mSmartPrint.setTagWidth(800);
    		//画商品明细条目
    	    if(orderDtlList!=null && orderDtlList.size()>0){
    	    	//计算页面大小
    	    	int pageSize =isPrintBaseSize+12*orderDtlList.size();
    	    	//"特别提示:"
    	    	if(!TextUtils.isEmpty(print_ticket_remark)){
    	    		if(!print_ticket_remark.equals("null")){
    	    			String[] str = print_ticket_remark.split("。");
    	    			
    	    			if(str.length>0){
    	    				for(String s : str){
	    	    				// Each remark sentence adds 3 mm per 30-character chunk, that is
	    	    				// len/30 + 1 chunks once longer than 29. A 65-character sentence
	    	    				// adds 9 mm.
	    	    				int sLength=s.length()/30;
	    	    				if(s.length()>29){
	    	    					for(int h=0;h<=sLength;h++){
	    	    						pageSize +=3;
	    	    					}
	    	    				}else {
	    	    					pageSize +=3;
								}
    	    				}
    	    			}
    	    		}
    	    	}
    	    	// The extra 70 mm is room for the tail.
    	    	mSmartPrint.SetPageLength(mm2inch(pageSize+70));
    	    	 	
    	    	double mm=58;
    	    	for(int i=0;i<orderDtlList.size();i++){
    	    		if(isAutoTicket){
    	    			MSGprintHead( salePrintDto,title);
    	    			isAutoTicket = false;
    	    		}
    	    		 
    	    		//商品明细
    	    		if(ticket_display_styleno_itemcode==0 ){
    	    			if(!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())){
        	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
    	    			}
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
    	    		}
    	    		
    	    		if(!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(4+mm), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(4+mm), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
    	    		}
    	    		
    	    	
    	    		if(!isZero(orderDtlList.get(i).getTagPrice().toString())){
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(41.0), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(52.0), mm2inch(mm), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(41.0), mm2inch(mm), fontface, false, fontSize, "--");
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(52.0), mm2inch(mm), fontface, false, fontSize, "--");
    	    		}
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getSettlePrice().toString());
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(81), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
    	    		
    	    		//专柜唯一标识码
    	    		if(!FileUtils.isEmpty(orderDtlList.get(i).getSaleCode())){
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(mm+8), fontface, false, fontSize,"专柜销售码:"+ orderDtlList.get(i).getSaleCode());
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(mm+8), fontface, false, fontSize,"专柜销售码:");
    	    		}
    	    		
    	    		mm+=12.02;
    	    	}
    	    	// The tail starts 3 mm below the last item row.
    	    	tailPos=3+mm;
    	    	//尾部
    	    	MSGprintTail( salePrintDto);

    	    	mSmartPrint.DSZPLSetCutter(1,true);
     	    	b = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1,"");
    	    }
    	    
    	    //收到最后一次结束打印的指令,关闭打印WIFI
    	    if(isEnd == 3 && mSmartPrint!=null){
    	    	mSmartPrint.DSCloseWifi();
    	    	mSmartPrint.zplStr = "";
	    	}
    	}
    	
    	x=1;
    	y=1;
    	return b;
    }
}
