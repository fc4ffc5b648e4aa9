package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ZebraPrintUtil extends PrinterCode {
    private ZebraSmartPrint mSmartPrint = null;
    Typeface fontface = null;
    int x = 0, y = 1;
    LinkedList<String> linkList = new LinkedList<String>();
    double tailPos = 0;
    int fontSize = 20;//斑马打印字体大小
    private List<SalesDtlBean> orderDtlList;
    private List<OrderPayWayBean> orderPayWayList;
    private String ticket_print_brand_name;
    private int is_ticket_display_shop_name;
    private int is_ticket_display_item_name;
    private int is_ticket_display_shop_address;
    private int is_ticket_display_company_name;
    private int is_ticket_display_discount;
    private String ticket_print_weixin_qrcode;// 店铺微信二维码
    private String ticket_print_weibo_qrcode;// 店铺微博二维码
    private String print_ticket_remark; // 热敏小票打印备注信息
    private int ticket_display_styleno_itemcode;
    private int is_ticket_display_brand_logo;
    private Context context;

    //斑马打印销售
    public boolean TYPrintSaleList(SalePrintDto lstPrintHead, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, int isEnd) {
        boolean result = false;
        // A missing head returns false before the isEnd check, so the connection is left open in
        // that case.
        if (lstPrintHead == null) {
            x = 0;
            y = 1;
            return result;
        }
        mSmartPrint.setTagWidth(1100);
        mSmartPrint.SetPageLength(mm2inch(136));
        //销售换行打印参数
        if (orderDtlList != null && orderDtlList.size() > 0) {
            double pos = 50;
            double y1 = 0.00;
            int recordcount = orderDtlList.size();
            int length = 0;
            // This is a dry run of the row layout that only counts pages into x. It uses a 125 mm
            // limit, not the 121 mm the printing loop uses.
            for (int i = 0; i < recordcount; i++) {
                if (is_ticket_display_item_name == 0) {//控制商品名称是否打印，如果打印则多占一行
                    pos = pos + 4 * 2;
                } else {
                    pos = pos + 4.02;
                }
                if (pos < 125) {

                } else {
                    pos = 50;
                    x = x + 1;
                }
            }
            length = 30;
            // Reserves 30 mm for the tail after the last row; if it does not fit, one more page is
            // counted.
            if (pos + length < 125 || pos == 44) {

            } else {
                x = x + 1;
            }
            // True on the first row and after every page break, so each page starts with the head
            // and column titles.
            boolean bprintHead = true;
            y1 = 50;
            for (int i = 0; i < recordcount; i++) {

                if (bprintHead) {
                    TYprintHead(lstPrintHead);
                }
                // Flag 0 prints the style number, only when it has content; any other value prints
                // the item code.
                if (ticket_display_styleno_itemcode == 0) {
                    if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(0.5), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(0.5), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                }
                if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                }
                if (is_ticket_display_discount == 0) {//控制是否打印牌价和折扣
                    // A zero tag price prints "--" in both columns, so price2discount is only
                    // called with a non-zero tag price.
                    if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(y1), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(y1), fontface, false, fontSize, "--");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(y1), fontface, false, fontSize, "--");
                    }
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getSettlePrice().toString());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());

                // The item name goes 4 mm under the row, which is why the row step doubles to 8
                // mm.
                if (is_ticket_display_item_name == 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(y1 + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                    y1 += 4 * 2;
                } else {
                    y1 += 4.02;
                }

                // Rows start at 50 mm and break once y1 reaches 121. With item names (8 mm per
                // row) that is 9 rows per page (50 + 72 = 122); without them, 18 rows (50 + 18 ×
                // 4.02 = 122.36).
                if (y1 < 121) {
                    bprintHead = false;
                } else {
                    y++;
                    // Ends the current page with the same call that finishes the job at the end.
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    y1 = 50;
                    bprintHead = true;
                }
            }


            // Reserves 23 mm at the bottom when any of the three QR codes has content.
            if (!FileUtils.isEmpty(ticket_print_weixin_qrcode) || !FileUtils.isEmpty(ticket_print_weibo_qrcode) || !FileUtils.isEmpty(lstPrintHead.getDianziQrCode())) {
                length = 4 + 19;
            } else {
                length = 0;
            }

            // y1 is exactly 50 only right after a page break, so the last row filled the previous
            // page and this page has no rows yet. The head is reprinted and the tail starts at 50
            // mm.
            if (y1 == 50) {//当前页无明细
                TYprintHead(lstPrintHead);
                // 打印小票底部信息
                tailPos = y1;
                TYprintTail(orderPayWayList, lstPrintHead);
            } else {
                // The tail needs about 25 mm plus 23 mm when a QR code prints, and must end before
                // 130 mm. Otherwise a new page holds only the head and the tail.
                if (y1 + 25 + length < 130) {
                    // 打印小票底部信息
                    tailPos = y1 + 1;
                    TYprintTail(orderPayWayList, lstPrintHead);
                } else {
                    y++;
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    TYprintHead(lstPrintHead);
                    // 打印小票底部信息
                    tailPos = 50;
                    TYprintTail(orderPayWayList, lstPrintHead);
                }
            }
            // 切纸
            mSmartPrint.DSZPLSetCutter(1, true);
            result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
        }
        //是否打印后断开wifi连接
        if (isEnd == 1) {
            if (mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }
        }

        // Counters are reset on every exit so the next receipt starts from page 1.
        x = 0;
        y = 1;
        return result;
    }


    //打印小票底部信息
    private void TYprintTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto lstPrintHead) {
        // printHight is already converted by mm2inch. The offsets added to it below (0.05, 0.2,
        // 0.35 and so on) are in that converted unit, not millimetres.
        double printHight = mm2inch(this.tailPos);
        // A parts line pushes every following tail line down 4 mm.
        if (lstPrintHead.getPartsAmount() != null) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(0.5), printHight, fontface, false, fontSize, "配件");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight, fontface, false, fontSize, lstPrintHead.getPartsAmount().toString());
            printHight += mm2inch(4);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.05, fontface, false, fontSize, lstPrintHead.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight + 0.05, fontface, false, fontSize, lstPrintHead.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight + 0.2, fontface, false, fontSize, "付款");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight + 0.2, fontface, false, fontSize, lstPrintHead.getAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight + 0.35, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight + 0.35, fontface, false, fontSize, lstPrintHead.getRemainAmount().toString());

        // The company name shares the line of the change row, at the left edge.
        if (is_ticket_display_company_name == 0 && !FileUtils.isEmpty(lstPrintHead.getCompanyName())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false, fontSize, lstPrintHead.getCompanyName());
        }
        // Shared field, cleared here so pay ways from an earlier receipt do not carry over.
        linkList.clear();
        // Everything below, including the frame lines, both remarks and all QR codes, prints only
        // when at least one pay way exists.
        if (orderPayWayList != null && orderPayWayList.size() > 0) {
            double xmoneyPos, ymoneyPos = 0.00, linePos;
            String s;
            for (int i = 0; i < orderPayWayList.size(); i++) {
                s = orderPayWayList.get(i).getPayName() + ":" + orderPayWayList.get(i).getAmount();
                // addFirst reverses the list, so the first pay way ends up last and is laid out
                // first.
                linkList.addFirst(s);
            }
            try {
                // Width is estimated from GB2312 byte length (two bytes per Chinese character)
                // times 1.6 mm plus a 5 mm gap. For "现金:100.0", 10 bytes give 105 - 16 - 5 = 84
                // mm.
                linePos = 105 - linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.6 - 5;
                ymoneyPos = printHight;
                for (int j = linkList.size() - 1; j >= 0; j--) {
                    if (linePos < 0) {
                        linePos = 95 - linkList.get(j).getBytes("GB2312").length * 1.6 - 5;
                        ymoneyPos += 0.2;
                    }
                    xmoneyPos = linePos;
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(xmoneyPos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(j));
                    linePos = linePos - linkList.get(j - 1).getBytes("GB2312").length * 1.5 - 5;
                }
                if (linePos < 0) {
                    linePos = 95 - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
                    ymoneyPos += 0.2;
                }

                mSmartPrint.DSZPLPrintTextLine(mm2inch(84), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(0));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Frames the totals block; the full-width rule at 0.69 separates it from the remarks.
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight + 0.5, mm2inch(38), mm2inch(0.3));

            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 0.69, mm2inch(100), mm2inch(0.3));


            // 订单备注
            String order_remark = lstPrintHead.getRemark();
            double remarkHeight = 0;
            if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
                order_remark = "订单备注：".concat(order_remark);
                // Length counts characters including the five-character prefix. Up to 40 fit on
                // one line; longer text is cut into 41-character pieces, 3 mm apart. For 90
                // characters: 0–41, 41–82, 82–90.
                if (order_remark.length() > 0 && order_remark.length() <= 40) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.72, fontface, false, fontSize, order_remark);
                } else {
                    int $i = 0;
                    for ($i = 0; $i <= order_remark.length() / 41; $i++) {
                        if ((($i + 1) * 41) >= order_remark.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.77 + remarkHeight, fontface, false, fontSize, order_remark.substring($i * 41, order_remark.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.77 + remarkHeight, fontface, false, fontSize, order_remark.substring($i * 41, ($i + 1) * 41));
                            remarkHeight += mm2inch(3);
                        }
                    }
                }
                remarkHeight += mm2inch(3);

            }

            // This 3 mm gap is added even when there is no order remark.
            remarkHeight += mm2inch(3);
            double remarkPrintHeight = mm2inch(2);

            // 特殊备注
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                // Each sentence ending in "。" starts a new line and the full stop is dropped. A
                // remark made only of "。" splits into nothing, so not even the heading prints.
                String[] order_remarkByFull = print_ticket_remark.split("。");
                if (order_remarkByFull.length > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight + 0.75, fontface, false, fontSize, "特别提示");
                    for (String remarkItem : order_remarkByFull) {
                        if (remarkItem.length() > 40) {
                            for (int $j = 0; $j <= remarkItem.length() / 41; $j++) {
                                //最后一段直接截到末尾
                                if ((($j + 1) * 41) >= remarkItem.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight + 0.8 + remarkPrintHeight, fontface, false, fontSize, remarkItem.substring($j * 41, remarkItem.length()));
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight + 0.8 + remarkPrintHeight, fontface, false, fontSize, remarkItem.substring($j * 41, ($j + 1) * 41));
                                    remarkPrintHeight += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight + 0.8 + remarkPrintHeight, fontface, false, fontSize, remarkItem);
                        }
                        // Each sentence adds 3 mm after its last line; the piece loop adds 3 mm
                        // per earlier piece.
                        remarkPrintHeight += mm2inch(3);
                    }
                }

            }
            //打印店铺微信二维码
            Bitmap bmp = null;
            if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
                bmp = PTKPrintUtil.createQRCode(ticket_print_weixin_qrcode, 20);
                if (bmp != null) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(8), printHight + remarkHeight + remarkPrintHeight + 0.9, fontface, false, fontSize, "店铺微信二维码");
                    mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(7), printHight + remarkHeight + remarkPrintHeight + 1.05, bmp, 300.0);
                }
            }

            if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")) {
                bmp = PTKPrintUtil.createQRCode(ticket_print_weibo_qrcode, 20);
                if (bmp != null) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(39), printHight + remarkHeight + remarkPrintHeight + 0.9, fontface, false, fontSize, "店铺微博二维码");
                    mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(38), printHight + remarkHeight + remarkPrintHeight + 1.05, bmp, 300.0);
                }
            }
            //打印电子发票二维码
            if (!TextUtils.isEmpty(lstPrintHead.getDianziQrCode()) && !lstPrintHead.getDianziQrCode().equals("null")) {
                bmp = PTKPrintUtil.createQRCode(lstPrintHead.getDianziQrCode(), 20);
                if (bmp != null) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(72), printHight + remarkHeight + remarkPrintHeight + 0.9, fontface, false, fontSize, "电子发票二维码");
                    mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(71), printHight + remarkHeight + remarkPrintHeight + 1.05, bmp, 300.0);
                }
            }

        }
    }

    //Head
    private void TYprintHead(SalePrintDto lstPrintHead) {
        mSmartPrint.PrintText(2, 30, 20, 0, 1, 1, "");//走纸
        mSmartPrint.DSSetDirection(0);
        // Only order numbers of 20 or more characters get this call before the barcode; shorter
        // ones skip it.
        if (lstPrintHead.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        //条碼(类型，高度，x,y,宽度，窄度，字号，左右，上下，内容)
        mSmartPrint.PrintCode128(0, 10, mm2inch(1.2), mm2inch(16), 0.3, 26, 28, true, false, lstPrintHead.getOrderNo());
        //商标
        if (is_ticket_display_brand_logo == 1) {
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        } else if (is_ticket_display_brand_logo == 0) {

        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(45.0), mm2inch(12), fontface, true, 22, "销售单");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(16), fontface, false, fontSize, "系统日： " + lstPrintHead.getCreateTime());
        // The print time is the device's current time, separate from the create time and trade
        // date.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(20), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(24), fontface, false, fontSize, "交易日： " + lstPrintHead.getOutDate());
        if (!TextUtils.isEmpty(lstPrintHead.getBusinessTypeStr()) && !lstPrintHead.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(28), fontface, false, fontSize, "    类型： " + lstPrintHead.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(28), fontface, false, fontSize, "    类型： ");
        }
        /*打印订单原单号*/
        if (!FileUtils.isEmpty(lstPrintHead.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(32), fontface, false, fontSize, "原单号： " + lstPrintHead.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(32), fontface, false, fontSize, "    单号： " + lstPrintHead.getOrderNo());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(36), fontface, false, fontSize, "营业员： " + lstPrintHead.getAssistantName());
        if (!TextUtils.isEmpty(lstPrintHead.getVipNo()) && !lstPrintHead.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(40), fontface, false, fontSize, "会员卡：  " + lstPrintHead.getVipNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(40), fontface, false, fontSize, "会员卡：  ");
        }
        if (!FileUtils.isEmpty(lstPrintHead.getRandomCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45.0), mm2inch(24), fontface, false, fontSize, "随机码：" + lstPrintHead.getRandomCode());
        }
        if (is_ticket_display_shop_name == 0 && !TextUtils.isEmpty(lstPrintHead.getShopName()) && !lstPrintHead.getShopName().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, lstPrintHead.getShopName());
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        // With flag 0 the address line prints even when the stored address is empty; the phone
        // prints only when set.
        if (is_ticket_display_shop_address == 0) {
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, PreferenceUtils.getPrefString(context, "shopAddress", ""));
        }

        // These titles match the tag-price and discount columns, which print under the same flag.
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(45), fontface, false, fontSize, "折扣");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(3), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(45), fontface, false, fontSize, "金额");
        //打印直线,x,y,长度，线粗
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

}
