/*
 * Lets the user pick a model for two printers (sales receipt, and goods barcode & waybill), enter
 * their IPs and the Wi-Fi SSID, choose a receipt paper size, run a test print, and save
 * everything. Settings live in preferences under ssid, printA, printB, printAModel, printBModel,
 * print_ticket_size and printBluetoothDeviceName. setHint loads them into the views, popup
 * selections change the index fields, and click writes them back. Model indexes 0 to 2 test
 * against the entered IP; indexes 3 to 6 are Bluetooth models, so the IP field is hidden and not
 * required. Bluetooth tests connect asynchronously, report through the two Handlers, and then
 * print a test page; SavePrintSet mirrors the saved values as JSON into a cache file.
 */
package com.mibedor.pss.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendario.print.SmartPrint;
import com.mibedor.base.BaseActivity;
import com.mibedor.base.util.FileCacheUtil;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.constant.Constant;
import com.mibedor.pss.utils.PTKBluetoothPrinterUtil;
import com.mibedor.pss.utils.PTKPrintUtil;
import com.mibedor.pss.utils.PrintUtil;
import com.mibedor.pss.utils.ThreadUtils;
import com.mibedor.pss.utils.ZebraPrintUtil;
import com.mibedor.pss.utils.printer.BleAdapter;
import com.mibedor.pss.utils.printer.TscBTPrint;
import com.mibedor.pss.view.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 
 * @function 设置打印机IP
 */
public class SetPrintIpActivity extends BaseActivity {

	/**
	 * Target file of SavePrintSet, built once when the class loads from FileCacheUtil's root cache
	 * directory.
	 */
	public static String filePath = FileCacheUtil.getRootCacheDir() + "Print.txt"; //无线打印参数 本地路径
	private TitleBarView titleBarView;
	private EditText ssid_et;
	private EditText sale_printer_ip_et;
	private Button sureBtn;
	private Button cancelBtn;
	private TextView sale_printer_test_tv;
	private TextView goods_printer_test_tv;
	private EditText goods_printer_ip_et;
	private TextView sale_printer_name_tv;
	private TextView goods_printer_name_tv;
	private TextView sale_printer_page_size_tv;
	private RelativeLayout sale_printer_page_size_rl;
	/**
	 * The three arrays come from resources in setHint; a position in an array is the index that is
	 * stored in preferences.
	 */
	private String[] sale_printer_array;
	private String[] goods_printer_array;
	private String[] sale_printer_page_size_array;
	private PopupWindow mPopupWindow;
	/**
	 * Index into sale_printer_array, persisted as printAModel; values 3 to 6 mean a model that
	 * needs no IP.
	 */
	private int sale_printer_index;
	private int goods_printer_index;
	private RelativeLayout sale_printer_name_rl;
	private RelativeLayout goods_printer_name_rl;
	private PrintUtil printUtil;
	private PTKPrintUtil ptkPrintUtil;
	private ZebraPrintUtil zebraPrintUtil;
	SmartPrint mSmartPrint;
	private BleAdapter bleAdapter;
	
	/**
	 * Index into sale_printer_page_size_array, persisted as print_ticket_size; picking a model in
	 * the range 3 to 6 in the popup sets it to 1.
	 */
	private int sale_printer_page_size_index;// 销售小票打印机的打印纸规格
	
	/**
	 * Read in onCreate with default 1; the value 1 makes initTitleView and setColorTheme apply the
	 * black-on-white look.
	 */
	private int mmp_is_new_layout_flag;//新旧布局的标识

