package com.newland.umsswipe.impl;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.usb.UsbV100ConnParams;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;

public class NewlandMe30Pos implements UMSSwipeICC {

	/**
	 * Each message is written to both the UMS logger and the Newland logger.
	 */
	static class logger {
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory
				.getLogger(NewlandMe30Pos.class.getSimpleName());
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory
				.getLogger(NewlandMe30Pos.class.getSimpleName());
		public static void debug(String s) {
			umsLogger.debug(s);
			newlandLogger.debug(s);
		}

		public static void error(String s) {
			umsLogger.debug(s);
			newlandLogger.debug(s);
		}
	}

	// 为APP提供的回调接口类。
	private UMSSwipeICCDelegate umsSwipeBasicDelegate;
	// 设备驱动
	private DeviceDriver driver;
	// 设备处理实类
	private Device device;

	// 超时时间
	public static final Integer TIMEOUT = 60;

	// 设备电量的文本描述
	private String batteryLevel;
	// 设备电量的级别
	private UMSSwipeBasic.BatteryStatus batteryStatus;
	// 设备连接状态
	private TagConstent.BTDeviceInnerState btstate;
	// 设备环境上下文
	private Context context;
	// 目前通信是否为蓝牙模式
	public boolean isBlueTooth = true;

	/**
	 * 初始化创建POS设备管理类，默认使用蓝牙连接。
	 * 
	 * @param context
	 *            : 设备环境上下文
	 */
	public NewlandMe30Pos(Context context) {
		initMe30Pos(context, UMSSwipeBasic.ConnectionMode.BLUETOOTH);
	}

	/**
	 * 初始化创建POS设备管理类。
	 * 
	 * @param context
	 *            : 设备环境上下文
	 * @param connectionMode
	 *            蓝牙或者USBcable连接
	 *            {@link com.chinaums.umsswipe.api.UMSSwipeBasic.ConnectionMode}
	 */
	public NewlandMe30Pos(Context context, UMSSwipeBasic.ConnectionMode connectionMode) {
		initMe30Pos(context, connectionMode);
	}

	private void initMe30Pos(Context context, UMSSwipeBasic.ConnectionMode connectmode) {
		btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
		this.context = context;
		try {

			// The driver class is loaded by name. If it cannot be loaded, the error is only
			// printed and driver stays null. Connecting then fails inside the try below and is
			// reported through onDeviceDisconnected.
			@SuppressWarnings("unchecked")
			Class<DeviceDriver> driverClass = (Class<DeviceDriver>) Class
					.forName("com.newland.me.MESeriesDriver");
			this.driver = driverClass.newInstance();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every mode other than USB_CABLE is treated as Bluetooth.
		if (UMSSwipeBasic.ConnectionMode.USB_CABLE == connectmode) {
			isBlueTooth = false;
		} else {
			isBlueTooth = true;
		}

	}

	private void showMsg(String s) {
		Toast.makeText(context, s, Toast.LENGTH_LONG).show();
	}

	/**
	 * 设置刷卡器类业务功能回调接口。
	 * 
	 * @param delegate
	 *            : UMSSwipeICC的回调接口
	 */
	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
		// The delegate must be a UMSSwipeICCDelegate, or this cast throws ClassCastException.
		umsSwipeBasicDelegate = (UMSSwipeICCDelegate) delegate;
	}

