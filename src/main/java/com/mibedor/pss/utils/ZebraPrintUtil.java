/*
 * Builds label and receipt print jobs and sends them through the ZebraSmartPrint object
 * mSmartPrint. A public entry method stores its payload in a field, records stampPosition and
 * calls printerStart. printerStart checks the network and the saved printer address, then either
 * asks for confirmation or calls setTcpAddress. The Handler passed to ZebraSmartPrint starts the
 * matching layout method through ThreadUtils once DSReadStat reports "2". Layouts work in
 * millimetres, converted to inches by mm2inch; they page through rows with a running y position,
 * place the totals block at tailPos, and usually end by calling DSCloseWifi and clearing zplStr.
 * The protected overrides at the end connect the PrinterCode template methods to mSmartPrint.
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
 * 斑马热敏打印
 */
/*
 * Zebra-specific printing overrides and helpers that drive the smart printer for bank signs,
 * daily papers, repair orders, logistics labels, goods tags, barcodes and lines.
 */
public class ZebraPrintUtil extends PrinterCode {

    /**
     * Box labels for the TRANFERS_TMS_PRINT job, printed one per entry in list order.
     * printTransferTMS stores the caller's list itself, so changes made to that list before the
     * handler runs are what gets printed.
     */
    private List<TransferTmsBean> mTransferTmsJson;
    /**
     * Raw JSON for the TMS repair label. It is passed unchanged to the one-argument
     * printTMSRepairOrder override when the handler dispatches TMS_REPAIR_ORDER_PRINT.
     */
    private String mTMSRepairOrderJson;
    //订单明细
    private List<SalesDtlBean> orderDtlList;

    /**
     * Payment lines for the SalePrintDto sale layouts. Each tail method turns every entry into a
     * "payName:amount" string in linkList before placing it.
     */
    private List<OrderPayWayBean> orderPayWayList;

    /**
     * Header and totals of the pending sale list or sale voucher. Both localSaleListPrint and
     * SaleVoucherPrint overwrite it, so the most recent request decides what the handler prints.
     */
    private SalePrintDto salePrintDto;
    /**
     * Pending shopping list. The handler passes it to PrintShoppingList when print_ticket_size is
     * 0 and to EPrintShoppingList when it is 1.
     */
    private ShoppingListBean shoppingListBean;
    private OcOrderMainDto mainDto;
    /* 销售列表 */
    private List<OcOrderDtlDto> ocOrderDtlList;
    private List<OcOrderPaywayDto> paywayList;
    /**
     * Member cards listed in the points table by NewprintTail and EprintTail when
     * is_show_vip_info_baroque is 1. EPrintSaleList also reserves 5 mm of page per card.
     */
    private List<CustomerCards> customerCardsList;
    /**
     * Tags for the SALE_GOOD_TAG_PRINT job. Each tag is printed getCount() times, and the list
     * must be non-null when the handler runs.
     */
    private List<GoodTagBean> goodTagBeanList;
    /**
     * Waybill data shared by both labels of the SF_EXPRESS_TAG job, PrintExpressTAGTest and
     * printTAGB.
     */
    private ExpressInfoBean expressInfoBean;
    /**
     * Payload for the printLiXun override; printLiXunExpress stores it.
     */
    private ExpressLiXunBean mExpressLiXunBean;

    /**
     * JSON passed unchanged to the one-argument printRepairOrder override when the handler
     * dispatches REPAIR_ORDER_PRINT.
     */
    private String mRepairOrderJson;

    public static final String TAG = "ZebraPrintUtil";
    // 斑马打印
    private ZebraSmartPrint mSmartPrint = null;
    /**
     * JSON for the EPOS_SUMMARY_PRINT job, consumed by the printEPaySummary override.
     */
    String mEPaySummaryJson;
    /**
     * Printer address passed to DocTestPrint. Both test pages print it as text; the printing jobs
     * take their address from preferences instead.
     */
    private String xmlIP;
    /**
     * Guards against overlapping starts. printerStart returns at once while it is false, and every
     * path through checkStampIp and the dialog buttons sets it back to true.
     */
    private boolean isStamp = true;// 打印章开关  默认为打印
    private String post = "9100";
    // 打印浓度
    private int dark = 5;// 深浅度
    /**
     * Job selector that handleMessage compares with the Constant codes; the literal 6 runs the
     * sale-list branch. Each entry method overwrites it, so the most recent request is the one
     * dispatched.
     */
    private int stampPosition;
    /**
     * Set to true whenever the handler receives a message, and set back to false when a job
     * finishes or fails. checkStampIp and the dialog refuse to call setTcpAddress while it is
     * true.
     */
    private boolean isPrinting = false;

    //每日结算单上显示品牌名称
    //小票打印 品牌名称
    //小票打印品牌名称
    private String ticket_print_brand_name;
    //微博二维码地址
    // 店铺微博二维码
    private String ticket_print_weibo_qrcode;
    //微信二维码地址
    //微信二维码
    // 店铺微信二维码
    private String ticket_print_weixin_qrcode;
    /**
     * Selects between NewPrintSaleList and TYPrintSaleList for the wide sale layout. initData
     * reads it through the application context.
     */
    private String organTypeNo;
    //小票打印备注
    //打印的小票备注
    // 热敏小票打印备注信息
    private String print_ticket_remark;
    //货号/吊牌价显示设置
    //商品款号/编码:0展示商品款号，1展示商品编码
    // 0:货号，否则:商品编码
    private int ticket_display_styleno_itemcode;
    //是否在标签上显示订单号
    private int is_ticket_display_order_no;
    //是否在销售单上显示品牌Log
    //小票打印 是否显示品牌logo
    //是否打印品牌LOGO 
    private int is_ticket_display_brand_logo;
    //是否在销售单上显示公司信息
    private int is_ticket_display_company_name;
    //是否在标签上显示商品名称
    //是否展示商品名称
    private int is_ticket_display_item_name;
    //是否在标签上显示售价
    // 是否隐藏现价 0-不隐藏 其他-隐藏
    private int is_ticket_display_sale_price;
    //是否在销售单上显示折扣信息
    //小票打印 是否显示折扣明细
    //是否打印标签金额和折扣
    // 1:不显示折扣 0:显示折扣
    private int is_ticket_display_discount;
    //是否在销售单上显示门店名称
    //小票打印 是否显示店铺名称
    private int is_ticket_display_shop_name;
    //是否在标签上显示VIP信息
    //是否展示会员相关信息
    private int is_ticket_display_vip_info;
    //是否展示会员信息品牌明细
    private int is_show_vip_info_baroque;
    //是否在小票单据上显示门店地址
    //小票打印 是否显示店铺地址
    private int is_ticket_display_shop_address;
    //普通单据打印份数
    private int num_sale_ticket_pda;
    /**
     * Payload for DAILY_DATA_PRINT. printDaySettle stores it, and the daily report overrides read
     * it.
     */
    DailyPrintBean dailyPrintBean;

    public static final int STATE_LISTEN = 1; // now listening for incoming
    // connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing
    // connection
    public static final int STATE_CONNECTED = 3; // now connected to a remote
    // device
    public static final int STATE_ZEBRA_CONNECTING = 4; // 斑马连接中
    /**
     * Captured once in initData. The test pages read its IP address through intToIp.
     */
    private WifiInfo wifiInfo = null;
    /**
     * Signed slip image for SALE_PAY_SIGNED_PRINT. printBankSign recycles it after printing, so
     * the caller gives up the bitmap when passing it to PrintBankPaySignedList.
     */
    private Bitmap mBitmap = null;

	/** 小票打印 店铺信息 */
	private Context context;

	/**
	 * Page counters shared by the sale and shopping-list layouts. The counting passes add to x,
	 * page breaks add to y, and every layout resets both before returning, x to 0 or 1 depending
	 * on the method.
	 */
	int x = 0;
	int y = 1;
	/**
	 * Scratch list for the "payName:amount" strings. Every tail method clears it before filling
	 * it, so nothing carries over between jobs.
	 */
	LinkedList<String>  linkList = new LinkedList<String>();

	/**
	 * Passed as the typeface to most DSZPLPrintTextLine calls; it is not assigned anywhere in this
	 * class, so those calls receive null.
	 */
	Typeface fontface = null;
	double salePrintXpos = 0;
	/**
	 * 67 mm expressed in inches, about 2.638.
	 */
	double balanceXpos = mm2inch(67);
	/**
     * Size for all header and row text except the titles, which use 22.
     */
	//调整打印日期字号宽
	//斑马打印字体大小
	int fontSize = 20;


	/**
	 * Vertical shift in millimetres applied by EprintHead. It becomes -11 when the order barcode
	 * is hidden, which moves the order block from 35 mm up to 24 mm.
	 */
	int HeadY = 0;
	/**
     * Holds the millimetre height chosen for the tail right before each printTail call.
     */
	//尾部位置
	/**
     * Millimetres; set by EPrintShoppingList below the item rows.
     */
	//尾部起始位置
	// 小票末尾打印的位置(纵坐标)
	double tailPos = 0.0;

