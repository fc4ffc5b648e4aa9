/*
 * Gathers the app-wide constants: integer codes that tell print jobs and device modes apart, query
 * result codes, and string keys under which user, printer, ticket and server settings are stored
 * and read back. It holds no logic. UrlConstants reads SERVER_IP, IS_HTTPS and IS_DEFAULT_HTTPS
 * from here to build request addresses. The nested Bills class holds acquiring MID/TID values for
 * test and production. PayFunctionType holds the method identifiers for payment and device calls.
 */
package com.mibedor.pss.constant;

/**
 *  通用常量类
 */
public class Constant {
    /**
     * Not final, so any caller can change it at runtime, and every later reader sees the new
     * value.
     */
    public static boolean isProd = true;

    public static final int PAGE_SIZE = 20;// 单页数据记录数
    public static final int PAGE_SIZE_LOAD = 100;// 单页加载数据记录数
    /**
     * The print-job codes declared among these fields are each distinct: values from 4 to 25 (17
     * to 19 unused) plus 100001. A switch over them therefore never has two cases with the same
     * value, and a new code must avoid all of them.
     */
    public static final int SF_EXPRESS_TAG = 7;// 顺丰快递标签
    public static final int SHOPPING_LIST_PRINT = 8;// 购物清单打印
    public static final int SALE_VOUCHER__PRINT = 9;// 零售小票打印
    public static final int SALE_ONLINE_PRINT = 4;// 在线打印销售小票
    public static final int SALE_LOCAL_PRINT = 5;// 本地打印销售小票
    public static final int SALE_ONLINE_PRINT_AUTO = 6;// 自动在线打印销售小票

    public static final int PRINT_TEST_TAG = 11;// 标签打印测试
    public static final int JD_EXPRESS_TAG = 13;// 京东快递标签
    public static final int LIXUN_ORDER_PRINT = 23;
    public static final int PRINT_CCT = 25;

    public static final int SALE_PAY_SIGNED_PRINT = 12;// 零售小票收款联打印
    public static final int SALE_GD_PRINT = 16;// 零售广东单据打印
    public static final int ZJS_EXPRESS_TAG = 15;
    public static final int PRINT_TEST_DOC = 10;
    public static final int REPAIR_ORDER_PRINT = 21;

