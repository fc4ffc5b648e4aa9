package com.mibedor.pss.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Base of the ORMLite stores: the DbManager and the raw ORMLite Dao of one bean class.
 */
public abstract class BaseDaoImpl<T, ID> {

    protected DbManager mDaoManager;
    protected Dao<T, ID> mRawDao;

    @SuppressWarnings("unchecked")
    public BaseDaoImpl(Context context, Class<T> clazz) {
        mDaoManager = DbManager.getInstance(context);
        mRawDao = mDaoManager.getDao(clazz);
    }

    /** Removes every row of the table. */
    public abstract void clear();

    public void createOrUpdate(T bean) {
        try {
            mRawDao.createOrUpdate(bean);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
