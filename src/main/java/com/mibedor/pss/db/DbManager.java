/*
 * Keeps one process-wide manager that holds the ORMLite helper for DbHelper, obtained from
 * OpenHelperManager. Through that helper it hands out DAOs and clears whole tables. Its static
 * methods act on a DAO's read-write connection: switch auto-commit off, do the work, then commit
 * or roll back to a savepoint. release hands the helper back but leaves the singleton and its
 * helper field set.
 */
package com.mibedor.pss.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.sql.Savepoint;

public class DbManager {

    private final String TAG = DbManager.class.getSimpleName();
    /**
     * 单例
     */
    private static DbManager instance;

    /**
     * OrmLiteSqliteOpenHelper
     */
    private OrmLiteSqliteOpenHelper helper;

    /**
     * 私有构造方法，避免外部实例化
     *
     * @param context
     */
    private DbManager(Context context) {

        // OpenHelperManager counts its users, so each getHelper here is paired with one
        // releaseHelper in release.
        helper = OpenHelperManager.getHelper(context, DbHelper.class);
    }

    /**
     * 提供外部调用获取实例方法
     *
     * @param context
     * @return
     */
    public static synchronized DbManager getInstance(Context context) {

        // Only the context from the first call is used; contexts passed in later calls are
        // ignored.
        if (instance == null) {

            instance = new DbManager(context);
        }

        return instance;
    }

    /**
     * 获取对应dao
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> Dao getDao(Class<T> clazz) {

        Dao dao = null;

        try {
            // On a SQLException the error is printed and null is returned, so callers must check
            // for null.
            dao = helper.getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dao;
    }

    /**
     * 设置自动提交开关
     * @param dao dao
     * @param isAuto true自动提交
     */
    public static void setAutoCommit(Dao dao, boolean isAuto) {

        try {
            dao.getConnectionSource().getReadWriteConnection().setAutoCommit(isAuto);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交标识点（事务）
     * 
     * @param dao dao
     * @param savepoint 标识点
     */
    public static void commit(Dao dao, Savepoint savepoint) {

        // A SQLException reaches the caller as an IllegalStateException, while an
        // IllegalStateException thrown by the connection itself is only printed.
        try {
            dao.getConnectionSource().getReadWriteConnection().commit(savepoint);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new IllegalStateException("commit failed", e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回滚到标识点（事务）
     * 
     * @param dao dao
     * @param savepoint 标识点
     */
    public static void rollBack(Dao dao, Savepoint savepoint) {

        // Both kinds of failure are only printed here, so the caller cannot tell whether the
        // rollback happened.
        try {
            dao.getConnectionSource().getReadWriteConnection().rollback(savepoint);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void clearAll(String tableName) {
        SQLiteDatabase database = helper.getWritableDatabase();

        // A null where clause deletes every row in the table; the deleted-row count is dropped.
        database.delete(tableName, null, null);
    }

    /**
     * 获取OrmLiteSqliteOpenHelper
     *
     * @return
     */
    public OrmLiteSqliteOpenHelper getHelper() {

        return helper;
    }

    /**
     * 释放OrmLiteSqliteOpenHelper
     */
    public void release() {

        // The instance field is not cleared, so a later getInstance returns this same object with
        // its released helper.
        OpenHelperManager.releaseHelper();
    }

}
