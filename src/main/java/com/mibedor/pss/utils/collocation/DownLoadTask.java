/*
 * Downloads one URL into the file at DownLoaderManger.FILE_PATH on a worker thread, resuming from
 * the byte count stored in the FileInfoDto. run first calls getLength, which fetches the whole
 * resource to learn its size and clears stale progress, then issues a ranged GET and writes chunks
 * starting at the saved offset. After every chunk the DTO is updated and saved through the DAO,
 * and the stop flag set elsewhere is checked. Progress, completion and errors are posted to a
 * handler on the main looper, so the listener callbacks run on the UI thread rather than on this
 * thread.
 */
package com.mibedor.pss.utils.collocation;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mibedor.base.util.FileHelper;
import com.mibedor.pss.bean.FileInfoDto;
import com.mibedor.pss.db.impl.FileInfoDtoDaoImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTask extends Thread {
    private FileInfoDto info;
    private FileInfoDtoDaoImpl helper;
    //当前已完成进度
    private int finished = 0;
    private OnProgressListener listener;

    public DownLoadTask(FileInfoDto info, FileInfoDtoDaoImpl helper, OnProgressListener listener) {
        this.info = info;
        this.helper = helper;
        this.listener = listener;
        // Set before the thread starts; run clears it on completion, on stop and on exceptions
        // caught in its download step.
        info.setDownLoading(true);
    }

    @Override
    public void run() {
        // The size request must succeed first; when it fails it has already posted a 0x401
        // message, and run returns without opening the ranged connection.
        boolean isSucess = getLength();
        if (isSucess) {
            HttpURLConnection connection = null;
            RandomAccessFile raf = null;
            try {
                //网络连接
                URL url = new URL(info.getUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(20 * 1000);

                //设置分段请求头
                long start = info.getFinished();
                // With a saved offset of 4096 and a length of 10000, this sends bytes=4096-10000;
                // getLength has just stored the length, so the upper bound reflects the current
                // size.
                connection.setRequestProperty("Range", "bytes=" + start + "-" + info.getLength());

                //根据地址创建文件
                File file = new File(DownLoaderManger.FILE_PATH);

                //开辟空间
                raf = new RandomAccessFile(file, "rwd");
                //在 start 处开始
                raf.seek(start);
                //设置当前进度值
                finished += info.getFinished();

                //206代表请求成功，返回局部数据
                if (connection.getResponseCode() == 206) {
                    // Reached only on a 206 reply; any other status is reported as an error and
                    // nothing is written.
                    InputStream is = connection.getInputStream();
                    byte[] buffer = new byte[1024 * 8];
                    int len;
                    // Reads up to 8 KB per pass until the end of the stream or until a stop
                    // request.
                    while (true) {
                        len = is.read(buffer);
                        // At the end of the stream the flag is cleared and saved, and 0x200
                        // carries the file to the handler, which passes it to onSuccess together
                        // with the DTO.
                        if (len == -1) {
                            info.setDownLoading(false);
                            helper.updateData(info);
                            Message msg = new Message();
                            msg.what = 0x200;
                            msg.obj = file;
                            handler.sendMessage(msg);
                            break;
                        }
                        raf.write(buffer, 0, len);
                        // Resuming at 4096 of 10000, a final read of 5904 bytes brings finished to
                        // 10000, so the progress message then carries arg1 10000 and arg2 10000.
                        finished += len;
                        info.setFinished(finished);
                        Message msg = new Message();
                        msg.what = 0x123;
                        // Message arguments are ints, so the length and the progress are narrowed
                        // with casts.
                        msg.arg1 = (int) info.getLength();
                        msg.arg2 = (int) info.getFinished();
                        handler.sendMessage(msg);
                        //保存实体状态
                        helper.updateData(info);
                        // Stop is checked only after a chunk has been written and saved, so one
                        // more chunk can land after the flag is set; the saved offset lets a later
                        // task resume from there.
                        if (info.isStop()) {
                            info.setDownLoading(false);
                            helper.updateData(info);
                            break;
                        }
                    }
                } else {
                    throw new IOException("Unexpected response code: " + connection.getResponseCode());
                }
            } catch (Exception e) {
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
    }

    /**
     * Requests the full resource with a plain GET and accepts only a 200 reply with a positive
     * content length; for example, Content-Length 10000 stores 10000 and returns true. A missing
     * length (-1), zero or another status posts 0x401 with a fixed text and returns false, and
     * exceptions post 0x401 with their message.
     */
    private boolean getLength() {
        HttpURLConnection connection = null;
        boolean isSucess;
        try {
            //网络连接
            URL url = new URL(info.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10 * 1000);
            int length = -1;
            //200代表请求成功，返回整体数据
            if (connection.getResponseCode() == 200) {
                //获取数据的总长度
                length = connection.getContentLength();
            }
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
            // The disconnect also runs on the early false return.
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
