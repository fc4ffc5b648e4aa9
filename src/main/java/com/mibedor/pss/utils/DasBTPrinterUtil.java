/*
 * Prints sale receipts, sale vouchers, mall order slips, courier labels, goods tags, bank-payment
 * signatures, daily reports, card-payment summaries and transfer labels on a Bluetooth printer
 * through the SmartPrint library. Each public request method returns early while a job is running;
 * otherwise it stores its payload in fields along with tagPosition, then opens Bluetooth and
 * starts a connection. The connection result arrives as a message on mHandler. On success,
 * handlePrintTagShunt runs on a worker thread, picks the layout from tagPosition, and closes
 * Bluetooth when it finishes. The layout methods share cursor fields such as tailPos, HeadY and
 * linkList and place everything in millimetres converted to inches by mm2inch, while the
 * PrinterCode overrides at the end let inherited templates draw on the same printer.
 */
package com.mibedor.pss.utils;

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
import android.widget.Toast;

import com.fendario.print.SmartPrint;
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
import com.mibedor.pss.utils.printer.PrinterCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Extending PrinterCode lets the inherited templates (goods tags, e-pay summary, TMS labels) draw
 * through the primitive overrides near the end of this class, which take millimetre arguments and
 * map them onto SmartPrint calls.
 */
public class DasBTPrinterUtil extends PrinterCode {
    private static final String TAG = "DasBTPrinterUtil";//调试用
    private static final String DEVICE_NAME = "DP-230L";// 蓝牙设备的名字----开头
    private static final String DEVICE_NAME_235 = "DP-235L";// 蓝牙设备的名字----开头 235新打印机

    /**
     * printDas casts this to Activity when it builds SmartPrint, so a caller must pass an Activity
     * context or the first print request fails with a ClassCastException; it is also used for
     * toasts, preferences and resources.
     */
    private Context context;
    /**
     * Built lazily by printDas on the first request and reused afterwards; it stays null until
     * then, which is why disConnBTPrinter checks it, while the layout methods assume it exists.
     */
    private SmartPrint mSmartPrint;// 得实蓝牙打印机
    /**
     * The payload fields from here down are written by the request methods on the caller's thread
     * and read later by handlePrintTagShunt on the worker thread, so each new request replaces
     * whatever the previous one stored.
     */
    private SalePrintDto salePrintDto;
    private List<SalesDtlBean> orderDtlList;
    private List<OrderPayWayBean> orderPayWayList;
    private List<CustomerCards> customerCardsList;
    private List<GoodTagBean> goodTagBeanList;
    private ShoppingListBean shoppingListBean;//商城（订单——运单）
    private ExpressInfoBean expressInfoBean;//物流单
    private ExpressJDInfoBean expressJDInfoBean;//京东物流单
    /**
     * printBankSign recycles this bitmap after printing, so the bitmap passed to
     * PrintBankPaySignedList cannot be drawn or printed again.
     */
    private Bitmap mBitmap = null;//银行支付签名图片
    /**
     * Chooses the layout branch in handlePrintTagShunt: the literal 6 selects the sale receipt and
     * the other branches compare against Constant values; a value that matches no branch prints
     * nothing but still closes Bluetooth.
     */
    private int tagPosition;//打印项位置标识
    private int is_ticket_display_shop_address;//是否显示门店详细信息 ：0-显示 1-不显示
    private int is_ticket_display_discount;//是否显示折扣和吊牌价：0-显示 1-不显示
    /**
     * Loop count for receipt, voucher and GD receipt copies; with 0 the loops do not run and
     * nothing is printed for those types, while values above 1 add a 5-second pause after each
     * copy.
     */
    private int num_sale_ticket_pda;//终端小票每次打印张数
    private String organTypeNo;//机构编码
    private int ticket_display_styleno_itemcode;//小票上商品编码是否显示货号 0：货号 1：商品编码

