/*
 * Runs the collocation home against a local PssServer whose data sits in a temporary folder. Each
 * test starts the server, opens a fresh database, points server_ip at the server's port and mounts
 * external storage. Background syncs are then waited for with idleUntil, which runs the main
 * looper between checks. One case picks a season from the popup and waits for data and pictures to
 * arrive. The other, on the big screen with a season already chosen, expects the occasions screen
 * and guards the season picker with the shop number.
 */
package com.mibedor.pss.activity.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.CollocationDataVersion;
import com.mibedor.pss.db.dao.CollocationDao;
import com.mibedor.pss.utils.collocation.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pssserver.PssServer;

/** The collocation home: season sync from the stand-in back end, the season picker, data and picture sync. */
@RunWith(RobolectricTestRunner.class)
public class CollocationMainActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private PssServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // The DAO cache is cleared before the database is opened so the activity under test binds
        // to this test's session.
        forgetDao();
        // The address stored below takes its port from server.port(), so it matches the running
        // server.
        server = new PssServer(dir.getRoot(), 0);
        app = MyApplication.getInstances();
        app.setDatabase();
        PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:" + server.port());
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        PreferenceUtils.setPrefString(app, "shopNo", "SHOP1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Cleared again so a later test does not reuse DAOs bound to this session.
        forgetDao();
    }

    /** CollocationDao keeps the DAOs of the first session it saw; each test opens its own. */
    static void forgetDao() throws Exception {
        // The field is static, so setting it on a null target resets it for the whole class.
        java.lang.reflect.Field f = CollocationDao.class.getDeclaredField("collocationDao");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Polls for up to 20 seconds. Each round runs the tasks queued on the main looper so results
     * posted there are delivered, then checks the condition and sleeps 10 ms. It returns false on
     * timeout, so callers wrap it in assertTrue.
     */
    static boolean idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void homeListsTheSyncedSeasonsAndDownloadsTheChosenOne() throws Exception {
        // The server's first season is deep-copied and renamed S2 so the sync returns two seasons
        // without changing the original JSON object.
        JsonObject second = server.data().getAsJsonArray("seasons").get(0).getAsJsonObject().deepCopy();
        second.addProperty("seasonNo", "S2");
        second.addProperty("seasonName", "夏季");
        server.data().getAsJsonArray("seasons").add(second);

        Robolectric.buildActivity(CollocationMainActivity.class).setup();
        // Two seasons and none chosen yet: the picker lists both.
        assertTrue(idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.popupListView);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        // Row 0 is the original season, named 春季, whose number S1 is saved when it is tapped.
        assertEquals("春季", first.getText().toString());

        first.performClick();
        assertEquals("S1", PreferenceUtils.getPrefString(app, "seasonNo", ""));
        // No data yet: the collocation data comes down, then the picture package.
        assertTrue(idleUntil(() -> {
            java.util.List<CollocationDataVersion> v = app.getDaoSession().getCollocationDataVersionDao().loadAll();
            // Waits until the version row exists and has a local picture version, which marks the
            // picture package as downloaded.
            return !v.isEmpty() && v.get(0).getLocalPicVersion() != null;
        }));
        // The session cache is cleared so the row is reloaded from the database rather than
        // returned as the entity cached during the wait.
        app.getDaoSession().clear();
        CollocationDataVersion version = app.getDaoSession().getCollocationDataVersionDao().loadAll().get(0);
        assertEquals(Integer.valueOf(1), version.getLocalPicVersion());
        assertEquals(2, app.getDaoSession().getOccasionMainDtoDao().count());
        assertTrue(new File(FileUtils.getDaPeiRootCacheDir() + "S1/season.json").isFile());
    }

    @Test
    public void bigScreenEntersTheOccasionsAfterTheUpdateAndAsksTheShopNoBeforeChangingSeason() throws Exception {
        JsonObject second = server.data().getAsJsonArray("seasons").get(0).getAsJsonObject().deepCopy();
        second.addProperty("seasonNo", "S2");
        server.data().getAsJsonArray("seasons").add(second);
        // deviceType 1 selects the big screen, and with seasonNo already S1 the home goes on to
        // the occasions after the update.
        PreferenceUtils.setPrefInt(app, "deviceType", 1);
        PreferenceUtils.setPrefString(app, "seasonNo", "S1");

        CollocationMainActivity home = Robolectric.buildActivity(CollocationMainActivity.class).setup().get();
        // The big screen keeps the old-style buttons hidden once resumed.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_main_old).getVisibility());
        assertTrue(idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        assertEquals(OccasionsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.mainRel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText password = (EditText) dialog.findViewById(R.id.et);
        // "shop2" does not match the shopNo SHOP1, so the picker stays closed and a toast reports
        // the wrong password.
        password.setText("shop2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您输入的密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getLatestPopupWindow());

        home.findViewById(R.id.mainRel).performClick();
        // The dialog fetched after the first tap is reused here; lower-case "shop1" is accepted
        // for SHOP1 and the picker lists both seasons.
        password.setText("shop1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupListView);
        assertEquals(2, list.getAdapter().getCount());
    }
}
