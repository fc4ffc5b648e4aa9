/*
 * Lays out sale tickets, vouchers, shopping lists, daily reports, labels and test pages on a
 * SmartPrint network printer. An entry method stores the job's data and a position code in fields;
 * printerStart, checkStampIp or the confirm dialog then opens the Wi-Fi link, and when the handler
 * gets connected status it runs the matching layout on a ThreadUtils worker. Each layout sets a
 * page length, opens a page with PrintText(2, ...), draws at millimetre positions through mm2inch
 * and ends with PrintText(3, ...). Heads, rows and tails share tailPos, linkList, x, y and HeadY,
 * so they run in that order within one job.
 */
package com.mibedor.pss.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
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
import com.mibedor.pss.constant.Constant;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lays out receipts and labels on a SmartPrint printer. Positions are written in millimetres and
 * passed through mm2inch.
 */
// Prints express tags, the sale ticket header, the brand logo and the sale item list.
public class PrintUtil extends PrinterCode {

    public static final String TAG = "PrintUtil";

    /**
     * Printer address handed to DocTestPrint and printed on both test pages. checkStampIp reads
     * its own local of the same name from the printB preference, so the other entry points leave
     * this field as it was and a test page shows whatever address DocTestPrint last received.
     */
    private String xmlIP;  //XML的IP
    /**
	 * 机构类型编号
	 */
    private String organTypeNo;//机构类型
    /** 打印小票张数 */
    private int num_sale_ticket_pda;//pda小票打印张数
    /** 小票提示语 */
    // 设置开单打印备注
    //自定义小票备注
    private String print_ticket_remark;
    /** 是否显示店铺名称 */
    // 是否显示门店名称
    // 小票是否展示门店名称 0显示 1不显示
    private int is_ticket_display_shop_name;
    /** 是否显示地址 */
    // 是否显示门店地址
    // 是否显示 公司信息
    //小票是否展示门店地址 0显示 门店电话一起 1不显示
    private int is_ticket_display_shop_address;
    /** 是否显示公司名称 */
    //小票是否显示公司名称：0显示
    private int is_ticket_display_company_name;
    /** 是否显示会员信息 */
    private  int is_ticket_display_vip_info;
    /** 是否显示会员卡信息 */
    //是否打印会员积分信息
    private  int is_show_vip_info_baroque;
    /** 是否显示订单号 */
    // 是否显示 销售单号
    //显示订单号
    private  int is_ticket_display_order_no;
    /**
	 * 是否显示商品名称
	 */
    //是否显示售卖商品名称：0显示 1不显示
    // 是否显示 货品名称
    private  int is_ticket_display_item_name;
    /** 是否显示折扣原因 */
    //销售开单，小票是否显示折扣原因 0显示、1不显示
    // 是否显示折扣代码
    // 是否显示 特卖码
    //小票是否展示扣率代码  0显示 1不显示
    private  int is_ticket_display_discount_code;
    /** 是否显示折扣 */
    //销售开单，小票是否显示折扣和吊牌价 0显示、1不显示
    // 是否显示折扣率
    // 是否显示 牌价和折扣
    //小票是否展示牌价和折扣  0显示 1不显示
    private  int is_ticket_display_discount;
    /** 是否显示单价 */
    private  int is_ticket_display_sale_price;
    /** 是否显示品牌编号 */
    //开单是否显示品牌：0显示 1不显示
    // 门店上是否显示品牌名称
    //小票是否展示品牌  0显示 1不显示
    private  int is_ticket_display_brand_no;
    /** 是否显示品牌平台LOGO */
    // 是否显示品牌logo(0不显示，1显示)
    //显示品牌logo
    //小票品牌标志 为1时打印品牌名称
    private  int is_ticket_display_brand_logo;
    /** 品牌方微信二维码 */
    //小票打印微信二维码
    //微信二维码图片路径，为空则不打印。
    private String ticket_print_weixin_qrcode;
    /**
     * Ticket header and totals for the sale-list and voucher jobs. localSaleListPrint,
     * SaleVoucherPrint and localGdSaleListPrint set it, and the worker thread the handler starts
     * reads it later, so it must stay unchanged until the printer has reported back and that job
     * has run.
     */
    private SalePrintDto salePrintDto;
    /** 品牌方微博二维码 */
    //小票打印微博二维码
    //微博二维码图片路径，为空则不打印。
    private String ticket_print_weibo_qrcode;
    /** 打印小票要求显示品牌要求 */
    // 品牌显示名称
    // 小票上显示品牌名称
    //小票打印的品牌名称
    private  String ticket_print_brand_name;
    //开单是否显示货号 0显示款号、1显示货品编码
    // 0 显示款号，否则显示货号
    //显示款号或条码
    private  int ticket_display_styleno_itemcode;

    private OcOrderMainDto mainDto;
    /**
     * Pay-way rows for the sale-list jobs, set together with salePrintDto by the same entry
     * methods. The tails turn each row into a "name:amount" string in linkList before placing it
     * on the ticket.
     */
    private List<OrderPayWayBean> orderPayWayList;
    /** 小票详情list **/
    private List<SalesDtlBean> orderDtlList;
    /**
     * Tag rows for the SALE_GOOD_TAG_PRINT job. The handler prints each row getCount() times and
     * passes the list size to printGood, which uses it to tell when the last copy of the last row
     * has gone and the link can close.
     */
    private List<GoodTagBean> goodTagBeanList;//服饰打印吊牌
    /**
     * Left package-private, unlike its neighbours, so other classes in com.mibedor.pss.utils can
     * read and set it directly.
     */
    DailyPrintBean  dailyPrintBean;
    /**
     * Member card rows. The NewPrintSaleList and EPrintSaleList tails print a points table from
     * them when is_show_vip_info_baroque is 1, and EPrintSaleList also reserves 5 mm of page
     * length per card before printing.
     */
    private List<CustomerCards> customerCardsList;
    /**维修单打印数据**/
    private String  mRepairOrderJson;
    /**
     * JSON text for the TMS_REPAIR_ORDER_PRINT job, handed unparsed to the printTMSRepairOrder
     * override, which passes it on to PrinterCode.
     */
    private String  mTMSRepairOrderJson;
    /**收银汇总打印数据**/
    String mEPaySummaryJson;
    /**
     * Rows for TRANFERS_TMS_PRINT. barcodeTMSPrint compares its argument by reference with this
     * list's last element to decide when to close the Wi-Fi link, so the list must not be replaced
     * or emptied while the worker is still looping over it.
     */
    private List<TransferTmsBean> mTransferTmsJson;
    private List<OcOrderPaywayDto> paywayList;
    private List<OcOrderDtlDto> ocOrderDtlList;

    // 定义打印对象
    private SmartPrint mSmartPrint = null;
    /**
     * 是否加盖盖章
     * */
    private boolean isStamp=true;

    /**
     * Selects the document type. The values handled below are 6, 7, 8, 9, 10, 11, 12, 14, 15, 16,
     * 20, 21, 22, 23, 24 and 100001.
     */
    //当前用户点击的位置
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

    /** 是否正在打印 */
    /**
     * 判断是否在打印
     * */
    private boolean isPrinting=false;

    /**
     * Connection info captured once in initData. Both test pages print the device address from
     * this snapshot, so an address change after the PrintUtil was built does not show up on them.
     */
    private WifiInfo wifiInfo=null;

    /**
     * 二维码图片
     * */
    private Bitmap mBitmap=null;

    /**
     * Label data for SF_EXPRESS_TAG. printTAGB finishes by calling PrintExpressTAGTest with this
     * field rather than its own parameter, so the second label it sends always comes from here.
     */
    private ExpressInfoBean expressInfoBean;
    /**
     * Label data for ZJS_EXPRESS_TAG, read by PrintZJSExpress on the worker thread once the
     * printer reports a link.
     */
    private ExpressZJSInfoBean expressZJSInfoBean;
    /**
     * Label data for LIXUN_ORDER_PRINT, passed to the printLiXun override, which hands it to
     * PrinterCode and then closes the link.
     */
    private ExpressLiXunBean mExpressLiXunBean;
    /**
     * 销售订单
     * */
    private ShoppingListBean shoppingListBean;

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;// now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3; // now connected to a remote device
    /**
     * Must be an Activity: SmartPrint is created with (Activity) context, which throws
     * ClassCastException for any other Context. The same object also serves the preference reads,
     * the toasts and the confirm dialog.
     */
    private Context context;//传递过来的Context
	/**
	 * Typeface given to most DSZPLPrintTextLine calls; it starts null and nothing in this class
	 * assigns it. Several label layouts pass null directly instead of this field.
	 */
	Typeface fontface = null;
	// 需要额外拆分的页数
	/**
	 * PrintSaleList raises x during its counting pass and y at each page break. It resets both to
	 * 1 before returning.
	 */
	//预计总页数
	int x = 1;
	// 已打印的页数
	//当前页数
	int y = 1;
	//收款明细文本
	LinkedList<String> linkList = new LinkedList<String>();
	/**
     * Left holding the table end position of the last shopping list printed.
     */
	//票尾起始位置（毫米）
	/**
     * Holds, in millimetres, where the item rows end. MSGprintTail converts it to inches and
     * places the whole footer relative to it.
     */
	//销售凭证动态尾部坐标
	double tailPos = 0.0;
	double balanceXpos = mm2inch(67);
	double salePrintXpos = 0;
	// 里面设置的为默认字体大小
	int fontSize = 20;
	/**
	 * Vertical offset in mm for EprintHead and EGDprintHead. Both set it to -11 when
	 * is_ticket_display_order_no is 1, dropping the barcode and pulling the header up 11 mm. That
	 * flag is read once in initData, so one instance uses the same offset for every head it draws.
	 */
	int HeadY = 0;

    /**
     * Receives connection results from SmartPrint: what 1 means a link attempt finished and its
     * status text decides the rest, any other what is a failure. Built with the no-argument
     * Handler constructor, so it runs on the looper of the thread that created this object, which
     * needs one.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d("PrintUtil", msg.what + "----->" + msg.getData().getString("READDATE"));
            // Set for every message, failures included; each branch below clears it again. Some
            // print branches clear it when their worker starts and others only when it finishes;
            // while it is true, checkStampIp and the dialog refuse a new job with a toast.
            isPrinting = true;//打印开始时将打印状态置为TRUE

            switch (msg.what) {
                case 1://与打印机连接成功 开始读取
                    // A peer reset in the status text is taken as the printer being busy with
                    // another client. The job is dropped without printing, isPrinting is cleared,
                    // and the caller has to start the print again.
                    if (mSmartPrint.DSReadStat().contains("reset by peer")) {
                        ToastUtil.toasts(context, "打印机正在使用中，请稍后再试");
                        isPrinting = false;
                        return;
                    }

                    // Status "2" is the connected state; only then is the job named by
                    // stampPosition dispatched. Each job runs on a ThreadUtils worker so the
                    // printer calls do not block the handler's thread, and results come back as
                    // toasts through toastsInThread.
                    if (mSmartPrint.DSReadStat() == "2"
                            || mSmartPrint.DSReadStat().equals("2")) {
                        ToastUtil.toasts(context, "打印机连接成功，正在处理打印数据");
                        PreferenceUtils.getPrefInt(context, "Stamp_Page_Choice", 0);
                        // Ticket size preference, read on every connection rather than in
                        // initData. 0 picks the first layout family (TYPrintSaleList,
                        // PrintShoppingList, printDailyPaper114 and so on), 1 the second
                        // (EPrintSaleList, EPrintShoppingList, printDailyPaper80). Other values
                        // send nothing in the branches that test it.
                        int print_ticket_size = PreferenceUtils.getPrefInt(context, "print_ticket_size", 0);

                        // Position 6 is the sale ticket. One layout call is made per copy and the
                        // last argument counts down as num_sale_ticket_pda - i, so only the final
                        // copy passes 1 and closes the Wi-Fi link. Example: 3 copies pass 3, 2,
                        // then 1.
                        if (stampPosition == 6) {

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isSuccess = false;
                                    for (int i = 0; i < num_sale_ticket_pda; i++) {
                                        // When isFfanPay() is true MSGPrintSaleList is used
                                        // whatever the ticket size. Otherwise size 1 uses
                                        // EPrintSaleList, and size 0 chooses by organTypeNo; with
                                        // any other size isSuccess stays false and every copy
                                        // reports failure.
                                        if(salePrintDto.isFfanPay()){
                                            isSuccess = MSGPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,num_sale_ticket_pda-i);//开始打印
                                        }else  if (print_ticket_size == 0) {
                                            // U010105 gets NewPrintSaleList with its long
                                            // single-page layout; any other organTypeNo, U010102
                                            // included, gets TYPrintSaleList.
                                            if(organTypeNo.equals("U010105")){
                                                isSuccess = NewPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,customerCardsList,num_sale_ticket_pda-i);//开始打印
                                            }else if(organTypeNo.equals("U010102")){
                                                isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,num_sale_ticket_pda-i);//开始打印
                                            }
                                            else{
                                                 isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,num_sale_ticket_pda-i);//开始打印
                                            }

                                        } else if (print_ticket_size == 1) {
                                            isSuccess = EPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,customerCardsList,num_sale_ticket_pda-i);//开始打印
                                        }
                                        // A successful copy shows a progress toast, or the
                                        // completion toast on the last copy. A failed copy shows
                                        // the failure toast, but the loop still sends the
                                        // remaining copies.
                                        if (isSuccess) {
                                            if(i == num_sale_ticket_pda-1){
                                                ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                                isPrinting = false;
                                            }else {
                                                ToastUtil.toastsInThread(context, "打印数据发送中", handler);
                                            }

                                        }else {
                                            ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                            isPrinting = false;
                                        }

                                    }
                                    // Cleared once more after the loop, so the printer is released
                                    // for new jobs whatever the last copy's result was.
                                    isPrinting = false;


                                }
                            });
                        } else if (stampPosition == Constant.PRINT_TEST_DOC) {

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared before the page is sent rather than after; the tag
                                    // test, express label, shopping list and ZJS branches use the
                                    // same order, so a new job can be accepted while one of these
                                    // is still printing.
                                    isPrinting = false;
                                    if (PrintDocTest()) {//开始打印
                                        ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                    }
                                }
                            });

                        } else if (stampPosition == Constant.PRINT_TEST_TAG) {

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {//开始打印
                                    isPrinting = false;
                                    if (PrintTagTest()) {
                                        ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                    }
                                }
                            });

                        } else if (stampPosition == Constant.SF_EXPRESS_TAG) {
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {//开始打印
                                    isPrinting = false;
                                    // printTAGB sends two label pages in a row and returns the
                                    // result of the second, which is the one shown here.
                                    if (printTAGB(expressInfoBean)) {
                                        ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                    }
                                }
                            });
                        } else if (stampPosition == Constant.SHOPPING_LIST_PRINT) {//购物清单
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {//开始打印
                                    isPrinting = false;
                                    // Size 0 gives the paginated 136 mm layout and size 1 a single
                                    // page sized to fit its content; any other size sends nothing
                                    // and shows no toast.
                                    if (print_ticket_size == 0) {
                                        if (PrintShoppingList(shoppingListBean)) {
                                            ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                        } else {
                                            ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                        }
                                    } else if (print_ticket_size == 1) {
                                        if (EPrintShoppingList(shoppingListBean)) {
                                            ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                        } else {
                                            ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                        }
                                    }
                                }
                            });
                        } else if (stampPosition == Constant.SALE_GOOD_TAG_PRINT) {// 标签打印

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {//开始打印
                                    boolean isSuccess = false;
                                    // Each tag is printed getCount() times. Only the result of its
                                    // last print decides the toast. A tag with count 0 reuses the
                                    // previous tag's result, which is false for the first tag. An
                                    // empty list shows no toast.
                                    for (int i = 0; i < goodTagBeanList.size(); i++) {
                                        for(int j=0 ;j<goodTagBeanList.get(i).getCount();j++){
                                            isSuccess = printGood(goodTagBeanList.get(i),i,goodTagBeanList.size(),j);//开始打印
                                        }
                                        if (isSuccess) {
                                            if(i == goodTagBeanList.size()-1){
                                                ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                                isPrinting = false;
                                            }else {
                                                ToastUtil.toastsInThread(context, "打印数据发送中", handler);
                                            }

                                        }else {
                                            ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                            isPrinting = false;
                                        }
                                    }
                                    isPrinting = false;


                                }
                            });
                        } else if (stampPosition == Constant.SALE_VOUCHER__PRINT) {//开单
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {//开始打印
                                    boolean isSuccess = false;
                                    // Same copy loop as the sale ticket: PrintSaleVoucher for size
                                    // 0, EPrintSaleVoucher for size 1, with the countdown argument
                                    // closing the link on the last copy.
                                    for (int i = 0; i < num_sale_ticket_pda; i++) {
                                        if (print_ticket_size == 0) {//票据尺寸参数
                                            isSuccess = PrintSaleVoucher(salePrintDto, orderDtlList,num_sale_ticket_pda-i);//开始打印
                                        } else if (print_ticket_size == 1) {
                                            isSuccess = EPrintSaleVoucher(salePrintDto, orderDtlList,num_sale_ticket_pda-i);//开始打印

                                        }
                                        if (isSuccess) {
                                            if(i == num_sale_ticket_pda-1){
                                                ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                                isPrinting = false;
                                            }else {
                                                ToastUtil.toastsInThread(context, "打印数据发送中", handler);
                                            }

                                        }else {
                                            ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                            isPrinting = false;
                                        }
                                    }
                                    isPrinting = false;


                                }
                            });

                        } else if (stampPosition == Constant.SALE_PAY_SIGNED_PRINT) {//银行签名
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    // printBankSign prints its configured number of copies itself
                                    // and recycles the bitmap it is given, so the bitmap held in
                                    // mBitmap cannot be drawn again after this job.
                                    boolean isSuccess = printBankSign(mBitmap);
                                    if (isSuccess){
                                        ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                        isPrinting = false;
                                    }else {
                                        ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                        isPrinting = false;
                                    }

                                }
                            });

                        }else if (stampPosition == Constant.DAILY_DATA_PRINT) {//日报打印

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                            // isPrinting is cleared only after the report has been sent, so a new
                            // job is refused until this one ends.
                            if (print_ticket_size == 0) {
                                if (printDailyPaper114(dailyPrintBean)) {
                                    ToastUtil.toastsInThread(context, "【日报】打印数据发送完成", handler);
                                } else {
                                    ToastUtil.toastsInThread(context, "【日报】打印数据发送失败", handler);
                                }
                            } else if (print_ticket_size == 1) {
                                if (printDailyPaper80(dailyPrintBean)) {
                                    ToastUtil.toastsInThread(context, "【日报】打印数据发送完成", handler);
                                } else {
                                    ToastUtil.toastsInThread(context, "【日报】打印数据发送失败", handler);
                                }
                            }
                            isPrinting = false;
                                }
                            });
                        }
                        else if (stampPosition == Constant.ZJS_EXPRESS_TAG) {

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    isPrinting = false;
                                    if (PrintZJSExpress(expressZJSInfoBean)) {
                                        ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                    }
                                }
                            });

                        }
                        else if (stampPosition == Constant.SALE_GD_PRINT) {

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isSuccess = false;
                                    // Ticket size picks TYGDPrintSaleList (0) or EGDPrintSaleList
                                    // (1), one call per copy, counting down as for position 6 so
                                    // only the last copy closes the link.
                                    for (int i = 0; i < num_sale_ticket_pda; i++) {
                                        if (print_ticket_size == 0) {//票据尺寸参数
                                            isSuccess = TYGDPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,num_sale_ticket_pda-i);//开始打印
                                        } else if (print_ticket_size == 1) {
                                            isSuccess = EGDPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,customerCardsList,num_sale_ticket_pda-i);//开始打印

                                        }
                                        if (isSuccess) {
                                            if(i == num_sale_ticket_pda-1){
                                                ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                                isPrinting = false;
                                            }else {
                                                ToastUtil.toastsInThread(context, "打印数据发送中", handler);
                                            }

                                        }else {
                                            ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                            isPrinting = false;
                                        }

                                    }
                                    isPrinting = false;


                                }
                            });

                        }
                        else if (stampPosition == Constant.EPOS_SUMMARY_PRINT) {
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    // The printEPaySummary override sets the left margin and
                                    // closes the Wi-Fi link itself after delegating to
                                    // PrinterCode, so nothing here needs to close it.
                                    if (printEPaySummary(mEPaySummaryJson)) {
                                        ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送失败", handler);
                                    }
                                    isPrinting = false;
                                }
                            });
                        } else if(stampPosition == Constant.REPAIR_ORDER_PRINT){
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    if (printRepairOrder(mRepairOrderJson)) {
                                        ToastUtil.toastsInThread(context, "【维修单】打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "【维修单】打印数据发送失败", handler);
                                    }
                                    isPrinting = false;
                                }
                            });

                        } else if(stampPosition == Constant.TMS_REPAIR_ORDER_PRINT){
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    if (printTMSRepairOrder(mTMSRepairOrderJson)) {
                                        ToastUtil.toastsInThread(context, "【TMS标签】打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "【TMS标签】打印数据发送失败", handler);
                                    }
                                    isPrinting = false;
                                }
                            });

                        }
                        else if(stampPosition == Constant.LIXUN_ORDER_PRINT) {
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    if (printLiXun(mExpressLiXunBean)) {
                                        ToastUtil.toastsInThread(context, "【丽迅电子面单】打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "【丽迅电子面单】打印数据发送失败", handler);
                                    }
                                    isPrinting = false;
                                }
                            });
                        }
                        else if(stampPosition == Constant.TRANFERS_TMS_PRINT) {
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {

                                    // Each TransferTmsBean is sent as a separate print, in list
                                    // order. A failed item doesn't stop the rest. An empty list
                                    // shows no toast.
                                    for (int i = 0; i < mTransferTmsJson.size(); i++) {
                                        // barcodeTMSPrint closes the Wi-Fi link only when handed
                                        // the list's last element, so the earlier items all share
                                        // one connection.
                                        boolean isSuccess = barcodeTMSPrint(mTransferTmsJson.get(i));
                                        if (isSuccess) {
                                            if(i == mTransferTmsJson.size()-1){
                                                ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送完成", handler);
                                                isPrinting = false;
                                            }else {
                                                ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送中...", handler);
                                            }

                                        }else {
                                            ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送失败", handler);
                                            isPrinting = false;
                                        }

                                    }
                                    isPrinting = false;


                                }
                            });
                        }
                    } else if (mSmartPrint.DSReadStat() == "0"
                            || mSmartPrint.DSReadStat().equals("0")) {
                        isPrinting = false;
                        ToastUtil.toasts(context, "打印机正在连接中");
                    } else {

                        // Any other status is a failed link. The error code is shown only for
                        // positions outside this list, such as the test pages, voucher, ZJS label,
                        // SALE_GD_PRINT and the EPOS summary; the listed positions fail without a
                        // toast.
                        if (stampPosition != Constant.SF_EXPRESS_TAG &&
                                stampPosition != Constant.SHOPPING_LIST_PRINT &&
                                stampPosition != 6 &&
                                stampPosition != Constant.SALE_GOOD_TAG_PRINT &&
                                stampPosition != Constant.SALE_PAY_SIGNED_PRINT &&
                                stampPosition != Constant.DAILY_DATA_PRINT &&
                                stampPosition != Constant.REPAIR_ORDER_PRINT &&
                                stampPosition != Constant.TMS_REPAIR_ORDER_PRINT &&
                                stampPosition != Constant.LIXUN_ORDER_PRINT &&
                                stampPosition != Constant.TRANFERS_TMS_PRINT) {
                            ToastUtil.toasts(context, "打印机连接失败," + "错误码：" + mSmartPrint.DSReadStat());
                        }
                        isPrinting = false;
                    }
                    break;
                // what 2 and any other value both clear isPrinting; they differ only in the toast
                // text shown to the user.
                case 2://未连上
                    ToastUtil.toasts(context, "打印机连接异常");
                    isPrinting = false;
                    break;
                default://未连上
                    ToastUtil.toasts(context, "打印机连接失败");
                    isPrinting = false;
                    break;
            }
        }
    };

	/**
	 * Preferences are read once here, so a later change to the ticket settings takes effect only
	 * on a new PrintUtil. No printer link is made until an entry method runs.
	 */
	public PrintUtil(Context context) {
		this.context = context;
		initData();
	}

	/**
	 * Defaults differ per flag: brand number, item name, sale price and discount code default to
	 * 1, which the layouts treat as hidden, while shop name, address, company name, discount and
	 * order number default to 0, shown. The copy count defaults to 1; 0 makes the ticket and
	 * voucher loops send nothing.
	 */
	private void initData() {
		is_ticket_display_shop_address = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_shop_address", 0);
		is_ticket_display_discount = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_discount", 0);
		is_ticket_display_company_name = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_company_name", 0);
		num_sale_ticket_pda = PreferenceUtils.getPrefInt(context,
				"num_sale_ticket_pda", 1);
		is_ticket_display_brand_no = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_brand_no", 1);
		print_ticket_remark = PreferenceUtils.getPrefString(context,
				"print_ticket_remark", "");
		wifiInfo = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		ticket_print_brand_name = PreferenceUtils.getPrefString(context,
				"ticket_print_brand_name", "");
		is_ticket_display_shop_name = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_shop_name", 0);
		is_ticket_display_brand_logo = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_brand_logo", 0);
		ticket_print_weixin_qrcode=PreferenceUtils.getPrefString(context,"ticket_print_weixin_qrcode", "");
		ticket_print_weibo_qrcode=PreferenceUtils.getPrefString(context,"ticket_print_weibo_qrcode", "");
		is_show_vip_info_baroque=PreferenceUtils.getPrefInt(context,"is_show_vip_info_baroque", 0);
		is_ticket_display_vip_info=PreferenceUtils.getPrefInt(context,"is_ticket_display_vip_info", 0);
		ticket_display_styleno_itemcode = PreferenceUtils.getPrefInt(context,
				"ticket_display_styleno_itemcode", 0);
		is_ticket_display_item_name = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_item_name", 1);
		is_ticket_display_sale_price = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_sale_price", 1);
		is_ticket_display_discount_code = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_discount_code", 1);
		organTypeNo = PreferenceUtils.getPrefString(context.getApplicationContext(),
				"organTypeNo", "");
		is_ticket_display_order_no = PreferenceUtils.getPrefInt(context,
				"is_ticket_display_order_no", 0);
	}

	/**
	 * Test-print entry. Unlike printerStart it takes the address from the caller, skips the
	 * isStamp gate and always shows the confirm dialog before linking. Without a network it closes
	 * any open link and stops with a toast.
	 */
	public void DocTestPrint(String ip, int position) {
		if (!NetUtil.isNetworkConnected(context)) {
			if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
				mSmartPrint.DSCloseWifi();
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
			return;
		}
		stampPosition = position;
		xmlIP = ip;
		if (mSmartPrint == null) {
			mSmartPrint = new SmartPrint((Activity) context, handler, 2);
		}
		showStampDialog(ip);
	}

	/**
	 * 打印销售清单，已提交的单据再打印
	 * 
	 * @param salePrintDto
	 * @param orderDtlList
	 * @param orderPayWayList
	 * @param customerCardsList
	 * @param position
	 */
	public void localSaleListPrint(SalePrintDto salePrintDto,
								   List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int position) {
		// Stores the ticket data for the handler and starts a link. The layout runs only after the
		// printer reports status "2", on a worker thread that reads these fields then, so the
		// lists must not change in between.
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = customerCardsList;
		stampPosition = position;
		printerStart();
	}

