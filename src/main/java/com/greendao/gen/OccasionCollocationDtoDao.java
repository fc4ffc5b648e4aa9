/*
 * Maps OccasionCollocationDto objects to and from an eight-column SQLite table keyed by a text ID.
 * createTable and dropTable run the schema statements. Both bindValues overloads copy fields into
 * statement parameters 1 to 8. readKey and both readEntity methods read them back starting from a
 * caller-supplied cursor offset. The key is the entity's own string id, and rowId plays no part.
 * Property ordinals, column order, bind indices (ordinal + 1) and cursor offsets (offset +
 * ordinal) must stay aligned.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.OccasionCollocationDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OCCASION_COLLOCATION_DTO".
 */
public class OccasionCollocationDtoDao extends AbstractDao<OccasionCollocationDto, String> {

    /**
     * The schema methods spell this name out literally rather than reading the constant, so a
     * rename must touch all three places.
     */
    public static final String TABLENAME = "OCCASION_COLLOCATION_DTO";

    /**
     * Properties of entity OccasionCollocationDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; it maps to cursor offset + 0 and bind parameter
         * 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property OccasionNo = new Property(1, String.class, "occasionNo", false, "OCCASION_NO");
        public final static Property OccasionName = new Property(2, String.class, "occasionName", false, "OCCASION_NAME");
        public final static Property MatchNo = new Property(3, String.class, "matchNo", false, "MATCH_NO");
        /**
         * majorFlag is a primitive int sitting between String columns. Its column is INTEGER NOT
         * NULL and it is always bound and read, with no null check.
         */
        public final static Property MajorFlag = new Property(4, int.class, "majorFlag", false, "MAJOR_FLAG");
        public final static Property MatchCoverPic = new Property(5, String.class, "matchCoverPic", false, "MATCH_COVER_PIC");
        public final static Property MatchPic = new Property(6, String.class, "matchPic", false, "MATCH_PIC");
        public final static Property SeasonNo = new Property(7, String.class, "seasonNo", false, "SEASON_NO");
    };


    public OccasionCollocationDtoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also passes the session to AbstractDao.
     */
    public OccasionCollocationDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so re-running on an existing table is skipped by
        // SQLite instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OCCASION_COLLOCATION_DTO\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"OCCASION_NO\" TEXT," + // 1: occasionNo
                "\"OCCASION_NAME\" TEXT," + // 2: occasionName
                "\"MATCH_NO\" TEXT," + // 3: matchNo
                "\"MAJOR_FLAG\" INTEGER NOT NULL ," + // 4: majorFlag
                "\"MATCH_COVER_PIC\" TEXT," + // 5: matchCoverPic
                "\"MATCH_PIC\" TEXT," + // 6: matchPic
                "\"SEASON_NO\" TEXT);"); // 7: seasonNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "OCCASION_COLLOCATION_DTO", which is harmless
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OCCASION_COLLOCATION_DTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OccasionCollocationDto entity) {
        // Clearing ensures that null String fields, which are skipped below, become NULL rather
        // than keeping values left from an earlier use of the statement.
        stmt.clearBindings();
 
        // A null id is left unbound and becomes NULL, which the NOT NULL primary key rejects. The
        // id must be set before insert.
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
        // Ordinal 4 binds at parameter 5. It is bound unconditionally because the field is a
        // primitive int.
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
    protected final void bindValues(SQLiteStatement stmt, OccasionCollocationDto entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; both must stay identical in
        // order and indices.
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
        // Returns only the ID column, located at offset within the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public OccasionCollocationDto readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order, each taken from offset + ordinal. With
        // offset 0, majorFlag is read from column 4 and seasonNo from column 7. String columns map
        // SQL NULL to null.
        OccasionCollocationDto entity = new OccasionCollocationDto(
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
     
    @Override
    public void readEntity(Cursor cursor, OccasionCollocationDto entity, int offset) {
        // Refreshes an existing instance field by field, using the same offsets as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOccasionNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOccasionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMatchNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMajorFlag(cursor.getInt(offset + 4));
        entity.setMatchCoverPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMatchPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSeasonNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(OccasionCollocationDto entity, long rowId) {
        // The id already in the entity is the key, so the rowId SQLite returns is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(OccasionCollocationDto entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OccasionCollocationDto entity) {
        // Requires a non-null entity. It returns false only when the id is unset.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao update and refresh existing instances of this entity in place.
        return true;
    }
    
}
