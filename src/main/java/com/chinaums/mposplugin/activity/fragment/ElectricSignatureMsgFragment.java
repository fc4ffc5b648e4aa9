/*
 * Drives the slip page shown after a transaction. The operator can skip the slip, send an
 * electronic slip to a phone number or email, or print a paper slip on the paired driver, and the
 * outcome goes into a result bundle for returnPayResult. Slip lines come from TransactionInfo or
 * an order inquiry, get the signature image and IC remark values spliced in, and are printed from
 * onDeviceConnected after connectPrinter has started Bluetooth with this fragment as the driver
 * delegate. A signature upload can run alongside the print, so printStatus, signStatus,
 * signResultMessage and operationType are shared between the network callbacks and the
 * print-result callback, and the one that finishes second ends the page. onActivityCreated relies
 * on initView having filled the view fields, and from merchant and transaction flags it decides
 * which path starts without a click.
 */
package com.chinaums.mposplugin.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.Base64Utils;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.DeviceInfoUtils;
import com.chinaums.mposplugin.DialogUtils;
import com.chinaums.mposplugin.QrImageHelper;
import com.chinaums.mposplugin.Md5Util;
import com.chinaums.mposplugin.MposLog;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.BitmapEncoder;
import com.chinaums.mposplugin.TransactionBundles;
import com.chinaums.mposplugin.ValidationChain;
import com.chinaums.mposplugin.EmailFormatRule;
import com.chinaums.mposplugin.MaxLengthValidator;
import com.chinaums.mposplugin.NotEmptyRule;
import com.chinaums.mposplugin.PhoneOrEmailRule;
import com.chinaums.mposplugin.PhoneNumberValidator;
import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.DeviceModule;
import com.chinaums.mposplugin.model.DriverInfo;
import com.chinaums.mposplugin.model.SignRemarkInfo;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.UploadEleSignInfo;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.net.action.OrderInquiryAction;
import com.chinaums.mposplugin.net.action.ReceiptSignStateUpdateAction;
import com.chinaums.mposplugin.net.action.SendReceiptSignAction;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.NetCallback;
import com.chinaums.mposplugin.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as both the button click listener and the driver delegate. Of the delegate callbacks, only
 * connect, disconnect, error, low battery and print result do any work; the rest are empty.
 */
