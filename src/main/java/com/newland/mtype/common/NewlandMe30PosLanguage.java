/*
 * Keeps each user-facing message of the reader driver as an enum constant that holds a Chinese and
 * an English text. One static setting picks the language for all constants at once. toString reads
 * that setting on every call, so a change applies to the next message built without touching the
 * constants. Chinese is in force until setLanguage is called.
 */
package com.newland.mtype.common;

/**
 * The ME30 driver's messages, in Chinese and English; toString gives the text of the language in force.
 */
public enum NewlandMe30PosLanguage {
    /**
     * Constants whose names contain COLON have texts ending in a colon, so a value can be appended
     * directly.
     */
    AMOUNT_COLON("金额:", "Amount:"),
    CANCEL("取消", "Cancel"),
    CANCEL_OK("取消/确认", "Cancel/OK"),
    CHECK_CARD("请刷卡或插卡或挥卡", "Swipe, insert or tap card"),
    CONFIRM_TRANSACTION("确认交易?", "Confirm transaction?"),
    CONTACTLESS_TRADE_PARAMETERS_COLON("非接交易参数:", "Contactless transaction parameters:"),
    ERR_AID_INPUT_EMPTY("AID不能为空", "AID is empty"),
    ERR_AID_UPDATE("更新AID失败", "AID update failed"),
    ERR_BATTERY_LOWER("电量过低", "Battery too low"),
    ERR_BLUETOOTH_ADDRESS("蓝牙地址错误", "Bad Bluetooth address"),
    ERR_DEVICE_AUTHENTICATION("设备认证失败", "Device authentication failed"),
    ERR_DEVICE_AUTHENTICATION_RANDOM_NUMBER_EMPTY("设备认证随机数为空", "Device authentication random number is empty"),
    ERR_DEVICE_RESET("设备复位失败", "Device reset failed"),
    ERR_GET_DEVICE_INFO("获取设备信息失败", "Getting device information failed"),
    ERR_IC_CARD_BROKEN_OR_LACK_AID("IC卡损坏或缺少AID", "Chip card broken or AID missing"),
    ERR_INPUT_AMOUNT("金额输入错误", "Bad amount"),
    ERR_MESSAGE_COLON("错误信息:", "Error message:"),
    ERR_NOT_SUPPORT_CARD_TYPE("不支持的卡类型", "Card type not supported"),
    ERR_NOT_SUPPORT_GET_AID_AND_RID("不支持查询AID和RID", "Querying AID and RID not supported"),
    ERR_OCCURRED_WHEN_TRANSACTION_ERR_CODE_COLON("交易出错,错误码:", "Transaction error, code:"),
    ERR_OPEN_SWIPE_CARD_MACHINE("打开读卡器失败", "Opening the card reader failed"),
    /**
     * The 12 appears only in the message text; this enum checks no length.
     */
    ERR_ORDER_ID_LESS_THAN_12("订单号不足12位", "Order id shorter than 12"),
    ERR_PIN_INPUT_FAIL("密码输入失败", "PIN entry failed"),
    ERR_PIN_INPUT_TIMEOUT("密码输入超时", "PIN entry timed out"),
    ERR_PRINTER_OUT_OF_PAPER("打印机缺纸", "Printer out of paper"),
    ERR_PRINT_FAIL("打印失败", "Print failed"),
    ERR_PRINT_FAIL_COLON("打印失败:", "Print failed:"),
    ERR_PRINT_FAIL_OTHER("打印机异常", "Printer error"),
    ERR_PWD_INPUT("密码输入错误", "PIN entry error"),
    ERR_PWD_INPUT_TIMEOUT("密码输入超时", "PIN entry timed out"),
    ERR_RID_INPUT_EMPTY("RID不能为空", "RID is empty"),
    ERR_RID_UPDATE("更新RID失败", "RID update failed"),
    ERR_TRANSACTION_OF_IC_CARD("IC卡交易失败", "Chip card transaction failed"),
    ERR_WATER_INIT_CONTACT_MANUFACTURER("流水初始化失败,请联系厂商", "Journal not initialised, contact the maker"),
    EXPIRY_DATE("有效期", "Expiry"),
    IC_CARD_TRADE_PARAMETERS_COLON("IC卡交易参数:", "Chip card transaction parameters:"),
    NEED_REVERSEL("需要冲正", "Reversal needed"),
    OFFLINE_WATER_HAS_FULL_PLEASE_UPLOAD("脱机流水已满,请上送", "Offline journal full, please upload"),
    OPENING_SWIPE_CARD_MACHINE_COLON("正在打开读卡器:", "Opening card reader:"),
    OPEN_CARD_READER_TYPE_COLON("读卡器类型:", "Card reader:"),
    PIN_ENTRY("请输入密码", "Enter PIN"),
    PRINTING("正在打印", "Printing"),
    PRINT_SUCC("打印成功", "Printed"),
    QPBOC_TRADE_RESULT_COLON("非接交易结果:", "Contactless result:"),
    REVERSEL_COUNT_COLON("冲正次数:", "Reversal count:"),
    REVERSEL_FLAG_COLON("冲正标志:", "Reversal flag:"),
    RE_AUTHORIZATION_DATA_COLON("二次授权数据:", "Second issuance data:"),
    RE_AUTHORIZATION_ERROR("二次授权失败", "Second issuance failed"),
    SHOW_CONFIRM_DCC_AGREEMENT_AMOUNT("金额", "Amount"),
    SHOW_CONFIRM_DCC_AGREEMENT_EXCHANGE_RATE("汇率", "Rate"),
    SHOW_CONFIRM_DCC_AGREEMENT_RAISE_PRICE("加价", "Markup"),
    START_PIN_INPUT_IN_PBOC1("请持卡人输入密码", "Cardholder, enter PIN"),
    START_PIN_INPUT_IN_PBOC2("请输入密码:", "PIN:"),
    SWIPER_RESULT_COLON("刷卡结果:", "Swipe result:"),
    TRADE_DETAILS_QUERY_RESULTS_COLON("交易明细查询结果:", "Transaction log:"),
    TRANSACTION_ABNORMAL_CARD_INTERACTION("交易失败,卡片交互异常", "Declined, card communication failed"),
    TRANSACTION_AID_LOSE("交易失败,缺少AID", "Declined, AID missing"),
    TRANSACTION_AMOUNT_GREATER_THAN_LIMITATION("交易失败,金额超限", "Declined, amount over the limit"),
    TRANSACTION_CONFIRM("请确认交易", "Confirm transaction"),
    TRANSACTION_DECLINED("交易拒绝", "Declined"),
    TRANSACTION_NOT_SUPPORT_ELECTRONIC_CASH("交易失败,卡片不支持电子现金", "Declined, no electronic cash on the card"),
    TRANSACTION_OFFLINE_DATA_AUTHENTICATION_FAIL("交易失败,脱机数据认证失败", "Declined, offline data authentication failed"),
    TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES("交易失败,电子现金余额不足", "Declined, electronic cash balance too low"),
    TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS("交易失败,纯电子现金卡余额不足", "Declined, cash-only card balance too low"),
    TRANSACTION_TRANSFER_GREATER_THAN_LIMITATION("交易失败,圈存超限", "Declined, load over the limit"),
    UNKNOWN_EXCEPTION("未知异常", "Unknown error"),
    UPDATE_FIRMWARE_FAIL("固件更新失败", "Firmware update failed");

    /**
     * The two languages offered; toString returns Chinese for any value other than English, null
     * included.
     */
    public enum LanguageType {
        Chinese, English
    }

    /**
     * One value is shared by all constants and threads; volatile lets toString on another thread
     * see a change without locking.
     */
    private static volatile LanguageType language = LanguageType.Chinese;
    private final String chinese;
    private final String english;

    /**
     * Each constant gets its text pair once, when the class loads, and the texts never change
     * afterwards.
     */
    NewlandMe30PosLanguage(String chinese, String english) {
        this.chinese = chinese;
        this.english = english;
    }

    public static LanguageType getLanguage() {
        return language;
    }

    /**
     * No null check: after setLanguage(null), toString returns the Chinese text and getLanguage
     * returns null.
     */
    public static void setLanguage(LanguageType type) {
        language = type;
    }

    @Override
    public String toString() {
        // Example: after setLanguage(English), CANCEL.toString() gives "Cancel"; with the default
        // it gives the Chinese text. Concatenating a constant into a string therefore inserts its
        // display text, not its constant name.
        return language == LanguageType.English ? english : chinese;
    }
}
