package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 热敏小票打印机打印。
 */
public class PTKPrintUtil extends PrinterCode{

    private String xmlIP;
    private SmartPrint mSmartPrint = null;
    private int dark = 5;
    private WifiInfo wifiInfo = null;
    Typeface fontface = null;
    double tailPos = 0.0;
    int fontSize = 20;
    private Context context;

    /**
     * 拣货单
     * @param shoppingListBean 单据
     * @return 返回结果
     */
    public boolean EPrintShoppingList(ShoppingListBean shoppingListBean){
        // Vertical positions are in millimetres and go through mm2inch before reaching the
        // printer; Ypos (-5) shifts the detail rows up, so the first row sits at 45 mm and the
        // lower header rule at 43.5 mm.
        double yPos = 50d;
        int Ypos=-5;
        // Stays false when the bean is null or has no detail rows; then nothing is sent and the
        // page length is not set.
        boolean flag = false;
        List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos ;
        // The page length is the fixed 46 mm plus 8 mm per detail row plus the optional sections
        // in content. It is set before anything is printed, so any new printed section needs a
        // matching term here.
        int orderLength = 46;//整单从上部到下部的长度,包括条形码,订单编号,商品明细,备注等
        int num,content;
        String printTicketRemark,JDString = "";
        if(shoppingListBean!=null){
            orderDtlDtos = shoppingListBean.getOrderDtls();
            if(orderDtlDtos != null && orderDtlDtos.size()>0){
                num = orderDtlDtos.size();
                printTicketRemark = shoppingListBean.getPrintTicketRemark();
                if(!ListUtils.isEmpty(shoppingListBean.getOrderCustomInfoList())){//定制信息
                    JDString = shoppingListBean.getOrderCustomInfoList().get(0);
                }
                // Each row reserves 8 mm, although the loop below advances only 4.02 mm, or 8.04
                // mm when the item name wraps. Short names leave blank space below the table.
                orderLength += num * 8;//商品按8排之距,列出商品所占的总距离;
                content = 20;//需要计算的备注总长的条件的补充
                if (!TextUtils.isEmpty(printTicketRemark)&&!printTicketRemark.equals("null")) {//备注信息
                    String[] array = printTicketRemark.split("。");//备注里面会有中文的句号。
                    if(array.length>0){//一共有n句话
                        int contentLeng = 0;//所有句子的总长度,每行是3
                        for(String str :array){
                            // This mirrors the printing loop below: a sentence longer than 29
                            // characters takes len/30 + 1 lines of 3 mm each. For example, a
                            // 65-character sentence takes 65/30 + 1 = 3 lines, which is 9 mm.
                            if(str.length()>29){//备注信息会分段显示,规则如下
                                for(int j = 0;j<=str.length()/30;j++){
                                    contentLeng += 3;
                                }
                            }else {
                                contentLeng += 3;
                            }
                        }
                        content += contentLeng;
                    }
                }
                // The return address, express block and custom info add height whether or not
                // isPrintWP later suppresses them.
                if(!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())){//退货地址
                    content += 4;
                }
                if(!FileUtils.isEmpty(shoppingListBean.getExpressNo())){//快递单号
                    content += 13;
                }
                if(!FileUtils.isEmpty(JDString)){
                    if(JDString.length()>30){
                        for(int j = 0;j<=JDString.length()/30;j++){
                            content += 3;
                        }
                    }else {
                        content += 3;
                    }
                }
                //定长小票纸
                mSmartPrint.SetPageLength(mm2inch(orderLength+content));
               mSmartPrint.PrintText(2, 30, 0, 0, 1,1,"");
               mSmartPrint.DSSetDirection(0);
               mSmartPrint.DSZPLPrintTextLine( mm2inch(47) , mm2inch(5), fontface , false, 28, shoppingListBean.getTitle());
               mSmartPrint.PrintCode128(0, 30, mm2inch(20), mm2inch(11), 0.3, 26, 50, false, false, shoppingListBean.getOrderNo());
               // Only source 0 prints orderNo and only source 1 prints thirdOrderNo; any other
               // source prints no order number line.
               if (shoppingListBean.getOrderSource() == 0) {
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(21), fontface , false, fontSize, "订单编号： "+shoppingListBean.getOrderNo());
               } else if (shoppingListBean.getOrderSource() == 1) {
                   if (!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo()) && !shoppingListBean.getThirdOrderNo().equals("null")) {
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(21), fontface , false, fontSize, "订单编号： "+shoppingListBean.getThirdOrderNo());
                   }
               }
               if(!FileUtils.isEmpty(shoppingListBean.getAddress())){
                   // Addresses longer than 23 characters break once, at 23; the rest goes on a
                   // single line at 36 mm with no further wrapping.
                   if(shoppingListBean.getAddress().length()>23){
                       mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(33), fontface , false, fontSize , "收货人地址："+shoppingListBean.getAddress().substring(0,23));
                       mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(36), fontface , false, fontSize , shoppingListBean.getAddress().substring(23));
                   }else {
                       mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(33), fontface , false, fontSize, "收货人地址："+shoppingListBean.getAddress());
                   }
               }
               if (!TextUtils.isEmpty(shoppingListBean.getReceivingName()) && !shoppingListBean.getReceivingName().equals("null")) {
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(25), fontface , false, fontSize, "客户名称： "+shoppingListBean.getReceivingName());
                }
               if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(66) , mm2inch(25), fontface , false, fontSize, "提货码： "+shoppingListBean.getDzdpPickupCode());
               }
               mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(29), fontface , false, fontSize, "订购时间： "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(shoppingListBean.getPayTime())));
               mSmartPrint.DSZPLPrintTextLine( mm2inch(66) , mm2inch(29), fontface , false, fontSize, "商品数量： "+shoppingListBean.getQty());
               mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(40), fontface , false, fontSize, "品牌");
               mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(40), fontface , false, fontSize, "商品名称");
               mSmartPrint.DSZPLPrintTextLine( mm2inch(66) , mm2inch(40), fontface , false, fontSize, "规格");
               mSmartPrint.DSZPLPrintTextLine( mm2inch(81) , mm2inch(40), fontface , false, fontSize, "数量");
               mSmartPrint.Print_HLine(0,mm2inch(13), mm2inch(39), mm2inch(80) , mm2inch(0.3));
               mSmartPrint.Print_HLine(0,mm2inch(13), mm2inch(48.5+Ypos), mm2inch(80) , mm2inch(0.3));
               for(int i=0;i<num;i++){
                   String brand = orderDtlDtos.get(i).getBrandName();
                   // The second part of a brand longer than 4 characters goes at +3 mm, which is
                   // the same line as a wrapped item name. It does not advance yPos, so a long
                   // brand with a short name shares space with the next row.
                   if(brand.length()>4){
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(+yPos+Ypos), fontface , false, fontSize , brand.substring(0,4));
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(3+yPos+Ypos), fontface , false, fontSize , brand.substring(4,brand.length()));
                   }else {
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(+yPos+Ypos), fontface , false, fontSize , brand);
                   }
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(66) , mm2inch(+yPos+Ypos), fontface , false, fontSize , orderDtlDtos.get(i).getThirdSpec());
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(81) , mm2inch(+yPos+Ypos), fontface , false, fontSize , orderDtlDtos.get(i).getQty()+"");
                   String product = orderDtlDtos.get(i).getItemName();
                   // Item names wrap at 14 characters. A second line holds at most 28 more, so a
                   // name longer than 42 characters is cut to 42 and gets "...".
                   if(product.length()>14){
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(+yPos+Ypos), fontface , false, fontSize , product.substring(0,14));
                       if( product.length()<=42){
                           mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(3+yPos+Ypos), fontface , false, fontSize , product.substring(14,product.length()));
                       }else {
                           mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(3+yPos+Ypos), fontface , false, fontSize , product.substring(14,42)+"...");
                       }
                       yPos+=4.02;
                   }else {
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(+yPos+Ypos), fontface , false, fontSize , product);
                   }
                   yPos+=4.02;
               }
               // tailPos is kept on the instance and overwritten on every call. From here on
               // printHight is already converted, so literal offsets such as 0.06 are added in
               // converted units, not millimetres.
               tailPos = yPos +Ypos +1;
               double printHight = mm2inch(tailPos);
                mSmartPrint.Print_HLine(0,mm2inch(13), printHight+0.04, mm2inch(80) , mm2inch(0.3));
                if(!FileUtils.isEmpty(JDString)){//京东定制信息
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize,"定制信息");
                    printHight+=mm2inch(3);
                    // Exactly 30 characters print as one line. Longer text prints in 30-character
                    // slices, and only the non-final slices advance 3 mm. When the length is a
                    // multiple of 30, the last pass prints an empty slice on the same line.
                    if(JDString.length()>30){
                        for(int j =0;j<= JDString.length()/30;j++){
                            if((j+1)*30>=JDString.length()){
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize,JDString.substring(j*30,JDString.length()));
                            }else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize,JDString.substring(j*30,(j+1)*30));
                                printHight+=mm2inch(3);
                            }
                        }
                    }else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize,JDString);
                    }
                    printHight += mm2inch(4);
                }
                // The string "null" is treated like an empty value, here and in the other checks
                // against "null".
                if(!TextUtils.isEmpty(shoppingListBean.getExpressNo())&&!shoppingListBean.getExpressNo().equals("null")){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize, "发货联");
                }
                double contentPos = 0d;
                contentPos +=mm2inch(3);
                double contentPostTip = mm2inch(2);
                // Return type "102" suppresses the remark, the return address and the return
                // receiver line, but the page length above still includes them.
                boolean isPrintWP = "102".equals(shoppingListBean.getReturnInSource());//WP订单不打印退货地址和收件信息
                if(!TextUtils.isEmpty(printTicketRemark)&&!printTicketRemark.equals("null") && !isPrintWP){//备注信息
                    String[] array = printTicketRemark.split("。");//备注里面会有中文的句号。
                    if(array.length>0){//一共有n局话
                        double linePos = mm2inch(2);//备注每行的纵向偏移
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(46), printHight+contentPos+0.12, fontface,false, 22,"温馨提示");
                        for(String str :array){
                            // Each sentence loses its "。" in split, so it is appended again after
                            // the last slice. Both linePos and contentPostTip advance together, so
                            // the sections below start after the remark.
                            if(str.length()>29){//备注信息会分段显示,规则如下
                                for(int j = 0;j<=str.length()/30;j++){
                                    if((j+1)*30>=str.length()){
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+linePos, fontface,false, fontSize, str.substring(j*30,str.length())+"。");
                                    }else {
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+linePos, fontface,false, fontSize, str.substring(j*30,(j+1)*30));
                                        linePos+=mm2inch(3);
                                        contentPostTip +=mm2inch(3);
                                    }
                                }
                            }else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+linePos, fontface,false, fontSize, str+"。");
                            }
                            linePos+=mm2inch(3);
                            contentPostTip +=mm2inch(3);
                        }
                    }
                }
                if(!FileUtils.isEmpty(shoppingListBean.getReceivingAddress()) && !isPrintWP){//退货地址
                    // The extra 3 mm leaves a gap between the remark and the return address.
                    contentPostTip+=mm2inch(3);
                    if(shoppingListBean.getReceivingAddress().length()>23){
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+contentPostTip, fontface , false, fontSize , "退货地址："+shoppingListBean.getReceivingAddress().substring(0,23));
                        contentPostTip+=mm2inch(3);
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+contentPostTip, fontface , false, fontSize , shoppingListBean.getReceivingAddress().substring(23));
                    }else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+contentPostTip, fontface , false, fontSize, "退货地址："+shoppingListBean.getReceivingAddress());
                    }
                }
                if(shoppingListBean.getOrderSource() == 1 && !isPrintWP){//退货联收件信息
                    String shouhuoman = shoppingListBean.getReceivingNameReturn();
                    String youbian = shoppingListBean.getZipCode();
                    String dianhua = shoppingListBean.getReceivingTel();
                    // Missing values print as a single space so the labelled layout keeps its
                    // shape.
                    shouhuoman = TextUtils.isEmpty(shouhuoman) ||shouhuoman.equals("null")?" ":shouhuoman;
                    youbian = TextUtils.isEmpty(youbian)||youbian.equals("null") ?" ":youbian;
                    dianhua = TextUtils.isEmpty(dianhua)||dianhua.equals("null") ?" ":dianhua;
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+contentPostTip+mm2inch(3),fontface,false, fontSize,"收货人："+shouhuoman+"        邮编："+youbian+"           电话："+dianhua);
                    contentPostTip+=mm2inch(3);
                }
                // The logistics label sits 3 mm and the barcode 7 mm below the current offset; the
                // 13 mm reserved for this block covers both.
                if(!FileUtils.isEmpty(shoppingListBean.getExpressNo())){
                    String shopName = shoppingListBean.getLogisticsName()+"  快递单号:";
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(19), printHight+contentPos+0.17+contentPostTip+mm2inch(3), fontface , false, fontSize , shopName);
                    mSmartPrint.PrintCode128(0, 30, mm2inch(17), printHight+contentPos+0.17+contentPostTip+mm2inch(7), 0.3, 26,28, true, false, shoppingListBean.getExpressNo());
                }
                mSmartPrint.DSZPLSetCutter(1,true);
                // The method returns this result, which comes from the final PrintText call after
                // the cutter is set.
                flag = mSmartPrint.PrintText(3, 30, 0, 0, 1,1,"");
            }
            // This runs whenever the bean is non-null, even when no rows were printed.
            if(mSmartPrint != null && mSmartPrint.DSWifiState()){
                mSmartPrint.DSCloseWifi();
            }
        }
        return flag;
    }

    /**
     * This is a fixed test page with a page length of 5, compared with 3 for the tag test. The
     * printer model line depends on the "printAModel" preference, with 0 as the default. wifiInfo
     * must already be set before this runs.
     */
    private boolean PrintDocTest(){
        mSmartPrint.SetPageLength(5);
        mSmartPrint.PrintText(2,30,0,0,1,1,"");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0,30,mm2inch(20),mm2inch(15),2,2,"云海RS1-打印单据测试页");
        mSmartPrint.PrintText(0,30,mm2inch(40),mm2inch(25),2,2,"云店通APP");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(35),1,1,"恭喜！");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(40),1,1,"如果你可以读取这段信息，说明打印机与设备连接正常");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(45),1,1,"打印时间："+ DateUtil.date(new Date().getTime()));
        if(PreferenceUtils.getPrefInt(context,"printAModel",0) == 0){
            mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(50),1,1,"打印机型号：得实DL-218");
        }else {
            mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(50),1,1,"打印机型号：博思得IQ1202");
        }
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(55),1,1,"打印机IP地址："+xmlIP);
        if(!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))){
            mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(60),1,1,"设备 IP地址："+intToIp(wifiInfo.getIpAddress()));
        }
        // The last call passes dark (5) where the earlier calls pass 30; its result is what the
        // method returns.
        boolean result = mSmartPrint.PrintText(3,dark,0,0,1,1,"");
        if(mSmartPrint != null && mSmartPrint.DSWifiState()){
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    private boolean PrintTagTest(){
        mSmartPrint.SetPageLength(3);
        mSmartPrint.PrintText(2,30,0,0,1,1,"");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0,30,mm2inch(30),mm2inch(3),1,1,"云海RS1-打印测试页");
        mSmartPrint.PrintText(0,30,mm2inch(35),mm2inch(7),1,1,"云店通APP");
        mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(11),1,1,"恭喜！");
        mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(15),1,1,"打印机与设备连接正常");
        mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(19),1,1,"打印时间："+ DateUtil.date(new Date().getTime()));
        if(PreferenceUtils.getPrefInt(context,"printAModel",0) == 0){
            mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(24),1,1,"打印机型号：得实DL-218");
        }else {
            mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(24),1,1,"打印机型号：博思得IQ1202");
        }
        mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(28),1,1,"打印机IP地址："+xmlIP);
        if(!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))){
            mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(32),1,1,"设备 IP地址："+intToIp(wifiInfo.getIpAddress()));
        }
        boolean result = mSmartPrint.PrintText(3,dark,0,0,1,1,"");
        if(mSmartPrint != null && mSmartPrint.DSWifiState()){
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }
}
