/*
 * Turns each reader request into one device action and starts it. Each public operation first
 * checks whether CurrentAction already holds an action, then validates its arguments, builds a
 * single action object from ActionContextProvider.get(context) and a listener, stores it in
 * CurrentAction, and calls execute on the stored value. Results and errors reach callers only
 * through listeners. Most operations report through the shared listener installed by
 * setEmvL1CmdListener, while the special-card, TDMK-decrypt, unfixed-print, M1 and plain-PIN
 * operations wrap a listener passed with the call. A busy device is reported with code 11 and a
 * bad argument with code 1, and in both cases the method returns before any action is created.
 */
package com.dorsaza.umsicc.driver;

import android.content.Context;
import android.util.Log;

import com.chinaums.umsicc.api.ReaderEmvL1;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.M1CardAuthModel;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermParam;
import com.chinaums.umsicc.api.param.print.MPosPrintLine;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;
import com.dorsaza.umsicc.driver.action.ComputeMacAction;
import com.dorsaza.umsicc.driver.action.DecryptKeyByTdmkAction;
import com.dorsaza.umsicc.driver.action.DisplayTextAction;
import com.dorsaza.umsicc.driver.action.GetTermInfoAction;
import com.dorsaza.umsicc.driver.action.GetTermVerificationDataAction;
import com.dorsaza.umsicc.driver.action.LoadMacKeyAction;
import com.dorsaza.umsicc.driver.action.LoadMasterControlKeyAction;
import com.dorsaza.umsicc.driver.action.LoadMasterKeyAction;
import com.dorsaza.umsicc.driver.action.LoadPinKeyAction;
import com.dorsaza.umsicc.driver.action.LoadTrackKeyAction;
import com.dorsaza.umsicc.driver.action.ReadBatchNoAction;
import com.dorsaza.umsicc.driver.action.ReadPlainPinAction;
import com.dorsaza.umsicc.driver.action.ReadSerialNoAction;
import com.dorsaza.umsicc.driver.action.RequestCardAction;
import com.dorsaza.umsicc.driver.action.RequestPinAction;
import com.dorsaza.umsicc.driver.action.RequestSpecialCardAction;
import com.dorsaza.umsicc.driver.action.UpdateBatchNoAction;
import com.dorsaza.umsicc.driver.action.UpdateSerialNoAction;
import com.dorsaza.umsicc.driver.action.flowrecord.ClearAllFailOfflineFlowRecordAction;
import com.dorsaza.umsicc.driver.action.flowrecord.ClearFlowRecordAction;
import com.dorsaza.umsicc.driver.action.flowrecord.ClearOfflineFlowRecordAction;
import com.dorsaza.umsicc.driver.action.flowrecord.GetAllFailOfflineFlowRecordAction;
import com.dorsaza.umsicc.driver.action.flowrecord.GetFailOfflineFlowRecordAction;
import com.dorsaza.umsicc.driver.action.flowrecord.GetFailOfflineFlowRecordNumAction;
import com.dorsaza.umsicc.driver.action.flowrecord.GetFlowRecordAction;
import com.dorsaza.umsicc.driver.action.flowrecord.GetFlowRecordNumAction;
import com.dorsaza.umsicc.driver.action.flowrecord.GetOfflineFlowRecordAction;
import com.dorsaza.umsicc.driver.action.flowrecord.GetOfflineFlowRecordNumAction;
import com.dorsaza.umsicc.driver.action.flowrecord.SaveFailOfflineFlowRecordDataAction;
import com.dorsaza.umsicc.driver.action.flowrecord.SaveFlowRecordDataAction;
import com.dorsaza.umsicc.driver.action.flowrecord.SaveOfflineFlowRecordDataAction;
import com.dorsaza.umsicc.driver.action.flowrecord.UpdateFlowRecordAction;
import com.dorsaza.umsicc.driver.action.icpower.PowerDownIcCardAction;
import com.dorsaza.umsicc.driver.action.icpower.PowerOnIcCardAction;
import com.dorsaza.umsicc.driver.action.industryid.ClearIndustryIdAction;
import com.dorsaza.umsicc.driver.action.industryid.GetIndustryIdAction;
import com.dorsaza.umsicc.driver.action.industryid.SaveIndustryIdAction;
import com.dorsaza.umsicc.driver.action.m1.ActiveM1CardAction;
import com.dorsaza.umsicc.driver.action.m1.AddDataToM1CardAction;
import com.dorsaza.umsicc.driver.action.m1.AuthM1CardAction;
import com.dorsaza.umsicc.driver.action.m1.ReadM1CardDataAction;
import com.dorsaza.umsicc.driver.action.m1.SubDataFromM1CardAction;
import com.dorsaza.umsicc.driver.action.m1.WriteM1CardDataAction;
import com.dorsaza.umsicc.driver.action.print.GetPrinterStatusAction;
import com.dorsaza.umsicc.driver.action.print.PrintDataAction;
import com.dorsaza.umsicc.driver.action.print.PrintDataNotFixDataAction;
import com.dorsaza.umsicc.driver.action.print.ResetPrinterAction;
import com.dorsaza.umsicc.driver.action.print.SetPrintFormatAction;
import com.dorsaza.umsicc.driver.action.publickeycert.ClearPublicKeyCertAction;
import com.dorsaza.umsicc.driver.action.publickeycert.GetPublicKeyCertAction;
import com.dorsaza.umsicc.driver.action.publickeycert.SavePublicKeyCertAction;
import com.dorsaza.umsicc.driver.action.scriptinfo.ClearScriptInfoAction;
import com.dorsaza.umsicc.driver.action.scriptinfo.GetScriptInfoAction;
import com.dorsaza.umsicc.driver.action.scriptinfo.SaveScriptInfoAction;
import com.dorsaza.umsicc.driver.action.settlement.ClearSettlementInfoAction;
import com.dorsaza.umsicc.driver.action.settlement.GetSettlementInfoAction;
import com.dorsaza.umsicc.driver.action.settlement.SaveSettlementInfoAction;
import com.dorsaza.umsicc.driver.action.signinfo.ClearSignInfoAction;
import com.dorsaza.umsicc.driver.action.signinfo.GetSignInfoAction;
import com.dorsaza.umsicc.driver.action.signinfo.GetSignInfoNumAction;
import com.dorsaza.umsicc.driver.action.signinfo.SaveSignInfoDataAction;
import com.dorsaza.umsicc.driver.action.signinfo.UpdateSignInfoAction;
import com.dorsaza.umsicc.driver.action.termparam.GetTermParamAction;
import com.dorsaza.umsicc.driver.action.termparam.SetTermParamAction;
import com.dorsaza.umsicc.driver.action.voidinfo.ClearVoidInfoAction;
import com.dorsaza.umsicc.driver.action.voidinfo.GetVoidInfoAction;
import com.dorsaza.umsicc.driver.action.voidinfo.SaveVoidInfoAction;
import com.dorsaza.umsicc.driver.listenerwrapper.ActiveM1CardListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.AddDataToM1CardListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.AuthM1CardListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.DecryptKeyByTdmkListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.EmvL1CmdListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.PrintDataNotFixDataListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.ReadM1CardDataListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.ReadPlainPinListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.RequestSpecialCardListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.SubDataFromM1CardListenerWrapper;
import com.dorsaza.umsicc.driver.listenerwrapper.WriteM1CardDataListenerWrapper;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Keeps one shared listener and the Context from the first construction, but no action state of
 * its own. The busy test in every method reads the CurrentAction holder, so it also sees actions
 * started through that holder by code outside this object.
 */
