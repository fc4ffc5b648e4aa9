package com.mibedor.pss.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A SQLiteOpenHelper with the table helpers that the raw-SQLite stores use; the where helpers
 * match one column against one value, passed as a parameter.
 */
public abstract class CommonDB extends SQLiteOpenHelper {

    protected CommonDB(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String column, String value) {
        return getWritableDatabase().update(table, values, column + "=?", new String[]{value});
    }

    public int deleteAll(String table, String column, String value) {
        return getWritableDatabase().delete(table, column + "=?", new String[]{value});
    }

    public Cursor queryAll(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }
}
