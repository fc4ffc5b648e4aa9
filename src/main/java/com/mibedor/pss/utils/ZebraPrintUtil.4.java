package com.mibedor.pss.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.OcOrderDtlDto;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.utils.printer.PrinterCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ZebraPrintUtil extends PrinterCode {
    private ZebraSmartPrint mSmartPrint = null;
    /**
     * Holds the millimetre height chosen for the tail right before each printTail call.
     */
    double tailPos = 0d;    //尾部位置
    Typeface fontface = null;
    /**
     * Size for all header and row text except the titles, which use 22.
     */
    int fontSize=20;    //调整打印日期字号宽
    int x = 0, y=1;
    LinkedList<String> linkList = new LinkedList();

    /* 销售列表 */
    private List<OcOrderDtlDto> ocOrderDtlList;
    private List<OcOrderPaywayDto> paywayList;
    /** 小票打印 店铺信息 */
    private Context context;
    private String ticket_print_brand_name;//小票打印 品牌名称
    private int is_ticket_display_shop_name;//小票打印 是否显示店铺名称
    private int is_ticket_display_shop_address;//小票打印 是否显示店铺地址
    private int is_ticket_display_brand_logo;//小票打印 是否显示品牌logo
    private int is_ticket_display_discount;//小票打印 是否显示折扣明细

    /**
     * 打印head信息
     */
    private void printHead(SalePrintDto salePrintDto) {
        //换张纸
        mSmartPrint.PrintText(2, 30, 20, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);

        // Only order numbers of 20 or more characters change the barcode defaults.
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }

        //条码
        mSmartPrint.PrintCode128(0, 10, mm2inch(1.2), mm2inch(16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());
        //品牌名
        if (is_ticket_display_brand_logo == 1){
            // Only a brand logo flag of 1 prints the brand name. Fields can hold the literal text
            // "null", which is treated like an empty value here and in the checks below.
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        }else if (is_ticket_display_brand_logo == 0){
        }

        //销售单
        mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(12), fontface, true, 22, "销售单");   //true为加粗标题
        //系统日期及打印日期
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(16), fontface, false, fontSize, "系统日： " + salePrintDto.getCreateTime());
        // The print time is taken when each header is printed, so continuation labels carry their
        // own time.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(20), fontface, false, fontSize, "    "+"打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        //交易日
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(24), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());
        //业务类型
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(28), fontface, false, fontSize, "    "+"类型： " + salePrintDto.getBusinessTypeStr());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(28), fontface, false, fontSize, "    "+"类型： ");
        }
        //单号或原单号
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(32), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(32), fontface, false, fontSize, "    "+"单号： " + salePrintDto.getOrderNo());
        }
        //营业员
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(36), fontface, false, fontSize, "营业员： "+ salePrintDto.getAssistantName());
        //会员卡
        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(40), fontface, false, fontSize, "会员卡："+"  " + salePrintDto.getVipNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(40), fontface, false, fontSize, "会员卡："+"  ");
        }

        //店名、地址、电话
        if (is_ticket_display_shop_name == 1){
        }else if(is_ticket_display_shop_name == 0){
            // Only a flag value of 0 prints the shop name; 1 or any other value prints nothing.
            // The address and discount columns follow the same rule.
            if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, salePrintDto.getShopName());
            }
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (is_ticket_display_shop_address == 1){
        }else if (is_ticket_display_shop_address == 0){
            // The telephone goes at 40 mm, under the address at 34 mm. The address is printed even
            // when it is empty.
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null") ){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, PreferenceUtils.getPrefString(context, "shopAddress", ""));
        }

        //表头标题
        if (is_ticket_display_discount == 1){
            //是否显示折扣 暂不显示
        }else if (is_ticket_display_discount == 0){
            //吊牌价 折扣
            mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(45), fontface, false, fontSize, "折扣");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(3), mm2inch(45), fontface, false, fontSize, "商品编码");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(45), fontface, false, fontSize, "规格");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(45), fontface, false, fontSize, "金额");

        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * 折扣算法
     */
    private String price2discount(BigDecimal bd1, BigDecimal bd2){
        // Turns tag price bd1 and settle price bd2 into a discount string. The only caller here
        // passes a tag price that isZero reports as non-zero, so the division below has a non-zero
        // divisor.
        BigDecimal bd;
        String discountStr;
        //如果没有折扣（折扣=100%），不打印即价格一样为0,是100%,
        boolean isTagPriceZero = isZero(bd1.subtract(bd2).toString());
        // Equality is judged on the string of the difference, so scale does not matter: 100.00
        // minus 100 gives "0.00" and returns "100%".
        if (isTagPriceZero){
            return "100%";
        }else {
            //如果结果是负数
            if(bd1.compareTo(bd2) == -1){
                // A settle price above the tag price yields "0" with no percent sign.
                return "0";
            }else {
                //保留8位小数，四舍五入
                bd = bd2.divide(bd1, 8,RoundingMode.HALF_UP);
            }
        }
        System.out.println("bd= "+bd);
        // The percentage goes through a double and its string form, so the fraction is cut, not
        // rounded: 66.555184 prints as "66.55%". 50.000000 becomes "50.0", whose fraction "0"
        // passes isZero and prints as "50%".
        String s = ""+new BigDecimal(100).multiply(bd).doubleValue();
        String[] split = s.split("\\.");
        boolean isZero = isZero(split[1]);
        if (isZero){
            discountStr = split[0]+"%";
        }else if (split[1].length()>=2){
            String decimals = split[1].substring(0,2);
            discountStr = split[0]+"."+decimals+"%";
        }else {
            // A single non-zero decimal is kept as it is, e.g. "87.5%".
            discountStr = s+"%";
        }
        return discountStr;
    }

    /**
     * 是否都是0
     */
    private boolean isZero(String str){
        // True only when str starts with "0" and every character after the first "." is the digit
        // 0, e.g. "0" or "0.00". "0.5" and "-0.0" give false. Without a "." only the leading
        // character is checked, so "05" also counts as zero.
        boolean flag=false;
        //判断第一个字符是不是0，
        if (str.startsWith("0")) {
            //判断是否包含小数点
            if(str.contains(".")) {
                //截取小数点后面的内容
                String[] str2 = str.split("\\.");
                //截取小数点第二项不为空
                if(str2[1] != null) {
                    byte[] bb  = str2[1].getBytes();
                    for(byte b : bb){
                        System.out.println("b "+b);
                        // Byte 48 is the ASCII digit '0'.
                        if(b != 48) {
                            return flag=false;
                        }
                    }
                }
            }
            flag = true;
        }
        return flag;
    }

    /**
     * 获取尺码集合
     */
    private List<String> parseList(String sizeListStr){
        // Input is "_"-separated entries of the form key@value. Only the part before "@" is kept,
        // and duplicates are dropped, keeping the order of first appearance. Example:
        // "35@2_36@1_35@4" gives [35, 36].
        String[] sizeArr = sizeListStr.split("_");
        List<String> sizeNoList = new ArrayList<>();
        for (int i = 0; i < sizeArr.length; i++) {
            sizeNoList.add(sizeArr[i].split("@")[0]);
        }

        //去除重复的尺码
        List<String> sizeList1 = new ArrayList<>();
        for (String type : sizeNoList) {
            if (Collections.frequency(sizeList1, type)<1)
                sizeList1.add(type);
        }

        return sizeList1;
    }

    /**
     * 获取尺码"@"前后集合
     */
    private Map<String, String> parseSizeList(String sizeListStr){
        // Maps the part before "@" to the part after it. A repeated key keeps the last value, and
        // an entry without "@" throws ArrayIndexOutOfBoundsException. Example: "35@2_36@1" gives
        // {35=2, 36=1}.
        String[] prodSizeArr = sizeListStr.split("_");
        Map<String, String> prodSizeMap = new HashMap<String, String>();
        for (int i = 0; i < prodSizeArr.length; i++) {
            prodSizeMap.put(prodSizeArr[i].split("@")[0],prodSizeArr[i].split("@")[1]);
        }

        return prodSizeMap;
    }


    /**
     * Prints one sale ticket across as many 136 mm labels as the rows need. Returns false when
     * mainDto is null or the detail list is null or empty; otherwise returns the result of the
     * final paper feed. x and y count labels and are set back to 1 on every exit.
     */
    public boolean PrintSaleList(List<OcOrderPaywayDto> paywayList,List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto, int isEnd) {
        // Heights are in millimetres. 50 sits just below the second header rule at 48.5 mm, and
        // each detail row takes 4.02 mm.
        double planY = 50;//计划高度，每新增一行加一行的高度
        boolean blreturn = false;
        boolean ifShowHead = true; //是否打印表头
        if (!linkList.isEmpty())
            linkList.clear();
        if(mainDto!=null) {
            // Width is passed as 1100 and length as 136 mm; the row and tail limits below stay
            // under 136 mm.
            mSmartPrint.setTagWidth(1100);    //标签宽度
            mSmartPrint.SetPageLength(mm2inch(136)); //标签长度
            if (ocOrderDtlList != null && ocOrderDtlList.size() > 0) {
                int rows = ocOrderDtlList.size();
                //先统计所需的等份数
                for (int i = 0; i < rows; i++) {
                    // This pass only counts labels into x; nothing is printed, and planY is reset
                    // after it.
                    planY += 4.02;
                    if (!(planY < 125)) {
                        planY = 50;
                        x++;
                    }
                }
                //剩余空间写不下尾部时再加一个等份
                if (!(30 + planY < 125) && planY != 44) {
                    // The tail is given 30 mm here; if it does not fit under the last counted row,
                    // one more label is counted.
                    x++;
                }
                planY= 50;
                for (int i = 0; i < rows; i++) {
                    if (ifShowHead) {
                        printHead(mainDto);
                    }

                    //商品编码 规格 牌价 折扣 结算价 数量 金额
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getItemCode());

                    //颜色 规格
                    if (!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getColorNo() + "-" + ocOrderDtlList.get(i).getSizeNo());
                    }else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getSizeNo());
                    }

                    //吊牌价 折扣
                    if (is_ticket_display_discount == 0){
                        //如果标签价格不为0
                        boolean isTagPriceZero = isZero(ocOrderDtlList.get(i).getTagPrice().toString());
                        // A zero tag price prints "--" in both columns and skips price2discount.
                        if (!isTagPriceZero){
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getTagPrice().toString());
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(planY), fontface, false, fontSize, price2discount(ocOrderDtlList.get(i).getTagPrice(),ocOrderDtlList.get(i).getSettlePrice()));
                        }else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(planY), fontface, false, fontSize, "--");
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(planY), fontface, false, fontSize, "--");
                        }
                    }

                    //结算价 数量 金额
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getSettlePrice().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getAmount().toString());

                    // A label holds 18 rows: after 17 rows planY is 118.34, and after 18 it is
                    // 122.36, which starts a new label with the header printed again.
                    planY += 4.02;
                    //如果放不下了就换下一等份，否则继续在当前等份写
                    if (planY < 121)
                        ifShowHead=false;
                    else {
                        //换页
                        mSmartPrint.DSZPLSetCutter(1, true);  //出纸
                        y++;

                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        planY=50;                                                                       //平移高度重置
                        ifShowHead = true; //新的一页先打印表头
                    }
                }
                // planY is exactly 50 only when the last row filled a label, because the reset
                // assigns 50 and every row adds 4.02. In that case the tail goes on the new label
                // under a fresh header.
                if(planY==50){             //不管此时在哪个位置，单独开一张写tail
                    printHead(mainDto);
                    tailPos = 50;
                    printTail(paywayList,mainDto);
                }else if (planY+25<130) {    //最后一行打完还够写tail，就直接在下一行写
                    tailPos = planY;
                    tailPos += 1.0; //留出1毫米间距
                    printTail(paywayList,mainDto);
                }else {
                    //如果没办法写在等份中最大行的位置，则直接换下一纸写
                    y++;
                    // Otherwise the tail moves to a new label, again at 50 mm under a header.
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    printHead(mainDto);
                    tailPos = 50;
                    printTail(paywayList,mainDto);
                }
                mSmartPrint.DSZPLSetCutter(1,true);
                //换一张纸
                blreturn = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            //最后一张打印完成，关闭wifi
            if(isEnd==1&&(mSmartPrint !=null)){
                // Only the call with isEnd 1 closes the link and clears zplStr, so a batch of
                // tickets keeps the connection open between calls.
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";    //最后一次返回后清除zplStr
            }
        }

        // The reset is to 1, while the fields start with x at 0 and y at 1.
        x=1;  //重置等份数
        y=1;
        return blreturn;
    }

    public void printHead(OcOrderMainDto mainDto) {
        //换张纸
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        //条码
        if (mainDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.3, 26, 28, true, false, mainDto.getOrderNo());

        //品牌名
        if (is_ticket_display_brand_logo == 1){
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        }else if (is_ticket_display_brand_logo == 0){
        }

        //销售单
        mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(12), fontface, false, 22, "销售单");
        //系统日期及打印日期
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize, "系统日： " + mainDto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize, "    "+"打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        //交易日
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize, "交易日： " + mainDto.getOutDate());
        //业务类型
        switch (mainDto.getBusinessType()){
            // Codes 0 to 6 each have their own label; any other code prints the same text as code
            // 0.
            case 0:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 正常销售");
                break;
            case 1:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 跨店销售");
                break;
            case 2:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 商场团购");
                break;
            case 3:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 内购");
                break;
            case 4:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 员购");
                break;
            case 5:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 专柜团购");
                break;
            case 6:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 特卖销售");
                break;
            default:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 正常销售");
                break;
        }

        //单号
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "    "+"单号： " + mainDto.getOrderNo());
        //营业员
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize, "营业员： "+ mainDto.getAssistantName());
        //会员卡
        if (!TextUtils.isEmpty(mainDto.getVipNo()) && !mainDto.getVipNo().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡："+"  " + mainDto.getVipNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡："+"  ");
        }

        //店名
        if (is_ticket_display_shop_name == 1){
        }else if (is_ticket_display_shop_name == 0){
            if (!TextUtils.isEmpty(mainDto.getShopName()) && !mainDto.getShopName().equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, mainDto.getShopName());
            }else {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, "");
            }
        }

        //地址及电话
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (is_ticket_display_shop_address == 1){
        }else if (is_ticket_display_shop_address == 0){
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null") ){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, PreferenceUtils.getPrefString(context, "shopAddress", ""));
        }

        //吊牌价 折扣
        if (is_ticket_display_discount == 1){
        }else if (is_ticket_display_discount == 0){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(45), fontface, false, fontSize, "折扣");
        }

        //表头标题
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");

        //规格
        mSmartPrint.DSZPLPrintTextLine(mm2inch(29), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(45), fontface, false, fontSize, "金额");

        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }
}
