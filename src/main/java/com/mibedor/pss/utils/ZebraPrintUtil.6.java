package com.mibedor.pss.utils;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 斑马热敏打印
 */
public class ZebraPrintUtil extends PrinterCode {
    private ZebraSmartPrint mSmartPrint = null;
    Typeface fontface = null;
    /**
     * Millimetres; set by EPrintShoppingList below the item rows.
     */
    double tailPos = 0.0;

    /**
     * Prints the same tail as EPrintShoppingList but from a 1mm margin on a 100mm rule, wrapping
     * custom info at 40 characters and remarks at 41, starting at tailPos.
     */
    private void printShoppingListTail(ShoppingListBean serializable) {
        if (serializable != null) {
            // Constants such as 0.04 and 0.17 are added after mm2inch, so they are in the
            // converted units, not millimetres.
            double printHight = mm2inch(tailPos);
            mSmartPrint.Print_HLine(0, mm2inch(1), 0.04 + printHight, mm2inch(100), mm2inch(0.3));
            String JDString = "";
            if (!ListUtils.isEmpty(serializable.getOrderCustomInfoList())) {
                JDString = serializable.getOrderCustomInfoList().get(0);
            }
            if (!FileUtils.isEmpty(JDString)) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,"定制信息");
                printHight += mm2inch(3);
                if (JDString.length() > 40) {
                    for (int j = 0; j <= JDString.length() / 40; j++) {
                        if ((j + 1) * 40 >= JDString.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,JDString.substring(j * 40, JDString.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,JDString.substring(j * 40, (j + 1) * 40));
                            printHight += mm2inch(3);
                        }
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,JDString);
                }
                printHight += mm2inch(4);
            }
            // The text "null" is treated like an empty value here.
            if (!TextUtils.isEmpty(serializable.getExpressNo()) && !serializable.getExpressNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,"发货联");
            }
            double remarkHeight = 0.0;
            remarkHeight += mm2inch(3);
            double totalTipLines = mm2inch(2);
            String printTicketRemark = serializable.getPrintTicketRemark();
            // Same "102" rule as in EPrintShoppingList.
            boolean isPrintWP = "102".equals(serializable.getReturnInSource()) ? true : false;
            if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null") && !isPrintWP) {
                String[] remarks = printTicketRemark.split("。");
                if (remarks.length > 0) {
                    double i = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(43), printHight + remarkHeight + 0.12, fontface, false, 22,"温馨提示");
                    for (String s : remarks) {
                        if (s.length() > 40) {
                            // A 50-character sentence prints 41 characters, then the last 9 with
                            // "。".
                            for (int j = 0; j <= s.length() / 41; j++) {
                                if ((j + 1) * 41 >= s.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s.substring(j * 41, s.length()) + "。");
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s.substring(j * 41, (j + 1) * 41));
                                    i += mm2inch(3);
                                    totalTipLines += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s + "。");
                        }
                        i += mm2inch(3);
                        totalTipLines += mm2inch(3);
                    }
                }
            }
            // Unlike EPrintShoppingList, this 3mm gap is added even when there is no return
            // address.
            totalTipLines += mm2inch(3);
            if (!TextUtils.isEmpty(serializable.getReceivingAddress()) && !isPrintWP) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + totalTipLines, fontface, false, fontSize,"退货地址： " + serializable.getReceivingAddress());
            }
            if (serializable.getOrderSource() == 1 && !isPrintWP) {
                String receiveNameReturn = serializable.getReceivingNameReturn();
                String zipCode = serializable.getZipCode();
                String receiveTel = serializable.getReceivingTel();
                // Empty or "null" parts become a single space so the labels and their spacing
                // still print.
                if (TextUtils.isEmpty(receiveNameReturn) || receiveNameReturn.equals("null")) {
                    receiveNameReturn = " ";
                }
                if (TextUtils.isEmpty(zipCode) || zipCode.equals("null")) {
                    zipCode = " ";
                }
                if (TextUtils.isEmpty(receiveTel) || receiveTel.equals("null")) {
                    receiveTel = " ";
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(3), fontface, false, fontSize,"收货人：" + receiveNameReturn + "        邮编：" + zipCode + "           电话：" + receiveTel);
                totalTipLines += mm2inch(3);
            }
            if (!FileUtils.isEmpty(serializable.getExpressNo())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(5), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(3), fontface, false, fontSize,serializable.getLogisticsName() + "  快递单号:");
                mSmartPrint.PrintCode128(0, 30, mm2inch(3), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(7), 0.3, 26, 28, true, false, serializable.getExpressNo());
            }
        }
    }

    int fontSize = 20;

    public boolean EPrintShoppingList(ShoppingListBean serializable) {
        boolean result = false;
        // Item rows are placed at yPos + Ypos, so the first row sits at 45mm, just under the
        // header rule at 43.5mm.
        double yPos = 50;
        int Ypos = -5;
        int length = 28 + 18;
        String JDString = "";
        if (serializable != null) {
            List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos = serializable.getOrderDtls();
            if (orderDtlDtos != null && orderDtlDtos.size() > 0) {
            int num = orderDtlDtos.size();
            String printTicketRemark = serializable.getPrintTicketRemark();
            // Only the first entry of the custom info list is printed.
            if (!ListUtils.isEmpty(serializable.getOrderCustomInfoList())) {
                JDString = serializable.getOrderCustomInfoList().get(0);
            }
            // Page length is estimated before anything is drawn: 46mm fixed plus 8mm per detail
            // line, then mm adds 20mm plus the optional blocks. For 2 lines, no remarks or custom
            // info, with return address and express number: 46 + 16 + 20 + 4 + 13 = 99mm.
            length += num * 8;
            int mm = 20;
            if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null")) {
                // split drops trailing empty parts, so a remark ending in "。" adds no extra line,
                // and a remark made only of "。" yields an empty array; the length check then also
                // skips the heading.
                String[] remarks = printTicketRemark.split("。");
                if (remarks.length > 0) {
                    // These counts mirror the 30-character wrapping used when remarks and custom
                    // info are printed below; change both together or the page length stops
                    // matching the printed lines. A 45-character remark counts as 2 lines, 6mm.
                    for (String s : remarks) {
                        if (s.length() > 29) {
                            for (int j = 0; j <= s.length() / 30; j++) {
                                mm += 3;
                            }
                        } else {
                            mm += 3;
                        }
                    }
                }
            }
            if (!FileUtils.isEmpty(serializable.getReceivingAddress()))
                mm += 4;
            if (!FileUtils.isEmpty(serializable.getExpressNo()))
                mm += 13;
            if (!FileUtils.isEmpty(JDString)) {
                if (JDString.length() > 30) {
                    for (int j = 0; j <= JDString.length() / 30; j++) {
                        mm += 3;
                    }
                } else {
                    mm += 3;
                }
            }
            mSmartPrint.setTagWidth(800);
            mSmartPrint.SetPageLength(mm2inch(length + mm));
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);
            //标题
            mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(5), fontface, false, 28,serializable.getTitle());
            mSmartPrint.PrintCode128(0, 30, mm2inch(17), mm2inch(11), 0.3, 26, 50, false, false, serializable.getOrderNo());
            //订单编号
            if (serializable.getOrderSource() == 0) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(21), fontface, false, fontSize,"订单编号： " + serializable.getOrderNo());
            } else if (serializable.getOrderSource() == 1 && !TextUtils.isEmpty(serializable.getThirdOrderNo()) && !serializable.getThirdOrderNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(21), fontface, false, fontSize,"订单编号： " + serializable.getThirdOrderNo());
            }
            if (!FileUtils.isEmpty(serializable.getAddress())) {
                if (serializable.getAddress().length() > 23) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(33), fontface, false, fontSize,"收货人地址：" + serializable.getAddress().substring(0, 23));
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(36), fontface, false, fontSize,serializable.getAddress().substring(23));
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(33), fontface, false, fontSize,"收货人地址：" + serializable.getAddress());
                }
            }
            if (!TextUtils.isEmpty(serializable.getReceivingName()) && !serializable.getReceivingName().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(25), fontface, false, fontSize,"客户名称： " + serializable.getReceivingName());
            }
            if (!FileUtils.isEmpty(serializable.getDzdpPickupCode())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(25), fontface, false, fontSize,"提货码： " + serializable.getDzdpPickupCode());
            }
            // getPayTime is read as epoch milliseconds; the text uses the device's default time
            // zone.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(29), fontface, false, fontSize,"订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(serializable.getPayTime())));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(29), fontface, false, fontSize,"商品数量： " + serializable.getQty());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(40), fontface, false, fontSize,"品牌");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(40), fontface, false, fontSize,"商品名称");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(40), fontface, false, fontSize,"规格");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(40), fontface, false, fontSize,"数量");
            mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(39), mm2inch(80), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(48.5 + Ypos), mm2inch(80), mm2inch(0.3));
            for (int i = 0; i < num; i++) {
                String brandName = orderDtlDtos.get(i).getBrandName();
                if (brandName.length() > 4) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + yPos), fontface, false, fontSize,brandName.substring(0, 4));
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(3 + yPos + Ypos), fontface, false, fontSize,brandName.substring(4, brandName.length()));
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + yPos), fontface, false, fontSize,brandName);
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(Ypos + yPos), fontface, false, fontSize,orderDtlDtos.get(i).getThirdSpec());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(Ypos + yPos), fontface, false, fontSize,""+orderDtlDtos.get(i).getQty());
                String itemName = orderDtlDtos.get(i).getItemName();
                // Names keep 14 characters on the first line and characters 14 to 41 on the
                // second; a 50-character name prints as 14, then 28 plus "...".
                if (itemName.length() > 14) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(Ypos + yPos), fontface, false, fontSize,itemName.substring(0, 14));
                    if (itemName.length() <= 42) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(3 + yPos + Ypos), fontface, false, fontSize,itemName.substring(14, itemName.length()));
                        yPos += 4.02;
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(3 + yPos + Ypos), fontface, false, fontSize,itemName.substring(14, 42) + "...");
                        yPos += 4.02;
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(Ypos + yPos), fontface, false, fontSize,itemName);
                }
                // Each item takes a 4.02mm row, plus a second 4.02mm when its name wraps.
                yPos += 4.02;
            }
            // tailPos stays in millimetres, 1mm below the last item row; printShoppingListTail
            // reads this field, so its layout only lines up after this method has set it. With 2
            // one-line items yPos ends at 58.04, so tailPos is 54.04.
            tailPos = 1 + yPos + Ypos;
            double printHight = mm2inch(tailPos);
            mSmartPrint.Print_HLine(0, mm2inch(10), 0.04 + printHight, mm2inch(80), mm2inch(0.3));
            if (!FileUtils.isEmpty(JDString)) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,"定制信息");
                printHight += mm2inch(3);
                // A 70-character text prints as 30, 30 and 10 characters on three lines, matching
                // the 9mm counted for it above.
                if (JDString.length() > 30) {
                    for (int j = 0; j <= JDString.length() / 30; j++) {
                        if ((j + 1) * 30 >= JDString.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,JDString.substring(j * 30, JDString.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,JDString.substring(j * 30, (j + 1) * 30));
                            printHight += mm2inch(3);
                        }
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,JDString);
                }
                // The custom info block ends with a 4mm gap before the next line.
                printHight += mm2inch(4);
            }
            if (!TextUtils.isEmpty(serializable.getExpressNo()) && !serializable.getExpressNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,"发货联");
            }
            double remarkHeight = 0.0;
            remarkHeight += mm2inch(3);
            double totalTipLines = mm2inch(2);
            // When getReturnInSource is "102", the remarks, return address and return receiver
            // line are all left out.
            boolean isPrintWP = "102".equals(serializable.getReturnInSource()) ? true : false;
            if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null") && !isPrintWP) {
                // Each sentence gets its "。" back on its last line only; chunks before it print
                // without one and push both i and totalTipLines down 3mm.
                String[] remarks = printTicketRemark.split("。");
                if (remarks.length > 0) {
                    double i = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(43), printHight + remarkHeight + 0.12, fontface, false, 22,"温馨提示");
                    for (String s : remarks) {
                        if (s.length() > 29) {
                            for (int j = 0; j <= s.length() / 30; j++) {
                                if ((j + 1) * 30 >= s.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s.substring(j * 30, s.length()) + "。");
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s.substring(j * 30, (j + 1) * 30));
                                    i += mm2inch(3);
                                    totalTipLines += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s + "。");
                        }
                        i += mm2inch(3);
                        totalTipLines += mm2inch(3);
                    }
                }
            }
            if (!FileUtils.isEmpty(serializable.getReceivingAddress()) && !isPrintWP) {
                totalTipLines += mm2inch(3);
                // Same 23-character split; the label line sits 3mm further down, and a
                // continuation adds another 3mm so later lines stay below it.
                if (serializable.getReceivingAddress().length() > 23) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + totalTipLines, fontface, false, fontSize,"退货地址：" + serializable.getReceivingAddress().substring(0, 23));
                    totalTipLines += mm2inch(3);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + totalTipLines, fontface, false, fontSize,serializable.getReceivingAddress().substring(23));
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + totalTipLines, fontface, false, fontSize,"退货地址：" + serializable.getReceivingAddress());
                }
            }
            if (serializable.getOrderSource() == 1 && !isPrintWP) {
                String receiveNameReturn = serializable.getReceivingNameReturn();
                String zipCode = serializable.getZipCode();
                String receiveTel = serializable.getReceivingTel();
                if (TextUtils.isEmpty(receiveNameReturn) || receiveNameReturn.equals("null")) {
                    receiveNameReturn = " ";
                }
                if (TextUtils.isEmpty(zipCode) || zipCode.equals("null")) {
                    zipCode = " ";
                }
                if (TextUtils.isEmpty(receiveTel) || receiveTel.equals("null")) {
                    receiveTel = " ";
                }
                // This line sits 3mm under totalTipLines, and the following increment keeps the
                // express block under it.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(3), fontface, false, fontSize,"收货人：" + receiveNameReturn + "        邮编：" + zipCode + "           电话：" + receiveTel);
                totalTipLines += mm2inch(3);
            }
            if (!FileUtils.isEmpty(serializable.getExpressNo())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(16), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(3), fontface, false, fontSize,serializable.getLogisticsName() + "  快递单号:");
                // The barcode goes 4mm below the "快递单号" label line.
                mSmartPrint.PrintCode128(0, 30, mm2inch(14), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(7), 0.3, 26, 28, true, false, serializable.getExpressNo());
            }
            // result is what this final PrintText call returns; it stays false for a null bean or
            // an empty detail list.
            result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            // Runs whenever the bean is non-null, including when there are no detail lines, so the
            // connection is closed and zplStr reset on both paths.
            if (mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }
        }
        return result;
    }

}
