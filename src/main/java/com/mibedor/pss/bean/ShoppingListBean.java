/*
 * Carries the data for one printed shopping list: title, order numbers, recipient and address
 * details, payment time, express and logistics fields, a list of order lines and a list of custom
 * order attributes. Every accessor reads or writes its field directly, with no checks or
 * conversion. Order lines are instances of the inner OcOrderDtlDto, so each line is bound to an
 * enclosing ShoppingListBean.
 */
package com.mibedor.pss.bean;

import java.util.List;

public class ShoppingListBean {
    private String title;//销售单标题，t_handbill_tpl的title
    /**
     * Primitive fields such as orderSource, payTime and qty read 0 until set, so a zero cannot be
     * told apart from a value that was never filled in.
     */
    private int orderSource;
    private String returnInSource;
    private String orderNo;//销售单编号
    private String thirdOrderNo;//第三方订单号
    private String receivingName;//收件人
    /**
     * Its own comment marks it as an occupied field, reused for a different person than
     * receivingName, and the bean keeps the two apart and never falls back from one to the other.
     */
    private String receivingNameReturn;//同城约退送货人(占用字段)
    private long payTime;//付款时间
    private String receivingAddress;//收件地址
    private String zipCode;//邮编
    private String receivingTel;//收件电话
    /**
     * This total is set on its own and is not derived from the qty values in orderDtls, so code
     * that changes the lines must update it too.
     */
    private int qty;
    private String expressNo;
    private String printTicketRemark;
    private String address;
    private String dzdpPickupCode;//大众点评自提码
    private String so;
    private String logisticsName; //配送物流名称
    /**
     * Both lists start null and stay null until their setters run, so readers must check for null
     * before iterating.
     */
    private List<OcOrderDtlDto> orderDtls;
    private List<String> orderCustomInfoList; //大促订单特色属性

    public String getReturnInSource() {
        return returnInSource;
    }

    public void setReturnInSource(String returnInSource) {
        this.returnInSource = returnInSource;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getThirdOrderNo() {
        return thirdOrderNo;
    }

    public void setThirdOrderNo(String thirdOrderNo) {
        this.thirdOrderNo = thirdOrderNo;
    }

    public String getReceivingName() {
        return receivingName;
    }

    public void setReceivingName(String receivingName) {
        this.receivingName = receivingName;
    }

    public String getReceivingNameReturn() {
        return receivingNameReturn;
    }

    public void setReceivingNameReturn(String receivingNameReturn) {
        this.receivingNameReturn = receivingNameReturn;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getReceivingAddress() {
        return receivingAddress;
    }

    public void setReceivingAddress(String receivingAddress) {
        this.receivingAddress = receivingAddress;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getReceivingTel() {
        return receivingTel;
    }

    public void setReceivingTel(String receivingTel) {
        this.receivingTel = receivingTel;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getPrintTicketRemark() {
        return printTicketRemark;
    }

    public void setPrintTicketRemark(String printTicketRemark) {
        this.printTicketRemark = printTicketRemark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

		public List<String> getOrderCustomInfoList() {
			return orderCustomInfoList;
		}

		public void setOrderCustomInfoList(List<String> orderCustomInfoList) {
			this.orderCustomInfoList = orderCustomInfoList;
		}

		public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getSo() {
        return so;
    }

    public void setSo(String so) {
        this.so = so;
    }

    /**
     * OcOrderDtlDto is a non-static inner class, so each instance holds a reference to an
     * enclosing ShoppingListBean and must be created through one, as in bean.new OcOrderDtlDto().
     * Creating one does not add it to that bean's orderDtls list.
     */
    public class OcOrderDtlDto{
        private String itemName;
        private int qty;
        private String thirdSpec;
        private String brandName;

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemName() {
            return this.itemName;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getQty() {
            return this.qty;
        }

        public void setThirdSpec(String thirdSpec) {
            this.thirdSpec = thirdSpec;
        }

        public String getThirdSpec() {
            return this.thirdSpec;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes the caller makes to it show
     * up in this bean.
     */
    public List<OcOrderDtlDto> getOrderDtls(){
        return orderDtls;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list are seen through
     * getOrderDtls.
     */
    public void setOrderDtls(List<OcOrderDtlDto> orderDtls){
        this.orderDtls=orderDtls;
    }

    public String getDzdpPickupCode() {
        return dzdpPickupCode;
    }

    public void setDzdpPickupCode(String dzdpPickupCode) {
        this.dzdpPickupCode = dzdpPickupCode;
    }
}
