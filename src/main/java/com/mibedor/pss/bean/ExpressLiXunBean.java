package com.mibedor.pss.bean;

/**
 * LiXun e-waybill (丽迅电子面单) from the saveJsonExpressInfo JSON: box number of all boxes, and the order in moreInfo.
 */
public class ExpressLiXunBean {
	private String number;//第几箱
	private String allBoxNum;//总箱数
	private MoreInfo moreInfo;

	public String getNumber() {
		return number;
	}

	public String getAllBoxNum() {
		return allBoxNum;
	}

	public MoreInfo getMoreInfo() {
		return moreInfo;
	}

	/**
	 * The order the label is for; brandNo needs at least two characters (its first two are printed).
	 */
	public static class MoreInfo {
		private String brandNo;
		private String logisticsStoreName;
		private String logisticsStoreNo;
		private String shopName;
		private String shopNo;
		private String logisticsSerialNo;
		private String orderNo;
		private String locateAreaName;
		private String unloadPointName;
		private String barcodeContent;
		private String qty;

		public String getBrandNo() {
			return brandNo;
		}

		public String getLogisticsStoreName() {
			return logisticsStoreName;
		}

		public String getLogisticsStoreNo() {
			return logisticsStoreNo;
		}

		public String getShopName() {
			return shopName;
		}

		public String getShopNo() {
			return shopNo;
		}

		public String getLogisticsSerialNo() {
			return logisticsSerialNo;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public String getLocateAreaName() {
			return locateAreaName;
		}

		public String getUnloadPointName() {
			return unloadPointName;
		}

		public String getBarcodeContent() {
			return barcodeContent;
		}

		public String getQty() {
			return qty;
		}
	}
}
