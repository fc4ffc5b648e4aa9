/*
 * Maps ShoeMainDto objects to rows of the SHOE_MAIN_DTO table through greenDAO, keyed by a text
 * id. createTable and dropTable manage the schema. bindValues copies the seventeen fields into a
 * prepared statement, and readEntity copies them back from a cursor. Both rely on the column order
 * that createTable declares and the Property ordinals repeat. All fields are nullable text except
 * orderNo, a primitive int kept in a NOT NULL column.
 */
package com.mibedor.pss.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.ShoeMainDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for ShoeMainDto, keyed by the server's String id.
 */
public class ShoeMainDtoDao extends AbstractDao<ShoeMainDto, String> {

    /**
     * Must match the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "SHOE_MAIN_DTO";

    /**
     * Properties of entity ShoeMainDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make ID the primary key. Each ordinal here is the read
         * offset and, plus one, the bind index.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ItemNo = new Property(1, String.class, "itemNo", false, "ITEM_NO");
        public final static Property ItemCode = new Property(2, String.class, "itemCode", false, "ITEM_CODE");
        public final static Property ItemName = new Property(3, String.class, "itemName", false, "ITEM_NAME");
        /**
         * A plain text column here; createTable declares no key or constraint on it, so rows are
         * not checked against SEASON_MAIN.
         */
        public final static Property SeasonNo = new Property(4, String.class, "seasonNo", false, "SEASON_NO");
        public final static Property SeasonName = new Property(5, String.class, "seasonName", false, "SEASON_NAME");
        public final static Property StyleNo = new Property(6, String.class, "styleNo", false, "STYLE_NO");
        public final static Property SeriesNo = new Property(7, String.class, "seriesNo", false, "SERIES_NO");
        public final static Property SeriesName = new Property(8, String.class, "seriesName", false, "SERIES_NAME");
        public final static Property BrandUnitNo = new Property(9, String.class, "brandUnitNo", false, "BRAND_UNIT_NO");
        public final static Property BrandNo = new Property(10, String.class, "brandNo", false, "BRAND_NO");
        public final static Property ColorName = new Property(11, String.class, "colorName", false, "COLOR_NAME");
        public final static Property UpperMaterial = new Property(12, String.class, "upperMaterial", false, "UPPER_MATERIAL");
        public final static Property SingleShoePic = new Property(13, String.class, "singleShoePic", false, "SINGLE_SHOE_PIC");
        public final static Property DoubleShoePic = new Property(14, String.class, "doubleShoePic", false, "DOUBLE_SHOE_PIC");
        public final static Property SellPoint = new Property(15, String.class, "sellPoint", false, "SELL_POINT");
        /**
         * The only primitive field, so it is never null. A ShoeMainDto whose orderNo was never set
         * is stored as 0.
         */
        public final static Property OrderNo = new Property(16, int.class, "orderNo", false, "ORDER_NO");
    }

    public ShoeMainDtoDao(DaoConfig config) {
        super(config);
    }

    public ShoeMainDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes a repeated create a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A new column must be appended at the same position in this statement, in Properties, in
        // bindValues and in readEntity, or values land in the wrong fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOE_MAIN_DTO\" (" + //
                "\"ID\" TEXT PRIMARY KEY," + // 0: id
                "\"ITEM_NO\" TEXT," + // 1: itemNo
                "\"ITEM_CODE\" TEXT," + // 2: itemCode
                "\"ITEM_NAME\" TEXT," + // 3: itemName
                "\"SEASON_NO\" TEXT," + // 4: seasonNo
                "\"SEASON_NAME\" TEXT," + // 5: seasonName
                "\"STYLE_NO\" TEXT," + // 6: styleNo
                "\"SERIES_NO\" TEXT," + // 7: seriesNo
                "\"SERIES_NAME\" TEXT," + // 8: seriesName
                "\"BRAND_UNIT_NO\" TEXT," + // 9: brandUnitNo
                "\"BRAND_NO\" TEXT," + // 10: brandNo
                "\"COLOR_NAME\" TEXT," + // 11: colorName
                "\"UPPER_MATERIAL\" TEXT," + // 12: upperMaterial
                "\"SINGLE_SHOE_PIC\" TEXT," + // 13: singleShoePic
                "\"DOUBLE_SHOE_PIC\" TEXT," + // 14: doubleShoePic
                "\"SELL_POINT\" TEXT," + // 15: sellPoint
                "\"ORDER_NO\" INTEGER NOT NULL);"); // 16: orderNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOE_MAIN_DTO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShoeMainDto entity) {
        // Clearing first means any field skipped below as null reaches the database as NULL, not
        // as the value bound for an earlier entity.
        stmt.clearBindings();
        // A null id is left unbound and stored as NULL. SQLite accepts NULL in a non-integer
        // primary key, so hasKey reports such an entity as keyless.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String itemNo = entity.getItemNo();
        if (itemNo != null) {
            stmt.bindString(2, itemNo);
        }
        String itemCode = entity.getItemCode();
        if (itemCode != null) {
            stmt.bindString(3, itemCode);
        }
        String itemName = entity.getItemName();
        if (itemName != null) {
            stmt.bindString(4, itemName);
        }
        String seasonNo = entity.getSeasonNo();
        if (seasonNo != null) {
            stmt.bindString(5, seasonNo);
        }
        String seasonName = entity.getSeasonName();
        if (seasonName != null) {
            stmt.bindString(6, seasonName);
        }
        String styleNo = entity.getStyleNo();
        if (styleNo != null) {
            stmt.bindString(7, styleNo);
        }
        String seriesNo = entity.getSeriesNo();
        if (seriesNo != null) {
            stmt.bindString(8, seriesNo);
        }
        String seriesName = entity.getSeriesName();
        if (seriesName != null) {
            stmt.bindString(9, seriesName);
        }
        String brandUnitNo = entity.getBrandUnitNo();
        if (brandUnitNo != null) {
            stmt.bindString(10, brandUnitNo);
        }
        String brandNo = entity.getBrandNo();
        if (brandNo != null) {
            stmt.bindString(11, brandNo);
        }
        String colorName = entity.getColorName();
        if (colorName != null) {
            stmt.bindString(12, colorName);
        }
        String upperMaterial = entity.getUpperMaterial();
        if (upperMaterial != null) {
            stmt.bindString(13, upperMaterial);
        }
        String singleShoePic = entity.getSingleShoePic();
        if (singleShoePic != null) {
            stmt.bindString(14, singleShoePic);
        }
        String doubleShoePic = entity.getDoubleShoePic();
        if (doubleShoePic != null) {
            stmt.bindString(15, doubleShoePic);
        }
        String sellPoint = entity.getSellPoint();
        if (sellPoint != null) {
            stmt.bindString(16, sellPoint);
        }
        // Bound unconditionally at 17 (ordinal 16 plus one), which satisfies ORDER_NO's NOT NULL.
        stmt.bindLong(17, entity.getOrderNo());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShoeMainDto entity) {
        // Routes the raw Android statement through the same binding code via greenDAO's wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ShoeMainDto readEntity(Cursor cursor, int offset) {
        // Creates a blank entity and lets the overload below fill every field.
        ShoeMainDto entity = new ShoeMainDto();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShoeMainDto entity, int offset) {
        // Each field reads offset plus its ordinal. With offset 0, ID comes from column 0 and
        // ORDER_NO from 16. With offset 5, where five other columns come first, they come from
        // columns 5 and 21.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setItemNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeasonNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSeasonName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStyleNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSeriesNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSeriesName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBrandUnitNo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBrandNo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setColorName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpperMaterial(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSingleShoePic(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDoubleShoePic(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSellPoint(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // No isNull check, because the column is NOT NULL and the field is a primitive int.
        entity.setOrderNo(cursor.getInt(offset + 16));
    }

    @Override
    protected final String updateKeyAfterInsert(ShoeMainDto entity, long rowId) {
        // The text id supplied before insert is the key, so the SQLite rowId is not used.
        return entity.getId();
    }

    @Override
    public String getKey(ShoeMainDto entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ShoeMainDto entity) {
        // A null id makes greenDAO's save() insert rather than update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
