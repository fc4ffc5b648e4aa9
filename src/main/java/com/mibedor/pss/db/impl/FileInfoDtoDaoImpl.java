/*
 * Stores and looks up FileInfoDto records through the greenDAO FileInfoDtoDao taken from the
 * application's DaoSession, one record per URL. A shared instance is created lazily on the first
 * getInstance call. The insert paths reject a null record or an empty URL, the URL-only insert
 * builds a new record before inserting it, and updateData stamps the modification time before
 * saving.
 */
package com.mibedor.pss.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mibedor.base.util.Logger;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.bean.FileInfoDto;
import com.mibedor.pss.db.dao.FileInfoDtoDao;

/**
 * 文件DAO层操作类
 */
public class FileInfoDtoDaoImpl {

    private static final String TAG = FileInfoDtoDaoImpl.class.getSimpleName();

    private Context mContext;
    private static FileInfoDtoDaoImpl fileInfoDtoDaoImpl;
    private FileInfoDtoDao fileInfoDtoDao;

    private FileInfoDtoDaoImpl(Context context) {
        this.mContext = context;
        fileInfoDtoDao = MyApplication.getInstances().getDaoSession().getFileInfoDtoDao();
    }

    /**
     * The first caller's context is kept; later calls return the same instance no matter which
     * context they pass.
     */
    public static FileInfoDtoDaoImpl getInstance(Context context) {
        if (fileInfoDtoDaoImpl == null) {
            fileInfoDtoDaoImpl = new FileInfoDtoDaoImpl(context);
        }
        return fileInfoDtoDaoImpl;
    }


    public void insertData(FileInfoDto info) {
        if (info == null) {
            Logger.e(TAG, "info is null!!!");
            return;
        }
        if (TextUtils.isEmpty(info.getUrl())) {
            Logger.e(TAG, "info.url is null!!!");
            return;
        }
        fileInfoDtoDao.insert(info);
    }

    /**
     * Creates a record with the fixed file name "belledapei.zip" and equal create and modify times
     * taken from one clock reading, then inserts it through the checked insertData overload; an
     * empty URL returns null without inserting anything.
     */
    public FileInfoDto insertData(String url){

        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, "url is null!!!");
            return null;
        }
        String fileName = "belledapei.zip";
        long creatTime = System.currentTimeMillis();

        FileInfoDto fileInfoDto = new FileInfoDto();
        fileInfoDto.setUrl(url);
        fileInfoDto.setFileName(fileName);
        fileInfoDto.setCreateTime(creatTime);
        fileInfoDto.setModifyTime(creatTime);

        insertData(fileInfoDto);

        return fileInfoDto;
    }

    public void updateData(FileInfoDto info) {
        if (info == null) {
            Logger.e(TAG, "updateData()::info is null!!!");
            return;
        }
        info.setModifyTime(System.currentTimeMillis());
        fileInfoDtoDao.update(info);
    }

    public FileInfoDto queryData(String url) {
        FileInfoDto fileInfoDto = null;
        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, "queryData()::url is null!!!");
            return fileInfoDto;
        }
        // greenDAO's unique() gives null when no row has this URL and throws when more than one
        // does.
        fileInfoDto = fileInfoDtoDao.queryBuilder().where(FileInfoDtoDao.Properties.Url.eq(url)).unique();
        return fileInfoDto;
    }

    /**
     * Zeroes the finished and length values of the record for this URL; calling the DAO directly
     * instead of updateData leaves the modify time unchanged.
     */
    public void resetData(String url){
        FileInfoDto fileInfoDto=queryData(url);
        if (fileInfoDto == null) {
            Logger.e(TAG, "resetData()::no record for url!!!");
            return;
        }
        fileInfoDto.setFinished(0L);
        fileInfoDto.setLength(0L);
        fileInfoDtoDao.update(fileInfoDto);
    }


}
