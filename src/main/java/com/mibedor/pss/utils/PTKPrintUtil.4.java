package com.mibedor.pss.utils;

import android.graphics.Typeface;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;

/**
 * Lays out shopping-list header and tail on a label; mSmartPrint must be set before either method
 * runs.
 */
public class PTKPrintUtil extends PrinterCode {

	private SmartPrint mSmartPrint = null;

	Typeface fontface = null;

	double tailPos = 0;
	
    int fontSize = 20;

    /**
     * 购物清单头部标题
     *
     * @param shoppingListBean
     */
    private void printShoppingListHead(ShoppingListBean shoppingListBean) {
        if (shoppingListBean != null) {
            mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4 * 11.0), mm2inch(10.0), fontface, false, 32, shoppingListBean.getTitle());
            mSmartPrint.PrintCode128(0, 30, mm2inch(20.0), mm2inch(16.0), 0.3, 26, 50, false, false,
                    shoppingListBean.getOrderNo());

            // Source 0 prints the own order number and source 1 the third-party one; any other
            // source prints no order-number line.
            if ( shoppingListBean.getOrderSource() == 0 ) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(26.0), fontface, false, fontSize, "订单编号： " + shoppingListBean.getOrderNo());
            } else if (shoppingListBean.getOrderSource() == 1) {
                // A literal "null" string counts as missing, as in the other such checks below.
                if (!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo()) && !shoppingListBean.getThirdOrderNo().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(26.0), fontface, false, fontSize, "订单编号： " + shoppingListBean.getThirdOrderNo() );
                }
            }

                if (!FileUtils.isEmpty(shoppingListBean.getAddress())) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(38.0), fontface, false, fontSize, "收货人地址：" + shoppingListBean.getAddress());
                }

                if (!TextUtils.isEmpty(shoppingListBean.getReceivingName()) && !shoppingListBean.getReceivingName().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(30.0), fontface, false, fontSize, "客户名称： " + shoppingListBean.getReceivingName());
                }

                if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(65.0), mm2inch(30.0), fontface, false, fontSize, "提货码： " + shoppingListBean.getDzdpPickupCode());
                }

                // A Number passed to SimpleDateFormat.format is read as milliseconds since the
                // epoch.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(34.0), fontface, false, fontSize, "订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(shoppingListBean.getPayTime())));

                mSmartPrint.DSZPLPrintTextLine(mm2inch(65.0), mm2inch(34.0), fontface, false, fontSize, "商品数量： " + shoppingListBean.getQty());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(45.0), fontface, false, fontSize, "品牌");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(16.0), mm2inch(45.0), fontface, false, fontSize, "商品名称");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65.0), mm2inch(45.0), fontface, false, fontSize, "规格");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(90.0), mm2inch(45.0), fontface, false, fontSize, "数量");
            // These two rules bracket the column header row printed at 45mm.
            mSmartPrint.Print_HLine(0, mm2inch(1.0), mm2inch(44.0), mm2inch(100.0), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1.0), mm2inch(48.5), mm2inch(100.0), mm2inch(0.3));
        }
    }

    /**
     * 购物清单尾部标题
     *
     * @param shoppingListBean
     */
    private void printShoppingListTail(ShoppingListBean shoppingListBean) {
        if (shoppingListBean != null) {
            // tailPos is in millimetres; every tail line is placed relative to it.
            double h = mm2inch(tailPos);
            mSmartPrint.Print_HLine(0, mm2inch(1.0), h + 0.05, mm2inch(100.0), mm2inch(0.3));

            String JDString = "";
            if (!ListUtils.isEmpty(shoppingListBean.getOrderCustomInfoList())) {
                // Only the first custom-info entry is ever printed.
                for (int i = 0; i < 1; ++i) {
                    JDString = shoppingListBean.getOrderCustomInfoList().get(i);
                }
            }


            if(!FileUtils.isEmpty(JDString)) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, "定制信息");
                h += mm2inch(3);

                // 定制信息每行最多 40 个字符
                if ( JDString.length() > 40 ) {
                    // Example: 95 characters print as 0-40, 40-80 and 80-95; h grows 3mm after
                    // each chunk except the last.
                    for (int i = 0; i <= JDString.length()/40; ++i) {
                        if ((i+1)*40 >=JDString.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, JDString.substring(i*40, JDString.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, JDString.substring(i*40, (i+1)*40));
                            h += mm2inch(3);
                        }
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, JDString);
                }
                h += mm2inch(4);
            }



            if (!TextUtils.isEmpty(shoppingListBean.getExpressNo()) && !shoppingListBean.getExpressNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, "发货联");
            }

            // Offsets such as 0.12 and 0.17 are added to mm2inch results, so they are in the same
            // units and not millimetres.
            double remarkH = 0;
            remarkH += mm2inch(3);
            double tipH = mm2inch(2);
            String remark = shoppingListBean.getPrintTicketRemark();

            // Return source "102" suppresses the tip block, the return address and the receiver
            // line; the express section still prints.
            boolean isPrintWP = "102".equals(shoppingListBean.getReturnInSource());

            if (!TextUtils.isEmpty(remark) && !remark.equals("null") && !isPrintWP ) {
                // Splitting drops the "。" delimiter, so it is appended again per sentence;
                // trailing empty pieces are discarded by split, so a closing "。" adds no blank
                // line.
                String[] tipStr = remark.split("。");
                if (tipStr.length > 0) {
                    double th =  mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45.0), h + remarkH + 0.12, fontface, false, 22, "温馨提示");
                    // 提示语每行最多 41 个字符
                    for (String s : tipStr) {
                        if ( s.length() > 40 ) {
                            // Example: a 100-character sentence prints as 0-41, 41-82, then 82-100
                            // with "。" appended, each chunk 3mm below the last.
                            for (int i = 0; i <= s.length()/41; ++i) {
                                if ((i+1)*41 >=s.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + th, fontface, false, fontSize, s.substring(i*41, s.length()) + "。");
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + th, fontface, false, fontSize, s.substring(i*41, (i+1)*41));
                                    th += mm2inch(3);
                                    // th positions the tip lines themselves, while tipH tracks the
                                    // same growth so the return address and later lines land below
                                    // the tips.
                                    tipH += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + th, fontface, false, fontSize, s + "。");
                        }
                        th += mm2inch(3);
                        tipH += mm2inch(3);
                    }
                }
            }

            // This 3mm gap is added whether or not any tips were printed.
            tipH += mm2inch(3);

            if (!TextUtils.isEmpty(shoppingListBean.getReceivingAddress()) && !isPrintWP) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + tipH, fontface, false, fontSize, "退货地址： " + shoppingListBean.getReceivingAddress());
            }

            if (shoppingListBean.getOrderSource() == 1 && !isPrintWP) {
                String receiveNameReturn = shoppingListBean.getReceivingNameReturn();
                String zipCode = shoppingListBean.getZipCode();
                String receiveTel = shoppingListBean.getReceivingTel();
                if (TextUtils.isEmpty(receiveNameReturn) || receiveNameReturn.equals("null")) {
                    receiveNameReturn = " ";
                }
                if (TextUtils.isEmpty(zipCode) || zipCode.equals("null")) {
                    zipCode = " ";
                }
                if (TextUtils.isEmpty(receiveTel) || receiveTel.equals("null")) {
                    receiveTel = " ";
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + tipH + mm2inch(3), fontface, false, fontSize, "收货人：" + receiveNameReturn + "        邮编：" + zipCode + "           电话：" + receiveTel);
                // Moves the express section one line further down whenever the receiver line was
                // printed.
                tipH += mm2inch(3);
            }


            if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(8.0), h + remarkH + 0.17 + tipH + mm2inch(3), fontface, false, fontSize, shoppingListBean.getLogisticsName() + "  快递单号:");
                mSmartPrint.PrintCode128(0, 30, mm2inch(6.0), h + remarkH + 0.17 + tipH + mm2inch(7), 0.3, 26, 28, true, false,  shoppingListBean.getExpressNo());
            }
        }
    }

}
