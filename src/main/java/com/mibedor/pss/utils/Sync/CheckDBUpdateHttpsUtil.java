/*
 * Downloads a picture package, unpacks it on a worker thread and reports the result to
 * SyncDataCallback, always tagged SYNC_PIC. checkUpdate stores url and version, which onSuccess
 * reads later, and then calls download. Subclasses override download to use another downloader
 * that reports back through the same OnProgressListener methods. Downloader failures arrive at
 * errorEvent. An unzip failure is thrown out of doInBackground, turned by Task.run into onErray,
 * and also ends at errorEvent as syncResult(false, ...).
 */
package com.mibedor.pss.utils.Sync;

import android.content.Context;
import android.text.TextUtils;

import com.mibedor.pss.bean.FileInfoDto;
import com.mibedor.pss.db.impl.FileInfoDtoDaoImpl;
import com.mibedor.pss.utils.Task;
import com.mibedor.pss.utils.ThreadUtils;
import com.mibedor.pss.utils.collocation.DownLoaderMangerHttps;
import com.mibedor.pss.utils.collocation.FileUtils;
import com.mibedor.pss.utils.collocation.OnProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a season's picture package (resuming an interrupted download), unpacks it into the
 * collocation cache folder and reports syncResult(true, 10001, version, ...), or (false, 10001, null,
 * error) when it fails.
 */
public class CheckDBUpdateHttpsUtil implements OnProgressListener {

    /**
     * This is also passed as the "what" of Task.transfer. Because it is positive, the result
     * reaches doInUI and not onErray.
     */
    public static final int SYNC_PIC = 10001;

    protected Context mContext;
    protected SyncDataCallback syncDataCallback;
    protected FileInfoDtoDaoImpl helper;
    /**
     * url and version are overwritten by each checkUpdate and read when the download finishes. A
     * second checkUpdate on the same instance before then changes what is reset and reported.
     */
    private String url;
    private String version;

    public CheckDBUpdateHttpsUtil(Context context, SyncDataCallback syncDataCallback) {
        this.mContext = context;
        this.syncDataCallback = syncDataCallback;
        helper = FileInfoDtoDaoImpl.getInstance(context);
    }

    public void checkUpdate(String url, String version) {
        this.url = url;
        this.version = version;
        // An empty url is reported at once with error number 0, and no download starts.
        if (TextUtils.isEmpty(url)) {
            errorEvent(0, "图片包地址为空");
            return;
        }
        download(url);
    }

    protected void download(String url) {
        DownLoaderMangerHttps manger = new DownLoaderMangerHttps(helper, this);
        manger.addTask(url);
        manger.start(url);
    }

    @Override
    public void onSuccess(final File file, FileInfoDto filesInfo) {
        ThreadUtils.getInstance().execuse(new Task(mContext) {
            @Override
            public void doInBackground() {
                try {
                    // This runs on the pool thread, so extracting a large package does not block
                    // the UI.
                    unzip(file, new File(FileUtils.getDaPeiRootCacheDir()));
                    // The version becomes the obj that doInUI casts to String and reports.
                    transfer(version, SYNC_PIC);
                } finally {
                    // The next package starts from byte 0.
                    file.delete();
                    // The finally runs before any unzip exception reaches Task.run, so a failed
                    // extraction also discards the downloaded file and its stored progress.
                    helper.resetData(url);
                }
            }

            @Override
            public void doInUI(Object obj, Integer what) {
                syncDataCallback.syncResult(true, SYNC_PIC, (String) obj, "");
            }

            @Override
            public void onErray(Object obj, Integer what) {
                // The what here is -1 from Task.run. errorEvent does not forward it.
                errorEvent(what, String.valueOf(obj));
            }
        });
    }

    @Override
    public void errorEvent(int errorNo, String msg) {
        // errorNo is not passed on; the callback only receives the message.
        syncDataCallback.syncResult(false, SYNC_PIC, null, msg);
    }

    @Override
    public void updateProgress(int curLoad, int length) {
    }

    /**
     * Extracts each entry under dir, creating folders as needed. Any IOException, including an
     * entry outside dir, is rethrown unchecked so Task.run can route it to onErray.
     */
    private static void unzip(File zip, File dir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // Resolved as out is: an empty dir puts the entries under "/".
                String root = new File(dir, ".").getCanonicalPath();
                if (!root.endsWith(File.separator)) {
                    root += File.separator;
                }
                // A separator is appended to both sides so that a sibling folder sharing the
                // prefix fails the check. For example, with root "/cache/pic/", the entry
                // "../pic2/a.png" resolves to "/cache/pic2/a.png/", which does not start with root
                // and is rejected.
                if (!(out.getCanonicalPath() + File.separator).startsWith(root)) {
                    throw new java.io.IOException("条目路径不在目标目录内: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // The parent folders are created here because a zip can list files without
                // separate directory entries.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("解压图片包失败: " + e.getMessage(), e);
        }
    }
}
