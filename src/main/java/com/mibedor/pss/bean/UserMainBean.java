/*
 * Holds the profile of a logged-in user as a flat set of fields with getters and setters, plus a
 * list of brand entries of type BrandNoListBean. The field names match the keys in the sample
 * record in the class comment, so the bean mirrors that record field by field. Fields whose sample
 * value was empty are typed Object or List<?>, so they accept any value and callers must cast what
 * they read. No accessor validates or converts its value.
 */
package com.mibedor.pss.bean;

import java.util.List;

public class UserMainBean {
    /**
     * bcityNo : 河南商丘
     * id : 2233
     * organTypeNo : 70
     * oldUserCode : 21001
     * age :
     * zoneName :
     * bcityName : p12366
     * userLevel : 0
     * updateUserNo :
     * createUserNo :
     * mail :
     * oldId : 2233
     * registered : 0
     * nickname : 2017.p12366
     * userCode : 21001
     * zoneNo :
     * shopNo : p12366
     * personalSignature :
     * shardingFlag : Y
     * createUser : 0
     * brandNoList : [{"name":"PELLICASA佩莉卡莎","brandNo":"FERN"}]
     * serviceNos : []
     * mcityName : 河南商丘
     * userSource : 0
     * mcityNo : 商丘
     * shopName : p12366
     * organLevel : 1
     */

    private String bcityNo;
    /**
     * id and oldId are Strings although the sample shows numbers, so the ids are kept as text.
     */
    private String id;
    private String organTypeNo;
    private String oldUserCode;
    /**
     * age, zoneName, updateUserNo, createUserNo, mail, personalSignature and headImageUrl are
     * declared Object. Their getters return Object, so a reader must check the runtime type before
     * casting, or a ClassCastException follows.
     */
    private Object age;
    private Object zoneName;
    private String bcityName;
    /**
     * userLevel, registered, userSource, organLevel and sex are primitive ints, so an absent value
     * reads 0 and cannot be told apart from a real 0.
     */
    private int userLevel;
    private Object updateUserNo;
    private String oldUserName;
    private Object createUserNo;
    private Object mail;
    private String oldId;
    private int registered;
    private String updateTime;
    private String nickname;
    private String userCode;
    private String zoneNo;
    private String shopNo;
    private Object personalSignature;
    /**
     * shardingFlag is a String, and the sample shows a single-letter value. UserBean stores a
     * SHARDING_FLAG column under the same name.
     */
    private String shardingFlag;
    /**
     * createUser is a String although the sample shows 0, while similar numeric fields in this
     * class are ints, so this value is kept as text.
     */
    private String createUser;
    private String downloadServerUrl;
    private String mcityName;
    private String tel;
    private String updateUser;
    private int userSource;
    private String ipMpos;
    private String password;
    private String mcityNo;
    private String shopName;
    private int organLevel;
    /**
     * serviceNos is a List<?>, so its elements can be read only as Object, and the sample shows it
     * empty.
     */
    private List<?> serviceNos;
    /**
     * brandNoList holds BrandNoListBean entries, each pairing a name with a brandNo. The list is
     * null until set, and its getter returns the stored reference, not a copy.
     */
    private List<BrandNoListBean> brandNoList;
    private Object headImageUrl;
    private int sex;
    private String createTime;
    private String pictureServerIp;
    /**
     * opeLoginUrl has the same spelling as the OPEN_LOGIN_URL column value in UserBean.
     */
    private String opeLoginUrl;
    private String env;

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getOpeLoginUrl() {
        return opeLoginUrl;
    }

    public void setOpeLoginUrl(String opeLoginUrl) {
        this.opeLoginUrl = opeLoginUrl;
    }

    public String getPictureServerIp() {
        return pictureServerIp;
    }

    public void setPictureServerIp(String pictureServerIp) {
        this.pictureServerIp = pictureServerIp;
    }


