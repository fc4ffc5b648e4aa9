package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ZebraPrintUtil extends PrinterCode {

    private ZebraSmartPrint mSmartPrint = null;
    private Context context;
    Typeface fontface = null;
    private int is_ticket_display_discount;
    private int is_ticket_display_shop_address;
    private String print_ticket_remark;
    private List<SalesDtlBean> orderDtlList;//订单明细
    private List<OcOrderPaywayDto> paywayList;
    LinkedList<String> linkList = new LinkedList<>();
    double tailPos = 0;
    int fontSize = 20;


    public void NewPrintHead(SalePrintDto dto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        // This must run before the Code 128 barcode below is drawn, so that order numbers of 20 or
        // more characters use the changed barcode defaults.
        if (dto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }

        // If the stored logo cannot be decoded or scaled, printBmp is null and the built-in brand
        // logo is printed instead. Both paths read orderDtlList.get(0), so the detail list must be
        // non-empty.
        if (FileUtils.getBrandLogoFile(context) != null) {
            Logger.d(FileUtils.getBrandLogoFile(context) + " ");
            Bitmap bmp = BitmapFactory.decodeFile(FileUtils.getBrandLogoFile(context));
            // 缩放打印
            Bitmap printBmp = resizeImage(bmp, 415, 100);
            if (printBmp != null)
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(1.5), mm2inch(6), printBmp, 300);
            else
                PrintBrandLogo(orderDtlList.get(0).getBrandNo());//打印品牌标识
        } else {
            PrintBrandLogo(orderDtlList.get(0).getBrandNo());//打印品牌标识
        }

        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28, true, false, dto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface, false, fontSize, "系统日： " + dto.getCreateTime());
        // The print time comes from the device clock, not from the order.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface, false, fontSize, "交易日： " + dto.getOutDate());
        if (FileUtils.isEmpty(dto.getMarketTicketNo()))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： ");
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： " + dto.getMarketTicketNo());
        // A literal "null" string is treated like an empty value, so only the label prints.
        if (!TextUtils.isEmpty(dto.getBusinessTypeStr()) && !dto.getBusinessTypeStr().equals("null"))//对类型值进行过滤
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： " + dto.getBusinessTypeStr());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： ");
        // Returns show the original order number, and other orders show their own number, at the
        // same position.
        if (!FileUtils.isEmpty(dto.getOldOrderNo()))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize, "原单号： " + dto.getOldOrderNo());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize, "    单号： " + dto.getOrderNo());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize, "营业员： " + dto.getAssistantName());
        if (!TextUtils.isEmpty(dto.getShopName()) && !dto.getShopName().equals("null")) {//对店铺名进行过滤
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(33), fontface, false, fontSize, dto.getShopName());
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        // A value of 0 shows the shop block. The address is placed at 37 mm and the phone number
        // below it at 41 mm, whatever order the calls run in.
        if (is_ticket_display_shop_address == 0) {

            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null"))
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(41), fontface, false, fontSize, "Tel: " + PreferenceUtils.getPrefString(context, "shopTel", ""));
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(48), fontface, false, fontSize, "商品款号/商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(48), fontface, false, fontSize, "规格");

        // A value of 0 shows the list price and discount columns. The other columns keep fixed
        // positions either way.
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(48), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(48), fontface, false, fontSize, "折扣");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), mm2inch(48), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(48), fontface, false, fontSize, "金额");

        // These two rules, at 47 mm and 51.5 mm, bracket the column header row printed at 48 mm.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(47), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(51.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * The qty, allAmount, amount and remainAmount values of dto must be non-null, because
     * toString() is called on each of them.
     */
    private void NewPrintTail(List<OcOrderPaywayDto> paywayDtoList, OcOrderMainDto dto) {
        // tailPos is in millimetres. The offsets added to it below (0.05, 0.2, 0.35 ...) are
        // already in mm2inch output units, so rows are 0.15 apart.
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight + 0.05, fontface, false, fontSize, dto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), printHight + 0.05, fontface, false, fontSize, dto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.2, fontface, false, fontSize, "应收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), printHight + 0.2, fontface, false, fontSize, dto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false, fontSize, "实收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), printHight + 0.35, fontface, false, fontSize, dto.getAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.5, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), printHight + 0.5, fontface, false, fontSize, dto.getRemainAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.75, fontface, false, fontSize, "收款明细：");

        // linkList is a field reused across calls. Clearing it keeps payment entries from an
        // earlier receipt off this one.
        linkList.clear();
        // With a null or empty payment list, the payment entries, both separators and the remark
        // block are all skipped.
        if (paywayDtoList != null && paywayDtoList.size() > 0) {
            String payWayStr;
            for (int i = 0; i < paywayDtoList.size(); i++) {
                payWayStr = paywayDtoList.get(i).getPayName() + ":" + paywayDtoList.get(i).getAmount();
                linkList.add(payWayStr);
            }
            double pos = 15;
            double ymoneyPos = printHight;
            try {
                for (int i = 0; i < linkList.size(); i++) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.75, fontface, false, fontSize, linkList.get(i));
                    // Each entry moves the next one right by 1.5 mm per GB2312 byte, so a Chinese
                    // character takes twice the width of an ASCII one. For example, "现金:100" is 4
                    // + 4 = 8 bytes, which shifts the next entry 12 mm right of this one's start.
                    // If the encoding lookup throws, the catch stops the loop and the remaining
                    // entries are not printed.
                    pos = pos + linkList.get(i).getBytes("GB2312").length * 1.5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 0.69, mm2inch(100), mm2inch(0.3));
            // The separators above were drawn at the unshifted height. Only the remark block below
            // moves down by this extra 0.1.
            printHight += 0.1;
            // This value doubles as the starting vertical offset of the first remark row and grows
            // by 3 mm per printed row.
            double i1 = mm2inch(2);
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {//对备注信息进行过滤
                // Each sentence ending in the full-width full stop starts on its own row. A
                // trailing full stop yields no extra empty sentence.
                String remark[] = print_ticket_remark.split("。");
                if (remark.length > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + 0.85, fontface, false, fontSize, "特别提示");
                    for (String i : remark) {
                        if (i.length() > 40) {
                            // The remark is cut into chunks of 41 characters. For example, a
                            // 90-character sentence prints as 0-41, 41-82 and 82-90, one row 3 mm
                            // apart for each.
                            for (int j = 0; j <= i.length() / 41; j++) {
                                if ((j + 1) * 41 >= i.length())
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.9 + i1, fontface, false, fontSize, i.substring(j * 41, i.length()));
                                else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.9 + i1, fontface, false, fontSize, i.substring(j * 41, (j + 1) * 41));
                                    // Only non-final chunks advance here. The final chunk and
                                    // short sentences are advanced by the shared step after the
                                    // if/else, so each sentence ends one row lower.
                                    i1 += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.9 + i1, fontface, false, fontSize, i);
                        }
                        i1 += mm2inch(3);
                    }
                }
            }
        }
    }

    /**
     * This overload prints no logo and always shows the price and discount columns. The type label
     * is derived from the numeric business type.
     */
    public void NewPrintHead(OcOrderMainDto dto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        if (dto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28, true, false, dto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface, false, fontSize, "系统日： " + dto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface, false, fontSize, "交易日： " + dto.getOutDate());
        if (FileUtils.isEmpty(dto.getMarketTicketNo()))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： ");
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： " + dto.getMarketTicketNo());
        switch (dto.getBusinessType()) {
            case 0:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 正常销售");
                break;
            case 1:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 跨店销售");
                break;
            case 2:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 商场团购");
                break;
            case 3:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 内购");
                break;
            case 4:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 员购");
                break;
            case 5:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 专柜团购");
                break;
            case 6:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 特卖销售");
                break;
            // Any unrecognised business type is labelled as a normal sale.
            default:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 正常销售");
                break;
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize, "    单号： " + dto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize, "营业员： " + dto.getAssistantName());
        if (!TextUtils.isEmpty(dto.getShopName()) && !dto.getShopName().equals("null")) {//对店铺名进行过滤
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(33), fontface, false, fontSize, dto.getShopName());
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");

        if (is_ticket_display_shop_address == 0) {
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null"))
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(41), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(48), fontface, false, fontSize, "商品款号/商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(48), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(48), fontface, false, fontSize, "牌价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(48), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), mm2inch(48), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(48), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(47), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(51.5), mm2inch(100), mm2inch(0.3));

    }
}
