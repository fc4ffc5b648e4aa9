/*
 * Maps SeasonMain objects to rows of the SEASON_MAIN table through greenDAO, with the season
 * number text as primary key. createTable and dropTable manage the schema. bindValues writes an
 * entity's twelve fields into a prepared insert or update statement in column order, and
 * readEntity reads them back from a cursor at the same positions. The column order in createTable,
 * the Property ordinals, the bind indexes (ordinal plus one) and the cursor offsets therefore have
 * to change together. Nullable text and Integer fields round-trip as SQL NULL, while the two int
 * display flags are always written and read as numbers.
 */
package com.mibedor.pss.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.SeasonMain;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for SeasonMain, keyed by the season number the server hands out. The situation columns came in
 * schema version 2 and the two display flags in version 3 (DaoMaster.DevOpenHelper adds them).
 */
public class SeasonMainDao extends AbstractDao<SeasonMain, String> {

    /**
     * Must stay equal to the quoted table name that createTable and dropTable put into their SQL.
     */
    public static final String TABLENAME = "SEASON_MAIN";

    /**
     * Properties of entity SeasonMain.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position: it is the cursor offset in readEntity and,
         * plus one, the bind index in bindValues. The true argument marks SEASON_NO as the primary
         * key.
         */
        public final static Property SeasonNo = new Property(0, String.class, "seasonNo", true, "SEASON_NO");
        public final static Property SeasonName = new Property(1, String.class, "seasonName", false, "SEASON_NAME");
        public final static Property BrandUnitNo = new Property(2, String.class, "brandUnitNo", false, "BRAND_UNIT_NO");
        public final static Property DataVersion = new Property(3, Integer.class, "dataVersion", false, "DATA_VERSION");
        public final static Property PicVersion = new Property(4, Integer.class, "picVersion", false, "PIC_VERSION");
        public final static Property PicUrl = new Property(5, String.class, "picUrl", false, "PIC_URL");
        public final static Property OccasionSituation = new Property(6, String.class, "occasionSituation", false, "OCCASION_SITUATION");
        public final static Property SingleSituation = new Property(7, String.class, "singleSituation", false, "SINGLE_SITUATION");
        public final static Property StyleSituation = new Property(8, String.class, "styleSituation", false, "STYLE_SITUATION");
        public final static Property PopSituation = new Property(9, String.class, "popSituation", false, "POP_SITUATION");
        /**
         * Primitive int, unlike the Integer versions above, so it has no null state: its column is
         * NOT NULL, and both binding and reading skip the null check.
         */
        public final static Property DisplayTipFlag = new Property(10, int.class, "displayTipFlag", false, "DISPLAY_TIP_FLAG");
        public final static Property Display2ndImageFlag = new Property(11, int.class, "display2ndImageFlag", false, "DISPLAY_2ND_IMAGE_FLAG");
    }

    public SeasonMainDao(DaoConfig config) {
        super(config);
    }

    public SeasonMainDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEASON_MAIN\" (" + //
                "\"SEASON_NO\" TEXT PRIMARY KEY," + // 0: seasonNo
                "\"SEASON_NAME\" TEXT," + // 1: seasonName
                "\"BRAND_UNIT_NO\" TEXT," + // 2: brandUnitNo
                "\"DATA_VERSION\" INTEGER," + // 3: dataVersion
                "\"PIC_VERSION\" INTEGER," + // 4: picVersion
                "\"PIC_URL\" TEXT," + // 5: picUrl
                "\"OCCASION_SITUATION\" TEXT," + // 6: occasionSituation
                "\"SINGLE_SITUATION\" TEXT," + // 7: singleSituation
                "\"STYLE_SITUATION\" TEXT," + // 8: styleSituation
                "\"POP_SITUATION\" TEXT," + // 9: popSituation
                "\"DISPLAY_TIP_FLAG\" INTEGER NOT NULL," + // 10: displayTipFlag
                "\"DISPLAY_2ND_IMAGE_FLAG\" INTEGER NOT NULL);"); // 11: display2ndImageFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEASON_MAIN\"");
    }

    /**
     * clearBindings runs first because a null field is simply not bound, and only the clear makes
     * it NULL rather than the value left from the previous entity bound to the same statement.
     * Indexes are one-based, so ordinal 0 binds at 1. For example, a SeasonMain with seasonNo "S1"
     * and a null picUrl binds "S1" at 1 and leaves parameter 6 NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SeasonMain entity) {
        stmt.clearBindings();
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(1, seasonNo);
        }
        String seasonName = entity.getSeasonName();
        if (seasonName != null) {
            stmt.bindString(2, seasonName);
        }
        String brandUnitNo = entity.getBrandUnitNo();
        if (brandUnitNo != null) {
            stmt.bindString(3, brandUnitNo);
        }
        // The Integer is unboxed to long for bindLong. Null leaves the column NULL, and readEntity
        // turns that back into null.
        Integer dataVersion = entity.getDataVersion();
        if (dataVersion != null) {
            stmt.bindLong(4, dataVersion);
        }
        Integer picVersion = entity.getPicVersion();
        if (picVersion != null) {
            stmt.bindLong(5, picVersion);
        }
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(6, picUrl);
        }
        String occasionSituation = entity.getOccasionSituation();
        if (occasionSituation != null) {
            stmt.bindString(7, occasionSituation);
        }
        String singleSituation = entity.getSingleSituation();
        if (singleSituation != null) {
            stmt.bindString(8, singleSituation);
        }
        String styleSituation = entity.getStyleSituation();
        if (styleSituation != null) {
            stmt.bindString(9, styleSituation);
        }
        String popSituation = entity.getPopSituation();
        if (popSituation != null) {
            stmt.bindString(10, popSituation);
        }
        // Both flags are bound every time, including 0, which keeps the NOT NULL columns
        // satisfied.
        stmt.bindLong(11, entity.getDisplayTipFlag());
        stmt.bindLong(12, entity.getDisplay2ndImageFlag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SeasonMain entity) {
        // Wraps the plain Android statement so it goes through the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 0 of this entity's block is SEASON_NO. The offset shifts the block when it does
        // not start the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SeasonMain readEntity(Cursor cursor, int offset) {
        SeasonMain entity = new SeasonMain();
        // Allocates an empty entity and fills it through the three-argument overload, so the
        // column mapping lives in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SeasonMain entity, int offset) {
        entity.setSeasonNo(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSeasonName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBrandUnitNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // isNull is checked first because getInt cannot report NULL, and skipping the check would
        // lose the difference between no version and a real number.
        entity.setDataVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPicVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPicUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOccasionSituation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSingleSituation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStyleSituation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPopSituation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // No null check is needed: the NOT NULL column always holds a number.
        entity.setDisplayTipFlag(cursor.getInt(offset + 10));
        entity.setDisplay2ndImageFlag(cursor.getInt(offset + 11));
    }

    @Override
    protected final String updateKeyAfterInsert(SeasonMain entity, long rowId) {
        // The key is the entity's own season number, so the SQLite rowId passed in is not used.
        return entity.getSeasonNo();
    }

    @Override
    public String getKey(SeasonMain entity) {
        return entity != null ? entity.getSeasonNo() : null;
    }

    @Override
    public boolean hasKey(SeasonMain entity) {
        // greenDAO's save() uses this to choose between update (key present) and insert (key
        // null).
        return entity.getSeasonNo() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
