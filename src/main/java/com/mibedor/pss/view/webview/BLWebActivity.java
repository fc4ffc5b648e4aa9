/*
 * Hosts a BLWebView page given by the "web_url" extra and links it to native features. Page loads
 * show a waiting dialog. File inputs open camera or gallery pickers whose images are compressed
 * with Luban before being handed back. Scanner results and "cssdk_common_aticon" broadcasts are
 * pushed into page JavaScript functions. The single pending upload callback mUploadMessage is
 * shared by the chrome client, the dialogs, onActivityResult and the compress listeners; each of
 * those paths answers it with onReceiveValue and clears it so the next chooser can open.
 */
package com.mibedor.pss.view.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mibedor.base.dialog.CommonProDialog;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.utils.FileUtils;
import com.mibedor.pss.utils.QrScanUtil;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BLWebActivity extends Activity {
	private TextView title;
	private BLWebView webView;
	private String url;
	private CommonProDialog waitingDialog;
	private ImageButton back;
	private static final int FILECHOOSER_RESULTCODE = 1;
	public static BLWebActivity instance = null;
	Uri cameraUri;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;

	private QrScanUtil qrScanUtil;
	private int mmp_is_new_layout_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since a window feature can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blwebview);
		url = getIntent().getStringExtra("web_url");
		// A stored value of 1 switches to landscape (orientation constant 0 is
		// SCREEN_ORIENTATION_LANDSCAPE); any other value, including the default 0, keeps the
		// declared orientation.
		mmp_is_new_layout_flag = PreferenceUtils.getPrefInt(this, "mmp_is_new_layout_flag", 0);
		if (mmp_is_new_layout_flag == 1) {
			setRequestedOrientation(0);
		}
		initView();
		initQR();
		// The static reference is published only after the views and scanner are set up, and
		// onDestroy clears it.
		instance = this;
	}

	private void initView() {
		// An extra "type" of 1 hides the native title bar; the default 0 keeps it.
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			findViewById(R.id.title_bar).setVisibility(View.GONE);
		}
		waitingDialog = new CommonProDialog(this, "正在加载...");
		webView = (BLWebView) findViewById(R.id.bl_webview);
		title = (TextView) findViewById(R.id.title);
		// The title text is replaced only by a non-empty extra; otherwise the layout's own text
		// stays.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
			title.setText(getIntent().getStringExtra("title"));
		}
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.enableLodingView(true);
		webView.enableErrorView(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new BLWebViewClient(this){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this same WebView, and returning true tells WebView the
				// navigation has been handled here.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown at each page start and cancelled in onPageFinished, so it covers every
				// navigation, including those started by shouldOverrideUrlLoading.
				waitingDialog.show();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				waitingDialog.cancel();
			}
		});
		webView.setWebChromeClient(new BLWebChromeClient(){

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			// Only one upload may be pending: while mUploadMessage is set, a new request is
			// ignored. An accept type of exactly "image/1" after trimming goes straight to the
			// camera; anything else, including the empty string from the one-argument form, offers
			// camera or gallery.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				if (mUploadMessage != null)
					return;
				mUploadMessage = uploadMsg;
				if (acceptType.trim().equals("image/1")) {
					selectImage(1);
				} else {
					selectImage(0);
				}
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}
			
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
			                                 String acceptType,
			                                 String capture) {
				// The capture hint is not used, so this signature behaves like the two-argument
				// form.
				openFileChooser(uploadMsg, acceptType);
			}
			
		});
		webView.loadUrl(url);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cssdk_common_aticon");
		// Registered here and unregistered in onDestroy, so initView must run once per activity.
		registerReceiver(mScanReceiver,filter);
	}
	
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if(intent.getAction().equals("cssdk_common_aticon")){
				String cssdkCommon = intent.getStringExtra("cssdk_common_aticon");
				// The extra is escaped and placed in a single-quoted literal passed to
				// getCssdkCommonBack. A missing extra makes escapeJs return null, which string
				// concatenation turns into the text null.
				webView.loadUrl("javascript:getCssdkCommonBack('"+escapeJs(cssdkCommon)+"')");
				Logger.i("cssdkCommon",cssdkCommon);
			}
		}
	};

	/** 转义放入单引号 JS 字符串中的内容 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so those added for quotes are not doubled again: a'b\c
		// becomes a\'b\\c.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	public void initQR(){
		// Created lazily once, so later calls from back() do nothing while the scanner exists.
		if (qrScanUtil == null) {
			qrScanUtil = new QrScanUtil(this, qrresultListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Without a pending upload the result is dropped at once and super is not called.
		if (mUploadMessage == null)
			return;
		Uri uri = null;
		// The result code is not checked. openCarcme deleted any earlier file at imagePaths, so
		// the file exists only if the camera wrote it.
		if (requestCode == REQ_CAMERA) {
			File file = new File(imagePaths);
			if (!file.exists()) {
				uri = null;
				mUploadMessage.onReceiveValue(uri);
				mUploadMessage = null;
			} else {
				// Compression answers mUploadMessage later, from the Luban listener.
				afterOpenCamera();
				uri = cameraUri;
			}
		} else if (requestCode == REQ_CHOOSE) {
			// afterChosePic answers the callback on every branch, including null data.
			afterChosePic(intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 检查SD卡是否可用
	 */
	public final boolean checkSDcard() {
		// Returns false and shows a toast unless external storage is MEDIA_MOUNTED, since the
		// camera and compression write under external storage.
		boolean flag = true;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}

	/**
	 * File the camera is asked to write to; set by openCarcme and read back in onActivityResult
	 * and afterOpenCamera.
	 */
	String imagePaths;

	/** 显示选择对话框 */
	protected final void selectImage(int type) {
		if (!checkSDcard()) {
			// Answering with null releases the page's file input when storage is unavailable.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			return;
		}
		if (type == 0) {
			String[] selectPicTypeStr = { "相机", "相册" };
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			// Dismissing the dialog answers null so the pending upload does not block later
			// choosers.
			alertDialog.setOnCancelListener(new ReOnCancelListener());
			alertDialog.setItems(selectPicTypeStr,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 点击事件
							switch (which) {
							case 0:
								openCarcme();
								break;
							case 1:
								chosePic();
								break;
							default:
								break;
							}
							// Runs after the chosen activity has been started but before its
							// result arrives; it sets the folder Luban writes into and creates it
							// if needed.
							compressPath=Environment.getExternalStorageDirectory().getPath()+"/BellePss/temp";
      				    File fx = new File(compressPath);
      				    if (!fx.exists()) {
      				    	fx.mkdirs();
      				    }
						}
					}).show();
		} else {
			openCarcme();
		}
	}

	/**
	 * Target folder for Luban output, assigned in the selectImage dialog handler.
	 */
	String compressPath="";

	private void openCarcme() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The millisecond timestamp gives each capture a new file name under BellePss/temp.
		imagePaths = Environment.getExternalStorageDirectory().getPath()
				+ "/BellePss/temp/" + System.currentTimeMillis() + ".jpg";
		File vFile = new File(imagePaths);
		// Creates missing parent folders; otherwise deletes an existing file of the same name so
		// its presence later means a fresh capture.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		cameraUri = Uri.fromFile(vFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	private class ReOnCancelListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		}
	}

	/** 压缩相机拍照图片 */
	private void afterOpenCamera() {
		File f = new File(imagePaths);

		// ignoreBy(100) sets Luban's size threshold in KB, below which the image is returned
		// without compression.
		if (f.exists()) {
			// 添加到图库
			addImageGallery(f);
			// 返回数据
			Luban.with(this).load(f.getPath()).ignoreBy(100).setTargetDir(compressPath).setCompressListener(new OnCompressListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(File file) {
					// The compressed file replaces cameraUri and is handed to the page, then the
					// callback is cleared.
					cameraUri = Uri.fromFile(file);
					mUploadMessage.onReceiveValue(cameraUri);
					mUploadMessage = null;
				}

				@Override
				public void onError(Throwable e) {
					Log.e("WebActivity", "onError: ."+ e.getMessage());
					Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
					// Failure answers null so the page's file input is not left waiting.
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}).launch();
		}
	}

	/** 添加到图库 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		// Registers the photo in MediaStore by absolute path; the JPEG MIME type matches the .jpg
		// name openCarcme chose.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** 从相册中选择图片 */
	private void chosePic() {
		//删除历史缓存图片
		FileUtils.delFile(compressPath);

		Intent innerIntent;
		String IMAGE_UNSPECIFIED = "image/*";
		if (Build.VERSION.SDK_INT < 19) {
			innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			innerIntent.setType(IMAGE_UNSPECIFIED);
		} else {
			innerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	/** 从相册中选取图片后进行压缩 */
	private Uri afterChosePic(Intent data) {

		if (data == null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return null;
		}

		String path = getPicPathByUri(this, data.getData());
		// A Uri that cannot be resolved to a file path is answered with null.
		if (path == null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return null;
		}
		// Only all-lower or all-upper extensions pass, so photo.png and photo.JPG are accepted but
		// photo.Jpg is rejected.
		if (!(path.endsWith(".png") || path.endsWith(".PNG")  
                || path.endsWith(".jpg") || path.endsWith(".JPG") 
                || path.endsWith(".jpeg") || path.endsWith(".JPEG"))) {
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		} else {
			// 压缩图片
			Luban.with(this).load(path).ignoreBy(100).setTargetDir(compressPath).setCompressListener(new OnCompressListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(File file) {
					cameraUri = Uri.fromFile(file);
					mUploadMessage.onReceiveValue(cameraUri);
					mUploadMessage = null;
				}

				@Override
				public void onError(Throwable e) {
					Log.e("WebActivity", "onError: ."+ e.getMessage());
					Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}).launch();
		}

		// Always null; the image reaches the page only through mUploadMessage.
		return null;
	}

	/**
	 * 根据Uri获取图片路径
	 * 
	 * @param context
	 * @param selectedImage
	 * @return
	 */
	public static String getPicPathByUri(Activity context, Uri selectedImage) {

		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		try {
			// Queries the Uri and reads the DATA column of the first row. The cursor is closed in
			// finally even if reading throws, and the literal text "null" counts as no path.
			Cursor cursor = context.getContentResolver().query(
					selectedImage, null, null, null, null);
			if (cursor != null) {
				String imagePath;
				try {
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					imagePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}

				if (imagePath != null && !imagePath.equals("null")) {
					return imagePath;
				}
			} else {
				// Without a cursor, the Uri's own path is returned, but only if that file exists.
				File file = new File(selectedImage.getPath());
				if (file.exists()) {
					return file.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			// Any exception while querying or reading the column yields null.
			return null;
		}

		return null;
	}

	public void back() {
		// Goes back in page history when possible; only with no history left does the activity
		// finish.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			initQR();
		} else {
			this.finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back key event is consumed, and only ACTION_UP calls back(), so one press
		// navigates once rather than on both down and up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				back();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scanner is driven by the activity lifecycle: onResume, onPause, onStop and onDestroy
		// are each forwarded.
		if (qrScanUtil != null) {
			qrScanUtil.onResume();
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
	protected void onStop() {
		super.onStop();
		if (qrScanUtil != null) {
			qrScanUtil.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScanReceiver);
		// Clears the static only if it still points here, so a newer instance is not cleared.
		if (instance == this) {
			instance = null;
		}
		if (qrScanUtil != null) {
			qrScanUtil.onDestroy();
		}
	}

	/**
	 * 接收二维码数据
	 */
	private QrScanUtil.QrScanListener qrresultListener = new QrScanUtil.QrScanListener() {
		@Override
		public void onCameraResult(String cameraResult) {
			Log.e("WebActivity", "qrStr =" + cameraResult);
			String shopNo = PreferenceUtils.getPrefString(
					getApplicationContext(), "shopNo", "");
			// The camera result is escaped and passed to the page's getScan2Date.
			webView.loadUrl("javascript:getScan2Date('" + escapeJs(cameraResult)
					+ "')");
		}

		@Override
		public void onScanResult(String scanResult, String deviceName) {
			Log.e("WebActivity", "qrStr =" + scanResult);
			String shopNo = PreferenceUtils.getPrefString(
					getApplicationContext(), "shopNo", "");
			// Results from the device named "PDT-APAD-P" go to getAudioPadScan, all others to
			// getScan2Date. deviceName must not be null because equals is called on it.
			if (deviceName.equals("PDT-APAD-P")) {
				webView.loadUrl("javascript:getAudioPadScan('" + escapeJs(scanResult)
						+ "')");
			} else {
				webView.loadUrl("javascript:getScan2Date('" + escapeJs(scanResult)
						+ "')");
			}
		}
	};

	/**
	 * The single pending file-chooser callback; null means no upload is waiting.
	 */
	private ValueCallback<Uri> mUploadMessage;

}
