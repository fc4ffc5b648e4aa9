/*
 * onCreate reads the extra_args bundle, then either hands an order query to UmsPayManager or loads
 * merchant information, after which showFirstPage picks the first page from functionCode. Pages
 * move through gotoPage, openPage, openPageAndPopFront and popPage on the fragment manager, and
 * back presses are offered to the current page first. Failures, a cancel from the first page, the
 * device id, query results and the pages' own results all end in returnPayResult, which acts only
 * once and clears session state. functionCode and seq are static, so they hold the values of the
 * last transaction started.
 */
package com.chinaums.mposplugin.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitchParam;
import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.AppearanceChanger;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.DeviceConfig;
import com.chinaums.mposplugin.DialogUtils;
import com.chinaums.mposplugin.ErrorHandler;
import com.chinaums.mposplugin.FragmentPageManager;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.NetCallback;
import com.chinaums.mposplugin.NetResponseListener;
import com.chinaums.mposplugin.NetRequestManager;
import com.chinaums.mposplugin.PageSwitcher;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.TransactionBundles;
import com.chinaums.mposplugin.TransactionListener;
import com.chinaums.mposplugin.aar.IUmsPayListener;
import com.chinaums.mposplugin.aar.UmsPayManager;
import com.chinaums.mposplugin.app.NetManager;
import com.chinaums.mposplugin.model.MerchantInfo;
import com.chinaums.mposplugin.model.SignRemarkInfo;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.net.action.GetMerchantInfoAction;
import com.chinaums.mposplugin.net.base.BaseRequest;
import com.chinaums.mposplugin.net.base.BaseResponse;
import com.chinaums.mposplugin.net.base.PayRequest;
import com.chinaums.mposplugin.net.base.PayResponse;
import com.google.zxing.client.activity.LandscapeMipcaActivityCapture;
import com.google.zxing.client.activity.MipcaActivityCapture;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The plug-in's host activity: it reads the umspay request, signs the terminal in with the
 * payment host (merchant information), shows the transaction's pages, and hands their result back
 * to the umspay listener.
 */