    public static final int TMS_REPAIR_ORDER_PRINT = 22;
    /**
     * Device connection mode flag: 1 selects the broadcast connection style, 0 the older one.
     */
    public static final int BROADCAST_DEVICE = 1;// 新版本广播连接方式
    public static final int NORMAL_DEVICE = 0;// 老版本
    /**
     * These result codes share numbers with other groups (100 is also PAGE_SIZE_LOAD), so compare
     * a value only against constants of the group it came from.
     */
    public static final int DB_QUERY_SUCCESS = 100;// 数据请求成功，并有数据
    public static final int DB_QUERY_FALSE = 101;// 数据请求不成功，或没有数据
    public static final int EPOS_SUMMARY_PRINT = 20;// EPOS
    public static final int TRANFERS_TMS_PRINT = 24;// 工厂转店打印
    public static final String JP_NOT_DISPLAY_EVENT = "JP";// 终端 "JP"
    /**
     * This code lies far above the small print-job codes, so it cannot clash with them.
     */
    public static final int SALE_GOOD_TAG_PRINT = 100001;// 零售3合一单据打印标记
    public static final int DAILY_DATA_PRINT = 14;// 营业日报
    /**
     * From here on most String constants are storage or lookup keys. The string value, not the
     * field name, is what gets stored, so renaming a field is harmless but changing a value loses
     * settings saved under the old key.
     */
    public static final String TICKET_PRINT_BRAND_NAME = "ticket_print_brand_name";// 零售小票或购物单，打印品牌名称。默认false（不打印）
    public static final String TICKET_PRINT_WEIXIN_QRCODE = "ticket_print_weixin_qrcode";// 零售小票或购物单，打印微信二维码。默认false（不打印）
    public static final String TICKET_PRINT_WEIBO_QRCODE = "ticket_print_weibo_qrcode";// 零售小票或购物单，打印微博二维码。默认false（不打印）
    public static final String Stamp_Page_Choice = "Stamp_Page_Choice";// 销售单据打印,1表示和pos一样打印同一页面,2表示打印单独页面
    // 用户信息
    public static final String USER_ID = "userId";
    public static final String STORE_NO = "storeNo";
    public static final String STORE_NAME = "storeShortName";
    public static final String ORGAN_TYPE_NO = "organTypeNo";
    public static final String USERNAME = "username";
    public static final String COMPANY_NAME = "companyName";
    public static final String WEB_VERSION = "web_version";
    public static final String PASSWORD = "password";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String PING_TIME = "ping_time";
    public static final String USER_MAIN_IDS = "userMainIds";
    public static final String BRAND_UNIT_NO = "brandUnitNo";
    public static final String SEASON_NO = "seasonNo";
    public static final String USERMAIN = "userMain";
    public static final String SHOP_NO = "shopNo";
    public static final String AUTHORITYUSER = "authorityUser";
    public static final String USER_MAIN_ENV = "user_main_env";// 终端环境(retail 零售 | outlet 奥莱|eos分销)
    public static final String PRINT_TICKET_REMARK = "print_ticket_remark";// 购物小票配置信息
    public static final String TICKET_DISPLAY_STYLENO_ITEMCODE = "ticket_display_styleno_itemcode";
    public static final String BRAND_LOGO_URL = "brand_logo_url";
    public static final String LOGIN_DATA = "login_data";
    public static final String IS_DAPEI_APP = "is_dapei_app";
    public static final String NUM_SALE_TICKET_PDA = "num_sale_ticket_pda";
    public static final String IS_AUTO_PRINT_SALE_TICKET_PDA = "is_auto_print_sale_ticket_pda";
    public static final String IS_SHOW_VIP_INFO_BAROQUE = "is_show_vip_info_baroque";// 会员信息相关
    // 打印机设备参数
    public static final String PRINT_A_MODEL = "printAModel";
    public static final String PRINT_B_MODEL = "printBModel";
    public static final String PRINT_A = "printA";
    public static final String PRINT_B = "printB";
    public static final String PRINT_BLUETOOTH_NAME = "printBluetoothDeviceName";
    public static final String PRINT_DEFAULT_IP = "printDefaultIP";
    // 小票信息
    public static final String IS_TICKET_DISPLAY_SHOP_NAME = "is_ticket_display_shop_name";
    public static final String IS_TICKET_DISPLAY_SHOP_ADDRESS = "is_ticket_display_shop_address";
    public static final String IS_TICKET_DISPAY_ORDER_NO = "is_ticket_display_order_no";
    public static final String IS_TICKET_DISPLAY_COMPANY_NAME = "is_ticket_display_company_name";
    public static final String IS_TICKET_DISPLAY_BRAND_NO = "is_ticket_display_brand_no";
    public static final String IS_TICKET_DISPLAY_DISCOUNT_CODE = "is_ticket_display_discount_code";
    public static final String IS_TICKET_DISPLAY_ITEM_NAME = "is_ticket_display_item_name";
    public static final String IS_TICKET_DISPLAY_SALE_PRICE = "is_ticket_display_sale_price";
    public static final String IS_TICKET_DISPLAY_DISCOUNT = "is_ticket_display_discount";
    public static final String IS_TICKET_DISPLAY_VIP_INFO = "is_ticket_display_vip_info";
    public static final String IS_TICKET_DISPLAY_BRAND_LOGO = "is_ticket_display_brand_logo";
    public static final String PRINT_TICKET_SIZE = "print_ticket_size";// 购物小票打印纸张大小
    public static final String IMEI = "imei";// 终端手机唯一编号
    /**
     * UrlConstants reads this key as a host, optionally followed by path segments such as "/mmp",
     * and builds URLs from it.
     */
    public static final String SERVER_IP = "server_ip";
    public static final String SERVER_PORT = "server_port";
    // 用于修改默认访问 http 还是 https 请求
    public static final boolean IS_DEFAULT_HTTPS = true ;
    /**
     * The stored key is the value "isHttpss", not the field name. Lookups must go through this
     * constant.
     */
    public static final String IS_HTTPS = "isHttpss";
    /**
     * Key string for the device's unique ID. Changing its value makes a lookup miss any ID stored
     * under the current key.
     */
    public static final String UNIQUEID = "UniqueID_New_2020";
    public static final String SHOP_TEL = "shopTel";
    public static final String RFID_BT_MAC = "rfid_bt_mac";// rfid蓝牙mac
    public static final String MMP_IS_NEW_LAYOUT_FLAG = "mmp_is_new_layout_flag";/**新mmp首页/老的区别标记*/
    public static final String MMP_PRINT_PAY_SIGNATURE_NUMBER = "mmp_print_pay_signature_number";
    public static final String MMP_OPEN_EPOS_PAY = "mmp_open_epos_pay";
    public static final String CLOUD = "Cloud";

