/*
 * Holds a brand name with two int totals, accumulatedIntegral and remainIntegral. As primitives
 * they read 0 rather than null until set, and no setter checks their range or the relation between
 * them.
 */
package com.mibedor.pss.bean;

public class CustomerCards {

	private String brandName;
	private int accumulatedIntegral;
	private int remainIntegral;
	
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public int getAccumulatedIntegral() {
		return accumulatedIntegral;
	}
	public void setAccumulatedIntegral(int accumulatedIntegral) {
		this.accumulatedIntegral = accumulatedIntegral;
	}
	public int getRemainIntegral() {
		return remainIntegral;
	}
	public void setRemainIntegral(int remainIntegral) {
		this.remainIntegral = remainIntegral;
	}
	
	
}
