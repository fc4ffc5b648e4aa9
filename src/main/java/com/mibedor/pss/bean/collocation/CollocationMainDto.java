package com.mibedor.pss.bean.collocation;

import java.io.Serializable;

/**
 * 鞋+包的搭配实体
 */
public class CollocationMainDto implements Serializable{
    
    /**
     * Instances go through Java serialization. Keep this value unchanged while the fields stay
     * compatible: a different value makes previously serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** id */
    private String id;
    
    /** 搭配编码 */
    private String matchNo;
    
    /** 搭配封面图片URL */
    private String matchCoverPic;
    
    /** 搭配详情图片URL */
    private String matchPic;
    
    /** 搭配Tips */
    private String tipsPic;

    /** 鞋款号*/
    private String shoeCode;
    
    /** 包型号*/
    private String bagCode;

    /** 季节编号 */
    private String seasonNo;

    /** 季节名称 */
    private String seasonName;
    
    /** 品牌子公司 */
    private String brandUnitNo;

    /** 排序号 */
    private int orderNo;

    /** 类型 */
    private int mainType;
    
    /**
     * 包含所有属性的构造器
     */
    public CollocationMainDto(String id, String matchNo, String matchCoverPic, String matchPic, String tipsPic,
                              String shoeCode, String bagCode, String seasonNo, String seasonName, String brandUnitNo,
                              int orderNo, int mainType) {
        // Ten String arguments come in a row, so the compiler cannot catch two swapped codes or
        // URLs. Callers must follow this exact order: id, matchNo, matchCoverPic, matchPic,
        // tipsPic, shoeCode, bagCode, seasonNo, seasonName, brandUnitNo. Nothing is checked, and
        // nulls are stored as given.
        super();
        this.id = id;
        this.matchNo = matchNo;
        this.matchCoverPic = matchCoverPic;
        this.matchPic = matchPic;
        this.tipsPic = tipsPic;
        this.shoeCode = shoeCode;
        this.bagCode = bagCode;
        this.seasonNo = seasonNo;
        this.seasonName = seasonName;
        this.brandUnitNo = brandUnitNo;
        // orderNo and mainType are both int, so swapping them also compiles and silently mixes the
        // sort position with the type.
        this.orderNo = orderNo;
        this.mainType = mainType;
    }

    /**
     * 默认构造器
     */
    public CollocationMainDto() {
        // Leaves every String null and orderNo and mainType at 0. A 0 here cannot be told apart
        // from a value that was never set.
        super();
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the matchNo
     */
    public String getMatchNo() {
        return matchNo;
    }

    /**
     * @param matchNo the matchNo to set
     */
    public void setMatchNo(String matchNo) {
        this.matchNo = matchNo;
    }

    /**
     * @return the matchCoverPic
     */
    public String getMatchCoverPic() {
        return matchCoverPic;
    }

    /**
     * @param matchCoverPic the matchCoverPic to set
     */
    public void setMatchCoverPic(String matchCoverPic) {
        this.matchCoverPic = matchCoverPic;
    }

    /**
     * @return the matchPic
     */
    public String getMatchPic() {
        return matchPic;
    }

    /**
     * @param matchPic the matchPic to set
     */
    public void setMatchPic(String matchPic) {
        this.matchPic = matchPic;
    }

    /**
     * @return the tipsPic
     */
    public String getTipsPic() {
        return tipsPic;
    }

    /**
     * @param tipsPic the tipsPic to set
     */
    public void setTipsPic(String tipsPic) {
        this.tipsPic = tipsPic;
    }

    /**
     * @return the shoeCode
     */
    public String getShoeCode() {
        return shoeCode;
    }

    /**
     * @param shoeCode the shoeCode to set
     */
    public void setShoeCode(String shoeCode) {
        this.shoeCode = shoeCode;
    }

    /**
     * @return the bagCode
     */
    public String getBagCode() {
        return bagCode;
    }

    /**
     * @param bagCode the bagCode to set
     */
    public void setBagCode(String bagCode) {
        this.bagCode = bagCode;
    }

    /**
     * @return the seasonNo
     */
    public String getSeasonNo() {
        return seasonNo;
    }

    /**
     * @param seasonNo the seasonNo to set
     */
    public void setSeasonNo(String seasonNo) {
        this.seasonNo = seasonNo;
    }

    /**
     * @return the seasonName
     */
    public String getSeasonName() {
        return seasonName;
    }

    /**
     * @param seasonName the seasonName to set
     */
    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    /**
     * @return the brandUnitNo
     */
    public String getBrandUnitNo() {
        return brandUnitNo;
    }

    /**
     * @param brandUnitNo the brandUnitNo to set
     */
    public void setBrandUnitNo(String brandUnitNo) {
        this.brandUnitNo = brandUnitNo;
    }

    /**
     * @return the orderNo
     */
    public int getOrderNo() {
        return orderNo;
    }

    /**
     * @param orderNo the orderNo to set
     */
    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * @return the mainType
     */
    public int getMainType() {
        return mainType;
    }

    /**
     * @param mainType the mainType to set
     */
    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

}
