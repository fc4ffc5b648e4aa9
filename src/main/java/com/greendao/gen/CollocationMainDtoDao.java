/*
 * Maps CollocationMainDto objects to and from a twelve-column SQLite table whose primary key is a
 * text ID. createTable and dropTable run the schema statements. Both bindValues methods copy
 * entity fields into statement parameters 1 to 12 for inserts and updates. readKey and both
 * readEntity methods read cursor columns back, starting from a caller-supplied offset. The key is
 * the entity's own string id, not the SQLite row id. Property ordinals, CREATE TABLE column order,
 * bind indices (ordinal + 1) and cursor offsets (offset + ordinal) must all change together.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.CollocationMainDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLLOCATION_MAIN_DTO".
 */
public class CollocationMainDtoDao extends AbstractDao<CollocationMainDto, String> {

    /**
     * createTable and dropTable write the quoted table name out literally instead of using this
     * constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "COLLOCATION_MAIN_DTO";

    /**
     * Properties of entity CollocationMainDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is read at cursor offset + 0 and bound at parameter 1. The true flag marks
         * this as the primary-key property, matching ID TEXT PRIMARY KEY in createTable.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MatchNo = new Property(1, String.class, "matchNo", false, "MATCH_NO");
        public final static Property MatchCoverPic = new Property(2, String.class, "matchCoverPic", false, "MATCH_COVER_PIC");
        public final static Property MatchPic = new Property(3, String.class, "matchPic", false, "MATCH_PIC");
        public final static Property TipsPic = new Property(4, String.class, "tipsPic", false, "TIPS_PIC");
        public final static Property ShoeCode = new Property(5, String.class, "shoeCode", false, "SHOE_CODE");
        public final static Property BagCode = new Property(6, String.class, "bagCode", false, "BAG_CODE");
        public final static Property SeasonNo = new Property(7, String.class, "seasonNo", false, "SEASON_NO");
        public final static Property SeasonName = new Property(8, String.class, "seasonName", false, "SEASON_NAME");
        public final static Property BrandUnitNo = new Property(9, String.class, "brandUnitNo", false, "BRAND_UNIT_NO");
        /**
         * orderNo and mainType are primitive int, so their columns are INTEGER NOT NULL. They are
         * bound and read without null checks; every other field is a nullable String.
         */
        public final static Property OrderNo = new Property(10, int.class, "orderNo", false, "ORDER_NO");
        public final static Property MainType = new Property(11, int.class, "mainType", false, "MAIN_TYPE");
    };


    public CollocationMainDtoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also hands the session to AbstractDao.
     */
    public CollocationMainDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "COLLOCATION_MAIN_DTO" (...), so SQLite skips it when the table already exists. With
        // false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLOCATION_MAIN_DTO\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"MATCH_NO\" TEXT," + // 1: matchNo
                "\"MATCH_COVER_PIC\" TEXT," + // 2: matchCoverPic
                "\"MATCH_PIC\" TEXT," + // 3: matchPic
                "\"TIPS_PIC\" TEXT," + // 4: tipsPic
                "\"SHOE_CODE\" TEXT," + // 5: shoeCode
                "\"BAG_CODE\" TEXT," + // 6: bagCode
                "\"SEASON_NO\" TEXT," + // 7: seasonNo
                "\"SEASON_NAME\" TEXT," + // 8: seasonName
                "\"BRAND_UNIT_NO\" TEXT," + // 9: brandUnitNo
                "\"ORDER_NO\" INTEGER NOT NULL ," + // 10: orderNo
                "\"MAIN_TYPE\" INTEGER NOT NULL );"); // 11: mainType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "COLLOCATION_MAIN_DTO", which does
        // nothing when the table is absent. Without IF EXISTS, SQLite reports an error for a
        // missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLOCATION_MAIN_DTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollocationMainDto entity) {
        // Clearing first matters because each null String field below is left unbound. On a reused
        // statement, a skipped parameter would otherwise keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound and is stored as NULL, which the NOT NULL constraint on ID
        // rejects. Callers must set the id before inserting.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String matchNo = entity.getMatchNo();
        if (matchNo != null) {
            stmt.bindString(2, matchNo);
        }
 
        String matchCoverPic = entity.getMatchCoverPic();
        if (matchCoverPic != null) {
            stmt.bindString(3, matchCoverPic);
        }
 
        String matchPic = entity.getMatchPic();
        if (matchPic != null) {
            stmt.bindString(4, matchPic);
        }
 
        String tipsPic = entity.getTipsPic();
        if (tipsPic != null) {
            stmt.bindString(5, tipsPic);
        }
 
        String shoeCode = entity.getShoeCode();
        if (shoeCode != null) {
            stmt.bindString(6, shoeCode);
        }
 
        String bagCode = entity.getBagCode();
        if (bagCode != null) {
            stmt.bindString(7, bagCode);
        }
 
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(8, seasonNo);
        }
 
        String seasonName = entity.getSeasonName();
        if (seasonName != null) {
            stmt.bindString(9, seasonName);
        }
 
        String brandUnitNo = entity.getBrandUnitNo();
        if (brandUnitNo != null) {
            stmt.bindString(10, brandUnitNo);
        }
        // Parameter indices 11 and 12 are one more than ordinals 10 and 11. The int values are
        // widened to long for bindLong.
        stmt.bindLong(11, entity.getOrderNo());
        stmt.bindLong(12, entity.getMainType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollocationMainDto entity) {
        // Same binding sequence as the DatabaseStatement overload, for the platform
        // SQLiteStatement type. Any column change must be applied to both overloads identically.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String matchNo = entity.getMatchNo();
        if (matchNo != null) {
            stmt.bindString(2, matchNo);
        }
 
        String matchCoverPic = entity.getMatchCoverPic();
        if (matchCoverPic != null) {
            stmt.bindString(3, matchCoverPic);
        }
 
        String matchPic = entity.getMatchPic();
        if (matchPic != null) {
            stmt.bindString(4, matchPic);
        }
 
        String tipsPic = entity.getTipsPic();
        if (tipsPic != null) {
            stmt.bindString(5, tipsPic);
        }
 
        String shoeCode = entity.getShoeCode();
        if (shoeCode != null) {
            stmt.bindString(6, shoeCode);
        }
 
        String bagCode = entity.getBagCode();
        if (bagCode != null) {
            stmt.bindString(7, bagCode);
        }
 
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(8, seasonNo);
        }
 
        String seasonName = entity.getSeasonName();
        if (seasonName != null) {
            stmt.bindString(9, seasonName);
        }
 
        String brandUnitNo = entity.getBrandUnitNo();
        if (brandUnitNo != null) {
            stmt.bindString(10, brandUnitNo);
        }
        stmt.bindLong(11, entity.getOrderNo());
        stmt.bindLong(12, entity.getMainType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column. offset is where this entity's columns begin in the cursor, so
        // a cursor whose columns start elsewhere still works.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CollocationMainDto readEntity(Cursor cursor, int offset) {
        // Arguments are passed in ordinal order, each taken from offset + ordinal. With offset 3,
        // for example, id comes from column 3 and mainType from column 14. String columns turn SQL
        // NULL into Java null.
        CollocationMainDto entity = new CollocationMainDto(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // matchNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // matchCoverPic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // matchPic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tipsPic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // shoeCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bagCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // seasonNo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // seasonName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // brandUnitNo
            cursor.getInt(offset + 10), // orderNo
            cursor.getInt(offset + 11) // mainType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollocationMainDto entity, int offset) {
        // Overwrites every field of an existing instance from the same columns, in the same order,
        // as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMatchNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMatchCoverPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMatchPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTipsPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShoeCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBagCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSeasonNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSeasonName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBrandUnitNo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrderNo(cursor.getInt(offset + 10));
        entity.setMainType(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CollocationMainDto entity, long rowId) {
        // The key is the id already held in the entity, so the SQLite rowId is ignored and nothing
        // is assigned after insert.
        return entity.getId();
    }
    
    @Override
    public String getKey(CollocationMainDto entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollocationMainDto entity) {
        // The entity must be non-null here. The result is false only when the id has not been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing instances of this entity may be updated
        // and refreshed in place.
        return true;
    }
    
}
