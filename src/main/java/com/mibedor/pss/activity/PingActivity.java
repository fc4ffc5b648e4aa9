/*
 * Runs the system ping command with the count, packet size and interval typed by the user, streams
 * its output into a dialog, and reports a parsed summary to a web page. A click on the ping button
 * goes through executePing, which checks the fields and starts the worker thread in
 * postPingRunable. That thread reads ping's output line by line, sends the growing text to
 * mHandler, and fills a PingBean from the packet-loss and round-trip lines. When the process ends,
 * postResult hands the bean as JSON to a script in the BLWebView, and setDialogMessage formats the
 * bean into mDialog. The worker and the main thread share result, pingThread and pingProcess;
 * onDestroy sets destroyed so the handler drops anything still queued, then interrupts the thread
 * and kills the process.
 */
package com.mibedor.pss.activity;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.mibedor.base.BaseActivity;
import com.mibedor.base.dialog.CommonProDialog;
import com.mibedor.base.util.Logger;
import com.mibedor.base.util.NetUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.PingBean;
import com.mibedor.pss.constant.UrlConstants;
import com.mibedor.pss.utils.DateUtil;
import com.mibedor.pss.utils.FileUtils;
import com.mibedor.pss.view.TitleBarView;
import com.mibedor.pss.view.webview.BLWebView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingActivity extends BaseActivity {

	/**
	 * Output collected so far from the running ping; executePing resets it and each new line is
	 * appended, so every handler message carries the full text up to that point.
	 */
	private String result = "";// 消息
	private Button btn_ping;
	private EditText et_count;
	private EditText et_size;
	private EditText et_time;
	private String count;
	private String size;
	private String time;
	private CommonProDialog waitingDialog;
	private static final String TAG = PingActivity.class.getSimpleName();
	private TitleBarView titleBarView;
	private AlertDialog mDialog;
	private BLWebView webView;
	/**
	 * pingThread blocks a second run; pingProcess is volatile because the worker writes it and
	 * onDestroy reads it on the main thread.
	 */
	private Thread pingThread;
	private volatile Process pingProcess;
	private boolean destroyed;

	private static final String PING_IP = "203.0.113.10";

	/**
	 * Created on the main thread, so handleMessage and every posted Runnable run there, which is
	 * where the dialogs are touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Both sendMessage and post pass through dispatchMessage, so after onDestroy this
			// drops queued output lines and the delayed postResult alike.
			if (destroyed) {
				return;
			}
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is the cumulative output, so setMessage replaces the dialog text rather
				// than adding one line.
				String result = (String) msg.obj;
				Logger.d(TAG, "result="+result);
				mDialog.setMessage(result);

				mDialog.setTitle("网速测试中...");
				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ping);
		initTitleView();

		btn_ping = (Button) findViewById(R.id.btn_ping);
		et_count = (EditText) findViewById(R.id.edit_count);
		et_size = (EditText) findViewById(R.id.edit_size);
		et_time = (EditText) findViewById(R.id.edit_time);
		btn_ping.setOnClickListener(this);

		webView = new BLWebView(this);
		// the web app's page, whose script takes the result (saveShopNetworkQuality)
		webView.loadUrl(UrlConstants.getUrl(this, UrlConstants.GET_APP_MAIN_URL));
		//提示框初始化
		initPingInfoDialog();
		//初始化等待框
		initWaitDialog();
	}

	@Override
	protected void onDestroy() {
		// Set before the cleanup below so anything the worker queues while it winds down is
		// ignored.
		destroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		if (pingThread != null) {
			// Interrupting makes the worker's Thread.sleep throw, and destroying the process ends
			// readLine, so the thread leaves its loop either way.
			pingThread.interrupt();
		}
		Process p = pingProcess;
		if (p != null) {
			p.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		
	}
	@Override
	protected void initTitleView() {
		//标题
		titleBarView = (TitleBarView)findViewById(R.id.title_bar);
		titleBarView.setTitleText("网速测试");
		titleBarView.setCommonTitle(View.VISIBLE,View.VISIBLE,View.GONE);
		titleBarView.setBtnLeft(R.drawable.goodsinto_backbtn_bg);
		titleBarView.setBtnLeftOnclickListener(this);
	}
	@Override
    protected void click(View view) {

		switch (view.getId()) {

		case R.id.btn_ping:
			executePing();
			break;
		
    	case R.id.title_btn_left:
    		this.finish();
    		break;

		default:
			break;
		}
	}

	/**
	 * 发起Ping
	 */
	private void executePing() {
		// Ignores clicks while an earlier ping is still running.
		if (pingThread != null && pingThread.isAlive()) {
			return;
		}
		count = et_count.getText().toString();
		size = et_size.getText().toString();
		time = et_time.getText().toString();
		if (!NetUtil.isNetworkAvailable(getApplicationContext())){
			showToast("无网络连接");
		}else if(TextUtils.isEmpty(count)){
			showToast("请输入发送数据包的数目");
		}else if(TextUtils.isEmpty(size)){
			showToast("请输入发送数据包的大小");
		}else if(TextUtils.isEmpty(time)){
			showToast("请输入发送数据包的间隔时间");
		}else{
			mDialog.setTitle("");
			mDialog.setMessage("");
			result = "";
			// The inputs reach ping as -c count, -i interval in seconds and -s size in bytes.
			postPingRunable(Integer.valueOf(count),Integer.valueOf(time),Integer.valueOf(size));
		}
	}
	
	public void postPingRunable(final int countCmd,final int timeCmd,final int sizeCmd) {
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		final PingBean pingBean = new PingBean();
		// Read on the main thread before the worker starts; an empty string when no shop number is
		// stored.
		final String shopNo = PreferenceUtils.getPrefString(getApplicationContext(), "shopNo", "");
		
		pingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String pingCmd = "ping";
				// 消息数目
				String count = " -c " + countCmd + " ";
				// 发送包大小
				String size = " -s " + sizeCmd + " ";
				// 每次发送数据包的间隔时间（秒）
				String time = " -i " + timeCmd + " ";
				// 拼装最后的ping指令
				// the address to test is the setting ping_ip, PING_IP when unset
				pingCmd += count + time + size + PreferenceUtils.getPrefString(getApplicationContext(), "ping_ip", PING_IP);
				Process process = null;
				boolean lossParsed = false;
				DataOutputStream dos = null;
				BufferedReader successReader = null;
				BufferedReader errorReader = null;
				try {
					// exec(String) splits the command on whitespace, so the extra spaces in the
					// pieces above are harmless.
					process = Runtime.getRuntime().exec(pingCmd);
					pingProcess = process;
					// 获取返回结果
					successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
					String lineStr;

					while ((lineStr = successReader.readLine()) != null){
						if(waitingDialog.isShowing()){
							waitingDialog.dismiss();
						}
						Log.i(TAG, "====receive====:"+lineStr.toString());
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						result = result + lineStr + "\n";
						msg.obj = result;
						mHandler.sendMessage(msg);

						if(lineStr.contains("packet loss")){
							Log.i("Message", "=====Message=====" + lineStr.toString());
							// Worked example: "4 packets transmitted, 4 received, 0% packet loss".
							// "transmitted," is 12 characters, so the received count is " 4 "
							// (spaces kept) up to "received"; "received, " is 10 characters, so
							// the loss rate is "0" up to "%".
							int receivePacketsAmoutEnd = lineStr.indexOf("received");
							int packetLossRateEnd = lineStr.indexOf("%");
							int sendPacketsAmoutStart = lineStr.indexOf("transmitted");
							
							pingBean.setShopNo(shopNo);
							pingBean.setInspectTime(DateUtil.date(System.currentTimeMillis()));
							pingBean.setSources(0);
							pingBean.setSendPacketsAmout(countCmd);
							pingBean.setReceivePacketsAmout(lineStr
									.substring(sendPacketsAmoutStart + 12, receivePacketsAmoutEnd));
							pingBean.setSendPacketsSize(sizeCmd);
							pingBean.setPacketLossRate(lineStr.substring(
									receivePacketsAmoutEnd + 10, packetLossRateEnd));
							pingBean.setInspectIp(FileUtils.getIPAddress(getApplication()));
							pingBean.setMachineModel(Build.MODEL);

							// Only when this line was seen is the result posted in the finally
							// block.
							lossParsed = true;
						}
						if(lineStr.contains("avg")){
							
							// In "rtt min/avg/max/mdev = 20.1/23.4/30.2/4.1 ms" the search starts
							// at index 20, past the header's slashes, and finds the slash at 27;
							// the next dot is at 30, so the whole milliseconds are "23". Splitting
							// on "=" then "/" gives " 20.1", "23.4" and "30.2", the minimum
							// keeping its leading space.
							int speedStart = lineStr.indexOf("/", 20);
							int speedEnd = lineStr.indexOf(".", speedStart);
							String[] responseTime = lineStr.split("=")[1].split("/");
							pingBean.setMinResponseTime(responseTime[0]);
							pingBean.setAvgResponseTime(responseTime[1]);
							pingBean.setMaxResponseTime(responseTime[2]);
							// Integer division of packet size by whole milliseconds. With 64 bytes
							// and avg 23 ms the speed is 2. An avg under 1 ms counts as 1 ms.
							pingBean.setNetworkSpeed(sizeCmd
									/ Math.max(1, Integer.parseInt(lineStr.substring(
											speedStart + 1, speedEnd))));
							// Shows the summary as soon as the times are known; postResult formats
							// it again once the process has ended.
							setDialogMessage(pingBean);
						}
						
						// Pauses timeCmd seconds after each output line; an interrupt from
						// onDestroy throws here and lands in the generic catch.
						Thread.sleep(timeCmd * 1000);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (dos != null) {
							dos.close();
						}
						if (successReader != null) {
							successReader.close();
						}
						if (errorReader != null) {
							errorReader.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Ends the process whichever way the loop stopped; onDestroy may destroy the
					// same process as well.
					if (process != null) {
						process.destroy();
					}
					// Posted because the finally block runs on the worker thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (waitingDialog.isShowing()) {
								waitingDialog.dismiss();
							}
						}
					});
					if (lossParsed) {
						postResult(pingBean);
					}
				}
				
			}
		});
		pingThread.start();
		
	}

	/**
	 * 初始化dialog
	 */
	private void initPingInfoDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(PingActivity.this);
		mDialog = mBuilder.create();
		
	}
	
	/**
	 * 初始化等待对话框
	 */
	private void initWaitDialog(){
		waitingDialog = new CommonProDialog(this, "正在连接中...");
        waitingDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 上报测试结果并显示
	 * @param pingBean
	 */
	private void postResult(final PingBean pingBean){
		//一秒之后
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// One second after the run, on the main thread, the bean's JSON is passed as a
				// quoted string to the page's saveShopNetworkQuality script, then the dialog is
				// shown.
				Gson gson = new Gson();
				webView.loadUrl("javascript:saveShopNetworkQuality('"+gson.toJson(pingBean)+"')");
				Log.e("object", gson.toJson(pingBean));
				// setDialogMessage posts again, so the formatted text is set just after show()
				// returns.
				setDialogMessage(pingBean);
				mDialog.show();
			}
		}, 1000);
	}

	private void setDialogMessage(final PingBean pingBean){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			    // postPingRunable sets sources to 0, so pings run here show the second label.
			    String sources = pingBean.getSources()==1?"POS_PC":"云店通";

				mDialog.setTitle("网速测试结果");
				String minResponseTime = pingBean.getMinResponseTime();
				// Response times stay unset when no "avg" line arrived, so they print as "--"; the
				// literal text "null" gets the same treatment.
				if(TextUtils.isEmpty(minResponseTime)||"null".equals(minResponseTime)){
					minResponseTime = "--";
				}
				String maxResponseTime = pingBean.getMaxResponseTime();
				if(TextUtils.isEmpty(maxResponseTime)||"null".equals(maxResponseTime)){
					maxResponseTime = "--";
				}
				String avgResponseTime = pingBean.getAvgResponseTime();
				if(TextUtils.isEmpty(avgResponseTime)||"null".equals(avgResponseTime)){
					avgResponseTime = "--";
				}
				mDialog.setMessage("店铺编码：" + pingBean.getShopNo() 
						+ "\n检测机器型号：" + pingBean.getMachineModel()
				        + "\n检测时间：" + pingBean.getInspectTime()
		                + "\nip地址：" + pingBean.getInspectIp()
				        + "\n网速：" + pingBean.getNetworkSpeed() + "kb/s" 
		                + "\n数据来源：" + sources
				        + "\n发送数据包数量：" + pingBean.getSendPacketsAmout() + "个"
				        + "\n接收数据包数量：" + pingBean.getReceivePacketsAmout() + "个"
				        + "\n发送数据包大小：" + pingBean.getSendPacketsSize() + "byte"
				        + "\n最小响应时间：" + minResponseTime + "ms"
				        + "\n最大响应时间：" + maxResponseTime + "ms"
				        + "\n平均响应时间：" + avgResponseTime + "ms"
				        + "\n丢包率：" + pingBean.getPacketLossRate()+"%"+"\n");
				
			}
		});
			

	}
	

}
