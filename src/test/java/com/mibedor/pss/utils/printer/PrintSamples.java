/*
 * Builds fixed sample beans by parsing JSON strings with one shared Gson, so each call returns a
 * new object a test may change without touching other tests. It also holds the two helpers the
 * printing tests share. call() finds a public method by name and argument count and invokes it.
 * assertInOrder() checks that the expected values appear in a list of texts in order.
 */
package com.mibedor.pss.utils.printer;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.ExpressJDInfoBean;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.bean.collocation.ExpressZJSInfoBean;

import java.lang.reflect.Method;
import java.util.List;

/** Sample slips (as the web page's JSON gives them) and checks shared by the printing tests. */
final class PrintSamples {
    /**
     * One Gson serves all builders; Gson holds no per-call state, so sharing it is harmless.
     */
    private static final Gson gson = new Gson();

    private PrintSamples() {
    }

    /**
     * ffanPay is spliced into the JSON as the literal true or false. Totals agree with lines():
     * qty 3 = 1 + 2, amount 1197 = 699 + 498, and tag total 1397 = 799 + 2 × 299.
     */
    static SalePrintDto sale(boolean ffanPay) {
        return gson.fromJson("{\"ffanPay\":" + ffanPay + ",\"orderNo\":\"SO24061501\",\"shopName\":\"测试一店\",\"qty\":3,\"allAmount\":1197,"
                + "\"amount\":1197,\"remainAmount\":0,\"createTime\":\"2024-06-15 10:20:30\",\"outDate\":\"2024-06-15\","
                + "\"assistantName\":\"王五\",\"vipNo\":\"V8801\",\"paidAmount\":1197,\"tagPriceAmount\":1397,"
                + "\"salePriceAmount\":1197,\"ffanSubsidyAmount\":20,\"merchantDiscountAmount\":10,\"merchantCardNo\":\"MC9\",\"topmallName\":\"万达\",\"topmallNo\":\"T1\",\"companyName\":\"示例服饰公司\",\"payTime\":\"2024-06-15 10:21:00\",\"businessTypeStr\":\"零售\",\"shopNo\":\"S001\",\"remark\":\"无\",\"merchantOrderId\":\"M001\",\"wildcardName\":\"V卡\",\"baseScore\":10,\"proScore\":5,\"printSum\":2,\"marketTicketNo\":\"MT01\"}", SalePrintDto.class);
    }

    /**
     * Two sale lines parsed anew on each call, so a test that changes one line's settle price
     * changes only its own list; the TypeToken carries the generic element type to Gson. Line
     * two's amount 498 is 2 × 249.
     */
    static List<SalesDtlBean> lines() {
        return gson.fromJson("[{\"itemCode\":\"IC7001\",\"styleNo\":\"ST7001\",\"itemName\":\"羊毛大衣\",\"brandNo\":\"BL\","
                + "\"colorNo\":\"C01\",\"colorName\":\"黑色\",\"sizeNo\":\"M\",\"tagPrice\":799,\"settlePrice\":699,"
                + "\"salePrice\":699,\"discPrice\":699,\"qty\":1,\"amount\":699,\"discountCode\":\"D9\"},"
                + "{\"itemCode\":\"IC7002\",\"styleNo\":\"ST7002\",\"itemName\":\"针织衫\",\"brandNo\":\"BL\",\"colorNo\":\"C02\","
                + "\"colorName\":\"白色\",\"sizeNo\":\"L\",\"tagPrice\":299,\"settlePrice\":249,\"salePrice\":249,"
                + "\"discPrice\":249,\"qty\":2,\"amount\":498,\"discountCode\":\"D8\"}]",
                new TypeToken<List<SalesDtlBean>>() { }.getType());
    }

    /**
     * A single pay way for the full 1197, matching the sale's paid amount.
     */
    static List<OrderPayWayBean> payways() {
        return gson.fromJson("[{\"payName\":\"现金\",\"amount\":1197}]", new TypeToken<List<OrderPayWayBean>>() { }.getType());
    }

    /**
     * moreInfo is a nested object holding the sort-centre names the JD test expects; currentTime
     * is epoch milliseconds.
     */
    static ExpressJDInfoBean jd() {
        return gson.fromJson("{\"expressNo\":\"JD0099887766\",\"logisticsName\":\"京东物流\",\"reservationNo\":\"RS01\","
                + "\"fromName\":\"测试一店\",\"fromTel\":\"0755-8888\",\"fromProvince\":\"广东省\",\"fromCity\":\"深圳市\","
                + "\"fromCounty\":\"南山区\",\"fromAddress\":\"科技园1号\",\"receivingName\":\"赵六\",\"receivingTel\":\"13800001111\","
                + "\"province\":\"上海市\",\"city\":\"上海市\",\"county\":\"长宁区\",\"receivingAddress\":\"长宁路1号\","
                + "\"stationId\":\"ST9\",\"stationName\":\"长宁站\",\"destCode\":\"021\",\"monthCard\":\"7551234567\","
                + "\"currentTime\":1718416800000,\"moreInfo\":{\"siteName\":\"长宁站\",\"sourceSortCenterName\":\"深圳分拣\","
                + "\"sourceCrossCode\":\"S1\",\"targetSortCenterName\":\"上海分拣\"}}", ExpressJDInfoBean.class);
    }

