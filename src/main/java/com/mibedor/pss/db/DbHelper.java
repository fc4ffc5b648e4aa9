/*
 * Defines the ORMLite SQLite helper for the file BellePos.db at version 4, which holds one table
 * mapped from MobilePosUserDto. Every time the database is opened, it turns foreign-key
 * enforcement on before passing control to the parent helper. On first creation it builds the
 * table, and on a version change it drops and rebuilds that table, which discards the stored rows.
 * Failures in either step are only logged, so the caller sees no exception.
 */
package com.mibedor.pss.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mibedor.base.util.Logger;
import com.mibedor.pss.bean.MobilePosUserDto;

import java.io.File;
import java.sql.SQLException;

public class DbHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DbHelper";
	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "BellePos.db";
	/**
	 * 数据库版本号
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * Computed once when the class loads, from the external storage root plus a hidden directory
	 * name.
	 */
	public static final String DB_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.bellepss";

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	* 初始化数据库
	* 
	*/
	public DbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		// Passes the fixed name and version rather than the given arguments, so both constructors
		// open the same file at version 4.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {

		// SQLite keeps this setting per connection and starts with it off, so it must be set on
		// each open.
		db.execSQL("PRAGMA foreign_keys=ON");
		super.onOpen(db);
	}

	//创建表
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionsource) {
		try {
			//创建所有表
			TableUtils.createTable(connectionsource, MobilePosUserDto.class);
		} catch (SQLException e) {
			Logger.i(TAG, "创建数据库失败");
			e.printStackTrace();
		}
	}

	//更新数据库
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionsource, int oldVersion,
			int currentVersion) {
		Logger.e(TAG, "onUpgrade:oldversion=" + oldVersion + ";newversion=" + currentVersion);
		try {
			//删除原有表
			TableUtils.dropTable(connectionsource, MobilePosUserDto.class, true);
			//再新建
			onCreate(db, connectionsource);

		} catch (SQLException e) {
			Logger.e(TAG, "更新数据库失败" + e.getMessage());

			e.printStackTrace();
		}
	}
}
