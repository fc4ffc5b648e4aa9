/*
 * Checks the printer settings screen. A save with the goods printer address empty only shows an
 * error toast and keeps the screen open. A save with both addresses stores them with the Wi-Fi
 * name, leaves the preset models as they were and closes the screen. It also writes the same
 * values as JSON to BellePss/Print.txt on external storage.
 */
package com.mibedor.pss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Printer settings: the Wi-Fi name and both printers' addresses are required, then saved with the models. */
@RunWith(RobolectricTestRunner.class)
public class SetPrintIpActivityTest {

    @Test
    public void savingNeedsTheAddressesThenKeepsTheChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Models 1 and 2 are preset and no model is picked on screen, so the saved models must be
        // these.
        PreferenceUtils.setPrefInt(app, "printAModel", 1);
        PreferenceUtils.setPrefInt(app, "printBModel", 2);
        // a single shop (organisation type U010102) with the device's storage card in also keeps the settings in Print.txt
        PreferenceUtils.setPrefString(app, "organTypeNo", "U010102");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SetPrintIpActivity set = Robolectric.buildActivity(SetPrintIpActivity.class).setup().get();
        ((TextView) set.findViewById(R.id.ssid_et)).setText("SHOP-WIFI");
        ((TextView) set.findViewById(R.id.sale_printer_ip_et)).setText("127.0.0.1:9101");
        set.findViewById(R.id.sureBtn).performClick();
        // The goods printer field was left empty, so the save is refused.
        assertEquals("商品条码&电子面单打印机的IP不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());

        ((TextView) set.findViewById(R.id.goods_printer_ip_et)).setText("127.0.0.1:9102");
        set.findViewById(R.id.sureBtn).performClick();
        assertEquals("无线打印机设置已保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1:9101", PreferenceUtils.getPrefString(app, "printA", ""));
        assertEquals("127.0.0.1:9102", PreferenceUtils.getPrefString(app, "printB", ""));
        assertEquals("SHOP-WIFI", PreferenceUtils.getPrefString(app, "ssid", ""));
        assertEquals(1, PreferenceUtils.getPrefInt(app, "printAModel", 0));
        assertEquals(2, PreferenceUtils.getPrefInt(app, "printBModel", 0));
        assertTrue(set.isFinishing());
        java.io.File print = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "BellePss/Print.txt");
        // The file may be written after the click returns, so the test polls until it has content
        // before parsing it.
        LoginFlowTest.await(() -> print.length() > 0);
        org.json.JSONObject saved = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(print.toPath()), "UTF-8"));
        // All five stored values are joined into one string so a single assertion shows every
        // mismatch at once.
        assertEquals("SHOP-WIFI 127.0.0.1:9101 127.0.0.1:9102 1 2", saved.getString("ssid") + " " + saved.getString("printA")
                + " " + saved.getString("printB") + " " + saved.getInt("printAModel") + " " + saved.getInt("printBModel"));
    }
}
