package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Lays out sales receipts and goods tags through ZebraSmartPrint. Positions are written in
 * millimetres and passed through mm2inch, but many vertical offsets in the receipt tail are added
 * directly in inches, so keep both units in mind when moving a line.
 */
public class ZebraPrintUtil extends PrinterCode {
    /**
     * Header shift in millimetres. It is set to -11 when the barcode is hidden and is never reset
     * here, so later calls on the same instance keep the shift.
     */
    int HeadY = 0;

    int fontSize = 20;

    Typeface fontface = null;

    private Context context;

    private ZebraSmartPrint mSmartPrint = null;

    private List<OcOrderPaywayDto> paywayList;

    private String print_ticket_remark;

    private String ticket_print_brand_name;
    private String ticket_print_weibo_qrcode;
    private String ticket_print_weixin_qrcode;

    private int is_ticket_display_brand_logo;
    private int is_ticket_display_shop_address;
    private int is_ticket_display_vip_info;

    private int is_ticket_display_discount;
    LinkedList<String> linkList = new LinkedList<String>();

    double tailPos = 0;


    private int is_ticket_display_order_no;
    private int is_show_vip_info_baroque;


    private List<CustomerCards> customerCardsList;

    /**
     * The customerCardsList parameter shadows the field of the same name. Every "null" check also
     * rejects the literal string "null", not only null or empty values.
     */
    private void EprintTail(SalePrintDto mSalePrintDto, List<OrderPayWayBean> payWayBeanList,List<CustomerCards> customerCardsList) {

        // tailPos is in millimetres. From here on printHight is in inches.
        double printHight = tailPos;
        printHight = mm2inch(printHight);
        if (mSalePrintDto.getPartsAmount() != null) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight, fontface, false, fontSize, "配件");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight, fontface, false, fontSize, mSalePrintDto.getPartsAmount().toString());
            printHight += mm2inch(4);
        }
        mSmartPrint.Print_HLine(0, mm2inch(10), printHight, mm2inch(82), mm2inch(0.3));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(67), printHight + 0.05, fontface, false, fontSize, mSalePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.05, fontface, false, fontSize, mSalePrintDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.2, fontface, false, fontSize, "应收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.2, fontface, false, fontSize, mSalePrintDto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.35, fontface, false, fontSize, "实收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.35, fontface, false, fontSize, mSalePrintDto.getAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.5, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.5, fontface, false, fontSize, mSalePrintDto.getRemainAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.75, fontface, false, fontSize, "收款明细：");
        // This rule sits at +0.7 inch, just above the "收款明细：" label at +0.75.
        mSmartPrint.Print_HLine(0, mm2inch(10), printHight + 0.7, mm2inch(82), mm2inch(0.3));

        linkList.clear();
        if (payWayBeanList != null && payWayBeanList.size() > 0) {
            for (int i = 0; i < payWayBeanList.size(); i++) {
                String payWayStr = payWayBeanList.get(i).getPayName() + ":" + payWayBeanList.get(i).getAmount();
                linkList.add(payWayStr);
            }

            int linkIndex = 0;
            double startLeft = 27;
            try {
                for (int i = linkIndex; i < linkList.size(); i++) {

                    // Two payment entries go on each row. Every even index after the first moves
                    // down 3 mm and starts again at 27 mm.
                    if (i != 0 && i % 2 == 0) {
                        printHight += mm2inch(3);
                        startLeft = 27;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(startLeft), printHight + 0.75, fontface, false, fontSize, linkList.get(i));

                    // Each entry is advanced by 1.5 mm per GB2312 byte. For example, "现金:100" is 4
                    // + 4 = 8 bytes, so the next entry starts 12 mm further right. If the encoding
                    // fails, the remaining entries are skipped.
                    startLeft += linkList.get(i).getBytes("GB2312").length * 1.5;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //打印订单备注
        double remarkHeight = 0;
        String order_remark = mSalePrintDto.getRemark();
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
            order_remark = "订单备注：".concat(order_remark);
            // The prefix alone is 5 characters, so the length is never 0 here. Up to 30 characters
            // fit on one line.
            if (order_remark.length() > 0 && order_remark.length() <= 30) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.87, fontface, false, fontSize, order_remark);
            } else {
                // The remark wraps every 30 characters, and only the non-final chunks add 3 mm
                // inside the loop. For example, 65 characters print as 30 + 30 + 5, giving 6 mm
                // here plus 3 mm below, 9 mm in all.
                for (int k = 0; k <= (order_remark.length() / 30); k++) {
                    if ((k + 1) * 30 >= order_remark.length()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.87 + remarkHeight, fontface, false, fontSize, order_remark.substring(k * 30, order_remark.length()) + " ");
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.87 + remarkHeight, fontface, false, fontSize, order_remark.substring(k * 30, (k + 1) * 30));
                        remarkHeight += mm2inch(3);
                    }
                }
            }
            remarkHeight += mm2inch(3);
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.15 + remarkHeight, fontface, false, fontSize, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), printHight + 1.15 + remarkHeight, fontface, false, fontSize, "输单：" + mSalePrintDto.getCreateTime());
        // The flag is inverted: 0 means the shop address is printed. The address and telephone are
        // read from preferences, not from the DTO.
        if (is_ticket_display_shop_address == 0) {
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.28 + remarkHeight, fontface, false, fontSize, address);
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.4 + remarkHeight, fontface, false, fontSize, "Tel:" + TEL);
            }
        }

        // The card line sits at +1.0 inch, above the print and input time lines at +1.15, so it
        // does not depend on the address block.
        if (is_ticket_display_vip_info == 1 && !FileUtils.isEmpty(mSalePrintDto.getVipNo())) { //打印会员积分信息
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.0 + remarkHeight, fontface, false, fontSize, "卡：" + mSalePrintDto.getVipNo()
                    + "  本次积分：" + (mSalePrintDto.getBaseScore().intValue() + mSalePrintDto.getProScore().intValue())
                    + "  卡级别：" + mSalePrintDto.getWildcardName());
        }

        printHight += 0.5;

        if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
            // Each card row is 0.14 inch lower than the last, starting at +1.1. Afterwards
            // printHight grows by the part of that run beyond 1 inch. For example, two cards leave
            // inch at 1.38 and add 0.38.
            printHight += 0.4;

            //会员积分信息打印
            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), printHight + 0.75 + remarkHeight, fontface, false, fontSize, "会员积分信息");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.95 + remarkHeight, fontface, false, fontSize, "品牌名称");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + 0.95 + remarkHeight, fontface, false, fontSize, "累计积分");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight + 0.95 + remarkHeight, fontface, false, fontSize, "有效积分");

            double inch = 1.1;
            for (CustomerCards customerCards : customerCardsList) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + inch + remarkHeight, fontface, false, fontSize, customerCards.getBrandName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + inch + remarkHeight, fontface, false, fontSize, customerCards.getRemainIntegral() + "");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight + inch + remarkHeight, fontface, false, fontSize, customerCards.getAccumulatedIntegral() + "");
                inch += 0.14;
            }
            printHight += inch - 1;
        }

        //打印：特别提示内容设置
        remarkHeight += mm2inch(1);
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
            // A remark made only of "。" splits into an empty array, which is why the length is
            // checked before printing the title.
            String[] toDoArray = print_ticket_remark.split("。");
            if (toDoArray.length>0) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHight + remarkHeight+1.0, fontface, false, fontSize, "特别提示");
                for (String aToDoArray : toDoArray) {
                    // Segments of 30 or more characters are wrapped at 30 the same way as the
                    // order remark. Every segment ends with a 3 mm step.
                    if (aToDoArray.length() > 29) {
                        for (int k = 0; k <= (aToDoArray.length() / 30); k++) {
                            if ((k + 1) * 30 >= aToDoArray.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.1 + remarkHeight, fontface, false, fontSize, aToDoArray.substring(k * 30, aToDoArray.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.1 + remarkHeight, fontface, false, fontSize, aToDoArray.substring(k * 30, (k + 1) * 30));
                                remarkHeight += mm2inch(3);
                            }
                        }

                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.1 + remarkHeight, fontface, false, fontSize, aToDoArray);
                    }
                    remarkHeight += mm2inch(3);
                }

            }
        }

        //是否打印二维码
        remarkHeight += mm2inch(4);
        //微信二维码
        if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
            // The three QR codes share one row at x = 12, 38 and 62 mm, each with its caption 0.17
            // inch above it. A QR code whose bitmap is null is skipped along with its caption.
            Bitmap stockBitmap = PTKPrintUtil.createQRCode(ticket_print_weixin_qrcode, 20);
            if (stockBitmap != null) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(13), printHight + remarkHeight+1.0, fontface, false, fontSize, "店铺微信二维码");

                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(12), printHight + remarkHeight+1.17, stockBitmap, 300);
            }
        }
        //微博二维码
        if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")) {
            Bitmap weiboBitmap = PTKPrintUtil.createQRCode(ticket_print_weibo_qrcode, 20);
            if (weiboBitmap != null) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(39), printHight + remarkHeight+1.0, fontface, false, fontSize, "店铺微博二维码");
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(38), printHight + remarkHeight+1.17, weiboBitmap, 300);
            }

        }
        //电子发票二维码
        if (!TextUtils.isEmpty(mSalePrintDto.getDianziQrCode()) && !mSalePrintDto.getDianziQrCode().equals("null")) {
            Bitmap numTimesBit = PTKPrintUtil.createQRCode(mSalePrintDto.getDianziQrCode(), 20);
            if (numTimesBit != null) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(63), printHight + remarkHeight+1.0, fontface, false, fontSize, "电子发票二维码");
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(62), printHight + remarkHeight+1.17, numTimesBit, 300);
            }
        }
    }

    /**
     * Draws the receipt header. Column x positions 67 and 78 mm must match the quantity and amount
     * columns in EprintTail.
     */
    private void EprintHead(SalePrintDto mSalePrintDto) {

        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");

        mSmartPrint.DSSetDirection(0);

        // This must run before PrintCode128 so that order numbers of 20 or more characters are
        // drawn with these barcode defaults. A null order number throws here.
        if (mSalePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }

        if (is_ticket_display_brand_logo == 1 && !FileUtils.isEmpty(ticket_print_brand_name)) {
            mSmartPrint.ZebraPrintWhite(mm2inch(22), mm2inch(6), mm2inch(12), ticket_print_brand_name, mm2inch(55), mm2inch(11));
        }


        //如果ShopName为空则不打印
        if (!TextUtils.isEmpty(mSalePrintDto.getShopName()) && !mSalePrintDto.getShopName().equals("null")) {
            mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(12), mm2inch(18), mm2inch(70), fontface, false, 25, mSalePrintDto.getShopName());
        }

        // Hiding the barcode pulls every following header line up by 11 mm, so headY becomes 24 mm
        // instead of 35 mm.
        if (is_ticket_display_order_no == 1) { //如果为1则根据设置的参数把条形码隐藏掉
            HeadY = -11;
        } else {
            mSmartPrint.PrintCode128(0, 30, mm2inch(22), mm2inch(22), 0.3, 26, 28, true, false, mSalePrintDto.getOrderNo());
        }


        double headY = HeadY + 35;


        if (!FileUtils.isEmpty(mSalePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(headY), fontface, false, fontSize, "原单号： " + mSalePrintDto.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(headY), fontface, false, fontSize, "单号： " + mSalePrintDto.getOrderNo());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(headY + 4), fontface, false, fontSize, "交易日： " + mSalePrintDto.getOutDate());


        if (!TextUtils.isEmpty(mSalePrintDto.getBusinessTypeStr()) && !mSalePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(headY), fontface, false, fontSize, "    类型： " + mSalePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(headY), fontface, false, fontSize, "    类型： ");
        }
        if (!FileUtils.isEmpty(mSalePrintDto.getRandomCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(74), mm2inch(headY), fontface, false, fontSize, "随机码：" + mSalePrintDto.getRandomCode());
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(headY + 4), fontface, false, fontSize, "营业员： " + mSalePrintDto.getAssistantName());
        mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(headY + 8), mm2inch(82), mm2inch(0.3));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(headY + 8.5), fontface, false, fontSize, "产品");
        // The price and discount headings are printed only when the flag is 0.
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(headY + 8.5), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(headY + 8.5), fontface, false, fontSize, "折扣");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(67), mm2inch(headY + 8.5), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(headY + 8.5), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(headY + 12), mm2inch(82), mm2inch(0.3));

    }


    /**
     * Prints one tag inside a box spanning 11 to about 77 mm across and 2 to 44 mm down. persent
     * is this tag's index out of nums, and end is the copy index out of tag.getCount().
     */
    private boolean printGood(GoodTagBean tag, int persent, int nums, int end) {

        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");

        mSmartPrint.DSSetDirection(0);

        mSmartPrint.Print_HLine(0, mm2inch(11), mm2inch(2), mm2inch(66.3), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(11), mm2inch(44), mm2inch(66.3), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(11), mm2inch(2), mm2inch(42), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(77), mm2inch(2), mm2inch(42), mm2inch(0.3));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(8), fontface, false, 30, tag.getItemCode());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(8), fontface, false, 30, tag.getSizeNo() + " " + tag.getColorName());
        mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(0), mm2inch(18), mm2inch(80), fontface, false, 30, tag.getItemName());

        mSmartPrint.PrintCode128(0, 30, mm2inch(16), mm2inch(27), 0.3, 26, 28, true, false, tag.getBarcode());
        // The result of this closing call is what is returned to the caller.
        Boolean isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");

        // The connection is closed and the ZPL buffer cleared only after the last copy of the last
        // tag. For example, with nums = 3 and a count of 2, that happens at persent = 2, end = 1.
        if (nums - 1 == persent && end == tag.getCount() - 1) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";

        }

        return isSuccess;
    }


}
