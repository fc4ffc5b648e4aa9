/*
 * Builds print layouts for a Bluetooth receipt and label printer and sends them: sale tickets,
 * shopping lists, sale vouchers, goods tags, two express waybill layouts, a signed payment slip
 * and a test page. Each public entry point returns at once while a job is running. Otherwise it
 * stores its data in fields, records a job code in tagPosition and calls printTsc, which runs
 * openDasBT and then links TscDll to the bonded device whose name prefix matches the saved printer
 * name. A successful link posts arg1 3 to mHandler, which raises the printing flag and runs
 * handlePrintTagShunt on a worker thread; that method picks the layout from tagPosition, sends it,
 * toasts the outcome and closes the link. Every layout sets a page length and draws text, lines,
 * barcodes or images between PrintText(2) and PrintText(3), and most return the boolean from
 * PrintText(3).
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

import com.command.SmartPrinter;
import com.fendario.print.SmartPrint;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.CustomerCards;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.ExpressJDInfoBean;
import com.mibedor.pss.bean.GoodTagBean;
import com.mibedor.pss.bean.OrderPayWayBean;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.bean.SalesDtlBean;
import com.mibedor.pss.bean.ShoppingListBean;
import com.mibedor.pss.constant.Constant;
import com.mibedor.pss.utils.DateUtil;
import com.mibedor.pss.utils.FileUtils;
import com.mibedor.pss.utils.ListUtils;
import com.mibedor.pss.utils.PTKBluetoothPrinterUtil;
import com.mibedor.pss.utils.ThreadUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Not thread-confined. The public methods run on the caller's thread, but the layouts run on a
 * ThreadUtils worker and read the same fields, so a caller must not replace the job data while
 * printing is true.
 */
public class SelderixBTPrinterUtil {  
    private static final String DEVICE_NAME = "BL50";
	private static final String TAG = "SelderixBTPrinterUtil";
	/**
	 * Job inputs. The public entry points fill these, and handlePrintTagShunt reads them later on
	 * the worker thread. A job only overwrites the fields it uses, so data from an earlier job can
	 * stay here.
	 */
	private SalePrintDto salePrintDto;
	private List<SalesDtlBean> orderDtlList;
	private List<OrderPayWayBean> orderPayWayList;
	private List<CustomerCards> customerCardsList;
	private ShoppingListBean shoppingListBean;
	private List<GoodTagBean> goodTagBeanList;
	private ExpressInfoBean expressInfoBean;
	private ExpressJDInfoBean expressJDInfoBean;
	private Context context;
	/**
	 * Signed payment slip image for the bank-sign job. printBankSign recycles it after sending, so
	 * the bitmap can't be reused after that job.
	 */
	private Bitmap mBitmap = null;
	private final int FONT_SIZE_SALE=1;
    /**
     * Job code that selects the branch in handlePrintTagShunt. The literals 6 and 10 are compared
     * directly, and the other branches compare against Constant values.
     */
    private int tagPosition;  
    /**
     * Volatile because mHandler sets it on the thread the Handler is bound to, while the worker
     * clears it in a finally block.
     */
    private volatile boolean printing;//打印任务进行中
    /**
     * Number of copies for the sale ticket and sale voucher loops. A value of 0 or below sends
     * nothing, and the methods do not report that.
     */
    private int num_sale_ticket_pda;
	private String print_ticket_remark;
	private String ticket_print_weixin_qrcode;
	private String ticket_print_weibo_qrcode;
	private int is_show_vip_info_baroque;
	private int is_ticket_display_discount;
	private int is_ticket_display_vip_info;
	private int ticket_display_styleno_itemcode;
	private int is_ticket_display_order_no;
	private int is_ticket_display_item_name;
	private String organTypeNo;
	private int is_ticket_display_shop_address;
	/**
	 * Created lazily with mHandler, so any status messages it posts arrive in the same switch that
	 * starts printing on arg1 3.
	 */
	private SmartPrint mSmartPrint;
	/**
	 * Printer command object that every layout draws through. initData builds it with mUBHandler,
	 * and connectBTPrinter links it to a device address.
	 */
	private SmartPrinter TscDll;
	Typeface fontface = null;
  
    /**
     * The context is cast to Activity here, in printTsc and in openDasBT, so anything else throws
     * ClassCastException. Both Handlers are created with the no-argument constructor, so the
     * object must be built on a thread that has a Looper.
     */
    public SelderixBTPrinterUtil(Context con) {  
        context = con;  
        initData();
    }
    
    /**
     * A nonzero DSIsLinkedBT result is taken to mean the adapter is already up, and DSOpenBT is
     * called only when it returns 0.
     */
    private void openDasBT(){  
        if(mSmartPrint == null){   
            // Created with the same mHandler as in printTsc, so whichever method runs first makes
            // the single instance.
            mSmartPrint = new SmartPrint((Activity)context, mHandler, 1);     
        }
          
        if(mSmartPrint.DSIsLinkedBT() != 0){
        	Logger.d(TAG, "蓝牙已经开启");
        } else {
        	mSmartPrint.DSOpenBT(context);
        	Logger.d(TAG, "开启蓝牙");
        }
    }
    
    /**
     * 初始化参数
     */
	private void initData(){
		is_ticket_display_shop_address = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_address", 0);	//小票(隐藏/显示)店铺地址信息：1是隐藏地址，0是显示地址
    	is_ticket_display_discount = PreferenceUtils.getPrefInt(context, "is_ticket_display_discount", 0);		//1是隐藏折扣，0是显示折扣
    	print_ticket_remark = PreferenceUtils.getPrefString(context, "print_ticket_remark", "");				//小票特别提示内容，以“。”分行
    	ticket_print_weixin_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weixin_qrcode", "");	//销售小票店铺微信二维码内容，不填写则不打印对应二维码
    	ticket_print_weibo_qrcode = PreferenceUtils.getPrefString(context, "ticket_print_weibo_qrcode", "");	//销售小票店铺微博二维码内容，不填写则不打印对应二维码
    	is_show_vip_info_baroque = PreferenceUtils.getPrefInt(context, "is_show_vip_info_baroque", 0);			//打印会员积分信息：1-打印
    	is_ticket_display_vip_info = PreferenceUtils.getPrefInt(context, "is_ticket_display_vip_info", 0);		//小票（销售小票）是否显示会员信息：1-显示
    	ticket_display_styleno_itemcode = PreferenceUtils.getPrefInt(context, "ticket_display_styleno_itemcode", 0);		//小票(销售/交易/退货)展示款号/条码配置：0/1 0门店款号 1商品条码
    	// Defaults to one copy when the preference is missing. handlePrintTagShunt repeats the
    	// sale ticket and sale voucher this many times over the same open link.
    	num_sale_ticket_pda = PreferenceUtils.getPrefInt(context, "num_sale_ticket_pda", 1);						//票据（销售/交易）打印份数（默认1份）
    	is_ticket_display_order_no = PreferenceUtils.getPrefInt(context, "is_ticket_display_order_no", 0);		//小票是否显示条码：0-显示，1-不显示
    	is_ticket_display_item_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_item_name", 1);	//小票是否显示商品名称：0-显示，1-不显示（默认）
    	organTypeNo = PreferenceUtils.getPrefString(context.getApplicationContext(), "organTypeNo", "");
		
		// Field initializers run before the constructor body, so mUBHandler is already set when it
		// is passed here even though it is declared further down.
		TscDll = new SmartPrinter((Activity)context, mUBHandler, 0);
	}
	
    /**
     * 从已配对的蓝牙设备中找到名称匹配的打印机并连接，连接成功后通知开始打印。
     */
    private void connectBTPrinter() {  
    	// Only bonded devices are searched, so a printer must have been paired in system settings
    	// before any job can connect.
    	BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // If there are paired devices
		if (pairedDevices.size() > 0) {
			boolean res = false;
        	//首先取出已经保存的默认蓝牙设备     
        	String selectPrinterName = PreferenceUtils.getPrefString(context, "printBluetoothDeviceName","");
        	// The trailing underscore makes the 5-character prefix check below stricter for short
        	// names. For example, a saved name "BL50" becomes "BL50_", which matches a device
        	// called "bl50_A1" ignoring case, but not one called "BL501".
        	selectPrinterName = selectPrinterName+"_";
            // Loop through paired devices
			for (BluetoothDevice device : pairedDevices) {
				 // Only the first five characters are compared. A saved name of "PRINTER"
				 // therefore matches any device whose name starts with "PRINT", and the first
				 // match in the set's iteration order is used.
				 if(device.getName() != null && device.getName().regionMatches(true, 0, selectPrinterName, 0, 5)){
					// res is set only for a matching device. If no name matches, it stays false
					// and the toast below is shown.
					res = TscDll.DSLinkBT(device.getAddress());
		        	 if(res){
		        		 // what is 1, arg1 is 3 and arg2 is -1. mHandler switches on arg1, so the
		        		 // 3 is the value that starts the print job.
		        		 mHandler.obtainMessage(1, 3, -1).sendToTarget();
		        	 }	 
		        	 // The loop stops at the first name match, whether or not linking succeeded,
		        	 // so a second printer with the same prefix is never tried.
		        	 break;
				 }
			}
        	
        	// Reached both when no device name matched and when the match failed to link.
        	if(!res){
        		ToastUtil.toasts(context, "PAD无法和Urovo蓝牙打印机进行连接！");
        	}
        } else {
        	Logger.d(TAG, "PAD没有和蓝牙打印机配对,请检查蓝牙连接情况并重试");
            ToastUtil.toasts(context, "请检查蓝牙连接情况并重试");
        }

    }
    
    
	/*打印任务进行中时提示并返回true*/
	private boolean isPrinting() {
		// Reads the volatile field once, so the toast and the return value agree even if the
		// worker clears the flag at the same moment.
		boolean busy = printing;
		if (busy) {
			ToastUtil.toasts(context, "正在打印，请稍候...");
		}
		return busy;
	}

