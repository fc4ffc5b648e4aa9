package com.mibedor.pss.utils.collocation;

import com.mibedor.pss.bean.FileInfoDto;
import com.mibedor.pss.db.impl.FileInfoDtoDaoImpl;

/**
 * The plain-http counterpart of DownLoaderMangerHttps: resumes a download through DownLoadTask
 * into the same file.
 */
public class DownLoaderManger {

    /**下载的文件路径*/
    public static final String FILE_PATH = DownLoaderMangerHttps.FILE_PATH;

    private FileInfoDtoDaoImpl helper;
    private OnProgressListener listener;

    public DownLoaderManger(FileInfoDtoDaoImpl helper, OnProgressListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    /** Starts (or resumes from the stored progress) the download of url, adding its row if missing. */
    public void start(String url) {
        FileInfoDto info = helper.queryData(url);
        if (info == null) {
            info = helper.insertData(url);
        }
        new DownLoadTask(info, helper, listener).start();
    }
}