    /**
     * Sender and receiver fields are flat here, with no nested moreInfo.
     */
    static ExpressInfoBean sf() {
        return gson.fromJson("{\"expressNo\":\"SF1234567890\",\"destCode\":\"021\",\"payMode\":\"寄付月结\",\"payAreaCode\":\"755A\","
                + "\"monthCard\":\"7551234567\",\"fromName\":\"测试一店\",\"fromTel\":\"0755-8888\",\"fromProvince\":\"广东省\","
                + "\"fromCity\":\"深圳市\",\"fromCounty\":\"南山区\",\"fromAddress\":\"科技园1号\",\"receivingName\":\"赵六\","
                + "\"receivingTel\":\"13800001111\",\"province\":\"上海市\",\"city\":\"上海市\",\"county\":\"长宁区\","
                + "\"receivingAddress\":\"长宁路1号\"}", ExpressInfoBean.class);
    }

    /**
     * payTime is epoch milliseconds, and qty 3 equals the 1 + 2 of the two orderDtls rows.
     */
    static ShoppingListBean shoppingList() {
        return gson.fromJson("{\"title\":\"购物清单\",\"orderNo\":\"OC5001\",\"thirdOrderNo\":\"TB778899\","
                + "\"receivingName\":\"赵六\",\"receivingTel\":\"13800001111\",\"receivingAddress\":\"上海市长宁路1号\","
                + "\"payTime\":1718416800000,\"qty\":3,\"expressNo\":\"SF1001\",\"printTicketRemark\":\"感谢惠顾\","
                + "\"orderDtls\":[{\"itemName\":\"羊毛大衣\",\"qty\":1,\"thirdSpec\":\"黑色;M\",\"brandName\":\"BL\"},"
                + "{\"itemName\":\"针织衫\",\"qty\":2,\"thirdSpec\":\"白色;L\",\"brandName\":\"BL\"}]}", ShoppingListBean.class);
    }

    /**
     * One tag with count 2, which the goods-tag test expects to come out as two copies.
     */
    static List<GoodTagBean> goodTags() {
        return gson.fromJson("[{\"barcode\":\"6901234567892\",\"itemCode\":\"IC7001\",\"itemName\":\"羊毛大衣\","
                + "\"colorName\":\"黑色\",\"sizeNo\":\"M\",\"mainqdb\":\"羊毛\",\"shopNo\":\"S001\",\"count\":2}]",
                new TypeToken<List<GoodTagBean>>() { }.getType());
    }

    /**
     * Same shape as the JD sample, with its own moreInfo fields and epoch-millisecond currentTime.
     */
    static ExpressZJSInfoBean zjs() {
        return gson.fromJson("{\"expressNo\":\"ZJS556677\",\"orderNo\":\"FH2024\",\"shopName\":\"测试一店\","
                + "\"receivingName\":\"测试一店\",\"receivingTel\":\"021-5555\",\"province\":\"上海市\",\"city\":\"上海市\","
                + "\"county\":\"长宁区\",\"receivingAddress\":\"长宁路1号\",\"fromName\":\"总仓\",\"fromTel\":\"0755-1\","
                + "\"fromProvince\":\"广东省\",\"fromCity\":\"深圳市\",\"fromCounty\":\"南山区\",\"fromAddress\":\"科技园1号\","
                + "\"destCode\":\"021\",\"shopNo\":\"S001\",\"currentTime\":1718416800000,\"moreInfo\":{\"siteName\":\"长宁站\",\"siteNo\":\"CN01\","
                + "\"cityName\":\"上海\",\"townName\":\"长宁\",\"vcityCode\":\"021\"}}", ExpressZJSInfoBean.class);
    }

    /**
     * Every number here is a JSON string, and most fields sit inside moreInfo.
     */
    static ExpressLiXunBean liXun() {
        return gson.fromJson("{\"number\":\"2\",\"allBoxNum\":\"5\",\"moreInfo\":{\"brandNo\":\"BL01\","
                + "\"logisticsStoreName\":\"利讯华东仓\",\"logisticsStoreNo\":\"LX01\",\"shopName\":\"测试一店\",\"shopNo\":\"S001\","
                + "\"logisticsSerialNo\":\"LX20240615001\",\"orderNo\":\"RO7788\",\"locateAreaName\":\"A区\","
                + "\"unloadPointName\":\"3号门\",\"barcodeContent\":\"QR-LX-001\",\"qty\":\"12\"}}", ExpressLiXunBean.class);
    }

