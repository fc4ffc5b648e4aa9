package com.newland.umsswipe.impl;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.me.module.quickpass.RFCard;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtype.module.common.quickpass.QPResult;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewlandMe30Pos implements UMSSwipeICC{

	private String batteryLevel;
	Hashtable<String, String> data;
	private Device device;
	private GetDeviceInfo deviceInfo;

	/**
	 * Every message goes to both loggers.
	 */
	static class logger{
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger(NewlandMe30Pos.class.getSimpleName());
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger(NewlandMe30Pos.class.getSimpleName());

		public static void debug(String msg){
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}

		public static void error(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
	}

	@Override
	public void getDeviceInfo() {
		// Runs on a new thread, so all callbacks from this method fire off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
					}
					else {
						// Hashtable rejects null values, so a null version, CSN or id put below
						// throws and the caller gets COMM_ERROR instead of device info. The boot
						// version is the only value checked for null first.
						Hashtable<String, String> deviceInfoData = new Hashtable<>();
						// 获取安全模块:SecurityModule
						SecurityModule security = (SecurityModule) device
								.getStandardModule(ModuleType.COMMON_SECURITY);

						logger.debug( "正在获取设备信息...");
						deviceInfo = security.getDeviceInfo();
						logger.debug( "获取设备信息成功!");

						if (deviceInfo.getBootVersion() != null) {
							deviceInfoData.put(
									DeviceInfoKey.bootLoaderVersion.toString(),
									deviceInfo.getBootVersion());
						}

						deviceInfoData.put(
								DeviceInfoKey.hardwareVersion.getValue(),
								deviceInfo.getFirmwareVersion());

						deviceInfoData.put(
								DeviceInfoKey.firmwareVersion.getValue(),
								deviceInfo.getAppVersion());

						// 磁道及密码键盘全部默认为支持
						deviceInfoData.put(
								DeviceInfoKey.isSupportedTrack1.getValue(),
								"true");
						deviceInfoData.put(
								DeviceInfoKey.isSupportedTrack2.getValue(),
								"true");
						deviceInfoData.put(
								DeviceInfoKey.isSupportedTrack3.getValue(),
								"true");
						deviceInfoData.put(
								DeviceInfoKey.isSupportedPINPad.getValue(),
								"true");
						deviceInfoData.put(
								DeviceInfoKey.isOldDevice.getValue(),
								"false");

						int devicestate = deviceInfo.getDeviceState();
						deviceInfoData.put(
								DeviceInfoKey.isSupportedLCD.getValue(),
								String.valueOf(isSupport(8, devicestate)));
						deviceInfoData.put(
								DeviceInfoKey.isSupportedRFID.getValue(),
								String.valueOf(isSupport(6, devicestate)));
						deviceInfoData.put(
								DeviceInfoKey.isSupportedIC.getValue(),
								String.valueOf(isSupport(5, devicestate)));
						deviceInfoData.put(
								DeviceInfoKey.isSupportedPrinter.getValue(),
								String.valueOf(isSupport(7, devicestate)));
						deviceInfoData.put(
								DeviceInfoKey.isSupportedBluetooth.getValue(),
								String.valueOf(isSupport(2, devicestate)));

						// 获取CSN号和序列号
						deviceInfoData.put(KSN_KEY.device_id.getValue(),
								getString(deviceInfo.getCsn()));
						deviceInfoData.put("sn",
								getString(deviceInfo.getSn()));

						// 获取manufactory id
						deviceInfoData
								.put(DeviceInfoKey.manufacturer.getValue(),
										ISOUtils.hexString(deviceInfo
												.getManufacturerId()));
						byte[] bytes = deviceInfo.getProductId();
						deviceInfoData.put(DeviceInfoKey.model.getValue(),
								ISOUtils.hexString(bytes));

						// 获取电池电量
						int batteryPercent = 2;
						// If any step here throws, including a non-numeric level, the finally
						// block still reports batteryLevel as the default band 2.
						try {
							logger.debug("正在获取电池电量...");
							batteryLevel = getBatteryLevel();
							logger.debug("获取电池电量成功!");
							BatteryEntity batteryEntity = device
									.getBatteryEntity();
							// Bands the level into 1..5: 0 gives 1, otherwise level/25 + 1, so 24
							// gives 1, 50 gives 3, the charging value 99 gives 4 and 100 gives 5.
							int batteryValue = Integer.valueOf(batteryLevel);
							if (batteryValue == 0)
								batteryPercent = 1;
							else
								batteryPercent = (batteryValue / 25) + 1;

							// isCharging and isUsbConnected are put only when everything above
							// succeeded, so after a failure these keys are absent from the result.
							if (batteryEntity.getChargeState() == 0) {
								deviceInfoData.put(
										DeviceInfoKey.isCharging.getValue(),
										"false");
							} else {
								deviceInfoData.put(DeviceInfoKey.isCharging.getValue(),"true");
							}

							if (batteryEntity.getUsbState() == 0) {
								deviceInfoData.put(DeviceInfoKey.isUsbConnected.getValue(),"false");
							} else {
								deviceInfoData.put(
										DeviceInfoKey.isUsbConnected.getValue(),"true");
							}
						} catch (Exception e) {
							e.printStackTrace();
							logger.error("获取电池电量失败! " + e.getMessage());
						} finally {
							// 电量按档次返回
							deviceInfoData.put(
									DeviceInfoKey.batteryLevel.getValue(),
									String.valueOf(batteryPercent));
						}

						// A failure here is only logged. Device info is still returned, without
						// the isAIDLoaded and isRIDLoaded keys.
						try {
							EmvModule emvModule = (EmvModule) device
									.getStandardModule(ModuleType.COMMON_EMV);
							logger.debug("判断是否装载AID...");
							boolean hasAid = emvModule.hasAid();
							logger.debug("AID装载结果: " + hasAid);
							deviceInfoData.put(
									DeviceInfoKey.isAIDLoaded.getValue(), hasAid + "");

							logger.debug("判断是否装载RID...");
							boolean hasRid = emvModule.hasRid();
							logger.debug("RID装载结果: " + hasRid);
							deviceInfoData.put(
									DeviceInfoKey.isRIDLoaded.getValue(), hasRid + "");

						} catch (Exception e) {
							logger.debug(NewlandMe30PosLanguage.ERR_NOT_SUPPORT_GET_AID_AND_RID.toString());
							e.printStackTrace();
						}

						// 返回设备信息
						onReturnDeviceInfo(deviceInfoData);
					}
				} catch (Exception e) {
					logger.error("获取设备信息失败! " + e.getMessage());
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
							NewlandMe30PosLanguage.ERR_GET_DEVICE_INFO
									.toString());
				}
			}
		}).start();
	}

	/**
	 * While charging, the level is fixed at "99" and not read from the device.
	 */
	private String getBatteryLevel() {
		logger.debug("device.getBatteryEntity().getChargeState():" + device.getBatteryEntity().getChargeState());
		// 充电时固定返回99
		if(device.getBatteryEntity().getChargeState()!=0){
			return "99";
		}
		return device.getBatteryLevel();
	}

	@Override
	public void getKsn() {
		logger.debug("getksn()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
					}
					else {
						SecurityModule security = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
						Hashtable<String, String> ksnData = new Hashtable<>();
						// This overwrites the shared deviceInfo field. Any failure, including a
						// null KSN put into the Hashtable, is only printed and no callback fires.
						deviceInfo = security.getDeviceInfo();
						ksnData.put(KSN_KEY.device_id.getValue(), deviceInfo.getCsn());
						ksnData.put(KSN_KEY.trackKsn.getValue(), deviceInfo.getTrackKsn());
						ksnData.put(KSN_KEY.pbocKsn.getValue(), deviceInfo.getPbocKsn());
						ksnData.put(KSN_KEY.pinKsn.getValue(), deviceInfo.getPinKsn());
						onReturnKsn(ksnData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public enum KSN_KEY {
		device_id("deviceId"),
		trackKsn("trackKsn"),
		pbocKsn("pbocKsn"),
		pinKsn("pinKsn");

		private String value;

		private KSN_KEY(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	@Override
	public void authenticateDevice(final String authRandom) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					if(!checkBTState()){
						onNoDeviceDetected();
					}
					else {
						SecurityModule securityModule =  (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
						// A null or empty random fails with INPUT_INVALID before the device is
						// asked to authorize.
						if(authRandom!=null&&!"".equals(authRandom)){
							AuthorizeDeviceResponse response = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
							ISOUtils.hexString(response.getAdditionData());
							// Runs before deviceInfo.getCsn() is read, so the CSN comes from
							// deviceInfo as it stands after this call.
							initDeviceInfo();
							onReturnAuthenticateDeviceResult(bytes2HexString(response.getAuthOutputData()), deviceInfo.getCsn());
						}
						else {
							onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_DEVICE_AUTHENTICATION_RANDOM_NUMBER_EMPTY.toString());
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.UNKNOWN,
							NewlandMe30PosLanguage.ERR_DEVICE_AUTHENTICATION
									.toString());
				}
			}
		}).start();
	}


	/**
	 * Expects cardOption to be JSON with "keya" as hex and "areanum" as a decimal string. A
	 * missing key throws JSONException to the caller before the reader is touched.
	 */
	private void getCardInfo(Hashtable<String, String> transactionParams) throws JSONException {
		String cardO = transactionParams.get("cardOption");
		JSONObject cardOption = new JSONObject(cardO);
		String sectorKey = (String) cardOption.get("keya");
		String sectorNO = (String) cardOption.get("areanum");
		System.out.println("areanum = " + sectorNO);
		RFCard reader = (RFCard) device.getStandardModule(ModuleType.COMMON_RFCARD);
		QPResult qResult;
		try {
			// The reader is powered off before power-on, and again on every exit path after this
			// point, so no path leaves the card powered.
			reader.powerOff(60);
			qResult = reader.powerOn(QPCardType.M1CARD, 60);
			Log.d("getCardInfo", "上电后");
			if (qResult == null) {
				reader.powerOff(60);
				onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "上电失败");
				return;
			}
		} catch (Exception e) {
			reader.powerOff(60);
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "挥卡失败");
			return;
		}
		byte[] data;
		int areaNum;
		// A bad hex key or non-numeric area number is reported as INPUT_INVALID rather than as a
		// communication error.
		try {
			data = ISOUtils.hex2byte(sectorKey);
			areaNum = Integer.parseInt(sectorNO, 10);
		} catch (Exception e) {
			reader.powerOff(60);
			onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "传入数据格式有误");
			e.printStackTrace();
			return;
		}

		logger.debug("getCardInfo 授权前"+ areaNum);
		try {
			reader.authenticateByExtendKey(QPKeyMode.KEYA_0X60, qResult.getCardSerialNo(), areaNum, data);
		} catch (Exception e) {
			reader.powerOff(60);
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "授权失败");
			e.printStackTrace();
			return;
		}
		byte[] temp;
		try {
			// Reads the block whose number is the same areanum used for authentication above.
			temp = reader.readDataBlock(Integer.parseInt(sectorNO, 10));
			Hashtable<String, String> result = new Hashtable<String, String>();
			// PAN holds the hex string of the raw block bytes read from the card.
			result.put(OnlineProcessKey.PAN.toString(), ISOUtils.hexString(temp, 0, temp.length));
			reader.powerOff(60);
			logger.debug("result卡号 " + ISOUtils.hexString(temp, 0, temp.length));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
		} catch (Exception e) {

			reader.powerOff(60);
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "获取卡号失败");
			return;
		}
	}

	public enum OnlineProcessKey {
		cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData,tusn,SN;
	}
}
