package com.mibedor.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: baseView is the fragment's root view; clicks go to click(View).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View baseView;

	protected abstract void initView();

	protected abstract void click(View view);

	@Override
	public void onClick(View v) {
		click(v);
	}
}
