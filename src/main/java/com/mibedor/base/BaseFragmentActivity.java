package com.mibedor.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * BaseActivity for screens that hold support fragments; it joins BaseActivity's list of open
 * activities, so BaseActivity.finishAll() closes it too.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	protected String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		BaseActivity.activities.add(this);
	}

	@Override
	protected void onDestroy() {
		BaseActivity.activities.remove(this);
		super.onDestroy();
	}

	protected abstract void initView();

	protected abstract void initTitleView();

	protected abstract void click(View view);

	@Override
	public void onClick(View v) {
		click(v);
	}
}
