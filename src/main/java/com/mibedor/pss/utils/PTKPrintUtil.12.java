package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Lays out a sales ticket through SmartPrint: a header with barcode and shop data, item rows from
 * 50 mm, then totals, payments, remarks and QR codes. Positions are millimetres passed through
 * mm2inch, except the tail offsets, which are added in inches.
 */
public class PTKPrintUtil extends PrinterCode {

    private Context context;

    private SmartPrint mSmartPrint = null;

    Typeface fontface = null;

    LinkedList<String> linkList = new LinkedList<String>();

    //用于小票尾部位置
    double tailPos = 0;

    int fontSize = 20;

    //小票款号显示 0：货号 1：商品编码
    private int  ticket_display_styleno_itemcode;
    //小票品牌显示 0：显示 1：不显示
    private int  is_ticket_display_brand_no;
    //小票商品名称 0：显示 1：不显示
    private int  is_ticket_display_item_name;
    //小票折扣显示 0：显示 1：不显示
    private int  is_ticket_display_discount;
    //小票Logo显示 0：不显示 1：显示
    private int  is_ticket_display_brand_logo;
    //小票Logo 品牌名
    private String  ticket_print_brand_name;
    //小票 公司名称显示 0：显示 1：不显示
    private int  is_ticket_display_company_name;
    //小票店铺名称 0：显示 1：不显示
    private int  is_ticket_display_shop_name;
    //小票店铺地址 0：显示 1：不显示
    private int  is_ticket_display_shop_address;
    //小票打印微信二维码
    private String  ticket_print_weixin_qrcode;
    //小票打印微博二维码
    private String  ticket_print_weibo_qrcode;
    //小票特别提示，以“。”分段
    private String  print_ticket_remark;

    private List<SalesDtlBean> orderDtlList;
    private List<OrderPayWayBean> orderPayWayList;

