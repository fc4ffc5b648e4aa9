/*
 * Singleton SQLite helper built on CommonDB that opens the database named "db_" followed by a
 * fixed suffix. It creates one UserBean table with an autoincrement _id and one text column for
 * each user field. An upgrade calls deleteTables and then onCreate.
 */
package com.mibedor.pss.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LibDBHelper extends CommonDB {
	private static final String DATABASE_NAME = "db_";
	/**
	 * This field is static and can change, so setVersion affects only instances built later; the
	 * existing instance has already passed its version to the parent.
	 */
	private static int DATABASE_VERSION = 1;

	public static LibDBHelper sDB;

	protected LibDBHelper(Context context, String userID) {
		super(context, DATABASE_NAME + userID, DATABASE_VERSION);
	}

	/**
	 * The first caller's context is kept; later contexts are ignored.
	 */
	public static synchronized LibDBHelper getInstance(Context context) {
		if (sDB == null) {
			// The name becomes "db_BellePss".
			sDB = new LibDBHelper(context, "BellePss");
		}
		return sDB;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		deleteTables(db);
		onCreate(db);
	}

	protected void createTables(SQLiteDatabase db) {
		db.execSQL("create table UserBean"+
				"(_id INTEGER primary key autoincrement,"+
				"userId text,"+
				"userName text,"+
				"sex text,"+
				"loginName text,"+
				"loginPassword text,"+
				"mobilePhone text,"+
				"telPhone text,"+
				"email text,"+
				"state text,"+
				"type text,"+
				"organName text,"+
				"organNo text,"+
				"userNo text,"+
				"regionNo text,"+
				"regionName text,"+
				"department text,"+
				"qqNo text,"+
				"shopNo text,"+
				"shopName text,"+
				"storeNo text,"+
				"storeShortName text,"+
				"storeFullName text,"+
				"storeParentNo text,"+
				"storeOrganNo text,"+
				"storeAddress text,"+
				"shardingFlag text,"+
				"opeLoginUrl text)");
	}
	
	protected void deleteTables(SQLiteDatabase db){
	
	}
	
	protected void setVersion(int databaseVersion) {
		DATABASE_VERSION = databaseVersion;
	}
	
	protected int getVersion(){
		return DATABASE_VERSION;
	}
}
