package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zenbeno.print.util.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.utils.printer.PrinterCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PTKPrintUtil extends PrinterCode {
    private SmartPrint mSmartPrint = null;
    private List<OrderPayWayBean> orderPayWayList;
    Typeface fontface = null;
    private Context context;
    LinkedList<String> linkList = new LinkedList<String>();
    double tailPos = 0;
    int fontSize = 20;
    private int is_ticket_display_brand_logo , is_ticket_display_brand_no, is_ticket_display_shop_address, is_ticket_display_shop_name, is_ticket_display_discount, is_ticket_display_company_name;
    private String print_ticket_remark, ticket_print_brand_name;



    //合计,付款,找零,支付方式
    private void printTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto) {
        // tailPos is in millimetres. After conversion, row offsets such as 0.05, 0.2 and 0.35 are
        // in the unit mm2inch returns.
        double hhj_pos = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), hhj_pos + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), hhj_pos + 0.05, fontface, false, fontSize, salePrintDto.getQty().toString() + "");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), hhj_pos + 0.05, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), hhj_pos + 0.2, fontface, false, fontSize, "付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), hhj_pos + 0.2, fontface, false, fontSize, salePrintDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), hhj_pos + 0.35, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), hhj_pos + 0.35, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
        // The company name shares the 找零 row at the left edge and prints only when its flag is 0
        // and the name is not empty.
        if (is_ticket_display_company_name == 0 && !FileUtils.isEmpty(salePrintDto.getCompanyName())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), hhj_pos + 0.35, fontface, false, fontSize, salePrintDto.getCompanyName());
        }
        // linkList is a field, so it is emptied here to keep entries from a previous ticket out of
        // this one.
        linkList.clear();
        double h = 0;
        // The separators, the order remark and the ticket remark are printed only when there is at
        // least one pay way.
        if (orderPayWayList != null && orderPayWayList.size() > 0) {
            for (int i = 0; i < orderPayWayList.size(); i++) {
                String payWayStr = orderPayWayList.get(i).getPayName() + ":" + orderPayWayList.get(i).getAmount();
                // addFirst reverses the order, so walking from the last index down to 0 prints the
                // pay ways in their original order, with the first one rightmost.
                linkList.addFirst(payWayStr);
            }
            // getBytes("GB2312") can throw UnsupportedEncodingException. If it does, the remaining
            // pay ways are skipped, but the separators and remarks below still print.
            try {
                // 支付方式从右往左排列，放不下时换行
                double xPos = 105;
                // Pay ways are laid out right to left from the 105 mm edge. Each entry's width is
                // estimated as its GB2312 byte count times 1.5 mm, plus a 5 mm gap. For "现金:100"
                // that is 8 bytes, so 8 × 1.5 + 5 = 17 mm, and the entry starts at 88 mm.
                xPos = xPos - linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5 - 5;
                double ymoneyPos = hhj_pos;
                // The loop stops above index 0 because each pass computes the next entry's
                // position from index i - 1. Index 0 is printed after the loop with the same wrap
                // check.
                for (int i = linkList.size() - 1; i > 0; i--) {
                    // When the start position falls left of 0, the entry moves to a new row that
                    // restarts at 105 mm and sits 0.2 lower in mm2inch units.
                    if (xPos < 0) {
                        xPos = 105;
                        xPos = xPos - linkList.get(i).getBytes("GB2312").length * 1.5 - 5;
                        ymoneyPos = ymoneyPos + 0.2;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(i));
                    xPos = xPos - linkList.get(i - 1).getBytes("GB2312").length * 1.5 - 5;
                }
                if (xPos < 0) {
                    xPos = 105;
                    xPos = xPos - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
                    ymoneyPos = ymoneyPos + 0.2;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSmartPrint.Print_HLine(0, mm2inch(62), hhj_pos, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), hhj_pos + 0.5, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), hhj_pos + 0.69, mm2inch(100), mm2inch(0.3));//备注横线
            //订单备注
            String order_remark = salePrintDto.getRemark();
            // Remarks are placed from hhj_pos, so their position does not depend on how many rows
            // the pay ways used.
            double ymoneyPos = hhj_pos;
            // The literal text "null" is treated the same as an empty remark.
            if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
                order_remark = "订单备注：".concat(order_remark);
                if (order_remark.length() <= 0 || order_remark.length() > 40) {
                    // Remarks longer than 40 characters are cut into 41-character lines, each 3 mm
                    // lower. A 90-character remark prints as 41, 41 and 8 characters.
                    for (int n = 0; n <= order_remark.length() / 41; n++) {
                        if ((n + 1) * 41 >= order_remark.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + 0.77 + h, fontface, false, fontSize, order_remark.substring(n * 41, order_remark.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + 0.77 + h, fontface, false, fontSize, order_remark.substring(n * 41, (n + 1) * 41));
                            h += mm2inch(3);
                        }
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + 0.72, fontface, false, fontSize, order_remark);
                }
                h += mm2inch(3);
            }
            h += mm2inch(3);
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                // The ticket remark is split on the full-width "。", which is dropped. Each
                // sentence starts a new line and is wrapped at 41 characters like the order
                // remark.
                String[] remark = print_ticket_remark.split("。");
                if (remark.length > 0) {
                    double percent_h = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + h + 0.72, fontface, false, fontSize, "特别提示");
                    for (String str : remark) {
                        if (str.length() > 40) {
                            for (int n = 0; n <= str.length() / 41; n++) {
                                if ((n + 1) * 41 >= str.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + h + 0.77 + percent_h, fontface, false, fontSize, str.substring(n * 41, str.length()));
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + h + 0.77 + percent_h, fontface, false, fontSize, str.substring(n * 41, (n + 1) * 41));
                                    percent_h += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + h + 0.77 + percent_h, fontface, false, fontSize, str);
                        }
                        percent_h += mm2inch(3);
                    }
                }
            }
        }
    }

    private void printHead(SalePrintDto salePrintDto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

        //品牌名称
        if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
            if (is_ticket_display_brand_logo == 1) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        }
        //订单类型(销售单)
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(12), fontface, false, 22, "销售单");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize, "系统日： " + salePrintDto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： ");
        }
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "    单号： " + salePrintDto.getOrderNo());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize, "营业员： " + salePrintDto.getAssistantName());
        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡： " + " " + salePrintDto.getVipNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  ");
        }
        if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(24), fontface, false, fontSize, "随机码：" + salePrintDto.getRandomCode());
        }
        // Display flags print their item when 0. The brand name is the exception and prints only
        // when is_ticket_display_brand_logo is 1.
        if (is_ticket_display_shop_name != 1) {
            if (is_ticket_display_shop_name == 0 && !TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, salePrintDto.getShopName());
            }
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        // The shop address flag also controls the telephone line.
        if (is_ticket_display_shop_address == 0) {
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            if (address.length() > 20) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address.substring(0, 20));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address.substring(20));
            } else {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address);
            }
        }
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(58), mm2inch(45), fontface, false, fontSize, "折扣");
        }
        if (is_ticket_display_brand_no == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(45), fontface, false, fontSize, "品牌");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(45), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * 由牌价和结算价算出折扣百分比
     */
    private String price2discount(BigDecimal price, BigDecimal salePrice) {
        String discount;
        // Equal prices give "100%", and a sale price above the list price gives "0". Otherwise the
        // ratio is taken to 8 decimals with HALF_UP.
        if (isZero(price.subtract(salePrice).toString())) {
            discount = "100%";
        } else if (price.compareTo(salePrice) == -1) {
            discount = "0";
        } else {
            BigDecimal rate = salePrice.divide(price, 8, RoundingMode.HALF_UP);
            System.out.println("bd= " + rate);
            String percent = "" + new BigDecimal(100).multiply(rate).doubleValue();
            // The percentage is cut to two decimals, not rounded, and whole numbers lose their
            // ".0". Prices 300 and 199 give 66.333333, printed as "66.33%". Prices 200 and 150
            // give "75%", and 1000 and 125 give "12.5%".
            String[] parts = percent.split("\\.");
            if (isZero(parts[1])) {
                discount = parts[0] + "%";
            } else if (parts[1].length() >= 2) {
                //保留两位小数
                String decimals = parts[1].substring(0, 2);
                discount = parts[0] + "." + decimals + "%";
            } else {
                discount = percent + "%";
            }
        }
        return discount;
    }

    /**
     * 字符串是否全为0
     */
    private boolean isZero(String a) {
        boolean ss = false;
        // Returns true when the string starts with '0' and every character after the first dot, if
        // there is one, is '0' (byte 48). So "0.00" is true and "-1" is false.
        if (a.startsWith("0")) {
            if (a.contains(".")) {
                String[] b = a.split("\\.");
                if (b[1] != null) {
                    byte[] b1 = b[1].getBytes();
                    for (byte c : b1) {
                        System.out.println("b " + c);
                        if (c != 48) {
                            return ss;
                        }
                    }
                }
            }
            ss = true;
        }
        return ss;
    }

    private List<String> parseList(String spec) {
        //分割字符串,变成单个List
        String[] bySpec = spec.split("_");
        List<String> sizeList = new ArrayList<>();
        for (int i = 0; i < bySpec.length; i++) {
            // Keeps the part before "@" of each "_"-separated entry and drops repeats in
            // first-seen order: "S@1_M@2_S@3" gives [S, M].
            sizeList.add(bySpec[i].split("@")[0]);
        }
        // 去掉重复
        List<String> listTemp = new ArrayList<>();
        Iterator<String> it = sizeList.iterator();
        while (it.hasNext()) {
            String obj = it.next();
            if (Collections.frequency(listTemp, obj) < 1) {
                listTemp.add(obj);
            }
        }
        return listTemp;


    }

    private Map<String, String> parseSizeList(String spec) {
        //分割字符串,变成单个Map
        String[] bySpec = spec.split("_");
        Map<String, String> sizeList = new HashMap<>();
        for (int i = 0; i < bySpec.length; i++) {
            // Later duplicates overwrite earlier ones, so "S@1_M@2_S@3" gives {S=3, M=2}. An entry
            // without "@" throws ArrayIndexOutOfBoundsException.
            sizeList.put(bySpec[i].split("@")[0], bySpec[i].split("@")[1]);
        }
        return sizeList;
    }

    /**
     * 打印购物清单
     *
     * @param shoppingListBean
     * @return
     */
    public boolean PrintShoppingList(ShoppingListBean shoppingListBean) {
        boolean ispritingEnd = false;
        boolean ishead = true;
        if (shoppingListBean != null) {
            double startHeight = 50;

            mSmartPrint.SetPageLength(mm2inch(136));
            List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos = shoppingListBean.getOrderDtls();
            if (orderDtlDtos != null && orderDtlDtos.size() > 0) {
                int num = orderDtlDtos.size();

                for (int n = 0; n < num; n++) {
                    startHeight = startHeight + 4.02;
                    if (!(startHeight < 125)) {
                        startHeight = 50;
                    }
                }
                startHeight = 50;
                for (int i = 0; i < orderDtlDtos.size(); i++) {
                    if (ishead) {
                        printShoppingListHead(shoppingListBean);
                    }
                    String brandNo = orderDtlDtos.get(i).getBrandName();
                    // Brand names over 4 characters continue 3 mm lower, sharing the second-line
                    // slot of the item name. Only a long item name moves the row down an extra
                    // 4.02 mm.
                    if (brandNo.length() > 4) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(startHeight), null, false, fontSize, brandNo.substring(0, 4));
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(startHeight + 3), null, false, fontSize, brandNo.substring(4, brandNo.length()));
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(startHeight), null, false, fontSize, brandNo);
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(startHeight), fontface, false, fontSize, orderDtlDtos.get(i).getThirdSpec());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(startHeight), fontface, false, fontSize, "" + orderDtlDtos.get(i).getQty());
                    String itemName = orderDtlDtos.get(i).getItemName();
                    // Item names over 18 characters wrap once. Characters 18 to 48 go on the
                    // second line, and anything longer ends in "...", so a 60-character name
                    // prints as 18, then 30 plus "...".
                    if (itemName.length() > 18) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(startHeight), fontface, false, fontSize, itemName.substring(0, 18));
                        if (itemName.length() <= 48) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(startHeight + 3), fontface, false, fontSize, itemName.substring(18, itemName.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(startHeight + 3), fontface, false, fontSize, itemName.substring(18, 48) + "...");
                        }
                        startHeight = startHeight + 4.02;
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(startHeight), fontface, false, fontSize, itemName);
                    }
                    startHeight = startHeight + 4.02;
                    // Rows run from 50 mm, 4.02 mm apart. Reaching 121 mm starts a new page, and
                    // the header is printed again before the next row.
                    if (!(startHeight < 121)) {
                        // 本页已满，换页并重新打印表头
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        startHeight = 50;
                        ishead = true;
                    } else {
                        ishead = false;
                    }
                }
                // startHeight is 50 only when the last row filled its page, so the tail goes on
                // the fresh page after its header.
                if (startHeight == 50) {
                    printShoppingListHead(shoppingListBean);
                    tailPos = 35;
                    printShoppingListTail(shoppingListBean);
                } else if (startHeight + 25 < 130) {
                    tailPos = startHeight + 1;
                    printShoppingListTail(shoppingListBean);
                } else {
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    printShoppingListHead(shoppingListBean);
                    tailPos = 50;
                    printShoppingListTail(shoppingListBean);
                }

                // The cutter is set before the last feed, and only that feed's result is returned.
                // With a null bean or no detail rows, the method returns false.
                mSmartPrint.DSZPLSetCutter(1, true);
                ispritingEnd = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            // The wifi connection is closed whenever a bean was passed, even if nothing was
            // printed.
            if (mSmartPrint != null) {
                if (mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }
        }
        return ispritingEnd;
    }


}