	// Receives printer status messages and dispatches print jobs to background threads
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message is logged with its READDATE extra and marks a job as running; each
			// branch below clears isPrinting when its work ends or fails.
			Logger.d("ZebraPrintUtil", msg.what + "----->" + msg.getData().getString("READDATE"));
			isPrinting = true;
			// On what 1 the connection state is read from DSReadStat. what 2 reports a connection
			// error, what 4 shows the READDATE text, and any other value is logged as a failed
			// connection.
			switch (msg.what) {
				case 1:
					// Only the state "2" starts a job. "0" is shown as still connecting, and any
					// other value is reported with its code.
					if (mSmartPrint.DSReadStat() == "2" || mSmartPrint.DSReadStat().equals("2")) {
						ToastUtil.toasts(context, "打印机连接成功，正在处理打印数据");
						PreferenceUtils.getPrefInt(context, "Stamp_Page_Choice", 0);
						// Chooses the paper family for sale lists, vouchers, shopping lists and
						// daily reports. 0 runs the wide layouts, which set tag width 1100; 1 runs
						// the narrow layouts, which set 800; any other value prints none of these.
						int print_ticket_size = PreferenceUtils.getPrefInt(context, "print_ticket_size", 0);
						// The literal 6 is the sale-list job code. Each branch wraps its job in a
						// Runnable for ThreadUtils and reports through toastsInThread with this
						// handler.
						if (stampPosition == 6) { //销售单
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = false;
									// A flagged payment prints a single narrow slip with isEnd 3,
									// the value on which MSGPrintSaleList closes the connection.
									// num_sale_ticket_pda plays no part on this path.
									if (salePrintDto.isFfanPay()) {//如果是飞凡支付
										isSuccess = MSGPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, 3);
										if (isSuccess) {
											ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
											isPrinting = false;
										} else {
											ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
											isPrinting = false;
										}
									} else {
										// Copies are numbered downward: with num_sale_ticket_pda =
										// 2 the calls pass 2, then 1. When it is 0 or less the
										// loop never runs.
										for (int i = 0; i < num_sale_ticket_pda; i++) {
											// The last pass hands 1 to the print method.
											// NewPrintSaleList, TYPrintSaleList and EPrintSaleList
											// close the connection and clear zplStr on exactly
											// that value, so the link stays open until the final
											// copy.
											if (print_ticket_size == 0) {
												// organTypeNo "U010105" selects the layout with
												// logo, item names and member points. Every other
												// value, "U010102" included, goes to
												// TYPrintSaleList.
												if (organTypeNo.equals("U010105")) {
													isSuccess = NewPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList, num_sale_ticket_pda - i);
												} else if (organTypeNo.equals("U010102")) {
													isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, num_sale_ticket_pda - i);
												} else {
													isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, num_sale_ticket_pda - i);
												}
											} else if (print_ticket_size == 1) {
												// The narrow layout also receives customerCardsList,
												// for its points table and for the extra page length
												// it reserves.
												isSuccess = EPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList, num_sale_ticket_pda - i);
											}
											// A failed copy shows an error, but the loop still
											// goes on to the remaining copies.
											if (isSuccess) {
												if (i == num_sale_ticket_pda - 1) {
													ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
													isPrinting = false;
												} else {
													ToastUtil.toastsInThread(context, "打印数据发送中", handler);
												}
											} else {
												ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
												isPrinting = false;
											}
										}
										// Cleared again after the loop, so a copy count of 0 or
										// less, which skips the loop, still ends the job.
										isPrinting = false;
									}
								}
							});
						} else if (stampPosition == Constant.PRINT_TEST_DOC) {

							// The test page clears isPrinting before its job is queued, not after
							// it finishes.
							isPrinting = false;
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									// PrintDocTest reads xmlIP and wifiInfo, set by DocTestPrint
									// and the constructor, and closes the link itself.
									boolean isSuccess = PrintDocTest();
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
									}
								}
							});
						} else if (stampPosition == Constant.PRINT_TEST_TAG) {
							isPrinting = false;

							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									// PrintTagTest returns the result of DSCloseWifi, so a success
									// toast here reflects the close step.
									boolean isSuccess = PrintTagTest();
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
									}
								}
							});
						} else if (stampPosition == Constant.SF_EXPRESS_TAG) {

							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									// Two labels go out in turn. The first, from
									// PrintExpressTAGTest, leaves the connection open; printTAGB
									// runs only if the first succeeded, and it closes the
									// connection itself.
									boolean isSuccess = PrintExpressTAGTest(expressInfoBean);
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
										// When the first label fails, printTAGB is skipped and the
										// connection is left as the first label left it.
										isSuccess = printTAGB(expressInfoBean);
										if (isSuccess) {
											ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
											isPrinting = false;
										} else {
											ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
											isPrinting = false;
										}
									} else {
										ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
										isPrinting = false;
									}
								}
							});
						} else if (stampPosition == Constant.SHOPPING_LIST_PRINT) {//打印购物清单
							isPrinting = false;
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									// A print_ticket_size other than 0 or 1 prints nothing; only
									// isPrinting is cleared at the end.
									if (print_ticket_size == 0) {
										boolean isSuccess = PrintShoppingList(shoppingListBean);
										if (isSuccess) {
											ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
										} else {
											ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
										}
									} else if (print_ticket_size == 1) {
										boolean isSuccess = EPrintShoppingList(shoppingListBean);
										if (isSuccess) {
											ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
										} else {
											ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
										}
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == Constant.SALE_GOOD_TAG_PRINT) {
							//打印标签
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = false;
									// goodTagBeanList must be non-null. The tag index and the copy
									// index are passed on so that printGoods can recognise the
									// last copy of the last tag and close the connection.
									for (int i = 0; i < goodTagBeanList.size(); i++) {
										// isSuccess keeps only the result of the last printGoods
										// call for each tag. A tag with count 0 carries over the
										// previous tag's result.
										for (int j = 0; j < goodTagBeanList.get(i).getCount(); j++) {
											// Example: two tags with counts 2 and 1 produce the
											// calls (tag 0, size 2, copy 0), (tag 0, size 2, copy
											// 1) and (tag 1, size 2, copy 0); only the last meets
											// the closing test in printGoods.
											isSuccess = printGoods(goodTagBeanList.get(i), i, goodTagBeanList.size(), j);
										}
										if (isSuccess) {
											if (i == goodTagBeanList.size() - 1) {
												ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
												isPrinting = false;
											} else {

												ToastUtil.toastsInThread(context, "打印数据发送中", handler);
											}
										} else {
											ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
											isPrinting = false;
										}
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == Constant.SALE_VOUCHER__PRINT) { //收银小票
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = false;
									// Copies count down as in the sale list, so the final call
									// gets isEnd 1 and PrintSaleVoucher or EPrintSaleVoucher
									// closes the connection.
									for (int i = 0; i < num_sale_ticket_pda; i++) {
										if (print_ticket_size == 0) {
											isSuccess = PrintSaleVoucher(salePrintDto, orderDtlList, num_sale_ticket_pda - i);
										} else if (print_ticket_size == 1) {
											isSuccess = EPrintSaleVoucher(salePrintDto, orderDtlList, num_sale_ticket_pda - i);
										}
										if (isSuccess) {
											if (i == num_sale_ticket_pda - 1) {
												ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
												isPrinting = false;
											} else {
												ToastUtil.toastsInThread(context, "打印数据发送中", handler);
											}
										} else {
											ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
											isPrinting = false;
										}
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == Constant.SALE_PAY_SIGNED_PRINT) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									// printBankSign reads mBitmap and recycles it afterwards. A
									// null mBitmap throws NullPointerException when its height is
									// read.
									boolean isSuccess = printBankSign(mBitmap);
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
										isPrinting = false;
									} else {
										ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
										isPrinting = false;
									}
								}
							});
						} else if (stampPosition == Constant.EPOS_SUMMARY_PRINT) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									// printEPaySummary here is the override below. It sets the
									// text offset, delegates to PrinterCode and then closes the
									// connection.
									boolean isSuccess = printEPaySummary(mEPaySummaryJson);
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送失败", handler);
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == Constant.DAILY_DATA_PRINT) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									if (print_ticket_size == 0) {
										// The daily report uses the wide or the narrow PrinterCode
										// layout, chosen by print_ticket_size; both overrides
										// close the link.
										boolean isSuccess = printDailyPaper114(dailyPrintBean);
										if (isSuccess) {
											ToastUtil.toastsInThread(context, "【日报】打印数据发送完成", handler);
										} else {
											ToastUtil.toastsInThread(context, "【日报】打印数据发送失败", handler);
										}
									} else if (print_ticket_size == 1) {
										boolean isSuccess = printDailyPaper80(dailyPrintBean);
										if (isSuccess) {
											ToastUtil.toastsInThread(context, "【日报】打印数据发送完成", handler);
										} else {
											ToastUtil.toastsInThread(context, "【日报】打印数据发送失败", handler);
										}
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == Constant.REPAIR_ORDER_PRINT) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									// These calls resolve to the protected one-argument overrides,
									// not to the public methods of the same names, which take a
									// stampPosition and only queue the job.
									boolean isSuccess = printRepairOrder(mRepairOrderJson);
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "【维修单】打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "【维修单】打印数据发送失败", handler);
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == Constant.TMS_REPAIR_ORDER_PRINT) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = printTMSRepairOrder(mTMSRepairOrderJson);
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "【TMS标签】打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "【TMS标签】打印数据发送失败", handler);
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == Constant.LIXUN_ORDER_PRINT) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = printLiXun(mExpressLiXunBean);
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "【丽迅电子面单】打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "【丽迅电子面单】打印数据发送失败", handler);
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == Constant.TRANFERS_TMS_PRINT) { //发货-->物流信息（TMS标签）
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess;
									// mTransferTmsJson must be non-null. Each bean goes through
									// the barcodeTMSPrint override, which closes the connection
									// after every label.
									for (int i = 0; i < mTransferTmsJson.size(); i++) {
										isSuccess = barcodeTMSPrint(mTransferTmsJson.get(i));
										if (isSuccess) {
											if (i == mTransferTmsJson.size() - 1) {
												ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送完成", handler);
												isPrinting = false;
											} else {
												ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送中...", handler);
											}
										} else {
											ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送失败", handler);
											isPrinting = false;
										}
									}
									isPrinting = false;
								}
							});
						}

					} else if (mSmartPrint.DSReadStat() == "0" || mSmartPrint.DSReadStat().equals("0")) {
						isPrinting = false;
						ToastUtil.toasts(context, "打印机正在连接中");
					} else {
						// Any state other than "2" and "0" is reported with its code and ends the
						// attempt.
						ToastUtil.toasts(context, "打印机连接失败,错误码：" + mSmartPrint.DSReadStat());
						isPrinting = false;
					}
					break;
				case 2:
					// what 2 ends the attempt with a toast and does not touch mSmartPrint.
					ToastUtil.toasts(context, "打印机连接异常");
					isPrinting = false;
					break;
				case 4:
					// what 4 only shows the READDATE text; isPrinting keeps the true value set at
					// the top of handleMessage.
					ToastUtil.toasts(context, msg.getData().getString("READDATE"));
					break;
				default:
					Logger.d("ZebraPrintUtil", "斑马打印机连接失败");
					isPrinting = false;
					break;
			}
		}
	};

	/**
	 * The context is later cast to Activity when mSmartPrint is created, so passing any other
	 * Context type fails there with ClassCastException.
	 */
	public ZebraPrintUtil(Context context){
		this.context = context;
		// Settings are copied once, here; preference changes made later are not seen by this
		// instance.
		initData();
	}

	/**
	 * Copies the ticket display switches, the copy count, the remark, the brand name and the QR
	 * texts from PreferenceUtils into fields, and captures the current Wi-Fi connection.
	 * num_sale_ticket_pda defaults to 1 copy, the item-name and sale-price switches default to 1,
	 * and the remaining switches default to 0 or an empty string.
	 */
	private void initData() {
		is_ticket_display_shop_address = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_address", 0);
		is_ticket_display_discount = PreferenceUtils.getPrefInt(context, "is_ticket_display_discount", 0);
		is_ticket_display_company_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_company_name", 0);
		num_sale_ticket_pda = PreferenceUtils.getPrefInt(context, "num_sale_ticket_pda", 1);
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// getConnectionInfo is read once; the test pages later format its address with intToIp.
		wifiInfo = wifiMgr.getConnectionInfo();


		print_ticket_remark = PreferenceUtils.getPrefString(context, "print_ticket_remark", "");
		ticket_print_brand_name = PreferenceUtils.getPrefString(context, "ticket_print_brand_name", "");
		is_ticket_display_shop_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_name", 0);
		is_ticket_display_brand_logo = PreferenceUtils.getPrefInt(context, "is_ticket_display_brand_logo", 0);
		ticket_print_weixin_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weixin_qrcode", "");
		ticket_print_weibo_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weibo_qrcode", "");
		ticket_display_styleno_itemcode = PreferenceUtils.getPrefInt(context, "ticket_display_styleno_itemcode", 0);
		is_show_vip_info_baroque = PreferenceUtils.getPrefInt(context, "is_show_vip_info_baroque", 0);

		is_ticket_display_vip_info = PreferenceUtils.getPrefInt(context, "is_ticket_display_vip_info", 0);
		is_ticket_display_order_no = PreferenceUtils.getPrefInt(context, "is_ticket_display_order_no", 0);
		is_ticket_display_item_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_item_name", 1);
		is_ticket_display_sale_price = PreferenceUtils.getPrefInt(context, "is_ticket_display_sale_price", 1);
		organTypeNo = PreferenceUtils.getPrefString(context.getApplicationContext(), "organTypeNo", "");

	}

	/**
	 * 测试打印函数。
	 */
	public void DocTestPrint(String xmlIP, int stampPosition) {

		// Without a network, any open printer Wi-Fi link is closed and the test stops with a
		// toast.
		if(!NetUtil.isNetworkConnected(context)) {
			if(mSmartPrint != null){
				if(mSmartPrint.DSWifiState()){
					mSmartPrint.DSCloseWifi();
				}
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
			return ;
		}
		// Test printing bypasses printerStart, so neither the isStamp guard nor the saved
		// addresses are used; the caller supplies the address directly.
		this.stampPosition = stampPosition;
		this.xmlIP = xmlIP;
		// mSmartPrint is created on first use and reused for every later job; the handler passed
		// here is the one whose what-1 branch runs the print methods.
		if(mSmartPrint == null ){
			mSmartPrint = new ZebraSmartPrint((Activity) context, handler);
		}
		// A test always asks for confirmation before connecting.
		showStampDialog(xmlIP);

	}

	/**
	 * Stores the sale payload for the handler's sale-list branch. The fields stay set after
	 * printing, and NewPrintHead also reads orderDtlList for its brand fallback.
	 */
	public void localSaleListPrint(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,
								   List<OrderPayWayBean> orderPayWayList,List<CustomerCards> customerCards,int stampPosition) {
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = customerCards;

		this.stampPosition = stampPosition;
		printerStart();

	}

	//电子面单
	public void printSFExpress(ExpressInfoBean expressInfoBean, int stampPosition) {
		// The express job is expected to carry SF_EXPRESS_TAG, which makes checkStampIp use the
		// "printB" address and the confirmation dialog.
		this.expressInfoBean = expressInfoBean;
		this.stampPosition = stampPosition;
		printerStart();
	}

	public void printShoppingList(ShoppingListBean shoppingListBean, int stampPosition) {
		// The shopping-list layouts called later close the connection themselves.
		this.shoppingListBean = shoppingListBean;
		this.stampPosition = stampPosition;
		printerStart();
	}

	public void onlineSaleGoodListPrint(List<GoodTagBean> goodTagBeanList,int stampPosition) {
		// With SALE_GOOD_TAG_PRINT, checkStampIp uses the "printB" address and asks for
		// confirmation before connecting.
		this.goodTagBeanList = goodTagBeanList;

		this.stampPosition = stampPosition;
		printerStart();
	}

	// 销售小票
	public void SaleVoucherPrint(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int stampPosition) {
		// Overwrites salePrintDto and orderDtlList, which the sale-list branch also reads, so a
		// voucher request replaces any pending sale list.
		this.salePrintDto = salePrintDto;
		this.orderDtlList =orderDtlList;
		this.stampPosition = stampPosition;
		printerStart();
	}
	// 银行卡签购单
	public void PrintBankPaySignedList( Bitmap bitmap, int stampPosition ) {
		// Ownership of the bitmap passes to this object; printBankSign recycles it after printing.
		mBitmap = bitmap;
		this.stampPosition = stampPosition;
		printerStart();
	}
	// 今日电子支付结算
	public void printEPosTodaySummary(String json, int stampPosition) {
		// The JSON is stored unchanged and parsed later by PrinterCode.printEPaySummary.
		mEPaySummaryJson = json;
		this.stampPosition = stampPosition;
		printerStart();
	}

	// 每日结算打印
	public void printDaySettle(DailyPrintBean settlementMsg, int stampPosition) {
		// The bean goes to the wide or narrow daily report, depending on print_ticket_size when
		// the handler runs.
		this.dailyPrintBean = settlementMsg;
		this.stampPosition = stampPosition;
		printerStart();
	}
	// 维修单打印
	public void printRepairOrder(String json, int stampPositon ) {
		// This overload only queues the job; the one-argument protected override further down does
		// the printing.
		this.stampPosition = stampPositon;
		mRepairOrderJson = json;
		printerStart();
	}
	// TMS维修单打印
	public void printTMSRepairOrder(String json, int stampPositon ) {
		// This overload only queues the job; printing happens in the one-argument override.
		this.stampPosition = stampPositon;
		mTMSRepairOrderJson = json;
		printerStart();
	}
	// 快递面单打印
	public void printLiXunExpress(ExpressLiXunBean json,int stampPositon ) {
		// This overload only queues the job; the protected printLiXun override prints it.
		this.stampPosition = stampPositon;
		mExpressLiXunBean = json;
		printerStart();
	}

	// 配送单打印
	public void printTransferTMS(List<TransferTmsBean> json,int stampPositon ) {
		// The list is kept by reference; each entry becomes one box label.
		this.stampPosition = stampPositon;
		mTransferTmsJson = json;
		printerStart();
	}

	/**
	 * Common start for every entry method except DocTestPrint. It checks the network, takes the
	 * isStamp guard and then hands over to checkStampIp.
	 */
	private void printerStart() {
		// Without a network, an open printer link is closed through ZebraWifiClose and nothing is
		// queued.
		if(!NetUtil.isNetworkConnected(context)) {
			if(mSmartPrint != null){
				mSmartPrint.ZebraWifiClose();
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
			return ;
		}
		// A start that arrives while isStamp is false is dropped without a message. checkStampIp
		// and the dialog set the flag back on every path.
		if (!isStamp)return;
		isStamp = false;
		checkStampIp();
	}


		//判断选择哪台打印机
		private  void checkStampIp() {


			// stampAIp holds the value stored under "printB" and stampBIp the value stored under
			// "printA".
			String stampAIp = PreferenceUtils.getPrefString(context, "printB", "");
			String stampBIp = PreferenceUtils.getPrefString(context, "printA", "");
			// Tag and express jobs go through showStampDialog. All other jobs connect immediately
			// with setTcpAddress unless a job is still printing.
			if (stampPosition == Constant.SF_EXPRESS_TAG || stampPosition == Constant.SALE_GOOD_TAG_PRINT) {
				if (TextUtils.isEmpty(stampAIp)) {
					ToastUtil.toasts(context, "WIFI名或打印机IP不能为空");
					isStamp = true;
				} else {
					WifiManager wifiMgr = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
					// An empty SSID is treated as no Wi-Fi connection and ends the attempt with a
					// toast.
					String currentSSid = wifiInfo.getSSID();
					if (!TextUtils.isEmpty(currentSSid)){
						showStampDialog(stampAIp);
					} else {
						ToastUtil.toasts(context, context.getString(R.string.PDANotConnectedWIFI));
						isStamp = true;
					}

				}

			} else {
				if (TextUtils.isEmpty(stampBIp)) {
					ToastUtil.toasts(context, "WIFI名或打印机IP不能为空");
					isStamp = true;
				} else {
					WifiManager wifiMgr = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
					String currentSSid = wifiInfo.getSSID();
					if (!TextUtils.isEmpty(currentSSid)) {
						// isPrinting blocks a second connection while the handler's previous job
						// is still running.
						if (isPrinting){
							ToastUtil.toasts(context, "打印任务已提交，如需再次打印请稍后再试");
							isStamp = true;
						}else {
							if (mSmartPrint == null) {
								mSmartPrint = new ZebraSmartPrint((Activity) context, handler);
							}
							// The guard is released right after setTcpAddress; the print methods
							// then run from the handler's what-1 branch.
							mSmartPrint.setTcpAddress(stampBIp);
							isStamp = true;
						}

					} else {
						ToastUtil.toasts(context, context.getString(R.string.PDANotConnectedWIFI));
						isStamp = true;
					}
				}
			}
		}
		/**
		 * Asks for confirmation before connecting to linkIP. Because the dialog is not cancelable,
		 * back presses and outside touches do not dismiss it, so one of its two buttons is what
		 * restores isStamp.
		 */
		private void showStampDialog(final String linkIP) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("是否打印");
			builder.setCancelable(false);
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isStamp = true;
						}
					});
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The guard is released before the isPrinting check, so a refused
							// start still leaves the object ready for the next request.
							isStamp = true;
							if (isPrinting){
								ToastUtil.toasts(context, "打印任务已提交，如需再次打印请稍后再试");
							}else {
								if (mSmartPrint == null) {
									mSmartPrint = new ZebraSmartPrint((Activity) context, handler);
								}
								mSmartPrint.setTcpAddress(linkIP);
							}
						}
					});
			builder.show();
		}


	/**
	 * Converts millimetres to the inches that mSmartPrint expects, using 25.4 mm per inch. For
	 * example, 50 mm becomes about 1.969 and 136 mm about 5.354.
	 */
	double mm2inch (double mm )
	{
		return mm/25.4;
	}
	// 销售单打印
	public boolean PrintSaleList(SalePrintDto sPrintDto, List<SalesDtlBean> orderDtlList,
								 List<OrderPayWayBean> orderPayWayList, int listEnd) {
		// Wide sale list on fixed 136 mm pages. Rows start at 50 mm under the header and step 4.02
		// mm, a new page with a fresh header begins once a row reaches 121 mm, and the totals go
		// under the last row if 25 mm remain below 130 mm.
		boolean printIsSuccess=false;
		double yPos = 50;
		boolean printHead = true;
		// A null header returns false after resetting the page counters, without touching
		// mSmartPrint.
		if (sPrintDto == null){
			x = 0;
			y = 1;
			return printIsSuccess;
		}
		// Width 1100 and page length 136 mm are set once and apply to every page of the job.
		mSmartPrint.setTagWidth(1100);
		mSmartPrint.SetPageLength(mm2inch(136));
		if (orderDtlList!= null && orderDtlList.size()>0){
			int row = orderDtlList.size();

			// This pass only counts pages into x; each time the running height reaches 125 mm it
			// starts again at 50 mm.
			for (int i = 0; i < row; i++) {
				yPos += 4.02;
				if (yPos < 125){

				}else {
					x++;
					yPos = 50;
				}
			}
			// One more page is counted when the 30 mm tail would not fit under 125 mm.
			if (yPos + 30 < 125 || yPos == 44){

			}else {
				x++;
				yPos = 50;
			}
			// The actual layout restarts at 50 mm, just under the header rules at 44 and 48.5 mm.
			yPos = 50;

			for (int i = 0; i < row;i++){
				// The header is drawn before the first row and again before the first row of each
				// new page.
				if (printHead){
					printHead(sPrintDto);
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(0.5), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
				if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){
					mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
				}else {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());

				}
				// With discounts shown, a zero tag price prints "--" in both columns, so no
				// discount is computed from a zero base.
				if (is_ticket_display_discount == 0){
					if (!isZero(orderDtlList.get(i).getTagPrice().toString())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(),orderDtlList.get(i).getSettlePrice()));
					}else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(yPos), fontface, false, fontSize, "--");
						mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(yPos), fontface, false, fontSize, "--");
					}
				}

				mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSettlePrice().toString());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
				// Example: 17 rows bring yPos to about 118.34 mm. The 18th row is drawn there and
				// moves yPos to 122.36, which is past 121, so the page is sent and the 19th row
				// starts a new page with a header.
				yPos += 4.02;
				if (yPos < 121 ){
					printHead = false;
				}else {
					printHead = true;
					yPos = 50;
					y++;
					// PrintText with first argument 3 ends and sends the current page; the header
					// methods begin each page with PrintText(2, ...).
					mSmartPrint.PrintText(3,30, 0, 0, 1, 1, "");

				}
			}

			// yPos is exactly 50 only when the last row caused a page break; the tail then gets
			// its own page with a header.
			if (yPos == 50){
				printHead(sPrintDto);
				tailPos = 50;
				printTail(orderPayWayList, sPrintDto);
			}else {
				// Example: 10 rows end at about 90.2 mm. 90.2 + 25 is below 130, so the tail
				// starts 1 mm lower, at 91.2 mm, on the same page.
				if (yPos + 25 < 130){
					tailPos = yPos + 1;
					printTail(orderPayWayList, sPrintDto);
				}else {
					// Otherwise the current page is sent, and the tail goes at 50 mm on a new page
					// under a fresh header.
					y++;
					mSmartPrint.PrintText(3,30, 0, 0, 1, 1, "");
					printHead(sPrintDto);
					tailPos = 50;

					printTail(orderPayWayList, sPrintDto);
				}
			}
			// 切割命令
			mSmartPrint.DSZPLSetCutter(1,true);
			// Only this last send sets the return value; the results of earlier page sends are not
			// kept.
			printIsSuccess = mSmartPrint.PrintText(3,30, 0, 0, 1, 1, "");
		}

		// The Wi-Fi link is closed and zplStr cleared whenever listEnd is 1, even when the detail
		// list was empty.
		if (listEnd == 1 ){
			if(mSmartPrint != null ){
				mSmartPrint.DSCloseWifi();
				mSmartPrint.zplStr = "";
			}
		}
		// The counters go back to x 0 and y 1; the OcOrder layouts reset x to 1 instead.
		x = 0;
		y = 1;
		return printIsSuccess;
	}

	/**
	 * Draws the totals block at tailPos for the SalePrintDto wide layout: totals, paid and change
	 * on the right, payment entries placed right to left, rule lines, the order remark and the
	 * shop remark. The caller sets tailPos just before calling, and everything after the change
	 * line is drawn only when payment lines exist.
	 */
	private void printTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto sPrintDto) {
		// Offsets below are in inches from this base; the 0.15 inch between the total, paid and
		// change lines is about 3.8 mm.
		double printHight = mm2inch(tailPos);

		mSmartPrint.DSZPLPrintTextLine(mm2inch(62), 0.05+printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(78), 0.05+printHight, fontface, false, fontSize, sPrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(90), 0.05+printHight, fontface, false, fontSize, sPrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(62), 0.2+printHight, fontface, false, fontSize, "付款");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(90), 0.2+printHight, fontface, false, fontSize, sPrintDto.getAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(62), 0.35+printHight, fontface, false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(90), 0.35+printHight, fontface, false, fontSize, sPrintDto.getRemainAmount().toString());
		// The company name shares the change line at the left margin when
		// is_ticket_display_company_name is 0.
		if (is_ticket_display_company_name == 0) {
			if (!FileUtils.isEmpty( sPrintDto.getCompanyName() ) ) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35+printHight, fontface, false, fontSize, sPrintDto.getCompanyName());
			}
		}

		// addFirst reverses the payment order, so the last element is the first payment, and it is
		// drawn first, at the right.
		linkList.clear();
		if (orderPayWayList != null && orderPayWayList.size() > 0) {
			for (int i = 0; i < orderPayWayList.size(); i++) {
				String payWayStr = orderPayWayList.get(i).getPayName() + ":" + orderPayWayList.get(i).getAmount();
				linkList.addFirst(payWayStr);
			}

			try {
				// Example: "现金:100" is 8 bytes in GB2312, so pos = 105 - 8 × 1.6 - 5 = 87.2 mm.
				// Each next entry is placed to the left by subtracting its own width plus a 5 mm
				// gap.
				double pos = 105 - (double)linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.6 - 5;
				double ymoneyPos = printHight;

				for (int i = (linkList.size() - 1); i > 0; i--) {
					if (pos < 0 ){
						pos = 95 - (double)linkList.get(i).getBytes("GB2312").length * 1.6 - 5;
						ymoneyPos += 0.2;
					}

					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56+ymoneyPos, fontface, false, fontSize, linkList.get(i));
					// The width subtracted here is that of the next entry to draw, at 1.5 mm per
					// byte.
					pos = pos - (double)linkList.get(i - 1).getBytes("GB2312").length * 1.5 - 5;
				}

				// Index 0, the last payment in the input, is drawn after the loop, which stops at
				// index 1.
				if (pos < 0 ){
					pos = 95 - (double)linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
					ymoneyPos += 0.2;

				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56+ymoneyPos, fontface, false, fontSize, linkList.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Two short rules frame the totals on the right, and a full-width rule sits 0.69 inch
			// below the base.
			mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(62), 0.5+printHight, mm2inch(38), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(1), 0.69+printHight, mm2inch(100), mm2inch(0.3));
			double remarkHeight = 0;
			String order_remark = sPrintDto.getRemark();

			// The literal "null" is treated the same as an empty remark.
			if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
				order_remark = "订单备注：".concat(order_remark);
				// A remark of up to 40 characters prints on one line; a longer one is cut into
				// 41-character pieces 3 mm apart. Example: 90 characters give pieces 0-41, 41-82
				// and 82-90.
				if (order_remark.length() > 0 && order_remark.length() <= 40) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.72+printHight , fontface, false, fontSize, order_remark);
				} else {
					for (int i = 0; i <= order_remark.length() / 41; i++) {
						if ((i + 1) * 41 >= order_remark.length()) {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.77+printHight+ remarkHeight, fontface, false, fontSize, order_remark.substring(i * 41, order_remark.length()));
						} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.77+printHight + remarkHeight, fontface, false, fontSize, order_remark.substring(i * 41, (i + 1) * 41));
							remarkHeight += mm2inch(3);
						}
					}
				}
				remarkHeight += mm2inch( 3);
			}

			// The shop remark is split on the Chinese full stop, and each sentence starts on its
			// own line.
			remarkHeight += mm2inch( 3);
			if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
				String [] remarks = print_ticket_remark.split("。");
				// tmp starts 2 mm below the "特别提示" heading, so the first sentence clears it.
				double tmp = mm2inch(2);
				if (remarks.length > 0){
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight +0.75, fontface, false, fontSize, "特别提示");
					for (String remark : remarks) {
						if (remark.length() > 40 ){
							for (int i = 0; i <= remark.length() / 41; i++) {
								if ((i + 1) * 41 >= remark.length()) {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight+ 0.8+tmp, fontface, false, fontSize, remark.substring(i * 41, remark.length()));
								} else {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight+ 0.8+tmp, fontface, false, fontSize, remark.substring(i * 41, (i + 1) * 41));
									tmp += mm2inch( 3);
								}
							}
						}else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight +0.8+tmp , fontface, false, fontSize, remark);
						}

						// Each sentence adds 3 mm after its last piece, on top of the steps taken
						// inside the wrap loop.
						tmp += mm2inch( 3);
					}
				}
			}
		}

	}

    /**
     * 打印head信息
     */
    private void printHead(SalePrintDto salePrintDto) {
        //换张纸
        mSmartPrint.PrintText(2, 30, 20, 0, 1, 1, "");
        // Starts a page and lays out the header. The order barcode is at the top left, the brand
        // and title in the middle, and the dates, type, order number, assistant and card on the
        // right. Shop name, address and phone go on the left, and the column titles sit between
        // rules at 44 and 48.5 mm.
        mSmartPrint.DSSetDirection(0);

        // Order numbers of 20 characters or more set the barcode defaults to (1, 3.0) before the
        // barcode is drawn; shorter numbers leave the defaults unchanged.
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }

        //条码
        mSmartPrint.PrintCode128(0, 10, mm2inch(1.2), mm2inch(16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());
        //品牌名
        if (is_ticket_display_brand_logo == 1){
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        }else if (is_ticket_display_brand_logo == 0){
        }

        //销售单
        mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(12), fontface, true, 22, "销售单");   //true为加粗标题
        //系统日期及打印日期
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(16), fontface, false, fontSize, "系统日： " + salePrintDto.getCreateTime());
        // The print time comes from the device clock at layout time and is formatted in the
        // default locale.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(20), fontface, false, fontSize, "    "+"打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        //交易日
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(24), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());
        //业务类型
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(28), fontface, false, fontSize, "    "+"类型： " + salePrintDto.getBusinessTypeStr());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(28), fontface, false, fontSize, "    "+"类型： ");
        }
        //单号或原单号
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            // When an original order number exists it replaces the order-number line; the current
            // number still appears in the barcode.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(32), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(32), fontface, false, fontSize, "    "+"单号： " + salePrintDto.getOrderNo());
        }
        //营业员
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(36), fontface, false, fontSize, "营业员： "+ salePrintDto.getAssistantName());
        //会员卡
        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(40), fontface, false, fontSize, "会员卡："+"  " + salePrintDto.getVipNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70), mm2inch(40), fontface, false, fontSize, "会员卡："+"  ");
        }

        //店名、地址、电话
        if (is_ticket_display_shop_name == 1){
        }else if(is_ticket_display_shop_name == 0){
            if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, salePrintDto.getShopName());
            }
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        // With setting 0, the stored shop address prints at 34 mm and the phone, when present, at
        // 40 mm; with 1 both are hidden.
        if (is_ticket_display_shop_address == 1){
        }else if (is_ticket_display_shop_address == 0){
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null") ){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, PreferenceUtils.getPrefString(context, "shopAddress", ""));
        }

        //表头标题
        if (is_ticket_display_discount == 1){
            //是否显示折扣 暂不显示
        }else if (is_ticket_display_discount == 0){
            //吊牌价 折扣
            mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(45), fontface, false, fontSize, "折扣");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(3), mm2inch(45), fontface, false, fontSize, "商品编码");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(45), fontface, false, fontSize, "规格");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(45), fontface, false, fontSize, "金额");

        // The detail rows start at 50 mm, just under this second rule.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * 折扣算法
     */
    private String price2discount(BigDecimal bd1, BigDecimal bd2){
        // Returns settle / tag as a percentage cut to two decimals. Equal prices give "100%" and a
        // settle price above the tag gives "0"; otherwise the ratio is divided to 8 decimals with
        // HALF_UP. Example: tag 300 and settle 199 give 0.66333333, which becomes "66.33%"; tag
        // 200 and settle 150 give "75%".
        BigDecimal bd;
        String discountStr;
        //如果没有折扣（折扣=100%），不打印即价格一样为0,是100%,
        boolean isTagPriceZero = isZero(bd1.subtract(bd2).toString());
        if (isTagPriceZero){
            return "100%";
        }else {
            //如果结果是负数
            if(bd1.compareTo(bd2) == -1){
                return "0";
            }else {
                //保留8位小数，四舍五入
                bd = bd2.divide(bd1, 8,RoundingMode.HALF_UP);
            }
        }
        System.out.println("bd= "+bd);
        // The percentage goes through double and String, then splits into integer and fraction
        // parts at the dot.
        String s = ""+new BigDecimal(100).multiply(bd).doubleValue();
        String[] split = s.split("\\.");
        // A fraction made only of zeros drops the decimals, so 75.0 prints as "75%".
        boolean isZero = isZero("0." + split[1]);
        if (isZero){
            discountStr = split[0]+"%";
        }else if (split[1].length()>=2){
            String decimals = split[1].substring(0,2);
            discountStr = split[0]+"."+decimals+"%";
        }else {
            // A single fraction digit keeps the whole string, so 87.5 prints as "87.5%".
            discountStr = s+"%";
        }
        return discountStr;
    }

    /**
     * 是否都是0
     */
    private boolean isZero(String str){
        // Returns true when the text starts with "0" and every character after the first dot is
        // '0'. "0", "0.0" and "0.00" count as zero; "0.50" and "10.00" do not, and a leading minus
        // sign also gives false.
        boolean flag=false;
        //判断第一个字符是不是0，
        if (str.startsWith("0")) {
            //判断是否包含小数点
            if(str.contains(".")) {
                //截取小数点后面的内容
                String[] str2 = str.split("\\.");
                //截取小数点第二项不为空
                if(str2[1] != null) {
                    // Bytes are compared with 48, the code of '0', using the platform default
                    // charset.
                    byte[] bb  = str2[1].getBytes();
                    for(byte b : bb){
                        System.out.println("b "+b);
                        if(b != 48) {
                            return flag=false;
                        }
                    }
                }
            }
            flag = true;
        }
        return flag;
    }

    /**
     * 获取尺码集合
     */
    private List<String> parseList(String sizeListStr){
        // Splits "size@value" pairs on "_" and keeps each size once, in first-seen order. Example:
        // "S@1_M@2_S@3" gives [S, M].
        String[] sizeArr = sizeListStr.split("_");
        List<String> sizeNoList = new ArrayList<>();
        for (int i = 0; i < sizeArr.length; i++) {
            sizeNoList.add(sizeArr[i].split("@")[0]);
        }

        //去除重复的尺码
        List<String> sizeList1 = new ArrayList<>();
        for (String type : sizeNoList) {
            // Collections.frequency scans the result list on every check, so each size is kept
            // only the first time it appears.
            if (Collections.frequency(sizeList1, type)<1)
                sizeList1.add(type);
        }

        return sizeList1;
    }

    /**
     * 获取尺码"@"前后集合
     */
    private Map<String, String> parseSizeList(String sizeListStr){
        // Maps each size to the text after its "@". A repeated size keeps its last value, so
        // "S@1_M@2_S@3" gives S=3 and M=2; a pair without "@" makes split(...)[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] prodSizeArr = sizeListStr.split("_");
        Map<String, String> prodSizeMap = new HashMap<String, String>();
        for (int i = 0; i < prodSizeArr.length; i++) {
            prodSizeMap.put(prodSizeArr[i].split("@")[0],prodSizeArr[i].split("@")[1]);
        }

        return prodSizeMap;
    }


    /**
     * The same wide paged layout as the SalePrintDto version, driven by OcOrderMainDto and using
     * the OcOrder printHead and printTail. At each page break the cutter is enabled before the
     * page is sent. The connection closes when isEnd is 1 and mainDto is non-null.
     */
    public boolean PrintSaleList(List<OcOrderPaywayDto> paywayList,List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto, int isEnd) {
        double planY = 50;//计划高度，每新增一行加一行的高度
        boolean blreturn = false;
        boolean ifShowHead = true; //是否打印表头
        // linkList is cleared here as well as inside printTail.
        if (!linkList.isEmpty())
            linkList.clear();
        if(mainDto!=null) {
            mSmartPrint.setTagWidth(1100);    //标签宽度
            mSmartPrint.SetPageLength(mm2inch(136)); //标签长度
            if (ocOrderDtlList != null && ocOrderDtlList.size() > 0) {
                int rows = ocOrderDtlList.size();
                //先统计所需的等份数
                for (int i = 0; i < rows; i++) {
                    // A counting pass into x, as in the other wide sale list; nothing is drawn in
                    // it.
                    planY += 4.02;
                    if (!(planY < 125)) {
                        planY = 50;
                        x++;
                    }
                }
                //剩余空间写不下尾部时再加一个等份
                if (!(30 + planY < 125) && planY != 44) {
                    x++;
                }
                planY= 50;
                for (int i = 0; i < rows; i++) {
                    if (ifShowHead) {
                        printHead(mainDto);
                    }

                    //商品编码 规格 牌价 折扣 结算价 数量 金额
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getItemCode());

                    //颜色 规格
                    if (!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getColorNo() + "-" + ocOrderDtlList.get(i).getSizeNo());
                    }else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getSizeNo());
                    }

                    //吊牌价 折扣
                    if (is_ticket_display_discount == 0){
                        //如果标签价格不为0
                        boolean isTagPriceZero = isZero(ocOrderDtlList.get(i).getTagPrice().toString());
                        if (!isTagPriceZero){
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getTagPrice().toString());
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(planY), fontface, false, fontSize, price2discount(ocOrderDtlList.get(i).getTagPrice(),ocOrderDtlList.get(i).getSettlePrice()));
                        }else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(planY), fontface, false, fontSize, "--");
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(planY), fontface, false, fontSize, "--");
                        }
                    }

                    //结算价 数量 金额
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getSettlePrice().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(planY), fontface, false, fontSize, ocOrderDtlList.get(i).getAmount().toString());

                    // Rows step 4.02 mm; the 121 mm limit leaves room under the last row before
                    // the 136 mm page ends.
                    planY += 4.02;
                    //如果放不下了就换下一等份，否则继续在当前等份写
                    if (planY < 121)
                        ifShowHead=false;
                    else {
                        //换页
                        mSmartPrint.DSZPLSetCutter(1, true);  //出纸
                        y++;

                        // Sends the full page; the next loop pass sees ifShowHead and starts a new
                        // page with a header.
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        planY=50;                                                                       //平移高度重置
                        ifShowHead = true; //新的一页先打印表头
                    }
                }
                if(planY==50){             //不管此时在哪个位置，单独开一张写tail
                    printHead(mainDto);
                    tailPos = 50;
                    printTail(paywayList,mainDto);
                }else if (planY+25<130) {    //最后一行打完还够写tail，就直接在下一行写
                    // tailPos is in millimetres; printTail converts it to inches.
                    tailPos = planY;
                    tailPos += 1.0; //留出1毫米间距
                    printTail(paywayList,mainDto);
                }else {
                    //如果没办法写在等份中最大行的位置，则直接换下一纸写
                    y++;
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    printHead(mainDto);
                    tailPos = 50;
                    printTail(paywayList,mainDto);
                }
                // The final send sets the return value; it stays false when the detail list is
                // empty.
                mSmartPrint.DSZPLSetCutter(1,true);
                //换一张纸
                blreturn = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            //最后一张打印完成，关闭wifi
            if(isEnd==1&&(mSmartPrint !=null)){
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";    //最后一次返回后清除zplStr
            }
        }

        // x resets to 1 here, where the SalePrintDto version resets it to 0.
        x=1;  //重置等份数
        y=1;
        return blreturn;
    }

    /**
     * Header for the OcOrderMainDto layout. Unlike the SalePrintDto header, it turns the numeric
     * business type into a label and places the right-hand block at 65 mm instead of 70 mm.
     */
    public void printHead(OcOrderMainDto mainDto) {
        //换张纸
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        //条码
        if (mainDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }
        // The order barcode is drawn on every page header, so each page carries the order number.
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.3, 26, 28, true, false, mainDto.getOrderNo());

        //品牌名
        if (is_ticket_display_brand_logo == 1){
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        }else if (is_ticket_display_brand_logo == 0){
        }

        //销售单
        mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(12), fontface, false, 22, "销售单");
        //系统日期及打印日期
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize, "系统日： " + mainDto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize, "    "+"打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        //交易日
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize, "交易日： " + mainDto.getOutDate());
        //业务类型
        switch (mainDto.getBusinessType()){
            case 0:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 正常销售");
                break;
            case 1:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 跨店销售");
                break;
            case 2:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 商场团购");
                break;
            case 3:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 内购");
                break;
            case 4:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 员购");
                break;
            case 5:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 专柜团购");
                break;
            case 6:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 特卖销售");
                break;
            default:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    "+"类型： 正常销售");
                break;
        }

        //单号
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize, "    "+"单号： " + mainDto.getOrderNo());
        //营业员
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize, "营业员： "+ mainDto.getAssistantName());
        //会员卡
        if (!TextUtils.isEmpty(mainDto.getVipNo()) && !mainDto.getVipNo().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡："+"  " + mainDto.getVipNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡："+"  ");
        }

        //店名
        if (is_ticket_display_shop_name == 1){
        }else if (is_ticket_display_shop_name == 0){
            // With setting 0, an empty shop name still sends an empty text line at 28 mm.
            if (!TextUtils.isEmpty(mainDto.getShopName()) && !mainDto.getShopName().equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, mainDto.getShopName());
            }else {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, "");
            }
        }

        //地址及电话
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (is_ticket_display_shop_address == 1){
        }else if (is_ticket_display_shop_address == 0){
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null") ){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, PreferenceUtils.getPrefString(context, "shopAddress", ""));
        }

        //吊牌价 折扣
        if (is_ticket_display_discount == 1){
        }else if (is_ticket_display_discount == 0){
            // Column titles here sit at 41 and 53 mm, while the row values below go to 37 and 47
            // mm.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(45), fontface, false, fontSize, "折扣");
        }

        //表头标题
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");

        //规格
        mSmartPrint.DSZPLPrintTextLine(mm2inch(29), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(45), fontface, false, fontSize, "金额");

        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }
    /**
     * Totals block for OcOrderMainDto. The company name comes from the "companyName" preference
     * rather than the DTO. The rules and remarks are drawn only when payment lines exist, so an
     * order without payments gets only the totals.
     */
    public void printTail(List<OcOrderPaywayDto> paywayList,OcOrderMainDto orderMianDto) {
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight+0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight+0.05, fontface, false, fontSize,orderMianDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight+0.05, fontface, false, fontSize, orderMianDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight+0.2, fontface, false, fontSize, "付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight+0.2, fontface, false, fontSize, orderMianDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight+0.35, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight+0.35, fontface, false, fontSize, orderMianDto.getRemainAmount().toString());
        if(is_ticket_display_company_name==0){
        	// The company line prints whenever the switch is 0, even when the stored name is
        	// empty.
        	mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.35, fontface, false, fontSize, PreferenceUtils.getPrefString(context, "companyName", ""));
        }
        linkList.clear();
        if (paywayList != null && paywayList.size() > 0) {
            String payWayStr = "";
            double pos = 0.0;
            double ymoneyPos = printHight;
            for(int i=0;i<paywayList.size();i++){
                payWayStr = paywayList.get(i).getPayName()+":"+paywayList.get(i).getAmount();
                linkList.addFirst(payWayStr);
            }

            // lay out the payment entries right-aligned, wrapping to a new line when the row is full
            try {
                // Example: an entry of 10 GB2312 bytes starts at 105 - 15 - 5 = 85 mm. Every width
                // in this tail uses 1.5 mm per byte.
                pos = 105 - (linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5) - 5;
                for(int i= linkList.size()-1;i>0;i--) {
                    if (pos < 0) {
                        // When the row is full, wrapping restarts from 105 mm here, not 95.
                        pos = 105 - (linkList.get(i).getBytes("GB2312").length * 1.5) - 5;
                        ymoneyPos += 0.2;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(i));
                    pos = pos - (linkList.get(i - 1).getBytes("GB2312").length * 1.5) - 5;
                }
                if (pos < 0) {
                    pos = 105 - (linkList.get(0).getBytes("GB2312").length * 1.5) - 5;
                    ymoneyPos += 0.2;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(0));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight+0.50, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight+0.69, mm2inch(100), mm2inch(0.3));
            if(!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")){
                String [] remarks = print_ticket_remark.split("。");
                if(remarks.length>0){
                    // Each sentence of the shop remark starts 3 mm below the previous one, with
                    // long sentences cut at 41 characters.
                    double i = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.75, fontface, false, fontSize, "特别提示");
                    for(String remark:remarks){
                        if(remark.length()>40){
                            for(int j =0 ;j<=remark.length()/41;j++){
                                if((j+1)*41>=remark.length()){
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.8+i, fontface, false, fontSize, remark.substring(j*41,remark.length()));
                                }else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.8+i, fontface, false, fontSize, remark.substring(j*41,(j+1)*41));
                                    i+=mm2inch(3);
                                }

                            }
                        }else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight+0.8+i, fontface, false, fontSize, remark);
                        }
                        i+=mm2inch(3);
                    }
                }
            }

        }else {
            Log.e("---->","AAAAAAAAAA");
        }
    }
    /**
     * Document-printer test page on a fixed 5-inch (127 mm) page. It prints a title, the time, a
     * model name chosen by "printAModel", the printer address xmlIP and the device address from
     * wifiInfo, then closes the link. The return value is the result of the page send.
     */
    private boolean PrintDocTest() {
        boolean success = false;
        // SetPageLength takes inches, so 5 here is used without mm2inch.
        mSmartPrint.SetPageLength(5);
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0, 30, mm2inch(20), mm2inch(15), 1, 1, "云海RS1-打印单据 测试页");
        mSmartPrint.PrintText(0, 30, mm2inch(40), mm2inch(25), 1, 1, "BOS");
        mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(35), 1, 1, "恭喜！");
        mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(40), 1, 1, "如果你可以读取这段信息，说明打印机与PDA连接正常");
        mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(45), 1, 1, "打印时间：" + DateUtil.date(new Date().getTime()));
        // Indexes 0, 1 and 2 pick a model label; any other index prints no model line.
        int printDocIndex = PreferenceUtils.getPrefInt(context, "printAModel", 0);
        if (printDocIndex == 0) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：得实DL-218");
        } else if (printDocIndex == 1) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：博思得IQ1202");
        } else if (printDocIndex == 2) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(50), 1, 1, "打印机型号：斑马GK888CN");
        }
        mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(55), 1, 1, ("打印机IP地址：" + xmlIP));
        // intToIp always returns text with three dots, so this check never skips the line.
        if (!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))) {
            mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(60), 1, 1, ("PDA IP地址：" + intToIp(wifiInfo.getIpAddress())));
        }
        // The page ends with density dark rather than the 30 used by most layouts.
        success = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
        }
        return success;
    }

    /**
     * Tag-printer test page. It clears zplStr first, sets no page length, and uses "printBModel",
     * where any index above 1 gets the last model label. It returns the result of DSCloseWifi,
     * which overwrites the send result.
     */
    private boolean PrintTagTest() {
        boolean success = false;
        // Clearing zplStr drops whatever the command buffer still holds from earlier work.
        mSmartPrint.zplStr = "";
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0, 30, mm2inch(30), mm2inch(3), 1, 1, "云海RS1-打印测试页");
        mSmartPrint.PrintText(0, 30, mm2inch(35), mm2inch(7), 1, 1, "BOS");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(11), 1, 1, "恭喜！");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(15), 1, 1, "打印机与PDA连接正常");
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(19), 1, 1, "打印时间：" + DateUtil.date(new Date().getTime()));
        int idx = PreferenceUtils.getPrefInt(context, "printBModel", 0);
        if (idx == 0) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：得实DL-218");
        } else if (1 == idx) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：博思得IQ1202");
        } else {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(24), 1, 1, "打印机型号：斑马GK888CN");
        }
        mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(28), 1, 1, "打印机IP地址：" + xmlIP);
        if (!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))) {
            mSmartPrint.PrintText(0, 30, mm2inch(25), mm2inch(32), 1, 1, "PDA IP地址：" + intToIp(wifiInfo.getIpAddress()));
        }
        success = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
        if (mSmartPrint != null) {
            success = mSmartPrint.DSCloseWifi();
        }
        return success;
    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Wide shopping list on 136 mm pages. Each page has a header, rows hold brand, item name, spec
     * and quantity from 50 mm, and a page break happens once a row reaches 121 mm. The tail
     * follows, then the link is closed. The return value is the result of DSCloseWifi, and x and y
     * reset to 1.
     */
    public boolean PrintShoppingList(ShoppingListBean shoppingListBean) {

        double yPos = 50;
        boolean success = false;
        if (shoppingListBean != null) {
            mSmartPrint.SetPageLength(mm2inch(136));
            mSmartPrint.setTagWidth(1100);
            boolean printH = true;
            // A null detail list skips all drawing, but the link is still closed below.
            List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos = shoppingListBean.getOrderDtls();
            if (orderDtlDtos != null && orderDtlDtos.size() > 0) {
                int num = orderDtlDtos.size();
                // count the pages the detail lines will need
                for (int i = 0; i < num; i++) {
                    yPos += 4.02;
                    if (yPos < 125) {
                        continue;
                    }
                    yPos = 50;
                    x++;
                }
                // Both branches reset yPos to 50 for the real layout; they differ only in whether
                // x is increased.
                if (yPos + 30 < 125 || yPos == 44) {
                    yPos = 50;
                } else {
                    x++;
                    yPos = 50;
                }
                // The header is drawn before the first row and after each page break.
                for (int i = 0; i < num; i++) {
                    if (printH) {
                        printShoppingListHead(shoppingListBean);
                    }
                    String brandName = orderDtlDtos.get(i).getBrandName();
                    if (brandName.length() > 4) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(yPos), null, false, fontSize, brandName.substring(0, 4));
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(yPos + 3), null, false, fontSize, brandName.substring(4, brandName.length()));
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(yPos), null, false, fontSize, brandName);
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(55), mm2inch(yPos), fontface, false, fontSize, orderDtlDtos.get(i).getThirdSpec());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(80), mm2inch(yPos), fontface, false, fontSize, orderDtlDtos.get(i).getQty() + "");
                    String itemName = orderDtlDtos.get(i).getItemName();
                    // Item names wrap at 18 characters and are cut at 48 with "...", and a wrapped
                    // name takes an extra 4.02 mm. Example: a 60-character name prints characters
                    // 0-18, then 18-48 followed by "...".
                    if (itemName.length() > 18) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(yPos), fontface, false, fontSize, itemName.substring(0, 18));
                        if (itemName.length() <= 48) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(yPos + 3), fontface, false, fontSize, itemName.substring(18, itemName.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(yPos + 3), fontface, false, fontSize, itemName.substring(18, 48) + "...");
                        }
                        yPos += 4.02;
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(yPos), fontface, false, fontSize, itemName);
                    }
                    yPos += 4.02;
                    // Page break at 121 mm as in the sale list. The send result goes into success,
                    // but the close result replaces it at the end.
                    if (yPos < 121) {
                        printH = false;
                        continue;
                    } else {
                        y++;
                        success = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        yPos = 50;
                        printH = true;

                    }

                }
                //检测尾页，实际就是最后一页
                if (yPos == 50) {
                    printShoppingListHead(shoppingListBean);
                    tailPos = 50;
                    printShoppingListTail(shoppingListBean);
                } else if (yPos + 25 < 130) {
                    tailPos = yPos + 1;
                    printShoppingListTail(shoppingListBean);
                } else {
                    y++;
                    // The tail does not fit, so the current page is sent and the tail goes at 50
                    // mm on a new page with a header.
                    success = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    printShoppingListHead(shoppingListBean);
                    tailPos = 50;
                    printShoppingListTail(shoppingListBean);
                }
                mSmartPrint.DSZPLSetCutter(1, true);
                // The cutter is enabled before the last page is sent.
                success = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            if (mSmartPrint != null) {
                // The close result becomes the return value.
                success = mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }

        }
        //页变量、行变量恢复初始化值
        x = 1;
        y = 1;
        return success;
    }

    /**
     * Starts a shopping-list page. It clears zplStr first, which drops anything not yet sent, so
     * callers send the previous page with PrintText(3, ...) before calling it. It then prints the
     * title, the order barcode, the order number, the customer, the address, the pickup code, the
     * pay time, the quantity and the column titles.
     */
    private void printShoppingListHead(ShoppingListBean shoppingListBean) {
        if (shoppingListBean != null) {
            mSmartPrint.zplStr = "";
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);
            // The title uses size 32, larger than the 20-point body text.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(10), fontface, false, 32, shoppingListBean.getTitle());
            mSmartPrint.PrintCode128(0, 30, mm2inch(17), mm2inch(16), 0.3, 26, 50, false, false, shoppingListBean.getOrderNo());
            // Source 0 prints this system's order number; source 1 prints the third-party number
            // only when one is present; any other source prints no number line.
            if(shoppingListBean.getOrderSource()==0){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(26), fontface, false, fontSize, "订单编号： " + shoppingListBean.getOrderNo());
            }else if(shoppingListBean.getOrderSource()==1){
                if(!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo())&&!shoppingListBean.getThirdOrderNo().equals("null")){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(26), fontface, false, fontSize, "订单编号： " + shoppingListBean.getThirdOrderNo());
                }
            }

            if (!FileUtils.isEmpty(shoppingListBean.getAddress())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(38), fontface, false, fontSize, "收货人地址：" + shoppingListBean.getAddress());
            }
            if(!TextUtils.isEmpty(shoppingListBean.getReceivingName())&&!shoppingListBean.getReceivingName().equals("null")){
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(30), fontface, false, fontSize, "客户名称： " + shoppingListBean.getReceivingName());
            }

            if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize, "提货码： " + shoppingListBean.getDzdpPickupCode());
            }

            // getPayTime is treated as epoch milliseconds by java.util.Date.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(34), fontface, false, fontSize, "订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(shoppingListBean.getPayTime())));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(34), fontface, false, fontSize, "商品数量： " + shoppingListBean.getQty());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1), mm2inch(45), fontface, false, fontSize, "品牌");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(13), mm2inch(45), fontface, false, fontSize, "商品名称");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(55), mm2inch(45), fontface, false, fontSize, "规格");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(80), mm2inch(45), fontface, false, fontSize, "数量");
            mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));

        }
    }

    /**
     * Shopping-list tail starting at tailPos. In order it draws a rule, the first custom-info
     * entry wrapped at 40 characters, the "发货联" label when an express number exists, the shop
     * remark wrapped at 41, the return address, a return contact line for source 1 and the express
     * barcode. When getReturnInSource is "102", the remark, the return address and the contact
     * line are left out.
     */
    private void printShoppingListTail(ShoppingListBean serializable) {
        if (serializable != null) {
            double printHight = mm2inch(tailPos);
            mSmartPrint.Print_HLine(0, mm2inch(1), 0.04 + printHight, mm2inch(100), mm2inch(0.3));
            String JDString = "";
            // Only the first custom-info entry is printed.
            if (!ListUtils.isEmpty(serializable.getOrderCustomInfoList())) {
                JDString = serializable.getOrderCustomInfoList().get(0);
            }
            if (!FileUtils.isEmpty(JDString)) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,"定制信息");
                // The custom-info text starts 3 mm below its heading.
                printHight += mm2inch(3);
                if (JDString.length() > 40) {
                    // The wrap width here is 40 for both the loop bound and the piece size.
                    // Example: 85 characters give pieces 0-40, 40-80 and 80-85.
                    for (int j = 0; j <= JDString.length() / 40; j++) {
                        if ((j + 1) * 40 >= JDString.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,JDString.substring(j * 40, JDString.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,JDString.substring(j * 40, (j + 1) * 40));
                            printHight += mm2inch(3);
                        }
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,JDString);
                }
                // A 4 mm gap separates the custom info from what follows.
                printHight += mm2inch(4);
            }
            if (!TextUtils.isEmpty(serializable.getExpressNo()) && !serializable.getExpressNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.06 + printHight, fontface, false, fontSize,"发货联");
            }
            double remarkHeight = 0.0;
            remarkHeight += mm2inch(3);
            double totalTipLines = mm2inch(2);
            String printTicketRemark = serializable.getPrintTicketRemark();
            boolean isPrintWP = "102".equals(serializable.getReturnInSource()) ? true : false;
            // The remark block starts 3 mm below the base, with its heading in size 22.
            if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null") && !isPrintWP) {
                String[] remarks = printTicketRemark.split("。");
                if (remarks.length > 0) {
                    double i = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(43), printHight + remarkHeight + 0.12, fontface, false, 22,"温馨提示");
                    for (String s : remarks) {
                        if (s.length() > 40) {
                            for (int j = 0; j <= s.length() / 41; j++) {
                                if ((j + 1) * 41 >= s.length()) {
                                    // The last piece of each sentence gets its "。" back, because
                                    // split removed it.
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s.substring(j * 41, s.length()) + "。");
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s.substring(j * 41, (j + 1) * 41));
                                    i += mm2inch(3);
                                    totalTipLines += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s + "。");
                        }
                        i += mm2inch(3);
                        totalTipLines += mm2inch(3);
                    }
                }
            }
            // totalTipLines holds the height used by the remark, so the address and contact lines
            // start below it.
            totalTipLines += mm2inch(3);
            if (!TextUtils.isEmpty(serializable.getReceivingAddress()) && !isPrintWP) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + totalTipLines, fontface, false, fontSize,"退货地址： " + serializable.getReceivingAddress());
            }
            if (serializable.getOrderSource() == 1 && !isPrintWP) {
                String receiveNameReturn = serializable.getReceivingNameReturn();
                String zipCode = serializable.getZipCode();
                String receiveTel = serializable.getReceivingTel();
                // A missing name, zip code or phone, including the text "null", prints as a single
                // space.
                if (TextUtils.isEmpty(receiveNameReturn) || receiveNameReturn.equals("null")) {
                    receiveNameReturn = " ";
                }
                if (TextUtils.isEmpty(zipCode) || zipCode.equals("null")) {
                    zipCode = " ";
                }
                if (TextUtils.isEmpty(receiveTel) || receiveTel.equals("null")) {
                    receiveTel = " ";
                }
                // The contact line goes 3 mm below the address line, and totalTipLines grows by
                // the same amount for the barcode caption.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(3), fontface, false, fontSize,"收货人：" + receiveNameReturn + "        邮编：" + zipCode + "           电话：" + receiveTel);
                totalTipLines += mm2inch(3);
            }
            if (!FileUtils.isEmpty(serializable.getExpressNo())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(5), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(3), fontface, false, fontSize,serializable.getLogisticsName() + "  快递单号:");
                // The barcode sits 4 mm below its caption.
                mSmartPrint.PrintCode128(0, 30, mm2inch(3), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(7), 0.3, 26, 28, true, false, serializable.getExpressNo());
            }
        }
    }

    /**
     * Narrow shopping list (width 800) on a single page whose length is computed in advance. The
     * length is 46 mm plus 8 mm per row, plus extra space for remarks, return address, express
     * barcode and custom info. Rows are shifted by Ypos = -5 mm and the tail follows the last row.
     * It sends one page and then closes the link.
     */
    public boolean EPrintShoppingList(ShoppingListBean serializable) {
        boolean result = false;
        double yPos = 50;
        int Ypos = -5;
        int length = 28 + 18;
        // JDString keeps the first custom-info entry, used both for the size estimate and for
        // printing.
        String JDString = "";
        if (serializable != null) {
            List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos = serializable.getOrderDtls();
            if (orderDtlDtos != null && orderDtlDtos.size() > 0) {
            int num = orderDtlDtos.size();
            String printTicketRemark = serializable.getPrintTicketRemark();
            if (!ListUtils.isEmpty(serializable.getOrderCustomInfoList())) {
                JDString = serializable.getOrderCustomInfoList().get(0);
            }
            // Example: 3 rows and no extras give 46 + 24 = 70 mm plus the base mm of 20, a 90 mm
            // page.
            length += num * 8;
            int mm = 20;
            if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null")) {
                String[] remarks = printTicketRemark.split("。");
                if (remarks.length > 0) {
                    for (String s : remarks) {
                        // Remark sentences are counted at 3 mm per 30-character line, the same
                        // wrap width used when they are drawn.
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
            // The return address adds 4 mm, the express caption and barcode add 13 mm, and each
            // 30-character line of custom info adds 3 mm.
            if (!FileUtils.isEmpty(serializable.getReceivingAddress()))
                mm += 4;
            if (!FileUtils.isEmpty(serializable.getExpressNo()))
                mm += 13;
            if (!FileUtils.isEmpty(JDString)) {
                if (JDString.length() > 30) {
                    for (int j = 0; j <= JDString.length() / 30; j++) {
                        mm += 3;
                    }
                } else {
                    mm += 3;
                }
            }
            mSmartPrint.setTagWidth(800);
            // SetPageLength takes inches, so the millimetre total is converted first.
            mSmartPrint.SetPageLength(mm2inch(length + mm));
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);
            //标题
            mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(5), fontface, false, 28,serializable.getTitle());
            // Header positions are fixed millimetres; Ypos shifts only the lower rule, the rows
            // and the tail.
            mSmartPrint.PrintCode128(0, 30, mm2inch(17), mm2inch(11), 0.3, 26, 50, false, false, serializable.getOrderNo());
            //订单编号
            if (serializable.getOrderSource() == 0) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(21), fontface, false, fontSize,"订单编号： " + serializable.getOrderNo());
            } else if (serializable.getOrderSource() == 1 && !TextUtils.isEmpty(serializable.getThirdOrderNo()) && !serializable.getThirdOrderNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(21), fontface, false, fontSize,"订单编号： " + serializable.getThirdOrderNo());
            }
            if (!FileUtils.isEmpty(serializable.getAddress())) {
                if (serializable.getAddress().length() > 23) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(33), fontface, false, fontSize,"收货人地址：" + serializable.getAddress().substring(0, 23));
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(36), fontface, false, fontSize,serializable.getAddress().substring(23));
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(33), fontface, false, fontSize,"收货人地址：" + serializable.getAddress());
                }
            }
            if (!TextUtils.isEmpty(serializable.getReceivingName()) && !serializable.getReceivingName().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(25), fontface, false, fontSize,"客户名称： " + serializable.getReceivingName());
            }
            if (!FileUtils.isEmpty(serializable.getDzdpPickupCode())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(25), fontface, false, fontSize,"提货码： " + serializable.getDzdpPickupCode());
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(29), fontface, false, fontSize,"订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(serializable.getPayTime())));
            mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(29), fontface, false, fontSize,"商品数量： " + serializable.getQty());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(40), fontface, false, fontSize,"品牌");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(40), fontface, false, fontSize,"商品名称");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(40), fontface, false, fontSize,"规格");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(40), fontface, false, fontSize,"数量");
            mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(39), mm2inch(80), mm2inch(0.3));
            // With Ypos at -5, this rule sits at 43.5 mm and the first row at 45 mm.
            mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(48.5 + Ypos), mm2inch(80), mm2inch(0.3));
            for (int i = 0; i < num; i++) {
                String brandName = orderDtlDtos.get(i).getBrandName();
                if (brandName.length() > 4) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + yPos), fontface, false, fontSize,brandName.substring(0, 4));
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(3 + yPos + Ypos), fontface, false, fontSize,brandName.substring(4, brandName.length()));
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + yPos), fontface, false, fontSize,brandName);
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(Ypos + yPos), fontface, false, fontSize,orderDtlDtos.get(i).getThirdSpec());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(Ypos + yPos), fontface, false, fontSize,""+orderDtlDtos.get(i).getQty());
                String itemName = orderDtlDtos.get(i).getItemName();
                // Item names wrap at 14 characters and are cut at 42 with "...". A wrapped name
                // adds an extra 4.02 mm.
                if (itemName.length() > 14) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(Ypos + yPos), fontface, false, fontSize,itemName.substring(0, 14));
                    if (itemName.length() <= 42) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(3 + yPos + Ypos), fontface, false, fontSize,itemName.substring(14, itemName.length()));
                        yPos += 4.02;
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(3 + yPos + Ypos), fontface, false, fontSize,itemName.substring(14, 42) + "...");
                        yPos += 4.02;
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(24), mm2inch(Ypos + yPos), fontface, false, fontSize,itemName);
                }
                yPos += 4.02;
            }
            // The tail starts 1 mm under the last row, with the same -5 mm shift.
            tailPos = 1 + yPos + Ypos;
            double printHight = mm2inch(tailPos);
            mSmartPrint.Print_HLine(0, mm2inch(10), 0.04 + printHight, mm2inch(80), mm2inch(0.3));
            if (!FileUtils.isEmpty(JDString)) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,"定制信息");
                printHight += mm2inch(3);
                if (JDString.length() > 30) {
                    for (int j = 0; j <= JDString.length() / 30; j++) {
                        if ((j + 1) * 30 >= JDString.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,JDString.substring(j * 30, JDString.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,JDString.substring(j * 30, (j + 1) * 30));
                            printHight += mm2inch(3);
                        }
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,JDString);
                }
                printHight += mm2inch(4);
            }
            if (!TextUtils.isEmpty(serializable.getExpressNo()) && !serializable.getExpressNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), 0.06 + printHight, fontface, false, fontSize,"发货联");
            }
            double remarkHeight = 0.0;
            remarkHeight += mm2inch(3);
            double totalTipLines = mm2inch(2);
            boolean isPrintWP = "102".equals(serializable.getReturnInSource()) ? true : false;
            if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null") && !isPrintWP) {
                String[] remarks = printTicketRemark.split("。");
                if (remarks.length > 0) {
                    double i = mm2inch(2);
                    // The heading uses size 22 at 43 mm. Sentences wrap at 30 characters from the
                    // 12 mm margin.
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(43), printHight + remarkHeight + 0.12, fontface, false, 22,"温馨提示");
                    for (String s : remarks) {
                        if (s.length() > 29) {
                            for (int j = 0; j <= s.length() / 30; j++) {
                                if ((j + 1) * 30 >= s.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s.substring(j * 30, s.length()) + "。");
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s.substring(j * 30, (j + 1) * 30));
                                    i += mm2inch(3);
                                    totalTipLines += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + i, fontface, false, fontSize,s + "。");
                        }
                        i += mm2inch(3);
                        totalTipLines += mm2inch(3);
                    }
                }
            }
            // The return address also wraps after 23 characters, using an extra 3 mm.
            if (!FileUtils.isEmpty(serializable.getReceivingAddress()) && !isPrintWP) {
                totalTipLines += mm2inch(3);
                if (serializable.getReceivingAddress().length() > 23) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + totalTipLines, fontface, false, fontSize,"退货地址：" + serializable.getReceivingAddress().substring(0, 23));
                    totalTipLines += mm2inch(3);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + totalTipLines, fontface, false, fontSize,serializable.getReceivingAddress().substring(23));
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + totalTipLines, fontface, false, fontSize,"退货地址：" + serializable.getReceivingAddress());
                }
            }
            if (serializable.getOrderSource() == 1 && !isPrintWP) {
                String receiveNameReturn = serializable.getReceivingNameReturn();
                String zipCode = serializable.getZipCode();
                String receiveTel = serializable.getReceivingTel();
                if (TextUtils.isEmpty(receiveNameReturn) || receiveNameReturn.equals("null")) {
                    receiveNameReturn = " ";
                }
                if (TextUtils.isEmpty(zipCode) || zipCode.equals("null")) {
                    zipCode = " ";
                }
                if (TextUtils.isEmpty(receiveTel) || receiveTel.equals("null")) {
                    receiveTel = " ";
                }
                // Missing contact values print as spaces; this line sits 3 mm below the address.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(3), fontface, false, fontSize,"收货人：" + receiveNameReturn + "        邮编：" + zipCode + "           电话：" + receiveTel);
                totalTipLines += mm2inch(3);
            }
            if (!FileUtils.isEmpty(serializable.getExpressNo())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(16), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(3), fontface, false, fontSize,serializable.getLogisticsName() + "  快递单号:");
                mSmartPrint.PrintCode128(0, 30, mm2inch(14), printHight + remarkHeight + 0.17 + totalTipLines + mm2inch(7), 0.3, 26, 28, true, false, serializable.getExpressNo());
            }
            // One send covers the whole page; the result stays false when there are no rows.
            result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            if (mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }
        }
        return result;
    }
	/**
	 * First of the two express labels. It draws a ruled grid, two drawable images scaled to 160 by
	 * 55 pixels, the express-number barcode and the sender and receiver blocks. It ends the page
	 * with density dark but leaves the connection open for printTAGB.
	 */
	private boolean PrintExpressTAGTest(ExpressInfoBean enb){
		mSmartPrint.zplStr = "";
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		// xpos moves the right border left: 94.6 - 12 = 82.6 mm.
		int xpos = -12;
		//横
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(3), mm2inch(78), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(23), mm2inch(78), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(34), mm2inch(78), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(45), mm2inch(78), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(56), mm2inch(78), mm2inch(0.3));
		//竖
		mSmartPrint.Print_VLine(0, mm2inch(5), mm2inch(3), mm2inch(53), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(94.6+xpos), mm2inch(3), mm2inch(53), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(13), mm2inch(23), mm2inch(22), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(31), mm2inch(3), mm2inch(20), mm2inch(0.3));
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_logo);
		Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_tel);
		// resizeImage scales both axes independently to exactly 160 by 55 pixels; a failed decode
		// gives null, and that image is skipped.
		bitmap = resizeImage(bitmap, 160, 55);
		bitmap2 = resizeImage(bitmap2, 160, 55);
		if (bitmap != null) {
			mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(7.5), mm2inch(5), bitmap, 300);
		}
		if (bitmap2 != null) {
			mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(7.5), mm2inch(13), bitmap2, 300);
		}
		//条形码
		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(32), mm2inch(6.0), 0.35, 30, null,false, enb.getExpressNo());

		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(24), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(27), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(30), 1, 1, "人");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(35), 1, 1, "收");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(38), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(41), 1, 1, "人");
		// Getter results are joined with +, so a null field prints as "null".
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(24), null, false, 20, enb.getFromName()+enb.getFromTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(27), null, false, 20, enb.getFromProvince() + enb.getFromCity() + enb.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(30), null, false, 20, enb.getFromAddress());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(35), null, false, 20, enb.getReceivingName()+enb.getReceivingTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(38), null, false, 20, enb.getProvince()+enb.getCity()+enb.getCounty()  );
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(41), null, false, 20, enb.getReceivingAddress()  );
		mSmartPrint.PrintText(0, 30, mm2inch(6), mm2inch(49), 1, 1, "备注：");

		// Returns the send result without closing, because printTAGB follows on the same
		// connection.
		boolean isSuccess = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
		return isSuccess;
	}

	/**
	 * Second express label, with destination code, receiver, sender, payment mode, account and
	 * area fields. It sends the page and closes the connection.
	 */
	private boolean printTAGB(ExpressInfoBean enb){
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		// xpos and ypos adjust fixed positions: the right border lands at 93.6 - 11 = 82.6 mm, and
		// several lines move up 3 mm.
		int xpos = -11;
		int ypos = 3;
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(2), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(13), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(24), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(35), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(46), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(57), mm2inch(77), mm2inch(0.3));


		mSmartPrint.Print_VLine(0, mm2inch(6), mm2inch(2), mm2inch(55), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(93.6+xpos), mm2inch(2), mm2inch(55), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(14), mm2inch(13), mm2inch(44), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(29), mm2inch(46), mm2inch(11), mm2inch(0.3));

		mSmartPrint.Print_VLine(0, mm2inch(59), mm2inch(2), mm2inch(22), mm2inch(0.3));

		mSmartPrint.Print_VLine(0, mm2inch(59), mm2inch(46), mm2inch(11), mm2inch(0.3));



		// This barcode uses a narrower module (0.2) and a lower height (20) than the one on the
		// first label.
		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(7), mm2inch(3.0), 0.2, 20, null,false, enb.getExpressNo());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(8.5-ypos), null, false, 32, "顺丰次日");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(14), 1, 1, "目");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(17), 1, 1, "的");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(20), 1, 1, "地");
		// The destination code is skipped when it is empty or the text "null".
		if(!TextUtils.isEmpty(enb.getDestCode()) && !enb.getDestCode().equals("null")){
			mSmartPrint.PrintText(0, 30, mm2inch(16), mm2inch(17), 1, 1, ""+enb.getDestCode());
		}
		mSmartPrint.PrintText(0, 30, mm2inch(60), mm2inch(14), 1, 1, "收件号：");
		mSmartPrint.PrintText(0, 30, mm2inch(60), mm2inch(17), 1, 1, "寄件员：");
		mSmartPrint.PrintText(0, 30, mm2inch(60), mm2inch(20), 1, 1, "派件员：");

		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(25), 1, 1, "收");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(28), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(31), 1, 1, "人");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(25), null, false, 20,enb.getReceivingName()+enb.getReceivingTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(28), null, false, 20, enb.getProvince()+enb.getCity()+enb.getCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(31), null, false, 20, enb.getReceivingAddress());

		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(36), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(39), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(42), 1, 1, "人");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(36), null, false, 20,enb.getFromName()+enb.getFromTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(39), null, false, 20, enb.getFromProvince()+enb.getFromCity()+enb.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(42), null, false, 20, enb.getFromAddress());

		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(47), 1, 1, "托");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(50), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(53), 1, 1, "物");

		// Payment fields use size 18 to fit the 30 mm box beside the "托寄物" labels.
		mSmartPrint.DSZPLPrintTextLine(mm2inch(31), mm2inch(46), null, false, 18, "付款方式：" + enb.getPayMode());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(31), mm2inch(51.7-ypos), null, false, 18, "月结账号：" + enb.getMonthCard());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(31), mm2inch(54.4-ypos), null, false, 18, "第三方地区：" + enb.getPayAreaCode());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(31), mm2inch(54), null, false, 18, "重量：            费用:   ");

		mSmartPrint.PrintText(0, 30, mm2inch(61), mm2inch(47), 1, 1, "签名：");
		mSmartPrint.PrintText(0, 30, mm2inch(69), mm2inch(56.5-ypos), 1, 1, "__月__日");

		// Ends with density 30, unlike the first label, and then releases the link.
		boolean isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSCloseWifi();
		mSmartPrint.zplStr = "";
		return isSuccess;
	}

	/**
	 * Wide sale list with the item name under each row, on pages sized from the row count. The
	 * length is 53 mm of header plus 8 mm per row, plus 30 mm of tail space and 30 mm more for
	 * each of the QR text and the remark. A list under 250 mm fits one page; longer lists use 305
	 * mm pages, and continuation pages start at 0 mm without a header.
	 */
	public boolean NewPrintSaleList(List<OcOrderPaywayDto> paywayList, List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto, int isEnd){
		boolean result = false;
		boolean printH = true;
		if(ocOrderDtlList != null){
			mSmartPrint.setTagWidth(1100);
			if(ocOrderDtlList != null && ocOrderDtlList.size() > 0){
				int num = ocOrderDtlList.size();
				int length = 53;
				int z = 1;
				int i;
				//估算页长
				for(i = 0; i < num; i++){
					// The int cast drops the .02, so each row adds exactly 8 mm; 5 rows give 93
					// mm.
					length = (int) (length + 8.02);
				}
				int mm = 30;
				if(!FileUtils.isEmpty(ticket_print_weixin_qrcode)){
					mm += 30;
				}
				if(!FileUtils.isEmpty(print_ticket_remark)){
					mm += 30;
				}
				// Example: 93 mm with a remark and no QR text gives 93 + 60 = 153 mm.
				if(length < 250){
					mSmartPrint.SetPageLength(mm2inch(length + mm));
				}else{
					mSmartPrint.SetPageLength(mm2inch(305.0));
				}
				// Rows start at 53 mm, under the header rules at 47 and 51.5 mm.
				double yPos = 53.0;
				for(i = 0; i < num; i++){
					if(printH){
						NewPrintHead(mainDto);
					}
					// Both branches print the item code here.
					if(ticket_display_styleno_itemcode == 0){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getItemCode());
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getItemCode());
					}
					if(!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getColorNo() + "-" + ocOrderDtlList.get(i).getSizeNo());
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getSizeNo());
					}
					if(!isZero(ocOrderDtlList.get(i).getTagPrice().toString())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(49.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getTagPrice().toString());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(62.0), mm2inch(yPos), fontface, false, fontSize, price2discount(ocOrderDtlList.get(i).getTagPrice(), ocOrderDtlList.get(i).getSettlePrice()));
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(49.0), mm2inch(yPos), fontface, false, fontSize, "--");
						mSmartPrint.DSZPLPrintTextLine(mm2inch(64.0), mm2inch(yPos), fontface, false, fontSize, "--");
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(76.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getAmount().toString());
					// The item name goes 4 mm under its row, which is why rows step 8.02 mm.
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(4.0 + yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getItemName());
					yPos += 8.02;
					// A page is sent once a row reaches 300 mm. The next page is 305 mm while
					// further full pages remain, otherwise the leftover length plus the tail
					// allowance. Example: with length 380 and mm 30, page 2 gets 380 % 300 + 30 =
					// 110 mm because 2 × 300 exceeds 380.
					if(yPos < 300.0){
						printH = false;
					}else{
						//超出一页，打印当前页并开始新页
						z++;
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						if(z * 300 <= length){
							mSmartPrint.SetPageLength(mm2inch(305.0));
						}else{
							mSmartPrint.SetPageLength(mm2inch(length % 300 + mm));
						}
						// The new page is started here directly, without a header, so yPos
						// restarts at 0.
						mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
						mSmartPrint.DSSetDirection(0);
						yPos = 0.0;
					}
				}
				// The tail fits when the last row ends by 250 mm; otherwise it goes on a new 130
				// mm page under a fresh header, at 53 mm.
				if(yPos <= 250.0){
					tailPos = yPos;
					NewPrintTail(paywayList, mainDto);
				}else{
					mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					mSmartPrint.SetPageLength(mm2inch(130.0));
					NewPrintHead(mainDto);
					tailPos = 53.0;
					NewPrintTail(paywayList, mainDto);
				}
				// The final send sets the return value, which stays false for an empty list.
				result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}
			if(isEnd == 1 && mSmartPrint != null){
				mSmartPrint.DSCloseWifi();
				mSmartPrint.zplStr = "";
			}
		}
		x = 1;
		y = 1;
		return result;
	}


    /**
     * Header for the logo layout: barcode, brand logo or brand text, dates, ticket number, type,
     * order number, assistant, shop block and columns. It reads the orderDtlList field for the
     * fallback brand, so that field must hold at least one row whenever no logo image can be used.
     */
    public void NewPrintHead(SalePrintDto dto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        if (dto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }

        // When the logo file exists, it is decoded and scaled to 415 by 100; if decoding fails,
        // PrintBrandLogo is used instead.
        if (FileUtils.getBrandLogoFile(context) != null) {
            Logger.d(FileUtils.getBrandLogoFile(context) + " ");
            Bitmap bmp = BitmapFactory.decodeFile(FileUtils.getBrandLogoFile(context));
            // 缩放打印
            Bitmap printBmp = resizeImage(bmp, 415, 100);
            if (printBmp != null)
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(1.5), mm2inch(6), printBmp, 300);
            else
                PrintBrandLogo(orderDtlList.get(0).getBrandNo());//打印品牌标识
        } else {
            PrintBrandLogo(orderDtlList.get(0).getBrandNo());//打印品牌标识
        }

        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28, true, false, dto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface, false, fontSize, "系统日： " + dto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface, false, fontSize, "交易日： " + dto.getOutDate());
        // An empty market ticket number still prints its label.
        if (FileUtils.isEmpty(dto.getMarketTicketNo()))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： ");
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： " + dto.getMarketTicketNo());
        if (!TextUtils.isEmpty(dto.getBusinessTypeStr()) && !dto.getBusinessTypeStr().equals("null"))//对类型值进行过滤
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： " + dto.getBusinessTypeStr());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： ");
        // An original order number replaces the order-number line, as in the other sale headers.
        if (!FileUtils.isEmpty(dto.getOldOrderNo()))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize, "原单号： " + dto.getOldOrderNo());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize, "    单号： " + dto.getOrderNo());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize, "营业员： " + dto.getAssistantName());
        if (!TextUtils.isEmpty(dto.getShopName()) && !dto.getShopName().equals("null")) {//对店铺名进行过滤
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(33), fontface, false, fontSize, dto.getShopName());
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        // With setting 0 the phone prints at 41 mm and the address at 37 mm, under the shop name
        // at 33 mm.
        if (is_ticket_display_shop_address == 0) {

            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null"))
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(41), fontface, false, fontSize, "Tel: " + PreferenceUtils.getPrefString(context, "shopTel", ""));
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(48), fontface, false, fontSize, "商品款号/商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(48), fontface, false, fontSize, "规格");

        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(48), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(48), fontface, false, fontSize, "折扣");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), mm2inch(48), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(48), fontface, false, fontSize, "金额");

        // The rows start at 53 mm, below this second rule.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(47), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(51.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * Totals for the OcOrder logo layout: total, receivable, received and change lines, then
     * payments placed left to right from 15 mm, rules and the shop remark. Payments keep their
     * input order because add is used, unlike the right-aligned tails that use addFirst.
     */
    private void NewPrintTail(List<OcOrderPaywayDto> paywayDtoList, OcOrderMainDto dto) {
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight + 0.05, fontface, false, fontSize, dto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), printHight + 0.05, fontface, false, fontSize, dto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.2, fontface, false, fontSize, "应收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), printHight + 0.2, fontface, false, fontSize, dto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false, fontSize, "实收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), printHight + 0.35, fontface, false, fontSize, dto.getAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.5, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), printHight + 0.5, fontface, false, fontSize, dto.getRemainAmount().toString());

        // The payments label shares the 0.75 inch line with the entries that start at 15 mm.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.75, fontface, false, fontSize, "收款明细：");

        linkList.clear();
        if (paywayDtoList != null && paywayDtoList.size() > 0) {
            String payWayStr;
            for (int i = 0; i < paywayDtoList.size(); i++) {
                payWayStr = paywayDtoList.get(i).getPayName() + ":" + paywayDtoList.get(i).getAmount();
                linkList.add(payWayStr);
            }
            double pos = 15;
            double ymoneyPos = printHight;
            try {
                for (int i = 0; i < linkList.size(); i++) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.75, fontface, false, fontSize, linkList.get(i));
                    // Example: "现金:100" (8 bytes) at 15 mm puts the next entry at 15 + 12 = 27 mm.
                    // Entries are not wrapped.
                    pos = pos + linkList.get(i).getBytes("GB2312").length * 1.5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 0.69, mm2inch(100), mm2inch(0.3));
            // The remark block starts 0.1 inch lower, with its heading at 0.85 inch.
            printHight += 0.1;
            double i1 = mm2inch(2);
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {//对备注信息进行过滤
                String remark[] = print_ticket_remark.split("。");
                if (remark.length > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + 0.85, fontface, false, fontSize, "特别提示");
                    for (String i : remark) {
                        if (i.length() > 40) {
                            for (int j = 0; j <= i.length() / 41; j++) {
                                if ((j + 1) * 41 >= i.length())
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.9 + i1, fontface, false, fontSize, i.substring(j * 41, i.length()));
                                else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.9 + i1, fontface, false, fontSize, i.substring(j * 41, (j + 1) * 41));
                                    i1 += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.9 + i1, fontface, false, fontSize, i);
                        }
                        i1 += mm2inch(3);
                    }
                }
            }
        }
    }

    /**
     * Header for the OcOrder logo layout. It prints no logo image, maps the business type code to
     * a label as printHead does, and always prints the discount column titles.
     */
    public void NewPrintHead(OcOrderMainDto dto) {
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        if (dto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        // The barcode goes at 21 mm; the space above it has no logo on this path.
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28, true, false, dto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface, false, fontSize, "系统日： " + dto.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface, false, fontSize, "交易日： " + dto.getOutDate());
        if (FileUtils.isEmpty(dto.getMarketTicketNo()))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： ");
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： " + dto.getMarketTicketNo());
        switch (dto.getBusinessType()) {
            case 0:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 正常销售");
                break;
            case 1:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 跨店销售");
                break;
            case 2:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 商场团购");
                break;
            case 3:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 内购");
                break;
            case 4:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 员购");
                break;
            case 5:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 专柜团购");
                break;
            case 6:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 特卖销售");
                break;
            default:
                mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： 正常销售");
                break;
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize, "    单号： " + dto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize, "营业员： " + dto.getAssistantName());
        if (!TextUtils.isEmpty(dto.getShopName()) && !dto.getShopName().equals("null")) {//对店铺名进行过滤
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(33), fontface, false, fontSize, dto.getShopName());
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");

        if (is_ticket_display_shop_address == 0) {
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null"))
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(41), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(48), fontface, false, fontSize, "商品款号/商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(48), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(48), fontface, false, fontSize, "牌价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(48), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), mm2inch(48), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(48), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(47), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(51.5), mm2inch(100), mm2inch(0.3));

    }
    
    /**
     * Tail for the SalePrintDto logo layout: totals, payments placed left to right, then an
     * optional member line, an optional points table with one row per card, and the shop remark.
     * printHight grows by 0.5 or 0.6 inch when those optional blocks print, so the remark lands
     * below them.
     */
    private void NewprintTail(List<OrderPayWayBean> payWay,SalePrintDto salePrintDto,List<CustomerCards> customerCardsList){
    	
    	double printHight = mm2inch(tailPos);//start位置设置
    	
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.05+printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(76.0), 0.05+printHight, fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), 0.05+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.2+printHight, fontface, false, fontSize, "应收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), 0.2+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.35+printHight, fontface, false, fontSize, "实收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), 0.35+printHight, fontface, false, fontSize, salePrintDto.getAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.5+printHight, fontface, false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), 0.5+printHight, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.75+printHight, fontface, false, fontSize, "收款明细：");

		linkList.clear();
		// Everything after the payment label is drawn only when payment lines exist.
		if(payWay!=null && payWay.size()>0){
			for(int z=0;z<payWay.size();z++){
				String str= payWay.get(z).getPayName()+":" + payWay.get(z).getAmount();
				linkList.add(str);
			}
			
			// Entries start at 15 mm and each moves the next one right by 1.5 mm per GB2312 byte.
			double xValue = 15;
			double yValue = printHight;
			try {
				for(int i=0;i<linkList.size();i++){
					mSmartPrint.DSZPLPrintTextLine(mm2inch(xValue), 0.75+yValue, fontface, false, fontSize, linkList.get(i));
					xValue += linkList.get(i).getBytes("GB2312").length*1.5 ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(1), 0.69+printHight, mm2inch(100), mm2inch(0.3));
			
	    	//会员卡信息
	        if (is_ticket_display_vip_info == 1) {
	           	if (!FileUtils.isEmpty(salePrintDto.getVipNo())) {
	           		// Points are base score plus promotion score, each cut to an int; 12.8 and 3.5
	           		// print as 15.
	           		mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.95+printHight, fontface, false, fontSize, "会员卡号："+salePrintDto.getVipNo()+"  本次积分："+(salePrintDto.getBaseScore().intValue()+salePrintDto.getProScore().intValue())
	           		+"  卡级别："+salePrintDto.getWildcardName());
	           		printHight+=0.5;
	               }
                }
	      //品牌名称明细
	        if (is_show_vip_info_baroque == 1) {
	        	if (!ListUtils.isEmpty(customerCardsList)) {
	        		mSmartPrint.Print_HLine(0, mm2inch(1), 0.72+printHight, mm2inch(100), mm2inch(0.3));
		        	mSmartPrint.DSZPLPrintTextLine(mm2inch(43), 0.75+printHight, fontface, false, fontSize, "会员积分信息");
		        	mSmartPrint.Print_HLine(0, mm2inch(1), 0.89+printHight, mm2inch(100), mm2inch(0.3));
		        	mSmartPrint.DSZPLPrintTextLine(mm2inch(10), 0.95+printHight, fontface, false, fontSize, "品牌名称");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.95+printHight, fontface, false, fontSize, "累计积分");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(80), 0.95+printHight, fontface, false, fontSize, "有效积分");
					// Card rows start 1.1 inch below the base and step 0.14 inch, about 3.6 mm.
					double value = 1.1;
					for (CustomerCards cards:customerCardsList) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(10), value+printHight, fontface, false, fontSize, cards.getBrandName());
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), value+printHight, fontface, false, fontSize, ""+cards.getAccumulatedIntegral());
	                    mSmartPrint.DSZPLPrintTextLine(mm2inch(80), value+printHight, fontface, false, fontSize, ""+cards.getRemainIntegral());
	                    value += 0.14;
					}
					printHight+=0.6;
				}
           }
	        // The remark block starts 0.1 inch lower, like NewPrintTail.
	        printHight+=0.1;
			double printHighttemp  = mm2inch(2.0);
			//“特别提示:”小标题及备注内容，每行最多41个字符
			if(!TextUtils.isEmpty(print_ticket_remark)){
				if(!print_ticket_remark.equals("null")){
					// Sentences wrap at 41 characters, each 3 mm below the previous one.
					String[] str = print_ticket_remark.split("。");
					if(str.length>0){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.85+printHight, fontface, false, fontSize, "特别提示");
						for(String s : str){
					    	int sLength=s.length()/41;
							if(s.length()>40){
								for(int h=0;h<=sLength;h++){
									if((h+1)*41 >= s.length()){
										 mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.90+printHight+printHighttemp, fontface, false, fontSize, s.substring(h*41, s.length()));	
									}else {
										 mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.90+printHight+printHighttemp, fontface, false, fontSize, s.substring(h*41 , (h+1)*41));
										 printHighttemp +=mm2inch(3.0);
									}
								}
							}else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), 0.90+printHight+printHighttemp, fontface, false, fontSize, s);
							}
							printHighttemp +=mm2inch(3.0);
						}
					}
				}
			}
		}
    }
    
    
    /**
     * 打印销售小票
     * @param salePrintDto 打印的销售单小票metedata数据
     * @param orderDtlList 销售明细结果
     * @param payWay 收钱信息
     * @param customerCardsList 会员信息
     * @param isEnd 结束标志
     */
    public boolean NewPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> payWay,List<CustomerCards> customerCardsList,int isEnd){
    	// Same paging as the OcOrder version, but the item-name line is optional: rows take 8 mm
    	// with names and 4 mm without, after the int cast. 25 mm more is reserved when member
    	// cards are listed. The style number replaces the item code when the setting is 0 and a
    	// style number exists.
    	boolean b = false;
    	boolean isAutoTicket = true;
    	
    	if(salePrintDto!=null){
    		// Width 1100 is set even when the detail list is empty; the page length is set only
    		// when rows exist.
    		mSmartPrint.setTagWidth(1100);
    		
    		//画商品明细条目
    	    if(orderDtlList!=null && orderDtlList.size()>0){
    	    	//计算页面大小
    	    	int pageSize = 53;
    	    	
    	    	//商品相关的高度
    	    	for(int i=0;i<orderDtlList.size();i++){
    	    		if(is_ticket_display_item_name==0){
    	    			// Example: 4 rows with names give 53 + 32 = 85 mm; without names (int)(53
    	    			// + 4.02) steps give 69 mm.
    	    			pageSize = (int) (pageSize+8.02);
    	    		}else{
    	    			pageSize = (int) (pageSize+4.02);
    	    		}
    	    		
    	    	}
    	    	
    	    	//商品以外的高度
    	    	int extraSize = 30;
    	    	
    	    	//会员信息
    	    	if (is_show_vip_info_baroque == 1) {
                	if (!ListUtils.isEmpty(customerCardsList)) {
                		extraSize = extraSize +22+3;
    				}
                }
    	    	
    	    	//微信二维码
    	    	if(!FileUtils.isEmpty(ticket_print_weixin_qrcode)){
    				extraSize = extraSize +30;
    			}
    			
    			//特别提示
    			if(!FileUtils.isEmpty(print_ticket_remark)){
    				extraSize = extraSize +30;
    			}
    			
    	    	// Under 250 mm the page is exactly the content length; otherwise paging starts
    	    	// with a 305 mm page.
    	    	if(pageSize < 250){
    	    		mSmartPrint.SetPageLength(mm2inch(pageSize + extraSize));
    	    	}else{
    	    		mSmartPrint.SetPageLength(mm2inch(305));
    	    	}
    	
    	    	//画商品明细条目
    	    	double yPos = 53;
    	    	
    	    	int j = 1;
    	    	
    	    	for(int i=0;i<orderDtlList.size();i++){
    	    		//打印表头
    	    		if(isAutoTicket){
    	    			// The header is drawn only before the first row; isAutoTicket is not set
    	    			// back to true, so continuation pages start at 0 mm without a header.
    	    			NewPrintHead( salePrintDto);
    	    		}
    	    		 
    	    		//以下是本页的商品明细
    	    		if (ticket_display_styleno_itemcode == 0 && !FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
					}
    	    		if(!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
    	    		}
    	    		
    	    		if(is_ticket_display_discount==0){
    	    			if(!isZero(orderDtlList.get(i).getTagPrice().toString())){
    	    				mSmartPrint.DSZPLPrintTextLine(mm2inch(49.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
    	    				mSmartPrint.DSZPLPrintTextLine(mm2inch(62.0), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
    	    			}else{
    	    				mSmartPrint.DSZPLPrintTextLine(mm2inch(49.0), mm2inch(yPos), fontface, false, fontSize, "--");
    	    				mSmartPrint.DSZPLPrintTextLine(mm2inch(64.0), mm2inch(yPos), fontface, false, fontSize, "--");
    	    			}
    	    		}
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(76.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());

    	    		//商品名称是否展示
    	    		if(is_ticket_display_item_name==0){
    	    			// The item name sits 4 mm under its row.
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos+4.0), fontface, false, fontSize, orderDtlList.get(i).getItemName());
    	    			yPos+=8.02;
    	    		}else{
    	    			yPos+=4.02;
    	    		}    			
    	    		
    	    		if(yPos<300){
    	    			isAutoTicket = false;
    	    		}else{
    	    			j++;
    	    			
    	    			// Sends the full page before starting the next.
    	    			mSmartPrint.PrintText(3, 30, 0, 0, 1, 1,"");
    	    			
    	    			//到最多容纳为止
    	    			if(j * 300 <= pageSize){
    	    				mSmartPrint.SetPageLength(mm2inch(305));
    	    			}else{
    	    				mSmartPrint.SetPageLength(mm2inch(pageSize % 300 + extraSize));
    	    			}
    	    			
    	    			mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
    	    			mSmartPrint.DSSetDirection(0);
    	    			yPos = 0;
    	    		}
    	    	}
    	    	
    	    	//最后一页的总结信息要根据情况而定，放不下就要换页

        		if(yPos <= 250){
        			// tailPos keeps the millimetre position of the row after the last one.
        			tailPos=yPos;
        			NewprintTail(payWay, salePrintDto,customerCardsList);
        		}else{
        			mSmartPrint.PrintText(3, 30, 0, 0, 1, 1,"");
        			// The overflow tail gets its own 130 mm page with a header, and the tail
        			// starts at 53 mm.
        			mSmartPrint.SetPageLength(mm2inch(130));
        			
        			NewPrintHead( salePrintDto);
        			tailPos=53;
        			NewprintTail(payWay, salePrintDto,customerCardsList);
        		}
    		
    	    	//打印结束
    	    	b =  mSmartPrint.PrintText(3, 30, 0, 0, 1, 1,"");
    	    }
    	    
    	    
    	    //收到最后一次结束打印的指令,关闭打印WIFI
    	    if(isEnd == 1 && mSmartPrint!=null){
    	    	// Only the call with isEnd 1 closes the link, so earlier copies keep it open.
    	    	mSmartPrint.DSCloseWifi();
    	    	mSmartPrint.zplStr = "";
    	    }
    	}
    	
    	// The page counters return to 1 after every call.
    	x=1;
    	y=1;
    	return b;
    }
    
    /** 
     * 将图片缩放到指定宽高
     */  
     public static Bitmap resizeImage(Bitmap bitmap, int w, int h)  
     {
         Bitmap BitmapOrg = null;
         // Scales to exactly w by h with independent x and y factors, so the aspect ratio changes
         // unless the sizes match. Example: 320 by 110 to 160 by 55 uses 0.5 on both axes. Returns
         // null for a null input or when createBitmap throws.
         if(bitmap!=null){
        	 BitmapOrg = bitmap;  
             try{
                 int width = BitmapOrg.getWidth();  
                 int height = BitmapOrg.getHeight();  
                 int newWidth = w;  
                 int newHeight = h;  
           
           
                 float scaleWidth = ((float) newWidth) / width;  
                 float scaleHeight = ((float) newHeight) / height;  
                   
                 Matrix matrix = new Matrix();  
                 matrix.postScale(scaleWidth, scaleHeight);  
                   
            	 Bitmap resizedBitmap = null;
                 // The input bitmap is not recycled here; the caller keeps it.
                 resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,  
                         matrix, true);  
                        
                 return resizedBitmap;  
             }catch(Exception e){
            	 e.printStackTrace();
             }  
         }
           
         return null;
     } 
    
     /**
 	 * 打印品牌LOGO
 	 * @param brandNo
 	 */
 	public void PrintBrandLogo(String brandNo){
 		// Prints the configured brand name when the logo switch is 1 and a name exists, and the
 		// brand number otherwise. Both go through ZebraPrintWhite with the same position and size
 		// arguments.
 		if(is_ticket_display_brand_logo == 1&&!FileUtils.isEmpty(ticket_print_brand_name)){
 			
 			mSmartPrint.ZebraPrintWhite(mm2inch(1.5), mm2inch(6), mm2inch(7), ticket_print_brand_name, mm2inch(55), mm2inch(13));
 		}else{
 			// A null brandNo prints as "null" because of the string concatenation.
 			mSmartPrint.ZebraPrintWhite(mm2inch(1.5), mm2inch(6), mm2inch(7), ""+brandNo, mm2inch(55), mm2inch(13));
 		}
 		
 	}
     
    
    public boolean MSGPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> payWay,int isEnd){
    	// Narrow single-page sale slip for the flagged payment path. It prints a titled header, 12
    	// mm rows with code, spec, prices and a counter sale code, then a tail with subsidy,
    	// merchant discount and paid amounts, two images and the remark. isEnd picks the copy
    	// title, and only 3 closes the connection.
    	boolean b = false;
    	boolean isAutoTicket = true;
    	String title = " ";
    	int isPrintBaseSize=58;
    	
    	// isEnd 0 to 3 choose the copy title; any other value leaves a single space.
    	if(isEnd == 0){
			title = "销售单（顾客联）";
		}else if(isEnd == 1){
			title = "销售单（收银联）";
		}else if(isEnd == 2){
			title = "销售单（店铺联）";
		}else if(isEnd == 3){
			title = "销售单（兑换联）";
		}    
    	if(salePrintDto!=null){
    		
    		// Width 800 puts content between the 10 and 91 mm rules.
    		mSmartPrint.setTagWidth(800);
    		//画商品明细条目
    	    if(orderDtlList!=null && orderDtlList.size()>0){
    	    	//计算页面大小
    	    	int pageSize =isPrintBaseSize+12*orderDtlList.size();
    	    	//"特别提示:"
    	    	if(!TextUtils.isEmpty(print_ticket_remark)){
    	    		if(!print_ticket_remark.equals("null")){
    	    			String[] str = print_ticket_remark.split("。");
    	    			
    	    			if(str.length>0){
    	    				for(String s : str){
	    	    				int sLength=s.length()/30;
	    	    				if(s.length()>29){
	    	    					for(int h=0;h<=sLength;h++){
	    	    						pageSize +=3;
	    	    					}
	    	    				}else {
	    	    					pageSize +=3;
								}
    	    				}
    	    			}
    	    		}
    	    	}
    	    	// The page is 58 mm plus 12 per row plus 3 per remark line, plus 70 mm for the
    	    	// tail. Example: 2 rows and a two-line remark give 58 + 24 + 6 = 88, a 158 mm
    	    	// page.
    	    	mSmartPrint.SetPageLength(mm2inch(pageSize+70));
    	    	 	
    	    	// Rows start at 58 mm, under the header rule at 55 mm.
    	    	double mm=58;
    	    	for(int i=0;i<orderDtlList.size();i++){
    	    		if(isAutoTicket){
    	    			// The header is drawn once; this layout does not page.
    	    			MSGprintHead( salePrintDto,title);
    	    			isAutoTicket = false;
    	    		}
    	    		 
    	    		//商品明细
    	    		if(ticket_display_styleno_itemcode==0 ){
    	    			// With setting 0 and no style number, the code column stays blank rather
    	    			// than showing the item code.
    	    			if(!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())){
        	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
    	    			}
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
    	    		}
    	    		
    	    		if(!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(4+mm), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(4+mm), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
    	    		}
    	    		
    	    	
    	    		// Prices and the discount are printed whatever the discount switch says.
    	    		if(!isZero(orderDtlList.get(i).getTagPrice().toString())){
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(41.0), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(52.0), mm2inch(mm), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(41.0), mm2inch(mm), fontface, false, fontSize, "--");
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(52.0), mm2inch(mm), fontface, false, fontSize, "--");
    	    		}
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getSettlePrice().toString());
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
    	    		mSmartPrint.DSZPLPrintTextLine(mm2inch(81), mm2inch(mm), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
    	    		
    	    		//专柜唯一标识码
    	    		if(!FileUtils.isEmpty(orderDtlList.get(i).getSaleCode())){
    	    			// The counter sale code takes the third line of each row, 8 mm under it.
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(mm+8), fontface, false, fontSize,"专柜销售码:"+ orderDtlList.get(i).getSaleCode());
    	    		}else{
    	    			mSmartPrint.DSZPLPrintTextLine(mm2inch(12.0), mm2inch(mm+8), fontface, false, fontSize,"专柜销售码:");
    	    		}
    	    		
    	    		mm+=12.02;
    	    	}
    	    	// The tail starts 3 mm below the last row.
    	    	tailPos=3+mm;
    	    	//尾部
    	    	MSGprintTail( salePrintDto);

    	    	// The cutter is enabled before the single page is sent.
    	    	mSmartPrint.DSZPLSetCutter(1,true);
     	    	b = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1,"");
    	    }
    	    
    	    //收到最后一次结束打印的指令,关闭打印WIFI
    	    if(isEnd == 3 && mSmartPrint!=null){
    	    	mSmartPrint.DSCloseWifi();
    	    	mSmartPrint.zplStr = "";
	    	}
    	}
    	
    	x=1;
    	y=1;
    	return b;
    }

    // zebra
    private void MSGprintTail(SalePrintDto salePrintDto) {
        double printHight = mm2inch(tailPos);

        // Tail of the flagged slip at tailPos. It prints totals, three amount lines, the order and
        // card numbers from the DTO, the QR and logo images scaled to 200 by 200, then the remark
        // 34 mm further down, wrapped at 30 characters, and a closing service line.
        mSmartPrint.Print_HLine(0, mm2inch(10), printHight, mm2inch(81), mm2inch(0.3));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(58), printHight + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), printHight + 0.05, fontface, false, fontSize, salePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(81), printHight + 0.05, fontface, false, fontSize, salePrintDto.getAllAmount().toString());

        // The three amount lines come from separate DTO getters; a null value throws
        // NullPointerException on toString.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), printHight + 0.2, fontface, false, fontSize, "码尚购优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(81), printHight + 0.2, fontface, false, fontSize, salePrintDto.getFfanSubsidyAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(53), printHight + 0.35, fontface, false, fontSize, "商场优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(81), printHight + 0.35, fontface, false, fontSize, salePrintDto.getMerchantDiscountAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), printHight + 0.5, fontface, false, fontSize, "码尚购支付");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(81), printHight + 0.5, fontface, false, fontSize, salePrintDto.getPaidAmount().toString());

        mSmartPrint.Print_HLine(0, mm2inch(10), printHight + 0.69, mm2inch(81), mm2inch(0.3));


        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.72, fontface, false, fontSize, "百货订单号:" + salePrintDto.getMerchantOrderId());

        if (!FileUtils.isEmpty(salePrintDto.getMerchantCardNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.85, fontface, false, fontSize, "百货会员卡号:" + salePrintDto.getMerchantCardNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.85, fontface, false, fontSize, "百货会员卡号:");
        }

        // 打印logo和二维码
        Bitmap logobitmap = resizeImage(FileUtils.getBitmap(salePrintDto.getPrintLogo()), 200, 200);
        // Each image is loaded with FileUtils.getBitmap from the DTO value. A null bitmap is
        // skipped, and drawing errors are caught without notice.
        Bitmap qrbitmap = resizeImage(FileUtils.getBitmap(salePrintDto.getQrcode()), 200, 200);

        if (qrbitmap != null) {
            try {
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(18), printHight + 0.98, qrbitmap, 300);
            } catch (Exception e) {
            }
        }
        if (logobitmap != null) {
            try {
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(57), printHight + 0.98, logobitmap, 300);
            } catch (Exception e) {
            }
        }

        // This rule sits 2 inches under the base, below the image row.
        mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 2, mm2inch(100), mm2inch(0.3));

        double qrHeight = 34;

        // 小票下方的备注
        int printRemarkLength = 12;
        double remarkHeight = 0;
        // qrHeight pushes the remark block 34 mm below the base.
        remarkHeight = remarkHeight + mm2inch(qrHeight);

        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
            double remark_y = 2;
            String[] remarks = print_ticket_remark.split("。");
            if (remarks.length > 0) {
                remark_y = mm2inch(remark_y);
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + remarkHeight + 0.72, fontface, false, fontSize, "特别提示");

                for (String s : remarks) {
                    if (s.length() > (printRemarkLength + 17)) {
                        // The wrap width is 12 + 18 = 30 characters, and sentences longer than 29
                        // are cut. Example: 65 characters give pieces 0-30, 30-60 and 60-65.
                        int printNum = s.length() / (printRemarkLength + 18);
                        for (int i = 0; i <= printNum; i++) {
                            if ((i + 1) * (printRemarkLength + 18) >= s.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.77 + remark_y, fontface, false, fontSize, s.substring(i * (printRemarkLength + 18), s.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.77 + remark_y, fontface, false, fontSize, s.substring(i * (printRemarkLength + 18), (i + 1) * (printRemarkLength + 18)));
                                remark_y += mm2inch(3);
                            }
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + remarkHeight + 0.77 + remark_y, fontface, false, fontSize, s);
                    }
                    remark_y += mm2inch(3);
                }
                // The service line goes under the last remark line; without a remark it sits at a
                // fixed offset.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(34), printHight + remarkHeight + 0.85 + remark_y, fontface, false, fontSize, "*由千帆码尚购提供订单服务*");
            }
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(34), printHight + remarkHeight + 0.85, fontface, false, fontSize, "*由千帆码尚购提供订单服务*");
        }

    }

    private void MSGprintHead(SalePrintDto salePrintDto, String systemOrderType) {


        // Header for the flagged slip: the copy title, then the shop name and address centred in
        // an 80 mm cell from 12 mm. Below come the order barcode, dates, order number, type,
        // assistant, ticket number, member card, and the column titles between rules at 51 and 55
        // mm.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(42), mm2inch(4), fontface, false, 22, systemOrderType);
        if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null"))
            mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(8), mm2inch(80), 1, 1, salePrintDto.getShopName());

        // The address always prints, even when the stored value is empty.
        String address = PreferenceUtils.getPrefString(context, "shopAddress", "");

        mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(12), mm2inch(80), 1, 1, address);

        mSmartPrint.PrintCode128(0, 30, mm2inch(24), mm2inch(16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(27), fontface, false, fontSize, "系统日： " + salePrintDto.getCreateTime());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(31), fontface, false, fontSize, "交易日： " + (salePrintDto.getOutDate()));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(31), fontface, false, fontSize, "    打印： " + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(35), fontface, false, fontSize, "    单号： " + (salePrintDto.getOrderNo()));

        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null"))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(35), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(35), fontface, false, fontSize, "    类型： ");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(39), fontface, false, fontSize, "营业员： " + (salePrintDto.getAssistantName()));
        if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(43), fontface, false, fontSize, "小票号： ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(43), fontface, false, fontSize, "小票号： " + (salePrintDto.getMarketTicketNo()));
        }

        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null"))
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(47), fontface, false, fontSize, "会员卡：  " + salePrintDto.getVipNo());
        else
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(47), fontface, false, fontSize, "会员卡：  ");
        mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(51), mm2inch(81), mm2inch(0.3));
        // 4.2打印订单明细
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(51.5), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(41), mm2inch(51.5), fontface, false, fontSize, "牌价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(51.5), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(51.5), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(51.5), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(51.5), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(55), mm2inch(81), mm2inch(0.3));

    }

    public boolean EPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int printType) {

        // Narrow single-page sale list. The page length is computed from the rows and every
        // optional tail block before anything is drawn, then rows follow the header 8.02 mm apart
        // and EprintTail finishes the page. printType 1 closes the connection.
        double initPrintY = 48;
        boolean bool = false;

        if (salePrintDto != null) {
            mSmartPrint.setTagWidth(800);  //设置宽度800

            // 4.打印明细单
            if (orderDtlList != null && orderDtlList.size() > 0) {

                // 4.1 计算纸张长度
                int commodityCount = orderDtlList.size();
                int salelength = 40;

                // Example: 3 rows give 40 + 24 = 64 mm plus the 56 mm tail base, a 120 mm page; a
                // parts amount adds 4 mm.
                salelength += commodityCount * 8;
                int printTailRemarkHeight = 56; // 末尾备注等部分的长度
                if (salePrintDto.getPartsAmount() != null) {
                    salelength = salelength + 4;
                }

                if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                    int printRemarkLength = 12;
                    String[] remarks = print_ticket_remark.split("。");
                    if (remarks.length > 0) {
                        for (String s : remarks) {
                            // Remark sentences over 29 characters take one 3 mm line per 30
                            // characters; shorter ones take one line.
                            if (s.length() > (printRemarkLength + 17)) {
                                int printNum = s.length() / (printRemarkLength + 18);
                                for (int i = 0; i <= printNum; i++) {
                                    printTailRemarkHeight += 3;
                                }
                            } else {
                                printTailRemarkHeight += 3;
                            }
                        }
                    }
                }

                if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                    // The order remark is counted with its label appended. That text has the same
                    // length as the label-first text that EprintTail prints.
                    String remark = salePrintDto.getRemark() + "订单备注：";
                    if (remark.length() > 30) {
                        int printNum = remark.length() / 30;
                        for (int i = 0; i <= printNum; i++) {
                            printTailRemarkHeight += 3;
                        }
                    } else {
                        printTailRemarkHeight += 3;
                    }
                }

                if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
                    // 5 mm per member card when the points table is enabled.
                    printTailRemarkHeight += customerCardsList.size() * 5;
                }
                // 30 mm for the QR row whenever any of the three QR sources is set.
                if (!FileUtils.isEmpty(ticket_print_weixin_qrcode) || !FileUtils.isEmpty(ticket_print_weibo_qrcode)
                        || !FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
                    printTailRemarkHeight += 30;
                }
                // Hiding the order barcode takes 11 mm off both the page and the first row,
                // matching the -11 shift that EprintHead applies.
                if (is_ticket_display_order_no == 1) {
                    salelength -= 11;
                    initPrintY -= 11;
                }

                mSmartPrint.SetPageLength(mm2inch(salelength + printTailRemarkHeight));

                for (int i = 0; i < commodityCount; i++) {

                    // The header is drawn only for the first row, because this layout is one page.
                    if (i == 0) {
                        this.EprintHead(salePrintDto);
                    }
                    if (ticket_display_styleno_itemcode == 0) {
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                    }
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(4 + initPrintY), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(4 + initPrintY), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                    }

                    // With names shown, the item name shares the second line of the row with the
                    // spec, at 34 mm.
                    if (is_ticket_display_item_name == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(4 + initPrintY), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                    }
                    if (is_ticket_display_discount == 0) { // 是否显示折扣
                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(initPrintY), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(initPrintY), fontface, false, fontSize, "--");
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(initPrintY), fontface, false, fontSize, "--");
                        }
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(67), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(initPrintY), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
                    // Rows are 8.02 mm apart, enough for the two lines of each row.
                    initPrintY += 8.02;
                }

                this.tailPos = initPrintY;

                // The cutter is enabled and the page is sent after the tail.
                EprintTail(salePrintDto, orderPayWayList, customerCardsList);
                mSmartPrint.DSZPLSetCutter(1, true);
                bool = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            if (printType == 1 && mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }
        }
        x = 1;
        y = 1;
        return bool;
    }

    private void EprintTail(SalePrintDto mSalePrintDto, List<OrderPayWayBean> payWayBeanList,List<CustomerCards> customerCardsList) {

        double printHight = tailPos;
        printHight = mm2inch(printHight);
        // An optional parts line moves everything below it down 4 mm.
        if (mSalePrintDto.getPartsAmount() != null) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight, fontface, false, fontSize, "配件");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight, fontface, false, fontSize, mSalePrintDto.getPartsAmount().toString());
            printHight += mm2inch(4);
        }
        // The totals sit at 0.15-inch steps from the rule, with amounts at 78 mm.
        mSmartPrint.Print_HLine(0, mm2inch(10), printHight, mm2inch(82), mm2inch(0.3));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(67), printHight + 0.05, fontface, false, fontSize, mSalePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.05, fontface, false, fontSize, mSalePrintDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.2, fontface, false, fontSize, "应收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.2, fontface, false, fontSize, mSalePrintDto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.35, fontface, false, fontSize, "实收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.35, fontface, false, fontSize, mSalePrintDto.getAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.5, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.5, fontface, false, fontSize, mSalePrintDto.getRemainAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.75, fontface, false, fontSize, "收款明细：");
        mSmartPrint.Print_HLine(0, mm2inch(10), printHight + 0.7, mm2inch(82), mm2inch(0.3));

        // Everything in linkList is placed from 27 mm, two entries per row.
        linkList.clear();
        if (payWayBeanList != null && payWayBeanList.size() > 0) {
            for (int i = 0; i < payWayBeanList.size(); i++) {
                String payWayStr = payWayBeanList.get(i).getPayName() + ":" + payWayBeanList.get(i).getAmount();
                linkList.add(payWayStr);
            }

            int linkIndex = 0;
            double startLeft = 27;
            try {
                for (int i = linkIndex; i < linkList.size(); i++) {

                    // A new row starts at every even index after the first. With 5 payments,
                    // entries 0 and 1 share the first row, 2 and 3 the second, and 4 the third.
                    if (i != 0 && i % 2 == 0) {
                        printHight += mm2inch(3);
                        startLeft = 27;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(startLeft), printHight + 0.75, fontface, false, fontSize, linkList.get(i));

                    // The next column is the previous one plus 1.5 mm per GB2312 byte, with no
                    // gap.
                    startLeft += linkList.get(i).getBytes("GB2312").length * 1.5;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //打印订单备注
        double remarkHeight = 0;
        String order_remark = mSalePrintDto.getRemark();
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
            order_remark = "订单备注：".concat(order_remark);
            // Up to 30 characters fit one line; longer text is cut into 30-character pieces 3 mm
            // apart.
            if (order_remark.length() > 0 && order_remark.length() <= 30) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.87, fontface, false, fontSize, order_remark);
            } else {
                for (int k = 0; k <= (order_remark.length() / 30); k++) {
                    if ((k + 1) * 30 >= order_remark.length()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.87 + remarkHeight, fontface, false, fontSize, order_remark.substring(k * 30, order_remark.length()) + " ");
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 0.87 + remarkHeight, fontface, false, fontSize, order_remark.substring(k * 30, (k + 1) * 30));
                        remarkHeight += mm2inch(3);
                    }
                }
            }
            remarkHeight += mm2inch(3);
        }

        // The print and entry times go under the remark, at 1.15 inch plus its height.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.15 + remarkHeight, fontface, false, fontSize, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), printHight + 1.15 + remarkHeight, fontface, false, fontSize, "输单：" + mSalePrintDto.getCreateTime());
        // With setting 0 the address prints at 1.28 inch and the phone at 1.4.
        if (is_ticket_display_shop_address == 0) {
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.28 + remarkHeight, fontface, false, fontSize, address);
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.4 + remarkHeight, fontface, false, fontSize, "Tel:" + TEL);
            }
        }

        // The member line sits at 1.0 inch plus the remark height, between the remark and the time
        // lines.
        if (is_ticket_display_vip_info == 1 && !FileUtils.isEmpty(mSalePrintDto.getVipNo())) { //打印会员积分信息
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.0 + remarkHeight, fontface, false, fontSize, "卡：" + mSalePrintDto.getVipNo()
                    + "  本次积分：" + (mSalePrintDto.getBaseScore().intValue() + mSalePrintDto.getProScore().intValue())
                    + "  卡级别：" + mSalePrintDto.getWildcardName());
        }

        // From here the base moves 0.5 inch lower, so the points table and the shop remark follow
        // the address lines.
        printHight += 0.5;

        if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
            printHight += 0.4;

            //会员积分信息打印
            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), printHight + 0.75 + remarkHeight, fontface, false, fontSize, "会员积分信息");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.95 + remarkHeight, fontface, false, fontSize, "品牌名称");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + 0.95 + remarkHeight, fontface, false, fontSize, "累计积分");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight + 0.95 + remarkHeight, fontface, false, fontSize, "有效积分");

            // Card rows start 1.1 inch below the base and step 0.14 inch.
            double inch = 1.1;
            for (CustomerCards customerCards : customerCardsList) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + inch + remarkHeight, fontface, false, fontSize, customerCards.getBrandName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight + inch + remarkHeight, fontface, false, fontSize, customerCards.getAccumulatedIntegral() + "");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight + inch + remarkHeight, fontface, false, fontSize, customerCards.getRemainIntegral() + "");
                inch += 0.14;
            }
            // printHight grows by the table height: 1.1 + 0.14 per card, minus 1. Example: 3 cards
            // end at 1.52, so the base moves down 0.52 inch.
            printHight += inch - 1;
        }

        //打印：特别提示内容设置
        remarkHeight += mm2inch(1);
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
            String[] toDoArray = print_ticket_remark.split("。");
            if (toDoArray.length>0) {
                // The heading sits at 1.0 inch plus the remark height, and sentences wrap at 30
                // characters.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHight + remarkHeight+1.0, fontface, false, fontSize, "特别提示");
                for (String aToDoArray : toDoArray) {
                    if (aToDoArray.length() > 29) {
                        for (int k = 0; k <= (aToDoArray.length() / 30); k++) {
                            if ((k + 1) * 30 >= aToDoArray.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.1 + remarkHeight, fontface, false, fontSize, aToDoArray.substring(k * 30, aToDoArray.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.1 + remarkHeight, fontface, false, fontSize, aToDoArray.substring(k * 30, (k + 1) * 30));
                                remarkHeight += mm2inch(3);
                            }
                        }

                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), printHight + 1.1 + remarkHeight, fontface, false, fontSize, aToDoArray);
                    }
                    remarkHeight += mm2inch(3);
                }

            }
        }

        //是否打印二维码
        remarkHeight += mm2inch(4);
        //微信二维码
        if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
            // QR images come from PTKPrintUtil.createQRCode with size 20; the three codes sit on
            // one row at 12, 38 and 62 mm.
            Bitmap stockBitmap = PTKPrintUtil.createQRCode(ticket_print_weixin_qrcode, 20);
            if (stockBitmap != null) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(13), printHight + remarkHeight+1.0, fontface, false, fontSize, "店铺微信二维码");

                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(12), printHight + remarkHeight+1.17, stockBitmap, 300);
            }
        }
        //微博二维码
        if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")) {
            Bitmap weiboBitmap = PTKPrintUtil.createQRCode(ticket_print_weibo_qrcode, 20);
            if (weiboBitmap != null) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(39), printHight + remarkHeight+1.0, fontface, false, fontSize, "店铺微博二维码");
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(38), printHight + remarkHeight+1.17, weiboBitmap, 300);
            }

        }
        //电子发票二维码
        if (!TextUtils.isEmpty(mSalePrintDto.getDianziQrCode()) && !mSalePrintDto.getDianziQrCode().equals("null")) {
            // The electronic invoice code comes from the DTO and is skipped when empty or the text
            // "null".
            Bitmap numTimesBit = PTKPrintUtil.createQRCode(mSalePrintDto.getDianziQrCode(), 20);
            if (numTimesBit != null) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(63), printHight + remarkHeight+1.0, fontface, false, fontSize, "电子发票二维码");
                mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(62), printHight + remarkHeight+1.17, numTimesBit, 300);
            }
        }
    }

    private void EprintHead(SalePrintDto mSalePrintDto) {

        // Header of the narrow sale list. It prints the brand name block, the shop name centred in
        // a 70 mm cell and the order barcode unless hidden. The order, date, type, random code and
        // assistant lines go at headY and headY + 4, and the column titles sit between rules at
        // headY + 8 and headY + 12.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");

        mSmartPrint.DSSetDirection(0);

        if (mSalePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }

        // The brand name prints only when the logo switch is 1 and a name is set.
        if (is_ticket_display_brand_logo == 1 && !FileUtils.isEmpty(ticket_print_brand_name)) {
            mSmartPrint.ZebraPrintWhite(mm2inch(22), mm2inch(6), mm2inch(12), ticket_print_brand_name, mm2inch(55), mm2inch(11));
        }


        //如果ShopName为空则不打印
        if (!TextUtils.isEmpty(mSalePrintDto.getShopName()) && !mSalePrintDto.getShopName().equals("null")) {
            mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(12), mm2inch(18), mm2inch(70), fontface, false, 25, mSalePrintDto.getShopName());
        }

        if (is_ticket_display_order_no == 1) { //如果为1则根据设置的参数把条形码隐藏掉
            HeadY = -11;
        } else {
            // The barcode occupies about 11 mm, which is the amount the order block moves up when
            // it is hidden.
            mSmartPrint.PrintCode128(0, 30, mm2inch(22), mm2inch(22), 0.3, 26, 28, true, false, mSalePrintDto.getOrderNo());
        }


        // Example: with the barcode shown, headY is 35 mm and the rows start at 48 (headY + 13);
        // with it hidden, headY is 24 and the rows start at 37.
        double headY = HeadY + 35;


        if (!FileUtils.isEmpty(mSalePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(headY), fontface, false, fontSize, "原单号： " + mSalePrintDto.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(headY), fontface, false, fontSize, "单号： " + mSalePrintDto.getOrderNo());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(headY + 4), fontface, false, fontSize, "交易日： " + mSalePrintDto.getOutDate());


        if (!TextUtils.isEmpty(mSalePrintDto.getBusinessTypeStr()) && !mSalePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(headY), fontface, false, fontSize, "    类型： " + mSalePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(headY), fontface, false, fontSize, "    类型： ");
        }
        // The random code, when present, shares the first line at 74 mm.
        if (!FileUtils.isEmpty(mSalePrintDto.getRandomCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(74), mm2inch(headY), fontface, false, fontSize, "随机码：" + mSalePrintDto.getRandomCode());
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(headY + 4), fontface, false, fontSize, "营业员： " + mSalePrintDto.getAssistantName());
        mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(headY + 8), mm2inch(82), mm2inch(0.3));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(headY + 8.5), fontface, false, fontSize, "产品");
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(headY + 8.5), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(headY + 8.5), fontface, false, fontSize, "折扣");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(67), mm2inch(headY + 8.5), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(headY + 8.5), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(headY + 12), mm2inch(82), mm2inch(0.3));

    }


    private boolean printGood(GoodTagBean tag, int persent, int nums, int end) {

        // Boxed tag with item code, size and colour, the item name centred, and a barcode. It
        // sends the page and closes the connection after the last copy of the last tag, using the
        // same test as printGoods.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");

        mSmartPrint.DSSetDirection(0);

        mSmartPrint.Print_HLine(0, mm2inch(11), mm2inch(2), mm2inch(66.3), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(11), mm2inch(44), mm2inch(66.3), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(11), mm2inch(2), mm2inch(42), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(77), mm2inch(2), mm2inch(42), mm2inch(0.3));

        // Code, size and colour use size 30 on the top line of the box.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(8), fontface, false, 30, tag.getItemCode());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(8), fontface, false, 30, tag.getSizeNo() + " " + tag.getColorName());
        mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(0), mm2inch(18), mm2inch(80), fontface, false, 30, tag.getItemName());

        mSmartPrint.PrintCode128(0, 30, mm2inch(16), mm2inch(27), 0.3, 26, 28, true, false, tag.getBarcode());
        Boolean isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");

        // persent is the tag index and end the copy index; the close runs only when both are the
        // last.
        if (nums - 1 == persent && end == tag.getCount() - 1) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";

        }

        return isSuccess;
    }

    //斑马打印销售
    public boolean TYPrintSaleList(SalePrintDto lstPrintHead, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, int isEnd) {
        // Wide sale list that can print item names under each row and reserves room for QR codes
        // in the tail. Layout and paging follow the other wide sale list: 136 mm pages, breaks at
        // 121 mm, tail at 50 mm on a new page when needed. isEnd 1 closes the connection.
        boolean result = false;
        // A null header returns false after resetting the counters, before any printer call.
        if (lstPrintHead == null) {
            x = 0;
            y = 1;
            return result;
        }
        mSmartPrint.setTagWidth(1100);
        mSmartPrint.SetPageLength(mm2inch(136));
        //销售换行打印参数
        if (orderDtlList != null && orderDtlList.size() > 0) {
            double pos = 50;
            double y1 = 0.00;
            int recordcount = orderDtlList.size();
            int length = 0;
            for (int i = 0; i < recordcount; i++) {
                if (is_ticket_display_item_name == 0) {//控制商品名称是否打印，如果打印则多占一行
                    // Rows take 8 mm with item names and 4.02 mm without, both in this counting
                    // pass and in the layout below.
                    pos = pos + 4 * 2;
                } else {
                    pos = pos + 4.02;
                }
                if (pos < 125) {

                } else {
                    pos = 50;
                    x = x + 1;
                }
            }
            length = 30;
            if (pos + length < 125 || pos == 44) {

            } else {
                x = x + 1;
            }
            boolean bprintHead = true;
            y1 = 50;
            for (int i = 0; i < recordcount; i++) {

                if (bprintHead) {
                    TYprintHead(lstPrintHead);
                }
                // With setting 0 and no style number, the code column stays empty.
                if (ticket_display_styleno_itemcode == 0) {
                    if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(0.5), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(0.5), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                }
                if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                }
                if (is_ticket_display_discount == 0) {//控制是否打印牌价和折扣
                    if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(y1), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(y1), fontface, false, fontSize, "--");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(y1), fontface, false, fontSize, "--");
                    }
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getSettlePrice().toString());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(y1), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());

                // The item name goes 4 mm under the row, in the second line of its 8 mm.
                if (is_ticket_display_item_name == 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(y1 + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                    y1 += 4 * 2;
                } else {
                    y1 += 4.02;
                }

                // Example with names: 9 rows move y1 from 50 to 122 mm. The ninth row crosses 121,
                // so the page is sent and the next row gets a new header.
                if (y1 < 121) {
                    bprintHead = false;
                } else {
                    y++;
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    y1 = 50;
                    bprintHead = true;
                }
            }


            if (!FileUtils.isEmpty(ticket_print_weixin_qrcode) || !FileUtils.isEmpty(ticket_print_weibo_qrcode) || !FileUtils.isEmpty(lstPrintHead.getDianziQrCode())) {
                // 23 mm is reserved when any of the three QR codes will print, which tightens the
                // same-page test for the tail.
                length = 4 + 19;
            } else {
                length = 0;
            }

            // y1 is exactly 50 only after a page break on the last row, so the tail gets a fresh
            // page and header.
            if (y1 == 50) {//当前页无明细
                TYprintHead(lstPrintHead);
                // 打印小票底部信息
                tailPos = y1;
                TYprintTail(orderPayWayList, lstPrintHead);
            } else {
                // Example: y1 at 90 mm with QR codes gives 90 + 25 + 23 = 138, not below 130, so
                // the tail moves to a new page.
                if (y1 + 25 + length < 130) {
                    // 打印小票底部信息
                    tailPos = y1 + 1;
                    TYprintTail(orderPayWayList, lstPrintHead);
                } else {
                    y++;
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    TYprintHead(lstPrintHead);
                    // 打印小票底部信息
                    tailPos = 50;
                    TYprintTail(orderPayWayList, lstPrintHead);
                }
            }
            // 切纸
            mSmartPrint.DSZPLSetCutter(1, true);
            // The final send sets the return value; it stays false when there are no rows.
            result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
        }
        //是否打印后断开wifi连接
        if (isEnd == 1) {
            // Closing also runs for an empty list, as long as isEnd is 1.
            if (mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }
        }

        // The counters return to x 0 and y 1.
        x = 0;
        y = 1;
        return result;
    }


    //打印小票底部信息
    private void TYprintTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto lstPrintHead) {
        // Tail for TYPrintSaleList. It prints an optional parts line, totals, payments placed
        // right to left, the company name, rules, the order remark, the shop remark, and up to
        // three QR codes below the remarks. Everything after the totals is drawn only when payment
        // lines exist.
        double printHight = mm2inch(this.tailPos);
        // The parts line moves the whole block down 4 mm.
        if (lstPrintHead.getPartsAmount() != null) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(0.5), printHight, fontface, false, fontSize, "配件");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight, fontface, false, fontSize, lstPrintHead.getPartsAmount().toString());
            printHight += mm2inch(4);
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(78), printHight + 0.05, fontface, false, fontSize, lstPrintHead.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight + 0.05, fontface, false, fontSize, lstPrintHead.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight + 0.2, fontface, false, fontSize, "付款");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight + 0.2, fontface, false, fontSize, lstPrintHead.getAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), printHight + 0.35, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), printHight + 0.35, fontface, false, fontSize, lstPrintHead.getRemainAmount().toString());

        if (is_ticket_display_company_name == 0 && !FileUtils.isEmpty(lstPrintHead.getCompanyName())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false, fontSize, lstPrintHead.getCompanyName());
        }
        linkList.clear();
        if (orderPayWayList != null && orderPayWayList.size() > 0) {
            double xmoneyPos, ymoneyPos = 0.00, linePos;
            String s;
            for (int i = 0; i < orderPayWayList.size(); i++) {
                s = orderPayWayList.get(i).getPayName() + ":" + orderPayWayList.get(i).getAmount();
                linkList.addFirst(s);
            }
            try {
                // Same right-to-left placement as printTail: the first drawn entry starts at 105
                // minus 1.6 mm per byte minus 5.
                linePos = 105 - linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.6 - 5;
                ymoneyPos = printHight;
                for (int j = linkList.size() - 1; j > 0; j--) {
                    if (linePos < 0) {
                        linePos = 95 - linkList.get(j).getBytes("GB2312").length * 1.6 - 5;
                        ymoneyPos += 0.2;
                    }
                    xmoneyPos = linePos;
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(xmoneyPos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(j));
                    linePos = linePos - linkList.get(j - 1).getBytes("GB2312").length * 1.5 - 5;
                }
                if (linePos < 0) {
                    linePos = 95 - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
                    ymoneyPos += 0.2;
                }

                mSmartPrint.DSZPLPrintTextLine(mm2inch(linePos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(0));

            } catch (Exception e) {
                e.printStackTrace();
            }

            mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight + 0.5, mm2inch(38), mm2inch(0.3));

            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 0.69, mm2inch(100), mm2inch(0.3));


            // 订单备注
            String order_remark = lstPrintHead.getRemark();
            // remarkHeight collects the order remark lines plus two fixed 3 mm gaps.
            double remarkHeight = 0;
            if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
                order_remark = "订单备注：".concat(order_remark);
                // Up to 40 characters print on one line; longer text is cut into 41-character
                // pieces.
                if (order_remark.length() > 0 && order_remark.length() <= 40) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.72, fontface, false, fontSize, order_remark);
                } else {
                    int $i = 0;
                    for ($i = 0; $i <= order_remark.length() / 41; $i++) {
                        if ((($i + 1) * 41) >= order_remark.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.77 + remarkHeight, fontface, false, fontSize, order_remark.substring($i * 41, order_remark.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.77 + remarkHeight, fontface, false, fontSize, order_remark.substring($i * 41, ($i + 1) * 41));
                            remarkHeight += mm2inch(3);
                        }
                    }
                }
                remarkHeight += mm2inch(3);

            }

            remarkHeight += mm2inch(3);
            // remarkPrintHeight tracks the shop remark lines, so the QR row starts below them.
            double remarkPrintHeight = mm2inch(2);

            // 特殊备注
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                // Sentences split on the Chinese full stop start on their own lines.
                String[] order_remarkByFull = print_ticket_remark.split("。");
                if (order_remarkByFull.length > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight + 0.75, fontface, false, fontSize, "特别提示");
                    for (String remarkItem : order_remarkByFull) {
                        if (remarkItem.length() > 40) {
                            for (int $j = 0; $j <= remarkItem.length() / 41; $j++) {
                                //最后一段直接截到末尾
                                if ((($j + 1) * 41) >= remarkItem.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight + 0.8 + remarkPrintHeight, fontface, false, fontSize, remarkItem.substring($j * 41, remarkItem.length()));
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight + 0.8 + remarkPrintHeight, fontface, false, fontSize, remarkItem.substring($j * 41, ($j + 1) * 41));
                                    remarkPrintHeight += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + remarkHeight + 0.8 + remarkPrintHeight, fontface, false, fontSize, remarkItem);
                        }
                        remarkPrintHeight += mm2inch(3);
                    }
                }

            }
            //打印店铺微信二维码
            Bitmap bmp = null;
            // Captions sit 0.15 inch above the images; the three codes go at 7, 38 and 71 mm.
            if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
                bmp = PTKPrintUtil.createQRCode(ticket_print_weixin_qrcode, 20);
                if (bmp != null) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(8), printHight + remarkHeight + remarkPrintHeight + 0.9, fontface, false, fontSize, "店铺微信二维码");
                    mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(7), printHight + remarkHeight + remarkPrintHeight + 1.05, bmp, 300.0);
                }
            }

            if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")) {
                bmp = PTKPrintUtil.createQRCode(ticket_print_weibo_qrcode, 20);
                if (bmp != null) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(39), printHight + remarkHeight + remarkPrintHeight + 0.9, fontface, false, fontSize, "店铺微博二维码");
                    mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(38), printHight + remarkHeight + remarkPrintHeight + 1.05, bmp, 300.0);
                }
            }
            //打印电子发票二维码
            if (!TextUtils.isEmpty(lstPrintHead.getDianziQrCode()) && !lstPrintHead.getDianziQrCode().equals("null")) {
                bmp = PTKPrintUtil.createQRCode(lstPrintHead.getDianziQrCode(), 20);
                if (bmp != null) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(72), printHight + remarkHeight + remarkPrintHeight + 0.9, fontface, false, fontSize, "电子发票二维码");
                    mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(71), printHight + remarkHeight + remarkPrintHeight + 1.05, bmp, 300.0);
                }
            }

        }
    }

    //Head
    private void TYprintHead(SalePrintDto lstPrintHead) {
        // Header for TYPrintSaleList. It uses the same block positions as printHead(SalePrintDto),
        // adds a random code at 45 mm, and prints the shop name only when
        // is_ticket_display_shop_name is 0.
        mSmartPrint.PrintText(2, 30, 20, 0, 1, 1, "");//走纸
        mSmartPrint.DSSetDirection(0);
        // Long order numbers set the barcode defaults before the barcode is drawn.
        if (lstPrintHead.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        //条碼(类型，高度，x,y,宽度，窄度，字号，左右，上下，内容)
        mSmartPrint.PrintCode128(0, 10, mm2inch(1.2), mm2inch(16), 0.3, 26, 28, true, false, lstPrintHead.getOrderNo());
        //商标
        if (is_ticket_display_brand_logo == 1) {
            if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        } else if (is_ticket_display_brand_logo == 0) {

        }
        // The title uses size 22 and bold.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(45.0), mm2inch(12), fontface, true, 22, "销售单");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(16), fontface, false, fontSize, "系统日： " + lstPrintHead.getCreateTime());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(20), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(24), fontface, false, fontSize, "交易日： " + lstPrintHead.getOutDate());
        if (!TextUtils.isEmpty(lstPrintHead.getBusinessTypeStr()) && !lstPrintHead.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(28), fontface, false, fontSize, "    类型： " + lstPrintHead.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(28), fontface, false, fontSize, "    类型： ");
        }
        /*打印订单原单号*/
        if (!FileUtils.isEmpty(lstPrintHead.getOldOrderNo())) {
            // An original order number replaces the order-number line.
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(32), fontface, false, fontSize, "原单号： " + lstPrintHead.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(32), fontface, false, fontSize, "    单号： " + lstPrintHead.getOrderNo());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(36), fontface, false, fontSize, "营业员： " + lstPrintHead.getAssistantName());
        if (!TextUtils.isEmpty(lstPrintHead.getVipNo()) && !lstPrintHead.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(40), fontface, false, fontSize, "会员卡：  " + lstPrintHead.getVipNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(70.0), mm2inch(40), fontface, false, fontSize, "会员卡：  ");
        }
        if (!FileUtils.isEmpty(lstPrintHead.getRandomCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45.0), mm2inch(24), fontface, false, fontSize, "随机码：" + lstPrintHead.getRandomCode());
        }
        // The shop name needs the switch at 0 and a value other than empty or "null".
        if (is_ticket_display_shop_name == 0 && !TextUtils.isEmpty(lstPrintHead.getShopName()) && !lstPrintHead.getShopName().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, lstPrintHead.getShopName());
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (is_ticket_display_shop_address == 0) {
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, PreferenceUtils.getPrefString(context, "shopAddress", ""));
        }

        // The discount column titles follow is_ticket_display_discount, matching the row values.
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(37), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(45), fontface, false, fontSize, "折扣");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(3), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(76), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(45), fontface, false, fontSize, "金额");
        //打印直线,x,y,长度，线粗
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        // The rows start at 50 mm, under this rule at 48.5 mm.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

    /***
     * 打印电子销售凭证
     *
     * @param salePrintDto 小票抬头部分 销售订单
     * @param orderDtlList 小票明细 销售订单
     * @param isEnd 为1时打印后关闭连接
     * @return 打印结果
     */
    public boolean EPrintSaleVoucher(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int isEnd) {
        // Narrow sales voucher on one page. The length is 48 mm plus 7 per row plus 35 mm, plus 3
        // per remark line. It prints the title, barcode, order data, a "重打" mark when getprintSum
        // is above 0, rows 7 mm apart, totals, the fill-in payment lines and the order remark.
        boolean status = false;
        int length = 48;//基数
        double y_pos = 44;
        int Ypos = -5;
        if (salePrintDto != null) {

            if (orderDtlList != null && orderDtlList.size() > 0) {
                int num = orderDtlList.size();
                // Example: 4 rows and no remark give 48 + 28 = 76 plus 35, a 111 mm page.
                length += num * 7;
                int addLength = 35;//基数
                //=========================客人备注=========================
                // 备注每30个字符多占一行，每行加3
                if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                    // The remark is counted with its label appended; each 30 characters add a 3 mm
                    // line.
                    String remarks = salePrintDto.getRemark() + "订单备注：";
                    if (remarks.length() > 30) {
                        for (int j = 0; j <= remarks.length() / 30; j++) {

                            addLength += 3;
                        }
                    } else {
                        addLength += 3;
                    }
                }
                //===========================================================
                mSmartPrint.setTagWidth(800);
                // Width 800 and the computed length in inches are set before the page starts.
                mSmartPrint.SetPageLength(mm2inch(length + addLength));//长度
                mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");//设置打印走纸
                // Next, the title's x position reuses y_pos, which still holds its start value of
                // 44 mm.
                mSmartPrint.DSSetDirection(0);

                //==============打印抬头===================
                mSmartPrint.DSZPLPrintTextLine(mm2inch(y_pos), mm2inch(5), fontface, false, 28, "销售凭证");
                //=======================================================
                mSmartPrint.PrintCode128(0, 30, mm2inch(27), mm2inch(11), 0.3, 26, 50, false, false, salePrintDto.getOrderNo());

                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(21), fontface, false, fontSize, "单号： " + salePrintDto.getOrderNo());
                //原销售订单号
                if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
                    // An original order number moves the lines below down 4 mm; a second +4
                    // further down makes room for the assistant line.
                    Ypos += 4;
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(25), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());

                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 30), fontface, false, fontSize, "日期： " + salePrintDto.getOutDate());

                //如果已打过印
                if (salePrintDto.getprintSum() > 0) {
                    // The re-print mark shares the date line at 77 mm.
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(Ypos + 30), fontface, false, fontSize, "重打");
                }
                /**
                 * 如果专柜名不存在 指定为空
                 */
                if (!FileUtils.isEmpty(salePrintDto.getTopmallName())) {
                    // The counter name line prints its label even when the name is empty.
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 34), fontface, false, fontSize, "专柜名称： " + salePrintDto.getTopmallName());
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 34), fontface, false, fontSize, "专柜名称： ");
                }

                Ypos += 4;
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 34), fontface, false, fontSize, "营业员： " + salePrintDto.getAssistantName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + 39), fontface, false, fontSize, "产品");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(Ypos + 39), fontface, false, fontSize, "牌价");

                mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(Ypos + 39), fontface, false, fontSize, "折扣");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + 39), fontface, false, fontSize, "数量");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(Ypos + 39), fontface, false, fontSize, "金额");

                // The column titles sit between rules at Ypos + 38 and Ypos + 42.5 mm.
                mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(Ypos + 38), mm2inch(80), mm2inch(0.3));
                mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(Ypos + 42.5), mm2inch(80), mm2inch(0.3));

                //==============打明细===================
                for (int i = 0; i < num; i++) {
                    // Rows start at Ypos + 44 mm: 43 mm without an original order number and 47
                    // with one. A billing code, when present, takes the first line of the row.
                    if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getBillingCode());

                    }
                    // Item code and size join on the second line, 3 mm lower.
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(3 + y_pos + Ypos), fontface, false, fontSize, orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                    // The discount comes directly from getItemDiscount with a "%" sign, not from
                    // price2discount.
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(59), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getItemDiscount() + "%");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getQty() + "");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(Ypos + y_pos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
                    y_pos += 7;
                }
                // tailPos is 1 mm under the last row, and the totals and payment blanks sit at
                // fixed offsets from it.
                tailPos = y_pos + 1 + Ypos;
                mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(tailPos + 1), mm2inch(80), mm2inch(0.3));

                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 2), fontface, false, fontSize, "合计");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(tailPos + 2), fontface, false, fontSize, salePrintDto.getQty().toString());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(tailPos + 2), fontface, false, fontSize, salePrintDto.getAllAmount().toString());
                mSmartPrint.Print_HLine(0, mm2inch(10), mm2inch(tailPos + 6), mm2inch(80), mm2inch(0.3));
                //===================支付部分================================
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 8), fontface, false, fontSize, "运动城支付方式标记");

                // The fill-in payment blanks take two columns, at 12 and 56 mm, with rows 6 mm
                // apart.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 13), fontface, false, fontSize, "现金_______");

                mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(tailPos + 13), fontface, false, fontSize, "微信_______");

                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 19), fontface, false, fontSize, "银行卡_______");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(tailPos + 19), fontface, false, fontSize, "支付宝_______");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 25), fontface, false, fontSize, "其他_______");

                /***************客人其他备注**************************/
                double orderHeight = 0;
                String order_remark = salePrintDto.getRemark();
                if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
                    order_remark = "订单备注：" + order_remark;
                    if (order_remark.length() > 0 && order_remark.length() <= 30) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 31), fontface, false, fontSize, order_remark);

                    } else {
                        // 每30个字符一行
                        for (int i = 0; i <= order_remark.length() / 30; i++) {
                            // Remark pieces hold 30 characters each and sit 3 mm apart; the last
                            // one gets a trailing space.
                            if ((i + 1) * 30 >= order_remark.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 31) + orderHeight, fontface, false, fontSize, order_remark.substring(i * 30, order_remark.length()) + " ");

                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(12), mm2inch(tailPos + 31) + orderHeight, fontface, false, fontSize, order_remark.substring(i * 30, (i + 1) * 30));
                                orderHeight += mm2inch(3);
                            }

                        }
                    }
                    orderHeight += mm2inch(3);
                }

                // The cutter is enabled before the single page is sent.
                mSmartPrint.DSZPLSetCutter(1, true);
                status = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }

            if (isEnd == 1 && mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }

        }

        return status;
    }

    /***
     * 打印销售凭证
     *
     * @param salePrintDto 小票抬头部分 销售订单
     * @param orderDtlList 小票明细 销售订单
     * @param isEnd 为1时打印后关闭连接
     * @return 打印结果
     */
    public boolean PrintSaleVoucher(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int isEnd) {
        // Wide sales voucher on 136 mm pages. The header repeats on every page and rows start at
        // 28 mm, stepping 5.02 mm. A page is cut and sent once a row reaches 130 mm, and the tail
        // needs 25 mm under 130. isEnd 1 closes the connection.
        boolean status = false;
        double y_pos = 50;
        boolean flag = true;
        if (salePrintDto != null) {
            // Width 1100 and page length 136 mm apply to every page of the voucher.
            mSmartPrint.setTagWidth(1100);
            mSmartPrint.SetPageLength(mm2inch(136));//长度
            if (orderDtlList != null && orderDtlList.size() > 0) {
                int num = orderDtlList.size();
                for (int i = 0; i < num; i++) {
                    y_pos += 4.02;
                    if (!(y_pos < 125)) {
                        y_pos = 50;
                    }
                }
                y_pos = 28;
                //==============打明细===================
                for (int i = 0; i < num; i++) {
                    if (flag == true) {
                        // The header is drawn before the first row and after each page break.
                        PrintSaleVoucherHead(salePrintDto);

                    }

                    // A billing code, when present, goes in the first column at 2 mm.
                    if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getBillingCode());

                    }

                    String itemCode = orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo();

                    // 货号/尺码超过12个字符时分两行打印
                    if (itemCode.length() > 12) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_pos), fontface, false, fontSize, itemCode.substring(0, 12));
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_pos + 2.5), fontface, false, fontSize, itemCode.substring(12, itemCode.length()));

                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(y_pos), fontface, false, fontSize, itemCode);

                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getItemDiscount() + "%");
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                    //现价
                    if (is_ticket_display_sale_price == 0) {
                        // The current price appears only when is_ticket_display_sale_price is 0;
                        // initData defaults the switch to 1, which hides it.
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getSalePrice().toString());
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(y_pos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());

                    // 一页打满后切纸并在下一页重新打印抬头
                    y_pos += 5.02;
                    // Example: 20 rows reach 28 + 20 × 5.02 = 128.4 mm, still below 130; the 21st
                    // reaches 133.42 and starts a new page.
                    if (y_pos < 130) {
                        flag = false;
                    } else {
                        mSmartPrint.DSZPLSetCutter(1, true);
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        y_pos = 28;
                        flag = true;
                    }
                }

                // Example: 6 rows end at 28 + 30.12 = 58.12 mm, and 83.12 is below 130, so the
                // tail starts at 59.12 mm.
                if ((y_pos + 25) < 130) {
                    tailPos = y_pos + 1;
                    PrintSaleVoucherTail(salePrintDto);
                } else {
                    // Otherwise the page is cut and sent, and the tail goes at 28 mm under a fresh
                    // header.
                    mSmartPrint.DSZPLSetCutter(1, true);
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    PrintSaleVoucherHead(salePrintDto);
                    tailPos = 28;
                    PrintSaleVoucherTail(salePrintDto);
                }

                // The final cut and send set the return value.
                mSmartPrint.DSZPLSetCutter(1, true);
                status = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");

            }

            if (isEnd == 1 && mSmartPrint != null) {
                mSmartPrint.DSCloseWifi();
                mSmartPrint.zplStr = "";
            }

        }

        return status;
    }

    //打印销售凭证尾部信息
    private void PrintSaleVoucherTail(SalePrintDto salePrintDto) {
        // Totals and fill-in payment lines at tailPos, then the order remark 28 mm lower in
        // 41-character pieces, each piece moving the base down 3 mm.
        double printHight = mm2inch(tailPos);
        mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(1), fontface, false, fontSize, "合计:");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(46), printHight + mm2inch(1), fontface, false, fontSize, salePrintDto.getQty().toString());
        // The totals row shows quantity, tag price total, optional sale price total and amount
        // under their columns.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(64), printHight + mm2inch(1), fontface, false, fontSize, salePrintDto.getTagPriceAmount().toString());

        if (is_ticket_display_sale_price == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(77), printHight + mm2inch(1), fontface, false, fontSize, salePrintDto.getSalePriceAmount().toString());

        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + mm2inch(1), fontface, false, fontSize, salePrintDto.getAllAmount().toString());
        mSmartPrint.Print_HLine(0, mm2inch(1), printHight + mm2inch(5), mm2inch(100), mm2inch(0.3));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(6), fontface, false, fontSize, "营业员： " + salePrintDto.getAssistantName());
        // The payment blanks take three columns, at 6, 36 and 66 mm.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(9), fontface, false, fontSize, "运动城支付方式标记");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(6), printHight + mm2inch(14), fontface, false, fontSize, "现 金_______");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHight + mm2inch(14), fontface, false, fontSize, "微 信_______");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(66), printHight + mm2inch(14), fontface, false, fontSize, "其 他_______");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(6), printHight + mm2inch(20), fontface, false, fontSize, "银行卡_______");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHight + mm2inch(20), fontface, false, fontSize, "支付宝_______");

        //================================
        String order_remark = salePrintDto.getRemark();
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
            order_remark = "订单备注：" + order_remark;
            if (order_remark.length() > 0 && order_remark.length() <= 40) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(28), fontface, false, fontSize, order_remark);

            } else {
                // 每41个字符一行
                for (int i = 0; i <= order_remark.length() / 41; i++) {
                    if ((i + 1) * 41 >= order_remark.length()) {
                        // The last piece gets a trailing space; every piece is placed at the
                        // current base plus 28 mm.
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(28), fontface, false, fontSize, order_remark.substring(i * 41, order_remark.length()) + " ");

                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + mm2inch(28), fontface, false, fontSize, order_remark.substring(i * 41, (i + 1) * 41));

                        printHight += mm2inch(3);
                    }

                }
            }

            printHight += mm2inch(3);
        }


    }

    //打印销售凭证头部信息
    private void PrintSaleVoucherHead(SalePrintDto salePrintDto) {
        // Starts a page and prints the barcode, title, counter number and name, date, re-print
        // mark, original order and column titles, with rules at 22 and 26.5 mm.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");//设置打印走纸
        mSmartPrint.DSSetDirection(0);
        // Long order numbers set the barcode defaults before the barcode is drawn.
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }

        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(9), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(5), fontface, false, 22, "销售凭证");
        // The counter number uses getTopmallNo; the name line below uses getTopmallName.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(8), fontface, false, fontSize, "专柜： " + salePrintDto.getTopmallNo());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(11.5), fontface, false, fontSize, "日期： " + salePrintDto.getOutDate());
        //如果已打过印
        if (salePrintDto.getprintSum() > 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(95), mm2inch(11.5), fontface, false, fontSize, "重打");
        }
        /**
         * 如果专柜名不存在 指定为空
         */
        if (FileUtils.isEmpty(salePrintDto.getTopmallName())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： " + salePrintDto.getTopmallName());

        }
        //原销售订单号
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18.5), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
        }
        // The titles line up with the row columns that PrintSaleVoucher draws from 28 mm.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(23), fontface, false, fontSize, "销售编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(23), fontface, false, fontSize, "货号/尺码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(23), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(23), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(23), fontface, false, fontSize, "牌价");
        if (is_ticket_display_sale_price == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(23), fontface, false, fontSize, "现价");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(23), fontface, false, fontSize, "总价");
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(22), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(26.5), mm2inch(100), mm2inch(0.3));

    }


