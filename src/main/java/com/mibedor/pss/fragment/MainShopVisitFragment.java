/*
 * Shop-visit tab page built on BaseViewPageFragment, which inflates its layout through setBaseView
 * and then calls initView and initData. initView sets the page title and styles the list view and
 * attaches its click listener, but sets no adapter, and initData only empties the backing list.
 * The list view therefore shows no rows, and item clicks have no effect.
 */
package com.mibedor.pss.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibedor.base.BaseModel;
import com.mibedor.pss.R;
import com.mibedor.pss.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡店页面
 */
public class MainShopVisitFragment extends BaseViewPageFragment {
    private static final String TAG = MainShopVisitFragment.class.getSimpleName();
    private TitleBarView titleBarView;


    private ListView listView;
    private List<BaseModel> list = new ArrayList<BaseModel>();
    private Handler handler = new Handler();



    @Override
    protected void initView() {

        titleBarView = (TitleBarView) baseView.findViewById(R.id.title_bar);
        // Same title layout as the other tabs: left control hidden, title text shown, right
        // control hidden.
        titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText("巡店");

        listView = (ListView) baseView.findViewById(R.id.listView);
        // The transparent divider with height 10 gives a 10-pixel gap between rows instead of a
        // drawn line.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(10);
        listView.setVerticalScrollBarEnabled(false);//隐藏scollbar
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_inventory, null);
    }

    @Override
    protected void initData() {
        // Empties the list on each data load, so no entries carry over from an earlier load.
        list.clear();
    }

    @Override
    protected void click(View view) {

    }

    /**
     * 列表子项的点击选择
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        }
    };

}
