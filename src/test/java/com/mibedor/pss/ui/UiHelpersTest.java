/*
 * Tests three app helpers under Robolectric. MainViewPagerAdapter's pages are checked to load
 * their data only when shown. SearchArrayAdapter's filter is checked for substring matching. The
 * dictation JSON parser and the MD5 helper are checked against fixed inputs. Page and
 * PagerActivity are a minimal host: three counting fragments behind the real adapter in a
 * ViewPager.
 */
package com.mibedor.pss.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mibedor.pss.adapter.MainViewPagerAdapter;
import com.mibedor.pss.adapter.collocation.SearchArrayAdapter;
import com.mibedor.pss.fragment.BaseViewPageFragment;
import com.mibedor.pss.utils.speech.JsonParser;
import com.mibedor.pss.view.webview.nfc.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    public static class Page extends BaseViewPageFragment {
        /**
         * Counts initData calls, which the pager test reads directly to see when each page loaded.
         */
        int dataLoads;

        @Override
        protected View setBaseView() {
            return new TextView(getActivity());
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
            dataLoads++;
        }
    }

    public static class PagerActivity extends FragmentActivity {
        final List<Fragment> pages = new ArrayList<Fragment>(Arrays.asList(new Page(), new Page(), new Page()));
        ViewPager pager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            pager = new ViewPager(this);
            // A generated id is set so the adapter's fragment manager has a container id to attach
            // page fragments to.
            pager.setId(View.generateViewId());
            setContentView(pager);
            pager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(), pages));
        }
    }

    @Test
    public void mainPagesLoadTheirDataOnceWhenFirstShown() {
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((Page) activity.pages.get(0)).dataLoads);
        // ViewPager keeps one neighbouring page by default, so page 1 is already created here. A
        // count of 0 therefore shows that loading waits until a page is actually displayed.
        assertEquals(0, ((Page) activity.pages.get(1)).dataLoads);
        activity.pager.setCurrentItem(1, false);
        activity.pager.setCurrentItem(2, false);
        // Showing page 1 again must not reload it, so every count stays at 1.
        activity.pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((Page) activity.pages.get(0)).dataLoads);
        assertEquals(1, ((Page) activity.pages.get(1)).dataLoads);
        assertEquals(1, ((Page) activity.pages.get(2)).dataLoads);
    }

    @Test
    public void searchSuggestsCodesHoldingTheTypedTextAnywhere() {
        SearchArrayAdapter<String> adapter = new SearchArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_dropdown_item_1line, new String[]{"A123", "b12x", "C999"});
        // "B12" matches "b12x" despite the case difference, and fails to match "A123", which holds
        // "123" but not "b12".
        adapter.getFilter().filter("B12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getCount());
        assertEquals("b12x", adapter.getItem(0));
        // "12" occurs inside both "A123" and "b12x", so matching is not tied to the start of the
        // string, giving 2.
        adapter.getFilter().filter("12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void dictationJsonGivesItsWordsAndNfcSignsWithMd5() {
        // Only the first candidate "w" of each "cw" list is kept, so "百色" is dropped. The chosen
        // words are joined in order.
        assertEquals("白色运动鞋", JsonParser.parseIatResult(
                "{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"白色\",\"sc\":0},{\"w\":\"百色\"}]},{\"cw\":[{\"w\":\"运动鞋\"}]}]}"));
        // Input that is not JSON yields an empty string rather than an exception.
        assertEquals("", JsonParser.parseIatResult("not json"));
        // The expected value is the standard MD5 digest of "abc" in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5Encode("abc", "UTF-8"));
    }
}
