package com.mibedor.pss.bean;

import java.math.BigDecimal;

/**
 * One payment line of an online order (OcOrderMainDto.orderPaywayList).
 */
public class OcOrderPaywayDto {
	private String payName;//支付方式
	private BigDecimal amount;//支付金额

	public String getPayName() {
		return payName;
	}

	public BigDecimal getAmount() {
		return amount;
	}
}
