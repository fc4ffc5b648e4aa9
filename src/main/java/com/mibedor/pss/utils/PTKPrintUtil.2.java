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
import com.zenbeno.print.util.SmartPrint;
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

public class PTKPrintUtil extends PrinterCode{

	private String xmlIP;
	private String print_ticket_remark,organTypeNo;
	private int num_sale_ticket_pda,is_ticket_display_shop_address,
			is_ticket_display_discount,is_ticket_display_company_name,
			is_ticket_display_brand_no,is_ticket_display_brand_logo,
			is_ticket_display_shop_name,is_show_vip_info_baroque,
			is_ticket_display_vip_info,ticket_display_styleno_itemcode,
			is_ticket_display_order_no,is_ticket_display_item_name,is_ticket_display_sale_price;
	private String ticket_print_brand_name,ticket_print_weixin_qrcode,ticket_print_weibo_qrcode;
	private List<CustomerCards> customerCardsList;
	private ExpressInfoBean expressInfoBean;
	private ShoppingListBean shoppingListBean;
	private List<GoodTagBean> goodTagBeanList;
	DailyPrintBean dailyPrintBean;
	private int stampPosition;
	private List<SalesDtlBean> orderDtlList;
	private List<OrderPayWayBean> orderPayWayList;
	private SalePrintDto salePrintDto;
	private Context context;
	private SmartPrint mSmartPrint = null;
	private boolean isStamp = true;
	private boolean isPrinting = false;
	private WifiInfo wifiInfo = null;
	private Bitmap mBitmap = null;
	String mEPaySummaryJson;
	private String mTMSRepairOrderJson;
	private ExpressLiXunBean mExpressLiXunBean;
	private List<TransferTmsBean> mTransferTmsJson;
	
	public PTKPrintUtil(Context context){
		this.context = context;
		initData();
	}
	
	/**
     * 初始化数据
     */
    private void initData() {
	    // Read once at construction. Later preference changes are not seen by this instance. Flag
	    // defaults of 0 or 1 apply when a key was never saved.
	    is_ticket_display_shop_address = PreferenceUtils.getPrefInt(context, "is_ticket_display_shop_address", 0);//小票是否显示店铺地址
	    is_ticket_display_discount = PreferenceUtils.getPrefInt(context, "is_ticket_display_discount", 0);//是否打印价格折扣
	    is_ticket_display_company_name = PreferenceUtils.getPrefInt(context, "is_ticket_display_company_name", 0);//小票是否显示公司名称
	    num_sale_ticket_pda = PreferenceUtils.getPrefInt(context, "num_sale_ticket_pda", 1);//自动打印份数
	    is_ticket_display_brand_no = PreferenceUtils.getPrefInt(context, "is_ticket_display_brand_no", 1);//小票是否显示品牌
	    print_ticket_remark = PreferenceUtils.getPrefString(context, "print_ticket_remark", "");//小票备注内容
		// Snapshot taken at construction. checkStampIp reads the current connection again instead
		// of using this field.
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
		organTypeNo = PreferenceUtils.getPrefString(context.getApplicationContext(), "organTypeNo", "");// 单店类型
	}
	
