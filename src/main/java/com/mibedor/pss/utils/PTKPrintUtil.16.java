package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Lays out a sale ticket on a SmartPrint printer. Positions are worked out in millimetres and
 * passed through mm2inch.
 */
public class PTKPrintUtil extends PrinterCode {
    private SmartPrint mSmartPrint = null;
    private Context context;

    private List<SalesDtlBean> orderDtlList;
    private List<OrderPayWayBean> orderPayWayList;
    private List<OcOrderPaywayDto> paywayList;
    private List<CustomerCards> customerCardsList;

    private int is_ticket_display_brand_logo;                     //是否打印//品牌名称Logo
    private int is_ticket_display_order_no;                   //是否展示条码
    private int is_ticket_display_discount;             //是否展示吊牌价和折扣
    private int is_ticket_display_item_name;                 //是否展示商品名称
    private String ticket_print_brand_name;                     //品牌名称Logo
    private String print_ticket_remark;                         // 备注
    private int is_ticket_display_shop_address;             //是否展示门店地址
    private int ticket_display_styleno_itemcode;           //是否展现商品款号或商品编码(0:款号，1:商品编码)

    Typeface fontface = null;
    LinkedList<String> linkList = new LinkedList<>();
    double tailPos = 0.0;
    int fontSize = 20;
    /**
     * Vertical shift of the header lines in mm, set to -11 when the order-number barcode is left
     * out.
     */
    int HeadY = 0;

    public boolean EGDPrintSaleList(SalePrintDto orderBean, List<SalesDtlBean> orderDtlList,
                                    List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList,int is_end) {
        boolean isok = false;
        boolean printH = true;
        double mm = 0;
        int m = 40;
        double h = 48;

        if(null != orderBean) {

            if (orderDtlList != null && orderDtlList.size() > 0) {
                int num = orderDtlList.size();
                m += num * 8;
                if (orderBean.getPartsAmount() != null) {
                    m += 4;
                }

                if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                    int ps = 0;
                    String padd_str = "";
                    String[] spList = null;

                    spList = print_ticket_remark.split("。");
                    if (spList.length > 0) {
                        for (int k = 0; k < spList.length; k++) {
                            padd_str = spList[k];
                            if (padd_str.length() > 29) {
                                // This matches the 30-character wrapping in EGDprintTail. A
                                // 45-character segment takes 45/30 + 1 = 2 lines, which is 6 mm.
                                // Change both limits together, or the page length will no longer
                                // fit what is printed.
                                for (int j = 0; j <= padd_str.length() / 30; j++) {
                                    ps += 3;
                                }
                            } else {
                                ps += 3;
                            }
                        }
                    }
                    mm = m + 56 + ps;
                } else {
                    mm = m + 56;
                }
                if (!FileUtils.isEmpty(orderBean.getRemark())) {
                    // Only the length is used here. The tail adds the same 5 label characters as a
                    // prefix, so the line count matches the wrapped output.
                    String order_remark = orderBean.getRemark() + "订单备注：";
                    int ps = 0;
                    if (order_remark.length() > 30) {
                        for (int j = 0; j <= order_remark.length() / 30; j++) {
                            ps += 3;
                        }

                    } else {
                        ps += 3;
                    }
                    mm = mm + ps;
                }

                // Without the barcode the header is 11 mm shorter. EGDprintHead sets HeadY to -11
                // in the same case, so the page and the first row (48 to 37 mm) move up together.
                if (is_ticket_display_order_no == 1) {
                    mm -= 11;
                    h -= 11;
                }

                // The page length has to be set before anything is drawn, so it is estimated here
                // first. The estimate is 40 mm, plus 8 mm per row, 4 mm for a parts line, 56 mm
                // more, and 3 mm per wrapped remark line. For 3 rows and no remarks that gives 40
                // + 24 + 56 = 120 mm.
                mSmartPrint.SetPageLength(mm2inch(mm));

                for (int i = 0; i < num; i++) {
                    // The header is drawn only with the first row, so an order with no detail rows
                    // prints nothing and returns false.
                    if (printH) {
                        EGDprintHead(orderBean);
                        printH = false;
                    }

                    // 0 prints the style number, skipped when empty; any other value prints the
                    // item code.
                    if (ticket_display_styleno_itemcode == 0) {
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                    }
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 4), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 4), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                    }

