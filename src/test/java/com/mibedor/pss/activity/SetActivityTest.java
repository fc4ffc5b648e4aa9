/*
 * Checks the server settings screen end to end. A stored old address is shown, then a new one with
 * a scheme is entered with plain http chosen. Only after the confirmation dialog's positive button
 * is the address saved without its scheme and the protocol flag cleared. The season table is
 * emptied, the HTTP engine singleton dropped and the screen finished.
 */
package com.mibedor.pss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.SeasonMain;
import com.mibedor.pss.http.HttpEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Server settings: the address and protocol, and a change of server empties the collocation data. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void changingTheServerAsksThenEmptiesTheDataAndSavesTheAddress() {
        PreferenceUtils.setPrefString(app, "server_ip", "old.example");
        // A season row and an HttpEngine instance exist beforehand so that their removal on
        // confirmation can be asserted.
        MyApplication.getInstances().setDatabase();
        SeasonMain season = new SeasonMain();
        season.setSeasonNo("S1");
        MyApplication.getInstances().getDaoSession().getSeasonMainDao().insert(season);
        HttpEngine.getInstance(app);

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("old.example", ((TextView) set.findViewById(R.id.server_ip)).getText().toString());
        ((TextView) set.findViewById(R.id.server_ip)).setText("http://127.0.0.1:8080");
        set.findViewById(R.id.http_rb).performClick();
        set.findViewById(R.id.sure_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // While the confirmation is still open the old address stays stored.
        assertEquals("old.example", PreferenceUtils.getPrefString(app, "server_ip", ""));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted to the main looper before the results are read.
        ShadowLooper.idleMainLooper();

        assertEquals("127.0.0.1:8080", PreferenceUtils.getPrefString(app, "server_ip", ""));
        assertFalse(PreferenceUtils.getPrefBoolean(app, "isHttpss", true));
        assertEquals(0, MyApplication.getInstances().getDaoSession().getSeasonMainDao().count());
        assertNull(HttpEngine.mHttpEngine);
        assertTrue(set.isFinishing());
    }
}
