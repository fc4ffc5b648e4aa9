/*
 * Shows the outcome of a scan-code payment and hands the result back to the host through
 * returnPayResult. The "payType" argument picks one of two modes. In CSCANB mode, onCreateView
 * fills every detail row straight from the arguments, and confirming calls finishCscanbPayment. In
 * any other mode, onCreateView picks a success or failure layout and initView binds its views.
 * onActivityCreated then reads the TransactionInfo and calls setupContent, which on success starts
 * applyOrientation to load order details from the server and append rows. On success, confirming
 * uploads a signature record through refreshAppearance, which always ends in finishSuccessPayment;
 * on failure, confirming reopens the scanner and give-up ends in finishFailedPayment.
 */
package com.chinaums.mposplugin.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DeviceInfoUtils;
import com.chinaums.mposplugin.DialogUtils;
import com.chinaums.mposplugin.Md5Util;
import com.chinaums.mposplugin.MposLog;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.NetCallback;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.TransactionBundles;
import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.ConfigManager;
import com.chinaums.mposplugin.activity.UmsMposActivity;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.model.SignRemarkInfo;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.UploadEleSignInfo;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.net.action.OrderInquiryAction;
import com.chinaums.mposplugin.net.action.SendReceiptSignAction;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.net.base.PayResponse;
import com.chinaums.mposplugin.util.MySlf4jLog;
import com.google.zxing.client.activity.LandscapeMipcaActivityCapture;
import com.google.zxing.client.activity.MipcaActivityCapture;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One onClick handles both the confirm or scan-again button and the give-up text, telling them
 * apart by view identity.
 */
public class PosMPayResultFragment extends BaseFragment implements View.OnClickListener {
    protected static final Logger LOG = LoggerFactory.getLogger(PosMPayResultFragment.class);

    /**
     * amountView and container are bound only for a successful payment outside CSCANB mode;
     * errorInfoView and giveUpView are bound only for a failed one.
     */
    private TextView amountView;
    /**
     * Bound in onCreateView for a successful CSCANB payment, or in initView in the other mode,
     * where it is either the confirm or the scan-again button depending on the result.
     */
    private Button confirmButton;
    private TextView errorInfoView;
    private TextView giveUpView;
    private LinearLayout container;
    /**
     * Assigned only outside CSCANB mode, so in CSCANB mode it stays null and getHeadTitle falls
     * back to its default text.
     */
    private TransactionInfo transactionInfo;
    /**
     * Built up across the remark loop in applyOrientation: the dealDate remark sets it and the
     * dealTime remark appends " " plus the time, so the date remark has to come first for the
     * combined value to read "date time".
     */
    private String dealDate;

    /**
     * Debounce flag for onClick; a Timer sets it back to true 1500 ms after each accepted click.
     */
    private boolean clickEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // In CSCANB mode, if billStatus is neither "UNPAID" nor "PAID", no layout is inflated and
        // this null is returned.
        View view = null;
        String payType = arguments.getString("payType");

