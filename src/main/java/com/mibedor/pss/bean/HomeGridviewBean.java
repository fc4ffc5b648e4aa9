/*
 * Describes one home-grid entry as a display name plus an int drawable value, which reads 0 until
 * set. The entry names are kept as String constants.
 */
package com.mibedor.pss.bean;

import java.io.Serializable;

public class HomeGridviewBean implements Serializable {
	/**
	 * SALE_PRESENTATION_F and FOLLOW_UP_DAY_F hold the same text as their unsuffixed twins, so a
	 * name equal to one also equals the other.
	 */
	public static final String SALE_PRESENTATION_F="销售月报";
	public static final String SALE_PRESENTATION="销售月报";
	public static final String FOLLOW_UP_DAY_F="销售日报";
	public static final String FOLLOW_UP_DAY="销售日报";
	public static final String CHECK_ACTION_F="审核活动";
	public static final String CREATE_ACTION_F="创建活动";
	
	
	
	public static final String VISIT_SHOP_MANAGE = "巡店管理";
	public static final String SALE_MANAGE = "促销管理";
	private String name;
	
	private int drawable;

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
