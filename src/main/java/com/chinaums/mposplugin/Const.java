/*
 * Holds the plugin's fixed code tables: result codes at a coarse MAIN level and a detailed SUB
 * level, platform codes, transaction types with numeric and string identifiers, sign flags,
 * environment names and card types. MAIN and Transaction offer reverse lookups that test constants
 * in a fixed order and fall back to null or UNKNOWN. Where two constants share a key, the one
 * tested first wins. The other enums only map each constant to its stored string.
 */
package com.chinaums.mposplugin;

/**
 * 插件常量，枚举
 */

public class Const {

    /**
     * Detailed result codes, each pairing a code string with a user-facing message. There is no
     * lookup from code back to constant here, so callers only read getCode and getMsg.
     */
    public enum SUB {
            //签名上送结果返回码; 第一位：打印结果 / 第二位：签名图片上送结果(S:成功;F:失败;N:无需签名;U:不作处理) / 第三位：短信结果
            //注意：免签名业务不需要上传签名，所以第二位不用判断，此处统一传N; 如果免签，第一位为F，且发送短信缺省场景（incompatible指令），第三位也直接用N

            //示例:  SC_100100  (第一位：打印结果打印成功  第二位：签名图片上送结果成功   第三位：短信结果短信发送成功)
            SUCCESS_S_S_N("SC_100100", "打印纸质签购单成功，并且签名上送成功。"), //打印结果：S(成功),签名结果：S(成功),短信结果：N（无需发送短信）
            SUCCESS_S_F_N("SC_100101", "打印纸质签购单成功，但签名上送超时或失败。"), //打印结果：S(成功),签名结果：F(失败),短信结果：N（无需发送短信）
            SUCCESS_F_S_N("SC_100102", "打印纸质签购单失败，但签名上送成功。"), //打印结果：F(失败),签名结果：S(成功),短信结果：N（无需发送短信）
            SUCCESS_F_F_N("SC_100103", "打印纸质签购单失败，并且签名上送超时或失败。"), //打印结果：F(失败),签名结果：F(失败),短信结果：N（无需发送短信）
            SUCCESS_U_U_N("SC_100104", "电子签购单加载失败（未签名、未打印）。"), //打印结果：U（不作处理）,签名结果：U（不作处理）,短信结果：N（无需发送短信）
            SUCCESS_S_N_N("SC_100105", "打印纸质签购单成功（免签名）。"), //打印结果：S(成功),签名结果：N(无签名),短信结果：N（无需发送短信）
            SUCCESS_F_N_N("SC_100106", "打印纸质签购单失败（免签名）。"), //打印结果：F(失败),签名结果：N(无签名),短信结果：N（无需发送短信）
            SUCCESS_U_U_U("SC_100107", "电子签购单加载失败（未打印,未签名）。"), //打印结果：U（不作处理）,签名结果：U(不作处理),短信结果：U(不作处理)
            SUCCESS_U_S_S("SC_100108", "发送签购单成功，签名上送成功。"), //打印结果：U（不作处理）,签名结果：S（成功）, 短信结果 ：S（成功）
            SUCCESS_U_S_U("SC_100109", "不发送短信签购单，签名上送成功。"), //打印结果：U（不作处理）,签名结果：S（成功）, 短信结果 ：U（不作处理）
            SUCCESS_U_F_U("SC_100110", "不发送短信签购单，签名上送超时或失败。"), //打印结果：U（不作处理）,签名结果：F（失败）, 短信结果 ：U（不作处理）
            SUCCESS_U_F_F("SC_100111", "发送短信签购单超时或失败，签名上送超时或失败。"), //打印结果：U（不作处理）,签名结果：F（失败）, 短信结果 ：F（失败）
            SUCCESS_U_N_S("SC_100112", "发送签购单成功，免签名。"), //打印结果：U（不作处理）,签名结果：N(无签名), 短信结果 ：S（成功）
            SUCCESS_U_N_F("SC_100113", "发送短信签购单超时或失败，免签名。"), //打印结果：U（不作处理）,签名结果：N(无签名), 短信结果 ：F（失败）
            SUCCESS_U_N_U("SC_100114", "不发送短信签购单。"), //打印结果：U（不作处理）,签名结果：N(无签名), 短信结果 ：U（不作处理）
            SUCCESS_N_N_N("SC_100199", "交易成功"),
            //业务返回码
            SUCCESS("SC_100300", "业务处理成功"),
            /**
             * The three cancel entries share one message and differ only by code, so only the code
             * tells which kind of cancel happened.
             */
            CANCEL_BACK("SC_300100", "用户取消交易"),   //点击界面上的返回、取消或关闭按钮
            CANCEL_POS("SC_300101", "用户取消交易"),    //终端上取消
            CANCEL_OTHER("SC_300102", "用户取消交易"),  //其它取消
            FAIL_LOCATION("SC_300103", "定位失败"),
            FAIL_RESUPPLY_F_N_N("SC_300104", "补发签购单，打印纸质签购单失败。"), //打印结果：F(失败),签名结果：N(无签名),短信结果：N（无需发送短信）
            FAIL_RESUPPLY_N_N_F("SC_300105", "补发签购单，发送电子签购单失败。"), //打印结果：N（无需打印）,签名结果：N(无签名), 短信结果：F（失败）
            /**
             * Shares the code SC_999999 with FAIL_N, so a receiver that sees only the code cannot
             * tell this entry from FAIL_N.
             */
            FAIL_POS_N("SC_999999", ""),  //POS返回结果没有错误信息

