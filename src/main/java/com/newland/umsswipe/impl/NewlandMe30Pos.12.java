package com.newland.umsswipe.impl;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyMode;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.lcd.LoadMenuResult;
import com.newland.mtype.module.common.lcd.menu.MenuObj;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import com.newland.umsswipe.log.RunningModel;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Adapts the device to the UMSSwipeICC interface. Device operations go through the standard
 * modules of device, and every result reaches umsSwipeBasicDelegate by way of mHandler.
 */
public class NewlandMe30Pos implements UMSSwipeICC {

	private Device device;
	Hashtable<String, String> data;

	private UMSSwipeICCDelegate umsSwipeBasicDelegate;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * instances must be created on a thread that has one. Every delegate callback runs on that
	 * thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		};
	};

	/**
	 * Each message is written to both loggers, so it appears in either log output.
	 */
	static class logger {
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory
				.getLogger(NewlandMe30Pos.class.getSimpleName());
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory
				.getLogger(NewlandMe30Pos.class.getSimpleName());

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
	 * Codes are compared as exact strings. An unmatched code returns "", and a null code throws
	 * NullPointerException.
	 */
	private String getManufacturer(String manufacturer) {
		String data = "";
		if (manufacturer.equals("0001")) {
			data = "Newland";
		} else if (manufacturer.equals("0002")) {
			data = "Landi";
		} else if (manufacturer.equals("0003")) {
			data = "Pax";
		} else if (manufacturer.equals("0004")) {
			data = "Sunyard";
		} else if (manufacturer.equals("0005")) {
			data = "Xinguodu";
		} else if (manufacturer.equals("0006")) {
			data = "dynamicode";
		} else if (manufacturer.equals("0007")) {
			data = "Hisense";
		} else if (manufacturer.equals("0008")) {
			data = "Newpos";
		} else if (manufacturer.equals("0009")) {
			data = "Centerm";
		}
		return data;
	}

	/**
	 * Codes are compared as exact strings, so case and padding must match. An unmatched code
	 * returns "", and null throws NullPointerException.
	 */
	private String getDeviceModel(String model) {
		String data = "";
		if (model.equals("0031")) {
			data = "ME31";
		} else if (model.equals("0030")) {
			data = "ME30";
		} else if (model.equals("0035")) {
			data = "M35";
		} else if (model.equals("0036")) {
			data = "M36";
		} else if (model.equals("0180")) {
			data = "D180";
		} else if (model.equals("D200")) {
			data = "D200";
		} else if (model.equals("0210")) {
			data = "D210";
		} else if (model.equals("0218")) {
			data = "Vi218";
		} else if (model.equals("0200")) {
			data = "K200";
		} else if (model.equals("4702")) {
			data = "G2";
		} else if (model.equals("0020")) {
			data = "HZ-M20";
		} else if (model.equals("0022")) {
			data = "HZ-M22";
		} else if (model.equals("5008")) {
			data = "P8";
		} else if (model.equals("4E58")) {
			data = "N58";
		} else if (model.equals("0821")) {
			data = "C821";
		} else if (model.equals("0933")) {
			data = "C933E";
		}
		return data;
	}

	private void onReturnPINResult(final UMSSwipeBasic.PINResult result,
			final String pinKsn, final String PIN) {
		// Callbacks are posted rather than called directly, so the delegate always runs on the
		// handler's thread. The delegate is read when the runnable runs, so if it is cleared in
		// between, the result is dropped.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnPINResult(result, pinKsn, PIN);
				}
			}
		});
	}

	private void onError(final UMSSwipeBasic.ErrorCode code, final String msg) {
		logger.error(NewlandMe30PosLanguage.ERR_OCCURRED_WHEN_TRANSACTION_ERR_CODE_COLON
				.toString()
				+ code
				+ ", "
				+ NewlandMe30PosLanguage.ERR_MESSAGE_COLON.toString() + msg);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate.onError(code,
							msg);
				}
			}
		});
	}

	private void onRequestOnlineProcess(final Hashtable<String, String> data) {
		logger.debug("onRequestOnlineProcess:");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onRequestOnlineProcess(data);
				}
			}
		});
	}

	private void onReturnCheckCardResult(
			final UMSSwipeBasic.CheckCardResult checkCardResult,
			final Hashtable<String, String> decodeData) {
		logger.debug("onReturnCheckCardResult");
		logger.debug("CheckCardResult:" + checkCardResult);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnCheckCardResult(checkCardResult,
									decodeData);
				}
			}
		});
	}

	private void onReturnTransactionResult(
			final UMSSwipeBasic.TransactionResult transactionResult,
			final Hashtable<String, String> transactionInfo) {
		logger.debug("onReturnTransactionResult");
		logger.debug("TransactionResult:" + transactionResult);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnTransactionResult(transactionResult,
									transactionInfo);
				}
			}
		});
	}

	private void onDisplayText(final String msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onDisplayText(msg);
				}
			}
		});
	}

	private void onWaitingForCard() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onWaitingForCard();
				}
			}
		});
	}

	private void onStartPboc() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate.onStartPboc();
				}
			}
		});
	}

	private void onReturnUpdateRIDResult(final boolean reslt) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnUpdateRIDResult(reslt);
				}
			}
		});
	}

	private void onReturnPowerOnIccResult(final boolean isSuccess,
			final String ksn, final String atr, final int artLength) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnPowerOnIccResult(isSuccess, ksn, atr,
									artLength);
				}
			}
		});
	}

	private void onReturnPowerOffIccResult(final boolean isSuccess) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnPowerOffIccResult(isSuccess);
				}
			}
		});
	}

	private void onReturnApduResult(final boolean isSuccess,
			final String apdu, final int apduLength) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnApduResult(isSuccess, apdu, apduLength);
				}
			}
		});
	}

	private void onReturnUpdateAIDResult(final boolean result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnUpdateAIDResult(result);
				}
			}
		});
	}

	private void onDeviceDisconnected() {
		logger.debug("----------------------->onDeviceDisconnected");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onDeviceDisconnected();
				}
			}
		});
	}

	private void onDeviceConnected() {
		logger.debug("---------------------->onDeviceConnected");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onDeviceConnected();
				}
			}
		});
	}

	private void onReturnCheckDeviceResult(final boolean result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnCheckDeviceResult(result);
				}
			}
		});
	}

	private void onReturnDeviceInfo(final Hashtable<String, String> deviceInfoData) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnDeviceInfo(deviceInfoData);
				}
			}
		});
	}

	private void onReturnAuthenticateDeviceResult(final String data,
			final String deviceId) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnAuthenticateDeviceResult(data, deviceId);
				}
			}
		});
	}

	private void onReturnKsn(final Hashtable<String, String> ksnData) {
		logger.debug("onReturnKsn()");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnKsn(ksnData);
				}
			}
		});
	}

	private void onNoDeviceDetected() {
		logger.debug("----------------->onNoDeviceDetected");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onNoDeviceDetected();
				}
			}
		});
	}

	private void onReturnOfflineInquiry(final Hashtable<String, Object> result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnOfflineInquiry(result);
				}
			}
		});
	}

	private void onReturnPAN(final String pan) {
		// only the last four digits of the card number are logged
		String maskedPan = (pan == null || pan.length() <= 4) ? "****"
				: "****" + pan.substring(pan.length() - 4);
		// A null PAN or one of four characters or fewer logs only the mask. For example, a
		// 16-digit number logs as ****7890. The delegate still receives the full value.
		logger.error("PAN:" + maskedPan);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate.onReturnPAN(pan);
				}
			}
		});
	}

	private void onBatteryLow(final UMSSwipeBasic.BatteryStatus batteryStatus) {
		logger.debug("---------------------------->onBatteryLow");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onBatteryLow(batteryStatus);
				}
			}
		});
	}

	/**
	 * Only NORMAL maps to OK and OUTOF_PAPER to NO_PAPER. Every other result, null included,
	 * becomes FAIL.
	 */
	private UMSSwipeBasic.PrintInfoResult doResult(PrinterResult result) {
		UMSSwipeBasic.PrintInfoResult result1 = UMSSwipeBasic.PrintInfoResult.OK;
		if (result == PrinterResult.NORMAL) {
			result1 = UMSSwipeBasic.PrintInfoResult.OK;
		} else if (result == PrinterResult.OUTOF_PAPER) {
			result1 = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
		} else {
			result1 = UMSSwipeBasic.PrintInfoResult.FAIL;
		}
		return result1;
	}

	private void onReturnPrintInfoResult(final UMSSwipeBasic.PrintInfoResult result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnPrintInfoResult(result);
				}
			}
		});
	}

	private void onReturnUpgradeFirmwareProgress(
			final UMSSwipeBasic.UpgradeFirmwareInfo firmwareInfo,
			final String progress) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnUpgradeFirmwareProgress(firmwareInfo,
									progress);
				}
			}
		});
	}

	private void onReturnGetOfflineTransactionInfoResult(
			final Hashtable<String, String> data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnGetOfflineTransactionInfoResult(data);
				}
			}
		});
	}

	private void onReturnGetOfflineTransactionsResult(final int count,
			final ArrayList<Hashtable<String, String>> idList) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewlandMe30Pos.this.umsSwipeBasicDelegate != null) {
					NewlandMe30Pos.this.umsSwipeBasicDelegate
							.onReturnGetOfflineTransactionsResult(count, idList);
				}
			}
		});
	}

	/**
	 * The flag is static, so switching it changes logging for every instance.
	 */
	public void logSwitch(boolean flg) {
		RunningModel.isDebugEnabled = flg;
	}

	// loadMenu
	public LoadMenuResult loadMenu(MenuRoot menuRoot, int macIndex,
			byte[] macRadom, byte[] mac, long timeout, TimeUnit timeunit) {
		// device must be set before any menu, keyboard or display call. None of these methods
		// check it, so a null device throws NullPointerException.
		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		return lcd.loadMenu(menuRoot, macIndex, macRadom, mac, timeout,
				timeunit);
	}

	// loadMenu
	public LoadMenuResult loadMenu(MenuRoot menuRoot, long timeout,
			TimeUnit timeunit) {
		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		return lcd.loadMenu(menuRoot, timeout, timeunit);
	}

	// launchMenu
	public String launchMenu(long timeout, TimeUnit timeUnit) {
		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		return lcd.launchMenu(timeout, timeUnit);
	}

	/**
	 * Each map entry becomes one button item, in the map's iteration order, which a LinkedHashMap
	 * keeps as insertion order. Loading waits up to a fixed 30 seconds.
	 */
	public LoadMenuResult loadTestMenu(LinkedHashMap<String, String> menuData,
			int showtime) {

		MenuRoot menu = MenuRoot.newInstance();
		// one button menu entry per map entry
		Set<Map.Entry<String, String>> entrySet = menuData.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			menu.addSubMenu(MenuObj.createButtonMenu(entry.getKey(),
					entry.getValue()));
		}

		LoadMenuResult loadMenuResult = this.loadMenu(menu, 30,
				TimeUnit.SECONDS);

		return loadMenuResult;
	}

	/**
	 * Returns the text with "\r\n" inserted so no line exceeds 20 GBK bytes. An empty string
	 * returns empty, and text that fills its last line exactly ends with a trailing "\r\n". A null
	 * str throws NullPointerException.
	 */
	public String divideStringByPage(String str) {

		Charset charset = Charset.forName("GBK");
		int len = 0;
		StringBuilder sb = new StringBuilder();
		// break lines every 20 GBK bytes without splitting a character
		for (int index = 0; index < str.length(); index++) {
			String child = str.substring(index, index + 1);
			len += child.getBytes(charset).length;
			if (len == 20) {
				sb.append(child);
				sb.append("\r\n");
				len = 0;
			} else if (len > 20) {
				sb.append("\r\n");
				sb.append(child);
				len = child.getBytes(charset).length;
			} else {
				sb.append(child);
			}
		}
		return sb.toString();
	}

	/**
	 * The text is wrapped before display, only Enter and Cancel are accepted as keys, and showtime
	 * is read in seconds.
	 */
	public byte drawString(String str, int showtime) {
		String showStr = this.divideStringByPage(str);
		KeyBoard keyboard = (KeyBoard) device
				.getStandardModule(ModuleType.COMMON_KEYBOARD);
		Set<KeyMode> keymode = new HashSet<KeyMode>();
		keymode.add(KeyMode.Enter);
		keymode.add(KeyMode.Cancel);
		return keyboard.readWithWords(keymode, showStr, showtime,
				TimeUnit.SECONDS);
	}

	/**
	 * The wrap counter restarts for each call, so the 20-byte limit holds within the joined
	 * name:value text, not across text already in sb.
	 */
	private void append(StringBuilder sb, String name, String value) {
		sb.append(this.divideStringByPage(name + ":" + value));
	}

	/**
	 * Ends the wrapped field with its own "\r\n", so the next field starts on a fresh line.
	 */
	private void appendLine(StringBuilder sb, String name, String value) {
		this.append(sb, name, value);
		sb.append("\r\n");
	}

	private void appendLine(StringBuilder sb, String value) {
		sb.append(value);
		sb.append("\r\n");
	}

	/**
	 * Null or empty text gives ZERO. Any other text must be a valid BigDecimal literal, so blanks
	 * or grouping separators throw NumberFormatException.
	 */
	private BigDecimal parseDecimal(String str) {
		BigDecimal decimal = !TextUtils.isEmpty(str) ? new BigDecimal(str)
				: BigDecimal.ZERO;
		return decimal;
	}

}
