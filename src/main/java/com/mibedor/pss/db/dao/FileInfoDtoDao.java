/*
 * Maps FileInfoDto to the FILE_INFO_DTO table for greenDAO. The table holds an auto-increment
 * "_id" key, a url and a file name as nullable text, and four long counters (length, finished,
 * createTime, modifyTime) declared NOT NULL. The nullable columns are null-checked on write and
 * read. The four longs are bound and read unconditionally, so every row stores a number for each
 * of them. Property ordinals, bind indexes (ordinal plus one) and cursor offsets all follow the
 * createTable column order.
 */
package com.mibedor.pss.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibedor.pss.bean.FileInfoDto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for FileInfoDto, the download bookkeeping rows (schema version 2 on).
 */
public class FileInfoDtoDao extends AbstractDao<FileInfoDto, Long> {

    public static final String TABLENAME = "FILE_INFO_DTO";

    /**
     * Properties of entity FileInfoDto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        /**
         * These four properties use primitive long.class and match the four NOT NULL columns in
         * createTable.
         */
        public final static Property Length = new Property(3, long.class, "length", false, "LENGTH");
        public final static Property Finished = new Property(4, long.class, "finished", false, "FINISHED");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(6, long.class, "modifyTime", false, "MODIFY_TIME");
    }

    public FileInfoDtoDao(DaoConfig config) {
        super(config);
    }

    public FileInfoDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT. URL and FILE_NAME may hold NULL; the last four
        // columns may not.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_INFO_DTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"LENGTH\" INTEGER NOT NULL," + // 3: length
                "\"FINISHED\" INTEGER NOT NULL," + // 4: finished
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 5: createTime
                "\"MODIFY_TIME\" INTEGER NOT NULL);"); // 6: modifyTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_INFO_DTO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileInfoDto entity) {
        // Cleared first so that a null url or fileName, which is skipped below, does not keep a
        // value bound for an earlier entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        // The four longs are bound with no null check at indexes 4 to 7. For example, finished has
        // ordinal 4 and lands at index 5.
        stmt.bindLong(4, entity.getLength());
        stmt.bindLong(5, entity.getFinished());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getModifyTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileInfoDto entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0, read at offset + 0. It is null only when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileInfoDto readEntity(Cursor cursor, int offset) {
        FileInfoDto entity = new FileInfoDto();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileInfoDto entity, int offset) {
        // The key and the text columns are null-checked. The four NOT NULL longs are read directly
        // with getLong.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLength(cursor.getLong(offset + 3));
        entity.setFinished(cursor.getLong(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setModifyTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(FileInfoDto entity, long rowId) {
        // _id is an alias for SQLite's rowid, so the insert's rowId becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileInfoDto entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FileInfoDto entity) {
        // Unlike getKey, this needs a non-null entity. False means the entity has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() on existing rows.
        return true;
    }

}
