/*
 * Shows a home screen grid of four menu entries, each opening a web page inside WebActivity.
 * onCreateView inflates the layout and sets up the title bar, the grid and its data in that order,
 * and initData fills the list that both the adapter and the click listener read. A click finds the
 * entry by its position, picks the page path by matching its display name, and gotoWebActivity
 * passes the full URL from UrlConstants together with display flags.
 */
package com.mibedor.pss.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mibedor.base.BaseFragment;
import com.mibedor.pss.R;
import com.mibedor.pss.adapter.HomeAdapter;
import com.mibedor.pss.bean.HomeGridviewBean;
import com.mibedor.pss.constant.UrlConstants;
import com.mibedor.pss.view.TitleBarView;
import com.mibedor.pss.view.webview.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class MainHomeFragment extends BaseFragment {

    private GridView gridView;
    private HomeAdapter adapter;
    private TitleBarView titleBarView;

    private List<HomeGridviewBean> homeGridviewBeans;
    /**
     * Working variable reused for each entry while initData builds the list; it keeps pointing at
     * the last entry added.
     */
    private HomeGridviewBean homeGridviewBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragement_main, null);
        // initView must run before initData because initData attaches the adapter to the gridView
        // that initView looks up.
        initTitleView();
        initView();
        initData();
        return baseView;
    }

    private void initTitleView() {
        titleBarView = (TitleBarView) baseView.findViewById(R.id.title_bar);
        titleBarView.setCommonTitle(View.VISIBLE, View.GONE, View.GONE);
        titleBarView.setBtnLeft(R.drawable.main_tile_logo);
    }

    @Override
    protected void initView() {
        gridView = (GridView) baseView.findViewById(R.id.gridview);
        // A transparent selector stops the grid from drawing its default highlight behind a
        // pressed item.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(onItemClickListener);
    }

    private void initData() {
        // List order sets grid position: position 0 opens the monthly_sales page, 1 daily_sales, 2
        // audit_activity and 3 create_activity.
        homeGridviewBeans = new ArrayList<HomeGridviewBean>();

        homeGridviewBean = new HomeGridviewBean();
        homeGridviewBean.setDrawable(R.drawable.bg_sale_presentation);
        homeGridviewBean.setName("销售月报");
        homeGridviewBeans.add(homeGridviewBean);

        homeGridviewBean = new HomeGridviewBean();
        homeGridviewBean.setDrawable(R.drawable.bg_sale_presentation);
        homeGridviewBean.setName("销售日报");
        homeGridviewBeans.add(homeGridviewBean);

        homeGridviewBean = new HomeGridviewBean();
        homeGridviewBean.setDrawable(R.drawable.bg_sale_manage);
        homeGridviewBean.setName("审核活动");
        homeGridviewBeans.add(homeGridviewBean);

        homeGridviewBean = new HomeGridviewBean();
        homeGridviewBean.setDrawable(R.drawable.bg_sale_presentation);
        homeGridviewBean.setName("创建活动");
        homeGridviewBeans.add(homeGridviewBean);

        adapter = new HomeAdapter(getActivity(), homeGridviewBeans);
        gridView.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The page is chosen by exact name match, so a display name changed in initData must
            // also be changed here, or the click does nothing.
            String name = homeGridviewBeans.get(position).getName();
            if ("销售月报".equals(name)) {

                gotoWebActivity(UrlConstants.getUrl(getActivity(), "mobile_ope_f/html/pages/monthly_sales/index.html"));

            } else if ("销售日报".equals(name)) {

                gotoWebActivity(UrlConstants.getUrl(getActivity(), "mobile_ope_f/html/pages/daily_sales/index.html"));

            } else if ("审核活动".equals(name)) {

                gotoWebActivity(UrlConstants.getUrl(getActivity(), "mobile_ope_f/html/pages/audit_activity/index.html"));

            } else if ("创建活动".equals(name)) {

                gotoWebActivity(UrlConstants.getUrl(getActivity(), "mobile_ope_f/html/pages/create_activity/index.html"));

            }


        }
    };

    /**
     * 切换到webview界面
     */
    private void gotoWebActivity(String url) {
        // WebActivity reads the URL and display options from these extras: title bar, bottom bar
        // and loading view are hidden, and the error view is shown.
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putBoolean("web_show_title", false);
        bundle.putBoolean("web_show_bootom", false);
        bundle.putBoolean("web_show_loading", false);
        bundle.putBoolean("web_show_error", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
