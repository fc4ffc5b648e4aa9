package com.mibedor.pss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;

import netprinter.NetworkPrinter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Printer settings: a test slip goes to the receipt printer at the typed address; saving keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class SetPrintIpActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void testSlipReachesTheTypedPrinterAndTheSettingsAreSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefInt(app, "printAModel", 1);
        try (NetworkPrinter printer = new NetworkPrinter(0, tmp.newFolder("jobs"))) {
            SetPrintIpActivity set = Robolectric.buildActivity(SetPrintIpActivity.class).setup().get();
            String address = "127.0.0.1:" + printer.getPort();
            ((TextView) set.findViewById(R.id.ssid_et)).setText("SHOP-WIFI");
            ((TextView) set.findViewById(R.id.sale_printer_ip_et)).setText(address);
            ((TextView) set.findViewById(R.id.goods_printer_ip_et)).setText(address);
            set.findViewById(R.id.sale_printer_test_tv).performClick();
            byte[][] job = new byte[1][];
            LoginFlowTest.await(() -> {
                AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
                if (ask != null && ask.isShowing()) {
                    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                return (job[0] = printer.awaitJob(1, 50)) != null;
            });
            assertNotNull(job[0]);

            set.findViewById(R.id.sureBtn).performClick();
            assertEquals(address, PreferenceUtils.getPrefString(app, "printA", ""));
            assertEquals(address, PreferenceUtils.getPrefString(app, "printB", ""));
            assertEquals("SHOP-WIFI", PreferenceUtils.getPrefString(app, "ssid", ""));
            assertEquals("无线打印机设置已保存成功！", ShadowToast.getTextOfLatestToast());
            assertTrue(set.isFinishing());
        }
    }
}
