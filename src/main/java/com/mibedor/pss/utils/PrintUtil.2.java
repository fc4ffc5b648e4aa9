package com.mibedor.pss.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.bean.collocation.ExpressZJSInfoBean;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.List;

/**
 * Print dispatcher. The fields hold the data for one print job, and the handler below picks the
 * document layout from stampPosition and the printer state reported by SmartPrint.
 */
public class PrintUtil extends PrinterCode {
    private List<OrderPayWayBean> orderPayWayList;
    /**
     * Selects the document type. The values handled below are 6, 7, 8, 9, 10, 11, 12, 14, 15, 16,
     * 20, 21, 22, 23, 24 and 100001.
     */
    private int stampPosition;
    private List<SalesDtlBean> orderDtlList;
    private ShoppingListBean shoppingListBean;
    private SalePrintDto salePrintDto;
    private List<GoodTagBean> goodTagBeanList;
    private ExpressInfoBean expressInfoBean;
    private ExpressZJSInfoBean expressZJSInfoBean;
    private SmartPrint mSmartPrint = null;
    /**
     * Number of copies for the sale and voucher loops. With 0 those loops don't run, so no
     * completion toast is shown.
     */
    private int num_sale_ticket_pda;
    private Context context;//传递过来的Context
    /**
     * Set true when any message arrives and cleared by the branch that handles it. It is written
     * both on the handler thread and on the worker threads started below.
     */
    private boolean isPrinting = false;
    private Bitmap mBitmap = null;
    private List<CustomerCards> customerCardsList;
    private  String organTypeNo;

    DailyPrintBean dailyPrintBean;
    /**收银汇总打印数据**/
    String mEPaySummaryJson;
    /**维修单打印数据**/
    private String mRepairOrderJson;
    private String mTMSRepairOrderJson;
    private ExpressLiXunBean mExpressLiXunBean;
    private List<TransferTmsBean> mTransferTmsJson;