                    // For this flag and the discount flag below, 0 means the column is shown.
                    if (is_ticket_display_item_name == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(h + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                    }
                    if (is_ticket_display_discount == 0) {
                        // A zero tag price prints "--" in both columns instead of a discount
                        // worked out from it.
                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(h), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(h), fontface, false, fontSize, "--");
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(h), fontface, false, fontSize, "--");
                        }
                    }


                    mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
                    h = h + 8.02;
                }


                // The tail starts right below the last row.
                tailPos = h;
                EGDprintTail(orderBean, orderPayWayList, customerCardsList);

                mSmartPrint.DSZPLSetCutter(1, true);

                // The return value comes from this final print call only.
                isok = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");


            }

            // This runs whenever orderBean is not null, even when no rows were printed. With
            // is_end set to 1 it closes the Wi-Fi connection.
            if (is_end == 1 && mSmartPrint != null && mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
            }
        }

        return isok;

    }

    /**
     * Draws totals, payments, timestamps, the shop address and the special notice, starting at
     * tailPos. Literal offsets such as 0.05 and 0.2 are added straight to mm2inch results, so they
     * are in the same unit.
     */
    private void EGDprintTail(SalePrintDto orderBean, List<OrderPayWayBean> paywayList,
                              List<CustomerCards> customerCardsList) {
        double printHight = (double) mm2inch(tailPos);

        if (orderBean.getPartsAmount() != null) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight, fontface, false, fontSize, "配件");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight, fontface, false, fontSize, orderBean.getPartsAmount().toString());
            printHight = printHight + mm2inch(4);
        }
        mSmartPrint.Print_HLine(0, mm2inch(12), printHight, mm2inch(82), mm2inch(0.3));                    //打印横向分隔线

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), printHight + (double) 0.05, fontface, false, fontSize, orderBean.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + (double) 0.05, fontface, false, fontSize, orderBean.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 0.2, fontface, false, fontSize, "应收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + (double) 0.2, fontface, false, fontSize, orderBean.getAllAmount().toString());

        // Only the string forms "0" and "0.0" are treated as zero.
        if (!TextUtils.isEmpty(orderBean.getAmount().toString()) && !orderBean.getAmount().toString().equals("0") && !orderBean.getAmount().toString().equals("0.0")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 0.35, fontface, false, fontSize, "实收");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + (double) 0.35, fontface, false, fontSize, orderBean.getAmount().toString());
        } else {
            // When the paid amount is zero its line is left out and everything below moves up 3
            // mm. The change line below works the same way.
            printHight = printHight - (double) mm2inch(3);
        }
        if (!TextUtils.isEmpty(orderBean.getRemainAmount().toString()) && !orderBean.getRemainAmount().toString().equals("0") && !orderBean.getRemainAmount().toString().equals("0.0")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 0.5, fontface, false, fontSize, "找零");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + (double) 0.5, fontface, false, fontSize, orderBean.getRemainAmount().toString());
        } else {
            printHight = printHight - (double) mm2inch(3);
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 0.75, fontface, false, fontSize, "收款明细：");
        mSmartPrint.Print_HLine(0, mm2inch(12), printHight + (double) 0.7, mm2inch(82), mm2inch(0.3));      //打印横向分隔线

        // ps adds up the height of the wrapped order remark, so the print time and address lines
        // below land beneath it.
        double ps = 0.0;
        String order_remark = orderBean.getRemark();
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
            order_remark = "订单备注：" + order_remark;
            if (order_remark.length() > 0 && order_remark.length() <= 30) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 0.87, fontface, false, fontSize, order_remark);

            } else {
                for (int k = 0; k <= order_remark.length() / 30; k++) {
                    if ((k + 1) * 30 >= order_remark.length()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 0.87 + ps, fontface, false, fontSize, order_remark.substring(k * 30, order_remark.length()) + " ");
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 0.87 + ps, fontface, false, fontSize, order_remark.substring(k * 30, (k + 1) * 30));
                        ps += mm2inch(3);
                    }
                }
            }
            ps += mm2inch(3);
        }

        // linkList is a field reused on every call, so it is cleared first.
        linkList.clear();
        if (paywayList != null && paywayList.size() > 0) {
            String payWayStr = "";
            for (int i = 0; i < paywayList.size(); i++) {
                payWayStr = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
                linkList.add(payWayStr);
            }

            try {
                double payway_W = 27;

                // Payments are laid out two per row, starting 27 mm from the left. Each even index
                // after the first starts a new row 3 mm lower.
                for (int i = 0; i < linkList.size(); i++) {
                    if (i != 0) {
                        if (i % 2 == 0) {
                            payway_W = 27;
                            printHight = printHight + mm2inch(3);
                        }
                    }

                    mSmartPrint.DSZPLPrintTextLine(mm2inch(payway_W), printHight + (double) 0.75, fontface, false, fontSize, linkList.get(i));
                    // The next column starts after the previous text, with its width taken as 1.5
                    // mm per GB2312 byte, so a Chinese character counts as 3 mm. The encoding
                    // lookup can throw, which is why there is a catch.
                    payway_W += linkList.get(i).getBytes("GB2312").length * 1.5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 1.15 + ps, fontface, false, fontSize, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), printHight + (double) 1.15 + ps, fontface, false, fontSize, "输单：" + orderBean.getCreateTime());

        if (is_ticket_display_shop_address == 0) {
                String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
                String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 1.27 + ps, fontface, false, fontSize, address);
                if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 1.4 + ps, fontface, false, fontSize, "Tel:" + TEL);
                }
        }


        // From here the special notice sits 0.5 below the other tail lines. ps grows by 3 mm per
        // printed line, so each line goes under the one before.
        printHight += 0.5;   //合计下移
        ps += mm2inch(1);
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
            String padd_str = "";
            String[] spList = null;
            // Each sentence split on "。" starts a new line, and the separator is not printed.
            spList = print_ticket_remark.split("。");
            if (spList.length > 0) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHight + ps + (double) 1, fontface, false, fontSize, "特别提示");
                for (int k = 0; k < spList.length; k++) {
                    padd_str = spList[k];

                    // long remarks are wrapped every 30 characters
                    if (padd_str.length() > 29) {
                        for (int j = 0; j <= padd_str.length() / 30; j++) {
                            if ((j + 1) * 30 >= padd_str.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 1.1 + ps, fontface, false, fontSize, padd_str.substring(j * 30, padd_str.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 1.1 + ps, fontface, false, fontSize, padd_str.substring(j * 30, (j + 1) * 30));
                                ps += mm2inch(3);
                            }
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + (double) 1.1 + ps, fontface, false, fontSize, padd_str);
                    }
                    ps += mm2inch(3);
                }
            }
        }
    }

    /**
     * Draws the header: brand name, shop name, order-number barcode, order details and column
     * titles. Every y position is shifted by HeadY.
     */
    private void EGDprintHead(SalePrintDto m) {

        mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);

        // Order numbers of 20 or more characters get different barcode defaults.
        if (m.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }

        if (is_ticket_display_brand_logo == 1) {
            if (!FileUtils.isEmpty(ticket_print_brand_name)){
                mSmartPrint.DSZPLPrintTextLines(mm2inch(27), mm2inch(6), fontface, false, 50, ticket_print_brand_name, 420, 80);
            }
        }

        if (!TextUtils.isEmpty(m.getShopName()) && !m.getShopName().equals("null")) {
            mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(18), mm2inch(80), 1, 1, m.getShopName());
        }

        // When this flag is 1 no barcode is printed and the lines below move up 11 mm.
        // EGDPrintSaleList reduces the page length and first row to match.
        if (is_ticket_display_order_no == 1) {   //是否展示条码
            HeadY = -11;
        } else {
            mSmartPrint.PrintCode128(0, 30, mm2inch(32), mm2inch(22), 0.3, 26, 28, true, false, m.getOrderNo());
        }

        // When there is an original order number, it is shown in place of the order number.
        if (!FileUtils.isEmpty(m.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY + 35), fontface, false, fontSize, "原单号： " + m.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY + 35), fontface, false, fontSize, "单号： " + m.getOrderNo());
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY + 39), fontface, false, fontSize, "交易日： " + m.getOutDate());
        if (!TextUtils.isEmpty(m.getBusinessTypeStr()) && !m.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(HeadY + 35), fontface, false, fontSize, "    类型： " + m.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(HeadY + 35), fontface, false, fontSize, "    类型： ");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(51), mm2inch(HeadY + 39), fontface, false, fontSize, "营业员： " + m.getAssistantName());

        mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(HeadY + 43), mm2inch(82), mm2inch(0.3));		//打印横向分隔线

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY + 43.5), fontface, false, fontSize, "产品");
        // The price and discount headings follow the same flag as the row values, with 0 showing
        // them.
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(HeadY + 43.5), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(HeadY + 43.5), fontface, false, fontSize, "折扣");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(HeadY + 43.5), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(HeadY + 43.5), fontface, false, fontSize, "金额");
        // This separator sits at 47 mm (36 without the barcode), just above the first row at 48
        // (37).
        mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(HeadY + 47), mm2inch(82), mm2inch(0.3));     //打印横向分隔线
    }

}
