package com.mibedor.pss.bean;

import java.math.BigDecimal;

/**
 * One goods line of an online order (OcOrderMainDto.orderDtls).
 */
public class OcOrderDtlDto {
	private String itemCode;//货号
	private String itemName;//品名
	private String brandNo;//品牌
	private String colorNo;//颜色
	private String sizeNo;//尺码
	private BigDecimal tagPrice;//牌价
	private BigDecimal settlePrice;//结算价
	private Integer qty;//数量
	private BigDecimal amount;//金额

	public String getItemCode() {
		return itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public String getBrandNo() {
		return brandNo;
	}

	public String getColorNo() {
		return colorNo;
	}

	public String getSizeNo() {
		return sizeNo;
	}

	public BigDecimal getTagPrice() {
		return tagPrice;
	}

	public BigDecimal getSettlePrice() {
		return settlePrice;
	}

	public Integer getQty() {
		return qty;
	}

	public BigDecimal getAmount() {
		return amount;
	}
}
