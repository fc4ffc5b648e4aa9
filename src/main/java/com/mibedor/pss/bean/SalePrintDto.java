/*
 * Holds the data for printing one sale receipt: order number, quantity, totals and amounts, dates,
 * shop, assistant and member details, scores, coupon and QR code values, plus two lists of nested
 * entries. The static string constants spell out keys equal to field names, and TABLE_NAME gives a
 * table name. Getters return stored values unchanged except getAmount and getRemainAmount, which
 * turn null into zero; every other BigDecimal getter can return null. The item list and pay-way
 * list are held as single strings rather than parsed collections.
 */
package com.mibedor.pss.bean;

import java.math.BigDecimal;
import java.util.List;

public class SalePrintDto {
	
	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "sale_print";
	/**
	 * Each value from here down equals the name of one field, for example ORDER_DELS is
	 * "orderDtls" and PRINT_SUM is "printSum". A field and its key must be renamed together to
	 * stay equal.
	 */
	public static final String ID = "id";
	public static final String ORDER_DELS = "orderDtls";
	public static final String AMOUNT = "amount";
	public static final String QTY = "qty";
	public static final String REMAIN_AMOUNT = "remainAmount";
	public static final String ALL_AMOUNT = "allAmount";
	public static final String ORDER_PAYWAY_LIST = "orderPaywayList";
	public static final String ORDER_NO = "orderNo";
	public static final String CREATE_TIME = "createTime";
	public static final String OUT_DATE = "outDate";
	public static final String PAY_TIME = "payTime";
	public static final String PRINT_SUM = "printSum";
	public static final String BUSINESS_TYPESTR= "businessTypeStr";
	public static final String ASSISTANT_NAME= "assistantName";
	public static final String VIP_NO= "vipNo";
	public static final String SHOP_NAME= "shopName";
	
	private String orderNo;//订单号
	
	private Integer qty;//商品数量
	
	/**
	 * Unlike amount and remainAmount, allAmount has no null fallback, so getAllAmount() returns
	 * null until set and arithmetic on it then throws NullPointerException.
	 */
	private BigDecimal allAmount;//订单总额
	
	private BigDecimal amount;//本次收款
	
	private BigDecimal remainAmount;//剩余
	
	private String createTime;//开单日期
	
	//商品列表
	private String orderDtls;
	
	//付款方式列表
	private String orderPaywayList;
	
	private Integer id;
	
	/**
	 * Boxed, so it stays null until setprintSum runs; unboxing it to int before then throws.
	 */
	private Integer printSum;//打印总条数
	
	private String payTime;
	
	private String businessTypeStr;
	
	private String assistantName;
	
	private String vipNo;
	
	private String outDate;
	
	private String shopName;
	
	/**
	 * baseScore and proScore are separate boxed counts. Neither is derived from the amounts here,
	 * and both stay null until set.
	 */
	private Integer baseScore;
	
	private Integer proScore;
	
	private String wildcardName;
	
	private String marketTicketNo;
	
	private String qrcode;//购物二维码

	/**
	 * ffanSubsidyAmount, merchantDiscountAmount and paidAmount are stored as given; this class
	 * never checks how they relate to allAmount.
	 */
	private BigDecimal ffanSubsidyAmount;//补贴金额

	private BigDecimal merchantDiscountAmount;//商家侧优惠金额

	private BigDecimal paidAmount;//实收金额

	private String merchantOrderId;//商家订单号

	private String printLogo;//打印logo

	/**
	 * Primitive boolean, false until setFfanPay(true) runs; its getter is isFfanPay.
	 */
	private boolean ffanPay;

	private String merchantCardNo;//会员码
	
	private String companyName;

	private String topmallNo;//商圈编号

	private String topmallName;//商圈名称

	/**
	 * tagPriceAmount and salePriceAmount are set independently; nothing here computes one from the
	 * other or from allAmount.
	 */
	private BigDecimal tagPriceAmount;//吊牌金额

	private BigDecimal salePriceAmount;//售价金额

	private String dianziQrCode;//电子券二维码