	/**
	 * 复位POS设备状态。取消当前执行、读卡和密码录入。
	 */
	@Override
	public void resetUMSSwipe() {

		// Runs on its own thread, so results come back only through the delegate callbacks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				// Without a live device the reset does nothing. A failure during the reset is
				// reported with the TIMEOUT code.
				if (device != null && device.isAlive() == true) {
					try {
						device.cancelCurrentExecute();
						cancelCardRead();
						cancelPininput();
					} catch (Exception e) {
						e.printStackTrace();
						onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage.ERR_DEVICE_RESET.toString());
					}
				}
			}

		}).start();
	}

	/**
	 * 确认设备是否已连接。
	 * 
	 * @return: 是否已连接.
	 */
	@Override
	public boolean isDevicePresent() {
		// This reads only the recorded state and does not query the device.
		return TagConstent.BTDeviceInnerState.STATE_CONNECTED == btstate;
	}

	/**
	 * 获取SDK版本号。
	 * 
	 * @return 返回SDK版本号。
	 */
	@Override
	public String getApiVersion() {
		return "NewlandME30_Android_Driver_3.0.0.2";
	}

	/**
	 * 不支持音频，空实现。
	 */
	@Override
	public void stopAudio() {

	}

	/**
	 * 不支持音频，空实现。
	 */
	@Override
	public void startAudio() {

	}

	// =========================启动蓝牙=========================================//
	/**
	 * 连接设备。连接成功后回调onDeviceConnected。
	 *
	 * @param deviceName
	 *            设备名称
	 * @param deviceIdentifier
	 *            设备的MAC地址
	 */
	@Override
	public void startBluetooth(final String deviceName,
			final String deviceIdentifier) {
		logger.debug("start bluetooth");
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (btstate) {
					logger.debug("btstate:" + btstate);
					// When a live connection is already held, the app is only told again that it
					// is connected, and nothing reconnects.
					if (TagConstent.BTDeviceInnerState.STATE_CONNECTED == btstate
							&& device != null && device.isAlive()) {
						logger.debug("BTDeviceInnerState:" + btstate
								+ "\ndevice:" + device.toString()
								+ "\nisAlive:" + device.isAlive());
						// 通知应用层连接上
						onDeviceConnected();
						return;
					}

					try {
						if (!isBlueTooth) {
							UsbV100ConnParams params = new UsbV100ConnParams();
							device = driver.connect(
									context,
									params,
									new DeviceEventListener<ConnectionCloseEvent>() {
										@Override
										public void onEvent(
												ConnectionCloseEvent event,
												Handler handler) {
											logger.debug("------>DeviceEventListener");
											btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
											onDeviceDisconnected();
										}

										@Override
										public Handler getUIHandler() {
											return null;
										}
									});
						} else {
							System.out
									.println("connect to bt device success! name: "
											+ deviceName
											+ " mac:" + deviceIdentifier);

							// With a null or empty MAC, the app gets a disconnect and then an
							// INPUT_INVALID error, and no connection is tried.
							if ((deviceIdentifier == null)
									|| ("".equals(deviceIdentifier))) {
								onDeviceDisconnected();
								onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,
										NewlandMe30PosLanguage.ERR_BLUETOOTH_ADDRESS.toString());
								return;
							}
							BlueToothV100ConnParams params = new BlueToothV100ConnParams(
									deviceIdentifier);

							params.setUsingInsecure(false);
							device = driver.connect(
									context,
									params,
									new DeviceEventListener<ConnectionCloseEvent>() {
										@Override
										public void onEvent(
												ConnectionCloseEvent event,
												Handler handler) {
											System.out
													.println("------>DeviceEventListener");
											btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
											onDeviceDisconnected();
										}

										@Override
										public Handler getUIHandler() {
											return null;
										}
									});
						}

						// onDeviceConnected runs before the state becomes connected, so
						// isDevicePresent still returns false during that callback.
						if (device != null) {
							// 通知应用层连接上
							onDeviceConnected();
							btstate = TagConstent.BTDeviceInnerState.STATE_CONNECTED;
							System.out.println("connect to bt device success! name: "
									+ deviceName
									+ " mac:" + deviceIdentifier);

							// Battery problems never undo the connection. Exceptions here are only
							// printed.
							try {
								batteryLevel = getBatteryLevel();
								// When the check passes, only a LOW status is reported. When it
								// fails, the app gets both the low-battery callback and an UNKNOWN
								// error.
								if (checkBatteryLevel()) {
									if (batteryStatus == UMSSwipeBasic.BatteryStatus.LOW) {
										onBatteryLow(batteryStatus);
									}

								} else {
									onBatteryLow(batteryStatus);
									onError(UMSSwipeBasic.ErrorCode.UNKNOWN,
											NewlandMe30PosLanguage.ERR_BATTERY_LOWER.toString());
								}

							} catch (final Exception ex) {
								ex.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						onDeviceDisconnected();
						return;
					}
				}
			}
		}).start();
	}

	/**
	 * 断开设备连接
	 */
	@Override
	public void stopBluetooth() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				logger.debug("stopBluetooth");
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				try {
					if (device != null && device.isAlive() == true) {
						device.destroy();
					}

					device = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					device = null;
					btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
				}
			}
		}).start();
	}

	/**
	 * 检查设备当前的连接状态
	 *
	 */
	@Override
	public void checkDevice() {
		// Unlike reset and connect, this runs on the caller's thread.
		if (!checkBTState()) {
			onNoDeviceDetected();
			return;
		}
		if (isDevicePresent()) {
			onReturnCheckDeviceResult(true);
		} else {
			onReturnCheckDeviceResult(false);
		}

	}

}
