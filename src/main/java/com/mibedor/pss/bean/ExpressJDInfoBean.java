/*
 * Carries one waybill record: its number, account, sender and receiver names, phones and
 * addresses, origin and destination regions, station and destination codes, a long timestamp, and
 * a nested MoreInfo of sort-center, trolley, road, aging and slide strings. Values go in through
 * setters and come back through getters unchanged, with one exception: getFromAddress swaps an
 * empty sender address for a single space. MoreInfo is an inner class tied to an enclosing bean,
 * and the bean keeps a reference to it rather than a copy.
 */
package com.mibedor.pss.bean;

import com.mibedor.pss.utils.FileUtils;

public class ExpressJDInfoBean {
	private String expressNo;//运单号
	private String logisticsName;//生产流水号
	/**
	 * Like most fields here, a plain string that is set and returned unchanged, with no trimming
	 * or validation.
	 */
	private String reservationNo;
	private String fromProvince;
	private String monthCard;//月结账号
	private String province;
	private String fromName;//发件人名
	private String fromTel;//发件人手机号
	private String fromAddress;//发件人地址
	private String city;
	private String receivingName;//收件人姓名
	private String receivingTel;//收件人手机号
	private String receivingAddress;//收件人地址
	private String county;
	private String stationId;
	private String stationName;
	private String destCode;
	private String fromCity;
	private String fromCounty;
	/**
	 * Primitive long, so it reads 0, not null, until setCurrentTime runs; nothing in this class
	 * fixes its unit.
	 */
	private long currentTime;//时间
	/**
	 * Null until setMoreInfo runs, so callers of getMoreInfo must check for null before reading
	 * routing fields.
	 */
	private MoreInfo moreInfo;
	
	public void setReservationNo(String reservationNo){
		this.reservationNo=reservationNo;
	}
	
	public String getReservationNo(){
		return this.reservationNo;
	}
	
	public void setFromProvince(String fromProvince){
		this.fromProvince=fromProvince;
	}
	
	public String getFromProvince(){
		return this.fromProvince;
	}
	
	public void setStationId(String stationId){
		this.stationId=stationId;
	}
	
	public String getStationId(){
		return this.stationId;
	}
	public void setReceivingName(String receivingName){
		this.receivingName=receivingName;
	}
	
