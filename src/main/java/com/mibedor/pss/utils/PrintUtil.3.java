package com.mibedor.pss.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.fendario.print.SmartPrint;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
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
import java.util.LinkedList;
import java.util.List;

public class PrintUtil extends PrinterCode {
	private Context context;
	private SmartPrint mSmartPrint = null;
	private boolean isStamp = true;
	private String post = "9100";
	/** 是否正在打印 */
	private boolean isPrinting = false;
	private WifiInfo wifiInfo = null;
	private String xmlIP;
	private Bitmap mBitmap = null;
	Typeface fontface = null;
	int x = 1;
	int y = 1;
	LinkedList<String> linkList = new LinkedList<String>();
	double tailPos = 0;
	double balanceXpos = mm2inch(67);
	double salePrintXpos = 0;
	int fontSize = 20;
	int HeadY = 0;

	/** 打印小票要求显示品牌要求 */
	private String ticket_print_brand_name;// 品牌显示名称
	/** 是否显示店铺名称 */
	private int is_ticket_display_shop_name;
	/** 是否显示品牌编号 */
	private int is_ticket_display_brand_no;
	/** 是否显示公司名称 */
	private int is_ticket_display_company_name;
	/** 是否显示品牌平台LOGO */
	private int is_ticket_display_brand_logo;
	private int ticket_display_styleno_itemcode;
	/**
	 * 是否显示商品名称
	 */
	private int is_ticket_display_item_name;
	/** 是否显示单价 */
	private int is_ticket_display_sale_price;
	/** 是否显示折扣 */
	private int is_ticket_display_discount;
	/** 是否显示折扣原因 */
	private int is_ticket_display_discount_code;
	/** 是否显示订单号 */
	private int is_ticket_display_order_no;
	/** 是否显示会员信息 */
	private int is_ticket_display_vip_info;
	/** 是否显示会员卡信息 */
	private int is_show_vip_info_baroque;
	/** 品牌方微信二维码 */
	private String ticket_print_weixin_qrcode;
	/** 品牌方微博二维码 */
	private String ticket_print_weibo_qrcode;
	/** 是否显示地址 */
	private int is_ticket_display_shop_address;
	/** 打印小票张数 */
	private int num_sale_ticket_pda;
	/** 小票提示语 */
	private String print_ticket_remark;
	/**
	 * 机构类型编号
	 */
	private String organTypeNo;

	private SalePrintDto salePrintDto;
	private List<SalesDtlBean> orderDtlList;
	private List<OrderPayWayBean> orderPayWayList;
	private List<CustomerCards> customerCardsList;
	private ExpressInfoBean expressInfoBean;
	private ExpressZJSInfoBean expressZJSInfoBean;
	private ExpressLiXunBean mExpressLiXunBean;
	private ShoppingListBean shoppingListBean;
    private List<GoodTagBean> goodTagBeanList;
    String mEPaySummaryJson;
    private String mRepairOrderJson;
    private String mTMSRepairOrderJson;
	private List<TransferTmsBean> mTransferTmsJson;
    DailyPrintBean dailyPrintBean;
	private int stampPosition;//当前用户点击的位置

	public PrintUtil(Context context) {
		this.context = context;
		initData();
	}

	/**
	 * Preferences are read once, in the constructor. Changed settings take effect only on a new
	 * instance. Defaults: one ticket copy, brand number and item name shown, shop name and address
	 * hidden.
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
	 * Skips the isStamp guard and the printA/printB choice. It always asks for confirmation and
	 * then links to the given ip.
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
			// The context must be an Activity here, otherwise the cast throws.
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
		this.expressZJSInfoBean = expressZJSInfoBean;
		stampPosition = position;
		printerStart();
	}

    /**
     * 日结打印
     */
    public void printDaySettle(DailyPrintBean dailyPrintBean,int position){
        this.dailyPrintBean = dailyPrintBean;
        this.stampPosition = position;
        printerStart();
    }

    /**
     * 打印维修单
     */
    public void printRepairOrder(String jsonString, int position) {
        stampPosition = position;
        mRepairOrderJson = jsonString;
        printerStart();
    }

    /**
     * 打印TMS维修单
     */
    public void printTMSRepairOrder(String jsonString, int position) {
        stampPosition = position;
        mTMSRepairOrderJson = jsonString;
        printerStart();
    }
    /**
     * 打印LiXun快递单
     */
    public void printLiXunExpress(ExpressLiXunBean expressInfoBean, int position) {
        stampPosition = position;
        mExpressLiXunBean = expressInfoBean;
        printerStart();
    }
    /**
     * 打印TMS待调拨
     */
    public void printTransferTMS(List<TransferTmsBean> transferTMSList, int position) {
        stampPosition = position;
        mTransferTmsJson = transferTMSList;
        printerStart();
    }

