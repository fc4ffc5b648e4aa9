/*
 * Prints sales tickets, lists, labels, reports and test pages on a Wi-Fi printer through
 * SmartPrint. A public entry method stores the job data in fields, sets the job code stampPosition
 * and calls printerStart, which checks the network and preferences and asks SmartPrint to link to
 * the printer IP. SmartPrint answers through the handler; when the printer state reads "2", a
 * ThreadUtils runnable runs the layout picked by stampPosition and print_ticket_size. Layouts
 * convert millimetres with mm2inch, open a page with PrintText mode 2 and send it with mode 3.
 * Body and tail methods share tailPos; isStamp and isPrinting block overlapping jobs.
 */
package com.mibedor.pss.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import com.zenbeno.print.util.SmartPrint;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 热敏小票打印机打印。
 */
public class PTKPrintUtil extends PrinterCode {


    /**
     * Used for preferences, toasts, system services and dialogs. DocTestPrint, checkStampIp and
     * showStampDialog cast it to Activity when they create SmartPrint, so it must be an Activity
     * for any job to reach the printer.
     */
    private Context context;
    /**
     * Values compared with msg.what in the handler: STATE_LISTEN (1) leads to reading the printer
     * state, and STATE_CONNECTING (2) is shown as a connection fault. Every other code, STATE_NONE
     * and STATE_CONNECTED included, falls to the default failure toast.
     */
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_NONE = 0;
    public static final String TAG = "PrintUtil";
    /**
     * Member card rows for the points table. Set by localSaleListPrint and localGdSaleListPrint,
     * and passed on to NewPrintSaleList, EPrintSaleList and EGDPrintSaleList.
     */
    private List<CustomerCards> customerCardsList;
    /**
     * Daily report data set by printDaySettle. The DAILY_DATA_PRINT branch passes it to
     * printDailyPaper114 when print_ticket_size is 0 and to printDailyPaper80 when it is 1.
     */
    DailyPrintBean dailyPrintBean;
    /**
     * Waybill data set by printSFExpress. The SF_EXPRESS_TAG branch prints it twice: first with
     * PrintTagA, then with printTAGB, but only if the first one succeeded.
     */
    private ExpressInfoBean expressInfoBean;
    /**
     * Goods tags set by onlineSaleGoodListPrint. The SALE_GOOD_TAG_PRINT branch prints each bean
     * getCount() times through printGood.
     */
    private List<GoodTagBean> goodTagBeanList;
    //“ “是否显示会员积分信息
    // 0代表不显示 1代表显示
    private int is_show_vip_info_baroque;
    //是否显示品牌名参数
    //小票Logo显示 0：不显示 1：显示
    //是否打印//品牌名称Logo
    //	是否显示品牌LOGO 	1显示
    private int is_ticket_display_brand_logo;
    //小票品牌显示 0：显示 1：不显示
    //	是否显示品牌 	0显示
    private int is_ticket_display_brand_no;
    //小票 公司名称显示 0：显示 1：不显示
    //	是否显示公司名称 	0显示
    private int is_ticket_display_company_name;
    /**
     * 0 prints the tag price and discount columns; any other value leaves both blank.
     */
    //“ “是否显示折率
    // 0代表显示 1代表不显示
    //小票折扣显示 0：显示 1：不显示
    //是否展示吊牌价和折扣
    //	是否显示牌价和折扣 	0显示
    private int is_ticket_display_discount;
    /**
     * 0 prints the item name on a second line under each detail row; any other value keeps each
     * row to one line.
     */
    //“ “是否显示商品名称	”
    // 0代表显示 1代表不显示(品名)
    //小票商品名称 0：显示 1：不显示
    //是否展示商品名称
    //	是否显示商品名称 	0显示
    private int is_ticket_display_item_name;
    // 1代表不显示 0代表显示
    //是否展示条码
    private int is_ticket_display_order_no;
    /**
     * Read from preferences with default 1, and used only by the sale voucher. A value of 0 adds
     * the current-price column to PrintSaleVoucherHead, to each row of PrintSaleVoucher and to the
     * total in PrintSaleVoucherTail. Any other value leaves that column out everywhere.
     */
    private int is_ticket_display_sale_price;
    //“ “是否屏蔽星和地址
    //小票店铺地址 0：显示 1：不显示
    //是否展示门店地址
    //	是否显示店铺地址及电话 	0显示
    private int is_ticket_display_shop_address;
    //小票店铺名称 0：显示 1：不显示
    //	是否显示店铺名称 	0显示
    private int is_ticket_display_shop_name;
    //“ “是否显示会员卡号与积分
    private int is_ticket_display_vip_info;
    /**
     * JSON for the EPOS_SUMMARY_PRINT job. Set by printEPosTodaySummary and handed unchanged to
     * printEPaySummary.
     */
    String mEPaySummaryJson;
    /**
     * Waybill bean for the LIXUN_ORDER_PRINT job. Set by printLiXunExpress and passed to
     * printLiXun.
     */
    private ExpressLiXunBean mExpressLiXunBean;
    /**
     * JSON for the TMS_REPAIR_ORDER_PRINT job. Set by printTMSRepairOrder(String, int) and passed
     * to the one-argument override.
     */
    private String mTMSRepairOrderJson;
    /**
     * Beans for the TRANFERS_TMS_PRINT job, printed in list order. barcodeTMSPrint compares its
     * argument by reference with the last element to decide when to close Wi-Fi, so the list must
     * not change while the job runs.
     */
    private List<TransferTmsBean> mTransferTmsJson;
    private OcOrderMainDto mainDto;
    /**
     * Copies per sale ticket or voucher, default 1. Copy loops pass num_sale_ticket_pda - i as the
     * end flag. With 3 copies the calls get 3, 2 and 1, and only the last call, the one that gets
     * 1, closes the Wi-Fi link. A value of 0 runs no copy at all.
     */
    private int num_sale_ticket_pda;
    //订单明细
    private List<OcOrderDtlDto> ocOrderDtlList;
    //销售明细
    private List<SalesDtlBean> orderDtlList;
    /**
     * Payment ways for the sale layouts. Set together with the order by localSaleListPrint and
     * localGdSaleListPrint; the tail methods turn them into payName:amount strings.
     */
    private List<OrderPayWayBean> orderPayWayList;
    /**
     * Store type from preferences. On 114 mm paper (print_ticket_size 0), "U010105" selects
     * NewPrintSaleList and every other value, "U010102" included, selects TYPrintSaleList. The
     * handler calls equals on it, so it must not be null; the preference default passed is an
     * empty string.
     */
    private String organTypeNo;
    private List<OcOrderPaywayDto> paywayList;
    //小票打印结尾注释
    //小票注意事项
    //小票特别提示，以“。”分段
    // 备注
    // 特别提示
    private String print_ticket_remark;
    /**
     * Order header shared by all sale layouts. It is read only when the handler's runnable runs,
     * after the printer reports the link is up. Whichever entry call happened last before that
     * point decides what is printed.
     */
    private SalePrintDto salePrintDto;
    /**
     * List data set by printShoppingList. It is printed by PrintShoppingList on 114 mm paper or by
     * EPrintShoppingList on 80 mm paper.
     */
    private ShoppingListBean shoppingListBean;
    /**
     * Job code that every entry method sets before printerStart. The handler compares it with 6
     * and with Constant codes to pick a layout. checkStampIp uses it to choose between the printB
     * and printA printer addresses.
     */
    private int stampPosition;
    //“商品号/商品编码” 对应 货号
    //打印款号或商品条码  0打印款号  1打印商品条码
    // 0代表显示款号 1代表显示货号
    //小票款号显示 0：货号 1：商品编码
    //是否展现商品款号或商品编码(0:款号，1:商品编码)
    //	显示款号还是商品编码 	0款号/1商品编码
    private int ticket_display_styleno_itemcode;
    //打印品牌
    //小票Logo 品牌名
    //品牌名称Logo
    //	品牌名称
    private String ticket_print_brand_name;
    //小票微博二维码图片
    //微博二维码
    // 微博码
    //小票打印微博二维码
    private String ticket_print_weibo_qrcode;
    //小票微信二维码图片
    //微信二维码
    // 微信码
    //小票打印微信二维码
    private String ticket_print_weixin_qrcode;
    /**
     * Printer address last passed to DocTestPrint; the test pages print it. checkStampIp reads its
     * addresses into locals and does not update this field.
     */
    private String xmlIP;
    // 打印工具对象
    /**
	 * 口袋通SDK
	 */
    //smartpos
    private SmartPrint mSmartPrint = null;
    /**
     * True when no connection request is pending. printerStart clears it before calling
     * checkStampIp and does nothing while it is false. Each direct outcome of checkStampIp sets it
     * back; on the dialog path, the dialog's two buttons restore it instead.
     */
    private boolean isStamp = true;
    private String post = "9100";
    /**
     * Darkness used only for the closing PrintText(3, dark, ...) of the two test pages. The other
     * layouts pass 30, or 5 for the 80 mm daily report.
     */
    private int dark = 5;
    /**
     * Set true at the start of each handler message and set false when a job ends or fails. While
     * it is true, checkStampIp and the dialog's confirm button refuse to link and show a "task
     * submitted" toast instead.
     */
    private boolean isPrinting = false;
    /**
     * Wi-Fi connection info taken once in initData. The test pages print the device IP from it.
     */
    private WifiInfo wifiInfo = null;
    /**
     * Signed slip image from PrintBankPaySignedList. printBankSign recycles it after printing, so
     * the same Bitmap cannot be printed a second time.
     */
    private Bitmap mBitmap = null;

    /**
     * Receives SmartPrint's connection messages. A Handler built with no arguments binds to the
     * looper of the thread that constructs this object. The instance must therefore be built on a
     * thread that has a looper, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Logs the message code and the READDATE string from the message bundle before any
            // branch runs.
            Logger.d(TAG, msg.what + "----->" + msg.getData().getString("READDATE"));
            // Marks a job active as soon as any message arrives, so checkStampIp and the dialog
            // refuse a new job. Every branch below, or the runnable it starts, clears the flag
            // again.
            isPrinting = true;

            switch (msg.what) {
                case STATE_CONNECTING:
                    ToastUtil.toasts(context, "打印机连接异常");
                    isPrinting = false;
                    break;
                case STATE_LISTEN:
                    // A state text containing "reset by peer" means the connection was reset. It
                    // is reported to the user as the printer being busy, and nothing is printed.
                    if (mSmartPrint.DSReadStat().contains("reset by peer")) {
                        ToastUtil.toasts(context, "打印机正在使用中，请稍后再试");
                        isPrinting = false;
                    } else {
                        // 打印机状态："2" 已连接，"0" 连接中，其他为错误码
                        if (mSmartPrint.DSReadStat() == "2" || mSmartPrint.DSReadStat().equals("2")) {
                            ToastUtil.toasts(context, "打印机连接成功，正在处理打印数据");

                            PreferenceUtils.getPrefInt(context, "Stamp_Page_Choice", 0);
                            // Paper width choice: 0 uses the 114 mm layouts and 1 uses the 80 mm
                            // layouts. Branches that test it print nothing for any other value. In
                            // the copy loops that means isSuccess stays false and a failure toast
                            // is shown for each copy.
                            int print_ticket_size = PreferenceUtils.getPrefInt(context, "print_ticket_size", 0);
                            // Job code 6 is the sale ticket. The branch sends its drawing work to
                            // a ThreadUtils runnable, and the toasts are posted back through the
                            // handler.
                            if (stampPosition == 6) {//销售小票
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isSuccess = false;
                                        // When isFfanPay() is true, exactly one MSGPrintSaleList
                                        // ticket is printed with end flag 3, the only flag value
                                        // for which that method closes Wi-Fi. num_sale_ticket_pda
                                        // is ignored on this path.
                                        if (salePrintDto.isFfanPay()) {
                                            if (MSGPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, 3)) {
                                                ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                                isPrinting = false;
                                            } else {
                                                ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                                isPrinting = false;
                                            }
                                        } else {
                                            // Each copy repeats the whole layout. Example with 2
                                            // copies on 114 mm paper: at i = 0 the end flag is 2
                                            // and the toast says "sending"; at i = 1 the flag is
                                            // 1, the layout closes Wi-Fi and the toast says
                                            // "done".
                                            for (int i = 0; i < num_sale_ticket_pda; i++) {
                                                if (print_ticket_size == 0) {
                                                    // Only store type U010105 gets the NewPrintSaleList
                                                    // layout on 114 mm paper; both remaining branches
                                                    // call TYPrintSaleList.
                                                    if (organTypeNo.equals("U010105")) {
                                                        isSuccess = NewPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList, num_sale_ticket_pda - i);
                                                    } else if (organTypeNo.equals("U010102")) {
                                                        isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, num_sale_ticket_pda - i);
                                                    } else {
                                                        isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, num_sale_ticket_pda - i);
                                                    }
                                                } else if (print_ticket_size == 1) {
                                                    // The 80 mm layout is chosen without looking at the
                                                    // store type.
                                                    isSuccess = EPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList, num_sale_ticket_pda - i);
                                                }
                                                if (isSuccess) {
                                                    if (i == (num_sale_ticket_pda - 1)) {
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
                                            // Also cleared after the loop, so the flag ends false
                                            // even when one copy failed and the loop went on to
                                            // the next copy.
                                            isPrinting = false;
                                        }
                                    }
                                });
                            } else if (stampPosition == Constant.PRINT_TEST_DOC) {//小票测试页
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PrintDocTest()) {
                                            ToastUtil.toastsInThread(context, "【小票测试页】打印数据发送完成", handler);
                                        } else {
                                            ToastUtil.toastsInThread(context, "【小票测试页】打印数据发送失败", handler);
                                        }
                                        isPrinting = false;
                                    }
                                });
                            } else if (stampPosition == Constant.PRINT_TEST_TAG) {//标签测试页
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PrintTagTest()) {
                                            ToastUtil.toastsInThread(context, "【标签测试页】打印数据发送完成", handler);
                                        } else {
                                            ToastUtil.toastsInThread(context, "【标签测试页】打印数据发送失败", handler);
                                        }
                                        isPrinting = false;
                                    }
                                });
                            } else if (stampPosition == Constant.SF_EXPRESS_TAG) {//快递小票
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {

                                        // printTAGB runs only when PrintTagA reported success.
                                        // PrintTagA leaves the link open so that printTAGB can use
                                        // it, and printTAGB closes it.
                                        if (PrintTagA(expressInfoBean)) {
                                            ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                            if (printTAGB(expressInfoBean)) {
                                                ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                            } else {
                                                ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                            }
                                        } else {
                                            ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                        }
                                        isPrinting = false;
                                    }
                                });
                            } else if (stampPosition == Constant.SHOPPING_LIST_PRINT) {//货品清单
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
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

                                        isPrinting = false;
                                    }
                                });
                            } else if (stampPosition == Constant.SALE_GOOD_TAG_PRINT) {//商品标签打印
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isSuccess = false;
                                        // Each bean is printed getCount() times. printGood
                                        // receives the bean index, the list size and the copy
                                        // index, and uses them to close Wi-Fi after the last copy
                                        // of the last bean.
                                        for (int i = 0; i < goodTagBeanList.size(); i++) {
                                            for (int j = 0; j < goodTagBeanList.get(i).getCount(); j++) {
                                                isSuccess = printGood(goodTagBeanList.get(i), i, goodTagBeanList.size(), j);
                                            }
                                            // Only the result of each bean's last copy is checked.
                                            // A bean with count 0 prints nothing and leaves
                                            // isSuccess as it was before that bean, which is false
                                            // for the first bean.
                                            if (isSuccess) {
                                                if (i == (goodTagBeanList.size() - 1)) {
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
                            } else if (stampPosition == Constant.SALE_VOUCHER__PRINT) {//销售单/实销单
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isSuccess = false;
                                        for (int i = 0; i < num_sale_ticket_pda; i++) {
                                            if (print_ticket_size == 0) {
                                                isSuccess = PrintSaleVoucher(salePrintDto, orderDtlList, num_sale_ticket_pda - i);
                                            } else if (print_ticket_size == 1) {
                                                isSuccess = EPrintSaleVoucher(salePrintDto, orderDtlList, num_sale_ticket_pda - i);
                                            }
                                            if (isSuccess) {
                                                if (i == (num_sale_ticket_pda - 1)) {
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

                            } else if (stampPosition == Constant.SALE_PAY_SIGNED_PRINT) {//银行签购单打印

                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Prints the signed slip bitmap stored by
                                        // PrintBankPaySignedList. mBitmap must be non-null,
                                        // because printBankSign reads its width and height.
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

                            } else if (stampPosition == Constant.DAILY_DATA_PRINT) {//日清日报
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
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
                            } else if (stampPosition == Constant.SALE_GD_PRINT) {//销售小票

                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {

                                        // In this branch the flag is cleared before the copy loop
                                        // starts, as well as inside it.
                                        isPrinting = false;
                                        boolean isSuccess = false;
                                        // Copies of the sale ticket: the TYGD layout on 114 mm
                                        // paper or the EGD layout on 80 mm paper, with the end
                                        // flag counting down to 1.
                                        for (int i = 0; i < num_sale_ticket_pda; i++) {
                                            if (print_ticket_size == 0) {
                                                isSuccess = TYGDPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, num_sale_ticket_pda - i);
                                            } else if (print_ticket_size == 1) {
                                                isSuccess = EGDPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList, num_sale_ticket_pda - i);
                                            }

                                            if (isSuccess) {
                                                if (i == (num_sale_ticket_pda - 1)) {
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
                                    }
                                });
                            } else if (stampPosition == Constant.EPOS_SUMMARY_PRINT) {//银联当日收银汇总
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (printEPaySummary(mEPaySummaryJson)) {
                                            ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送完成", handler);
                                        } else {
                                            ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送失败", handler);
                                        }
                                        isPrinting = false;
                                    }
                                });
                            } else if (stampPosition == Constant.TMS_REPAIR_ORDER_PRINT) {//TMS标签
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
                            } else if (stampPosition == Constant.LIXUN_ORDER_PRINT) {//丽迅电子面单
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
                            } else if (stampPosition == Constant.TRANFERS_TMS_PRINT) {//店转货TMS标签
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Prints every transfer bean in list order.
                                        // barcodeTMSPrint closes the link only after the element
                                        // that is the list's last. An empty list prints nothing
                                        // and only clears the flag.
                                        for (int i = 0; i < mTransferTmsJson.size(); i++) {
                                            boolean isSuccess = barcodeTMSPrint(mTransferTmsJson.get(i));
                                            if (isSuccess) {
                                                if (i == (mTransferTmsJson.size() - 1)) {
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

                            } else if (stampPosition == Constant.PRINT_CCT) {//打印残次贴
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (printCCT()) {
                                            ToastUtil.toastsInThread(context, "【残次贴】打印数据发送完成", handler);
                                        } else {
                                            ToastUtil.toastsInThread(context, "【残次贴】打印数据发送失败", handler);
                                        }
                                        isPrinting = false;
                                    }
                                });
                            }
                        } else if (mSmartPrint.DSReadStat() == "0" || mSmartPrint.DSReadStat().equals("0")) {
                            isPrinting = false;

                            ToastUtil.toasts(context, "打印机正在连接中");
                        } else {
                            ToastUtil.toasts(context, "打印机连接失败,错误码：" + mSmartPrint.DSReadStat());
                            isPrinting = false;

                        }
                    }
                    break;
                // Message codes other than 1 and 2 are reported as a link failure.
                default:
                    ToastUtil.toasts(context, "打印机连接失败");
                    isPrinting = false;
                    break;
            }
        }
    };

	/**
	 * Scratch list of "payName:amount" strings. Each tail method clears and refills it before
	 * laying out payment ways, so its contents only matter during one tail call.
	 */
	LinkedList<String> linkList = new LinkedList<String>();
	/**
	 * Millimetres; EprintTail converts it with mm2inch to get its starting y.
	 */
	//用于小票尾部位置
	double tailPos = 0.0;
	double balanceXpos = mm2inch(67);
	double salePrintXpos = 0;
	/**
	 * 电子面单所用字体
	 */
	// 字体
	Typeface fontface = null;
	//字体大小
	int fontSize=20;
	// 单号以上的y坐标
	int HeadY = 0;
	
	/**
	 * Reads all display settings once. Preference changes made after construction are not seen by
	 * this instance.
	 */
	public PTKPrintUtil(Context context){
		this.context = context;
		initData();
	}
	
	/**
     * 初始化数据
     */
    private void initData() {
	    // Settings are cached as ints and strings, and their defaults matter. The brand number,
	    // item name and sale price columns default to 1, which hides them. Copies default to 1.
	    // Every other setting defaults to 0 or an empty string.
	    is_ticket_display_shop_address = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_address", 0);//小票是否显示店铺地址
	    is_ticket_display_discount = PreferenceUtils.getPrefInt(context, "is_ticket_display_discount", 0);//是否打印价格折扣
	    is_ticket_display_company_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_company_name", 0);//小票是否显示公司名称
	    num_sale_ticket_pda = PreferenceUtils.getPrefInt(context, "num_sale_ticket_pda", 1);//自动打印份数
	    is_ticket_display_brand_no = PreferenceUtils.getPrefInt(context, "is_ticket_display_brand_no", 1);//小票是否显示品牌
	    print_ticket_remark = PreferenceUtils.getPrefString(context, "print_ticket_remark", "");//小票备注内容
		// Snapshot of the current Wi-Fi connection, used only for the device IP on the test pages.
		wifiInfo = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		ticket_print_brand_name = PreferenceUtils.getPrefString(context, "ticket_print_brand_name", "");//品牌名称
		is_ticket_display_shop_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_name", 0);//是否打印销售单店铺名称
		is_ticket_display_brand_logo = PreferenceUtils.getPrefInt(context, "is_ticket_display_brand_logo", 0);//是否打印销售单品牌Logo
		is_show_vip_info_baroque = PreferenceUtils.getPrefInt(context, "is_show_vip_info_baroque", 0);//打印销售单-是否关闭巴洛克
		is_ticket_display_vip_info = PreferenceUtils.getPrefInt(context, "is_ticket_display_vip_info", 0);//打印销售单-是否显示会员信息
		ticket_display_styleno_itemcode = PreferenceUtils.getPrefInt(context, "ticket_display_styleno_itemcode", 0);//是否打印销售单编码（通用货号）
		ticket_print_weixin_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weixin_qrcode", "");//打印销售单-微信公众号二维码链接
		ticket_print_weibo_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weibo_qrcode", "");//打印销售单-微博二维码链接
		is_ticket_display_order_no = PreferenceUtils.getPrefInt(context, "is_ticket_display_order_no", 0);//是否打印销售单号
		is_ticket_display_item_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_item_name", 1);//销售小票是否打印商品名称
		is_ticket_display_sale_price = PreferenceUtils.getPrefInt(context, "is_ticket_display_sale_price", 1);//销售小票是否打印商品签售价
		// Read through the application context, unlike the other settings.
		organTypeNo = PreferenceUtils.getPrefString(context.getApplicationContext(), "organTypeNo", "");// 单店类型
	}
	
