package com.mibedor.pss.utils;

import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OcOrderDtlDto;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.List;

public class ZebraPrintUtil extends PrinterCode {
    private List<TransferTmsBean> mTransferTmsJson;
    private String mTMSRepairOrderJson;
    private List<SalesDtlBean> orderDtlList;

    private List<OrderPayWayBean> orderPayWayList;

    private SalePrintDto salePrintDto;
    private ShoppingListBean shoppingListBean;
    private OcOrderMainDto mainDto;
    private List<OcOrderDtlDto> ocOrderDtlList;
    private List<OcOrderPaywayDto> paywayList;
    private List<CustomerCards> customerCardsList;
    private List<GoodTagBean> goodTagBeanList;
    private ExpressInfoBean expressInfoBean;
    private ExpressLiXunBean mExpressLiXunBean;

    private String mRepairOrderJson;

    public static final String TAG = "ZebraPrintUtil";
    // 斑马打印
    private ZebraSmartPrint mSmartPrint = null;
    /**
     * Package-private, unlike most fields, so other classes in this package can set it directly.
     */
    String mEPaySummaryJson;
    private String xmlIP;
    private boolean isStamp = true;// 打印章开关  默认为打印
    /**
     * Kept as text, so any numeric use has to parse it first.
     */
    private String post = "9100";
    private int dark = 5;// 深浅度
    private int stampPosition;
    private boolean isPrinting = false;

    private String ticket_print_brand_name;
    private String ticket_print_weibo_qrcode;
    private String ticket_print_weixin_qrcode;
    private String organTypeNo;
    private String print_ticket_remark;
    /**
     * These settings are ints, not booleans, so any int can be stored; nothing here limits them to
     * 0 or 1.
     */
    private int ticket_display_styleno_itemcode;
    private int is_ticket_display_order_no;
    private int is_ticket_display_brand_logo;
    private int is_ticket_display_company_name;
    private int is_ticket_display_item_name;
    private int is_ticket_display_sale_price;
    private int is_ticket_display_discount;
    private int is_ticket_display_shop_name;
    private int is_ticket_display_vip_info;
    private int is_show_vip_info_baroque;
    private int is_ticket_display_shop_address;
    private int num_sale_ticket_pda;
    DailyPrintBean dailyPrintBean;

    /**
     * These four codes must stay distinct, since a single int holds the connection state; 4 comes
     * after the three generic states.
     */
    public static final int STATE_LISTEN = 1; // now listening for incoming
    // connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing
    // connection
    public static final int STATE_CONNECTED = 3; // now connected to a remote
    // device
    public static final int STATE_ZEBRA_CONNECTING = 4; // 斑马连接中
    private WifiInfo wifiInfo = null;
    private Bitmap mBitmap = null;
}