    /**
     * Each *VoMap holds a total and a rows list; dates are epoch milliseconds, and the pay way
     * row's 7450.5 is what the daily test expects after the pay name.
     */
    static DailyPrintBean daily() {
        return gson.fromJson("{\"thirdDailySummaryinfo\":{\"shopNo\":\"S001\",\"shopName\":\"测试一店\","
                + "\"outDate\":1718380800000,\"createTime\":1718445600000,\"createUser\":\"王五\",\"checkUser\":\"李四\","
                + "\"marketAmount\":8800,\"dailyLog\":\"正常\"},\"amount\":8650.5,\"saleCount\":21,\"cashAmount\":1200,"
                + "\"normalSaleAmount\":8000,\"normalSaleQty\":20,\"returnAmount\":150,\"returnQty\":1,"
                + "\"categoryVoMap\":{\"total\":1,\"rows\":[{\"categoryName\":\"外套\",\"categoryNo\":\"C1\",\"qty\":9,\"amount\":5400}]},"
                + "\"salePaywayVoMap\":{\"total\":1,\"rows\":[{\"payCode\":\"01\",\"payName\":\"微信\",\"payAmount\":7450.5}]},"
                + "\"promotionVoMap\":{\"total\":1,\"rows\":[{\"promotionName\":\"满减\",\"promotionAmount\":300,\"promotionQty\":3}]},"
                + "\"brandVoMap\":{\"total\":1,\"rows\":[{\"brandName\":\"BL\",\"qty\":20,\"amount\":8650.5}]},"
                + "\"brandUnitVoMap\":{\"total\":1,\"rows\":[{\"brandUnitName\":\"BL品牌部\",\"qty\":20,\"amount\":8650.5}]}}",
                DailyPrintBean.class);
    }

    /**
     * One box row as a list; outAuditTime is epoch milliseconds.
     */
    static List<TransferTmsBean> transferBoxes() {
        return gson.fromJson("[{\"logisticsModeName\":\"汽运\",\"boxNo\":\"BX001\",\"storeName\":\"测试一店\","
                + "\"storeNoFrom\":\"S002\",\"storeNameFrom\":\"测试二店\",\"number\":1,\"allBoxNum\":2,\"num\":1,"
                + "\"barcodeContent\":\"TMS-BX001\",\"brandNo\":\"BL01\",\"storeNo\":\"S001\",\"sumQty\":\"6\",\"billType\":\"调拨\",\"locateAreaName\":\"C区\",\"unloadPointName\":\"1号门\",\"billNo\":\"DB2024\",\"outAuditTime\":1718416800000,\"orderUnitNo\":\"OU01\"}]", new TypeToken<List<TransferTmsBean>>() { }.getType());
    }

    /**
     * Kept as raw JSON text and passed as a String to the repair entries; saleMend is nested
     * inside.
     */
    static final String REPAIR = "{\"shopTel\":\"021-6666\",\"mendContent\":\"鞋跟开胶\",\"locateAreaName\":\"B区\","
            + "\"unloadPointName\":\"2号门\",\"brandUnitNo\":\"BU01\",\"qrcode\":\"QR-MEND-9\",\"saleMend\":{\"printCount\":1,"
            + "\"mendNo\":\"WX20240615\",\"customerName\":\"赵六\",\"itemCode\":\"IC7001\",\"mendUnitName\":\"测试一店\","
            + "\"mendUnitNo\":\"S001\",\"mendType\":2,\"amount\":\"30\",\"createTime\":1718416800000,\"orderNo\":\"SO24061501\","
            + "\"customerTelno\":\"13800001111\",\"sizeNo\":\"38\",\"mendStation\":\"华东维修站\",\"mendStationNo\":\"MS01\","
            + "\"brandName\":\"BL\",\"mendReason\":\"开胶\",\"mendRemarks\":\"加急\",\"storeReceiveDate\":1718416800000}}";

    /**
     * data is itself a JSON text stored as an escaped string, holding amounts as digit strings
     * such as 123456.
     */
    static final String EPOS = "{\"outDate\":\"2024-06-15\",\"data\":\"{\\\"totalAmountSuccess\\\":\\\"123456\\\","
                + "\\\"totalCountSuccess\\\":\\\"17\\\",\\\"totalAmountSuccessForCardAcquire\\\":\\\"100000\\\","
                + "\\\"totalAmountSuccessForPosTongAcquire\\\":\\\"23456\\\"}\"}";

    /** Calls a family's public print entry by name, as the web bridges do. */
    static void call(Object util, String entry, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included, in no set order. The first one
        // with a matching name and parameter count is invoked, with no check of parameter types.
        // An exception thrown by the entry arrives wrapped in InvocationTargetException.
        for (Method m : util.getClass().getMethods()) {
            if (m.getName().equals(entry) && m.getParameterCount() == args.length) {
                m.invoke(util, args);
                return;
            }
        }
        throw new AssertionError(util.getClass().getSimpleName() + " has no " + entry);
    }

    /** Each value is found in a later (or the same) text than the value before it. */
    static void assertInOrder(int f, List<String> texts, String... values) {
        // The search for each value starts at the text where the previous one matched, so several
        // values may share one text. For example, texts [a1, b2] with values a, 1, b pass.
        int at = 0;
        for (String v : values) {
            int i = at;
            while (i < texts.size() && !texts.get(i).contains(v)) i++;
            // A value not found from that text onward fails with the value, the starting index and
            // all texts.
            assertTrue("family " + f + ": \"" + v + "\" not found after text " + at + " in " + texts, i < texts.size());
            at = i;
        }
    }
}
