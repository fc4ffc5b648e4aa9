/*
 * Main screen with four fragment pages in a ViewPager and a bottom bar of four tab layouts.
 * Tapping a tab and swiping to a page both end in setButton, which disables the chosen tab and
 * re-enables the previous one, so the disabled tab marks the current page. onCreate builds the
 * views before the adapter, starts a version check and publishes the activity through a static
 * reference that onDestroy clears. Leaving takes two back presses within two seconds.
 */
package com.mibedor.pss;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibedor.base.BaseFragmentActivity;
import com.mibedor.base.util.DensityUtil;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.adapter.MainViewPagerAdapter;
import com.mibedor.pss.constant.UrlConstants;
import com.mibedor.pss.fragment.MainHomeFragment;
import com.mibedor.pss.fragment.MainPromotionFragment;
import com.mibedor.pss.fragment.MainReportFragment;
import com.mibedor.pss.fragment.MainShopVisitFragment;
import com.mibedor.pss.utils.CheckUpdateUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

	/**
	 * Set at the end of onCreate, so callers see null until the first onCreate has run.
	 */
	private static MainActivity instance;

	/**
	 * These indexes must match the order in which initData adds the fragments.
	 */
	private static final int PAGE_HOME = 0;
	private static final int PAGE_REPORT = 1;
	private static final int PAGE_PROMOTION = 2;
	private static final int PAGE_VISIT = 3;

	private RelativeLayout homeLayout;
	private RelativeLayout reportLayout;
	private RelativeLayout promotionLayout;
	private RelativeLayout visitLayout;

	/**
	 * The tab last passed to setButton; it is null only before initView's first call.
	 */
	private View currentButton;

	private ViewPager viewPager;

	private MainViewPagerAdapter viewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();

		CheckUpdateUtil check = new CheckUpdateUtil(this);
		check.checkUpdate(UrlConstants.getUrl(this, "pss/checkVersion"));
		
		instance = this;
		
		Logger.i(TAG, "29px", DensityUtil.pixelsToDip(getApplicationContext(), 29) + "");
		Logger.i(TAG, "14px", DensityUtil.pixelsToDip(getApplicationContext(), 14) + "");
	}

	/**
	 * Returns null until the first onCreate has run, and again once that activity is destroyed.
	 */
	public static MainActivity getInstance() {
		return instance;
	}
	
	@Override
	protected void initView() {
		homeLayout = (RelativeLayout) findViewById(R.id.bottom_layout_task);
		reportLayout = (RelativeLayout) findViewById(R.id.bottom_layout_exchange);
		promotionLayout = (RelativeLayout) findViewById(R.id.bottom_layout_me);
		visitLayout = (RelativeLayout) findViewById(R.id.bottom_layout_more);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps the tab bar in step when the user swipes rather than taps.
		viewPager.setOnPageChangeListener(pageChangeListener);

		homeLayout.setOnClickListener(this);
		promotionLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		visitLayout.setOnClickListener(this);
		// Home starts selected because the pager first shows page 0.
		setButton(homeLayout);
	}

	private void initData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MainHomeFragment());
		fragments.add(new MainReportFragment());
		fragments.add(new MainPromotionFragment());
		fragments.add(new MainShopVisitFragment());

		viewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(viewPagerAdapter);
		// ViewPager raises a limit below 1 to its default of 1, so neighbouring pages are still
		// kept alive.
		viewPager.setOffscreenPageLimit(0);
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void click(View view) {
		// The tab is marked before the page changes; any later onPageSelected passes the same view
		// to setButton again, with no further change.
		setButton(view);
		switch (view.getId()) {
		case R.id.bottom_layout_task:
			viewPager.setCurrentItem(PAGE_HOME);
			break;

		case R.id.bottom_layout_exchange:
			viewPager.setCurrentItem(PAGE_REPORT);
			break;

		case R.id.bottom_layout_me:
			viewPager.setCurrentItem(PAGE_PROMOTION);
			break;

		case R.id.bottom_layout_more:
			viewPager.setCurrentItem(PAGE_VISIT);
			break;
		}
	}

	private void setButton(View v) {
		// Skipping the same id keeps a re-selected tab disabled instead of enabling it for a
		// moment.
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Positions outside 0 to 3 leave the tabs unchanged.
			if (position == PAGE_HOME) {
				setButton(homeLayout);
			} else if (position == PAGE_REPORT) {
				setButton(reportLayout);
			} else if (position == PAGE_PROMOTION) {
				setButton(promotionLayout);
			} else if (position == PAGE_VISIT) {
				setButton(visitLayout);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	long exit = 0;
	@Override
	public void onBackPressed() {
		// With exit at 0, a press at 10000 ms shows the toast and stores 10000. A press at 11500
		// ms (1500 ms later) quits. A press at 12500 ms shows the toast again and restarts the
		// window.
		if (System.currentTimeMillis() - exit > 2000) {
			ToastUtil.toasts(getApplicationContext(), "再按一次退出程序");
			exit = System.currentTimeMillis();
		} else {
			MyApplication.getInstance().quitApp();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Only clears the reference if it still points here, so an older activity's destroy cannot
		// wipe a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