    public static final String SHOP_NAME = "shopName";// 终端名称
    public static final String SHOP_ADDRESS = "shopAddress";// 终端地址

    public static final String SSID = "ssid";
    public static final String WIFI_MAC = "WifiMac";

    /**
     * The field name and the key differ; the key actually stored is "opeLoginUrl".
     */
    public static final String MAIN_PAGE_URL = "opeLoginUrl";
    public static final String RESOURCES_VERSION = "resourcesVersion";
    public static final String CHECK_NETWORK_TIMES = "checkNetworkTimes";//网络配置失败次数
    public static final String CHECK_NETWORK_FLAG = "checkNetworkFlag";//网络配置判断最开始标记

    /**
     * Intent extra keys. The file-name extra uses the plain key "FILE_NAME", so sender and
     * receiver must both use this constant.
     */
    public static final String INTENT_DAPEI_MAIN_IS_POP = "INTENT_DAPEI_MAIN_IS_POP";
    public static final String INTENT_DAPEI_TYPE = "INTENT_DAPEI_TYPE";
    public static final String INTENT_DAPEI_MOVIE_FILE_NAME = "FILE_NAME";

    /**
     * A static nested class whose fields are not final, so their MID/TID values can be replaced at
     * runtime. Values come in a test pair, a scan test pair and a production pair.
     */
    public static class Bills {
        // 收单信息 测试环境MID/TID
        public static String BILLS_MID_TEST = "YOUR_TEST_MID";
        public static String BILLS_TID_TEST = "YOUR_TEST_TID";
        public static String BILLS_MID_SCAN_TEST = "YOUR_SCAN_TEST_MID";
        public static String BILLS_TID_SCAN_TEST = "YOUR_SCAN_TEST_TID";
        // 收单信息 生产环境MID/TID
        public static String BILLS_MID_PROD = "YOUR_PROD_MID";
        public static String BILLS_TID_PROD = "YOUR_PROD_TID";
    }

    /**
     * A non-static inner class, but its fields are compile-time constants, so they can be read as
     * Constant.PayFunctionType.NAME without any instance.
     */
    public class PayFunctionType {
        // METHOD
        public static final String UMS_TRADE_PREAUTH = "ums.trade.preauth.z1r1inf1";
        public static final String UMS_TRADE_PREAUTH_COMPLETE = "ums.trade.preauth.complete.ogkg8cf2";
        public static final String UMS_TRADE_PAY = "ums.trade.pay.wo8y2lsu";
        public static final String UMS_TRADE_REFUND = "ums.trade.refund.9sgcd6zo";
        public static final String UMS_TRADE_QUERY_ORDER = "ums.trade.query.order.x4o1jmkb";
        public static final String UMS_TRADE_QUERY_BALANCE = "ums.trade.query.balance.ow3rvadd3";
        public static final String UMS_TRADE_RESUPPLY_VOUCHER = "ums.trade.resupply.voucher.57pxfv4r";
        public static final String UMS_TRADE_PREAUTH_COMPLETE_CANCEL = "ums.trade.preauth.complete.cancel.z2nhgt43";
        public static final String UMS_TRADE_PREAUTH_CANCEL = "ums.trade.preauth.cancel.q4nro9ty";
        public static final String UMS_TRADE_PAY_CANCEL = "ums.trade.pay.cancel.3swpkouq";
        public static final String UMS_TRADE_CARD_NUM_GET = "ums.trade.card.num.get.o5ha1e8n";
        public static final String UMS_DEVICE_PRINT = "ums.device.print.cpuhqbfa";
        public static final String UMS_DEVICE_CONNECT = "ums.device.connect.iertsl9s";
        public static final String UMS_DEVICE_GET_ID = "ums.device.get.id.ounr0y6g";
        public static final String UMS_DEVICE_QUERY_PRINT = "ums.device.query.print.cpuhqbfa";
        public static final String UMS_UTIL_VERSION_CHECK = "ums.util.current.ver.check.lfgnek01";
        public static final String UMS_UTIL_CURRENT_ENV_CHECK = "ums.util.current.env.check.qfk1ok98";
    }
}