public class ReaderEmvL1Impl implements ReaderEmvL1 {
    /**
     * Log tag used by loadWorkKey, readPlainPin and the voucher-number overload of
     * getFailOfflineFlowRecord.
     */
    private static final String TAG = "LandiReaderEmvL1";
    /**
     * Wrapped form of the caller's listener. It is null until setEmvL1CmdListener runs, so any
     * method that reports through this.listener needs that call first; otherwise its first onError
     * or action callback has no target.
     */
    private EmvL1CmdListener listener;
    /**
     * Context captured by the first getInstance call. Every action built here receives
     * ActionContextProvider.get of this same context.
     */
    private Context context;

    /**
     * Lazily created single instance. It is written only inside the synchronized getInstance.
     */
    private static ReaderEmvL1Impl instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private ReaderEmvL1Impl(Context context) {
        this.context = context;
    }

    /**
     * Maps the API MAC algorithm to the device code: ECB gives 1 and CBC gives 2. Any constant
     * without a case keeps -1, which computeMAC treats as a parameter error. A null argument
     * throws NullPointerException, because a switch on an enum dereferences its value.
     */
    private int toMacAlgCode(ReaderEmvL1.MacAlgType macAlg) {
        // -1 is the "no mapping" marker that computeMAC checks. Valid device codes here are only 1
        // and 2, so the marker cannot collide with them.
        int macAlgCode = -1;
        switch (macAlg) {
            case CBC:
                macAlgCode = 2;
                break;
            case ECB:
                macAlgCode = 1;
        }

        return macAlgCode;
    }

