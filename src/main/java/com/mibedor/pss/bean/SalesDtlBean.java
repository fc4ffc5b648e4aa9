/*
 * Holds one sale line: item code, prices, discount code, quantity, size, colour, brand, style and
 * billing fields, each read and written through a plain getter and setter. Only getDiscountCode
 * changes its value on the way out. Every other accessor passes its field through unchanged, and
 * nothing in the class computes one price from another.
 */
package com.mibedor.pss.bean;

import com.mibedor.pss.utils.FileUtils;

import java.math.BigDecimal;

public class SalesDtlBean {
	//条码
	private String itemCode;
	//吊牌价
	private BigDecimal tagPrice;
	//折扣码
	private String discountCode;
	//零售价
	private BigDecimal discPrice;
	//结算价
	private BigDecimal settlePrice;
	//数量
	private Integer qty;
	//尺码
	private String sizeNo;
	//合计零售价
	private BigDecimal amount;
	//商品折扣
	private BigDecimal itemDiscount;
	
	private String itemName;
	
	private String colorName;
	
	private String colorNo;
	private String brandNo;
	private String styleNo;
	private String saleCode;
	private String billingCode;//商品开票部门
	/**
	 * salePrice is kept apart from tagPrice, discPrice and settlePrice, and no setter keeps the
	 * four consistent with each other, so whoever fills the bean decides their values.
	 */
	private BigDecimal salePrice;
	//1-单个剪标，0-多个剪标
	private int customedFlag;
	
	public String getItemCode() {
		return itemCode;
	}
	
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public BigDecimal getTagPrice() {
		return tagPrice;
	}
	
	public void setTagPrice(BigDecimal tagPrice) {
		this.tagPrice = tagPrice;
	}

	public BigDecimal getDiscPrice() {
		return discPrice;
	}
	
	public void setDiscPrice(BigDecimal discPrice) {
		this.discPrice = discPrice;
	}

	public BigDecimal getSettlePrice() {
		return settlePrice;
	}
	
	public void setSettlePrice(BigDecimal settlePrice) {
		this.settlePrice = settlePrice;
	}

	/**
	 * qty is a boxed Integer, so it reads null until set, and unboxing it into an int in that
	 * state throws a NullPointerException.
	 */
	public Integer getQty() {
		return qty;
	}
	
	public void setQty(Integer qty) {
		this.qty = qty;
	}

	public String getSizeNo() {
		return sizeNo;
	}
	
	public void setSizeNo(String sizeNo) {
		this.sizeNo = sizeNo;
	}

	public BigDecimal getAmount() {
		return amount;
	}
	
	/**
	 * amount is stored as given and is not recomputed from discPrice and qty, so changing either
	 * later leaves it out of step unless it is set again.
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getItemDiscount() {
		return itemDiscount;
	}

	public void setItemDiscount(BigDecimal itemDiscount) {
		this.itemDiscount = itemDiscount;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getColorNo() {
		return colorNo;
	}

	public void setColorNo(String colorNo) {
		this.colorNo = colorNo;
	}

	public String getBrandNo() {
		return brandNo;
	}

	public void setBrandNo(String brandNo) {
		this.brandNo = brandNo;
	}

	public String getStyleNo() {
		return styleNo;
	}

	public void setStyleNo(String styleNo) {
		this.styleNo = styleNo;
	}

	public String getSaleCode() {
		return saleCode;
	}

	public void setSaleCode(String saleCode) {
		this.saleCode = saleCode;
	}

	public String getBillingCode() {
		return billingCode;
	}

	public void setBillingCode(String billingCode) {
		this.billingCode = billingCode;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}

	/**
	 * A primitive int defaults to 0, which the field comment gives as the multiple-label case, so
	 * a bean whose flag was never set reads as that case.
	 */
	public int getCustomedFlag() {
		return customedFlag;
	}

	public void setCustomedFlag(int customedFlag) {
		this.customedFlag = customedFlag;
	}

	/**
	 * When FileUtils.isEmpty reports the stored code empty, a single space is returned in its
	 * place.
	 */
	public String getDiscountCode() {
		return FileUtils.isEmpty(discountCode) ? " ": discountCode;
	}

	/**
	 * The value is stored as given, so the empty-to-space substitution happens only when the code
	 * is read.
	 */
	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}
	
}
