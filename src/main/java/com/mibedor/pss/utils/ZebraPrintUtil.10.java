package com.mibedor.pss.utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ZebraPrintUtil extends PrinterCode {
    private Context context;

    private List<OrderPayWayBean> orderPayWayList;
    private List<SalesDtlBean> orderDtlList;
    private ZebraSmartPrint mSmartPrint = null;
    Typeface fontface = null;

    private int ticket_display_styleno_itemcode; // 0:货号，否则:商品编码
    private int is_ticket_display_item_name;
    private int is_ticket_display_discount; // 1:不显示折扣 0:显示折扣
    private int is_ticket_display_order_no;
    private int is_show_vip_info_baroque;

    private String print_ticket_remark;

    private String ticket_print_weibo_qrcode;
    private String ticket_print_weixin_qrcode;

    private List<CustomerCards> customerCardsList;

    int x = 0;
    int y = 1;

    double tailPos = 0; // 小票末尾打印的位置(纵坐标)

    int fontSize = 20;

    // zebra
    private void MSGprintTail(SalePrintDto salePrintDto) {
        // tailPos is in mm. The offsets added to printHight below (0.05, 0.2, ... 2) are already
        // in inches.
        double printHight = mm2inch(tailPos);

        mSmartPrint.Print_HLine(0, mm2inch(10), printHight, mm2inch(81), mm2inch(0.3));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(58), printHight + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), printHight + 0.05, fontface, false, fontSize, salePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(81), printHight + 0.05, fontface, false, fontSize, salePrintDto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), printHight + 0.2, fontface, false, fontSize, "码尚购优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(81), printHight + 0.2, fontface, false, fontSize, salePrintDto.getFfanSubsidyAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(53), printHight + 0.35, fontface, false, fontSize, "商场优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(81), printHight + 0.35, fontface, false, fontSize, salePrintDto.getMerchantDiscountAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), printHight + 0.5, fontface, false, fontSize, "码尚购支付");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(81), printHight + 0.5, fontface, false, fontSize, salePrintDto.getPaidAmount().toString());

        mSmartPrint.Print_HLine(0, mm2inch(10), printHight + 0.69, mm2inch(81), mm2inch(0.3));


        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.72, fontface, false, fontSize, "百货订单号:" + salePrintDto.getMerchantOrderId());

        // The label is printed even without a card number, so the line count of the tail stays
        // fixed.
        if (!FileUtils.isEmpty(salePrintDto.getMerchantCardNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.85, fontface, false, fontSize, "百货会员卡号:" + salePrintDto.getMerchantCardNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.85, fontface, false, fontSize, "百货会员卡号:");
        }

        // 打印logo和二维码
        Bitmap logobitmap = resizeImage(FileUtils.getBitmap(salePrintDto.getPrintLogo()), 200, 200);
        Bitmap qrbitmap = resizeImage(FileUtils.getBitmap(salePrintDto.getQrcode()), 200, 200);

        // A missing bitmap is skipped. A printing failure is ignored so the rest of the ticket
        // still prints.
        if (qrbitmap != null) {
            try {
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(18), printHight + 0.98, qrbitmap, 300);
            } catch (Exception e) {
            }
        }
        if (logobitmap != null) {
            try {
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(57), printHight + 0.98, logobitmap, 300);
            } catch (Exception e) {
            }
        }

        mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 2, mm2inch(100), mm2inch(0.3));

        double qrHeight = 34;

        // 小票下方的备注
        int printRemarkLength = 12;
        double remarkHeight = 0;
        // Starts the remark block 34 mm below the tail, under the QR code and logo.
        remarkHeight = remarkHeight + mm2inch(qrHeight);

        // The remark can arrive as the text "null". That case is treated as empty and prints only
        // the service line.
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
            double remark_y = 2;
            String[] remarks = print_ticket_remark.split("。");
            if (remarks.length > 0) {
                remark_y = mm2inch(remark_y);
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + remarkHeight + 0.72, fontface, false, fontSize, "特别提示");

                for (String s : remarks) {
                    // Segments of 30 characters or more are cut into 30-character lines. Each line
                    // except the last moves down 3 mm, and every segment adds another 3 mm after
                    // it.
                    if (s.length() > (printRemarkLength + 17)) {
                        int printNum = s.length() / (printRemarkLength + 18);
                        for (int i = 0; i <= printNum; i++) {
                            // The last chunk runs to the end of the string, so a 65-character
                            // segment prints 0–30, 30–60 and 60–65.
                            if ((i + 1) * (printRemarkLength + 18) >= s.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.77 + remark_y, fontface, false, fontSize, s.substring(i * (printRemarkLength + 18), s.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.77 + remark_y, fontface, false, fontSize, s.substring(i * (printRemarkLength + 18), (i + 1) * (printRemarkLength + 18)));
                                remark_y += mm2inch(3);
                            }
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.77 + remark_y, fontface, false, fontSize, s);
                    }
                    remark_y += mm2inch(3);
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(34), printHight + remarkHeight + 0.85 + remark_y, fontface, false, fontSize, "*由千帆码尚购提供订单服务*");
            }
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(34), printHight + remarkHeight + 0.85, fontface, false, fontSize, "*由千帆码尚购提供订单服务*");
        }

    }

    private void MSGprintHead(SalePrintDto salePrintDto, String systemOrderType) {


        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        // Order numbers of 20 or more characters change the barcode defaults before the Code128
        // below. Shorter ones keep the current defaults.
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(42), mm2inch(4), fontface, false, 22, systemOrderType);
        if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null"))
            mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(8), mm2inch(80), 1, 1, salePrintDto.getShopName());

        // With no stored address, an empty centered line is printed and the layout below keeps its
        // place.
        String address = PreferenceUtils.getPrefString(context, "shopAddress", "");

        mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(12), mm2inch(80), 1, 1, address);

        mSmartPrint.PrintCode128(0, 30, mm2inch(24), mm2inch(16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(27), fontface, false, fontSize, "系统日： " + salePrintDto.getCreateTime());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(31), fontface, false, fontSize, "交易日： " + (salePrintDto.getOutDate()));

        // The print time is the device clock at the moment of printing, not a value from the
        // order.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(31), fontface, false, fontSize, "    打印： " + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(35), fontface, false, fontSize, "    单号： " + (salePrintDto.getOrderNo()));

        // A business type given as the text "null" prints the label alone.
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null"))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(35), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(35), fontface, false, fontSize, "    类型： ");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(39), fontface, false, fontSize, "营业员： " + (salePrintDto.getAssistantName()));
        // Without a ticket number only the label is printed, so the row is never empty.
        if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(43), fontface, false, fontSize, "小票号： ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(43), fontface, false, fontSize, "小票号： " + (salePrintDto.getMarketTicketNo()));
        }

        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null"))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(47), fontface, false, fontSize, "会员卡：  " + salePrintDto.getVipNo());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(47), fontface, false, fontSize, "会员卡：  ");
        // Column headers sit between the rules at 51 mm and 55 mm. The item rows start below them.
        mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(51), mm2inch(81), mm2inch(0.3));
        // 4.2打印订单明细
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(51.5), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(51.5), fontface, false, fontSize, "牌价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(51.5), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(51.5), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(51.5), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(51.5), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(55), mm2inch(81), mm2inch(0.3));

    }

    /**
     * Prints one sales ticket. The result comes from the closing PrintText call, so it is false
     * when salePrintDto is null or the detail list is null or empty, and nothing is laid out then.
     * The list parameters shadow the fields of the same names.
     */
    public boolean EPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int printType) {

        double initPrintY = 48;
        boolean bool = false;

        if (salePrintDto != null) {
            mSmartPrint.setTagWidth(800);  //设置宽度800

            // 4.打印明细单
            if (orderDtlList != null && orderDtlList.size() > 0) {

                // 4.1 计算纸张长度
                int commodityCount = orderDtlList.size();
                // Page length in mm: 40 for the head, 8 per item, 4 more when a parts amount
                // exists, plus the tail. For example, 3 items and no extras give 40 + 24 + 56 =
                // 120 mm.
                int salelength = 40;

                salelength += commodityCount * 8;
                int printTailRemarkHeight = 56; // 末尾备注等部分的长度
                if (salePrintDto.getPartsAmount() != null) {
                    salelength = salelength + 4;
                }

                // This must match the remark wrapping in MSGprintTail: segments split on "。", 30
                // characters per line, 3 mm per line. If the wrapping changes there, change it
                // here too or the page is cut short.
                if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                    int printRemarkLength = 12;
                    String[] remarks = print_ticket_remark.split("。");
                    if (remarks.length > 0) {
                        for (String s : remarks) {
                            if (s.length() > (printRemarkLength + 17)) {
                                int printNum = s.length() / (printRemarkLength + 18);
                                // Reserves printNum + 1 lines, e.g. a 65-character segment gives
                                // 65 / 30 = 2, so 3 lines and 9 mm.
                                for (int i = 0; i <= printNum; i++) {
                                    printTailRemarkHeight += 3;
                                }
                            } else {
                                printTailRemarkHeight += 3;
                            }
                        }
                    }
                }

                if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                    // The label is counted with the remark, so the wrap is judged on the combined
                    // length at 30 characters per line.
                    String remark = salePrintDto.getRemark() + "订单备注：";
                    if (remark.length() > 30) {
                        int printNum = remark.length() / 30;
                        for (int i = 0; i <= printNum; i++) {
                            printTailRemarkHeight += 3;
                        }
                    } else {
                        printTailRemarkHeight += 3;
                    }
                }

                if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
                    // Reserves 5 mm per customer card, only when is_show_vip_info_baroque is 1.
                    printTailRemarkHeight += customerCardsList.size() * 5;
                }
                if (!FileUtils.isEmpty(ticket_print_weixin_qrcode) || !FileUtils.isEmpty(ticket_print_weibo_qrcode)
                        || !FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
                    // Any one of the three QR codes reserves a single 30 mm block.
                    printTailRemarkHeight += 30;
                }
                // Page length and first row move up together by 11 mm so rows stay inside the
                // page.
                if (is_ticket_display_order_no == 1) {
                    salelength -= 11;
                    initPrintY -= 11;
                }

                mSmartPrint.SetPageLength(mm2inch(salelength + printTailRemarkHeight));

                for (int i = 0; i < commodityCount; i++) {

                    // The head is printed once, before the first row.
                    if (i == 0) {
                        this.EprintHead(salePrintDto);
                    }
                    if (ticket_display_styleno_itemcode == 0) {
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                    }
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(4 + initPrintY), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(4 + initPrintY), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                    }

                    if (is_ticket_display_item_name == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(4 + initPrintY), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                    }
                    if (is_ticket_display_discount == 0) { // 是否显示折扣
                        // A zero tag price prints "--" for both price and discount, so no discount
                        // is derived from a zero price.
                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(initPrintY), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(initPrintY), fontface, false, fontSize, "--");
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(initPrintY), fontface, false, fontSize, "--");
                        }
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(67), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
                    // Rows step 8.02 mm while the page length reserves 8 mm per row, so 10 rows
                    // use 80.2 mm against 80 mm reserved.
                    initPrintY += 8.02;
                }

                // The tail starts where the last row ended, in mm.
                this.tailPos = initPrintY;

                EprintTail(salePrintDto, orderPayWayList, customerCardsList);
                mSmartPrint.DSZPLSetCutter(1, true);
                bool = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            // Print type 1 closes the Wi-Fi link and clears the ZPL buffer, so the next ticket
            // starts from an empty command string.
            if (printType == 1 && mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }
        }
        // Resets the position fields after every call, including a call with no ticket.
        x = 1;
        y = 1;
        return bool;
    }

}
