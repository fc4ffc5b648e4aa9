/*
 * Drives the collocation home screen: it keeps the chosen season number in memory and in
 * preferences under "seasonNo", and uses it to pick the home background image, place the feature
 * buttons and look up per-season version rows. On create with a network, it shows a spinner and
 * starts a season sync. All sync and update helpers report back through one callback,
 * matchSeasonCallBack, which chains the steps in order: season table, then season choice, then
 * checkUpdate, then data download or a prompt, then checkUpdatePic, then handleDownloadComplete.
 * deviceType 0 mainly refreshes the background. deviceType 1 hides buttons, puts season switching
 * behind a password and ends each chain by opening OccasionsActivity.
 */
package com.mibedor.pss.activity.collocation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibedor.base.util.Logger;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.CollocationDataVersion;
import com.mibedor.pss.bean.SeasonMain;
import com.mibedor.pss.db.dao.CollocationDataVersionDao;
import com.mibedor.pss.db.dao.SeasonMainDao;
import com.mibedor.pss.utils.CheckDBUpdateUtil;
import com.mibedor.pss.utils.ListUtils;
import com.mibedor.pss.utils.Sync.CheckDBUpdateHttpsUtil;
import com.mibedor.pss.utils.Sync.SyncCollocationData;
import com.mibedor.pss.utils.Sync.SyncDataCallback;
import com.mibedor.pss.utils.Sync.SyncMatchSeason;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.view.webview.WebActivity;

import java.util.List;

/**
 * 大配首页<br>
 * 数据下载以及更新规则 <br>
 * 1、进首页时检查分季数据更新，更新完成（成功或失败都一样）以后弹选择框（已经选择了季则直接跳过） <br>
 * 2、选择（或直接跳过）以后检查大配版本更新 <br>
 */
public class CollocationMainActivity extends CollocationBaseActivity {

	/**
	 * Log tag shared by the Log and Logger calls below.
	 */
	private static final String TAG = "CollocationMainActivity";
	/**
	 * 分季主表DAO
	 */
	private SeasonMainDao seasonDao;
	/**
	 * Reads and updates the per-season data and picture version rows; checkUpdate, checkUpdatePic
	 * and handleDownloadComplete each look up the row for the current seasonNo.
	 */
	private CollocationDataVersionDao dataVersionDao;
	/**
	 * Replaced by a new window on each showSelectPopupWindow call; dismissed on cancelBtn or when
	 * a season row is tapped.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * PopupWindow最多显示5条的限制
	 */
	public static final int PW_MAX_ITEM_COUNT = 5;
	/**
	 * 大配数据下载
	 */
	private SyncCollocationData syncCollocationData;
	/**
	 * false:地址为http, true: https
	 */
	private boolean isHttps;
	/**
	 * 检查DB更新
	 */
	private CheckDBUpdateUtil mCheckDBUpdateUtil;
	/**
	 * 检查更新
	 */
	private CheckDBUpdateHttpsUtil mCheckDBUpdateHttpsUtil;

	/**
	 * An empty value means no season is chosen; every feature entry action and the popup logic
	 * branch on that.
	 */
	private String seasonNo = "";
	/**
	 * 主界面背景
	 */
	private RelativeLayout mainRel;
	
	/** 切换分季按钮 */
	private ImageView changeView;
	
	/** 设备类型 */
	private int deviceType;

	/** 数据更新中对话框 */
	private ProgressDialog mProgressDialog;

