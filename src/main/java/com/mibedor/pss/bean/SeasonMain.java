/*
 * Holds one season's settings as plain fields, each with a getter and a setter, and has no logic
 * of its own. The fields are the season number and name, the server-side data and picture-package
 * versions with the package address, four home-page button positions kept as strings, two display
 * flags, and a selection flag for lists. Values go in only through the setters, and nothing is
 * derived or checked.
 */
package com.mibedor.pss.bean;

/**
 * A collocation season (波段) as the server lists it, keyed by its season number. brandUnitNo holds the shop
 * number the season was synced for.
 */
public class SeasonMain implements java.io.Serializable {

    /** 季节编号 */
    private String seasonNo;
    /** 季节名称 */
    private String seasonName;
    /** 品牌子公司(同步时存店铺编号) */
    private String brandUnitNo;
    /** 卡片数据版本号 */
    private Integer dataVersion;
    /** 图片包版本号 */
    private Integer picVersion;
    /** 图片包下载地址 */
    private String picUrl;
    /** 首页场合按钮位置 */
    private String occasionSituation;
    /** 首页单品按钮位置 */
    private String singleSituation;
    /** 首页款式搜索按钮位置 */
    private String styleSituation;
    /** 首页POP按钮位置 */
    private String popSituation;
    /** 是否显示搭配提示图 1是 0否 */
    private int displayTipFlag = 1;
    /** 是否显示第二张图片 1是 0否 */
    private int display2ndImageFlag = 1;
    /** 列表中是否选中(不入库) */
    private boolean checked;

    /**
     * No-argument constructor. Every field keeps its default until a setter runs, so the two
     * display flags start at 1 and checked starts at false.
     */
    public SeasonMain() {
    }

    public String getSeasonNo() {
        return seasonNo;
    }

    public void setSeasonNo(String seasonNo) {
        this.seasonNo = seasonNo;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public String getBrandUnitNo() {
        return brandUnitNo;
    }

    public void setBrandUnitNo(String brandUnitNo) {
        this.brandUnitNo = brandUnitNo;
    }

    /**
     * dataVersion is a boxed Integer, so a season whose version was never set returns null here
     * rather than 0. Callers that compare versions must handle that.
     */
    public Integer getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(Integer dataVersion) {
        this.dataVersion = dataVersion;
    }

    public Integer getPicVersion() {
        return picVersion;
    }

    public void setPicVersion(Integer picVersion) {
        this.picVersion = picVersion;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getOccasionSituation() {
        return occasionSituation;
    }

    public void setOccasionSituation(String occasionSituation) {
        this.occasionSituation = occasionSituation;
    }

    public String getSingleSituation() {
        return singleSituation;
    }

    public void setSingleSituation(String singleSituation) {
        this.singleSituation = singleSituation;
    }

    public String getStyleSituation() {
        return styleSituation;
    }

    public void setStyleSituation(String styleSituation) {
        this.styleSituation = styleSituation;
    }

    public String getPopSituation() {
        return popSituation;
    }

    public void setPopSituation(String popSituation) {
        this.popSituation = popSituation;
    }

    /**
     * Returns 1 unless setDisplayTipFlag changed it. The setter accepts any int, so values other
     * than 1 and 0 are stored unchanged.
     */
    public int getDisplayTipFlag() {
        return displayTipFlag;
    }

    public void setDisplayTipFlag(int displayTipFlag) {
        this.displayTipFlag = displayTipFlag;
    }

    public int getDisplay2ndImageFlag() {
        return display2ndImageFlag;
    }

    public void setDisplay2ndImageFlag(int display2ndImageFlag) {
        this.display2ndImageFlag = display2ndImageFlag;
    }

    /**
     * checked is not transient, so Java serialization of a SeasonMain carries it along with the
     * other fields.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
