/*
 * Maps CollocationMainDto objects to the COLLOCATION_MAIN_DTO table for greenDAO. It defines the
 * columns, creates and drops the table, binds entity fields into insert and update statements, and
 * rebuilds entities from cursor rows. The String id is the primary key, so the SQLite row id is
 * not used as the key. Column positions are shared by three places, the Property ordinals, the
 * 1-based bind indexes and the cursor offsets, and these must stay in step: a field at ordinal n
 * is bound at n + 1 and read at offset + n.
 */
package com.mibedor.pss.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.CollocationMainDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 搭配主数据的 DAO
 */
public class CollocationMainDtoDao extends AbstractDao<CollocationMainDto, String> {

    /**
     * Table name used by greenDAO for this entity; it must match the quoted name written into
     * createTable and dropTable.
     */
    public static final String TABLENAME = "COLLOCATION_MAIN_DTO";

    /**
     * Properties of entity CollocationMainDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * 主键id
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * 搭配号
         */
        public final static Property MatchNo = new Property(1, String.class, "matchNo", false, "MATCH_NO");
        /**
         * 搭配大图
         */
        public final static Property MatchCoverPic = new Property(2, String.class, "matchCoverPic", false, "MATCH_COVER_PIC");
        /**
         * 搭配小图
         */
        public final static Property MatchPic = new Property(3, String.class, "matchPic", false, "MATCH_PIC");
        /**
         * 搭配文案
         */
        public final static Property TipsPic = new Property(4, String.class, "tipsPic", false, "TIPS_PIC");
        /**
         * 鞋子编号
         */
        public final static Property ShoeCode = new Property(5, String.class, "shoeCode", false, "SHOE_CODE");
        /**
         * 包包编号
         */
        public final static Property BagCode = new Property(6, String.class, "bagCode", false, "BAG_CODE");
        /**
         * 季节编号
         */
        public final static Property SeasonNo = new Property(7, String.class, "seasonNo", false, "SEASON_NO");
        /**
         * 季节名称
         */
        public final static Property SeasonName = new Property(8, String.class, "seasonName", false, "SEASON_NAME");
        /**
         * 品牌编号
         */
        public final static Property BrandUnitNo = new Property(9, String.class, "brandUnitNo", false, "BRAND_UNIT_NO");
        /**
         * 推荐顺序
         */
        public final static Property OrderNo = new Property(10, int.class, "orderNo", false, "ORDER_NO");
        /**
         * 热款标识
         */
        public final static Property MainType = new Property(11, int.class, "mainType", false, "MAIN_TYPE");
    }


    /**
     * Builds the DAO without a DaoSession; the overload below attaches one.
     */
    public CollocationMainDtoDao(DaoConfig config) {
        super(config);
    }

    public CollocationMainDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so every stored row needs a non-null id. ORDER_NO and
        // MAIN_TYPE are NOT NULL because they map to Java int, which always has a value. Every
        // other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLOCATION_MAIN_DTO\" (" + //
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

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLOCATION_MAIN_DTO\"";
        db.execSQL(sql);
    }

    /**
     * Fills the parameters of greenDAO's insert or update statement for one entity through its
     * Database abstraction, in column order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CollocationMainDto entity) {
        // Clearing first matters because null strings are skipped below. Without it a parameter
        // could keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinal: id is ordinal 0 and is
            // bound at 1.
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
        // The two int fields are bound as long and without a null check, since primitives cannot
        // be null. Indexes 11 and 12 correspond to ordinals 10 and 11.
        stmt.bindLong(11, entity.getOrderNo());
        stmt.bindLong(12, entity.getMainType());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement. Any
     * column change must be made in both so they bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollocationMainDto entity) {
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
        // The key is the id at column 0 of the row window that starts at offset. A NULL id gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CollocationMainDto readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, which must also be the constructor's parameter order.
        // Each TEXT column is checked with isNull so that NULL comes back as null, while the int
        // columns are read directly.
        CollocationMainDto entity = new CollocationMainDto( //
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

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CollocationMainDto entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column order as
        // the constructor path above.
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

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(CollocationMainDto entity, long rowId) {
        // The primary key is the entity's own id, so the SQLite rowId is ignored and the id
        // already set on the entity is returned.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(CollocationMainDto entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(CollocationMainDto entity) {
        // Unlike getKey, this does not check for a null entity. An entity whose id is null counts
        // as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run update statements for this entity, not only inserts and deletes.
        return true;
    }

}
