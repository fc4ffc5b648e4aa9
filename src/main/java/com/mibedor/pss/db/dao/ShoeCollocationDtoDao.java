/*
 * Maps ShoeCollocationDto objects to rows of the SHOE_COLLOCATION_DTO SQLite table through
 * greenDAO's AbstractDao, with the numeric uId stored in the "_id" column as the row key and the
 * string id kept as an ordinary text column. Writing goes entity to statement through bindValues,
 * reading goes cursor to entity through readEntity, and after an insert the generated row id is
 * copied back into uId. The same seven-column order ties together Properties, createTable, both
 * bindValues methods and both readEntity methods, so any column change must be made in all of them
 * at once.
 */
package com.mibedor.pss.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.ShoeCollocationDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ShoeCollocationDtoDao extends AbstractDao<ShoeCollocationDto, Long> {

    public static final String TABLENAME = "SHOE_COLLOCATION_DTO";

    /**
     * Properties of entity ShoeCollocationDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property UId = new Property(1, Long.class, "uId", true, "_id");
        public final static Property MatchNo = new Property(2, String.class, "matchNo", false, "MATCH_NO");
        public final static Property ItemCode = new Property(3, String.class, "itemCode", false, "ITEM_CODE");
        public final static Property MatchCoverPic = new Property(4, String.class, "matchCoverPic", false, "MATCH_COVER_PIC");
        public final static Property MatchPic = new Property(5, String.class, "matchPic", false, "MATCH_PIC");
        public final static Property SeasonNo = new Property(6, String.class, "seasonNo", false, "SEASON_NO");
    }


    public ShoeCollocationDtoDao(DaoConfig config) {
        super(config);
    }

    public ShoeCollocationDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the prefix is empty, so a plain CREATE TABLE fails when the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOE_COLLOCATION_DTO\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: uId
                "\"MATCH_NO\" TEXT," + // 2: matchNo
                "\"ITEM_CODE\" TEXT," + // 3: itemCode
                "\"MATCH_COVER_PIC\" TEXT," + // 4: matchCoverPic
                "\"MATCH_PIC\" TEXT," + // 5: matchPic
                "\"SEASON_NO\" TEXT);"); // 6: seasonNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false a plain DROP TABLE fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOE_COLLOCATION_DTO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShoeCollocationDto entity) {
        // Clearing first makes every field skipped below bind as SQL NULL instead of keeping a
        // value from the previous entity bound to the reused statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long uId = entity.getUId();
        // A null uId leaves parameter 2 as NULL, and for an INTEGER PRIMARY KEY AUTOINCREMENT
        // column SQLite then assigns a new row id, which updateKeyAfterInsert copies back.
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
 
        String matchCoverPic = entity.getMatchCoverPic();
        if (matchCoverPic != null) {
            stmt.bindString(5, matchCoverPic);
        }
 
        String matchPic = entity.getMatchPic();
        if (matchPic != null) {
            stmt.bindString(6, matchPic);
        }
 
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(7, seasonNo);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShoeCollocationDto entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; both
        // must keep identical parameter order, from 1 for id through 7 for seasonNo.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long uId = entity.getUId();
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
 
        String matchCoverPic = entity.getMatchCoverPic();
        if (matchCoverPic != null) {
            stmt.bindString(5, matchCoverPic);
        }
 
        String matchPic = entity.getMatchPic();
        if (matchPic != null) {
            stmt.bindString(6, matchPic);
        }
 
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(7, seasonNo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column, so for a row read at offset 0 the key comes from cursor
        // column 1, the "_id" column.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public ShoeCollocationDto readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order from offset + 0 to offset + 6, and each NULL
        // column becomes a Java null rather than an empty string or 0.
        ShoeCollocationDto entity = new ShoeCollocationDto( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // matchNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // itemCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // matchCoverPic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // matchPic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // seasonNo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShoeCollocationDto entity, int offset) {
        // Fills an existing entity in place, using the same column-to-field mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMatchNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMatchCoverPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMatchPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSeasonNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShoeCollocationDto entity, long rowId) {
        // rowId is the row id SQLite generated for the insert; storing it in uId lets later
        // updates and deletes find this row by key.
        entity.setUId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShoeCollocationDto entity) {
        // Returns null both for a null entity and for an entity whose uId has not yet been set by
        // an insert.
        if(entity != null) {
            return entity.getUId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ShoeCollocationDto entity) {
        return entity.getUId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update existing rows by key instead of treating
        // entities as insert-only.
        return true;
    }
    
}
