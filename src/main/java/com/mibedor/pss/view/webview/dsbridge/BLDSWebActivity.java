/*
 * Hosts a DSWebView that loads the page named by the "web_url" extra, and acts as the native side
 * of that page's JavaScript bridge through DSJsApiCallBack. When the page asks for a file, the
 * chrome client's openFileChooser keeps the upload callback in mUploadMessage and offers the
 * camera or the gallery. onActivityResult then passes the captured or picked image to Luban for
 * compression, and the compress listener hands the compressed file's Uri back to the page and
 * clears the callback. A QrScanUtil listener sends scan results either to a page handler or to the
 * pending mCompletionHandler. A broadcast receiver forwards "cssdk_common_aticon" payloads into
 * the page as a JavaScript call.
 */
package com.mibedor.pss.view.webview.dsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class BLDSWebActivity extends Activity implements DSJsApiCallBack {
    /**
     * Points at the most recently created activity. It is set at the end of onCreate and cleared
     * in onDestroy only while it still points at this instance, so destroying an older activity
     * does not wipe a newer one.
     */
    public static BLDSWebActivity instance = null;

    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult, to tell a
     * camera capture from a gallery pick.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;

    private DSWebView webView;
    private CommonProDialog waitingDialog;
    private ImageButton back;
    private TextView title;
    private String url;
    /**
     * The page's pending file-upload callback, and non-null while a chooser request is in flight.
     * Each path that finishes or abandons a request calls onReceiveValue once and resets this to
     * null; while it stays set, openFileChooser ignores new requests.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * First points at the camera's output file, then is replaced by the Uri of the compressed file
     * that is handed to the page.
     */
    Uri cameraUri;
    /**
     * Absolute path of the camera output file, generated in openCarcme and read back in
     * onActivityResult and afterOpenCamera.
     */
    String imagePaths;
    /**
     * Set through the bridge. A scan result completes it once and then clears it, so only the
     * first result after each setCompletionHandler call reaches the page.
     */
    CompletionHandler<String> mCompletionHandler = null;

    private QrScanUtil qrScanUtil;

    /**
     * Turns each matching broadcast into a call to the page's global getCssdkCommonBack function,
     * with the extra passed as one string argument.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cssdk_common_aticon")) {
                String cssdkCommon = intent.getStringExtra("cssdk_common_aticon");
                // The extra is escaped because it is spliced into a single-quoted JavaScript
                // literal, and an unescaped quote or line break would end the literal early and
                // break the script. A missing extra comes back from escapeJsString as null, and
                // the concatenation turns that into the text null.
                webView.loadUrl("javascript:getCssdkCommonBack('" + escapeJsString(cssdkCommon) + "')");
                Logger.i("cssdkCommon", cssdkCommon);
            }
        }
    };

    /**
     * Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first; doing that later would double the backslashes just added
        // for quotes and line breaks. For example, a'b becomes a\'b. U+2028 and U+2029 are escaped
        // because older JavaScript engines treat them as line terminators inside string literals.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bldswebview);

        url = getIntent().getStringExtra("web_url");

        initView();
        initQR();
        // The instance is published only after the views, the bridge and the scanner are set up.
        instance = this;
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        // A "type" extra of 1 hides the title bar; any other value, or a missing extra (default
        // 0), keeps it.
        if (getIntent().getIntExtra("type", 0) == 1) {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
        waitingDialog = new CommonProDialog(this, "正在加载...");
        webView = (DSWebView) findViewById(R.id.bl_webview);
        title = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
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
        // The client must extend DSWebChromeClient, because DSWebView.setWebChromeClient throws
        // BLWebViewError for any other client.
        webView.setWebChromeClient(new DSWebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                // A request that arrives while an earlier one is still pending is ignored, and its
                // callback is never answered. An accept type of "image/1" (after trimming) opens
                // the camera directly; any other value, including the empty string from the
                // shorter overloads, shows the camera/gallery dialog.
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    if (acceptType.trim().equals("image/1")) {
                        selectImage(1);
                    } else {
                        selectImage(0);
                    }
                }
            }

            // The one- and three-argument overloads both funnel into the two-argument version, and
            // the capture hint is dropped.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        });
        // Registers DSWebApi under dsbridge's default namespace (null), giving it this activity
        // and the view's main-looper handler from DSWebView.getHandler.
        webView.addJavascriptObject(new DSWebApi(this, webView.getHandler()), null);

        webView.loadUrl(url);

        IntentFilter filter = new IntentFilter();

        filter.addAction("cssdk_common_aticon");

        // Registered here and unregistered in onDestroy, so each activity lifetime has exactly one
        // matching pair.
        registerReceiver(mScanReceiver, filter);
    }

    /**
     * Creates the scanner only once. back() calls this again after history navigation, which has
     * no effect once the scanner exists.
     */
    public void initQR() {
        if (qrScanUtil == null) {
            qrScanUtil = new QrScanUtil(this, qrresultListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Acts only while an upload is pending. The callback is answered inside afterOpenCamera or
        // afterChosePic, or right here when the camera wrote no file (for example, when the user
        // backed out of the camera).
        if (mUploadMessage != null) {
            Uri result = null;
            if (requestCode == REQ_CAMERA) {
                File f = new File(imagePaths);
                if (!f.exists()) {
                    result = null;
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else {
                    afterOpenCamera();
                    result = cameraUri;
                }
            } else if (requestCode == REQ_CHOOSE) {
                result = afterChosePic(intent);
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED; otherwise it shows a toast
     * asking for a storage card and returns false.
     */
    public final boolean checkSDcard() {
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Type 0 shows a dialog where index 0 is the camera and index 1 is the gallery; any other type
     * opens the camera at once. Without mounted storage, a pending upload is answered with null so
     * the page is not left waiting; cancelling the dialog does the same through
     * ReOnCancelListener.
     */
    protected final void selectImage(int type) {
        if (checkSDcard()) {
            if (type == 0) {
                String selectPicTypeStr[] = {"相机", "相册"};
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BLDSWebActivity.this);
                alertDialog.setOnCancelListener(new ReOnCancelListener());
                alertDialog.setItems(selectPicTypeStr,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        openCarcme();
                                        break;
                                    case 1:
                                        chosePic();
                                        break;
                                }

                                // Sets Luban's output directory and creates it if absent. This
                                // runs right after the camera or picker is launched, but before
                                // that activity can return a result.
                                compressPath = Environment.getExternalStorageDirectory().getPath() + "/BellePss/temp";
                                File file = new File(compressPath);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                            }
                        }).show();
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
        // The capture file is named after the current time in milliseconds, as <external
        // storage>/BellePss/temp/<millis>.jpg. The missing parent directories are created, and an
        // existing file with the same name is deleted so the camera writes a fresh one.
        imagePaths = Environment.getExternalStorageDirectory().getPath() + "/BellePss/temp/" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(imagePaths);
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

    /**
     * Registers the photo in the gallery, then compresses it asynchronously into compressPath;
     * ignoreBy(100) sets Luban's size threshold in KB. On success, the page receives the
     * compressed file's Uri; on error, it gets a toast and null. Both listener branches clear
     * mUploadMessage.
     */
    private void afterOpenCamera() {
        File f = new File(imagePaths);
        if (f.exists()) {
            addImageGallery(f);
            String path = f.getPath();
            Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(compressPath)
                    .setCompressListener(new OnCompressListener() {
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
                            Log.e("WebActivity", "onError: ." + e.getMessage());
                            Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }).launch();


        }
    }

    private void addImageGallery(File file) {
        // Builds a MediaStore row that points at the file by absolute path, with the MIME type
        // image/jpeg.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // registered by path only below Android 10 (API 29), which refuses _data from apps
        if (Build.VERSION.SDK_INT < 29) getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void chosePic() {
        FileUtils.delFile(compressPath);
        Intent innerIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");
        } else {
            innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }

    /**
     * Starts empty, and the selection dialog sets it to <external storage>/BellePss/temp.
     */
    String compressPath = "";

    /**
     * Answers the pending upload with null when there is no result intent (the picker was
     * cancelled), when the path cannot be resolved, or when the file extension is not accepted.
     * Otherwise it starts an asynchronous compression, and the compress listener delivers the Uri.
     * The return value is null on every path.
     */
    private Uri afterChosePic(Intent data) {
        if (data == null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        } else {
            String path = getPicPathByUri(this, data.getData());
            if (path == null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {
                // Only all-lowercase or all-uppercase extensions pass: photo.JPG is accepted,
                // while photo.Jpg and photo.webp are rejected with a toast.
                if (!path.endsWith(".png") && !path.endsWith(".PNG") && !path.endsWith(".jpg") && !path.endsWith(".JPG") && !path.endsWith(".jpeg") && !path.endsWith(".JPEG")) {
                    Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else {
                    Luban.with(this)
                            .load(path)
                            .ignoreBy(100)
                            .setTargetDir(compressPath)
                            .setCompressListener(new OnCompressListener() {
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
                                    Log.e("WebActivity", "onError: ." + e.getMessage());
                                    Toast.makeText(getBaseContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                                    mUploadMessage.onReceiveValue(null);
                                    mUploadMessage = null;
                                }
                            }).launch();

                }
            }
        }
        return null;
    }

    /**
     * Queries the content resolver for the Uri and reads the _data column of the first row. It
     * returns null when the value is null or is the literal text "null". The finally block closes
     * the cursor even on an early return. If the query gives no cursor, the Uri's path is used as
     * a file path, and it is returned only if that file exists. Any exception is swallowed, and
     * the method returns null.
     */
    public static String getPicPathByUri(Activity context, Uri selectedImage) {
        try {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(
                    selectedImage, null, null, null, null);
            if(cursor != null) {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picPath = cursor.getString(columnIndex);
                    if (picPath == null || picPath.equals("null"))
                        return null;
                    return picPath;
                } finally {
                    cursor.close();
                }
            } else {
                File fi = new File(selectedImage.getPath());
                if (fi.exists()) {
                    return fi.getAbsolutePath();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Answers a pending upload with null when the camera/gallery dialog is dismissed without a
     * choice. This frees the page's file input and keeps later openFileChooser requests from being
     * ignored.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            initQR();
        } else {
            finish();
        }
    }

    @Override
    public void setCompletionHandler(CompletionHandler<String> handler) {
        // A later call replaces a handler that was never completed.
        mCompletionHandler = handler;
    }

    @Override
    public void setRFIDCompletionHandler(CompletionHandler<String> handler) {

    }

    @Override
    public void openCamera(int flag, int count) {

    }

    @Override
    public void startScan() {

    }

    @Override
    public void stopScan() {

    }

    @Override
    public boolean isRfidInitFinished() {
        return true;
    }

    @Override
    public void writeRfid(String epc, List<String> password, boolean isSold, CompletionHandler<String> handler) {

    }

    @Override
    public void startInitRfid(CompletionHandler<String> completionHandler) {

    }

    @Override
    public void releaseRfid() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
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
        // Matches the registerReceiver call in initView.
        unregisterReceiver(mScanReceiver);
        if (instance == this) {
            instance = null;
        }
        if (qrScanUtil != null) {
            qrScanUtil.onDestroy();
        }
    }
    
    /**
     * Field initializers run when the object is constructed, so this listener already exists when
     * onCreate reaches initQR and passes it to QrScanUtil.
     */
    private QrScanUtil.QrScanListener qrresultListener = new QrScanUtil.QrScanListener() {

        @Override
        public void onCameraResult(String qrStr) {
            Log.e("WebActivity", "qrStr =" + qrStr);
            PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");
            // Completes the pending page request once and clears it; a result with no pending
            // handler is only logged.
            if (mCompletionHandler != null) {
                mCompletionHandler.complete(qrStr);
                mCompletionHandler = null;
            }
        }

        @Override
        public void onScanResult(String qrStr, String explain) {
            Log.e("WebActivity", "qrStr =" + qrStr);
            PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");

            // Scans whose explain value is "PDT-APAD-P" are pushed to the page's getAudioPadScan
            // handler, and any pending completion handler stays set. Every other source completes
            // and clears the pending handler.
            if (explain.equals("PDT-APAD-P")) {
                webView.callHandler("getAudioPadScan", new Object[]{qrStr}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        Log.d("DsBridge", "getAudioPadScan()::" + retValue);
                    }
                });
            } else if (mCompletionHandler != null) {
                mCompletionHandler.complete(qrStr);
                mCompletionHandler = null;
            }

        }
    };
}
