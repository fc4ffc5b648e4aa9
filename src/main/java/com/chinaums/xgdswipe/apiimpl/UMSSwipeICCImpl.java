/*
 * Adapts a payment terminal, reached through a bound remote device service, to a card-payment
 * delegate API, driving its card readers, PIN pad, EMV kernel, cash box and printer. Results
 * arrive on binder threads through stub callbacks and go to the single static delegate as
 * runnables posted to the main looper. A login in startBluetooth must succeed first: it fetches
 * the reader and kernel handles and records the password that isDeviceConnected checks. checkCard
 * then validates parameters, refreshes KSNs and starts card searches whose callbacks run EMV, PIN
 * entry and the online round trip, all filling the shared resultData table.
 */
package com.chinaums.xgdswipe.apiimpl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.Operation;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC4U;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.chinaums.xgdswipe.printapi.OnBitmapListener;
import com.chinaums.xgdswipe.printapi.PrinterAPI;
import com.chinaums.xgdswipe.util.XGDApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import unnamed.AidEncoder;
import unnamed.ApduCommand;
import unnamed.CardDataXmlStore;
import unnamed.CardReader;
import unnamed.CardTables;
import unnamed.CashBoxCallback;
import unnamed.CashBoxDriver;
import unnamed.CashBoxStatus;
import unnamed.CpuCardHandler;
import unnamed.DeviceService;
import unnamed.DialogHelper;
import unnamed.EmvCallback;
import unnamed.EmvHandler;
import unnamed.HexUtil;
import unnamed.KeyType;
import unnamed.Logger;
import unnamed.MagCardCallback;
import unnamed.ParamKeys;
import unnamed.PinCallback;
import unnamed.PinPad;
import unnamed.PosPrintHtmlConverter;
import unnamed.PrintCallback;
import unnamed.Printer;
import unnamed.PrinterApiFactory;
import unnamed.RidEncoder;
import unnamed.ResultNotifier;
import unnamed.SearchCallback;
import unnamed.TrackData;

/**
 * ums4u实现
 */
public class UMSSwipeICCImpl implements UMSSwipeICC4U {

    /**
     * Static retry counter for the pending-record check in doCheckCard. It starts at 1, and the
     * first three checkCard calls that find a stored record report PENDING_PROCESS and raise it to
     * 2, 3 and 4. The fourth call sees 4, resets it to 1, deletes the record and carries on with
     * the transaction. confirmTransaction also resets it to 1.
     */
    private static int transactionRetryCount = 1;
    /**
     * Holds "true" only when the last login returned 0; a login returning 2 still connects but
     * leaves "false". getDeviceInfo reports this string as both isAIDLoaded and isRIDLoaded, so it
     * stays empty until the first login attempt.
     */
    private static String loginResult = "";
    private final String logTag = "UMSSwipeICCImpl";
    private Context context;
    /**
     * Static, so it outlives any one call, and set only through setUMSSwipeDelegate with a
     * non-null value. Most posted runnables dereference it without a null check, so it must be set
     * before any device call. isDeviceConnected returns false while it is null.
     */
    private static UMSSwipeICCDelegate uiDelegate;
    /**
     * Remote device service proxy, assigned when the bind completes and cleared on disconnect. It
     * is still null right after construction because binding is asynchronous, so an early
     * startBluetooth skips the login and reports a disconnect.
     */
    private DeviceService deviceService;
    /**
     * Scratch bundle that several calls overwrite: device info in getDeviceInfo and getApiVersion,
     * the KSN bundle in getKsn and the auth bundle in authenticateDevice. Each use assigns it
     * before reading, so nothing depends on a value left by an earlier call.
     */
    private Bundle deviceInfo = null;
    /**
     * Contact and contactless readers, fetched with getCardReader(1) and getCardReader(7) in
     * startBluetooth. When one search callback reports, it resets the other reader so only one
     * card path carries on. doCheckCard refetches reader 1 if it is still null, and powerOnIcc
     * always refetches it.
     */
    private CardReader iccCardReader;
    private CardReader rfCardReader;
    /**
     * CPU-card handlers bound to the two readers. The contact one serves power on, power off and
     * raw APDUs, and powerOffIcc creates it if it is missing.
     */
    private CpuCardHandler iccCpuHandler;
    private CpuCardHandler rfCpuHandler;

    /**
     * Print bitmap width in pixels, handed to the printer API factory and to createPrintWebView.
     * The constructor sets the height to -2, and any height of 0 or less makes the WebView wrap
     * its content.
     */
    private int printWidth = 384;
    private int printHeight = 0;

    /**
     * Printer proxy fetched during login; printInfo reports FAIL at once while it is null.
     */
    private Printer printer;
    /**
     * EMV kernel handle obtained at login. Several callbacks fetch the handler again from
     * deviceService instead of using this field.
     */
    private EmvHandler emvHandler;
    private UMSSwipeBasic.ICCardType iccCardType;
    /**
     * PIN pad type parsed from the pinPadType parameter in doCheckCard, 0 when absent. It is
     * passed to pinPad.init in doCheckCard and requestPIN and sent as pinPadType in both EMV start
     * bundles.
     */
    private int pinPadType = 0;
    /**
     * PIN pad proxy fetched in doCheckCard and, if still null, in requestPIN. It also performs the
     * encryptData and decryptData calls on card data, so those paths need a prior checkCard.
     */
    private PinPad pinPad = null;
    private static UMSSwipeICCImpl instance = null;
    /**
     * Counts consecutive logins that returned 1. startBluetooth resets it on success and again
     * after the eleventh failure, when it stops retrying.
     */
    private int loginFailCount = 0;
    /**
     * Never reassigned here, so in the -8003 branch of onFinish the choice of decidePinFlow
     * depends only on the option and needPin.
     */
    private boolean offlinePinAllowed = true;
    private boolean cvmEnabled = true;
    /**
     * Persistent copy of resultData, written after an ONLINE_CREDIT_FOR_LOAD transaction finishes.
     * While the file exists, doCheckCard reports the stored fields as pending instead of starting
     * a new search. confirmTransaction deletes it.
     */
    private CardDataXmlStore tempStore;

    /**
     * Set by decidePinFlow from the card's AID. It starts true and keeps its previous value when
     * reading the tag throws.
     */
    private boolean isCreditCard = true;