	/**
	 * Entry path shared by all public print calls: make sure the SmartPrint exists, switch
	 * Bluetooth on if needed, then connect. Printing itself starts later from mHandler, not from
	 * this method.
	 */
	private void printTsc(){
		if(mSmartPrint == null){   
          mSmartPrint = new SmartPrint((Activity)context, mHandler, 1);     
        }
		openDasBT();
		connectBTPrinter();
	}
    
    
    /**
     * Runs on the ThreadUtils worker started by mHandler. It sends exactly one kind of job, chosen
     * by tagPosition, and then closes the printer link whichever branch ran, including when no
     * branch matched.
     */
    private void handlePrintTagShunt() {
    	if (tagPosition == 6) {
			// Each copy is a full layout and send. The toast reports each copy separately, so with
			// 2 copies the user sees two messages.
			for (int i = 0; i < num_sale_ticket_pda; i++) {
				boolean isSend = EPrintSaleList(salePrintDto, orderDtlList, orderPayWayList, customerCardsList);
                if (isSend) {
                    ToastUtil.toastsInThread(context, "【销售小票】打印数据发送完成", mHandler);
                } else {
                    ToastUtil.toastsInThread(context, "【销售小票】打印数据发送失败", mHandler);
                }
			}
		}else if(tagPosition == Constant.SHOPPING_LIST_PRINT){
			  if (EPrintShoppingList(shoppingListBean)) {
                  ToastUtil.toastsInThread(context, "【购物清单】打印数据发送完成", mHandler);
              } else {
                  ToastUtil.toastsInThread(context, "【购物清单】打印数据发送失败", mHandler);
              }
		}else if(tagPosition == Constant.SALE_VOUCHER__PRINT){
			for (int i = 0; i < num_sale_ticket_pda; i++) {
				boolean isSend = EPrintSaleVoucher(salePrintDto, orderDtlList);
                if (isSend) {
                    ToastUtil.toastsInThread(context, "【销售凭证】打印数据发送完成", mHandler);
                } else {
                    ToastUtil.toastsInThread(context, "【销售凭证】打印数据发送失败", mHandler);
                }
			}
			
		} else if (tagPosition == Constant.SALE_GOOD_TAG_PRINT) {
			// isSuccess carries over between beans and reflects the last tag actually sent, so the
			// toast for a bean with count 0 repeats the previous result.
			boolean isSuccess= false;
			for (int i = 0; i < goodTagBeanList.size(); i++) {
				// Each bean prints getCount() identical tags. For two beans with counts 2 and 1,
				// three tags are sent and two toasts appear, the last one reading complete.
				for (int j = 0; j < goodTagBeanList.get(i).getCount(); j++) {
					   isSuccess = printGood(goodTagBeanList.get(i), 0,0,0);
				}
				if (isSuccess) {
					if (i == goodTagBeanList.size()-1) {
						ToastUtil.toastsInThread(context, "【商品标签】打印数据发送完成", mHandler);
					} else {
						ToastUtil.toastsInThread(context, "【商品标签】打印数据发送中", mHandler);
					}
				} else {
					ToastUtil.toastsInThread(context, "【商品标签】打印数据发送失败", mHandler);
				}
			}
		}else if(tagPosition == Constant.SF_EXPRESS_TAG){
			// printTAGB sends two pages, and the result shown here comes from the second page
			// only.
			if (printTAGB(expressInfoBean)) {
                ToastUtil.toastsInThread(context, "【顺丰快递标签】打印数据发送完成", mHandler);
            } else {
                ToastUtil.toastsInThread(context, "【顺丰快递标签】打印数据发送失败", mHandler);
            }
			
		}else if(tagPosition == Constant.SALE_PAY_SIGNED_PRINT){
			// printBankSign recycles mBitmap, so the same bitmap can't be printed again by calling
			// PrintBankPaySignedList a second time.
			if (printBankSign(mBitmap)) {
				ToastUtil.toastsInThread(context ,"【签购单】打印数据发送完成", mHandler);
			}else{
				ToastUtil.toastsInThread(context ,"【签购单】打印数据发送失败", mHandler);
			}
		}else if(tagPosition == 10){
			if(printTest()){
				ToastUtil.toastsInThread(context ,"打印数据发送完成", mHandler);
			}else{
				ToastUtil.toastsInThread(context ,"打印数据发送失败", mHandler);
			}
		}else if(tagPosition == Constant.JD_EXPRESS_TAG){	//京东的快递单据打印
			if(PrintJDExpress(expressJDInfoBean)){
				ToastUtil.toastsInThread(context, "【京东电子面单】打印数据发送完成", mHandler);
			} else {
				ToastUtil.toastsInThread(context, "【京东电子面单】打印数据发送失败", mHandler);
			}
		}		                     
        // Closing here ends the link for every job, so each new job must go through printTsc and
        // reconnect.
        TscDll.DSCloseBT();  
        Log.e(TAG, "=========================UrovoBTPrinter.DSCloseBT()=======================");
    }
	
	/**
	 * 坐标换算，当前直接使用毫米值
	 * @param mm
	 * @return
	 */
	private double mm2inch(double mm){
		// Coordinates given as raw numbers, such as most barcode positions and those in printTest,
		// do not pass through this method.
		return (mm);
	}
	
