package com.mibedor.pss.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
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

/**
 * Printer driver that extends PrinterCode. Its handler reacts to connection messages and, once the
 * printer reports it is connected, starts the print job chosen by stampPosition on a background
 * thread.
 */
public class PTKPrintUtil extends PrinterCode {

    private Context context;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_NONE = 0;
    public static final String TAG = "PrintUtil";
    private List<CustomerCards> customerCardsList;
    DailyPrintBean dailyPrintBean;
    private ExpressInfoBean expressInfoBean;
    private List<GoodTagBean> goodTagBeanList;
    private int is_show_vip_info_baroque;
    private int is_ticket_display_brand_logo;
    private int is_ticket_display_brand_no;
    private int is_ticket_display_company_name;
    private int is_ticket_display_discount;
    private int is_ticket_display_item_name;
    private int is_ticket_display_order_no;
    private int is_ticket_display_sale_price;
    private int is_ticket_display_shop_address;
    private int is_ticket_display_shop_name;
    private int is_ticket_display_vip_info;
    String mEPaySummaryJson;
    private ExpressLiXunBean mExpressLiXunBean;
    private String mTMSRepairOrderJson;
    private List<TransferTmsBean> mTransferTmsJson;
    private OcOrderMainDto mainDto;
    /**
     * Number of copies for the sale ticket (6, 16) and sale voucher (9) jobs. Each copy's call
     * receives the copies still left, counting down.
     */
    private int num_sale_ticket_pda;
    private List<OcOrderDtlDto> ocOrderDtlList;
    private List<SalesDtlBean> orderDtlList;
    private List<OrderPayWayBean> orderPayWayList;
    private String organTypeNo;
    private List<OcOrderPaywayDto> paywayList;
    private String print_ticket_remark;
    private SalePrintDto salePrintDto;
    private ShoppingListBean shoppingListBean;
    /**
     * Chooses the job the handler starts after a successful connection. Values handled below are
     * 6, 7, 8, 9, 10, 11, 12, 14, 16, 20, 22, 23, 24, 25 and 100001. Any other value starts no
     * job.
     */
    private int stampPosition;
    private int ticket_display_styleno_itemcode;
    private String ticket_print_brand_name;
    private String ticket_print_weibo_qrcode;
    private String ticket_print_weixin_qrcode;
    private String xmlIP;
    /**
     * Starts as null. The STATE_LISTEN branch calls DSReadStat on it with no null check, so it
     * must be assigned before such a message arrives.
     */
    private SmartPrint mSmartPrint = null;
    private boolean isStamp = true;
    private String post = "9100";
    private int dark = 5;
    private boolean isPrinting = false;
    private WifiInfo wifiInfo = null;
    private Bitmap mBitmap = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message.getData() creates an empty Bundle when the message carries none, so this
            // logs "null" instead of throwing.
            Logger.d(TAG, msg.what + "----->" + msg.getData().getString("READDATE"));
            // Marks the printer as busy for every incoming message, whatever its kind. The
            // branches below clear the flag again. Background jobs clear it from their worker
            // thread once they finish or fail.
            isPrinting = true;

