/*
 * Maps one order header row of the oc_order_main table for ORMLite and carries it through the app
 * as a serializable bean. Each persisted field is paired with a public constant that holds its
 * column name, so DAO and query code can name columns without string literals. Three foreign
 * collections link the header to its detail, customer address and payment rows, which ORMLite
 * reads from their own tables. Three money getters turn null into zero, the confirmation flag
 * starts at 0, and one selection flag lives only in memory.
 */
package com.mibedor.pss.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;

@DatabaseTable(tableName = OcOrderMainDto.TABLE_NAME)
public class OcOrderMainDto implements Serializable {
    /**
     * Public so query builders and raw SQL elsewhere can name the table without repeating the
     * literal.
     */
    public static final String TABLE_NAME = "oc_order_main";
    /**
     * Held at 1, so serialized instances stay readable after fields are added, but changing a
     * field's type can still make old serialized bytes unreadable.
     */
    private static final long serialVersionUID = 1L;
    //主键
    public static final String ID = "id";
    /**
     * With generatedId the database assigns the key on insert and ORMLite writes it back into id.
     * Until then the int holds its default 0, so 0 marks an order that has not been created yet.
     */
    @DatabaseField(columnName = OcOrderMainDto.ID, generatedId = true, unique = true)
    private int id;
    /**
     * Each column-name constant holds the same text as its field name, and that text is what
     * reaches SQL. The constant's own name can differ, as ORDER_CONFIRM_FLAG holds confirmFlag and
     * WILD_CARD_NO holds wildcardNo.
     */
    public static final String ORDER_NO = "orderNo";
    @DatabaseField(columnName = OcOrderMainDto.ORDER_NO)
    private String orderNo;
    public static final String SHOP_NO = "shopNo";
    @DatabaseField(columnName = OcOrderMainDto.SHOP_NO)
    private String shopNo;
    public static final String SHOP_NAME = "shopName";
    @DatabaseField(columnName = OcOrderMainDto.SHOP_NAME)
    private String shopName;
    public static final String OUT_DATE = "outDate";
    /**
     * Dates and times in this class are kept as text. Nothing here parses them or checks their
     * format, so ordering or comparing them as strings only works if every writer uses one
     * consistent layout.
     */
    @DatabaseField(columnName = OcOrderMainDto.OUT_DATE)
    private String outDate;
    public static final String SERIAL_NO = "serialNo";
    @DatabaseField(columnName = OcOrderMainDto.SERIAL_NO)
    private String serialNo;
    //商品数量
    public static final String QTY = "qty";
    /**
     * Integer wrapper, so a null column comes back as null, and arithmetic such as getQty() + 1
     * would throw NullPointerException on unboxing.
     */
    @DatabaseField(columnName = OcOrderMainDto.QTY)
    private Integer qty;
    public static final String TAG_PRICE_AMOUNT = "tagPriceAmount";
    /**
     * Unlike prefAmount, couponAmount and remainAmount, this amount's getter hands back null
     * unchanged, so callers must check it before calling add or compareTo.
     */
    @DatabaseField(columnName = OcOrderMainDto.TAG_PRICE_AMOUNT)
    private BigDecimal tagPriceAmount;
    public static final String SALE_PRICE_AMOUNT = "salePriceAmount";
    @DatabaseField(columnName = OcOrderMainDto.SALE_PRICE_AMOUNT)
    private BigDecimal salePriceAmount;
    // 折后金额
    public static final String DISC_PRICE_AMOUNT = "discPriceAmount";
    /**
     * Stored as given, with no link to tagPriceAmount or salePriceAmount enforced here. Any
     * relationship between the amounts is kept by the code that sets them.
     */
    @DatabaseField(columnName = OcOrderMainDto.DISC_PRICE_AMOUNT)
    private BigDecimal discPriceAmount;
    // 实际成交金额
    public static final String SETTLE_AMOUNT = "settleAmount";
    /**
     * Nullable like the other plain amounts. Its getter does not substitute zero.
     */
    @DatabaseField(columnName = OcOrderMainDto.SETTLE_AMOUNT)
    private BigDecimal settleAmount;
    // 抹零金额
    public static final String REDUCE_AMOUNT = "reduceAmount";
    @DatabaseField(columnName = OcOrderMainDto.REDUCE_AMOUNT)
    private BigDecimal reduceAmount;
    public static final String TOTAL_REBATE_AMOUNT = "totalRebateAmount";
    /**
     * No default applies here either, so a header read from a row without this value returns null.
     */
    @DatabaseField(columnName = OcOrderMainDto.TOTAL_REBATE_AMOUNT)
    private BigDecimal totalRebateAmount;
    public static final String PREF_AMOUNT = "prefAmount";
    /**
     * The column may hold null. Only getPrefAmount replaces null with zero, and the field itself
     * keeps the null, so saving the object writes null back.
     */
    @DatabaseField(columnName = OcOrderMainDto.PREF_AMOUNT)
    private BigDecimal prefAmount;
    public static final String COUPON_AMOUNT = "couponAmount";
    /**
     * Shares the null-to-zero getter rule with prefAmount and remainAmount.
     */
    @DatabaseField(columnName = OcOrderMainDto.COUPON_AMOUNT)
    private BigDecimal couponAmount;
    // 应收金额
    public static final String REMAIN_AMOUNT = "remainAmount";
    /**
     * Null here reads as zero through getRemainAmount, which lets callers subtract or compare
     * without a null check.
     */
    @DatabaseField(columnName = OcOrderMainDto.REMAIN_AMOUNT)
    private BigDecimal remainAmount;
    // ar创建单据金额
    public static final String ALL_AMOUNT = "allAmount";
    /**
     * Returned raw by getAllAmount, so it may be null.
     */
    @DatabaseField(columnName = OcOrderMainDto.ALL_AMOUNT)
    private BigDecimal allAmount;
    public static final String AMOUNT = "amount";
    /**
     * Another nullable amount with no default in its getter.
     */
    @DatabaseField(columnName = OcOrderMainDto.AMOUNT)
    private BigDecimal amount;
    // 导购名称
    public static final String ASSISTANT_NAME = "assistantName";
    @DatabaseField(columnName = OcOrderMainDto.ASSISTANT_NAME)
    private String assistantName;
    // 导购id
    public static final String ASSISTANT_ID = "assistantId";
    @DatabaseField(columnName = OcOrderMainDto.ASSISTANT_ID)
    private String assistantId;
    // 导购编号
    public static final String ASSISTANT_NO = "assistantNo";
    @DatabaseField(columnName = OcOrderMainDto.ASSISTANT_NO)
    private String assistantNo;
    public static final String VIP_NO = "vipNo";
    @DatabaseField(columnName = OcOrderMainDto.VIP_NO)
    private String vipNo;
    public static final String VIP_BRAND_NO = "vipBrandNo";
    @DatabaseField(columnName = OcOrderMainDto.VIP_BRAND_NO)
    private String vipBrandNo;
    public static final String VIP_NAME = "vipName";
    @DatabaseField(columnName = OcOrderMainDto.VIP_NAME)
    private String vipName;
    // 万能卡
    public static final String WILD_CARD_NO = "wildcardNo";
    @DatabaseField(columnName = OcOrderMainDto.WILD_CARD_NO)
    private String wildcardNo;
    // 万能卡名称
    public static final String WILD_CARD_NAME = "wildcardName";
    @DatabaseField(columnName = OcOrderMainDto.WILD_CARD_NAME)
    private String wildcardName;
    // 万能卡享受折扣
    public static final String WILD_CARD_DISCOUNT = "wildcardDiscount";
    /**
     * BigDecimal with no range or scale check, so any value a caller passes is stored as is.
     */
    @DatabaseField(columnName = OcOrderMainDto.WILD_CARD_DISCOUNT)
    private BigDecimal wildcardDiscount;
    public static final String BASE_SCORE = "baseScore";
    /**
     * Score fields are Integer wrappers and can be null when the column is empty. Summing them
     * needs a null check first.
     */
    @DatabaseField(columnName = OcOrderMainDto.BASE_SCORE)
    private Integer baseScore;
    public static final String PRO_SCORE = "proScore";
    @DatabaseField(columnName = OcOrderMainDto.PRO_SCORE)
    private Integer proScore;
    // 消耗积分
    public static final String COST_SCORE = "costScore";
    /**
     * Nullable like baseScore and proScore.
     */
    @DatabaseField(columnName = OcOrderMainDto.COST_SCORE)
    private Integer costScore;
    public static final String ORDER_TYPE = "orderType";
    /**
     * Code fields such as this one are Short. Comparing with a literal through equals fails,
     * because getOrderType().equals(1) boxes 1 as an Integer and returns false even when the value
     * is 1. Compare shortValue() or use a Short operand instead.
     */
    @DatabaseField(columnName = OcOrderMainDto.ORDER_TYPE)
    private Short orderType;
    public static final String BUSINESS_TYPE = "businessType";
    /**
     * No constants for its values are defined in this class.
     */
    @DatabaseField(columnName = OcOrderMainDto.BUSINESS_TYPE)
    private Short businessType;
    public static final String DAILY_FLAG = "dailyFlag";
    /**
     * Short wrapper, so it can be null as well as hold a code. Unboxing null throws.
     */
    @DatabaseField(columnName = OcOrderMainDto.DAILY_FLAG)
    private Short dailyFlag;
    public static final String DAILY_DATE_TIME = "dailyDatetime";
    /**
     * Text timestamp, with no format enforced by this class.
     */
    @DatabaseField(columnName = OcOrderMainDto.DAILY_DATE_TIME)
    private String dailyDatetime;
    public static final String MONTHLY_FLAG = "monthlyFlag";
    /**
     * Same Short-versus-Integer comparison rule as orderType.
     */
    @DatabaseField(columnName = OcOrderMainDto.MONTHLY_FLAG)
    private Short monthlyFlag;
    public static final String ORDER_SOURCE = "orderSource";
    /**
     * Short code with no constants defined here.
     */
    @DatabaseField(columnName = OcOrderMainDto.ORDER_SOURCE)
    private Short orderSource;
    // 业务类型编码
    public static final String BIZ_TYPE_CODE = "bizTypeCode";
    /**
     * Paired by meaning with bizTypeName, but nothing here keeps the two in step.
     */
    @DatabaseField(columnName = OcOrderMainDto.BIZ_TYPE_CODE)
    private String bizTypeCode;
    public static final String BIZ_TYPE_NAME = "bizTypeName";
    @DatabaseField(columnName = OcOrderMainDto.BIZ_TYPE_NAME)
    private String bizTypeName;
    public static final String REMARK = "remark";
    @DatabaseField(columnName = OcOrderMainDto.REMARK)
    private String remark;
    public static final String STATUS = "status";
    /**
     * Short wrapper. A switch on getStatus() throws NullPointerException when the column was null.
     */
    @DatabaseField(columnName = OcOrderMainDto.STATUS)
    private Short status;
    // 实际邮费
    public static final String ACTUAL_POSTAGE = "actualPostage";
    /**
     * Nullable amount returned unchanged by its getter.
     */
    @DatabaseField(columnName = OcOrderMainDto.ACTUAL_POSTAGE)
    private BigDecimal actualPostage;
    // 留言代码 电子小票用户备注和回车
    public static final String MESSAGE_CODE = "messageCode";
    /**
     * Plain text. Nothing here strips or checks the content.
     */
    @DatabaseField(columnName = OcOrderMainDto.MESSAGE_CODE)
    private String messageCode;
    public static final String EXPRESS_COMPANY = "expressCompany";
    @DatabaseField(columnName = OcOrderMainDto.EXPRESS_COMPANY)
    private String expressCompany;
    public static final String EXPRESS_NO = "expressNo";
    @DatabaseField(columnName = OcOrderMainDto.EXPRESS_NO)
    private String expressNo;
    // 票据转入单号
    public static final String BILL_TRANSFER_NO = "billTransferNo";
    @DatabaseField(columnName = OcOrderMainDto.BILL_TRANSFER_NO)
    private String billTransferNo;
    // 拿货方式
    public static final String TAKE_MODE = "takeMode";
    /**
     * Short code that may be null.
     */
    @DatabaseField(columnName = OcOrderMainDto.TAKE_MODE)
    private Short takeMode;
    // 配送方式
    public static final String LOGISTICS_MODE = "logisticsMode";
    /**
     * Short code that may be null.
     */
    @DatabaseField(columnName = OcOrderMainDto.LOGISTICS_MODE)
    private Short logisticsMode;
    // 营销单号
    public static final String MARKET_TICKET_NO = "marketTicketNo";
    @DatabaseField(columnName = OcOrderMainDto.MARKET_TICKET_NO)
    private String marketTicketNo;
    // 加锁标识
    public static final String LOCK_FLAG = "lockFlag";
    /**
     * Only a stored value. Nothing in this class blocks changes to the order when the flag is set.
     */
    @DatabaseField(columnName = OcOrderMainDto.LOCK_FLAG)
    private Short lockFlag;
    // 终端号
    public static final String SHOP_TERMINAL_NO = "shopTerminalNo";
    @DatabaseField(columnName = OcOrderMainDto.SHOP_TERMINAL_NO)
    private String shopTerminalNo;
    // 最近退换货时间    
    public static final String RETURN_EXCHANGE_TIME = "returnExchangeTime";
    /**
     * Held as an Integer rather than text like the other time fields, so its unit and meaning come
     * from the code that writes it.
     */
    @DatabaseField(columnName = OcOrderMainDto.RETURN_EXCHANGE_TIME)
    private Integer returnExchangeTime;
    // 平衡单号
    public static final String BALANCE_NO = "balanceNo";
    @DatabaseField(columnName = OcOrderMainDto.BALANCE_NO)
    private String balanceNo;
    // 发票号码
    public static final String INVOICE_NO = "invoiceNo";
    @DatabaseField(columnName = OcOrderMainDto.INVOICE_NO)
    private String invoiceNo;
    // 发票金额
    public static final String INVOICE_AMOUNT = "invoiceAmount";
    /**
     * Nullable, with no default in its getter.
     */
    @DatabaseField(columnName = OcOrderMainDto.INVOICE_AMOUNT)
    private BigDecimal invoiceAmount;
    // 开票日期
    public static final String INVOICE_DATE = "invoiceDate";
    /**
     * Text date, with no format check here.
     */
    @DatabaseField(columnName = OcOrderMainDto.INVOICE_DATE)
    private String invoiceDate;
    // 发票申请号
    public static final String INVOICE_APPLY_NO = "invoiceApplyNo";
    @DatabaseField(columnName = OcOrderMainDto.INVOICE_APPLY_NO)
    private String invoiceApplyNo;
    // 发票申请日期
    public static final String INVOICE_APPLY_DATE = "invoiceApplyDate";
    @DatabaseField(columnName = OcOrderMainDto.INVOICE_APPLY_DATE)
    private String invoiceApplyDate;
    // 取货日期
    public static final String PICKUP_DATE = "pickupDate";
    @DatabaseField(columnName = OcOrderMainDto.PICKUP_DATE)
    private String pickupDate;
    // 审核人编号
    public static final String CHECK_USER_NO = "checkUserNo";
    @DatabaseField(columnName = OcOrderMainDto.CHECK_USER_NO)
    private String checkUserNo;
    // 审核人
    public static final String CHECK_USER = "checkUser";
    @DatabaseField(columnName = OcOrderMainDto.CHECK_USER)
    private String checkUser;
    // 导购调整标志
    public static final String ADJUST_FLAG = "adjustFlag";
    /**
     * Integer, while most other flags here are Short, so comparisons with literals such as
     * equals(1) behave differently across the two groups.
     */
    @DatabaseField(columnName = OcOrderMainDto.ADJUST_FLAG)
    private Integer adjustFlag;
    // 导购调整人
    public static final String ADJUST_USER = "adjustUser";
    @DatabaseField(columnName = OcOrderMainDto.ADJUST_USER)
    private String adjustUser;
    // 导购调整时间
    public static final String ADJUST_TIME = "adjustTime";
    @DatabaseField(columnName = OcOrderMainDto.ADJUST_TIME)
    private String adjustTime;
    // 导购调整原因
    public static final String ADJUST_ORDER_REASON = "adjustOrderReason";
    @DatabaseField(columnName = OcOrderMainDto.ADJUST_ORDER_REASON)
    private String adjustOrderReason;
    public static final String CREATE_USER_NO = "createUserNo";
    @DatabaseField(columnName = OcOrderMainDto.CREATE_USER_NO)
    private String createUserNo;
    public static final String CREATE_USER = "createUser";
    @DatabaseField(columnName = OcOrderMainDto.CREATE_USER)
    private String createUser;
    public static final String CREATE_TIME = "createTime";
    /**
     * Like updateTime, stored as text. This class does not fill either one in automatically.
     */
    @DatabaseField(columnName = OcOrderMainDto.CREATE_TIME)
    private String createTime;
    public static final String UPDATE_USER_NO = "updateUserNo";
    @DatabaseField(columnName = OcOrderMainDto.UPDATE_USER_NO)
    private String updateUserNo;
    public static final String UPDATE_USER = "updateUser";
    @DatabaseField(columnName = OcOrderMainDto.UPDATE_USER)
    private String updateUser;
    public static final String UPDATE_TIME = "updateTime";
    @DatabaseField(columnName = OcOrderMainDto.UPDATE_TIME)
    private String updateTime;
    // 剩余积分
    public static final String REMAIN_SCORE = "remainScore";
    @DatabaseField(columnName = OcOrderMainDto.REMAIN_SCORE)
    private Integer remainScore;
    // 累计积分
    public static final String ACCUMULATED_SCORE = "accumulatedScore";
    @DatabaseField(columnName = OcOrderMainDto.ACCUMULATED_SCORE)
    private Integer accumulatedScore;
    //订单支付完成时间
    public static final String PAY_TIME = "payTime";
    @DatabaseField(columnName = OcOrderMainDto.PAY_TIME)
    private String payTime;
    //通知人
    public static final String NOTICE_USER = "noticeUser";
    @DatabaseField(columnName = OcOrderMainDto.NOTICE_USER)
    private String noticeUser;
    //通知时间
    public static final String NOTICE_TIME = "noticeTime";
    @DatabaseField(columnName = OcOrderMainDto.NOTICE_TIME)
    private String noticeTime;
    //通知标志
    public static final String NOTICE_FLAG = "noticeFlag";
    /**
     * Integer wrapper, so null is possible alongside its codes.
     */
    @DatabaseField(columnName = OcOrderMainDto.NOTICE_FLAG)
    private Integer noticeFlag;
    //确认状态（1：已确认 0：未确认 2：上传已确认）
    public static final String ORDER_CONFIRM_FLAG = "confirmFlag";
    /**
     * Reference values for confirmFlag. They are Integer objects, so getConfirmFlag() ==
     * CONFIRM_YES unboxes the constant and compares numerically.
     */
    public static final Integer CONFIRM_NOT = 0;
    public static final Integer CONFIRM_YES = 1;
    public static final Integer CONFIRM_YES_UPLOAD = 2;
    /**
     * Value 3 sits beside the three states named in the comment above.
     */
    public static final Integer CONFIRM_CANCEL = 3;
    /**
     * Primitive int starting at CONFIRM_NOT. A freshly built header is unconfirmed, and a row read
     * back can never leave it null.
     */
    @DatabaseField(columnName = OcOrderMainDto.ORDER_CONFIRM_FLAG)
    private int confirmFlag = 0;
    // 订单明细 
    @ForeignCollectionField
    private Collection<OcOrderDtlDto> orderDtls;
    // 订单客户地址
    @ForeignCollectionField
    private Collection<OcOrderCustomerAddressDto> orderCustomerAddress;
    // 订单支付方式
    @ForeignCollectionField
    private Collection<OcOrderPaywayDto> orderPaywayList;

