/*
 * Maps SeriesMainDto objects to the SERIES_MAIN_DTO table, using a text id set by the caller as
 * the primary key. The same eleven columns are described four times: by the Properties ordinals,
 * by createTable's column list, by the 1-based indices in both bindValues overloads, and by the
 * 0-based cursor offsets in both readEntity overloads. All four must agree. Nine text columns come
 * first, then SERIES_TYPE and ORDER_NO as the last two integer columns.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.SeriesMainDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SERIES_MAIN_DTO".
 */
public class SeriesMainDtoDao extends AbstractDao<SeriesMainDto, String> {

    /**
     * Table name without quotes; createTable and dropTable embed the same name in double quotes.
     */
    public static final String TABLENAME = "SERIES_MAIN_DTO";

    /**
     * Properties of entity SeriesMainDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to cursor column offset+n and statement parameter n+1. Id, the only
         * property with true as its fourth argument, is the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SeriesNo = new Property(1, String.class, "seriesNo", false, "SERIES_NO");
        public final static Property SeriesName = new Property(2, String.class, "seriesName", false, "SERIES_NAME");
        public final static Property SeriesEnName = new Property(3, String.class, "seriesEnName", false, "SERIES_EN_NAME");
        public final static Property SeasonNo = new Property(4, String.class, "seasonNo", false, "SEASON_NO");
        public final static Property SeasonName = new Property(5, String.class, "seasonName", false, "SEASON_NAME");
        public final static Property BrandUnitNo = new Property(6, String.class, "brandUnitNo", false, "BRAND_UNIT_NO");
        public final static Property BrandUnitName = new Property(7, String.class, "brandUnitName", false, "BRAND_UNIT_NAME");
        public final static Property TitlePic = new Property(8, String.class, "titlePic", false, "TITLE_PIC");
        /**
         * SeriesType at ordinal 9 is bound as parameter 10 and read at offset+9. Both int
         * properties are primitives and map to NOT NULL columns.
         */
        public final static Property SeriesType = new Property(9, int.class, "seriesType", false, "SERIES_TYPE");
        public final static Property OrderNo = new Property(10, int.class, "orderNo", false, "ORDER_NO");
    }


    public SeriesMainDtoDao(DaoConfig config) {
        super(config);
    }

    public SeriesMainDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes creation fail when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only ID and the two INTEGER columns are NOT NULL; the eight other text columns may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SERIES_MAIN_DTO\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SERIES_NO\" TEXT," + // 1: seriesNo
                "\"SERIES_NAME\" TEXT," + // 2: seriesName
                "\"SERIES_EN_NAME\" TEXT," + // 3: seriesEnName
                "\"SEASON_NO\" TEXT," + // 4: seasonNo
                "\"SEASON_NAME\" TEXT," + // 5: seasonName
                "\"BRAND_UNIT_NO\" TEXT," + // 6: brandUnitNo
                "\"BRAND_UNIT_NAME\" TEXT," + // 7: brandUnitName
                "\"TITLE_PIC\" TEXT," + // 8: titlePic
                "\"SERIES_TYPE\" INTEGER NOT NULL ," + // 9: seriesType
                "\"ORDER_NO\" INTEGER NOT NULL );"); // 10: orderNo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERIES_MAIN_DTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SeriesMainDto entity) {
        // Bindings are reset so a null field leaves its parameter NULL rather than carrying over
        // the previous entity's text.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Skipping a null id leaves parameter 1 NULL, and the NOT NULL primary key then
            // refuses the row, so the id has to be set beforehand.
            stmt.bindString(1, id);
        }
 
        String seriesNo = entity.getSeriesNo();
        if (seriesNo != null) {
            stmt.bindString(2, seriesNo);
        }
 
        String seriesName = entity.getSeriesName();
        if (seriesName != null) {
            stmt.bindString(3, seriesName);
        }
 
        String seriesEnName = entity.getSeriesEnName();
        if (seriesEnName != null) {
            stmt.bindString(4, seriesEnName);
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
 
        String titlePic = entity.getTitlePic();
        if (titlePic != null) {
            stmt.bindString(9, titlePic);
        }
        // The int fields are bound unconditionally: parameter 10 is seriesType and 11 is orderNo,
        // matching SERIES_TYPE then ORDER_NO in createTable.
        stmt.bindLong(10, entity.getSeriesType());
        stmt.bindLong(11, entity.getOrderNo());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any change to indices
     * or null checks must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SeriesMainDto entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String seriesNo = entity.getSeriesNo();
        if (seriesNo != null) {
            stmt.bindString(2, seriesNo);
        }
 
        String seriesName = entity.getSeriesName();
        if (seriesName != null) {
            stmt.bindString(3, seriesName);
        }
 
        String seriesEnName = entity.getSeriesEnName();
        if (seriesEnName != null) {
            stmt.bindString(4, seriesEnName);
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
 
        String titlePic = entity.getTitlePic();
        if (titlePic != null) {
            stmt.bindString(9, titlePic);
        }
        stmt.bindLong(10, entity.getSeriesType());
        stmt.bindLong(11, entity.getOrderNo());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the id from column offset+0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SeriesMainDto readEntity(Cursor cursor, int offset) {
        // Arguments must stay in constructor order: nine text values, each null-checked, then
        // seriesType and orderNo read as ints. offset shifts every position when this entity's
        // columns do not start at column 0.
        SeriesMainDto entity = new SeriesMainDto(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // seriesNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // seriesName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // seriesEnName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // seasonNo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // seasonName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // brandUnitNo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // brandUnitName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // titlePic
            cursor.getInt(offset + 9), // seriesType
            cursor.getInt(offset + 10) // orderNo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SeriesMainDto entity, int offset) {
        // Overwrites every field of an existing instance, id included, from the same positions the
        // constructor overload uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSeriesNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeriesName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSeriesEnName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeasonNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSeasonName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrandUnitNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBrandUnitName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitlePic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSeriesType(cursor.getInt(offset + 9));
        entity.setOrderNo(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SeriesMainDto entity, long rowId) {
        // rowId is not used, because the key is the entity's own text id and nothing is assigned
        // after insert.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SeriesMainDto entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SeriesMainDto entity) {
        // entity must be non-null here; an entity without an id counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that SeriesMainDto instances can be changed in place, as the setter-based
        // readEntity overload does.
        return true;
    }
    
}
