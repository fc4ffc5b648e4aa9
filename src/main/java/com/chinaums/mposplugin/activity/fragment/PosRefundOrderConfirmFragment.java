/*
 * Shows the details of a refund order taken from the fragment arguments and, on confirmation,
 * sends the refund request to the server. onActivityCreated reads the TransactionInfo, sizes the
 * button area, builds one row per detail through addInfoRow and only then wires the confirm
 * button. A successful response becomes a new TransactionInfo that is opened on the electronic
 * voucher page. A timeout or error builds a failure bundle in finishWithResponse, back builds a
 * cancel bundle in refreshAppearance, and both are handed to returnPayResult. The canSubmit flag,
 * reset by a timer, ignores repeated taps.
 */
package com.chinaums.mposplugin.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.TransactionBundles;
import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.model.SignRemarkInfo;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.net.base.PayRequest;
import com.chinaums.mposplugin.net.base.PayResponse;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.NetCallback;

import java.util.Timer;
import java.util.TimerTask;

public class PosRefundOrderConfirmFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout detailContainer;
    private Button confirmButton;
    private LinearLayout buttonContainer;

    private TransactionInfo transactionInfo;

    /**
     * 避免重复提交
     */
    private boolean canSubmit = true;

    public final int requestCode = 17;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_order_confirm, container, false);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = true;
        // The back key always ends the flow with the cancel result built in refreshAppearance and
        // is reported as handled; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            refreshAppearance();
        } else {
            handled = super.handleKeyEvent(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean handleBack() {
        boolean handled = true;
        // The software back path reports the same cancel result as the back key.
        refreshAppearance();
        return handled;
    }

    @Override
    public String getHeadTitle() {
        // Empty until onActivityCreated has read the TransactionInfo.
        return transactionInfo != null ? "退款确认" : "";
    }

    @Override
    public void initView(View rootView) {
        confirmButton = (Button) rootView.findViewById(R.id.confirm);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.btn_container);
        detailContainer = (LinearLayout) rootView.findViewById(R.id.container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing TransactionInfo leaves this null, and showOrderInfo then throws
        // NullPointerException when it reads the memo.
        transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");

        // Uses the views found in initView, so initView has to run first; the click listener is
        // attached only after the rows exist.
        adjustButtonHeight();
        showOrderInfo(transactionInfo);
        confirmButton.setOnClickListener(PosRefundOrderConfirmFragment.this);
    }

    private void showOrderInfo(TransactionInfo transactionInfo) {
        // 付款单号
        SignRemarkInfo orderInfo = new SignRemarkInfo(MyApplication.getStringResource(R.string.umsmpospi_ums_origin_orderId), arguments.getString("originOrderId"));
        addInfoRow(detailContainer, orderInfo);

        // 商户订单号
        orderInfo = new SignRemarkInfo(MyApplication.getStringResource(R.string.umsmpospi_merchant_orderId), arguments.getString("merOrderId"));
        addInfoRow(detailContainer, orderInfo);

        // 退款单号
        orderInfo = new SignRemarkInfo(MyApplication.getStringResource(R.string.umsmpospi_refund_orderId), arguments.getString("refundOrderId"));
        addInfoRow(detailContainer, orderInfo);

        // 退款金额
        String amount = MposUtils.formatAmount(arguments.getString("amount"), 1) + "元";
        orderInfo = new SignRemarkInfo(MyApplication.getStringResource(R.string.umsmpospi_refund_amount), amount);
        addInfoRow(detailContainer, orderInfo);

        if (MposUtils.isNotEmpty(transactionInfo.memo)) {
            // A memo in key=value&key=value form is shown as a memo header row with no value, then
            // one row per pair; any other memo is shown raw in a single memo row.
            if (isValidMemo(transactionInfo.memo)) {
                // 备注
                orderInfo = new SignRemarkInfo(MyApplication.getStringResource(R.string.umsmpospi_memo), null);
                addInfoRow(detailContainer, orderInfo);
                String[] orderInfoes = transactionInfo.memo.split("\\&");
                for (int i = 0; i < orderInfoes.length; i++) {
                    // The split happens at the first =, so "a=b=c" gives name a and value b=c;
                    // isValidMemo has already ensured that every pair holds an = with a non-empty
                    // key before it.
                    int index = orderInfoes[i].indexOf("=");
                    orderInfo = new SignRemarkInfo(orderInfoes[i].substring(0, index),
                            orderInfoes[i].substring(index + 1));
                    addInfoRow(detailContainer, orderInfo);
                }
            } else {
                orderInfo = new SignRemarkInfo(MyApplication.getStringResource(R.string.umsmpospi_memo), transactionInfo.memo);
                addInfoRow(detailContainer, orderInfo);
            }
        }

        // The prompt is appended after all detail rows, and the confirm button is shown only once
        // the list is complete.
        TextView promptInfo = new TextView(activity);
        promptInfo.setText(R.string.umsmpospi_refund_prompt);
        detailContainer.addView(promptInfo);

        confirmButton.setVisibility(View.VISIBLE);
    }

    private boolean isValidMemo(String memo) {
        boolean ret = false;

        // Rejects an empty pair in the middle or at the end, for example "a=1&&b=2" or "a=1&".
        if (memo.indexOf("&&") != -1 || memo.lastIndexOf("&") == memo.length() - 1) {
            return ret;
        }

        String[] info = memo.split("\\&");
        for (int i = 0; i < info.length; i++) {
            // Each pair needs text on both sides of its first =. "a=1&b=2" passes, while "b", "a="
            // (split drops the trailing empty part, leaving one element) and "=1" (empty key)
            // fail. A leading & gives an empty first pair, which fails too.
            String[] detail = info[i].split("=");
            if (detail.length < 2) {
                return ret;
            } else if (!MposUtils.isNotEmpty(detail[0])) {
                return ret;
            } else if (!MposUtils.isNotEmpty(info[i].substring(info[i].indexOf("=") + 1, info[i].length()))) {
                return ret;
            }
        }

        ret = true;
        return ret;
    }

    private void adjustButtonHeight() {
        ViewGroup.LayoutParams params = buttonContainer.getLayoutParams();
        // Landscape, where height is below width, uses 9.23% of screen height and portrait uses
        // 6.83%. A 1920-pixel-tall portrait screen gives (int)131.136 = 131 pixels, and a
        // 1080-pixel-tall landscape one gives (int)99.684 = 99.
        if (DeviceConfig.getScreenHeight() < DeviceConfig.getScreenWidth()) {
            params.height = (int) (DeviceConfig.getScreenHeight() * 0.0923);
        } else {
            params.height = (int) (DeviceConfig.getScreenHeight() * 0.0683);
        }
        buttonContainer.setLayoutParams(params);
        confirmButton.setText(R.string.umsmpospi_refund_confirm);
    }

    /**
     * Builds the cancel result for both back paths. It overwrites resultDesc on the shared
     * transactionInfo, tags the JSON with that object's transaction type, a business-error main
     * code and the cancel-back sub code, and then merges the object's fields in through
     * fillResultBundle. transactionInfo must be non-null here.
     */
    public void refreshAppearance() {
        Bundle result = new Bundle();
        transactionInfo.resultDesc = MyApplication
                .getStringResource(R.string.umsmpospi_revokeSwipeCard);

        // 封装返回用户取消交易信息
        ResponseParam response = new ResponseParam();
        response.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        result.putString(
                "ums_response",
                TransactionBundles.buildResponseJson(Const.Transaction
                                .parseTransaction(transactionInfo.transactionType), response, null,
                        Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.CANCEL_BACK.getCode(),
                        MyApplication.getStringResource(R.string.umsmpospi_revokeSwipeCard)));
        result = TransactionBundles.fillResultBundle(transactionInfo, result);
        returnPayResult(result);

    }

    /**
     * 动态生成每行的布局
     */
    private void addInfoRow(LinearLayout addedView, SignRemarkInfo rowInfo) {
        // The item is inflated without a parent, so layout_* attributes on its root are not
        // applied; the code expects the name and value TextViews as its first two children.
        LinearLayout confirmItemContainer = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.umsmpospi_order_confirm_item, null);
        TextView nameText = (TextView) confirmItemContainer.getChildAt(0);
        // An empty name or value leaves the layout's own text in place rather than clearing it.
        if (MposUtils.isNotEmpty(rowInfo.name)) {
            nameText.setText(rowInfo.name);
        }

        TextView valueText = (TextView) confirmItemContainer.getChildAt(1);
        if (MposUtils.isNotEmpty(rowInfo.value)) {
            valueText.setText(rowInfo.value);
        }

        // Name and value share one text size, a larger dimension on tablets and the normal text
        // size elsewhere, both given in pixels.
        if (AppConfig.isPad) {
            float underLineSize = MyApplication.getResources2()
                    .getDimension(R.dimen.umsmpospi_pad_big_size);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, underLineSize);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, underLineSize);
        } else {
            float underLineSize = MyApplication.getResources2()
                    .getDimension(R.dimen.umsmpospi_normal_text_size);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, underLineSize);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, underLineSize);
        }

        // The refund amount row is recognised by its label text, and both its name and its value
        // are drawn in blue and bold.
        if (MyApplication.getStringResource(R.string.umsmpospi_refund_amount).equals(rowInfo.name)) {
            nameText.setTextColor(getResources().getColor(R.color.umsmpospi_blue));
            nameText.getPaint().setFakeBoldText(true);
            valueText.setTextColor(getResources().getColor(R.color.umsmpospi_blue));
            valueText.getPaint().setFakeBoldText(true);
        }

        addedView.addView(confirmItemContainer);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered, so any click here is a submit. Taps within 1500
        // ms of an accepted one are ignored; the timer thread re-enables submission and then
        // cancels itself.
        if (canSubmit) {
            canSubmit = false;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    canSubmit = true;
                    timer.cancel();
                }
            }, 1500);

            // The request reads orderId, while the displayed row reads originOrderId; refundCode
            // becomes an empty string when it is absent.
            String orderId = arguments.getString("orderId");
            String merOrderId = arguments.getString("merOrderId");
            String refundCode = arguments.getString("refundCode", "");

            submitRefund(orderId, merOrderId, refundCode);
        }
    }

    private void submitRefund(String orderId, String merOrderId, String refundCode) {
        PayRequest payRequest = new PayRequest();
        payRequest.orderId = orderId;
        payRequest.merOrderId = merOrderId;
        payRequest.refundCode = refundCode;

        // The message type and sale type are fixed strings. The security code comes from the
        // session's merchant info and the operator from the incoming TransactionInfo.
        payRequest.msgType = "81000541";
        payRequest.saleType = "38";
        payRequest.secuityCode = SessionState.getMerchantInfo().secuityCode;
        payRequest.operator = transactionInfo.operator;

        // The response is parsed into a PayResponse under the normal timeout class; exactly one of
        // the three callbacks below decides how the page ends.
        requestServer(payRequest, NetManager.TIMEOUT.NORMAL, PayResponse.class, true, new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse resp) {

                PayResponse payResponse = (PayResponse) resp;

                // The voucher page gets a new TransactionInfo built from the response, not the
                // incoming one; only the contact fields are copied over, into both the object and
                // its payResponse.
                TransactionInfo refundResult = new TransactionInfo();

                refundResult.payResponse = payResponse;

                // 填充手机号和邮箱
                refundResult.payResponse.phoneNumber = transactionInfo.signMobileNo;
                refundResult.payResponse.emailNumber = transactionInfo.signEmailNo;

                refundResult.signMobileNo = transactionInfo.signMobileNo;
                refundResult.signEmailNo = transactionInfo.signEmailNo;

                refundResult.orderId = payResponse.orderId;
                // Throws NumberFormatException if the response amount is missing or is not an
                // integer string; "100" becomes 100.
                refundResult.amount = Long.parseLong(payResponse.amount);

                // Type 22 and the refund title mark the voucher, and the print and auto-fill flags
                // default to true when the arguments lack them.
                refundResult.transactionType = 22;
                refundResult.title = PosRefundOrderConfirmFragment.this.getResources().getString(
                        R.string.umsmpospi_refundTitle);

                // 填充是否显示打印
                refundResult.isShowPrintButton = PosRefundOrderConfirmFragment.this.arguments.getBoolean("isShowPrintButton", true);
                // 填充是否自动填写邮箱或手机号
                refundResult.isAutoFillEmailOrPhone = PosRefundOrderConfirmFragment.this.arguments.getBoolean(
                        "isAutoFillEmailOrPhone", true);

                // A fresh bundle holding only the result is passed, so none of this page's other
                // arguments reach the voucher page.
                Bundle bundle = new Bundle();
                bundle.putParcelable("TransactionInfo", refundResult);
                PosRefundOrderConfirmFragment.this.openFragment("page_electric_voucher", bundle, PageSwitcherConst.AnimType.NONE);
            }

            @Override
            public void onTimeout(Context context) {
                super.onTimeout(context);
                // A timeout is reported with the network-error main code, the FAIL_NETWORK_T sub
                // code and the timeout message.
                finishWithResponse(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.NETWORK_ERROR.getCode(),
                        Const.MAIN.NETWORK_ERROR.getMsg(), Const.SUB.FAIL_NETWORK_T.getCode(),
                        MyApplication.getStringResource(R.string.umsmpospi_tradeTimeOut));
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg,
                          BaseResponse resp) {
                super.onError(context, errorCode, errorMsg, resp);
                // A non-empty error code is treated as a server-side business error and passed
                // through with the server's message; without one the failure is reported exactly
                // like a timeout.
                if (MposUtils.isNotEmpty(errorCode)) {
                    finishWithResponse(Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                            Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(),
                            errorCode, errorMsg);
                } else {
                    finishWithResponse(Const.SUB_CODE_PLATFORM.APP.getCode(),
                            Const.MAIN.NETWORK_ERROR.getCode(), Const.MAIN.NETWORK_ERROR.getMsg(),
                            Const.SUB.FAIL_NETWORK_T.getCode(),
                            MyApplication.getStringResource(R.string.umsmpospi_tradeTimeOut));
                }
            }
        });
    }

    /**
     * 封装返回参数，关闭当前界面
     */
    private void finishWithResponse(String sub_code_platform,
                                    String main, String mainMsg, String sub, String resultDesc) {
        // The local TransactionInfo shadows the field and is set to type 10, so failures are
        // tagged with type 10 rather than the 22 used on success.
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.transactionType = 10;
        transactionInfo.resultDesc = resultDesc;

        Bundle result = new Bundle();
        ResponseParam response = new ResponseParam();
        response.sub_code_platform = sub_code_platform;

        String postParams = null;

        result.putString(
                "ums_response",
                TransactionBundles.buildResponseJson(
                        Const.Transaction.parseTransaction(transactionInfo.transactionType),
                        response, postParams, main, mainMsg, sub, resultDesc));

        // The main code decides the extra fields. Business errors add the result-bundle fields and
        // network errors add the timeout status; the callers here pass only those two.
        switch (Const.MAIN.parseMAIN(main)) {
            case SUCCESS:
            case PARAM_ERROR:
                break;
            case BUSNESS_ERROR:
                result = TransactionBundles.fillResultBundle(transactionInfo, result);
                break;
            case NETWORK_ERROR:
                result = TransactionBundles.fillTimeoutStatus(result,
                        transactionInfo.transactionType, transactionInfo.resultDesc);
                break;
            default:
                break;
        }

        returnPayResult(result);
    }
}
