/*
 * Keeps one download's record in mutable fields, each with a plain getter and setter: the url and
 * file name, the total length and the part finished, which together tell where a resumed download
 * picks up, plus creation and change times.
 */
package com.mibedor.pss.bean;

/**
 * Download bookkeeping for one file: how much of it is on disk, so a download can resume.
 */
public class FileInfoDto {

    /** id */
    private Long id;
    /** 下载地址 */
    private String url;
    /** 文件名 */
    private String fileName;
    /** 文件总长度 */
    private long length;
    /** 已下载长度 */
    private long finished;
    /** 创建时间 */
    private long createTime;
    /** 修改时间 */
    private long modifyTime;
    /** 是否下载中(不入库) */
    private boolean downLoading;
    /** 是否已要求停止(不入库) */
    private boolean stop;

    /**
     * A new record has id null, since id is a boxed Long, while the long fields start at 0 and
     * both flags at false.
     */
    public FileInfoDto() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * No other setter touches modifyTime, so callers must set it themselves when they change a
     * record.
     */
    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }

    public boolean isStop() {
        return stop;
    }

    /**
     * Setting stop only records the request; nothing in this class halts a download.
     */
    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
