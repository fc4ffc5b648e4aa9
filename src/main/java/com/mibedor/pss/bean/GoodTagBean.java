package com.mibedor.pss.bean;

/**
 * One goods tag (吊牌) row of the printGoodTagList JSON; count is the number of copies.
 */
public class GoodTagBean {
	private String barcode;//条码
	private String itemCode;//货号
	private String itemName;//品名
	private String colorName;//颜色
	private String sizeNo;//尺码
	private String mainqdb;//主料
	private String shopNo;//店铺编号
	private int count;//打印份数

	public String getBarcode() {
		return barcode;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public String getColorName() {
		return colorName;
	}

	public String getSizeNo() {
		return sizeNo;
	}

	public String getMainqdb() {
		return mainqdb;
	}

	public String getShopNo() {
		return shopNo;
	}

	public int getCount() {
		return count;
	}
}