	//打印机回传数据的处理
    @SuppressLint("HandlerLeak")
	private Handler mUBHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10000: {
   		    // 接收的数据长度
               int nReadCount = msg.getData().getInt("read_data_cnt");
               // 接收的数据对象
               byte[] mReadBuf = msg.getData().getByteArray("read_buffer_array"); 
               break;
                }
        default:
               break;
           }
       }
   };

    
    	/**
    	 * 连接状态处理，连接成功后开始打印
    	 * */
    	@SuppressLint("HandlerLeak")	    	
		private final Handler mHandler =new Handler(){


    		@Override
    		public void handleMessage(Message msg) {
    			// Dispatches on arg1, not on what. connectBTPrinter posts arg1 3, and SmartPrint
    			// receives this same handler in its constructor.
    			switch (msg.arg1) {
    			case 3:
    				ToastUtil.toasts(context, "连接成功");
    	    		// The flag is raised only once the link is up. A second request made between a
    	    		// public call and this message therefore passes isPrinting and overwrites
    	    		// tagPosition and the data fields.
    	    		printing = true;
    	    		// The layouts sleep and block on printer I/O, so they run on a pool thread
    	    		// instead of the Handler's thread.
    	    		ThreadUtils.getInstance().excute(new Runnable() {
						
						@Override
						public void run() {
							// The finally block clears the flag even when a layout throws, for
							// example on a null bean field, so later jobs are not blocked forever.
							try {
								handlePrintTagShunt();
							} finally {
								printing = false;
							}
						}
					});
    				break;
    			case 2:
    				ToastUtil.toasts(context, "连接中...");
    				break;
    			case 4:
    				ToastUtil.toasts(context, "设备丢失，请重新连接...");
    				break;
    			case 0:
    				Logger.d(TAG, "连接已断开，请尝试重新连接");
    				break;
    			default:
    				break;
    			}
    		}
    	};

	
	
	/**
	 * The position argument is stored as tagPosition, and handlePrintTagShunt prints the sale
	 * ticket only when it equals 6.
	 */
	public void localSaleListPrint(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList,int position) {
		// Each public entry point checks this first, so a request made during a running job is
		// dropped with a toast and nothing is queued.
		if (isPrinting()) return;
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = customerCardsList;
		tagPosition = position;
		printTsc();
	}
	
	/**
	 * Stores only the shopping list. The sale fields from an earlier job are left untouched.
	 */
	public void printShoppingList(ShoppingListBean shoppingListBean, int position){
		if (isPrinting()) return;
		this.shoppingListBean = shoppingListBean;
		tagPosition = position;
		printTsc();
	}

	/**
	 * The list is kept by reference, so changing it before the worker reads it changes what gets
	 * printed.
	 */
	public void onlineSaleGoodListPrint(List<GoodTagBean> list, int position){
		if (isPrinting()) return;
		this.goodTagBeanList = list;
		tagPosition = position;
		printTsc();
	}
	/**
	 * Stores only the express bean. tagPosition decides which layout reads it.
	 */
	public void printSFExpress(ExpressInfoBean expressInfoBean, int position) {
		if (isPrinting()) return;
		this.expressInfoBean = expressInfoBean;
		tagPosition = position;
		printTsc();
	}
	/**
	 * Uses the same salePrintDto and orderDtlList fields as the sale ticket, so the two jobs
	 * overwrite each other's data.
	 */
	public void SaleVoucherPrint(SalePrintDto salePrintDto,
			List<SalesDtlBean> orderDtlList, int position) {
		if (isPrinting()) return;
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		tagPosition = position;
		printTsc();
	}
	
	/**
	 * The bitmap is recycled after sending. Callers must not draw it or pass it again afterwards.
	 */
	public void PrintBankPaySignedList(Bitmap bitmap, int position) {
		if (isPrinting()) return;
		this.mBitmap = bitmap;
		tagPosition = position;
		printTsc();
	}
	

	/**
	 * The parameter is named expressInfoBean but is stored in expressJDInfoBean, which only the JD
	 * branch reads.
	 */
	public void printJDExpress(ExpressJDInfoBean expressInfoBean, int position) {
		if (isPrinting()) return;
		this.expressJDInfoBean = expressInfoBean;
		tagPosition = position;
		printTsc();
	
	}
	
	/**
	 * Sets code 10 directly instead of taking a position from the caller.
	 */
	public void PrintTest() {
		if (isPrinting()) return;
		tagPosition = 10;
		printTsc();
	
	}
	
	
	//*************************************************************************************************
	
	private int HEAD_Y = 0;
	/**
	 * Font size used for sale ticket text. Other layouts pass sizes as literals or locals.
	 */
	private int fontSize=1;//default
	/**
	 * Evaluates to -12, so the many "14+xPos" positions in the sale ticket come out at 2 mm and
	 * "74+xPos" at 62 mm.
	 */
	private double xPos=1-13 ;//default
	/**
	 * Value passed as PrintText's second argument in printTAGB and PrintExpressTAGTest, where
	 * other layouts mostly pass 30.
	 */
	private final int darkness = 30;
	
	/**
	 * Reused scratch list that EprintTail clears and refills with one "name:amount" entry per
	 * payment way.
	 */
	private LinkedList<String> linkList = new LinkedList<String>();
	/**
	 * Vertical position where the tail section starts. Each layout method sets it just before
	 * drawing its tail, so its value does not carry meaning from one job to the next.
	 */
	private double tailPos = 0;

	
	/**
	 * Builds a sale ticket: header from EprintHead, one 8.02 mm row per item, then EprintTail. The
	 * page length is computed up front from the item count and the optional blocks. Returns false
	 * without sending when the dto is null or the list is null or empty.
	 */
	@SuppressWarnings("deprecation")
	private boolean EPrintSaleList(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList){
		boolean result = false;
		// Base length of 45 plus 8 per item. Three items give 69, before the extra tail length is
		// added.
		int pageLength = 45;
		boolean printH = true;// 是否打印标头
		double yPos = 48;
		
		if (salePrintDto != null && orderDtlList != null && orderDtlList.size() > 0) {
			int productCnt = orderDtlList.size();
			pageLength += 8*productCnt;
			// 尾部内容（备注、会员信息、二维码）占用的长度
			int extraLength = 56;
			if (salePrintDto.getPartsAmount()!=null) {
				pageLength += 4;
			}
			
			// 加上添加打印备注的高度
			if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
				// Each "。"-separated segment reserves length/25 + 1 lines at 3 each. A
				// 60-character segment reserves 3 lines (+9), and a 10-character one reserves 1
				// line (+3).
				String[] remark_str = print_ticket_remark.split("。");
				if (remark_str.length > 0) {
					for (String string : remark_str) {
						if (string.length()>25) {
							for (int i = 0; i <= string.length()/25; i++) {
								extraLength = extraLength + 3;
							}
						} else {
							extraLength = extraLength + 3;
						}
					}
				}
			}
			// 加上添加操作订单备注的高度
			if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
				// The suffix has the same five characters as the "订单备注：" prefix EprintTail adds,
				// so the length used here equals the printed length.
				String order_remark = salePrintDto.getRemark() + "订单备注：";
				if (order_remark.length() > 25) {
					for (int i = 0; i <= order_remark.length()/25; i++) {
						extraLength = extraLength + 3;
					}
				} else {
					extraLength = extraLength + 3;
				}
			}
			
			// 是否打印会员信息
			if (is_show_vip_info_baroque == 1 && !ListUtils.isEmpty(customerCardsList)) {
				// Reserves 5 per member card row when the points block will be printed. This uses
				// the same condition EprintTail checks.
				extraLength += customerCardsList.size() * 5;
			}
			
			if (!FileUtils.isEmpty(ticket_print_weixin_qrcode) || !FileUtils.isEmpty(ticket_print_weibo_qrcode)
					|| !FileUtils.isEmpty(salePrintDto.getDianziQrCode())) {
				// A single 30 is reserved whenever any of the three QR codes is set, because
				// EprintTail draws them side by side in one band.
				extraLength+=30;
			}
			
			// Hiding the barcode shrinks the page and moves the first row up by 11, matching the
			// HEAD_Y of -11 that EprintHead applies to the header.
			if(is_ticket_display_order_no==1){
				pageLength -= 11;
				yPos -= 11;
			}
			// Must be set before EprintHead issues PrintText(2). The total is base plus rows plus
			// tail, for example 69 + 56 = 125 for three items with no extras.
			TscDll.SetPageLength(pageLength+extraLength);
			for (int i = 0; i < productCnt; i++) {
				// The header is drawn once, inside the loop, so it is skipped entirely when there
				// are no items. The empty-list case never gets here because of the guard above.
				if (printH) {
					EprintHead(salePrintDto);
					printH = false;
				}
				
				// A setting of 0 prints the style number only when it is present. Any other value
				// prints the item code unconditionally, even when it is empty.
				if (ticket_display_styleno_itemcode == 0) {
					if (!FileUtils.isEmpty(orderDtlList.get(i).getStyleNo())) {
						TscDll.PrintText(0, 30, mm2inch(14+xPos)	, mm2inch(yPos) 	, fontSize, 0, orderDtlList.get(i).getStyleNo());// 第二行
					}
				} else {
					TscDll.PrintText(0, 30, mm2inch(14+xPos)	, mm2inch(yPos) 	, fontSize, 0, orderDtlList.get(i).getItemCode());// 第二行
				}
				
				// Colour and size share the second line of a row, 4 mm below the first. With no
				// colour, only the size is shown.
				if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
					TscDll.PrintText(0, 30, mm2inch(14+xPos)	, mm2inch(4+yPos) 	, fontSize, 0, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo() );//第三行    
				} else {
					TscDll.PrintText(0, 30, mm2inch(14+xPos)	, mm2inch(4+yPos) 	, fontSize, 0, orderDtlList.get(i).getSizeNo() );//第三行    
				}
				
				if (is_ticket_display_item_name==0) {//是否显示商品名称	
					TscDll.PrintText(0, 30, mm2inch(34+xPos)	, mm2inch(4+yPos) 	, fontSize, 0, orderDtlList.get(i).getItemName());//第三行  
				}
				
				
				
				//-------------------------打印商品价格--------------------------------//
				if (is_ticket_display_discount==0) {//折扣是否显示
				// A zero tag price, for example "0.00", prints "--" for both price and discount,
				// so price2discount is never asked to divide by zero here.
				if (!isZero(orderDtlList.get(i).getTagPrice().toString())) {
					TscDll.PrintText(0, 30, mm2inch(43+xPos)	, mm2inch(yPos) 	, fontSize, 0, orderDtlList.get(i).getTagPrice().toString());//第二行   
					// Discount is settle price over tag price. A tag price of 100 with a settle
					// price of 80 prints "80%".
					TscDll.PrintText(0, 30, mm2inch(56+xPos)	, mm2inch(yPos) 	, fontSize, 0, price2discount(orderDtlList.get(i).getTagPrice(),orderDtlList.get(i).getSettlePrice()));//第二行  折扣
				} else {
					TscDll.PrintText(0, 30, mm2inch(43+xPos)	, mm2inch(yPos) 	, fontSize, 0, "--");//第二行   
					TscDll.PrintText(0, 30, mm2inch(56+xPos)	, mm2inch(yPos) 	, fontSize, 0, "--");//第二行  
				}
				}
				
				// Quantity and amount are printed even when the price and discount columns are
				// hidden, keeping their x positions at 55 and 62 mm.
				TscDll.PrintText(0, 30, mm2inch(67+xPos)	, mm2inch(yPos) 	, fontSize, 0,orderDtlList.get(i).getQty().toString() );//第二行     	
				TscDll.PrintText(0, 30, mm2inch(74+xPos)	, mm2inch(yPos) 	, fontSize, 0,orderDtlList.get(i).getAmount().toString() );//第二行     	
				// Row pitch of 8.02 mm, slightly more than the 8 per item reserved in pageLength.
				// With many items the tail therefore shifts past the reserve by 0.02 mm per row.
				yPos = yPos+8.02;
			}
			// Passes the first free row position to EprintTail through the field rather than as an
			// argument.
			tailPos = yPos;
			EprintTail(salePrintDto, orderPayWayList, customerCardsList);
		    // The boolean from PrintText(3) becomes the method's result and decides which toast
		    // the caller shows.
		    result = TscDll.PrintText(3);	
		    // The one-second pause runs after each send, so with several copies the sends are
		    // spaced at least a second apart.
		    try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	
		return result;
	}
	
	/**
	 * 打印小票尾部（合计、收款明细、备注、店铺与会员信息、二维码）
	 * @param salePrintDto
	 * @param paywayList
	 * @param customerCardsList
	 */
	private void EprintTail(SalePrintDto salePrintDto, List<OrderPayWayBean> paywayList, List<CustomerCards> customerCardsList){
		// Cursor for the tail block. Most rows are placed at fixed offsets below it, and read_line
		// adds room for the wrapped order remark.
		double printHight = mm2inch(tailPos);
		// The parts row pushes every later tail line down by 4. This matches the extra 4 that
		// EPrintSaleList adds to pageLength.
		if (salePrintDto.getPartsAmount()!=null) {
			TscDll.PrintText(0, 30, mm2inch(14+xPos)	, printHight	, fontSize, 0, "配件");
			TscDll.PrintText(0, 30, mm2inch(74+xPos)	, printHight	, fontSize, 0, salePrintDto.getPartsAmount().toString());
			printHight += mm2inch(4);
		}
		// Horizontal rule 72 wide starting at x 0 (12+xPos), which is the same width as the header
		// rules.
		TscDll.Print_HLine(0, mm2inch(12+xPos), printHight, 72, 2);//横线
		// Total, receivable, received and change rows follow at fixed offsets of about 3.8 below
		// the rule.
		TscDll.PrintText(0, 30, mm2inch(14+xPos)	, printHight+1.27	, fontSize, 0, "合计");//第一列							
		TscDll.PrintText(0, 30, mm2inch(66+xPos)	, printHight+1.27	, fontSize, 0, salePrintDto.getQty().toString());//第二列
		TscDll.PrintText(0, 30, mm2inch(74+xPos)	, printHight+1.27	, fontSize, 0, salePrintDto.getAllAmount().toString());//第二列
		
		TscDll.PrintText(0, 30, mm2inch(14+xPos)	, printHight+5.08	, fontSize, 0, "应收");//第一列							
		TscDll.PrintText(0, 30, mm2inch(74+xPos)	, printHight+5.08		, fontSize, 0, salePrintDto.getAllAmount().toString());//第二列
		
		TscDll.PrintText(0, 30, mm2inch(14+xPos)	, printHight+8.889999999999999	, fontSize, 0, "实收");//第一列							
		TscDll.PrintText(0, 30, mm2inch(74+xPos)	, printHight+8.889999999999999	, fontSize, 0, salePrintDto.getAmount().toString());//第二列
		
		TscDll.PrintText(0, 30, mm2inch(14+xPos)	, printHight+12.7	, fontSize, 0, "找零");//第一列							
		TscDll.PrintText(0, 30, mm2inch(74+xPos)	, printHight+12.7		, fontSize, 0, salePrintDto.getRemainAmount().toString());//第二列
		
		TscDll.PrintText(0, 30, mm2inch(14+xPos)	, printHight+19.049999999999997	, fontSize, 0,"收款明细：");//第一列
		
		TscDll.Print_HLine(0, mm2inch(12+xPos), printHight+17.779999999999998, 72, 2);//横线
		// 打印订单备注
		String order_remark = salePrintDto.getRemark();
		double read_line = 0;
		// The literal "null" is treated as empty because remarks can arrive as that string.
		if(!TextUtils.isEmpty(order_remark)&&!order_remark.equals("null")){
			order_remark = "订单备注：".concat(order_remark);
			// Remarks of up to 25 characters, prefix included, fit on one line. Longer ones are
			// cut into 25-character slices.
			if (order_remark.length()>0 && order_remark.length() <= 25) {
				TscDll.PrintText(0, 30, mm2inch(2) , printHight+22.86, fontSize, 0, order_remark);
			} else {
				// 每一行最多打印25个
				for (int i = 0; i <= order_remark.length()/25; i++) {
					// The last slice gets a trailing space. Only the non-final slices advance
					// read_line, so a 60-character remark adds 6 and then 3 more after the loop.
					if((i+1)*25 >= order_remark.length()){
						TscDll.PrintText(0, 30, mm2inch(2) , 22.86+printHight+read_line, fontSize, 0, order_remark.substring(i*25, order_remark.length())+" ");
					}else{
						TscDll.PrintText(0, 30, mm2inch(2) , 22.86+printHight+read_line, fontSize, 0, order_remark.substring(i*25, (i+1)*25));
						read_line = read_line + mm2inch(3);//增加其中一行
					}
				}
			}	
			// This extra line is added whenever a remark is printed, so every later block starts
			// below the remark.
			read_line = read_line + mm2inch(3);
		}
		// 打印付款方式
		linkList.clear();
		// A null or empty list skips the payment line. The "收款明细：" label is still printed.
		if (paywayList != null && paywayList.size() >0) {
			for (int i=0;i<paywayList.size();i++) {
				String payWayStr = paywayList.get(i).getPayName() + ":" + paywayList.get(i).getAmount();
				linkList.add(payWayStr);
			}
			
			// The first entry starts at x 15 (27+xPos). Each later entry is placed to the right of
			// the one before it.
			double length = 27;
			try {
				
				for (int i = 0; i < linkList.size(); i++) {    
		            TscDll.PrintText(0, 30, mm2inch(xPos+length)	, printHight+19.049999999999997	, fontSize, 0, linkList.get(i));//第一列							
		            // The advance is the GB2312 byte length times 1.5. "现金:100" is 8 bytes, so the
		            // next entry starts 12 further right.
		            length += linkList.get(i).getBytes("GB2312").length*1.5;    
		        }    
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 打印时间
		TscDll.PrintText(0, 30, mm2inch(14+xPos), 29.209999999999997+printHight+read_line, fontSize, 0,"打印：" + DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		TscDll.PrintText(0, 30, mm2inch(54+xPos), 29.209999999999997+printHight+read_line, fontSize, 0,"输单：" + salePrintDto.getCreateTime());//输单
		
		
		// 打印店铺信息
		if (is_ticket_display_shop_address==0) {
			String address = PreferenceUtils.getPrefString(context, "shopAddress", "");
			String TEL = PreferenceUtils.getPrefString(context, "shopTel", "");
			TscDll.PrintText(0, 30, mm2inch(14+xPos)	, 32.257999999999996+printHight+read_line, fontSize, 0, address);
			if (!TextUtils.isEmpty(TEL) && !TEL.equals("null")) {
				TscDll.PrintText(0, 30, mm2inch(14+xPos)	, 35.559999999999995+printHight+read_line, fontSize, 0,"Tel:"+ TEL);
			}
		}
		
		// The card line sits at 25.4 below the cursor, above the time row at 29.21. The score is
		// the sum of the base and promotion scores, truncated to int.
		if (is_ticket_display_vip_info==1 && !FileUtils.isEmpty(salePrintDto.getVipNo())) {
			TscDll.PrintText(0, 30, mm2inch(14+xPos)	, 25.4+printHight+read_line, fontSize, 0,"卡：" + salePrintDto.getVipNo() 
					+"  本次积分："+ (salePrintDto.getBaseScore().intValue()+salePrintDto.getProScore().intValue()) + "  卡级别：" + salePrintDto.getWildcardName());
		}
		
		// Moves the cursor past the fixed rows so that the points block and the remarks start
		// below them.
		printHight += 12.7;
		if (is_show_vip_info_baroque==1 && !ListUtils.isEmpty(customerCardsList)) {
			printHight += 10.16;
			TscDll.PrintText(0, 30, mm2inch(45+xPos)	, 19.049999999999997+printHight+read_line, fontSize, 0,"会员积分信息");
			TscDll.PrintText(0, 30, mm2inch(16+xPos)	, 24.13+printHight+read_line, fontSize, 0,"品牌名称");
			TscDll.PrintText(0, 30, mm2inch(45+xPos)	, 24.13+printHight+read_line, fontSize, 0,"累计积分");
			TscDll.PrintText(0, 30, mm2inch(73+xPos)	, 24.13+printHight+read_line, fontSize, 0,"有效积分");
			// Card rows start at 27.94 and are 3.556 apart. Two cards leave card_line at 35.052,
			// so printHight grows by 9.652 after the loop.
			double card_line = 27.94;
			for (CustomerCards customerCards : customerCardsList) {
				TscDll.PrintText(0, 30, mm2inch(16+xPos)	, printHight+card_line+read_line, fontSize, 0, customerCards.getBrandName());
				TscDll.PrintText(0, 30, mm2inch(45+xPos)	, printHight+card_line+read_line, fontSize, 0, customerCards.getAccumulatedIntegral() + "");
				TscDll.PrintText(0, 30, mm2inch(73+xPos)	, printHight+card_line+read_line, fontSize, 0, customerCards.getRemainIntegral() + "");
				card_line += 3.556;
			}
			printHight += card_line - 25.4;
		}
		
		// One extra millimetre of gap before the notice block.
		read_line =read_line + mm2inch(1);
		// 打印添加的备注
		if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
			// The notice is split on "。", so each sentence starts on a new line and is wrapped at
			// 25 characters like the order remark.
			String[] remark_str = print_ticket_remark.split("。");
			if (remark_str.length > 0) {
				// A separate cursor is used so that read_line only takes its final value after
				// every segment is placed. The QR band below then starts under the last notice
				// line.
				double read_line_remark = read_line;
				TscDll.PrintText(0, 30, mm2inch(44+xPos), printHight + read_line + 25.4, fontSize, 0, "特别提示");
				for (String string : remark_str) {
					if (string.length() > 25) {
						for (int i = 0; i <= string.length() / 25; i++) {
							if ((i + 1) * 25 >= string.length()) {
								TscDll.PrintText(0, 30, mm2inch(15 + xPos), 27.94 + printHight + read_line_remark, fontSize, 0, string.substring(i * 25, string.length()));
							} else {
								TscDll.PrintText(0, 30, mm2inch(15 + xPos), 27.94 + printHight + read_line_remark, fontSize, 0, string.substring(i * 25, (i + 1) * 25));
								read_line_remark = read_line_remark + mm2inch(3);// 增加其中一行
							}
						}
					} else {
						TscDll.PrintText(0, 30, mm2inch(15 + xPos), 27.94 + printHight + read_line_remark, fontSize, 0, string);
					}
					read_line_remark = read_line_remark + mm2inch(4);
					// read_line is updated after every segment, so the QR codes follow directly
					// below the notice.
					read_line = read_line_remark;
				}
			}
		}
		
		// Up to three QR codes sit side by side at x 0, 24 and 48 (12, 36 and 60 plus xPos), each
		// with a label 1 mm to its right.
		if (!TextUtils.isEmpty(ticket_print_weixin_qrcode) && !ticket_print_weixin_qrcode.equals("null")) {
			Bitmap bitmap = PTKBluetoothPrinterUtil.createQRCode(ticket_print_weixin_qrcode,20);
			if (bitmap!=null) {
				TscDll.PrintText(0, 30, mm2inch(13+xPos), printHight + read_line + 30.479999999999997, fontSize, 0, "店铺微信二维码");
				// A QR code is drawn only when createQRCode returns a bitmap. Otherwise its label
				// is skipped too.
				TscDll.DSZPLPrintImageWhite(12+xPos, printHight + read_line +33.528, bitmap,20);
			}
		}
		
		if (!TextUtils.isEmpty(ticket_print_weibo_qrcode) && !ticket_print_weibo_qrcode.equals("null")) {
			Bitmap bitmap = PTKBluetoothPrinterUtil.createQRCode(ticket_print_weibo_qrcode,20);
			if (bitmap!=null) {
				TscDll.PrintText(0, 30, mm2inch(37+xPos), printHight + read_line + 30.479999999999997, fontSize, 0, "店铺微博二维码");
				TscDll.DSZPLPrintImageWhite(36+xPos, printHight + read_line + 33.528, bitmap,20);
			}
		}
		
		// The third code comes from the order itself, not from preferences, so it can differ on
		// every ticket.
		if (!TextUtils.isEmpty(salePrintDto.getDianziQrCode()) && !salePrintDto.getDianziQrCode().equals("null")) {
			Bitmap bitmap = PTKBluetoothPrinterUtil.createQRCode(salePrintDto.getDianziQrCode(),20);
			if (bitmap!=null) {
				TscDll.PrintText(0, 30, mm2inch(61+xPos), printHight + read_line + 30.479999999999997, fontSize, 0, "电子发票二维码");
				TscDll.DSZPLPrintImageWhite(60+xPos, printHight + read_line + 33.528, bitmap,20);
			}
		}

	}
	
	/**
	 * 打印小票头部（店铺名称、单号、表头）
	 * @param salePrintDto 
	 */
	private void EprintHead(SalePrintDto salePrintDto){ 	
		// Starts the page. EPrintSaleList has already set the page length, and no other drawing
		// call may come before this one.
		TscDll.PrintText(2);
		// Direction 0 is set right after the page starts, before any text, as in every other
		// layout.
		TscDll.DSSetDirection(0);		
		if (!TextUtils.isEmpty(salePrintDto.getShopName())&&!salePrintDto.getShopName().equals("null")) {
			// 打印店铺名称
			TscDll.PrintCenterTextInCell(0,30,0, 18, 72, fontSize, 0,salePrintDto.getShopName());
		}
		// HEAD_Y is a field. Once it is set to -11, it stays -11 for later tickets on this
		// instance, because nothing resets it to 0.
		if(is_ticket_display_order_no==1){
			HEAD_Y = -11;
		}else{
			// Order barcode at x 11 and y 22. It is drawn only when the setting is not 1, which is
			// why the header otherwise moves up by 11.
			TscDll.PrintCode128(0, 30, (float) (23+xPos), 22, 8, 2, 0,
					true, 0,
					salePrintDto.getOrderNo());
		}
		//打印订单标头
		TscDll.PrintText(0, 30, mm2inch(14+xPos), mm2inch(HEAD_Y+35), fontSize, 0, "单号： "+ salePrintDto.getOrderNo());
		TscDll.PrintText(0, 30, mm2inch(14+xPos), mm2inch(HEAD_Y+39), fontSize, 0, "交易日： "+ salePrintDto.getOutDate());
			
		if (!FileUtils.isEmpty(salePrintDto.getBusinessTypeStr())) {	
			TscDll.PrintText(0, 30, mm2inch(46+xPos), mm2inch(HEAD_Y+35), fontSize, 0, "    类型："+salePrintDto.getBusinessTypeStr());
		} else {
			TscDll.PrintText(0, 30, mm2inch(46+xPos), mm2inch(HEAD_Y+35), fontSize, 0, "    类型： ");
		}
		
		if (!FileUtils.isEmpty(salePrintDto.getRandomCode())) {	
			TscDll.PrintText(0, 30, mm2inch(70+(xPos)), mm2inch(HEAD_Y+35), fontSize, 0, "随机码:"+salePrintDto.getRandomCode());
		}
		
		TscDll.PrintText(0, 30, mm2inch(49+xPos), mm2inch(HEAD_Y+39), fontSize, 0, "营业员： "+salePrintDto.getAssistantName());
		
		// Rules at 43 and 47 enclose the column titles. The first item row starts at 48, matching
		// yPos in EPrintSaleList.
		TscDll.Print_HLine(0, mm2inch(12+xPos), mm2inch(HEAD_Y+43), 72, 2);
		TscDll.PrintText(0, 30, mm2inch(14+xPos), mm2inch(43.5+HEAD_Y), fontSize, 0, "产品");
		// The tag price and discount titles follow the same setting that hides those item columns,
		// so titles and values stay aligned.
		if(is_ticket_display_discount==0){//折扣是否显示
			TscDll.PrintText(0, 30, mm2inch(43+xPos), mm2inch(43.5+HEAD_Y), fontSize, 0, "牌价");
			TscDll.PrintText(0, 30, mm2inch(56+xPos), mm2inch(43.5+HEAD_Y), fontSize, 0, "折扣");
		}
		TscDll.PrintText(0, 30, mm2inch(66+xPos), mm2inch(43.5+HEAD_Y), fontSize, 0, "数量");
		TscDll.PrintText(0, 30, mm2inch(74+xPos), mm2inch(43.5+HEAD_Y), fontSize, 0, "金额");
		TscDll.Print_HLine(0, mm2inch(12+xPos), mm2inch(HEAD_Y+47), 72, 2);
	} 
	
	//****************************************购物清单*********************************************************************//////
	@SuppressWarnings("deprecation")
	private boolean EPrintShoppingList(ShoppingListBean shoppingListBean){
		// Builds a shopping list page. Returns false for a null bean or an empty item list, and
		// otherwise returns the PrintText(3) result. Item names wrap at 26 characters, the notice
		// wraps at 26, and addresses split at 20.
		boolean result = false;
		if(shoppingListBean == null){
			return result;
		}
		List<ShoppingListBean.OcOrderDtlDto> orderDtls = shoppingListBean.getOrderDtls();
		
		if (orderDtls != null && orderDtls.size() > 0) {
			int productCnt = orderDtls.size();
			int pageLength = 46;
			// Base of 46 plus 8 per item and a fixed 20. The notice then adds 10 and 3 per wrapped
			// line, and a return address adds 4.
			pageLength += 8*productCnt;
			double yPos = 50;
			int add_Y = -5;
			
			String print_remark = shoppingListBean.getPrintTicketRemark();
			
			pageLength = pageLength + 20;
			if (!TextUtils.isEmpty(print_remark) && !print_remark.equals("null")) {
				pageLength = pageLength + 10;
				String[] remark_str = print_remark.split("。");
				if (remark_str.length > 0) {
					for (String string : remark_str) {
						if (string.length()>26) {
							for (int i = 0; i <= string.length()/26; i++) {
								pageLength = pageLength + 3;
							}
						} else {
							pageLength = pageLength + 3;
						}
					}
				}
			}
			
			if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())) {
				pageLength = pageLength + 4;
			}
			// The page length is set before PrintText(2), as in the other layouts.
			TscDll.SetPageLength(pageLength);
			TscDll.PrintText(2);
			TscDll.DSSetDirection(0);
			TscDll.PrintText(0, 30, mm2inch(33), mm2inch(5), fontSize, 0, shoppingListBean.getTitle());//
			// Barcode at x 3 and y 11 with its human-readable text turned off, because the order
			// number is printed on the next line.
			TscDll.PrintCode128(0, 30, 3, 11, 8, 2, 0,
					false, 0, shoppingListBean.getOrderNo());
			// Source 0 prints the own order number, and source 1 prints the third-party number if
			// present. Any other source prints no order number line.
			if(shoppingListBean.getOrderSource() == 0){
				TscDll.PrintText(0, 30,mm2inch(1),mm2inch(21), fontSize, 0, "订单编号： "+shoppingListBean.getOrderNo());
			} else if(shoppingListBean.getOrderSource() == 1){ //第三方平台订单（第三方平台订单号）
				if (!TextUtils.isEmpty(shoppingListBean.getThirdOrderNo()) && !shoppingListBean.getThirdOrderNo().equals("null")) {
					TscDll.PrintText(0, 30,mm2inch(1),mm2inch(21), fontSize, 0, "订单编号： "+shoppingListBean.getThirdOrderNo());
				}
			}
			
			if (!FileUtils.isEmpty(shoppingListBean.getAddress())) {
				if (shoppingListBean.getAddress().length()>20) {
					TscDll.PrintText(0, 30,mm2inch(1),mm2inch(33), fontSize, 0, "收货人地址："+shoppingListBean.getAddress().substring(0, 20));
					TscDll.PrintText(0, 30,mm2inch(1),mm2inch(36), fontSize, 0, shoppingListBean.getAddress().substring(20, shoppingListBean.getAddress().length()));
				} else {
					TscDll.PrintText(0, 30,mm2inch(1),mm2inch(33), fontSize, 0, "收货人地址："+shoppingListBean.getAddress());
				}
			}
			
			//客户名称
			if(!TextUtils.isEmpty(shoppingListBean.getReceivingName()) && !shoppingListBean.getReceivingName().equals("null")){
				TscDll.PrintText(0, 30,mm2inch(1),mm2inch(25), fontSize, 0, "客户名称： "+shoppingListBean.getReceivingName());
			}	
			
			if (!FileUtils.isEmpty(shoppingListBean.getDzdpPickupCode())) {
				TscDll.PrintText(0, 30,mm2inch(47),mm2inch(25), fontSize, 0, "取货码： "+shoppingListBean.getDzdpPickupCode());
			} 
			// getPayTime is taken as epoch milliseconds, and the format pattern is fixed
			// regardless of locale.
			TscDll.PrintText(0, 30,mm2inch(1),mm2inch(29), fontSize, 0, "订购时间： "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(shoppingListBean.getPayTime())));
			TscDll.PrintText(0, 30,mm2inch(47),mm2inch(29), fontSize, 0, "商品数量： "+shoppingListBean.getQty());
			
			TscDll.PrintText(0, 30,mm2inch(1),mm2inch(40), fontSize, 0,"商品名称");
			TscDll.PrintText(0, 30, mm2inch(52), mm2inch(40), fontSize, 0, "规格");
			TscDll.PrintText(0, 30, mm2inch(67), mm2inch(40), fontSize, 0, "数量");
			TscDll.Print_HLine(0, mm2inch(0), mm2inch(39), 72, 2);//横线
			
			// The rule sits at 43.5 after add_Y of -5. The first item row is drawn at 45 (yPos 50
			// plus add_Y).
			TscDll.Print_HLine(0, mm2inch(0), mm2inch(48.5+add_Y), 72, 2);//横线
			for (int i = 0; i < productCnt; i++) {
				TscDll.PrintText(0, 30, mm2inch(52), mm2inch(add_Y+yPos), fontSize, 0, orderDtls.get(i).getThirdSpec());
				TscDll.PrintText(0, 30, mm2inch(67), mm2inch(add_Y+yPos), fontSize, 0, orderDtls.get(i).getQty()+"");//+1
				String itemName = orderDtls.get(i).getItemName();
				// Names over 26 characters take a second line. Anything beyond 52 characters is
				// cut and ends with "...", so a 60-character name prints 26 characters, then 26
				// characters plus "...".
				if (itemName.length() > 26) {
					TscDll.PrintText(0, 30, mm2inch(1), mm2inch(add_Y+yPos), fontSize, 0, itemName.substring(0, 26));
					if (itemName.length()<=52) {
						TscDll.PrintText(0, 30, mm2inch(1), mm2inch(3+yPos+add_Y), fontSize, 0, itemName.substring(26, itemName.length()));
					} else {
						TscDll.PrintText(0, 30, mm2inch(1), mm2inch(3+yPos+add_Y), fontSize, 0, itemName.substring(26, 52) + "...");
					}
					// Together with the step below, a wrapped name takes 8.04 and a single-line
					// name takes 4.02, which stays within the 8 per item reserved in pageLength.
					yPos = yPos + 4.02;
				} else {
					TscDll.PrintText(0, 30, mm2inch(1), mm2inch(add_Y+yPos), fontSize, 0, itemName);
				}
				
				yPos = yPos+4.02;
			}
			
			// The tail starts 1 below the last row. add_Y is included because rows were drawn at
			// yPos plus add_Y.
			tailPos = 1+yPos+add_Y;
			double printHight = mm2inch(tailPos);
			// This closing rule is 80 wide while the header rules are 72.
			TscDll.Print_HLine(0, mm2inch(0), printHight+1.016, 80, 2);//横线
			
		

			if (!TextUtils.isEmpty(shoppingListBean.getExpressNo())&& !shoppingListBean.getExpressNo().equals("null")) {
				TscDll.PrintText(0, 30, mm2inch(1), 1.5239999999999998+printHight, fontSize, 0, "发货联     快递单号： "+ shoppingListBean.getExpressNo() );
			}
			
			// print_line adds a 3 mm gap after the express number row, whether or not that row was
			// printed.
			double print_line = 0;
			print_line += mm2inch(3);
			// 温馨提示及退货地址累计占用的高度
			double tip_lines = mm2inch(2);
			
			// tip_lines starts at 2 and grows by 3 for every notice line, including wrapped
			// slices, so the return address lands below the last tip.
			if (!TextUtils.isEmpty(print_remark) && !print_remark.equals("null")) {
				String[] remark_str = print_remark.split("。");
				if (remark_str.length > 0) {
					double print_neirong_line = mm2inch(2);
					TscDll.PrintText(0, 30, mm2inch(32), printHight+print_line+3.0479999999999996, fontSize, 0, "温馨提示");
					for (String string : remark_str) {
						// Unlike the sale ticket, the last slice of each sentence ends with "。",
						// putting back the separator removed by split.
						if (string.length()>26) {
							for (int i = 0; i <= string.length()/26; i++) {
								if((i+1)*26 >= string.length()){
									TscDll.PrintText(0, 30, mm2inch(1), printHight+print_line+4.3180000000000005+print_neirong_line, fontSize, 0, string.substring(i*26, string.length())+"。");
								}else{
									TscDll.PrintText(0, 30, mm2inch(1), printHight+print_line+4.3180000000000005+print_neirong_line, fontSize, 0, string.substring(i*26, (i+1)*26));
									print_neirong_line = print_neirong_line + mm2inch(3);//增加其中一行
									tip_lines = tip_lines + mm2inch(3);
								}
							}
						} else {
							TscDll.PrintText(0, 30, mm2inch(1), printHight+print_line+4.3180000000000005+print_neirong_line, fontSize, 0, string+"。");
						}
						print_neirong_line = print_neirong_line + mm2inch(3);
						tip_lines = tip_lines + mm2inch(3);
					}
				}
			}
			
			// 打印退货地址
			if (!FileUtils.isEmpty(shoppingListBean.getReceivingAddress())) {
				// One blank line of 3 is left before the return address. A long address adds
				// another 3 for its second line.
				tip_lines = tip_lines + mm2inch(3);
				if (shoppingListBean.getReceivingAddress().length()>20) {
					TscDll.PrintText(0, 30, mm2inch(1), printHight+print_line+4.3180000000000005+tip_lines, fontSize, 0, "退货地址："+ shoppingListBean.getReceivingAddress().substring(0, 20));
					tip_lines = tip_lines + mm2inch(3);
					TscDll.PrintText(0, 30, mm2inch(1), printHight+print_line+4.3180000000000005+tip_lines, fontSize, 0, shoppingListBean.getReceivingAddress().substring(20, shoppingListBean.getReceivingAddress().length()));
				} else {
					TscDll.PrintText(0, 30, mm2inch(1), printHight+print_line+4.3180000000000005+tip_lines, fontSize, 0, "退货地址："+ shoppingListBean.getReceivingAddress());
				}
			}
			
			
			// 第三方平台订单需要打印出收货人、邮编、电话
			if (shoppingListBean.getOrderSource() == 1) {
				// Blank or "null" values become a single space, so the combined line still prints
				// with its labels.
				String receiving_name = shoppingListBean.getReceivingNameReturn();
				String zipcode = shoppingListBean.getZipCode();
				String receiving_tel = shoppingListBean.getReceivingTel();
				
				if(TextUtils.isEmpty(receiving_name) || receiving_name.equals("null")){
					receiving_name = " ";
				}
				if(TextUtils.isEmpty(zipcode) || zipcode.equals("null")){
					zipcode = " ";
				}
				if(TextUtils.isEmpty(receiving_tel) || receiving_tel.equals("null")){
					receiving_tel = " ";
				}
				// Printed 3 below the last tip or address line, on one row that holds name,
				// postcode and phone.
				TscDll.PrintText(0, 30, mm2inch(1), printHight+print_line+4.3180000000000005+tip_lines + mm2inch(3), fontSize, 0, "收货人："+receiving_name+"        邮编："+zipcode+"           电话："+receiving_tel);
			}
			// Only reached when there are items. The null-bean and empty-list cases return false
			// without sending anything.
			result = TscDll.PrintText(3);
		}
		return result;
	}

	//****************************************销售凭证*********************************************************************//////
	@SuppressWarnings("deprecation")
	private boolean EPrintSaleVoucher(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList){
		// Builds a sale voucher: title, order barcode, header, one 7 mm row per item, totals, a
		// hand-filled payment checklist and the order remark. Returns false for a null dto or an
		// empty list.
		boolean result = false;
		int pageLength = 44;
		double yPos =  44;
		int add_Y = -12;
		
		if (salePrintDto != null && orderDtlList != null && orderDtlList.size() > 0) {
			double lineIntervalNum = 7;//打印内容中一条条详细信息的行间距。
			int productCnt = orderDtlList.size();
			// lineIntervalNum is a double, so the compound assignment narrows the result back to
			// int. With 7 per item this gives whole numbers, for example 44 + 21 = 65 for three
			// items.
			pageLength += lineIntervalNum*productCnt;
			
			// 加上添加操作订单备注的高度
			if (!FileUtils.isEmpty(salePrintDto.getRemark())) {
				// The suffix has the same length as the printed prefix, as in EPrintSaleList.
				String order_remark = salePrintDto.getRemark() + "订单备注：";
				if (order_remark.length() > 25) {
					for (int i = 0; i <= order_remark.length()/25; i++) {
						pageLength = pageLength + 3;
					}
				} else {
					pageLength = pageLength + 3;
				}
			}
			
			// 加上尾部固定内容的高度
			TscDll.SetPageLength(pageLength+35);
			
			// The page length set just before, plus a fixed 35 for the totals, checklist and
			// remark start.
			TscDll.PrintText(2);
			TscDll.DSSetDirection(0);
			
			// 打印销售凭证标题，居中
			TscDll.PrintCenterTextInCell(0,30,0, 1, 72, FONT_SIZE_SALE, 0, "销售凭证");
			//打印订单标头
			TscDll.PrintCode128(0,30,10, 16.6f+add_Y, 8, 2,
    				0, false, 0, salePrintDto.getOrderNo());
			TscDll.PrintText(0, 30, mm2inch(1), mm2inch(14), FONT_SIZE_SALE, 0, "单号： "+ salePrintDto.getOrderNo());
			//打印原订单
			if(!FileUtils.isEmpty(salePrintDto.getOldOrderNo())){
				// An original order number shifts every later header line and the item rows down
				// by 4.
				add_Y += 4;
				TscDll.PrintText(0, 30, mm2inch(1), mm2inch(18), FONT_SIZE_SALE, 0, "原单号： "+ salePrintDto.getOldOrderNo());
			}
			TscDll.PrintText(0, 30, mm2inch(1), mm2inch(add_Y+30), FONT_SIZE_SALE, 0, "日期： "+ salePrintDto.getOutDate());
			// A positive print count marks the voucher as a reprint.
			if (salePrintDto.getprintSum().intValue() >0) {
				TscDll.PrintText(0, 30, mm2inch(61), mm2inch(add_Y+30), FONT_SIZE_SALE, 0, "重打");
			}
			if(!FileUtils.isEmpty(salePrintDto.getTopmallName()))
			{
				TscDll.PrintText(0, 30, mm2inch(1), mm2inch(add_Y+34), FONT_SIZE_SALE, 0, "专柜名称： "+ salePrintDto.getTopmallName());
			}else{
				TscDll.PrintText(0, 30, mm2inch(1), mm2inch(add_Y+34), FONT_SIZE_SALE, 0, "专柜名称： ");
			}
			// From here add_Y is either -8, or -4 when an original order was shown.
			add_Y+=4;
			TscDll.PrintText(0, 30, mm2inch(1), mm2inch(add_Y+34), FONT_SIZE_SALE, 0, "营业员： "+ salePrintDto.getAssistantName());

			TscDll.PrintText(0, 30, mm2inch(1), mm2inch(add_Y+39), FONT_SIZE_SALE, 0, "产品");
			TscDll.PrintText(0, 30, mm2inch(35), mm2inch(add_Y+39), FONT_SIZE_SALE, 0, "牌价");
			TscDll.PrintText(0, 30, mm2inch(46), mm2inch(add_Y+39), FONT_SIZE_SALE, 0, "折扣");
			TscDll.PrintText(0, 30, mm2inch(55), mm2inch(add_Y+39), FONT_SIZE_SALE, 0, "数量");
			TscDll.PrintText(0, 30, mm2inch(64), mm2inch(add_Y+39), FONT_SIZE_SALE, 0, "金额");
			TscDll.Print_HLine(0, mm2inch(0), mm2inch(add_Y+38), 72, 2);	
			
			TscDll.Print_HLine(0, mm2inch(0), mm2inch(42.5+add_Y), 72, 2);
			for (int i = 0; i < productCnt; i++) {
				// Each item takes two lines: the billing code on top when present, and item code
				// plus size 3 below.
				int paddY = 3;// 第二行打印高度
				// The billing code is printed with 1 as the second argument where the other text
				// here uses 30.
				if (!FileUtils.isEmpty(orderDtlList.get(i).getBillingCode())) {
					TscDll.PrintText(0, 1, mm2inch(1), (mm2inch(yPos+add_Y)), FONT_SIZE_SALE, 0, orderDtlList.get(i).getBillingCode());
				}
				TscDll.PrintText(0, 30, mm2inch(1), (mm2inch(yPos+paddY+add_Y)), FONT_SIZE_SALE, 0,orderDtlList.get(i).getItemCode() + "-" + orderDtlList.get(i).getSizeNo());//第二行   xPos
				TscDll.PrintText(0, 30, mm2inch(35), mm2inch(yPos+add_Y), FONT_SIZE_SALE, 0, orderDtlList.get(i).getTagPrice().toString());//第二行   
				TscDll.PrintText(0, 30, mm2inch(46), mm2inch(yPos+add_Y), FONT_SIZE_SALE, 0, price2discount(orderDtlList.get(i).getTagPrice(),orderDtlList.get(i).getSettlePrice()));//第二行  
				TscDll.PrintText(0, 30, mm2inch(56), mm2inch(yPos+add_Y), FONT_SIZE_SALE, 0,orderDtlList.get(i).getQty()+"" );//第二行     
				TscDll.PrintText(0, 30, mm2inch(62), mm2inch(yPos+add_Y), FONT_SIZE_SALE, 0,orderDtlList.get(i).getAmount().toString() );//第二行     
				// Rows are 7 apart, matching lineIntervalNum in the page length.
				yPos = (double) (yPos+lineIntervalNum);
			}
			
			// With no original order, add_Y is -8. Two items leave yPos at 58, so the tail starts
			// at 51.
			tailPos = add_Y+yPos+1;
			// 对应版式起点--横线
			TscDll.Print_HLine(0, mm2inch(0), mm2inch(tailPos+1), 72, 2);
			TscDll.PrintText(0, 30, mm2inch(1), mm2inch(tailPos+2), FONT_SIZE_SALE, 0, "合计");//第一列							
			TscDll.PrintText(0, 30, mm2inch(55), mm2inch(tailPos+2), FONT_SIZE_SALE, 0, salePrintDto.getQty().toString());//第二列
			TscDll.PrintText(0, 30, mm2inch(62), mm2inch(tailPos+2), FONT_SIZE_SALE, 0, salePrintDto.getAllAmount().toString());//第二列
			// 对应版式起点--横线
			TscDll.Print_HLine(0, mm2inch(0), mm2inch(tailPos+6), 72, 2);
			// The checklist rows sit 8 to 25 below tailPos, and the remark starts at 31. The fixed
			// 35 in the page length covers this band.
			TscDll.PrintText(0, 30, mm2inch(1), mm2inch(tailPos+8), FONT_SIZE_SALE, 0,"运动城支付方式标记");
			TscDll.PrintText(0, 30, mm2inch(1), mm2inch(tailPos+13), FONT_SIZE_SALE, 0,"现金_______");
			TscDll.PrintText(0, 30, mm2inch(45), mm2inch(tailPos+13), FONT_SIZE_SALE, 0,"微信_______");
			TscDll.PrintText(0, 30, mm2inch(1), mm2inch(tailPos+19), FONT_SIZE_SALE, 0,"银行卡_______");
			TscDll.PrintText(0, 30, mm2inch(45), mm2inch(tailPos+19), FONT_SIZE_SALE, 0,"支付宝_______");
			TscDll.PrintText(0, 30, mm2inch(1), mm2inch(tailPos+25), FONT_SIZE_SALE, 0,"其他_______");
			
			// 打印订单备注
			double read_line_order_remark = 0;
			String order_remark = salePrintDto.getRemark();
			// The remark wraps at 25 characters with the same slicing as on the sale ticket.
			if(!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")){
				order_remark = "订单备注：".concat(order_remark);
				if (order_remark.length()>0 && order_remark.length() <= 25) {
					TscDll.PrintText(0, 30, mm2inch(1) , mm2inch(tailPos+31), FONT_SIZE_SALE, 0, order_remark);
				} else {
					// 每一行最多打印25个
					for (int i = 0; i <= order_remark.length()/25; i++) {
						// The last slice gets a trailing space, and only earlier slices move the
						// cursor down 3.
						if((i+1)*25 >= order_remark.length()){
							TscDll.PrintText(0, 30, mm2inch(1) , mm2inch(tailPos+31)+read_line_order_remark, FONT_SIZE_SALE, 0, order_remark.substring(i*25, order_remark.length())+" ");
						}else{
							TscDll.PrintText(0, 30, mm2inch(1) , mm2inch(tailPos+31)+read_line_order_remark, FONT_SIZE_SALE, 0, order_remark.substring(i*25, (i+1)*25));
							read_line_order_remark = read_line_order_remark + mm2inch(3);//增加其中一行
						}
					}
				}	
				read_line_order_remark = read_line_order_remark + mm2inch(3);
			}
			// The result of PrintText(3) is returned without the one-second pause the sale ticket
			// uses.
			result = TscDll.PrintText(3);					    
		}		
		return result;
	}

	/**
	 * Prints one goods tag inside a 66 by 42 box, 3 mm from the top-left corner. The page length
	 * is fixed at 70. The last three parameters are not read.
	 */
	private boolean printGood(GoodTagBean goodTagBean, int persent,int nums,int end) {
		boolean result =false;
		int charSize = 1;// 字体大小值
		double widthLen = 66;
		double dis = 3;
		int parm = 2;
		// The page is set up fresh for each tag, so handlePrintTagShunt's inner loop sends one
		// page per copy.
		TscDll.SetPageLength(70);
		TscDll.PrintText(2);
		TscDll.DSSetDirection(0);
		// Top and bottom edges are 42 apart, and the side lines are 42 long, closing the box.
		TscDll.Print_HLine(0,mm2inch(dis),mm2inch(dis),66,2);//横线
		TscDll.Print_HLine(0,mm2inch(dis),mm2inch(dis+42),66,parm);//横线
		TscDll.Print_VLine(0,mm2inch(dis),mm2inch(dis),42,parm);//竖线
		TscDll.Print_VLine(0,mm2inch(dis+widthLen),mm2inch(dis),42,parm);//竖线
		TscDll.PrintText(0,30,mm2inch(6),mm2inch(9),charSize,0,goodTagBean.getItemCode());//第二行
		TscDll.PrintText(0,30,mm2inch(dis+widthLen-18),mm2inch(9),1,0,goodTagBean.getSizeNo()+" "+goodTagBean.getColorName());//第二行
		TscDll.PrintText(0,30,mm2inch(6),mm2inch(19),2,0,goodTagBean.getItemName());//第二行
		// Barcode at x 6 and y 28 with its text shown, below the item name that is printed in font
		// 2.
		TscDll.PrintCode128(0,30,6,28,8,parm,0,true,0,goodTagBean.getBarcode()); //条形码打印
		result = TscDll.PrintText(3);
		return result;
    }
	
	@SuppressWarnings("deprecation")
	private boolean printTAGB(ExpressInfoBean expressInfo){
		// Builds the first express waybill page (65 long), sends it, then sends a second page from
		// PrintExpressTAGTest and returns only that page's result.
		int py = 4;//调整起始高度
		int xoffset2 = -16;
		int panelWidth = 70;
		// Rules every 11 from 1 to 56 divide the page into the barcode band, destination,
		// receiver, sender and goods sections.
		TscDll.SetPageLength(65);
		TscDll.PrintText(2);
		TscDll.DSSetDirection(0);
		//横线
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(1), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(12), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(23), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(34), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(45), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(56), panelWidth, 2);
		//竖线
		TscDll.Print_VLine(0,mm2inch(1), mm2inch(1), 55, 2);//左竖线
		// Right edge at 70.6 (87 - 0.4 - 16), just inside the 70-wide rules that start at 1.
		TscDll.Print_VLine(0,mm2inch(87-0.4+xoffset2), mm2inch(1), 55, 2);//右竖线
		TscDll.Print_VLine(0,mm2inch(9), mm2inch(12), 44, 2);//标题列竖线
		TscDll.Print_VLine(0,mm2inch(24), mm2inch(45), 11, 2);
		TscDll.Print_VLine(0,mm2inch(54), mm2inch(1), 22, 2);//中竖线
		TscDll.Print_VLine(0,mm2inch(54), mm2inch(45), 11, 2);
		//************************************外部条码**********************************************************//
		TscDll.PrintCode128(0,30,3, 2, 5, 2, 0, true, 0, ""+ expressInfo.getExpressNo());
		TscDll.PrintText(0,darkness,mm2inch(56), mm2inch(8.5-py),2, 0, "顺丰次日");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(13),1, 0, "目");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(16),1, 0, "的");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(19),1, 0, "地");
		if(!TextUtils.isEmpty(expressInfo.getDestCode())&&!expressInfo.getDestCode().equals("null"))
		{
			TscDll.PrintText(0,darkness,mm2inch(11), mm2inch(16),1, 0, ""+ expressInfo.getDestCode());
		}
		TscDll.PrintText(0,darkness,mm2inch(55), mm2inch(13),1, 0, "收件号：");//打印收件号
		TscDll.PrintText(0,darkness,mm2inch(55), mm2inch(16),1, 0, "寄件员：");//寄件员
		TscDll.PrintText(0,darkness,mm2inch(55), mm2inch(19),1, 0, "派件员：");//派件员
		//收件人信息
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(24),1, 0, "收");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(27),1, 0, "件");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(30),1, 0, "人");
		int telWorldSize = 1;
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(24),telWorldSize, 0, expressInfo.getReceivingName()+expressInfo.getReceivingTel());//联系人和联系方式
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(27),telWorldSize, 0, expressInfo.getProvince()+expressInfo.getCity()+expressInfo.getCounty());//收件人地址（2行）
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(30),telWorldSize, 0, expressInfo.getReceivingAddress());//收件人地址（2行）
		// 寄件人信息
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(35),1, 0, "寄");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(38),1, 0, "件");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(41),1, 0, "人");
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(35),telWorldSize, 0, expressInfo.getFromName()+expressInfo.getFromTel());
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(38),telWorldSize, 0, expressInfo.getFromProvince()+expressInfo.getFromCity()+expressInfo.getFromCounty());
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(41),telWorldSize, 0, expressInfo.getFromAddress());
		// 托寄物信息
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(46),1, 0, "托");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(49),1, 0, "寄");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(52),1, 0, "物");
		TscDll.PrintText(0,darkness,mm2inch(25), mm2inch(45+0.3),telWorldSize, 0, "付款方式："+expressInfo.getPayMode());//付款方式
		TscDll.PrintText(0,darkness,mm2inch(25), mm2inch(51.8-py),telWorldSize, 0, "月结账号："+expressInfo.getMonthCard());//月结账
		TscDll.PrintText(0,darkness,mm2inch(25), mm2inch(54.5-py),telWorldSize, 0, "第三方地区："+expressInfo.getPayAreaCode());
		TscDll.PrintText(0,darkness,mm2inch(25), mm2inch(57.1-py),telWorldSize, 0, "重量：          费用:   ");//
		TscDll.PrintText(0,darkness,mm2inch(55), mm2inch(46),1, 0, "签名：");
		TscDll.PrintText(0,darkness,mm2inch(60), mm2inch(52),1, 0, "__月__日");
		// The result of the first page's send is discarded.
		TscDll.PrintText(3);
			
		// Passes the expressInfoBean field. This is the same object handlePrintTagShunt passed in
		// as expressInfo.
		return PrintExpressTAGTest(expressInfoBean);
    }

	
	/**
	 * Second waybill page, 70 long: two logo images, the express barcode, then sender and receiver
	 * blocks. The sender block is listed first here, the reverse of printTAGB.
	 */
	@SuppressWarnings("deprecation")
	private boolean PrintExpressTAGTest(ExpressInfoBean expressInfo) {  
    	boolean result = false;
    	int panelWidth = 70;
    	// A new page setup, so this page is sent separately from the page printTAGB just sent.
    	TscDll.SetPageLength(70); 
		TscDll.PrintText(2);
		TscDll.DSSetDirection(0);
		int xoffset2 = -16;

		int titleFont = 2;
		int telWorldSize = 1;
		//横线
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(3), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(23), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(34), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(45), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(1), mm2inch(56), panelWidth, 2);
		
		TscDll.Print_VLine(0,mm2inch(1), mm2inch(3), 53, 2);//左竖线
		//竖线
				TscDll.Print_VLine(0,mm2inch(87-0.4+xoffset2), mm2inch(3), 53, 2);//右竖线
				TscDll.Print_VLine(0,mm2inch(9), mm2inch(23), 22, 2);//第二竖线
				TscDll.Print_VLine(0,mm2inch(29), mm2inch(3), 20, 2);//第三竖线
		
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.sf_logo);
		Bitmap bitmap_tel = BitmapFactory.decodeResource(context.getResources(),R.drawable.sf_tel);
		// Both images are scaled to 160 by 55 pixels regardless of their source aspect ratio. A
		// failed decode leaves null, and the draw is then skipped.
		bitmap = resizeImage(bitmap, 160, 55);
		bitmap_tel = resizeImage(bitmap_tel, 160, 55);
		
		if(null!=bitmap){
			TscDll.DSZPLPrintImageWhite(mm2inch((double) 3.5), mm2inch((double) 5), bitmap,20);
		}
		if(null !=bitmap_tel){
			TscDll.DSZPLPrintImageWhite(mm2inch((double) 3.5), mm2inch((double) 13), bitmap_tel,20);
		}
		
		//条码打印
		int b_height = 7;
		int b_x = 6;
		int b_y = 0;
		// Barcode at x 30 and y 6 with height 7. titleFont (2) is passed in the same slot where
		// other barcodes pass 1 or 2.
		TscDll.PrintCode128(0,30, 30, b_y+b_x, (double)b_height, titleFont, 0, true, 0, ""+ expressInfo.getExpressNo());
		
		
		//发件人
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(24),telWorldSize, 0, "寄");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(27),telWorldSize, 0, "件");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(30),telWorldSize, 0, "人");
		//收件人
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(35),telWorldSize, 0, "收");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(38),telWorldSize, 0, "件");
		TscDll.PrintText(0,darkness,mm2inch(4), mm2inch(41),telWorldSize, 0, "人");
	
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(24),telWorldSize, 0, expressInfo.getFromName()+expressInfo.getFromTel());//发件人的名字、电话
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(27),telWorldSize, 0, expressInfo.getFromProvince()+expressInfo.getFromCity()+expressInfo.getFromCounty());
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(30),telWorldSize, 0, expressInfo.getFromAddress());
		
		
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(35),telWorldSize, 0, expressInfo.getReceivingName()+expressInfo.getReceivingTel());//收件人的名字、电话
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(38),telWorldSize, 0, expressInfo.getProvince()+expressInfo.getCity()+expressInfo.getCounty());
		TscDll.PrintText(0,darkness,mm2inch(12), mm2inch(41),telWorldSize, 0, expressInfo.getReceivingAddress());
		
		//备注
		TscDll.PrintText(0,darkness,mm2inch(2), mm2inch(49),telWorldSize, 0, "备注：");
		// The one-second pause that follows delays handlePrintTagShunt's toast and DSCloseBT.
		result = TscDll.PrintText(3);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
    }  
	
	/**
	 * Builds the second-carrier waybill on a 60-long page: route codes and aging from getMoreInfo,
	 * sender and receiver addresses wrapped at 13 characters, and the express barcode both at the
	 * top and at the bottom.
	 */
	@SuppressWarnings("deprecation")
	private boolean PrintJDExpress(ExpressJDInfoBean expressJDInfoBean) {
		boolean result = false;
		TscDll.SetPageLength(60);
		TscDll.PrintText(2);
		TscDll.DSSetDirection(0);
		
		// A local xPos of 0 hides the field xPos of -12 inside this method, so the left edge here
		// is at 0.
		int xPos = 0;
		int panelWidth = 71;
		int charSize = 1;
		int charSize2 = 3;
		
		// 一级横线
		TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(1), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(17), panelWidth, 2);
		TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(26), panelWidth, 2);
	    TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(31), panelWidth, 2);
	    TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(47), panelWidth, 2);
	    TscDll.Print_HLine(0, mm2inch(xPos), mm2inch(58), panelWidth, 2);
	    // 一级竖线
		TscDll.Print_VLine(0, mm2inch(xPos), mm2inch(1), 57, 2);
		TscDll.Print_VLine(0, mm2inch(36), mm2inch(17), 41, 2);
		TscDll.Print_VLine(0, mm2inch(71), mm2inch(1), 57, 2);
		
		// 运单号条形码
		TscDll.PrintCode128(0, 30, 2, 4, 7, 1, 0,
				true, 0,
				expressJDInfoBean.getExpressNo());
		TscDll.PrintText(0, 1, mm2inch(65), mm2inch(2), charSize, 0, "鞋服");
		TscDll.PrintText(0, 8, mm2inch(63), mm2inch(6), charSize2, 0, "众");
		TscDll.PrintText(0, 1, mm2inch(60), mm2inch(12), charSize, 0, "1.00KG");
		TscDll.PrintText(0, 1, mm2inch(xPos+1), mm2inch(18), charSize, 0, "始发地:"+expressJDInfoBean.getMoreInfo().getSourceSortCenterName());
		// Cross code and trolley code are centred in the left 36-wide cell at font size 3. The
		// matching destination codes fill the right cell.
		TscDll.PrintCenterTextInCell(0,8,mm2inch(xPos),mm2inch(22), mm2inch(36), charSize2, 0,expressJDInfoBean.getMoreInfo().getSourceCrossCode()+"-"+expressJDInfoBean.getMoreInfo().getSourceTabletrolleyCode());
		TscDll.PrintText(0, 1, mm2inch(xPos + 37), mm2inch(18), charSize, 0, "目的地:"+expressJDInfoBean.getMoreInfo().getTargetSortCenterName());
		TscDll.PrintCenterTextInCell(0, 8, mm2inch(xPos+36), mm2inch(22), mm2inch(36), charSize2, 0,expressJDInfoBean.getMoreInfo().getSlideNo()+"-"+expressJDInfoBean.getMoreInfo().getTargetTabletrolleyCode());
		
		TscDll.PrintCenterTextInCell(0,8,mm2inch(xPos),mm2inch(27), mm2inch(36), charSize2, 0, expressJDInfoBean.getMoreInfo().getSiteName()+"    "+expressJDInfoBean.getMoreInfo().getRoad());
		TscDll.PrintCenterTextInCell(0,8,mm2inch(xPos+36),mm2inch(27), mm2inch(36), charSize2, 0, expressJDInfoBean.getMoreInfo().getAging() + "    " + expressJDInfoBean.getMoreInfo().getAgingName() +"    1/1");
		
		double read_line_order_remark = 0;
		// The four parts are concatenated directly. A null part appears as "null" in the text.
		String order_remark = expressJDInfoBean.getFromProvince()+expressJDInfoBean.getFromCity()+expressJDInfoBean.getFromCounty()+expressJDInfoBean.getFromAddress();
		if (!FileUtils.isEmpty(order_remark)) {
			order_remark = "寄方:".concat(order_remark);
			// Up to 13 characters, including the prefix, fit on one line. A 30-character address
			// takes slices 0-13, 13-26 and 26-30.
			if (order_remark.length() > 0 && order_remark.length() <= 13) {
				TscDll.PrintText(0, 1, mm2inch(xPos + 1), mm2inch(32), charSize, 0, order_remark);
			} else {
				// 每一行最多打印13个
				for (int i = 0; i <= order_remark.length() / 13; i++) {
					// The last slice gets a trailing space. Earlier slices advance the cursor by
					// 3, and 3 more are added after the loop.
					if ((i + 1) * 13 >= order_remark.length()) {
						TscDll.PrintText(0, 1, mm2inch(xPos + 1),
								mm2inch(32) + read_line_order_remark, charSize,
								0, order_remark.substring(i * 13, order_remark.length()) + " ");
					} else {
						TscDll.PrintText(0, 1, mm2inch(xPos + 1),
								mm2inch(32) + read_line_order_remark, charSize,
								0, order_remark.substring(i * 13, (i + 1) * 13));
						read_line_order_remark = read_line_order_remark + mm2inch(3);// 增加其中一行
					}
				}
			}
			read_line_order_remark = read_line_order_remark + mm2inch(3);
		}
		
		if(expressJDInfoBean.getFromName().length()>=6){
			TscDll.PrintText(0, 1, mm2inch(xPos+1), mm2inch(32)+read_line_order_remark, charSize, 0, expressJDInfoBean.getFromName());
			TscDll.PrintText(0, 1, mm2inch(xPos+1), mm2inch(35)+read_line_order_remark, charSize, 0, expressJDInfoBean.getFromTel());
		}else{
			TscDll.PrintText(0, 1, mm2inch(xPos+1), mm2inch(32)+read_line_order_remark, charSize, 0, expressJDInfoBean.getFromName()+"  "+expressJDInfoBean.getFromTel());
		}
		
		order_remark = expressJDInfoBean.getProvince()+expressJDInfoBean.getCity()+expressJDInfoBean.getCounty()+expressJDInfoBean.getReceivingAddress();
		// The cursor is reset so that the receiver column starts at 32 again, beside the sender
		// column.
		read_line_order_remark = 0;
		if (!FileUtils.isEmpty(order_remark)) {
			order_remark = "收方:".concat(order_remark);
			if (order_remark.length() > 0 && order_remark.length() <= 13) {
				TscDll.PrintText(0, 1, mm2inch(xPos + 37), mm2inch(32), charSize, 0, order_remark);
			} else {
				// 每一行最多打印13个
				for (int i = 0; i <= order_remark.length() / 13; i++) {
					if ((i + 1) * 13 >= order_remark.length()) {
						TscDll.PrintText(0, 1, mm2inch(xPos + 37),
								mm2inch(32) + read_line_order_remark, charSize,
								0, order_remark.substring(i * 13, order_remark.length()) + " ");
					} else {
						TscDll.PrintText(0, 1, mm2inch(xPos + 37),
								mm2inch(32) + read_line_order_remark, charSize,
								0, order_remark.substring(i * 13, (i + 1) * 13));
						read_line_order_remark = read_line_order_remark + mm2inch(3);// 增加其中一行
					}
				}
			}
			read_line_order_remark = read_line_order_remark + mm2inch(3);
		}
		// Name and phone go directly under the wrapped receiver address.
		TscDll.PrintText(0, 1, mm2inch(xPos+37), mm2inch(32)+read_line_order_remark, charSize, 0, expressJDInfoBean.getReceivingName()+"  "+expressJDInfoBean.getReceivingTel());	
		TscDll.PrintText(0, 1, mm2inch(xPos+37), mm2inch(51), charSize, 0, "客户签字:");
		
		// Second copy of the express barcode at x 1 and y 48, in the bottom section.
		TscDll.PrintCode128(0, 30, 1, 48, 7, 1, 0,
				true, 0,
				expressJDInfoBean.getExpressNo());
		result = TscDll.PrintText(3);

		return result;
	}
	
	/**
	 * 获取折扣
	 * @param bd1 牌价
	 * @param bd2 结算价
	 * @return String
	 */
	private String price2discount(BigDecimal bd1, BigDecimal bd2){
		// Returns the settle price as a percentage of the tag price, truncated to two decimals:
		// "100%" when equal, "0" when the settle price is higher.
		String price2discount=null;
		// The check uses the text of the difference, so 100.00 minus 100.00, which is "0.00",
		// counts as equal.
		if (isZero(bd1.subtract(bd2).toString())) {
			price2discount = "100%";
		} else if (bd1.compareTo(bd2)==-1) {
			price2discount = "0";
		} else {
			// Eight decimals with half-up rounding. A settle price of 100 on a tag price of 300
			// gives 0.33333333.
			BigDecimal bd = bd2.divide(bd1, 8, RoundingMode.HALF_UP);
			System.out.println("bd= "+bd);
			// Converted to double text, for example "33.333333" or "80.0".
			String d = new BigDecimal(100).multiply(bd).doubleValue()+"";
			String[] str = d.split("\\.");
			// "80.0" has fraction "0", which isZero accepts, so the result is "80%".
			if (isZero("0." + str[1])) {
				price2discount = str[0]+"%";
			} else if (str[1].length()>=2) {
				String str_d  = str[1].substring(0, 2);
				price2discount = str[0]+"."+str_d+"%";
			} else {
				// A single nonzero fraction digit is kept as is, so "85.5" becomes "85.5%".
				price2discount = d+"%";
			}
		}
		
		return price2discount;
	}
	
	/**
	 * Decides from the text alone whether a number is zero: it must start with '0', and every
	 * digit after the point must be '0'.
	 */
	private boolean isZero(String s){
		boolean flag = false;
		if (s.startsWith("0")) {
			// Without a point, a leading '0' is enough, so both "0" and "05" count as zero.
			if (s.contains(".")) {
				byte[] bt = null;
				String[] ss = s.split("\\.");
				if (ss[1]!=null) {
					bt = ss[1].getBytes();
						for (byte b : bt) {
							System.out.println("b "+b);
							// Byte 48 is the character '0'. The first other character ends the
							// loop with false, so "0.00" is zero and "0.10" is not.
							if (b != 48) {
								flag = false;
								break;
							} else {
								flag = true;
								continue;
							}
						}
				}
			} else {
				flag = true;
			}
		} else {
			flag = false;
		}
		return flag;
	}
	
	
    /**
     * Scales to exactly w by h pixels, each axis on its own. Returns null when the input is null
     * or scaling throws.
     */
    private static Bitmap resizeImage(Bitmap bitmap, int w, int h){
		Bitmap BitmapOrg = null;
		if(null!=bitmap){
		        	BitmapOrg = bitmap;
		 			try {
		 			int width = BitmapOrg.getWidth();
		 			int height = BitmapOrg.getHeight();
		 			int newWidth = w;
		 			int newHeight = h;
		
		 			// Separate factors stretch or squeeze the image. A 320 by 110 source scaled to
		 			// 160 by 55 gets 0.5 on both axes.
		 			float scaleWidth = ((float) newWidth) / width;
		 			float scaleHeight = ((float) newHeight) / height;
		
		 			Matrix matrix = new Matrix();
		 			matrix.postScale(scaleWidth, scaleHeight);
		
		 			// The source bitmap is not recycled, and the caller keeps both.
		 			Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
		 			return resizedBitmap;
		 			} catch (Exception e) {
		 				e.printStackTrace();
		 			} 
		            
        }
		return null;
    }
    
    /**
     * Prints the slip image at 3, 2 and sizes the page from its pixel height. The bitmap is
     * recycled before returning.
     */
    private boolean printBankSign(Bitmap bitmap){
    	// Height divided by 8 plus 12. An 800-pixel image gets a page length of 112.
    	TscDll.SetPageLength(bitmap.getHeight()/8 + 12);
	    TscDll.PrintText(2);
	    TscDll.DSSetDirection(0);
	    TscDll.DSZPLPrintImageColor(mm2inch(3), mm2inch(2),bitmap,70);
	   
	    //打印
	    boolean result = TscDll.PrintText(3);
	    //等待打印数据发送后再回收bitmap
	    try {
			// A two-second wait after PrintText(3) keeps the bitmap alive while its data is sent.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	    // After this call the bitmap can't be drawn again, which is why mBitmap must be supplied
	    // fresh for each job.
	    bitmap.recycle();	    
	    return result;
    }
    
    /**
     * Prints four lines at font sizes 1 to 4 under a rule at the top-left corner, with coordinates
     * passed as raw numbers.
     */
    private boolean printTest(){ 	
    	TscDll.SetPageLength(60);
	    TscDll.PrintText(2);
		TscDll.DSSetDirection(0);

		
		TscDll.Print_HLine(0,0,0,72, 2);
    	TscDll.PrintText(0, 30, 10, 5, 1, 0, "云店通APP");//第一列	
    	TscDll.PrintText(0, 30, 10, 15, 2, 0, "打印测试页");//第一列
    	TscDll.PrintText(0, 30, 10, 30, 3, 0, "Urovo蓝牙打印机 success");//第一列
    	TscDll.PrintText(0, 30, 10, 45, 4, 0, "测试123456789ABCDEFGHIJKLMN");//第一列
		
	    TscDll.PrintText(3);
	    
		Log.i("TscPrinter", "TscDll 打印!!!!!!!!!!!");
	  
	    
		// Reports success without checking what PrintText(3) returned.
		return true;
    }
    
   
	
}