    public String getCreateTime() {
        return createTime;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Returns Object even though the name points to a URL, so a caller that needs a String must
     * check and cast it.
     */
    public Object getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(Object headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public int getOrganLevel() {
        return organLevel;
    }

    public void setOrganLevel(int organLevel) {
        this.organLevel = organLevel;
    }

    public String getMcityName() {
        return mcityName;
    }

    public void setMcityName(String mcityName) {
        this.mcityName = mcityName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getUserSource() {
        return userSource;
    }

    public void setUserSource(int userSource) {
        this.userSource = userSource;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMcityNo() {
        return mcityNo;
    }

    public void setMcityNo(String mcityNo) {
        this.mcityNo = mcityNo;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrganTypeNo() {
        return organTypeNo;
    }

    public void setOrganTypeNo(String organTypeNo) {
        this.organTypeNo = organTypeNo;
    }

    public String getOldUserCode() {
        return oldUserCode;
    }

    public void setOldUserCode(String oldUserCode) {
        this.oldUserCode = oldUserCode;
    }

    public Object getAge() {
        return age;
    }

    public void setAge(Object age) {
        this.age = age;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public Object getUpdateUserNo() {
        return updateUserNo;
    }

    public void setUpdateUserNo(Object updateUserNo) {
        this.updateUserNo = updateUserNo;
    }

    public String getOldUserName() {
        return oldUserName;
    }

    public void setOldUserName(String oldUserName) {
        this.oldUserName = oldUserName;
    }

    public Object getCreateUserNo() {
        return createUserNo;
    }

    public void setCreateUserNo(Object createUserNo) {
        this.createUserNo = createUserNo;
    }

    public Object getMail() {
        return mail;
    }

    public void setMail(Object mail) {
        this.mail = mail;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBcityNo() {
        return bcityNo;
    }

    public void setBcityNo(String bcityNo) {
        this.bcityNo = bcityNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public Object getZoneName() {
        return zoneName;
    }

    public void setZoneName(Object zoneName) {
        this.zoneName = zoneName;
    }

    public Object getPersonalSignature() {
        return personalSignature;
    }

    public void setPersonalSignature(Object personalSignature) {
        this.personalSignature = personalSignature;
    }

    public String getShardingFlag() {
        return shardingFlag;
    }

    public void setShardingFlag(String shardingFlag) {
        this.shardingFlag = shardingFlag;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getDownloadServerUrl() {
        return downloadServerUrl;
    }

    public void setDownloadServerUrl(String downloadServerUrl) {
        this.downloadServerUrl = downloadServerUrl;
    }

    public String getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(String zoneNo) {
        this.zoneNo = zoneNo;
    }

    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getIpMpos() {
        return ipMpos;
    }

    public void setIpMpos(String ipMpos) {
        this.ipMpos = ipMpos;
    }

    public String getBcityName() {
        return bcityName;
    }

    public void setBcityName(String bcityName) {
        this.bcityName = bcityName;
    }

    /**
     * Returns the wildcard list as stored: its elements can be read as Object, but nothing except
     * null can be added through a List<?>.
     */
    public List<?> getServiceNos() {
        return serviceNos;
    }

    public void setServiceNos(List<?> serviceNos) {
        this.serviceNos = serviceNos;
    }

    public List<BrandNoListBean> getBrandNoList() {
        return brandNoList;
    }

    public void setBrandNoList(List<BrandNoListBean> brandNoList) {
        this.brandNoList = brandNoList;
    }

    /**
     * BrandNoListBean is static, so it can be created without an enclosing UserMainBean, unlike
     * ShoppingListBean.OcOrderDtlDto. Each entry holds a brand display name and its brandNo code,
     * both Strings.
     */
    public static class BrandNoListBean {
        /**
         * name : PELLICASA佩莉卡莎
         * brandNo : FERN
         */

        private String name;
        private String brandNo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrandNo() {
            return brandNo;
        }

        public void setBrandNo(String brandNo) {
            this.brandNo = brandNo;
        }
    }
}