public class UmsMposActivity extends BaseActivity implements PageSwitcher, AppearanceChanger, NetRequestManager,
        TransactionListener {
    /**
     * Static, so it keeps the code of the most recently created activity; returnFailure and
     * popPage use it to name the transaction in the response JSON.
     */
    public static int functionCode;
    /**
     * Set back to "0" by returnPayResult when each transaction ends.
     */
    public static String seq = "0";

    private View headBar;
    private View headBack;
    private TextView headTitle;
    /**
     * Set on the first returnPayResult; a later result, such as a timeout arriving after a cancel,
     * is dropped.
     */
    private boolean returned;
    /**
     * The caller's request bundle; showFirstPage adds the TransactionInfo to it and hands it to
     * the first page.
     */
    private Bundle args;
    /**
     * Set only for POS pay (code 1001 with cardType POSMPAY); onActivityResult ignores scanner
     * results while it is null.
     */
    private TransactionInfo posPay;
    /** The pay-code scanner's request code, as the POS pay result page uses it too. */
    static final int SCAN_PAY_CODE = 4096;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity has already requested the no-title feature before this, as Android needs
        // that before content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umsmpospi_activity_main);
        headBar = findViewById(R.id.head_bar);
        headBack = findViewById(R.id.head_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        // The header back arrow behaves the same as the system back key.
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // extra_args must be present; the next line reads from it without a null check.
        args = getIntent().getBundleExtra("extra_args");
        functionCode = args.getInt("functioncode");
        // Order queries skip the merchant request and the page flow; the result of
        // getQueryOrderInfo goes straight to returnPayResult.
        if (functionCode == Const.Transaction.UMS_TRADE_QUERY_ORDER.getFunctionCode()) {
            UmsPayManager.getInstance().getQueryOrderInfo(args, this, new IUmsPayListener() {
                @Override
                public void onReturnResult(Bundle result) {
                    returnPayResult(result);
                }
            });
            return;
        }
        // Every other transaction first loads merchant information; the first page shows only
        // after that succeeds.
        requestServer(new GetMerchantInfoAction.Request(), NetManager.TIMEOUT.NORMAL, GetMerchantInfoAction.Response.class, true,
                new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        // Copies the response into a MerchantInfo in SessionState;
                        // onActivityResult later reads its secuityCode for POS pay.
                        GetMerchantInfoAction.Response info = (GetMerchantInfoAction.Response) response;
                        MerchantInfo merchant = new MerchantInfo();
                        merchant.merchantId = info.merchantId;
                        merchant.termId = info.termId;
                        merchant.merchantName = info.merchantName;
                        merchant.secuityCode = info.secuityCode;
                        merchant.paperSign = info.paperSign;
                        merchant.isSupportSignatureLess = info.isSupportSignatureLess;
                        merchant.supportSignatureLessAmount = info.supportSignatureLessAmount;
                        merchant.verifyElementsList = info.verifyElementsList;
                        SessionState.setMerchantInfo(merchant);
                        // Called only after SessionState holds the merchant, so pages can read it.
                        showFirstPage();
                    }

                    @Override
                    public void onFail(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        // An error from the server carries an errorCode, so returnFailure reports
                        // it as a remote business error; NetCallback routes onError here too.
                        returnFailure(errorCode, errorMsg);
                    }

                    @Override
                    public void onTimeout(Context context) {
                        // No errorCode, so returnFailure reports a network error with the timeout
                        // text.
                        returnFailure(null, getString(R.string.umsmpospi_connect_timeout));
                    }
                });
    }

    /**
     * Copies the request fields from args into a TransactionInfo, then sets transactionType and
     * the first page from functionCode; 1001 with POSMPAY and 1009 leave without showing a page.
     * Example: 1017 with cardType "posmpay" (case is ignored) gives type 22 and
     * page_pos_pay_refund_input_code, any other cardType gives type 10 and page_swipe_card.
     */
    private void showFirstPage() {
        TransactionInfo info = new TransactionInfo();
        info.amount = MposUtils.parseLongSafe(args.getString("amount"));
        info.orderId = args.getString("orderId");
        info.merOrderId = args.getString("merOrderId");
        info.memo = args.getString("memo");
        info.operator = args.getString("operator");
        info.saleSlipFavorite = args.getString("voucherType");
        info.signMobileNo = args.getString("consumerPhone");
        info.signEmailNo = args.getString("consumerEmail");
        // Both flags default to true when the caller leaves them out.
        info.isShowPrintButton = args.getBoolean("isShowPrintButton", true);
        info.isAutoFillEmailOrPhone = args.getBoolean("isAutoFillEmailOrPhone", true);
        String page;
        switch (functionCode) {
            case 1001:
                if ("POSMPAY".equalsIgnoreCase(args.getString("cardType"))) {
                    // POS pay: the customer's pay code is scanned, then the result page shows.
                    info.transactionType = 13;
                    info.isShowPosRefundCode = true;
                    // Kept in posPay so onActivityResult can build the payment once the scanner
                    // returns.
                    posPay = info;
                    scanPayCode();
                    return;
                }
                info.transactionType = 2;
                page = "page_order_confirm";
                break;
            case 1021:
                info.transactionType = 17;
                page = "page_order_confirm";
                break;
            case 1017:
                boolean posRefund = "POSMPAY".equalsIgnoreCase(args.getString("cardType"));
                info.transactionType = posRefund ? 22 : 10;
                info.isShowPosRefundCode = posRefund;
                page = posRefund ? "page_pos_pay_refund_input_code" : "page_swipe_card";
                break;
            case 1003:
                info.transactionType = 3;
                info.isReprint = true;
                page = "page_electric_voucher";
                break;
            case 1005:
            case 1019:
                // 1005 gets type 20 and 1019 type 15; both are reprints with paperType as the slip
                // preference.
                info.transactionType = functionCode == 1005 ? 20 : 15;
                info.isReprint = true;
                info.saleSlipFavorite = "paperType";
                page = "page_electric_voucher";
                break;
            case 1009:
                // A device id request needs no page: a success bundle with the device id and a
                // success response JSON is returned at once.
                Bundle result = TransactionBundles.fillSuccessStatus(new Bundle(), 19);
                result.putString("deviceId", DeviceConfig.getDeviceId());
                ResponseParam response = new ResponseParam();
                response.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
                result.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.UMS_DEVICE_GET_ID, response,
                        null, Const.MAIN.SUCCESS.getCode(), Const.MAIN.SUCCESS.getMsg(), Const.SUB.SUCCESS.getCode(),
                        Const.SUB.SUCCESS.getMsg()));
                returnPayResult(result);
                return;
            case 1007:
                info.transactionType = 18;
                page = "page_device_setting";
                break;
            default:
                // cancel 4, pre-authorisation 5 to 8, card number 9, balance 14, withdraw 16
                int[][] types = {{1004, 4}, {1010, 5}, {1011, 6}, {1013, 7}, {1014, 8}, {1016, 9}, {1018, 14}, {1020, 16}};
                for (int[] t : types) {
                    if (t[0] == functionCode) {
                        info.transactionType = t[1];
                    }
                }
                page = "page_swipe_card";
                break;
        }
        // page must be a key of the registered page table, since its title is read from there.
        info.title = FragmentPageManager.getInstance().getPages().get(page).getTitle();
        args.putParcelable("TransactionInfo", info);
        // The final true adds the first page to the back stack, which popPage counts when deciding
        // between going back and cancelling.
        FragmentPageManager.getInstance().showFragment(getFragmentManager(), page, args, null, true);
    }

    private void scanPayCode() {
        // Pads get the landscape scanner, phones the portrait one; the result comes back to
        // onActivityResult under SCAN_PAY_CODE.
        Intent intent = new Intent(this, AppConfig.isPad ? LandscapeMipcaActivityCapture.class : MipcaActivityCapture.class);
        intent.putExtra("TransactionInfo", posPay);
        startActivityForResult(intent, SCAN_PAY_CODE);
    }

    /** A scanned pay code pays the order; the result page shows the outcome. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for another request, or with no POS pay pending, are ignored.
        if (requestCode != SCAN_PAY_CODE || posPay == null) {
            return;
        }
        // data is read only on RESULT_OK; a cancelled scan leaves code null.
        String code = resultCode == RESULT_OK ? data.getStringExtra("CAPTURERESULT") : null;
        if (!MposUtils.isNotEmpty(code)) {
            // POS pay has shown no page before the scan, so with no later page on the back stack
            // this ends the transaction as cancelled.
            popPage();
            return;
        }
        // Builds the payment from posPay and the merchant's secuityCode saved when merchant
        // information loaded.
        PayRequest pay = new PayRequest();
        pay.orderId = posPay.orderId;
        pay.merOrderId = posPay.merOrderId;
        pay.amount = String.valueOf(posPay.amount);
        pay.operator = posPay.operator;
        pay.payCode = code;
        pay.secuityCode = SessionState.getMerchantInfo().secuityCode;
        requestServer(pay, NetManager.TIMEOUT.NORMAL, PayResponse.class, true, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                posPay.payResponse = (PayResponse) response;
                // The orderId from the response replaces the one on posPay before the result page
                // shows it.
                posPay.orderId = posPay.payResponse.orderId;
                showPosPayResult(true, null);
            }

            @Override
            public void onFail(Context context, String errorCode, String errorMsg, BaseResponse response) {
                showPosPayResult(false, errorMsg);
            }

            @Override
            public void onTimeout(Context context) {
                // A timeout is shown on the result page as a failed payment rather than returned
                // to the caller.
                showPosPayResult(false, getString(R.string.umsmpospi_tradeTimeOut));
            }
        });
    }

    private void showPosPayResult(boolean success, String errInfo) {
        // A copy of args, so the result-page extras don't change args itself.
        Bundle page = new Bundle(args);
        page.putString("payType", "POSMPAY");
        page.putBoolean("success", success);
        page.putString("errInfo", errInfo);
        page.putParcelable("TransactionInfo", posPay);
        FragmentPageManager.getInstance().showFragment(getFragmentManager(), "page_pos_mpay_result", page, null, true);
    }

    /**
     * A non-empty errorCode gives a remote BUSNESS_ERROR response carrying that code; otherwise an
     * app-side NETWORK_ERROR with sub code FAIL_NETWORK_N. Example: onTimeout passes null, so the
     * response is NETWORK_ERROR with FAIL_NETWORK_N and the timeout text.
     */
    private void returnFailure(String errorCode, String errorMsg) {
        Bundle result = new Bundle();
        result.putString("resultStatus", "fail");
        result.putString("resultInfo", errorMsg);
        ResponseParam response = new ResponseParam();
        response.sub_code_platform = MposUtils.isNotEmpty(errorCode) ? Const.SUB_CODE_PLATFORM.REMOTE.getCode() : Const.SUB_CODE_PLATFORM.APP.getCode();
        result.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.parseTransaction(functionCode), response, null,
                MposUtils.isNotEmpty(errorCode) ? Const.MAIN.BUSNESS_ERROR.getCode() : Const.MAIN.NETWORK_ERROR.getCode(),
                MposUtils.isNotEmpty(errorCode) ? Const.MAIN.BUSNESS_ERROR.getMsg() : Const.MAIN.NETWORK_ERROR.getMsg(),
                MposUtils.isNotEmpty(errorCode) ? errorCode : Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg));
        returnPayResult(result);
    }

    private BaseFragment currentPage() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_fragment);
        // Null when the main container holds no fragment or one that is not a BaseFragment.
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    @Override
    public void onBackPressed() {
        BaseFragment page = currentPage();
        // The page may consume back; otherwise popPage goes back one page or cancels the
        // transaction.
        if (page == null || !page.handleBack()) {
            popPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment page = currentPage();
        // Only the back key is offered to the page; other keys, and a back key the page leaves, go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && page != null && page.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // PageSwitcher

    @Override
    public void gotoPage(PageSwitchParam param) {
        // Always shows the page through showFragment, unlike openPage, which replaces the current
        // page when there is one.
        FragmentPageManager.getInstance().showFragment(getFragmentManager(), param.getPageName(), param.getBundle(),
                param.getAnim(), param.isAddToBackStack());
    }

    /** Back one page; from the first page the transaction ends as cancelled. */
    @Override
    public void popPage() {
        FragmentManager fm = getFragmentManager();
        // More than one entry means there is a page to go back to; with one entry or none the
        // transaction ends.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
            return;
        }
        // The cancel response uses BUSNESS_ERROR with sub code CANCEL_BACK and the user-cancel
        // text.
        Bundle result = new Bundle();
        result.putString("resultStatus", "cancel");
        result.putString("resultInfo", getString(R.string.umsmpospi_user_cancel_trans));
        ResponseParam response = new ResponseParam();
        response.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
        result.putString("ums_response", TransactionBundles.buildResponseJson(Const.Transaction.parseTransaction(functionCode), response,
                null, Const.MAIN.BUSNESS_ERROR.getCode(), Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.CANCEL_BACK.getCode(),
                getString(R.string.umsmpospi_user_cancel_trans)));
        returnPayResult(result);
    }

    @Override
    public boolean findPage(String pageName) {
        // True only when the name is in the registered page table; the back stack is not looked
        // at.
        return FragmentPageManager.getInstance().getPages().containsKey(pageName);
    }

    @Override
    public Fragment openPage(PageSwitchParam param) {
        BaseFragment current = currentPage();
        FragmentManager fm = getFragmentManager();
        // With no current BaseFragment the page is shown; otherwise it replaces the current one.
        if (current == null) {
            return FragmentPageManager.getInstance().showFragment(fm, param.getPageName(), param.getBundle(), param.getAnim(),
                    param.isAddToBackStack());
        }
        return FragmentPageManager.getInstance().replaceFragment(current, fm, param.getPageName(), param.getBundle(),
                param.getAnim(), param.isAddToBackStack());
    }

    @Override
    public boolean openPageAndPopFront(BaseFragment current, PageSwitchParam param) {
        // Empties the whole back stack first, so the new page becomes the only entry and popPage
        // from it cancels the transaction.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return FragmentPageManager.getInstance().showFragment(getFragmentManager(), param.getPageName(), param.getBundle(),
                param.getAnim(), param.isAddToBackStack()) != null;
    }

    // AppearanceChanger

    @Override
    public void changeOrientation(int orientation, String pageName) {
        // UNSPECIFIED is never applied, so a page asking for it keeps the current orientation; an
        // unchanged value is not set again.
        if (getRequestedOrientation() != orientation && orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }
    }

    @Override
    public void setHeadTitle(String title, String pageName) {
        headTitle.setText(title);
    }

    @Override
    public void showHint(String title, String msg) {
        // No dialog is shown once the activity is finishing, since its window is going away.
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(R.string.umsmpospi_ok, null).show();
        }
    }

    @Override
    public void showLoading(String msg, boolean isPassive, String tag) {
        DialogUtils.showLoadingDialog(this, msg, !isPassive);
    }

    @Override
    public void showConfirmDialog(String msg, String yesStr, String noStr, final Runnable yesListener, final Runnable noListener,
                                  String pageName) {
        if (isFinishing()) {
            return;
        }
        // Not cancelable, so the user must pick a button; a null listener makes its button only
        // close the dialog.
        new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (yesListener != null) yesListener.run();
                    }
                })
                .setNegativeButton(noStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (noListener != null) noListener.run();
                    }
                }).show();
    }

    @Override
    public void enableHeadBack(boolean enable, String pageName) {
        // INVISIBLE keeps the arrow's space in the bar, whereas showHeadOrNot hides the whole bar
        // with GONE.
        headBack.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showHeadOrNot(boolean show, String pageName) {
        headBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // NetRequestManager

    @Override
    public void requestServer(BaseRequest req, NetManager.TIMEOUT timeout, Class<? extends BaseResponse> clazz, boolean isPassive,
                              NetResponseListener callback) {
        // Every request goes through NetManager.requestWithProgress with this activity as context.
        NetManager.requestWithProgress(this, req, timeout, clazz, isPassive, callback);
    }

    // TransactionListener

    /** Closes the plug-in and gives the result to the umspay caller, once. */
    @Override
    public void returnPayResult(Bundle result) {
        // returned is set before any other work, so a second call, even one made from inside this
        // method, stops here.
        if (returned) {
            return;
        }
        returned = true;
        // Dismisses the loading dialog and clears sign remarks, the page error count and seq so
        // the next transaction starts fresh.
        DialogUtils.dismissLoading();
        SessionState.setSignRemarks(new ArrayList<SignRemarkInfo>());
        ErrorHandler.getInstance().reset();
        seq = "0";
        // functioncode is removed from the bundle before it goes out.
        result.remove("functioncode");
        // finish runs before the listener is called, so the listener is called after the activity
        // has started finishing.
        finish();
        IUmsPayListener listener = UmsPayManager.getInstance().getUmsPayListener();
        // With no listener registered the result is dropped.
        if (listener != null) {
            listener.onReturnResult(result);
        }
    }
}