	/**
	 * The order matters: seasonNo and both DAOs must be set before initView and initData, because
	 * initData may call changeBg and starts the sync whose callback queries the DAOs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collocation_main);
		// Read before initData, so an empty value later makes the season callback ask the operator
		// to pick a season.
		seasonNo = PreferenceUtils.getPrefString(getApplicationContext(), "seasonNo", "");
		seasonDao = MyApplication.getInstances().getDaoSession().getSeasonMainDao();
		dataVersionDao = MyApplication.getInstances().getDaoSession().getCollocationDataVersionDao();
		// ImageLoader加载前需要初始化
		FileUtils.setupImageLoader(this);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// setBtnLocation can make the feature buttons VISIBLE through setViewLocation, so
		// deviceType 1 hides them again right after, but only while a network is available.
		setBtnLocation();
		if (deviceType == 1 && NetUtil.isNetworkAvailable(getApplicationContext())) {
			initDataHandleDeviceType();
		}
		Log.e(TAG, "CollocationMainActivity - onResume");
	}

	@Override
	protected void initView() {
		changeView = (ImageView) findViewById(R.id.seasonTv);
		changeView.setOnClickListener(this);

		mainRel = (RelativeLayout) findViewById(R.id.mainRel);

		// Defaults to 0 when unset; only value 1 makes a tap on the whole background open the
		// season/password flow.
		deviceType = PreferenceUtils.getPrefInt(this, "deviceType", 0);
		switch (deviceType) {
		case 1:
			mainRel.setOnClickListener(mainRelListener); // 大屏
			break;

		default:
			break;
		}
	}

	private void initData() {
		// 是否https
		isHttps = PreferenceUtils.getPrefBoolean(this, "isHttpss", true);
		// Both checkers report through the same callback as the season and data syncs, so
		// matchSeasonCallBack tells their results apart only by syncCode.
		mCheckDBUpdateHttpsUtil = new CheckDBUpdateHttpsUtil(this, matchSeasonCallBack);
		mCheckDBUpdateUtil = new CheckDBUpdateUtil(this, matchSeasonCallBack);

		// Only deviceType 0 with a saved season draws the season background right away; other
		// cases keep the layout's background until a later step.
		if (!TextUtils.isEmpty(seasonNo)) {
			switch (deviceType) {
				case 0:
					changeBg();
					break;
				case 1:
				default:
					break;
			}
		}

		// Without a network no sync starts and no spinner shows, so the update chain driven by the
		// callback never runs on this launch.
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
			}
			mProgressDialog.setMessage("数据更新中...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The spinner cannot be cancelled by the user; it is dismissed by checkUpdate,
			// showSelectPopupWindow, showSeasonFailDialog, downloadCollocationData or the
			// empty-season path of the callback.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			// Its outcome arrives in matchSeasonCallBack with syncCode 1, on both success and
			// failure.
			SyncMatchSeason syncMatchSeason = new SyncMatchSeason(this, matchSeasonCallBack);
			syncMatchSeason.downloadData();

			initDataHandleDeviceType();
		}
	}

	/**
	 * For deviceType 1, the four feature buttons and the skip image are removed from layout
	 * (GONE). The old-style barcode area is made INVISIBLE, so it still keeps its space.
	 */
	private void initDataHandleDeviceType() {
		switch (deviceType) {
			case 1:
				findViewById(R.id.btn_main_dapei_pop).setVisibility(View.GONE); 				//潮流服搭      
				findViewById(R.id.btn_main_dapei_chanhe).setVisibility(View.GONE);			//廿和魔盒
				findViewById(R.id.btn_main_dapei_danpin).setVisibility(View.GONE);			//单品搭配
				findViewById(R.id.btn_main_dapei_search).setVisibility(View.GONE);			//风格搭配
				findViewById(R.id.skipImg).setVisibility(View.GONE);					//擦过指示
				findViewById(R.id.ll_main_old).setVisibility(View.INVISIBLE);						//老款询问条形码按钮
				break;

			default:
				break;
		}
	}

	@Override
	protected void initTitleView() {
	}

	/**
	 * cancelBtn closes the season popup only if it is showing; seasonTv starts the season switch
	 * flow.
	 */
	@Override
	protected void click(View view) {
		switch (view.getId()) {
			case R.id.cancelBtn:
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				break;
			case R.id.seasonTv:
				handleClickChangeSeason();
				break;
			default:
				break;
		}
	}

