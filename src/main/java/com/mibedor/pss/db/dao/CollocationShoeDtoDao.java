/*
 * Maps CollocationShoeDto to the COLLOCATION_SHOE_DTO table for greenDAO, using the same bind,
 * read and key steps as the other DAOs here. Its key is uId, not id. The String id sits in
 * position 0 as the plain "ID" column, and uId is position 1, "_id". Every key operation therefore
 * reads and writes position 1 and uId.
 */
package com.mibedor.pss.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.CollocationShoeDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for CollocationShoeDto, keyed by the Long uId stored in column "_id", as ShoeCollocationDtoDao is.
 */
public class CollocationShoeDtoDao extends AbstractDao<CollocationShoeDto, Long> {

    public static final String TABLENAME = "COLLOCATION_SHOE_DTO";

    /**
     * Properties of entity CollocationShoeDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id and UId differ only in case. Id is a plain text column. UId carries the primary-key
         * flag and the column name "_id".
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property UId = new Property(1, Long.class, "uId", true, "_id");
        public final static Property MatchNo = new Property(2, String.class, "matchNo", false, "MATCH_NO");
        public final static Property ItemCode = new Property(3, String.class, "itemCode", false, "ITEM_CODE");
        public final static Property SeasonNo = new Property(4, String.class, "seasonNo", false, "SEASON_NO");
    }

    public CollocationShoeDtoDao(DaoConfig config) {
        super(config);
    }

    public CollocationShoeDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order must stay ID, _id, MATCH_NO, ITEM_CODE, SEASON_NO, because the Property
        // ordinals, bind indexes and cursor offsets all assume it. ID has no uniqueness rule, so
        // two rows may share the same id.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLOCATION_SHOE_DTO\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 1: uId
                "\"MATCH_NO\" TEXT," + // 2: matchNo
                "\"ITEM_CODE\" TEXT," + // 3: itemCode
                "\"SEASON_NO\" TEXT);"); // 4: seasonNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLOCATION_SHOE_DTO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollocationShoeDto entity) {
        // Cleared first so that an unbound null field does not keep a value left from an earlier
        // entity on a reused statement.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        Long uId = entity.getUId();
        // A null uId is left NULL, so an insert gets a new _id from SQLite. For example, uId 5 is
        // bound at index 2 and targets row 5.
        if (uId != null) {
            stmt.bindLong(2, uId);
        }
        String matchNo = entity.getMatchNo();
        if (matchNo != null) {
            stmt.bindString(3, matchNo);
        }
        String itemCode = entity.getItemCode();
        if (itemCode != null) {
            stmt.bindString(4, itemCode);
        }
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(5, seasonNo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollocationShoeDto entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 1, not offset + 0 as in the DAOs whose key is the first column.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public CollocationShoeDto readEntity(Cursor cursor, int offset) {
        CollocationShoeDto entity = new CollocationShoeDto();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollocationShoeDto entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // uId is filled from _id, so a loaded entity carries its local key. The text columns may
        // come back null.
        entity.setUId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMatchNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeasonNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CollocationShoeDto entity, long rowId) {
        // The new rowid goes into uId, and the String id stays as the caller set it.
        entity.setUId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollocationShoeDto entity) {
        return entity != null ? entity.getUId() : null;
    }

    @Override
    public boolean hasKey(CollocationShoeDto entity) {
        // Tests uId, so an entity with a String id but no uId counts as having no key.
        return entity.getUId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