    /**
     * Reached only through getInstance. Field initializers, including serviceConnection and the
     * callback stubs, run before this body, so they exist when bindService is called. The service
     * proxy itself arrives later on the main thread. The height is set to -2 before the printer
     * API factory reads it.
     */
    private UMSSwipeICCImpl(Context context) {
        printHeight = -2;
        this.context = context;
        if (deviceService == null) {
            // Setting both action and package makes the intent explicit. Android requires an
            // explicit intent for bindService from API level 21 on and rejects an implicit one
            // there.
            Intent intent = new Intent();
            intent.setAction("com.dorsaza.upos.uservice");
            intent.setPackage("com.dorsaza.upos.uapi");
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // printerApi is declared near the end of the class and assigned only here. It renders each
        // HTML page into a bitmap for the print listener.
        printerApi = PrinterApiFactory.create(printWidth, printHeight);
        tempStore = new CardDataXmlStore(context);
    }

    /**
     * On connect, the binder is wrapped with Stub.asInterface and also published to the
     * application holder so other code can reach the same service. On disconnect only this class's
     * reference is cleared. The holder keeps the old proxy, and the login password stays set.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.warn(logTag, "service:" + service);
            deviceService = DeviceService.Stub.asInterface(service);
            Logger.warn(logTag, "deviceServiceEngine:" + deviceService);
            XGDApp.getInstance().setDeviceService(deviceService);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            deviceService = null;
        }
    };

    /**
     * Result of the single contact search started by powerOnIcc. On retCode 0 the card is powered
     * on, and the answer-to-reset goes to the delegate with the fixed "FFFFFFFF" second argument.
     * Any other code, or a powerOn that returns false, reports false with empty values.
     */
    SearchCallback powerOnCallback = new SearchCallback.Stub() {
    @Override
    public void onSearchResult(int retCode, Bundle info) throws RemoteException {
      Logger.info(logTag, "上电IC卡寻卡返回结果retCode --> " + retCode);

      try {

        if (retCode == 0) {
          // The whole 128-byte buffer is passed to HexUtil.toHex, not a slice sized to the card's
          // reply. The length reported is that of the resulting string.
          byte[] atr = new byte[128];
          try {
            if (iccCpuHandler.powerOn(atr)) {
              final String atrStr = HexUtil.toHex(atr);
              Logger.info(logTag, "上电成功，返回的数据atr=" + atrStr);
              // Binder callbacks run on a binder thread, so each delegate call is posted to the
              // main looper.
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                  uiDelegate.onReturnPowerOnIccResult(true, "FFFFFFFF", atrStr, atrStr.length());
                }
              });
            } else {
              Logger.info(logTag, "上电失败");
              new Handler(Looper.getMainLooper()).post(new Runnable() {

                public void run() {
                  uiDelegate.onReturnPowerOnIccResult(false, "", "", 0);
                }
              });
            }
          } catch (RemoteException | NullPointerException e) {
            handleException(e);
          }
        } else {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
              uiDelegate.onReturnPowerOnIccResult(false, "", "", 0);
            }
          });
        }

      } catch (Exception e) {
        handleException(e);
      }

    }
  };

    /**
     * Option and type chosen by the last checkCard. They are assigned in doCheckCard once the PIN
     * pad has initialised, before the amount and id checks run. pbocOption steers the search
     * callbacks, onConfirmCardNo, onFinish, the mag-stripe path and the PIN decision.
     */
    UMSSwipeBasic.PbocOption pbocOption;
    UMSSwipeBasic.TransactionType transactionType;
    /**
     * Per-transaction PIN policy read from the checkCard parameters. Boolean.parseBoolean yields
     * false for a missing key or for any text other than "true" in any case. A missing or
     * non-numeric PIN_FREE_LIMIT throws NumberFormatException inside doCheckCard and ends in the
     * generic onError.
     */
    private boolean useCdcvm;
    private boolean useTableA;
    private boolean useTableB;
    private int pinFreeLimit;
    private String extraParam;
    /**
     * Order id from checkCard, at least 18 characters once validation passes. orderIdHex holds its
     * last 12 characters as ASCII hex, which is 24 hex digits, and it prefixes both encrypted
     * track blocks and the mobile data block.
     */
    String orderId = "";
    String orderIdHex = "";
    /**
     * trackRandom must be exactly 12 characters and sits between the order hex and the device id
     * in the encrypted blocks. transDateTime must be 14 characters: its first 8 fill transDate and
     * the next 6 fill transTime in the EMV bundles.
     */
    String trackRandom = "";
    String extraField = "";
    String transDateTime = "";
    /**
     * Merchant name, merchant id and terminal id are never reassigned here, so these fixed values
     * go into both EMV start bundles.
     */
    String merchantName = "012345678912345";
    String merchantId = "123456789123456";
    String terminalId = "12345678";

    /**
     * Key serial numbers refreshed from the PIN pad on each checkCard, from TKKSN, ICKSN and
     * PINKSN. trackKsn protects the track blocks and supplies the 9F41 suffix in icData. pbocKsn
     * protects icData, script and TC data. pinKsn protects the mobile data block and is reported
     * with entered PINs.
     */
    String trackKsn = "";
    String pbocKsn = "";
    String pinKsn = "";

    /**
     * deviceId is the device_id value, or sn when that is empty, and deviceIdSuffix is its last 12
     * characters. encryptedMobileData is the encrypted block that prefixes every non-empty PIN
     * ciphertext sent to the delegate.
     */
    String deviceId = "";
    String deviceIdSuffix = "";
    String encryptedMobileData = "";

    /**
     * Set just before requestPIN when PIN entry is part of an online transaction. pinCallback
     * clears it on its next result and then continues the online flow, with onRequestOnlineProcess
     * or a transaction result, instead of sending onReturnPINResult.
     */
    boolean pinPending = false;
    /**
     * True unless the NEED_PIN parameter equals "false" ignoring case. Only a false value lets the
     * -8003 path try the PIN-free rules in decidePinFlow.
     */
    boolean needPin = true;
    /**
     * Amount in hundredths. It is shown as amount / 100 with two decimals and sent as 12 digits,
     * so 1234 becomes "12.34" on screen and "000000001234" in the bundles. For GET_TRACK2 it is
     * not parsed and keeps the previous transaction's value.
     */
    int transAmount = 0;
    /**
     * Accumulates card and transaction fields across the search, EMV and PIN callbacks and is
     * passed by reference to the delegate. checkCard and confirmTransaction clear it. A few cancel
     * and timeout paths send a fresh local table instead.
     */
    Hashtable<String, String> resultData = new Hashtable<>();

    /**
     * Result of the contactless search. It first stops the mag-stripe searcher and resets the
     * contact reader, whatever the code. On success it announces QPASS and starts the EMV kernel
     * with channel type 1 and process type 2, or starts an offline run for balance inquiry. A
     * timeout (-3) is only logged, and other failures report NONE.
     */
    SearchCallback rfSearchCallback = new SearchCallback.Stub() {

    @Override
    public void onSearchResult(int retCode, final Bundle info) throws RemoteException {
      try {
        Logger.info(logTag, "RF卡返回结果retCode:" + retCode);
        deviceService.getSearcher().stop();
        iccCardReader.reset();

        if (retCode == 0) {
          Logger.info(logTag, "RF卡寻卡返回的卡类型为：" + info.getString("CardType", ""));
          ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.QPASS, resultData);

          Bundle bundle = new Bundle();
          bundle.putInt("channelType", 1);
          bundle.putInt("procType", 2);
          bundle.putString("posSer", deviceId);
          // For example, transAmount 500 is sent as "000000000500". Cashback is always zero.
          bundle.putString("transAmt", String.format("%012d", transAmount));
          Logger.info(logTag, "金额为：" + String.format("%012d", transAmount));
          bundle.putString("cashbackAmt", "000000000000");
          // Both substrings rely on doCheckCard having checked that transDateTime has 14
          // characters.
          bundle.putString("transDate", transDateTime.substring(0, 8));
          bundle.putString("transTime", transDateTime.substring(8, 14));
          bundle.putString("merName", merchantName);
          bundle.putString("merId", merchantId);
          bundle.putString("termId", terminalId);
          // The 9C entry carries the one-byte code that ResultNotifier.pbocOptionCode derives from
          // pbocOption.
          bundle.putByte("9C", ResultNotifier.pbocOptionCode(pbocOption));
          // Balance inquiry enables the EC flag and does not force online; every other option
          // forces online.
          if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE) {
            bundle.putBoolean("isSupportEC", true);
            bundle.putBoolean("isQpbocForceLine", false);
          } else {
            bundle.putBoolean("isSupportEC", false);
            bundle.putBoolean("isQpbocForceLine", true);
          }
          bundle.putInt("MKeyIdx", 1);
          bundle.putString("orderNo", orderId);
          bundle.putString("randVal", "");
          bundle.putInt("pinPadType", pinPadType);

          Logger.info(logTag, "rf密码键盘类型：" + pinPadType);

          try {
            // For balance inquiry the bundle built above is not used, because startOffline takes
            // only the callback and the channel number. A DeadObjectException means the service
            // process has died. It is only logged, so the delegate gets no result.
            if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE) {

              int startEmvResult = emvHandler.startOffline(emvCallback, 1);
              Logger.info(logTag, "EMV流程返回的状态为：" + startEmvResult);
            } else {
              int startEmvResult = emvHandler.startTransaction(bundle, emvCallback);
              Logger.info(logTag, "EMV流程返回的状态为：" + startEmvResult);
            }
          } catch (DeadObjectException e) {
            Logger.info(logTag, e.getMessage());
          }
        } else if (retCode == -3) {
          Logger.info(logTag, "----RF卡寻卡超时");
        } else {
          ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.NONE, resultData);
        }

      } catch (Exception e) {
        handleException(e);
      }
    }
  };


    /**
     * Result of the contact chip search, mirroring rfSearchCallback with channel type 0. It stops
     * the mag-stripe searcher and resets the contactless reader before checking the code. A
     * timeout (-3) reports NO_RESPONSE, and -10199 or any other failure reports NOT_ICC.
     */
    SearchCallback icSearchCallback = new SearchCallback.Stub() {

    @Override
    public void onSearchResult(int retCode, Bundle info) throws RemoteException {
      Logger.info(logTag, "IC卡寻卡返回结果retCode --> " + retCode);

      try {
        deviceService.getSearcher().stop();
        rfCardReader.reset();

        if (retCode == 0) {
          Logger.info(logTag, "IC卡寻卡返回的卡类型为：" + info.getString("CardType", ""));
          ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.ICC, resultData);

          Bundle bundle = new Bundle();
          bundle.putInt("channelType", 0);
          bundle.putInt("MKeyIdx", 1);
          bundle.putInt("pinPadType", pinPadType);
          bundle.putString("posSer", deviceId);
          Logger.info(logTag, "emvIC 密码键盘类型：" + pinPadType);

          // 如果返回 TRACK2，走简化流程
          if (pbocOption == UMSSwipeBasic.PbocOption.GET_TRACK2) {
            Logger.info(logTag, "PbocOption.GET_TRACK2,走简化流程");
            // GET_TRACK2 uses process type 1 with a zero amount. Other options use process type 0
            // and the real amount.
            bundle.putInt("procType", 1);
            bundle.putByte("9C", ResultNotifier.pbocOptionCode(pbocOption));
            bundle.putString("transAmt", "000000000000");
            Logger.info(logTag, "金额为：000000000000");
          } else {
            bundle.putByte("9C", ResultNotifier.pbocOptionCode(pbocOption));
            bundle.putInt("procType", 0);
            bundle.putString("transAmt", String.format("%012d", transAmount));
            Logger.info(logTag, "金额为：" + String.format("%012d", transAmount));
          }

          bundle.putString("cashbackAmt", "000000000000");

          bundle.putString("transDate", transDateTime.substring(0, 8));
          bundle.putString("transTime", transDateTime.substring(8, 14));
          bundle.putString("merName", merchantName);
          bundle.putString("merId", merchantId);
          bundle.putString("termId", terminalId);

          if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE) {
            bundle.putBoolean("isSupportEC", true);
            bundle.putBoolean("isQpbocForceLine", false);
          } else {
            bundle.putBoolean("isSupportEC", false);
            bundle.putBoolean("isQpbocForceLine", true);
          }

          bundle.putString("orderNo", orderId);
          bundle.putString("randVal", "");

          // Starts at -1 so the log shows -1 when the kernel call throws DeadObjectException.
          int startEmvResult = -1;
          try {

            if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE) {
              startEmvResult = emvHandler.startOffline(emvCallback, 0);

            } else {
              startEmvResult = emvHandler.startTransaction(bundle, emvCallback);
            }

          } catch (DeadObjectException e) {
            Logger.info(logTag, e.getMessage());
          }

          Logger.info(logTag, "EMV流程返回的状态为：" + startEmvResult);
        } else if (retCode == -3) {
          ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.NO_RESPONSE, resultData);
        } else if (retCode == -10199) {
          ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.NOT_ICC, resultData);
        } else {
          ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.NOT_ICC, resultData);
        }
      } catch (Exception e) {
        handleException(e);
      }
    }
  };

    /**
     * Only ADD reaches the kernel: the AIDs are encoded by AidEncoder, and addAid must return 0
     * for success. REMOVE and REMOVE_ALL report success without touching the kernel, and a null op
     * reports nothing. A RemoteException on ADD reports false and is logged without onError.
     */
    @Override
    public void updateAID(Operation op, List<String> aidList) {
        if (isDeviceConnected()) {
            try {
                if (emvHandler == null) {
                    Logger.warn(logTag, "emvHandler为null");
                    ResultNotifier.notify(uiDelegate, false);
                } else {
                    if (op == Operation.ADD) {
                        try {
                            String[] aidStrList = AidEncoder.encode(aidList);
                            if (emvHandler.addAid(aidStrList) == 0) {
                                ResultNotifier.notify(uiDelegate, true);
                            } else {
                                ResultNotifier.notify(uiDelegate, false);
                            }

                        } catch (RemoteException e) {
                            ResultNotifier.notify(uiDelegate, false);
                            Logger.info(logTag, e.toString(), e);
                        }
                    } else if (op == Operation.REMOVE) {
                        ResultNotifier.notify(uiDelegate, true);
                    } else if (op == Operation.REMOVE_ALL) {
                        ResultNotifier.notify(uiDelegate, true);
                    }
                }
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    /**
     * Same shape as the AID list version, except that a RemoteException on ADD goes to
     * handleException and sends no RID result.
     */
    @Override
    public void updateRID(Operation op, List<String> ridList) {
        if (isDeviceConnected()) {
            try {
                if (emvHandler == null) {
                    Logger.warn(logTag, "emvHandler为null");
                    ResultNotifier.notifyRid(uiDelegate, false);
                } else {
                    if (op == Operation.ADD) {
                        try {
                            String[] ridStrList = RidEncoder.encode(ridList);
                            if (emvHandler.addRid(ridStrList) == 0) {
                                ResultNotifier.notifyRid(uiDelegate, true);
                            } else {
                                ResultNotifier.notifyRid(uiDelegate, false);
                            }
                        } catch (RemoteException e) {
                            handleException(e);
                        }
                    } else if (op == Operation.REMOVE) {
                        ResultNotifier.notifyRid(uiDelegate, true);
                    } else if (op == Operation.REMOVE_ALL) {
                        ResultNotifier.notifyRid(uiDelegate, true);
                    }
                }
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    /**
     * Fetches the cash-box driver and registers cashBoxCallback; the outcome arrives later through
     * onCashBoxResult. A failed fetch leaves the driver null and reports NO_DRIVER. A failed
     * register reports both a generic onError and OPEN_FAILED.
     */
    @Override
    public void openCashBox(String param) {
        if (isDeviceConnected()) {
            CashBoxDriver cashBoxDriver = null;
            try {
                cashBoxDriver = deviceService.getCashBox();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            Logger.info(logTag, "cashboxdriver = " + cashBoxDriver);
            if (cashBoxDriver == null) {
                Logger.warn(logTag, "cashboxdriver null");
                ResultNotifier.notify(uiDelegate, CashBoxStatus.NO_DRIVER);
            } else {
                try {
                    cashBoxDriver.register(cashBoxCallback);
                } catch (RemoteException e) {
                    handleException(e);
                    ResultNotifier.notify(uiDelegate, CashBoxStatus.OPEN_FAILED);
                }
            }
        }
    }

    /**
     * Passes the device's raw cash-box return code straight to ResultNotifier for the delegate.
     */
    CashBoxCallback cashBoxCallback = new CashBoxCallback.Stub() {

        @Override
        public void onCashBoxResult(int nRet) throws RemoteException {
            Logger.info(logTag, "钱箱返回码：" + nRet);
            ResultNotifier.notify(uiDelegate, nRet);
        }

    };

    /**
     * Wraps the single AID in a one-element list and follows the list version. Here a
     * RemoteException on ADD ends in onError only, with no false result.
     */
    @Override
    public void updateAID(Operation op, String aid) {
        if (isDeviceConnected()) {
            try {
                if (emvHandler == null) {
                    Logger.warn(logTag, "emvHandler为null");
                    ResultNotifier.notify(uiDelegate, false);
                } else {

                    if (op == Operation.ADD) {

                        List<String> aidList = new ArrayList<>();
                        aidList.add(aid);
                        try {
                            String[] aidStrList = AidEncoder.encode(aidList);
                            if (emvHandler.addAid(aidStrList) == 0) {
                                ResultNotifier.notify(uiDelegate, true);
                            } else {
                                ResultNotifier.notify(uiDelegate, false);
                            }
                        } catch (RemoteException e) {
                            handleException(e);
                        }
                    } else if (op == Operation.REMOVE) {
                        ResultNotifier.notify(uiDelegate, true);
                    } else if (op == Operation.REMOVE_ALL) {
                        ResultNotifier.notify(uiDelegate, true);
                    }
                }
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    /**
     * Single-RID form: wraps the value in a one-element list for RidEncoder, with results matching
     * the RID list version.
     */
    @Override
    public void updateRID(Operation op, String rid) {
        if (isDeviceConnected()) {
            try {
                if (emvHandler == null) {
                    Logger.warn(logTag, "emvHandler为null");
                    ResultNotifier.notifyRid(uiDelegate, false);
                } else {
                    if (op == Operation.ADD) {
                        List<String> ridList = new ArrayList<>();
                        ridList.add(rid);
                        try {
                            String[] ridStrList = RidEncoder.encode(ridList);
                            if (emvHandler.addRid(ridStrList) == 0) {
                                ResultNotifier.notifyRid(uiDelegate, true);
                            } else {
                                ResultNotifier.notifyRid(uiDelegate, false);
                            }
                        } catch (RemoteException e) {
                            handleException(e);
                        }
                    } else if (op == Operation.REMOVE) {
                        ResultNotifier.notifyRid(uiDelegate, true);
                    } else if (op == Operation.REMOVE_ALL) {
                        ResultNotifier.notifyRid(uiDelegate, true);
                    }
                }
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    /**
     * Feeds the host's answer back to the EMV kernel. icData is decrypted with the application key
     * under the supplied pbocKsn, then unpadded. It is passed as raw field 55 bytes together with
     * the response code and auth code, and inputOnlineResult lets the kernel finish in onFinish. A
     * null map reports DECLINED with the current resultData. A RemoteException here is only
     * logged.
     */
    @Override
    public void sendOnlineProcessResult(Hashtable<String, String> onlineResult) {
        try {
            if (onlineResult != null) {
                try {
                    String ksn = onlineResult.get("pbocKsn");
                    String icData = onlineResult.get("icData");
                    String authCode = onlineResult.get("authCode");
                    String respCode = onlineResult.get("respCode");
                    Logger.info(logTag, "pbocKsn = " + ksn + "\nicData=" + icData + "\nauthCode=" + authCode
                            + "\nrespCode=" + respCode);
                    String decryptedField55 = pinPad.decryptData(KeyType.APP_KEY, ksn, icData);
                    // unpadData is applied here, while collectIcData applies padData before
                    // encrypting icData.
                    String field55 = ResultNotifier.unpadData(decryptedField55);
                    Logger.info(logTag, "联机交易返回的55域数据已解密");
                    Logger.info(logTag, "联机交易返回的55域数据已 unpadding");
                    // 未返回授权码时使用默认值
                    String finalAuthCode = authCode == null || "".equals(authCode) ? "8900" : authCode;
                    Bundle bundle = new Bundle();
                    bundle.putString("rejCode", respCode);
                    bundle.putString("authCode", finalAuthCode);
                    bundle.putByteArray("recvField55", HexUtil.fromHex(field55));
                    emvHandler.inputOnlineResult(0, bundle);
                } catch (RemoteException e) {
                    Logger.info(logTag, e.toString(), e);
                }
            } else {
                Logger.info(logTag, "返回的onLine结果为null");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        uiDelegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, resultData);
                    }
                });
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Receives the EMV kernel's callbacks for both chip channels. Each callback stores data in
     * resultData or answers the kernel, and forwards results to the delegate on the main looper.
     * onFinish is where a transaction ends approved, declined, sent online or waiting for a PIN.
     */
    EmvCallback emvCallback = new EmvCallback.Stub() {

        @Override
        public void onSelectApp(List<String> appinfoList, boolean isFirstSelect) throws RemoteException {
            try {
                Logger.info(logTag, "EMV流程----> onSelApp");
                final ArrayList<String> apps = new ArrayList<>();
                for (String name : appinfoList) {
                    Logger.info(logTag, "返回的应用列表：" + name);
                    apps.add(name);
                }
                if (apps.size() > 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onDisplayText("请选择应用");
                            uiDelegate.onRequestSelectApplication(apps);
                        }
                    });
                }

            } catch (Exception e) {
                handleException(e);
            }
        }

        @Override
        public void onConfirmCardNo(final String pan) throws RemoteException {
            try {
                Logger.info(logTag, "EMV流程----> onConfirmCardNo---PAN长度=" + (pan == null ? 0 : pan.length()));
                if (pbocOption != UMSSwipeBasic.PbocOption.ONLINE_PAY && pbocOption != UMSSwipeBasic.PbocOption.GET_TRACK2
                        && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS
                        && pbocOption != UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS
                        && pbocOption != UMSSwipeBasic.PbocOption.ONLINE_CANCEL
                        && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION
                        && pbocOption != UMSSwipeBasic.PbocOption.ONLINE_REFUND
                        && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID
                        && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE
                        && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL
                        && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS
                        && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS
                        && pbocOption != UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS) {
                    deviceService.getEmvHandler().confirm(true); // 确认输入pin
                } else {
                    if (pbocOption == UMSSwipeBasic.PbocOption.GET_TRACK2) {
                        deviceService.getEmvHandler().confirm(false);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                uiDelegate.onReturnPAN(pan);
                                DialogHelper.Builder builder = null;

                                try {
                                    builder = new DialogHelper.Builder(uiDelegate.getDriverContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handleException(e);
                                    return;
                                }
                                // For example, 1999 is shown as "19.99".
                                double tmpAmount = (double) transAmount / 100;
                                Logger.info(logTag, "tmpAmount = " + tmpAmount);

                                builder.setContent(String.format("%.2f", tmpAmount), pan);

                                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                                    // 确认输入pin
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            deviceService.getEmvHandler().confirm(true);
                                        } catch (RemoteException e) {
                                            handleException(e);
                                        }
                                    }
                                });

                                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            deviceService.getEmvHandler().confirm(false);
                                        } catch (RemoteException e) {
                                            handleException(e);
                                        }
                                    }
                                });
                                if (null != builder) {
                                    try {
                                        builder.create().show();
                                    } catch (RuntimeException e) {
                                        handleException(e);
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Answers true so the kernel continues even though this callback failed.
                deviceService.getEmvHandler().confirm(true);
                handleException(e);
            }
        }

        @Override
        public void onCardHolderInputPin(boolean isOnlinePin, int leftTimes) throws RemoteException {

            try {

                Logger.info(logTag, "EMV流程----> onCardHolderInputPin");
                Logger.info(logTag, "isOnlinePin = " + isOnlinePin + "  剩余次数：" + leftTimes);

                deviceService.getPinPad().setPinLengths(new int[]{0, 4, 5, 6, 7, 8, 9, 10, 11, 12});

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        uiDelegate.onDisplayText("请输入密码");
                    }

                });

            } catch (NullPointerException e) {
                Logger.info(logTag, "设置密码长度错误");
            } catch (Exception e) {
                handleException(e);
            }
        }

        @Override
        public void onPinPress(byte keyCode) throws RemoteException {
            Logger.info(logTag, "EMV流程----> onPinPress");
            Logger.info(logTag, "输入的密码keyCode=" + keyCode);
        }

        @Override
        public void onCertVerify(String certType, String certNumber) throws RemoteException {
            Logger.info(logTag, "EMV流程----> onCertVerify");
            emvHandler.setCertVerifyResult(true);
        }

        @Override
        public void onOnlineProc(Bundle onlineInfo) throws RemoteException {
            Logger.info(logTag, "EMV流程----> onOnlineProc");

            try {

                if (onlineInfo != null) {
                    String cardSeqNum = HexUtil.toHex(onlineInfo.getByteArray("cardSN"));
                    Logger.info(logTag, "卡片序列号cardSeqNum=" + cardSeqNum);
                    resultData.put("cardSeqNum", cardSeqNum);
                    resultData.put("pbocKsn", pbocKsn);
                    resultData.put("pinKsn", pinKsn);

                    String pin = HexUtil.toHex(onlineInfo.getByteArray("pin"));
                    Logger.info(logTag, "EMV流程返回的pin=" + pin);
                    // An empty block, or 16 zero hex digits (8 zero bytes), is treated as no PIN
                    // and sent as an empty encPIN. Any other block gets the mobile data block as a
                    // prefix.
                    if ("".equals(pin) || "0000000000000000".equals(pin)) {
                        resultData.put("encPIN", "");
                    } else {
                        resultData.put("encPIN", encryptedMobileData + pin);
                    }
                    collectIcData();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onRequestOnlineProcess(resultData);
                        }

                    });

                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        public void run() {
                            uiDelegate.onRequestOnlineProcess(null);
                        }

                    });
                }

            } catch (Exception e) {
                handleException(e);
            }
        }

        @Override
        public void onFinish(int retCode, Bundle cardInfo) throws RemoteException {
            try {
                Logger.info(logTag, "EMV流程----> onFinish");
                Logger.info(logTag, "onFinis结果：retCode=" + retCode);

                resultData.put("errCode", "" + retCode);
                if (pbocOption == UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE) {
                    // ecBalance is read as text and parsed as a double, so a non-numeric value
                    // throws and ends in onError. The PAN comes from tag 5A of source 0.
                    byte[] balance = cardInfo.getByteArray("ecBalance");
                    Logger.info(logTag, "返回的余额：" + HexUtil.toText(balance));

                    byte[] tag5A = emvHandler.getTag(HexUtil.fromHex("5A"), 0);
                    Logger.info(logTag, "tag5A长度=" + (tag5A == null ? 0 : tag5A.length));

                    String pan = HexUtil.toHex(tag5A);
                    // Drops one trailing padding 'f'; for example, hex "1234f" becomes "1234".
                    if (pan.endsWith("f")) {
                        pan = pan.substring(0, pan.length() - 1);
                    }

                    final double mBalance = Double.parseDouble(HexUtil.toText(balance));

                    final Hashtable<String, Object> result = new Hashtable<>();
                    result.put("Balance", "" + mBalance);
                    result.put("PAN", pan);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        public void run() {
                            uiDelegate.onReturnOfflineInquiry(result);
                        }
                    });
                    return;
                }

                if (pbocOption == UMSSwipeBasic.PbocOption.GET_TRACK2) {
                    Logger.info(logTag, "PbocOption.GET_TRACK2调用inputDecodeData");

                    collectIcData();

                    // -8000 and -1 report TERMINATED with errCode 252. Any other code, including
                    // 0, goes to handleFinishError with "getPan", whose fallback reports APPROVED.
                    // For example, retCode 0 matches none of the listed codes and so approves with
                    // the collected card data.
                    if (retCode != -8000 && retCode != -1) {
                        handleFinishError(retCode, "getPan");
                    } else {
                        resultData.put("errCode", "252");
                        resultData.put("errInfo", "获取卡号失败");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            public void run() {
                                uiDelegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED,
                                        resultData);
                            }
                        });
                    }

                } else {
                    if (cardInfo != null) {
                        // Issuer script results are wrapped as a DF31 TLV with a one-byte length
                        // and then encrypted. For example, 5 bytes give "DF31" + "05" + 10 hex
                        // digits before encryption. Missing or empty results add nothing.
                        byte[] scriptResult = cardInfo.getByteArray("scriptResult");
                        if (scriptResult != null && scriptResult.length > 0) {
                            Logger.info(logTag, "返回的脚本结果：" + HexUtil.toHex(scriptResult));
                            String scriptStr = "DF31" + HexUtil.toHex(new byte[]{(byte) scriptResult.length})
                                    + HexUtil.toHex(scriptResult);
                            Logger.info(logTag, "返回的脚本结果：" + scriptStr);
                            resultData.put("scriptData", pinPad.encryptData(KeyType.APP_KEY, pbocKsn, scriptStr));
                        }
                    }

                    // The 9F26 value is wrapped the same way, upper-cased, and stored encrypted as
                    // tcData for any retCode in this branch.
                    byte[] tcBytes = emvHandler.getTag(HexUtil.fromHex("9F26"), 0);
                    if (tcBytes != null && tcBytes.length > 0) {
                        String tcStr = "9F26" + HexUtil.toHex(new byte[]{(byte) tcBytes.length})
                                + HexUtil.toHex(tcBytes).toUpperCase();
                        Logger.info(logTag, "交易TC数据为：" + tcStr);
                        String encryptedTC = pinPad.encryptData(KeyType.APP_KEY, pbocKsn, tcStr);
                        resultData.put("tcData", encryptedTC);
                    }

                    if (retCode == 0) {
                        resultData.put("errInfo", "交易成功");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            public void run() {
                                uiDelegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED,
                                        resultData);
                            }
                        });
                    } else if (retCode == -8003) {
                        byte[] csnTag5f34 = emvHandler.getTag(HexUtil.fromHex("5F34"), 0);
                        if (csnTag5f34 == null || csnTag5f34.length == 0) {
                            csnTag5f34 = emvHandler.getTag(HexUtil.fromHex("5F34"), 1);
                        }
                        resultData.put("cardSeqNum", HexUtil.toHex(csnTag5f34));
                        Logger.info(logTag, "cardSeqNum = " + HexUtil.toHex(csnTag5f34));

                        Logger.info(logTag, "Emv_Qpboc_Online调用inputDecodeData");

                        // -8003走联机
                        collectIcData();

                        // Only ONLINE_PAY and its QPASS variant with needPin false may skip the
                        // PIN; all other options always request one here.
                        if ((pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY
                                || pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS) && !needPin
                                && offlinePinAllowed) {
                            decidePinFlow();
                        } else {
                            Logger.info(logTag, "onfinish走到needPIN：" + needPin);
                            pinPending = true;
                            requestPIN();
                        }
                    } else if (retCode == -1) {
                        resultData.put("errInfo", "交易失败");
                        saveReversalData();
                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED, resultData);
                    } else if (retCode == -3) {
                        resultData.put("errInfo", "交易超时");
                        saveReversalData();
                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED, resultData);
                    } else {
                        // -8020 reports CANCEL with a fresh local table that shadows the field, so
                        // only errInfo reaches the delegate. Its early return also skips the
                        // ONLINE_CREDIT_FOR_LOAD write below.
                        if (retCode == -8020) {
                            Hashtable<String, String> resultData = new Hashtable<>();
                            resultData.put("errInfo", "交易已取消");
                            ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.CANCEL, resultData);
                            return;
                        }
                        if (retCode == -8021) {
                            resultData.put("errInfo", "交易拒绝");
                            saveReversalData();
                            ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.DECLINED, resultData);
                        } else {
                            handleFinishError(retCode, "onlinepay");
                        }
                    }

                    // Persists resultData for ONLINE_CREDIT_FOR_LOAD after every outcome of this
                    // branch except -8020 and exceptions. The stored record makes the next
                    // checkCard report PENDING_PROCESS until confirmTransaction deletes it.
                    if (pbocOption == UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD) {
                        boolean nRet = tempStore.writeFields(resultData);
                        Logger.info(logTag, "临时数据写入结果：" + nRet);
                    }
                }
            } catch (Exception e) {
                handleException(e);
            }
        }

        // Maps known kernel codes to fixed messages and reports them as TERMINATED through
        // reportError, without writing them into resultData. An unlisted code ends as TERMINATED
        // for "onlinepay". For any other type, errCode is overwritten with "success" and the
        // result is APPROVED.
        public void handleFinishError(int retCode, String type) {
            if (retCode == -8008) {
                reportError("" + retCode, "交易中卡片被移开");
            } else if (retCode == -8012) {
                reportError("" + retCode, "无共同应用");
            } else if (retCode == -8009) {
                reportError("" + retCode, "读卡失败");
            } else if (retCode == -8010) {
                reportError("" + retCode, "卡片已锁");
            } else if (retCode == -8011) {
                reportError("" + retCode, "参数错误");
            } else if (retCode == -8013) {
                reportError("" + retCode, "应用已锁");
            } else if (retCode == -8015) {
                reportError("" + retCode, "数据认证失败");
            } else if (retCode == -8016) {
                reportError("" + retCode, "应用尚未生效");
            } else if (retCode == -8018) {
                reportError("" + retCode, "持卡人验证失败");
            } else if (retCode == -8022) {
                reportError("" + retCode, "发卡行认证失败");
            } else if (retCode == -8025) {
                reportError("" + retCode, "电子现金脱机拒绝");
            } else if (retCode == -8019) {
                reportError("" + retCode, "交易应联机");
            } else if (retCode == -8017) {
                reportError("" + retCode, "应用已失效");
            } else if (retCode == -8023) {
                reportError("" + retCode, "发卡行脚本执行失败");
            } else if (retCode == -8024) {
                reportError("" + retCode, "应用不接受，可重新选择");
            } else {
                if (type.equals("onlinepay")) {
                    resultData.put("errInfo", "交易其他错误");
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED, retCode + "", "其他异常错误");
                } else {
                    resultData.put("errCode", "success");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        public void run() {
                            uiDelegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, resultData);
                        }
                    });
                }
            }
        }

        public void reportError(String errCode, String errInfo) {
            ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED, errCode, errInfo);
        }

        @Override
        public void onSetAIDParameter(String aid) throws RemoteException {
            Logger.info(logTag, "EMV流程----> onSetAIDParameter");
        }

        @Override
        public void onSetCAPubkey(String rid, int index, int type) throws RemoteException {
            Logger.info(logTag, "EMV流程----> onSetCAPubkey");
        }

        @Override
        public void onTRiskManage(String riskInfo, String extraInfo) throws RemoteException {
            Logger.info(logTag, "EMV流程----> onTRiskManage");
            emvHandler.setAmount("0" + String.format("%012d", transAmount));
        }

    };

    /**
     * Result of the mag-stripe searcher. It resets both chip readers whatever the code, then
     * parses PAN, expiry and service code from the track text and encrypts the track block under
     * trackKsn. Finally it either asks the cardholder to confirm the amount or reports MCR
     * straight away.
     */
    MagCardCallback magCardCallback = new MagCardCallback.Stub() {
        @Override
        public void onMagCardResult(int retCode, TrackData track) {
            try {
                Logger.info(logTag, "磁条卡寻卡返回结果retCode:" + retCode);
                rfCardReader.reset();
                iccCardReader.reset();

                if (retCode == 0) {
                    Logger.info(logTag, "磁条卡返回结果");
                    try {

                        String mTrackStr = track.getData().trim();
                        Logger.info(logTag, "二磁道数据长度为：" + mTrackStr.length());
                        // The separator is 'D' when the track contains one anywhere, otherwise
                        // '='. For "PPPP=EEEESSS…" the index is 4, giving PAN "PPPP", expiry
                        // "EEEE" and service code "SSS". Without a separator, indexOf returns -1,
                        // substring throws, and the catch reports BAD_SWIPE.
                        String separator = "=";
                        if (mTrackStr.contains("D")) {
                            separator = "D";
                        }
                        int index = mTrackStr.indexOf(separator);
                        String pan = mTrackStr.substring(0, index);
                        String expiredDate = mTrackStr.substring(index + 1, index + 5);
                        String serviceCode = mTrackStr.substring(index + 5, index + 8);
                        Logger.info(logTag, "serviceCode=" + serviceCode);
                        resultData.put("PAN", pan);
                        resultData.put("maskedPAN", pan);
                        resultData.put("expiryDate", expiredDate);
                        resultData.put("serviceCode", serviceCode);

                        // Hex of the track's ASCII bytes, two digits per character; for example,
                        // '=' becomes "3D".
                        String trackAscii = HexUtil.toHex(HexUtil.asciiToBytes(mTrackStr));
                        Logger.info(logTag, "转换为ASCII 16进制磁道数据长度：" + trackAscii.length());

                        // The plain block is the order hex, the track random, the full device id
                        // and the track hex. The mobile data block uses only the 12-character
                        // device suffix instead.
                        String trackAndKsn = orderIdHex + trackRandom + deviceId + trackAscii;
                        Logger.info(logTag, "拼接后的磁道数据长度：" + trackAndKsn.length());
                        String track2Data = pinPad.encryptData(KeyType.APP_KEY, trackKsn, trackAndKsn);

                        resultData.put("encTrack2Ex", track2Data);

                        Logger.info(logTag, "加密后的磁道数据为：" + track2Data);
                        resultData.put("cardholderName", "");
                        resultData.put("encTrack2RSA", "");

                        // Online, refund, cancel, load, MSC_PAY and authorization options first
                        // ask the cardholder to confirm the amount and card number, and MCR is
                        // sent only if they tap yes. Other options report MCR immediately.
                        if (pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION
                                || pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS
                                || pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS
                                || pbocOption == UMSSwipeBasic.PbocOption.ONLINE_PAY
                                || pbocOption == UMSSwipeBasic.PbocOption.ONLINE_CANCEL
                                || pbocOption == UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD
                                || pbocOption == UMSSwipeBasic.PbocOption.MSC_PAY
                                || pbocOption == UMSSwipeBasic.PbocOption.ONLINE_REFUND
                                || pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID
                                || pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE
                                || pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL
                                || pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS
                                || pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS
                                || pbocOption == UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS) {
                            // 直接显示交易金额，让用户确认
                            showAmountConfirm(pan);
                        } else {
                            ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.MCR, resultData);
                        }
                    } catch (RemoteException | NullPointerException | StringIndexOutOfBoundsException e) {
                        // A null track, a missing separator or a track too short for the fixed
                        // offsets lands here as BAD_SWIPE.
                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultData);
                        Logger.info(logTag, e.toString(), e);
                    }

                } else if (retCode == -5999) {
                    // -5999 reports BAD_SWIPE, -3 and -5001 are only logged, and any other code
                    // reports NONE.
                    Logger.warn(logTag, "返回的结果：其他错误");
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultData);
                } else if (retCode == -3) {
                    Logger.warn(logTag, "----磁条卡寻卡超时");
                } else if (retCode == -5001) {
                    Logger.warn(logTag, "----磁条卡无刷卡");
                } else {
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.NONE, resultData);
                }
            } catch (Exception e) {
                handleException(e);
            }
        }
    };

    /**
     * Posts a dialog on the main thread that shows the amount with two decimals and the PAN. Yes
     * sends MCR with resultData, and No sends NONE. If the delegate's context cannot be obtained,
     * only onError is raised and no card result is sent.
     */
    private void showAmountConfirm(final String pan) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                DialogHelper.Builder builder = null;
                try {
                    builder = new DialogHelper.Builder(uiDelegate.getDriverContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    handleException(e);
                    return;
                }
                double tmpAmount = (double) transAmount / 100;

                Logger.info(logTag, "tmpAmount = " + tmpAmount);

                builder.setContent(String.format("%.2f", tmpAmount), pan);

                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.MCR, resultData);
                    }
                });

                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.NONE, resultData);
                    }
                });

                try {
                    builder.create().show();
                } catch (RuntimeException e) {
                    handleException(e);
                }
            }
        });
    }


    /**
     * Receives the PIN pad result after requestPIN. retCode 0 carries the ciphertext, -7005 and
     * -7006 have their own cases, and any other code falls to the default case. When pinPending is
     * set, the result continues the online transaction; otherwise it is reported through
     * onReturnPINResult.
     */
    PinCallback pinCallback = new PinCallback.Stub() {

        @Override
        public void onPinResult(int retCode, byte[] encPin) throws RemoteException {
            try {
                Logger.info(logTag, "retCode = " + retCode);
                if (encPin != null && encPin.length > 0) {
                    Logger.info(logTag, "输入的PIN密文 = " + HexUtil.toHex(encPin));
                }

                switch (retCode) {
                    case 0:

                        // With code 0, a missing or empty ciphertext reports BYPASS, and 16 zero
                        // hex digits also count as no PIN.
                        if (encPin != null && encPin.length > 0) {

                            final String encDataHex = HexUtil.toHex(encPin);
                            // 密文数据返回
                            Logger.info(logTag, "加密后的pin数据为：" + encDataHex);
                            // Online case: encPIN is the mobile data block plus the ciphertext, or
                            // empty for an all-zero block, and the online request follows 200 ms
                            // later. The flag is cleared first, so a later pad result is reported
                            // as a plain PIN result.
                            if (pinPending) {
                                Logger.info(logTag, "QPBOC强制联机PIN密文：" + encryptedMobileData + encDataHex);
                                pinPending = false;
                                if ("0000000000000000".equals(encDataHex)) {
                                    resultData.put("encPIN", "");
                                } else {
                                    resultData.put("encPIN", encryptedMobileData + encDataHex);
                                }
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                    public void run() {
                                        uiDelegate.onRequestOnlineProcess(resultData);
                                    }
                                }, 200L);
                            } else {
                                // Standalone entry: an all-zero block reports BYPASS; otherwise
                                // ENTERED carries pinKsn and the prefixed ciphertext.
                                if ("0000000000000000".equals(encDataHex)) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                                        public void run() {
                                            uiDelegate.onReturnPINResult(UMSSwipeBasic.PINResult.BYPASS, "", "");
                                        }
                                    });
                                } else {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                        public void run() {
                                            uiDelegate.onReturnPINResult(UMSSwipeBasic.PINResult.ENTERED, pinKsn,
                                                    encryptedMobileData + encDataHex);
                                        }
                                    }, 200L);
                                }
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                public void run() {
                                    uiDelegate.onReturnPINResult(UMSSwipeBasic.PINResult.BYPASS, "", "");
                                }
                            });
                        }

                        break;
                    // -7005 is handled like an empty PIN. The online case proceeds with an empty
                    // encPIN, and the standalone case reports BYPASS.
                    case -7005:
                        if (pinPending) {
                            pinPending = false;
                            resultData.put("encPIN", "");
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                public void run() {

                                    Logger.info(logTag, "QPBOC强制联机" + uiDelegate);
                                    uiDelegate.onRequestOnlineProcess(resultData);
                                }
                            }, 200L);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                public void run() {
                                    uiDelegate.onReturnPINResult(UMSSwipeBasic.PINResult.BYPASS, "", "");
                                }
                            }, 200L);
                        }

                        break;
                    // 取消
                    case -7006:
                        // The online case ends the transaction as CANCEL with errCode -8020 in a
                        // fresh table, so the fields gathered so far are not sent. The standalone
                        // case reports PINResult.CANCEL.
                        if (pinPending) {
                            pinPending = false;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                public void run() {
                                    Hashtable<String, String> resultData = new Hashtable<>();
                                    resultData.put("errCode", "-8020");
                                    resultData.put("errInfo", "交易被取消");
                                    uiDelegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL,
                                            resultData);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                public void run() {
                                    uiDelegate.onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                }
                            });
                        }

                        break;
                    default:
                        // The online case terminates with errCode -3 and a PIN timeout message in
                        // a fresh table. The standalone case reports CANCEL.
                        if (pinPending) {
                            pinPending = false;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                public void run() {
                                    Hashtable<String, String> resultData = new Hashtable<>();
                                    resultData.put("errCode", "-3");
                                    resultData.put("errInfo", "输入密码超时");
                                    uiDelegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED,
                                            resultData);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                public void run() {
                                    uiDelegate.onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                                }
                            });
                        }
                        break;

                }
            } catch (Exception e) {
                handleException(e);
            }

        }

        @Override
        public void onPinKeyPress(byte keyValue) throws RemoteException {
            Logger.info(logTag, "输入(HEX) = {}:" + keyValue);
        }
    };

    /**
     * There is no audio channel: stopAudio, startAudio and upgradeFirmware return at once.
     */
    @Override
    public void stopAudio() {
        return;
    }

    @Override
    public void startAudio() {
        return;
    }

    /**
     * Logs in to the device service. The address is ignored, and an empty password is replaced by
     * a fixed default. After the login call, whatever its result, the printer, both readers, their
     * CPU handlers and the EMV kernel are fetched. Results 0 and 2 record the password that
     * isDeviceConnected and isDevicePresent test and report connected. Result 1 retries, and
     * anything else, including a missing service (result -1), reports disconnected.
     */
    @Override
    public void startBluetooth(String address, String passwd) {
        if (uiDelegate != null) {
            try {

                if (passwd == null || "".equals(passwd)) {
                    passwd = "90000000";
                }
                Bundle params = new Bundle();
                params.putInt("workMode", 1);
                int result = -1;

                if (deviceService != null) {
                    result = deviceService.login(params, passwd);
                    Logger.info(logTag, "登录结果 result = " + result);
                    try {
                        printer = deviceService.getPrinter();

                        Logger.info(logTag, "printer = {}:" + printer);
                        iccCardReader = deviceService.getCardReader(1);
                        rfCardReader = deviceService.getCardReader(7);
                        Logger.info(logTag, "iccCardReader1 = " + iccCardReader + ", iccCardReader2 = " + rfCardReader);
                        iccCpuHandler = deviceService.getCpuHandler(iccCardReader);
                        rfCpuHandler = deviceService.getCpuHandler(rfCardReader);
                        Logger.info(logTag, "iccCpuHandler = " + iccCpuHandler + ", rfCpuHandler = " + rfCpuHandler);
                        emvHandler = deviceService.getEmvHandler();
                    } catch (android.os.RemoteException e) {

                        // A failure while fetching the handles returns without any delegate
                        // callback and without recording the password.
                        Logger.info(logTag, e.toString(), e);
                        return;
                    }
                }

                loginResult = result == 0 ? "true" : "false";
                if (result == 0 || result == 2) {
                    // 成功保存签到成功标志
                    XGDApp.loginPassword = passwd;
                    loginFailCount = 0;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onDeviceConnected();
                        }
                    });
                } else if (result == 1) {
                    // Each result of 1 disconnects with stopBluetooth(1), which keeps the password
                    // and sends no callback, and then calls this method again. Failures 1 to 10
                    // retry. The eleventh makes the count 11, reports DEVICE_BUSY and resets the
                    // count, so at most 11 login attempts run in nested calls.
                    loginFailCount += 1;
                    Logger.info(logTag, " 登录失败次数 result = " + loginFailCount);
                    if (loginFailCount > 10) {
                        loginFailCount = 0;
                        // 告警提示
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                uiDelegate.onError(UMSSwipeBasic.ErrorCode.DEVICE_BUSY, "登录失败");
                            }
                        });
                        return;
                    }
                    stopBluetooth(1);
                    startBluetooth(null, passwd);

                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onDeviceDisconnected();
                        }
                    });
                }

            } catch (android.os.RemoteException e) {
                handleException(e);
            } catch (NullPointerException e) {
                handleException(e);
            }
        }
    }

    /**
     * Type 0 is a full sign-out: the stored password is cleared, so isDeviceConnected fails
     * afterwards, and the delegate gets onDeviceDisconnected. Any other type only disconnects the
     * service, as the login retry does.
     */
    public void stopBluetooth(int type) {

        try {
            if (deviceService != null) {
                // 签退
                deviceService.disconnect();
                if (type == 0) {
                    XGDApp.loginPassword = null;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onDeviceDisconnected();
                        }
                    });
                }
            }
        } catch (android.os.RemoteException e) {
            handleException(e);
        }

    }

    @Override
    public void stopBluetooth() {
        stopBluetooth(0);
    }

    @Override
    public boolean isDevicePresent() {
        // Reports whether a login has succeeded since the last sign-out. It does not query the
        // device or the service binding.
        return XGDApp.loginPassword != null;
    }

    @Override
    public void checkDevice() {
        if (isDeviceConnected()) {
            Logger.warn(logTag, "设备已连接");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    uiDelegate.onReturnCheckDeviceResult(true);
                }
            });
        }
    }

    @Override
    public void getDeviceInfo() {
        if (isDeviceConnected()) {
            try {
                deviceInfo = deviceService.getDeviceInfo();
                if (deviceInfo != null) {
                    final Hashtable<String, String> result = new Hashtable<>();
                    result.put("manufacturer", deviceInfo.getString("vendor", ""));
                    result.put("model", deviceInfo.getString("model", ""));
                    result.put("os_ver", deviceInfo.getString("os_ver", ""));
                    result.put("service_ver", deviceInfo.getString("service_ver", ""));

                    result.put("sn", deviceInfo.getString("sn", ""));
                    if (deviceInfo.getString("device_id", "") == null || "".equals(deviceInfo.getString("device_id", ""))) {
                        Logger.info(logTag, "deviceid 用COMMOM_SN");
                        result.put("deviceId", deviceInfo.getString("sn", ""));
                    } else {
                        Logger.info(logTag, "deviceid 用DEVICE_ID");
                        result.put("deviceId", deviceInfo.getString("device_id", ""));
                    }
                    result.put("bootLoaderVersion", "V51BR000151203003");
                    result.put("firmwareVersion", "V51CR00S151214004");

                    result.put("hardwareVersion", "V51CR00S151214004");
                    result.put("batteryLevel", "3");
                    result.put("isCharging", "true");
                    result.put("isUsbConnected", "false");
                    result.put("isSupportedTrack1", "true");
                    result.put("isSupportedTrack2", "true");
                    result.put("isSupportedTrack3", "true");
                    result.put("isOldDevice", "false");
                    result.put("isSupportedPINPad", "true");
                    result.put("isSupportedBluetooth", "true");
                    result.put("isSupportedLCD", "true");
                    result.put("isSupportedContactless", "false");
                    result.put("isSupportedIC", "true");
                    result.put("isSupportedPrinter", "true");
                    result.put("isAIDLoaded", loginResult);
                    result.put("isRIDLoaded", loginResult);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onReturnDeviceInfo(result);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onReturnDeviceInfo(null);
                        }
                    });
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
    }

    @Override
    public String getApiVersion() {
        if (isDeviceConnected()) {
            try {
                deviceInfo = deviceService.getDeviceInfo();
                if (deviceInfo != null) {
                    return deviceInfo.getString("service_ver");
                }
            } catch (RemoteException | NullPointerException e) {
                handleException(e);
            }
        }

        return "";
    }

    @Override
    public void getKsn() {
        if (isDeviceConnected()) {
            try {
                Logger.info(logTag, "获取KSN");
                deviceInfo = deviceService.getPinPad().getKsnInfo();
                Bundle mDeviceInfo = deviceService.getDeviceInfo();
                if (deviceInfo != null && mDeviceInfo != null) {

                    final Hashtable<String, String> ksns = new Hashtable<>();
                    ksns.put("trackKsn", deviceInfo.getString("TKKSN", ""));
                    ksns.put("pbocKsn", deviceInfo.getString("ICKSN", ""));
                    ksns.put("pinKsn", deviceInfo.getString("PINKSN", ""));
                    if (mDeviceInfo.getString("device_id", "") == null || "".equals(mDeviceInfo.getString("device_id", ""))) {
                        Logger.info(logTag, "deviceid 用COMMOM_SN");
                        ksns.put("deviceId", mDeviceInfo.getString("sn", ""));
                    } else {
                        Logger.info(logTag, "deviceid 用DEVICE_ID");
                        ksns.put("deviceId", mDeviceInfo.getString("device_id", ""));
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onReturnKsn(ksns);
                        }
                    });
                } else {
                    Logger.info(logTag, "获取KSN bundle为空");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onReturnKsn(null);
                        }
                    });
                }
            } catch (NullPointerException | RemoteException e) {
                handleException(e);
            }
        }
    }

    @Override
    public void authenticateDevice(String random) {
        Logger.info(logTag, "设备认证---->");
        if (isDeviceConnected()) {
            try {
                deviceService.getPinPad().init(0);
                deviceInfo = deviceService.getAuthInfo(random);
                Bundle mDeviceInfo = deviceService.getDeviceInfo();
                Logger.info(logTag, "认证数据：" + "authDevice" + deviceInfo + "getDevInfo():" + mDeviceInfo);
                if (deviceInfo != null && mDeviceInfo != null) {
                    final String auth = deviceInfo.getString("AUTHDATA");
                    String deviceId;
                    if (mDeviceInfo.getString("device_id", "") == null || "".equals(mDeviceInfo.getString("device_id", ""))) {
                        Logger.info(logTag, "deviceid 用COMMOM_SN");
                        deviceId = mDeviceInfo.getString("sn");
                    } else {
                        Logger.info(logTag, "deviceid 用DEVICE_ID");
                        deviceId = mDeviceInfo.getString("device_id");
                    }
                    Logger.info(logTag, "认证数据：" + auth);
                    final String serial = deviceId;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onReturnAuthenticateDeviceResult(auth, serial);
                        }
                    });
                } else {
                    Logger.warn(logTag, "设备认证，返回的Bundle为NULL");
                    if (mDeviceInfo != null) {
                        final String serial;

                        if (mDeviceInfo.getString("device_id", "") == null || "".equals(mDeviceInfo.getString("device_id", ""))) {
                            Logger.info(logTag, "deviceid 用COMMOM_SN");
                            serial = mDeviceInfo.getString("sn");
                        } else {
                            Logger.info(logTag, "deviceid 用DEVICE_ID");
                            serial = mDeviceInfo.getString("device_id");
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                uiDelegate.onReturnAuthenticateDeviceResult("", serial);
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                uiDelegate.onReturnAuthenticateDeviceResult("", "");
                            }
                        });
                    }
                }
            } catch (RemoteException | NullPointerException e) {
                handleException(e);
            }
        }
    }

    @Override
    public void checkCard(PbocOption option, TransactionType type, Hashtable<String, String> params) {
        if (isDeviceConnected()) {
            // 拦截广播
            resultData.clear();
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent_bat) {
                    receiverContext.unregisterReceiver(this); // 注销广播接收者
                    int level = intent_bat.getIntExtra("level", -1); // 获电池的百分比
                    int scale = intent_bat.getIntExtra("scale", -1); // 获得最大刻度值

                    int i_percent = -1;
                    if (level >= 0 && scale > 0) {
                        // The percentage is level * 100 / scale with integer division. For
                        // example, level 12 of scale 100 gives 12, which warns LOW and still
                        // proceeds. Above 15 it proceeds silently. At 5 or below, or at -1 when
                        // the extras are missing, it reports CRITICALLY_LOW and starts no card
                        // search.
                        i_percent = (level * 100) / scale;
                    }
                    Logger.info(logTag, "当前电量-->" + i_percent);
                    // 分以下3种情况 1电压正常
                    if (i_percent > 15) {
                        Logger.info(logTag, "电量充足");
                        doCheckCard(option, type, params);
                    } else if (i_percent > 5) {// 2电压低
                        // 电压低，设备能交易，但要提示
                        Logger.info(logTag, "电量低，仍可以交易");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                uiDelegate.onBatteryLow(UMSSwipeBasic.BatteryStatus.LOW);
                            }
                        });
                        doCheckCard(option, type, params);
                    } else {// 3电量极低，停止交易
                        Logger.info(logTag, "电量极低，停止交易");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                uiDelegate.onBatteryLow(UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW);
                            }
                        });
                    }
                }

            };
            IntentFilter intentFilter = new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(receiver, intentFilter);
        }

    }

    /**
     * Runs the card-check setup in this order: pending-record check, PIN pad init, parameter
     * parsing and validation, order hex and auth data, device id, KSN refresh, the encrypted
     * mobile data block, the searches chosen by option, and onWaitingForCard. A validation failure
     * sends BAD_SWIPE and then TERMINATED with -6999, and starts no search.
     */
    private void doCheckCard(PbocOption option, TransactionType type, Hashtable<String, String> params) {
        Logger.info(logTag, "PbocOption=" + option + "  TransactionType = " + type);
        try {
            // A stored load record blocks new transactions. The first three checks report it as
            // PENDING_PROCESS plus TERMINATED, and the next one deletes it and proceeds. A read
            // failure reports null fields.
            if (tempStore.fileExists()) {
                if (transactionRetryCount <= 3) {
                    transactionRetryCount++;
                    Hashtable<String, String> mList = null;
                    try {
                        mList = tempStore.readFields();
                    } catch (Exception e) {
                        Logger.info(logTag, " " + e.getMessage());
                    }
                    final Hashtable<String, String> mList2 = mList;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, mList2);
                            uiDelegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, mList2);
                        }
                    });
                    return;
                } else {
                    transactionRetryCount = 1;
                    tempStore.deleteTempFile();
                }
            }

            String padType = (params.get("pinPadType") == null ? "0" : params.get("pinPadType"));
            pinPadType = Integer.parseInt(padType);
            Logger.warn(logTag, "PinPadType：" + pinPadType);

            pinPad = deviceService.getPinPad();

            // A non-zero init result reports UNKNOWN and stops before any parameter is read.
            int result = pinPad.init(pinPadType);
            Logger.info(logTag, "pinPadType=" + pinPadType + " init result= " + result);

            if (result != 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        uiDelegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "密码键盘初始化失败，交易失败");
                    }
                });
            } else {
                this.useCdcvm = Boolean.parseBoolean(params.get(ParamKeys.USE_CDCVM));
                this.useTableA = Boolean.parseBoolean(params.get(ParamKeys.USE_TABLE_A));
                this.useTableB = Boolean.parseBoolean(params.get(ParamKeys.USE_TABLE_B));

                this.pinFreeLimit = Integer.parseInt(params.get(ParamKeys.PIN_FREE_LIMIT));
                this.extraParam = params.get(ParamKeys.EXTRA_PARAM);

                this.orderId = params.get(ParamKeys.ORDER_ID);
                this.trackRandom = params.get(ParamKeys.TRACK_RANDOM);
                this.extraField = params.get(ParamKeys.EXTRA_FIELD);

                String authRandom = params.get(ParamKeys.AUTH_RANDOM);

                this.transDateTime = params.get(ParamKeys.TRANS_DATE_TIME);
                this.pbocOption = option;
                this.transactionType = type;
                this.needPin = !"false".equalsIgnoreCase(params.get(ParamKeys.NEED_PIN));
                Logger.info(logTag, "isNeedPIN = " + needPin);
                // Card type names passed to both chip reader searches.
                String[] CardType = {"CPUCARD", "MAG"};

                // GET_TRACK2 skips the amount. For other options, a missing or non-numeric amount
                // reports BAD_SWIPE and TERMINATED with -6999.
                if (pbocOption != UMSSwipeBasic.PbocOption.GET_TRACK2) {

                    try {
                        this.transAmount = Integer.parseInt(params.get(ParamKeys.TRANS_AMOUNT));

                    } catch (NumberFormatException e) {
                        Logger.warn(logTag, "金额错误");
                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultData);
                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED,
                                "-6999", "交易参数错误,金额错误");
                        return;
                    }
                }

                // The checks run in order and stop at the first failure: orderId at least 18
                // characters, trackRandom exactly 12, authRandom exactly 16, transDateTime exactly
                // 14. A missing orderId, trackRandom or authRandom throws NullPointerException
                // here and ends in the generic onError instead.
                if (orderId.length() < 18) {
                    Logger.warn(logTag, "传入的orderId不够18个字符:" + orderId);
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultData);
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED,
                            "-6999", "交易参数错误,传入的orderId不够18个字符");
                } else if (trackRandom.length() != 12) {
                    Logger.warn(logTag, "传入的trackRandom不是6字节：" + trackRandom);
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultData);
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED,
                            "-6999", "交易参数错误,传入的trackRandom不是6字节");
                } else if (authRandom.length() != 16) {
                    Logger.warn(logTag, "传入的authRandom不是8字节：" + authRandom);
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultData);
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED,
                            "-6999", "交易参数错误,传入的authRandom不是8字节");
                } else if (transDateTime == null || transDateTime.length() != 14) {
                    Logger.warn(logTag, "时间错误：" + transDateTime);
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultData);
                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED,
                            "-6999", "交易参数错误,时间错误");
                } else {
                    // Takes the last 12 characters of orderId as ASCII hex; an 18-character id
                    // uses characters 6 to 17 and yields 24 hex digits.
                    orderIdHex = HexUtil.toHex(HexUtil.asciiToBytes(orderId.substring(orderId.length() - 12,
                            orderId.length())));
                    Logger.info(logTag, "截取订单号后12个字符转为HexString为：" + orderIdHex);
                    resultData.put("orderId", orderId);
                    String authData = "";

                    try {
                        // Auth data is optional: a null bundle leaves authData out of resultData.
                        Bundle auth = deviceService.getAuthInfo(authRandom);
                        if (auth != null) {
                            authData = auth.getString("AUTHDATA", "");
                            resultData.put("authData", authData);
                            Logger.info(logTag, "认证数据：" + authData);
                        }
                        Bundle getDevInfo = deviceService.getDeviceInfo();
                        if (getDevInfo != null) {
                            // If the device info bundle is null, deviceId and deviceIdSuffix keep
                            // the previous transaction's values.
                            if (getDevInfo.getString("device_id", "") == null || "".equals(getDevInfo.getString("device_id", ""))) {
                                Logger.info(logTag, "deviceid 用COMMOM_SN");
                                deviceId = getDevInfo.getString("sn", "");
                            } else {
                                Logger.info(logTag, "deviceid 用DEVICE_ID");
                                deviceId = getDevInfo.getString("device_id", "");
                            }
                            if ("".equals(deviceId)) {
                                Logger.warn(logTag, "deviceID为空");
                                ResultNotifier.notify(uiDelegate, UMSSwipeBasic.CheckCardResult.BAD_SWIPE, resultData);
                                ResultNotifier.notify(uiDelegate, UMSSwipeBasic.TransactionResult.TERMINATED,
                                        "-6999", "交易参数错误,deviceId为空");
                                return;
                            }
                            resultData.put("deviceId", deviceId);
                            Logger.info(logTag, "设备ID：" + deviceId);
                            // Requires at least 12 characters. A shorter id throws
                            // StringIndexOutOfBoundsException, which the outer catch handles as a
                            // generic onError.
                            deviceIdSuffix = deviceId.substring(deviceId.length() - 12, deviceId.length());
                            Logger.info(logTag, "设备ID截取后6字节：" + deviceIdSuffix);
                        }

                        // 每次交易前重新获取KSN
                        this.pinPad.prepareKeySlot(0);
                        this.pinPad.prepareKeySlot(1);
                        this.pinPad.prepareKeySlot(2);

                        Bundle mKsn = pinPad.getKsnInfo();

                        // A null KSN bundle leaves the KSNs from the previous transaction in
                        // place.
                        if (mKsn != null) {
                            trackKsn = mKsn.getString("TKKSN", "");
                            pbocKsn = mKsn.getString("ICKSN", "");
                            pinKsn = mKsn.getString("PINKSN", "");

                            resultData.put("trackKsn", trackKsn);
                            resultData.put("pbocKsn", pbocKsn);
                            resultData.put("pinKsn", pinKsn);
                            Logger.info(logTag, "trackKsn：" + trackKsn);
                            Logger.info(logTag, "pbocKSN：" + pbocKsn);
                            Logger.info(logTag, "pinKsn：" + pinKsn);
                        }

                        // The plain text is the order hex (24) + trackRandom (12) + device suffix
                        // (12), 48 hex digits in all, encrypted with the application key under
                        // pinKsn.
                        encryptedMobileData = orderIdHex + trackRandom + deviceIdSuffix;
                        Logger.info(logTag, "mobileData=" + encryptedMobileData);
                        encryptedMobileData = pinPad.encryptData(KeyType.APP_KEY, pinKsn, encryptedMobileData);
                        Logger.info(logTag, "加密后的mobileData=" + encryptedMobileData);
                        if (iccCardReader == null) {
                            Logger.warn(logTag, "iccCardReader1为null-->");
                            iccCardReader = deviceService.getCardReader(1);

                        }

                        // Search plan by option: MSC_PAY uses only the mag-stripe searcher, and
                        // ONLINE_CREDIT_FOR_LOAD only the contact reader. The QPASS-required
                        // options use the mag-stripe searcher and the contactless reader, and
                        // GET_TRACK2 and every other option use all three. Each call passes 200.
                        // The first callback to report stops or resets the other sources.
                        if (option == UMSSwipeBasic.PbocOption.MSC_PAY) {
                            deviceService.getSearcher().start(magCardCallback, 200);
                        } else if (option == UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD) {
                            int startOffline = this.iccCardReader.search(icSearchCallback, 200, CardType);
                            Logger.info(logTag, "Icc serchCard 返回结果为：" + startOffline);
                        } else if (option == UMSSwipeBasic.PbocOption.GET_TRACK2) {
                            Logger.warn(logTag, "取二磁道，不屏蔽非接");
                            this.deviceService.getSearcher().start(this.magCardCallback, 200);
                            int startOffline = this.iccCardReader.search(icSearchCallback, 200, CardType);
                            Logger.info(logTag, "Icc serchCard 返回结果为：" + startOffline);
                            startOffline = this.rfCardReader.search(rfSearchCallback, 200, CardType);
                            Logger.info(logTag, "RF serchCard 返回结果为：" + startOffline);
                        } else if (option == UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS
                                || option == UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS
                                || option == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS
                                || option == UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS
                                || option == UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS) {
                            // 不寻接触式IC卡
                            this.deviceService.getSearcher().start(this.magCardCallback, 200);
                            int startOffline = this.rfCardReader.search(rfSearchCallback, 200, CardType);
                            Logger.info(logTag, "RF serchCard 返回结果为：" + startOffline);
                        } else {
                            this.deviceService.getSearcher().start(this.magCardCallback, 200);
                            int startOffline = this.iccCardReader.search(icSearchCallback, 200, CardType);
                            Logger.info(logTag, "Icc serchCard 返回结果为：" + startOffline);
                            startOffline = this.rfCardReader.search(rfSearchCallback, 200, CardType);
                            Logger.info(logTag, "RF serchCard 返回结果为：" + startOffline);
                        }

                        // 返回等待用户刷卡、插卡、挥卡结果
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                uiDelegate.onWaitingForCard();
                            }
                        });

                    } catch (NullPointerException | RemoteException e) {
                        handleException(e);
                    }

                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Sends the current resultData to the delegate for the host request without PIN entry. The
     * PIN-free branches use it.
     */
    private void requestOnlineProcess() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                uiDelegate.onRequestOnlineProcess(resultData);
            }
        });
    }

    /**
     * Reads the AID from tag 9F06 and returns true when HexUtil.matchPrefix, called with length 8,
     * matches either reference AID (credit or quasi-credit per the inline notes). A missing tag
     * returns false, and a RemoteException propagates to decidePinFlow.
     */
    private boolean checkCreditCard() throws RemoteException {
        boolean creditCard = false;
        byte[] aid = this.emvHandler.getTag(new byte[]{(byte) 0x9F, (byte) 0x06}, 0);
        Logger.info(logTag, " IsICCreditCard：" + aid);
        if (aid != null) {

            byte[] decodedString = HexUtil.fromHex("A000000333010102"); // 贷记
            byte[] decodedString2 = HexUtil.fromHex("A000000333010103"); // 准贷记

            Logger.info(logTag, "creditAid--- ：" + decodedString + "NcreditAid --- :" + decodedString2);
            if (HexUtil.matchPrefix(decodedString, aid, 8) || HexUtil.matchPrefix(decodedString2, aid, 8)) {
                Logger.info(logTag, "贷记or准贷记：");
                creditCard = true;
            }
        }
        return creditCard;
    }

    // 校验是否外卡
    boolean isForeignCard(int nFrom) {
        // Returns false, meaning a domestic card, when tags 9F51 and DF71 are both null, both
        // empty, or either equals the two bytes {1, 86}. Otherwise it returns true, and a
        // RemoteException also falls through to true. For example, 9F51 = {1, 86} with DF71
        // missing gives false.
        try {
            byte[] nCode = this.emvHandler.getTag(new byte[]{(byte) 0x9F, (byte) 0x51}, nFrom);
            byte[] irCode = this.emvHandler.getTag(new byte[]{(byte) 0xDF, (byte) 0x71}, nFrom);

            if (nCode == null && irCode == null) {
                return false;
            }
            if (Arrays.equals(nCode, "".getBytes()) && Arrays.equals(irCode, "".getBytes())) {
                return false;
            }

            if (nCode != null && Arrays.equals(new byte[]{1, 86}, nCode)) {
                return false;
            }
            if (irCode != null && Arrays.equals(new byte[]{1, 86}, irCode)) {
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Chooses between an online request without PIN and PIN entry on the -8003 path, where needPin
     * is already false. CDCVM is checked first. Foreign cards then use the credit flag and the
     * amount limit, and domestic cards use table A or B with the amount limit. Every PIN branch
     * sets pinPending so that pinCallback continues online.
     */
    private void decidePinFlow() {

        Logger.info(logTag, " 进入了免密判断");
        try {
            isCreditCard = checkCreditCard();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        if (useCdcvm) {

            Logger.info(logTag, " 进入了isUseCDCVM:" + useCdcvm);
            byte[] cvmResult = new byte[0];
            try {
                cvmResult = emvHandler.getTag(new byte[]{(byte) 0x9F, (byte) 0x6C}, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // With CDCVM enabled and tag 9F6C present, a first byte with bit 0x80 clear and a
            // second byte with bit 0x80 set skips the PIN. For example, {0x00, 0x80} goes online,
            // while {0x80, 0x80} falls through to the card checks.
            if (cvmResult == null || this.needPin) {// false 免密
            } else if ((cvmResult[0] & 0x80) == 0 && (cvmResult[1] & 0x80) != 0) {
                requestOnlineProcess();
                Logger.info(logTag, "CDCVM --> NO PIN");
                return;
            }
        }
        boolean isForeignCard = isForeignCard(0);
        if (isForeignCard) {// 外卡
            Logger.info(logTag, "外卡 ---");
            if (this.isCreditCard) {
                checkAmountAndRequestPin();// 先判断金额超过免密额度
            } else {
                pinPending = true;
                requestPIN();
            }
        } else {
            // checkPan is the PAN's digit count followed by the PAN, cut to 8 characters; for
            // example, a 16-digit PAN starting 123456 gives "16123456". The PAN comes from
            // collectIcData, which ran just before.
            String strPAN = resultData.get("PAN");
            String pan_cut_wrong = strPAN.length() + strPAN;
            String checkPan = pan_cut_wrong.substring(0, 8);
            Logger.info(logTag, "内卡 ---" + "checkPan :" + checkPan);

            // Table A applies to all domestic cards: a table hit within the limit goes online
            // without PIN. Table B sends credit cards to the plain amount check and applies the
            // table to the rest. With neither table enabled, a PIN is always requested.
            if (this.useTableA) {
                boolean hasCardInTable = CardTables.inTableA(checkPan);
                if (hasCardInTable && this.pinFreeLimit >= this.transAmount) {
                    requestOnlineProcess();
                    Logger.info(logTag, "校验A表");
                } else {
                    pinPending = true;
                    requestPIN();
                    Logger.info(logTag, "CDCVM --> NO PIN");
                }
            } else if (this.useTableB) {
                if (this.isCreditCard) {
                    checkAmountAndRequestPin();
                } else {
                    boolean hasCardInTable = CardTables.inTableB(checkPan);
                    if (hasCardInTable && this.pinFreeLimit >= this.transAmount) {
                        requestOnlineProcess();
                        Logger.info(logTag, "校验B表");
                    } else {
                        pinPending = true;
                        requestPIN();
                        Logger.info(logTag, "CDCVM --> NEED  PIN");
                    }
                }
            } else {
                pinPending = true;
                requestPIN();
            }
        }
    }

    /**
     * The limit is inclusive: with pinFreeLimit 30000, an amount of 30000 goes online without PIN
     * and 30001 requests one.
     */
    private void checkAmountAndRequestPin() {
        if (this.pinFreeLimit >= this.transAmount) {
            requestOnlineProcess();
            Logger.info(logTag, "checkAmount不提示输入密码 ---");
        } else {
            pinPending = true;
            requestPIN();
            Logger.info(logTag, "checkAmount提示输入密码 ---");
        }
    }

    /**
     * Copies the encrypted icData, as collectIcData stored it, into reversalData. Nothing is added
     * when icData is missing or empty.
     */
    private void saveReversalData() {
        String icData = resultData.get("icData");
        if (icData != null && icData.length() > 0) {
            resultData.put("reversalData", icData);
        }
    }

    /**
     * 55域IC卡数据加密处理
     */
    private void collectIcData() {

        try {
            // Field 55 tags, read in this order. Each tag comes from source 0, or from source 1
            // when source 0 is empty. It is appended as the lower-case tag, one length byte and
            // the value; for example, a 2-byte 9F36 adds "9f36" + "02" + 4 hex digits. Tags empty
            // in both sources are skipped with a warning.
            String[] tags = {"9F26", "9F27", "9F10", "9F36", "9F37", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A",
                    "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09"
            };
            StringBuilder potentialField55Bytes = new StringBuilder();

            for (String tagHex : tags) {
                tagHex = tagHex.toLowerCase();
                byte[] tagBytes = emvHandler.getTag(HexUtil.fromHex(tagHex), 0);
                if (tagBytes == null || tagBytes.length <= 0) {

                    tagBytes = emvHandler.getTag(HexUtil.fromHex(tagHex), 1);
                    if (tagBytes != null && tagBytes.length > 0) {
                        potentialField55Bytes.append(tagHex + HexUtil.toHex(new byte[]{(byte) tagBytes.length}) + HexUtil.toHex(tagBytes));
                    } else {
                        Logger.warn(logTag, "tag " + tagHex + " 取值失败...");
                    }
                } else {
                    potentialField55Bytes.append(tagHex + HexUtil.toHex(new byte[]{(byte) tagBytes.length}) + HexUtil.toHex(tagBytes));
                }
            }
            // Appends 9F41 with length 04 and the last 8 hex digits of trackKsn, so trackKsn needs
            // at least 8 characters.
            potentialField55Bytes.append("9F4104" + trackKsn.substring(trackKsn.length() - 8, trackKsn.length()));

            Logger.info(logTag, "获取的icData长度为：" + potentialField55Bytes.length());
            Logger.info(logTag, "获取的icData unpkcs5padding长度为：" + potentialField55Bytes.length());
            // The TLV string is padded by ResultNotifier.padData and encrypted with the
            // application key under pbocKsn. sendOnlineProcessResult applies decrypt and unpadData
            // to the host's reply.
            potentialField55Bytes = new StringBuilder(pinPad.encryptData(KeyType.APP_KEY, pbocKsn,
                    ResultNotifier.padData(potentialField55Bytes.toString())));
            Logger.info(logTag, "加密后的icData为：" + potentialField55Bytes);
            resultData.put("icData", potentialField55Bytes.toString());
            Logger.info(logTag, "55域加密调用");

            String markData = buildMarkData(emvHandler);

            Logger.info(logTag, "获取的Mark数据为：" + markData);
            resultData.put("mark", markData);

            // PAN from tag 5A with one trailing 'f' removed. It overwrites any PAN stored earlier,
            // such as one from the mag-stripe path.
            byte[] tag5A = emvHandler.getTag(HexUtil.fromHex("5A"), 0);
            Logger.info(logTag, "tag5A长度=" + (tag5A == null ? 0 : tag5A.length));
            String pan = HexUtil.toHex(tag5A);
            if (pan.endsWith("f")) {
                pan = pan.substring(0, pan.length() - 1);
            }
            resultData.put("PAN", pan);
            Logger.info(logTag, "iccputdecode PAN长度=" + pan.length());

            // 57域
            byte[] tag57 = emvHandler.getTag(HexUtil.fromHex("57"), 0);
            String tag57Str = HexUtil.toHex(tag57);
            Logger.info(logTag, "tag57长度=" + tag57Str.length());
            // If the tag 57 hex contains an 'f' anywhere, only the last character is dropped. The
            // result is then upper-cased, so the separator reads 'D'.
            if (tag57Str.contains("f")) {
                tag57Str = tag57Str.substring(0, tag57Str.length() - 1);
            }
            tag57Str = tag57Str.toUpperCase();
            Logger.info(logTag, "tag57 subString长度=" + tag57Str.length());

            // Only when tag 5A gave no PAN is it cut from tag 57, up to the separator: '=' if
            // present, otherwise 'D'.
            if (TextUtils.isEmpty(pan)) {
                String separator = "D";
                if (tag57Str.contains("=")) {
                    separator = "=";
                }
                if (!TextUtils.isEmpty(tag57Str)) {
                    int index = tag57Str.indexOf(separator);
                    pan = tag57Str.substring(0, index);
                    Logger.info(logTag, "tag57 PAN长度=" + pan.length());
                    resultData.put("PAN", pan);
                }
            }
            // Same block layout as the mag-stripe path: order hex, track random, full device id
            // and the ASCII hex of the tag 57 text, encrypted under trackKsn into encTrack2Ex.
            String ic2Track = HexUtil.toHex(HexUtil.asciiToBytes(tag57Str));

            String track2Data = orderIdHex + trackRandom + deviceId + ic2Track;
            Logger.info(logTag, "IC卡二磁道数据拼接后的数据长度为：" + track2Data.length());
            track2Data = pinPad.encryptData(KeyType.APP_KEY, trackKsn, track2Data);
            resultData.put("trackKsn", trackKsn);
            resultData.put("encTrack2Ex", track2Data);
        } catch (RemoteException e) {
            handleException(e);
        }

    }

    /**
     * Invisible WebView added to the activity's decor view to render print pages. It is replaced
     * on each printInfo and detached by releasePrintWebView.
     */
    private WebView printWebView;

    /**
     * Broadcasts the amount with two decimals for display, makes sure a PIN pad exists and
     * re-initialises it with pinPadType. It then starts entry with the 0 and 4–12 length set and a
     * six-byte zero buffer, and the result arrives in pinCallback. A non-zero init returns without
     * a callback.
     */
    @Override
    public void requestPIN() {
        if (isDeviceConnected()) {

            Logger.info(logTag, "RequestPIN()--->>>");

            Logger.info(logTag, "pinpad:" + pinPad);
            Logger.info(logTag, "RequestPIN() pinPadType = " + pinPadType);

            try {

                // 通知显示交易金额
                Intent intent = new Intent("com.dorsaza.tss.showamount");
                Bundle bundle = new Bundle();
                double tmpAmount = (double) transAmount / 100;
                Logger.info(logTag, "tmpAmount = " + tmpAmount);

                bundle.putString("amount", String.format("%.2f", tmpAmount));
                intent.putExtras(bundle);
                try {
                    uiDelegate.getDriverContext().getApplicationContext().sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pinPad == null) {
                    Logger.info(logTag, " RequestPIN()" + "pinPad 为空");
                    pinPad = this.deviceService.getPinPad();
                }

                int result = pinPad.init(pinPadType);
                Logger.info(logTag, "pinPadType init result= " + result);

                if (result == 0) {

                    byte[] bArray = {0, 0, 0, 0, 0, 0};
                    int[] pinLens = {0, 4, 5, 6, 7, 8, 9, 10, 11, 12};

                    pinPad.setPinLengths(pinLens);
                    pinPad.startPinEntry(bArray, 0, 0, pinCallback);
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
    }

    /**
     * Resets the pending-record retry counter, clears resultData and deletes the stored load
     * record. This lets the next checkCard search for a card again.
     */
    @Override
    public void confirmTransaction() {

        if (isDeviceConnected()) {
            try {

                Logger.info(logTag, "设备已连接");
                transactionRetryCount = 1;
                resultData.clear();
                boolean deleteResult = tempStore.deleteTempFile();
                Logger.info(logTag, "临时文件删除结果：" + deleteResult);
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    /**
     * There is no offline store: this reports zero transactions and null without checking the
     * connection. getOfflineTransactionInfo reports null, and the two confirm calls only log.
     */
    @Override
    public void getOfflineTransactions(boolean isReverse) {
        uiDelegate.onReturnGetOfflineTransactionsResult(0, null);
    }

    @Override
    public void getOfflineTransactionInfo(String transactionId) {
        uiDelegate.onReturnGetOfflineTransactionInfoResult(null);
    }

    @Override
    public void confirmOfflineTransaction(String transactionId) {
        Logger.info(logTag, "确认脱机交易已经成功上送");
    }

    @Override
    public void confirmAllOfflineTransactions() {
        Logger.info(logTag, "确认所有脱机交易已经成功上送");
    }

    /**
     * The delegate must implement the ICC delegate interface, or the cast throws
     * ClassCastException. A null argument is ignored and the previous delegate stays.
     */
    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        if (delegate != null) {
            uiDelegate = (UMSSwipeICCDelegate) delegate;
        }
    }

    /**
     * Resets whichever readers exist; the mag-stripe searcher is not stopped here.
     */
    @Override
    public void resetUMSSwipe() {
        try {
            if (iccCardReader != null) {
                iccCardReader.reset();
            }

            if (rfCardReader != null) {
                rfCardReader.reset();
            }
        } catch (RemoteException e) {
            Logger.warn(logTag, "远程连接错误：" + e.toString());
            handleException(e);
        }
    }

    @Override
    public void upgradeFirmware(byte[] firmware) {
        return;
    }

    /**
     * Synchronized lazy singleton. The first context passed is kept for service binding, file
     * storage and the battery receiver, and later contexts are ignored.
     */
    public static synchronized UMSSwipeICC4U getInstance(Context context) {
        if (instance == null) {
            instance = new UMSSwipeICCImpl(context);
        }

        return instance;
    }

    /**
     * Refetches the contact reader and its CPU handler, then searches with the card type's
     * toString as the type name. The power-on itself happens in powerOnCallback.
     */
    @Override
    public void powerOnIcc(UMSSwipeBasic.ICCardType iccType) {
        if (isDeviceConnected()) {
            try {
                iccCardType = iccType;
                Logger.info(logTag, "上电卡类型 ：" + iccType);
                iccCardReader = deviceService.getCardReader(1);
                iccCpuHandler = deviceService.getCpuHandler(iccCardReader);
                int startOffline = this.iccCardReader.search(powerOnCallback, 200, new String[]{iccType.toString()});
                Logger.info(logTag, "上电Icc serchCard 返回结果为：" + startOffline);
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    /**
     * Creates the handler from the current contact reader if needed, and reports true once
     * powerOff returns, without checking a return value.
     */
    @Override
    public void powerOffIcc() {
        if (isDeviceConnected()) {
            try {
                if (iccCpuHandler == null) {
                    iccCpuHandler = deviceService.getCpuHandler(iccCardReader);
                }

                iccCpuHandler.powerOff();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        uiDelegate.onReturnPowerOffIccResult(true);
                    }
                });
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    /**
     * Runs only when the caller's length is at least 8 or even; otherwise nothing is reported. The
     * hex is split into CLA, INS, P1 and P2, and a fifth byte is Le when it is last, or Lc when
     * more bytes follow. The response is the reply data plus SW1 and SW2; for example, 10 data
     * bytes give a 12-byte, 24-hex-digit result with length 12.
     */
    @Override
    public void sendApdu(String apduHex, int length) {
        if (isDeviceConnected()) {
            try {
                if (length >= 8 || length % 2 == 0) {

                    ApduCommand apdu = new ApduCommand();
                    final byte[] command = HexUtil.fromHex(apduHex);
                    int len = command.length;

                    apdu.setCla(command[0]);
                    apdu.setIns(command[1]);
                    apdu.setP1(command[2]);
                    apdu.setP2(command[3]);
                    if (len == 5) {
                        apdu.setLe((int) command[4]);
                    } else if (len > 5) {
                        // Lc is read unsigned (0 to 255), and its data is copied into a 256-byte
                        // buffer. When one byte follows the data, it becomes Le. For example,
                        // "00A4040002" plus 2 data bytes is 7 bytes, equal to lc + 5, so there is
                        // no Le.
                        int lc = command[4] & 0xFF;
                        byte[] inDataBuffer = new byte[256];
                        apdu.setLc(lc);
                        if (len == lc + 5) {
                            System.arraycopy(command, 5, inDataBuffer, 0, lc);
                            apdu.setData(inDataBuffer);
                        } else if (len == lc + 6) {
                            System.arraycopy(command, 5, inDataBuffer, 0, lc);
                            apdu.setData(inDataBuffer);
                            apdu.setLe((int) command[lc + 5]);
                        }
                    }

                    apdu.setExtra1((byte) 0);
                    apdu.setExtra2((byte) 0);
                    apdu.setExpectedLength(256);
                    byte[] outDataBuffer = new byte[256];
                    apdu.setResponseBuffer(outDataBuffer);
                    // Send the Apdu and wait reply
                    int nRet = iccCpuHandler.transmit(apdu);

                    Logger.info(logTag, "发送APDU指令的结果为：" + nRet);
                    if (nRet == 0) {
                        int responseLen = apdu.getResponseLength();
                        final byte[] responeData = new byte[responseLen + 2];
                        System.arraycopy(apdu.getResponseData(), 0, responeData, 0, responseLen);
                        responeData[responseLen] = apdu.getSw1();
                        responeData[responseLen + 1] = apdu.getSw2();
                        Logger.info(logTag, "返回APDU应答数据长度为：" + responseLen + "2数据为：" + HexUtil.toHex(responeData));
                        final int responseLength = responseLen + 2;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                uiDelegate.onReturnApduResult(true, HexUtil.toHex(responeData), responseLength);
                            }
                        });
                    } else {
                        // On a non-zero transmit result, false is sent with the raw response
                        // buffer and the reported length.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                uiDelegate
                                        .onReturnApduResult(false, HexUtil.toHex(apdu.getResponseData()),
                                                apdu.getResponseLength());
                            }
                        });
                    }
                }
            } catch (RemoteException e) {
                handleException(e);
            }
        }
    }

    @Override
    public void selectApplication(int index) {
        if (isDeviceConnected()) {
            try {
                deviceService.getEmvHandler().selectApp(index);
            } catch (RemoteException | NullPointerException e) {
                handleException(e);
            }
        }
    }

    @Override
    public void cancelSelectApplication() {
        if (isDeviceConnected()) {
            try {
                deviceService.getEmvHandler().selectApp(-1);
            } catch (RemoteException | NullPointerException e) {
                handleException(e);
            }
        }
    }

    /**
     * Stores deviceID in a device id file, then loads the master, application and authentication
     * keys with their byte lengths. The results are only logged; no delegate callback is made and
     * the connection is not checked.
     */
    public void loadMKey(String deviceID, String mainKey, String authKey, String appKey) {

        try {
            saveDeviceIdFile("posid", deviceID);
            PinPad mPinpad = this.deviceService.getPinPad();
            Logger.info(logTag, "加载主控密钥返回值为：" + mPinpad.loadKey(KeyType.MASTER_KEY, HexUtil.fromHex(mainKey),
                    HexUtil.fromHex(mainKey).length, false));
            Logger.info(logTag, "加载应用维护密钥返回值为：" + mPinpad.loadKey(KeyType.APP_KEY, HexUtil.fromHex(appKey),
                    HexUtil.fromHex(appKey).length, false));
            Logger.info(logTag, "加载认证密钥返回值为：" + mPinpad.loadKey(KeyType.AUTH_KEY, HexUtil.fromHex(authKey),
                    HexUtil.fromHex(authKey).length, false));

        } catch (RemoteException e) {
            handleException(e);
        }

    }

    /**
     * Creates the directory /private/config if needed and overwrites the named file with the id's
     * bytes in the default charset. It then grants read, write and execute to all users, since
     * ownerOnly is false. Any failure goes to onError.
     */
    private void saveDeviceIdFile(String deviceName, String deviceId) {

        try {

            File deviceIdFile = new File("/private/config");
            if (!deviceIdFile.exists()) {
                boolean makeDir = deviceIdFile.mkdirs();
                Logger.info(logTag, "新建deviceId文件夹结果：" + makeDir);
            }
            deviceIdFile = new File("/private/config", deviceName);
            if (!deviceIdFile.exists()) {
                boolean newFile = deviceIdFile.createNewFile();
                Logger.info(logTag, "新建deviceId文件结果：" + newFile);
            }
            FileOutputStream fos = new FileOutputStream(deviceIdFile);
            fos.write(deviceId.getBytes());
            fos.close();
            deviceIdFile.setExecutable(true, false);
            deviceIdFile.setReadable(true, false);
            deviceIdFile.setWritable(true, false);
        } catch (Exception e) {

            handleException(e);
        }
    }

    /**
     * EMV tag hex strings read by buildMarkData.
     */
    private static final String EMV_TAG_CARD_SN = "5F34";
    private static final String EMV_TAG_AID = "9F06";
    private static final String EMV_TAG_IAD = "9F10";
    private static final String EMV_TAG_UNPR = "9F37";
    private static final String EMV_TAG_ATC = "9F36";
    private static final String EMV_TAG_TC = "9F26";
    private static final String EMV_TAG_TVR = "95";
    private static final String EMV_TAG_TSI = "9B";
    private static final String EMV_TAG_AIP = "82";
    private static final String EMV_TAG_APPLAB = "50";
    private static final String EMV_TAG_TERM_CAPA = "9F33";

    /**
     * Labels and separator for the mark string, which is written as LABEL:VALUE pairs joined by
     * '|'.
     */
    private static final String MARK_PARA_SPERATOR = "|";
    private static final String MARK_CSN = "CSN";
    private static final String MARK_AID = "AID";
    private static final String MARK_IAD = "IAD";
    private static final String MARK_CVR = "CVR";
    private static final String MARK_ATC = "ATC";
    private static final String MARK_UNPR = "UNPR";
    private static final String MARK_AIP = "AIP";
    private static final String MARK_TVR = "TVR";
    private static final String MARK_TSI = "TSI";
    private static final String MARK_TC = "TC";
    private static final String MARK_APPLAB = "APPLAB";
    private static final String MARK_TERM_CAPA = "TERM CAPA";

    /**
     * Builds the mark string in the order of the tags array. The card sequence number is assigned
     * rather than appended, so it must stay first: 5F34 = 01 gives "CSN:001", followed by "|AID:…"
     * and so on. If 5F34 is missing, the string starts with '|'. Missing tags are skipped, and a
     * RemoteException returns "".
     */
    private String buildMarkData(EmvHandler handler) {

        String markData = "";
        try {

            String[] tags = new String[]{EMV_TAG_CARD_SN, EMV_TAG_AID, EMV_TAG_TC, EMV_TAG_TVR, EMV_TAG_TSI,
                    EMV_TAG_UNPR, EMV_TAG_ATC, EMV_TAG_AIP, EMV_TAG_IAD, EMV_TAG_TERM_CAPA, EMV_TAG_APPLAB};
            for (String tagHex : tags) {
                byte[] tagBytes = handler.getTag(HexUtil.fromHex(tagHex), 0);
                if (tagBytes != null && tagBytes.length > 0) {
                    String tagValue = HexUtil.toHex(tagBytes).toUpperCase();
                    switch (tagHex) {
                        case EMV_TAG_CARD_SN:
                            // IC卡序号
                            markData = MARK_CSN + ":" + '0' + tagValue;
                            break;
                        case EMV_TAG_AID:
                            markData += MARK_PARA_SPERATOR + MARK_AID + ":" + tagValue;
                            break;
                        case EMV_TAG_TC:
                            markData += MARK_PARA_SPERATOR + MARK_TC + ":" + tagValue;
                            break;
                        case EMV_TAG_TVR:
                            markData += MARK_PARA_SPERATOR + MARK_TVR + ":" + tagValue;
                            break;
                        case EMV_TAG_TSI:
                            markData += MARK_PARA_SPERATOR + MARK_TSI + ":" + tagValue;
                            break;
                        case EMV_TAG_UNPR:
                            markData += MARK_PARA_SPERATOR + MARK_UNPR + ":" + tagValue;
                            break;
                        case EMV_TAG_ATC:
                            markData += MARK_PARA_SPERATOR + MARK_ATC + ":" + tagValue;
                            break;
                        case EMV_TAG_AIP:
                            markData += MARK_PARA_SPERATOR + MARK_AIP + ":" + tagValue;
                            break;
                        // IAD also yields CVR, taken from hex digits 6 to 13 (bytes 3 to 6), so
                        // the IAD needs at least 7 bytes.
                        case EMV_TAG_IAD:
                            Logger.info(logTag, "获取的TAG9F10的值为：" + tagValue);
                            markData += MARK_PARA_SPERATOR + MARK_IAD + ":" + tagValue;
                            Logger.info(logTag, "截取后获取的CVR为：" + tagValue.substring(6, 14));
                            markData += MARK_PARA_SPERATOR + MARK_CVR + ":" + tagValue.substring(6, 14);
                            break;
                        case EMV_TAG_APPLAB:
                            // APPLAB 按ASCII转换
                            markData += MARK_PARA_SPERATOR + MARK_APPLAB + ":"
                                    + HexUtil.toAscii(HexUtil.fromHex(tagValue)).toUpperCase();
                            break;
                        case EMV_TAG_TERM_CAPA:
                            markData += MARK_PARA_SPERATOR + MARK_TERM_CAPA + ":" + tagValue;
                            break;
                        default:
                    }

                } else {

                    Logger.warn(logTag, tagHex + "获取失败");
                }
            }
        } catch (RemoteException e) {

            handleException(e);
            markData = "";
        }

        return markData;
    }

    /**
     * Builds an invisible WebView sized for print rendering and attaches it to the activity's
     * decor view. The context must be an Activity; otherwise the cast fails and null is returned.
     * The density comes from the class's own context field, not from the parameter.
     */
    private WebView createPrintWebView(Context context, int width, int height) {

        try {
            WebView webview = new WebView(context);
            webview.getSettings().setSupportZoom(true);
            webview.setInitialScale(100);
            webview.getSettings().setTextZoom(100);

            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            // 屏幕宽度
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            int densityDpi = displayMetrics.densityDpi;

            Logger.info(logTag, " density: " + density);
            Logger.info(logTag, " densityDpi: " + densityDpi);

            Logger.info(logTag, " 屏幕分辨率: " + displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
            Logger.info(logTag, " currentapiVersion: " + Build.VERSION.SDK_INT);

            int mBitmapWidth = width;
            // Below KitKat the width is 384 times the screen density; for example, density 2.0
            // gives 768.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                Logger.info(logTag, "4.4以下");
                mBitmapWidth = (int) (384 * density);
            }

            FrameLayout.LayoutParams layoutParams;

            // A positive width and height are used as given, a non-positive height wraps content,
            // and a non-positive width falls back to 320. The class's 384 and -2 give a view 384
            // wide with wrapped height.
            if (mBitmapWidth > 0 && height > 0) {
                layoutParams = new FrameLayout.LayoutParams(mBitmapWidth, height);
            } else if (mBitmapWidth > 0) {
                layoutParams = new FrameLayout.LayoutParams(mBitmapWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            } else if (height > 0) {
                layoutParams = new FrameLayout.LayoutParams(320, height);
            } else {
                layoutParams = new FrameLayout.LayoutParams(320, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.setMargins(2, 180, 0, 0);
            webview.setLayoutParams(layoutParams);
            webview.setVisibility(View.INVISIBLE);

            FrameLayout fl = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            fl.addView(webview);
            return webview;
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    /**
     * Clears the field at once so a new view can replace it, and removes the old view from its
     * parent later on the main thread.
     */
    private void releasePrintWebView() {
        final WebView webView = printWebView;
        printWebView = null;
        if (webView != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (webView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                }
            });
        }
    }

    /**
     * Text without "html" is converted to HTML first, then split into pages, and the counters are
     * reset. Printer status 0 is required; otherwise the result is NOT_SUPPORTED. The first page
     * is rendered by the printer API in a fresh WebView and delivered to bitmapListener, and
     * printCallback drives the rest page by page.
     */
    @Override
    public void printInfo(final int totalPage, final String htmlString) {
        if (isDeviceConnected()) {
            Logger.info(logTag, "print page count = " + totalPage);
            if (printer == null || totalPage <= 0 || TextUtils.isEmpty(htmlString)) {
                ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.FAIL);
            } else {
                String finalBuff = htmlString;
                if (!finalBuff.contains("html")) {
                    PosPrintHtmlConverter mConverter = new PosPrintHtmlConverter(context);
                    finalBuff = PosPrintHtmlConverter.convert(htmlString);
                }
                // printTotalPages matters only for a single page, which is then printed that many
                // times; with several pages, each is printed once.
                printPages = splitHtmlPages(finalBuff);
                printTotalPages = totalPage;
                printedPageCount = 0;

                try {
                    if (printer.checkStatus() == 0) {

                        if (bitmapListener != null && printPages != null && !TextUtils.isEmpty(printPages.get(0))) {
                            releasePrintWebView();
                            try {
                                printWebView = createPrintWebView(uiDelegate.getDriverContext(), printWidth, printHeight);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            printerApi.setWebView(printWebView);
                            printerApi.getBitmap(printPages.get(0), bitmapListener);
                        } else {
                            ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.FAIL);
                        }
                    } else {
                        // error or not support
                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.NOT_SUPPORTED);
                    }
                } catch (RemoteException | NullPointerException | ClassCastException e) {
                    handleException(e);
                }
            }
        }
    }

    /**
     * Copies the rendered bitmap as mutable ARGB_8888 into printBitmap and prints it on a new
     * thread, where appendBitmap must return 0 before startPrint(printCallback) is called. The
     * copy is recycled in finally once the print call returns.
     */
    private OnBitmapListener bitmapListener = new OnBitmapListener() {
        @Override
        public void onReceivePrintBitmap(Bitmap bitmap) {
            if (bitmap == null) {

                ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.FAIL);

            } else {
                printBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                new Thread() {

                    public void run() {

                        try {
                            int appendBitmapResult = printer.appendBitmap(printBitmap);

                            Logger.info(logTag, "appendStrResult = " + appendBitmapResult);
                            if (appendBitmapResult == 0) {

                                printer.startPrint(printCallback);
                            } else {

                                ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.FAIL);
                            }
                        } catch (Exception e) {
                            Logger.info(logTag, "PrintThread");
                            handleException(e);
                        } finally {
                            printBitmap.recycle();
                        }
                    }

                }.start();
            }
        }

    };

    private PrintCallback printCallback = new PrintCallback.Stub() {

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return super.queryLocalInterface(descriptor);
        }

        // Drives the page loop. On success the count rises, and the next page, or the same page
        // again for a single-page job, is rendered on the main thread. For example, one page with
        // total 3 continues after prints 1 and 2 and reports OK after print 3. -1005 reports
        // NO_PAPER and keeps the WebView; other codes release it and report FAIL.
        @Override
        public void onPrintResult(int retCode) throws RemoteException {
            try {
                Logger.info(logTag, "打印结果 retCode = {}:" + retCode);
                if (uiDelegate != null) {
                    if (retCode == 0) {
                        // 进行逐页打印，每走完bitmap监听说明一页打印完毕
                        printedPageCount++;
                        Logger.info(logTag, "nowPrintCount = " + printedPageCount + "printList size = "
                                + printPages.size());

                        if ((printedPageCount < printTotalPages && printPages.size() == 1) || (printedPageCount < printPages.size())) {
                            if (printPages.size() == 1) {

                                if (bitmapListener != null && printPages != null && !TextUtils.isEmpty(printPages.get(0))) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            printerApi.getBitmap(printPages.get(0), bitmapListener);
                                        }
                                    });

                                } else {
                                    releasePrintWebView();
                                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.FAIL);

                                }
                            } else {
                                if (bitmapListener != null && printPages != null
                                        && !TextUtils.isEmpty(printPages.get(printedPageCount))) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        public void run() {

                                            // printedPageCount is read when the runnable runs. It
                                            // is not raised again until this page has printed, so
                                            // it still names the next page.
                                            printerApi.getBitmap(printPages.get(printedPageCount), bitmapListener);
                                        }
                                    });

                                } else {
                                    releasePrintWebView();
                                    ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.FAIL);

                                }
                            }
                        } else {
                            releasePrintWebView();
                            ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.OK);

                        }

                    } else if (retCode == -1005) {

                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.NO_PAPER);

                    } else {
                        releasePrintWebView();
                        ResultNotifier.notify(uiDelegate, UMSSwipeBasic.PrintInfoResult.FAIL);

                    }
                }
            } catch (Exception e) {
                handleException(e);
            }

        }
    };

    /**
     * Mutable copy of the page being printed, shared with the print thread and recycled after the
     * print call.
     */
    Bitmap printBitmap;
    private PrinterAPI printerApi;

    /**
     * Requested copies, pages printed so far and the HTML pages of the current job, all reset by
     * printInfo.
     */
    private int printTotalPages;
    private int printedPageCount;
    private List<String> printPages;

    /**
     * Posts a generic UNKNOWN error to the delegate and logs the exception. The delegate must be
     * non-null by the time the runnable runs.
     */
    private void handleException(Throwable exception) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                uiDelegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "异常错误");
            }
        });
        Logger.info(logTag, exception.toString(), exception);
    }

    /**
     * Connected means a delegate is set and a login password is recorded. Without a delegate it
     * returns false silently. Without the password it also posts onError, so callers need not
     * report that case.
     */
    private boolean isDeviceConnected() {
        boolean ret = false;
        if (uiDelegate != null) {
            if (XGDApp.loginPassword == null) {
                Logger.warn(logTag, "设备未连接");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        uiDelegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "设备未连接");
                    }
                });
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Trims the input, splits on "</html>" and re-appends the tag to each piece; for example,
     * "<html>a</html><html>b</html>" gives two pages. String.split drops trailing empty pieces, so
     * no empty last page is produced, and text after the last tag becomes its own page. Null or
     * empty input gives an empty list, and an exception gives null.
     */
    private List<String> splitHtmlPages(String htmlStr) {
        List<String> pages = null;
        try {
            pages = new ArrayList<String>();
            if (htmlStr != null && htmlStr.length() > 0) {
                String[] checkPages = htmlStr.trim().split("</html>");
                for (int i = 0; i < checkPages.length; i++) {
                    pages.add(checkPages[i] + "</html>");
                }
            }
            Logger.info(logTag, "htmlList size = " + pages.size());
        } catch (ArrayIndexOutOfBoundsException oob) {
            handleException(oob);
            pages = null;
        } catch (NullPointerException np) {
            handleException(np);
            pages = null;
        } catch (Exception e) {
            handleException(e);
            pages = null;
        }
        return pages;
    }

    /**
     * Initialises the pad with deviceType, 0 when absent, then loads the main, auth and app work
     * keys under mKeyIdx with second arguments 0, 1 and 2. If all three return 0 it reports 0, and
     * any -7001 reports -11. Other failures or missing keys report -1, and a RemoteException
     * reports onError and then -1.
     */
    @Override
    public void loadWKey(Hashtable<String, String> keyMap) {
        int nDeviceType = 0;
        Logger.info(logTag, "loadWKey---->>");
        if (isDeviceConnected()) {

            if (keyMap.get("deviceType") != null) {

                nDeviceType = Integer.parseInt(keyMap.get("deviceType"));
            }
            try {
                PinPad mPinpad = deviceService.getPinPad();
                int ret = mPinpad.init(nDeviceType);
                Logger.info(logTag, String.format("初始化设备:%d 初始化结果ret: %d", nDeviceType, ret));

                if (keyMap.get("mKeyIdx") != null && keyMap.get("mainKey") != null && keyMap.get("authKey") != null
                        && keyMap.get("appKey") != null) {

                    int nMKeyIdx = Integer.parseInt(keyMap.get("mKeyIdx"));

                    Logger.info(logTag, "主秘钥索引:" + nMKeyIdx);

                    byte[] mMainKeyHex = HexUtil.fromHex(keyMap.get("mainKey"));
                    byte[] mAuthKeyHex = HexUtil.fromHex(keyMap.get("authKey"));
                    byte[] mAppKeyHex = HexUtil.fromHex(keyMap.get("appKey"));

                    int retCode0 = mPinpad.loadWorkKey(nMKeyIdx, 0, mMainKeyHex, mMainKeyHex.length);
                    int retCode1 = mPinpad.loadWorkKey(nMKeyIdx, 1, mAuthKeyHex, mAuthKeyHex.length);
                    int retCode2 = mPinpad.loadWorkKey(nMKeyIdx, 2, mAppKeyHex, mAppKeyHex.length);

                    Logger.info(logTag, "加载秘钥结果ret0:" + retCode0 + "ret1:" + retCode1 + "ret2: " + retCode2);

                    if (retCode0 == 0 && retCode1 == 0 && retCode2 == 0) {

                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            public void run() {
                                uiDelegate.onReturnLoadWKeyResult(0);
                            }
                        });
                        return;
                    } else if (retCode0 == -7001 || retCode1 == -7001 || retCode2 == -7001) {
                        Logger.info(logTag, "加载秘钥结果-7001");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            public void run() {
                                uiDelegate.onReturnLoadWKeyResult(-11);
                            }
                        });
                        return;
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            public void run() {
                                uiDelegate.onReturnLoadWKeyResult(-1);
                            }
                        });
                        return;
                    }

                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        public void run() {
                            uiDelegate.onReturnLoadWKeyResult(-1);
                        }
                    });

                    return;
                }
            } catch (RemoteException e) {
                handleException(e);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                public void run() {
                    uiDelegate.onReturnLoadWKeyResult(-1);
                }
            });
        }
    }

    /**
     * Requires keyData, mKeyIdx and isTmsKey; isTmsKey counts as true only for exactly "true". The
     * hex key is loaded with loadMasterKey, and a result of 0 reports 0 while anything else
     * reports -1. Any exception, including the one thrown when HexUtil.fromHex returns null,
     * raises onError and then reports -1.
     */
    @Override
    public void loadMKey(Hashtable<String, String> keyMap) {
        int nDeviceType = 0;
        Logger.info(logTag, "loadMKey---->>");
        if (isDeviceConnected()) {

            if (keyMap.get("deviceType") != null) {
                nDeviceType = Integer.parseInt(keyMap.get("deviceType"));
            }
            try {
                PinPad mPinpad = deviceService.getPinPad();
                int ret = mPinpad.init(nDeviceType);
                Logger.info(logTag, String.format("初始化设备:%d 初始化结果: %d", nDeviceType, ret));

                if (keyMap.get("keyData") == null || keyMap.get("mKeyIdx") == null
                        || keyMap.get("isTmsKey") == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        public void run() {
                            uiDelegate.onReturnLoadMKeyResult(-1);
                        }
                    });
                    return;
                }
                int nMKeyIdx = Integer.parseInt(keyMap.get("mKeyIdx"));
                boolean nIsTmsKeyIdx = "true".equals(keyMap.get("isTmsKey"));
                Logger.info(logTag, "主秘钥索引:" + nMKeyIdx + "isTmsKey:" + nIsTmsKeyIdx);
                byte[] mKeyData = HexUtil.fromHex(keyMap.get("keyData"));
                if (null == mKeyData) {
                    throw new Exception();
                }
                ret = mPinpad.loadMasterKey(nMKeyIdx, mKeyData, mKeyData.length, nIsTmsKeyIdx);
                Logger.info(logTag, "loadPlainMKey result:" + ret);
                if (ret != 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            uiDelegate.onReturnLoadMKeyResult(-1);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        public void run() {
                            uiDelegate.onReturnLoadMKeyResult(0);
                        }
                    });
                }
                return;
            } catch (Exception e) {
                handleException(e);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    uiDelegate.onReturnLoadMKeyResult(-1);
                }
            });
        }
    }
}