    /**
     * Not annotated, so it is never stored or read by ORMLite and always starts false on objects
     * the DAO builds. Its state is lost once the object is reloaded.
     */
    private Boolean isCheck = false;

    /**
     * Returns 0 until the header has been created through a DAO.
     */
    public int getId() {
        return id;
    }

    /**
     * Setting a nonzero id on a new object makes DAO update and delete calls target the row with
     * that key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public String getOutDate() {
        return outDate;
    }

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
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

    public BigDecimal getDiscPriceAmount() {
        return discPriceAmount;
    }

    public void setDiscPriceAmount(BigDecimal discPriceAmount) {
        this.discPriceAmount = discPriceAmount;
    }

    public BigDecimal getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(BigDecimal settleAmount) {
        this.settleAmount = settleAmount;
    }

    public BigDecimal getReduceAmount() {
        return reduceAmount;
    }

    public void setReduceAmount(BigDecimal reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public BigDecimal getTotalRebateAmount() {
        return totalRebateAmount;
    }

    public void setTotalRebateAmount(BigDecimal totalRebateAmount) {
        this.totalRebateAmount = totalRebateAmount;
    }

    public BigDecimal getPrefAmount() {
        // Returns a new zero when the field is null and leaves the field untouched. For example, a
        // null prefAmount reads as 0, but it is still stored as null. The result has scale 0, so
        // equals against 0.00 is false while compareTo returns 0.
        return prefAmount == null ? new BigDecimal(0) : prefAmount;
    }

    public void setPrefAmount(BigDecimal prefAmount) {
        // Accepts null. Later reads through the getter then show zero.
        this.prefAmount = prefAmount;
    }

    public BigDecimal getCouponAmount() {
        // Same rule as getPrefAmount. A null field yields a fresh zero on each call, so two calls
        // never return the same object.
        return couponAmount == null ? new BigDecimal(0) : couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public BigDecimal getRemainAmount() {
        // Null reads as zero. For example, with remainAmount unset, getRemainAmount().subtract(x)
        // gives -x instead of throwing.
        return remainAmount == null ? new BigDecimal(0) : remainAmount;
    }

    public void setRemainAmount(BigDecimal remainAmount) {
        this.remainAmount = remainAmount;
    }

    public BigDecimal getAllAmount() {
        // No null fallback, unlike the three amount getters above.
        return allAmount;
    }

    public void setAllAmount(BigDecimal allAmount) {
        this.allAmount = allAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public String getAssistantNo() {
        return assistantNo;
    }

    public void setAssistantNo(String assistantNo) {
        this.assistantNo = assistantNo;
    }

    public String getVipNo() {
        return vipNo;
    }

    public void setVipNo(String vipNo) {
        this.vipNo = vipNo;
    }

    public String getVipBrandNo() {
        return vipBrandNo;
    }

    public void setVipBrandNo(String vipBrandNo) {
        this.vipBrandNo = vipBrandNo;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getWildcardNo() {
        return wildcardNo;
    }

    public void setWildcardNo(String wildcardNo) {
        this.wildcardNo = wildcardNo;
    }

    public String getWildcardName() {
        return wildcardName;
    }

    public void setWildcardName(String wildcardName) {
        this.wildcardName = wildcardName;
    }

    public BigDecimal getWildcardDiscount() {
        return wildcardDiscount;
    }

    public void setWildcardDiscount(BigDecimal wildcardDiscount) {
        this.wildcardDiscount = wildcardDiscount;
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

    public Integer getCostScore() {
        return costScore;
    }

    public void setCostScore(Integer costScore) {
        this.costScore = costScore;
    }

    public Short getOrderType() {
        return orderType;
    }

    public void setOrderType(Short orderType) {
        this.orderType = orderType;
    }

    public Short getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Short businessType) {
        this.businessType = businessType;
    }

    public Short getDailyFlag() {
        return dailyFlag;
    }

    public void setDailyFlag(Short dailyFlag) {
        this.dailyFlag = dailyFlag;
    }

    public String getDailyDatetime() {
        return dailyDatetime;
    }

    public void setDailyDatetime(String dailyDatetime) {
        this.dailyDatetime = dailyDatetime;
    }

    public Short getMonthlyFlag() {
        return monthlyFlag;
    }

    public void setMonthlyFlag(Short monthlyFlag) {
        this.monthlyFlag = monthlyFlag;
    }

    public Short getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(Short orderSource) {
        this.orderSource = orderSource;
    }

    public String getBizTypeCode() {
        return bizTypeCode;
    }

    public void setBizTypeCode(String bizTypeCode) {
        this.bizTypeCode = bizTypeCode;
    }

    public String getBizTypeName() {
        return bizTypeName;
    }

    public void setBizTypeName(String bizTypeName) {
        this.bizTypeName = bizTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public BigDecimal getActualPostage() {
        return actualPostage;
    }

    public void setActualPostage(BigDecimal actualPostage) {
        this.actualPostage = actualPostage;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getBillTransferNo() {
        return billTransferNo;
    }

    public void setBillTransferNo(String billTransferNo) {
        this.billTransferNo = billTransferNo;
    }

    public Short getTakeMode() {
        return takeMode;
    }

    public void setTakeMode(Short takeMode) {
        this.takeMode = takeMode;
    }

    public Short getLogisticsMode() {
        return logisticsMode;
    }

    public void setLogisticsMode(Short logisticsMode) {
        this.logisticsMode = logisticsMode;
    }

    public String getMarketTicketNo() {
        return marketTicketNo;
    }

    public void setMarketTicketNo(String marketTicketNo) {
        this.marketTicketNo = marketTicketNo;
    }

    public Short getLockFlag() {
        return lockFlag;
    }

    public void setLockFlag(Short lockFlag) {
        this.lockFlag = lockFlag;
    }

    public String getShopTerminalNo() {
        return shopTerminalNo;
    }

    public void setShopTerminalNo(String shopTerminalNo) {
        this.shopTerminalNo = shopTerminalNo;
    }

    public Integer getReturnExchangeTime() {
        return returnExchangeTime;
    }

    public void setReturnExchangeTime(Integer returnExchangeTime) {
        this.returnExchangeTime = returnExchangeTime;
    }

    public String getBalanceNo() {
        return balanceNo;
    }

    public void setBalanceNo(String balanceNo) {
        this.balanceNo = balanceNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceApplyNo() {
        return invoiceApplyNo;
    }

    public void setInvoiceApplyNo(String invoiceApplyNo) {
        this.invoiceApplyNo = invoiceApplyNo;
    }

    public String getInvoiceApplyDate() {
        return invoiceApplyDate;
    }

    public void setInvoiceApplyDate(String invoiceApplyDate) {
        this.invoiceApplyDate = invoiceApplyDate;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public String getCheckUserNo() {
        return checkUserNo;
    }

    public void setCheckUserNo(String checkUserNo) {
        this.checkUserNo = checkUserNo;
    }

    public String getCheckUser() {
        return checkUser;
    }

    public void setCheckUser(String checkUser) {
        this.checkUser = checkUser;
    }

    public Integer getAdjustFlag() {
        return adjustFlag;
    }

    public void setAdjustFlag(Integer adjustFlag) {
        this.adjustFlag = adjustFlag;
    }

    public String getAdjustUser() {
        return adjustUser;
    }

    public void setAdjustUser(String adjustUser) {
        this.adjustUser = adjustUser;
    }

    public String getAdjustTime() {
        return adjustTime;
    }

    public void setAdjustTime(String adjustTime) {
        this.adjustTime = adjustTime;
    }

    public String getAdjustOrderReason() {
        return adjustOrderReason;
    }

    public void setAdjustOrderReason(String adjustOrderReason) {
        this.adjustOrderReason = adjustOrderReason;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getRemainScore() {
        return remainScore;
    }

    public void setRemainScore(Integer remainScore) {
        this.remainScore = remainScore;
    }

    public Integer getAccumulatedScore() {
        return accumulatedScore;
    }

    public void setAccumulatedScore(Integer accumulatedScore) {
        this.accumulatedScore = accumulatedScore;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getNoticeUser() {
        return noticeUser;
    }

    public void setNoticeUser(String noticeUser) {
        this.noticeUser = noticeUser;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public Integer getNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(Integer noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    /**
     * Returns the field itself, not a copy. On an object built in code rather than read by a DAO,
     * it stays null until a setter runs.
     */
    public Collection<OcOrderDtlDto> getOrderDtls() {
        return orderDtls;
    }