	/**
	 * 打印顺丰快递单
	 * @param expressInfoBean
	 * @param position
     */
	public void printSFExpress(ExpressInfoBean expressInfoBean,int position){
		// The position decides the printer: SF_EXPRESS_TAG, ZJS_EXPRESS_TAG and
		// SALE_GOOD_TAG_PRINT go to the printB address after a dialog, all others straight to
		// printA (see checkStampIp).
		this.expressInfoBean=expressInfoBean;
		stampPosition = position;
		printerStart();
	}
	/**
	 * 购物清单
	 * @param shoppingListBean
	 * @param position
     */
	public void printShoppingList(ShoppingListBean shoppingListBean,int position){
		// Only the bean is stored; the handler's SHOPPING_LIST_PRINT branch reads it, so the
		// position passed must be that constant for this data to print at all.
		this.shoppingListBean=shoppingListBean;
		stampPosition = position;
		printerStart();
	}

	/**
	 * 下单 打印商品标签
	 * 
	 * @param goodTagBeanList
	 * @param position
	 */
	public void onlineSaleGoodListPrint(List<GoodTagBean> goodTagBeanList,
			int position) {
		// The handler's SALE_GOOD_TAG_PRINT branch loops over this list; an empty list prints
		// nothing and shows no toast.
		this.goodTagBeanList = goodTagBeanList;
		stampPosition = position;
		printerStart();
	}

	/**
	 * 打印实体销售小票
	 * 
	 * @param salePrintDto
	 * @param orderDtlList
	 * @param position
	 */
	public void SaleVoucherPrint(SalePrintDto salePrintDto,
			List<SalesDtlBean> orderDtlList, int position) {
		// Stores only the header and rows; the voucher layouts print no pay ways, so
		// orderPayWayList keeps whatever an earlier job left.
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		stampPosition = position;
		printerStart();
	}

	/**
	 * 打印银行签购单
	 * @param mBitmap
	 * @param position
     */
	public void PrintBankPaySignedList(Bitmap mBitmap,int position) {
		// The bitmap is recycled by printBankSign after printing, so the caller must not draw or
		// reuse it afterwards.
		this.mBitmap = mBitmap;
		stampPosition = position;
		printerStart();
	}

    /**
     * 打印电子支付当天汇总
     * @param json
     * @param position
     */
    public void printEPosTodaySummary(String json,int position){
        // The JSON is passed unparsed to PrinterCode through the printEPaySummary override when
        // the link is up.
        mEPaySummaryJson = json;
        stampPosition = position;
        printerStart();
    }

	/**
	 * 打印ZJS快递单
	 * @param expressZJSInfoBean
	 * @param position
     */
	public void printZJSExpress(ExpressZJSInfoBean expressZJSInfoBean,int position){
		// Stored for PrintZJSExpress, which reads its nested more-info fields and shop name
		// without null checks, so they must be filled.
		this.expressZJSInfoBean = expressZJSInfoBean;
		stampPosition = position;
		printerStart();
	}

    /**
     * 日结打印
     */
    public void printDaySettle(DailyPrintBean dailyPrintBean,int position){
        // Size 0 prints printDailyPaper114 and size 1 printDailyPaper80; another ticket size sends
        // nothing but still clears isPrinting.
        this.dailyPrintBean = dailyPrintBean;
        this.stampPosition = position;
        printerStart();
    }

    /**
     * 打印维修单
     */
    public void printRepairOrder(String jsonString, int position) {
        // The JSON is handed to the printRepairOrder override when the printer reports a link.
        stampPosition = position;
        mRepairOrderJson = jsonString;
        printerStart();
    }

    /**
     * 打印TMS维修单
     */
    public void printTMSRepairOrder(String jsonString, int position) {
        // The JSON is handed to the printTMSRepairOrder override when the printer reports a link.
        stampPosition = position;
        mTMSRepairOrderJson = jsonString;
        printerStart();
    }
    /**
     * 打印LiXun快递单
     */
    public void printLiXunExpress(ExpressLiXunBean expressInfoBean, int position) {
        // Stored for the printLiXun override, which closes the link after PrinterCode has drawn
        // the label.
        stampPosition = position;
        mExpressLiXunBean = expressInfoBean;
        printerStart();
    }
    /**
     * 打印TMS待调拨
     */
    public void printTransferTMS(List<TransferTmsBean> transferTMSList, int position) {
        // barcodeTMSPrint later compares each item with this list's last element by reference, so
        // the same list object must stay in place until the job ends.
        stampPosition = position;
        mTransferTmsJson = transferTMSList;
        printerStart();
    }

	public void localGdSaleListPrint(SalePrintDto salePrintDto,
								   List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int position) {
		// Same fields as localSaleListPrint; the handler's SALE_GD_PRINT branch feeds them to the
		// GD layouts instead.
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = customerCardsList;
		stampPosition = position;
		printerStart();
	}

	/**
	 * Without a network any open link is closed and the job dropped. isStamp works as a re-entry
	 * gate: it is cleared before checkStampIp and set back by every path there or by a dialog
	 * button, so a second call while a dialog is showing does nothing.
	 */
	private void printerStart(){
		if (!NetUtil.isNetworkConnected(context)) {
			if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
				mSmartPrint.DSCloseWifi();
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
			return;
		}
		if (isStamp) {
			isStamp = false;
			checkStampIp();
		}
	}

	/**
	 * The local xmlIP (printB preference) serves the label positions and xmlIP2 (printA) all
	 * others; an empty address drops the job with a toast. The Wi-Fi test only checks that getSSID
	 * returns non-empty text.
	 */
	private void checkStampIp() {
		String xmlIP = "";
		xmlIP = PreferenceUtils.getPrefString(context, "printB", "");
		String xmlIP2 = "";
		xmlIP2 = PreferenceUtils.getPrefString(context, "printA", "");
		// 这几个位置使用打印机B并先弹出确认框，其余位置直接连接打印机A
		if(stampPosition == Constant.SALE_GOOD_TAG_PRINT|| stampPosition == Constant.SF_EXPRESS_TAG|| stampPosition == Constant.ZJS_EXPRESS_TAG){
			if (!TextUtils.isEmpty(xmlIP)) {
				// 判断PDA是否连接WIFI,能取到名字的话就说明已经连接上指定的WIFI
				String currentSSid = ((WifiManager) context
						.getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getSSID();
				if (!TextUtils.isEmpty(currentSSid)) {
					showStampDialog(xmlIP);
				} else {
					ToastUtil.toasts(context,
							context.getString(R.string.PDANotConnectedWIFI));
					isStamp = true;
				}
			} else {
				ToastUtil.toasts(context, "打印机IP不能为空");
				isStamp = true;
			}
		}else {
			if (!TextUtils.isEmpty(xmlIP2)) {
				// 判断PDA是否连接WIFI,能取到名字的话就说明已经连接上指定的WIFI
				String currentSSid = ((WifiManager) context
						.getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getSSID();
				if (!TextUtils.isEmpty(currentSSid)) {
					// Unlike the label path, the printA path links at once without a dialog, and
					// refuses while isPrinting is set.
					if (isPrinting) {
						ToastUtil.toasts(context, "打印任务已提交，如需再次打印请稍后再试");
						isStamp = true;
					} else {
						// 打印机打印设置
						if (mSmartPrint == null) {
							mSmartPrint = new SmartPrint((Activity) context,
									handler, 2);
						}
						// Connects to "address:9100"; the result arrives later as a handler
						// message. isStamp is re-armed right away, so nothing here waits for the
						// link.
						mSmartPrint.DSLinkWifi(xmlIP2 + ":" + post);
						mSmartPrint.DSSetWifiConnectTimeout(5 * 1000);
						isStamp = true;
					}
				} else {
					ToastUtil.toasts(context,
							context.getString(R.string.PDANotConnectedWIFI));
					isStamp = true;
				}
			} else {
				ToastUtil.toasts(context, "打印机IP不能为空");
				isStamp = true;
			}
		}
	}

	/**
	 * Not cancelable, so only the buttons close it, and both re-arm isStamp. On confirm it links
	 * to linkIP on the configured port unless a job is still printing.
	 */
	private void showStampDialog(final String linkIP) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("是否打印");
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isStamp = true;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isStamp = true;
				if (isPrinting) {
					ToastUtil.toasts(context, "打印任务已提交，如需再次打印请稍后再试");
				} else {
					// 打印机打印设置
					if (mSmartPrint == null) {
						mSmartPrint = new SmartPrint((Activity) context,
								handler, 2);
					}
					mSmartPrint.DSLinkWifi(linkIP + ":" + post);
					mSmartPrint.DSSetWifiConnectTimeout(5 * 1000);
				}
			}
		});
		builder.show();
	}

	/**
	 * SmartPrint positions are in inches; 25.4 mm per inch, so 50 mm gives about 1.969 in. QR
	 * codes use DSZPLPrintImageQRCodeMM, which takes millimetres, so callers multiply their inch
	 * sums by 25.4 for it.
	 */
	double mm2inch(double mm) {
		return mm / 25.4;
	}

	/**
	 * 打印销售清单
	 * 
	 * @param salePrintDto
	 * @param orderDtlList
	 * @param orderPayWayList
	 * @param isEnd
	 *            0为未结束，1为结束
	 * @return 最后一次打印的结果
	 */
	public boolean PrintSaleList(SalePrintDto salePrintDto,
			List<SalesDtlBean> orderDtlList,
			List<OrderPayWayBean> orderPayWayList, int isEnd) {
		// yPos is the current row in mm; the head fills the top down to its rule at 48.5 mm, so
		// rows start at 50 and advance 4.02 mm each.
		double yPos = 50.0;
		boolean result = false;
		boolean printH = true;
		if (salePrintDto != null) {
			mSmartPrint.SetPageLength(mm2inch(136));
			if (orderDtlList != null && orderDtlList.size() > 0) {
				int num = orderDtlList.size();
				// First pass only counts pages into x, wrapping at 125 mm; the printing pass below
				// wraps earlier, at 121 mm, so the two counts can differ.
				for (int i = 0; i < num; i++) {
					yPos += 4.02;
					if (!(yPos < 125)) {
						yPos = 50;
						x++;
					}
				}
				if (!(yPos + 30 < 125)) {
					if (yPos != 44) {
						x++;
					}
				}
				yPos = 50;
				// Printing pass: a head is drawn on the first row of each page. After a row, a
				// position of 121 mm or more ends the page; from 50 mm that is after 18 rows (50 +
				// 18 × 4.02 = 122.36).
				for (int i = 0; i < num; i++) {
					if (printH) {
						printHead(salePrintDto);
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos),
							fontface, false, fontSize, orderDtlList.get(i)
									.getItemCode());
					if (is_ticket_display_brand_no == 0) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(yPos),
								fontface, false, fontSize,orderDtlList.get(i).getBrandNo()+"");
					}
					if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos),
								fontface, false, fontSize, orderDtlList.get(i)
										.getColorNo()
										+ "-"
										+ orderDtlList.get(i).getSizeNo());
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos),
								fontface, false, fontSize,  orderDtlList.get(i).getSizeNo());
					}
					if (is_ticket_display_discount == 0) {
						// A tag price that isZero accepts shows "--" in both the price and
						// discount columns instead of a price and a computed discount.
						if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos),
									fontface, false, fontSize,  orderDtlList.get(i)
											.getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos),
									fontface, false, fontSize,  price2discount(
											orderDtlList.get(i).getTagPrice(),
											orderDtlList.get(i).getSettlePrice()));
						} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos),
									fontface, false, fontSize,  "--");
							mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos),
									fontface, false, fontSize,  "--");
						}
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(yPos),
							fontface, false, fontSize,  orderDtlList.get(i)
									.getSettlePrice().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(yPos),
							fontface, false, fontSize,  orderDtlList.get(i).getQty()
							.toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(yPos),
							fontface, false, fontSize,  orderDtlList.get(i)
									.getAmount().toString());
					yPos += 4.02;
					if (yPos < 121) {
						printH = false;
					} else {
						y++;
						mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
						yPos = 50;
						printH = true;
					}
				}
				// yPos is 50 only when the last row closed a page, so a head is redrawn first.
				// Otherwise the tail fits below the rows when yPos + 25 < 130, i.e. under 105 mm,
				// else it goes on a fresh page. Example: 10 rows end at 90.2 mm, so tailPos is
				// 91.2.
				if (yPos == 50) {
					printHead(salePrintDto);
					tailPos = 50;
					printTail(orderPayWayList, salePrintDto);
				} else if (yPos + 25 < 130) {
					tailPos = yPos + 1;
					printTail(orderPayWayList, salePrintDto);
				} else {
					y++;
					mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
					printHead(salePrintDto);
					tailPos = 50;
					printTail(orderPayWayList, salePrintDto);
				}
				// The cutter is set only before the final page; page breaks inside the loop end
				// their pages without it. The value returned is this last PrintText result.
				mSmartPrint.DSZPLSetCutter(1, true);
				result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
			}
			// With isEnd other than 1 the link stays open for the next copy. This also runs when
			// the row list is empty, in which case nothing was printed and false is returned.
			if (isEnd == 1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		x = 1;
		y = 1;
		return result;
	}

    private void printTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto)
    {
        // Every tail position is inches added to tailPos: totals at +0.05, paid at +0.2, change at
        // +0.35, and pay ways from +0.56.
        double printHight = mm2inch(tailPos);
        //打印合计,数量、金额
        int i=0;
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.05,fontface,false, fontSize,"合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83),printHight+0.05,fontface,false, fontSize,salePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.05,fontface,false, fontSize,salePrintDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.2,fontface,false, fontSize,"付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.2,fontface,false, fontSize,salePrintDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.35,fontface,false, fontSize,"找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.35,fontface,false, fontSize,salePrintDto.getRemainAmount().toString());

        if (is_ticket_display_company_name == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false, fontSize, salePrintDto.getCompanyName());
        }

        // linkList is shared with the other tails and cleared first. addFirst reverses the order,
        // so the last element is the first pay way, and the loop below walks from that end.
        linkList.clear();
        if(orderPayWayList !=null && orderPayWayList.size() > 0 )
        {
            for(i = 0; i<orderPayWayList.size(); i++)
            {
                String payWayStr = orderPayWayList.get(i).getPayName() + ":" +orderPayWayList.get(i).getAmount();

                linkList.addFirst(payWayStr);
            }
            // Widths are estimated at 1.5 mm per GB2312 byte, 3 mm per Chinese character, plus
            // this 5 mm gap, measured back from 105 mm. Example: a two-character pay name with
            // ":100.00" is 11 bytes, 16.5 mm, so it starts at 83.5 mm.
            int spaceWidth =5;
            double pos = 0;
            try {
                // pay ways are laid out from the right edge leftwards, wrapping to a new line when out of room
                pos = 105-(linkList.get(linkList.size()-1).getBytes("GB2312").length * 1.5) - spaceWidth;
                double ymoneyPos = printHight;
                for(i = linkList.size()-1;i>0;i--)
                {
                    if(pos < 0)
                    {
                        pos = 105-(linkList.get(i).getBytes("GB2312").length * 1.5) - spaceWidth ;
                        ymoneyPos+=0.2;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos),ymoneyPos+0.56,fontface,false, fontSize,linkList.get(i));
                    pos = pos-(linkList.get(i-1).getBytes("GB2312").length * 1.5) - spaceWidth;
                }
                if(pos < 0)
                {
                    pos = 105-(linkList.get(0).getBytes("GB2312").length * 1.5) - spaceWidth ;
                    ymoneyPos+=0.2;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(pos),ymoneyPos+0.56,fontface,false, fontSize,linkList.get(0));
            } catch (Exception e) {
                // Any exception here abandons the remaining pay-way text with only a stack trace;
                // the rules and remarks below still print.
                e.printStackTrace();
            }


            //Print备注
            mSmartPrint.Print_HLine(0,mm2inch(62),printHight,mm2inch(38),mm2inch(0.3));
            // Rules and both remarks sit inside the pay-way check, so a ticket with no pay ways
            // gets neither tail rules nor remarks.
            mSmartPrint.Print_HLine(0,mm2inch(62),printHight+0.5,mm2inch(38),mm2inch(0.3));

            mSmartPrint.Print_HLine(0,mm2inch(1),printHight+0.69,mm2inch(100),mm2inch(0.3));
            double remarkHeight = 0;
            String order_remark = salePrintDto.getRemark();
            // The text "null" counts as no remark. Up to 40 characters including the prefix print
            // on one line at +0.72 in; longer text is cut into 41-character chunks from +0.77 in,
            // each full chunk moving 3 mm down. Example: 90 characters give chunks 0–41, 41–82 and
            // 82–90.
            if(!TextUtils.isEmpty(order_remark) && !order_remark.equals("null"))
            {
                order_remark="订单备注："+order_remark;
                if(order_remark.length() > 0 && order_remark.length() <= 40){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.72,fontface,false, fontSize,order_remark);
                }
                else {
                    // wrap the remark every 41 characters
                    for(i=0;i<=order_remark.length()/41 ;i++)
                    {
                        if((i+1)*41 >= order_remark.length()){
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.77+remarkHeight,fontface,false, fontSize,order_remark.substring(i*41,order_remark.length())+" ");
                        }else
                        {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.77+remarkHeight,fontface,false, fontSize,order_remark.substring(i*41,(i+1)*41));
                            remarkHeight+=mm2inch(3);
                        }
                    }
                }
                remarkHeight+=mm2inch(3);
            }
            // remarkHeight now holds the order remark's height plus 3 mm, so the ticket remark
            // starts just below it, or 3 mm down when there was no order remark.
            remarkHeight+=mm2inch(3);
            if(!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null"))
            {
                // The configured remark is split at the full-width "。"; each sentence starts a new
                // line, wrapped at 41 characters, with i1 starting 2 mm below the heading and
                // moving 3 mm per printed line.
                String[] remarks = print_ticket_remark.split("。");
                if(remarks.length > 0)
                {
                    double i1 = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight + 0.72,fontface,false, fontSize,"特别提示");
                    for(String s:remarks)
                    {
                        if(s.length() > 40){

                            for(int j=0;j<=s.length()/41 ;j++)
                            {
                                if((j+1)*41 >= s.length()){
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77 + i1,fontface,false, fontSize,s.substring(j*41,s.length())+" ");
                                }else
                                {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77 + i1,fontface,false, fontSize,s.substring(j*41,(j+1)*41));
                                    i1+=mm2inch(3);
                                }
                            }

                        }else
                        {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77 + i1,fontface,false, fontSize,s);
                        }
                        i1+=mm2inch(3);

                    }
                }


            }
        }
    }

    //打印票头
    private void printHead(SalePrintDto salePrintDto)
    {
        // Raised by 4 before use, so the brand name and title print at size 22 while the body uses
        // fontSize.
        int iFontSize1 = 18;

        //初始化打印
        mSmartPrint.PrintText(2,30,0,0,1,1,"");
        mSmartPrint.DSSetDirection(0);

        //条码
        if(salePrintDto.getOrderNo().length() >= 20){
            // Order numbers of 20 characters or more get different barcode defaults before the
            // Code 128 barcode is drawn at 1.5 mm, 16 mm.
            mSmartPrint.DSSetBarcodeDefaults(1,3);
        }
        mSmartPrint.PrintCode128(0,30,mm2inch(1.5),mm2inch(16),0.3,26,28,true,false, salePrintDto.getOrderNo());
        //题头
        iFontSize1+=4;
        if(is_ticket_display_brand_logo==1)
        {
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, iFontSize1, ticket_print_brand_name);
            }
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44),mm2inch(12),fontface,false, iFontSize1,"销售单");
        //单据详细部分
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(16),fontface,false, fontSize,"系统日： "+salePrintDto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(20),fontface,false, fontSize,"    打印： "+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(24),fontface,false, fontSize,"交易日： "+salePrintDto.getOutDate());

        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
        }else{
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： ");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(32),fontface,false, fontSize,"    单号： "+salePrintDto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(36),fontface,false, fontSize,"营业员： "+salePrintDto.getAssistantName());
        if(!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  " + salePrintDto.getVipNo());
        }else{

            mSmartPrint.DSZPLPrintTextLine(mm2inch(65),mm2inch(40),fontface,false, fontSize,"会员卡：  ");
        }
        // The random code shares the 24 mm line at x = 45 mm, left of the trade date at 65 mm.
        if(!FileUtils.isEmpty(salePrintDto.getRandomCode())){

            mSmartPrint.DSZPLPrintTextLine(mm2inch(45),mm2inch(24),fontface,false, fontSize,"随机码："+salePrintDto.getRandomCode());
        }
        // The shop name prints only for flag value 0; 1 and any other value hide it.
        if(is_ticket_display_shop_name != 1){
            if(is_ticket_display_shop_name == 0){
                if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, salePrintDto.getShopName());
                }
            }
        }


        // Phone and address come from preferences, not from the DTO, and both hide when
        // is_ticket_display_shop_address is not 0. Addresses over 20 characters split into a 34 mm
        // and a 37 mm line.
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if(is_ticket_display_shop_address == 0){
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            if (address.length() > 20) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address.substring(0, 20));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address.substring(20));
            } else if(!FileUtils.isEmpty(address)){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5),mm2inch(34),fontface,false, fontSize,address);
            }
        }



        // Column headings line up with the row x positions in PrintSaleList; the rules at 44 and
        // 48.5 mm frame them, which is why rows start at 50 mm.
        if(is_ticket_display_discount==0){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47),mm2inch(45),fontface,false, fontSize,"牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(58),mm2inch(45),fontface,false, fontSize,"折扣");
        }
        if(is_ticket_display_brand_no==0){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(27),mm2inch(45),fontface,false, fontSize,"品牌");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(7),mm2inch(45),fontface,false, fontSize,"商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35),mm2inch(45),fontface,false, fontSize,"规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69),mm2inch(45),fontface,false, fontSize,"结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(82),mm2inch(45),fontface,false, fontSize,"数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92),mm2inch(45),fontface,false, fontSize,"金额");


        mSmartPrint.Print_HLine(0,mm2inch(1),mm2inch(44),mm2inch(100),mm2inch(0.3));
        mSmartPrint.Print_HLine(0,mm2inch(1),mm2inch(48.5),mm2inch(100),mm2inch(0.3));
    }

    // 折扣
    private String price2discount(BigDecimal bd1,BigDecimal bd2){
        // Returns settle price over tag price as a percentage, cut rather than rounded to two
        // decimals. Equal prices give "100%" and a settle price above the tag price gives "0".
        // Callers pass a tag price that isZero rejects.
        String result;
        if(isZero(bd1.subtract(bd2).toString())){
            result = "100%";
        } else if(bd1.compareTo(bd2) == -1){
            result = "0";
        } else {

            // Example: tag 299, settle 199: 199/299 to 8 places is 0.66555184, times 100 is
            // 66.555184, giving "66.55%". Tag 200, settle 100 gives 50.0, whose fraction is zero,
            // so "50%"; a ratio of 0.125 gives "12.5%".
            BigDecimal bd = bd2.divide(bd1, 8, RoundingMode.HALF_UP);
            System.out.println("bd= "+bd);
            String str = "" + new BigDecimal(100).multiply(bd).doubleValue();
            String[] strArr = str.split("\\.");
            if(isZero("0." + strArr[1])){
                result = strArr[0]+"%";
            } else {
                if(strArr[1].length()>=2){
                    String st = strArr[1].substring(0,2);
                    result = strArr[0]+"."+ st+"%";
                } else {
                    result = str+"%";
                }

            }
        }
        return result;
    }

    /**
     * Tests a decimal string for zero: it must start with "0" and every character after the first
     * "." must be "0" (byte 48). "0", "0.00" and "0E-8" count as zero; "0.50", "10" and "-0.00" do
     * not.
     */
    private boolean isZero(String str){
        boolean result = false;
        if(str.startsWith("0")){
            if(str.contains(".")){
                String[] str2 = str.split("\\.");
                if(str2[1]!=null){
                    for(byte b:str2[1].getBytes()){
                        System.out.println("b "+b);
                        // any digit other than '0' after the point
                        if(b!=48){
                            return result;
                        }
                    }
                }
            }
            result = true;
        }
        return result;
    }

    //得到不包含重复的sizeList
    private List<String> parseList(String sizes){
        // Tokens are split on "_" and each keeps only the part before "@"; repeats are dropped
        // with the first occurrence kept. Example: "S@1_M@2_S@3" gives [S, M].
        String[] ss = sizes.split("_");
        List<String> sizeList = new ArrayList<>();
        for(int i=0;i<ss.length;i++){
            sizeList.add(ss[i].split("@")[0]);
        }
        List<String> resultList = new ArrayList<>();
        for(String size:sizeList){
            if(Collections.frequency(resultList,size)<1){
                resultList.add(size);
            }
        }
        return resultList;
    }

    //得到SizeList的Map
    private Map<String,String> parseSizeList(String sizes){
        // Maps the part before "@" to the part after it; a later token with the same key replaces
        // the earlier one, so "S@1_M@2_S@3" gives S=3, M=2. Every token must contain "@", or
        // split("@")[1] throws.
        String[] ss = sizes.split("_");
        Map<String,String> sizeMap = new HashMap<>();
        for(int i=0;i<ss.length;i++){
            sizeMap.put(ss[i].split("@")[0],ss[i].split("@")[1]);
        }
        return sizeMap;
    }

    private boolean PrintDocTest()
    {
        // Page length is a plain 5, which SmartPrint takes as inches, not passed through mm2inch.
        // The two headings pass scale 2, 2 where the body lines pass 1, 1.
        mSmartPrint.SetPageLength(5);
        mSmartPrint.PrintText(2,30,0,0,1,1,"");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0,30,mm2inch(20),mm2inch(15),2,2,"云海RS1-打印测试页");
        mSmartPrint.PrintText(0,30,mm2inch(40),mm2inch(25),2,2,"云店通APP");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(35),1,1,"恭喜！");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(40),1,1,"如果你可以读取这段信息，说明打印机与设备连接正常");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(45),1,1,"打印时间："+DateUtil.date(new Date().getTime()));
        // The model line depends only on the printAModel preference: 0 gives the first fixed text,
        // any other value the second.
        if(PreferenceUtils.getPrefInt(context, "printAModel", 0)==0) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：得实DL-218");
        }else{
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：博思得IQ1202");
        }
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(55),1,1,"打印机IP地址："+xmlIP);
        // intToIp always returns four dot-separated numbers, so this check never skips the line;
        // with no Wi-Fi address it prints 0.0.0.0.
        if(!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(60), 1, 1, "设备 IP地址："+intToIp(wifiInfo.getIpAddress()));
        }

        // The page ends with the dark setting instead of 30, and the link is closed here because
        // the test is a one-page job.
        boolean iRet= mSmartPrint.PrintText(3,dark,0,0,1,1,"");
        if(mSmartPrint!=null && mSmartPrint.DSWifiState()){
            mSmartPrint.DSCloseWifi();
        }
        return iRet;
    }
    /**
     * 打印测试页
     */
    private boolean PrintTagTest() {
        mSmartPrint.SetPageLength(3);// 设置页的长度（行距）输入长度为英寸

        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);

        mSmartPrint.PrintText(0, 30, mm2inch(30), mm2inch(3), 1, 1, "云海RS1-打印测试页");
        mSmartPrint.PrintText(0, 30, mm2inch(35), mm2inch(7), 1, 1, "云店通APP");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(11), 1, 1, "恭喜！");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(15), 1, 1, "打印机与设备连接正常");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(19), 1, 1, "打印时间：" + DateUtil.date(new Date().getTime()));
        if (PreferenceUtils.getPrefInt(context, "printAModel", 0) == 0) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：得实DL-218");
        } else {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：博思得IQ1202");
        }
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(28), 1, 1, "打印机IP地址：" + xmlIP);
        if (!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(32), 1, 1, "设备 IP地址：" + intToIp(wifiInfo.getIpAddress()));
        }

        boolean isPrint = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
        if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return isPrint;
    }

    /**
     * Reads the address lowest byte first. Example: 0x0101A8C0 gives 192.168.1.1.
     */
    private String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 打印购物清单
     *
     * @return bln 打印结果
     */
    public boolean PrintShoppingList(ShoppingListBean bean) {
        // Paginated 136 mm layout like PrintSaleList: rows from 50 mm, a page break at 121 mm and
        // a head redrawn per page. The link is closed at the end whenever the bean is non-null,
        // since this job has no copy count.
        boolean bln = false;
        boolean isPrintH = true;
        if (bean != null) {
            mSmartPrint.SetPageLength(mm2inch(136));
            double X = 50;
            List<ShoppingListBean.OcOrderDtlDto> ls = bean.getOrderDtls();
            if (ls != null && ls.size() > 0) {
                int lines = ls.size();//明细行
                // 预先统计需要拆包的页数
                for (int m = 0; m < lines; m++) {
                    X += 4.02;
                    if (!(X < 125)) {
                        X = 50;
                        x++;
                    }
                }

                if (!(X + 30 < 125) && X != 44) {
                    x++;
                }
                X = 50;
                for (int i = 0; i < lines; i++) {
                    if (isPrintH) {
                        printShoppingListHead(bean);
                    }
                    String BrandName = ls.get(i).getBrandName();
                    if (BrandName.length() > 4) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(X), null, false, fontSize, BrandName.substring(0, 4));
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(X + 3), null, false, fontSize, BrandName.substring(4, BrandName.length()));
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(X), null, false, fontSize, BrandName);
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(X), fontface, false, fontSize, ls.get(i).getThirdSpec());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(X), fontface, false, fontSize, ls.get(i).getQty() + "");
                    String ItemName = ls.get(i).getItemName();
                    // Names over 18 characters take two lines and an extra 4.02 mm: characters
                    // 0–17, then 18 up to 48, with "..." when more remain. Example: a 60-character
                    // name shows 0–17, then 18–47 followed by "...".
                    if (ItemName.length() > 18) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(X), fontface, false, fontSize, ItemName.substring(0, 18));
                        if (ItemName.length() > 24 * 2) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(X + 3), fontface, false, fontSize, ItemName.substring(18, 24 * 2) + "...");
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(X + 3), fontface, false, fontSize, ItemName.substring(18, ItemName.length()));
                        }
                        X += 4.02;
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(X), fontface, false, fontSize, ItemName);
                    }
                    X += 4.02;
                    if (X < 121) {
                        isPrintH = false;
                    } else {
                        y++;
                        isPrintH = true;
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        X = 50;
                    }
                }
                // X is back at 50 only when the last row closed a page. The tail then goes on a
                // new page with its own header, at 50.
                if (X == 50) {
                    printShoppingListHead(bean);
                    tailPos = 50;
                    printShoppingListTail(bean);
                } else {
                    // Otherwise the tail fits when X + 25 < 130, i.e. X under 105 mm; if not, the
                    // current page ends and the tail gets its own page with a head.
                    if (X + 25 < 130) {
                        tailPos = X + 1;
                        printShoppingListTail(bean);
                    } else {
                        y++;
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        printShoppingListHead(bean);
                        tailPos = 50;
                        printShoppingListTail(bean);
                    }
                }


                mSmartPrint.DSZPLSetCutter(1, true);
                bln = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
                mSmartPrint.DSCloseWifi();
            }
        }
        x = 1;
        y = 1;
        return bln;
    }

    /**
     * Opens a page and draws the title at size 32, the order barcode and the header lines. Returns
     * without drawing anything when the bean is null.
     */
    private void printShoppingListHead(ShoppingListBean bean) {
        if (bean == null) {
            return;
        }
        // 开始打印
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);

        // 打印标题
        mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(10), fontface, false, 32, bean.getTitle());
        // 打印订单Bar码
        mSmartPrint.PrintCode128(0, 30, mm2inch(19), mm2inch(15), 0.3, 26, 28, true, false,
                bean.getOrderNo());

        // 打印订单编号
        if (bean.getOrderSource() == 0) {
            // Source 0 prints the own order number, source 1 the third-party number when present;
            // other sources print no order number line.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(26), fontface, false, fontSize,
                    "订单编号： " + bean.getOrderNo());
        } else if (bean.getOrderSource() == 1) {
            if (!TextUtils.isEmpty(bean.getThirdOrderNo()) && !bean.getThirdOrderNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(26), fontface, false, fontSize,
                        "订单编号： " + bean.getThirdOrderNo());
            }
        }

        //打印地址
        if (!FileUtils.isEmpty(bean.getAddress())) {
            // The address line sits at 38 mm, below the customer at 30 mm and the order time at 34
            // mm.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(38), fontface, false, fontSize,
                    "收货人地址：" + bean.getAddress());
        }
        if (!TextUtils.isEmpty(bean.getReceivingName()) && !bean.getReceivingName().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(30), fontface, false, fontSize,
                    "客户名称： " + bean.getReceivingName());
        }
        if (!FileUtils.isEmpty(bean.getDzdpPickupCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize,
                    "提货码： " + bean.getDzdpPickupCode());
        }
        // 打印订单创建时间
        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(34), fontface, false, fontSize,
                "订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.getPayTime())));
        // 总商品数量
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(34), fontface, false, fontSize,
                "商品数量： " + bean.getQty());
        // 打印明细项标题
        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), mm2inch(45), fontface, false, fontSize, "品牌");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(45), fontface, false, fontSize, "商品名称");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(45), fontface, false, fontSize, "数量");
        // 打印分隔线
        mSmartPrint.Print_HLine(0, mm2inch(3), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(3), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * 打印尾部
     */
    private void printShoppingListTail(ShoppingListBean bean) {
        // Draws a rule just below the rows, then custom info, the shipping mark, tips, return
        // address, return contact and express barcode, each placed below the previous through
        // tailPos1 and tipLines.
        if (bean == null) {
            return;
        }
        double tailPos1 = mm2inch(tailPos);
        String JDString = "";
        mSmartPrint.Print_HLine(0, mm2inch(3), tailPos1 + 0.04, mm2inch(100), mm2inch(0.3));

        // Only the first custom-info entry prints. Text over 40 characters is cut into
        // 40-character chunks 3 mm apart, and 4 mm more is added before the next block.
        if (!ListUtils.isEmpty(bean.getOrderCustomInfoList())) {
            JDString = bean.getOrderCustomInfoList().get(0);//取第1条数据
        }
        //过滤定制信息为空的情况

        if (!FileUtils.isEmpty(JDString)) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize,
                    "定制信息");
            tailPos1 = tailPos1 + mm2inch(3);
            if (JDString.length() > 40) {
                for (int i = 0; i <= JDString.length() / 40; i++) {
                    if ((i + 1) * 40 >= JDString.length()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize,
                                JDString.substring(i * 40, JDString.length()) + " ");
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize,
                                JDString.substring(i * 40, (i + 1) * 40) + " ");
                        tailPos1 = tailPos1 + mm2inch(3);
                    }
                }
            } else {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize, JDString);
            }
            tailPos1 = tailPos1 + mm2inch(4);
        }
        if (!TextUtils.isEmpty(bean.getExpressNo()) && !bean.getExpressNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + 0.06, fontface, false, fontSize,
                    "发货联");
        }

        double freight = mm2inch(3);

        //温馨提示行数
        double tipLines = mm2inch(2);
        //处理订单退货  温馨提示
        String printTicketRemark = bean.getPrintTicketRemark();
        // Return source "102" hides the tips, the return address and the return contact; custom
        // info and the express barcode still print.
        boolean isPrintWP = "102".equals(bean.getReturnInSource());
        if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null") && !isPrintWP) {
            // Tips split at "。" and the mark is put back after each sentence's last chunk.
            // Sentences over 40 characters are cut every 41, so 100 characters give 0–41, 41–82
            // and 82–100. Each line adds 3 mm to tipLines so later lines move down.
            String[] datas = printTicketRemark.split("。");
            if (datas.length > 0) {
                double line = mm2inch(2);
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), tailPos1 + freight + 0.12, fontface, false, 22,
                        "温馨提示");
                for (String data : datas) {
                    if (data.length() > 40) {
                        for (int i = 0; i <= data.length() / 41; i++) {
                            if ((i + 1) * 41 >= data.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + line, fontface, false, fontSize,
                                        data.substring(i * 41, data.length()) + "。");
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + line, fontface, false, fontSize,
                                        data.substring(i * 41, (i + 1) * 41));
                                line = line + mm2inch(3);
                                tipLines = tipLines + mm2inch(3);
                            }
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + line, fontface, false, fontSize,
                                data + "。");
                    }
                    line = line + mm2inch(3);
                    tipLines = tipLines + mm2inch(3);
                }
            }
        }
        //温馨提示处理结束
        tipLines = tipLines + mm2inch(3);

        if (!TextUtils.isEmpty(bean.getReceivingAddress()) && !isPrintWP) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + tipLines, fontface, false, fontSize,
                    "退货地址： " + bean.getReceivingAddress());
        }
        // Only source 1 orders get the return contact line; empty or "null" parts become a space
        // so the labels still print.
        if (bean.getOrderSource() == 1 && !isPrintWP) {
            String receivingNameReturn = bean.getReceivingNameReturn();
            String zipCode = bean.getZipCode();
            String receivingTel = bean.getReceivingTel();
            if (TextUtils.isEmpty(receivingNameReturn) || receivingNameReturn.equals("null")) {
                receivingNameReturn = " ";
            }
            if (TextUtils.isEmpty(zipCode) || zipCode.equals("null")) {
                zipCode = " ";
            }
            if (TextUtils.isEmpty(receivingTel) || receivingTel.equals("null")) {
                receivingTel = " ";
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4), tailPos1 + freight + 0.17 + tipLines + mm2inch(3), fontface, false, fontSize,
                    "收货人：" + receivingNameReturn +
                            "        邮编：" + zipCode +
                            "           电话：" + receivingTel);
            tipLines = tipLines + mm2inch(3);
        }

        // The logistics name line sits 3 mm and the barcode 7 mm below the tips and address block.
        if (!FileUtils.isEmpty(bean.getExpressNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(8), tailPos1 + freight + 0.17 + tipLines + mm2inch(3), fontface, false, fontSize,
                    bean.getLogisticsName() + "" + "  快递单号:");
            mSmartPrint.PrintCode128(0, 30, mm2inch(6), tailPos1 + freight + 0.17 + tipLines + mm2inch(7), 0.3, 26, 28, true, false,
                    bean.getExpressNo());
        }

    }


    /**
     * Prints the whole list on one page sized first: 46 mm plus 8 mm per row plus mm for the
     * extras. Example: 3 rows with no remark, return address, express number or custom info give
     * 46 + 24 + 20 = 90 mm.
     */
    public boolean EPrintShoppingList(ShoppingListBean shoppingListBean) {

        boolean IsSuccess = false;


        // A fixed -5 mm shift: rows start at txtpos 50 + Ypos = 45 mm, just under the rule at 48.5
        // - 5 = 43.5 mm.
        int Ypos = -5;
        double Pagelengthmm = 46;
        double txtpos = 50;
        String title;
        String JDString = "";
        double printHight=0;
        double remarkHeight=0;
        double totalTipLines=0;
        if (shoppingListBean != null) {
            List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos = shoppingListBean.getOrderDtls();
            if (orderDtlDtos != null && orderDtlDtos.size() > 0) {
                int num = orderDtlDtos.size();
                String printTicketRemark = shoppingListBean.getPrintTicketRemark();
                if (!ListUtils.isEmpty(shoppingListBean.getOrderCustomInfoList())) {
                    JDString = shoppingListBean.getOrderCustomInfoList().get(0);
                }
                Pagelengthmm += (num * 8);


                //==========title=========//
                int mm = 20;

                // Counts tip lines: sentences over 29 characters take length/30 + 1 lines, others
                // one, 3 mm each. Printing below uses the same 30-character cut.
                if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null")) {
                    String[] remarks = printTicketRemark.split("。");
                    if (remarks.length > 0) {
                        for (String s : remarks) {
                            if (s.length() > 29) {
                                for (int j = 0; j <= s.length() / 30; j++) {
                                    mm += 3;
                                }
                            } else {
                                mm += 3;
                            }
                        }
                    }
                }
                if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())) {
                    mm += 4;
                }
                // An express number reserves 13 mm for its label and barcode; a return address
                // reserves 4 mm above it.
                if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {
                    mm += 13;

                }
                if (!FileUtils.isEmpty(JDString)) {
                    if (JDString.length() > 30) {
                        for (int j = 0; j <= JDString.length() / 30; j++) {
                            mm += 3;
                        }
                    } else {
                        mm += 3;
                    }

                }

                Pagelengthmm += mm;

                mSmartPrint.SetPageLength(mm2inch(Pagelengthmm));
                mSmartPrint.PrintText(2, 30, 0, 0,
                        1, 1, "");
                mSmartPrint.DSSetDirection(0);

                title = shoppingListBean.getTitle();

                mSmartPrint.DSZPLPrintTextLine(mm2inch(48),
                        mm2inch(5),
                        fontface, false,
                        28, title);
                mSmartPrint.PrintCode128(0, 30, mm2inch(21), mm2inch(10), 0.3, 26,
                        28, true, false, shoppingListBean.getOrderNo());

                if (shoppingListBean.getOrderSource() == 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            mm2inch(21),
                            fontface, false,
                            fontSize, "订单编号： " + shoppingListBean.getOrderNo());
                } else if(shoppingListBean.getOrderSource() == 1&&!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo())&&!shoppingListBean.getThirdOrderNo().equals("null")){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            mm2inch(21),
                            fontface, false,
                            fontSize, "订单编号： " + shoppingListBean.getThirdOrderNo());
                }
                //==========指标=========//
                //地址过长换行
                if (!FileUtils.isEmpty(shoppingListBean.getAddress())) {
                    // Addresses over 23 characters continue on a second line at 36 mm without the
                    // label.
                    if (shoppingListBean.getAddress().length() > 23) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(33),
                                fontface, false,
                                fontSize, "收货人地址：" + shoppingListBean.getAddress().substring(0,  23));

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(36),
                                fontface, false,
                                fontSize, shoppingListBean.getAddress().substring( 23));


                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(33),
                                fontface, false,
                                fontSize, "收货人地址：" + shoppingListBean.getAddress());

                    }
                }

                if(!TextUtils.isEmpty(shoppingListBean.getReceivingName())&&!shoppingListBean.getReceivingName().equals("null")){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            mm2inch(25),
                            fontface, false,
                            fontSize, "客户名称： " + shoppingListBean.getReceivingName());
                }

                if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(67),
                            mm2inch(25),
                            fontface, false,
                            fontSize, "提货码： " + shoppingListBean.getDzdpPickupCode());
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                        mm2inch(29),
                        fontface, false,
                        fontSize, "订购时间： " + new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss")
                                .format(new Date(shoppingListBean.getPayTime())));


                mSmartPrint.DSZPLPrintTextLine(mm2inch(67),
                        mm2inch(29),
                        fontface, false,
                        fontSize, "商品数量： " + shoppingListBean.getQty());


                //==========表格头=========//
                //品牌
                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                        mm2inch(40),
                        fontface,
                        false,
                        fontSize, "品牌");

                //商品名称
                mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                        mm2inch(40),
                        fontface,
                        false,
                        fontSize, "商品名称");

                //规格
                mSmartPrint.DSZPLPrintTextLine(mm2inch(67),
                        mm2inch(40),
                        fontface,
                        false,
                        fontSize, "规格");

                //数量
                mSmartPrint.DSZPLPrintTextLine(mm2inch(82),
                        mm2inch(40),
                        fontface,
                        false,
                        fontSize, "数量");

                //H Line
                mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(39), mm2inch(80),
                        mm2inch(0.3));
                mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(48.5 + Ypos), mm2inch(80),
                        mm2inch(0.3));

                for (int k = 0; k < num; k++) {

                    //品牌

                    String brandName = orderDtlDtos.get(k).getBrandName();
                    if (brandName.length() > 4) {
                        //第一行
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(Ypos + txtpos),
                                fontface, false,
                                fontSize, brandName.substring(0, 4));
                        //第二行
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(3 + txtpos + Ypos),
                                fontface, false,
                                fontSize, brandName.
                                        substring(4, brandName.length()));


                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                mm2inch(Ypos + txtpos),
                                fontface, false,
                                fontSize, brandName);
                    }


                    //规格
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(67),
                            mm2inch(Ypos + txtpos),
                            fontface, false,
                            fontSize, orderDtlDtos.get(k).getThirdSpec());
                    //数量
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(82),
                            mm2inch(Ypos + txtpos),
                            fontface, false,
                            fontSize, orderDtlDtos.get(k).getQty() + "");
                    //商品名称
                    String itemName = orderDtlDtos.get(k).getItemName();


                    //商品名称过长换行
                    if (itemName.length() > 14) {
                        //第一行
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                                mm2inch(Ypos + txtpos),
                                fontface, false,
                                fontSize, itemName.substring(0, 14));
                        //第二行
                        if(itemName.length()<=42){
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                                    mm2inch(3 + txtpos + Ypos),
                                    fontface, false,
                                    fontSize, itemName.substring(14, itemName.length()));
                            txtpos += 4.02;
                        }else{
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                                    mm2inch(3 + txtpos + Ypos),
                                    fontface, false,
                                    fontSize, itemName.substring(14,42)+"...");
                            txtpos += 4.02;
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
                                mm2inch(Ypos + txtpos),
                                fontface, false,
                                fontSize, itemName);
                    }


                    txtpos += 4.02;
                }
                // tailPos is 1 mm under the last row; everything after is measured in inches from
                // printHight.
                tailPos = 1 + txtpos + Ypos;
                printHight =   mm2inch(tailPos);
                mSmartPrint.Print_HLine(0, mm2inch(14),  0.04+   printHight, mm2inch(80), mm2inch(0.3));

                if (!FileUtils.isEmpty(JDString)) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            0.06+   printHight,
                            fontface, false,
                            fontSize, "定制信息");
                    printHight += mm2inch(3);
                    // Custom info over 30 characters is cut into 30-character chunks, each
                    // non-final chunk moving 3 mm down.
                    if (JDString.length() > 30) {
                        for (int j = 0; j <= JDString.length() / 30; j++) {
                            if (((j + 1) * 30) >= JDString.length()) {
                                // end of String else get substring from j * width  to length

                                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                        0.06+   printHight,
                                        fontface, false,
                                        fontSize, JDString.substring(j * 30, JDString.length()) + " ");
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                        0.06+   printHight,
                                        fontface, false,
                                        fontSize, JDString.substring(j * 30, (j + 1) * 30) + " ");
                                printHight += mm2inch(3);
                            }

                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                0.06+   printHight,
                                fontface, false,
                                fontSize, JDString);
                    }
                    printHight += mm2inch(4);
                }

                if (!TextUtils.isEmpty(shoppingListBean.getExpressNo()) && !shoppingListBean.getExpressNo().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            0.06+   printHight,
                            fontface, false,
                            fontSize, "发货联");

                }
                remarkHeight += mm2inch(3);
                totalTipLines+=mm2inch(2);

                // As in printShoppingListTail, return source "102" hides the tips, the return
                // address and the return contact.
                boolean isPrintWP = "102".equals(shoppingListBean.getReturnInSource());

                if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null") && !isPrintWP) {

                    String[] remarks = printTicketRemark.split("。");
                    if (remarks.length > 0) {
                        double totalRemainLines=mm2inch(2);
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(47),
                                printHight + remarkHeight+0.12,
                                fontface, false,
                                22, "温馨提示");
                        for (String s : remarks) {
                            if (s.length() > 29) {
                                for (int j = 0; j <= s.length() / 30; j++) {
                                    if ((j + 1) * 30 >= s.length()) {
                                        // end of String else get substring from j * width  to length
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                                printHight + remarkHeight + 0.17+totalRemainLines,
                                                fontface, false,
                                                fontSize, s.substring(j * 30, s.length()) + "。");
                                    } else {
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                                printHight + remarkHeight + 0.17+totalRemainLines,
                                                fontface, false,
                                                fontSize, s.substring(j * 30, (j + 1) * 30));
                                        totalRemainLines +=mm2inch(3);
                                        totalTipLines +=mm2inch(3);
                                    }

                                }
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                        printHight + remarkHeight + 0.17+totalRemainLines,
                                        fontface, false,
                                        fontSize, s + "。");
                            }
                            totalRemainLines +=mm2inch(3);
                            totalTipLines +=mm2inch(3);
                        }
                    }
                }


                //退货地址
                if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress()) && !isPrintWP) {

                    totalTipLines += mm2inch(3);
                    //地址过长换行
                    if (shoppingListBean.getReceivingAddress().length() > 23) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                printHight + remarkHeight + 0.17+totalTipLines,
                                fontface, false,
                                fontSize, "退货地址：" + shoppingListBean.getReceivingAddress().substring(0,  23));
                        totalTipLines += mm2inch(3);
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                printHight + remarkHeight + 0.17+totalTipLines,
                                fontface, false,
                                fontSize,  shoppingListBean.getReceivingAddress().substring( 23));


                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                                printHight + remarkHeight + 0.17+totalTipLines,
                                fontface, false,
                                fontSize, "退货地址：" + shoppingListBean.getReceivingAddress());

                    }
                }
                if(shoppingListBean.getOrderSource()==1&&!isPrintWP){
                    String receiveNameReturn=shoppingListBean.getReceivingNameReturn();
                    String zipCode=shoppingListBean.getZipCode();
                    String receiveTel=shoppingListBean.getReceivingTel();


                    if(TextUtils.isEmpty(receiveNameReturn)||receiveNameReturn.equals("null")){
                        receiveNameReturn=" ";
                    }
                    if(TextUtils.isEmpty(zipCode)||zipCode.equals("null")){
                        zipCode=" ";
                    }
                    if(TextUtils.isEmpty(receiveTel)||receiveTel.equals("null")){
                        receiveTel=" ";
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
                            printHight + remarkHeight + 0.17+totalTipLines+mm2inch(3),
                            fontface, false,
                            fontSize, "收货人："+receiveNameReturn+"        邮编："+zipCode+"           电话："+receiveTel);
                    totalTipLines+=mm2inch(3);


                }

                if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {

                    mSmartPrint.DSZPLPrintTextLine(mm2inch(20),
                            printHight + remarkHeight + 0.17+totalTipLines+ mm2inch(3),
                            fontface, false,
                            fontSize, shoppingListBean.getLogisticsName()+"  " + "快递单号:");
                    mSmartPrint.PrintCode128(0, 30, mm2inch(18), printHight + remarkHeight + 0.17+totalTipLines+mm2inch(7), 0.3, 26,
                            28, true, false, shoppingListBean.getExpressNo());

                }

                // The link is closed whenever the bean is non-null, even when the row list was
                // empty and nothing was sent.
                mSmartPrint.DSZPLSetCutter(1, true);
                IsSuccess = mSmartPrint.PrintText(3, 30, 0, 0,
                        1, 1, "");
            }
            if (mSmartPrint != null){
                if (mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }

        }

        return IsSuccess;
    }


