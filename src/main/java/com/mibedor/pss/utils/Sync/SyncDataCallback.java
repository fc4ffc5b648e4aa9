/*
 * Base result callback whose syncResult body is empty, so a plain instance ignores results; the
 * int codes tell which sync is reporting.
 */
package com.mibedor.pss.utils.Sync;

/**
 * 同步数据结果回调
 */

public class SyncDataCallback {
    public static final int SYNC_MATCH_SEASON = 1; //搭配波段头
    public static final int SYNC_COLLOCATION_DATA = 2; //搭配关系数据

    /**
     * 同步结果
     */
    public void syncResult(boolean isSucc, int code, String msg, String syncDesc) {

    }
}
