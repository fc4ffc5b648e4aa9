/*
 * Holds, for one season, a set of version counters: overall card and picture versions, the values
 * reported back for them, and one counter for each card kind covering occasions, collocations,
 * series, shoes and the relations between them. Every counter is a boxed Integer, so an unset or
 * unknown version is null rather than 0. Values go in through the full constructor or the setters
 * and come out through matching getters, with no check, default or comparison done here.
 */
package com.mibedor.pss.bean;

public class CollocationDataVersion {
	/** id */
	private Long id;
	/** 季节编码 */
	private String seasonNo;
	/** 所有卡片版本号 */
	private Integer dataVersion;
	/** 所有图片版本号 */
	private Integer picVersion;
	/** 服务端返回的所有卡片版本号 */
	private Integer localDataVersion;
	/** 服务端返回的所有卡片版本图片版本号 */
	private Integer localPicVersion;
	/** 场合大类卡片版本号 */
	private Integer occasionMainVersion;
	/** 搭配主卡片版本号 */
	private Integer collocationMainVersion;
	/** 系列主卡片版本号 */
	private Integer seriesMainVersion;
	/** 鞋主卡片版本号 */
	private Integer shoeMainVersion;
	/** 搭配的场合小类关系卡片版本号 */
	private Integer occasionCollocationVersion;
	/** 搭配的鞋关系卡片版本号 */
	private Integer collocationShoeVersion;
	/** 鞋的搭配关系卡片版本号 */
	private Integer shoeCollocationVersion;
	
	
	/**
	 * Arguments are positional and follow the field order. After id and seasonNo come eleven
	 * Integer parameters in a row, so swapping two of them still compiles and silently stores
	 * versions under the wrong field. Nulls are stored as given.
	 */
	public CollocationDataVersion(Long id,String seasonNo,Integer dataVersion,Integer picVersion
			,Integer localDataVersion,Integer localPicVersion,Integer occasionMainVersion,Integer collocationMainVersion
			,Integer seriesMainVersion,Integer shoeMainVersion,Integer occasionCollocationVersion
			,Integer collocationShoeVersion,Integer shoeCollocationVersion) {
		this.id = id;
		this.seasonNo = seasonNo;
		this.dataVersion = dataVersion;
		this.picVersion = picVersion;
		this.localDataVersion = localDataVersion;
		this.localPicVersion = localPicVersion;
		this.occasionMainVersion = occasionMainVersion;
		this.collocationMainVersion = collocationMainVersion;
		this.seriesMainVersion = seriesMainVersion;
		this.shoeMainVersion = shoeMainVersion;
		this.occasionCollocationVersion = occasionCollocationVersion;
		this.collocationShoeVersion = collocationShoeVersion;
		this.shoeCollocationVersion = shoeCollocationVersion;
	}

	/**
	 * Leaves every field null, so each getter returns null until its setter runs.
	 */
	public CollocationDataVersion() {
		super();
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getSeasonNo() {
		return seasonNo;
	}
	public void setSeasonNo(String seasonNo) {
		this.seasonNo = seasonNo;
	}
	/**
	 * Returns the boxed value, so compare versions with equals or intValue. With ==, two autoboxed
	 * 127s match because of the Integer cache, but two 128s can be different objects and compare
	 * unequal. Unboxing a null result throws NullPointerException.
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
	/**
	 * No link to dataVersion is kept: setting one never updates the other, so any comparison
	 * between the two happens in the caller.
	 */
	public Integer getLocalDataVersion() {
		return localDataVersion;
	}
	public void setLocalDataVersion(Integer localDataVersion) {
		this.localDataVersion = localDataVersion;
	}
	public Integer getLocalPicVersion() {
		return localPicVersion;
	}
	public void setLocalPicVersion(Integer localPicVersion) {
		this.localPicVersion = localPicVersion;
	}
	public Integer getOccasionMainVersion() {
		return occasionMainVersion;
	}
	public void setOccasionMainVersion(Integer occasionMainVersion) {
		this.occasionMainVersion = occasionMainVersion;
	}
	public Integer getCollocationMainVersion() {
		return collocationMainVersion;
	}
	public void setCollocationMainVersion(Integer collocationMainVersion) {
		this.collocationMainVersion = collocationMainVersion;
	}
	public Integer getSeriesMainVersion() {
		return seriesMainVersion;
	}
	public void setSeriesMainVersion(Integer seriesMainVersion) {
		this.seriesMainVersion = seriesMainVersion;
	}
	public Integer getShoeMainVersion() {
		return shoeMainVersion;
	}
	public void setShoeMainVersion(Integer shoeMainVersion) {
		this.shoeMainVersion = shoeMainVersion;
	}
	public Integer getOccasionCollocationVersion() {
		return occasionCollocationVersion;
	}
	public void setOccasionCollocationVersion(Integer occasionCollocationVersion) {
		this.occasionCollocationVersion = occasionCollocationVersion;
	}
	public Integer getCollocationShoeVersion() {
		return collocationShoeVersion;
	}
	public void setCollocationShoeVersion(Integer collocationShoeVersion) {
		this.collocationShoeVersion = collocationShoeVersion;
	}
	public Integer getShoeCollocationVersion() {
		return shoeCollocationVersion;
	}
	public void setShoeCollocationVersion(Integer shoeCollocationVersion) {
		this.shoeCollocationVersion = shoeCollocationVersion;
	}
	
}
