package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.util.Log;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.OcOrderDtlDto;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds receipt and shopping-list pages in mm positions converted by mm2inch, plus printer test
 * pages.
 */
public class ZebraPrintUtil extends PrinterCode {
	private  ZebraSmartPrint mSmartPrint = null;
	private  int dark = 5;
	private WifiInfo wifiInfo = null;
	private  String xmlIP;
	private int is_ticket_display_company_name;
	private Context context;
	private String print_ticket_remark;
	Typeface fontface = null;
	int x = 0;
	int y = 1;
	LinkedList<String> linkList = new LinkedList<>();
	double tailPos = 0.0;
	int fontSize = 20;
	private List<OcOrderPaywayDto> paywayList;
    /**
     * Uses the paywayList parameter, not the field of the same name. Offsets such as +0.05 are
     * added after mm2inch, so they are in its output unit.
     */
    public void printTail(List<OcOrderPaywayDto> paywayList,OcOrderMainDto orderMianDto) {
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight+0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight+0.05, fontface, false, fontSize,orderMianDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight+0.05, fontface, false, fontSize, orderMianDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight+0.2, fontface, false, fontSize, "付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight+0.2, fontface, false, fontSize, orderMianDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight+0.35, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight+0.35, fontface, false, fontSize, orderMianDto.getRemainAmount().toString());
        // The company name is printed at the left on the 找零 row only when the flag is 0.
        if(is_ticket_display_company_name==0){
        	mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.35, fontface, false, fontSize, PreferenceUtils.getPrefString(context, "companyName", ""));
        }
        linkList.clear();
        // Separator lines and the remark block are printed only when there is at least one
        // payment.
        if (paywayList != null && paywayList.size() > 0) {
            String payWayStr = "";
            double pos = 0.0;
            double ymoneyPos = printHight;
            for(int i=0;i<paywayList.size();i++){
                payWayStr = paywayList.get(i).getPayName()+":"+paywayList.get(i).getAmount();
                // The list holds the entries in reverse order; the layout loop below relies on
                // this.
                linkList.addFirst(payWayStr);
            }

            // lay out the payment entries right-aligned, wrapping to a new line when the row is full
            try {
                // Entries are placed right to left, counting 1.5 mm per GB2312 byte plus a 5 mm
                // gap from the 105 mm edge. For example, "现金:100" is 8 bytes, so it is 12 mm wide
                // and starts at 105 - 12 - 5 = 88 mm. getBytes may throw for the charset, which is
                // why this block sits in the try.
                pos = 105 - (linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5) - 5;
                // linkList was filled with addFirst, so walking it from the end prints payments in
                // their original order. Index 0 is left for after the loop because each step needs
                // the width of the next entry.
                for(int i= linkList.size()-1;i>0;i--) {
                    // When the next entry would start left of 0 mm, it wraps to a new row 0.2
                    // below and restarts from the right edge.
                    if (pos < 0) {
                        pos = 105 - (linkList.get(i).getBytes("GB2312").length * 1.5) - 5;
                        ymoneyPos += 0.2;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(i));
                    pos = pos - (linkList.get(i - 1).getBytes("GB2312").length * 1.5) - 5;
                }
                if (pos < 0) {
                    pos = 105 - (linkList.get(0).getBytes("GB2312").length * 1.5) - 5;
                    ymoneyPos += 0.2;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(0));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Lines above and below the totals block, then a full-width line under the payments.
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight+0.50, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight+0.69, mm2inch(100), mm2inch(0.3));
            // The literal text "null" is treated the same as an empty remark.
            if(!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")){
                // Remarks are split on the Chinese full stop. Any piece longer than 40 characters
                // is cut into 41-character lines, and every printed line moves 3 mm further down.
                String [] remarks = print_ticket_remark.split("。");
                if(remarks.length>0){
                    double i = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.75, fontface, false, fontSize, "特别提示");
                    for(String remark:remarks){
                        if(remark.length()>40){
                            for(int j =0 ;j<=remark.length()/41;j++){
                                if((j+1)*41>=remark.length()){
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.8+i, fontface, false, fontSize, remark.substring(j*41,remark.length()));
                                }else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.8+i, fontface, false, fontSize, remark.substring(j*41,(j+1)*41));
                                    i+=mm2inch(3);
                                }

                            }
                        }else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.8+i, fontface, false, fontSize, remark);
                        }
                        i+=mm2inch(3);
                    }
                }
            }

        }else {
            Log.e("---->","AAAAAAAAAA");
        }
    }
    private boolean PrintDocTest() {
        boolean success = false;
        mSmartPrint.SetPageLength(5);
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0, 30, mm2inch(20), mm2inch(15), 1, 1, "云海RS1-打印单据 测试页");
        mSmartPrint.PrintText(0, 30, mm2inch(40), mm2inch(25), 1, 1, "BOS");
        mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(35), 1, 1, "恭喜！");
        mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(40), 1, 1, "如果你可以读取这段信息，说明打印机与PDA连接正常");
        mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(45), 1, 1, "打印时间：" + DateUtil.date(new Date().getTime()));
        int printDocIndex = PreferenceUtils.getPrefInt(context, "printAModel", 0);
        // Only indexes 0 to 2 print a model line here, while the tag test treats any index of 2 or
        // more as the third model.
        if (printDocIndex == 0) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：得实DL-218");
        } else if (printDocIndex == 1) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：博思得IQ1202");
        } else if (printDocIndex == 2) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：斑马GK888CN");
        }
        mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(55), 1, 1, ("打印机IP地址：" + xmlIP));
        if (!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(60), 1, 1, ("PDA IP地址：" + intToIp(wifiInfo.getIpAddress())));
        }
        // success comes from the final PrintText; the result of closing Wi-Fi is ignored here,
        // unlike in PrintTagTest.
        success = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
        }
        return success;
    }

    private boolean PrintTagTest() {
        boolean success = false;
        mSmartPrint.zplStr = "";
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0, 30, mm2inch(30), mm2inch(3), 1, 1, "云海RS1-打印测试页");
        mSmartPrint.PrintText(0, 30, mm2inch(35), mm2inch(7), 1, 1, "BOS");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(11), 1, 1, "恭喜！");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(15), 1, 1, "打印机与PDA连接正常");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(19), 1, 1, "打印时间：" + DateUtil.date(new Date().getTime()));
        int idx = PreferenceUtils.getPrefInt(context, "printBModel", 0);
        if (idx == 0) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：得实DL-218");
        } else if (1 == idx) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：博思得IQ1202");
        } else {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：斑马GK888CN");
        }
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(28), 1, 1, "打印机IP地址：" + xmlIP);
        if (!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(32), 1, 1, "PDA IP地址：" + intToIp(wifiInfo.getIpAddress()));
        }
        success = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
        if (mSmartPrint != null) {
            // Here the result of closing Wi-Fi replaces the print result.
            success = mSmartPrint.DSCloseWifi();
        }
        return success;
    }

    private String intToIp(int i) {

        // WifiInfo.getIpAddress gives the address with its first octet in the lowest byte, so the
        // bytes are read low to high. For example, 0x0101A8C0 becomes 192.168.1.1.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public boolean PrintShoppingList(ShoppingListBean shoppingListBean) {

        double yPos = 50;
        boolean success = false;
        if (shoppingListBean != null) {
            mSmartPrint.SetPageLength(mm2inch(136));
            mSmartPrint.setTagWidth(1100);
            boolean printH = true;
            List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos = shoppingListBean.getOrderDtls();
            if (orderDtlDtos != null && orderDtlDtos.size() > 0) {
                int num = orderDtlDtos.size();
                // count the pages the detail lines will need
                for (int i = 0; i < num; i++) {
                    // This first pass only counts pages: each detail line takes 4.02 mm from 50
                    // mm, and a page holds rows up to 125 mm. Every overflow increments x.
                    yPos += 4.02;
                    if (yPos < 125) {
                        continue;
                    }
                    yPos = 50;
                    x++;
                }
                // If fewer than 30 mm remain after the last line, the tail needs an extra page,
                // which is also counted in x.
                if (yPos + 30 < 125 || yPos == 44) {
                    yPos = 50;
                } else {
                    x++;
                    yPos = 50;
                }
                for (int i = 0; i < num; i++) {
                    // The head is printed on the first line and again after every page break.
                    if (printH) {
                        printShoppingListHead(shoppingListBean);
                    }
                    String brandName = orderDtlDtos.get(i).getBrandName();
                    // A brand longer than 4 characters continues 3 mm lower, without advancing
                    // yPos.
                    if (brandName.length() > 4) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(yPos), null, false, fontSize, brandName.substring(0, 4));
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(yPos + 3), null, false, fontSize, brandName.substring(4, brandName.length()));
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(yPos), null, false, fontSize, brandName);
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(55), mm2inch(yPos), fontface, false, fontSize, orderDtlDtos.get(i).getThirdSpec());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(80), mm2inch(yPos), fontface, false, fontSize, orderDtlDtos.get(i).getQty() + "");
                    String itemName = orderDtlDtos.get(i).getItemName();
                    // Item names wrap after 18 characters. The second line holds characters 18 to
                    // 47, with "..." added when the name is longer than 48, and it takes an extra
                    // 4.02 mm row.
                    if (itemName.length() > 18) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(yPos), fontface, false, fontSize, itemName.substring(0, 18));
                        if (itemName.length() <= 48) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(yPos + 3), fontface, false, fontSize, itemName.substring(18, itemName.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(yPos + 3), fontface, false, fontSize, itemName.substring(18, 48) + "...");
                        }
                        yPos += 4.02;
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(yPos), fontface, false, fontSize, itemName);
                    }
                    yPos += 4.02;
                    // At 121 mm or more the page is finished: y is incremented and the next line
                    // starts a new page at 50 mm, with a new head.
                    if (yPos < 121) {
                        printH = false;
                        continue;
                    } else {
                        y++;
                        success = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        yPos = 50;
                        printH = true;

                    }

                }
                //检测尾页，实际就是最后一页
                if (yPos == 50) {
                    printShoppingListHead(shoppingListBean);
                    tailPos = 35;
                    printShoppingListTail(shoppingListBean);
                } else if (yPos + 25 < 130) {
                    tailPos = yPos + 1;
                    printShoppingListTail(shoppingListBean);
                } else {
                    y++;
                    success = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    printShoppingListHead(shoppingListBean);
                    tailPos = 50;
                    printShoppingListTail(shoppingListBean);
                }
                // The cutter is set only before the final page is sent.
                mSmartPrint.DSZPLSetCutter(1, true);
                success = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            if (mSmartPrint != null) {
                success = mSmartPrint.DSCloseWifi();
            }

        }
        //页变量、行变量恢复初始化值
        x = 1;
        y = 1;
        return success;
    }

    private void printShoppingListHead(ShoppingListBean shoppingListBean) {
        if (shoppingListBean != null) {
            // Clearing zplStr makes each page start from an empty buffer.
            mSmartPrint.zplStr = "";
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);
            mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(10), fontface, false, 32, shoppingListBean.getTitle());
            mSmartPrint.PrintCode128(0, 30, mm2inch(17), mm2inch(16), 0.3, 26, 50, false, false, shoppingListBean.getOrderNo());
            // Source 0 shows the order number. Source 1 shows the third-party number only when it
            // is set and not "null". Any other source shows no number.
            if(shoppingListBean.getOrderSource()==0){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(26), fontface, false, fontSize, "订单编号： " + shoppingListBean.getOrderNo());
            }else if(shoppingListBean.getOrderSource()==1){
                if(!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo())&&!shoppingListBean.getThirdOrderNo().equals("null")){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(26), fontface, false, fontSize, "订单编号： " + shoppingListBean.getThirdOrderNo());
                }
            }

            if (!FileUtils.isEmpty(shoppingListBean.getAddress())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(38), fontface, false, fontSize, "收货人地址：" + shoppingListBean.getAddress());
            }
            if(!TextUtils.isEmpty(shoppingListBean.getReceivingName())&&!shoppingListBean.getReceivingName().equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(30), fontface, false, fontSize, "客户名称： " + shoppingListBean.getReceivingName());
            }

            if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize, "提货码： " + shoppingListBean.getDzdpPickupCode());
            }

            // getPayTime is used as epoch milliseconds.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(34), fontface, false, fontSize, "订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(shoppingListBean.getPayTime())));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(34), fontface, false, fontSize, "商品数量： " + shoppingListBean.getQty());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(45), fontface, false, fontSize, "品牌");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(45), fontface, false, fontSize, "商品名称");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(55), mm2inch(45), fontface, false, fontSize, "规格");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(80), mm2inch(45), fontface, false, fontSize, "数量");
            mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));

        }
    }

}
