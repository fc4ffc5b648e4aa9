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
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.LinkedList;
import java.util.List;

public class ZebraPrintUtil extends PrinterCode{
	private ZebraSmartPrint mSmartPrint = null;
	private Context context;
	private int num_sale_ticket_pda;//普通单据打印份数
	private boolean isStamp = true;
	private boolean isPrinting = false;
	private int is_ticket_display_shop_address;//是否在小票单据上显示门店地址
	private int is_ticket_display_discount;//是否在销售单上显示折扣信息
	private int is_ticket_display_company_name;//是否在销售单上显示公司信息
	private String print_ticket_remark;//小票打印备注
	private WifiInfo wifiInfo = null;
	private  int stampPosition;
	String mEPaySummaryJson;
	private String mRepairOrderJson;
	private String mTMSRepairOrderJson;
	private ExpressLiXunBean mExpressLiXunBean;

	private List<TransferTmsBean> mTransferTmsJson;
	private List<CustomerCards> customerCardsList;

	private String ticket_print_brand_name;//每日结算单上显示品牌名称
	private int is_ticket_display_shop_name;//是否在销售单上显示门店名称
	private int is_ticket_display_brand_logo;//是否在销售单上显示品牌Log
	private String ticket_print_weixin_qrcode;//微信二维码地址
	private String ticket_print_weibo_qrcode; //微博二维码地址
	private int ticket_display_styleno_itemcode;//货号/吊牌价显示设置
	private int is_show_vip_info_baroque;
	private String organTypeNo ;
	private List<GoodTagBean> goodTagBeanList;
	private int is_ticket_display_vip_info; //是否在标签上显示VIP信息
	private int is_ticket_display_order_no; //是否在标签上显示订单号
	private int is_ticket_display_item_name; //是否在标签上显示商品名称
	private int is_ticket_display_sale_price; //是否在标签上显示售价

	private SalePrintDto salePrintDto;
	private List<SalesDtlBean> orderDtlList;
	private List<OrderPayWayBean> orderPayWayList;
	DailyPrintBean dailyPrintBean;
	private ShoppingListBean shoppingListBean;
	private ExpressInfoBean expressInfoBean;
	private String xmlIP;

	public ZebraPrintUtil(Context context){
		this.context = context;
		initData();
	}

	private void initData() {
		is_ticket_display_shop_address = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_address", 0);
		is_ticket_display_discount = PreferenceUtils.getPrefInt(context, "is_ticket_display_discount", 0);
		is_ticket_display_company_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_company_name", 0);
		num_sale_ticket_pda = PreferenceUtils.getPrefInt(context, "num_sale_ticket_pda", 1);
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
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
		// Item name and sale price default to 1. The other display flags default to 0 and the copy
		// count to 1.
		is_ticket_display_item_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_item_name", 1);
		is_ticket_display_sale_price = PreferenceUtils.getPrefInt(context, "is_ticket_display_sale_price", 1);
		organTypeNo = PreferenceUtils.getPrefString(context.getApplicationContext(), "organTypeNo", "");

	}

	/**
	 * 测试打印函数。
	 */
	public void DocTestPrint(String xmlIP, int stampPosition) {

		// When offline, any open printer Wi-Fi link is closed before returning, and no dialog is
		// shown.
		if(!NetUtil.isNetworkConnected(context)) {
			if(mSmartPrint != null){
				if(mSmartPrint.DSWifiState()){
					mSmartPrint.DSCloseWifi();
				}
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
			return ;
		}
		this.stampPosition = stampPosition;
		this.xmlIP = xmlIP;
		if(mSmartPrint == null ){
			// The cast requires the context to be an Activity.
			mSmartPrint = new ZebraSmartPrint((Activity) context, handler);
		}
		showStampDialog(xmlIP);

	}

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
		this.expressInfoBean = expressInfoBean;
		this.stampPosition = stampPosition;
		printerStart();
	}

