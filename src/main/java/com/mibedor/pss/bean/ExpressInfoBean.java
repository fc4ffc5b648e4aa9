/*
 * Holds one waybill's values for reading only: there are getters but no setters or constructors,
 * so fields get values only by direct field access, and any field absent from the data stays null.
 */
package com.mibedor.pss.bean;

/**
 * SF waybill (顺丰面单) data from the saveJsonExpressInfo JSON.
 */
public class ExpressInfoBean {
	private String expressNo;//运单号
	private String destCode;//目的地代码
	private String payMode;//付款方式
	private String payAreaCode;//付款地区
	private String monthCard;//月结账号
	private String fromName;//寄件人
	/**
	 * The sender's phone and address parts carry the from prefix, unlike the receiver's parts
	 * below.
	 */
	private String fromTel;
	private String fromProvince;
	private String fromCity;
	private String fromCounty;
	private String fromAddress;
	private String receivingName;//收件人
	private String receivingTel;
	/**
	 * province, city and county have no prefix; they sit among the receiver's fields, between
	 * receivingTel and receivingAddress.
	 */
	private String province;
	private String city;
	private String county;
	private String receivingAddress;

	public String getExpressNo() {
		return expressNo;
	}

	public String getDestCode() {
		return destCode;
	}

	public String getPayMode() {
		return payMode;
	}

	public String getPayAreaCode() {
		return payAreaCode;
	}

	public String getMonthCard() {
		return monthCard;
	}

	public String getFromName() {
		return fromName;
	}

	public String getFromTel() {
		return fromTel;
	}

	public String getFromProvince() {
		return fromProvince;
	}

	public String getFromCity() {
		return fromCity;
	}

	public String getFromCounty() {
		return fromCounty;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public String getReceivingName() {
		return receivingName;
	}

	public String getReceivingTel() {
		return receivingTel;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public String getReceivingAddress() {
		return receivingAddress;
	}
}
