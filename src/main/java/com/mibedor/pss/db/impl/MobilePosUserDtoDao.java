/*
 * Gives a single process-wide access point to the stored MobilePosUserDto records through the
 * BaseDaoImpl base class. Reading returns only the first stored record, writing inserts or updates
 * one bean, and clear empties the table by name through mDaoManager.
 */
package com.mibedor.pss.db.impl;

import android.content.Context;

import com.mibedor.pss.bean.MobilePosUserDto;
import com.mibedor.pss.db.BaseDaoImpl;
import com.mibedor.pss.utils.ListUtils;

import java.sql.SQLException;
import java.util.List;

public class MobilePosUserDtoDao extends BaseDaoImpl<MobilePosUserDto, Integer> {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MobilePosUserDtoDao instance = null;

    public MobilePosUserDtoDao(Context context) {
        super(context, MobilePosUserDto.class);
    }

    public static MobilePosUserDtoDao getInstance(Context context) {
        if (null == instance) {
            synchronized (MobilePosUserDtoDao.class) {
                if (null == instance) {
                    instance = new MobilePosUserDtoDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void clear() {
        // The table is named by the literal "MobilePosUserDto", so renaming the entity class needs
        // this string changed too.
        mDaoManager.clearAll("MobilePosUserDto");
    }

    /**
     * Returns the first of all rows, or null when the table is empty or the query throws; a
     * failure only prints its stack trace.
     */
    public MobilePosUserDto queryAll() {
        MobilePosUserDto mobilePosUserDto = null;
        try {
            List<MobilePosUserDto> mobilePosUserDtos = mRawDao.queryForAll();
            if (!ListUtils.isEmpty(mobilePosUserDtos)) {
                mobilePosUserDto = mobilePosUserDtos.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mobilePosUserDto;
    }

    @Override
    public void createOrUpdate(MobilePosUserDto bean) {

        try {
            // Inserts or updates by id.
            mRawDao.createOrUpdate(bean);
        } catch (SQLException e) {
            // Wrapping in an unchecked exception makes a database failure surface to the caller
            // instead of being swallowed, unlike queryAll.
            throw new RuntimeException(e);
        }
    }
}