    /**
     * The first call stores its context and creates the instance. Later calls return that same
     * object and ignore their context argument. Being synchronized, two racing first calls cannot
     * both construct an instance.
     */
    public static synchronized ReaderEmvL1Impl getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new ReaderEmvL1Impl(context);
        return instance;
    }

    /**
     * Wraps the given listener each time it is called. Each action receives this.listener when it
     * is constructed, so replacing the listener affects only actions created afterwards. An action
     * that is already running keeps the wrapper it was given.
     */
    public void setEmvL1CmdListener(EmvL1CmdListener listener) {
        this.listener = new EmvL1CmdListenerWrapper(listener);
    }

    public void resetTerminal() {
    }

    //-----------------------------读卡器操作接口-----------------------------

    //-----------------------------EMV流程控制部分-----------------------------

    /**
     * 开启刷卡控制流程
     *
     * @param transactionType         事务类型
     * @param cardQueryTimeout        寻卡超时时间，单位毫秒 <=0则设置默认1分钟
     * @param powerOnTimeoutInSeconds 寻卡卡成功后上电超时时间，单位秒。大于0有效
     */
    public void requestMagCardSwipe(int transactionType, String digestToDisplay, int cardQueryTimeout, int powerOnTimeoutInSeconds, boolean turnOffRF) {

    }


    /**
     * 开启寻卡控制流程
     *
     * @param transactionType         事务类型
     * @param digestToDisplay         String：摘要信息，将会被显示在状态页面上
     * @param cardQueryTimeout        寻卡超时时间，单位毫秒 <=0则设置默认1分钟
     * @param powerOnTimeoutInSeconds 寻卡卡成功后上电超时时间，单位秒。大于0有效
     * @param requestCardType         指定寻卡类型,指定后将覆盖参数中的事务类型
     */
    public void requestCard(int transactionType, String digestToDisplay, int cardQueryTimeout, int powerOnTimeoutInSeconds, boolean turnOffRF, RequestCardType requestCardType) {
        // Busy guard shared by every operation below. If CurrentAction holds an action, the
        // request is refused with code 11 and nothing else happens. Because this runs before
        // argument checks, a busy device reports 11 even when the arguments are also invalid.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Normalises the search timeout in milliseconds, so it is never rejected. For example, 0
        // or -5 becomes 60 * 1000 = 60000 ms, and 30000 stays 30000.
        int timeout = cardQueryTimeout <= 0 ? 60 * 1000 : cardQueryTimeout;
        // A power-on timeout of 0 is accepted and only negative values fail. A negative
        // transaction type fails as well. This check runs after the timeout default, but neither
        // step depends on the other.
        if (powerOnTimeoutInSeconds < 0 || transactionType < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // The action receives the normalised millisecond timeout, the power-on timeout in seconds,
        // the transaction type, the RF flag and the requested card type, in that constructor
        // order.
        CurrentAction.set(
                new RequestCardAction(
                        ActionContextProvider.get(context),
                        this.listener,
                        timeout,
                        powerOnTimeoutInSeconds,
                        transactionType,
                        turnOffRF,
                        requestCardType
                )
        );
        // execute is called on the value read back from CurrentAction, which is the action stored
        // just above. Storing it first lets the busy guard in other methods see it while it runs.
        CurrentAction.get().execute();
    }

    /**
     * 开启特殊卡寻卡流程
     */
    public void requestSpecialCard(int transactionType, String digestToDisplay, int cardQueryTimeout, int powerOnTimeoutInSeconds, RequestCardType requestCardType, EmvL1CmdListener.RequestSpecialCardListener listener) {
        // The caller's listener is wrapped before the busy check, so even the code 11 refusal goes
        // through the wrapper. This method never touches this.listener, so it works without
        // setEmvL1CmdListener having been called.
        EmvL1CmdListener.RequestSpecialCardListener listener1 = new RequestSpecialCardListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // Same default as requestCard: a timeout of zero or less becomes 60000 ms.
        int timeout = cardQueryTimeout <= 0 ? 60 * 1000 : cardQueryTimeout;
        if (powerOnTimeoutInSeconds < 0 || transactionType < 0) {
            listener1.onError(1, "接口参数错误");
            return;
        }

        // Unlike RequestCardAction, this action takes no RF flag. It receives the wrapped per-call
        // listener instead of the shared one.
        CurrentAction.set(
                new RequestSpecialCardAction(
                        ActionContextProvider.get(context),
                        listener1,
                        timeout,
                        powerOnTimeoutInSeconds,
                        transactionType,
                        requestCardType
                )
        );
        CurrentAction.get().execute();
    }
    //-----------------------------设备信息部分-----------------------------

    /**
     * 获取终端信息
     */
    public void getTermInfo() {
        // No arguments to validate, so the busy guard is the only check before the action starts.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // The terminal information arrives later through the shared listener's callbacks, not as a
        // return value.
        CurrentAction.set(
                new GetTermInfoAction(
                        ActionContextProvider.get(context),
                        this.listener
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 获取打印机状态
     */
    public void getPrinterStatu() {
        // Only the busy guard applies. The printer status is delivered asynchronously through the
        // shared listener.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Built from the same context provider and shared listener as the other no-argument
        // queries.
        CurrentAction.set(
                new GetPrinterStatusAction(
                        ActionContextProvider.get(context),
                        this.listener
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 获取刷卡器?卡口状态
     */
    public void getReaderIcCardSlotStatu() {

    }
    //-----------------------------卡片供电部分-----------------------------

    /**
     * 卡片上电
     */
    public void powerOnIcCard() {
        // No argument checks here. Power-on is one action and shares the busy guard, so it cannot
        // overlap a running card search or print.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        CurrentAction.set(
                new PowerOnIcCardAction(
                        ActionContextProvider.get(context),
                        this.listener
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 卡片下电
     */
    public void powerDownIcCard() {
        // Power-down uses the same busy guard, so it is refused with code 11 while any other
        // action, including a power-on, is still held.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        CurrentAction.set(
                new PowerDownIcCardAction(
                        ActionContextProvider.get(context),
                        this.listener
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 发送APDU指令
     *
     * @param commandApduHex 6字节以上的16进制字符串
     */
    public void sendApduCmd(String commandApduHex) {

    }

    //-----------------------------设备密码安全部分-----------------------------


    /**
     * 下载工作密钥
     *
     * @param groupIndex     密钥组号
     * @param keyIndex       密钥索引
     * @param keyValueHex    二进制以十六进制形式表示明文KEY
     * @param keyCheckValue4 密钥校验值的前4字节十六进制形式表示,可空
     * @param keyType        工作密钥类型
     */
    public void loadWorkKey(int groupIndex, int keyIndex, String keyValueHex, String keyCheckValue4, KeyType keyType) {

        // The busy guard comes before key validation, so a malformed key sent while the device is
        // busy gets code 11, not 1.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        //参数检查
        if (groupIndex < 0 || keyIndex < 0
                || !ByteUtils.isHexString(keyValueHex)) {
            // Zero group and key indexes are accepted. A key value that ByteUtils.isHexString
            // rejects fails here with code 1, before any key type is considered.
            this.listener.onError(1, "接口参数错误");
            return;
        }

        //keyCheckValue4可空
        if (keyCheckValue4 != null && (!ByteUtils.isHexString(keyCheckValue4) || keyCheckValue4.length() != 8)) {
            // The check value is optional: null skips this test. Otherwise it must be exactly 8
            // hex characters, which is 4 bytes. For example, "1A2B3C4D" passes, while "1A2B3C" (6
            // characters) and "1A2B3C4G" fail.
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Exactly one load action is chosen by key type. All five types take the same six
        // constructor arguments, so only the class differs.
        DeviceAction deviceAction;
        // Only the key type is logged, never the key value or check value.
        Log.d(TAG, "keyType is " + keyType);
        // A null keyType throws NullPointerException from this enum switch instead of reaching the
        // default branch.
        switch (keyType) {
            case MASTER:
                deviceAction = new LoadMasterKeyAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        groupIndex,
                        keyIndex,
                        keyValueHex,
                        keyCheckValue4
                );
                break;
            case TRACK:
                deviceAction = new LoadTrackKeyAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        groupIndex,
                        keyIndex,
                        keyValueHex,
                        keyCheckValue4
                );
                break;
            case PIN:
                deviceAction = new LoadPinKeyAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        groupIndex,
                        keyIndex,
                        keyValueHex,
                        keyCheckValue4
                );
                break;
            case MAC:
                deviceAction = new LoadMacKeyAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        groupIndex,
                        keyIndex,
                        keyValueHex,
                        keyCheckValue4
                );
                break;
            case MASTER_CONTROL:
                deviceAction = new LoadMasterControlKeyAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        groupIndex,
                        keyIndex,
                        keyValueHex,
                        keyCheckValue4
                );
                break;
            default:
                // Reached only for enum constants without a case above. The error is reported
                // before logging, and the method returns before CurrentAction is touched.
                this.listener.onError(1, "接口参数错误");
                Log.e(TAG, "keyType error! keyType is " + keyType);
                return;
        }

        // The action is stored only after a load class was chosen, so every rejected call leaves
        // the busy state unchanged.
        CurrentAction.set(deviceAction);
        CurrentAction.get().execute();
    }


    /**
     * 获取当前使用的？密钥的终端校验?
     *
     * @param keyIndex 密钥索引
     *                 <p>
     *                 0x01:IC卡口
     *                 0x02:Mifare卡口
     */
    public void getTermVerificationData(int keyIndex) {
        // Busy guard first, then the index check.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Only negative indexes are rejected. The two values the Javadoc lists are not enforced as
        // an upper bound, so an index such as 5 still reaches the action.
        if (keyIndex < 0) {
            this.listener.onError(1, "参数错误，索引不正确");
            return;
        }

        CurrentAction.set(
                new GetTermVerificationDataAction(
                        ActionContextProvider.get(context),
                        this.listener,
                        keyIndex
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 请求输入密码
     *
     * @param pinKeyIndex 密钥索引
     */
    public void requestPIN(int pinKeyIndex) {

        // Busy guard first, so a PIN request cannot start while another device action is held.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 is valid; only negative key indexes fail with code 1.
        if (pinKeyIndex < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }


        // The entered PIN result comes back through the shared listener once the action completes.
        CurrentAction.set(
                new RequestPinAction(
                        ActionContextProvider.get(context),
                        this.listener,
                        pinKeyIndex
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 使用指定密钥对数据进行MAC计算
     *
     * @param macKeyIndex    密钥索引
     * @param macBlockHex    待计算MAC的数据
     * @param macAlgTypeCode 计算MAC使用的算法
     *                       <p>
     *                       ECB对应设备算法码1
     *                       CBC对应设备算法码2
     */
    public void computeMAC(int macKeyIndex, byte[] macBlockHex, ReaderEmvL1.MacAlgType macAlgTypeCode) {

        // Busy guard first. The checks then run in a fixed order: data and index, then algorithm.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // A null MAC block is rejected, but an empty array passes on to the action. Negative key
        // indexes fail.
        if (macBlockHex == null || macKeyIndex < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Converts the enum to the device code: ECB gives 1 and CBC gives 2. A null algorithm
        // throws in toMacAlgCode instead of reaching the -1 test.
        int macAlgCode = toMacAlgCode(macAlgTypeCode);
        // -1 means toMacAlgCode had no case for the algorithm, which is reported as a parameter
        // error.
        if (macAlgCode == -1) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // The action receives the device algorithm code, not the enum, so any further algorithm
        // mapping happens only in toMacAlgCode.
        CurrentAction.set(
                new ComputeMacAction(
                        ActionContextProvider.get(context),
                        this.listener,
                        macKeyIndex,
                        macBlockHex,
                        macAlgCode
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 使用指定TDMK进行解密。
     *
     * @param tdmkBlockHex 待解密的密钥数据
     */
    public void decryptKeyByTDMK(byte[] tdmkBlockHex, EmvL1CmdListener.DecryptKeyByTDMKListener listener) {
        // Wrapped before the busy check, so all outcomes, including refusals, go to the per-call
        // listener. The shared listener is not used here.
        EmvL1CmdListener.DecryptKeyByTDMKListener listener1 = new DecryptKeyByTdmkListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // A null key block is rejected. An empty array passes to the action.
        if (tdmkBlockHex == null || tdmkBlockHex.length < 0) {
            listener1.onError(1, "接口参数错误");
            return;
        }

        // The raw encrypted block is handed over unchanged; no hex conversion happens here.
        CurrentAction.set(
                new DecryptKeyByTdmkAction(
                        ActionContextProvider.get(context),
                        listener1,
                        tdmkBlockHex
                )
        );
        CurrentAction.get().execute();
    }
    //-----------------------------设备安全部分-----------------------------

    /**
     * 显示文字
     */
    public void displayText(int row, int col, String text, boolean insertClearScreen, int timeout) {

        // No argument checks: row, column, text, clear flag and timeout reach the action as given,
        // including a null text or negative numbers.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Argument order in the constructor matches the method parameters one to one.
        CurrentAction.set(
                new DisplayTextAction(
                        ActionContextProvider.get(context),
                        this.listener,
                        row,
                        col,
                        text,
                        insertClearScreen,
                        timeout
                )
        );
        CurrentAction.get().execute();
    }

    //-----------------------------业务需要的设备部分-----------------------------

    //打印部分

    /**
     * 打印数据
     */
    public void printData(int pageNum, List data) {
        // Delegates with autoLinefeed set to true. All busy and argument checks for this path are
        // done in printPages.
        printPages(true, pageNum, data);
    }

    /**
     * 打印数据
     */
    public void printDataNotFixData(int pageNum, List data, EmvL1CmdListener.PrintDataNotFixDataListener listener) {
        // Wrapped before any check, so refusals go to the per-call listener rather than the shared
        // one.
        EmvL1CmdListener.PrintDataNotFixDataListener listener1 = new PrintDataNotFixDataListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // The copy count must be at least 1, and the data list must be non-null and non-empty. For
        // example, pageNum 0 or an empty list gives code 1.
        if (pageNum < 1 || data == null || data.size() < 1) {
            listener1.onError(1, "接口参数错误");
            return;
        }

        // Counts above MPosPrintLine.MAX_PAGE fail, and the message includes that limit. A count
        // equal to MAX_PAGE is accepted.
        if (pageNum > MPosPrintLine.MAX_PAGE) {
            listener1.onError(1, "超过当前最大支持份数" + MPosPrintLine.MAX_PAGE);
            return;
        }

        // Unlike PrintDataAction, this action takes no line-feed flag, only the count and the raw
        // list.
        CurrentAction.set(
                new PrintDataNotFixDataAction(
                        ActionContextProvider.get(this.context),
                        listener1,
                        pageNum,
                        data
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * Shared validation and launch for fixed-layout printing. In this class it is called only from
     * printData, with autoLinefeed true.
     */
    private void printPages(boolean autoLinefeed, int pageNum, List data) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Same lower bounds as printDataNotFixData, but the error goes to the shared listener.
        if (pageNum < 1 || data == null || data.size() < 1) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Upper bound on copies is MPosPrintLine.MAX_PAGE, and the message appends that value.
        if (pageNum > MPosPrintLine.MAX_PAGE) {
            this.listener.onError(1, "超过当前最大支持份数" + MPosPrintLine.MAX_PAGE);
            return;
        }

        // The list is passed without copying or inspecting its element types.
        CurrentAction.set(
                new PrintDataAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        autoLinefeed,
                        pageNum,
                        data
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 重置打印机(如出现卡纸)
     */
    public void resetPrinter() {
        // Only the busy guard applies, so a reset is refused while a print or any other action is
        // still held.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Reset progress and results are reported through the shared listener.
        CurrentAction.set(
                new ResetPrinterAction(
                        ActionContextProvider.get(this.context),
                        this.listener
                )
        );
        CurrentAction.get().execute();
    }

    //----------------ic卡与M1卡功能--------------------------
    /**
     * 激活卡
     */
    public void activeM1Card(EmvL1CmdListener.ActiveM1CardListener listener) {
        // Wrapped before the busy check, so this method works without setEmvL1CmdListener.
        EmvL1CmdListener.ActiveM1CardListener listener1 = new ActiveM1CardListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // No arguments to check. The activation result goes to the per-call wrapper.
        CurrentAction.set(
                new ActiveM1CardAction(
                        ActionContextProvider.get(this.context),
                        listener1
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * M1卡认证
     *
     * @param m1CardAuthModel 请组装实体
     *                        认证扇区0xFF。
     *                        authKeyType：0x10：认证密钥A，0x11：认证密钥B
     *                        authKey：为密钥值。
     */
    public void authM1Card(M1CardAuthModel m1CardAuthModel, EmvL1CmdListener.AuthM1CardListener listener) {
        // Per-call wrapper receives both refusals and the authentication result.
        EmvL1CmdListener.AuthM1CardListener listener1 = new AuthM1CardListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // Only a null model is rejected. Its sector, key type and key value are not inspected
        // here.
        if (m1CardAuthModel == null) {
            listener1.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new AuthM1CardAction(
                        ActionContextProvider.get(this.context),
                        listener1,
                        m1CardAuthModel
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * M1卡读块数据
     *
     * @param dataBlockIndex 指定块号
     */
    public void readDataFormM1Card(int dataBlockIndex, EmvL1CmdListener.ReadM1CardDataListener listener) {
        // Wrapped first, so the code 11 and code 1 errors below go to the per-call listener.
        EmvL1CmdListener.ReadM1CardDataListener listener1 = new ReadM1CardDataListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // Block 0 is accepted; only negative block numbers fail.
        if (dataBlockIndex < 0) {
            listener1.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new ReadM1CardDataAction(
                        ActionContextProvider.get(this.context),
                        listener1,
                        dataBlockIndex
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * M1卡写块数据
     *
     * @param dataBlockIndex 指定块号
     * @param data           数据，与块等长，不超过16字节
     */
    public void writeDataToM1Card(int dataBlockIndex, byte[] data, EmvL1CmdListener.WriteM1CardDataListener listener) {
        // Per-call wrapper, created before the busy check like the other M1 operations.
        EmvL1CmdListener.WriteM1CardDataListener listener1 = new WriteM1CardDataListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // Data must be non-null and at most 16 bytes. For example, 16 bytes pass and 17 bytes
        // fail. A shorter array, even an empty one, is not padded or rejected here.
        if (dataBlockIndex < 0 || data == null || data.length > 16) {
            listener1.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new WriteM1CardDataAction(
                        ActionContextProvider.get(this.context),
                        listener1,
                        dataBlockIndex,
                        data
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * M1卡加块数据
     *
     * @param dataBlockIndex 指定块号
     * @param data           数据，与块等长，不超过16字节
     */
    public void addDataToM1Card(int dataBlockIndex, byte[] data, EmvL1CmdListener.AddDataToM1CardListener listener) {
        // Same wrapping order as writeDataToM1Card: wrapper first, then the busy guard.
        EmvL1CmdListener.AddDataToM1CardListener listener1 = new AddDataToM1CardListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // Same limits as a block write: block number of at least 0, non-null data of at most 16
        // bytes.
        if (dataBlockIndex < 0 || data == null || data.length > 16) {
            listener1.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new AddDataToM1CardAction(
                        ActionContextProvider.get(this.context),
                        listener1,
                        dataBlockIndex,
                        data
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * M1卡减块数据
     *
     * @param dataBlockIndex 指定块号
     * @param data           数据，与块等长，不超过16字节
     */
    public void subDataFromM1Card(int dataBlockIndex, byte[] data, EmvL1CmdListener.SubDataFromM1CardListener listener) {
        // Wrapper is made before any check, so every outcome reaches the per-call listener.
        EmvL1CmdListener.SubDataFromM1CardListener listener1 = new SubDataFromM1CardListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // Same bounds as add and write. For example, a 20-byte array fails with code 1 before any
        // action is built.
        if (dataBlockIndex < 0 || data == null || data.length > 16) {
            listener1.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new SubDataFromM1CardAction(
                        ActionContextProvider.get(this.context),
                        listener1,
                        dataBlockIndex,
                        data
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 直接输明密码并加密，用于M1卡用户密码的录入
     *
     * @param text     直接显示的字符，即卡号
     * @param listener 监听
     */
    public void readPlainPin(String text, EmvL1CmdListener.ReadPlainPinListener listener) {
        // Wrapped first. A null text throws NullPointerException at the encoding step, after the
        // busy check but before any listener call.
        EmvL1CmdListener.ReadPlainPinListener listener1 = new ReadPlainPinListenerWrapper(listener);
        if (CurrentAction.get() != null) {
            listener1.onError(11, "设备通信中...");
            return;
        }

        // The length limit is applied to the GBK byte form, not to the character count.
        byte[] bytes;
        try {
            // GBK uses two bytes per Chinese character and one per ASCII digit. For example, 20
            // digits give 20 bytes and pass, 10 Chinese characters give 20 bytes and pass, and 11
            // Chinese characters give 22 bytes and fail.
            bytes = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "text is not GBK encoded", e);
            // If GBK is not available, the error is logged and an empty array is used. The action
            // then still starts, with nothing to display.
            bytes = new byte[0];
        }
        // Limit of 20 encoded bytes. A length of exactly 20 is accepted.
        if (bytes.length > 20) {
            listener1.onError(1, "显示信息太长");
            return;
        }

        // The action receives the encoded bytes, not the String.
        CurrentAction.set(
                new ReadPlainPinAction(
                        ActionContextProvider.get(this.context),
                        listener1,
                        bytes
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求更新已保存的流水信息
     *
     * @param data FlowRecord 需要更新的流水信息
     */
    public void updateFLowRecord(int index, FlowRecord data) {
        // Busy guard comes before both validation and serialization, so a refused call never
        // serializes its record.
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Negative indexes and null records fail here. This also keeps null away from the
        // serializer.
        if (index < 0 || data == null) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // The record is converted to bytes now, so the action holds a byte snapshot. Changes to
        // the FlowRecord after this call are not seen by the action.
        byte[] flowRecord = FlowRecordSerializer.serialize(data);
        CurrentAction.set(
                new UpdateFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        flowRecord
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 请求保存脚本结果信息
     *
     * @param scriptInfo 脚本结果信息的 tlv 格式
     */
    public void saveScriptInfo(int index, String scriptInfo) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Only null is rejected. An empty script string passes, and its TLV content is not parsed
        // here.
        if (index < 0 || scriptInfo == null) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // The string is handed over as is; no hex or TLV conversion happens in this method.
        CurrentAction.set(
                new SaveScriptInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        scriptInfo
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 请求获取脚本结果信息
     */
    public void getScriptInfo(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; negatives fail with code 1.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetScriptInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求获取离线交易 TC 数据
     */
    public void getOfflineFlowRecord(int index, int dataType) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Both index and data type may be 0; only negatives fail. This differs from the data-type
        // overload of getFailOfflineFlowRecord, which also rejects 0.
        if (index < 0 || dataType < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Same action class as the voucher overload, built through its int data-type constructor.
        CurrentAction.set(
                new GetOfflineFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        dataType
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求获取离线交易 TC 数据
     *
     * @param voucherNumberStr 6位数字字符串
     */
    public void getOfflineFlowRecord(int index, String voucherNumberStr) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // The voucher must be non-null, exactly 6 characters long and accepted by
        // ByteUtils.isNumString. For example, "000123" passes, while "12345" and "12A456" fail.
        // Short numbers are not zero-padded here.
        if (index < 0 || voucherNumberStr == null || voucherNumberStr.length() != 6
                || !ByteUtils.isNumString(voucherNumberStr)) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Same action class as the data-type overload, built through its String constructor.
        CurrentAction.set(
                new GetOfflineFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        voucherNumberStr
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求获取离线流水数量
     */
    public void getOfflineFlowRecordNum(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; the count arrives through the shared listener.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetOfflineFlowRecordNumAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求保存离线流水信息
     *
     * @param offlineFlowRecord FlowRecord 流水信息
     */
    public void saveOfflineFlowRecordData(int index, FlowRecord offlineFlowRecord) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Null records are rejected before serialization, so the serializer never sees null.
        if (index < 0 || offlineFlowRecord == null) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Serialized the same way as online and failed records. Only the action class decides
        // where the bytes are stored.
        byte[] flowRecord = FlowRecordSerializer.serialize(offlineFlowRecord);
        CurrentAction.set(
                new SaveOfflineFlowRecordDataAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        flowRecord
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 请求保存交易记录
     */
    public void saveFailOfflineFlowRecordData(int index, FlowRecord flowRecord) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Same negative-index and null-record checks as the other save operations.
        if (index < 0 || flowRecord == null) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Converted to bytes before the action is built, so the action carries a snapshot of the
        // record.
        byte[] flowRecordData = FlowRecordSerializer.serialize(flowRecord);
        CurrentAction.set(
                new SaveFailOfflineFlowRecordDataAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        flowRecordData
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 清除所有的离线失败流水
     */
    public void clearAllFailOfflineFlowRecord(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; negative indexes are refused before the clear action exists.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // The action takes only the index; no record selection happens at this level.
        CurrentAction.set(
                new ClearAllFailOfflineFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 获取所有的离线失败流水
     */
    public void getAllFailOfflineFlowRecord(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Only index validation; the list of records is delivered through the shared listener.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetAllFailOfflineFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求获取离线交易流水信息
     */
    public void getFailOfflineFlowRecord(int index, String voucherNumberStr) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Logs the voucher string before validation, so null and malformed values appear in the
        // log as well.
        Log.d(TAG, "flowRecordNo: " + voucherNumberStr);
        // Same six-digit rule as the other voucher lookups. For example, "999999" passes and
        // "99999" fails.
        if (index < 0 || voucherNumberStr == null || voucherNumberStr.length() != 6
                || !ByteUtils.isNumString(voucherNumberStr)) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetFailOfflineFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        voucherNumberStr
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求获取离线交易流水信息
     */
    public void getFailOfflineFlowRecord(int index, int dataType) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // The data type must be at least 1 here, so 0 is rejected. getOfflineFlowRecord,
        // getSignInfo and getFlowRecord accept 0.
        if (index < 0 || dataType < 1) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Same action class as the voucher overload, chosen through its int constructor.
        CurrentAction.set(
                new GetFailOfflineFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        dataType
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 请求获取离线交易流水数量
     */
    public void getFailOfflineFlowRecordNum(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; the count comes back asynchronously.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetFailOfflineFlowRecordNumAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求保存签名信息
     *
     * @param index    交易索引
     * @param signInfo 签名信息
     */
    public void saveSignInfoData(int index, SignInfo signInfo) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Null sign info is rejected before it reaches the serializer.
        if (index < 0 || signInfo == null) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Converted to bytes with SignInfoSerializer. updateSignInfo serializes the same way and
        // differs only in the action it starts.
        byte[] signInfoB = SignInfoSerializer.serialize(signInfo);
        CurrentAction.set(
                new SaveSignInfoDataAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        signInfoB
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 更新签名信息
     *
     * @param signInfo 需要更新的签名信息
     */
    public void updateSignInfo(int index, SignInfo signInfo) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Same checks as saveSignInfoData: non-negative index and non-null sign info.
        if (index < 0 || signInfo == null) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Serialized identically to the save path, so stored and updated entries share one byte
        // layout.
        byte[] signInfoB = SignInfoSerializer.serialize(signInfo);
        CurrentAction.set(
                new UpdateSignInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        signInfoB
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 获取签名信息
     */
    public void getSignInfo(int index, int dataType) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Data type 0 is accepted here; only negatives fail.
        if (index < 0 || dataType < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetSignInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        dataType
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 获取签名信息
     */
    public void getSignInfo(int index, String voucherNumberStr) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Six-digit voucher rule again. For example, "123456" passes and "12 456" fails the
        // numeric test.
        if (index < 0 || voucherNumberStr == null || voucherNumberStr.length() != 6
                || !ByteUtils.isNumString(voucherNumberStr)) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetSignInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        voucherNumberStr
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 获取签名信息数量
     */
    public void getSignInfoNum(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; negative indexes fail with code 1.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetSignInfoNumAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 清除签名信息
     */
    public void clearSignInfo(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Only the index is checked; the clear action receives nothing else.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new ClearSignInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 保存结算信息
     */
    public void saveSettlementInfo(int index, SettlementInfo settlementInfo) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // No argument check: a negative index and a null settlement info both reach the action
        // unchanged. The object is passed directly, not serialized.
        CurrentAction.set(
                new SaveSettlementInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        settlementInfo
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 获取结算信息
     */
    public void getSettlementInfo(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Busy guard only. The index is not range-checked here.
        CurrentAction.set(
                new GetSettlementInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 清除结算信息
     */
    public void clearSettlementInfo(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Same as getSettlementInfo: only the busy guard runs before the clear action starts.
        CurrentAction.set(
                new ClearSettlementInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 清除脚本信息
     */
    public void clearScriptInfo(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; negative indexes fail.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new ClearScriptInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 保存黑名单卡信息
     *
     * @param expiryDate yymmdd
     */
    public void saveVoidInfo(int index, String expiryDate) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Only a null date is rejected. The six-character date shape from the Javadoc is not
        // checked, so a value such as "abc" still reaches the action.
        if (index < 0 || expiryDate == null) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new SaveVoidInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        expiryDate
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 获取黑名单卡信息
     */
    public void getVoidInfo(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; the stored entry arrives through the shared listener.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetVoidInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 清除黑名单卡信息
     */
    public void clearVoidInfo(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Negative indexes fail; the clear action receives only the index.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new ClearVoidInfoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求获取终端参数
     */
    public void getTermParam(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Only the index is checked before the parameters are requested.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetTermParamAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求设置终端参数
     *
     * @param termParam TermParam 终端参数对象
     */
    public void setTermParam(int index, TermParam termParam) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // A null TermParam is rejected. The object is then handed to the action as is, without
        // serialization.
        if (index < 0 || termParam == null) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new SetTermParamAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        termParam
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求保存当前交易流水信息
     *
     * @param flowRecord FlowRecord 流水信息
     */
    public void saveFlowRecordData(int index, FlowRecord flowRecord) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Null records and negative indexes fail before serialization.
        if (index < 0 || flowRecord == null) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        // Serialized with the same FlowRecordSerializer used for the update, offline and
        // failed-record paths.
        byte[] flowRecordData = FlowRecordSerializer.serialize(flowRecord);
        CurrentAction.set(
                new SaveFlowRecordDataAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        flowRecordData
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求获取交易流水信息
     */
    public void getFlowRecord(int index, String voucherNumberStr) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Six-digit voucher rule. For example, "000001" passes, while "1" fails because nothing
        // pads it.
        if (index < 0 || voucherNumberStr == null || voucherNumberStr.length() != 6
                || !ByteUtils.isNumString(voucherNumberStr)) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        voucherNumberStr
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求获取交易流水信息
     */
    public void getFlowRecord(int index, int dataType) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Data type 0 accepted; only negatives fail.
        if (index < 0 || dataType < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        dataType
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 请求获取交易流水数量
     */
    public void getFlowRecordNum(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; the count is reported through the shared listener.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetFlowRecordNumAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求读取终端交易序列号
     */
    public void readSerialNo(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Only the index is checked before reading.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new ReadSerialNoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求保存终端交易序列号
     *
     * @param serialNo 需要储存的终端交易序列号
     */
    public void updateSerialNo(int index, String serialNo) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // The serial number must be exactly 6 characters that ByteUtils.isNumString accepts. For
        // example, "000042" passes, while "42" and "0000420" fail.
        if (index < 0 || serialNo == null || serialNo.length() != 6
                || !ByteUtils.isNumString(serialNo)) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new UpdateSerialNoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        serialNo
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 请求读取当前批次号
     */
    public void readBatchNo(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; the batch number arrives asynchronously.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new ReadBatchNoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 请求保存当前批次号
     *
     * @param batchNumber String 设置的批次号
     */

    public void updateBatchNo(int index, String batchNumber) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Same six-digit rule as updateSerialNo. For example, "000010" passes and "10" fails.
        if (index < 0 || batchNumber == null || batchNumber.length() != 6
                || !ByteUtils.isNumString(batchNumber)) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new UpdateBatchNoAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        batchNumber
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 清除流水信息
     */
    public void clearFlowRecord(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; negative indexes fail before the clear action exists.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new ClearFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 清除离线流水信息
     */
    public void clearOfflineFlowRecord(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Same checks as clearFlowRecord; only the action class differs.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new ClearOfflineFlowRecordAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 保存行业ID
     *
     * @param industryId 行业ID
     */
    public void saveIndustryId(int index, String industryId) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Only null is rejected. The index is not range-checked in this method, unlike most other
        // storage operations.
        if (industryId == null) {
            this.listener.onError(1, "参数错误，行业ID为空");
            return;
        }

        CurrentAction.set(
                new SaveIndustryIdAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        industryId
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 获取行业ID
     */
    public void getIndustryId(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Busy guard only; the index is passed through without any check.
        CurrentAction.set(
                new GetIndustryIdAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 清除行业ID
     */
    public void clearIndustryId(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Like getIndustryId, no index check happens before the clear action is built.
        CurrentAction.set(
                new ClearIndustryIdAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * 保存公钥证书
     *
     * @param data 公钥证书数据
     */
    public void savePublicKeyCert(int index, byte[] data) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index is checked before data, so a negative index together with null data reports the
        // generic parameter error.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }
        // A null certificate gets its own message. An empty array passes to the action.
        if (data == null) {
            this.listener.onError(1, "参数错误，公钥证书为空");
            return;
        }

        CurrentAction.set(
                new SavePublicKeyCertAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index,
                        data
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 获取公钥证书
     */
    public void getPublicKeyCert(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Index 0 accepted; the certificate comes back through the shared listener.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new GetPublicKeyCertAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }

    /**
     * 清除公钥证书
     */
    public void clearPublicKeyCert(int index) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Only the index is validated before clearing.
        if (index < 0) {
            this.listener.onError(1, "接口参数错误");
            return;
        }

        CurrentAction.set(
                new ClearPublicKeyCertAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        index
                )
        );
        CurrentAction.get().execute();
    }


    /**
     * Starts a print-format action for the given font setting. Only the busy guard runs, so a null
     * baseFontPix is passed to the action unchanged.
     */
    public void setPrintFormat(BaseFontPix baseFontPix) {
        if (CurrentAction.get() != null) {
            this.listener.onError(11, "设备通信中...");
            return;
        }

        // Uses the shared listener, so setEmvL1CmdListener must have been called first.
        CurrentAction.set(
                new SetPrintFormatAction(
                        ActionContextProvider.get(this.context),
                        this.listener,
                        baseFontPix
                )
        );
        CurrentAction.get().execute();
    }
}
