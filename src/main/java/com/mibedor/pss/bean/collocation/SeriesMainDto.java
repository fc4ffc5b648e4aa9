/*
 * Carries one series from the server: its season, brand unit, title picture, type and sort number,
 * plus a list of shoes attached at runtime. Data enters either through the eleven-argument
 * constructor or field by field through the setters. The class checks and derives nothing.
 */
package com.mibedor.pss.bean.collocation;

import java.io.Serializable;
import java.util.List;

/**
 * 系列主档实体; shoes holds the series' shoes that CollocationDao.getStylesShoes fills in (not stored).
 */
public class SeriesMainDto implements Serializable {

    /** id */
    private String id;
    /** 系列编码 */
    private String seriesNo;
    /** 系列名称 */
    private String seriesName;
    /** 系列英文名称 */
    private String seriesEnName;
    /** 季节编号 */
    private String seasonNo;
    /** 季节名称 */
    private String seasonName;
    /** 品牌子公司 */
    private String brandUnitNo;
    /** 品牌子公司名称 */
    private String brandUnitName;
    /** 标题图片URL */
    private String titlePic;
    /** 系列类型 0款式 */
    private int seriesType;
    /** 排序号 */
    private int orderNo;
    /** 系列下的鞋(不入库) */
    private List<ShoeMainDto> shoes;

    /**
     * Leaves seriesType and orderNo at 0, which is the same as type code 0 (款式), and leaves every
     * reference null.
     */
    public SeriesMainDto() {
    }

    /**
     * Sets every field except shoes, so a series built here returns null from getShoes() until
     * setShoes is called. The argument order follows the field declarations. seriesType and
     * orderNo are adjacent ints, so swapping them still compiles without any warning.
     */
    public SeriesMainDto(String id, String seriesNo, String seriesName, String seriesEnName, String seasonNo, String seasonName, String brandUnitNo, String brandUnitName, String titlePic, int seriesType, int orderNo) {
        this.id = id;
        this.seriesNo = seriesNo;
        this.seriesName = seriesName;
        this.seriesEnName = seriesEnName;
        this.seasonNo = seasonNo;
        this.seasonName = seasonName;
        this.brandUnitNo = brandUnitNo;
        this.brandUnitName = brandUnitName;
        this.titlePic = titlePic;
        this.seriesType = seriesType;
        this.orderNo = orderNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesEnName() {
        return seriesEnName;
    }

    public void setSeriesEnName(String seriesEnName) {
        this.seriesEnName = seriesEnName;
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

    public String getBrandUnitName() {
        return brandUnitName;
    }

    public void setBrandUnitName(String brandUnitName) {
        this.brandUnitName = brandUnitName;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public int getSeriesType() {
        return seriesType;
    }

    public void setSeriesType(int seriesType) {
        this.seriesType = seriesType;
    }

    /**
     * orderNo is a primitive int, so a series that was never given a sort number reads as 0. It
     * cannot be told apart from one numbered 0 on purpose.
     */
    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns the list reference itself, not a copy, so changes made through it show up in this
     * object. It is null until setShoes runs.
     */
    public List<ShoeMainDto> getShoes() {
        return shoes;
    }

    public void setShoes(List<ShoeMainDto> shoes) {
        this.shoes = shoes;
    }
}