            /**
             * The SC_3004xx group holds card-swipe and terminal outcomes, kept apart from the
             * SC_2001xx network group below.
             */
            FAIL_POS_TIMEOUT("SC_300401", "刷卡超时"),
            FAIL_POS_ERROR("SC_300402", "发生异常，请确认交易"),
            FAIL_REVERSAL_F("SC_300403", "卡片拒绝交易，请以当日交易状态为准。"),
            FAIL_POS_T("SC_300404", "按了取消键或等待超时"),



            /**
             * The network group separates a timeout where the real transaction state must still be
             * checked (SC_200100) from a plain connection timeout (SC_200101).
             */
            FAIL_NETWORK_T("SC_200100","交易超时，请以实际交易状态为准"),  //网络连接超时
            FAIL_NETWORK_N("SC_200101","网络连接超时"),
            FAIL_N("SC_999999", ""),   //网络返回结果没有错误信息
            FAIL_GOODS_UPLOAD("SC_300107", "B扫C商品信息上送超时"),

            PARAM_ERROR_F("SC_320100", ""),;    //宿主传入参数错误

            private String code;
            private String msg;

            SUB(String code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public String getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }

    }


    /**
     * Top-level call result. The digit after MC_ separates success (1), network failure (2) and
     * business or parameter failure (3).
     */
    public enum MAIN {
        SUCCESS("MC_110001","接口调用成功"),
        NETWORK_ERROR("MC_210001","接口调用失败，网络错误"),
        BUSNESS_ERROR("MC_310001","接口调用失败，业务错误"),
        PARAM_ERROR("MC_310002","接口调用失败，参数错误");



        private String code;
        private String msg;

        MAIN(String code, String msg){
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Tests the four constants in declaration order, calling equals on each constant's code,
         * so a null argument matches nothing. For example, "MC_310002" returns PARAM_ERROR, and
         * any unmatched code returns null, which callers must check for.
         */
        public static MAIN parseMAIN(String code){
            return SUCCESS.getCode().equals(code) ? SUCCESS :
                    NETWORK_ERROR.getCode().equals(code) ? NETWORK_ERROR :
                            BUSNESS_ERROR.getCode().equals(code) ? BUSNESS_ERROR:
                                    PARAM_ERROR.getCode().equals(code) ? PARAM_ERROR: null;
    }
    }

   /**
    * Maps each platform to a two-character code; nothing in this enum parses a code back to a
    * constant.
    */
   public enum SUB_CODE_PLATFORM{
        APP("03"),//App
        DEVICE("04"),//Device
        REMOTE("02");

        private String code;

        SUB_CODE_PLATFORM(String code){
            this.code = code;
        }

        public String getCode() {
            return code;

        }
   }

