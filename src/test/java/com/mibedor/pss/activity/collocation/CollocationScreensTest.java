/*
 * Exercises the collocation screens on data synced from a local PssServer for season S1. Setup
 * runs the season sync and then the data sync for S1 through the app's own sync classes, waiting
 * on their callback codes, so each test starts from a filled database and cache. Tests build one
 * activity, act on it, take the intent it started and open the target with open, which checks the
 * target class. This walks chains such as occasions, collocations, pager and a shoe's
 * collocations. Other cases cover the web-home entry by item code, the shoe list, search by typed
 * and scanned codes, the goods QR code on the big screen and the video occasion.
 */
package com.mibedor.pss.activity.collocation;

import static com.mibedor.pss.activity.collocation.CollocationMainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.VideoView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.activity.ZBarScanActivity;
import com.mibedor.pss.bean.collocation.CollocationMainDto;
import com.mibedor.pss.bean.collocation.OccasionMainDto;
import com.mibedor.pss.db.dao.CollocationDao;
import com.mibedor.pss.bean.collocation.ShoeMainDto;
import com.mibedor.pss.utils.Sync.SyncCollocationData;
import com.mibedor.pss.utils.Sync.SyncDataCallback;
import com.mibedor.pss.utils.Sync.SyncMatchSeason;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.view.webview.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pssserver.PssServer;

