/*
 * Maps CollocationDataVersion to the COLLOCATION_DATA_VERSION table for greenDAO. The table has
 * thirteen columns: the auto-increment "_id" key, the season number, and eleven nullable Integer
 * version counters. Each Property ordinal is the column's position in createTable, the bind index
 * in bindValues is that ordinal plus one, and readEntity reads at offset plus the ordinal. All
 * three must change together when a column is added or reordered. greenDAO calls bindValues on
 * writes, readKey and readEntity on loads, and updateKeyAfterInsert after an insert to put the new
 * row id on the entity.
 */
package com.mibedor.pss.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.CollocationDataVersion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for CollocationDataVersion: one row per season with the server's versions and the version each sync
 * stage last stored.
 */
public class CollocationDataVersionDao extends AbstractDao<CollocationDataVersion, Long> {

    public static final String TABLENAME = "COLLOCATION_DATA_VERSION";

    /**
     * Properties of entity CollocationDataVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key (fourth argument true). Its column name "_id" is
         * the one createTable declares INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SeasonNo = new Property(1, String.class, "seasonNo", false, "SEASON_NO");
        public final static Property DataVersion = new Property(2, Integer.class, "dataVersion", false, "DATA_VERSION");
        public final static Property PicVersion = new Property(3, Integer.class, "picVersion", false, "PIC_VERSION");
        public final static Property LocalDataVersion = new Property(4, Integer.class, "localDataVersion", false, "LOCAL_DATA_VERSION");
        public final static Property LocalPicVersion = new Property(5, Integer.class, "localPicVersion", false, "LOCAL_PIC_VERSION");
        public final static Property OccasionMainVersion = new Property(6, Integer.class, "occasionMainVersion", false, "OCCASION_MAIN_VERSION");
        public final static Property CollocationMainVersion = new Property(7, Integer.class, "collocationMainVersion", false, "COLLOCATION_MAIN_VERSION");
        public final static Property SeriesMainVersion = new Property(8, Integer.class, "seriesMainVersion", false, "SERIES_MAIN_VERSION");
        public final static Property ShoeMainVersion = new Property(9, Integer.class, "shoeMainVersion", false, "SHOE_MAIN_VERSION");
        public final static Property OccasionCollocationVersion = new Property(10, Integer.class, "occasionCollocationVersion", false, "OCCASION_COLLOCATION_VERSION");
        public final static Property CollocationShoeVersion = new Property(11, Integer.class, "collocationShoeVersion", false, "COLLOCATION_SHOE_VERSION");
        public final static Property ShoeCollocationVersion = new Property(12, Integer.class, "shoeCollocationVersion", false, "SHOE_COLLOCATION_VERSION");
    }

    public CollocationDataVersionDao(DaoConfig config) {
        super(config);
    }

    public CollocationDataVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids and does not
        // reuse the ids of deleted rows. No other column is NOT NULL, so each Integer field can be
        // stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLOCATION_DATA_VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SEASON_NO\" TEXT," + // 1: seasonNo
                "\"DATA_VERSION\" INTEGER," + // 2: dataVersion
                "\"PIC_VERSION\" INTEGER," + // 3: picVersion
                "\"LOCAL_DATA_VERSION\" INTEGER," + // 4: localDataVersion
                "\"LOCAL_PIC_VERSION\" INTEGER," + // 5: localPicVersion
                "\"OCCASION_MAIN_VERSION\" INTEGER," + // 6: occasionMainVersion
                "\"COLLOCATION_MAIN_VERSION\" INTEGER," + // 7: collocationMainVersion
                "\"SERIES_MAIN_VERSION\" INTEGER," + // 8: seriesMainVersion
                "\"SHOE_MAIN_VERSION\" INTEGER," + // 9: shoeMainVersion
                "\"OCCASION_COLLOCATION_VERSION\" INTEGER," + // 10: occasionCollocationVersion
                "\"COLLOCATION_SHOE_VERSION\" INTEGER," + // 11: collocationShoeVersion
                "\"SHOE_COLLOCATION_VERSION\" INTEGER);"); // 12: shoeCollocationVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLOCATION_DATA_VERSION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollocationDataVersion entity) {
        // Clears the previous bindings first. Null fields are simply not bound below, so without
        // this step a null field would keep the value bound for an earlier entity when the
        // statement is reused.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound (NULL), which lets SQLite pick the next _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(2, seasonNo);
        }
        Integer dataVersion = entity.getDataVersion();
        // Integers are bound with bindLong. For example, dataVersion 3 is bound as 3L at index 3,
        // one past its ordinal 2.
        if (dataVersion != null) {
            stmt.bindLong(3, dataVersion);
        }
        Integer picVersion = entity.getPicVersion();
        if (picVersion != null) {
            stmt.bindLong(4, picVersion);
        }
        Integer localDataVersion = entity.getLocalDataVersion();
        if (localDataVersion != null) {
            stmt.bindLong(5, localDataVersion);
        }
        Integer localPicVersion = entity.getLocalPicVersion();
        if (localPicVersion != null) {
            stmt.bindLong(6, localPicVersion);
        }
        Integer occasionMainVersion = entity.getOccasionMainVersion();
        if (occasionMainVersion != null) {
            stmt.bindLong(7, occasionMainVersion);
        }
        Integer collocationMainVersion = entity.getCollocationMainVersion();
        if (collocationMainVersion != null) {
            stmt.bindLong(8, collocationMainVersion);
        }
        Integer seriesMainVersion = entity.getSeriesMainVersion();
        if (seriesMainVersion != null) {
            stmt.bindLong(9, seriesMainVersion);
        }
        Integer shoeMainVersion = entity.getShoeMainVersion();
        if (shoeMainVersion != null) {
            stmt.bindLong(10, shoeMainVersion);
        }
        Integer occasionCollocationVersion = entity.getOccasionCollocationVersion();
        if (occasionCollocationVersion != null) {
            stmt.bindLong(11, occasionCollocationVersion);
        }
        Integer collocationShoeVersion = entity.getCollocationShoeVersion();
        if (collocationShoeVersion != null) {
            stmt.bindLong(12, collocationShoeVersion);
        }
        Integer shoeCollocationVersion = entity.getShoeCollocationVersion();
        if (shoeCollocationVersion != null) {
            stmt.bindLong(13, shoeCollocationVersion);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollocationDataVersion entity) {
        // Wraps the raw Android statement so that both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read at offset + 0. A NULL there
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollocationDataVersion readEntity(Cursor cursor, int offset) {
        CollocationDataVersion entity = new CollocationDataVersion();
        // The offset lets the entity's columns start anywhere in the cursor row. The same code can
        // read a plain query (offset 0) or a block further along in a wider row.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollocationDataVersion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSeasonNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Each nullable INTEGER is checked with isNull before getInt, so NULL columns come back as
        // null rather than 0.
        entity.setDataVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPicVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLocalDataVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLocalPicVersion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOccasionMainVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCollocationMainVersion(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSeriesMainVersion(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setShoeMainVersion(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setOccasionCollocationVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCollocationShoeVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setShoeCollocationVersion(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(CollocationDataVersion entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it is SQLite's rowid. The insert's rowId is
        // therefore the new key and is stored straight on the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollocationDataVersion entity) {
        // Null-safe: a null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CollocationDataVersion entity) {
        // Unlike getKey, this dereferences entity and so needs a non-null argument. An entity
        // whose id was never set returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table, not only insert and
        // delete them.
        return true;
    }

}