	/**
	 * 无线打印测试
	 */
	public void DocTestPrint(String ipAddress, int position){
		// Unlike printerStart, this skips the isStamp guard. It always shows the dialog for the
		// given address rather than one read from preferences.
		if(!NetUtil.isNetworkConnected(context)){
			if(mSmartPrint != null && mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
		}else{
			stampPosition = position;
			xmlIP = ipAddress;
			if(mSmartPrint == null) {
				// The context must be an Activity, or this cast throws.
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
		mBitmap = bitmap;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * 今日E宝汇总单
	 */
	public void printEPosTodaySummary(String summaryJson,int position){
		mEPaySummaryJson = summaryJson;
		stampPosition = position;
		printerStart();
	}
	
	/**
	 * @param historyBean
	 * @param position
	 */
	public void printDaySettle(DailyPrintBean historyBean,int position){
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
		stampPosition = position;
		mExpressLiXunBean = bean;
		printerStart();
	}

	/**
	 * TMS调出单打印
	 * @param position
	 */
	public void printTransferTMS(List<TransferTmsBean> json,int position){
		stampPosition = position;
		mTransferTmsJson = json;
		printerStart();
	}
	
	/**
	 * 汇总单打印
	 * @param position
	 */
	public void printCCT(String json,int position){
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
		this.salePrintDto = salePrintDto;
		this.orderDtlList = orderDtlList;
		this.orderPayWayList = orderPayWayList;
		this.customerCardsList = cards;
		stampPosition = position;
		printerStart();
	}

	/**
	 * Stores nothing itself; it only starts the printer link. Every public print method therefore
	 * keeps its arguments in fields before calling this.
	 */
	private void printerStart(){
		// With no network, an open printer Wi-Fi link is closed and the request is dropped.
		// isStamp stays as it was.
		if(!NetUtil.isNetworkConnected(context)){
			if(mSmartPrint != null && mSmartPrint.DSWifiState()){
				mSmartPrint.DSCloseWifi();
			}
			ToastUtil.toasts(context, "无法连接上打印机，请检查网络连接");
		}else{
			// isStamp acts as a guard against overlapping requests. It is cleared here, and every
			// exit of checkStampIp or showStampDialog sets it back to true. While a dialog is
			// open, further calls do nothing.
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
		String xmlIP2 = PreferenceUtils.getPrefString(context, "printB", "");
		String xmlIP = PreferenceUtils.getPrefString(context, "printA", "");
		// Positions 7 and 100001 use the "printB" address and ask for confirmation first. Every
		// other position links straight away to the "printA" address without a dialog.
		if(stampPosition == 7 || stampPosition == 100001){
			if(!TextUtils.isEmpty(xmlIP2)){
				WifiInfo wifiInfo = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				String currentSSid = wifiInfo.getSSID();
				if(!TextUtils.isEmpty(currentSSid)){
					showStampDialog(xmlIP2);
				}else{
					ToastUtil.toasts(context, context.getString(R.string.PDANotConnectedWIFI));
					// Reset on each failure path so the next print request is not blocked.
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
					}else{
						if(mSmartPrint == null)
							mSmartPrint = new SmartPrint((Activity)context, handler, 2); 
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
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("是否打印");
		// Not cancelable, so only one of the two buttons can close the dialog. Both of them set
		// isStamp back to true.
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
		// 25.4 mm per inch, so the 136 mm page length becomes about 5.354 in.
		double inch = mm/25.4;
		return inch;
	}
	
	// 打印销售单
	public boolean PrintSaleList(SalePrintDto salePrintDto,List<SalesDtlBean> orderDtlList,List<OrderPayWayBean> orderPayWayList,int is_End) {
		// All positions are in millimetres and converted with mm2inch at each call.
		double itemYpos = 50; // 打印起始位置（毫米）
		boolean result = false;
		boolean isPrintHead = true; // 是否打印头部
		if(salePrintDto!=null){
			// The page length is set before any text so the form feeds below advance by 136 mm.
			this.mSmartPrint.SetPageLength(mm2inch(136));
			if (orderDtlList != null && orderDtlList.size() > 0) {
				int totalItemCount = orderDtlList.size();
				int i;
				for (i = 0; i < totalItemCount; i++) {
					itemYpos += 4.02;
					// Row pitch is 4.02 mm starting at 50 mm. Starting from 50, 17 rows end at
					// 118.34 and 18 rows reach 122.36, which is at least 121. So 18 rows fit
					// before the page break at 412.
					if (!(itemYpos < 125)) {
						itemYpos = 50;
					}
				}
				itemYpos = 50; // 还原
				//打印内容
				for (i = 0; i < totalItemCount; i++) {
					if (isPrintHead) { // 换头
						printHead(salePrintDto);
					}
					// 品牌编码
					this.mSmartPrint.DSZPLPrintTextLine(mm2inch(2), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getItemCode());
					// 品牌名称
					if(is_ticket_display_brand_no == 0) {//是否打印品牌名称
						this.mSmartPrint.DSZPLPrintTextLine(mm2inch(26), mm2inch(itemYpos), fontface, false, fontSize,"" + orderDtlList.get(i).getBrandNo());
					}
					// Without a color only the size is printed, so no leading dash appears.
					if (!TextUtils.isEmpty(orderDtlList.get(i).getColorNo())) {
						//颜色 尺码
						this.mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getColorNo()
								+ "-"+ orderDtlList.get(i).getSizeNo());
					}else{
						this.mSmartPrint.DSZPLPrintTextLine(mm2inch(34), mm2inch(itemYpos), fontface, false, fontSize,orderDtlList.get(i).getSizeNo());
					}
					// As with the brand flag, 0 enables the tag price and discount columns. The
					// preference default of 0 shows them.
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
					itemYpos += 4.02;
					// At 121 mm or below the remaining rows stay on this page. Past it, a form
					// feed is sent and the header is printed again for the next row.
					if (itemYpos < 121) {
						isPrintHead = false;
					} else {
						// 强制换页
						this.mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
						itemYpos = 50;
						isPrintHead = true;
					}
				}
				// Both values are exact because itemYpos is only ever reset to the literal 50.
				// Since the list is non-empty, 50 here means the last row just caused a page
				// break. The tail then goes on a fresh page under a new header.
				if (itemYpos == 50) {
					printHead(salePrintDto);
					tailPos = 50;
					printTail(orderPayWayList,salePrintDto);
				} else {
					// The tail needs about 25 mm below the last row within a 130 mm limit. That
					// means itemYpos must be under 105, e.g. 102.26 after 13 rows; otherwise it
					// moves to a new page.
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

				// The result is true only if this final form feed succeeds. With a null or empty
				// detail list nothing is printed and false is returned, but is_End can still close
				// the link.
				result = this.mSmartPrint.PrintText(3, 30, 0.0, 0.0, 1, 1, "");
			}
			// Only is_End == 1 closes the printer Wi-Fi, so a caller printing several slips keeps
			// the link open until the last one.
			if(is_End == 1){
				if(mSmartPrint != null && mSmartPrint.DSWifiState()){
					mSmartPrint.DSCloseWifi();
				}
			}
		}
		return result;
	}

	LinkedList<String> linkList = new LinkedList<>();
	double tailPos = 0;
	double balanceXpos = mm2inch(67);
	double salePrintXpos = 0;
	Typeface fontface = null;
	int fontSize=20;
	int HeadY = 0;
	
}
