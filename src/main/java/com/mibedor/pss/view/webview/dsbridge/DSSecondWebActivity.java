/*
 * Hosts a DSBridge web page inside a titled activity and serves the page's native requests: taking
 * or picking photos with Luban compression, QR and hardware scans, GPS broadcasts, speech
 * recognition, and RFID reading and writing. Most one-shot requests share the single
 * mCompletionHandler field. A request stores a handler, and the first result to arrive completes
 * it once and clears it, so a later request replaces an earlier unfinished one. Web file inputs
 * are answered through mUploadMessage instead, and RFID connect and write results through
 * mCompletionHandlerByRfid. openCarcmeType decides which channel a camera or album result goes
 * back to: 0 for a file input, 1 for a JS openCamera call.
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
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.AppOpsManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.rfid.HycRFIDHelper;
import com.mibedor.pss.rfid.IRFIDHelper;
import com.mibedor.pss.rfid.XbRFIDHelper;
import com.mibedor.pss.utils.FileUtils;
import com.mibedor.pss.utils.QrScanUtil;
import com.mibedor.pss.utils.speech.OnSpeechListener;
import com.mibedor.pss.utils.speech.Speech;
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

/**
 * 带title的webview
 */
public class DSSecondWebActivity extends Activity implements View.OnClickListener, DSJsApiCallBack {
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on REQ_CAMERA,
     * REQ_CHOOSE and PhotoPicker's own request code for multi-select.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    /**
     * KEY_WEB_URL names the page loaded in initView, and on a push-marked resume the page reloaded
     * in onResume; KEY_IS_PUSH marks that reload and is removed once it is applied.
     */
    public static final String KEY_WEB_URL = "web_url";
    public static final String KEY_IS_PUSH = "is_Push";
    private String url;
    private DSWebView webView;
    private TextView title;
    private QrScanUtil qrScanUtil;
    private Speech mSpeech;
    /**
     * Pending callback from the page's file input. It is non-null while a chooser flow is open,
     * and openFileChooser ignores new requests until it has been answered and set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Read only by the QR camera-result branch, which completes the shared handler only while this
     * is 0.
     */
    private int type = 0;
    private int openCarcmeType = 0;//0:网页文件选择 //1:js调用openCamera
    private SoundPool soundPool;
    //RFID SDK控件层
    private IRFIDHelper rfidHelper;
    /**
     * Sound id that initRFID loads into soundPool and that is played for inventoried tags.
     */
    private int soundid;
    /**
     * Set from the RFID onConnect callback and reported by isRfidInitFinished.
     */
    private boolean mIsRfidInitFinished = false;
    /**
     * Tracks whether startScan has started a scan, so startScan stops a running one first and
     * stopScan does nothing when idle.
     */
    private boolean mIsRfidScanning = false;

    /**
     * Lets onResume skip the pageResume JS call on the first resume after creation, so the page
     * hears only about later returns.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bldswebview);
        // Setup steps run in order; an exception stops the remaining steps and is only logged, so
        // the activity stays open.
        try {
            url = getIntent().getStringExtra(KEY_WEB_URL);
            initView();
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("gps_data_broadcast");
            // Both actions are registered, but mScanReceiver acts only on the GPS action.
            myIntentFilter.addAction("cssdk_common_aticon");
            registerReceiver(mScanReceiver, myIntentFilter);
            initQR();
            initXF();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DSSecondWebActivity", e.getMessage());
        }

    }

    /**
     * Uri and absolute path of the file the camera is told to write; openCarcme sets them and they
     * are read back when the camera returns.
     */
    Uri cameraUri;
    String imagePaths;