	private String randomCode;//电子券二维码随机数

	// 原单号
	private String oldOrderNo;
	private String remark;
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	// 配件金额
	private BigDecimal partsAmount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getQty() {
		return qty;
	}

	public void setQty(Integer qty) {
		this.qty = qty;
	}

	/**
	 * Returns a fresh BigDecimal zero of scale 0 when nothing was stored, while the field itself
	 * stays null. Compare the result with compareTo, not equals: new BigDecimal(0).equals(new
	 * BigDecimal("0.00")) is false because equals also checks scale, yet compareTo returns 0.
	 */
	public BigDecimal getRemainAmount() {
		return remainAmount == null ? new BigDecimal(0) : remainAmount;
	}

	public void setRemainAmount(BigDecimal remainAmount) {
		this.remainAmount = remainAmount;
	}

	public BigDecimal getAllAmount() {
		return allAmount;
	}

	public void setAllAmount(BigDecimal allAmount) {
		this.allAmount = allAmount;
	}

	public BigDecimal getAmount() {
		// Same null-to-zero rule as getRemainAmount: with amount never set, subtracting
		// getAmount() from an allAmount of 100 gives 100 instead of throwing.
		return amount == null ? new BigDecimal(0) : amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * The item list is stored as one String, not a collection, and nothing here parses or checks
	 * its format. The accessor keeps a lowercase letter after get, so callers must use
	 * getorderDtls exactly.
	 */
	public String getorderDtls() {
		return orderDtls;
	}

	public void setorderDtls(String orderDtls) {
		this.orderDtls = orderDtls;
	}

	/**
	 * The pay-way list, like orderDtls, is kept as a single unparsed String.
	 */
	public String getorderPaywayList() {
		return orderPaywayList;
	}

	public void setorderPaywayList(String orderPaywayList) {
		this.orderPaywayList = orderPaywayList;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public Integer getprintSum() {
		return printSum;
	}

	public void setprintSum(Integer printSum) {
		this.printSum = printSum;
	}

	public String getOutDate() {
		return outDate;
	}

	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}

	public String getBusinessTypeStr() {
		return businessTypeStr;
	}

	public void setBusinessTypeStr(String businessTypeStr) {
		this.businessTypeStr = businessTypeStr;
	}

	public String getAssistantName() {
		return assistantName;
	}

	public void setAssistantName(String assistantName) {
		this.assistantName = assistantName;
	}

	public String getVipNo() {
		return vipNo;
	}

	public void setVipNo(String vipNo) {
		this.vipNo = vipNo;
	}
	
	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

	public Integer getBaseScore() {
		return baseScore;
	}

	public void setBaseScore(Integer baseScore) {
		this.baseScore = baseScore;
	}

	public Integer getProScore() {
		return proScore;
	}

	public void setProScore(Integer proScore) {
		this.proScore = proScore;
	}
	
	public String getWildcardName() {
		return wildcardName;
	}

	public void setWildcardName(String wildcardName) {
		this.wildcardName = wildcardName;
	}
	
	public String getMarketTicketNo() {
		return marketTicketNo;
	}

	public void setMarketTicketNo(String marketTicketNo) {
		this.marketTicketNo = marketTicketNo;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public BigDecimal getFfanSubsidyAmount() {
		return ffanSubsidyAmount;
	}

	public void setFfanSubsidyAmount(BigDecimal ffanSubsidyAmount) {
		this.ffanSubsidyAmount = ffanSubsidyAmount;
	}

	public BigDecimal getMerchantDiscountAmount() {
		return merchantDiscountAmount;
	}

	public void setMerchantDiscountAmount(BigDecimal merchantDiscountAmount) {
		this.merchantDiscountAmount = merchantDiscountAmount;
	}

	public BigDecimal getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(BigDecimal paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public String getPrintLogo() {
		return printLogo;
	}

	public void setPrintLogo(String printLogo) {
		this.printLogo = printLogo;
	}

	public boolean isFfanPay() {
		return ffanPay;
	}

	public void setFfanPay(boolean ffanPay) {
		this.ffanPay = ffanPay;
	}

	public String getMerchantCardNo() {
		return merchantCardNo;
	}

	public void setMerchantCardNo(String merchantCardNo) {
		this.merchantCardNo = merchantCardNo;
	}

	public String getTopmallNo() {
		return topmallNo;
	}

	public void setTopmallNo(String topmallNo) {
		this.topmallNo = topmallNo;
	}

	public String getTopmallName() {
		return topmallName;
	}

	public void setTopmallName(String topmallName) {
		this.topmallName = topmallName;
	}

	public BigDecimal getTagPriceAmount() {
		return tagPriceAmount;
	}

	public void setTagPriceAmount(BigDecimal tagPriceAmount) {
		this.tagPriceAmount = tagPriceAmount;
	}

	public BigDecimal getSalePriceAmount() {
		return salePriceAmount;
	}

	public void setSalePriceAmount(BigDecimal salePriceAmount) {
		this.salePriceAmount = salePriceAmount;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getDianziQrCode() {
		return dianziQrCode;
	}

	public void setDianziQrCode(String dianziQrCode) {
		this.dianziQrCode = dianziQrCode;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	/**
	 * Null unless set; nothing here ties it to orderNo.
	 */
	public String getOldOrderNo() {
		return oldOrderNo;
	}

	public void setOldOrderNo(String oldOrderNo) {
		this.oldOrderNo = oldOrderNo;
	}

	/**
	 * Has no null fallback like getAmount's, so it returns null until set.
	 */
	public BigDecimal getPartsAmount() {
		return partsAmount;
	}

	public void setPartsAmount(BigDecimal partsAmount) {
		this.partsAmount = partsAmount;
	}

	/**
	 * Null until setPrintQrCodeList runs. The setter keeps the caller's list reference, so later
	 * changes to that list appear here too.
	 */
	private List<PrintQrCodeListBean> printQrCodeList;

	public List<PrintQrCodeListBean> getPrintQrCodeList() {
		return printQrCodeList;
	}

	public void setPrintQrCodeList(List<PrintQrCodeListBean> printQrCodeList) {
		this.printQrCodeList = printQrCodeList;
	}

	// 赠送券列表
	private List<GiveOrderTicketList> giveOrderTicketList;

	/**
	 * Returns the stored list itself, which is null when never set; there is no empty-list
	 * default.
	 */
	public List<GiveOrderTicketList> getGiveOrderTicketList() {
		return giveOrderTicketList;
	}

	public void setGiveOrderTicketList(List<GiveOrderTicketList> giveOrderTicketList) {
		this.giveOrderTicketList = giveOrderTicketList;
	}

	/**
	 * Static nested class, so it needs no SalePrintDto instance: new
	 * SalePrintDto.GiveOrderTicketList() works anywhere. No field records the coupon type, and the
	 * meaning of str1 and str2 shifts with that type, so the caller must know which type an entry
	 * belongs to before reading them.
	 */
	public static class GiveOrderTicketList {
		private String ticketCode;

		public String getTicketCode() {
			return ticketCode;
		}

		public void setTicketCode(String ticketCode) {
			this.ticketCode = ticketCode;
		}

		// 如果类型是CASH_COUPON 则是赠送券有效期，如果类型是LIJIAN_COUPON则是该券规则对应的门店编号，如果是SUBJECT_COUPON则是该券规则对应的商品条码

		private String str1;

		public String getStr1() {
			return str1;
		}

		public void setStr1(String str1) {
			this.str1 = str1;
		}

		//如果类型是CASH_COUPON 则是该券规则对应的类别组，如果LIJIAN_COUPON则是该券规则对应的商品类别组，如果是 SUBJECT_COUPON则是该券规则对应的商品条码

		private String str2;

		public String getStr2() {
			return str2;
		}

		public void setStr2(String str2) {
			this.str2 = str2;
		}
	}

	/**
	 * Holds one name and value pair of strings, both null until set, and does no checking.
	 */
	public static class PrintQrCodeListBean {
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