	/**
	 * Seasons are filtered by BrandUnitNo equal to the "shopNo" preference. With zero or one match
	 * there is nothing to switch to, so a toast is shown and the method returns. deviceType 0 goes
	 * straight to the popup with the current season highlighted; deviceType 1 first asks for the
	 * password.
	 */
	private void handleClickChangeSeason() {
		String shopNo = PreferenceUtils.getPrefString(this, "shopNo", "");
		final List<SeasonMain> list = seasonDao.queryBuilder().where(SeasonMainDao.Properties.BrandUnitNo.eq(shopNo)).list();
		if (list == null || list.size() == 0) {
			ToastUtil.toasts(getApplicationContext(), getResString(R.string.seasonIsNull));
			return;
		} else if (list.size() == 1) {
			ToastUtil.toasts(getApplicationContext(), getResString(R.string.seasonOnlyOne));
			return;
		}
		
		switch (deviceType) {
			case 0:
				for (SeasonMain dto : list) {
					// Marks the current season so ListAdapter paints it highlighted; the adapter
					// clears these flags again when a row is tapped.
					if (!TextUtils.isEmpty(seasonNo) && dto.getSeasonNo().equals(seasonNo)) {
						dto.setChecked(true);
					}
				}
				showSelectPopupWindow(changeView, list);
				break;
			case 1:
				// 输入密码
				showInputPwDialog(list);
				break;
			default:
				break;
		}
	}
	