    /**
     * Each transaction type carries a four-digit functionCode, a functionType string that the
     * string parser matches verbatim, and a description.
     */
    public enum Transaction {
        UMS_TRADE_PAY(1001, "ums.trade.pay.wo8y2lsu", "消费"),
        UMS_TRADE_PAY_CANCEL(1004, "ums.trade.pay.cancel.3swpkouq", "消费撤销"),
        UMS_TRADE_PREAUTH(1010, "ums.trade.preauth.z1r1inf1", "预授权"),
        UMS_TRADE_PREAUTH_CANCEL(1013, "ums.trade.preauth.cancel.q4nro9ty", "权预授权撤销"),
        UMS_TRADE_PREAUTH_COMPLETE(1011, "ums.trade.preauth.complete.ogkg8cf2", "预授权完成"),
        UMS_TRADE_PREAUTH_COMPLETE_CANCEL(1014, "ums.trade.preauth.complete.cancel.z2nhgt43", "权预授权完成撤销"),
        UMS_TRADE_REFUND(1017, "ums.trade.refund.9sgcd6zo", "联机退货"),
        UMS_TRADE_QUERY_ORDER(1002, "ums.trade.query.order.x4o1jmkb", "订单查询"),
        UMS_TRADE_RESUPPLY_VOUCHER(1003, "ums.trade.resupply.voucher.57pxfv4r", "补发签购单"),
        UMS_DEVICE_CONNECT(1007, "ums.device.connect.iertsl9s", "设备连接"),
        UMS_DEVICE_PRINT(1005, "ums.device.print.cpuhqbfa", "打印小票"),
        UMS_DEVICE_QUERY_PRINT(1019, "ums.device.query.print.cpuhqbfa", "查询打印小票"),
        UMS_DEVICE_GET_ID(1009, "ums.device.get.id.ounr0y6g", "获取设备号"),
        UMS_TRADE_CARD_NUM_GET(1016, "ums.trade.card.num.get.o5ha1e8n", "刷卡取卡号"),
        UMS_UTIL_CURRENT_ENV_CHECK(1015, "ums.util.current.env.check.qfk1ok98", "检测环境"),
        UMS_UTIL_VERSION_CHECK(1006, "ums.util.current.ver.check.lfgnek01", "检测升级"),
        UMS_TRADE_QUERY_BALANCE(1018, "ums.trade.query.balance.ow3rvadd3", "余额查询"),
        UMS_TRADE_WITHDRAW(1020, "ums.trade.withdraw.ow3rvdfffd", "自助取款"),
        UMS_TRADE_FOREIGN_CARD_ACQUIRE(1021, "ums.trade.foreign.card.acquire.wffbr8rg", "外卡收单"),
        /**
         * UMS_TRADE_POS and UMS_TRADE_CSCANB reuse UMS_TRADE_PAY's functionType, so neither can be
         * recovered from its string; the string parser returns UMS_TRADE_PAY for it.
         */
        UMS_TRADE_POS(1022, "ums.trade.pay.wo8y2lsu", "POS通消费"),
        UMS_TRADE_CSCANB(1023, "ums.trade.pay.wo8y2lsu", "C扫B消费"),

        /**
         * Shares UMS_TRADE_REFUND's functionType, and the string parser tests UMS_TRADE_REFUND
         * earlier, so that string yields UMS_TRADE_REFUND. This entry comes back only through the
         * int parser, via 22 or 1024.
         */
        UMS_TRADE_POS_REFUND(1024, "ums.trade.refund.9sgcd6zo", "POS通退货"),

        /**
         * Returned by both parsers when nothing matches, including a null or unmatched string in
         * the string form.
         */
        UNKNOWN(1000, "unknown", "未知交易类型");

        private int functionCode;
        private String functionType;
        private String discrible;

        Transaction(int functionCode, String functionType, String discrible) {
            this.functionCode = functionCode;
            this.functionType = functionType;
            this.discrible = discrible;
        }

        public int getFunctionCode() {
            return functionCode;
        }

        public String getFunctionType() {
            return functionType;
        }

