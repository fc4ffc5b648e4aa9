package com.mibedor.pss.utils;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.pss.bean.OcOrderDtlDto;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PTKPrintUtil extends PrinterCode {
    /**
     * The print methods call this without a null check, so it must be assigned before any of them
     * run.
     */
    private SmartPrint mSmartPrint = null;
    Typeface fontface = null;
    LinkedList<String> linkList = new LinkedList<String>();

    private String print_ticket_remark;//小票注意事项
    private String ticket_print_brand_name; //打印品牌
    private int is_ticket_display_brand_logo;//是否显示品牌名参数
    private String ticket_print_weibo_qrcode;//微博二维码
    private String ticket_print_weixin_qrcode;//微信二维码
    private int ticket_display_styleno_itemcode;//打印款号或商品条码  0打印款号  1打印商品条码

    private List<OcOrderDtlDto> ocOrderDtlList;
    private List<OrderPayWayBean> orderPayWayList;
    private List<SalesDtlBean> orderDtlList;
    private SalePrintDto salePrintDto;
    private List<OcOrderPaywayDto> paywayList;

    /**
     * Holds the millimetre position where the tail starts. The list methods set it right before
     * calling the tail methods.
     */
    double tailPos = 0;

    int fontSize = 20;

    // 打印标签打印草稿单
    public boolean NewPrintSaleList(List<OcOrderPaywayDto> paywayList, List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto, int isEnd) {
        boolean result = false;
        boolean printH = true;
        int addHight = 30;//增高的单位
        int length = 53;
        int z = 1;
        if (ocOrderDtlList != null) {
            if (ocOrderDtlList != null && ocOrderDtlList.size() > 0) {
                int num = ocOrderDtlList.size();
                for (int i = 0; i < num; i++) {
                    // length is an int, so the compound add drops the fraction and each row adds 8
                    // mm. For example, three rows give 53 → 61 → 69 → 77.
                    length += 8.02;
                }
                // The extra height starts at 30 mm and adds 30 mm each for the WeChat QR code and
                // the remark. For example, three rows with both extras give 77 + 90 = 167 mm.
                if (!FileUtils.isEmpty(ticket_print_weixin_qrcode)) {
                    addHight += 30;
                }
                if (!FileUtils.isEmpty(print_ticket_remark)) {
                    addHight += 30;
                }
                // The page length is capped at 302 mm once the rows alone reach 250 mm.
                if (length < 250) {
                    mSmartPrint.SetPageLength(mm2inch(length + addHight));//创建水平页面
                } else {
                    mSmartPrint.SetPageLength(mm2inch(302));//创建水平页面
                }
                double printHight = 53;
                for (int i = 0; i < num; i++) {
                    // The head is drawn only before the first row. printH becomes false after that
                    // row, and no branch sets it back, including after a page break.
                    if (printH) {
                        NewprintHead(mainDto);
                    }
                    //商品编号或条码
                    if (ticket_display_styleno_itemcode == 0) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getItemCode());
                    } else {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getItemCode());

                    }
                    //颜色码/尺码
                    if (!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo())) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getColorNo() + "-" + ocOrderDtlList.get(i).getSizeNo());
                    } else {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getSizeNo());

                    }
                    //牌价/折扣
                    if (!isZero(ocOrderDtlList.get(i).getTagPrice().toString())) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getTagPrice().toString());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(62.0), mm2inch(printHight), fontface,
                                false, fontSize, price2discount(ocOrderDtlList.get(i).getTagPrice(), ocOrderDtlList.get(i).getSettlePrice()));

                    } else {


                        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(printHight), fontface,
                                false, fontSize, "--");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(64.0), mm2inch(printHight), fontface,
                                false, fontSize, "--");

                    }
                    //数量
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(75.0), mm2inch(printHight), fontface,
                            false, fontSize, ocOrderDtlList.get(i).getQty().toString());
                    //金额
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(86), mm2inch(printHight), fontface, false,
                            fontSize, ocOrderDtlList.get(i).getAmount().toString());
                    //商品名
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(printHight + 4), fontface,
                            false, fontSize, ocOrderDtlList.get(i).getItemName());
                    // Rows are 8.02 mm apart, and the item name line sits 4 mm below its row.
                    printHight += 8.02;
                    //放小票需要的高度
                    if (printHight < 300) {
                        printH = false;

                    } else {
                        z++;
                        //直接打印数据
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        // Each new page is a full 302 mm while z*500 does not exceed length.
                        // Otherwise it is sized to the remainder length % 300 plus the extra
                        // height.
                        if (z * 500 <= length) {

                            mSmartPrint.SetPageLength(mm2inch(302));//创建水平页面
                        } else {
                            mSmartPrint.SetPageLength(mm2inch(length % 300 + addHight));//创建水平页面
                        }
                        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
                        mSmartPrint.DSSetDirection(0);
                        printHight = 0;
                    }
                }
                // The tail goes under the rows only if they end by 250 mm. Otherwise it goes on a
                // separate 130 mm page with its own head, starting at 53 mm.
                if (printHight <= 250) {
                    tailPos = printHight;
                    NewprintTail(paywayList, mainDto);
                } else {
                    //直接打印数据
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    mSmartPrint.SetPageLength(mm2inch(130));//创建水平页面
                    NewprintHead(salePrintDto);
                    tailPos = 53;
                    NewprintTail(paywayList, mainDto);
                }
                // Only the result of this final send is returned. Earlier page sends inside the
                // loop are not checked.
                result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            // isEnd == 1 marks the last call, so the WiFi link is closed. This happens even for an
            // empty detail list, but not for a null one.
            if (isEnd == 1) {
                if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }
        }
        return result;

    }

    private void NewprintTail(List<OcOrderPaywayDto> paywayList, OcOrderMainDto mainDto) {
        // tailPos is in millimetres and is converted once here. Every offset added to printHight
        // below (0.05, 0.2, 0.75 and so on) is in inches, not millimetres.
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.05, fontface, false, fontSize,
                "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(75.0), printHight + 0.05, fontface, false, fontSize,
                mainDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86.0), printHight + 0.05, fontface, false, fontSize,
                mainDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.2, fontface, false, fontSize,
                "应收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), printHight + 0.2, fontface, false, fontSize,
                mainDto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.35, fontface, false, fontSize,
                "实收");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), printHight + 0.35, fontface, false, fontSize,
                mainDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.5, fontface, false, fontSize,
                "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), printHight + 0.5, fontface, false, fontSize,
                mainDto.getRemainAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.75, fontface, false, fontSize,
                "收款明细：");
        // linkList is a shared field, so it is cleared on every call to avoid stacking entries
        // from the previous ticket.
        linkList.clear();
        // The separator lines, remarks and QR codes are all inside this block, so they print only
        // when there is at least one payment.
        if (paywayList != null && paywayList.size() > 0) {
            for (int i = 0; i < paywayList.size(); i++) {
                String payWayStr = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
                linkList.add(payWayStr);
            }
            double pos = 15.0;
            double ymoneyPos = printHight;
            try {
                for (int i = 0; i < linkList.size(); i++) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.75, fontface, false,
                            fontSize, linkList.get(i));
                    // Each payment label advances the x position by 1.5 mm per GB2312 byte. For
                    // example, "现金:100" is 2×2 + 4 = 8 bytes, so the next label starts 12 mm
                    // further right. If the encoding is unavailable, the exception stops all
                    // remaining labels.
                    pos += linkList.get(i).getBytes("GB2312").length * 1.5;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSmartPrint.Print_HLine(0, mm2inch(1.0), printHight, mm2inch(100.0), mm2inch(0.3));//增加分割线条
            mSmartPrint.Print_HLine(0, mm2inch(1.0), printHight + 0.69, mm2inch(100.0), mm2inch(0.3));//增加分割线条
            printHight += 0.1;
            double remarkPos = mm2inch(2.0);
            // A literal "null" string counts as no remark.
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                // Remarks are split on the Chinese full stop, and the stop itself is dropped.
                String[] remarks = print_ticket_remark.split("。");
                if (remarks.length > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45.0), printHight + 0.85, fontface, false, fontSize, "特别提示");//备注信息
                    for (String s : remarks) {
                        // Remarks longer than 40 characters are cut into 41-character pieces
                        // placed 3 mm apart. For example, 90 characters print as 0–41, 41–82 and
                        // 82–90.
                        if (s.length() > 40) {
                            for (int j = 0; j <= s.length() / 41; j++) {
                                if ((j + 1) * 41 >= s.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), (printHight + 0.90) + remarkPos, fontface, false, fontSize, s.substring(j * 41, s.length()));
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), (printHight + 0.90) + remarkPos, fontface, false, fontSize, s.substring(j * 41, (j + 1) * 41));
                                    remarkPos += mm2inch(3.0);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), (printHight + 0.90) + remarkPos, fontface, false, fontSize, s);
                        }
                        // Every remark gets a further 3 mm gap after it.
                        remarkPos += mm2inch(3.0);
                    }
                }
            }
            if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
                Bitmap bitmap = createQRCode(ticket_print_weixin_qrcode, 20);
                // 导出二维码
                if (bitmap != null) {
                    // Both QR codes share one row 1 inch below the remarks: WeChat at 16 mm and
                    // Weibo at 64 mm.
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(16.0), printHight + remarkPos + 1.0, bitmap);
                }
            }
            if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")) {
                Bitmap bitmap = createQRCode(ticket_print_weibo_qrcode, 20);
                // 导出二维码
                if (bitmap != null) {
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(64.0), printHight + remarkPos + 1.0, bitmap);
                }
            }
        }
    }

    /**
     * The configured brand name is used only when the flag is 1 and the name is non-empty.
     * Otherwise brandNo is printed, which shows as "null" if brandNo is null.
     */
    public void PrintBrandLogo(String brandNo) {

        if (is_ticket_display_brand_logo == 1 && !FileUtils.isEmpty(ticket_print_brand_name)) {
            mSmartPrint.DSZPLPrintTextLines(mm2inch(1.5), mm2inch(6), fontface, false, 50, ticket_print_brand_name, 415, 100);

        } else {

            mSmartPrint.DSZPLPrintTextLines(mm2inch(1.5), mm2inch(6), fontface, false, 50, brandNo + "", 415, 100);
        }
    }

    /**
     * 生成二维码
     *
     * @param content 二维码的内容
     * @param width   图片宽度
     * @param height  图片高度
     */
    public static Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<EncodeHintType, String>();
        // The UTF-8 hint lets non-ASCII content, such as Chinese text, be encoded.
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

        Bitmap bitmap = null;
        BitMatrix encode;
        try {
            encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // The pixel array is row-major, so module (x, y) is stored at y * width + x.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {

                    if (encode.get(x, y)) {
                        // Set modules become black and the rest white. RGB_565 keeps no alpha, so
                        // the zero alpha here has no effect.
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用RGB_565
            bitmap = Bitmap.createBitmap(pixels, 0, width, width,
                    height, Bitmap.Config.RGB_565);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }


        // null is returned when encoding fails, so callers must check before drawing.
        return null;
    }




    // 打印销售单  按联次打印
    public boolean MSGPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, int isEnd) {
        boolean result = false;
        boolean printH = true;
        String title = " ";
        int length = 58;
        if (isEnd == 0) {
            title = "销售单（顾客联）";
        } else if (isEnd == 1) {
            title = "销售单（收银联）";
        } else if (isEnd == 2) {
            title = "销售单（店铺联）";
        } else if (isEnd == 3) {
            title = "销售单（兑换联）";
        }
        if (salePrintDto != null) {
            if (orderDtlList != null && orderDtlList.size() > 0) {
                int num = orderDtlList.size();
                // The page starts at 58 mm for the head and adds 12 mm per row.
                length += (num * 12);
                // The 70 mm tail allowance grows by 3 mm per estimated remark line. A remark over
                // 29 characters counts as length / 30 + 1 lines. For example, three rows with no
                // remark give 58 + 36 + 70 = 164 mm.
                int mm = 70;
                if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                    String[] remarks = print_ticket_remark.split("。");
                    if (remarks.length > 0) {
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
                mSmartPrint.SetPageLength(mm2inch(length + mm));//创建水平页面

                // Each row takes 12.02 mm, with sub-lines at +0, +4 and +8 mm.
                double h = 58;
                for (int i = 0; i < num; i++) {

                    // 打印一下抬头信息
                    if (printH) {

                        MSGprintHead(salePrintDto, title);
                        printH = false;
                    }
                    //商品编号或条码
                    if (ticket_display_styleno_itemcode == 0) {
                        // When style numbers are chosen, an empty style number leaves that cell
                        // blank.
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h), fontface, false,
                                    fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h), fontface, false,
                                fontSize, orderDtlList.get(i).getItemCode());
                    }
                    //颜色码/尺码
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 4), fontface, false,
                                fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                    } else {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 4), fontface, false,
                                fontSize, orderDtlList.get(i).getSizeNo());
                    }
                    //牌价/折扣
                    if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(h), fontface, false,
                                fontSize, orderDtlList.get(i).getTagPrice().toString());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(h), fontface, false,
                                fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));

                    } else {


                        mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(h), fontface, false,
                                fontSize, "--");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(h), fontface, false,
                                fontSize, "--");

                    }
                    //折扣价
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(h), fontface, false,
                            fontSize, orderDtlList.get(i).getSettlePrice().toString());
                    //数量
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(75.0), mm2inch(h), fontface, false,
                            fontSize, orderDtlList.get(i).getQty().toString());
                    //金额
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(h), fontface, false,
                            fontSize, orderDtlList.get(i).getAmount().toString());
                    //专柜销售码
                    if (!FileUtils.isEmpty(orderDtlList.get(i).getSaleCode())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 8), fontface, false,
                                fontSize, "专柜销售码:" + orderDtlList.get(i).getSaleCode());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 8), fontface, false,
                                fontSize, "专柜销售码:");
                    }
                    h = h + 12.02;
                }
                // The tail starts 3 mm below the last row.
                tailPos = h + 3;
                MSGprintTail(salePrintDto);
                // The cutter is set before the final send, so each copy is cut off after printing.
                mSmartPrint.DSZPLSetCutter(1, true);
                result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            // isEnd == 3 is the last copy, so the WiFi link is closed after it.
            if (isEnd == 3) {
                if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }
        }
        return result;

    }

}
