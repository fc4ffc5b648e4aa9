package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lays out receipts and labels on a SmartPrint printer. Positions are written in millimetres and
 * passed through mm2inch.
 */
public class PrintUtil extends PrinterCode {
    private SmartPrint mSmartPrint = null;


    /**
     * Used only by the express label's closing call.
     */
    private int dark = 5;


    Typeface fontface = null;
    /**
     * Left holding the table end position of the last shopping list printed.
     */
    double tailPos = 0;


    int fontSize = 20;
    private Context context;


    public boolean EPrintShoppingList(ShoppingListBean shoppingListBean) {

        boolean IsSuccess = false;


        int Ypos = -5;
        double Pagelengthmm = 46;
        double txtpos = 50;
        String title;
        String JDString = "";
        double printHight=0;
        double remarkHeight=0;
        double totalTipLines=0;
        // A null bean returns false without touching the printer.
        if (shoppingListBean != null) {
            List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos = shoppingListBean.getOrderDtls();
            if (orderDtlDtos != null && orderDtlDtos.size() > 0) {
                int num = orderDtlDtos.size();
                String printTicketRemark = shoppingListBean.getPrintTicketRemark();
                if (!ListUtils.isEmpty(shoppingListBean.getOrderCustomInfoList())) {
                    JDString = shoppingListBean.getOrderCustomInfoList().get(0);
                }
                // Page length is estimated before anything is drawn: 46 mm base, 8 mm per detail
                // row, plus the optional-block height in mm. For example, 3 rows with no optional
                // blocks give 46 + 24 + 20 = 90 mm.
                Pagelengthmm += (num * 8);


                //==========title=========//
                int mm = 20;

                // The literal text "null" is treated like an empty remark.
                if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null")) {
                    String[] remarks = printTicketRemark.split("。");
                    if (remarks.length > 0) {
                        for (String s : remarks) {
                            if (s.length() > 29) {
                                // This estimate mirrors the remark printing loop below. A
                                // 65-character sentence runs j = 0..2, adding 9 mm; a sentence of
                                // up to 29 characters adds 3 mm.
                                for (int j = 0; j <= s.length() / 30; j++) {
                                    mm += 3;
                                }
                            } else {
                                mm += 3;
                            }
                        }
                    }
                }
                if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())) {
                    mm += 4;
                }
                if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {
                    mm += 13;

                }
                if (!FileUtils.isEmpty(JDString)) {
                    if (JDString.length() > 30) {
                        for (int j = 0; j <= JDString.length() / 30; j++) {
                            mm += 3;
                        }
                    } else {
                        mm += 3;
                    }

                }

                Pagelengthmm += mm;

                mSmartPrint.SetPageLength(mm2inch(Pagelengthmm));
                // Every job starts with a mode-2 PrintText carrying empty text before any layout
                // call. It ends with a mode-3 PrintText whose result becomes the return value.
                mSmartPrint.PrintText(2, 30, 0, 0,
                        1, 1, "");
                mSmartPrint.DSSetDirection(0);

                title = shoppingListBean.getTitle();

                mSmartPrint.DSZPLPrintTextLine(mm2inch(48),
                        mm2inch(5),
                        fontface, false,
                        28, title);
                mSmartPrint.PrintCode128(0, 30, mm2inch(21), mm2inch(10), 0.3, 26,
                        28, true, false, shoppingListBean.getOrderNo());