    /**
     * 处理拍照、相册选择的返回结果
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param intent      the intent
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent intent) {
        // 文件回传
        if (requestCode == REQ_CAMERA) {
            // With no recorded path the File cannot exist, so a missing photo, cancelled or never
            // written, takes the failure branch.
            File f = new File(imagePaths == null ? "" : imagePaths);
            // A missing file is answered as no photo: the file input gets null, or a JS request
            // gets the empty JSON array "[]", depending on openCarcmeType.
            if (!f.exists()) {
                Uri uri = null;
                if (openCarcmeType == 0) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(uri);
                    }
                    mUploadMessage = null;
                } else if (mCompletionHandler != null) {
                    mCompletionHandler.complete(new JSONArray().toString());
                    mCompletionHandler = null;
                }
            } else {
                // The photo exists, so afterOpenCamera compresses it and answers the matching
                // channel asynchronously.
                afterOpenCamera();
                Uri uri = cameraUri;
            }
        } else if (requestCode == REQ_CHOOSE) {
            // Single-pick gallery results always go to the web file input; PhotoPicker
            // multi-select results go to the JS handler as base64 strings.
            afterChosePic(intent);
        }
        else if (requestCode == PhotoPicker.REQUEST_CODE){
            ChosePic(intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void initView() {
        // Without a URL only a toast is shown and webView stays null; several later methods check
        // webView for null for this case.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "url错误!", Toast.LENGTH_LONG).show();
        } else {
            // An int extra "type" of 1 hides the whole title bar.
            if (this.getIntent().getIntExtra("type", 0) == 1) {
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
            webView = (DSWebView) findViewById(R.id.bl_webview);

            title = (TextView) findViewById(R.id.title);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                title.setText(getIntent().getStringExtra("title"));
            }
            ImageButton back = (ImageButton) findViewById(R.id.back_button);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Registers the native API object for page calls under the default namespace, giving
            // it this activity as its DSJsApiCallBack and the web view's handler.
            webView.addJavascriptObject(new DSWebApi(this, webView.getHandler()), null);
            webView.enableLodingView(true);
            webView.enableErrorView(true);
            webView.setVerticalScrollBarEnabled(false);
            webView.setWebChromeClient(new DSWebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String s) {
                    // The title the page reports overwrites any title passed in the intent.
                    title.setText(s);
                    super.onReceivedTitle(view, s);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    // A second chooser request while one is pending is ignored, and its callback
                    // is never answered.
                    if (mUploadMessage == null) {
                        mUploadMessage = uploadMsg;
                        openCarcmeType = 0;
                        if (acceptType.trim().equals("image/1")) { //选择相机
                            selectImage(1, 0);
                        } else { //选择相册
                            selectImage(0, 0);
                        }
                    }
                }

                // The single-argument form passes an empty accept type, which takes the dialog
                // branch.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    openFileChooser(uploadMsg, "");
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                            String acceptType, String capture) {
                    // The capture attribute is ignored; only the accept type decides between
                    // camera and dialog.
                    openFileChooser(uploadMsg, acceptType);
                }
            });
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation buttons map to history back, reload, history forward and close; other view
        // ids fall through unhandled.
        switch (v.getId()) {
            case R.id.backImageView://后退
                webView.goBack();
                break;
            case R.id.refreshImageView://刷新
                webView.reload();
                break;
            case R.id.nextImageView://前进
                webView.goForward();
                break;
            case R.id.closeBtn://退出
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        if (qrScanUtil != null) {
            qrScanUtil.onResume();
        }
        // A push-delivered intent, stored by onNewIntent, reloads the page at its URL once;
        // removing KEY_IS_PUSH stops later resumes from reloading it again.
        Bundle bundle = getIntent().getExtras();
        if (webView != null && bundle != null && bundle.getBoolean(KEY_IS_PUSH, false)) {
            webView.loadUrl(bundle.getString(KEY_WEB_URL));
            getIntent().removeExtra(KEY_IS_PUSH);
        }
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else if (webView != null) {
            // On every resume after the first, the page's pageResume handler is called with an
            // empty string, and its return value is only logged.
            webView.callHandler("pageResume", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    android.util.Log.d("DsBridge", "pageResume()::" + retValue);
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
        // Replacing the stored intent lets onResume read the new push extras instead of the ones
        // the activity was started with.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mScanReceiver);
        if (qrScanUtil != null) {
            qrScanUtil.onDestroy();
        }
        Log.e("tag", "onDestroy");
        // Stops the RFID reader and frees the sound pool when the activity goes away.
        releaseRfid();
    }

    @Override
    public void back() {
        // Steps back through web history first and finishes the activity only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 判断是否有内存卡
     */
    public final boolean checkSDcard() {
        // Any state other than mounted counts as missing, including read-only media.
        boolean flag = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(DSSecondWebActivity.this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }


    /**
     * 调相机
     */
    protected final void selectImage(int type, final int count) {
        // Without storage a toast is shown and the file input is answered with null; a pending JS
        // handler is left as it is.
        if (checkSDcard()) {
            // type 0 shows a camera/album dialog and any other value opens the camera at once.
            // count is used only by the album choice on a JS request.
            if (type == 0) {
                final String[] selectPicTypeStr = {"相机", "相册"};
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        this);
                // Dismissing the dialog answers the file input with null so the page can choose
                // again.
                alertDialog.setOnCancelListener(new ReOnCancelListener());
                alertDialog.setItems(selectPicTypeStr,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        openCarcme();
                                        break;
                                    case 1:
                                        // File-input requests use the single-pick system gallery;
                                        // JS requests use PhotoPicker, which allows up to count
                                        // photos.
                                        if(openCarcmeType == 0) {
                                            chosePic();
                                        }
                                        else {
                                            startPhoto(count);
                                        }
                                        break;
                                }
                                // compressPath, the Luban target directory, is set only here on
                                // the dialog path, after either choice, and the directory is
                                // created if it is absent.
                                compressPath = Environment.getExternalStorageDirectory().getPath() + "/" + "BellePss" + "/temp";
                                File file=new File(compressPath);
                                if(!file.exists()) {
                                    file.mkdirs();
                                }
                            }
                        });
                alertDialog.show();
            } else {
                openCarcme();
            }
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    private void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each shot gets a timestamped name such as BellePss/temp/<millis>.jpg under external
        // storage, so successive photos don't overwrite each other.
        imagePaths = Environment.getExternalStorageDirectory().getPath() + "/"
                + "BellePss" + "/temp/" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(imagePaths);
        // For a new file the temp directory is created; an existing file of the same name is
        // deleted so the camera writes a fresh one.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else if (vFile.exists()) {
            vFile.delete();
        }
        // Passing a file Uri as EXTRA_OUTPUT makes the camera write the full-size image there
        // instead of returning a thumbnail.
        cameraUri = Uri.fromFile(vFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Cancel handler for the camera/album dialog; it answers only the web file-input channel.
     */
    private class ReOnCancelListener implements
            android.content.DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }

    }

    /**
     * Target directory for Luban output; it stays empty until the camera/album dialog sets it.
     */
    String compressPath = "";

    /**
     * Registers the captured photo with the gallery, then compresses it with Luban; ignoreBy(100)
     * leaves files under 100 KB uncompressed.
     */
    private void afterOpenCamera() {
        File f = new File(imagePaths);
        if (f.exists()) {
            addImageGallery(f);

            Luban.with(this)
                    .load(f.getPath())
                    .ignoreBy(100)
                    .setTargetDir(compressPath)
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            if (openCarcmeType == 0) {
                                // File-input requests get a file Uri of the compressed image; JS
                                // requests get a one-element JSON array holding a data URL, for
                                // example ["data:image/png;base64,..."].
                                cameraUri = Uri.fromFile(file);
                                mUploadMessage.onReceiveValue(cameraUri);
                                mUploadMessage = null;
                            } else {
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put("data:image/png;base64," + FileUtils.fileToBase64(file));
                                String s = jsonArray.toString();
                                if (mCompletionHandler != null) {
                                    mCompletionHandler.complete(s);
                                    mCompletionHandler = null;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            Log.e("WebActivity", "onError: ." + e.getMessage());
                            Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            // Failure answers the same channel that success would: null for the
                            // file input, the empty JSON array for JS.
                            if (openCarcmeType == 0) {
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                            } else if (mCompletionHandler != null) {
                                mCompletionHandler.complete(new JSONArray().toString());
                                mCompletionHandler = null;
                            }
                        }
                    }).launch();
        }
    }

    /**
     * 设置添加图片到图库
     *
     * @param file
     */
    private void addImageGallery(File file) {
        // Builds a MediaStore image row keyed by the file's absolute path, typed as JPEG.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // registered by path only below Android 10 (API 29), which refuses _data from apps
        if (Build.VERSION.SDK_INT < 29) getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 调用相册
     */
    private void chosePic() {
        FileUtils.delFile(compressPath);
        Intent wrapperIntent;
        // 调用系统相册
        Intent innerIntent;
        // Below API 19 it uses ACTION_GET_CONTENT with an image MIME type; from 19 on it uses
        // ACTION_PICK on the external image table. Either is wrapped in a chooser.
        if (Build.VERSION.SDK_INT < 19) {
            innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");
        } else {
            innerIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        wrapperIntent = Intent
                .createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }

    /**
     * Resolves the picked item to a file path, checks its extension, compresses it and answers the
     * web file input; the returned Uri is always null.
     */
    private Uri afterChosePic(final Intent data) {
        if (data == null) {

            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        } else {
            // getPicPathByUri gives null when no path can be found, and that is answered like a
            // cancel.
            String path = getPicPathByUri(this, data.getData());
            if (path == null) {

                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else if (!path.endsWith(".png") && !path.endsWith(".PNG")
                    && !path.endsWith(".jpg") && !path.endsWith(".JPG")
                    && !path.endsWith(".jpeg") && !path.endsWith(".JPEG")) {
                Toast.makeText(this, "上传的图片仅支持png或jpg格式",
                        Toast.LENGTH_SHORT).show();
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {

                Luban.with(this)
                        .load(path)
                        .ignoreBy(100)
                        .setTargetDir(compressPath)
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
                                Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                            }
                        }).launch();
            }
        }
        return null;
    }

    /**
     * Handles PhotoPicker's multi-select result for JS. Each selected photo is compressed and
     * base64-encoded, and the handler is completed once, with all successes, after every file has
     * either succeeded or failed.
     */
    private Uri ChosePic(final Intent data) {
        if (data != null) {
            // Converts the selected entries to file paths with WebActivity's helper.
            List<String> pathList = WebActivity.getPicPathByUri(this, data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
            JSONArray jsonArray = new JSONArray();
            // A one-element array lets the anonymous listener increment the failure count, since
            // captured locals must be effectively final.
            final int[] failed = {0};
            // With no paths no compression callback will come, so the handler is completed with
            // "[]" at once.
            if (pathList.isEmpty() && mCompletionHandler != null) {
                mCompletionHandler.complete(jsonArray.toString());
                mCompletionHandler = null;
            }
            Luban.with(this)
                    .load(pathList)
                    .ignoreBy(100)
                    .setTargetDir(compressPath)
                    .setCompressListener(new OnCompressListener() { //设置回调

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，全部图片压缩完成后回传
                            jsonArray.put("data:image/png;base64," + FileUtils.fileToBase64(file));
                            // Fires when successes plus failures equal the number of paths. For
                            // example, with 3 photos and 1 failure, it fires on the second success
                            // and sends two data URLs.
                            if(jsonArray.length() + failed[0] == pathList.size()) {
                                String s = jsonArray.toString();
                                if (mCompletionHandler != null) {
                                    mCompletionHandler.complete(s);
                                    mCompletionHandler = null;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            Log.e("WebActivity", "onError: ." + e.getMessage());
                            Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            failed[0]++;
                            // The last file to finish may be a failure, so the same count check
                            // also runs here.
                            if (jsonArray.length() + failed[0] == pathList.size() && mCompletionHandler != null) {
                                mCompletionHandler.complete(jsonArray.toString());
                                mCompletionHandler = null;
                            }
                        }
                    }).launch();
        }
        return null;
    }

    /**
     * Queries the content provider for the item's DATA column. If there is no cursor, it treats
     * the Uri's path as a file path and returns it only if that file exists.
     */
    public static String getPicPathByUri(final Activity context,
                                         final Uri selectedImage) {
        String picturePath = null;
        try {
            Cursor cursor = context.getContentResolver().query(selectedImage,
                    null, null, null, null);
            if (cursor != null) {
                try {
                    // Reads the DATA column of the first row; the cursor is closed even if reading
                    // throws.
                    cursor.moveToFirst();
                    int columnIndex = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                // A missing value and the literal text "null" both count as no path.
                if (picturePath == null || picturePath.equals("null")) {
                    return null;
                }
                return picturePath;
            } else {
                File file = new File(selectedImage.getPath());
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            // Any exception during the query or file check ends in null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 二维码
     */
    private void initQR() {
        // Creates the scanner once; it reports through qrresultListener.
        if (qrScanUtil == null) {
            qrScanUtil = new QrScanUtil(this, qrresultListener);
        }
    }

    /**
     * Routes scanner results. Empty camera results and the manual-entry marker call page handlers;
     * other camera results and non-pad hardware scans complete the shared handler.
     */
    private QrScanUtil.QrScanListener qrresultListener = new QrScanUtil.QrScanListener() {
        @Override
        public void onCameraResult(String cameraResult) {
            Log.e("WebActivity", "qrStr =" + cameraResult);
            // An empty camera result calls the page's postScanData with an empty string instead of
            // completing the pending handler.
            if (TextUtils.isEmpty(cameraResult)) {
                webView.callHandler("postScanData", new Object[]{""}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        android.util.Log.d("DsBridge", "postScanData()::" + retValue);
                    }
                });
            } else if ("ll_zbar_search".equals(cameraResult)) {
                //手工数据输入
                webView.callHandler("manualAdd", new Object[]{""}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        android.util.Log.d("DsBridge", "manualAdd()::" + retValue);
                    }
                });
            } else {
                // A real code completes the pending handler only while type is 0.
                if (mCompletionHandler != null && type == 0) {
                    mCompletionHandler.complete(cameraResult);
                    mCompletionHandler = null;
                }
            }
        }

        @Override
        public void onScanResult(String scanResult, String deviceName) {
            Log.e("WebActivity", "qrStr =" + scanResult);
            // Scans from the device named PDT-APAD-P are pushed to the page's getAudioPadScan
            // handler. Scans from any other device complete the pending handler if there is one.
            if (deviceName.equals("PDT-APAD-P")) {
                webView.callHandler("getAudioPadScan", new Object[]{scanResult}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        android.util.Log.d("DsBridge", "getAudioPadScan()::" + retValue);
                    }
                });
            } else {
                if (mCompletionHandler != null) {
                    mCompletionHandler.complete(scanResult);
                    mCompletionHandler = null;
                }
            }
        }
    };

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The gpsdata string extra of a GPS broadcast completes the pending handler; other
            // actions are ignored.
            if (intent.getAction().equals("gps_data_broadcast")) {
                String gpsStr = intent.getStringExtra("gpsdata");
                Logger.i("gpsdata", gpsStr);
                if (mCompletionHandler != null) {
                    mCompletionHandler.complete(gpsStr);
                    mCompletionHandler = null;
                }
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

    /**
     * Creates the speech engine. A non-empty result completes the pending handler, while errors
     * are dropped and leave it pending.
     */
    private void initXF() {
        mSpeech = new Speech(this, new OnSpeechListener() {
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
        });
    }

    /**
     * Starts recognition; the result arrives through the listener set in initXF.
     */
    public void openXF() {
        if (mSpeech != null) {
            mSpeech.callSpeech();
        }
    }

    /**
     * Builds an intent for this app's system details page; FLAG_ACTIVITY_NEW_TASK lets it start
     * from a non-activity context.
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));

        return localIntent;

    }


    /**
     * Checks an app-op for this app by calling AppOpsManager's checkOp(int, int, String) through
     * reflection. If that call throws on API 23 or later, it falls back to
     * AppOpsManagerCompat.noteOp by op name. Otherwise, including below API 19, the result is -1.
     */
    public static int checkOp(Context context, int op, String opString) {

        if (Build.VERSION.SDK_INT >= 19) {

            Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);

            Class clazz = systemService.getClass();

            try {

                Class[] cArg = new Class[3];

                cArg[0] = int.class;

                cArg[1] = int.class;

                cArg[2] = String.class;

                Method lMethod = clazz.getDeclaredMethod("checkOp", cArg);

                // Binder.getCallingUid returns this process's uid unless it runs inside an
                // incoming binder call.
                return (Integer) lMethod.invoke(systemService,

                        op, Binder.getCallingUid(), context.getPackageName());

            } catch (Exception e) {

                e.printStackTrace();

                if (Build.VERSION.SDK_INT >= 23) {

                    return AppOpsManagerCompat.noteOp(context, opString, context.getApplicationInfo().uid, context.getPackageName());

                }

            }

        }

        return -1;

    }

    /**
     * Pending JS callback shared by the camera, photo picker, QR, hardware scan, GPS and speech
     * results; each result path completes it once and sets it to null.
     */
    CompletionHandler<String> mCompletionHandler = null;
    /**
     * Separate pending callback for RFID connect and write results.
     */
    CompletionHandler<String> mCompletionHandlerByRfid = null;

    @Override
    public void setCompletionHandler(CompletionHandler<String> handler) {
        mCompletionHandler = handler;
    }

    @Override
    public void setRFIDCompletionHandler(CompletionHandler<String> handler) {
        mCompletionHandlerByRfid = handler;
    }

    /**
     * Calls the page's addValue handler with two strings and shows the returned value in a toast.
     */
    public void testCallJS() {
        webView.callHandler("addValue", new Object[]{"Android ", "DSBridge"},
                new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        Log.e("WebActivity", "call succeed,return value is: " + retValue);
                        ToastUtil.toasts(getApplicationContext(), "异步js回调内容：" + retValue);
                    }
                });
    }

    @Override
    public void openCamera(int flag, int count) {
        // Marks the request as coming from JS so camera and album results go to
        // mCompletionHandler; flag and count become selectImage's type and photo limit.
        openCarcmeType = 1;
        selectImage(flag, count);
    }

    /**
     * rfid初始化
     */
    private void initRFID() {
        // Runs only on supported models. It loads the beep, picks the vendor helper, sets beeper
        // mode 0, wires the callbacks and starts the reader. On other devices the RFID handler is
        // never completed.
        try {
            if (isRfidPda()) {
                soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
                soundid = soundPool.load(this, R.raw.scan_new, 1);
                rfidHelper = getRfidInstance();
                rfidHelper.setBeeperMode(0);
                rfidHelper.setListener(new IRFIDHelper.RXListener() {

                    @Override
                    public void onInventoryTag(String uii) {
                        long timeSecond = System.currentTimeMillis();
                        // Beeps at most once every 10 ms, but every tag is still sent to the
                        // page's getRfid handler.
                        if ((timeSecond - lastSoundTime) >= 10) { //时间间隔大于时再播放
                            lastSoundTime = timeSecond;
                            sound();
                        }
                        webView.callHandler("getRfid", new Object[]{uii}, new OnReturnValue<String>() {
                            @Override
                            public void onValue(String retValue) {
                                android.util.Log.d("DsBridge", "getRfid()::" + retValue);
                            }
                        });
                    }

                    @Override
                    public void onInventoryTagList(List<String> uiis) {

                    }

                    @Override
                    public void onInventoryTagList(ArrayList<HashMap<String, String>> uii_list) {

                    }

                    @Override
                    public void onInventoryTagBtTag(HashMap<String, String> msg) {

                    }

                    @Override
                    public void onConnect(boolean connected) {
                        // The connect result is stored for isRfidInitFinished and sent to the init
                        // handler as "1" or "0".
                        mIsRfidInitFinished = connected;
                        Log.e("RFID", "rfid初始化完成:");
                        if (mCompletionHandlerByRfid != null) {
                            mCompletionHandlerByRfid.complete(connected ? "1" : "0");
                            mCompletionHandlerByRfid = null;
                        }
                    }

                    @Override
                    public void scanStatus(boolean start) {

                    }

                    @Override
                    public void onGetParameters(int outPower, int scanInterval) {

                    }

                    /**
                     * 写卡结束回调
                     * true 成功，回传"1"
                     * false 失败，回传"0"
                     */
                    @Override
                    public void onWriteTag(boolean code) {
                        if (mCompletionHandlerByRfid != null) {
                            mCompletionHandlerByRfid.complete(code ? "1" : "0");
                            mCompletionHandlerByRfid = null;
                        }
                    }

                    @Override
                    public void onInventoryTagEnd() {

                    }
                });
                // Connection is reported later through onConnect.
                rfidHelper.startRFID(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRfidPda() {
        // Only devices whose model string is exactly PDA or C71 count as RFID devices.
        return android.os.Build.MODEL.equals("PDA") || "C71".equals(android.os.Build.MODEL);
    }

    /**
     * C71 gets HycRFIDHelper; PDA and any other model get XbRFIDHelper.
     */
    private IRFIDHelper getRfidInstance() {
        String buildModel = Build.MODEL;
        if ("PDA".equals(buildModel)) {
            return XbRFIDHelper.getInstance();
        } else if ("C71".equals(buildModel)) {
            return HycRFIDHelper.getInstance();
        } else {
            return XbRFIDHelper.getInstance();
        }
    }

    @Override
    public void startScan() {
        try {
            if (isRfidPda()) {
                // A running scan is stopped before restarting, so repeated calls restart the scan
                // instead of stacking it.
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

    @Override
    public void stopScan() {
        try {
            if (isRfidPda() && mIsRfidScanning) {
                // Also drops any pending RFID callback, so a later connect or write result is not
                // delivered to it.
                mCompletionHandlerByRfid = null;
                mIsRfidScanning = false;
                rfidHelper.stopScan();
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
     * 写入RFID
     *
     * @param data     32位数据
     * @param password RFID密码
     */
    @Override
    public void writeRfid(String data, List<String> password, boolean isSold, CompletionHandler<String> handler) {
            try {
                if (isRfidPda()) {
                    // EPC data must be exactly 32 characters; otherwise a toast is shown and the
                    // handler is never completed.
                    if (!TextUtils.isEmpty(data) && data.length() == 32) {
                        setRFIDCompletionHandler(handler);
                        // The write result comes back through onWriteTag as "1" or "0".
                        rfidHelper.writeTagsIsSold(data, password, isSold);
                    } else {
                        ToastUtil.toasts(getApplicationContext(), "EPC数据为空或不足32位:" + data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public void startInitRfid(CompletionHandler<String> handler) {
        // The handler is stored before init so that onConnect can answer it.
        mCompletionHandlerByRfid = handler;
        initRFID();
    }

    @Override
    public void releaseRfid() {
        try {
            if (rfidHelper != null) {
                // Both fields are set to null after release, so a second call does nothing.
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
     * Time of the last beep in milliseconds, used by the 10 ms throttle in onInventoryTag.
     */
    private long lastSoundTime;
    private void sound() {
        Log.i("tag", "播放了声音");
        // Plays at full left and right volume, priority 0, with no loop and at normal rate.
        soundPool.play(soundid, 1, 1, 0, 0, 1);
    }

    /**
     * Opens PhotoPicker for up to count photos, with no camera, GIFs or preview; the result
     * returns under PhotoPicker.REQUEST_CODE to ChosePic.
     */
    public void startPhoto(int count) {
        PhotoPicker.builder()
                .setPhotoCount(count)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(this, PhotoPicker.REQUEST_CODE);
    }
}
