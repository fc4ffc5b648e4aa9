/*
 * Holds one daily sales report as plain data: top-level totals, quantities, rates and targets,
 * plus one shop summary record and six nested groups, each of which holds a list of RowsBean
 * entries. Values enter only through setters and leave through getters, and no method here
 * computes one field from another, so totals, rates and their text forms stay as the caller stored
 * them. A few getters replace null or empty values with a placeholder: getStartAmount,
 * getDailyLog, getCheckUser, getMarketAmount and getPromotionName. The only call order needed is
 * that a setter runs before its getter, because unset references read back as null and unset
 * numbers read back as zero.
 */
package com.mibedor.pss.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument constructor builds an instance with
 * numeric fields at zero and reference fields at null. Each nested class is static, so it can be
 * created without an outer instance, as in new DailyPrintBean.CategoryVoMapBean().
 */
public class DailyPrintBean {

    /**
     * Stays null until setThirdDailySummaryinfo runs, and its getter does not create a default, so
     * a reader must check for null before reading shop fields through it.
     */
    private ThirdDailySummaryinfoBean thirdDailySummaryinfo;
    /**
     * These eight double totals run from normalSaleAmount to vipAmount, and each name prefix has
     * an int with the same prefix in the Qty block below. They are doubles, so sums carry binary
     * rounding, as when 0.1 + 0.2 gives 0.30000000000000004. A caller must round them before
     * printing.
     */
    private double normalSaleAmount;
    private double generalSaleAmount;
    private double acrossSaleAmount;
    private double mallSaleAmount;
    private double returnAmount;
    private double exchangeAmount;
    private double grouponSaleAmount;
    private double vipAmount;
    /**
     * These int counts match the amount block above by prefix. Nothing here checks that a count
     * and its amount agree, so a count of 0 with a nonzero amount is accepted. An unset count also
     * reads as 0, so an unset field looks the same as a real zero.
     */
    private int normalSaleQty;
    private int generalSaleQty;
    private int acrossSaleQty;
    private int mallSaleQty;
    private int returnQty;
    private int exchangeQty;
    private int grouponSaleQty;
    private int vipQty;
    /**
     * A plain int with no range checks. The setter stores negative or zero values as given.
     */
    private int multiNumber;
    /**
     * The overall amount, sale count and cash amount are held separately from the per-channel
     * fields above. Nothing adds those fields up, so amount does not change when normalSaleAmount
     * or the other channel fields change.
     */
    private double amount;
    private int saleCount;
    private double cashAmount;
    /**
     * Declared as Object, unlike the double endAmount below, so it can hold a Double, a String or
     * anything else the setter receives. Its getter returns an empty string in place of null.
     */
    private Object startAmount;
    /**
     * A primitive double, so it reads 0.0 when never set. startAmount reads as an empty string
     * when never set, so code that puts the two side by side has to handle both forms.
     */
    private double endAmount;
    /**
     * An Object with no null substitution in its getter, so it reads back as null until set.
     * getStartAmount behaves differently.
     */
    private Object targetAmount;
    /**
     * The rate and increase values are stored, not derived. Setting targetAmount or amount does
     * not recompute finishRate, so a caller that changes one must update the other itself.
     */
    private double finishRate;
    private double yesterdayIncrease;
    private double lastWeekDayIncrease;
    /**
     * An Object like targetAmount, and its getter returns null when the field is unset.
     */
    private Object targetQty;
    /**
     * These three quantity-based doubles are stored apart from the amount-based rates above.
     * Nothing links qtyFinishRate to targetQty or to any count field.
     */
    private double qtyFinishRate;
    private double qtyYesterdayIncrease;
    private double qtyLastWeekDayIncrease;
    /**
     * An Object whose getter returns the stored value unchanged, null included. The double
     * planTargetFinished below does not depend on it.
     */
    private Object planTarget;
    private double planTargetFinished;
    /**
     * timeProgress is a double, while the nearby finishedProgress is an Object, so the two
     * progress values need different handling when compared or formatted.
     */
    private double timeProgress;
    private Object finishedProgress;
    /**
     * Stored as given. Nothing here derives it from cashAmount or from the pay-way rows.
     */
    private double expectCashAmount;
    /**
     * The six group beans below stay null until their setters run. Each is replaced as a whole
     * reference by its setter, so setting a new group drops the old one from this bean.
     */
    private CategoryVoMapBean categoryVoMap;
    private SalePaywayVoMapBean salePaywayVoMap;
    private PromotionVoMapBean promotionVoMap;
    private MonthDiscountVoMapBean monthDiscountVoMap;
    private BrandVoMapBean brandVoMap;
    private BrandUnitVoMapBean brandUnitVoMap;
    /**
     * These int fields carry counts set by the caller, with no checks on sign or range. A value
     * above Integer.MAX_VALUE cannot be stored, because the setters take int.
     */
    private int deliveryAccount;
    private int transferInAccount;
    private int deliveryReturnAccount;
    private int transferOutAccount;
    private int inAccount;
    private int outAccount;
    /**
     * The field and its accessors are spelled saleAccout. Renaming any of them changes the
     * getSaleAccout and setSaleAccout names that callers use.
     */
    private int saleAccout;
    private int storeAccount;
    /**
     * These four Object fields are text-form companions to planTarget, planTargetFinished,
     * timeProgress and finishedProgress. No code keeps them in step, so setting planTarget leaves
     * planTargetStr unchanged.
     */
    private Object planTargetStr;
    private Object planTargetFinishedStr;
    private Object timeProgressStr;
    private Object finishedProgressStr;
    /**
     * A String that reads back as null until set. Its getter applies no default.
     */
    private String flag;
    /**
     * Not summed from promotionVoMap rows. For example, rows with promotionAmount 10.0 and 5.5
     * leave this at 0.0 unless a caller sets it to 15.5.
     */
    private double promotionTotalAmount;

    /**
     * Returns the stored reference itself, so changes made through the returned object show up in
     * this bean. The result is null before the setter runs.
     */
    public ThirdDailySummaryinfoBean getThirdDailySummaryinfo() {
        return thirdDailySummaryinfo;
    }

    /**
     * Stores the reference without copying it. The caller and this bean then share one summary
     * instance.
     */
    public void setThirdDailySummaryinfo(ThirdDailySummaryinfoBean thirdDailySummaryinfo) {
        this.thirdDailySummaryinfo = thirdDailySummaryinfo;
    }

    public double getNormalSaleAmount() {
        return normalSaleAmount;
    }

    public void setNormalSaleAmount(double normalSaleAmount) {
        this.normalSaleAmount = normalSaleAmount;
    }

    public double getGeneralSaleAmount() {
        return generalSaleAmount;
    }

    public void setGeneralSaleAmount(double generalSaleAmount) {
        this.generalSaleAmount = generalSaleAmount;
    }

    public double getAcrossSaleAmount() {
        return acrossSaleAmount;
    }

    public void setAcrossSaleAmount(double acrossSaleAmount) {
        this.acrossSaleAmount = acrossSaleAmount;
    }

    public double getMallSaleAmount() {
        return mallSaleAmount;
    }

    public void setMallSaleAmount(double mallSaleAmount) {
        this.mallSaleAmount = mallSaleAmount;
    }

    public double getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(double returnAmount) {
        this.returnAmount = returnAmount;
    }

    public double getExchangeAmount() {
        return exchangeAmount;
    }

