package com.newland.umsswipe.impl;
import android.os.Handler;
import android.text.TextUtils;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class NewlandMe30Pos implements UMSSwipeICC {

	ReadUmsSwiperResult readSwiperResult;
	private UMSSwipeICCDelegate umsSwipeBasicDelegate;
	private Device device;
	private EmvTransController controller;
	public final static Integer TIMEOUT = 60;

	private Boolean isICcardTrade = false;
	Hashtable<String, String> data;

	private String mIdentifier;
	private UMSSwipeBasic.PbocOption pbocOptionNow;
	private UMSSwipeBasic.TransactionType transactionTypeNow;
	private String currencySymbolNow;

	private boolean isUseCDCVM;
	private boolean isUseBINA;
	private boolean isUseBINB;
	private boolean isNeedPIN;

	private String qpsLimit;
	private boolean isLimit;
	private String binTables;

	private boolean isReversel = false;

	
	/**
	 * Each constant's name, via toString, is used as a key in the result map passed to
	 * onRequestOnlineProcess, so renaming a constant changes the key the caller receives.
	 */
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
	}
	
	/**
	 * Every message is written to both the UMS logger and the Newland logger under this class's
	 * simple name.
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

	@Override
	public void checkCard(final UMSSwipeBasic.PbocOption pbocOption,
			UMSSwipeBasic.TransactionType transactionType,
			final Hashtable<String, String> transactionParams) {
		
		// Card-info requests return here, before the per-transaction state below is reset or any
		// parameter is read. A JSONException is reported as INPUT_INVALID; any other exception is
		// only logged.
		if(UMSSwipeBasic.PbocOption.GET_CARD_INFO.equals(pbocOption)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					logger.debug("getcard:");
					try {
						getCardInfo(transactionParams);
					} catch (JSONException e) {			
						logger.debug("getcard JSONException:"+e.toString());
						e.printStackTrace();
						umsSwipeBasicDelegate.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID,
								e.getMessage());
					}
					catch (Exception e) {
						logger.debug("getcard Exception:"+e.toString());
					}
				}
			}).start();
			return;
		}
	
		// Per-transaction state is reset before parsing so that flags from an earlier call do not
		// carry over. A PIN is required unless isNeedPIN says otherwise; every other option is off
		// by default.
		isICcardTrade = false;
		final String orderId = transactionParams.get("orderId");
		final String trackRandom = transactionParams.get("trackRandom");
		final String authRandom = transactionParams.get("authRandom");//获取authRandom
		final String currencySymbol = transactionParams.get("currencySymbol");
		final BigDecimal amount = parseDecimal(transactionParams.get("amount"));
		final String terminalTime = transactionParams.get("terminalTime");//终端时间
		final String identifier = transactionParams.get("identifier");

		pbocOptionNow = pbocOption;
		transactionTypeNow = transactionType;
		currencySymbolNow = currencySymbol;
		mIdentifier = identifier;

		isUseCDCVM = false;
		isUseBINA  = false;
		isUseBINB  = false;
		isNeedPIN  = true;
		qpsLimit   = null;
		isLimit    = false;
		
		logger.debug("上层传递的交易参数:\n" +
								"orderId:" 			+ orderId + "\n" +
								"trackRandom:" 		+ trackRandom + "\n" +
								"authRandom:" 		+ authRandom + "\n" +
								"pbocOption:" 		+ pbocOption + "\n" +
								"transType:" 		+ transactionType + "\n" +
								"currencySymbol:" 	+ currencySymbol + "\n" +
								"amount:" 			+ amount + "\n" +
								"terminalTime:" 	+ terminalTime + "\n" +
								"identifier:" 		+ identifier);
		// Only the exact string "true" turns an option on. Any other present value turns it off,
		// and an absent key keeps the default.
		if(transactionParams.get("isUseCDCVM")!=null) {
			isUseCDCVM = transactionParams.get("isUseCDCVM").equals("true");
		}
		if(transactionParams.get("isUseBINA")!=null) {
			isUseBINA  = transactionParams.get("isUseBINA").equals("true");
		}
		if(transactionParams.get("isUseBINB")!=null) {
			isUseBINB  = transactionParams.get("isUseBINB").equals("true");
		}
		if(transactionParams.get("isNeedPIN")!=null) {
			isNeedPIN  = transactionParams.get("isNeedPIN").equals("true");
		}
		if(transactionParams.get("qpsLimit")!=null) {
			qpsLimit = transactionParams.get("qpsLimit");
			// Both sides are divided by 100 and scaled to two places before comparing. Division by
			// 100 always terminates, so the unscaled divide cannot throw. Example: qpsLimit
			// "30000" gives 300.00, and amount 25000 gives 250.00.
			BigDecimal limit = new BigDecimal(qpsLimit).divide(new BigDecimal(100))
					.setScale(2, RoundingMode.HALF_DOWN);
			BigDecimal data = new BigDecimal(""+amount).divide(new BigDecimal(100))
					.setScale(2, RoundingMode.HALF_DOWN);

			// compareTo returns -1, 0 or 1, so isLimit is set when the amount is at or below the
			// limit. With 250.00 against 300.00 it is true, and with 300.01 it is false.
			if(data.compareTo(limit)!=1) {
				isLimit = true;
			}
		}
		if(transactionParams.get("binTables")!=null) {
			binTables = transactionParams.get("binTables");
		}
		
		logger.debug("isUseCDCVM:"+isUseCDCVM);
		logger.debug("isUseBINA:"+isUseBINA);
		logger.debug("isUseBINB:"+isUseBINB);
		logger.debug("isNeedPIN:"+isNeedPIN);
		logger.debug("qpsLimit:"+qpsLimit + ",isLimit="+isLimit);
		logger.debug("binTables:"+getString(binTables));
		
		// Device work runs on its own thread, so checkCard returns at once and every result
		// arrives through the delegate.
		new Thread(new Runnable() {
			@Override
			public void run() {		
				logger.debug("checkCard startThread ——>");
				try {
					if (!checkBTState()) {
						logger.error("checkBTState ——> NoDeviceDetected return ——>");
						onNoDeviceDetected();
						return;
					}
					
					// A pending reversal is handled first. When doReversel returns true, this call
					// reads no card.
					if (doReversel()) {
						logger.debug("doReversel ——>");
						return;
					}
					
					// The order id goes to the device, and isReversel is cleared, only after the
					// reversal check has passed.
					setStringParams(40707, orderId);
					isReversel = false;

					String actionTip = transactionParams.get("hintOnScreen");//屏幕显示提示信息
					if (TextUtils.isEmpty(actionTip))
						actionTip = NewlandMe30PosLanguage.CHECK_CARD.toString();

					logger.debug("invoke checkCard0 ——>");
					checkCard0(orderId, trackRandom, authRandom,
							pbocOptionNow, transactionTypeNow, currencySymbol,
							amount, actionTip, terminalTime, mIdentifier);

				} catch (Exception e) {
					logger.debug("checkCard error: " + e.getMessage() + "——>");
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void requestPIN() {
		// For the two BEA online options, requestPIN starts no input and sends no callback.
		if (UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOptionNow)
				|| UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					// This depends on readSwiperResult from an earlier card read. If it is null,
					// the resulting exception is caught below.
					startPininput(AccountInputType.USE_ACCT_HASH, readSwiperResult
							.getAccount().getAcctHashId());
				} catch (Exception e) {
					e.printStackTrace();
					// On failure only the device screen is cleared; requestPIN itself sends no
					// error callback.
					try {
						LCD lcd = (LCD) device
								.getStandardModule(ModuleType.COMMON_LCD);
						lcd.clearScreen();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
     * 
     * @param accountInputType 输入方式
     * @param account          账号标识
     */
	private void startPininput(final AccountInputType accountInputType,
			String account) {
		logger.debug("startPininput893");
		try {
			if (!checkBTState()) {
				onNoDeviceDetected();
				return;
			}
			PinInput pinInput = (PinInput) device
					.getStandardModule(ModuleType.COMMON_PININPUT);
			// 开始密码输入,超时时间为60秒
			pinInput.startStandardPinInput(new WorkingKey(1),
					PinManageType.FIXED, accountInputType, account,
					new byte[] { 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46,
							0x46, 0x46, 0x46 }, true,
					NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC2.toString(),
					TIMEOUT, TimeUnit.SECONDS,
					new DeviceEventListener<PinInputFinishedEvent>() {
						@SuppressWarnings("deprecation")
						@Override
						public void onEvent(PinInputFinishedEvent event,
								Handler handler) {
							try {
								if (event.isUserCanceled()) {
									System.out.println("cancel"
											+ "----------------------------------------------------");
									onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									return;
								}
								if (event.isSuccess()) {
									UMSSwipeBasic.PINResult PINresult = UMSSwipeBasic.PINResult.ENTERED;
									// Only the first 16 characters of the KSN hex string are kept.
									// A shorter string makes substring throw, and the catch below
									// reports that as COMM_ERROR.
									String pinKsn = ISOUtils.hexString((event.getKsn())).substring(0, 16);
									
									// 全零的密码块视为跳过密码输入
									String PIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
									// This is a substring match, so any run of 16 zero hex digits
									// in the block counts as bypass. The KSN and PIN are then
									// returned as empty strings.
									if (PIN.contains("0000000000000000")) {
										PINresult = UMSSwipeBasic.PINResult.BYPASS;
										pinKsn = "";
										PIN = "";
									}
									onReturnPINResult(PINresult, pinKsn, PIN);
									return;
								}
								if (event.isFailed()) {
									Exception e = (Exception) event
											.getException();
									// A DeviceInvokeException whose message contains
									// "nativeCode:06", or a timeout, is reported as a cancelled
									// PIN. Any other failure becomes a COMM_ERROR.
									if (e instanceof DeviceInvokeException
											&& e.getLocalizedMessage().contains(
													"nativeCode:06")) {
										onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL,
												"", "");
									} else if (e instanceof ProcessTimeoutException) {
										String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT
												.toString();
										onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									} else {
										String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
												.toString();
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorStr);
									}
									return;
								} else {
									// When the event is neither cancelled, successful nor failed,
									// a callback is sent only if it carries an exception.
									// Otherwise the event passes without any callback.
									if (event.getException() != null) {
										if (event.getException() instanceof ProcessTimeoutException) {
											String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT
													.toString();
											onError(UMSSwipeBasic.ErrorCode.TIMEOUT, errorStr);
										} else {
											String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
													.toString();
											onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
													errorStr);
										}
									}
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
										NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
												.toString());
							}
						}

						@SuppressWarnings("deprecation")
						@Override
						public Handler getUIHandler() {
							return null;
						}
					});
		} catch (Exception e1) {
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
					NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString());
		}
	}

	/**
	 * 联机密码输入业务类型
	 * @param accountInputType
	 * @param account
	 */
	private void startPininputInPboc(final AccountInputType accountInputType, String account) {
		logger.debug("----------------->startPininputInPboc");
		// The prompt is shown before the device check, so it appears even when no device is found.
		onDisplayText(NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC1.toString());
		try {
			if (!checkBTState()) {
				onNoDeviceDetected();
				return;
			}
			PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
			// 开始密码输入,超时时间为60秒
			pinInput.startStandardPinInput(new WorkingKey(1),
					PinManageType.FIXED, accountInputType, account,
					new byte[] { 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46,
							0x46, 0x46, 0x46 }, true,
							NewlandMe30PosLanguage.START_PIN_INPUT_IN_PBOC2.toString(),
					TIMEOUT, TimeUnit.SECONDS,
					new DeviceEventListener<PinInputFinishedEvent>() {
						@SuppressWarnings("deprecation")
						@Override
						public void onEvent(PinInputFinishedEvent event,
								Handler handler) {

							try {
								if (event.isUserCanceled()) {
									// 用户取消输入
									System.out.println("isUserCanceled---------------------");
									onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									// In this online flow a user cancel also ends the transaction
									// as TERMINATED with an empty result.
									onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
									return;
								}
								if (event.isSuccess()) {
									// 用户密码输入完毕
									System.out.println("isSuccess---------------------");
									UMSSwipeBasic.PINResult PINresult = UMSSwipeBasic.PINResult.ENTERED;
									
									// 全零的密码块视为跳过密码输入
									String PIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
									String pinKsn = ISOUtils.hexString(event.getKsn()).substring(0, 16);

									if (PIN.contains("0000000000000000")) {
										PINresult = UMSSwipeBasic.PINResult.BYPASS;
										pinKsn = "";
										PIN = "";
									}

									// The PIN fields are added to the shared data map that is
									// later sent to onRequestOnlineProcess. That map must already
									// exist.
									data.put(OnlineProcessKey.pinKsn.toString(), pinKsn);
									data.put(OnlineProcessKey.encPIN.toString(), PIN);
									// For these void, inquiry, refund and authorization options,
									// the EMV flow is finished right after PIN entry, before the
									// online request.
									if (UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.ONLINE_INQUIRY
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.ONLINE_REFUND
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE
											.equals(pbocOptionNow)) {
										logger.debug("pbocOption:"+pbocOptionNow+",finishEmv");
										// 以上类型时，PIN完成后，进行结束emv交易
										controller.finishEmv();
									}

									// For these pay and load options, a reversal is marked as
									// needed before going online, and checkCard checks for it
									// through doReversel.
									if (UMSSwipeBasic.PbocOption.ONLINE_PAY
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD
											.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY
											.equals(pbocOptionNow)) {
										logger.debug("pbocOption:"+pbocOptionNow+","+NewlandMe30PosLanguage.NEED_REVERSEL.toString());
										needReversel();
									}

									// The online request is raised for every option, after any
									// finishEmv or needReversel call above.
									onRequestOnlineProcess(data);
									return;
								}
								if (event.isFailed()) {
									System.out.println("isFailed---------------------");
									// 输入出错
									Exception error = (Exception) event.getException();
									// Unlike a user cancel, this device cancel returns only the
									// PIN result. A timeout here ends the transaction as
									// TERMINATED without a PIN callback.
									if (error instanceof DeviceInvokeException
											&& error.getLocalizedMessage()
											.contains("nativeCode:06")) {
										onReturnPINResult(
												UMSSwipeBasic.PINResult.CANCEL, "",
												"");
									} else if (error instanceof ProcessTimeoutException) {
										String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT
												.toString();
										onReturnTransactionResult(
												UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
									} else {
										String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
												.toString();
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorStr);
									}
									return;
								} else {
									if (event.getException() != null) {
										// 输入超时
										if (event.getException() instanceof ProcessTimeoutException) {
											String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_TIMEOUT
													.toString();
											// 输入超时，回调onError
											onError(UMSSwipeBasic.ErrorCode.TIMEOUT, errorStr);
										} else {
											// 输入失败
											String errorStr = NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
													.toString();
											onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, errorStr);
										}
									}
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								onError(
										UMSSwipeBasic.ErrorCode.COMM_ERROR,
										NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL
												.toString());
							}

						}

						@SuppressWarnings("deprecation")
						@Override
						public Handler getUIHandler() {
							return null;
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
					NewlandMe30PosLanguage.ERR_PIN_INPUT_FAIL.toString());
		}
	}
}