/**
 * Draws a 60 mm express label: a framed grid, two bundled images, the waybill barcode and sender
 * and receiver lines. It ends the page with the dark setting and closes the link; printTAGB also
 * uses it as its second page.
 */
public boolean PrintExpressTAGTest(ExpressInfoBean expressInfo) {
    boolean IsSuccess = false;
    double Pagelengthmm = 60;
    mSmartPrint.SetPageLength(mm2inch(Pagelengthmm));
    mSmartPrint.PrintText(2, 30, 0, 0,1, 1, "");
    mSmartPrint.DSSetDirection(0);

    // 数据变量
    int fontsize = 20;

    // 线条
    int Xpos = -2;
    // Rules at 2, 22, 33, 44 and 55 mm from x = 15 mm, 78 mm long; the boxes between them hold the
    // images, sender, receiver and remark.
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(2),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(22),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(33),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(44),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度
    mSmartPrint.Print_HLine(0, mm2inch(15), mm2inch(55),mm2inch(78), mm2inch(0.3));		//横向线	X Y 长度 宽度

    mSmartPrint.Print_VLine(0, mm2inch(15), mm2inch(2), mm2inch(53),mm2inch(0.3));		//纵向线	X Y 长度 宽度
    mSmartPrint.Print_VLine(0, mm2inch(94.6+Xpos), mm2inch(2), mm2inch(53),mm2inch(0.3));		//纵向线	X Y 长度 宽度
    mSmartPrint.Print_VLine(0, mm2inch(23), mm2inch(22), mm2inch(22),mm2inch(0.3));		//纵向线	X Y 长度 宽度
    mSmartPrint.Print_VLine(0, mm2inch(41), mm2inch(2), mm2inch(20),mm2inch(0.3));		//纵向线	X Y 长度 宽度


    //logo和电话图片
    Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_logo);
    Bitmap mBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_tel);

    // Both images are stretched to 160 x 55 pixels regardless of their own proportions; one that
    // fails to decode is skipped.
    mBitmap=resizeImage(mBitmap,160,55);
    mBitmap1=resizeImage(mBitmap1,160,55);
    // 打印图片
    if(mBitmap != null)
        mSmartPrint.DSZPLPrintImageWhite(mm2inch(17.5), mm2inch(5), mBitmap,300);
    if(mBitmap1 != null)
        mSmartPrint.DSZPLPrintImageWhite(mm2inch(17.5), mm2inch(13), mBitmap1,300);

    //条码
    int BarcodeType = 0;
    int Codescale = 30;
    double hscale = mm2inch(43);
    double vscale = mm2inch(6);
    double barcodewidth = 0.35;
    int height = 30;
    Typeface statusbar = null;
    boolean printbarcode = false;
    mSmartPrint.DSPrintCode128Dispersion(BarcodeType, Codescale, hscale,
            vscale, barcodewidth, height, statusbar, printbarcode, expressInfo.getExpressNo() + "");

    //寄件人
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(23),1, 1, "寄");
    // The labels run one character per line, 3 mm apart, down the narrow left column.
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(26),1, 1, "件");
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(29),1, 1, "人");

    //收件人
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(34),1, 1, "收");
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(37),1, 1, "件");
    mSmartPrint.PrintText(0, 30, mm2inch(18), mm2inch(40),1, 1, "人");



    // Name and phone are joined with no separator, and null parts print as "null".
    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(23), null,false,  fontsize, expressInfo.getFromName()+expressInfo.getFromTel());
    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(26), null,false,  fontsize,    expressInfo.getFromProvince()+expressInfo.getFromCity()+expressInfo.getFromCounty());
    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(29), null,false,  fontsize, expressInfo.getFromAddress());

    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(34), null,false,  fontsize, expressInfo.getReceivingName()+expressInfo.getReceivingTel());
    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(37), null,false,  fontsize, expressInfo.getProvince()+expressInfo.getCity()+expressInfo.getCounty());
    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(40), null,false,  fontsize, expressInfo.getReceivingAddress());

    mSmartPrint.PrintText(0, 30, mm2inch(16), mm2inch(48),1, 1, "备注：");


    IsSuccess = mSmartPrint.PrintText(3, dark, 0, 0,1, 1, "");
    if (mSmartPrint != null){
        if (mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
    }
    return IsSuccess;
}


	/**
	 * 顺丰电子面单
	 */
	public boolean printTAGB(ExpressInfoBean expressInfo) {

		// ypos lifts three texts by 5 mm and xpos pulls the right border to 92.6 mm. The rules
		// below are 11 mm apart: 0, 11, 22, 33, 44 and 55 mm.
		int ypos = 5;
		int xpos = -1;

		mSmartPrint.SetPageLength(mm2inch(60.0));

		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);

		// 画线
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(0), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11 * 2), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11 * 3), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11 * 4), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(16), mm2inch(11 * 5), mm2inch(77),
				mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(16), mm2inch(0), mm2inch(55),
				mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(93.6 + xpos), mm2inch(0),
				mm2inch(55), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(24), mm2inch(11), mm2inch(44),
				mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(39), mm2inch(11 * 4), mm2inch(11),
				mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(69), mm2inch(0), mm2inch(11 * 2),
				mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(69), mm2inch(11 * 4), mm2inch(11),
				mm2inch(0.3));

		// 运单条码
		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(18), mm2inch(2),
				0.2, 20, null, false, expressInfo.getExpressNo());

		// 运单时限
		mSmartPrint.DSZPLPrintTextLine(mm2inch(74), mm2inch(8.5 - ypos), null,
				false, 32, "顺丰次日");

		// 目的地
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(12), 1, 1, "目");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(15), 1, 1, "的");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(18), 1, 1, "地");
		// The destination code prints only when present and not "null".
		if (!TextUtils.isEmpty(expressInfo.getDestCode())
				&& !expressInfo.getDestCode().equals("null")) {
			mSmartPrint
					.PrintText(0, 30, mm2inch(26), mm2inch(15), 1, 1, ""
							+ expressInfo.getDestCode());
		}
		mSmartPrint.PrintText(0, 30, mm2inch(70), mm2inch(12), 1, 1, "收件号：");
		mSmartPrint.PrintText(0, 30, mm2inch(70), mm2inch(15), 1, 1, "寄件员：");
		mSmartPrint.PrintText(0, 30, mm2inch(70), mm2inch(18), 1, 1, "派件员：");

		// 收件人
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 2 + 1), 1, 1,
				"收");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 2 + 4), 1, 1,
				"件");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 2 + 7), 1, 1,
				"人");
		mSmartPrint.DSZPLPrintTextLine(
				mm2inch(27),
				mm2inch(11 * 2 + 1),
				null,
				false,
				20,
				expressInfo.getReceivingName()
						+ expressInfo.getReceivingTel());
		mSmartPrint
				.DSZPLPrintTextLine(
						mm2inch(27),
						mm2inch(11 * 2 + 4),
						null,
						false,
						20,
						expressInfo.getProvince()
								+ expressInfo.getCity()
								+ expressInfo.getCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(11 * 2 + 7), null,
				false, 20,
				expressInfo.getReceivingAddress());

		// 寄件人
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 3 + 1), 1, 1,
				"寄");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 3 + 4), 1, 1,
				"件");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 3 + 7), 1, 1,
				"人");
		mSmartPrint.DSZPLPrintTextLine(
				mm2inch(27),
				mm2inch(11 * 3 + 1),
				null,
				false,
				20,
				expressInfo.getFromName()
						+ expressInfo.getFromTel());
		mSmartPrint
				.DSZPLPrintTextLine(
						mm2inch(27),
						mm2inch(11 * 3 + 4),
						null,
						false,
						20,
						expressInfo.getFromProvince()
								+ expressInfo.getFromCity()
								+ expressInfo.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(11 * 3 + 7), null,
				false, 20,
				expressInfo.getFromAddress());

		// 托寄物
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 4 + 1), 1, 1,
				"托");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 4 + 4), 1, 1,
				"寄");
		mSmartPrint.PrintText(0, 30, mm2inch(19), mm2inch(11 * 4 + 7), 1, 1,
				"物");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(11 * 4), null,
				false, 18,
				"付款方式：" + expressInfo.getPayMode());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(41),
				mm2inch(51.7 - ypos), null, false, 18,
				"月结账号：" + expressInfo.getMonthCard());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(41),
				mm2inch(54.4 - ypos), null, false, 18,
				"第三方地区："
						+ expressInfo.getPayAreaCode());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(11 * 4 + 8), null,
				false, 18, "重量：          费用:   ");

		// 签名日期
		mSmartPrint.PrintText(0, 30, mm2inch(72), mm2inch(11 * 4 + 1), 1, 1,
				"签名：");
		mSmartPrint.PrintText(0, 30, mm2inch(79), mm2inch(11 * 4 + 7), 1, 1,
				"__月__日");

		// This page's result is ignored; the method returns what PrintExpressTAGTest returns for a
		// second page built from the expressInfoBean field, and that call also closes the link.
		mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
		return PrintExpressTAGTest(expressInfoBean);
	}

	/**
	 * Opens the page with 5 as the second argument, where most layouts pass 30, matching
	 * NewPrintSaleList's page ends. The rules at 47 and 51.5 mm put the first row at 53 mm.
	 */
	public void NewprintHead(SalePrintDto salePrintDto) {
		mSmartPrint.PrintText(2, 5, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		if (salePrintDto.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}

		// A brand logo file is decoded, stretched to 415 x 100 pixels and printed; with no file or
		// a failed decode, PrintBrandLogo prints text instead from the first row of the
		// orderDtlList field, which must then be non-empty.
		if (FileUtils.getBrandLogoFile(context) != null) {
			Logger.d(FileUtils.getBrandLogoFile(context)+" ");
			Bitmap bmp = resizeImage(
					BitmapFactory.decodeFile(FileUtils.getBrandLogoFile(context)),
					415, 100);
			if (bmp != null) {
				mSmartPrint.DSSetThread(25);
				mSmartPrint.DSZPLPrintImageWhite(mm2inch(1.5),
						mm2inch(6), bmp, 300);
			} else {
				PrintBrandLogo(orderDtlList.get(0).getBrandNo());
			}
		} else {
			PrintBrandLogo(orderDtlList.get(0).getBrandNo());
		}

		// 单号
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28,
				true, false, salePrintDto.getOrderNo());

		// 日期
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface,
				false, fontSize, "系统日： " + salePrintDto.getCreateTime());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface,
				false, fontSize, "    打印： "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface,
				false, fontSize, "交易日： " + salePrintDto.getOutDate());
		// 小票号
		if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
			// An empty market ticket number still prints the label so the right column keeps its
			// spacing.
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface,
					false, fontSize, "小票号： ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface,
					false, fontSize,
					"小票号： " + salePrintDto.getMarketTicketNo());
		}
		// 类型
		if (TextUtils.isEmpty(salePrintDto.getBusinessTypeStr())
				|| salePrintDto.getBusinessTypeStr().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface,
					false, fontSize, "    类型： ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface,
					false, fontSize,
					"    类型： " + salePrintDto.getBusinessTypeStr());
		}
		// 原单号
		if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
			// An old order number replaces the order number line at 26 mm.
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface,
					false, fontSize,
					"原单号： " + salePrintDto.getOldOrderNo());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface,
					false, fontSize, "    单号： " + salePrintDto.getOrderNo());
		}
		// 营业员
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface,
				false, fontSize, "营业员： " + salePrintDto.getAssistantName());

		// 店名
		if (!TextUtils.isEmpty(salePrintDto.getShopName())
				&& !salePrintDto.getShopName().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(33), fontface,
					false, fontSize, salePrintDto.getShopName());
		}

		// 电话
		String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
		// Unlike printHead, the address is not split here and prints as one line at 37 mm, with
		// the phone at 41 mm.
		if (is_ticket_display_shop_address == 0) {
			if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(41),
						fontface, false, fontSize, "Tel:"
								+ PreferenceUtils.getPrefString(context,
										"shopTel", ""));
			}
			// 地址
			String address = PreferenceUtils.getPrefString(context,
					"shopAddress", "");
			if (!FileUtils.isEmpty(address)) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37),
						fontface, false, fontSize, address);
			}
		}
		// 商品标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(48), fontface,
				false, fontSize, "商品款号/商品编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(48), fontface,
				false, fontSize, "规格");
		if (is_ticket_display_discount == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(48), fontface,
					false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(48), fontface,
					false, fontSize, "折扣");
		}
		if (is_ticket_display_discount_code == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(48), fontface,
					false, fontSize, "扣率代码");
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(48), fontface,
				false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(48), fontface,
				false, fontSize, "金额");
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(47), mm2inch(100),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(51.5), mm2inch(100),
				mm2inch(0.3));
	}

	/**
	 * Prints the configured brand name when the logo flag is 1 and that name is non-empty,
	 * otherwise the brand number, both with the same position and size arguments. A null brand
	 * number prints as "null".
	 */
	public void PrintBrandLogo(String brandNo) {
		if (is_ticket_display_brand_logo == 1
				&& !FileUtils.isEmpty(ticket_print_brand_name)) {
			// 打印配置的品牌名称
			mSmartPrint.DSprintWhite(mm2inch(1.5), mm2inch(6), mm2inch(7),
					ticket_print_brand_name, mm2inch(55), mm2inch(13));
		} else {
			// 打印品牌编号
			mSmartPrint.DSprintWhite(mm2inch(1.5), mm2inch(6), mm2inch(7), ""
							+ brandNo, mm2inch(55), mm2inch(13));
		}
	}

	public boolean PrintSaleList(List<OcOrderPaywayDto> paywayList,
			List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto,
			int isEnd) {
		// Variant for OcOrder DTOs with the same paging as the SalePrintDto version, but breaks
		// inside the rows also set the cutter, and the columns sit further left (size at 28 mm,
		// amount at 86 mm).
		boolean b = false;
		if (!linkList.isEmpty()) {
			linkList.clear();
		}
		double ox = 50.0;
		int num = 0;
		boolean printH = true;
		if (mainDto != null) {
			// 设置打印纸小票大小
			mSmartPrint.SetPageLength(mm2inch(136));
			if (ocOrderDtlList != null && ocOrderDtlList.size() > 0) {
				num = ocOrderDtlList.size();
				// 判断有多少页
				for (int i = 0; i < num; i++) {
					ox = ox + 4.02;
					if (ox < 125) {

					} else {
						ox = 50;
						x++;
					}
				}

				// The same page-count test as the other layouts, written the other way round: x
				// grows only when neither condition holds.
				if (ox + 30 < 125 || ox == 44) {

				} else {
					x++;
				}
				ox = 50;

				for (int i = 0; i < num; i++) {
					if (printH) {
						printHead(mainDto);
					}
					mSmartPrint
							.DSZPLPrintTextLine(mm2inch(2), mm2inch(ox),
									fontface, false, fontSize,
									ocOrderDtlList.get(i).getItemCode());
					if (!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo())) {
						mSmartPrint
								.DSZPLPrintTextLine(
										mm2inch(28),
										mm2inch(ox),
										fontface,
										false,
										fontSize,
										ocOrderDtlList.get(i).getColorNo()
												+ "-"
												+ ocOrderDtlList.get(i)
														.getSizeNo());
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(28),
								mm2inch(ox), fontface, false, fontSize,
								ocOrderDtlList.get(i).getSizeNo());
					}
					if (is_ticket_display_discount == 0) {
						if (!isZero(ocOrderDtlList.get(i).getTagPrice()
								.toString())) {
							mSmartPrint
									.DSZPLPrintTextLine(mm2inch(40),
											mm2inch(ox), fontface, false,
											fontSize, ocOrderDtlList.get(i)
													.getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine(
									mm2inch(52),
									mm2inch(ox),
									fontface,
									false,
									fontSize,
									price2discount(ocOrderDtlList.get(i)
											.getTagPrice(), ocOrderDtlList
											.get(i).getSettlePrice()));
						} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(40),
									mm2inch(ox), fontface, false, fontSize, "--");
							mSmartPrint.DSZPLPrintTextLine(mm2inch(52),
									mm2inch(ox), fontface, false, fontSize, "--");
						}
					}
					mSmartPrint.DSZPLPrintTextLine(
							mm2inch(64),
							mm2inch(ox),
							fontface,
							false,
							fontSize,
							ocOrderDtlList.get(i).getSettlePrice().toString());

					mSmartPrint
							.DSZPLPrintTextLine(mm2inch(78), mm2inch(ox),
							fontface, false, fontSize, ocOrderDtlList.get(i)
							.getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(86),
							mm2inch(ox), fontface, false, fontSize,
							ocOrderDtlList.get(i).getAmount().toString());

					ox = ox + 4.02;
					if (ox < 121) {
						printH = false;
					} else {
						mSmartPrint.DSZPLSetCutter(1, true);
						y++;
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						ox = 50;
						printH = true;
					}
				}
				// Same tail rule as PrintSaleList: a head and tail at 50 mm after a page break,
				// below the rows when ox is under 105 mm, else a fresh page.
				if (ox == 50) {
					printHead(mainDto);
					tailPos = 50;
					printTail(paywayList, mainDto);
				} else {
					if (ox + 25 < 130) {
						tailPos = ox + 1;
						printTail(paywayList, mainDto);
					} else {
						y++;
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						printHead(mainDto);
						tailPos = 50;
						printTail(paywayList, mainDto);
					}
				}
				mSmartPrint.DSZPLSetCutter(1, true);
				b = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}
			if (isEnd == 1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		x = 1;
		y = 1;
		return b;
	}

    /**
     * 新打印小票小头
     */
    public void printHead(OcOrderMainDto salePrintDto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");//刷新缓存区
        mSmartPrint.DSSetDirection(0);
        if (salePrintDto.getOrderNo().length() >= 20)
            mSmartPrint.DSSetBarcodeDefaults(1, 3);

        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16.0), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

        if (is_ticket_display_brand_logo == 1) {//显示
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
                //  品牌名称
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        } else if (is_ticket_display_brand_logo == 0) {//不显示
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(12), fontface, false, 22, "销售单");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize, "系统日："
                + " " + salePrintDto.getCreateTime());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize, "    打印："
                + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize, "交易日："
                + " " + salePrintDto.getOutDate());

        // The business type number maps to a fixed label: 0 to 6 each have their own text and any
        // other value reuses the label for 0.
        switch (salePrintDto.getBusinessType()) {
            case 0:
                //0-正常销售
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "正常销售");
                break;
            case 1:
                //1-跨店销售
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "跨店销售");
                break;
            case 2:
                //2-商场团购
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "商场团购");
                break;
            case 3:
                //3-内购
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "内购");
                break;
            case 4:
                //4-员购
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "员购");
                break;
            case 5:
                //5-专柜团购
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "专柜团购");
                break;
            case 6:
                //6-特卖销售
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "特卖销售");
                break;
            default:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型："
                        + " " + "正常销售");
                break;
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "    单号："
                + " " + salePrintDto.getOrderNo());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize, "营业员："
                + " " + salePrintDto.getAssistantName());
        if(!TextUtils.isEmpty(salePrintDto.getVipNo())&&!salePrintDto.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡："
                    + "  " + salePrintDto.getVipNo());
        }else  mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡："+ "  ");

        // The shop name needs flag 0 and a name other than empty or "null".
        if (is_ticket_display_shop_name == 0
                && !TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface,false,fontSize, salePrintDto.getShopName());
        }

        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (is_ticket_display_shop_address == 0) {
            if(!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
             // The address prints even when empty and is never split, unlike printHead.
             mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface,false,fontSize, PreferenceUtils.getPrefString(context, "shopAddress", ""));
        }
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(45), fontface, false, fontSize, "折扣");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(29), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(45), fontface, false, fontSize, "金额");

        //打印表头分割线
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * 打印小票尾部
     *
     * @param ocOrderPaywayDtos 支付信息
     */
    public void printTail(List<OcOrderPaywayDto> ocOrderPaywayDtos, OcOrderMainDto ocOrderMainDto) {
        // Same layout as the SalePrintDto tail with columns at 65, 78 and 86 mm and the company
        // name from the companyName preference. There is no order remark; the ticket remark
        // heading sits at +0.75 in.
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.05 + printHight, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), 0.05 + printHight, fontface, false, fontSize, ocOrderMainDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.05 + printHight, fontface, false, fontSize, ocOrderMainDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.2 + printHight, fontface, false, fontSize, "付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.2 + printHight, fontface, false, fontSize, ocOrderMainDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.35 + printHight, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.35 + printHight, fontface, false, fontSize, ocOrderMainDto.getRemainAmount().toString());
        //是否显示名称(0显示，1不显示)

        if (is_ticket_display_company_name == 0) {//显示
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35 + printHight, fontface, false, fontSize, PreferenceUtils.getPrefString(context, "companyName", ""));
        }

        linkList.clear();
        if (ocOrderPaywayDtos != null && ocOrderPaywayDtos.size() > 0) {//需要逆序
            for (int i = 0; i < ocOrderPaywayDtos.size(); i++) {
                String payWayStr = ocOrderPaywayDtos.get(i).getPayName() + ":" + ocOrderPaywayDtos.get(i).getAmount();//支付方式:支付金额
                linkList.addFirst(payWayStr);
            }

            try {
                double pos = 105 - (linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5) - 5;//开始坐标
                double ymoneyPos = printHight;
                for (int j = linkList.size() - 1; j > 0; j--) {//开始坐标不够时，换行显示
                    if (pos < 0) {
                        pos = 105 - (linkList.get(j).getBytes("GB2312").length * 1.5) - 5;
                        ymoneyPos += 0.2;
                    }

                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56 + ymoneyPos, fontface, false, fontSize, linkList.get(j));
                    pos = pos - (linkList.get(j - 1).getBytes("GB2312").length * 1.5) - 5;
                }
                if (pos < 0) {
                    pos = 105 - (linkList.get(0).getBytes("GB2312").length * 1.5) - 5;
                    ymoneyPos += 0.2;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56 + ymoneyPos, fontface, false, fontSize, linkList.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), 0.5 + printHight, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), 0.69 + printHight, mm2inch(100), mm2inch(0.3));
            if (!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")) {//显示
                String[] remarks = print_ticket_remark.split("。");//获取所有备注
                if (remarks.length > 0) {
                    double top = mm2inch(2.0);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.75 + printHight, fontface, false, fontSize, "特别提示");

                    for (String s : remarks) {
                        // A sentence over 40 characters is cut every 41 (packetSize + 1): 90
                        // characters give chunks 0–41, 41–82 and 82–90.
                        int packetSize = 40;//能打印出的最大个数
                        if (s.length() > packetSize) {//超过最大个数
                            int packet = s.length() / (packetSize + 1);
                            for (int j = 0; j <= packet; j++) {
                                if ((j + 1) * (packetSize + 1) >= s.length()) {//最后一行
                                    mSmartPrint.DSZPLPrintTextLine(
                                            mm2inch(2), 0.8 + printHight + top, fontface, false, fontSize,
                                            (s.substring(j * (packetSize + 1), s.length()) + " "));
                                } else {//换行
                                    mSmartPrint.DSZPLPrintTextLine(
                                            mm2inch(2), 0.8 + printHight + top, fontface, false, fontSize,
                                            s.substring(j * (packetSize + 1), (j + 1) * (packetSize + 1)));
                                    top += mm2inch(3.0);
                                }
                            }
                        } else {//单行显示
                            mSmartPrint.DSZPLPrintTextLine(
                                    mm2inch(2), 0.8 + printHight + top, fontface, false, fontSize, s);
                        }
                        top += mm2inch(3.0);
                    }
                }
            }
        } else {
            // Without pay ways nothing below the totals prints: no pay-way text, rules or remarks.
            Log.e("---->", "AAAAAAAAAA");
        }

    }

    /**
     * Prints the rows on one long page instead of 136 mm pages; the page length comes from the row
     * count. A head is drawn only on the first page, and continuation pages start at 0 mm with
     * none.
     */
    public boolean NewPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int isEnd) {
        boolean result = false;
        boolean printH = true;
        if (salePrintDto != null) {//数据不为空时
            if (orderDtlList != null && orderDtlList.size() > 0) {/*打印销售单*/
                int num = orderDtlList.size();
                int length = 53;//款号和金额所占的宽度
                int z = 1;
                for (int s = 0; s < num; s++) {
                    if (is_ticket_display_item_name == 0) {
                        // length is an int, so each += truncates: 8.02 adds 8 and 4.02 adds 4.
                        // Example: 10 rows with item names give 53 + 80 = 133.
                        length += 8.02;
                    } else {
                        length += 4.02;
                    }
                }
                // mm is the head and tail allowance: 30 mm, plus 25 for the card table, 30 for the
                // weixin QR code and 30 for a ticket remark.
                int mm = 30;
                //是否显示云会员信息
                if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
                    mm += 25;
                }

                if (!FileUtils.isEmpty(ticket_print_weixin_qrcode)) {
                    mm += 30;
                }
                //有备注时加长
                if (!FileUtils.isEmpty(print_ticket_remark)) {
                    mm += 30;
                }

                // Up to 430 mm the page is sized to fit, e.g. 133 + 30 = 163 mm; beyond that the
                // first page is 542 mm and later pages are set at each break.
                if (length <= 430) {//当行数小于5张纸时，一次打印
                    mSmartPrint.SetPageLength(mm2inch(length + mm));//纸长=查询的单子本身长+头尾
                } else {//行数超过5张纸时分批打印
                    mSmartPrint.SetPageLength(mm2inch(542.0));
                }
                double yPos = 53;
                //商品列表坐标

                for (int i = 0; i < num; i++) {
                    if (printH) {
                        NewprintHead(salePrintDto);
                    }
                    //是否显示款号或货号 0 款号  1 货号
                    if (ticket_display_styleno_itemcode == 0) {
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            //款号
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, (orderDtlList.get(i).getStyleNo()));
                        }
                    } else {
                        //货号
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, (orderDtlList.get(i).getItemCode()));
                    }

                    //是否有颜色编码
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {//颜色-尺码
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize,
                                orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                    } else {//尺码
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize,
                                orderDtlList.get(i).getSizeNo());//尺码坐标
                    }

                    //吊牌折扣
                    if (is_ticket_display_discount == 0) {//吊牌折扣 0显示
                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {//吊牌价不为0
                            //吊牌价
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(yPos), fontface, false, fontSize, (orderDtlList.get(i).getTagPrice().toString()));
                            //折扣
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                        } else {//吊牌价格为0时直接显示 --
                            //吊牌价
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(yPos), fontface, false, fontSize, "--");
                            //折扣
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(yPos), fontface, false, fontSize, "--");
                        }
                    }

                    //折扣码  0 显示  1  不显示
                    if (is_ticket_display_discount_code == 0) {
                        //折扣码
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(58), mm2inch(yPos), fontface, false, fontSize, (orderDtlList.get(i).getDiscountCode()));
                    }

                    //数量坐标
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());

                    //金额坐标
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(86), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());

                    //是否显示商品名称 0 显示   1 不显示
                    if (is_ticket_display_item_name == 0) {
                        //商品名称坐标
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                        yPos += 8.02;
                    } else {
                        yPos += 4.02;
                    }

                    // Only a row reaching 542 mm breaks the page. Continuation pages are 502 mm
                    // until the last, which gets length modulo 500 plus mm. Example: length 1100
                    // gives 542, then 502 (z = 2, 1000 ≤ 1100), then 100 + mm (z = 3).
                    if (yPos < 542) {
                        printH = false;
                    } else {
                        z += 1;
                        mSmartPrint.PrintText(3, 5, 0, 0, 1, 1, "");//开始分批打印
                        if (z * 500 <= length) {//还不到最后一张
                            mSmartPrint.SetPageLength(mm2inch(502.0));
                        } else {//最后一张
                            mSmartPrint.SetPageLength(mm2inch((length % (500)) + mm));
                        }
                        mSmartPrint.PrintText(2, 5, 0, 0, 1, 1, "");
                        mSmartPrint.DSSetDirection(0);
                        yPos = 0;
                    }
                }

                // The tail prints at the row position itself, without the +1 used elsewhere, when
                // that is at most 480 mm; otherwise it goes on its own 130 mm page with a new
                // head, from 53 mm.
                if (yPos <= 480) {
                    tailPos = yPos;
                    NewprintTail(orderPayWayList, salePrintDto, customerCardsList);
                } else {
                    mSmartPrint.PrintText(3, 5, 0, 0, 1, 1, "");
                    mSmartPrint.SetPageLength(mm2inch(130.0));//表尾单独打印
                    NewprintHead(salePrintDto);
                    tailPos = 53;
                    NewprintTail(orderPayWayList, salePrintDto, customerCardsList);
                }
                mSmartPrint.DSZPLSetCutter(1, true);
                result = mSmartPrint.PrintText(3, 5, 0, 0, 1, 1, "");
            }

            if ((isEnd == 1) && (mSmartPrint != null) && (mSmartPrint.DSWifiState() == true)) {
                mSmartPrint.DSCloseWifi();//关闭打印机
            }
        }
        x = 1;
        y = 1;
        return result;
    }
	// 票尾
	
	private void NewprintTail(List<OrderPayWayBean> orderPayWayList,SalePrintDto salePrintDto,List<CustomerCards> customerCardsList ){
		// Totals run down the left at +0.05, 0.2, 0.35 and 0.5 in with values at 78 and 86 mm; the
		// receivable line repeats the all-amount total.
		double printHight = mm2inch(tailPos);
		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.05+printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(78), 0.05+printHight, fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.05+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.2+printHight, fontface, false, fontSize, "应收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.2+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35+printHight, fontface, false, fontSize, "实收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.35+printHight, fontface, false, fontSize, salePrintDto.getAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.5+printHight, fontface, false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.5+printHight, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.75+printHight, fontface, false, fontSize, "收款明细：");
		linkList.clear();
		
		double pos = 15;//当前位置
		
		if(orderPayWayList!=null&&orderPayWayList.size()>0){
			for (int i = 0; i < orderPayWayList.size(); i++) {
				String payWayStr = orderPayWayList.get(i).getPayName() + ":"
						+ orderPayWayList.get(i).getAmount();
				// 把每个订单项放入集合
				linkList.add(payWayStr);
			}
			
			//打印中间行
			double ymoneyPos = printHight;
			try {
				// Pay ways print left to right on one line from 15 mm, each moved along by its
				// GB2312 byte count times 1.5 mm, with no gap and no wrap. Example: a
				// two-character name with ":50" is 7 bytes, so the next starts at 25.5 mm.
				for (int j = 0; j < linkList.size(); j++) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.75+ymoneyPos, fontface, false, fontSize, linkList.get(j));
					
					pos += linkList.get(j).getBytes("GB2312").length*1.5;
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//打印水平线
			mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
			// Everything from these rules down, including the card table, remarks and QR codes,
			// prints only when there is at least one pay way.
			mSmartPrint.Print_HLine(0, mm2inch(1), 0.69+printHight, mm2inch(100), mm2inch(0.3));
			
			// The member line shows base plus promotion points, each cut to an int, and moves
			// everything after it 0.5 in down.
			if(is_ticket_display_vip_info == 1 && !FileUtils.isEmpty(salePrintDto.getVipNo())){
				int sumScore = salePrintDto.getBaseScore().intValue()+ salePrintDto.getProScore().intValue();//本次积分
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.95+printHight, fontface, false, fontSize, "会员卡号："+ salePrintDto.getVipNo() +"  本次积分："+sumScore+"  卡级别："+salePrintDto.getWildcardName());
				printHight+=0.5;
			}
			
			// 票尖多增加的文案　＝ 积分信息 ＋　备注信息
			if(is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)){//积分信息
				
				mSmartPrint.Print_HLine(0, mm2inch(1), 0.72+printHight, mm2inch(100), mm2inch(0.3));
				
				mSmartPrint.DSZPLPrintTextLine(mm2inch(43), 0.75+printHight, fontface, false, fontSize, "会员积分信息");
				
				mSmartPrint.Print_HLine(0, mm2inch(1), 0.89+printHight, mm2inch(100), mm2inch(0.3));
				
				mSmartPrint.DSZPLPrintTextLine(mm2inch(10), 0.95+printHight, fontface, false, fontSize, "品牌名称");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.95+printHight, fontface, false, fontSize, "累计积分");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(80), 0.95+printHight, fontface, false, fontSize, "有效积分");
				
				// Card rows are 0.14 in apart from +1.1 in, but the block then adds a fixed 0.6 in
				// whatever the number of cards.
				double inch = 1.1;
				for (CustomerCards cards:customerCardsList) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(10), inch+printHight, fontface, false, fontSize, cards.getBrandName());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(45), inch+printHight, fontface, false, fontSize, cards.getAccumulatedIntegral()+"");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(80), inch+printHight, fontface, false, fontSize, cards.getRemainIntegral()+"");
					
					inch += 0.14;
				}
				
				printHight += 0.6;
			}
			
			// 备注
			printHight +=0.1;
			double i1 = mm2inch(2);
			if(!TextUtils.isEmpty(print_ticket_remark) && !(print_ticket_remark.equals("null"))){
				String[] remarks = print_ticket_remark.split("。");
				
				if(remarks.length > 0){
					
					mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.85+printHight, fontface, false, fontSize, "特别提示");
					
					for(String s : remarks) {
						
						if(s.length()>40){//长度大于40自动换行
							
							int j = s.length() / 41;
							for(int k = 0;k<=j;++k){							
								if((k+1)*41>=s.length()){
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9+printHight+i1, fontface, false, fontSize, s.substring(k*41, s.length())+" ");
								}else{
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9+printHight+i1, fontface, false, fontSize, s.substring(k*41, (k+1)*41));
									i1+=mm2inch(3);
								}
							}							
						}else{
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9+printHight+i1, fontface, false, fontSize, s);
						}						
						i1+=mm2inch(3);
						
					}
					
				}
			}
			
			//票尾2维码
			if(!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !(ticket_print_weixin_qrcode.equals("null"))){
				// DSZPLPrintImageQRCodeMM takes millimetres, so the inch position is multiplied by
				// 25.4; the codes sit at 19 and 67 mm, 1 in below the remark block.
				mSmartPrint.DSZPLPrintImageQRCodeMM(19, (printHight+i1+1)*25.4, 20, ticket_print_weixin_qrcode);
			}
			if(!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !(ticket_print_weibo_qrcode.equals("null"))){
				mSmartPrint.DSZPLPrintImageQRCodeMM(67, (printHight+i1+1)*25.4, 20, ticket_print_weibo_qrcode);
			}
		}
		
	}
	
	/*
	 * 用于打印一个销售单
	 */
	public boolean MSGPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList ,int isEnd) {
		
		double yPos = 50;//当前位置
		
		boolean printHight = true;
		boolean printBool = false;
		if (salePrintDto != null) {
			
			mSmartPrint.SetPageLength(mm2inch(136));
			
			if(orderDtlList!=null&&orderDtlList.size()>0){

				int itemcount = orderDtlList.size();
				for (int j = 0; j < itemcount; j++) {
					yPos += 4.02;//每项商品多两个之间的间隔
					if (yPos < 125) {
						
					} else {
						yPos = 50;
						x++;
					}
					
				}							
				if(30+yPos < 125 || yPos == 44){
					
				}else{
					x++;
				}
				// The counting pass above uses the 50 mm start; the printing pass starts at 43 mm,
				// matching the rules MSGprintHead draws at 38 and 42.5 mm.
				yPos = 43;
				
				for (int j = 0; j < itemcount; j++) {
					
					if(printHight){
						MSGprintHead(salePrintDto);
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getItemCode());
					
					if (!TextUtils.isEmpty(orderDtlList.get(j).getColorNo())) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getColorNo()+"-"+orderDtlList.get(j).getSizeNo());
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getSizeNo());
					}
					
					if(!isZero(orderDtlList.get(j).getTagPrice().toString())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getTagPrice().toString());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(j).getTagPrice(), orderDtlList.get(j).getSettlePrice()));
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos), fontface, false, fontSize, "--");
						mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos), fontface, false, fontSize, "--");
					}
					
					mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getSettlePrice().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getAmount().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(j).getAmount().toString());
										
					if(!FileUtils.isEmpty(orderDtlList.get(j).getSaleCode())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos+4), fontface, false, fontSize, "专柜销售码:"+orderDtlList.get(j).getSaleCode());
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos+4), fontface, false, fontSize, "专柜销售码:");
					}
					
					yPos+=8.02;
					
					// Fewer rows fit with a ticket remark: with one, the page ends once yPos
					// reaches 70 mm (after 4 rows, 43 + 4 × 8.02 = 75.08); without one, at 84 mm
					// (after 6 rows, 91.12). A break sets the cutter and ends the page.
					if(yPos<70 && !FileUtils.isEmpty(print_ticket_remark)){
						//当有备注时
						printHight = false;
					}else if(FileUtils.isEmpty(print_ticket_remark) && yPos <84){
						//当没有备注时
						printHight = false;
					}else{
						y = y+1;	
						mSmartPrint.DSZPLSetCutter(1, true);
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						
						yPos = 43;
						printHight = true;
					}
					
				}
				
				//如果yPos = 43 ;即刚换页，需重新打印表头
				if(yPos == 43){
					MSGprintHead(salePrintDto);
					tailPos = 43;
					MSGprintTail(orderPayWayList,salePrintDto);
				}else{				
					// The tail fits when yPos is under 66 mm with a remark or under 93 mm without.
					// After 3 rows with a remark yPos is 67.06, so the tail moves to a new page
					// with its own head.
					if(70+yPos < 136 && !FileUtils.isEmpty(print_ticket_remark)){
						//有备注
						tailPos = yPos + 1;
						MSGprintTail(orderPayWayList,salePrintDto);
					}else if(FileUtils.isEmpty(print_ticket_remark) && 43+yPos <136){
						//无备注
						tailPos = yPos + 1;
						MSGprintTail(orderPayWayList,salePrintDto);
					}else{
						y = y+1;
						
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");		
						MSGprintHead(salePrintDto);
						tailPos = 43;
						MSGprintTail(orderPayWayList,salePrintDto);							
					}
				}			
				
				//切纸
				mSmartPrint.DSZPLSetCutter(1, true);				
				printBool = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}			
			
			if(isEnd==1){
				if(mSmartPrint!=null&&mSmartPrint.DSWifiState()){
					mSmartPrint.DSCloseWifi();		
				}
			}					
		}
		//重置
		x = 1;
		y = 1;
		return printBool;
	}
	
	//位图的放缩 ，在保证不失真的情况下压缩图片分辨率和大小。
		public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
			// Stretches to exactly w x h pixels, so the aspect ratio is not kept; 800 x 400 to 160
			// x 55 scales by 0.2 and 0.1375. A null bitmap or any exception returns null, so
			// callers must check.
			if (bitmap == null) {
				return null;
			}
			Bitmap BitmapOrg = bitmap;
			try {
				int width = BitmapOrg.getWidth();
				int height = BitmapOrg.getHeight();
				int newWidth = w;
				int newHeight = h;

				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);

				Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
						width, height, matrix, true);

				return resizedBitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * 将图片换成黑白图（二值化）
		 */
		public static Bitmap gray2Binary(Bitmap graymap) {
			// 二值化
			int width = graymap.getWidth();
			int height = graymap.getHeight();
			Bitmap binarymap = null;
			// Works on a mutable ARGB_8888 copy, leaving the input untouched. Each pixel's
			// luminance 0.3R + 0.59G + 0.11B becomes black at 167 or below and white above,
			// keeping alpha. Example: (200, 150, 100) gives 159, so black.
			binarymap = graymap.copy(Bitmap.Config.ARGB_8888, true);
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					// 得到每点的像素值
					int col = binarymap.getPixel(i, j);
					int alpha = col & 0xFF000000;
					int red = (col & 0x00FF0000) >> 16;
					int green = (col & 0x0000FF00) >> 8;
					int blue = (col & 0x000000FF);
					int gray = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
					// 用公式X = 0.3×R+0.59×G+0.11×B计算出X替换原来的RGB
					gray = gray <= 167 ? 0 : 255;
					int newColor = gray | (gray << 8) | (gray << 16) | alpha;
					binarymap.setPixel(i, j, newColor);
				}
			}
			return binarymap;
		}

    /**
     * Columns sit at 53 mm plus an offset; subsidy, mall discount and paid amount lines take the
     * place of the change lines in the other tails.
     */
    private void MSGprintTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto) {
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 16), printHight + 0.05, fontface, false,
                fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 30), printHight + 0.05, fontface, false,
                fontSize, salePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 38), printHight + 0.05, fontface, false,
                fontSize, salePrintDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 8), printHight + 0.20, fontface, false,
                fontSize, "码尚购优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 38), printHight + 0.20, fontface, false,
                fontSize, salePrintDto.getFfanSubsidyAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 11), printHight + 0.35, fontface, false,
                fontSize, "商场优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 38), printHight + 0.35, fontface, false,
                fontSize, salePrintDto.getMerchantDiscountAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 8), printHight + 0.5, fontface, false,
                fontSize, "码尚购支付");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53 + 38), printHight + 0.5, fontface, false,
                fontSize, salePrintDto.getPaidAmount().toString());
        linkList.clear();
        // Everything from these rules down, including the merchant order id, images and remarks,
        // prints only when there is at least one pay way.
        if (orderPayWayList != null && orderPayWayList.size() > 0) {
            mSmartPrint.Print_HLine(0, mm2inch(1 + 61), printHight + 0, mm2inch(99 - 61),
                    mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 0.69, mm2inch(100),
                    mm2inch(0.3));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + 0.72, fontface, false, fontSize,
                    "专柜订单号:" + salePrintDto.getMerchantOrderId());
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 1.75, mm2inch(100),
                    mm2inch(0.3));
            // Images come from the DTO's logo and QR code values through FileUtils.getBitmap,
            // stretched to 180 and 200 pixels square; a missing image is skipped and a drawing
            // error swallowed.
            Bitmap logobitmap = FileUtils.getBitmap(salePrintDto.getPrintLogo());
            logobitmap = resizeImage(logobitmap,180,180);
            Bitmap qrbitmap = FileUtils.getBitmap(salePrintDto.getQrcode());
            qrbitmap = resizeImage(qrbitmap,200,200);
            if (qrbitmap != null) {
                try {
                    mSmartPrint.DSZPLPrintImageWhite(mm2inch(45), printHight + 0.78, qrbitmap,
                            200.0);
                } catch (Exception e) {
                }
            }
            if (logobitmap != null) {
                try {
                    mSmartPrint.DSZPLPrintImageWhite(mm2inch(73), printHight + 0.78, logobitmap,
                            200.0);
                } catch (Exception e) {
                }
            }
            double remarkHeight = 0;
            salePrintDto.getRemark();
            // Remarks start a fixed 28 mm lower, leaving room for the two images. Without a ticket
            // remark only the footer prints there; with one, the footer follows just below the
            // last remark line.
            remarkHeight += mm2inch(28);
            if (TextUtils.isEmpty(print_ticket_remark)
                    || print_ticket_remark.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(38), printHight + remarkHeight + 0.72,
                        fontface,
                        false, fontSize, "*由千帆码尚购提供订单服务*");
            } else {

                String[] remarks = print_ticket_remark.split("。");
                if (remarks.length > 0) {
                    double i = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + remarkHeight + 0.72,
                            fontface,
                            false, fontSize, "特别提示");
                    for (String s : remarks) {
                        if (s.length() > 40) {
                            for (int j = 0; j <= s.length() / 41; j++) {
                                if ((j + 1) * 41 >= s.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
                                            printHight + remarkHeight + 0.77 + i, fontface, false,
                                            fontSize, s.substring(j * 41, s.length()));
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
                                            printHight + remarkHeight + 0.77 + i, fontface, false,
                                            fontSize, s.substring(j * 41, 41 * (j + 1)));
                                    i = i + mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
                                    printHight + remarkHeight + 0.77 + i, fontface, false,
                                    fontSize, s);
                        }
                        i = i + mm2inch(3);
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(38), printHight + remarkHeight + 0.79 + i,
                            fontface,
                            false, fontSize, "*由千帆码尚购提供订单服务*");
                }
            }


        }
    }

    /**
     * Compact head: title at 2 mm and barcode at 8 mm. Shop name, phone and address print whenever
     * present, without the display flags printHead checks. Rules at 38 and 42.5 mm.
     */
    private void MSGprintHead(SalePrintDto salePrintDto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);

        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);

        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(2), fontface, false, 22, "销售单");
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(8), 0.3, 26, 28, true, false,
                salePrintDto.getOrderNo());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface, false, fontSize,
                "系统日： " + salePrintDto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface, false, fontSize,
                "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface, false, fontSize,
                "交易日： " + salePrintDto.getOutDate());
        if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize,
                    "小票号： ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize,
                    "小票号： " + salePrintDto.getMarketTicketNo());
        }
        if (TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) || salePrintDto
                .getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize,
                    "    类型： ");
        } else {
            mSmartPrint
                    .DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize,
                            "    类型： " + salePrintDto.getBusinessTypeStr());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize,
                "    单号： " + salePrintDto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize,
                "营业员： " + salePrintDto.getAssistantName());
        if (TextUtils.isEmpty(salePrintDto.getVipNo()) || salePrintDto.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(34), fontface, false, fontSize,
                    "会员卡：  ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(34), fontface, false, fontSize,
                    "会员卡：  " + salePrintDto.getVipNo());
        }
        if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName()
                .equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(21), fontface, false, fontSize,
                    salePrintDto.getShopName());
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(32), fontface, false, fontSize,
                    "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
        }

        String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
        if (address.length() > 20) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(25), fontface, false, fontSize,
                    address.substring(0, 20));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(29), fontface, false, fontSize,
                    address.substring(20));
        } else if (!FileUtils.isEmpty(address)) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(25), fontface, false, fontSize,
                    address);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(39), fontface, false, fontSize, "牌价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(58), mm2inch(39), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(39), fontface, false, fontSize,
                "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(39), fontface, false, fontSize,
                "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(39), fontface, false, fontSize,
                "结算价");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(39), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(39), fontface, false, fontSize, "金额");

        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(38), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(42.5), mm2inch(100), mm2inch(0.3));
    }


    /**
     * Prints on one page sized in advance: length is 40 mm plus 8 per row, plus 4 for parts, and
     * mm, from 56, adds the tail's extras. The head prints once and rows are never split across
     * pages.
     */
    public boolean EPrintSaleList(SalePrintDto salePrintDto,
                                  List<SalesDtlBean> orderDtlList,
                                  List<OrderPayWayBean> orderPayWayList,
                                  List<CustomerCards> customerCardsList, int isEnd) {
        boolean result = false;
        double yPos = 48;
        int mm = 56;
        boolean printH = true;

        if (salePrintDto != null) {
            int length = 40;

            int beginX = 16;
            if (orderDtlList != null) {
                if (orderDtlList.size() > 0) {
                    int num = orderDtlList.size();
                    length += num * 8;
                    if (salePrintDto.getPartsAmount() != null) {
                        length += 4;
                    }

                    if (!TextUtils.isEmpty(print_ticket_remark)
                            && !print_ticket_remark.equals("null")) {

                        String[] remarks = print_ticket_remark.split("。");
                        if (remarks.length > 0) {
                            for (String s : remarks) {
                                // Ticket remark sentences over 29 characters need length/30 + 1
                                // lines, others one, 3 mm each.
                                if (s.length() > 29) {
                                    for (int j = 0; j <= s.length() / 30; j++) {
                                        mm = mm + 3;
                                    }

                                } else {
                                    mm = mm + 3;
                                }
                            }
                        }
                    }
                    // The order remark estimate uses the remark plus prefix with the same
                    // 30-character cut.
                    if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                        String remarks = salePrintDto.getRemark() + "订单备注：";
                        if (remarks.length() > 30) {
                            for (int j = 0; j <= remarks.length() / 30; j++) {
                                mm = mm + 3;

                            }
                        } else {
                            mm = mm + 3;
                        }
                    }

                    if (is_show_vip_info_baroque == 1) {
                        if (ListUtils.isEmpty(customerCardsList)) {
                        } else {
                            mm = mm + customerCardsList.size() * 5;
                        }
                    }

                    // QR codes go two per 30 mm row: 1 code needs 30 mm, 4 need 60, and 3 need (1
                    // + 1) × 30 = 60.
                    if (!ListUtils.isEmpty(salePrintDto.getPrintQrCodeList())) {
                        if (salePrintDto.getPrintQrCodeList().size() == 1) {
                            mm = mm + 30;
                        } else if (salePrintDto.getPrintQrCodeList().size() % 2 == 0) {
                            mm += (salePrintDto.getPrintQrCodeList().size() / 2 * 30);
                        } else {
                            mm += ((salePrintDto.getPrintQrCodeList().size() / 2 + salePrintDto
                                    .getPrintQrCodeList().size() % 2) * 30);
                        }
                    }
                    // Each gift ticket reserves 35 mm, the step EprintTail moves per ticket.
                    if (!ListUtils.isEmpty(salePrintDto.getGiveOrderTicketList())) {
                        mm = mm + salePrintDto.getGiveOrderTicketList().size() * 35;
                    }

                    // With the order number hidden EprintHead drops the barcode and moves up 11
                    // mm, so page length and first row shrink by the same 11. Example: 2 rows with
                    // nothing else give 56 + 56 = 112 mm, or 101 when hidden.
                    if (is_ticket_display_order_no == 1) { // 配置销售单是否显示销售单号
                        length = length - 11;
                        yPos = yPos - 11;
                    }

                    mSmartPrint.SetPageLength(mm2inch(length + mm));
                    for (int i = 0; i < num; i++) {

                        if (printH) {
                            EprintHead(salePrintDto);
                            printH = false;
                        }
                        // Style number mode prints nothing in this column when the style number is
                        // empty; item code mode prints the code as is.
                        if (ticket_display_styleno_itemcode == 0) {// 商品编码
                            if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(beginX), mm2inch(yPos), fontface,
                                                false, fontSize, orderDtlList.get(i).getStyleNo());
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(beginX), mm2inch(yPos), fontface,
                                    false, fontSize, orderDtlList.get(i).getItemCode());
                        }

                        // The row's second line, 4 mm lower, holds colour and size, and the item
                        // name at 34 mm when enabled.
                        if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(beginX), mm2inch(yPos + 4),
                                    fontface,
                                    false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList
                                            .get(i).getSizeNo());
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(beginX), mm2inch(yPos + 4),
                                    fontface,
                                    false, fontSize, orderDtlList.get(i).getSizeNo());
                        }
                        if (is_ticket_display_item_name == 0) {

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos + 4), fontface,
                                    false, fontSize, orderDtlList.get(i).getItemName());
                        }

                        if (is_ticket_display_discount == 0) {
                            if (isZero(orderDtlList.get(i).getTagPrice().toString())) {
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(43), mm2inch(yPos), fontface,
                                                false, fontSize, "--");
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface,
                                                false, fontSize, "--");
                            } else {
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(43), mm2inch(yPos), fontface,
                                                false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                                mSmartPrint
                                        .DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface,
                                                false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                            }
                        }

                        if (is_ticket_display_discount_code == 0) {
                            mSmartPrint
                                    .DSZPLPrintTextLine(mm2inch(55), mm2inch(yPos), fontface, false,
                                            fontSize, orderDtlList.get(i).getDiscountCode());
                        }


                        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getQty().toString());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getAmount().toString());

                        yPos = yPos + 8.02;
                    }
                    tailPos = yPos;
                    EprintTail(salePrintDto, orderPayWayList, customerCardsList);
                    mSmartPrint.DSZPLSetCutter(1, true);
                    result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                }
            }
            if (isEnd == 1) {
                if ((mSmartPrint != null) && mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }
        }
        x = 1;
        y = 1;
        return result;
    }
	/**
	 * The local y is an inch position that each block moves down as it prints, so later blocks
	 * follow the earlier ones' real height.
	 */
	private void EprintTail(SalePrintDto list,List<OrderPayWayBean> rents,List<CustomerCards> cards) {

		int printY = 16;
	        double y = mm2inch(tailPos);

	        if (list.getPartsAmount() != null) {

	            mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y, fontface, false, fontSize, "配件");
	            mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y, fontface, false, fontSize, list.getPartsAmount().toString());
	            y = y + mm2inch(4);
	        }

	        mSmartPrint.Print_HLine(0, mm2inch(12), y, mm2inch(82), mm2inch(0.3));
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.05, fontface, false, fontSize, "合计");
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 57), y + 0.05, fontface, false, fontSize, list.getQty().toString());
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y + 0.05, fontface, false, fontSize, list.getAllAmount().toString());

	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.2, fontface, false, fontSize, "应收");
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y + 0.2, fontface, false, fontSize, list.getAllAmount().toString());
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.35, fontface, false, fontSize, "实收");
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y + 0.35, fontface, false, fontSize, list.getAmount().toString());
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.5, fontface, false, fontSize, "找零");
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 67), y + 0.5, fontface, false, fontSize, list.getRemainAmount().toString());
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.75, fontface, false, fontSize, "收款明细：");
	        mSmartPrint.Print_HLine(0, mm2inch(12), y + 0.7, mm2inch(82), mm2inch(0.3));

	        linkList.clear();
	        if (rents != null && rents.size() > 0) {
	            for (int i = 0; i < rents.size(); i++) {
	                String temp = rents.get(i).getPayName() + ":" + rents.get(i).getAmount();
	                linkList.add(temp);
	            }

	            double py = 27;
	            try {
	                for (int i = 0; i < linkList.size(); i++) {
	                    if (i != 0 && i % 2 == 0) {
	                        y = y + mm2inch(3);
	                        py=27;
	                    }

	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(py), y + 0.75, fontface, false, fontSize, linkList.get(i));

	                    py = py + linkList.get(i).getBytes("GB2312").length * 1.5;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }


		String order_remark = list.getRemark();
		double yRemark=0;
		// Order remarks up to 30 characters including the prefix print on one line; longer ones
		// are cut every 30, each non-final line adding 3 mm to yRemark.
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			 order_remark = "订单备注：" + order_remark;
			if (order_remark.length() > 0 && order_remark.length() <= 30) {
				 mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.87, fontface, false, fontSize, order_remark);
			} else {
				for (int i = 0; i <= order_remark.length() / 30; i++) {
					if ((i + 1) * 30 >= order_remark.length()) {
						 mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.87 + yRemark, fontface, false, fontSize, order_remark.substring(i * 30, order_remark.length()) + " ");
					} else {
						 mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 0.87 + yRemark, fontface, false, fontSize, order_remark.substring(i * 30, (i + 1) * 30));
						 yRemark = yRemark + mm2inch(3);
					}
				}
			}
			yRemark = yRemark + mm2inch(3);
		}
	        // Print and entry times share a line; address and phone follow at +1.27 and +1.4 in
	        // when the address flag is 0.
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.15 + yRemark, fontface, false, fontSize, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY + 39), y + 1.15 + yRemark, fontface, false, fontSize, "输单：" + list.getCreateTime());
	        if (is_ticket_display_shop_address == 0) {

	            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
	            String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
	            if (!FileUtils.isEmpty(address)) {
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.27 + yRemark, fontface, false, fontSize, address);
	            }

	            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {

	                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.4 + yRemark, fontface, false, fontSize, "Tel:" + TEL);
	            }

	        }


	        // The member line is placed at +1 in, above the times at +1.15 in, and does not move
	        // the later blocks.
	        if (is_ticket_display_vip_info == 1) {
	            if (!FileUtils.isEmpty(list.getVipNo())) {

	                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1 + yRemark, fontface, false, fontSize, "卡：" + list.getVipNo() + "  本次积分：" + (list.getBaseScore().intValue() + list.getProScore().intValue()) +"  卡级别：" + list.getWildcardName());
	            }
	        }

	        // Moves every later block 0.5 in down, below the address and phone lines.
	        y = y + 0.5;

	        // The card table adds 0.4 in before its heading and then yInfo - 1 after it, e.g. 0.38
	        // in for two cards (1.1 + 2 × 0.14 - 1), so later blocks clear it.
	        if(is_show_vip_info_baroque ==1) {
	            if (!ListUtils.isEmpty(cards)) {
	                y=y+0.4;
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), y + 0.75 + yRemark, fontface, false, fontSize, "会员积分信息");
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(16), y + 0.95 + yRemark, fontface, false, fontSize, "品牌名称");
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), y + 0.95 + yRemark, fontface, false, fontSize, "累计积分");
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(76), y + 0.95 + yRemark, fontface, false, fontSize, "有效积分");
	                double yInfo = 1.1;
	                for (CustomerCards info : cards) {
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(16), y + yInfo + yRemark, fontface, false, fontSize, info.getBrandName());
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), y + yInfo + yRemark, fontface, false, fontSize, info.getAccumulatedIntegral() + "");
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(76), y + yInfo + yRemark, fontface, false, fontSize, info.getRemainIntegral() + "");
	                    yInfo = yInfo + 0.14;
	                }
	                y = y + (yInfo - 1);
	            }
	        }



	        yRemark = yRemark + mm2inch(1);
	        // Ticket remark sentences are cut every 30 characters; yRemark follows the running
	        // line position so the QR codes start below the last line.
	        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
	            String str = print_ticket_remark;
	            String[] strings = str.split("。");
	            if (strings.length > 0) {
	                double yReamrk2 = yRemark;
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(47), y + yRemark + 1, fontface, false, fontSize, "特别提示");
	                for (String string : strings) {
	                    if (string.length() > 29) {
	                        for (int n = 0; n <= string.length() / 30; n++) {
	                            if ((n + 1) * 30 >= string.length()) {
	                                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.1 + yReamrk2, fontface, false, fontSize, string.substring(n * 30, string.length()));
	                            } else {
	                                mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.1 + yReamrk2, fontface, false, fontSize, string.substring(n * 30, (n + 1) * 30));
	                                yReamrk2 = yReamrk2 + mm2inch(3);
	                            }

	                        }
	                    } else {
	                        mSmartPrint.DSZPLPrintTextLine(mm2inch(printY), y + 1.1 + yReamrk2, fontface, false, fontSize, string);
	                    }
	                    yReamrk2 = yReamrk2 + mm2inch(3);
	                    yRemark = yReamrk2;
	                }
	            }
	        }


	        int y_qtcode = 0;
	        int y_qtname = 0;

	        // QR codes go two per row: odd ones at 20 mm, even ones 45 mm further right. After
	        // each even code, or after a final odd one, y moves 1.1 in down. Example: three codes
	        // at 20 and 65 mm, then 20 mm on a second row.
	        if(!ListUtils.isEmpty(list.getPrintQrCodeList())) {
	            for (int i = 1; i <= list.getPrintQrCodeList().size(); i++) {
	                SalePrintDto.PrintQrCodeListBean bean = list.getPrintQrCodeList().get(i - 1);
	                mSmartPrint.DSZPLPrintTextLine(mm2inch(20 + y_qtname), y + yRemark + 1.2, fontface, false, fontSize, bean.getName());
	                mSmartPrint.DSZPLPrintImageQRCodeMM(20 + y_qtcode, (y + yRemark + 1.32) * 25.4, 20, bean.getValue());
	                if (i != 1 && i % 2 == 0) {
	                    y = y + 1.1;
	                    y_qtcode = y_qtcode - 45;
	                    y_qtname = y_qtname - 45;
	                } else {
	                    y_qtcode = y_qtcode + 45;
	                    y_qtname = y_qtname + 45;
	                    if (i == list.getPrintQrCodeList().size()) {
	                        y = y + 1.1;
	                    }
	                }
	            }
	        }

	//领取券
	        if (!ListUtils.isEmpty(list.getGiveOrderTicketList())) {
	            mSmartPrint.PrintText(0, 1, mm2inch(13), y + yRemark + 1.2, fontSize, fontSize, "*********************************************************************");
	            for (SalePrintDto.GiveOrderTicketList bean : list.getGiveOrderTicketList()) {
	                mSmartPrint.DSZPLPrintImageQRCodeMM(43, (y + yRemark + 1.4) * 25.4, 20, bean.getTicketCode());
	                mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(printY), y + yRemark + 1.2 + mm2inch(27), mm2inch(80), 1, 1, bean.getStr1());
	                mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(printY), y + yRemark + 1.2 + mm2inch(32), mm2inch(80), 1, 1, bean.getStr2());
	                y = y + mm2inch(35);
	            }
	        }


	}
 



	/**
	 * The shop name is centred in an 80 mm cell from 12 mm. With the order number hidden, HeadY is
	 * -11 and every later line moves up 11 mm, matching the -11 EPrintSaleList applies to its
	 * rows.
	 */
	private void EprintHead(SalePrintDto salePrintDto) {
		int printY = 16;
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);

		if (salePrintDto.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
		}

		if (is_ticket_display_brand_logo == 1 && !FileUtils.isEmpty(ticket_print_brand_name)) {
			mSmartPrint.DSprintWhite(mm2inch(27),
					mm2inch(4),
					mm2inch(7), ticket_print_brand_name,
					mm2inch(55),
					mm2inch(13)
			);
		}

		if(!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
			mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(18), mm2inch(80), 1, 1, salePrintDto.getShopName());
		}

		if (is_ticket_display_order_no == 1) {
			HeadY = -11;
		} else {
			mSmartPrint.PrintCode128(0, 30, mm2inch(28), mm2inch(22), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());
		}
		int py = printY;


		if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py), mm2inch(HeadY + 35), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
		} else {

			mSmartPrint.DSZPLPrintTextLine(mm2inch(py), mm2inch(HeadY + 35), fontface, false, fontSize, "单号： " + salePrintDto.getOrderNo());
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(py), mm2inch(HeadY + 39), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());

		if (!FileUtils.isEmpty(salePrintDto.getBusinessTypeStr())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py + 33), mm2inch(HeadY + 35), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py + 33), mm2inch(HeadY + 35), fontface, false, fontSize, "    类型： " );
		}

		if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {

			mSmartPrint.DSZPLPrintTextLine(mm2inch(py + 58), mm2inch(HeadY + 35), fontface, false, fontSize, "随机码："+salePrintDto.getRandomCode());
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(py + 33), mm2inch(HeadY + 39), fontface, false, fontSize, "    营业员： " + salePrintDto.getAssistantName());
		mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(HeadY + 43), mm2inch(82), mm2inch(0.3));
		// Column headings sit at 43.5 mm plus HeadY between the rules at 43 and 47; rows start at
		// 48 plus the same offset.
		int py_right = 43;

		mSmartPrint.DSZPLPrintTextLine(mm2inch(py), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "产品");

		if (is_ticket_display_discount == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right + 21), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "折扣");
		}

			//非N0不打印
			if (is_ticket_display_discount_code == 0) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right + 9), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "扣率代码");
			}

			mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right + 30), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "数量");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(py_right + 41), mm2inch(py_right + 0.5 + HeadY), fontface, false, fontSize, "金额");

		mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(HeadY + 47), mm2inch(82), mm2inch(0.3));
	}

	/**
	 * Sets the inherited mX_80 to 16, then lets PrinterCode.printGoods draw the tag. The link
	 * closes after copy n = getCount() - 1 of the item at idx = indexOfItem - 1, the handler
	 * passing the list size as indexOfItem; if that item's count is 0, the close is not reached.
	 */
	private boolean printGood(GoodTagBean item, int idx, int indexOfItem, int n) {
		mX_80 = 16;
		boolean bl =super.printGoods(item, idx, indexOfItem, n);
		if(indexOfItem-1 == idx && n==item.getCount()-1) { //打印完成
			if(mSmartPrint != null && mSmartPrint.DSWifiState()) {
				mSmartPrint.DSCloseWifi();
			}
		}
		return bl;
	}
	
	/**
	 * Function: 打印小票明细
	 */
	public boolean TYPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,int isEnd) {
		// A null DTO returns false after resetting the counters, without touching the printer or
		// the link.
		boolean retValue = false;
		if (salePrintDto == null) {
			x = 1;
			y = 1;
			return retValue;
		}
		mSmartPrint.SetPageLength(mm2inch(136));
		if (orderDtlList != null && orderDtlList.size() > 0) {
			boolean isTitle = true;
			double tmpPos = 50;		
			// 开始打印小票,
			int dataSize = orderDtlList.size();
			// 第一次循环计算共需要打印几页
			for (int i = 0; i < dataSize; i++) {
				if(is_ticket_display_item_name == 0){//显示商品名称
					tmpPos = tmpPos + 8;	// 因为打印商品名称需要格外多打印二行
				}else{
					tmpPos += 4.02;//高度累加

				}

				// 如果打印范围超过边界值，则进行分页操作
				if (!(tmpPos < 125)) {
					tmpPos = 50;
					x++;
				}
			}
			if (!((tmpPos + 30) < 125) && tmpPos != 44)
			{
				x++;
			}

			tmpPos = 50;
			// 第二次循环，进行真正的打印
			for (int i = 0; i < dataSize; i++) {
				if (isTitle) {
					TYprintHead(salePrintDto);  //打印头部信息
				}
				if(ticket_display_styleno_itemcode == 0){
					if(!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo()))
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(tmpPos),
								fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
				}else{
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(tmpPos),
							fontface, false, fontSize, orderDtlList.get(i).getItemCode());
				}

				if(is_ticket_display_brand_no == 0){//显示品牌：0显示 1不显示
					mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(tmpPos),
							fontface, false, fontSize, "" + orderDtlList.get(i).getBrandNo());
				}
				if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(tmpPos),
							fontface, false, fontSize,  orderDtlList.get(i).getColorNo() + "-"  + orderDtlList.get(i).getSizeNo());
				} else {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(tmpPos),
							fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
				}
				if(is_ticket_display_discount == 0){
					if(!isZero(orderDtlList.get(i).getTagPrice().toString())){//原价不为零，吊牌价和折扣正常打印
						mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(tmpPos),
								fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(tmpPos),
								fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
					}else{//原价为零，吊牌价和折扣以 -- 显示
						mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(tmpPos),
								fontface, false, fontSize, "--");
						mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(tmpPos),
								fontface, false, fontSize, "--");
					}
				}
				if(is_ticket_display_discount_code == 0){//销售开单，小票是否显示折扣原因 0显示、1不显示
					mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(tmpPos),
							fontface, false, fontSize, orderDtlList.get(i).getDiscountCode());
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(71), mm2inch(tmpPos), fontface,
						false, fontSize, orderDtlList.get(i).getSettlePrice().toString());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(tmpPos), fontface,
						false, fontSize, orderDtlList.get(i).getQty().toString());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(tmpPos), fontface,
						false, fontSize, orderDtlList.get(i).getAmount().toString());
				if(is_ticket_display_item_name == 0){//显示商品名称
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(tmpPos + 4), fontface,
							false, fontSize, orderDtlList.get(i).getItemName());
					tmpPos = tmpPos + 8;													// 因为打印商品名称需要格外多打印二行
				}else{
					tmpPos += 4.02;//高度累加

				}
				if((tmpPos) < 121){
					isTitle = false;
				}else{//超出范围时换页
					isTitle = true;
					y++;
					mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					tmpPos = 50;
				}
			}

			// QR codes need 29 mm more tail room: any weixin, weibo or invoice QR value makes the
			// tail fit only when tmpPos + 54 < 130, i.e. under 76 mm, instead of under 105 mm.
			double hight = 0;
			if (!(FileUtils.isEmpty(ticket_print_weixin_qrcode) && FileUtils.isEmpty(ticket_print_weibo_qrcode) &&
					FileUtils.isEmpty(salePrintDto.getDianziQrCode())))
				hight = 29;
			if(tmpPos == 50)//刚换页时重新打印头部后再打印尾部
			{
				TYprintHead(salePrintDto);
				tailPos = 50;
				TYprintTail(orderPayWayList, salePrintDto);
			}
			else if (!((tmpPos + 25 + hight ) < 130))
			{
				y++;
				mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
				TYprintHead(salePrintDto);
				tailPos = 50;
				TYprintTail(orderPayWayList, salePrintDto);
			}
			else
			{
				tailPos = tmpPos+1;
				TYprintTail(orderPayWayList, salePrintDto);
			}
			mSmartPrint.DSZPLSetCutter(1, true);
			retValue = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, ""); 

		}
		// The link is closed on the last copy even when the row list was empty.
		if (isEnd == 1 && mSmartPrint != null && mSmartPrint.DSWifiState())
		{
			mSmartPrint.DSCloseWifi();
		}
		
		x = 1;
		y = 1;
		
		return retValue;
	}

	//打印小票尾巴
	private void TYprintTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto) {
		// A parts amount adds a line at tailPos and pushes the rest 4 mm down. The rest follows
		// printTail plus three captioned QR codes, and everything after the totals needs at least
		// one pay way.
		double printHight = mm2inch(tailPos);
		if (salePrintDto.getPartsAmount() != null) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight, fontface,
					false, fontSize, "配件");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight, fontface,
					false, fontSize, salePrintDto.getPartsAmount().toString());
			printHight = printHight + mm2inch(4);
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.05, fontface, false,
				fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.05, fontface, false, fontSize,
				salePrintDto.getQty().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.05, fontface, false, fontSize,
				salePrintDto.getAllAmount().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.2, fontface, false,
				fontSize, "付款");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.2, fontface, false, fontSize,
				salePrintDto.getAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.35, fontface, false,
				fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.35, fontface, false, fontSize,
				salePrintDto.getRemainAmount().toString());
		if (is_ticket_display_company_name == 0)
		{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false, fontSize, salePrintDto.getCompanyName());
		}

		linkList.clear();
		if (orderPayWayList != null && orderPayWayList.size() > 0) {
			
			for (int i = 0; i < orderPayWayList.size(); i++) {
				String tmpString = orderPayWayList.get(i).getPayName() +":" + orderPayWayList.get(i).getAmount();
				linkList.addFirst(tmpString);
			}
			try {
				double nPos = 105 -  linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5 - 5;
				double ymoneyPos = printHight;
				for (int i = linkList.size() - 1; i > 0; i--) {
					if (nPos < 0)
					{
						nPos = 105 -  linkList.get(i).getBytes("GB2312").length * 1.5 - 5;
						ymoneyPos = ymoneyPos + 0.2;
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(nPos), ymoneyPos + 0.56, fontface, false, fontSize,
							linkList.get(i));
					nPos = nPos - linkList.get(i-1).getBytes("GB2312").length * 1.5 - 5;
				}
				if (nPos < 0) {
					nPos = 105 - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
					ymoneyPos = ymoneyPos + 0.2;
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(nPos), ymoneyPos + 0.56, fontface, false, fontSize,
						linkList.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSmartPrint.Print_HLine(0, mm2inch(62.0), printHight, mm2inch(38.0),
					mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(62.0), printHight+0.5f, mm2inch(38.0),
					mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(1.0), printHight+0.69, mm2inch(100.0),
					mm2inch(0.3));
			double remarkHight = 0;
			String order_remark = salePrintDto.getRemark();
			
			if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
				order_remark = "订单备注：".concat(order_remark);
				if (order_remark.length() > 0 && order_remark.length() <= 40) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
							printHight+0.72, fontface,
							false, fontSize, order_remark);
				} else {
					for (int j = 0; j <= order_remark.length() / 41; j++) {
						if ((j + 1) * 41 >= order_remark.length()) {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
									0.77 +printHight + remarkHight, fontface, false, fontSize,
									order_remark.substring(j * 41, order_remark.length()) +" ");
							} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
									0.77 +printHight + remarkHight, fontface, false, fontSize,
									order_remark.substring(j * 41,  (j + 1) * 41));
								remarkHight = remarkHight + mm2inch(3);
						}
					}
				}
				remarkHight = remarkHight + mm2inch(3);
			}
			remarkHight = remarkHight + mm2inch(3);
			double remarkHight2 = mm2inch(2);
			if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
				//打印公司指定备注
				String[] titlearrays = print_ticket_remark.split("。");
				if (titlearrays.length > 0)
				{
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
							printHight + remarkHight + 0.72, fontface,
							false, fontSize, "特别提示");
					for (String string : titlearrays) {
						if (string.length() > 40) {
							for (int i1 = 0; i1 <= string.length() / 41; i1++) {
								if ((i1 + 1) * 41 >= string.length()) {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
											printHight + remarkHight + 0.77 + remarkHight2, fontface, false, fontSize,
											string.substring(i1 * 41, string.length())+" ");
								} else {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
											printHight + remarkHight + 0.77 + remarkHight2, fontface, false, fontSize,
											string.substring(i1 * 41,  (i1 + 1) * 41));
									remarkHight2 = remarkHight2 + mm2inch(3);
								}
							}
						} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2),
									printHight + remarkHight + 0.77 + remarkHight2, fontface, false, fontSize,
									string);
						}
						remarkHight2 = remarkHight2 + mm2inch(3);
					}
				}
			}
			// Each QR code has its caption at +1 in and the code at +1.2 in, converted to mm; the
			// x positions are 7, 38 and 71 mm.
			if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) { //打印微信二维码
				mSmartPrint.DSZPLPrintTextLine(mm2inch(8.5), printHight + remarkHight + remarkHight2 + 1f, fontface, false, fontSize,
						"店铺微信二维码");
				mSmartPrint.DSZPLPrintImageQRCodeMM(7, (printHight + remarkHight + remarkHight2 + 1.2) * 25.4, 20, ticket_print_weixin_qrcode);
			}
			if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null"))//打印微博二维码
			{
				mSmartPrint.DSZPLPrintTextLine(mm2inch(39.5), printHight + remarkHight + remarkHight2 + 1f, fontface, false, fontSize,
						"店铺微博二维码");
				mSmartPrint.DSZPLPrintImageQRCodeMM(38, (printHight + remarkHight + remarkHight2 + 1.2)* 25.4, 20, ticket_print_weibo_qrcode);
			}
			if (!TextUtils.isEmpty(salePrintDto.getDianziQrCode()) && !salePrintDto.getDianziQrCode().equals("null"))//打印电子发票二维码
			{
				mSmartPrint.DSZPLPrintTextLine(mm2inch(72.5), printHight + remarkHight + remarkHight2 + 1f, fontface, false, fontSize,
						"电子发票二维码");
				mSmartPrint.DSZPLPrintImageQRCodeMM(71, (printHight + remarkHight + remarkHight2 + 1.2)* 25.4, 20, salePrintDto.getDianziQrCode());
			}
		}
	}

	/**
	 * 打印收银单头
	 */
	private void TYprintHead(SalePrintDto orderpdto) {
		// Same header as printHead plus an old order number line and a discount code column; the
		// rules at 44 and 48.5 mm put rows at 50 mm.
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");

		// 设置打印方向
		mSmartPrint.DSSetDirection(0);

		if (orderpdto.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
		}

		// 打印条形码
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.30d, 26,
				28, true, false, orderpdto.getOrderNo());

		if(is_ticket_display_brand_logo == 1 && !TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
			// 品牌名称
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22,
					ticket_print_brand_name);
		}
		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(12), fontface, false,
				22, "销售单");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false,
				fontSize, "系统日： " + orderpdto.getCreateTime());

		// 当前系统日期时间
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false,
				fontSize, "    打印： "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new java.util.Date()));

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface,
				false, fontSize, "交易日： " + orderpdto.getOutDate());

		if (!TextUtils.isEmpty(orderpdto.getBusinessTypeStr()) && !orderpdto.getBusinessTypeStr().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28),
					fontface, false, fontSize,
					"    类型： " + orderpdto.getBusinessTypeStr());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28),
					fontface, false, fontSize,
					"    类型： ");
		}

		if (!FileUtils.isEmpty(orderpdto.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32),
					fontface, false, fontSize,
					"原单号： " + orderpdto.getOldOrderNo());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32),
					fontface, false, fontSize,
					"    单号： " + orderpdto.getOrderNo());
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36),
				fontface, false, fontSize,
				"营业员： " + orderpdto.getAssistantName());

		if (!TextUtils.isEmpty(orderpdto.getVipNo()) && !orderpdto.getVipNo().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40),
					fontface, false, fontSize,
					"会员卡：  " + orderpdto.getVipNo());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40),
					fontface, false, fontSize,
					"会员卡：  ");
		}

		if (!FileUtils.isEmpty(orderpdto.getRandomCode())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(24), fontface,
					false, fontSize, "随机码：" + orderpdto.getRandomCode());
		}

		if(is_ticket_display_shop_name != 1) {
			if(is_ticket_display_shop_name == 0 && !TextUtils.isEmpty(orderpdto.getShopName()) && !orderpdto.getShopName().equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28),
						fontface, false, fontSize, orderpdto.getShopName());
			}
		}

		String TEL = PreferenceUtils
				.getPrefString(context, "shopTel", "");
		if(is_ticket_display_shop_address == 0) {
			if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40),
						fontface, false, fontSize,
						"Tel:"
								+ PreferenceUtils.getPrefString(context,
								"shopTel", ""));
			}

			String address = PreferenceUtils.getPrefString(context,
					"shopAddress", "");
			if (address.length() > 20) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34),
						fontface, false, fontSize, address.substring(0, 20));

				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37),
						fontface, false, fontSize, address.substring(20));
			} else {
				if (!FileUtils.isEmpty(address)) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34),
							fontface, false, fontSize, address);
				}
			}
		}

		if(is_ticket_display_discount == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(45),
					fontface, false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(45),
					fontface, false, fontSize, "折扣");
		}

		if(is_ticket_display_brand_no == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(45),
					fontface, false, fontSize, "品牌");
		}

		if(is_ticket_display_discount_code == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(45),
					fontface, false, fontSize, "扣率代码");
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45),
				fontface, false, fontSize, "商品编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(45),
				fontface, false, fontSize, "规格");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(45),
				fontface, false, fontSize, "结算价");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(45),
				fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(45),
				fontface, false, fontSize, "金额");
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100),
				mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100),
				mm2inch(0.3));

	}


	/**
	 * 收银单
	 */
	public boolean EPrintSaleVoucher(SalePrintDto orderpdto,
									List<SalesDtlBean> orderdetailsdto, int closeFlag) {

		// Single page: 48 mm plus 7 per row plus ORows, which is 35 mm plus 3 per estimated remark
		// line. Example: 4 rows and no remark give 48 + 28 + 35 = 111 mm.
		double Ypos = 44;
		// mm shifts the header rows: it starts at -5, gains 4 when an old order number takes the
		// 25 mm line, and 4 more before the assistant line. Without an old number the date sits at
		// 25 mm and the first row at 44 - 1 = 43 mm.
		int mm = -5;
		boolean ret = false;
		int pagelength = 48;

		if (orderpdto != null) {

			if (orderdetailsdto != null && orderdetailsdto.size() > 0) {
				int Number = orderdetailsdto.size();
				pagelength = pagelength + Number * 7;

				int ORows = 35;
				if (!FileUtils.isEmpty(orderpdto.getRemark())) {
					String order_remark = orderpdto.getRemark();
					order_remark = order_remark + "订单备注：";
					if (order_remark.length() > 30) { // 超出上限30个字符

						for (int j = 0; j <= order_remark.length() / 30; j++) {
							ORows = ORows + 3;
						}

					} else {
						ORows = ORows + 3;
					}

				}

				mSmartPrint.SetPageLength(mm2inch(pagelength + ORows));

				mSmartPrint.PrintText(2, 30, 0, 0, 1, 1,
						"");
				// 设置打印方向
				mSmartPrint.DSSetDirection(0);

				mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(5),
						fontface, false, 28, "销售凭证");
				mSmartPrint.PrintCode128(0, 30, mm2inch(28), mm2inch(11),
						0.3, 26, 50, false, false, orderpdto.getOrderNo());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(21),
						fontface, false, fontSize, "单号： "
								+ orderpdto.getOrderNo());

				if (!FileUtils.isEmpty(orderpdto.getOldOrderNo())) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(25),
							fontface, false, fontSize, "原单号： "
									+ orderpdto.getOldOrderNo());
					mm = mm + 4;
				}

				mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(30 + mm),
						fontface, false, fontSize, "日期： "
								+ orderpdto.getOutDate());

				// getprintSum() is unboxed here, so it must not be null; a value above 0 marks the
				// voucher as a reprint.
				if (orderpdto.getprintSum() > 0)
					mSmartPrint.DSZPLPrintTextLine(mm2inch(76),
							mm2inch(30 + mm), fontface, false, fontSize, "重打");
				if (FileUtils.isEmpty(orderpdto.getTopmallName())) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
							mm2inch(34 + mm), fontface, false, fontSize,
							"专柜名称： ");
				} else {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
							mm2inch(34 + mm), fontface, false, fontSize,
							"专柜名称： " + orderpdto.getTopmallName());
				}
				mm = mm + 4;
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(34 + mm), fontface, false, fontSize, "营业员： "
								+ orderpdto.getAssistantName());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(39 + mm), fontface, false, fontSize, "产品");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(50),
						mm2inch(39 + mm), fontface, false, fontSize, "牌价");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(63),
						mm2inch(39 + mm), fontface, false, fontSize, "折扣");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(72),
						mm2inch(39 + mm), fontface, false, fontSize, "数量");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(85),
						mm2inch(39 + mm), fontface, false, fontSize, "金额");
				mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(38 + mm),
						mm2inch(80), mm2inch(0.3));
				mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(42.5 + mm),
						mm2inch(80), mm2inch(0.3));

				for (int i = 0; i <= orderdetailsdto.size() - 1; i++) {

					// Each row takes 7 mm: billing code (when present) and prices on the first
					// line, item and size 3 mm lower. The discount column prints getItemDiscount()
					// with "%" as given, not computed.
					if(!FileUtils.isEmpty(orderdetailsdto.get(i).getBillingCode())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(Ypos + mm),
								fontface, false, fontSize,
								orderdetailsdto.get(i).getBillingCode());
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
							mm2inch(Ypos + 3 + mm), fontface, false, fontSize,
							orderdetailsdto.get(i).getItemCode() + "-"
									+ orderdetailsdto.get(i).getSizeNo());

					mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(Ypos + mm),
							fontface, false, fontSize, orderdetailsdto.get(i)
									.getTagPrice().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(Ypos + mm),
							fontface, false, fontSize, orderdetailsdto.get(i)
									.getItemDiscount() + "%");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(Ypos + mm),
							fontface, false, fontSize,
							orderdetailsdto.get(i).getQty() + "");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(Ypos + mm),
							fontface, false, fontSize, orderdetailsdto.get(i)
									.getAmount().toString());

					Ypos = Ypos + 7;

				}

				// tailPos is 1 mm below the last row in the same shifted frame; totals follow at
				// +2, the payment marks at +8 to +25 and the remark at +31 mm.
				tailPos = Ypos + 1 + mm;
				mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(tailPos + 1),
						mm2inch(80), mm2inch(0.3));

				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 2), fontface, false, fontSize, "合计");
				mSmartPrint
						.DSZPLPrintTextLine(mm2inch(73), mm2inch(tailPos + 2),
								fontface, false, fontSize, orderpdto.getQty()
										.toString());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(82),
						mm2inch(tailPos + 2), fontface, false, fontSize,
						orderpdto.getAllAmount().toString());

				mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(tailPos + 6),
						mm2inch(80), mm2inch(0.3));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 8), fontface, false, fontSize,
						"运动城支付方式标记");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 13), fontface, false, fontSize,
						"现 金_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(60),
						mm2inch(tailPos + 13), fontface, false, fontSize,
						"微 信_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 19), fontface, false, fontSize,
						"银行卡_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(60),
						mm2inch(tailPos + 19), fontface, false, fontSize,
						"支付宝_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
						mm2inch(tailPos + 25), fontface, false, fontSize,
						"其 他_______");

				// 打印订单备注
				double rowPos = 0;
				String order_remark = orderpdto.getRemark();
				if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
					order_remark = "订单备注：" + order_remark;
					if (order_remark.length() > 0
							&& order_remark.length() <= 30) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
								mm2inch(tailPos + 31), fontface, false,
								fontSize, order_remark);
					} else {
						for (int m = 0; m <= order_remark.length() / 30; m++) {
							if ((m + 1) * 30 >= order_remark.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
										mm2inch(tailPos + 31) + rowPos,
										fontface, false, fontSize, order_remark
												.substring(m * 30,
														order_remark.length())
												+ " ");
							} else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(16),
										mm2inch(tailPos + 31) + rowPos,
										fontface, false, fontSize, order_remark
												.substring(m * 30, (m + 1) * 30));
								rowPos = rowPos + mm2inch(3);
							}
						}
					}

					rowPos = rowPos + mm2inch(3);
				}


				mSmartPrint.DSZPLSetCutter(1, true);
				ret = mSmartPrint.PrintText(3, 30, 0, 0,
						1, 1, "");

			}
			if (closeFlag == 1 && mSmartPrint != null && mSmartPrint.DSWifiState()) {
				mSmartPrint.DSCloseWifi();
			}
		}
		return ret;


	}



	/**
	 * 销售凭证
	 * 
	 * @param flag 打印完成是否断开打印端口
	 */

	public boolean PrintSaleVoucher(SalePrintDto lable, List<SalesDtlBean> orderDtlList, int flag) {
		// 136 mm pages with rows from 28 mm under PrintSaleVoucherHead, 5.02 mm per row.
		boolean iRet = false;
		int num = 0;
		double y_head = 28;
		double y_tail = 50;
		boolean falg = true;//动态头部打印标识
		if (lable != null) {
			mSmartPrint.SetPageLength(mm2inch(136));
			if (orderDtlList!=null && orderDtlList.size()>0) {
				num = orderDtlList.size();
				for(int i = 0;i<orderDtlList.size();i++){
					y_tail += 4.02;
					if(y_tail >= 125){
						y_tail = 50;
					}
				}
				y_tail = y_head;
				for (int i = 0; i < num; i++) {
					if(falg){
						PrintSaleVoucherHead(lable);
						falg = false;
					}
					if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(y_tail), fontface, false, fontSize,orderDtlList.get(i).getBillingCode());
					}
					String item = orderDtlList.get(i).getItemCode()+"-"+orderDtlList.get(i).getSizeNo();

					// Item and size text over 12 characters continues 2.5 mm lower without adding
					// row height.
					if (item.length() > 12) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_tail), fontface, false, fontSize,item.substring(0, 12));
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_tail + 2.5), fontface, false, fontSize,item.substring(12, item.length()));
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_tail), fontface, false, fontSize,item);
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(y_tail), fontface, false, fontSize,
							orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(y_tail), fontface, false, fontSize,
							orderDtlList.get(i).getItemDiscount()+"%");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(y_tail), fontface, false, fontSize,
							orderDtlList.get(i).getTagPrice().toString());
					if (is_ticket_display_sale_price == 0) {//is_ticket_display_sale_price 1 不打印现价
						mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(y_tail), fontface, false, fontSize,
								orderDtlList.get(i).getSalePrice().toString());
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(y_tail), fontface, false, fontSize,
							orderDtlList.get(i).getAmount().toString());
					y_tail += 5.02;
					
					// A row ending at 130 mm or more closes the page with the cutter and queues a
					// head for the next row. From 28 mm that happens after 21 rows (28 + 21 × 5.02
					// = 133.42).
					if (y_tail >= 130) {
						mSmartPrint.DSZPLSetCutter(1, true);
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						y_tail =28;
						falg = true;
					}
				}
				// The tail fits below the rows when y_tail is under 105 mm; otherwise it gets its
				// own page with a head, at 28 mm.
				if (y_tail + 25 < 130) {
					
					tailPos = y_tail + 1;
					PrintSaleVoucherTail(lable);
				} else {
					mSmartPrint.DSZPLSetCutter(1, true);
					mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					 //打印头部
					PrintSaleVoucherHead(lable);
					tailPos = y_head;
					//打印尾部 
					PrintSaleVoucherTail(lable);
				}
				mSmartPrint.DSZPLSetCutter(1, true);
				iRet =  mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}
			if (flag==1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		return iRet;
	}
	/**
	 * Positions are tailPos plus fixed mm offsets: totals at +1, assistant at +6, payment marks
	 * from +9 to +20, remark at +28. Long remarks are cut every 41 characters, each non-final
	 * chunk moving printHight 3 mm.
	 */
	private void PrintSaleVoucherTail(SalePrintDto lable){
		double printHight = mm2inch(tailPos);
		// 打印小计
		mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(1), fontface, false, fontSize, "合计:");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(46), printHight+mm2inch(1), fontface, false, fontSize,
				lable.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), printHight+mm2inch(1), fontface, false, fontSize,
				lable.getTagPriceAmount().toString());
		if (is_ticket_display_sale_price == 0) {//is_ticket_display_sale_price 1 不打印现价
			mSmartPrint.DSZPLPrintTextLine(mm2inch(77), printHight+mm2inch(1), fontface, false, fontSize,
					lable.getSalePriceAmount().toString());
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight+mm2inch(1), fontface, false, fontSize,
				lable.getAllAmount().toString());
		// 打印支付方式
		mSmartPrint.Print_HLine(0, mm2inch(1), printHight+mm2inch(5), mm2inch(100), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(6), fontface, false, fontSize,
				"营业员： " + lable.getAssistantName());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(9), fontface, false, fontSize, "运动城支付方式标记");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6), printHight+mm2inch(14), fontface, false, fontSize, "现 金_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHight+mm2inch(14), fontface, false, fontSize, "微 信_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(66), printHight+mm2inch(14), fontface, false, fontSize, "其 他_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6), printHight+mm2inch(20), fontface, false, fontSize, "银行卡_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHight+mm2inch(20), fontface, false, fontSize, "支付宝_______");
		// 打印 订单备注
		String order_remark = lable.getRemark();
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			order_remark = "订单备注：".concat(order_remark);
			if (order_remark.length()>0 && order_remark.length() <=40) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(28), fontface, false, fontSize, order_remark);
			}else {
				for (int i = 0; i <= order_remark.length()/41; i++) {
					if ((i+1)*41 >= order_remark.length()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(28), fontface, false, fontSize, order_remark.substring(i*41, order_remark.length())+" ");
					}else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+mm2inch(28), fontface, false, fontSize, order_remark.substring(i*41,(i+1)*41));
						printHight += mm2inch(3);
					}
				}
			}
			printHight += mm2inch(3);
		}
	}
	/**
	 * Title at 5 mm, barcode at 9 mm and counter details down the right; a reprint mark appears
	 * when getprintSum() is above 0. Rules at 22 and 26.5 mm put rows at 28 mm.
	 */
	private void PrintSaleVoucherHead(SalePrintDto lable){
	    
		//标题 销售凭证
		mSmartPrint.PrintText(2,30,0,0,1,1,"");
		mSmartPrint.DSSetDirection(0);
		
		//动态设置条码宽度
		if (lable.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}
		// 打印条码
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(9), 0.3, 26, 28, true, false, lable.getOrderNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(5), fontface, false, 22, "销售凭证");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(8), fontface, false, fontSize, "专柜： " + lable.getTopmallNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(11.5), fontface, false, fontSize, "日期： " + lable.getOutDate());
		// 判断重打
		if (lable.getprintSum().intValue()>0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(95), mm2inch(11.5), fontface, false, fontSize,"重打");
		}
		if (FileUtils.isEmpty(lable.getTopmallName())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： ");
		} else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： " + lable.getTopmallName());
		}
		if (!FileUtils.isEmpty(lable.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18.5), fontface, false, fontSize, "原单号： " + lable.getOldOrderNo());
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(23), fontface, false, fontSize, "销售编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(23), fontface, false, fontSize, "货号/尺码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(23), fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(23), fontface, false, fontSize, "折扣");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(23), fontface, false, fontSize, "牌价");
		if (is_ticket_display_sale_price == 0) {//is_ticket_display_sale_price 1不打印现价
			mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(23), fontface, false, fontSize, "现价");
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(23), fontface, false, fontSize, "总价");
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(22), mm2inch(100), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(26.5), mm2inch(100), mm2inch(0.3));
	
	}
	/**打印银行回单
	 * @param bank
	 */
	private boolean printBankSign(Bitmap bank) {
		// Binarises the slip, then scales it to 600 px wide keeping its ratio: 400 x 300 becomes
		// 600 x 450. Page length is height / 8 + 15 mm in integer maths, so 450 gives 71 mm. The
		// slip must decode to a bitmap with non-zero width.
		int cw = 600;
		int chEssy = bank.getHeight()*cw/bank.getWidth();
		boolean isSuccess = false;
		Bitmap image = resizeImage(gray2Binary(bank), cw, chEssy);
		// Copy count comes from mmp_print_pay_signature_number, default 1; each copy is its own
		// page with the cutter and only the last result is returned. A count of 0 prints nothing
		// and returns false.
		int num = PreferenceUtils.getPrefInt(context, "mmp_print_pay_signature_number", 1);
		for (int i = 0; i < num; i++) {
			mSmartPrint.SetPageLength(mm2inch(image.getHeight()/8+15));
			mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
			// 打印图片
			mSmartPrint.DSZPLPrintImageWhite(mm2inch(14), mm2inch(2), image, mm2inch(80));
			mSmartPrint.DSZPLSetCutter(1, true);
			isSuccess = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
		}
		if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
			mSmartPrint.DSCloseWifi();
		}
		// Both bitmaps are recycled, the caller's original included, so neither can be drawn
		// again.
		image.recycle();
		bank.recycle();
		return isSuccess;
	}

    /**
     * Page length is 88 + 4 mm per counted row + 25 mm, with pay ways counted as their number
     * rounded up to even. Example: 3 pay ways (4), 2 categories, 1 promotion and 2 brands give 9
     * rows, 88 + 36 + 25 = 149 mm.
     */
    private boolean printDailyPaper80(DailyPrintBean dailyPrint) {
        boolean result = false;
        int margin = 2;
        int left = 18;//左侧起始位置
        int index = 10;//表头部分的纵向起始位置
        int base = 86 + margin;//控制页高度的基数
        int lineSpacing = 1;
        int lineNum = 0;//行数计数器
        int lineHeight = 4;//行距
        if (null != dailyPrint) {
            if (null != dailyPrint.getCategoryVoMap() && null != dailyPrint.getCategoryVoMap().getRows())
                lineNum += dailyPrint.getCategoryVoMap().getRows().size();
            if (null != dailyPrint.getPromotionVoMap() && null != dailyPrint.getPromotionVoMap().getRows())
                lineNum += dailyPrint.getPromotionVoMap().getRows().size();
            if (null != dailyPrint.getBrandUnitVoMap() && null != dailyPrint.getBrandUnitVoMap().getRows())
                lineNum += dailyPrint.getBrandUnitVoMap().getRows().size();
            if (null != dailyPrint.getSalePaywayVoMap() && null != dailyPrint.getSalePaywayVoMap().getRows())
                lineNum += dailyPrint.getSalePaywayVoMap().getRows().size() + dailyPrint.getSalePaywayVoMap().getRows().size() % 2;

            mSmartPrint.SetPageLength(mm2inch(base + lineNum * lineHeight + 5 + 20));//设置纸张
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);//打印方向

            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index), fontface, false, fontSize, "Print:" + time);
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 4), fontface, false, fontSize, "当班签名:");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 8), fontface, false, fontSize, "收款人实收签名:");
            mSmartPrint.PrintCenterTextInCell(0, 1, mm2inch(index + 4), mm2inch(index + 12), mm2inch(80), 1, 1, "销售日结算表");

            // getThirdDailySummaryinfo must be non-null. Its check time, when present, must be a
            // Double, which is cast and read as epoch milliseconds.
            DailyPrintBean.ThirdDailySummaryinfoBean thirdInfo = dailyPrint.getThirdDailySummaryinfo();
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 18), fontface, false, fontSize, "门店:" + thirdInfo.getShopName());
            time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdInfo.getOutDate()));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 22), fontface, false, fontSize, "销售日:" + time);
            time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdInfo.getCreateTime()));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 22), fontface, false, fontSize, "结账日:" + time);

            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 26), fontface, false, fontSize, "操作员:" + thirdInfo.getCreateUser());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 26), fontface, false, fontSize, "经手人:" + thirdInfo.getCheckUser());

            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 30), fontface, false, fontSize, "商场报数:" + thirdInfo.getMarketAmount());
            time = "";
            if (null != thirdInfo.getCheckTime()) {
                time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Double) thirdInfo.getCheckTime()).longValue()));
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 30), fontface, false, fontSize, "对账时间:" + time);
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 34), fontface, false, fontSize, "工作小结:" + thirdInfo.getDailyLog());

            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(index + 38), mm2inch(72), mm2inch(0.3));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 39), fontface, false, fontSize, "销售数量:" + dailyPrint.getSaleCount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 39), fontface, false, fontSize, "换货:" + dailyPrint.getExchangeAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 43), fontface, false, fontSize, "零售:" + dailyPrint.getNormalSaleAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 43), fontface, false, fontSize, "其它销售:" + dailyPrint.getGrouponSaleAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 47), fontface, false, fontSize, "收款总额:" + dailyPrint.getAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 47), fontface, false, fontSize, "退货:" + dailyPrint.getReturnAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 51), fontface, false, fontSize, "期初现金:" + dailyPrint.getStartAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(index + 51), fontface, false, fontSize, "现金增加:" + dailyPrint.getCashAmount());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 55), fontface, false, fontSize, "期末现金:" + dailyPrint.getEndAmount());

            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(index + 59), mm2inch(72), mm2inch(0.3));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(index + 60), fontface, true, fontSize + 2, "收款方式明细");
            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(index + 64), mm2inch(72), mm2inch(0.3));

            // Pay-way rows: line starts at 14 when there are pay ways; odd-numbered entries open a
            // new line at the left, even ones sit 38 mm right. y = 4 × line + askDis, so the first
            // entry is at 4 × 15 + 15 = 75 mm.
            int nums = 1;
            int askDis = lineSpacing + 14;//明细部分的纵向偏移
            int line = 15;//明细部分的当前行号
            DailyPrintBean.SalePaywayVoMapBean salePaywayVoMapBean = dailyPrint.getSalePaywayVoMap();
            if (null != salePaywayVoMapBean && null != salePaywayVoMapBean.getRows()) {
                if (salePaywayVoMapBean.getRows().size() > 0) {
                    line -= 1;
                    //每行打印两种收款方式，奇数项换行
                    for (DailyPrintBean.SalePaywayVoMapBean.RowsBean row : salePaywayVoMapBean.getRows()) {
                        int temp = 0;
                        if (nums % 2 == 1)
                            line++;
                        else
                            temp = 38;
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + temp), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getPayName() + ":" + row.getPayAmount());
                        nums++;
                    }
                    line += 1;
                    mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
                    // Each rule adds 1 mm to askDis, so later sections move down for their rules
                    // as well as their lines.
                    askDis += lineSpacing;
                }
            }

            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, true, fontSize + 2, "结算活动明细");
            line += 1;
            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
            askDis += lineSpacing;

            DailyPrintBean.PromotionVoMapBean promotionVoMapBean = dailyPrint.getPromotionVoMap();
            if (null != promotionVoMapBean && null != promotionVoMapBean.getRows()) {
                if (promotionVoMapBean.getRows().size() > 0) {
                    for (DailyPrintBean.PromotionVoMapBean.RowsBean row : promotionVoMapBean.getRows()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getPromotionName());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 43), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getPromotionAmount() + "");
                        line += 1;
                    }
                    mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
                    askDis += lineSpacing;
                }
            }

            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, true, fontSize + 2, "销售分类");
            line += 1;
            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
            askDis += lineSpacing;

            DailyPrintBean.CategoryVoMapBean categoryVoMapBean = dailyPrint.getCategoryVoMap();
            if (null != categoryVoMapBean && null != categoryVoMapBean.getRows()) {
                if (categoryVoMapBean.getRows().size() > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "类别");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 30), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "数量");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 50), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "金额");
                    line += 1;
                    for (DailyPrintBean.CategoryVoMapBean.RowsBean row : categoryVoMapBean.getRows()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getCategoryName());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 30), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getQty() + "");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 50), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getAmount() + "");
                        line += 1;
                    }
                    mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
                    askDis += lineSpacing;
                }
            }

            mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, true, fontSize + 2, "品牌分类");
            line += 1;
            mSmartPrint.Print_HLine(0, mm2inch(left), mm2inch(lineHeight * line + askDis), mm2inch(72), mm2inch(0.3));
            askDis += lineSpacing;
            DailyPrintBean.BrandUnitVoMapBean brandVoMapBean = dailyPrint.getBrandUnitVoMap();
            if (null != brandVoMapBean && null != brandVoMapBean.getRows()) {
                if (brandVoMapBean.getRows().size() > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "品牌");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 30), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "数量");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 50), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, "金额");
                    line += 1;
                    for (DailyPrintBean.BrandUnitVoMapBean.RowsBean row : brandVoMapBean.getRows()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getBrandUnitName());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 30), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getQty() + "");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(left + 50), mm2inch(lineHeight * line + askDis), fontface, false, fontSize, row.getAmount() + "");
                        line += 1;
                    }
                }
            }
            mSmartPrint.DSZPLSetCutter(1, true);
            result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            if (mSmartPrint.DSWifiState()) {
                mSmartPrint.DSCloseWifi();
            }
        }
        return result;
    }

	/**
	 * Wider report with its second column at 59 mm. Page length is allRows × 4 + 88 + 25 mm,
	 * counting pay ways as printDailyPaper80 does.
	 */
	private boolean printDailyPaper114(DailyPrintBean dailyPrintBean) {

		boolean bRet = false;

		int _titleYpos = 10;
		int _rowSpacing = 4;
		int _rowLineSpacing = 1;
		int _xPos = 4;

		int lineOffset = 86 + 2;
		int lineLength = 110 - 8;
		// 数据源为空时不打印
		if (dailyPrintBean == null) {
			return bRet;
		}

		int allRows = 0;
		if (dailyPrintBean.getCategoryVoMap() != null && dailyPrintBean.getCategoryVoMap().getRows() != null) {
			allRows += dailyPrintBean.getCategoryVoMap().getRows().size();
		}

		if (dailyPrintBean.getPromotionVoMap() != null && dailyPrintBean.getPromotionVoMap().getRows() != null) {
			allRows += dailyPrintBean.getPromotionVoMap().getRows().size();
		}

		if (dailyPrintBean.getBrandUnitVoMap() != null && dailyPrintBean.getBrandUnitVoMap().getRows() != null) {
			allRows += dailyPrintBean.getBrandUnitVoMap().getRows().size();
		}
		if (dailyPrintBean.getSalePaywayVoMap() != null && dailyPrintBean.getSalePaywayVoMap().getRows() != null) {
			allRows += dailyPrintBean.getSalePaywayVoMap().getRows().size() + dailyPrintBean.getSalePaywayVoMap().getRows().size() % 2;
		}
		mSmartPrint.SetPageLength(mm2inch(allRows * _rowSpacing + lineOffset + 25));
		mSmartPrint.PrintText(2, 30, 0d, 0d, 1, 1, "");

		mSmartPrint.DSSetDirection(0);
		int _secondColumn = 55;
		//打印时间
		String outDate = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		outDate = dateFormat.format(new Date(System.currentTimeMillis()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos), fontface, false, fontSize, "Print:"+outDate);
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + _rowSpacing), fontface, false, fontSize, "当班签名:");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 2*_rowSpacing), fontface, false, fontSize, "收款人实收签名:");

		//打印标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(_titleYpos + 3*_rowSpacing), fontface, true, fontSize + 2, "销售日结算表");
		// Fields below the title sit 2 mm lower than plain multiples of 4 would place them (store
		// at 28 mm, not 26); after the first rule one more millimetre is added, so the sales
		// figures start at 49 mm.
		_titleYpos = _titleYpos + 2;

		DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummaryinfo = dailyPrintBean.getThirdDailySummaryinfo();

		//门店
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 4*_rowSpacing), fontface, false, fontSize, "门店:" + thirdDailySummaryinfo.getShopName());
		//销售日,
		String outTipDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getOutDate()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 5*_rowSpacing), fontface, false, fontSize, "销售日:" + outTipDate);

		//结账日:
		String accountDayStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(thirdDailySummaryinfo.getCreateTime()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch( 59), mm2inch(_titleYpos + 5*_rowSpacing), fontface, false, fontSize, "结账日:" + accountDayStr);

		//操作员:
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 6*_rowSpacing), fontface, false, fontSize, "操作员:"+thirdDailySummaryinfo.getCreateUser());
		//经手人:
		mSmartPrint.DSZPLPrintTextLine(mm2inch( 59), mm2inch(_titleYpos + 6*_rowSpacing), fontface, false, fontSize, "经手人:"+thirdDailySummaryinfo.getCheckUser());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 7*_rowSpacing), fontface, false, fontSize, "商场报数:"+thirdDailySummaryinfo.getMarketAmount());
		String inventoryTime = "";
		if (thirdDailySummaryinfo.getCheckTime() != null) {
			inventoryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Double) thirdDailySummaryinfo.getCheckTime()).longValue()));
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 7*_rowSpacing), fontface, false, fontSize, "对账时间:"+inventoryTime);
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 8*_rowSpacing), fontface, false, fontSize, "工作小结:"+thirdDailySummaryinfo.getDailyLog());

