/*
 * Stores MobilePosUserDto records in the UserBean table through the LibDBHelper singleton. Writes
 * turn each object into ContentValues, and reads copy each row back into an object column by
 * column. Updates and single deletes match rows by userId, converted to a string. insert,
 * updataUser and getAll are synchronized on the single instance; deleteAll and delete are not.
 */
package com.mibedor.pss.db.User;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mibedor.pss.bean.MobilePosUserDto;
import com.mibedor.pss.db.LibDBHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDao implements IUserDao{
	public static final String TAG = "UserDao";
	private LibDBHelper dbHelper;
	private Context context;
	
	 private static UserDao dao;
	 public static IUserDao getInstance(Context context) {
        if(dao == null) {
            // Using the application context means this long-lived singleton holds no reference to
            // a shorter-lived context.
            dao = new UserDao(context.getApplicationContext());
        }
        return dao;
    }
	private UserDao(Context context){
		this.context = context;
		dbHelper = LibDBHelper.getInstance(context.getApplicationContext());
	}
	@Override
	public long deleteAll() {
		// Returns -1 only when there is no helper; otherwise it returns the number of rows
		// deleted, since the where clause is null.
		return dbHelper == null ? -1 :dbHelper.getWritableDatabase().delete("UserBean", null, null);
	}
	@Override
	public synchronized  long insert(MobilePosUserDto user) {
		if(user == null){
			// A null user returns 0 rather than a row id, and nothing is written.
			return 0;
		}
		ContentValues cv = toContentValues(user);
		long rowId = dbHelper.insert("UserBean", cv);
		return rowId;
	}
	@Override
	public synchronized void updataUser(MobilePosUserDto user) {
		if (user != null) {
			ContentValues values = toContentValues(user);
			// The id is matched as text, for example userId 42 is passed as "42" for the userId
			// column.
			dbHelper.update("UserBean", values, "userId",  String.valueOf(user.getUserId()));
		}
	}
	@Override
	public void delete(MobilePosUserDto user) {
		if (user != null) {
			// Uses the helper's three-argument deleteAll with the userId column and the id as
			// text, the same matching used by updataUser.
			dbHelper.deleteAll("UserBean", "userId", String.valueOf(user.getUserId()));
		}
		
	}
	@Override
	public synchronized List<MobilePosUserDto> getAll() {
		List<MobilePosUserDto> list = new ArrayList<MobilePosUserDto>();
		Cursor cursor = null;
		try {
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// adds nothing and an empty list is returned.
			cursor = dbHelper.queryAll("UserBean");
			if(cursor!=null){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					MobilePosUserDto bean = new MobilePosUserDto();
					bean = cursorToUserBean(cursor);
					list.add(bean);
					cursor.moveToNext();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			// The cursor is closed in finally, so it is released whether reading succeeds or
			// fails.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	private  MobilePosUserDto cursorToUserBean(Cursor cursor){
		
		MobilePosUserDto user_bean = new MobilePosUserDto();
		// userId is read back as an int, while every other column is read as a string, matching
		// how the values are written.
		user_bean.setUserId((cursor.getInt(cursor.getColumnIndex("userId"))));
		user_bean.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
		user_bean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
		user_bean.setLoginName(cursor.getString(cursor.getColumnIndex("loginName")));
		user_bean.setLoginPassword(cursor.getString(cursor.getColumnIndex("loginPassword")));
		user_bean.setMobilePhone(cursor.getString(cursor.getColumnIndex("mobilePhone")));
		user_bean.setTelPhone(cursor.getString(cursor.getColumnIndex("telPhone")));
		user_bean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		user_bean.setState(cursor.getString(cursor.getColumnIndex("state")));
		user_bean.setType(cursor.getString(cursor.getColumnIndex("type")));
		user_bean.setOrganName(cursor.getString(cursor.getColumnIndex("organName")));
		user_bean.setOrganNo(cursor.getString(cursor.getColumnIndex("organNo")));
		user_bean.setUserNo(cursor.getString(cursor.getColumnIndex("userNo")));
		user_bean.setRegionNo(cursor.getString(cursor.getColumnIndex("regionNo")));
		user_bean.setRegionName(cursor.getString(cursor.getColumnIndex("regionName")));
		user_bean.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
		user_bean.setQqNo(cursor.getString(cursor.getColumnIndex("qqNo")));
		user_bean.setShopNo(cursor.getString(cursor.getColumnIndex("shopNo")));
		user_bean.setShopName(cursor.getString(cursor.getColumnIndex("shopName")));
		user_bean.setStoreNo(cursor.getString(cursor.getColumnIndex("storeNo")));
		user_bean.setStoreShortName(cursor.getString(cursor.getColumnIndex("storeShortName")));
		user_bean.setStoreFullName(cursor.getString(cursor.getColumnIndex("storeFullName")));
		user_bean.setStoreParentNo(cursor.getString(cursor.getColumnIndex("storeParentNo")));
		user_bean.setStoreOrganNo(cursor.getString(cursor.getColumnIndex("storeOrganNo")));
		user_bean.setStoreAddress(cursor.getString(cursor.getColumnIndex("storeAddress")));
		user_bean.setshardingFlag(cursor.getString(cursor.getColumnIndex("shardingFlag")));
		user_bean.setOpeLoginUrl(cursor.getString(cursor.getColumnIndex("opeLoginUrl")));
		return user_bean;
		
	}
	private ContentValues toContentValues(MobilePosUserDto user) {

		ContentValues values = new ContentValues();
		// Returns null for a null user; insert and updataUser check for null before calling, so
		// they never receive null here.
		if (user == null || !(user instanceof MobilePosUserDto)) {
			values = null;
		} else {
			// Each key must match a column name created in LibDBHelper.createTables; _id is never
			// set, so SQLite assigns it on insert.
			values.put("userId", user.getUserId());
			values.put("userName", user.getUserName());
			values.put("sex", user.getSex());
			values.put("loginName", user.getLoginName());
			values.put("loginPassword", user.getLoginPassword());
			values.put("mobilePhone", user.getMobilePhone());
			values.put("telPhone", user.getTelPhone());
			values.put("email", user.getEmail());
			values.put("state", user.getState());
			values.put("type", user.getType());
			values.put("organName", user.getOrganName());
			values.put("organNo", user.getOrganNo());
			values.put("userNo", user.getUserNo());
			values.put("regionNo", user.getRegionNo());
			values.put("regionName", user.getRegionName());
			values.put("department", user.getDepartment());
			values.put("qqNo", user.getQqNo());
			values.put("shopNo", user.getShopNo());
			values.put("shopName", user.getShopName());
			values.put("storeNo", user.getStoreNo());
			values.put("storeShortName", user.getStoreShortName());
			values.put("storeFullName", user.getStoreFullName());
			values.put("storeParentNo", user.getStoreParentNo());
			values.put("storeOrganNo",user.getStoreOrganNo());
			values.put("storeAddress", user.getStoreAddress());
			values.put("shardingFlag", user.getshardingFlag());
			values.put("opeLoginUrl", user.getOpeLoginUrl());
			
		}
		return values;
	}

}
