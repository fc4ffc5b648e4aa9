/*
 * Feeds the home grid from a list of beans: each position maps to one TextView tile whose top
 * compound drawable is the bean's picture and whose text is its name, and tiles are reused through
 * convertView.
 */
package com.mibedor.pss.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibedor.base.util.DensityUtil;
import com.mibedor.pss.bean.HomeGridviewBean;

import java.util.List;

/**
 * Tiles of the home grid: each shows its bean's picture above its name.
 */
public class HomeAdapter extends BaseAdapter {
    private final Context context;
    private final List<HomeGridviewBean> list;

    public HomeAdapter(Context context, List<HomeGridviewBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every view this adapter returns is a TextView.
        TextView tile = (TextView) convertView;
        if (tile == null) {
            tile = new TextView(context);
            tile.setGravity(Gravity.CENTER);
            // Setup runs only for new tiles: 16 dp padding around, half of it (8 dp) between
            // picture and text; reused tiles keep this and only get new text and drawable below.
            int padding = DensityUtil.dipToPixels(context, 16);
            tile.setPadding(padding, padding, padding, padding);
            tile.setCompoundDrawablePadding(padding / 2);
        }
        HomeGridviewBean bean = list.get(position);
        tile.setText(bean.getName());
        tile.setCompoundDrawablesWithIntrinsicBounds(0, bean.getDrawable(), 0, 0);
        return tile;
    }
}
