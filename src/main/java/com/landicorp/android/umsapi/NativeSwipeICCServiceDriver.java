/*
 * Adapts the UMS swipe ICC interface to a device service reached through a DeviceServiceConnector.
 * The constructor starts a TaskRunner, binds the service and registers six listeners, and most
 * public calls then build a task object and start it. Helper methods turn result Intents from the
 * service into Hashtables and pass them to the delegate. checkCard and operateGasCard reset the
 * per-transaction fields and build transactionIntent before they launch a task. sendApdu validates
 * a framed gas-card command and maps it onto operateGasCard. setUMSSwipeDelegate must be called
 * before any path that reaches the delegate, because those paths dereference it without a null
 * check.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.landicorp.android.umsapi.device.CardMode;
import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.TaskRunner;
import com.landicorp.apdu.ApduFrame;
import com.landicorp.apdu.CardFrame;
import com.landicorp.apdu.CardStatus;
import com.landicorp.apdu.ResultCode;
import com.landicorp.apdu.FrameResultCode;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;
import com.dorsaza.api.aidl.ICCardReader;
import com.dorsaza.api.aidl.M1CardHandler;
import com.dorsaza.api.aidl.RFCardReader;
import com.dorsaza.api.listener.BaseIcListener;
import com.dorsaza.api.listener.BaseLoginListener;
import com.dorsaza.api.listener.BasePinInputListener;
import com.dorsaza.api.listener.BasePrintStatusListener;
import com.dorsaza.api.listener.BaseRfListener;
import com.dorsaza.api.listener.BaseSwipeListener;
import com.dorsaza.api.listener.ServiceListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

public class NativeSwipeICCServiceDriver
  implements UMSSwipeICC
{
  private static final String TAG = "[NativeSwipeICCServiceDriver]";
  private static final String USER_CARD = "USERCARD";
  /**
   * Static, so it is shared by every instance. notifyOnlineRequest clears it and confirms the
   * transaction when it is set, so each setting triggers at most one automatic confirmation.
   */
  static boolean pendingConfirm = false;
  /**
   * This runnable, rfCardCommandActivateTask and resetTask are created once in the constructor.
   * removeCallbacks cancels them by identity, so they must stay the same objects.
   */
  final Runnable rfCardEmvStartTask;
  final Runnable rfCardCommandActivateTask;
  private Context context;
  private BaseSwipeListener deviceListener;
  /**
   * Replaced with a fresh Intent by checkCard, operateGasCard and startBluetooth, so extras never
   * carry over from an earlier transaction.
   */
  Intent transactionIntent;
  UMSSwipeICCDelegate delegate;
  /**
   * checkCard sets all three flags back to true. operateGasCard resets firstOperate and firstCheck
   * but leaves firstSend as it is.
   */
  boolean firstCheck = true;
  boolean firstOperate = true;
  boolean firstSend = true;
  final Runnable resetTask;
  /**
   * Passed to DeviceService.login as this client's binder token.
   */
  private Binder serviceBinder = new Binder();
  Intent serviceIntent;
  DeviceServiceConnector serviceManager;
  TaskRunner taskRunner = new TaskRunner();
  private BaseLoginListener loginListener;
  ICCardReader icCardReader;
  RFCardReader rfCardReader;
  CardMode cardSlot;
  String loginId;
  String serialNo;
  M1CardHandler m1CardHandler;
  String icSlotName;
  byte[] dataBuffer;
  String orderId;
  String trackRandom;
  private BaseRfListener rfListener;
  private BaseIcListener icListener;
  private BasePinInputListener pinListener;
  private BasePrintStatusListener printStatusListener;
  EMVL2Handler emvHandler;
  /**
   * Raw list that loginService and logoutService iterate as ServiceListener. Its insertion order
   * is the order in which the listeners are notified.
   */
  private List listeners = new ArrayList();
  /**
   * The three search flags are set together by checkCard or operateGasCard to choose which readers
   * the search covers.
   */
  boolean searchRfCard;
  boolean searchMagCard;
  boolean searchIcCard;
  String statusCode = "0";
  String deviceId = "";
  int cardState;
  int retryCount = 0;
  /**
   * Set by checkCard from the PBOC option. Value 9 (ONLINE_INQUIRY) makes notifyOnlineRequest
   * confirm the transaction straight away.
   */
  int transType = 0;
  private final static boolean supportsHandler = true;

  /**
   * The runnables are built before the task runner starts, and the service is bound before the
   * listeners exist. The listeners are added in the order rf, ic, login, swipe, pin, print, which
   * is the order onLogin and onLogout reach them.
   */
  public NativeSwipeICCServiceDriver(Context context) {
    rfCardEmvStartTask = new RfCardEmvStartTask(this);
    rfCardCommandActivateTask = new RfCardCommandActivateTask(this);
    resetTask = new ResetTask(this);
    this.taskRunner.start();
    this.context = context;
    this.serviceManager = new ServiceConnector(this, this.context, new Intent("com.umsapi.native_device_service"));
    this.serviceManager.bindService();
    this.deviceListener = new SwipeCallbackListener(this, this.context);
    this.loginListener = new LoginListener(this, this.context);
    this.rfListener = new RfListener(this, this.context);
    this.icListener = new IcListener(this, this.context);
    this.pinListener = new PinInputListener(this, this.context);
    this.printStatusListener = new PrintStatusListener(this, this.context);
    this.listeners.add(this.rfListener);
    this.listeners.add(this.icListener);
    this.listeners.add(this.loginListener);
    this.listeners.add(this.deviceListener);
    this.listeners.add(this.pinListener);
    this.listeners.add(this.printStatusListener);
  }

  /**
   * Each abort helper starts its own task. Objects.requireNonNull throws NullPointerException at
   * once if serviceManager is null, before any task is created.
   */
  final void abortCardReaderisIC() {
    new AbortIcTask(this, Objects.requireNonNull(this.serviceManager)).startDefault();
  }

  final void abortCardReaderisMag() {
    new AbortMagTask(this, Objects.requireNonNull(this.serviceManager)).startDefault();
  }

  final void abortCardReaderisRF() {
    new AbortRfTask(this, Objects.requireNonNull(this.serviceManager)).startDefault();
  }

  /**
   * Sends an Intent carrying apiMode=phone and reads loginId back from that same Intent after the
   * call. On success every listener gets the id before the delegate hears onDeviceConnected. A
   * false return is reported as COMM_ERROR instead.
   */
  final void loginService(DeviceService service) throws RemoteException {
    Intent data = new Intent().putExtra("apiMode", "phone");
    if (service.login(data, this.serviceBinder)) {
      String loginId = data.getStringExtra("loginId");

      for (ServiceListener listener : (Iterable<ServiceListener>)this.listeners) {
        listener.onLogin(loginId);
      }

      this.delegate.onDeviceConnected();
    } else {
      this.delegate.onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "无法使用设备服务");
    }
  }

  /**
   * Listeners are told about the logout before service.logout runs, so they still see a logged-in
   * service while they react.
   */
  final void logoutService(DeviceService service) throws RemoteException {
    for (ServiceListener listener : (Iterable<ServiceListener>)this.listeners) {
      listener.onLogout();
    }

    service.logout();
  }

  /**
   * Copies orderId, pbocKsn and tcData every time, but mark and cardBalance only when present. The
   * result is reported as DECLINED.
   */
  final void notifyAAC(Intent data) {
    Hashtable<String, String> temp = new Hashtable();
    temp.put("orderId", data.getStringExtra("orderId"));
    temp.put("pbocKsn", data.getStringExtra("pbocKsn"));
    temp.put("tcData", data.getStringExtra("tcData"));
    if (data.hasExtra("mark")) {
      temp.put("mark", data.getStringExtra("mark"));
    }

    if (data.hasExtra("cardBalance")) {
      temp.put("cardBalance", data.getStringExtra("cardBalance"));
    }

    this.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, temp);
  }

  /**
   * Always sends PENDING_PROCESS with an empty table first, then dispatches on the result extra,
   * which defaults to -1. For example, 0 or 0xFB04 means approved, 1, 2 or 0xFB01 means a reversal
   * request, and 0xFB02 means AAC. Any other value, including a missing extra, stops after the
   * pending notice.
   */
  final void notifyLastEMVData(Intent data) {
    Hashtable<String, String> temp = new Hashtable();
    this.delegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, temp);

    int i;
    i = data.getIntExtra("result", -1);
    switch(i) {
      case 0:
      case 0xFB04:
        this.notifyOfflineSuccess(data);
        return;
      case 1:
      case 2:
      case 0xFB01:
        // The code is passed on so notifyReversalRequest can choose the outcome: 1 becomes
        // DECLINED, while 2 or 0xFB01 becomes TERMINATED.
        this.notifyReversalRequest(data, i);
        return;
      case 0xFB02:
        this.notifyAAC(data);
      default:
    }
  }

  /**
   * Builds the online-request table. The PAN extra is stored under the key maskedPAN, and pinKsn
   * and encPIN are added only when encPIN is present.
   */
  final void notifyOnlineRequest(Intent data) {
    Hashtable<String, String> temp = new Hashtable();
    Log.d("option", "ONARQC");
    temp.put("cardSeqNum", data.getStringExtra("cardSeqNum"));
    Log.d("option", data.getStringExtra("cardSeqNum") + "  " + "cardSeqNum");
    temp.put("pbocKsn", data.getStringExtra("pbocKsn"));
    Log.d("option", data.getStringExtra("pbocKsn") + "  " + "pbocKsn");
    temp.put("maskedPAN", data.getStringExtra("PAN"));
    Log.d("option", data.getStringExtra("PAN") + "  " + "PAN");
    temp.put("pbocKsn", data.getStringExtra("pbocKsn"));
    Log.d("option", data.getStringExtra("pbocKsn") + "  " + "pbocKsn");
    temp.put("icData", data.getStringExtra("icData"));
    Log.d("option", data.getStringExtra("icData") + "  " + "icData");
    temp.put("trackKsn", data.getStringExtra("trackKsn"));
    Log.d("option", data.getStringExtra("trackKsn") + "  " + "trackKsn");
    temp.put("encTrack2Ex", data.getStringExtra("encTrack2Ex"));
    Log.d("option", data.getStringExtra("encTrack2Ex") + "  " + "encTrack2Ex");
    Log.d("option", data.hasExtra("encPIN") + "  " + "encPIN");
    if (data.hasExtra("encPIN")) {
      temp.put("pinKsn", data.getStringExtra("pinKsn"));
      temp.put("encPIN", data.getStringExtra("encPIN"));
    }

    if (data.hasExtra("mark")) {
      temp.put("mark", data.getStringExtra("mark"));
    }

    if (data.hasExtra("cardBalance")) {
      temp.put("cardBalance", data.getStringExtra("cardBalance"));
    }

    this.delegate.onRequestOnlineProcess(temp);
    // The check runs after the delegate has been notified, so the confirmation follows
    // onRequestOnlineProcess. pendingConfirm is cleared before confirmTransaction runs.
    if (this.transType == 9 || NativeSwipeICCServiceDriver.pendingConfirm) {
      NativeSwipeICCServiceDriver.pendingConfirm = false;
      this.confirmTransaction();
    }

  }

  private void notifyOfflineSuccess(Intent data) {
    Hashtable<String, String> temp = new Hashtable();
    temp.put("orderId", data.getStringExtra("orderId"));
    temp.put("pbocKsn", data.getStringExtra("pbocKsn"));
    temp.put("tcData", data.getStringExtra("tcData"));
    if (data.hasExtra("mark")) {
      temp.put("mark", data.getStringExtra("mark"));
    }

    if (data.hasExtra("cardBalance")) {
      temp.put("cardBalance", data.getStringExtra("cardBalance"));
    }

    this.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, temp);
  }

  /**
   * Unlike the online request, this keeps the PAN under the key PAN and adds orderId and
   * reversalData when they are present.
   */
  private void notifyReversalRequest(Intent data, int result) {
    Hashtable<String, String> temp = new Hashtable();
    temp.put("cardSeqNum", data.getStringExtra("cardSeqNum"));
    temp.put("pbocKsn", data.getStringExtra("pbocKsn"));
    temp.put("PAN", data.getStringExtra("PAN"));
    temp.put("pbocKsn", data.getStringExtra("pbocKsn"));
    temp.put("icData", data.getStringExtra("icData"));
    temp.put("trackKsn", data.getStringExtra("trackKsn"));
    temp.put("encTrack2Ex", data.getStringExtra("encTrack2Ex"));
    if (data.hasExtra("orderId")) {
      temp.put("orderId", data.getStringExtra("orderId"));
    }

    if (data.hasExtra("mark")) {
      temp.put("mark", data.getStringExtra("mark"));
    }

    if (data.hasExtra("cardBalance")) {
      temp.put("cardBalance", data.getStringExtra("cardBalance"));
    }

    if (data.hasExtra("encPIN")) {
      temp.put("pinKsn", data.getStringExtra("pinKsn"));
      temp.put("encPIN", data.getStringExtra("encPIN"));
    }

    if (data.hasExtra("reversalData")) {
      temp.put("reversalData", data.getStringExtra("reversalData"));
    }

    // Only result 1 counts as a decline. Every other code that reaches this method is reported as
    // TERMINATED.
    if (result == 1) {
      this.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, temp);
    } else {
      this.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, temp);
    }

  }

  /**
   * Cancels only the three shared runnables. Other posted work stays queued; stopBluetooth clears
   * that separately.
   */
  final void removeCallbacks() {
    this.taskRunner.removeCallbacks(this.rfCardEmvStartTask);
    this.taskRunner.removeCallbacks(this.rfCardCommandActivateTask);
    this.taskRunner.removeCallbacks(this.resetTask);
  }

  @Override
  public void authenticateDevice(String authData) {
    new DeviceAuthTask(this, Objects.requireNonNull(this.serviceManager), authData).startDefault();
  }

  @Override
  public void cancelSelectApplication() {
  }

  /**
   * Resets the per-transaction flags and cancels pending runnables. It then records orderId and
   * trackRandom and builds transactionIntent from params before starting the search task.
   */
  @Override
  public void checkCard(UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType type, Hashtable<String, String> params) {
    String orderId = params.get("orderId");
    String trackRandom = params.get("trackRandom");
    // The authRandom parameter is passed as the first task argument after the connector.
    String spName = params.get("authRandom");
    this.firstSend = true;
    this.firstOperate = true;
    this.firstCheck = true;
    this.statusCode = "0";
    this.transType = 0;
    this.removeCallbacks();
    this.orderId = orderId;
    this.trackRandom = trackRandom;
    this.transactionIntent = new Intent();
    this.transactionIntent.putExtra("orderId", orderId);
    this.transactionIntent.putExtra("trackRandom", trackRandom);
    this.transactionIntent.putExtra("terminalTime", params.get("terminalTime"));
    this.transactionIntent.putExtra("amount", params.get("amount"));
    this.transactionIntent.putExtra("identifier", params.get("identifier"));
    this.transactionIntent.putExtra("useInnerActivity", true);
    // ONLINE_CANCEL and AUTHORIZATION_COMPLETE_VOID never assign transType, so they keep this
    // value of 11.
    int transType = 11;
    // With no option, only the magnetic reader is searched, and no transType, 9C or EC extras are
    // added. The field transType stays at the 0 set above.
    if (pbocOption == null) {
      this.searchMagCard = true;
      this.searchRfCard = false;
      this.searchIcCard = false;
    } else {
      switch(pbocOption) {
        case ONLINE_CREDIT_FOR_LOAD:
          this.searchMagCard = false;
          this.searchRfCard = false;
          this.searchIcCard = true;
          transType = 3;
          this.transactionIntent.putExtra("9C", "60");
          break;
        case ONLINE_PAY:
          this.searchMagCard = true;
          this.searchRfCard = true;
          this.searchIcCard = true;
          transType = 7;
          this.transactionIntent.putExtra("9C", "00");
          break;
        case OFFLINE_INQUIRY_BALANCE:
          this.searchMagCard = false;
          this.searchRfCard = true;
          this.searchIcCard = true;
          this.transactionIntent.putExtra("9C", "31");
          this.transactionIntent.putExtra("isSupportQ", true);
          transType = 1;
          break;
        case OFFLINE_INQUIRY_TRANSACTIONS:
          this.searchMagCard = false;
          this.searchRfCard = true;
          this.searchIcCard = true;
          this.transactionIntent.putExtra("9C", "31");
          this.transactionIntent.putExtra("isSupportQ", true);
          transType = 14;
          break;
        case ONLINE_INQUIRY:
          this.searchMagCard = true;
          this.searchRfCard = true;
          this.searchIcCard = true;
          transType = 9;
          this.transactionIntent.putExtra("9C", "31");
          break;
        case ONLINE_CANCEL:
          this.searchMagCard = false;
          this.searchRfCard = true;
          this.searchIcCard = true;
          this.transactionIntent.putExtra("9C", "20");
          break;
        case GET_TRACK2:
          this.searchMagCard = true;
          this.searchRfCard = false;
          this.searchIcCard = true;
          this.transactionIntent.putExtra("9C", "00");
          transType = 12;
          break;
        case AUTHORIZATION:
          this.searchMagCard = true;
          this.searchRfCard = true;
          this.searchIcCard = true;
          transType = 10;
          this.transactionIntent.putExtra("9C", "03");
          break;
        case AUTHORIZATION_COMPLETE: {
          this.searchMagCard = true;
          this.searchRfCard = true;
          this.searchIcCard = true;
          this.transactionIntent.putExtra("9C", "00");
          transType = 12;
          break;
        }
        case AUTHORIZATION_CANCEL: {
          this.searchMagCard = true;
          this.searchRfCard = true;
          this.searchIcCard = true;
          this.transactionIntent.putExtra("9C", "00");
          transType = 12;
          break;
        }
        case AUTHORIZATION_SETTLEMENT: {
          this.searchMagCard = true;
          this.searchRfCard = true;
          this.searchIcCard = true;
          this.transactionIntent.putExtra("9C", "00");
          transType = 12;
          break;
        }
        case AUTHORIZATION_COMPLETE_VOID: {
          this.searchMagCard = true;
          this.searchRfCard = true;
          this.searchIcCard = true;
          this.transactionIntent.putExtra("9C", "20");
          break;
        }
        // OFFLINE_PAY and ONLINE_OFFLINE_PAY set transType only and leave the three search flags
        // unchanged.
        case OFFLINE_PAY: {
          transType = 0;
          break;
        }
        case ONLINE_OFFLINE_PAY: {
          transType = 0;
          break;
        }
        default: {
          this.searchMagCard = true;
          this.searchRfCard = false;
          this.searchIcCard = false;
          transType = 0;
        }
      }

      this.transType = transType;
      this.transactionIntent.putExtra("transType", transType);
      // EC support is turned on only for the offline inquiries. For example,
      // OFFLINE_INQUIRY_BALANCE gives transType 1 and isSupportEC true, while ONLINE_PAY gives 7
      // and false.
      if (transType != 1 && transType != 14) {
        this.transactionIntent.putExtra("isSupportEC", false);
      } else {
        this.transactionIntent.putExtra("isSupportEC", true);
      }

      this.transactionIntent.putExtra("isSupportPBOCFirst", true);
    }

    new DeviceAuthSearchTask(this, Objects.requireNonNull(this.serviceManager), spName, orderId, trackRandom).startDefault();
  }

  @Override
  public void checkDevice() {
    this.delegate.onReturnCheckDeviceResult(true);
  }

  @Override
  public void confirmAllOfflineTransactions() {
  }

  @Override
  public void confirmOfflineTransaction(String transactionId) {
  }

  /**
   * Does nothing when no EMV handler is set. A RemoteException is turned into a COMM_ERROR through
   * onRemoteException.
   */
  @Override
  public void confirmTransaction() {
    try {
      if (this.emvHandler != null) {
        this.emvHandler.confirmTransaction();
      }

    } catch (RemoteException exception) {
      exception.printStackTrace();
      this.onRemoteException();
    }
  }

  @Override
  public String getApiVersion() {
    return "LANDI_W280P_UMSSWIPE_LIB_V1.0.0_SERV";
  }

  @Override
  public void getDeviceInfo() {
    new GetDeviceInfoTask(this, Objects.requireNonNull(this.serviceManager)).startDefault();
  }

  @Override
  public void getKsn() {
    new KsnQueryTask(this, Objects.requireNonNull(this.serviceManager)).startDefault();
  }

  @Override
  public void getOfflineTransactionInfo(String transactionId) {
  }

  @Override
  public void getOfflineTransactions(boolean all) {
  }

  /**
   * Asks the handler for inserted cards under the USERCARD application name. It returns false when
   * the remote call throws.
   */
  public boolean isAIDRIDExist() {
    EMVL2Handler handler = this.serviceManager.getEmvL2Handler(CardMode.CARD_INSERT, "USERCARD");
    boolean exists = false;
    try {
      exists = handler.isAIDRIDExist();
    } catch (RemoteException exception) {
      exception.printStackTrace();
    }

    return exists;
  }

  @Override
  public boolean isDevicePresent() {
    return true;
  }

  public void onRemoteException() {
    this.delegate.onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "设备服务异常，请稍后重试...");
  }

  /**
   * Turns an operation table into IccCommandTask arguments. Parameters the operation does not use
   * stay at 0 or null, and the search flags are fixed to RF plus IC.
   */
  public void operateGasCard(Hashtable values) {
    int sector = 0;
    int block = 0;
    byte[] key = null;
    byte cardType = 0;
    byte[] data = null;
    int dataLength = 0;
    int start = 0;
    this.firstOperate = true;
    this.firstCheck = true;
    this.statusCode = "0";
    this.transType = 0;
    this.removeCallbacks();
    this.transactionIntent = new Intent();
    this.transactionIntent.putExtra("useInnerActivity", true);
    this.searchMagCard = false;
    this.searchRfCard = true;
    this.searchIcCard = true;
    String type = (String)values.get("operateType");

    // For search, cardType is never read and every parameter keeps its default. powerOn and
    // powerOff read only cardType, because no branch below matches them.
    if (!type.equals("search")) {
      cardType = (Byte)values.get("cardType");
      // card type 6 is addressed by sector/block, the others by start address
      if (cardType == 6) {
        if (type.equals("auth")) {
          sector = ((Integer)values.get("sector")).intValue();
          block = ((Integer)values.get("block")).intValue();
          key = (byte[])values.get("key");
        } else if (type.equals("read")) {
          sector = ((Integer)values.get("sector")).intValue();
          block = ((Integer)values.get("block")).intValue();
          // For a read, data is a fresh buffer of readLen bytes for the task to fill. For a write,
          // the length comes from the caller's array.
          dataLength = ((Integer)values.get("readLen")).intValue();
          data = new byte[dataLength];
        } else if (type.equals("write")) {
          sector = ((Integer)values.get("sector")).intValue();
          block = ((Integer)values.get("block")).intValue();
          data = (byte[])values.get("writeData");
          dataLength = data.length;
        }
      } else if (type.equals("auth")) {
        start = ((Integer)values.get("start")).intValue();
        key = (byte[])values.get("key");
      } else if (type.equals("read")) {
        start = ((Integer)values.get("start")).intValue();
        dataLength = ((Integer)values.get("readLen")).intValue();
        data = new byte[dataLength];
      } else if (type.equals("write")) {
        start = ((Integer)values.get("start")).intValue();
        data = (byte[])values.get("writeData");
        dataLength = data.length;
      }
    }

    new IccCommandTask(this, Objects.requireNonNull(this.serviceManager), type, cardType, sector, key, block, data, start, dataLength).startDefault();
  }

  /**
   * Not supported: it always reports an UNKNOWN error to the delegate.
   */
  public void operateIndustryCard(Hashtable params) {
    this.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "此接口暂不使用");
  }

  @Override
  public void powerOffIcc() {
    new PowerOffTask(this, Objects.requireNonNull(this.serviceManager)).startDefault();
  }

  @Override
  public void powerOnIcc(UMSSwipeBasic.ICCardType cardType) {
    new PowerOnTask(this, Objects.requireNonNull(this.serviceManager), cardType).startDefault();
  }

  @Override
  public void printInfo(int printType, String content) {
    new PrintInfoTask(this, Objects.requireNonNull(this.serviceManager), content, printType).startDefault();
  }

  @Override
  public void requestPIN() {
    new RequestPinTask(this, Objects.requireNonNull(this.serviceManager)).startDefault();
  }

  /**
   * Confirms any active EMV transaction. Unlike confirmTransaction, a RemoteException here is only
   * printed and is not reported to the delegate.
   */
  @Override
  public void resetUMSSwipe() {
    if (this.emvHandler != null) {
      try {
        this.emvHandler.confirmTransaction();
      } catch (RemoteException exception) {
        exception.printStackTrace();
      }
    }
  }

  @Override
  public void selectApplication(int index) {
  }

  /**
   * The delegate is cast to Context for frame parsing and building, so it must also be a Context.
   * Every early reply passes half the response string's length as the returned length.
   */
  @Override
  public void sendApdu(String apdu, int expectedReturnLength) {
    CardFrame cardFrame = CardFrame.parseFrame(apdu, expectedReturnLength, (Context) delegate);
    // If the outer frame fails to parse, only its result code is wrapped in the reply, and no card
    // work starts.
    if (cardFrame.result != FrameResultCode.SUCCESS) {
      apdu = CardFrame.buildResponse(cardFrame.result, null, (Context) delegate);
      delegate.onReturnApduResult(false, apdu, apdu.length() / 2);
      return;
    }

    Hashtable hashtable = new Hashtable();
    hashtable.put("userCardType", "gas");
    // 0xE1 marks a gas card command, the next byte selects the operation
    if (cardFrame.terminalId[0] == -31) {
      // The second terminal id byte selects the operation: 1 search, 3 power on, 4 power off, 5
      // card command. Value 2 and unknown values get a PARA_ERROR reply.
      switch (cardFrame.terminalId[1]) {
        case 1:
          hashtable.put("operateType", "search");
          operateGasCard(hashtable);
          break;
        case 2:
        default:
          byte[] errorFrame = ApduFrame.build(ResultCode.NONE, null, 0, CardStatus.PARA_ERROR);
          apdu = CardFrame.buildResponse(FrameResultCode.SUCCESS, errorFrame, (Context) delegate);
          delegate.onReturnApduResult(false, apdu, apdu.length() / 2);
          return;
        case 3:
          // Power on and power off need at least the 4-byte header, whose first byte is the card
          // type. Anything shorter is answered with a parameter error.
          if (cardFrame.data == null || cardFrame.data.length < 4) {
            returnParameterError();
            return;
          }
          hashtable.put("operateType", "powerOn");
          byte[] payload = new byte[cardFrame.data.length - 4];
          hashtable.put("cardType", Byte.valueOf(cardFrame.data[0]));
          operateGasCard(hashtable);
          return;
        case 4:
          if (cardFrame.data == null || cardFrame.data.length < 4) {
            returnParameterError();
            return;
          }
          hashtable.put("operateType", "powerOff");
          payload = new byte[cardFrame.data.length - 4];
          hashtable.put("cardType", Byte.valueOf(cardFrame.data[0]));
          operateGasCard(hashtable);
          return;
        case 5:
          if (cardFrame.data == null || cardFrame.data.length < 4) {
            returnParameterError();
            return;
          }
          // Bytes after the 4-byte header form the inner APDU. For example, 10 data bytes give a
          // 6-byte frame copied from offset 4.
          byte[] frameData = new byte[cardFrame.data.length - 4];
          byte cardType = cardFrame.data[0];
          // Only card types 0 to 2 and 6 are accepted. For example, type 3 or a negative byte gets
          // PARA_ERROR.
          if (cardType != 6 && (cardType < 0 || cardType > 2)) {
            byte[] paramErrorFrame = ApduFrame.build(ResultCode.NONE, null, 0, CardStatus.PARA_ERROR);
            apdu = CardFrame.buildResponse(FrameResultCode.SUCCESS, paramErrorFrame, (Context) delegate);
            delegate.onReturnApduResult(false, apdu, apdu.length() / 2);
            return;
          }

          System.arraycopy(cardFrame.data, 4, frameData, 0, cardFrame.data.length - 4);
          ApduFrame apduFrame = ApduFrame.parse(frameData);
          // An inner parse failure is reported inside an outer SUCCESS frame, with the inner
          // result code and card status SUCCESS.
          if (apduFrame.result != ResultCode.SUCCESS) {
            byte[] resultFrame = ApduFrame.build(apduFrame.result, null, 0, CardStatus.SUCCESS);
            apdu = CardFrame.buildResponse(FrameResultCode.SUCCESS, resultFrame, (Context) delegate);
            delegate.onReturnApduResult(false, apdu, apdu.length() / 2);
            return;
          }

          hashtable.put("operateType", apduFrame.instructionName);
          hashtable.put("cardType", Byte.valueOf(cardType));
          if (apduFrame.instructionName.equals("auth")) {
            // The unsigned Lc must match the key bytes actually received, or the reply carries
            // LC_ERROR.
            int keyLength = ApduFrame.toUnsigned(apduFrame.lc);
            if (keyLength != apduFrame.receivedData.length) {
              byte[] keyLengthError = ApduFrame.build(ResultCode.LC_ERROR, null, 0, CardStatus.SUCCESS);
              apdu = CardFrame.buildResponse(FrameResultCode.SUCCESS, keyLengthError, (Context) delegate);
              delegate.onReturnApduResult(false, apdu, apdu.length() / 2);
              return;
            }

            byte[] key = new byte[keyLength];
            System.arraycopy(apduFrame.receivedData, 0, key, 0, keyLength);
            hashtable.put("key", key);
            // For example, P1 0x12 and P2 0x34 give (0x34 & 15) + (0x120 & 0xF0) = 4 + 0x20 =
            // 0x24, which is start address 36. For type 6, P1 and P2 are used unsigned as the
            // sector and block.
            if (cardType >= 0 && cardType <= 2) {
              // start address: high nibble from P1, low nibble from P2
              hashtable.put("start", Integer.valueOf((apduFrame.p2 & 15) + (apduFrame.p1 << 4 & 0xF0)));
            } else if (cardType == 6) {
              hashtable.put("sector", Integer.valueOf(ApduFrame.toUnsigned(apduFrame.p1)));
              hashtable.put("block", Integer.valueOf(ApduFrame.toUnsigned(apduFrame.p2)));
            }
          } else if (apduFrame.instructionName.equals("read")) {
            // Le is read unsigned, so a byte of 0x80 requests 128 bytes rather than -128.
            hashtable.put("readLen", Integer.valueOf(ApduFrame.toUnsigned(apduFrame.le)));
            if (cardType >= 0 && cardType <= 2) {
              hashtable.put("start", Integer.valueOf((apduFrame.p2 & 15) + (apduFrame.p1 << 4 & 0xF0)));
            } else if (cardType == 6) {
              hashtable.put("sector", Integer.valueOf(ApduFrame.toUnsigned(apduFrame.p1)));
              hashtable.put("block", Integer.valueOf(ApduFrame.toUnsigned(apduFrame.p2)));
            }
          } else if (apduFrame.instructionName.equals("write")) {
            // Uses the same Lc check as auth: the declared length must equal the received payload
            // length.
            int dataLength = ApduFrame.toUnsigned(apduFrame.lc);
            if (dataLength != apduFrame.receivedData.length) {
              byte[] dataLengthError = ApduFrame.build(ResultCode.LC_ERROR, null, 0, CardStatus.SUCCESS);
              apdu = CardFrame.buildResponse(FrameResultCode.SUCCESS, dataLengthError, (Context) delegate);
              delegate.onReturnApduResult(false, apdu, apdu.length() / 2);
              return;
            }

            byte[] data = new byte[dataLength];
            System.arraycopy(apduFrame.receivedData, 0, data, 0, dataLength);
            hashtable.put("writeData", data);
            if (cardType >= 0 && cardType <= 2) {
              hashtable.put("start", Integer.valueOf((apduFrame.p2 & 15) + (apduFrame.p1 << 4 & 0xF0)));
            } else if (cardType == 6) {
              hashtable.put("sector", Integer.valueOf(ApduFrame.toUnsigned(apduFrame.p1)));
              hashtable.put("block", Integer.valueOf(ApduFrame.toUnsigned(apduFrame.p2)));
            }
          }

          // Instruction names other than auth, read and write are still forwarded, carrying only
          // operateType and cardType.
          operateGasCard(hashtable);
          break;
      }
    } else {
      returnParameterError();
    }
  }

  /**
   * Wraps a PARA_ERROR inner frame in an outer SUCCESS frame, so the caller can tell a parameter
   * fault from a frame-level fault.
   */
  private void returnParameterError() {
    byte[] errorFrame = ApduFrame.build(ResultCode.NONE, null, 0, CardStatus.PARA_ERROR);
    String response = CardFrame.buildResponse(FrameResultCode.SUCCESS, errorFrame, (Context) delegate);
    delegate.onReturnApduResult(false, response, response.length() / 2);
  }

  @Override
  public void sendOnlineProcessResult(Hashtable result) {
    new OnlineResultTask(this, Objects.requireNonNull(this.serviceManager), result).startDefault();
  }

  @Override
  public void setUMSSwipeDelegate(UMSSwipeBasicDelegate swipeDelegate) {
    // The delegate must implement UMSSwipeICCDelegate, or this cast throws ClassCastException.
    this.delegate = (UMSSwipeICCDelegate)swipeDelegate;
  }

  @Override
  public void startAudio() {
  }

  /**
   * Clears transactionIntent, restarts the task runner and binds the service again before starting
   * the task, so the task runs on the restarted runner.
   */
  @Override
  public void startBluetooth(String address, String name) {
    this.transactionIntent = new Intent();
    this.taskRunner.restart();
    this.serviceManager.bindService();
    new StartBluetoothTask(this, Objects.requireNonNull(this.serviceManager)).startDefault();
  }

  @Override
  public void stopAudio() {
  }

  /**
   * Cancels the shared runnables, then passes a null token to clear the runner's remaining queue.
   * The stop task is started with start(10) rather than startDefault.
   */
  @Override
  public void stopBluetooth() {
    this.removeCallbacks();
    this.taskRunner.removeCallbacksAndMessages((Object) null);
    new StopBluetoothTask(this, Objects.requireNonNull(this.serviceManager)).start(10);
  }

  @Override
  public void updateAID(UMSSwipeBasic.Operation operation, String aidXmlData) {
    // The AID XML string goes to AidUpdateTask as it is. The List overload below does nothing.
    new AidUpdateTask(this, Objects.requireNonNull(this.serviceManager), operation, aidXmlData).startDefault();
  }

  public void updateAID(UMSSwipeBasic.Operation operation, List list) {
  }

  @Override
  public void updateRID(UMSSwipeBasic.Operation operation, String ridXmlData) {
    // The RID XML string goes to PublicKeyUpdateTask as it is. The List overload does nothing.
    new PublicKeyUpdateTask(this, Objects.requireNonNull(this.serviceManager), operation, ridXmlData).startDefault();
  }

  public void updateRID(UMSSwipeBasic.Operation operation, List list) {
  }

  @Override
  public void upgradeFirmware(byte[] firmware) {
  }
}
