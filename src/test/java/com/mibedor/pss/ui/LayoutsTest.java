/*
 * Checks that every listed layout resource exists and inflates, and that each view the app looks
 * up in it is present with the expected class. The LAYOUTS table drives the single test: each row
 * names a layout, followed by space-separated "id:Type" pairs. The test resolves each layout by
 * name, inflates it, then resolves each pair's id and checks the found view against the pair's
 * type. Short type names are expanded to android.view or android.widget, and dotted names are
 * loaded as given, so custom views are checked by their full class.
 */
package com.mibedor.pss.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout the app's code inflates holds each view it looks up, of the type the code casts it to.
 * (activity_blwebview and activity_bldswebview hold BLWebView and DSWebView, which come with the screens.)
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Full class names for custom and support views. Rows concatenate these constants into their
     * pair strings, because a name containing a dot is loaded as written rather than prefixed with
     * an android package.
     */
    private static final String TB = "com.mibedor.pss.view.TitleBarView";
    private static final String ZB = "cn.bingoogolapple.qrcode.zbar.ZBarView";
    private static final String RIV = "com.mibedor.pss.view.collocation.RemoteImageView";
    private static final String VP = "android.support.v4.view.ViewPager";
    /**
     * Both web view layouts are checked against this one pair list, so they must keep the same ids
     * and types.
     */
    private static final String WEB = "closeBtn:Button title:TextView titleview:View progressBar:ProgressBar rootview:RelativeLayout "
            + "bottomview:RelativeLayout backImageView:ImageView nextImageView:ImageView refreshImageView:ImageView";

    /**
     * Row format: element 0 is the layout name, and element 1 is pairs separated by single spaces.
     * An empty id, as in ":TextView", checks the inflated root itself. A doubled space yields an
     * empty pair with no ':', so the substring call throws.
     */
    private static final String[][] LAYOUTS = {
            {"title_view", "title_btn_left:ImageButton title_btn_right:Button titleText:TextView"},
            {"splash", "versionCode:TextView"},
            {"activity_login", "account:EditText password:EditText setbutton:Button AppversionCode:TextView "
                    + "deviceNumber_text:TextView login:Button dapeibutton:Button bottom_middle_iv:View"},
            {"activity_register", "cannel_btn:Button sure_btn:Button dialog_login_et_phone:EditText dialog_login_et_phone_hint:TextView "
                    + "dialog_login_tv_get:TextView login_register_ll_yzm:LinearLayout dialog_login_et_user_no:EditText "
                    + "dialog_login_et_user_no_hint:TextView dialog_login_et_check:EditText ogin_register_ll_hint:TextView"},
            {"activity_set", "server_ip:AutoCompleteTextView cannel_btn:Button sure_btn:Button http_rb:RadioButton "
                    + "https_rb:RadioButton protocol_rg:RadioGroup"},
            {"layout_set_act_tiem", ":TextView"},
            {"activity_setprintip", "title_bar:" + TB + " line_tv:View printer_set_tv_xp_title:TextView line_2_tv:View "
                    + "goods_printer_des_tv:TextView ssid_et:EditText sale_printer_ip_et:EditText goods_printer_ip_et:EditText "
                    + "sureBtn:Button cancelBtn:Button sale_printer_test_tv:TextView goods_printer_test_tv:TextView "
                    + "sale_printer_name_tv:TextView goods_printer_name_tv:TextView sale_printer_page_size_tv:TextView "
                    + "sale_printer_name_rl:RelativeLayout sale_printer_page_size_rl:RelativeLayout goods_printer_name_rl:RelativeLayout"},
            {"set_print_pw", "listview:ListView bg_iv:ImageView title_tv:TextView"},
            {"set_printer_pw_item", "name_tv:TextView"},
            {"activity_ping", "btn_ping:Button edit_count:EditText edit_size:EditText edit_time:EditText title_bar:" + TB},
            {"activity_iat_settings", "fl_iat_settings:ViewGroup title_bar:" + TB},
            {"activity_main", "bottom_layout_task:RelativeLayout bottom_layout_exchange:RelativeLayout bottom_layout_me:RelativeLayout "
                    + "bottom_layout_more:RelativeLayout viewpager:" + VP},
            {"fragement_main", "title_bar:" + TB + " gridview:GridView"},
            {"fragment_main_inventory", "title_bar:" + TB + " listView:ListView"},
            {"activity_zbqrcode", "zbarview:" + ZB},
            {"activity_bgaqrcode_new", "zbarview:" + ZB + " tv_zba_new_close:TextView ll_zba_btn:View ll_zbar_search:View"},
            {"activity_webview", WEB},
            {"activity_webview_ds", WEB},
            {"activity_collocation_main", "seasonTv:ImageView mainRel:RelativeLayout btn_main_dapei_pop:View btn_main_dapei_chanhe:View "
                    + "btn_main_dapei_danpin:View btn_main_dapei_search:View skipImg:View ll_main_old:View"},
            {"layout_collocation_main_dialog", "et:EditText"},
            {"popup_window", "popupListView:ListView cancelBtn:Button"},
            {"popup_window_item", "seasonName:TextView"},
            {"popup", "chineseTextView:TextView imageView:ImageView"},
            {"occasions", "ib:View gridView:GridView"},
            {"collocations", "ib:View gridView:GridView"},
            {"occasions_grid_item", "imageView:" + RIV + " url_tv:TextView"},
            {"collocations_grid_item", "imageView:" + RIV + " url_tv:TextView"},
            {"collocations_grid_item_header", "relativeLayout:RelativeLayout fontImageView:" + RIV + " url_tv:TextView"},
            {"collocations_grid_item_footer", "imageView:ImageView"},
            {"collocation", "backButton:ImageButton shoesButton:ImageButton viewPager:" + VP + " prevCollocationButton:ImageButton "
                    + "nextCollocationButton:ImageButton prevShoeButton:ImageButton nextShoeButton:ImageButton "
                    + "horizontalScrollView:HorizontalScrollView shoesPager:ViewGroup homeButton:View linearLayout:LinearLayout"},
            {"collocation_page", "imageView:" + RIV + " pic_url_tv:TextView shoeRelativeLayout:RelativeLayout shoeImageView:" + RIV
                    + " tipsButton:ImageButton add_ib:ImageButton shoeRlt:RelativeLayout bagRlt:RelativeLayout"},
            {"layout_collocation_horizontal_item", "iv:" + RIV + " ib:View"},
            {"shoe_collocations", "shoesButton:ImageButton backButton:ImageButton gridView:GridView"},
            {"shoes", "listView:se.emilsjolander.stickylistheaders.StickyListHeadersListView"},
            {"shoes_list_header", "chineseTextView:TextView englishTextView:TextView prevImageView:ImageView nextImageView:ImageView "
                    + "prevView:View nextView:View"},
            {"shoes_list_item", "gridview:GridView"},
            {"shoes_grid_item", "shoeImageView:" + RIV + " productNoTextView:TextView colorTextView:TextView materialTextView:TextView "
                    + "highlightTextView:TextView shoeSkipImageView:ImageView"},
            {"search", "editText:AutoCompleteTextView"},
            {"tips", "imageView:" + RIV + " bag_shopcart_ib:ImageButton shoe_shopcart_ib:ImageButton"},
            {"activity_goods_qrcode", "main_rl:RelativeLayout time_tv:TextView"},
            {"activity_collocation_video", "video1:VideoView"},
    };

    @Test
    public void layoutsInflateWithTheViewTypesTheCodeCastsTo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String[] layout : LAYOUTS) {
            // getIdentifier returns 0 for a name with no layout resource, so the assertion fails
            // with the layout name as its message.
            int layoutId = context.getResources().getIdentifier(layout[0], "layout", context.getPackageName());
            assertTrue(layout[0], layoutId != 0);
            // The throwaway FrameLayout lets the root's layout parameters be resolved, and
            // attachToRoot false returns the layout's own root instead of the frame.
            View root = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            for (String pair : layout[1].split(" ")) {
                // For "title_btn_left:ImageButton", id is "title_btn_left" and type is
                // "ImageButton", which is then loaded as android.widget.ImageButton.
                String id = pair.substring(0, pair.indexOf(':'));
                String type = pair.substring(pair.indexOf(':') + 1);
                // Only "View" and "ViewGroup" map to android.view; any other short name gets
                // android.widget. A name that matches no class makes Class.forName throw, so a
                // misspelled type fails the test with an exception rather than an assertion.
                Class<?> cls = Class.forName(type.contains(".") ? type
                        : ("View".equals(type) || "ViewGroup".equals(type) ? "android.view." : "android.widget.") + type);
                View view = id.isEmpty() ? root
                        : root.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
                // The messages name the layout and id, and on a type mismatch the class actually
                // inflated, so a failure points straight at the row to change.
                assertNotNull(layout[0] + " has " + id, view);
                assertTrue(layout[0] + ": " + id + " is " + view.getClass().getName(), cls.isInstance(view));
            }
        }
    }
}