/** The collocation screens on data synced from the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class CollocationScreensTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Started fresh in setUp and stopped in tearDown.
     */
    private PssServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Static DAOs left from an earlier test would be bound to that test's session, so they are
        // cleared before this test's database is opened.
        CollocationMainActivityTest.forgetDao();
        server = new PssServer(dir.getRoot(), 0);
        app = MyApplication.getInstances();
        app.setDatabase();
        PreferenceUtils.setPrefString(app, "server_ip", "127.0.0.1:" + server.port());
        PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
        PreferenceUtils.setPrefString(app, "shopNo", "SHOP1");
        PreferenceUtils.setPrefString(app, "seasonNo", "S1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.setupImageLoader(app);
        final List<Integer> codes = new ArrayList<>();
        SyncDataCallback callback = new SyncDataCallback() {
            @Override
            public void syncResult(boolean isSucc, int code, String msg, String syncDesc) {
                // Each callback is recorded as its code, negated on failure, so a failed step with
                // code 2 shows up as -2.
                codes.add(isSucc ? code : -code);
            }
        };
        new SyncMatchSeason(app, callback).downloadData();
        // The season sync reports one callback; the data sync for S1 brings the total to eight, so
        // it reports seven more.
        assertTrue(idleUntil(() -> codes.size() == 1));
        SyncCollocationData data = new SyncCollocationData(app, callback);
        data.setSeasonNo("S1");
        data.downloadData();
        assertTrue(idleUntil(() -> codes.size() == 8));
        // Checks that no step reported a failure with code 2.
        assertTrue(!codes.contains(-2));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        CollocationMainActivityTest.forgetDao();
    }

    /**
     * Asserts that the intent targets the expected class before building that activity from it, so
     * each step of a chain follows the intent the previous screen really started.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent from the queue, so each call returns
     * the next started activity in turn.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void occasionsLeadToCollocationsThePagerAndTheShoesCollocations() {
        OccasionsActivity occasions = Robolectric.buildActivity(OccasionsActivity.class).setup().get();
        GridView grid = (GridView) occasions.findViewById(R.id.gridView);
        // Cell 0 opens occasion O1.
        grid.performItemClick(null, 0, 0);
        CollocationsActivity collocations = open(CollocationsActivity.class, next(occasions));

        // Occasion O1 holds every second collocation: M2, M4 ... M12 (cell 0 is the header).
        grid = (GridView) collocations.findViewById(R.id.gridView);
        // Position 2 is M4, the second collocation after the header, so the pager is given index
        // 1.
        grid.performItemClick(null, 2, 0);
        Intent intent = next(collocations);
        assertEquals(1, intent.getIntExtra("index", -1));
        CollocationActivity pager = open(CollocationActivity.class, intent);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
        // M2 to M12 in steps of two make six pages, and the pager starts on index 1.
        assertEquals(6, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        // The item strip shows M4's ten items; paging on shows M6's.
        LinearLayout strip = (LinearLayout) pager.findViewById(R.id.linearLayout);
        assertEquals(10, strip.getChildCount());
        // Moves from M4 to M6; the first item in M6's strip is shoe I051.
        pager.nextCollocationAction(null);
        strip.getChildAt(0).findViewById(R.id.iv).performClick();
        intent = next(pager);
        assertEquals("I051", ((ShoeMainDto) intent.getSerializableExtra("shoe")).getItemCode());
        ShoeCollocationsActivity shoeCollocations = open(ShoeCollocationsActivity.class, intent);
        // Opened from the pager, the shoe's collocations show a back button and hide the shoes
        // button.
        assertEquals(View.VISIBLE, shoeCollocations.findViewById(R.id.backButton).getVisibility());
        assertEquals(View.GONE, shoeCollocations.findViewById(R.id.shoesButton).getVisibility());
        grid = (GridView) shoeCollocations.findViewById(R.id.gridView);
        // Position 1 is the first collocation after the header; the intent carries the whole list
        // and an index that must point at M6.
        grid.performItemClick(null, 1, 0);
        intent = next(shoeCollocations);
        List<?> list = (List<?>) intent.getSerializableExtra("collocations");
        assertEquals("M6", ((CollocationMainDto) list.get(intent.getIntExtra("index", -1))).getMatchNo());
    }

    @Test
    public void anItemCodeFromTheWebHomeOpensItsCollocationsOrSaysItIsMissing() {
        // With no season chosen, the item-code entry fills seasonNo from the stored season S1.
        PreferenceUtils.setPrefString(app, "seasonNo", "");
        Intent intent = new Intent(app, CollocationActivity.class).putExtra("isApkSkip", true).putExtra("itemCode", "I011");
        CollocationActivity pager = Robolectric.buildActivity(CollocationActivity.class, intent).setup().get();
        assertEquals("S1", PreferenceUtils.getPrefString(app, "seasonNo", ""));
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Coming from the web home (isApkSkip), the back button is hidden.
        assertEquals(View.GONE, pager.findViewById(R.id.backButton).getVisibility());
        pager.shoesAction(null);
        assertEquals(ShoesActivity.class.getName(), next(pager).getComponent().getClassName());

        // The same intent with an unknown item code shows an alert, and its positive button
        // finishes the pager.
        intent.putExtra("itemCode", "X999");
        pager = Robolectric.buildActivity(CollocationActivity.class, intent).setup().get();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void thePagerOpensWhenTheSeasonHasNoStoredRow() {
        // With every season row removed, the pager must still open and show its tips button.
        app.getDaoSession().getSeasonMainDao().deleteAll();
        Intent intent = new Intent(app, CollocationActivity.class).putExtra("isApkSkip", true).putExtra("itemCode", "I011");
        CollocationActivity pager = Robolectric.buildActivity(CollocationActivity.class, intent).setup().get();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
        assertEquals(1, viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, viewPager.findViewById(R.id.tipsButton).getVisibility());
    }

    @Test
    public void shoesListOpensTheCollocationsOfTheTappedShoe() {
        ShoesActivity shoes = Robolectric.buildActivity(ShoesActivity.class).setup().get();
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list =
                (se.emilsjolander.stickylistheaders.StickyListHeadersListView) shoes.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        // The list has two rows, and the first row's grid holds 60 shoes.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, list.getWrappedList());
        GridView grid = (GridView) row.findViewById(R.id.gridview);
        assertEquals(60, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent intent = next(shoes);
        ShoeMainDto shoe = (ShoeMainDto) intent.getSerializableExtra("shoe");
        // The shoe list tags its intent "fromShoes" and passes the tapped grid item, so the pager
        // shows only that shoe's single page.
        assertEquals("fromShoes", intent.getStringExtra("type"));
        assertEquals(((ShoeMainDto) grid.getAdapter().getItem(0)).getItemCode(), shoe.getItemCode());
        CollocationActivity pager = open(CollocationActivity.class, intent);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
        assertEquals(1, viewPager.getAdapter().getCount());
        // Adding the shoe to the cart opens its page in the web home.
        viewPager.findViewById(R.id.add_ib).performClick();
        intent = next(pager);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(shoe.getItemCode(), intent.getStringExtra("itemCode"));
    }

    @Test
    public void searchFindsTypedAndScannedItemCodes() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final AutoCompleteTextView text = (AutoCompleteTextView) search.findViewById(R.id.editText);
        // Suggestions come from the synced items.
        ((android.widget.Filterable) text.getAdapter()).getFilter().filter("i11");
        // The filter runs asynchronously, so the count is polled. Lower-case "i11" still finds ten
        // synced item codes.
        assertTrue(idleUntil(() -> text.getAdapter().getCount() > 0));
        assertEquals(10, text.getAdapter().getCount());

        text.setText(" i007 ");
        // " i007 " is trimmed and matched as I007, which appears in one collocation.
        search.searchAction(null);
        Intent intent = next(search);
        assertEquals("I007", ((ShoeMainDto) intent.getSerializableExtra("shoe")).getItemCode());
        assertEquals(1, ((List<?>) intent.getSerializableExtra("collocations")).size());

        // The camera scanner answers with the code (a label may carry a size suffix).
        search.scanAction(null);
        ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(ZBarScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(SearchActivity.DAPEI_SEARCH_SCAN_FLAG, scan.intent.getIntExtra("flag", 0));
        // The scanner result "I012-39" resolves to item I012.
        shadowOf(search).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "I012-39"));
        intent = next(search);
        assertEquals("I012", ((ShoeMainDto) intent.getSerializableExtra("shoe")).getItemCode());
    }

    @Test
    public void tipsOfThePagersCollocationShowTheGoodsQrCodeOnTheBigScreen() throws Exception {
        // deviceType 1 makes this the big screen, where the tips screen offers the goods QR code.
        PreferenceUtils.setPrefInt(app, "deviceType", 1);
        Intent intent = new Intent(app, OccasionsActivity.class);
        OccasionsActivity occasions = Robolectric.buildActivity(OccasionsActivity.class, intent).setup().get();
        ((GridView) occasions.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        CollocationsActivity collocations = open(CollocationsActivity.class, next(occasions));
        ((GridView) collocations.findViewById(R.id.gridView)).performItemClick(null, 1, 0);
        CollocationActivity pager = open(CollocationActivity.class, next(collocations));
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
        // The view tagged 0 on the current page opens TipsActivity, whose cart button then starts
        // the QR code screen for I011.
        viewPager.findViewWithTag(0).performClick();
        TipsActivity tips = open(TipsActivity.class, next(pager));
        tips.findViewById(R.id.shoe_shopcart_ib).performClick();

        intent = next(tips);
        assertEquals("I011", intent.getStringExtra("goodsCode"));
        ActivityController<GoodsQRCodeActivity> controller = Robolectric.buildActivity(GoodsQRCodeActivity.class, intent).setup();
        GoodsQRCodeActivity qr = controller.get();
        // The QR code is drawn as the background of main_rl; its pixels are decoded with ZXing and
        // must read back I011.
        Bitmap bitmap = ((BitmapDrawable) qr.findViewById(R.id.main_rl).getBackground()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("I011", code);
        // It closes itself after about 60 seconds.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(!qr.isFinishing());
        // After 59 seconds the screen is still open and two more close it, so the timer fires
        // between 59 and 61 seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(qr.isFinishing());
    }

    @Test
    public void aVideoOccasionPlaysTheSeasonsMovie() throws Exception {
        // An empty file is created at S1/movies/1.mp4 under the cache root; the test checks only
        // the path handed to the video view and its state.
        File movie = new File(FileUtils.getDaPeiRootCacheDir() + "S1/movies/1.mp4");
        movie.getParentFile().mkdirs();
        movie.createNewFile();
        // The pop occasion O2 becomes a video occasion (type 3), whose title picture names the movie.
        OccasionMainDto occasion = CollocationDao.getInstance(app).getOccasions(true).get(0);
        occasion.setOccasionType(3);
        occasion.setTitlePic("1.mp4");
        // The change is written to the database so the occasions screen reads the video type.
        app.getDaoSession().getOccasionMainDtoDao().update(occasion);
        // The pop flag makes the screen list the pop occasions, so cell 0 is the edited O2.
        Intent intent = new Intent(app, OccasionsActivity.class).putExtra("INTENT_DAPEI_MAIN_IS_POP", true);
        OccasionsActivity occasions = Robolectric.buildActivity(OccasionsActivity.class, intent).setup().get();
        ((GridView) occasions.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        CollocationVideoActivity video = open(CollocationVideoActivity.class, next(occasions));
        VideoView view = (VideoView) video.findViewById(R.id.video1);
        assertEquals(movie.getAbsolutePath(), shadowOf(view).getVideoPath());
        // START shows that playback was started on the view, not that any frame played.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
