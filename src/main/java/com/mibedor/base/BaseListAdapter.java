/*
 * Backs a list view with a list of BaseModel items that setList swaps in; count, item and id all
 * come from that list, and subclasses build rows with mInflater.
 */
package com.mibedor.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over BaseModel items; subclasses write getView.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<BaseModel> mList;

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<BaseModel> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list, as before setList runs, counts as empty, so the view shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
