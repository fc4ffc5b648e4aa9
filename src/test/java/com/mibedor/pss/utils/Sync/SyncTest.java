/*
 * Runs the season sync, then the collocation sync, for season S1 against a local PssServer, and
 * checks the rows stored by the DAO session. setUp starts the server and points the app's
 * server_ip, protocol flag and shop number at it. sync() runs both stages and expects one code-1
 * callback, then seven code-2 callbacks. The test edits server.data() between syncs, so the next
 * request sees the change. It checks that a change under the same data version is skipped and one
 * under a new version is applied.
 */
package com.mibedor.pss.utils.Sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.bean.CollocationDataVersion;
import com.mibedor.pss.db.dao.DaoSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pssserver.PssServer;

/** Season and collocation sync against the stand-in back end, as CollocationMainActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private PssServer server;
    private MyApplication app;
    private DaoSession session;
    /**
     * Filled from the callback; only code and success flag are kept. sync() clears it before each
     * run, so counts refer to one run only.
     */
    private final List<String> results = new ArrayList<>();
    private final SyncDataCallback callback = new SyncDataCallback() {
        @Override
        public void syncResult(boolean isSucc, int code, String msg, String syncDesc) {
            results.add(code + ":" + isSucc);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new PssServer(dir.getRoot(), 0);
        app = MyApplication.getInstances();
        app.setDatabase();
        session = app.getDaoSession();
        // Each test builds on the app singleton, so server address and flags are set again for
        // every test.
        PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:" + server.port());
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        PreferenceUtils.setPrefString(app, "shopNo", "SHOP1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper every 10 ms until count callbacks arrive or 20 seconds pass. On
     * timeout the following assertEquals fails with what did arrive.
     */
    private void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void sync() throws InterruptedException {
        results.clear();
        new SyncMatchSeason(app, callback).downloadData();
        await(1);
        assertEquals("[1:true]", results.toString());
        SyncCollocationData data = new SyncCollocationData(app, callback);
        // The collocation stage is told which season to fetch; it is not taken from the season
        // stage.
        data.setSeasonNo("S1");
        data.downloadData();
        await(8);
        // Seven code-2 callbacks are expected; every one must report success for the sync to pass.
        assertEquals("[1:true, 2:true, 2:true, 2:true, 2:true, 2:true, 2:true, 2:true]", results.toString());
    }

    @Test
    public void fullSyncPagesEveryStageAndSkipsCurrentStages() throws Exception {
        sync();
        assertEquals("SHOP1", session.getSeasonMainDao().load("S1").getBrandUnitNo());
        assertEquals(120, session.getShoeMainDtoDao().count());
        assertEquals(120, session.getCollocationShoeDtoDao().count());
        assertEquals(120, session.getShoeCollocationDtoDao().count());
        assertEquals(12, session.getCollocationMainDtoDao().count());
        assertEquals(12, session.getOccasionCollocationDtoDao().count());
        assertEquals(2, session.getOccasionMainDtoDao().count());
        assertEquals(2, session.getSeriesMainDtoDao().count());
        // Version fields come from the first stored CollocationDataVersion row.
        CollocationDataVersion version = session.getCollocationDataVersionDao().loadAll().get(0);
        assertEquals(Integer.valueOf(1), version.getShoeCollocationVersion());

        // The server drops an item but keeps the data version: every stage is current and skipped.
        JsonArray items = server.data().getAsJsonArray("items");
        // Removing item 0 from the server data would drop the count to 119 if the item stages were
        // fetched again.
        items.remove(0);
        sync();
        assertEquals(120, session.getShoeMainDtoDao().count());

        // A new data version brings the change down.
        JsonObject season = server.data().getAsJsonArray("seasons").get(0).getAsJsonObject();
        season.addProperty("dataVersion", 2);
        // Clearing the session drops cached entities, so later reads and version checks come from
        // the database.
        session.clear();
        sync();
        // With dataVersion raised to 2 the items are fetched again: 120 - 1 = 119.
        assertEquals(119, session.getShoeMainDtoDao().count());
        session.clear();
        assertEquals(Integer.valueOf(2), session.getCollocationDataVersionDao().loadAll().get(0).getShoeMainVersion());
    }
}