//		画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + 9*_rowSpacing), mm2inch(lineLength), mm2inch(0.3));

		_titleYpos = _titleYpos + _rowLineSpacing;
		//销售数量
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 9*_rowSpacing), fontface, false, fontSize, "销售数量:"+dailyPrintBean.getSaleCount());
		//换货
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 9*_rowSpacing), fontface, false, fontSize, "换货:"+dailyPrintBean.getExchangeAmount());
		//零售
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 10*_rowSpacing), fontface, false, fontSize, "零售:"+dailyPrintBean.getNormalSaleAmount());
		//其他售销
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 10*_rowSpacing), fontface, false, fontSize, "其它销售:"+dailyPrintBean.getGrouponSaleAmount());
		//收款总额
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 11*_rowSpacing), fontface, false, fontSize, "收款总额:"+dailyPrintBean.getAmount());
		//退货
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 11*_rowSpacing), fontface, false, fontSize, "退货:"+dailyPrintBean.getReturnAmount());

		//期初现金
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 12*_rowSpacing), fontface, false, fontSize, "期初现金:"+dailyPrintBean.getStartAmount());
		//现金增加
		mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(_titleYpos + 12*_rowSpacing), fontface, false, fontSize, "现金增加:"+dailyPrintBean.getCashAmount());
		//期末现金
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + 13*_rowSpacing), fontface, false, fontSize, "期末现金:"+dailyPrintBean.getEndAmount());

