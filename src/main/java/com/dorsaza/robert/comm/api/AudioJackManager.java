package com.dorsaza.robert.comm.api;

import android.content.Context;
import android.media.AudioManager;
import android.os.HandlerThread;

import com.dorsaza.liu.comm.api.DownloadCallback;
import com.dorsaza.robert.comm.adapter.AdapterCallback;
import com.dorsaza.robert.comm.adapter.AudioCommAdapter;
import com.dorsaza.robert.comm.adapter.CommParameter;
import com.dorsaza.robert.comm.adapter.CommParameter.CommParamType;
import com.dorsaza.robert.comm.control.CCommControllerEx;
import com.dorsaza.robert.comm.control.CommCallback;
import com.dorsaza.robert.comm.control.CommController;
import com.dorsaza.robert.comm.control.ICommDebug;
import com.dorsaza.robert.comm.control.Logger;
import com.dorsaza.robert.comm.setting.AudioCommParam;
import com.dorsaza.robert.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Audio-jack transport kept as a singleton. An exchange moves OPENING to IDLE to SENDING to
 * RECVING and back to IDLE, guarded by lock. Results are re-posted through handler onto
 * callbackThread. In duplex mode the state checks accept any state but closing or closed.
 */
public class AudioJackManager extends CommunicationManagerBase implements AdapterCallback, CommCallback {
	private static final String VERSION = "2.2.22.0301";
	private static final int WAIT_TIMEOUT_MS = 12000;
	private static final int JOIN_TIMEOUT_MS = 10000;
	private static final long CANCEL_TIMEOUT_MS = 8000;
	
	private static final String LOG_FILE_NAME = "I-AudioJackManger.txt";
	private static AudioJackManager instance = null;
	private Context context = null;
	CommController controller = null;
	CommunicationCallBack callBack = null;
	private boolean waiting = false;
	Object lock = new Object();
	private boolean opened = false;
	private Timer timer = null;
	private AudioCommAdapter adapter = null;
	private CalibrateParamCallback calibrateCallback = null;
	private List messageList = new ArrayList<byte[]>();
	private List dataList = new ArrayList<byte[]>();
		
	CommunicationMode communicationMode = CommunicationMode.MODE_DUPLEX;
	ConnectionState state = ConnectionState.STATE_CLOSED;
	CallbackHandler handler = null;
	private HandlerThread callbackThread = null;
	
	/*******************************************************定 义 错 误 码***************************************************************/
	public static final int ERROR_AUDIOJACK_SUCCESS = 0;  /*PoweronTransfer  成功*/
	public static final int ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL = -1;  /*初始化AudioTrack失败*/
	public static final int ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL = -2;  /*初始化AudioRecord失败*/
	public static final int ERROR_AUDIOJACK_SHAKE_FAIL = -3;  /*握手失败*/
	public static final int ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4;  /*未检测设备*/
	/**
	 * These codes share values with the open errors above (-1, -2, -3). A code's meaning depends
	 * on which method returned it.
	 */
	public static final int ERROR_AUDIOJACK_EXCHANGE_NOT_COMPLETE = -1;  /*上次交互未完成*/
	public static final int ERROR_AUDIOJACK_BE_CANCELING = -3;  /*正在重置状态*/
	public static final int ERROR_AUDIOJACK_CANCEL_NOT_NEED = -1;  /*无需重置*/
	public static final int ERROR_AUDIOJACK_DEVICE_NOT_OPEN = -2;  /*音频设备未打开*/
	public static final int ERROR_AUDIOJACK_DECODE_WAVE_FAIL = 3;  /*解码波形失败*/
	public static final int ERROR_AUDIOJACK_MEMORY_NOT_ENOUGH = 4;  /*本地分配内存不足*/
	public static final int ERROR_AUDIOJACK_TIMEOUT = 5;  /*通讯超时*/
	public static final int ERROR_AUDIOJACK_BYTE_FORMAT_ERROR = 6;  /*数据编码或者校验错误*/
	public static final int ERROR_AUDIOJACK_FRAME_FORMAT_ERROR = 7;  /*数据帧格式错误*/
	public static final int ERROR_AUDIOJACK_UNKNOW_ERROR = 8;  /*未知错误*/
	public static final int ERROR_AUDIOJACK_WRITE_DATA_ERROR = 9;  /*发送数据失败*/
	public static final int ERROR_AUDIOJACK_READ_DATA_ERROR = 10;  /*读取数据失败*/
	public static final int ERROR_AUDIOJACK_EXCHANGE_STATE_ERROR = 11;  /*状态错误*/
	public static final int ERROR_AUDIOJACK_CANCEL_SUCCESS = 12;  /*重置成功*/
	public static final int ERROR_AUDIOJACK_CANCEL_FAIL = 13;  /*重置失败*/
	public static final int ERROR_AUDIOJACK_NODEVICEDETECT = 14;  /*设备未检测*/
	public static final int ERROR_AUDIOJACK_AUDIOFOCUSLOSS = 15;  /*音频焦点丢失*/
	public static final String STR_CANCEL_SUCCESS = "Cancel exchange success.";
	public static final String STR_CANCEL_FAILURE = "Cancel exchange failure.";
	
