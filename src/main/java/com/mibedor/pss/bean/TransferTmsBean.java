/*
 * Holds the fields for one shipment box: logistics mode, box number and counts, source and target
 * store, batch, bill number and type, timestamps, address and brand. All setters come first and
 * all getters after them, and each one only stores or returns its field. Counts and times are
 * primitives that read 0 until set, while the string fields read null.
 */
package com.mibedor.pss.bean;

public class TransferTmsBean {
	private String logisticsModeName;//物流方式
	private String boxNo;//箱号
	private String storeName;//出货门店名
	private String storeNoFrom;//入货门店编号
	private String storeNameFrom;//入货门店名
	/**
	 * number, num and allBoxNum are separate ints that nothing here relates. Each must be set on
	 * its own, since an unset int reads as 0 rather than as missing.
	 */
	private int number;//箱数
	private String barcodeContent;//二维码内容
	/**
	 * num shares its field comment with boxNo but is an int, while boxNo is a String. The two are
	 * stored independently, and setting one never updates the other.
	 */
	private int num;//箱号
	/**
	 * recallTargetOrderUnitNo and orderUnitNo carry the same comment, yet they are distinct fields
	 * with separate accessors.
	 */
	private String recallTargetOrderUnitNo;//批次编号
	private String orderUnitNo;//批次编号
	private String orderUnitName;//批次名称
	private String storeNo;//出货门店编号

	/**
	 * sendOutDate and outAuditTime are stored as raw long values with no unit or formatting
	 * applied here, so any conversion happens where they are read.
	 */
	private long sendOutDate;//出货时间
	private String sendOutRemark;//退调单号
	private long outAuditTime;//审核时间
	private int allBoxNum;//总箱数
	/**
	 * The total quantity is a String while the total box count is an int, so the quantity passes
	 * through as text and is never checked as a number.
	 */
	private String sumQty;//总数量
	private String shopAddress;//地址
	private String billNo;//出货单
	private String billType;//类型(出货单或退调单)
	/**
	 * billType and billTypeInt are both Strings held side by side, and neither is derived from the
	 * other.
	 */
	private String billTypeInt;
	private String locateAreaName;
	private String brandNo;//品牌
	private String unloadPointName;//用户名称
	
	public void setNum(int num) {
		this.num = num;
	}
	public void setOrderUnitName(String orderUnitName) {
		this.orderUnitName = orderUnitName;
	}
	public void setSumQty(String sumQty) {
		this.sumQty = sumQty;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public void setOrderUnitNo(String orderUnitNo) {
		this.orderUnitNo = orderUnitNo;
	}
	public void setUnloadPointName(String unloadPointName) {
		this.unloadPointName = unloadPointName;
	}
	public void setStoreNameFrom(String storeNameFrom) {
		this.storeNameFrom = storeNameFrom;
	}
	public void setOutAuditTime(long outAuditTime) {
		this.outAuditTime = outAuditTime;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public void setLogisticsModeName(String logisticsModeName) {
		this.logisticsModeName = logisticsModeName;
	}
	public void setBrandNo(String brandNo) {
		this.brandNo = brandNo;
	}
	public void setLocateAreaName(String locateAreaName) {
		this.locateAreaName = locateAreaName;
	}
	public void setBillTypeInt(String billTypeInt) {
		this.billTypeInt = billTypeInt;
	}
	public void setBillType(String billType) {
		this.billType = billType;
	}
	public void setBarcodeContent(String barcodeContent) {
		this.barcodeContent = barcodeContent;
	}
	public void setStoreNoFrom(String storeNoFrom) {
		this.storeNoFrom = storeNoFrom;
	}
	public void setStoreNo(String storeNo) {
		this.storeNo = storeNo;
	}
	public void setBoxNo(String boxNo) {
		this.boxNo = boxNo;
	}
	public void setSendOutRemark(String sendOutRemark) {
		this.sendOutRemark = sendOutRemark;
	}
	public void setAllBoxNum(int allBoxNum) {
		this.allBoxNum = allBoxNum;
	}
	public void setSendOutDate(long sendOutDate) {
		this.sendOutDate = sendOutDate;
	}
	public void setRecallTargetOrderUnitNo(String recallTargetOrderUnitNo) {
		this.recallTargetOrderUnitNo = recallTargetOrderUnitNo;
	}
	public int getNum() {
		return num;
	}
	public String getOrderUnitName() {
		return orderUnitName;
	}
	public String getSumQty() {
		return sumQty;
	}
	public String getShopAddress() {
		return shopAddress;
	}
	public int getNumber() {
		return number;
	}
	public String getOrderUnitNo() {
		return orderUnitNo;
	}
	public String getUnloadPointName() {
		return unloadPointName;
	}
	public String getStoreNameFrom() {
		return storeNameFrom;
	}
	public long getOutAuditTime() {
		return outAuditTime;
	}
	public String getStoreName() {
		return storeName;
	}
	public String getBillNo() {
		return billNo;
	}
	public String getLogisticsModeName() {
		return logisticsModeName;
	}
	public String getBrandNo() {
		return brandNo;
	}
	public String getLocateAreaName() {
		return locateAreaName;
	}
	public String getBillTypeInt() {
		return billTypeInt;
	}
	public String getBillType() {
		return billType;
	}
	public String getBarcodeContent() {
		return barcodeContent;
	}
	public String getStoreNoFrom() {
		return storeNoFrom;
	}
	public String getStoreNo() {
		return storeNo;
	}
	public String getBoxNo() {
		return boxNo;
	}
	public String getSendOutRemark() {
		return sendOutRemark;
	}
	public int getAllBoxNum() {
		return allBoxNum;
	}
	public long getSendOutDate() {
		return sendOutDate;
	}
	public String getRecallTargetOrderUnitNo() {
		return recallTargetOrderUnitNo;
	}
	
}
