/*
 * Prints sale tickets, shopping lists, sale vouchers, goods labels, two courier waybill layouts,
 * card-payment signature slips, daily settlement reports and a test page on a Bluetooth label
 * printer through the TscDll driver object. It also serves the PrinterCode layouts through the
 * drawing hooks overridden at the end. A public entry method refuses while a job runs, stores its
 * payload and a tagPosition code in fields, and calls printTsc, which turns Bluetooth on through
 * SmartPrint and opens a port to the first paired device whose name matches. A successful open
 * posts a message to mHandler, which runs handlePrintTagShunt on a ThreadUtils worker; that method
 * picks the layout by tagPosition, reports by toast and closes the port. Each layout sets the page
 * length, draws in millimetre coordinates and ends with printlabel or PrintText(3), whose outcome
 * is returned.
 */
package com.mibedor.pss.utils.printer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fendario.print.SmartPrint;
import com.example.tsc.tscdll_test.TSCActivity;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.ExpressJDInfoBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.constant.Constant;
import com.mibedor.pss.utils.DateUtil;
import com.mibedor.pss.utils.FileUtils;
import com.mibedor.pss.utils.ListUtils;
import com.mibedor.pss.utils.PTKBluetoothPrinterUtil;
import com.mibedor.pss.utils.PrintUtil;
import com.mibedor.pss.utils.ThreadUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TscBTPrint extends PrinterCode {
    private static final String TAG = "DasBTPrinterUtil";
    /**
     * Only the first six characters of DEVICE_NAME and DEVICE_NAME_2 are compared, ignoring case,
     * against the names of paired devices in connectBTPrinter.
     */
    private static final String DEVICE_NAME = "TSC-BL";
    private static final String DEVICE_NAME_2 = "RF-BHS";
    private Context context;
    /**
     * Created lazily with the constructor's context cast to Activity, so that context must be an
     * Activity or the first print throws ClassCastException; it is given mHandler and is used only
     * to switch Bluetooth on and off.
     */
    private SmartPrint mSmartPrint;
    /**
     * Every layout method draws into this driver object. Its port is opened in connectBTPrinter
     * and closed at the end of handlePrintTagShunt, so drawing calls only reach a printer between
     * those two points.
     */
    private TSCActivity TscDll = new TSCActivity();
    private Bitmap mBitmap = null;
    /**
     * Each public entry method sets this before printTsc, and handlePrintTagShunt reads it on the
     * worker thread. The values 6 and 10 are matched as literals; the rest are matched against
     * Constant values.
     */
    private int tagPosition; // 打印标签的分类依据
    /**
     * Declared volatile because three threads touch it: the handler thread sets it, the worker's
     * finally block clears it, and the caller's thread reads it through isPrinting.
     */
    private volatile boolean printing;//打印任务进行中
    /**
     * This field and the other bean and list fields hold the payload of the last accepted request
     * until the worker thread reads them. A new request would overwrite them mid-job, which is why
     * every entry method returns early while printing is true.
     */
    private ShoppingListBean shoppingListBean;
    private ExpressInfoBean expressInfoBean;
    private int is_show_vip_info_baroque;// 是否会员信息小票打印，1是 ，0不是
    private List<CustomerCards> customerCardsList;
    private int is_ticket_display_vip_info;// 是否积分信息小票打印，1是 ，0不是
    private int ticket_display_styleno_itemcode;// 小票显示款号还是货号，0：款号 ，1：货号
    private int is_ticket_display_order_no;//单据条形码,1不显示,0显示
    private List<SalesDtlBean> orderDtlList;
    private SalePrintDto salePrintDto;
    private List<OrderPayWayBean> orderPayWayList;
    private List<GoodTagBean> goodTagBeanList;
    private int num_sale_ticket_pda;//PDA销售小票的打印份数
    private int is_ticket_display_shop_address;//小票是否显示门店地址
    private int is_ticket_display_discount;//小票上的折扣列是否显示
    private String print_ticket_remark;//小票上的提示信息
    private String ticket_print_weixin_qrcode;//打印门店微信二维码
    private String ticket_print_weibo_qrcode;//打印门店微博二维码
    private String organTypeNo;//组织类型
    private ExpressJDInfoBean expressJDInfoBean;
    /**
     * Text size used by EprintHead; it equals the fontSize field's starting value, so header and
     * detail rows of the sale ticket match.
     */
    private final double FONT_SIZE_SALE = 2.3;
    private int is_ticket_display_item_name;
    Typeface fontface = null;
    /**
     * Scratch list that EprintTail clears and refills for each ticket, holding one
     * "payName:amount" string per payment so the two-per-row layout can measure each entry.
     */
    LinkedList<String> linkList = new LinkedList<>();
    /**
     * Default text size for the sale ticket rows, the shopping list and the tail; several methods
     * declare a local fontSize that shadows it.
     */
    double fontSize = 2.3;
    /**
     * Horizontal shift added to most sale-ticket x coordinates. A column written as x = 14
     * therefore lands at 2 mm, and the header rule at 12 + xPos starts at 0.
     */
    double xPos = -12.0;
    final int darkness = 30;
    /**
     * Preferences are read only from here, so a setting changed later takes effect only when a new
     * TscBTPrint is built.
     */
    public TscBTPrint(Context context) {
        this.context = context;
        initData();
    }

    /**
     * Makes sure Bluetooth is switched on before connectBTPrinter looks up paired devices. A
     * nonzero DSIsLinkedBT result is taken to mean it is already on; zero asks SmartPrint to turn
     * it on.
     */
    private void openDasBT() {
        if (mSmartPrint == null) {
            mSmartPrint = new SmartPrint((Activity) context, mHandler, 1);
        }
        if (mSmartPrint.DSIsLinkedBT() != 0) {
            Logger.d(TAG, "蓝牙已经开启");
        } else {
            mSmartPrint.DSOpenBT(context);
            Logger.d(TAG, "开启蓝牙");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With nothing stored, the shop address, discount column and order-number barcode are
        // shown (value 0), and one sale-ticket copy is printed. Item names are hidden by default,
        // because is_ticket_display_item_name defaults to 1 while EPrintSaleList prints names only
        // for 0.
        is_ticket_display_shop_address = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_address", 0);
        is_ticket_display_discount = PreferenceUtils.getPrefInt(context, "is_ticket_display_discount", 0);
        print_ticket_remark = PreferenceUtils.getPrefString(context, "print_ticket_remark", "");
        ticket_print_weixin_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weixin_qrcode", "");
        ticket_print_weibo_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weibo_qrcode", "");
        is_show_vip_info_baroque = PreferenceUtils.getPrefInt(context, "is_show_vip_info_baroque", 0);
        is_ticket_display_vip_info = PreferenceUtils.getPrefInt(context, "is_ticket_display_vip_info", 0);
        ticket_display_styleno_itemcode = PreferenceUtils.getPrefInt(context, "ticket_display_styleno_itemcode", 0);
        num_sale_ticket_pda = PreferenceUtils.getPrefInt(context, "num_sale_ticket_pda", 1);
        is_ticket_display_order_no = PreferenceUtils.getPrefInt(context, "is_ticket_display_order_no", 0);
        is_ticket_display_item_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_item_name", 1);
        // Unlike the other settings, this one is read through the application context; the key and
        // default follow the same pattern.
        organTypeNo = PreferenceUtils.getPrefString(context.getApplicationContext(), "organTypeNo", "");
    }

    /**
     * Finds a paired device by name prefix, opens the TscDll port to its address and, on success,
     * posts the message that starts the job. Failures end here with a toast, and no job runs.
     */
    private void connectBTPrinter() {
        if (TscDll.status().equals("-1")) {

        }
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // getBondedDevices returns only devices already paired in system settings; the code never
        // pairs or discovers devices, so an unpaired printer leads to the else branch below.
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();// 已经配对的设备
        if (pairedDevices.size() > 0) {
            boolean res = false;
            boolean isHave = false;
            for (BluetoothDevice device : pairedDevices) {
                // regionMatches(true, 0, name, 0, 6) compares six characters case-insensitively
                // starting at index 0. A paired name shorter than six characters never matches,
                // and the null check keeps unnamed devices out.
                if (device.getName() != null && (device.getName().regionMatches(true, 0, DEVICE_NAME, 0, 6)
                        || device.getName().regionMatches(true, 0, DEVICE_NAME_2, 0, 6))) {
                    isHave = true;
                    // The loop breaks at the first matching device whether or not openport returns
                    // "1", so a second matching printer in the set is never tried.
                    if (TscDll.openport(device.getAddress()).equals("1")) {
                        res = true;
                        // obtainMessage(1, 3, -1) sets what = 1 and arg1 = 3. handleMessage
                        // switches on arg1, so this reaches case 3, which launches
                        // handlePrintTagShunt.
                        mHandler.obtainMessage(1, 3, -1).sendToTarget();
                    }
                    break;
                }
            }

            // isHave is checked before res so the user sees exactly one toast: "not paired" when
            // no name matched, otherwise "cannot connect" when openport failed.
            if (!isHave) {
                ToastUtil.toasts(context, "PAD没有和TSC蓝牙打印机进行配对！");
                return;
            }
            if (!res) {
                ToastUtil.toasts(context, "PAD无法和TSC蓝牙打印机进行连接！");
            }
        } else {
            Logger.d(TAG, "PAD没有和蓝牙打印机配对,请检查蓝牙连接情况并重试");
            ToastUtil.toasts(context, "请检查蓝牙连接情况并重试");
        }
    }

    /**
     * 0连接已断开
     * 2连接中
     * 3连接成功
     * 4设备丢失
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        // The no-argument Handler constructor binds this handler to the Looper of the thread that
        // constructs the printer object. Messages may come from connectBTPrinter (arg1 3) or from
        // SmartPrint, which also receives this handler; the case 0/2/3/4 meanings are in the
        // comment above.
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 0:
                    Logger.d(TAG, "连接已断开，请尝试重新连接");
                    break;
                case 2:
                    ToastUtil.toasts(context, "连接中...");
                    break;
                // printing is set here, before the worker starts, so entry methods refuse new
                // payloads while handlePrintTagShunt still reads the shared fields. The finally
                // block clears the flag even if the job throws.
                case 3:
                    ToastUtil.toasts(context, "连接成功");
                    printing = true;
                    // The job runs on a ThreadUtils worker instead of the handler thread because
                    // it sends data over Bluetooth and may sleep (printBankSign waits 1.5 s).
                    // Toasts from it therefore go through toastsInThread.
                    ThreadUtils.getInstance().excute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handlePrintTagShunt();
                            } finally {
                                printing = false;
                            }
                        }
                    });
                    break;

                case 4:
                    ToastUtil.toasts(context, "设备丢失，请重新连接...");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Payload for the TRANFERS_TMS_PRINT branch. printTransferTMS sets it, and handlePrintTagShunt
     * prints one barcodeTMSPrint label per element.
     */
    List<TransferTmsBean> mTransferTmsJson;

    /*打印任务进行中时提示并返回true*/
    private boolean isPrinting() {
        // The volatile flag is read once into busy, so the toast and the return value always agree
        // even if the worker clears the flag in between.
        boolean busy = printing;
        if (busy) {
            ToastUtil.toasts(context, "正在打印，请稍候...");
        }
        return busy;
    }

    /**
     * Common tail of every entry method. It ensures SmartPrint exists, switches Bluetooth on, then
     * connects. Printing itself starts asynchronously from mHandler, so this method returns before
     * anything is printed.
     */
    private void printTsc() {
        if (mSmartPrint == null) {
            mSmartPrint = new SmartPrint((Activity) context, mHandler, 1);
        }
        openDasBT();
        connectBTPrinter();
    }

    /**
     * 连接成功后按打印类型分发打印
     */
    private void handlePrintTagShunt() {
        // Runs on the worker thread after the port is open and dispatches on tagPosition. The
        // literal 6 must be the position passed to localSaleListPrint for a sale ticket. Each
        // branch turns its layout's boolean into a success or failure toast.
        if (tagPosition == 6) {// 销售小票
            boolean isSend = EPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList, num_sale_ticket_pda);
            if (isSend) {
                // toastsInThread is given mHandler because this code is not on the handler's
                // thread; the handler is used to show the toast there.
                ToastUtil.toastsInThread(context, "【销售小票】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【销售小票】打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.SHOPPING_LIST_PRINT) {// 购物清单
            boolean isPrintShoppingList = EPrintShoppingList(shoppingListBean);
            if (isPrintShoppingList) {
                ToastUtil.toastsInThread(context, "【购物清单】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【购物清单】打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.SALE_VOUCHER__PRINT) {// 销售凭证
            boolean b = EPrintSaleVoucher(salePrintDto, orderDtlList,num_sale_ticket_pda);
            if (b) {
                ToastUtil.toastsInThread(context, "【销售凭证】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【销售凭证】打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.SALE_GOOD_TAG_PRINT) {// 商品标签
            // Prints one label per bean, each with its own getCount as the copy count. A failed
            // label only toasts failure and the loop continues; "complete" is shown only when the
            // last label succeeds, and "sending" after each earlier success.
            for (int i = 0; i < goodTagBeanList.size(); i++) {
                boolean printGood = printGood(goodTagBeanList.get(i),0,0,0,goodTagBeanList.get(i).getCount());
                if (printGood) {
                    if (i == goodTagBeanList.size() - 1) {
                        ToastUtil.toastsInThread(context, "【商品标签】打印数据发送完成", mHandler);
                    } else {
                        ToastUtil.toastsInThread(context, "【商品标签】打印数据发送中", mHandler);
                    }
                } else {
                    ToastUtil.toastsInThread(context, "【商品标签】打印数据发送失败", mHandler);
                }

            }
        } else if (tagPosition == Constant.SF_EXPRESS_TAG) {// 顺丰快递标签
            // printTAGB sends two separate labels, and only the second one's result (from
            // PrintExpressTAGTest) decides this toast.
            boolean isPrintTagb = printTAGB(expressInfoBean);
            if (isPrintTagb) {
                ToastUtil.toastsInThread(context, "【顺丰快递标签】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【顺丰快递标签】打印数据发送失败", mHandler);
            }
        }  else if (tagPosition == Constant.SALE_PAY_SIGNED_PRINT) {// 签购单
            // printBankSign recycles the bitmap it is given, so mBitmap must not be drawn again
            // after this call; the next request must supply a new bitmap.
            boolean printBankSign = printBankSign(mBitmap);
            if (printBankSign) {
                ToastUtil.toastsInThread(context, "【签购单】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【签购单】打印数据发送失败", mHandler);
            }
        } else if (tagPosition == 10) {//打印测试
            boolean printTest= printTest();
            if (printTest) {
                ToastUtil.toastsInThread(context, "打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "打印数据发送失败", mHandler);
            }
        }else if (tagPosition == Constant.JD_EXPRESS_TAG) {//京东电子面单
            boolean printJD = PrintJDExpress(expressJDInfoBean);
            if (printJD) {
                ToastUtil.toastsInThread(context, "【京东电子面单】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【京东电子面单】打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.DAILY_DATA_PRINT) {//日报
            boolean dailyPrint = printDailyPaper(dailyPrintBean);
            if (dailyPrint) {
                ToastUtil.toastsInThread(context, "【日报】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【日报】打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.EPOS_SUMMARY_PRINT) {//银联当日收银汇总
            boolean result  = printEPaySummary(mEPaySummaryJson);
            if (result ) {
                ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.TRANFERS_TMS_PRINT) {//TMS
            boolean result ;
            // Same reporting pattern as the goods-label loop: one barcodeTMSPrint call per
            // element, a failure toast for each failed element, and "complete" only when the last
            // one succeeds.
            for (int i = 0; i < mTransferTmsJson.size(); i++) {
                result  = barcodeTMSPrint(mTransferTmsJson.get(i));
                if (result) {
                    if (i == mTransferTmsJson.size() - 1) {
                        ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送完成", mHandler);
                    } else {
                        ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送中...", mHandler);
                    }

                } else {
                    ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送失败", mHandler);
                }


            }
        }
        // Runs after every branch, including when tagPosition matches none of them, so each
        // successful connection is followed by exactly one closeport.
        TscDll.closeport();//关闭端口
    }
    // 坐标直接使用毫米，不做换算
    private double mm2inch(double mm) {
        // Many offsets elsewhere, such as printHight + 1.27, are added without passing through
        // this method. Its identity body keeps those raw additions and the wrapped values in the
        // same unit, so changing it would split the layout into two coordinate systems.
        return mm;
    }

    /**
     * 断开打印机
     */
    public void disConnBTPrinter() {
        // Only switches Bluetooth off through SmartPrint; the TscDll port is closed separately at
        // the end of each job. It does nothing when no print has ever been started.
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseBT();
            Logger.d(TAG, "蓝牙已断开");
        }
    }

    public void localSaleListPrint(SalePrintDto salePrintDto,
                                   List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList,
                                   List<CustomerCards> customerCardsList, int position) {
        // Sale-ticket entry point: position must be 6 for handlePrintTagShunt to route it to
        // EPrintSaleList. The copy count is not a parameter; it comes from num_sale_ticket_pda.
        if (isPrinting()) return;
        this.salePrintDto = salePrintDto;
        this.orderDtlList = orderDtlList;
        this.orderPayWayList = orderPayWayList;
        this.customerCardsList = customerCardsList;
        this.tagPosition = position;

        printTsc();
    }

    /**
     * 购物清单
     *
     * @param shoppingListBean
     */
    public void printShoppingList(ShoppingListBean shoppingListBean, int position) {
        // Stores the bean and routes it, via position, to EPrintShoppingList when position equals
        // Constant.SHOPPING_LIST_PRINT.
        if (isPrinting()) return;
        this.shoppingListBean = shoppingListBean;
        this.tagPosition = position;
        printTsc();
    }

    /**
     * 商品标签
     *
     * @param list
     * @param position
     */
    public void onlineSaleGoodListPrint(List<GoodTagBean> list, int position) {
        // The list is printed by iterating it in handlePrintTagShunt, one printGood call per
        // element. A null list is stored as is and would fail there.
        if (isPrinting()) return;
        this.goodTagBeanList = list;
        this.tagPosition = position;
        printTsc();
    }

    /**
     * 快递单打印 顺丰
     *
     * @param expressInfoBean
     * @param position
     */
    public void printSFExpress(ExpressInfoBean expressInfoBean, int position) {
        // Stores the bean for printTAGB, which prints two courier labels from it when position
        // equals Constant.SF_EXPRESS_TAG.
        if (isPrinting()) return;
        this.expressInfoBean = expressInfoBean;
        this.tagPosition = position;
        printTsc();
    }
    /**
     * Stored into expressJDInfoBean (the parameter name differs from the field) for PrintJDExpress
     * when position equals Constant.JD_EXPRESS_TAG.
     */
    public void printJDExpress(ExpressJDInfoBean expressInfoBean, int position) {
        if (isPrinting()) return;
        this.expressJDInfoBean = expressInfoBean;
        this.tagPosition = position;
        printTsc();
    }
    /**
     * 销售凭证
     *
     * @param salePrintDto
     * @param orderDtlList
     * @param position
     */
    public void SaleVoucherPrint(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int position) {
        // Unlike localSaleListPrint, payment and member data are not stored here; only the dto and
        // detail rows reach EPrintSaleVoucher.
        if (isPrinting()) return;
        this.salePrintDto = salePrintDto;
        this.orderDtlList = orderDtlList;
        this.tagPosition = position;
        printTsc();
    }

    /**
     * 签购单
     *
     * @param bitmap
     * @param position
     */
    public void PrintBankPaySignedList(Bitmap bitmap, int position) {
        // The bitmap is held until the job runs and is then recycled by printBankSign.
        if (isPrinting()) return;
        this.mBitmap = bitmap;
        this.tagPosition = position;
        printTsc();
    }

    /**
     * 测试
     */
    public void PrintTest() {
        // Uses the fixed code 10 instead of taking a position parameter.
        if (isPrinting()) return;
        this.tagPosition = 10;
        printTsc();
    }
    DailyPrintBean dailyPrintBean;
    /**
     * Stores the report for printDailyPaper when position equals Constant.DAILY_DATA_PRINT.
     */
    public void printDaySettle(DailyPrintBean dailyPrintBean, int position) {
        if (isPrinting()) return;
        this.dailyPrintBean = dailyPrintBean;
        this.tagPosition = position;
        printTsc();
    }
    String mEPaySummaryJson;
    /**
     * The JSON string is passed unchanged to printEPaySummary, which delegates to PrinterCode.
     */
    public void printEPosTodaySummary(String json, int position) {
        if (isPrinting()) return;
        this.mEPaySummaryJson = json;
        this.tagPosition = position;
        printTsc();
    }
    /**
     * Unlike the other entry methods, tagPosition is assigned before the payload here; order does
     * not matter because nothing reads either until the connection message arrives.
     */
    public void printTransferTMS(List<TransferTmsBean> json, int position) {
        if (isPrinting()) return;
        this.tagPosition = position;
        this.mTransferTmsJson = json;
        printTsc();
    }

    /***
     * TSC标签打印
     *
     * @param orderDtlList
     * @param orderPayWayList
     *            付款方式
     * @param quantity
     *            TSC标签打印纸张的份数
     * @return
     */
    public boolean  EPrintSaleList(SalePrintDto salePrintDto,
                                          List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList,
                                          List<CustomerCards> customerCardsList, int quantity) {
        // Lays out a whole sale ticket on one page. It first estimates the page height because
        // SetPageLength is called before any drawing, then prints the header once, one 8.02 mm row
        // per detail line, and the tail from tailPos. Returns true only when printlabel answers
        // "1"; a null dto or an empty detail list draws nothing and returns false.
        double yPos = 48;
        double x = 14;
        double _rowspacing = 8.02; // 每列之间的行距
        // length covers the fixed header, tail and rows: 45 plus 8 per row. Two rows give 61; an
        // accessory amount adds 4.
        int length = 45; // 小票头和小票尾的长度占用
        boolean printH = true;
        boolean result = false;
        if (salePrintDto!=null&&orderDtlList!=null&&orderDtlList.size()>0) {
            int num = orderDtlList.size();
            length += num * 8;
            // mm covers the variable tail content, starting from 56. The steps below add one slot
            // per optional block, mirroring how EprintTail will draw it.
            int mm = 56;
            if (salePrintDto.getPartsAmount() != null) {// 如果配件存在
                length += 4;
            }
            //小票上面提示信息
            if (!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")) {
                String remarks_array[] = print_ticket_remark.split( "。");
                if (remarks_array.length > 0) {

                    for (String remark : remarks_array) {
                        if (remark.length() > 25) {//根据字符个数，分别显示
                            for (int j = 0; j <= remark.length() / 25; j++) {
                                mm += 3;
                            }
                        } else {
                            mm += 3;
                        }
                    }
                }
            }
            // The remark is measured with its "订单备注：" prefix (5 characters), as EprintTail prints
            // it. A 30-character remark becomes 35 characters: 35 / 25 + 1 = 2 lines, 6 mm.
            if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                String     order_remark = salePrintDto.getRemark();
                order_remark = "订单备注：" + order_remark;
                if (order_remark.length() > 25) {//根据字符个数，分别显示
                    for (int j = 0; j <= order_remark.length() / 25; j++) {
                        mm += 3;
                    }
                }else {
                    mm += 3;
                }
            }
            // Reserves 5 mm per member card row, but only when both the setting is 1 and the list
            // is non-empty, the same test EprintTail uses.
            if (is_show_vip_info_baroque == 1&& !ListUtils.isEmpty(customerCardsList)){//如果会员积分信息需要打印
                mm += customerCardsList.size()*5;
            }
            // A single 30 mm band is reserved if any of the three QR codes is configured, because
            // EprintTail draws them side by side in one row.
            if (FileUtils.isEmpty(ticket_print_weixin_qrcode)&& FileUtils.isEmpty(ticket_print_weibo_qrcode)&&FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
                mm += 0;
            }else {
                mm += 30;
            }
            // When the order barcode is hidden, the header is 11 mm shorter. Both the page length
            // and the first row move up, matching HeadY = -11 in EprintHead;
            // is_ticket_display_order_no is read once in initData, so the two stay in step.
            if (is_ticket_display_order_no == 1) {
                length -= 11;
                yPos -= 11;
            }

            // Example with two rows and no optional content: length 61 + mm 56 = 117 mm, or 106 mm
            // with the order barcode hidden.
            TscDll.SetPageLength(mm2inch(length + mm));
            for (int i = 0; i < num; i++) {
                // The header is drawn inside the loop on the first pass, which can only happen
                // when num > 0; the guard above already ensures that.
                if (printH) {
                    EprintHead(salePrintDto);
                    printH =false;
                }
                // Setting 0 prints the style number, only when non-empty; setting 1 prints the
                // item code unconditionally. Both use the same cell, so only one appears.
                if (ticket_display_styleno_itemcode == 0) {
                    if (!FileUtils.isEmpty( orderDtlList.get(i).getStyleNo())) {
                        TscDll.PrintText(0, 30, mm2inch(x + xPos), mm2inch(yPos), fontSize, null,
                                orderDtlList.get(i).getStyleNo());
                    }
                }else {
                    TscDll.PrintText(0, 30, mm2inch(x + xPos), mm2inch(yPos), fontSize, null,
                            orderDtlList.get(i).getItemCode());
                }
                if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
                    TscDll.PrintText(0, 30, mm2inch(x + xPos), mm2inch(yPos + 4), fontSize, null,
                            orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
                }else {
                    TscDll.PrintText(0, 30, mm2inch(x + xPos), mm2inch(yPos + 4), fontSize, null,
                            orderDtlList.get(i).getSizeNo());
                }
                // 选项3 商品名称是否显示 0 显示 1不显示
                if (is_ticket_display_item_name == 0) {
                    TscDll.PrintText(0, 30, mm2inch(34 + xPos), mm2inch(yPos + 4), fontSize, null,
                            orderDtlList.get(i).getItemName());
                }
                // 选项为0 折扣列打印，1折扣列不打印
                if (is_ticket_display_discount == 0) {
                    // A zero tag price prints "--" in both the price and discount columns. That
                    // keeps price2discount from ever dividing by a zero tag price on this ticket.
                    if (!isZero(orderDtlList.get(i).getTagPrice().toString())){
                        TscDll.PrintText(0, 30, mm2inch(43 + xPos), mm2inch(yPos), fontSize, null,
                                orderDtlList.get(i).getTagPrice().toString());
                        TscDll.PrintText(0, 30, mm2inch(56 + xPos), mm2inch(yPos), fontSize, null,
                                price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i)
                                        .getSettlePrice()));
                    }else {
                        TscDll.PrintText(0, 30, mm2inch(43 + xPos), mm2inch(yPos), fontSize, null,
                                "--");
                        TscDll.PrintText(0, 30, mm2inch(56 + xPos), mm2inch(yPos), fontSize, null,
                                "--");
                    }
                }

                // Quantity at 55 mm and amount at 62 mm after the xPos shift; the same x values as
                // the "数量" and "金额" headers in EprintHead (66 vs 67 aside).
                TscDll.PrintText(0, 30, mm2inch(67 + xPos), mm2inch(yPos), fontSize, null,
                        orderDtlList.get(i).getQty().toString());
                TscDll.PrintText(0, 30, mm2inch(74 + xPos), mm2inch(yPos), fontSize, null,
                        orderDtlList.get(i).getAmount().toString());
                // Rows step by 8.02 mm while the page estimate uses 8 per row, so a long list
                // gains about 0.02 mm of drift per row.
                yPos += _rowspacing;
            }
            // Hands the first free y position to EprintTail through a field, since EprintTail
            // takes no coordinate parameter.
            tailPos = yPos;
            EprintTail(salePrintDto, orderPayWayList, customerCardsList);
            // A copy count of zero or less still prints one copy.
            if (quantity<=0) {
                quantity = 1;
            }
            result = TscDll.printlabel(quantity,1).equals("1");

        }
        return result;
    }

    double tailPos;

    /**
     * Draws everything below the detail rows, starting at tailPos. printHight is the running
     * baseline: the accessory row, extra payment rows and the member table move it down, and every
     * later block is placed at a fixed offset from it. remarkHeight separately carries the height
     * of wrapped remark or tip lines into the later blocks.
     */
    private void EprintTail(SalePrintDto salePrintDto,
                            List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList) {
        double rowspacing = 3;
        double x = 14;
        // Values added to printHight below (1.27, 5.08, 8.89 and so on) are raw millimetre offsets
        // relative to this starting point.
        double printHight =mm2inch(tailPos);

        // The accessory row takes 4 mm, matching the 4 added to length in EPrintSaleList; all
        // totals below shift down with it.
        if (salePrintDto.getPartsAmount() != null) {// 配件不为空
            TscDll.PrintText(0, 30, mm2inch(x+xPos), printHight , fontSize, null, "配件");
            TscDll.PrintText(0, 30, mm2inch(74+xPos), printHight , fontSize, null,
                    salePrintDto.getPartsAmount().toString());
            printHight += mm2inch(4);
        }
        // Rule above the totals, then total, receivable, received and change rows at 1.27, 5.08,
        // 8.89 and 12.7 mm below it. The "收款明细：" label and a second rule sit around 18–19 mm.
        TscDll.Print_HLine(0, mm2inch(12+xPos), printHight,
                mm2inch(82.0), mm2inch(0.3));
        TscDll.PrintText(0, 30, mm2inch(x+xPos), printHight+1.27, fontSize, null, "合计");
        TscDll.PrintText(0, 30, mm2inch(66+xPos), printHight+1.27, fontSize, null,
                salePrintDto.getQty().toString());
        TscDll.PrintText(0, 30, mm2inch(74+xPos), printHight+1.27, fontSize, null,
                salePrintDto.getAllAmount().toString());
        TscDll.PrintText(0, 30, mm2inch(x+xPos), printHight + 5.08, fontSize, null, "应收");
        TscDll.PrintText(0, 30, mm2inch(74+xPos), printHight + 5.08, fontSize, null,
                salePrintDto.getAllAmount().toString());
        TscDll.PrintText(0, 30, mm2inch(x+xPos), printHight + 8.889999999999999, fontSize, null, "实收");
        TscDll.PrintText(0, 30, mm2inch(74+xPos), printHight + 8.889999999999999, fontSize, null,
                salePrintDto.getAmount().toString());
        TscDll.PrintText(0, 30, mm2inch(x+xPos), printHight + 12.7, fontSize, null, "找零");
        TscDll.PrintText(0, 30, mm2inch(74+xPos), printHight + 12.7, fontSize, null,
                salePrintDto.getRemainAmount().toString());
        TscDll.PrintText(0, 30, mm2inch(x+xPos), printHight + 19.049999999999997, fontSize, null, "收款明细：");
        TscDll.Print_HLine(0, mm2inch(12+xPos), printHight+17.779999999999998,
                mm2inch(82.0), mm2inch(0.3));
        // remarkHeight holds the height used by the order-remark lines; the print-time, address
        // and points lines add it so they are pushed down below the remark.
        double remarkHeight =0;
        String order_remark = salePrintDto.getRemark();
        if (!TextUtils.isEmpty(order_remark)&&!order_remark.equals("null")) {
            order_remark = "订单备注：" + order_remark;
            // The remark is wrapped every 25 characters. Example: 30 characters plus the
            // 5-character prefix gives 35. Pass 0 prints chars 0–24, and remarkHeight becomes 3.
            // Pass 1 has (1 + 1) × 25 ≥ 35, so it prints 25–34 and the trailing space. The final
            // +3 leaves remarkHeight at 6.
            if (order_remark.length() > 0 && order_remark.length() <= 25) {
                TscDll.PrintText(0, 30, mm2inch(2), printHight + 22.86,
                        fontSize, null, order_remark);
            } else {
                for (int i = 0; i <= order_remark.length() / 25; i++) {
                    if ((i + 1) * 25 >= order_remark.length()) {
                        TscDll.PrintText(0, 30, mm2inch(2),
                                printHight + 22.86 + remarkHeight, fontSize, null, order_remark
                                        .substring(i * 25, order_remark.length()) + " ");
                    } else {
                        TscDll.PrintText(0, 30, mm2inch(2),
                                printHight + 22.86 + remarkHeight, fontSize, null, order_remark
                                        .substring(i * 25, (i + 1) * 25));
                        remarkHeight += mm2inch(3);
                    }
                }
            }
            remarkHeight += mm2inch(3);
        }

        // 收款方式
        linkList.clear();
        String payWayStr = null;
        // Builds "payName:amount" strings first so each one's encoded width can be measured before
        // drawing.
        if (paywayList != null && paywayList.size() > 0) {
            for (int i = 0; i < paywayList.size(); i++) {
                payWayStr = paywayList.get(i).getPayName() + ":"
                        + paywayList.get(i).getAmount();

                linkList.add(payWayStr);
            }
            double widthAdd = 27;
            // Two entries per row, starting at x = 27 + xPos = 15 mm. Each entry advances x by its
            // GB2312 byte count × 1.5, where Chinese characters count 2 and ASCII 1. "现金:100" is 8
            // bytes, so the next entry starts 12 mm further, at 27 mm.
            try {// 每行两个收款方式，按GB2312字节数计算下一个的位置
                for (int i = 0; i < linkList.size(); i++) {
                    // Every even index after the first starts a new row. It does so by moving
                    // printHight 3 mm down, which also shifts every block drawn after this loop.
                    if (i != 0 && i % 2 == 0) {
                        printHight += mm2inch(rowspacing);
                        widthAdd = 27;
                    }
                    TscDll.PrintText(0, 30, mm2inch(widthAdd + xPos),
                            printHight + 19.049999999999997, fontSize, null, linkList
                                    .get(i));
                    widthAdd += linkList.get(i).getBytes("GB2312").length * 1.5;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Print time from the device clock on the left and the order's create time on the right,
        // 29.21 mm below the baseline plus any remark height.
        TscDll.PrintText(0, 30, mm2inch(14+xPos),29.209999999999997+printHight+remarkHeight, fontSize, null,
                "打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        TscDll.PrintText(0, 30, mm2inch(54+xPos),29.209999999999997+printHight + remarkHeight, fontSize, null,
                "输单：" + salePrintDto.getCreateTime());


        // 是否打印门店地址
        if (is_ticket_display_shop_address == 0) {
            String address = PreferenceUtils.getPrefString(context,"shopAddress", "");
            String TEL = PreferenceUtils.getPrefString(context,"shopTel","");
            TscDll.PrintText(0, 30, mm2inch(x+xPos), 32.257999999999996 + printHight + remarkHeight,
                    fontSize, null,address);
            if(!TextUtils.isEmpty(TEL)&&!TEL.equals("null")){
                TscDll.PrintText(0, 30, mm2inch(x+xPos), 35.559999999999995 + printHight + remarkHeight,
                        fontSize, null, "Tel:"+ TEL);
            }
        }
        // 是否打印积分
        if (is_ticket_display_vip_info == 1) {
            // Points printed are the int parts of base score plus promotion score added together,
            // e.g. 12.7 and 3.9 print as 15. getBaseScore and getProScore must be non-null.
            if (!FileUtils.isEmpty(salePrintDto.getVipNo())) {
                TscDll
                        .PrintText(
                                0,
                                30,
                                mm2inch(x+xPos),
                                printHight + 25.4+remarkHeight,
                                fontSize,
                                null,
                                "卡："
                                        + salePrintDto.getVipNo()
                                        + "  本次积分："
                                        + (salePrintDto.getBaseScore().intValue() + salePrintDto
                                        .getProScore().intValue()) + "  卡级别："
                                        + salePrintDto.getWildcardName());
            }
        }

        // Always moves the baseline 12.7 mm, whether or not the address and points lines were
        // printed, so later blocks keep fixed positions.
        printHight += mm2inch(12.7) ;
        // 会员积分信息
        if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {//小票上需要将会员积分信息也打印出来
            printHight += mm2inch(10.16);
            TscDll.PrintText(0, 30, mm2inch(45 + xPos), printHight + 19.049999999999997+remarkHeight, fontSize, null,
                    "会员积分信息");
            TscDll.PrintText(0, 30, mm2inch(16 + xPos), printHight + 24.13+remarkHeight, fontSize, null,
                    "品牌名称");
            TscDll.PrintText(0, 30, mm2inch(45 + xPos), printHight + 24.13+remarkHeight, fontSize, null,
                    "累计积分");
            TscDll.PrintText(0, 30, mm2inch(73 + xPos), printHight + 24.13+remarkHeight, fontSize, null,
                    "有效积分");
            double inch =27.94;
            for (CustomerCards cards : customerCardsList) {
                TscDll.PrintText(0, 30, mm2inch(16 + xPos), printHight + inch+remarkHeight, fontSize, null,
                        cards.getBrandName());
                TscDll.PrintText(0, 30, mm2inch(45 + xPos), printHight + inch+remarkHeight, fontSize, null,
                        cards.getAccumulatedIntegral() + "");
                TscDll.PrintText(0, 30, mm2inch(73 + xPos), printHight + inch+remarkHeight, fontSize, null,
                        cards.getRemainIntegral() + "");
                inch += 3.556;
            }
            printHight += inch - 25.4;
        }
        // One extra millimetre of gap before the tips, added whether or not any tips follow.
        remarkHeight +=mm2inch(1);
        // 是否打印提示信息
        if (!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")) {
            String remarks_array[] = print_ticket_remark.split("。");
            if (remarks_array.length > 0) {
                double i1 = remarkHeight;
                TscDll.PrintText(0, 30, mm2inch(x + 30 +xPos), printHight+remarkHeight+25.4, fontSize, null,
                        "特别提示");
                for (String remark : remarks_array) {
                    if (remark.length() > 25) {//根据字符个数，分别显示
                        for (int j = 0; j <= remark.length() / 25; j++) {
                            if ((j + 1) * 25 >= remark.length()) {
                                TscDll.PrintText(0, 30, mm2inch(15 + xPos),
                                        printHight + 27.94+i1, fontSize, null, remark
                                                .substring(j * 25, remark.length()));
                            } else {
                                TscDll.PrintText(0, 30, mm2inch(15 + xPos),
                                        printHight + 27.94+i1, fontSize, null,
                                        remark.substring(j * 25, (j + 1) * 25));
                                i1 += mm2inch(3);
                            }
                        }
                    } else {
                        TscDll.PrintText(0, 30, mm2inch(15 + xPos), printHight + 27.94 + i1, fontSize, null,
                                remark);
                    }
                    i1 += mm2inch(4);
                    remarkHeight = i1;
                }

            }
        }

        // The three optional QR codes share one row at x = 0, 24 and 48 mm after the xPos shift,
        // each generated at size 20 and drawn 20 by 20. A caption is placed 3 mm above each one.
        // Nothing is drawn when the value is empty, the text "null", or createQRCode returns null.
        if (!TextUtils.isEmpty(ticket_print_weixin_qrcode)&&!ticket_print_weixin_qrcode.equals("null")) {
            Bitmap bitmapWX = PTKBluetoothPrinterUtil.createQRCode(ticket_print_weixin_qrcode, 20);
            if (bitmapWX != null) {
                TscDll.PrintText(0, 30, mm2inch(13+ xPos), printHight +remarkHeight+30.479999999999997, fontSize, null,
                        "店铺微信二维码");
                TscDll.PrintQRCode(0,30,12+xPos,printHight + remarkHeight+33.528,20,20,bitmapWX);
            }

        }
        if (!TextUtils.isEmpty(ticket_print_weibo_qrcode)&&!ticket_print_weibo_qrcode.equals("null")) {
            Bitmap bitmapWB = PTKBluetoothPrinterUtil.createQRCode(ticket_print_weibo_qrcode, 20);
            if (bitmapWB != null) {
                TscDll.PrintText(0, 30, mm2inch(37+ xPos), printHight +remarkHeight+30.479999999999997, fontSize, null,
                        "店铺微博二维码");
                TscDll.PrintQRCode(0,30,36+xPos,printHight + remarkHeight+33.528,20,20,bitmapWB);

            }

        }

        if (!TextUtils.isEmpty(salePrintDto.getDianziQrCode())&&!salePrintDto.getDianziQrCode().equals("null")) {
            Bitmap bitmapWB = PTKBluetoothPrinterUtil.createQRCode(salePrintDto.getDianziQrCode(), 20);
            if (bitmapWB != null) {
                TscDll.PrintText(0, 30, mm2inch(61+ xPos), printHight +remarkHeight+30.479999999999997, fontSize, null,
                        "电子发票二维码");
                TscDll.PrintQRCode(0,30,60+xPos,printHight + remarkHeight+33.528,20,20,bitmapWB);

            }

        }
    }

    /**
     * Vertical shift for the sale-ticket header: 0 normally, -11 when the order barcode is hidden.
     * Nothing resets it, which matches the setting being read once per instance.
     */
    private int HeadY =0;
    /**
     * 打印销售小票头
     *
     * @param salePrintDto
     */
    private void EprintHead(SalePrintDto salePrintDto) {
        // Prints the sale-ticket header: the start-of-job sequence, shop name, order barcode,
        // order details, and the column headings between two rules. Its column x positions must
        // stay aligned with the detail rows drawn in EPrintSaleList.
        double fontSize =FONT_SIZE_SALE;

        double x =14;

        // Same start sequence as every other layout here: SetPageLength (done by the caller), then
        // PrintText(2), then DSSetDirection(0), before any drawing call.
        TscDll.PrintText(2);
        TscDll.DSSetDirection(0);

        // 门店名称
        if (!TextUtils.isEmpty(salePrintDto.getShopName())&&!salePrintDto.getShopName().equals("null")) {
            // Shop name is centred in a 72 mm cell starting at x 0, y 18.
            TscDll.PrinterCenterTextinCell(0, 30, 0, 18, 72, fontSize,
                    null, salePrintDto.getShopName());
        }
        //0 显示，1不显示
        if (is_ticket_display_order_no == 1) {
            HeadY = -11;
        }else {
            // Code 128 of the order number at (35, 22) in the 11 mm that the hidden-barcode case
            // removes.
            TscDll.PrintCode128(0,30,35,22,8,2,6,1,1.5f,2,salePrintDto.getOrderNo());
        }
        // A return or exchange shows "原单号" with the original order number in place of the order
        // number.
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
            TscDll.PrintText(0, 30, mm2inch( x+xPos), mm2inch(HeadY + 35), fontSize, null,
                    "原单号： " + salePrintDto.getOldOrderNo());
        }else {
            TscDll.PrintText(0, 30, mm2inch( x+xPos), mm2inch(HeadY + 35), fontSize, null,
                    "单号： " + salePrintDto.getOrderNo());
        }
        TscDll.PrintText(0, 30, mm2inch(x+xPos), mm2inch(HeadY +39), fontSize, null,
                "交易日： " + salePrintDto.getOutDate());
        // The type label is always printed so the row layout stays fixed; an empty type prints the
        // label with a blank value.
        if (!FileUtils.isEmpty(salePrintDto.getBusinessTypeStr())) {
            TscDll.PrintText(0, 30, mm2inch(46+xPos), mm2inch(HeadY + 35), fontSize, null,
                    "    类型：" + salePrintDto.getBusinessTypeStr());
        }else {
            TscDll.PrintText(0, 30, mm2inch(46+xPos), mm2inch(HeadY + 35), fontSize, null,
                    "    类型： ");
        }
        if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {
            TscDll.PrintText(0, 30, mm2inch(70+xPos), mm2inch(HeadY + 35), fontSize, null,
                    "随机码:" + salePrintDto.getRandomCode());
        }
        TscDll.PrintText(0, 30, mm2inch(49+xPos), mm2inch(HeadY+39), fontSize, null, "营业员： " + salePrintDto
                .getAssistantName());

        // Rules at y 43 and 47, headings at 43.5. The discount headings appear only when
        // is_ticket_display_discount is 0, the same condition that prints those columns per row.
        TscDll.Print_HLine(0, mm2inch(12+xPos), mm2inch(HeadY +43), mm2inch(82.0), mm2inch(0.3));
        TscDll.PrintText(0, 30, mm2inch(x+xPos), mm2inch(HeadY + 43.5),
                fontSize, null, "产品");
        // 选项为0 折扣列打印，1折扣列不打印
        if (is_ticket_display_discount == 0) {
            TscDll.PrintText(0, 30, mm2inch(43+xPos), mm2inch(HeadY + 43.5), fontSize, null,
                    "牌价");
            TscDll
                    .PrintText(0, 30, mm2inch(56+xPos), mm2inch(HeadY + 43.5), fontSize, null, "折扣");
        }
        TscDll.PrintText(0, 30, mm2inch(66+xPos), mm2inch(HeadY + 43.5), fontSize, null,
                "数量");
        TscDll.PrintText(0, 30, mm2inch(74+xPos), mm2inch(HeadY + 43.5), fontSize, null,
                "金额");
        TscDll.Print_HLine(0, mm2inch(12+xPos), mm2inch(HeadY + 47), mm2inch(82.0), mm2inch(0.3));
    }


    /**
     * Lays out the shopping list: a title, a barcode, order and customer details, one row per
     * item, then optional custom info, tips, return address and return contact, and an express
     * barcode. The page height is estimated before any drawing. Returns PrintText(3)'s result, or
     * false when the bean or its detail list is null or empty. No copy count applies.
     */
    public boolean EPrintShoppingList(ShoppingListBean shoppingListBean) {
        double yPos = 50;
        boolean result = false;
        int x = 1;
        // The first item row is at yPos + Ypos = 45 mm, just below the heading rule at 43.5.
        int Ypos = -5;
        double _rowspacing = 4.02;
        int length = 46;// 小票头和小票尾的长度占用
        String JDString = "";
        if (shoppingListBean!=null) {
            List<ShoppingListBean.OcOrderDtlDto> orderDtlList = shoppingListBean.getOrderDtls();
            if (orderDtlList!=null&&orderDtlList.size()>0) {
                int num = orderDtlList.size();
                String printTicketRemark = shoppingListBean.getPrintTicketRemark();
                // Only the first element of the custom info list is used, cast to String; a
                // non-String element throws ClassCastException.
                if (!ListUtils.isEmpty(shoppingListBean.getOrderCustomInfoList())) {
                    JDString = (String) shoppingListBean.getOrderCustomInfoList().get(0);
                }
                length += num * 8;
                int mm = 20;
                // Base tail estimate is 20 mm, or 30 when tips exist. Each "。"-separated tip
                // sentence then adds 3 mm per 26-character line, so 60 characters count 3 lines (9
                // mm).
                if (!TextUtils.isEmpty(printTicketRemark)&&!printTicketRemark.equals("null")) {
                    mm = 30;//购物小票有提示信息时需要长一点
                    String remarks_array[] = printTicketRemark.split( "。");
                    if (remarks_array.length >0) {
                        for (String remark : remarks_array) {
                            if (remark.length()>26) {
                                for (int j = 0; j <= remark.length() / 26; j++) {
                                    mm += 3;
                                }
                            }else {
                                mm += 3;
                            }
                        }
                    }

                }
                // 4 mm for the return address, 13 for the express number block, and 3 per
                // 31-character line of custom info, matching the wrap widths used when drawing
                // below.
                if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())) {
                    mm += 4;
                }
                if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {
                    mm += 13;
                }
                if (!FileUtils.isEmpty(JDString)) {
                    if (JDString.length()>31) {
                        for (int j = 0; j <= JDString.length() / 31; j++) {
                            mm += 3;
                        }
                    }else {
                        mm += 3;
                    }
                }


                // Example: two items and no optional content gives 46 + 16 + 20 = 82 mm.
                TscDll.SetPageLength(mm2inch(length + mm));
                // 打印头
                TscDll.PrintText(2);
                TscDll.DSSetDirection(0);
                // 第1行:标题
                TscDll.PrintText(0, 30, mm2inch(33), mm2inch(5), fontSize, null,
                        shoppingListBean.getTitle());
                // 第2行:条形码图片
                TscDll.PrintCode128(0,30,3,11,8,2,6,1,1,0,shoppingListBean.getOrderNo());


                // 第四行：订单编号
                if (shoppingListBean.getOrderSource()==0) {
                    TscDll.PrintText(0, 30, mm2inch(1), mm2inch(21), fontSize, null,
                            "订单编号： "+shoppingListBean.getOrderNo());
                }else if (shoppingListBean.getOrderSource() == 1) {//打印第三方单号
                    if (!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo())&&!shoppingListBean.getThirdOrderNo().equals("null")){
                        TscDll.PrintText(0, 30, mm2inch(1), mm2inch(21), fontSize, null,
                                "订单编号： "+shoppingListBean.getThirdOrderNo());
                    }
                }
                if (!FileUtils.isEmpty(shoppingListBean.getAddress())) {
                    // Addresses longer than 20 characters continue unlabelled on the next line at
                    // y 36; there is no third line, so characters beyond the second line still
                    // print in one long line.
                    if (shoppingListBean.getAddress().length() >20) {
                        TscDll.PrintText(0, 30, mm2inch(1), mm2inch(33), fontSize, null,
                                "收货人地址：" + shoppingListBean.getAddress().substring(0, 20));
                        TscDll.PrintText(0, 30, mm2inch(1), mm2inch(36), fontSize, null,
                                shoppingListBean.getAddress().substring(20));
                    }else {
                        TscDll.PrintText(0, 30, mm2inch(1), mm2inch(33), fontSize, null,
                                "收货人地址："+ shoppingListBean.getAddress());
                    }
                }
                if (!TextUtils.isEmpty(shoppingListBean.getReceivingName())&&!shoppingListBean.getReceivingName().equals("null")) {
                    TscDll.PrintText(0,30,mm2inch(1),mm2inch(25),fontSize,null,"客户名称： "+shoppingListBean.getReceivingName());
                }
                // 取货码
                if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                    TscDll.PrintText(0, 30, mm2inch(47), mm2inch(25), fontSize, null,
                            "取货码： " + shoppingListBean.getDzdpPickupCode());
                }
                // getPayTime is treated as epoch milliseconds and formatted with the device's
                // default time zone.
                TscDll.PrintText(0, 30, mm2inch(1), mm2inch(29), fontSize, null,
                        "订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(shoppingListBean.getPayTime())));
                TscDll.PrintText(0, 30, mm2inch(47), mm2inch(29), fontSize, null,
                        "商品数量： " + shoppingListBean.getQty());
                // 第五行:表头
                TscDll.PrintText(0, 30, mm2inch(1), mm2inch(40), fontSize, null, "品牌");
                TscDll.PrintText(0, 30, mm2inch(13), mm2inch(40), fontSize, null, "商品名称");
                TscDll.PrintText(0, 30, mm2inch(52), mm2inch(40), fontSize, null, "规格");
                TscDll.PrintText(0, 30, mm2inch(67), mm2inch(40), fontSize, null, "数量");

                // Rules above and below the column headings (39 and 43.5 mm); item rows start just
                // beneath.
                TscDll.Print_HLine(0, mm2inch(0), mm2inch(39), mm2inch(80), mm2inch(0.3));
                TscDll.Print_HLine(0, mm2inch(0), mm2inch(48.5+Ypos), mm2inch(80), mm2inch(0.3));

                // 打印商品明细
                for (int i = 0; i < num; i++) {
                    //品牌字数只显示4个
                    String brandName = orderDtlList.get(i).getBrandName();
                    if (brandName.length()>4) {
                        TscDll.PrintText(0, 30, mm2inch(1), mm2inch(Ypos+yPos), fontSize, null, brandName.substring(0,4));
                        TscDll.PrintText(0, 30, mm2inch(1), mm2inch(3.0 + yPos + Ypos), fontSize, null, brandName.substring(4,brandName.length()));
                    }else {
                        TscDll.PrintText(0, 30, mm2inch(1), mm2inch(Ypos+yPos), fontSize, null, brandName);
                    }
                    TscDll.PrintText(0, 30, mm2inch(52), mm2inch(Ypos+yPos), fontSize, null, orderDtlList.get(i).getThirdSpec());
                    TscDll.PrintText(0, 30, mm2inch(67), mm2inch(Ypos+yPos), fontSize, null, orderDtlList.get(i).getQty()+"");
                    // 品名只显示两行,换行后无法返回，故为单独一行
                    String itemName = orderDtlList.get(i).getItemName();
                    // Item names wrap at 14 characters onto one second line, capped at character
                    // 42 with "...". A 50-character name prints chars 0–13, then 14–41 plus "...",
                    // and yPos advances 4.02 twice (8.04 mm) instead of once.
                    if (itemName.length() > 14) {
                        TscDll.PrintText(0, 30, mm2inch(13), mm2inch(Ypos+yPos), fontSize, null, itemName.substring(0,14));
                        if (itemName.length() <= 42) {
                            TscDll.PrintText(0, 30, mm2inch(13), mm2inch(3.0 + yPos + Ypos), fontSize, null, itemName.substring(14,itemName.length()));
                        }else {
                            TscDll.PrintText(0, 30, mm2inch(13), mm2inch(3.0 + yPos + Ypos), fontSize, null, itemName.substring(14,42)+"...");
                        }
                        yPos += _rowspacing;
                    } else {
                        TscDll.PrintText(0, 30, mm2inch(13), mm2inch(Ypos+yPos), fontSize, null, itemName);
                    }
                    yPos += _rowspacing;
                }
                // Baseline for the tail, 1 mm below the last row; the express block and tip lines
                // are positioned relative to it.
                tailPos = 1.0 + yPos + Ypos;
                double printHight = mm2inch(tailPos);
                // 打印尾
                TscDll.Print_HLine(0, mm2inch(0), printHight+1.016, mm2inch(80), mm2inch(0.3));
                // Custom info gets a heading, then lines wrapped at 31 characters, each 3 mm
                // apart, and 4 mm of space after the block.
                if (!FileUtils.isEmpty(JDString)) {//定制信息
                    TscDll.PrintText(0, 30, mm2inch(1), printHight+1.5239999999999998, fontSize, null, "定制信息");
                    printHight += mm2inch(3);
                    if (JDString.length()>31) {
                        for (int j = 0; j <= JDString.length() / 31; j++) {
                            if ((j+1)*31 >= JDString.length()) {
                                TscDll.PrintText(0, 30, mm2inch(1), printHight+1.5239999999999998, fontSize, null, JDString.substring(j*31, JDString.length()));
                            }else {
                                TscDll.PrintText(0, 30, mm2inch(1), printHight+1.5239999999999998, fontSize, null, JDString.substring(j*31, (j+1)*31));
                                printHight += mm2inch(3);
                            }
                        }
                    }else {
                        TscDll.PrintText(0, 30, mm2inch(1), printHight+1.5239999999999998, fontSize, null, JDString);
                    }
                    printHight += mm2inch(4);
                }
                if (!TextUtils.isEmpty(shoppingListBean.getExpressNo())&&!shoppingListBean.getExpressNo().equals("null")) {
                    TscDll.PrintText(0, 30, mm2inch(1), printHight+1.5239999999999998, fontSize, null, "发货联");
                }
                double remarkHeight =0;
                remarkHeight += mm2inch(3);
                // totalTipLines tracks the height used by the tips (starting at 2 mm and adding 3
                // per line). The return address, return contact and express block are placed after
                // it.
                double totalTipLines /* 提示信息一共有几行 */= mm2inch(2);
                // A return source of "102" suppresses the tips, return address and return contact;
                // the express block still prints.
                boolean isPrintWP = "102".equals(shoppingListBean.getReturnInSource());
                if (!TextUtils.isEmpty(printTicketRemark) && !printTicketRemark.equals("null") && !isPrintWP) {
                    String remarks_array[] = printTicketRemark.split("。");
                    if (remarks_array.length > 0) {
                        double i = mm2inch(2);
                        TscDll.PrintText(0, 30, mm2inch(32), printHight+remarkHeight+3.0479999999999996, fontSize, null, "温馨提示");
                        // split drops the "。" separators, so each sentence's last fragment gets
                        // one appended again. Wrapping is at 26 characters, matching the page
                        // estimate.
                        for (String remark : remarks_array) {
                            if (remark.length() > 26) {// 根据字符个数，分别显示
                                for (int j = 0; j <= remark.length() / 26; j++) {
                                    if ((j + 1) * 26 >= remark.length()) {
                                        TscDll.PrintText(0, 30, mm2inch(x), printHight+remarkHeight+4.3180000000000005+i,
                                                fontSize, null,
                                                remark.substring(j * 26, remark.length())+ "。");
                                    } else {
                                        TscDll.PrintText(0, 30, mm2inch(x), printHight+remarkHeight+4.3180000000000005+i,
                                                fontSize, null, remark.substring(j * 26,
                                                        (j + 1) * 26));
                                        i += mm2inch(3);
                                        totalTipLines += mm2inch(3);
                                    }

                                }

                            } else {
                                TscDll.PrintText(0, 30, mm2inch(x), printHight+remarkHeight+4.3180000000000005+i, fontSize, null,
                                        remark+"。");
                            }
                            i += mm2inch(3);
                            totalTipLines += mm2inch(3);
                        }
                    }

                }

                if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress()) && !isPrintWP) {
                    // The return address sits one line below the tips and also wraps at 20
                    // characters into at most two lines.
                    totalTipLines +=  mm2inch(3);
                    if(shoppingListBean.getReceivingAddress().length() > 20)
                    {
                        TscDll.PrintText(0, 30, mm2inch(x),
                                printHight+remarkHeight+4.3180000000000005 + totalTipLines, fontSize, null,
                                "退货地址：" + shoppingListBean.getReceivingAddress().substring(0, 20));
                        totalTipLines += mm2inch(3);

                        TscDll.PrintText(0, 30, mm2inch(x),
                                printHight+remarkHeight+4.3180000000000005 + totalTipLines, fontSize, null, shoppingListBean.getReceivingAddress().substring(20));
                    }else {
                        TscDll.PrintText(0, 30, mm2inch(x),
                                printHight+remarkHeight+4.3180000000000005 + totalTipLines, fontSize, null, "退货地址："+ shoppingListBean.getReceivingAddress());
                    }
                }
                if(shoppingListBean.getOrderSource()==1 && !isPrintWP) {// 打印退货收货人信息
                    String receiveNameReturn = shoppingListBean.getReceivingNameReturn();
                    String zipCode = shoppingListBean.getZipCode();
                    String receiveTel = shoppingListBean.getReceivingTel();

                    // Missing contact fields become a single space, so the combined line keeps its
                    // labels instead of printing "null".
                    if(TextUtils.isEmpty(receiveNameReturn)||receiveNameReturn.equals("null")){
                        receiveNameReturn = " ";
                    }
                    if(TextUtils.isEmpty(zipCode)||zipCode.equals("null")){
                        zipCode = " ";
                    }
                    if(TextUtils.isEmpty(receiveTel)||receiveTel.equals("null")){
                        receiveTel = " ";
                    }
                    TscDll.PrintText(0, 30, mm2inch(x),
                            printHight+remarkHeight+4.3180000000000005  + totalTipLines + mm2inch(3), fontSize,null,"收货人："+ receiveNameReturn+"        邮编："+ zipCode+"           电话："+receiveTel);
                    totalTipLines += mm2inch(3);
                }

                // The express heading is placed 8 mm below the tip block. The barcode's y is
                // truncated to an int because this PrintCode128 call takes an integer position.
                if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {
                    TscDll.PrintText(0, 30, mm2inch(5),
                            printHight +remarkHeight +0.17+ totalTipLines + mm2inch(8) ,
                            fontSize, null, shoppingListBean.getLogisticsName()+"  快递单号:");
                    TscDll.PrintCode128(0,30,3,(int)(printHight +remarkHeight +12.000 + totalTipLines),8,2,6,1,1,1,shoppingListBean.getExpressNo());
                }
                // PrintText(3) ends the job; its boolean is the method's result.
                result = TscDll.PrintText(3);
            }
        }

        return result;
    }



    /***
     * 销售凭证打印
     *
     * @return
     */
    public boolean EPrintSaleVoucher(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList, int quantity) {
        // Lays out a sale voucher: a title, a barcode, order details, a product table, totals, a
        // payment-mark block and an optional remark. It is printed quantity times through
        // printlabel. A null dto or an empty list returns false without drawing.
        double yPos = 44;
        boolean result = false;
        int x = 1;
        // Ypos shifts the lines below the barcode: it starts at -12, gains 4 when an original
        // order number is shown, and 4 more before the assistant line.
        int Ypos = -12;
        double _rowspacing = 7; // 每列之间的行距
        double fontSize = 2.3;
        double fontSizeDetailVoucher = 2.3;
        int length = 48;
        if (salePrintDto!=null&&orderDtlList!=null&&orderDtlList.size()>0) {
            int num = orderDtlList.size();

            // 48 mm fixed plus 7 per row; mm adds 35 for the tail plus 3 per 25-character line of
            // the prefixed remark.
            length += num * 7;
            int mm = 35;
            if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
                String  order_remark = salePrintDto.getRemark();
                order_remark = "订单备注：" + order_remark;
                if (order_remark.length() > 25) {//根据字符个数，分别显示
                    for (int j = 0; j <= order_remark.length() / 25; j++) {
                        mm += 3;
                    }
                }else {
                    mm += 3;
                }
            }
            TscDll.SetPageLength(mm2inch(length + mm));

            TscDll.PrintText(2);
            TscDll.DSSetDirection(0);


            TscDll.PrinterCenterTextinCell(0, 30, 0, 1, 72, fontSize,
                    null, "销售凭证");
            // Barcode y is 16.6 + Ypos = 4.6 mm, placed above the order-number line at 14.
            TscDll.PrintCode128(0, 30, 10, 16.6f + Ypos, 8, 2, 6, 1,1.5f, 0,
                    salePrintDto.getOrderNo());
            TscDll.PrintText(0, 30, mm2inch(1), mm2inch(14),
                    fontSizeDetailVoucher, null, "单号： " + salePrintDto.getOrderNo());
            if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
                // Adding 4 here moves every following line down to make room for the original
                // order number at y 18.
                Ypos += 4;
                TscDll.PrintText(0, 30, mm2inch( 1), mm2inch(18), fontSizeDetailVoucher, null,
                        "原单号： " + salePrintDto.getOldOrderNo());
            }
            TscDll.PrintText(0, 30, mm2inch(1), mm2inch(30 + Ypos),fontSizeDetailVoucher, null, "日期： " + salePrintDto.getOutDate());
            // A positive print count marks the voucher as a reprint. getprintSum must be non-null.
            if (salePrintDto.getprintSum().intValue()>0) {
                TscDll.PrintText(0, 30, mm2inch(61), mm2inch(30 + Ypos),	fontSizeDetailVoucher, null, "重打");
            }
            if (!FileUtils.isEmpty(salePrintDto.getTopmallName())) {//专柜的名称
                TscDll.PrintText(0, 30, mm2inch(x), mm2inch(34 +Ypos),
                        fontSizeDetailVoucher, null, "专柜名称： " + salePrintDto.getTopmallName());
            }else {
                TscDll.PrintText(0, 30, mm2inch(x), mm2inch(34 +Ypos),
                        fontSizeDetailVoucher, null, "专柜名称： ");
            }
            // Without an original order number, Ypos is now -8. That puts the assistant at 26,
            // headings at 31, rules at 30 and 34.5, and the first row at 44 - 8 = 36.
            Ypos += 4;
            TscDll.PrintText(0, 30, mm2inch(x), mm2inch(34+Ypos), fontSizeDetailVoucher, null, "营业员： " + salePrintDto.getAssistantName());
            // 第四行：选项行
            TscDll.PrintText(0, 30, mm2inch(x), mm2inch(39+Ypos), fontSizeDetailVoucher, null,
                    "产品");
            TscDll.PrintText(0, 30, mm2inch(35), mm2inch(39+Ypos), fontSizeDetailVoucher, null,
                    "牌价");
            TscDll.PrintText(0, 30, mm2inch(46), mm2inch(39+Ypos), fontSizeDetailVoucher, null,
                    "折扣");
            TscDll.PrintText(0, 30, mm2inch(55), mm2inch(39+Ypos), fontSizeDetailVoucher, null,
                    "数量");
            TscDll.PrintText(0, 30, mm2inch(64), mm2inch(39+Ypos), fontSizeDetailVoucher, null,
                    "金额");
            TscDll.Print_HLine(0, mm2inch(x-1), mm2inch(38 + Ypos), mm2inch(80.0), mm2inch(0.3));
            TscDll.Print_HLine(0, mm2inch(x-1), mm2inch(42.5 + Ypos), mm2inch(80.0), mm2inch(0.3));
            // 打印商品明细
            for (int i = 0; i < num; i++) {
                // Billing code on the row's first line, item code and size 3 mm below; price,
                // discount, quantity and amount sit on the first line.
                if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {
                    TscDll.PrintText(0, 1, mm2inch(x), mm2inch(yPos+Ypos), fontSizeDetailVoucher, null, orderDtlList.get(i).getBillingCode());
                }
                // 第五行以后：商品明细
                TscDll.PrintText(0, 30, mm2inch(x), mm2inch(yPos + 3+Ypos),
                        fontSizeDetailVoucher, null,
                        orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo());

                TscDll.PrintText(0, 30, mm2inch(35), mm2inch(yPos+Ypos),
                        fontSizeDetailVoucher, null, orderDtlList.get(i).getTagPrice()
                                .toString());
                TscDll.PrintText(0, 30, mm2inch(46), mm2inch(yPos+Ypos), fontSizeDetailVoucher, null,
                        price2discount(orderDtlList.get(i).getTagPrice(),
                                orderDtlList.get(i).getSettlePrice()));
                TscDll.PrintText(0, 30, mm2inch(56), mm2inch(yPos+Ypos), fontSizeDetailVoucher, null,
                        orderDtlList.get(i).getQty() + "");
                TscDll.PrintText(0, 30, mm2inch(62), mm2inch(yPos+Ypos),
                        fontSizeDetailVoucher, null, orderDtlList.get(i).getAmount()
                                .toString());
                yPos += _rowspacing;
            }
            // The tail starts 1 mm below the last row; each tail element is a fixed offset from
            // tailPos.
            tailPos = yPos + Ypos+1;
            TscDll.Print_HLine(0, mm2inch(x-1), mm2inch(tailPos + 1), mm2inch(80.0), mm2inch(0.3));
            TscDll.PrintText(0, 30, mm2inch(x), mm2inch(tailPos+2), fontSize, null, "合计");
            TscDll.PrintText(0, 30, mm2inch(55), mm2inch(tailPos+2), fontSize, null,
                    salePrintDto.getQty().toString());
            TscDll.PrintText(0, 30, mm2inch(62), mm2inch(tailPos+2), fontSize, null,
                    salePrintDto.getAllAmount().toString());
            TscDll.Print_HLine(0, mm2inch(x-1), mm2inch(tailPos +6), mm2inch(80.0), mm2inch(0.3));
            // Blank lines for handwritten payment marks fill tailPos + 8 to + 25 mm.
            TscDll.PrintText(0, 30, mm2inch(x), mm2inch(tailPos + 8), fontSize, null,"运动城支付方式标记");
            TscDll.PrintText(0, 30, mm2inch(x), mm2inch(tailPos +13), fontSize, null, "现金_______");
            TscDll.PrintText(0, 30, mm2inch(45), mm2inch(tailPos +13), fontSize, null, "微信_______");
            TscDll.PrintText(0, 30, mm2inch(x), mm2inch(tailPos +19), fontSize, null, "银行卡_______");
            TscDll.PrintText(0, 30, mm2inch(45), mm2inch(tailPos +19), fontSize, null, "支付宝_______");
            TscDll.PrintText(0, 30, mm2inch(x), mm2inch(tailPos +25), fontSize, null, "其他_______");
            double remarkHeight =0;
            String order_remark = salePrintDto.getRemark();
            // Same 25-character wrap as EprintTail, starting 31 mm below tailPos.
            if (!TextUtils.isEmpty(order_remark)&&!order_remark.equals("null")) {
                order_remark = "订单备注：" + order_remark;
                if (order_remark.length() > 0 && order_remark.length() <= 25) {
                    TscDll.PrintText(0, 30, mm2inch(1),mm2inch(tailPos + 31),
                            fontSize, null, order_remark);
                } else {
                    for (int i = 0; i <= order_remark.length() / 25; i++) {
                        if ((i + 1) * 25 >= order_remark.length()) {
                            TscDll.PrintText(0, 30, mm2inch(1),
                                    mm2inch(tailPos + 31) + remarkHeight, fontSize, null, order_remark
                                            .substring(i * 25, order_remark.length()) + " ");
                        } else {
                            TscDll.PrintText(0, 30, mm2inch(1),
                                    mm2inch(tailPos + 31) + remarkHeight, fontSize, null, order_remark
                                            .substring(i * 25, (i + 1) * 25));
                            remarkHeight += mm2inch(3);
                        }
                    }
                }
                remarkHeight +=mm2inch(3);
            }
            // Zero or negative copy counts print one copy.
            if (quantity<=0) {
                quantity = 1;
            }
            result = TscDll.printlabel(quantity,1).equals("1");
        }

        return result;
    }

    /**
     * Prints one goods label of fixed 70 mm length with a framed area, item code, size and colour,
     * name and barcode, repeated quantity times. Only goodTagBean and quantity affect the output.
     */
    private boolean printGood(GoodTagBean goodTagBean,int persent,int nums,int end,int quantity){

        boolean result;
        double fontSize = 3.0;
        double lineThick = 0.3;//线条的宽度
        double lineWidth = 66.0;
        int x = 3;
        // The page length is fixed regardless of content, so long item names are not given extra
        // room.
        TscDll.SetPageLength(mm2inch(70));
        // 打印头
        TscDll.PrintText(2);
        TscDll.DSSetDirection(0);
        // The frame is horizontal rules at y 3 and 45 from x 3, 66.3 mm long, and vertical rules
        // at x 3 and 69 from y 3, 42 mm long.
        TscDll.Print_HLine(0, mm2inch(x), mm2inch(3), mm2inch(66.3), mm2inch(lineThick));
        TscDll.Print_HLine(0, mm2inch(x), mm2inch(45), mm2inch(66.3), mm2inch(lineThick));
        TscDll.Print_VLine(0, mm2inch(x), mm2inch(3), mm2inch(42), mm2inch(lineThick));
        TscDll.Print_VLine(0, mm2inch(x+lineWidth), mm2inch(3), mm2inch(42), mm2inch(lineThick));
        TscDll.PrintText(0, 30, mm2inch(x+3), mm2inch(6+3), fontSize, null,
                goodTagBean.getItemCode());
        // Size and colour are right-aligned by position only, at 18 mm from the right frame (x
        // 51).
        TscDll.PrintText(0, 30, mm2inch(x+lineWidth-18), mm2inch(6+3), fontSize, null,
                goodTagBean.getSizeNo()+" "+goodTagBean.getColorName());
        TscDll.PrintText(0, 30, mm2inch(x+3), mm2inch(16+3), 3.5f, null,
                goodTagBean.getItemName());
        TscDll.PrintCode128(0,30,6,16+12,8,2,6,1,1.5f,1,goodTagBean.getBarcode());

        // handlePrintTagShunt passes getCount here, so a zero or negative count still prints one
        // label.
        if (quantity<=0) {
            quantity = 1;
        }
        result = TscDll.printlabel(quantity,1).equals("1");

        return result;
    }

    /**
     * Prints a first courier label on a 65 mm page with a grid of six rows, barcode, destination,
     * recipient, sender and payment fields. It ends that page with PrintText(3) and then returns
     * PrintExpressTAGTest's result for a second 70 mm label. The first label's own result is not
     * used.
     */
    public boolean printTAGB(ExpressInfoBean expressInfo) {
        int dark  = 30;
        int xpos = -16;//x轴的修正，原先左边会出现哥宽度，先往左边画横线
        // The offsets xpos = -16 and ypos = 5 are subtracted from some positions: the right border
        // lands at 87 - 0.4 - 16 = 70.6 mm, and "顺丰次日" at 8.5 - 5 = 3.5 mm.
        int ypos = 5;//y轴的修正，原先左边会出现哥宽度，先往上画横线
        int lineWidth = 70;//线条的长度
        double textSize = 3;
        double textSize_Hight = 2.3;
        TscDll.SetPageLength(mm2inch(65));
        // 打印头
        TscDll.PrintText(2);
        TscDll.DSSetDirection(0);

        // Horizontal rules every 11 mm from y 0 to 55 split the label into five bands; the
        // vertical lines below subdivide them.
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(0), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(11), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(22), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(33), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(55), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(1), mm2inch(0), mm2inch(55), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(87-0.4+xpos), mm2inch(0), mm2inch(55), mm2inch(0.3));

        // Vertical separators: x 9 for the label column of the middle bands (11–55), and x 24 and
        // 54 splitting the bottom band. Another x 54 line splits the top two bands.
        TscDll.Print_VLine(0, mm2inch(9), mm2inch(11), mm2inch(44), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(24), mm2inch(44), mm2inch(11), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(54), mm2inch(0), mm2inch(22), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(54), mm2inch(44), mm2inch(11), mm2inch(0.3));

        // Express number barcode at (3, 2), 5 high, in the top-left cell.
        TscDll.PrintCode128(0, dark, 3, 2.0f, 5f, 2, 6, 1, 1.5f, 1, expressInfo.getExpressNo());
        TscDll.PrintText(0, dark, mm2inch(56), mm2inch(8.5-ypos), textSize, null,"顺丰次日");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(12), textSize_Hight, null, "目");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(15), textSize_Hight, null, "的");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(18), textSize_Hight, null, "地");
        // The destination code is printed only when present and not the text "null"; the empty
        // branch leaves the cell blank.
        if (TextUtils.isEmpty(expressInfo.getDestCode())|| expressInfo.getDestCode().equals("null")) {

        }else {
            TscDll.PrintText(0, dark, mm2inch(11), mm2inch(15), textSize_Hight, null, expressInfo.getDestCode() + "");
        }
        TscDll.PrintText(0, dark, mm2inch(55), mm2inch(12), textSize_Hight, null, "收件号：");
        TscDll.PrintText(0, dark, mm2inch(55), mm2inch(15), textSize_Hight, null, "寄件员：");
        TscDll.PrintText(0, dark, mm2inch(55), mm2inch(18), textSize_Hight, null, "派件员：");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(23), textSize_Hight, null, "收");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(26), textSize_Hight, null, "件");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(29), textSize_Hight, null, "人");
        double telWorldSize = 2.3;
        // Name and phone are joined without a separator; any null part prints as "null".
        TscDll.PrintText(0, dark, mm2inch(12), mm2inch(23), telWorldSize, null, expressInfo.getReceivingName()+ expressInfo.getReceivingTel());
        TscDll.PrintText(0, dark, mm2inch(12), mm2inch(26), telWorldSize, null, expressInfo.getProvince() + expressInfo.getCity()+ expressInfo.getCounty());
        TscDll.PrintText(0, dark, mm2inch(12), mm2inch(29), telWorldSize, null, expressInfo.getReceivingAddress());
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(34), textSize_Hight, null, "寄");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(37), textSize_Hight, null, "件");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(40), textSize_Hight, null, "人");
        TscDll.PrintText(0, dark, mm2inch(12), mm2inch(34), telWorldSize, null, expressInfo.getFromName() + expressInfo.getFromTel());
        TscDll.PrintText(0, dark, mm2inch(12), mm2inch(37), telWorldSize, null, expressInfo.getFromProvince() + expressInfo.getFromCity() + expressInfo.getFromCounty());
        TscDll.PrintText(0, dark, mm2inch(12), mm2inch(40), telWorldSize, null, expressInfo.getFromAddress());
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(45), textSize_Hight, null, "托");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(48), textSize_Hight, null, "寄");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(51), textSize_Hight, null, "物");
        TscDll.PrintText(0, dark, mm2inch(25), mm2inch(44 + 0.3), telWorldSize, null,"付款方式：" +expressInfo.getPayMode() );

        // These three lines sit at 46.8, 49.5 and 52.1 mm after the ypos correction, inside the
        // bottom band.
        TscDll.PrintText(0, dark, mm2inch(25), mm2inch(51.8-ypos), telWorldSize, null, "月结账号：" +expressInfo.getMonthCard());
        TscDll.PrintText(0, dark, mm2inch(25), mm2inch(54.5-ypos), telWorldSize, null, "第三方地区：" +expressInfo.getPayAreaCode());
        TscDll.PrintText(0, dark, mm2inch(25), mm2inch(57.1-ypos), telWorldSize, null, "重量：          费用:   ");
        TscDll.PrintText(0, dark, mm2inch(55), mm2inch(45), textSize_Hight, null, "签名：");
        TscDll.PrintText(0, dark, mm2inch(60), mm2inch(51), textSize_Hight, null, "__月__日");

        TscDll.PrintText(3);
        return PrintExpressTAGTest(expressInfo);
    }

    /**
     * Prints the second courier label on a 70 mm page: a frame, resized logo images, an express
     * barcode, and sender and receiver blocks with a remark label. Returns PrintText(3)'s result;
     * printTAGB relies on this as its own return value.
     */
    public boolean PrintExpressTAGTest(ExpressInfoBean expressInfo) {

        boolean result ;
        int lineWidth = 70;//线条的长度
        TscDll.SetPageLength(mm2inch(70));
        // 打印头
        TscDll.PrintText(2);
        TscDll.DSSetDirection(0);
        int xpos = -16;//x轴的修正，原先左边会出现哥宽度，先往左边画横线
        double textSize_Hight = 2.3;
        double telWorldSize = 2.3;
        // Rules at 3, 23, 34, 45 and 56 mm form a 20 mm top band for the images and barcode, then
        // three 11 mm bands.
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(3), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(23), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(34), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(45), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(1), mm2inch(56), mm2inch(lineWidth), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(1), mm2inch(3), mm2inch(53), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(87-0.4+xpos), mm2inch(3), mm2inch(53), mm2inch(0.3));

        TscDll.Print_VLine(0, mm2inch(9), mm2inch(23), mm2inch(22), mm2inch(0.3));

        TscDll.Print_VLine(0, mm2inch(27), mm2inch(3), mm2inch(20), mm2inch(0.3));

        // 顺丰logo和电话图标
        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_logo);
        Bitmap b1 = resizeImage(bitmap1, 160, 55);
        Bitmap b2 = resizeImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_tel), 160, 55);
        if (b1 != null){
            TscDll.DSZPLPrintImageWhite(mm2inch(3.5),mm2inch(5),b1,72);
        }
        if (b2 != null){
            TscDll.DSZPLPrintImageWhite(mm2inch(3.5),mm2inch(13),b2,72);
        }
        // The barcode sits at x 28, to the right of the x 27 separator; appending "" turns a null
        // express number into the text "null".
        TscDll.PrintCode128(0,30,28,6,7,2,6,1,1.5f,1,expressInfo.getExpressNo()+"");

        int dark = 30;
        TscDll.PrintText(0,dark, mm2inch(4), mm2inch(24), textSize_Hight, null, "寄");
        TscDll.PrintText(0,dark, mm2inch(4), mm2inch(27), textSize_Hight, null, "件");
        TscDll.PrintText(0,dark, mm2inch(4), mm2inch(30), textSize_Hight, null, "人");
        TscDll.PrintText(0,dark, mm2inch(4), mm2inch(35), textSize_Hight, null, "收");
        TscDll.PrintText(0,dark, mm2inch(4), mm2inch(38), textSize_Hight, null, "件");
        TscDll.PrintText(0, dark, mm2inch(4), mm2inch(41), textSize_Hight, null, "人");
        TscDll.PrintText(0,dark, mm2inch(12), mm2inch(24), telWorldSize, null, expressInfo.getFromName()+expressInfo.getFromTel());
        TscDll.PrintText(0,dark, mm2inch(12), mm2inch(27), telWorldSize, null, expressInfo.getFromProvince() + expressInfo.getFromCity()+expressInfo.getFromCounty());
        TscDll.PrintText(0,dark, mm2inch(12), mm2inch(30), telWorldSize, null, expressInfo.getFromAddress());
        TscDll.PrintText(0,dark, mm2inch(12), mm2inch(35), telWorldSize, null, expressInfo.getReceivingName()+expressInfo.getReceivingTel());
        TscDll.PrintText(0,dark, mm2inch(12), mm2inch(38), telWorldSize, null, expressInfo.getProvince() + expressInfo.getCity()+expressInfo.getCounty());
        TscDll.PrintText(0,dark, mm2inch(12), mm2inch(41), telWorldSize, null, expressInfo.getReceivingAddress());
        TscDll.PrintText(0,dark, mm2inch(2), mm2inch(49), telWorldSize, null, "备注：");
        result = TscDll.PrintText(3);
        return result;

    }



    // 打印京东电子面单
    private boolean PrintJDExpress(ExpressJDInfoBean expressJDInfoBean) {
        // Prints a waybill on a 60 mm page: a ruled grid, barcode, routing codes from getMoreInfo,
        // wrapped sender and receiver addresses, names and phones, and a second barcode. Returns
        // PrintText(3)'s result.
        boolean result ;
        TscDll.SetPageLength(mm2inch(60));
        // 打印头
        TscDll.PrintText(2);
        TscDll.DSSetDirection(0);
        int x = 0;
        int row_ypos = 1;
        int lineWidth = 71;//线条的长度
        double fontSize =2.5;
        // Horizontal rules at y 1, 17, 26, 31, 47 and 58, from x 0 and 71 mm long; verticals at x
        // 0 and 71 span the label, and x 36 splits the middle rows into sender and receiver
        // columns.
        TscDll.Print_HLine(0, mm2inch(x), mm2inch(row_ypos), mm2inch(x + lineWidth), mm2inch(0.3));//第一行
        TscDll.Print_HLine(0, mm2inch(x), mm2inch(row_ypos+16), mm2inch(x  + lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(x), mm2inch(row_ypos+25), mm2inch(x  + lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(x), mm2inch(row_ypos+30), mm2inch(x  + lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(x), mm2inch(row_ypos+46), mm2inch(x  + lineWidth), mm2inch(0.3));
        TscDll.Print_HLine(0, mm2inch(x), mm2inch(row_ypos+57), mm2inch(x  + lineWidth), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(x), mm2inch(row_ypos), mm2inch(row_ypos+56), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(x+36), mm2inch(row_ypos+16), mm2inch(row_ypos+40), mm2inch(0.3));
        TscDll.Print_VLine(0, mm2inch(x+lineWidth), mm2inch(row_ypos), mm2inch(row_ypos+56), mm2inch(0.3));

        // The top barcode encodes the express number with "-1-1-" appended; the bottom one (near y
        // 48) encodes the bare number.
        TscDll.PrintCode128(0,30,2,row_ypos+3,7,2,6,1.5f,1.5f,1,expressJDInfoBean.getExpressNo() + "-1-1-");
        TscDll.PrintText(0, 1, mm2inch(x+65), mm2inch(row_ypos+1), fontSize, null, "鞋服");
        TscDll.PrintText(0, 8, mm2inch(x+63), mm2inch(row_ypos+5), 3, null, "众");
        TscDll.PrintText(0, 1, mm2inch(x+60), mm2inch(row_ypos+11), fontSize, null, "1.00KG");
        TscDll.PrintText(0, 1, mm2inch(x+1), mm2inch(row_ypos+17), fontSize, null, "始发地:"+ expressJDInfoBean.getMoreInfo().getSourceSortCenterName());
        TscDll.PrinterCenterTextinCell(0, 8, mm2inch(x), mm2inch(row_ypos+21), mm2inch(36), 3, null,  expressJDInfoBean.getMoreInfo().getSourceCrossCode()+"-"+expressJDInfoBean.getMoreInfo().getSourceTabletrolleyCode());
        TscDll.PrintText(0,  1, mm2inch(x+37), mm2inch(row_ypos+17), fontSize, null,  "目的地:"+ expressJDInfoBean.getMoreInfo().getTargetSortCenterName());
        TscDll.PrinterCenterTextinCell(0, 8, mm2inch(x+36), mm2inch(row_ypos+21), mm2inch(36), 3, null,  expressJDInfoBean.getMoreInfo().getSlideNo()+"-"+expressJDInfoBean.getMoreInfo().getTargetTabletrolleyCode());
        TscDll.PrinterCenterTextinCell(0, 8, mm2inch(x), mm2inch(row_ypos+26), mm2inch(36), 3, null, expressJDInfoBean.getMoreInfo().getSiteName()+"    "+expressJDInfoBean.getMoreInfo().getRoad());
        TscDll.PrinterCenterTextinCell(0, 8, mm2inch(x+36), mm2inch(row_ypos+26), mm2inch(36), 3, null, expressJDInfoBean.getMoreInfo().getAging()+"    "+expressJDInfoBean.getMoreInfo().getAgingName()+"    "+"1/1");
        double remarkHeight =0;
        // Address text is province + city + county + address joined with no separator, then
        // prefixed "寄方:" and wrapped every 13 characters in the left column.
        String fromAddress_arr = expressJDInfoBean.getFromProvince()+expressJDInfoBean.getFromCity()+expressJDInfoBean.getFromCounty()+expressJDInfoBean.getFromAddress();

        if (!FileUtils.isEmpty(fromAddress_arr)) {
            fromAddress_arr = "寄方:"+fromAddress_arr;
            // Wrap example: a 30-character address plus the 3-character prefix gives 33. Lines are
            // chars 0–12, 13–25 and 26–32; remarkHeight reaches 6, and the trailing +3 makes it 9,
            // so the name line lands at 32 + 9 = 41.
            if (fromAddress_arr.length() > 0 && fromAddress_arr.length() <= 13) {
                TscDll.PrintText(0, 1, mm2inch(x+1), mm2inch(row_ypos+31), fontSize, null, fromAddress_arr);
            } else {
                for (int i = 0; i <= fromAddress_arr.length() / 13; i++) {
                    if ((i + 1) * 13 >= fromAddress_arr.length()) {
                        TscDll.PrintText(0, 1, mm2inch(x+1),
                                mm2inch(row_ypos+31) + remarkHeight, fontSize, null, fromAddress_arr
                                        .substring(i * 13, fromAddress_arr.length()) + " ");
                    } else {
                        TscDll.PrintText(0, 1, mm2inch(x+1),
                                mm2inch(row_ypos+31) + remarkHeight, fontSize, null, fromAddress_arr
                                        .substring(i * 13, (i + 1) * 13));
                        remarkHeight += mm2inch(3);
                    }
                }
            }
            remarkHeight += mm2inch(3);
        }
        // Names of 6 or more characters get their own line with the phone 3 mm below; shorter
        // names share one line with the phone.
        if (expressJDInfoBean.getFromName().length()>=6) {
            TscDll.PrintText(0, 1, mm2inch(x+1), mm2inch(row_ypos+31)+remarkHeight, fontSize, null, expressJDInfoBean.getFromName());
            TscDll.PrintText(0, 1, mm2inch(x+1), mm2inch(row_ypos+34) + remarkHeight, fontSize, null, expressJDInfoBean.getFromTel());
        }else {
            TscDll.PrintText(0, 1, mm2inch(x+1), mm2inch(row_ypos+31)+remarkHeight, fontSize, null, expressJDInfoBean.getFromName()+"  "+ expressJDInfoBean.getFromTel());
        }

        // remarkHeight is reset so the receiver column starts at the same y as the sender's, at x
        // 37.
        fromAddress_arr = expressJDInfoBean.getProvince()+expressJDInfoBean.getCity()+expressJDInfoBean.getCounty()+expressJDInfoBean.getReceivingAddress();
        remarkHeight =0;
        if (!FileUtils.isEmpty(fromAddress_arr)) {
            fromAddress_arr = "收方:"+fromAddress_arr;
            if (fromAddress_arr.length() > 0 && fromAddress_arr.length() <= 13) {
                TscDll.PrintText(0, 1, mm2inch(x+37), mm2inch(row_ypos+31), fontSize, null, fromAddress_arr);
            } else {

                for (int i = 0; i <= fromAddress_arr.length() / 13; i++) {
                    if ((i + 1) * 13 >= fromAddress_arr.length()) {
                        TscDll.PrintText(0, 1, mm2inch(x+37),
                                mm2inch(row_ypos+31) + remarkHeight, fontSize, null, fromAddress_arr
                                        .substring(i * 13, fromAddress_arr.length()) + " ");
                    } else {
                        TscDll.PrintText(0, 1, mm2inch(x+37),
                                mm2inch(row_ypos+31) + remarkHeight, fontSize, null, fromAddress_arr
                                        .substring(i * 13, (i + 1) * 13));
                        remarkHeight += mm2inch(3);
                    }
                }
            }
            remarkHeight += mm2inch(3);
        }
        TscDll.PrintText(0, 1, mm2inch(x+37), mm2inch(row_ypos+31)+remarkHeight, fontSize, null, expressJDInfoBean.getReceivingName()+"  "+ expressJDInfoBean.getReceivingTel());

        TscDll.PrintText(0, 1, mm2inch(x+37), mm2inch(row_ypos+50), fontSize, null, "客户签字:");
        TscDll.PrintCode128(0,30,1,row_ypos+47,7,2,6,1,1.5f,1,expressJDInfoBean.getExpressNo());
        result  = TscDll.PrintText(3);
        return result;
    }


    /**
     * Returns the settle price as a percentage of the tag price, truncated to two decimals.
     * Examples: tag 200, settle 150 → "75%"; tag 300, settle 200 → "66.66%"; tag 200, settle 199 →
     * "99.5%". Equal prices give "100%", and a settle price above the tag price gives "0". Both
     * arguments must be non-null.
     */
    private String price2discount(BigDecimal bd1, BigDecimal bd2) {
        String s = null;
        // isZero on the difference's text catches equal values written with different scales, such
        // as 100.00 and 100, where equals would fail.
        if (isZero(bd1.subtract(bd2).toString())) {// 现价与牌价相等则打印100%
            s = "100%";
        } else {
            if (bd1.compareTo(bd2) == -1) {
                s = "0";
            } else {
                // Dividing to 8 places with HALF_UP: 200 / 300 gives 0.66666667.
                BigDecimal bd = bd2.divide(bd1, 8, RoundingMode.HALF_UP);
                System.out.println("bd= " + bd);
                String str =
                        new BigDecimal(100).multiply(bd).doubleValue() + "";
                String[] strArr = str.split("\\.");
                // A fractional part of all zeros prints only the integer part.
                if (isZero("0." + strArr[1])) {// 小数部分为0时只打印整数
                    s = strArr[0] + "%";
                } else {
                    // Two or more fraction digits are cut to two without rounding; one digit is
                    // kept as is.
                    if (strArr[1].length() >= 2) {
                        String strSub = strArr[1].substring(0, 2);
                        s = strArr[0] + "." + strSub + "%";
                    } else {
                        s = str + "%";
                    }
                }
            }
        }
        return s;
    }

    /**
     * Returns true only for text starting with "0" whose digits after the dot are all '0', e.g.
     * "0", "0.00". "0.05", "10.00" and "-0.00" return false. Each checked byte is printed to
     * standard output.
     */
    private boolean isZero(String str) {
        boolean flag = false;
        if (str.startsWith("0")) {
            // Without a dot, any text starting with "0" counts as zero, so a value like "012"
            // would also return true.
            if (str.contains(".")) {
                String str2[] = str.split("\\.");
                if (str2[1] != null) {
                    byte[] arr = str2[1].getBytes();
                    for (byte b : arr) {
                        System.out.println("b " + b);
                        if (b != '0') {
                            return false;
                        }
                    }
                    flag = true;
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Scales a bitmap to exactly w × h pixels without keeping its aspect ratio, with filtering
     * enabled. Example: 320 × 110 scaled to 160 × 55 uses factors 0.5 and 0.5. Null input or any
     * exception yields null, and the original bitmap is not recycled.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = null;
        Bitmap resizedBitmap = null;
        if (bitmap != null) {
            BitmapOrg = bitmap;
            try {

                int width = BitmapOrg.getWidth();
                int height = BitmapOrg.getHeight();
                int newWidth = w;
                int newHeight = h;

                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                // createBitmap applies the matrix to the full source rectangle, so the result's
                // size is the source size times the scale factors.
                resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                        height, matrix, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resizedBitmap;
    }

    /**
     * 打印签购单
     *
     * @param bitmap
     * @return
     */
    public boolean printBankSign(Bitmap bitmap) {
        // Prints a signature slip: binarizes and scales the bitmap to 560 pixels wide, sizes the
        // page from its height, and prints the copy count stored under
        // mmp_print_pay_signature_number (default 1). Returns whether printlabel answered "1".
        int tscWidth = 560;
        int num = PreferenceUtils.getPrefInt(context, "mmp_print_pay_signature_number", 1);
        // The height scales proportionally in integer math: a 384 × 600 image becomes 560 wide and
        // 600 × 560 / 384 = 875 high.
        int last = bitmap.getHeight() * tscWidth / bitmap.getWidth();
        Bitmap resizeTemBitmap = PrintUtil.resizeImage(PrintUtil.gray2Binary(bitmap),
                tscWidth, last);
        // Page length is the bitmap height / 8 (integer) plus 12 mm: 875 / 8 = 109, giving 121 mm.
        TscDll.SetPageLength(mm2inch(resizeTemBitmap.getHeight()/8+12));
        // 打印头
        TscDll.PrintText(2);
        TscDll.DSSetDirection(0);
        TscDll.DSZPLPrintImageWhite(mm2inch(0),mm2inch(2),resizeTemBitmap,72);
        boolean result = TscDll.printlabel(num,1).equals("1");

        try {
            // The 1.5 s wait comes after printlabel and before the bitmaps are recycled, so the
            // image data stays alive while the job is sent; the worker thread pays the delay.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Both the converted copy and the caller's bitmap are recycled, so neither may be used
        // after this method returns.
        resizeTemBitmap.recycle();
        bitmap.recycle();
        return result;
    }
    private boolean printTest() {
        // 35 is passed directly; since mm2inch is an identity, this equals the mm2inch form used
        // elsewhere.
        TscDll.SetPageLength(35);
        // 打印头
        TscDll.PrintText(2);
        TscDll.DSSetDirection(0);
        TscDll.PrintText(0, 30, mm2inch(10), mm2inch(5), 2, null,"云店通APP");
        TscDll.PrintText(0, 30, mm2inch(10), mm2inch(15), 3, null,"打印测试页");
        TscDll.PrintText(0, 30, mm2inch(10), mm2inch(25), 4, null,"TSC蓝牙打印机 success");
        TscDll.PrintText(3);
        Log.i("TscPrinter","TscDll 打印!!!!!!!!!!!");
        // Returns true without checking the PrintText(3) result, so a failed test print still
        // reports success.
        return true;
    }

    /**
     * 日报
     * @param dailyPrintBean
     * @return
     */
    private boolean printDailyPaper(DailyPrintBean dailyPrintBean) {
        // Prints the daily settlement report. Its header is fixed; four variable sections follow
        // (payment methods, promotions, categories, brands), laid out on a 4 mm row grid counted
        // by rowI. Returns PrintText(3)'s result, or false for a null bean;
        // getThirdDailySummaryinfo must be non-null.
        boolean isPrintSuccess = false;
        int xPos = 1;
        int Ypos = 10;
        int _rowLineSpacing = 1;
        int _rowSpacing = 4;
        // topBolckCount is the 88 mm fixed part; mm adds 4 mm per variable row.
        int topBolckCount = 86+2;
        double fontSizeTitle = 2.3; // 标题字号
        // mm是主项打印的长度
        int  mm = topBolckCount;
        int dark =30;
        if (dailyPrintBean!=null) {
            int categorySize =0;
            int promotionSize =0;
            int brandUnitSize =0;
            int salePaywaySize =0;
            if (dailyPrintBean.getCategoryVoMap()!=null && dailyPrintBean.getCategoryVoMap().getRows()!=null) {
                categorySize = dailyPrintBean.getCategoryVoMap().getRows().size();
            }
            if (dailyPrintBean.getPromotionVoMap() !=null && dailyPrintBean.getPromotionVoMap().getRows()!=null) {
                promotionSize = dailyPrintBean.getPromotionVoMap().getRows().size();
            }
            if (dailyPrintBean.getBrandUnitVoMap()!=null && dailyPrintBean.getBrandUnitVoMap().getRows()!=null) {
                brandUnitSize = dailyPrintBean.getBrandUnitVoMap().getRows().size();
            }
            if (dailyPrintBean.getSalePaywayVoMap()!=null && dailyPrintBean.getSalePaywayVoMap().getRows()!=null) {
                salePaywaySize = dailyPrintBean.getSalePaywayVoMap().getRows().size();
                // Payment methods print two per row, so an odd count is rounded up to even: 3
                // becomes 4.
                salePaywaySize += salePaywaySize%2;
            }
            // Example: 3 payment rows (4 after rounding), 2 promotions, 5 categories and 4 brands
            // give 88 + 15 × 4 = 148 mm; the page is set to 148 + 25 = 173 mm.
            mm += (categorySize + promotionSize + brandUnitSize + salePaywaySize) * _rowSpacing;
            // 小票打印长度
            TscDll.SetPageLength(mm2inch(mm + 25));
            // 打印头
            TscDll.PrintText(2);
            TscDll.DSSetDirection(0);

            String printTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(10), fontSizeTitle, null, "Print:" + printTime);
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(14), fontSizeTitle, null, "当班签名:");
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(18), fontSizeTitle, null, "收款人实收签名:");
            TscDll.PrinterCenterTextinCell(0, dark, 0, 22, 72, fontSizeTitle,
                    null, "销售日结算表");

            DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummaryinfo = dailyPrintBean.getThirdDailySummaryinfo();
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(28), fontSizeTitle, null, "门店:" + thirdDailySummaryinfo.getShopName());
            // Out date and create time are taken as epoch milliseconds and printed as dates only.
            printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getOutDate()));
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(32), fontSizeTitle, null, "销售日:" + printTime);
            printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getCreateTime()));
            TscDll.PrintText(0, dark, mm2inch(44), mm2inch(32), fontSizeTitle, null, "结账日:" + printTime);
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(36), fontSizeTitle, null, "操作员:" + thirdDailySummaryinfo.getCreateUser());
            TscDll.PrintText(0, dark, mm2inch(44), mm2inch(36), fontSizeTitle, null, "经手人:" + thirdDailySummaryinfo.getCheckUser());
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(40), fontSizeTitle, null, "商场报数:" + thirdDailySummaryinfo.getMarketAmount());
            printTime = "";

            // Check time is printed only when present. It is cast to Double before conversion, so
            // it must be held as a Double; otherwise it prints as an empty value.
            if (thirdDailySummaryinfo.getCheckTime() != null) {
                printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Double) thirdDailySummaryinfo.getCheckTime()).longValue()));
            }
            TscDll.PrintText(0, dark, mm2inch(44), mm2inch(40), fontSizeTitle, null, "对账时间:" + printTime);

            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(44), fontSizeTitle, null, "工作小结:" + thirdDailySummaryinfo.getDailyLog());
            TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(48), mm2inch(72), mm2inch(0.3));


            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(49), fontSizeTitle, null, "销售数量:" + dailyPrintBean.getSaleCount());
            TscDll.PrintText(0, dark, mm2inch(44), mm2inch(49), fontSizeTitle, null, "换货:" + dailyPrintBean.getExchangeAmount());
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(53), fontSizeTitle, null, "零售:" + dailyPrintBean.getNormalSaleAmount());
            TscDll.PrintText(0, dark, mm2inch(44), mm2inch(53), fontSizeTitle, null, "其它销售:" + dailyPrintBean.getGrouponSaleAmount());
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(57), fontSizeTitle, null, "收款总额:" + dailyPrintBean.getAmount());
            TscDll.PrintText(0, dark, mm2inch(44), mm2inch(57), fontSizeTitle, null, "退货:" + dailyPrintBean.getReturnAmount());
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(61), fontSizeTitle, null, "期初现金:" + dailyPrintBean.getStartAmount());
            TscDll.PrintText(0, dark, mm2inch(44), mm2inch(61), fontSizeTitle, null, "现金增加:" + dailyPrintBean.getCashAmount());
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(65), fontSizeTitle, null, "期末现金:" + dailyPrintBean.getEndAmount());
            TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(69), mm2inch(72), mm2inch(0.3));


            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch(70), fontSizeTitle + 0.2, null, "收款方式明细");
            TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(74), mm2inch(72), mm2inch(0.3));
            // 表头之后从第15行开始计数
            int rowI = 15;


            //支付方式每行打印两个
            Ypos = _rowLineSpacing + 14;
            DailyPrintBean.SalePaywayVoMapBean salePayway_voMap = dailyPrintBean.getSalePaywayVoMap();
            // The grid position is 4 × rowI + 15 mm. rowI is first decremented to 14 so the first
            // odd entry raises it back to 15 (y 75). Odd entries start a row at x 1; even entries
            // share it at x 39.
            if (salePayway_voMap != null && salePayway_voMap.getRows() != null && salePayway_voMap.getRows().size() > 0) {

                int listLimit = 1;
                rowI--;
                for (DailyPrintBean.SalePaywayVoMapBean.RowsBean rowBean : salePayway_voMap.getRows()) {
                    int tempXpos = 0;
                    if ((listLimit % 2) == 1) {
                        rowI +=1;
                    } else {
                        tempXpos = 38;
                    }
                    TscDll.PrintText(0, dark, mm2inch(xPos + tempXpos), mm2inch(_rowSpacing * rowI + 15), fontSizeTitle, null, rowBean.getPayName()+":"+rowBean.getPayAmount());
                    listLimit++;
                }
                // After three entries rowI is 16; this makes it 17, so the closing rule lands at 4
                // × 17 + 15 = 83 mm below the last row.
                rowI +=1;//需要把无效的算回去
                TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(_rowSpacing * rowI + 15), mm2inch(72), mm2inch(0.3));
                // Ypos becomes 16 only when payment rows exist; otherwise it stays 15 and the next
                // heading takes row 15 (75 mm).
                Ypos = _rowLineSpacing + 15;
            }
            // Each section is a heading, a rule one grid row lower, its rows, and a closing rule.
            // Ypos grows by 1 mm after each rule, so sections drift 1 mm further down each time.
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle + 0.2, null, "结算活动明细");
            rowI++;
            TscDll.Print_HLine(0, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), mm2inch(72), mm2inch(0.3));
            Ypos += _rowLineSpacing;
            DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
            if (promotionVoMap != null && promotionVoMap.getRows() != null && promotionVoMap.getRows().size() > 0) {
                for (DailyPrintBean.PromotionVoMapBean.RowsBean rowBean : promotionVoMap.getRows()) {
                    TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle - 0.3, null, rowBean.getPromotionName());
                    TscDll.PrintText(0, dark, mm2inch(51 ), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, rowBean.getPromotionAmount()+"");
                    rowI++;
                }
                TscDll.Print_HLine(0, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), mm2inch(72), mm2inch(0.3));
                Ypos += _rowLineSpacing;
            }
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle + 0.2, null, "销售分类");
            rowI++;
            //销售分类打印
            TscDll.Print_HLine(0, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), mm2inch(72), mm2inch(0.3));
            Ypos += _rowLineSpacing;
            DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
            // The category and brand tables each print a column-heading row first, which takes one
            // extra rowI step beyond the rows counted in the page estimate.
            if (categoryVoMap != null && categoryVoMap.getRows() != null && categoryVoMap.getRows().size() > 0) {

                TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, "类别" );
                TscDll.PrintText(0, dark, mm2inch(31 ), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, "数量");
                TscDll.PrintText(0, dark, mm2inch(51 ), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, "金额");
                rowI++;
                for (DailyPrintBean.CategoryVoMapBean.RowsBean rowBean : categoryVoMap.getRows()) {
                    TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, rowBean.getCategoryName());
                    TscDll.PrintText(0, dark, mm2inch(31 ), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, rowBean.getQty()+"");
                    TscDll.PrintText(0, dark, mm2inch(51 ), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, rowBean.getAmount()+"");
                    rowI++;
                }
                TscDll.Print_HLine(0, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), mm2inch(72), mm2inch(0.3));
                Ypos += _rowLineSpacing;
            }
            TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle + 0.2, null, "品牌分类");
            rowI++;
            //品牌分类打印
            TscDll.Print_HLine(0, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), mm2inch(72), mm2inch(0.3));
            Ypos += _rowLineSpacing;
            DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
            if (brandUnitVoMap != null && brandUnitVoMap.getRows() != null && brandUnitVoMap.getRows().size() > 0) {

                TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, "品牌" );
                TscDll.PrintText(0, dark, mm2inch(31 ), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, "数量");
                TscDll.PrintText(0, dark, mm2inch(51 ), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, "金额");
                rowI++;
                for (DailyPrintBean.BrandUnitVoMapBean.RowsBean rowBean : brandUnitVoMap.getRows()) {
                    TscDll.PrintText(0, dark, mm2inch(xPos), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, rowBean.getBrandUnitName());
                    TscDll.PrintText(0, dark, mm2inch(31 ), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, rowBean.getQty()+"");
                    TscDll.PrintText(0, dark, mm2inch(51 ), mm2inch((_rowSpacing * rowI) + Ypos), fontSizeTitle, null, rowBean.getAmount()+"");
                    rowI++;
                }
            }
            // The brand table has no closing rule, unlike the sections above it.
            isPrintSuccess = TscDll.PrintText(3);
        }
        return isPrintSuccess;
    }


    /**
     * Delegates to PrinterCode; the overrides below bind PrinterCode's drawing hooks to TscDll and
     * mDark.
     */
    @Override
    protected boolean printEPaySummary(String json) {
        return super.printEPaySummary(json);
    }

    /**
     * Delegates to PrinterCode for each TMS label; it is called once per list element by
     * handlePrintTagShunt.
     */
    @Override
    protected boolean barcodeTMSPrint(TransferTmsBean json) {
        return super.barcodeTMSPrint(json);
    }

    /**
     * Maps PrinterCode's size enums to TscDll font sizes. Example: GoodsFontSize.L gives 1.6 and
     * BankYNDailyFontSize.XL gives 3.2. TransferTMSFontSize XXL and XXXL both give 2; unknown
     * kinds or values fall back to 1.5.
     */
    @Override
    protected double getFontSize(FontSizeIF size){
        double fontSize ;
        if (size instanceof FontSizeIF.GoodsFontSize) {
            switch ((FontSizeIF.GoodsFontSize) size) {
                case S:
                    fontSize = 1.2;
                    break;
                case N:
                    fontSize = 1.5;
                    break;
                case L:
                    fontSize = 1.6;
                    break;
                case XL:
                    fontSize = 1.8;
                    break;
                default:
                    fontSize = 1.5;
                    break;
            }
        } else if (size instanceof FontSizeIF.BankYNDailyFontSize){//签购单、日结单、yn
            switch ((FontSizeIF.BankYNDailyFontSize) size) {
                case N:
                    fontSize = 2;
                    break;
                case L:
                    fontSize = 2.5;
                    break;
                case XL:
                    fontSize = 3.2;
                    break;
                case XXL:
                    fontSize = 4.5;
                    break;
                default:
                    fontSize = 1.5;
                    break;
            }
        }else if (size instanceof FontSizeIF.TransferTMSFontSize){//店转货TMS
            switch ((FontSizeIF.TransferTMSFontSize) size) {
                case N:
                    fontSize = 1.2;
                    break;
                case L:
                    fontSize = 1.4;
                    break;
                case XL:
                    fontSize = 1.5;
                    break;
                case XXL:
                    fontSize = 2;
                    break;
                case XXXL:
                    fontSize = 2;
                    break;
                default:
                    fontSize = 1.5;
                    break;
            }
        }else {
            fontSize = 1.5;
        }
        return fontSize;
    }

    /**
     * Starts a PrinterCode layout. mmLength is passed without conversion, and darkes is stored in
     * mDark, which PrintText, Print_QRCode, PrintCenterTextInCell and PrintCode128 below pass to
     * TscDll, so this must run before them. Always returns true.
     */
    @Override
    protected boolean setPrinterAndDarkStart(long mmLength, int darkes) {
        TscDll.SetPageLength(mmLength);
        TscDll.PrintText(2);
        mDark = darkes;
        return true;
    }

    /**
     * Ends a PrinterCode layout; PrintText(3) gives the result, as in this class's own layouts.
     */
    @Override
    protected boolean setPrinterEnd() {

        return TscDll.PrintText(3);
    }

    /**
     * Passes the direction straight through; this class's own layouts always use 0.
     */
    @Override
    protected boolean setDirection(int direction) {
        return TscDll.DSSetDirection(direction);
    }

    @Override
    protected boolean Print_VLine(double x, double y, double length, double lineWidth) {
        return TscDll.Print_VLine(0,x,y,length,lineWidth);
    }

    @Override
    protected boolean Print_HLine(double x, double y, double length, double lineWidth) {
        return TscDll.Print_HLine(0,x,y,length,lineWidth);
    }

    /**
     * x and y go through mm2inch, and the enum size is resolved by getFontSize.
     */
    @Override
    protected boolean PrintText(double x, double y, FontSizeIF fontSize, boolean bold, String content) {
        return TscDll.PrintText(0,mDark,mm2inch(x),mm2inch(y),getFontSize(fontSize),null,content);
    }

    /**
     * The QR bitmap is generated at size 20 and drawn 20 by 20, like the sale ticket's QR codes.
     */
    @Override
    protected boolean Print_QRCode(double x, double y, double qrWidth, String content){
        Bitmap bitmap = PTKBluetoothPrinterUtil.createQRCode(content, 20);
        return TscDll.PrintQRCode(0,mDark,mm2inch(x),mm2inch(y),20,20,bitmap);
    }

    @Override
    protected boolean PrintCenterTextInCell(double x, double y, double CellWidth, FontSizeIF fontSize, String content) {

        return TscDll.PrinterCenterTextinCell(0,mDark,x,y,CellWidth,getFontSize(fontSize),null,content);
    }

    /**
     * T1 and AUTO draw the same Code 128 symbol with identical parameters; any other type draws
     * nothing and returns false.
     */
    @Override
    protected boolean PrintCode128(double x, double y, double barcodeHeight, Code128Type type, boolean isDecode, String content) {
        boolean isSuccess = false;
        switch (type){
            case T1:
                isSuccess = TscDll.PrintCode128(0,mDark,(float)x,(float)y,8,2,6,1,1.5f,1,content);
                break;
            case AUTO:
                isSuccess = TscDll.PrintCode128(0,mDark,(float)x,(float)y,8,2,6,1,1.5f,1,content);
                break;
            default:
                break;
        }
        return isSuccess;
    }

    /**
     * Returns true without any TscDll call, so PrinterCode layouts that request a cut continue as
     * if it succeeded.
     */
    @Override
    protected boolean SetCutter(int intervalType, boolean isPartialCutting) {
        return true;
    }//TSC不需要切刀
}