//		画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + 14*_rowSpacing), mm2inch(lineLength), mm2inch(0.3));
		// Jumps past the 14 summary rows: 13 + 1 + 56 = 70 mm for the pay-way heading, its rule at
		// 74 and the first pay way at 75 mm.
		_titleYpos = _titleYpos + _rowLineSpacing + 14*_rowSpacing;


		//收款方式明细--标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos), fontface, true, fontSize + 2, "收款方式明细");

		//画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
		_titleYpos = _titleYpos + _rowLineSpacing + _rowSpacing;

		//收款方式行数
		int rowNumber = 0;

		DailyPrintBean.SalePaywayVoMapBean salePaywayVoMap = dailyPrintBean.getSalePaywayVoMap();

		if (salePaywayVoMap != null && salePaywayVoMap.getRows() != null && salePaywayVoMap.getRows().size()>0) {

			// rowNumber starts at -1 and rises on each odd entry, so entries 1 and 2 share row 0
			// and entry 3 opens row 1; the final ++ makes it the row count. Example: three pay
			// ways give 2 rows, a rule at 83 mm and a new base of 84 mm.
			int h = 1;
			rowNumber--;
			int tempXpos = 0;
			for (DailyPrintBean.SalePaywayVoMapBean.RowsBean rowsBean : salePaywayVoMap.getRows()) {
				tempXpos = 0;
				if (h % 2 == 1) {//奇数项显示在左侧
					rowNumber++;
				} else {//偶数项显示在右侧
					tempXpos = _secondColumn;
				}

				mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos + tempXpos), mm2inch(_titleYpos + _rowLineSpacing + rowNumber * _rowSpacing -_rowLineSpacing), fontface, false, fontSize, rowsBean.getPayName() + ":" + rowsBean.getPayAmount());
				h++;
			}
			rowNumber++;


