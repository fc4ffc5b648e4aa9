/*
 * Builds two page tables that differ only in the orientation column: PHONE_PAGES uses PORTRAIT and
 * PAD_PAGES uses LANDSCAPE. Each call to pages makes new arrays, so the two tables share no rows.
 */
package com.chinaums.mposplugin;

/**
 * The page tables: rows of {page name, fragment class, orientation, title}.
 */
public class InitMode {
    /**
     * Package prefix joined to each simple class name to give the fragment's full class name, e.g.
     * P + "OrderConfirmFragment".
     */
    private static final String P = "com.chinaums.mposplugin.activity.fragment.";

    public static final String[][] PHONE_PAGES = pages("PORTRAIT");
    public static final String[][] PAD_PAGES = pages("LANDSCAPE");

    private static String[][] pages(String orientation) {
        // page_electric_sign_msg and page_electric_voucher share one fragment class and one title,
        // so both names open the same page.
        return new String[][]{
                {"page_order_confirm", P + "OrderConfirmFragment", orientation, "订单确认"},
                {"page_authentication", P + "AuthenticationFragment", orientation, "身份验证"},
                {"page_device_setting", P + "DeviceSettingFragment", orientation, "设备设置"},
                {"page_swipe_card", P + "BoxSwipeForeignCardFragment", orientation, "刷卡"},
                {"page_electric_sign_msg", P + "ElectricSignatureMsgFragment", orientation, "电子签购单"},
                {"page_electric_voucher", P + "ElectricSignatureMsgFragment", orientation, "电子签购单"},
                {"page_pos_mpay_result", P + "PosMPayResultFragment", orientation, "交易结果"},
                {"page_pos_pay_refund_input_code", P + "PosPayRefundInputCodeFragment", orientation, "退货"},
                {"page_pos_pay_refund_order_confirm", P + "PosRefundOrderConfirmFragment", orientation, "退货确认"},
        };
    }
}
