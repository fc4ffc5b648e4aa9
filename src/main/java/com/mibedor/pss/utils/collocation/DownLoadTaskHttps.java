/*
 * Downloads one URL over HTTPS into the file at DownLoaderManger.FILE_PATH on a worker thread,
 * resuming from the offset saved in the FileInfoDto. run goes straight to an open-ended ranged GET
 * without a separate size request, and on a fresh download it takes the total size from the
 * content length of the 206 reply. Each chunk is written at the current offset, the DTO is updated
 * and saved through the DAO, and the stop flag is then checked. Progress, completion and errors
 * are sent as messages to a main-looper handler, which forwards them to the listener on the UI
 * thread.
 */
package com.mibedor.pss.utils.collocation;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mibedor.base.util.FileHelper;
import com.mibedor.pss.bean.FileInfoDto;
import com.mibedor.pss.db.impl.FileInfoDtoDaoImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownLoadTaskHttps extends Thread {

    private static final String TAG = DownLoadTaskHttps.class.getSimpleName();

    private FileInfoDto info;
    private FileInfoDtoDaoImpl helper;
    //当前已完成进度
    private int finished = 0;

    private boolean isHttps = false;

    private OnProgressListener listener;

    public DownLoadTaskHttps(FileInfoDto info, FileInfoDtoDaoImpl helper, OnProgressListener listener) {
        this.info = info;
        this.helper = helper;
        this.listener = listener;
        // Set before the thread starts; run clears it on completion, on stop, on a non-206 reply
        // and on caught exceptions.
        info.setDownLoading(true);
    }

    @Override
    public void run() {

        //判断本地文件是否存在，防止用户删除导致文件丢失
        File file = new File(DownLoaderManger.FILE_PATH);
        // Resetting the offset to zero makes the Range start at 0, and that is also the case in
        // which the content length of the reply is stored as the full size below.
        if (!file.exists() && info.getFinished() > 0) {
            Log.e(TAG, "info.getFinished() = " + info.getFinished() + ", 文件不存在!");
            info.setFinished(0);
            helper.updateData(info);
        }

        HttpsURLConnection connection = null;
        RandomAccessFile raf = null;
        try {
            //网络连接
            URL url = new URL(info.getUrl());
            // The cast needs an https URL; any other scheme makes it fail with an exception that
            // is caught below and reported as 0x400.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(20 * 1000);

            //设置分段请求头
            long start = info.getFinished();
            // An open-ended range: bytes=4096- asks for everything from offset 4096 to the end of
            // the resource.
            connection.setRequestProperty("Range", "bytes=" + start + "-");

            // Makes sure the cache directory exists before the file is opened; RandomAccessFile in
            // rwd mode creates the file itself if it is missing.
            File folder = new File(FileUtils.getDaPeiRootCacheDir());
            if (!folder.exists()) {
                folder.mkdirs();
            }

            //开辟空间
            raf = new RandomAccessFile(DownLoaderManger.FILE_PATH, "rwd");
            //在 start 处开始
            raf.seek(start);
            //设置当前进度值
            finished += info.getFinished();

            //206代表请求成功，返回局部数据
            if (connection.getResponseCode() == 206) {

                // For a 206 reply the content length is the size of the requested range, so it
                // equals the whole file only when the range starts at 0. A 10000-byte file
                // requested from 0 gives 10000, but from 4096 it gives 5904, so the stored length
                // is kept when resuming.
                long unfinishedSize = connection.getContentLength();
                if (start == 0) {//如果是初始化文件大小，只设置一次
                    info.setLength(unfinishedSize);
                }

                InputStream is = connection.getInputStream();
                byte[] buffer = new byte[1024 * 8];
                int len;
                // Reads up to 8 KB per pass until the end of the stream or until a stop request.
                while (true) {
                    len = is.read(buffer);
                    // At the end of the stream the flag is cleared and saved, and 0x200 carries a
                    // File for the path, which the handler passes to onSuccess together with the
                    // DTO.
                    if (len == -1) {
                        info.setDownLoading(false);
                        helper.updateData(info);
                        Message msg = new Message();
                        msg.what = 0x200;
                        msg.obj = new File(DownLoaderManger.FILE_PATH);
                        handler.sendMessage(msg);
                        break;
                    }
                    raf.write(buffer, 0, len);
                    // Resuming at 4096 of 10000, a final read of 5904 bytes brings finished to
                    // 10000, so the progress message carries arg1 10000 and arg2 10000.
                    finished += len;
                    info.setFinished(finished);
                    Message msg = new Message();
                    msg.what = 0x123;
                    // Message arguments are ints, so the length and the progress are narrowed with
                    // casts.
                    msg.arg1 = (int) info.getLength();
                    msg.arg2 = (int) info.getFinished();
                    handler.sendMessage(msg);
                    //保存实体状态
                    helper.updateData(info);
                    // Checked only after the chunk has been written and its offset saved above, so
                    // a later task resumes from that offset.
                    if (info.isStop()) {
                        info.setDownLoading(false);
                        break;
                    }
                }
            } else {
                // Any status other than 206, including a 200 full reply from a server that ignores
                // Range, writes nothing and reports 0x400 with the text HTTP followed by the code.
                info.setDownLoading(false);
                helper.updateData(info);
                Message msg = new Message();
                msg.what = 0x400;
                msg.obj = "HTTP " + connection.getResponseCode();
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Covers URL, cast, file and read failures; the DTO keeps the last saved offset, and
            // 0x400 with the exception message reaches errorEvent.
            e.printStackTrace();
            info.setDownLoading(false);
            helper.updateData(info);
            Message msg = new Message();
            msg.what = 0x400;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (raf != null)
                    raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the whole resource with a plain GET; only a 200 reply with a positive content
     * length stores that length, resets the offset if the file is gone, and returns true. Any
     * other result posts 0x401.
     */
    private boolean getLength() {
        HttpsURLConnection connection = null;
        boolean isSucess;
        try {
            //网络连接
            URL url = new URL(info.getUrl());
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10 * 1000);
            int length = -1;
            //200代表请求成功，返回整体数据
            if (connection.getResponseCode() == 200) {
                //获取数据的总长度
                length = connection.getContentLength();
            }
            // getContentLength gives -1 when the length is unknown; zero is rejected as well.
            if (length <= 0) {
                Message msg = new Message();
                msg.what = 0x401;
                msg.obj = "获取文件大小信息失败!";
                handler.sendMessage(msg);
                return false;
            }
            File file = new File(DownLoaderManger.FILE_PATH);
            //文件不存在，删除缓存值，重新下载
            if (!file.exists() && info.getFinished() > 0) {
                info.setFinished(0);
                helper.updateData(info);
            }
            //创建文件
            FileHelper.createFile(DownLoaderManger.FILE_PATH);
            info.setLength(length);
            isSucess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSucess = false;
            Message msg = new Message();
            msg.what = 0x401;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isSucess;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x123:
                    if (listener != null)
                        listener.updateProgress(msg.arg1, msg.arg2);
                    break;
                case 0x200:
                    if (listener != null)
                        listener.onSuccess((File) msg.obj, info);
                    break;
                case 0x400:
                case 0x401:
                    if (listener != null)
                        listener.errorEvent(msg.what, String.valueOf(msg.obj));
                    break;
            }
        }
    };
}
