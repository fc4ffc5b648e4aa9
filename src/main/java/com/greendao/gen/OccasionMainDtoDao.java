/*
 * Maps OccasionMainDto objects to rows of the OCCASION_MAIN_DTO SQLite table for greenDAO's
 * AbstractDao, keyed by a text id the caller supplies. Four places describe the same twelve
 * columns in the same order: the Properties ordinals, the column list in createTable, the 1-based
 * parameter indices in both bindValues overloads, and the 0-based cursor offsets in both
 * readEntity overloads. Adding or moving a field means changing all four together. Writes go from
 * entity to statement through bindValues, and reads go from cursor to entity through readEntity.
 * readKey and getKey expose the id that AbstractDao uses to identify rows.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.OccasionMainDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OCCASION_MAIN_DTO".
 */
public class OccasionMainDtoDao extends AbstractDao<OccasionMainDto, String> {

    /**
     * Table name without quotes; the SQL in createTable and dropTable spells the same name inside
     * double quotes.
     */
    public static final String TABLENAME = "OCCASION_MAIN_DTO";

    /**
     * Properties of entity OccasionMainDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, the fourth marks the primary key
         * (true only for Id), and the last is the SQL column name. Ordinal n is cursor column
         * offset+n and statement parameter n+1, so OrderNo at ordinal 10 is read from offset+10
         * and bound at index 11.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property OccasionNo = new Property(1, String.class, "occasionNo", false, "OCCASION_NO");
        public final static Property OccasionName = new Property(2, String.class, "occasionName", false, "OCCASION_NAME");
        public final static Property OccasionEnName = new Property(3, String.class, "occasionEnName", false, "OCCASION_EN_NAME");
        public final static Property SeasonNo = new Property(4, String.class, "seasonNo", false, "SEASON_NO");
        public final static Property SeasonName = new Property(5, String.class, "seasonName", false, "SEASON_NAME");
        public final static Property BrandUnitNo = new Property(6, String.class, "brandUnitNo", false, "BRAND_UNIT_NO");
        public final static Property BrandUnitName = new Property(7, String.class, "brandUnitName", false, "BRAND_UNIT_NAME");
        public final static Property CoverPic = new Property(8, String.class, "coverPic", false, "COVER_PIC");
        public final static Property TitlePic = new Property(9, String.class, "titlePic", false, "TITLE_PIC");
        /**
         * Both int properties are primitives, so they can never be null on the Java side, which
         * matches their INTEGER NOT NULL columns.
         */
        public final static Property OrderNo = new Property(10, int.class, "orderNo", false, "ORDER_NO");
        public final static Property OccasionType = new Property(11, int.class, "occasionType", false, "OCCASION_TYPE");
    }


    public OccasionMainDtoDao(DaoConfig config) {
        super(config);
    }

    public OccasionMainDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement is a plain CREATE TABLE and fails if the table
        // already exists; true turns that case into a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is the only NOT NULL text column; the other nine text columns accept NULL, while
        // ORDER_NO and OCCASION_TYPE are NOT NULL integers.
        db.execSQL("CREATE TABLE " + constraint + "\"OCCASION_MAIN_DTO\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"OCCASION_NO\" TEXT," + // 1: occasionNo
                "\"OCCASION_NAME\" TEXT," + // 2: occasionName
                "\"OCCASION_EN_NAME\" TEXT," + // 3: occasionEnName
                "\"SEASON_NO\" TEXT," + // 4: seasonNo
                "\"SEASON_NAME\" TEXT," + // 5: seasonName
                "\"BRAND_UNIT_NO\" TEXT," + // 6: brandUnitNo
                "\"BRAND_UNIT_NAME\" TEXT," + // 7: brandUnitName
                "\"COVER_PIC\" TEXT," + // 8: coverPic
                "\"TITLE_PIC\" TEXT," + // 9: titlePic
                "\"ORDER_NO\" INTEGER NOT NULL ," + // 10: orderNo
                "\"OCCASION_TYPE\" INTEGER NOT NULL );"); // 11: occasionType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails; the quoted name must match the one
        // in createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OCCASION_MAIN_DTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OccasionMainDto entity) {
        // Statements are reused between rows, so the old bindings are cleared first. Any parameter
        // skipped below because its field is null then stays NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the PRIMARY KEY NOT NULL column rejects, so
            // callers must set the id before inserting.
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
 
        String occasionEnName = entity.getOccasionEnName();
        if (occasionEnName != null) {
            stmt.bindString(4, occasionEnName);
        }
 
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(5, seasonNo);
        }
 
        String seasonName = entity.getSeasonName();
        if (seasonName != null) {
            stmt.bindString(6, seasonName);
        }
 
        String brandUnitNo = entity.getBrandUnitNo();
        if (brandUnitNo != null) {
            stmt.bindString(7, brandUnitNo);
        }
 
        String brandUnitName = entity.getBrandUnitName();
        if (brandUnitName != null) {
            stmt.bindString(8, brandUnitName);
        }
 
        String coverPic = entity.getCoverPic();
        if (coverPic != null) {
            stmt.bindString(9, coverPic);
        }
 
        String titlePic = entity.getTitlePic();
        if (titlePic != null) {
            stmt.bindString(10, titlePic);
        }
        // The two int fields are bound unconditionally, widened to long; an entity left at its
        // defaults writes 0 into both columns.
        stmt.bindLong(11, entity.getOrderNo());
        stmt.bindLong(12, entity.getOccasionType());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. The two
     * must stay in step, or the stored row would differ depending on which statement type
     * AbstractDao passes in.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OccasionMainDto entity) {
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
 
        String occasionEnName = entity.getOccasionEnName();
        if (occasionEnName != null) {
            stmt.bindString(4, occasionEnName);
        }
 
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(5, seasonNo);
        }
 
        String seasonName = entity.getSeasonName();
        if (seasonName != null) {
            stmt.bindString(6, seasonName);
        }
 
        String brandUnitNo = entity.getBrandUnitNo();
        if (brandUnitNo != null) {
            stmt.bindString(7, brandUnitNo);
        }
 
        String brandUnitName = entity.getBrandUnitName();
        if (brandUnitName != null) {
            stmt.bindString(8, brandUnitName);
        }
 
        String coverPic = entity.getCoverPic();
        if (coverPic != null) {
            stmt.bindString(9, coverPic);
        }
 
        String titlePic = entity.getTitlePic();
        if (titlePic != null) {
            stmt.bindString(10, titlePic);
        }
        stmt.bindLong(11, entity.getOrderNo());
        stmt.bindLong(12, entity.getOccasionType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in column offset+0; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OccasionMainDto readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so the entity constructor must take the same
        // twelve values in that order. offset shifts every position so this row's columns can
        // start later in the cursor. Text columns are null-checked, while the two int columns are
        // read directly because they are NOT NULL.
        OccasionMainDto entity = new OccasionMainDto(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // occasionNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // occasionName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // occasionEnName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // seasonNo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // seasonName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // brandUnitNo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // brandUnitName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // coverPic
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // titlePic
            cursor.getInt(offset + 10), // orderNo
            cursor.getInt(offset + 11) // occasionType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OccasionMainDto entity, int offset) {
        // Refreshes an existing instance through its setters, using the same column positions as
        // the constructor-based overload and overwriting every field, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOccasionNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOccasionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOccasionEnName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeasonNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSeasonName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrandUnitNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBrandUnitName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCoverPic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTitlePic(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrderNo(cursor.getInt(offset + 10));
        entity.setOccasionType(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(OccasionMainDto entity, long rowId) {
        // The SQLite rowId is ignored because the key is the text id already on the entity, not a
        // generated number.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OccasionMainDto entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OccasionMainDto entity) {
        // Unlike getKey, this dereferences entity directly, so entity must be non-null; an entity
        // without an id reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true unconditionally, reporting that instances can be changed in place, as the
        // setter-based readEntity overload does.
        return true;
    }
    
}