	/**
	 * 无线打印测试
	 */
	public void DocTestPrint(String ipAddress, int position){
		// Test print path. Unlike printerStart, it does not check isStamp, and it always asks for
		// confirmation before linking to ipAddress.
		if(!NetUtil.isNetworkConnected(context)){
			if(mSmartPrint != null && mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
		}else{
			// Stored first, so that the handler and the test pages see the requested job code and
			// printer address once the link is up.
			stampPosition = position;
			xmlIP = ipAddress;
			// Created on first use and then reused by every later job. The handler passed here
			// receives all of SmartPrint's state messages.
			if(mSmartPrint == null) {
				mSmartPrint = new SmartPrint((Activity)context, handler, 2);
			}
			showStampDialog(xmlIP);
		}
	}
	
	/**
	 * 本店销售单打印
	 * @param salePrintDto
	 * @param orderDtlList
	 * @param orderPayWayList
	 * @param position
	 */
	public void localSaleListPrint(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,List<CustomerCards> cards,int position){
		// Stores the order and its lists for the handler's runnable and starts linking; nothing is
		// printed here. The lists are read later inside the runnable, so the caller should not
		// change them until the job ends.
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = cards;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * 顺丰物流单打印
	 * @param expressInfoBean
	 * @param position
	 */
	public void printSFExpress(ExpressInfoBean expressInfoBean,int position){
		// Stores the waybill and starts linking. checkStampIp sends SF_EXPRESS_TAG jobs to the
		// printB address through the confirm dialog.
		this.expressInfoBean = expressInfoBean;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * 购物清单打印
	 * @param shoppingListBean
	 * @param position
	 */
	public void printShoppingList(ShoppingListBean shoppingListBean,int position){
		// Stores the list and starts linking to the printA address.
		this.shoppingListBean = shoppingListBean;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * 线上订单打印
	 * @param goodTagBeanList
	 * @param position
	 */
	public void onlineSaleGoodListPrint(List<GoodTagBean> goodTagBeanList,int position){
		// Stores the tags and starts linking. SALE_GOOD_TAG_PRINT jobs use the printB address
		// after the user confirms.
		this.goodTagBeanList = goodTagBeanList;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * 本店销售订单打印
	 * @param salePrintDto
	 * @param orderDtlList
	 * @param position
	 */
	public void SaleVoucherPrint(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,int position){
		// Stores the order and its detail rows for the voucher layouts. The payment ways and cards
		// keep whatever earlier calls left there, because the voucher layouts do not read them.
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * 银行签购单打印
	 * @param bitmap
	 * @param position
	 */
	public void PrintBankPaySignedList(Bitmap bitmap,int position){
		// Stores the image for printBankSign, which recycles it after printing.
		mBitmap = bitmap;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * 今日E宝汇总单
	 */
	public void printEPosTodaySummary(String summaryJson,int position){
		// Stores the summary JSON for printEPaySummary and starts linking.
		mEPaySummaryJson = summaryJson;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * @param historyBean
	 * @param position
	 */
	public void printDaySettle(DailyPrintBean historyBean,int position){
		// Stores the daily data for the 80 or 114 mm daily report and starts linking.
		dailyPrintBean = historyBean;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * TMS维修单打印
	 * @param tMSOrderJson
	 * @param position
	 */
	public void printTMSRepairOrder(String tMSOrderJson,int position){
		// Stores the repair order JSON and starts linking; the job code is set first, as in the
		// other entry methods.
		stampPosition = position;
		mTMSRepairOrderJson = tMSOrderJson;
		printerStart();
	}
	
	/**
	 * 李寻物流打印
	 * @param bean
	 * @param position
	 */
	public void printLiXunExpress(ExpressLiXunBean bean,int position){
		// Stores the waybill bean and starts linking to the printA address.
		stampPosition = position;
		mExpressLiXunBean = bean;
		printerStart();
	}

	/**
	 * TMS调出单打印
	 * @param position
	 */
	public void printTransferTMS(List<TransferTmsBean> json,int position){
		// Stores the transfer list; the handler prints its beans one by one once the link is up.
		stampPosition = position;
		mTransferTmsJson = json;
		printerStart();
	}
	
	/**
	 * 汇总单打印
	 * @param position
	 */
	public void printCCT(String json,int position){
		// Stores the JSON in the inherited mCCTJson field, then starts the link.
		mCCTJson = json;
		stampPosition = position;
		printerStart();
	}
	/**
	 * 国代本店销售单打印
	 * @param salePrintDto
	 * @param orderDtlList
	 * @param orderPayWayList
	 * @param cards
	 * @param position
	 */
	public void localGdSaleListPrint(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,List<CustomerCards> cards,int position){
		// Stores the same data as localSaleListPrint. Which layout prints depends only on
		// position.
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = cards;
		stampPosition = position;
		printerStart();
	}

	/**
	 * Shared start for every entry method except DocTestPrint. With no network it closes any open
	 * SmartPrint link and stops. Otherwise it calls checkStampIp only when isStamp shows that no
	 * request is pending, so a second call made in that window is silently ignored.
	 */
	private void printerStart(){
		if(!NetUtil.isNetworkConnected(context)){
			if(mSmartPrint != null && mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
		}else{
			if(isStamp){
				isStamp = false;
				checkStampIp();
			}
		}
	}
	
	/**
	 * 连接打印机
	 */
	private void checkStampIp(){
		// Chooses the printer address. Waybill and goods-tag jobs use the printB preference and go
		// through the confirm dialog. All other jobs use printA and link at once, unless a job is
		// already printing. Each direct path restores isStamp; the dialog path leaves that to its
		// buttons.
		String xmlIP2 = PreferenceUtils.getPrefString(context, "printB", "");
		String xmlIP = PreferenceUtils.getPrefString(context, "printA", "");
		// The label branch does not check isPrinting here; the dialog's confirm button checks it
		// instead.
		if(stampPosition == Constant.SF_EXPRESS_TAG || stampPosition == Constant.SALE_GOOD_TAG_PRINT){
			if(!TextUtils.isEmpty(xmlIP2)){
				WifiInfo wifiInfo = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				// An empty SSID is taken to mean the device is not on Wi-Fi.
				String currentSSid = wifiInfo.getSSID();
				if(!TextUtils.isEmpty(currentSSid)){
					showStampDialog(xmlIP2);
				}else{
					ToastUtil.toasts(context, context.getString(R.string.PDANotConnectedWIFI));
					isStamp = true;
				}
			}else{
				ToastUtil.toasts(context, "WIFI名或打印机IP不能为空");
				isStamp = true;
			}
		} else {
			//店内连接常驻打印机
			if(!TextUtils.isEmpty(xmlIP)){
				WifiInfo wifiInfo = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				String currentSSid = wifiInfo.getSSID();
				if(!TextUtils.isEmpty(currentSSid)){
					if(isPrinting){
						ToastUtil.toasts(context, "打印任务已提交，如需再次打印请稍后再试");
						isStamp = true;
					}else{
						if(mSmartPrint == null)
							mSmartPrint = new SmartPrint((Activity)context, handler, 2); 
						// The link outcome is reported through the handler, which then starts the
						// print. The 5000 ms timeout is set right after the link request.
						mSmartPrint.DSLinkWifi(xmlIP);
						mSmartPrint.DSSetWifiConnectTimeout(5000);
						isStamp = true;
					}
				}else{
					ToastUtil.toasts(context, context.getString(R.string.PDANotConnectedWIFI));
					isStamp = true;
				}
			}else{
				ToastUtil.toasts(context, "WIFI名或打印机IP不能为空");
				isStamp = true;
			}
		}
	}
	
	/**
	 * 提示用户是否需要打印
	 * 
	 * @param linkIP
	 */
	private void showStampDialog(final String linkIP) {
		// Asks for confirmation before linking to linkIP. The dialog cannot be dismissed with back
		// or an outside tap, so one of its two buttons always runs and resets isStamp.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("是否打印");
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 不要盖章
				isStamp = true;
			}
		});
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isStamp = true;
				// Checks isPrinting again at click time, since a job may have started while the
				// dialog was open.
				if(isPrinting){
					ToastUtil.toasts(context, "打印任务已提交，如需再次打印请稍后再试");
				}else{
					if(mSmartPrint == null){
						mSmartPrint = new SmartPrint((Activity)context, handler, 2); 
					}
					mSmartPrint.DSLinkWifi(linkIP);
					mSmartPrint.DSSetWifiConnectTimeout(5000);
				}
			}
		});
		builder.show();
	}
	 
	//英寸和毫米之间的换算
	double mm2inch(double mm)
	{
		// SmartPrint positions and lengths are in inches, while the layouts are written in
		// millimetres. For example, 136 mm becomes 136 / 25.4 ≈ 5.354 in, and 25.4 mm becomes
		// exactly 1 in.
		return mm/25.4;
	}
	
	// 打印销售单
	public boolean PrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,int is_End) {
		double itemYpos = 50; // 打印起始位置（毫米）
		boolean result = false;
		boolean isPrintHead = true; // 是否打印头部
		if(salePrintDto!=null){
			this.mSmartPrint.SetPageLength(mm2inch(136));
			if (orderDtlList != null && orderDtlList.size() > 0) {
				int totalItemCount = orderDtlList.size();
				int i;
				for (i = 0; i < totalItemCount; i++) {
					itemYpos += 4.02;
					if (!(itemYpos < 125)) {
						itemYpos = 50;
					}
				}
				itemYpos = 50; // 还原
				//打印内容
				for (i = 0; i < totalItemCount; i++) {
					// isPrintHead is true for the first row and after every page break. printHead
					// also opens a new page buffer.
					if (isPrintHead) { // 换头
						printHead(salePrintDto);
					}
					// 品牌编码
					this.mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getItemCode());
					// 品牌名称
					if(is_ticket_display_brand_no == 0) {//是否打印品牌名称
						// The brand column prints only when is_ticket_display_brand_no is 0,
						// matching printHead's column title.
						this.mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(itemYpos), fontface, false, fontSize,"" + orderDtlList.get(i).getBrandNo());
					}
					if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
						//颜色 尺码
						this.mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getColorNo()
								+ "-"+ orderDtlList.get(i).getSizeNo());
					}else{
						this.mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getSizeNo());
					}
					// A zero tag price prints "--" in both columns, which also keeps
					// price2discount from dividing by zero.
					if (this.is_ticket_display_discount == 0) { // 是否打印吊牌价和折扣
						//吊牌价、销售折扣
						if(!isZero(orderDtlList.get(i).getTagPrice().toString())){
							this.mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getTagPrice().toString());
							this.mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(itemYpos), fontface, false, fontSize,price2discount(orderDtlList.get(i).getTagPrice(),orderDtlList.get(i).getSettlePrice()));
						}else{
							this.mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(itemYpos), fontface, false, fontSize,"--");
							this.mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(itemYpos), fontface, false, fontSize,"--");
						}
					}
					//下单价
					this.mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getSettlePrice().toString());
					//数量、金额打印
					this.mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getQty().toString());
					this.mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getAmount().toString());
					// Advances one row. The break test below checks where the next row would go,
					// not where this row went.
					itemYpos += 4.02;
					if (itemYpos < 121) {
						isPrintHead = false;
					} else {
						// 强制换页
						this.mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
						itemYpos = 50;
						isPrintHead = true;
					}
				}
				// Tail placement. A position of exactly 50 means the last row filled a page that
				// was already sent, so a new header and the tail go on a fresh page. Otherwise the
				// tail needs about 25 mm. With 5 rows the position is 70.1 mm, 95.1 < 130, so the
				// tail starts at 71.1 mm. From 105 mm on, a new page is used.
				if (itemYpos == 50) {
					printHead(salePrintDto);
					tailPos = 50;
					printTail(orderPayWayList,salePrintDto);
				} else {
					if ((itemYpos + 25) < 130) {
						tailPos = itemYpos+1;
						printTail(orderPayWayList,salePrintDto);
					} else {
						this.mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
						printHead(salePrintDto);
						tailPos = 50;
						printTail(orderPayWayList,salePrintDto);
					}
				}

				// The final send's result is the method's result; earlier page sends are not
				// checked.
				result = this.mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
			}
			// End flag 1 marks the last copy, the one that closes the link.
			if(is_End == 1){
				if(mSmartPrint != null && mSmartPrint.DSWifiState()){
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		return result;
	}



    //合计,付款,找零,支付方式
    private void printTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto) {
        // Totals and payment block under the rows. tailPos (in mm) is the top, and the totals sit
        // 0.05, 0.2 and 0.35 in below it. The rules, remarks and tips are drawn only when at least
        // one payment way exists.
        double hhj_pos = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), hhj_pos + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), hhj_pos + 0.05, fontface, false, fontSize, salePrintDto.getQty().toString() + "");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), hhj_pos + 0.05, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), hhj_pos + 0.2, fontface, false, fontSize, "付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), hhj_pos + 0.2, fontface, false, fontSize, salePrintDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), hhj_pos + 0.35, fontface, false, fontSize, "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), hhj_pos + 0.35, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
        // The company name goes on the change line, at the left margin.
        if (is_ticket_display_company_name == 0 && !FileUtils.isEmpty(salePrintDto.getCompanyName())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), hhj_pos + 0.35, fontface, false, fontSize, salePrintDto.getCompanyName());
        }
        linkList.clear();
        double h = 0;
        if (orderPayWayList != null && orderPayWayList.size() > 0) {
            for (int i = 0; i < orderPayWayList.size(); i++) {
                String payWayStr = orderPayWayList.get(i).getPayName() + ":" + orderPayWayList.get(i).getAmount();
                // addFirst reverses the order: ways [A, B, C] become [C, B, A]. The loop below
                // walks from the end, so A is placed first, at the right edge.
                linkList.addFirst(payWayStr);
            }
            try {
                // 支付方式从右往左排列，放不下时换行
                double xPos = 105;
                // Widths are estimated as GB2312 byte count × 1.5 mm plus a 5 mm gap, and each
                // Chinese character counts 2 bytes. Example: "Card:100.00" is 11 bytes, so 16.5 mm
                // wide, and it starts at 105 − 16.5 − 5 = 83.5 mm.
                xPos = xPos - linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5 - 5;
                double ymoneyPos = hhj_pos;
                for (int i = linkList.size() - 1; i > 0; i--) {
                    if (xPos < 0) {
                        xPos = 105;
                        xPos = xPos - linkList.get(i).getBytes("GB2312").length * 1.5 - 5;
                        ymoneyPos = ymoneyPos + 0.2;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(i));
                    // Before moving on, xPos is pulled left by the width of the next entry. If
                    // that takes it below 0, the next iteration restarts at the right edge, 0.2 in
                    // lower.
                    xPos = xPos - linkList.get(i - 1).getBytes("GB2312").length * 1.5 - 5;
                }
                // The entry at index 0 is printed after the loop with the same wrap test, so a
                // single payment way still prints.
                if (xPos < 0) {
                    xPos = 105;
                    xPos = xPos - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
                    ymoneyPos = ymoneyPos + 0.2;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), ymoneyPos + 0.56, fontface, false, fontSize, linkList.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Two short rules bracket the totals on the right. The full-width rule at +0.69 in
            // separates them from the remarks.
            mSmartPrint.Print_HLine(0, mm2inch(62), hhj_pos, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), hhj_pos + 0.5, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), hhj_pos + 0.69, mm2inch(100), mm2inch(0.3));//备注横线
            //订单备注
            String order_remark = salePrintDto.getRemark();
            double ymoneyPos = hhj_pos;
            // The literal text "null" counts as no remark.
            if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
                order_remark = "订单备注：".concat(order_remark);
                // Remarks over 40 characters are cut into 41-character pieces. A 90-character
                // remark, label included, prints characters 0–40, 41–81 and 82–89 on three lines,
                // 3 mm apart.
                if (order_remark.length() <= 0 || order_remark.length() > 40) {
                    for (int n = 0; n <= order_remark.length() / 41; n++) {
                        if ((n + 1) * 41 >= order_remark.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + 0.77 + h, fontface, false, fontSize, order_remark.substring(n * 41, order_remark.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + 0.77 + h, fontface, false, fontSize, order_remark.substring(n * 41, (n + 1) * 41));
                            h += mm2inch(3);
                        }
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + 0.72, fontface, false, fontSize, order_remark);
                }
                h += mm2inch(3);
            }
            // A 3 mm gap is always added before the special tips.
            h += mm2inch(3);
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                // Tips are split on the Chinese full stop. Each sentence starts a new line, and
                // long sentences wrap at 41 characters like the remark.
                String[] remark = print_ticket_remark.split("。");
                if (remark.length > 0) {
                    double percent_h = mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + h + 0.72, fontface, false, fontSize, "特别提示");
                    for (String str : remark) {
                        if (str.length() > 40) {
                            for (int n = 0; n <= str.length() / 41; n++) {
                                if ((n + 1) * 41 >= str.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + h + 0.77 + percent_h, fontface, false, fontSize, str.substring(n * 41, str.length()));
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + h + 0.77 + percent_h, fontface, false, fontSize, str.substring(n * 41, (n + 1) * 41));
                                    percent_h += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), ymoneyPos + h + 0.77 + percent_h, fontface, false, fontSize, str);
                        }
                        percent_h += mm2inch(3);
                    }
                }
            }
        }
    }

    private void printHead(SalePrintDto salePrintDto) {
        // Mode 2 opens a fresh page buffer, so the header has to come before any row of that page.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        // Order numbers of 20 or more characters switch the barcode defaults to (1, 3) before
        // drawing. Shorter numbers do not reset them.
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

        //品牌名称
        if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
            // In this header the brand name is shown only when is_ticket_display_brand_logo is 1
            // and the name is neither empty nor "null".
            if (is_ticket_display_brand_logo == 1) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
            }
        }
        //订单类型(销售单)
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
        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡： " + " " + salePrintDto.getVipNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  ");
        }
        // The random code shares the 24 mm row with the trade date, placed further left at 45 mm.
        if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(24), fontface, false, fontSize, "随机码：" + salePrintDto.getRandomCode());
        }
        // The shop name prints only for setting 0; setting 1 and any other value leave it out.
        if (is_ticket_display_shop_name != 1) {
            if (is_ticket_display_shop_name == 0 && !TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, salePrintDto.getShopName());
            }
        }
        // Phone and address come from preferences, not from the order.
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        if (is_ticket_display_shop_address == 0) {
            if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
            }
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            if (address.length() > 20) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address.substring(0, 20));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address.substring(20));
            } else {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize, address);
            }
        }
        // Column titles follow the same flags as the row columns, so a hidden column also has no
        // title.
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(58), mm2inch(45), fontface, false, fontSize, "折扣");
        }
        if (is_ticket_display_brand_no == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(45), fontface, false, fontSize, "品牌");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(45), fontface, false, fontSize, "结算价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(45), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

    /**
     * 由牌价和结算价算出折扣百分比
     */
    private String price2discount(BigDecimal price, BigDecimal salePrice) {
        // Builds discount text from the tag price and the settle price, truncated (not rounded) to
        // two decimals. Equal prices give "100%", and a settle price above the tag price gives
        // "0". Example: 299 and 199 give 199/299 = 0.66555184, × 100 = 66.555184, shown as
        // "66.55%". 200 and 100 give 50.0, shown as "50%". price must be non-zero; callers check
        // it with isZero first.
        String discount;
        if (isZero(price.subtract(salePrice).toString())) {
            discount = "100%";
        } else if (price.compareTo(salePrice) == -1) {
            discount = "0";
        } else {
            // A fixed scale of eight decimals with HALF_UP avoids the exception an unscaled
            // BigDecimal divide throws for non-terminating quotients such as 199/299.
            BigDecimal rate = salePrice.divide(price, 8, RoundingMode.HALF_UP);
            System.out.println("bd= " + rate);
            String percent = "" + new BigDecimal(100).multiply(rate).doubleValue();
            String[] parts = percent.split("\\.");
            // A decimal part of all zeros, as in 50.0, drops the decimals entirely.
            if (isZero("0." + parts[1])) {
                discount = parts[0] + "%";
            } else if (parts[1].length() >= 2) {
                //保留两位小数
                String decimals = parts[1].substring(0, 2);
                // Two or more decimals are cut to the first two, with no rounding.
                discount = parts[0] + "." + decimals + "%";
            } else {
                // A single decimal digit is kept as it is, for example "66.5%".
                discount = percent + "%";
            }
        }
        return discount;
    }

    /**
     * 字符串是否全为0
     */
    private boolean isZero(String a) {
        // Treats a numeric string as zero when it starts with '0' and every character after the
        // first '.' is '0' (byte 48). "0", "0.0" and "0.00" give true, while "0.50" gives false.
        // "10.00" and "-0.00" also give false, because they do not start with '0'.
        boolean ss = false;
        if (a.startsWith("0")) {
            if (a.contains(".")) {
                String[] b = a.split("\\.");
                if (b[1] != null) {
                    byte[] b1 = b[1].getBytes();
                    for (byte c : b1) {
                        System.out.println("b " + c);
                        if (c != 48) {
                            return ss;
                        }
                    }
                }
            }
            ss = true;
        }
        return ss;
    }

    /**
     * Turns "key@value_key@value" text into the distinct keys, in first-seen order. "S@1_M@2_S@3"
     * gives [S, M]. A segment without '@' is kept whole as a key.
     */
    private List<String> parseList(String spec) {
        //分割字符串,变成单个List
        String[] bySpec = spec.split("_");
        List<String> sizeList = new ArrayList<>();
        for (int i = 0; i < bySpec.length; i++) {
            sizeList.add(bySpec[i].split("@")[0]);
        }
        // 去掉重复
        List<String> listTemp = new ArrayList<>();
        Iterator<String> it = sizeList.iterator();
        while (it.hasNext()) {
            String obj = it.next();
            // A frequency below 1 is a contains test, so each key is kept only at its first
            // occurrence.
            if (Collections.frequency(listTemp, obj) < 1) {
                listTemp.add(obj);
            }
        }
        return listTemp;


    }

    /**
     * Maps each key before '@' to the text after it: "S@1_M@2" gives {S=1, M=2}. A repeated key
     * keeps its last value. A segment with nothing after '@' throws
     * ArrayIndexOutOfBoundsException.
     */
    private Map<String, String> parseSizeList(String spec) {
        //分割字符串,变成单个Map
        String[] bySpec = spec.split("_");
        Map<String, String> sizeList = new HashMap<>();
        for (int i = 0; i < bySpec.length; i++) {
            sizeList.put(bySpec[i].split("@")[0], bySpec[i].split("@")[1]);
        }
        return sizeList;
    }

    /**
     * 打印购物清单
     *
     * @param shoppingListBean
     * @return
     */
    public boolean PrintShoppingList(ShoppingListBean shoppingListBean) {
        // Shopping list on 114 mm paper, in 136 mm pages. Rows start at 50 mm and step 4.02 mm, or
        // 8.04 mm when the item name wraps, and a page is sent when the next row position reaches
        // 121 mm. The tail goes in using the same three cases as PrintSaleList. The link is closed
        // whenever the bean is non-null.
        boolean ispritingEnd = false;
        boolean ishead = true;
        if (shoppingListBean != null) {
            double startHeight = 50;

            mSmartPrint.SetPageLength(mm2inch(136));
            List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos = shoppingListBean.getOrderDtls();
            if (orderDtlDtos != null && orderDtlDtos.size() > 0) {
                int num = orderDtlDtos.size();

                for (int n = 0; n < num; n++) {
                    startHeight = startHeight + 4.02;
                    if (!(startHeight < 125)) {
                        startHeight = 50;
                    }
                }
                startHeight = 50;
                for (int i = 0; i < orderDtlDtos.size(); i++) {
                    if (ishead) {
                        printShoppingListHead(shoppingListBean);
                    }
                    String brandNo = orderDtlDtos.get(i).getBrandName();
                    if (brandNo.length() > 4) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(startHeight), null, false, fontSize, brandNo.substring(0, 4));
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(startHeight + 3), null, false, fontSize, brandNo.substring(4, brandNo.length()));
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(startHeight), null, false, fontSize, brandNo);
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(startHeight), fontface, false, fontSize, orderDtlDtos.get(i).getThirdSpec());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(90), mm2inch(startHeight), fontface, false, fontSize, "" + orderDtlDtos.get(i).getQty());
                    String itemName = orderDtlDtos.get(i).getItemName();
                    // Item names over 18 characters wrap: characters 18–47 form the second line,
                    // and names over 48 characters are cut there with "...". A 60-character name
                    // prints characters 0–17, then 18–47 followed by "...".
                    if (itemName.length() > 18) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(startHeight), fontface, false, fontSize, itemName.substring(0, 18));
                        if (itemName.length() <= 48) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(startHeight + 3), fontface, false, fontSize, itemName.substring(18, itemName.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(startHeight + 3), fontface, false, fontSize, itemName.substring(18, 48) + "...");
                        }
                        // The extra 4.02 mm makes room for the name's second line.
                        startHeight = startHeight + 4.02;
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(startHeight), fontface, false, fontSize, itemName);
                    }
                    startHeight = startHeight + 4.02;
                    if (!(startHeight < 121)) {
                        // 本页已满，换页并重新打印表头
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        startHeight = 50;
                        ishead = true;
                    } else {
                        ishead = false;
                    }
                }
                // The tail goes in using the same three cases as PrintSaleList: a page that was
                // just sent, enough room for about 25 mm of tail, or a new page.
                if (startHeight == 50) {
                    printShoppingListHead(shoppingListBean);
                    tailPos = 50;
                    printShoppingListTail(shoppingListBean);
                } else if (startHeight + 25 < 130) {
                    tailPos = startHeight + 1;
                    printShoppingListTail(shoppingListBean);
                } else {
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    printShoppingListHead(shoppingListBean);
                    tailPos = 50;
                    printShoppingListTail(shoppingListBean);
                }

                // The cutter call comes only before the final send; the page sends inside the loop
                // go out without it.
                mSmartPrint.DSZPLSetCutter(1, true);
                ispritingEnd = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            if (mSmartPrint != null) {
                if (mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }
        }
        return ispritingEnd;
    }

    /**
     * 购物清单头部标题
     *
     * @param shoppingListBean
     */
    private void printShoppingListHead(ShoppingListBean shoppingListBean) {
        // Header for PrintShoppingList. It opens a new page buffer, so it is called once per page.
        if (shoppingListBean != null) {
            mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);
            mSmartPrint.DSZPLPrintTextLine(mm2inch(4 * 11.0), mm2inch(10.0), fontface, false, 32, shoppingListBean.getTitle());
            mSmartPrint.PrintCode128(0, 30, mm2inch(20.0), mm2inch(16.0), 0.3, 26, 50, false, false,
                    shoppingListBean.getOrderNo());

            // Order source 0 shows the shop's own order number, and source 1 shows the third-party
            // number when there is one. Other sources print no number line.
            if ( shoppingListBean.getOrderSource() == 0 ) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(26.0), fontface, false, fontSize, "订单编号： " + shoppingListBean.getOrderNo());
            } else if (shoppingListBean.getOrderSource() == 1) {
                if (!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo()) && !shoppingListBean.getThirdOrderNo().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(26.0), fontface, false, fontSize, "订单编号： " + shoppingListBean.getThirdOrderNo() );
                }
            }

                if (!FileUtils.isEmpty(shoppingListBean.getAddress())) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(38.0), fontface, false, fontSize, "收货人地址：" + shoppingListBean.getAddress());
                }

                if (!TextUtils.isEmpty(shoppingListBean.getReceivingName()) && !shoppingListBean.getReceivingName().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(30.0), fontface, false, fontSize, "客户名称： " + shoppingListBean.getReceivingName());
                }

                if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(65.0), mm2inch(30.0), fontface, false, fontSize, "提货码： " + shoppingListBean.getDzdpPickupCode());
                }

                // The pay time is read as epoch milliseconds.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(34.0), fontface, false, fontSize, "订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(shoppingListBean.getPayTime())));

                mSmartPrint.DSZPLPrintTextLine(mm2inch(65.0), mm2inch(34.0), fontface, false, fontSize, "商品数量： " + shoppingListBean.getQty());
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(45.0), fontface, false, fontSize, "品牌");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(16.0), mm2inch(45.0), fontface, false, fontSize, "商品名称");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65.0), mm2inch(45.0), fontface, false, fontSize, "规格");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(90.0), mm2inch(45.0), fontface, false, fontSize, "数量");
            // Rules at 44 and 48.5 mm frame the column titles; rows start at 50 mm.
            mSmartPrint.Print_HLine(0, mm2inch(1.0), mm2inch(44.0), mm2inch(100.0), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1.0), mm2inch(48.5), mm2inch(100.0), mm2inch(0.3));
        }
    }

    /**
     * 购物清单尾部标题
     *
     * @param shoppingListBean
     */
    private void printShoppingListTail(ShoppingListBean shoppingListBean) {
        // List tail starting at tailPos: custom info, the dispatch marker, tips, return address,
        // consignee line and the express barcode. Each block is placed below the previous one
        // using accumulated offsets in inches.
        if (shoppingListBean != null) {
            double h = mm2inch(tailPos);
            mSmartPrint.Print_HLine(0, mm2inch(1.0), h + 0.05, mm2inch(100.0), mm2inch(0.3));

            String JDString = "";
            // Only the first custom info entry is used.
            if (!ListUtils.isEmpty(shoppingListBean.getOrderCustomInfoList())) {
                for (int i = 0; i < 1; ++i) {
                    JDString = shoppingListBean.getOrderCustomInfoList().get(i);
                }
            }


            if(!FileUtils.isEmpty(JDString)) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, "定制信息");
                h += mm2inch(3);

                // 定制信息每行最多 40 个字符
                if ( JDString.length() > 40 ) {
                    // Custom info wraps every 40 characters. 95 characters print as characters
                    // 0–39, 40–79 and 80–94.
                    for (int i = 0; i <= JDString.length()/40; ++i) {
                        if ((i+1)*40 >=JDString.length()) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, JDString.substring(i*40, JDString.length()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, JDString.substring(i*40, (i+1)*40));
                            h += mm2inch(3);
                        }
                    }
                } else {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, JDString);
                }
                h += mm2inch(4);
            }



            if (!TextUtils.isEmpty(shoppingListBean.getExpressNo()) && !shoppingListBean.getExpressNo().equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + 0.06, fontface, false, fontSize, "发货联");
            }

            double remarkH = 0;
            remarkH += mm2inch(3);
            double tipH = mm2inch(2);
            String remark = shoppingListBean.getPrintTicketRemark();

            // Return source "102" suppresses the tips, the return address and the consignee line.
            boolean isPrintWP = "102".equals(shoppingListBean.getReturnInSource());

            if (!TextUtils.isEmpty(remark) && !remark.equals("null") && !isPrintWP ) {
                String[] tipStr = remark.split("。");
                if (tipStr.length > 0) {
                    double th =  mm2inch(2);
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45.0), h + remarkH + 0.12, fontface, false, 22, "温馨提示");
                    // 提示语每行最多 41 个字符
                    for (String s : tipStr) {
                        if ( s.length() > 40 ) {
                            // Tips wrap at 41 characters, and each sentence gets its full stop
                            // back on its last piece. th moves the next line down, and tipH tracks
                            // the same growth for the blocks below.
                            for (int i = 0; i <= s.length()/41; ++i) {
                                if ((i+1)*41 >=s.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + th, fontface, false, fontSize, s.substring(i*41, s.length()) + "。");
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + th, fontface, false, fontSize, s.substring(i*41, (i+1)*41));
                                    th += mm2inch(3);
                                    tipH += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + th, fontface, false, fontSize, s + "。");
                        }
                        th += mm2inch(3);
                        tipH += mm2inch(3);
                    }
                }
            }

            tipH += mm2inch(3);

            if (!TextUtils.isEmpty(shoppingListBean.getReceivingAddress()) && !isPrintWP) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + tipH, fontface, false, fontSize, "退货地址： " + shoppingListBean.getReceivingAddress());
            }

            // The consignee line is printed only for order source 1. Missing fields become a
            // single space so the labels still line up.
            if (shoppingListBean.getOrderSource() == 1 && !isPrintWP) {
                String receiveNameReturn = shoppingListBean.getReceivingNameReturn();
                String zipCode = shoppingListBean.getZipCode();
                String receiveTel = shoppingListBean.getReceivingTel();
                if (TextUtils.isEmpty(receiveNameReturn) || receiveNameReturn.equals("null")) {
                    receiveNameReturn = " ";
                }
                if (TextUtils.isEmpty(zipCode) || zipCode.equals("null")) {
                    zipCode = " ";
                }
                if (TextUtils.isEmpty(receiveTel) || receiveTel.equals("null")) {
                    receiveTel = " ";
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), h + remarkH + 0.17 + tipH + mm2inch(3), fontface, false, fontSize, "收货人：" + receiveNameReturn + "        邮编：" + zipCode + "           电话：" + receiveTel);
                tipH += mm2inch(3);
            }


            // The express company name goes on one line, with a Code 128 barcode of the express
            // number 4 mm below it.
            if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(8.0), h + remarkH + 0.17 + tipH + mm2inch(3), fontface, false, fontSize, shoppingListBean.getLogisticsName() + "  快递单号:");
                mSmartPrint.PrintCode128(0, 30, mm2inch(6.0), h + remarkH + 0.17 + tipH + mm2inch(7), 0.3, 26, 28, true, false,  shoppingListBean.getExpressNo());
            }
        }
    }

    /**
     * 拣货单
     * @param shoppingListBean 单据
     * @return 返回结果
     */
    public boolean EPrintShoppingList(ShoppingListBean shoppingListBean){
        // Shopping list on 80 mm paper, printed as one page whose length is computed up front, so
        // nothing is paged. Ypos −5 moves the rows 5 mm up relative to their nominal positions.
        // Wi-Fi is closed whenever the bean is non-null.
        double yPos = 50d;
        int Ypos=-5;
        boolean flag = false;
        List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos ;
        // Page length example: 3 items with no remark, custom info or express number give 46 + 3 ×
        // 8 + 20 = 90 mm.
        int orderLength = 46;//整单从上部到下部的长度,包括条形码,订单编号,商品明细,备注等
        int num,content;
        String printTicketRemark,JDString = "";
        if(shoppingListBean!=null){
            orderDtlDtos = shoppingListBean.getOrderDtls();
            if(orderDtlDtos != null && orderDtlDtos.size()>0){
                num = orderDtlDtos.size();
                printTicketRemark = shoppingListBean.getPrintTicketRemark();
                if(!ListUtils.isEmpty(shoppingListBean.getOrderCustomInfoList())){//定制信息
                    JDString = shoppingListBean.getOrderCustomInfoList().get(0);
                }
                orderLength += num * 8;//商品按8排之距,列出商品所占的总距离;
                content = 20;//需要计算的备注总长的条件的补充
                if (!TextUtils.isEmpty(printTicketRemark)&&!printTicketRemark.equals("null")) {//备注信息
                    String[] array = printTicketRemark.split("。");//备注里面会有中文的句号。
                    if(array.length>0){//一共有n句话
                        int contentLeng = 0;//所有句子的总长度,每行是3
                        for(String str :array){
                            // Each tip sentence reserves 3 mm per 30-character piece. A
                            // 65-character sentence counts 65 / 30 + 1 = 3 pieces, which is 9 mm.
                            if(str.length()>29){//备注信息会分段显示,规则如下
                                for(int j = 0;j<=str.length()/30;j++){
                                    contentLeng += 3;
                                }
                            }else {
                                contentLeng += 3;
                            }
                        }
                        content += contentLeng;
                    }
                }
                // The return address adds a fixed 4 mm and the express barcode a fixed 13 mm.
                if(!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())){//退货地址
                    content += 4;
                }
                if(!FileUtils.isEmpty(shoppingListBean.getExpressNo())){//快递单号
                    content += 13;
                }
                if(!FileUtils.isEmpty(JDString)){
                    if(JDString.length()>30){
                        for(int j = 0;j<=JDString.length()/30;j++){
                            content += 3;
                        }
                    }else {
                        content += 3;
                    }
                }
                //定长小票纸
                mSmartPrint.SetPageLength(mm2inch(orderLength+content));
               mSmartPrint.PrintText(2, 30, 0, 0, 1,1,"");
               mSmartPrint.DSSetDirection(0);
               mSmartPrint.DSZPLPrintTextLine( mm2inch(47) , mm2inch(5), fontface , false, 28, shoppingListBean.getTitle());
               mSmartPrint.PrintCode128(0, 30, mm2inch(20), mm2inch(11), 0.3, 26, 50, false, false, shoppingListBean.getOrderNo());
               if (shoppingListBean.getOrderSource() == 0) {
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(21), fontface , false, fontSize, "订单编号： "+shoppingListBean.getOrderNo());
               } else if (shoppingListBean.getOrderSource() == 1) {
                   if (!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo()) && !shoppingListBean.getThirdOrderNo().equals("null")) {
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(21), fontface , false, fontSize, "订单编号： "+shoppingListBean.getThirdOrderNo());
                   }
               }
               if(!FileUtils.isEmpty(shoppingListBean.getAddress())){
                   // Addresses over 23 characters continue on a second line at 36 mm.
                   if(shoppingListBean.getAddress().length()>23){
                       mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(33), fontface , false, fontSize , "收货人地址："+shoppingListBean.getAddress().substring(0,23));
                       mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(36), fontface , false, fontSize , shoppingListBean.getAddress().substring(23));
                   }else {
                       mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(33), fontface , false, fontSize, "收货人地址："+shoppingListBean.getAddress());
                   }
               }
               if (!TextUtils.isEmpty(shoppingListBean.getReceivingName()) && !shoppingListBean.getReceivingName().equals("null")) {
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(25), fontface , false, fontSize, "客户名称： "+shoppingListBean.getReceivingName());
                }
               if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(66) , mm2inch(25), fontface , false, fontSize, "提货码： "+shoppingListBean.getDzdpPickupCode());
               }
               mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(29), fontface , false, fontSize, "订购时间： "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(shoppingListBean.getPayTime())));
               mSmartPrint.DSZPLPrintTextLine( mm2inch(66) , mm2inch(29), fontface , false, fontSize, "商品数量： "+shoppingListBean.getQty());
               mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(40), fontface , false, fontSize, "品牌");
               mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(40), fontface , false, fontSize, "商品名称");
               mSmartPrint.DSZPLPrintTextLine( mm2inch(66) , mm2inch(40), fontface , false, fontSize, "规格");
               mSmartPrint.DSZPLPrintTextLine( mm2inch(81) , mm2inch(40), fontface , false, fontSize, "数量");
               mSmartPrint.Print_HLine(0,mm2inch(13), mm2inch(39), mm2inch(80) , mm2inch(0.3));
               mSmartPrint.Print_HLine(0,mm2inch(13), mm2inch(48.5+Ypos), mm2inch(80) , mm2inch(0.3));
               for(int i=0;i<num;i++){
                   String brand = orderDtlDtos.get(i).getBrandName();
                   if(brand.length()>4){
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(+yPos+Ypos), fontface , false, fontSize , brand.substring(0,4));
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(3+yPos+Ypos), fontface , false, fontSize , brand.substring(4,brand.length()));
                   }else {
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(15) , mm2inch(+yPos+Ypos), fontface , false, fontSize , brand);
                   }
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(66) , mm2inch(+yPos+Ypos), fontface , false, fontSize , orderDtlDtos.get(i).getThirdSpec());
                   mSmartPrint.DSZPLPrintTextLine( mm2inch(81) , mm2inch(+yPos+Ypos), fontface , false, fontSize , orderDtlDtos.get(i).getQty()+"");
                   String product = orderDtlDtos.get(i).getItemName();
                   if(product.length()>14){
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(+yPos+Ypos), fontface , false, fontSize , product.substring(0,14));
                       if( product.length()<=42){
                           mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(3+yPos+Ypos), fontface , false, fontSize , product.substring(14,product.length()));
                       }else {
                           mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(3+yPos+Ypos), fontface , false, fontSize , product.substring(14,42)+"...");
                       }
                       yPos+=4.02;
                   }else {
                       mSmartPrint.DSZPLPrintTextLine( mm2inch(27) , mm2inch(+yPos+Ypos), fontface , false, fontSize , product);
                   }
                   yPos+=4.02;
               }
               // The tail starts 1 mm below the last row, with the same −5 mm shift as the rows.
               tailPos = yPos +Ypos +1;
               double printHight = mm2inch(tailPos);
                mSmartPrint.Print_HLine(0,mm2inch(13), printHight+0.04, mm2inch(80) , mm2inch(0.3));
                if(!FileUtils.isEmpty(JDString)){//京东定制信息
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize,"定制信息");
                    printHight+=mm2inch(3);
                    if(JDString.length()>30){
                        for(int j =0;j<= JDString.length()/30;j++){
                            if((j+1)*30>=JDString.length()){
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize,JDString.substring(j*30,JDString.length()));
                            }else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize,JDString.substring(j*30,(j+1)*30));
                                printHight+=mm2inch(3);
                            }
                        }
                    }else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize,JDString);
                    }
                    printHight += mm2inch(4);
                }
                if(!TextUtils.isEmpty(shoppingListBean.getExpressNo())&&!shoppingListBean.getExpressNo().equals("null")){
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(15), 0.06+printHight,fontface,false, fontSize, "发货联");
                }
                double contentPos = 0d;
                contentPos +=mm2inch(3);
                double contentPostTip = mm2inch(2);
                boolean isPrintWP = "102".equals(shoppingListBean.getReturnInSource());//WP订单不打印退货地址和收件信息
                if(!TextUtils.isEmpty(printTicketRemark)&&!printTicketRemark.equals("null") && !isPrintWP){//备注信息
                    String[] array = printTicketRemark.split("。");//备注里面会有中文的句号。
                    if(array.length>0){//一共有n局话
                        double linePos = mm2inch(2);//备注每行的纵向偏移
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(46), printHight+contentPos+0.12, fontface,false, 22,"温馨提示");
                        for(String str :array){
                            if(str.length()>29){//备注信息会分段显示,规则如下
                                for(int j = 0;j<=str.length()/30;j++){
                                    if((j+1)*30>=str.length()){
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+linePos, fontface,false, fontSize, str.substring(j*30,str.length())+"。");
                                    }else {
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+linePos, fontface,false, fontSize, str.substring(j*30,(j+1)*30));
                                        linePos+=mm2inch(3);
                                        contentPostTip +=mm2inch(3);
                                    }
                                }
                            }else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+linePos, fontface,false, fontSize, str+"。");
                            }
                            linePos+=mm2inch(3);
                            contentPostTip +=mm2inch(3);
                        }
                    }
                }
                // contentPostTip accumulates the height of the tips, so the address, consignee
                // line and barcode follow below them.
                if(!FileUtils.isEmpty(shoppingListBean.getReceivingAddress()) && !isPrintWP){//退货地址
                    contentPostTip+=mm2inch(3);
                    if(shoppingListBean.getReceivingAddress().length()>23){
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+contentPostTip, fontface , false, fontSize , "退货地址："+shoppingListBean.getReceivingAddress().substring(0,23));
                        contentPostTip+=mm2inch(3);
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+contentPostTip, fontface , false, fontSize , shoppingListBean.getReceivingAddress().substring(23));
                    }else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+contentPostTip, fontface , false, fontSize, "退货地址："+shoppingListBean.getReceivingAddress());
                    }
                }
                if(shoppingListBean.getOrderSource() == 1 && !isPrintWP){//退货联收件信息
                    String shouhuoman = shoppingListBean.getReceivingNameReturn();
                    String youbian = shoppingListBean.getZipCode();
                    String dianhua = shoppingListBean.getReceivingTel();
                    shouhuoman = TextUtils.isEmpty(shouhuoman) ||shouhuoman.equals("null")?" ":shouhuoman;
                    youbian = TextUtils.isEmpty(youbian)||youbian.equals("null") ?" ":youbian;
                    dianhua = TextUtils.isEmpty(dianhua)||dianhua.equals("null") ?" ":dianhua;
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight+contentPos+0.17+contentPostTip+mm2inch(3),fontface,false, fontSize,"收货人："+shouhuoman+"        邮编："+youbian+"           电话："+dianhua);
                    contentPostTip+=mm2inch(3);
                }
                if(!FileUtils.isEmpty(shoppingListBean.getExpressNo())){
                    String shopName = shoppingListBean.getLogisticsName()+"  快递单号:";
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(19), printHight+contentPos+0.17+contentPostTip+mm2inch(3), fontface , false, fontSize , shopName);
                    mSmartPrint.PrintCode128(0, 30, mm2inch(17), printHight+contentPos+0.17+contentPostTip+mm2inch(7), 0.3, 26,28, true, false, shoppingListBean.getExpressNo());
                }
                // Enables the cutter before the single send.
                mSmartPrint.DSZPLSetCutter(1,true);
                flag = mSmartPrint.PrintText(3, 30, 0, 0, 1,1,"");
            }
            if(mSmartPrint != null && mSmartPrint.DSWifiState()){
                mSmartPrint.DSCloseWifi();
            }
        }
        return flag;
    }

    private boolean PrintDocTest(){
        // Ticket printer test page. SetPageLength(5) is given without mm2inch, so the page is 5 in
        // (127 mm) long, while the lines are placed in mm. The model line depends on the
        // printAModel preference (0 or anything else). Wi-Fi is closed after the send.
        mSmartPrint.SetPageLength(5);
        mSmartPrint.PrintText(2,30,0,0,1,1,"");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0,30,mm2inch(20),mm2inch(15),2,2,"云海RS1-打印单据测试页");
        mSmartPrint.PrintText(0,30,mm2inch(40),mm2inch(25),2,2,"云店通APP");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(35),1,1,"恭喜！");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(40),1,1,"如果你可以读取这段信息，说明打印机与设备连接正常");
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(45),1,1,"打印时间："+ DateUtil.date(new Date().getTime()));
        if(PreferenceUtils.getPrefInt(context,"printAModel",0) == 0){
            mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(50),1,1,"打印机型号：得实DL-218");
        }else {
            mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(50),1,1,"打印机型号：博思得IQ1202");
        }
        mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(55),1,1,"打印机IP地址："+xmlIP);
        // The device address comes from the wifiInfo snapshot taken in initData.
        if(!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))){
            mSmartPrint.PrintText(0,30,mm2inch(15),mm2inch(60),1,1,"设备 IP地址："+intToIp(wifiInfo.getIpAddress()));
        }
        // The darkness here is the dark field (5) instead of the 30 used by most layouts.
        boolean result = mSmartPrint.PrintText(3,dark,0,0,1,1,"");
        if(mSmartPrint != null && mSmartPrint.DSWifiState()){
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

    private boolean PrintTagTest(){
        // Label printer test page on a 3 in (76.2 mm) page. It has the same content as
        // PrintDocTest, in smaller text with tighter spacing.
        mSmartPrint.SetPageLength(3);
        mSmartPrint.PrintText(2,30,0,0,1,1,"");
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.PrintText(0,30,mm2inch(30),mm2inch(3),1,1,"云海RS1-打印测试页");
        mSmartPrint.PrintText(0,30,mm2inch(35),mm2inch(7),1,1,"云店通APP");
        mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(11),1,1,"恭喜！");
        mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(15),1,1,"打印机与设备连接正常");
        mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(19),1,1,"打印时间："+ DateUtil.date(new Date().getTime()));
        if(PreferenceUtils.getPrefInt(context,"printAModel",0) == 0){
            mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(24),1,1,"打印机型号：得实DL-218");
        }else {
            mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(24),1,1,"打印机型号：博思得IQ1202");
        }
        mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(28),1,1,"打印机IP地址："+xmlIP);
        if(!TextUtils.isEmpty(intToIp(wifiInfo.getIpAddress()))){
            mSmartPrint.PrintText(0,30,mm2inch(25),mm2inch(32),1,1,"设备 IP地址："+intToIp(wifiInfo.getIpAddress()));
        }
        boolean result = mSmartPrint.PrintText(3,dark,0,0,1,1,"");
        if(mSmartPrint != null && mSmartPrint.DSWifiState()){
            mSmartPrint.DSCloseWifi();
        }
        return result;
    }

	/**
	 * 快递标签打印
	 */
	private boolean PrintTagA(ExpressInfoBean expressInfo) {
		// Large waybill label on a 60 mm page: a framed grid, two resource bitmaps, the waybill
		// barcode, the sender and receiver blocks and a remarks caption. It cuts after the page
		// but leaves the link open for printTAGB.
		boolean isSuccess = false;

		mSmartPrint.SetPageLength(mm2inch(60));
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");// 清缓冲区
		mSmartPrint.DSSetDirection(0);// 横向

		// Moves the right border and both bitmaps 3 mm left: the right line sits at 94.6 − 3 =
		// 91.6 mm and the bitmaps at 15.5 mm.
		final int xpos = -3;
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(3), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(23), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(34), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(45), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(56), mm2inch(78), mm2inch(0.3));// 划横线
		mSmartPrint.Print_VLine(0, mm2inch(14), mm2inch(3), mm2inch(53), mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(94.6 + xpos), mm2inch(3), mm2inch(53), mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(22), mm2inch(23), mm2inch(22), mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(47), mm2inch(3), mm2inch(20), mm2inch(0.3));// 划竖线

		// SF
		Bitmap bitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.sf_logo);
		// Both resource images are scaled to 200 × 65 pixels. resizeImage returns null when
		// decoding failed, and a null bitmap is simply skipped.
		bitmap = resizeImage(bitmap, 200, 65);
		// Tel
		Bitmap bitmap2 = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.sf_tel);
		bitmap2 = resizeImage(bitmap2, 200, 65);
		if (bitmap != null) {
			mSmartPrint.DSZPLDrawGraphics(mm2inch(18.5 + xpos), mm2inch(6),
					bitmap);
		}
		if (bitmap2 != null) {
			mSmartPrint.DSZPLDrawGraphics(mm2inch(18.5 + xpos), mm2inch(14),
					bitmap2);
		}
		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(52), mm2inch(8),
				0.4, 30, null, true, expressInfo.getExpressNo());

		// The section captions are drawn one character per line, 3 mm apart, to fit the narrow
		// left column.
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(24), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(27), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(30), 1, 1, "人");

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(35), 1, 1, "收");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(38), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(41), 1, 1, "人");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(24), null, true,
				20, expressInfo.getFromName() + expressInfo.getFromTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(27), null, true,
				20, expressInfo.getFromProvince()
						+ expressInfo.getFromCity()
						+ expressInfo.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(30), null, true,
				20, expressInfo.getFromAddress());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(35), null, true,
				20, expressInfo.getReceivingName()
						+ expressInfo.getReceivingTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(38), null, true,
				20, expressInfo.getProvince() + expressInfo.getCity()
						+ expressInfo.getCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(41), null, true,
				20, expressInfo.getReceivingAddress());
		mSmartPrint.PrintText(0, 30, mm2inch(15), mm2inch(49), 1, 1, "备注：");
		mSmartPrint.DSZPLSetCutter(2, true); // 切纸处理
		isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
		return isSuccess;
	}

	/**
	 * 顺丰打印 小标签
	 */
	private boolean printTAGB(ExpressInfoBean expressInfo) {
		// Small waybill label on a 60 mm page: barcode, destination code, receiver and sender
		// blocks, payment details and a signature area. It closes the Wi-Fi link after the send,
		// which ends the PrintTagA and printTAGB pair.
		boolean isSuccess = false;

		mSmartPrint.SetPageLength(mm2inch(60));
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");// 清缓冲区
		mSmartPrint.DSSetDirection(0);// 横向
		// ypos moves several lines up by 3 mm; for example, the service caption moves to 9.5 − 3 =
		// 6.5 mm. xpos moves the right border left, as in PrintTagA.
		final int ypos = 3;
		final int xpos = -3;

		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(2), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(15), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(26), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(37), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(48), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_HLine(0, mm2inch(14), mm2inch(59), mm2inch(78),
				mm2inch(0.3));// 划横线
		mSmartPrint.Print_VLine(0, mm2inch(14), mm2inch(2), mm2inch(57),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(94.6 + xpos), mm2inch(2), mm2inch(57),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(22), mm2inch(15), mm2inch(44),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(37), mm2inch(48), mm2inch(11),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(67), mm2inch(2), mm2inch(24),
				mm2inch(0.3));// 划竖线
		mSmartPrint.Print_VLine(0, mm2inch(67), mm2inch(48), mm2inch(11),
				mm2inch(0.3));// 划竖线

		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(23), mm2inch(4),
				0.3, 30, null, true, expressInfo.getExpressNo());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(72), mm2inch(9.5 - ypos), null,
				true, 32, "顺丰次日");

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(16), 1, 1, "目");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(19), 1, 1, "的");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(22), 1, 1, "地");
		// The destination code line is skipped when the code is empty or the text "null".
		if (!TextUtils.isEmpty(expressInfo.getDestCode())
				&& !expressInfo.getDestCode().equals("null")) {
			mSmartPrint.PrintText(0, 30, mm2inch(24), mm2inch(17), 1, 1, ""
					+ expressInfo.getDestCode());
		}
		mSmartPrint
				.PrintText(0, 30, mm2inch(68), mm2inch(16), 1, 1, "收件号：");

		mSmartPrint.PrintText(0, 30, mm2inch(68), mm2inch(19), 1, 1, "寄件员：");
		mSmartPrint.PrintText(0, 30, mm2inch(68), mm2inch(22), 1, 1, "派件员：");

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(27), 1, 1, "收");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(30), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(33), 1, 1, "人");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(27), null, true,
				20, expressInfo.getReceivingName()
						+ expressInfo.getReceivingTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(30), null, true,
				20, expressInfo.getProvince() + expressInfo.getCity()
						+ expressInfo.getCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(33), null, true,
				20, expressInfo.getReceivingAddress());

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(38), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(41), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(44), 1, 1, "人");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(38), null, true,
				20, expressInfo.getFromName() + expressInfo.getFromTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(41), null, true,
				20, expressInfo.getFromProvince() + expressInfo.getFromCity()
						+ expressInfo.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(25), mm2inch(44), null, true,
				20, expressInfo.getFromAddress());

		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(49), 1, 1, "托");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(52), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(17), mm2inch(55), 1, 1, "物");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(39), mm2inch(48), null, false,
				18, "付款方式：" + expressInfo.getPayMode());// 付款方式
		mSmartPrint.DSZPLPrintTextLine(mm2inch(39), mm2inch(53.7 - ypos), null,
				false, 18, "月结账号：" + expressInfo.getMonthCard());// 月结账号
		mSmartPrint.DSZPLPrintTextLine(mm2inch(39), mm2inch(56.4 - ypos), null,
				false, 18, "第三方地区：" + expressInfo.getPayAreaCode());// 第三方地区
		mSmartPrint.DSZPLPrintTextLine(mm2inch(39), mm2inch(56), null, false,
				18, "重量：            费用:   ");// 重量
		mSmartPrint
				.PrintText(0, 30, mm2inch(70), mm2inch(49), 1, 1, "签名：");// 签名
		mSmartPrint.PrintText(0, 30, mm2inch(77), mm2inch(58.5 - ypos), 1, 1,
				"__月__日");// 签名日期
		isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
		if (mSmartPrint.DSWifiState()) {
			mSmartPrint.DSCloseWifi();
		}
		return isSuccess;
	}

	/**
	 * 将数字Ip转为IP显示
	 */
	@SuppressWarnings("unused")
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * 缩放图片
	 */
	public static Bitmap resizeImage(Bitmap BitmapOrg, int w, int h) {
		// Scales a bitmap to exactly w × h pixels with filtering on, stretching it if the aspect
		// ratio differs. A 400 × 130 image scaled to 200 × 65 uses a factor of 0.5 on both axes.
		// Returns null for a null input or when scaling throws.
		Bitmap bitmap = null;
		if (BitmapOrg != null) {
			try {
				int width = BitmapOrg.getWidth();
				int height = BitmapOrg.getHeight();
				int newWidth = w;
				int newHeight = h;

				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				// create a matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the Bitmap
				matrix.postScale(scaleWidth, scaleHeight);
				// recreate the new Bitmap
				bitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
						matrix, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 打印零售单
	 */
	public boolean PrintSaleList(List<OcOrderPaywayDto> paywayList,
			List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto,
			int isEnd) {
		// Retail ticket for an OcOrderMainDto on 114 mm paper in 136 mm pages. Paging matches the
		// SalePrintDto version: 18 rows of 4.02 mm from 50 mm per page. There is no brand column,
		// and the other columns are shifted left. Returns false when mainDto is null or the detail
		// list is empty; isEnd 1 closes Wi-Fi.
		boolean isSuccess = false;
		boolean printH = true;
		double yPos = 50;
		// Cleared here first; printTail clears it again before filling it.
		if (!linkList.isEmpty())
			linkList.clear();
		if (mainDto != null) {
			mSmartPrint.SetPageLength(mm2inch(136));
			if (ocOrderDtlList != null && ocOrderDtlList.size() > 0) {
				int num = ocOrderDtlList.size();
				for (int i = 0; i < num; i++) {
					yPos += 4.02;
					if (yPos < 125) {

					} else {
						yPos = 50;
					}
				}
				yPos = 50;
				for (int i = 0; i < num; i++) {
					if (printH) {
						printHead(mainDto);
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface,
							false, fontSize, ocOrderDtlList.get(i).getItemCode());
					if (!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo()))
						mSmartPrint.DSZPLPrintTextLine(mm2inch(28), mm2inch(yPos), fontface,
								false, fontSize, ocOrderDtlList.get(i).getColorNo() + "-" +
										ocOrderDtlList.get(i).getSizeNo());
					else
						mSmartPrint.DSZPLPrintTextLine(mm2inch(28), mm2inch(yPos), fontface,
								false, fontSize, ocOrderDtlList.get(i).getSizeNo());
					if(is_ticket_display_discount==0)
					{
						if(!isZero(ocOrderDtlList.get(i).getTagPrice().toString()))
						{
							mSmartPrint.DSZPLPrintTextLine(mm2inch(40), mm2inch(yPos), fontface,
									false, fontSize, ocOrderDtlList.get(i).getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(yPos), fontface,
									false, fontSize, price2discount(ocOrderDtlList.get(i).getTagPrice(),
											ocOrderDtlList.get(i).getSettlePrice()));
						}
						else
						{
							mSmartPrint.DSZPLPrintTextLine(mm2inch(40), mm2inch(yPos), fontface,
									false, fontSize, "--");
							mSmartPrint.DSZPLPrintTextLine(mm2inch(52), mm2inch(yPos), fontface,
									false, fontSize, "--");
						}
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface,
							false, fontSize, ocOrderDtlList.get(i).getSettlePrice()
									.toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(78), mm2inch(yPos), fontface,
							false, fontSize, ocOrderDtlList.get(i).getQty()
									.toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(86), mm2inch(yPos), fontface,
							false, fontSize, ocOrderDtlList.get(i).getAmount()
									.toString());
					yPos += 4.02;
					// The page break comes at the same 121 mm threshold as the SalePrintDto
					// version.
					if (yPos < 121) {
						printH = false;
					} else {
						// 当前页已满，先打印出去再换新页
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						yPos = 50;
						printH = true;
					}
				}
				// The tail goes in using the same three cases: a page just sent, enough room
				// below, or a new page with a header.
				if (yPos == 50) {
					printHead(mainDto);
					tailPos = 50;
					printTail(paywayList, mainDto);
				} else if (yPos + 25 < 130) {
					tailPos = yPos + 1;
					printTail(paywayList, mainDto);
				} else {
					mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					printHead(mainDto);
					tailPos = 50;
					printTail(paywayList, mainDto);
				}
				isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}
			if (isEnd == 1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Header for the OcOrder ticket: brand name, barcode, dates, business type label, order
	 * number, clerk, member card, shop and column titles. It opens a new page buffer.
	 */
	public void printHead(OcOrderMainDto mainDto) {
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		if (mainDto.getOrderNo().length() >= 20) {
			
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}

		if (is_ticket_display_brand_logo == 1) {
			if (!TextUtils.isEmpty(ticket_print_brand_name) && !ticket_print_brand_name.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
			}
		} else if (is_ticket_display_brand_logo == 0) {
		}

		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.3, 26, 28,
				true, false, mainDto.getOrderNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(12), fontface, false, 22, "销售单");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize,
				"系统日： " + mainDto.getCreateTime());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize,
				"    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize,
				"交易日： " + mainDto.getOutDate());
		// Business type codes 0 to 6 map to fixed labels. Any other code prints the normal-sale
		// label, the same as 0.
		switch (mainDto.getBusinessType()) {
		case 0:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 正常销售");
			break;
		case 1:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 跨店销售");
			break;
		case 2:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 商场团购");
			break;
		case 3:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 内购");
			break;
		case 4:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 员购");
			break;
		case 5:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 专柜团购");
			break;
		case 6:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 特卖销售");
			break;
		default:
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize, "    类型： 正常销售");
			break;
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize,
				"    单号： " + mainDto.getOrderNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize,
				"营业员： " + mainDto.getAssistantName());

		if (TextUtils.isEmpty(mainDto.getVipNo())||mainDto.getVipNo().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize, "会员卡：  ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize,
					"会员卡：  " + mainDto.getVipNo());
		}


		if (is_ticket_display_shop_name == 1) {
		} else if (is_ticket_display_shop_name == 0) {
			if (!TextUtils.isEmpty(mainDto.getShopName())&&!mainDto.getShopName().equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize, mainDto.getShopName());
			}
		}


		String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
		if (is_ticket_display_shop_address == 0) {
			if (!TextUtils.isEmpty(TEL)&&!TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize,
						"Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
			}
			// The address is printed on one line here, however long it is.
			mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize,
					PreferenceUtils.getPrefString(context, "shopAddress", ""));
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
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));

	}

	/**
	 * Tail for the OcOrder ticket, laid out like the SalePrintDto tail except that the company
	 * name comes from the companyName preference and there is no order remark. With no payment
	 * ways it only logs, and draws no rules or tips.
	 */
	public void printTail(List<OcOrderPaywayDto> paywayList, OcOrderMainDto mainDto) {
		double printHight = mm2inch(tailPos);

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.05 + printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(78), 0.05 + printHight, fontface, false, fontSize, mainDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.05 + printHight, fontface, false, fontSize, mainDto.getAllAmount().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.2 + printHight, fontface, false, fontSize, "付款");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.2 + printHight, fontface, false, fontSize, mainDto.getAmount().toString());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), 0.35 + printHight, fontface, false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.35 + printHight, fontface, false, fontSize,
				mainDto.getRemainAmount().toString());

		// Printed whenever the setting is 0, even if the stored name is empty.
		if (is_ticket_display_company_name == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35 + printHight, fontface, false, fontSize,
					PreferenceUtils.getPrefString(context, "companyName", ""));
		}


		linkList.clear();
		if (paywayList != null && paywayList.size() > 0) {
			for (int i = 0; i < paywayList.size(); i++) {
				String payWayStr = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
				linkList.addFirst(payWayStr);
			}

			try {
				// Payment ways are placed right to left with wrapping, as in the other tail, so
				// the first payment way sits flush right.
				double pos = 105 - linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5 - 5;
				double ymoneyPos = printHight;
				for (int i = linkList.size() - 1; i > 0; i--) {
					if (pos < 0) {// 让付款金额自动换行
						pos = 105 - linkList.get(i).getBytes("GB2312").length * 1.5 - 5;
						ymoneyPos += 0.2;// 换行时高度加0.2寸
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56 + ymoneyPos, fontface, false, fontSize, linkList.get(i));
					pos = pos - linkList.get(i - 1).getBytes("GB2312").length * 1.5 - 5;
				}

				// 排版的时候，可能会出现最后一个支付方式的金额折行的情况
				if (pos < 0) {// 让付款金额自动换行
					pos = 105 - linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
					ymoneyPos += 0.2;// 换行时高度加0.2寸
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56 + ymoneyPos, fontface, false, fontSize, linkList.get(0));

			} catch (Exception e) {
				e.printStackTrace();
			}

			mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(62), 0.5 + printHight, mm2inch(38), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(1), 0.69 + printHight, mm2inch(100), mm2inch(0.3));

			if (!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")) {
				String[] remarks = print_ticket_remark.split("。");
				if (remarks.length > 0) {
					double i = mm2inch(2);
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.75 + printHight, fontface, false, fontSize, "特别提示");
					for (String s : remarks) {
						if (s.length() > 40) {
							for (int j = 0; j <= s.length() / 41; j++) {
								if ((j + 1) * 41 >= s.length()) {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2),0.80 + printHight +i, fontface, false, fontSize, s.substring(j * 41, s.length()));
								} else {
									mSmartPrint.DSZPLPrintTextLine(mm2inch(2),0.80 + printHight + i, fontface, false, fontSize, s.substring(j * 41, (j + 1) * 41));
									i += mm2inch(3);
								}
							}
						} else {
							mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.80 + printHight + i, fontface, false, fontSize, s);
						}
						i += mm2inch(3);
					}
				}
			}

		} else {
			Log.e("---->", "AAAAAAAAAA");
		}

	}

	/**
	 * Header for the NewPrintSaleList layout: logo image or brand text, barcode at 21 mm, dates,
	 * ticket number, type, order number, clerk, shop, and column titles at 48 mm. The fallback
	 * brand text reads orderDtlList.get(0), so that field must hold a non-empty list.
	 */
	public void NewprintHead(SalePrintDto salePrintDto) {
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		if (salePrintDto.getOrderNo().length() >= 20) {
			
			mSmartPrint.DSSetBarcodeDefaults(1, 3);
		}
		
		// A stored logo file is decoded and scaled to 415 × 100 pixels. If decoding fails, the
		// brand text block is drawn instead.
		if (FileUtils.getBrandLogoFile(context) != null) {
			Bitmap bitmap=BitmapFactory.decodeFile(FileUtils.getBrandLogoFile(context));
			Bitmap bmpCompressed=PrintUtil.resizeImage(bitmap, 415, 100);
			if (bmpCompressed!=null) {
				mSmartPrint.DSZPLDrawGraphics(mm2inch(1.5), mm2inch(6), bmpCompressed);
			}else {
				PrintBrandLogo(orderDtlList.get(0).getBrandNo());
			}
		}else {
			PrintBrandLogo(orderDtlList.get(0).getBrandNo());
		}
		
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28,
				true, false, salePrintDto.getOrderNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(6), fontface, false, fontSize,
				"系统日： " + salePrintDto.getCreateTime());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(10), fontface, false, fontSize,
				"    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(14), fontface, false, fontSize,
				"交易日： " + salePrintDto.getOutDate());

		// The mall ticket number label is always printed, and is left empty when the number is
		// missing.
		if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize, "小票号： ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18), fontface, false, fontSize,
					"小票号： " + salePrintDto.getMarketTicketNo());
		}
		if (TextUtils.isEmpty(salePrintDto.getBusinessTypeStr())||salePrintDto.getBusinessTypeStr().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize, "    类型： ");
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(22), fontface, false, fontSize,
					"    类型： " + salePrintDto.getBusinessTypeStr());
		}
		if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize,
					"原单号： " + salePrintDto.getOldOrderNo());
		} else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(26), fontface, false, fontSize,
					"    单号： " + salePrintDto.getOrderNo());
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(30), fontface, false, fontSize,
				"营业员： " + salePrintDto.getAssistantName());

		if (!TextUtils.isEmpty(salePrintDto.getShopName())&&!salePrintDto.getShopName().equals("null")) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(33), fontface, false, fontSize, salePrintDto.getShopName());
		}
		String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
		if (is_ticket_display_shop_address == 0) {
			if (!TextUtils.isEmpty(TEL)&&!TEL.equals("null")) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(41), fontface, false, fontSize,
						"Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
			}
			String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize, address);
		}

		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(48), fontface, false, fontSize, "商品款号/商品编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(48), fontface, false, fontSize, "规格");
		if (is_ticket_display_discount == 0) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(48), fontface, false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(48), fontface, false, fontSize, "折扣");
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(75), mm2inch(48), fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(48), fontface, false, fontSize, "金额");
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(47), mm2inch(100), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(51.5), mm2inch(100), mm2inch(0.3));

	}

    //销售打印
    public boolean NewPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList, int isEnd) {
        // Sale ticket for 114 mm paper with a variable page length. The page covers the rows plus
        // homemmH for the fixed tail parts, capped at 302 mm; longer tickets continue on further
        // pages with no repeated header. Each row takes 4.02 mm, or 8.02 mm when item names are
        // shown. isEnd 1 closes Wi-Fi.
        boolean isSuccess = false;
        int nDetail = 0;//商品明细最大高度
        int itemNum = 0;//商品明细条数
        int detailPage = 1;//当前页
        double yPos = 53;
        // Base tail allowance of 30 mm. Member points add 25 mm, any QR code adds 30 mm and a
        // ticket remark adds 30 mm. For example, points plus a QR code give 30 + 25 + 30 = 85 mm.
        int homemmH = 30;//除商品明细外的打印纸长度
        boolean newPage = true;
        if (salePrintDto != null) {
            if (orderDtlList != null) {
                itemNum = orderDtlList.size();
                if (itemNum > 0) {
                    //计算商品明细所占高度，显示商品名称时每条占两行
                    nDetail = 53;
                    for (int i = 0; i < itemNum; i++) {
                        if (is_ticket_display_item_name == 0) {
                            nDetail += 8.02;
                        } else {
                            nDetail += 4.02;
                        }
                    }

                    //如果显示会员积分信息
                    if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
                        homemmH += 25;
                    }
                    //如果二维码存在（微信、微博和电子小票）
                    if (!FileUtils.isEmpty(ticket_print_weixin_qrcode) || !FileUtils.isEmpty(ticket_print_weibo_qrcode) || !FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
                        homemmH += 30;
                    }
                    //如果有注释
                    if (!FileUtils.isEmpty(print_ticket_remark)) {
                        homemmH += 30;
                    }
                    // While the detail height stays under 250 mm, the first page is detail height
                    // plus tail allowance. From 250 mm on, the first page is 302 mm.
                    if (nDetail < 250) {
                        mSmartPrint.SetPageLength(mm2inch(nDetail + homemmH));
                    } else {
                        mSmartPrint.SetPageLength(mm2inch(302));
                    }
                    for (int i = 0; i < itemNum; i++) {
                        if (newPage) {
                            NewprintHead(salePrintDto);
                        }
                        // The style number is shown when that display is chosen and the row has
                        // one; otherwise the item code is used.
                        if (ticket_display_styleno_itemcode == 0 && !FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                        }
                        if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {//颜色值不为空
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                        }
                        if (is_ticket_display_discount == 0) {
                            if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());//价格
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));//折扣
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(yPos), fontface, false, fontSize, "--");
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(yPos), fontface, false, fontSize, "--");
                            }
                        }
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());//数量
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());//金额
                        if (is_ticket_display_item_name == 0) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());//商品名称部分
                            yPos += 8.02;
                        } else {
                            yPos += 4.02;
                        }

                        // A row position of 300 mm or more ends the page. The page is sent, the
                        // next page length is set, and drawing restarts at 0 mm without a header.
                        if (yPos < 300) {
                            newPage = false;
                        } else {
                            detailPage += 1;

                            mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");//走纸
                            // Example on page 2: with nDetail 650, 2 × 300 ≤ 650, so the next page
                            // is another 302 mm. With nDetail 480, the page is 480 % 300 + homemmH
                            // = 180 + homemmH mm.
                            if (detailPage * 300 <= nDetail) {
                                mSmartPrint.SetPageLength(mm2inch(302));
                            } else {
                                mSmartPrint.SetPageLength(mm2inch(nDetail % 300 + homemmH));
                            }
                            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
                            mSmartPrint.DSSetDirection(0);
                            yPos = 0;

                        }

                    }
                    //如果yPos超过250，则另起一页
                    if (yPos <= 250) {
                        tailPos = yPos;
                        NewprintTail(paywayList, salePrintDto, customerCardsList);
                    } else {
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");//走纸
                        mSmartPrint.SetPageLength(mm2inch(130));
                        NewprintHead(salePrintDto);
                        tailPos = 53;
                        NewprintTail(paywayList, salePrintDto, customerCardsList);
                    }

                    // Result of the last send only.
                    isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");//最后一页走纸
                }
            }

            //断开WIFI
            if (isEnd == 1) {
                if (mSmartPrint != null) {
                    if (mSmartPrint.DSWifiState()) {//WIFI 处于开启状态
                        mSmartPrint.DSCloseWifi();
                    }
                }
            }
        }
        return isSuccess;
    }

    //销售打印 尾部
    private void NewprintTail(List<OrderPayWayBean> paywayList, SalePrintDto salePrintDto, List<CustomerCards> customerCardsList) {

        //票据底部中文字符串参数赋值
        String costStatementText = "合计";
        // Tail for NewPrintSaleList. Totals, due, paid and change sit at fixed offsets below
        // tailPos, followed by the payment ways in one left-to-right line, then member info, tips
        // and up to three QR codes. Everything after the payment line is drawn only when at least
        // one payment way exists.
        String duePayText = "应收";
        String realityPayText = "实收";
        String changeText = "找零";
        String paymentInText = "收款明细：";
        String vipInText = "会员卡号：";
        String thisNumText = "本次积分：";
        String cardTypeText = "卡级别：";


        // tailPos is the next row position itself, without the 1 mm gap that the other layouts
        // add.
        double printHight = mm2inch(tailPos);
        //合计
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.05 + printHight , fontface, false, fontSize, costStatementText);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), 0.05 + printHight, fontface, false, fontSize, salePrintDto.getQty().toString());//数量
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.05 + printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
        //应收
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.2 + printHight, fontface, false, fontSize, duePayText);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.2 + printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
        //实收
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35 + printHight, fontface, false, fontSize, realityPayText);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.35 + printHight, fontface, false, fontSize, salePrintDto.getAmount().toString());
        //找零
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.5 + printHight, fontface, false, fontSize, changeText);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), 0.5 + printHight, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.75 + printHight, fontface, false, fontSize, paymentInText);
        linkList.clear();
        double ymoneyPos = printHight;
        //整理收款方式和金额到循环列表
        if (paywayList != null && paywayList.size() > 0) {
            for (int i = 0; i < paywayList.size(); i++) {
                String paywayStr = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
                linkList.add(paywayStr);
            }

            double pos = 15;

            try {
                for (int j = 0; j < linkList.size(); j++) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.75 + ymoneyPos, fontface, false, fontSize, linkList.get(j));
                    // Each payment way starts right after the previous one, with its width
                    // estimated as GB2312 bytes × 1.5 mm. Nothing wraps here.
                    pos += linkList.get(j).getBytes("GB2312").length * 1.5;//中文字符宽两倍
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight, mm2inch(100), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), 0.69 + printHight, mm2inch(100), mm2inch(0.3));
            // The member line prints only for setting 1 with a non-empty member number. The points
            // shown are base plus promotion score, each truncated to an int. The line moves later
            // blocks down 0.5 in.
            if (is_ticket_display_vip_info == 1 && !FileUtils.isEmpty(salePrintDto.getVipNo())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.95 + printHight, fontface, false, fontSize, vipInText + salePrintDto.getVipNo() + "  " + thisNumText + (salePrintDto.getBaseScore().intValue() + salePrintDto.getProScore().intValue()) + "  " + cardTypeText + salePrintDto.getWildcardName());
                printHight += 0.5;
            }
            // Points table: one row per card, 0.14 in apart, starting at 1.1 in. Afterwards, later
            // content moves down a fixed 0.6 in, whatever the card count.
            if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
                mSmartPrint.Print_HLine(0, mm2inch(1), 0.72 + printHight, mm2inch(100), mm2inch(0.3));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(43), 0.75 + printHight, fontface, false, fontSize, "会员积分信息");
                mSmartPrint.Print_HLine(0, mm2inch(1), 0.89 + printHight, mm2inch(100), mm2inch(0.3));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(10), 0.95 + printHight, fontface, false, fontSize, "品牌名称");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.95 + printHight, fontface, false, fontSize, "累计积分");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(80), 0.95 + printHight, fontface, false, fontSize, "有效积分");
                double cardHight = 1.1;
                for (CustomerCards customerCard : customerCardsList) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(10), cardHight + printHight, fontface, false, fontSize, customerCard.getBrandName());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), cardHight + printHight, fontface, false, fontSize, "" + customerCard.getAccumulatedIntegral());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(80), cardHight + printHight, fontface, false, fontSize, "" + customerCard.getRemainIntegral());
                    cardHight += 0.14;
                }
                printHight += 0.6;
            }
            printHight += 0.1;

            double int_head = mm2inch(2);
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                String[] remarkString = print_ticket_remark.split("。");
                if (remarkString.length > 0) {


                    // The tips heading is centred at 45 mm. Each sentence wraps at 41 characters,
                    // and int_head grows 3 mm per printed line, which also positions the QR codes
                    // below.
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), 0.85 + printHight, fontface, false, fontSize, "特别提示");
                    for (int i = 0; i < remarkString.length; i++) {
                        //每行最多打印41个字符
                        if (remarkString[i].length() > 40) {
                            for (int j = 0; j <= remarkString[i].length() / 41; j++) {
                                if ((j + 1) * 41 >= remarkString[i].length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9 + printHight + int_head, fontface, false, fontSize, remarkString[i].substring(j * 41, remarkString[i].length()));//尾部
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9 + printHight + int_head, fontface, false, fontSize, remarkString[i].substring(j * 41, (j + 1) * 41));//尾部
                                    int_head += mm2inch(3);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.9 + printHight + int_head, fontface, false, fontSize, remarkString[i]);//尾部
                        }
                        int_head += mm2inch(3);

                    }
                }
            }

            // QR codes are 20 mm images placed side by side at 9, 39 and 69 mm, 1 in below the end
            // of the tips. If encoding fails, that code is skipped.
            if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
                Bitmap bmp1 = createQRCode(ticket_print_weixin_qrcode, 20);
                if (bmp1 != null) {
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(9), printHight + int_head + 1d, bmp1);
                }

            }
            if (!TextUtils.isEmpty(ticket_print_weibo_qrcode)&&!ticket_print_weibo_qrcode.equals("null")) {
                Bitmap bmp2 = createQRCode(ticket_print_weibo_qrcode, 20);
                if (bmp2 != null) {
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(39), printHight + int_head + 1d, bmp2);
                }
            }
            if (!TextUtils.isEmpty(salePrintDto.getDianziQrCode())&&!salePrintDto.getDianziQrCode().equals("null")) {
                Bitmap bmp2 = createQRCode(salePrintDto.getDianziQrCode(), 20);
                if (bmp2 != null) {
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(69), printHight + int_head + 1d, bmp2);
                }
            }
        }

    }

    //销售打印 头部
    public void NewprintHead(OcOrderMainDto mainDto) {
        // Header for the OcOrder version of NewPrintSaleList. align is 0, so every row sits at its
        // literal position. The logo fallback reads ocOrderDtlList.get(0), which NewPrintSaleList
        // assigns before calling this.
        int align = 0;//头部纵向偏移
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);


        if (mainDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }

        if (FileUtils.getBrandLogoFile(context) != null) {
            Bitmap bmp = PrintUtil.resizeImage(BitmapFactory.decodeFile(FileUtils.getBrandLogoFile(context)), 415, 100);
            if (bmp != null) {
                mSmartPrint.DSZPLDrawGraphics(mm2inch(1.5), mm2inch(6), bmp);
            } else {
                PrintBrandLogo(ocOrderDtlList.get(0).getBrandNo());
            }
        } else {
            PrintBrandLogo(ocOrderDtlList.get(0).getBrandNo());
        }

        //打印单号条码
        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(21), 0.3, 26, 28, true, false, mainDto.getOrderNo());

        //主头部数据
        //打印系统日
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 6), fontface, false, fontSize, "系统日： " + mainDto.getCreateTime());
        //打印时间
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 10), fontface, false, fontSize, "    打印： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        //打印交易日
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 14), fontface, false, fontSize, "交易日： " + mainDto.getOutDate());
        //打印小票号
        if(FileUtils.isEmpty(mainDto.getMarketTicketNo())){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 18), fontface, false, fontSize, "小票号： ");
        }else{
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 18), fontface, false, fontSize, "小票号： "+mainDto.getMarketTicketNo());
        }
        String typeString;
        // Same business type labels as printHead(OcOrderMainDto); unknown codes read as normal
        // sale.
        switch (mainDto.getBusinessType()) {
            case 0:
                typeString = "正常销售";
                break;
            case 1:
                typeString = "跨店销售";
                break;
            case 2:
                typeString = "商场团购";
                break;
            case 3:
                typeString = "内购";
                break;
            case 4:
                typeString = "员购";
                break;
            case 5:
                typeString = "专柜团购";
                break;
            case 6:
                typeString = "特卖销售";
                break;
            default:
                typeString = "正常销售";
                break;
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 22), fontface, false, fontSize, "    类型： "+typeString);

        //打印单号
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 26), fontface, false, fontSize, "    单号： " + mainDto.getOrderNo());

        //打印营业员
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(align + 30), fontface, false, fontSize, "营业员： " + mainDto.getAssistantName());

        //打印网点信息

        if (!TextUtils.isEmpty(mainDto.getShopName())&&!mainDto.getShopName().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(align + 33), fontface, false, fontSize, mainDto.getShopName());
        }
        String TEL =PreferenceUtils.getPrefString(context,"shopTel","");
        if (is_ticket_display_shop_address==0) {//不屏蔽，显示电话和地址
            if (!TextUtils.isEmpty(TEL)&&!TEL.equals("null")) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(align + 41), fontface, false, fontSize, "Tel:" + PreferenceUtils.getPrefString(context,"shopTel",""));
            }

            String address=PreferenceUtils.getPrefString(context,"shopAddress","");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(align+37), fontface, false, fontSize, address);
        }
        //打印列头
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(align + 48), fontface, false, fontSize, "商品款号/商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(align + 48), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(align + 48), fontface, false, fontSize, "牌价");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(63), mm2inch(align + 48), fontface, false, fontSize, "折扣");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), mm2inch(align + 48), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(88), mm2inch(align + 48), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(align + 47), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(align + 51.5), mm2inch(100), mm2inch(0.3));
    }

    // 打印标签打印草稿单
    public boolean NewPrintSaleList(List<OcOrderPaywayDto> paywayList, List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto, int isEnd) {
        // Label draft of an OcOrder in the NewPrintSaleList style. Every row prints its item name
        // on a second line, so rows are 8.02 mm. The page length is the detail height plus
        // addHight (30 mm, +30 for a weixin QR link, +30 for a remark), capped at 302 mm. isEnd 1
        // closes Wi-Fi.
        boolean result = false;
        boolean printH = true;
        int addHight = 30;//增高的单位
        int length = 53;
        int z = 1;
        // Stored so that NewprintHead can fall back to the first row's brand number.
        this.ocOrderDtlList = ocOrderDtlList;
        if (ocOrderDtlList != null) {
            if (ocOrderDtlList != null && ocOrderDtlList.size() > 0) {
                int num = ocOrderDtlList.size();
                for (int i = 0; i < num; i++) {
                    length += 8.02;
                }
                if (!FileUtils.isEmpty(ticket_print_weixin_qrcode)) {
                    addHight += 30;
                }
                if (!FileUtils.isEmpty(print_ticket_remark)) {
                    addHight += 30;
                }
                if (length < 250) {
                    mSmartPrint.SetPageLength(mm2inch(length + addHight));//创建水平页面
                } else {
                    mSmartPrint.SetPageLength(mm2inch(302));//创建水平页面
                }
                double printHight = 53;
                for (int i = 0; i < num; i++) {
                    if (printH) {
                        NewprintHead(mainDto);
                    }
                    //商品编号或条码
                    if (ticket_display_styleno_itemcode == 0) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getItemCode());
                    } else {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getItemCode());

                    }
                    //颜色码/尺码
                    if (!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo())) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getColorNo() + "-" + ocOrderDtlList.get(i).getSizeNo());
                    } else {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getSizeNo());

                    }
                    //牌价/折扣
                    if (!isZero(ocOrderDtlList.get(i).getTagPrice().toString())) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(printHight), fontface,
                                false, fontSize, ocOrderDtlList.get(i).getTagPrice().toString());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(62.0), mm2inch(printHight), fontface,
                                false, fontSize, price2discount(ocOrderDtlList.get(i).getTagPrice(), ocOrderDtlList.get(i).getSettlePrice()));

                    } else {


                        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), mm2inch(printHight), fontface,
                                false, fontSize, "--");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(64.0), mm2inch(printHight), fontface,
                                false, fontSize, "--");

                    }
                    //数量
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(75.0), mm2inch(printHight), fontface,
                            false, fontSize, ocOrderDtlList.get(i).getQty().toString());
                    //金额
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(86), mm2inch(printHight), fontface, false,
                            fontSize, ocOrderDtlList.get(i).getAmount().toString());
                    //商品名
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(printHight + 4), fontface,
                            false, fontSize, ocOrderDtlList.get(i).getItemName());
                    printHight += 8.02;
                    //放小票需要的高度
                    if (printHight < 300) {
                        printH = false;

                    } else {
                        z++;
                        //直接打印数据
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        if (z * 500 <= length) {

                            mSmartPrint.SetPageLength(mm2inch(302));//创建水平页面
                        } else {
                            mSmartPrint.SetPageLength(mm2inch(length % 300 + addHight));//创建水平页面
                        }
                        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
                        mSmartPrint.DSSetDirection(0);
                        printHight = 0;
                    }
                }
                // The tail stays on the same page up to 250 mm. Beyond that it goes on a new 130
                // mm page with a header, starting at 53 mm.
                if (printHight <= 250) {
                    tailPos = printHight;
                    NewprintTail(paywayList, mainDto);
                } else {
                    //直接打印数据
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    mSmartPrint.SetPageLength(mm2inch(130));//创建水平页面
                    NewprintHead(mainDto);
                    tailPos = 53;
                    NewprintTail(paywayList, mainDto);
                }
                result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            if (isEnd == 1) {
                if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }
        }
        return result;

    }

    /**
     * Tail for the OcOrder label draft: totals block, payment ways left to right from 15 mm,
     * rules, tips and up to two QR codes. Everything after the payment line is skipped when there
     * are no payment ways.
     */
    private void NewprintTail(List<OcOrderPaywayDto> paywayList, OcOrderMainDto mainDto) {
        double printHight = mm2inch(tailPos);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.05, fontface, false, fontSize,
                "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(75.0), printHight + 0.05, fontface, false, fontSize,
                mainDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86.0), printHight + 0.05, fontface, false, fontSize,
                mainDto.getAllAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.2, fontface, false, fontSize,
                "应收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), printHight + 0.2, fontface, false, fontSize,
                mainDto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.35, fontface, false, fontSize,
                "实收");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), printHight + 0.35, fontface, false, fontSize,
                mainDto.getAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.5, fontface, false, fontSize,
                "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(86), printHight + 0.5, fontface, false, fontSize,
                mainDto.getRemainAmount().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), printHight + 0.75, fontface, false, fontSize,
                "收款明细：");
        linkList.clear();
        if (paywayList != null && paywayList.size() > 0) {
            for (int i = 0; i < paywayList.size(); i++) {
                String payWayStr = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
                linkList.add(payWayStr);
            }
            double pos = 15.0;
            double ymoneyPos = printHight;
            try {
                for (int i = 0; i < linkList.size(); i++) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.75, fontface, false,
                            fontSize, linkList.get(i));
                    pos += linkList.get(i).getBytes("GB2312").length * 1.5;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSmartPrint.Print_HLine(0, mm2inch(1.0), printHight, mm2inch(100.0), mm2inch(0.3));//增加分割线条
            mSmartPrint.Print_HLine(0, mm2inch(1.0), printHight + 0.69, mm2inch(100.0), mm2inch(0.3));//增加分割线条
            // 0.1 in gap before the tips heading.
            printHight += 0.1;
            double remarkPos = mm2inch(2.0);
            if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                String[] remarks = print_ticket_remark.split("。");
                if (remarks.length > 0) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45.0), printHight + 0.85, fontface, false, fontSize, "特别提示");//备注信息
                    for (String s : remarks) {
                        if (s.length() > 40) {
                            for (int j = 0; j <= s.length() / 41; j++) {
                                if ((j + 1) * 41 >= s.length()) {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), (printHight + 0.90) + remarkPos, fontface, false, fontSize, s.substring(j * 41, s.length()));
                                } else {
                                    mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), (printHight + 0.90) + remarkPos, fontface, false, fontSize, s.substring(j * 41, (j + 1) * 41));
                                    remarkPos += mm2inch(3.0);
                                }
                            }
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), (printHight + 0.90) + remarkPos, fontface, false, fontSize, s);
                        }
                        remarkPos += mm2inch(3.0);
                    }
                }
            }
            // QR images go at 16 and 64 mm, 1 in below the last tip line.
            if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
                Bitmap bitmap = createQRCode(ticket_print_weixin_qrcode, 20);
                // 导出二维码
                if (bitmap != null) {
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(16.0), printHight + remarkPos + 1.0, bitmap);
                }
            }
            if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")) {
                Bitmap bitmap = createQRCode(ticket_print_weibo_qrcode, 20);
                // 导出二维码
                if (bitmap != null) {
                    mSmartPrint.DSZPLDrawGraphics(mm2inch(64.0), printHight + remarkPos + 1.0, bitmap);
                }
            }
        }
    }

    /**
     * Draws a 415 × 100 text block at the logo position. It shows the configured brand name when
     * the logo setting is 1 and a name is set; otherwise it shows brandNo, and a null brandNo
     * prints as "null".
     */
    public void PrintBrandLogo(String brandNo) {

        if (is_ticket_display_brand_logo == 1 && !FileUtils.isEmpty(ticket_print_brand_name)) {
            mSmartPrint.DSZPLPrintTextLines(mm2inch(1.5), mm2inch(6), fontface, false, 50, ticket_print_brand_name, 415, 100);

        } else {

            mSmartPrint.DSZPLPrintTextLines(mm2inch(1.5), mm2inch(6), fontface, false, 50, brandNo + "", 415, 100);
        }
    }

    /**
     * 生成二维码
     *
     * @param content 二维码的内容
     * @param width   图片宽度
     * @param height  图片高度
     */
    public static Bitmap generateBitmap(String content, int width, int height) {
        // Encodes content as a UTF-8 QR code of exactly width × height pixels, in an RGB_565
        // bitmap with dark modules black and everything else white. The quiet zone is left as the
        // writer produced it. Returns null when encoding fails.
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

        Bitmap bitmap = null;
        BitMatrix encode;
        try {
            encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {

                    // RGB_565 has no alpha channel, so 0x00000000 shows as black and 0xffffffff as
                    // white.
                    if (encode.get(x, y)) {
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用RGB_565
            bitmap = Bitmap.createBitmap(pixels, 0, width, width,
                    height, Bitmap.Config.RGB_565);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }


        return null;
    }




    // 打印销售单  按联次打印
    public boolean MSGPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, int isEnd) {
        // Single-page sale ticket for the isFfanPay() path on 80 mm paper, titled by isEnd: values
        // 0 to 3 choose one of four copy titles, and any other value leaves the title blank. Only
        // isEnd 3 closes Wi-Fi. Rows are 12.02 mm apart with three lines each.
        boolean result = false;
        boolean printH = true;
        String title = " ";
        int length = 58;
        if (isEnd == 0) {
            title = "销售单（顾客联）";
        } else if (isEnd == 1) {
            title = "销售单（收银联）";
        } else if (isEnd == 2) {
            title = "销售单（店铺联）";
        } else if (isEnd == 3) {
            title = "销售单（兑换联）";
        }
        if (salePrintDto != null) {
            if (orderDtlList != null && orderDtlList.size() > 0) {
                int num = orderDtlList.size();
                // Page length = 58 + 12 per row + 70, plus 3 mm per 30-character tip piece. For
                // example, 2 rows and no tips give 58 + 24 + 70 = 152 mm.
                length += (num * 12);
                int mm = 70;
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
                mSmartPrint.SetPageLength(mm2inch(length + mm));//创建水平页面

                double h = 58;
                for (int i = 0; i < num; i++) {

                    // 打印一下抬头信息
                    if (printH) {

                        MSGprintHead(salePrintDto, title);
                        printH = false;
                    }
                    //商品编号或条码
                    if (ticket_display_styleno_itemcode == 0) {
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h), fontface, false,
                                    fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h), fontface, false,
                                fontSize, orderDtlList.get(i).getItemCode());
                    }
                    //颜色码/尺码
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 4), fontface, false,
                                fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                    } else {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 4), fontface, false,
                                fontSize, orderDtlList.get(i).getSizeNo());
                    }
                    //牌价/折扣
                    if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {

                        mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(h), fontface, false,
                                fontSize, orderDtlList.get(i).getTagPrice().toString());
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(h), fontface, false,
                                fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));

                    } else {


                        mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(h), fontface, false,
                                fontSize, "--");
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(h), fontface, false,
                                fontSize, "--");

                    }
                    //折扣价
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(h), fontface, false,
                            fontSize, orderDtlList.get(i).getSettlePrice().toString());
                    //数量
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(75.0), mm2inch(h), fontface, false,
                            fontSize, orderDtlList.get(i).getQty().toString());
                    //金额
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(h), fontface, false,
                            fontSize, orderDtlList.get(i).getAmount().toString());
                    //专柜销售码
                    if (!FileUtils.isEmpty(orderDtlList.get(i).getSaleCode())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 8), fontface, false,
                                fontSize, "专柜销售码:" + orderDtlList.get(i).getSaleCode());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 8), fontface, false,
                                fontSize, "专柜销售码:");
                    }
                    h = h + 12.02;
                }
                // The tail starts 3 mm below the last row's slot.
                tailPos = h + 3;
                MSGprintTail(salePrintDto);
                mSmartPrint.DSZPLSetCutter(1, true);
                result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            if (isEnd == 3) {
                if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
                }
            }
        }
        return result;

    }

    /**
     * Tail for MSGPrintSaleList: totals and discount lines, the merchant order and card number, QR
     * and logo images decoded from the order, then tips and a service footer. Positions are
     * tailPos in inches plus fixed offsets.
     */
    private void MSGprintTail(SalePrintDto salePrintDto) {
        double printHeight = mm2inch(tailPos);
        // 打印正文结束后 打印横线
        mSmartPrint.Print_HLine(0, mm2inch(12), printHeight, mm2inch(82), mm2inch(0.3));

        // 合计行
        mSmartPrint.DSZPLPrintTextLine(mm2inch(58), printHeight + 0.05, fontface, false, fontSize, "合计");
        // 数量
        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), printHeight + 0.05, fontface, false, fontSize, salePrintDto.getQty().toString());
        // 结算金额
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHeight + 0.05, fontface, false, fontSize, salePrintDto.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), printHeight + 0.2, fontface, false, fontSize, "码尚购优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHeight + 0.2, fontface, false, fontSize, salePrintDto.getFfanSubsidyAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(53), printHeight + 0.35, fontface, false, fontSize, "商场优惠");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHeight + 0.35, fontface, false, fontSize, salePrintDto.getMerchantDiscountAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(50), printHeight + 0.5, fontface, false, fontSize, "码尚购支付");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHeight + 0.5, fontface, false, fontSize, salePrintDto.getPaidAmount().toString());

        // ------------------------------------------------------------------------------------

        mSmartPrint.Print_HLine(0, mm2inch(12), printHeight + 0.69, mm2inch(82), mm2inch(0.3));

        // 百货订单号
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + 0.72, fontface, false, fontSize, "百货订单号:" + salePrintDto.getMerchantOrderId());
        if(!FileUtils.isEmpty(salePrintDto.getMerchantCardNo())){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + 0.85, fontface, false, fontSize, "百货会员卡号:" + salePrintDto.getMerchantCardNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + 0.85, fontface, false, fontSize, "百货会员卡号:");
        }

        // 图片
        Bitmap logo = resizeImage(FileUtils.getBitmap(salePrintDto.getPrintLogo()),200,200);
        // The QR code is drawn at 22 mm and the logo at 59 mm. A drawing exception only drops
        // that image, and the rest of the ticket still prints.
        Bitmap bitmap = resizeImage(FileUtils.getBitmap(salePrintDto.getQrcode()),200,200);
        if(bitmap!=null){
            try {
                mSmartPrint.DSZPLDrawGraphics(mm2inch(22), printHeight+0.98, bitmap);
            } catch (Exception e) {
            }
        }


        if(logo!=null){
            try {
                mSmartPrint.DSZPLDrawGraphics(mm2inch(59), printHeight+0.98, logo);
            } catch (Exception e) {
            }

        }

        mSmartPrint.Print_HLine(0, mm2inch(12), printHeight + 2.00, mm2inch(82), mm2inch(0.3));

        // 34 mm is about 1.34 in. Together with the 0.72 in below, the tips heading lands about
        // 2.06 in under tailPos, just below the 2.00 in rule that closes the image area.
        double remarkHeight = mm2inch(34);
        // 备注
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
            String[] split = print_ticket_remark.split("。");
            if (split.length > 0) {
                double heightT=mm2inch(2);

                mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHeight + remarkHeight + 0.72, fontface, false, fontSize, "特别提示");
                for (String remarkStr2:split) {
                    if (remarkStr2.length() > 29) {
                        // 每行最多30个字
                        for (int cutNum = 0; cutNum <= remarkStr2.length() / 30; cutNum++) {

                            if ((cutNum + 1) * 30 >= remarkStr2.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + remarkHeight + 0.77 + heightT, fontface, false, fontSize, remarkStr2.substring(cutNum * 30, remarkStr2.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + remarkHeight + 0.77 + heightT, fontface, false, fontSize, remarkStr2.substring(cutNum * 30, (cutNum + 1) * 30));
                                heightT+=mm2inch(3);
                            }
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHeight + remarkHeight + 0.77 + heightT, fontface, false, fontSize, remarkStr2);

                    }
                    heightT+=mm2inch(3);
                }
                // The footer follows the last tip, or sits where the tips would start when there
                // are none.
                mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHeight + remarkHeight + 0.85 + heightT, fontface, false, fontSize, "*由千帆码尚购提供订单服务*");
            }
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(36), printHeight + remarkHeight + 0.85, fontface, false, fontSize, "*由千帆码尚购提供订单服务*");
        }
    }

    /**
     * Header for MSGPrintSaleList, drawn between x 12 and 94 mm: copy title, centred shop name and
     * address, barcode, dates, order number, type, clerk, ticket number, member card and column
     * titles.
     */
    private void MSGprintHead(SalePrintDto salePrintDto,String title) {

        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        // 设置条码打印方向
        mSmartPrint.DSSetDirection(0);

        // ----------------------------------------------------------------------------------------------------
        // 单号较长时调整条码参数
        if(salePrintDto.getOrderNo().length() >= 20){
            mSmartPrint.DSSetBarcodeDefaults(1,3);
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(42), mm2inch(4), fontface, false, 22, title);

        // 店名
        if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")) {
            // Centred in an 80 mm cell that starts at 12 mm.
            mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(8), mm2inch(80), 1, 1, salePrintDto.getShopName());
        }

        String address= PreferenceUtils.getPrefString(context,"shopAddress","");
        // 门店地址
        mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(12), mm2inch(80), 1, 1, address);

        // ------------------------------------------------小票单号-----------------------------------------------------------------
        // 打印条形码
        mSmartPrint.PrintCode128(0, 30, mm2inch(32), mm2inch(16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

        // -------------------------------------------------系统日期----------------------------------------------------------------
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(27), fontface, false, fontSize, "系统日： " + salePrintDto.getCreateTime());
        // -------------------------------------------------------------------------------------------------------------------------
        // 交易日期
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(31), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());

        // 打印日期
        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(31), fontface, false, fontSize, "    打印： "+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // 单号
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(35), fontface, false, fontSize, "    单号： "+salePrintDto.getOrderNo());
        // 业务类型
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(35), fontface, false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(35), fontface, false, fontSize, "    类型： ");
        }
        // 营业员
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(39), fontface, false, fontSize, "营业员： "+salePrintDto.getAssistantName());

        if (FileUtils.isEmpty(salePrintDto.getMarketTicketNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(43), fontface, false, fontSize, "小票号： ");
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(43), fontface, false, fontSize, "小票号： "+salePrintDto.getMarketTicketNo());
        }
        // 会员卡号
        if(!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")){
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(47), fontface, false, fontSize, "会员卡：  " + salePrintDto.getVipNo());
        }else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(47), fontface, false, fontSize, "会员卡：  ");
        }
        mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(51), mm2inch(82), mm2inch(0.3));
        // -----------------------------------------字段描述-----------------------------------------------------

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(51.5), fontface, false, fontSize, "商品编码");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(51.5), fontface, false, fontSize, "牌价");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(51.5), fontface, false, fontSize, "折扣");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(51.5), fontface, false, fontSize, "结算价");


        mSmartPrint.DSZPLPrintTextLine(mm2inch(75), mm2inch(51.5), fontface, false, fontSize, "数量");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(51.5), fontface, false, fontSize, "金额");

        mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(55), mm2inch(82), mm2inch(0.3));

    }

     public boolean EPrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,  List<CustomerCards> customerCardList, int isEnd) {
        boolean flag = false;
        boolean tmpflag = true;
        double currY = 48;
        // Length = 40 + 8 per row + 4 if there is a parts amount + 56, plus 3 mm per 30-character
        // piece of each tip sentence and of the order remark, 5 mm per member card and 30 mm for
        // QR codes. For example, 2 rows and nothing else give 40 + 16 + 56 = 112 mm.
        int totalHeght = 40;
        if (salePrintDto != null) {
            if (orderDtlList != null && orderDtlList.size() > 0) {
                int lineNumber = orderDtlList.size();
                totalHeght += lineNumber * 8;
                if (salePrintDto.getPartsAmount() != null) {
                    totalHeght += 4;
                }
                totalHeght += 56;
                if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                    String[] split = print_ticket_remark.split("。");
                    if (split.length > 0) {
                        for (String remarkStr2 : split) {

                            if (remarkStr2.length() > 29) {
                                for (int cutNum = 0; cutNum <= remarkStr2.length() / 30; cutNum++) {
                                    totalHeght += 3;
                                }
                            } else {
                                totalHeght += 3;
                            }
                        }
                    }
                }
                // The order remark is measured together with its 5-character label, the same
                // length the tail prints.
                if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                    String remarkStr = salePrintDto.getRemark() + "订单备注：";
                    if (remarkStr.length() > 30) {
                        for (int cutNum = 0; cutNum <= remarkStr.length() / 30; cutNum++) {
                            totalHeght += 3;
                        }
                    } else {
                        totalHeght += 3;
                    }
                }
                if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardList)) {
                    totalHeght += customerCardList.size() * 5;
                }
                // 二维码图片
                if ((!FileUtils.isEmpty(ticket_print_weixin_qrcode)) || (!FileUtils.isEmpty(ticket_print_weibo_qrcode)) || !FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
                    totalHeght += 30;
                }
                // Hiding the barcode removes 11 mm from the page and moves the rows up to 37 mm,
                // matching the −11 HeadY that EprintHead sets.
                if (is_ticket_display_order_no == 1) {
                    totalHeght -= 11;
                    currY -= 11;
                }
                mSmartPrint.SetPageLength(mm2inch(totalHeght));
                for (int i = 0; i < lineNumber; i++) {
                    if (tmpflag) {
                        EprintHead(salePrintDto);
                        tmpflag = false;
                    }
                    if (ticket_display_styleno_itemcode == 0) {
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                    }
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(currY+4), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(currY+4), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                    }
                    // The item name shares the second line, to the right of colour-size.
                    if (is_ticket_display_item_name == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(currY+4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                    }
                    if (is_ticket_display_discount == 0) {
                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(currY), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));

                        } else {

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(currY), fontface, false, fontSize, "--");

                            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(currY), fontface, false, fontSize, "--");
                        }

                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());

                    mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(currY), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
                    currY += 8.02;
                }
                // tailPos is where the next row would start.
                tailPos = currY;
                EprintTail(salePrintDto, orderPayWayList, customerCardList);
                mSmartPrint.DSZPLSetCutter(1,true);
                flag = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
            }
            if (isEnd == 1) {
                if(mSmartPrint!=null){
                    if(mSmartPrint.DSWifiState()){
                        mSmartPrint.DSCloseWifi();
                    }
                }
            }
        }
        return flag;
    }

	/**
	 * 口袋通：处理尾部信息
	 */
	private void EprintTail(SalePrintDto salePrintDto, List<OrderPayWayBean> payWay,
							List<CustomerCards> customerCardsList){
		// 配件费用
		double printHight = mm2inch(tailPos);
		// Tail for EPrintSaleList, drawn between x 12 and 94 mm: parts, totals, payment ways two
		// per line, order remark, print and entry times, shop address and phone, member points and
		// table, tips, and up to three captioned QR codes. printHight and remark_add grow as
		// blocks are added, moving later blocks down.
		if (salePrintDto.getPartsAmount() != null) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight, fontface,
					false, fontSize, "配件");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight, fontface,
					false, fontSize, salePrintDto.getPartsAmount().toString());
			// The parts line pushes the rest of the tail down 4 mm.
			printHight += mm2inch(4d);
		}
		// 水平线
		mSmartPrint.Print_HLine(0, mm2inch(12.0), printHight, mm2inch(82), mm2inch(0.3));
		// 合计
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.05, fontface,
				false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), printHight + 0.05, fontface,
				false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.05, fontface,
				false, fontSize, salePrintDto.getAllAmount().toString());
		// 应收
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.2, fontface,
				false, fontSize, "应收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.2, fontface,
				false, fontSize, salePrintDto.getAllAmount().toString());
		// 实收
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.35, fontface,
				false, fontSize, "实收");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.35, fontface,
				false, fontSize, salePrintDto.getAmount().toString());
		// 找零
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.5, fontface,
				false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.5, fontface,
				false, fontSize, salePrintDto.getRemainAmount().toString());
		// 收款明细
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.75, fontface, false, fontSize, "收款明细：");
		// 水平线
		mSmartPrint.Print_HLine(0, mm2inch(12.0), printHight + 0.7, mm2inch(82), mm2inch(0.3));
		linkList.clear();
		if (payWay != null && payWay.size()>0) {
			for(int i =0; i< payWay.size();i++){
				String payName = payWay.get(i).getPayName()+":"+payWay.get(i).getAmount();
				linkList.add(payName);
			}
			double pos = 27;
			try {
				for (int i = 0; i < linkList.size(); i++) {
					// Payment ways go two per line starting at 27 mm. The third, fifth and later
					// ones restart at 27 mm, one 3 mm line lower. For example, with "Cash:50" (7
					// bytes) first, the second starts at 27 + 7 × 1.5 = 37.5 mm.
					if(i!=0 && i%2 == 0){
						printHight +=mm2inch(3d);
						pos = 27;
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), printHight + 0.75, fontface, false, fontSize, linkList.get(i));
					pos += (linkList.get(i).getBytes("GB2312").length)*1.5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String order_remark = "";
		double remark_add = 0;  //用来判断多行备注打印
		order_remark = salePrintDto.getRemark();
		if(TextUtils.isEmpty(order_remark) || order_remark.equals("null")){
			
		}else{
			order_remark = "订单备注：" + order_remark;
			// The remark with its label wraps at 30 characters. remark_add grows 3 mm per extra
			// line, plus 3 mm after the block.
			if(order_remark.length()<=0 || (order_remark.length()>30)){
				int groupcount2 = order_remark.length() / 30;
				for(int i=0;i<=groupcount2;i++){
					if ((i+1)*30 >= order_remark.length()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), (printHight + 0.87)+remark_add, fontface,false, fontSize, order_remark.substring(i*30, order_remark.length())+" ");
						
					}else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), (printHight + 0.87)+remark_add, fontface,false, fontSize, order_remark.substring(i*30, (i+1)*30));
						remark_add += mm2inch(3d);
					}
				}

			}else{
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.87, fontface,false, fontSize, order_remark);
			}
			remark_add += mm2inch(3d);
		}

		

		// Print time and entry time share one line, 1.15 in below printHight plus remark_add.
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.15+remark_add, fontface, false, fontSize, "打印："+ DateUtil.dateToString(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(54), printHight + 1.15+remark_add, fontface, false, fontSize, "输单："+ salePrintDto.getCreateTime());

		// 结尾3项
		if(is_ticket_display_shop_address == 0){	
			String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
			String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.27+remark_add, fontface, false, fontSize, address);
			//Tel
			if (TextUtils.isEmpty(TEL)||TEL.equals("null")) {

			} else {
				
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.4+remark_add, fontface, false, fontSize, "Tel:" + TEL);
			}
			
		}

		// 打印会员积分
		if(is_ticket_display_vip_info == 1){
			// The member line prints only for setting 1 with a member number. It sits at +1.0 in,
			// above the print time line.
			if(!FileUtils.isEmpty(salePrintDto.getVipNo())){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1d+remark_add, fontface, false, fontSize, "卡：" + salePrintDto.getVipNo() + "  本次积分：" + (salePrintDto.getBaseScore().intValue() + salePrintDto.getProScore().intValue()) + "  卡级别：" +salePrintDto.getWildcardName());
			}
		}

		printHight += 0.5;   //用来格式间隔加的
		//集团下各品牌集合
		if(is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)){
			// Table layout: a 0.4 in gap, the heading and titles, then 0.14 in per card starting
			// at 1.1 in. Afterwards printHight grows by the rows' height above 1 in. For example,
			// 3 cards leave heighttemp at 1.52 and add 0.52 in.
			printHight = printHight + 0.4 ;  // 层次间隙
			//抬头
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight+0.75+remark_add, fontface, false, fontSize, "会员积分信息");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(16), printHight+0.95+remark_add, fontface, false, fontSize, "品牌名称");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight+0.95+remark_add, fontface, false, fontSize, "累计积分");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight+0.95+remark_add, fontface, false, fontSize, "有效积分");
			double heighttemp = 1.1;//打印具体集合
			for(CustomerCards cards : customerCardsList){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(16), printHight+heighttemp+remark_add, fontface, false, fontSize, cards.getBrandName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(45), printHight+heighttemp+remark_add, fontface, false, fontSize, cards.getAccumulatedIntegral()+"");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(76), printHight+heighttemp+remark_add, fontface, false, fontSize, cards.getRemainIntegral()+"");
				heighttemp += 0.14;  //集合成员打印间隔
			}
			printHight += (heighttemp-1);	//集合打印完后单元间隔
		}
		// A 1 mm gap before the tips.
		remark_add += mm2inch(1d);
		//这边预留多行打印的空间
		if(!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")){
			String[] remark_str = print_ticket_remark.split("。");
			if(remark_str.length>0){
				// hight starts at the current offset and grows 3 mm per printed tip line.
				// remark_add then takes its final value, so the QR codes land below the tips.
				double hight = remark_add;
				//标准特别提示打印
				mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHight + remark_add+1, fontface, false, fontSize, "特别提示");
				for(String str : remark_str){
					//每行最多打印30个字符
					
					if(str.length()>29){
						for(int i=0;i<=str.length()/30;i++){
							if ((i+1)*30 >= str.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + hight+1.1, fontface, false, fontSize,str.substring(i*30, str.length()));
							}else{
								mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + hight+1.1, fontface, false, fontSize,str.substring(i*30, (i+1)*30));
								hight += mm2inch(3d);
							}
						}
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + hight+1.1, fontface, false, fontSize,str);
					}
					hight += mm2inch(3d);
				}
				
				remark_add = hight;
			}
		}

		// Another 3 mm gap before the QR captions. Each code is a 20 mm image placed 0.15 in below
		// its caption.
		remark_add += mm2inch(3d);
		//微信二维码打印
		if(!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")){
			Bitmap bitmap = createQRCode(ticket_print_weixin_qrcode, 20);
			if(bitmap != null){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), printHight + remark_add+1.05, fontface, false, fontSize, "店铺微信二维码");
				mSmartPrint.DSZPLDrawGraphics(mm2inch(14), printHight + remark_add+1.2, bitmap);
			}
		}
		//微博二维码打印
		if(!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")){
			Bitmap bitmap = createQRCode(ticket_print_weibo_qrcode, 20);
			if(bitmap != null){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(41), printHight + remark_add+1.05, fontface, false, fontSize, "店铺微博二维码");
				mSmartPrint.DSZPLDrawGraphics(mm2inch(40), printHight + remark_add+1.2, bitmap);
			}
		}
		//电子发票二维码打印
		if(!TextUtils.isEmpty(salePrintDto.getDianziQrCode()) && !salePrintDto.getDianziQrCode().equals("null")){
			Bitmap bitmap = createQRCode(salePrintDto.getDianziQrCode(), 20);
			if(bitmap != null){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + remark_add+1.05, fontface, false, fontSize, "电子发票二维码");
				mSmartPrint.DSZPLDrawGraphics(mm2inch(68), printHight + remark_add+1.2, bitmap);
			}
		}
	}

	/**
	 * 口袋通：处理头部信息
	 */
	private void EprintHead(SalePrintDto salePrintDto) {
		// 头部默认值
		mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");
		// Header for EPrintSaleList: optional brand block, centred shop name, optional barcode,
		// and the order, date, type, random code and clerk lines with column titles. Lines below
		// the barcode are placed at HeadY plus their mm position.
		mSmartPrint.DSSetDirection(0);
		if (salePrintDto.getOrderNo().length() >= 20) {
			mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
		}
		// The brand name is drawn as a 420 × 80 text block when the logo setting is 1 and a name
		// is set.
		if(is_ticket_display_brand_logo==1 && !FileUtils.isEmpty(ticket_print_brand_name)){
			mSmartPrint.DSZPLPrintTextLines(mm2inch(27), mm2inch(6),
					fontface, false, 50, ticket_print_brand_name, 420, 80);
		}
		
		if(!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null")){
			mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12),
					mm2inch(18), mm2inch(80), 1, 1, salePrintDto.getShopName());
		}
		// 条码和字体
		//开启时不打印条码，后续各行上移
		if(is_ticket_display_order_no == 1){
			// Setting 1 skips the barcode and sets HeadY to −11, so the 35 mm line prints at 24 mm
			// and the column titles at 32.5 mm.
			HeadY = -11;
		}else {
			mSmartPrint.PrintCode128(0, 30, mm2inch(32), mm2inch(22),
					0.3, 26, 28, true, false, salePrintDto.getOrderNo());
		}

		
		if(!FileUtils.isEmpty(salePrintDto.getOldOrderNo())){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY+35), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
		}else{
			mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY+35), fontface, false, fontSize, "单号： " + salePrintDto.getOrderNo());
		}
		
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY+39), fontface, false, fontSize, "交易日： " + salePrintDto.getOutDate());
			if(!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")){
				mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(HeadY+35), fontface,
						false, fontSize, "    类型： " + salePrintDto.getBusinessTypeStr());
			}else{
				mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(HeadY+35), fontface,
						false, fontSize, "    类型： ");
			}
		
		
		if(!FileUtils.isEmpty(salePrintDto.getRandomCode())){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(74), mm2inch(HeadY+35), fontface,
					false, fontSize, "随机码：" +salePrintDto.getRandomCode());
		}
		mSmartPrint
				.DSZPLPrintTextLine(mm2inch(51), mm2inch(HeadY+39), fontface, false,
						fontSize, "营业员： " + salePrintDto.getAssistantName());
		// 水平线
		mSmartPrint.Print_HLine(0, mm2inch(12.0), mm2inch(HeadY+43), mm2inch(82), mm2inch(0.3));
		// 产品行
		mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(43.5+HeadY), fontface, false, fontSize,
				"产品");
		if(is_ticket_display_discount == 0){
			mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(43.5+HeadY), fontface, false, fontSize,
					"牌价");
			mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(43.5+HeadY), fontface, false, fontSize,
					"折扣");
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(43.5+HeadY), fontface, false, fontSize,
				"数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(43.5+HeadY), fontface, false, fontSize,
				"金额");
		// 水平线
		mSmartPrint.Print_HLine(0, mm2inch(12.0), mm2inch(HeadY+47), mm2inch(82), mm2inch(0.3));
	}
	
	/**
	 * 口袋通：处理item
	 */
	private boolean printGood(GoodTagBean good, int pos, int index, int totalcount){
		// Prints one goods tag through the inherited printGoods after setting mX_80 to 15. It is
		// called with (bean, bean index, list size, copy index), so the close test fires after the
		// last copy of the last bean. For 2 beans with count 3, that is bean 1, copy 2.
		mX_80 = 15;	
		
		boolean result = super.printGoods(good, pos, index, totalcount);
		if(index - 1 == pos && totalcount == good.getCount() - 1 && mSmartPrint != null){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return result;
	}

    /**
     * 小票打印TY
     */
    public boolean TYPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList,
                                   List<OrderPayWayBean> orderPayWayList, int isEnd) {
        // 114 mm sale ticket on 136 mm pages. Rows step 4.02 mm, or 8 mm with item names, and a
        // page is sent when the next row reaches 121 mm. Compared with PrintSaleList, it reserves
        // 23 mm more for QR codes when placing the tail, enables the cutter before the last send,
        // and checks isEnd even when salePrintDto is null.
        double yPos = 50;
        boolean bool = false;

        if (salePrintDto != null) {

            //换算成英寸
            mSmartPrint.SetPageLength(mm2inch(136));

            if (orderDtlList != null && orderDtlList.size() > 0) {
                int itemNum = orderDtlList.size();
                for (int i = 0; i < itemNum; i++) {
                    if(is_ticket_display_item_name == 0){
                        yPos = yPos + 8;
                    }else{
                        yPos = yPos + 4.02;
                    }
                    //位置大于等于125时换页
                    if(yPos >= 125){
                        yPos = 50;
                    }
                }
                yPos = 50;
                boolean pageChang = true;
                for (int i = 0; i < itemNum; i++) {
                    if (pageChang) {
                        TYprintHead(salePrintDto);
                    }
                    if (ticket_display_styleno_itemcode == 0) {
                        //小票款号显示 0：货号 1：商品编码
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false,
                                    fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getItemCode());
                    }
                    //小票品牌显示 0：显示 1：不显示
                    if (is_ticket_display_brand_no == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(yPos), fontface,
                                false, fontSize, orderDtlList.get(i).getBrandNo() + "");
                    }
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getColorNo() + "-"
                                + orderDtlList.get(i).getSizeNo());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(yPos), fontface, false,
                                fontSize, orderDtlList.get(i).getSizeNo());
                    }
                    //小票折扣显示 0：显示 1：不显示
                    if (is_ticket_display_discount == 0) {

                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos), fontface, false,
                                    fontSize, orderDtlList.get(i).getTagPrice().toString());
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos), fontface, false,
                                    fontSize, price2discount(orderDtlList.get(i).getTagPrice(),
                                            orderDtlList.get(i).getSettlePrice()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(yPos), fontface, false,
                                    fontSize, "--");
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(57), mm2inch(yPos), fontface, false,
                                    fontSize, "--");
                        }

                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(yPos), fontface, false,
                            fontSize, orderDtlList.get(i).getSettlePrice().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(yPos), fontface, false,
                            fontSize, orderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(yPos), fontface, false,
                            fontSize, orderDtlList.get(i).getAmount().toString());
                    //小票商品名称 0：显示 1：不显示
                    if (is_ticket_display_item_name == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos + 4), fontface,
                                false, fontSize, orderDtlList.get(i).getItemName());
                        yPos = yPos + 8;
                    } else {
                        yPos = yPos + 4.02;
                    }
                    // From 50 mm, either 18 rows of 4.02 mm or 9 rows of 8 mm fit before the 121
                    // mm break.
                    if (yPos < 121) {
                        pageChang = false;
                    } else {
                        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                        yPos = 50;
                        pageChang = true;
                    }
                }


            }

            double STEP = 0;

            if ((!FileUtils.isEmpty(ticket_print_weixin_qrcode)) || (!FileUtils.isEmpty(ticket_print_weibo_qrcode))
                    || (!FileUtils.isEmpty(salePrintDto.getDianziQrCode()))) {
                // QR codes need 23 mm more tail room. At 80 mm, 80 + 25 + 23 = 128 < 130, so the
                // tail fits; at 85 mm the total is 133 and the tail moves to a new page.
                STEP = 23;
            }

            if (yPos == 50) {
                TYprintHead(salePrintDto);
                tailPos = 50;
                TYprintTail(orderPayWayList, salePrintDto);
            } else {
                if (yPos + 25 + STEP < 130) {
                    tailPos = yPos + 1;
                    TYprintTail(orderPayWayList, salePrintDto);
                } else {
                    mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
                    TYprintHead(salePrintDto);
                    tailPos = 50;
                    TYprintTail(orderPayWayList, salePrintDto);
                }
            }

            mSmartPrint.DSZPLSetCutter(1, true);
            bool = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
        }
        // The end flag is honoured even when salePrintDto is null.
        if (isEnd == 1) {
            if (null != mSmartPrint && mSmartPrint.DSWifiState()) {
                mSmartPrint.DSCloseWifi();
            }
        }

        return bool;
    }

    private void TYprintTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto salePrintDto) {

        // Tail for TYPrintSaleList: parts, totals, company name, right-aligned payment ways, order
        // remark, tips and captioned QR codes. STEP and STEP2 accumulate the remark and tip
        // heights, so each block starts below the previous one.
        double printHight = mm2inch(tailPos);
        // A parts amount adds a line and shifts the whole tail down 4 mm.
        if (salePrintDto.getPartsAmount() != null) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.05, fontface, false,
                    fontSize, "配件");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.05, fontface, false,
                    fontSize, salePrintDto.getPartsAmount().toString());
            printHight += mm2inch(4);
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.05, fontface, false,
                fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.05, fontface, false,
                fontSize, salePrintDto.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.05, fontface, false,
                fontSize, salePrintDto.getAllAmount().toString());


        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.20, fontface, false, fontSize,
                "付款");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.20, fontface, false, fontSize,
                salePrintDto.getAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + 0.35, fontface, false, fontSize,
                "找零");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(91), printHight + 0.35, fontface, false, fontSize,
                salePrintDto.getRemainAmount().toString());
        //小票 公司名称显示 0：显示 1：不显示
        if (is_ticket_display_company_name == 0) {
            if (!FileUtils.isEmpty(salePrintDto.getCompanyName())) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.35, fontface, false,
                        fontSize, salePrintDto.getCompanyName());
            }
        }


        String payWayStr = "";
        linkList.clear();

        if (orderPayWayList != null && orderPayWayList.size() > 0) {
            for (int i = 0; i < orderPayWayList.size(); i++) {

                payWayStr = orderPayWayList.get(i).getPayName() + ":"
                        + orderPayWayList.get(i).getAmount();

                linkList.addFirst(payWayStr);

            }

            try {

                // Payment ways are placed from the right edge, with the first payment way flush
                // right, as in printTail.
                double pos = 105 - (linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.5) - 5;
                double ymoneyPos = printHight;

                for (int j = linkList.size() - 1; j > 0; j--) {
                    if (pos < 0) {
                        pos = 105 - (linkList.get(j).getBytes("GB2312").length * 1.5) - 5;
                        ymoneyPos = ymoneyPos + 0.20;
                    }
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.56, fontface,
                            false, fontSize, linkList.get(j));
                    pos = pos - (linkList.get(j - 1).getBytes("GB2312").length * 1.5) - 5;
                }

                if (pos < 0) {
                    pos = 105 - (linkList.get(0).getBytes("GB2312").length * 1.5) - 5;
                    ymoneyPos = ymoneyPos + 0.20;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), ymoneyPos + 0.56, fontface, false,
                        fontSize, linkList.get(0));

            }catch (Exception e){
                e.printStackTrace();
            }

            mSmartPrint.Print_HLine(0, mm2inch(62), printHight + 0, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(62), printHight + 0.5, mm2inch(38), mm2inch(0.3));
            mSmartPrint.Print_HLine(0, mm2inch(1), printHight + 0.69, mm2inch(100), mm2inch(0.3));
            double STEP = 0;
            //有备注打印备注
            String order_remark = salePrintDto.getRemark();
            if (!TextUtils.isEmpty(order_remark)) {
                if (!order_remark.equals("null")) {
                    order_remark = "订单备注："+order_remark;
                    // A remark of up to 40 characters with its label prints on one line at +0.72
                    // in. Longer ones wrap at 41 characters starting from +0.77 in.
                    if (order_remark.length() > 0 && order_remark.length() <= 40) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.72, fontface, false, fontSize, order_remark);
                    } else {
                        for (int i = 0; i <= order_remark.length() / 41; i++) {
                            if ((i + 1) * 41 >= order_remark.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.77 + STEP, fontface, false, fontSize, order_remark.substring(i * 41, order_remark.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + 0.77 + STEP, fontface, false, fontSize, order_remark.substring(i * 41, (i + 1) * 41));
                                STEP += mm2inch(3);
                            }
                        }
                    }
                    STEP += mm2inch(3);
                }
            }
            // 3 mm gap between the remark and the tips; with no remark, STEP is just this gap.
            STEP += mm2inch(3);

            double STEP2 = mm2inch(2);

            //特别提示 内容获取
            if (!TextUtils.isEmpty(print_ticket_remark)) {
                if (!print_ticket_remark.equals("null")) {
                    String[] list = print_ticket_remark.split("。");
                    if (list.length > 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + STEP + 0.72, fontface, false, fontSize, "特别提示");
                        for (String aList : list) {
                            if (aList.length() <= 40) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + STEP + 0.77 + STEP2, fontface, false, fontSize, aList);
                            } else {
                                for (int i = 0; i <= aList.length() / 41; i++) {
                                    if ((i + 1) * 41 >= aList.length()) {
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + STEP + 0.77 + STEP2, fontface, false, fontSize, aList.substring(i * 41, aList.length()));
                                    } else {
                                        mSmartPrint.DSZPLPrintTextLine(mm2inch(2), printHight + STEP + 0.77 + STEP2, fontface, false, fontSize, aList.substring(i * 41, (i + 1) * 41));
                                        STEP2 += mm2inch(3);
                                    }
                                }
                            }
                            STEP2 += mm2inch(3);
                        }
                    }
                }
            }

            //小票打印微信二维码内容不为null
            if (!TextUtils.isEmpty(ticket_print_weixin_qrcode)) {
                if (!ticket_print_weixin_qrcode.equals("null")) {
                    // Captioned QR codes go at 7, 38 and 68 mm, 1 in below the tips, with their
                    // captions 0.15 in above.
                    Bitmap bitmapWxQRCode = createQRCode(ticket_print_weixin_qrcode, 20);
                    if (bitmapWxQRCode != null) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(8), printHight + STEP + STEP2 + 0.85, fontface, false, fontSize, "店铺微信二维码");
                        mSmartPrint.DSZPLDrawGraphics(mm2inch(7), printHight + STEP + STEP2 + 1, bitmapWxQRCode);
                    }
                }
            }
            //小票打印微博二维码内容不为null
            if (!TextUtils.isEmpty(ticket_print_weibo_qrcode)) {
                if (!ticket_print_weibo_qrcode.equals("null")) {
                    Bitmap bitmapWbQRCode = createQRCode(ticket_print_weibo_qrcode, 20);
                    if (bitmapWbQRCode != null) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(39), printHight + STEP + STEP2 + 0.85, fontface, false, fontSize, "店铺微博二维码");
                        mSmartPrint.DSZPLDrawGraphics(mm2inch(38), printHight + STEP + STEP2 + 1, bitmapWbQRCode);
                    }
                }
            }
            //小票打印电子发票二维码内容不为null
            if (!TextUtils.isEmpty(salePrintDto.getDianziQrCode())) {
                if (!salePrintDto.getDianziQrCode().equals("null")) {
                    Bitmap bitmapDzQRCode = createQRCode(salePrintDto.getDianziQrCode(), 20);
                    if (bitmapDzQRCode != null) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), printHight + STEP + STEP2 + 0.85, fontface, false, fontSize, "电子发票二维码");
                        mSmartPrint.DSZPLDrawGraphics(mm2inch(68), printHight + STEP + STEP2 + 1, bitmapDzQRCode);
                    }
                }
            }

        }
    }

    /**
     * Header for TYPrintSaleList, at the same positions as printHead(SalePrintDto), except that
     * the barcode is drawn before the brand name.
     */
    private void TYprintHead(SalePrintDto salePrintDto) {

        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        if (salePrintDto.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3);
        }

        mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(16), 0.30, 26, 28, true, false,
                salePrintDto.getOrderNo());

        //小票Logo显示 0：不显示 1：显示
        if(is_ticket_display_brand_logo == 1){
            //打印品牌名
            if (!TextUtils.isEmpty(ticket_print_brand_name)) {
                if (!ticket_print_brand_name.equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(8), fontface, true, 22, ticket_print_brand_name);
                }
            }

        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(12), fontface, false, 22, "销售单");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(16), fontface, false, fontSize,
                "系统日： " + salePrintDto.getCreateTime());

        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(20), fontface, false, fontSize,
                "    打印： " + currentDate);
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(24), fontface, false, fontSize,
                "交易日： " + salePrintDto.getOutDate());
        //类型
        if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr())
                && !salePrintDto.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize,
                    "    类型： " + salePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(28), fontface, false, fontSize,
                    "    类型： ");
        }
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize,
                    "原单号： " + salePrintDto.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(32), fontface, false, fontSize,
                    "    单号： " + salePrintDto.getOrderNo());
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(36), fontface, false, fontSize,
                "营业员： " + salePrintDto.getAssistantName());
        if (!TextUtils.isEmpty(salePrintDto.getVipNo()) && !salePrintDto.getVipNo().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize,
                    "会员卡：  " + salePrintDto.getVipNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(40), fontface, false, fontSize,
                    "会员卡：  ");
        }
        if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(24), fontface, false, fontSize,
                    "随机码：" + salePrintDto.getRandomCode());
        }
        //小票店铺名称 0：显示 1：不显示
        if(is_ticket_display_shop_name == 1){

        }else if(is_ticket_display_shop_name == 0){
            if (!TextUtils.isEmpty(salePrintDto.getShopName())) {
                if (!salePrintDto.getShopName().equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(28), fontface, false, fontSize,
                            salePrintDto.getShopName());
                }
            }
        }
        String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
        //小票店铺地址 0：显示 1：不显示
        if(is_ticket_display_shop_address == 0){
            if(!TextUtils.isEmpty(TEL)){
                if (!TEL.equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(40), fontface, false, fontSize,
                            "Tel:" + PreferenceUtils.getPrefString(context, "shopTel", ""));
                }
            }
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            // Long addresses break after 20 characters onto a second line at 37 mm.
            if (address.length() > 20) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize,
                        address.substring(0, 20));
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(37), fontface, false, fontSize,
                        address.substring(20));
            } else {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(1.5), mm2inch(34), fontface, false, fontSize,
                        address);
            }
        }

        //小票折扣显示 0：显示 1：不显示
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(47), mm2inch(45), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(58), mm2inch(45), fontface, false, fontSize, "折扣");
        }
        //小票品牌显示 0：显示 1：不显示
        if (is_ticket_display_brand_no == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(45), fontface, false, fontSize, "品牌");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(45), fontface, false, fontSize, "商品编码");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(35), mm2inch(45), fontface, false, fontSize, "规格");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(69), mm2inch(45), fontface, false, fontSize, "结算价");

        mSmartPrint.DSZPLPrintTextLine(mm2inch(82), mm2inch(45), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(45), fontface, false, fontSize, "金额");

        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(100), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(48.5), mm2inch(100), mm2inch(0.3));
    }

	/**
	 * 80 mm sale voucher on one page. It holds a title, barcode, order data, rows of billing code,
	 * item-size, tag price, item discount, quantity and amount, totals, blank payment marks and
	 * the order remark. Page length = 48 + 7 per row + 35 + 3 mm per 30-character remark piece, so
	 * 3 rows and no remark give 104 mm. isEnd 1 closes Wi-Fi.
	 */
	public boolean EPrintSaleVoucher(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int isEnd){

		int Xpos = 0;
		// Ypos starts at −5. It grows 4 mm for the old order number line and another 4 mm after
		// the counter name line. Without an old order number, the first row therefore sits at 44 −
		// 1 = 43 mm.
		int Ypos = -5;
		boolean result = false;
		int i = 0;
		if (salePrintDto != null) {
			if (orderDtlList != null && orderDtlList.size() > 0) {
				int num = orderDtlList.size();
				int cutPaperHeight = 0;
				int fixHeight = 48;
				double YposA = 44;
				int changeHeight = (num) * 7;
				fixHeight += changeHeight;
				cutPaperHeight = 35;
				if (!FileUtils.isEmpty(salePrintDto.getRemark())){
					String remarks = salePrintDto.getRemark();
					remarks = remarks + "订单备注：";
					if (remarks.length() > 30){
						for (int j = 0; j <= (remarks.length() / 30); j++) {
							cutPaperHeight = cutPaperHeight + 3;
						}
					}else{
						cutPaperHeight = cutPaperHeight + 3;
					}
				}
				mSmartPrint.SetPageLength(mm2inch(fixHeight + cutPaperHeight));
				// result is overwritten by the final send below.
				result = mSmartPrint.PrintText(2, 30, 0, 0, 1, 1,"");
				mSmartPrint.DSSetDirection(0);
				mSmartPrint.DSZPLPrintTextLine(mm2inch(37+10), mm2inch(5), fontface, false, 28, "销售凭证");

				mSmartPrint.PrintCode128(0, 30, mm2inch(Xpos+30), mm2inch(6+5), 0.3, 26, 50, false, false, salePrintDto.getOrderNo());

				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(21), fontface, false, fontSize, "单号： "+salePrintDto.getOrderNo());

				if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
					Ypos = Ypos + 4;
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(25), fontface, false, fontSize,  "原单号： "+salePrintDto.getOldOrderNo());
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(30+Ypos), fontface, false, fontSize,  "日期： "+salePrintDto.getOutDate());//销售时间
				// A print count above 0 adds a reprint marker on the date line.
				if (salePrintDto.getprintSum().intValue() > 0)
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15+65), mm2inch(30+Ypos), fontface, false, fontSize, "重打");
				if (!FileUtils.isEmpty(salePrintDto.getTopmallName())) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(34+Ypos), fontface, false, fontSize, "专柜名称： " + salePrintDto.getTopmallName());
				}else {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(34+Ypos), fontface, false, fontSize, "专柜名称： ");
				}
				Ypos = Ypos +4;
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(34+Ypos), fontface, false, fontSize, "营业员： "+salePrintDto.getAssistantName());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(39+Ypos), fontface, false, fontSize, "产品");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(39+Ypos), fontface, false, fontSize, "牌价");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(39+Ypos), fontface, false, fontSize, "折扣");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(71), mm2inch(39+Ypos), fontface, false, fontSize, "数量");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(81), mm2inch(39+Ypos), fontface, false, fontSize, "金额");
				mSmartPrint.Print_HLine( 0, mm2inch(13), mm2inch(38+Ypos), mm2inch(Xpos+80), mm2inch(0.3));
				mSmartPrint.Print_HLine( 0, mm2inch(13), mm2inch(42.5+Ypos), mm2inch(Xpos+80), mm2inch(0.3));
				for (i = 0; i < num; i++) {
					if(!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getBillingCode());
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(YposA+3+Ypos), fontface, false, fontSize, orderDtlList.get(i).getItemCode()+"-"+orderDtlList.get(i).getSizeNo());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
					// The discount here is the stored item discount followed by "%"; it is not
					// computed from the prices.
					mSmartPrint.DSZPLPrintTextLine(mm2inch(62), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getItemDiscount()+"%");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(72), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getQty() + "");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(81), mm2inch(YposA+Ypos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
					YposA = YposA + 7;
				}
				// Example: 3 rows with no old order number end at YposA 65, so tailPos is 65 + 1 −
				// 1 = 65 mm. The total line is then at 67 mm and the remark at 96 mm, inside the
				// 104 mm page.
				tailPos = (YposA + 1)+Ypos;
				mSmartPrint.Print_HLine( 0, mm2inch(13), mm2inch(tailPos+1), mm2inch(Xpos+80), mm2inch(0.3));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+2), fontface, false, fontSize, "合计");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(72), mm2inch(tailPos+2), fontface, false, fontSize, salePrintDto.getQty().toString());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(81), mm2inch(tailPos+2), fontface, false, fontSize, salePrintDto.getAllAmount().toString());
				mSmartPrint.Print_HLine( 0, mm2inch(13), mm2inch(tailPos+6), mm2inch(Xpos+80), mm2inch(0.3));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+8), fontface, false, fontSize, "运动城支付方式标记");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+13), fontface, false, fontSize, "现金_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15+44), mm2inch(tailPos+13), fontface, false, fontSize, "微信_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+19), fontface, false, fontSize, "银行卡_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15+44), mm2inch(tailPos+19), fontface, false, fontSize, "支付宝_______");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+25), fontface, false, fontSize, "其他_______");
				double remarkHeight = 0;
				String order_remark = salePrintDto.getRemark();
				if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
					order_remark = "订单备注：".concat(order_remark);
					// Remarks over 30 characters, label included, wrap into 30-character pieces 3
					// mm apart.
					if (order_remark.length() <= 0 || order_remark.length() > 30) {
						// split the remark into lines of 30 characters
						for (i = 0; i <= order_remark.length() / 30; i++) {
							if ((i + 1) * 30 >= order_remark.length()) {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+31)+remarkHeight, fontface, false, fontSize, order_remark.substring(i * 30, order_remark.length())+" ");
							} else {
								mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+31)+remarkHeight, fontface, false, fontSize, order_remark.substring(i * 30, (i + 1) * 30));
								remarkHeight = remarkHeight + mm2inch(3);
							}
						}
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(15), mm2inch(tailPos+31), fontface, false, fontSize, order_remark);
					}
					remarkHeight = remarkHeight + mm2inch(3);
				}
				mSmartPrint.DSZPLSetCutter(1,true);
				result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1,"");
			}
			if (isEnd == 1){
				if ((mSmartPrint != null) && (mSmartPrint.DSWifiState()))
					mSmartPrint.DSCloseWifi();
			}
		}
		return result;
	}



	/**
	 * 114 mm voucher on 136 mm pages. Rows start at 28 mm and step 5.02 mm. When the next row
	 * reaches 130 mm, the page is cut and sent and the header is repeated, so a page holds 21 rows
	 * (28 + 21 × 5.02 = 133.42). The tail needs about 25 mm below the rows.
	 */
	public boolean PrintSaleVoucher(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int isEnd){
		boolean result = false;
		int i = 0;
		boolean printH = true;
		int num = 0;
		double YposA = 50;
		double YposB = 28;
		if (salePrintDto != null){
			mSmartPrint.SetPageLength(mm2inch(136));
			if (orderDtlList != null && orderDtlList.size() > 0) {
				num = orderDtlList.size();
				for (i = 0; i < num; i++) {
					YposA += 4.02;
					if (!(YposA < (127 - 2))) {
						YposA = 50;
					}
				}
				YposA = 28;
				for (i = 0; i < num; i++) {
					if (printH)
						PrintSaleVoucherHead(salePrintDto);
					if(!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getBillingCode());
					}
					String proString = orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo();//产品+"-"+尺码
					// When item code plus size is over 12 characters, the rest wraps 2.5 mm lower,
					// inside the 5.02 mm row.
					if (proString.length() > 12) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(YposA), fontface, false, fontSize, proString.substring(0, 12));
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(YposA + 2.5), fontface, false, fontSize, proString.substring(12, proString.length()));
					} else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(YposA), fontface, false, fontSize, proString);
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(46), mm2inch(YposA), fontface, false, fontSize,	orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getItemDiscount() + "%");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
					// The current price column prints only when is_ticket_display_sale_price is 0.
					if (is_ticket_display_sale_price==0)
					mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getSalePrice().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(91), mm2inch(YposA), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
					YposA = YposA + 5.02;
					if (YposA < 130) {
						printH = false;
					} else {
						mSmartPrint.DSZPLSetCutter(1,true);
						result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1,"");
						YposA = 28;
						printH = true;
					}
				}
				// The tail fits when the next row position is under 105 mm. Otherwise the page is
				// cut and sent, a new header is drawn, and the tail starts at 28 mm.
				if (YposA + 25 < 130) {
					tailPos = YposA + 1;
					PrintSaleVoucherTail(salePrintDto);
				} else {
					mSmartPrint.DSZPLSetCutter(1,true);
					result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1,"");
					PrintSaleVoucherHead(salePrintDto);
					tailPos = YposB;
					PrintSaleVoucherTail(salePrintDto);
				}
				mSmartPrint.DSZPLSetCutter(1,true);
				result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1,"");
			}
			if (isEnd == 1){
				if ((mSmartPrint != null) && (mSmartPrint.DSWifiState()))
					mSmartPrint.DSCloseWifi();
			}
		}
		return result;
	}

	/**
	 * Tail below the voucher rows, with every line offset from tailPos in mm: totals of quantity,
	 * tag price, sale price and amount, the clerk, blank payment marks and the order remark.
	 */
	private void PrintSaleVoucherTail(SalePrintDto salePrintDto){
		double Ypos = tailPos;
		Ypos = mm2inch(Ypos);
		mSmartPrint.Print_HLine( 0, mm2inch(1), Ypos, mm2inch(100), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(1), fontface, false, fontSize, "合计:");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(46), Ypos+mm2inch(1), fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), Ypos+mm2inch(1), fontface, false, fontSize, salePrintDto.getTagPriceAmount().toString());
		if (is_ticket_display_sale_price==0)
		mSmartPrint.DSZPLPrintTextLine(mm2inch(77), Ypos+mm2inch(1), fontface, false, fontSize, salePrintDto.getSalePriceAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(91), Ypos+mm2inch(1), fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		mSmartPrint.Print_HLine( 0, mm2inch(1), Ypos+mm2inch(5), mm2inch(100), mm2inch(0.3));
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(6), fontface, false, fontSize, "营业员： "+salePrintDto.getAssistantName());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(9), fontface, false, fontSize, "运动城支付方式标记");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6), Ypos+mm2inch(14), fontface, false, fontSize, "现 金_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6+30), Ypos+mm2inch(14), fontface, false, fontSize, "微 信_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6+30+30), Ypos+mm2inch(14), fontface, false, fontSize, "其 他_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6), Ypos+mm2inch(20), fontface, false, fontSize, "银行卡_______");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(6+30), Ypos+mm2inch(20), fontface, false, fontSize, "支付宝_______");
		String order_remark = salePrintDto.getRemark();
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			order_remark = "订单备注：".concat(order_remark);
			// The remark with its label wraps at 41 characters, starting 28 mm below tailPos.
			if (order_remark.length() <= 0 || order_remark.length() > 40) {
				// split the remark into lines of 41 characters
				for (int i = 0; i <= order_remark.length() / 41; i++) {
					if ((i + 1) * 41 >= order_remark.length())
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(28), fontface, false, fontSize, order_remark.substring(i * 41, order_remark.length())+" ");
					else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(28), fontface, false, fontSize, order_remark.substring(i * 41, (i + 1) * 41));
						Ypos = Ypos + mm2inch(3);
					}
				}
			} else
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2), Ypos+mm2inch(28), fontface, false, fontSize, order_remark);
			Ypos = Ypos + mm2inch(3);
		}
	}
	


    /**
     * Voucher header: barcode at 9 mm, title, counter number, date, reprint marker, counter name,
     * old order number, and column titles between rules at 22 and 26.5 mm. It opens a new page
     * buffer.
     */
    private void PrintSaleVoucherHead(SalePrintDto salePrintDto){
		mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1,"");
		mSmartPrint.DSSetDirection(0);

		if(salePrintDto.getOrderNo().length() >= 20){
			mSmartPrint.DSSetBarcodeDefaults(1, 3.0);  //将宽窄比设置为3.0(长>20)
		}
		mSmartPrint.PrintCode128(0, 30, mm2inch(1.5), mm2inch(9), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());

		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(5), fontface, false, 22, "销售凭证");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(8), fontface, false, fontSize, "专柜： "+salePrintDto.getTopmallNo());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(11.5), fontface, false, fontSize, "日期： "+salePrintDto.getOutDate());
		if (salePrintDto.getprintSum().intValue() > 0)
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65+30), mm2inch(11.5), fontface, false, fontSize, "重打");
		if (FileUtils.isEmpty(salePrintDto.getTopmallName())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： ");
		}else {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(15), fontface, false, fontSize, "专柜名称： " + salePrintDto.getTopmallName());
		}
		if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
			mSmartPrint.DSZPLPrintTextLine(mm2inch(65), mm2inch(18.5), fontface, false, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
		}
		mSmartPrint.DSZPLPrintTextLine(mm2inch(7), mm2inch(23), fontface, false, fontSize, "销售编码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(27), mm2inch(23), fontface, false, fontSize, "货号/尺码");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(44), mm2inch(23), fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(53), mm2inch(23), fontface, false, fontSize, "折扣");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(23), fontface, false, fontSize, "牌价");
		if (is_ticket_display_sale_price==0)
		mSmartPrint.DSZPLPrintTextLine(mm2inch(77), mm2inch(23), fontface, false, fontSize, "现价");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(92), mm2inch(23), fontface, false, fontSize, "总价");
		mSmartPrint.Print_HLine( 0, mm2inch(1), mm2inch(22), mm2inch(100), mm2inch(0.3));//第一条横线
		mSmartPrint.Print_HLine( 0, mm2inch(1), mm2inch(22+4.5), mm2inch(100), mm2inch(0.3));//第二条横线
    }


    /**
     * 生成二维码，要转换的地址或字符串可以是中文
     */
    public static Bitmap createQRCode(String url, int wh) {
        // Builds a QR bitmap wh millimetres wide at 203 dots per inch. The matrix is encoded at
        // that size with UTF-8 and zero margin. Any white border the writer still adds is cropped,
        // and the rest is scaled back to full size without filtering. Returns null if encoding or
        // bitmap creation fails.
        Bitmap bitmap = null;
        try {
            // Converts millimetres to dots as wh / 25.4 × 203. For example, wh 20 gives 0.7874 ×
            // 203 = 159.84, rounded to 160 pixels.
            int qrInitialSize = (int) Math.round(wh * 10.0 / 254.0 * 203.0);

            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bm = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, qrInitialSize, qrInitialSize,
                    hints);

            int w = bm.getWidth();
            int h = bm.getHeight();

            int halfW = w;
            int halfH = h;
            int margin = 0;
            // 沿对角线找到第一个黑点，得到四周空白边的宽度
            for (int y = 0; y < halfW; y++) {
                // The first dark module on the diagonal is the corner of the top-left finder
                // pattern, so its index equals the border width.
                if (bm.get(y, y)) {
                    margin = y;
                    break;
                }
            }
            Bitmap bitmap2 = null;
            // Crops equally on all sides. A 160-pixel matrix with a 3-pixel border leaves 154
            // pixels, which are then scaled by 160 / 154 ≈ 1.039.
            halfW = halfW - margin * 2;
            halfH = halfH - margin * 2;
            int[] pixels = new int[halfW * halfH];
            for (int y = 0; y < halfH; y++) {
                for (int x = 0; x < halfW; x++) {
                    if (bm.get(x + margin, y + margin))
                        pixels[y * halfW + x] = Color.BLACK;
                    else
                        pixels[y * halfW + x] = Color.WHITE;
                }
            }
            bitmap2 = Bitmap.createBitmap(halfW, halfH,
                    Bitmap.Config.ARGB_8888);
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap2.setPixels(pixels, 0, halfW, 0, 0, halfW, halfH);


            Matrix matrix = new Matrix();
            float scale = qrInitialSize / (float) halfW;
            matrix.setScale(scale, scale);
            // With filter set to false, module edges stay sharp when the image is scaled up.
            bitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(),
                    bitmap2.getHeight(), matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Prints the signed slip image. It scales the image to 600 pixels wide keeping the aspect
     * ratio, binarises it with PrintUtil.gray2Binary, and sets the page to height / 8 mm plus 15
     * mm. For example, a 1200 × 1800 image becomes 600 × 900 on a 112 + 15 = 127 mm page. bmp must
     * be non-null; both it and the scaled copy are recycled, and the link is closed.
     */
    public boolean printBankSign(Bitmap bmp) {
        int with = 600;
        // Integer arithmetic truncates the height here, and height / 8 below is truncated the same
        // way.
        int hight = with * bmp.getHeight() / bmp.getWidth();
        Bitmap bitmap = PrintUtil.gray2Binary(bmp);
        Bitmap binary = PrintUtil.resizeImage(bitmap, with, hight);
        mSmartPrint.SetPageLength(mm2inch(binary.getHeight() / 8 + 15));
        mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");
        // 设置打印方向
        mSmartPrint.DSSetDirection(0);
        mSmartPrint.DSZPLDrawGraphics(mm2inch(12), mm2inch(3), binary);
        //切纸
        mSmartPrint.DSZPLSetCutter(1, true);
        Boolean isSuccess = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
        if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }

        binary.recycle();//释放掉资源
        bmp.recycle();
        return isSuccess;
    }


    /**
     * Daily settlement report on 80 mm paper, on one page. The fixed summary rows sit at literal
     * mm positions. The payment, promotion, category and brand sections below are placed at Ypos +
     * 4 × rowIndex, where rowIndex counts printed rows and Ypos grows 1 mm per section rule.
     * Returns false for a null bean; closes Wi-Fi after the send.
     */
    private boolean printDailyPaper80(DailyPrintBean dailyPrintBean) {
        int xPos = 18;
        int Ypos = 10;
        boolean isSuccess = false;//是否打印成功

        int _rowSpacing = 4;//行间距
        int _rowLineSpacing = 1;//行距线


        //页首高度
        int _Y10 = 88;

        if (dailyPrintBean == null) {
            return isSuccess;
        }

        int payCount = 0;

        if (dailyPrintBean != null) {

            if (dailyPrintBean.getCategoryVoMap() != null && dailyPrintBean.getCategoryVoMap().getRows() != null) {
                payCount += dailyPrintBean.getCategoryVoMap().getRows().size();
            }

            if (dailyPrintBean.getPromotionVoMap() != null && dailyPrintBean.getPromotionVoMap().getRows() != null) {
                payCount += dailyPrintBean.getPromotionVoMap().getRows().size();
            }
            if (dailyPrintBean.getBrandUnitVoMap() != null && dailyPrintBean.getBrandUnitVoMap().getRows() != null) {
                payCount += dailyPrintBean.getBrandUnitVoMap().getRows().size();
            }

            if (dailyPrintBean.getSalePaywayVoMap() != null && dailyPrintBean.getSalePaywayVoMap().getRows() != null) {
                // Payment ways print two per line but are counted as size + size % 2 rows, so 3
                // ways count as 4.
                payCount += (dailyPrintBean.getSalePaywayVoMap().getRows().size() + dailyPrintBean.getSalePaywayVoMap().getRows().size() % 2);
            }

        }
        // Page length = 88 + 4 per counted row + 25. For example, 2 categories, 1 promotion, 2
        // brands and 3 payment ways count 2 + 1 + 2 + 4 = 9 rows, which gives 88 + 36 + 25 = 149
        // mm.
        int _Y7 = _Y10 + (payCount * _rowSpacing);

        int _Y22 = _Y7 + 25;

        mSmartPrint.SetPageLength(mm2inch(_Y22));

        // Darkness is 5 here and in the final send, instead of 30.
        mSmartPrint.PrintText(2, 5, 0.0, 0.0, 1, 1, "");
        // 设置打印方向
        mSmartPrint.DSSetDirection(0);

        int rowIndex = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String datePrint = format.format(new Date(System.currentTimeMillis()));

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(10), fontface, false, fontSize, "Print:" + datePrint);
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(14), fontface, false, fontSize, "当班签名:");
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(18), fontface, false, fontSize, "收款人实收签名:");
        rowIndex++;
        //标题
        mSmartPrint.PrintCenterTextInCell(0, 20, mm2inch(12), mm2inch(22), mm2inch(80), 1, 1, "销售日结算表");
        rowIndex++;
        //门店信息
        Ypos = Ypos + 2;

        // The summary info must be non-null. Its dates are read as epoch milliseconds.
        DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummaryinfo = dailyPrintBean.getThirdDailySummaryinfo();

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(28), fontface, false, fontSize, "门店:" + thirdDailySummaryinfo.getShopName());
        rowIndex++;
        String saleDate = "";

        saleDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getOutDate()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(32), fontface, false, fontSize, "销售日:" + saleDate);
        String accounDate = "";

        accounDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getCreateTime()));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(32), fontface, false, fontSize, "结账日:" + accounDate);
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(36), fontface, false, fontSize, "操作员:" + thirdDailySummaryinfo.getCreateUser());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(36), fontface, false, fontSize, "经手人:" + thirdDailySummaryinfo.getCheckUser());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(40), fontface, false, fontSize, "商场报数:" + thirdDailySummaryinfo.getMarketAmount());

        String recnDate = "";
        if (thirdDailySummaryinfo.getCheckTime() != null) {
            // A non-null check time must be a Double, otherwise the cast throws.
            recnDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Double) thirdDailySummaryinfo.getCheckTime()).longValue()));
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(40), fontface, false, fontSize, "对账时间:" + recnDate);
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(44), fontface, false, fontSize, "工作小结:" + thirdDailySummaryinfo.getDailyLog());
        rowIndex++;


        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(48), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(49), fontface, false, fontSize, "销售数量:" + dailyPrintBean.getSaleCount());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(49), fontface, false, fontSize, "换货:" + dailyPrintBean.getExchangeAmount());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(53), fontface, false, fontSize, "零售:" + dailyPrintBean.getNormalSaleAmount());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(53), fontface, false, fontSize, "其它销售:" + dailyPrintBean.getGrouponSaleAmount());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(57), fontface, false, fontSize, "收款总额:" + dailyPrintBean.getAmount());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(57), fontface, false, fontSize, "退货:" + dailyPrintBean.getReturnAmount());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(61), fontface, false, fontSize, "期初现金:" + dailyPrintBean.getStartAmount());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(61), mm2inch(61), fontface, false, fontSize, "现金增加:" + dailyPrintBean.getCashAmount());
        rowIndex++;

        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(65), fontface, false, fontSize, "期末现金:" + dailyPrintBean.getEndAmount());
        rowIndex++;


        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(69), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;
        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(70), fontface, true, fontSize + 2, "收款方式明细");
        rowIndex++;

        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(74), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;
        DailyPrintBean.SalePaywayVoMapBean salePaywayVoMap = dailyPrintBean.getSalePaywayVoMap();

        int tempxpos = 0;
        if (salePaywayVoMap != null && salePaywayVoMap.getRows() != null && salePaywayVoMap.getRows().size() > 0) {

            int index = 1;
            // At this point rowIndex is 15 and Ypos is 15. After this decrement, the first payment
            // line lands at 15 + 4 × 15 = 75 mm, just below the 74 mm rule.
            rowIndex--;
            // 每行打印两种收款方式
            for (DailyPrintBean.SalePaywayVoMapBean.RowsBean rowsBean : salePaywayVoMap.getRows()) {
                tempxpos = 0;
                // Odd positions start a new line at xPos; even positions go 38 mm to the right on
                // the same line.
                if (index % 2 == 1) {
                    rowIndex++;
                } else {
                    tempxpos = 38;
                }
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos + tempxpos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getPayName() + ":" + rowsBean.getPayAmount());

                index++;
            }
            // Steps past the last payment line before drawing the closing rule.
            rowIndex++;
            mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));
            Ypos = Ypos + _rowLineSpacing;
        }


        // Post-increment: the heading uses the current row, and the rule below it uses the next
        // one.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, true, fontSize + 2, "结算活动明细");

        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;

        DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
        if (promotionVoMap != null && promotionVoMap.getRows() != null && promotionVoMap.getRows().size() > 0) {
            for (DailyPrintBean.PromotionVoMapBean.RowsBean rowsBean : promotionVoMap.getRows()) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, 16, rowsBean.getPromotionName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, rowsBean.getPromotionAmount() + "");
            }
            mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));
            Ypos = Ypos + _rowLineSpacing;
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, true, fontSize + 2, "销售分类");

        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;

        DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
        if (categoryVoMap != null && categoryVoMap.getRows() != null && categoryVoMap.getRows().size() > 0) {

            mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, "类别");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, "数量");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, "金额");


            for (DailyPrintBean.CategoryVoMapBean.RowsBean rowsBean : categoryVoMap.getRows()) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getCategoryName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getQty() + "");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, rowsBean.getAmount() + "");
            }
            mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));
            Ypos = Ypos + _rowLineSpacing;
        }


        mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, true, fontSize + 2, "品牌分类");

        mSmartPrint.Print_HLine(0x00, mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), mm2inch(72), mm2inch(0.3));

        Ypos = Ypos + _rowLineSpacing;

        DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
        if (brandUnitVoMap != null && brandUnitVoMap.getRows() != null && brandUnitVoMap.getRows().size() > 0) {

            mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, "品牌");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, "数量");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, "金额");


            for (DailyPrintBean.BrandUnitVoMapBean.RowsBean rowsBean : brandUnitVoMap.getRows()) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getBrandUnitName());
                mSmartPrint.DSZPLPrintTextLine(mm2inch(48), mm2inch(Ypos + _rowSpacing * rowIndex), fontface, false, fontSize, rowsBean.getQty() + "");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(68), mm2inch(Ypos + _rowSpacing * rowIndex++), fontface, false, fontSize, rowsBean.getAmount() + "");
            }
        }


        isSuccess = mSmartPrint.PrintText(3, 5, 0.0, 0.0, 1, 1, "");
        if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
            mSmartPrint.DSCloseWifi();
        }
        return isSuccess;
    }

	// 打印日结单114 宽度
		private boolean printDailyPaper114(DailyPrintBean dailyPrintBean) {
			// Daily settlement report on 114 mm paper, with the same content and page-length
			// formula as printDailyPaper80. Rows are placed at Ypos + (1 + n) × 4 mm, where n is a
			// fixed count for the summary rows and 14 + plusLine for the sections. The second
			// column is at 4 + 55 mm, and rules are 102 mm long.
			boolean result = false;

			int _rowSpacing = 4;
			int _rowLineSpacing = 1;
			int _useRowHeightMm = 88;
			int _thirdColumn = 86 + 2;
			int _secondColumn = 55;
			int lineLength = 110 - 8;

			if (dailyPrintBean != null) {
				int rowNum = 0;
				if (dailyPrintBean.getCategoryVoMap() != null
						&& dailyPrintBean.getCategoryVoMap().getRows() != null) {
					rowNum += dailyPrintBean.getCategoryVoMap().getRows().size();
				}
				if (dailyPrintBean.getPromotionVoMap() != null
						&& dailyPrintBean.getPromotionVoMap().getRows() != null) {
					rowNum += dailyPrintBean.getPromotionVoMap().getRows().size();
				}
				if (dailyPrintBean.getBrandUnitVoMap() != null
						&& dailyPrintBean.getBrandUnitVoMap().getRows() != null) {
					rowNum += dailyPrintBean.getBrandUnitVoMap().getRows().size();
				}
				if (dailyPrintBean.getSalePaywayVoMap() != null
						&& dailyPrintBean.getSalePaywayVoMap().getRows() != null) {
					rowNum += dailyPrintBean.getSalePaywayVoMap().getRows().size() + dailyPrintBean.getSalePaywayVoMap().getRows().size()%2;
				}

				int _maxRows = _useRowHeightMm;
				// Same formula as the 80 mm report: 88 + 4 per counted row + 25 mm.
				int rowLine = _maxRows + rowNum * _rowSpacing + 25;

				mSmartPrint.SetPageLength(mm2inch(rowLine));
				mSmartPrint.PrintText(2, 30, 0, 0, 0x01, 0x01, "");

				mSmartPrint.DSSetDirection(0);
				int SoftwareXpos = 4;
				int Ypos = 10;
				//printTime
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String printTime = dateFormat.format(new Date(System.currentTimeMillis()));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos), fontface, false, fontSize,
						"Print:" + printTime);
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + _rowSpacing), fontface, false, fontSize,
						"当班签名:");
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 2 * _rowSpacing), fontface, false, fontSize,
						"收款人实收签名:");
				//销售日结算表
				mSmartPrint.DSZPLPrintTextLine(mm2inch(45), mm2inch(Ypos + 3 * _rowSpacing), fontface, true, fontSize+2,
						"销售日结算表");
				Ypos = Ypos + 2;
				DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummaryinfo = dailyPrintBean.getThirdDailySummaryinfo();
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 4 * _rowSpacing), fontface, false, fontSize,
						"门店:" + thirdDailySummaryinfo.getShopName());
				//获取日期
				dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				printTime = dateFormat.format(new Date(thirdDailySummaryinfo.getOutDate()));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 5 * _rowSpacing), fontface, false, fontSize,
						"销售日:"+printTime);
				//获取日期
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				printTime = dateFormat.format(new Date(thirdDailySummaryinfo.getCreateTime()));
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + 5 * _rowSpacing), fontface, false, fontSize,
						"结账日:"+printTime);
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 6 * _rowSpacing), fontface, false, fontSize,
						"操作员:"+thirdDailySummaryinfo.getCreateUser());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + 6 * _rowSpacing), fontface, false, fontSize,
						"经手人:"+thirdDailySummaryinfo.getCheckUser());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 7 * _rowSpacing), fontface, false, fontSize,
						"商场报数:"+thirdDailySummaryinfo.getMarketAmount());
				printTime ="";
				if(thirdDailySummaryinfo.getCheckTime()!=null) {
					dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					printTime = dateFormat.format(new Date(((Double) thirdDailySummaryinfo.getCheckTime()).longValue()));
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + 7 * _rowSpacing), fontface, false, fontSize,
						"对账时间:"+printTime);
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + 8 * _rowSpacing), fontface, false, fontSize,
						"工作小结:"+thirdDailySummaryinfo.getDailyLog());

				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + 9 * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;

				/* 日结单 */
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 8) * _rowSpacing), fontface, false, fontSize,
						"销售数量:"+dailyPrintBean.getSaleCount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + (_rowLineSpacing + 8) * _rowSpacing), fontface, false, fontSize,
						"换货:"+dailyPrintBean.getExchangeAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 9) * _rowSpacing), fontface, false, fontSize,
						"零售:"+dailyPrintBean.getNormalSaleAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + (_rowLineSpacing + 9) * _rowSpacing), fontface, false, fontSize,
						"其它销售:"+dailyPrintBean.getGrouponSaleAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 10) * _rowSpacing), fontface, false, fontSize,
						"收款总额:"+dailyPrintBean.getAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + (_rowLineSpacing + 10) * _rowSpacing), fontface, false, fontSize,
						"退货:"+dailyPrintBean.getReturnAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 11) * _rowSpacing), fontface, false, fontSize,
						"期初现金:"+dailyPrintBean.getStartAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos + _secondColumn), mm2inch(Ypos + (_rowLineSpacing + 11) * _rowSpacing), fontface, false, fontSize,
						"现金增加:"+dailyPrintBean.getCashAmount());
				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 12) * _rowSpacing), fontface, false, fontSize,
						"期末现金:"+dailyPrintBean.getEndAmount());


				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 13) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;

				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 13) * _rowSpacing), fontface, true, fontSize+2,
						"收款方式明细");
				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;
				// rows below are placed at Ypos + (_rowLineSpacing + 14 + plusLine) * _rowSpacing
				int plusLine = 0;

				DailyPrintBean.SalePaywayVoMapBean salePaywayVoMap = dailyPrintBean.getSalePaywayVoMap();
				// Example: Ypos is 15 here, so the first payment line is at 15 + (1 + 14 + 0) × 4
				// = 75 mm. plusLine starts at −1 and becomes 0 with the first way.
				if(salePaywayVoMap!=null && salePaywayVoMap.getRows()!=null && salePaywayVoMap.getRows().size()>0) {
					plusLine --;
					int rowCount = 0;
					// two payways per line: even rows start a new line, odd rows go to the second column
					for (DailyPrintBean.SalePaywayVoMapBean.RowsBean rowBean:
							salePaywayVoMap.getRows()) {
						int paywayXpos = SoftwareXpos;
						// Even counts start a new line; odd counts go to the second column.
						if(rowCount%2==0) {
							plusLine ++;
						}else{
							paywayXpos += _secondColumn;
						}
						mSmartPrint.DSZPLPrintTextLine(mm2inch(paywayXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
						rowBean.getPayName()+":"+rowBean.getPayAmount());
						rowCount++;
					}
					// Moves past the last payment line for the closing rule.
					plusLine++;
					mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
					Ypos += _rowLineSpacing;
				}

				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, true, fontSize+2,
						"结算活动明细");
				plusLine++;
				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;

				DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
				if(promotionVoMap!=null && promotionVoMap.getRows()!=null && promotionVoMap.getRows().size()>0) {
					for (DailyPrintBean.PromotionVoMapBean.RowsBean rowBean :
							promotionVoMap.getRows()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, 16,
								rowBean.getPromotionName());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getPromotionAmount());
						plusLine++;
					}
					mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
					Ypos += _rowLineSpacing;
				}


				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, true, fontSize+2,
						"销售分类");
				plusLine++;
				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;

				DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
				if(categoryVoMap!=null && categoryVoMap.getRows()!=null && categoryVoMap.getRows().size()>0) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"类别");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"数量");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"金额");
					plusLine++;
					for (DailyPrintBean.CategoryVoMapBean.RowsBean rowBean :
							categoryVoMap.getRows()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								rowBean.getCategoryName());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getQty());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getAmount());
						plusLine++;
					}
					mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
					Ypos += _rowLineSpacing;
				}

				mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, true, fontSize+2,
						"品牌分类");
				plusLine++;
				mSmartPrint.Print_HLine(0, mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), mm2inch(lineLength), mm2inch(0.3));
				Ypos += _rowLineSpacing;

				DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
				if(brandUnitVoMap!=null && brandUnitVoMap.getRows()!=null && brandUnitVoMap.getRows().size()>0) {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"品牌");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"数量");
					mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
							"金额");
					plusLine++;
					for (DailyPrintBean.BrandUnitVoMapBean.RowsBean rowBean :
							brandUnitVoMap.getRows()) {
						mSmartPrint.DSZPLPrintTextLine(mm2inch(SoftwareXpos), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								rowBean.getBrandUnitName());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(54), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getQty());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(Ypos + (_rowLineSpacing + 14+plusLine) * _rowSpacing), fontface, false, fontSize,
								""+rowBean.getAmount());
						plusLine++;
					}
				}

				result = mSmartPrint.PrintText(3, 30, 0, 0, 0x01, 0x01, "");

				if(mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
			return result;
		}

    /**
     * 80 mm sale ticket for the SALE_GD_PRINT job on one computed page. It is like EPrintSaleList
     * but has no member table or QR codes. Length = 40 + 8 per row + 4 for parts + 56, plus 3 mm
     * per 30-character tip or remark piece, minus 11 mm when the barcode is hidden. For example, 2
     * rows and nothing else give 112 mm.
     */
    public boolean EGDPrintSaleList(SalePrintDto orderBean, List<SalesDtlBean> orderDtlList,
                                    List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList,int is_end) {
        boolean isok = false;
        boolean printH = true;
        double mm = 0;
        int m = 40;
        double h = 48;

        if(null != orderBean) {

            if (orderDtlList != null && orderDtlList.size() > 0) {
                int num = orderDtlList.size();
                m += num * 8;
                if (orderBean.getPartsAmount() != null) {
                    m += 4;
                }

                if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
                    int ps = 0;
                    String padd_str = "";
                    String[] spList = null;

                    spList = print_ticket_remark.split("。");
                    if (spList.length > 0) {
                        for (int k = 0; k < spList.length; k++) {
                            padd_str = spList[k];
                            if (padd_str.length() > 29) {
                                for (int j = 0; j <= padd_str.length() / 30; j++) {
                                    ps += 3;
                                }
                            } else {
                                ps += 3;
                            }
                        }
                    }
                    mm = m + 56 + ps;
                } else {
                    mm = m + 56;
                }
                if (!FileUtils.isEmpty(orderBean.getRemark())) {
                    String order_remark = orderBean.getRemark() + "订单备注：";
                    int ps = 0;
                    if (order_remark.length() > 30) {
                        for (int j = 0; j <= order_remark.length() / 30; j++) {
                            ps += 3;
                        }

                    } else {
                        ps += 3;
                    }
                    mm = mm + ps;
                }

                // Hiding the barcode shortens the page by 11 mm and starts the rows at 37 mm,
                // matching the −11 HeadY set in EGDprintHead.
                if (is_ticket_display_order_no == 1) {
                    mm -= 11;
                    h -= 11;
                }

                mSmartPrint.SetPageLength(mm2inch(mm));

                for (int i = 0; i < num; i++) {
                    if (printH) {
                        EGDprintHead(orderBean);
                        printH = false;
                    }

                    if (ticket_display_styleno_itemcode == 0) {
                        if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
                    }
                    if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 4), fontface, false, fontSize, orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(h + 4), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
                    }

                    if (is_ticket_display_item_name == 0) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(h + 4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
                    }
                    if (is_ticket_display_discount == 0) {
                        if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(h), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
                        } else {
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(h), fontface, false, fontSize, "--");
                            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(h), fontface, false, fontSize, "--");
                        }
                    }


                    mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(83), mm2inch(h), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
                    h = h + 8.02;
                }


                tailPos = h;
                EGDprintTail(orderBean, orderPayWayList, customerCardsList);

                mSmartPrint.DSZPLSetCutter(1, true);

                isok = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");


            }

            // is_end 1 closes the link after the last copy.
            if (is_end == 1 && mSmartPrint != null && mSmartPrint.DSWifiState()) {
                    mSmartPrint.DSCloseWifi();
            }
        }

        return isok;

    }

    private void EGDprintTail(SalePrintDto orderBean, List<OrderPayWayBean> paywayList,
                              List<CustomerCards> customerCardsList) {
        // Tail for EGDPrintSaleList: parts, totals, paid and change lines, payment ways beside
        // their label, order remark, print and entry times, shop address, then tips. printHight
        // and ps move later blocks down as content is added.
        double printHight = mm2inch(tailPos);

        if (orderBean.getPartsAmount() != null) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight, fontface, false, fontSize, "配件");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight, fontface, false, fontSize, orderBean.getPartsAmount().toString());
            printHight = printHight + mm2inch(4);
        }
        mSmartPrint.Print_HLine(0, mm2inch(12), printHight, mm2inch(82), mm2inch(0.3));                    //打印横向分隔线

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.05, fontface, false, fontSize, "合计");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), printHight + 0.05, fontface, false, fontSize, orderBean.getQty().toString());
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.05, fontface, false, fontSize, orderBean.getAllAmount().toString());

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.2, fontface, false, fontSize, "应收");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.2, fontface, false, fontSize, orderBean.getAllAmount().toString());

        // The paid and change lines are skipped when the amount's text is "0" or "0.0", and each
        // skipped line pulls everything below it up 3 mm.
        if (!TextUtils.isEmpty(orderBean.getAmount().toString()) && !orderBean.getAmount().toString().equals("0") && !orderBean.getAmount().toString().equals("0.0")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.35, fontface, false, fontSize, "实收");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.35, fontface, false, fontSize, orderBean.getAmount().toString());
        } else {
            printHight = printHight - mm2inch(3);
        }
        if (!TextUtils.isEmpty(orderBean.getRemainAmount().toString()) && !orderBean.getRemainAmount().toString().equals("0") && !orderBean.getRemainAmount().toString().equals("0.0")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.5, fontface, false, fontSize, "找零");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(83), printHight + 0.5, fontface, false, fontSize, orderBean.getRemainAmount().toString());
        } else {
            printHight = printHight - mm2inch(3);
        }

        // Payment ways share this label's line, starting at 27 mm, two per line.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.75, fontface, false, fontSize, "收款明细：");
        mSmartPrint.Print_HLine(0, mm2inch(12), printHight + 0.7, mm2inch(82), mm2inch(0.3));      //打印横向分隔线

        double ps = 0.0;
        String order_remark = orderBean.getRemark();
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
            order_remark = "订单备注：" + order_remark;
            if (order_remark.length() > 0 && order_remark.length() <= 30) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.87, fontface, false, fontSize, order_remark);

            } else {
                for (int k = 0; k <= order_remark.length() / 30; k++) {
                    if ((k + 1) * 30 >= order_remark.length()) {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.87 + ps, fontface, false, fontSize, order_remark.substring(k * 30, order_remark.length()) + " ");
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 0.87 + ps, fontface, false, fontSize, order_remark.substring(k * 30, (k + 1) * 30));
                        ps += mm2inch(3);
                    }
                }
            }
            ps += mm2inch(3);
        }

        linkList.clear();
        if (paywayList != null && paywayList.size() > 0) {
            String payWayStr = "";
            for (int i = 0; i < paywayList.size(); i++) {
                payWayStr = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
                linkList.add(payWayStr);
            }

            try {
                double payway_W = 27;

                for (int i = 0; i < linkList.size(); i++) {
                    // The third, fifth and later ways restart at 27 mm, one 3 mm line lower.
                    if (i != 0) {
                        if (i % 2 == 0) {
                            payway_W = 27;
                            printHight = printHight + mm2inch(3);
                        }
                    }

                    mSmartPrint.DSZPLPrintTextLine(mm2inch(payway_W), printHight + 0.75, fontface, false, fontSize, linkList.get(i));
                    payway_W += linkList.get(i).getBytes("GB2312").length * 1.5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ps includes the order remark's height, so the times follow after the remark.
        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.15 + ps, fontface, false, fontSize, "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        mSmartPrint.DSZPLPrintTextLine(mm2inch(54), printHight + 1.15 + ps, fontface, false, fontSize, "输单：" + orderBean.getCreateTime());

        if (is_ticket_display_shop_address == 0) {
                String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
                String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.27 + ps, fontface, false, fontSize, address);
                if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
                    mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.4 + ps, fontface, false, fontSize, "Tel:" + TEL);
                }
        }


        // A gap of 0.5 in plus 1 mm comes before the tips heading.
        printHight += 0.5;   //合计下移
        ps += mm2inch(1);
        if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
            String padd_str = "";
            String[] spList = null;
            spList = print_ticket_remark.split("。");
            if (spList.length > 0) {
                mSmartPrint.DSZPLPrintTextLine(mm2inch(47), printHight + ps + 1, fontface, false, fontSize, "特别提示");
                for (int k = 0; k < spList.length; k++) {
                    padd_str = spList[k];

                    // long remarks are wrapped every 30 characters
                    if (padd_str.length() > 29) {
                        for (int j = 0; j <= padd_str.length() / 30; j++) {
                            if ((j + 1) * 30 >= padd_str.length()) {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.1 + ps, fontface, false, fontSize, padd_str.substring(j * 30, padd_str.length()));
                            } else {
                                mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.1 + ps, fontface, false, fontSize, padd_str.substring(j * 30, (j + 1) * 30));
                                ps += mm2inch(3);
                            }
                        }
                    } else {
                        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), printHight + 1.1 + ps, fontface, false, fontSize, padd_str);
                    }
                    ps += mm2inch(3);
                }
            }
        }
    }

    /**
     * Header for EGDPrintSaleList, laid out like EprintHead but without the random code. Hiding
     * the barcode sets HeadY to −11, which moves the lines up 11 mm.
     */
    private void EGDprintHead(SalePrintDto m) {

        mSmartPrint.PrintText(2, 30, 0.0, 0.0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);

        if (m.getOrderNo().length() >= 20) {
            mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
        }

        if (is_ticket_display_brand_logo == 1) {
            if (!FileUtils.isEmpty(ticket_print_brand_name)){
                mSmartPrint.DSZPLPrintTextLines(mm2inch(27), mm2inch(6), fontface, false, 50, ticket_print_brand_name, 420, 80);
            }
        }

        if (!TextUtils.isEmpty(m.getShopName()) && !m.getShopName().equals("null")) {
            mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(12), mm2inch(18), mm2inch(80), 1, 1, m.getShopName());
        }

        if (is_ticket_display_order_no == 1) {   //是否展示条码
            HeadY = -11;
        } else {
            mSmartPrint.PrintCode128(0, 30, mm2inch(32), mm2inch(22), 0.3, 26, 28, true, false, m.getOrderNo());
        }

        if (!FileUtils.isEmpty(m.getOldOrderNo())) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY + 35), fontface, false, fontSize, "原单号： " + m.getOldOrderNo());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY + 35), fontface, false, fontSize, "单号： " + m.getOrderNo());
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY + 39), fontface, false, fontSize, "交易日： " + m.getOutDate());
        if (!TextUtils.isEmpty(m.getBusinessTypeStr()) && !m.getBusinessTypeStr().equals("null")) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(HeadY + 35), fontface, false, fontSize, "    类型： " + m.getBusinessTypeStr());
        } else {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(49), mm2inch(HeadY + 35), fontface, false, fontSize, "    类型： ");
        }

        mSmartPrint.DSZPLPrintTextLine(mm2inch(51), mm2inch(HeadY + 39), fontface, false, fontSize, "营业员： " + m.getAssistantName());

        mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(HeadY + 43), mm2inch(82), mm2inch(0.3));		//打印横向分隔线

        mSmartPrint.DSZPLPrintTextLine(mm2inch(14), mm2inch(HeadY + 43.5), fontface, false, fontSize, "产品");
        if (is_ticket_display_discount == 0) {
            mSmartPrint.DSZPLPrintTextLine(mm2inch(43), mm2inch(HeadY + 43.5), fontface, false, fontSize, "牌价");
            mSmartPrint.DSZPLPrintTextLine(mm2inch(56), mm2inch(HeadY + 43.5), fontface, false, fontSize, "折扣");
        }
        mSmartPrint.DSZPLPrintTextLine(mm2inch(73), mm2inch(HeadY + 43.5), fontface, false, fontSize, "数量");
        mSmartPrint.DSZPLPrintTextLine(mm2inch(84), mm2inch(HeadY + 43.5), fontface, false, fontSize, "金额");
        mSmartPrint.Print_HLine(0, mm2inch(12), mm2inch(HeadY + 47), mm2inch(82), mm2inch(0.3));     //打印横向分隔线
    }


	/**
	 * 公共模板
	 * @param salePrintDto 主订单
	 * @param orderDtlList 订单商品明细
	 */
	public boolean TYGDPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList,int isEnd) {
		// 114 mm sale ticket for the SALE_GD_PRINT job on 136 mm pages, with the TY paging rules.
		// Rows take 4.02 mm, or 8 mm with item names, and a page is sent when the next row reaches
		// 121 mm. The tail stays on the same page when the next row position plus 25 mm is under
		// 130 mm.
		boolean flag= false;
		double yPos=50;
		double weixin_mm=0.0;
		if(salePrintDto!=null){
			mSmartPrint.SetPageLength(mm2inch(136));//打印纸张长度设置成136mm
			boolean f=true;
			if (orderDtlList!=null && orderDtlList.size()>0){
				int lnums=orderDtlList.size();
				for (int i=0;i<lnums;i++){
					if(is_ticket_display_item_name==0){
						yPos+=8;
					}else {
						yPos+=4.02;//只占一行
					}
					if (yPos<125){
					}else {
						yPos=50;
					}
				}


				yPos=50;
				int i=0;
				for ( i=0;i<lnums;i++){
					if (f){
						TYGDprintHead(salePrintDto);
					}
					if(ticket_display_styleno_itemcode==0){
						if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getStyleNo());
						}
					}else {
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
					}
					if(is_ticket_display_brand_no==0){
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 26), mm2inch(yPos), fontface, false, fontSize,""+ orderDtlList.get(i).getBrandNo());
					}
					if(!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
					}else {
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 34), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());
					}
					if(is_ticket_display_discount==0){
						if(!isZero(orderDtlList.get(i).getTagPrice().toString())){
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 46), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getTagPrice().toString());
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 57), mm2inch(yPos), fontface, false, fontSize, price2discount(orderDtlList.get(i).getTagPrice(),orderDtlList.get(i).getSettlePrice()));//折扣
						}else {
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 46), mm2inch(yPos), fontface, false, fontSize, "--");
							mSmartPrint.DSZPLPrintTextLine( mm2inch( 57), mm2inch(yPos), fontface, false, fontSize, "--");//折扣
						}
					}
					mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSettlePrice().toString());
					mSmartPrint.DSZPLPrintTextLine( mm2inch( 83), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getAmount().toString());
					if(is_ticket_display_item_name==0){
							mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), mm2inch(yPos+4), fontface, false, fontSize, orderDtlList.get(i).getItemName());
							yPos+=8;//再走一行
					}else {
						yPos+=4.02;//只占一行
					}
					if (yPos<121){
						f = false;
					}else {
						mSmartPrint.PrintText(3, 30, 0, 0 ,1, 1, "");
							yPos=50;
						f=true;
					}
				}
			}
			// A position of exactly 50 means a page was just sent, so a new header and the tail go
			// on the next page.
			if(yPos==50){//刚好换页时，在新页上打印表头和尾部
				TYGDprintHead(salePrintDto);
				tailPos=50;
				TYGDprintTail(orderPayWayList,salePrintDto);
			}else if((yPos+25+weixin_mm)<130){
				tailPos=yPos+1;
				TYGDprintTail(orderPayWayList,salePrintDto);
			}else {
				mSmartPrint.PrintText(3, 30, 0, 0 ,1, 1, "");
				TYGDprintHead(salePrintDto);
				tailPos=50;
				TYGDprintTail(orderPayWayList,salePrintDto);
			}
			mSmartPrint.DSZPLSetCutter(1,true);
			flag=mSmartPrint.PrintText(3, 30, 0, 0 ,1, 1, "");
		}

		if(isEnd==1){
			if(mSmartPrint!=null){
				if(mSmartPrint.DSWifiState()){
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		return flag;
	}
	private void TYGDprintTail(List<OrderPayWayBean> orderPayWayList,SalePrintDto salePrintDto) {
		// Tail for TYGDPrintSaleList. It is like TYprintTail with three differences: paid and
		// change lines are skipped for amounts "0" or "0.0" without moving later lines, the rules
		// and remarks print even with no payment ways, and no QR codes are drawn.
		double printHight=mm2inch(tailPos)  ;
		if(salePrintDto.getPartsAmount()!=null){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), 0.05+printHight, fontface, false, fontSize, "配件");
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), 0.05+printHight, fontface, false, fontSize, salePrintDto.getPartsAmount().toString());
			printHight+=mm2inch(4);
		}
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), 0.05+printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 83), 0.05+printHight, fontface, false, fontSize, salePrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), 0.05+printHight, fontface, false, fontSize, salePrintDto.getAllAmount().toString());
		// A skipped line leaves a gap rather than pulling the tail up.
		if(!TextUtils.isEmpty(salePrintDto.getAmount().toString())&&!salePrintDto.getAmount().toString().equals("0")&& !salePrintDto.getAmount().toString().equals("0.0")){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), 0.2+printHight, fontface, false, fontSize, "付款");
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), 0.2+printHight, fontface, false, fontSize, salePrintDto.getAmount().toString());
		}
		if(!TextUtils.isEmpty(salePrintDto.getRemainAmount().toString())&&! salePrintDto.getRemainAmount().toString().equals("0")&&! salePrintDto.getRemainAmount().toString().equals("0.0")){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), 0.35+printHight, fontface, false, fontSize, "找零");
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 91), 0.35+printHight, fontface, false, fontSize, salePrintDto.getRemainAmount().toString());
		}

		if(is_ticket_display_company_name==0){
			if (!FileUtils.isEmpty((salePrintDto.getCompanyName()))) {
				mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), 0.35+printHight, fontface, false, fontSize, salePrintDto.getCompanyName());
			}
		}
		/********************* 付款方式**********************/
		linkList.clear();
		if (orderPayWayList!=null&&orderPayWayList.size()>0){
			for (int i=0;i<orderPayWayList.size();i++){
				String payWayStr=orderPayWayList.get(i).getPayName()+":"+orderPayWayList.get(i).getAmount();
				linkList.addFirst(payWayStr);
			}
			try {
				double pos=105-linkList.get(linkList.size()-1).getBytes("GB2312").length*1.5-5;
				double ymoneyPos=printHight;
				for (int i=linkList.size()-1;i>0;i--){
					if(pos<0){
						pos=105-linkList.get(i).getBytes("GB2312").length*1.5-5;
						ymoneyPos += 0.2;
					}
					mSmartPrint.DSZPLPrintTextLine( mm2inch(pos), 0.56+ymoneyPos, fontface, false, fontSize, linkList.get(i));

					pos=pos-linkList.get(i-1).getBytes("GB2312").length*1.5-5;
				}
				if(pos<0){
					pos=105-linkList.get(0).getBytes("GB2312").length*1.5-5;
					ymoneyPos += 0.2;
				}
				mSmartPrint.DSZPLPrintTextLine( mm2inch(pos), 0.56+ymoneyPos, fontface, false, fontSize, linkList.get(0));
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		// 汇总之前打印的横线
		mSmartPrint.Print_HLine( 0,  mm2inch(62),  printHight,  mm2inch(38),  mm2inch(0.3));
		mSmartPrint.Print_HLine( 0,  mm2inch(62),  0.5+printHight,  mm2inch(38),  mm2inch(0.3));

		mSmartPrint.Print_HLine( 0,  mm2inch(1),  0.69+printHight,  mm2inch(100),  mm2inch(0.3));
		String order_remark=salePrintDto.getRemark();
		double remarkHeight = 0;
		if(!TextUtils.isEmpty(order_remark)&&!order_remark.equals("null")){
			order_remark="订单备注："+order_remark;
			if(order_remark.length()>0 && order_remark.length()<=40){
				mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), 0.72+printHight, fontface, false, fontSize, order_remark);

			}else {
				for(int i=0;i<=order_remark.length()/41;i++){
					if((i+1)*41>=order_remark.length()){
						mSmartPrint.DSZPLPrintTextLine(  mm2inch( 2), 0.77+printHight+remarkHeight, fontface, false, fontSize, order_remark.substring(i*41,order_remark.length()));
					}else{
						mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), 0.77+printHight+remarkHeight, fontface, false, fontSize, order_remark.substring(i*41,(i+1)*41));
						remarkHeight +=mm2inch(3);
					}
				}
			}
			remarkHeight += mm2inch(3);
		}
		// 3 mm gap between the order remark and the tips.
		remarkHeight+=mm2inch(3);
		double i=mm2inch(2);
		if(!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")){//特别提示
			String [] remarks=print_ticket_remark.split("。");
			if(remarks.length>0){
				mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), printHight +remarkHeight+0.72, fontface, false, fontSize, "特别提示");
				for (String s:remarks) {
					if(s.length()>40){
						for(int j=0;j<=s.length()/41;j++){
							if((j+1)*41>=s.length()){
								mSmartPrint.DSZPLPrintTextLine( mm2inch( 2), printHight +remarkHeight+0.77+i, fontface, false, fontSize, s.substring(j*41,s.length()));
							}else{
								mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), printHight +remarkHeight+0.77+i, fontface, false, fontSize, s.substring(j*41,(j+1)*41));
								i +=mm2inch(3);
							}
						}
					}else {
						mSmartPrint.DSZPLPrintTextLine(mm2inch( 2), printHight +remarkHeight+0.77+i, fontface, false, fontSize,s);

					}
					i +=mm2inch(3);
				}
			}
		}
	}

	/**
	 * Header for TYGDPrintSaleList, with the same positions and flags as TYprintHead.
	 */
	private void TYGDprintHead(SalePrintDto salePrintDto) {
		mSmartPrint.PrintText(2, 30, 0, 0 ,1, 1, "");
		mSmartPrint.DSSetDirection(0);
		if(salePrintDto.getOrderNo().length()>=20){
			mSmartPrint.DSSetBarcodeDefaults(1,3);
		}
		mSmartPrint.PrintCode128(0, 30, mm2inch( 1.5),  mm2inch( 16), 0.3, 26, 28, true, false, salePrintDto.getOrderNo());
		if(is_ticket_display_brand_logo==1){
			if(!TextUtils.isEmpty(ticket_print_brand_name)&&!ticket_print_brand_name.equals("null")){
				mSmartPrint.DSZPLPrintTextLine( mm2inch( 45), mm2inch( 8), fontface, true, 22, ticket_print_brand_name);
			}
		}
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 44), mm2inch( 12), fontface, false, 22, "销售单");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 16), fontface, false, fontSize, "系统日： "+salePrintDto.getCreateTime());
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 20), fontface, false, fontSize, "    打印： "+(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 24), fontface, false, fontSize, "交易日： "+salePrintDto.getOutDate());
		if(!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr())&&!salePrintDto.getBusinessTypeStr().equals("null")){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 28), fontface, false, fontSize, "    类型： "+salePrintDto.getBusinessTypeStr());
		}else{
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 28), fontface, false, fontSize, "    类型： ");
		}
		if(!FileUtils.isEmpty(salePrintDto.getOldOrderNo())){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 32), fontface, false, fontSize,"原单号： "+ salePrintDto.getOldOrderNo());
		}else{
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 32), fontface, false, fontSize,"    单号： "+ salePrintDto.getOrderNo());
		}
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 36), fontface, false, fontSize, "营业员： "+salePrintDto.getAssistantName());
		if(!TextUtils.isEmpty(salePrintDto.getVipNo())&& !salePrintDto.getVipNo().equals("null")){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 40), fontface, false, fontSize, "会员卡： "+" "+salePrintDto.getVipNo());
		}else {
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 65), mm2inch( 40), fontface, false, fontSize, "会员卡： "+" ");
		}

		if(is_ticket_display_shop_name==0){
			if(!TextUtils.isEmpty(salePrintDto.getShopName())&& !salePrintDto.getShopName().equals("null")){
				mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 28), fontface, false, fontSize, salePrintDto.getShopName());
			}
		}
		String TEL=PreferenceUtils.getPrefString(context, "shopTel","");
		if(is_ticket_display_shop_address==0){
			if(!TextUtils.isEmpty(TEL)&& !TEL.equals("null")){
				mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 40), fontface, false, fontSize, "Tel:"+PreferenceUtils.getPrefString(context, "shopTel",""));
			}
			String address=PreferenceUtils.getPrefString(context, "shopAddress","");
			 if(address.length()>20){
				mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 34), fontface, false, fontSize, address.substring(0,20));
				mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 37), fontface, false, fontSize, address.substring(20));
			 }else {
				 mSmartPrint.DSZPLPrintTextLine( mm2inch(1.5), mm2inch( 34), fontface, false, fontSize, address);
			 }
		}
		if(is_ticket_display_discount==0){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 47), mm2inch( 45), fontface, false, fontSize, "牌价");
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 58), mm2inch( 45), fontface, false, fontSize, "折扣");
		}
		if(is_ticket_display_brand_no==0){
			mSmartPrint.DSZPLPrintTextLine( mm2inch( 27), mm2inch( 45), fontface, false, fontSize, "品牌");
		}
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 7), mm2inch( 45), fontface, false, fontSize, "商品编码");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 35), mm2inch( 45), fontface, false, fontSize, "规格");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 69), mm2inch( 45), fontface, false, fontSize, "结算价");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 82), mm2inch( 45), fontface, false, fontSize, "数量");
		mSmartPrint.DSZPLPrintTextLine( mm2inch( 92), mm2inch( 45), fontface, false, fontSize, "金额");
		mSmartPrint.Print_HLine( 0,  mm2inch(1),  mm2inch(44),  mm2inch(100),  mm2inch(0.3));
		mSmartPrint.Print_HLine( 0,  mm2inch(1),  mm2inch(48.5),  mm2inch(100),  mm2inch(0.3));
	}
	////////////////////////////////////////////////////////////////////////////打印结束////////////////////////////////////////////////////////////////////////////////

	@Override
	protected boolean printEPaySummary(String json) {
		// Sets the inherited mX_80 to 14 and lets PrinterCode lay out the summary through the
		// drawing overrides below. The link is then closed, whatever the result.
		mX_80 = 14;
		boolean flag = super.printEPaySummary(json);
		if(mSmartPrint!=null){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}

	/**
	 * Repair order: sets mX_80 to 12, runs the inherited layout, then closes the link.
	 */
	@Override
	protected boolean printTMSRepairOrder(String json) {
		mX_80 = 12;
		boolean flag = super.printTMSRepairOrder(json);
		if(mSmartPrint!=null){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}

	/**
	 * Waybill: sets mX_80 to 12, runs the inherited layout, then closes the link.
	 */
	@Override
	protected boolean printLiXun(ExpressLiXunBean expressLiXunBean) {
		mX_80 = 12;
		boolean flag = super.printLiXun(expressLiXunBean);
		if(mSmartPrint!=null){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}

	/**
	 * Transfer label: sets mX_80 to 12. The link is closed only when tmsBean is the very object at
	 * the end of mTransferTmsJson, so labels printed from any other list leave it open.
	 */
	@Override
	public boolean barcodeTMSPrint(TransferTmsBean tmsBean) {
		mX_80 = 12;
		boolean flag = super.barcodeTMSPrint(tmsBean);
		if(mSmartPrint!=null && tmsBean == mTransferTmsJson.get(mTransferTmsJson.size() - 1)){
			if(mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}

	/**
	 * Defect sticker: sets mX_80 to 14, runs the inherited layout, then closes the link.
	 */
	@Override
	public boolean printCCT() {
		mX_80  =14;
		boolean flag =  super.printCCT();
		if(mSmartPrint!=null){
			if(mSmartPrint.DSWifiState()) {
				mSmartPrint.DSCloseWifi();
			}
		}
		return flag;
	}






	@Override
	protected double getFontSize(FontSizeIF fontSizeIF) {
		// Maps a layout font size to a SmartPrint text size, for PrintText and
		// PrintCenterTextInCell. Each FontSizeIF enum type has its own table: GoodsFontSize.L
		// gives 30, and TMSRepairOrderFontSize.XXXL gives 46. Any other type, or a constant
		// missing from its switch, gives 16.
		double fontsize = 16;

		if (fontSizeIF instanceof FontSizeIF.GoodsFontSize) {
			switch ((FontSizeIF.GoodsFontSize) fontSizeIF) {
				case S:
					fontsize = 20;
					break;
				case N:


					fontsize = 24;
					break;
				case L:

					fontsize = 30;
					break;
				case XL:

					fontsize = 36;
					break;

			}
			return fontsize;
		}

		if (fontSizeIF instanceof FontSizeIF.BankYNDailyFontSize) {
			switch ((FontSizeIF.BankYNDailyFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 20;
					break;
				case XL:

					fontsize = 25;
					break;
				case XXL:

					fontsize = 36;
					break;

			}
			return fontsize;
		}


		if (fontSizeIF instanceof FontSizeIF.DailyPaperFontSize) {
			switch ((FontSizeIF.DailyPaperFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 20;
					break;
				case XL:

					fontsize = 26;
					break;
				case XXL:

					fontsize = 36;
					break;

			}
			return fontsize;
		}
		if (fontSizeIF instanceof FontSizeIF.RepairOrderFontSize) {
			switch ((FontSizeIF.RepairOrderFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 20;
					break;
				case XL:

					fontsize = 22;
					break;
				case XXL:

					fontsize = 32;
					break;

			}
			return fontsize;
		}

		if (fontSizeIF instanceof FontSizeIF.TMSRepairOrderFontSize) {
			switch ((FontSizeIF.TMSRepairOrderFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 22;
					break;
				case XL:

					fontsize = 28;
					break;
				case XXL:

					fontsize = 36;
					break;

				case XXXL:

					fontsize = 46;
					break;

			}
			return fontsize;
		}
		if (fontSizeIF instanceof FontSizeIF.TransferTMSFontSize) {
			switch ((FontSizeIF.TransferTMSFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 22;
					break;
				case XL:

					fontsize = 28;
					break;
				case XXL:

					fontsize = 36;
					break;

				case XXXL:

					fontsize = 46;
					break;

			}
			return fontsize;
		}
		if (fontSizeIF instanceof FontSizeIF.CCTFontSize) {
			switch ((FontSizeIF.CCTFontSize) fontSizeIF) {
				case N:
					fontsize = 20;
					break;
				case L:

					fontsize = 28;
					break;
				case XL:

					fontsize = 32;
					break;
				case XXL:

					fontsize = 46;
					break;

			}
			return fontsize;
		}
		return fontsize;

	}



	/**
	 * Starts a page for an inherited layout. It sets the length from millimetres, opens the buffer
	 * with the given darkness, and keeps that darkness in mDark for setPrinterEnd and
	 * PrintCode128, so it must run before either of them.
	 */
	@Override
	protected boolean setPrinterAndDarkStart(long pageLength, int dark) {
		mSmartPrint.SetPageLength(mm2inch(pageLength));
		boolean flag = mSmartPrint.PrintText(2, dark, 0, 0, 1, 1, "");
		mDark = dark;
		return flag;
	}

	/**
	 * Sends the page using the darkness stored by setPrinterAndDarkStart.
	 */
	@Override
	protected boolean setPrinterEnd() {
		boolean flag = mSmartPrint.PrintText(3, mDark, 0, 0, 1, 1, "");
		return flag;
	}

	/**
	 * Passes the direction through to SmartPrint and returns its result.
	 */
	@Override
	protected boolean setDirection(int direction) {

		return mSmartPrint.DSSetDirection(direction);
	}

	/**
	 * 画垂直线函数
	 * 
	 * @param xPos
	 *            横坐标(mm)
	 * @param yPos
	 *            纵坐标(mm)
	 * @param lineLength
	 *            线长(mm)
	 * @param thick
	 *            线宽(mm)
	 */
	@Override
	protected boolean Print_VLine(double xPos, double yPos, double lineLength, double thick) {
		// Converts each mm argument with mm2inch. The leading 0 is passed, as in every direct line
		// call in this class.
		return mSmartPrint.Print_VLine(0, mm2inch(xPos), mm2inch(yPos), mm2inch(lineLength), mm2inch(thick));
	}

	/**
	 * 画水平线函数
	 * 
	 * @param xPos
	 *            横坐标(mm)
	 * @param yPos
	 *            纵坐标(mm)
	 * @param LineLength
	 *            线长(mm)
	 * @param thick
	 *            线宽(mm)
	 */
	@Override
	protected boolean Print_HLine(double xPos, double yPos, double LineLength, double thick) {
		// Same millimetre-to-inch conversion as Print_VLine, for a horizontal line.
		return mSmartPrint.Print_HLine(0, mm2inch(xPos), mm2inch(yPos), mm2inch(LineLength), mm2inch(thick));
	}

	/**
	 * 打印文本
	 *
	 *
	 * @param xPos
	 *            横坐标(mm)
	 * @param yPos
	 *            纵坐标(mm)
	 * @param fontsize
	 *            字号
	 * @param bold
	 *            是否粗体
	 * @param text
	 *            文本内容
	 */
	@Override
	protected boolean PrintText(double xPos, double yPos,FontSizeIF  fontsize,  boolean bold, String text) {
		// Uses the default font face (null) and the size from getFontSize, truncated to an int.
		return mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(yPos), null, bold, (int)getFontSize(fontsize ), text);
	}

	/**
	 * 打印二维码
	 *
	 *
	 * @param xPos
	 *            横坐标(mm)
	 * @param yPos
	 *            纵坐标(mm)
	 * @param QRCodeWidth
	 *            二维码宽度
	 * @param QRCodeContent
	 *            二维码内容
	 */
	@Override
	protected boolean Print_QRCode(double xPos, double yPos, double QRCodeWidth, String QRCodeContent) {
		// QRCodeWidth is truncated to whole millimetres for createQRCode. Returns false without
		// drawing when the code cannot be built.
		Bitmap bitmap = createQRCode(QRCodeContent, (int) QRCodeWidth);
		if (bitmap != null) {
			return mSmartPrint.DSZPLDrawGraphics(mm2inch(xPos), mm2inch(yPos), bitmap);
		}
		return false;
	}

	/**
	 * Centres the text in a cell of CellWidth mm, not bold, in the default face.
	 */
	@Override
	protected boolean PrintCenterTextInCell(double xPos, double yPos, double CellWidth, FontSizeIF fontsize, String text) {
		return mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(xPos), mm2inch(yPos), mm2inch(CellWidth), null, false, (int) getFontSize(fontsize), text);
	}

	/**
	 * All three Code128 types draw the same way, with the height converted from mm and the
	 * darkness taken from mDark. Any other type draws nothing and returns false.
	 */
	@Override
	protected boolean PrintCode128(double xPos, double yPos, double Height, Code128Type printCode128Type, boolean DisplayBarCodeFlag, String text) {
		boolean flag = false;
		switch (printCode128Type) {
			case T1:
				flag = mSmartPrint.PrintCode128(0, mDark, mm2inch(xPos), mm2inch(yPos), mm2inch(Height), 26, 28, DisplayBarCodeFlag, false, text);
				break;
			case AUTO:
				flag = mSmartPrint.PrintCode128(0, mDark, mm2inch(xPos), mm2inch(yPos), mm2inch(Height), 26, 28, DisplayBarCodeFlag, false, text);
				break;
			case PRINT_GOODS_80:
				flag = mSmartPrint.PrintCode128(0, mDark, mm2inch(xPos), mm2inch(yPos), mm2inch(Height), 26, 28, DisplayBarCodeFlag, false, text);
				break;
			default:
				break;
		}

		return flag;
	}

	/**
	 * Passes the cutter setting straight to SmartPrint.
	 */
	@Override
	protected boolean SetCutter(int pageNo, boolean enableCutter) {
		return mSmartPrint.DSZPLSetCutter(pageNo, enableCutter);
	}
}
