package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PrintUtil extends PrinterCode {

    private SmartPrint mSmartPrint = null;
    Typeface fontface = null;

    int x = 1;
    int y = 1;

    LinkedList<String> linkList = new LinkedList<String>();

    double tailPos = 0;
    int fontSize = 20;
    private int is_ticket_display_brand_logo;
    private int is_ticket_display_shop_name;
    private int is_ticket_display_shop_address;
    private int is_ticket_display_discount;
    private int is_ticket_display_item_name;
    private int is_ticket_display_company_name;
    private String print_ticket_remark;
    private List<SalesDtlBean> orderDtlList;
    private List<OrderPayWayBean> orderPayWayList;
    private List<OcOrderPaywayDto> paywayList;
    private int ticket_display_styleno_itemcode;
    private String ticket_print_weixin_qrcode;
    private List<CustomerCards> customerCardsList;
    private int is_show_vip_info_baroque;
    private String ticket_print_brand_name;
    private int is_ticket_display_discount_code;

    private Context context;

    /**
     * 新打印小票小头
     */
    public void printHead(OcOrderMainDto salePrintDto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");//刷新缓存区
        mSmartPrint.DSSetDirection(0);
        // Order numbers of 20 or more characters get barcode defaults 1, 3 before the Code 128 is
        // drawn. Shorter ones keep the current defaults.
        if (salePrintDto.getOrderNo().length() >= 20)
            mSmartPrint.DSSetBarcodeDefaults(1, 3);

        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16.0), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

        if (is_ticket_display_brand_logo == 1) {//显示
            // The literal text "null" is treated like an empty brand name.
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
                //  品牌名称
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        } else if (is_ticket_display_brand_logo == 0) {//不显示
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(12), fontface, false, 22, "销售单");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize, "系统日："
                + " " + salePrintDto.getCreateTime());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize, "    打印："
                + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize, "交易日："
                + " " + salePrintDto.getOutDate());

        // Any business type outside 0-6 prints as normal sale.
        switch (salePrintDto.getBusinessType()) {
            case 0:
                //0-正常销售
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "正常销售");
                break;
            case 1:
                //1-跨店销售
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "跨店销售");
                break;
            case 2:
                //2-商场团购
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "商场团购");
                break;
            case 3:
                //3-内购
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "内购");
                break;
            case 4:
                //4-员购
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "员购");
                break;
            case 5:
                //5-专柜团购
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "专柜团购");
                break;
            case 6:
                //6-特卖销售
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "特卖销售");
                break;
            default:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "正常销售");
                break;
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "    单号："
                + " " + salePrintDto.getOrderNo());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize, "营业员："
                + " " + salePrintDto.getAssistantName());
        // The member card label is printed even without a card number, so the row layout stays the
        // same.
        if(!TextUtils.isEmpty(salePrintDto.getVipNo())&&!salePrintDto.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡："
                    + "  " + salePrintDto.getVipNo());
        }else  mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡："+ "  ");

        // A flag value of 0 means show.
        if (is_ticket_display_shop_name == 0
                && !TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface,false,fontSize, salePrintDto.getShopName());
        }

        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (is_ticket_display_shop_address == 0) {
            if(!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
             // The address is printed whenever the flag is 0, whether or not a phone number
             // exists.
             mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface,false,fontSize, PreferenceUtils.getPrefString(context, "shopAddress", ""));
        }
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(45), fontface, false, fontSize, "折扣");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(29), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(45), fontface, false, fontSize, "金额");

        //打印表头分割线
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * 打印小票尾部
     *
     * @param ocOrderPaywayDtos 支付信息
     */
    public void printTail(List<OcOrderPaywayDto> ocOrderPaywayDtos, OcOrderMainDto ocOrderMainDto) {
        // tailPos is in mm, while the row offsets below are added in inches after conversion.
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.05 + printHight, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), 0.05 + printHight, fontface, false, fontSize, ocOrderMainDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.05 + printHight, fontface, false, fontSize, ocOrderMainDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.2 + printHight, fontface, false, fontSize, "付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.2 + printHight, fontface, false, fontSize, ocOrderMainDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.35 + printHight, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.35 + printHight, fontface, false, fontSize, ocOrderMainDto.getRemainAmount().toString());
        //是否显示名称(0显示，1不显示)

        if (is_ticket_display_company_name == 0) {//显示
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35 + printHight, fontface, false, fontSize, PreferenceUtils.getPrefString(context, "companyName", ""));
        }

        // linkList is a field reused across tickets, so it must be emptied first.
        linkList.clear();
        // addFirst stores the entries in reverse. Walking from the tail to the head therefore
        // prints them in their original order, with the first payment at the far right.
        if (ocOrderPaywayDtos != null && ocOrderPaywayDtos.size() > 0) {//需要逆序
            for (int i = 0; i < ocOrderPaywayDtos.size(); i++) {
                String payWayStr = ocOrderPaywayDtos.get(i).getPayName() + ":" + ocOrderPaywayDtos.get(i).getAmount();//支付方式:支付金额
                linkList.addFirst(payWayStr);
            }

            try {
                // Payment entries are laid out right to left in one row. Each entry's width is
                // estimated at 1.5 mm per GB2312 byte, plus a 5 mm gap, measured back from 105 mm.
                // For example, "现金:100" is 8 bytes, so 105 - 12 - 5 = 88 mm. Any exception here
                // ends the whole payment block.
                double pos = 105 - (linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5) - 5;//开始坐标
                double ymoneyPos = printHight;
                // Each pass prints entry j, then subtracts the next entry's width to find where it
                // starts. Index 0 has no next entry, so it is printed after the loop.
                for (int j = linkList.size() - 1; j > 0; j--) {//开始坐标不够时，换行显示
                    // When the next entry would start left of 0 mm, it starts again at the right
                    // edge on a new row 0.2 inch lower.
                    if (pos < 0) {
                        pos = 105 - (linkList.get(j).getBytes("GB2312").length * 1.5) - 5;
                        ymoneyPos += 0.2;
                    }

                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56 + ymoneyPos, fontface, false, fontSize, linkList.get(j));
                    pos = pos - (linkList.get(j - 1).getBytes("GB2312").length * 1.5) - 5;
                }
                if (pos < 0) {
                    pos = 105 - (linkList.get(0).getBytes("GB2312").length * 1.5) - 5;
                    ymoneyPos += 0.2;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56 + ymoneyPos, fontface, false, fontSize, linkList.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The rules and the remark are drawn only when there is at least one payment.
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), 0.5 + printHight, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), 0.69 + printHight, mm2inch(100), mm2inch(0.3));
            if (!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")) {//显示
                // Remarks are split on the Chinese full stop, and each piece starts on a new line.
                // The full stop itself is not printed.
                String[] remarks = print_ticket_remark.split("。");//获取所有备注
                if (remarks.length > 0) {
                    double top = mm2inch(2.0);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.75 + printHight, fontface, false, fontSize, "特别提示");

                    for (String s : remarks) {
                        int packetSize = 40;//能打印出的最大个数
                        if (s.length() > packetSize) {//超过最大个数
                            // Chunks are packetSize + 1 = 41 characters long. For example, a
                            // 90-character remark gives packet 2 and prints 0-41, 41-82 and 82-90.
                            int packet = s.length() / (packetSize + 1);
                            for (int j = 0; j <= packet; j++) {
                                if ((j + 1) * (packetSize + 1) >= s.length()) {//最后一行
                                    mSmartPrint.DSZPLPrintTextLine(
                                            mm2inch(2), 0.8 + printHight + top, fontface, false, fontSize,
                                            (s.substring(j * (packetSize + 1), s.length()) + " "));
                                } else {//换行
                                    mSmartPrint.DSZPLPrintTextLine(
                                            mm2inch(2), 0.8 + printHight + top, fontface, false, fontSize,
                                            s.substring(j * (packetSize + 1), (j + 1) * (packetSize + 1)));
                                    top += mm2inch(3.0);
                                }
                            }
                        } else {//单行显示
                            mSmartPrint.DSZPLPrintTextLine(
                                    mm2inch(2), 0.8 + printHight + top, fontface, false, fontSize, s);
                        }
                        // Each remark starts 3 mm below the previous one. Every chunk except the
                        // last already added its own 3 mm.
                        top += mm2inch(3.0);
                    }
                }
            }
        } else {
            Log.e("---->", "AAAAAAAAAA");
        }

    }

    /**
     * Returns false when salePrintDto is null or there are no detail rows. The printer is only
     * closed when isEnd is 1.
     */
    public boolean NewPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int isEnd) {
        boolean result = false;
        boolean printH = true;
        if (salePrintDto != null) {//数据不为空时
            if (orderDtlList != null && orderDtlList.size() > 0) {/*打印销售单*/
                int num = orderDtlList.size();
                // length is an int, so each += 8.02 or += 4.02 is truncated to 8 or 4. For
                // example, 10 rows with item names give 53 + 80 = 133 mm, while yPos grows to
                // 133.2.
                int length = 53;//款号和金额所占的宽度
                int z = 1;
                for (int s = 0; s < num; s++) {
                    if (is_ticket_display_item_name == 0) {
                        length += 8.02;
                    } else {
                        length += 4.02;
                    }
                }
                // Extra millimetres reserved below the rows, on top of the 30 mm base: 25 for
                // member cards, 30 for the QR code and 30 for the remark.
                int mm = 30;
                //是否显示云会员信息
                if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
                    mm += 25;
                }

                if (!FileUtils.isEmpty(ticket_print_weixin_qrcode)) {
                    mm += 30;
                }
                //有备注时加长
                if (!FileUtils.isEmpty(print_ticket_remark)) {
                    mm += 30;
                }

                // Up to 430 mm the whole ticket goes on one page of rows plus the extra mm. Longer
                // tickets start with a 542 mm page and are split as rows overflow it.
                if (length <= 430) {//当行数小于5张纸时，一次打印
                    mSmartPrint.SetPageLength(mm2inch(length + mm));//纸长=查询的单子本身长+头尾
                } else {//行数超过5张纸时分批打印
                    mSmartPrint.SetPageLength(mm2inch(542.0));
                }
                // Rows start at 53 mm, just under the header rule at 48.5 mm.
                double yPos = 53;
                //商品列表坐标

                for (int i = 0; i < num; i++) {
                    if (printH) {
                        NewprintHead(salePrintDto);
                    }
                    //是否显示款号或货号 0 款号  1 货号
                    if (ticket_display_styleno_itemcode == 0) {
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            //款号
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, (orderDtlList.get(i).getStyleNo()));
                        }
                    } else {
                        //货号
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, (orderDtlList.get(i).getItemCode()));
                    }

                    //是否有颜色编码
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {//颜色-尺码
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize,
                                orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                    } else {//尺码
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize,
                                orderDtlList.get(i).getSizeNo());//尺码坐标
                    }

                    //吊牌折扣
                    if (is_ticket_display_discount == 0) {//吊牌折扣 0显示
                        // A zero tag price prints "--" in both columns and skips price2discount.
                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {//吊牌价不为0
                            //吊牌价
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(yPos), fontface, false, fontSize, (orderDtlList.get(i).getTagPrice().toString()));
                            //折扣
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                        } else {//吊牌价格为0时直接显示 --
                            //吊牌价
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(yPos), fontface, false, fontSize, "--");
                            //折扣
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(yPos), fontface, false, fontSize, "--");
                        }
                    }

                    //折扣码  0 显示  1  不显示
                    if (is_ticket_display_discount_code == 0) {
                        //折扣码
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(58), mm2inch(yPos), fontface, false, fontSize, (orderDtlList.get(i).getDiscountCode()));
                    }

                    //数量坐标
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());

                    //金额坐标
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(86), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());

                    //是否显示商品名称 0 显示   1 不显示
                    if (is_ticket_display_item_name == 0) {
                        //商品名称坐标
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                        yPos += 8.02;
                    } else {
                        yPos += 4.02;
                    }

                    // printH only turns false once a row stays inside the page, so the head is
                    // printed before the first row only.
                    if (yPos < 542) {
                        printH = false;
                    } else {
                        // z counts pages. While z * 500 still fits within length, a full 502 mm
                        // page follows. After that, the last page holds the remainder plus the
                        // extra mm, for example 1053 % 500 + mm = 53 + mm.
                        z += 1;
                        // The current page is sent before the new page length is set. Rows
                        // continue from y = 0 with no head.
                        mSmartPrint.PrintText(3, 5, 0, 0, 1, 1, "");//开始分批打印
                        if (z * 500 <= length) {//还不到最后一张
                            mSmartPrint.SetPageLength(mm2inch(502.0));
                        } else {//最后一张
                            mSmartPrint.SetPageLength(mm2inch((length % (500)) + mm));
                        }
                        // This is the same empty-text call and direction reset that open
                        // printHead, issued for the new page.
                        mSmartPrint.PrintText(2, 5, 0, 0, 1, 1, "");
                        mSmartPrint.DSSetDirection(0);
                        yPos = 0;
                    }
                }

                // The tail needs room below the last row. Past 480 mm it goes on its own 130 mm
                // page with a fresh head, starting at the same 53 mm as the first row.
                if (yPos <= 480) {
                    tailPos = yPos;
                    NewprintTail(orderPayWayList, salePrintDto, customerCardsList);
                } else {
                    mSmartPrint.PrintText(3, 5, 0, 0, 1, 1, "");
                    mSmartPrint.SetPageLength(mm2inch(130.0));//表尾单独打印
                    NewprintHead(salePrintDto);
                    tailPos = 53;
                    NewprintTail(orderPayWayList, salePrintDto, customerCardsList);
                }
                // The cutter is set before the final send, so it applies to the last page. result
                // comes from that send alone.
                mSmartPrint.DSZPLSetCutter(1, true);
                result = mSmartPrint.PrintText(3, 5, 0, 0, 1, 1, "");
            }

            // The printer's Wi-Fi is closed only on the last ticket of a batch.
            if ((isEnd == 1) && (mSmartPrint != null) && (mSmartPrint.DSWifiState() == true)) {
                mSmartPrint.DSCloseWifi();//关闭打印机
            }
        }
        // x and y are reset on every call, including when nothing was printed.
        x = 1;
        y = 1;
        return result;
    }



}
