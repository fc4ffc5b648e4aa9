/*
 * Maps SearchHistory objects to rows of the SEARCH_HISTORY table, which has no primary key, so the
 * key type is Void and each key method returns null or false. Writes bind HISTORY_ID, PRODUCT_NO
 * and SEARCH_DATE in that order. Reads rebuild the entity from the same three columns, with the
 * date stored as epoch milliseconds.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.collocation.SearchHistory;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY".
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Void> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * HistoryID is an ordinary NOT NULL column, not the key: the fourth argument is false for
         * all three properties.
         */
        public final static Property HistoryID = new Property(0, long.class, "historyID", false, "HISTORY_ID");
        public final static Property ProductNo = new Property(1, String.class, "productNo", false, "PRODUCT_NO");
        public final static Property SearchDate = new Property(2, Date.class, "searchDate", false, "SEARCH_DATE");
    }


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SEARCH_DATE is an INTEGER because dates are stored as the millisecond value from
        // Date.getTime().
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" +
                "\"HISTORY_ID\" INTEGER NOT NULL ," + // 0: historyID
                "\"PRODUCT_NO\" TEXT," + // 1: productNo
                "\"SEARCH_DATE\" INTEGER);"); // 2: searchDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Clearing first keeps a null productNo or searchDate from reusing the previous row's
        // value; skipped parameters stay NULL.
        stmt.clearBindings();
        // historyID is a primitive long that is always bound, so it satisfies the NOT NULL column;
        // an unset field writes 0.
        stmt.bindLong(1, entity.getHistoryID());
 
        String productNo = entity.getProductNo();
        if (productNo != null) {
            stmt.bindString(2, productNo);
        }
 
        java.util.Date searchDate = entity.getSearchDate();
        if (searchDate != null) {
            // The date is reduced to its millisecond count, so a Date whose getTime() is 1500
            // stores 1500.
            stmt.bindLong(3, searchDate.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getHistoryID());
 
        String productNo = entity.getProductNo();
        if (productNo != null) {
            stmt.bindString(2, productNo);
        }
 
        java.util.Date searchDate = entity.getSearchDate();
        if (searchDate != null) {
            stmt.bindLong(3, searchDate.getTime());
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so nothing is read from the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // A NULL SEARCH_DATE becomes a null Date; otherwise the stored milliseconds turn back into
        // a Date, so 1500 gives a Date with getTime() 1500. historyID is read without a null check
        // because its column is NOT NULL.
        SearchHistory entity = new SearchHistory(
            cursor.getLong(offset + 0), // historyID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productNo
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // searchDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setHistoryID(cursor.getLong(offset + 0));
        entity.setProductNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSearchDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SearchHistory entity) {
        // Rows have no key, so this returns null for any entity.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchHistory entity) {
        // Returning false tells AbstractDao the entity has no key, whatever its historyID holds.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
