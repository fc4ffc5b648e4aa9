package com.mibedor.pss.bean.collocation;

import java.io.Serializable;

/**
 * 鞋与鞋的搭配实体
 */
public class ShoeCollocationDto implements Serializable{
    
	/**
	 * Keep this value unchanged while the fields stay compatible, or previously serialized
	 * instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/** id */
    private String id;
    
    /**鞋Id*/
    private Long uId;
    
    /** 搭配编码 */
    private String matchNo;
    
    /** 鞋款号*/
    private String itemCode;
    
    /** 搭配封面图片URL */
    private String matchCoverPic;
    
    /** 搭配详情图片URL */
    private String matchPic;
    
    /** 季节编号 */
    private String seasonNo;

    /**
     * 包含所有属性的构造器
     * @param id
     * @param uId
     * @param matchNo
     * @param itemCode
     * @param matchCoverPic
     * @param matchPic
     * @param seasonNo
     */
    public ShoeCollocationDto(String id, Long uId, String matchNo, String itemCode, String matchCoverPic, String matchPic, String seasonNo) {
		super();
		this.id = id;
		// uId is a Long wrapper and may be null. Unboxing a null getUId() result into a long
		// throws NullPointerException.
		this.uId = uId;
		this.matchNo = matchNo;
		this.itemCode = itemCode;
		this.matchCoverPic = matchCoverPic;
		this.matchPic = matchPic;
		// Parameter order is id, uId, matchNo, itemCode, matchCoverPic, matchPic, seasonNo. The
		// String arguments swap silently.
		this.seasonNo = seasonNo;
	}

    /**
     * 默认构造器
     */
    public ShoeCollocationDto() {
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
	 * @return the uId
	 */
	public Long getUId() {
		// JavaBeans introspection names this property "UId", not "uId", because the name after
		// "get" starts with two upper-case letters.
		return uId;
	}

	/**
	 * @param uId the uId to set
	 */
	public void setUId(Long uId) {
		this.uId = uId;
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

}
