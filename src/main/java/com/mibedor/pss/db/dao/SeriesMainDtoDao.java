/*
 * Maps SeriesMainDto objects to rows of the SERIES_MAIN_DTO table, keyed by a string id that the
 * caller supplies. createTable and dropTable manage the schema. The two bindValues overloads copy
 * eleven fields into an insert statement, and the two readEntity overloads rebuild or refresh an
 * entity from a cursor row. Properties ordinals, the CREATE column order, bind indexes (ordinal +
 * 1) and cursor offsets all follow one sequence, so a change to one must be repeated in the
 * others. String fields may be null and are stored as NULL, while seriesType and orderNo are
 * primitive ints and always written.
 */
package com.mibedor.pss.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.SeriesMainDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SeriesMainDtoDao extends AbstractDao<SeriesMainDto, String> {

    /**
     * The same name is written literally inside createTable and dropTable, so a rename has to
     * touch those strings too.
     */
    public static final String TABLENAME = "SERIES_MAIN_DTO";

    /**
     * Properties of entity SeriesMainDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Id is the only one marked as key.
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
         * SeriesType (ordinal 9) precedes OrderNo (ordinal 10), and each bind index and cursor
         * offset below follows that order.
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

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes creation a no-op on an existing table instead of an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so each row needs a distinct non-null id. Inserting a
        // second row with the same id violates the key.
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

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERIES_MAIN_DTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SeriesMainDto entity) {
        // Clears all parameters so that fields skipped for being null are bound as NULL instead of
        // keeping a previous entity's values.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // An entity with a null id reaches the insert with parameter 1 NULL, which the NOT
            // NULL key column refuses.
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
        // An example of the index rule: seriesType has ordinal 9 and binds at 10, and orderNo has
        // ordinal 10 and binds at 11.
        stmt.bindLong(10, entity.getSeriesType());
        stmt.bindLong(11, entity.getOrderNo());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SeriesMainDto entity) {
        // Same bindings as the DatabaseStatement overload but on an Android SQLiteStatement, so
        // keep the two in step.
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
        // Reads the id from column offset + 0, where offset marks the first column of this entity
        // in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SeriesMainDto readEntity(Cursor cursor, int offset) {
        // Arguments must follow the SeriesMainDto constructor's parameter order. NULL text columns
        // become null fields, while the int columns are read directly because the schema forbids
        // NULL there.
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
        // Overwrites every field of the given entity from the row, including setting strings to
        // null where the column is NULL.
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
        // Returns the id already on the entity. rowId is not used because the key is the string id
        // rather than the SQLite row number.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SeriesMainDto entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SeriesMainDto entity) {
        // Dereferences the entity, so it requires a non-null argument. True means an id has been
        // set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates of existing rows through this DAO.
        return true;
    }
    

}