    /**
     * The anonymous Handler keeps a reference to this PrintUtil. It is bound to the Looper of the
     * thread that constructs PrintUtil, and the worker threads pass it to toastsInThread so their
     * toasts run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d("PrintUtil", msg.what + "----->" + msg.getData().getString("READDATE"));
            // Every branch below is expected to clear this again, either directly or when its
            // background job ends.
            isPrinting = true;//打印开始时将打印状态置为TRUE

            switch (msg.what) {
                // what 1 means the connection attempt finished. DSReadStat() then tells busy,
                // ready, still connecting or an error code apart.
                case 1://与打印机连接成功 开始读取
                    // A status containing "reset by peer" counts as the printer being held by
                    // another user. It is tested before the "2"/"0" codes, and no job is started.
                    if (mSmartPrint.DSReadStat().contains("reset by peer")) {
                        ToastUtil.toasts(context, "打印机正在使用中，请稍后再试");
                        isPrinting = false;
                        return;
                    }

                    // "2" means connected and ready to take print data.
                    if (mSmartPrint.DSReadStat() == "2"
                            || mSmartPrint.DSReadStat().equals("2")) {
                        ToastUtil.toasts(context, "打印机连接成功，正在处理打印数据");
                        PreferenceUtils.getPrefInt(context, "Stamp_Page_Choice", 0);
                        // 0 and 1 pick between the two layouts of each document. Where a branch
                        // tests this value, any other value prints nothing. It is read once here,
                        // and the runnables below capture it.
                        int print_ticket_size = PreferenceUtils.getPrefInt(context, "print_ticket_size", 0);

                        if (stampPosition == 6) {

                            // Printing runs on the ThreadUtils executor so the handler thread is
                            // never blocked while data is sent.
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isSuccess = false;
                                    // One pass per copy. The last argument counts down, so with 3
                                    // copies the print calls receive 3, 2, 1.
                                    for (int i = 0; i < num_sale_ticket_pda; i++) {
                                        // Ffan payment takes precedence over the ticket-size
                                        // setting. On the size-0 path, organTypeNo must be
                                        // non-null because equals is called on it.
                                        if(salePrintDto.isFfanPay()){
                                            isSuccess = MSGPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,num_sale_ticket_pda-i);//开始打印
                                        }else  if (print_ticket_size == 0) {
                                            if(organTypeNo.equals("U010105")){
                                                isSuccess = NewPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,customerCardsList,num_sale_ticket_pda-i);//开始打印
                                            }else if(organTypeNo.equals("U010102")){
                                                // U010102 and every other organ type both use the TY
                                                // layout. Only U010105 differs.
                                                isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,num_sale_ticket_pda-i);//开始打印
                                            }
                                            else{
                                                 isSuccess = TYPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,num_sale_ticket_pda-i);//开始打印
                                            }

                                        } else if (print_ticket_size == 1) {
                                            isSuccess = EPrintSaleList(salePrintDto, orderDtlList, orderPayWayList,customerCardsList,num_sale_ticket_pda-i);//开始打印
                                        }
                                        // A failed copy doesn't stop the loop: later copies are
                                        // still sent. If the last copy succeeds, the completion
                                        // toast follows the failure toast. When print_ticket_size
                                        // is neither 0 nor 1, isSuccess stays false and every copy
                                        // reports failure.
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


                                }
                            });
                        } else if (stampPosition == 10) {

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    // In this branch the flag is cleared before the print call
                                    // runs, not after it.
                                    isPrinting = false;
                                    if (PrintDocTest()) {//开始打印
                                        ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                    }
                                }
                            });

                        } else if (stampPosition == 11) {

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

                        } else if (stampPosition == 7) {
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {//开始打印
                                    isPrinting = false;
                                    if (printTAGB(expressInfoBean)) {
                                        ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
                                    }
                                }
                            });
                        } else if (stampPosition == 8) {//购物清单
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {//开始打印
                                    isPrinting = false;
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
                        } else if (stampPosition == 100001) {// 标签打印

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {//开始打印
                                    boolean isSuccess = false;
                                    // Each tag is printed getCount() times. Only the result of its
                                    // last print decides the toast. A tag with count 0 reuses the
                                    // previous tag's result, which is false for the first tag. An
                                    // empty list shows no toast and leaves the flag true.
                                    for (int i = 0; i < goodTagBeanList.size(); i++) {
                                        for(int j=0 ;j<goodTagBeanList.get(i).getCount();j++){
                                            // The tag index, the list size and the copy index j
                                            // are passed along with each tag.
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


                                }
                            });
                        } else if (stampPosition == 9) {//开单
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {//开始打印
                                    isPrinting = false;
                                    boolean isSuccess = false;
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


                                }
                            });

                        } else if (stampPosition == 12) {//银行签名
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    // Prints the bitmap held in mBitmap. The flag is cleared on
                                    // both outcomes.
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

                        }else if (stampPosition == 14) {//日报打印

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                            // Daily report: size 0 uses the 114 layout and size 1 uses the 80
                            // layout. The flag is cleared after either outcome, even when neither
                            // layout was printed.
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
                        else if (stampPosition == 15) {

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
                        else if (stampPosition == 16) {

                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    isPrinting = false;
                                    boolean isSuccess = false;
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


                                }
                            });

                        }
                        else if (stampPosition == 20) {
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    // The summary, repair order and TMS label are each passed as a
                                    // JSON string. The flag is cleared only after the print call
                                    // returns.
                                    if (printEPaySummary(mEPaySummaryJson)) {
                                        ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送完成", handler);
                                    } else {
                                        ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送失败", handler);
                                    }
                                    isPrinting = false;
                                }
                            });
                        } else if(stampPosition == 21){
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

                        } else if(stampPosition == 22){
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
                        else if(stampPosition == 23) {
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
                        else if(stampPosition == 24) {
                            ThreadUtils.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {

                                    // Each TransferTmsBean is sent as a separate print, in list
                                    // order. A failed item doesn't stop the rest. An empty list
                                    // shows no toast and leaves the flag true.
                                    for (int i = 0; i < mTransferTmsJson.size(); i++) {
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


                                }
                            });
                        }
                    } else if (mSmartPrint.DSReadStat() == "0"
                            || mSmartPrint.DSReadStat().equals("0")) {
                        isPrinting = false;
                        ToastUtil.toasts(context, "打印机正在连接中");
                    } else {

                        // For these positions the error-code toast is not shown. The flag is still
                        // cleared for all positions.
                        if (stampPosition != 7 &&
                                stampPosition != 8 &&
                                stampPosition != 6 &&
                                stampPosition != 100001 &&
                                stampPosition != 12 &&
                                stampPosition != 14 &&
                                stampPosition != 21 &&
                                stampPosition != 22 &&
                                stampPosition != 23 &&
                                stampPosition != 24) {
                            ToastUtil.toasts(context, "打印机连接失败," + "错误码：" + mSmartPrint.DSReadStat());
                        }
                        isPrinting = false;
                    }
                    break;
                // what 2 means the printer link could not be established.
                case 2://未连上
                    ToastUtil.toasts(context, "打印机连接异常");
                    isPrinting = false;
                    break;
                // Any other message code is treated as a connection failure.
                default://未连上
                    ToastUtil.toasts(context, "打印机连接失败");
                    isPrinting = false;
                    break;
            }
        }
    };


}
