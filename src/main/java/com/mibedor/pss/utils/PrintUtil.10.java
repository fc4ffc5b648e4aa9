package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Lays out sale receipts on a SmartPrint page. Positions are worked out in millimetres and passed
 * through mm2inch.
 */
public class PrintUtil extends PrinterCode {

    private List<CustomerCards> customerCardsList;

    private int is_show_vip_info_baroque;

    private int is_ticket_display_discount;

    private int is_ticket_display_discount_code;

    private int is_ticket_display_item_name;

    private int is_ticket_display_order_no;

    private List<SalesDtlBean> orderDtlList;

    private String print_ticket_remark;

    private int ticket_display_styleno_itemcode;

    private SmartPrint mSmartPrint = null;

    Typeface fontface = null;

    int x = 1, y = 1;

    LinkedList<String> linkList = new LinkedList<String>();

    private Context context;

    /**
     * Holds, in millimetres, where the item rows end. MSGprintTail converts it to inches and
     * places the whole footer relative to it.
     */
    double tailPos = 0;

    int fontSize = 20;

    private List<OrderPayWayBean> orderPayWayList;

    /**
     * Draws the totals block. The order number, images and remark section below it are drawn only
     * when at least one payment entry is passed.
     */
    private void MSGprintTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto) {
        // printHight is in inches, so the fixed offsets added below (0.05, 0.20, 0.35, 0.5) are
        // inches, not millimetres.
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 16), printHight + 0.05, fontface, false,
                fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 30), printHight + 0.05, fontface, false,
                fontSize, salePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 38), printHight + 0.05, fontface, false,
                fontSize, salePrintDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 8), printHight + 0.20, fontface, false,
                fontSize, "码尚购优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 38), printHight + 0.20, fontface, false,
                fontSize, salePrintDto.getFfanSubsidyAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 11), printHight + 0.35, fontface, false,
                fontSize, "商场优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 38), printHight + 0.35, fontface, false,
                fontSize, salePrintDto.getMerchantDiscountAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 8), printHight + 0.5, fontface, false,
                fontSize, "码尚购支付");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 38), printHight + 0.5, fontface, false,
                fontSize, salePrintDto.getPaidAmount().toString());
        linkList.clear();
        // The parameter shadows the field of the same name, so only the passed list decides
        // whether the lower section is drawn.
        if (orderPayWayList != null && orderPayWayList.size() > 0) {
            mSmartPrint.Print_HLine(0, mm2inch(1 + 61), printHight + 0, mm2inch(99 - 61),
                    mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 0.69, mm2inch(100),
                    mm2inch(0.3));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + 0.72, fontface, false, fontSize,
                    "专柜订单号:" + salePrintDto.getMerchantOrderId());
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 1.75, mm2inch(100),
                    mm2inch(0.3));
            Bitmap logobitmap = FileUtils.getBitmap(salePrintDto.getPrintLogo());
            logobitmap = resizeImage(logobitmap,180,180);
            Bitmap qrbitmap = FileUtils.getBitmap(salePrintDto.getQrcode());
            qrbitmap = resizeImage(qrbitmap,200,200);
            // Null bitmaps are skipped. Exceptions from image printing are swallowed so the remark
            // and service line still print.
            if (qrbitmap != null) {
                try {
                    mSmartPrint.DSZPLPrintImageWhite(mm2inch(45), printHight + 0.78, qrbitmap,
                            200.0);
                } catch (Exception e) {
                }
            }
            if (logobitmap != null) {
                try {
                    mSmartPrint.DSZPLPrintImageWhite(mm2inch(73), printHight + 0.78, logobitmap,
                            200.0);
                } catch (Exception e) {
                }
            }
            double remarkHeight = 0;
            salePrintDto.getRemark();
            // Reserves 28 mm, converted to inches, below the images that start at 0.78 in.
            remarkHeight += mm2inch(28);
            // "null" is compared as text as well as empty. In either case only the service line is
            // printed.
            if (TextUtils.isEmpty(print_ticket_remark)
                    || print_ticket_remark.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(38), printHight + remarkHeight + 0.72,
                        fontface,
                        false, fontSize, "*由千帆码尚购提供订单服务*");
            } else {

                String[] remarks = print_ticket_remark.split("。");
                // split drops trailing empty strings, so a remark made only of "。" yields no
                // elements and prints nothing here, not even the service line.
                if (remarks.length > 0) {
                    // Running inch offset of the next remark line, advanced 3 mm per printed line.
                    double i = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + remarkHeight + 0.72,
                            fontface,
                            false, fontSize, "特别提示");
                    for (String s : remarks) {
                        if (s.length() > 40) {
                            // Wraps at 41 characters: a 90-character sentence gives chunks 0-41,
                            // 41-82 and 82-90. Only non-final chunks advance i here; the final
                            // chunk relies on the advance after the inner branch.
                            for (int j = 0; j <= s.length() / 41; j++) {
                                if ((j + 1) * 41 >= s.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
                                            printHight + remarkHeight + 0.77 + i, fontface, false,
                                            fontSize, s.substring(j * 41, s.length()));
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
                                            printHight + remarkHeight + 0.77 + i, fontface, false,
                                            fontSize, s.substring(j * 41, 41 * (j + 1)));
                                    i = i + mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
                                    printHight + remarkHeight + 0.77 + i, fontface, false,
                                    fontSize, s);
                        }
                        i = i + mm2inch(3);
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(38), printHight + remarkHeight + 0.79 + i,
                            fontface,
                            false, fontSize, "*由千帆码尚购提供订单服务*");
                }
            }


        }
    }

    /**
     * Header layout: the title and barcode are on the left, and the labelled fields are at x = 65
     * mm, 4 mm apart from 6 mm to 34 mm.
     */
    private void MSGprintHead(SalePrintDto salePrintDto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);

        // Long order numbers change the barcode defaults. This must run before PrintCode128 to
        // affect that barcode.
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);

        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(2), fontface, false, 22, "销售单");
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(8), 0.3, 26, 28, true, false,
                salePrintDto.getOrderNo());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface, false, fontSize,
                "系统日： " + salePrintDto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface, false, fontSize,
                "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface, false, fontSize,
                "交易日： " + salePrintDto.getOutDate());
        if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize,
                    "小票号： ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize,
                    "小票号： " + salePrintDto.getMarketTicketNo());
        }
        if (TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) || salePrintDto
                .getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize,
                    "    类型： ");
        } else {
            mSmartPrint
                    .DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize,
                            "    类型： " + salePrintDto.getBusinessTypeStr());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize,
                "    单号： " + salePrintDto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize,
                "营业员： " + salePrintDto.getAssistantName());
        if (TextUtils.isEmpty(salePrintDto.getVipNo()) || salePrintDto.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(34), fontface, false, fontSize,
                    "会员卡：  ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(34), fontface, false, fontSize,
                    "会员卡：  " + salePrintDto.getVipNo());
        }
        if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName()
                .equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(21), fontface, false, fontSize,
                    salePrintDto.getShopName());
        }
        // The phone number comes from preferences, not from the sale. A blank value or the text
        // "null" suppresses the line.
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(32), fontface, false, fontSize,
                    "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
        }

        String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
        // Addresses over 20 characters are split into lines at 25 mm and 29 mm. The second line is
        // not shortened further.
        if (address.length() > 20) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(25), fontface, false, fontSize,
                    address.substring(0, 20));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(29), fontface, false, fontSize,
                    address.substring(20));
        } else if (!FileUtils.isEmpty(address)) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(25), fontface, false, fontSize,
                    address);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(39), fontface, false, fontSize, "牌价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(58), mm2inch(39), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(39), fontface, false, fontSize,
                "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(39), fontface, false, fontSize,
                "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(39), fontface, false, fontSize,
                "结算价");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(39), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(39), fontface, false, fontSize, "金额");

        // The column headings at 39 mm sit between these rules at 38 mm and 42.5 mm.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(38), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(42.5), mm2inch(100), mm2inch(0.3));
    }


    /**
     * Prints one sale and returns false without printing when salePrintDto or orderDtlList is null
     * or empty. The page is length + mm millimetres long, estimated in full before SetPageLength
     * and before any row is drawn.
     */
    public boolean EPrintSaleList(SalePrintDto salePrintDto,
                                  List<SalesDtlBean> orderDtlList,
                                  List<OrderPayWayBean> orderPayWayList,
                                  List<CustomerCards> customerCardsList, int isEnd) {
        boolean result = false;
        // Top of the first item row, in millimetres.
        double yPos = 48;
        int mm = 56;
        boolean printH = true;

        if (salePrintDto != null) {
            int length = 40;

            int beginX = 16;
            if (orderDtlList != null) {
                if (orderDtlList.size() > 0) {
                    int num = orderDtlList.size();
                    // Reserves 8 mm per item row; rows actually advance 8.02 mm. Example with 3
                    // rows: 40 + 24 = 64 mm, or 68 with a parts amount.
                    length += num * 8;
                    if (salePrintDto.getPartsAmount() != null) {
                        length += 4;
                    }

                    if (!TextUtils.isEmpty(print_ticket_remark)
                            && !print_ticket_remark.equals("null")) {

                        String[] remarks = print_ticket_remark.split("。");
                        if (remarks.length > 0) {
                            for (String s : remarks) {
                                // The estimate wraps at 30 characters, 3 mm per line. A
                                // 65-character sentence counts 65 / 30 + 1 = 3 lines, which is 9
                                // mm.
                                if (s.length() > 29) {
                                    for (int j = 0; j <= s.length() / 30; j++) {
                                        mm = mm + 3;
                                    }

                                } else {
                                    mm = mm + 3;
                                }
                            }
                        }
                    }
                    if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                        // The label length counts toward the wrap. A 40-character remark becomes
                        // 45 characters: 45 / 30 + 1 = 2 lines, which is 6 mm.
                        String remarks = salePrintDto.getRemark() + "订单备注：";
                        if (remarks.length() > 30) {
                            for (int j = 0; j <= remarks.length() / 30; j++) {
                                mm = mm + 3;

                            }
                        } else {
                            mm = mm + 3;
                        }
                    }

                    // Adds 5 mm per customer card, only when the flag is 1.
                    if (is_show_vip_info_baroque == 1) {
                        if (ListUtils.isEmpty(customerCardsList)) {
                        } else {
                            mm = mm + customerCardsList.size() * 5;
                        }
                    }

                    // QR codes take 30 mm per row of two. One code takes 30 mm, 4 codes take 60
                    // mm, and 5 codes take (2 + 1) * 30 = 90 mm.
                    if (!ListUtils.isEmpty(salePrintDto.getPrintQrCodeList())) {
                        if (salePrintDto.getPrintQrCodeList().size() == 1) {
                            mm = mm + 30;
                        } else if (salePrintDto.getPrintQrCodeList().size() % 2 == 0) {
                            mm += (salePrintDto.getPrintQrCodeList().size() / 2 * 30);
                        } else {
                            mm += ((salePrintDto.getPrintQrCodeList().size() / 2 + salePrintDto
                                    .getPrintQrCodeList().size() % 2) * 30);
                        }
                    }
                    if (!ListUtils.isEmpty(salePrintDto.getGiveOrderTicketList())) {
                        // Adds 35 mm per gift order ticket.
                        mm = mm + salePrintDto.getGiveOrderTicketList().size() * 35;
                    }

                    // When the flag is 1, both the page length and the first row start move up by
                    // 11 mm, keeping them consistent.
                    if (is_ticket_display_order_no == 1) { // 配置销售单是否显示销售单号
                        length = length - 11;
                        yPos = yPos - 11;
                    }

                    // Every addition to length and mm has to be made above this call.
                    mSmartPrint.SetPageLength(mm2inch(length + mm));
                    for (int i = 0; i < num; i++) {

                        // The header is drawn once, just before the first row; num > 0 guarantees
                        // it runs.
                        if (printH) {
                            EprintHead(salePrintDto);
                            printH = false;
                        }
                        if (ticket_display_styleno_itemcode == 0) {// 商品编码
                            if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(beginX), mm2inch(yPos), fontface,
                                                false, fontSize, orderDtlList.get(i).getStyleNo());
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(beginX), mm2inch(yPos), fontface,
                                    false, fontSize, orderDtlList.get(i).getItemCode());
                        }

                        if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(beginX), mm2inch(yPos + 4),
                                    fontface,
                                    false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList
                                            .get(i).getSizeNo());
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(beginX), mm2inch(yPos + 4),
                                    fontface,
                                    false, fontSize, orderDtlList.get(i).getSizeNo());
                        }
                        // For these display flags, 0 shows the column.
                        if (is_ticket_display_item_name == 0) {

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos + 4), fontface,
                                    false, fontSize, orderDtlList.get(i).getItemName());
                        }

                        if (is_ticket_display_discount == 0) {
                            // A zero tag price prints "--" for both tag price and discount, so
                            // price2discount is never called with a zero tag price.
                            if (isZero(orderDtlList.get(i).getTagPrice().toString())) {
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(43), mm2inch(yPos), fontface,
                                                false, fontSize, "--");
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface,
                                                false, fontSize, "--");
                            } else {
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(43), mm2inch(yPos), fontface,
                                                false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface,
                                                false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                            }
                        }

                        if (is_ticket_display_discount_code == 0) {
                            mSmartPrint
                                    .DSZPLPrintTextLine(mm2inch(55), mm2inch(yPos), fontface, false,
                                            fontSize, orderDtlList.get(i).getDiscountCode());
                        }


                        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getQty().toString());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getAmount().toString());

                        // Moves to the next row 8.02 mm below.
                        yPos = yPos + 8.02;
                    }
                    tailPos = yPos;
                    EprintTail(salePrintDto, orderPayWayList, customerCardsList);
                    // The cutter is set before the final PrintText(3, ...), whose return value
                    // becomes the result.
                    mSmartPrint.DSZPLSetCutter(1, true);
                    result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                }
            }
            // Closing Wi-Fi depends only on isEnd and a non-null sale, so it also happens when no
            // rows were printed.
            if (isEnd == 1) {
                if ((mSmartPrint != null) && mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }
        }
        // x and y are reset whether or not anything was printed.
        x = 1;
        y = 1;
        return result;
    }

}
