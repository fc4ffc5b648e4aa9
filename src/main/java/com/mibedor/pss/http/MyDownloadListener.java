/*
 * Handles the OkHttp result of a file download: a successful response is streamed into the file at
 * filePath, and the outcome is reported to the DownloadListener on the main thread through a
 * Handler. Failure is reported for a network error, a non-2xx status or any error while writing,
 * with the exception's text or a fixed fallback as the message. Progress, unlike the outcome, is
 * reported from the copy loop on OkHttp's callback thread.
 */
package com.mibedor.pss.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mibedor.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 文件下载监听
 *
 */
public class MyDownloadListener implements Callback {
    private static final String TAG = MyDownloadListener.class.getSimpleName();
    private DownloadListener mDownloadListener;
    private String filePath;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MyDownloadListener(DownloadListener downloadListener, String filePath) {
        this.mDownloadListener = downloadListener;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Fallback used when the exception carries no message.
        String result = "下载失败";
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            Logger.d(TAG, e.getMessage());
            result = e.getMessage();
        }
        mHandler.post(new FailRunnable(result));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // save runs only for 2xx responses; other responses are closed here, while save closes the
        // body stream of a successful one itself.
        boolean isSave = response.isSuccessful() && save(response);
        if (!response.isSuccessful()) {
            response.close();
        }
        if (isSave) {
            mHandler.post(new SuccessRunnable());
        } else {
            mHandler.post(new FailRunnable("下载失败"));
        }
    }

    private boolean save(Response response) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            is = response.body().byteStream();
            // This is -1 when the server gives no length, and it is passed on as the total.
            long total = response.body().contentLength();
            File file = new File(filePath);
            // Creates or truncates the file; a missing parent directory makes this throw, which
            // counts as failure.
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Called once per chunk of up to 2048 bytes; for a 5000-byte body it reports 2048,
                // 4096 and then 5000.
                mDownloadListener.onDownloadProgress((int) sum, (int) total);
            }
            fos.flush();
            isSuccess = true;
        } catch (Exception e) {
            // Any error ends the copy as a failure, and bytes already written stay in the file.
            isSuccess = false;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                // A failing close also turns the result into failure, even after a full copy.
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    class FailRunnable implements Runnable {
        private String error;

        public FailRunnable(String error) {
            this.error = error;
        }

        @Override
        public void run() {
            if (mDownloadListener != null) {
                // Runs on the main thread, and does nothing when no listener was given.
                mDownloadListener.onDownloadFail(error);
            }
        }
    }

    class SuccessRunnable implements Runnable {
        @Override
        public void run() {
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadSuccess(filePath);
            }
        }
    }

}
