package com.mibedor.pss.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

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
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.List;

/**
 * Zebra printer front end. Printer status arrives as Handler messages. Once the printer reports
 * state "2", the job chosen by stampPosition runs on a ThreadUtils worker using the fields set for
 * that job.
 */
public class ZebraPrintUtil extends PrinterCode {

	private Context context;
	private ZebraSmartPrint mSmartPrint = null;
	private boolean isPrinting = false;
	private int stampPosition;
	private SalePrintDto salePrintDto;
	private List<OrderPayWayBean> orderPayWayList;
	private List<CustomerCards> customerCardsList;
	private List<SalesDtlBean> orderDtlList;
	private int num_sale_ticket_pda;
	private ShoppingListBean shoppingListBean;
	private List<GoodTagBean> goodTagBeanList;
	private Bitmap mBitmap = null;
	DailyPrintBean dailyPrintBean;
	private ExpressInfoBean expressInfoBean;
	String mEPaySummaryJson;
	private String mRepairOrderJson;
	private ExpressLiXunBean mExpressLiXunBean;
	private String mTMSRepairOrderJson;
	private List<TransferTmsBean> mTransferTmsJson;
	private String organTypeNo;

	// Receives printer status messages and dispatches print jobs to background threads
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// The no-argument Handler runs this on the creating thread's looper, so it can toast
		// directly. Worker jobs toast through toastsInThread with this handler instead.
		@Override
		public void handleMessage(Message msg) {
			Logger.d("ZebraPrintUtil", msg.what + "----->" + msg.getData().getString("READDATE"));
			// Every message sets the busy flag, including what 4, which never clears it, so it
			// stays set until a later message or job end resets it.
			isPrinting = true;
			switch (msg.what) {
				case 1:
					// The equals call decides the match. The == test is true only when the
					// identical String instance comes back. DSReadStat is read again for each
					// test.
					if (mSmartPrint.DSReadStat() == "2" || mSmartPrint.DSReadStat().equals("2")) {
						ToastUtil.toasts(context, "打印机连接成功，正在处理打印数据");
						PreferenceUtils.getPrefInt(context, "Stamp_Page_Choice", 0);
						// Only 0 and 1 pick a layout. Any other value prints nothing in the
						// branches that check it. In the sale-ticket loops, isSuccess then stays
						// false, so every copy reports failure.
						int print_ticket_size = PreferenceUtils.getPrefInt(context, "print_ticket_size", 0);
						if (stampPosition == 6) { //销售单
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = false;
									// This path prints a single ticket with copy number 3,
									// whatever num_sale_ticket_pda is.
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
										// loop never runs and isPrinting stays true.
										for (int i = 0; i < num_sale_ticket_pda; i++) {
											if (print_ticket_size == 0) {
												// organTypeNo must be set before a sale job starts,
												// since equals is called on it. U010102 and every
												// other value take the same TY layout.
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
											if (isSuccess) {
												// The completion toast comes only after the last
												// copy. A failed copy does not stop the loop, so
												// later copies are still sent and may be followed by
												// a completion toast.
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
									}
								}
							});
						} else if (stampPosition == 10) {

							// Positions 10, 11, 8 and 9 clear the busy flag before the job is
							// queued, so the flag does not cover these jobs while they run.
							isPrinting = false;
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = PrintDocTest();
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
									}
								}
							});
						} else if (stampPosition == 11) {
							isPrinting = false;

							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = PrintTagTest();
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
									}
								}
							});
						} else if (stampPosition == 7) {

							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = PrintExpressTAGTest(expressInfoBean);
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
										// The second label is sent only after the first succeeds.
										// A failure at either step ends the job.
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
						} else if (stampPosition == 8) {//打印购物清单
							isPrinting = false;
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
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
						} else if (stampPosition == 100001) {
							//打印标签
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = false;
									// goodTagBeanList must be set before stampPosition 100001 is
									// used. Progress and completion toasts are per tag, not per
									// printed copy.
									for (int i = 0; i < goodTagBeanList.size(); i++) {
										// isSuccess keeps only the result of the last printGoods
										// call for each tag. A tag with count 0 carries over the
										// previous tag's result. An empty list leaves isPrinting
										// true.
										for (int j = 0; j < goodTagBeanList.get(i).getCount(); j++) {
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
								}
							});
						} else if (stampPosition == 9) { //收银小票
							isPrinting = false;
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
								}
							});
						} else if (stampPosition == 12) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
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
						} else if (stampPosition == 20) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = printEPaySummary(mEPaySummaryJson);
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送失败", handler);
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == 14) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									if (print_ticket_size == 0) {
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
						} else if (stampPosition == 21) {
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess = printRepairOrder(mRepairOrderJson);
									if (isSuccess) {
										ToastUtil.toastsInThread(context, "【维修单】打印数据发送完成", handler);
									} else {
										ToastUtil.toastsInThread(context, "【维修单】打印数据发送失败", handler);
									}
									isPrinting = false;
								}
							});
						} else if (stampPosition == 22) {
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
						} else if (stampPosition == 23) {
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
						} else if (stampPosition == 24) { //发货-->物流信息（TMS标签）
							ThreadUtils.getInstance().excute(new Runnable() {
								@Override
								public void run() {
									boolean isSuccess;
									// mTransferTmsJson must be non-null here, or the worker thread
									// throws before any label is sent.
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
								}
							});
						}

					} else if (mSmartPrint.DSReadStat() == "0" || mSmartPrint.DSReadStat().equals("0")) {
						isPrinting = false;
						ToastUtil.toasts(context, "打印机正在连接中");
					} else {
						// Any state other than "2" or "0" is shown to the user as the error code.
						ToastUtil.toasts(context, "打印机连接失败,错误码：" + mSmartPrint.DSReadStat());
						isPrinting = false;
					}
					break;
				case 2:
					ToastUtil.toasts(context, "打印机连接异常");
					isPrinting = false;
					break;
				// Shows the text carried under the READDATE key as a toast.
				case 4:
					ToastUtil.toasts(context, msg.getData().getString("READDATE"));
					break;
				default:
					Logger.d("ZebraPrintUtil", "斑马打印机连接失败");
					isPrinting = false;
					break;
			}
		}
	};

}
