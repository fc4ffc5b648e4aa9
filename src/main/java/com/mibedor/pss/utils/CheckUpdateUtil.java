/*
 * Checks a server for a newer app version and, when one is offered, runs the whole update. A JSON
 * request carrying appNo and the trimmed version name goes out, and handleSuccess reads the reply
 * and posts a dialog the user cannot cancel. Choosing download picks the HTTP or HTTPS path from
 * the isHttpss preference and rewrites the scheme of the stored downloadUrl to match. It then
 * saves the package to filePath behind a progress dialog and launches the system installer. The
 * HTTPS path runs DownLoadTaskHttps on its own thread, which returns progress, success and failure
 * to the main thread through a Handler and the DownloadListener.
 */
package com.mibedor.pss.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mibedor.base.util.AsyncHttpUtil;
import com.mibedor.base.util.FileCacheUtil;
import com.mibedor.base.util.FileHelper;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.SystemUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.http.DownloadListener;
import com.mibedor.pss.http.HttpEngine;
import com.mibedor.pss.http.HttpListener;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUpdateUtil {

    private String TAG = CheckUpdateUtil.class.getSimpleName();
    /**
     * Application identifier sent as appNo by both version check methods.
     */
    private final String appNo = "mobile_pss";
    private ProgressDialog progressDialog;
    /**
     * Set by handleSuccess from the server reply and later rewritten by update to match the chosen
     * scheme; the download paths read it, so a successful check must come first.
     */
    private String downloadUrl;
    private Context context;
    /**
     * Fixed download target inside the cache dir; both download paths write here and the installer
     * intents point at the same file.
     */
    private String filePath = FileCacheUtil.getFileCacheDir() + File.separator + "pss_update.apk";
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this object; handleSuccess posts the update dialog through it.
     */
    private Handler handler = new Handler();
    /**
     * Chooses the download path in update; loaded in the constructor and true when the preference
     * was never stored.
     */
    private boolean isHttps = false;
    private Handler myHandler = new Handler(Looper.getMainLooper());

    /**
     * Rejects any non-Activity context because the alert and progress dialogs built from it need
     * an Activity window.
     */
    public CheckUpdateUtil(Context context) {
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context must is instanceof Activity");
        }
        this.context = context;
        isHttps = PreferenceUtils.getPrefBoolean(context, "isHttpss", true);
    }

    public void checkUpdate(String url) {
        // Always goes through the JSON route; the reply lands in checkListener.
        checkUpdateHttps(url);
    }

    /**
     * Sends the same two fields as form parameters through AsyncHttpUtil to url, with the reply
     * routed to checkHandler.
     */
    private void checkUpdateHttp(String url) {
        String version = SystemUtils.getVersionName(context);
        RequestParams params = new RequestParams();
        params.put("appNo", appNo);
        if (!TextUtils.isEmpty(version)) {
            // Drops the word build from the version name, so 3.4.0build is sent as 3.4.0; an empty
            // version is sent as it is.
            if (version.contains("build")) {
                version = version.replace("build", "");
            }
        }
        params.put("currentVer", version);
        AsyncHttpUtil.post(url, params, checkHandler);
    }

    private void checkUpdateHttps(String url) {
        String version = SystemUtils.getVersionName(context);
        Map<String, Object> params = new HashMap<>();
        params.put("appNo", appNo);
        if (!TextUtils.isEmpty(version)) {
            if (version.contains("build")) {
                version = version.replace("build", "");
            }
        }
        params.put("currentVer", version);

        // The map becomes a JSON body with appNo and currentVer keys, sent with a JSON media type.
        JSONObject json = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        // HttpEngine performs the request, and checkListener receives the parsed JSON object.
        HttpEngine.getInstance(context).checkVersion(body, checkListener);
    }

    /**
     * Callback for the form-encoded check; only a JSON object reply is acted on, by handing it to
     * handleSuccess.
     */
    private AsyncHttpUtil.JsonHttpHandler checkHandler = new AsyncHttpUtil.JsonHttpHandler() {

        @Override
        public void start() {// 请求开始处理
        }

        public void success(JSONObject jsonObject) {// 请求成功处理
            handleSuccess(jsonObject);
        }

        @Override
        public void success(JSONArray jsonArray) {

        }

        public void fail(Throwable throwable) {// 请求失败处理
        }

        public void finish() {// 最后执行
        }
    };

    /**
     * Shows the dialog only when code is 200, data is an object, isUpgrade is 1 and upadteURL is
     * not empty. optInt yields 0 for a missing key, so a reply without code or isUpgrade ends
     * silently.
     */
    private void handleSuccess(JSONObject jsonObject) {
        if (jsonObject != null) {
            Log.i(TAG, jsonObject.toString());
            int errorCode = jsonObject.optInt("code");
            JSONObject obj = jsonObject.optJSONObject("data");
            if (obj != null && errorCode == 200) {
                int isUpgrade = obj.optInt("isUpgrade");
                if (isUpgrade == 1) {
                    downloadUrl = obj.optString("upadteURL");
                    final String newVersion = obj.optString("latestVersion");
                    final String description = obj.optString("versionDesc");
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        // Posting through handler builds the dialog on that handler's thread,
                        // whatever thread delivered the reply.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(newVersion, description);
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Callback for the JSON check; a failure is ignored, so no dialog appears and the user is not
     * told.
     */
    private HttpListener checkListener = new HttpListener<JSONObject>() {

        @Override
        public void success(JSONObject obj) {
            handleSuccess(obj);
        }

        @Override
        public void fail(String fail) {

        }
    };

    /**
     * Not cancelable, so the user can only download or quit the whole app.
     */
    private void showUpdateDialog(final String newVersion, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("发现新版本" + newVersion);
        builder.setCancelable(false);
        StringBuffer msg = new StringBuffer("请更新程序.");
        if (!TextUtils.isEmpty(description)) {
            // Turns each literal backslash followed by n in the server text into a real line
            // break, so an escaped two-item description shows on two lines.
            msg.append("\n" + description.replace("\\n", "\n"));
        }

        builder.setMessage(msg);
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                update();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyApplication.getInstance().quitApp();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void update() {
        if (isHttps) {
            // HTTPS
            if (!TextUtils.isEmpty(downloadUrl)) {
                if (downloadUrl.startsWith("http://")) {
                    downloadUrl = downloadUrl.replace("http://", "https://");
                }
            }
            updateHttps();
        } else {
            if (!TextUtils.isEmpty(downloadUrl)) {
                if (downloadUrl.startsWith("https://")) {
                    downloadUrl = downloadUrl.replace("https://", "http://");
                }
            }
            updateHttp();
        }
    }

    /**
     * Downloads through AsyncHttpUtil straight into filePath; each progress callback sets both max
     * and value of the dialog, and onFinish closes it after success or failure.
     */
    private void updateHttp() {
        // An empty cache dir path counts as no storage, and nothing is downloaded.
        if (!TextUtils.isEmpty(FileCacheUtil.getFileCacheDir())) {// sd卡存在
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在下载安装包...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            FileHelper.createFile(filePath, true);
            AsyncHttpUtil.get(downloadUrl, null, new FileAsyncHttpResponseHandler(new File(filePath)) {

                @Override
                public void onProgress(int progress, int max) {
                    Log.i(TAG, "bytesWritten=" + progress + " totalSize=" + max);
                    progressDialog.setMax(max);
                    progressDialog.setProgress(progress);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    // 外部打开操作
                    i.setAction(Intent.ACTION_VIEW);

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //设置标记
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加读取权限标记
                            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //添加写入权限标记
                            Uri apkUri = FileProvider.getUriForFile(context, "com.mibedor.pss.fileprovider",
                                    new File(filePath));
                            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            context.startActivity(i);
                        } else {
                            // Before N the raw file URI is used, and the app quits right after
                            // launching the installer.
                            i.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                            context.startActivity(i);
                            //退出程序
                            MyApplication.getInstance().quitApp();
                        }
                    } catch (Exception e) {
                        // Any failure to start the installer lands here; on Q and above the user
                        // is sent toward the unknown-sources setting, otherwise the app simply
                        // quits.
                        e.printStackTrace();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            showAlert(context, "安装权限", "需要打开允许安装未知来源，请去设置中开启此权限", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toInstallPermissionSettingIntent();
                                }
                            });
                        } else {
                            //退出程序
                            MyApplication.getInstance().quitApp();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Only a toast here; onFinish closes the dialog.
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(context, "未检测到SD卡,无法更新", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as updateHttp, but the download runs on a DownLoadTaskHttps thread whose listener
     * callbacks arrive on the main thread.
     */
    private void updateHttps() {
        if (!TextUtils.isEmpty(FileCacheUtil.getFileCacheDir())) {// sd卡存在
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在下载安装包...");
            progressDialog.setCancelable(false);
            // Starts at 1 of 100 with an empty number format, so the bar shows a sliver and no
            // byte counts until the first progress message replaces both.
            progressDialog.setMax(100);
            progressDialog.setProgress(1);
            progressDialog.setProgressNumberFormat("");
            progressDialog.show();
            FileHelper.createFile(filePath, true);
            DownLoadTaskHttps task = new DownLoadTaskHttps(downloadUrl, filePath, new DownloadListener() {
                @Override
                public void onDownloadSuccess(String filePath) {
                    Intent intent = new Intent();
                    // 外部打开操作
                    intent.setAction(Intent.ACTION_VIEW);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //设置标记
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加读取权限标记
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //添加写入权限标记
                            Uri apkUri = FileProvider.getUriForFile(context, "com.mibedor.pss.fileprovider",
                                    new File(filePath));
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            context.startActivity(intent);
                            // This branch closes the dialog itself after launching the installer;
                            // the pre-N branch quits instead.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                            context.startActivity(intent);
                            //退出程序
                            MyApplication.getInstance().quitApp();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            showAlert(context, "安装权限", "需要打开允许安装未知来源，请去设置中开启此权限", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toInstallPermissionSettingIntent();
                                }
                            });
                        } else {
                            //退出程序
                            MyApplication.getInstance().quitApp();
                        }
                    }


                }

                @Override
                public void onDownloadFail(String msg) {
                    // Called both when the length probe fails and when the download fails; msg is
                    // an HTTP status text, an exception message, or the string null when the
                    // exception had no message.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.toasts(context, "下载失败：" + msg);
                }

                @Override
                public void onDownloadProgress(long progress, long total) {
                    Log.i(TAG, "progress=" + progress + " total=" + total);
                    // Max is reset only when the total changes; both longs are cast to int.
                    if (progressDialog.getMax() != (int) total) {
                        progressDialog.setMax((int) total);
                    }
                    progressDialog.setProgress((int) progress);

                    // Divides by 1024 in long arithmetic first, truncating, then by 1024.0:
                    // 1,500,000 bytes gives 1464, then 1.43, shown as 1.43MB.
                    double totalM = total / 1024 / 1024.0;
                    double progressM = progress / 1024 / 1024.0;
                    progressDialog.setProgressNumberFormat(String.format("%.2fMB/%.2fMB", progressM, totalM));
                }
            });
            // Starts the thread and returns at once; the rest arrives through the listener.
            task.start();
        } else {
            Toast.makeText(context, "未检测到SD卡,无法更新", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads one URL to one file on a background thread with two requests: a GET used only to
     * read Content-Length, then a GET that streams the body. Each outcome is posted as a Message
     * to the main-looper handler, which forwards it to the listener.
     */
    public class DownLoadTaskHttps extends Thread {
        private String filePath;
        private String url;
        private DownloadListener listener;
        /**
         * Total size from getLength; -1 until a positive Content-Length is read.
         */
        private int fileLength;
        /**
         * Running byte count for this task, starting at 0.
         */
        private int downloadFinish;

        public DownLoadTaskHttps(String url, String filePath, DownloadListener listener) {
            this.filePath = filePath;
            this.listener = listener;
            this.url = url;
        }

        @Override
        public void run() {
            // getLength has already reported its failure to the listener, so run just stops.
            boolean isSuccess = getLength();
            if (!isSuccess) {
                return;
            }

            HttpsURLConnection conn = null;
            InputStream is = null;
            RandomAccessFile rwd = null;
            try {
                URL url = new URL(this.url);
                conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(20000);
                File file = new File(filePath);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    byte[] b = new byte[4096];
                    // Mode rwd writes each chunk's content to storage synchronously; writing
                    // starts at offset 0 of the file.
                    rwd = new RandomAccessFile(file, "rwd");
                    for (int len; (len = is.read(b)) != -1; ) {
                        rwd.write(b, 0, len);
                        downloadFinish += len;
                        // At most one message per 4096-byte read, carrying the total in arg1 and
                        // bytes so far in arg2; the handler passes them on as progress, then
                        // total.
                        Message msg = new Message();
                        msg.what = 0x123;
                        msg.arg1 = fileLength;
                        msg.arg2 = downloadFinish;
                        handler.sendMessage(msg);
                    }

                    // Sent only after the stream reports end of data.
                    Message msg = new Message();
                    msg.what = 0x200;
                    handler.sendMessage(msg);
                } else {
                    // A non-200 status becomes a failure text such as HTTP 404.
                    Message msg = new Message();
                    msg.what = 0x400;
                    msg.obj = "HTTP " + conn.getResponseCode();
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 0x400;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            } finally {
                // The file and the stream are each closed under their own catch, so a failed close
                // does not skip the disconnect.
                if (rwd != null) {
                    try {
                        rwd.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }

        /**
         * Opens a GET only to read the length. A non-200 status, or a Content-Length that is
         * missing (getContentLength gives -1) or zero, posts a 0x401 failure, and only a positive
         * length returns true.
         */
        private boolean getLength() {
            boolean isSucess = false;
            HttpsURLConnection conn = null;
            try {
                URL url = new URL(this.url);
                conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                fileLength = -1;
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    fileLength = conn.getContentLength(); // 根据响应获取文件大小
                }
                if (fileLength <= 0) {
                    isSucess = false;

                    Message msg = new Message();
                    msg.what = 0x401;
                    msg.obj = "获取文件大小信息失败!";
                    handler.sendMessage(msg);
                } else {
                    isSucess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isSucess = false;
                Message msg = new Message();
                msg.what = 0x401;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return isSucess;
        }

        /**
         * Bound to the main looper, so listener callbacks and the dialog updates they make run on
         * the UI thread even though the messages come from the download thread; 0x400 and 0x401
         * are handled alike.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x123:
                        if (listener != null) {
                            listener.onDownloadProgress(msg.arg2, msg.arg1);
                        }
                        break;
                    case 0x200:
                        if (listener != null) {
                            listener.onDownloadSuccess(filePath);
                        }
                        break;
                    case 0x400:
                        if (listener != null) {
                            listener.onDownloadFail(String.valueOf(msg.obj));
                        }
                        break;
                    case 0x401:
                        if (listener != null) {
                            listener.onDownloadFail(String.valueOf(msg.obj));
                        }
                        break;
                }

            }
        };
    }

    /**
     * 跳转到设置-允许安装未知来源-页面
     */
    private void toInstallPermissionSettingIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Opens the per-app unknown-sources screen with a package: URI naming this app, and
            // the app quits right after; below Q nothing happens.
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            context.startActivity(intent);
            //退出程序
            MyApplication.getInstance().quitApp();
        }
    }

    /**
     * Shows a dialog with a single confirm button and no cancel, so the listener runs when the
     * user leaves it.
     */
    public static void showAlert(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(msg).setPositiveButton("确定", listener).setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
