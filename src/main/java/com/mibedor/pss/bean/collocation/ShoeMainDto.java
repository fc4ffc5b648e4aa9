package com.mibedor.pss.bean.collocation;

import java.io.Serializable;

/**
 * 鞋主款实体
 */
public class ShoeMainDto implements Serializable{
    
 
	/**
	 * Keep this value unchanged while the fields stay compatible, or previously serialized
	 * instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/** id */
    private String id;
    
    /** 鞋编码 */
    private String itemNo;
    
    /** 鞋号 */
    private String itemCode;
    
    /** 鞋名 */
    private String itemName;
    
    /** 季节编号 */
    private String seasonNo;

    /** 季节名称 */
    private String seasonName;
    
    /** 款式编号 */
    private String styleNo;

    /** 系列编号 */
    private String seriesNo;

    /** 系列名称 */
    private String seriesName;
    
    /** 品牌子公司 */
    private String brandUnitNo;
    
    /** 品牌id */
    private String brandNo;

    /** 颜色-对应前台的“风格” */
    private String colorName;

    /** 鞋面材质 */
    private String upperMaterial;

    /** 单鞋推图，风格header里范例图片URL */
    private String singleShoePic;

    /** 双鞋推图路径，主页面图片URL */
    private String doubleShoePic;

    /** 卖点 */
    private String sellPoint;

    /** 排序号 */
    private int orderNo;
    
    /**
     * 包含所有属性的构造器
     * @param id
     * @param itemNo
     * @param itemCode
     * @param itemName
     * @param seasonNo
     * @param seasonName
     * @param styleNo
     * @param seriesNo
     * @param seriesName
     * @param brandUnitNo
     * @param brandNo
     * @param colorName
     * @param upperMaterial
     * @param singleShoePic
     * @param doubleShoePic
     * @param sellPoint
     * @param orderNo
     */
    public ShoeMainDto(String id, String itemNo, String itemCode, String itemName, String seasonNo, String seasonName, String styleNo,
			String seriesNo, String seriesName, String brandUnitNo, String brandNo, String colorName, String upperMaterial, String singleShoePic,
			String doubleShoePic, String sellPoint, int orderNo) {
		// Sixteen String parameters come before orderNo, in the order id, itemNo, itemCode,
		// itemName, seasonNo, seasonName, styleNo, seriesNo, seriesName, brandUnitNo, brandNo,
		// colorName, upperMaterial, singleShoePic, doubleShoePic, sellPoint. Swapping neighbours
		// such as itemNo and itemCode, or the two picture URLs, compiles without warning and only
		// shows up as wrong data. No value is checked, and nulls are stored as given.
		super();
		this.id = id;
		this.itemNo = itemNo;
		this.itemCode = itemCode;
		this.itemName = itemName;
		this.seasonNo = seasonNo;
		this.seasonName = seasonName;
		this.styleNo = styleNo;
		this.seriesNo = seriesNo;
		this.seriesName = seriesName;
		this.brandUnitNo = brandUnitNo;
		this.brandNo = brandNo;
		this.colorName = colorName;
		this.upperMaterial = upperMaterial;
		this.singleShoePic = singleShoePic;
		this.doubleShoePic = doubleShoePic;
		this.sellPoint = sellPoint;
		this.orderNo = orderNo;
	}

    /**
     * 默认构造器
     */
    public ShoeMainDto() {
        // Leaves every String null and orderNo at 0.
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
	 * @return the itemNo
	 */
	public String getItemNo() {
		return itemNo;
	}

	/**
	 * @param itemNo the itemNo to set
	 */
	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	/**
	 * @return the itemCode
	 */
	public String getItemCode() {
		return itemCode;
	}

	/**
	 * @param itemCode the itemCode to set
	 */
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	/**
	 * @return the itemName
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * @param itemName the itemName to set
	 */
	public void setItemName(String itemName) {
		this.itemName = itemName;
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
	 * @return the styleNo
	 */
	public String getStyleNo() {
		return styleNo;
	}

	/**
	 * @param styleNo the styleNo to set
	 */
	public void setStyleNo(String styleNo) {
		this.styleNo = styleNo;
	}

	/**
	 * @return the seriesNo
	 */
	public String getSeriesNo() {
		return seriesNo;
	}

	/**
	 * @param seriesNo the seriesNo to set
	 */
	public void setSeriesNo(String seriesNo) {
		this.seriesNo = seriesNo;
	}

	/**
	 * @return the seriesName
	 */
	public String getSeriesName() {
		return seriesName;
	}

	/**
	 * @param seriesName the seriesName to set
	 */
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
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
	 * @return the brandNo
	 */
	public String getBrandNo() {
		return brandNo;
	}

	/**
	 * @param brandNo the brandNo to set
	 */
	public void setBrandNo(String brandNo) {
		this.brandNo = brandNo;
	}

	/**
	 * @return the colorName
	 */
	public String getColorName() {
		return colorName;
	}

	/**
	 * @param colorName the colorName to set
	 */
	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	/**
	 * @return the upperMaterial
	 */
	public String getUpperMaterial() {
		return upperMaterial;
	}

	/**
	 * @param upperMaterial the upperMaterial to set
	 */
	public void setUpperMaterial(String upperMaterial) {
		this.upperMaterial = upperMaterial;
	}

	/**
	 * @return the singleShoePic
	 */
	public String getSingleShoePic() {
		return singleShoePic;
	}

	/**
	 * @param singleShoePic the singleShoePic to set
	 */
	public void setSingleShoePic(String singleShoePic) {
		this.singleShoePic = singleShoePic;
	}

	/**
	 * @return the doubleShoePic
	 */
	public String getDoubleShoePic() {
		return doubleShoePic;
	}

	/**
	 * @param doubleShoePic the doubleShoePic to set
	 */
	public void setDoubleShoePic(String doubleShoePic) {
		this.doubleShoePic = doubleShoePic;
	}

	/**
	 * @return the sellPoint
	 */
	public String getSellPoint() {
		return sellPoint;
	}

	/**
	 * @param sellPoint the sellPoint to set
	 */
	public void setSellPoint(String sellPoint) {
		this.sellPoint = sellPoint;
	}

    /**
     * @return the orderNo
     */
    public int getOrderNo() {
        // A primitive int with no range check. Negative values and the default 0 are returned as
        // they are, and an unset instance cannot be told apart from one set to 0.
        return orderNo;
    }

    /**
     * @param orderNo the orderNo to set
     */
    public void setOrderNo(int orderNo) {
        // Any int is accepted, and duplicates across instances are not prevented here.
        this.orderNo = orderNo;
    }

}
