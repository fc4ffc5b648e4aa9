/*
 * Drives each Bluetooth printer family's print entries under Robolectric and checks what reaches
 * the printer. setUp pairs one device of the printer class and stores a name prefix in
 * preferences. print() starts a job through a Job lambda, then idles the main looper until the
 * bytes on the links opened since the start stop growing. PrintJobText turns those bytes into
 * texts, and check() compares them in order. All tests share the activity and the static
 * BtPrinterSockets.links list, which setUp empties so that link numbers restart at zero for each
 * test.
 */
package com.mibedor.pss.utils.printer;

import static com.mibedor.pss.utils.printer.PrintSamples.assertInOrder;
import static com.mibedor.pss.utils.printer.PrintSamples.call;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.activity.SetPrintIpActivity;
import com.mibedor.pss.utils.DasBTPrinterUtil;
import com.mibedor.pss.utils.PTKBluetoothPrinterUtil;
import com.mibedor.pss.utils.printer.TscBTPrint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The Bluetooth printer families print each slip over an RFCOMM link to a paired printer; the bytes
 * read back from the socket must hold the input's values in the layout's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InkCanvas.class, InkPaint.class, InkBitmap.class, BtPrinterSockets.class})
public class BluetoothPrintingTest {
    // Context handed to every family constructor and to the preference store; it is rebuilt before
    // each test.
    private Activity activity;
    // Raw bytes of the latest print() call, kept so a test can search for command words that
    // PrintJobText does not return as texts, such as PRINT 2,1, ~DG, EG or BITMAP.
    private byte[] lastBytes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Enabling the shadow default adapter makes it report itself on, so the printing code gets
        // past that check to the bonded list.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A fixed address for the one printer, whose name begins with the TSC-BL prefix saved in
        // preferences below.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("TSC-BL 4455");
        // major class 0x0600 (imaging), minor printer: the class PTKBluetoothPrinterUtil looks for
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x0680)));
        // Only this device is bonded, so any walk over the bonded devices meets it.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The prefix stored under printBluetoothDeviceName is the first part of the paired
        // device's name.
        PreferenceUtils.setPrefString(activity, "printBluetoothDeviceName", "TSC-BL");
        // The link list is static and outlives a test, so it is emptied here; print() counts new
        // links from its size.
        BtPrinterSockets.links.clear();
    }

    // Starts one print on a family object; the lambdas here wrap PrintSamples.call, or a view
    // click for the settings screen.
    interface Job {
        void start(Object util) throws Exception;
    }

    /** The bytes of every link opened since link number first (a slip may use a second link). */
    private static byte[] received(int first) {
        // Joins the links in the order they were opened. With first set to the count taken before
        // a job, only that job's links are read, e.g. count 2 before and 4 after gives links 2 and
        // 3.
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int i = first; i < BtPrinterSockets.count(); i++) all.write(BtPrinterSockets.bytes(i), 0, BtPrinterSockets.bytes(i).length);
        return all.toByteArray();
    }

    /** Runs one job and returns the texts of the bytes the printer got on the new link. */
    private List<String> print(Object util, Job job) throws Exception {
        // Earlier links stay in the static list, so the count before the job marks where this
        // job's bytes begin.
        int link = BtPrinterSockets.count();
        job.start(util);
        // The wait is capped at 15 seconds; each pass idles the main looper so posted work runs,
        // then sleeps 50 ms and polls the byte count.
        long end = System.currentTimeMillis() + 15000;
        int last = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            int n = received(link).length;
            // A job counts as done once some bytes have arrived and the total has not changed for
            // more than 1.5 seconds, e.g. 900 bytes at 2.0 s and still 900 at 3.6 s ends the wait.
            // With zero bytes the loop runs the full 15 seconds.
            if (n != last) {
                last = n;
                quietSince = System.currentTimeMillis();
            } else if (n > 0 && System.currentTimeMillis() - quietSince > 1500) {
                break;
            }
        }
        // last stays -1 or 0 when nothing arrived, which fails here with the family's class name.
        assertTrue(util.getClass().getSimpleName() + " sent no bytes on the link", last > 0);
        // Bytes are read again after the wait, so anything that arrived during the last sleep is
        // kept.
        lastBytes = received(link);
        return PrintJobText.read(lastBytes);
    }

    // Keys for family(); each test lists only the keys whose util it calls for that entry.
    private static final String[] ALL = {"das", "ptk", "tsc", "bl50"};

    // A new util is built for each print; any key other than the first three, such as bl50, gives
    // SelderixBTPrinterUtil.
    private Object family(String f) {
        switch (f) {
            case "das": return new DasBTPrinterUtil(activity);
            case "ptk": return new PTKBluetoothPrinterUtil(activity);
            case "tsc": return new TscBTPrint(activity);
            default: return new SelderixBTPrinterUtil(activity);
        }
    }

    /** Prints the slip on each family; the bytes of each link must hold the values in this order. */
    private void check(String[] families, Job job, String... values) throws Exception {
        // Families print one after another onto the same link list; each print reads only the
        // links opened after it started. The 0 is only the label in a failure message.
        for (String f : families) {
            List<String> t = print(family(f), job);
            assertInOrder(0, t, values);
        }
    }

    @Test
    public void saleTicket() throws Exception {
        // Expected values are the order number, the colour-size codes and line amounts from
        // PrintSamples.lines, and the total 1197 = 699 + 2 × 249. The trailing number is passed to
        // the entry as it stands.
        check(ALL, u -> call(u, "localSaleListPrint", PrintSamples.sale(false), PrintSamples.lines(), PrintSamples.payways(),
                new ArrayList<>(), 6), "SO24061501", "C01-M", "699", "C02-L", "498", "1197");
    }

    @Test
    public void saleVoucher() throws Exception {
        // a paired device that reports no name, met before the printer, is passed over
        BluetoothDevice nameless = ShadowBluetoothDevice.newInstance("00:11:22:33:44:00");
        shadowOf(nameless).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x0680)));
        // LinkedHashSet keeps insertion order, so the nameless device comes before the printer
        // when the bonded set is walked.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(nameless);
        bonded.addAll(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        // The voucher is expected to carry item codes IC7001 and IC7002 where the ticket carries
        // colour-size codes.
        check(ALL, u -> call(u, "SaleVoucherPrint", PrintSamples.sale(false), PrintSamples.lines(), 9),
                "SO24061501", "IC7001", "699", "IC7002", "498", "1197");
    }

    @Test
    public void discountWithALeadingZeroDecimal() throws Exception {
        // settle 479.8 on tag 799 is 60.05% of the tag price
        List<SalesDtlBean> lines = PrintSamples.lines();
        // Settle price 479.8 against tag 799 gives 479.8 / 799 = 0.6005, shown as 60.05%, where
        // the 0 right after the decimal point must not be dropped.
        lines.get(0).setSettlePrice(new BigDecimal("479.8"));
        check(ALL, u -> call(u, "localSaleListPrint", PrintSamples.sale(false), lines, PrintSamples.payways(),
                new ArrayList<>(), 6), "SO24061501", "C01-M", "60.05%");
    }

    @Test
    public void gdSaleTicket() throws Exception {
        // Only the das and ptk families are given this entry.
        check(new String[]{"das", "ptk"}, u -> call(u, "localGdSaleListPrint", PrintSamples.sale(false), PrintSamples.lines(),
                PrintSamples.payways(), new ArrayList<>(), 16), "SO24061501", "C01-M", "699", "C02-L", "498", "1197");
    }

    @Test
    public void shoppingList() throws Exception {
        // Expected values: the order number, the receiver name and both item names from
        // PrintSamples.shoppingList, in that order.
        check(ALL, u -> call(u, "printShoppingList", PrintSamples.shoppingList(), 8), "OC5001", "赵六", "羊毛大衣", "针织衫");
    }

    @Test
    public void goodsTags() throws Exception {
        // two copies: printed twice, or (TSC) once with PRINT 1,2
        check(new String[]{"das", "ptk", "bl50"}, u -> call(u, "onlineSaleGoodListPrint", PrintSamples.goodTags(), 100001),
                "IC7001", "羊毛大衣", "6901234567892", "IC7001", "羊毛大衣", "6901234567892");
        // For TSC one copy of the texts is expected, and the raw job decoded as GB18030 must hold
        // the command text PRINT 2,1.
        check(new String[]{"tsc"}, u -> call(u, "onlineSaleGoodListPrint", PrintSamples.goodTags(), 100001),
                "IC7001", "羊毛大衣", "6901234567892");
        assertTrue(new String(lastBytes, "GB18030").contains("PRINT 2,1"));
    }

    @Test
    public void sfWaybill() throws Exception {
        // The receiver's name and address come before the sender's shop and address in the
        // expected order.
        check(ALL, u -> call(u, "printSFExpress", PrintSamples.sf(), 7), "SF1234567890", "赵六", "长宁路1号", "测试一店", "科技园1号");
    }

    @Test
    public void jdWaybill() throws Exception {
        check(ALL, u -> call(u, "printJDExpress", PrintSamples.jd(), 13), "JD0099887766", "上海分拣", "测试一店", "赵六");
    }

    @Test
    public void bankSignedSlip() throws Exception {
        for (String f : ALL) {
            // A 120×80 picture with a solid 50×20 black block at (10,10). It is not in the
            // InkCanvas pattern, so the raw command words are checked instead of texts.
            Bitmap slip = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
            for (int y = 10; y < 30; y++) for (int x = 10; x < 60; x++) slip.setPixel(x, y, Color.BLACK);
            print(family(f), u -> call(u, "PrintBankPaySignedList", slip, 12));
            // ISO-8859-1 maps each byte to one char, so command words can be found among binary
            // picture bytes.
            String job = new String(lastBytes, "ISO-8859-1");
            // the slip goes as one picture: ZPL ~DG (DAS, BL50), CPCL EG (zpSDK) or TSPL BITMAP (TSC)
            assertTrue(f, job.contains("~DG") || job.contains("\r\nEG ") || job.contains("BITMAP "));
        }
    }

    @Test
    public void eposDaySummary() throws Exception {
        // The nested data holds 123456, 23456 and 100000, and the test expects them printed as
        // 1234.56, 234.56 and 1000.00, i.e. read as hundredths.
        check(new String[]{"das", "ptk", "tsc"}, u -> call(u, "printEPosTodaySummary", PrintSamples.EPOS, 20),
                "2024-06-15", "1234.56", "17", "234.56", "1000.00");
    }

    @Test
    public void dailySettlement() throws Exception {
        // Expected values include the shop, creator, total amount, the pay way written as
        // name:amount, and the category row with its amount.
        check(new String[]{"das", "ptk", "tsc"}, u -> call(u, "printDaySettle", PrintSamples.daily(), 14),
                "测试一店", "王五", "8650.5", "微信:7450.5", "外套", "5400.0");
    }

    @Test
    public void transferTmsLabel() throws Exception {
        check(new String[]{"das", "ptk", "tsc"}, u -> call(u, "printTransferTMS", PrintSamples.transferBoxes(), 24),
                "BL", "S001", "测试一店", "DB2024");
    }

    @Test
    public void repairTmsAndLiXunOnPtk() throws Exception {
        // Each of these three entries is run on the ptk family only.
        check(new String[]{"ptk"}, u -> call(u, "printRepairOrder", PrintSamples.REPAIR, 21), "WX20240615", "赵六", "华东维修站");
        check(new String[]{"ptk"}, u -> call(u, "printTMSRepairOrder", PrintSamples.REPAIR, 22), "BU01", "WX20240615");
        check(new String[]{"ptk"}, u -> call(u, "printLiXunExpress", PrintSamples.liXun(), 23), "LX20240615001", "RO7788");
    }

    @Test
    public void testPages() throws Exception {
        // Only the tsc and bl50 families are given a PrintTest entry.
        check(new String[]{"tsc", "bl50"}, u -> call(u, "PrintTest"), "打印测试页", "蓝牙打印机 success");
    }

    @Test
    public void testPrintsFromTheSettingsScreen() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Three bonded printer-class devices, one per model tried below; a HashSet gives them no
        // set order.
        Set<BluetoothDevice> bonded = new HashSet<>();
        String[][] printers = {{"00:00:00:00:00:03", "DP-230 0003"}, {"00:00:00:00:00:04", "PTK 0004"}, {"00:00:00:00:00:06", "TSC-BL 0006"}};
        for (String[] p : printers) {
            BluetoothDevice d = ShadowBluetoothDevice.newInstance(p[0]);
            shadowOf(d).setName(p[1]);
            shadowOf(d).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                    ReflectionHelpers.ClassParameter.from(int.class, 0x0680)));
            bonded.add(d);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        // models 3 (DAS DP-230), 4 (PTK over BleAdapter) and 6 (TSC): the sale printer's test button
        for (int model : new int[]{3, 4, 6}) {
            // Each model is stored under printAModel before a new settings screen is built.
            PreferenceUtils.setPrefInt(activity, "printAModel", model);
            SetPrintIpActivity settings = Robolectric.buildActivity(SetPrintIpActivity.class).setup().get();
            // The screen object stands in as util, used only for the class name in the no-bytes
            // failure message.
            List<String> t = print(settings, u -> settings.findViewById(R.id.sale_printer_test_tv).performClick());
            // Any printed text holding 测试 passes; all texts are joined so the model number and
            // texts appear on failure.
            assertTrue("model " + model + " " + t, String.join("|", t).contains("测试"));
        }
        // the PTK test page's worker thread ends once the page is printed
        com.mibedor.pss.activity.LoginFlowTest.await(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(s -> java.util.Arrays.toString(s).contains("SetPrintIpActivity$")));
    }
}
