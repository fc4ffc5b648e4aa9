/*
 * Keeps one FileInfoDto per URL, loaded from or inserted into the DAO, and runs DownLoadTaskHttps
 * threads for them. start reloads the record before launching a task, stop sets the flag that the
 * running task checks after each chunk, and reset stops the task, deletes the file at this class's
 * FILE_PATH and clears the stored record.
 */
package com.mibedor.pss.utils.collocation;

import android.util.Log;

import com.mibedor.pss.bean.FileInfoDto;
import com.mibedor.pss.db.impl.FileInfoDtoDaoImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownLoaderMangerHttps {

    private static volatile DownLoaderMangerHttps manger;

    /**下载的文件路径*/
    public static final String FILE_PATH = FileUtils.getDaPeiRootCacheDir() + File.separator + "belledapei.zip";

    /**
     * Keyed by URL; each start or addTask replaces the entry, so stop reaches only the DTO held by
     * the latest task for that URL.
     */
    private Map<String, FileInfoDto> map = new HashMap<String, FileInfoDto>();
    private FileInfoDtoDaoImpl helper;
    private OnProgressListener listener;

    public DownLoaderMangerHttps(FileInfoDtoDaoImpl helper, OnProgressListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    public void start(String url) {
        FileInfoDto info = helper.queryData(url);
        map.put(url, info);
        new DownLoadTaskHttps(map.get(url), helper, listener).start();
    }

    public void stop(String url) {
        // The URL must have gone through addTask or start first; otherwise map.get yields null and
        // this call throws.
        map.get(url).setStop(true);
    }

    public void addTask(String url) {

        FileInfoDto fileInfoDto = helper.queryData(url);
        if (fileInfoDto == null) {
            fileInfoDto = helper.insertData(url);
            map.put(url, fileInfoDto);
        } else {
            map.put(url, fileInfoDto);
        }
    }

    /**
     * 删除掉下载的信息，方便下一次的操作
     */
    public void reset(String url) {
        stop(url);
        try {
            File file = new File(FILE_PATH);
            if (file.exists()) {
                boolean b = file.delete();
                if (!b) {
                    Log.e("DownLoaderManger", "file.delete() false!");
                }
            }
            // The 100 ms pause lets a running task, which checks the flag after each chunk, reach
            // that check before resetData clears the record; an interrupt only cuts the pause
            // short.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        helper.resetData(url);
    }
}
