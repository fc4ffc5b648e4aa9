/*
 * Hosts a DSBridge web view that loads a URL taken from the launching intent and connects the page
 * to native device features. Page calls come in through the DSWebApi object registered in initView
 * and reach this activity through the DSJsApiCallBack methods. Many of those requests park a
 * CompletionHandler in a field. A later event then completes that handler once and clears it: a
 * camera or gallery result, a barcode scan, a GPS or scanner broadcast, a speech result, or an
 * RFID connect or write. Events the page did not ask for, such as RFID tag reads, pad scans and
 * page resumes, are pushed to named JavaScript handlers through webView.callHandler. onCreate sets
 * up extras, views, the receiver, the scanner helper, sounds and the T5000 loop in that order, and
 * onDestroy tears most of them down again.
 */
package com.mibedor.pss.view.webview.dsbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.AppOpsManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.selderix.xbsdk.Function;
import com.selderix.xbsdk.OperateUtil;
import com.selderix.xbsdk.ScanCallBack;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.rfid.HycRFIDHelper;
import com.mibedor.pss.rfid.IRFIDHelper;
import com.mibedor.pss.rfid.XbRFIDHelper;
import com.mibedor.pss.rfid.ali.BtAliRFIDUtil;
import com.mibedor.pss.utils.FileUtils;
import com.mibedor.pss.utils.QrScanUtil;
import com.mibedor.pss.utils.speech.OnSpeechListener;
import com.mibedor.pss.utils.speech.Speech;
import com.mibedor.pss.view.ZBarScanView;
import com.mibedor.pss.view.webview.WebActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class DSWebActivity extends Activity implements View.OnClickListener, DSJsApiCallBack {
	public static final String KEY_WEB_URL = "web_url"; //显示url的key
	public static final String KEY_WEB_SHOW_TITLE = "web_show_title"; //是否显示头部title的key
	public static final String KEY_WEB_SHOW_BOTTOM = "web_show_bootom"; //是否显示底部bar的key
	public static final String KEY_WEB_SHOW_LOADING = "web_show_loading"; //是否显示加载页面的key
	public static final String KEY_WEB_SHOW_ERROR = "web_show_error"; //是否显示错误页面的key
	public static final String KEY_WEB_SHOW_PROGRESS = "web_show_progress"; //是否显示加载进度条的key
	public static final String KEY_IS_PUSH = "is_Push";  // "推送"
	/**
	 * Points to the most recently created instance. onDestroy clears it only while it still points
	 * to the activity being destroyed, so an older instance dying later does not wipe out a newer
	 * one.
	 */
	public static DSWebActivity webActivity;
	
	private DSWebView webView; //webview主体
    private RelativeLayout layout = null; //根布局
    private RelativeLayout bottomView = null; //底部bar布局
    private ImageView back, next, refresh; //底部操作控件
    private Button btnClose; //头部点击按钮
    private TextView title; //头部标题文字
    private ProgressBar progressbar; // 加载进度条控件
    private String url; //加载的url路径
    private Bundle bundle; //从apk传过来的参数
    private boolean isShowTitle = true; //是否显示头部title
    private boolean isShowBottom = true; //是否显示底部bar
    private boolean isShowLoading = true; //是否显示加载页面
    private boolean isShowError = true; //是否显示错误页面
    private boolean isShowProgressBar = true; //是否显示加载进度条

	/**
	 * Created lazily by openNewScan and added to the root layout only once. Later calls reuse the
	 * same view.
	 */
	private ZBarScanView zBarScanFragment;
	/**
	 * Scan mode stored by openNewScan. In qrresultListener, only type 0 closes the scanner and
	 * lets a decoded camera code complete mCompletionHandler.
	 */
	private int type = 0;

	/**
	 * Bound to the thread that constructs the activity, so openNewScan's posted layout changes run
	 * on the UI thread whichever thread calls it.
	 */
	private Handler Uihandler = new Handler();

	/**
	 * Decides where images end up. Mode 0 returns a file Uri to mUploadMessage, and mode 1 returns
	 * a JSON array of base64 data URIs to mCompletionHandler. openFileChooser sets it to 0 and
	 * openCamera sets it to 1.
	 */
	private int openCarcmeType = 0; //0表示网页文件选择调用,1表示JS接口调用

	/**
	 * Pending callback of the page's file chooser. While it is non-null, openFileChooser stores no
	 * new request, so every image path either answers it (possibly with null) and nulls it, or the
	 * next chooser request is not stored.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Request codes dispatched in onActivityResult. The multi-photo picker result comes back under
	 * 233 instead.
	 */
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	private int mmp_is_new_layout_flag;// "0":原布局，"1":新布局

	//RFID是否初始化完成
	private boolean mIsRfidInitFinished = false;

	/**
	 * Set by startScan and cleared by stopScan. startScan uses it to stop a running scan before
	 * restarting, and stopScan uses it to act only when a scan is running.
	 */
	private boolean mIsRfidScanning = false;

	/**
	 * RFID操作对象
	 */
	private IRFIDHelper rfidHelper;

	/**
	 * Suppresses the pageResume push on the first onResume, which directly follows onCreate.
	 */
	private boolean isFirst = true;//首次加载标识

	/**
	 * Created with a single stream. The three sound ids loaded into it back sound, playAlarmSound
	 * and playRemSound.
	 */
	private SoundPool soundPool;
	
	private int soundid;
	private int soundIdAlarm;
	private int soundIdRem;
	/**
	 * Time of the last tag beep in milliseconds. The RFID listeners use it to limit beeps to one
	 * per 10 ms.
	 */
	private long lastSoundTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏activity标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is set after the no-title request because Android rejects window feature
		// requests once content has been added.
		setContentView(R.layout.activity_webview_ds);

		// Every setup step shares this try. An exception logs under the RFID tag and skips all the
		// steps after it in onCreate.
		try {
			webActivity = this;
			bundle = getIntent().getExtras();
			// Without extras, url stays null, so initView only shows a toast. The close button is
			// wired here so the user can still leave the screen.
			if (bundle != null) {
				url = bundle.getString(KEY_WEB_URL);
				isShowTitle = bundle.getBoolean(KEY_WEB_SHOW_TITLE, true);
				isShowBottom = bundle.getBoolean(KEY_WEB_SHOW_BOTTOM, true);
				isShowLoading = bundle.getBoolean(KEY_WEB_SHOW_LOADING, true);
				isShowError = bundle.getBoolean(KEY_WEB_SHOW_ERROR, true);
				isShowProgressBar = bundle.getBoolean(KEY_WEB_SHOW_PROGRESS, true);
			} else {
				Toast.makeText(this, "Web页面初始化错误!", Toast.LENGTH_LONG).show();
				btnClose = (Button) findViewById(R.id.closeBtn);
				title = (TextView) findViewById(R.id.title);
				btnClose.setOnClickListener(this);
				title.setText("初始化错误");
			}
			mmp_is_new_layout_flag = PreferenceUtils.getPrefInt(this, "mmp_is_new_layout_flag", 1);
			initView();

			//gps广播过滤器
			IntentFilter filter = new IntentFilter();
			// Both actions are handled by mScanReceiver, which completes the pending
			// mCompletionHandler with the broadcast's string extra.
			filter.addAction("gps_data_broadcast");//gps注册
			filter.addAction("cssdk_common_aticon");//电蜜通用扫描
			registerReceiver(mScanReceiver, filter);

			initQR();//初始化二维码控件

			// SoundPool loads asynchronously, so the ids are valid at once but a play issued
			// before loading finishes may be silent.
			soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
			soundid = soundPool.load(this, R.raw.scan_new, 1);
			soundIdAlarm = soundPool.load(this, R.raw.alarm_sound, 1);
			soundIdRem = soundPool.load(this, R.raw.rem_sound, 1);

			// 初始化T5000
			initT5000();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("RFID", e.getMessage());
		}
			
	}

	/**
	 * Runs only when the device model equals T5000, ignoring case. It powers the scanner and
	 * starts a scan loop; each barcode is trimmed and rebroadcast, and each failure is shown as a
	 * toast with its code and message.
	 */
	private void initT5000() {
		if (Build.MODEL.equalsIgnoreCase("T5000") ) {
			// 初始化打开电源
			OperateUtil.openScanPower();

			Function.doScanLoop(new ScanCallBack() {
				@Override
				public void success(final String barcode) {
					Log.i("T5000", "barcode: " + barcode);
					senBroadcastByBarcode(barcode.trim());
				}

				@Override
				public void fail(int code, String errMsg) {
					ToastUtil.toasts(getApplicationContext(), "扫码失败：" + code + " " + errMsg);
				}
			});
		}
	}

	/**
	 * Same model check as initT5000. It stops ID card reading and the scan loop when the activity
	 * is destroyed.
	 */
	private void releaseT5000() {
		if (Build.MODEL.equalsIgnoreCase("T5000") ) {
			Function.stopReadIDCard();
			Function.stopScan();
		}
	}

	/**
	 * Rebroadcasts the barcode under the scanner-service action with the extra "scannerdata".
	 * mScanReceiver does not listen for this action, so it reaches whichever receiver registers
	 * for it.
	 */
	private void senBroadcastByBarcode(String barcode) {
		Intent intent = new Intent("com.android.server.scannerservice.broadcastbl");
		intent.putExtra("scannerdata", barcode);
		sendBroadcast(intent);
	}

	/**
	 * RFID初始化
	 */
	private void initRFID(){
		try {
			String model = android.os.Build.MODEL;
			// startInitRfid sends CRUISE models to initBtRFID, so this branch serves PDA, C71 and
			// large-screen devices. On any other device no helper is created and no onConnect
			// callback arrives.
			if (isXbRfidPda() || isPad(this)) {
				rfidHelper = getRfidInstance();
				rfidHelper.setBeeperMode(0);
				rfidHelper.setListener(new IRFIDHelper.RXListener() {
					@Override
					public void onInventoryTag(String json) {
						long currentTime =  System.currentTimeMillis(); // 默认当前时间
						// Throttles beeps, not tags. For example, tags at 1000, 1005 and 1012 ms
						// beep at 1000 and 1012 only, yet all three are forwarded to the page.
						if (currentTime - lastSoundTime >= 10) { // 距离上次播放声音超过10毫秒才再次播放
							lastSoundTime = currentTime;
							sound();
						}
						// Each tag's JSON goes to the page's getRfid handler. The page's return
						// value is only logged.
						webView.callHandler("getRfid", new Object[]{json}, new OnReturnValue<String>() {
							@Override
							public void onValue(String retValue) {
								Log.d("DsBridge", "getRfid()::" + retValue);
							}
						});
					}

					@Override
					public void onInventoryTagList(List<String> list) {}

					@Override
					public void onInventoryTagList(ArrayList<HashMap<String, String>> list) {}

					@Override
					public void onInventoryTagBtTag(HashMap<String, String> tag) {}

					@Override
					public void onConnect(boolean isSuccess) {
						// Stores the connect state read by isRfidInitFinished. It completes the
						// pending init request with "1" or "0" once, then clears it, so later
						// connect events only update the flag.
						mIsRfidInitFinished = isSuccess;
						Log.e("RFID", "rfid初始化完成:");
						if (mCompletionHandlerByRfidInit != null) {
							mCompletionHandlerByRfidInit.complete(isSuccess ? "1" : "0");
							mCompletionHandlerByRfidInit = null;
						}
					}

					@Override
					public void scanStatus(boolean isScanning) {}

					@Override
					public void onGetParameters(int paraKey, int paraValue) {}

					@Override
					public void onWriteTag(boolean isSuccess) {
						// Completes the handler stored by writeRfid just before it started the
						// write, then clears it.
						if (mCompletionHandlerByRfidWrite != null) {
							mCompletionHandlerByRfidWrite.complete(isSuccess ? "1" : "0");
							mCompletionHandlerByRfidWrite = null;
						}
					}

					@Override
					public void onInventoryTagEnd() {}

				});
				// Connection is asynchronous. The outcome arrives through onConnect above.
				rfidHelper.startRFID(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initBtRFID() {
		try {
			// An empty saved Bluetooth address means no reader is configured. The pending init
			// request is then answered "0" at once and no helper is created.
			String BTRFIDMac = PreferenceUtils.getPrefString(getApplicationContext(), "rfid_bt_mac", "");
			if (TextUtils.isEmpty(BTRFIDMac)) {
				if (mCompletionHandlerByRfidInit != null) {
					mCompletionHandlerByRfidInit.complete("0");
					mCompletionHandlerByRfidInit = null;
				}
			} else {
				rfidHelper = BtAliRFIDUtil.getInstance(this);
				String organTypeNo = PreferenceUtils.getPrefString(getApplicationContext(), "organTypeNo", "");
				// Shoe mode is on for every organTypeNo other than "U010105", including an empty
				// preference value.
				BtAliRFIDUtil.getInstance(this).setIsShoes(!organTypeNo.equals("U010105"));// shoes
				rfidHelper.setBeeperMode(0);
				rfidHelper.setListener(new IRFIDHelper.RXListener() {
					@Override
					public void onInventoryTag(String json) {
						// Same 10 ms beep throttle and getRfid forwarding as in initRFID.
						long currentTime =  System.currentTimeMillis(); // 默认当前时间
						if (currentTime - lastSoundTime >= 10) { // 距离上次播放声音超过10毫秒才再次播放
							lastSoundTime = currentTime;
							sound();
						}
						webView.callHandler("getRfid", new Object[]{json}, new OnReturnValue<String>() {
							@Override
							public void onValue(String retValue) {
								Log.d("DsBridge", "getRfid()::" + retValue);
							}
						});
					}

					@Override
					public void onInventoryTagList(List<String> list) {

					}

					@Override
					public void onInventoryTagList(ArrayList<HashMap<String, String>> list) {

					}

					@Override
					public void onInventoryTagBtTag(HashMap<String, String> tag) {

					}

					@Override
					public void onConnect(boolean isSuccess) {
						// 正常情况下连接后 true 断开后 false
						mIsRfidInitFinished = isSuccess;
						Log.e("RFID", "蓝牙RFID设备连接状态：" + isSuccess);
						// Unlike initRFID, a false state also shows a disconnect toast. Because
						// the init handler is cleared after the first event, later drops only
						// update the flag and show the toast.
						if (!isSuccess) {
							ToastUtil.toasts(getApplicationContext(), "蓝牙RFID设备连接已断开！");
						}
						if (mCompletionHandlerByRfidInit != null) {
							mCompletionHandlerByRfidInit.complete(isSuccess ? "1" : "0");
							mCompletionHandlerByRfidInit = null;
						}
					}

					@Override
					public void scanStatus(boolean isScanning) {}

					@Override
					public void onGetParameters(int paraKey, int paraValue) {}

					@Override
					public void onWriteTag(boolean isSuccess) {
						if (mCompletionHandlerByRfidWrite != null) {
							mCompletionHandlerByRfidWrite.complete(isSuccess ? "1" : "0");
							mCompletionHandlerByRfidWrite = null;
						}
					}

					@Override
					public void onInventoryTagEnd() {}

				});
				rfidHelper.startRFID(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Success is judged by whether the capture file exists, not by resultCode. A cancelled
		// capture leaves no file, and a null imagePaths becomes new File(""), which never exists.
		if (requestCode == REQ_CAMERA) {
			File f = new File(imagePaths == null ? "" : imagePaths);
			if (!f.exists()) {
				Uri uri = null;
				if (openCarcmeType == 0) {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(uri);
					}
					mUploadMessage = null;
				} else if (mCompletionHandler != null) {
					// The JavaScript caller gets "[]" when no photo was taken.
					mCompletionHandler.complete(new JSONArray().toString());
					mCompletionHandler = null;
				}
			} else {
				afterOpenCamera();
			}
		} else if (requestCode == REQ_CHOOSE) {
			afterChosePic(data);
		} else if (requestCode == 233) {
			// 233 is the request code startPhoto passes to the multi-photo picker.
			ChosePic(data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化webView
	 */
	private void initView(){
		// With an empty URL no views are bound and webView stays null. onResume and back check for
		// that.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "url错误!", Toast.LENGTH_LONG).show();
		} else {
			btnClose = (Button) findViewById(R.id.closeBtn);
			title = (TextView) findViewById(R.id.title);
			btnClose.setOnClickListener(this);
            if (isShowTitle) {
            	findViewById(R.id.titleview).setVisibility(View.VISIBLE);
            } else {
            	findViewById(R.id.titleview).setVisibility(View.GONE);
            }
            if(isShowProgressBar){
                 progressbar = (ProgressBar) findViewById(R.id.progressBar);
            }

            layout = (RelativeLayout) findViewById(R.id.rootview);
            bottomView = (RelativeLayout) findViewById(R.id.bottomview);

            webView = new DSWebView(this);

			// Cache, web storage and history are wiped when the intent asks for it, or when the
			// saved environment is dev or test (the default is release), so updated page resources
			// are fetched again.
			boolean isNeedClear = getIntent().getBooleanExtra("resourcesVersion", false);
			String env = PreferenceUtils.getPrefString(getApplicationContext(), "user_main_env", "release");
			if (isNeedClear || "dev".equals(env) || "test".equals(env)) {
				webView.clearCache(true);
				WebStorage.getInstance().deleteAllData();
				webView.clearHistory();
			}

			// Exposes DSWebApi under the default namespace. DSWebApi reaches this activity through
			// DSJsApiCallBack.
			webView.addJavascriptObject(new DSWebApi(this, webView.getHandler()), null);

            // The loading and error views are touched only to switch them off when an extra
            // requests it.
            if (!isShowLoading) {
								webView.enableLodingView(isShowLoading);
            }
            if(!isShowError){
								webView.enableErrorView(isShowError);
            }
            layout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			 ViewGroup.LayoutParams.MATCH_PARENT));
			webView.loadUrl(url);

			webView.setWebChromeClient(new DSWebChromeClient() { //可以监控web加载进度
				@Override
				public void onReceivedTitle(WebView webView, String title) {
					DSWebActivity.this.title.setText(title);
					super.onReceivedTitle(webView, title);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar exists only when progress display was requested. At 100 it hides,
					// and any lower value shows it again, so a reload makes it reappear.
					if(progressbar!=null){
						if(newProgress==100){
							progressbar.setVisibility(View.GONE);//加载完网页进度条消失
						}else{
							if(progressbar.getVisibility()==View.GONE)
								progressbar.setVisibility(View.VISIBLE);
							progressbar.setProgress(newProgress);//设置进度值
						}
						super.onProgressChanged(view, newProgress);
					}
				}

				@Override
				public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
					// A request arriving while another is pending is not stored.
					if (mUploadMessage == null) {
						mUploadMessage = uploadMsg;
						openCarcmeType = 0;
						// The accept type "image/1" (after trimming) opens the camera directly.
						// Any other value shows the camera-or-album dialog.
						if (acceptType.trim().equals("image/1")) {
							selectImage(1, 0);
						} else {
						selectImage(0, 0);
						}

					}
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// The single-argument form passes an empty accept type, which always leads to the
				// dialog.
				openFileChooser(uploadMsg, "");
				}

				@Override
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
				}
			});
            //设置显示底部bar

			if (isShowBottom) {
				back = (ImageView) findViewById(R.id.backImageView);
				next = (ImageView) findViewById(R.id.nextImageView);
				refresh = (ImageView) findViewById(R.id.refreshImageView);

				back.setOnClickListener(this);
				next.setOnClickListener(this);
				refresh.setOnClickListener(this);

				// Keeps the back and forward icons enabled only when history allows those moves.
				webView.setStateListener(new DSWebView.StateListener() {
					@Override
					public void onHistoryStateChange() {
						changeBottomView();
					}
				});
			} else {
				// With the bar hidden, back and next stay null. changeBottomView is only
				// registered in the branch above.
				bottomView.setVisibility(View.GONE);
			}
        }
    }

	/**
	 * 在指定位置和大小打开扫描摄像头
	 */
	public void openNewScan(final int x, final int y, final int width, final int height, int type) {
		// type is stored on the caller's thread right away, while the view work runs later on the
		// UI thread.
		this.type = type;
		Uihandler.post(new Runnable() {
			@Override
			public void run() {
				// The margins place the scanner at pixel position (x, y) inside the root
				// RelativeLayout, sized width by height.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
				param.leftMargin = x;
				param.topMargin = y;
				param.width = width;
				param.height = height;

				// The first call creates and adds the view. Later calls move the existing view and
				// restart it with onStart and onResume.
				if (null == zBarScanFragment) {
					zBarScanFragment = new ZBarScanView(DSWebActivity.this);
					zBarScanFragment.onStart();
					zBarScanFragment.onResume();
					layout.addView(zBarScanFragment, param);
				} else {
					zBarScanFragment.setLayoutParams(param);
					zBarScanFragment.onStart();
					zBarScanFragment.onResume();
				}
				zBarScanFragment.setVisibility(View.VISIBLE);
			}
		});
	}

	/***
	 * 打开扫描摄像头
	 * @param type
	 */
	public void openNewScan(int type, final int codeType) {
		this.type = type;
		Uihandler.post(new Runnable() {
			@Override
			public void run() {
				// In the reuse branch the existing view keeps its previous layout params, for
				// example bounds set by the positioned variant.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				if (null == zBarScanFragment) {
					zBarScanFragment = new ZBarScanView(DSWebActivity.this);
					zBarScanFragment.onStart();
					zBarScanFragment.onResume();
					layout.addView(zBarScanFragment, param);
				} else {
					zBarScanFragment.onStart();
					zBarScanFragment.onResume();
				}
				zBarScanFragment.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 关闭扫描摄像头（空实现）
	 */
	public void closeNewScan(){
	}
    
    /**
     * 改变底部view的状态
     */
    public void changeBottomView() {
        // Runs on each history change; see setStateListener in initView.
        if (webView.canGoBack()) {
        	back.setEnabled(true);
        } else {
        	back.setEnabled(false);
        }
        if (webView.canGoForward()) {
        	next.setEnabled(true);
        } else {
        	next.setEnabled(false);
        }
    }
    
    /**
     * 监听底部栏点击事件
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			webView.goBack();
			break;
		case R.id.nextImageView:
			webView.goForward();
			break;
		case R.id.refreshImageView:
			webView.reload();
			break;
		// The close button finishes the activity whatever the web history holds.
		case R.id.closeBtn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 按返回键
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key always closes the activity; only back(), called from the page,
		// walks web history.
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		if (qrScanUtil != null) {
			qrScanUtil.onResume();
		}

		//推送和我的消息
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			boolean isPush = bundle.getBoolean(KEY_IS_PUSH, false);
			if(isPush && webView != null){
				//推送
				String webUrl = bundle.getString(KEY_WEB_URL);
				webView.loadUrl(webUrl);
				// Removing the flag stops later resumes from reloading the pushed URL again.
				getIntent().removeExtra(KEY_IS_PUSH);
			}
		}

		super.onResume();

		// Every resume after the first one notifies the page through pageResume.
		if(isFirst){
			isFirst = false;
		}else if (webView != null) {
			webView.callHandler("pageResume", new Object[]{""}, new OnReturnValue<String>() {
				@Override
				public void onValue(String retValue) {
					Log.d("DsBridge", "pageResume()::" + retValue);
				}
			});
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (qrScanUtil != null) {
			qrScanUtil.onPause();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in onResume would still return the original launch intent.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		this.unregisterReceiver(mScanReceiver);

		if (qrScanUtil != null) {
			qrScanUtil.onDestroy();
		}
		Log.e("tag", "onDestroy");
		// Stops the RFID helper and releases the sound pool, so the sound methods need
		// startInitRfid to rebuild the pool before they can play.
		releaseRfid();
		// T5000Lite
		releaseT5000();
		if (webActivity == this) {
			webActivity = null;
		}
	}

	/**
	 * 返回事件
	 */
	@Override
	public void back() {
		// Called from the page. It steps back in web history when possible and otherwise closes
		// the activity.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			this.finish();
		}
	}

	public final boolean checkSDcard() {
		// Only the MEDIA_MOUNTED state counts as available. A read-only or removed card shows a
		// toast and returns false.
		boolean flag = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	protected final void selectImage(int type, final int count) {
		if (!checkSDcard()) {
			// The web chooser gets null so it can be used again.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			return;
		}

		// Type 0 lets the user pick camera or album. Any other type opens the camera directly.
		if (type == 0) {
			String[] selectPicTypeStr = { "相机", "相册" };

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setOnCancelListener(new ReOnCancelListener());
			alertDialog
					.setItems(selectPicTypeStr,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										openCarcme();
										break;
									case 1:
										// The web chooser uses the single-image system picker,
										// while JavaScript callers get the multi-photo picker
										// limited to count.
										if (openCarcmeType == 0) {
											chosePic();
										} else {
											startPhoto(count);
										}
										break;
									default:
										break;
									}

									// The compression folder is set here, after the chosen
									// activity has been started but before its result can arrive,
									// and is created if missing.
									compressPath = Environment
											.getExternalStorageDirectory().getPath()
											+ "/DemoPss/temp";
									File file = new File(compressPath);
									if (!file.exists()) {
										file.mkdirs();
									}
								}
							}).show();
		} else {
			openCarcme();
		}
	}


	// 使用系统当前时间作为照片的名称

	String imagePaths;
    /**
     * Output folder for Luban. chosePic passes it to FileUtils.delFile before each gallery pick.
     */
    String compressPath = "";

	Uri cameraUri;

	private void openCarcme() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named after System.currentTimeMillis, so each capture gets its own path
		// under DemoPss/temp.
		imagePaths = Environment.getExternalStorageDirectory().getPath()
				+ "/DemoPss/temp/" + System.currentTimeMillis() + ".jpg";

		File vFile = new File(imagePaths);

		// The parent folder is created when missing. A file already at that path is deleted so
		// onActivityResult's existence check reflects only the new capture.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}

		// The camera writes the full-size image to this Uri, and onActivityResult later looks for
		// the file at imagePaths.
		cameraUri = Uri.fromFile(vFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				cameraUri);
		startActivityForResult(intent,
				REQ_CAMERA);
	}

	private void afterOpenCamera() {

		File f = new File(imagePaths);
		if (f.exists()) {
		// The full-size capture is registered with the gallery before the compressed copy is made.
		addImageGallery(f);

			// ignoreBy(100) makes Luban leave images up to 100 KB uncompressed. The result arrives
			// through the listener, not as a return value.
			Luban.with(this)
					.load(f.getPath())                   //传入要压缩的图片路径
					.ignoreBy(100)                                  //忽略不压缩图片的大小
					.setTargetDir(compressPath)                        //设置压缩后文件存储位置
					.setCompressListener(new OnCompressListener() { //设置回调

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(File file) {
							// 压缩成功后调用，返回压缩后的图片文件
							if (openCarcmeType == 0) {
								cameraUri = Uri.fromFile(file);
								mUploadMessage.onReceiveValue(cameraUri);
								mUploadMessage = null;
							} else {
					            // JavaScript receives a one-element JSON array such as
					            // ["data:image/png;base64,..."]. The png prefix is used whatever
					            // the source format.
					            JSONArray jsonArray = new JSONArray();
								jsonArray.put("data:image/png;base64," + FileUtils.fileToBase64(file));
					            final String finalCallBackName = jsonArray.toString();

								if (mCompletionHandler != null) {
									mCompletionHandler.complete(finalCallBackName);
									mCompletionHandler = null;
								}
							}
						}

						@Override
						public void onError(Throwable e) {
							// 当压缩过程出现问题时调用
							Log.e("WebActivity", "onError: ." + e.getMessage());
							Toast.makeText(DSWebActivity.this.getBaseContext(),"图片压缩失败",Toast.LENGTH_SHORT).show();
							// On failure the web chooser gets null and a JavaScript caller gets
							// "[]".
							if (openCarcmeType == 0) {
								mUploadMessage.onReceiveValue(null);
								mUploadMessage = null;
							} else if (mCompletionHandler != null) {
								mCompletionHandler.complete(new JSONArray().toString());
								mCompletionHandler = null;
							}
						}
					}).launch();    //启动压缩
		}
	}

	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// registered by path only below Android 10 (API 29), which refuses _data from apps
		if (Build.VERSION.SDK_INT < 29) getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}


	private void chosePic() {
		FileUtils.delFile(compressPath);
		Intent innerIntent;
		if (Build.VERSION.SDK_INT < 19) {
			innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			innerIntent.setType("image/*");
		} else {
			innerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);

	}

	private Uri afterChosePic(Intent data) {
		// Null data means the user backed out, so the chooser is answered with null.
		if (data == null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return null;
		}
		String path = getPicPathByUri(this, data.getData());
		if (path == null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return null;
		}

		// Only six exact suffix spellings pass. For example, "a.Jpg" or "a.webp" gets the toast
		// and a null answer.
		if (!(path.endsWith(".png") || path.endsWith(".PNG")
				|| path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".JPEG"))) {
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT)
					.show();
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		} else {
			Luban.with(this)
					.load(path)                   //传入要压缩的图片路径
					.ignoreBy(100)                                  //忽略不压缩图片的大小
					.setTargetDir(compressPath)                        //设置压缩后文件存储位置
					.setCompressListener(new OnCompressListener() { //设置回调

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(File file) {
							// 压缩成功后调用，返回压缩后的图片文件
							cameraUri = Uri.fromFile(file);
							mUploadMessage.onReceiveValue(cameraUri);
							mUploadMessage = null;
						}

						@Override
						public void onError(Throwable e) {
							// 当压缩过程出现问题时调用
							Log.e("WebActivity", "onError: ." + e.getMessage());
							Toast.makeText(DSWebActivity.this.getBaseContext(),"图片压缩失败",Toast.LENGTH_SHORT).show();
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
					}).launch();    //启动压缩
		}
		// Always returns null. The result is delivered only through mUploadMessage inside the
		// callbacks.
		return null;

	}

	private Uri ChosePic(Intent data) {
		if (data == null) {
			return null;
		}

		// The paths come from the picker's SELECTED_PHOTOS list, resolved by
		// WebActivity.getPicPathByUri.
		final List<String> pathList = WebActivity.getPicPathByUri(this, data.getStringArrayListExtra("SELECTED_PHOTOS"));
		final JSONArray jsonArray = new JSONArray();
		// A one-element array lets the anonymous callbacks increment the failure count.
		final int[] failCount = {0};
		// An empty selection is answered with "[]" at once.
		if (pathList.isEmpty() && mCompletionHandler != null) {
			mCompletionHandler.complete(jsonArray.toString());
			mCompletionHandler = null;
		}
		Luban.with(this)
				.load(pathList)                   //传入要压缩的图片路径
				.ignoreBy(100)                                  //忽略不压缩图片的大小
				.setTargetDir(compressPath)                        //设置压缩后文件存储位置
				.setCompressListener(new OnCompressListener() { //设置回调

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {
            jsonArray.put("data:image/png;base64," + FileUtils.fileToBase64(file));

            // 全部图片压缩完成后再回调
            if (jsonArray.length() + failCount[0] == pathList.size()) {
              final String finalCallBackName = jsonArray.toString();

              if (mCompletionHandler != null) {
                mCompletionHandler.complete(finalCallBackName);
                mCompletionHandler = null;
              }
            }
					}

					@Override
					public void onError(Throwable e) {
						// 当压缩过程出现问题时调用
						Log.e("WebActivity", "onError: ." + e.getMessage());
						Toast.makeText(DSWebActivity.this.getBaseContext(),"图片压缩失败",Toast.LENGTH_SHORT).show();
						failCount[0]++;
						if (jsonArray.length() + failCount[0] == pathList.size() && mCompletionHandler != null) {
							mCompletionHandler.complete(jsonArray.toString());
							mCompletionHandler = null;
						}
					}
				}).launch();    //启动压缩

		return null;
	}

	public static String getPicPathByUri(Activity context, Uri selectedImage) {
		try {
			// The first row's DATA column gives the file path, and the literal text "null" counts
			// as no path. A missing column or an empty cursor throws inside the try, so the method
			// returns null.
			Cursor cursor = context.getContentResolver().query(selectedImage,
					null, null, null, null);
			if (cursor != null) {
				try {
					cursor.moveToFirst();
					String document_id = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					return document_id != null && !document_id.equals("null") ? document_id
							: null;
				} finally {
					cursor.close();
				}
			}

			// When the resolver returns no cursor, the Uri's own path is tried as a file path.
			File file = new File(selectedImage.getPath());
			if (file.exists()) {
				return file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Dismissing the camera-or-album dialog answers the web chooser with null, so the next chooser
	 * request can be accepted.
	 */
	private class ReOnCancelListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		}
	}

	private QrScanUtil qrScanUtil;
	/**
	 * 初始化扫描
	 */
	private void initQR() {
		// Created only once per activity. Its results go to qrresultListener.
		if(qrScanUtil == null)
			qrScanUtil = new QrScanUtil(DSWebActivity.this,qrresultListener);
	}
	private QrScanUtil.QrScanListener qrresultListener = new QrScanUtil.QrScanListener() {
		@Override
		public void onCameraResult(String qrStr) { //摄像头扫描返回
			Log.e("WebActivity", "qrStr =" + qrStr);
			String shopNo = PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");
			if (type == 0) {
				closeNewScan();
			}
			// An empty camera result is still pushed to the page, as "" through postScanData.
			if (TextUtils.isEmpty(qrStr)) {
				webView.callHandler("postScanData", new Object[]{""}, new OnReturnValue<String>() {
					@Override
					public void onValue(String retValue) {
						Log.d("DsBridge", "postScanData()::" + retValue);
					}
				});
			} else {
				// This marker string makes the page run manualAdd instead of receiving a code.
				if ("ll_zbar_search".equals(qrStr)) {
					webView.callHandler("manualAdd", new Object[]{""}, new OnReturnValue<String>() {
						@Override
						public void onValue(String retValue) {
							Log.d("DsBridge", "manualAdd()::" + retValue);
						}
					});
				} else if(DSWebActivity.this.mCompletionHandler != null && type == 0) {
					DSWebActivity.this.mCompletionHandler.complete(qrStr);
					DSWebActivity.this.mCompletionHandler = null;
				}
			}
		}

		@Override
		public void onScanResult(String qrStr, String tag) { //电蜜
			Log.e("WebActivity", "qrStr =" + qrStr);
			// Codes tagged PDT-APAD-P are pushed to getAudioPadScan without any pending request.
			// Codes with other tags answer the pending call.
			if (tag.equals("PDT-APAD-P")) {
				webView.callHandler("getAudioPadScan", new Object[]{qrStr}, new OnReturnValue<String>() {
					@Override
					public void onValue(String retValue) {
						Log.d("DsBridge", "getAudioPadScan()::" + retValue);
					}
				});
			} else if (DSWebActivity.this.mCompletionHandler != null) {
				DSWebActivity.this.mCompletionHandler.complete(qrStr);
				DSWebActivity.this.mCompletionHandler = null;
			}
		}
	};

	@Override
	protected void onStop() {
		if (qrScanUtil != null) {
			qrScanUtil.onStop();
		}
		super.onStop();
	}

	public void openXF(){
		// Only a non-empty recognition result completes the pending call. Empty results and errors
		// leave it pending.
		new Speech(this, new OnSpeechListener() {
			@Override
			public void onResult(String results) {
				if (!TextUtils.isEmpty(results) && mCompletionHandler != null) {
					mCompletionHandler.complete(results);
					mCompletionHandler = null;
				}
			}

			@Override
			public void onError(SpeechError error) {
			}
		}).callSpeech();
	}

	public static Intent getAppDetailSettingIntent(Context context) {
		Intent localIntent = new Intent();
		// NEW_TASK lets a caller holding a non-activity context start the app's system settings
		// page.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
		return localIntent;
	}

	public static int checkOp(Context context, int op, String opString) {
		final int version = Build.VERSION.SDK_INT;
		// From API 19 the hidden AppOpsManager.checkOp(int, int, String) is called by reflection
		// with the calling uid. If that throws, API 23 and later fall back to noteOp by op name.
		// The method returns -1 below API 19, or when reflection fails on API 19 to 22.
		if (version >= 19) {
			Object object = context.getSystemService("appops");
			Class<?> c = object.getClass();
			try {
				Class<?>[] cArg = new Class[3];
				cArg[0] = int.class;
				cArg[1] = int.class;
				cArg[2] = String.class;
				Method lMethod = c.getDeclaredMethod("checkOp", cArg);
				return (Integer) lMethod.invoke(object, op, Binder.getCallingUid(), context.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
				if (Build.VERSION.SDK_INT >= 23) {
					return AppOpsManagerCompat.noteOp(context, opString, context.getApplicationInfo().uid,
							context.getPackageName());
				}
			}
		}
		return -1;
	}

	/**
	 * Single slot shared by image picking, camera scans, scanner and GPS broadcasts and speech. A
	 * new request overwrites one still pending, and whichever consumer fires first completes it
	 * and clears it, so each request gets at most one answer.
	 */
	CompletionHandler<String> mCompletionHandler = null;

	@Override
	public void setCompletionHandler(CompletionHandler<String> handler) {
		mCompletionHandler = handler;
	}

	/**
	 * Set through the interface and cleared by stopScan. Tag data reaches the page through getRfid
	 * instead.
	 */
	CompletionHandler<String> mCompletionHandlerByRfid = null;
	@Override
	public void setRFIDCompletionHandler(CompletionHandler<String> handler) {
		mCompletionHandlerByRfid = handler;
	}

	/**
	 * Completed by onWriteTag in the RFID listeners.
	 */
	CompletionHandler<String> mCompletionHandlerByRfidWrite = null;
	public void setRFIDWriteHandler(CompletionHandler<String> handler) {
		mCompletionHandlerByRfidWrite = handler;
	}

	/**
	 * Completed by onConnect, or right away by initBtRFID when no Bluetooth address is saved.
	 */
	CompletionHandler<String> mCompletionHandlerByRfidInit = null;
	public void setRFIDInitHandler(CompletionHandler<String> handler) {
		mCompletionHandlerByRfidInit = handler;

	}

	public void testCallJS(){
		// Native-to-page round trip: calls the page's addValue with two strings and shows its
		// reply as a toast.
		webView.callHandler("addValue", new Object[]{"Android ", "DSBridge"}, new OnReturnValue<String>() {
			@Override
			public void onValue(String retValue) {
				Log.e("WebActivity", "call succeed,return value is: " + retValue);
				ToastUtil.toasts(getApplicationContext(), "异步js回调内容：" + retValue);
			}
		});
	}

	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			// Both branches complete the pending call with a string extra: "gpsdata" for GPS, and
			// an extra named like the action for the scanner broadcast.
			if (intent.getAction().equals("gps_data_broadcast") ) {
				// gps数据
				String gpsTempStr = intent.getStringExtra("gpsdata");
				Logger.i("gpsdata", gpsTempStr);
				if (mCompletionHandler != null) {
					mCompletionHandler.complete(gpsTempStr);
					mCompletionHandler = null;
				}
			} else if (intent.getAction().equals("cssdk_common_aticon") ) {
				// 电蜜通用扫描
				String gpsTempStr = intent.getStringExtra("cssdk_common_aticon");
				Logger.i("cssdkCommon", gpsTempStr);
				if (mCompletionHandler != null) {
					mCompletionHandler.complete(gpsTempStr);
					mCompletionHandler = null;
				}
			}
		}

	};

	@Override
	public void openCamera(int flag, final int count) {
		// Entry point for the page. flag 0 shows the camera-or-album dialog and any other flag
		// opens the camera directly, while count limits the multi-photo picker.
		openCarcmeType = 1;
		selectImage(flag, count);
	}

	public void startPhoto(final int count) {
				// The picker returns under request code 233, which onActivityResult routes to
				// ChosePic.
				PhotoPicker.builder()
						.setPhotoCount(count)
						.setShowCamera(false)
						.setShowGif(false)
						.setPreviewEnabled(false)
						.start(DSWebActivity.this, 233);
		}

	//功能：判断是否为平板
	public static boolean isPad(Context context){
		// Compares the screen-size bucket. A normal phone (SIZE_NORMAL) gives false, while large
		// and xlarge screens give true.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 开始扫描
	 */
	@Override
	public void startScan() {
		try {
			//只有设备是xb pda，才开启rfid
			if (isXbRfidPda()) {
				if (mIsRfidScanning) {
					rfidHelper.stopScan();
				}
				rfidHelper.startScan();
				mIsRfidScanning = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止RFID
	 */
	@Override
	public void stopScan() {
		try {
			//如果是xb pda 才停止rfid
			if (isXbRfidPda()) {
				// Acts only while a scan is running, and also drops the scan handler.
				if (mIsRfidScanning) {
					mCompletionHandlerByRfid = null;
					mIsRfidScanning = false;
					rfidHelper.stopScan();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//写rfid防盗，是否成功
	@Override
	public void writeRfid(String origEpc, List<String> passwordList, boolean isSold,
					   CompletionHandler<String> resultCompletionHandler) {
		try {
			if (isXbRfidPda()) {
				// The EPC must be exactly 32 characters. A 24-character EPC, for example, gets a
				// toast and an immediate "0".
				if (TextUtils.isEmpty(origEpc) || origEpc.length() != 32) {
					ToastUtil.toasts(getApplicationContext(), "EPC数据为空或不足32位:" + origEpc);
					resultCompletionHandler.complete("0");
					return;
				}

				// The handler is stored before the write starts so that onWriteTag can answer it.
				setRFIDWriteHandler(resultCompletionHandler);
				rfidHelper.writeTagsIsSold(origEpc, passwordList, isSold);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isRfidInitFinished() {

		return mIsRfidInitFinished;
	}

	/**
	 * 初始化RFID
	 */
	@Override
	public void startInitRfid(CompletionHandler<String> resultCompletionHandler) {
		// The handler is stored first because initBtRFID may answer it synchronously. The sound
		// pool is rebuilt if releaseRfid had released it.
		mCompletionHandlerByRfidInit = resultCompletionHandler;
		if (soundPool == null) {
			soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
			soundid = soundPool.load(this, R.raw.scan_new, 1);
			soundIdAlarm = soundPool.load(this, R.raw.alarm_sound, 1);
			soundIdRem = soundPool.load(this, R.raw.rem_sound, 1);
		}
		String model = android.os.Build.MODEL;
		// CRUISE and CRUISE1 use the Bluetooth reader, and every other model goes through
		// initRFID.
		if ("CRUISE".equals(model) || "CRUISE1".equals(model)) {
			Log.i("RFID", "小码哥设备");
			initBtRFID();
		} else {
			initRFID();
		}
	}

	/**
	 * activity onDestroy 释放RFID
	 */
	@Override
	public void releaseRfid() {
		try {
			if (rfidHelper != null) {
				// The helper is nulled after stopping, so a later startInitRfid creates or fetches
				// one again.
				rfidHelper.stopRFID();
				rfidHelper = null;
			}
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发出声音
	 */
	private void sound() {
		Log.i("tag", "播放了声音");
		// Plays once (loop 0) at full volume on both channels and normal rate.
		soundPool.play(soundid, 1, 1, 0, 0, 1);
	}

	/**
	 * playAlarmSound
	 */
	public void playAlarmSound() {
		soundPool.play(soundIdAlarm, 1, 1, 0, 0, 1);
	}

	/**
	 * playRemSound
	 */
	public void playRemSound() {
		soundPool.play(soundIdRem, 1, 1, 0, 0, 1);
	}

	/**
	 * 判断设备是否为支持RFID的PDA
	 * @return
	 */
	public boolean isXbRfidPda() {
		// Exact, case-sensitive model names. C71, for example, matches but c71 does not.
		return Build.MODEL.equals("PDA") || "C71".equals(Build.MODEL) || "CRUISE".equals(Build.MODEL) || "CRUISE1".equals(Build.MODEL);
	}

	/**
	 * 根据设备型号获取不同的RFID操作类
	 * @return
	 */
	private IRFIDHelper getRfidInstance() {
		String model = android.os.Build.MODEL;

		// PDA maps to XbRFIDHelper and C71 to HycRFIDHelper. Every other model, such as a
		// large-screen device reaching initRFID, also gets XbRFIDHelper.
		if("PDA".equals(model)){
			return XbRFIDHelper.getInstance();

		}else if("C71".equals(model)){
			return HycRFIDHelper.getInstance();

		}
		return XbRFIDHelper.getInstance();
	}
}
