package com.newland.umsswipe.impl;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.cardbin.Cdvcm;
import com.newland.umsswipe.cardbin.ReadExcel;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {

	private static int[] $SWITCH_TABLE$com$chinaums$umsswipe$api$UMSSwipeBasic$PbocOption;
	public final static Integer TIMEOUT = 60;
	private boolean isUseCDCVM;
	private UMSSwipeBasic.PbocOption pbocOptionNow;
	private String orderIdNow;
	private Device device;
	private String batteryLevel;
	private UMSSwipeBasic.BatteryStatus batteryStatus;
	private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;

	public enum OfflineInquiryKey {
		PAN, Balance, Transactions, Merchant, Amount, Type, Time,
	}

	public enum OnlineProcessKey {
		cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData, tusn, SN
	}

	static class logger {
		private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
		private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");

		public static void debug(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}

		/**
		 * Both loggers are written at debug level even for errors.
		 */
		public static void error(String msg) {
			umsLogger.debug(msg);
			newlandLogger.debug(msg);
		}
	}

	private boolean checkBTState() {
		logger.debug("checkBTState :" + btstate.toString() + " ————>");
		// Any state other than STATE_DISCONNECTED counts as connected.
		if (btstate.equals(TagConstent.BTDeviceInnerState.STATE_DISCONNECTED)) {
			return false;
		} else {
			return true;
		}
	}

	private boolean checkBatteryLevel() {
		try {
			// 检测电量
			if (batteryLevel == null) {
				batteryLevel = "99";
			}
			int b = Integer.valueOf(batteryLevel);
			// Below 13 is critically low and refuses; 13 and 14 are LOW but allowed; 15 and up
			// clear the status.
			if (b < 13) {
				batteryStatus = UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW;
				return false;
			} else if (b < 15) {
				batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
				return true;
			} else {
				batteryStatus = null;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	// 查询硬件是否支持当前功能
	private boolean isSupport(int index, Integer deviceState) {
		// A null state means the device gave no capability flags, so this throws instead of
		// returning false.
		if (deviceState == null) {
			throw new UnsupportedOperationException("hardware not support this method yet!");
		}
		// The shift binds before the mask: index 1 tests bit 7 and index 8 tests bit 0, so 0x80
		// with index 1 gives 0x80 >> 7 & 1 = 1.
		int temp = deviceState >> (8 - index) & 0x1;
		if (temp != 1) {
			return false;
		}
		return true;
	}

	private static String maskPan(String pan) {
		if (pan == null) {
			return null;
		}
		// At ten characters or fewer, keeping six in front and four at the end would hide nothing,
		// so the whole value is replaced.
		if (pan.length() <= 10) {
			return "****";
		}
		// A 16-character value becomes its first 6, "****" and its last 4, 14 characters in all.
		return pan.substring(0, 6) + "****" + pan.substring(pan.length() - 4);
	}

	private void startQpboc(UMSSwipeBasic.PbocOption pbocOption, BigDecimal tradeAmount, byte[] flowbcd, String orderId, String identifier) {
		logger.debug("startQpboc");
		try {
			int innerProcessingCode = 11;
			boolean isOnline = false;
			QPBOCModule qpbocModule = (QPBOCModule) device.getStandardModule(ModuleType.COMMON_QPBOC);
			// Maps the current option to the QPBOC processing code and whether it goes online
			switch ($SWITCH_TABLE$com$chinaums$umsswipe$api$UMSSwipeBasic$PbocOption()[pbocOptionNow.ordinal()]) {
				case 2:
				case 7:
				case 9:
				case 10:
				case 11:
				case 13:
				case 16:
				case 17:
				case 18:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
					innerProcessingCode = 1;
					isOnline = true;
					break;
				case 5:
					innerProcessingCode = 37;
					break;
				case 6:
					innerProcessingCode = 10;
					break;
				case 8:
					isOnline = true;
					innerProcessingCode = 0;
					break;
				case 15:
					innerProcessingCode = 1;
					break;
				default:
					break;
			}
			Hashtable<String, String> table = new Hashtable<String, String>();
			logger.debug("开启QPBOC交易,参数:");
			logger.debug(("innerProcessingCode:" + innerProcessingCode +
					"\ntradeAmount:" + tradeAmount +
					"\nflowbcd:" + Arrays.toString(flowbcd) +
					"\norderIdNow:" + orderIdNow +
					"\nidentifier:" + identifier +
					"\nisOnline:" + isOnline));
			// The wait is TIMEOUT seconds, 60, and the order id passed is orderIdNow.
			EmvTransInfo emvTransInfo = qpbocModule.startQPBOCByUMS1(innerProcessingCode, tradeAmount, flowbcd, TIMEOUT.intValue(), TimeUnit.SECONDS, orderIdNow, identifier, isOnline);
			int rslt = emvTransInfo.getExecuteRslt();
			logger.debug(NewlandMe30PosLanguage.QPBOC_TRADE_RESULT_COLON.toString() + emvTransInfo.getExecuteRslt());
			logger.debug(NewlandMe30PosLanguage.QPBOC_TRADE_RESULT_COLON.toString() + emvTransInfo.toString());
			// Must stay ahead of the general 0x0f branch: for GET_TRACK2 a 0x0f result reports the
			// card number and KSN as approved instead of going to PIN entry.
			if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.GET_TRACK2) && rslt == 0x0f) {
				Hashtable<String, String> result = new Hashtable<String, String>();
				result.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
				// Keeps hex characters 20 to 35, 16 characters in all; a shorter string throws,
				// the catch below reports nothing and no result reaches the caller.
				result.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, result);
				System.out.println("pan="+maskPan(getString(emvTransInfo.getCardNo())));
			} else if (rslt == 0x01 || rslt == 0x00 || rslt == 0x0d || rslt == 0x11) {// 交易通过
				if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {//查询余额返回余额结果
					String fund = emvTransInfo.getPbocCardFunds();
					Hashtable<String, Object> result = new Hashtable<String, Object>();
					// Hashtable rejects null values, so Balance is left out when the card gives no
					// funds.
					if (fund != null) {
						result.put(OfflineInquiryKey.Balance.toString(), fund);
					}
					result.put("CLoadLimit", bytes2HexString(emvTransInfo.getCloadlimit()));
					result.put("SingleLimit", bytes2HexString(emvTransInfo.getSinglelimit()));
					result.put(OfflineInquiryKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
					onReturnOfflineInquiry(result);
				} else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {//查询交易信息
					Hashtable<String, Object> result = new Hashtable<String, Object>();
					// When the log yields no list, the callback still fires with Transactions
					// missing.
					if (TransInfoUtil.getTransInfo(emvTransInfo.getPbocLog()) != null) {
						ArrayList<TransInfo> transInfos = TransInfoUtil.getTransInfo(emvTransInfo.getPbocLog());
						logger.debug(NewlandMe30PosLanguage.TRADE_DETAILS_QUERY_RESULTS_COLON.toString());
						List<HashMap<String, String>> transList = new ArrayList<HashMap<String, String>>();
						for (TransInfo transInfo : transInfos) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Merchant", getString(transInfo.getTrmn()));
							map.put("Amount", getString(String.valueOf(transInfo.getAnmout())));
							map.put("Type", getString(transInfo.getType()));
							map.put("Time", getString(transInfo.getTime()));
							logger.debug(transInfo.toString());
							transList.add(map);
						}
						result.put(OfflineInquiryKey.Transactions.toString(), transList);
					}
					onReturnOfflineInquiry(result);
				} else {
					qpbocResult(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
				}
			} else if (rslt == 0x02) {
				// rslt + "" gives the decimal form, so 0x02 is sent as "2" and 0xff as "255".
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_DECLINED.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfc) {
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
			} else if (rslt == 0xff) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_ABNORMAL_CARD_INTERACTION.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfe) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_AID_LOSE.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfa) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_NOT_SUPPORT_ELECTRONIC_CASH.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfb) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_AMOUNT_GREATER_THAN_LIMITATION.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfc) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.CANCEL.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xf8) {
				// "248" is 0xf8 in decimal, the same form the other branches produce.
				table.put("errCode", "248");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xf9) {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_PURE_ELECTRONIC_CASH_CARD_NOT_SUFFICIENT_FUNDS.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0xfd) {
				// "253" is 0xfd in decimal.
				table.put("errCode", "253");
				table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_OFFLINE_DATA_AUTHENTICATION_FAIL.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			} else if (rslt == 0x0f) {// 执行密码操作
				logger.error("脱机输入pin------");
				// For OFFLINE_PAY a PIN request is reported as the 0xf8 decline, code "248".
				if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_PAY)) {
					table.put("errCode", "248");
					table.put("errInfo", NewlandMe30PosLanguage.TRANSACTION_ONLY_SUPPORT_ELECTRONIC_CASH_LACK_OF_CASH_BALANCES.toString());
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
				} else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) || pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) || UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow) || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)) {
					QPBOCInputPin(emvTransInfo);
				} else {
					Cdvcm cdvcm = new Cdvcm(emvTransInfo.getCdcvm());
					logger.debug("emvTransInfo.getCdcvm()=" + ISOUtils.hexString(emvTransInfo.getCdcvm()) + ",isDocdcvm=" + cdvcm.isDocdcvm());
					new ReadExcel();
					String pan = emvTransInfo.getCardNo();
					logger.debug("pan=" + maskPan(pan));
					// PIN entry is skipped only when CDCVM is enabled here and the card needs no
					// PIN and has done CDCVM itself; every other path asks for the PIN.
					if (isUseCDCVM) {
						logger.debug("启动cdvcm");
						if (!cdvcm.isNeedPin() && cdvcm.isDocdcvm()) {// 不要求pin且cdcvm已经执行，不需要输入pin
							logger.debug("不要求pin且cdcvm已经执行，不需要输入pin");
							qpbocResult(emvTransInfo, identifier, UMSSwipeBasic.TransactionResult.APPROVED);
							return;
						}
					}
					QPBOCInputPin(emvTransInfo);
				}
			} else {
				table.put("errCode", rslt + "");
				table.put("errInfo", NewlandMe30PosLanguage.UNKNOWN_EXCEPTION.toString());
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, table);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only a timeout reaches the caller, as CANCEL; any other exception is printed and the
			// caller gets no result.
			if (e instanceof ProcessTimeoutException) {
				logger.debug("ProcessTimeoutException");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
			}
		}
	}
}
