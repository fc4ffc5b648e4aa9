package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lays out a sale ticket with SmartPrint. Positions are written in millimetres and passed through
 * mm2inch; the tail part adds some offsets directly in inches on top of a converted base.
 */
public class PTKPrintUtil extends PrinterCode {
    private SmartPrint mSmartPrint = null;
    private Context context;
    Typeface fontface = null;
    double tailPos = 0.0;
    int fontSize = 20;

    private List<SalesDtlBean> orderDtlList;
    private List<OrderPayWayBean> orderPayWayList;
    private List<CustomerCards> customerCardsList;
    private String print_ticket_remark;
    private int is_ticket_display_order_no; // 1代表不显示 0代表显示
    private int is_show_vip_info_baroque; // 0代表不显示 1代表显示
    private int ticket_display_styleno_itemcode; // 0代表显示款号 1代表显示货号
    private int is_ticket_display_discount; // 0代表显示 1代表不显示
    private int is_ticket_display_item_name; // 0代表显示 1代表不显示(品名)
    private String ticket_print_weibo_qrcode; // 微博码
    private String ticket_print_weixin_qrcode;// 微信码

    private void MSGprintTail(SalePrintDto salePrintDto) {
        // Base height of the tail in inches. The fixed rows below step down by about 0.15 inch.
        double printHeight = mm2inch(tailPos);
        // 打印正文结束后 打印横线
        mSmartPrint.Print_HLine(0, mm2inch(12), printHeight, mm2inch(82), mm2inch(0.3));

        // 合计行
        mSmartPrint.DSZPLPrintTextLine(mm2inch(58), printHeight + 0.05, fontface, false, fontSize, "合计");
        // 数量
        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), printHeight + 0.05, fontface, false, fontSize, salePrintDto.getQty().toString());
        // 结算金额
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHeight + 0.05, fontface, false, fontSize, salePrintDto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), printHeight + 0.2, fontface, false, fontSize, "码尚购优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHeight + 0.2, fontface, false, fontSize, salePrintDto.getFfanSubsidyAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(53), printHeight + 0.35, fontface, false, fontSize, "商场优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHeight + 0.35, fontface, false, fontSize, salePrintDto.getMerchantDiscountAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), printHeight + 0.5, fontface, false, fontSize, "码尚购支付");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHeight + 0.5, fontface, false, fontSize, salePrintDto.getPaidAmount().toString());

        // ------------------------------------------------------------------------------------

        mSmartPrint.Print_HLine(0, mm2inch(12), printHeight + 0.69, mm2inch(82), mm2inch(0.3));

        // 百货订单号
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + 0.72, fontface, false, fontSize, "百货订单号:" + salePrintDto.getMerchantOrderId());
        // The label prints even without a card number, so the lines below keep their positions.
        if(!FileUtils.isEmpty(salePrintDto.getMerchantCardNo())){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + 0.85, fontface, false, fontSize, "百货会员卡号:" + salePrintDto.getMerchantCardNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + 0.85, fontface, false, fontSize, "百货会员卡号:");
        }

        // 图片
        resizeImage(FileUtils.getBitmap(salePrintDto.getPrintLogo()),200,200);
        // The same QR bitmap is drawn twice, at 22 mm and at 59 mm. A drawing exception only drops
        // that image, and the rest of the ticket still prints.
        Bitmap bitmap = resizeImage(FileUtils.getBitmap(salePrintDto.getQrcode()),200,200);
        if(bitmap!=null){
            try {
                mSmartPrint.DSZPLDrawGraphics(mm2inch(22), printHeight+0.98, bitmap);
            } catch (Exception e) {
            }
        }


        if(bitmap!=null){
            try {
                mSmartPrint.DSZPLDrawGraphics(mm2inch(59), printHeight+0.98, bitmap);
            } catch (Exception e) {
            }

        }

        mSmartPrint.Print_HLine(0, mm2inch(12), printHeight + 2.00, mm2inch(82), mm2inch(0.3));

        // The remark block starts 34 mm below the images' area, counted from the same base height.
        double remarkHeight = mm2inch(34);
        // 备注
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
            // Each full-width-period sentence starts a new line. Sentences longer than 29
            // characters are wrapped into 30-character chunks.
            String[] split = print_ticket_remark.split("。");
            if (split.length > 0) {
                // The first remark line sits 2 mm below the "特别提示" heading.
                double heightT=mm2inch(2);

                mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHeight + remarkHeight + 0.72, fontface, false, fontSize, "特别提示");
                for (String remarkStr2:split) {
                    if (remarkStr2.length() > 29) {
                        // 每行最多30个字
                        for (int cutNum = 0; cutNum <= remarkStr2.length() / 30; cutNum++) {

                            // The last chunk does not advance heightT here, because the line
                            // spacing after every sentence is added once below.
                            if ((cutNum + 1) * 30 >= remarkStr2.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + remarkHeight + 0.77 + heightT, fontface, false, fontSize, remarkStr2.substring(cutNum * 30, remarkStr2.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + remarkHeight + 0.77 + heightT, fontface, false, fontSize, remarkStr2.substring(cutNum * 30, (cutNum + 1) * 30));
                                heightT+=mm2inch(3);
                            }
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + remarkHeight + 0.77 + heightT, fontface, false, fontSize, remarkStr2);

                    }
                    // Each sentence advances 3 mm. A 65-character sentence prints chunks 0–30,
                    // 30–60 and 60–65 and moves 9 mm in total.
                    heightT+=mm2inch(3);
                }
                // The footer follows the last remark line instead of a fixed position.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHeight + remarkHeight + 0.85 + heightT, fontface, false, fontSize, "*由千帆码尚购提供订单服务*");
            }
        } else {
            // With no remark, the footer goes to the fixed position right under the images.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHeight + remarkHeight + 0.85, fontface, false, fontSize, "*由千帆码尚购提供订单服务*");
        }
    }

    private void MSGprintHead(SalePrintDto salePrintDto,String title) {

        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        // 设置条码打印方向
        mSmartPrint.DSSetDirection(0);

        // ----------------------------------------------------------------------------------------------------
        // 单号较长时调整条码参数
        if(salePrintDto.getOrderNo().length() >= 20){
            mSmartPrint.DSSetBarcodeDefaults(1,3);
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(42), mm2inch(4), fontface, false, 22, title);

        // 店名
        if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
            // The literal text "null" is treated like an empty name, so it is never printed.
            mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(8), mm2inch(80), 1, 1, salePrintDto.getShopName());
        }

        // Defaults to "", which prints a blank centred line and keeps the barcode position
        // unchanged.
        String address= PreferenceUtils.getPrefString(context,"shopAddress","");
        // 门店地址
        mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(12), mm2inch(80), 1, 1, address);

        // ------------------------------------------------小票单号-----------------------------------------------------------------
        // 打印条形码
        mSmartPrint.PrintCode128(0, 30, mm2inch(32), mm2inch(16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

        // -------------------------------------------------系统日期----------------------------------------------------------------
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(27), fontface, false, fontSize, "系统日： " + salePrintDto.getCreateTime());
        // -------------------------------------------------------------------------------------------------------------------------
        // 交易日期
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(31), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());

        // 打印日期
        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(31), fontface, false, fontSize, "    打印： "+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // 单号
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(35), fontface, false, fontSize, "    单号： "+salePrintDto.getOrderNo());
        // 业务类型
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(35), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(35), fontface, false, fontSize, "    类型： ");
        }
        // 营业员
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(39), fontface, false, fontSize, "营业员： "+salePrintDto.getAssistantName());

        if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(43), fontface, false, fontSize, "小票号： ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(43), fontface, false, fontSize, "小票号： "+salePrintDto.getMarketTicketNo());
        }
        // 会员卡号
        if(!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(47), fontface, false, fontSize, "会员卡：  " + salePrintDto.getVipNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(47), fontface, false, fontSize, "会员卡：  ");
        }
        mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(51), mm2inch(82), mm2inch(0.3));
        // -----------------------------------------字段描述-----------------------------------------------------

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(51.5), fontface, false, fontSize, "商品编码");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(51.5), fontface, false, fontSize, "牌价");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(51.5), fontface, false, fontSize, "折扣");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(51.5), fontface, false, fontSize, "结算价");


        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), mm2inch(51.5), fontface, false, fontSize, "数量");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(51.5), fontface, false, fontSize, "金额");

        mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(55), mm2inch(82), mm2inch(0.3));

    }

     /**
      * Returns the result of the final PrintText call, so it is false when salePrintDto is null or
      * the detail list is null or empty. In those cases nothing is printed. The page length must
      * be set before anything is drawn on the page.
      */
     public boolean EPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,  List<CustomerCards> customerCardList, int isEnd) {
        boolean flag = false;
        boolean tmpflag = true;
        double currY = 48;
        int totalHeght = 40;
        if (salePrintDto != null) {
            if (orderDtlList != null && orderDtlList.size() > 0) {
                int lineNumber = orderDtlList.size();
                // The page height is budgeted in millimetres before any drawing. For example, 3
                // rows with a non-null parts amount gives 40 + 24 + 4 + 56 = 124, before remarks,
                // cards and QR codes are added.
                totalHeght += lineNumber * 8;
                if (salePrintDto.getPartsAmount() != null) {
                    totalHeght += 4;
                }
                totalHeght += 56;
                if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                    String[] split = print_ticket_remark.split("。");
                    if (split.length > 0) {
                        for (String remarkStr2 : split) {

                            if (remarkStr2.length() > 29) {
                                // This must count the same lines that MSGprintTail prints. A
                                // sentence longer than 29 characters takes length / 30 + 1 lines.
                                // For example, 65 characters gives 3 lines, or 9 mm. Exactly 30
                                // characters gives 2 lines, the second one empty.
                                for (int cutNum = 0; cutNum <= remarkStr2.length() / 30; cutNum++) {
                                    totalHeght += 3;
                                }
                            } else {
                                totalHeght += 3;
                            }
                        }
                    }
                }
                if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                    // Here the threshold is > 30, unlike the > 29 used for the ticket remark. A
                    // 30-character string therefore reserves only 3 mm.
                    String remarkStr = salePrintDto.getRemark() + "订单备注：";
                    if (remarkStr.length() > 30) {
                        for (int cutNum = 0; cutNum <= remarkStr.length() / 30; cutNum++) {
                            totalHeght += 3;
                        }
                    } else {
                        totalHeght += 3;
                    }
                }
                if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardList)) {
                    totalHeght += customerCardList.size() * 5;
                }
                // 二维码图片
                if ((!FileUtils.isEmpty(ticket_print_weixin_qrcode)) || (!FileUtils.isEmpty(ticket_print_weibo_qrcode)) || !FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
                    totalHeght += 30;
                }
                // When the order number is hidden, the 11 mm is removed from both the page length
                // and the first row position. This keeps the rows directly under the shorter head.
                if (is_ticket_display_order_no == 1) {
                    totalHeght -= 11;
                    currY -= 11;
                }
                mSmartPrint.SetPageLength(mm2inch(totalHeght));
                // tmpflag makes the head print once, before the first row only.
                for (int i = 0; i < lineNumber; i++) {
                    if (tmpflag) {
                        EprintHead(salePrintDto);
                        tmpflag = false;
                    }
                    // A style number is skipped when it is empty, but an item code is printed as
                    // it is.
                    if (ticket_display_styleno_itemcode == 0) {
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                    }
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(currY+4), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(currY+4), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                    }
                    if (is_ticket_display_item_name == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(currY+4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                    }
                    if (is_ticket_display_discount == 0) {
                        // A zero tag price prints "--" for both price and discount, so no discount
                        // is computed from a zero price.
                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(currY), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));

                        } else {

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(currY), fontface, false, fontSize, "--");

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(currY), fontface, false, fontSize, "--");
                        }

                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());

                    mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
                    // The budget above reserves 8 mm per row, while rows actually advance 8.02 mm.
                    // Ten rows take 80.2 mm against 80 reserved.
                    currY += 8.02;
                }
                // tailPos hands the position after the last row, in millimetres, to the tail.
                tailPos = currY;
                EprintTail(salePrintDto, orderPayWayList, customerCardList);
                mSmartPrint.DSZPLSetCutter(1,true);
                flag = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            // The Wi-Fi link closes even when nothing was printed, as long as salePrintDto was
            // non-null.
            if (isEnd == 1) {
                if(mSmartPrint!=null){
                    if(mSmartPrint.DSWifiState()){
                        mSmartPrint.DSCloseWifi();
                    }
                }
            }
        }
        return flag;
    }



}
