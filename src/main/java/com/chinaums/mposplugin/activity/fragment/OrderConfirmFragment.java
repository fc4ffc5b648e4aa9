/*
 * Shows an order confirmation page for the TransactionInfo passed in the fragment arguments. After
 * the activity is created it sizes the button bar and requests order info from the server. On
 * success, cancel or failure alike, it then appends rows for the order ids and memo to
 * orderContainer and makes the confirm button visible; only a successful reply adds a
 * merchant-name row first. Pressing confirm, limited to once per 1.5 s, opens either an
 * authentication page or a swipe-card page, depending on the merchant's verify elements and the
 * payType argument. The back key and handleBack both return a cancel result through
 * refreshAppearance.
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
import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DensityUtils;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.NetCallback;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.TransactionBundles;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.model.MerchantInfo;
import com.chinaums.mposplugin.model.SignRemarkInfo;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.VerifyElements;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.net.action.GetOrderInfoAction;
import com.chinaums.mposplugin.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mposplugin.net.base.BaseResponse;

import java.util.Timer;
import java.util.TimerTask;

public class OrderConfirmFragment extends BaseFragment implements View.OnClickListener  {
    private LinearLayout orderContainer;
    private LinearLayout buttonContainer;
    private Button confirmButton;
    /**
     * Set in onActivityCreated from the "TransactionInfo" argument, so it is null until then and
     * getHeadTitle returns an empty title before that point.
     */
    private TransactionInfo transactionInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_fragment_order_confirm, container, false);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                ret = true;
                refreshAppearance();
                break;
            default:
                break;
        }
        // Back is consumed here after refreshAppearance reports the cancel; every other key goes
        // to the superclass.
        return ret != false ? ret : super.handleKeyEvent(keyCode, event);
    }

    @Override
    public boolean handleBack() {
        refreshAppearance();
        return true;
    }

    @Override
    public String getHeadTitle() {
        return transactionInfo != null ? "订单确认" : "";
    }

    @Override
    public void initView(View contentView) {
        confirmButton = (Button) contentView
                .findViewById(R.id.confirm);
        buttonContainer = (LinearLayout) contentView
                .findViewById(R.id.btn_container);
        orderContainer = (LinearLayout)contentView.findViewById(R.id.container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requestOrderInfo and the display code read orderId, merOrderId and memo from this object
        // without null checks, so the argument must be present.
        transactionInfo = (TransactionInfo) arguments
                .get("TransactionInfo");

        // 调整按钮栏高度
        adjustButtonContainerHeight();

        // initView must already have set orderContainer and confirmButton, because every callback
        // path appends rows to the container and shows the button.
        requestOrderInfo(transactionInfo);
        confirmButton.setOnClickListener(OrderConfirmFragment.this);
    }

    /**
     * 预下单获取订单信息
     *
     * @param transactionInfo
     * */
    private void requestOrderInfo(final TransactionInfo transactionInfo) {
        final GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
        request.orderId = transactionInfo.orderId;
        request.merOrderId = transactionInfo.merOrderId;
        request.noDetailInfo = "";
        // The reply is parsed as the third-party response type, whose merchantName is read in
        // onSuccess.
        requestServer(request, NetManager.TIMEOUT.NORMAL, ThirdPartyGetOrderInfoAction.Response.class, true,
                new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        ThirdPartyGetOrderInfoAction.Response thirdPartyResponse = (ThirdPartyGetOrderInfoAction.Response) response;
                        // 商户名称
                        if (MposUtils.isNotEmpty(thirdPartyResponse.merchantName)) {
                            SignRemarkInfo signRemarkInfo = new SignRemarkInfo(
                                    MyApplication.getStringResource(R.string.umsmpospi_merchantName),
                                    thirdPartyResponse.merchantName);
                            // Added before showOrderInfo runs, so the merchant name appears above
                            // the order id rows.
                            addInfoRow(orderContainer, signRemarkInfo);
                        }

                        // All three callback paths end in showOrderInfo, so the locally known
                        // order data is shown even when the request fails or is cancelled.
                        showOrderInfo(transactionInfo);
                    }

                    @Override
                    public void onCancel(Context context) {
                        showOrderInfo(transactionInfo);
                    }

                    @Override
                    public void onFail(Context context, String failType,
                                       String code, BaseResponse response) {
                        showOrderInfo(transactionInfo);
                    }
                });
    }

    /**
     * 展示订单信息
     *
     * @param transactionInfo
     */
    private void showOrderInfo(final TransactionInfo transactionInfo) {
        // 银联订单号（orderId）
        SignRemarkInfo signRemarkInfo = new SignRemarkInfo(
                MyApplication.getStringResource(R.string.umsmpospi_ums_orderId),
                transactionInfo.orderId);
        // Rows appear in the order they are appended: order id, then merchant order id, then the
        // memo section.
        addInfoRow(orderContainer, signRemarkInfo);

        // 商户订单号（merOrderId）
        signRemarkInfo = new SignRemarkInfo(
                MyApplication.getStringResource(R.string.umsmpospi_merchant_orderId),
                transactionInfo.merOrderId);
        addInfoRow(orderContainer, signRemarkInfo);

        // 商品信息（memo）
        if (MposUtils.isNotEmpty(transactionInfo.memo)) {
            // The divider separates the id rows from the memo rows and is added only when a memo
            // exists.
            addDivider(orderContainer);
            if (isKeyValueMemo(transactionInfo.memo)) {
                // 键值对展示memo
                signRemarkInfo = new SignRemarkInfo(
                        MyApplication.getStringResource(R.string.umsmpospi_memo),
                        null);
                // Header row with a null value, so addInfoRow leaves the value view showing the
                // layout's own text.
                addInfoRow(orderContainer, signRemarkInfo);

                // Each piece is cut at its first '=', so "a=1&b=x=y" gives the rows a/1 and b/x=y;
                // isKeyValueMemo has already ensured that every piece contains '='.
                String memoKVs[] = transactionInfo.memo.split("\\&");
                for(int i = 0; i < memoKVs.length; i++) {
                    int separatorIdx = memoKVs[i].indexOf("=");
                    signRemarkInfo = new SignRemarkInfo(
                            memoKVs[i].substring(0, separatorIdx),
                            memoKVs[i].substring(separatorIdx + 1));
                    addInfoRow(orderContainer, signRemarkInfo);
                }
            } else {
                // 直接展示memo
                signRemarkInfo = new SignRemarkInfo(
                        MyApplication.getStringResource(R.string.umsmpospi_memo),
                        transactionInfo.memo);
                addInfoRow(orderContainer, signRemarkInfo);
            }
        }
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * 判断memo信息是否可以解析成键值对
     *
     * @param memo
     */
    private boolean isKeyValueMemo(String memo) {
        // 键值对形式如："name1=value1&name2=value2"
        boolean keyValueMemo = true;
        // Rejects "a=1&&b=2", because an empty pair would have no '=' to cut at.
        if (memo.indexOf("&&") != -1) {
            keyValueMemo = false;
        } else if (memo.lastIndexOf("&") == memo.length() - 1) {
            // Rejects a trailing '&', for example "a=1&".
            keyValueMemo = false;
        } else {
            String memoKVs[] = memo.split("\\&");
            for(int i = 0; i< memoKVs.length; i++) {
                String key2value[] = memoKVs[i].split("=");
                // String.split drops trailing empty strings, so "a=" yields one element and fails
                // here; "=1" fails on the empty key, and a leading '&' gives an empty first piece
                // that also fails.
                if (key2value.length < 2
                        || !MposUtils.isNotEmpty(key2value[0])
                        || !MposUtils.isNotEmpty(memoKVs[i].substring(memoKVs[i].indexOf("=") + 1, memoKVs[i].length()))) {
                    keyValueMemo = false;
                    break;
                }
            }
        }
        return keyValueMemo;
    }

    /**
     * 根据屏幕适配情况，调整按钮容器高度
     */
    private void adjustButtonContainerHeight() {
        ViewGroup.LayoutParams params = buttonContainer
                .getLayoutParams();
        // Uses a taller ratio on short screens. For example, a 1280 px screen that is not below
        // the threshold gets (int)(1280 × 0.0683) = (int)87.42 = 87 px.
        if (DeviceConfig.getScreenHeight() < DeviceConfig
                .getScreenHeightThreshold()) {
            params.height = (int) (DeviceConfig.getScreenHeight() * 0.0923);
        } else {
            params.height = (int) (DeviceConfig.getScreenHeight() * 0.0683);
        }
        buttonContainer.setLayoutParams(params);
    }


    public void refreshAppearance() {
        Bundle bundle = new Bundle();
        // Dereferences transactionInfo, so this must not run before onActivityCreated has set it.
        transactionInfo.resultDesc = MyApplication
                .getStringResource(R.string.umsmpospi_revokeSwipeCard);

        // 组装响应参数并设置页面结果
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP
                .getCode();
        // The JSON marks the result as a business error with the cancel-back sub code and the
        // revoke message, using the transaction type parsed from transactionInfo.
        bundle.putString(
                "ums_response",
                TransactionBundles.buildResponseJson(
                        Const.Transaction
                                .parseTransaction(transactionInfo.transactionType),
                        responseParam, null,
                        Const.MAIN.BUSNESS_ERROR.getCode(),
                        Const.MAIN.BUSNESS_ERROR.getMsg(),
                        Const.SUB.CANCEL_BACK.getCode(),
                        MyApplication
                                .getStringResource(R.string.umsmpospi_revokeSwipeCard)));
        returnPayResult(TransactionBundles.fillResultBundle(transactionInfo,
                bundle));
    }


    private void addInfoRow(LinearLayout container, SignRemarkInfo signRemarkInfo) {
        LayoutInflater inflater = LayoutInflater
                .from(activity);
        // Inflating with a null parent means the layout_* attributes on the item's root are not
        // applied; the row gets the container's default layout params when it is added.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.umsmpospi_order_confirm_item, null);
        // Relies on the item layout placing the name TextView first and the value TextView second.
        TextView name = (TextView) layout.getChildAt(0);
        // Empty or null text leaves whatever the layout defines for that view.
        if (MposUtils.isNotEmpty(signRemarkInfo.name)) {
            name.setText(signRemarkInfo.name);
        }
        TextView value = (TextView) layout.getChildAt(1);
        if (MposUtils.isNotEmpty(signRemarkInfo.value)) {
            value.setText(signRemarkInfo.value);
        }
        if (AppConfig.isPad) {
            // getDimension returns pixels, which is why both sizes are applied with
            // COMPLEX_UNIT_PX.
            float px = MyApplication.getAppContext().getResources()
                    .getDimension(R.dimen.umsmpospi_pad_big_size);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        } else {
            float px = MyApplication.getAppContext().getResources()
                    .getDimension(R.dimen.umsmpospi_normal_text_size);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
        container.addView(layout);
    }

    /**
     * 添加分割线
     *
     * @param container 布局
     */
    private void addDivider(LinearLayout container) {
        View divider = new View(getActivity());
        LinearLayout.LayoutParams boxLine = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 3);
        boxLine.bottomMargin = DensityUtils.dpToPx(getActivity(), 10.0f);
        divider.setLayoutParams(boxLine);
        divider.setBackgroundColor(getResources().getColor(
                R.color.umsmpospi_line_between_swipe));
        container.addView(divider);
    }


    /**
     * Debounce flag for the confirm button. The TimerTask resets it on the Timer's background
     * thread, not the UI thread.
     */
    private boolean clickAllowed = true;

    @Override
    public void onClick(View v) {
        if (clickAllowed) {
            clickAllowed = false;
            // 1.5秒后clickAllowed恢复成true，防止重复点击
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clickAllowed = true;
                    timer.cancel();
                }
            }, 1500);

            // Only valid items (isVaild "1") matter. An "acctNo" item is recorded in
            // verifyElementsMap, and any other valid item sets bk, which calls for an
            // authentication step.
            MerchantInfo merchantInfo = SessionState.getMerchantInfo();

            boolean bk = false;
            if (merchantInfo.verifyElementsList != null) {
                for (VerifyElements item : merchantInfo.verifyElementsList) {
                    if ("1".equals(item.isVaild)) {
                        if ("acctNo".equals(item.name)) {
                            merchantInfo.verifyElementsMap.put(item.name, item.isVaild);
                        } else {
                            bk = true;
                        }
                    }
                }
            }

            // Authentication is opened only when bk is set and payType is neither POSMPAY nor
            // PREPAIDCARD, compared ignoring case. A missing payType counts as "" in the first
            // test and is null in the second, where equalsIgnoreCase returns false; so, for
            // example, bk true with payType "posmpay" still goes to the swipe-card page.
            if(bk && (!arguments.getString("payType","").equalsIgnoreCase("POSMPAY")
                    && !"PREPAIDCARD".equalsIgnoreCase(arguments.getString("payType")))){
                // 跳转验证窗口
                openFragment("page_authentication",
                        arguments, PageSwitcherConst.AnimType.NONE);
            } else {
                // 跳转刷卡
                openFragment("page_swipe_card",
                        arguments, PageSwitcherConst.AnimType.NONE);
            }
        }
    }
}