	/**
	 * Receives connection states from the SmartPrint created in printDS, with the state in
	 * msg.arg1; state 3 (connected) prints the test page on this Handler's thread.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				Logger.d(TAG, "连接已断开，请尝试重新连接");
				break;
			case 2:
				ToastUtil.toasts(SetPrintIpActivity.this, "连接中...");
				break;
			case 3:
				ToastUtil.toasts(SetPrintIpActivity.this, "连接成功");
				// testDasBTPrinter ends with a one second sleep, so this thread is held for that
				// time after each successful connection.
				testDasBTPrinter();
				break;
			case 4:
				ToastUtil.toasts(SetPrintIpActivity.this, "设备丢失，请重新连接...");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Set to true by printPTK's worker once a device connects; nothing here resets it, so after
	 * one success the not-paired toast in printPTK no longer shows.
	 */
	private boolean isConnectBtPrinter = false;	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
			if(msg.arg1 == 1){
				Toast.makeText(getApplicationContext() , "本机不支持蓝牙", Toast.LENGTH_LONG).show();
			}else if(msg.arg1 == 2){
				Toast.makeText(getApplicationContext() , "连接失败"+msg, Toast.LENGTH_LONG).show();
				Logger.d(TAG, "连接失败"+msg);
			}else if(msg.arg1 == 3){
				msg.getData();
				Toast.makeText(getApplicationContext() , "蓝牙连接成功", Toast.LENGTH_SHORT).show();
				Logger.d(TAG, "Ptk bluetooth printer: success");
			}
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setprintip);
		
		// Must be read before initTitleView and setColorTheme, which both branch on it.
		mmp_is_new_layout_flag = PreferenceUtils.getPrefInt(SetPrintIpActivity.this, "mmp_is_new_layout_flag", 1);

		// initView has to run before setHint and setColorTheme, because both write into the views
		// it binds.
		initTitleView();
		initView();
		setHint();
		setColorTheme();

		hideSoftKeyBoard(this);

	}
	
	/**
	 * With any flag other than 1 nothing changes, and the layout's own colours stay.
	 */
	private void setColorTheme() {
		if (mmp_is_new_layout_flag == 1) {
			sureBtn.setBackgroundResource(R.drawable.btn_ok_bg_black);
			
			int line_color = Color.parseColor("#010101");
			findViewById(R.id.line_tv).setBackgroundColor(line_color);
			((TextView) findViewById(R.id.printer_set_tv_xp_title)).setTextColor(line_color);
			
			sale_printer_test_tv.setBackgroundResource(R.drawable.btn_ok_bg_black);
			sale_printer_test_tv.setTextColor(Color.WHITE);
			
			findViewById(R.id.line_2_tv).setBackgroundColor(line_color);
			((TextView) findViewById(R.id.goods_printer_des_tv)).setTextColor(line_color);
			
			goods_printer_test_tv.setBackgroundResource(R.drawable.btn_ok_bg_black);
			goods_printer_test_tv.setTextColor(Color.WHITE);
		}
	}

	/**
	 * 设置Hint
	 */
	private void setHint() {

		// 显示当前所连接的SSID
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The current SSID is only the fallback default, used when no "ssid" preference has been
		// saved.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		ssid_et.setText(
				PreferenceUtils.getPrefString(getApplicationContext(), "ssid", wifiInfo.getSSID()));

		// 设置销售小票打印机的Hint
		sale_printer_ip_et.setText(PreferenceUtils.getPrefString(getApplicationContext(), "printA", ""));

		// 设置商品标签打印机的Hint
		goods_printer_ip_et.setText(PreferenceUtils.getPrefString(getApplicationContext(), "printB", ""));

		// 设置打印机下拉框
		sale_printer_array = res.getStringArray(R.array.stampModelDocChoice);
		goods_printer_array = res.getStringArray(R.array.stampmodelchoice);
		sale_printer_page_size_array = res.getStringArray(R.array.stampmodelchoicesize);

		// 设置默认显示
		sale_printer_index = PreferenceUtils.getPrefInt(getApplicationContext(), "printAModel", 0);
		goods_printer_index = PreferenceUtils.getPrefInt(getApplicationContext(), "printBModel", 0);
		sale_printer_page_size_index = PreferenceUtils.getPrefInt(getApplicationContext(), "print_ticket_size", 0);

		// The length check keeps a stored index from going past the array; for example, index 7
		// with a 7-entry array fails, 7 > 7 being false, and the label keeps its layout text.
		if (sale_printer_array != null && sale_printer_array.length > sale_printer_index) {
			sale_printer_name_tv.setText(sale_printer_array[sale_printer_index]);
		}

		if (goods_printer_array != null && goods_printer_array.length > goods_printer_index) {
			goods_printer_name_tv.setText(goods_printer_array[goods_printer_index]);
		}

		if (sale_printer_page_size_array != null && sale_printer_page_size_array.length > sale_printer_page_size_index) {
			sale_printer_page_size_tv.setText(sale_printer_page_size_array[sale_printer_page_size_index]);
		}

		// INVISIBLE keeps the field's space in the layout; its text stays and is still saved by
		// the sure button.
		if (sale_printer_index == 3 || sale_printer_index == 4 || sale_printer_index == 5 || sale_printer_index == 6) {
			sale_printer_ip_et.setVisibility(View.INVISIBLE);
		}
		if (goods_printer_index == 3 || goods_printer_index == 4 || goods_printer_index == 5 || goods_printer_index == 6) {
			goods_printer_ip_et.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	@SuppressLint("WrongViewCast")
	protected void initView() {
		
		// The BleAdapter is created here once, and printPTK and testPTKbtPrinter reuse it.
		bleAdapter = new BleAdapter(getApplicationContext());
		ssid_et = (EditText) findViewById(R.id.ssid_et);
		sale_printer_ip_et = (EditText) findViewById(R.id.sale_printer_ip_et);
		goods_printer_ip_et = (EditText) findViewById(R.id.goods_printer_ip_et);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		sale_printer_test_tv = (TextView) findViewById(R.id.sale_printer_test_tv);
		goods_printer_test_tv = (TextView) findViewById(R.id.goods_printer_test_tv);
		sale_printer_name_tv = (TextView) findViewById(R.id.sale_printer_name_tv);
		goods_printer_name_tv = (TextView) findViewById(R.id.goods_printer_name_tv);
		sale_printer_page_size_tv = (TextView) findViewById(R.id.sale_printer_page_size_tv);
		sale_printer_name_rl = (RelativeLayout) findViewById(R.id.sale_printer_name_rl);
		sale_printer_page_size_rl = (RelativeLayout) findViewById(R.id.sale_printer_page_size_rl);
		goods_printer_name_rl = (RelativeLayout) findViewById(R.id.goods_printer_name_rl);

		// click below tells these views apart by id; the label and its row open the same popup.
		sale_printer_name_tv.setOnClickListener(this);
		goods_printer_name_tv.setOnClickListener(this);
		sale_printer_page_size_tv.setOnClickListener(this);
		sale_printer_name_rl.setOnClickListener(this);
		sale_printer_page_size_rl.setOnClickListener(this);
		goods_printer_name_rl.setOnClickListener(this);

		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		sale_printer_test_tv.setOnClickListener(this);
		goods_printer_test_tv.setOnClickListener(this);
		
		((TextView) findViewById(R.id.goods_printer_des_tv)).setText("商品条码&电子面单");
	}

	/**
	 * All three fields are read and trimmed before the switch, so every branch sees the current
	 * text.
	 */
	@Override
	protected void click(View view) {
		// 获取EditText的值
		String ssid = ssid_et.getText().toString().trim();
		String printA = sale_printer_ip_et.getText().toString().trim();
		String printB = goods_printer_ip_et.getText().toString().trim();

		switch (view.getId()) {
		// The title bar's back button, whose listener is set in initTitleView.
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.sureBtn:
			// Checks run in order: SSID, sale IP, goods IP. The first failure only shows a toast
			// and nothing is saved. An empty IP passes when the model index is 3 to 6; for
			// example, sale index 4 with a blank IP is accepted.
			if (TextUtils.isEmpty(ssid)) {
				ToastUtil.toasts(getApplicationContext(), "WIFI名不能为空！");
			} else if (TextUtils.isEmpty(printA) && 3 != sale_printer_index && 4 != sale_printer_index && 5 != sale_printer_index && 6 != sale_printer_index) {
				ToastUtil.toasts(getApplicationContext(), "销售小票打印机的IP不能为空！");
			} else if (TextUtils.isEmpty(printB) && 3 != goods_printer_index && 4 != goods_printer_index && 5 != goods_printer_index && 6 != goods_printer_index) {
				ToastUtil.toasts(getApplicationContext(), "商品条码&电子面单打印机的IP不能为空！");
			} else {
				PreferenceUtils.setPrefString(getApplicationContext(), "ssid", ssid);
				PreferenceUtils.setPrefString(getApplicationContext(), "printA", printA);
				PreferenceUtils.setPrefInt(getApplicationContext(), "printAModel", sale_printer_index);
				PreferenceUtils.setPrefString(getApplicationContext(), "printB", printB);
				PreferenceUtils.setPrefInt(getApplicationContext(), "printBModel", goods_printer_index);
				PreferenceUtils.setPrefInt(getApplicationContext(), "print_ticket_size", sale_printer_page_size_index);// 销售小票打印机的打印纸规格

				// The sale model's label is stored as the Bluetooth device name that printDS and
				// printPTK match against paired devices.
				PreferenceUtils.setPrefString(getApplicationContext(), "printBluetoothDeviceName", sale_printer_array[sale_printer_index]);
				// isMain false makes SavePrintSet rewrite the file even when it already exists.
				SavePrintSet(getApplicationContext(), false);
				
				ToastUtil.toasts(getApplicationContext(), "无线打印机设置已保存成功！");
				finish();
			}
			break;
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.sale_printer_test_tv:
			// Before testing, the IP, model and device name are stored, so the Bluetooth paths
			// read the model chosen on screen even if the settings are never saved.
			if (TextUtils.isEmpty(printA) && 3 != sale_printer_index && 4 != sale_printer_index && 5 != sale_printer_index && 6 != sale_printer_index) {
				ToastUtil.toasts(this, "请先输入打印机IP再测试");
			} else {
				PreferenceUtils.setPrefString(getApplicationContext(), "printA", printA);
				PreferenceUtils.setPrefInt(getApplicationContext(), "printAModel", sale_printer_index);
				PreferenceUtils.setPrefString(getApplicationContext(), "printBluetoothDeviceName", sale_printer_array[sale_printer_index]);
				// The network print helpers are created on first use and kept in fields, so later
				// tests reuse them.
				if( sale_printer_index == 0 ) {
					if( printUtil == null ) {
						printUtil = new PrintUtil(this);
					}
					printUtil.DocTestPrint(printA, Constant.PRINT_TEST_DOC );
					
				} else if( sale_printer_index == 1 ) {
					if( ptkPrintUtil == null ) {
						ptkPrintUtil = new PTKPrintUtil(this);
					}
					ptkPrintUtil.DocTestPrint(printA, Constant.PRINT_TEST_DOC );
					
				} else if( sale_printer_index == 2 ) {
					if( zebraPrintUtil == null ) {
						zebraPrintUtil = new ZebraPrintUtil(this);
					}
					zebraPrintUtil.DocTestPrint(printA, Constant.PRINT_TEST_DOC );
					
				} else if( sale_printer_index == 3 || sale_printer_index==5) {
					printDS();
					
				} else if( sale_printer_index == 4 ) {
					printPTK();
					
				} else if( sale_printer_index == 6 ) {

					// A new TscBTPrint is built for each test.
					TscBTPrint tsc = new TscBTPrint(this);
					tsc.PrintTest();
				}
			}
			break;
		case R.id.goods_printer_test_tv:
			if (TextUtils.isEmpty(printB) && 3 != goods_printer_index && 4 != goods_printer_index && 5 != goods_printer_index && 6 != goods_printer_index ) {
				ToastUtil.toasts(this, "请先输入打印机IP再测试");
			} else {
				// 测试
				PreferenceUtils.setPrefString(getApplicationContext(), "printB", printB);
				PreferenceUtils.setPrefInt(getApplicationContext(), "printBModel", goods_printer_index);
				// This overwrites printBluetoothDeviceName with the goods label, so the last test
				// run decides which name the Bluetooth paths look for; the sure button sets it
				// back to the sale label.
				PreferenceUtils.setPrefString(getApplicationContext(), "printBluetoothDeviceName", goods_printer_array[goods_printer_index]);
				
				if( goods_printer_index == 0 ) {
					if( printUtil == null ) {
						printUtil = new PrintUtil(this);
					}
					printUtil.DocTestPrint(printB, Constant.PRINT_TEST_TAG );
					
				} else if( goods_printer_index == 1 ) {
					if( ptkPrintUtil == null ) {
						ptkPrintUtil = new PTKPrintUtil(this);
					}
					ptkPrintUtil.DocTestPrint(printB, Constant.PRINT_TEST_TAG );
					
				} else if( goods_printer_index == 2 ) {
					// This local shadows the zebraPrintUtil field, so a new instance is made on
					// each goods test.
					ZebraPrintUtil zebraPrintUtil = new ZebraPrintUtil(this);
					zebraPrintUtil.DocTestPrint(printB, Constant.PRINT_TEST_TAG );
					
				} else if( goods_printer_index == 3 || goods_printer_index==5) {
					printDS();
					
				} else if( goods_printer_index == 4 ) {
					printPTK();
					
				} else if( goods_printer_index == 6 ) {
					TscBTPrint tsc = new TscBTPrint(this);
					tsc.PrintTest();
				}
			}
			break;
			
		case R.id.sale_printer_name_rl:
		case R.id.sale_printer_name_tv:
			// show_pw_type must be set before the popup opens, because its title and its row click
			// handler both read it.
			show_pw_type = 0;
			showSelectPopupWindow(sale_printer_array);
			break;
			
		case R.id.sale_printer_page_size_rl:
		case R.id.sale_printer_page_size_tv:
			show_pw_type = 1;
			showSelectPopupWindow(sale_printer_page_size_array);
			break;
			
		case R.id.goods_printer_name_rl:
		case R.id.goods_printer_name_tv:
			show_pw_type = 2;
			showSelectPopupWindow(goods_printer_array);
			break;
		}
	}

	/**
	 * Which list the popup shows: 0 is the sale printer model, 1 the receipt paper size, 2 the
	 * goods printer model.
	 */
	private int show_pw_type;
	
	/**
	 * 显示选择打印机的PopupWindow
	 */
	private void showSelectPopupWindow(String[] nameArray) {

		// Hides the keyboard first so it does not cover the popup.
		hideSoftKeyBoard(this);

		View popupView = LayoutInflater.from(this).inflate(R.layout.set_print_pw, null, false);
		ListView listView = (ListView) popupView.findViewById(R.id.listview);
		ImageView bg_iv = (ImageView) popupView.findViewById(R.id.bg_iv);
		bg_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		TextView title_tv = (TextView) popupView.findViewById(R.id.title_tv);
		
		switch (show_pw_type) {
		case 0:
			title_tv.setText("设置销售小票打印机");
			break;
			
		case 1:
			title_tv.setText("设置销售小票打印纸张规格");
			break;
			
		case 2:
			title_tv.setText("设置商品条码&电子面单打印机");
			break;

		default:
			break;
		}
		
		// The half-transparent image acts as a backdrop, and tapping it dismisses the popup
		// through the listener above.
		bg_iv.setAlpha(0.5f);
		

		ListAdapter listAdapter = new ListAdapter();
		// Arrays.asList gives a fixed-size list backed by the resource array.
		List<String> list = Arrays.asList(nameArray);
		listAdapter.setData(list);
		listView.setAdapter(listAdapter);

		// The popup is focusable, and with outside touch enabled plus a background drawable a tap
		// outside it dismisses it.
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindow);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The title bar serves only as the anchor whose window hosts the popup, centred on screen.
		mPopupWindow.showAtLocation(titleBarView, Gravity.CENTER, 0, 0);
	}

	/**
	 * List适配器
	 */
	class ListAdapter extends BaseAdapter {

		/**
		 * Null until setData runs; getCount then reports 0 rows.
		 */
		private List<String> mList;

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		public void setData(List<String> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// getView reads mList directly, so these two methods return placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = getLayoutInflater().inflate(R.layout.set_printer_pw_item, null);

			TextView tv = (TextView) view.findViewById(R.id.name_tv);
			String name = mList.get(position);
			tv.setText(name);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured per row, so the tapped row's index is written into
					// whichever field show_pw_type selects.
					switch (show_pw_type) {
					case 0: // sale_printer
						sale_printer_index = position;
						sale_printer_name_tv.setText(sale_printer_array[sale_printer_index]);

						if (sale_printer_index == 3 || sale_printer_index == 4 || sale_printer_index == 5 || sale_printer_index == 6) {
							sale_printer_ip_et.setVisibility(View.INVISIBLE);

							// Choosing a Bluetooth model sets the paper size to entry 1, so the
							// size array must have at least two entries.
							sale_printer_page_size_tv.setText(sale_printer_page_size_array[1]);
							sale_printer_page_size_index = 1;
						} else {
							sale_printer_ip_et.setVisibility(View.VISIBLE);
						}
						
						break;
						
					case 1:
						sale_printer_page_size_index = position;
						sale_printer_page_size_tv.setText(sale_printer_page_size_array[sale_printer_page_size_index]);
						break;
						
					case 2: // goods_printer
						goods_printer_index = position;
						goods_printer_name_tv.setText(goods_printer_array[goods_printer_index]);

						if (goods_printer_index == 3 || goods_printer_index == 4 || goods_printer_index == 5 || goods_printer_index == 6) {
							goods_printer_ip_et.setVisibility(View.INVISIBLE);

							sale_printer_page_size_tv.setText(sale_printer_page_size_array[1]);
							sale_printer_page_size_index = 1;
						} else {
							goods_printer_ip_et.setVisibility(View.VISIBLE);
						}
						break;
						
					default:
						break;
					}
					

					// Dismissal is posted 200 ms later on this thread's Looper, and it dismisses
					// whatever mPopupWindow refers to at that moment.
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mPopupWindow.dismiss();
							}
						}, 200);
					}

				}
			});

			// Highlights the row whose position equals the stored index; for example, type 1 with
			// sale_printer_page_size_index 1 gives the second row the selected background and
			// white text.
			int current_index = 0;
			switch (show_pw_type) {
			case 0:
				current_index = sale_printer_index;
				break;
				
			case 1:
				current_index = sale_printer_page_size_index;
				break;
			
			case 2:
				current_index = goods_printer_index;
				break;

			default:
				break;
			}
			if( position == current_index ) {
				tv.setBackground(getResources().getDrawable(R.color.set_printer_pw_item_bg_selected));
				tv.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv.setBackground(getResources().getDrawable(R.color.set_printer_pw_item_bg_normal));
				tv.setTextColor(getResources().getColor(R.color.black));
			}

			return view;
		}
	}

	@Override
	protected void initTitleView() {
		// The left button's clicks go to click as title_btn_left, which finishes the activity.
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setTitleText("打印参数配置");
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		
		if (mmp_is_new_layout_flag == 1) {
			titleBarView.setBtnLeft(R.drawable.btn_back_bg_black);
			titleBarView.setBackgroundColor(Color.WHITE);
			titleBarView.setTitleTextColor(Color.BLACK);
		} else {
			titleBarView.setBtnLeft(R.drawable.goodsinto_backbtn_bg);
		}
		
		titleBarView.setBtnLeftOnclickListener(this);
	}

	/**
	 * 隐藏系统键盘
	 * 
	 * @param mActivity
	 */
	public static void hideSoftKeyBoard(Activity mActivity) {
		// When a view has focus, the keyboard is hidden through its window token; otherwise the
		// window's soft input mode is set to always hidden. Any exception is printed and
		// swallowed.
		try {
			if (mActivity.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new SmartPrint is created on each test, with mHandler, so its state callbacks reach
	 * mHandler. It links only when the state is 0 or 4 (disconnected or lost, by mHandler's
	 * messages); in any other state it just shows a waiting toast.
	 */
	private void printDS(){
		mSmartPrint = new SmartPrint(this,mHandler,1);
		mSmartPrint.DSOpenBT(this);

		if(mSmartPrint.DSGetState()==0 || mSmartPrint.DSGetState()==4){
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				boolean is=false;
				String selectPrinterName = PreferenceUtils.getPrefString(getApplicationContext(),"printBluetoothDeviceName", "");
				// 循环遍历找出与所选打印机名称匹配的设备进行连接
				for (BluetoothDevice device : pairedDevices) {
					// Compares the first 6 characters, ignoring case; regionMatches returns false
					// when either name is shorter than 6. For example, a saved "ABCDEF12" matches
					// a device named "abcdefXY".
					if (device.getName() != null && device.getName().regionMatches(true, 0, selectPrinterName, 0, 6)) {
						// The link result arrives later in mHandler, and state 3 there prints the
						// test page.
						mSmartPrint.DSLinkBT(device.getAddress());
						is=true;
						Logger.d(TAG, "mSmartPrint.DSLinkBT()");
						break;
					}
				}
				if(!is){
					ToastUtil.toasts(this, "PAD没有和得实蓝牙打印机DP-230进行配对");
				}
			}else {
				Logger.d(TAG, "PAD没有和蓝牙打印机配对,请检查蓝牙连接情况并重试");
				ToastUtil.toasts(this, "请检查蓝牙连接情况并重试");
			}
		}else {
			Toast.makeText(this, "正在连接，请稍候...", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void testDasBTPrinter(){
		// The loop body runs once, laying out one 60 mm page.
		for(int index = 0; index < 1; index++) {
			int ypos=1;
			int x=1;
			mSmartPrint.SetPageLength(mm2inch(60));
			mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
			// 设置线条方向
			mSmartPrint.DSSetDirection(0);

			mSmartPrint.DSSetDPZplPrint(true);
			// Positions are given in inches; ypos 1 moves each line up 1 mm, so 6.5 - 1 = 5.5 mm
			// becomes about 0.2165 in.
			mSmartPrint.PrintText(0, x, mm2inch(5), mm2inch(6.5-ypos), 2, 2, "打印标签测试页");
			mSmartPrint.PrintText(0, x,  mm2inch(5), mm2inch(13.5-ypos), 1.5, 1.5, "DP-230L 得实蓝牙打印机");
			mSmartPrint.PrintText(0, x,  mm2inch(5), mm2inch(18.5-ypos), 1.5, 1.5, "连接状态：连接成功");

			mSmartPrint.PrintText(3, 2, 0, 0, 1, 1, "");// 打印页
		}
		try {
			// The link is closed after a one second pause, so each test opens and closes its own
			// connection.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mSmartPrint.DSCloseBT();
	}
	
	/**
	 * 25.4 mm to the inch; for example, 60 mm gives about 2.362.
	 */
	private double mm2inch( double mm ) {
		return mm/25.4;
	}

	/**
	 * Runs on its own thread. Looper.prepare lets the toasts shown from this thread work, and
	 * Looper.loop at the end keeps the thread serving them.
	 */
	private void printPTK(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();

				// bleAdapter is assigned in initView, so this branch posts arg1 1 only if that
				// failed to run.
				if(bleAdapter == null){
					Message msg = Message.obtain();
					msg.arg1= 1;
					handler.sendMessage(msg);
				}else{
					// 打开蓝牙
					if (bleAdapter.OpenBle()) {
						// 筛选获取 已经绑定（配对）的打印设备
						List<BluetoothDevice> deviceList = PTKBluetoothPrinterUtil
								.getBoundPrinterDevice();
						if (deviceList.size() > 0) {
							Iterator<BluetoothDevice> iterator = deviceList.iterator();
							String selectPrinterName = PreferenceUtils.getPrefString(getApplicationContext(),"printBluetoothDeviceName", "");
							while (iterator.hasNext()) {
								BluetoothDevice mBoundPrinter = iterator.next();

								// Devices are skipped when no name is saved or the device name
								// does not start with it; unlike printDS, this match is
								// case-sensitive and uses the whole saved name.
								if(TextUtils.isEmpty(selectPrinterName) || mBoundPrinter.getName() == null || !mBoundPrinter.getName().startsWith(selectPrinterName) ) {
									continue;
								}

								// A failed connect posts arg1 2, and the loop goes on to the next
								// device.
								if (!bleAdapter.connect(mBoundPrinter.getAddress())) {
									Message msg = Message.obtain();
									msg.arg1 = 2;
									handler.sendMessage(msg);
								} else {

									Logger.d(TAG, "connect bluetooth devices success.");
									Message msg = Message.obtain();
									msg.arg1 = 3;
									Bundle bdl = new Bundle();
									bdl.putString("bluetoothName","" + mBoundPrinter.getName());
									msg.setData(bdl);
									handler.sendMessage(msg);
									isConnectBtPrinter = true;
									
									// Runs on this worker thread. The loop stops after the first
									// device that connects. No toast follows the test page, so the
									// Looper is quit and Looper.loop() below returns at once.
									testPTKbtPrinter();
									Looper.myLooper().quit();
									break;
								}
							}

							if(!isConnectBtPrinter){
								ToastUtil.toastL(getApplicationContext(), "请检查PDA设备蓝牙是否和蓝牙打印机已配对！");
							}
						}else{
							ToastUtil.toastL(getApplicationContext(), "请检查PDA设备蓝牙是否和蓝牙打印机已配对成功！");
						}
					}else{
						ToastUtil.toastL(getApplicationContext(), "蓝牙未开启");
						Logger.d(TAG,"bluetooth bleAdapter.OpenBle() fail. ");
					}
					// In the paths that did not quit the Looper, the loop keeps running so the
					// toasts above can be shown, and the thread stays alive.
					Looper.loop();
				}
			}
		}).start();
	}

	/**
	 * Called on printPTK's worker after a connect. It lays out three lines at x 20 and y 35, 75
	 * and 105 with size 24 on a page of length 500, then StartPrintln prints them and Close ends
	 * the session.
	 */
	public void testPTKbtPrinter(){
		bleAdapter.SetPageLength(500);
		int begX = 20;
		bleAdapter.DSZPLPrintTextLine(begX, 35, null, true, 24, "打印测试页");
		bleAdapter.DSZPLPrintTextLine(begX, 75, null, true, 24, "XT300蓝牙打印机 success");
		bleAdapter.DSZPLPrintTextLine(begX, 105, null, true, 24,
				"蓝牙设备名称：" + "XT300");
		bleAdapter.StartPrintln();

		bleAdapter.Close();
	}

	/**
	 * 保存打印参数设置到本地
	 * @param context
	 * @param isMain true:仅在文件不存在时写入 ;false:总是写入所有设置
	 */
	public static void SavePrintSet(final Context context,final boolean isMain) {
		// Returns at once when no organisation type is saved; only one fixed type code writes the
		// file, and only when an SSID is saved.
		String organTypeNo = PreferenceUtils.getPrefString(context, "organTypeNo", "");
		if (organTypeNo == null || organTypeNo.equals(""))return;
		
		if (organTypeNo.equals("U010102")) {
			final String ssid = PreferenceUtils.getPrefString(context, "ssid", "");
			if (TextUtils.isEmpty(ssid)) return;
			ThreadUtils.getInstance().excute(new Runnable() {
				@Override
				public void run() {
					try {
						File file = new File(filePath);
						boolean can = false;
						// A missing file is created, and a false return from createNewFile skips
						// the write.
						if (!file.exists()) {
							can = file.createNewFile();
						} else {
							can = !isMain;
						}
						
						if (can) {
							// These values are read from preferences when the task runs on the
							// pool thread, while ssid was read earlier on the caller's thread.
							String printA = PreferenceUtils.getPrefString(context, "printA", "");
							String printB = PreferenceUtils.getPrefString(context, "printB", "");
							int printDoc = PreferenceUtils.getPrefInt(context, "printAModel", 0);
							int printTag = PreferenceUtils.getPrefInt(context, "printBModel", 0);
							int print_doc_size = PreferenceUtils.getPrefInt(context, "print_ticket_size", 0);//销售小票打印机的打印纸规格
							JSONObject jsonObject = new JSONObject();
							
							jsonObject.put("ssid", ssid);
							jsonObject.put("printA", printA);
							jsonObject.put("printB", printB);
							jsonObject.put("printAModel", printDoc);
							jsonObject.put("printBModel", printTag);
							jsonObject.put("print_ticket_size", print_doc_size);//销售小票打印机的打印纸规格
							
							// Opening the stream truncates the file, so the JSON replaces any
							// earlier content.
							FileOutputStream fs = new FileOutputStream(file);
							fs.write(jsonObject.toString().getBytes());
							fs.flush();
							fs.close();
						}
					} catch (IOException e) {
						// Failures are only printed, and the caller gets no signal that the file
						// was not written.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
