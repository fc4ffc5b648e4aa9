package com.mibedor.pss.bean;

import java.math.BigDecimal;

/**
 * One payment line (支付方式:金额) of a sale ticket.
 */
public class OrderPayWayBean {
	private String payName;//支付方式
	private BigDecimal amount;//支付金额

	public String getPayName() {
		return payName;
	}

	public BigDecimal getAmount() {
		return amount;
	}
}