//			画线
			mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + _rowLineSpacing + rowNumber * _rowSpacing -_rowLineSpacing), mm2inch(lineLength), mm2inch(0.3));

			_titleYpos = _titleYpos + rowNumber * _rowSpacing + _rowLineSpacing;
		}



		//结算活动明细--标题
		rowNumber = 0;//重置行数
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + _rowLineSpacing + rowNumber * _rowSpacing-_rowLineSpacing), fontface, true, fontSize+2, "结算活动明细");


//		画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + (rowNumber + 1) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));

		// From here rowNumber keeps counting through the promotion, category and brand sections,
		// so each section follows the last; every rule adds 1 mm to the base.
		rowNumber++;
		_titleYpos = _titleYpos + _rowLineSpacing;

		DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
		if (promotionVoMap != null && promotionVoMap.getRows() != null && promotionVoMap.getRows().size()>0) {
			for (DailyPrintBean.PromotionVoMapBean.RowsBean rowsBean : promotionVoMap.getRows()) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, rowsBean.getPromotionName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + rowsBean.getPromotionAmount());
				rowNumber++;
			}

//			画线
			mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
			_titleYpos = _titleYpos + 1*_rowLineSpacing;

		}


		//销售分类-标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, true, fontSize+2, "销售分类");
		rowNumber++;
		//画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
		_titleYpos = _titleYpos + _rowLineSpacing;

		DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
		if (categoryVoMap != null && categoryVoMap.getRows() != null && categoryVoMap.getRows().size()>0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "类别");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "数量");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "金额");
			rowNumber++;
			for (DailyPrintBean.CategoryVoMapBean.RowsBean row : categoryVoMap.getRows()) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, row.getCategoryName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + row.getQty());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + row.getAmount());
				rowNumber++;
			}
