/*
 * Adapts a native soft-decode engine to the BarcodeDecoder contract as a lazily created singleton.
 * open initialises the service and registers SoftScanCallback. startScan records a start time and
 * marks a scan in progress. The engine callback runs off the main thread: it splits the raw buffer
 * into an AIM id and payload bytes, then posts a Message to a main-looper Handler. That Handler
 * builds a BarcodeEntity and passes it to the registered DecodeCallback. open must succeed before
 * scanEnable or scanDisable do anything, and a callback must be set or results are dropped.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dawn.decoderapijni.ServiceTools;
import com.dawn.decoderapijni.SoftEngine;
import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.barcode.symbol.DlBarcodeSymbol;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DL2DSoftDecoder extends BarcodeDecoder {
	private static DL2DSoftDecoder dl2DSoftDecoder;
	private String TAG = "DL2DSoftDecoder";

	private BarcodeDecoder.DecodeCallback scanCallbackListener = null;
	/**
	 * True from a successful startScan until the engine calls back, stopScan runs or close runs.
	 * While it is true, startScan refuses to start another scan.
	 */
	private AtomicBoolean isIdle = new AtomicBoolean(false);

	/**
	 * Set by startScan and subtracted in the callback to get decode time in ms; for example, a
	 * start at 1000 and a callback at 1250 gives 250.
	 */
	private long decodeStartTime = System.currentTimeMillis();

	public static DL2DSoftDecoder getInstance() {
		if (dl2DSoftDecoder == null) {
			synchronized (DL2DSoftDecoder.class) {
				if (dl2DSoftDecoder == null) {
					dl2DSoftDecoder = new DL2DSoftDecoder();
				}
			}
		}
		return dl2DSoftDecoder;
	}
	private DL2DSoftDecoder() {

	}


	/**
	 * what becomes the entity's error code in handleMessage. For example, 7 and -1 both fall to
	 * the default branch, giving errCode 7 or -1 with resultCode -2.
	 */
	private void sendMsg(String msg, int resultCode) {
		LogUtility.myLogDebug(TAG, "sendMsg  data=" + msg);
		Message tmpMessage = new Message();
		Bundle tmpBundle = new Bundle();
		tmpBundle.putString("msg_str", msg);
		tmpMessage.setData(tmpBundle);
		tmpMessage.what = resultCode;
		handler.sendMessage(tmpMessage);
	}

	/**
	 * Runs on the engine's thread and only forwards work through handler, so the listener is
	 * always invoked on the main looper.
	 */
	class SoftScanCallback implements SoftEngine.ScanningCallback {

		@Override
		public int onScanningCallback(int param1, int param2, byte[] param3, int param4) {
			LogUtility.myLogDebug(TAG, "onScanningCallback  eventCode=" + param1+"  length="+param4);
			// Cleared on every event, success or not, so the next startScan is allowed.
			isIdle.set(false);
			// Event 1 carries a decode result. Any other event is reported with errCode -1, and
			// the engine's code appears only in the log text.
			if ( 1 == param1 ) {
				if ( null== param3 ) {
					sendMsg("onScanningCallback data==null ",7);
					return 0;
				}
				LogUtility.myLogDebug(TAG,"原始数据 param2 ="
						+ StringUtility.bytesHexString(param3,param4));

				// Buffer layout: the AIM id is NUL-terminated at the start, and the payload runs
				// from offset 128 up to param4. The buffer must be at least 129 bytes long and at
				// least param4 long.
				if ( param3.length<param4 || param3.length<129 ) {
					sendMsg("onScanningCallback 数据长度不够 ",7);
					return 0;
				}
				int index = 0;
				// Stops at the first zero byte, so index is the AIM id length; three bytes
				// followed by 0 gives index 3.
				while ( 0 != param3[index] ) {
					index++;
				}

				long decodeTime = System.currentTimeMillis() - decodeStartTime;
				 //条码制式
				String aimId = new String(param3, 0, index);

				// With param4 = 140 this copies bytes 128 to 139, a 12-byte payload.
				byte[] msgBytes = Arrays.copyOfRange(param3, 128, param4); // 条码内容

				//发送主线程消息
					Message tmpMessage = new Message();
					Bundle tmpBundle = new Bundle();
					tmpBundle.putInt("decodeTime", (int) decodeTime);
					tmpBundle.putString("aimId", aimId);
					tmpBundle.putByteArray("msgBytes", msgBytes);
					tmpMessage.setData(tmpBundle);
					tmpMessage.what = 1;
					handler.sendMessage(tmpMessage);
			}else {
				sendMsg("onScanningCallback event code:" + param1,-1);
			}
			return 0;
		}
	}





	/**
	 * Bound to the main looper so onDecodeComplete runs on the UI thread. Every branch reports
	 * only when a listener is set, otherwise the message is dropped. resultCode is 1 on success,
	 * -1 for code 2, 0 for code 4 and -2 for the rest.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (scanCallbackListener != null) {
						BarcodeEntity result = new BarcodeEntity();
						result.setErrCode(0);
						result.setResultCode(-2);
						scanCallbackListener.onDecodeComplete(result);
					}
					break;
				case 1: { // 解码成功
					byte[] message = msg.getData().getByteArray("msgBytes");

					String aimId = msg.getData().getString("aimId");
					int decodeTime = msg.getData().getInt("decodeTime");
					// Decoded with the platform default charset; the raw bytes are still passed
					// along through setBarcodeBytesData.
					String data = new String(message);


					LogUtility.myLogDebug(TAG, "aimId:" + aimId + " data:"+ data);
					if (scanCallbackListener != null) {
						BarcodeEntity result = new BarcodeEntity();
						result.setResultCode(1);
						result.setBarcodeData(data);
						result.setBarcodeBytesData(message);
						// The symbology id comes from the AIM id, and the barcode name is then
						// looked up from that id.
						int symbologyId = DlBarcodeSymbol.getInstance().getSymbolIdByAIM(aimId);

						result.setBarcodeSymbology(symbologyId);
						String barcodeName = BarcodeSymbolUtility.getInstance().getBarcodeName(result.getBarcodeSymbology());
						result.setBarcodeName(barcodeName);

						result.setAimId(aimId);
						result.setDecodeTime(decodeTime);

						scanCallbackListener.onDecodeComplete(result);
					}
				}
				break;
				case 2:
					if (scanCallbackListener != null) {
						BarcodeEntity result = new BarcodeEntity();
						result.setErrCode(2);
						result.setResultCode(-1);
						scanCallbackListener.onDecodeComplete(result);
					}
					break;
				case 3:
					if (scanCallbackListener != null) {
						BarcodeEntity result = new BarcodeEntity();
						result.setErrCode(3);
						result.setResultCode(-2);
						scanCallbackListener.onDecodeComplete(result);
					}
					break;
				case 4:
					if (scanCallbackListener != null) {
						BarcodeEntity result = new BarcodeEntity();
						result.setErrCode(4);
						result.setResultCode(0);
						scanCallbackListener.onDecodeComplete(result);
					}
					break;
				case 5:
					if (scanCallbackListener != null) {
						BarcodeEntity result = new BarcodeEntity();
						result.setErrCode(5);
						result.setResultCode(-2);
						scanCallbackListener.onDecodeComplete(result);
					}
					break;
				case 6:
					if (scanCallbackListener != null) {
						BarcodeEntity result = new BarcodeEntity();
						result.setErrCode(6);
						result.setResultCode(-2);
						scanCallbackListener.onDecodeComplete(result);
					}
					break;
				default:
					if (scanCallbackListener != null) {
						BarcodeEntity result = new BarcodeEntity();
						result.setErrCode(msg.what);
						result.setResultCode(-2);
						scanCallbackListener.onDecodeComplete(result);
					}
					break;
			}
		}
	};

	public String ScanGet(String param1, String param2) {
		LogUtility.myLogDebug(TAG, "ScanGet  Id="+param1 + "  Param1="+ param2 );
		return SoftEngine.getInstance().ScanGet( param1,  param2);
	}

	public boolean ScanSet(String param1, String param2, String param3) {
		LogUtility.myLogDebug(TAG, "ScanSet  Id="+param1 + "  Param1="+ param2 +"  Param2="+ param3);
		int ret = SoftEngine.getInstance().ScanSet( param1,  param2, param3);
		// Any negative engine return means failure; zero or positive counts as success.
		return (ret < 0) ? false : true;
	}

	@Override
	public void close() {
		LogUtility.myLogDebug(TAG, "close()");
		// Also clears the open flag and the scan-in-progress flag, so after a later open startScan
		// is not blocked by a stale scan.
		ServiceTools.getInstance().deInit();
		setOpen(false);
		isIdle.set(false);
	}

	/**
	 * 获取1D码制参数
	 * @return List<CodeEnableBean> 码制集合列表
	 */
	public List<CodeEnableBean> get1DCodeEnableList(){
		return ServiceTools.getInstance().get1DCodeEnableList();
	}

	/**
	 * 获取2D 码制参数
	 * @return List<CodeEnableBean> 码制集合列表
	 */
	public List<CodeEnableBean> get2DCodeEnableList(){
		return ServiceTools.getInstance().get2DCodeEnableList();
	}

	/**
	 * 其它码制
	 * @return List<CodeEnableBean> 码制集合列表
	 */
	public List<CodeEnableBean> getOtherCodeEnableList(){
		return ServiceTools.getInstance().getOtherCodeEnableList();
	}

	/**
	 *
	 * @param id 获取能力id
	 * @return List<AttrHelpBean>
	 */
	public List<AttrHelpBean> getAttrHelpsBeans(String id){
		return ServiceTools.getInstance().getAttrHelpsBeans(id);
	}

	@Override
	public String getDecoderSVersionInfo() {
		LogUtility.myLogDebug(TAG, "getDecoderSVersionInfo()");
		return SoftEngine.getInstance().getDecodeVersion();
	}

	@Override
	public boolean open(Context context) {
		// The open flag follows the init result even on failure, and the callback is registered
		// either way.
		boolean result =ServiceTools.getInstance().startInit();
		LogUtility.myLogDebug(TAG, "open() result="+result);
		setOpen(result);
		SoftEngine.getInstance().setScanningCallback(new SoftScanCallback());
		return result;
	}

	public boolean scanDisable() {
		// scanDisable and scanEnable both need a successful open and otherwise return false
		// without touching the engine.
		if (!isOpen()) {
			LogUtility.myLogInfo(TAG, "scanDisable()   isOpen()=false");
			return false;
		}
		LogUtility.myLogInfo(TAG, "scanDisable() begin ");
		boolean nRet = SoftEngine.getInstance().Close();
		LogUtility.myLogInfo(TAG, "scanDisable() end nRet: " +nRet);
		return nRet;
	}

	public boolean scanEnable() {
		if (!isOpen()) {
			LogUtility.myLogInfo(TAG, "scanEnable()   isOpen()=false");
			return false;
		}
		LogUtility.myLogInfo(TAG, "scanEnable() begin ");
		boolean result = SoftEngine.getInstance().Open();
		LogUtility.myLogInfo(TAG, "scanEnable() end reuslt: "+result);
		return result;
	}

	/**
	 * @param data 分包升级数据
	 * @param len 分包数据长度
	 */
	public boolean scanUpdate(byte[] data,int len) {
		LogUtility.myLogDebug(TAG, "scanUpdate()  data="+len);
		// Sends one chunk of len bytes; returns true only when the service answers 0.
		int result = ServiceTools.getInstance().scanUpdate(data,len);
		LogUtility.myLogDebug(TAG, "scanUpdate() result=" + result);
		return result == 0;
	}

	@Override
	public void setDecodeCallback(DecodeCallback cb) {
		// Replaces any earlier listener; passing null makes the handler drop every result.
		this.scanCallbackListener = cb;
	}

	public void setFocusDecodeCalibration(){
		LogUtility.myLogDebug(TAG, "setFocusDecodeCalibration");
		SoftEngine.getInstance().setFocusDecodeCalibration();
	}

	public void setFocusDecodeEnable(boolean enable){
		LogUtility.myLogDebug(TAG, "setFocusDecodeEnable ="+enable);
		SoftEngine.getInstance().setFocusDecodeEnable( enable ? 1 :0);
	}

	@Override
	public void setTimeOut(int timeOut) {
		LogUtility.myLogDebug(TAG,"setTimeOut()  timeOut="+timeOut);
		// timeOut is taken in seconds and the engine gets milliseconds, so 5 becomes 5000.
		SoftEngine.getInstance().setScanTimeout(timeOut * 1000);
	}

	@Override
	public boolean startScan() {
		if (isIdle.get()) {
			LogUtility.myLogDebug(TAG,"startScan()  还在扫描中");
			return false;
		}
		// Recorded before the service call, so the reported decode time includes start latency.
		decodeStartTime = System.currentTimeMillis();

		boolean result = ServiceTools.getInstance().startScan();
		LogUtility.myLogDebug(TAG,"startScan()  result="+result);
		// The flag is set only when the start succeeded, so a failed start does not block the next
		// attempt.
		if (result) {
			isIdle.set(true);
		}
		return result;
	}

	@Override
	public void stopScan() {
		LogUtility.myLogDebug(TAG, "stopScan()");
		ServiceTools.getInstance().stopScan();
		// Cleared whatever the service does, so startScan works again right away.
		isIdle.set(false);
	}

}
