package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.OcOrderDtlDto;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Prints sale tickets through SmartPrint; positions are worked out in millimetres and converted
 * with mm2inch before each call.
 */
public class PTKPrintUtil extends PrinterCode {

    private SmartPrint mSmartPrint = null;        // 打印工具对象
    Typeface fontface = null;
    LinkedList<String> linkList = new LinkedList<>();
    private List<OcOrderDtlDto> ocOrderDtlList;//订单明细
    /**
     * Millimetre y where the ticket tail starts; NewPrintSaleList sets it just before each
     * NewprintTail call.
     */
    double tailPos = 0;
    int fontSize = 20;
    private Context context;
    private List<OrderPayWayBean> orderPayWayList;
    private List<SalesDtlBean> orderDtlList;//销售明细
    private List<CustomerCards> customerCardsList;
    private int ticket_display_styleno_itemcode;//“商品号/商品编码” 对应 货号
    /**
     * 0 prints the item name on a second line under each detail row; any other value keeps each
     * row to one line.
     */
    private int is_ticket_display_item_name;//“ “是否显示商品名称	”
    private int is_ticket_display_shop_address;//“ “是否屏蔽星和地址
    private int is_show_vip_info_baroque;//“ “是否显示会员积分信息
    /**
     * 0 prints the tag price and discount columns; any other value leaves both blank.
     */
    private int is_ticket_display_discount;//“ “是否显示折率
    private int is_ticket_display_vip_info;//“ “是否显示会员卡号与积分
    private String ticket_print_weibo_qrcode;//小票微博二维码图片
    private String ticket_print_weixin_qrcode;//小票微信二维码图片
    private String print_ticket_remark;//小票打印结尾注释

