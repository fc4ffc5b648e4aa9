/*
 * Maps one user row for ORMLite: the class annotation names the table, userId is the primary key
 * and every other field is a nullable text column of the same name. The type holds no logic; each
 * field has a plain getter and setter.
 */
package com.mibedor.pss.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in POS user, kept by the ORMLite store (MobilePosUserDtoDao) and the raw SQLite one (UserDao).
 */
@DatabaseTable(tableName = "MobilePosUserDto")
public class MobilePosUserDto {

    /**
     * With id = true this column is the table's key, so two rows can't share a userId, and a DAO
     * lookup by id goes through this field; an object whose id is never set carries 0.
     */
    @DatabaseField(id = true)
    private int userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String sex;
    @DatabaseField
    private String loginName;
    @DatabaseField
    private String loginPassword;
    @DatabaseField
    private String mobilePhone;
    @DatabaseField
    private String telPhone;
    @DatabaseField
    private String email;
    @DatabaseField
    private String state;
    @DatabaseField
    private String type;
    @DatabaseField
    private String organName;
    @DatabaseField
    private String organNo;
    @DatabaseField
    private String userNo;
    @DatabaseField
    private String regionNo;
    @DatabaseField
    private String regionName;
    @DatabaseField
    private String department;
    @DatabaseField
    private String qqNo;
    @DatabaseField
    private String shopNo;
    @DatabaseField
    private String shopName;
    @DatabaseField
    private String storeNo;
    @DatabaseField
    private String storeShortName;
    @DatabaseField
    private String storeFullName;
    @DatabaseField
    private String storeParentNo;
    @DatabaseField
    private String storeOrganNo;
    @DatabaseField
    private String storeAddress;
    /**
     * The accessors for this field are spelled getshardingFlag and setshardingFlag, with a
     * lowercase s, and callers must use that exact spelling.
     */
    @DatabaseField
    private String shardingFlag;
    @DatabaseField
    private String opeLoginUrl;

    /**
     * ORMLite creates each object read from the table through this no-argument constructor and
     * then fills the columns, so it has to stay even though it is empty.
     */
    public MobilePosUserDto() {
    }

    /**
     * userId is a primitive int, so it reads 0 rather than null when no value was given.
     */
    public int getUserId() {
        return userId;
    }

    /**
     * Changing the key means the next save by id targets the row with the new key, not the one
     * this object was read from.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    /**
     * Setters only change the object in memory; the table row changes only when a DAO saves it.
     */
    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getOrganNo() {
        return organNo;
    }

    public void setOrganNo(String organNo) {
        this.organNo = organNo;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getRegionNo() {
        return regionNo;
    }

    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getQqNo() {
        return qqNo;
    }

    public void setQqNo(String qqNo) {
        this.qqNo = qqNo;
    }

    /**
     * shopNo and storeNo are separate columns, each set on its own; nothing here keeps them in
     * step.
     */
    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(String storeNo) {
        this.storeNo = storeNo;
    }

    public String getStoreShortName() {
        return storeShortName;
    }

    public void setStoreShortName(String storeShortName) {
        this.storeShortName = storeShortName;
    }

    public String getStoreFullName() {
        return storeFullName;
    }

    public void setStoreFullName(String storeFullName) {
        this.storeFullName = storeFullName;
    }

    public String getStoreParentNo() {
        return storeParentNo;
    }

    public void setStoreParentNo(String storeParentNo) {
        this.storeParentNo = storeParentNo;
    }

    public String getStoreOrganNo() {
        return storeOrganNo;
    }

    public void setStoreOrganNo(String storeOrganNo) {
        this.storeOrganNo = storeOrganNo;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getshardingFlag() {
        return shardingFlag;
    }

    public void setshardingFlag(String shardingFlag) {
        this.shardingFlag = shardingFlag;
    }

    /**
     * Stored as a column like the others; nothing here checks that it is a well-formed URL.
     */
    public String getOpeLoginUrl() {
        return opeLoginUrl;
    }

    public void setOpeLoginUrl(String opeLoginUrl) {
        this.opeLoginUrl = opeLoginUrl;
    }
}