        // 同时接受较小的类型码和四位的功能码
        public static Transaction parseTransaction(int functionCode) {
            // Every path through the switch, default included, assigns this before the return.
            Transaction transaction ;
            // For example, 11 and 1012 both give UMS_TRADE_PAY, and 4 gives UMS_TRADE_PAY_CANCEL.
            // Several entries' own functionCode does not round-trip: 1022 and 1023 fall to
            // default.
            switch (functionCode) {
                // UMS_TRADE_PAY is the only entry reached by three small codes (2, 11 and 13).
                case 2:
                case 11:
                case 13:
                // 1012 maps to UMS_TRADE_PAY although no entry declares 1012. UMS_TRADE_PAY's own
                // code 1001 is listed too.
                case 1012:
                case 1001:
                transaction =  UMS_TRADE_PAY;
                break;
                case 4:
                case 12:
                case 1004:
                transaction = UMS_TRADE_PAY_CANCEL;
                break;
                case 5:
                case 1010:
                transaction = UMS_TRADE_PREAUTH;
                break;
                case 6:
                case 1011:
                transaction = UMS_TRADE_PREAUTH_COMPLETE;
                break;
                case 7:
                case 1013:
                transaction = UMS_TRADE_PREAUTH_CANCEL;
                break;
                case 8:
                case 1014:
                transaction =  UMS_TRADE_PREAUTH_COMPLETE_CANCEL;
                break;
                // Small codes do not follow entry order: 9 selects the card-number read while 10
                // selects the refund, so each mapping has to be read from its own case.
                case 9:
                case 1016:
                transaction = UMS_TRADE_CARD_NUM_GET;
                break;
                case 10:
                case 1017:
                transaction = UMS_TRADE_REFUND;
                break;
                case 14:
                case 1018:
                transaction = UMS_TRADE_QUERY_BALANCE;
                break;
                case 15:
                case 1019:
                transaction = UMS_DEVICE_QUERY_PRINT;
                break;
                case 16:
                case 1020:
                transaction = UMS_TRADE_WITHDRAW;
                break;
                case 17:
                case 1021:
                transaction = UMS_TRADE_FOREIGN_CARD_ACQUIRE;
                break;
                case 18:
                case 1007:
                transaction = UMS_DEVICE_CONNECT;
                break;
                case 19:
                case 1009:
                transaction = UMS_DEVICE_GET_ID;
                break;
                case 20:
                case 1005:
                transaction = UMS_DEVICE_PRINT;
                break;
                // 22 is the largest small code accepted.
                case 22:
                case 1024:
                transaction = UMS_TRADE_POS_REFUND;
                break;
                // Order query, version check and environment check have no small code and match
                // only their four-digit functionCode. For example, 1002 gives
                // UMS_TRADE_QUERY_ORDER while 2 gives UMS_TRADE_PAY.
                case 1002:
                transaction = UMS_TRADE_QUERY_ORDER;
                break;
                case 3:
                case 1003:
                transaction = UMS_TRADE_RESUPPLY_VOUCHER;
                break;
                case 1006:
                transaction = UMS_UTIL_VERSION_CHECK;
                break;
                case 1015:
                transaction = UMS_UTIL_CURRENT_ENV_CHECK;
                break;
                // This covers 1000, 1022, 1023, 21 and any other unlisted value, including
                // negatives.
                default:
                transaction = UNKNOWN;
                break;
            }
            return transaction;
        }

