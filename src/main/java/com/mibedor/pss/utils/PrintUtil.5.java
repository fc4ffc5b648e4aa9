package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrintUtil extends PrinterCode {

    private String xmlIP;
    private SmartPrint mSmartPrint = null;
    private WifiInfo wifiInfo = null;

    Typeface fontface = null;

    private Context context;
    // 需要额外拆分的页数
    int x = 1;
    // 已打印的页数
    int y = 1;
    /**
     * Top of the tail block, set before each printShoppingListTail call.
     */
    double tailPos = 0;
    int fontSize = 20;
    /**
     * 打印测试页
     */
    private boolean PrintTagTest() {
        mSmartPrint.SetPageLength(3);// 设置页的长度（行距）输入长度为英寸

        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);

        mSmartPrint.PrintText(0, 30, mm2inch(30), mm2inch(3), 1, 1, "云海RS1-打印测试页");
        mSmartPrint.PrintText(0, 30, mm2inch(35), mm2inch(7), 1, 1, "云店通APP");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(11), 1, 1, "恭喜！");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(15), 1, 1, "打印机与设备连接正常");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(19), 1, 1, "打印时间：" + DateUtil.date(new Date().getTime()));
        // A printAModel value of 0, the default when unset, prints the first model label; any
        // other value prints the second.
        if (PreferenceUtils.getPrefInt(context, "printAModel", 0) == 0) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：得实DL-218");
        } else {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：博思得IQ1202");
        }
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(28), 1, 1, "打印机IP地址：" + xmlIP);
        if (!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(32), 1, 1, "设备 IP地址：" + intToIp(wifiInfo.getIpAddress()));
        }

        // PrintText mode 3 ends the page, and its result is what this method returns. Mode 2 at
        // the start opens the page.
        boolean isPrint = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
        if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return isPrint;
    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 打印购物清单
     *
     * @return bln 打印结果
     */
    public boolean PrintShoppingList(ShoppingListBean bean) {
        boolean bln = false;
        boolean isPrintH = true;
        if (bean != null) {
            mSmartPrint.SetPageLength(mm2inch(136));
            double X = 50;
            List<ShoppingListBean.OcOrderDtlDto> ls = bean.getOrderDtls();
            if (ls != null && ls.size() > 0) {
                int lines = ls.size();//明细行
                // 预先统计需要拆包的页数
                for (int m = 0; m < lines; m++) {
                    // Pre-count of pages: each detail row takes 4.02, and a page is counted as
                    // full once X reaches 125, so x ends as 1 plus the extra pages. The print loop
                    // below breaks at 121 and gives long names a second row, so it can use more
                    // pages than x counts.
                    X += 4.02;
                    if (!(X < 125)) {
                        X = 50;
                        x++;
                    }
                }

                if (!(X + 30 < 125) && X != 44) {
                    x++;
                }
                X = 50;
                // Rows start at 50, just under the column titles at 45 and the rule at 48.5 that
                // printShoppingListHead draws. The header is printed again on the first row of
                // every page.
                for (int i = 0; i < lines; i++) {
                    if (isPrintH) {
                        printShoppingListHead(bean);
                    }
                    String BrandName = ls.get(i).getBrandName();
                    if (BrandName.length() > 4) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(X), null, false, fontSize, BrandName.substring(0, 4));
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(X + 3), null, false, fontSize, BrandName.substring(4, BrandName.length()));
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(X), null, false, fontSize, BrandName);
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(X), fontface, false, fontSize, ls.get(i).getThirdSpec());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(X), fontface, false, fontSize, ls.get(i).getQty() + "");
                    String ItemName = ls.get(i).getItemName();
                    // Names longer than 18 characters wrap onto a second line at X+3 and take an
                    // extra 4.02 step. The second line holds characters 18 to 47; longer names get
                    // "...". For example, a 60-character name prints 0–17, then 18–47 plus "...".
                    if (ItemName.length() > 18) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(X), fontface, false, fontSize, ItemName.substring(0, 18));
                        if (ItemName.length() > 24 * 2) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(X + 3), fontface, false, fontSize, ItemName.substring(18, 24 * 2) + "...");
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(X + 3), fontface, false, fontSize, ItemName.substring(18, ItemName.length()));
                        }
                        X += 4.02;
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(X), fontface, false, fontSize, ItemName);
                    }
                    X += 4.02;
                    // Once X reaches 121 the page is closed, y counts it, and X goes back to the
                    // first row position for the next page.
                    if (X < 121) {
                        isPrintH = false;
                    } else {
                        y++;
                        isPrintH = true;
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        X = 50;
                    }
                }
                // X is back at 50 only when the last row closed a page. The tail then goes on a
                // new page with its own header, at 35.
                if (X == 50) {
                    printShoppingListHead(bean);
                    tailPos = 35;
                    printShoppingListTail(bean);
                } else {
                    // The tail needs about 25 below the last row. If it fits under 130 it follows
                    // the rows directly. Otherwise the page is closed and the tail goes alone on a
                    // new page at 50.
                    if (X + 25 < 130) {
                        tailPos = X + 1;
                        printShoppingListTail(bean);
                    } else {
                        y++;
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        printShoppingListHead(bean);
                        tailPos = 50;
                        printShoppingListTail(bean);
                    }
                }


                // The cutter must be set before the final page-ending call so that it applies to
                // the last page.
                mSmartPrint.DSZPLSetCutter(1, true);
                bln = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            // The Wi-Fi link to the printer is closed after each job while it is still open.
            if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
                mSmartPrint.DSCloseWifi();
            }
        }
        // x and y are instance fields shared by every call, so they are reset after each list,
        // including when bean is null.
        x = 1;
        y = 1;
        return bln;
    }

    private void printShoppingListHead(ShoppingListBean bean) {
        if (bean == null) {
            return;
        }
        // 开始打印
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);

        // 打印标题
        mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(10), fontface, false, 32, bean.getTitle());
        // 打印订单Bar码
        mSmartPrint.PrintCode128(0, 30, mm2inch(19), mm2inch(15), 0.3, 26, 28, true, false,
                bean.getOrderNo());

        // 打印订单编号
        if (bean.getOrderSource() == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(26), fontface, false, fontSize,
                    "订单编号： " + bean.getOrderNo());
        } else if (bean.getOrderSource() == 1) {
            // Text fields can hold the literal string "null", which is treated as empty.
            if (!TextUtils.isEmpty(bean.getThirdOrderNo()) && !bean.getThirdOrderNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(26), fontface, false, fontSize,
                        "订单编号： " + bean.getThirdOrderNo());
            }
        }

        //打印地址
        if (!FileUtils.isEmpty(bean.getAddress())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(38), fontface, false, fontSize,
                    "收货人地址：" + bean.getAddress());
        }
        if (!TextUtils.isEmpty(bean.getReceivingName()) && !bean.getReceivingName().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(30), fontface, false, fontSize,
                    "客户名称： " + bean.getReceivingName());
        }
        if (!FileUtils.isEmpty(bean.getDzdpPickupCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize,
                    "提货码： " + bean.getDzdpPickupCode());
        }
        // 打印订单创建时间
        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(34), fontface, false, fontSize,
                "订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.getPayTime())));
        // 总商品数量
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(34), fontface, false, fontSize,
                "商品数量： " + bean.getQty());
        // 打印明细项标题
        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(45), fontface, false, fontSize, "品牌");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(45), fontface, false, fontSize, "商品名称");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(45), fontface, false, fontSize, "数量");
        // 打印分隔线
        mSmartPrint.Print_HLine(0, mm2inch(3), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(3), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * 打印尾部
     */
    private void printShoppingListTail(ShoppingListBean bean) {
        if (bean == null) {
            return;
        }
        // tailPos is passed through mm2inch. The small offsets added below (0.04, 0.06 and others)
        // are added after that call, not passed through it.
        double tailPos1 = mm2inch(tailPos);
        String JDString = "";
        mSmartPrint.Print_HLine(0, mm2inch(3), tailPos1 + 0.04, mm2inch(100), mm2inch(0.3));

        // Only the first custom info entry is printed.
        if (!ListUtils.isEmpty(bean.getOrderCustomInfoList())) {
            JDString = bean.getOrderCustomInfoList().get(0);//取第1条数据
        }
        //过滤定制信息为空的情况

        if (!FileUtils.isEmpty(JDString)) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize,
                    "定制信息");
            tailPos1 = tailPos1 + mm2inch(3);
            // Custom info is cut into 40-character lines. Only lines that are not the last move
            // tailPos1 down. For a length that is an exact multiple of 40, the last pass prints
            // just a space on the line of the final chunk.
            if (JDString.length() > 40) {
                for (int i = 0; i <= JDString.length() / 40; i++) {
                    if ((i + 1) * 40 >= JDString.length()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize,
                                JDString.substring(i * 40, JDString.length()) + " ");
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize,
                                JDString.substring(i * 40, (i + 1) * 40) + " ");
                        tailPos1 = tailPos1 + mm2inch(3);
                    }
                }
            } else {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize, JDString);
            }
            tailPos1 = tailPos1 + mm2inch(4);
        }
        if (!TextUtils.isEmpty(bean.getExpressNo()) && !bean.getExpressNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize,
                    "发货联");
        }

        double freight = mm2inch(3);

        //温馨提示行数
        double tipLines = mm2inch(2);
        //处理订单退货  温馨提示
        String printTicketRemark = bean.getPrintTicketRemark();
        // A return-in source of "102" hides the tips, the return address and the return contact
        // line.
        boolean isPrintWP = "102".equals(bean.getReturnInSource());
        if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null") && !isPrintWP) {
            // Each sentence split on "。" gets the mark added back. Sentences over 40 characters
            // are cut into 41-character lines; a 90-character sentence prints 0–40, 41–81 and
            // 82–89. line and tipLines grow together, so tipLines holds the height taken by the
            // tips.
            String[] datas = printTicketRemark.split("。");
            if (datas.length > 0) {
                double line = mm2inch(2);
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), tailPos1 + freight + 0.12, fontface, false, 22,
                        "温馨提示");
                for (String data : datas) {
                    if (data.length() > 40) {
                        for (int i = 0; i <= data.length() / 41; i++) {
                            if ((i + 1) * 41 >= data.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + line, fontface, false, fontSize,
                                        data.substring(i * 41, data.length()) + "。");
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + line, fontface, false, fontSize,
                                        data.substring(i * 41, (i + 1) * 41));
                                line = line + mm2inch(3);
                                tipLines = tipLines + mm2inch(3);
                            }
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + line, fontface, false, fontSize,
                                data + "。");
                    }
                    line = line + mm2inch(3);
                    tipLines = tipLines + mm2inch(3);
                }
            }
        }
        //温馨提示处理结束
        tipLines = tipLines + mm2inch(3);

        if (!TextUtils.isEmpty(bean.getReceivingAddress()) && !isPrintWP) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + tipLines, fontface, false, fontSize,
                    "退货地址： " + bean.getReceivingAddress());
        }
        if (bean.getOrderSource() == 1 && !isPrintWP) {
            String receivingNameReturn = bean.getReceivingNameReturn();
            String zipCode = bean.getZipCode();
            String receivingTel = bean.getReceivingTel();
            // Missing values are replaced by a space, so the labels still print with their
            // spacing.
            if (TextUtils.isEmpty(receivingNameReturn) || receivingNameReturn.equals("null")) {
                receivingNameReturn = " ";
            }
            if (TextUtils.isEmpty(zipCode) || zipCode.equals("null")) {
                zipCode = " ";
            }
            if (TextUtils.isEmpty(receivingTel) || receivingTel.equals("null")) {
                receivingTel = " ";
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + tipLines + mm2inch(3), fontface, false, fontSize,
                    "收货人：" + receivingNameReturn +
                            "        邮编：" + zipCode +
                            "           电话：" + receivingTel);
            // Moves the next line down by 3 to make room for the contact line.
            tipLines = tipLines + mm2inch(3);
        }

        if (!FileUtils.isEmpty(bean.getExpressNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(8), tailPos1 + freight + 0.17 + tipLines + mm2inch(3), fontface, false, fontSize,
                    bean.getLogisticsName() + "" + "  快递单号:");
            // The barcode sits 4 below its label line, at the same tipLines offset.
            mSmartPrint.PrintCode128(0, 30, mm2inch(6), tailPos1 + freight + 0.17 + tipLines + mm2inch(7), 0.3, 26, 28, true, false,
                    bean.getExpressNo());
        }

    }

}