        // equalsIgnoreCase accepts any letter case, and a null payType is false here, so it takes
        // the non-CSCANB branch.
        if (!"CSCANB".equalsIgnoreCase(payType)) {
            // A missing "success" key counts as a failure and selects the failure layout.
            boolean success = arguments.getBoolean("success", false);
            if (success) {
                view = inflater.inflate(R.layout.umsmpospi_pos_code_result_s, container, false);
            } else {
                view = inflater.inflate(R.layout.umsmpospi_pos_code_result_f, container, false);
            }
        } else {
            //CSCANB
            String billStatus = arguments.getString("billStatus");
            if ("UNPAID".equals(billStatus)) {
                //未支付
                view = inflater.inflate(R.layout.umsmpospi_pos_code_result_f, container, false);
            } else if ("PAID".equals(billStatus)) {
                //已支付
                String transactionStatus = arguments.getString("transactionStatus");
                if ("TRADE_SUCCESS".equals(transactionStatus)) {
                    view = inflater.inflate(R.layout.umsmpospi_pos_code_result_s, container, false);
                    // The only place confirmButton is bound in CSCANB mode; for unpaid or
                    // unsuccessful CSCANB results it stays null, and setupContent then skips the
                    // listener.
                    confirmButton = (Button) view.findViewById(R.id.confirm);
                    confirmButton.setVisibility(View.VISIBLE);

                    //金额数据
                    TextView amount = (TextView) view.findViewById(R.id.amount);
                    String amt = arguments.getString("totalAmount");
                    // totalAmount is read as a count of hundredths; for example "1234" becomes
                    // 12.34 and is shown as "12.34". A null or non-numeric value makes parseDouble
                    // throw.
                    double dAmt = Double.parseDouble(amt) / 100;
                    amount.setText(new DecimalFormat("0.00").format(dAmt));

                    String payTime = arguments.getString("payTime");
                    // payTime is split at its first space: the part before becomes the date row
                    // and everything after becomes the time row, so "X Y Z" gives "X" and "Y Z".
                    String dealDate = payTime.substring(0, payTime.indexOf(" "));
                    String dealTime = payTime.substring(payTime.indexOf(" ") + 1);

                    // Rows are appended to this layout in the order below, with no dividers, so
                    // their order on screen follows the code order.
                    LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.container);
                    //商户名|商户编号|终端编号|操作员|订单号|交易类型|交易参考号|交易日期|交易时间|支付方式
                    String name = getActivity().getString(R.string.umsmpospi_merchantName);
                    String value = arguments.getString("billsMercName");
                    addInfoRow(infoLayout, name, value, false);

                    name = getActivity().getString(R.string.umsmpospi_bills_mid);
                    value = arguments.getString("merchantId");
                    addInfoRow(infoLayout, name, value, false);

                    name = getActivity().getString(R.string.umsmpospi_terminal_no);
                    value = arguments.getString("termId");
                    addInfoRow(infoLayout, name, value, false);

                    // The operator row is skipped only when the key is absent; the other rows are
                    // added even with null values, and addInfoRow then leaves the value text
                    // unset.
                    if (arguments.getString("operator") != null) {
                        name = getActivity().getString(R.string.umsmpospi_operator);
                        value = arguments.getString("operator");
                        addInfoRow(infoLayout, name, value, false);
                    }

                    name = getActivity().getString(R.string.umsmpospi_merchant_orderId);
                    value = arguments.getString("merOrderId");
                    addInfoRow(infoLayout, name, value, false);

                    name = getActivity().getString(R.string.umsmpospi_trans_type);
                    value = arguments.getString("transType");
                    addInfoRow(infoLayout, name, value, false);

                    name = getActivity().getString(R.string.umsmpospi_trans_reference);
                    value = arguments.getString("transactionCode");
                    addInfoRow(infoLayout, name, value, false);

                    name = getActivity().getString(R.string.umsmpospi_trade_date);
                    value = dealDate;
                    addInfoRow(infoLayout, name, value, false);

                    name = getActivity().getString(R.string.umsmpospi_trade_time);
                    value = dealTime;
                    addInfoRow(infoLayout, name, value, false);

                    name = getActivity().getString(R.string.umsmpospi_pay_type);
                    value = arguments.getString("targetSys");
                    // Turns the raw target-system code into a localized label; unknown codes pass
                    // through unchanged.
                    value = getPayTypeName(value);
                    addInfoRow(infoLayout, name, value, false);


                } else {
                    view = inflater.inflate(R.layout.umsmpospi_pos_code_result_f, container, false);
                }
            }
        }
        return view;
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {

        //处理返回键等操作
        switch (keyCode) {
            // Consuming the back key keeps the user on this page until one of the buttons finishes
            // the payment flow.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public boolean handleBack() {
        // Returning true claims the back action, so the base class takes no default back behavior
        // here.
        return true;
    }

    @Override
    public String getHeadTitle() {
        // transactionInfo is null in CSCANB mode, so that mode always gets the fixed title.
        return transactionInfo != null ? transactionInfo.title : "扫码收款";
    }


    @Override
    public void initView(View view) {

        // Mirrors the branch test in onCreateView so it looks up only ids that exist in the
        // inflated layout; nothing is bound here in CSCANB mode.
        String payType = arguments.getString("payType");

        if (!"CSCANB".equalsIgnoreCase(payType)) {
            boolean success = arguments.getBoolean("success", false);
            if (success) {
                confirmButton = (Button) view.findViewById(R.id.confirm);
            } else {
                // On failure the scan-again button plays the confirm role, so in onClick the
                // confirmButton path on a failed payment means "scan again".
                confirmButton = (Button) view.findViewById(R.id.scan_again);
            }


            if (success) {
                container = (LinearLayout) view.findViewById(R.id.container);
                amountView = (TextView) view.findViewById(R.id.amount);
            } else {
                giveUpView = (TextView) view.findViewById(R.id.give_up);
                errorInfoView = (TextView) view.findViewById(R.id.errorInfo);
                int visibility = arguments.getInt("visibility", 0);
                // 4 is the value of View.INVISIBLE; setupContent checks the same argument, so the
                // failure button stays hidden.
                if (4 == visibility) {
                    confirmButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String payType = arguments.getString("payType");

        if (!"CSCANB".equalsIgnoreCase(payType)) {
            // Must run before setupContent, which reads transactionInfo.payResponse on the success
            // path.
            transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");
        }

        setupContent();

    }

    /**
     * 加载签购单详情单
     */
    private void applyOrientation(String orderId) {
        // Builds an order-inquiry request for the given order, sends it with the slow timeout, and
        // on success shows the returned amount and the recognized remark rows in container.
        final OrderInquiryAction.OrderInquiryRequest request = new OrderInquiryAction.OrderInquiryRequest();
        request.orderId = orderId;
        if (DeviceInfoUtils.isUposInstalled(MyApplication.getAppContext(), true)) {
            // The html sign format is requested only when the DeviceInfoUtils check returns true;
            // otherwise signFormat is left at its default.
            request.signFormat = "html";
        }
        // The session's remark list is copied into a new ArrayList before it is attached to the
        // request.
        List<SignRemarkInfo> list = new ArrayList<>();
        list.addAll(SessionState.getSignRemarks());
        request.remarks = list;

        requestServer(request, NetManager.TIMEOUT.SLOW, OrderInquiryAction.OrderInquiryResponse.class,
                true, new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.info(LOG, "签购单加载成功");
                        final OrderInquiryAction.OrderInquiryResponse rsp = (OrderInquiryAction.OrderInquiryResponse) response;
                        try {
                            // A non-empty merOrderId already on the local payment response wins
                            // over the one from the server.
                            if (transactionInfo.payResponse != null) {
                                if (MposUtils.isNotEmpty(transactionInfo.payResponse.merOrderId)) {
                                    rsp.merOrderId = transactionInfo.payResponse.merOrderId;
                                }
                            }

                            // Replaces the amount setupContent displayed from the local response
                            // with the server's value.
                            amountView.setText(MposUtils.formatAmount(rsp.amount, 1));
                            transactionInfo.payResponse.phoneNumber = rsp.phoneNumber;

                            // With a null or empty remarks list, no rows are added, dealDate is
                            // not written back, and the confirm button's visibility is left as the
                            // layout set it.
                            if (rsp.remarks != null && rsp.remarks.size() > 0) {
                                //显示签购单备注
                                for (int i = 0; i < rsp.remarks.size(); i++) {
                                    SignRemarkInfo signRemarkInfo = rsp.remarks.get(i);
                                    // Each recognized remark id adds one row in the order the
                                    // server sent it; unrecognized ids are ignored. Some ids also
                                    // copy their value into transactionInfo.payResponse for the
                                    // final result.
                                    if ("merchantName".equals(signRemarkInfo.id)) {
                                        transactionInfo.payResponse.billsMercName = signRemarkInfo.value;
                                        // The merchant name fills both the name and the
                                        // branch-name fields of the response.
                                        transactionInfo.payResponse.billsMercBranchName = signRemarkInfo.value;
                                        addInfoRow(container, signRemarkInfo.name, signRemarkInfo.value, true);
                                    }
                                    if ("merchantId".equals(signRemarkInfo.id)) {
                                        addInfoRow(container, signRemarkInfo.name, signRemarkInfo.value, true);
                                    }
                                    if ("termId".equals(signRemarkInfo.id)) {
                                        addInfoRow(container, signRemarkInfo.name, signRemarkInfo.value, true);
                                    }
                                    if ("operator".equals(signRemarkInfo.id)) {
                                        // An operator remark with an empty value adds no row and
                                        // leaves payResponse.operator unchanged.
                                        if (signRemarkInfo.value.length() > 0) {
                                            transactionInfo.payResponse.operator = signRemarkInfo.value;
                                            addInfoRow(container, signRemarkInfo.name, signRemarkInfo.value, true);
                                        }
                                    }
                                    if ("voucherNo".equals(signRemarkInfo.id)) {
                                        addInfoRow(container, signRemarkInfo.name, signRemarkInfo.value, true);
                                    }
                                    if ("transType".equals(signRemarkInfo.id)) {
                                        addInfoRow(container, signRemarkInfo.name, signRemarkInfo.value, true);
                                    }
                                    if ("issNo".equals(signRemarkInfo.id)) {
                                        transactionInfo.payResponse.issBankName = signRemarkInfo.value;
                                        addInfoRow(container, signRemarkInfo.name, signRemarkInfo.value, true);
                                    }
                                    if ("dealDate".equals(signRemarkInfo.id)) {
                                        addInfoRow(container, signRemarkInfo.name, signRemarkInfo.value, true);
                                        dealDate = signRemarkInfo.value;
                                    }
                                    if ("dealTime".equals(signRemarkInfo.id)) {
                                        // Passes false for the divider, unlike every other remark
                                        // row.
                                        addInfoRow(container, signRemarkInfo.name, signRemarkInfo.value, false);
                                        dealDate = dealDate + " " + signRemarkInfo.value;
                                    }
                                    // The serial number is stored for the result but never shown
                                    // as a row.
                                    if ("paySerialNum".equals(signRemarkInfo.id)) {
                                        transactionInfo.payResponse.paySerialNum = signRemarkInfo.value;
                                    }
                                }
                                // Written even if neither date nor time remark arrived; the field
                                // then keeps whatever value it held before.
                                transactionInfo.payResponse.dealDate = dealDate;
                                confirmButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            MySlf4jLog.error(LOG, e);
                            confirmButton.setVisibility(View.VISIBLE);
                            // The toast is shown only when ConfigManager.isProductionEnv() returns
                            // true; the error is logged either way.
                            if (ConfigManager.isProductionEnv()) {
                                Toast.makeText(activity, "接收数据出现问题了吗!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        // The loading dialog is closed before the retry dialog. Retrying calls
                        // applyOrientation again with transactionInfo.orderId, while setupContent
                        // first called it with payResponse.orderId.
                        DialogUtils.dismissLoading();

                        MySlf4jLog.warn(LOG, "签购单加载失败 errorMsg=" + errorMsg);
                        showConfirmDialog2(MyApplication.getStringResource(R.string.umsmpospi_ElectricVoucher_error_pos), MyApplication
                                .getStringResource(R.string.umsmpospi_ElectricVoucher_get), MyApplication
                                .getStringResource(R.string.umsmpospi_ElectricVoucher_cancel), new Runnable() {
                            @Override
                            public void run() {
                                // Both dialog actions post their work to the UI thread with
                                // runOnUiThread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyOrientation(transactionInfo.orderId);
                                    }
                                });
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancelling the retry goes straight to the signature
                                        // upload, which ends the flow as a successful payment
                                        // without the order details.
                                        refreshAppearance();
                                    }
                                });
                            }
                        }, getPageName());
                    }

                    @Override
                    public void onTimeout(Context context) {
                        // A timeout gets the same retry or cancel dialog as an error.
                        DialogUtils.dismissLoading();
                        MySlf4jLog.warn(LOG, "签购单加载超时");
                        showConfirmDialog2(MyApplication.getStringResource(R.string.umsmpospi_ElectricVoucher_error_pos), MyApplication
                                .getStringResource(R.string.umsmpospi_ElectricVoucher_get), MyApplication
                                .getStringResource(R.string.umsmpospi_ElectricVoucher_cancel), new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyOrientation(transactionInfo.orderId);
                                    }
                                });
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshAppearance();
                                    }
                                });
                            }
                        }, getPageName());
                    }
                });
    }


    /**
     * Builds an UploadEleSignInfo from transactionInfo, copies its fields into a
     * SendReceiptSignAction request and sends it. Every outcome calls finishSuccessPayment, so the
     * payment is reported as successful whether or not the upload works.
     */
    private void refreshAppearance() {
        //上送外观签名项
        final UploadEleSignInfo uploadInfo = new UploadEleSignInfo(0);
        uploadInfo.orderId = transactionInfo.payResponse.orderId;
        uploadInfo.salesSlip = transactionInfo.payResponse.salesSlip;
        uploadInfo.remarks = transactionInfo.payResponse.remarks;
        // needSendSms "1" and notUpdateSignState "0" are passed through to the request unchanged.
        uploadInfo.needSendSms = "1";
        uploadInfo.notUpdateSignState = "0";
        uploadInfo.signFile = transactionInfo.signFile;

        // These values are copied from transactionInfo, but the branch below recomputes or clears
        // signAndRandomNumMD5Data before it reaches the request.
        uploadInfo.signAndRandomNumMD5Data = transactionInfo.signAndRandomNumMD5Data;
        uploadInfo.verifySignNumber = transactionInfo.verifySignNumber;
        uploadInfo.orderState = transactionInfo.orderState;

        final SendReceiptSignAction.Request request = new SendReceiptSignAction.Request();
        // Signature data is set to an empty string, so the hash below covers no drawn signature.
        uploadInfo.signData = "";
        uploadInfo.transactionType = transactionInfo.transactionType;

        // The check data exists only when there is a random number: it is the MD5 of the
        // signature-data MD5 with verifySignNumber appended.
        if (uploadInfo.verifySignNumber == null) {
            //没有随机数时不生成验签数据
            uploadInfo.signAndRandomNumMD5Data = null;
        } else {
            uploadInfo.signAndRandomNumMD5Data = Md5Util.md5(Md5Util.md5(uploadInfo.signData) + uploadInfo
                    .verifySignNumber);
        }

        request.signAndRandomNumMD5Data = uploadInfo.signAndRandomNumMD5Data;
        request.orderId = uploadInfo.orderId;
        request.signData = uploadInfo.signData;
        request.salesSlip = uploadInfo.salesSlip;
        request.remarks = uploadInfo.remarks;
        request.needSendSms = uploadInfo.needSendSms;
        request.notUpdateSignState = uploadInfo.notUpdateSignState;

        // The request count is increased before sending and travels inside uploadInfo in the
        // broadcast below.
        uploadInfo.requestCount++;

        // Start time for the elapsed-time text in the three log lines.
        final long startTime = System.currentTimeMillis();
        NetManager.requestWithOptions(getActivity(), request, NetManager.TIMEOUT.NORMAL,
                SendReceiptSignAction.Response.class, true, false, new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(LOG, "##POS通上送签名过程成功。" + MposUtils.elapsedTimeText(startTime));
                        finishSuccessPayment();
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        MySlf4jLog.debug(LOG, "##POS通上送签名过程失败。 errorCode=" + errorCode + " errorMsg=" +
                                errorMsg + MposUtils.elapsedTimeText(startTime));

                        // On error or timeout, the whole uploadInfo is broadcast under
                        // "ELE_SIGN_ACTION" for whatever receiver registers that action, then the
                        // payment is finished anyway.
                        Intent intent = new Intent("ELE_SIGN_ACTION");
                        intent.putExtra("UploadEleSignInfo", uploadInfo);
                        getActivity().sendBroadcast(intent);

                        finishSuccessPayment();
                    }

                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(LOG, "##POS通上送签名过程超时。" + MposUtils.elapsedTimeText(startTime));

                        Intent intent = new Intent("ELE_SIGN_ACTION");
                        intent.putExtra("UploadEleSignInfo", uploadInfo);
                        getActivity().sendBroadcast(intent);

                        finishSuccessPayment();
                    }
                });
    }


    /**
     * 提示框
     *
     * @param title
     * @param content
     * @param ok
     * @param okevent
     * @param cancelevent
     * @param pageName
     */
    @Override
    public void showConfirmDialog2(String title, String content,
                                      String ok, Runnable okevent, Runnable cancelevent, String pageName) {
        // Delegates to the appearance changer. If showing the dialog throws, the exception is
        // logged and swallowed, and neither runnable runs.
        try {

            getAppearanceChanger().showConfirmDialog(title, content, ok, okevent, cancelevent, pageName);

        } catch (Exception e) {
            MposLog.logDebug("basefragment showConfirmDialogFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // The header back control is turned off each time the page becomes visible again,
            // matching the back key being consumed.
            enableHeadBack2(false, getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also turned off on resume, since onHiddenChanged is not called when the fragment comes
        // back from the background.
        enableHeadBack2(false, getPageName());
    }

    /**
     * Fills the views bound in initView from the arguments and transactionInfo, so it must run
     * after both initView and the TransactionInfo read in onActivityCreated.
     */
    private void setupContent() {
        String payType = arguments.getString("payType");

        if (!"CSCANB".equalsIgnoreCase(payType)) {
            boolean success = arguments.getBoolean("success", false);
            if (success) {
                // The locally known amount is shown at once; applyOrientation overwrites it if the
                // server call succeeds.
                amountView.setText(MposUtils.formatAmount(transactionInfo.payResponse.amount, 1));
                applyOrientation(transactionInfo.payResponse.orderId);
            } else {
                errorInfoView.setText(arguments.getString("errInfo"));
                // Only the failure path listens on the give-up text; on success giveUpView stays
                // null.
                giveUpView.setOnClickListener(this);
                // The failure button is made visible here unless the arguments ask for it hidden.
                if (4 != arguments.getInt("visibility", 0)) {
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs in every mode; confirmButton is bound by initView or onCreateView, except in CSCANB
        // mode without a successful payment.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(this);
        }

    }

    /**
     * 添加一行信息
     *
     * @param container
     * @param key
     * @param value
     * @param divider 是否添加分隔线
     */
    private void addInfoRow(LinearLayout container, String key, String value, boolean divider) {
        // Inflated without a parent, so the layout params are set in code below rather than taken
        // from the XML.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.umsmpospi_pos_pay_result_item, null);
        TextView keyView = (TextView) layout.findViewById(R.id.key);
        // An empty or null key or value leaves the text the item layout already holds.
        if (MposUtils.isNotEmpty(key)) {
            keyView.setText(key);
        }
        TextView valueView = (TextView) layout.findViewById(R.id.value);
        if (MposUtils.isNotEmpty(value)) {
            valueView.setText(value);
        }
        LinearLayout.LayoutParams layoutParams;
        // On pads each row gets a fixed height of 2.5 times the text size, so a 20 px text size
        // gives a 50 px row. On phones the height is 0 with weight 1, so all rows share the
        // container's height equally.
        if (AppConfig.isPad) {
            float textSize = MyApplication.getAppContext().getResources().getDimension(R.dimen.umsmpospi_pad_nomal_size);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (textSize * 2.5));
        } else {
            float textSize = MyApplication.getAppContext().getResources().getDimension(R.dimen.umsmpospi_normal_text_size);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        }
        layout.setLayoutParams(layoutParams);
        container.addView(layout);
        //分隔线
        if (divider) {
            // The divider is an empty TextView one pixel high that spans the full width; no color
            // or background is set here.
            TextView divide = new TextView(getActivity());
            ViewGroup.LayoutParams dl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divide.setLayoutParams(dl);
            container.addView(divide);
        }
    }

    @Override
    public void onClick(View view) {
        // A click is accepted only when clickEnabled is true. It then blocks further clicks until
        // the timer task, running on the Timer's own thread, clears the flag after 1500 ms and
        // cancels its timer.
        if (clickEnabled) {
            clickEnabled = false;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clickEnabled = true;
                    timer.cancel();
                }
            }, 1500);
            // Outside CSCANB mode, confirming a success uploads the signature and then finishes;
            // confirming a failure reopens the scanner. In CSCANB mode confirming finishes at
            // once.
            if (view == confirmButton) {
                String payType = arguments.getString("payType");

                if (!"CSCANB".equalsIgnoreCase(payType)) {

                    boolean success = arguments.getBoolean("success", false);
                    if (success) {
                        refreshAppearance();
                    } else {
                        // 继续扫描
                        Intent intent = new Intent();
                        // Pads open the landscape scanner activity, other devices the portrait
                        // one; both receive the current TransactionInfo.
                        if (AppConfig.isPad) {
                            intent.setClass(activity, LandscapeMipcaActivityCapture.class);
                        } else {
                            intent.setClass(activity, MipcaActivityCapture.class);
                        }
                        intent.putExtra("TransactionInfo", transactionInfo);
                        UmsMposActivity mposActivity = (UmsMposActivity) activity;
                        // The scan result comes back to the host activity's onActivityResult under
                        // request code 4096, not to this fragment.
                        activity.startActivityForResult(intent, 4096);
                    }
                } else {
                    finishCscanbPayment();

                }
            }
            // Checked separately from the confirm branch; give-up applies only outside CSCANB
            // mode, since giveUpView is never bound in CSCANB mode.
            String payType = arguments.getString("payType");

            if (!"CSCANB".equalsIgnoreCase(payType)) {
                if (view == giveUpView) {
                    // 直接关闭此界面
                    finishFailedPayment(arguments.getString("errInfo"));
                }
            }
        }
    }


    /**
     * Writes the status keys into the fragment's own arguments bundle and returns that bundle, so
     * every original argument goes back with the result.
     */
    private void finishCscanbPayment() {

        arguments.putString("payStatus", "success");
        arguments.putString("signatureStatus", "nrupload");
        arguments.putString("printStatus", "unPrint");
        arguments.putString("resultInfo", "success");

        // Each PayResponse field is copied from the argument key of the same or a similar name;
        // missing keys leave the field null.
        ResponseParam responseParam = new ResponseParam();
        PayResponse payResponse = new PayResponse();

        payResponse.orderId = arguments.getString("orderId");
        payResponse.currencyCode = arguments.getString("currencyCode");
        payResponse.authNo = arguments.getString("authNo");
        payResponse.batchNo = arguments.getString("batchNo");
        payResponse.billsMercName = arguments.getString("billsMercName");
        payResponse.billsMID = arguments.getString("billsMID");
        payResponse.billsTID = arguments.getString("billsTID");
        payResponse.liqDate = arguments.getString("liqDate");
        payResponse.pAccount = arguments.getString("pAccount");
        payResponse.refId = arguments.getString("refId");
        payResponse.termId = arguments.getString("termId");
        payResponse.voucherDate = arguments.getString("voucherDate");
        payResponse.voucherNo = arguments.getString("voucherNo");
        payResponse.voucherTime = arguments.getString("voucherTime");
        // The amount is passed on as the raw totalAmount string, not as the formatted value shown
        // on screen, and dealDate takes the whole payTime string.
        payResponse.amount = arguments.getString("totalAmount");
        payResponse.dealDate = arguments.getString("payTime");
        payResponse.merchantId = arguments.getString("merchantId");
        payResponse.transactionCode = arguments.getString("transactionCode");
        payResponse.targetSys = arguments.getString("targetSys");
        payResponse.merOrderId = arguments.getString("merOrderId");

        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        // The JSON carries the CSCANB transaction type with the success main code and the
        // SUCCESS_N_N_N sub code.
        final String data = TransactionBundles.buildResponseJson(Const.Transaction.UMS_TRADE_CSCANB, responseParam, payResponse, Const
                        .MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS
                        .getMsg(), Const.SUB.SUCCESS_N_N_N
                        .getCode(), Const.SUB
                        .SUCCESS_N_N_N.getMsg()
        );
        arguments.putString("ums_response", data);

        returnPayResult(arguments);
    }

    /**
     * Builds a fresh bundle instead of reusing the arguments, so only the four status keys and the
     * JSON response go back.
     */
    private void finishFailedPayment(String errorInfo) {
        final Bundle bundle = new Bundle();
        String data = null;
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        // A timeout is recognized only when errorInfo exactly matches the timeout string resource;
        // it is reported as a network error with the FAIL_NETWORK_T sub code and payStatus
        // "timeout".
        if (errorInfo.equals(MyApplication.getStringResource(R.string.umsmpospi_tradeTimeOut))) {
            //交易超时
            bundle.putString("payStatus", "timeout");
            data = TransactionBundles.buildResponseJson(Const.Transaction.UMS_TRADE_POS, responseParam, null, Const.MAIN.NETWORK_ERROR
                            .getCode(), Const.MAIN.NETWORK_ERROR
                            .getMsg(), Const.SUB.FAIL_NETWORK_T
                            .getCode(),
                    errorInfo);

        } else {
            //交易失败
            bundle.putString("payStatus", "fail");
            String errorCode = arguments.getString("errorCode");
            // A non-empty errorCode argument marks the error as coming from the remote platform
            // and is used as the sub code. Otherwise the platform stays APP and the sub code
            // becomes FAIL_NETWORK_N.
            if (MposUtils.isNotEmpty(errorCode)) {
                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
            }

            if (!(MposUtils.isNotEmpty(errorCode))) {
                errorCode = Const.SUB.FAIL_NETWORK_N.getCode();
            }

            // Every failure other than the timeout is reported under the business-error main code,
            // with errorInfo as the message.
            data = TransactionBundles.buildResponseJson(Const.Transaction.UMS_TRADE_POS, responseParam, null, Const.MAIN.BUSNESS_ERROR
                            .getCode(), Const.MAIN.BUSNESS_ERROR
                            .getMsg(), errorCode,
                    errorInfo);
        }

        bundle.putString("signatureStatus", "unUpload");
        bundle.putString("printStatus", "unPrint");
        bundle.putString("resultInfo", errorInfo);
        bundle.putString("ums_response", data);
        // 处理结束
        returnPayResult(bundle);
    }


    /**
     * Called from every outcome of refreshAppearance; builds a fresh bundle with success statuses
     * and a POS-type JSON response from transactionInfo.payResponse.
     */
    private void finishSuccessPayment() {
        final Bundle bundle = new Bundle();
        if (transactionInfo.payResponse != null) {
            // The payment-response fields are copied into the bundle only when a response exists;
            // the status keys below are added either way.
            TransactionBundles.fillPayResponseFields(bundle, transactionInfo);
        }
        // 交易成功
        bundle.putString("payStatus", "success");
        bundle.putString("signatureStatus", "unUpload");
        bundle.putString("printStatus", "unPrint");
        bundle.putString("resultInfo", "success");
        PayResponse payResponse = null;
        ResponseParam responseParam = new ResponseParam();
        if (transactionInfo.payResponse != null) {
            payResponse = transactionInfo.payResponse;
        }

        // When transactionInfo.isShowPosRefundCode is set, the refund code is taken from
        // mchntOrderId, and a null value becomes an empty string.
        if (transactionInfo.isShowPosRefundCode) {
            //返回退货码
            responseParam.extra.refundCode = MposUtils.nullToEmpty(payResponse.mchntOrderId);
        }
        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();

        final String data = TransactionBundles.buildResponseJson(Const.Transaction.UMS_TRADE_POS,
                responseParam, payResponse, Const.MAIN.SUCCESS.getCode(),
                Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS_N_N_N.getCode(),
                Const.SUB.SUCCESS_N_N_N.getMsg());

        bundle.putString("ums_response", data);
        // 处理结束
        returnPayResult(bundle);
    }

    /**
     * 根据库的值获取中文名字
     */
    private String getPayTypeName(String object) {
        // A null code gives an empty string, each known code maps to its localized string
        // resource, and any other code is returned unchanged.
        String value = object;
        if (value == null) {
            value = "";
        } else if ("ACP".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeACP);
        } else if ("Alipay 1.0".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeAlipay1);
        } else if ("Alipay 2.0".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeAlipay2);
        } else if ("BaiDu".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeBaiDu);
        } else if ("BestPay".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeBestPay);
        } else if ("COMM".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeCOMM);
        } else if ("JD".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeJD);
        } else if ("QMF".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeQMF);
        } else if ("QmfWebPay".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeQmfWebPay);
        } else if ("SF".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeSF);
        } else if ("UnionPay".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeUnionPay);
        } else if ("WXPay".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeWXPay);
        } else if ("YQB".equals(value)) {
            value = getActivity().getString(R.string.umsmpospi_mposQRCodePagePayTypeYQB);
        }
        return value;
    }
}
