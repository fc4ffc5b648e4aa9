/*
 * Defines the local SQLite table that stores a logged-in user: its column names, the full column
 * list for queries and the create statement. Column extends BaseColumns, so its _ID constant
 * supplies the row key alongside the user columns. ALL_COLUMNS and CREATE_SQL both spell out the
 * same 27 user columns plus _ID, so a column added to Column must be added to both.
 */
package com.mibedor.pss.bean;

import android.provider.BaseColumns;

/**
 * 添加登录用户保存信息数据库表，自动增加
 */
@SuppressWarnings("JavadocReference")
public class UserBean {
    /**
     * These constant values are the physical column names. OPEN_LOGIN_URL maps to opeLoginUrl, the
     * same spelling as the UserMainBean field, and changing a value renames the column only in
     * tables created afterwards.
     */
    public interface Column extends BaseColumns {
    	/** 用户id 	 */
        String USER_ID = "userId";
        /** 用户名称	 */
        String USER_NAME = "userName";
        /** 用户性别	*/
        String SEX = "sex";
        /** 登录名	*/
        String LOGIN_NAME = "loginName";
        /** 登录密码	*/
        String LOGIN_PASSWORD = "loginPassword";
        /** 用户手机号	*/
        String MOBILE_PHONE = "mobilePhone";
        /**  用户座机号	*/
        String TEL_PHONE = "telPhone"; 
        /**  用户邮件地址	*/
        String EMAIL = "email"; 
        /** 用户状态(0:正常/1:停用)	*/
        String STATE  = "state"; 
        /** 1.公司用户 2.商家用户 3.公共用户	*/
        String TYPE = "type";
        /** 所属供应商名称	*/
        String ORGAN_NAME = "organName";
        /** 供应商编号	*/
        String ORGAN_NO = "organNo";
        /** 用户唯一标示编号	*/
        String USER_NO = "userNo";
        /** POS 不用	*/
        String REGION_NO = "regionNo"; 
        /** POS 不用	*/
        String REGION_NAME = "regionName";
        /** POS 不用	*/
        String DEPARTMENT = "department";
        /** POS 不用	*/
        String QQ = "qqNo";
        /** 岗位编码	*/
        String SHOP_NO = "shopNo";
        /** POS 不用	*/
        String SHOP_NAME = "shopName";
        /** 店铺编号	*/
        String STORE_NO = "storeNo";
        /** 店铺简称	*/
        String STORE_SHORT_NAME = "storeShortName";
        /** 店铺全称 	*/
        String STORE_FULL_NAME = "storeFullName";
        /** POS 不用	*/
        String STORE_PARENT_NO = "storeParentNo";
        /** 总仓编码	*/
        String STORE_ORGAN_NO = "storeOrganNo";
        /** POS 不用	*/
        String STORE_ADDRESS = "storeAddress";
        /** 门店分库标识 */
        String SHARDING_FLAG = "shardingFlag";
        /** 门店域名+登录标识链接 */
        String OPEN_LOGIN_URL = "opeLoginUrl";
    }

    public final static String TABLE_NAME = "UserBean";

	/**
	 * _ID comes first and the rest follow the order of CREATE_SQL, giving 28 names in all. A
	 * cursor built from this projection has its columns at these positions, so index 0 is _ID.
	 */
	public final static String[] ALL_COLUMNS = new String[] { Column._ID,
			Column.USER_ID, Column.USER_NAME, Column.SEX, Column.LOGIN_NAME,
			Column.LOGIN_PASSWORD, Column.MOBILE_PHONE, Column.TEL_PHONE,
			Column.EMAIL, Column.STATE, Column.TYPE, Column.ORGAN_NAME,
			Column.ORGAN_NO, Column.USER_NO, Column.REGION_NO,
			Column.REGION_NAME, Column.DEPARTMENT, Column.QQ, Column.SHOP_NO,
			Column.SHOP_NAME, Column.STORE_NO, Column.STORE_SHORT_NAME,
			Column.STORE_FULL_NAME, Column.STORE_PARENT_NO,
			Column.STORE_ORGAN_NO, Column.STORE_ADDRESS,Column.SHARDING_FLAG,Column.OPEN_LOGIN_URL };

    /**
     * Every user column is declared text, so numeric values such as state and type are stored as
     * strings, and only _ID is an autoincrementing integer key. The last column has no trailing
     * comma, so a column appended after it needs one added. A plain create table fails if the
     * table already exists, so this statement alone cannot add columns to an existing table.
     */
    public final static String CREATE_SQL = "create table " + TABLE_NAME + "("

            + Column._ID + " INTEGER primary key autoincrement,"

			+ Column.USER_ID + " text," + Column.USER_NAME + " text,"
			+ Column.SEX + " text," + Column.LOGIN_NAME + " text,"
			+ Column.LOGIN_PASSWORD + " text," + Column.MOBILE_PHONE + " text,"
			+ Column.TEL_PHONE + " text," + Column.EMAIL + " text,"
			+ Column.STATE + " text," + Column.TYPE + " text,"
			+ Column.ORGAN_NAME + " text," + Column.ORGAN_NO + " text,"
			+ Column.USER_NO + " text," + Column.REGION_NO + " text,"
			+ Column.REGION_NAME + " text," + Column.DEPARTMENT + " text,"
			+ Column.QQ + " text," + Column.SHOP_NO + " text,"
			+ Column.SHOP_NAME + " text," + Column.STORE_NO + " text,"
			+ Column.STORE_SHORT_NAME + " text," + Column.STORE_FULL_NAME
			+ " text," + Column.STORE_PARENT_NO + " text,"
			+ Column.STORE_ORGAN_NO + " text," + Column.STORE_ADDRESS + " text,"
			+ Column.SHARDING_FLAG + " text,"
			+ Column.OPEN_LOGIN_URL+" text"
			+ ")";
}
