/*
 * Prints sale receipts, vouchers, order lists, product tags, express waybills and other documents
 * on a paired Bluetooth printer through BleAdapter, converting millimetre layouts to printer dots
 * at 8 dots per millimetre. A public request method refuses work while a job runs, stores its data
 * and a tagPosition code in instance fields, and calls printPTK. printPTK opens Bluetooth on a new
 * thread, connects to a bonded imaging-class device whose name starts with the saved printer name,
 * and runs handlePrintTagShunt. That method picks the layout by tagPosition, repeats some layouts
 * per the copy setting, reports progress by toast and closes the connection. Some layouts are
 * drawn here and the rest go to PrinterCode; the overridden hooks at the end translate millimetre
 * drawing calls into BleAdapter calls.
 */
package com.mibedor.pss.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.DailyPrintBean;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.ExpressJDInfoBean;
import com.mibedor.pss.bean.ExpressLiXunBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.bean.TransferTmsBean;
import com.mibedor.pss.constant.Constant;
import com.mibedor.pss.utils.printer.BleAdapter;
import com.mibedor.pss.utils.printer.PrinterCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙打印机工具
 * 
 */
public class PTKBluetoothPrinterUtil extends PrinterCode{
	private static final String TAG = "PTKBluetoothPrinterUtil";

	/**
	 * Static, so every instance and the static handler share the context of the most recently
	 * constructed instance; all toasts from any print job use it.
	 */
	private static Context context;
	private HashMap<String, List<String[]>> BoxMap;
	private List<CustomerCards> customerCardsList;
	private List<OrderPayWayBean> orderPayWayList;
	private SalePrintDto salePrintDto;
	private List<SalesDtlBean> orderDtlList;
	/**
	 * Selects the branch in handlePrintTagShunt; each request method overwrites it, and a value
	 * matching no branch prints nothing but still reaches the one-second pause and Close.
	 */
	private int tagPosition;
	/**
	 * Volatile because the worker thread started in printPTK writes it while request methods read
	 * it on the caller's thread; it is raised only once a printer has connected and is cleared in
	 * a finally block when dispatch returns.
	 */
	private volatile boolean printing;//打印任务进行中
	private List<GoodTagBean> goodTagBeanList;
	private ExpressInfoBean expressInfoBean;
	private ExpressJDInfoBean expressJDInfoBean;
	private ShoppingListBean shoppingListBean;

	private BleAdapter bleAdapter;

	/**
	 * Address of the printer that last connected, set in printPTK; printBankSign reuses it to open
	 * its separate image connection.
	 */
	String devicestr;
	private boolean isNotifyPrint = false;
	// 从本地取值
	private int is_ticket_display_order_no;// 是否显示单号条码
	private int ticket_display_styleno_itemcode; // 小票是否显示厂商货号
	private int is_ticket_display_item_name; // 小票是否显示品名
	private int is_ticket_display_discount; // 小票是否显示牌价折扣
	private int is_ticket_display_discount_code; // 小票是否显示指令吊牌价格0不显示
	private int is_ticket_display_vip_info; // 小票是否显示会员信息0不显示
	private int is_ticket_display_shop_address; // 小票是否显示店铺地址1不显示
	private String print_ticket_remark; // 小票备注
	private String ticket_print_weixin_qrcode; // 小票微信二维码内容
	private String ticket_print_weibo_qrcode; // 小票微博二维码内容
	/**
	 * Copy count for the repeated sale layouts; defaults to 1, any other positive value adds a
	 * five-second pause after every copy including the last, and 0 or less prints nothing and
	 * shows no toast.
	 */
	private int num_sale_ticket_pda; // 销售凭证打印次数
	private String organTypeNo;// 机构类型
	private int is_show_vip_info_baroque; // 是否显示会员积分信息

	private ExpressLiXunBean mExpressLiXunBean;

	private String mRepairOrderJson;

	private String mTMSRepairOrderJson;
	private List<TransferTmsBean> mTransferTmsJson;

	/**
	 * Receives results posted by the worker thread: arg1 1 when there is no adapter, 2 when a
	 * connect fails, 3 when a connect succeeds with the device name in the bundle; any other value
	 * is only logged.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getData returns an empty Bundle when none was set, so for codes 1 and 2 the name
			// logs as null rather than throwing.
			Logger.d(TAG, "蓝牙名称：" + msg.getData().getString("bluetoothName"));
			if (msg.arg1 == 1) {

				Toast.makeText(context, "本机不支持蓝牙", Toast.LENGTH_LONG).show();
			} else if (msg.arg1 == 2) {
				Toast.makeText(context, "连接蓝牙失败", Toast.LENGTH_LONG).show();
				Logger.d(TAG, "蓝牙连接失败：" + msg);
			} else if (msg.arg1 == 3) {
				Logger.d(TAG, "蓝牙连接成功： " + msg.toString());
			}
		}
	};

	/**
	 * Creates one BleAdapter per instance and snapshots the receipt settings; with all defaults
	 * the sale receipt shows tag price, discount and shop address, hides the item name, and one
	 * copy is printed.
	 */
	public PTKBluetoothPrinterUtil(Context context) {
		super();
		PTKBluetoothPrinterUtil.context = context;
		bleAdapter = new BleAdapter(context);
		is_ticket_display_shop_address = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_address", 0);
		is_ticket_display_discount = PreferenceUtils.getPrefInt(context, "is_ticket_display_discount", 0);
		print_ticket_remark = PreferenceUtils.getPrefString(context, "print_ticket_remark", "");
		ticket_print_weixin_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weixin_qrcode", "");
		ticket_print_weibo_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weibo_qrcode", "");
		is_show_vip_info_baroque = PreferenceUtils.getPrefInt(context, "is_show_vip_info_baroque", 0);
		is_ticket_display_vip_info = PreferenceUtils.getPrefInt(context, "is_ticket_display_vip_info", 0);
		ticket_display_styleno_itemcode = PreferenceUtils.getPrefInt(context,"ticket_display_styleno_itemcode", 0);
		num_sale_ticket_pda = PreferenceUtils.getPrefInt(context, "num_sale_ticket_pda", 1);
		is_ticket_display_order_no = PreferenceUtils.getPrefInt(context, "is_ticket_display_order_no", 0);
		is_ticket_display_item_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_item_name", 1);
		organTypeNo = PreferenceUtils.getPrefString(context.getApplicationContext(), "organTypeNo", "");
		is_ticket_display_discount_code = PreferenceUtils.getPrefInt(context, "is_ticket_display_discount_code", 1);
	}

	/*打印任务进行中时提示并返回true*/
	private boolean isPrinting() {
		boolean busy = printing;
		if (busy) {
			ToastUtil.toasts(context, "正在打印，请稍候...");
		}
		return busy;
	}