    private int is_ticket_display_order_no;//小票是否显示订单条码：0-显示 1-不显示
    private int is_ticket_display_item_name;//小票是否显示商品名称：0-显示 1-不显示
    private int is_ticket_display_discount_code;//小票是否显示扣率代码：0-显示 1-不显示
    private String print_ticket_remark;//小票特别提示信息
    private String ticket_print_weixin_qrcode;//牌子微信码
    private String ticket_print_weibo_qrcode;//牌子微博码
    private int is_show_vip_info_baroque;//会员参与营销时，是否显示该品牌的会员积分信息 1-显示
    private int is_ticket_display_vip_info;//小票是否显示会员信息 1-显示
    List<TransferTmsBean> mTransferTmsJson;//店间调拨入库TMS标签打印
    DailyPrintBean dailyPrintBean;//日报
    String mEPaySummaryJson;
    /**
     * Set true only when the connection reports success (arg1 3) and cleared in a finally block
     * after the job; it is volatile because the worker thread clears it while the main thread
     * reads it in isPrinting.
     */
    private volatile boolean printing;//打印任务进行中
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * SmartPrint's connection-state messages are handled there; arg1 carries the state code.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // State codes handled: 2 is connecting, 3 is connected and starts the job, 4 is device
            // lost and 0 is disconnected; any other code is ignored.
            switch (msg.arg1) {
                case 2:
                    ToastUtil.toasts(context, "连接中...");
                    break;
                case 3:
                    ToastUtil.toasts(context, "连接成功");
                    // The flag is raised before the job is queued, so a request that arrives while
                    // the worker is still starting is already refused by isPrinting.
                    printing = true;
                    // The job runs off the handler thread because the layout methods do blocking
                    // printer I/O and sleep between copies; the finally block clears the flag even
                    // if a layout method throws.
                    ThreadUtils.getInstance().excute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handlePrintTagShunt();//打印
                            } finally {
                                printing = false;
                            }
                        }
                    });
                    break;
                case 4:
                    ToastUtil.toasts(context, "设备丢失，请重新连接...");
                    break;
                case 0:
                    Logger.d(TAG, "连接已断开，请尝试重新连接");
                    break;
            }
        }

    };
    /**
     * Vertical offset in mm for the receipt header rows below the order barcode; the head methods
     * set it to -11 when the barcode is hidden, and because the preference is read only once in
     * initData it stays consistent for the life of the instance.
     */
    int HeadY = 0;

    //构造函数
    public DasBTPrinterUtil(Context context) {
        // All display preferences are read once here, so preference changes made after
        // construction take effect only in a new instance.
        this.context = context;
        initData();
    }

    Typeface fontface;
    /**
     * Scratch list of "payName:amount" strings, cleared and refilled by each tail method before it
     * lays out the payment row.
     */
    LinkedList<String> linkList = new LinkedList<>();
    /**
     * Character scale shared by the receipt, voucher and order-slip layouts; the label and report
     * methods pass their own literal or local sizes instead.
     */
    double fontSize = 1.4;
    /**
     * Horizontal shift in mm added to every receipt column, so a column written as xPos+14.0 lands
     * at 2 mm and xPos+74.0 lands at 62 mm.
     */
    double xPos = -12.0;

    /**
     * Opens the Bluetooth radio through SmartPrint only when DSIsLinkedBT reports 0, so calling it
     * repeatedly is harmless.
     */
    private void openDasBT() {
        if (mSmartPrint.DSIsLinkedBT() == 0){
            mSmartPrint.DSOpenBT(context);
            Logger.d(TAG, "开启蓝牙");
        }else{
            Logger.d(TAG, "蓝牙已经开启");
        }
    }

    /**
     * Defaults matter here: item name and discount code default to 1 (hidden), everything else
     * defaults to 0 (shown), and the copy count defaults to 1.
     */
    private void initData() {
        fontface = null;
        is_ticket_display_shop_address = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_address", 0);
        is_ticket_display_discount = PreferenceUtils.getPrefInt(context, "is_ticket_display_discount", 0);
        print_ticket_remark = PreferenceUtils.getPrefString(context, "print_ticket_remark", "");
        ticket_print_weixin_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weixin_qrcode", "");
        ticket_print_weibo_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weibo_qrcode", "");
        is_show_vip_info_baroque = PreferenceUtils.getPrefInt(context, "is_show_vip_info_baroque", 0);
        is_ticket_display_vip_info = PreferenceUtils.getPrefInt(context, "is_ticket_display_vip_info", 0);
        ticket_display_styleno_itemcode = PreferenceUtils.getPrefInt(context, "ticket_display_styleno_itemcode", 0);//默认货号
        num_sale_ticket_pda = PreferenceUtils.getPrefInt(context, "num_sale_ticket_pda",1);
        is_ticket_display_order_no=PreferenceUtils.getPrefInt(context, "is_ticket_display_order_no", 0);
        is_ticket_display_item_name=PreferenceUtils.getPrefInt(context, "is_ticket_display_item_name", 1);
        is_ticket_display_discount_code=PreferenceUtils.getPrefInt(context,"is_ticket_display_discount_code",1);
        // The only preference read through the application context; the rest use the context
        // passed to the constructor.
        organTypeNo = PreferenceUtils.getPrefString(context.getApplicationContext(), "organTypeNo", "");
    }

    /**
     * 判断是否有配对，若有，直接连接，否则提示配对
     */
    private void connectBTPrinter() {
        // A new link is attempted only in states 0 and 4, which the handler reports as
        // disconnected and device lost; in any other state the user is told a connection is
        // already under way and nothing else happens.
        if (mSmartPrint.DSGetState() == 0 || mSmartPrint.DSGetState() == 4) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // 如果没有找到配对的蓝牙设备,则提示配对
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // An empty bonded set means no printer was ever paired, so the user is asked to check
            // Bluetooth and no connection is tried.
            if (pairedDevices.size() > 0) {
                // Name of the printer the user chose earlier; an empty value or one shorter than
                // six characters can never satisfy the regionMatches test below, so no device will
                // match.
                String selectPrinterName = PreferenceUtils.getPrefString(context, "printBluetoothDeviceName", "");
                boolean res = false;
                // The first bonded device whose name matches the first six characters of the
                // chosen name, ignoring case, is linked; for example "dp-230L-01" matches a stored
                // "DP-230L", because both start with "DP-230".
                for (BluetoothDevice bluetoothDevice : pairedDevices) {// 查找已选择的打印机
                    if (bluetoothDevice.getName() != null
                            && bluetoothDevice.getName().regionMatches(true, 0, selectPrinterName, 0, 6)) {
                        // DSLinkBT returns before the link is up; success or failure arrives later
                        // as an arg1 state on mHandler, and only state 3 starts printing.
                        mSmartPrint.DSLinkBT(bluetoothDevice.getAddress()); //连接
                        res = true;
                        break;
                    }
                }
                if (!res) {
                    ToastUtil.toasts(context, "PAD没有和得实蓝牙打印机DP-230进行配对");
                }
            } else {// 没有配对的设备，提示请配对蓝牙
                Logger.d(TAG, "PAD没有和蓝牙打印机配对,请检查蓝牙连接情况并重试");
                ToastUtil.toasts(context, "请检查蓝牙连接情况并重试");
            }
        } else {
            Toast.makeText(context.getApplicationContext(), "正在连接，请稍候...", Toast.LENGTH_SHORT).show();
        }
    }

    /*打印：初始化蓝牙打印机,连接打印机*/
    private void printDas() {
        // SmartPrint is created once with the handler that receives connection states and the mode
        // argument 1, then reused by later requests.
        if(mSmartPrint==null){
            mSmartPrint = new SmartPrint((Activity)context, mHandler, 1);
        }
        // Bluetooth must be switched on before the paired-device lookup in connectBTPrinter, which
        // is why the two calls come in this order.
        openDasBT();
        connectBTPrinter();
    }

    /*打印任务进行中时提示并返回true*/
    private boolean isPrinting() {
        // The volatile flag is read once so the toast and the return value agree, even if the
        // worker clears the flag between the two.
        boolean busy = printing;
        if (busy) {
            ToastUtil.toasts(context, "正在打印，请稍候...");
        }
        return busy;
    }

    /*按打印项分流打印，完成后断开蓝牙*/
    private void handlePrintTagShunt() {
        // Receipt branch: prints num_sale_ticket_pda copies; each copy is a separate submitted
        // job.
        if (tagPosition== 6) {      //小票
            for (int i = 0; i < num_sale_ticket_pda; i++) {
                EPrintSaleList(salePrintDto,orderDtlList,orderPayWayList,customerCardsList);
                if (i == num_sale_ticket_pda - 1) {
                    // These toasts are shown through toastsInThread with mHandler because this
                    // code runs on the worker thread, not the UI thread.
                    ToastUtil.toastsInThread(context, "打印数据发送完成", mHandler);
                } else {
                    ToastUtil.toastsInThread(context, "打印数据发送中", mHandler);
                }
                try {
                    // With more than one copy the worker sleeps 5 s after every copy, including
                    // the last, so 3 copies take at least 15 s before Bluetooth closes; a single
                    // copy has no delay.
                    if(num_sale_ticket_pda!=1){
                        Thread.sleep(5000);//5秒
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if(tagPosition ==Constant.SHOPPING_LIST_PRINT){
            // Success or failure here only changes the toast text; Bluetooth is closed afterwards
            // either way.
            if (EPrintShoppingList(shoppingListBean)) {
                ToastUtil.toastsInThread(context, "打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "打印数据发送失败", mHandler);
            }
        }else if (tagPosition == Constant.SALE_VOUCHER__PRINT) {
            for (int i = 0; i < num_sale_ticket_pda; i++) {
                EPrintSaleVoucher(salePrintDto,orderDtlList);
                if (i == num_sale_ticket_pda - 1) {
                    ToastUtil.toastsInThread(context, "打印数据发送完成", mHandler);
                } else {
                    ToastUtil.toastsInThread(context, "打印数据发送中", mHandler);
                }
                try {
                    if(num_sale_ticket_pda!=1){
                        Thread.sleep(5000);//5秒
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }else if (tagPosition == Constant.SALE_GOOD_TAG_PRINT) {
            // isSuccess holds the result of the last copy printed for the current tag only, and it
            // is not reset per tag, so a tag with count 0 runs no copies and reports the previous
            // tag's result (the first tag reports failure).
            boolean isSuccess = false;
            for(int i=0;i<goodTagBeanList.size();i++) {
                for(int j=0;j<goodTagBeanList.get(i).getCount();j++) {
                    // Each copy is passed the tag index, the number of tags and the copy index, so
                    // the inherited printGoods can tell where it is in the batch.
                    isSuccess = printGood(goodTagBeanList.get(i),i,goodTagBeanList.size(),j);
                }
                if (isSuccess) {
                    if(i==goodTagBeanList.size()-1) {
                        ToastUtil.toastsInThread(context, "打印数据发送完成", mHandler);
                    }else{
                        ToastUtil.toastsInThread(context, "打印数据发送中", mHandler);
                    }
                } else {
                    ToastUtil.toastsInThread(context, "打印数据发送失败", mHandler);
                }
            }
        }else if (tagPosition ==Constant.SF_EXPRESS_TAG) {//SF物流标签
            // printTAGB submits two labels, a plain grid label and then the logo template, and the
            // toast reflects only the result of the second.
            if (printTAGB(expressInfoBean)) {
                ToastUtil.toastsInThread(context, "打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.SALE_PAY_SIGNED_PRINT) {//银行支付签名
            // printBankSign already closes Bluetooth itself; the DSCloseBT at the end of this
            // method then runs a second time.
            if (printBankSign(mBitmap)) {
                ToastUtil.toastsInThread(context, "打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.JD_EXPRESS_TAG) {//JD物流标签
            if (PrintJDExpress(expressJDInfoBean)) {
                ToastUtil.toastsInThread(context, "打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.DAILY_DATA_PRINT) {//日报
            if (printDailyPaper(dailyPrintBean)) {
                ToastUtil.toastsInThread(context, "【日报】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【日报】打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.SALE_GD_PRINT) {//国道小票
            for (int i = 0; i < num_sale_ticket_pda; i++) {
                // The GD receipt branch follows the same copy, toast and 5-second-pause pattern as
                // the plain receipt, only with a different layout.
                EGDPrintSaleList(salePrintDto,orderDtlList,orderPayWayList,customerCardsList);
                if (i == num_sale_ticket_pda - 1) {
                    ToastUtil.toastsInThread(context, "打印数据发送完成", mHandler);
                } else {
                    ToastUtil.toastsInThread(context, "打印数据发送中", mHandler);
                }
                try {
                    if(num_sale_ticket_pda!=1){
                        Thread.sleep(5000);//5秒
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (tagPosition == Constant.EPOS_SUMMARY_PRINT) {//银联当日收银汇总小票
            // Delegates to the inherited summary template, which draws through the primitive
            // overrides at the end of this class.
            if (printEPaySummary(mEPaySummaryJson)) {
                ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送失败", mHandler);
            }
        } else if (tagPosition == Constant.TRANFERS_TMS_PRINT) {//店转货-TMS
            // One label per transfer entry; a failed label shows a failure toast but the loop goes
            // on to the next entry.
            for (int i = 0; i < mTransferTmsJson.size(); i++) {
                boolean isSuccess = barcodeTMSPrint(mTransferTmsJson.get(i));
                if (isSuccess) {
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

        // Reached after every branch, including an unmatched tagPosition, so each connection
        // serves one request; if a layout method throws, this line is skipped while the printing
        // flag is still cleared.
        mSmartPrint.DSCloseBT();
    }

    /**
     * mm转化为inch
     */
    private double mm2inch(double mm) {
        // Converts millimetres to inches (25.4 mm per inch), since SmartPrint positions are in
        // inches; for example 50.8 mm becomes 2.0.
        return mm / 25.4;
    }

    /**
     * 断开蓝牙连接
     */
    public void disConnBTPrinter() {
        // Safe to call before any print request because SmartPrint does not exist until the first
        // one.
        if (mSmartPrint != null) {
            mSmartPrint.DSCloseBT();
            Logger.d(TAG, "蓝牙已断开");
        }
    }

    /*销售小票打印*/
    public void localSaleListPrint(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList,
                                   List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int position) {
        // Every request method follows this pattern: refuse while busy, store the payload and
        // tagPosition, then start the connection; the layout runs later on the worker thread, once
        // the printer connects.
        if (isPrinting()) return;
        this.salePrintDto = salePrintDto;
        this.orderDtlList = orderDtlList;
        this.orderPayWayList = orderPayWayList;
        this.customerCardsList = customerCardsList;
        // position is stored as is; passing 6 selects the receipt branch in handlePrintTagShunt.
        this.tagPosition = position;
        printDas();
    }
    /*ShoppingListPrint商城（订单——运单）*/
    public void printShoppingList(ShoppingListBean shoppingListBean, int position) {
        if (isPrinting()) return;
        this.shoppingListBean = shoppingListBean;
        this.tagPosition = position;
        printDas();
    }
    /*线上实物标签打印*/
    public void onlineSaleGoodListPrint(List<GoodTagBean> list, int position) {
        if (isPrinting()) return;
        // The list itself is stored, not a copy, so changes made by the caller before the printer
        // connects show up in the print.
        this.goodTagBeanList = list;
        this.tagPosition = position;
        printDas();
    }
    /*SFExpress顺丰物流标签打印*/
    public void printSFExpress(ExpressInfoBean expressInfoBean, int i) {
        // The parameter i is the branch selector; it should match Constant.SF_EXPRESS_TAG for the
        // SF label to print.
        if (isPrinting()) return;
        this.expressInfoBean = expressInfoBean;
        this.tagPosition = i;
        printDas();
    }

    /*JDExpress京东物流标签打印*/
    public void printJDExpress(ExpressJDInfoBean expressInfoBean, int i) {
        if (isPrinting()) return;
        this.expressJDInfoBean = expressInfoBean;
        this.tagPosition = i;
        printDas();
    }

    /*销售凭证打印*/
    public void SaleVoucherPrint(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int position) {
        // Uses the same salePrintDto and orderDtlList fields as the receipt requests, so whichever
        // request was made last decides what gets printed.
        if (isPrinting()) return;
        this.salePrintDto = salePrintDto;
        this.orderDtlList = orderDtlList;
        this.tagPosition = position;
        printDas();
    }

    /*国道小票打印*/
    public void localGdSaleListPrint(SalePrintDto salePrintDto,
                                     List<SalesDtlBean> orderDtlList,
                                     List<OrderPayWayBean> orderPayWayList,
                                     List<CustomerCards> customerCardsList,
                                     int position) {
        if (isPrinting()) return;
        this.salePrintDto = salePrintDto;
        this.orderDtlList = orderDtlList;
        this.orderPayWayList = orderPayWayList;
        this.customerCardsList = customerCardsList;
        this.tagPosition = position;
        printDas();
    }

    /*银行支付签名*/
    public void PrintBankPaySignedList(Bitmap bitmap, int position) {
        // The bitmap is recycled once printed; the caller must not use it after the job has run.
        if (isPrinting()) return;
        this.mBitmap = bitmap;
        this.tagPosition = position;
        printDas();
    }

    /*日报*/
    public void printDaySettle(DailyPrintBean dailyPrintBean, int position) {
        if (isPrinting()) return;
        this.dailyPrintBean = dailyPrintBean;
        this.tagPosition = position;
        printDas();
    }

    /*银联当日收银汇总小票打印*/
    public void printEPosTodaySummary(String json, int position) {
        if (isPrinting()) return;
        // The raw JSON string is kept and parsed only later, by the inherited printEPaySummary.
        this.mEPaySummaryJson = json;
        this.tagPosition = position;
        printDas();
    }

    /*店间调拨入库TMS标签打印*/
    public void printTransferTMS(List<TransferTmsBean> json, int position) {
        if (isPrinting()) return;
        // The order of these assignments does not matter, because nothing reads them until the
        // connection callback fires.
        this.tagPosition = position;
        this.mTransferTmsJson = json;
        printDas();
    }

    /**
     * @param salePrintDto        主单信息
     * @param orderDtlList        明细列表信息
     * @param orderPayWayList     收款方式列表
     * @param customerCardsList   会员信息列表
     * @return
     */
    public boolean EPrintSaleList(SalePrintDto salePrintDto,
                              List<SalesDtlBean> orderDtlList,
                              List<OrderPayWayBean> orderPayWayList,
                              List<CustomerCards> customerCardsList) {

        // Returns false without touching the printer when the header or detail list is missing or
        // empty; otherwise it returns the result of the final submit call.
        boolean result = false;
        int totalTipLines = 0;
        // In spite of its name, this is the base page length in millimetres; together with
        // totalTipLines it sets the paper length before anything is drawn.
        int printHWidth = 45;
        // Y position in mm of the first item row, just below the header's lower rule at 47 mm.
        double printHight = 48;
        boolean needPrintHead = true;// 是否需要打印Head
        if (salePrintDto != null && orderDtlList != null
                && orderDtlList.size() > 0) {
            int num = orderDtlList.size();// 打印行数
            // 9 mm per item row, which matches the 9.02 mm row step used when drawing; for example
            // 3 items give 45 + 27 = 72 mm.
            printHWidth += (num * 9);
            if (salePrintDto.getPartsAmount() != null) {// 配件
                printHWidth += 4;
            }
            // Fixed footer allowance of 56 mm, covering totals, payments, print time and address;
            // the estimates below add room for optional sections.
            totalTipLines = 56;
            if (!TextUtils.isEmpty(print_ticket_remark)&& !print_ticket_remark.equals("null")) {
                // The notice text is split on the Chinese full stop into segments, and each
                // segment is charged 3 mm per 25-character chunk; one over 25 characters is
                // charged length/25 + 1 chunks, so a 60-character segment is charged 3 × 3 = 9 mm.
                String[] tipLinesList = print_ticket_remark.split("。");
                if (tipLinesList.length > 0) {
                    for (String tipLine : tipLinesList) {
                        if(tipLine.length()>25) {
                            for (int j = 0; j <= tipLine.length() / 25; j++) {
                                totalTipLines += 3;
                            }
                        }else{
                            totalTipLines += 3;
                        }
                    }
                }
            }
            // The order remark gets the same 3 mm-per-25-characters estimate, counted with its
            // "订单备注：" label included.
            if (!FileUtils.isEmpty(salePrintDto.getRemark())) {// 客户订单备注
                String orderTipRemark = salePrintDto.getRemark();
                orderTipRemark = orderTipRemark.concat("订单备注：");
                if(orderTipRemark.length()>25) {
                    for (int j = 0; j <= orderTipRemark.length() / 25; j++) {
                        totalTipLines += 3;
                    }
                }else{
                    totalTipLines += 3;
                }
            }
            // 5 mm per member card when the brand points table will be printed, i.e. the flag is 1
            // and the card list is not empty.
            if (is_show_vip_info_baroque==1&&!ListUtils.isEmpty(customerCardsList)) {//参与会员营销时，显示该品牌的会员积分信息 1-显示
                totalTipLines += customerCardsList.size()*5;
            }
            // QR codes are laid out two per row, 30 mm per row: 1 code gives 30, 4 codes give 60,
            // 3 codes give (1 + 1) × 30 = 60.
            if (!ListUtils.isEmpty(salePrintDto.getPrintQrCodeList())) {//   牌子微信码、微博码
                if(salePrintDto.getPrintQrCodeList().size()==1){
                    totalTipLines += 30;
                }
                else if(salePrintDto.getPrintQrCodeList().size()%2==0){
                    totalTipLines += (salePrintDto.getPrintQrCodeList().size()/2)*30;
                }else{
                    totalTipLines += (salePrintDto.getPrintQrCodeList().size()/2+salePrintDto.getPrintQrCodeList().size()%2)*30;
                }
            }
            // Each lottery ticket QR block takes 35 mm, the same step EprintTail advances per
            // ticket.
            if (!ListUtils.isEmpty(salePrintDto.getGiveOrderTicketList())) {//   小票上抽奖二维码
                totalTipLines += salePrintDto.getGiveOrderTicketList().size()*35;
            }
            // With the order barcode hidden, the page is shortened by 11 mm and item rows start 11
            // mm higher, matching HeadY = -11 in the header.
            if(is_ticket_display_order_no==1){
                printHWidth-=11;
                printHight -= 11;
            }
            // Page length must be set before the header opens the job; for example 2 items with no
            // extras give 45 + 18 + 56 = 119 mm, about 4.69 in.
            mSmartPrint.SetPageLength(mm2inch(printHWidth + totalTipLines));// 打印机的行高

            for (int i = 0; i < num; i++) {
                // The header is drawn on the first pass only; it also starts the job with mode 2
                // and sets ZPL mode and direction.
                if (needPrintHead) {
                    EprintHead(salePrintDto);
                    needPrintHead = false;
                }
                // Preference 0 prints the style number, and only when it is not empty; any other
                // value prints the item code without that check.
                if(ticket_display_styleno_itemcode==0) {
                    if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())){
                        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(printHight),
                                fontSize, fontSize, orderDtlList.get(i).getStyleNo());
                    }
                }else{
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(printHight),
                            fontSize, fontSize, orderDtlList.get(i).getItemCode());
                }
                // The second line of a row, 4 mm lower, shows colour-size when a colour exists and
                // the size alone otherwise.
                if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){//颜色
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(4.0+printHight),
                            fontSize, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());// 颜色-尺码
                }else{
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(4.0+printHight),
                            fontSize, fontSize, orderDtlList.get(i).getSizeNo());// 尺码
                }
                if(is_ticket_display_item_name==0) {
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos + 34.0), mm2inch(4.0 + printHight),
                            fontSize, fontSize, orderDtlList.get(i).getItemName());// 商品名称
                }
                // Tag price and discount are printed only when the preference is 0; a zero tag
                // price prints "--" in both columns, so price2discount never divides by zero here.
                if(is_ticket_display_discount==0) {// 0:显示 1:不显示
                    if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {// 不为0
                        mSmartPrint.PrintText(0, 1, mm2inch(xPos + 42.0), mm2inch(printHight),
                                fontSize, fontSize,
                                orderDtlList.get(i).getTagPrice().toString());// 吊牌价
                        mSmartPrint.PrintText(0, 1, mm2inch(xPos + 59.0), mm2inch(printHight),
                                fontSize, fontSize,
                                price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));// 折扣
                    } else {
                        mSmartPrint.PrintText(0, 1, mm2inch(xPos + 42.0), mm2inch(printHight),
                                fontSize, fontSize, "--");// 吊牌价
                        mSmartPrint.PrintText(0, 1, mm2inch(xPos + 59.0), mm2inch(printHight),
                                fontSize, fontSize, "--");// 折扣


                    }
                }
                // The discount code column sits at xPos+50 and is printed only when its preference
                // is 0; it is hidden by default.
                if(is_ticket_display_discount_code==0) {
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos + 50.0), mm2inch(printHight),
                            fontSize, fontSize, orderDtlList.get(i).getDiscountCode());// 折扣代码

                }
                mSmartPrint.PrintText(0, 1, mm2inch(xPos + 68.0), mm2inch(printHight),
                        fontSize, fontSize, orderDtlList.get(i).getQty().toString());// 数量
                mSmartPrint.PrintText(0, 1, mm2inch(xPos + 74.0), mm2inch(printHight),
                        fontSize, fontSize, orderDtlList.get(i).getAmount()
                                .toString());// 折后金额
                // A dashed separator 6 mm below each row except the last; the last row advances
                // 8.02 mm instead of 9.02, because there is no separator to clear.
                if (i < orderDtlList.size() - 1) {// 非最后一条
                    mSmartPrint
                            .PrintText(
                                    0,
                                    1,
                                    mm2inch(xPos + 12.0),
                                    mm2inch(printHight + 6.0),
                                    fontSize,
                                    fontSize,
                                    "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
                    printHight += 9.02;
                } else {
                    printHight += 8.02;// 最后一条
                }
            }
            // tailPos hands the millimetre cursor to EprintTail through a field, so EprintTail
            // must be called right after this loop and before any other layout changes tailPos.
            tailPos = printHight;//小票尾部锁定  高度
            EprintTail(salePrintDto, orderPayWayList, customerCardsList);// 打印小票尾部
            // The cutter is armed just before the submit, so the paper is cut after this receipt.
            mSmartPrint.DSZPLSetCutter(1, true);// 切纸
            // Mode 3 with empty text ends and submits the page; its boolean is what this method
            // returns.
            result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");// 打印结束,提交任务
        }
        return result;
    }

    /**
     * Millimetre Y cursor shared between the body and tail of the receipt, GD receipt, voucher and
     * order-slip layouts; each body sets it just before its tail is drawn.
     */
    double tailPos = 0;//小票尾部锁定  高度

    private void EprintTail(SalePrintDto salePrintDto,
                                   List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList) {

        // From here printHight is in inches, so the literal offsets below are inches as well:
        // +0.05, +0.2, +0.35 and +0.5 put the totals rows about 3.8 mm apart.
        double printHight = mm2inch(tailPos);
        // The parts row, when present, pushes everything below it down 4 mm, matching the 4 mm
        // added to the page length.
        if ( salePrintDto.getPartsAmount() != null) {// 配件
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight,
                    fontSize, fontSize, "配件");// 配件
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight,
                    fontSize, fontSize, salePrintDto.getPartsAmount().toString());
            printHight += mm2inch(4.0);

        }
        // The rule sits at the cursor, and "合计" sits 0.05 in below it, so the totals row is drawn
        // just under the line.
        mSmartPrint.Print_HLine(0, mm2inch(xPos+12.0), printHight,
                mm2inch(82.0), mm2inch(0.3));
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.05,
                fontSize, fontSize, "合计");// 合计
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+68.0), printHight + 0.05,
                fontSize, fontSize, salePrintDto.getQty().toString());
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight + 0.05,
                fontSize, fontSize, salePrintDto.getAllAmount().toString());
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.2,
                fontSize, fontSize, "应收");// 应收
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight + 0.2,
                fontSize, fontSize, salePrintDto.getAllAmount().toString());

        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.35,
                fontSize, fontSize, "实收");// 实收
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight + 0.35,
                fontSize, fontSize, salePrintDto.getAmount().toString());
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.5,
                fontSize, fontSize, "找零");// 找零
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight + 0.5,
                fontSize, fontSize, salePrintDto.getRemainAmount().toString());
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.75,
                fontSize, fontSize, "收款明细：");// 收款明细
        // This rule is drawn at +0.7 in, just above the "收款明细：" label at +0.75 in, which separates
        // totals from payments.
        mSmartPrint.Print_HLine(0, mm2inch(xPos+12.0), printHight + 0.7,
                mm2inch(82.0), mm2inch(0.3));

        // Cleared first because the list is an instance field reused by every tail.
        linkList.clear();
        /*多个收款明细*/
        if (paywayList != null && paywayList.size() > 0) {
            for (int i = 0; i < paywayList.size(); i++) {
                String payWayStr = paywayList.get(i)
                        .getPayName()
                        + ":"
                        + paywayList.get(i).getAmount();
                linkList.add(payWayStr);
            }
            // Payment entries start 27 mm right of xPos (15 mm on paper), beside the label, and
            // are placed two to a line.
            double pos = 27.0;
            try {
                for (int j = 0; j < linkList.size(); j++) {
                    if (j != 0 && j % 2 == 0) {// 每行两项，换行
                        printHight += mm2inch(3.0);// 换行
                        pos = 27.0;
                    }
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos + pos), printHight + 0.75,
                            fontSize, fontSize, linkList.get(j));// 收款明细
                    // The next entry's x is advanced by 1.5 mm per GB2312 byte: "现金:100.00" is 4
                    // bytes for the two Chinese characters plus 7 ASCII bytes, 11 in all, which
                    // moves x by 16.5 mm.
                    pos += linkList.get(j).getBytes("GB2312").length*1.5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Extra height in inches taken up by the order remark; the time, address and notice
        // sections below are offset by it.
        double tipLine = 0;// 备注高度

        // 订单备注
        String order_remark = salePrintDto.getRemark();
        // The literal string "null" is treated like an empty remark, so a serialised null value is
        // not printed.
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {

            order_remark = "订单备注：".concat(order_remark);
            // Remarks of up to 25 characters, label included, print on one line at x = 2 mm and
            // 0.9 in below the cursor.
            if(order_remark.length()>0 && order_remark.length() <=25){
                mSmartPrint.PrintText( 0, 1, mm2inch(2.0), printHight +
                        0.9, fontSize, fontSize, order_remark);
            }else {
                // Longer remarks print in 25-character chunks 3 mm apart; a 60-character remark
                // prints chunks 0–25 and 25–50 and then the rest from 50, so tipLine grows 6 mm
                // inside the loop and 3 mm after it.
                for (int i = 0; i <= order_remark.length() / 25; i++) {
                    if ((i + 1) * 25 >= order_remark.length()) {
                        mSmartPrint.PrintText( 0, 1, mm2inch(2.0), printHight +
                                0.9 + tipLine, fontSize, fontSize, order_remark.substring(i * 25, order_remark.length()) + " ");
                    } else {
                        mSmartPrint.PrintText( 0, 1, mm2inch(2.0), printHight +
                                0.9 + tipLine, fontSize, fontSize, order_remark.substring(i * 25, (i + 1) * 25));
                        tipLine += mm2inch(3.0);
                    }
                }
            }
            tipLine += mm2inch(3.0);
        }

        // Print time and entry time share one line, 1.15 in below the cursor plus the remark
        // height.
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 1.15 + tipLine, fontSize, fontSize, "打印："
                + DateUtil.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+51.0), printHight + 1.15 + tipLine, fontSize, fontSize, "输单："
                + salePrintDto.getCreateTime());
        // The shop address and phone come from preferences rather than from the sale; the phone
        // line is skipped when empty or the string "null".
        if (is_ticket_display_shop_address==0) {//0:显示 1:不显示
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 1.27 + tipLine, fontSize, fontSize, address);
            if (!TextUtils.isEmpty(TEL)&& !TEL.equals("null")){
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 1.40 + tipLine, fontSize, fontSize, "Tel:" + TEL);
            }
        }
        // Card number, points earned (base plus promotion, each truncated to int) and card level
        // go on a line at +1.0 in, between the payments and the print time.
        if(is_ticket_display_vip_info==1&&!FileUtils.isEmpty(salePrintDto.getVipNo())){
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 1.0 + tipLine,
                    fontSize, fontSize, "卡：" + salePrintDto.getVipNo()
                            +"  本次积分："+(salePrintDto.getBaseScore().intValue()+salePrintDto.getProScore().intValue())+"  卡级别："+salePrintDto.getWildcardName());
        }
        // Every later section moves down half an inch to clear the time and address lines.
        printHight+=0.5;
        // The brand points table starts another 0.4 in lower; rows step 0.14 in from +1.1 in, and
        // afterwards the cursor moves by the rows' extent, e.g. 2 cards leave i at 1.38 and add
        // 0.38 in.
        if (is_show_vip_info_baroque==1 && !ListUtils.isEmpty(customerCardsList)) {//参与会员营销时，显示该品牌的会员积分信息 1-显示
            printHight +=0.4;
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+45.0), printHight + 0.75 + tipLine,
                    fontSize, fontSize, "会员积分信息");
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+16.0), printHight + 0.95 + tipLine,
                    fontSize, fontSize, "品牌名称");
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+45.0), printHight + 0.95 + tipLine,
                    fontSize, fontSize, "累计积分");
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+71.0), printHight + 0.95 + tipLine,
                    fontSize, fontSize, "有效积分");
            double i=1.1;
            for (CustomerCards  customerCards:customerCardsList) {
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+16.0), printHight + i + tipLine,
                        fontSize, fontSize, customerCards.getBrandName());
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+45.0), printHight +i + tipLine,
                        fontSize, fontSize, customerCards.getAccumulatedIntegral()+"");
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+71.0), printHight + i + tipLine,
                        fontSize, fontSize, customerCards.getRemainIntegral()+"");
                i+=0.14;
            }
            printHight += i-1.0;
        }

        // A 1 mm gap is added before the special notice.
        tipLine += mm2inch(1.0);
        if (!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")) {
            String[] tipLinesList = print_ticket_remark.split("。");
            if (tipLinesList.length > 0) {
                 // i starts at the current remark height and grows 3 mm per extra chunk and 4 mm
                 // per segment; it is copied into tipLine after each segment, so the QR codes
                 // start below the last notice line.
                 double i = tipLine;
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+44.0), printHight + tipLine + 1.00,
                        fontSize, fontSize, "特别提示");// 特别提示
                for (String tipLine2 : tipLinesList) {
                    if(tipLine2.length()>25) {
                        for (int j = 0; j <= tipLine2.length() / 25; j++) {
                            if ((j + 1) * 25 >= tipLine2.length()) {
                                mSmartPrint.PrintText(0, 1, mm2inch(xPos + 13.0), 1.10 + printHight + i,
                                        fontSize, fontSize, tipLine2.substring(j * 25, tipLine2.length()));
                            } else {
                                mSmartPrint.PrintText(0, 1, mm2inch(xPos + 13.0), 1.10 + printHight + i,
                                        fontSize, fontSize, tipLine2.substring(j * 25, (j + 1) * 25));
                                i += mm2inch(3.0);
                            }
                        }
                    }else{
                        mSmartPrint.PrintText(0, 1, mm2inch(xPos + 13.0), 1.10 + printHight + i,
                                fontSize, fontSize, tipLine2);
                    }
                    i += mm2inch(4.0);
                    tipLine=i;
                }
            }
        }
        // codeWidth is the horizontal offset in mm of the current QR column: 0 for the left column
        // and 45 for the right.
        int codeWidth = 0;
        if (!ListUtils.isEmpty(salePrintDto.getPrintQrCodeList())) {//小票上二维码图片打印
            // Codes alternate left and right: odd indexes go left and set codeWidth to 45, even
            // ones go right, drop the cursor 1.1 in and reset codeWidth to 0. With 3 codes, code 3
            // is on a new row on the left, and the final odd code also drops 1.1 in.
            for(int i=1;i<=salePrintDto.getPrintQrCodeList().size();i++) {
                SalePrintDto.PrintQrCodeListBean printQrCodeListBean = salePrintDto.getPrintQrCodeList().get(i-1);
                mSmartPrint.PrintText(0, 1, mm2inch(xPos + 15.0+codeWidth), printHight + tipLine + 1.2,
                        fontSize, fontSize, printQrCodeListBean.getName());
                // The QR call takes millimetres, so x is passed without mm2inch and the inch
                // cursor is multiplied back by 25.4; the 20 is the code size passed to SmartPrint.
                mSmartPrint.DSZPLPrintImageQRCodeMM(xPos + 15.0+codeWidth, (printHight+tipLine+1.32)*25.4, 20, printQrCodeListBean.getValue()); //打印二维码
                if(i!=1&&i%2==0){//  左 右 换行
                   printHight+=1.1;
                   codeWidth=codeWidth-45;
                }else {
                    codeWidth = codeWidth + 45;
                    if(i==salePrintDto.getPrintQrCodeList().size()){
                        printHight+=1.1;
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(salePrintDto.getGiveOrderTicketList())) {//小票上抽奖二维码图片打印
            mSmartPrint.PrintText(0, 1, mm2inch(xPos + 13.0), printHight + tipLine + 1.2,
                    fontSize, fontSize, "*********************************************************************");
            for(SalePrintDto.GiveOrderTicketList giveOrderTicket:salePrintDto.getGiveOrderTicketList()) {
                mSmartPrint.DSZPLPrintImageQRCodeMM(xPos + 37.0, (printHight+tipLine+1.4)*25.4, 20, giveOrderTicket.getTicketCode()); //打印二维码
                mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(xPos+7.0), (printHight+tipLine+1.2)+mm2inch(27),mm2inch(80.0), 1, 1,giveOrderTicket.getStr1());
                mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(xPos+7.0), (printHight+tipLine+1.2)+mm2inch(32),mm2inch(80.0), 1, 1,giveOrderTicket.getStr2());
                // Each ticket advances the cursor 35 mm, the same amount the page-length estimate
                // allowed per ticket.
                printHight += mm2inch(35.0);
            }
        }

    }

    /**
     * Called once from EPrintSaleList; it opens the page in ZPL mode, so SetPageLength must
     * already have been called.
     */
    private void EprintHead(SalePrintDto salePrintDto) {
        // 打印机初始化
        mSmartPrint.DSSetDPZplPrint(true);
        // Mode 2 with empty text starts the page; every drawing call before the mode-3 submit
        // belongs to this job.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        //设置条码打印参数
        if (salePrintDto.getOrderNo().length() >= 20){
            // Order numbers of 20 characters or more first change the barcode defaults to (1, 3.0)
            // so the Code 128 below uses them.
            mSmartPrint.DSSetBarcodeDefaults(1,3.0);    //配制条码打印相关参数
        }
        // The shop name is centred in an 80 mm cell at 18 mm and skipped when empty or the string
        // "null".
        if (!TextUtils.isEmpty(salePrintDto.getShopName())&& !salePrintDto.getShopName().equals("null")) {
            mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(xPos+10.0), mm2inch(18.0), mm2inch(80.0), 1, 1, salePrintDto.getShopName());

        }
        if(is_ticket_display_order_no==1){//是否显示订单条码：0-显示 1-不显示
            // Hiding the barcode pulls every following header row up 11 mm through HeadY; the item
            // rows were already moved up by the same amount in EPrintSaleList.
            HeadY=-11;
        }else{

        // The order-number Code 128 starts at 11 mm across and 22 mm down, which leaves room above
        // the 35 mm text rows.
        mSmartPrint.PrintCode128(0, 30, mm2inch(xPos+23.0), mm2inch(22.0), 0.30, 26, 28,true,false,salePrintDto.getOrderNo());
        }
        // When a source order exists its number is shown instead of the current order number, in
        // the same place.
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {// 原单号
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(HeadY+35),
                    fontSize, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
        } else {
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(HeadY+35),
                    fontSize, fontSize, "单号： " + salePrintDto.getOrderNo());
        }
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(HeadY+39),
                fontSize, fontSize, "交易日： " + salePrintDto.getOutDate());
        if (!FileUtils.isEmpty(salePrintDto.getBusinessTypeStr())) {// 销售单类型
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+46.0), mm2inch(HeadY+35),
                fontSize, fontSize,"    "+"类型：" + salePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+46.0), mm2inch(HeadY+35),
                    fontSize, fontSize,"    "+ "类型： ");
        }
        // The random code shares the 35 mm row with the order number and the type, at the far
        // right.
        if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {// 扫码随机码
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+70.0), mm2inch(HeadY+35),
                    fontSize, fontSize,"随机码:" + salePrintDto.getRandomCode());
        }
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+49.0), mm2inch(HeadY+39),
                fontSize, fontSize, "营业员： " + salePrintDto.getAssistantName());
        // The column headers sit between rules at 43 and 47 mm, with HeadY added to all three,
        // which frames the header row.
        mSmartPrint.Print_HLine(0, mm2inch(xPos+12.0), mm2inch(HeadY+43), mm2inch(82.0),
                mm2inch(0.3));
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(43.5+HeadY), fontSize,
                fontSize, "产品");// 商品
        // The header columns follow the same preferences as the row columns in EPrintSaleList, so
        // headers and values appear or disappear together.
        if(is_ticket_display_discount==0) {//0:显示 1:不显示
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+42.0), mm2inch(43.5+HeadY), fontSize,
                    fontSize, "牌价");// 吊牌价
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+59.0), mm2inch(43.5+HeadY), fontSize,
                    fontSize, "折扣");// 折扣率
        }
        if(is_ticket_display_discount_code==0) {//0:显示 1:不显示
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+48.0), mm2inch(43.5+HeadY), fontSize,
                    fontSize, "扣率代码");// 折扣码
        }
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+66.0), mm2inch(43.5+HeadY), fontSize,
                fontSize, "数量");// 数量
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), mm2inch(43.5+HeadY), fontSize,
                fontSize, "金额");// 金额
        mSmartPrint.Print_HLine(0, mm2inch(xPos+12.0), mm2inch(HeadY+47), mm2inch(82.0),
                mm2inch(0.3));
    }

    /*打印 三方物流标签TAGB-顺丰*/

    public boolean printTAGB(ExpressInfoBean expressInfo) {
        // Subtracted from three Y positions, so "顺丰次日" lands at 3.5 mm and the two account rows at
        // 46.7 and 49.4 mm.
        int ypos = 5;
        // Used only for the right border, at 87 - 0.4 - 16 = 70.6 mm, just past the 70 mm
        // horizontal lines.
        int xpos = -16; 
        int lineWidth = 70;
        // This local goes into PrintText's second argument, the slot the overrides at the end fill
        // with mDark; the glyph scale on this label is the literal 1.4.
        int fontSize = 1;
        //打印机初始化
        mSmartPrint.DSSetDPZplPrint(true);
        // A 65 mm page, set before the job is opened with mode 2.
        mSmartPrint.SetPageLength(mm2inch(65.0));
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        //线
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(0), mm2inch(lineWidth), mm2inch(0.3));
        // Six horizontal rules 11 mm apart, from 0 to 55 mm, split the label into five bands:
        // barcode, destination, receiver, sender and goods.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(11), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(22), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(33), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(44), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(55), mm2inch(lineWidth), mm2inch(0.3));

        // The outer verticals frame all 55 mm; shorter inner verticals split off the label column
        // at 9 mm and the right-hand boxes at 54 mm.
        mSmartPrint.Print_VLine(0, mm2inch(1), mm2inch(0), mm2inch(55), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(87-0.4 + xpos), mm2inch(0), mm2inch(55), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(9), mm2inch(11), mm2inch(44), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(24), mm2inch(44), mm2inch(11), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(54), mm2inch(0), mm2inch(22), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(54), mm2inch(44), mm2inch(11), mm2inch(0.3));
    /*条形码*/
        mSmartPrint.PrintCode128(0, 30, mm2inch(3), mm2inch(2.0), 0.2, 26, 28,true,false,expressInfo.getExpressNo());
        //大字
        mSmartPrint.PrintText(0, fontSize, mm2inch(56), mm2inch(8.5-ypos), 1.6, 1.6,"顺丰次日");
        //目的地
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(12.0), 1.4, 1.4, "目");
        // Field labels are stacked one character per line, 3 mm apart, inside the 8 mm column left
        // of the x = 9 mm divider.
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(15), 1.4, 1.4, "的");
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(18), 1.4, 1.4, "地");
        // The route code is printed only when it is not empty and not the string "null"; all other
        // fields print as they are.
        if (!TextUtils.isEmpty(expressInfo.getDestCode())&&!expressInfo.getDestCode().equals("null"))
        mSmartPrint.PrintText(0, fontSize, mm2inch(11), mm2inch(15), 1.4, 1.4, expressInfo.getDestCode()+"");//路由代码
        mSmartPrint.PrintText(0, fontSize, mm2inch(55), mm2inch(12.0), 1.4, 1.4, "收件号：");
        mSmartPrint.PrintText(0, fontSize, mm2inch(55), mm2inch(15), 1.4, 1.4, "寄件员：");
        mSmartPrint.PrintText(0, fontSize, mm2inch(55), mm2inch(18), 1.4, 1.4, "派件员：");
        //收件人
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(23), 1.4, 1.4, "收");
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(26), 1.4, 1.4, "件");
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(29), 1.4, 1.4, "人");
        // Name and phone, and province, city and county, are joined without separators into single
        // lines.
        mSmartPrint.PrintText(0, fontSize, mm2inch(12), mm2inch(23), 1.4, 1.4,  expressInfo.getReceivingName()+expressInfo.getReceivingTel());
        mSmartPrint.PrintText(0, fontSize, mm2inch(12), mm2inch(26), 1.4, 1.4,  expressInfo.getProvince()+expressInfo.getCity()+expressInfo.getCounty());
        mSmartPrint.PrintText(0, fontSize, mm2inch(12), mm2inch(29), 1.4, 1.4,  expressInfo.getReceivingAddress());
        //寄件人
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(34), 1.4, 1.4, "寄");
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(37), 1.4, 1.4, "件");
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(40), 1.4, 1.4, "人");
        mSmartPrint.PrintText(0, fontSize, mm2inch(12), mm2inch(34), 1.4, 1.4,  expressInfo.getFromName()+expressInfo.getFromTel());
        mSmartPrint.PrintText(0, fontSize, mm2inch(12), mm2inch(37), 1.4, 1.4,  expressInfo.getFromProvince()+expressInfo.getFromCity()+expressInfo.getFromCounty());
        mSmartPrint.PrintText(0, fontSize, mm2inch(12), mm2inch(40), 1.4, 1.4,  expressInfo.getFromAddress());
        //托寄物
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(45), 1.4, 1.4, "托");
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(48), 1.4, 1.4, "寄");
        mSmartPrint.PrintText(0, fontSize, mm2inch(4), mm2inch(51), 1.4, 1.4, "物");
        // Payment details sit in the goods band, right of the 24 mm divider.
        mSmartPrint.PrintText(0, fontSize, mm2inch(26), mm2inch(44), 1.4, 1.4,  "付款方式："+expressInfo.getPayMode());
        mSmartPrint.PrintText(0, fontSize, mm2inch(26), mm2inch(51.7-ypos), 1.4, 1.4,  "月结账号："+ expressInfo.getMonthCard());
        mSmartPrint.PrintText(0, fontSize, mm2inch(26), mm2inch(54.4-ypos), 1.4, 1.4,  "第三方地区："+expressInfo.getPayAreaCode());
        mSmartPrint.PrintText(0, fontSize, mm2inch(26), mm2inch(52), 1.4, 1.4, "重量：          费用:   ");
        mSmartPrint.PrintText(0, fontSize, mm2inch(55), mm2inch(45), 1.4, 1.4, "签名：");//签名
        mSmartPrint.PrintText(0, fontSize, mm2inch(60), mm2inch(51), 1.4, 1.4, "__月__日");

        // The first label is submitted here, but its result is discarded.
        mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");// 打印结束
        // A second label is printed right after, using the template with images, for the
        // expressInfoBean field rather than the parameter; its result is what this method returns.
        return PrintExpressTAGTest(expressInfoBean);
    }

    /**
     * 顺丰物流标签模版（带logo）
     */
    public boolean PrintExpressTAGTest(ExpressInfoBean expressInfo) {

        // As in printTAGB, this only positions the right border at 87 - 0.4 - 16 = 70.6 mm.
        int xpos = -16;
        int lineWidth = 70;
        //打印机初始化
        mSmartPrint.DSSetDPZplPrint(true);
        // 70 mm page, 5 mm longer than the grid-only label, to fit the image header band from 3 to
        // 23 mm.
        mSmartPrint.SetPageLength(mm2inch(70));
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        //线
        double fontSize = 1.4;
        double fontTelSize = 1.4;
        // The rules at 3, 23, 34, 45 and 56 mm mark off the header with logo and barcode, sender,
        // receiver and remark bands.
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(3), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(23), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(34), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(45), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(1), mm2inch(56), mm2inch(lineWidth), mm2inch(0.3));

        mSmartPrint.Print_VLine(0, mm2inch(1), mm2inch(3), mm2inch(53), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(87-0.4 + xpos), mm2inch(3), mm2inch(53), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(9), mm2inch(23), mm2inch(22), mm2inch(0.3));
        // A vertical at 27 mm between 3 and 23 mm separates the logo column from the barcode.
        mSmartPrint.Print_VLine(0, mm2inch(27), mm2inch(3), mm2inch(20), mm2inch(0.3));

        // Both images are scaled to 160 × 55 pixels whatever their source size; a resource that
        // fails to decode comes back as null from resizeImage and is skipped below.
        Bitmap sfBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_logo);
        sfBitmap = resizeImage(sfBitmap, 160, 55);

        Bitmap sfTel = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_tel);
        sfTel = resizeImage(sfTel, 160, 55);

        //打印 logo
        if (sfBitmap !=null ) {
            // The logo at (3.5, 5) mm and the phone image at (3.5, 13) mm are stacked inside the
            // 27 mm header column.
            mSmartPrint.DSZPLPrintImageWhite(mm2inch(3.5),
                    mm2inch(5),sfBitmap, 300.0);
        }

        //打印 电话
        if (sfTel !=null ){
            mSmartPrint.DSZPLPrintImageWhite(mm2inch(3.5),
                    mm2inch(13),sfTel, 300.0);

        }
    /*条形码*/
        mSmartPrint.PrintCode128Auto(0, 30, mm2inch(28), mm2inch(6.0), 0.26, 26, 26,true,false, expressInfo.getExpressNo()+"");

        //寄件人
        mSmartPrint.PrintText(0, 1, mm2inch(4), mm2inch(24), fontSize, fontSize, "寄");
        // Sender labels in the 24–30 mm band and receiver labels in the 35–41 mm band match the
        // rules at 23, 34 and 45 mm.
        mSmartPrint.PrintText(0, 1, mm2inch(4), mm2inch(27), fontSize, fontSize, "件");
        mSmartPrint.PrintText(0, 1, mm2inch(4), mm2inch(30), fontSize, fontSize, "人");
        //收件人
        mSmartPrint.PrintText(0, 1, mm2inch(4), mm2inch(35), fontSize, fontSize, "收");
        mSmartPrint.PrintText(0, 1, mm2inch(4), mm2inch(38), fontSize, fontSize, "件");
        mSmartPrint.PrintText(0, 1, mm2inch(4), mm2inch(41), fontSize, fontSize, "人");
        //寄件人详情
        mSmartPrint.PrintText(0, 1, mm2inch(12), mm2inch(24), fontTelSize, fontTelSize,  expressInfo.getFromName()+expressInfo.getFromTel());
        // Detail lines start at 12 mm, right of the 9 mm divider, three to a band and 3 mm apart.
        mSmartPrint.PrintText(0, 1, mm2inch(12), mm2inch(27), fontTelSize, fontTelSize,  expressInfo.getFromProvince()+expressInfo.getFromCity()+expressInfo.getFromCounty());
        mSmartPrint.PrintText(0, 1, mm2inch(12), mm2inch(30), fontTelSize, fontTelSize,  expressInfo.getFromAddress());
        //收件人详情
        mSmartPrint.PrintText(0, 1, mm2inch(12), mm2inch(35), fontTelSize, fontTelSize,  expressInfo.getReceivingName()+expressInfo.getReceivingTel());
        mSmartPrint.PrintText(0, 1, mm2inch(12), mm2inch(38), fontTelSize, fontTelSize,  expressInfo.getProvince()+expressInfo.getCity()+expressInfo.getCounty());
        mSmartPrint.PrintText(0, 1, mm2inch(12), mm2inch(41), fontTelSize, fontTelSize,  expressInfo.getReceivingAddress());
        //备注
        mSmartPrint.PrintText(0, 1, mm2inch(2), mm2inch(49), fontTelSize, fontTelSize,  "备注：");

        // Submitting with mode 3 returns SmartPrint's result, which printTAGB then reports as its
        // own.
        boolean result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");// 打印结束,提交任务
        return result;
    }

    /**
     * 京东物流单
     *
     * @param expressJDInfoBean
     * @return
     */
    private boolean PrintJDExpress(ExpressJDInfoBean expressJDInfoBean) {
        //打印机初始化
        mSmartPrint.DSSetDPZplPrint(true);
        // 65 mm page set before the job is opened.
        mSmartPrint.SetPageLength(mm2inch(65.0));
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        //线
        int xpos = 0;
        int lineWidth = 74;
        double fontSize = 1.4;
        // Rules at 1, 17, 26, 31, 47 and 58 mm, 74 mm wide, form the barcode band, the sort-centre
        // bands, the address band and the signature band.
        mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(1), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(17), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(26), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(31), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(47), mm2inch(lineWidth), mm2inch(0.3));
        mSmartPrint.Print_HLine(0, mm2inch(xpos), mm2inch(58), mm2inch(lineWidth), mm2inch(0.3));

        // The 36 mm vertical splits the lower bands into sender on the left and receiver on the
        // right.
        mSmartPrint.Print_VLine(0, mm2inch(xpos), mm2inch(1), mm2inch(57), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(36), mm2inch(17), mm2inch(41), mm2inch(0.3));
        mSmartPrint.Print_VLine(0, mm2inch(72), mm2inch(1), mm2inch(57), mm2inch(0.3));

        // The upper barcode encodes the waybill number with "-1-1-" appended; the lower one at 48
        // mm encodes the bare number.
        mSmartPrint.PrintCode128Auto(0, 30, mm2inch(2), mm2inch(4), 0.3, 26, 28, true, false, expressJDInfoBean.getExpressNo()+"-1-1-");

        // The text "鞋服", the large "众" and the weight "1.00KG" are fixed strings, the same on
        // every label.
        mSmartPrint.PrintText(0, 1, mm2inch(65), mm2inch(2), fontSize, fontSize, "鞋服");
        mSmartPrint.PrintText(0, 8, mm2inch(63), mm2inch(6), 1.8, 1.8, "众");

        mSmartPrint.PrintText(0, 1, mm2inch(60), mm2inch(12), fontSize, fontSize, "1.00KG");
        mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(18), fontSize, fontSize, "始发地:" + expressJDInfoBean.getMoreInfo().getSourceSortCenterName());
        // Sort codes are centred in 36 mm cells, one per half, under the source and destination
        // centre names.
        mSmartPrint.PrintCenterTextInCell(0, 8, mm2inch(xpos), mm2inch(22), mm2inch(36), 1, 1, expressJDInfoBean.getMoreInfo().getSourceCrossCode()+"-"+expressJDInfoBean.getMoreInfo().getSourceTabletrolleyCode());
        mSmartPrint.PrintText(0, 1, mm2inch(37), mm2inch(18), fontSize, fontSize, "目的地:" + expressJDInfoBean.getMoreInfo().getTargetSortCenterName());
        mSmartPrint.PrintCenterTextInCell(0, 8, mm2inch(36), mm2inch(22), mm2inch(36), 1, 1, expressJDInfoBean.getMoreInfo().getSlideNo()+"-"+expressJDInfoBean.getMoreInfo().getTargetTabletrolleyCode());
        mSmartPrint.PrintCenterTextInCell(0, 8, mm2inch(xpos), mm2inch(27), mm2inch(36), 1, 1, expressJDInfoBean.getMoreInfo().getSiteName() + "   " + expressJDInfoBean.getMoreInfo().getRoad());
        mSmartPrint.PrintCenterTextInCell(0, 8, mm2inch(36), mm2inch(27), mm2inch(36), 1, 1, expressJDInfoBean.getMoreInfo().getAging() + "   " + expressJDInfoBean.getMoreInfo().getAgingName()+"   1/1");
        // Sender province, city, county and address are joined into one string and then wrapped
        // below.
        String order_remark = expressJDInfoBean.getFromProvince()+expressJDInfoBean.getFromCity()+expressJDInfoBean.getFromCounty()+expressJDInfoBean.getFromAddress();
        double tipLine = 0;// 地址行高
        //发件人   寄方地址
        if (!FileUtils.isEmpty(order_remark)){
            // The "寄方:" label counts toward the 13-character chunks, because the left column is
            // only 36 mm wide.
            order_remark = "寄方:".concat(order_remark);
            if(order_remark.length()>0 && order_remark.length() <=13){
                mSmartPrint.PrintText( 0, 1, mm2inch(1), mm2inch(32), fontSize, fontSize, order_remark);
            }else {
                // Wrapping example: 23 characters give chunks 0–13 and 13–23, so tipLine grows 3
                // mm inside the loop and 3 mm after it, which puts the sender name at 38 mm.
                for (int i = 0; i <= order_remark.length() / 13; i++) {
                    if ((i + 1) * 13 >= order_remark.length()) {
                        mSmartPrint.PrintText( 0, 1, mm2inch(1), mm2inch(32) +
                                tipLine, fontSize, fontSize, order_remark.substring(i * 13, order_remark.length()) + " ");
                    } else {
                        mSmartPrint.PrintText( 0, 1, mm2inch(1), mm2inch(32) +
                                tipLine, fontSize, fontSize, order_remark.substring(i * 13, (i + 1) * 13));
                        tipLine += mm2inch(3.0);
                    }
                }
            }
            tipLine += mm2inch(3.0);
        }
        //发件人   名字 电话
        if (expressJDInfoBean.getFromName().length() >= 7){
            // Names of 7 or more characters get their own line with the phone 3 mm below; shorter
            // names share a line with the phone.
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(32)+tipLine, fontSize, fontSize, expressJDInfoBean.getFromName());
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(35)+tipLine, fontSize, fontSize,expressJDInfoBean.getFromTel());
        }else {
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(32)+tipLine, fontSize, fontSize, expressJDInfoBean.getFromName() + "  " + expressJDInfoBean.getFromTel());
        }
        //收件人   收方地址
        order_remark = expressJDInfoBean.getProvince()+expressJDInfoBean.getCity()+expressJDInfoBean.getCounty()+expressJDInfoBean.getReceivingAddress();
        // The receiver column keeps its own height, so it is reset here and starts at 32 mm again,
        // level with the sender.
        tipLine = 0;
        if (!FileUtils.isEmpty(order_remark)){
            order_remark = "收方:".concat(order_remark);
            // The receiver address uses the same 13-character wrap as the sender, but at x = 37
            // mm.
            if(order_remark.length()>0 && order_remark.length() <=13) {
                mSmartPrint.PrintText(0, 1, mm2inch(37), mm2inch(32), fontSize, fontSize, order_remark);
            }else {
                for (int i = 0; i <= order_remark.length()/ 13; i++) {
                    if((i+1)*13>=order_remark.length()){
                        mSmartPrint.PrintText( 0, 1, mm2inch(37), mm2inch(32)+tipLine, fontSize, fontSize, order_remark.substring(i*13, order_remark.length())+" "); }
                    else
                    {
                        mSmartPrint.PrintText( 0, 1, mm2inch(37), mm2inch(32)+tipLine, fontSize, fontSize, order_remark.substring(i*13,(i+1)*13));
                        tipLine += mm2inch(3.0);
                    }
                }
            }
            tipLine+= mm2inch(3.0);
        }
        // Receiver name and phone go right under the wrapped receiver address.
        mSmartPrint.PrintText(0, 1, mm2inch(37), mm2inch(32)+tipLine, fontSize, fontSize, expressJDInfoBean.getReceivingName() + "  " + expressJDInfoBean.getReceivingTel());

        mSmartPrint.PrintText(0, 1, mm2inch(37), mm2inch(51), fontSize, fontSize,"客户签字:");
        // The lower barcode at (1, 48) mm sits in the signature band, left of the "客户签字:" text at
        // 37 mm.
        mSmartPrint.PrintCode128Auto(0, 30, mm2inch(1), mm2inch(48), 0.2, 26, 28, true, false, expressJDInfoBean.getExpressNo());
        //打印结束
        boolean result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");// 打印结束,提交任务


        return result;
    }

    /**
     * 价格转化为 折扣
     *
     * @param bd1 原价
     * @param bd2 结算价
     * @return
     */
    private String price2discount(BigDecimal bd1, BigDecimal bd2) {

        // Result text: "100%" when the prices are equal, "0" when the settle price is above the
        // tag price, otherwise settle/tag as a percentage with at most two decimals, truncated
        // rather than rounded.
        String discount;
        // Equality is tested through isZero on the difference's text, so 100.00 - 100.00 = "0.00"
        // counts as equal.
        if (isZero(bd1.subtract(bd2).toString())) {
            discount = "100%";
        } else {
            // compareTo is used rather than equals, so a difference in scale alone does not affect
            // the result.
            if (bd1.compareTo(bd2) == -1) {//原价比结算价低
                discount = "0";
            } else {

                BigDecimal bd;
                // Eight decimal places with HALF_UP before the conversion to double; for example
                // 100/300 gives 0.33333333.
                bd = bd2.divide(bd1, 8, RoundingMode.HALF_UP);
                System.out.println("bd= " + bd);
                // Split at the dot of the double's text: 33.333333 gives "33" and "333333", which
                // becomes "33.33%"; 75.0 gives "75" and "0", which becomes "75%".
                String dStr = "" + new BigDecimal(100).multiply(bd).doubleValue();
                String[] tmp = dStr.split("\\.");
                if (isZero("0." + tmp[1])) {
                    discount = tmp[0] + "%";
                } else {
                    // Two or more decimals are cut to two, not rounded; for example 60.5/80 =
                    // 75.625 becomes "75.62%".
                    if (tmp[1].length() >= 2) {// 保留2位小数
                        String s = tmp[1].substring(0, 2);
                        discount = tmp[0] + "." + s + "%";
                    } else {
                        // A single non-zero decimal keeps the whole double text, e.g. 75.5 becomes
                        // "75.5%".
                        discount = dStr + "%";
                    }
                }
            }
        }
        return discount;
    }

    /**
     * Decides zero-ness from the decimal text alone: the string must start with '0', and any
     * digits after the dot must all be '0'. So "0", "0.00" and "0.000" are true, while "0.5" and
     * "10" are false.
     */
    private boolean isZero(String str) {
        boolean result = false;
        if (str.startsWith("0")) {
            if (str.contains(".")) {
                String[] str2 = str.split("\\.");
                // After a split on the dot, the fractional part is checked byte by byte; 48 is the
                // ASCII code of '0'.
                if (str2[1] != null) {
                    for (byte b : str2[1].getBytes()
                            ) {
                        System.out.println("b " + b);
                        if (b != 48) return false;
                    }
                }
            }
            // Reached when the string starts with '0' and either has no dot or has only zeros
            // after it.
            result = true;
        }
        return result;
    }

    /**
     * 按指定宽高缩放图片
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        // Returns null for a null input or when scaling throws, so callers must check the result.
        Bitmap resizedBitmap = null;
        if (bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // X and Y are scaled separately to reach exactly w × h, without keeping the aspect
                // ratio; for example 320 × 110 scaled to 160 × 55 uses 0.5 on both axes.
                float scaleWidth = (float) w / width;
                float scaleHeight = (float) h / height;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // The true flag asks createBitmap to filter while scaling.
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resizedBitmap;
    }

    /*商城订单（订单——运单）打印*/
    public boolean EPrintShoppingList(ShoppingListBean shoppingListBean) {
        // Returns false when the bean or its detail list is missing or empty; otherwise it returns
        // the result of the final submit.
        boolean result = false;
        // Base page length in mm; 8 mm is added per item row below.
        int printHWidth = 46;
        double printHight = 50;
        // Constant offset applied to the item rows, the second header rule and the tail cursor; it
        // moves them up 5 mm.
        int citySum = -5;
        String customerInfor = "";
        if (shoppingListBean != null) {

            List<ShoppingListBean.OcOrderDtlDto> orderDtlList = shoppingListBean.getOrderDtls();
            if (orderDtlList != null && orderDtlList.size() > 0) {
                int num = orderDtlList.size();// 打印行数

                String tipLines = shoppingListBean.getPrintTicketRemark();
                // Only the first custom-info entry is printed.
                if (!ListUtils.isEmpty(shoppingListBean.getOrderCustomInfoList())) {
                    customerInfor = shoppingListBean.getOrderCustomInfoList().get(0);
                }
                /*起始高度、行高、尾行数*/
                printHWidth += (num * 8);
                // Notice allowance: 20 mm without a notice, or 30 mm plus 3 mm per 26-character
                // chunk of each "。"-separated segment when there is one.
                int totalTipLines = 20;
                if (!TextUtils.isEmpty(tipLines)&& !tipLines.equals("null")) {
                    totalTipLines = 30;
                    String[] tipLinesList = tipLines.split("。");

                    if (tipLinesList.length > 0) {

                        for (String tipLine : tipLinesList) {
                            if(tipLine.length()>26) {
                                for (int j = 0; j <= tipLine.length() / 26; j++) {
                                    totalTipLines += 3;
                                }
                            }else{
                                totalTipLines += 3;
                            }
                        }
                    }
                }
                // Extra room in mm for the return-address line (4) and for the courier name and
                // barcode (13).
                if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())) {
                    totalTipLines += 4;
                }
                if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {
                    totalTipLines += 13;
                }
                if (!FileUtils.isEmpty(customerInfor)) {
                    if(customerInfor.length()>26) {
                        for (int j = 0; j <= customerInfor.length() / 26; j++) {
                            totalTipLines += 3;
                        }
                    }else{
                        totalTipLines += 3;
                    }
                }
                // For example 2 items, no notice and an express number give 46 + 16 + 20 + 13 = 95
                // mm.
                mSmartPrint.SetPageLength(mm2inch(printHWidth + totalTipLines));// 打印机的行高

                // This job is opened without DSSetDPZplPrint, unlike the receipt and label
                // layouts.
                mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
                mSmartPrint.DSSetDirection(0);
                mSmartPrint.PrintText(0, 1, mm2inch(33), mm2inch(5), fontSize, fontSize,
                        shoppingListBean.getTitle());
                // The barcode at (3, 8) mm is drawn without human-readable text; the number is
                // printed as text at 17 mm instead.
                mSmartPrint.PrintCode128(0, 30, mm2inch(3), mm2inch(8), 0.30, 30, 28,false,false,shoppingListBean.getOrderNo());
                mSmartPrint.PrintText(0, 1, mm2inch(3), mm2inch(17), fontSize, fontSize,
                        shoppingListBean.getOrderNo());
                // Order source 0 shows the internal number, source 1 shows the third-party number
                // when it is present and not "null", and any other source shows no number line.
                if(shoppingListBean.getOrderSource()==0) {
                    mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(21), fontSize,
                            fontSize, "订单编号： " + shoppingListBean.getOrderNo());
                }else if(shoppingListBean.getOrderSource()==1&&!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo())&& !shoppingListBean.getThirdOrderNo().equals("null")) {
                    mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(21), fontSize,
                            fontSize, "订单编号： " + shoppingListBean.getThirdOrderNo());
                }
                // Addresses longer than 20 characters go on two lines, at 33 and 36 mm, with the
                // label only on the first.
                if(!FileUtils.isEmpty(shoppingListBean.getAddress())) {
                    String address = shoppingListBean.getAddress();
                    if(address.length()>20){//  收货地址 过长处理
                        mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(33), fontSize,
                                fontSize, "收货人地址："+ shoppingListBean.getAddress().substring(0,20));
                        mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(36), fontSize,
                                fontSize, shoppingListBean.getAddress().substring(20));
                    }else {
                        mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(33), fontSize,
                                fontSize, "收货人地址："+ shoppingListBean.getAddress());
                    }
                }
                // 收货信息
                if (!TextUtils.isEmpty(shoppingListBean.getReceivingName())&& !shoppingListBean.getReceivingName().equals("null")) {
                    // Customer name and pickup code share the 25 mm row, left and right.
                    mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(25), fontSize,
                            fontSize, "客户名称： " + shoppingListBean.getReceivingName());
                }
                //提货码
                if(!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
                    mSmartPrint.PrintText(0, 1, mm2inch(47), mm2inch(25), fontSize,
                            fontSize, "提货码： " + shoppingListBean.getDzdpPickupCode());
                }

                // Pay time is formatted as epoch milliseconds in the device's default time zone.
                mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(29), fontSize,
                        fontSize, "订购时间： "
                                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(new Date(shoppingListBean.getPayTime())));

                mSmartPrint.PrintText(0, 1, mm2inch(47), mm2inch(29), fontSize,
                        fontSize, "商品数量： " + shoppingListBean.getQty());// 数量
                mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(40), fontSize,
                        fontSize, "品牌");// 品牌
                mSmartPrint.PrintText(0, 1, mm2inch(13), mm2inch(40), fontSize,
                        fontSize, "商品名称");// 商品名称
                mSmartPrint.PrintText(0, 1, mm2inch(52), mm2inch(40), fontSize,
                        fontSize, "规格");// 规格
                mSmartPrint.PrintText(0, 1, mm2inch(67), mm2inch(40), fontSize,
                        fontSize, "数量");// 数量
                // The column header sits between rules at 39 and 48.5 + citySum = 43.5 mm.
                mSmartPrint.Print_HLine(0, mm2inch(0), mm2inch(39), mm2inch(80.0),
                        mm2inch(0.30));
                mSmartPrint.Print_HLine(0, mm2inch(0), mm2inch(48.5 + citySum), mm2inch(80.0),
                        mm2inch(0.30));

                // Rows start at printHight + citySum = 45 mm; each advances 4.02 mm, plus another
                // 4.02 mm when the item name wraps.
                for (int i = 0; i < num; i++) {
                    String brandName = orderDtlList.get(i).getBrandName();
                    // Brand names longer than 4 characters continue on a second line, 3 mm lower,
                    // in the same 12 mm column.
                    if(brandName.length()>4) {
                        mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(citySum + printHight),
                                fontSize, fontSize, brandName.substring(0,4));// 品牌
                        mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(3 + printHight + citySum),
                                fontSize, fontSize, brandName.substring(4,brandName.length()));// 品牌
                    }else {
                        mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(citySum + printHight),
                               fontSize, fontSize, brandName); // 品牌
                    }

                    mSmartPrint.PrintText(0, 1, mm2inch(52), mm2inch(citySum + printHight), fontSize,
                            fontSize, orderDtlList.get(i).getThirdSpec());// 规格
                    mSmartPrint.PrintText(0, 1, mm2inch(67), mm2inch(citySum + printHight), fontSize,
                            fontSize, orderDtlList.get(i).getQty() + "");// 数量
                    String itemName = orderDtlList.get(i).getItemName();
                    // Names longer than 14 characters wrap once: characters 14–42 go on the second
                    // line, and names over 42 characters end with "..." after character 42. A
                    // 50-character name prints 14 characters, then 28 plus "...".
                    if (itemName.length() > 14) {// 商品名称过长换行，最多显示42个字
                        mSmartPrint.PrintText(0, 1, mm2inch(13), mm2inch(citySum + printHight), fontSize,
                                fontSize, itemName.substring(0, 14));
                        if (itemName.length() <= 42) {
                            mSmartPrint.PrintText(0, 1, mm2inch(13), mm2inch(3 + printHight + citySum), fontSize,
                                    fontSize, itemName.substring(14, itemName.length()));
                        } else {
                            mSmartPrint.PrintText(0, 1, mm2inch(13), mm2inch(3 + printHight + citySum), fontSize,
                                    fontSize, itemName.substring(14, 42) + "...");
                        }
                        printHight += 4.02;
                    } else {
                        mSmartPrint.PrintText(0, 1, mm2inch(13), mm2inch(citySum + printHight), fontSize,
                                fontSize, itemName);// 商品名称
                    }
                    printHight += 4.02;
                }
                // Tail cursor: the rows' end plus the same -5 mm offset plus a 1 mm gap.
                tailPos = printHight + citySum + 1.0;

                // Below this point the cursor is in inches, so offsets like 0.04 and 0.06 are
                // inches too.
                double printHight2 = mm2inch(tailPos);
                mSmartPrint.Print_HLine(0, mm2inch(0), printHight2 + 0.04, mm2inch(80.0),
                        mm2inch(0.30));
                //定制信息
                if (!FileUtils.isEmpty(customerInfor)){
                    // The custom-info heading and text are wrapped at 26 characters, 3 mm apart,
                    // with a 4 mm gap after the block.
                    mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2+0.06, fontSize,
                            fontSize, "定制信息");
                    printHight2 += mm2inch(3.0);
                    if(customerInfor.length()>26) {
                        for (int j = 0; j <= customerInfor.length() / 26; j++) {
                            if ((j + 1) * 26 >= customerInfor.length()) {
                                mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + 0.06, fontSize,
                                        fontSize, customerInfor.substring(j * 26, customerInfor.length()));
                            } else {
                                mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + 0.06, fontSize,
                                        fontSize, customerInfor.substring(j * 26, (j + 1) * 26));
                                printHight2 += mm2inch(3.0);
                            }
                        }
                    }else{
                        mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + 0.06, fontSize,
                                fontSize, customerInfor);
                    }
                    printHight2 += mm2inch(4.0);

                }

                // "发货联" marks the copy only when an express number is present and not the string
                // "null".
                if (!TextUtils.isEmpty(shoppingListBean.getExpressNo())&& !shoppingListBean.getExpressNo().equals("null")) {
                    mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2+0.06, fontSize,
                            fontSize, "发货联");
                }

                // Fixed 3 mm offset in inches between the custom-info block and the notice header.
                double tipLine = 0;
                tipLine += mm2inch(3.0);
                // Running height in inches of the notice and everything stacked under it, starting
                // at 2 mm; the return address, return recipient and courier barcode are all placed
                // relative to it.
                double tipLinesHeight = mm2inch(2.0);// 温馨提示及后续内容的累计高度
                // When the return source equals "102", the notice, return address and
                // return-recipient line are all left out.
                boolean isPrintWP  = "102".equals(shoppingListBean.getReturnInSource());
                // The notice is split on "。", and the full stop is added back to the last chunk of
                // each segment, because split removes it.
                if (!TextUtils.isEmpty(tipLines)&&!tipLines.equals("null")&&  (!isPrintWP)) {
                    String[] tipLinesList = tipLines.split("。");
                    if (tipLinesList.length > 0) {

                        double i = mm2inch(2.0);
                        mSmartPrint.PrintText(0, 1, mm2inch(32), printHight2 + tipLine + 0.12, fontSize,
                                fontSize, "温馨提示");

                        for (String tipLine2 : tipLinesList) {

                            if(tipLine2.length()>26) {
                                for (int j = 0; j <= tipLine2.length() / 26; j++) {
                                    if ((j + 1) * 26 >= tipLine2.length()) {
                                        // i and tipLinesHeight grow in step, 3 mm per extra chunk
                                        // and 3 mm per segment, so the sections below start right
                                        // after the notice.
                                        mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + tipLine + 0.17 + i,
                                                fontSize, fontSize, tipLine2.substring(j * 26, tipLine2.length()) + "。");

                                    } else {
                                        mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + tipLine + 0.17 + i,
                                                fontSize, fontSize, tipLine2.substring(j * 26, (j + 1) * 26));
                                        i += mm2inch(3.0);
                                        tipLinesHeight += mm2inch(3.0);
                                    }
                                }
                            }else{
                                mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + tipLine + 0.17 + i,
                                        fontSize, fontSize, tipLine2 + "。");
                            }
                            i += mm2inch(3.0);
                            tipLinesHeight += mm2inch(3.0);
                        }
                    }
                }
                //退货地址
                if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())&& (!isPrintWP)) {
                    // A 3 mm gap precedes the return address; addresses over 20 characters use a
                    // second line, adding another 3 mm.
                    tipLinesHeight += mm2inch(3.0);
                    if (shoppingListBean.getReceivingAddress().length() > 20) {
                        mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + tipLine + 0.17 + tipLinesHeight,
                                fontSize, fontSize, "退货地址：" + shoppingListBean.getReceivingAddress().substring(0, 20));
                        tipLinesHeight += mm2inch(3.0);
                        mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + tipLine + 0.17 + tipLinesHeight,
                                fontSize, fontSize, shoppingListBean.getReceivingAddress().substring(20));
                    } else {
                        mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + tipLine + 0.17 + tipLinesHeight,
                                fontSize, fontSize, "退货地址：" + shoppingListBean.getReceivingAddress());
                    }
                }
                // For third-party orders a return-recipient line is added; missing values or the
                // string "null" become a blank space, so the labels still line up.
                if (shoppingListBean.getOrderSource() == 1 &&  (!isPrintWP)) {
                    String receiveNameReturn = shoppingListBean.getReceivingNameReturn();
                    String zipCode = shoppingListBean.getZipCode();
                    String receiveTel = shoppingListBean.getReceivingTel();
                    if (TextUtils.isEmpty(receiveNameReturn)||receiveNameReturn.equals("null")) {
                        receiveNameReturn = " ";
                    }
                    if (TextUtils.isEmpty(zipCode)||zipCode.equals("null")) {
                        zipCode = " ";
                    }
                    if (TextUtils.isEmpty(receiveTel)||receiveTel.equals("null")) {
                        receiveTel = " ";
                    }

                    // The line sits 3 mm below the running height, and tipLinesHeight then grows
                    // by 3 mm, so the courier section starts below it.
                    mSmartPrint.PrintText(0, 1, mm2inch(1), printHight2 + tipLine + 0.17 + tipLinesHeight + mm2inch(3.0),
                            fontSize, fontSize, "收货人：" + receiveNameReturn + "        邮编：" + zipCode
                                    + "           电话：" + receiveTel);

                    tipLinesHeight += mm2inch(3.0);
                }
                // The courier name and label go 6 mm below the running height and the barcode 9 mm
                // below it, which the 13 mm page allowance covers.
                if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {// 快递号

                        mSmartPrint.PrintText(0, 1, mm2inch(5), printHight2 + tipLine + 0.17 + tipLinesHeight + mm2inch(6.0),
                                fontSize, fontSize, shoppingListBean.getLogisticsName()+"  快递单号:");
                    mSmartPrint.PrintCode128(0, 30, mm2inch(3), printHight2 + tipLine + 0.17 + tipLinesHeight + mm2inch(9.0), 0.30, 26, 28,true,false,shoppingListBean.getExpressNo());

                }

                // Submitted with mode 3 and no cutter call, unlike the receipt and voucher.
                result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");// 打印结束,提交任务
            }
        }
        return result;
    }

    /*销售凭证 */
    public boolean EPrintSaleVoucher( SalePrintDto salePrintDto,
                                     List<SalesDtlBean> orderDtlList) {
        // Returns false for a missing header or an empty detail list; otherwise it returns the
        // result of the final submit.
        boolean result = false;
        int printHWidth = 48;
        double printHight = 44;
        // Running Y offset in mm for the header, starting at -12; it is raised 4 mm when a source
        // order number is printed and 4 mm more before the assistant line.
        int Ypos = -12;
        if (salePrintDto != null && orderDtlList != null
                && orderDtlList.size() > 0) {
            int num = orderDtlList.size();// 打印行数
            // 7 mm per item row, matching the row step below; 35 mm covers the fixed footer, and
            // the remark adds 3 mm per 25-character chunk.
            printHWidth += (num * 7);
            int totalTipLines = 35;
            if (!FileUtils.isEmpty(salePrintDto.getRemark())) {// 客户订单备注
                String orderTipRemark = salePrintDto.getRemark();
                orderTipRemark = orderTipRemark.concat("订单备注：");
                if(orderTipRemark.length()>25) {
                    for (int j = 0; j <= orderTipRemark.length() / 25; j++) {
                        totalTipLines += 3;
                    }
                }else{
                    totalTipLines += 3;
                }
            }
            mSmartPrint.SetPageLength(mm2inch(printHWidth + totalTipLines));// 打印机的行高

            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);

            mSmartPrint.PrintText(0, 1, mm2inch(33), mm2inch(1), 1.5, 1.5,
                    "销售凭证");
            // The barcode is drawn at x = 10 mm and y = 16.6 - 12 = 4.6 mm, just under the title.
            mSmartPrint.PrintCode128(0, 30, mm2inch(3+7), mm2inch(16.6+Ypos), 0.30, 26, 50,false,false,salePrintDto.getOrderNo());

            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(14), fontSize,
                    fontSize, "单号： " + salePrintDto.getOrderNo());

            if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {// 原单号
                // A source order number pushes the date and every row after it down 4 mm; for
                // example the date moves from 18 mm to 22 mm.
                Ypos+=4;
                mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(18), fontSize, fontSize,
                        "原单号： " + salePrintDto.getOldOrderNo());
            }
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(Ypos+30), fontSize,
                fontSize, "日期： " + salePrintDto.getOutDate());
            // A print count above zero marks the copy as a reprint with "重打" on the date row.
            if (salePrintDto.getprintSum() .intValue()>0) {// 补打次数>0时，打印'重打'
                mSmartPrint.PrintText(0, 1, mm2inch(61), mm2inch(Ypos+30), fontSize,
                        fontSize, "重打");
            }
            if (!FileUtils.isEmpty(salePrintDto.getTopmallName())) {// 专柜名称
                mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(Ypos+34), fontSize,
                        fontSize, "专柜名称： " + salePrintDto.getTopmallName());
            }else{
                mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(Ypos+34), fontSize,
                        fontSize, "专柜名称： " );
            }
            // Ypos rises 4 mm here in every case, so the assistant line lands at 26 mm, or 30 mm
            // when a source order exists.
            Ypos+=4;
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(Ypos+34), fontSize,
                fontSize, "营业员： " + salePrintDto.getAssistantName());
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(Ypos+39), fontSize,
                fontSize, "产品");// 商品
            mSmartPrint.PrintText(0, 1, mm2inch(35), mm2inch(Ypos+39), fontSize,
                fontSize, "牌价");// 吊牌价
            mSmartPrint.PrintText(0, 1, mm2inch(46), mm2inch(Ypos+39), fontSize,
                fontSize, "折扣");// 折扣率
            mSmartPrint.PrintText(0, 1, mm2inch(55), mm2inch(Ypos+39), fontSize,
                fontSize, "数量");// 数量
            mSmartPrint.PrintText(0, 1, mm2inch(64), mm2inch(Ypos+39), fontSize,
                fontSize, "金额");// 实际支付
            // The column headers sit between rules at Ypos+38 and Ypos+42.5.
            mSmartPrint.Print_HLine(0, mm2inch(0), mm2inch(Ypos+38), mm2inch(80.0),
                mm2inch(0.30));
            mSmartPrint.Print_HLine(0, mm2inch(0), mm2inch(42.5 + Ypos), mm2inch(80.0),
                mm2inch(0.30));
            for (int i = 0; i < num; i++) {
                if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {// 定制
                    mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(Ypos+printHight),
                            fontSize, fontSize, orderDtlList.get(i).getBillingCode());// 定制
                }
                mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(3 + printHight + Ypos),
                    fontSize, fontSize, orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo());// 商品编码-尺码
                mSmartPrint.PrintText(0, 1, mm2inch(35), mm2inch(Ypos+printHight),
                    fontSize, fontSize, orderDtlList.get(i).getTagPrice().toString());// 吊牌价
                // price2discount is called here without the zero-tag-price check that the receipt
                // layouts make.
                mSmartPrint.PrintText(0, 1, mm2inch(46), mm2inch(Ypos+printHight),
                    fontSize, fontSize, price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i)
                        .getSettlePrice()));// 折扣
                mSmartPrint.PrintText(0, 1, mm2inch(56), mm2inch(Ypos+printHight),
                    fontSize, fontSize, orderDtlList.get(i).getQty() + "");// 数量
                mSmartPrint.PrintText(0, 1, mm2inch(62), mm2inch(Ypos+printHight),
                    fontSize, fontSize, orderDtlList.get(i).getAmount()
                        .toString());// 折后金额
                printHight += 7.0;
            }
            // Example with no source order and 2 items: Ypos is -8 and printHight ends at 58, so
            // tailPos = 51 mm and the totals row lands at 53 mm.
            tailPos = printHight + Ypos + 1;// 尾部行坐标
            mSmartPrint.Print_HLine(0, mm2inch(0), mm2inch(tailPos + 1.0), mm2inch(80.0),
                mm2inch(0.3));
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(tailPos + 2.0), fontSize, fontSize,
                "合计");// 合计
            mSmartPrint.PrintText(0, 1, mm2inch(55), mm2inch(tailPos + 2.0),
                fontSize, fontSize, salePrintDto.getQty().toString());// 数量
            mSmartPrint.PrintText(0, 1, mm2inch(62), mm2inch(tailPos + 2.0),
                fontSize, fontSize, salePrintDto.getAllAmount().toString());// 合计
            // 分割线
            mSmartPrint.Print_HLine(0, mm2inch(0), mm2inch(tailPos + 6.0), mm2inch(80.0),
                    mm2inch(0.30));

            // Fixed blanks for marking the payment method by hand, two to a row, at tailPos + 13,
            // 19 and 25 mm.
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(tailPos + 8.0), fontSize, fontSize,
                    "运动城支付方式标记");

            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(tailPos + 13.0), fontSize, fontSize,
                    "现金_______");
            mSmartPrint.PrintText(0, 1, mm2inch(45), mm2inch(tailPos + 13.0), fontSize, fontSize,
                    "微信_______");
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(tailPos + 19.0), fontSize, fontSize,
                    "银行卡_______");
            mSmartPrint.PrintText(0, 1, mm2inch(45), mm2inch(tailPos + 19.0), fontSize, fontSize,
                    "支付宝_______");
            mSmartPrint.PrintText(0, 1, mm2inch(1), mm2inch(tailPos + 25.0), fontSize, fontSize,
                    "其他_______");

            String order_remark = salePrintDto.getRemark();
            double printHight0 = 0;// 备注高度
            // 订单备注
            if (!TextUtils.isEmpty(order_remark)&&!order_remark.equals("null")) {
                // The remark goes 31 mm below the tail, wrapped at 25 characters, 3 mm apart.
                order_remark = "订单备注：".concat(order_remark);
                if(order_remark.length()>0 && order_remark.length() <=25){
                    mSmartPrint.PrintText( 0, 1, mm2inch(1), mm2inch(tailPos + 31.0), fontSize, fontSize, order_remark);
                }else {
                    for (int i = 0; i <= order_remark.length() / 25; i++) {
                        if ((i + 1) * 25 >= order_remark.length()) {
                            mSmartPrint.PrintText( 0, 1, mm2inch(1), mm2inch(tailPos + 31.0) +
                                    printHight0, fontSize, fontSize, order_remark.substring(i * 25, order_remark.length()) + " ");
                        } else {
                            mSmartPrint.PrintText( 0, 1, mm2inch(1), mm2inch(tailPos + 31.0) +
                                    printHight0, fontSize, fontSize, order_remark.substring(i * 25, (i + 1) * 25));
                            printHight0 += mm2inch(3.0);
                        }
                    }
                }
                printHight0 += mm2inch(3.0);
            }

            // The cutter is armed before submitting, as on the receipt.
            mSmartPrint.DSZPLSetCutter(1, true);// 切纸
            result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");// 打印结束,提交任务


        }
        return result;
    }


    /**
     * 打印商品线上标签
     */
    private boolean printGood(GoodTagBean goodTagBean,int persent,int nums,int end) {
        // Forwards all four arguments to the inherited printGoods; handlePrintTagShunt passes the
        // tag index as persent, the tag count as nums and the copy index as end.
        return printGoods(goodTagBean, persent, nums, end);
    }

    /**
     * 打印日报
     *
     * @param dailyPrintBean
     * @return
     */
    private boolean printDailyPaper( DailyPrintBean dailyPrintBean) {
        // Returns false for a null bean; otherwise it returns the result of the final submit.
        boolean result = false;
        int printHWidth = 1;//横向起始坐标
        // Y position of a row is budget + 4 mm × line; budget starts at 10 mm and grows by 2 mm
        // after the title and by 1 mm after each divider.
        int budget = 10;//纵向起始坐标
        int _rowSpacing = 4;//每一行的行高。默认为4
        int _rowLineSpacing = 1;//分割线的额外行距
        // 86 + 2 mm covers the fixed rows; the page length adds 4 mm per counted data row and a
        // further 25 mm.
        int pageLength = 86 + 2;//起始和结束的固定长度。

        if(dailyPrintBean != null){
            int count = 0;
            if(dailyPrintBean.getCategoryVoMap() != null && dailyPrintBean.getCategoryVoMap().getRows() != null){
                count += dailyPrintBean.getCategoryVoMap().getRows().size();
            }
            if(dailyPrintBean.getPromotionVoMap() != null && dailyPrintBean.getPromotionVoMap().getRows() != null){
                count += dailyPrintBean.getPromotionVoMap().getRows().size();
            }
            if(dailyPrintBean.getBrandUnitVoMap() != null && dailyPrintBean.getBrandUnitVoMap().getRows() != null){
                count += dailyPrintBean.getBrandUnitVoMap().getRows().size();
            }
            if(dailyPrintBean.getSalePaywayVoMap() != null && dailyPrintBean.getSalePaywayVoMap().getRows() != null){
                // Pay-way rows are counted as their number rounded up to even, e.g. 5 rows count
                // as 6. With 3 categories, 2 promotions and 4 brands as well, count is 15 and the
                // page is 60 + 88 + 25 = 173 mm.
                count += dailyPrintBean.getSalePaywayVoMap().getRows().size() + dailyPrintBean.getSalePaywayVoMap().getRows().size() % 2;
            }
            mSmartPrint.SetPageLength(mm2inch(count * _rowSpacing + pageLength + 25 ));// 打印机的行高

            // The job is opened with mode 2 after the page length is set; this report does not
            // call DSSetDPZplPrint.
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);

            // 获取打印时间
            int line = 0;//行号
            String printTime =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget), fontSize, fontSize, "Print:" + printTime);
            // The pre-increment ++line moves to the next row; a call that uses line without
            // incrementing puts a second column on the same row at x = 44 mm.
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "当班签名:");
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "收款人实收签名:");
            mSmartPrint.PrintCenterTextInCell(0, 1, mm2inch(0),
                    mm2inch(budget + _rowSpacing * ++line), mm2inch(72.0), 1, 1, "销售日结算表");

            budget += 2;//标题下额外间距
            // The summary-info object is read with no null check, so it must be present.
            DailyPrintBean.ThirdDailySummaryinfoBean thirdDailySummaryinfo = dailyPrintBean.getThirdDailySummaryinfo();

            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "门店:" + thirdDailySummaryinfo.getShopName());
            printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getOutDate()));
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "销售日:" +  printTime);
            printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(thirdDailySummaryinfo.getCreateTime()));
            mSmartPrint.PrintText(0, 1, mm2inch(44), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "结账日:" + printTime);
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "操作员:" + thirdDailySummaryinfo.getCreateUser());
            mSmartPrint.PrintText(0, 1, mm2inch(44), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "经手人:" + thirdDailySummaryinfo.getCheckUser());
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "商场报数:" + thirdDailySummaryinfo.getMarketAmount());
            printTime = "";
            // The check time is cast to Double and truncated to epoch milliseconds; when it is
            // null the label prints with an empty value.
            if(thirdDailySummaryinfo.getCheckTime() != null){
                printTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Double) thirdDailySummaryinfo.getCheckTime()).longValue()));
            }
            mSmartPrint.PrintText(0, 1, mm2inch(44), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "对账时间:" + printTime);
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "工作小结:" + thirdDailySummaryinfo.getDailyLog());
            mSmartPrint.Print_HLine(0, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), mm2inch(72.0),
                    mm2inch(0.30));

            // Each divider is followed by a 1 mm budget bump, so the next row clears the line.
            budget += _rowLineSpacing;//分割线额外行距
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "销售数量:" + dailyPrintBean.getSaleCount());
            mSmartPrint.PrintText(0, 1, mm2inch(44), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "换货:" + dailyPrintBean.getExchangeAmount());
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "零售:" + dailyPrintBean.getNormalSaleAmount());
            mSmartPrint.PrintText(0, 1, mm2inch(44), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "其它销售:" + dailyPrintBean.getGrouponSaleAmount());
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "收款总额:" + dailyPrintBean.getAmount());
            mSmartPrint.PrintText(0, 1, mm2inch(44), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "退货:" + dailyPrintBean.getReturnAmount());
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "期初现金:" + dailyPrintBean.getStartAmount());
            mSmartPrint.PrintText(0, 1, mm2inch(44), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "现金增加:" + dailyPrintBean.getCashAmount());
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), fontSize, fontSize, "期末现金:" + dailyPrintBean.getEndAmount());
            mSmartPrint.Print_HLine(0, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), mm2inch(72.0),
                    mm2inch(0.30));

            budget += _rowLineSpacing;//分割线额外行距
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), fontSize + 0.2, fontSize + 0.2, "收款方式明细");
            mSmartPrint.Print_HLine(0, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), mm2inch(72.0),
                    mm2inch(0.30));
            budget += _rowLineSpacing;//分割线额外行距
            DailyPrintBean.SalePaywayVoMapBean salePaywayVoMap = dailyPrintBean.getSalePaywayVoMap();
            // Payment methods go two per row: odd entries start a new row at 1 mm and even entries
            // share it at 39 mm. With A, B and C, the first two share a row and C starts the next.
            if(salePaywayVoMap != null && salePaywayVoMap.getRows() != null && salePaywayVoMap.getRows().size() > 0){
                int h = 1;
                // line is decremented first because the first odd entry increments it again, so
                // the first payment lands on the row right after the divider.
                --line;
                int tempXpos = 0;//横向坐标偏移
                for (DailyPrintBean.SalePaywayVoMapBean.RowsBean rowBean : salePaywayVoMap.getRows() ) {
                    tempXpos = 0;
                    if(h % 2 == 1){
                        ++line;
                    }else{
                        tempXpos = 38;
                    }
                    mSmartPrint.PrintText(0, 1, mm2inch(printHWidth + tempXpos), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, rowBean.getPayName() + ":" + rowBean.getPayAmount());
                    ++h;
                }
                mSmartPrint.Print_HLine(0, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), mm2inch(72.0),
                        mm2inch(0.30));
                budget += _rowLineSpacing;//分割线额外行距
            }

            // The promotion, category and brand sections always print their headings and dividers;
            // only their rows depend on having data.
            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), fontSize + 0.2, fontSize + 0.2, "结算活动明细");
            mSmartPrint.Print_HLine(0, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * ++line), mm2inch(72.0),
                    mm2inch(0.30));
            budget += _rowLineSpacing;//分割线额外行距
            DailyPrintBean.PromotionVoMapBean promotionVoMap = dailyPrintBean.getPromotionVoMap();
            if(promotionVoMap != null && promotionVoMap.getRows() != null && promotionVoMap.getRows().size() > 0){

                for (DailyPrintBean.PromotionVoMapBean.RowsBean rowBean : promotionVoMap.getRows()) {
                    mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, rowBean.getPromotionName());
                    // The post-increment here advances the row only after both columns of a
                    // promotion have been drawn on it.
                    mSmartPrint.PrintText(0, 1, mm2inch(44), mm2inch(budget + _rowSpacing * line++), fontSize, fontSize, rowBean.getPromotionAmount() + "");
                }
                mSmartPrint.Print_HLine(0, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), mm2inch(72.0),
                        mm2inch(0.30));
                budget += _rowLineSpacing;//分割线额外行距
            }

            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line++), fontSize + 0.2, fontSize + 0.2, "销售分类");
            mSmartPrint.Print_HLine(0, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), mm2inch(72.0),
                    mm2inch(0.30));
            budget += _rowLineSpacing;//分割线额外行距
            DailyPrintBean.CategoryVoMapBean categoryVoMap = dailyPrintBean.getCategoryVoMap();
            if(categoryVoMap != null && categoryVoMap.getRows() != null && categoryVoMap.getRows().size() > 0){
                // The category and brand tables use columns at 1, 31 and 51 mm for name, quantity
                // and amount.
                mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "类别");
                mSmartPrint.PrintText(0, 1, mm2inch(31), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "数量");
                mSmartPrint.PrintText(0, 1, mm2inch(51), mm2inch(budget + _rowSpacing * line++), fontSize, fontSize, "金额");
                for (DailyPrintBean.CategoryVoMapBean.RowsBean rowBean : categoryVoMap.getRows()) {
                    mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, rowBean.getCategoryName());
                    mSmartPrint.PrintText(0, 1, mm2inch(31), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, rowBean.getQty() + "");
                    mSmartPrint.PrintText(0, 1, mm2inch(51), mm2inch(budget + _rowSpacing * line++), fontSize, fontSize, rowBean.getAmount() + "");
                }
                mSmartPrint.Print_HLine(0, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), mm2inch(72.0),
                        mm2inch(0.30));
                budget += _rowLineSpacing;//分割线额外行距
            }

            mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line++), fontSize + 0.2, fontSize + 0.2, "品牌分类");
            mSmartPrint.Print_HLine(0, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), mm2inch(72.0),
                    mm2inch(0.30));
            budget += _rowLineSpacing;//分割线额外行距
            DailyPrintBean.BrandUnitVoMapBean brandUnitVoMap = dailyPrintBean.getBrandUnitVoMap();
            if(brandUnitVoMap != null && brandUnitVoMap.getRows() != null && brandUnitVoMap.getRows().size() > 0){
                mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "品牌");
                mSmartPrint.PrintText(0, 1, mm2inch(31), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, "数量");
                mSmartPrint.PrintText(0, 1, mm2inch(51), mm2inch(budget + _rowSpacing * line++), fontSize, fontSize, "金额");
                for (DailyPrintBean.BrandUnitVoMapBean.RowsBean rowBean : brandUnitVoMap.getRows()) {
                    mSmartPrint.PrintText(0, 1, mm2inch(printHWidth), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, rowBean.getBrandUnitName());
                    mSmartPrint.PrintText(0, 1, mm2inch(31), mm2inch(budget + _rowSpacing * line), fontSize, fontSize, rowBean.getQty() + "");
                    mSmartPrint.PrintText(0, 1, mm2inch(51), mm2inch(budget + _rowSpacing * line++), fontSize, fontSize, rowBean.getAmount() + "");
                }
            }

            // The brand section has no closing divider; the job is submitted right after its last
            // row.
            result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
        }
        return result;
    }

    /**
     * 打印银行支付签名
     * @param bitmap
     * @return
     */
    public boolean printBankSign(Bitmap bitmap) {
        // Target width in pixels; the height keeps the aspect ratio, e.g. a 1120 × 400 signature
        // becomes 560 × 200.
        int width = 560;
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        // Converted to black and white first, then resized to the target size.
        Bitmap image = PrintUtil.resizeImage(PrintUtil.gray2Binary(bitmap), width, height);//二值处理、尺寸处理
        // Copy count comes from a preference, default 1; result ends up reflecting the last copy,
        // and with 0 copies nothing is sent and true is returned.
        int num = PreferenceUtils.getPrefInt(context,
                "mmp_print_pay_signature_number", 1);
        boolean result = true;
        for (int i=0;i<num;i++) {
            // Page length is the image height divided by 8 with integer division, plus 12 mm; a
            // 200-pixel image gives 25 + 12 = 37 mm.
            mSmartPrint.SetPageLength(mm2inch((image.getHeight() / 8) + 12));// 打印机的行高
            mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
            mSmartPrint.DSSetDirection(0);
            // ZPL mode is switched on after the job is opened here, the reverse of the receipt
            // head's order.
            mSmartPrint.DSSetDPZplPrint(true);//  标签打印机
            mSmartPrint.DSZPLPrintImageWhite(
                    mm2inch(0), mm2inch(2),
                    image, 3);
            // Submitted with 2 in the second argument, where the other layouts pass 30.
            result = mSmartPrint.PrintText(3, 2, 0, 0, 1, 1, "");
        }
        // A one-second pause is taken before Bluetooth is closed below.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //打印完成断开连接
        mSmartPrint.DSCloseBT();
        // Both the converted image and the caller's bitmap are recycled, so neither can be used
        // again; handlePrintTagShunt then closes Bluetooth a second time.
        image.recycle();
        bitmap.recycle();
        return result;
    }

    /*国道小票*/