	public String getReceivingName(){
		return this.receivingName;
	}
	 /**
	  * Stores the reference as given, so later changes made through that MoreInfo object also show
	  * up through getMoreInfo.
	  */
	 public void setMoreInfo(MoreInfo moreInfo)
	{
	this.moreInfo = moreInfo;
	}
	public MoreInfo getMoreInfo()
	{
	return this.moreInfo;
	}
	 public void setCity(String city)
	{
	this.city = city;
	}
	public String getCity()
	{
	return this.city;
	}
	 public void setCurrentTime(long currentTime)
	{
	this.currentTime = currentTime;
	}
	public long getCurrentTime()
	{
	return this.currentTime;
	}
	 public void setReceivingTel(String receivingTel)
	{
	this.receivingTel = receivingTel;
	}
	public String getReceivingTel()
	{
	return this.receivingTel;
	}
	 public void setReceivingAddress(String receivingAddress)
	{
	this.receivingAddress = receivingAddress;
	}
	public String getReceivingAddress()
	{
	return this.receivingAddress;		
	}
	 public void setCounty(String county)
	{
	this.county = county;
	}
	public String getCounty()
	{
	return this.county;
	}
	 public void setMonthCard(String monthCard)
	{
	this.monthCard = monthCard;
	}
	public String getMonthCard()
	{
	return this.monthCard;
	}
	 public void setExpressNo(String expressNo)
	{
	this.expressNo = expressNo;
	}
	public String getExpressNo()
	{
	return this.expressNo;
	}
	 public void setFromAddress(String fromAddress)
	{
	this.fromAddress = fromAddress;
	}
	/**
	 * Unlike every other getter here, this one does not return the stored value as-is: whenever
	 * FileUtils.isEmpty reports fromAddress empty, it yields a single space. After
	 * setFromAddress(null) the getter returns " ", never null, so a caller testing for null or for
	 * an empty string will not detect a missing sender address.
	 */
	public String getFromAddress()
	{
	return FileUtils.isEmpty(fromAddress)? " " : fromAddress;		
	}
	 public void setProvince(String province)
	{
	this.province = province;
	}
	public String getProvince()
	{
	return this.province;
	}
	 public void setLogisticsName(String logisticsName)
	{
	this.logisticsName = logisticsName;
	}
	public String getLogisticsName()
	{
	return this.logisticsName;
	}
	 public void setFromName(String fromName)
	{
	this.fromName = fromName;
	}
	public String getFromName()
	{
	return this.fromName;
	}
	 public void setStationName(String stationName)
	{
	this.stationName = stationName;
	}
	public String getStationName()
	{
	return this.stationName;
	}
	 public void setDestCode(String destCode)
	{
	this.destCode = destCode;
	}
	public String getDestCode()
	{
	return this.destCode;
	}
	 public void setFromCity(String fromCity)
	{
	this.fromCity = fromCity;
	}
	public String getFromCity()
	{
	return this.fromCity;
	}
	 public void setFromCounty(String fromCounty)
	{
	this.fromCounty = fromCounty;
	}
	public String getFromCounty()
	{
	return this.fromCounty;
	}
	 public void setFromTel(String fromTel)
	{
	this.fromTel = fromTel;
	}
	public String getFromTel()
	{
	return this.fromTel;
	}
	/**
	 * Non-static inner class: each instance holds a hidden reference to an ExpressJDInfoBean, so
	 * code outside the bean must create it as bean.new MoreInfo(). All ten fields are plain
	 * strings with pass-through accessors.
	 */
	public class MoreInfo{
		private  String siteName;
		private  String sourceSortCenterName;
		private  String sourceCrossCode; 
		private  String targetSortCenterName;
		private  String sourceTabletrolleyCode;
		private  String road;
		private  String targetTabletrolleyCode;
		/**
		 * aging and agingName are stored independently; setting one never updates the other.
		 */
		private  String aging;
		private  String agingName;
		private  String slideNo;
		public void setSlideNo(String slideNo){
			this.slideNo=slideNo;
		}
		public  String getSlideNo(){
			return this.slideNo;
		}
		
		public void setAgingName(String agingName){
			this.agingName=agingName;
		}
		public  String getAgingName(){
			return this.agingName;
		}
		
		public void setSourceSortCenterName(String sourceSortCenterName){
			this.sourceSortCenterName=sourceSortCenterName;
		}
		
		public  String getSourceSortCenterName(){
			return this.sourceSortCenterName;
		}
		public void setSourceTabletrolleyCode(String sourceTabletrolleyCode){
			this.sourceTabletrolleyCode=sourceTabletrolleyCode;
		}
		
		public  String getSourceTabletrolleyCode(){
			return this.sourceTabletrolleyCode;
		}
		public void setRoad(String road){
			this.road=road;
			}
			
			public  String getRoad(){
				return this.road;
			}
			
			public void setSourceCrossCode(String sourceCrossCode){
				this.sourceCrossCode=sourceCrossCode;
			}
			
			public  String getSourceCrossCode(){
				return this.sourceCrossCode;
			}
		
		public void setTargetTabletrolleyCode(String targetTabletrolleyCode){
			this.targetTabletrolleyCode=targetTabletrolleyCode;
		}
		
		public  String getTargetTabletrolleyCode(){
			return this.targetTabletrolleyCode;
		}

		public void setTargetSortCenterName(String targetSortCenterName){
			this.targetSortCenterName=targetSortCenterName;
		}
		
		public  String getTargetSortCenterName(){
			return this.targetSortCenterName;
			}
		
		public void setSiteName(String siteName){
			this.siteName=siteName;
		}
		
		public  String getSiteName(){
			return this.siteName;
			}
		
		public void setAging(String aging){
			this.aging=aging;
		}
		
		public  String getAging(){
			return this.aging;
		}
	}
}