	private AudioJackManager(Context cxt) {
		context = cxt;
		controller = new CCommControllerEx();
		adapter = new AudioCommAdapter(controller, context);
		adapter.setListener(this);
	}

	public static synchronized AudioJackManager getInstance() {
		// Returns null until getInstance(Context) has created the instance.
		return (instance == null) ? null : instance;
	}

	/**
	 * Get instance of AudioJackManager.
	 * 
	 * @param context Context of Activity
	 * @return Instance of AudioJackManager
	 */
	public static synchronized AudioJackManager getInstance(Context context) {
		// The first non-null context fixes the singleton, and later contexts are ignored. With no
		// instance yet, a null context yields null.
		if (null != instance) return instance;
		else if (null == context) return null;
		else instance = new AudioJackManager(context); return instance;
	}
	
	/**
	 * Get version of AudioJackManager and AudioJackManager's  API.
	 * 
	 * @return Version of AudioJackManager and AudioJackManager's  API
	 */
	public static String getLibVersion() {
		return VERSION;
	}

	protected void notifyWaiting() {
		synchronized (lock) {
			waiting = false;
			lock.notify();
		}
	}

	protected void scheduleTimeout(TimerTask task, long delay) {
		synchronized (lock) {
			// A null task or a delay of zero or less is ignored, and any pending timer is kept.
			// Otherwise the previous timer is cancelled, so at most one timeout is ever pending.
			// The timer thread is a daemon and does not hold the process open.
			if (task == null || delay <= 0) return;
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer("Dana.AudioJackManager.Exchange.Timer", true);
			timer.schedule(task, delay);
		}
	}