                // Source 0 prints the own order number, and source 1 prints the third-party number
                // if present. Any other source prints no order-number line.
                if (shoppingListBean.getOrderSource() == 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            mm2inch(21),
                            fontface, false,
                            fontSize, "订单编号： " + shoppingListBean.getOrderNo());
                } else if(shoppingListBean.getOrderSource() == 1&&!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo())&&!shoppingListBean.getThirdOrderNo().equals("null")){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            mm2inch(21),
                            fontface, false,
                            fontSize, "订单编号： " + shoppingListBean.getThirdOrderNo());
                }
                //==========指标=========//
                //地址过长换行
                if (!FileUtils.isEmpty(shoppingListBean.getAddress())) {
                    if (shoppingListBean.getAddress().length() > 23) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(33),
                                fontface, false,
                                fontSize, "收货人地址：" + shoppingListBean.getAddress().substring(0,  23));

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(36),
                                fontface, false,
                                fontSize, shoppingListBean.getAddress().substring( 23));


                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(33),
                                fontface, false,
                                fontSize, "收货人地址：" + shoppingListBean.getAddress());

                    }
                }

                if(!TextUtils.isEmpty(shoppingListBean.getReceivingName())&&!shoppingListBean.getReceivingName().equals("null")){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            mm2inch(25),
                            fontface, false,
                            fontSize, "客户名称： " + shoppingListBean.getReceivingName());
                }

                if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(67),
                            mm2inch(25),
                            fontface, false,
                            fontSize, "提货码： " + shoppingListBean.getDzdpPickupCode());
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                        mm2inch(29),
                        fontface, false,
                        fontSize, "订购时间： " + new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss")
                                .format(new Date(shoppingListBean.getPayTime())));


                mSmartPrint.DSZPLPrintTextLine(mm2inch(67),
                        mm2inch(29),
                        fontface, false,
                        fontSize, "商品数量： " + shoppingListBean.getQty());


                //==========表格头=========//
                //品牌
                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                        mm2inch(40),
                        fontface,
                        false,
                        fontSize, "品牌");

                //商品名称
                mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                        mm2inch(40),
                        fontface,
                        false,
                        fontSize, "商品名称");

                //规格
                mSmartPrint.DSZPLPrintTextLine(mm2inch(67),
                        mm2inch(40),
                        fontface,
                        false,
                        fontSize, "规格");

                //数量
                mSmartPrint.DSZPLPrintTextLine(mm2inch(82),
                        mm2inch(40),
                        fontface,
                        false,
                        fontSize, "数量");

                //H Line
                mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(39), mm2inch(80),
                        mm2inch(0.3));
                // Lower header rule at 48.5 + Ypos = 43.5 mm, under the header text at 40 mm.
                mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(48.5 + Ypos), mm2inch(80),
                        mm2inch(0.3));

                // Rows start at txtpos 50 + Ypos -5 = 45 mm, just below the header rule at 43.5
                // mm. Each row advances 4.02 mm.
                for (int k = 0; k < num; k++) {

                    //品牌

                    String brandName = orderDtlDtos.get(k).getBrandName();
                    // brandName and itemName are dereferenced without a null check, so every
                    // detail must carry both. A brand over 4 characters puts its remainder 3 mm
                    // lower, at the same offset as a wrapped item name.
                    if (brandName.length() > 4) {
                        //第一行
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(Ypos + txtpos),
                                fontface, false,
                                fontSize, brandName.substring(0, 4));
                        //第二行
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(3 + txtpos + Ypos),
                                fontface, false,
                                fontSize, brandName.
                                        substring(4, brandName.length()));


                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(Ypos + txtpos),
                                fontface, false,
                                fontSize, brandName);
                    }


                    //规格
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(67),
                            mm2inch(Ypos + txtpos),
                            fontface, false,
                            fontSize, orderDtlDtos.get(k).getThirdSpec());
                    //数量
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(82),
                            mm2inch(Ypos + txtpos),
                            fontface, false,
                            fontSize, orderDtlDtos.get(k).getQty() + "");
                    //商品名称
                    String itemName = orderDtlDtos.get(k).getItemName();


                    //商品名称过长换行
                    if (itemName.length() > 14) {
                        //第一行
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                                mm2inch(Ypos + txtpos),
                                fontface, false,
                                fontSize, itemName.substring(0, 14));
                        //第二行
                        if(itemName.length()<=42){
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                                    mm2inch(3 + txtpos + Ypos),
                                    fontface, false,
                                    fontSize, itemName.substring(14, itemName.length()));
                            txtpos += 4.02;
                        }else{
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                                    mm2inch(3 + txtpos + Ypos),
                                    fontface, false,
                                    fontSize, itemName.substring(14,42)+"...");
                            txtpos += 4.02;
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                                mm2inch(Ypos + txtpos),
                                fontface, false,
                                fontSize, itemName);
                    }


                    txtpos += 4.02;
                }
                // Table end position in mm. For two short item names, txtpos = 50 + 2 × 4.02 =
                // 58.04, so tailPos = 1 + 58.04 - 5 = 54.04 mm. From here on, y values are kept in
                // mm2inch's output unit, not millimetres.
                tailPos = 1 + txtpos + Ypos;
                printHight =   mm2inch(tailPos);
                // 0.04 is added after conversion, so it is in the converted unit, not millimetres.
                mSmartPrint.Print_HLine(0, mm2inch(14),  0.04+   printHight, mm2inch(80), mm2inch(0.3));

                if (!FileUtils.isEmpty(JDString)) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            0.06+   printHight,
                            fontface, false,
                            fontSize, "定制信息");
                    printHight += mm2inch(3);
                    // Custom info is printed in 30-character chunks. A 70-character string prints
                    // chunks 0–30, 30–60 and 60–70. Each non-final chunk advances 3 mm, and the
                    // block adds 4 mm after its last line.
                    if (JDString.length() > 30) {
                        for (int j = 0; j <= JDString.length() / 30; j++) {
                            if (((j + 1) * 30) >= JDString.length()) {
                                // end of String else get substring from j * width  to length

                                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                        0.06+   printHight,
                                        fontface, false,
                                        fontSize, JDString.substring(j * 30, JDString.length()) + " ");
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                        0.06+   printHight,
                                        fontface, false,
                                        fontSize, JDString.substring(j * 30, (j + 1) * 30) + " ");
                                printHight += mm2inch(3);
                            }

                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                0.06+   printHight,
                                fontface, false,
                                fontSize, JDString);
                    }
                    printHight += mm2inch(4);
                }

                if (!TextUtils.isEmpty(shoppingListBean.getExpressNo()) && !shoppingListBean.getExpressNo().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            0.06+   printHight,
                            fontface, false,
                            fontSize, "发货联");

                }
                // This leaves a 3 mm gap between the body and the tip area. totalTipLines starts
                // at 2 mm, matching totalRemainLines' start.
                remarkHeight += mm2inch(3);
                totalTipLines+=mm2inch(2);

                // Return source "102" suppresses the tip title, the remarks, the return address
                // and the return contact line. The express block below is not affected.
                boolean isPrintWP = "102".equals(shoppingListBean.getReturnInSource());

                if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null") && !isPrintWP) {

                    String[] remarks = printTicketRemark.split("。");
                    if (remarks.length > 0) {
                        double totalRemainLines=mm2inch(2);
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(47),
                                printHight + remarkHeight+0.12,
                                fontface, false,
                                22, "温馨提示");
                        // Remark lines are placed with totalRemainLines, and totalTipLines gets
                        // the same increments. The return address, contact and express blocks
                        // below therefore start under the last remark line.
                        for (String s : remarks) {
                            // Sentences are cut into 30-character chunks. Each non-final chunk
                            // advances 3 mm, and every sentence advances a further 3 mm. Only the
                            // last chunk gets the "。" removed by split back.
                            if (s.length() > 29) {
                                for (int j = 0; j <= s.length() / 30; j++) {
                                    if ((j + 1) * 30 >= s.length()) {
                                        // end of String else get substring from j * width  to length
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                                printHight + remarkHeight + 0.17+totalRemainLines,
                                                fontface, false,
                                                fontSize, s.substring(j * 30, s.length()) + "。");
                                    } else {
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                                printHight + remarkHeight + 0.17+totalRemainLines,
                                                fontface, false,
                                                fontSize, s.substring(j * 30, (j + 1) * 30));
                                        totalRemainLines +=mm2inch(3);
                                        totalTipLines +=mm2inch(3);
                                    }

                                }
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                        printHight + remarkHeight + 0.17+totalRemainLines,
                                        fontface, false,
                                        fontSize, s + "。");
                            }
                            totalRemainLines +=mm2inch(3);
                            totalTipLines +=mm2inch(3);
                        }
                    }
                }


                //退货地址
                if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress()) && !isPrintWP) {

                    totalTipLines += mm2inch(3);
                    //地址过长换行
                    if (shoppingListBean.getReceivingAddress().length() > 23) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                printHight + remarkHeight + 0.17+totalTipLines,
                                fontface, false,
                                fontSize, "退货地址：" + shoppingListBean.getReceivingAddress().substring(0,  23));
                        totalTipLines += mm2inch(3);
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                printHight + remarkHeight + 0.17+totalTipLines,
                                fontface, false,
                                fontSize,  shoppingListBean.getReceivingAddress().substring( 23));


                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                printHight + remarkHeight + 0.17+totalTipLines,
                                fontface, false,
                                fontSize, "退货地址：" + shoppingListBean.getReceivingAddress());

                    }
                }
                // The return contact line is printed only for order source 1. It sits 3 mm below
                // the current tip position.
                if(shoppingListBean.getOrderSource()==1&&!isPrintWP){
                    String receiveNameReturn=shoppingListBean.getReceivingNameReturn();
                    String zipCode=shoppingListBean.getZipCode();
                    String receiveTel=shoppingListBean.getReceivingTel();


                    // Missing fields and the literal text "null" are both printed as a single
                    // space, so the labels still line up.
                    if(TextUtils.isEmpty(receiveNameReturn)||receiveNameReturn.equals("null")){
                        receiveNameReturn=" ";
                    }
                    if(TextUtils.isEmpty(zipCode)||zipCode.equals("null")){
                        zipCode=" ";
                    }
                    if(TextUtils.isEmpty(receiveTel)||receiveTel.equals("null")){
                        receiveTel=" ";
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            printHight + remarkHeight + 0.17+totalTipLines+mm2inch(3),
                            fontface, false,
                            fontSize, "收货人："+receiveNameReturn+"        邮编："+zipCode+"           电话："+receiveTel);
                    totalTipLines+=mm2inch(3);


                }

                if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {

                    mSmartPrint.DSZPLPrintTextLine(mm2inch(20),
                            printHight + remarkHeight + 0.17+totalTipLines+ mm2inch(3),
                            fontface, false,
                            fontSize, shoppingListBean.getLogisticsName()+"  " + "快递单号:");
                    // The express barcode sits 7 mm below the current tip position, under its
                    // label line.
                    mSmartPrint.PrintCode128(0, 30, mm2inch(18), printHight + remarkHeight + 0.17+totalTipLines+mm2inch(7), 0.3, 26,
                            28, true, false, shoppingListBean.getExpressNo());

                }

                // The cutter is set before the closing mode-3 call.
                mSmartPrint.DSZPLSetCutter(1, true);
                IsSuccess = mSmartPrint.PrintText(3, 30, 0, 0,
                        1, 1, "");
            }
            // WiFi is closed even when there are no detail rows. In that case nothing is printed
            // and false is returned.
            if (mSmartPrint != null){
                if (mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }

        }

        return IsSuccess;
    }


