/*
 * Maps OccasionCollocationDto objects to rows of an eight-column table keyed by a text id. The
 * ordinal of each field in Properties is both its position in the CREATE TABLE column list and its
 * cursor offset. The bind methods write the same fields at ordinal + 1, because statement
 * parameters count from one. greenDAO calls bindValues on insert and update, readEntity when it
 * turns query rows into objects, and the key methods to track objects in the session cache.
 */
package com.mibedor.pss.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.OccasionCollocationDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OCCASION_COLLOCATION_DTO".<p/>场合搭配表
 */
public class OccasionCollocationDtoDao extends AbstractDao<OccasionCollocationDto, String> {

    /**
     * Must match the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "OCCASION_COLLOCATION_DTO";

    /**
     * Properties of entity OccasionCollocationDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and its String type matches the DAO's
         * String key type.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property OccasionNo = new Property(1, String.class, "occasionNo",
                false, "OCCASION_NO");
        public final static Property OccasionName = new Property(2, String.class, "occasionName",
                false, "OCCASION_NAME");
        public final static Property MatchNo = new Property(3, String.class, "matchNo", false,
                "MATCH_NO");
        /**
         * A primitive int cannot be null, so the matching column is declared NOT NULL.
         */
        public final static Property MajorFlag = new Property(4, int.class, "majorFlag", false,
                "MAJOR_FLAG");
        public final static Property MatchCoverPic = new Property(5, String.class, "matchCoverPic",
                false, "MATCH_COVER_PIC");
        public final static Property MatchPic = new Property(6, String.class, "matchPic", false,
                "MATCH_PIC");
        public final static Property SeasonNo = new Property(7, String.class, "seasonNo", false,
                "SEASON_NO");
    }

    /**
     * This constructor leaves the DAO without a session; DaoSession uses the two-argument form.
     */
    public OccasionCollocationDtoDao(DaoConfig config) {
        super(config);
    }

    public OccasionCollocationDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must follow the Properties ordinals, because readEntity reads
        // columns by position rather than by name.
        db.execSQL("CREATE TABLE " + constraint + "\"OCCASION_COLLOCATION_DTO\" (" +//
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"OCCASION_NO\" TEXT," + // 1: occasionNo
                "\"OCCASION_NAME\" TEXT," + // 2: occasionName
                "\"MATCH_NO\" TEXT," + // 3: matchNo
                "\"MAJOR_FLAG\" INTEGER NOT NULL ," + // 4: majorFlag
                "\"MATCH_COVER_PIC\" TEXT," + // 5: matchCoverPic
                "\"MATCH_PIC\" TEXT," + // 6: matchPic
                "\"SEASON_NO\" TEXT);"); // 7: seasonNo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OCCASION_COLLOCATION_DTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OccasionCollocationDto entity) {
        // Statements are reused, and a null field is simply not bound. Without clearing, a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Parameter 1 carries ordinal 0. A null id leaves the key NULL, which the TEXT PRIMARY
            // KEY NOT NULL column rejects.
            stmt.bindString(1, id);
        }

        String occasionNo = entity.getOccasionNo();
        if (occasionNo != null) {
            stmt.bindString(2, occasionNo);
        }

        String occasionName = entity.getOccasionName();
        if (occasionName != null) {
            stmt.bindString(3, occasionName);
        }

        String matchNo = entity.getMatchNo();
        if (matchNo != null) {
            stmt.bindString(4, matchNo);
        }
        // Always bound, since an int has no null: majorFlag has ordinal 4, so it goes to parameter
        // 5.
        stmt.bindLong(5, entity.getMajorFlag());

        String matchCoverPic = entity.getMatchCoverPic();
        if (matchCoverPic != null) {
            stmt.bindString(6, matchCoverPic);
        }

        String matchPic = entity.getMatchPic();
        if (matchPic != null) {
            stmt.bindString(7, matchPic);
        }

        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(8, seasonNo);
        }
    }

    /**
     * Binds the same fields in the same slots as the DatabaseStatement overload, but on a plain
     * Android statement; any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OccasionCollocationDto entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String occasionNo = entity.getOccasionNo();
        if (occasionNo != null) {
            stmt.bindString(2, occasionNo);
        }

        String occasionName = entity.getOccasionName();
        if (occasionName != null) {
            stmt.bindString(3, occasionName);
        }

        String matchNo = entity.getMatchNo();
        if (matchNo != null) {
            stmt.bindString(4, matchNo);
        }
        stmt.bindLong(5, entity.getMajorFlag());

        String matchCoverPic = entity.getMatchCoverPic();
        if (matchCoverPic != null) {
            stmt.bindString(6, matchCoverPic);
        }

        String matchPic = entity.getMatchPic();
        if (matchPic != null) {
            stmt.bindString(7, matchPic);
        }

        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(8, seasonNo);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. offset lets those columns start later in
        // a wider row; with offset 3, the id is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public OccasionCollocationDto readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which must match the ordinals.
        // Each text column turns SQL NULL into null, while majorFlag is read as a plain int.
        OccasionCollocationDto entity = new OccasionCollocationDto( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // occasionNo
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // occasionName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // matchNo
                cursor.getInt(offset + 4), // majorFlag
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // matchCoverPic
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // matchPic
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // seasonNo
        );
        return entity;
    }

    /**
     * Overwrites the fields of an object greenDAO already holds, instead of building a new one;
     * isEntityUpdateable allows this.
     */
    @Override
    public void readEntity(Cursor cursor, OccasionCollocationDto entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOccasionNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOccasionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMatchNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No null check is needed because MAJOR_FLAG is declared NOT NULL.
        entity.setMajorFlag(cursor.getInt(offset + 4));
        entity.setMatchCoverPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMatchPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSeasonNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(OccasionCollocationDto entity, long rowId) {
        // The SQLite rowid is ignored because the key is the text id set on the entity before
        // insert, not a generated number.
        return entity.getId();
    }

    @Override
    public String getKey(OccasionCollocationDto entity) {
        // A null entity gives null here instead of throwing, unlike hasKey, which calls getId
        // directly.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(OccasionCollocationDto entity) {
        // An entity whose id was never set counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true permits greenDAO to refresh an existing object in place through the three-argument
        // readEntity.
        return true;
    }

}
