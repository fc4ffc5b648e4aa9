package com.mibedor.pss.bean.collocation;

import java.io.Serializable;

/**
 * 主场合搭配实体
 */
public class OccasionMainDto implements Serializable{
    
    /**
     * Keep this value unchanged while the fields stay compatible, or previously serialized
     * instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** id */
    private String id;
    
    /** 场合编码 */
    private String occasionNo;
    
    /** 场合名称 */
    private String occasionName;
    
    /** 场合英文名称 */
    private String occasionEnName;
    
    /** 季节编号 */
    private String seasonNo;

    /** 季节名称 */
    private String seasonName;
    
    /** 品牌子公司 */
    private String brandUnitNo;
    
    /** 品牌子公司名称 */
    private String brandUnitName;

    /** 封面图片URL */
    private String coverPic;

    /** 标题详情图片URL */
    private String titlePic;

    /** 排序号 */
    private int orderNo;

    /** 场合类型 */
    private int occasionType;
    
    /**
     * 包含所有属性的参数构造器
     * @param id
     * @param occasionNo
     * @param occasionName
     * @param occasionEnName
     * @param seasonNo
     * @param seasonName
     * @param brandUnitNo
     * @param brandUnitName
     * @param coverPic
     * @param titlePic
     * @param orderNo
     * @param occasionType
     */
    public OccasionMainDto(String id, String occasionNo, String occasionName, String occasionEnName, String seasonNo, String seasonName,
			String brandUnitNo, String brandUnitName, String coverPic, String titlePic, int orderNo, int occasionType) {
		// Ten Strings come first, in the order id, occasionNo, occasionName, occasionEnName,
		// seasonNo, seasonName, brandUnitNo, brandUnitName, coverPic, titlePic, then orderNo, then
		// occasionType. Both trailing values are int, so swapping them compiles and mixes the sort
		// position with the type. Nothing is validated.
		super();
		this.id = id;
		this.occasionNo = occasionNo;
		this.occasionName = occasionName;
		this.occasionEnName = occasionEnName;
		this.seasonNo = seasonNo;
		this.seasonName = seasonName;
		this.brandUnitNo = brandUnitNo;
		this.brandUnitName = brandUnitName;
		this.coverPic = coverPic;
		this.titlePic = titlePic;
		this.orderNo = orderNo;
		this.occasionType = occasionType;
	}

    /**
     * 默认构造器
     */
    public OccasionMainDto() {
        // Leaves all Strings null and orderNo and occasionType at 0. An unset type therefore reads
        // as 0.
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
	 * @return the occasionNo
	 */
	public String getOccasionNo() {
		return occasionNo;
	}

	/**
	 * @param occasionNo the occasionNo to set
	 */
	public void setOccasionNo(String occasionNo) {
		this.occasionNo = occasionNo;
	}

	/**
	 * @return the occasionName
	 */
	public String getOccasionName() {
		return occasionName;
	}

	/**
	 * @param occasionName the occasionName to set
	 */
	public void setOccasionName(String occasionName) {
		this.occasionName = occasionName;
	}

	/**
	 * @return the occasionEnName
	 */
	public String getOccasionEnName() {
		return occasionEnName;
	}

	/**
	 * @param occasionEnName the occasionEnName to set
	 */
	public void setOccasionEnName(String occasionEnName) {
		this.occasionEnName = occasionEnName;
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
	 * @return the brandUnitName
	 */
	public String getBrandUnitName() {
		return brandUnitName;
	}

	/**
	 * @param brandUnitName the brandUnitName to set
	 */
	public void setBrandUnitName(String brandUnitName) {
		this.brandUnitName = brandUnitName;
	}

	/**
	 * @return the coverPic
	 */
	public String getCoverPic() {
		return coverPic;
	}

	/**
	 * @param coverPic the coverPic to set
	 */
	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	/**
	 * @return the titlePic
	 */
	public String getTitlePic() {
		return titlePic;
	}

	/**
	 * @param titlePic the titlePic to set
	 */
	public void setTitlePic(String titlePic) {
		this.titlePic = titlePic;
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
	 * @return the occasionType
	 */
	public int getOccasionType() {
		return occasionType;
	}

	/**
	 * @param occasionType the occasionType to set
	 */
	public void setOccasionType(int occasionType) {
		this.occasionType = occasionType;
	}

}
