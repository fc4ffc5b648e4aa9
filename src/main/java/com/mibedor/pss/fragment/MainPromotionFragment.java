/*
 * Promotions tab page built on BaseViewPageFragment, which takes its layout from setBaseView and
 * then calls initView and initData. initView sets the title and a list view backed by
 * SalesAdapter, and hands the adapter the same list object that initData later clears. initData
 * then refreshes the adapter, so the page currently shows an empty list.
 */
package com.mibedor.pss.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibedor.base.BaseListAdapter;
import com.mibedor.base.BaseModel;
import com.mibedor.pss.R;
import com.mibedor.pss.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class MainPromotionFragment extends BaseViewPageFragment {

    private SalesAdapter adapter;
    private TitleBarView titleBarView;
    private ListView listView;
    private boolean isViewInit = false;
    private boolean isDataInit = false;
    /**
     * One list instance is shared with the adapter, so clearing it here empties what the list view
     * shows once notifyDataSetChanged runs.
     */
    private List<BaseModel> list = new ArrayList<BaseModel>();

    @Override
    protected void initView() {

        titleBarView = (TitleBarView) baseView.findViewById(R.id.title_bar);
        titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText("促销");

        listView = (ListView) baseView.findViewById(R.id.listView);
        // A transparent divider of height 10 leaves a 10-pixel gap between rows with no visible
        // line.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(10);
        listView.setVerticalScrollBarEnabled(false);//隐藏scollbar

        // initData uses this adapter, so it depends on initView having run first.
        adapter = new SalesAdapter(getActivity());
        adapter.setList(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_inventory, null);
    }

    @Override
    protected void initData() {
        list.clear();

        // Setting the list again and notifying makes the list view redraw from the now-empty data.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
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


    /**
     * List adapter for promotion rows, built on BaseListAdapter with the fragment's activity as
     * context.
     */
    private class SalesAdapter extends BaseListAdapter {

        private Context context;

        public SalesAdapter(Context context) {
            super(context);
            this.context = context;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }

        private class ViewHolder {
            ImageView imageView1;
            TextView textView;
        }
    }
}
