package com.mibedor.pss.utils;

import android.graphics.Typeface;
import android.text.TextUtils;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.List;

/**
 * Lays out sales vouchers through ZebraSmartPrint, with positions given in millimetres and passed
 * through mm2inch. EPrintSaleVoucher prints one 800-wide page whose length follows the content.
 * PrintSaleVoucher prints 1100-wide pages of fixed 136 mm length, with the header repeated on each
 * page.
 */
public class ZebraPrintUtil extends PrinterCode {

    private ZebraSmartPrint mSmartPrint = null;
    Typeface fontface = null;

    double tailPos = 0;
    int fontSize = 20;
    // 是否隐藏现价 0-不隐藏 其他-隐藏
    private int is_ticket_display_sale_price;
    private List<SalesDtlBean> orderDtlList;

    /***
     * 打印电子销售凭证
     *
     * @param salePrintDto 小票抬头部分 销售订单
     * @param orderDtlList 小票明细 销售订单
     * @param isEnd 为1时打印后关闭连接
     * @return 打印结果
     */
    public boolean EPrintSaleVoucher(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int isEnd) {
        boolean status = false;
        int length = 48;//基数
        double y_pos = 44;
        // Ypos is a vertical offset in mm for the header block. It moves down 4 mm when the
        // original order number line is printed, and again before the assistant line. Without an
        // original number, the date is at 25 mm, the counter name at 29, the assistant at 33 and
        // the first row at 43.
        int Ypos = -5;
        if (salePrintDto != null) {

            if (orderDtlList != null && orderDtlList.size() > 0) {
                int num = orderDtlList.size();
                length += num * 7;
                int addLength = 35;//基数
                //=========================客人备注=========================
                // 备注每30个字符多占一行，每行加3
                if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                    String remarks = salePrintDto.getRemark() + "订单备注：";
                    if (remarks.length() > 30) {
                        // This runs length / 30 + 1 times, the same count as the remark printing
                        // loop further down. That way each printed remark line gets its 3 mm of
                        // page.
                        for (int j = 0; j <= remarks.length() / 30; j++) {

                            addLength += 3;
                        }
                    } else {
                        addLength += 3;
                    }
                }
                //===========================================================
                mSmartPrint.setTagWidth(800);
                // Page length follows the content. It is 48 mm plus 7 mm per row, plus 35 mm for
                // the tail, plus 3 mm per started 30-character block of remark. Three rows and a
                // 40-character remark give 48 + 21 + 35 + 6 = 110 mm.
                mSmartPrint.SetPageLength(mm2inch(length + addLength));//长度
                mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");//设置打印走纸
                mSmartPrint.DSSetDirection(0);

                //==============打印抬头===================
                mSmartPrint.DSZPLPrintTextLine(mm2inch(y_pos), mm2inch(5), fontface, false, 28, "销售凭证");
                //=======================================================
                mSmartPrint.PrintCode128(0, 30, mm2inch(27), mm2inch(11), 0.3, 26, 50, false, false, salePrintDto.getOrderNo());

                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(21), fontface, false, fontSize, "单号： " + salePrintDto.getOrderNo());
                //原销售订单号
                if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
                    Ypos += 4;
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(25), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());

                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 30), fontface, false, fontSize, "日期： " + salePrintDto.getOutDate());

                //如果已打过印
                if (salePrintDto.getprintSum() > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(Ypos + 30), fontface, false, fontSize, "重打");
                }
                /**
                 * 如果专柜名不存在 指定为空
                 */
                if (!FileUtils.isEmpty(salePrintDto.getTopmallName())) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 34), fontface, false, fontSize, "专柜名称： " + salePrintDto.getTopmallName());
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 34), fontface, false, fontSize, "专柜名称： ");
                }

                Ypos += 4;
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 34), fontface, false, fontSize, "营业员： " + salePrintDto.getAssistantName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 39), fontface, false, fontSize, "产品");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(Ypos + 39), fontface, false, fontSize, "牌价");

                mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(Ypos + 39), fontface, false, fontSize, "折扣");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + 39), fontface, false, fontSize, "数量");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(Ypos + 39), fontface, false, fontSize, "金额");

                mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(Ypos + 38), mm2inch(80), mm2inch(0.3));
                mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(Ypos + 42.5), mm2inch(80), mm2inch(0.3));

                //==============打明细===================
                for (int i = 0; i < num; i++) {
                    if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getBillingCode());

                    }
                    // Item code and size go 3 mm below the billing code, inside the 7 mm row
                    // pitch.
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(3 + y_pos + Ypos), fontface, false, fontSize, orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getItemDiscount() + "%");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getQty() + "");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
                    y_pos += 7;
                }
                // y_pos has already moved past the last row, so the totals sit just below it.
                // Everything after this is placed relative to tailPos.
                tailPos = y_pos + 1 + Ypos;
                mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(tailPos + 1), mm2inch(80), mm2inch(0.3));

                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 2), fontface, false, fontSize, "合计");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(tailPos + 2), fontface, false, fontSize, salePrintDto.getQty().toString());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(tailPos + 2), fontface, false, fontSize, salePrintDto.getAllAmount().toString());
                mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(tailPos + 6), mm2inch(80), mm2inch(0.3));
                //===================支付部分================================
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 8), fontface, false, fontSize, "运动城支付方式标记");

                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 13), fontface, false, fontSize, "现金_______");

                mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(tailPos + 13), fontface, false, fontSize, "微信_______");

                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 19), fontface, false, fontSize, "银行卡_______");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(tailPos + 19), fontface, false, fontSize, "支付宝_______");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 25), fontface, false, fontSize, "其他_______");

                /***************客人其他备注**************************/
                double orderHeight = 0;
                String order_remark = salePrintDto.getRemark();
                if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
                    order_remark = "订单备注：" + order_remark;
                    if (order_remark.length() > 0 && order_remark.length() <= 30) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 31), fontface, false, fontSize, order_remark);

                    } else {
                        // 每30个字符一行
                        for (int i = 0; i <= order_remark.length() / 30; i++) {
                            if ((i + 1) * 30 >= order_remark.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 31) + orderHeight, fontface, false, fontSize, order_remark.substring(i * 30, order_remark.length()) + " ");

                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 31) + orderHeight, fontface, false, fontSize, order_remark.substring(i * 30, (i + 1) * 30));
                                orderHeight += mm2inch(3);
                            }

                        }
                    }
                    orderHeight += mm2inch(3);
                }

                mSmartPrint.DSZPLSetCutter(1, true);
                // The cutter is set before this final PrintText call, and its result becomes the
                // return value.
                status = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }

            // The connection is closed whenever isEnd is 1, even when an empty detail list meant
            // nothing was printed and status stayed false. zplStr is cleared so the next job
            // starts empty.
            if (isEnd == 1 && mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }

        }

        return status;
    }

    /***
     * 打印销售凭证
     *
     * @param salePrintDto 小票抬头部分 销售订单
     * @param orderDtlList 小票明细 销售订单
     * @param isEnd 为1时打印后关闭连接
     * @return 打印结果
     */
    public boolean PrintSaleVoucher(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int isEnd) {
        boolean status = false;
        double y_pos = 50;
        boolean flag = true;
        if (salePrintDto != null) {
            mSmartPrint.setTagWidth(1100);
            mSmartPrint.SetPageLength(mm2inch(136));//长度
            if (orderDtlList != null && orderDtlList.size() > 0) {
                int num = orderDtlList.size();
                for (int i = 0; i < num; i++) {
                    y_pos += 4.02;
                    if (!(y_pos < 125)) {
                        y_pos = 50;
                    }
                }
                // Detail rows start at 28 mm, just below the column header rule at 26.5 mm drawn
                // by PrintSaleVoucherHead.
                y_pos = 28;
                //==============打明细===================
                for (int i = 0; i < num; i++) {
                    // The header is printed before the first row, and again before the first row
                    // after each page cut.
                    if (flag == true) {
                        PrintSaleVoucherHead(salePrintDto);

                    }

                    if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getBillingCode());

                    }

                    String itemCode = orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo();

                    // 货号/尺码超过12个字符时分两行打印
                    if (itemCode.length() > 12) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_pos), fontface, false, fontSize, itemCode.substring(0, 12));
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_pos + 2.5), fontface, false, fontSize, itemCode.substring(12, itemCode.length()));

                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_pos), fontface, false, fontSize, itemCode);

                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getItemDiscount() + "%");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                    //现价
                    if (is_ticket_display_sale_price == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getSalePrice().toString());
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());

                    // 一页打满后切纸并在下一页重新打印抬头
                    y_pos += 5.02;
                    if (y_pos < 130) {
                        flag = false;
                    } else {
                        mSmartPrint.DSZPLSetCutter(1, true);
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        y_pos = 28;
                        flag = true;
                    }
                }

                // The tail block needs about 25 mm below the last row, so it stays on this page
                // only while y_pos is under 105. Otherwise the page is cut and the tail goes on a
                // fresh page under a reprinted header, starting at 28 mm.
                if ((y_pos + 25) < 130) {
                    tailPos = y_pos + 1;
                    PrintSaleVoucherTail(salePrintDto);
                } else {
                    mSmartPrint.DSZPLSetCutter(1, true);
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    PrintSaleVoucherHead(salePrintDto);
                    tailPos = 28;
                    PrintSaleVoucherTail(salePrintDto);
                }

                mSmartPrint.DSZPLSetCutter(1, true);
                status = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");

            }

            if (isEnd == 1 && mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }

        }

        return status;
    }

    //打印销售凭证尾部信息
    private void PrintSaleVoucherTail(SalePrintDto salePrintDto) {
        double printHight = mm2inch(tailPos);
        mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(1), fontface, false, fontSize, "合计:");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(46), printHight + mm2inch(1), fontface, false, fontSize, salePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(64), printHight + mm2inch(1), fontface, false, fontSize, salePrintDto.getTagPriceAmount().toString());

        if (is_ticket_display_sale_price == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(77), printHight + mm2inch(1), fontface, false, fontSize, salePrintDto.getSalePriceAmount().toString());

        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + mm2inch(1), fontface, false, fontSize, salePrintDto.getAllAmount().toString());
        mSmartPrint.Print_HLine(0, mm2inch(1), printHight + mm2inch(5), mm2inch(100), mm2inch(0.3));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(6), fontface, false, fontSize, "营业员： " + salePrintDto.getAssistantName());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(9), fontface, false, fontSize, "运动城支付方式标记");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(6), printHight + mm2inch(14), fontface, false, fontSize, "现 金_______");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHight + mm2inch(14), fontface, false, fontSize, "微 信_______");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(66), printHight + mm2inch(14), fontface, false, fontSize, "其 他_______");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(6), printHight + mm2inch(20), fontface, false, fontSize, "银行卡_______");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHight + mm2inch(20), fontface, false, fontSize, "支付宝_______");

        //================================
        String order_remark = salePrintDto.getRemark();
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
            order_remark = "订单备注：" + order_remark;
            if (order_remark.length() > 0 && order_remark.length() <= 40) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(28), fontface, false, fontSize, order_remark);

            } else {
                // 每41个字符一行
                for (int i = 0; i <= order_remark.length() / 41; i++) {
                    if ((i + 1) * 41 >= order_remark.length()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(28), fontface, false, fontSize, order_remark.substring(i * 41, order_remark.length()) + " ");

                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(28), fontface, false, fontSize, order_remark.substring(i * 41, (i + 1) * 41));

                        printHight += mm2inch(3);
                    }

                }
            }

            printHight += mm2inch(3);
        }


    }

    //打印销售凭证头部信息
    private void PrintSaleVoucherHead(SalePrintDto salePrintDto) {
        // Feed and direction are set before anything is drawn. This runs at the top of every page,
        // so each page starts the same way.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");//设置打印走纸
        mSmartPrint.DSSetDirection(0);
        // getOrderNo() must not be null, because its length is read here. Numbers of 20 or more
        // characters get other barcode defaults, set before PrintCode128 so they apply to this
        // barcode.
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }

        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(9), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(5), fontface, false, 22, "销售凭证");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(8), fontface, false, fontSize, "专柜： " + salePrintDto.getTopmallNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(11.5), fontface, false, fontSize, "日期： " + salePrintDto.getOutDate());
        //如果已打过印
        if (salePrintDto.getprintSum() > 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(95), mm2inch(11.5), fontface, false, fontSize, "重打");
        }
        /**
         * 如果专柜名不存在 指定为空
         */
        if (FileUtils.isEmpty(salePrintDto.getTopmallName())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： " + salePrintDto.getTopmallName());

        }
        //原销售订单号
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18.5), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
        }
        // Column titles sit at 23 mm, between the rules drawn at 22 and 26.5 mm.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(23), fontface, false, fontSize, "销售编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(23), fontface, false, fontSize, "货号/尺码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(23), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(23), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(23), fontface, false, fontSize, "牌价");
        if (is_ticket_display_sale_price == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(23), fontface, false, fontSize, "现价");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(23), fontface, false, fontSize, "总价");
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(22), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(26.5), mm2inch(100), mm2inch(0.3));

    }


}