	public void localGdSaleListPrint(SalePrintDto salePrintDto,
								   List<SalesDtlBean> orderDtlList, List<OrderPayWayBean> orderPayWayList, List<CustomerCards> customerCardsList, int position) {
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = customerCardsList;
		stampPosition = position;
		printerStart();
	}

	/**
	 * Every public print entry stores its data in fields and then calls this. The fields are not
	 * cleared, so data from an earlier job stays set until it is overwritten.
	 */
	private void printerStart(){
		// With no network, any open printer link is closed before giving up, so a stale connection
		// is not left behind.
		if (!NetUtil.isNetworkConnected(context)) {
			if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
				mSmartPrint.DSCloseWifi();
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
			return;
		}
		// isStamp blocks a second request while one is being handled. On the dialog path it stays
		// false until the user presses a button.
		if (isStamp) {
			isStamp = false;
			checkStampIp();
		}
	}

	/**
	 * Chooses the printer by stampPosition: 100001, 7 and 15 use the "printB" address behind a
	 * confirm dialog, every other position links straight to "printA". Every exit path must set
	 * isStamp back to true, or printerStart ignores all later requests.
	 */
	private void checkStampIp() {
		String xmlIP = "";
		xmlIP = PreferenceUtils.getPrefString(context, "printB", "");
		String xmlIP2 = "";
		xmlIP2 = PreferenceUtils.getPrefString(context, "printA", "");
		// 这几个位置使用打印机B并先弹出确认框，其余位置直接连接打印机A
		if(stampPosition == 100001|| stampPosition == 7|| stampPosition == 15){
			if (!TextUtils.isEmpty(xmlIP)) {
				// 判断PDA是否连接WIFI,能取到名字的话就说明已经连接上指定的WIFI
				String currentSSid = ((WifiManager) context
						.getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getSSID();
				// A non-empty SSID is taken to mean the device is on a Wi-Fi network. Without one,
				// no link is tried.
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
					if (isPrinting) {
						ToastUtil.toasts(context, "打印任务已提交，如需再次打印请稍后再试");
					} else {
						// 打印机打印设置
						if (mSmartPrint == null) {
							mSmartPrint = new SmartPrint((Activity) context,
									handler, 2);
						}
						// The link target is the saved address plus ":" and the port in post, for
						// example "<ip>:9100".
						mSmartPrint.DSLinkWifi(xmlIP2 + ":" + post);
						// 5 * 1000 ms gives a 5 second connect timeout.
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
	 * Both buttons re-arm isStamp before anything else, so cancelling also allows a new request.
	 * The dialog cannot be dismissed without a choice because it is not cancelable.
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
	 * 25.4 mm per inch; all layout positions are given in mm. For example, 67 mm is about 2.64 in
	 * (balanceXpos).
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
		double yPos = 50.0;
		boolean result = false;
		boolean printH = true;
		if (salePrintDto != null) {
			// Each page is 136 mm long. Detail rows start at 50 mm, below the header printed by
			// printHead.
			mSmartPrint.SetPageLength(mm2inch(136));
			if (orderDtlList != null && orderDtlList.size() > 0) {
				int num = orderDtlList.size();
				// This pre-pass only advances the page counter x, one row of 4.02 mm at a time.
				// Nothing is printed.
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
				// Pages are filled row by row, with the header printed only at the top of a page
				// (printH). Rows go at 50, 54.02, … 118.34 mm. The 18th row pushes yPos to 122.36
				// (at least 121), which feeds a new page, so a page holds 18 rows.
				for (int i = 0; i < num; i++) {
					if (printH) {
						printHead(salePrintDto);
					}
					// Column x positions in mm: item code 2, brand 26, colour-size 34, tag price
					// 46, discount 57, settle price 69, quantity 83, amount 91.
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(yPos),
							fontface, false, fontSize, orderDtlList.get(i)
									.getItemCode());
					// The brand column prints only when the flag is 0. The stored default of 1
					// leaves it out.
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
						// With a zero tag price, both tag price and discount print as "--" instead
						// of a computed discount.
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
						// An empty PrintText ends the current page. y counts the pages emitted.
						mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
						yPos = 50;
						printH = true;
					}
				}
				// yPos is exactly 50 only when the last row filled a page. The new page then gets
				// a header before the totals.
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
				// The cutter is armed before the final PrintText, which sends the job. Its return
				// value becomes the result. With no detail rows nothing is sent and false is
				// returned.
				mSmartPrint.DSZPLSetCutter(1, true);
				result = mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
			}
			// Only isEnd == 1 closes the link, so several calls can share one connection.
			if (isEnd == 1) {
				if (mSmartPrint != null && mSmartPrint.DSWifiState()) {
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		// The page counters are reset so the next job starts from page 1.
		x = 1;
		y = 1;
		return result;
	}
}
