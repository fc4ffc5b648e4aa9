/*
 * Holds the shipping details for one express waybill as a plain mutable bean: sender fields (the
 * from-prefixed ones), receiver and shop fields, station, logistics and order identifiers, and a
 * nested MoreInfoBean with a second set of location data. Every outer getter returns its stored
 * value unchanged, so unset fields come back as null, or 0 for currentTime. Only MoreInfoBean's
 * getters for siteNo and vcityCode alter what they return, using FileUtils.isEmpty. No member here
 * computes, validates or copies values between fields, so any relation between them (for example
 * shopName and receivingName) has to be kept by the code that fills the bean.
 */
package com.mibedor.pss.bean.collocation;

import com.mibedor.pss.utils.FileUtils;

public class ExpressZJSInfoBean {
    private String expressNo;
    private String city;//cityName
    private String receivingAddress;//收货给客人的收货地址
    private String county;//countyName
    private String shopName;//门店名称
    /**
     * Null until setMoreInfo is called; nothing here creates it, so a chained call such as
     * getMoreInfo().getSiteNo() needs a null check first.
     */
    private MoreInfoBean moreInfo;
    private String monthCard;//代表"月结卡号"
    private String province;//provinceName
    private String fromName;//发件人名字
    private String fromCounty;//fromCounty
    private String fromAddress;//详细地址
    private String stationName;//网点名
    private String stationId;//网点id
    private String receivingName;//收件人(就是门店shopName)
    private String fromProvince;//fromProvince
    private String orderNo;//用于展示的发货单.
    private String destCode;//目的地代码
    private String logisticsName;//物流名(就是快递公司)
    /**
     * A primitive long, so a bean that never had setCurrentTime called reports 0 rather than null.
     */
    private long currentTime;//当前时间
    private String packageFlag;
    private String receivingTel;
    private String fromCity;//fromCity
    private String shopNo;
    private String fromTel;
    private String reservationNo;

    public String getFromTel() {
        return fromTel;
    }

    public void setFromTel(String fromTel) {
        this.fromTel = fromTel;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getReceivingAddress() {
        return receivingAddress;
    }

    public void setReceivingAddress(String receivingAddress) {
        this.receivingAddress = receivingAddress;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Returns the stored nested object itself, not a copy, so changes made through it also change
     * this bean's nested data.
     */
    public MoreInfoBean getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(MoreInfoBean moreInfo) {
        this.moreInfo = moreInfo;
    }

    public String getMonthCard() {
        return monthCard;
    }

    public void setMonthCard(String monthCard) {
        this.monthCard = monthCard;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromCounty() {
        return fromCounty;
    }

    public void setFromCounty(String fromCounty) {
        this.fromCounty = fromCounty;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getReceivingName() {
        return receivingName;
    }

    public void setReceivingName(String receivingName) {
        this.receivingName = receivingName;
    }

    public String getFromProvince() {
        return fromProvince;
    }

    public void setFromProvince(String fromProvince) {
        this.fromProvince = fromProvince;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDestCode() {
        return destCode;
    }

    public void setDestCode(String destCode) {
        this.destCode = destCode;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getPackageFlag() {
        return packageFlag;
    }

    public void setPackageFlag(String packageFlag) {
        this.packageFlag = packageFlag;
    }

    public String getReceivingTel() {
        return receivingTel;
    }

    public void setReceivingTel(String receivingTel) {
        this.receivingTel = receivingTel;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getReservationNo() {
        return reservationNo;
    }

    public void setReservationNo(String reservationNo) {
        this.reservationNo = reservationNo;
    }

    /**
     * A static nested class, so it can be built on its own and attached with setMoreInfo. Its city
     * and province names are separate from the outer city and province fields, and nothing here
     * syncs the two sets.
     */
    public static class MoreInfoBean{
        private String townName;
        private String siteNo;
        private String cityName;
        private String vcityCode;
        private String siteName;
        private String provinceName;

        public String getTownName() {
            return townName;
        }

        public void setTownName(String townName) {
            this.townName = townName;
        }

        public String getSiteNo() {
            // Whenever FileUtils.isEmpty(siteNo) is true, callers get a single space instead of
            // the stored value. The getter's result can therefore differ from what setSiteNo
            // stored; code that needs the raw value has no other accessor.
            return FileUtils.isEmpty(siteNo) ? " ":siteNo;
        }

        public void setSiteNo(String siteNo) {
            // Stores the value exactly as given; the swap to a single space happens only when the
            // value is read.
            this.siteNo = siteNo;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getVcityCode() {
            // Follows the same rule as getSiteNo: if FileUtils.isEmpty(vcityCode) is true, a
            // single space is returned instead of the stored value. The other MoreInfoBean getters
            // return their stored value, null included.
            return FileUtils.isEmpty(vcityCode) ? " ":vcityCode;
        }

        public void setVcityCode(String vcityCode) {
            this.vcityCode = vcityCode;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }
    }
}