public class ElectricSignatureMsgFragment extends BaseFragment implements
        View.OnClickListener, UMSSwipeICCDelegate {
    protected static final Logger logger = LoggerFactory.getLogger(ElectricSignatureMsgFragment.class);
    /**
     * Set from the fragment arguments in onActivityCreated; nearly every method dereferences it,
     * so none of them may run before that.
     */
    private TransactionInfo transactionInfo;
    private Button unsendButton;
    private Button sendButton;
    private Button printButton;
    private LinearLayout messageLayout;
    private EditText messageEdit;
    /**
     * Working copy of the slip lines that get printed. Methods replace this list with a new one
     * instead of editing it, so transactionInfo.paperSalesSlipDetails stays the source that
     * applyOrientation rebuilds from.
     */
    public List<String> paperSlipDetails = new ArrayList<>();
    /**
     * Becomes true only after submitSignState gets a successful reply; later submitSignState calls
     * then leave signData unset in their request.
     */
    private boolean signUploaded = false;
    /**
     * Set only by onClick (reset to unPrint) and onReturnPrintInfoResult; the upload callbacks
     * read it to tell whether the print is still running when they finish.
     */
    private String printStatus = "unPrint";//打印状态(success==打印成功/unPrint==未打印/fail==打印失败)
    /**
     * Filled by the NO_PAPER and FAIL print branches; an upload callback that finishes after a
     * failed print returns this text to the merchant.
     */
    private String printErrorMessage = "";
    /**
     * Written by the network callbacks in sendSignToServer and submitSignState;
     * onReturnPrintInfoResult waits for the upload while it is still unUpload.
     */
    private String signStatus = "unUpload";//签名状态success:上送完成、timeout:上送超时、fail:上送失败、unUpload:未上送)
    /**
     * Result text of the last sendSignToServer reply; onReturnPrintInfoResult passes it to
     * updateSignState when the upload answered before the print did.
     */
    private String signResultMessage = "";
    /**
     * Set by onDeviceConnected and onDeviceDisconnected; the delayed FAIL handler checks it, so a
     * disconnect right after a failed print leaves the reconnect dialog in charge instead of
     * reporting the failure.
     */
    private boolean deviceDisconnected = false;
    /**
     * Cleared by an accepted click and restored 1500 ms later by a Timer thread, or at once when
     * the operator cancels the connection-failure dialog.
     */
    private boolean clickAllowed = true;//快速点击只允许的一次
    /**
     * Captured once when the fragment is constructed; connectPrinter, the print callbacks and
     * resetSwipeDriver all work on this same instance.
     */
    private DriverInfo driverInfo = DeviceModule.getDriverInfo();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the fragment; used only to delay the print-failure handling.
     */
    private Handler uiHandler = new Handler();
    /**
     * Last operation that started an upload or a state request; buildResponse reads it to pick the
     * sub-code, and it stays UNSEND if no such request was made.
     */
    private OperationType operationType = OperationType.UNSEND;
    /**
     * Phone-number chain; sendSignToServer and submitSignState use it together with emailValidator
     * to decide whether the input goes into phoneNumber or email.
     */
    ValidationChain<String> phoneValidator = new ValidationChain<String>("consumerPhone")
            .addRule(new PhoneNumberValidator())
            .addRule(new NotEmptyRule());
    /**
     * Email chain whose 128-character cap matches the limit the text watcher enforces on the input
     * box.
     */
    ValidationChain<String> emailValidator = new ValidationChain<String>("consumerEmail")
            .addRule(new EmailFormatRule())
            .addRule(new MaxLengthValidator(128))
            .addRule(new NotEmptyRule());
    /**
     * Accepts either form and is the gate used before sending, while the two specific chains only
     * choose the request field.
     */
    ValidationChain<String> phoneOrEmailValidator = new ValidationChain<String>("consumerPhoneAndEmail")
            .addRule(new NotEmptyRule())
            .addRule(new PhoneOrEmailRule());

    /**
     * Maps each operator choice to the string sent as UploadEleSignInfo.operationType and compared
     * with transactionInfo.saleSlipFavorite.
     */
    public enum OperationType {
        PRINT("paperType"), SEND("electricType"), UNSEND("unsend"), DEFAULT("defaultType");

        private final String value;

        OperationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Case-insensitive match. 'paperType' or 'PAPERTYPE' gives PRINT and 'electricType' gives
         * SEND. Anything else, including 'unsend' and null, gives DEFAULT, so UNSEND is never
         * produced here.
         */
        public static OperationType parseOperationType(String value) {
            if (PRINT.getValue().equalsIgnoreCase(value)) {
                return PRINT;
            } else if (SEND.getValue().equalsIgnoreCase(value)) {
                return SEND;
            } else {
                return DEFAULT;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (AppConfig.isPad) {
            view = inflater.inflate(R.layout.umsmpospi_fragment_electric_sign_msg_pad, container, false);
        } else {
            view = inflater.inflate(R.layout.umsmpospi_fragment_electric_sign_msg, container, false);
        }
        MySlf4jLog.debug(logger, "##签购单打印->进入签购单页面");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The transaction arrives in the arguments under 'TransactionInfo'; if the entry is
        // missing, the dereferences that follow fail.
        transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");
        // The watcher is attached before updateButtonLabels runs, so auto-filled text passes
        // through it and can enable or disable the send button.
        addEmailWatcher(messageEdit);
        // The working slip list starts as the same list object the transaction carries.
        paperSlipDetails = transactionInfo.paperSalesSlipDetails;

        sendButton.setOnClickListener(this);
        unsendButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        MposLog.logError("ti.isShowPrintButton =" + transactionInfo.isShowPrintButton);

        // INVISIBLE keeps the button's space in the layout.
        if (!transactionInfo.isShowPrintButton) {
            printButton.setVisibility(View.INVISIBLE);
        }
        updateButtonLabels(transactionInfo);

        // When PAGE_TAG is present, DEVICE_CONNECT_STATUS alone decides whether printing starts;
        // without it, the favourite choice is executed at once.
        String pageTag = arguments.getString("PAGE_TAG");
        boolean isConnected = arguments.getBoolean("DEVICE_CONNECT_STATUS");

        MposLog.logError("isPaperSign = " + isPaperSign() + "---saleSlipFavorite = " + OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
        // Paper-sign merchants, and reprints that need no signature and favour printing, go
        // straight into print mode with the other choices disabled.
        if (isPaperSign() || (Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign) && OperationType.PRINT.getValue().equalsIgnoreCase(transactionInfo.saleSlipFavorite) && transactionInfo.isReprint)) {
            updateButtonState(OperationType.PRINT);
            printButton.setSelected(true);
            // When isShowEVoucherPage is set, or for a no-sign reprint, the stored lines are
            // printed; otherwise the lines are fetched by order inquiry first.
            if (transactionInfo.isShowEVoucherPage || (Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign) && transactionInfo.isReprint)) {
                // appendSignatureAndPrint returns true only when it has already scheduled
                // connectPrinter itself; false means the caller must connect, so the printer is
                // started exactly once either way.
                if (hasPaperSlipDetails()) {
                    //如果有签名则先合成
                    if (!appendSignatureAndPrint()) {
                        connectPrinter();
                    }
                } else {
                    connectPrinter();
                }
            } else {
                queryOrderAndShow(transactionInfo.orderId, true);
            }
        } else {
            if (!StringUtils.isEmpty(pageTag)) {
                // This local variable shadows the field, so only the buttons change here, not the
                // operationType used for the response.
                OperationType operationType = OperationType.parseOperationType(transactionInfo.saleSlipFavorite);
                updateButtonState(operationType);
                // A connected device means printing starts immediately, with print shown as the
                // selected choice.
                if (isConnected) {
                    sendButton.setSelected(false);
                    printButton.setSelected(true);
                    messageLayout.setVisibility(View.VISIBLE);
                    if (hasPaperSlipDetails()) {
                        //如果有签名则先合成
                        if (!appendSignatureAndPrint()) {
                            connectPrinter();
                        }
                    } else {
                        connectPrinter();
                    }
                }
            } else {
                updateButtonState(OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
                // SEND validates the input and sends, and PRINT clicks the print button; DEFAULT,
                // which every other favourite maps to, leaves the choice to the operator.
                triggerOperation(OperationType.parseOperationType(transactionInfo.saleSlipFavorite));
            }
        }

    }

    @Override
    public Context getDriverContext() throws Exception {
        // The driver receives the hosting activity as its context.
        return activity;
    }

    /**
     * Runs a favourite choice as if the operator had picked it. PRINT and UNSEND go through
     * performClick and so pass onClick's 1.5 s debounce; SEND bypasses onClick and calls the
     * upload path directly after validating the input.
     */
    private void triggerOperation(final OperationType operationType) {
        switch (operationType) {
            case SEND: {
                String phoneOrMail = messageEdit.getText().toString();
                // Invalid or empty input only shows a hint; nothing is sent and the page stays
                // open.
                if (phoneOrEmailValidator.validate(phoneOrMail)) {
                    // With slip lines available the full upload path is used; without them only
                    // the slip state is sent to the server.
                    if (hasPaperSlipDetails()) {
                        sendElectricSignBackground(OperationType.SEND);
                    } else {
                        submitSignState(OperationType.SEND);
                    }
                } else {
                    showHint2(MyApplication.getStringResource(R.string.umsmpospi_phone_email_valid), getPageName());
                }
            }
            break;
            case UNSEND:
                unsendButton.performClick();
                break;
            case PRINT:
                printButton.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Disables the choices that conflict with the given one. Buttons are only disabled here; only
     * the send button can be enabled again later, by onClick, updateButtonLabels or the text
     * watcher.
     */
    private void updateButtonState(OperationType operationType) {
        switch (operationType) {
            case SEND:
                unsendButton.setEnabled(false);
                printButton.setEnabled(false);
                sendButton.setSelected(true);
                messageLayout.setVisibility(View.VISIBLE);
                break;
            case UNSEND:
                printButton.setEnabled(false);
                sendButton.setEnabled(false);
                unsendButton.setSelected(true);
                messageLayout.setVisibility(View.VISIBLE);
                break;
            // PRINT does not mark the print button selected; callers do that themselves.
            case PRINT:
                unsendButton.setEnabled(false);
                sendButton.setEnabled(false);
                messageLayout.setVisibility(View.VISIBLE);
                break;
            // DEFAULT leaves every choice open, preselects send and blocks print only when the
            // configured driver has no printer support.
            default:
                sendButton.setSelected(true);
                if (!DeviceConfig.getDeviceConfig().driverSupportPrinter) {
                    printButton.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public String getHeadTitle() {
        // May be called before onActivityCreated has set transactionInfo, which is why there is an
        // empty fallback.
        return transactionInfo != null ? transactionInfo.title : "";
    }

    /**
     * True only when isSupportSignatureLess is '1', the amount does not exceed
     * supportSignatureLessAmount, and transactionType is 2 or 13. For example, a limit of '300'
     * with an amount of 250.0 and type 2 gives true, while the same values with type 1 give false.
     * Any exception, such as missing merchant info or a limit that can't be parsed, yields false.
     */
    private boolean refreshAppearance() {
        boolean reuslt = false;
        try {
            if ("1".equals(SessionState.getMerchantInfo().isSupportSignatureLess)
                    && transactionInfo.amount <= Double.parseDouble(SessionState.getMerchantInfo().supportSignatureLessAmount)) {
                if (transactionInfo.transactionType == 2 || transactionInfo.transactionType == 13) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return reuslt;
    }

    /**
     * A merchant-level paperSign of '1' turns the page into print-only and makes the reported
     * signature status 'nrupload'.
     */
    private boolean isPaperSign() {
        return "1".equals(SessionState.getMerchantInfo().paperSign);
    }

    @Override
    public void initView(View view) {
        // Must run before onActivityCreated, which wires listeners onto these views.
        unsendButton = (Button) view.findViewById(R.id.btn_sign_unsend);
        sendButton = (Button) view.findViewById(R.id.btn_sign_send);
        printButton = (Button) view.findViewById(R.id.btn_sign_print);
        messageLayout = (LinearLayout) view.findViewById(R.id.dzqgd_rl_msg);
        messageEdit = (EditText) view.findViewById(R.id.dzqgd_msg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolean show = !hidden;
        if (show) {
            // The header back action is turned off again whenever the page becomes visible, the
            // same as in onResume.
            enableHeadBack2(false, getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean canBack = false;
        // The header back action stays disabled for as long as this page is shown.
        enableHeadBack2(canBack, getPageName());
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The hardware back key is reported as handled, so the page ends only through one of its
        // result paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public boolean handleBack() {
        // Back is always reported as handled.
        return true;
    }

    /**
     * Starts the Bluetooth connection to the selected driver; the printing itself happens later,
     * in onDeviceConnected. A negative driverId means no device has been chosen, so the operator
     * is asked to pick one.
     */
    public void connectPrinter() {
        MySlf4jLog.debug(logger, "##签购单打印->准备打印，开始连接易POS");
        if (driverInfo.driverId < 0) {
            showSelectMachineDialog();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Short pause on the worker thread before the driver is touched; an
                        // interrupt only prints the stack trace and the method carries on.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The delegate is set before startBluetooth so that the connect and print
                    // callbacks arrive at this fragment.
                    driverInfo.driver.setUMSSwipeDelegate(ElectricSignatureMsgFragment.this);
                    // Dialogs must be shown on the UI thread, so the loading message is posted
                    // from this worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading2(MyApplication.getStringResource(R.string.umsmpospi_machineConnecting), false, getPageName());
                        }
                    });
                    // The connect call is made from the worker thread, not the UI thread.
                    driverInfo.driver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
                }
            }).start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Used after a device disconnect. Setup opens device settings; cancel either drops the print
     * selection or allows clicks again.
     */
    private void showDialogWithResource(int msg) {
        showConfirmDialog2(MyApplication.getStringResource(msg),
                MyApplication.getStringResource(R.string.umsmpospi_setup),
                MyApplication.getStringResource(R.string.umsmpospi_cancel),
                new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoading();
                        openDeviceSettings();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoading();
                        // When sending is disabled and the merchant is not paper-sign, the print
                        // selection is cleared and clickAllowed is left as it is, so the next
                        // click waits for the debounce timer.
                        if (!sendButton.isEnabled() && !isPaperSign()) { // 电子签购单发送按钮禁用了
                            printButton.setSelected(false);
                            return;
                        }
                        // Otherwise clicks are allowed again at once instead of after the 1.5 s
                        // timer.
                        clickAllowed = true;
                    }
                },
                getPageName());
    }

    private void openDeviceSettings() {
        // The shared arguments bundle is modified and passed on, so the settings page receives
        // every original argument plus PLUGIN_TYPE.
        arguments.putString("PLUGIN_TYPE", "printSign");
        openFragment("page_device_setting", arguments, PageSwitcherConst.AnimType.NONE);
    }

    /**
     * Shown when no driver has been configured; cancelling ends the page and returns the prompt
     * text as the result info.
     */
    private void showSelectMachineDialog() {
        showConfirmDialog2(MyApplication.getStringResource(R.string.umsmpospi_selectMachineType),
                MyApplication.getStringResource(R.string.umsmpospi_setup),
                MyApplication.getStringResource(R.string.umsmpospi_cancel),
                new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoading();
                        openDeviceSettings();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoading();
                        returnResultToMerchant(new Bundle(),MyApplication.getStringResource(R.string.umsmpospi_selectMachineType));
                    }
                },
                getPageName());
    }

    /**
     * Prints the slip, fetching its lines from the server first when the transaction carries none.
     * showLoading only controls the request's own loading dialog.
     */
    private void queryOrderAndShow(final String orderId, final boolean showLoading) {
        if (hasPaperSlipDetails()) {
            //如果有签名则先合成
            if (!appendSignatureAndPrint()) {
                connectPrinter();
            }
        } else {
            MySlf4jLog.debug(logger, "##签购单打印->查询签购单内容开始");
            long start = System.currentTimeMillis();
            OrderInquiryAction.OrderInquiryRequest request = new OrderInquiryAction.OrderInquiryRequest();
            request.orderId = orderId;
            // HTML slip format is requested only when isUposInstalled reports true, the same
            // condition that changes line matching and page breaks elsewhere.
            if (DeviceInfoUtils.isUposInstalled(MyApplication.getAppContext(), true)) {
                request.signFormat = "html";
            }
            // Copies the session remarks into a new list for the request.
            List<SignRemarkInfo> signRemarkInfoList = new ArrayList<>();
            signRemarkInfoList.addAll(SessionState.getSignRemarks());
            request.remarks = signRemarkInfoList;
            requestServer(request, NetManager.TIMEOUT.SLOW, OrderInquiryAction.OrderInquiryResponse.class, showLoading, new NetCallback() {
                @Override
                public void onSuccess(Context context, BaseResponse response) {
                    MySlf4jLog.debug(logger, "##签购单打印->查询签购单内容开始：成功。" + MposUtils.elapsedTimeText(start));
                    final OrderInquiryAction.OrderInquiryResponse info = (OrderInquiryAction.OrderInquiryResponse) response;
                    // The fetched lines replace both the working list and the transaction's list,
                    // so later checks and fallbacks see them. No signature or remark merge happens
                    // on this path.
                    paperSlipDetails = info.paperSalesSlipDetails; //获取签购单数据
                    transactionInfo.paperSalesSlipDetails = paperSlipDetails;
                    for (String str : paperSlipDetails) {
                        MposLog.logError(paperSlipDetails.size() + " = paperSalesSlipDetails.size()");
                        // Each line is logged in two halves split at length/2; a 7-character line,
                        // for example, is logged as characters 0-2 and then 3-6.
                        MposLog.logError(str.substring(0, str.length() / 2));
                        MposLog.logError(str.substring(str.length() / 2));
                    }
                    DialogUtils.dismissLoading();
                    connectPrinter();
                }


                @Override
                public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                    MySlf4jLog.debug(logger, "##签购单打印->查询签购单内容开始：失败。 errorCode=" + errorCode + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(start));
                    DialogUtils.dismissLoading();
                    // For a merchant that is not paper-sign, and with either isShowEVoucherPage
                    // set or isValidStatusCode false, printing goes ahead with whatever lines
                    // exist. Otherwise the retry dialog is offered.
                    if (!isPaperSign() && (transactionInfo.isShowEVoucherPage || !(MposUtils.isValidStatusCode(transactionInfo.transactionType)))) {
                        connectPrinter();
                    } else {
                        //查询电子签购单失败后，重试对话框
                        showVoucherRetryDialog();
                    }
                }

                @Override
                public void onTimeout(Context context) {
                    MySlf4jLog.debug(logger, "##签购单打印->查询签购单内容开始：超时。" + MposUtils.elapsedTimeText(start));
                    DialogUtils.dismissLoading();
                    // A timeout is handled exactly like an error.
                    if (!isPaperSign() && (transactionInfo.isShowEVoucherPage || !(MposUtils.isValidStatusCode(transactionInfo.transactionType)))) {
                        connectPrinter();
                    } else {
                        //查询电子签购单失败后，重试对话框
                        showVoucherRetryDialog();
                    }
                }
            });
        }
    }

    /**
     * Splices the signature into the slip lines and fills in IC remark values before printing.
     * When the first line carries the 'signaturePic' placeholder, the image is built on a
     * background thread, and the merge and connectPrinter run later on the main thread; this case
     * returns true. Otherwise the remarks are added at once and false tells the caller to connect.
     */
    private boolean appendSignatureAndPrint() {
        if (hasSignaturePicInDetails()) {
            DialogUtils.showLoading(getActivity(), R.string.umsmpospi_send_voucher_append_sign_loading, false);
            new Thread() {
                @Override
                public void run() {
                    // Encoding the bitmap happens off the main thread; the result is never null
                    // because getSignatureBase64 falls back to a fixed image string.
                    String signaturePic = getSignatureBase64();
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // The merge and the dialog and printer calls are posted to the main looper
                    // together, so the working list is replaced on the same thread that later
                    // prints it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismissLoading();
                            // Signature first, remarks second: applyOrientation rebuilds the list
                            // from the transaction's lines, so calling it after appendSignRemarks
                            // would drop the remark values.
                            applyOrientation(signaturePic);
                            appendSignRemarks();
                            connectPrinter();
                        }
                    });
                }
            }.start();

            return true;
        } else {
            appendSignRemarks();
            return false;
        }
    }

    /**
     * Rebuilds the working list from transactionInfo.paperSalesSlipDetails, replacing every
     * 'signaturePic' in a line with the Base64 image and copying other lines unchanged. A null
     * image leaves the working list as it was.
     */
    private void applyOrientation(String signaturePic) {
        if (signaturePic != null) {
            paperSlipDetails = new ArrayList<>();
            for (String data : transactionInfo.paperSalesSlipDetails) {
                if (data.contains("signaturePic")) {
                    String replacedData = data.replace("signaturePic", signaturePic);
                    paperSlipDetails.add(replacedData);
                } else {
                    paperSlipDetails.add(data);
                }
            }
        }
    }

    /**
     * Fills IC card values into labelled slip lines; reprints and transaction types 4 and 12 are
     * left unchanged.
     */
    private void appendSignRemarks() {
        if (transactionInfo.isReprint || transactionInfo.transactionType == 4 || transactionInfo.transactionType == 12) {
            return;
        }

        //获取到需要处理的备注，替换打印内容
        List<SignRemarkInfo> icRemarksList = SessionState.getSignRemarks();
        if (icRemarksList != null) {
            MposLog.logDebug("ElectricSignatureMsgFragment::appendSignDataAndICRemark::;ICRemarksList:" + (new GsonBuilder().disableHtmlEscaping().create()).toJson(icRemarksList));
        }
        // (卡序列号)CSN, (密文)ARQC, (未预测数)UnprNo, (应用事务计数器)ATC, (终端验证结果)TVR,(交易状态信息)TSI, (应用标识)AID, (应用接口)AIP, (终端性能)TermCapa, (持卡人验证)CVMR, (应用标签)APPLAB, (发卡数据)IAD
        String[] keys = {"CSN", "ARQC", "UnprNo", "ATC", "TVR", "TSI", "AID", "AIP", "TermCapa", "CVMR", "APPLAB", "IAD"};
        // Each key that has a remark rebuilds the whole list once; keys without a remark skip the
        // pass. For example, a line 'TVR: ' with remark value '0000008000' becomes 'TVR:0000008000
        // '.
        for (String key : keys) {
            SignRemarkInfo signRemark = findSignRemark(icRemarksList, key);
            if (signRemark == null) {
                continue;
            }
            // 打印内容中 TermCapa 写作 TermCap；UPOS 下还匹配 "key:<" 与 "key:&"
            List<String> rawList = this.paperSlipDetails;
            // A new list is built for each key, so the list produced by the previous pass is never
            // modified.
            this.paperSlipDetails = new ArrayList<>();
            // Only the label used for matching is renamed; the remark is still looked up under
            // 'TermCapa'.
            String _key = "TermCapa".equals(key) ? "TermCap" : key;
            for (String str : rawList) {
                // A line qualifies only when the label is followed by a space or CRLF, or, when
                // isUposInstalled is true, by '<' or '&'. String.replace then inserts the value
                // after every 'key:' in that line.
                if (str.contains(_key + ": ") ||
                        str.contains(_key + ":\r\n") ||
                        (DeviceInfoUtils.isUposInstalled(MyApplication.getAppContext(), true) && (str.contains(_key + ":<") || str.contains(_key + ":&")))) {
                    this.paperSlipDetails.add(str.replace(_key + ":", _key + ":" + signRemark.value));
                } else {
                    this.paperSlipDetails.add(str);
                }
            }
        }
    }

    /**
     * Looks up a remark by building a probe with only id set and relying on SignRemarkInfo.equals.
     * Returns the stored element, which carries the value, or null when nothing matches.
     */
    private SignRemarkInfo findSignRemark(List<SignRemarkInfo> icRemarksList, String key) {
        SignRemarkInfo signRemark = new SignRemarkInfo();
        signRemark.id = key;
        if (icRemarksList.contains(signRemark)) {
            for (Iterator iterator = icRemarksList.iterator(); iterator.hasNext(); ) {
                SignRemarkInfo tmp = (SignRemarkInfo) iterator.next();
                if (tmp.equals(signRemark)) {
                    return tmp;
                }
            }

        }
        return null;
    }


    /**
     * Returns the Base64 image that replaces the 'signaturePic' placeholder. The captured bitmap,
     * stamped with transactionInfo.resultFeatures by BitmapEncoder, is used only when
     * needsSignature is true. In every other case, or if encoding yields null, the fixed string
     * below is returned, so the result is never null.
     */
    private String getSignatureBase64() {

        String signature = null;
        //如果不是小额免签，电子签购单，且没有签名图片，则加上签名图片
        if (needsSignature()) {
            Bitmap signatureBitmap = getSignatureBitmap();
            signature = BitmapEncoder.bitmapWithTextToBase64(signatureBitmap, transactionInfo.resultFeatures);
        }

        // 没有签名时使用空白签名图片
        if (signature == null)
            signature = "Qk0eCgAAAAAAAD4AAAAoAAAA7QAAAE8AAAABAAEAAAAAAOAJAAAAAAAAAAAAAAAAAAACAAAAAAAA//////////////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAP//////////////////////////////////////+AAA///////////////////////////////////////4AAD///////////////////////////////////////gAAA==";

        // Callers can rely on a non-null string here.
        return signature;
    }

    //判断电子签购单是否需要签名
    private boolean needsSignature() {
        // Decides whether the slip needs the customer's signature image; every listed condition
        // must hold. needSignPic stays -1 when the argument is missing or not a number, so only an
        // explicit '0' turns the signature off through that argument.
        int needSignPic = -1;
        try {
            needSignPic = Integer.parseInt(arguments.getString("needSignPic"));
        } catch (Exception e) {
        }
        // For example, an unsigned type 3 transaction with isNeedSign other than UNNEED_SIGN, not
        // paper-sign and with needSignPic '1' needs a signature, while the same transaction with
        // needSignPic '0' does not.
        return (!Const.HasSignPic.SIGNED.getValue().equals(transactionInfo.hasSignPic) &&
                !isRevokeTransaction() &&
                !refreshAppearance() &&
                !isPaperSign() &&
                !((Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign)) && (transactionInfo.transactionType == 3)) &&
                !(needSignPic == 0));
    }

    /**
     * Reads the transaction's signature file as PNG bytes, falling back to the bundled empty-sign
     * drawable when the file can't be loaded.
     */
    private byte[] getSignatureBytes() {
        byte[] bytes;
        Bitmap bp = QrImageHelper.getInstance().loadBitmap(transactionInfo.signFile);
        if (bp == null) {
            bytes = getEmptySignBytes();
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect on the output.
            bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
        return bytes;
    }

    /**
     * True only for transaction types 1, 2, 3 and 4 whose transaction carries a non-empty slip
     * list; other types count as having no lines even when a list exists. Callers use it to choose
     * between the full slip upload and the state-only request.
     */
    private boolean hasPaperSlipDetails() {
        boolean flag = false;
        if (transactionInfo.transactionType == 2 || transactionInfo.transactionType == 1 || transactionInfo.transactionType == 4 || transactionInfo.transactionType == 3) {
            List<String> details = transactionInfo.paperSalesSlipDetails;
            flag = !(details == null || details.isEmpty());
        }

        return flag;
    }

    /**
     * Only the first slip line is checked for the placeholder; a null or empty list throws inside
     * the try and yields false.
     */
    private boolean hasSignaturePicInDetails() {

        boolean flag = false;
        try {
            flag = transactionInfo.paperSalesSlipDetails.get(0).contains("signaturePic");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }


    /**
     * Builds an upload request from the pay response and the signature data, then passes it to
     * sendSignToServer. PRINT uploads without changing the sign state, and SEND needs valid phone
     * or email input and stops with a hint otherwise.
     */
    private void sendElectricSignBackground(OperationType operationType) {
        MposLog.logDebug("sendElectricSignBackground;OperationType:" + operationType);
        final UploadEleSignInfo uploadEleSignInfo = new UploadEleSignInfo(0);
        uploadEleSignInfo.orderId = transactionInfo.payResponse.orderId;
        MposLog.logError("isNeedSign = " + transactionInfo.isNeedSign + "\ntransactionType" + transactionInfo.transactionType);
        uploadEleSignInfo.salesSlip = transactionInfo.payResponse.salesSlip;
        uploadEleSignInfo.remarks = transactionInfo.payResponse.remarks;
        // Every upload asks for SMS sending and a sign-state update; PRINT turns the state update
        // off below.
        uploadEleSignInfo.needSendSms = "1";
        uploadEleSignInfo.notUpdateSignState = "0";
        uploadEleSignInfo.operationType = operationType.getValue();

        uploadEleSignInfo.signFile = transactionInfo.signFile; //签名文件
        // hasSignPic carries whether a signature is needed, and sendSignToServer uses it to decide
        // whether to read the image file.
        uploadEleSignInfo.hasSignPic = needsSignature(); //是否需要签名
        uploadEleSignInfo.signAndRandomNumMD5Data = transactionInfo.signAndRandomNumMD5Data; //签名随机数md5校验值
        uploadEleSignInfo.verifySignNumber = transactionInfo.verifySignNumber; //签名随机数
        uploadEleSignInfo.orderState = transactionInfo.orderState; //交易结果
        // The field is updated before validation, so a rejected SEND input still leaves
        // operationType as SEND.
        this.operationType = operationType;
        switch (operationType) {
            // PRINT leaves the server's sign state unchanged, the same as submitSignState does.
            case PRINT:
                uploadEleSignInfo.notUpdateSignState = "1";
                break;
            case SEND:
                String phoneNumber = messageEdit.getText().toString();
                if (phoneOrEmailValidator.validate(phoneNumber)) {
                    uploadEleSignInfo.phoneNumber = messageEdit.getText().toString();
                } else {
                    showHint2(MyApplication.getStringResource(R.string.umsmpospi_phone_email_valid), getPageName());
                    return;
                }
                break;
            default:
                break;
        }


        // Without a required signature, only SEND, or a refreshAppearance transaction with
        // isShowEVoucherPage, is uploaded; UNSEND or PRINT outside those cases ends here with no
        // request. In the else branch the !needsSignature() test is always true, and && binds
        // tighter than ||.
        if (needsSignature()) {
            sendSignToServer(uploadEleSignInfo, operationType);
        } else {
            if (!needsSignature() && OperationType.SEND.equals(operationType)
                    || refreshAppearance() && transactionInfo.isShowEVoucherPage) {
                sendSignToServer(uploadEleSignInfo, operationType);
            }
        }

    }

    /**
     * Completes the upload payload and sends it with SendReceiptSignAction. The callbacks
     * coordinate with printing: for PRINT the reply may come before or after
     * onReturnPrintInfoResult, and printStatus tells which happened.
     */
    private void sendSignToServer(final UploadEleSignInfo uploadEleSignInfo, final OperationType operationType) {
        boolean isCanceable = true;
        boolean showLoading = true;

        SendReceiptSignAction.Request request = new SendReceiptSignAction.Request();
        // Signature bytes come from the stored file, or from the empty-sign image when the file
        // can't be loaded.
        if (uploadEleSignInfo.hasSignPic) {
            byte[] signFileBytes = loadSignatureBytes(uploadEleSignInfo.signFile);
            uploadEleSignInfo.signData = Base64Utils.encode(signFileBytes);
        } else {
            // Without a signature, the check value is recomputed over the empty data as
            // md5(md5('') + verifySignNumber), and it is cleared when there is no random number;
            // with a signature, the value copied from the transaction is kept.
            uploadEleSignInfo.signData = "";
            //为md5找参数Data签名
            if (uploadEleSignInfo.verifySignNumber == null) {
                uploadEleSignInfo.signAndRandomNumMD5Data = null;
            } else {
                uploadEleSignInfo.signAndRandomNumMD5Data = Md5Util.md5(Md5Util.md5(uploadEleSignInfo.signData) + uploadEleSignInfo.verifySignNumber);
            }
        }

        request.signAndRandomNumMD5Data = uploadEleSignInfo.signAndRandomNumMD5Data;
        request.orderId = uploadEleSignInfo.orderId;
        request.signData = uploadEleSignInfo.signData;
        request.salesSlip = uploadEleSignInfo.salesSlip;
        request.remarks = uploadEleSignInfo.remarks;
        request.needSendSms = uploadEleSignInfo.needSendSms;
        request.notUpdateSignState = uploadEleSignInfo.notUpdateSignState;
        // The same input may go into phoneNumber, email or both, depending on which chain accepts
        // it; if neither accepts it, a hint is shown and nothing is sent.
        if (operationType == OperationType.SEND) {
            if (phoneValidator.validate(uploadEleSignInfo.phoneNumber) || emailValidator.validate(uploadEleSignInfo.phoneNumber)) {
                if (phoneValidator.validate(uploadEleSignInfo.phoneNumber)) {
                    MySlf4jLog.error(logger, uploadEleSignInfo.phoneNumber);
                    request.phoneNumber = uploadEleSignInfo.phoneNumber;
                }
                if (emailValidator.validate(uploadEleSignInfo.phoneNumber)) {
                    MySlf4jLog.error(logger, uploadEleSignInfo.phoneNumber);
                    request.email = uploadEleSignInfo.phoneNumber;
                }
            } else {
                showHint2(MyApplication.getStringResource(R.string.umsmpospi_phone_email_valid), getPageName());
                return;
            }
        }

        // Counts attempts on the upload object, which is also what the error and timeout
        // broadcasts carry.
        uploadEleSignInfo.requestCount++;
        // For PRINT the printing dialog is already up, so no extra loading is added; other
        // operations show a loading dialog that can't be cancelled.
        if (operationType == OperationType.PRINT) {
            showLoading = false;
        } else {
            isCanceable = false;
        }

        final long startTime = System.currentTimeMillis();
        NetManager.requestWithOptions(getActivity(), request
                , NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, showLoading, isCanceable, new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(logger, "电子签名发送Fragment->发送电子签名到服务器：成功。" + MposUtils.elapsedTimeText(startTime));
                        // The local signature file is deleted once the server has accepted it.
                        String signFile = uploadEleSignInfo.signFile;
                        if (signFile != null) {
                            File file = new File(QrImageHelper.getFilesPath() + signFile);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        // Loading stays up only for a PRINT upload that finished while the print
                        // was still running; the print-result callback then dismisses it.
                        if ((operationType != OperationType.PRINT) || !"unPrint".equals(printStatus)) {
                            DialogUtils.dismissLoading();
                        }
                        signStatus = "success";
                        signResultMessage = "success";
                        // If the print is still running, a PRINT upload does nothing more here,
                        // and onReturnPrintInfoResult, seeing signStatus no longer unUpload,
                        // finishes the page. If the print has already ended, this callback
                        // finishes: a printed slip goes through updateSignState and a failed one
                        // returns printErrorMessage.
                        if (operationType != OperationType.PRINT || "unPrint".equals(printStatus)) {
                            if (operationType == OperationType.UNSEND || operationType == OperationType.SEND) {
                                returnResultToMerchant(new Bundle(), "success");
                            }
                        } else {
                            DialogUtils.dismissLoading();
                            if ("success".equals(printStatus)) {
                                updateSignState(printStatus);
                            } else {
                                returnResultToMerchant(new Bundle(), printErrorMessage);
                            }
                        }

                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        MySlf4jLog.debug(logger, "电子签名发送Fragment->发送电子签名到服务器：失败。 errorCode=" + errorCode + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(startTime));
                        // The failed upload is broadcast with its data under ELE_SIGN_ACTION, for
                        // any receiver registered for that action.
                        Intent intent = new Intent("ELE_SIGN_ACTION");
                        intent.putExtra("UploadEleSignInfo", uploadEleSignInfo);
                        getActivity().sendBroadcast(intent);

                        if ((operationType != OperationType.PRINT) || !"unPrint".equals(printStatus)) {
                            DialogUtils.dismissLoading();
                        }

                        signStatus = "fail";
                        signResultMessage = errorMsg;
                        // Same coordination as in onSuccess, with errorMsg as the result text.
                        if (operationType != OperationType.PRINT || "unPrint".equals(printStatus)) {
                            if (operationType == OperationType.UNSEND || operationType == OperationType.SEND) {
                                returnResultToMerchant(new Bundle(), errorMsg);
                            }
                        } else {
                            DialogUtils.dismissLoading();
                            if ("success".equals(printStatus)) {
                                updateSignState(errorMsg);
                            } else {
                                returnResultToMerchant(new Bundle(), printErrorMessage);
                            }
                        }

                    }

                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(logger, "电子签名发送Fragment->发送电子签名到服务器：超时。"
                                + MposUtils.elapsedTimeText(startTime));

                        // A timeout is broadcast the same way as an error.
                        Intent intent = new Intent("ELE_SIGN_ACTION");
                        intent.putExtra("UploadEleSignInfo", uploadEleSignInfo);
                        getActivity().sendBroadcast(intent);

                        if ((operationType != OperationType.PRINT) || !"unPrint".equals(printStatus)) {
                            DialogUtils.dismissLoading();
                        }

                        // Same coordination as in onError, using the sign-timeout text.
                        signStatus = "timeout";
                        signResultMessage = MyApplication.getStringResource(R.string.umsmpospi_other_sign_timeout);
                        if (operationType != OperationType.PRINT || "unPrint".equals(printStatus)) {
                            if (operationType == OperationType.UNSEND || operationType == OperationType.SEND) {
                                returnResultToMerchant(new Bundle(), MyApplication.getStringResource(R.string.umsmpospi_other_sign_timeout));
                            }
                        } else {
                            DialogUtils.dismissLoading();
                            if ("success".equals(printStatus)) {
                                updateSignState(MyApplication.getStringResource(R.string.umsmpospi_other_sign_timeout));
                            } else {
                                returnResultToMerchant(new Bundle(), printErrorMessage);
                            }
                        }

                    }

                });
    }

    /**
     * Offered after a failed or timed-out order inquiry when printing without fetched lines is not
     * allowed. Retry queries again with loading; cancel ends the page with 'success'.
     */
    private void showVoucherRetryDialog() {
        showConfirmDialog2(
                MyApplication.getStringResource(R.string.umsmpospi_ElectricVoucher_fail),
                MyApplication.getStringResource(R.string.umsmpospi_ElectricVoucher_get),
                MyApplication.getStringResource(R.string.umsmpospi_ElectricVoucher_cancel),
                new Runnable() {
                    @Override
                    public void run() {
                        queryOrderAndShow(transactionInfo.orderId, true);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        returnResultToMerchant(new Bundle(), "success");
                    }
                },
                getPageName()
        );
    }

    /**
     * Final step after a successful print. When no signature is needed, the page just returns
     * 'success'. With slip lines, a second UploadEleSignInfo carrying only the order id is
     * broadcast and resultInfo is returned at once; otherwise the server is told the slip was
     * printed and the page returns 'success' whatever the reply.
     */
    private void updateSignState(String resultInfo) {
        MySlf4jLog.debug(logger, "##签购单打印->修改签名状态开始");
        if (!needsSignature()) {
            MySlf4jLog.debug(logger, "##签购单打印->修改签名状态成功（已上送，纸质签名等不需要上送的订单）");
            returnResultToMerchant(new Bundle(), "success");
        } else {
            if (hasPaperSlipDetails()) { //是否需要上送签购单并打印
                MySlf4jLog.debug(logger, "##签购单打印->修改签名状态（在后台上送修改打印状态请求）");
                UploadEleSignInfo uploadEleSignInfo = new UploadEleSignInfo(1);
                uploadEleSignInfo.orderId = transactionInfo.payResponse.orderId;
                Intent intent = new Intent("ELE_SIGN_ACTION");
                intent.putExtra("UploadEleSignInfo", uploadEleSignInfo);
                getActivity().sendBroadcast(intent);
                returnResultToMerchant(new Bundle(), resultInfo);
            } else {
                final long startTime = System.currentTimeMillis();

                ReceiptSignStateUpdateAction.Request request = new ReceiptSignStateUpdateAction.Request();
                request.orderId = transactionInfo.payResponse.orderId;
                request.signState = "2"; //已打印
                // Reuses SendReceiptSignAction.Response as the reply type; all three outcomes
                // delete the signature file and report 'success'.
                requestServer(request, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, true,
                        new NetCallback() {
                            @Override
                            public void onSuccess(Context context, BaseResponse response) {
                                MySlf4jLog.debug(logger, "##签购单打印->修改签名状态请求成功 " + MposUtils.elapsedTimeText(startTime));
                                QrImageHelper.getInstance().deleteFile(transactionInfo.signFile);
                                returnResultToMerchant(new Bundle(), "success");
                            }

                            @Override
                            public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                                MySlf4jLog.debug(logger, "##签购单打印->修改签名状态请求失败 errorCode=" + errorCode + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(startTime));
                                QrImageHelper.getInstance().deleteFile(transactionInfo.signFile);
                                returnResultToMerchant(new Bundle(), "success");
                            }

                            @Override
                            public void onTimeout(Context context) {
                                MySlf4jLog.debug(logger, "##签购单打印->修改签名状态请求超时" + MposUtils.elapsedTimeText(startTime));
                                QrImageHelper.getInstance().deleteFile(transactionInfo.signFile);
                                returnResultToMerchant(new Bundle(), "success");
                            }
                        });
            }
        }
    }

    /***
     * 更新按钮文本
     */
    public void updateButtonLabels(TransactionInfo transactionInfo) {
        // Switches to the '_phone' label set when DeviceConfig's current count exceeds its max
        // count. Send is disabled when the transaction brings neither an email nor a mobile
        // number; with auto-fill on, the email is preferred over the mobile number. setText fires
        // the text watcher first, and the explicit enable that follows it takes precedence.
        if (DeviceConfig.getCurrentCount() > DeviceConfig.getMaxCount()) {
            unsendButton.setText(R.string.umsmpospi_electric_voucher_unnecessary_phone);
            sendButton.setText(R.string.umsmpospi_electric_voucher_necessary_phone);
            printButton.setText(R.string.umsmpospi_electric_voucher_print_phone);
        }

        MposLog.logError("传入的邮箱：" + transactionInfo.signEmailNo + "\n传入的手机号：" + transactionInfo.signMobileNo);
        if (!MposUtils.isNotEmpty(transactionInfo.signEmailNo) && !MposUtils.isNotEmpty(transactionInfo.signMobileNo)) {
            sendButton.setEnabled(false);
        } else {
            MposLog.logError("ti.isAutoFillEmailOrPhone =" + this.transactionInfo.isAutoFillEmailOrPhone);
            if (MposUtils.isNotEmpty(transactionInfo.signEmailNo) && this.transactionInfo.isAutoFillEmailOrPhone) {
                messageEdit.setText(transactionInfo.signEmailNo);
                sendButton.setEnabled(true);
            } else if (MposUtils.isNotEmpty(transactionInfo.signMobileNo) && this.transactionInfo.isAutoFillEmailOrPhone) {
                messageEdit.setText(transactionInfo.signMobileNo);
                sendButton.setEnabled(true);
            }
        }
    }

    /**
     * Keeps the input to 128 non-space characters and enables send only for lengths of 5 to 128
     * characters.
     */
    private void addEmailWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are left out of the count here but included in the next branch. For
                // example, 130 characters with 5 spaces pass this check (125) yet disable send
                // below, because 130 > 128.
                if (s.toString().replace(" ", "").length() > 128) {
                    // Only the last character is removed; setText below fires this watcher again,
                    // so longer pasted text is trimmed one character per pass until it fits,
                    // showing the hint on every pass.
                    s.delete(s.length() - 1, s.length());
                    int tempSelection = s.length();
                    editText.setText(s);
                    // Moves the cursor to the end of the shortened text.
                    editText.setSelection(tempSelection);
                    showHint2(MyApplication.getStringResource(R.string.umsmpospi_email_valid), getPageName());
                } else if (s.length() > 4 && s.length() <= 128) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Encodes the bundled empty-sign drawable as PNG; getSignatureBytes and loadSignatureBytes use
     * it when no stored image can be loaded.
     */
    private byte[] getEmptySignBytes() {
        Bitmap bp = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.umsmpospi_ecash_voucher_empty_sign);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
        }

        return bytes;
    }

    /**
     * Same as getSignatureBytes but for a given path; sendSignToServer passes the file named in
     * the upload object.
     */
    private byte[] loadSignatureBytes(String picPath) {
        byte[] bytes;
        Bitmap bp = QrImageHelper.getInstance().loadBitmap(picPath);
        if (bp == null) {
            bytes = getEmptySignBytes();
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
        return bytes;
    }

    /**
     * Loads the stored signature file that getSignatureBase64 encodes.
     */
    private Bitmap getSignatureBitmap() {
        Bitmap dstBitmap = QrImageHelper.getInstance().loadBitmap(transactionInfo.signFile);
        return dstBitmap;
    }

    /**
     * Handles the three choice buttons. For the send button, the input check and selection changes
     * run before the debounce; after that, at most one click every 1.5 s starts any work.
     */
    @Override
    public void onClick(View v) {
        if (R.id.btn_sign_send == v.getId()) {
            // Validation here uses the trimmed text; on failure nothing changes and clickAllowed
            // is left untouched.
            if (!phoneOrEmailValidator.validate(messageEdit.getText().toString().trim())) {
                showHint2(MyApplication.getStringResource(R.string.umsmpospi_phone_email_valid), getPageName());
                return;
            }
            sendButton.setEnabled(true);
            unsendButton.setSelected(false);
            printButton.setSelected(false);
            // Choosing send discards any earlier print outcome, so the response is built as
            // unprinted.
            printStatus = "unPrint";
            messageLayout.setVisibility(View.VISIBLE);
        }
        if (clickAllowed) {
            clickAllowed = false;
            // The Timer runs its task on its own thread, which resets clickAllowed after 1500 ms
            // and then cancels the timer.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clickAllowed = true;
                    timer.cancel();
                }
            }, 1500);
            final Bundle bundle;
            if (R.id.btn_sign_unsend == v.getId()) {
                // For a reprint, a resupply-voucher result is returned through returnPayResult
                // first, and the normal unsend handling below still runs afterwards.
                if (transactionInfo.isReprint) {
                    transactionInfo.resultDesc = MyApplication.getStringResource(R.string.umsmpospi_revokeSwipeCard);
                    bundle = TransactionBundles.buildResultBundle(transactionInfo);
                    ResponseParam param = new ResponseParam();
                    param.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                    bundle.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.UMS_TRADE_RESUPPLY_VOUCHER, param, null, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS_U_N_U.getCode(), Const.SUB.SUCCESS_U_N_U.getMsg()));
                    returnPayResult(bundle);
                }

                // Unsend resets the print outcome and leaves only the unsend button selected.
                printStatus = "unPrint"; //状态标记为初始（未打印）状态
                sendButton.setSelected(false);
                printButton.setSelected(false);
                unsendButton.setSelected(true);
                messageLayout.setVisibility(View.VISIBLE);
                // Types 7 and 8 end at once with 'success'; other types either upload the slip
                // with the UNSEND value or send only the state.
                if (isRevokeTransaction()) {
                    returnResultToMerchant(new Bundle(), "success");
                } else {
                    if (hasPaperSlipDetails()) { //是否需要上送签购单并打印
                        sendElectricSignBackground(OperationType.UNSEND);
                    } else {
                        submitSignState(OperationType.UNSEND);
                    }
                }


            } else if (R.id.btn_sign_print == v.getId()) {
                // Printing with slip lines goes through queryOrderAndShow, which merges and prints
                // the lines already held; without lines, the state request runs first and its
                // callbacks lead to printing.
                selectPrintButton();
                if (hasPaperSlipDetails()) { //是否需要上送签购单并打印
                    queryOrderAndShow(transactionInfo.orderId, false);
                } else {
                    submitSignState(OperationType.PRINT);
                }
            } else {
                // Every other id, the send button included, takes the send path, and the warning
                // is logged each time this branch runs.
                if (hasPaperSlipDetails()) { //是否需要上送签购单并打印
                    sendElectricSignBackground(OperationType.SEND);
                } else {
                    submitSignState(OperationType.SEND);
                }
                MySlf4jLog.warn(logger, "不存在此按钮 id=" + v.getId());
            }

        }

    }

    /**
     * Makes print the only selected choice and keeps the input row visible.
     */
    private void selectPrintButton() {
        sendButton.setSelected(false);
        unsendButton.setSelected(false);
        printButton.setSelected(true);
        messageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * True for transaction types 7 and 8. These skip the signature, end the unsend choice at once
     * and print without contacting the server.
     */
    private boolean isRevokeTransaction() {
        switch (transactionInfo.transactionType) {
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    /**
     * Sends only the slip state and is used when there are no slip lines to upload. For PRINT the
     * request sets notUpdateSignState to '1' and its callbacks then start printing; for other
     * choices the callbacks delete the signature file and end the page.
     */
    private void submitSignState(final OperationType operationType) {
        //transactionType 为 7 或 8 且选择打印时，直接连接打印机，不请求后台
        if (isRevokeTransaction() && operationType == OperationType.PRINT) {
            // No server request is made for types 7 and 8 when printing.
            connectPrinter();
        } else {
            SendReceiptSignAction.Request request = new SendReceiptSignAction.Request();
            request.orderId = transactionInfo.payResponse.orderId;
            // signData is left unset once an earlier request has succeeded; otherwise it is empty
            // when no signature is needed and holds the Base64 PNG when one is.
            if (!signUploaded) {
                MposLog.logError("isNeedSign = " + transactionInfo.isNeedSign + "\ntransactionType" + transactionInfo.transactionType);
                if (!needsSignature()) {
                    request.signData = "";
                } else {
                    byte[] signFileBytes = getSignatureBytes();
                    request.signData = Base64Utils.encode(signFileBytes);
                }
            }
            request.salesSlip = transactionInfo.payResponse.salesSlip;
            request.remarks = transactionInfo.payResponse.remarks;
            request.needSendSms = "1";
            request.notUpdateSignState = "0";
            this.operationType = operationType;
            switch (operationType) {
                case PRINT:
                    request.notUpdateSignState = "1";
                    break;
                case SEND:
                    String phoneNumber = messageEdit.getText().toString();
                    // There is no validation failure path here: input that matches neither chain
                    // goes out with neither phoneNumber nor email set.
                    if (phoneValidator.validate(phoneNumber)) {
                        MySlf4jLog.error(logger, phoneNumber);
                        request.phoneNumber = phoneNumber;
                    }
                    if (emailValidator.validate(phoneNumber)) {
                        MySlf4jLog.error(logger, phoneNumber);
                        request.email = phoneNumber;
                    }
                    break;
                default:
                    break;
            }

            // For PRINT, the request's own dialog is replaced by the connecting message shown
            // through showLoading2.
            boolean showLoading = true;
            if (operationType == OperationType.PRINT) {
                showLoading = false;
                showLoading2(MyApplication.getStringResource(R.string.umsmpospi_connectInternet), false, getPageName());
            }

            final long startTime = System.currentTimeMillis();
            requestServer(request, NetManager.TIMEOUT.NORMAL, SendReceiptSignAction.Response.class, showLoading,
                    new NetCallback() {
                        @Override
                        public void onSuccess(Context context, BaseResponse response) {
                            MySlf4jLog.debug(logger, "##签购单打印->修改打印状态成功（包括发送短信息签购单请求）。" + MposUtils.elapsedTimeText(startTime));
                            // Recorded so that a later call does not send the signature data
                            // again.
                            signUploaded = true;
                            signStatus = "success";
                            // PRINT continues to the order inquiry, which fetches the lines and
                            // connects the printer.
                            if (operationType == OperationType.PRINT) {
                                queryOrderAndShow(transactionInfo.orderId, false);
                            } else {
                                deleteSignFileAsync();
                                returnResultToMerchant(new Bundle(), "success");
                            }
                        }

                        @Override
                        public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                            MySlf4jLog.debug(logger, "##签购单打印->修改打印状态失败（包括发送短信息签购单请求）。" + " errorCode=" + errorCode + " errorMsg=" + errorMsg + MposUtils.elapsedTimeText(startTime));
                            signStatus = "fail";
                            if (operationType == OperationType.PRINT) {
                                DialogUtils.dismissLoading();
                                // A failed PRINT state request still leads to printing. The lines
                                // are queried again when isShowEVoucherPage is off and
                                // isValidStatusCode accepts the type; otherwise printing goes
                                // ahead with whatever lines exist.
                                if (!transactionInfo.isShowEVoucherPage && (MposUtils.isValidStatusCode(transactionInfo.transactionType))) {
                                    queryOrderAndShow(transactionInfo.orderId, true);
                                } else {
                                    connectPrinter();
                                }

                            } else {
                                deleteSignFileAsync();
                                returnResultToMerchant(new Bundle(), errorMsg);
                            }
                        }

                        @Override
                        public void onTimeout(Context context) {
                            MySlf4jLog.debug(logger, "##签购单打印->修改打印状态超时（包括发送短信息签购单请求）。" + MposUtils.elapsedTimeText(startTime));
                            signStatus = "timeout";
                            if (operationType == OperationType.PRINT) {
                                DialogUtils.dismissLoading();
                                if (!transactionInfo.isShowEVoucherPage && (MposUtils.isValidStatusCode(transactionInfo.transactionType))) {
                                    queryOrderAndShow(transactionInfo.orderId, true);
                                } else {
                                    connectPrinter();
                                }
                            } else {
                                deleteSignFileAsync();
                                returnResultToMerchant(new Bundle(), MyApplication.getStringResource(R.string.umsmpospi_other_sign_timeout));
                            }
                        }
                    });
        }
    }

    /**
     * Builds the result bundle from printStatus and signStatus and passes it to returnPayResult.
     * str starts as signStatus and becomes 'nrupload' whenever the signature status is overridden;
     * buildResponseJson uses it to pick the sub-code.
     */
    private void returnResultToMerchant(Bundle bundle, String resultInfo) {
        bundle = TransactionBundles.fillSuccessStatus(bundle, transactionInfo.transactionType);
        String str = signStatus;
        // Type 3 reports signStatus only for an unsigned, sign-required transaction from a
        // merchant that is not paper-sign, and puts resultInfo in directly; other types go through
        // the TransactionBundles helpers.
        if (transactionInfo.transactionType == 3) {
            bundle.putString("printStatus", printStatus);
            if (!isPaperSign() && !Const.HasSignPic.SIGNED.getValue().equals(transactionInfo.hasSignPic) &&
                    !Const.IsNeedSign.UNNEED_SIGN.getValue().equals(transactionInfo.isNeedSign)) {
                bundle.putString("signatureStatus", signStatus);
            } else {
                bundle.putString("signatureStatus", "nrupload");
                str = "nrupload";
            }
            bundle.putString("resultInfo", resultInfo);

        } else {
            // Pay-response fields are filled only when a pay response exists.
            bundle = TransactionBundles.fillSuccessWithInfo(
                    transactionInfo.payResponse != null ?
                            TransactionBundles.fillPayResponseFields(bundle, transactionInfo) : bundle,
                    transactionInfo.transactionType, resultInfo);
            // Type 16 gets no signatureStatus or printStatus here, although the 'nrupload'
            // override below is still written for it.
            if (transactionInfo.transactionType != 16) {
                bundle.putString("signatureStatus", signStatus);
            }
            // For example, a type 7 transaction with signStatus 'success' still reports
            // 'nrupload'.
            if (refreshAppearance() || isPaperSign() || !isSignPicRequired()
                    || transactionInfo.transactionType == 8 || transactionInfo.transactionType == 7) {
                bundle.putString("signatureStatus", "nrupload");
                str = "nrupload";
            }
            if (transactionInfo.transactionType != 16) {
                bundle.putString("printStatus", printStatus);
            }
        }
        // deviceId and the JSON response are added to every result, whatever the transaction type.
        bundle.putString("deviceId", DeviceConfig.getDeviceId());
        bundle.putString("ums_response", buildResponseJson(str));

        MySlf4jLog.debug(logger, "##签购单打印->已将结果返回至商户程序。");
        returnPayResult(bundle);
    }

    /**
     * Chooses the main code. Only type 3 can get BUSNESS_ERROR, when printing failed, or when
     * nothing was printed and the upload did not succeed. For example, type 3 with printStatus
     * 'unPrint' and signStatus 'timeout' gets the error code, while a type 1 transaction in the
     * same state gets success.
     */
    private String buildResponseJson(String str) {
        // transactionType 为 3 时，打印失败，或未打印且签购单未上送成功，返回业务错误
        if ("fail".equals(printStatus) || (!"success".equals(signStatus) && "unPrint".equals(printStatus))) {
            if (transactionInfo.transactionType == 3) {
                return buildResponse(str, Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg());
            }
        }

        return buildResponse(str, Const.MAIN.SUCCESS.getCode(),
                Const.MAIN.SUCCESS.getMsg());
    }

    // 根据打印状态、签名上送状态和操作类型选择子返回码
    private String buildResponse(String str, String mainCode, String message) {
        // Picks the sub-code by checking cases in order, so earlier branches win. For example,
        // printStatus 'success', signStatus 'success' and str 'nrupload' give SUCCESS_S_N_N, not
        // SUCCESS_S_S_N. On a type other than 3, 'unPrint' with 'unUpload' and UNSEND matches no
        // branch and falls to SUCCESS_N_N_N.
        ResponseParam param = new ResponseParam();
        param.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        String resultData = "";

        // printStatus can only be 'fail' here; type 3 reports it without the pay response.
        if (!"success".equals(printStatus) && !"unPrint".equals(printStatus)) {
            if (transactionInfo.transactionType == 3) {
                return TransactionBundles.buildResponseJson(Const.Transaction
                                .parseTransaction(transactionInfo.transactionType), param, null, mainCode,
                        message, Const.SUB.FAIL_RESUPPLY_F_N_N.getCode(),
                        Const.SUB.FAIL_RESUPPLY_F_N_N.getMsg());
            }
        }

        // Reached for type 3 with the error main code when the upload did not succeed. For
        // example, 'unPrint' with 'unUpload' on type 3 ends up here and returns
        // FAIL_RESUPPLY_N_N_F.
        if (!"success".equals(signStatus)) {
            if (Const.MAIN.BUSNESS_ERROR.getCode().equals(mainCode)) {
                if (transactionInfo.transactionType == 3) {
                    return TransactionBundles.buildResponseJson(Const.Transaction
                                    .parseTransaction(transactionInfo.transactionType), param,
                            transactionInfo.payResponse, mainCode, message, Const.SUB.FAIL_RESUPPLY_N_N_F.getCode(),
                            Const.SUB.FAIL_RESUPPLY_N_N_F.getMsg());
                }
            }
        }

        // The 'nrupload' cases are checked first, so once no upload is expected, a print success
        // or failure is reported regardless of signStatus.
        if ("nrupload".equals(str) && "success".equals(printStatus)) {
            // 打印成功, 不进行签名上送
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_S_N_N.getCode(),
                    Const.SUB.SUCCESS_S_N_N.getMsg());
        } else if ("nrupload".equals(str) && "fail".equals(printStatus)) {
            // 打印失败, 不进行签名上送
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_F_N_N.getCode(),
                    Const.SUB.SUCCESS_F_N_N.getMsg());
        } else if ("nrupload".equals(str) && "unPrint".equals(printStatus)
                && "success".equals(signStatus)
                && operationType == OperationType.SEND) {
            // 未打印，发送签购单成功
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_U_N_S.getCode(),
                    Const.SUB.SUCCESS_U_N_S.getMsg());
        } else if ("nrupload".equals(str) && "unPrint".equals(printStatus)
                && ("fail".equals(signStatus)
                || "timeout".equals(signStatus))
                && operationType == OperationType.SEND) {
            // 未打印，发送签购单失败或超时
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_U_N_F.getCode(),
                    Const.SUB.SUCCESS_U_N_F.getMsg());
        } else if ("nrupload".equals(str) && "unPrint".equals(printStatus)
                && operationType == OperationType.UNSEND) {
            // 不打印不发送签购单
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_U_N_U.getCode(),
                    Const.SUB.SUCCESS_U_N_U.getMsg());
        } else if ("success".equals(printStatus)
                && "success".equals(signStatus)) {
            // 打印成功，上送成功
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_S_S_N.getCode(),
                    Const.SUB.SUCCESS_S_S_N.getMsg());
        } else if ("success".equals(printStatus)
                && ("fail".equals(signStatus)
                || "timeout".equals(signStatus))) {
            // 打印成功，上送失败或超时
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_S_F_N.getCode(),
                    Const.SUB.SUCCESS_S_F_N.getMsg());
        } else if ("fail".equals(printStatus)
                && "success".equals(signStatus)) {
            // 打印失败，上送成功
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_F_S_N.getCode(),
                    Const.SUB.SUCCESS_F_S_N.getMsg());
        } else if ("fail".equals(printStatus)
                && ("fail".equals(signStatus)
                || "timeout".equals(signStatus))) {
            // 打印失败，上送失败或超时
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_F_F_N.getCode(),
                    Const.SUB.SUCCESS_F_F_N.getMsg());
        } else if ("unPrint".equals(printStatus)
                && "success".equals(signStatus)
                && operationType == OperationType.SEND) {
            // 不打印，发电子签购单成功
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_U_S_S.getCode(),
                    Const.SUB.SUCCESS_U_S_S.getMsg());
        } else if ("unPrint".equals(printStatus)
                && ("fail".equals(signStatus)
                || "timeout".equals(signStatus))
                && operationType == OperationType.SEND) {
            // 不打印，发电子签购单失败
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_U_F_F.getCode(),
                    Const.SUB.SUCCESS_U_F_F.getMsg());
        } else if ("unPrint".equals(printStatus)
                && "success".equals(signStatus)
                && operationType == OperationType.UNSEND) {
            // 不打印，不发送
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_U_N_U.getCode(),
                    Const.SUB.SUCCESS_U_N_U.getMsg());
        } else if ("unPrint".equals(printStatus)
                && ("fail".equals(signStatus)
                || "timeout".equals(signStatus))
                && operationType == OperationType.UNSEND) {
            // 不打印，不发送
            return TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_U_N_U.getCode(),
                    Const.SUB.SUCCESS_U_N_U.getMsg());
        } else {
            // 默认状态
            resultData = TransactionBundles.buildResponseJson(Const.Transaction
                            .parseTransaction(transactionInfo.transactionType), param,
                    transactionInfo.payResponse, mainCode, message, Const.SUB.SUCCESS_N_N_N.getCode(),
                    Const.SUB.SUCCESS_N_N_N.getMsg());
        }

        // Only the default branch assigns resultData; every other branch returns directly.
        return resultData;
    }

    /**
     * False only when the needSignPic argument parses to 0; a missing or non-numeric value counts
     * as required.
     */
    private boolean isSignPicRequired() {
        boolean result = true;
        try {
            int used = Integer.parseInt(arguments.getString("needSignPic"));
            if (used == 0) {
                return false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Deletes the signature file on a worker thread so the result can be returned without waiting;
     * failures are only logged.
     */
    private void deleteSignFileAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    QrImageHelper.getInstance().deleteFile(transactionInfo.signFile);
                } catch (Exception e) {
                    MySlf4jLog.error(logger, e);
                }
            }
        }).start();
    }

    /**
     * Card-reading callbacks play no part on this page and are left empty.
     */
    @Override
    public void onStartPboc() {
    }

    @Override
    public void onReturnTransactionResult(com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean success) {
    }

    @Override
    public void onReturnApduResult(boolean success, String apdu, int apduLength) {
    }

    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> data) {
    }

    @Override
    public void onReturnUpdateAIDResult(boolean success) {
    }

    @Override
    public void onReturnUpdateRIDResult(boolean success) {
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {
    }

    @Override
    public void onReturnPAN(String pan) {
    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions) {
    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> data) {
    }

    @Override
    public void onReturnConfirmDCCAgreementResult(String result) {
    }

    @Override
    public void onReturnCheckDeviceResult(boolean success) {
    }

    @Override
    public void onWaitingForCard() {
    }

    @Override
    public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> data) {
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> data) {
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> data) {
    }

    /**
     * A null status is treated as LOW, and only LOW shows the low-power hint.
     */
    @Override
    public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
        if ((batteryStatus == null)) {
            MySlf4jLog.debug(logger, "ESMF batteryStatus=" + batteryStatus);
            batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
        }
        switch (batteryStatus) {
            case LOW:
                showHint2(MyApplication.getStringResource(R.string.umsmpospi_lessPower), getPageName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoDeviceDetected() {
    }

    @Override
    public void onDevicePlugged() {
    }

    @Override
    public void onDeviceUnplugged() {
    }

    /**
     * Runs once the connection started by connectPrinter succeeds. Without printer support, the
     * operator chooses between reconfiguring the device and ending the page. Otherwise the slip
     * lines are joined and printed, and a needed signature upload starts alongside the print.
     */
    @Override
    public void onDeviceConnected() {
        MySlf4jLog.debug(logger, "##签购单打印->易POS连接成功。");
        deviceDisconnected = false;
        if (!DeviceConfig.getDeviceConfig().driverSupportPrinter) {
            DialogUtils.dismissLoading();
            showConfirmDialog2(
                    MyApplication.getStringResource(R.string.umsmpospi_electric_sign_msg_noprint),
                    MyApplication.getStringResource(R.string.umsmpospi_electric_sign_msg_reequipment),
                    MyApplication.getStringResource(R.string.umsmpospi_cancel),
                    new Runnable() {
                        @Override
                        public void run() {
                            // The driver is reset before the settings page opens.
                            MposUtils.resetSwipeDriver(driverInfo);
                            openDeviceSettings();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            returnResultToMerchant(new Bundle(), MyApplication.getStringResource(R.string.umsmpospi_electric_sign_msg_noprint));
                        }
                    },
                    getPageName());
        } else {
            DialogUtils.dismissLoading();
            showLoading2(MyApplication.getStringResource(R.string.umsmpospi_electric_printing), false, getPageName());


            StringBuffer buffer = new StringBuffer();
            // 签购单内容为空时使用交易信息中的内容
            if (paperSlipDetails == null || paperSlipDetails.size() <= 0) {
                // An empty working list falls back to the transaction's own lines.
                paperSlipDetails = transactionInfo.paperSalesSlipDetails;
            }
            if (paperSlipDetails != null && paperSlipDetails.size() > 0) {
                // UPOS 下不添加分页符
                String pause = DeviceInfoUtils.isUposInstalled(MyApplication.getAppContext(), true) ? "" : "\n*pause 1\n";
                // Each line is followed by the pause separator. For example, lines 'A' and 'B'
                // give A, pause, B, pause and a final newline; with isUposInstalled true they are
                // joined as 'AB' plus the newline.
                for (int i = 0; i < paperSlipDetails.size(); i++) {
                    buffer.append(paperSlipDetails.get(i) + pause);
                }
                buffer.append("\n");
                String printStr = buffer.toString();
                // The print result arrives later, in onReturnPrintInfoResult.
                driverInfo.driver.printInfo(1, printStr);
                // The upload starts after printInfo, while printStatus is still unPrint; the
                // upload callbacks and the print result then decide between them which one
                // finishes the page.
                if (needsSignature()) {
                    if (hasPaperSlipDetails()) {
                        sendElectricSignBackground(OperationType.PRINT);
                    }
                }
            } else {
                // With nothing to print, the send path is started through a click, which still
                // needs valid input and is subject to the debounce.
                DialogUtils.dismissLoading();
                showHint2(MyApplication.getStringResource(R.string.umsmpospi_electric_print_content_null), getPageName());
                sendButton.performClick();
            }
        }
    }

    /**
     * The flag stops a pending delayed print-failure report, and the dialog lets the operator
     * reconfigure or cancel.
     */
    @Override
    public void onDeviceDisconnected() {
        deviceDisconnected = true;
        DialogUtils.dismissLoading();
        showDialogWithResource(R.string.umsmpospi_connectedSwipeMachineFail);
    }

    @Override
    public void onError(UMSSwipeBasic.ErrorCode errorCode, String message) {
        MySlf4jLog.warn(logger, "上送页面msg=" + message);
        DialogUtils.dismissLoading();
        // Only the first line of the driver message is shown.
        showHint2(MyApplication.firstLine(message), getPageName());
    }

    @Override
    public void onDisplayText(String text) {
    }

    @Override
    public void onPowerDown() {
    }

    @Override
    public void onReturnAuthenticateDeviceResult(String result, String data) {
    }

    @Override
    public void onReturnPINResult(UMSSwipeBasic.PINResult result, String pin, String ksn) {
    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> data) {

    }

    /**
     * Records the print outcome and decides which callback reports the result. If a signature
     * upload for this print is still pending (signStatus unUpload), a connecting dialog is shown
     * and the upload callback finishes the page; otherwise this method ends it.
     */
    @Override
    public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printInfoResult) {
        MySlf4jLog.debug(logger, "##签购单打印->打印结果已返回。");
        // A null result counts as FAIL.
        if ((printInfoResult == null)) {
            MySlf4jLog.debug(logger, "ESMF printInfoResult=" + printInfoResult);
            printInfoResult = UMSSwipeBasic.PrintInfoResult.FAIL;
        }
        DialogUtils.dismissLoading();
        switch (printInfoResult) {
            case OK:
                printStatus = "success";
                // With slip lines present, the file is left for sendSignToServer's success
                // callback to delete.
                if (!hasPaperSlipDetails()) { // 如果不需要重新上送，则删除原始文件
                    QrImageHelper.getInstance().deleteFile(transactionInfo.signFile);
                }
                showHint2(MyApplication.getStringResource(R.string.umsmpospi_electric_printed), getPageName());
                if (hasPaperSlipDetails() && needsSignature()) {
                    // Still unUpload means the upload started in onDeviceConnected has not
                    // answered yet; its callback will see printStatus 'success' and call
                    // updateSignState.
                    if ("unUpload".equals(signStatus)) {
                        showLoading2(MyApplication.getStringResource(R.string.umsmpospi_connectInternet), false, getPageName());
                    } else {
                        updateSignState(signResultMessage);
                    }
                } else {
                    // Passes 'success', the current printStatus, as resultInfo.
                    updateSignState(printStatus);
                }
                break;
            case NO_PAPER:
                printStatus = "fail";
                printErrorMessage = MyApplication.getStringResource(
                        R.string.umsmpospi_printer_nopaper);
                // If an upload is still pending, its callback finishes the page and returns
                // printErrorMessage; otherwise the no-paper text is returned now.
                if (hasPaperSlipDetails() && needsSignature() && "unUpload".equals(signStatus)) {
                    showLoading2(MyApplication.getStringResource(
                            R.string.umsmpospi_connectInternet), false, getPageName());
                } else {
                    returnResultToMerchant(new Bundle(), MyApplication.getStringResource(
                            R.string.umsmpospi_printer_nopaper));
                }
                break;
            case FAIL:
                // Handled 200 ms later so that a disconnect reported right after the failure can
                // set deviceDisconnected first and suppress this report.
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!deviceDisconnected) {
                            printStatus = "fail";
                            printErrorMessage = MyApplication.getStringResource(R.string.umsmpospi_printer_fail);
                            if (hasPaperSlipDetails() && needsSignature() && "unUpload".equals(signStatus)) {
                                showLoading2(MyApplication
                                        .getStringResource(R.string.umsmpospi_connectInternet), false, getPageName());
                            } else {
                                returnResultToMerchant(new Bundle(), MyApplication.getStringResource(R.string.umsmpospi_printer_fail));
                            }
                        }
                    }
                }, 200);
                break;
            default:
                break;
        }
        // Runs for every result, and in the FAIL case it runs before the delayed runnable does.
        MposUtils.resetSwipeDriver(driverInfo);
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress) {
    }
}
