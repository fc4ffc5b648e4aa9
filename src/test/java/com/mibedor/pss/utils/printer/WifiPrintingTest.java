/*
 * Drives each printer util family against a local NetworkPrinter whose address is stored under
 * both printA and printB, reads each received job back as text and checks that the expected values
 * appear in order. setUp starts a fresh printer for every test and tearDown closes it. print() is
 * the shared path: it counts the jobs already received, starts one job through a Job lambda, pumps
 * the main looper, confirms any alert dialog, and waits up to 15 seconds for exactly one new job.
 * check() repeats that over a list of family numbers, and lastJob keeps the raw bytes for tests
 * that inspect the encoding rather than the text.
 */
package com.mibedor.pss.utils.printer;

import static com.mibedor.pss.utils.printer.PrintSamples.assertInOrder;
import static com.mibedor.pss.utils.printer.PrintSamples.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.mibedor.pss.R;
import com.mibedor.pss.activity.SetPrintIpActivity;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.bean.collocation.ExpressZJSInfoBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.utils.PTKPrintUtil;
import com.mibedor.pss.utils.PrintUtil;
import com.mibedor.pss.utils.ZebraPrintUtil;
import com.mibedor.pss.utils.ZebraSmartPrint;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import netprinter.NetworkPrinter;

/**
 * The Wi-Fi printer families (0 DAS / PrintUtil, 1 Postek / PTKPrintUtil, 2 Zebra / ZebraPrintUtil)
 * print each slip to the stand-in network printer found through the printA/printB settings; the job
 * it keeps is read back and must hold the input's values in the layout's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InkCanvas.class, InkPaint.class, InkBitmap.class})
public class WifiPrintingTest {
    // Folder handed to the printer for its job files; JUnit deletes it after each test.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    // Plain activity used as the Context for every util and for the preference writes the utils
    // read.
    private Activity activity;
    // Recreated in setUp, so job counts restart for every test; within one test, print() compares
    // against jobCount before each run.
    private NetworkPrinter printer;
    // Raw bytes of the last job print() accepted; bankSignedSlip reads it because the slip is a
    // picture, not text lines.
    private byte[] lastJob;

    // Starts one print run on the util built by family(); the lambda may ignore its argument and
    // use its own util, as the Zebra reuse and settings-screen tests do.
    interface Job {
        void start(Object util) throws Exception;
    }


    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so it can host the dialogs
        // the utils show.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 is passed and the real port is read back with getPort, so no fixed port is
        // assumed.
        printer = new NetworkPrinter(0, tmp.newFolder("jobs"));
        String address = "127.0.0.1:" + printer.getPort();
        // Both keys point at the same printer, so whichever printer setting a util reads, its job
        // reaches this test's printer.
        PreferenceUtils.setPrefString(activity, "printA", address);
        PreferenceUtils.setPrefString(activity, "printB", address);
    }

    @After
    public void tearDown() throws Exception {
        // Closing here frees the socket even when an assertion failed;
        // failedConnectionIsToldToTheUser closes it early so that connecting fails.
        printer.close();
    }

    // Maps family numbers to a new util bound to the activity; any number other than 0 or 1 gives
    // ZebraPrintUtil, which is why ALL uses 2 for it.
    private Object family(int f) {
        switch (f) {
            case 0: return new PrintUtil(activity);
            case 1: return new PTKPrintUtil(activity);
            default: return new ZebraPrintUtil(activity);
        }
    }

    /** Runs one job on a family the way its caller does and returns the texts the printer got. */
    private List<String> print(int f, Job job) throws Exception {
        // Counting first lets the wait below ask for exactly the next job, so earlier jobs in the
        // same test are not mistaken for this one; for example, with 3 jobs already received it
        // waits for job 4.
        int before = printer.jobCount();
        job.start(family(f));
        byte[] bytes = null;
        // Overall deadline of 15 seconds; each pass waits at most 100 ms for the job, so the
        // looper and any dialog are serviced about ten times a second.
        long end = System.currentTimeMillis() + 15000;
        while (bytes == null && System.currentTimeMillis() < end) {
            // Runs posted main-thread work, where utils show dialogs or pass results on; without
            // it, a job that waits on the UI thread would never be sent.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Pressing the positive button on a showing dialog lets a util that asks before
            // printing go on, instead of blocking until the deadline.
            if (dialog != null && dialog.isShowing()) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // A null result is treated as not yet arrived, and the loop goes round again.
            bytes = printer.awaitJob(before + 1, 100);
        }
        assertNotNull("family " + f + " sent no job", bytes);
        // The pause and second idle give a util time to send a stray extra job, which the count
        // check right after would then catch.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one new job is allowed, so a util that sends a slip twice or splits it fails
        // here.
        assertEquals("one job", before + 1, printer.jobCount());
        lastJob = bytes;
        return PrintJobText.read(bytes);
    }





    // Family numbers as family() reads them; tests for layouts that only some families print pass
    // a smaller array instead.
    private static final int[] ALL = {0, 1, 2};

    /** Prints the slip on each family; each job must hold the values in this order. */
    private void check(int[] families, Job job, String... values) throws Exception {
        // Prints once per listed family, in array order, and checks each job before the next
        // family runs.
        for (int f : families) assertInOrder(f, print(f, job), values);
    }

    @Test
    public void saleTicketInEachLayout() throws Exception {
        // Set once before the loop; only organTypeNo and print_ticket_size change from one layout
        // pass to the next.
        PreferenceUtils.setPrefInt(activity, "is_ticket_display_item_name", 0);
        // MSG (Ffan pay), New (organ type U010105), TY, and E (80 mm, print_ticket_size 1)
        for (String layout : new String[]{"MSG", "New", "TY", "E"}) {
            // Only the New pass sets U010105; the other three layouts run with U010102.
            PreferenceUtils.setPrefString(activity, "organTypeNo", layout.equals("New") ? "U010105" : "U010102");
            // print_ticket_size is 1 only on the E pass; the other passes print at size 0.
            PreferenceUtils.setPrefInt(activity, "print_ticket_size", layout.equals("E") ? 1 : 0);
            // The sale is built with the flag true only for MSG, the one layout expected to print
            // its own pay line instead of the cash line.
            SalePrintDto sale = PrintSamples.sale(layout.equals("MSG"));
            for (int f : ALL) {
                // Every layout goes through all three families, so this loop prints 4 × 3 = 12
                // jobs with the same trailing arguments each time.
                List<String> t = print(f, u -> call(u, "localSaleListPrint", sale, PrintSamples.lines(), PrintSamples.payways(), new ArrayList<>(), 6));
                assertInOrder(f, t, "SO24061501", "C01-M", "799", "699", "C02-L", "498", "1197");
                // List.contains compares whole strings, so the pay line must be a text entry of
                // its own, not part of a longer line.
                assertTrue(layout + " " + t, t.contains(layout.equals("MSG") ? "码尚购支付" : "现金:1197"));
                // the New layout heads the ticket with the brand (white on black without a logo file)
                if (layout.equals("New")) assertEquals("BL", t.get(0));
            }
        }
    }

    @Test
    public void saleVoucher() throws Exception {
        // The quantities 1 and 2 sit between each item and its prices, and the two totals come
        // before the name, so the voucher's reading order is pinned.
        check(ALL, u -> call(u, "SaleVoucherPrint", PrintSamples.sale(false), PrintSamples.lines(), 9),
                "SO24061501", "IC7001-M", "1", "799", "699", "IC7002-L", "2", "299", "498", "1397", "1197", "王五");
    }

    @Test
    public void gdSaleTicket() throws Exception {
        // Only families 0 and 1 are checked for this layout; the cash line must follow the 1197
        // total.
        check(new int[]{0, 1}, u -> call(u, "localGdSaleListPrint", PrintSamples.sale(false), PrintSamples.lines(), PrintSamples.payways(), new ArrayList<>(), 16),
                "SO24061501", "王五", "C01-M", "699", "C02-L", "498", "1197", "现金:1197");
    }

    @Test
    public void shoppingList() throws Exception {
        ShoppingListBean list = PrintSamples.shoppingList();
        // The same list is printed at sizes 0 and 1, giving six jobs across the three families,
        // all in the same expected order.
        for (int size = 0; size < 2; size++) {
            PreferenceUtils.setPrefInt(activity, "print_ticket_size", size);
            check(ALL, u -> call(u, "printShoppingList", list, 8),
                    "OC5001", "赵六", "黑色;M", "羊毛大衣", "白色;L", "针织衫", "上海市长宁路1号", "SF1001");
        }
    }

    @Test
    public void goodsTags() throws Exception {
        List<GoodTagBean> tags = PrintSamples.goodTags();
        for (int f : ALL) {
            // Each family prints the tag list with 100001 as the last argument; the expected list
            // covers both copies in sequence.
            List<String> t = print(f, u -> call(u, "onlineSaleGoodListPrint", tags, 100001));
            // two copies of the tag
            assertInOrder(f, t, "IC7001", "黑色", "羊毛大衣", "S001", "6901234567892", "IC7001", "羊毛大衣", "6901234567892");
        }
        // after a shopping list the same Zebra util's tag job holds only the tags
        ZebraPrintUtil zebra = new ZebraPrintUtil(activity);
        // A single instance prints a shopping list and then the tags, so any text carried over
        // between its jobs would show up in the second job.
        print(2, u -> call(zebra, "printShoppingList", PrintSamples.shoppingList(), 8));
        List<String> t = print(2, u -> call(zebra, "onlineSaleGoodListPrint", tags, 100001));
        // OC5001 is only in the shopping list job, so finding it in the tag job would mean the
        // earlier list carried over.
        assertFalse(t.toString(), t.toString().contains("OC5001"));
    }


    @Test
    public void sfWaybill() throws Exception {
        // The first pass pins the order of the addresses; the loop below prints again and only
        // checks that the area code and the payment lines are present, wherever they fall.
        check(ALL, u -> call(u, "printSFExpress", PrintSamples.sf(), 7), "SF1234567890", "赵六13800001111", "上海市上海市长宁区", "长宁路1号",
                "测试一店0755-8888", "广东省深圳市南山区", "科技园1号");
        for (int f : ALL) {
            List<String> t = print(f, u -> call(u, "printSFExpress", PrintSamples.sf(), 7));
            assertTrue(t.contains("021") && t.contains("付款方式：寄付月结") && t.contains("月结账号：7551234567"));
        }
    }

    @Test
    public void zjsWaybill() throws Exception {
        ExpressZJSInfoBean zjs = PrintSamples.zjs();
        // Only family 0 is checked for this waybill.
        check(new int[]{0}, u -> call(u, "printZJSExpress", zjs, 15), "ZJS556677", "测试一店", "021-5555", "S001");
    }

    @Test
    public void liXunWaybill() throws Exception {
        ExpressLiXunBean lx = PrintSamples.liXun();
        // Checked on all families, with the brand BL first and the numbered references last.
        check(ALL, u -> call(u, "printLiXunExpress", lx, 23), "BL", "箱数：2/5", "数量：12", "定位区：A区", "卸货点：3号门",
                "S001 - 测试一店", "LX01 - 利讯华东仓", "LX20240615001", "RO7788");
    }

    @Test
    public void bankSignedSlip() throws Exception {
        // A 120 by 80 picture with a solid black block at x 10..59 and y 10..29, so the encoded
        // graphic holds set pixels rather than a blank image.
        Bitmap slip = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        for (int y = 10; y < 30; y++) for (int x = 10; x < 60; x++) slip.setPixel(x, y, Color.BLACK);
        for (int f : ALL) {
            print(f, u -> call(u, "PrintBankPaySignedList", slip, 12));
            // ISO-8859-1 maps every byte to one char, so binary graphic data survives the search
            // for the command markers.
            String job = new String(lastJob, "ISO-8859-1");
            // the slip goes as one picture: a ZPL graphic (DAS, Zebra) or a PCX download (Postek)
            assertTrue("family " + f, job.contains("~DG") || job.contains("^GFA") || job.contains("GM\""));
        }
    }

    @Test
    public void eposDaySummary() throws Exception {
        String json = PrintSamples.EPOS;
        // The summary arrives as JSON text; the date and the amounts must come out in this order
        // on every family.
        check(ALL, u -> call(u, "printEPosTodaySummary", json, 20), "2024-06-15", "1234.56", "17", "234.56", "1000.00");
    }

    @Test
    public void dailySettlement() throws Exception {
        DailyPrintBean day = PrintSamples.daily();
        // Both ticket sizes are run, as in shoppingList; 8650.5 appears twice in the expected
        // list, once among the totals and once at the end.
        for (int size = 0; size < 2; size++) {
            PreferenceUtils.setPrefInt(activity, "print_ticket_size", size);
            check(ALL, u -> call(u, "printDaySettle", day, 14), "测试一店", "王五", "李四", "8800.0", "正常", "21", "8000.0", "8650.5",
                    "150.0", "1200.0", "微信:7450.5", "满减", "300.0", "外套", "9", "5400.0", "BL品牌部", "20", "8650.5");
        }
    }


    @Test
    public void repairOrder() throws Exception {
        // Family 1 is left out of this check; the order runs from title and number through shop
        // and repair details to the remarks.
        check(new int[]{0, 2}, u -> call(u, "printRepairOrder", PrintSamples.REPAIR, 21), "维修单", "WX20240615", "021-6666", "赵六", "IC7001", "测试一店",
                "公司维修", "30", "SO24061501", "13800001111", "38", "华东维修站", "BL", "开胶", "加急", "鞋跟开胶");
    }

    @Test
    public void tmsRepairLabel() throws Exception {
        // All three families print the TMS label from the same REPAIR sample used by repairOrder.
        check(ALL, u -> call(u, "printTMSRepairOrder", PrintSamples.REPAIR, 22), "BU01", "定位区：B区", "S001 - 测试一店", "MS01 - 华东维修站",
                "卸货点：2号门", "WX20240615", "备注：加急");
    }

    @Test
    public void transferTmsLabels() throws Exception {
        List<TransferTmsBean> boxes = PrintSamples.transferBoxes();
        check(ALL, u -> call(u, "printTransferTMS", boxes, 24), "BL", "2024-06-15", "收：S001-测试一店", "箱数：1/2", "汽运", "数量：6",
                "定位区：C区", "卸货点：1号门", "发：S002-测试二店", "DB2024");
        // a second box goes on the same job (Zebra sends each box as a job of its own)
        boxes.addAll(PrintSamples.transferBoxes());
        // The added copy becomes box 2, so its label must read 2/2 while the first keeps 1/2.
        boxes.get(1).setNumber(2);
        // Family 2 is left out because print() accepts exactly one new job, and a job per box
        // would fail that count.
        check(new int[]{0, 1}, u -> call(u, "printTransferTMS", boxes, 24), "箱数：1/2", "DB2024", "箱数：2/2");
    }

    @Test
    public void emptyTransferListLeavesThePrinterFree() throws Exception {
        for (int f : ALL) {
            Object util = family(f);
            // Called directly rather than through print(), since no job is expected from an empty
            // list.
            call(util, "printTransferTMS", new ArrayList<TransferTmsBean>(), 24);
            // Three seconds of looper pumping let whatever the empty call started finish or fail
            // before the next print.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The same util instance must still print the voucher; if the empty call left it or
            // the connection busy, print() would time out.
            assertInOrder(f, print(f, u -> call(util, "SaleVoucherPrint", PrintSamples.sale(false), PrintSamples.lines(), 9)),
                    "SO24061501", "IC7001-M", "IC7002-L");
        }
    }

    @Test
    public void defectTag() throws Exception {
        String json = "{\"defectReason\":\"鞋面划伤\",\"applyNo\":\"CR2024061501\",\"itemCode\":\"IC7001\",\"sizeNo\":\"38\","
                + "\"brandNo\":\"BL\",\"styleNo\":\"ST7001\",\"produceYear\":\"2023\",\"supplierName\":\"华东仓\","
                + "\"shopName\":\"测试一店\",\"saleDate\":\"2024-06-01\",\"createUser\":\"王五\",\"returnDate\":\"2024-06-15\","
                + "\"auditUser\":\"李四\"}";
        // Only family 1 is checked; the brackets around the reason and the brand after the size
        // show how fields are joined into lines.
        check(new int[]{1}, u -> call(u, "printCCT", json, 25), "(鞋面划伤)", "CR2024061501", "IC7001", "38(品牌:BL)", "ST7001", "2023",
                "华东仓", "测试一店", "2024-06-01", "王五", "2024-06-15", "李四");
    }

    @Test
    public void testPages() throws Exception {
        // The test page prints the address it was given, here the running printer's own address.
        String address = "127.0.0.1:" + printer.getPort();
        // The same call runs with 10 and then with 11 as the last argument, and both must give the
        // title followed by the address line.
        check(ALL, u -> call(u, "DocTestPrint", address, 10), "测试页", "打印机IP地址：" + address);
        check(ALL, u -> call(u, "DocTestPrint", address, 11), "测试页", "打印机IP地址：" + address);
    }

    @Test
    public void zebraSendsEachQueuedLabelOnce() throws Exception {
        // ZebraSmartPrint is used directly with a main-thread Handler, not through a util from
        // family().
        ZebraSmartPrint zebra = new ZebraSmartPrint(activity, new Handler(Looper.getMainLooper()));
        // The address is set explicitly instead of being read from printA.
        zebra.setTcpAddress("127.0.0.1:" + printer.getPort());
        for (String label : new String[]{"第一张", "第二张"}) {
            // Each label must be the only text in its job, so the second pass shows that the first
            // label is not sent again.
            assertEquals(Arrays.asList(label), print(2, u -> {
                zebra.PrintText(1, 30, 0.1, 0.1, 1, 1, label);
                // DSCloseWifi follows PrintText inside the same Job, so the job print() waits for
                // is the one this pair produces.
                zebra.DSCloseWifi();
            }));
        }
    }

    @Test
    public void testPagesFromTheSettingsScreen() throws Exception {
        // The real settings screen, built through resume so its buttons respond to clicks.
        SetPrintIpActivity settings = Robolectric.buildActivity(SetPrintIpActivity.class).setup().get();
        String address = "127.0.0.1:" + printer.getPort();
        // family 0 is the default model; the address typed in is the one printed on
        List<String> sale = print(0, u -> {
            ((EditText) settings.findViewById(R.id.sale_printer_ip_et)).setText(address);
            // The click reads the typed address, so setText has to come first.
            settings.findViewById(R.id.sale_printer_test_tv).performClick();
        });
        assertInOrder(0, sale, "测试页", "打印机IP地址：" + address);
        List<String> goods = print(0, u -> {
            ((EditText) settings.findViewById(R.id.goods_printer_ip_et)).setText(address);
            settings.findViewById(R.id.goods_printer_test_tv).performClick();
        });
        // Unlike the sale test page, the goods one adds a connection line between the title and
        // the address.
        assertInOrder(0, goods, "测试页", "打印机与设备连接正常", "打印机IP地址：" + address);
    }

    @Test
    public void failedConnectionIsToldToTheUser() throws Exception {
        // With the printer closed before the loop, every family's connect attempt fails.
        printer.close();
        for (int f : ALL) {
            // Called directly, since no job can arrive and print() would only time out.
            call(family(f), "SaleVoucherPrint", PrintSamples.sale(false), PrintSamples.lines(), 9);
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to ten seconds, idling the looper every 50 ms because the toast is
            // shown from main-thread work.
            while (!ShadowToast.showedToast("打印机连接异常") && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("family " + f, ShadowToast.showedToast("打印机连接异常"));
            // Reset so the next family must raise its own toast instead of passing on the previous
            // one.
            ShadowToast.reset();
        }
    }
}