	/** 显示输入密码Dialog */
	private void showInputPwDialog(final List<SeasonMain> list) {
		// With no season chosen yet, the password step is skipped and the popup is shown directly.
		if (TextUtils.isEmpty(seasonNo)) {
			showSelectPopupWindow(changeView,  list);
			return;
		}
		
		// 弹出输入密码框
		if (pwDialog != null) {
			pwDialog.show();
			return ;
		}
		
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		View mView = LayoutInflater.from(this).inflate(R.layout.layout_collocation_main_dialog, null);
		
		final EditText editText = (EditText) mView.findViewById(R.id.et);
		mBuilder.setView(mView);
		mBuilder.setNegativeButton("取消", null);
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			// Captured when the listener is created; the password is the shop number, compared
			// ignoring case.
			String shop = PreferenceUtils.getPrefString(CollocationMainActivity.this,
					"shopNo", "");
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String pwd = editText.getText().toString();
				// The AlertDialog closes on any button press, so after an empty or wrong entry the
				// user must reopen it. A correct entry highlights the current season, opens the
				// popup and clears the field for next time.
				if (TextUtils.isEmpty(pwd)) {
					showToast("请输入密码");
				} else if (!pwd.equalsIgnoreCase(shop)) {
					showToast("您输入的密码错误，请重新输入");
					editText.setText("");
				} else {

					for (SeasonMain dto : list) {
						if (!TextUtils.isEmpty(seasonNo) && dto.getSeasonNo().equals(seasonNo)) {
							dto.setChecked(true);
						}
					}
					showSelectPopupWindow(changeView,  list);
					editText.setText("");
				}
			}
		});
		pwDialog = mBuilder.create();
		pwDialog.show();
	}
	
	private AlertDialog pwDialog;
	
	/**
	 * Used only for deviceType 1. With no season chosen it shows a toast and offers the popup when
	 * seasons exist; otherwise it asks for the password before allowing a switch.
	 */
	private View.OnClickListener mainRelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			List<SeasonMain> list = getSeasonList();
			if (TextUtils.isEmpty(seasonNo)) {
				ToastUtil.toasts(getApplicationContext(), getString(R.string.seasonNoIsNull));
				if (!ListUtils.isEmpty(list)) {
					showSelectPopupWindow(changeView,  list);
				}
			} else {
				showInputPwDialog(list);
			}
		}
	};

	/**
	 * 检查大配相关数据库是否需要更新
	 */
	private SyncDataCallback matchSeasonCallBack = new SyncDataCallback() {
		// syncCode 1 is the season table sync, 2 is one finished step of the collocation data
		// download, and 10001 hands its md5 value to handleDownloadComplete. Any other code,
		// including a failed 10001, does nothing here.
		@Override
		public void syncResult(boolean flag, int syncCode, String md5, String errorInfo) {
			super.syncResult(flag, syncCode, md5, errorInfo);

			if (flag) {
				// Worked cases: 0 local seasons leads to the fail dialog; 1 season is
				// auto-selected, saved and checked for updates; 2 or more show the popup on first
				// use (seasonNo empty), otherwise checkUpdate runs directly.
				if (1 == syncCode) { // 下载分季表
					String shopNo = PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");
					List<SeasonMain> list = seasonDao.queryBuilder().where(SeasonMainDao.Properties.BrandUnitNo.eq(shopNo)).list();
					if (list == null || list.size() <= 0) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						showSeasonFailDialog();
					} else if (list.size() == 1) {
						seasonNo = list.get(0).getSeasonNo();
						PreferenceUtils.setPrefString(getApplicationContext(),
								"seasonNo", seasonNo);
						checkUpdate();
					} else {
						if (TextUtils.isEmpty(seasonNo)) {
							// 第一次安装，让操作人员选择季
							showSelectPopupWindow(changeView, list);
						} else {
							// 非第一次安装，无需选择季
							checkUpdate();
						}
					}
				} else if (2 == syncCode) {
					// Each successful step adds one. The bar starts at 1 with max 7, so after six
					// reports it reaches 7 (1+6), closes, and the picture check begins.
					if (mProgressBar != null) {
						int cur = mProgressBar.getProgress() + 1;
						mProgressBar.setProgress(cur);
						if (cur == mProgressBar.getMax()) {
							if (mProgressBar.isShowing()) {
								mProgressBar.dismiss();
							}
							checkUpdatePic();
						}
					}
				} else if (10001 == syncCode) {
					// 更新规则：若是大屏则进入OccasionsActivity， 若是Pad则直接刷新界面背景
					handleDownloadComplete(md5);
				}
			} else {
				// A failed season sync still branches on whatever season rows are already in the
				// local database, so an earlier download keeps the app usable offline.
				if (1 == syncCode) {
					String shopNo = PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");
					List<SeasonMain> list = seasonDao.queryBuilder().where(SeasonMainDao.Properties.BrandUnitNo.eq(shopNo)).list();
					if (list == null || list.size() <= 0) {
						showSeasonFailDialog();
					} else if (list.size() == 1) {
						seasonNo = list.get(0).getSeasonNo();
						PreferenceUtils.setPrefString(getApplicationContext(),
								"seasonNo", seasonNo);
						checkUpdate();
					} else {
						if (TextUtils.isEmpty(seasonNo)) {
							// 第一次安装，让操作人员选择季
							showSelectPopupWindow(changeView, list);
						} else {
							// 非第一次安装，无需选择季
							checkUpdate();
						}
					}

				} else if (2 == syncCode) {
					// A failed data step shows the fail dialog, which closes the progress bar and
					// clears the saved season.
					showSeasonFailDialog();
				}
			}
		}
	};
	
	/** 处理下载完成的回调 */
	private void handleDownloadComplete(String md5) {
		// Stores md5 parsed as an integer as the local picture version, so the next checkUpdatePic
		// treats the pictures as current. md5 must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		CollocationDataVersion dataVersionDto = dataVersionDao.queryBuilder()
				.where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
		if (dataVersionDto != null) {
			dataVersionDto.setLocalPicVersion(Integer.parseInt(md5));
			dataVersionDao.update(dataVersionDto);
		}
		// After storing the version, deviceType 0 redraws the season background and deviceType 1
		// opens OccasionsActivity in non-pop mode.
		switch (deviceType) {
			case 0:
				changeBg();
				break;
			case 1:
				Intent intent = new Intent();
				intent.putExtra("INTENT_DAPEI_MAIN_IS_POP", false);
				intent.setClass(this, OccasionsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/** 下载大配、搭配数据 */
	private void downloadCollocationData() {
		// Closes the spinner first, because the horizontal progress bar replaces it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The single SyncCollocationData is reused, with seasonNo set again each time so the
		// current season is fetched. The bar is shown before the download starts so that syncCode
		// 2 callbacks find it; without a network nothing happens.
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			if (syncCollocationData == null) {
				syncCollocationData = new SyncCollocationData(this, matchSeasonCallBack);
			}
			syncCollocationData.setSeasonNo(seasonNo);
			// 展示进度条
			showProgressBar();
			syncCollocationData.downloadData();
		}
	}

	/**
	 * 大配 <br>
	 * 点击跳转到 -> OccasionsActivity
	 * 
	 * @param view
	 */
	public void collocationsAction(View view) {
		// Same guard as the other entry actions: with no season, show a toast, offer the popup if
		// any seasons exist, and do not navigate.
		if (TextUtils.isEmpty(seasonNo)) {
			ToastUtil.toasts(getApplicationContext(), getString(R.string.seasonNoIsNull));
			List<SeasonMain> list = getSeasonList();
			if (!ListUtils.isEmpty(list)) {
				showSelectPopupWindow(changeView, list);
			}
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("INTENT_DAPEI_MAIN_IS_POP", false);
		intent.setClass(this, OccasionsActivity.class);
		startActivity(intent);
	}

	/** 到场合界面 */
	private void toOccasionsActivity() {
		Intent intent = new Intent();
		intent.putExtra("INTENT_DAPEI_MAIN_IS_POP", false);
		intent.setClass(this, OccasionsActivity.class);
		startActivity(intent);
	}

	/**
	 * 潮流服饰搭配 <br>
	 * 点击跳转到 -> OccasionsActivity
	 * 
	 * @param view
	 */
	public void popAction(View view) {
		if (TextUtils.isEmpty(seasonNo)) {
			ToastUtil.toasts(getApplicationContext(), getString(R.string.seasonNoIsNull));
			List<SeasonMain> list = getSeasonList();
			if (!ListUtils.isEmpty(list)) {
				showSelectPopupWindow(changeView, list);
			}
			return;
		}
		Intent intent = new Intent();
		// Differs from collocationsAction only in passing true for INTENT_DAPEI_MAIN_IS_POP.
		intent.putExtra("INTENT_DAPEI_MAIN_IS_POP", true);
		intent.setClass(this, OccasionsActivity.class);
		startActivity(intent);
	}

	/**
	 * 单品搭配 <br>
	 * 点击跳转到 -> ShoesActivity
	 * 
	 * @param view
	 */
	public void shoesAction(View view) {
		if (TextUtils.isEmpty(seasonNo)) { // 未选择分季
			ToastUtil.toasts(getApplicationContext(), getString(R.string.seasonNoIsNull));
			List<SeasonMain> list = getSeasonList();
			if (!ListUtils.isEmpty(list)) {
				showSelectPopupWindow(changeView, list);
			}
			return ;
		}
		Intent intent = new Intent();
		intent.setClass(this, ShoesActivity.class);
		startActivity(intent);
	}

	/**
	 * 搜索搭配 <br>
	 * 点击跳转到 -> SearchActivity
	 * 
	 * @param view
	 */
	public void searchAction(View view) {
		if (TextUtils.isEmpty(seasonNo)) { // 未选择分季
			ToastUtil.toasts(getApplicationContext(), getString(R.string.seasonNoIsNull));
			List<SeasonMain> list = getSeasonList();
			if (!ListUtils.isEmpty(list)) {
				showSelectPopupWindow(changeView, list);
			}
			return ;
		}
		Intent intent = new Intent();
		// Opens SearchActivity with a FILE_NAME extra of "1.mp4".
		intent.putExtra("FILE_NAME", "1.mp4");
		intent.setClass(this, SearchActivity.class);
		startActivity(intent);
	}

	/**跳转其他网址*/
	public void skipOtherIndexAction(View view)
	{
		// Needs a network. On success this activity finishes after starting WebActivity, so going
		// back does not return here.
		if(!NetUtil.isNetworkAvailable(getApplicationContext()))
		{
			ToastUtil.toasts(getApplicationContext(), getString(R.string.netError));
			return;
		}else
		{
			Intent intent =new Intent(this, WebActivity.class);
			Bundle bundle =new Bundle();
			bundle.putBoolean("isApkSkip", true);
			bundle.putBoolean("isSkipIndex",true);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
	/*************************** 分季相关 ***************************/
	/** 提示找不到当前季 */
	private void showSeasonFailDialog() {
		// Closes both progress dialogs so they cannot sit over the alert. Pressing OK clears
		// seasonNo in memory and in preferences, which makes changeBg fall back to the default
		// background, then offers the season popup when seasons exist.
		if (mProgressBar != null && mProgressBar.isShowing()) {
			mProgressBar.dismiss();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResString(R.string.reminder))
				.setMessage(getResString(R.string.dataFailRmd))
				.setPositiveButton(R.string.shop_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						seasonNo = "";
						PreferenceUtils.setPrefString(getApplicationContext(), "seasonNo", "");
						changeBg();
						// 弹出季选择框
						List<SeasonMain> list = getSeasonList();
						if (!ListUtils.isEmpty(list)) {
							showSelectPopupWindow(changeView, list);
						}
					}
				}).create();
		dialog.show();
	}

	/** PopupWindow适配器 */
	class ListAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list directly, so the checked flags set here change the same
		 * SeasonMain objects the caller sees.
		 */
		private List<SeasonMain> mList;

		@Override
		public int getCount() {
			// Returns 0 before setData is called or when it is given null.
			return mList == null ? 0 : mList.size();
		}

		public void setData(List<SeasonMain> data) {
			this.mList = data;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; getView reads mList directly, and selection
			// is handled on each row's TextView rather than through ListView item clicks.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.popup_window_item, null);
			TextView tv = (TextView) view.findViewById(R.id.seasonName);
			final SeasonMain matchSeason = mList.get(position);
			tv.setText(matchSeason.getSeasonName());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 清除所有选中状态
					for (SeasonMain main : mList) {
						main.setChecked(false);
					}
					// 更新seasonNo
					seasonNo = matchSeason.getSeasonNo();
					PreferenceUtils.setPrefString(getApplicationContext(), "seasonNo", seasonNo);
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					// 检查是否有更新
					boolean isHandle = checkUpdate();
					if (!isHandle) {
						if (deviceType == 1) {
							toOccasionsActivity();
						}
					}
				}
			});
			// Highlight colors mark the checked (current) season; all other rows are white with
			// black text.
			if (matchSeason.isChecked()) {
				tv.setBackground(getResources().getDrawable(R.color.pw_lv_item_bg));
				tv.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv.setBackground(getResources().getDrawable(R.color.white));
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			return view;
		}
	}

	/**
	 * Closes the spinner because the popup waits for the user. The window is focusable and
	 * centered on the screen that holds the given view. The empty BitmapDrawable background lets a
	 * touch outside close it.
	 */
	private void showSelectPopupWindow(View view, List<SeasonMain> list) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_window, null, false);
		ListView listView = (ListView) popupView.findViewById(R.id.popupListView);
		ListAdapter listAdapter = new ListAdapter();
		listAdapter.setData(list);
		listView.setAdapter(listAdapter);
		// Runs before the PopupWindow is created, so its WRAP_CONTENT height measures the capped
		// list.
		setLvHeight(listView, listAdapter);
		mPopupWindow = new PopupWindow(popupView, getResources().getDimensionPixelOffset(R.dimen.collocation_popup_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindow);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 限制listview的最大项数为PW_MAX_ITEM_COUNT
	 *
	 * @param listView
	 * @param listAdapter
	 */
	void setLvHeight(ListView listView, ListAdapter listAdapter) {
		int itemCount = listAdapter.getCount();
		if (itemCount > 0) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			int height = (int) getResources().getDimension(R.dimen.collocation_lv_item_height);
			itemCount = itemCount > PW_MAX_ITEM_COUNT ? PW_MAX_ITEM_COUNT : itemCount;
			params.height = itemCount * height;
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 检查大配数据及照片版本更新
	 * 
	 * @return true, 发起了检查更新, false : 未发起检查更新
	 */
	private boolean checkUpdate() {
		// Decision ladder: no version row or a missing data version leads to a direct download. A
		// remote data version above the local one leads to a prompt. Otherwise a missing picture
		// version or a remote picture version above the local one leads to checkUpdatePic, and
		// only when none of these apply is false returned. Example: data 3/3 and pictures 5/4 lead
		// to the picture check.
		boolean isHandle = false;
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		switch (deviceType) {
			case 0:
				changeBg(); // 更换背景
				break;
			case 1:
				break;
			default:
				break;
		}

		// Expects at most one version row per season.
		CollocationDataVersion dataVersionDto = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();

		if (dataVersionDto == null) {
			isHandle = true;
			downloadCollocationData();
		} else {
			Integer dataVersion = dataVersionDto.getDataVersion();
			Integer localDataVersion = dataVersionDto.getLocalDataVersion();
			Integer picVersion = dataVersionDto.getPicVersion();
			Integer localPicVersion = dataVersionDto.getLocalPicVersion();
			if (dataVersion == null || localDataVersion == null) {
				isHandle = true;
				// 直接下载最新大配数据文件数据
				downloadCollocationData();
			} else if (dataVersion > localDataVersion) {
				isHandle = true;
				// 弹出询问对话框下载最新 大配数据文件数据
				showDownloadDialog();
			} else {
				if (picVersion == null || localPicVersion == null
						|| picVersion > localPicVersion) {
					isHandle = true;
					checkUpdatePic();
				}
			}
		}

		return isHandle;
	}

	/** 展示询问下载对话框 */
	private void showDownloadDialog() {
		// Declining the data download still runs the picture check, so pictures can update without
		// new data.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResString(R.string.reminder))
				.setMessage(getResString(R.string.collocationDownload))
				.setPositiveButton(R.string.shop_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadCollocationData();
					}
		}).setNegativeButton(R.string.cancelBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkUpdatePic();
					}
				}).create();
		dialog.show();
	}

	/** 下载大配、搭配照片进度条 */
	private ProgressDialog mProgressBar;

	/** 显示进度条 */
	private void showProgressBar() {
		// Starts at 1 of 7 to match the six step callbacks. The empty number format hides the
		// "1/7" text, and the later setCancelable(false) overrides the earlier true.
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressBar.setMessage("正在下载...");
		mProgressBar.setCancelable(true);
		mProgressBar.setMax(7);
		mProgressBar.setProgress(1);
		mProgressBar.setProgressNumberFormat("");
		mProgressBar.setCancelable(false);
		mProgressBar.show();
	}

	/** 检查大配照片包更新 */
	private void checkUpdatePic() {
		// Needs a season row for seasonNo whenever a download is needed, because getPicUrl is
		// called on it. A null remote picVersion is passed on as the text "null".
		CollocationDataVersion dataVersionDto = dataVersionDao.queryBuilder().where(CollocationDataVersionDao.Properties.SeasonNo.eq(seasonNo)).unique();
		SeasonMain matchSeasonDto = seasonDao.queryBuilder().where(SeasonMainDao.Properties.SeasonNo.eq(seasonNo)).unique();
		
		if (dataVersionDto != null) {
			Integer picVersion = dataVersionDto.getPicVersion();
			Integer localPicVersion = dataVersionDto.getLocalPicVersion();
			
			// Pictures are current, so this is the end of the chain: deviceType 0 redraws the
			// background and deviceType 1 enters OccasionsActivity.
			if (picVersion != null && localPicVersion != null && picVersion <= localPicVersion) { // 无需下载，已是新版本
				switch (deviceType) {
					case 0:
						changeBg();
						break;
					case 1:
						// 版本未更新，直接进入场合界面
						toOccasionsActivity();
						break;
					default:
						break;
				}
			} else {
				String downloadPicUrl = matchSeasonDto.getPicUrl();
				if (isHttps) { // https
					if (!TextUtils.isEmpty(downloadPicUrl) && downloadPicUrl.startsWith("http://")) {
						downloadPicUrl = downloadPicUrl.replace("http://", "https://");
					}
					mCheckDBUpdateHttpsUtil.checkUpdate(downloadPicUrl, picVersion + "");
				} else {
					if (!TextUtils.isEmpty(downloadPicUrl) && downloadPicUrl.startsWith("https://")) {
						downloadPicUrl = downloadPicUrl.replace("https://", "http://");
					}
					mCheckDBUpdateUtil.checkUpdate(downloadPicUrl, picVersion + "");
				}
			}
		} else {
			// With no version row the pictures are treated as current, and the flow ends the same
			// way as above.
			switch (deviceType) {
				case 0:
					changeBg();
					break;
				case 1:
					// 无版本信息，直接进入场合界面
					toOccasionsActivity();
					break;
				default:
					break;
			}
		}
	}

	/** 获取分季列表信息 */
	private List<SeasonMain> getSeasonList() {
		// Same shop filter used by handleClickChangeSeason and the callback.
		String shopNo = PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");
		List<SeasonMain> list = seasonDao.queryBuilder().where(SeasonMainDao.Properties.BrandUnitNo.eq(shopNo)).list();
		return list;
	}

	/** 更换背景图片 */
	private void changeBg() {
		// 加载本地背景图片
		Bitmap bitmap = null;
		try {
			// dapei/季/home.png
			String imagePath = FileUtils.getDaPeiRootCacheDir() + seasonNo + "/home.png";
			bitmap = BitmapFactory.decodeFile(imagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(getResources(), bitmap);
			mainRel.setBackground(drawable);
			setBtnLocation();
		} else {
			mainRel.setBackgroundResource(R.drawable.main_bg);
		}
	}

	/**
	 * With no season, the layout's default button placement is kept. A missing season row or four
	 * empty situation strings show the old-style area and hide the four buttons; otherwise each
	 * button is placed from its own string.
	 */
	private void setBtnLocation() {
		if (TextUtils.isEmpty(seasonNo)) { // 未选择分季,默认显示
			Logger.d(TAG, "setBtnLocation()::seasonNo is NULL.");
		} else {
			SeasonMain matchSeasonDto = seasonDao.queryBuilder().where(SeasonMainDao.Properties.SeasonNo.eq(seasonNo)).unique();
			if (matchSeasonDto == null) {
				findViewById(R.id.ll_main_old).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_main_dapei_pop).setVisibility(View.GONE);
				findViewById(R.id.btn_main_dapei_chanhe).setVisibility(View.GONE);
				findViewById(R.id.btn_main_dapei_danpin).setVisibility(View.GONE);
				findViewById(R.id.btn_main_dapei_search).setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(matchSeasonDto.getOccasionSituation())
						&& TextUtils.isEmpty(matchSeasonDto.getPopSituation())
						&& TextUtils.isEmpty(matchSeasonDto.getSingleSituation())
						&& TextUtils.isEmpty(matchSeasonDto.getStyleSituation())) {
					findViewById(R.id.ll_main_old).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_main_dapei_pop).setVisibility(View.GONE);
					findViewById(R.id.btn_main_dapei_chanhe).setVisibility(View.GONE);
					findViewById(R.id.btn_main_dapei_danpin).setVisibility(View.GONE);
					findViewById(R.id.btn_main_dapei_search).setVisibility(View.GONE);
				} else {
					findViewById(R.id.ll_main_old).setVisibility(View.GONE);
					parseHomeBtnLoc(matchSeasonDto.getPopSituation(), R.id.btn_main_dapei_pop);
					parseHomeBtnLoc(matchSeasonDto.getOccasionSituation(), R.id.btn_main_dapei_chanhe);
					parseHomeBtnLoc(matchSeasonDto.getSingleSituation(), R.id.btn_main_dapei_danpin);
					parseHomeBtnLoc(matchSeasonDto.getStyleSituation(), R.id.btn_main_dapei_search);
				}
			}
		}
	}

	/**
	 * Expects "x,y,width,height", with x and y as floats and width and height as integers, on an
	 * 800×1280 reference screen, for example "100,640,200,100". A different part count or a bad
	 * number hides that button.
	 */
	private void parseHomeBtnLoc(String location, int viewID) {
		if (!TextUtils.isEmpty(location)) {
			String[] loc = location.split(",");
			if (loc != null && 4 == loc.length) {
				try {
					setViewLocation(findViewById(viewID), Float.parseFloat(loc[0]),
							Float.parseFloat(loc[1]),
							Integer.parseInt(loc[2]), Integer.parseInt(loc[3]));
				} catch (NumberFormatException e) {
					Logger.e(TAG, "setBtnLocation()::" + location + " ," + e.getMessage());
					e.printStackTrace();
					findViewById(viewID).setVisibility(View.GONE);
				}
			} else {
				findViewById(viewID).setVisibility(View.GONE);
			}
		} else {
			findViewById(viewID).setVisibility(View.GONE);
		}
	}

	/**
	 * Scales reference coordinates to the real display; integer math truncates width and height.
	 * Example on 1600×2560 with "100,640,200,100": w=400, h=200, left=200, top=1280.
	 */
	private void setViewLocation(View view, float x, float y, int width,
			int height) {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int screeWidth = wm.getDefaultDisplay().getWidth();
		int screeHeight = wm.getDefaultDisplay().getHeight();
		Log.e(TAG, "(" + screeWidth + ", " + screeHeight + ")");

		int w = width * screeWidth / 800;
		int h = height * screeHeight / 1280;
		float left = screeWidth * x / 800;
		float top = screeHeight * y / 1280;

		view.setX(left);
		view.setY(top);

		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = w;
		lp.height = h;
		view.setLayoutParams(lp);
		// Making the view visible here is why onResume hides the buttons again for deviceType 1.
		view.setVisibility(View.VISIBLE);
	}
}