	public void printShoppingList(ShoppingListBean shoppingListBean, int stampPosition) {
		this.shoppingListBean = shoppingListBean;
		this.stampPosition = stampPosition;
		printerStart();
	}

	public void onlineSaleGoodListPrint(List<GoodTagBean> goodTagBeanList,int stampPosition) {
		this.goodTagBeanList = goodTagBeanList;

		this.stampPosition = stampPosition;
		printerStart();
	}

	// 销售小票
	public void SaleVoucherPrint(SalePrintDto salePrintDto, List<SalesDtlBean> orderDtlList, int stampPosition) {
		this.salePrintDto = salePrintDto;
		this.orderDtlList =orderDtlList;
		this.stampPosition = stampPosition;
		printerStart();
	}
	private Bitmap mBitmap = null;
	// 银行卡签购单
	public void PrintBankPaySignedList( Bitmap bitmap, int stampPosition ) {
		mBitmap = bitmap;
		this.stampPosition = stampPosition;
		printerStart();
	}
	// 今日电子支付结算
	public void printEPosTodaySummary(String json, int stampPosition) {
		mEPaySummaryJson = json;
		this.stampPosition = stampPosition;
		printerStart();
	}

	// 每日结算打印
	public void printDaySettle(DailyPrintBean settlementMsg, int stampPosition) {
		this.dailyPrintBean = settlementMsg;
		this.stampPosition = stampPosition;
		printerStart();
	}
	// 维修单打印
	public void printRepairOrder(String json, int stampPositon ) {
		this.stampPosition = stampPositon;
		mRepairOrderJson = json;
		printerStart();
	}
	// TMS维修单打印
	public void printTMSRepairOrder(String json, int stampPositon ) {
		this.stampPosition = stampPositon;
		mTMSRepairOrderJson = json;
		printerStart();
	}
	// 快递面单打印
	public void printLiXunExpress(ExpressLiXunBean json,int stampPositon ) {
		this.stampPosition = stampPositon;
		mExpressLiXunBean = json;
		printerStart();
	}

	// 配送单打印
	public void printTransferTMS(List<TransferTmsBean> json,int stampPositon ) {
		this.stampPosition = stampPositon;
		mTransferTmsJson = json;
		printerStart();
	}