    /**
     * Replacing the collection does not insert or delete any detail rows. Creating or updating
     * this header writes only its own columns, and the children need their own DAO calls.
     */
    public void setOrderDtls(Collection<OcOrderDtlDto> orderDtls) {
        this.orderDtls = orderDtls;
    }

    /**
     * Same lazy-loading and null behaviour as getOrderDtls.
     */
    public Collection<OcOrderCustomerAddressDto> getOrderCustomerAddress() {
        return orderCustomerAddress;
    }

    /**
     * Assigning a plain collection here only changes the in-memory reference.
     */
    public void setOrderCustomerAddress(Collection<OcOrderCustomerAddressDto> orderCustomerAddress) {
        this.orderCustomerAddress = orderCustomerAddress;
    }

    /**
     * Same lazy-loading and null behaviour as getOrderDtls.
     */
    public Collection<OcOrderPaywayDto> getOrderPaywayList() {
        return orderPaywayList;
    }

    public void setOrderPaywayList(Collection<OcOrderPaywayDto> orderPaywayList) {
        this.orderPaywayList = orderPaywayList;
    }

    /**
     * Always returns a number, defaulting to CONFIRM_NOT, so no null check is needed.
     */
    public int getConfirmFlag() {
        return confirmFlag;
    }

    /**
     * Accepts any int. Nothing limits the value to the CONFIRM_ constants.
     */
    public void setConfirmFlag(int confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    /**
     * May return null if a caller stored null, so if (getIsCheck()) would then throw on unboxing.
     */
    public Boolean getIsCheck() {
        return isCheck;
    }

    /**
     * Changes only in-memory state. No column is written.
     */
    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }
}
