package com.mibedor.pss.utils;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;

import com.fendario.print.SmartPrint;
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
import com.mibedor.pss.bean.collocation.ExpressZJSInfoBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.List;

public class PrintUtil extends PrinterCode{
    public static final String TAG = "PrintUtil";

    private String xmlIP;  //XML的IP
    private String organTypeNo;//机构类型
    private int num_sale_ticket_pda;//pda小票打印张数
    private String print_ticket_remark;
    /**
     * These display switches are ints, not booleans, and stay 0 until they are set.
     */
    private int is_ticket_display_shop_name;
    private int is_ticket_display_shop_address;
    private int is_ticket_display_company_name;
    private  int is_ticket_display_vip_info;
    private  int is_show_vip_info_baroque;
    private  int is_ticket_display_order_no;
    private  int is_ticket_display_item_name;
    private  int is_ticket_display_discount_code;
    private  int is_ticket_display_discount;
    private  int is_ticket_display_sale_price;
    private  int is_ticket_display_brand_no;
    private  int is_ticket_display_brand_logo;
    private String ticket_print_weixin_qrcode;
    private SalePrintDto salePrintDto;
    private String ticket_print_weibo_qrcode;
    private  String ticket_print_brand_name;
    private  int ticket_display_styleno_itemcode;

    private OcOrderMainDto mainDto;
    private List<OrderPayWayBean> orderPayWayList;
    private List<SalesDtlBean> orderDtlList;
    private List<GoodTagBean> goodTagBeanList;//服饰打印吊牌
    /**
     * Left package-private, unlike its neighbours, so other classes in com.mibedor.pss.utils can
     * read and set it directly.
     */
    DailyPrintBean  dailyPrintBean;
    private List<CustomerCards> customerCardsList;
    private String  mRepairOrderJson;
    private String  mTMSRepairOrderJson;
    /**
     * Package-private as well, so it is reachable from the rest of this package.
     */
    String mEPaySummaryJson;
    private List<TransferTmsBean> mTransferTmsJson;
    private List<OcOrderPaywayDto> paywayList;
    private List<OcOrderDtlDto> ocOrderDtlList;

    /**
     * Null until a SmartPrint is assigned, so any use before that needs a null check.
     */
    private SmartPrint mSmartPrint = null;
    /**
     * 是否加盖盖章
     * */
    private boolean isStamp=true;

    /**
     * 店铺logo盖章位置
     * */
    private int stampPosition;

    /**
     * 打印机端口
     * */
    private String post="9100";

    /**
     * 加黑
     * */
    private int dark=5;

    /**
     * 判断是否在打印
     * */
    private boolean isPrinting=false;

    private WifiInfo wifiInfo=null;

    /**
     * 二维码图片
     * */
    private Bitmap mBitmap=null;

    /**
     * Each express bean stays null until it is set.
     */
    private ExpressInfoBean expressInfoBean;
    private ExpressZJSInfoBean expressZJSInfoBean;
    private ExpressLiXunBean mExpressLiXunBean;
    /**
     * 销售订单
     * */
    private ShoppingListBean shoppingListBean;

    /**
     * Public static final ints are compile-time constants copied into calling classes, so changing
     * a value means rebuilding every class that uses it.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;// now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3; // now connected to a remote device
}