            // Only STATE_CONNECTING (2) and STATE_LISTEN (1) have their own cases. STATE_NONE (0),
            // STATE_CONNECTED (3) and any other value fall to the default case and are reported as
            // a failed connection.
            switch (msg.what) {
                case STATE_CONNECTING:
                    ToastUtil.toasts(context, "打印机连接异常");
                    isPrinting = false;
                    break;
                case STATE_LISTEN:
                    // Connection reset text in the status is checked before any status code. It is
                    // treated as the printer being held by another user, and no job starts.
                    if (mSmartPrint.DSReadStat().contains("reset by peer")) {
                        ToastUtil.toasts(context, "打印机正在使用中，请稍后再试");
                        isPrinting = false;
                    } else {
                        // 打印机状态："2" 已连接，"0" 连接中，其他为错误码
                        if (mSmartPrint.DSReadStat() == "2" || mSmartPrint.DSReadStat().equals("2")) {
                            ToastUtil.toasts(context, "打印机连接成功，正在处理打印数据");

                            PreferenceUtils.getPrefInt(context, "Stamp_Page_Choice", 0);
                            // Picks the layout family. With 0, the plain methods run, for example
                            // printDailyPaper114. With 1, the E-prefixed or 80 variants run, for
                            // example printDailyPaper80. Branches that test this value print
                            // nothing for any other value. It is read once per message, and the
                            // jobs below capture it.
                            int print_ticket_size = PreferenceUtils.getPrefInt(context, "print_ticket_size", 0);
                            if (stampPosition == 6) {//销售小票
                                // Printing runs on a ThreadUtils worker so the handler's thread is
                                // not blocked while data is sent.
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isSuccess = false;
                                        // This payment path prints exactly one ticket with a fixed
                                        // last argument of 3. It does not use num_sale_ticket_pda.
                                        if (salePrintDto.isFfanPay()) {
                                            if (MSGPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, 3)) {
                                                ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                                isPrinting = false;
                                            } else {
                                                ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                                isPrinting = false;
                                            }
                                        } else {
                                            // Example: with num_sale_ticket_pda = 3, the print
                                            // call runs three times and receives 3, 2 and then 1
                                            // as the last argument. With 0 copies the body never
                                            // runs, so no toast appears from this job.
                                            for (int i = 0; i < num_sale_ticket_pda; i++) {
                                                if (print_ticket_size == 0) {
                                                    // organTypeNo must not be null, because equals is
                                                    // called on it. U010105 gets the layout that also
                                                    // takes customerCardsList. Every other value,
                                                    // including U010102, uses TYPrintSaleList.
                                                    if (organTypeNo.equals("U010105")) {
                                                        isSuccess = NewPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList, num_sale_ticket_pda - i);
                                                    } else if (organTypeNo.equals("U010102")) {
                                                        isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, num_sale_ticket_pda - i);
                                                    } else {
                                                        isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, num_sale_ticket_pda - i);
                                                    }
                                                } else if (print_ticket_size == 1) {
                                                    isSuccess = EPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList, num_sale_ticket_pda - i);
                                                }
                                                // isSuccess holds only the result of the current
                                                // copy. The loop goes on after a failure, so later
                                                // copies are still attempted and each failure shows
                                                // its own toast.
                                                if (isSuccess) {
                                                    // The completion toast appears only when the last
                                                    // copy succeeds. Earlier successful copies show the
                                                    // in-progress toast.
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
                                    }
                                });
                            } else if (stampPosition == 10) {//小票测试页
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
                            } else if (stampPosition == 11) {//标签测试页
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
                            } else if (stampPosition == 7) {//快递小票
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Part B is sent only after part A succeeds. When both
                                        // succeed, the completion toast is shown twice.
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
                            } else if (stampPosition == 8) {//货品清单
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
                            } else if (stampPosition == 100001) {//商品标签打印
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isSuccess = false;
                                        // Each tag is printed getCount() times, and each call
                                        // receives the tag index, the list size and the copy
                                        // index. Example: two tags with counts 3 and 1 give four
                                        // printGood calls, with (i, j) = (0,0), (0,1), (0,2) and
                                        // (1,0). An empty list shows no toast.
                                        for (int i = 0; i < goodTagBeanList.size(); i++) {
                                            // isSuccess ends up holding only the last copy's
                                            // result. If a tag has a count of 0, the result kept
                                            // from the previous tag is used instead, or false for
                                            // the first tag.
                                            for (int j = 0; j < goodTagBeanList.get(i).getCount(); j++) {
                                                isSuccess = printGood(goodTagBeanList.get(i), i, goodTagBeanList.size(), j);
                                            }
                                            if (isSuccess) {
                                                // The completion toast depends on the last tag.
                                                // Earlier tags report progress or failure one by
                                                // one.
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
                                    }
                                });
                            } else if (stampPosition == 9) {//销售单/实销单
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
                                        // Clears the flag after all copies have been tried,
                                        // whether or not any of them failed.
                                        isPrinting = false;
                                    }
                                });

                            } else if (stampPosition == 12) {//银行签购单打印

                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sends whatever bitmap mBitmap holds when the job runs.
                                        // The field is read on the worker thread.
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

                            } else if (stampPosition == 14) {//日清日报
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
                            } else if (stampPosition == 16) {//销售小票

                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {

                                        // In this job the busy flag is cleared before any copy is
                                        // sent.
                                        isPrinting = false;
                                        boolean isSuccess = false;
                                        for (int i = 0; i < num_sale_ticket_pda; i++) {
                                            if (print_ticket_size == 0) {
                                                // Same copy countdown as the stampPosition 6 job.
                                                // Size 0 uses TYGDPrintSaleList, and size 1 uses the
                                                // layout that also takes customer cards.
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
                            } else if (stampPosition == 20) {//银联当日收银汇总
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
                            } else if (stampPosition == 22) {//TMS标签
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
                            } else if (stampPosition == 23) {//丽迅电子面单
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
                            } else if (stampPosition == 24) {//店转货TMS标签
                                ThreadUtils.getInstance().excute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // One label per transfer entry. Each label reports its own
                                        // success or failure, and the last entry decides whether
                                        // the completion toast appears. An empty list shows no
                                        // toast.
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

                                    }
                                });

                            } else if (stampPosition == 25) {//打印残次贴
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
                            // Any status other than "2" or "0" is shown as the error code text.
                            ToastUtil.toasts(context, "打印机连接失败,错误码：" + mSmartPrint.DSReadStat());
                            isPrinting = false;

                        }
                    }
                    break;
                default:
                    // Also reached for STATE_NONE and STATE_CONNECTED, which have no case of their
                    // own.
                    ToastUtil.toasts(context, "打印机连接失败");
                    isPrinting = false;
                    break;
            }
        }
    };
}