	/**
	 * Returns false once timeout ms have passed since entry, and true when notifyWaiting cleared
	 * waiting first. lock is released during the wait so the notifying callback can enter. An
	 * interrupt is logged and the wait resumes.
	 */
	protected boolean waitForSignal(long timeout) {
		synchronized (lock) {
			waiting = true;
			long startTime = System.currentTimeMillis();
			do {
				try {
					lock.wait(Math.max(1, timeout - (System.currentTimeMillis() - startTime)));
					if ((System.currentTimeMillis() - startTime) >= timeout) {
						waiting = false;
						return false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (waiting);
			return true;
		}
	}

	protected void cancelTimer() {
		synchronized (lock) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	
	/**
	 * 该功能不支持
	 */
	@Override
	public void breakOpenProcess() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * 耳机是否插入
	 * */
	protected boolean isHeadsetPlugged() {
		return (context != null) ? ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn() : false;
	}

	@Override
	public synchronized boolean calibrateCommParameter(String deviceName, CalibrateParamCallback callback) {
		if (callback == null) return false;
		// The callback is stored before the adapter starts so progress and completion reports
		// reach it. deviceName is not used.
		calibrateCallback = callback;
		return adapter.start();
	}

	/**
	 * This function is not supported for audio jack.
	 */
	@Override
	public void cancelDownload() {
		throw new UnsupportedOperationException();
	}

	/** Cancel exchange.
	 * @return ERROR_AUDIOJACK_DEVICE_NOT_OPEN = -2;	//device not opened, or sending cancel failed
                               ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4;	//no device detect
                               ERROR_AUDIOJACK_BE_CANCELING = -3;	//is canceling
                               ERROR_AUDIOJACK_SUCCESS = 0;	//cancel request sent
	 * */
	@Override
	public synchronized int cancelExchange() {
		synchronized (lock) {
			if ((!controller.isOpened()) || (!opened)) {
				return ERROR_AUDIOJACK_DEVICE_NOT_OPEN;  //-2;  //open first
			} else if (!isHeadsetPlugged()) {
				return ERROR_AUDIOJACK_NO_DEVICE_DETECTED;  //-4;
			} else if ((CommunicationMode.MODE_DUPLEX != communicationMode) && (ConnectionState.STATE_CANCELING == state)) {
				return ERROR_AUDIOJACK_BE_CANCELING;  //-3;  //canceling
			} else {
				cancelTimer();
				// The status request serves as the cancel. The reply arrives through onCancel,
				// which returns the state to idle.
				int ret = controller.sendStatusRequest();
				if (ret == 0) {
					state = ConnectionState.STATE_CANCELING;
					scheduleTimeout(new CancelTimeoutTask(this), CANCEL_TIMEOUT_MS);
					return ERROR_AUDIOJACK_SUCCESS;  //0;
				} else {
					Logger.shareInstance().writeLog(LOG_FILE_NAME, "SendCancel Fail...");
					return ERROR_AUDIOJACK_DEVICE_NOT_OPEN;  //-2;
				}
			}
		}
	}

	public synchronized void closeAudioResource() {
	  closeResource();
	}

	/**
	 * This function closes device handshake and disconnects, release the resources.
	 */
	@Override
	public synchronized void closeDevice() {
		synchronized (lock) {
			if ((controller.isOpened()) && (opened)) {
				cancelTimer();
				if (isHeadsetPlugged()) {
					state = ConnectionState.STATE_CLOSING;
					// The shutdown handshake is tried only while a headset is present. A timeout
					// is only logged, and resources are released anyway.
					if (0 == controller.sendSyncRequest()) {
						if (!waitForSignal(WAIT_TIMEOUT_MS)) {
							Logger.shareInstance().writeLog(LOG_FILE_NAME, "closeDevice waitfor timeout...");
						}
					}
				}
			}
			// Runs on every path, including when the device was never opened.
			closeResource();
		}
	}

	/**
	 * This function closes sound channel resources.
	 */
	@Override
	public synchronized void closeResource() {
		controller.close();
		cancelTimer();
		synchronized (lock) {
			opened = false;
			state = ConnectionState.STATE_CLOSED;
			if (callbackThread != null) {
				// quit() comes first so the looper ends and join can return before its limit.
				callbackThread.quit();
				// A thread cannot end while it runs this code, so joining itself would stall for
				// the full JOIN_TIMEOUT_MS.
				if (callbackThread.getId() != Thread.currentThread().getId()) {
					try {
						callbackThread.join(JOIN_TIMEOUT_MS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				callbackThread = null;
				handler = null;
			}
		}
	}
	
	@Override
	public void downLoad(String port, DownloadCallback callback) {
	  throw new UnsupportedOperationException();
	}
	
	@Override
	public void downLoad(String port, DownloadCallback callback, String path) {		
	  throw new UnsupportedOperationException();
	}

	/**Exchange data using the current callback.
	 * @param data The data to send.
	 * @param timeout Millisecond unit.
	 * @return ERROR_AUDIOJACK_DEVICE_NOT_OPEN = -2;	//device not opened, or sending data failed
                                ERROR_AUDIOJACK_EXCHANGE_NOT_COMPLETE = -1;	//last exchange not complete
                                ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4;	//no device detect
                                ERROR_AUDIOJACK_SUCCESS = 0;	//data sent
	 * */
	@Override
	public synchronized int exchangeData(List data, long timeout) {
		return exchangeData(data, timeout, callBack);
	}

	/**Exchange data triggered direct transmission.
	 * @param data The data to send.
	 * @param timeout Millisecond unit.
	 * @param callBack The data reveiver handler.
	 * @return ERROR_AUDIOJACK_DEVICE_NOT_OPEN = -2;	//device not opened, or sending data failed
                               ERROR_AUDIOJACK_EXCHANGE_NOT_COMPLETE = -1;	//last exchange not complete
                               ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4;	//no device detect
                               ERROR_AUDIOJACK_SUCCESS = 0;	//data sent
	 * */
	@Override
	public synchronized int exchangeData(List data, long timeout, CommunicationCallBack callBack) {
		synchronized (lock) {
			if ((!controller.isOpened()) || (!opened)) {
				return ERROR_AUDIOJACK_DEVICE_NOT_OPEN;
			} else if (!isHeadsetPlugged()) {
				return ERROR_AUDIOJACK_NO_DEVICE_DETECTED;  //-4;
			} else if ((ConnectionState.STATE_IDLE == state)
					|| (CommunicationMode.MODE_DUPLEX == communicationMode)) {
				// The callback is replaced before the send, so it stays in place even when
				// sendData fails.
				this.callBack = callBack;
				cancelTimer();
				
				// Leftovers buffered during an earlier send must not be delivered with this
				// exchange's ack.
				dataList.clear();
				messageList.clear();
				  
				int ret = controller.sendData(StringUtil.ByteList2byteArray(data));
				if (ERROR_AUDIOJACK_SUCCESS == ret) {
					state = ConnectionState.STATE_SENDING;
					// A timeout of zero or less schedules no timeout task.
					scheduleTimeout(new SendTimeoutTask(this), timeout);
					return ERROR_AUDIOJACK_SUCCESS;  //0
				} else {
					Logger.shareInstance().writeLog(LOG_FILE_NAME, "SendData Fail...");
					return ERROR_AUDIOJACK_DEVICE_NOT_OPEN;  //-2
				}
			} else {
				return ERROR_AUDIOJACK_EXCHANGE_NOT_COMPLETE;
			}
		}
	}
	
	/**
	 * 获得已经配对(已知)的蓝牙设备列表(该功能不适用)
	 */
	@Override
	public ArrayList getBondedDevices() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * 获得通信方式
	 */
	@Override
	public int getCommunicationMode() {
		// 1 means duplex. Every other mode reports 0.
		return (CommunicationMode.MODE_DUPLEX == communicationMode) ? 1 : 0;
	}

	public synchronized ICommDebug getDebugCtrl() {
		return Logger.shareInstance();
	}

	@Override
	public DeviceCommunicationChannel getDeviceCommunicationChannel() {
		return DeviceCommunicationChannel.AUDIOJACK;
	}

	@Override
	public synchronized boolean isConnected() {
		synchronized (lock) {
			return (controller.isOpened() && opened) ? isHeadsetPlugged() : false;
		}
	}

	/**
	 * 新下载
	 */
	@Override
	public void newDownload(String appConfigPath, DownloadCallback callback) {
      throw new UnsupportedOperationException();
	}

	//called by controller, notify AudioJackManager,that cancel exchange is success.
	@Override
	public void onCancel(byte[] data) {
		synchronized (lock) {
			if (opened) {
				if ((ConnectionState.STATE_CANCELING == state)
						|| ((CommunicationMode.MODE_DUPLEX == communicationMode) && (ConnectionState.STATE_CLOSING != state) && (ConnectionState.STATE_CLOSED != state))) {
					cancelTimer();
					state = ConnectionState.STATE_IDLE;

					//notify cancel success,stop send or receive operation.
					if (callBack != null) {
						Logger.shareInstance().writeLog(LOG_FILE_NAME, "onCancel : onError cancel success.");
						if (handler != null) {
							handler.postError(AudioJackManager.ERROR_AUDIOJACK_CANCEL_SUCCESS, STR_CANCEL_SUCCESS, callBack);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Receive calibrate parameter complete notification.
	 * 
	 * @param result The calibrate result
	 * @param parameter The calibrate parameter, can be normally used for device connection
	 */
	public void onComplete(int result, AudioCommParam parameter) {
		// Locks this, as calibrateCommParameter does, so the callback cannot be swapped
		// mid-report.
		synchronized (this) {
			if (calibrateCallback != null) calibrateCallback.onComplete(result, new CommParameter(parameter, CommParamType.TYPE_AUDIOJACK));
		}
	}
	
	/**
	 * Callback for calibrate complete.
	 * 
	 * @param result The calibrate result
	 * @param parameter The calibrate parameter, an AudioCommParam
	 */
	@Override
	  public void onComplete(int result, Object parameter) {
		onComplete(result, (AudioCommParam) parameter);
	}

	//called by controller,notify AudioJackManager,that data is received.
	@Override
	public void onData(byte[] data) {
		synchronized (lock) {
			if (opened) {
				if ((ConnectionState.STATE_RECVING == state)
						|| ((CommunicationMode.MODE_DUPLEX == communicationMode) && (ConnectionState.STATE_CLOSING != state) && (ConnectionState.STATE_CLOSED != state))) {
					// Any data block ends the exchange: the timeout is cancelled and the state
					// returns to idle.
					cancelTimer();
					state = ConnectionState.STATE_IDLE;
					if (callBack != null) {
						Logger.shareInstance().writeLog(LOG_FILE_NAME, "onData : onReceive = " + data.length);
						if (handler != null) {
							handler.postData(data, callBack);
						}
					}
				} else if (ConnectionState.STATE_SENDING == state) {
					//receive before send onSendOK.
					dataList.clear();  //ensure only one data.
					dataList.add(data);
					Logger.shareInstance().writeLog(LOG_FILE_NAME, "onData : sending but recv data,then add to dataList");
				}
			}
		}
	}

	@Override
	public void onDevicePlugged() {
	}

	@Override
	public void onDeviceUnplugged() {
	}

	//called by contoller,notify AudioJackManager,that error occur.
	@Override
	public void onError(int errorCode, String errorInfo) {
		synchronized (lock) {
			//map controller error codes to ERROR_AUDIOJACK_* codes
			switch (errorCode) {
				// Code -11 returns before notifyWaiting, so it neither reaches the callback nor
				// wakes a pending open or close.
				case -11:
					return;
				case -10:
					errorCode = AudioJackManager.ERROR_AUDIOJACK_NODEVICEDETECT;
					break;
				case -9:
					errorCode = AudioJackManager.ERROR_AUDIOJACK_AUDIOFOCUSLOSS;
					break;
				case -6:
					errorCode = AudioJackManager.ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL;
					break;
				case -5:
					errorCode = AudioJackManager.ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL;
					break;
				case -4:
					errorCode = AudioJackManager.ERROR_AUDIOJACK_READ_DATA_ERROR;
					break;
				case -3:
				case -1:
					errorCode = AudioJackManager.ERROR_AUDIOJACK_WRITE_DATA_ERROR;
					break;
				case -2:
					errorCode = AudioJackManager.ERROR_AUDIOJACK_TIMEOUT;
					break;
				default:
					errorCode = AudioJackManager.ERROR_AUDIOJACK_UNKNOW_ERROR;
					break;
			}
			if (opened) {
				// Losing the device marks the link closed, so exchangeData and cancelExchange
				// return ERROR_AUDIOJACK_DEVICE_NOT_OPEN until it is reopened.
				if (AudioJackManager.ERROR_AUDIOJACK_NODEVICEDETECT == errorCode) {
					opened = false;
				}
				//ConnectionState: RECVING, SENDING, CANCELING of Master-Slave, or any open state of duplex mode.
				if ((ConnectionState.STATE_RECVING == state)
						|| (ConnectionState.STATE_SENDING == state)
						|| ((ConnectionState.STATE_CANCELING == state) && (CommunicationMode.MODE_MASTERSLAVE == communicationMode))
						|| ((CommunicationMode.MODE_DUPLEX == communicationMode) && (ConnectionState.STATE_CLOSING != state) && (ConnectionState.STATE_CLOSED != state))) {
					cancelTimer();
					state = ConnectionState.STATE_IDLE;
					if (callBack != null) {
						Logger.shareInstance().writeLog(LOG_FILE_NAME, "onError : onError [" + errorCode + "] " + errorInfo);
						if (handler != null) {
							handler.postError(errorCode, errorInfo, callBack);
						}
					}
				}
			}
			// Every other error wakes a waiting openDevice or closeDevice. Open then fails with
			// ERROR_AUDIOJACK_SHAKE_FAIL because opened is still false.
			notifyWaiting();
		}
	}
	  
	/**
	 * Callback for calibrate information.
	 * 
	 * @param info The calibrate information description
	 * @param parameter The calibrate parameter
	 */
	public void onInformation(String info, AudioCommParam parameter) {
		synchronized (this) {
			if (calibrateCallback != null) calibrateCallback.onInformation(info);
		}
	}
	
	/**
	 * Callback for calibrate information.
	 * 
	 * @param info The calibrate information description
	 * @param parameter The calibrate parameter
	 */
	@Override
	public void onInformation(String info, Object parameter) {
		onInformation(info, (AudioCommParam)parameter);
	}

	@Override
	public void onMessage(byte[] data){
		synchronized (lock) {
			if (opened) {
				// Messages are interim. Unlike onData, they leave the timer and state untouched,
				// so the exchange stays open.
				if ((ConnectionState.STATE_RECVING == state)
						|| ((CommunicationMode.MODE_DUPLEX == communicationMode) && (ConnectionState.STATE_CLOSING != state) && (ConnectionState.STATE_CLOSED != state))) {
					if (callBack != null) {
						if (handler != null) {
							handler.postMessage(data, callBack);
						}
					}
				} else if (ConnectionState.STATE_SENDING == state) {
					messageList.add(data);
					Logger.shareInstance().writeLog(LOG_FILE_NAME, "onData : sending but recv message,then add to messageList = " + messageList.size());
				}
			}
		}
	}

	//called by controller,notify AudioJackManager,that setup handshake is OK,communication can begin.
	@Override
	public void onParameter(byte[] data) {
		synchronized (lock) {
			if ((waiting) && (ConnectionState.STATE_OPENING == state)) {
				cancelTimer();
				opened = true;
				Logger.shareInstance().writeLog(LOG_FILE_NAME, "onParameter : open success");
				notifyWaiting();
			}
		}
	}
	
	/**
	 * Callback for calibrate progress
	 * 
	 * @param progress The calibrate progress
	 */
	@Override
	public void onProgress(double progress) {
		synchronized (this) {
			if (calibrateCallback != null) calibrateCallback.onProgress(progress);
		}
	}

	//called by controller,notify AudioJackManager,that data is send successfully.
	@Override
	public void onSend(byte ack) {
		synchronized (lock) {
			// Only the ack byte 'D' counts as send complete. Other ack values are ignored.
			if ((opened) && ((ack == 'D')
					&& ((ConnectionState.STATE_SENDING == state)
							|| ((CommunicationMode.MODE_DUPLEX == communicationMode) && (ConnectionState.STATE_CLOSING != state) && (ConnectionState.STATE_CLOSED != state))))) {
				state = ConnectionState.STATE_RECVING;
				if (callBack != null) {
					Logger.shareInstance().writeLog(LOG_FILE_NAME, "onSend : onSendOK");
					if (handler != null) {
						handler.postSendComplete(callBack);
					}
					
					//deliver messages received while sending.
					if (messageList.size() > 0) {
						Logger.shareInstance().writeLog(LOG_FILE_NAME, "onSend : onProgress = " + messageList.size());
						if (handler != null) {
							for (int i = 0; i < messageList.size(); i++) {
								handler.postMessage((byte[])messageList.get(i), callBack);
							}
						}
						messageList.clear();
					}
					//deliver data received while sending.
					if (dataList.size() > 0) {
						cancelTimer();
						state = ConnectionState.STATE_IDLE;
						Logger.shareInstance().writeLog(LOG_FILE_NAME, "onSend : onReceive = " + dataList.size());
						if (handler != null) {
							handler.postData((byte[])dataList.get(dataList.size() - 1), callBack);
						}
						dataList.clear();
					}
				}
			}
		}
	}

	//called by controller,notify AudioJackManager,that shutdown handshake is OK,communication can over.
	@Override
	public void onShutdown(byte[] data) {
		synchronized (lock) {
			// Counts only while closeDevice is waiting in STATE_CLOSING, so a late shutdown reply
			// is ignored.
			if ((waiting) && (ConnectionState.STATE_CLOSING == state)) {
				cancelTimer();
				state = ConnectionState.STATE_CLOSED;
				Logger.shareInstance().writeLog(LOG_FILE_NAME, "onShutdown : close success");
				notifyWaiting();
			}
		}
	}

	/**Open device for data exchange.
	 * @param deviceName The name of the device.
	 * @return ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL = -1
                                ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL = -2
                                ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4
                                ERROR_AUDIOJACK_SHAKE_FAIL = -3
                                ERROR_AUDIOJACK_SUCCESS = 0
	 * */
	@Override
	public synchronized int openDevice(String deviceName) {
		return openDevice(deviceName, (CommParameter) null);
	}
	
	/**Open device for data exchange.
	 * @param deviceName The name of the device.
	 * @param parameter The parameters for the communication.
	 * @return ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL = -1
                                ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL = -2
                                ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4
                                ERROR_AUDIOJACK_SHAKE_FAIL = -3
                                ERROR_AUDIOJACK_SUCCESS = 0
	 * */
	@Override
	public int openDevice(String deviceName, CommParameter parameter) {
		// This overload opens in master-slave mode with no callback. The overload that takes only
		// a callback opens in duplex mode.
		return openDevice(deviceName, parameter, null, CommunicationMode.MODE_MASTERSLAVE);
	}

	/**Open device for data exchange.
	 * @param deviceName The name of the device.
	 * @param parameter The parameters for the communication.
	 * @param callBack The callback.
	 * @param mode The communication mode.
	 * @return ERROR_AUDIOJACK_DEVICE_NOT_OPEN = -2;	//open failed
                                ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4;	//no device detect
                                ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL = -1;	//init audiotrack fail
                                ERROR_AUDIOJACK_SUCCESS = 0;	//PoweronTransfer  sucess
                                ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL = -2;	//init audiorecord fail
                                ERROR_AUDIOJACK_SHAKE_FAIL = -3;	//handshake fail
	 * */
	@Override
	public synchronized int openDevice(String deviceName, CommParameter parameter, CommunicationCallBack callBack, CommunicationMode mode) {
		// Releases any earlier session, so a second open restarts the link instead of failing.
		closeResource();  //ensure all resource is released.
		
		if (!isHeadsetPlugged()) {
			return ERROR_AUDIOJACK_NO_DEVICE_DETECTED;  //-4
		}
		
		AudioCommParam communicationParameter = null;
		if (parameter != null) communicationParameter = parameter.getAudioCommParam();  //if null, use default value.
		int error = ERROR_AUDIOJACK_DEVICE_NOT_OPEN;  //-2;
		// Only -6 and -5 are retried, and any other failure returns at once. The last code wins:
		// -6, -6, 0 opens, while -6, -5, -5 reports ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL.
		for (int i = 0; i < 3; i ++) {  //try 3 times.
			int ret = controller.open(communicationParameter, context,this);
			if (ERROR_AUDIOJACK_SUCCESS == ret) {
				error = ERROR_AUDIOJACK_SUCCESS;
				break;
			} else {
				switch (ret) {
					//init audiotrack error
					case -6:
						error = ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL;  //-1;
						closeResource();
						break;
					//init audiorecord error
					case -5:
						error = ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL;  //-2;
						closeResource();
						break;
					//unknow error
					default:
						closeResource();
						return ERROR_AUDIOJACK_DEVICE_NOT_OPEN;  //-2;
				}
			}
		}
		if (ERROR_AUDIOJACK_SUCCESS != error) {
			return error;
		}
		synchronized (lock) {
			this.callBack = callBack;
			communicationMode = mode;
			cancelTimer();
			// Only onParameter sets opened, and only while waiting in STATE_OPENING, so a
			// handshake reply after the timeout is ignored.
			opened = false;
			// The callback thread and handler must exist before the handshake is sent, because
			// every callback posts through handler and drops delivery when it is null.
			callbackThread = new HandlerThread("Dana.AudioJackManager.CallBackThread");
			callbackThread.start();
			handler = new CallbackHandler(this, callbackThread.getLooper());

			if (0 != controller.sendParameter()){  //send handshake
				closeResource();
				return ERROR_AUDIOJACK_SHAKE_FAIL;  //-3
			}
			state = ConnectionState.STATE_OPENING;
			// The wait releases lock, so onParameter or onError can only run from here on, and
			// both see STATE_OPENING because it was set while the lock was still held. A true
			// result only means something cleared waiting, so success is judged by opened below.
			if (!waitForSignal(WAIT_TIMEOUT_MS)) {
				Logger.shareInstance().writeLog(LOG_FILE_NAME, "openDevice waitfor timeout...");
			}
			if (opened) {
				state = ConnectionState.STATE_IDLE;
				return ERROR_AUDIOJACK_SUCCESS;  //0	//PoweronTransfer  sucess
			}
			closeResource();
			return ERROR_AUDIOJACK_SHAKE_FAIL;  //-3
		}
	}


	/**Open device for data exchange,using default parameter: null,and using default mode: MODE_DUPLEX.
	 * @param deviceName The device path.
	 * @return ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL = -1
                                ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL = -2
                                ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4
                                ERROR_AUDIOJACK_SHAKE_FAIL = -3
                                ERROR_AUDIOJACK_SUCCESS = 0
	 * */
	@Override
	public int openDevice(String deviceName, CommunicationCallBack callBack) {
		return openDevice(deviceName, (CommParameter) null, callBack, CommunicationMode.MODE_DUPLEX);
	}

	/**Open device for data exchange,using default parameter: null,with mode at last param.
	 * @param deviceName The device path.
	 * @param callBack The callback.
	 * @param mode The communication mode.
	 * @return ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL = -1
                                ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL = -2
                                ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4
                                ERROR_AUDIOJACK_SHAKE_FAIL = -3
                                ERROR_AUDIOJACK_SUCCESS = 0
	 * */
	@Override
	public synchronized int openDevice(String deviceName, CommunicationCallBack callBack, CommunicationMode mode) {
		return openDevice(deviceName, (CommParameter) null, callBack, mode);
	}
	

	/**Audioport do not support setpin,openDevice(device,callBack) is called inside.
	 * @param deviceName The device path.
	 * @param setPin The pin, place holder for audiojack,empty is OK.
	 * @param callBack The callback.
	 * @return ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL = -1
                                ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL = -2
                                ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4
                                ERROR_AUDIOJACK_SHAKE_FAIL = -3
                                ERROR_AUDIOJACK_SUCCESS = 0
	 * */
	@Override
	public int openDeviceWithSetpin(String deviceName, String setPin, CommunicationCallBack callBack) {
		return openDevice(deviceName, callBack);
	}

	/**Audioport do not support setpin,openDevice(device,callBack,mode) is called inside.
	 * @param deviceName The device path.
	 * @param setPin The pin, place holder for audiojack,empty is OK.
	 * @param callBack The callback.
	 * @param mode The communication mode.
	 * @return ERROR_AUDIOJACK_INIT_AUDIOTRACK_FAIL = -1
                                ERROR_AUDIOJACK_INIT_AUDIORECORD_FAIL = -2
                                ERROR_AUDIOJACK_NO_DEVICE_DETECTED = -4
                                ERROR_AUDIOJACK_SHAKE_FAIL = -3
                                ERROR_AUDIOJACK_SUCCESS = 0
	 * */
	@Override
	public int openDeviceWithSetpin(String deviceName, String setPin, CommunicationCallBack callBack, CommunicationMode mode) {
		return openDevice(deviceName, callBack, mode);
	}

	/**
	 * Stop the calibrate process.
	 */
	@Override
	public synchronized void stopCalibrate() {
		adapter.stop();
	}
}