//			画线
			mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
			_titleYpos = _titleYpos + 1*_rowLineSpacing;

		}

		//品牌分类-标题
		mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos  + rowNumber * _rowSpacing), fontface, true, fontSize+2, "品牌分类");
		rowNumber++;
		//画线
		mSmartPrint.Print_HLine(0, mm2inch(_xPos), mm2inch(_titleYpos  + rowNumber * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
		_titleYpos = _titleYpos + _rowLineSpacing;

		DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
		if (brandUnitVoMap != null && brandUnitVoMap.getRows() != null && brandUnitVoMap.getRows().size()>0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "品牌");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "数量");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "金额");
			rowNumber++;
			for (DailyPrintBean.BrandUnitVoMapBean.RowsBean row : brandUnitVoMap.getRows()) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(_xPos), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, row.getBrandUnitName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + row.getQty());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(_titleYpos + rowNumber * _rowSpacing), fontface, false, fontSize, "" + row.getAmount());
				rowNumber++;
			}
		}

		mSmartPrint.DSZPLSetCutter(1, true);//走纸切刀
		bRet = mSmartPrint.PrintText(3, 30, 0d, 0d, 1, 1, "");


		//这里把wifi关掉
		if(mSmartPrint.DSWifiState()){
			mSmartPrint.DSCloseWifi();
		}

		return bRet;
	}

	/**
	 * 60 mm label in ZPL mode. The local fontSize of 22 hides the field within this method. The
	 * city code and site number are centred at size 40 across the 77 mm top box.
	 */
	private boolean PrintZJSExpress(ExpressZJSInfoBean expressZJSInfoBean) {
		mSmartPrint.DSSetDPZplPrint(true);
		mSmartPrint.SetPageLength(mm2inch(60));
		mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");

		mSmartPrint.DSSetDirection(0); // 设置打印进纸方向
		int xpos = 15;
		int lineWidth = 77;
		int fontSize = 22;
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(0), mm2inch(lineWidth), mm2inch(0.3));  // 横1
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(10), mm2inch(lineWidth), mm2inch(0.3));  // 横2
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(22), mm2inch(lineWidth), mm2inch(0.3));  // 横3
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(28), mm2inch(lineWidth), mm2inch(0.3));  // 横4
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(43), mm2inch(47), mm2inch(0.3));  // 横5
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(52), mm2inch(lineWidth), mm2inch(0.3));  // 横6
		mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(57), mm2inch(lineWidth), mm2inch(0.3));  // 横7
		mSmartPrint.Print_VLine(0, mm2inch(xpos), mm2inch(0), mm2inch(57), mm2inch(0.3));  // 竖1
		mSmartPrint.Print_VLine(0, mm2inch(62), mm2inch(22), mm2inch(30), mm2inch(0.3));  // 竖2
		mSmartPrint.Print_VLine(0, mm2inch(92), mm2inch(0), mm2inch(57), mm2inch(0.3));  // 竖3

		mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(xpos), mm2inch(2), mm2inch(77), null, false, 40, expressZJSInfoBean.getMoreInfo().getVcityCode() + "   " + expressZJSInfoBean.getMoreInfo().getSiteNo());

		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(20), mm2inch(11), 0.3, 20, null, false, expressZJSInfoBean.getExpressNo());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(23), fontface, false, fontSize, "订单号:" + expressZJSInfoBean.getOrderNo());
		// The package flag is centred in the 30 mm right-hand cell after a fixed prefix.
		mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(62), mm2inch(23), mm2inch(30), null, false, fontSize, "示例品牌 - " + expressZJSInfoBean.getPackageFlag());

		String address = expressZJSInfoBean.getProvince() + expressZJSInfoBean.getCity() + expressZJSInfoBean.getCounty() + expressZJSInfoBean.getReceivingAddress();
		// The joined address (province, city, county, street) over 13 characters continues on a
		// second line at 33 mm; null parts print as "null".
		if (address.length() > 13) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(30), fontface, false, fontSize, "收方:" + address.substring(0, 13));
			mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(33), fontface, false, fontSize, address.substring(13));
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(30), fontface, false, fontSize, "收方:" + address);
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(38), fontface, false, fontSize, expressZJSInfoBean.getReceivingName() + "   " + expressZJSInfoBean.getReceivingTel());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(46), fontface, false, fontSize, "客户签字:");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(53), fontface, false, fontSize, "重点客户享优先配送");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(67), mm2inch(35), fontface, false, 45, expressZJSInfoBean.getShopNo());
		// Shop names over 9 characters split into two left-aligned lines; shorter ones are centred
		// in the 30 mm right cell.
		if (expressZJSInfoBean.getShopName().length() > 9) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(42), fontface, false, 25, expressZJSInfoBean.getShopName().substring(0, 9));
			mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(47), fontface, false, 25, expressZJSInfoBean.getShopName().substring(9));
		} else {
			mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(62), mm2inch(42), mm2inch(30), null, false, 25, expressZJSInfoBean.getShopName());
		}

		mSmartPrint.DSZPLSetCutter(1, true);

		boolean isSuccess = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
		if (mSmartPrint.DSWifiState()) {
			mSmartPrint.DSCloseWifi();
		}
		return isSuccess;
	}

	/**
	 * One-page ticket like EPrintSaleList without the card, QR-code and gift allowances: 40 mm
	 * plus 8 per row, 4 more for parts, and mm from 56 for the remarks. Columns start at 14 mm.
	 */
	public boolean EGDPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int isEnd) {
		boolean result = false;
		boolean printH = true;
		double yPos = 48;
		int length = 40;
		if (salePrintDto != null) {
			if (orderDtlList != null && orderDtlList.size() > 0) {
				int num = orderDtlList.size();
				// 小票打印纸张长度 = 标配的小票头 and 尾 +小票内容*每次偏移量+小票remark(例:头偏移量(13)+2.02)
				length += num * 8;
				int mm = 56;
				//配件
				if (salePrintDto.getPartsAmount() != null) {
					length += 4;
				}
				//特别提示
				if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
					String[] remarks = print_ticket_remark.split("。");
					if (remarks.length > 0) {
						for (String s : remarks) {
							if (s.length() > 29) {
								for (int j = 0; j <= s.length() / 30; j++) {
									mm += 3;
								}
							} else {
								mm += 3;
							}
						}
					}
				}
				//订单备注
				if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
					String remarks = salePrintDto.getRemark() + "订单备注：";
					if (remarks.length() > 30) {
						for (int j = 0; j <= remarks.length() / 30; j++) {
							mm += 3;
						}
					} else {
						mm += 3;
					}
				}
				if (is_ticket_display_order_no == 1) {
					//如果不显示销售单号 则打印长度 减去11
					length = length - 11;
					yPos = yPos - 11;
				}
				mSmartPrint.SetPageLength(mm2inch(length+mm));
				for (int i = 0; i < num; i++) {
					// printhead
					if (printH == true) {
						EGDprintHead(salePrintDto);// 打印小票头
						printH = false;
					}
					// 小票具体内容
					if (ticket_display_styleno_itemcode == 0) {
						// 显示款号
						if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
						}
					} else {
						// 显示货号
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
					}

					if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
					}
					//显示货品名称
					if (is_ticket_display_item_name == 0) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
					}
					//显示 牌价和折扣
					if (is_ticket_display_discount == 0) {
						if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
						} else {
							//无牌价则显示 —-
							mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(yPos), fontface, false, fontSize, "--");
							mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface, false, fontSize, "--");
						}
					}
					//是否显示 优惠码
					if (is_ticket_display_discount_code == 0) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(55), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getDiscountCode());
					}

					// 显示数量金额
					mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
					yPos = yPos + 8.02;
				}
				tailPos = yPos;
				// 小票尾部打印
				EGDprintTail(salePrintDto, orderPayWayList, customerCardsList);
				mSmartPrint.DSZPLSetCutter(1, true);
				// 走纸 方式
				result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
			}
			if (isEnd == 1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		x = 1;
		y = 1;
		return result;
	}


	/**
	 * Paid and change lines are skipped when their text is exactly empty, "0" or "0.0", and each
	 * skip pulls everything after up 3 mm.
	 */
	private void EGDprintTail(SalePrintDto salePrintDto, List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList) {
		// 具体内容
		double printHight = mm2inch(tailPos);
		if (salePrintDto.getPartsAmount() != null) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight, fontface, false, fontSize, "配件");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight, fontface, false, fontSize, salePrintDto.getPartsAmount().toString());
			printHight = printHight + mm2inch(4);
		}
		mSmartPrint.Print_HLine(0, mm2inch(12), printHight, mm2inch(82), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.05, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), printHight + 0.05, fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.05, fontface, false, fontSize, salePrintDto.getAllAmount().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.2, fontface, false, fontSize, "应收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.2, fontface, false, fontSize, salePrintDto.getAllAmount().toString());

		if(TextUtils.isEmpty(salePrintDto.getAmount().toString())||salePrintDto.getAmount().toString().equals("0")||salePrintDto.getAmount().toString().equals("0.0")){
			printHight = printHight-mm2inch(3);
		}else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.35, fontface, false, fontSize, "实收");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.35, fontface, false, fontSize, salePrintDto.getAmount().toString());
		}
		if(TextUtils.isEmpty(salePrintDto.getRemainAmount().toString())||salePrintDto.getRemainAmount().toString().equals("0")||salePrintDto.getRemainAmount().toString().equals("0.0")){
			printHight = printHight-mm2inch(3);
		}else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.5, fontface, false, fontSize, "找零");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.5, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
		}

		//显示收款明细
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.75, fontface, false, fontSize, "收款明细：");
		mSmartPrint.Print_HLine(0, mm2inch(12), printHight + 0.70, mm2inch(82), mm2inch(0.3));

		double remarkHeight = 0;
		//打印订单备注
		String order_remark = salePrintDto.getRemark();
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			order_remark = "订单备注：".concat(order_remark);
			if (order_remark.length() > 0 && order_remark.length() <= 30) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.87, fontface, false, fontSize, order_remark);
			} else {
				for (int i = 0; i <= order_remark.length() / 30; i++) {
					if (((i + 1) * 30) >= order_remark.length()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 0.87 + printHight + remarkHeight, fontface, false, fontSize, order_remark.substring(i * 30, order_remark.length()) + " ");
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 0.87 + printHight + remarkHeight, fontface, false, fontSize, order_remark.substring(i * 30, (i + 1) * 30));
						remarkHeight = remarkHeight + mm2inch(3);
					}
				}
			}
			remarkHeight = remarkHeight + mm2inch(3);
		}


		linkList.clear();
		// Two pay ways per line from 27 mm, as in EprintTail; each extra line moves the rest 3 mm
		// down.
		if (paywayList != null && paywayList.size() > 0) {
			for (int idx = 0; idx < paywayList.size(); idx++) {
				String payWayStr = paywayList.get(idx).getPayName() + ":" + paywayList.get(idx).getAmount();
				linkList.add(payWayStr);
			}

			int i = 0;
			double pos = 27;
			try {
				// 每行两项收款方式
				for (i = 0; i < linkList.size(); i++) {
					if (i != 0 && i % 2 == 0) {
						printHight = printHight + mm2inch(3);
						pos = 27;
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), printHight + 0.75, fontface, false, fontSize, linkList.get(i));
					pos = pos + (linkList.get(i).getBytes("GB2312").length) * 1.5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.15 + printHight + remarkHeight, fontface, false, fontSize, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(54), 1.15 + printHight + remarkHeight, fontface, false, fontSize, "输单：" + salePrintDto.getCreateTime());

		//是否显示 公司信息
		if (is_ticket_display_shop_address == 0) {
			String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
			String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
			if (!FileUtils.isEmpty(address)) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.27 + printHight + remarkHeight, fontface, false, fontSize, address);
			}
			if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.4 + printHight + remarkHeight, fontface, false, fontSize, "Tel:" + TEL);
			}
		}

		// The times and address above use the earlier position; the ticket remark block starts 0.5
		// in lower plus the order remark height and 1 mm.
		printHight = printHight + 0.5;
		remarkHeight = remarkHeight + mm2inch(1);
		//打印特别提示
		if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
			String[] remarks = print_ticket_remark.split("。");
			if (remarks.length > 0) {
				double lineY = remarkHeight;
				mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHight + remarkHeight + 1.0, fontface, false, fontSize, "特别提示");
				for (String s : remarks) {
					if (s.length() > 29) {
						for (int j = 0; j <= s.length() / 30; j++) {
							if (((j + 1) * 30) >= s.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.1 + printHight + lineY, fontface, false, fontSize, s.substring(j * 30, s.length()));
							} else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.1 + printHight + lineY, fontface, false, fontSize, s.substring(j * 30, (j + 1) * 30));
								lineY = lineY + mm2inch(3);
							}
						}
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), 1.1 + printHight + lineY, fontface, false, fontSize, s);
					}

					lineY = lineY + mm2inch(3);
				}
			}
		}
	}
	
	/**
	 * Same header as EprintHead at x = 14 mm, with the same HeadY shift when the order number is
	 * hidden.
	 */
	private void EGDprintHead(SalePrintDto salePrintDto){
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		
		mSmartPrint.DSSetDirection(0);
		if(salePrintDto.getOrderNo().length()>=20){
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}
		if(is_ticket_display_brand_logo==1){
			if(!FileUtils.isEmpty(ticket_print_brand_name))
				mSmartPrint.DSprintWhite(mm2inch(27), mm2inch(4), mm2inch(7), ticket_print_brand_name, mm2inch(55),mm2inch(13));
		}
        if(!TextUtils.isEmpty(salePrintDto.getShopName())&& !salePrintDto.getShopName().equals("null")){		
        	mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12),mm2inch(18), mm2inch(80), 1, 1, salePrintDto.getShopName());
        }		
		if(is_ticket_display_order_no==1){
			HeadY = -11;
		}else{			
			mSmartPrint.PrintCode128(0, 30, mm2inch(28), mm2inch(22), 0.3, 26, 28, true,false, salePrintDto.getOrderNo());
		}
		   
        if(!FileUtils.isEmpty(salePrintDto.getOldOrderNo())){
        	mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(35+HeadY), fontface, false,fontSize,"原单号： " + salePrintDto.getOldOrderNo());
        }else{
        	mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(35+HeadY), fontface, false,fontSize,"单号： " + salePrintDto.getOrderNo());
        }  
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(39+HeadY), fontface, false,fontSize,"交易日： " + salePrintDto.getOutDate());		
		if(!FileUtils.isEmpty(salePrintDto.getBusinessTypeStr())){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(35+HeadY), fontface, false,fontSize,"    类型： " + salePrintDto.getBusinessTypeStr());
		}else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(35+HeadY), fontface, false,fontSize,"    类型： " );
		}	
		if(!FileUtils.isEmpty(salePrintDto.getRandomCode())){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(74), mm2inch(35+HeadY), fontface, false,fontSize,"随机码："+salePrintDto.getRandomCode());
		}			 
        mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(39+HeadY), fontface, false,fontSize,"    营业员： " + salePrintDto.getAssistantName());
        mSmartPrint.Print_HLine( 0,mm2inch(12),mm2inch(43+HeadY),mm2inch(70+12),mm2inch(0.3));
        
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(43.5+HeadY), fontface, false,fontSize,"产品");								
		if(is_ticket_display_discount==0){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(43.5+HeadY), fontface, false,fontSize,"牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(43.5+HeadY), fontface, false,fontSize,"折扣");
		}
		
		if(is_ticket_display_discount_code==0)
			mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(43.5+HeadY), fontface, false,fontSize,"扣率代码");
		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(43.5+HeadY), fontface, false,fontSize,"数量");		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(43.5+HeadY), fontface, false,fontSize,"金额");		
		mSmartPrint.Print_HLine( 0,mm2inch(12),mm2inch(47+HeadY),mm2inch(70+12),mm2inch(0.3));

	}	
    
	/**
	 * Paginated like TYPrintSaleList with the TYGD head and tail: 8 mm rows when item names show,
	 * 4.02 mm otherwise, a break at 121 mm.
	 */
	public boolean TYGDPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,int isEnd){
        boolean isPrint = false;
        boolean isHead = true;
        double printHight = 50;
       if(salePrintDto != null){			        	
			mSmartPrint.SetPageLength(mm2inch(136));
            if(orderDtlList!=null && orderDtlList.size() > 0){
                int length = orderDtlList.size();
				
				for(int j=0;j<length;j++){
					if(is_ticket_display_item_name==0){
						printHight += 8.0;
					}else{
						printHight += 4.02;
					}		
					if(!(printHight < 125)){
						printHight = 50;
                    	x++;
                   	}
				}
				if(!(30+printHight < 125) && printHight != 44){
                    x++;	
              	}	
						
				printHight = 50;                
                for(int i=0;i<length;i++){                    
                    if (isHead){
						TYGDprintHead(salePrintDto);                 
                    } 
					if(ticket_display_styleno_itemcode==0){
						if(!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo()))						
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getStyleNo());	//款号			
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getItemCode());	//条码					
					}
					if(is_ticket_display_brand_no==0){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26),mm2inch(printHight), fontface, false,fontSize,""+orderDtlList.get(i).getBrandNo());						
					}
					if(!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){												
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getSizeNo());
					}	
					if(is_ticket_display_discount==0){
						if(!isZero(orderDtlList.get(i).getTagPrice().toString())){							
							mSmartPrint.DSZPLPrintTextLine(mm2inch(46),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine(mm2inch(62),mm2inch(printHight), fontface, false,fontSize,price2discount(orderDtlList.get(i).getTagPrice(),orderDtlList.get(i).getSettlePrice()));
						}else{
							mSmartPrint.DSZPLPrintTextLine(mm2inch(46),mm2inch(printHight), fontface, false,fontSize,"--");
							mSmartPrint.DSZPLPrintTextLine(mm2inch(62),mm2inch(printHight), fontface, false,fontSize,"--");
						}					
					}	
					if(is_ticket_display_discount_code==0){						
						mSmartPrint.DSZPLPrintTextLine(mm2inch(56),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getDiscountCode());	//扣率代码
					}											
					mSmartPrint.DSZPLPrintTextLine(mm2inch(71),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getSettlePrice().toString());				
					mSmartPrint.DSZPLPrintTextLine(mm2inch(83),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91),mm2inch(printHight), fontface, false,fontSize,orderDtlList.get(i).getAmount().toString());
					
					if(is_ticket_display_item_name==0){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),mm2inch(printHight+4), fontface, false,fontSize,orderDtlList.get(i).getItemName());	//货品名称
						printHight += 8.0;
					}else{
						printHight += 4.02;
					}					
					if(printHight < 121){
						isHead = false;
					 }else{
						y++;
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						printHight = 50;  
						isHead = true;
					}                    
                }
				
				// Any weixin, weibo or invoice QR value reserves 29 mm more in the tail fit test,
				// as in TYPrintSaleList.
				double xx=0;
				if(!FileUtils.isEmpty(ticket_print_weixin_qrcode)||!FileUtils.isEmpty(ticket_print_weibo_qrcode)
						||!FileUtils.isEmpty(salePrintDto.getDianziQrCode())){
					xx=29;
				}
				
				if(printHight == 50){
					TYGDprintHead(salePrintDto);
                	tailPos = 50;
					TYGDprintTail(orderPayWayList,salePrintDto);
				}else if(25+printHight+xx < 130){
                    tailPos = printHight + 1;
                    TYGDprintTail(orderPayWayList,salePrintDto);
                }else{
                    y++;
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					TYGDprintHead(salePrintDto);
					tailPos = 50;
                    TYGDprintTail(orderPayWayList,salePrintDto);
                }
				
        		mSmartPrint.DSZPLSetCutter(1, true);
				isPrint = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
        		
        	}
			if (isEnd == 1) {
                if(mSmartPrint!=null){
                    boolean wifiState =  mSmartPrint.DSWifiState();
                    if(wifiState){
                        mSmartPrint.DSCloseWifi();
                    }
                }
            }
		}    		
        x=1;y=1;
		return isPrint;
	}
	/**
	 * Like TYprintTail, but paid and change lines hide when their text is empty, "0" or "0.0", and
	 * the rules and remarks print even with no pay ways.
	 */
	private void TYGDprintTail(List<OrderPayWayBean> orderPayWayList,SalePrintDto salePrintDto){
        double printHight = mm2inch(tailPos);
		if(salePrintDto.getPartsAmount()!=null){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight, fontface, false,fontSize,"配件");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight, fontface, false,fontSize,salePrintDto.getPartsAmount().toString());
			printHight += mm2inch(4);
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.05, fontface, false,fontSize,"合计");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(83),printHight+0.05, fontface, false,fontSize,salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.05, fontface, false,fontSize,salePrintDto.getAllAmount().toString());
	
		if (!TextUtils.isEmpty(salePrintDto.getAmount().toString())&&!salePrintDto.getAmount().toString().equals("0")&&!salePrintDto.getAmount().toString().equals("0.0")) {			
			mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.2, fontface, false,fontSize,"付款");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.2, fontface, false,fontSize,salePrintDto.getAmount().toString());
		}
		if (!TextUtils.isEmpty(salePrintDto.getRemainAmount().toString()) && !salePrintDto.getRemainAmount().toString().equals("0")&& !salePrintDto.getRemainAmount().toString().equals("0.0")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(69),printHight+0.35, fontface, false,fontSize,"找零");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(91),printHight+0.35, fontface, false,fontSize,salePrintDto.getRemainAmount().toString());
		}
		if(is_ticket_display_company_name==0){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.35, fontface, false,fontSize,salePrintDto.getCompanyName());
		}
		linkList.clear();
		if (orderPayWayList!=null&& orderPayWayList.size()>0) {
			for (int i=0;i<orderPayWayList.size();i++) {
				String payWayStr = orderPayWayList.get(i).getPayName() + ":" + orderPayWayList.get(i).getAmount();
				linkList.addFirst(payWayStr);
			}	
			try {		
				double pos = 105 - linkList.get(linkList.size()-1).getBytes("GB2312").length * 1.5 - 5;
				double ymoneyPos = printHight;
				for (int i = linkList.size() - 1; i > 0; i--) {
					if (pos < 0) {						
						pos = 105 - linkList.get(i).getBytes("GB2312").length * 1.5 - 5;
						ymoneyPos +=0.2;
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos),ymoneyPos+0.56, fontface, false,fontSize,linkList.get(i));
					pos = pos - linkList.get(i - 1).getBytes("GB2312").length * 1.5 - 5;	
				}
				if (pos < 0) {						
					pos = 105 - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
					ymoneyPos +=0.2;
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(pos),ymoneyPos+0.56, fontface, false,fontSize,linkList.get(0));				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		mSmartPrint.Print_HLine( 0,mm2inch(62),printHight,mm2inch(38),mm2inch(0.3));
		mSmartPrint.Print_HLine( 0,mm2inch(62),printHight+0.5,mm2inch(38),mm2inch(0.3)); //横线
		mSmartPrint.Print_HLine( 0,mm2inch(1),printHight+0.69,mm2inch(100),mm2inch(0.3)); //横线
		double remarkHeight = 0;
		String order_remark = salePrintDto.getRemark();//订单备注
		if(!TextUtils.isEmpty(order_remark)&& !order_remark.equals("null")){			
			order_remark = "订单备注："+order_remark;
			if(order_remark.length()>0 && order_remark.length()<=40){	
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.72, fontface, false,fontSize,order_remark);	
			}else{	
				for (int i = 0; i <= order_remark.length() / 41; i++) {			
					if ((i + 1) * 41 >= order_remark.length()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.77+remarkHeight, fontface, false,fontSize,order_remark.substring(i * 41, order_remark.length()) + " ");
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+0.77+remarkHeight, fontface, false,fontSize,order_remark.substring(i * 41, (i + 1) * 41));
						remarkHeight += mm2inch(3);
					}
				}	
			}		
			remarkHeight += mm2inch(3);	
		}
		remarkHeight += mm2inch(3);			  
		
        double i = mm2inch(2);
		if(!TextUtils.isEmpty(print_ticket_remark)&& !print_ticket_remark.equals("null")){  
			String []remarks = print_ticket_remark.split("。");
			if(remarks.length>0){				
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.72, fontface, false,fontSize,"特别提示");
				for(String s : remarks){					
					if(s.length() > 40){
						for (int j = 0; j <= s.length() / 41; j++) {			
							if ((j + 1) * 41 >= s.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77+i, fontface, false,fontSize,s.substring(j * 41, s.length()) + " ");
							} else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77+i, fontface, false,fontSize,s.substring(j * 41, (j + 1) * 41));
								i += mm2inch(3);
							}														
						}
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2),printHight+remarkHeight+0.77+i, fontface, false,fontSize,s);
					}	
					i += mm2inch(3);
				}		
			}	
		}
		
	}

    /**
     * Same fields as TYprintHead; only flag 0 shows the shop name, and addresses over 20
     * characters split into two lines.
     */
    private void TYGDprintHead(SalePrintDto salePrintDto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        if (salePrintDto.getOrderNo().length() >= 20)
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.3, 26, 28, true, false,
                salePrintDto.getOrderNo());
        if (is_ticket_display_brand_logo == 1) {//为1时打印品牌名称
            if (!TextUtils.isEmpty(ticket_print_brand_name)&&!ticket_print_brand_name.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);

            }
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(12), fontface, false, 22, "销售单");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize, "系统日： " + salePrintDto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： ");
        }
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "    单号： " + salePrintDto.getOrderNo());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize, "营业员： " + salePrintDto.getAssistantName());
        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null"))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  " + salePrintDto.getVipNo());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  ");
        if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(24), fontface, false, fontSize, "随机码：" + salePrintDto.getRandomCode());
        }
        /****店名和电话*/


        if (is_ticket_display_shop_name == 0)//小票是否展示门店名称 0显示 1不显示
            if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, salePrintDto.getShopName());
            }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (is_ticket_display_shop_address == 0) {//小票是否展示门店地址 0显示 门店电话一起 1不显示
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null"))
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            /**店址*/
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            if (address.length() > 20) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address.substring(0, 20));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address.substring(20));
            } else if (!FileUtils.isEmpty(address)) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address);
            }
        }
        if (is_ticket_display_discount == 0)//小票是否展示牌价和折扣  0显示 1不显示
        {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(45), fontface, false, fontSize, "折扣");

        }

        if (is_ticket_display_brand_no == 0) {            //小票是否展示品牌  0显示 1不显示
            mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(45), fontface, false, fontSize, "品牌");
        }
        if (is_ticket_display_discount_code == 0) {         //小票是否展示扣率代码  0显示 1不显示
            mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(45), fontface, false, fontSize, "扣率代码");

        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(45), fontface, false, fontSize, "金额");

        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));//画横线


    }

    /**
     * Sets the inherited mX_80 to 16 before PrinterCode draws the summary, then closes the link,
     * since each summary is a single job.
     */
    @Override
    protected boolean printEPaySummary(String json) {
        mX_80 = 16;
        boolean result = super.printEPaySummary(json);
        if (mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    /**
     * Same pattern for repair orders: mX_80 16, delegate, then close the link.
     */
    @Override
    protected boolean printRepairOrder(String json) {
        mX_80 = 16;
        boolean result = super.printRepairOrder(json);
        if (mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    /**
     * TMS repair labels use mX_80 11; the link closes after the one label.
     */
    @Override
    protected boolean printTMSRepairOrder(String json) {
        mX_80 = 11;
        boolean result = super.printTMSRepairOrder(json);
        if (mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    /**
     * Checks mSmartPrint for null before closing, unlike the two overrides above.
     */
    @Override
    protected boolean printLiXun(ExpressLiXunBean json) {
        mX_80 = 11;
        boolean result = super.printLiXun(json);
        if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    /**
     * Closes the link only when json is the same object as the last element of mTransferTmsJson,
     * so earlier items keep the connection for the next. The list must be set and non-empty
     * whenever the link is open, or get(size - 1) throws.
     */
    @Override
    public boolean barcodeTMSPrint(TransferTmsBean json) {
        mX_80 = 11;
        boolean result = super.barcodeTMSPrint(json);
        if (mSmartPrint != null && mSmartPrint.DSWifiState() && json == mTransferTmsJson.get(mTransferTmsJson.size() - 1)) {
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    /**
     * Maps each FontSizeIF family's constant to a printer font size; e.g. TMSRepairOrderFontSize.L
     * gives 22. Unknown constants and types give 1.5, which the int casts in PrintText and
     * PrintCenterTextInCell turn into 1.
     */
    @Override
    protected double getFontSize(FontSizeIF fontSizeIF) {
        if (fontSizeIF instanceof FontSizeIF.GoodsFontSize) {
            FontSizeIF.GoodsFontSize fontSize = (FontSizeIF.GoodsFontSize) fontSizeIF;
            switch (fontSize) {
                case S:
                    return 20;
                case N:
                    return 24;
                case L:
                    return 30;
                case XL:
                    return 36;
                default:
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.BankYNDailyFontSize) {
            FontSizeIF.BankYNDailyFontSize fontSize = (FontSizeIF.BankYNDailyFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 25;
                case XXL:
                    return 36;
                default:
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.DailyPaperFontSize) {
            FontSizeIF.DailyPaperFontSize fontSize = (FontSizeIF.DailyPaperFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 22;
                case XXL:
                    return 36;
                default:
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.RepairOrderFontSize) {
            FontSizeIF.RepairOrderFontSize fontSize = (FontSizeIF.RepairOrderFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 22;
                case XXL:
                    return 32;
                default:
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.TMSRepairOrderFontSize) {
            FontSizeIF.TMSRepairOrderFontSize fontSize = (FontSizeIF.TMSRepairOrderFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 22;
                case XL:
                    return 28;
                case XXL:
                    return 36;
                case XXXL:
                    return 46;
                default:
                    return 1.5;
            }
        } else if (fontSizeIF instanceof FontSizeIF.TransferTMSFontSize) {
            FontSizeIF.TransferTMSFontSize fontSize = (FontSizeIF.TransferTMSFontSize) fontSizeIF;
            switch (fontSize) {
                case N:
                    return 16;
                case L:
                    return 22;
                case XL:
                    return 28;
                case XXL:
                    return 36;
                case XXXL:
                    return 46;
                default:
                    return 1.5;
            }
        }
        return 1.5;
    }

    /**
     * Hook for PrinterCode layouts: enables ZPL mode, sets the page length from mm and opens the
     * page. The dark value is kept in mDark for setPrinterEnd and the barcodes, so this must run
     * first.
     */
    @Override
    protected boolean setPrinterAndDarkStart(long x_80mm, int dark) {
        mSmartPrint.DSSetDPZplPrint(true);
        mSmartPrint.SetPageLength(mm2inch(x_80mm));
        boolean result = mSmartPrint.PrintText(2, dark, 0, 0, 1, 1, "");
        this.mDark = dark;
        return result;
    }

    /**
     * Ends the page with the dark value stored by setPrinterAndDarkStart.
     */
    @Override
    protected boolean setPrinterEnd() {
        return mSmartPrint.PrintText(3, mDark, 0, 0, 1, 1, "");
    }

    @Override
    protected boolean setDirection(int directionPortrait) {
        return mSmartPrint.DSSetDirection(directionPortrait);
    }

    /**
     * pixl goes into SmartPrint's fourth argument and len_mm into the fifth; elsewhere in this
     * class those slots carry the line length and the 0.3 mm thickness.
     */
    @Override
    protected boolean Print_VLine(double x_mm, double y_mm, double pixl, double len_mm) {
        return mSmartPrint.Print_VLine(0, mm2inch(x_mm), mm2inch(y_mm), mm2inch(pixl), mm2inch(len_mm));
    }

    /**
     * Same argument mapping as Print_VLine, each value converted from mm.
     */
    @Override
    protected boolean Print_HLine(double x_mm, double y_mm, double pixl, double len_mm) {
        return mSmartPrint.Print_HLine(0, mm2inch(x_mm), mm2inch(y_mm), mm2inch(pixl), mm2inch(len_mm));
    }

    /**
     * Empty or "null" text becomes one space; no typeface is passed, and the font size is
     * getFontSize cut to an int.
     */
    @Override
    protected boolean PrintText(double x_mm, double y_mm, FontSizeIF fontSize, boolean isBold, String text) {
        if (TextUtils.isEmpty(text) || "null".equals(text))
            text = " ";
        return mSmartPrint.DSZPLPrintTextLine(mm2inch(x_mm), mm2inch(y_mm), null, isBold, (int) getFontSize(fontSize), text);
    }

    /**
     * Coordinates pass through unchanged, since the QR call takes millimetres.
     */
    @Override
    protected boolean Print_QRCode(double x_mm, double y_mm, double len_mm, String qrcodeStr) {
        return mSmartPrint.DSZPLPrintImageQRCodeMM(x_mm, y_mm, len_mm, qrcodeStr);
    }

    /**
     * Only empty text becomes a space here; "null" prints as it is.
     */
    @Override
    protected boolean PrintCenterTextInCell(double x_mm, double y_mm, double mCell_XLength_80mm, FontSizeIF fontSize, String text) {
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }
        return mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(x_mm), mm2inch(y_mm), mm2inch(mCell_XLength_80mm), null, false, (int) getFontSize(fontSize), text);
    }

    /**
     * Positions and bar height go through mm2inch and darkness comes from mDark. T1 changes
     * barcode defaults for codes of 20 characters or more; T2 passes 40, 30 where the others pass
     * 26, 28; AUTO and PRINT_GOODS_80 match T1 without that change. Any other constant returns
     * false.
     */
    @Override
    protected boolean PrintCode128(double x_mm, double y_mm, double codeHeight_mm, Code128Type code128Type, boolean alignCenter, String code) {
        boolean result = false;
        switch (code128Type) {
            case T1:
                if (code.length() >= 20)
                    mSmartPrint.DSSetBarcodeDefaults(1, 3);
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(x_mm), mm2inch(y_mm), mm2inch(codeHeight_mm), 26, 28, alignCenter, false, code);
                break;
            case T2:
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(x_mm), mm2inch(y_mm), mm2inch(codeHeight_mm), 40, 30, alignCenter, false, code);
                break;
            case AUTO:
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(x_mm), mm2inch(y_mm), mm2inch(codeHeight_mm), 26, 28, alignCenter, false, code);
                break;
            case PRINT_GOODS_80:
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(x_mm), mm2inch(y_mm), mm2inch(codeHeight_mm), 26, 28, alignCenter, false, code);
                break;
        }
        return result;
    }

    @Override
    protected boolean SetCutter(int lineForCutter, boolean isCutter) {
        return mSmartPrint.DSZPLSetCutter(lineForCutter, isCutter);
    }
}