private boolean EGDPrintSaleList( SalePrintDto salePrintDto,
                                 List<SalesDtlBean> orderDtlList,
                                 List<OrderPayWayBean> orderPayWayList,
                                 List<CustomerCards> customerCardsList) {

    // Follows the same structure as EPrintSaleList but with its own header and tail, which leave
    // out the random code, VIP, QR and lottery sections.
    boolean result = false;
    int totalTipLines = 0;
    int printHWidth = 45;
    double printHight = 48;
    boolean needPrintHead = true;// 是否需要打印Head
    if (salePrintDto != null && orderDtlList != null
            && orderDtlList.size() > 0) {
        int num = orderDtlList.size();// 打印行数
        printHWidth += (num * 9);
        // Base footer allowance of 40 mm; a notice replaces it with 50 mm rather than adding to
        // it, then adds 3 mm per 25-character chunk.
        totalTipLines = 40;
        if (salePrintDto.getPartsAmount() != null) {// 配件
            printHWidth += 4;
        }
        if (!TextUtils.isEmpty(print_ticket_remark)&& !print_ticket_remark.equals("null")) {
            totalTipLines = 50;
            String[] tipLinesList = print_ticket_remark.split("。");
            if (tipLinesList.length > 0) {
                for (String tipLine : tipLinesList) {
                    if(tipLine.length()>25) {
                        for (int j = 0; j <= tipLine.length() / 25; j++) {
                            totalTipLines += 3;
                        }
                    }else{
                        totalTipLines += 3;
                    }
                }
            }
        }
        if (!FileUtils.isEmpty(salePrintDto.getRemark())) {// 客户订单备注
            String orderTipRemark = salePrintDto.getRemark();
            orderTipRemark = orderTipRemark.concat("订单备注：");
            if(orderTipRemark.length()>25) {
                for (int j = 0; j <= orderTipRemark.length() / 25; j++) {
                    totalTipLines += 3;
                }
            }else{
                totalTipLines += 3;
            }
        }
        // Hiding the barcode takes 11 mm off the page and the row start, and EGDprintHead sets
        // HeadY to -11 to match.
        if(is_ticket_display_order_no==1){
            printHWidth-=11;
            printHight -= 11;
        }

        // The page length is fixed before EGDprintHead opens the job on the first row pass.
        mSmartPrint.SetPageLength(mm2inch(printHWidth + totalTipLines));// 打印机的行高
        for (int i = 0; i < num; i++) {
            if (needPrintHead) {
                EGDprintHead(salePrintDto);// 打印小票头部
                needPrintHead = false;
            }
            if(ticket_display_styleno_itemcode==0) {
                if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())){
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(printHight),
                            fontSize, fontSize, orderDtlList.get(i).getStyleNo());// 商品
                }
            }else{
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(printHight),
                        fontSize, fontSize, orderDtlList.get(i).getItemCode());// 商品
            }
            if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){//颜色
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(4.0+printHight),
                        fontSize, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());// 颜色-尺码
            }else{
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(4.0+printHight),
                        fontSize, fontSize, orderDtlList.get(i).getSizeNo());// 尺码
            }
            if(is_ticket_display_item_name==0) {
                mSmartPrint.PrintText(0, 1, mm2inch(xPos + 34.0), mm2inch(4.0 + printHight),
                        fontSize, fontSize, orderDtlList.get(i).getItemName());// 商品名称
            }
            if(is_ticket_display_discount==0) {// 0:显示 1:不显示
                if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {// 不为0
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos + 42.0), mm2inch(printHight),
                            fontSize, fontSize,
                            orderDtlList.get(i).getTagPrice().toString());// 吊牌价
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos + 59.0), mm2inch(printHight),
                            fontSize, fontSize,
                            price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));// 折扣
                } else {
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos + 42.0), mm2inch(printHight),
                            fontSize, fontSize, "--");// 吊牌价
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos + 59.0), mm2inch(printHight),
                            fontSize, fontSize, "--");// 折扣
                }
            }
            if(is_ticket_display_discount_code==0) {
                mSmartPrint.PrintText(0, 1, mm2inch(xPos + 50.0), mm2inch(printHight),
                        fontSize, fontSize, orderDtlList.get(i).getDiscountCode());// 折扣代码
            }
            mSmartPrint.PrintText(0, 1, mm2inch(xPos + 68.0), mm2inch(printHight),
                    fontSize, fontSize, orderDtlList.get(i).getQty().toString());// 数量
            mSmartPrint.PrintText(0, 1, mm2inch(xPos + 74.0), mm2inch(printHight),
                    fontSize, fontSize, orderDtlList.get(i).getAmount()
                            .toString());// 折后金额
            // The separator here is a solid run of hyphens, unlike the spaced dashes on the plain
            // receipt; the row steps are the same, 9.02 and 8.02 mm.
            if (i < orderDtlList.size() - 1) {// 非最后一条
                mSmartPrint
                        .PrintText(
                                0,
                                1,
                                mm2inch(xPos + 12.0),
                                mm2inch(printHight + 6.0),
                                fontSize,
                                fontSize,
                                "------------------------------------------------------------------------------------------------------");
                printHight += 9.02;
            } else {
                printHight += 8.02;// 最后一条
            }
        }
        // tailPos is handed to EGDprintTail through the shared field, as in EPrintSaleList.
        tailPos = printHight;//小票尾部锁定  高度
        EGDprintTail(salePrintDto, orderPayWayList, customerCardsList);// 打印小票尾部
        mSmartPrint.DSZPLSetCutter(1, true);// 切纸
        result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");// 打印结束,提交任务
    }
    return result;
}


    /**
     * Tail of the GD receipt: totals, optional received and change rows, payments on a single
     * line, remark, times, address and notice.
     */
    private void EGDprintTail(SalePrintDto salePrintDto,
                              List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList) {

        // The cursor is converted to inches, so the fractional offsets below are inch offsets.
        double printHight = mm2inch(tailPos);
        if (salePrintDto.getPartsAmount() != null) {// 配件
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight,
                    fontSize, fontSize, "配件");// 配件
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight,
                    fontSize, fontSize, salePrintDto.getPartsAmount().toString());
            printHight += mm2inch(4.0);

        }
        mSmartPrint.Print_HLine(0, mm2inch(xPos+12.0), printHight,
                mm2inch(82.0), mm2inch(0.3));
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.05,
                fontSize, fontSize, "合计");// 合计
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+68.0), printHight + 0.05,
                fontSize, fontSize, salePrintDto.getQty().toString());
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight + 0.05,
                fontSize, fontSize, salePrintDto.getAllAmount().toString());
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.2,
                fontSize, fontSize, "应收");// 应收
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight + 0.2,
                fontSize, fontSize, salePrintDto.getAllAmount().toString());
        // The received row is skipped when the amount's text is "0" or "0.0", and the cursor then
        // moves up 3 mm, so later lines close the gap.
        if (!TextUtils.isEmpty(salePrintDto.getAmount().toString())&& !salePrintDto.getAmount().toString().equals("0")&&!salePrintDto.getAmount().toString().equals("0.0")) {
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.35,
                    fontSize, fontSize, "实收");// 实收
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight + 0.35,
                    fontSize, fontSize, salePrintDto.getAmount().toString());
        }else{
            printHight-= mm2inch(3);
        }
        // The change row follows the same rule; with both rows skipped, later lines move up 6 mm
        // in total.
        if (!TextUtils.isEmpty(salePrintDto.getRemainAmount().toString())&&!salePrintDto.getRemainAmount().toString().equals("0")&&!salePrintDto.getRemainAmount().toString().equals("0.0")) {
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.5,
                    fontSize, fontSize, "找零");// 找零
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), printHight + 0.5,
                    fontSize, fontSize, salePrintDto.getRemainAmount().toString());
        }else {
            printHight-= mm2inch(3);
        }
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 0.75,
                fontSize, fontSize, "收款明细：");// 收款明细
        mSmartPrint.Print_HLine(0, mm2inch(xPos+12.0), printHight + 0.7,
                mm2inch(82.0), mm2inch(0.3));

        double tipLine = 0;// 备注高度

        // 订单备注
        String order_remark = salePrintDto.getRemark();
        // Here the remark is laid out before the payments but still placed 0.9 in below the
        // cursor, so it prints under the payment line, and its height shifts the times and notice.
        if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {

            order_remark = "订单备注：".concat(order_remark);
            if(order_remark.length()>0 && order_remark.length() <=25){
                mSmartPrint.PrintText( 0, 1, mm2inch(2.0), printHight +
                        0.9, fontSize, fontSize, order_remark);
            }else {
                for (int i = 0; i <= order_remark.length() / 25; i++) {
                    if ((i + 1) * 25 >= order_remark.length()) {
                        mSmartPrint.PrintText( 0, 1, mm2inch(2.0), printHight +
                                0.9 + tipLine, fontSize, fontSize, order_remark.substring(i * 25, order_remark.length()) + " ");
                    } else {
                        mSmartPrint.PrintText( 0, 1, mm2inch(2.0), printHight +
                                0.9 + tipLine, fontSize, fontSize, order_remark.substring(i * 25, (i + 1) * 25));
                        tipLine += mm2inch(3.0);
                    }
                }
            }
            tipLine += mm2inch(3.0);
        }

        // All payment entries share one line at +0.75 in, because this tail does not wrap them.
        linkList.clear();
        /*多个收款明细，同一行依次排列*/
        if (paywayList != null && paywayList.size() > 0) {
            for (int i = 0; i < paywayList.size(); i++) {
                String payWayStr = paywayList.get(i)
                        .getPayName()
                        + ":"
                        + paywayList.get(i).getAmount();
                linkList.add(payWayStr);
            }
            double pos = 27.0;
            try {
                for (int j = 0; j < linkList.size(); j++) {
                    mSmartPrint.PrintText(0, 1, mm2inch(xPos + pos), printHight + 0.75,
                            fontSize, fontSize, linkList.get(j));// 收款明细
                    // Each entry advances x by 1.5 mm per GB2312 byte; a long list can run past
                    // the right edge, since nothing wraps it.
                    pos += linkList.get(j).getBytes("GB2312").length*1.5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Times, address and phone use the same offsets as EprintTail, plus the remark height.
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 1.15 + tipLine, fontSize, fontSize, "打印："
                + DateUtil.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+51.0), printHight + 1.15 + tipLine, fontSize, fontSize, "输单："
                + salePrintDto.getCreateTime());
        if (is_ticket_display_shop_address==0) {//0:显示 1:不显示
            String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
            String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 1.27 + tipLine, fontSize, fontSize, address);
            if (!TextUtils.isEmpty(TEL)&& !TEL.equals("null")){
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), printHight + 1.40 + tipLine, fontSize, fontSize, "Tel:" + TEL);
            }
        }
        // The half-inch shift clears the time and address lines before the notice.
        printHight+=0.5;

        tipLine += mm2inch(1.0);
        if (!TextUtils.isEmpty(print_ticket_remark)&&!print_ticket_remark.equals("null")) {
            String[] tipLinesList = print_ticket_remark.split("。");
            if (tipLinesList.length > 0) {
                // Notice lines follow the same chunking as EprintTail; nothing is printed after
                // them here, so the running height is not copied back.
                double i = tipLine;
                mSmartPrint.PrintText(0, 1, mm2inch(xPos+44.0), printHight + tipLine + 1.00,
                        fontSize, fontSize, "特别提示");// 特别提示
                for (String tipLine2 : tipLinesList) {
                    if(tipLine2.length()>25) {
                        for (int j = 0; j <= tipLine2.length() / 25; j++) {
                            if ((j + 1) * 25 >= tipLine2.length()) {
                                mSmartPrint.PrintText(0, 1, mm2inch(xPos + 13.0), 1.10 + printHight + i,
                                        fontSize, fontSize, tipLine2.substring(j * 25, tipLine2.length()));
                            } else {
                                mSmartPrint.PrintText(0, 1, mm2inch(xPos + 13.0), 1.10 + printHight + i,
                                        fontSize, fontSize, tipLine2.substring(j * 25, (j + 1) * 25));
                                i += mm2inch(3.0);
                            }
                        }
                    }else{
                        mSmartPrint.PrintText(0, 1, mm2inch(xPos + 13.0), 1.10 + printHight + i,
                                fontSize, fontSize, tipLine2);
                    }
                    i += mm2inch(4.0);
                }
            }
        }


    }

    /**
     * 打印小票头部
     *
     * @param salePrintDto
     */
    private void EGDprintHead(SalePrintDto salePrintDto) {
        // 打印机初始化
        mSmartPrint.DSSetDPZplPrint(true);
        // Opens the job; the page length was already set by EGDPrintSaleList.
        mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
        mSmartPrint.DSSetDirection(0);
        //设置条码打印参数
        if (salePrintDto.getOrderNo().length() >= 20){
            mSmartPrint.DSSetBarcodeDefaults(1,3.0);    //配制条码打印相关参数
        }
        if (!TextUtils.isEmpty(salePrintDto.getShopName())&& !salePrintDto.getShopName().equals("null")) {
            mSmartPrint.PrintCenterTextInCell(0, 30, mm2inch(xPos+10.0), mm2inch(18.0), mm2inch(80.0), 1, 1, salePrintDto.getShopName());

        }
        // HeadY is set to -11 only when the barcode is hidden; otherwise the field keeps its
        // earlier value, which starts at 0.
        if(is_ticket_display_order_no==1){//是否显示订单条码：0-显示 1-不显示
            HeadY=-11;
        }else{

            mSmartPrint.PrintCode128(0, 30, mm2inch(xPos+23.0), mm2inch(22.0), 0.30, 26, 28,true,false,salePrintDto.getOrderNo());
        }
        // The same header layout as EprintHead without the random-code field on the 35 mm row.
        if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {// 原单号
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(HeadY+35),
                    fontSize, fontSize, "原单号： " + salePrintDto.getOldOrderNo());
        } else {
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(HeadY+35),
                    fontSize, fontSize, "单号： " + salePrintDto.getOrderNo());
        }
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(HeadY+39),
                fontSize, fontSize, "交易日： " + salePrintDto.getOutDate());
        if (!FileUtils.isEmpty(salePrintDto.getBusinessTypeStr())) {// 销售单类型
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+46.0), mm2inch(HeadY+35),
                    fontSize, fontSize,"    "+"类型：" + salePrintDto.getBusinessTypeStr());
        } else {
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+46.0), mm2inch(HeadY+35),
                    fontSize, fontSize,"    "+ "类型： ");
        }
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+49.0), mm2inch(HeadY+39),
                fontSize, fontSize, "营业员： " + salePrintDto.getAssistantName());
        mSmartPrint.Print_HLine(0, mm2inch(xPos+12.0), mm2inch(HeadY+43), mm2inch(82.0),
                mm2inch(0.3));
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+14.0), mm2inch(43.5+HeadY), fontSize,
                fontSize, "产品");// 商品
        if(is_ticket_display_discount==0) {//0:显示 1:不显示
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+42.0), mm2inch(43.5+HeadY), fontSize,
                    fontSize, "牌价");// 吊牌价
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+59.0), mm2inch(43.5+HeadY), fontSize,
                    fontSize, "折扣");// 折扣率
        }
        if(is_ticket_display_discount_code==0) {//0:显示 1:不显示
            mSmartPrint.PrintText(0, 1, mm2inch(xPos+48.0), mm2inch(43.5+HeadY), fontSize,
                    fontSize, "扣率代码");// 折扣码
        }
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+66.0), mm2inch(43.5+HeadY), fontSize,
                fontSize, "数量");// 数量
        mSmartPrint.PrintText(0, 1, mm2inch(xPos+74.0), mm2inch(43.5+HeadY), fontSize,
                fontSize, "金额");// 金额
        mSmartPrint.Print_HLine(0, mm2inch(xPos+12.0), mm2inch(HeadY+47), mm2inch(82.0),
                mm2inch(0.3));
    }

    @Override
    protected boolean printEPaySummary(String json) {
        // Overridden only to call the PrinterCode implementation, which draws through the
        // primitive overrides below.
        return super.printEPaySummary(json);
    }

    @Override
    protected boolean barcodeTMSPrint(TransferTmsBean json) {
        // Also passes straight through to PrinterCode, once per transfer entry from
        // handlePrintTagShunt.
        return super.barcodeTMSPrint(json);
    }

    /*各打印模版字号对应的打印机字号*/
    @Override
    protected double getFontSize(PrinterCode.FontSizeIF size) {
        // Maps each template's size enum to a SmartPrint scale factor; for example GoodsFontSize.L
        // gives 1.6 and TransferTMSFontSize.N gives 1.2.
        double smallSize = 1.2;
        // instanceof is false for null, so a null size, an unhandled enum type or a value with no
        // case all fall through to 1.5.
        if (size instanceof PrinterCode.FontSizeIF.GoodsFontSize) {
            switch ((PrinterCode.FontSizeIF.GoodsFontSize) size) {
                case S:
                    return smallSize;
                case N:
                    return 1.6;
                case L:
                    return 1.6;
                case XL:
                    return 1.8;
                default:
                    break;
            }
        } else if (size instanceof PrinterCode.FontSizeIF.BankYNDailyFontSize) {
            switch ((PrinterCode.FontSizeIF.BankYNDailyFontSize) size) {
                case N:
                    return 1.4;
                case L:
                    return 1.6;
                case XL:
                    return 1.8;
                case XXL:
                    return 2.2;
                default:
                    break;
            }
        } else if (size instanceof PrinterCode.FontSizeIF.EGDPrintSaleListFontSize) {
            switch ((PrinterCode.FontSizeIF.EGDPrintSaleListFontSize) size) {
                case S:
                    return smallSize;
                case N:
                    return 1.4;
                case L:
                    return 1.6;
                case XL:
                    return 1.8;
                case XXL:
                    return 2.0;
                case XXXL:
                    return 2.2;
                default:
                    break;
            }
        } else if (size instanceof PrinterCode.FontSizeIF.TransferTMSFontSize) {
            switch ((PrinterCode.FontSizeIF.TransferTMSFontSize) size) {
                case N:
                    return smallSize;
                case L:
                    return 1.4;
                case XL:
                    return 1.5;
                case XXL:
                    return 2.0;
                case XXXL:
                    return 2.0;
                default:
                    break;
            }
        }
        // Default scale for anything not matched above.
        return 1.5;
    }

    @Override
    protected boolean setPrinterAndDarkStart(long mmLength, int dark) {
        // Must be called before the other primitives: it sets the page length in inches, switches
        // ZPL mode on, opens the job with mode 2 and stores the darkness in mDark for later text
        // and the final submit.
        mSmartPrint.SetPageLength(mm2inch(mmLength));
        mSmartPrint.DSSetDPZplPrint(true);
        mSmartPrint.PrintText(2, dark, 0, 0, 1, 1, "");
        // mDark is inherited and reused by PrintText, PrintCenterTextInCell, PrintCode128 and
        // setPrinterEnd, so it must be set before they run.
        mDark = dark;
        return true;
    }

    @Override
    protected boolean setPrinterEnd() {
        // Submits the page opened by setPrinterAndDarkStart with the same darkness.
        return mSmartPrint.PrintText(3, mDark, 0, 0, 1, 1, "");
    }

    @Override
    protected boolean setDirection(int direction) {
        return mSmartPrint.DSSetDirection(direction);
    }

    @Override
    protected boolean Print_VLine(double xPos, double yPos, double length, double thick) {
        // Converts all four millimetre arguments to inches for SmartPrint.
        return mSmartPrint.Print_VLine(0, mm2inch(xPos), mm2inch(yPos), mm2inch(length), mm2inch(thick));
    }

    @Override
    protected boolean Print_HLine(double xPos, double yPos, double length, double thick) {
        return mSmartPrint.Print_HLine(0, mm2inch(xPos), mm2inch(yPos), mm2inch(length), mm2inch(thick));
    }

    @Override
    protected boolean PrintText(double xPos, double yPos, PrinterCode.FontSizeIF fontSize, boolean bold, String text) {
        // The size enum is mapped with getFontSize and used for both horizontal and vertical
        // scale.
        return mSmartPrint.PrintText(0, mDark, mm2inch(xPos), mm2inch(yPos), getFontSize(fontSize),
                getFontSize(fontSize), text);
    }

    @Override
    protected boolean Print_QRCode(double xPos, double yPos, double width, String content) {
        // The QR call takes millimetres, so the coordinates and width are passed through without
        // mm2inch.
        return mSmartPrint.DSZPLPrintImageQRCodeMM(xPos, yPos, width, content);
    }

    @Override
    protected boolean PrintCenterTextInCell(double xPos, double yPos, double CellWidth, PrinterCode.FontSizeIF fontSize,
            String text) {
        // Position and cell width are converted to inches, and the text is drawn at scale 1 × 1.
        return mSmartPrint.PrintCenterTextInCell(0, mDark, mm2inch(xPos), mm2inch(yPos), mm2inch(CellWidth), 1, 1, text);
    }

    @Override
    protected boolean PrintCode128(double xPos, double yPos, double barcodeHeight, PrinterCode.Code128Type type,
            boolean displayBarcode, String content) {
        boolean result = false;
        // Handles three barcode types; any other type draws nothing and returns false.
        switch (type) {
            case T1:
                // T1 changes the barcode defaults for content of 20 characters or more before
                // drawing, as the receipt headers do.
                if (content.length() >= 20) {
                    mSmartPrint.DSSetBarcodeDefaults(1, 3.0);
                }
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(xPos), mm2inch(yPos), mm2inch(barcodeHeight), 26,
                        28, displayBarcode, false, content);
                break;
            case AUTO:
                // AUTO uses SmartPrint's automatic Code 128 call; only the bar height is converted
                // here.
                result = mSmartPrint.PrintCode128Auto(0, mDark, xPos, yPos, mm2inch(barcodeHeight), 26, 28,
                        displayBarcode, false, content);
                break;
            case PRINT_GOODS_80:
                // PRINT_GOODS_80 draws like T1 but keeps the current barcode defaults.
                result = mSmartPrint.PrintCode128(0, mDark, mm2inch(xPos), mm2inch(yPos), mm2inch(barcodeHeight), 26,
                        28, displayBarcode, false, content);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected boolean SetCutter(int iQty, boolean bEnableCutter) {
        // Sets how the cutter works for the current job; it is called before setPrinterEnd submits
        // the page.
        return mSmartPrint.DSZPLSetCutter(iQty, bEnableCutter);
    }
}
