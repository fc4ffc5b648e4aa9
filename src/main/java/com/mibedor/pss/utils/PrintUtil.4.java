package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.utils.printer.PrinterCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PrintUtil extends PrinterCode {

    private SmartPrint mSmartPrint = null;
    private int dark = 5;

    private String ticket_print_brand_name;

    private String print_ticket_remark;

    private int is_ticket_display_brand_no;
    private int is_ticket_display_shop_name;
    private int is_ticket_display_discount;
    private int is_ticket_display_brand_logo;
    private int is_ticket_display_shop_address;
    private int is_ticket_display_company_name;

    private WifiInfo wifiInfo = null;
    Typeface fontface = null;

    private String xmlIP;

    private Context context;

    private List<OrderPayWayBean> orderPayWayList ;

    LinkedList<String> linkList = new LinkedList<>();
    double tailPos = 0.0;
    int fontSize = 20;

    private void printTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto)
    {
        // tailPos is in mm. Bare offsets such as 0.05 and 0.2 are added to inches, so 0.2 is about
        // 5.08 mm.
        double printHight = mm2inch(tailPos);
        //打印合计,数量、金额
        int i=0;
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.05,fontface,false, fontSize,"合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83),printHight+0.05,fontface,false, fontSize,salePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.05,fontface,false, fontSize,salePrintDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.2,fontface,false, fontSize,"付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.2,fontface,false, fontSize,salePrintDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.35,fontface,false, fontSize,"找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.35,fontface,false, fontSize,salePrintDto.getRemainAmount().toString());

        // For company name, shop name, address, discount and brand no, 0 means show. The brand
        // logo flag below shows on 1.
        if (is_ticket_display_company_name == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false, fontSize, salePrintDto.getCompanyName());
        }

        linkList.clear();
        if(orderPayWayList !=null && orderPayWayList.size() > 0 )
        {
            for(i = 0; i<orderPayWayList.size(); i++)
            {
                String payWayStr = orderPayWayList.get(i).getPayName() + ":" +orderPayWayList.get(i).getAmount();

                // addFirst reverses the list, so the last index holds the first pay way and the
                // loop below walks back to index 0 to print them in their original order.
                linkList.addFirst(payWayStr);
            }
            int spaceWidth =5;
            double pos = 0;
            try {
                // pay ways are laid out from the right edge leftwards, wrapping to a new line when out of room
                pos = 105-(linkList.get(linkList.size()-1).getBytes("GB2312").length * 1.5) - spaceWidth;
                double ymoneyPos = printHight;
                for(i = linkList.size()-1;i>0;i--)
                {
                    // A negative x means the line is full, so restart at the right edge 0.2 inch
                    // lower.
                    if(pos < 0)
                    {
                        pos = 105-(linkList.get(i).getBytes("GB2312").length * 1.5) - spaceWidth ;
                        ymoneyPos+=0.2;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos),ymoneyPos+0.56,fontface,false, fontSize,linkList.get(i));
                    // The next entry's x is worked out here from the width of entry i-1, before it
                    // is printed.
                    pos = pos-(linkList.get(i-1).getBytes("GB2312").length * 1.5) - spaceWidth;
                }
                if(pos < 0)
                {
                    pos = 105-(linkList.get(0).getBytes("GB2312").length * 1.5) - spaceWidth ;
                    ymoneyPos+=0.2;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(pos),ymoneyPos+0.56,fontface,false, fontSize,linkList.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }


            //Print备注
            mSmartPrint.Print_HLine(0,mm2inch(62),printHight,mm2inch(38),mm2inch(0.3));
            mSmartPrint.Print_HLine(0,mm2inch(62),printHight+0.5,mm2inch(38),mm2inch(0.3));

            mSmartPrint.Print_HLine(0,mm2inch(1),printHight+0.69,mm2inch(100),mm2inch(0.3));
            double remarkHeight = 0;
            String order_remark = salePrintDto.getRemark();
            if(!TextUtils.isEmpty(order_remark) && !order_remark.equals("null"))
            {
                order_remark="订单备注："+order_remark;
                // Remarks of up to 40 characters take one line at +0.72 inch. Longer ones start at
                // +0.77 and wrap every 41.
                if(order_remark.length() > 0 && order_remark.length() <= 40){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.72,fontface,false, fontSize,order_remark);
                }
                else {
                    // wrap the remark every 41 characters
                    for(i=0;i<=order_remark.length()/41 ;i++)
                    {
                        if((i+1)*41 >= order_remark.length()){
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.77+remarkHeight,fontface,false, fontSize,order_remark.substring(i*41,order_remark.length())+" ");
                        }else
                        {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.77+remarkHeight,fontface,false, fontSize,order_remark.substring(i*41,(i+1)*41));
                            remarkHeight+=mm2inch(3);
                        }
                    }
                }
                remarkHeight+=mm2inch(3);
            }
            // This 3 mm is added whether or not an order remark was printed.
            remarkHeight+=mm2inch(3);
            if(!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null"))
            {
                // Each sentence ending in "。" gets its own line, and sentences over 40 characters
                // wrap every 41.
                String[] remarks = print_ticket_remark.split("。");
                if(remarks.length > 0)
                {
                    // The first sentence starts 2 mm below the "特别提示" heading.
                    double i1 = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight + 0.72,fontface,false, fontSize,"特别提示");
                    for(String s:remarks)
                    {
                        if(s.length() > 40){

                            for(int j=0;j<=s.length()/41 ;j++)
                            {
                                if((j+1)*41 >= s.length()){
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77 + i1,fontface,false, fontSize,s.substring(j*41,s.length())+" ");
                                }else
                                {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77 + i1,fontface,false, fontSize,s.substring(j*41,(j+1)*41));
                                    i1+=mm2inch(3);
                                }
                            }

                        }else
                        {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77 + i1,fontface,false, fontSize,s);
                        }
                        i1+=mm2inch(3);

                    }
                }


            }
        }
    }

    //打印票头
    private void printHead(SalePrintDto salePrintDto)
    {
        int iFontSize1 = 18;

        //初始化打印
        mSmartPrint.PrintText(2,30,0,0,1,1,"");
        mSmartPrint.DSSetDirection(0);

        //条码
        if(salePrintDto.getOrderNo().length() >= 20){
            mSmartPrint.DSSetBarcodeDefaults(1,3);
        }
        mSmartPrint.PrintCode128(0,30,mm2inch(1.5),mm2inch(16),0.3,26,28,true,false, salePrintDto.getOrderNo());
        //题头
        iFontSize1+=4;
        if(is_ticket_display_brand_logo==1)
        {
            // The literal text "null" is treated like an empty value here and in the checks below.
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, iFontSize1, ticket_print_brand_name);
            }
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44),mm2inch(12),fontface,false, iFontSize1,"销售单");
        //单据详细部分
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(16),fontface,false, fontSize,"系统日： "+salePrintDto.getCreateTime());
        // The print time is the device clock at the moment of printing, not a field of the order.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(20),fontface,false, fontSize,"    打印： "+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(24),fontface,false, fontSize,"交易日： "+salePrintDto.getOutDate());

        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
        }else{
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： ");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(32),fontface,false, fontSize,"    单号： "+salePrintDto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(36),fontface,false, fontSize,"营业员： "+salePrintDto.getAssistantName());
        if(!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  " + salePrintDto.getVipNo());
        }else{

            mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(40),fontface,false, fontSize,"会员卡：  ");
        }
        if(!FileUtils.isEmpty(salePrintDto.getRandomCode())){

            mSmartPrint.DSZPLPrintTextLine(mm2inch(45),mm2inch(24),fontface,false, fontSize,"随机码："+salePrintDto.getRandomCode());
        }
        if(is_ticket_display_shop_name != 1){
            if(is_ticket_display_shop_name == 0){
                if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, salePrintDto.getShopName());
                }
            }
        }


        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if(is_ticket_display_shop_address == 0){
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                // The phone shares the 40 mm row with the member card in the right column.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            // Addresses over 20 characters split across two lines at 34 and 37 mm, and everything
            // after character 20 goes on the second line.
            if (address.length() > 20) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address.substring(0, 20));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address.substring(20));
            } else if(!FileUtils.isEmpty(address)){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5),mm2inch(34),fontface,false, fontSize,address);
            }
        }



        if(is_ticket_display_discount==0){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47),mm2inch(45),fontface,false, fontSize,"牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(58),mm2inch(45),fontface,false, fontSize,"折扣");
        }
        if(is_ticket_display_brand_no==0){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(27),mm2inch(45),fontface,false, fontSize,"品牌");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(7),mm2inch(45),fontface,false, fontSize,"商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35),mm2inch(45),fontface,false, fontSize,"规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69),mm2inch(45),fontface,false, fontSize,"结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(82),mm2inch(45),fontface,false, fontSize,"数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92),mm2inch(45),fontface,false, fontSize,"金额");


        mSmartPrint.Print_HLine(0,mm2inch(1),mm2inch(44),mm2inch(100),mm2inch(0.3));
        mSmartPrint.Print_HLine(0,mm2inch(1),mm2inch(48.5),mm2inch(100),mm2inch(0.3));
    }

    // 折扣
    private String price2discount(BigDecimal bd1,BigDecimal bd2){
        String result;
        // A zero difference shows as "0" or "0.00", which isZero accepts. A negative difference
        // starts with "-" and falls through to compareTo.
        if(isZero(bd1.subtract(bd2).toString())){
            result = "100%";
        } else if(bd1.compareTo(bd2) == -1){
            result = "0";
        } else {

            BigDecimal bd = bd2.divide(bd1, 8, RoundingMode.HALF_UP);
            System.out.println("bd= "+bd);
            String str = "" + new BigDecimal(100).multiply(bd).doubleValue();
            String[] strArr = str.split("\\.");
            if(isZero(strArr[1])){
                result = strArr[0]+"%";
            } else {
                if(strArr[1].length()>=2){
                    String st = strArr[1].substring(0,2);
                    result = strArr[0]+"."+ st+"%";
                } else {
                    result = str+"%";
                }

            }
        }
        return result;
    }

    /**
     * Returns true when the text starts with '0' and every digit after the first point is '0'.
     * Text with no point needs only the leading '0'. Empty text returns false.
     */
    private boolean isZero(String str){
        boolean result = false;
        if(str.startsWith("0")){
            if(str.contains(".")){
                String[] str2 = str.split("\\.");
                if(str2[1]!=null){
                    for(byte b:str2[1].getBytes()){
                        System.out.println("b "+b);
                        // any digit other than '0' after the point
                        if(b!=48){
                            return result;
                        }
                    }
                }
            }
            result = true;
        }
        return result;
    }

    //得到不包含重复的sizeList
    private List<String> parseList(String sizes){
        String[] ss = sizes.split("_");
        List<String> sizeList = new ArrayList<>();
        for(int i=0;i<ss.length;i++){
            sizeList.add(ss[i].split("@")[0]);
        }
        List<String> resultList = new ArrayList<>();
        for(String size:sizeList){
            if(Collections.frequency(resultList,size)<1){
                resultList.add(size);
            }
        }
        return resultList;
    }

    //得到SizeList的Map
    private Map<String,String> parseSizeList(String sizes){
        String[] ss = sizes.split("_");
        Map<String,String> sizeMap = new HashMap<>();
        for(int i=0;i<ss.length;i++){
            sizeMap.put(ss[i].split("@")[0],ss[i].split("@")[1]);
        }
        return sizeMap;
    }

    /**
     * Prints a fixed test page showing printer model, printer IP and device IP, then closes the
     * printer Wi-Fi.
     */
    private boolean PrintDocTest()
    {
        mSmartPrint.SetPageLength(5);
        mSmartPrint.PrintText(2,30,0,0,1,1,"");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0,30,mm2inch(20),mm2inch(15),2,2,"云海RS1-打印测试页");
        mSmartPrint.PrintText(0,30,mm2inch(40),mm2inch(25),2,2,"云店通APP");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(35),1,1,"恭喜！");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(40),1,1,"如果你可以读取这段信息，说明打印机与设备连接正常");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(45),1,1,"打印时间："+DateUtil.date(new Date().getTime()));
        // printAModel 0 selects the first model label, and any other value selects the second.
        if(PreferenceUtils.getPrefInt(context, "printAModel", 0)==0) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：得实DL-218");
        }else{
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：博思得IQ1202");
        }
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(55),1,1,"打印机IP地址："+xmlIP);
        if(!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(60), 1, 1, "设备 IP地址："+intToIp(wifiInfo.getIpAddress()));
        }

        // This last call sends the page, and its result is what the method returns.
        boolean iRet= mSmartPrint.PrintText(3,dark,0,0,1,1,"");
        // Wi-Fi is closed only after the page has been sent.
        if(mSmartPrint!=null && mSmartPrint.DSWifiState()){
            mSmartPrint.DSCloseWifi();
        }
        return iRet;
    }

}