	/**
	 * Every public print method only stores its data and position and then calls this, which picks
	 * the printer address. Data stored by earlier calls is kept.
	 */
	private void printerStart() {
		if(!NetUtil.isNetworkConnected(context)) {
			if(mSmartPrint != null){
				mSmartPrint.ZebraWifiClose();
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
			return ;
		}
		// isStamp blocks overlapping printer selection. It is cleared here and set back to true on
		// every exit of checkStampIp or by either dialog button. Any path that leaves it false
		// makes later print calls return silently.
		if (!isStamp)return;
		isStamp = false;
		checkStampIp();
	}


		//判断选择哪台打印机
		private  void checkStampIp() {


			String stampAIp = PreferenceUtils.getPrefString(context, "printB", "");
			String stampBIp = PreferenceUtils.getPrefString(context, "printA", "");
			// Positions 7 and 100001 read the "printB" key and ask for confirmation in a dialog.
			// Every other position reads "printA" and sets the address directly, with no dialog.
			if (stampPosition == 7 || stampPosition == 100001) {
				if (TextUtils.isEmpty(stampAIp)) {
					ToastUtil.toasts(context, "WIFI名或打印机IP不能为空");
					isStamp = true;
				} else {
					WifiManager wifiMgr = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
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
						if (isPrinting){
							ToastUtil.toasts(context, "打印任务已提交，如需再次打印请稍后再试");
						}else {
							if (mSmartPrint == null) {
								mSmartPrint = new ZebraSmartPrint((Activity) context, handler);
							}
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
		private void showStampDialog(final String linkIP) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("是否打印");
			// Not cancelable, so the only way out is a button, and both buttons reset isStamp. A
			// dismissable dialog could leave isStamp false.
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
	 * 25.4 mm per inch. For example, the 136 mm page length is about 5.35 in.
	 */
	double mm2inch (double mm )
	{
		return mm/25.4;
	}

	int x = 0;
	int y = 1;
	LinkedList<String>  linkList = new LinkedList<>();

	Typeface fontface = null;
	double salePrintXpos = 0;
	double balanceXpos = mm2inch(67);
	int fontSize = 20;


	int HeadY = 0;
	double tailPos = 0;
	// 销售单打印
	public boolean PrintSaleList(SalePrintDto sPrintDto, List<SalesDtlBean> orderDtlList,
								 List<OrderPayWayBean> orderPayWayList, int listEnd) {
		boolean printIsSuccess=false;
		double yPos = 50;
		boolean printHead = true;
		if (sPrintDto == null){
			x = 0;
			y = 1;
			return printIsSuccess;
		}
		mSmartPrint.setTagWidth(1100);
		mSmartPrint.SetPageLength(mm2inch(136));
		if (orderDtlList!= null && orderDtlList.size()>0){
			int row = orderDtlList.size();

			// Dry run that counts extra pages into x against a 125 mm limit. yPos is reset to 50
			// before the real rows are printed.
			for (int i = 0; i < row; i++) {
				yPos += 4.02;
				if (yPos < 125){

				}else {
					x++;
					yPos = 50;
				}
			}
			if (yPos + 30 < 125 || yPos == 44){

			}else {
				x++;
				yPos = 50;
			}
			yPos = 50;

			for (int i = 0; i < row;i++){
				if (printHead){
					printHead(sPrintDto);
				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(0.5), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getItemCode());
				if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())){
					mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getColorNo()+"-"+orderDtlList.get(i).getSizeNo());
				}else {
					mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(yPos), fontface, false, fontSize, orderDtlList.get(i).getSizeNo());

				}
				// A value of 0 turns the tag-price and discount columns on. A zero tag price
				// prints "--" in both instead of a discount.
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
				yPos += 4.02;
				// Rows start at 50 mm and are 4.02 mm apart. After 18 rows yPos is 122.36, past
				// 121, so a page holds 18 rows. Then y advances and the header is reprinted on the
				// next page.
				if (yPos < 121 ){
					printHead = false;
				}else {
					printHead = true;
					yPos = 50;
					y++;
					mSmartPrint.PrintText(3,30, 0, 0, 1, 1, "");

				}
			}

			// A yPos of 50 means the last row filled a page, so a fresh header is printed and the
			// tail starts at the top.
			if (yPos == 50){
				printHead(sPrintDto);
				tailPos = 50;
				printTail(orderPayWayList, sPrintDto);
			}else {
				// The tail needs about 25 mm. For example, ending at 102.26 mm gives 127.26 < 130,
				// so it fits on the same page.
				if (yPos + 25 < 130){
					tailPos = yPos + 1;
					printTail(orderPayWayList, sPrintDto);
				}else {
					y++;
					mSmartPrint.PrintText(3,30, 0, 0, 1, 1, "");
					printHead(sPrintDto);
					tailPos = 50;

					printTail(orderPayWayList, sPrintDto);
				}
			}
			// 切割命令
			mSmartPrint.DSZPLSetCutter(1,true);
			// The cutter is set before the final PrintText, whose result is returned. False is
			// also returned for a null header or an empty row list.
			printIsSuccess = mSmartPrint.PrintText(3,30, 0, 0, 1, 1, "");
		}

		// Only the call for the last list closes the Wi-Fi link and clears the ZPL buffer. Earlier
		// calls keep both for the lists that follow.
		if (listEnd == 1 ){
			if(mSmartPrint != null ){
				mSmartPrint.DSCloseWifi();
				mSmartPrint.zplStr = "";
			}
		}
		// x and y are reset on every return so the next ticket starts again from page 1.
		x = 0;
		y = 1;
		return printIsSuccess;
	}

	private void printTail(List<OrderPayWayBean> orderPayWayList, SalePrintDto sPrintDto) {
		// tailPos is in mm, but the line offsets added to printHight are in inches. A 0.15 in step
		// between lines is about 3.8 mm.
		double printHight = mm2inch(tailPos);

		mSmartPrint.DSZPLPrintTextLine(mm2inch(62), 0.05+printHight, fontface, false, fontSize, "合计");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(78), 0.05+printHight, fontface, false, fontSize, sPrintDto.getQty().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(90), 0.05+printHight, fontface, false, fontSize, sPrintDto.getAllAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(62), 0.2+printHight, fontface, false, fontSize, "付款");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(90), 0.2+printHight, fontface, false, fontSize, sPrintDto.getAmount().toString());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(62), 0.35+printHight, fontface, false, fontSize, "找零");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(90), 0.35+printHight, fontface, false, fontSize, sPrintDto.getRemainAmount().toString());
		// As with discounts, 0 means the company name is shown.
		if (is_ticket_display_company_name == 0) {
			if (!FileUtils.isEmpty( sPrintDto.getCompanyName() ) ) {
				mSmartPrint.DSZPLPrintTextLine(mm2inch(2), 0.35+printHight, fontface, false, fontSize, sPrintDto.getCompanyName());
			}
		}

		linkList.clear();
		if (orderPayWayList != null && orderPayWayList.size() > 0) {
			for (int i = 0; i < orderPayWayList.size(); i++) {
				String payWayStr = orderPayWayList.get(i).getPayName() + ":" + orderPayWayList.get(i).getAmount();
				// addFirst reverses the order, so the last index holds the first pay way and is
				// printed first.
				linkList.addFirst(payWayStr);
			}

			try {
				// Pay-way texts are laid out right to left from 105 mm. Each takes its GB2312 byte
				// length times 1.6 mm plus a 5 mm gap. For example, an 8-byte text starts at 105 -
				// 12.8 - 5 = 87.2 mm. When pos drops below 0, the next text moves down 0.2 in.
				double pos = 105 - (double)linkList.get(linkList.size() - 1).getBytes("GB2312").length * 1.6 - 5;
				double ymoneyPos = printHight;

				for (int i = (linkList.size() - 1); i >= 0; i--) {
					if (pos < 0 ){
						pos = 95 - (double)linkList.get(i).getBytes("GB2312").length * 1.6 - 5;
						ymoneyPos += 0.2;
					}

					mSmartPrint.DSZPLPrintTextLine(mm2inch(pos), 0.56+ymoneyPos, fontface, false, fontSize, linkList.get(i));
					pos = pos - (double)linkList.get(i - 1).getBytes("GB2312").length * 1.5 - 5;
				}

				if (pos < 0 ){
					pos = 95 - (double)linkList.get(0).getBytes("GB2312").length * 1.5 - 5;
					ymoneyPos += 0.2;

				}
				mSmartPrint.DSZPLPrintTextLine(mm2inch(84), 0.56+ymoneyPos, fontface, false, fontSize, linkList.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// These rules and both remark blocks sit inside the pay-way check, so they are drawn
			// only when at least one pay way exists.
			mSmartPrint.Print_HLine(0, mm2inch(62), printHight, mm2inch(38), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(62), 0.5+printHight, mm2inch(38), mm2inch(0.3));
			mSmartPrint.Print_HLine(0, mm2inch(1), 0.69+printHight, mm2inch(100), mm2inch(0.3));
			double remarkHeight = 0;
			String order_remark = sPrintDto.getRemark();

			// The literal text "null" is treated the same as an empty remark.
			if (!TextUtils.isEmpty(order_remark) && !order_remark.equals("null")) {
				order_remark = "订单备注：".concat(order_remark);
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

			remarkHeight += mm2inch( 3);
			if (!TextUtils.isEmpty(print_ticket_remark) && !print_ticket_remark.equals("null")) {
				// Each sentence ending in "。" starts a new line and is wrapped at 41 characters
				// like the order remark.
				String [] remarks = print_ticket_remark.split("。");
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

						tmp += mm2inch( 3);
					}
				}
			}
		}

	}





}