        /**
         * Compares the argument against each functionType in a fixed order, calling equals on the
         * constant's string, so null returns UNKNOWN. Where types share a string, the earliest
         * tested constant is returned, and UMS_TRADE_POS and UMS_TRADE_CSCANB are not tested at
         * all.
         */
        public static Transaction parseTransaction(String type) {

        return UMS_TRADE_PAY.getFunctionType().equals(type) ? UMS_TRADE_PAY :
                UMS_TRADE_PAY_CANCEL.getFunctionType().equals(type) ? UMS_TRADE_PAY_CANCEL :
                        UMS_TRADE_PREAUTH.getFunctionType().equals(type) ? UMS_TRADE_PREAUTH:
                                UMS_TRADE_PREAUTH_CANCEL.getFunctionType().equals(type) ? UMS_TRADE_PREAUTH_CANCEL :
                                        UMS_TRADE_PREAUTH_COMPLETE.getFunctionType().equals(type) ? UMS_TRADE_PREAUTH_COMPLETE :
                                                UMS_TRADE_PREAUTH_COMPLETE_CANCEL.getFunctionType().equals(type) ? UMS_TRADE_PREAUTH_COMPLETE_CANCEL :
                                                        UMS_TRADE_REFUND.getFunctionType().equals(type) ? UMS_TRADE_REFUND :
                                                                UMS_TRADE_QUERY_ORDER.getFunctionType().equals(type) ? UMS_TRADE_QUERY_ORDER :
                                                                        UMS_TRADE_RESUPPLY_VOUCHER.getFunctionType().equals(type) ? UMS_TRADE_RESUPPLY_VOUCHER :
                                                                                UMS_DEVICE_CONNECT.getFunctionType().equals(type) ? UMS_DEVICE_CONNECT :
                                                                                        UMS_DEVICE_PRINT.getFunctionType().equals(type) ? UMS_DEVICE_PRINT :
                                                                                                UMS_DEVICE_QUERY_PRINT.getFunctionType().equals(type) ? UMS_DEVICE_QUERY_PRINT :
                                                                                                        UMS_DEVICE_GET_ID.getFunctionType().equals(type) ? UMS_DEVICE_GET_ID :
                                                                                                                UMS_TRADE_CARD_NUM_GET.getFunctionType().equals(type) ? UMS_TRADE_CARD_NUM_GET :
                                                                                                                        UMS_UTIL_CURRENT_ENV_CHECK.getFunctionType().equals(type) ? UMS_UTIL_CURRENT_ENV_CHECK :
                                                                                                                                UMS_UTIL_VERSION_CHECK.getFunctionType().equals(type) ? UMS_UTIL_VERSION_CHECK :
                                                                                                                                        UMS_TRADE_QUERY_BALANCE.getFunctionType().equals(type) ? UMS_TRADE_QUERY_BALANCE :
                                                                                                                                                UMS_TRADE_WITHDRAW.getFunctionType().equals(type) ? UMS_TRADE_WITHDRAW :
                                                                                                                                                        UMS_TRADE_FOREIGN_CARD_ACQUIRE.getFunctionType().equals(type) ? UMS_TRADE_FOREIGN_CARD_ACQUIRE :
                                                                                                                                                                UMS_TRADE_POS_REFUND.getFunctionType().equals(type) ? UMS_TRADE_POS_REFUND : UNKNOWN;
    }
    }


    // 签名服务下载结果是否需要签名
    public enum IsNeedSign {
        /**
         * The flag travels as the string "1" or "0", not as a boolean or int, so comparisons have
         * to go through getValue.
         */
        NEED_SIGN("1"), // 需要
        UNNEED_SIGN("0"); // 不需要

        private String value;

        IsNeedSign(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    // 所传签购单ID签名图片是否已签名
     public enum HasSignPic {
        /**
         * Uses the same "1"/"0" string encoding as IsNeedSign, but the two enums are separate
         * types, so a value of one cannot be passed where the other is expected.
         */
        SIGNED("1"), // 已签名
        UNSIGN("0"); // 未签名

        private String value;

         HasSignPic(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }



    /**
     * Environment name strings in two groups, standard and third-party. The fields are static but
     * not final, so an assignment anywhere changes what every later reader sees.
     */
    public static class Environment2 {
        //以下为标准环境
        public static String prod = "PROD";
        public static String  test = "TEST";
        public static String green = "GREEN";
        public static String uat = "UAT";
        //以下为三方环境
        public static String  ljfdTest = "LJFD_TEST";
        public static String  ljfdProd = "LJFD_PROD";
        public static String  aarTest = "AAR_TEST";
        public static String  aarGreen = "AAR_GREEN";
        public static String  aarProd = "AAR_PROD";
        public static String gxTest = "GX_TEST";
        public static String gxProd = "GX_PROD";
    }

    // 卡类型
    public enum CardType {
        /**
         * Each value string is the same as its constant's name, so getValue() and name() return
         * the same text for both entries.
         */
        BANKCARD("BANKCARD"), // 银行卡
        M1("M1"); // M1卡

        private String value;

        CardType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