    public void setExchangeAmount(double exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public double getGrouponSaleAmount() {
        return grouponSaleAmount;
    }

    public void setGrouponSaleAmount(double grouponSaleAmount) {
        this.grouponSaleAmount = grouponSaleAmount;
    }

    public double getVipAmount() {
        return vipAmount;
    }

    public void setVipAmount(double vipAmount) {
        this.vipAmount = vipAmount;
    }

    public int getNormalSaleQty() {
        return normalSaleQty;
    }

    public void setNormalSaleQty(int normalSaleQty) {
        this.normalSaleQty = normalSaleQty;
    }

    public int getGeneralSaleQty() {
        return generalSaleQty;
    }

    public void setGeneralSaleQty(int generalSaleQty) {
        this.generalSaleQty = generalSaleQty;
    }

    public int getAcrossSaleQty() {
        return acrossSaleQty;
    }

    public void setAcrossSaleQty(int acrossSaleQty) {
        this.acrossSaleQty = acrossSaleQty;
    }

    public int getMallSaleQty() {
        return mallSaleQty;
    }

    public void setMallSaleQty(int mallSaleQty) {
        this.mallSaleQty = mallSaleQty;
    }

    public int getReturnQty() {
        return returnQty;
    }

    public void setReturnQty(int returnQty) {
        this.returnQty = returnQty;
    }

    public int getExchangeQty() {
        return exchangeQty;
    }

    public void setExchangeQty(int exchangeQty) {
        this.exchangeQty = exchangeQty;
    }

    public int getGrouponSaleQty() {
        return grouponSaleQty;
    }

    public void setGrouponSaleQty(int grouponSaleQty) {
        this.grouponSaleQty = grouponSaleQty;
    }

    public int getVipQty() {
        return vipQty;
    }

    public void setVipQty(int vipQty) {
        this.vipQty = vipQty;
    }

    public int getMultiNumber() {
        return multiNumber;
    }

    public void setMultiNumber(int multiNumber) {
        this.multiNumber = multiNumber;
    }

    /**
     * Returns the stored overall amount. The channel amounts are never added into it here.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(double cashAmount) {
        this.cashAmount = cashAmount;
    }

    /**
     * Returns an empty string when the field is null and the stored object otherwise, so the
     * static type stays Object. For example, after setStartAmount(null) it yields "", and after
     * setStartAmount(120.5) it yields the boxed Double 120.5.
     */
    public Object getStartAmount() {
        return startAmount == null ? "" : startAmount;
    }

    /**
     * Accepts null and any other Object. A null stored here still reads back as "" through the
     * getter, so the getter cannot show whether the value was ever set.
     */
    public void setStartAmount(Object startAmount) {
        this.startAmount = startAmount;
    }

    public double getEndAmount() {
        return endAmount;
    }

    public void setEndAmount(double endAmount) {
        this.endAmount = endAmount;
    }

    /**
     * Unlike getStartAmount, this returns null when nothing was set, so string concatenation gives
     * "null" unless the caller checks first.
     */
    public Object getTargetAmount() {
        return targetAmount;
    }

    public void setTargetAmount(Object targetAmount) {
        this.targetAmount = targetAmount;
    }

    public double getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(double finishRate) {
        this.finishRate = finishRate;
    }

    public double getYesterdayIncrease() {
        return yesterdayIncrease;
    }

    public void setYesterdayIncrease(double yesterdayIncrease) {
        this.yesterdayIncrease = yesterdayIncrease;
    }

    public double getLastWeekDayIncrease() {
        return lastWeekDayIncrease;
    }

    public void setLastWeekDayIncrease(double lastWeekDayIncrease) {
        this.lastWeekDayIncrease = lastWeekDayIncrease;
    }

    /**
     * Returns the raw Object, null included. Numeric use needs a type check or cast by the caller.
     */
    public Object getTargetQty() {
        return targetQty;
    }

    public void setTargetQty(Object targetQty) {
        this.targetQty = targetQty;
    }

    public double getQtyFinishRate() {
        return qtyFinishRate;
    }

    public void setQtyFinishRate(double qtyFinishRate) {
        this.qtyFinishRate = qtyFinishRate;
    }

    public double getQtyYesterdayIncrease() {
        return qtyYesterdayIncrease;
    }

    public void setQtyYesterdayIncrease(double qtyYesterdayIncrease) {
        this.qtyYesterdayIncrease = qtyYesterdayIncrease;
    }

    public double getQtyLastWeekDayIncrease() {
        return qtyLastWeekDayIncrease;
    }

    public void setQtyLastWeekDayIncrease(double qtyLastWeekDayIncrease) {
        this.qtyLastWeekDayIncrease = qtyLastWeekDayIncrease;
    }

    /**
     * Returns the stored Object unchanged. Changing planTargetStr does not affect this value, and
     * changing this value does not affect planTargetStr.
     */
    public Object getPlanTarget() {
        return planTarget;
    }

    public void setPlanTarget(Object planTarget) {
        this.planTarget = planTarget;
    }

    public double getPlanTargetFinished() {
        return planTargetFinished;
    }

    public void setPlanTargetFinished(double planTargetFinished) {
        this.planTargetFinished = planTargetFinished;
    }

    public double getTimeProgress() {
        return timeProgress;
    }

    public void setTimeProgress(double timeProgress) {
        this.timeProgress = timeProgress;
    }

    /**
     * Returns an Object, while getTimeProgress returns a double, so callers that compare the two
     * must convert this one first.
     */
    public Object getFinishedProgress() {
        return finishedProgress;
    }

    public void setFinishedProgress(Object finishedProgress) {
        this.finishedProgress = finishedProgress;
    }

    /**
     * Returns whatever was last set, or 0.0 by default. No expected-versus-actual cash difference
     * is computed here.
     */
    public double getExpectCashAmount() {
        return expectCashAmount;
    }

    public void setExpectCashAmount(double expectCashAmount) {
        this.expectCashAmount = expectCashAmount;
    }

    /**
     * Returns null until setCategoryVoMap runs. Callers that go on to call getRows() must check
     * both the group and its list for null.
     */
    public CategoryVoMapBean getCategoryVoMap() {
        return categoryVoMap;
    }

    public void setCategoryVoMap(CategoryVoMapBean categoryVoMap) {
        this.categoryVoMap = categoryVoMap;
    }

    /**
     * Returns the stored pay-way group, or null when unset, and makes no copy.
     */
    public SalePaywayVoMapBean getSalePaywayVoMap() {
        return salePaywayVoMap;
    }

    public void setSalePaywayVoMap(SalePaywayVoMapBean salePaywayVoMap) {
        this.salePaywayVoMap = salePaywayVoMap;
    }

    /**
     * Returns the promotion group. Its rows do not feed into getPromotionTotalAmount.
     */
    public PromotionVoMapBean getPromotionVoMap() {
        return promotionVoMap;
    }

    public void setPromotionVoMap(PromotionVoMapBean promotionVoMap) {
        this.promotionVoMap = promotionVoMap;
    }

    public MonthDiscountVoMapBean getMonthDiscountVoMap() {
        return monthDiscountVoMap;
    }

    public void setMonthDiscountVoMap(MonthDiscountVoMapBean monthDiscountVoMap) {
        this.monthDiscountVoMap = monthDiscountVoMap;
    }

    public BrandVoMapBean getBrandVoMap() {
        return brandVoMap;
    }

    public void setBrandVoMap(BrandVoMapBean brandVoMap) {
        this.brandVoMap = brandVoMap;
    }

    public BrandUnitVoMapBean getBrandUnitVoMap() {
        return brandUnitVoMap;
    }

    public void setBrandUnitVoMap(BrandUnitVoMapBean brandUnitVoMap) {
        this.brandUnitVoMap = brandUnitVoMap;
    }

    public int getDeliveryAccount() {
        return deliveryAccount;
    }

    public void setDeliveryAccount(int deliveryAccount) {
        this.deliveryAccount = deliveryAccount;
    }

    public int getTransferInAccount() {
        return transferInAccount;
    }

    public void setTransferInAccount(int transferInAccount) {
        this.transferInAccount = transferInAccount;
    }

    public int getDeliveryReturnAccount() {
        return deliveryReturnAccount;
    }

    public void setDeliveryReturnAccount(int deliveryReturnAccount) {
        this.deliveryReturnAccount = deliveryReturnAccount;
    }

    public int getTransferOutAccount() {
        return transferOutAccount;
    }

    public void setTransferOutAccount(int transferOutAccount) {
        this.transferOutAccount = transferOutAccount;
    }

    public int getInAccount() {
        return inAccount;
    }

    public void setInAccount(int inAccount) {
        this.inAccount = inAccount;
    }

    public int getOutAccount() {
        return outAccount;
    }

    public void setOutAccount(int outAccount) {
        this.outAccount = outAccount;
    }

    /**
     * Keeps the spelling of its field. Renaming it breaks every caller that uses this accessor
     * name.
     */
    public int getSaleAccout() {
        return saleAccout;
    }

    public void setSaleAccout(int saleAccout) {
        this.saleAccout = saleAccout;
    }

    public int getStoreAccount() {
        return storeAccount;
    }

    public void setStoreAccount(int storeAccount) {
        this.storeAccount = storeAccount;
    }

    /**
     * Returns the text-form companion as a raw Object that may be null. It is not built from
     * planTarget.
     */
    public Object getPlanTargetStr() {
        return planTargetStr;
    }

    public void setPlanTargetStr(Object planTargetStr) {
        this.planTargetStr = planTargetStr;
    }

    public Object getPlanTargetFinishedStr() {
        return planTargetFinishedStr;
    }

    public void setPlanTargetFinishedStr(Object planTargetFinishedStr) {
        this.planTargetFinishedStr = planTargetFinishedStr;
    }

    public Object getTimeProgressStr() {
        return timeProgressStr;
    }

    public void setTimeProgressStr(Object timeProgressStr) {
        this.timeProgressStr = timeProgressStr;
    }

    public Object getFinishedProgressStr() {
        return finishedProgressStr;
    }

    public void setFinishedProgressStr(Object finishedProgressStr) {
        this.finishedProgressStr = finishedProgressStr;
    }

    /**
     * Returns null when unset. Code that compares it should call equals on a constant, not on this
     * value.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Reads the stored total only. See the field comment for why it can differ from the promotion
     * rows.
     */
    public double getPromotionTotalAmount() {
        return promotionTotalAmount;
    }

    public void setPromotionTotalAmount(double promotionTotalAmount) {
        this.promotionTotalAmount = promotionTotalAmount;
    }

    /**
     * Holds one shop-level record: identifiers, names, long timestamps, a check flag with a
     * separate text form, and several loosely typed Object fields. Three of its getters replace
     * null with an empty string, and two of them also cast to String.
     */
    public static class ThirdDailySummaryinfoBean {

        private String id;
        private String shopNo;
        private String shopName;
        /**
         * A long with no unit conversion here. It reads 0 when never set, the same as a real zero.
         */
        private long outDate;
        /**
         * Declared as Object, yet getDailyLog casts a non-null value to String. Only null or a
         * String can be stored here safely for reading.
         */
        private Object dailyLog;
        private Object reason;
        /**
         * createTime and updateTime are primitive longs, so they read 0 when unset. checkTime is
         * an Object that reads null when unset.
         */
        private long createTime;
        private String createUserNo;
        private String createUser;
        /**
         * An int flag with a separate String form in checkFlagStr. Neither is derived from the
         * other, so a caller that sets one must set both to keep them consistent.
         */
        private int checkFlag;
        private Object checkUser;
        private Object checkTime;

        /**
         * An Object that reads back as an empty string when null, without a cast. Any stored type
         * is returned as it is.
         */
        private Object marketAmount;

        private String updateUserNo;
        private String updateUser;
        private long updateTime;
        /**
         * These range bounds are Objects, while the single outDate is a long. Comparing them with
         * outDate needs a conversion that this class does not provide.
         */
        private Object startOutDate;
        private Object endOutDate;
        private String checkFlagStr;
        private String shardingFlag;
        /**
         * An int, not a boolean. Its getter getIsDoBusiness returns the raw number with no
         * mapping.
         */
        private int isDoBusiness;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShopNo() {
            return shopNo;
        }

        public void setShopNo(String shopNo) {
            this.shopNo = shopNo;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public long getOutDate() {
            return outDate;
        }

        public void setOutDate(long outDate) {
            this.outDate = outDate;
        }

        /**
         * Returns "" for null. For anything else it casts to String, so after setDailyLog(5) this
         * call throws ClassCastException because an Integer is not a String.
         */
        public Object getDailyLog() {
            return dailyLog == null ? "" : (String) dailyLog;
        }

        /**
         * Takes any Object without a type check. The type rule is enforced only at read time, by
         * the cast in getDailyLog.
         */
        public void setDailyLog(Object dailyLog) {
            this.dailyLog = dailyLog;
        }

        public Object getReason() {
            return reason;
        }

        public void setReason(Object reason) {
            this.reason = reason;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCreateUserNo() {
            return createUserNo;
        }

        public void setCreateUserNo(String createUserNo) {
            this.createUserNo = createUserNo;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public int getCheckFlag() {
            return checkFlag;
        }

        public void setCheckFlag(int checkFlag) {
            this.checkFlag = checkFlag;
        }

        /**
         * Follows the same rule as getDailyLog: null becomes "", and any other value must be a
         * String or the cast throws ClassCastException.
         */
        public Object getCheckUser() {
            return checkUser == null ? "" : (String) checkUser;
        }

        /**
         * Stores any Object. Only null or a String can later be read back through getCheckUser
         * without an exception.
         */
        public void setCheckUser(Object checkUser) {
            this.checkUser = checkUser;
        }

        /**
         * Returns null when unset. Unlike getCheckUser, it applies no substitution or cast.
         */
        public Object getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(Object checkTime) {
            this.checkTime = checkTime;
        }

        /**
         * Replaces null with "" but does not cast, so a stored Double comes back as that Double,
         * not as text.
         */
        public Object getMarketAmount() {
            return marketAmount == null ? "" : marketAmount;
        }

        public void setMarketAmount(Object marketAmount) {
            this.marketAmount = marketAmount;
        }

        public String getUpdateUserNo() {
            return updateUserNo;
        }

        public void setUpdateUserNo(String updateUserNo) {
            this.updateUserNo = updateUserNo;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public Object getStartOutDate() {
            return startOutDate;
        }

        public void setStartOutDate(Object startOutDate) {
            this.startOutDate = startOutDate;
        }

        public Object getEndOutDate() {
            return endOutDate;
        }

        public void setEndOutDate(Object endOutDate) {
            this.endOutDate = endOutDate;
        }

        /**
         * Returns the stored text form as it is. It is not produced from getCheckFlag, so the two
         * can disagree.
         */
        public String getCheckFlagStr() {
            return checkFlagStr;
        }

        public void setCheckFlagStr(String checkFlagStr) {
            this.checkFlagStr = checkFlagStr;
        }

        public String getShardingFlag() {
            return shardingFlag;
        }

        public void setShardingFlag(String shardingFlag) {
            this.shardingFlag = shardingFlag;
        }

        /**
         * Returns the raw int, which is 0 when never set.
         */
        public int getIsDoBusiness() {
            return isDoBusiness;
        }

        public void setIsDoBusiness(int isDoBusiness) {
            this.isDoBusiness = isDoBusiness;
        }
    }

    /**
     * Pairs an int total with a rows list. No code here keeps total equal to rows.size(): a total
     * of 5 with three rows is accepted as given.
     */
    public static class CategoryVoMapBean {

        private int total;
        /**
         * Null until setRows runs. An empty list and a null list are different states, and callers
         * that loop over it must handle both.
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the stored list itself, so adding or removing through the result changes this
         * bean's rows.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * Keeps the caller's list reference without copying it. Later changes the caller makes to
         * that list show up here.
         */
        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Each group declares its own nested RowsBean, so the simple name refers to different
         * classes. Code outside the enclosing class must qualify it, for example
         * DailyPrintBean.CategoryVoMapBean.RowsBean.
         */
        public static class RowsBean {

            private String categoryName;
            private String categoryNo;
            /**
             * A per-row int count and double amount. Row values are not summed into the outer
             * total or into any top-level field.
             */
            private int qty;
            private double amount;

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public String getCategoryNo() {
                return categoryNo;
            }

            public void setCategoryNo(String categoryNo) {
                this.categoryNo = categoryNo;
            }

            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }
        }
    }

    /**
     * Has the same shape as the category group: a total that is stored independently and a rows
     * list that stays null until set.
     */
    public static class SalePaywayVoMapBean {

        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the live pay-way list, or null when unset.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * A distinct class from the other RowsBean types despite sharing the name, so its rows
         * cannot be placed in a category group's list.
         */
        public static class RowsBean {

            private String payCode;
            private String payName;
            /**
             * A double per pay row. Rows are not added into cashAmount or any other top-level
             * field.
             */
            private double payAmount;

            public double getPayAmount() {
                return payAmount;
            }

            public void setPayAmount(double payAmount) {
                this.payAmount = payAmount;
            }

            public String getPayCode() {
                return payCode;
            }

            public void setPayCode(String payCode) {
                this.payCode = payCode;
            }

            public String getPayName() {
                return payName;
            }

            public void setPayName(String payName) {
                this.payName = payName;
            }
        }
    }

    /**
     * Holds promotion rows with a separate int total. As elsewhere, total is not checked against
     * the list size.
     */
    public static class PromotionVoMapBean {

        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the stored promotion rows, or null when unset.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Promotion rows carry several String codes and names, a double amount and an int
         * quantity. Only getPromotionName alters its value on read.
         */
        public static class RowsBean {

            private String promotionNo;
            private String discountSourceId;
            private String discountName;
            private String billingCode;
            /**
             * A per-row double. The top-level promotionTotalAmount is not computed from it.
             */
            private double promotionAmount;
            private String discountCode;

            /**
             * The field is declared after the other fields and just before its own accessors. Java
             * allows this, since field order does not limit access inside the class body.
             */
            private String promotionName;

            /**
             * Uses TextUtils.isEmpty, which is true for null and for a zero-length string. In both
             * cases it returns a single space, so null and "" read as " " while "  " and "A" come
             * back unchanged.
             */
            public String getPromotionName() {
                return TextUtils.isEmpty(promotionName) ? " " : promotionName;
            }

            /**
             * Stores the name as given, null included. The single-space substitution happens only
             * when reading.
             */
            public void setPromotionName(String promotionName) {
                this.promotionName = promotionName;
            }

            /**
             * Declared between methods, and visible throughout the class all the same. It reads 0
             * when unset.
             */
            private int promotionQty;

            public String getPromotionNo() {
                return promotionNo;
            }

            public void setPromotionNo(String promotionNo) {
                this.promotionNo = promotionNo;
            }

            public String getDiscountSourceId() {
                return discountSourceId;
            }

            public void setDiscountSourceId(String discountSourceId) {
                this.discountSourceId = discountSourceId;
            }

            /**
             * Applies no substitution, unlike getPromotionName, so a null discount name comes back
             * as null.
             */
            public String getDiscountName() {
                return discountName;
            }

            public void setDiscountName(String discountName) {
                this.discountName = discountName;
            }

            public String getBillingCode() {
                return billingCode;
            }

            public void setBillingCode(String billingCode) {
                this.billingCode = billingCode;
            }

            public double getPromotionAmount() {
                return promotionAmount;
            }

            public void setPromotionAmount(double promotionAmount) {
                this.promotionAmount = promotionAmount;
            }

            public String getDiscountCode() {
                return discountCode;
            }

            public void setDiscountCode(String discountCode) {
                this.discountCode = discountCode;
            }

            public int getPromotionQty() {
                return promotionQty;
            }

            public void setPromotionQty(int promotionQty) {
                this.promotionQty = promotionQty;
            }
        }
    }

    /**
     * Has the same total-plus-rows shape as the groups above, with its own nested RowsBean whose
     * fields are almost all typed as Object.
     */
    public static class MonthDiscountVoMapBean {

        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the live list reference, or null before setRows runs.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Most fields are Object. The only String fields are discountName, discountCode, shopName,
         * proName and shopNo, and the only primitive is the double totalSettleAmount. Object
         * fields need a type check before numeric use.
         */
        public static class RowsBean {

            private String discountName;
            private Object discountRemain;
            private Object planTargetFinished;
            private Object virtualFlagStr;
            private Object assistantNo;
            private Object settleAmount;
            private Object finishedProgress;
            private Object totalTagPrice;
            private Object orderBillType;
            private Object proNo;
            private Object proScore;
            /**
             * One of the few String fields in this row type. billingCode, by contrast, is an
             * Object here.
             */
            private String discountCode;
            private Object organName;
            private Object itemCode;
            private Object itemNo;
            private Object totalAllSettleAmount;
            private Object marketAmount;
            private Object launchTypeName;
            private Object monthlyFlag;
            private Object colorNo;
            private Object vipDiscount;
            private Object totalTagAmount;
            private Object businessType;
            private Object qty;
            private Object brandNo;
            private Object assistantId;
            private Object totalDiscountRate;
            private Object discount;
            private Object createUser;
            private Object skuNo;
            private String shopName;
            private Object reduceAmount;
            private Object proEndTime;
            private Object tagPrice;
            private Object salePrice;
            private Object yesterdayIncrease;
            private Object brandUnitName;
            private Object monthSaleTarget;
            private Object lastWeekDayIncrease;
            private Object createTime;
            private Object styleNo;
            private Object couponAmount;
            private Object averageCost;
            private Object invoiceAmount;
            private Object customerSettlePriceE;
            private Object totalAllQty;
            private Object outDate;
            private Object targetAmount;
            private Object discountAmount;
            private Object settlePrice;
            private String proName;
            private Object assistantName;
            private Object totalDiscounts;
            private Object baseScore;
            private Object totalSettlePrice;
            private Object brandUnitCode;
            private Object proStartTime;
            private Object categoryNo;
            private Object itemName;
            private Object shareAmount;
            private Object finishRate;
            private Object strength;
            /**
             * The only primitive field in this row type, so it reads 0.0 rather than null when
             * never set.
             */
            private double totalSettleAmount;
            private Object discPrice;
            private Object billingCode;
            private Object dtlAmount;
            private Object reducePrice;
            private String shopNo;
            private Object orderNo;
            private Object businessTypeStr;
            private Object sizeNo;
            private Object orderDtlId;
            private Object oldOrderNo;
            private Object itemDiscount;
            private Object totalReturnAmount;
            private Object allAmount;
            private Object dayMonthSaleTarget;
            private Object dtlQty;
            private Object invoiceNo;
            private Object brandName;

            /**
             * Reads invoiceDate, which is declared a few lines below. The order is legal because a
             * field's scope covers the whole class body.
             */
            public Object getInvoiceDate() {
                return invoiceDate;
            }

            public void setInvoiceDate(Object invoiceDate) {
                this.invoiceDate = invoiceDate;
            }

            /**
             * The field behind the getter and setter just above. colorName and remark follow, with
             * their accessors further down.
             */
            private Object invoiceDate;
            private Object colorName;
            private Object remark;

            /**
             * Its field is declared just after this accessor pair. The same getter, setter, field
             * layout repeats for salePriceAmount and prefPrice.
             */
            public Object getTagPriceAmount() {
                return tagPriceAmount;
            }

            public void setTagPriceAmount(Object tagPriceAmount) {
                this.tagPriceAmount = tagPriceAmount;
            }

            private Object tagPriceAmount;

            public Object getSalePriceAmount() {
                return salePriceAmount;
            }

            public void setSalePriceAmount(Object salePriceAmount) {
                this.salePriceAmount = salePriceAmount;
            }

            private Object salePriceAmount;

            public Object getPrefPrice() {
                return prefPrice;
            }

            public void setPrefPrice(Object prefPrice) {
                this.prefPrice = prefPrice;
            }

            private Object prefPrice;

            /**
             * Typed as Object here, whereas the category, brand and brand-unit row types hold
             * amount as a double. Code that reads rows from several groups cannot treat amount the
             * same way in all of them.
             */
            private Object amount;

            public Object getColorName() {
                return colorName;
            }

            public void setColorName(Object colorName) {
                this.colorName = colorName;
            }

            public Object getRemark() {
                return remark;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            /**
             * Returns the String name as stored, with no placeholder for null or empty.
             */
            public String getDiscountName() {
                return discountName;
            }

            public void setDiscountName(String discountName) {
                this.discountName = discountName;
            }

            public Object getTotalReturnAmount() {
                return totalReturnAmount;
            }

            public void setTotalReturnAmount(Object totalReturnAmount) {
                this.totalReturnAmount = totalReturnAmount;
            }

            public Object getAllAmount() {
                return allAmount;
            }

            public void setAllAmount(Object allAmount) {
                this.allAmount = allAmount;
            }

            public Object getDayMonthSaleTarget() {
                return dayMonthSaleTarget;
            }

            public void setDayMonthSaleTarget(Object dayMonthSaleTarget) {
                this.dayMonthSaleTarget = dayMonthSaleTarget;
            }

            public Object getDtlQty() {
                return dtlQty;
            }

            public void setDtlQty(Object dtlQty) {
                this.dtlQty = dtlQty;
            }

            public Object getInvoiceNo() {
                return invoiceNo;
            }

            public void setInvoiceNo(Object invoiceNo) {
                this.invoiceNo = invoiceNo;
            }

            public Object getBrandName() {
                return brandName;
            }

            public void setBrandName(Object brandName) {
                this.brandName = brandName;
            }

            /**
             * Returns an Object, so callers must cast or convert it before doing arithmetic. An
             * unset value is null rather than 0.
             */
            public Object getAmount() {
                return amount;
            }

            public void setAmount(Object amount) {
                this.amount = amount;
            }

            public Object getDiscountRemain() {
                return discountRemain;
            }

            public void setDiscountRemain(Object discountRemain) {
                this.discountRemain = discountRemain;
            }

            public Object getPlanTargetFinished() {
                return planTargetFinished;
            }

            public void setPlanTargetFinished(Object planTargetFinished) {
                this.planTargetFinished = planTargetFinished;
            }

            public Object getVirtualFlagStr() {
                return virtualFlagStr;
            }

            public void setVirtualFlagStr(Object virtualFlagStr) {
                this.virtualFlagStr = virtualFlagStr;
            }

            public Object getAssistantNo() {
                return assistantNo;
            }

            public void setAssistantNo(Object assistantNo) {
                this.assistantNo = assistantNo;
            }

            public Object getSettleAmount() {
                return settleAmount;
            }

            public void setSettleAmount(Object settleAmount) {
                this.settleAmount = settleAmount;
            }

            public Object getFinishedProgress() {
                return finishedProgress;
            }

            public void setFinishedProgress(Object finishedProgress) {
                this.finishedProgress = finishedProgress;
            }

            public Object getTotalTagPrice() {
                return totalTagPrice;
            }

            public void setTotalTagPrice(Object totalTagPrice) {
                this.totalTagPrice = totalTagPrice;
            }

            public Object getOrderBillType() {
                return orderBillType;
            }

            public void setOrderBillType(Object orderBillType) {
                this.orderBillType = orderBillType;
            }

            public Object getProNo() {
                return proNo;
            }

            public void setProNo(Object proNo) {
                this.proNo = proNo;
            }

            public Object getProScore() {
                return proScore;
            }

            public void setProScore(Object proScore) {
                this.proScore = proScore;
            }

            public String getDiscountCode() {
                return discountCode;
            }

            public void setDiscountCode(String discountCode) {
                this.discountCode = discountCode;
            }

            public Object getOrganName() {
                return organName;
            }

            public void setOrganName(Object organName) {
                this.organName = organName;
            }

            public Object getItemCode() {
                return itemCode;
            }

            public void setItemCode(Object itemCode) {
                this.itemCode = itemCode;
            }

            public Object getItemNo() {
                return itemNo;
            }

            public void setItemNo(Object itemNo) {
                this.itemNo = itemNo;
            }

            public Object getTotalAllSettleAmount() {
                return totalAllSettleAmount;
            }

            public void setTotalAllSettleAmount(Object totalAllSettleAmount) {
                this.totalAllSettleAmount = totalAllSettleAmount;
            }

            public Object getMarketAmount() {
                return marketAmount;
            }

            public void setMarketAmount(Object marketAmount) {
                this.marketAmount = marketAmount;
            }

            public Object getLaunchTypeName() {
                return launchTypeName;
            }

            public void setLaunchTypeName(Object launchTypeName) {
                this.launchTypeName = launchTypeName;
            }

            public Object getMonthlyFlag() {
                return monthlyFlag;
            }

            public void setMonthlyFlag(Object monthlyFlag) {
                this.monthlyFlag = monthlyFlag;
            }

            public Object getColorNo() {
                return colorNo;
            }

            public void setColorNo(Object colorNo) {
                this.colorNo = colorNo;
            }

            public Object getVipDiscount() {
                return vipDiscount;
            }

            public void setVipDiscount(Object vipDiscount) {
                this.vipDiscount = vipDiscount;
            }

            public Object getTotalTagAmount() {
                return totalTagAmount;
            }

            public void setTotalTagAmount(Object totalTagAmount) {
                this.totalTagAmount = totalTagAmount;
            }

            public Object getBusinessType() {
                return businessType;
            }

            public void setBusinessType(Object businessType) {
                this.businessType = businessType;
            }

            /**
             * Returns an Object, unlike the int getQty of the category and brand rows, and null
             * when unset.
             */
            public Object getQty() {
                return qty;
            }

            public void setQty(Object qty) {
                this.qty = qty;
            }

            public Object getBrandNo() {
                return brandNo;
            }

            public void setBrandNo(Object brandNo) {
                this.brandNo = brandNo;
            }

            public Object getAssistantId() {
                return assistantId;
            }

            public void setAssistantId(Object assistantId) {
                this.assistantId = assistantId;
            }

            public Object getTotalDiscountRate() {
                return totalDiscountRate;
            }

            public void setTotalDiscountRate(Object totalDiscountRate) {
                this.totalDiscountRate = totalDiscountRate;
            }

            public Object getDiscount() {
                return discount;
            }

            public void setDiscount(Object discount) {
                this.discount = discount;
            }

            public Object getCreateUser() {
                return createUser;
            }

            public void setCreateUser(Object createUser) {
                this.createUser = createUser;
            }

            public Object getSkuNo() {
                return skuNo;
            }

            public void setSkuNo(Object skuNo) {
                this.skuNo = skuNo;
            }

            /**
             * Returns the String shop name as stored. It is separate from the shopName in
             * ThirdDailySummaryinfoBean.
             */
            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public Object getReduceAmount() {
                return reduceAmount;
            }

            public void setReduceAmount(Object reduceAmount) {
                this.reduceAmount = reduceAmount;
            }

            public Object getProEndTime() {
                return proEndTime;
            }

            public void setProEndTime(Object proEndTime) {
                this.proEndTime = proEndTime;
            }

            public Object getTagPrice() {
                return tagPrice;
            }

            public void setTagPrice(Object tagPrice) {
                this.tagPrice = tagPrice;
            }

            public Object getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(Object salePrice) {
                this.salePrice = salePrice;
            }

            public Object getYesterdayIncrease() {
                return yesterdayIncrease;
            }

            public void setYesterdayIncrease(Object yesterdayIncrease) {
                this.yesterdayIncrease = yesterdayIncrease;
            }

            public Object getBrandUnitName() {
                return brandUnitName;
            }

            public void setBrandUnitName(Object brandUnitName) {
                this.brandUnitName = brandUnitName;
            }

            public Object getMonthSaleTarget() {
                return monthSaleTarget;
            }

            public void setMonthSaleTarget(Object monthSaleTarget) {
                this.monthSaleTarget = monthSaleTarget;
            }

            public Object getLastWeekDayIncrease() {
                return lastWeekDayIncrease;
            }

            public void setLastWeekDayIncrease(Object lastWeekDayIncrease) {
                this.lastWeekDayIncrease = lastWeekDayIncrease;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public Object getStyleNo() {
                return styleNo;
            }

            public void setStyleNo(Object styleNo) {
                this.styleNo = styleNo;
            }

            public Object getCouponAmount() {
                return couponAmount;
            }

            public void setCouponAmount(Object couponAmount) {
                this.couponAmount = couponAmount;
            }

            public Object getAverageCost() {
                return averageCost;
            }

            public void setAverageCost(Object averageCost) {
                this.averageCost = averageCost;
            }

            public Object getInvoiceAmount() {
                return invoiceAmount;
            }

            public void setInvoiceAmount(Object invoiceAmount) {
                this.invoiceAmount = invoiceAmount;
            }

            public Object getCustomerSettlePriceE() {
                return customerSettlePriceE;
            }

            public void setCustomerSettlePriceE(Object customerSettlePriceE) {
                this.customerSettlePriceE = customerSettlePriceE;
            }

            public Object getTotalAllQty() {
                return totalAllQty;
            }

            public void setTotalAllQty(Object totalAllQty) {
                this.totalAllQty = totalAllQty;
            }

            public Object getOutDate() {
                return outDate;
            }

            public void setOutDate(Object outDate) {
                this.outDate = outDate;
            }

            public Object getTargetAmount() {
                return targetAmount;
            }

            public void setTargetAmount(Object targetAmount) {
                this.targetAmount = targetAmount;
            }

            public Object getDiscountAmount() {
                return discountAmount;
            }

            public void setDiscountAmount(Object discountAmount) {
                this.discountAmount = discountAmount;
            }

            public Object getSettlePrice() {
                return settlePrice;
            }

            public void setSettlePrice(Object settlePrice) {
                this.settlePrice = settlePrice;
            }

            /**
             * Returns the String promotion name as stored. The brand-unit rows hold proName as an
             * Object instead.
             */
            public String getProName() {
                return proName;
            }

            public void setProName(String proName) {
                this.proName = proName;
            }

            public Object getAssistantName() {
                return assistantName;
            }

            public void setAssistantName(Object assistantName) {
                this.assistantName = assistantName;
            }

            public Object getTotalDiscounts() {
                return totalDiscounts;
            }

            public void setTotalDiscounts(Object totalDiscounts) {
                this.totalDiscounts = totalDiscounts;
            }

            public Object getBaseScore() {
                return baseScore;
            }

            public void setBaseScore(Object baseScore) {
                this.baseScore = baseScore;
            }

            public Object getTotalSettlePrice() {
                return totalSettlePrice;
            }

            public void setTotalSettlePrice(Object totalSettlePrice) {
                this.totalSettlePrice = totalSettlePrice;
            }

            public Object getBrandUnitCode() {
                return brandUnitCode;
            }

            public void setBrandUnitCode(Object brandUnitCode) {
                this.brandUnitCode = brandUnitCode;
            }

            public Object getProStartTime() {
                return proStartTime;
            }

            public void setProStartTime(Object proStartTime) {
                this.proStartTime = proStartTime;
            }

            public Object getCategoryNo() {
                return categoryNo;
            }

            public void setCategoryNo(Object categoryNo) {
                this.categoryNo = categoryNo;
            }

            public Object getItemName() {
                return itemName;
            }

            public void setItemName(Object itemName) {
                this.itemName = itemName;
            }

            public Object getShareAmount() {
                return shareAmount;
            }

            public void setShareAmount(Object shareAmount) {
                this.shareAmount = shareAmount;
            }

            public Object getFinishRate() {
                return finishRate;
            }

            public void setFinishRate(Object finishRate) {
                this.finishRate = finishRate;
            }

            public Object getStrength() {
                return strength;
            }

            public void setStrength(Object strength) {
                this.strength = strength;
            }

            /**
             * Returns the one primitive in this row type, which is 0.0 if never set. The
             * brand-unit rows expose an Object with the same name.
             */
            public double getTotalSettleAmount() {
                return totalSettleAmount;
            }

            public void setTotalSettleAmount(double totalSettleAmount) {
                this.totalSettleAmount = totalSettleAmount;
            }

            public Object getDiscPrice() {
                return discPrice;
            }

            public void setDiscPrice(Object discPrice) {
                this.discPrice = discPrice;
            }

            public Object getBillingCode() {
                return billingCode;
            }

            public void setBillingCode(Object billingCode) {
                this.billingCode = billingCode;
            }

            public Object getDtlAmount() {
                return dtlAmount;
            }

            public void setDtlAmount(Object dtlAmount) {
                this.dtlAmount = dtlAmount;
            }

            public Object getReducePrice() {
                return reducePrice;
            }

            public void setReducePrice(Object reducePrice) {
                this.reducePrice = reducePrice;
            }

            public String getShopNo() {
                return shopNo;
            }

            public void setShopNo(String shopNo) {
                this.shopNo = shopNo;
            }

            public Object getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(Object orderNo) {
                this.orderNo = orderNo;
            }

            public Object getBusinessTypeStr() {
                return businessTypeStr;
            }

            public void setBusinessTypeStr(Object businessTypeStr) {
                this.businessTypeStr = businessTypeStr;
            }

            public Object getSizeNo() {
                return sizeNo;
            }

            public void setSizeNo(Object sizeNo) {
                this.sizeNo = sizeNo;
            }

            public Object getOrderDtlId() {
                return orderDtlId;
            }

            public void setOrderDtlId(Object orderDtlId) {
                this.orderDtlId = orderDtlId;
            }

            public Object getOldOrderNo() {
                return oldOrderNo;
            }

            public void setOldOrderNo(Object oldOrderNo) {
                this.oldOrderNo = oldOrderNo;
            }

            public Object getItemDiscount() {
                return itemDiscount;
            }

            public void setItemDiscount(Object itemDiscount) {
                this.itemDiscount = itemDiscount;
            }
        }
    }

    /**
     * Unlike the other groups, this one has no total field, only the rows list, so any count must
     * come from the list itself.
     */
    public static class BrandVoMapBean {
        private List<RowsBean> rows;

        /**
         * Returns the stored brand rows, or null when unset. The returned list is the bean's own.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Brand rows use mostly primitives: int qty and monthSaleTarget, and doubles for amounts,
         * rates and progress. dayMonthSaleTarget is the one Object, so unset numbers read as zero.
         */
        public static class RowsBean {
            private String brandNo;
            private String brandName;
            private int qty;
            private double amount;
            private double lastWeekDayIncrease;
            private double yesterdayIncrease;
            private double planTargetFinished;
            private double finishedProgress;
            private double targetAmount;
            /**
             * The only Object field in this row type, so it is the only one here that can read
             * null.
             */
            private Object dayMonthSaleTarget;
            private double finishRate;
            /**
             * An int here but an Object in the brand-unit rows, so the same-named value differs in
             * type between the two groups.
             */
            private int monthSaleTarget;

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getPlanTargetFinished() {
                return planTargetFinished;
            }

            public void setPlanTargetFinished(double planTargetFinished) {
                this.planTargetFinished = planTargetFinished;
            }

            public double getFinishRate() {
                return finishRate;
            }

            public void setFinishRate(double finishRate) {
                this.finishRate = finishRate;
            }

            public double getFinishedProgress() {
                return finishedProgress;
            }

            public void setFinishedProgress(double finishedProgress) {
                this.finishedProgress = finishedProgress;
            }

            /**
             * Returns the int count, which is 0 when unset.
             */
            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }

            public double getYesterdayIncrease() {
                return yesterdayIncrease;
            }

            public void setYesterdayIncrease(double yesterdayIncrease) {
                this.yesterdayIncrease = yesterdayIncrease;
            }

            /**
             * A double target, not an Object as in the top-level bean, so no null check is needed
             * before arithmetic.
             */
            public double getTargetAmount() {
                return targetAmount;
            }

            public void setTargetAmount(double targetAmount) {
                this.targetAmount = targetAmount;
            }

            public Object getDayMonthSaleTarget() {
                return dayMonthSaleTarget;
            }

            public void setDayMonthSaleTarget(Object dayMonthSaleTarget) {
                this.dayMonthSaleTarget = dayMonthSaleTarget;
            }

            public String getBrandNo() {
                return brandNo;
            }

            public void setBrandNo(String brandNo) {
                this.brandNo = brandNo;
            }

            public String getBrandName() {
                return brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            /**
             * Returns an int, so a value with a fractional part cannot be held here.
             */
            public int getMonthSaleTarget() {
                return monthSaleTarget;
            }

            public void setMonthSaleTarget(int monthSaleTarget) {
                this.monthSaleTarget = monthSaleTarget;
            }

            public double getLastWeekDayIncrease() {
                return lastWeekDayIncrease;
            }

            public void setLastWeekDayIncrease(double lastWeekDayIncrease) {
                this.lastWeekDayIncrease = lastWeekDayIncrease;
            }
        }
    }

    /**
     * Holds brand-unit rows with an independent int total that is not reconciled with the list
     * length.
     */
    public static class BrandUnitVoMapBean {

        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the live list, or null before setRows runs.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * A wide row type in which most fields are Object. The primitives are the doubles
         * planTargetFinished, finishRate, yesterdayIncrease, lastWeekDayIncrease,
         * finishedProgress, amount and targetAmount, plus the int qty. brandUnitCode,
         * brandUnitName, shopNo and shopName are Strings.
         */
        public static class RowsBean {

            /**
             * Two of the four String fields in this row type. The code and name are stored
             * separately, and nothing checks that they match.
             */
            private String brandUnitCode;
            private String brandUnitName;
            private Object billingCode;
            private String shopNo;
            private String shopName;
            private Object organName;
            private Object skuNo;
            private Object categoryNo;
            private Object itemNo;
            private Object invoiceNo;
            private Object oldOrderNo;
            private Object orderDtlId;
            private Object strength;
            private Object itemCode;
            private Object orderBillType;
            private Object averageCost;
            private Object colorNo;
            private Object colorName;
            private Object marketAmount;
            private Object launchTypeName;
            private Object shareAmount;
            private Object monthlyFlag;
            private Object dayMonthSaleTarget;
            /**
             * Object here but an int in the brand rows. Callers reading both groups need type
             * checks.
             */
            private Object monthSaleTarget;
            /**
             * These five doubles read 0.0 when unset, so an unset rate cannot be told apart from a
             * real zero.
             */
            private double planTargetFinished;
            private double finishRate;
            private double yesterdayIncrease;
            private double lastWeekDayIncrease;
            private double finishedProgress;
            private Object virtualFlagStr;
            private Object orderNo;
            private Object itemName;
            private Object styleNo;
            private Object sizeNo;
            private Object assistantNo;
            private Object assistantName;
            private Object assistantId;
            private Object discount;
            private Object proNo;
            private Object proName;
            private Object proStartTime;
            private Object proEndTime;
            private Object discountAmount;
            private Object discountRemain;
            private Object customerSettlePriceE;
            private Object businessType;
            private Object dtlQty;
            private Object totalAllQty;
            private Object totalReturnAmount;
            private Object totalTagAmount;
            private Object totalTagPrice;
            private Object totalAllSettleAmount;
            /**
             * An Object here, whereas the monthly discount rows hold the same name as a double.
             */
            private Object totalSettleAmount;
            private Object dtlAmount;
            private Object reducePrice;
            /**
             * A primitive double, matching the category and brand rows but not the monthly
             * discount rows, where amount is an Object.
             */
            private double amount;
            private Object baseScore;
            private Object proScore;
            private Object totalDiscountRate;
            private Object totalSettlePrice;
            private Object totalDiscounts;
            private Object settlePrice;
            private Object discountCode;
            private Object discountName;
            private Object createTime;
            private Object createUser;
            private Object outDate;
            private Object invoiceDate;
            private Object tagPrice;
            private Object salePrice;
            private Object prefPrice;
            private Object invoiceAmount;
            private Object salePriceAmount;
            private Object remark;
            private Object reduceAmount;
            private Object itemDiscount;
            private Object allAmount;
            private Object brandName;
            private Object brandNo;
            private Object businessTypeStr;
            private Object couponAmount;
            private Object discPrice;
            /**
             * An int count, sitting among Object fields. It reads 0 when unset.
             */
            private int qty;
            private Object settleAmount;
            private Object tagPriceAmount;
            /**
             * A double target, while the top-level bean holds targetAmount as an Object.
             */
            private double targetAmount;
            private Object vipDiscount;


            /**
             * Returns the raw Object date with no conversion. It is null when unset.
             */
            public Object getInvoiceDate() {
                return invoiceDate;
            }

            public void setInvoiceDate(Object invoiceDate) {
                this.invoiceDate = invoiceDate;
            }

            /**
             * Returns the String code as stored. The monthly discount rows hold brandUnitCode as
             * an Object.
             */
            public String getBrandUnitCode() {
                return brandUnitCode;
            }

            public void setBrandUnitCode(String brandUnitCode) {
                this.brandUnitCode = brandUnitCode;
            }

            public String getBrandUnitName() {
                return brandUnitName;
            }

            public void setBrandUnitName(String brandUnitName) {
                this.brandUnitName = brandUnitName;
            }

            public Object getBillingCode() {
                return billingCode;
            }

            public void setBillingCode(Object billingCode) {
                this.billingCode = billingCode;
            }

            public String getShopNo() {
                return shopNo;
            }

            public void setShopNo(String shopNo) {
                this.shopNo = shopNo;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public Object getOrganName() {
                return organName;
            }

            public void setOrganName(Object organName) {
                this.organName = organName;
            }

            public Object getSkuNo() {
                return skuNo;
            }

            public void setSkuNo(Object skuNo) {
                this.skuNo = skuNo;
            }

            public Object getCategoryNo() {
                return categoryNo;
            }

            public void setCategoryNo(Object categoryNo) {
                this.categoryNo = categoryNo;
            }

            public Object getItemNo() {
                return itemNo;
            }

            public void setItemNo(Object itemNo) {
                this.itemNo = itemNo;
            }

            public Object getInvoiceNo() {
                return invoiceNo;
            }

            public void setInvoiceNo(Object invoiceNo) {
                this.invoiceNo = invoiceNo;
            }

            public Object getOldOrderNo() {
                return oldOrderNo;
            }

            public void setOldOrderNo(Object oldOrderNo) {
                this.oldOrderNo = oldOrderNo;
            }

            public Object getOrderDtlId() {
                return orderDtlId;
            }

            public void setOrderDtlId(Object orderDtlId) {
                this.orderDtlId = orderDtlId;
            }

            public Object getStrength() {
                return strength;
            }

            public void setStrength(Object strength) {
                this.strength = strength;
            }

            public Object getItemCode() {
                return itemCode;
            }

            public void setItemCode(Object itemCode) {
                this.itemCode = itemCode;
            }

            public Object getOrderBillType() {
                return orderBillType;
            }

            public void setOrderBillType(Object orderBillType) {
                this.orderBillType = orderBillType;
            }

            public Object getAverageCost() {
                return averageCost;
            }

            public void setAverageCost(Object averageCost) {
                this.averageCost = averageCost;
            }

            public Object getColorNo() {
                return colorNo;
            }

            public void setColorNo(Object colorNo) {
                this.colorNo = colorNo;
            }

            public Object getColorName() {
                return colorName;
            }

            public void setColorName(Object colorName) {
                this.colorName = colorName;
            }

            public Object getMarketAmount() {
                return marketAmount;
            }

            public void setMarketAmount(Object marketAmount) {
                this.marketAmount = marketAmount;
            }

            public Object getLaunchTypeName() {
                return launchTypeName;
            }

            public void setLaunchTypeName(Object launchTypeName) {
                this.launchTypeName = launchTypeName;
            }

            public Object getShareAmount() {
                return shareAmount;
            }

            public void setShareAmount(Object shareAmount) {
                this.shareAmount = shareAmount;
            }

            public Object getMonthlyFlag() {
                return monthlyFlag;
            }

            public void setMonthlyFlag(Object monthlyFlag) {
                this.monthlyFlag = monthlyFlag;
            }

            public Object getDayMonthSaleTarget() {
                return dayMonthSaleTarget;
            }

            public void setDayMonthSaleTarget(Object dayMonthSaleTarget) {
                this.dayMonthSaleTarget = dayMonthSaleTarget;
            }

            /**
             * Returns an Object, unlike the int getter of the same name in the brand rows.
             */
            public Object getMonthSaleTarget() {
                return monthSaleTarget;
            }

            public void setMonthSaleTarget(Object monthSaleTarget) {
                this.monthSaleTarget = monthSaleTarget;
            }

            /**
             * Returns the stored double, which is 0.0 by default. It is not derived from amount or
             * targetAmount.
             */
            public double getPlanTargetFinished() {
                return planTargetFinished;
            }

            public void setPlanTargetFinished(double planTargetFinished) {
                this.planTargetFinished = planTargetFinished;
            }

            public double getFinishRate() {
                return finishRate;
            }

            public void setFinishRate(double finishRate) {
                this.finishRate = finishRate;
            }

            public double getYesterdayIncrease() {
                return yesterdayIncrease;
            }

            public void setYesterdayIncrease(double yesterdayIncrease) {
                this.yesterdayIncrease = yesterdayIncrease;
            }

            public double getLastWeekDayIncrease() {
                return lastWeekDayIncrease;
            }

            public void setLastWeekDayIncrease(double lastWeekDayIncrease) {
                this.lastWeekDayIncrease = lastWeekDayIncrease;
            }

            public double getFinishedProgress() {
                return finishedProgress;
            }

            public void setFinishedProgress(double finishedProgress) {
                this.finishedProgress = finishedProgress;
            }

            public Object getVirtualFlagStr() {
                return virtualFlagStr;
            }

            public void setVirtualFlagStr(Object virtualFlagStr) {
                this.virtualFlagStr = virtualFlagStr;
            }

            public Object getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(Object orderNo) {
                this.orderNo = orderNo;
            }

            public Object getItemName() {
                return itemName;
            }

            public void setItemName(Object itemName) {
                this.itemName = itemName;
            }

            public Object getStyleNo() {
                return styleNo;
            }

            public void setStyleNo(Object styleNo) {
                this.styleNo = styleNo;
            }

            public Object getSizeNo() {
                return sizeNo;
            }

            public void setSizeNo(Object sizeNo) {
                this.sizeNo = sizeNo;
            }

            public Object getAssistantNo() {
                return assistantNo;
            }

            public void setAssistantNo(Object assistantNo) {
                this.assistantNo = assistantNo;
            }

            public Object getAssistantName() {
                return assistantName;
            }

            public void setAssistantName(Object assistantName) {
                this.assistantName = assistantName;
            }

            public Object getAssistantId() {
                return assistantId;
            }

            public void setAssistantId(Object assistantId) {
                this.assistantId = assistantId;
            }

            public Object getDiscount() {
                return discount;
            }

            public void setDiscount(Object discount) {
                this.discount = discount;
            }

            public Object getProNo() {
                return proNo;
            }

            public void setProNo(Object proNo) {
                this.proNo = proNo;
            }

            /**
             * Returns the name as an Object. The monthly discount rows give it back as a String.
             */
            public Object getProName() {
                return proName;
            }

            public void setProName(Object proName) {
                this.proName = proName;
            }

            public Object getProStartTime() {
                return proStartTime;
            }

            public void setProStartTime(Object proStartTime) {
                this.proStartTime = proStartTime;
            }

            public Object getProEndTime() {
                return proEndTime;
            }

            public void setProEndTime(Object proEndTime) {
                this.proEndTime = proEndTime;
            }

            public Object getDiscountAmount() {
                return discountAmount;
            }

            public void setDiscountAmount(Object discountAmount) {
                this.discountAmount = discountAmount;
            }

            public Object getDiscountRemain() {
                return discountRemain;
            }

            public void setDiscountRemain(Object discountRemain) {
                this.discountRemain = discountRemain;
            }

            public Object getCustomerSettlePriceE() {
                return customerSettlePriceE;
            }

            public void setCustomerSettlePriceE(Object customerSettlePriceE) {
                this.customerSettlePriceE = customerSettlePriceE;
            }

            public Object getBusinessType() {
                return businessType;
            }

            public void setBusinessType(Object businessType) {
                this.businessType = businessType;
            }

            public Object getDtlQty() {
                return dtlQty;
            }

            public void setDtlQty(Object dtlQty) {
                this.dtlQty = dtlQty;
            }

            public Object getTotalAllQty() {
                return totalAllQty;
            }

            public void setTotalAllQty(Object totalAllQty) {
                this.totalAllQty = totalAllQty;
            }

            public Object getTotalReturnAmount() {
                return totalReturnAmount;
            }

            public void setTotalReturnAmount(Object totalReturnAmount) {
                this.totalReturnAmount = totalReturnAmount;
            }

            public Object getTotalTagAmount() {
                return totalTagAmount;
            }

            public void setTotalTagAmount(Object totalTagAmount) {
                this.totalTagAmount = totalTagAmount;
            }

            public Object getTotalTagPrice() {
                return totalTagPrice;
            }

            public void setTotalTagPrice(Object totalTagPrice) {
                this.totalTagPrice = totalTagPrice;
            }

            public Object getTotalAllSettleAmount() {
                return totalAllSettleAmount;
            }

            public void setTotalAllSettleAmount(Object totalAllSettleAmount) {
                this.totalAllSettleAmount = totalAllSettleAmount;
            }

            /**
             * Returns an Object that may be null, so numeric use needs a check and a conversion
             * first.
             */
            public Object getTotalSettleAmount() {
                return totalSettleAmount;
            }

            public void setTotalSettleAmount(Object totalSettleAmount) {
                this.totalSettleAmount = totalSettleAmount;
            }

            public Object getDtlAmount() {
                return dtlAmount;
            }

            public void setDtlAmount(Object dtlAmount) {
                this.dtlAmount = dtlAmount;
            }

            public Object getReducePrice() {
                return reducePrice;
            }

            public void setReducePrice(Object reducePrice) {
                this.reducePrice = reducePrice;
            }

            /**
             * Returns the primitive amount, which is 0.0 when unset. Row amounts are not summed
             * anywhere in this class.
             */
            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public Object getBaseScore() {
                return baseScore;
            }

            public void setBaseScore(Object baseScore) {
                this.baseScore = baseScore;
            }

            public Object getProScore() {
                return proScore;
            }

            public void setProScore(Object proScore) {
                this.proScore = proScore;
            }

            public Object getTotalDiscountRate() {
                return totalDiscountRate;
            }

            public void setTotalDiscountRate(Object totalDiscountRate) {
                this.totalDiscountRate = totalDiscountRate;
            }

            public Object getTotalSettlePrice() {
                return totalSettlePrice;
            }

            public void setTotalSettlePrice(Object totalSettlePrice) {
                this.totalSettlePrice = totalSettlePrice;
            }

            public Object getTotalDiscounts() {
                return totalDiscounts;
            }

            public void setTotalDiscounts(Object totalDiscounts) {
                this.totalDiscounts = totalDiscounts;
            }

            public Object getSettlePrice() {
                return settlePrice;
            }

            public void setSettlePrice(Object settlePrice) {
                this.settlePrice = settlePrice;
            }

            public Object getDiscountCode() {
                return discountCode;
            }

            public void setDiscountCode(Object discountCode) {
                this.discountCode = discountCode;
            }

            /**
             * Returns an Object here, where the promotion and monthly discount rows give
             * discountName back as a String.
             */
            public Object getDiscountName() {
                return discountName;
            }

            public void setDiscountName(Object discountName) {
                this.discountName = discountName;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public Object getCreateUser() {
                return createUser;
            }

            public void setCreateUser(Object createUser) {
                this.createUser = createUser;
            }

            public Object getOutDate() {
                return outDate;
            }

            public void setOutDate(Object outDate) {
                this.outDate = outDate;
            }

            public Object getTagPrice() {
                return tagPrice;
            }

            public void setTagPrice(Object tagPrice) {
                this.tagPrice = tagPrice;
            }

            public Object getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(Object salePrice) {
                this.salePrice = salePrice;
            }

            public Object getPrefPrice() {
                return prefPrice;
            }

            public void setPrefPrice(Object prefPrice) {
                this.prefPrice = prefPrice;
            }

            public Object getInvoiceAmount() {
                return invoiceAmount;
            }

            public void setInvoiceAmount(Object invoiceAmount) {
                this.invoiceAmount = invoiceAmount;
            }

            public Object getSalePriceAmount() {
                return salePriceAmount;
            }

            public void setSalePriceAmount(Object salePriceAmount) {
                this.salePriceAmount = salePriceAmount;
            }

            public Object getRemark() {
                return remark;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public Object getReduceAmount() {
                return reduceAmount;
            }

            public void setReduceAmount(Object reduceAmount) {
                this.reduceAmount = reduceAmount;
            }

            public Object getItemDiscount() {
                return itemDiscount;
            }

            public void setItemDiscount(Object itemDiscount) {
                this.itemDiscount = itemDiscount;
            }

            public Object getAllAmount() {
                return allAmount;
            }

            public void setAllAmount(Object allAmount) {
                this.allAmount = allAmount;
            }

            public Object getBrandName() {
                return brandName;
            }

            public void setBrandName(Object brandName) {
                this.brandName = brandName;
            }

            public Object getBrandNo() {
                return brandNo;
            }

            public void setBrandNo(Object brandNo) {
                this.brandNo = brandNo;
            }

            public Object getBusinessTypeStr() {
                return businessTypeStr;
            }

            public void setBusinessTypeStr(Object businessTypeStr) {
                this.businessTypeStr = businessTypeStr;
            }

            public Object getCouponAmount() {
                return couponAmount;
            }

            public void setCouponAmount(Object couponAmount) {
                this.couponAmount = couponAmount;
            }

            public Object getDiscPrice() {
                return discPrice;
            }

            public void setDiscPrice(Object discPrice) {
                this.discPrice = discPrice;
            }

            /**
             * Returns the int count. It is not added to any outer total.
             */
            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }

            public Object getSettleAmount() {
                return settleAmount;
            }

            public void setSettleAmount(Object settleAmount) {
                this.settleAmount = settleAmount;
            }

            public Object getTagPriceAmount() {
                return tagPriceAmount;
            }

            public void setTagPriceAmount(Object tagPriceAmount) {
                this.tagPriceAmount = tagPriceAmount;
            }

            /**
             * Returns the double target, 0.0 by default. No finish rate is computed from it here.
             */
            public double getTargetAmount() {
                return targetAmount;
            }

            public void setTargetAmount(double targetAmount) {
                this.targetAmount = targetAmount;
            }

            /**
             * Returns the stored Object, null included. This row type applies no placeholder
             * substitution in any of its getters.
             */
            public Object getVipDiscount() {
                return vipDiscount;
            }

            public void setVipDiscount(Object vipDiscount) {
                this.vipDiscount = vipDiscount;
            }
        }
    }
}
