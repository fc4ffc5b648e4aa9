package com.mibedor.pss.utils.collocation;

import com.mibedor.pss.bean.FileInfoDto;

import java.io.File;

/**
 * 功能描述:单个资源载监听
 */
public interface OnProgressListener {

    /**
     * 下载成功的时候调用
     *
     * @param file 文件
     * @param filesInfo
     */
    void onSuccess(File file, FileInfoDto filesInfo);

    /**
     * 下载失败的时候调用
     *
     * @param errorNo
     * @param msg
     */
    void errorEvent(int errorNo, String msg);

    /**
     * 下载过程中不断调用，返回下载的进度
     *
     * @param curLoad
     * @param length
     */
    void updateProgress(int curLoad, int length);
}