	/*
	 * ptk打印功能，连接蓝牙打印机，使用下面的方法，打开服务线程
	 */
	private void printPTK() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (bleAdapter == null) {
					Message message = Message.obtain();
					message.arg1 = 1;
					handler.sendMessage(message);
				} else if (bleAdapter.OpenBle()) {
					List<BluetoothDevice> bluetoothDevices = getBoundPrinterDevice();
					if (bluetoothDevices.size() > 0) {
						ToastUtil.toastsInThread(context, "蓝牙打印机连接中···", handler);
						// The saved name is matched as a prefix, so a saved "PRN" matches a device
						// named "PRN-01"; an empty saved name matches nothing and the loop ends
						// without a toast.
						String selectPrinterName = PreferenceUtils.getPrefString(context, "printBluetoothDeviceName", "");
						for (BluetoothDevice device : bluetoothDevices) {
							if(!TextUtils.isEmpty(selectPrinterName) && device.getName() != null && device.getName().startsWith(selectPrinterName)){
								// Matching devices are tried in bonded-set order; a failed connect
								// posts code 2 and moves to the next match, and the first success
								// prints and returns.
								if (bleAdapter.connect(device.getAddress())) {
									Logger.d(TAG, "connect bluetooth devices success.");
									Message message = Message.obtain();
									message.arg1 = 3;
									// Kept for printBankSign, which opens its own image connection
									// to the same address after closing the regular one.
									devicestr = device.getAddress();
									Bundle bundle = new Bundle();
									bundle.putString("bluetoothName", "" + device.getName());
									message.setData(bundle);
									handler.sendMessage(message);
									// The try/finally drops the flag even if a layout throws, so a
									// failed job does not block every later request.
									printing = true;
									try {
										handlePrintTagShunt();
									} finally {
										printing = false;
									}
									return;
								} else {
									Message message = Message.obtain();
									message.arg1 = 2;
									handler.sendMessage(message);
								}
							}
						}
						// Reached when every matching device failed or none matched; no connection
						// was opened, so there is nothing to close.
						return;
					}
				} else {
					ToastUtil.toastsInThread(context, "蓝牙未开启", handler);
					Logger.d(TAG, "bluetooth bleAdapter.OpenBle()  fail. ");
				}
			}
		}).start();
	}
	
	/**
	 * 分流各种类型的打印
	 */
	private void handlePrintTagShunt(){
		if (tagPosition == 6) {
			// PrintSaleList's result is ignored, so these toasts report sending progress, not
			// success; with 3 copies the toasts read in-progress, in-progress, done, and the job
			// sleeps 15 seconds in total.
			for (int i = 0; i < num_sale_ticket_pda; i++) {
				//主打印接口
				PrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList);
				if (i == num_sale_ticket_pda - 1) {
					ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
				} else {
					ToastUtil.toastsInThread(context, "打印数据发送中", handler);
				}
				try {
					if (num_sale_ticket_pda != 1)
						Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else if (tagPosition == Constant.SHOPPING_LIST_PRINT) {
			if (EPrintShoppingList(shoppingListBean)) {
				ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
			} else {
				ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
			}
		} else if (tagPosition == Constant.SALE_GOOD_TAG_PRINT) {
			//商品吊牌
			boolean isSuccess = false;
			// Each bean is printed getCount() times and isSuccess keeps only the last attempt; a
			// bean with count 0 reuses the previous bean's result, and reports failure if it is
			// the first bean since isSuccess starts false.
			for (int i = 0, size = goodTagBeanList.size(); i < size; i++) {
				for (int j = 0; j < goodTagBeanList.get(i).getCount(); j++) {
					isSuccess = printGood(goodTagBeanList.get(i));
				}
				if (isSuccess) {
					if (i == size - 1) {
						ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
					} else {
						ToastUtil.toastsInThread(context, "打印数据发送中", handler);
					}
				} else {
					ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
				}
			}
		} else if (tagPosition == Constant.SF_EXPRESS_TAG) {
			//顺丰电子面单
			if (printTAGB(expressInfoBean)) {
				ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
			} else {
				ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
			}
		} else if (tagPosition == Constant.SALE_VOUCHER__PRINT) {
			//销售凭证
			for (int i = 0; i < num_sale_ticket_pda; i++) {
				EPrintSaleVoucher(salePrintDto, orderDtlList);
				if (i == num_sale_ticket_pda - 1) {
					ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
				} else {
					ToastUtil.toastsInThread(context, "打印数据发送中", handler);
				}
				try {
					if (num_sale_ticket_pda != 1)
						Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else if (tagPosition == Constant.SALE_PAY_SIGNED_PRINT) {
			//银联签字单
			if (printBankSign(mBitmap)) {
				ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
			} else {
				ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
			}
		} else if (tagPosition == Constant.JD_EXPRESS_TAG) {
			//京东电子面单
			if (PrintJDExpress(expressJDInfoBean)) {
				ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
			} else {
				ToastUtil.toastsInThread(context, "打印数据发送失败", handler);
			}                        
		} else if (tagPosition == Constant.REPAIR_ORDER_PRINT) {
			//维修单
			if (printRepairOrder(mRepairOrderJson)) {
				ToastUtil.toastsInThread(context, "【维修单】打印数据发送完成", handler);
			} else {
				ToastUtil.toastsInThread(context, "【维修单】打印数据发送失败", handler);
			}
		}else if(tagPosition == Constant.TMS_REPAIR_ORDER_PRINT){
			//tms维修单
			if (printTMSRepairOrder(mTMSRepairOrderJson)) {
				ToastUtil.toastsInThread(context, "【TMS标签】打印数据发送完成", handler);
			} else {
				ToastUtil.toastsInThread(context, "【TMS标签】打印数据发送失败", handler);
			}
		} else if (tagPosition == Constant.LIXUN_ORDER_PRINT) {
			//丽迅电子面单
			if (printLiXun(mExpressLiXunBean)) {
				ToastUtil.toastsInThread(context, "【丽迅电子面单】打印数据发送完成", handler);
			} else {
				ToastUtil.toastsInThread(context, "【丽迅电子面单】打印数据发送失败", handler);
			}
		} else if (tagPosition == Constant.EPOS_SUMMARY_PRINT){
			// mEPaySummaryJson is passed unparsed; PrinterCode does the parsing and layout.
			if (printEPaySummary(mEPaySummaryJson)) {
				ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送完成", handler);
			} else {
				ToastUtil.toastsInThread(context, "【银联当日收银汇总】打印数据发送失败", handler);
			}
		} else if (tagPosition == Constant.DAILY_DATA_PRINT) {
			//日报
			if (printDailyPaper(dailyPrintBean)) {
				ToastUtil.toastsInThread(context, "【日报】打印数据发送完成", handler);
			} else {
				ToastUtil.toastsInThread(context, "【日报】打印数据发送失败", handler);
			}
		} else if (tagPosition == Constant.SALE_GD_PRINT) {
			//高灯打印销售单
			for (int i = 0; i < num_sale_ticket_pda; i++) {
				// Same copy loop as the literal 6 branch, but through the EGDPrintSaleList80mm
				// layout, which is given fewer display settings.
				EGDPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList);
				if (i == num_sale_ticket_pda - 1) {
					ToastUtil.toastsInThread(context, "打印数据发送完成", handler);
				} else {
					ToastUtil.toastsInThread(context, "打印数据发送中", handler);
				}
				try {
					if (num_sale_ticket_pda != 1)
						Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}else if (tagPosition == Constant.TRANFERS_TMS_PRINT) {
			//店转货tms标签打印
			for(int i=0;i<mTransferTmsJson.size();i++){
				boolean isSuccess = barcodeTMSPrint(mTransferTmsJson.get(i));
				if (isSuccess) {
					if(i == mTransferTmsJson.size()-1){
						ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送完成", handler);
					}else{
						ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送中...", handler);
					}
				} else {
					ToastUtil.toastsInThread(context, "【店转货-TMS】打印数据发送失败", handler);
				}
			}
		}
		// The pause lets the printer take the last data before Close; if the sleep is interrupted,
		// Close is skipped.
		try {
			// 延时1s后关闭蓝牙连接
			Thread.sleep(1000);
			bleAdapter.Close();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 0x0600 equals BluetoothClass.Device.Major.IMAGING; only bonded devices are listed, so a
	 * printer must be paired in system settings first, and the returned list is never null, only
	 * empty.
	 */
	public static List<BluetoothDevice> getBoundPrinterDevice() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
		// 获取配对设备的列表，遍历列表，找到主类别号为 0x0600
		// 的设备，作为打印机，存到列表里
		Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
		if (devices.size() > 0) {
			for (Iterator<BluetoothDevice> iterator = devices.iterator(); iterator.hasNext();) {
				BluetoothDevice bluetoothDevice = (BluetoothDevice) iterator.next();
				if (bluetoothDevice.getBluetoothClass().getMajorDeviceClass() == 0x0600) {
					deviceList.add(bluetoothDevice);
					Logger.d(TAG, "蓝牙打印机的名称： " + bluetoothDevice.getName());
					Logger.d(TAG, "蓝牙打印机地址： " + bluetoothDevice.getAddress());
				}
			}
		}
		return deviceList;
	}

	/**
	 * 本地POS通知打印
	 */
	public void localSaleListPrint(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList,
			List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int tagPosition) {
		// Every request method below follows this pattern: refuse while busy, store the data in
		// fields the worker thread reads later, then start printPTK; the caller's tagPosition
		// alone decides the layout.
		if (isPrinting()) return;
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = customerCardsList;
		this.tagPosition = tagPosition;
		printPTK();
	}

	/**
	 * 订货单打印
	 */
	public void printShoppingList(ShoppingListBean salePrintDto, int tagPosition) {
		// Read by the Constant.SHOPPING_LIST_PRINT branch, which passes it to EPrintShoppingList.
		if (isPrinting()) return;
		this.shoppingListBean = salePrintDto;
		this.tagPosition = tagPosition;
		printPTK();
	}

	/**
	 * 本地POS吊牌通知打印
	 */
	public void onlineSaleGoodListPrint(List<GoodTagBean> salePrintDto, int tagPosition) {
		// Iterated by the Constant.SALE_GOOD_TAG_PRINT branch; each GoodTagBean's getCount() sets
		// how many tags it gets.
		if (isPrinting()) return;
		this.goodTagBeanList = salePrintDto;
		this.tagPosition = tagPosition;
		printPTK();
	}

	/**
	 * 本地POS顺丰电子面单通知打印
	 */
	public void printSFExpress(ExpressInfoBean expressInfoBean, int tagPosition) {
		// Read by the Constant.SF_EXPRESS_TAG branch, which prints it through printTAGB.
		if (isPrinting()) return;
		this.expressInfoBean = expressInfoBean;
		this.tagPosition = tagPosition;
		printPTK();
	}

	/**
	 * 京东电子面单通知打印
	 */
	public void printJDExpress(ExpressJDInfoBean expressInfoBean, int tagPosition) {
		// Read by the Constant.JD_EXPRESS_TAG branch through PrintJDExpress.
		if (isPrinting()) return;
		this.expressJDInfoBean = expressInfoBean;
		this.tagPosition = tagPosition;
		printPTK();
	}

	/**
	 * 本地POS销售凭证通知打印
	 */
	public void SaleVoucherPrint(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int tagPosition) {
		// Leaves orderPayWayList and customerCardsList from earlier requests in place; the voucher
		// layout reads only the dto and the lines.
		if (isPrinting()) return;
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.tagPosition = tagPosition;
		printPTK();
	}


	/**
	 * Package-private; set by printDaySettle and read by the Constant.DAILY_DATA_PRINT branch.
	 */
	DailyPrintBean dailyPrintBean;

	/**
	 * The bitmap is recycled by printBankSign once all copies print, so the caller must not draw
	 * or reuse it afterwards.
	 */
	public void PrintBankPaySignedList(Bitmap mBitmap, int tagPosition) {
		if (isPrinting()) return;
		this.mBitmap = mBitmap;
		this.tagPosition = tagPosition;
		printPTK();
	}
	
	/**
	 * 维修工单打印
	 * @param mRepairOrderJson
	 * @param tagPosition
	 */
	public void printRepairOrder(String mRepairOrderJson, int tagPosition) {
		// Stored as raw JSON; the Constant.REPAIR_ORDER_PRINT branch hands it to PrinterCode's
		// printRepairOrder.
		if (isPrinting()) return;
		this.tagPosition = tagPosition;
		this.mRepairOrderJson = mRepairOrderJson;
		printPTK();
	}
	
	/**
	 * TMS维修工单打印
	 * @param json
	 * @param position
	 */
	public void printTMSRepairOrder(String json, int position) {
		// Read by the Constant.TMS_REPAIR_ORDER_PRINT branch.
		if (isPrinting()) return;
		this.tagPosition = position;
		this.mTMSRepairOrderJson = json;
		printPTK();
		
	}

	/**
	 * Package-private; written by printEPosTodaySummary and read by the
	 * Constant.EPOS_SUMMARY_PRINT branch.
	 */
	String mEPaySummaryJson;

	/**
	 * 丽迅电子面单
	 * @param mExpressLiXunBean
	 * @param position
	 */
	public void printLiXunExpress(ExpressLiXunBean mExpressLiXunBean, int position) {
		// Read by the Constant.LIXUN_ORDER_PRINT branch through printLiXun.
		if (isPrinting()) return;
		this.tagPosition = position;
		this.mExpressLiXunBean = mExpressLiXunBean;
		printPTK();
		
	}

	public void printEPosTodaySummary(String mEPaySummaryJson, int position) {
		// Read by the Constant.EPOS_SUMMARY_PRINT branch.
		if (isPrinting()) return;
		this.mEPaySummaryJson = mEPaySummaryJson;
		this.tagPosition = position;
		printPTK();
	}

	/**
	 * 日报
	 * @param mpay
	 * @param tagPosition
	 */
	public void printDaySettle(DailyPrintBean mpay, int tagPosition) {
		// Read by the Constant.DAILY_DATA_PRINT branch through printDailyPaper.
		if (isPrinting()) return;
		this.dailyPrintBean = mpay;
		this.tagPosition = tagPosition;
		printPTK();
	}
	
	/**
	 * 店转货tms标签打印
	 * @param mTransferTmsJson
	 * @param tagPosition
	 */
	public void printTransferTMS(List<TransferTmsBean> mTransferTmsJson,int tagPosition){
		// Read by the Constant.TRANFERS_TMS_PRINT branch, one label per list element.
		if (isPrinting()) return;
		this.tagPosition = tagPosition;
		this.mTransferTmsJson = mTransferTmsJson;
		printPTK();
	}

	/**
	 * 本地POS高灯打印接口
	 * @param salePrintDto
	 * @param orderDtlList
	 * @param orderPayWayList
	 * @param customerCardsList
	 * @param tagPosition
	 */
	public void localGdSaleListPrint(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList,
			List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int tagPosition) {
		// Shares the sale fields with localSaleListPrint; only tagPosition decides which of the
		// two sale layouts is used.
		if (isPrinting()) return;
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = customerCardsList;
		this.tagPosition = tagPosition;
		printPTK();
		
	}

	/**
	 * Returns null when the asset cannot be opened; the stream is closed after decoding.
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;

	}

	/**
	 * Reused buffer for payment strings in EprintTail, cleared at the start of each tail, so its
	 * contents last only for one receipt.
	 */
	LinkedList<String> linkList = new LinkedList<>();
	/**
	 * Row in millimetres where the item lines ended; each body method sets it before drawing its
	 * tail.
	 */
	int tailPos = 0;
	int fontSize = 20;
	/**
	 * Millimetre offset added to most x positions on the sale receipt, so a column written as 14 +
	 * xPos lands at 2 mm, which is 16 dots.
	 */
	int xPos = -12;
	/**
	 * Line thickness in dots, passed to BleAdapter's line calls without millimetre conversion.
	 */
	int thick = 2;
	/**
	 * Vertical shift of the receipt head; it stays 0 unless the order barcode is hidden, and that
	 * setting is fixed per instance, so the shift is stable.
	 */
	int HeadY = 0;
	int fontSize_24 = 24;

	/**
	 * Builds the 80 mm sale receipt: it first sums the page length in millimetres, then draws the
	 * head once and one 8 mm block per line, then the tail from tailPos, and sends. Returns false
	 * without printing when the dto is null or there are no lines; otherwise the result of
	 * StartPrintln.
	 */
	public boolean EPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList,
			List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList) {
		boolean printH = true, result = false;
		int printHight = 48;
		int PageHeight = 45;
		if (salePrintDto != null && orderDtlList != null && orderDtlList.size() > 0) {// salePrintDto不为空时打印
																						// 并且打印商品明细
			int Length = orderDtlList.size();
			// Example: 3 lines with no parts, remarks, cards or QR codes give 45 + 24 = 69 mm,
			// plus remark 56, so the page is 125 mm or 1000 dots.
			PageHeight += Length * 8;
			// remark collects height for the tail's optional blocks, which must match what
			// EprintTail later draws or the page cuts short or runs blank.
			int remark = 56;
			if (salePrintDto.getPartsAmount() != null) {
				PageHeight += 4;
			}
			String order_remark = print_ticket_remark;
			if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
				// Each sentence split on "。" takes 3 mm per 25-character line, counted as length /
				// 25 + 1 lines when longer than 25; a 60-character sentence and a 10-character one
				// add 9 + 3 = 12 mm.
				String[] str1 = order_remark.split("。");
				if (str1.length > 0) {
					for (int i = 0; i < str1.length; i++) {
						if (str1[i].length() > 25) {
							for (int j = 0; j <= str1[i].length() / 25; j++) {
								remark += 3;
							}
						} else {
							remark += 3;
						}
					}
				}
			}

			if (!FileUtils.isEmpty(salePrintDto.getRemark())) {// 订单备注
				order_remark = salePrintDto.getRemark();
				// The label goes after the text here but before it in EprintTail; only the
				// combined length matters for the line count, and that is the same either way.
				order_remark += "订单备注：";
				if (order_remark.length() > 25) {
					for (int j = 0; j <= order_remark.length() / 25; j++) {
						remark += 3;
					}
				} else {
					remark += 3;
				}
			}

			if (is_show_vip_info_baroque == 1) {
				if (!ListUtils.isEmpty(customerCardsList)) {
					// Each member card row in the points table takes 5 mm.
					remark = remark + customerCardsList.size() * 5;
				}
			}

			// 二维码
			if (!FileUtils.isEmpty(ticket_print_weixin_qrcode) 
					|| !FileUtils.isEmpty(ticket_print_weibo_qrcode)
					|| !FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
				// One 30 mm band covers all three QR codes because EprintTail places them side by
				// side.
				remark = remark + 30;
			}

			// Hiding the order barcode removes 11 mm from both the page and the first item row,
			// matching the upward shift in EprintHead.
			if (is_ticket_display_order_no == 1) {
				PageHeight -= 11;
				printHight -= 11;
			}
			// 设置打印长度
			bleAdapter.SetPageLength(mm2dot(PageHeight + remark));
			// Each line uses two text rows: the code on the first, colour-size and optional item
			// name 4 mm below, with price columns on the first row.
			for (int i = 0; i < Length; i++) {
				// 打印头
				if (printH) {
					EprintHead(salePrintDto);// 暂按80mm规则打印
					printH = false;
				}

				// With the setting 0 the style number prints only if present; otherwise the item
				// code always prints.
				if (ticket_display_styleno_itemcode == 0) {// 隐藏时不打印，不显示
					if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo()))
						bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight), null, false, fontSize,
								orderDtlList.get(i).getStyleNo());
				} else {
					bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight), null, false, fontSize,
							orderDtlList.get(i).getItemCode());
				}
				if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo()))
					bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 4), null, false, fontSize,
							orderDtlList.get(i).getColorNo() + "-" + orderDtlList.get(i).getSizeNo());
				else
					bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 4), null, false, fontSize,
							orderDtlList.get(i).getSizeNo());

				// Item name prints only when the setting is 0, so the constructor default of 1
				// hides it.
				if (is_ticket_display_item_name == 0) {
					bleAdapter.DSZPLPrintTextLine(mm2dot(34 + xPos), mm2dot(printHight + 4), null, false, fontSize,
							orderDtlList.get(i).getItemName());
				}

				if (is_ticket_display_discount == 0) {
					// A tag price that isZero accepts, such as "0.00", prints "--" in both tag and
					// discount columns instead of a computed discount.
					if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
						bleAdapter.DSZPLPrintTextLine(mm2dot(43 + xPos), mm2dot(printHight), null, false, fontSize,
								orderDtlList.get(i).getTagPrice().toString());
						bleAdapter.DSZPLPrintTextLine(mm2dot(56 + xPos), mm2dot(printHight), null, false, fontSize,
								price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
					} else {
						bleAdapter.DSZPLPrintTextLine(mm2dot(43 + xPos), mm2dot(printHight), null, false, fontSize,
								"--");
						bleAdapter.DSZPLPrintTextLine(mm2dot(56 + xPos), mm2dot(printHight), null, false, fontSize,
								"--");
					}
				}
				bleAdapter.DSZPLPrintTextLine(mm2dot(xPos + 67), mm2dot(printHight), null, false, fontSize,
						orderDtlList.get(i).getQty().toString());
				bleAdapter.DSZPLPrintTextLine(mm2dot(xPos + 74), mm2dot(printHight), null, false, fontSize,
						orderDtlList.get(i).getAmount().toString());
				// 8 mm per line, matching the 8 mm per line added to PageHeight.
				printHight += 8;
			}

			// 打印位置
			tailPos = printHight;
			// 打印结尾
			EprintTail(salePrintDto, orderPayWayList, customerCardsList);// 暂按80mm规则打印
			// 开始打印
			result = bleAdapter.StartPrintln();
		}
		// Stays false when nothing was drawn; otherwise holds StartPrintln's result.
		return result;
	}

	/**
	 * Draws totals, payments, times, shop contact, member data, tips and QR codes below tailPos.
	 * printHight moves down as payment rows and the member block are added, while remarkHeight
	 * collects extra height from wrapped remark and tip lines; later items add both to their own
	 * base offsets.
	 */
	private void EprintTail(SalePrintDto salePrintDto, List<OrderPayWayBean> paywayList,
			List<CustomerCards> customerCardsList) {
		int printHight = tailPos, remarkHeight = 0;
		// The parts row takes 4 mm, matching the 4 mm EPrintSaleList added for it.
		if (salePrintDto.getPartsAmount() != null) {
			bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight), null, false, fontSize, "配件");
			bleAdapter.DSZPLPrintTextLine(mm2dot(74 + xPos), mm2dot(printHight), null, false, fontSize,
					salePrintDto.getPartsAmount().toString());
			printHight += 4;
		}
		// Starts at xPos + 12 = 0 mm and runs 82 mm (656 dots) across the paper.
		bleAdapter.Print_HLine(0, mm2dot(xPos + 12), mm2dot(printHight), mm2dot(82), thick);
		bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 1), null, false, fontSize, "合计");
		bleAdapter.DSZPLPrintTextLine(mm2dot(66 + xPos), mm2dot(printHight + 1), null, false, fontSize,
				salePrintDto.getQty().toString());
		bleAdapter.DSZPLPrintTextLine(mm2dot(74 + xPos), mm2dot(printHight + 1), null, false, fontSize,
				salePrintDto.getAllAmount().toString());// 应收=合计
		// The receivable row repeats getAllAmount from the total row; received is getAmount and
		// change is getRemainAmount.
		bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 5), null, false, fontSize, "应收");
		bleAdapter.DSZPLPrintTextLine(mm2dot(74 + xPos), mm2dot(printHight + 5), null, false, fontSize,
				salePrintDto.getAllAmount().toString());// 应收=合计
		bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 9), null, false, fontSize, "实收");
		bleAdapter.DSZPLPrintTextLine(mm2dot(74 + xPos), mm2dot(printHight + 9), null, false, fontSize,
				salePrintDto.getAmount().toString());
		bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 13), null, false, fontSize, "找零");
		bleAdapter.DSZPLPrintTextLine(mm2dot(74 + xPos), mm2dot(printHight + 13), null, false, fontSize,
				salePrintDto.getRemainAmount().toString());
		bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 19), null, false, fontSize, "收款明细：");
		bleAdapter.Print_HLine(0, mm2dot(xPos + 12), mm2dot(printHight + 18), mm2dot(82), thick);

		// 订单备注，每行25个字
		String order_remark = salePrintDto.getRemark();
		// The literal string "null" is treated like an empty remark.
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			order_remark = "订单备注：".concat(order_remark);
			// Remarks wrap at 25 characters: a 60-character remark, label included, prints
			// characters 0-24, 25-49 and 50-59, remarkHeight grows 3 mm per full line to 6, then 3
			// more after the block to 9.
			if (order_remark.length() > 0 && order_remark.length() <= 25) {
				bleAdapter.DSZPLPrintTextLine(mm2dot(2), mm2dot(printHight + 23), null, false, fontSize, order_remark);
			} else {
				for (int i = 0; i <= order_remark.length() / 25; i++) {
					if ((i + 1) * 25 >= order_remark.length()) {
						bleAdapter.DSZPLPrintTextLine(mm2dot(2), mm2dot(printHight + 23 + remarkHeight), null, false,
								fontSize, order_remark.substring(i * 25, order_remark.length()) + " ");
					} else {
						bleAdapter.DSZPLPrintTextLine(mm2dot(2), mm2dot(printHight + 23 + remarkHeight), null, false,
								fontSize, order_remark.substring(i * 25, (i + 1) * 25));
						remarkHeight += 3;
					}
				}
			}
			remarkHeight += 3;
		}
		
		//支付方式
		linkList.clear();
		// Payments print two per row; each string is "name:amount".
		if (paywayList != null && paywayList.size() > 0) {
			String s;
			for (int i = 0; i < paywayList.size(); i++) {
				s = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
				linkList.add(s);
			}
			int payString = 27;
			try {
				for (int i = 0; i < linkList.size(); i++) {
					if (i != 0) {
						// Every even index after the first (2, 4, …) starts a new row 3 mm down
						// and resets x, and that shift carries into every later item of the tail.
						if (i % 2 == 0) {
							printHight += 3;
							payString = 27;
						}
					}
					bleAdapter.DSZPLPrintTextLine(mm2dot(payString + xPos), mm2dot(printHight + 19), null, false,
							fontSize, linkList.get(i));
					String s2 = linkList.get(i);
					// Width is estimated from the GB2312 byte count at 1.5 mm per byte:
					// "现金:100.00" is 11 bytes, so the next entry starts 16 mm further right.
					byte[] bs = s2.getBytes("GB2312");
					int length = (int) (bs.length * 1.5);
					payString += length;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 打印时间与输单时间
		bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 30), null, false, fontSize,
				"打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		// Shares the row 30 mm below printHight with the print time; getCreateTime is printed as
		// returned.
		bleAdapter.DSZPLPrintTextLine(mm2dot(50 + xPos), mm2dot(printHight + 30), null, false, fontSize,
				"输单：" + salePrintDto.getCreateTime());
		
		// 底部信息
		String address = "";
		String TEL = "";
		// Address and phone print when the setting is 0, the default; the "Tel:" line is skipped
		// for an empty or "null" phone.
		if (is_ticket_display_shop_address == 0) {
			address = PreferenceUtils.getPrefString(context, "shopAddress", "");
			TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
			bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 33), null, false, fontSize, address);
			if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
				bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 36), null, false, fontSize,
						"Tel:" + TEL);
			}
		}
		//会员信息1
		if (is_ticket_display_vip_info == 1) {
			// The points shown are getBaseScore plus getProScore as ints; the line prints only
			// when a member number exists.
			if (!FileUtils.isEmpty(salePrintDto.getVipNo())) {
				bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(printHight + 24 + remarkHeight), null, false,
						fontSize,
						"卡：" + salePrintDto.getVipNo() + "  本次积分：" + (salePrintDto.getBaseScore().intValue()
								+ salePrintDto.getProScore().intValue()) + "  卡级别：" + salePrintDto.getWildcardName());
			}
		}
		// Moves the base down 10 mm for the member table and tips whether or not member data
		// printed.
		printHight = printHight + 10;
		//会员信息2
		if (is_show_vip_info_baroque == 1) {
			if (!ListUtils.isEmpty(customerCardsList)) {
				// With two cards, titles print 19 and 24 mm below the new base, rows at 28 and 32,
				// y ends at 36, and printHight grows by 36 - 25 = 11 mm.
				printHight += 10;
				bleAdapter.DSZPLPrintTextLine(mm2dot(45 + xPos), mm2dot(printHight + 19 + remarkHeight), null, false,
						fontSize, "会员积分信息");
				bleAdapter.DSZPLPrintTextLine(mm2dot(16 + xPos), mm2dot(printHight + 24 + remarkHeight), null, false,
						fontSize, "品牌名称");
				bleAdapter.DSZPLPrintTextLine(mm2dot(45 + xPos), mm2dot(printHight + 24 + remarkHeight), null, false,
						fontSize, "累计积分");
				bleAdapter.DSZPLPrintTextLine(mm2dot(73 + xPos), mm2dot(printHight + 24 + remarkHeight), null, false,
						fontSize, "有效积分");
				int y = 28;
				for (CustomerCards cards : customerCardsList) {
					bleAdapter.DSZPLPrintTextLine(mm2dot(16 + xPos), mm2dot(printHight + y + remarkHeight), null, false,
							fontSize, cards.getBrandName());
					bleAdapter.DSZPLPrintTextLine(mm2dot(45 + xPos), mm2dot(printHight + y + remarkHeight), null, false,
							fontSize, cards.getAccumulatedIntegral() + "");
					bleAdapter.DSZPLPrintTextLine(mm2dot(73 + xPos), mm2dot(printHight + y + remarkHeight), null, false,
							fontSize, cards.getRemainIntegral() + "");
					y = y + 4;
				}
				printHight = printHight + (y - 25);
			}
		}
		
		// Gap between the member area and the tip block.
		remarkHeight += 7;
		// 根据特色配置显示备注
		order_remark = print_ticket_remark;
		if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
			// Tips are split on "。" and each sentence wraps at 25 characters, placed from 28 mm
			// below the base.
			String[] str1 = order_remark.split("。");
			if (str1.length > 0) {
				bleAdapter.DSZPLPrintTextLine(mm2dot(42 + xPos), mm2dot(printHight + remarkHeight + 22), null, false,
						fontSize, "特别提示");
				for (String i : str1) {
					if (i.length() > 25) {
						for (int j = 0; j <= i.length() / 25; j++) {
							if ((j + 1) * 25 >= i.length()) {
								bleAdapter.DSZPLPrintTextLine(mm2dot(13 + xPos), mm2dot(printHight + 28 + remarkHeight),
										null, false, fontSize, i.substring(j * 25, i.length()));
							} else {
								bleAdapter.DSZPLPrintTextLine(mm2dot(13 + xPos), mm2dot(printHight + 28 + remarkHeight),
										null, false, fontSize, i.substring(j * 25, (j + 1) * 25));
								remarkHeight += 3;
							}
						}
					} else {
						bleAdapter.DSZPLPrintTextLine(mm2dot(13 + xPos), mm2dot(printHight + 28 + remarkHeight), null,
								false, fontSize, i);
					}
					// 4 mm after each sentence, 3 mm more per full wrapped line inside it.
					remarkHeight += 4;
				}
			}
		}

		// 店铺微信、微博二维码
		if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
			// createQRCode(…, 20) returns a 20 mm square, 160 dots; a null result skips both the
			// label and the image.
			Bitmap bCoupon1 = createQRCode(ticket_print_weixin_qrcode, 20);
			if (bCoupon1 != null) {
				bleAdapter.DSZPLPrintTextLine(mm2dot(13 + xPos), mm2dot(printHight + remarkHeight + 30), null, false,
						fontSize, "店铺微信二维码");
				bleAdapter.printImage(mm2dot(12 + xPos), mm2dot(printHight + remarkHeight + 34), bCoupon1);
			}
		}

		if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")) {
			// Second QR slot at 36 + xPos = 24 mm, beside the first at 0 mm.
			Bitmap bCoupon2 = createQRCode(ticket_print_weibo_qrcode, 20);
			if (bCoupon2 != null) {
				bleAdapter.DSZPLPrintTextLine(mm2dot(37 + xPos), mm2dot(printHight + remarkHeight + 30), null, false,
						fontSize, "店铺微博二维码");
				bleAdapter.printImage(mm2dot(36 + xPos), mm2dot(printHight + remarkHeight + 34), bCoupon2);
			}
		}

		// 电子发票二维码
		if (!FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
			Bitmap Invoice2 = createQRCode(salePrintDto.getDianziQrCode(), 20);
			if (Invoice2 != null) {
				bleAdapter.DSZPLPrintTextLine(mm2dot(61 + xPos), mm2dot(printHight + remarkHeight + 30), null, false,
						fontSize, "电子发票二维码");
				bleAdapter.printImage(mm2dot(60 + xPos), mm2dot(printHight + remarkHeight + 34), Invoice2);
			}
		}

	}

	/**
	 * Draws the shop name, order barcode, order data and column headers; item rows start below the
	 * second header line at 47 mm, or 11 mm higher when the barcode is hidden.
	 */
	private void EprintHead(SalePrintDto salePrintDto) {
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(0), mm2dot(80), thick);
		// Centred with BleAdapter's own centring call across the full 80 mm width.
		if (!TextUtils.isEmpty(salePrintDto.getShopName()) && !salePrintDto.getShopName().equals("null"))
			bleAdapter.DSZPLPrintCenterTextInCell(mm2dot(0), mm2dot(18), mm2dot(80), null, false, fontSize_24,
					salePrintDto.getShopName());

		// Hidden barcode sets HeadY instead of drawing the barcode and its text; shown barcode
		// leaves HeadY at 0.
		if (is_ticket_display_order_no == 1) {// 不打印单号条码，头部上移
			HeadY = -mm2dot(11);
		} else {
			bleAdapter.PrintCode128(mm2dot(28 + xPos), mm2dot(22), salePrintDto.getOrderNo(), 128, false, 2,
					mm2dot(7));
			bleAdapter.DSZPLPrintCenterTextInCell(mm2dot(0), mm2dot(30), mm2dot(80), null, false, 20,
					salePrintDto.getOrderNo());
		}

		// A refund-style receipt with an original order number shows that number instead of the
		// current one.
		if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
			bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(HeadY + 35), null, false, fontSize,
					"原单号： " + salePrintDto.getOldOrderNo());
		} else {
			bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(HeadY + 35), null, false, fontSize,
					"单号： " + salePrintDto.getOrderNo());
		}

		bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(HeadY + 39), null, false, fontSize,
				"交易日： " + salePrintDto.getOutDate());
		if (!TextUtils.isEmpty(salePrintDto.getBusinessTypeStr()) && !salePrintDto.getBusinessTypeStr().equals("null")) {
			bleAdapter.DSZPLPrintTextLine(mm2dot(54 + xPos), mm2dot(HeadY + 35), null, false, fontSize,
					"    类型： " + salePrintDto.getBusinessTypeStr());
		} else {
			bleAdapter.DSZPLPrintTextLine(mm2dot(54 + xPos), mm2dot(HeadY + 35), null, false, fontSize, "    类型： ");
		}
		if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {
			bleAdapter.DSZPLPrintTextLine(mm2dot(70 + xPos), mm2dot(HeadY + 35), null, false, fontSize,
					"随机码:" + salePrintDto.getRandomCode());
		}
		bleAdapter.DSZPLPrintTextLine(mm2dot(44 + xPos), mm2dot(HeadY + 39), null, false, fontSize,
				"营业员： " + salePrintDto.getAssistantName());

		// Header lines are 76 - (xPos + 12) = 76 mm long starting at 0 mm.
		bleAdapter.Print_HLine(0, mm2dot(12 + xPos), mm2dot(HeadY + 43), mm2dot(76 - (xPos + 12)), thick);
		bleAdapter.DSZPLPrintTextLine(mm2dot(14 + xPos), mm2dot(HeadY + 44), null, false, fontSize, "产品");
		// Tag price and discount headers appear only under the same setting that prints those item
		// columns.
		if (is_ticket_display_discount == 0) {
			bleAdapter.DSZPLPrintTextLine(mm2dot(43 + xPos), mm2dot(HeadY + 44), null, false, fontSize, "牌价");
			bleAdapter.DSZPLPrintTextLine(mm2dot(56 + xPos), mm2dot(HeadY + 44), null, false, fontSize, "折扣");
		}

		bleAdapter.DSZPLPrintTextLine(mm2dot(66 + xPos), mm2dot(HeadY + 44), null, false, fontSize, "数量");
		bleAdapter.DSZPLPrintTextLine(mm2dot(74 + xPos), mm2dot(HeadY + 44), null, false, fontSize, "金额");

		bleAdapter.Print_HLine(0, mm2dot(12 + xPos), mm2dot(HeadY + 47), mm2dot(76 - (xPos + 12)), thick);

	}

	/**
	 * 订货单打印
	 * 
	 * @param shoppingListBean
	 * @return
	 */
	public boolean EPrintShoppingList(ShoppingListBean shoppingListBean) {

		// Item rows start at 50 mm shifted by ypos -5, so the first sits at 45 mm; PageHeight
		// starts at 46 mm plus 8 per line, and remark at 20 mm for the optional blocks.
		int printHight = 50;
		int PageHeight = 46;
		int remark = 20;
		int ypos = -5;
		String JDString = "";
		// A null bean or an empty line list skips all drawing but still reaches StartPrintln and
		// returns true.
		if (shoppingListBean != null) {// shoppingListBean不为空时打印 并且打印商品明细
			List<ShoppingListBean.OcOrderDtlDto> orderDtlDtos = shoppingListBean.getOrderDtls();
			if (orderDtlDtos != null && orderDtlDtos.size() > 0) {
				int Length = orderDtlDtos.size();
				String orderRemark = shoppingListBean.getPrintTicketRemark();

				if (!ListUtils.isEmpty(shoppingListBean.getOrderCustomInfoList())) {
					// Only the first custom-info entry is used, cast to String, so a non-string
					// element throws ClassCastException.
					JDString = (String) shoppingListBean.getOrderCustomInfoList().get(0);
				}

				PageHeight += Length * 8;
				if (!TextUtils.isEmpty(orderRemark) && !orderRemark.equals("null")) {
					// A print remark replaces the 20 mm base with 30 mm, then adds 3 mm per
					// 26-character line of each "。"-separated sentence.
					remark = 30;
					String[] str1 = orderRemark.split("。");
					if (str1.length > 0) {
						for (int i = 0; i < str1.length; i++) {
							if (str1[i].length() > 26) {
								for (int j = 0; j <= str1[i].length() / 26; j++) {
									remark += 3;
								}
							} else {
								remark += 3;
							}
						}
					}
				}

				if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())) {
					remark = remark + 4;
				}
				//打印快递信息
				if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {
					// The express block needs 10 mm for its label, barcode and number.
					remark = remark + 10;
				}

				if (!FileUtils.isEmpty(JDString)) {// 定制信息
					if (JDString.length() > 26) {
						for (int j = 0; j <= JDString.length() / 26; j++) {
							remark += 3;
						}
					} else {
						remark += 3;
					}
				}

				// 设置打印长度
				bleAdapter.SetPageLength(mm2dot(PageHeight + remark));

				// 标题
				bleAdapter.DSZPLPrintTextLine(mm2dot(33), mm2dot(5), null, false, fontSize_24, shoppingListBean.getTitle());

				// 单号码
				bleAdapter.PrintCode128(mm2dot(3), mm2dot(11), shoppingListBean.getOrderNo(), 128, false, 2, mm2dot(7));

				// Source 0 prints the own order number; source 1 prints the third-party number
				// only when present; other sources print none.
				if (shoppingListBean.getOrderSource() ==0){
					bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(21), null, false, fontSize,
						"订单编号： " + shoppingListBean.getOrderNo());
				} else if (shoppingListBean.getOrderSource() ==1){
					if (!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo()) && !shoppingListBean.getThirdOrderNo().equals("null"))
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(21), null, false, fontSize,
							"订单编号： " + shoppingListBean.getThirdOrderNo());
				}
				if (!FileUtils.isEmpty(shoppingListBean.getAddress())) {
					// Addresses over 20 characters split into two rows, 33 and 36 mm.
					if(shoppingListBean.getAddress().length() > 20){
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(33), null, false, fontSize,
								"收货人地址：" + shoppingListBean.getAddress().substring(0, 20));
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(36), null, false, fontSize,shoppingListBean.getAddress().substring(20));
					}else{
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(33), null, false, fontSize,
								"收货人地址：" + shoppingListBean.getAddress());
					}
				}

				if (!TextUtils.isEmpty(shoppingListBean.getReceivingName()) && !shoppingListBean.getReceivingName().equals("null"))
					bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(25), null, false, fontSize,
						"客户名称： " + shoppingListBean.getReceivingName());
				
				//打印自提码
				if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
					bleAdapter.DSZPLPrintTextLine(mm2dot(47), mm2dot(25), null, false, fontSize,
							"提货码： " + shoppingListBean.getDzdpPickupCode());
				}
				// getPayTime is treated as epoch milliseconds and formatted in the device's time
				// zone.
				bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(29), null, false, fontSize,
						"订购时间： " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(shoppingListBean.getPayTime())));

				bleAdapter.DSZPLPrintTextLine(mm2dot(47), mm2dot(29), null, false, fontSize,
						"商品数量： " + shoppingListBean.getQty());

				bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(40), null, false, fontSize, "品牌");
				bleAdapter.DSZPLPrintTextLine(mm2dot(13), mm2dot(40), null, false, fontSize, "商品名称");
				bleAdapter.DSZPLPrintTextLine(mm2dot(52), mm2dot(40), null, false, fontSize, "规格");
				bleAdapter.DSZPLPrintTextLine(mm2dot(65), mm2dot(40), null, false, fontSize, "数量");

				// These lines bracket the header row printed at 40 mm.
				bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(39), mm2dot(80), thick);
				bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(43), mm2dot(80), thick);

				for (int i = 0; i < Length; i++) {
					String brandName = orderDtlDtos.get(i).getBrandName();
					// Brands over 4 characters continue on a second row 3 mm down.
					if (brandName.length() > 4) {
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + ypos), null, false, fontSize,
								brandName.substring(0, 4));
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 3 + ypos), null, false, fontSize,
								brandName.substring(4, brandName.length()));
					} else {
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + ypos), null, false, fontSize,
								brandName);
					}

					bleAdapter.DSZPLPrintTextLine(mm2dot(52), mm2dot(printHight + ypos), null, false, fontSize,
							orderDtlDtos.get(i).getThirdSpec());
					bleAdapter.DSZPLPrintTextLine(mm2dot(67), mm2dot(printHight + ypos), null, false, fontSize,
							orderDtlDtos.get(i).getQty() + "");

					String itemName = orderDtlDtos.get(i).getItemName();
					// Names over 14 characters use a second row with characters 14-41; longer
					// names are cut there and end with "...", so a 50-character name prints 0-13,
					// then 14-41 plus "...".
					if (itemName.length() > 14) {
						bleAdapter.DSZPLPrintTextLine(mm2dot(13), mm2dot(printHight + ypos), null, false, fontSize,
								itemName.substring(0, 14));
						if (itemName.length() <= 3 * 14) {
							bleAdapter.DSZPLPrintTextLine(mm2dot(13), mm2dot(printHight + 3 + ypos), null, false, fontSize,
									itemName.substring(14, itemName.length()));
						} else {
							bleAdapter.DSZPLPrintTextLine(mm2dot(13), mm2dot(printHight + 3 + ypos), null, false, fontSize,
									itemName.substring(14, 3 * 14) + "...");
						}
						// (int)(x + 4.02) adds exactly 4 for a positive int x, so a two-row name
						// advances 8 mm and a short one 4 mm.
						printHight = (int) (printHight + 4.02);
					} else {
						bleAdapter.DSZPLPrintTextLine(mm2dot(13), mm2dot(printHight + ypos), null, false, fontSize,
								itemName);
					}
					printHight = (int) (printHight + 4.02);
				}

				// 打印位置
				tailPos = printHight + 1 + ypos;
				// 打印结尾
				printHight = tailPos;
				// The tail starts 1 mm below the last row, already corrected by ypos.
				bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(printHight + 1), mm2dot(80), thick);
				// Custom info takes a title row, then 26-character rows 3 mm apart, then 4 mm
				// spacing.
				if(!FileUtils.isEmpty(JDString)){
					bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 2), null, false, fontSize, "定制信息");
					printHight = printHight + 3;
					if (JDString.length() > 26) {
						for (int j = 0; j <= JDString.length() / 26; j++) {
							if ((j + 1) * 26 >= JDString.length()) {
								bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 2), null, false, fontSize,
										JDString.substring(j * 26, JDString.length()));
							} else {
								bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 2), null, false, fontSize,
										JDString.substring(j * 26, (j + 1) * 26));
								printHight += 3;
							}
						}
					} else {
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 2), null, false, fontSize,JDString);
					}
					printHight = printHight + 4;
				}

				// The dispatch label prints only when an express number exists; its barcode comes
				// at the end.
				if (!TextUtils.isEmpty(shoppingListBean.getExpressNo()) && !shoppingListBean.getExpressNo().equals("null")) {
					bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 2), null, false, fontSize, "发货联");
				}
				int remarkHeight = 0;
				remarkHeight = remarkHeight + 3;
				
				// dh is kept in dots, unlike printHight, and grows by 3 mm worth (24 dots) for
				// each tip row and address row.
				int dh = mm2dot(2);//动态计算选填总高度
				// When the return-in source equals "102", the tips, return address and third-party
				// receiver lines are skipped.
				boolean isPrintWP = "102".equals(shoppingListBean.getReturnInSource()) ? true : false;
				// 温馨提示
				if (!TextUtils.isEmpty(orderRemark) && !orderRemark.equals("null") && !isPrintWP) {// 特别提示
					String[] str1 = orderRemark.split("。");
					if (str1.length > 0) {
						int tipHeight = 2;
						bleAdapter.DSZPLPrintTextLine(mm2dot(32), mm2dot(printHight + 3 + 3), null, false, fontSize,
								"温馨提示");
						for (String i : str1) {
							if (i.length() > 26) {
								for (int j = 0; j <= i.length() / 26; j++) {
									// Every sentence gets its "。" back on its final piece because
									// split removed it.
									if ((j + 1)*26 >= i.length()) {
										bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 3 + 4 + tipHeight), null,
												false, fontSize, i.substring(j * 26, i.length())+"。");
									} else {
										bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 3 + 4 + tipHeight), null,
												false, fontSize, i.substring(j * 26, (j + 1) * 26));
										tipHeight += 3;
										dh = dh + mm2dot(3);
									}
								}
							} else {
								bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 3 + 4 + tipHeight), null, false,
										fontSize, i+"。");
							}
							tipHeight = tipHeight + 3;
							dh = dh + mm2dot(3);
						}
					}
				}
				
				//退货地址
				if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress()) && !isPrintWP) {
					// The return address is placed after all tip rows by adding dh, and splits
					// after 20 characters like the delivery address.
					dh = dh + mm2dot(3);
					if(shoppingListBean.getReceivingAddress().length()>20){
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 3 + 4) + dh,null, false, fontSize,
								"退货地址：" + shoppingListBean.getReceivingAddress().substring(0, 20));
						dh = dh + mm2dot(3);
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 3 + 4) + dh,null, false, fontSize,shoppingListBean.getReceivingAddress().substring(20));
					}else{
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 3 + 4) + dh,null, false, fontSize,
								"退货地址：" + shoppingListBean.getReceivingAddress());
					}
				}
				// 第三方订单收货信息
				if(shoppingListBean.getOrderSource()==1 && !isPrintWP){
					// Empty or "null" values print as a single space so the labels stay aligned.
					String receiveNameReturn = shoppingListBean.getReceivingNameReturn();
					String zipCode = shoppingListBean.getZipCode();
					String receiveTel = shoppingListBean.getReceivingTel();
					if(TextUtils.isEmpty(receiveNameReturn) || receiveNameReturn.equals("null"))
						receiveNameReturn =" ";
					if(TextUtils.isEmpty(zipCode) || zipCode.equals("null"))
						zipCode = " ";
					if(TextUtils.isEmpty(receiveTel) || receiveTel.equals("null"))
						receiveTel = " ";				
					bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 3 + 4 + 3) + dh,null, false, fontSize,
						"收货人："+receiveNameReturn+"        邮编："+zipCode+"           电话："+receiveTel);
					remarkHeight = remarkHeight+3;
				}
				// The express block sits below the tips using both remarkHeight in millimetres and
				// dh in dots.
				if (!FileUtils.isEmpty(shoppingListBean.getExpressNo())) {
					//打印快递信息
					bleAdapter.DSZPLPrintTextLine(mm2dot(5), mm2dot(printHight + remarkHeight + 7)+dh+mm2dot(1), null, false, fontSize,shoppingListBean.getLogisticsName()+"  快递单号:");
					bleAdapter.PrintCode128(mm2dot(3), mm2dot(printHight + remarkHeight + 7)+dh+mm2dot(4), shoppingListBean.getExpressNo(), 128, false, 2, mm2dot(7));
					bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(printHight + remarkHeight + 7)+dh+mm2dot(13), null, false, fontSize,
																		shoppingListBean.getExpressNo());
				}
			}
			
		}

		// 开始打印
		bleAdapter.StartPrintln();
		return true;
	}

	/**
	 * Delegates to PrinterCode.printGoods with zero offsets; its drawing comes back through the
	 * overridden hooks below.
	 */
	private boolean printGood(GoodTagBean goodsDto) {

		int x0 = 0, x18 = 0, y0 = 0;
		boolean flag = super.printGoods(goodsDto, x0, x18, y0);
		return flag;
	}

	/**
	 * Draws the first waybill label on a 490-dot (61.25 mm) page, sends it, then prints the second
	 * label via PrintExpressTAGTest and returns that result.
	 */
	public boolean printTAGB(ExpressInfoBean expressInfo) {

		// 设置打印长度
		bleAdapter.SetPageLength(490);

		// 画线
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(1), mm2dot(70), thick);
		// Horizontal rules every 11 mm from 1 to 55 mm form the five sections.
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(11), mm2dot(70), thick);
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(22), mm2dot(70), thick);
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(33), mm2dot(70), thick);
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(44), mm2dot(70), thick);
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(55), mm2dot(70), thick);
		// Print_VLine takes x, top y and length: the 8 mm divider runs 44 mm from 11 mm, and the
		// 23 and 53 mm dividers 11 mm from 44 mm.
		bleAdapter.Print_VLine(mm2dot(0), mm2dot(1), mm2dot(54), thick);
		bleAdapter.Print_VLine(mm2dot(70), mm2dot(1), mm2dot(54), thick);
		bleAdapter.Print_VLine(mm2dot(8), mm2dot(11), mm2dot(44), thick);
		bleAdapter.Print_VLine(mm2dot(23), mm2dot(44), mm2dot(11), thick);
		bleAdapter.Print_VLine(mm2dot(53), mm2dot(1), mm2dot(21), thick);
		bleAdapter.Print_VLine(mm2dot(53), mm2dot(44), mm2dot(11), thick);

		// 打印单号
		bleAdapter.PrintCode128(mm2dot(2), mm2dot(2), expressInfo.getExpressNo(), 128, false, 2, mm2dot(5));

		bleAdapter.DSZPLPrintTextLine(mm2dot(2), mm2dot(7), null, false, fontSize, expressInfo.getExpressNo());

		// 顺丰次日
		bleAdapter.DSZPLPrintTextLine(mm2dot(55), mm2dot(5), null, false, 28, "顺丰次日");

		// 目的地代码
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(12), null, false, fontSize, "目");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(15), null, false, fontSize, "的");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(18), null, false, fontSize, "地");
		if (!TextUtils.isEmpty(expressInfo.getDestCode()) && !expressInfo.getDestCode().equals("null")) {
			bleAdapter.DSZPLPrintTextLine(mm2dot(10), mm2dot(15), null, false, fontSize, expressInfo.getDestCode() + "");
		}
		// 收寄员填写框
		bleAdapter.DSZPLPrintTextLine(mm2dot(54), mm2dot(12), null, false, fontSize, "收件号：");
		bleAdapter.DSZPLPrintTextLine(mm2dot(54), mm2dot(15), null, false, fontSize, "寄件员：");
		bleAdapter.DSZPLPrintTextLine(mm2dot(54), mm2dot(18), null, false, fontSize, "派件员：");

		// 收件人信息
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(23), null, false, fontSize, "收");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(26), null, false, fontSize, "件");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(29), null, false, fontSize, "人");
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(23), null, false, fontSize,
				expressInfo.getReceivingName() + expressInfo.getReceivingTel());
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(26), null, false, fontSize,
				expressInfo.getProvince() + expressInfo.getCity() + expressInfo.getCounty());
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(29), null, false, fontSize, expressInfo.getReceivingAddress());

		// 寄件人信息
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(34), null, false, fontSize, "寄");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(37), null, false, fontSize, "件");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(40), null, false, fontSize, "人");
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(34), null, false, fontSize,
				expressInfo.getFromName() + expressInfo.getFromTel());
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(37), null, false, fontSize,
				expressInfo.getFromProvince() + expressInfo.getFromCity() + expressInfo.getFromCounty());
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(40), null, false, fontSize, expressInfo.getFromAddress());

		// 托寄物内容
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(45), null, false, fontSize, "托");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(48), null, false, fontSize, "寄");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(51), null, false, fontSize, "物");

		// 付款方式
		bleAdapter.DSZPLPrintTextLine(mm2dot(25), mm2dot(44), null, false, fontSize, "付款方式：" + expressInfo.getPayMode());
		bleAdapter.DSZPLPrintTextLine(mm2dot(25), mm2dot(47), null, false, fontSize, "月结账号：" + expressInfo.getMonthCard());
		// mm2dot(49) + 4 places this row half a millimetre (4 dots) below 49 mm.
		bleAdapter.DSZPLPrintTextLine(mm2dot(25), mm2dot(49) + 4, null, false, fontSize, "第三方地区：" + expressInfo.getPayAreaCode());

		// 托寄物重量
		bleAdapter.DSZPLPrintTextLine(mm2dot(25), mm2dot(52), null, false, fontSize, "重量：          费用:   ");

		bleAdapter.DSZPLPrintTextLine(mm2dot(54), mm2dot(45), null, false, fontSize, "签名：");
		bleAdapter.DSZPLPrintTextLine(mm2dot(59), mm2dot(51), null, false, fontSize, "__月__日");

		// 开始打印
		bleAdapter.StartPrintln();
		// The first label has already been sent, so a failure here does not undo it.
		return PrintExpressTAGTest(expressInfo);
	}

	// 顺丰电子面单
	public boolean PrintExpressTAGTest(ExpressInfoBean expressInfo) {
		// 设置打印长度
		bleAdapter.SetPageLength(490);
		// 画线
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(1), mm2dot(70), thick);
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(21), mm2dot(70), thick);
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(32), mm2dot(70), thick);
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(43), mm2dot(70), thick);
		bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(54), mm2dot(70), thick);

		// Outer frame is 70 mm wide; the 26 mm divider separates the logo column from the barcode.
		bleAdapter.Print_VLine(mm2dot(0), mm2dot(1), mm2dot(53), thick);
		bleAdapter.Print_VLine(mm2dot(70), mm2dot(1), mm2dot(53), thick);
		bleAdapter.Print_VLine(mm2dot(8), mm2dot(21), mm2dot(22), thick);
		bleAdapter.Print_VLine(mm2dot(26), mm2dot(1), mm2dot(20), thick);

		// 绘制顺丰图标
		Bitmap logoMap = DasBTPrinterUtil
				.resizeImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_logo), 160, 55);
		// Both images are resized to 160 by 55 pixels; decodeResource failing leaves the image
		// null and it is skipped.
		Bitmap telMap = DasBTPrinterUtil.resizeImage(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_tel), 160, 55);
		if (logoMap != null)
			bleAdapter.printImage(mm2dot(3), mm2dot(5), logoMap);
		if (telMap != null)
			bleAdapter.printImage(mm2dot(3), mm2dot(13), telMap);

		// 打印单号
		bleAdapter.PrintCode128(mm2dot(27), mm2dot(5), expressInfo.getExpressNo() + "", 128, false, 2, mm2dot(5));

		// The number prints under its barcode, 6 mm lower.
		bleAdapter.DSZPLPrintTextLine(mm2dot(27), mm2dot(11), null, false, fontSize, expressInfo.getExpressNo());

		// 寄件人信息
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(22), null, false, fontSize, "寄");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(25), null, false, fontSize, "件");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(28), null, false, fontSize, "人");
		// 收件人信息
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(33), null, false, fontSize, "收");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(36), null, false, fontSize, "件");
		bleAdapter.DSZPLPrintTextLine(mm2dot(3), mm2dot(39), null, false, fontSize, "人");

		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(22), null, false, fontSize,
				expressInfo.getFromName() + expressInfo.getFromTel());
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(25), null, false, fontSize,
				expressInfo.getFromProvince() + expressInfo.getFromCity() + expressInfo.getFromCounty());
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(28), null, false, fontSize, expressInfo.getFromAddress());

		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(33), null, false, fontSize,
				expressInfo.getReceivingName() + expressInfo.getReceivingTel());
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(36), null, false, fontSize,
				expressInfo.getProvince() + expressInfo.getCity() + expressInfo.getCounty());
		bleAdapter.DSZPLPrintTextLine(mm2dot(11), mm2dot(39), null, false, fontSize, expressInfo.getReceivingAddress());

		// 备注
		bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(47), null, false, fontSize, "备注：");

		// 开始打印
		bleAdapter.StartPrintln();
		// Returns true regardless of what StartPrintln returns.
		return true;
	}

	/**
	 * 销售凭证
	 * 
	 * @param salePrintDto
	 * @param orderDtlList
	 */
	public boolean EPrintSaleVoucher(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList) {

		// Returns true in every case, including a null dto or empty line list where nothing is
		// sent.
		boolean result = true;
		int printHight = 44;
		int PageHeight = 48;
		int remark = 35;
		int ypos = -12;
		if (salePrintDto != null && orderDtlList != null && orderDtlList.size() > 0) {// salePrintDto不为空时打印
																						// 并且打印商品明细
			int Length = orderDtlList.size();
			// 7 mm per line, matching the row step below.
			PageHeight += Length * 7;

			if (!FileUtils.isEmpty(salePrintDto.getRemark())) {// 订单备注
				String order_remark = salePrintDto.getRemark();
				// As in EPrintSaleList, the label position does not change the length used for the
				// 25-character line count.
				order_remark += "订单备注：";
				if (order_remark.length() > 25) {
					for (int j = 0; j <= order_remark.length() / 25; j++) {
						remark = remark + 3;
					}
				} else {
					remark = remark + 3;
				}
			}

			// 设置打印长度

			bleAdapter.SetPageLength(mm2dot(PageHeight + remark));

			// 标题
			bleAdapter.DSZPLPrintTextLine(mm2dot(30), mm2dot(1), null, false, fontSize_24, "销售凭证");

			// 单号码
			bleAdapter.PrintCode128(mm2dot(0), mm2dot(5), salePrintDto.getOrderNo(), 128, false, 2, mm2dot(7));

			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(14), null, false, fontSize,
					"单号： " + salePrintDto.getOrderNo());
			if (!FileUtils.isEmpty(salePrintDto.getOldOrderNo())) {
				// ypos -12 with no original number puts date at 18 mm, counter at 22, assistant at
				// 26, header at 31 and the first row at 36; an original number shifts everything 4
				// mm down.
				ypos += 4;
				bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(18), null, false, fontSize,
						"原单号： " + salePrintDto.getOldOrderNo());
			}

			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(30 + ypos), null, false, fontSize,
					"日期： " + salePrintDto.getOutDate());
			// A prior print count above zero marks the voucher as a reprint.
			if (salePrintDto.getprintSum().intValue() > 0) {// 原打印次数 >0 重打
				bleAdapter.DSZPLPrintTextLine(mm2dot(61), mm2dot(30 + ypos), null, false, fontSize, "重打");
			}
			if (!FileUtils.isEmpty(salePrintDto.getTopmallName())) {// 专柜名称
				bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(34 + ypos), null, false, fontSize,
						"专柜名称： " + salePrintDto.getTopmallName());
			} else {
				bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(34 + ypos), null, false, fontSize,
						"专柜名称： ");
			}
			ypos += 4;
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(34 + ypos), null, false, fontSize,
					"营业员： " + salePrintDto.getAssistantName());
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(39 + ypos), null, false, fontSize, "产品");
			bleAdapter.DSZPLPrintTextLine(mm2dot(35), mm2dot(39 + ypos), null, false, fontSize, "牌价");
			bleAdapter.DSZPLPrintTextLine(mm2dot(46), mm2dot(39 + ypos), null, false, fontSize, "折扣");
			bleAdapter.DSZPLPrintTextLine(mm2dot(55), mm2dot(39 + ypos), null, false, fontSize, "数量");
			bleAdapter.DSZPLPrintTextLine(mm2dot(64), mm2dot(39 + ypos), null, false, fontSize, "金额");
			bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(38 + ypos), mm2dot(80), thick);
			bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(42 + ypos), mm2dot(80), thick);

			// Each line uses two rows: billing code with prices on the first, item code and size 3
			// mm below.
			for (int i = 0; i < Length; i++) {

				if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {
					bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + ypos), null, false, fontSize,
							orderDtlList.get(i).getBillingCode());
				}
				bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(printHight + 3 + ypos), null, false, fontSize,
						orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo());
				bleAdapter.DSZPLPrintTextLine(mm2dot(35), mm2dot(printHight + ypos), null, false, fontSize,
						orderDtlList.get(i).getTagPrice().toString());
				bleAdapter.DSZPLPrintTextLine(mm2dot(46), mm2dot(printHight + ypos), null, false, fontSize,
						price2discount(orderDtlList.get(i).getTagPrice(), orderDtlList.get(i).getSettlePrice()));
				bleAdapter.DSZPLPrintTextLine(mm2dot(56), mm2dot(printHight + ypos), null, false, fontSize,
						orderDtlList.get(i).getQty() + "");
				bleAdapter.DSZPLPrintTextLine(mm2dot(62), mm2dot(printHight + ypos), null, false, fontSize,
						orderDtlList.get(i).getAmount().toString());
				printHight += 7;
			}

			// 打印位置
			tailPos = printHight + 1 + ypos;
			// 打印结尾
			bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(tailPos + 1), mm2dot(80), thick);
			// Tail rows are relative to tailPos, which already includes ypos.
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(tailPos + 2), null, false, fontSize, "合计");
			bleAdapter.DSZPLPrintTextLine(mm2dot(55), mm2dot(tailPos + 2), null, false, fontSize,
					salePrintDto.getQty().toString());
			bleAdapter.DSZPLPrintTextLine(mm2dot(62), mm2dot(tailPos + 2), null, false, fontSize,
					salePrintDto.getAllAmount().toString());
			bleAdapter.Print_HLine(0, mm2dot(0), mm2dot(tailPos + 6), mm2dot(80), thick);
			// Fixed blank fields for marking the payment method by hand; they take 25 mm and
			// always print.
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(tailPos + 8), null, false, fontSize, "运动城支付方式标记");
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(tailPos + 13), null, false, fontSize, "现金_______");
			bleAdapter.DSZPLPrintTextLine(mm2dot(45), mm2dot(tailPos + 13), null, false, fontSize, "微信_______");
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(tailPos + 19), null, false, fontSize, "银行卡_______");
			bleAdapter.DSZPLPrintTextLine(mm2dot(45), mm2dot(tailPos + 19), null, false, fontSize, "支付宝_______");
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(tailPos + 25), null, false, fontSize, "其他_______");

			int remarkHeight = 0;
			String order_remark = salePrintDto.getRemark();
			// The order remark wraps at 25 characters starting 31 mm below tailPos.
			if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
				order_remark = "订单备注：".concat(order_remark);
				if (order_remark.length() > 0 && order_remark.length() <= 25) {
					bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(tailPos + 31), null, false, fontSize, order_remark);
				} else {
					for (int i = 0; i <= order_remark.length() / 25; i++) {
						if ((i + 1)*25 >= order_remark.length()) {
							bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(tailPos + 31 + remarkHeight), null, false, fontSize, order_remark.substring(i*25, order_remark.length()) + " ");
						} else {
							bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(tailPos + 31 + remarkHeight), null, false, fontSize, order_remark.substring(i*25, (i + 1) * 25));
							remarkHeight += 3;
						}
					}
				}
				remarkHeight += 3;
			}
			// 开始打印
			bleAdapter.StartPrintln();
		}
		return result;
	}

	/**
	 * Draws a 71 mm wide waybill on a 490-dot page: top barcode, route codes, sender and receiver
	 * blocks, and a bottom barcode; always returns true.
	 */
	private boolean PrintJDExpress(ExpressJDInfoBean expressJDInfoBean) {

		// 设置打印长度
		bleAdapter.SetPageLength(490);
		int xpos = 0;
		// Used as the frame width and the x of the right border despite its name.
		int hight = 71;
		// Local copy of 20 that shadows the field of the same value.
		int fontSize = 20;
		// ----------画线 绘制电子面单---------------
		// 第一部分
		bleAdapter.Print_HLine(0, mm2dot(0 + xpos), mm2dot(0), mm2dot(hight), thick);
		bleAdapter.Print_HLine(0, mm2dot(0 + xpos), mm2dot(13), mm2dot(hight), thick);
		// 第二部分
		bleAdapter.Print_HLine(0, mm2dot(0 + xpos), mm2dot(22), mm2dot(hight), thick);
		bleAdapter.Print_HLine(0, mm2dot(0 + xpos), mm2dot(27), mm2dot(hight), thick);
		// 第三部分
		bleAdapter.Print_HLine(0, mm2dot(0 + xpos), mm2dot(43), mm2dot(hight), thick);
		// 第四部分
		bleAdapter.Print_HLine(0, mm2dot(0 + xpos), mm2dot(53), mm2dot(hight), thick);
		// 整体边框
		bleAdapter.Print_VLine(mm2dot(0 + xpos), mm2dot(0), mm2dot(53), thick);
		bleAdapter.Print_VLine(mm2dot(36 + xpos), mm2dot(13), mm2dot(40), thick);
		bleAdapter.Print_VLine(mm2dot(hight), mm2dot(0), mm2dot(53), thick);

		// 绘制面单头部
		bleAdapter.PrintCode128(mm2dot(2 + xpos), mm2dot(1), expressJDInfoBean.getExpressNo() + "-1-1-", 128, false, 2,
				mm2dot(7));// 一维码

		// Text repeats the barcode content with the "-1-1-" suffix.
		bleAdapter.DSZPLPrintTextLine(mm2dot(2 + xpos), mm2dot(9), null, false, fontSize_24,
				expressJDInfoBean.getExpressNo() + "-1-1-");

		bleAdapter.DSZPLPrintTextLine(mm2dot(65 + xpos), mm2dot(1), null, false, fontSize, "鞋服");
		bleAdapter.DSZPLPrintTextLine(mm2dot(63 + xpos), mm2dot(4), null, true, fontSize_24, "众");
		bleAdapter.DSZPLPrintTextLine(mm2dot(60 + xpos), mm2dot(9), null, false, fontSize, "1.00KG");
		// 绘制线路
		bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(14), null, false, fontSize,
				"始发地:" + expressJDInfoBean.getMoreInfo().getSourceSortCenterName());
		bleAdapter.DSZPLPrintCenterTextInCell(mm2dot(0 + xpos), mm2dot(18), mm2dot(36), null, false, fontSize_24,
				expressJDInfoBean.getMoreInfo().getSourceCrossCode() + "-"
						+ expressJDInfoBean.getMoreInfo().getSourceTabletrolleyCode());
		bleAdapter.DSZPLPrintTextLine(mm2dot(37), mm2dot(14), null, false, fontSize,
				"目的地:" + expressJDInfoBean.getMoreInfo().getTargetSortCenterName());
		bleAdapter.DSZPLPrintCenterTextInCell(mm2dot(36), mm2dot(18), mm2dot(36), null, false, fontSize_24,
				expressJDInfoBean.getMoreInfo().getSlideNo() + "-"
						+ expressJDInfoBean.getMoreInfo().getTargetTabletrolleyCode());
		bleAdapter.DSZPLPrintCenterTextInCell(mm2dot(0 + xpos), mm2dot(23), mm2dot(48), null, false, fontSize_24,
				expressJDInfoBean.getMoreInfo().getSiteName() + "   " + expressJDInfoBean.getMoreInfo().getRoad());
		bleAdapter.DSZPLPrintCenterTextInCell(mm2dot(40), mm2dot(23), mm2dot(48), null, false, fontSize_24,
				expressJDInfoBean.getMoreInfo().getAging() + "   " + expressJDInfoBean.getMoreInfo().getAgingName()
						+ "   1/1");
		// 寄方信息
		String order_remark = expressJDInfoBean.getFromProvince() + expressJDInfoBean.getFromCity()
				+ expressJDInfoBean.getFromCounty() + expressJDInfoBean.getFromAddress();
		int remarkHeight = 0;
		// The sender address wraps at 14 characters; remarkHeight here is in dots, 24 per row.
		if (!FileUtils.isEmpty(order_remark)) {
			order_remark = "寄方:".concat(order_remark);
			if (order_remark.length() > 0 && order_remark.length() <= 14) {
				bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(28), null, false, fontSize, order_remark);
			} else {
				for (int i = 0; i <= order_remark.length() / 14; i++) {
					if ((i + 1)*14 >= order_remark.length()) {
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(28) + remarkHeight, null, false, fontSize, order_remark.substring(i*14, order_remark.length()) + " ");
					} else {
						bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(28) + remarkHeight, null, false, fontSize, order_remark.substring(i*14, (i + 1) * 14));
						remarkHeight += mm2dot(3);
					}
				}
			}
			remarkHeight += mm2dot(3);
		}

		// Names of 7 or more characters put the phone on the next row; shorter ones share a row.
		if (expressJDInfoBean.getFromName().length() >= 7) {
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(28) + remarkHeight, null, false, fontSize,
					expressJDInfoBean.getFromName());
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(31) + remarkHeight, null, false, fontSize,
					expressJDInfoBean.getFromTel());
		} else {
			bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(28) + remarkHeight, null, false, fontSize,
					expressJDInfoBean.getFromName() + "  " + expressJDInfoBean.getFromTel());
		}

		// 收方信息
		order_remark = expressJDInfoBean.getProvince() + expressJDInfoBean.getCity() + expressJDInfoBean.getCounty()
				+ expressJDInfoBean.getReceivingAddress();
		// Reset so the receiver block starts at the same 28 mm row as the sender block.
		remarkHeight = 0;
		if (!FileUtils.isEmpty(order_remark)) {
			order_remark = "收方:".concat(order_remark);
			if (order_remark.length() > 0 && order_remark.length() <= 14) {
				bleAdapter.DSZPLPrintTextLine(mm2dot(37 + xpos), mm2dot(28), null, false, fontSize, order_remark);
			} else {
				for (int i = 0; i <= order_remark.length() / 14; i++) {
					if ((i + 1)*14 >= order_remark.length()) {
						bleAdapter.DSZPLPrintTextLine(mm2dot(37), mm2dot(28) + remarkHeight, null, false, fontSize, order_remark.substring(i*14, order_remark.length()) + " ");
					} else {
						bleAdapter.DSZPLPrintTextLine(mm2dot(37), mm2dot(28) + remarkHeight, null, false, fontSize, order_remark.substring(i*14, (i + 1) * 14));
						remarkHeight += mm2dot(3);
					}
				}
			}
			remarkHeight += mm2dot(3);
		}
		bleAdapter.DSZPLPrintTextLine(mm2dot(37), mm2dot(28) + remarkHeight, null, false, fontSize,
				expressJDInfoBean.getReceivingName() + "  " + expressJDInfoBean.getReceivingTel());
		// 客户签字字体
		bleAdapter.DSZPLPrintTextLine(mm2dot(37), mm2dot(47), null, false, fontSize, "客户签字:");

		// 打印底部一维码面单号
		bleAdapter.PrintCode128(mm2dot(1), mm2dot(44), expressJDInfoBean.getExpressNo(), 1, false, 1, mm2dot(5));
		bleAdapter.DSZPLPrintTextLine(mm2dot(2), mm2dot(50), null, false, fontSize_24, expressJDInfoBean.getExpressNo());

		// 开始打印
		bleAdapter.StartPrintln();

		return true;
	}

	/**
	 * 8 dots per millimetre: 10 mm becomes 80 dots.
	 */
	private int mm2dot(int mm) {
		return (int) (mm * 8.0);
	}

	/**
	 * Long version for page lengths passed as long, as in setPrinterAndDarkStart.
	 */
	private long mm2dot(long mm) {
		return (long) (mm * 8.0);
	}

	/**
	 * Prints the text 1 mm from the left edge on row y millimetres.
	 */
	private void PrintCenterTextInCell(int y, int pageWidth, int fontSize, String text) {
		double textLength = 1;
		try {
			textLength = text.getBytes("GB2312").length * 1.5 / 25.4;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int x = (pageWidth - (int) textLength) / 2;
		bleAdapter.DSZPLPrintTextLine(mm2dot(1), mm2dot(y), null, false, fontSize, text);
	}

	/**
	 * Treats a string as zero when it starts with "0" and every fractional digit is '0' (byte 48):
	 * "0.00" and "0" are true, "0.50" and "1.00" are false.
	 */
	private boolean isZero(String str) {
		if (str.startsWith("0")) {
			if (str.contains(".")) {
				String[] str2 = str.split("\\.");
				if (str2[1] != null) {
					byte[] arr = str2[1].getBytes();
					for (byte b : arr) {
						System.out.println("b " + b);
						if (b != 48)
							return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns settle price over tag price as a percentage, truncated to two decimals. Equal prices
	 * give "100%", a higher settle price gives "0". Example: 150 of 200 gives 0.75, "75.0", then
	 * "75%"; 100 of 300 gives "33.333333", then "33.33%"; 70 of 80 gives "87.5", then "87.5%".
	 */
	private String price2discount(BigDecimal bd1, BigDecimal bd2) {
		String str;
		if (isZero(bd1.subtract(bd2).toString())) {
			str = "100%";
		} else if (bd1.compareTo(bd2) == -1) {
			str = "0";
		} else {
			BigDecimal bd;
			// Eight decimal places with HALF_UP avoids the exception a non-terminating quotient
			// would raise.
			bd = bd2.divide(bd1, 8, RoundingMode.HALF_UP);
			System.out.println("bd= " + bd);

			BigDecimal bd3 = new BigDecimal(100);
			String d = bd3.multiply(bd).doubleValue() + "";
			String[] strArr = d.split("\\.");
			if (isZero("0." + strArr[1])) {
				str = strArr[0] + "%";
			} else {
				if (strArr[1].length() >= 2) {
					String strSub = strArr[1].substring(0, 2);
					str = strArr[0] + "." + strSub + "%";
				} else {
					str = d + "%";
				}
			}
		}
		return str;
	}

	/**
	 * Centres text in a cell using countTextLength as the width estimate: a 47-dot text in a
	 * 640-dot cell starting at 0 goes to 296. Any command other than 0 only logs and prints
	 * nothing.
	 */
	public void DSZPLPrintCenterTextInCell(int command, int CellHorizontal, int vertical, int CellWidth,
			Typeface fontFace, boolean bold, int fontSize, String text) {

		int horizontal = 0;

		if (command == 0) {
			int text_width = countTextLength(text);
			horizontal = CellHorizontal + (CellWidth - text_width) / 2;
			bleAdapter.DSZPLPrintTextLine(horizontal, vertical, fontFace, bold, fontSize, text);
		} else
			Log.v(TAG, "PTKZPLPrintCenterTextInCell()的第一个参数传入错误！");
	}

	/**
	 * Estimates text width in dots by class: digits and ASCII letters cost 1.25 each plus 0.5 per
	 * gap, other characters 3 each plus 0.5 per three, spaces 2 more each. Example: "AB12" gives 3
	 * + 3 = 6, times 7.87 rounds to 47.
	 */
	private int countTextLength(String paramString) {
		int length = 0, textsize = 0;
		int PY = 0, DY = 0, SY = 0;

		for (int i = 0; i < paramString.length(); i++) {
			char p = paramString.charAt(i);
			if (p >= 48 && p <= 57) {
				SY++;
			} else if ((p >= 97 && p <= 122) || (p >= 65 && p <= 90)) {
				DY++;
			} else {
				PY++;
			}
		}

		if (SY > 0) {
			length += Math.round(SY * 1.25 + (SY - 1) * 0.5);
		}
		if (DY > 0) {
			length += Math.round(DY * 1.25 + (DY - 1) * 0.5);
		}
		if (PY > 0) {
			// Integer division: 6 non-ASCII characters give 18 + 2 × 0.5 = 19.
			length += Math.round(PY * 3 + (PY / 3) * 0.5);
		}

		// Spaces are already counted as other characters, so each non-leading space adds 2 on top.
		int spaceNum = countSpaceNum(paramString);

		if (spaceNum > 0) {
			length += (2 * spaceNum);
		}
		textsize = (int) Math.round(length * 7.87);
		return textsize;
	}

	// 统计空格数，不计首字符
	private int countSpaceNum(String paramString) {
		// ++i skips index 0, so a leading space is not counted: " a b" counts 1.
		String tmp = paramString;
		int count = 0;
		int len = tmp.length();
		int i = 0;
		while (++i < len) {
			if (tmp.charAt(i) == ' ')
				count++;
		}
		return count;
	}

	/**
	 * Returns a square QR image of v millimetres converted to dots, with the quiet zone removed,
	 * or null if encoding or bitmap creation throws.
	 */
	public static  Bitmap createQRCode(String str, int v) {
		Bitmap bitmap = null;
		try {
			// Millimetres to dots at 203 per inch: 20 mm becomes round(200 / 254 × 203) = 160.
			v= (int) Math.round((double)v*10/254*203) ;
			
			Hashtable hashtable = new Hashtable();
			hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hashtable.put(EncodeHintType.MARGIN, 0);
			// MARGIN 0 asks for no quiet zone, but the matrix is still padded to the requested
			// size, which the scan below removes.
			BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, v, v, hashtable);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			
			// 去掉二维码四周的空白
			int white = 0;
			// The first dark module on the diagonal is the top-left corner of the finder pattern,
			// so its index equals the padding on each side.
			for (int i = 0; i < w; i++) {
				if (matrix.get(i, i)) {
					white = i;
					break;
				}
			}
			
			w=w-white*2;
			h=h-white*2;
			int[ ]pixs=new int[w*h];
			
			for(int y=0;y<h;y++){
				for(int x=0;x<w;x++) {
					if(matrix.get(x+white, y+white)){
						// 0xff000000 is opaque black and -1 is opaque white.
						pixs[y*w+x]=0xff000000;
					}else{
						pixs[y*w+x]=-1;
					}
				}
			}
			Bitmap b=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			b.setPixels(pixs, 0, w, 0, 0, w, h);
			Matrix m = new Matrix();
			// Scales the cropped code back up to v dots so the printed size matches the request.
			float sx = (float) v / w;
			float sy = sx;
			m.setScale(sx, sy);
			bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Set by PrintBankPaySignedList and read by the Constant.SALE_PAY_SIGNED_PRINT branch.
	 */
	private Bitmap mBitmap = null;

	/**
	 * Prints the signature bitmap through BleAdapter's separate image connection to devicestr,
	 * once per configured copy. Returns false on the first failed connect, leaving the bitmaps
	 * unrecycled; otherwise closes the image connection, recycles both bitmaps and returns true.
	 */
	private boolean printBankSign(Bitmap bmp) {
		boolean result = false;
		// Closes the regular connection before the image connection opens.
		bleAdapter.Close();
		// Height scales with the width set to 576 dots: a 384 by 600 image becomes 576 by 900,
		// using integer arithmetic.
		int height = bmp.getHeight() * 576 / bmp.getWidth();// 按576点宽等比计算图片高度
		Bitmap newBitmap = PrintUtil.resizeImage(PrintUtil.gray2Binary(bmp), 576, height);
		// 打印次数
		int count = PreferenceUtils.getPrefInt(context, "mmp_print_pay_signature_number", 1);
		for (int i = 0; i < count; i++) {
			// 30 dots of page beyond the image height; the print area given next is 40 dots
			// taller.
			bleAdapter.SetPageLength(newBitmap.getHeight() + 30);
			if (bleAdapter.connectBigImage(devicestr)) {
				bleAdapter.printBigImage(0, 0, newBitmap.getWidth(), newBitmap.getHeight() + 40, newBitmap);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return result;
			}
		}
		try {
			bleAdapter.closeBigImage();
			newBitmap.recycle();
			bmp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = true;
		return result;
	}
	
	/**
	 * Reads shop address and phone at print time and passes the snapshot settings to PrinterCode's
	 * 80 mm layout.
	 */
	private boolean EGDPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList,
			List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList) {
		String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
		String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
		return super.EGDPrintSaleList80mm(salePrintDto, orderDtlList, orderPayWayList, customerCardsList,
				print_ticket_remark, is_ticket_display_order_no, ticket_display_styleno_itemcode,
				is_ticket_display_discount, is_ticket_display_item_name, is_ticket_display_discount_code,
				is_ticket_display_shop_address, address, TEL);
		
	}

	/**
	 * Passes the full set of sale settings, including both member-info switches, to PrinterCode's
	 * 80 mm sale layout.
	 */
	private boolean PrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList,
			List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList) {

		String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
		String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
		return super.EPrintSaleList80mm(salePrintDto, orderDtlList, orderPayWayList, customerCardsList,
				print_ticket_remark, is_ticket_display_order_no, ticket_display_styleno_itemcode,
				is_ticket_display_discount, is_ticket_display_item_name, is_ticket_display_discount_code,
				is_ticket_display_shop_address, is_show_vip_info_baroque, is_ticket_display_vip_info, address, TEL);
	}

	/**
	 * 日报
	 * 
	 * @param dailyPrintBean
	 */
	private boolean printDailyPaper(DailyPrintBean dailyPrintBean) {
		// Delegates to PrinterCode's 80 mm daily report layout.
		return super.printDailyPaperP80(dailyPrintBean);
	}

	/**
	 * 1 selects rotated text and barcodes in PrintText and PrintCode128; set through setDirection.
	 */
	private int mDirection = 0;

	/**
	 * These overrides only forward to PrinterCode; they are kept so the dispatcher's calls resolve
	 * to this class.
	 */
	@Override // 银联当日收银汇总打印
	protected boolean printEPaySummary(String json) {
		return super.printEPaySummary(json);
	}

	@Override
	protected boolean printRepairOrder(String json) {
		return super.printRepairOrder(json);
	}

	@Override
	protected boolean printTMSRepairOrder(String json) {
		return super.printTMSRepairOrder(json);
	}

	@Override
	protected boolean printLiXun(ExpressLiXunBean bean) {
		return super.printLiXun(bean);
	}
	
	@Override
	protected boolean barcodeTMSPrint(TransferTmsBean json) {
		return super.barcodeTMSPrint(json);
	}

	/**
	 * Maps each layout's size constants to a font size in points for BleAdapter; any size not
	 * listed in a switch keeps 16. Example: GoodsFontSize.XL gives 26 and
	 * TMSRepairOrderFontSize.XXXL gives 40.
	 */
	@Override
	protected double getFontSize(FontSizeIF size) {
		double result = 16;
		if (size instanceof FontSizeIF.GoodsFontSize) {
			switch ((FontSizeIF.GoodsFontSize) size) {
			case N:
				result = 24;
				break;
			case L:
				result = 24;
				break;
			case XL:
				result = 26;
				break;
			case XXL:
				result = 28;
				break;
			}
		} else if (size instanceof FontSizeIF.BankYNDailyFontSize) {
			switch ((FontSizeIF.BankYNDailyFontSize) size) {
			case L:
				result = 20;
				break;
			case XL:
				result = 24;
				break;
			case XXL:
				result = 32;
				break;
			}

		} else if (size instanceof FontSizeIF.DailyPaperFontSize) {
			switch ((FontSizeIF.DailyPaperFontSize) size) {
			case L:
				result = 20;
				break;
			case XL:
				result = 24;
				break;
			case XXL:
				result = 32;
				break;
			}

		} else if (size instanceof FontSizeIF.RepairOrderFontSize) {
			switch ((FontSizeIF.RepairOrderFontSize) size) {
			case N:
				result = 20;
				break;
			case L:
				result = 20;
				break;
			case XL:
				result = 24;
				break;
			case XXL:
				result = 32;
				break;
			}
		} else if (size instanceof FontSizeIF.TMSRepairOrderFontSize) {
			switch ((FontSizeIF.TMSRepairOrderFontSize) size) {
			case L:
				result = 22;
				break;
			case XL:
				result = 24;
				break;
			case XXL:
				result = 32;
				break;
			case XXXL:
				result = 40;
				break;
			}
		} else if (size instanceof FontSizeIF.EGDPrintSaleListFontSize){
			switch ((FontSizeIF.EGDPrintSaleListFontSize) size) {
			case N:
				result = 20;
				break;
			case L:
				result = 22;
				break;
			case XL:
				result = 24;
				break;
			case XXL:
				result = 28;
				break;
			case XXXL:
				result = 32;
				break;
			}
		} else if(size instanceof FontSizeIF.TransferTMSFontSize){
			switch ((FontSizeIF.TransferTMSFontSize) size) {
			case L:
				result = 20;
				break;
			case XL:
				result = 24;
				break;
			case XXL:
				result = 28;
				break;
			case XXXL:
				result = 32;
				break;
			}
		}
		return result;
	}
	
	/**
	 * mDark is inherited; the width argument becomes the page length, in dots.
	 */
	@Override
	protected boolean setPrinterAndDarkStart(long width, int dark) {
		mDark = dark;
		bleAdapter.SetPageLength((int) mm2dot(width));
		return true;
	}
	/**
	 * Sends everything queued since setPrinterAndDarkStart.
	 */
	@Override
	protected boolean setPrinterEnd() {
		return bleAdapter.StartPrintln();
	}
	/**
	 * Only stores the direction; it affects calls made after it.
	 */
	@Override
	protected boolean setDirection(int direction) {
		mDirection = direction;
		return true;
	}
	/**
	 * Casting truncates millimetres, so 2.7 mm draws at 2 mm (16 dots); the last argument is
	 * thickness in dots and is not converted.
	 */
	@Override
	protected boolean Print_VLine(double x, double y, double height, double width) {
		bleAdapter.Print_VLine(mm2dot((int) x), mm2dot((int) y), mm2dot((int) height), (int) width);
		return true;
	}
	/**
	 * Same truncation as Print_VLine; the first BleAdapter argument is always 0.
	 */
	@Override
	protected boolean Print_HLine(double x, double y, double width, double height) {
		bleAdapter.Print_HLine(0, mm2dot((int) x), mm2dot((int) y), mm2dot((int) width), (int) height);
		return true;
	}
	
	/**
	 * Direction 1 passes an extra 3 to BleAdapter's seven-argument text call; getNoNullText
	 * replaces null text before printing.
	 */
	@Override
	protected boolean PrintText(double x, double y, FontSizeIF fontSize, boolean bold, String text) {
		if (1 == mDirection) {
			bleAdapter.DSZPLPrintTextLine(mm2dot((int) x), mm2dot((int) y), null, bold, (int) getFontSize(fontSize),
					getNoNullText(text), 3);
		} else {
			bleAdapter.DSZPLPrintTextLine(mm2dot((int) x), mm2dot((int) y), null, bold, (int) getFontSize(fontSize),
					getNoNullText(text));
		}
		return true;
	}
	/**
	 * height is in millimetres, which createQRCode converts itself, while the position is
	 * converted here; returns true even when no image was made.
	 */
	@Override
	protected boolean Print_QRCode(double x, double y, double height, String qrCodeText) {
		Bitmap bCoupon1 = createQRCode(qrCodeText, (int)height);
		if (bCoupon1 != null) {
			bleAdapter.printImage(mm2dot((int) x), mm2dot((int) y), bCoupon1);
		}
		return true;
	}
	@Override
	protected boolean PrintCenterTextInCell(double x, double y, double width , FontSizeIF fontSize, String text) {
		return bleAdapter.DSZPLPrintCenterTextInCell(mm2dot((int)x), mm2dot((int)y), mm2dot((int)width), null, false, (int) getFontSize(fontSize), getNoNullText(text));
	}
	/**
	 * Codes of 20 or more characters use 1-dot bars instead of 2 to fit the width. T1 follows the
	 * direction and can print the text 1 mm below, AUTO never rotates or prints text, and
	 * PRINT_GOODS_80 never rotates but can print text.
	 */
	@Override
	protected boolean PrintCode128(double x, double y, double height, Code128Type type, boolean isPrintText,
			String code) {
		int width = 2;
		if(code.length()>=20){
			width = 1;
		}
		boolean rotate = false;
		if(1 == mDirection){
			rotate = true;
		}
		switch (type) {
		case T1:
			bleAdapter.PrintCode128(mm2dot((int)x), mm2dot((int)y), code, 128, rotate, width, mm2dot((int)height));
			if(isPrintText)
				bleAdapter.DSZPLPrintTextLine(mm2dot((int)x), mm2dot((int)(y + height + 1)), null, false, 24, code);
			break;
		case AUTO:
			bleAdapter.PrintCode128(mm2dot((int)x), mm2dot((int)y), code, 128, false, 2, mm2dot((int)height));
			break;
		case PRINT_GOODS_80:
			 bleAdapter.PrintCode128(mm2dot((int)x), mm2dot((int)y), code, 128, false, 2,mm2dot((int)height));
			 if(isPrintText)bleAdapter.DSZPLPrintTextLine(mm2dot((int)x), mm2dot((int)(y + height + 1)), null, false, 24, code);  
			break;
		}
		return true;
	}
	/**
	 * No cutter control here; returns true so callers continue.
	 */
	@Override
	protected boolean SetCutter(int mode, boolean flag) {
		return true;
	}
}
