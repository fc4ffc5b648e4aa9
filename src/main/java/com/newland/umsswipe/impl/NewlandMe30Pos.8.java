package com.newland.umsswipe.impl;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppOrFirmwareResult;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewlandMe30Pos implements UMSSwipeICC {
	private Device device;
	private GetDeviceInfo deviceInfo;
	Hashtable<String, String> data;
	private ExecutorService executorService = Executors.newFixedThreadPool(10);

	/**
	 * Each value string equals the constant's name, so toString() and getValue() give the same
	 * key.
	 */
	public enum CheckCardResultKey {
		trackKsn("trackKsn"),
		maskedPAN("maskedPAN"),
		cardholderName("cardholderName"),
		expiryDate("expiryDate"),
		serviceCode("serviceCode"),
		encTrack2Ex("encTrack2Ex"),
		deviceId("deviceId"),
		encTrack2RSA("encTrack2RSA"),
		authData("authData");

		private String value;

		CheckCardResultKey(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum OnlineProcessKey {
		cardSeqNum,
		PAN,
		pbocKsn,
		icData,
		trackKsn,
		encTrack2Ex,
		pinKsn,
		encPIN,
		respCode,
		authCode,
		orderId,
		scriptData,
		tcData,
		reversalData,
		tusn,
		SN,
	};

	/**
	 * Every message goes to both loggers.
	 */
	static class logger {
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory
				.getLogger("NewlandMe30Pos");
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory
				.getLogger("NewlandMe30Pos");

		public static void debug(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
		public static void error(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
	}

	/**
	 * Time is in seconds and falls back to 3 if it cannot be parsed. The calling thread is blocked
	 * for that long.
	 */
	private void printPause(String time) {
		int timei = 3;
		try {
			timei = Integer.valueOf(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		try {
			lcd.clearScreen();
			lcd.drawWithinTime(NewlandMe30PosLanguage.PRINTING.toString(),
					timei);
			Thread.sleep(timei * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void upgradeFirmware(final byte[] arg0) {
		// Runs on the pool, so the caller returns at once and results arrive only through the
		// progress callback.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				DeviceManager deviceManager = (DeviceManager) device
						.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);

				byte[] buffer = new byte[1024];

				ByteArrayInputStream inputStream = new ByteArrayInputStream(
						arg0);
				boolean start = true;
				UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.STARTING;
				String msg = "0";
				int allSize = arg0.length;
				int nowSize = 0;
				onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo, msg);

				upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.LOADING;
				try {
					while (true) {
						int i = inputStream.read(buffer);
						if (i == -1) {
							break;
						}
						UpdateAppState state = null;
						// Only the first chunk is tagged START; every later one is UPDATING.
						if (start) {
							state = UpdateAppState.START;
						} else {
							state = UpdateAppState.UPDATING;
						}
						// ByteArrayInputStream fills the whole buffer while bytes remain, so a
						// short chunk can only be the last one. For a 2500-byte image the chunks
						// are 1024, 1024 and 452 bytes.
						if (i == 1024) {
							deviceManager.UpdateAppOrFirmware(state, buffer);
							start = false;
							nowSize += i;
						} else {
							// The copy makes the device get exactly i bytes and not the stale tail
							// of the buffer.
							byte[] buff2 = new byte[i];

							System.arraycopy(buffer, 0, buff2, 0, buff2.length);
							deviceManager.UpdateAppOrFirmware(state, buff2);
							nowSize += i;
						}
						// Progress is a float percentage string, e.g. 2048 of 4096 bytes gives
						// "50.0".
						msg = "" + (nowSize / (float) allSize) * 100;
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo,
								msg);
					}
					// END with no data closes the update. Only a SUCCESS code reports FINISHED
					// with "100"; anything else, or any exception, reports FAILED.
					UpdateAppOrFirmwareResult result = deviceManager
							.UpdateAppOrFirmware(UpdateAppState.END, null);
					if (result.getCode() == UpdateAppRespCode.SUCCESS) {
						upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.FINISHED;
						msg = "100";
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo,
								msg);
					} else {
						upgradeFirmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.FAILED;
						msg = NewlandMe30PosLanguage.UPDATE_FIRMWARE_FAIL
								.toString();
						onReturnUpgradeFirmwareProgress(upgradeFirmwareInfo,
								msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onReturnUpgradeFirmwareProgress(
							UMSSwipeBasic.UpgradeFirmwareInfo.FAILED,
							NewlandMe30PosLanguage.UPDATE_FIRMWARE_FAIL
									.toString());
				}
			}
		});
	}

	@Override
	public void confirmOfflineTransaction(String arg0) {

		try {
			OffLineStorageManager.getInstance(device).comfirmOffline(arg0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getOfflineTransactionInfo(final String arg0) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					OffLineStorageManager offLineStorageManager = OffLineStorageManager
							.getInstance(device);
					// If this throws, no result callback is made.
					Hashtable<String, String> hashtable = offLineStorageManager.getOfflineData(arg0);
					onReturnGetOfflineTransactionInfoResult(hashtable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void getOfflineTransactions(final boolean arg0) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<Hashtable<String, String>> idArrayList = null;
				int count = 0;
				try {
					OffLineStorageManager offLineStorageManager = OffLineStorageManager
							.getInstance(device);
					idArrayList = offLineStorageManager.getOfflineDataCount();
					count = idArrayList.size();

					// When arg0 is false the count is still reported, but with an empty list. On
					// any failure the result is 0 with an empty list, so a callback is always
					// made.
					if (arg0) {
						onReturnGetOfflineTransactionsResult(count, idArrayList);
					} else {
						ArrayList<Hashtable<String, String>> array = new ArrayList<Hashtable<String, String>>();
						onReturnGetOfflineTransactionsResult(count, array);
					}
				} catch (Exception e) {
					onReturnGetOfflineTransactionsResult(0,
							new ArrayList<Hashtable<String, String>>());
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void confirmAllOfflineTransactions() {
		try {
			// Confirming all offline transactions reinitialises the offline file through
			// initOfflineFile.
			OffLineStorageManager.getInstance(device).initOfflineFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int calXoffset(int x) {
		// Gives the bit position, high bit first: x=0 gives 7 and x=10 gives 5.
		int x1 = 7 - x % 8;
		return x1;
	}

	/**
	 * Gives the number of rows whose packed bytes fit in 800. For w=100 that is 13 bytes per row,
	 * so 61 rows.
	 */
	private int calMaxH(int w) {
		int widthb;
		if (w % 8 == 0)
			widthb = w / 8;
		else
			widthb = w / 8 + 1;
		int rh = 800 / widthb;

		return rh;
	}

	private Bitmap reSizeBitmap(Bitmap bitmap, int w, int h) {
		Matrix matrix = new Matrix();
		// Scales each axis on its own to exactly w by h, so the aspect ratio is not kept.
		float ww = (float) w / bitmap.getWidth();
		float hh = (float) h / bitmap.getHeight();

		matrix.postScale(ww, hh);

		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * Packs one bit per pixel, with rows padded to whole bytes and the leftmost pixel in the high
	 * bit. For width 10 each row takes 2 bytes, and pixel 9 sets bit 6 of byte 1.
	 */
	private byte[][] bitmap2bytes(Bitmap bitmap) {
		int w, h;
		int width = bitmap.getWidth();
		int widthb;
		if (width % 8 == 0)
			widthb = width / 8;
		else
			widthb = width / 8 + 1;
		byte[][] bimage = new byte[bitmap.getHeight()][widthb];
		for (h = 0; h < bitmap.getHeight(); h++) {
			for (w = 0; w < width; w++) {
				int color = bitmap.getPixel(w, h);
				// Alpha is dropped, so only the RGB value decides; any colour other than pure
				// white sets the bit.
				color = color & 0x00FFFFFF;
				// every pixel that is not pure white sets its bit
				if (color != 0x00FFFFFF)
					bimage[h][w / 8] = (byte) (((1 << calXoffset(w))
							| bimage[h][w / 8]) & 0xFF);
			}
		}
		return bimage;
	}

	private String bytes2HexString(byte[] b) {
		// Null gives "" here, and hexString2Bytes turns null into an empty array.
		if (b == null) {
			return "";
		}
		return ISOUtils.hexString(b);
	}

	private byte[] hexString2Bytes(String src) {

		if (src == null) {
			return new byte[0];
		}
		return ISOUtils.hex2byte(src);
	}

	/**
	 * 获取最后交易信息
	 */
	public byte[] getLastTransactionInfo(InfoType infoType) {
		EmvModule emvModule = (EmvModule) device
				.getStandardModule(ModuleType.COMMON_EMV);
		return emvModule.getLastTransactionInfo(infoType);
	}

	private void initDeviceInfo() {
		SecurityModule security = (SecurityModule) device
				.getStandardModule(ModuleType.COMMON_SECURITY);
		deviceInfo = security.getDeviceInfo();
	}

	/**
	 * Splits a run of entries, each one length byte followed by that many bytes. A truncated last
	 * entry is added as null, after which the offset passes the end and the loop stops.
	 */
	private List<byte[]> dealEncriptData(byte[] endata) {
		List<byte[]> bytelists = new ArrayList<byte[]>();
		if (endata != null) {
			int offset = 0;
			try {
				// each entry: one length byte followed by that many data bytes
				while (offset < endata.length) {
					byte[] lenByte = { endata[offset++] };
					int len = ISOUtils.bytesToInt(lenByte, 0, 1, true);
					byte[] data = getSubBytes(endata, offset, len);
					offset += len;
					bytelists.add(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bytelists;
	}

	private byte[] getSubBytes(byte[] data, int start, int length) {
		byte[] subdata = null;
		// Returns null when the requested range runs past the end of data.
		if (data != null && data.length >= (start + length)) {
			subdata = new byte[length];
			System.arraycopy(data, start, subdata, 0, length);
		}
		return subdata;
	}

	private void setStringParams(int tag, String data) {
		TLVPackage tlvPackage = ISOUtils.newTlvPackage();
		// A negative tag or null data sends nothing. Values are stored GBK-encoded and read back
		// with getStringParams.
		if (tag >= 0 && data != null) {
			try {
				byte[] value = data.getBytes("GBK");
				tlvPackage.append(tag, value);
				device.setDeviceParams(tlvPackage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private String getStringParams(int tag) {
		String ret = "";
		logger.debug("getStringParams getDeviceParams 正在获取设备参数 ————>");
		TLVPackage tlvPackage = device.getDeviceParams(tag);
		logger.debug("getStringParams getDeviceParams 获取设备参数成功 ————>");
		byte[] data = tlvPackage.getValue(tag);
		try {
			// A tag with no stored value reads as "".
			if (data == null) {
				logger.debug("getStringParams data=null ————>");
				ret = "";
			} else {
				ret = new String(data, "GBK");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private void cancelCardRead() {
		CardReader cardReader = (CardReader) device
				.getStandardModule(ModuleType.COMMON_CARDREADER);
		cardReader.cancelCardRead();
	}

	private void cancelPininput() {
		PinInput input = (PinInput) device
				.getStandardModule(ModuleType.COMMON_PININPUT);
		input.cancelPinInput();
	}

	/**
	 * Flag "1" with count "3" arms a reversal; noNeedReversel writes "0" to both to clear it.
	 */
	private void needReversel() {
		try {
			setStringParams(0x9F02, "1");
			setStringParams(0x9F04, "3");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void noNeedReversel() {
		setStringParams(0x9F02, "0");
		setStringParams(0x9F04, "0");
	}

	/**
	 * A reversal is reported only when the flag reads "1" and the count is above 0. The count is
	 * decremented and written back before anything is reported, so needReversel allows at most 3
	 * reports. Returns true when one was reported.
	 */
	private boolean doReversel() {

		logger.debug("doReversel start ————>");
		boolean ret = false;
		String reverselFlag = getStringParams(0x9F02);
		logger.debug("reverselFlag: " + reverselFlag
				+ "————>");
		String reverselCountString = getStringParams(0x9F04);
		logger.debug("reverselCountString: "
				+ reverselCountString + "————>");
		onDisplayText(NewlandMe30PosLanguage.REVERSEL_FLAG_COLON.toString()
				+ reverselFlag + ", "
				+ NewlandMe30PosLanguage.REVERSEL_COUNT_COLON.toString()
				+ reverselCountString);
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		// An empty stored count is treated as 0, so a device with no count saved never reports a
		// reversal.
		if ("1".equals(reverselFlag) && count > 0) {
			count--;
			setStringParams(0x9F04, String.valueOf(count));
			Hashtable<String, String> data = new Hashtable<String, String>();
			initDeviceInfo();
			data.put(CheckCardResultKey.deviceId.toString(),
					deviceInfo.getCsn());
			String vid = ISOUtils.hexString(deviceInfo.getManufacturerId());
			// The first matching pair wins and indexOf searches the whole hex string, across byte
			// boundaries too, so an id of "1011" matches "01" at index 1. If nothing matches, no
			// tusn entry is added.
			if (vid.indexOf("01") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000303" + deviceInfo.getSn());
			} else if (vid.indexOf("03") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000203" + deviceInfo.getSn());
			} else if (vid.indexOf("02") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000103" + deviceInfo.getSn());
			} else if (vid.indexOf("04") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00002103" + deviceInfo.getSn());
			} else if (vid.indexOf("05") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000403" + deviceInfo.getSn());
			} else if (vid.indexOf("06") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00003203" + deviceInfo.getSn());
			} else if (vid.indexOf("08") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00000603" + deviceInfo.getSn());
			} else if (vid.indexOf("09") != -1) {
				data.put(OnlineProcessKey.tusn.toString(),
						"00001103" + deviceInfo.getSn());
			}
			data.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());
			onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, data);

			Hashtable<String, String> dataHashtable = new Hashtable<String, String>();
			dataHashtable.put(OnlineProcessKey.orderId.toString(),
					getStringParams(0x9F03));

			byte[] lastInfodata = getLastTransactionInfo(InfoType.LastReverselInfo);
			TLVPackage tlvPackage = ISOUtils.newTlvPackage();
			tlvPackage.unpack(lastInfodata);
			dataHashtable.put(OnlineProcessKey.reversalData.toString(),
					bytes2HexString(tlvPackage.getValue(0xDF78)));

			// Only the first 16 hex characters (8 bytes) of tag 0xDF79 are sent as pbocKsn.
			dataHashtable.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(tlvPackage.getValue(0xDF79)).substring(0,
							16));

			onReturnTransactionResult(
					UMSSwipeBasic.TransactionResult.TERMINATED,
					dataHashtable);
			ret = true;
			logger.debug("doReversel return true ————>");
		} else {
			logger.debug("doReversel return false ————>");
		}
		return ret;
	}

	/**
	 * Same rules as doReversel, but only the TERMINATED result is sent, with no PENDING_PROCESS
	 * and no device info.
	 */
	private boolean doReversel1() {
		boolean ret = false;
		String reverselFlag = getStringParams(0x9F02);
		String reverselCountString = getStringParams(0x9F04);
		onDisplayText(NewlandMe30PosLanguage.REVERSEL_FLAG_COLON.toString()
				+ reverselFlag + ", "
				+ NewlandMe30PosLanguage.REVERSEL_COUNT_COLON.toString()
				+ reverselCountString);
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		logger.debug("2308 reverselFlag:" + reverselFlag
				+ "    reverselCountString:" + reverselCountString
				+ "       count:" + count);
		if ("1".equals(reverselFlag) && count > 0) {
			count--;
			setStringParams(0x9F04, String.valueOf(count));

			Hashtable<String, String> dataHashtable = new Hashtable<String, String>();
			dataHashtable.put(OnlineProcessKey.orderId.toString(),
					getStringParams(0x9F03));
			logger.debug("orderId:" + getStringParams(0x9F03));
			byte[] lastInfodata = getLastTransactionInfo(InfoType.LastReverselInfo);
			TLVPackage tlvPackage = ISOUtils.newTlvPackage();
			tlvPackage.unpack(lastInfodata);
			dataHashtable.put(OnlineProcessKey.reversalData.toString(),
					bytes2HexString(tlvPackage.getValue(0xDF78)));
			logger.debug("reversalData:"
					+ tlvPackage.getValue(0xDF78));
			dataHashtable.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(tlvPackage.getValue(0xDF79)).substring(0,
							16));
			logger.debug("pbocKsn:"
					+ bytes2HexString(tlvPackage.getValue(0xDF79)).substring(
							0, 16));

			onReturnTransactionResult(
					UMSSwipeBasic.TransactionResult.TERMINATED,
					dataHashtable);
			ret = true;
		}
		return ret;
	}

	/**
	 * Only null is rejected; an empty string passes.
	 */
	private boolean checkString(String data) {
		if (data == null) {
			return false;
		}
		return true;
	}

	private String convertTradeType(UMSSwipeBasic.TransactionType transactionType) {
		String tradeType = "";
		switch (transactionType) {
		default:
			break;
		}
		return tradeType;
	}

}
