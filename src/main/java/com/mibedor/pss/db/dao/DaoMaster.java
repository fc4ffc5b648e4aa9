/*
 * Wires eleven greenDAO table DAOs into schema version 3. The static helpers create or drop every
 * table. The constructor registers each DAO class, so that newSession can hand the resulting
 * config map to DaoSession. OpenHelper builds all tables when the database is new. DevOpenHelper
 * moves an older database forward one version at a time by altering its tables in place, so stored
 * rows are kept. newDevSession chains these steps: it opens a writable database through
 * DevOpenHelper, which triggers the create or upgrade, then wraps the database in a master and
 * returns a session.
 */
package com.mibedor.pss.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * 数据库版本号
     */
    public static final int SCHEMA_VERSION = 3;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Every DAO listed here must also appear in dropAllTables and in the constructor's
        // registrations. A registered DAO whose table is missing from this list would have no
        // table on a fresh install. With ifNotExists false, SQLite raises an error for a table
        // that already exists.
        CollocationMainDtoDao.createTable(db, ifNotExists);
        CollocationShoeDtoDao.createTable(db, ifNotExists);
        OccasionCollocationDtoDao.createTable(db, ifNotExists);
        OccasionMainDtoDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        SeriesMainDtoDao.createTable(db, ifNotExists);
        ShoeCollocationDtoDao.createTable(db, ifNotExists);
        ShoeMainDtoDao.createTable(db, ifNotExists);
        CollocationDataVersionDao.createTable(db, ifNotExists);
        FileInfoDtoDao.createTable(db, ifNotExists);
        SeasonMainDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error, so a
        // partly built database needs true.
        CollocationMainDtoDao.dropTable(db, ifExists);
        CollocationShoeDtoDao.dropTable(db, ifExists);
        OccasionCollocationDtoDao.dropTable(db, ifExists);
        OccasionMainDtoDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        SeriesMainDtoDao.dropTable(db, ifExists);
        ShoeCollocationDtoDao.dropTable(db, ifExists);
        ShoeMainDtoDao.dropTable(db, ifExists);
        CollocationDataVersionDao.dropTable(db, ifExists);
        FileInfoDtoDao.dropTable(db, ifExists);
        SeasonMainDao.dropTable(db, ifExists);
    }

    /**
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the file and runs onCreate or onUpgrade before the master is built,
        // so the returned session already sees the version 3 layout.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the Android database in greenDAO's StandardDatabase, so both constructors share one
     * setup path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass builds a DaoConfig from the DAO class and stores it in
        // daoConfigMap, keyed by that class. DaoSession looks every config up by class, so a DAO
        // left out here would make the session constructor fail on a null config.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CollocationMainDtoDao.class);
        registerDaoClass(CollocationShoeDtoDao.class);
        registerDaoClass(OccasionCollocationDtoDao.class);
        registerDaoClass(OccasionMainDtoDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(SeriesMainDtoDao.class);
        registerDaoClass(ShoeCollocationDtoDao.class);
        registerDaoClass(ShoeMainDtoDao.class);
        registerDaoClass(CollocationDataVersionDao.class);
        registerDaoClass(FileInfoDtoDao.class);
        registerDaoClass(SeasonMainDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default Session scope caches loaded objects by key, so loading the same id twice in
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose the cache mode; for example, IdentityScopeType.None builds a fresh
        // object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Android compares this version with the one stored in the file to decide whether to
            // call onCreate, onUpgrade or neither.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate only runs on a database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }

    /**
     * Upgrades the schema step by step from the old version to the new one.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // An equal or lower target version leaves every table untouched.
            if (newVersion <= oldVersion) {
                Log.i("greenDAO", "---> newVersion <= oldVersion,do not upgrade!");
            } else {
                // Each pass applies the step that takes version i to i + 1, so steps run in order
                // and none is skipped. From 1 to 3, i=1 runs upgradeVersion2 and then i=2 runs
                // upgradeVersion3; from 2 to 3, only upgradeVersion3 runs. Raising SCHEMA_VERSION
                // needs a new case here, keyed by the previous version.
                for (int i = oldVersion; i < newVersion; i++) {
                    switch (i) {
                        case 1:
                            upgradeVersion2(db);
                            break;
                        case 2:
                            upgradeVersion3(db);
                            break;
                        // A version with no step of its own passes through without changes.
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * 升级到版本2的数据库schema：
         * SEASON_MAIN 增加字段，搭配、场合、系列主档增加类别字段，并创建文件明细表
         *
         * @param db
         */
        protected void upgradeVersion2(Database db) {
            //更新字段
            db.execSQL("ALTER TABLE `SEASON_MAIN` ADD COLUMN " + SeasonMainDao.Properties.OccasionSituation.columnName + " VARCHAR;");
            // SQLite's ADD COLUMN takes one column per statement, hence one ALTER per field. Rows
            // that already exist get NULL in each new text column.
            db.execSQL("ALTER TABLE `SEASON_MAIN` ADD COLUMN " + SeasonMainDao.Properties.SingleSituation.columnName + " VARCHAR;");
            db.execSQL("ALTER TABLE `SEASON_MAIN` ADD COLUMN " + SeasonMainDao.Properties.StyleSituation.columnName + " VARCHAR;");
            db.execSQL("ALTER TABLE `SEASON_MAIN` ADD COLUMN " + SeasonMainDao.Properties.PopSituation.columnName + " VARCHAR;");
            //增加类别字段
            db.execSQL("ALTER TABLE `COLLOCATION_MAIN_DTO` ADD COLUMN " + CollocationMainDtoDao.Properties.MainType.columnName + " Integer DEFAULT 0;");
            // Rows that already exist read 0 in the new type column, so older data is treated as
            // type 0.
            db.execSQL("ALTER TABLE `OCCASION_MAIN_DTO` ADD COLUMN " + OccasionMainDtoDao.Properties.OccasionType.columnName + "  Integer DEFAULT 0;");
            db.execSQL("ALTER TABLE `SERIES_MAIN_DTO` ADD COLUMN " + SeriesMainDtoDao.Properties.SeriesType.columnName + "  Integer DEFAULT 0;");
            //创建数据库表
            FileInfoDtoDao.createTable(db, true);
        }

        /**
         * 升级到版本3的数据库schema：
         * SEASON_MAIN 表增加两个显示标志字段
         *
         * @param db
         */
        protected void upgradeVersion3(Database db) {
            //更新字段
            db.execSQL("ALTER TABLE `SEASON_MAIN` ADD COLUMN " + SeasonMainDao.Properties.DisplayTipFlag.columnName + "  Integer DEFAULT 1;");
            // With DEFAULT 1, both display flags read as set on every SEASON_MAIN row stored
            // before this upgrade.
            db.execSQL("ALTER TABLE `SEASON_MAIN` ADD COLUMN " + SeasonMainDao.Properties.Display2ndImageFlag.columnName + "  Integer DEFAULT 1;");

        }
    }

}
