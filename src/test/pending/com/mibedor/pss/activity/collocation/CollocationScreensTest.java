package com.mibedor.pss.activity.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.LoginFlowTest;
import com.mibedor.pss.activity.ZBarScanActivity;
import com.mibedor.pss.bean.CollocationDataVersion;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.OccasionMainDto;
import com.mibedor.pss.bean.collocation.ShoeMainDto;
import com.mibedor.pss.db.dao.CollocationDao;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.utils.collocation.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pssserver.PssServer;

/** The collocation catalogue: season, data and picture sync from the stand-in, then browsing and search. */
@RunWith(RobolectricTestRunner.class)
public class CollocationScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PssServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new PssServer(tmp.getRoot(), 0);
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:" + server.port());
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        PreferenceUtils.setPrefString(app, "shopNo", "SHOP1");
        HttpEngine.mHttpEngine = null;
        MyApplication.getInstances().setDatabase();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the collocation home and waits until the season's data and picture package are in. */
    private CollocationMainActivity home() throws Exception {
        CollocationMainActivity home = Robolectric.buildActivity(CollocationMainActivity.class).setup().get();
        LoginFlowTest.await(() -> {
            CollocationDataVersion v = MyApplication.getInstances().getDaoSession().getCollocationDataVersionDao()
                    .queryBuilder().unique();
            return v != null && Integer.valueOf(1).equals(v.getLocalPicVersion());
        });
        return home;
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void homeSyncsTheShopsSeasonItsDataAndPictures() throws Exception {
        home();
        assertEquals("S1", PreferenceUtils.getPrefString(app, "seasonNo", ""));
        assertEquals(120, CollocationDao.getInstance(app).getShoes().size());
        assertTrue(new File(FileUtils.getDaPeiRootCacheDir() + "S1/season.json").exists());
    }

    @Test
    public void occasionsLeadToTheirCollocationsAndAShoesCollocations() throws Exception {
        home().collocationsAction(null);
        OccasionsActivity occasions = open(OccasionsActivity.class);
        GridView grid = (GridView) occasions.findViewById(R.id.gridView);
        assertEquals("场合1", ((OccasionMainDto) grid.getAdapter().getItem(0)).getOccasionName());
        grid.performItemClick(null, 0, 0);

        CollocationsActivity collocations = open(CollocationsActivity.class);
        GridView collocationGrid = (GridView) collocations.findViewById(R.id.gridView);
        collocationGrid.performItemClick(null, 1, 1);

        CollocationActivity collocation = open(CollocationActivity.class);
        ViewPager pager = (ViewPager) collocation.findViewById(R.id.viewPager);
        assertEquals(6, pager.getAdapter().getCount());
    }

    @Test
    public void searchByTypedOrScannedItemCodeOpensTheShoesCollocations() throws Exception {
        home().searchAction(null);
        SearchActivity search = open(SearchActivity.class);
        ((TextView) search.findViewById(R.id.editText)).setText("i005");
        search.searchAction(null);
        CollocationActivity typed = open(CollocationActivity.class);
        assertEquals("I005", ((ShoeMainDto) typed.getIntent().getSerializableExtra("shoe")).getItemCode());

        search.scanAction(null);
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(ZBarScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "I01240"));
        List<?> collocations = (List<?>) open(CollocationActivity.class).getIntent().getSerializableExtra("collocations");
        assertEquals(1, collocations.size());
    }

    @Test
    public void anItemLinkShowsItsCollocationItemsTipsAndTheShoesOwnCollocations() throws Exception {
        home();
        Intent link = new Intent(app, CollocationActivity.class).putExtra("isApkSkip", true).putExtra("itemCode", "I012");
        CollocationActivity collocation = Robolectric.buildActivity(CollocationActivity.class, link).setup().get();
        LinearLayout items = (LinearLayout) collocation.findViewById(R.id.linearLayout);
        assertEquals(10, items.getChildCount());
        items.getChildAt(0).findViewById(R.id.iv).performClick();
        ShoeCollocationsActivity shoe = open(ShoeCollocationsActivity.class);
        assertEquals(View.VISIBLE, shoe.findViewById(R.id.shoesButton).getVisibility());
        assertEquals(View.GONE, shoe.findViewById(R.id.backButton).getVisibility());

        View tips = new View(collocation);
        tips.setTag(0);
        collocation.tipsAction(tips);
        TipsActivity tipsScreen = open(TipsActivity.class);
        assertEquals("M2", ((CollocationMainDto) tipsScreen.getIntent().getSerializableExtra("collocation")).getMatchNo());
    }

    @Test
    public void goodsQrCodeShowsTheCodeAndClosesAfterAMinute() {
        Intent intent = new Intent(app, GoodsQRCodeActivity.class).putExtra("goodsCode", "I001");
        GoodsQRCodeActivity qr = Robolectric.buildActivity(GoodsQRCodeActivity.class, intent).setup().get();
        assertTrue(qr.findViewById(R.id.main_rl).getBackground() instanceof BitmapDrawable);
        assertEquals("60秒后自动关闭", ((TextView) qr.findViewById(R.id.time_tv)).getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(((TextView) qr.findViewById(R.id.time_tv)).getText().toString().matches("3[01]秒后自动关闭"));
        assertFalse(qr.isFinishing());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(qr.isFinishing());
    }

    @Test
    public void videoOccasionPlaysTheSeasonsFilm() throws Exception {
        PreferenceUtils.setPrefString(app, "seasonNo", "S1");
        File film = new File(FileUtils.getDaPeiRootCacheDir() + "S1/movies/1.mp4");
        film.getParentFile().mkdirs();
        film.createNewFile();
        Intent intent = new Intent(app, CollocationVideoActivity.class).putExtra("FILE_NAME", "1.mp4");
        CollocationVideoActivity video = Robolectric.buildActivity(CollocationVideoActivity.class, intent).setup().get();
        assertEquals(film.getAbsolutePath(), shadowOf((VideoView) video.findViewById(R.id.video1)).getVideoPath());
    }
}