    //销售打印
    public boolean NewPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList, int isEnd) {
        boolean isSuccess = false;
        int nDetail = 0;//商品明细最大高度
        int itemNum = 0;//商品明细条数
        int detailPage = 1;//当前页
        double yPos = 53;
        int homemmH = 30;//除商品明细外的打印纸长度
        boolean newPage = true;
        if (salePrintDto != null) {
            if (orderDtlList != null) {
                itemNum = orderDtlList.size();
                if (itemNum > 0) {
                    //计算商品明细所占高度，显示商品名称时每条占两行
                    nDetail = 53;
                    for (int i = 0; i < itemNum; i++) {
                        if (is_ticket_display_item_name == 0) {
                            // nDetail is an int, so += truncates: each row adds 8 mm with names
                            // and 4 mm without. For example, 10 named rows give 53 + 80 = 133.
                            nDetail += 8.02;
                        } else {
                            nDetail += 4.02;
                        }
                    }

                    //如果显示会员积分信息
                    if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
                        // Extra page length in millimetres for each optional tail block, added to
                        // the 30 mm base.
                        homemmH += 25;
                    }
                    //如果二维码存在（微信、微博和电子小票）
                    if (!FileUtils.isEmpty(ticket_print_weixin_qrcode) || !FileUtils.isEmpty(ticket_print_weibo_qrcode) || !FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
                        homemmH += 30;
                    }
                    //如果有注释
                    if (!FileUtils.isEmpty(print_ticket_remark)) {
                        homemmH += 30;
                    }
                    // A short ticket gets an exact page length, such as 133 + 30 = 163 mm.
                    // Otherwise the first page is capped at 302 mm.
                    if (nDetail < 250) {
                        mSmartPrint.SetPageLength(mm2inch(nDetail + homemmH));
                    } else {
                        mSmartPrint.SetPageLength(mm2inch(302));
                    }
                    for (int i = 0; i < itemNum; i++) {
                        if (newPage) {
                            NewprintHead(salePrintDto);
                        }
                        // Uses the style number only when the flag is 0 and the row has one;
                        // otherwise it falls back to the item code.
                        if (ticket_display_styleno_itemcode == 0 && !FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                        }
                        if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {//颜色值不为空
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                        }
                        if (is_ticket_display_discount == 0) {
                            // A zero tag price prints "--" in both the price and discount columns
                            // instead of values.
                            if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());//价格
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));//折扣
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(yPos), fontface, false, fontSize, "--");
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface, false, fontSize, "--");
                            }
                        }
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());//数量
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());//金额
                        if (is_ticket_display_item_name == 0) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());//商品名称部分
                            yPos += 8.02;
                        } else {
                            yPos += 4.02;
                        }

                        // Once yPos reaches 300 mm, paper is fed and a new page is started with
                        // the same two calls NewprintHead makes. The header is then not reprinted,
                        // because newPage stays true only until the first row.
                        if (yPos < 300) {
                            newPage = false;
                        } else {
                            detailPage += 1;

                            mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");//走纸
                            if (detailPage * 0 <= nDetail) {
                                mSmartPrint.SetPageLength(mm2inch(302));
                            } else {
                                mSmartPrint.SetPageLength(mm2inch(nDetail % 300 + homemmH));
                            }
                            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
                            mSmartPrint.DSSetDirection(0);
                            yPos = 0;

                        }

                    }
                    //如果yPos超过250，则另起一页
                    if (yPos <= 250) {
                        tailPos = yPos;
                        NewprintTail(paywayList, salePrintDto, customerCardsList);
                    } else {
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");//走纸
                        mSmartPrint.SetPageLength(mm2inch(130));
                        NewprintHead(salePrintDto);
                        tailPos = 53;
                        NewprintTail(paywayList, salePrintDto, customerCardsList);
                    }

                    // The result reflects only this final feed. A null or empty detail list
                    // returns false without printing.
                    isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");//最后一页走纸
                }
            }

            //断开WIFI
            if (isEnd == 1) {
                if (mSmartPrint != null) {
                    if (mSmartPrint.DSWifiState()) {//WIFI 处于开启状态
                        mSmartPrint.DSCloseWifi();
                    }
                }
            }
        }
        return isSuccess;
    }

    //销售打印 尾部
    private void NewprintTail(List<OrderPayWayBean> paywayList, SalePrintDto salePrintDto, List<CustomerCards> customerCardsList) {

        //票据底部中文字符串参数赋值
        String costStatementText = "合计";
        String duePayText = "应收";
        String realityPayText = "实收";
        String changeText = "找零";
        String paymentInText = "收款明细：";
        String vipInText = "会员卡号：";
        String thisNumText = "本次积分：";
        String cardTypeText = "卡级别：";


        // tailPos is in millimetres, but the offsets added below (0.05, 0.2 and so on) are inches,
        // added after conversion.
        double printHight = mm2inch(tailPos);
        //合计
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.05 + printHight , fontface, false, fontSize, costStatementText);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), 0.05 + printHight, fontface, false, fontSize, salePrintDto.getQty().toString());//数量
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.05 + printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
        //应收
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.2 + printHight, fontface, false, fontSize, duePayText);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.2 + printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
        //实收
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35 + printHight, fontface, false, fontSize, realityPayText);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.35 + printHight, fontface, false, fontSize, salePrintDto.getAmount().toString());
        //找零
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.5 + printHight, fontface, false, fontSize, changeText);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.5 + printHight, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.75 + printHight, fontface, false, fontSize, paymentInText);
        linkList.clear();
        double ymoneyPos = printHight;
        //整理收款方式和金额到循环列表
        if (paywayList != null && paywayList.size() > 0) {
            for (int i = 0; i < paywayList.size(); i++) {
                String paywayStr = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
                linkList.add(paywayStr);
            }

            // The x position is in millimetres. It advances 1.5 mm per GB2312 byte, so each
            // Chinese character takes 3 mm. For example, "现金:100" is 8 bytes and advances 12 mm.
            double pos = 15;

            // getBytes with a charset name throws a checked exception. On failure the remaining
            // pay ways are not printed, but the tail continues.
            try {
                for (int j = 0; j < linkList.size(); j++) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.75 + ymoneyPos, fontface, false, fontSize, linkList.get(j));
                    pos += linkList.get(j).getBytes("GB2312").length * 1.5;//中文字符宽两倍
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rules at the top of the tail and 0.69 in below it frame the totals block.
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), 0.69 + printHight, mm2inch(100), mm2inch(0.3));
            if (is_ticket_display_vip_info == 1 && !FileUtils.isEmpty(salePrintDto.getVipNo())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.95 + printHight, fontface, false, fontSize, vipInText + salePrintDto.getVipNo() + "  " + thisNumText + (salePrintDto.getBaseScore().intValue() + salePrintDto.getProScore().intValue()) + "  " + cardTypeText + salePrintDto.getWildcardName());
                // Shifts every later block down 0.5 in to make room for the member line.
                printHight += 0.5;
            }
            if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
                mSmartPrint.Print_HLine(0, mm2inch(1), 0.72 + printHight, mm2inch(100), mm2inch(0.3));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(43), 0.75 + printHight, fontface, false, fontSize, "会员积分信息");
                mSmartPrint.Print_HLine(0, mm2inch(1), 0.89 + printHight, mm2inch(100), mm2inch(0.3));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(10), 0.95 + printHight, fontface, false, fontSize, "品牌名称");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.95 + printHight, fontface, false, fontSize, "累计积分");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(80), 0.95 + printHight, fontface, false, fontSize, "有效积分");
                double cardHight = 1.1;
                for (CustomerCards customerCard : customerCardsList) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(10), cardHight + printHight, fontface, false, fontSize, customerCard.getBrandName());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), cardHight + printHight, fontface, false, fontSize, "" + customerCard.getRemainIntegral());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(80), cardHight + printHight, fontface, false, fontSize, "" + customerCard.getAccumulatedIntegral());
                    // Each card row takes 0.14 in below the column titles.
                    cardHight += 0.14;
                }
                printHight += 0.6;
            }
            printHight += 0.1;

            // Remark lines start 2 mm below their base, and each printed line adds 3 mm. The QR
            // codes are placed after the last line.
            double int_head = mm2inch(2);
            // The literal string "null" counts as empty here and for each QR code below.
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                // Splitting on the Chinese full stop drops it from the printed text.
                String[] remarkString = print_ticket_remark.split("。");
                if (remarkString.length > 0) {


                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.85 + printHight, fontface, false, fontSize, "特别提示");
                    for (int i = 0; i < remarkString.length; i++) {
                        //每行最多打印41个字符
                        if (remarkString[i].length() > 40) {
                            // Long sentences are cut into 41-character chunks. For example, 90
                            // characters print as 0–41, 41–82 and 82–90. Every line except the
                            // last also adds 3 mm inside the loop.
                            for (int j = 0; j <= remarkString[i].length() / 41; j++) {
                                if ((j + 1) * 41 >= remarkString[i].length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9 + printHight + int_head, fontface, false, fontSize, remarkString[i].substring(j * 41, remarkString[i].length()));//尾部
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9 + printHight + int_head, fontface, false, fontSize, remarkString[i].substring(j * 41, (j + 1) * 41));//尾部
                                    int_head += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9 + printHight + int_head, fontface, false, fontSize, remarkString[i]);//尾部
                        }
                        int_head += mm2inch(3);

                    }
                }
            }

            if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
                // The three QR codes share one row, at x = 9, 39 and 69 mm, 1 in below the remark
                // text.
                Bitmap bmp1 = createQRCode(ticket_print_weixin_qrcode, 20);
                if (bmp1 != null) {
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(9), printHight + int_head + 1d, bmp1);
                }

            }
            if (!TextUtils.isEmpty(ticket_print_weibo_qrcode)&&!ticket_print_weibo_qrcode.equals("null")) {
                Bitmap bmp2 = createQRCode(ticket_print_weibo_qrcode, 20);
                if (bmp2 != null) {
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(39), printHight + int_head + 1d, bmp2);
                }
            }
            if (!TextUtils.isEmpty(salePrintDto.getDianziQrCode())&&!salePrintDto.getDianziQrCode().equals("null")) {
                Bitmap bmp2 = createQRCode(salePrintDto.getDianziQrCode(), 20);
                if (bmp2 != null) {
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(69), printHight + int_head + 1d, bmp2);
                }
            }
        }

    }

    //销售打印 头部
    public void NewprintHead(OcOrderMainDto mainDto) {
        int align = 0;//头部纵向偏移
        // Begins a page. The detail loop repeats these two calls when it breaks to a new page.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);


        // Order numbers of 20 or more characters change the barcode defaults before the Code128
        // call below.
        if (mainDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }

        // Without a usable logo bitmap, it falls back to the brand of the first order detail.
        // ocOrderDtlList must then be non-empty.
        if (FileUtils.getBrandLogoFile(context) != null) {
            // Scales the logo to 415 × 100 before drawing it at 1.5 mm, 6 mm.
            Bitmap bmp = PrintUtil.resizeImage(BitmapFactory.decodeFile(FileUtils.getBrandLogoFile(context)), 415, 100);
            if (bmp != null) {
                mSmartPrint.DSZPLDrawGraphics(mm2inch(1.5), mm2inch(6), bmp);
            } else {
                PrintBrandLogo(ocOrderDtlList.get(0).getBrandNo());
            }
        } else {
            PrintBrandLogo(ocOrderDtlList.get(0).getBrandNo());
        }

        //打印单号条码
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28, true, false, mainDto.getOrderNo());

        //主头部数据
        //打印系统日
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 6), fontface, false, fontSize, "系统日： " + mainDto.getCreateTime());
        //打印时间
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 10), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        //打印交易日
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 14), fontface, false, fontSize, "交易日： " + mainDto.getOutDate());
        //打印小票号
        if(FileUtils.isEmpty(mainDto.getMarketTicketNo())){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 18), fontface, false, fontSize, "小票号： ");
        }else{
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 18), fontface, false, fontSize, "小票号： "+mainDto.getMarketTicketNo());
        }
        String typeString;
        // Unknown business types print as normal sale, the same as type 0.
        switch (mainDto.getBusinessType()) {
            case 0:
                typeString = "正常销售";
                break;
            case 1:
                typeString = "跨店销售";
                break;
            case 2:
                typeString = "商场团购";
                break;
            case 3:
                typeString = "内购";
                break;
            case 4:
                typeString = "员购";
                break;
            case 5:
                typeString = "专柜团购";
                break;
            case 6:
                typeString = "特卖销售";
                break;
            default:
                typeString = "正常销售";
                break;
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 22), fontface, false, fontSize, "    类型： "+typeString);

        //打印单号
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 26), fontface, false, fontSize, "    单号： " + mainDto.getOrderNo());

        //打印营业员
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 30), fontface, false, fontSize, "营业员： " + mainDto.getAssistantName());

        //打印网点信息

        if (!TextUtils.isEmpty(mainDto.getShopName())&&!mainDto.getShopName().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(align + 33), fontface, false, fontSize, mainDto.getShopName());
        }
        String TEL =PreferenceUtils.getPrefString(context,"shopTel","");
        // 0 shows the shop contact. The address is printed even when empty, and it sits at 37 mm,
        // above the phone line at 41 mm.
        if (is_ticket_display_shop_address==0) {//不屏蔽，显示电话和地址
            if (!TextUtils.isEmpty(TEL)&&!TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(align + 41), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context,"shopTel",""));
            }

            String address=PreferenceUtils.getPrefString(context,"shopAddress","");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(align+37), fontface, false, fontSize, address);
        }
        //打印列头
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(align + 48), fontface, false, fontSize, "商品款号/商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(align + 48), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(align + 48), fontface, false, fontSize, "牌价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(align + 48), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), mm2inch(align + 48), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(align + 48), fontface, false, fontSize, "金额");
        // Rules at 47 mm and 51.5 mm bracket the column titles at 48 mm. Detail rows start at 53
        // mm.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(align + 47), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(align + 51.5), mm2inch(100), mm2inch(0.3));
    }

}
