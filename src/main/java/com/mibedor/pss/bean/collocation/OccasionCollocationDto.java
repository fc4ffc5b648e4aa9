package com.mibedor.pss.bean.collocation;

import java.io.Serializable;

/**
 * 场合搭配实体
 */
public class OccasionCollocationDto implements Serializable{
	/**
	 * Keep this value unchanged while the fields stay compatible, or previously serialized
	 * instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String occasionNo;
	private String occasionName;
	private String matchNo;
	private int majorFlag;
	private String matchCoverPic;
	private String matchPic;
	private String seasonNo;
    
    /**
     * 包含所有属性的构造器
     */
    public OccasionCollocationDto(String id, String occasionNo, String occasionName, String matchNo, int majorFlag,
			String matchCoverPic, String matchPic, String seasonNo) {
		// The parameter order is id, occasionNo, occasionName, matchNo, majorFlag, matchCoverPic,
		// matchPic, seasonNo. Swapped String arguments compile silently, and no value is checked.
		super();
		this.id = id;
		this.occasionNo = occasionNo;
		this.occasionName = occasionName;
		this.matchNo = matchNo;
		this.majorFlag = majorFlag;
		this.matchCoverPic = matchCoverPic;
		this.matchPic = matchPic;
		this.seasonNo = seasonNo;
	}

    /**
     * 默认构造器
     */
    public OccasionCollocationDto() {
        // Leaves all Strings null and majorFlag at 0, which cannot be told apart from an explicit
        // 0.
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
	 * @return the majorFlag
	 */
	public int getMajorFlag() {
		return majorFlag;
	}

	/**
	 * @param majorFlag the majorFlag to set
	 */
	public void setMajorFlag(int majorFlag) {
		this.majorFlag = majorFlag;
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
