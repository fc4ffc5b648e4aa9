/*
 * Runs device open, close and send requests on the looper passed in, choosing the step by
 * `msg.what`, so these requests are handled one at a time. Open and close run under `driver.lock`
 * and report their outcome to `driver.listener` according to the device's type. A send clears any
 * partial reply and any pending timeout, hands the instruction bytes to the device, and on success
 * schedules message 0 on `timeoutHandler`. Replies come back through `callBack`, which calls
 * `resetCommunication` again once a reply, error or timeout ends the exchange.
 */
package com.dorsaza.umsicc.driver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dorsaza.liu.comm.api.BluetoothManager;
import com.dorsaza.robert.comm.api.AudioJackManager;
import com.dorsaza.robert.comm.api.CommunicationCallBack;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;

/**
 * 通信管理 
 */
class CommunicationHandler extends Handler {

	private static final String TAG = "CommunicationHandler";
	final ActionContextProvider driver;
	/**
	 * The one callback passed both to the device on open and to the timeout handler;
	 * `resetCommunication` casts it to `DeviceCallbackHandler`, so it must stay that type.
	 */
	private CommunicationCallBack callBack = new DeviceCallbackHandler(this);

	public static final int MSG_OPEN = 0;
	public static final int MSG_CLOSE = 1;
	public static final int MSG_SEND = 2;

	/**
	 * Holds the delayed message 0 scheduled after each successful send; removing it in
	 * `resetCommunication` cancels the pending timeout.
	 */
	private CommunicationTimeoutHandler timeoutHandler;

	public CommunicationHandler(ActionContextProvider driver, Looper looper) {
		super(looper);
		this.driver = driver;
		// Built on the same looper, so its messages run on the same thread as this handler's.
		timeoutHandler =new CommunicationTimeoutHandler(driver, looper, callBack);
	}

	/**
	 * With a null device neither `instanceof` test matches, so the listener gets error 0 instead
	 * of a close notice.
	 */
	private void closeDevice(){
		synchronized (driver.lock) {	
			if (driver.device != null) {
				driver.device.closeDevice();
				driver.device.closeResource();
			}
			if(driver.device instanceof AudioJackManager){
				driver.listener.onCloseAudioDeviceSucc();
			}else if(driver.device instanceof BluetoothManager){
				driver.listener.onDisconnectBlueDeviceSucc();
			}else{
				driver.listener.onError(0, "未知设备类型");
			}
			timeoutHandler.removeCallbacksAndMessages(null);
			driver.timeoutHandler.removeCallbacksAndMessages(null);
			// Pending messages are removed before the field is cleared, so nothing already queued
			// on it fires after close.
			driver.timeoutHandler = null;
			Looper looper = driver.looperThread.getLooper();
			if (looper != null) {
				looper.quit();
			}
			driver.looperThread = null;
			// Clearing the current action lets the manager classes accept new calls, since they
			// reject with error 11 while one is set.
			CurrentAction.setCurrent(null);
		}
	}

	private void openDevice(String tty) {

		synchronized (driver.lock) {	
			int rtn = 0;
			// Clears reassembly state first, so bytes left from an earlier exchange are not joined
			// to the first reply on the new connection.
			resetCommunication();
			if(driver.device != null){
				rtn = driver.device.openDevice(tty, callBack);
				if (rtn == 0) {
					if(driver.device instanceof AudioJackManager){
						driver.listener.onOpenAudioDeviceSucc();
					}else if(driver.device instanceof BluetoothManager){
						driver.listener.onOpenBlueDeviceSucc();
					}else{
						// A successful open on an unknown device type reports 13 and returns
						// without the generic failure below.
						driver.listener.onError(13, "未知设备类型");
					}
					return;
				}
			}
			Log.d(TAG, "openDevice return " + rtn);
			// Reached both when the device is null and when `openDevice` returns non-zero.
			driver.listener.onError(13, "连接设备失败");
		}
	}

	/**
	 * Empties the reply buffer and cancels the pending timeout message; it runs before every open
	 * and send, and the callback calls it whenever a reply, error or timeout ends an exchange.
	 */
	final void resetCommunication() {
		driver.log("resetCommunication");
		((DeviceCallbackHandler) callBack).resetBuffer();
		timeoutHandler.removeMessages(0);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_OPEN:
			String tty = (String) msg.obj;
			openDevice(tty);
			break;
		case MSG_CLOSE:
			closeDevice();
			break;
		case MSG_SEND:
			resetCommunication();
			Instruction entity = (Instruction) msg.obj;
			// `arg1` is widened to `long` and later used as a delay in milliseconds.
			long timeout = msg.arg1;

			if (entity != null) {

				driver.log("send data " + ByteUtils.toString(entity.getData()));
				if (driver.device == null) {
					Log.e(TAG, "mCommManager is null");
					driver.reportError(14, "异常连接断开");
				} else {
					int rtn = driver.device.exchangeData(entity.getData(), timeout);
					if (rtn == 0) {
						// For example, `arg1` = 60000 fires message 0 after 60 s unless a reply or
						// error removes it first.
						timeoutHandler.sendEmptyMessageDelayed(0, timeout);
						Log.d(TAG, "timeout is " + timeout);
					} else {
						Log.d(TAG, "exchangeData error : " + rtn);
						driver.reportError(12, "与设备通信失败");
					}
				}
			} else {
				Log.e(TAG, "Instruction is null");
				driver.reportError(12, "数据错误");
			}
		}
	}
}