/**
 * Prints a fixed 60 mm express label. context must be set so the logo resources can be decoded.
 */
public boolean PrintExpressTAGTest(ExpressInfoBean expressInfo) {
    boolean IsSuccess = false;
    double Pagelengthmm = 60;
    mSmartPrint.SetPageLength(mm2inch(Pagelengthmm));
    mSmartPrint.PrintText(2, 30, 0, 0,1, 1, "");
    mSmartPrint.DSSetDirection(0);

    // 数据变量
    int fontsize = 20;

    // 线条
    int Xpos = -2;
    // Horizontal rules at 2, 22, 33, 44 and 55 mm, each running from x 15 mm to 93 mm.
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(2),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(22),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(33),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(44),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(55),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度

    // The vertical frame runs 53 mm from y 2, ending on the 55 mm rule. The right edge is at 94.6
    // + Xpos = 92.6 mm.
    mSmartPrint.Print_VLine(0, mm2inch(15), mm2inch(2), mm2inch(53),mm2inch(0.3));		//纵向线	X Y 长度 宽度
    mSmartPrint.Print_VLine(0, mm2inch(94.6+Xpos), mm2inch(2), mm2inch(53),mm2inch(0.3));		//纵向线	X Y 长度 宽度
    // Divider from 22 to 44 mm that separates the sender/receiver label column.
    mSmartPrint.Print_VLine(0, mm2inch(23), mm2inch(22), mm2inch(22),mm2inch(0.3));		//纵向线	X Y 长度 宽度
    // Divider from 2 to 22 mm between the logo column and the barcode area.
    mSmartPrint.Print_VLine(0, mm2inch(41), mm2inch(2), mm2inch(20),mm2inch(0.3));		//纵向线	X Y 长度 宽度


    //logo和电话图片
    Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_logo);
    Bitmap mBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_tel);

    mBitmap=resizeImage(mBitmap,160,55);
    mBitmap1=resizeImage(mBitmap1,160,55);
    // 打印图片
    if(mBitmap != null)
        mSmartPrint.DSZPLPrintImageWhite(mm2inch(17.5), mm2inch(5), mBitmap,300);
    if(mBitmap1 != null)
        mSmartPrint.DSZPLPrintImageWhite(mm2inch(17.5), mm2inch(13), mBitmap1,300);

    //条码
    int BarcodeType = 0;
    int Codescale = 30;
    double hscale = mm2inch(43);
    double vscale = mm2inch(6);
    double barcodewidth = 0.35;
    int height = 30;
    String statusbar = null;
    boolean printbarcode = false;
    // Concatenating with "" turns a null express number into the text "null".
    mSmartPrint.DSPrintCode128Dispersion(BarcodeType, Codescale, hscale,
            vscale, barcodewidth, height, statusbar, printbarcode, expressInfo.getExpressNo() + "");

    //寄件人
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(23),1, 1, "寄");
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(26),1, 1, "件");
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(29),1, 1, "人");

    //收件人
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(34),1, 1, "收");
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(37),1, 1, "件");
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(40),1, 1, "人");



    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(23), null,false,  fontsize, expressInfo.getFromName()+expressInfo.getFromTel());
    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(26), null,false,  fontsize,    expressInfo.getFromProvince()+expressInfo.getFromCity()+expressInfo.getFromCounty());
    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(29), null,false,  fontsize, expressInfo.getFromAddress());

    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(34), null,false,  fontsize, expressInfo.getReceivingName()+expressInfo.getReceivingTel());
    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(37), null,false,  fontsize, expressInfo.getProvince()+expressInfo.getCity()+expressInfo.getCounty());
    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(40), null,false,  fontsize, expressInfo.getReceivingAddress());

    mSmartPrint.PrintText(0, 30, mm2inch(16), mm2inch(48),1, 1, "备注：");


    // dark (5) is passed here, where the shopping list passes 30 in the same position.
    IsSuccess = mSmartPrint.PrintText(3, dark, 0, 0,1, 1, "");
    if (mSmartPrint != null){
        if (mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
    }
    return IsSuccess;
}
}