//~~~~~~~~~~~~~~~~~~~~~ 斑马打印机相关 ~~~~~~~~~~~~~~~~~~~~~~~


    //1. 银联小票
    private boolean printBankSign(Bitmap bitmap) {
        // Prints the signed slip image the configured number of times, each on its own page sized
        // to the image. It then closes the link and recycles both the scaled copy and the caller's
        // bitmap.
        boolean success = false;

        int w = 600;//打印宽度600
        // The height scales with the width by integer arithmetic: a 400 by 800 image becomes 600
        // by 1200.
        int h = bitmap.getHeight() * w / bitmap.getWidth();
        // The image is converted to black and white before scaling.
        Bitmap btm = PrintUtil.gray2Binary(bitmap);
        Bitmap temp = PrintUtil.resizeImage(btm, w, h);
        // The copy count comes from "mmp_print_pay_signature_number", default 1. A count of 0
        // prints nothing but still closes and recycles, and returns false.
        int num = PreferenceUtils.getPrefInt(context, "mmp_print_pay_signature_number", 1);
        // Each copy's page length treats 8 pixels as 1 mm: 1200 pixels give 1200 / 8 + 15 = 165
        // mm.
        for (int printTmp = 0; printTmp < num; printTmp++) {
            // 标签长度随图片高度变化
            mSmartPrint.SetPageLength(mm2inch(temp.getHeight() / 8 + 15));
            // 开始打印
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");

            // The image is placed 6 mm from the left and 2 mm from the top.
            mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(6.0), mm2inch(2.0), temp, mm2inch(80.0));
            // 结束打印
            success = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
        }

        if (mSmartPrint != null) {
            // True only when both the last send and the close succeed.
            success = mSmartPrint.DSCloseWifi() && success;
            mSmartPrint.zplStr = "";
        }
        // After this both bitmaps are recycled, so neither mBitmap nor the caller's reference can
        // be drawn again.
        temp.recycle();
        bitmap.recycle();

        return success;
    }

    //6. 交收小票
    @Override
    protected boolean printEPaySummary(String bean) {
        // Sets the inherited mX_80 to 7 before the PrinterCode layout runs; the link is closed
        // afterwards whatever the result.
        super.mX_80 = 7;
        boolean success = super.printEPaySummary(bean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //1_1. 银联对账 =》 日对账=》(80打印机款)
    private boolean printDailyPaper80(DailyPrintBean mDailyPrintBean) {
        // Narrow daily report: offset 13 and width 800 before delegating to printDailyPaperP80,
        // then the link is closed.
        super.mX_80 = 13;
        mSmartPrint.setTagWidth(800);
        boolean success = super.printDailyPaperP80(mDailyPrintBean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //1.2. 银联对账 =》 日对账=》(114打印机)
    private boolean printDailyPaper114(DailyPrintBean mDailyPrintBean) {
        // Wide daily report: width 1100, with mX_80 left unchanged.
        mSmartPrint.setTagWidth(1100);
        boolean success = super.printDailyPaperP114(mDailyPrintBean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //8. 维修单券
    @Override
    protected boolean printRepairOrder(String sendResult) {
        // Repair order on the narrow width with offset 13; the link is closed after the
        // PrinterCode layout returns.
        super.mX_80 = 13;
        mSmartPrint.setTagWidth(800);
        boolean success = super.printRepairOrder(sendResult);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //9. TMS维修单券
    @Override
    protected boolean printTMSRepairOrder(String sendResult) {
        // TMS repair label on the narrow width with offset 11, closed afterwards.
        super.mX_80 = 11;
        mSmartPrint.setTagWidth(800);
        boolean success = super.printTMSRepairOrder(sendResult);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //10. 理讯打印面单
    @Override
    protected boolean printLiXun(ExpressLiXunBean bean) {
        // Express label on the narrow width with offset 11, closed afterwards.
        super.mX_80 = 11;
        mSmartPrint.setTagWidth(800);
        boolean success = super.printLiXun(bean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //11. 商品吊牌打印
    @Override
    protected boolean printGoods(GoodTagBean bean, int i, int count, int piece) {
        // Closes only after the last copy of the last tag. Example: with count 3, the close runs
        // at i 2 and, for a bean count of 4, at piece 3.
        super.mX_80 = 11;
        mSmartPrint.setTagWidth(800);
        boolean success = super.printGoods(bean, i, count, piece);
        // 最后一张打印完后关闭连接
        if (count - 1 == i && piece == bean.getCount() - 1) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }

    //17.TMS下达单据生成的箱条码打印
    @Override
    public boolean barcodeTMSPrint(TransferTmsBean bean) {
        // Closes the link after every label, so each box label is sent as a separate job.
        super.mX_80 = 12;
        mSmartPrint.setTagWidth(800);
        boolean success = super.barcodeTMSPrint(bean);
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseWifi();
            mSmartPrint.zplStr = "";
        }
        return success;
    }


    /**
     * Maps PrinterCode font-size names to printer sizes for each document family; for example,
     * goods S, N, L and XL map to 20, 24, 30 and 32. A family or name not listed, or a null
     * argument, falls through to 16.
     */
    @Override
    protected double getFontSize(FontSizeIF fontSize) {
        if (fontSize instanceof FontSizeIF.GoodsFontSize)
            switch ((FontSizeIF.GoodsFontSize) fontSize) {
                case S:
                    return 20;
                case N:
                    return 24;
                case L:
                    return 30;
                case XL:
                    return 32;
            }
        else if (fontSize instanceof FontSizeIF.BankYNDailyFontSize)
            switch ((FontSizeIF.BankYNDailyFontSize) fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 25;
                case XXL:
                    return 36;
            }
        else if (fontSize instanceof FontSizeIF.DailyPaperFontSize)
            switch ((FontSizeIF.DailyPaperFontSize) fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 22;
                case XXL:
                    return 36;
            }
        else if (fontSize instanceof FontSizeIF.RepairOrderFontSize)
            switch ((FontSizeIF.RepairOrderFontSize) fontSize) {
                case N:
                    return 16;
                case L:
                    return 20;
                case XL:
                    return 22;
                case XXL:
                    return 32;
            }
        else if (fontSize instanceof FontSizeIF.TMSRepairOrderFontSize)
            switch ((FontSizeIF.TMSRepairOrderFontSize) fontSize) {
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
            }
        else if (fontSize instanceof FontSizeIF.TransferTMSFontSize)
            switch ((FontSizeIF.TransferTMSFontSize) fontSize) {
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
            }
        return 16;
    }

    // 设置打印机长度，浓度
    @Override
    protected boolean setPrinterAndDarkStart(long length, int dark) {
        // Starts a page with the length converted from millimetres to inches, then PrintText(2,
        // dark, ...). dark is kept in mDark for setPrinterEnd and the barcodes, so this call must
        // come before them.
        mSmartPrint.SetPageLength(mm2inch(length));
        boolean res = mSmartPrint.PrintText(2, dark, 0, 0, 1, 1, "");
        mDark = dark;
        return res;
    }


    // 打印结束
    @Override
    protected boolean setPrinterEnd() {
        // Ends and sends the page with the density stored by setPrinterAndDarkStart.
        return mSmartPrint.PrintText(3, mDark, 0, 0, 1, 1, "");
    }

    // 设置打印方向
    @Override
    protected boolean setDirection(int i) {
        // Passes the direction straight to DSSetDirection.
        return mSmartPrint.DSSetDirection(i);
    }

    // 画垂线
    @Override
    protected boolean Print_VLine(double x, double y, double heigth, double width) {
        // PrinterCode passes millimetres; every coordinate is converted to inches here.
        return mSmartPrint.Print_VLine(0, mm2inch(x), mm2inch(y), mm2inch(heigth), mm2inch(width));
    }

    // 画水平线
    @Override
    protected boolean Print_HLine(double x, double y, double width, double height) {
        // Same conversion for horizontal lines: position, width and thickness in millimetres.
        return mSmartPrint.Print_HLine(0, mm2inch(x), mm2inch(y), mm2inch(width), mm2inch(height));
    }

    // 打印文字
    @Override
    protected boolean PrintText(double x, double y, FontSizeIF fontSize, boolean bold, String data) {
        // Empty text and the literal "null" are replaced by a single space before drawing.
        data = TextUtils.isEmpty(data) || "null".equals(data) ? " " : data;
        return mSmartPrint.DSZPLPrintTextLine(mm2inch(x), mm2inch(y), null, bold, (int) getFontSize(fontSize), data);
    }

    // 打印QRCode
    @Override
    protected boolean Print_QRCode(double x, double y, double width, String qrcode) {
        // Empty data returns false without drawing. width is passed to createQRCode as its size
        // argument.
        if (TextUtils.isEmpty(qrcode))
            return false;
        Bitmap bitmap = PTKPrintUtil.createQRCode(qrcode, (int) width);
        if (bitmap != null) {
            // Returns true once the image is handed over, without checking the draw result.
            mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(x), mm2inch(y), bitmap, 300);
            return true;
        }
        return false;
    }


    // 单元格居中打印
    @Override
    protected boolean PrintCenterTextInCell(double x, double y, double width, FontSizeIF fontSize, String data) {
        // Centres data in a cell of the given width, at the size chosen by getFontSize.
        return mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(x), mm2inch(y),
                mm2inch(width), null, false, (int) getFontSize(fontSize), data);
    }

    // 打印条形码
    @Override
    protected boolean PrintCode128(double x, double y, double height, Code128Type type, boolean displayBarcode, String data) {
        boolean res = false;
        // Data longer than 18 characters sets the barcode defaults to (1, 3) first; null data
        // throws NullPointerException here.
        if (data.length() > 18) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        switch (type) {
            case T1:
                // T1 with 20 or more characters uses the PrintCode128 overload with the extra
                // argument 1.
                if (data.length() >= 20) {
                    res = mSmartPrint.PrintCode128(0, mDark, mm2inch(x), mm2inch(y), mm2inch(height), 1, 26, 28, displayBarcode, false, data);
                } else {
                    res = mSmartPrint.PrintCode128(0, mDark, mm2inch(x), mm2inch(y), mm2inch(height), 26, 28, displayBarcode, false, data);
                }
                break;
            case T2:
                // T2 uses 40 and 30 where the other types use 26 and 28.
                res = mSmartPrint.PrintCode128(0, mDark, mm2inch(x), mm2inch(y), mm2inch(height), 40, 30, displayBarcode, false, data);
                break;
            case AUTO:
            case PRINT_GOODS_80:
                res = mSmartPrint.PrintCode128(0, mDark, mm2inch(x), mm2inch(y), mm2inch(height), 26, 28, displayBarcode, false, data);
                break;
        }
        return res;
    }

    // 切纸
    @Override
    protected boolean SetCutter(int iQty, boolean bEnableCutter) {

        // Passes the count and flag straight to DSZPLSetCutter.
        return mSmartPrint.DSZPLSetCutter(iQty, bEnableCutter);
    }
}