    /**
     * 小票打印TY
     */
    public boolean TYPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList,
                                   List<OrderPayWayBean> orderPayWayList, int isEnd) {
        double yPos = 50;
        boolean bool = false;

        if (salePrintDto != null) {

            //换算成英寸
            mSmartPrint.SetPageLength(mm2inch(136));

            if (orderDtlList != null && orderDtlList.size() > 0) {
                int itemNum = orderDtlList.size();
                for (int i = 0; i < itemNum; i++) {
                    if(is_ticket_display_item_name == 0){
                        yPos = yPos + 8;
                    }else{
                        yPos = yPos + 4.02;
                    }
                    //位置大于等于125时换页
                    if(yPos >= 125){
                        yPos = 50;
                    }
                }
                yPos = 50;
                boolean pageChang = true;
                for (int i = 0; i < itemNum; i++) {
                    // The first item, and the first item after each page break, print the header
                    // first.
                    if (pageChang) {
                        TYprintHead(salePrintDto);
                    }
                    if (ticket_display_styleno_itemcode == 0) {
                        //小票款号显示 0：货号 1：商品编码
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false,
                                    fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getItemCode());
                    }
                    //小票品牌显示 0：显示 1：不显示
                    if (is_ticket_display_brand_no == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(yPos), fontface,
                                false, fontSize, orderDtlList.get(i).getBrandNo() + "");
                    }
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getColorNo() + "-"
                                + orderDtlList.get(i).getSizeNo());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getSizeNo());
                    }
                    //小票折扣显示 0：显示 1：不显示
                    if (is_ticket_display_discount == 0) {

                        // A zero tag price prints "--" in both the tag price and discount columns
                        // instead of calling price2discount.
                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos), fontface, false,
                                    fontSize, orderDtlList.get(i).getTagPrice().toString());
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos), fontface, false,
                                    fontSize, price2discount(orderDtlList.get(i).getTagPrice(),
                                            orderDtlList.get(i).getSettlePrice()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos), fontface, false,
                                    fontSize, "--");
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos), fontface, false,
                                    fontSize, "--");
                        }

                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(yPos), fontface, false,
                            fontSize, orderDtlList.get(i).getSettlePrice().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(yPos), fontface, false,
                            fontSize, orderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(yPos), fontface, false,
                            fontSize, orderDtlList.get(i).getAmount().toString());
                    //小票商品名称 0：显示 1：不显示
                    if (is_ticket_display_item_name == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos + 4), fontface,
                                false, fontSize, orderDtlList.get(i).getItemName());
                        yPos = yPos + 8;
                    } else {
                        yPos = yPos + 4.02;
                    }
                    // A row that ends at 121 mm or more causes a page break, and the next item
                    // reprints the header at 50 mm. With item names a row takes 8 mm, so 50 + 9 ×
                    // 8 = 122 gives nine items per page. Without names, 50 + 18 × 4.02 = 122.36
                    // gives eighteen.
                    if (yPos < 121) {
                        pageChang = false;
                    } else {
                        // A blank PrintText with 3 as its first argument is issued at every page
                        // break and as the last call.
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        yPos = 50;
                        pageChang = true;
                    }
                }


            }

            double STEP = 0;

            if ((!FileUtils.isEmpty(ticket_print_weixin_qrcode)) || (!FileUtils.isEmpty(ticket_print_weibo_qrcode))
                    || (!FileUtils.isEmpty(salePrintDto.getDianziQrCode()))) {
                // 23 mm is reserved for the QR code row when any of the three codes has content.
                // Only the tail fit test uses it.
                STEP = 23;
            }

            // yPos is exactly 50 only right after a reset. So this covers both an empty item list
            // and a page broken after the last item. In both cases the current page has no header
            // yet, so one is printed before the tail.
            if (yPos == 50) {
                TYprintHead(salePrintDto);
                tailPos = 50;
                TYprintTail(orderPayWayList, salePrintDto);
            } else {
                // The tail needs 25 mm, plus STEP when a QR code is printed, and must end before
                // 130 mm of the 136 mm page. Otherwise it moves to a new page with its own header.
                if (yPos + 25 + STEP < 130) {
                    tailPos = yPos + 1;
                    TYprintTail(orderPayWayList, salePrintDto);
                } else {
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    TYprintHead(salePrintDto);
                    tailPos = 50;
                    TYprintTail(orderPayWayList, salePrintDto);
                }
            }

            mSmartPrint.DSZPLSetCutter(1, true);
            // Only this final call sets the return value, so a null salePrintDto always returns
            // false.
            bool = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
        }
        // WiFi is closed whenever isEnd is 1, even when nothing was printed. mSmartPrint must be
        // set before a call with a non-null salePrintDto, because only this check tests it for
        // null.
        if (isEnd == 1) {
            if (null != mSmartPrint && mSmartPrint.DSWifiState()) {
                mSmartPrint.DSCloseWifi();
            }
        }

        return bool;
    }

    private void TYprintTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto) {

        // tailPos is in millimetres. From here on, offsets such as 0.05, 0.20 and 0.35 are inches
        // added to printHight.
        double printHight = mm2inch(tailPos);
        if (salePrintDto.getPartsAmount() != null) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.05, fontface, false,
                    fontSize, "配件");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.05, fontface, false,
                    fontSize, salePrintDto.getPartsAmount().toString());
            // An accessories line pushes every later tail line down by 4 mm.
            printHight += mm2inch(4);
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.05, fontface, false,
                fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.05, fontface, false,
                fontSize, salePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.05, fontface, false,
                fontSize, salePrintDto.getAllAmount().toString());


        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.20, fontface, false, fontSize,
                "付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.20, fontface, false, fontSize,
                salePrintDto.getAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.35, fontface, false, fontSize,
                "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.35, fontface, false, fontSize,
                salePrintDto.getRemainAmount().toString());
        //小票 公司名称显示 0：显示 1：不显示
        if (is_ticket_display_company_name == 0) {
            if (!FileUtils.isEmpty(salePrintDto.getCompanyName())) {
                // Shares the row of the change amount, on the left side.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false,
                        fontSize, salePrintDto.getCompanyName());
            }
        }


        String payWayStr = "";
        linkList.clear();

        // Everything after the totals is printed only when at least one payment way exists. That
        // covers the payment entries, rules, remarks and QR codes.
        if (orderPayWayList != null && orderPayWayList.size() > 0) {
            for (int i = 0; i < orderPayWayList.size(); i++) {

                payWayStr = orderPayWayList.get(i).getPayName() + ":"
                        + orderPayWayList.get(i).getAmount();

                linkList.addFirst(payWayStr);

            }

            // An encoding error stops the remaining payment entries, but the rules, remarks and QR
            // codes below still print.
            try {

                // addFirst stored the payments in reverse, so the last index holds the first
                // payment way. Width is estimated at 1.5 mm per GB2312 byte plus a 5 mm gap, and
                // entries are placed right to left from 105 mm. For example, two Chinese
                // characters plus ":100.00" is 4 + 7 = 11 bytes, giving 105 − 16.5 − 5 = 83.5 mm.
                double pos = 105 - (linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5) - 5;
                double ymoneyPos = printHight;

                // Goes from the first payment up to the one before index 0, which is printed after
                // the loop. When a position falls below 0 mm, that entry starts a new row 0.20
                // inch lower, again from the right edge.
                for (int j = linkList.size() - 1; j > 0; j--) {
                    if (pos < 0) {
                        pos = 105 - (linkList.get(j).getBytes("GB2312").length * 1.5) - 5;
                        ymoneyPos = ymoneyPos + 0.20;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.56, fontface,
                            false, fontSize, linkList.get(j));
                    pos = pos - (linkList.get(j - 1).getBytes("GB2312").length * 1.5) - 5;
                }

                if (pos < 0) {
                    pos = 105 - (linkList.get(0).getBytes("GB2312").length * 1.5) - 5;
                    ymoneyPos = ymoneyPos + 0.20;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.56, fontface, false,
                        fontSize, linkList.get(0));

            }catch (Exception e){
                e.printStackTrace();
            }

            mSmartPrint.Print_HLine(0, mm2inch(62), printHight + 0, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight + 0.5, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 0.69, mm2inch(100), mm2inch(0.3));
            double STEP = 0;
            //有备注打印备注
            String order_remark = salePrintDto.getRemark();
            if (!TextUtils.isEmpty(order_remark)) {
                // A remark equal to the text "null" is treated as absent.
                if (!order_remark.equals("null")) {
                    order_remark = "订单备注："+order_remark;
                    if (order_remark.length() > 0 && order_remark.length() <= 40) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.72, fontface, false, fontSize, order_remark);
                    } else {
                        // Remarks longer than 40 characters are cut into 41-character pieces, each
                        // 3 mm lower, and the last piece takes the remainder. For example, 90
                        // characters print as 41, 41 and 8, adding 6 mm to STEP before the 3 mm
                        // below.
                        for (int i = 0; i <= order_remark.length() / 41; i++) {
                            if ((i + 1) * 41 >= order_remark.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.77 + STEP, fontface, false, fontSize, order_remark.substring(i * 41, order_remark.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.77 + STEP, fontface, false, fontSize, order_remark.substring(i * 41, (i + 1) * 41));
                                STEP += mm2inch(3);
                            }
                        }
                    }
                    STEP += mm2inch(3);
                }
            }
            // Always adds 3 mm, so the special notes start below the remark area even when there
            // is no remark.
            STEP += mm2inch(3);

            double STEP2 = mm2inch(2);

            //特别提示 内容获取
            if (!TextUtils.isEmpty(print_ticket_remark)) {
                if (!print_ticket_remark.equals("null")) {
                    // Each segment split on "。" starts its own line and wraps at 41 characters
                    // like the order remark. STEP2 starts at 2 mm to leave room for the heading.
                    String[] list = print_ticket_remark.split("。");
                    if (list.length > 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + STEP + 0.72, fontface, false, fontSize, "特别提示");
                        for (String aList : list) {
                            if (aList.length() <= 40) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + STEP + 0.77 + STEP2, fontface, false, fontSize, aList);
                            } else {
                                for (int i = 0; i <= aList.length() / 41; i++) {
                                    if ((i + 1) * 41 >= aList.length()) {
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + STEP + 0.77 + STEP2, fontface, false, fontSize, aList.substring(i * 41, aList.length()));
                                    } else {
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + STEP + 0.77 + STEP2, fontface, false, fontSize, aList.substring(i * 41, (i + 1) * 41));
                                        STEP2 += mm2inch(3);
                                    }
                                }
                            }
                            STEP2 += mm2inch(3);
                        }
                    }
                }
            }

            //小票打印微信二维码内容不为null
            if (!TextUtils.isEmpty(ticket_print_weixin_qrcode)) {
                if (!ticket_print_weixin_qrcode.equals("null")) {
                    // The three QR codes sit side by side at 7, 38 and 68 mm, below the
                    // accumulated height of both remark blocks.
                    Bitmap bitmapWxQRCode = createQRCode(ticket_print_weixin_qrcode, 20);
                    if (bitmapWxQRCode != null) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(8), printHight + STEP + STEP2 + 0.85, fontface, false, fontSize, "店铺微信二维码");
                        mSmartPrint.DSZPLDrawGraphics(mm2inch(7), printHight + STEP + STEP2 + 1, bitmapWxQRCode);
                    }
                }
            }
            //小票打印微博二维码内容不为null
            if (!TextUtils.isEmpty(ticket_print_weibo_qrcode)) {
                if (!ticket_print_weibo_qrcode.equals("null")) {
                    Bitmap bitmapWbQRCode = createQRCode(ticket_print_weibo_qrcode, 20);
                    if (bitmapWbQRCode != null) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(39), printHight + STEP + STEP2 + 0.85, fontface, false, fontSize, "店铺微博二维码");
                        mSmartPrint.DSZPLDrawGraphics(mm2inch(38), printHight + STEP + STEP2 + 1, bitmapWbQRCode);
                    }
                }
            }
            //小票打印电子发票二维码内容不为null
            if (!TextUtils.isEmpty(salePrintDto.getDianziQrCode())) {
                if (!salePrintDto.getDianziQrCode().equals("null")) {
                    Bitmap bitmapDzQRCode = createQRCode(salePrintDto.getDianziQrCode(), 20);
                    if (bitmapDzQRCode != null) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + STEP + STEP2 + 0.85, fontface, false, fontSize, "电子发票二维码");
                        mSmartPrint.DSZPLDrawGraphics(mm2inch(68), printHight + STEP + STEP2 + 1, bitmapDzQRCode);
                    }
                }
            }

        }
    }

    private void TYprintHead(SalePrintDto salePrintDto) {

        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        // Order numbers of 20 or more characters get different barcode defaults before the Code128
        // is drawn. getOrderNo must not return null here.
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }

        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.30, 26, 28, true, false,
                salePrintDto.getOrderNo());

        //小票Logo显示 0：不显示 1：显示
        if(is_ticket_display_brand_logo == 1){
            //打印品牌名
            if (!TextUtils.isEmpty(ticket_print_brand_name)) {
                if (!ticket_print_brand_name.equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
                }
            }

        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(12), fontface, false, 22, "销售单");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize,
                "系统日： " + salePrintDto.getCreateTime());

        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize,
                "    打印： " + currentDate);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize,
                "交易日： " + salePrintDto.getOutDate());
        //类型
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr())
                && !salePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize,
                    "    类型： " + salePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize,
                    "    类型： ");
        }
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize,
                    "原单号： " + salePrintDto.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize,
                    "    单号： " + salePrintDto.getOrderNo());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize,
                "营业员： " + salePrintDto.getAssistantName());
        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize,
                    "会员卡：  " + salePrintDto.getVipNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize,
                    "会员卡：  ");
        }
        if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(24), fontface, false, fontSize,
                    "随机码：" + salePrintDto.getRandomCode());
        }
        //小票店铺名称 0：显示 1：不显示
        if(is_ticket_display_shop_name == 1){

        }else if(is_ticket_display_shop_name == 0){
            if (!TextUtils.isEmpty(salePrintDto.getShopName())) {
                if (!salePrintDto.getShopName().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize,
                            salePrintDto.getShopName());
                }
            }
        }
        // An empty or "null" shop phone preference means no Tel line.
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        //小票店铺地址 0：显示 1：不显示
        if(is_ticket_display_shop_address == 0){
            if(!TextUtils.isEmpty(TEL)){
                if (!TEL.equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize,
                            "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
                }
            }
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            if (address.length() > 20) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize,
                        address.substring(0, 20));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize,
                        address.substring(20));
            } else {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize,
                        address);
            }
        }

        //小票折扣显示 0：显示 1：不显示
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(58), mm2inch(45), fontface, false, fontSize, "折扣");
        }
        //小票品牌显示 0：显示 1：不显示
        if (is_ticket_display_brand_no == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(45), fontface, false, fontSize, "品牌");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(45), fontface, false, fontSize, "结算价");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(45), fontface, false, fontSize, "金额");

        // These two rules bracket the column headings at 45 mm. Item rows start at 50 mm, the
        // value TYPrintSaleList resets yPos to.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }


}
